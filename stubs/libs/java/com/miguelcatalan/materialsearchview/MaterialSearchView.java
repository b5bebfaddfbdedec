// Stand-in for the MaterialSearchView library's MaterialSearchView: a small working search box
// built in code, a single-line text field with a list of matching suggestions under it. There is
// no voice input and no animation.
package com.miguelcatalan.materialsearchview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Hidden until showSearch. Its only child is a vertical LinearLayout holding the EditText and,
 * under it, the suggestions ListView (hidden until showSuggestions).
 */
public class MaterialSearchView extends FrameLayout {

    public interface OnQueryTextListener {
        boolean onQueryTextSubmit(String query);

        boolean onQueryTextChange(String newText);
    }

    public interface SearchViewListener {
        void onSearchViewShown();

        void onSearchViewClosed();
    }

    private final EditText editText;
    private final ListView suggestionList;
    private final ArrayAdapter<String> adapter;
    private final List<String> suggestions = new ArrayList<>();
    private OnQueryTextListener queryTextListener;
    private SearchViewListener searchViewListener;

    public MaterialSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);

        editText = new EditText(context);
        editText.setSingleLine(true);
        editText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The IME action comes without a key event. The enter key comes as a down and an up
        // event: only the down submits, and both are consumed.
        editText.setOnEditorActionListener((v, actionId, event) -> {
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
                submit();
            }
            return true;
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (queryTextListener != null) {
                    queryTextListener.onQueryTextChange(s.toString());
                }
                if (suggestionList.getVisibility() == VISIBLE) {
                    showSuggestions();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, new ArrayList<>());
        suggestionList = new ListView(context);
        suggestionList.setAdapter(adapter);
        suggestionList.setVisibility(GONE);
        // Reads the item from the adapter, not from the tapped row, so a click without a row view
        // works too.
        suggestionList.setOnItemClickListener((parent, view, position, id) -> {
            String suggestion = (String) parent.getItemAtPosition(position);
            editText.setText(suggestion);
            editText.setSelection(suggestion.length());
            submit();
        });

        column.addView(editText, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        column.addView(suggestionList, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setVisibility(GONE);
    }

    /**
     * Passes the field's text to onQueryTextSubmit, then hides the suggestions.
     */
    private void submit() {
        if (queryTextListener != null) {
            queryTextListener.onQueryTextSubmit(editText.getText().toString());
        }
        suggestionList.setVisibility(GONE);
    }

    public void setOnQueryTextListener(OnQueryTextListener listener) {
        queryTextListener = listener;
    }

    public void setOnSearchViewListener(SearchViewListener listener) {
        searchViewListener = listener;
    }

    /**
     * Replaces the stored suggestions. A list already shown is refiltered at once.
     */
    public void setSuggestions(String[] suggestions) {
        this.suggestions.clear();
        if (suggestions != null) {
            this.suggestions.addAll(Arrays.asList(suggestions));
        }
        if (suggestionList.getVisibility() == VISIBLE) {
            showSuggestions();
        }
    }

    /**
     * Shows the stored suggestions that contain the typed text, ignoring case (all of them when
     * the field is empty). Typing refilters the list while it is shown.
     */
    public void showSuggestions() {
        String query = editText.getText().toString().toLowerCase(Locale.ROOT);
        List<String> matches = new ArrayList<>();
        for (String suggestion : suggestions) {
            if (suggestion != null && suggestion.toLowerCase(Locale.ROOT).contains(query)) {
                matches.add(suggestion);
            }
        }
        adapter.clear();
        adapter.addAll(matches);
        suggestionList.setVisibility(VISIBLE);
    }

    /**
     * Makes a click on the item open the search (showSearch).
     */
    public void setMenuItem(MenuItem menuItem) {
        menuItem.setOnMenuItemClickListener(item -> {
            showSearch(true);
            return true;
        });
    }

    /**
     * Makes the view visible, focuses the field and calls onSearchViewShown. There is no
     * animation, whatever animate says.
     */
    public void showSearch(boolean animate) {
        setVisibility(VISIBLE);
        editText.requestFocus();
        if (searchViewListener != null) {
            searchViewListener.onSearchViewShown();
        }
    }

    /**
     * Does nothing: there is no voice input here.
     */
    public void setVoiceSearch(boolean voiceSearch) {
    }
}
