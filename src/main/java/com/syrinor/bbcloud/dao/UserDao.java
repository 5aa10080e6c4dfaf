/*
 * Ties Owner records to the shared DaoInterface base and adds nothing beyond its two constructors.
 */
package com.syrinor.bbcloud.dao;

import android.content.Context;

import com.syrinor.bbcloud.model.Owner;

public class UserDao extends DaoInterface<Owner> {

	public UserDao() {
		super(Owner.class);
	}
	
	public UserDao(Context context) {
		super(context, Owner.class);
	}
}
