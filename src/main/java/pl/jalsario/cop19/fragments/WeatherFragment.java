/*
 * Shows a four-day weather page: today's city, day name, temperature, icon and wind, plus three
 * smaller panels for the following days. onCreateView hides all content behind a progress view and
 * registers one WeatherTask through addTask for each day slot still empty in the weather array.
 * Each finished task comes back through onEvent, which stores its result at the task's day index
 * and calls refreshScreen. A failed task stores a dash-filled placeholder instead. refreshScreen
 * shows the main block once slot 0 is filled and fills or spins each following-day panel on its
 * own, so the days may arrive in any order.
 */
package pl.jalsario.cop19.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import pl.evtario.lib.QueueableTask;
import pl.jalsario.cop19.R;
import pl.jalsario.cop19.model.Weather;
import pl.jalsario.cop19.tasks.WeatherTask;

public class WeatherFragment extends AbstractFragment {

    public static final String TAG = "WeatherFragment";

    /**
     * One shared placeholder for every day whose task did not end with RESULT_OK. Its weather code
     * 0 matches no case in getResourceForWeatherCode, so it shows the weather_none icon, and its
     * wind direction and speed stay null.
     */
    private static final Weather DUMMY_WEATHER = new Weather("-", "-", 0);

    public static WeatherFragment newInstance() {
        return new WeatherFragment();
    }

    private View rootView;

    private TextView cityView;
    private TextView dayView;
    private LinearLayout nextDaysView;
    private TextView tempView;
    private ImageView todayIconView;
    private TextView windView;
    /**
     * Panels for the three following days; panel i shows weather[i + 1], so panel 0 shows the day
     * after today.
     */
    private RelativeLayout[] futureWeatherView = new RelativeLayout[3];

    private View progressView;

