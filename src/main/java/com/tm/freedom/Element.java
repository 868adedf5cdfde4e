/*
 * Holds a named element; serialize writes its name as open and close tags around each child's
 * serialized form, in order, with no attributes and never in empty-tag form.
 */
package com.tm.freedom;

/**
 * A class that can represent any element in a XML document.
 * 
 *
 */
public class Element extends Node {
	
	private String _name = null;
	
	public Element(String name) {
		_name = name;
	}
	public String getName() {
		return _name;
	}
	public int getType() {
		return Node.ELEMENT_NODE;
	}
	public String serialize() {
		StringBuffer buff = new StringBuffer();
		buff.append("<" + getName() + ">");
		Node[] kids = getChildren();
		for (int i = 0; i < kids.length; i++) {
			buff.append(kids[i].serialize());
		}
		buff.append("</" + getName() + ">");
		return buff.toString();
	}
}
