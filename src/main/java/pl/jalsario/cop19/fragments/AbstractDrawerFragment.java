/*
 * Gives drawer fragments a sliding panel whose inner view grows and shrinks with the panel.
 * setupDynamicContentHeight sets the drag handle and collapsed height, then after the first layout
 * measures the rest height, the part of the content outside the resizable view. The layout and
 * slide listeners share that value: the view fills the collapsed height at start and on collapse,
 * and fills the whole drawer once sliding begins.
 */
package pl.jalsario.cop19.fragments;

import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

import com.sothree.slidinguppanel.SlidingUpPanelLayout;

public abstract class AbstractDrawerFragment extends AbstractFragment {

	/**
	 * Content height minus the resizable view's height; zero until the first global layout
	 * callback has run.
	 */
	private int drawerContentRestHeight;

	protected void setupDynamicContentHeight(final SlidingUpPanelLayout drawer, int p_contentViewResId, int p_dragViewResId, int p_dynamicHeightViewResId, final int p_contentHeightWhenExpaned) {
		final View content = drawer.findViewById(p_contentViewResId);
		View dragView = drawer.findViewById(p_dragViewResId);
		final View dynamicView = drawer.findViewById(p_dynamicHeightViewResId);
		drawer.setDragView(dragView);
		drawer.setPanelHeight(p_contentHeightWhenExpaned);

		/*
		 * Reading initial designed size of the list
		 * 
		 * Here - we are calculating the 'rest content height' - subtracting dynamicView height from parent height
		 */
		drawer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// Removed at once so the measuring happens only on the first layout pass, not on
				// every later relayout.
				drawer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				drawerContentRestHeight = content.getHeight() - dynamicView.getHeight();
				dynamicView.getLayoutParams().height = p_contentHeightWhenExpaned - drawerContentRestHeight;
				dynamicView.requestLayout();
				Log.e(null, "initial height = " + drawerContentRestHeight);
			}
		});

		drawer.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {

			private boolean panelLayoutExpanded;

			@Override
			public void onPanelSlide(View panel, float slideOffset) {
				Log.e(null, "onPanelSlide() " + slideOffset);
				if (!panelLayoutExpanded) {
					panelLayoutExpanded = true;
					// Example: a 1000 px drawer with a 120 px rest height gives the view 880 px;
					// the flag limits this to the first slide callback after each collapse instead
					// of every offset change.
					dynamicView.getLayoutParams().height = drawer.getHeight() - drawerContentRestHeight;
					dynamicView.requestLayout();
				}
			}

			@Override
			public void onPanelExpanded(View panel) {
				Log.e(null, "onPanelExpanded() ");
			}

			@Override
			public void onPanelCollapsed(View panel) {
				Log.e(null, "onPanelCollapsed() ");
				dynamicView.getLayoutParams().height = p_contentHeightWhenExpaned - drawerContentRestHeight;
				dynamicView.requestLayout();
				panelLayoutExpanded = false;
			}

			@Override
			public void onPanelAnchored(View panel) {
				Log.e(null, "onPanelAnchored() ");
			}
		});
	}
}
