/*
 * Builds a node tree from XML text: lexer tokens pile onto a token stack until the whole stack
 * matches one grammar rule, which becomes a node. Declarations, start tags, text and comments wait
 * on a parse stack; an end tag pops back to its opening element, which adopts the popped nodes.
 * The Document sits at the stack's bottom and is returned.
 */
package com.tm.freedom;

import com.tm.tmutils.Logger;

import java.util.Stack;
import java.util.Vector;

/**
 * A class that parses a XML document.
 *
 */
public class XMLParser {
	private Logger _log = new Logger(XMLParser.class);

	private XMLGrammar _grammar = new XMLGrammar();

	/**
	 * Parses a given XML string and returns a Document object for easy
	 * document manipulation.
	 * 
	 * @param xmlData The data to parse.
	 * @return The parsed XML data as a DOM Document object.
	 * @throws Exception
	 */
	public Document parse(String xmlData) throws Exception {

		long startTime = System.currentTimeMillis();
		XMLLexer lexer = new XMLLexer(xmlData);
		XMLToken token = null;
		Stack tokenStack = new Stack();
		int rule = XMLGrammar.XML_UNKNOWN;
		Stack parseStack = new Stack();
		Node newNode = null;

		while ((token = lexer.lex()) != null) {
			tokenStack.addElement(token);
			rule = _grammar.matchRule(tokenStack);

			// The stack keeps growing until its full length equals a rule, so a lone < matches
			// nothing and waits for more tokens.
			if (rule == XMLGrammar.XML_UNKNOWN)
				continue;

			newNode = _grammar.eval(rule, tokenStack);

			switch (rule) {

			case XMLGrammar.XML_DECL:
				parseStack.push(newNode);
				tokenStack.clear();
				break;
			case XMLGrammar.XML_DECL_2:
				parseStack.push(newNode);
				tokenStack.clear();
				break;
			case XMLGrammar.XML_END_TAG:

				// Example: parse stack [Document, a, Text hi] with </a> pops hi (a text node, so
				// no error), then a, whose name matches; hi becomes a's child.
				Vector poppedNodes = new Vector();
				while (parseStack.size() > 0) {
					Node tmp = (Node) parseStack.peek();
					if (tmp.getName().equals(newNode.getName())) {
						poppedNodes.addElement(tmp);
						parseStack.pop();
						break;
					} else if (tmp.getType() == Node.ELEMENT_NODE) {
						throw new Exception(
								"Parse Error: Possible missing close tag.");
					}
					poppedNodes.addElement(tmp);
					parseStack.pop();
				}
				Node lastPoppedNode = (Node) poppedNodes.lastElement();

				// Popped nodes are newest first, so walking from the second last down to zero adds
				// the children in document order.
				for (int i = poppedNodes.size() - 2; i >= 0; i--) {
					Node childNode = (Node) poppedNodes.elementAt(i);
					lastPoppedNode.addChild(childNode);
				}

				// The closed element is not pushed back; it goes straight to the nearest element
				// or document below it.
				for (int i = parseStack.size() - 1; i >= 0; i--) {
					if ((parseStack.elementAt(i) instanceof Element)
							|| (parseStack.elementAt(i) instanceof Document)) {
						((Node) parseStack.elementAt(i))
								.addChild((Node) poppedNodes.lastElement());
						break;
					}
				}
				tokenStack.clear();
				break;
			case XMLGrammar.XML_EMPTY_TAG:
				for (int i = parseStack.size() - 1; i >= 0; i--) {
					if ((parseStack.elementAt(i) instanceof Element)
							|| (parseStack.elementAt(i) instanceof Document)) {
						((Node) parseStack.elementAt(i)).addChild(newNode);
						break;
					}
				}
				tokenStack.clear();
				break;
			default:
				parseStack.push(newNode);
				tokenStack.clear();
				break;
			}

		}
		// Tokens left over here never formed a rule, so the input ended in the middle of a
		// construct.
		if (tokenStack.size() != 0) {
			System.out.println(tokenStack);
			String err = "Parse Error: Cannot match tokens with rule(s).";
			_log.debug(err);
			throw new Exception(err);
		}

		// Any unclosed element or leftover comment still on the stack is an error; only document
		// and text nodes may stay.
		for (int i = parseStack.size() - 1; i >= 0; i--) {
			Node n = (Node) parseStack.elementAt(i);
			if (n.getType() != Node.DOCUMENT_NODE
					&& n.getType() != Node.TEXT_NODE) {
				throw new Exception(
						"Parse Error: Possible missing close tag.");
			}

		}

		_log.debug("Parse Time: " + (System.currentTimeMillis() - startTime)
				+ " milli-seconds.");
		return (Document) parseStack.firstElement();
	}
}
