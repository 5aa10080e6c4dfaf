/*
 * Copies or moves one folder or file into another folder with a single request. Callers use the
 * four-argument onAction. It records the item and action type, then resolves the source and target
 * folders, converting RootFolder values through trans2ZCYXFolder. The single-argument onAction
 * from HttpAction sends nothing. reqCopyOrCut rejects a target equal to the source, fills a URL
 * template and sends the request that getCopyCutBag builds from the same stored item, using the
 * callback given at construction.
 */
package com.syrinor.bbcloud.http;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.model.CopyOrCutResult;
import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.bbcloud.model.ZCYXFile;
import com.syrinor.bbcloud.model.ZCYXFolder;
import com.syrinor.bbcloud.net.HttpRequestUtils;
import com.syrinor.bbcloud.net.JsonObjectMap;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.RequestCallBack;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;
import com.syrinor.bbcloud.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于复制 或者 剪切
 */
public class CopyOrCutAction implements HttpAction {
    /**
     * Only the value 2 changes the request, by adding the cut query.
     */
    private int mActionType;//1 复制、2 剪切
    private ZCYXFile mActionFile;//被操作的文件
    private String TAG;
    private Activity mActivity;
    private RequestCallBack mCopyOrCutCallback;

    public CopyOrCutAction(Activity activity,String tag,RequestCallBack callBack){
        this.mActivity = activity;
        this.TAG = tag;
        this.mCopyOrCutCallback = callBack;
    }

    public void setActionType(){

    }

    /**
     * Returns true without sending anything; the four-argument overload does the work.
     */
    @Override
    public boolean onAction(Object obj) {
        /**
         * 这里抽象的不是很好
         */
        return true;
    }

    /**
     * @param from 源目录
     * @param to 目标目录
     * @param actionType 1 复制 2 剪切
     * @param copyFile 复制的文件 也可能是文件夹
     * @return true
     */
    public boolean onAction(Object from,Object to,int actionType,ZCYXFile copyFile){
        this.mActionFile = copyFile;
        this.mActionType = actionType;
        ZCYXFolder source = null;
        // A folder is its own source. For a file, the source is the folder it comes from, so from
        // is read only in that case and must then be a RootFolder or a ZCYXFolder.
        if (copyFile instanceof ZCYXFolder){
            source = (ZCYXFolder) copyFile;
        }else{
            if(from instanceof RootFolder){
                source = ((RootFolder) from).trans2ZCYXFolder();
            }else{
                source = (ZCYXFolder) from;
            }
        }
        ZCYXFolder target = null;
        // to must be a RootFolder or a ZCYXFolder, or the cast throws.
        if(to instanceof RootFolder)
            target = ((RootFolder)to).trans2ZCYXFolder();
        else
            target = (ZCYXFolder) to;
        reqCopyOrCut(source,target);
        return true;
    }

    @Override
    public void onActionOver() {

    }

    private void reqCopyOrCut(ZCYXFolder source, ZCYXFolder target){
        int fromTreeId = source.TreeId;
        int fromFolderId = source.FolderId;

        int toTreeId = target.TreeId;
        int toFolderId = target.FolderId;
        // Equal tree and folder ids give a toast and no request, and the callback is not called.
        // For a folder, the comparison is between the copied folder itself and the target, so only
        // copying a folder into itself is rejected here.
        if(fromTreeId==toTreeId&&fromFolderId==toFolderId){
            ToastUtil.toast("不能拷贝或者移动到同一目录");
            return;
        }
        String baseUrl = null;
        if(mActionFile instanceof ZCYXFolder)
            baseUrl = "/api/Copy/Folders/from/{from_tree}/{from_id}/to/{to_tree}/{to_id}";
        else
            baseUrl = "/api/Copy/Files/from/{from_tree}/{from_id}/to/{to_tree}/{to_id}";
        // The query is appended before substitution; the placeholders stay in the path, so the
        // replacements below still find them.
        if(mActionType == 2){//剪切
            baseUrl+="?operation=cut-paste";
        }
        // Example: moving a file from tree 3, folder 10 to tree 3, folder 22 gives
        // "/api/Copy/Files/from/3/10/to/3/22?operation=cut-paste".
        baseUrl = baseUrl.replace("{from_tree}",fromTreeId+"");
        baseUrl = baseUrl.replace("{from_id}", fromFolderId + "");
        baseUrl = baseUrl.replace("{to_tree}", toTreeId + "");
        baseUrl = baseUrl.replace("{to_id}",toFolderId+"");
        HttpRequestUtils.getInstance().request(mActivity, getCopyCutBag(baseUrl), mCopyOrCutCallback);
    }

    /**
     * Subclasses may override this method. A folder copy sends no body; a file copy sends the
     * file's id. In both cases the response is parsed as a list of CopyOrCutResult.
     */
    protected ReqBag getCopyCutBag(String baseUrl){
        ReqBag bag = null;
        if(mActionFile instanceof ZCYXFolder) {//复制文件夹
            bag = new RawPostReqBag(baseUrl, null, new TypeToken<List<CopyOrCutResult>>() {
            }.getType(), 1);
        }else{//复制文件
            // Only the stored file's FileId is sent, as a one-element list under "list_map".
            List<Integer> fis = new ArrayList<>();
            fis.add(mActionFile.FileId);
            JsonObjectMap params = new JsonObjectMap();
            params.put("list_map", fis);
            bag = new RawPostReqBag(baseUrl, params, new TypeToken<List<CopyOrCutResult>>() {
            }.getType(), 1);
        }
        bag.addHeader(new SessionKeyParser());
        bag.addTag(TAG);
        return bag;
    }
}
