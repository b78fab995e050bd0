/*
 * Info entry with a title, text and child items of the same type, so entries form a tree.
 */
package pl.jalsario.cop19.model;

import java.util.List;

public class InfoItem {

	private String title;
	private String text;
	private List<InfoItem> items;

	public String getTitle() {
		return title;
	}

	public String getText() {
		return text;
	}

	public List<InfoItem> getItems() {
		return items;
	}

}
