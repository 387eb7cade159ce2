package com.transsion.tvui;

/**
 * Drawable resource ids. Every value shares the top 16 bits 0x7F08. For example, bg_card_gradient
 * 2131230863 is 0x7F08008F: package byte 0x7F, type byte 0x08, entry 0x008F. Resolve them with
 * ContextCompat.getDrawable or setImageResource.
 */
public final class R$drawable {
    /**
     * The private constructor means no instance is ever created, and only the static fields are
     * used.
     */
    private R$drawable() {
    }

    public static int bg_card_gradient = 2131230863;
    public static int bg_content_top_gradient = 2131230867;
    public static int bg_detail_action_btn = 2131230869;
    public static int bg_detail_fullscreen_btn = 2131230870;
    public static int bg_detail_more_btn = 2131230871;
    public static int bg_detail_nav_tab = 2131230872;
    public static int bg_episode_item = 2131230874;
    public static int bg_player_border = 2131230892;
    public static int bg_player_bottom_gradient = 2131230893;
    public static int bg_season_item = 2131230918;
    public static int delete_normal_bg = 2131230958;
    public static int delete_select = 2131230959;
    public static int delete_selected_bg = 2131230960;
    public static int delete_unselect = 2131230961;
    public static int detail_top_logo = 2131230967;
    public static int detail_video_full_start = 2131230968;
    public static int ic_arrow_right = 2131231062;
    public static int ic_arrow_up = 2131231063;
    public static int ic_arrow_up_dark = 2131231064;
    public static int ic_arrow_up_light = 2131231065;
    public static int ic_back_button = 2131231066;
    public static int ic_collection_edit = 2131231077;
    public static int ic_collection_exit_edit = 2131231078;
    public static int ic_detail_added = 2131231079;
    public static int ic_detail_collection = 2131231080;
    public static int ic_history_card_action = 2131231092;
    public static int ic_home_all_history_clock = 2131231093;
    public static int ic_nav_history = 2131231106;
    public static int ic_nav_home = 2131231107;
    public static int ic_nav_search = 2131231109;
    public static int ic_ok_button = 2131231110;
    public static int ic_play_arrow = 2131231112;
    public static int ic_search_action_clear = 2131231123;
    public static int ic_search_action_delete = 2131231124;
    public static int ic_search_input = 2131231127;
    public static int ic_search_light = 2131231128;
    public static int ic_search_space = 2131231129;
    public static int ic_star_rating = 2131231139;
    public static int ic_tv_banner_play = 2131231156;
    public static int ic_tv_bottom_actions_back_key = 2131231157;
    public static int icon_home_banner_play = 2131231162;
    public static int icon_search_back = 2131231163;
    public static int icon_type_movie = 2131231164;
    public static int icon_type_tv = 2131231165;
    public static int icon_video_loading = 2131231167;
    /**
     * These text_color_ and tint_color_ entries still carry type byte 0x08 (2131231351 is
     * 0x7F0801B7), so they sit in the drawable table like the rest of this class.
     */
    public static int text_color_detail_action_btn = 2131231351;
    public static int text_color_detail_fullscreen_btn = 2131231352;
    public static int text_color_detail_more_btn = 2131231353;
    public static int text_color_detail_nav_tab = 2131231354;
    public static int tint_color_detail_action_btn = 2131231355;
    public static int tint_color_detail_fullscreen_btn = 2131231356;
    public static int tint_color_detail_more_btn = 2131231357;
    public static int tint_color_detail_nav_tab = 2131231358;
    public static int tv_home_hero_overlay_gradient = 2131231362;
    public static int tv_home_history_focus_ring = 2131231363;
}
