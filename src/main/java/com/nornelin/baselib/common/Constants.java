/*
 * Holds shared string keys, event tags, preset map coordinates, numeric result codes, and URL keys
 * and paths as public static final fields, so each module uses one spelling of each. The class has
 * no methods and no mutable state. The String and int fields are compile-time constants, which are
 * copied into calling code when it is compiled. The LatLng fields are objects built once, when the
 * class is first initialized.
 */
package com.nornelin.baselib.common;

import com.amap.api.maps.model.LatLng;

public class Constants {
    /**
     * These are paired flag values compared as strings, so any other text matches neither of them.
     */
    public static final String Y = "Y";
    public static final String N = "N";

    //参数设置
    public static final String P_TOKEN = "userToken";

    /**
     * The P_ constants are storage keys, not values. Changing one means data saved under the old
     * key is no longer found under the new one.
     */
    public static final String P_USERNAME = "userName";

    public static final String P_PERMISSIONS = "userPermissions";

    public static final String P_USERJSON = "userJson";

    public static final String P_HEADER_IMG = "headerImage";
    public static final String P_OPEN_ID = "openId";
    public static final String P_UNION_ID = "unionId";


    //RxBus事件
    public static final String RXBUS_REFRESH_PROBLEM = "projectRefreshProblem";
    /**
     * Tags are matched by their string value, so every tag must stay distinct. If two tags shared
     * a value, no comparison could tell them apart.
     */
    public static final String RXBUS_REFRESH_PROBLEM_ALLALL = "projectRefreshProblem_ALLALL";
    public static final String RXBUS_REFRESH_PROBLEM_ALL = "projectRefreshProblem_ALL";
    public static final String RXBUS_REFRESH_PROBLEM_QUALITY = "projectRefreshProblem_QUALITY";
    public static final String RXBUS_REFRESH_PROBLEM_SAFETY = "projectRefreshProblem_SAFETY";
    public static final String RXBUS_REFRESH_PROBLEM_NEW = "projectRefreshProblem_NEW";
    public static final String RXBUS_REFRESH_PROBLEM_SOLVE = "projectRefreshProblem_SOLVE";
    public static final String RXBUS_REFRESH_PROBLEM_CHECK = "projectRefreshProblem_CHECK";
    public static final String RXBUS_REFRESH_PROBLEM_ALLMINE = "projectRefreshProblem_ALLMINE";
    public static final String RXBUS_PROJECT_START = "projectStartActivity";
    public static final String RXBUS_REFRESH_HEADER = "projectRefreshHeader";
    public static final String RXBUS_REFRESH_PROJECT = "projectRefreshMap";
    public static final String RXBUS_REFRESH_VEDIO = "projectRefreshVedio";
    public static final String RXBUS_BANNER = "problemBanner";
    public static final String RXBUS_REFRESH_PROBLEM_COMMENT = "projectRefreshProblemComment";
    public static final String RXBUS_REFRESH_PROBLEM_DETAIL = "projectRefreshProblemDetail";
    /**
     * In these three the values differ from the names: TO_PUBLISH carries the value ending OTHER,
     * PROGRESS ends in All, and FINISH ends in OWN. When tracing senders and listeners, search by
     * value, not by field name.
     */
    public static final String RXBUS_RISK_PAGER_TO_PUBLISH = "RXBUS_RISK_PAGER_OTHER";
    public static final String RXBUS_RISK_PAGER_PROGRESS = "RXBUS_RISK_PAGER_All";
    public static final String RXBUS_RISK_PAGER_FINISH = "RXBUS_RISK_PAGER_OWN";
    public static final String RXBUS_REFRESH_PROBLEM_PPP = "projectRefreshProblemPPP";
    public static final String RXBUS_REFRESH_PROBLEM_DESC = "projectRefreshProblemDesc";
    public static final String RXBUS_REFRESH_PROBLEM_CLEAR = "projectRefreshProblemClear";
    public static final String RXBUS_LEADER_JUMP_TO_PROBLEM = "leaderJumpToProblem";
    public static final String RXBUS_LEADER_JUMP_TO_VIDEO = "leaderJumpToVideo";
    public static final String RXBUS_REFRESH_PROBLEM_CLEAN_SEARCH = "projectRefreshProblem_CLEAN_SEARCH";
    public static final String RXBUS_REFRESH_PROBLEM_GET_SEARCH = "projectRefreshProblem_GET_SEARCH";
    /**
     * Here the value repeats the field name exactly, unlike most tags above it.
     */
    public static final String RXBUS_REFRESH_PROBLEM_ADD_BUTTON = "RXBUS_REFRESH_PROBLEM_ADD_BUTTON";

    public static final String RXBUS_SIGN_LIST = "signLIST";
    public static final String RXBUS_SIGN_DOT_MY = "signDotToGone";
    public static final String RXBUS_MESSAGE_DOT_MY = "messageDotToGone";
    public static final String RXBUS_BULEETIN_DOT_MY = "bulletinDotToGone";

