/*
 * Progress dialog that shows the please-wait string and, when the user cancels it, cancels an
 * attached QueueableTask. Both constructors set the message, and display shows the dialog and
 * returns it for chaining.
 */
package pl.evtario.lib;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import pl.jalsario.cop19.R;

public class PleaseWaitWindow extends ProgressDialog {
	private QueueableTask<?, ?> task;

	
	public PleaseWaitWindow (Context context) {
		super(context);
		setMessage(context.getString(R.string.please_wait));
	}	
	
	public PleaseWaitWindow (Context context, QueueableTask<?, ?> task) {
		super(context);
		setTaskToCancel(task);
		setMessage(context.getString(R.string.please_wait));
	}	
	
	public PleaseWaitWindow display() {
		show();
		return this;
	}
	
	/**
	 * The listener reads the field when the cancel happens, so it cancels whichever task was set
	 * last, or none if that task is null.
	 */
	public void setTaskToCancel(QueueableTask<?, ?> task) {
		this.task = task;
		this.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (PleaseWaitWindow.this.task != null)
					PleaseWaitWindow.this.task.cancel();
			}
		});
	}
}
