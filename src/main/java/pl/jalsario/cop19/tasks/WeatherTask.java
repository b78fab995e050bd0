package pl.jalsario.cop19.tasks;

import android.content.Context;
import android.text.format.DateFormat;

import com.google.gson.Gson;

import java.util.Calendar;

import pl.evtario.lib.FileDownloader.CacheMode;
import pl.jalsario.cop19.Api;
import pl.jalsario.cop19.model.Weather;

/**
 * Downloads the weather of the day dayAfter days from today: a JSON object with the fields of
 * Weather. The day name is the weekday in the current language.
 */
public class WeatherTask extends AbstractDownloadTask {

	private final int dayAfter;
	private Weather weather;

	public WeatherTask(Context context, int dayAfter) {
		super(context);
		this.dayAfter = dayAfter;
	}

	@Override
	protected void download() throws Throwable {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, dayAfter);
		String json = newDownloader(Api.createWeatherUrl(day), CacheMode.MODE_CACHE_PER_SESSION).downloadString();
		weather = new Gson().fromJson(json, Weather.class);
		weather.setDayName(DateFormat.format("EEEE", day).toString());
	}

	@Override
	protected AbstractDownloadTask newTask() {
		return new WeatherTask(context, dayAfter);
	}

	public int getDayAfter() {
		return dayAfter;
	}

	public Weather getWeather() {
		return weather;
	}
}
