/*
 * Holds the app's shared constants: string keys, numeric codes and folder names grouped into
 * nested static classes by feature, plus two small helpers, one that formats a byte count and one
 * that maps a copy-or-cut result code to a message. No type here keeps instance state, so the
 * nested classes act as namespaces that callers reach as ConstData.Group.NAME. Most fields are
 * static final with literal values, and javac copies such constant values into the classes that
 * read them, so changing one means recompiling its users. The non-final statics, such as
 * QQ_PKG_NAME, NEED_UPDATE_SESSION, DataSubfix.KB and the DEPARTMENT ints, are read at run time
 * instead, and any code can reassign them, which makes them process-wide shared state.
 * ROOT_DIR_PATH is the one field that calls the platform, and it does so once, when ConstData is
 * first initialized.
 */
package com.syrinor.bbcloud.config;

import android.os.Environment;

public class ConstData {
    public static final String WX_APP_ID = "YOUR_WX_APP_ID";
    public static final String QQ_APP_ID = "YOUR_QQ_APP_ID";
    public static final String WX_MINI_PROGRAM_ID = "YOUR_WX_MINI_PROGRAM_ID";
    public static final String AUTH_TYPE = "auth_type";
    /**
     * WX_LOGIN_TYPE (30), LOGIN.ACTION_WX_LOGIN (14) and WX_ACTION.LOGIN (2) are three different
     * numbers in three separate groups, so a value taken from one group cannot be compared against
     * another group's constant.
     */
    public static final int WX_LOGIN_TYPE = 30;

    /**
     * Both separators are single characters with no special meaning in a regular expression, so
     * passing them to String.split splits on the literal comma or underscore.
     */
    public static final String COMMA_SPIT = ",";//逗号分割
    public static final String UNDERLINE_SPIT = "_";//下划线

    /**
     * These five codes take the distinct values 101 to 105; START_ZOOM (105) is the same number as
     * FolderShareActivity.REQ_CODE (0x69), so code that checks both in one place cannot tell them
     * apart by value alone.
     */
    public static final int START_CAMERA = 102;
    public static final int START_MEDIA_RECORDER = 104;
    public static final int START_ZOOM = 105;
    public static final int CHOOSE_FILE_CODE = 101;
    public static final int CHOOSE_CONTACTOR = 103;

    public static final String IS_LAUNCHED = "is_launched";


    /**
     * This is not a compile-time constant, so it is not copied into callers. It is computed once
     * during class initialization, and the path stays fixed for the life of the process even if
     * storage is remounted later.
     */
    public static final String ROOT_DIR_PATH = Environment.getExternalStorageDirectory().getPath();
    public static final String CUSTOMIZATION_DIR = "zcyx_customization";
    public static final String CACHE_DIR_NAME = "zcyx";

    public static final String ZCYX_TEMP_DIR = "zcyx_temp";
    public static final String ROOT_DIR_TXT = "内部存储设备";

    public static final String VIEW_DIR = "110932546";

    /**
     * From here down to TOKEN the fields are mutable statics. A reader sees whatever value any
     * code last assigned, and because they are not constant variables, a change made at run time
     * is visible to every class that reads them.
     */
    public static String QQ_PKG_NAME = "com.tencent.mobileqq";
    public static String WX_PKG_NAME = "com.tencent.mm";
    public static String BUGLY_APPID = "YOUR_BUGLY_APP_ID";
    public static String FLAG_ENCRYPED = "_zcyx_encryped";
    public static String PACKAGE_NAME = "com_syrinor_bbcloud";
    public static String ENCRYP_TYPE = "DES";
    /**
     * This flag starts as true and is a plain mutable static, so a write from one thread has no
     * happens-before guarantee for readers on other threads.
     */
    public static boolean NEED_UPDATE_SESSION = true;
    public static String AUTH_FAIL_STR = "No authentication";
    public static String AUTH_FAIL_MSG = "本地登录凭证过期";
    public static int AUTH_FAIL = 401;
    /**
     * 该设备被移除账号中心
     */
    public static int REMOVE_DEVICE = 410;

    public static int INVALIDATE_DEVICE = 301;

    public static String TOKEN = "token";
    /**
     * This is SYNCH_DIR_NAME ("zcyx_synchronize", declared near the end) with a leading dot and a
     * "_temp" suffix. On Android's Unix-style file systems, a leading dot hides the folder from
     * listings by convention.
     */
    public static final String SYNCH_DIR_DECRYP_FOLDER = ".zcyx_synchronize_temp";


    /**
     * Three string keys under one holder. The differing names keep the latest content, keyword and
     * tag entries from overwriting one another in any store that uses these keys.
     */
    public static final class LATEST_SAVER {
        public static final String LATEST_CONTENT = "latest_content";
        public static final String LATEST_KEYWORD = "latest_keyword";
        public static final String LATEST_TAG = "latest_tag";
    }

    /**
     * The type numbers run 1, 2, 3, 7, 8 with gaps, so code must not loop over a range or index an
     * array with them.
     */
    public static class ServerProp {
        public static final int TYPE_WEB = 1;
        public static final int TYPE_REQUEST = 2;
        public static final int TYPE_FILE = 3;
        public static final int TYPE_BG = 7;
        public static final int TYPE_LOGO = 8;
    }

    public static class HTTPARG {
        public static final int HTTP_TIMEOUT = 30000;
    }

    /**
     * Used together: EXTRA_KEY_COMMAND names the extra, and START_FILE_SYNC, STOP_FILE_SYNC or
     * CANCEL (1, 2, 4) is its value. There is no command 3.
     */
    public static class SERVICEARG {
        public static final String EXTRA_KEY_COMMAND = "command";
        public static final String EXTRA_KEY_SAVE_INFO = "is_save_info";
        public static final int START_FILE_SYNC = 1;
        public static final int STOP_FILE_SYNC = 2;
        public static final int CANCEL = 4;
    }

