/*
 * A tab item that inflates its own layout, reads a title from its XML attributes and shows it in
 * the inflated tvTitle.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

public class TransportTabItem extends LinearLayout {
	@Resize(id = R.id.tvTitle, textEnable = true)
	private TextView tvTitle;
	private String mTitle;

	public TransportTabItem(Context context) {
		this(context, null);
	}

	public TransportTabItem(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TransportTabItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The attribute is parsed before inflating so that mTitle is ready when the text is set at
		// the end of the constructor.
		parseAttr(context, attrs);

		LayoutInflater.from(getContext()).inflate(R.layout.transport_tab_item,
				this);
		// tvTitle is looked up here and used at the end of the constructor, so the inflate above
		// must have added it.
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		LayoutUtils.reSize(getContext(), this);
		tvTitle.setText(mTitle);
	}

	private void parseAttr(Context ctx, AttributeSet attrs) {
		TypedArray attr = ctx.obtainStyledAttributes(attrs,
				R.styleable.Transport_Item, 0, 0);
		if (attr != null) {
			// Reads index 0 of the Transport_Item styleable; if that attribute is absent the title
			// stays null.
			mTitle = attr.getString(0);
			attr.recycle();
		}
	}

}
