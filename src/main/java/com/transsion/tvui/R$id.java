package com.transsion.tvui;

/**
 * View ids, with type byte 0x0A: actionBackTop 2131361845 is 0x7F0A0035. The fields are public
 * static but not final, so they are not compile-time constants. Switch case labels cannot use
 * them, so branch with if and ==. Every read fetches the current field value, and any code can
 * reassign it.
 */
public final class R$id {
    /**
     * The private constructor leaves this a static holder with no instances.
     */
    private R$id() {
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
