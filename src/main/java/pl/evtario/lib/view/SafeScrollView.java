/*
 * A ScrollView that leaves horizontal drags to its children, reports scroll changes to one
 * registered listener, and can scroll to a position the content cannot reach yet. scrollToSafe
 * records any axis where scrollTo fell short. A global layout listener, registered once and kept,
 * applies the recorded target after the next layout, when the content may have grown.
 */
package pl.evtario.lib.view;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

public class SafeScrollView extends ScrollView {
	/**
	 * Drag travel summed along each axis since the last down event, and the last touch position.
	 */
	private float xDistance, yDistance, lastX, lastY;
	/**
	 * -1 marks an axis with no pending target.
	 */
	private int desiredScrollX = -1;
	private int desiredScrollY = -1;
	private ViewTreeObserver.OnGlobalLayoutListener gol;
	
	public SafeScrollView(Context context) {
        super(context);
    }

    public SafeScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);    
    }

    public SafeScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);    
    }
    
    public void scrollToSafe(final int x, final int y){
    	this.scrollTo(x, y);
    	// ScrollView clamps to its content size, so a differing position means the content is
    	// still too small; only the axes that fell short are recorded.
    	if(getScrollX() != x || getScrollY() != y){
    		desiredScrollX = getScrollX() == x ? -1 : x;
    		desiredScrollY = getScrollY() == y ? -1 : y;
    		if(gol == null){
	    		gol = new ViewTreeObserver.OnGlobalLayoutListener() {
		    	    public void onGlobalLayout() {
		    	    	int nx = desiredScrollX == -1 ? getScrollX() : desiredScrollX ;
		    	    	int ny = desiredScrollY == -1 ? getScrollY() : desiredScrollY ;	    	    		
		    	    	// Cleared before scrolling so later layouts keep the current position
		    	    	// instead of jumping back.
		    	    	desiredScrollX = -1;
		    	    	desiredScrollY = -1;
		    	    	scrollTo(nx, ny);
		    	    } 
		    	}; 
	    		getViewTreeObserver().addOnGlobalLayoutListener(gol);
    		}
    	}    	
    }	
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
	    switch (ev.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	            xDistance = yDistance = 0f;
	            lastX = ev.getX();
	            lastY = ev.getY();
	            break;
	        case MotionEvent.ACTION_MOVE:
	            final float curX = ev.getX();
	                final float curY = ev.getY();
	            // Absolute steps are summed: moves of (10, 2) then (5, 3) give 15 and 5, so the
	            // drag counts as horizontal.
	            xDistance += Math.abs(curX - lastX);
	            yDistance += Math.abs(curY - lastY);
	            lastX = curX;
	            lastY = curY;
	                    // Declining to intercept leaves a mostly horizontal drag to the touched
	                    // child; otherwise ScrollView decides as usual.
	                    if (xDistance > yDistance)
	                return false;
	    }

	    return super.onInterceptTouchEvent(ev);
	}
	
	
	// when saving is disabled, only this view's own state is saved/restored, not its children's
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        if (isSaveEnabled()) {
            super.dispatchSaveInstanceState(container);
        } else {
            super.dispatchFreezeSelfOnly(container);
        }
    }

    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        if (isSaveEnabled()) {
            super.dispatchRestoreInstanceState(container);
        } else {
            super.dispatchThawSelfOnly(container);
        }
    }
    
    
    private ScrollViewListener scrollViewListener = null;
    
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
    	this.scrollViewListener = scrollViewListener;
    }
    
    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY){
    	super.onScrollChanged(x, y, oldX, oldY);
    	if(scrollViewListener != null){
    		scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
    	}
    }
    
    
    public static interface ScrollViewListener {
    	void onScrollChanged(SafeScrollView scrollView, int x, int y, int oldx, int oldy);
    }
}
