/*
 * Partial FileActionListener: move, copy, history and restore have empty bodies, so firing them on
 * these items does nothing. Every other action stays abstract for subclasses.
 */
package com.syrinor.bbcloud.listener;

public abstract class RootFolderFileActionListener<T> implements FileActionListener<T> {
    @Override
    public void onMoveReq(int position, T file) {

    }

    @Override
    public void onCopyReq(int position, T file) {

    }

    @Override
    public void onHistory(int position, T file) {

    }

    @Override
    public void onRestore(int position, T file) {

    }

    /**
     * Redeclared abstract, so it must be implemented like every other action not given an empty
     * body here.
     */
    @Override
    public abstract void onOfflineReq(int position, T file);

    @Override
    public abstract void onDelete(int position, T file);

    @Override
    public abstract void onRename(int position, T file);

    @Override
    public abstract void onShareReq(int position, T file);
}
