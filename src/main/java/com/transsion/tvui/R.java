package com.transsion.tvui;

/**
 * Resource ids of the tvui screens. The values are pinned in res/values/public.xml, so aapt gives
 * the same ids to the resources.
 */
public final class R {
    private R() {
    }

    /**
     * Resource ids, not ARGB values. Resolve them with ContextCompat.getColor before painting, or the
     * id bits themselves get drawn as a colour.
     */
    public static final class color {
        /**
         * The private constructor keeps this a holder of static ids only.
         */
        private color() {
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

    /**
     * Drawable resource ids. Every value shares the top 16 bits 0x7F08. For example, bg_card_gradient
     * 2131230863 is 0x7F08008F: package byte 0x7F, type byte 0x08, entry 0x008F. Resolve them with
     * ContextCompat.getDrawable or setImageResource.
     */
    public static final class drawable {
        /**
         * The private constructor means no instance is ever created, and only the static fields are
         * used.
         */
        private drawable() {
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

    /**
     * View ids, with type byte 0x0A: actionBackTop 2131361845 is 0x7F0A0035. The fields are public
     * static but not final, so they are not compile-time constants. Switch case labels cannot use
     * them, so branch with if and ==. Every read fetches the current field value, and any code can
     * reassign it.
     */
    public static final class id {
        /**
         * The private constructor leaves this a static holder with no instances.
         */
        private id() {
        }

        /**
         * Entries follow ASCII name order with rising values. Gaps occur, such as
         * actionDoubleBackHintSuffix 2131361857 followed by actionEdit 2131361860, so neighbouring
         * names do not imply neighbouring values. The top byte 0x7F keeps the sign bit clear, so every
         * id is positive and none equals View.NO_ID (-1).
         */
        public static int actionBackTop = 2131361845;
        public static int actionBackTopIcon = 2131361846;
        public static int actionBackTopText = 2131361847;
        public static int actionClear = 2131361848;
        public static int actionClearIcon = 2131361849;
        public static int actionClearText = 2131361850;
        public static int actionDelete = 2131361851;
        public static int actionDeleteIcon = 2131361852;
        public static int actionDeleteText = 2131361853;
        public static int actionDoubleBackHintBackIcon = 2131361854;
        public static int actionDoubleBackHintPrefix = 2131361855;
        public static int actionDoubleBackHintRow = 2131361856;
        public static int actionDoubleBackHintSuffix = 2131361857;
        public static int actionEdit = 2131361860;
        public static int actionEditIcon = 2131361861;
        public static int actionEditText = 2131361862;
        public static int actionSearchBottom = 2131361863;
        public static int actionSearchBottomIcon = 2131361864;
        public static int actionSearchBottomText = 2131361865;
        public static int addedDialogContainer = 2131361887;
        public static int addedDialogMask = 2131361888;
        public static int allHistoryIcon = 2131361894;
        public static int allHistoryTitle = 2131361895;
        public static int bannerCardCover = 2131361920;
        public static int bannerCardRoot = 2131361921;
        public static int bannerFocusStroke = 2131361922;
        public static int bannerMainCard = 2131361923;
        public static int bannerMainCover = 2131361924;
        public static int bannerMetaContainer = 2131361925;
        public static int bannerMetaDividerAfterRating = 2131361926;
        public static int bannerMetaDividerAfterType = 2131361927;
        public static int bannerMetaDividerAfterYear = 2131361928;
        public static int bannerMetaGenre = 2131361929;
        public static int bannerMetaRating = 2131361930;
        public static int bannerMetaStar = 2131361931;
        public static int bannerMetaVideoType = 2131361932;
        public static int bannerMetaYear = 2131361933;
        public static int bannerPanel = 2131361934;
        public static int bannerRecycler = 2131361935;
        public static int bannerSmallPlayContainer = 2131361936;
        public static int bannerTitle = 2131361937;
        public static int bgView = 2131361943;
        public static int btnBackToTop = 2131361953;
        public static int btnCollection = 2131361954;
        public static int btnCollectionConfirmCancel = 2131361955;
        public static int btnCollectionConfirmClear = 2131361956;
        public static int btnExitCancel = 2131361957;
        public static int btnExitExit = 2131361958;
        public static int btnHistoryConfirmCancel = 2131361959;
        public static int btnHistoryConfirmClear = 2131361960;
        public static int btnMoreDetails = 2131361961;
        public static int btnNavHistory = 2131361962;
        public static int btnNavHome = 2131361963;
        public static int btnNavSearch = 2131361964;
        public static int btnPlayFullScreen = 2131361965;
        public static int btnSearch = 2131361966;
        public static int cardBackground = 2131361983;
        public static int collectionCardRoot = 2131362013;
        public static int collectionConfirmDialog = 2131362014;
        public static int collectionConfirmTitle = 2131362015;
        public static int collectionEditFragmentContainer = 2131362016;
        public static int collectionEmptyHint = 2131362017;
        public static int collectionFragmentContainer = 2131362018;
        public static int collectionRecycler = 2131362019;
        public static int collectionTitle = 2131362020;
        public static int contentBottomActions = 2131362030;
        public static int contentCardBackground = 2131362032;
        public static int contentCardRoot = 2131362033;
        public static int contentGridRecycler = 2131362034;
        public static int contentPanel = 2131362035;
        public static int contentScrollView = 2131362036;
        public static int contentStateHost = 2131362037;
        public static int contentTopGradient = 2131362038;
        public static int countryFilterRecycler = 2131362044;
        public static int dimOverlay = 2131362065;
        public static int exitDialogContainer = 2131362120;
        public static int exitDialogMask = 2131362121;
        public static int exitDialogTitle = 2131362122;
        public static int filterChipText = 2131362185;
        public static int filterTabsContainer = 2131362186;
        public static int fragmentContainer = 2131362212;
        public static int genreFilterRecycler = 2131362216;
        public static int historyActionIcon = 2131362238;
        public static int historyCardBackground = 2131362239;
        public static int historyCardCover = 2131362240;
        public static int historyCardRoot = 2131362241;
        public static int historyCardTitle = 2131362242;
        public static int historyConfirmDialog = 2131362243;
        public static int historyConfirmMask = 2131362244;
        public static int historyConfirmTitle = 2131362245;
        public static int historyEditFragmentContainer = 2131362246;
        public static int historyEmptyState = 2131362247;
        public static int historyFocusRing = 2131362248;
        public static int historyFragmentContainer = 2131362249;
        public static int historyProgressFill = 2131362250;
        public static int historyProgressTrack = 2131362251;
        public static int historyRecycler = 2131362252;
        public static int historyTitle = 2131362253;
        public static int historyWatchProgress = 2131362254;
        public static int homeBottomActions = 2131362257;
        public static int homeHeroBackground = 2131362258;
        public static int homeHeroMask = 2131362259;
        public static int homeRoot = 2131362260;
        public static int homeScrollView = 2131362261;
        public static int homeStateHost = 2131362262;
        /**
         * In ASCII the underscore (0x5F) sorts after uppercase letters and before lowercase ones. So
         * home_banner_first_thumbnail 2131362263 lands between homeStateHost 2131362262 and
         * hotWordRecycler 2131362267.
         */
        public static int home_banner_first_thumbnail = 2131362263;
        public static int hotWordRecycler = 2131362267;
        public static int id_test_bg = 2131362272;
        public static int ivBackButton = 2131362300;
        public static int ivBackIcon = 2131362301;
        public static int ivCastAvatar = 2131362304;
        public static int ivCollection = 2131362308;
        public static int ivCover = 2131362309;
        public static int ivDelete = 2131362311;
        public static int ivDrawerStar = 2131362312;
        public static int ivDrawerVideoType = 2131362313;
        public static int ivFullscreenIcon = 2131362316;
        public static int ivOkIcon = 2131362320;
        public static int ivPlayerCover = 2131362323;
        public static int ivPlayingIndicator = 2131362324;
        public static int ivSearch = 2131362325;
        public static int ivStar = 2131362328;
        public static int ivStickyStar = 2131362331;
        public static int ivStickyVideoType = 2131362332;
        public static int ivVideoLoading = 2131362336;
        public static int ivVideoType = 2131362337;
        public static int keyboardPanel = 2131362362;
        public static int keyboardScrollView = 2131362363;
        public static int layoutBackHint = 2131362382;
        public static int layoutBottomActions = 2131362383;
        public static int layoutDescription = 2131362384;
        public static int layoutDrawerMeta = 2131362385;
        public static int layoutEpisodeContent = 2131362386;
        public static int layoutMeta = 2131362388;
        public static int layoutNavBar = 2131362389;
        public static int layoutPressOkHint = 2131362390;
        public static int layoutRightContent = 2131362391;
        public static int layoutStickyHeader = 2131362393;
        public static int layoutStickyInfo = 2131362394;
        public static int layoutStickyMeta = 2131362395;
        public static int playerAnchor = 2131362567;
        public static int playerClickArea = 2131362568;
        public static int playerViewContainer = 2131362569;
        public static int posterCardCover = 2131362574;
        public static int posterCardPanel = 2131362575;
        public static int posterCardTitle = 2131362576;
        public static int posterCornerBadge = 2131362577;
        public static int progressBar = 2131362581;
        public static int recommendCardRoot = 2131362598;
        public static int recommendEmptyState = 2131362599;
        public static int resultPanel = 2131362606;
        public static int resultStateHost = 2131362607;
        public static int rvDrawerCast = 2131362630;
        public static int rvEpisodes = 2131362631;
        public static int rvRecommend = 2131362632;
        public static int rvSeasons = 2131362633;
        public static int scrollPanel = 2131362644;
        public static int scrollView = 2131362645;
        public static int searchBackIcon = 2131362648;
        public static int searchFragmentContainer = 2131362650;
        public static int searchInputContainer = 2131362651;
        public static int searchInputEditText = 2131362652;
        public static int searchInputIcon = 2131362653;
        public static int searchInputUnderline = 2131362654;
        public static int searchKeyboardRecycler = 2131362655;
        public static int searchResultRecycler = 2131362656;
        public static int searchResultScroll = 2131362657;
        public static int searchScrollContent = 2131362658;
        public static int sectionContainer = 2131362670;
        public static int sectionRecycler = 2131362671;
        public static int sectionTitle = 2131362672;
        public static int shelfCardRoot = 2131362707;
        public static int sortFilterRecycler = 2131362723;
        public static int stickyInfoBackground = 2131362751;
        public static int stickyLeftBottomBackground = 2131362752;
        public static int stickyLeftMiddleBackground = 2131362753;
        public static int stickyLeftTopBackground = 2131362754;
        public static int stickyPlayerAnchor = 2131362755;
        public static int stickyPlayerClickArea = 2131362756;
        public static int suggestPanel = 2131362767;
        public static int suggestTitle = 2131362768;
        public static int tabAll = 2131362776;
        public static int tabContainer = 2131362777;
        public static int tabMovie = 2131362779;
        public static int tabScrollView = 2131362780;
        public static int tabTvShow = 2131362781;
        public static int topLayout = 2131362829;
        public static int tvBackHintPrefix = 2131362849;
        public static int tvBackHintSuffix = 2131362850;
        public static int tvCastLabel = 2131362854;
        public static int tvCastName = 2131362855;
        public static int tvCastRole = 2131362856;
        public static int tvCollection = 2131362857;
        public static int tvDescription = 2131362859;
        public static int tvDrawerGenre = 2131362861;
        public static int tvDrawerRating = 2131362862;
        public static int tvDrawerTitle = 2131362863;
        public static int tvDrawerYear = 2131362864;
        public static int tvEpisodeNum = 2131362866;
        public static int tvEpisodesTitle = 2131362867;
        public static int tvForYouTitle = 2131362869;
        public static int tvGenre = 2131362870;
        public static int tvNavLogo = 2131362877;
        public static int tvOverviewContent = 2131362881;
        public static int tvPlayerView = 2131362882;
        public static int tvPosterCornerBadgeLabel = 2131362883;
        public static int tvPressOkHint = 2131362884;
        public static int tvPressOkHintEnd = 2131362885;
        public static int tvRating = 2131362887;
        public static int tvSeasonLabel = 2131362889;
        public static int tvSeasonsCount = 2131362890;
        public static int tvStickyDescription = 2131362896;
        public static int tvStickyGenre = 2131362897;
        public static int tvStickyRating = 2131362898;
        public static int tvStickyTitle = 2131362899;
        public static int tvStickyYear = 2131362900;
        /**
         * One id can be given to views in several layouts. findViewById returns the first match inside
         * the subtree it is called on, so call it on the root that holds the intended view.
         */
        public static int tvTitle = 2131362916;
        public static int tvYear = 2131362920;
        /**
         * This is the highest entry here, 0x7F0A04D9. The span from 0x0035 is far wider than the
         * number of fields, so ids cannot serve as indices into an array sized by this class.
         */
        public static int yearFilterRecycler = 2131363033;
    }

    /**
     * Layout resource ids, with type byte 0x0D: activity_collection 2131558428 is 0x7F0D001C. Pass
     * them to setContentView or LayoutInflater.inflate. The int is only a key and holds no view tree.
     * Like the other classes here, the fields are non-final, so they cannot be switch case labels.
     */
    public static final class layout {
        /**
         * The private constructor keeps this a static holder with no instances.
         */
        private layout() {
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

    /**
     * String resource ids, with type byte 0x12: detail_recommend_hint 2131886197 is 0x7F120075. The
     * int is a lookup key. Fetch the text with Context.getString so the locale-specific value comes
     * back, and never show the number itself. The fields are non-final, so they are read at run time
     * and cannot be switch case labels.
     */
    public static final class string {
        /**
         * The private constructor keeps this a static holder with no instances.
         */
        private string() {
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
}
