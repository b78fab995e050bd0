/*
 * Builds and shows AlertDialogs with up to three buttons, and keeps a static flag so the error
 * helpers don't stack a second error dialog over one still open. Every public show overload
 * funnels into the nine-argument show. That method creates an AlertDialogInt, sets the flag after
 * the dialog is shown, and installs an internal dismiss listener that clears the flag again.
 * showUnexpectedError, showNoInternetError and showNotImplemented check the flag first and return
 * null while it is set. The plain show overloads ignore the flag and always try to display.
 */
package pl.evtario.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import pl.jalsario.cop19.R;

public class MessageBox {
	protected static final int BUTTON_DISMISS = -4;
	/**
	 * Written by show and by the dismiss callback, neither of which is synchronized, and read by
	 * the synchronized helpers; volatile makes each write visible across threads.
	 */
	private static volatile boolean messageAlreadyShown = false;
	
	public static AlertDialog show(Context context, String title, String msg, 
			String caption1, DialogInterface.OnClickListener buttonsListener ) {
		// Null for the other two captions leaves a single positive button.
		return show(context, title, msg, null, caption1, null, null, buttonsListener);  
	}
	public static AlertDialog show(Context context, String title, String msg, 
			String caption1, String caption2, DialogInterface.OnClickListener buttonsListener ) {
		// caption2 is passed in the third slot, so a two-button dialog gets a positive and a
		// negative button and no neutral one.
		return show(context, title, msg, null, caption1, null, caption2, buttonsListener);  
	}
	public static AlertDialog show(Context context, String title, String msg, 
			String caption1, String caption2, String caption3, DialogInterface.OnClickListener buttonsListener ) {
		return show(context, title, msg, null, caption1, caption2, caption3, buttonsListener);
	}
	public static AlertDialog show(Context context, String title, View view, 
			String caption1, String caption2, String caption3, DialogInterface.OnClickListener buttonsListener ) {
		return show(context, title, null, view, caption1, caption2, caption3, buttonsListener);
	}
	public static AlertDialog show(Context context, String title, String msg, View view, 
			String caption1, String caption2, String caption3, DialogInterface.OnClickListener buttonsListener ) {
		return show(context, title, msg, view, caption1, caption2, caption3, buttonsListener, null);
	}

	/**
	 * Keeps two dismiss listeners so client code calling setOnDismissListener can't replace the
	 * library listener that clears messageAlreadyShown. The constructor installs the only real
	 * listener on the superclass, and it calls the main listener first, then the client listener.
	 */
	static class AlertDialogInt extends AlertDialog
	{
		DialogInterface.OnDismissListener clientOnDismissListener;
		DialogInterface.OnDismissListener mainOnDismissListener;
		public AlertDialogInt(Context context) {
			super(context);
			super.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					if (mainOnDismissListener != null)
						mainOnDismissListener.onDismiss(dialog);
					if (clientOnDismissListener != null)
						clientOnDismissListener.onDismiss(dialog);
				}
			});
		};
		
		/**
		 * Stores the client listener instead of handing it to the superclass, which would
		 * overwrite the combined listener and lose the flag reset.
		 */
		@Override
		public void setOnDismissListener(
				DialogInterface.OnDismissListener listener) {
			clientOnDismissListener = listener;
		}
		
		public void setMainOnDismissListener(DialogInterface.OnDismissListener mainOnDismissListener) {
			this.mainOnDismissListener = mainOnDismissListener;
		}
	}
	
	/**
	 * All buttons share buttonsListener, which tells them apart by the which argument
	 * (BUTTON_POSITIVE, BUTTON_NEUTRAL or BUTTON_NEGATIVE). If anything throws, for example
	 * showing with a context whose window is gone, the error is printed and null is returned.
	 */
	public static AlertDialog show(Context context, String title, String msg, View view, 
	String caption1, String caption2, String caption3, DialogInterface.OnClickListener buttonsListener, 
    DialogInterface.OnDismissListener onDismissListener ) {
		AlertDialogInt adi = null;
		try
		{			
			adi = new AlertDialogInt(context); 
			adi.setTitle(title); 
			adi.setMessage(msg);
			// Touching outside doesn't close the dialog; it closes through a button or the back
			// key, and both paths fire the dismiss listeners.
			adi.setCanceledOnTouchOutside(false);
			if (caption1 != null)
				adi.setButton(DialogInterface.BUTTON_POSITIVE, caption1, buttonsListener);
			if (caption2 != null)
				adi.setButton(DialogInterface.BUTTON_NEUTRAL, caption2, buttonsListener);
			if (caption3 != null)
				adi.setButton(DialogInterface.BUTTON_NEGATIVE, caption3, buttonsListener);
			
			adi.setOnDismissListener(onDismissListener);
			adi.setMainOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					messageAlreadyShown = false;
				}
			});
			
			adi.setView(view);
            adi.show();
			// Set only after show() returns, so a throw from show leaves the flag false.
			messageAlreadyShown = true;
		} catch (Throwable e) {
			e.printStackTrace();
			adi = null;
		}
		return adi;
	}
	
	public static synchronized AlertDialog showUnexpectedError(Context context, Throwable t, DialogInterface.OnClickListener buttonsListener) {
		// Having no connection takes precedence: the no-internet dialog (without a retry button)
		// is shown instead, with the same listener.
		if (!InternetMonitor.haveInternet(context))
			return showNoInternetError(context, buttonsListener, false);	
		if (!messageAlreadyShown)
		{
			String msg = context.getString(R.string.error_unexpected);
			if (t != null)
			{
				t.printStackTrace();
				// Appends the exception's toString, its class name and message, after a blank
				// line.
				msg += "\n\n" + t.toString();
			}

			return MessageBox.show(context, context.getString(R.string.error), 
					msg, context.getString(R.string.ok), buttonsListener);
		}
		// Null means an earlier message dialog is still open and nothing new was shown.
		return null;
	}

	public static synchronized AlertDialog showNoInternetError(Context context, DialogInterface.OnClickListener buttonsListener, boolean showTryAgainButton) {
		if (messageAlreadyShown)
			return null;

		// With retry, the positive button is retry and the negative one is cancel, so the listener
		// must check which.
		if (showTryAgainButton) {
			return MessageBox.show(context, context.getString(R.string.error), 
					context.getString(R.string.error_no_internet), 
					context.getString(R.string.retry), context.getString(R.string.cancel), buttonsListener);
		} else {
			return MessageBox.show(context, context.getString(R.string.error), 
					context.getString(R.string.error_no_internet), 
					context.getString(R.string.ok), buttonsListener);
		}
	}
	public static synchronized AlertDialog showUnexpectedError(Context context, DialogInterface.OnClickListener buttonsListener) {
		return showUnexpectedError(context, null, buttonsListener);
		
	}

	public static synchronized AlertDialog showNotImplemented(Context context, DialogInterface.OnClickListener buttonsListener) {
		if (messageAlreadyShown)
			return null;

		return MessageBox.show(context, context.getString(R.string.error), 
				"Not implemented yet.", context.getString(R.string.ok), buttonsListener);
	}

	/**
	 * Lets callers suppress the helpers themselves, or re-enable them after closing a dialog by
	 * other means.
	 */
	public synchronized static void setMessageAlreadyShown(boolean messageAlreadyShown) {
		MessageBox.messageAlreadyShown = messageAlreadyShown;
	}

	public synchronized static boolean isMessageAlreadyShown() {
		return messageAlreadyShown;
	}
}
