package pl.evtario.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * The markup rewriting that event names and descriptions pass through (Event.updateFromXml).
 */
public class TextRulesTest {

	@Test
	public void markupTagsBecomeHtml() {
		assertNull(StrLib.replaceMarkupTags(null));
		assertEquals("<b>Jazz</b> and <i>blues</i>", StrLib.replaceMarkupTags("[b]Jazz[/b] and [i]blues[/i]"));
		assertEquals("The \"Old\" Town's square", StrLib.replaceMarkupTags("The \\\"Old\\\" Town\\'s square"));
		// Each link ends at its own closing tag, and the address gets the http scheme.
		assertEquals("<a href=\"http://www.a.pl\" >A</a>, <a href=\"http://b.pl/x?y=1\" ><b>B</b></a>",
				StrLib.replaceMarkupTags("[url=www.a.pl]A[/url], [url=b.pl/x?y=1][b]B[/b][/url]"));
		assertEquals("plain [u]text[/u]", StrLib.replaceMarkupTags("plain [u]text[/u]"));
	}
}