    public static class BASECONTROLLER {
        /**
         * Three outcome codes for back-press handling (1, 2, 3). They live in their own nested
         * namespace, so they do not clash with other groups that reuse the same numbers.
         */
        public static class ONBACKPRESS {
            public static final int DEAL = 1;
            public static final int UNDEAL = 2;
            public static final int DEAL_OVER = 3;
        }
    }

    /**
     * Role numbers 1 to 3. PopItem.ACTION_VISITOR, ACTION_EDITOR and ACTION_UPLOADER repeat
     * exactly these values, so the two sets line up number for number.
     */
    public static class SHARE {
        public static final int VISITOR = 1;
        public static final int EDITOR = 2;
        public static final int UPLOADER = 3;
    }

    public static class FILETYPE {
        public static final String ALL = "*/*";
        public static final String RECENT = "*/*";
        public static final String AUDIO = "audio/*";
        public static final String MUSIC = "audio/mp3";
        public static final String ALBUM = "image/*";
        public static final String VIDEO = "video/*";
        public static final String WPS = "application/*";
        public static final String DOWNLOAD = "download";
        public static final String RECORD = "record";

        public static final int TYPE_ROOTFOLDER = 1;
        public static final int TYPE_FOLDER = 2;
        public static final int TYPE_FILE = 3;
        public static final int TYPE_UPLOAD_FILE = 4;
        /**
         * TYPE_ATTENTION has the same value 4 as TYPE_UPLOAD_FILE. A switch cannot hold both as
         * separate case labels, since Java rejects duplicate case constants.
         */
        public static final int TYPE_ATTENTION = 4;
    }

    /**
     * The values are 1, 0, 2, 3 in declaration order, so the order of the fields says nothing
     * about the numbers.
     */
    public static final class FILTER {
        public static final int FILTER_FOLDER = 1;
        public static final int INDEX_ORDER = 0;
        public static final int SUB_ORDER = 2;
        public static final int FILTER_DEL = 3;
    }

    public static class FILEVERSION {
        public static final String EXTRA_KEY_FILE = "file";
        public static final String EXTRA_KEY_VERSIONID = "version_id";
        /**
         * 0x2711 is 10001 in decimal, the same number as NOTIFY_ACTION.ACTION_SYNC, although the
         * two live in unrelated groups.
         */
        public static final int REQUEST_CODE = 0x2711;
    }

    public static class FOLDERSHARE {
        public static class ACTION {
            /**
             * DEL is the only negative value in this group, so a check such as action >= SHARE
             * leaves it out.
             */
            public static final int DEL = -1;//删除并且取消分享
            public static final int SHARE = 0;
            public static final int ROLE = 1;
            public static final int ADD = 2;
        }
    }

    //--------------------广播携带的数据------------------------------

    public static class BROADCAST {

        /**
         * Six action strings under one shared package-style prefix. They are matched as whole
         * strings, so a change to any one must be made on both the sending and the receiving side.
         */
        public static final String ACTION_FILE_CHANGED = "com.syrinor.bbcloud.broadcast.eventbroadcast";
        public static final String ACTION_ATTENTION = "com.syrinor.bbcloud.broadcast.attentionbroadcast";
        public static final String ACTION_MSG_UPDATE = "com.syrinor.bbcloud.broadcast.messagebroadcast";
        public static final String ACTION_UPLOAD = "com.syrinor.bbcloud.broadcast.uploadbroadcast";
        public static final String ACTION_SYNC = "com.syrinor.bbcloud.broadcast.syncbroadcast";
        public static final String ACTION_UPDATE_USERINFO = "com.syrinor.bbcloud.broadcast.updateuserinfo";

        /**
         * DATA has the same text "data" as the top-level EXTRA_KEY_DATA, so the two names refer to
         * one key.
         */
        public static final String DATA = "data";
        public static final String DATA_IS_DOWNLOAD = "is_download";
        public static final String DATA_IS_UPLOAD = "is_upload";
        public static final String DATA_SYNC_STATUS = "sync_status";
        public static final String DATA_SYNC_TYPE = "sync_type";
        public static final String DATA_SYNC_ID = "sync_id";
        public static final String DATA_SYNC_ONLY = "can_sync_only";

        /**
         * The status codes are declared out of numeric order and cover -1 and 0 to 8. DEL is 4 and
         * sits between FINISH_ALL (3) and CANCEL (5), and NULL (-1) is the only negative.
         */
        public static class STATUS {
            public static final int FINISH = 1;//上传单个
            public static final int ERROR = 2;//上传单个
            public static final int START = 0;//上传单个
            public static final int FINISH_ALL = 3;
            public static final int CANCEL = 5;
            public static final int CANCEL_ALL = 6;
            public static final int DEL = 4;
            public static final int NULL = -1;
            public static final int NOTIFY_NEXT = 7;
            public static final int WAIT = 8;
        }

    }


    //----------------------进度条更新状态----------------------------------------------

    public static final class DecrypState {
        /**
         * These four values rise in the order ERROR, START, PROGRESS, SUCCESS (-1 to 2), so START
         * and PROGRESS are the only non-terminal states between the two end states.
         */
        public static final int ERROR = -1;
        public static final int START = 0;
        public static final int PROGRESS = 1;
        public static final int SUCCESS = 2;
    }


    //---------------------FolderShareActivity--------------------------------------------
    public static final class FolderShareActivity {
        /**
         * 0x69 equals 105 in decimal.
         */
        public static final int REQ_CODE = 0x69;

    }


    // 上传对话框状态
    public static final class FILEUPLOAD {
        public static final class STATUS {
            /**
             * SUCCESS (1) is lower than ING (2) and there is no 3, so the numbers do not follow
             * upload order and must not be compared with < or >.
             */
            public static final int WAITING = 0;
            public static final int ING = 2;
            public static final int SUCCESS = 1;
            public static final int FAIL = -1;
            public static final int PROGRESS = 4;
            public static final int ADD = 5;
            public static final int DEL = 6;
            public static final int CANCEL_ALL = 7;
        }

