package com.github.mikephil.charting;

public final class R {
    public static final class color {
        public static final int colorful_1 = 2131230757;
        public static final int colorful_2 = 2131230758;
        public static final int colorful_3 = 2131230759;
        public static final int colorful_4 = 2131230760;
        public static final int colorful_5 = 2131230761;
        public static final int colorful_BLUE = 2131230756;
        public static final int fresh_1 = 2131230741;
        public static final int fresh_2 = 2131230742;
        public static final int fresh_3 = 2131230743;
        public static final int fresh_4 = 2131230744;
        public static final int fresh_5 = 2131230745;
        public static final int greens_1 = 2131230762;
        public static final int greens_2 = 2131230763;
        public static final int greens_3 = 2131230764;
        public static final int greens_4 = 2131230765;
        public static final int greens_5 = 2131230766;
        public static final int joyful_1 = 2131230767;
        public static final int joyful_2 = 2131230768;
        public static final int joyful_3 = 2131230769;
        public static final int joyful_4 = 2131230770;
        public static final int joyful_5 = 2131230771;
        public static final int liberty_1 = 2131230751;
        public static final int liberty_2 = 2131230752;
        public static final int liberty_3 = 2131230753;
        public static final int liberty_4 = 2131230754;
        public static final int liberty_5 = 2131230755;
        public static final int mono_1 = 2131230746;
        public static final int mono_2 = 2131230747;
        public static final int mono_3 = 2131230748;
        public static final int mono_4 = 2131230749;
        public static final int mono_5 = 2131230750;
        public static final int pastel_1 = 2131230772;
        public static final int pastel_2 = 2131230773;
        public static final int pastel_3 = 2131230774;
        public static final int pastel_4 = 2131230775;
        public static final int pastel_5 = 2131230776;
        public static final int vordiplom_1 = 2131230777;
        public static final int vordiplom_2 = 2131230778;
        public static final int vordiplom_3 = 2131230779;
        public static final int vordiplom_4 = 2131230780;
        public static final int vordiplom_5 = 2131230781;
    }

    public static final class dimen {
        public static final int activity_horizontal_margin = 2131165213;
        public static final int activity_vertical_margin = 2131165214;
    }

    public static final class drawable {
        public static final int ic_launcher = 2130837768;
    }

    public static final class string {
        public static final int app_name = 2131296285;
    }

    public static final class style {
        public static final int AppBaseTheme = 2131361795;
        public static final int AppTheme = 2131361796;
    }
}
