/*
 * One element of a parsed XML tree: its name, its text, its attributes and its child elements. It
 * offers lookups among direct children and a recursive debug dump that indents four spaces per
 * level.
 */
package pl.evtario.lib.xml;

import java.util.ArrayList;
import java.util.Hashtable;

import pl.evtario.lib.Log;

public class XmlTag{
	public String name;
	public String text;
	public ArrayList<XmlTag> tags = new ArrayList<XmlTag>();
	public Hashtable<String, String> attributes = new Hashtable<String, String>();
	
	public XmlTag(){
		
	}
	
	public XmlTag(String name){
		this.name = name;
	}
	
	public void dump(){
		dump(0);
	}
	
	public void dump(int indent){
		char[] identBytes = new char[indent*4];
		for(int a = 0 ; a < identBytes.length ; a++) identBytes[a]=' ';
		String ident = new String(identBytes);
		
		Log.debugMore(ident+name);
		
		String txtTrimed = null;
		if(text != null){
			// Trimmed and stripped of every newline, so whitespace-only text between child tags
			// leaves nothing and is not logged.
			txtTrimed = text.trim().replace("\n", "");
		}
		
		if(txtTrimed != null && txtTrimed.length() > 0){
			Log.debugMore(ident+"- "+txtTrimed);
		}
		
		if(attributes.size() > 0){
			for(String key : attributes.keySet()){
				Log.debugMore(ident+"- "+key+" = "+attributes.get(key));
			}
		}
		
		if(tags.size() > 0){
			for(XmlTag tag : tags) tag.dump(indent+1);			
		}
	}
	
	public XmlTag findTagByName(String tagName){
		// Searches direct children only and returns the first one with that name.
		for(XmlTag tag : tags) if(tagName.equals(tag.name)) return tag;
		
		return null;
	}
	
	public String getTagTextByName(String tagName){
		XmlTag tag = findTagByName(tagName);
		return tag == null ? null : tag.text;
	}
}
