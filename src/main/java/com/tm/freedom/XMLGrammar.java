package com.tm.freedom;

import com.tm.tmutils.StringUtils;

import java.util.Stack;

/**
 * A class that represents the grammar of an XML document.
 *
 */
public class XMLGrammar {

	// IDs of the grammar rules.
	public final static int XML_UNKNOWN = -1;
	/**
	 * Each ID equals the index of its row in _expressions, because matchRule returns the row index
	 * and eval dispatches on it.
	 */
	public final static int XML_DECL = 0;
	public final static int XML_DECL_2 = 1;
	public final static int XML_START_TAG = 2;
	public final static int XML_END_TAG = 3;
	public final static int XML_EMPTY_TAG = 4;
	public final static int XML_STRING = 5;
	public final static int XML_COMMENT = 6;

	/**
	 * Each row is the exact sequence of token types for one construct. For <?xml version="1.0"?>
	 * the tokens are LT QUESTION STRING STRING EQUALS STRING QUESTION GT. A start tag with
	 * attributes matches no row. A comment must lex to exactly one STRING between the dashes.
	 */
	private int[][] _expressions = {
			{ XMLTokens.LT, XMLTokens.QUESTION, XMLTokens.STRING,
					XMLTokens.STRING, XMLTokens.EQUALS, XMLTokens.STRING,
					XMLTokens.QUESTION, XMLTokens.GT }, // XML_DECL
			{ XMLTokens.LT, XMLTokens.QUESTION, XMLTokens.STRING,
					XMLTokens.STRING, XMLTokens.EQUALS, XMLTokens.STRING,
					XMLTokens.STRING, XMLTokens.EQUALS, XMLTokens.STRING,
					XMLTokens.QUESTION, XMLTokens.GT }, // XML_DECL_2
			{ XMLTokens.LT, XMLTokens.STRING, XMLTokens.GT }, // XML_START_TAG
			{ XMLTokens.LT, XMLTokens.FORESLASH, XMLTokens.STRING,
					XMLTokens.GT }, // XML_END_TAG
			{ XMLTokens.LT, XMLTokens.STRING, XMLTokens.FORESLASH,
					XMLTokens.GT }, // XML_EMPTY_TAG
			{ XMLTokens.STRING }, // XML_STRING
			{ XMLTokens.LT, XMLTokens.BANG, XMLTokens.DASH, XMLTokens.DASH,
					XMLTokens.STRING, XMLTokens.DASH, XMLTokens.DASH,
					XMLTokens.GT } // XML_COMMENT
	};

	/**
	 * Evaluates a given ruleID.
	 * 
	 * @param ruleID
	 *            The ruleID to evaluate, as returned by matchRule.
	 * @param tokenStack
	 *            A collection of XMLTokens to to extrapolate data from that is
	 *            stored in a Node.
	 * @return A Node that represents the object constructed from the tokens
	 *         that matched the given ruleID. Null is return if
	 *         the given ruleID is either unknown or there was no reason
	 *         extrapolating any data.
	 */
	public Node eval(int ruleID, Stack tokenStack) {
		// Both declaration forms build the same empty Document, and an unknown ID gives null.
		if (ruleID == XML_DECL) {
			return xml_decl(tokenStack);
		} else if (ruleID == XML_DECL_2) {
			return xml_decl(tokenStack);
		} else if (ruleID == XML_START_TAG) {
			return xml_start_tag(tokenStack);
		} else if (ruleID == XML_END_TAG) {
			return xml_end_tag(tokenStack);
		} else if (ruleID == XML_EMPTY_TAG) {
			return xml_empty_tag(tokenStack);
		} else if (ruleID == XML_STRING) {
			return xml_string(tokenStack);
		} else if (ruleID == XML_COMMENT) {
			return xml_comment(tokenStack);
		}
		return null;
	}

	/**
	 * Returns a Document object. Private because this method is handled by
	 * eval. The tokenStack is not used.
	 * 
	 * @param tokenStack
	 * @return
	 */
	private Node xml_decl(Stack tokenStack) {
		return new Document();
	}

	/**
	 * Returns an Element node that repesents the data of the matched rule. The
	 * tagname of the element is located at the second toekn in the stack and so
	 * we retrieve the value and instatiate the Element object.
	 * 
	 * @param tokenStack
	 * @return
	 */
	private Node xml_start_tag(Stack tokenStack) {
		// Index 1 is the STRING after LT in LT STRING GT. Every extractor assumes the stack
		// matched its rule exactly.
		return new Element(((XMLToken) tokenStack.elementAt(1)).getValue());
	}

	/**
	 * Returns an Element node that repesents the data of the matched rule. The
	 * tagname of the element is located at the third token in the stack and so
	 * we retrieve the value and instatiate the Element object.
	 * 
	 * 
	 * @param tokenStack
	 * @return
	 */
	private Node xml_end_tag(Stack tokenStack) {
		// Index 2 skips LT and FORESLASH to reach the tag name.
		return new Element(((XMLToken) tokenStack.elementAt(2)).getValue());
	}

	/**
	 * Returns an Element node that repesents the data of the matched rule. The
	 * tagname of the element is located at the second token in the stack and so
	 * we retrieve the value and instatiate the Element object.
	 * 
	 * @param tokenStack
	 * @return
	 */
	private Node xml_empty_tag(Stack tokenStack) {
		return new Element(((XMLToken) tokenStack.elementAt(1)).getValue());
	}

	/**
	 * Returns a Text node with the text contained in the first token
	 * after we have decoded the entities.
	 * 
	 * @param tokenStack
	 * @return
	 */
	private Node xml_string(Stack tokenStack) {
		// Index 0 is the only token, and entities are decoded before the Text node is built.
		return new Text(StringUtils.decodeEntities(
				((XMLToken) tokenStack.elementAt(0)).getValue()));
	}

	/**
	 * Returns a Comment node with the text contained in the fifth token.
	 * 
	 * @param tokenStack
	 * @return
	 */
	private Node xml_comment(Stack tokenStack) {
		// Index 4 is the STRING after LT BANG DASH DASH.
		return new Comment(((XMLToken) tokenStack.elementAt(4)).getValue());
	}

	/**
	 * Attempts to match a set of tokens with a rule contained in the grammar.
	 * 
	 * @param tokens
	 *            The stack of tokens.
	 * @return The ID of the rule the set of tokens match. If no match could be
	 *         made then XML_UNKNOWN is returned.
	 */
	public int matchRule(Stack tokens) {
		// A partial run such as LT alone returns XML_UNKNOWN, so the parser keeps collecting
		// tokens.
		int ret = XML_UNKNOWN;
		// At most one row can match. Rows of equal length, 0 and 6 or 3 and 4, already differ at
		// index 1, so returning the first match is unambiguous.
		for (int i = 0; i < _expressions.length; i++) {
			// first check to see if lengths match
			if (tokens.size() != _expressions[i].length)
				continue;
			boolean match = true;
			// compare the type id of each token in the stack.
			for (int x = 0; x < _expressions[i].length; x++) {
				// The single-STRING rule matches only when a string arrives on an empty token
				// stack, which means text between tags.
				if (((XMLToken) tokens.elementAt(x)).getType() != _expressions[i][x]) {
					match = false;
					break;
				}
			}
			if (match) {
				return i;
			}
		}
		return ret;
	}
}