        public static final class COMMAND {
            /**
             * CANCEL_ALL is 0 and the single-item CANCEL is -1. Both sit below START, which is 1.
             */
            public static final int CANCEL_ALL = 0;
            public static final int START = 1;
            public static final int REORDER = 2;
            public static final int CANCEL = -1;
        }
    }

    public static final class MainActivity {
        /**
         * 0x44f and 0x44e are 1103 and 1102 in decimal. SetUp.REQUEST_CODE (0x44d, 1101) sits next
         * to them, so the three codes are consecutive and distinct.
         */
        public static final int REQUEST_CODE_NEW_FILE = 0x44f;
        public static final int REQUEST_CODE_OPEN_FILE = 0x44e;
    }


    public static final class POLICY {
        /**
         * These int states sit next to String keys in the same class. The ints describe a policy's
         * value and the strings name where a policy is stored or read, so the two kinds cannot be
         * swapped.
         */
        public static final int UNSET = 0;
        public static final int DISABLE = 1;//禁用
        public static final int ENABLE = 2;//启用
        public static final String FORCE_SET_PASSWORD = "force_password";//强制设置密码

        public final static class SHARELINK {
            /**
             * Link access levels 1 to 3. They are distinct from the outer UNSET/DISABLE/ENABLE
             * numbers only by namespace, since ANYONE and DISABLE are both 1.
             */
            public static final int ANYONE = 1;
            public static final int ANONYMOUS_LOGIN = 2;
            public static final int LOGIN = 3;
        }

        public final static String IS_OFFLINE_ENCRYP = "is_offline_encryp";

        public final static String SHAREFOLDER_POLICY = "sharefolder_policy";

        public final static String HAS_SET_ENCRYP = "has_set_encryp";
        public final static String CAN_SET_FILE_ENCRYPED = "can_set_encryp";//该企业文件是否可设置便民加密
        public final static String SHARELINK_PASSWORD_LENGTH = "sharelink_password_length";//分享链接的密码长度
        public final static String SHARELINK_PASSWORD_PROTECTED = "sharelink_password_protected";
        public final static String SHARELINK_EXPORATION = "sharelink_expiration";
        public final static String SHARELINK_EXPORATION_TIME = "sharelink_expiration_time";

        /**
         * These two are int defaults, while MAX_PASSCODE_TIMEOUT, NOW_PASSCODE_TIMEOUT,
         * MAX_PASSCODE_FAILURE and NOW_PASSCODE_FAILURE below are string key names, not numbers.
         */
        public final static int DEFAULT_PASSCODE_TIMEOUT = 30;
        public final static int DEFAULT_PASSCODE_FAILURE = 10;

        public final static String ENABLE_SHARE_IP = "enable_share_ip";

        public final static String ENABLE_SHARE_ROLE = "enable_share_role";

        public final static String ENABLE_SHARE_SECURITY = "enable_share_security";

        public final static String SHARELINKPOLICY = "sharelink_policy";

        public final static String CAN_MOBILE_SYNC = "can_mobile_sync";
        public final static String OFFLINE_ONLY_WIFY = "offline_only_wifi";

        public final static String MAX_PASSCODE_TIMEOUT = "max_passcode_timeout";

        public final static String NOW_PASSCODE_TIMEOUT = "now_passcode_timeout";

        public final static String MAX_DATA_SIZE = "max_mobile_data_size";

        public final static String MAX_PASSCODE_FAILURE = "max_passcode_failure";

        public final static String NOW_PASSCODE_FAILURE = "now_passcode_failure";

        /**
         * The cellular-data keys come as a set: a limit day, a start day, a current size, a
         * maximum size and a flag. Renaming the Java fields is harmless, but changing a string
         * value changes the key itself.
         */
        public final static String DATA_LIMIT_DAY = "cellular_data_limit_day";

        public final static String START_LIMIT_DAY = "start_cellular_data_limit_day";
        public final static String NOW_DATA_SIZE = "now_cellular_data_size";
        public final static String LIMIT_DATA_SIZE = "max_cellular_data_size";
        public final static String IS_STATIS_CELLULAR = "is_statis_cellular";

        public final static String COMPANY_ID = "company_id";
        public final static String ENABLE_GROUP = "enable_group";//是否可以加入群
        public final static String ENABLE_TEAMSPACE = "enable_teamspace";//是否启用团队空间
        public final static String ENABLE_RE_SHARE = "enable_re_share";//是否可以二次分享

        public final static String CAN_OPEN_IN_OTHER_APP = "can_open_in_other_app";//是否可以用其他软件打开


    }

    public static final class SPACE_TYPE {
        /**
         * The int codes 0, 2, 3 and 9999 (there is no 1) are a separate vocabulary from the TYPE_*
         * strings. Nothing here maps one to the other, so for example SHARE (3) and TYPE_SHARE
         * ("team") have to be paired by the caller.
         */
        public static final int PERSONAL = 0;
        public static final int DEPARTMENT = 2;
        public static final int ARCHIVE = 9999;
        public static final int SHARE = 3;//团队空间
        public static final String TYPE_DEPARTMENT = "department";
        public static final String TYPE_PRIVATE = "personal";
        public static final String TYPE_SHARE = "team";
        public static final String TYPE_KNOWLEDGE = "knowledge";
        public static final String TYPE_INTREST = "interest";
    }

    public static final class SPACE_MEMBER_TYPE {
        /**
         * DEPARTMENT (2) has the same number as SPACE_TYPE.DEPARTMENT, but USER and GROUP (0, 1)
         * do not match any member of SPACE_TYPE.
         */
        public static final int USER = 0;
        public static final int GROUP = 1;
        public static final int DEPARTMENT = 2;
    }


    public static final class DataSubfix {
        /**
         * KB, MB and GB are non-final and are computed once, in declaration order, at class
         * initialization: MB = 1024 × 1024 = 1048576 and GB = 1073741824. Assigning a new KB later
         * leaves MB and GB unchanged.
         */
        public static long KB = 1024;
        public static long MB = KB * KB;
        public static long GB = MB * KB;

