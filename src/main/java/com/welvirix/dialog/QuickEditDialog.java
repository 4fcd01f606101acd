/*
 * Shows a full-screen translucent menu whose action items sit in one row that slides up from the
 * bottom edge when shown and back down when closed. Callers add items with addActionItem, then
 * call show, which sizes every item present at that moment into an equal square. A click on an
 * item reports the held object, the item's position and its action id to the listener, then closes
 * the menu unless the item is sticky. Every close path goes through fadeOut, which plays the exit
 * slide and only then lets dismiss run; calling dismiss directly throws.
 */
package com.welvirix.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dalveren.lib.R;
import com.welvirix.view.component.ActionItem;

import java.util.ArrayList;
import java.util.List;

public class QuickEditDialog extends Dialog
{
	private static final String							TAG				= "QuickEditMenu";
	private List<ActionItem>							actionItems		= new ArrayList<ActionItem>();
	private LayoutInflater								mInflater;
	private int 										mInsertPos;
	private View 										mRootView;
	private ViewGroup									mTrackHor1;
	private ViewGroup 									rl_close;
	private ImageView 									iv_slogan;
	private ImageView 									iv_background;
	private OnActionItemClickListener					mItemClickListener;
	private int   										mChildPos;
	private Object                                       mObject;
	/**
	 * Length in ms of both slide animations; fadeOut's dismiss delay is derived from it.
	 */
	private int  mDuration=300;

	/**
	 * Set once fadeOut starts; it makes repeat fadeOut calls do nothing and is the only state in
	 * which dismiss goes through.
	 */
	private boolean   isFadingOut=false;
	PopupWindow                   mWindowBg;
	/**
	 * Shared by the close area and the root view, so a tap outside the item row also fades the
	 * menu out.
	 */
	View.OnClickListener closeClick=new View.OnClickListener() {	
		@Override
		public void onClick(View v) {
				fadeOut();			
		}
	};	
	
	public static interface OnActionItemClickListener
	{
		public void onItemClick(Object obj,int pos, int actionId);
	}
	
	
	public ActionItem getActionItem(int index)
	{
		return actionItems.get(index);
	}
	
	public Object getItem()
	{
		return mObject;
	}
	
	/**
	 * The object is handed back unchanged to the listener on every item click.
	 */
	public QuickEditDialog(Activity context, Object obj)
	{
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		mObject=obj;
		mChildPos=0;
		initView();
	}
	
	 
	/**
	 * Items added after this call are not resized. Example: a 1080 px wide display with 4 items
	 * gives each one 1080/4 = 270 px by 270 px.
	 */
	public void show(View v)
	{
		int width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
		
		for(int i=0;i<mTrackHor1.getChildCount();i++)
		{
			mTrackHor1.getChildAt(i).getLayoutParams().width = width/mTrackHor1.getChildCount();
			mTrackHor1.getChildAt(i).getLayoutParams().height = width/mTrackHor1.getChildCount();
		}
		
		super.show();
		int offset = 5*10;
		// The entry slide starts 50 ms after the dialog appears.
		setStartAnimation(mTrackHor1, offset);
	}
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);	    
	    
	  }	
	
	private void initView()
	{
		
		mInflater = LayoutInflater.from(getContext());
		mRootView = mInflater.inflate(R.layout.popup_quickeditmenu, null);
		mTrackHor1 = (ViewGroup) mRootView.findViewById(R.id.tracks_hor1);
		rl_close=(ViewGroup) mRootView.findViewById(R.id.rl_close);
		iv_slogan=(ImageView) mRootView.findViewById(R.id.iv_slogan);
		iv_background=(ImageView) mRootView.findViewById(R.id.iv_background);
		rl_close.setOnClickListener(closeClick);
		mRootView.setOnClickListener(closeClick);
		setContentView(mRootView);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// Back is consumed and sent to fadeOut so the exit slide plays; other keys go to the
		// default handling.
		boolean result = true;
		switch (keyCode)
		{
		case KeyEvent.KEYCODE_BACK:
			fadeOut();
			break;
		default:
			result = super.onKeyUp(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	public void dismiss()
	{
		if(!isFadingOut)
		{
			// A direct dismiss before fadeOut has started fails here on purpose, so the menu is
			// never closed without its exit slide.
			throw new NullPointerException("Please use fadeOut() instead of dismiss() in QuickEditMenu");
		}
		super.dismiss();
	}
	

	public void fadeOut()
	{
		if(!isFadingOut)
		{
			isFadingOut = true;
			int offset = 5*10;
			setEndAnimation(mTrackHor1, offset);
			// With mDuration at 300 the dismiss runs after 300 + 110 = 410 ms, later than the 50
			// ms offset plus the 300 ms slide, so the row is fully off screen first.
			mRootView.postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					dismiss();
				}
			}, mDuration + 100 + 10);
		}
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener)
	{
		mItemClickListener = listener;
	}
	
	public void addActionItem(ActionItem action)
	{
		addActionItem(action, true);
	}
	
	/**
	 * The position is taken from mChildPos before it is incremented; because actionItems and
	 * mChildPos grow together once per call, pos is also this item's index in actionItems.
	 */
	private void addActionItem(ActionItem action, boolean useAnim)
	{
		actionItems.add(action);
		action.getTitle();
		final Drawable icon = action.getIcon();
		final View container = mInflater.inflate(R.layout.item_quickeditmenu,null);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		if (icon != null)
		{
			img.setImageDrawable(icon);
		}
		else
		{
			// An item without an icon hides the image view and shows only its container.
			img.setVisibility(View.GONE);
		}

		img.setScaleType(ImageView.ScaleType.FIT_XY);
		
		 int pos;
		 pos = mChildPos;
		final int actionId=action.getActionId();
		
		container.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mItemClickListener!=null)
				{
					mItemClickListener.onItemClick(mObject,pos, actionId);
				}
				// Sticky items keep the menu open after the listener runs.
				if(!getActionItem(pos).isSticky())
				{
					fadeOut();
				}

			}
		});
		container.setFocusable(true);
		container.setClickable(true);
		
		mTrackHor1.addView(container, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		mChildPos++;
		mInsertPos++;
	}

	
	/**
	 * Moves the row from one full row height below its place up to its layout position; fill-after
	 * is off because the end point is the layout position anyway.
	 */
	private void setStartAnimation(View view, int offset)
	{
		// 设置动画
		AnimationSet animationset = new AnimationSet(true);
		// 移动动画
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0F);

		mTranslateAnimation.setDuration(mDuration);

		AccelerateDecelerateInterpolator inp = new AccelerateDecelerateInterpolator();
		animationset.setInterpolator(inp);

		animationset.addAnimation(mTranslateAnimation);

		animationset.setFillAfter(false);

		animationset.setStartOffset(offset);

		view.startAnimation(animationset);
	}

	/**
	 * Moves the row from its place down by its own height; fill-after keeps it off screen until
	 * the delayed dismiss runs.
	 */
	private void setEndAnimation(View view, int offset)
	{		
		// 设置动画
		AnimationSet animationset = new AnimationSet(true);
		// 移动动画
		TranslateAnimation mTranslateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0f);

		mTranslateAnimation.setDuration(mDuration);

		AccelerateDecelerateInterpolator inp = new AccelerateDecelerateInterpolator();
		animationset.setInterpolator(inp);

		animationset.addAnimation(mTranslateAnimation);

		animationset.setFillAfter(true);

		animationset.setStartOffset(offset);

		view.startAnimation(animationset);
	}
	
}
