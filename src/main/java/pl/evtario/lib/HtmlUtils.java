package pl.evtario.lib;

public class HtmlUtils
{
	/**
	 * Every width attribute becomes 100% and images are stretched to full width. An iframe's src
	 * is kept as a "youtube:" link behind a play image. For example, <iframe src="x"> links to
	 * "youtube:x".
	 */
	public static String prepareHtml(String html)
	{
        html = html.replaceAll("width=\".*?\"", "width=\"100%\"");
        html = html.replaceAll("<img ", "<img width=\"100%\" ");
        // Note: check if its good solution - cut all tags beyond iframe (width and height)
        html = html.replaceAll("<iframe[\\S\\s]*?src=\"(.*?)\"[\\S\\s]*?>", 
        		"<br/><div style=\"background:#000000;text-align:center;\"><br/><br/>" +
        		"<a href=\"youtube:$1\" >" +
        		"<img src=\"file:///android_asset/video_play.png\"/></a>" +
        		"<br/><br/><br/></div>");
        
        // Note: check if its good solution - cut all tags beyond embed tag (width and height)
        html = html.replaceAll("<object[\\S\\s]*?src=\"(.*?)\"[\\S\\s]*?</object>", 
        		"<br/><div style=\"background:#000000;text-align:center;\"><br/><br/>" +
        		"<a href=\"youtube:$1\" >" +
        		"<img src=\"file:///android_asset/video_play.png\"/></a>" +
        		"<br/><br/><br/></div>");
        return html;
	}
	
	/**
	 * Widths are left alone here. An object only matches when an </embed> comes before its
	 * </object>.
	 */
	public static String prepareHtmlForTextBox(String html)
	{
        // Note: check if its good solution - cut all tags beyond iframe (width and height)
        html = html.replaceAll("<iframe[\\S\\s]*?src=\"(.*?)\"[\\S\\s]*?>", 
        		"<br/><div style=\"background:#000000;text-align:center;\"><br/><br/>" +
        		"<a href=\"youtube:$1\" >" +
        		"<img src=\"file:///android_asset/video_play.png\"/></a>" +
        		"<br/><br/><br/></div>");
        
        // Note: check if its good solution - cut all tags beyond embed tag (width and height)
        html = html.replaceAll("<object[\\S\\s]*?src=\"(.*?)\"[\\S\\s]*?</embed>[\\S\\s]*?</object>",
                "<br/><a href=\"youtube:$1\" >Obejrzyj na YouTube.</a><br/>");
        return html;
	}
}
