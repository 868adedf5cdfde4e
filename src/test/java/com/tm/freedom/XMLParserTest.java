/*
 * Parses small documents with XMLParser and DOMParser and checks the resulting tree: names, parent
 * links, child lookup, entity decoding and comment nodes. It also checks that serialized output
 * parses again, and that malformed input fails with a message starting "Parse Error".
 */
package com.tm.freedom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import org.junit.Test;

import com.tm.xmlrpc.DOMParser;

public class XMLParserTest {

	/**
	 * Mixes encoded text, a comment, an "a" nested inside "b" and an empty tag, so each lookup
	 * below has a case to get wrong.
	 */
	static final String DOC = "<?xml version=\"1.0\"?>\n"
			+ "<root><a>x &lt;&amp;&gt; y</a><!-- note --><b><a>inner</a></b><a>second</a><e/></root>\n";

	@Test
	public void parsesElementsTextCommentAndEmptyTags() throws Exception {
		Document doc = new XMLParser().parse(DOC);
		Element root = doc.getRootElement();
		assertEquals("root", root.getName());
		assertSame(doc, root.getParent());

		Node[] as = root.getChildElements("a");
		// Two, not three: getChildElements counts only direct children, so the "a" inside "b" is
		// left out.
		assertEquals(2, as.length);
		// The entities in the text are decoded, "&lt;&amp;&gt;" becoming "<&>".
		assertEquals("x <&> y", as[0].getChildText());
		assertEquals("second", as[1].getChildText());
		assertSame(root, as[0].getParent());
		assertEquals("inner", root.getChildElement("b").getChildElement("a").getChildText());
		// An empty tag gives an element with no child nodes at all, not one empty text node.
		assertEquals(0, root.getChildElement("e").getChildren().length);
		assertNull(root.getChildElement("missing"));
		assertEquals("a", root.getFirstChildElement().getName());

		int comments = 0;
		Node[] kids = root.getChildren();
		for (int i = 0; i < kids.length; i++) {
			if (kids[i].getType() == Node.COMMENT_NODE) {
				comments++;
				assertEquals("#comment", kids[i].getName());
				// The spaces around the comment text are dropped.
				assertEquals("note", kids[i].getValue());
			}
		}
		assertEquals(1, comments);
	}

	@Test
	public void parsesBothDeclarationForms() throws Exception {
		Document doc = new DOMParser().parse_string("<?xml version='1.0' encoding='UTF-8'?><r>t</r>");
		assertEquals("t", doc.getRootElement().getChildText());
		assertEquals("r", new XMLParser().parse("<?xml version=\"1.0\"?><r/>").getRootElement().getName());
	}

	@Test
	public void serializesEveryNodeType() throws Exception {
		Document doc = new XMLParser().parse("<?xml version=\"1.0\"?><r><a>1 &amp; 2</a><!-- c --><e/></r>");
		// The expected text writes the empty tag as an open and close pair, drops the comment's
		// spaces, re-encodes "&", and puts the comment after "e" though it came before it in the
		// input.
		assertEquals("<?xml version=\"1.0\"?>\n<r><a>1 &amp; 2</a><e></e><!--c--></r>", doc.serialize());
		Element a = (Element) doc.getRootElement().getChildren()[0];
		// An Element serializes without the declaration, so one is prepended before parsing it
		// again.
		Document back = new XMLParser().parse("<?xml version=\"1.0\"?>" + a.serialize());
		assertEquals("1 & 2", back.getRootElement().getChildren()[0].getValue());
	}

	@Test
	public void rejectsMalformedDocuments() {
		String[] bad = {
				"<?xml version=\"1.0\"?><a><b></a>", // mismatched tag
				"<?xml version=\"1.0\"?><a><b></b>", // unclosed tag
				"<?xml version=\"1.0\"?><a x=\"1\">t</a>", // attributes match no rule
		};
		for (int i = 0; i < bad.length; i++) {
			try {
				new XMLParser().parse(bad[i]);
				fail("parsed " + bad[i]);
			} catch (Exception e) {
				assertEquals(true, e.getMessage().startsWith("Parse Error"));
			}
		}
	}
}
