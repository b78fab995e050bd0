/*
 * Vertical panel that slides up from below to show and slides down to hide, each over a duration
 * from the speed layout attribute. toggleOn and toggleOff set the open flag at once, so
 * isSlidingPanelOpen reports the target state while the animation runs. Hiding sets the view GONE
 * only when the slide-down animation ends, through collapseListener.
 */
package pl.jalsario.cop19.utils;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import pl.jalsario.cop19.R;

public class SlidingPanel extends LinearLayout {

	private int speed;
	private boolean isOpen;
	
	public SlidingPanel(Context ctxt, AttributeSet attrs) {
		super(ctxt, attrs);
		
		speed = 300;
		isOpen = false;
		
		TypedArray a = ctxt.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);
		// Reads the speed attribute as the duration in milliseconds, falling back to 300.
		speed = a.getInt(R.styleable.SlidingPanel_speed, 300);
		a.recycle();
	}
	
	public Boolean isSlidingPanelOpen() {
		return isOpen;
	}

	public void toggleOn() {
		isOpen = true;
		
		// Made visible first so that the slide-in is drawn at all.
		this.setVisibility(View.VISIBLE);
		
		// Starts one panel height below its laid-out place and moves up to offset zero.
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, getHeight(), 0.0f);
		anim.setDuration(speed);
		anim.setInterpolator(new AccelerateInterpolator(1.0f));
				
		this.startAnimation(anim);
	}

	Animation.AnimationListener collapseListener = new Animation.AnimationListener() {
        public void onAnimationEnd(Animation animation) {
        	// Waiting for the animation's end keeps the panel from disappearing before it has slid
        	// out.
        	SlidingPanel.this.setVisibility(View.GONE);
        }
        
        public void onAnimationRepeat(Animation animation) {}
        public void onAnimationStart(Animation animation) {}
	};
	
	public void toggleOff() { //make it hidden
		isOpen = false;
		
		TranslateAnimation anim = new TranslateAnimation(0.0f, 0.0f, 0.0f, getHeight());
        anim.setAnimationListener(collapseListener);
        
        anim.setDuration(speed);
        anim.setInterpolator(new AccelerateInterpolator(1.0f));
        
        this.startAnimation(anim);
	}
}
