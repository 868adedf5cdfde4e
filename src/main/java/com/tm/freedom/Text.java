package com.tm.freedom;

import com.tm.tmutils.StringUtils;

/**
 * A class that represents a text node in a XML document. 
 *
 */
public class Text extends Node {

	private String _text = "";
	
	/**
	 * Constructor that requires the text to store in the text node.
	 * @param text
	 */
	public Text(String text) {
		_text = text;
	}
	public void setValue(String text) {
		_text = text;
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#getValue()
	 */
	public String getValue() {
		return _text;
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#getName()
	 */
	public String getName() {
		return "#text";
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#getChildren()
	 */
	public Node[] getChildren() {
		// A text node is a leaf, so this returns null rather than an empty array; callers must
		// check for null before iterating.
		return null;
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#addChild(com.tm.freedom.Node)
	 */
	public Node addChild(Node child) {
		// The child is not stored, and null is returned instead of the given node.
		return null;
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#getType()
	 */
	public int getType() {
		return Node.TEXT_NODE;
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#serialize()
	 */
	public String serialize() {
		return StringUtils.encodeEntities(_text);
	}
}
