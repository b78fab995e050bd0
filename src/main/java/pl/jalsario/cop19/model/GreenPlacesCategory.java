package pl.jalsario.cop19.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The green places of one type; the name is that type.
 */
public class GreenPlacesCategory {

	private String name;
	private List<GreenPlace> places = new ArrayList<GreenPlace>();

	public GreenPlacesCategory(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public List<GreenPlace> getPlaces() {
		return places;
	}

}
