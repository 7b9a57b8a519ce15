package com.example.a_final;

public final class R {
    public static final class dimen {
        public static final int activity_horizontal_margin = 2131099648;
        public static final int activity_vertical_margin = 2131099649;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837540;
    }

    public static final class id {
        public static final int listImage = 2131361898;
    }

    public static final class layout {
        public static final int activity_main = 2130903040;
        public static final int listview = 2130903060;
    }

    public static final class string {
        public static final int action_settings = 2131165188;
        public static final int app_name = 2131165187;
        public static final int hello_world = 2131165189;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131230720;
        public static final int AppTheme = 2131230721;
    }
}
