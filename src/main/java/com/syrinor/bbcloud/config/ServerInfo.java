/*
 * Holds the server base addresses and the request paths that the rest of the app joins to them.
 * Each of the three getters resolves its base address in the same order: the cached static field,
 * then the value stored through SpUtil, then a built-in default, and it writes the result back
 * into the public field. The path constants carry no host and use {name} placeholders that callers
 * must fill in before sending. resetAllUrl puts two of the bases back to their defaults and clears
 * LOGO, so the next getter call skips the stored preference for those two.
 */
package com.syrinor.bbcloud.config;

import android.text.TextUtils;

import com.syrinor.bbcloud.utils.SpUtil;

public class ServerInfo {
    /**
     * Built-in base addresses, used only as the last fallback in the getters and as the values
     * resetAllUrl restores.
     */
    private static String DEFAULT_REQUEST_URL = "https://rest.filehub.example";
    private static String DEFAULT_UPLOAD_URL = "https://storage.filehub.example";
    private static String DEFAULT_WEB_URL = "https://web.filehub.example";
    /**
     * Current base addresses, which start empty and are filled on the first getter call. Because
     * they are public and writable, other code can set them directly, and any non-empty value is
     * returned as it is without reading preferences again.
     */
    public static String REQUEST_URL = "";
    public static String FILE_URL = "";
    public static String WEB_URL = "";
    /**
     * An absolute address, unlike the relative paths below, so it is used without a base in front
     * of it.
     */
    public static final String GET_SERVER_URL = "https://api.filehub.example/api/Ip";
    /**
     * Relative paths begin with a slash and are joined to a base address; any {name} segment must
     * be replaced by a real id before the request is sent.
     */
    public static final String LOGIN = "/api/Client/Create";
    public static final String GET_USER_INFO = "/api/Account/GetUserProfile";
    public static final String SESSION_KEY = "/api/SessionKey/Get?shortToken=false";
    public static final String GET_RECORD_LIST = "/api/User/GetNewsFeedSet";
    public static final String MESSAGE_LIST = "/api/Review/GetReviewEventByUserId";
    /**
     * Paths that end in a slash expect an id or a further segment appended directly after them.
     */
    public static final String GET_STORAGE_URL = "/api/Storages/Upload/";
    public static final String QUICK_UPLOAD = "/api/Storages/Upload/Check/";
    public static final String FILE_UPLOAD = "/api/file";
    public static final String CREATE_FOLDER = "/api/folders/";
    public static final String CREATE_ROOT_FOLDER = "/api/RootFolder/Create";
    public static final String CREATE_FILE_COMMENT = "/api/Comment/{rootfolderId}/file/{fileId}";
    /**
     * Ends with "?", so the query parameters are appended straight after it with no separator.
     */
    public static final String DOWNLOAD_URL = "/api/File/GetDownloadUrl?";
    /**
     * A bare query string with no leading "?", holding the placeholders {Filename}, {dir} and
     * {folderId}. The dirId value joins the last two with a hyphen, so dir 2 and folderId 15 give
     * "dirId=2-15".
     */
    public static final String UPLOAD_FILE_EXTENTION = "Filename={Filename}&dirId={dir}-{folderId}&source=flashUploader&dataStorageUrl=&Etag=81baa6a0-cca6-6e44-0ebf-684711c8d833-1460360062248&ChunkSize=5242880";
    public static final String GET_RECENT_USER_LIST = "/api/Recently/1/contact?numeral=20";
    public static final String GET_FILE_ATTR_INFO = "/api/File/{rootFolderId}/file/{fileId}";
    public static final String DEL_ROOT_FOLDER = "/api/rootfolder";
    public static final String GET_USER_LIST = "/api/Company/GetUserList";
    public static final String GET_DEPARTMENTS = "/api/Department/Company/List?include=children";
    public static final String GET_DEPARTMENT_BY_ID = "/api/Department/";
    public static final String SHARE_FILE = "/api/fileurl/";
    public static final String GET_SHARE_FILE_LIST = "/api/FileUrl/GetFileLinkList?valid=true";
    public static final String DEL_SHARE_FILE = "/api/FileUrl/Remove/";
    public static final String SEARCH = "/api/search/folderfile";
    public static final String SEARCH_TAG = "/api/File/tag/search/pager";
    public static final String FILE_TAG = "/api/File/{rootFolderId}/file/{fileId}/version/{fileVersionId}/tag";
    public static final String RECENT_TAG = "/api/File/recently/tags/{range}";
    public static final String COPY_CUT_FILE = "/api/Copy/Files/from/{from_tree}/{from_id}/to/{to_tree}/{to_id}";
    public static final String COPY_CUT_FOLDER = "/api/Copy/Folders/from/{from_tree}/{from_id}/to/{to_tree}/{to_id}";
    /**
     * Begins with "?" so it can follow a copy path that has no query of its own, which turns the
     * copy into a cut-and-paste.
     */
    public static final String COPY_CUT_SUBFIX = "?operation=cut-paste";
    public static final String DEL_FOLDER = "/api/folder/";
    public static final String DEL_FILE = "/api/file/";
    public static final String GET_MEDIA_URL = "/api/FileUrl/GetFileUrlPreview?rootFolderId={rootFolderId}&fileVersionId=0&fileId={fileId}";
    public static final String COMPANY_SETTING = "/api/CompanySet";
    public static final String SEND_EMAIL = "/api/fileurl/email/";
    public static final String GET_PERMISSION = "/api/RootFolder/Permission/{rootFolderId}/Folder/{folderId}/File/0";
    public static final String RECENT_USE = "/api/Recently/file";
    public static final String GET_FOLDER_LINKS = "/api/FolderUrl/Link/RootFolder/{treeId}/Folder/{folderId}";
    public static final String GEN_FOLDER_LINK = "/api/FolderUrl/{rootFolderId}/folder/{folderId}/send";
    public static final String DELETE_FOLDER_LINK = "/api/FolderUrl/Remove/";
    public static final String SHORT_CUT = "/api/Shortcut/ShortcutFolder";
    /**
     * The redirect_url in this query is the same text as AD_REDIRECT_URL, so a redirect to that
     * address carries the token right after "token=".
     */
    public static final String AD_LOGIN = "/saml/login?client_type=android&redirect_url=http://127.0.0.1/?token=";
    public static final String AD_REDIRECT_URL = "http://127.0.0.1/?token=";
    public static final String REGISTER = "/register";
    public static final String FORGET_PASSWORD = "/forget";
    public static final String PRIVATE_INFO = "http://www.filehub.example/serviceagreement.htm";
    public static final String WEBSITE = "http://www.filehub.example";
    /**
     * Query suffixes that begin with "?", so each one is appended to a path that has no query yet.
     */
    public static final String FOLDER_ACTIVE = "?include=active,shortcut";
    public static final String FOLDER_ALL = "?include=active,deleted,shortcut";
    public static final String FILE_ARCHIVED = "?include=filed";
    public static final String SUB_FOLDERS = "/api/folders/list/";
    public static final String UPDATE_NAME = "/api/Account/AppUpdateUserProfile";
    public static final String UPDATE_PASSWORD = "/api/Account/AppUpdatePassword";
    /**
     * Holds the same path as DELETE_FOLDER_LINK.
     */
    public static final String DEL_FOLDER_LINK = "/api/FolderUrl/Remove/";
    public static final String UPDATE_SPACE_HEAD = "/api/Space/SpaceAvatar/";
    public static final String SPACE_LIST = "/api/Space/{userId}/List?type=";
    public static final String GET_SPACE_ICONS = "/api/Space/Avatars";
    public static final String SPACE_CREATE = "/api/Space/";
    public static final String SPACE_MEMBER = "/api/Space/{id}/Holders";
    public static final String SPACE_MEMBER_MANAGER = "/api/Space/{id}/Holder";
    public static final String SPACE_ROOT_FOLDER_LIST = "/api/RootFolder/Space/{spaceId}";
    public static final String ROOT_FOLDER_LIST = "/api/RootFolder/List";
    public static final String GET_ARCHIVED_SPACE = "/api/Space/Archive";
    public static final String GET_ARCHIVED_ROOTFOLDER = "/api/RootFolder/Archive/{spaceId}";
    public static final String REQ_ARCHIVE = "/api/Folder/archive";
    public static final String GET_GROUP = "/api/Group/GetGroupList";
    public static final String NOTICE = "/api/Notice/Receive/Pager?pageindex=1&pagesize=20";
    public static final String NOTICE_DETAIL_URL = "/api/Notice/";
    public static final String DELETE_NOTICE = "/api/Notice/Receive/";
    public static final String WX_BIND = "/api/Account/BindWechat";
    public static final String WX_UNBIND = "/api/Account/WechatUnbundling";
    public static final String SHARE_FOLDER = "/api/shareholder/";
    public static final String CANCEL_FOLDER_SHARE = "/api/Shareholder/RootFolder/{rootFolderId}/Folder/{folderId}";
    public static final String EVENTS = "/api/rootfolderevent/listv2";
    /**
     * Holds the same path as EVENTS.
     */
    public static final String GET_MSG_BY_ID = "/api/rootfolderevent/listv2";
    public static final String UPLOAD_HEAD_URL = "/api/file/uploadavatar";
    public static final String GET_HEAD_URL = "/api/File/GetAvatarDownloadUrl?userId={userid}&TreeId=0&PackageId=0";
    public static final String GET_MY_APPROVAL = "/api/WorkFlowForm/MySendWorkFlow";
    public static final String GET_MY_CHECK_APPROVAL = "/api/WorkFlowForm/MyAttendWorkFlow";
    public static final String CHECK_APPROVAL = "/api/WorkFlowTask/UpdateTask";
    public static final String CANCEL_APPROVAL = "/api/WorkFlowForm/WorkFlowForm/Cancel/";
    public static final String GET_APPROVAL_TYPE = "/api/WorkFlow/WorkFlow/GetByCompanyId/";
    public static final String SUBMIT_APPROVAL = "/api/WorkFlowForm/WorkFlowForm";
    public static final String GET_APPROVAL_DETAIL = "/api/WorkFlowForm/WorkFlowForm/Detail/";
    public static final String SUGGESTION = "/api/Suggestion";
    public static final String GET_SUGGESTION_BY_USER = "/api/Suggestion/GetByUser";
    public static final String GET_MY_REVIEW = "/api/Comment/review/MySendReview";
    public static final String GET_MY_CHECK_REVIEW = "/api/Comment/review/MyParticipateReview";
    public static final String GET_FILE_COMMENTS = "/api/Comment/review/Detail/";
    public static final String GET_FILE_SHARE_LINKS = "/api/FileUrl/Link/RootFolder/{treeId}/File/{fileId}";
    public static final String END_COMMENTS = "/api/Comment/review/CompleteReview/";
    public static final String APPROVAL_REVIEW = "/api/Comment/review/file/review";
    public static final String POLICY = "/api/policy";
    /**
     * Unlike the neighbouring paths, these two are not final, so code elsewhere can replace them
     * at run time.
     */
    public static String FILE_RESTRICT = "/api/CompanySettings/SecurityLevel";
    public static String IP_RESTRICT = "/api/CompanySettings/IpRestriction";
    public static final String SHARE_FOLDER_FILTER = "/api/Shareholder/Filter/{rootFolderId}/{folderId}";
    public static final String GET_ROOTFOLDER_ATTR_INFO = "/api/Folder/{rootFolderId}/folder/{folderId}";
    public static final String DELETE_FILE_COMMENTS = "/api/Comment/{commentId}";
    public static final String GET_ROOT_FOLDER_PERMISSION = "/api/RootFolder/Permission/{rootFolderId}/File/{fileId}";
    public static final String SET_FILE_SECURITY_LEVEL = "/api/File/{rootFolderId}/file/{fileId}/security/{fileSecurityLevelId}";
    public static final String GET_SECURITY_LEVELS = "/api/FileSecurityLevel/List/RootFolder/";
    public static final String GET_PACKAGES = "/api/v2/packagefile/files/share";
    public static final String GET_PACKAGES_BY_OTHERS = "/api/v2/packagefile/files/shareToMe?wxTypeId=0";
    public static final String GET_PACKAGE_FILES = "/api/v2/packagefile/get?include=files;children;childrenfiles;holders;fileurls";
    public static final String CREATE_PACKAGE = "/api/v2/packagefile/create";
    public static final String GET_COMMENTS = "/api/v2/packagefile/{packageID}/1/comment/list";
    public static final String CREATE_COMMENT = "/api/v2/packagefile/{packageID}/1/comment/create";
    public static final String DELETE_PACKAGE = "/api/v2/packagefile/delete";
    public static final String UPDATE_PACKAGE = "/api/v2/packagefile/update";
    public static final String DEL_COMMENT = "/api/v2/packagefile/{packageID}/1/comment/delete";
    public static final String WX_LOGIN = "/api/wxLogin/New/WebWxLogin/{code}/{state}/{wxTypeId}";
    public static final String CUSTOMIZATION = "/api/companysettings/customization";
    /**
     * Writable values that start empty; resetAllUrl clears LOGO but leaves LOGIN_BG unchanged.
     */
    public static String LOGO = "";
    public static String LOGIN_BG = "";

