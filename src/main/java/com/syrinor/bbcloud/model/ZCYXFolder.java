/*
 * Folder entry stored by ORMLite in table tb_folder, extending ZCYXFile with folder identity,
 * sharing flags and permission. Only fields marked @DatabaseField are written to the table; child
 * lists, diff data, sizes and the RootFolder link live in memory only. The creation date is parsed
 * from DateCreatedUtc on demand and cached in the inherited dateConverted. copy merges an update
 * into this entry, parseFromStringArray loads it from a positional string row, and toRootFolder
 * and createFromSpace build related objects from folder ids. Two folders are equal when both
 * FolderId and TreeId match.
 */
package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

@DatabaseTable(tableName = "tb_folder")
public class ZCYXFolder extends ZCYXFile implements Serializable, SearchFieldGetter {
    @DatabaseField
    public String VirtualPath;
    @DatabaseField
    public String Name;
    @DatabaseField
    public boolean IsTree;
    @DatabaseField
    public boolean IsSharable;
    @DatabaseField
    public boolean IsMine;
    @DatabaseField
    public int Permission;
    @DatabaseField
    public boolean Shared;
    @DatabaseField
    public boolean Internal;
    @DatabaseField
    public int FolderId;

    @DatabaseField
    public String DateCreatedUtc;
    @DatabaseField
    public String NameTrunc;
    @DatabaseField
    public String Type;
    /**
     * Set to true by ZCYXMessage.convert2ZCYXFolder for folders built from a message; it has no
     * column, so it is lost on reload.
     */
    public boolean isTransFromRootFolder = false;


    /**
     * Not persisted; copy keeps the current value when the incoming folder has none.
     */
    public FolderTotalSize FolderTotalSize;

    public boolean ParentFolderShared;
    public boolean isOffline;





    public List<ZCYXFolder> Folders;
    public List<ZCYXFile> Files;
    public List<ZCYXFile> UploadFiles;

    /**
     * A foreign field, so ORMLite stores only the Owner's id in this row.
     */
    @DatabaseField(foreign = true)
    public Owner Owner;

    public List<ZCYXDIff> diffList;

    public int diffSize = 0;

    public boolean isSelfDiff = false;

    public boolean RootFolderShare;
    @DatabaseField
    public boolean Shortcut;
    public boolean IsSubfolder;

    public RootFolder RootFolder;


    @Override
    public Date getDate() {
        // Parses once and caches; a later change to DateCreatedUtc is not seen until dateConverted
        // is replaced, as perfomConvert does.
        if (dateConverted == null && !TextUtils.isEmpty(DateCreatedUtc)) {
            dateConverted = Utils.UTC2Date(DateCreatedUtc);
        }
        return dateConverted;
    }

    @Override
    public void copy(ZCYXFile file) {
        // The argument must be a ZCYXFolder, or the cast throws ClassCastException.
        ZCYXFolder folder = (ZCYXFolder) file;
        // A different FolderId aborts before anything is copied, including the base-class fields.
        if (this.FolderId != folder.FolderId) return;
        super.copy(file);
        this.VirtualPath = folder.VirtualPath;
        this.Name = folder.Name;
        this.Shortcut = folder.Shortcut;
        // Keeps the existing size when the update carries none.
        this.FolderTotalSize = folder.FolderTotalSize != null ? folder.FolderTotalSize : this.FolderTotalSize;
        this.ParentFolderShared = folder.ParentFolderShared;
        this.Shared = folder.Shared;
        this.RootFolderShare = folder.RootFolderShare;
    }

    @Override
    public OfflineFile getOffline() {
        // Overwrites name, fileId and type on the record built by the base class with this
        // folder's own values.
        OfflineFile off = super.getOffline();
        off.name = this.Name;
        off.fileId = this.FolderId;
        off.type = 2;
        return off;
    }

