package pl.jalsario.cop19.model;

/**
 * One promo text of the home page, filled by Gson.
 */
public class PromoText {

	private String text;

	public String getText() {
		return text;
	}

}
