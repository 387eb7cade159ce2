package com.transsion.subroom;

public final class R {
    private R() {}

    public static final class color {
        private color() {}

        public static int splash_logo_bg_end = 0x7f0603ad;
        public static int splash_logo_bg_start = 0x7f0603ae;
        public static int splash_overlay_center = 0x7f0603af;
        public static int splash_overlay_edge = 0x7f0603b0;
        public static int splash_overlay_mid = 0x7f0603b1;
        public static int tv_feedback_card_selected_bg = 0x7f0603d1;
        public static int tv_feedback_card_selected_checkbox = 0x7f0603d2;
        public static int tv_feedback_card_selected_text = 0x7f0603d3;
        public static int tv_feedback_type_text_color = 0x7f0603d4;
        public static int tv_language_switch_item_default_text = 0x7f0603d7;
        public static int tv_language_switch_item_focused_text = 0x7f0603d8;
        public static int tv_language_switch_item_selected_bg = 0x7f0603d9;
        public static int tv_language_switch_item_selected_text = 0x7f0603da;
        public static int tv_language_switch_item_text_color = 0x7f0603db;
        public static int tv_settings_item_arrow_tint_color = 0x7f0603dd;
        public static int tv_settings_item_icon_tint_color = 0x7f0603de;
        public static int tv_settings_item_primary_text_color = 0x7f0603df;
        public static int tv_settings_item_secondary_text_color = 0x7f0603e0;
    }

    public static final class dimen {
        private dimen() {}

        public static int fab_margin = 0x7f0700b4;
        public static int tv_main_top_nav_search_label_margin_end = 0x7f07035b;
        public static int tv_main_top_nav_search_max_width = 0x7f07035c;
        public static int tv_main_top_nav_search_min_width = 0x7f07035d;
        public static int tv_main_top_nav_tab_strip_min_width = 0x7f07035e;
    }

    public static final class drawable {
        private drawable() {}

        public static int background_launcher = 0x7f08007b;
        public static int bg_btn_subtitle_download_08 = 0x7f08008e;
        public static int bg_feedback_card_default = 0x7f08009d;
        public static int bg_feedback_card_focused = 0x7f08009e;
        public static int bg_feedback_card_selected = 0x7f08009f;
        public static int bg_feedback_checkbox_on_white = 0x7f0800a0;
        public static int bg_feedback_checkbox_selected = 0x7f0800a1;
        public static int bg_feedback_checkbox_selected_dark = 0x7f0800a2;
        public static int bg_feedback_checkbox_unselected = 0x7f0800a3;
        public static int bg_guide_no_network = 0x7f0800a4;
        public static int bg_guide_setting = 0x7f0800a5;
        public static int bg_main_tab_bottom = 0x7f0800a6;
        public static int bg_nav_user_circle = 0x7f0800a9;
        public static int guide_selected_dot = 0x7f08014f;
        public static int guide_unselected_dot = 0x7f080150;
        public static int ic_feedback_checkmark = 0x7f08016a;
        public static int ic_feedback_checkmark_white = 0x7f08016b;
        public static int ic_feedback_focus_indicator = 0x7f08016c;
        public static int ic_feedback_telegram_logo = 0x7f08016d;
        public static int ic_feedback_telegram_qr = 0x7f08016e;
        public static int ic_feedback_whatsapp_logo = 0x7f08016f;
        public static int ic_feedback_whatsapp_qr = 0x7f080170;
        public static int ic_language_selected_check = 0x7f080177;
        public static int ic_main_favorite = 0x7f08017b;
        public static int ic_main_settings = 0x7f08017c;
        public static int ic_nav_profile_outline = 0x7f080184;
        public static int ic_ok_button = 0x7f080186;
        public static int ic_settings_arrow_right = 0x7f08019a;
        public static int ic_settings_back_key = 0x7f08019b;
        public static int ic_settings_feedback = 0x7f08019c;
        public static int ic_settings_language = 0x7f08019d;
        public static int ic_settings_privacy = 0x7f08019e;
        public static int ic_settings_update = 0x7f08019f;
        public static int libui_main_btn_disable = 0x7f0801c5;
        public static int libui_main_btn_normal = 0x7f0801c6;
        public static int liui_main_gradient_bg_8dp = 0x7f0801c9;
        public static int liui_main_gradient_bg_8dp_40 = 0x7f0801ca;
        public static int selector_download_group_check = 0x7f080256;
        public static int selector_user_prefer_btn_bg = 0x7f080259;
        public static int selector_user_prefer_btn_text = 0x7f08025a;
        public static int selector_user_prefer_item_bg = 0x7f08025b;
        public static int selector_user_prefer_item_text = 0x7f08025c;
        public static int shape_tab_bottom_default = 0x7f08025d;
        public static int shape_user_prefer_btn_bg = 0x7f08025e;
        public static int shape_user_prefer_btn_bg_selected = 0x7f08025f;
        public static int shape_user_prefer_item_bg_unselected = 0x7f080260;
        public static int space_user_perfer_decoration = 0x7f080261;
        public static int splash_logo_bg = 0x7f080262;
        public static int splash_poster_grid = 0x7f080263;
        public static int splash_radial_gradient = 0x7f080264;
        public static int transparent_from_0_100 = 0x7f080281;
    }

