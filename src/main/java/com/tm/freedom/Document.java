package com.tm.freedom;

/**
 * A class that represents a XML document.
 *
 */
public class Document extends Node {
	public Document() {
		super();
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#getName()
	 */
	public String getName() {
		return "#document";
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#getType()
	 */
	public int getType() {
		return Node.DOCUMENT_NODE;
	}
	/**
	 * Returns a reference to the root element of the document.
	 * 
	 * @return
	 */
	public Element getRootElement() {
		// This assumes the first child is the root element. An empty document throws
		// ArrayIndexOutOfBoundsException, and a first child that is text or a comment throws
		// ClassCastException.
		return (Element) getChildren()[0];
	}
	/**
	 * Adds a child node to the document.
	 * 
	 * @param node
	 * @return
	 */
	public Node addChild(Node node) {
		return super.addChild(node);
	}
	public String serialize() {
		StringBuffer buff = new StringBuffer();
		// The declaration is always written as version 1.0, whatever was parsed, and the children
		// follow with no separators.
		buff.append("<?xml version=\"1.0\"?>\n");
		Node[] kids = getChildren();
		for (int i = 0; i < kids.length; i++) {
			buff.append(kids[i].serialize());
		}
		return buff.toString();
	}
}
