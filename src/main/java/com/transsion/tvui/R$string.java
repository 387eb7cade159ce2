package com.transsion.tvui;

/**
 * String resource ids, with type byte 0x12: detail_recommend_hint 2131886197 is 0x7F120075. The
 * int is a lookup key. Fetch the text with Context.getString so the locale-specific value comes
 * back, and never show the number itself. The fields are non-final, so they are read at run time
 * and cannot be switch case labels.
 */
public final class R$string {
    /**
     * The private constructor keeps this a static holder with no instances.
     */
    private R$string() {
    }

    /**
     * ASCII order places this entry before every tv_ entry, so it has the lowest value in the
     * class.
     */
    public static int detail_recommend_hint = 2131886197;
    public static int tv_add_to_list = 2131886685;
    public static int tv_added_content = 2131886686;
    public static int tv_added_ok = 2131886687;
    public static int tv_added_title = 2131886688;
    public static int tv_added_to_list_toast = 2131886689;
    public static int tv_back_button = 2131886691;
    public static int tv_back_button_to_close = 2131886692;
    public static int tv_back_to_top = 2131886693;
    public static int tv_bottom_actions_hint_accessibility = 2131886694;
    public static int tv_bottom_actions_hint_after = 2131886695;
    public static int tv_bottom_actions_hint_before = 2131886696;
    public static int tv_collection_clear = 2131886697;
    public static int tv_collection_clear_confirm_title = 2131886698;
    public static int tv_collection_desc_action_clear = 2131886699;
    public static int tv_collection_desc_action_edit = 2131886700;
    public static int tv_collection_desc_action_exit_edit = 2131886701;
    public static int tv_collection_desc_card_item = 2131886702;
    public static int tv_collection_desc_confirm_cancel = 2131886703;
    public static int tv_collection_desc_confirm_clear = 2131886704;
    public static int tv_collection_desc_list = 2131886705;
    public static int tv_collection_desc_tab_all = 2131886706;
    public static int tv_collection_desc_tab_movie = 2131886707;
    public static int tv_collection_desc_tab_tv_show = 2131886708;
    public static int tv_collection_edit = 2131886709;
    public static int tv_collection_empty = 2131886710;
    public static int tv_collection_exit_edit = 2131886711;
    public static int tv_collection_title = 2131886712;
    public static int tv_content_desc_filter_country = 2131886713;
    public static int tv_content_desc_filter_genre = 2131886714;
    public static int tv_content_desc_filter_option = 2131886715;
    public static int tv_content_desc_filter_sort = 2131886716;
    public static int tv_content_desc_filter_year = 2131886717;
    public static int tv_content_desc_grid = 2131886718;
    public static int tv_dpad_list_end_reached = 2131886720;
    public static int tv_drawer_cast_crew = 2131886721;
    public static int tv_drawer_overview = 2131886722;
    public static int tv_drawer_recommend = 2131886723;
    public static int tv_duration_hours_minutes = 2131886724;
    public static int tv_duration_minutes = 2131886725;
    public static int tv_episode_content_description = 2131886726;
    public static int tv_episode_format = 2131886727;
    public static int tv_episode_item = 2131886728;
    public static int tv_episodes = 2131886729;
    public static int tv_exit_fullscreen = 2131886730;
    /**
     * Values jump here, from tv_exit_fullscreen 2131886730 to tv_for_you 2131886759. Adjacent
     * names are not adjacent ids, so never compute one id from another.
     */
    public static int tv_for_you = 2131886759;
    public static int tv_history_clear = 2131886760;
    public static int tv_history_clear_confirm_title = 2131886761;
    public static int tv_history_desc_action_clear = 2131886762;
    public static int tv_history_desc_card_item = 2131886763;
    public static int tv_history_desc_confirm_cancel = 2131886764;
    public static int tv_history_desc_confirm_clear = 2131886765;
    public static int tv_history_desc_list = 2131886766;
    public static int tv_history_desc_tab_all = 2131886767;
    public static int tv_history_desc_tab_movie = 2131886768;
    public static int tv_history_desc_tab_tv_show = 2131886769;
    public static int tv_history_empty = 2131886770;
    public static int tv_history_title = 2131886771;
    public static int tv_history_watch_progress = 2131886772;
    public static int tv_home_back_to_top = 2131886773;
    public static int tv_home_banner = 2131886774;
    public static int tv_home_cancel = 2131886775;
    public static int tv_home_continue_watching = 2131886776;
    public static int tv_home_continue_watching_entry = 2131886777;
    public static int tv_home_desc_back_to_top = 2131886778;
    public static int tv_home_desc_banner_card = 2131886779;
    public static int tv_home_desc_banner_meta_video_type = 2131886780;
    public static int tv_home_desc_cancel_exit = 2131886781;
    public static int tv_home_desc_confirm_exit = 2131886782;
    public static int tv_home_desc_go_search = 2131886783;
    public static int tv_home_desc_history_card = 2131886784;
    public static int tv_home_desc_poster_card = 2131886785;
    public static int tv_home_exit = 2131886786;
    public static int tv_home_exit_confirm = 2131886787;
    public static int tv_home_history = 2131886788;
    public static int tv_home_popular_movies = 2131886789;
    public static int tv_home_poster = 2131886790;
    public static int tv_home_top_tv_shows = 2131886791;
    public static int tv_more_details = 2131886801;
    public static int tv_nav_history = 2131886802;
    public static int tv_nav_home = 2131886803;
    public static int tv_nav_logo = 2131886804;
    public static int tv_nav_search = 2131886805;
    public static int tv_new_detect = 2131886806;
    public static int tv_next_episode = 2131886809;
    public static int tv_ok_button = 2131886810;
    public static int tv_play_fullscreen = 2131886811;
    public static int tv_press_back_hint_prefix = 2131886869;
    public static int tv_press_back_hint_suffix = 2131886870;
    public static int tv_press_ok_hint_suffix = 2131886871;
    public static int tv_press_ok_to_play = 2131886872;
    public static int tv_rating = 2131886873;
    public static int tv_recommend_hint = 2131886874;
    public static int tv_remove_from_list = 2131886875;
    public static int tv_removed_from_list_toast = 2131886876;
    public static int tv_search = 2131886877;
    public static int tv_search_action_clear = 2131886878;
    public static int tv_search_action_delete = 2131886879;
    public static int tv_search_desc_back_icon = 2131886880;
    public static int tv_search_desc_clear = 2131886881;
    public static int tv_search_desc_delete = 2131886882;
    public static int tv_search_desc_hot_words = 2131886883;
    public static int tv_search_desc_input_field = 2131886884;
    public static int tv_search_desc_input_icon = 2131886885;
    public static int tv_search_desc_keyboard = 2131886886;
    public static int tv_search_desc_keyboard_key = 2131886887;
    public static int tv_search_desc_keyboard_space = 2131886888;
    public static int tv_search_desc_result_list = 2131886889;
    public static int tv_search_desc_tab_all = 2131886890;
    public static int tv_search_desc_tab_dynamic = 2131886891;
    public static int tv_search_desc_tab_movie = 2131886892;
    public static int tv_search_desc_tab_tv_show = 2131886893;
    /**
     * The five hot-word ids are consecutive here, 2131886894 through 2131886898. Only their name
     * order puts them together, so reference each field by name rather than adding an offset to
     * the first.
     */
    public static int tv_search_hot_word_1 = 2131886894;
    public static int tv_search_hot_word_2 = 2131886895;
    public static int tv_search_hot_word_3 = 2131886896;
    public static int tv_search_hot_word_4 = 2131886897;
    public static int tv_search_hot_word_5 = 2131886898;
    public static int tv_search_input_hint = 2131886899;
    public static int tv_search_no_content = 2131886900;
    public static int tv_search_suggest_title = 2131886901;
    public static int tv_search_tab_all = 2131886902;
    public static int tv_search_tab_movie = 2131886903;
    public static int tv_search_tab_tv_show = 2131886904;
    public static int tv_search_title_default = 2131886905;
    public static int tv_search_title_with_keyword = 2131886906;
    public static int tv_season_content_description = 2131886907;
    public static int tv_season_format = 2131886908;
    public static int tv_season_item = 2131886909;
    public static int tv_season_short_format = 2131886910;
    /**
     * This is the last entry in ASCII order and the highest value, 0x7F12025F.
     */
    public static int tv_seasons_count = 2131886911;
}