        /**
         * Picks the largest unit that size strictly exceeds and appends the truncated whole
         * quotient. For example, 1536 gives 1536 / 1024 = 1, so "1KB". Exactly 1024 fails the > KB
         * test and gives "1024Bytes". 3221225472 is above GB, so it gives "3GB". Zero or a
         * negative size falls through every test and keeps the "Bytes" form, for example "0Bytes".
         * The quotient is narrowed to int, which holds the result for any size below 2^61 bytes.
         */
        public static String getName(long size) {
            String name = size + "Bytes";
            if (size > GB) {
                name = (int) (size / GB) + "GB";
            } else if (size > MB) {
                name = (int) (size / MB) + "MB";
            } else if (size > KB) {
                name = (int) (size / KB) + "KB";
            }
            return name;
        }
    }


    /**
     * ACTION is the key name, and the ints are its possible values. ACTION_MSG (19999) stands
     * apart from the 10001 to 10004 run. The two *_FILTER strings are full action names under a
     * "transport" prefix, not numbers.
     */
    public static final class NOTIFY_ACTION {
        public static final String ACTION = "notify_action";
        public static final int ACTION_VIEW = 10002;
        public static final int ACTION_SYNC = 10001;
        public static final int ACTION_MSG = 19999;
        public static final int ACTION_UPLOAD = 10003;
        public static final int ACTION_UPLOAD_FILES = 10004;

        public static final String ACTION_SYNC_FILTER = "com.syrinor.bbcloud.transport.sync";
        public static final String ACTION_UPLOAD_FILTER = "com.syrinor.bbcloud.transport.upload";
    }

    public static final class DEPARTMENT {
        /**
         * These three are mutable ints (0, 1, 2), so they are read at run time rather than copied
         * into callers, and any code may reassign them.
         */
        public static int GROUP = 0;
        public static int DEPARTMENT_FULL = 1;
        public static int DEPARTMENT_HALF = 2;
    }

    public static final class AttentionFolders {
        /**
         * The TYPE_* values say which screen or mode is in use, and the nested ACTION values 0 to
         * 4 say what is being done to attention folders. Both start at 0 for their default.
         */
        public static final int TYPE_DEFAULT = 0;
        public static final int TYPE_ATTENTION_CONTROLLER = 1;
        public static final int TYPE_ATTENTION_DETAIL = 2;

        public static final class ACTION {
            public static final int DEFAULT = 0;
            public static final int ADD = 1;
            public static final int ADD_ALL = 2;
            public static final int REMOVE = 3;
            public static final int REMOVE_ALL = 4;
        }
    }

    public final static class ZCYXDIFF {
        /**
         * Apart from NULL, each value is a distinct power of two, so they can be combined with |
         * and tested with &. For example, NET_UPDATE | LOCAL_UPDATE is 18, 18 & LOCAL_UPDATE is
         * non-zero, and 18 & NET_ADD is 0.
         */
        public static final int NULL = 0;
        public static final int NET_ADD = 1;
        public static final int NET_UPDATE = 2;
        public static final int NET_DELETED = 4;
        public static final int LOCAL_ADD = 8;
        public static final int LOCAL_UPDATE = 16;
        public static final int LOCAL_DELETED = 32;

    }

    /**
     * Sort direction, sort key and folder scope are three independent sets, each starting at 0. A
     * saved sort needs one value from TYPE and one from BY, and FOLDER_TYPE picks which folders
     * are listed.
     */
    public static class SORT {
        public static class TYPE {
            public static final int ASC = 0;
            public static final int DESC = 1;
        }

        public static class BY {
            public static final int NAME = 0;
            public static final int TIME = 1;
            public static final int TYPE = 2;
            public static final int SIZE = 3;
        }

        public static class FOLDER_TYPE {
            public static final int ALL = 0;
            public static final int PRIVATE = 1;
            public static final int MY_SHARE = 2;
            public static final int OTHERS_SHARE = 3;
            public static final int ALL_SHARE = 4;
        }
    }


    public final static class ZCYXUSERACTION {
        /**
         * String key names for the user's saved sort choices. ORDER_TYPE and ORDER_BY pair
         * naturally with SORT.TYPE and SORT.BY values.
         */
        public static final String ORDER_TYPE = "order_type";
        public static final String ORDER_BY = "order_by";
        public static final String IS_SHOW_DEL = "is_show_del";
    }

    public final static class PERMISSION {
        /**
         * GRANTED (0) and DENIED (-1) carry the same numbers as Android's
         * PackageManager.PERMISSION_GRANTED and PERMISSION_DENIED. ALLOW (1) has no counterpart
         * there.
         */
        public static final int GRANTED = 0;//用户允许权限
        public static final int DENIED = -1;//用户拒签权限
        public static final int ALLOW = 1;//无权限需要通过请求权限才能获取

    }

    public static final class REFRESH {
        public static final class WHY {
            public static final int CANCEL_SHARE = 1;
            public static final int REQ_SHARE = 2;
            public static final int SET_SHORT_CUT = 3;
            public static final int CANCEL_SHORT_CUT = 4;
            public static final int SET_RECENT = 5;
        }

        public static final class MODE {
            public static final int LOCAL = 1;//跳转
            public static final int NET = 2;//只刷新
        }

        public static final class ACTION {
            /**
             * These strings spell out fully qualified controller class names. Moving or renaming
             * those classes does not update the strings, so they have to be edited by hand to keep
             * matching.
             */
            public static final String ROOT_FOLDER = "com.syrinor.bbcloud.controller.MainContentController";//刷新云盘分页
            public static final String MAIN_FILE_INDEX = "com.syrinor.bbcloud.controller.MainFileController";//刷新我的文件主页
            public static final String SPACE = "com.syrinor.bbcloud.controller.MainSpaceController";//刷新空间分页数据
        }
    }

    public static final class REFRESH_DATE {
        /**
         * The constant name reads LATST, but the key it stands for is the string "refresh_date".
         */
        public static final String LATST_REFRESH_TIME = "refresh_date";
    }