    public static final class id {
        private id() {}

        public static int appName = 0x7f0a0070;
        public static int backAction = 0x7f0a007e;
        public static int backTip = 0x7f0a007f;
        public static int btnExitExit = 0x7f0a00a6;
        public static int btnUpdate = 0x7f0a00af;
        public static int checkBoxBg = 0x7f0a00cd;
        public static int checkBoxCheckmark = 0x7f0a00ce;
        public static int checkBoxFrame = 0x7f0a00cf;
        public static int container = 0x7f0a00ec;
        public static int dimOverlay = 0x7f0a0111;
        public static int divider = 0x7f0a0119;
        public static int favoriteContainer = 0x7f0a0181;
        public static int feedbackTypeCard = 0x7f0a0182;
        public static int feedbackTypeRecycler = 0x7f0a0183;
        public static int feedbackTypeTitle = 0x7f0a0184;
        public static int fl_content = 0x7f0a019b;
        public static int focusIndicator = 0x7f0a01a2;
        public static int gradientOverlay = 0x7f0a01ae;
        public static int image_tab_icon = 0x7f0a01e5;
        public static int ivFavorite = 0x7f0a020a;
        public static int ivLogo = 0x7f0a020f;
        public static int ivSearch = 0x7f0a0215;
        public static int ivSetting = 0x7f0a0216;
        public static int languageBackHint = 0x7f0a023d;
        public static int languageBackHintIcon = 0x7f0a023e;
        public static int languageBackHintPrefix = 0x7f0a023f;
        public static int languageBackHintSuffix = 0x7f0a0240;
        public static int languageContent = 0x7f0a0242;
        public static int languageItemRoot = 0x7f0a0243;
        public static int languageOkHint = 0x7f0a0244;
        public static int languageOkHintIcon = 0x7f0a0245;
        public static int languageOkHintPrefix = 0x7f0a0246;
        public static int languageOkHintSuffix = 0x7f0a0247;
        public static int languagePanel = 0x7f0a0248;
        public static int languageRecycler = 0x7f0a0249;
        public static int languageSelectedIcon = 0x7f0a024a;
        public static int languageSelectedIdleBg = 0x7f0a024b;
        public static int languageTitle = 0x7f0a024c;
        public static int load_view = 0x7f0a027b;
        public static int logoContainer = 0x7f0a0281;
        public static int okHintRow = 0x7f0a02df;
        public static int okHintText = 0x7f0a02e0;
        public static int pageTitle = 0x7f0a02fa;
        public static int pb_skip = 0x7f0a0303;
        public static int posterGrid = 0x7f0a0312;
        public static int qrCodeSection = 0x7f0a031a;
        public static int recycler_view = 0x7f0a032a;
        public static int referenceIdText = 0x7f0a032b;
        public static int scanTitle = 0x7f0a034f;
        public static int searchContainer = 0x7f0a0359;
        public static int settingContainer = 0x7f0a0379;
        public static int settingFeedbackArrow = 0x7f0a037a;
        public static int settingFeedbackIcon = 0x7f0a037b;
        public static int settingFeedbackItem = 0x7f0a037c;
        public static int settingFeedbackText = 0x7f0a037d;
        public static int settingLanguageArrow = 0x7f0a037e;
        public static int settingLanguageIcon = 0x7f0a037f;
        public static int settingLanguageItem = 0x7f0a0380;
        public static int settingLanguageRight = 0x7f0a0381;
        public static int settingLanguageText = 0x7f0a0382;
        public static int settingLanguageValue = 0x7f0a0383;
        public static int settingPrivacyArrow = 0x7f0a0384;
        public static int settingPrivacyIcon = 0x7f0a0385;
        public static int settingPrivacyItem = 0x7f0a0386;
        public static int settingPrivacyText = 0x7f0a0387;
        public static int settingVersionIcon = 0x7f0a0388;
        public static int settingVersionText = 0x7f0a0389;
        public static int settingVersionUpdateItem = 0x7f0a038a;
        public static int settingsBackHint = 0x7f0a038b;
        public static int settingsBackHintIcon = 0x7f0a038c;
        public static int settingsBackHintPrefix = 0x7f0a038d;
        public static int settingsBackHintSuffix = 0x7f0a038e;
        public static int settingsFragmentContainer = 0x7f0a038f;
        public static int settingsTitle = 0x7f0a0390;
        public static int submitAction = 0x7f0a03c8;
        public static int tabContainer = 0x7f0a03d9;
        public static int tabScrollView = 0x7f0a03dc;
        public static int tagline = 0x7f0a03ed;
        public static int telegramLabel = 0x7f0a03ee;
        public static int telegramQrFrame = 0x7f0a03ef;
        public static int telegramQrImage = 0x7f0a03f0;
        public static int telegramQrLogo = 0x7f0a03f1;
        public static int titleText = 0x7f0a0407;
        public static int topNavBar = 0x7f0a040e;
        public static int topNavScrim = 0x7f0a040f;
        public static int tvLogo = 0x7f0a043b;
        public static int tvSearchLabel = 0x7f0a0448;
        public static int tv_call = 0x7f0a046c;
        public static int tv_perfer = 0x7f0a047f;
        public static int tv_skip = 0x7f0a048c;
        public static int tv_sub_title = 0x7f0a048e;
        public static int tv_submit = 0x7f0a0490;
        public static int tv_title = 0x7f0a0493;
        public static int updateDialogContainer = 0x7f0a049b;
        public static int updateDialogMask = 0x7f0a049c;
        public static int updateDialogTitle = 0x7f0a049d;
        public static int versionNameTv = 0x7f0a04ab;
        public static int webView = 0x7f0a04c7;
        public static int whatsappLabel = 0x7f0a04c9;
        public static int whatsappQrFrame = 0x7f0a04ca;
        public static int whatsappQrImage = 0x7f0a04cb;
        public static int whatsappQrLogo = 0x7f0a04cc;
    }

