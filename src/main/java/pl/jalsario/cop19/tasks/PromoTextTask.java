/*
 * Fetches the promo texts of one language as a JSON array and parses it into PromoText objects.
 */
package pl.jalsario.cop19.tasks;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import pl.evtario.lib.FileDownloader.CacheMode;
import pl.jalsario.cop19.Api;
import pl.jalsario.cop19.model.PromoText;

/**
 * Downloads the promo texts of one language: a JSON array of {"text": ...}.
 */
public class PromoTextTask extends AbstractDownloadTask {

	private final String lang;
	private ArrayList<PromoText> promoTexts;

	public PromoTextTask(Context context, String lang) {
		super(context);
		this.lang = lang;
	}

	@Override
	protected void download() throws Throwable {
		// No cache is used, so every attempt asks the server afresh.
		String json = newDownloader(Api.createPromoTextUrl(lang), CacheMode.MODE_NO_CACHE).downloadString();
		// The anonymous TypeToken subclass keeps the element type, so Gson builds PromoText
		// objects rather than maps.
		promoTexts = new Gson().fromJson(json, new TypeToken<ArrayList<PromoText>>() {
		}.getType());
	}

	@Override
	protected AbstractDownloadTask newTask() {
		return new PromoTextTask(context, lang);
	}

	/**
	 * Lets a result be matched to the language it was requested for.
	 */
	public String getLang() {
		return lang;
	}

	public ArrayList<PromoText> getPromoTexts() {
		return promoTexts;
	}
}
