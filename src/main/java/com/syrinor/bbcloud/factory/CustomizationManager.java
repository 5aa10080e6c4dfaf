/*
 * Holds the app's server-driven customization: bottom tabs, message options, theme colour and a
 * downloaded HTML package. The parsed CustomizationInfos is cached in a lazily created singleton
 * and mirrored as JSON in SpUtil, with a built-in five-tab default when nothing is stored.
 * saveCustomizationInfos records the version, the JSON and local page paths, which getLocalTabUrl
 * and getReviewUrl turn into file URLs under the unzipped package folder. downloadPackageInfo
 * fetches and unpacks that package on a background thread, and checkLocalCustomizationValidate
 * tests that its dist/index.html exists.
 */
package com.syrinor.bbcloud.factory;

import android.graphics.Color;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.syrinor.bbcloud.model.CustomizationInfos;
import com.syrinor.bbcloud.net.RawHttpUtil;
import com.syrinor.bbcloud.net.RawProgressCallBack;
import com.syrinor.bbcloud.utils.FileUtil;
import com.syrinor.bbcloud.utils.LogUtil;
import com.syrinor.bbcloud.utils.SpUtil;
import com.syrinor.bbcloud.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class CustomizationManager {
    private static CustomizationManager mInstance = null;
    private CustomizationInfos mInfos;
    public static final int CUSTOMIZATION_TAB_ID = 6;//客制化tab页id
    /**
     * Fallback JSON: five bottom buttons with ids 1, 5, 2, 3, 4 in display order, each with
     * ActionType equal to its Id, and no Color or MessageOptions keys.
     */
    private final String DEFAULT_TABS = "{\"MobileCustomization\":" +
            "{\"BottomButtons\": [" +
            "{\"Id\": 1,\"Text\": \"文件\",\"ImageUrl\": \"http://\",\"SourceUrl\": \"http://\",\"ActionType\": 1},"
            + "{\"Id\": 5,\"Text\": \"消息\",\"ImageUrl\": \"http://\",\"SourceUrl\": \"http://\",\"ActionType\": 5}," +
            "{\"Id\": 2,\"Text\": \"常用\",\"ImageUrl\": \"http://\",\"SourceUrl\": \"http://\",\"ActionType\": 2}," +
            "{\"Id\": 3,\"Text\": \"传输\",\"ImageUrl\": \"http://\",\"SourceUrl\": \"http://\",\"ActionType\": 3}," +
            "{\"Id\": 4,\"Text\": \"更多\",\"ImageUrl\": \"http://\",\"SourceUrl\": \"http://\",\"ActionType\": 4} " +
            "],\"DownloadUrl\": \"\"}}";

    private CustomizationManager() {
    }

    public static synchronized CustomizationManager getInstance() {
        if (mInstance == null) {
            mInstance = new CustomizationManager();
        }

        return mInstance;
    }

    /**
     * Only the first call after start or clean() parses anything; later calls return the cache and
     * ignore sources. A non-empty sources is persisted before parsing, while an empty one falls
     * back to the stored JSON and then to DEFAULT_TABS.
     */
    public synchronized CustomizationInfos getCustomizationInfos(String sources) {
        if (mInfos == null) {
            if (!TextUtils.isEmpty(sources)) {
                SpUtil.saveString("customization_info_key", sources);
            } else {
                sources = SpUtil.readString("customization_info_key", "");
            }
            if (TextUtils.isEmpty(sources)) {
                sources = DEFAULT_TABS;
            }
            Gson gson = new Gson();
            mInfos = gson.fromJson(sources, CustomizationInfos.class);
        }
        // If parsing yields null the cache stays empty and each call throws here instead of
        // handing null to getTabs and the other getters.
        if (mInfos == null) {
            throw new NullPointerException("invalidate tab json str");
        }
        return mInfos;
    }

    public List<CustomizationInfos.Tab> getTabs() {
        return getCustomizationInfos("").MobileCustomization.BottomButtons;
    }

    public List<CustomizationInfos.MsgOption> getMsgOptions() {
        return getCustomizationInfos("").MobileCustomization.MessageOptions;
    }

    /**
     * The stored value is a relative path saved by saveCustomizationInfos; with nothing stored the
     * result is the package folder URL ending in a slash.
     */
    public String getLocalTabUrl(int tabId) {
        String ret = SpUtil.readString("customization_tab_" + tabId, "");
        return getLocalUrl(ret);
    }

    public String getReviewUrl() {
        String ret = SpUtil.readString("review_key", "");
        return getLocalUrl(ret);
    }

    public boolean isCustomizationUser() {
        return SpUtil.readBoolean("is_customization", false);
    }

    public void saveCustomizationUser(boolean isCustomization) {
        SpUtil.saveBoolean("is_customization", isCustomization);
    }

    public String getCustomizationVersion() {
        return SpUtil.readString("customization_version", "");
    }

    public void resetCustomizationVersion() {
        SpUtil.saveString("customization_version", "");
    }

    /**
     * Uses the cached customization colour, defaulting to #5ca7e7 when it is empty;
     * Color.parseColor throws IllegalArgumentException for a value it cannot parse.
     */
    public int getColor() {
        CustomizationInfos infos = getCustomizationInfos("");
        String colorText="";
        if (infos==null) {
            colorText="";
        }else{
            colorText=infos.MobileCustomization.Color;
        }
        if (TextUtils.isEmpty(colorText)) {
            colorText="#5ca7e7";
        }
        return Color.parseColor(colorText);
    }

    public void saveCustomizationVersion(String version) {
        SpUtil.saveString("customization_version", version);
    }

    /**
     * Clears the cache and the stored JSON, so the next lookup parses DEFAULT_TABS unless fresh
     * sources are passed; version, tab paths and review path stay stored.
     */
    public void clean() {
        mInfos = null;
        SpUtil.saveString("customization_info_key", "");
    }

    /**
     * Replaces the cache directly, and the toString() output is stored as the JSON a later
     * getCustomizationInfos parses after clean or restart. MiddleButtons needs at least one entry,
     * whose SourceUrl becomes the review path; tab paths are stored only for ActionType 0 tabs,
     * keyed by tab id.
     */
    public void saveCustomizationInfos(CustomizationInfos infos) {
        mInfos = infos;
        saveCustomizationVersion(infos.MobileCustomization.Version);

        SpUtil.saveString("customization_info_key", infos.toString());
        for (CustomizationInfos.Tab tab : infos.MobileCustomization.BottomButtons) {
            if (tab.ActionType == 0) {//如果是客制化的tab点，根据id来存储本地存储地址
                SpUtil.saveString("customization_tab_" + tab.Id, tab.SourceUrl);
            }
        }
        SpUtil.saveString("review_key", infos.MobileCustomization.MiddleButtons.get(0).SourceUrl);
    }

    /**
     * Compares ignoring case, so an empty stored version makes any non-empty version count as an
     * update.
     */
    public boolean canUpdate(String version) {
        return !getCustomizationVersion().equalsIgnoreCase(version);
    }

    /**
     * The callback runs on this worker thread, not the UI thread.
     */
    public void downloadPackageInfo(final String url, final RawProgressCallBack callback) {

        new Thread() {
            @Override
            public void run() {
                // The file keeps the URL's last segment: a URL ending in /pkg/a.zip downloads to
                // a.zip inside the zcyx_temp cache folder.
                String localPath = FileUtil.getCacheDir("zcyx_temp") + "/" + url.substring(url.lastIndexOf("/") + 1);
                boolean ret = RawHttpUtil.getInstance().downloadFile(url, localPath, 0L, callback, false, false);
                if (ret) {
                    String unzipDir = FileUtil.getCacheDir("zcyx_customization").getAbsolutePath();
                    // Entries are checked before the old package is wiped, so a rejected archive
                    // leaves the current package in place.
                    ret = entriesStayInFolder(localPath, unzipDir);
                    if (ret) {
                        // Emptied first so files from an older package do not remain beside the
                        // new one.
                        Utils.cleanFileInFolder(new File(unzipDir));
                        ret = FileUtil.Unzip(localPath, unzipDir);
                    }
                    if (callback != null) {
                        if (ret) {
                            callback.onSuccess();
                        } else {
                            callback.onError();
                        }
                    }
                } else {//下载失败
                    if (callback != null)
                        callback.onError();
                }
            }
        }.start();
    }

    /**
     * Returns true only if each entry name, resolved against dir and made canonical, is dir itself
     * or lies under it. For example, with dir /c/pkg an entry ../x resolves to /c/x, which lacks
     * the /c/pkg/ prefix, so the result is false. An archive that cannot be opened or read also
     * gives false.
     */
    private static boolean entriesStayInFolder(String zipPath, String dir) {
        ZipFile zip = null;
        try {
            zip = new ZipFile(zipPath);
            String base = new File(dir).getCanonicalPath();
            // The trailing separator keeps a sibling such as /c/pkg2 from passing a prefix test
            // against /c/pkg.
            String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (entries.hasMoreElements()) {
                String path = new File(dir, entries.nextElement().getName()).getCanonicalPath();
                if (!path.equals(base) && !path.startsWith(basePrefix)) {
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public boolean checkLocalCustomizationValidate() {
        String unzipDir = FileUtil.getCacheDir("zcyx_customization").getAbsolutePath() + "/dist/index.html";
        LogUtil.d(unzipDir + "---" + FileUtil.isExsist(unzipDir));
        return FileUtil.isExsist(unzipDir);
    }

    public static String getLocalUrl(String url) {
        return "file://com.android.htmlfileprovider" + FileUtil.getCacheDir("zcyx_customization") + "/" + url;
    }
}
