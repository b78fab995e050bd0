/*
 * One content block parsed from a JSON object. The constructor copies each field whose key is
 * present and not null, turning Type into an InfoPartType constant. getArray builds a list of
 * parts, in order, from a JSON array. A field whose key is absent or null keeps null, or 0 for the
 * coordinates.
 */
package pl.jalsario.cop19.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InfoPart {
	public enum InfoPartType {
		TEXT, IMAGE_TEXT, GALLERY, IMAGE, LINK, MAP
	};

	/**
	 * Key names read from the definition object; lookup is case-sensitive, so the key must be
	 * "Type" and not "type".
	 */
	public static final String TAG_TYPE = "Type";
	public static final String TAG_TITLE = "Title";
	public static final String TAG_IMAGE = "Image";
	public static final String TAG_TEXT = "Text";
	public static final String TAG_DATA = "Data";
	public static final String TAG_LATITUDE = "Latitude";
	public static final String TAG_LONGITUDE = "Longitude";
	public static final String TAG_IMAGES_SET = "ImagesSet";
	public static final String TAG_PAGE = "Page";

	private InfoPartType type;
	private String title;
	private String image;
	private String text;
	private String data;
	private double latitude;
	private double longitude;
	private String imagesSet;
	private String page;

	public InfoPart(JSONObject definition) throws JSONException {
		if (!definition.isNull(TAG_TYPE)) {
			// valueOf needs the exact constant name, such as TEXT or IMAGE_TEXT. Any other string
			// throws IllegalArgumentException, which is not a JSONException.
			this.type = InfoPartType.valueOf(definition.getString(TAG_TYPE));
		}
		if (!definition.isNull(TAG_TITLE)) {
			this.title = definition.getString(TAG_TITLE);
		}
		if (!definition.isNull(TAG_IMAGE)) {
			this.image = definition.getString(TAG_IMAGE);
		}
		if (!definition.isNull(TAG_TEXT)) {
			this.text = definition.getString(TAG_TEXT);
		}
		if (!definition.isNull(TAG_DATA)) {
			this.data = definition.getString(TAG_DATA);
		}
		if (!definition.isNull(TAG_LATITUDE)) {
			// getDouble accepts a number or a numeric string; anything else throws JSONException.
			this.latitude = definition.getDouble(TAG_LATITUDE);
		}
		if (!definition.isNull(TAG_LONGITUDE)) {
			this.longitude = definition.getDouble(TAG_LONGITUDE);
		}
		if (!definition.isNull(TAG_IMAGES_SET)) {
			this.imagesSet = definition.getString(TAG_IMAGES_SET);
		}
		if (!definition.isNull(TAG_PAGE)) {
			this.page = definition.getString(TAG_PAGE);
		}
	}

	/**
	 * Fails as a whole: a non-object element or one bad part throws, and no partial list is
	 * returned.
	 */
	public static ArrayList<InfoPart> getArray(JSONArray definitions) throws JSONException {
		ArrayList<InfoPart> ret = new ArrayList<InfoPart>();
		for (int i = 0; i < definitions.length(); i++) {
			ret.add(new InfoPart(definitions.getJSONObject(i)));
		}
		return ret;
	}

	public InfoPartType getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getImage() {
		return image;
	}

	public String getText() {
		return text;
	}

	public String getData() {
		return data;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getImagesSet() {
		return imagesSet;
	}

	public String getPage() {
		return page;
	}
}
