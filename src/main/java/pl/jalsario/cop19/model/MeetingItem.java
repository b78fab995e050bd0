/*
 * Carries a meeting's fields; Gson fills each private field from the JSON key of the same name.
 */
package pl.jalsario.cop19.model;

/**
 * A meeting or a side event of the agenda, filled by Gson.
 */
public class MeetingItem extends AgendaItem {

	private String title;
	/**
	 * Start and end times stay the strings received; they are not parsed.
	 */
	private String timeStart;
	private String timeEnd;
	private String room;
	private String organizer;
	private String theme;
	private String notes;
	private String comment;

	public String getTitle() {
		return title;
	}

	public String getTimeStart() {
		return timeStart;
	}

	public String getTimeEnd() {
		return timeEnd;
	}

	public String getRoom() {
		return room;
	}

	public String getOrganizer() {
		return organizer;
	}

	public String getTheme() {
		return theme;
	}

	public String getNotes() {
		return notes;
	}

	public String getComment() {
		return comment;
	}

}
