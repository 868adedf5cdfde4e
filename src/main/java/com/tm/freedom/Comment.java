package com.tm.freedom;

/**
 * A class that represents a comment node in a XML document. 
 *
 */
public class Comment extends Node {

	private String _text = "";
	
	/**
	 * Constructor that requires the text to store in the commnet node.
	 * @param text
	 */
	public Comment(String text) {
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
		return "#comment";
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#getChildren()
	 */
	public Node[] getChildren() {
		// A comment is a leaf, so this returns null rather than an empty array, and callers must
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
		return Node.COMMENT_NODE;
	}
	/* (non-Javadoc)
	 * @see com.tm.freedom.Node#serialize()
	 */
	public String serialize() {
		// The text is written between the comment delimiters exactly as stored; nothing in it is
		// escaped.
		return "<!--" + _text + "-->";
	}
}
