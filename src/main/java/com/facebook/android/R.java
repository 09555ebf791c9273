package com.facebook.android;

/**
 * The plug-in's resources, looked up by name in the host app's package.
 */
public final class R {
    public static final class layout {
        public static final int com_evvivan_facebook_friend_picker_activity = ResUtil.getResId("com_evvivan_facebook_friend_picker_activity", "layout");
        public static final int com_evvivan_facebook_leaderboard_activity = ResUtil.getResId("com_evvivan_facebook_leaderboard_activity", "layout");
        public static final int com_evvivan_facebook_leaderboard_row = ResUtil.getResId("com_evvivan_facebook_leaderboard_row", "layout");
    }

    public static final class id {
        public static final int com_evvivan_facebook_friend_picker_fragment = ResUtil.getResId("com_evvivan_facebook_friend_picker_fragment", "id");
        public static final int com_evvivan_facebook_sns_leaderboard_list = ResUtil.getResId("com_evvivan_facebook_sns_leaderboard_list", "id");
        public static final int com_evvivan_facebook_leaderboard_flipper = ResUtil.getResId("com_evvivan_facebook_leaderboard_flipper", "id");
        public static final int com_evvivan_facebook_leaderboard_loading = ResUtil.getResId("com_evvivan_facebook_leaderboard_loading", "id");
        public static final int com_evvivan_facebook_leaderboard_title = ResUtil.getResId("com_evvivan_facebook_leaderboard_title", "id");
        public static final int com_evvivan_facebook_leaderboard_close_button = ResUtil.getResId("com_evvivan_facebook_leaderboard_close_button", "id");
        public static final int com_evvivan_facebook_leaderboard_player_rank = ResUtil.getResId("com_evvivan_facebook_leaderboard_player_rank", "id");
        public static final int com_evvivan_facebook_leaderboard_player_name = ResUtil.getResId("com_evvivan_facebook_leaderboard_player_name", "id");
        public static final int com_evvivan_facebook_leaderboard_player_score = ResUtil.getResId("com_evvivan_facebook_leaderboard_player_score", "id");
        public static final int com_evvivan_facebook_leaderboard_player_icon = ResUtil.getResId("com_evvivan_facebook_leaderboard_player_icon", "id");
        public static final int com_facebook_friendpickerfragment_search_box_stub = ResUtil.getResId("com_facebook_friendpickerfragment_search_box_stub", "id");
        public static final int search_box = ResUtil.getResId("search_box", "id");
        public static final int com_facebook_picker_list_view = ResUtil.getResId("com_facebook_picker_list_view", "id");
        public static final int com_facebook_picker_title_bar = ResUtil.getResId("com_facebook_picker_title_bar", "id");
    }

    public static final class anim {
        public static final int com_evvivan_facebook_leaderboard_fade = ResUtil.getResId("com_evvivan_facebook_leaderboard_fade", "anim");
    }
}