    /**
     * Maps FolderId to RootFolderId and TreeId to Id, and copies owner, sync status, sharing,
     * permission and space fields.
     */
    public RootFolder toRootFolder() {
        RootFolder root = new RootFolder();
        root.Name = Name;
        root.RootFolderId = FolderId;
        root.Id = TreeId;
        root.Owner = Owner;
        root.serverTime = serverTime;
        root.updateSyncStatu(SyncStatus);
        root.Shared = Shared;
        root._id = _id;
        root.Shortcut = Shortcut;
        root.Permission = Permission;

        root.Spaceid = Spaceid;
        root.SpaceName = SpaceName;

        return root;
    }

    @Override
    public boolean equals(Object o) {
        boolean ret = false;
        if (o instanceof ZCYXFolder) {
            ZCYXFolder f = (ZCYXFolder) o;
            // Both ids must match; 5 in tree 1 is not equal to 5 in tree 2.
            return f.FolderId == this.FolderId && f.TreeId == TreeId;
        } else if (o instanceof SearchResult) {
            // Leaves the comparison to SearchResult.equals.
            return o.equals(this);
        }
        return ret;
    }

    @Override
    public void parseFromStringArray(String[] item) {
        VirtualPath = item[0];
        Type = item[1];
        Owner = null;
        NameTrunc = item[3];
        Name = item[4];
        IsTree = "1".equals(item[5]);
        IsSharable = "1".equals(item[6]);
        IsMine = "1".equals(item[7]);
        Permission = TextUtils.isEmpty(item[8]) ? 0 : Integer.parseInt(item[8]);
        Shared = "1".equals(item[9]);
        Internal = "1".equals(item[10]);
        FolderId = TextUtils.isEmpty(item[11]) ? 0 : Integer.parseInt(item[11]);

        path = item[12];
        Filename = item[13];
        Hash = item[14];
        LastWriteTimeUtc = item[15];
        parentPath = item[16];
        Length = TextUtils.isEmpty(item[17]) ? 0 : Long.parseLong(item[17]);
        serverTime = TextUtils.isEmpty(item[18]) ? 0 : Long.parseLong(item[18]);
        SyncStatus = TextUtils.isEmpty(item[19]) ? 0 : Integer.parseInt(item[19]);
        TreeId = TextUtils.isEmpty(item[20]) ? 0 : Integer.parseInt(item[20]);
        // Has no empty check, so an empty or non-numeric value throws NumberFormatException.
        _id = Integer.parseInt(item[21]);
        canSyncOnly = "1".equals(item[22]);
        isParentRootFolder = "1".equals(item[23]);
        isSynchronized = "1".equals(item[24]);
        Status = TextUtils.isEmpty(item[25]) ? 0 : Integer.parseInt(item[25]);
        parentFolderId = TextUtils.isEmpty(item[26]) ? 0 : Integer.parseInt(item[26]);
        LatestVersionId = TextUtils.isEmpty(item[27]) ? 0 : Integer.parseInt(item[27]);
        FileId = TextUtils.isEmpty(item[28]) ? 0 : Integer.parseInt(item[28]);
        Shortcut = "1".equals(item[29]);
        // Appending "" turns a null entry into "null", which parseInt then rejects.
        Spaceid = Integer.parseInt(item[30] + "");
        SpaceName = item[31] + "";
    }

    @Override
    public void perfomConvert() {
        // Always re-parses, and sets serverTime to epoch milliseconds only when parsing gives a
        // date.
        dateConverted = Utils.UTC2Date(DateCreatedUtc);
        if (dateConverted != null) serverTime = dateConverted.getTime();
    }


    @Override
    public boolean canEdit() {
        // createFromSpace uses 2 for editable and 1 otherwise, so canEdit matches its editable
        // flag.
        return Permission == 2 || Permission == 3;
    }

    public Owner getOwner() {
        // Prefers the parent folder's owner when a parent is set.
        return this.mParentFolder != null ? mParentFolder.Owner : Owner;
    }

    public static ZCYXFolder createFromSpace(int folderId, boolean editable) {
        ZCYXFolder folder = new ZCYXFolder();
        folder.TreeId = folderId;
        folder.Permission = editable ? 2 : 1;
        return folder;
    }

    @Override
    public String getSearchField() {
        // A null Name yields the text "null".
        return Name + "";
    }
}