    public static final class layout {
        private layout() {}

        public static int activity_main = 0x7f0d0022;
        public static int activity_not_available = 0x7f0d0023;
        public static int activity_settings = 0x7f0d0025;
        public static int activity_splash = 0x7f0d0026;
        public static int activity_web_view = 0x7f0d0027;
        public static int fragment_feedback = 0x7f0d0065;
        public static int fragment_language_switch = 0x7f0d006a;
        public static int fragment_settings = 0x7f0d006e;
        public static int fragment_user_prefer = 0x7f0d0073;
        public static int item_feedback_type = 0x7f0d007f;
        public static int item_language_switch = 0x7f0d0086;
        public static int item_user_prefer = 0x7f0d008c;
        public static int layout_center_bottom_tab = 0x7f0d008e;
        public static int layout_user_prefer = 0x7f0d0096;
        public static int splash_ad_app_layout = 0x7f0d00f6;
    }

    public static final class mipmap {
        private mipmap() {}

        public static int ad_finger_swipe_down = 0x7f0f0001;
        public static int bg_bottom_center = 0x7f0f0008;
        public static int bg_bottom_left = 0x7f0f0009;
        public static int bg_bottom_noun = 0x7f0f000a;
        public static int bg_bottom_right = 0x7f0f000b;
        public static int bg_user_prefer = 0x7f0f000d;
        public static int bottom_tab_ic_group_focus = 0x7f0f000e;
        public static int bottom_tab_ic_group_normal = 0x7f0f000f;
        public static int bottom_tab_ic_home_focus = 0x7f0f0010;
        public static int bottom_tab_ic_home_normal = 0x7f0f0011;
        public static int bottom_tab_ic_me_focus = 0x7f0f0012;
        public static int bottom_tab_ic_me_normal = 0x7f0f0013;
        public static int ic_banner = 0x7f0f0027;
        public static int ic_launcher = 0x7f0f0034;
        public static int ic_launcher_background = 0x7f0f0035;
        public static int ic_launcher_foreground = 0x7f0f0036;
        public static int ic_tab_bottom_large_default = 0x7f0f005a;
        public static int launch_logo = 0x7f0f0069;
        public static int launch_tips = 0x7f0f006a;
        public static int libui_ic_back_black = 0x7f0f006b;
        public static int login_arrow_down = 0x7f0f006c;
        public static int logo_moviebox_ad = 0x7f0f0082;
    }

