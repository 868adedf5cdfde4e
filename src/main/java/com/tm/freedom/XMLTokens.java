package com.tm.freedom;

/**
 * A class that represents the token IDs that the lexer and parser need to
 * know/understand.
 * <p>
 * 
 *
 */
public class XMLTokens {
	// ASCII character token definitions.
	public final static int NL = '\n';
	public final static int CR = '\r';
	public final static int TAB = '\t';
	/**
	 * Each punctuation type equals its character code, so the lexer switches on chars against
	 * these and the grammar compares types directly.
	 */
	public final static int LT = '<';
	public final static int GT = '>';
	public final static int BANG = '!';
	public final static int BACKSLASH = '\\';
	public final static int FORESLASH = '/';
	public final static int QUESTION = '?';
	public final static int RBRACE = ']';
	public final static int LBRACE = '[';
	public final static int DASH = '-';
	public final static int COLON = ':';
	public final static int AMP = '&';
	public final static int APOS = '\'';
	public final static int QUOTE = '"';
	public final static int DECIMAL = '.';
	public final static int EQUALS = '=';
	public final static int UNDERSCORE = '_';

	/**
	 * STRING and NUMBER lie above every ASCII code, so they cannot collide with the punctuation
	 * types.
	 */
	public final static int STRING = 400;
	public final static int NUMBER = 401;
}
