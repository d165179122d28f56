package com.syvinor.analytics.android.sdk;

public final class R {
    private R() {
    }

    public static final class id {
        public static final int analytics_tag_view_activity;
        public static final int analytics_tag_view_fragment_name;
        public static final int analytics_tag_view_fragment_name2;
        public static final int analytics_tag_view_id;
        public static final int analytics_tag_view_ignored;
        public static final int analytics_tag_view_onclick_timestamp;
        public static final int analytics_tag_view_properties;
        public static final int analytics_tag_view_tree_observer_listeners;
        public static final int analytics_tag_view_value = 2131298057;
        public static final int analytics_tag_view_webview;
        public static final int analytics_tag_view_webview_visual;

        private id() {}

        static {
            analytics_tag_view_ignored = 2131298048;
            analytics_tag_view_webview_visual = 2131298049;
            analytics_tag_view_id = 2131298050;
            analytics_tag_view_fragment_name2 = 2131298051;
            analytics_tag_view_webview = 2131298052;
            analytics_tag_view_onclick_timestamp = 2131298053;
            analytics_tag_view_properties = 2131298054;
            analytics_tag_view_activity = 2131298055;
            analytics_tag_view_fragment_name = 2131298056;
            analytics_tag_view_tree_observer_listeners = 2131298058;
        }
    }
}
