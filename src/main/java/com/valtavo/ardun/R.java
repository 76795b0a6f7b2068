package com.valtavo.ardun;

public final class R {
    private R() {}

    public static final class style {
        public static int Theme_RunesOfArdun = 2131361802;
        private style() {}
    }

    public static final class color {
        public static int ic_launcher_background = 2130837519;
        private color() {}
    }

    public static final class mipmap {
        public static int ic_launcher = 2131230720;
        public static int ic_launcher_foreground = 2131230721;
        public static int ic_launcher_round = 2131230722;
        private mipmap() {}
    }
}