    public static final String RXBUS_LOGIN = "loginHttp";
    public static final String RXBUS_JUMP_TO_LOGIN = "jumpToLogin";
    public static final String RXBUS_EMPTY = "";
    /**
     * These two are used as result tags. What matters is only that their values differ from each
     * other and from every other tag.
     */
    public static final String RXBUS_FAIL = "98 90879dio43798yu4";
    public static final String RXBUS_SUCCESS = "89368764765suhkijuh4";
    public static final String RXBUS_SCROLL_PROBLEM_COMMENT = "projectScrollProblemComment";
    public static final String RXBU_PROBLEM_COMMENT_DIALOG_DISMISS = "problemCommentDialogDismiss";
    public static final String RXBUS_BULLETIN_PAGER_BULLETIN = "RXBUS_BULLETIN_PAGER_BULLETIN";
    public static final String RXBUS_BULLETIN_PAGER_COMMENT = "RXBUS_BULLETIN_PAGER_COMMENT";
    public static final String RXBUS_BULLETIN_PAGER_MY_BULLETIN = "RXBUS_BULLETIN_PAGER_MY_BULLETIN";
    public static final String RXBU_BULLETIN_COMMENT_DIALOG_DISMISS = "RXBU_BULLETIN_COMMENT_DIALOG_DISMISS";
    public static final String RXBU_BULLETIN_COMMENT_INFO = "RXBU_BULLETIN_COMMENT_INFO";
    public static final String RXBUS_SCROLL_BULLETIN_COMMENT = "RXBUS_SCROLL_BULLETIN_COMMENT";
    public static final String RXBUS_COMMENT_PAGER_COMMENT = "RXBUS_COMMENT_PAGER_COMMENT";
    public static final String RXBUS_COMMENT_PAGER_PROBLEM = "RXBUS_COMMENT_PAGER_PROBLEM";
    public static final String RXBUS_COMMENT_PAGER_REPLAY = "RXBUS_COMMENT_PAGER_REPLAY";
    public static final String RXBU_PROBLEM_DETAIL_INFO = "problemDetailInfo";
    public static final String RXBUS_REFRESH_BULLETIN_COMMENT = "RXBUS_REFRESH_BULLETIN_COMMENT";
    public static final String RXBU_PROBLEM_COMMENT_INFO = "problemCommentInfo";
    public static final String RXBUS_RISK_DETAIL_REFRESH = "RXBUS_RISK_DETAIL_REFRESH";
    public static final String RXBUS_RISK_DETAIL_LOG_BUTTON_REFRESH = "RXBUS_RISK_DETAIL_LOG_BUTTON_REFRESH";
    public static final String RXBUS_RISK_LOG_REFRESH = "RXBUS_RISK_LOG_REFRESH";
    public static final String RXBUS_RISK_LOG_ADD_IMAGE = "RXBUS_RISK_LOG_ADD_IMAGE";
    public static final String RXBUS_PROBLEM_SHARE = "RXBUS_PROBLEM_SHARE";

    //高德地图

    public static final LatLng BEIJING = new LatLng(39.904030, 116.407525);// 北京市经纬度
    /**
     * LatLng takes latitude first and longitude second, so each pair reads north, then east.
     * Reading any one of these fields initializes the class, which builds all seven LatLng objects
     * and needs the AMap classes on the classpath.
     */
    public static final LatLng ZHONGGUANCUN = new LatLng(39.983456, 116.315495);// 中关村经纬度
    public static final LatLng SHANGHAI = new LatLng(31.238068, 121.501654);// 上海市经纬度
    public static final LatLng FANGHENG = new LatLng(39.989614, 116.481763);// 方恒国际中心经纬度
    public static final LatLng CHENGDU = new LatLng(30.679879, 104.064855);// 成都市经纬度
    public static final LatLng XIAN = new LatLng(34.341568, 108.940174);// 西安市经纬度
    public static final LatLng ZHENGZHOU = new LatLng(34.746600, 113.625367);// 郑州市经纬度
    /**
     * ERROR stands apart at 1001. The codes below are grouped by thousands: 2000s for routes,
     * 3000s for geocoding, 4000 and 4001 for POI search, 5000 for POISEARCH_NEXT, and 6000s for
     * bus lines. All of them are distinct, so a switch on them can tell each case apart.
     */
    public static final int ERROR = 1001;

    public static final int POISEARCH = 4000;
    public static final int POISEARCH_NEXT = 5000;
    public static final int POISEARCH_NO_RESULT = 4001;

    public static final int ROUTE_START_SEARCH = 2000;
    public static final int ROUTE_END_SEARCH = 2001;
    public static final int ROUTE_BUS_RESULT = 2002;
    public static final int ROUTE_DRIVING_RESULT = 2003;
    public static final int ROUTE_WALK_RESULT = 2004;
    public static final int ROUTE_NO_RESULT = 2005;

    public static final int GEOCODER_RESULT = 3000;
    public static final int GEOCODER_NO_RESULT = 3001;

    public static final int BUSLINE_LINE_RESULT = 6001;
    public static final int BUSLINE_id_RESULT = 6002;
    public static final int BUSLINE_NO_RESULT = 6003;

    //url设置
    public static final String BASE_SERVER_URL = "serverUrl";
    /**
     * BASE_SERVER_URL and BASE_IMAGE_URL hold key names such as "serverUrl", not addresses
     * themselves.
     */
    public static final String BASE_IMAGE_URL = "imageUrl";
    /**
     * These paths begin with a slash, so any base they are appended to should not end in one. For
     * example, a base of host:8080 gives host:8080/upload/image, while host:8080/ would give a
     * double slash.
     */
    public static final String UPLOAD_IMAGE = "/upload/image";
    public static final String UPLOAD_CRASH = "/android/uploadCrash";

}
