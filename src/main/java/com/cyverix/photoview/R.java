package com.cyverix.photoview;

public final class R {
    public static final class drawable {
        public static final int ic_launcher = 2130838044;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361804;

        public static final int AppTheme = 2131361956;
    }

    public static final class id {
        public static final int action_settings = 2131690874;
    }

    public static final class string {
        public static final int action_settings = 2131230769;
        public static final int app_name = 2131230744;
        public static final int hello_world = 2131231162;
        public static final int viewpager_indicator = 2131231435;
    }

    public static final class menu {
        public static final int main = 2131755008;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131296281;
        public static final int activity_vertical_margin = 2131296283;
    }
}
