/*
 * Shows a step-by-step overlay guide. Each step places a highlight image over a screen rectangle
 * passed in the intent, with a bouncing arrow and a caption below it. A click moves to the next
 * rectangle, and the activity finishes after the last one.
 */
package com.syrinor.bbcloud.act;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrinor.bbcloud.R;
import com.syrinor.bbcloud.widget.GuideImage;
import com.syrinor.lib.annotation.Resize;
import com.syrinor.lib.layout.LayoutUtils;

import java.util.List;

public class GuideAct extends Activity implements View.OnClickListener{
	@Resize(enable=true,id=R.id.tvDesp,textEnable=true)
	private TextView tvDesp;
	@Resize(enable=true,id=R.id.ivArray)
	private ImageView ivArray;
	@Resize(id=R.id.ivView,onClick=true)
	private GuideImage ivView;
	private final int ANIMATION_DELAY_TIME=1100;
	private final int ANIMATION_DURATION=900;
	private Animation mAnim;
	private List<Rect> mRects=null;
	private int mIndex=0;
	private int mSize=0;
	private int mStartY=0;
	/**
	 * The step index reads both four-entry arrays, so at most four rectangles can be shown.
	 */
	private int[] mGuideImageResources=new int[]{R.drawable.nav_search,R.drawable.nav_more,R.drawable.icon_guide_add,R.drawable.menu_down};
	private int[] mGuideTextResources=new int[]{R.string.guide_search,R.string.guide_menu,R.string.guide_add,R.string.guide_dropdown};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing "list_datas" extra ends the activity before any layout is set.
		mRects=(List<Rect>) getIntent().getSerializableExtra("list_datas");
		mStartY=getIntent().getIntExtra("init_top",0);
		
		if(mRects==null){
			finish();
			return;
		}
		mSize=mRects.size();
		setContentView(R.layout.guide_act);
		LayoutUtils.reSize(this, this);
		showNextGuide(0);
	}
	private void showNextGuide(int index){
		// Past the last rectangle the guide closes.
		if(index>=mSize){
			finish();
			return;
		}

		mIndex=index;
		Rect rect=mRects.get(index);
		ivView.setImageResource(mGuideImageResources[index]);
		tvDesp.setText(mGuideTextResources[index]);
		setViewsInWindow(rect);
	}
	private void setViewsInWindow(Rect rect) {
		AbsoluteLayout.LayoutParams lp=(AbsoluteLayout.LayoutParams) ivView.getLayoutParams();
		// The highlight is drawn WEAVE_CENTER_SPACE up and left of the rectangle and moved up by
		// the "init_top" offset.
		lp.x=rect.left-ivView.WEAVE_CENTER_SPACE;
		lp.y=rect.top-mStartY-ivView.WEAVE_CENTER_SPACE;
		lp.width=rect.width();
		lp.height=rect.height();
		ivView.setLayoutParams(lp);
		
		int margin3dp=getResources().getDimensionPixelSize(R.dimen.dp3);
		lp=(AbsoluteLayout.LayoutParams) ivArray.getLayoutParams();
		// Centres the arrow under the rectangle. For left 100, width 60 and arrow width 20, x is
		// 100+30-10=120.
		lp.x=rect.left+(rect.width()>>1)-(ivArray.getMeasuredWidth()>>1);
		lp.y=rect.bottom+margin3dp-mStartY;
		
		ivArray.setLayoutParams(lp);
		
		// The arrow rises half the rectangle's height less 3dp. For height 60 and 3dp=6px, it
		// rises 24px.
		int alpha=(rect.height()>>1)-margin3dp;
		initAnimation(alpha);
		startArrayAnim(mAnim,0);
		
		
		lp=(AbsoluteLayout.LayoutParams) tvDesp.getLayoutParams();
		lp.x=rect.left-margin3dp-getResources().getDimensionPixelSize(R.dimen.dp200);
		lp.y=rect.bottom+margin3dp-mStartY;
		tvDesp.setLayoutParams(lp);
	}
	private void initAnimation(int alpha) {
		mAnim=new TranslateAnimation(0, 0, 0, -alpha);
		mAnim.setDuration(ANIMATION_DURATION);//动画执行时间
		mAnim.setRepeatCount(0);//不执行重复动画
		mAnim.setInterpolator(new AccelerateInterpolator(0.5F));//动画加速
		mAnim.setAnimationListener(mListener);
	}
	private void startArrayAnim(Animation anim,long delay) {
		ivArray.clearAnimation();
		ivArray.startAnimation(anim);
		ivArray.setAnimation(anim);
		// Setting the start time after startAnimation delays the run by delay milliseconds.
		anim.setStartTime(AnimationUtils.currentAnimationTimeMillis()+delay);
	}
	@Override
	public void onClick(View v) {
		// Any click delivered here goes to the next step.
		showNextGuide(mIndex+1);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(ivArray!=null){
			ivArray.clearAnimation();
		}
		if(mAnim!=null){
			// Removing the listener stops the restart loop in onAnimationEnd.
			mAnim.setAnimationListener(null);
		}
	}
	Animation.AnimationListener mListener=new Animation.AnimationListener() {
		
		@Override
		public void onAnimationStart(Animation animation) {
		}
		
		@Override
		public void onAnimationRepeat(Animation animation) {
		}
		
		@Override
		public void onAnimationEnd(Animation animation) {
			// Each finished run restarts after 1100 ms, so the arrow keeps bouncing until the step
			// changes or the activity is destroyed.
			startArrayAnim(animation,ANIMATION_DELAY_TIME);
			
		}
	};
}
