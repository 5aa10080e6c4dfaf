/*
 * Space record with a name, owner, avatar and Type code. The constructors fill different subsets,
 * and the static factories give a personal space with id 0, an archive space and an init
 * placeholder with id -1.
 */
package com.syrinor.bbcloud.model;

import java.io.Serializable;

public class Space implements Serializable {

	public String Name;
	public String Description;
	public Owner Owner;
	public int SpaceId;
	public int AvatarId;

	public int Permission;

	public SpaceIcon Avatar;
	public boolean isArchived;

    public Team Team;

	public int Type ;
    public Space() {

    }

	public Space(String name, String desp) {
		super();
		Name = name;
		Description = desp;
	}

	public Space(int spaceId, String name) {
		SpaceId = spaceId;
		Name = name;
		// Positive ids get Type 2; others get 0.
		Type = spaceId>0?2:0;
	}

	public Space(String name, int spaceId, String desp) {
		super();
		Name = name;
		SpaceId = spaceId;
		Description = desp;
		// Type starts at 0 and is only copied back, so it stays 0 for any id; checkType can raise
		// it later.
		Type = spaceId == 0 ? 0 : Type;
	}

	public Space(String name, int spaceId, int type, String desp) {
		super();
		Name = name;
		SpaceId = spaceId;
		Description = desp;
		Type = type ;
	}

	public Space(String name, int spaceId, String desp, SpaceIcon icon) {
		super();
		Name = name;
		SpaceId = spaceId;
		Description = desp;
		this.Avatar = icon;
		// A null icon leaves AvatarId at 0.
		this.AvatarId = icon==null?0:icon.Id;
	}

	/**
	 * Sets Type 2 for positive ids and leaves it unchanged otherwise.
	 */
	public void checkType () {
		if(SpaceId>0){
			Type = SpaceId>0?2:Type;
		}
	}

	public boolean isArchived() {
		return isArchived;
	}

	public void markAsArchived() {
		isArchived = true;
	}

	@Override
	public boolean equals(Object o) {
		// Returns false for objects that are not a Space. Spaces with id 0 or below
		// never compare equal, including to themselves. hashCode is not overridden.
		if (!(o instanceof Space)) {
			return false;
		}
		Space s = (Space) o;
		return s != null && s.SpaceId>0 && s.SpaceId == this.SpaceId;
	}

	public static Space getPersonalSpaceInstance(){
		return new Space("个人空间", 0, "");
	}

	public static Space getArchiveSpaceInstance(){
		return new Space("归档空间", 9999, 9999, "");
	}
	
	public static Space getInitSpaceInstance(){
		// With id -1, this placeholder never equals any space, itself included.
		return new Space("",- 1, "");
	}

}
