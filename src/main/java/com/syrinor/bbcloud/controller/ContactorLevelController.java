/*
 * Abstract base for controllers arranged as a chain of nested levels. Each level holds a title, a
 * level number, a FolderLevelManager and an optional child SelectContactorController in mSubFoder.
 * onPop walks down the chain to a target depth and destroys everything below it. Subclasses supply
 * the current view and the way child views are restored into a container.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.syrinor.bbcloud.controller.selector.SelectContactorController;
import com.syrinor.bbcloud.factory.FolderLevelManager;

public abstract class ContactorLevelController extends BaseController{
    
    private int mFolderLevel;
    private FolderLevelManager mFolderLevelManager;
    /**
     * 子项
     */
    protected SelectContactorController mSubFoder;
    
    
    private String mFolderTitle;

    public ContactorLevelController(Activity act) {
        super(act);
    }

    public String getFolderTitle() {
        return mFolderTitle;
    }

    public void setFolderTitle(String mFolderTitle) {
        this.mFolderTitle = mFolderTitle;
    }

    public int getFolderLevel() {
        return mFolderLevel;
    }

    public void setFolderLevel(int mFolderLevel) {
        this.mFolderLevel = mFolderLevel;
    }
    
    
    public void setFolderLevelManager(FolderLevelManager levelManager) {
        this.mFolderLevelManager = levelManager;
    }

    public FolderLevelManager getFolderLevelManager() {
        return mFolderLevelManager;
    }

    
    /**
     * startIndex is this controller's depth in the chain. If it equals findIndex, the child is
     * destroyed and 1 is returned. Otherwise the search moves to the child with startIndex+1, and
     * 2 means the chain ended without a match. For example, onPop(1,2) on a root with one child
     * destroys that child's own child and returns 1.
     */
    public int onPop(int startIndex,int findIndex){
        if (startIndex == findIndex){
            if (mSubFoder!=null){
                mSubFoder.onDestroy();
                mSubFoder = null;
            }
            return 1;//找到，弹出
        }else{// 如果当前的不是，在看看子项有没有
            if (mSubFoder!=null){
                return  mSubFoder.onPop(startIndex+1, findIndex);
            }else{
                return 2;//子项没有，继续查找
            }
        }
    }

    public abstract View getCurrentView();

    public abstract void onResumeSubView(ViewGroup container);

    
}
