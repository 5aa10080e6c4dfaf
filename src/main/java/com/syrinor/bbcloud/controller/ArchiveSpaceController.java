/*
 * Reuses MainSpaceController's screen for archive spaces: isArchiveSpace reports true and buildBag
 * posts to /api/Space/Archive instead.
 */
package com.syrinor.bbcloud.controller;

import android.app.Activity;

import com.google.gson.reflect.TypeToken;
import com.syrinor.bbcloud.model.Space;
import com.syrinor.bbcloud.net.RawPostReqBag;
import com.syrinor.bbcloud.net.ReqBag;
import com.syrinor.bbcloud.net.parser.SessionKeyParser;

import java.util.List;

public class ArchiveSpaceController extends MainSpaceController {
	public ArchiveSpaceController(Activity act) {
		super(act);
	}

	@Override
	protected boolean isArchiveSpace() {
		return true;
	}

	@Override
	protected ReqBag buildBag() {
		// The TypeToken keeps the generic List<Space> type so the reply is parsed as a list.
		return new RawPostReqBag("/api/Space/Archive", null, new TypeToken<List<Space>>() {
		}.getType(), 0).addHeader(new SessionKeyParser());
	}
}
