package com.github.branomex.timelytextview;

public final class R {

    public static final class attr {
        public static final int text_color = 2130772384;
    }

    public static final class styleable {
        public static final int[] TimelyView = {2130772384};
        public static final int TimelyView_text_color = 0;
    }
}
