/*
 * Holds a place type's name, set once in the constructor and read back.
 */
package pl.evtario.lib.maps;

public class PlaceType {
	private String name;
	
	public PlaceType(String name){
		this.name = name;
	}
	
	public String getName(){
		return name;
	}
}