    public static final class string {
        private string() {}

        public static int bottom_tab_group = 0x7f120040;
        public static int bottom_tab_home = 0x7f120041;
        public static int bottom_tab_me = 0x7f120042;
        public static int bottom_tab_tips_hot = 0x7f120043;
        public static int choose_at_least_one = 0x7f120057;
        public static int choose_up_to_5 = 0x7f120059;
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f12005d;
        public static int default_web_client_id = 0x7f120072;
        public static int gcm_defaultSenderId = 0x7f1200c1;
        public static int get_started = 0x7f1200c3;
        public static int go_to_setting = 0x7f1200c5;
        public static int google_api_key = 0x7f1200c6;
        public static int google_app_id = 0x7f1200c7;
        public static int google_crash_reporting_api_key = 0x7f1200c9;
        public static int google_storage_bucket = 0x7f1200ca;
        public static int guide_desc1 = 0x7f1200cb;
        public static int guide_desc2 = 0x7f1200cc;
        public static int guide_title1 = 0x7f1200ce;
        public static int guide_title2 = 0x7f1200cf;
        public static int in_current_region = 0x7f1200d2;
        public static int install_tip = 0x7f1200d5;
        public static int install_update = 0x7f1200d6;
        public static int no_network_title = 0x7f1201d9;
        public static int no_network_toast = 0x7f1201da;
        public static int not_available = 0x7f1201df;
        public static int project_id = 0x7f1201f5;
        public static int skip = 0x7f120210;
        public static int splash_tagline = 0x7f120212;
        public static int to_main = 0x7f12025a;
        public static int tv_downloading = 0x7f12027f;
        public static int tv_feedback_desc_submit = 0x7f12028b;
        public static int tv_feedback_desc_telegram_label = 0x7f12028c;
        public static int tv_feedback_desc_telegram_qr = 0x7f12028d;
        public static int tv_feedback_desc_type_item = 0x7f12028e;
        public static int tv_feedback_desc_type_list = 0x7f12028f;
        public static int tv_feedback_desc_whatsapp_label = 0x7f120290;
        public static int tv_feedback_desc_whatsapp_qr = 0x7f120291;
        public static int tv_feedback_error_load_reference = 0x7f120292;
        public static int tv_feedback_error_select_type = 0x7f120293;
        public static int tv_feedback_error_submit_failed = 0x7f120294;
        public static int tv_feedback_hint_ok = 0x7f120295;
        public static int tv_feedback_join_group = 0x7f120296;
        public static int tv_feedback_problem_type = 0x7f120297;
        public static int tv_feedback_reference_id = 0x7f120298;
        public static int tv_feedback_reference_id_label = 0x7f120299;
        public static int tv_feedback_scan_title = 0x7f12029a;
        public static int tv_feedback_submit = 0x7f12029b;
        public static int tv_feedback_submitted_success = 0x7f12029c;
        public static int tv_feedback_submitting = 0x7f12029d;
        public static int tv_feedback_telegram_label = 0x7f12029e;
        public static int tv_feedback_title = 0x7f12029f;
        public static int tv_feedback_type_app_account_issue = 0x7f1202a0;
        public static int tv_feedback_type_other_problem = 0x7f1202a1;
        public static int tv_feedback_type_playback_issue = 0x7f1202a2;
        public static int tv_feedback_type_subtitles_issue = 0x7f1202a3;
        public static int tv_feedback_type_video_audio_quality = 0x7f1202a4;
        public static int tv_feedback_type_wrong_content = 0x7f1202a5;
        public static int tv_feedback_whatsapp_label = 0x7f1202a6;
        public static int tv_language_switch_desc_item = 0x7f1202c8;
        public static int tv_language_switch_desc_list = 0x7f1202c9;
        public static int tv_language_switch_hint_back_suffix = 0x7f1202ca;
        public static int tv_language_switch_hint_ok_accessibility = 0x7f1202cb;
        public static int tv_language_switch_hint_ok_suffix = 0x7f1202cc;
        public static int tv_language_switch_title = 0x7f1202cd;
        public static int tv_language_switch_toast_success = 0x7f1202ce;
        public static int tv_main_favorite_desc = 0x7f1202cf;
        public static int tv_main_setting_desc = 0x7f1202d0;
        public static int tv_new_detect = 0x7f1202d6;
        public static int tv_new_version = 0x7f1202d7;
        public static int tv_new_version_tip = 0x7f1202d8;
        public static int tv_settings_back = 0x7f120340;
        public static int tv_settings_desc_back = 0x7f120341;
        public static int tv_settings_desc_feedback = 0x7f120342;
        public static int tv_settings_desc_language = 0x7f120343;
        public static int tv_settings_desc_privacy = 0x7f120344;
        public static int tv_settings_desc_version_update = 0x7f120345;
        public static int tv_settings_hint_accessibility = 0x7f120346;
        public static int tv_settings_hint_prefix = 0x7f120347;
        public static int tv_settings_hint_suffix = 0x7f120348;
        public static int tv_settings_item_feedback = 0x7f120349;
        public static int tv_settings_item_language = 0x7f12034a;
        public static int tv_settings_item_privacy = 0x7f12034b;
        public static int tv_settings_item_version_update = 0x7f12034c;
        public static int tv_settings_language_auto = 0x7f12034d;
        public static int tv_settings_title = 0x7f12034e;
        public static int tv_settings_version = 0x7f12034f;
        public static int tv_settings_version_text = 0x7f120350;
        public static int tv_update = 0x7f120351;
        public static int tv_updating = 0x7f120352;
        public static int tv_web_hint_suffix = 0x7f120353;
        public static int tv_webview_desc_content = 0x7f120354;
        public static int user_perfer_skip = 0x7f120360;
        public static int user_perfer_sub_title = 0x7f120361;
        public static int user_perfer_submit = 0x7f120362;
        public static int user_perfer_title = 0x7f120363;
    }

