/*
 * Builds a Toast with a custom view: Builder setters record text and colours, then showToast
 * creates a LinearLayout holding a TextView, applies the recorded values and shows it. Colours are
 * kept as strings and parsed only at show time, so int and Color inputs are first turned into
 * "#AARRGGBB" text.
 */
package cn;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToastTextAndBgColor {
    public static class Builder extends BaseToast {

        /**
         * Message text; stays null until a setTextMessage overload is called.
         */
        private String text;
        private Context context;

        /**
         * Both colours are kept as text for Color.parseColor; null means the view keeps its
         * default colour.
         */
        private String textColor;
        private String backgroundColor;

        public Builder(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Builder setTextMessage(int resId) {
            this.text = context.getString(resId);
            return this;
        }

        @Override
        public Builder setTextMessage(CharSequence s) {
            // Any CharSequence is stored through its string form.
            this.text = s == null ? null : s.toString();
            return this;
        }

        @Override
        public Builder setTextColor(String color) {
            this.textColor = color;
            return this;
        }

        @Override
        public Builder setTextColor(int color) {
            // Stored as "#AARRGGBB" text, which showToast later passes to Color.parseColor.
            this.textColor = String.format("#%08X", color);
            return this;
        }

        @Override
        public Builder setTextColor(Color color) {
            // Color.toArgb packs the colour into one int before the same "#%08X" formatting as the
            // int overload.
            this.textColor = String.format("#%08X", color.toArgb());
            return this;
        }

        @Override
        public Builder setBackgroundColor(int color) {
            // Same conversion as setTextColor(int): 0x80000000 becomes "#80000000", a
            // half-transparent black.
            this.backgroundColor = String.format("#%08X", color);
            return this;
        }

        @Override
        public Builder setBackgroundColor(Color color) {
            this.backgroundColor = String.format("#%08X", color.toArgb());
            return this;
        }

        /**
         * Each call builds a new view, so setters called between two showToast calls affect only
         * the later toast.
         */
        public void showToast() {
            LinearLayout ll = new LinearLayout(context);

            TextView tv = new TextView(context);
            tv.setText(text);
            // A colour that is set must be text Color.parseColor accepts, such as "#RRGGBB";
            // unparsable text throws IllegalArgumentException. An unset one keeps the default.
            if (textColor != null) {
                tv.setTextColor(Color.parseColor(textColor));
            }

            ll.addView(tv);
            if (backgroundColor != null) {
                ll.setBackgroundColor(Color.parseColor(backgroundColor));
            }

            // A Toast made with new Toast(context) has no view of its own, so the view must be set
            // before show.
            this.setView(ll);
            this.show();
        }

    }
}