    public static final class SEARCH_TYPE {
        /**
         * Several names share a value: CONTENT and ROOT_FOLDER are both 3, FILE and KEY_WORD are
         * both 1, and FOLDER and TAG are both 2. A single switch can therefore hold only one name
         * from each pair as a case label.
         */
        public static final int CONTENT = 3;
        public static final int FILE = 1;
        public static final int KEY_WORD = 1;
        public static final int FOLDER = 2;
        public static final int TAG = 2;
        public static final int ROOT_FOLDER = 3;
    }

    public static final class AdapterSelector {
        public static final class SELECTED_ITEM_TYPE {
            public static final int NORMAL = 0;
            public static final int DEL = 1;
            public static final int NULL = 2;
            public static final int UNKNOW = -1;
            /**
             * OFFLINE (4) and UNOFFLINE (8) continue after the 0, 1, 2 states, with the gap at 3.
             * UNKNOW (-1) is the only negative.
             */
            public static final int OFFLINE = 4;
            public static final int UNOFFLINE = 8;
        }

    }

    public final static class RESTRICTION_DROPDOWN {
        /**
         * Four dropdown loading states. REQUEST_ERROR is -1, so a test such as state > REQUESTING
         * matches OK and EMPTY but not the error state.
         */
        public static final int REQUESTING = 0;
        public static final int REQUEST_OK = 1;
        public static final int REQUEST_EMPTY = 2;
        public static final int REQUEST_ERROR = -1;

    }

    public final static class HintView {
        public static final class STATUS {
            /**
             * LOADING is 0, so an int field left at its Java default already reads as the loading
             * state.
             */
            public static final int EMPTY = 1;
            public static final int SUCCESS = 2;
            public static final int LOADING = 0;
            public static final int ERROR = -1;

        }
    }

    public final static class GUIDEACT {
        /**
         * FLAG_ACTIVITY_GUIDE is an int code, while SP_HAS_SHOW_GUIDE is a key name. The two are
         * used in different places and are not interchangeable.
         */
        public static final int FLAG_ACTIVITY_GUIDE = 999;
        public static final String SP_HAS_SHOW_GUIDE = "sp_has_show_guide";
    }

    public final static class Customization {
        public static final String SP_VERSION = "customization_version";
        /**
         * TAB_KEY ends with an underscore, so it reads as a prefix that needs something appended,
         * rather than a complete key on its own.
         */
        public static final String TAB_KEY = "customization_tab_";
        public static final String URL_FINISH = "finish.html";
        public static final String SP_IS_CUSTOMIZATION = "is_customization";
        public static final String INFO_KEY = "customization_info_key";
        public static final String REVIEW_KEY = "review_key";
    }

    public final static class LOGIN {
        /**
         * The login steps come in value groups: customization info is 2/3/4, server info is 5/6/7,
         * the customization package is 8/9/10, and policy loading is 12/13. Declaration order does
         * not follow these numbers, so go by the values.
         */
        public static final int ACTION_LOGIN_SUCCESS = 0;//登录成功
        public static final int ACTION_GOTO_INDICATOR = 1;
        public static final int ACTION_GET_CUSTOMIZATION_INFO = 2;
        public static final int ACTION_GET_CUSTOMIZATION_SUCCESS = 3;
        public static final int ACTION_LOADING_POLICY = 12;
        public static final int ACTION_LOADING_POLICY_ERROR = 13;
        public static final int ACTION_GET_CUSTOMIZATION_ERROR = 4;
        public static final int ACTION_GET_CUSTOMIZATION_PACKAGE = 8;
        public static final int ACTION_GET_CUSTOMIZATION_PACKAGE_SUCCESS = 9;
        public static final int ACTION_GET_CUSTOMIZATION_PACKAGE_ERROR = 10;
        public static final int ACTION_GET_SERVERINFO_SUCCESS = 6;
        public static final int ACTION_GET_SERVERINFO = 5;
        public static final int ACTION_GET_SERVERINFO_ERROR = 7;
        public static final int ACTION_LOGIN_ERROR = -1;//登录失败
        public static final int LOGIN_SUCCESS_WITHOUT_CHECK_CUSTOMIZATION = 11;//登录成功，不检查定制
        public static final int ACTION_WX_LOGIN = 14;//微信登录

    }

    public final static class Package {
        /**
         * The two META_TYPE values are the strings "1" and "2", not ints, so comparisons must use
         * equals rather than ==.
         */
        public static final String META_TYPE = "packageType";
        public static final String META_TYPE_NORMAL = "1";
        public static final String META_TYPE_SPECIAL = "2";
    }

    public final static class FILESHARE {
        /**
         * SHARE_EMAIL_LINK and SHARE_EMAIL_PASSWORD reuse 2 and 3 from SHARE_LINK and
         * SHARE_PASSWORD, so a value of 2 alone cannot say whether the email variant was meant.
         */
        public static final int SHARE_SIMPLE = 1;
        public static final int SHARE_LINK = 2;
        public static final int SHARE_PASSWORD = 3;
        public static final int SHARE_EMAIL_LINK = 2;
        public static final int SHARE_EMAIL_PASSWORD = 3;
        public static final int SHARE_MINI_PROGRAM = 4;
        public static final int SHARE_FOLDER = 5;
        public static final int FINISH_REQUEST_CODE = 666;
    }

    public final static class WX_ACTION {
        public static final int LOGIN = 2;
        public static final int SHARE = 1;
    }


    public final static class InterruptBy {
        /**
         * NULL (0) means no interruption, and USER (1) and NETWORK (2) name the cause.
         */
        public static final int NULL = 0;
        public static final int USER = 1;
        public static final int NETWORK = 2;//网络切换了，导致上传或者下载被中断
    }

    public final static class APPROVAL_TYPE {
        public static final int MY_APPROVAL = 0;//我发起的
        public static final int MY_CHECK_APPROVAL = 1;//我审批的
    }

    public final static class COPY_CUT {
        /**
         * NULL (0) is the idle state. A pending clipboard action is COPY (1) or CUT (2), and the
         * two differ in whether the source is removed.
         */
        public static final int NULL = 0;
        public static final int COPY = 1;//复制
        public static final int CUT = 2;//剪切
    }