    /**
     * Index 0 is today and 1 to 3 are the following days, matching the day index given to each
     * WeatherTask; null means not loaded yet. The array belongs to the fragment instance, so
     * loaded days survive a rebuilt view and are not requested again.
     */
    private Weather[] weather = new Weather[4];

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.page_weather, container, false);

        cityView = (TextView) rootView.findViewById(R.id.weather_citi);
        dayView = (TextView) rootView.findViewById(R.id.weather_day);
        nextDaysView = (LinearLayout) rootView.findViewById(R.id.weather_next_days);
        tempView = (TextView) rootView.findViewById(R.id.weather_temp);
        todayIconView = (ImageView) rootView.findViewById(R.id.weather_today_icon);
        windView = (TextView) rootView.findViewById(R.id.weather_wind);
        futureWeatherView[0] = (RelativeLayout) rootView.findViewById(R.id.weather_1_day_after);
        futureWeatherView[1] = (RelativeLayout) rootView.findViewById(R.id.weather_2_day_after);
        futureWeatherView[2] = (RelativeLayout) rootView.findViewById(R.id.weather_3_day_after);
        progressView = rootView.findViewById(R.id.weather_progress);

        // Everything starts hidden with only the progress view shown; refreshScreen reverses this
        // once today's slot is filled.
        rootView.findViewById(R.id.weather_spacer).setVisibility(View.GONE);
        cityView.setVisibility(View.GONE);
        dayView.setVisibility(View.GONE);
        nextDaysView.setVisibility(View.GONE);
        tempView.setVisibility(View.GONE);
        todayIconView.setVisibility(View.GONE);
        windView.setVisibility(View.GONE);
        futureWeatherView[0].setVisibility(View.GONE);
        futureWeatherView[1].setVisibility(View.GONE);
        futureWeatherView[2].setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);

        // Request weather for every day that is not loaded yet
        for (int i = 0; i < weather.length; i++) {
            // Only empty slots get a task, so a rebuilt view requests only the missing days. A
            // failed day holds DUMMY_WEATHER and is not requested again.
            if (weather[i] == null) {
                WeatherTask weatherTask = new WeatherTask(theActivity, i);
                addTask("WeatherTask_" + i, weatherTask);
            }
        }

        return rootView;
    }

    @Override
    public void onEvent(QueueableTask<?,?> task) {
        if (task instanceof WeatherTask) {
            WeatherTask weatherTask = (WeatherTask) task;
            if (task.getTaskResult() == QueueableTask.TaskResult.RESULT_OK) {
                // The task's day index picks the slot: a task for day 2 fills weather[2], which is
                // shown by the second future panel.
                weather[weatherTask.getDayAfter()] = weatherTask.getWeather();
            } else {
                // On failure the day still gets a value, so its panel stops spinning and shows
                // dashes instead of waiting forever.
                weather[weatherTask.getDayAfter()] = DUMMY_WEATHER;
            }
            refreshScreen();
        }
    }

    @Override
    public void refreshScreen() {
        // Skipped while the fragment has no activity, because the string lookups below go through
        // it.
        if (theActivity != null) {
            super.refreshScreen();
            // The main block stays hidden until today's slot is filled, even if later days have
            // already arrived.
            if (weather[0] != null) {
                // The city is a fixed string resource, not a value from the weather data.
                cityView.setText(R.string.warsaw);
                dayView.setText(weather[0].getDayName());
                // The temperature string from Weather gets the degree suffix appended, so a temp
                // of "5" shows as "5" followed by the celsius_degree text.
                tempView.setText(weather[0].getTemp() + theActivity.getString(R.string.celsius_degree));

                todayIconView.setImageResource(getResourceForWeatherCode(weather[0].getWeatherCode()));
                String direction = getWindDirectionName(weather[0].getWindDirection());
                // The placeholder of a failed day has no wind speed; it shows "-" like its other values.
                String speed = weather[0].getWindspeedKmph() != null ? weather[0].getWindspeedKmph() : "-";
                // Built as wind label, direction, a space, speed, then the km_h suffix; for the
                // placeholder both direction and speed parts are dashes or empty.
                windView.setText(theActivity.getString(R.string.wind) + direction + " " + speed + theActivity.getString(R.string.km_h));

                rootView.findViewById(R.id.weather_spacer).setVisibility(View.VISIBLE);
                cityView.setVisibility(View.VISIBLE);
                dayView.setVisibility(View.VISIBLE);
                nextDaysView.setVisibility(View.VISIBLE);
                tempView.setVisibility(View.VISIBLE);
                todayIconView.setVisibility(View.VISIBLE);
                windView.setVisibility(View.VISIBLE);
                futureWeatherView[0].setVisibility(View.VISIBLE);
                futureWeatherView[1].setVisibility(View.VISIBLE);
                futureWeatherView[2].setVisibility(View.VISIBLE);
                progressView.setVisibility(View.GONE);

            }

            // Weather for the following days
            for (int i = 0; i < futureWeatherView.length; ++i) {
                final RelativeLayout v = futureWeatherView[i];
                ImageView icon = (ImageView) v.findViewById(R.id.icon);
                TextView desc = (TextView) v.findViewById(R.id.desc);
                View progress = v.findViewById(R.id.progress);
                // While the slot is null, the icon and text are INVISIBLE rather than GONE, so the
                // panel keeps its size while its own progress view spins.
                if (weather[i + 1] != null) {
                    icon.setVisibility(View.VISIBLE);
                    desc.setVisibility(View.VISIBLE);

                    icon.setImageResource(getResourceForWeatherCode(weather[i + 1].getWeatherCode()));
                    // Day name and temperature share one TextView on two lines.
                    desc.setText(weather[i + 1].getDayName() + "\n" + weather[i + 1].getTemp() + theActivity.getString(R.string.celsius_degree));

                    progress.setVisibility(View.GONE);
                } else {
                    icon.setVisibility(View.INVISIBLE);
                    desc.setVisibility(View.INVISIBLE);
                    progress.setVisibility(View.VISIBLE);
                }
            }

        }
    }

    /**
     * Turns a direction code into the string resource named wind_ plus the lower-cased code, so a
     * code "NNE" looks up wind_nne. A null code gives an empty string, and a code with no matching
     * resource, where getIdentifier returns 0, gives "-".
     */
    @SuppressLint("DefaultLocale")
	private String getWindDirectionName(String windDirection) {
        String result = "";
        if (windDirection == null) {
            result = "";
        } else {
            int resourceId = theActivity.getResources().getIdentifier("wind_" + windDirection.toLowerCase(), "string", theActivity.getPackageName());
            if (resourceId != 0) {
                result = getString(resourceId);
            } else {
                result = "-";
            }
        }
        return result;
    }

    /**
     * Groups numeric weather codes into one drawable per icon. Any code not listed, such as the 0
     * in DUMMY_WEATHER, falls to weather_none.
     */
    private int getResourceForWeatherCode(int weatherCode) {
        int resource;
        switch (weatherCode) {
            // Słonecznie
            case 113:
                resource = R.drawable.weather_slonecznie;
                break;
            // Częściowe zachmurzenie
            case 116:
            case 119:
                resource = R.drawable.weather_cz_zach;
                break;
            // Zachmurzenie
            case 122:
            case 185:
                resource = R.drawable.weather_zach;
                break;
            // Mgła
            case 143:
            case 248:
            case 260:
                resource = R.drawable.weather_mgla;
                break;
            // Częściowe zachmurzenie ze zdarzającymi opadami deszczu
            case 176:
            case 263:
            case 266:
            case 281:
            case 284:
            case 293:
            case 296:
            case 299:
            case 302:
            case 305:
            case 353:
            case 374:
                resource = R.drawable.weather_cz_zach_d;
                break;
            // Częściowe zachmurzenie ze zdarzającymi opadami śniegu
            case 179:
            case 323:
            case 368:
                resource = R.drawable.weather_cz_zach_s;
                break;
            // Częściowe zachmurzenie ze zdarzającymi opadami deszczu ze sniegiem
            case 182:
            case 317:
            case 362:
                resource = R.drawable.weather_cz_zach_d_s;
                break;
            // Częściowe zachmurzenie ze zdarzającymi opadami deszczu z błyskawicami
            case 200:
            case 386:
            case 392:
                resource = R.drawable.weather_cz_zach_burze;
                break;
            // Zachmurzenie ze zdarzającymi opadami śniegu
            case 227:
            case 230:
            case 326:
            case 329:
            case 332:
            case 335:
            case 338:
            case 371:
                resource = R.drawable.weather_zach_s;
                break;
            // Zachmurzenie ze zdarzającymi opadami deszczu
            case 308:
            case 311:
            case 314:
            case 350:
            case 356:
            case 359:
                resource = R.drawable.weather_zach_d;
                break;
            // Zachmurzenie ze zdarzającymi opadami deszczu ze sniegiem
            case 320:
            case 365:
                resource = R.drawable.weather_zach_d_s;
                break;
            // Zachmurzenie ze zdarzającymi opadami deszczu z burzami
            case 389:
            case 395:
                resource = R.drawable.weather_zach_burze;
                break;
            default:
                resource = R.drawable.weather_none;
                break;
        }
        return resource;
    }

    @Override
    public String getPageTitle() {
        // The title comes from the application object rather than the activity, so it does not
        // depend on theActivity being set.
        return theApp.getString(R.string.menu_pogoda);
    }
}
