package com.tm.freedom;

import java.util.Vector;

/**
 * A representation of an XML document is constructed of different types of
 * nodes and the relationship (hierachy) of those nodes in the document. This
 * class descibes different properties and methods that all subclass must
 * implement.
 * <p>
 * 
 *
 */
public abstract class Node {
	/**
	 * These are the type codes returned by getType; the lookups and the parser compare against
	 * them.
	 */
	public final static int DOCUMENT_NODE = 0;
	public final static int ELEMENT_NODE = 1;
	public final static int TEXT_NODE = 2;
	public final static int COMMENT_NODE = 3;

	private Vector _children = new Vector();
	private Node _parent = null;

	/**
	 * Adds a child to the this node.
	 * 
	 * @param child
	 * @return the given child.
	 */
	public Node addChild(Node child) {
		// The parent is set before the child is stored. Adding a node to a second parent
		// overwrites its parent but does not remove it from the first child list.
		child.setParent(this);
		_children.addElement(child);
		return child;
	}

	public Node[] getChildren() {
		// This returns a copy, so changing the array does not change this node's children.
		Node[] kids = new Node[_children.size()];
		_children.copyInto(kids);
		return kids;
	}

	public Node[] getChildElements(String name) {
		Vector kids = new Vector();
		for (int i = 0; i < _children.size(); i++) {
			Node n = (Node) _children.elementAt(i);
			// Both the name and the element type must match, so text and comment nodes never
			// match. A null name throws NullPointerException.
			if (name.equals(n.getName()) && n.getType() == ELEMENT_NODE) {
				kids.addElement(_children.elementAt(i));
			}
		}
		Node[] ret = new Node[kids.size()];
		kids.copyInto(ret);
		return ret;
	}

	public Node getChildElement(String name) {
		Node[] nodes = getChildElements(name);
		if (nodes.length > 0)
			return nodes[0];
		else
			return null;
	}

	public Node getFirstChildElement() {
		for (int i = 0; i < _children.size(); i++) {
			Node n = (Node) _children.elementAt(i);
			if (n.getType() == ELEMENT_NODE) {
				return n;
			}
		}
		return null;
	}

	public Node getParent() {
		return _parent;
	}

	public void setParent(Node parent) {
		_parent = parent;
	}

	public String getValue() {
		return null;
	}

	/**
	 * Only the value of the first text child is returned; with no text child the result is an
	 * empty string.
	 */
	public String getChildText() {
		Node[] list = getChildren();
		for (int i = 0; i < list.length; i++) {
			Node curNode = list[i];
			if (curNode.getType() == TEXT_NODE)
				return curNode.getValue();
		}
		return "";
	}

	public abstract String getName();

	public abstract int getType();

	public abstract String serialize();
}
