/*
 * Callback for a tapped list row, giving its view and adapter position.
 */
package macos.howtodraw.tattoos.utility;

import android.view.View;

public interface onClickRecycler {
    public void onClickRecycler(View view, int position);
}
