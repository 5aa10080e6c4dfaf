/*
 * Share member that wraps either a user or a group, with the permission, role and space data used
 * when sharing. equals decides whether two entries name the same member, and
 * convert2SpaceMemberReq turns an entry into a holder id plus a member type.
 */
package com.syrinor.bbcloud.model;

import com.syrinor.bbcloud.model.req.SpaceUpdatorReq;

import java.io.Serializable;

public class ShareContactor implements Serializable {

	public int RootFolderId;
	public int SecurityLevelId;

	public Owner User;

	public UserGroup Group;

	public int SpaceId;
	public int Permission;
	public Owner SharedBy;
	public boolean Hide;
	public String[] Roles;
	public int IpRestrictionPolicy;
	public int RootFolderFilterId;
	public boolean IsOwner;

	public boolean isEmailValid = true;
	public boolean isSelected;

	public ShareContactor() {
		super();
	}

	public ShareContactor(Owner u) {
		super();
		this.User = u;
	}

	public ShareContactor(UserGroup g) {
		super();
		this.Group = g;
	}

	@Override
	public boolean equals(Object o) {
		boolean equals = false;
		if (!(o instanceof ShareContactor)) {
			equals = false;
		} else {
			ShareContactor compare = (ShareContactor) o;

			// Users match on equal Email or on equal positive UserIds. Two departments match on Id
			// when both are DepartmentHalf. When the other is DepartmentFull, they match on this
			// GroupId against the other's Id, or on Id against Id when GroupId is 0. Otherwise
			// departments match on DepartmentId. Other groups need equal positive Ids. An entry
			// holding only a user never matches one holding only a group.
			equals = User != null && compare.User != null ? 
					String.valueOf(User.Email).equals(compare.User.Email)
							|| (User.UserId > 0 && compare.User.UserId > 0 && User.UserId == compare.User.UserId)
					: Group != null && compare.Group != null ?
					Group instanceof Department && compare.Group instanceof Department ? 
							(Group instanceof DepartmentHalf
									&& compare.Group instanceof DepartmentHalf) ? 
									((Department) Group).Id == ((Department) compare.Group).Id
									: 
							Group instanceof Department
									&& compare.Group instanceof DepartmentFull ? 
									((Department) Group).GroupId == ((Department) compare.Group).Id
											|| (((Department) Group).GroupId == 0 && ((Department) Group).Id == ((Department) compare.Group).Id)
									: ((Department) Group).DepartmentId == ((Department) compare.Group).DepartmentId
							:
							Group.Id > 0 && compare.Group.Id > 0 ? Group.Id == compare.Group.Id
									: false
					: false;
		}
		return equals;
	}

	/**
	 * Member type 0 for a user (UserId), 2 for a department (DepartmentId), 1 for any other group
	 * (Id); with neither set, it sends holder 0 as type 0.
	 */
	public SpaceUpdatorReq.SpaceMemberReq convert2SpaceMemberReq() {
		int holderid = 0;
		int type = 0;
		if(User!=null){
			holderid = User. UserId;
			type = 0 ;
		}

		else if(Group!=null){ 
			if(Group instanceof Department ){
				holderid = ((Department)Group ). DepartmentId;
				type = 2;
			}else{
				holderid = Group.Id;
				type = 1;
			}
		}
		return new SpaceUpdatorReq.SpaceMemberReq(holderid, type);
	}

	public static ShareContactor getDefaultDepartment(int parentId,String title) {
		ShareContactor shareContactor = new ShareContactor();
		shareContactor.Group = new DepartmentHalf(parentId,title);
		return shareContactor;
	}
}
