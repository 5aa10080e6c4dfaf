/*
 * Per-item file action callbacks, each given the item's list position and the item itself as T. A
 * direct implementer must handle every action; RootFolderFileActionListener gives four of them
 * empty bodies and leaves the rest to subclasses.
 */
package com.syrinor.bbcloud.listener;

public interface FileActionListener<T> {
    void onShortCut(int position, T file);
    void onOutLink(int position, T file);
    void onShareLinks(int position, T file);
    void onReview(int position, T file);
    void onInfo(int position, T file);

    void onRename(int position, T file);
    void onDelete(int position, T file);

    void onSecret(int position, T file);
    void onHistory(int position, T file);
    void onArchive(int position, T file);
    void onMoveReq(int position, T file);
    void onCopyReq(int position, T file);
    void onOfflineReq(int position, T file);
    void onShareReq(int position, T file);

    void onCheck(int position, T file);
    void onLabel(int position, T file);

    void onRestore(int position, T file);
}
