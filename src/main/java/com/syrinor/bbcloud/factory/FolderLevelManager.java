/*
 * Tracks the stack of folders the user has opened, as two parallel lists of level indexes and
 * titles kept at the same length. put pushes a controller's title and tells it its 1-based depth,
 * optionally starting from an empty stack; pop drops the top entry, onPop truncates back to a
 * given depth, and onDestory empties both lists.
 */
package com.syrinor.bbcloud.factory;

import com.syrinor.bbcloud.controller.FolderLevelController;
import com.syrinor.bbcloud.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class FolderLevelManager {


    private final List<Integer> mLevelIndex = new ArrayList<>();//当前层级目录索引
    private final List<String> mFolderNames = new ArrayList<>();//当前层级目录名称

    public FolderLevelManager() {
    }


    public void put(FolderLevelController folderController,boolean withRemove) {
        if (withRemove){
            mLevelIndex.clear();
            mFolderNames.clear();
        }
        // Each index equals its position, so the list stays 0, 1, 2 and so on; after the add, size
        // is the new depth, e.g. the third put without removal sets level 3.
        mLevelIndex.add(mLevelIndex.size());
        mFolderNames.add(folderController.getFolderTitle());
        folderController.setFolderLevel(mLevelIndex.size());
    }

    public void pop() {
        int size = mLevelIndex.size();
        if (size > 0) {
            mLevelIndex.remove(size - 1);
            mFolderNames.remove(size - 1);
        }
    }

    /**
     * Keeps the first pos entries: with size 4 and pos 1 three are removed, leaving the root. A
     * pos at or above size removes nothing, while a negative pos makes remove throw.
     */
    public void onPop(int pos) {
        int size = size();
        int removeCount = size - pos;
        for (int i = 0; i < removeCount; i++) {
            mLevelIndex.remove(pos);
            mFolderNames.remove(pos);
        }
    }

    /**
     * Returns the live list, so callers see later pushes and pops.
     */
    public List getFolderNames() {
        return mFolderNames;
    }

    public int size() {
        return mLevelIndex == null ? 0 : mLevelIndex.size();
    }

    public void onDestory() {
        mLevelIndex.clear();
        mFolderNames.clear();
        LogUtil.d("FolderLevelManager onDestory...");
    }

}
