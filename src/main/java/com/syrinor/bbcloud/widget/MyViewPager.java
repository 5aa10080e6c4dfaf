/*
 * A ViewPager whose touch and intercept handling catch an IllegalArgumentException from the
 * superclass and log it instead of letting it propagate.
 */
package com.syrinor.bbcloud.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.syrinor.bbcloud.utils.LogUtil;

public class MyViewPager extends ViewPager {

    public MyViewPager(Context context) {
	super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
	super(context, attrs);
    }

    /** 
     *捕获触摸处理中抛出的IllegalArgumentException
     */
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
	// Stays false when the superclass throws, so the failed event counts as not consumed.
	boolean ret = false;
	try {
	    ret = super.onTouchEvent(ev);
	} catch (IllegalArgumentException e) {
	    LogUtil.d("捕捉ViewPager 缩放图片bug");
	    e.printStackTrace();
	}
	return ret;
    }
    
    /*
     *捕获拦截处理中抛出的IllegalArgumentException
     */
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
	// On an exception the pager does not intercept, leaving the event to its children.
	boolean ret = false;
	try {
	    ret = super.onInterceptTouchEvent(ev);
	} catch (IllegalArgumentException e) {
	    LogUtil.d("捕捉ViewPager 缩放图片bug");
	    e.printStackTrace();
	}
	return ret;
    }
}