    public static String getRequestUrl() {
        // TextUtils.isEmpty is true for both null and "", so a field set to null also falls
        // through to the stored preference.
        REQUEST_URL = TextUtils.isEmpty(REQUEST_URL) ? SpUtil.readString("server_url", "") : REQUEST_URL;
        // This second check covers the case where the preference is missing or empty, so the
        // method never returns an empty string.
        REQUEST_URL = TextUtils.isEmpty(REQUEST_URL) ? DEFAULT_REQUEST_URL : REQUEST_URL;
        return REQUEST_URL;
    }

    /**
     * Follows the same lookup order as getRequestUrl, using the "file_url" preference key and the
     * FILE_URL field.
     */
    public static String getUploadUrl() {
        FILE_URL = TextUtils.isEmpty(FILE_URL) ? SpUtil.readString("file_url", "") : FILE_URL;
        FILE_URL = TextUtils.isEmpty(FILE_URL) ? DEFAULT_UPLOAD_URL : FILE_URL;
        return FILE_URL;
    }

    /**
     * Follows the same lookup order, using the "web_url" preference key and the WEB_URL field.
     */
    public static String getWebUrl() {
        WEB_URL = TextUtils.isEmpty(WEB_URL) ? SpUtil.readString("web_url", "") : WEB_URL;
        WEB_URL = TextUtils.isEmpty(WEB_URL) ? DEFAULT_WEB_URL : WEB_URL;
        return WEB_URL;
    }

    /**
     * Sets the request and upload bases to their defaults and clears LOGO. Because the defaults
     * are non-empty, later getter calls return them and no longer read the stored "server_url" or
     * "file_url" until those fields are emptied again. WEB_URL and LOGIN_BG keep their current
     * values.
     */
    public static void resetAllUrl() {
        REQUEST_URL = DEFAULT_REQUEST_URL;
        FILE_URL = DEFAULT_UPLOAD_URL;
        LOGO = "";
    }
}
