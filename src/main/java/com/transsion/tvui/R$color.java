package com.transsion.tvui;

/**
 * Resource ids, not ARGB values. Resolve them with ContextCompat.getColor before painting, or the
 * id bits themselves get drawn as a colour.
 */
public final class R$color {
    /**
     * The private constructor keeps this a holder of static ids only.
     */
    private R$color() {
    }

    public static int content_top_gradient_end = 2131099797;
    public static int content_top_gradient_mid = 2131099798;
    public static int content_top_gradient_start = 2131099799;
    public static int detail_episodePlayingBg = 2131099838;
    public static int detail_episodePlayingText = 2131099839;
    public static int rating_star = 2131100572;
    public static int search_dark_text = 2131100579;
    public static int search_page_bg = 2131100580;
    public static int selector_search_icon_tint = 2131100585;
    public static int text_detail_btn_focused = 2131100620;
    public static int tv_history_confirm_selected_text = 2131100629;
    public static int tv_history_confirm_title_text = 2131100630;
}
