/*
 * Base adapter for share-contact rows, where each contact is either a group or a single user;
 * subclasses supply the row's action controls through initAction. bindData fills the name and the
 * head area first, then calls initAction with the same ViewModel, so a subclass works on a row
 * whose shared views are already set. The head area shows either an image or a one-letter text,
 * never both.
 */
package com.syrinor.bbcloud.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.model.Department;
import com.syrinor.bbcloud.model.DepartmentHalf;
import com.syrinor.bbcloud.model.ShareContactor;
import com.syrinor.bbcloud.utils.ImageLoaderUtil;
import com.syrinor.lib.adapter.XBaseAdapter;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public abstract class AddLinksListAdapter extends XBaseAdapter<ShareContactor> {
	public AddLinksListAdapter(Context context, List<ShareContactor> datas) {
		super(context, datas);
	}

	public AddLinksListAdapter(Context context) {
		this(context, null);
	}

	/**
	 * Joins FirstName and LastName with no separator, treating a null part as empty, and falls
	 * back to Email when both are empty. For example, FirstName "Ann" with LastName null gives
	 * "Ann". Returns an empty string when the contact has no User.
	 */
	String getUserName(ShareContactor item) {
		String ret = "";
		if (item.User != null) {
			ret = (item.User.FirstName == null ? "" : item.User.FirstName) + ""
				+ (item.User.LastName == null ? "" : item.User.LastName);
			if (TextUtils.isEmpty(ret)) {
				ret = item.User.Email;
			}
		}
		return ret;
	}

	@Override
	protected void bindData(ShareContactor item, int index, ViewModel vm) {
		// A non-null Group takes precedence over User. A DepartmentHalf group shows its
		// displayName; any other group shows its Name.
		boolean isGroup = item.Group != null;
		String name = "";
		if (isGroup) {
			name = item.Group instanceof DepartmentHalf ? ((DepartmentHalf) item.Group).displayName
				:
				item.Group.Name;
		} else {
			name = getUserName(item);
		}
		vm.getViewForResTv(R.id.tvName).setText(name);

		if (isGroup) {
			// Type 0 groups that are not a Department get the group icon; every other group,
			// including any Department, gets the department icon.
			vm.getViewForResIv(R.id.ivHead).setImageResource((item.Group.Type == 0 && !(item.Group instanceof Department)) ?
				R.drawable.icon_group : R.drawable.icon_department);
			vm.getViewForResIv(R.id.ivHead).setVisibility(View.VISIBLE);
			vm.getViewForResTv(R.id.tvHead).setVisibility(View.GONE);
		} else if (item.User != null) {
			boolean isAvatarUrlEmpty = TextUtils.isEmpty(item.User.AvatarUrl);
			vm.getViewForResIv(R.id.ivHead).setVisibility(
				isAvatarUrlEmpty ? View.GONE : View.VISIBLE);
			vm.getViewForResTv(R.id.tvHead).setVisibility(
				isAvatarUrlEmpty ? View.VISIBLE : View.GONE);
			if (isAvatarUrlEmpty) {
				// The letter is chosen in this order: the user's FirstLetter, then the first
				// character of getUserName, then empty text if there is no name either.
				String prefix = item.User.FirstLetter;
				if (TextUtils.isEmpty(prefix)) {
					String userName = getUserName(item);
					if (TextUtils.isEmpty(userName)) {
						prefix = "";
					} else {
						prefix = userName.substring(0, 1);
					}
				}
				vm.getViewForResTv(R.id.tvHead).setText(prefix);
			} else {
				ImageLoader.getInstance().displayImage(item.User.AvatarUrl,
					vm.getViewForResIv(R.id.ivHead), ImageLoaderUtil.getHeadOption());
			}

		}
		// Sets the text head from the image head's final visibility, so exactly one of the two
		// shows, whichever branch ran above.
		vm.getViewForResTv(R.id.tvHead).setVisibility(
			vm.getViewForResIv(R.id.ivHead).getVisibility() == View.VISIBLE ? View.GONE :
				View.VISIBLE);
		vm.getViewForResTv(R.id.tvNameIndex).setVisibility(View.GONE);

		initAction(item, index, vm);
	}

	/**
	 * Called last in bindData, so a subclass can add buttons or listeners to an otherwise finished
	 * row.
	 */
	abstract void initAction(ShareContactor item, int index, ViewModel vm);

	@Override
	protected void initContentView(ViewModel vm) {
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvNameIndex));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvHead));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvName));
		LayoutUtils.setTextSizeForSp(vm.getViewForResTv(R.id.tvArray));
	}

	@Override
	protected int getLayout(int arg0) {
		return R.layout.add_links_list_item;
	}
}
