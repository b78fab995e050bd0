/*
 * Read-only pair holding a word's Polish and English forms.
 */
package pl.jalsario.cop19.model;

public class DictionaryEntry {

	private String pl;
	private String en;
	
	public String getPl() {
		return pl;
	}
	
	public String getEn() {
		return en;
	}
	
}