    public static final class xml {
        private xml() {}

        public static int backup_rules = 0x7f150000;
        public static int data_extraction_rules = 0x7f150001;
        public static int file_paths = 0x7f150002;
        public static int network_security_config = 0x7f150004;
    }

    public static final class style {
        private style() {}

        public static int AppTheme_AppStart = 0x7f13000e;
        public static int AppTheme_AppStart_Compat = 0x7f13000f;
        public static int ThemeTrans = 0x7f13032d;
        public static int ThemeTransHot = 0x7f13032e;
        public static int Theme_Subroom = 0x7f1302b8;
        public static int Theme_Subroom_NoActionBar = 0x7f1302b9;
        public static int Theme_Subroom_NoActionBarAd = 0x7f1302ba;
        public static int activityAnimation = 0x7f1304b1;
    }

    public static final class styleable {
        private styleable() {}

        public static int[] Indicator = com.transsion.baseui.R.styleable.Indicator;
        public static int Indicator_CustomHorizontalMargin = com.transsion.baseui.R.styleable.Indicator_CustomHorizontalMargin;
        public static int Indicator_CustomIndicatorSize = com.transsion.baseui.R.styleable.Indicator_CustomIndicatorSize;
        public static int Indicator_CustomSelectedIndex = com.transsion.baseui.R.styleable.Indicator_CustomSelectedIndex;
    }
}
