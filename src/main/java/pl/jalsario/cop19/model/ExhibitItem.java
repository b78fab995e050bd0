/*
 * Carries the exhibition fields of an agenda item. Gson sets the private fields by name from the
 * JSON keys, so renaming a field breaks the mapping.
 */
package pl.jalsario.cop19.model;

/**
 * An exhibition of the agenda, filled by Gson.
 */
public class ExhibitItem extends AgendaItem {

	private String theme;
	private String duration;
	private String organization;
	private String organizer;
	private String email;
	private String phone;

	public String getTheme() {
		return theme;
	}

	public String getDuration() {
		return duration;
	}

	public String getOrganization() {
		return organization;
	}

	public String getOrganizer() {
		return organizer;
	}

	public String getEmail() {
		return email;
	}

	public String getPhone() {
		return phone;
	}

}
