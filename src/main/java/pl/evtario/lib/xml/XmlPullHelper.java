/*
 * Moves a pull parser forward to the next event of a given type and name and reports whether it
 * got there. By default it stops with false on leaving the element it started in.
 */
package pl.evtario.lib.xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import pl.evtario.lib.Log;

public class XmlPullHelper {
	public boolean xmlGoTo(XmlPullParser xpp, int eventType, String name) throws XmlPullParserException, IOException{
		return xmlGoTo(xpp, eventType, name, true);
	}
	
	public boolean xmlGoTo(XmlPullParser xpp, int eventType, String name, boolean preventGoingOut) throws XmlPullParserException, IOException{
		int level = 0;
		boolean found = false;
		
		while((xpp.next() != eventType || !xpp.getName().equals(name))){
			Log.debugMore("Level: "+level+"  Omitting. "+xpp.getEventType()+" - "+xpp.getName());
			
			if(xpp.getEventType() == XmlPullParser.START_TAG ) level++;
			if(xpp.getEventType() == XmlPullParser.END_TAG ) level--;
			// level counts the open tags below the start point, so an end tag at level 0 drops it
			// to -1, which is the enclosing element's close.
			if((preventGoingOut && level < 0) || xpp.getEventType() == XmlPullParser.END_DOCUMENT ){
				return found;
			}
		}		
		Log.debugMore("XML parser currently at: "+xpp.getEventType()+" - "+xpp.getName());
		found = true; 
		
		return found;
	}
}
