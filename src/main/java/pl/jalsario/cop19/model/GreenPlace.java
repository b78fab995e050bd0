/*
 * Holds one green place as Gson reads it. Each private field is matched to a JSON key by its exact
 * name.
 */
package pl.jalsario.cop19.model;

/**
 * One green place, filled by Gson from the green_places raw resource.
 */
public class GreenPlace {

	private String name;
	/**
	 * The spelling must stay as it is to match the data's key.
	 */
	private String adress;
	private String type;
	/**
	 * Coordinates left out of the data stay 0.
	 */
	private double lat;
	private double lng;
	private String www;
	private String descriptionPL;
	private String descriptionEN;

	public String getName() {
		return name;
	}

	public String getAdress() {
		return adress;
	}

	public String getType() {
		return type;
	}

	public double getLat() {
		return lat;
	}

	public double getLng() {
		return lng;
	}

	public String getWww() {
		return www;
	}

	public String getDescriptionPL() {
		return descriptionPL;
	}

	public String getDescriptionEN() {
		return descriptionEN;
	}

}
