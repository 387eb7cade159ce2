package com.transsion.tvui;

/**
 * Layout resource ids, with type byte 0x0D: activity_collection 2131558428 is 0x7F0D001C. Pass
 * them to setContentView or LayoutInflater.inflate. The int is only a key and holds no view tree.
 * Like the other classes here, the fields are non-final, so they cannot be switch case labels.
 */
public final class R$layout {
    /**
     * The private constructor keeps this a static holder with no instances.
     */
    private R$layout() {
    }

    public static int activity_collection = 2131558428;
    public static int activity_collection_edit = 2131558429;
    public static int activity_detail_player = 2131558431;
    public static int activity_history = 2131558432;
    public static int activity_history_edit = 2131558433;
    public static int activity_search = 2131558436;
    public static int fragment_collection = 2131558495;
    public static int fragment_collection_edit = 2131558496;
    public static int fragment_content_list = 2131558497;
    public static int fragment_detail = 2131558499;
    public static int fragment_detail_drawer = 2131558500;
    public static int fragment_full_screen = 2131558502;
    public static int fragment_history = 2131558503;
    public static int fragment_history_edit = 2131558504;
    public static int fragment_home = 2131558505;
    public static int fragment_search = 2131558508;
    public static int fragment_search_rtl_preview = 2131558509;
    public static int item_collection_card = 2131558519;
    public static int item_collection_edit_card = 2131558520;
    public static int item_content_filter_chip = 2131558521;
    public static int item_content_grid_card = 2131558522;
    public static int item_drawer_cast_crew = 2131558525;
    public static int item_episode = 2131558526;
    public static int item_history_card = 2131558528;
    public static int item_history_edit_card = 2131558529;
    public static int item_home_banner_card = 2131558530;
    public static int item_home_history_card = 2131558531;
    public static int item_home_section_row = 2131558532;
    public static int item_home_shelf_card = 2131558533;
    public static int item_search_hot_word = 2131558535;
    public static int item_search_keyboard_key = 2131558536;
    public static int item_search_keyboard_space_key = 2131558537;
    public static int item_season = 2131558538;
    public static int tv_poster_card_inner = 2131558656;
    public static int widget_bottom_actions = 2131558667;
    public static int widget_focusable_card = 2131558668;
    public static int widget_top_nav_bar = 2131558669;
    public static int widget_tv_poster_corner_badge = 2131558670;
}