    public final static class LocalDataGenerator {
        /**
         * ERROR is 0 and REFRESH is 1, so an int left at its default reads as ERROR.
         */
        public final static class WHY {
            public static final int REFRESH = 1;
            public static final int ERROR = 0;

        }
    }

    public final static class EVENT_ACTION {
        /**
         * Values 4 to 6 (file delete, folder create, folder delete) match the top-level
         * ACTION_DELETE_FILE, ACTION_CREATE_FOLDER and ACTION_DELELTE_FOLDER, but 3, 7 and 8 mean
         * different things in the two sets.
         */
        public static final int CREATE_FILE = 1;//新建文件
        public static final int UPDATE_FILE = 2;
        public static final int RESTORE_FILE = 3;//文件还原
        public static final int DEL_FILE = 4;
        public static final int CREATE_FOLDER = 5;
        public static final int DEL_FOLDER = 6;
        public static final int DEL_VERSION = 7;
        public static final int RESTORE_FOLDER = 8;
    }

    public final static class NoticeType {
        /**
         * The type code is held as the string "99", so it must be compared with equals.
         */
        public static final String Notice = "99";
    }

    public static final class CopyOrCutResultCode {
        /**
         * The result codes run 1 to 11 and are declared out of numeric order. There are two
         * success values, CopySuccess (3) and CutSuccess (11), and a partial one,
         * SuccessCopyDeleteFail (10).
         */
        public static final int FileNotExists = 1;//文件不存在
        public static final int CopySuccess = 3;//复制成功
        public static final int InvalidData = 5;//无效数据
        public static final int RootFolderNotExists = 4;//根目录不存在
        public static final int ExtensionNotAllowed = 6;//不允许的扩展名
        public static final int FolderNotExists = 7;//目录不存在
        public static final int FileAlreadyExistsInDestination = 8;//目标目录已存在此文件
        public static final int FileIsNotActive = 9;//文件未激活
        public static final int CutSuccess = 11;//剪切成功
        public static final int SuccessCopyDeleteFail = 10;//复制成功但删除失败
        public static final int Failure = 2;
        /**
         * Only three codes get their own message: FileNotExists (1),
         * FileAlreadyExistsInDestination (8) and FileIsNotActive (9). Every other int, including
         * the success codes, InvalidData and any unknown number, falls to the default generic
         * operation-failed text. For example, getMsg(8) returns the "already exists in target"
         * text, and getMsg(3) returns the default.
         */
        public static final String getMsg(int result) {
            String ret;
            switch (result) {
                case FileNotExists:
                    ret = "操作文件不存在";
                    break;
                case FileAlreadyExistsInDestination:
                    ret = "目标目录已存在此文件";
                    break;
                case FileIsNotActive:
                    ret = "操作文件已被删除";
                    break;
                default:
                    ret = "操作失败";
                    break;
            }
            return ret;
        }
    }

    public static final class DropMenuAction {
        /**
         * The values run 1 to 13 with no gaps, but they are declared out of order. FILE_RECOVERY
         * is 7 and FOLDER_RECOVERY is 6, so file and folder actions do not alternate in a fixed
         * pattern.
         */
        public static final int FILE_REVIEW = 1;
        public static final int FOLDER_OFFLINE = 2;
        public static final int FILE_OFFLINE = 3;
        public static final int FOLDER_UNOFFLINE = 4;
        public static final int FILE_RECOVERY = 7;
        public static final int FILE_UNOFFLINE = 5;
        public static final int FOLDER_RECOVERY = 6;
        public static final int FOLDER_SHARE = 13;
        public static final int FILE_DELETE = 10;//文件的回收站是删除彻底
        public static final int FOLDER_DELETE = 11;//文件夹的回收站是删除彻底
        public static final int FILE_SHARE = 8;
        public static final int FILE_HISTORY = 9;
        public static final int MORE = 12;
    }

    public final static class DecrypedFileStatu {
        /**
         * NOT_EXIST (-1) is the only negative. EXIST_WITHOUT_SIZE is 0 and EXIST_WITH_SIZE is 1,
         * so a check for "exists" must test >= 0, not > 0.
         */
        public static final int NOT_EXIST = -1;
        public static final int EXIST_WITH_SIZE = 1;
        public static final int EXIST_WITHOUT_SIZE = 0;

    }

    public static final class Message {

        /**
         * The file and folder message types are 1 to 6, while REVIEW, DEIVCE and MEETING step by
         * 100s. JG_NOTIFYCOUNT and JG_NOTIFY_JUMP are a separate pair that reuses 0 and 1.
         */
        public static final int TYPE_CREATE_FILE = 1;
        public static final int TYPE_UPDATE_FILE = 2;
        public static final int TYPE_SHARE_FILE = 3;
        public static final int TYPE_SHARE_FOLDER = 4;
        public static final int TYPE_UNSHARE_FOLDER = 5;
        public static final int TYPE_DELETE_FILE = 6;
        public static final int TYPE_REVIEW = 100;
        public static final int TYPE_DEIVCE = 200;
        public static final int TYPE_MEETING = 300;

        public static final int JG_NOTIFYCOUNT = 0;
        public static final int JG_NOTIFY_JUMP = 1;
    }


    public static final class SetUp {
        /**
         * ACTION_NULL and NONE are both 0, and ACTION_CLEARCACHE and NOTIFY_FINISH are both 1.
         * These are two vocabularies sharing numbers inside one class.
         */
        public static final int ACTION_NULL = 0;
        public static final int ACTION_CLEARCACHE = 1;
        public static final int ACTION_LOGOUT = 2;
        public static final int NONE = 0;
        public static final int NOTIFY_FINISH = 1;
        public static final int REQUEST_CODE = 0x44d;
    }

    public static final class UPLOADCONTROLLER {
        /**
         * DATA_NO_CHANGE is 0. The two change kinds, status change (1) and addition (2), are
         * distinct values, not bit flags.
         */
        public static final int DATA_NO_CHANGE = 0;
        public static final int DATA_CHANGE_TYPE_STATU = 1;
        public static final int DATA_CHANGE_TYPE_ADD = 2;
    }

