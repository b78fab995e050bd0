/*
 * Group of dictionary entries mapped by Gson. The JSON keys title and titlePL fill the two titles
 * and word fills the list; a key absent from the JSON leaves its field null.
 */
package pl.jalsario.cop19.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DictionaryGroup {

	private List<DictionaryEntry> word;
    @SerializedName("title")
    private String titleEn;
    @SerializedName("titlePL")
    private String titlePl;

    public String getTitleEn() {
		return titleEn;
	}
    
    public String getTitlePl() {
    	return titlePl;
    }

	public List<DictionaryEntry> getWords() {
		return word;
	}
	
}
