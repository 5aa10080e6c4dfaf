/*
 * Persists a set of followed root-folder IDs as one delimited string in SpUtil, mirrored in memory
 * by a lazily created singleton. Every change rewrites the stored string and sends an attention
 * broadcast with a different numeric code for each operation.
 */
package com.syrinor.bbcloud.utils;

import android.text.TextUtils;

import com.syrinor.bbcloud.model.RootFolder;
import com.syrinor.lib.Applications;

import java.util.List;

public class AttentionUtil {
	private final String VALUE_SPITOR = ",";
	private static AttentionUtil instance;

	public static synchronized AttentionUtil getInstance() {
		if (instance == null) {
			instance = new AttentionUtil();
		}
		return instance;
	}

	private String mTemp = "";
	private final static String SP_KEY = "attention_util";

	private AttentionUtil() {
		mTemp = SpUtil.readString(SP_KEY, "") + "";
	}

	private String getCombValue(int valueId) {
		// Wrapping the ID in commas makes matches whole-ID only: a stored ",13," does not contain
		// ",3,".
		return VALUE_SPITOR + valueId + VALUE_SPITOR;
	}

	public boolean isContains(int valueId) {
		String idType = getCombValue(valueId);
		if(mTemp == null ){
			return false;
		}
		return mTemp.contains(idType);
	}

	public boolean isEmpty() {
		return TextUtils.isEmpty(mTemp);
	}

	public String[] getAll() {
		// Adjacent entries share no comma, so ",3,,12," splits into "", "3", "", "12", and callers
		// must skip the empty items.
		return mTemp.split(VALUE_SPITOR);
	}

	public void save(RootFolder item) {
		String idType = getCombValue(item.Id);
		if (!mTemp.contains(idType)) {
			mTemp += idType;
			SpUtil.saveString(SP_KEY, mTemp);
		}
		// The broadcast goes out even when the ID was already present.
		NotifyUtils.sendAttentionBroadcast(Applications.getmApp(), item.Id + "",
				1);
	}

	public void remove(RootFolder item) {
		if (isContains(item.Id)) {
			String idType = getCombValue(item.Id);
			mTemp = mTemp.replace(idType, "");
			SpUtil.saveString(SP_KEY, mTemp);
		}
		NotifyUtils.sendAttentionBroadcast(Applications.getmApp(), item.Id + "",
				3);
	}

	public void performAction(RootFolder item) {
		if (isContains(item.Id)) {
			remove(item);
		} else {
			save(item);
		}
	}

	public void clear() {
		mTemp = "";
		SpUtil.saveString(SP_KEY, mTemp);
		NotifyUtils.sendAttentionBroadcast(Applications.getmApp(), "",
				4);
	}

	public void patchSave(List<RootFolder> datas) {
		// A null list leaves the stored set unchanged but still broadcasts, while an empty list
		// clears it.
		if (datas != null) {
			mTemp = "";
			for (RootFolder item : datas) {
				String idType = getCombValue(item.Id);
				mTemp += idType;
			}
			SpUtil.saveString(SP_KEY, mTemp);
		}
		NotifyUtils.sendAttentionBroadcast(Applications.getmApp(), "",
				2);
	}
}
