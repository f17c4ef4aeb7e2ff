/*
 * Shared literal values for the app: intent-extra and bundle keys, type ids kept as strings, sort
 * orders, media types, status codes, paging and size limits, on/off flags, modes, a request
 * timeout, a separator and share types. Everything is final except three keys, which can be
 * reassigned at runtime.
 */
package com.aldatro.bus;

public class Constants {
    public static final String TYPE_ID_718 = "718";
    public static final String TYPE_ID_717 = "717";
    public static final String VALUE_ZERO = "0";
    public static final String EXTRA_LIST_POSITION = "list_position";
    public static final String EXTRA_DYNAMIC_INFO = "dynamic_info";
    public static final String EXTRA_FROM_COMMENT = "from_comment";
    /**
     * These three keys are static but not final, so any code can reassign them.
     */
    public static String KEY_CONTENT_ID = "content_id";
    public static String KEY_USER_INFO = "user_info";
    public static String KEY_USER_ID = "user_id";

    /**
     * The sort orders go from 0 for the default, to 1 for ascending, to 2 for descending.
     */
    public static final int ORDER_DESC = 2;
    public static final int ORDER_ASC = 1;
    public static final int ORDER_DEFAULT = 0;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_TEXT = 0;
    /**
     * DEFAULT_LIMIT is twice PAGE_SIZE, 40 against 20.
     */
    public static final int DEFAULT_LIMIT = 40;
    public static final int PAGE_SIZE = 20;
    public static final int MAX_TEXT_LENGTH = 140;
    public static final int MAX_IMAGE_WIDTH = 800;

    /**
     * The status codes run from 0 (normal) up to 4 (canceled), one value per state.
     */
    public static final int STATUS_CANCELED = 4;
    public static final int STATUS_FAILED = 3;
    public static final int STATUS_SUCCESS = 2;
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_NORMAL = 0;

    public static final String TYPE_ID_603 = "603";
    public static final String TYPE_ID_719 = "719";
    public static final int FLAG_ENABLED = 1;
    public static final int FLAG_DISABLED = 0;

    public static final int MODE_TWO = 2;
    public static final int MODE_ONE = 1;

    /**
     * The timeout is in milliseconds, so 2000 means two seconds.
     */
    public static final int REQUEST_TIMEOUT_MS = 2000;

    public static final String SEPARATOR_DOLLAR = "$";
    public static final int SHARE_TYPE_THREE = 3;
    public static final int SHARE_TYPE_NINE = 9;
}
