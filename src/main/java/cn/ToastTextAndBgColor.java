package cn;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ToastTextAndBgColor {
    public static class Builder extends BaseToast {

        private String text;
        private Context context;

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
            // The cast needs s to be a String; any other CharSequence type throws
            // ClassCastException.
            this.text = (String) s;
            return this;
        }

        @Override
        public Builder setTextColor(String color) {
            this.textColor = color;
            return this;
        }

        @Override
        public Builder setTextColor(int color) {
            // Stored as decimal text, so 255 becomes "255", and showToast later passes that text
            // to Color.parseColor.
            this.textColor = Integer.toString(color);
            return this;
        }

        @Override
        public Builder setTextColor(Color color) {
            this.textColor = color.toString();
            return this;
        }

        @Override
        public Builder setBackgroundColor(int color) {
            this.backgroundColor = Integer.toString(color);
            return this;
        }

        @Override
        public Builder setBackgroundColor(Color color) {
            this.backgroundColor = color.toString();
            return this;
        }

        public void showToast() {
            LinearLayout ll = new LinearLayout(context);

            TextView tv = new TextView(context);
            tv.setText(text);
            // Both colours must be set to text Color.parseColor accepts, such as "#RRGGBB";
            // unparsable text throws IllegalArgumentException.
            tv.setTextColor(Color.parseColor(textColor));

            ll.addView(tv);
            ll.setBackgroundColor(Color.parseColor(backgroundColor));

            // The custom layout replaces the default toast view before it is shown.
            this.setView(ll);
            this.show();
        }

    }
}
