package com.tm.freedom;

/**
 * A class that represents one token the lexer found in the XML data: its
 * type ID, one of the XMLTokens constants, and the text it was read from.
 *
 */
public class XMLToken {

	private int _type = 0;
	private String _value = null;

	public XMLToken(int type, String value) {
		_type = type;
		_value = value;
	}

	public int getType() {
		return _type;
	}

	public String getValue() {
		return _value;
	}

	/**
	 * The token's text, so a stack of tokens prints as the data it holds.
	 */
	public String toString() {
		return _value;
	}
}
