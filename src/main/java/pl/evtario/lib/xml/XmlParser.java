/*
 * Parses an XML string into a tree of XmlTag objects and returns the root, or null if parsing
 * fails. A stack of open tags holds the path from the root. A start tag pushes a node with its
 * attributes, and text goes to the node on top. An end tag pops its node and adds it to the
 * parent's children, or makes it the result when no parent is left.
 */
package pl.evtario.lib.xml;

import java.io.StringReader;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {
	public static XmlTag parseXml(String xml){
		XmlTag ret = null;
		Stack<XmlTag> currentStack = new Stack<XmlTag>();
		
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			factory.setNamespaceAware(true);
			XmlPullParser xpp = factory.newPullParser();
			
			xpp.setInput(new StringReader ( xml ));
			int eventType = xpp.getEventType();
			while ( eventType != XmlPullParser.END_DOCUMENT ) {
				if( eventType == XmlPullParser.START_DOCUMENT ) {
					
				}else if( eventType == XmlPullParser.START_TAG ) {
					XmlTag newTag = new XmlTag(xpp.getName());
					for(int a = 0 ; a < xpp.getAttributeCount() ; a++){
						newTag.attributes.put(xpp.getAttributeName(a), xpp.getAttributeValue(a));
					}
					currentStack.push(newTag);
					
				}else if( eventType == XmlPullParser.END_TAG ) {
					XmlTag tag = currentStack.pop();
					
					if(!currentStack.isEmpty()){
						XmlTag currentTags = currentStack.peek();
						currentTags.tags.add(tag);
					}else{
						ret = tag;
					}
				}else if( eventType == XmlPullParser.TEXT ) {
					XmlTag currentTags = currentStack.peek();
					// Text that follows a child element replaces the text set before it.
					currentTags.text = xpp.getText();
				}
	
				eventType = xpp.next();
			}
			return ret;
		}catch (Throwable t) {
			t.printStackTrace();
		}
		return null;		
	}
}
