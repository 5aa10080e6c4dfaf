/*
 * Notification message stored by ORMLite in tb_message, keyed by a generated _id. Its date is
 * parsed from DateCreatedUtc on first use and cached in an unpersisted field. copy2Update
 * overwrites a subset of fields and drops that cache so the next getDate re-parses.
 * convert2ZCYXFolder and getSpace build a folder and a space from the message's ids.
 */
package com.syrinor.bbcloud.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.syrinor.bbcloud.factory.UserInfoManager;
import com.syrinor.bbcloud.utils.Utils;

import java.io.Serializable;
import java.util.Date;

@DatabaseTable(tableName = "tb_message")
public class ZCYXMessage implements Serializable {


    @DatabaseField(generatedId = true)
    public int _id;
    @DatabaseField
    public int EventId;
    @DatabaseField
    public String EventType;
    @DatabaseField
    public String Title;
    @DatabaseField
    public String Descrtion;
    @DatabaseField
    public String SourceUrl;
    @DatabaseField
    public String DateCreatedUtc;
    @DatabaseField
    public int TaskType;
    @DatabaseField
    public int TreeId;
    @DatabaseField
    public int FolderId;
    @DatabaseField
    public int size;
    @DatabaseField
    public String SourceName;
    @DatabaseField
    public int TaskId;
    @DatabaseField
    public int Spaceid;
    @DatabaseField
    public int UserId;
    @DatabaseField
    public int Permission;
    @DatabaseField
    public String RootFolderName;


    private Date dateConverted;


    /**
     * Leaves _id, EventId, TreeId, FolderId, size, Spaceid, Permission and the names untouched.
     */
    public void copy2Update(ZCYXMessage message) {
        this.DateCreatedUtc = message.DateCreatedUtc;
        // Clearing the cache makes getDate parse the new DateCreatedUtc.
        this.dateConverted = null;
        this.TaskId = message.TaskId;
        this.TaskType = message.TaskType;
        this.UserId = message.UserId;
        this.EventType = message.EventType;
        this.Title = message.Title;
        this.Descrtion = message.Descrtion;
        this.SourceUrl = message.SourceUrl;
    }

    public Date getDate() {
        if (dateConverted == null && !TextUtils.isEmpty(DateCreatedUtc)) {
            dateConverted = Utils.UTC2Date(DateCreatedUtc);
        }
        return dateConverted;
    }

    @Override
    public String toString() {
        // Serializes the object's fields to JSON through Gson.
        Gson gson = new Gson();
        return gson.toJson(this);
    }

    public ZCYXFolder convert2ZCYXFolder() {
        ZCYXFolder folder = new ZCYXFolder();
        folder.Name = this.RootFolderName;
        folder.FolderId = this.FolderId;
        folder.TreeId = this.TreeId;
        // Marks the folder as built from a message.
        folder.isTransFromRootFolder = true;
        folder.Permission = this.Permission;
        folder.Spaceid = this.Spaceid;
        // An owner is attached only for Permission 2 with a logged-in client owner; otherwise
        // Owner stays null.
        if (this.Permission == 2 && UserInfoManager.getClientOwner() != null)
            folder.Owner = UserInfoManager.getClientOwner().convert2Owner();
        return folder;
    }

    public Space getSpace() {
        // Only the id is known here, so the space name is left empty.
        Space ret = new Space(Spaceid, "");
        return ret;
    }
}
