/*
 * Shared integer status codes and string keys for RxBus; a sender and its receivers match only
 * when they use the same key value.
 */
package com.nornelin.baselib.common.rxbus;

/**
 * @Description RxBus使用的标识分类
 */
public class RxBusConstants {
    /**
     * Codes 0 to 4 are distinct, so a receiver can switch on the value.
     */
    public static final int SYNC_ERROR = 0;
    public static final int SYNC_SUCCESS = 1;
    public static final int SYNC_LOADING = 2;
    public static final int SYNC_CALLBACK = 3;
    public static final int AUTO_CLOSE_DIALOG = 4;

    /**
     * Each string is a key passed to RxBus register and post; two constants with an equal value
     * would reach each other's subscribers.
     */
    public static final String RXBUS_PROBLEM_RECHECK_SUCCESS = "problemRecheckSuccess";

    public static final String RXBUS_PROBLEM_SOLVE_SUCCESS = "problemSolveSuccess";

    /**
     * The value differs from the constant name, and receivers match on the value, so change a
     * value only with all code that posts and listens on it.
     */
    public static final String RXBUS_PROBLEM_NEW_PN = "photoDeleteN";

    public static final String RXBUS_PROBLEM_NEW_PS = "photoDeleteS";

    public static final String RXBUS_PROBLEM_NEW_PC = "photoDeleteC";

    public static final String RXBUS_PROBLEM_RECHECK_IMAGES = "photoImagesRecheck";

    public static final String RXBUS_PROBLEM_SOLVE_IMAGE = "photoImagesSolve";

    public static final String RXBUS_PROBLEM_IMAGES = "photoImagesFind";

    public static final String RXBUS_PROBLEM_SUCCESS = "problemSaveSuccess";

    public static final String RXBUS_MY_CUSTOMER_FEEDBACK = "RXBUS_MY_CUSTOMER_FEEDBACK";

    public static final String RXBUS_MY_CUSTOMER_BULLETIN = "RXBUS_MY_CUSTOMER_BULLETIN";

    public static final String RXBUS_CUSTOMER_BULLETIN_IMAGES = "RXBUS_CUSTOMER_BULLETIN_IMAGES";

    public static final String RXBUS_BULLETIN_IMAGES = "RXBUS_BULLETIN_IMAGES";

    public static final String RXBUS_COMMENT_IMAGE = "RXBUS_COMMENT_IMAGE";

    public static final String RXBUS_IPC_RECORD_START = "RXBUS_IPC_RECORD_START";

    public static final String RXBUS_IPC_RECORD_STOP = "RXBUS_IPC_RECORD_STOP";

    /**
     * This value uses a different format from the other keys, but RxBus matches it the same way.
     */
    public static final String RXBUS_IPC_TAB_SHOW = "action.showIpcTab";

}