    public static class SHARE_TYPE {
        /**
         * NO_SHARE is 0, so an int share type left at its Java default reads as the owner's own
         * unshared file.
         */
        public static final int NO_SHARE = 0;//默认值本人文件不分享
        public static final int BY_OTHERS = 1;//别人分享得到的文件
        public static final int BY_SELF = 2;//自己分享
    }


    public final static class SELECTOR {
        /**
         * NULL (0) means nothing is selected, and FOLDER (1) and FILE (2) name the kind of item
         * chosen.
         */
        public static final int NULL = 0;
        public static final int FOLDER = 1;
        public static final int FILE = 2;
    }


    public static class SP_LOGIN {
        /**
         * Two separate key names, so that the login email and the login account are stored under
         * different keys.
         */
        public static final String EMAIL = "login_email";//登录邮件
        public static final String USER = "login_user";//登录账号
    }

    public static class SP_SETTING {
        /**
         * The first five keys hold server addresses and assets. Their values match the ServerProp
         * TYPE_WEB, TYPE_REQUEST, TYPE_FILE, TYPE_LOGO and TYPE_BG entries by meaning only, since
         * nothing here links the two classes.
         */
        public static final String WEB = "web_url";
        public static final String REQUEST_URL = "server_url";
        public static final String FILE_URL = "file_url";
        public static final String LOGO = "logo_url";
        public static final String LOGIN_BG = "login_bg";

        public static final String IS_NOTICE_OPEN = "is_notice_open";
        public static final String IS_PASSWORD = "is_protect_password";
        /**
         * The key's value is the string "paswwrod_error_num". Whatever reads or writes the stored
         * count must use this exact text.
         */
        public static final String PASSWORD_ERROR_NUM = "paswwrod_error_num";
        public static final String PASSWORD_VALUE = "local_password";

        public static final String OFFLINE = "setting_offline";//离线
        public static final String SHARE = "setting_share";//分享
        public static final String LAST_CHECK_EVENTS = "last_check_events";
        public static final String LAST_MSG_EVENTS = "last_msg_events";//新消息界面的初始偏移量

        public static final String IS_ALLOW_UPLOAD_ONLY_IN_WIFI = "allow_upload_only_in_wifi";
        public static final String Sync_Stategy = "sync_strategy";

    }

    public static final class PopItem {

        /**
         * Several menu groups share numbers in this one class. ACTION_UPLOADER and ACTION_CUT are
         * both 3, ACTION_READED and ACTION_ARCHIVED are both 14, ACTION_SPACE_* and PACKAGE_*
         * reuse 1 to 3, and MSG_* and MENU_* start again at 1. A value has meaning only together
         * with the menu it came from.
         */
        public static final int ACTION_SHARE = 1;
        public static final int ACTION_OFFLINE = 2;
        public static final int ACTION_VISITOR = 1;
        public static final int ACTION_EDITOR = 2;
        public static final int ACTION_UPLOADER = 3;
        public static final int ACTION_CUT = 3;
        public static final int ACTION_COPY = 4;
        public static final int ACTION_RENAME = 5;
        public static final int ACTION_HISTORY = 6;
        public static final int ACTION_DEL = 7;
        public static final int ACTION_RESTORE = 8;
        public static final int ACTION_SET_SHORTCUT = 9;
        public static final int ACTION_CANCEL_SHORTCUT = 10;
        public static final int ACTION_OPENT = 11;
        public static final int ACTION_SHARE_LINKS = 13;
        public static final int ACTION_REVIEW = 12;
        public static final int ACTION_READED = 14;
        public static final int ACTION_ARCHIVED = 14;
        public static final int ACTION_LABLE = 15;
        public static final int ACTION_SECRET = 17;
        public static final int ACTION_OUTLINK = 18;
        public static final int ACTION_INFO = 19;
        public static final int ACTION_CHECK = 20;

        /**
         * The CREATE_* codes start at 101, which keeps them clear of the 1 to 20 action range
         * above.
         */
        public static final int CREATE_FOLDER = 101;
        public static final int CREATE_WORD = 102;
        public static final int CREATE_EXCEL = 103;
        public static final int CREATE_PPT = 104;

        public static final int MSG_ALL = 1;
        public static final int MSG_UNREADED = 2;
        public static final int MSG_FILE = 3;
        public static final int MSG_FOLDER = 4;
        public static final int MSG_MARK_ALL_READED = 5;

        public static final int ACTION_SPACE_DELETE = 2;
        public static final int ACTION_SPACE_USER_MANAGER = 3;
        public static final int ACTION_SPACE_CREATE = 1;
        public static final int PACKAGE_MANAGER = 1;
        public static final int PACKAGE_DELETE = 2;


        public static final int ACTION_EDIT = 16;

        public static final int MENU_MUTIPLE = 1;
        public static final int MENU_SHOW_DELETE = 2;
        public static final int MENU_FILTER = 3;
    }

    public static class PasswordGuesture {
        /**
         * Four distinct actions, 1 to 4, for checking, setting, cancelling and resetting the
         * gesture password.
         */
        public static final int ACTION_CHECK = 1;
        public static final int ACTION_SET = 2;
        public static final int ACTION_CANCEL = 3;
        public static final int ACTION_RESET = 4;
    }

    public static final class PopFilter {
        /**
         * MUTIPLE, SELECTOR and DELETE (1 to 3) mirror the order of PopItem.MENU_MUTIPLE,
         * MENU_SHOW_DELETE and MENU_FILTER only in their first value.
         */
        public static final int MUTIPLE = 1;
        public static final int SELECTOR = 2;
        public static final int DELETE = 3;

    }

    public static final class MutipleAction {
        /**
         * Batch actions are numbered 1 to 4, with offline and un-offline first and delete and
         * restore after.
         */
        public static final int OFFLINE = 1;
        public static final int UNOFFLINE = 2;
        public static final int DEL = 3;
        public static final int RESTORE = 4;
    }

