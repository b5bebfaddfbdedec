// Stand-in for the MaterialNumberPicker library's MaterialNumberPicker: a plain NumberPicker whose
// Builder applies each setting as far as the public NumberPicker API allows.
package biz.kasual.materialnumberpicker;

import android.content.Context;
import android.os.Build;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.NumberPicker;

public class MaterialNumberPicker extends NumberPicker {

    private MaterialNumberPicker(Context context) {
        super(context);
    }

    public static class Builder {
        private final Context context;
        private int minValue;
        private int maxValue;
        private Integer defaultValue;
        private Integer backgroundColor;
        private Integer textColor;
        private Float textSize;
        private boolean enableFocusability = true;
        private boolean wrapSelectorWheel = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder minValue(int minValue) {
            this.minValue = minValue;
            return this;
        }

        public Builder maxValue(int maxValue) {
            this.maxValue = maxValue;
            return this;
        }

        public Builder defaultValue(int defaultValue) {
            this.defaultValue = defaultValue;
            return this;
        }

        public Builder backgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        /**
         * Ignored: NumberPicker has no public way to colour its selection divider.
         */
        public Builder separatorColor(int color) {
            return this;
        }

        /**
         * Applied on API 29 and later only.
         */
        public Builder textColor(int color) {
            this.textColor = color;
            return this;
        }

        /**
         * The size in sp. Applied on API 29 and later only.
         */
        public Builder textSize(float sp) {
            this.textSize = sp;
            return this;
        }

        /**
         * False blocks focus on the picker's text field, so no keyboard opens for it.
         */
        public Builder enableFocusability(boolean enable) {
            this.enableFocusability = enable;
            return this;
        }

        public Builder wrapSelectorWheel(boolean wrap) {
            this.wrapSelectorWheel = wrap;
            return this;
        }

        public MaterialNumberPicker build() {
            MaterialNumberPicker picker = new MaterialNumberPicker(context);
            // The maximum first, so the range is never empty while it is set.
            picker.setMaxValue(maxValue);
            picker.setMinValue(minValue);
            // Set with the wheel not wrapping, so an out-of-range value is clamped into the range
            // rather than wrapped around it.
            picker.setWrapSelectorWheel(false);
            if (defaultValue != null) {
                picker.setValue(defaultValue);
            }
            picker.setWrapSelectorWheel(wrapSelectorWheel);
            if (backgroundColor != null) {
                picker.setBackgroundColor(backgroundColor);
            }
            if (!enableFocusability) {
                picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                if (textColor != null) {
                    picker.setTextColor(textColor);
                }
                if (textSize != null) {
                    picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize,
                            context.getResources().getDisplayMetrics()));
                }
            }
            return picker;
        }
    }
}
