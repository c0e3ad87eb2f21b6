package com.evnolin.android.component.state.view;

public final class R {
    public static final class string {
        public static final int sv_discover_network = 2131230967;
        public static final int sv_empty = 2131230968;
        public static final int sv_load_fail = 2131230969;
        public static final int sv_loading = 2131230972;
        public static final int sv_no_network = 2131230973;
        public static final int sv_retry_load = 2131230974;
        public static final int sv_set_network = 2131230975;
    }

    public static final class layout {
        public static final int sv_discover_network = 2130968701;
        public static final int sv_empty = 2130968702;
        public static final int sv_load_fail = 2130968707;
        public static final int sv_loading = 2130968708;
        public static final int sv_no_network = 2130968709;
        public static final int sv_stub = 2130968711;
    }

    public static final class id {
        public static final int hint = 2131689781;
        public static final int operate = 2131689845;
        public static final int progressBar = 2131689851;
        public static final int retry = 2131689849;
        public static final int state_view_empty = 2131689846;
        public static final int state_view_load_fail = 2131689848;
        public static final int state_view_loading = 2131689850;
        public static final int state_view_no_network = 2131689844;
    }
}
