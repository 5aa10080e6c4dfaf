/*
 * Holds the chooser's current directory, which every move updates before listing it, so callers
 * read getCurrentDir to resolve the returned names.
 */
package com.syrinor.bbcloud.file.chooser;

import com.syrinor.bbcloud.config.ConstData;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * Keeps the directory the chooser shows and lists it: folders first, then files, each by name;
 * hidden entries are left out.
 */
public class FileManager {
    private String mCurrentDir = ConstData.ROOT_DIR_PATH;

    public String getCurrentDir() {
        return mCurrentDir;
    }

    /**
     * Moves into path, a full path or (isFullPath false) a name inside the current directory, and
     * returns its entries.
     */
    public ArrayList<String> getNextDir(String path, boolean isFullPath) {
        // A relative step joins with a slash: from /a, the name b becomes /a/b. The path is not
        // checked to be a directory.
        mCurrentDir = isFullPath ? path : mCurrentDir + "/" + path;
        return listCurrentDir();
    }

    /**
     * Moves to the parent directory (staying put at the top) and returns its entries.
     */
    public ArrayList<String> getPreviousDir() {
        String parent = new File(mCurrentDir).getParent();
        // getParent is null at the top, as for /, so the directory stays and is listed again.
        if (parent != null) {
            mCurrentDir = parent;
        }
        return listCurrentDir();
    }

    private ArrayList<String> listCurrentDir() {
        ArrayList<String> dirs = new ArrayList<String>();
        ArrayList<String> files = new ArrayList<String>();
        File[] children = new File(mCurrentDir).listFiles();
        // listFiles returns null for a path that is not a readable directory, which gives an empty
        // list.
        if (children != null) {
            for (File child : children) {
                if (child.getName().startsWith(".")) {
                    continue;
                }
                if (child.isDirectory()) {
                    dirs.add(child.getName());
                } else {
                    files.add(child.getName());
                }
            }
        }
        // Case is ignored, so B.txt and a.txt sort as a.txt, B.txt.
        Comparator<String> byName = String.CASE_INSENSITIVE_ORDER;
        Collections.sort(dirs, byName);
        Collections.sort(files, byName);
        dirs.addAll(files);
        return dirs;
    }
}
