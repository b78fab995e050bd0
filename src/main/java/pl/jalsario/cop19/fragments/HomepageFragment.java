/*
 * Home page that cycles promotional texts in a text field. onCreateView queues a PromoTextTask
 * unless theContent reports the promo as already refreshed, and onEvent stores the texts from a
 * successful task in theContent under that task's language. onStart starts a Timer that every 5
 * seconds picks the next text for the current language and shows it on the UI thread. onStop
 * cancels the timer and calls clearPromoAlreadyRefreshed, the flag onCreateView checks.
 */
package pl.jalsario.cop19.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.PromoText;
import pl.jalsario.cop19.tasks.PromoTextTask;

public class HomepageFragment extends AbstractFragment {

    private View rootView;
    private TextView promoTextField;

    /**
     * A new Timer is created in each onStart and set to null in onStop.
     */
    private Timer textChangeTask;

    public static HomepageFragment newInstance() {
        return new HomepageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_home, container, false);

        promoTextField = (TextView) rootView.findViewById(R.id.home_promo_text_view);

       if (!theContent.isPromoAlreadyRefreshed()) {
            PromoTextTask task = new PromoTextTask(theActivity, theSettings.getLanguage());
            task.setDisableErrorMessage(true);
            addTask("PromoTextTask", task);           
        }

        return rootView;
    }

    @Override
    public void onEvent(QueueableTask<?, ?> event) {
        // Only a PromoTextTask that ended with RESULT_OK is stored. Texts are filed under the
        // language the task was created with, which can differ from the current setting if that
        // setting changed in the meantime.
        if (event instanceof PromoTextTask && event.getTaskResult() == QueueableTask.TaskResult.RESULT_OK) {
            PromoTextTask promoTextTask = (PromoTextTask) event;
            theContent.setPromoText(promoTextTask.getLang(), promoTextTask.getPromoTexts());
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        textChangeTask = new Timer();
        // The first run happens at once (delay 0), and later runs follow every 5000 ms on the
        // timer's own thread.
        textChangeTask.schedule(new TimerTask() {
            // The index lives in this TimerTask, and onStart creates a new TimerTask each time, so
            // rotation restarts at the first text.
            private int nextTextIndex = 0;

            @Override
            public void run() {
                // The check on theActivity guards the runOnUiThread call below, since this runs on
                // the timer thread, outside the fragment lifecycle.
                if (theActivity != null) {
                    ArrayList<PromoText> promoText = theContent.getPromoText(theSettings.getLanguage());
                    if (promoText != null && promoText.size() != 0) {

                        // Wraps back to 0 once the index passes the end, including when the list
                        // has shrunk. With three texts the shown order is 0, 1, 2, 0, 1, and so
                        // on.
                        if (nextTextIndex > promoText.size() - 1) {
                            nextTextIndex = 0;
                        }
                        final String currentText = promoText.get(nextTextIndex).getText();
                        nextTextIndex++;

                        theActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // An empty text leaves the field showing the previous one, but the
                                // index has already moved on, so the next run shows the text after
                                // it.
                                if (!currentText.equals("")) {
                                    promoTextField.setVisibility(View.VISIBLE);
                                    promoTextField.setText(currentText);
                                }
                            }
                        });
                    }
                }
            }
        }, 0, 5000);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Cancelling stops future runs of the timer task; a Runnable already posted to the UI
        // thread can still run.
        if (textChangeTask != null) {
            textChangeTask.cancel();
            textChangeTask = null;
        }
       theContent.clearPromoAlreadyRefreshed();
    }

    @Override
    public String getPageTitle() {
        return theActivity.getString(R.string.app_name);
    }
}