    //----------------------------------Intent-----------------------


    public static final String EXTRA_WITH_REMOVE = "remove";

    /**
     * Intent extra key names. EXTRA_KEY_DATA shares its text "data" with BROADCAST.DATA, and
     * EXTRA_KEY_ID is "_id", not "id".
     */
    public static final String EXTRA_KEY_DATA = "data";
    public static final String EXTRA_KEY_CALL_JS = "call_js";
    public static final String EXTRA_KEY_FILEID = "file_id";
    public static final String EXTRA_KEY_ID = "_id";
    public static final String EXTRA_KEY_DAY = "day";
    public static final String EXTRA_KEY_FILENAME = "file_name";
    public static final String EXTRA_KEY_FILEPATH = "file_path";
    public static final String EXTRA_KEY_FILEPATHS = "file_paths";
    public static final String EXTRA_KEY_BITMAP = "bitmap";
    public static final String EXTRA_KEY_FOLDERID = "folder_id";
    public static final String EXTRA_KEY_WITH_NOTIFY = "with_notify";
    public static final String EXTRA_KEY_IS_INITIALNIZATION = "is_initial";
    public static final String EXTRA_KEY_ROOTFOLDERID = "root_folder";
    public static final String EXTRA_KEY_TREEID = "tree_id";
    public static final String EXTRA_KEY_ISROOT = "is_root";
    public static final String EXTRA_KEY_TITLE = "title";
    public static final String EXTRA_KEY_URL = "url";
    public static final String EXTRA_KEY_EMAILS = "emails";
    public static final String EXTRA_KEY_WHY = "why";
    public static final String EXTRA_KEY_GUIDE_INIT_TOP = "init_top";
    public static final String EXTRA_KEY_PASSWORD = "password";
    public static final String EXTRA_KEY_SHARE_TYPE = "share_type";
    public static final String EXTRA_KEY_ACTION = "action";
    public static final String EXTRA_UPLOAD_DATA = "upload_data";
    public static final String EXTRA_KEY_CANDOWNLOAD = "can_download";
    public static final String EXTRA_KEY_CANEDIT = "can_edit";
    public static final String EXTRA_KEY_CANUPLOAD = "can_upload";
    public static final String EXTRA_KEY_DATAS = "list_datas";
    public static final String EXTRA_KEY_MESSAGE = "message";
    public static final String EXTRA_KEY_LIST_CONTACTORS = "contactors";
    public static final String EXTRA_KEY_SLECTED_CONTACTORS = "contactors_selected";
    public static final String EXTRA_KEY_MUTIPLE_CHOOSE = "mutiple_choose";
    public static final String EXTRA_KEY_MODE = "mode";
    public static final String EXTRA_KEY_RETURN = "can_return";
    public static final String PREVIEW_FILE_PATH = "preview_path";
    public static final String INDICATOR_INDEX = "index";
    public static final String EXTRA_KEY_JS_NAME = "js_name";
    public static final String EXTRA_KEY_PARAM = "param";
    public static final String EXTRA_KEY_CAN_CHOOSE_SPACE = "can_shoose_space";
    public static final String EXTRA_KEY_SPACE = "space";

    // 操作
    public static final int ACTION_CREATE_FILE = 1;
    /**
     * Together with ACTION_CREATE_FILE (1) above, this set uses 1, 2 and 4 to 8, with no 3.
     * REFRESH_COMPLATE also equals 1 but belongs to a different meaning.
     */
    public static final int ACTION_UPDATE_FILE = 2;
    public static final int ACTION_DELETE_FILE = 4;
    public static final int ACTION_CREATE_FOLDER = 5;
    public static final int ACTION_DELELTE_FOLDER = 6;
    public static final int ACTION_DEL = 7;
    public static final int ACTION_VIEW_FOLDER = 8;
    public static final int REFRESH_COMPLATE = 1;
//    -------------------------------------fileTYPE--------------------

    public static final String FILE_TYPE_FILE = "file";
    /**
     * The string forms "file" and "folder" are separate from the int FILETYPE codes.
     * FOLDER_STATU_DELETE (4) differs from FILE_STATU_DELETED (3), so deleted files and folders
     * carry different numbers.
     */
    public static final String FILE_TYPE_FOLDER = "folder";
    public static final int FOLDER_STATU_DELETE = 4;
    // fileStatu
    public static final int FILE_STATU_NORMAL = 1;
    /**
     * The file states are 1 to 3. A file state of 0 matches none of them, which is the value an
     * unset int field would hold.
     */
    public static final int FILE_STATU_RECOVERY = 2;
    public static final int FILE_STATU_DELETED = 3;

    public static final int MAX_SHARE_CHART_NUM = 200;

    //界面效果
    public static final long MIN_CLICK_TIME = 1000L;
    /**
     * These timing limits sit alongside MIN_CLICK_TIME (1000L). They are long literals in the same
     * unit as each other, so they can be added or compared directly.
     */
    public static final long MIN_REQUEST_TIME = 500L;
    public static final long MIN_UI_VALIDATE_TIME = 100L;
    /**
     * MIN_GUESTURE_DISTANCE and MIN_GUESTURE_LISTVIEW_DISTANCE are both 30, while the drag
     * thresholds rise to 100 and then 150, so a flip needs a longer drag than a plain drag.
     */
    public static final int MIN_GUESTURE_DISTANCE = 30;
    public static final int MIN_GUESTURE_DRAG_DISTANCE = 100;
    public static final int MIN_GUESTURE_DRAG_FLIP = 150;
    public static final int MIN_GUESTURE_LISTVIEW_DISTANCE = 30;

    public static final String POLARIS_PREFIX = "polaris";

//------------------------------文件同步-----------------------------------------------------
    public static final String SYNCH_DIR_NAME = "zcyx_synchronize";

//--------------------------------wxapi-----------------------------------------------------

    public final static String WX_LOGIN_STATE = "bbcloud";//微信登录唯一标志符


}
