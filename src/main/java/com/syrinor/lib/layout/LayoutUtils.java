/*
 * Scales view sizes from a 360 dp wide design to the current screen width, and fills and scales
 * views named by @Resize fields through reflection. Two ratios are used: one for raw design pixels
 * against 1080 px, and one for density-independent sizes against 360 dp. rateScale and
 * setTextSizeForSp apply the second ratio to layout params and text, and rateLayout walks a whole
 * view tree with them. reSize reads each annotated field, looks up or reads its view, then scales
 * the view and its text and wires its click listener.
 */
package com.syrinor.lib.layout;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.syrinor.lib.annotation.Resize;

import java.lang.reflect.Field;

/**
 * Scales sizes by the ratio of the screen width to the design width (1080 px, i.e. 360 dp at
 * density 3), and binds the views of @Resize fields.
 */
public class LayoutUtils {

	private static final float DESIGN_WIDTH_PX = 1080f;
	private static final float DESIGN_WIDTH_DP = 360f;

	/**
	 * Ratio for pixel values of the design.
	 */
	private static float getPxRate() {
		// Uses the system display rather than a context's; on a 720 px wide screen this is 720 /
		// 1080 ≈ 0.667.
		return Resources.getSystem().getDisplayMetrics().widthPixels / DESIGN_WIDTH_PX;
	}

	/**
	 * Ratio for values already in the screen's density (dp and sp sizes).
	 */
	private static float getDensityRate(Context context) {
		DisplayMetrics dm = context == null ? Resources.getSystem().getDisplayMetrics()
				: context.getResources().getDisplayMetrics();
		// Screen width in dp over 360: a 1440 px screen at density 3.5 is about 411 dp wide, which
		// gives about 1.143.
		return dm.widthPixels / dm.density / DESIGN_WIDTH_DP;
	}

	public static int getRate4px(float px) {
		return (int) (px * getPxRate());
	}

	public static int getRate4density(float value) {
		// Always uses the system display metrics, because no context is passed.
		return (int) (value * getDensityRate(null));
	}

	public static void setTextSizeForSp(TextView tv) {
		// getTextSize already returns pixels, so the scaled value is set in px to avoid converting
		// it a second time.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, tv.getTextSize() * getDensityRate(tv.getContext()));
	}

	/**
	 * Scales the width and height the view's layout params give in pixels, and its margins when
	 * isMargin.
	 */
	public static void rateScale(Context context, View view, boolean isMargin) {
		ViewGroup.LayoutParams lp = view.getLayoutParams();
		if (lp == null) {
			return;
		}
		float rate = getDensityRate(context);
		// Only positive sizes are scaled; MATCH_PARENT (-1), WRAP_CONTENT (-2) and 0 stay as they
		// are.
		if (lp.width > 0) {
			lp.width = (int) (lp.width * rate);
		}
		if (lp.height > 0) {
			lp.height = (int) (lp.height * rate);
		}
		// Margins are scaled only when asked, and only if the params carry margins.
		if (isMargin && lp instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
			mlp.setMargins((int) (mlp.leftMargin * rate), (int) (mlp.topMargin * rate),
					(int) (mlp.rightMargin * rate), (int) (mlp.bottomMargin * rate));
		}
		// Setting the params back makes the view request a new layout with the changed sizes.
		view.setLayoutParams(lp);
	}

	/**
	 * rateScale on the view and all views under it, and their text sizes.
	 */
	public static void rateLayout(Context context, View view, boolean isMargin) {
		// Each call scales every view in the tree once, so calling it twice on the same tree
		// scales it twice.
		rateScale(context, view, isMargin);
		if (view instanceof TextView) {
			setTextSizeForSp((TextView) view);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				rateLayout(context, group.getChildAt(i), isMargin);
			}
		}
	}

	/**
	 * Binds the @Resize fields the target's class declares.
	 */
	public static void reSize(Context context, Object target) {
		reSize(context, target, target.getClass().getDeclaredFields());
	}

	/**
	 * Binds the @Resize fields the target's superclass declares.
	 */
	public static void reSizeInParent(Context context, Object target) {
		reSize(context, target, target.getClass().getSuperclass().getDeclaredFields());
	}

	/**
	 * For each @Resize field: looks the view up by id and assigns it, scales it when enable, its
	 * text when textEnable, and makes the target its click listener when onClick.
	 */
	public static void reSize(Context context, Object target, Field[] fields) {
		for (Field field : fields) {
			Resize resize = field.getAnnotation(Resize.class);
			if (resize == null) {
				continue;
			}
			View view;
			try {
				field.setAccessible(true);
				// An id of -1 means no lookup: the field's current value is used instead, so the
				// field must already hold a View or null.
				if (resize.idEnable() && resize.id() != -1) {
					view = findView(target, resize.id());
					field.set(target, view);
				} else {
					view = (View) field.get(target);
				}
			} catch (IllegalAccessException e) {
				// Reflection failures are rethrown unchecked, so one failing field stops the
				// binding of the fields after it.
				throw new IllegalStateException(e);
			}
			// Fields whose view is not found, or that still hold null, are skipped without error.
			if (view == null) {
				continue;
			}
			if (resize.enable()) {
				rateScale(context, view, resize.isMargin());
			}
			if (resize.textEnable() && view instanceof TextView) {
				TextView tv = (TextView) view;
				// A positive textSize is a design pixel size scaled by screen width, so 48 on a
				// 720 px screen becomes 32 px; otherwise the view's current size is scaled by the
				// density ratio.
				if (resize.textSize() > 0) {
					tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getRate4px(resize.textSize()));
				} else {
					setTextSizeForSp(tv);
				}
			}
			// The click listener is wired only when the target implements OnClickListener;
			// otherwise the flag has no effect.
			if (resize.onClick() && target instanceof View.OnClickListener) {
				view.setOnClickListener((View.OnClickListener) target);
			}
		}
	}

	/**
	 * Looks in this order: a FindView target's own lookup, an Activity's views, then a View's
	 * subtree. Any other target yields null, and the field is then set to null.
	 */
	private static View findView(Object target, int id) {
		if (target instanceof FindView) {
			return ((FindView) target).IfindView(id);
		}
		if (target instanceof Activity) {
			return ((Activity) target).findViewById(id);
		}
		if (target instanceof View) {
			return ((View) target).findViewById(id);
		}
		return null;
	}

}
