package com.tm.freedom;

/**
 * A class that represents the lexical analyzer we use to extrapolate each
 * token in the XML data.
 * <p>
 * 
 *
 */
public class XMLLexer {
	/**
	 * UNDEF and TAG split markup into punctuation and names, while TEXT reads raw characters up to
	 * the next '<'.
	 */
	private int UNDEF_STATE = -1;
	private int TAG_STATE = 0;
	private int TEXT_STATE = 1;
	private int COMMENT_STATE = 2;

	private int _state = UNDEF_STATE;

	private char[] _data = null;
	/**
	 * _curPos is the last consumed character; each lex method increments before reading, so -1
	 * starts at index 0.
	 */
	private int _curPos = -1;

	/**
	 * Constructor that requires all the XML data to lex.
	 * 
	 * @param data
	 *            The XML data to lex.
	 */
	public XMLLexer(String data) {
		_data = data.toCharArray();
	}

	/**
	 * This methods starts the lexer and loops through all the XML data
	 * returning a token each time the method is executed.
	 * 
	 * @return Returns an XMLToken object each time its executed. If their are
	 *         no more tokens to return because the end of the data has been
	 *         reached then null is returned.
	 * @throws Exception
	 */
	public XMLToken lex() throws Exception {
		// Once the position passes the end, null is returned, and the parser takes that as the end
		// of input.
		if (_curPos >= _data.length) {
			return null;
		}
		if (_state == TAG_STATE || _state == UNDEF_STATE) {
			return lex_tag();
		} else if (_state == TEXT_STATE) {
			return lex_text();
		}

		return null;
	}

	/**
	 * The lexer method when we are currently working on a tag (start tag, end
	 * tag, or empty tag).
	 * 
	 * @return the next token in the XML data.
	 * @throws Exception
	 */
	private XMLToken lex_tag() throws Exception {
		_curPos++;

		// Running out of data inside markup is an error, unlike in text.
		if (_curPos >= _data.length) {
			throw new Exception("Unexpected EOF");
		}

		char curChar = _data[_curPos];

		// if the characater is whitespace char then forget about it
		// and continue the tokenization process.
		if (Character.isWhitespace(curChar))
			return lex_tag();

		// if the current character is alphanumeric then we need to
		// build a string of consecutive strings and return it.
		if (Character.isLetterOrDigit(curChar)) {
			// A name starts with a letter or digit and may continue with '.', '-', ':' or '_', so
			// "xml:lang" or "a.b-c" becomes one STRING.
			StringBuffer buff = new StringBuffer();
			while (Character.isLetterOrDigit(curChar) || curChar == XMLTokens.DECIMAL
					|| curChar == XMLTokens.DASH || curChar == XMLTokens.COLON
					|| curChar == XMLTokens.UNDERSCORE) {
				buff.append(curChar);
				_curPos++;
				curChar = _data[_curPos];
			}
			// This steps back so the next call re-reads the character that ended the name, such as
			// '>' or '='.
			_curPos--;
			return new XMLToken(XMLTokens.STRING, buff.toString());
		}

		// find out what the current character is a return a
		// token accordingly.
		switch (curChar) {
		case XMLTokens.LT: // <
			// Only a '<' not followed by '!' sets TAG_STATE. The peek needs at least one character
			// after '<'.
			if (_data[_curPos + 1] != XMLTokens.BANG) {
				_state = TAG_STATE;
			}
			return new XMLToken(XMLTokens.LT, String.valueOf(curChar));
		case XMLTokens.GT: // >
			// Every '>' switches to text mode, so whatever follows any tag, declaration or comment
			// is read by lex_text.
			_state = TEXT_STATE;
			return new XMLToken(XMLTokens.GT, String.valueOf(curChar));
		case XMLTokens.DASH: // -
			return new XMLToken(XMLTokens.DASH, String.valueOf(curChar));
		case XMLTokens.EQUALS: // =
			return new XMLToken(XMLTokens.EQUALS, String.valueOf(curChar));
		case XMLTokens.DECIMAL: // .
			// A lone '.' or '_' returns null, which XMLParser.parse treats as the end of input.
			return null;
		case XMLTokens.BANG: // !
			return new XMLToken(XMLTokens.BANG, String.valueOf(curChar));
		case XMLTokens.UNDERSCORE: // _
			return null;
		case XMLTokens.FORESLASH: // /
			return new XMLToken(XMLTokens.FORESLASH, String.valueOf(curChar));
		case XMLTokens.QUESTION: // ?
			return new XMLToken(XMLTokens.QUESTION, String.valueOf(curChar));
		case XMLTokens.APOS: // '
			// Quoted values keep their quote characters, so "1.0" becomes a five-character STRING.
			// Reaching the end before the closing quote throws.
			StringBuffer appostBuff = new StringBuffer();
			appostBuff.append(curChar);
			_curPos++;
			do {
				curChar = _data[_curPos];
				if (curChar != XMLTokens.APOS) {
					appostBuff.append(curChar);
					_curPos++;
				} else {
					appostBuff.append(curChar);
					return new XMLToken(XMLTokens.STRING, appostBuff.toString());
				}
			} while (_curPos < _data.length);
			throw new Exception("Unexpected EOF");
		case XMLTokens.QUOTE: // "
			StringBuffer quoteBuff = new StringBuffer();
			quoteBuff.append(curChar);
			_curPos++;
			do {
				curChar = _data[_curPos];
				if (curChar != XMLTokens.QUOTE) {
					quoteBuff.append(curChar);
					_curPos++;
				} else {
					quoteBuff.append(curChar);
					return new XMLToken(XMLTokens.STRING, quoteBuff.toString());
				}
			} while (_curPos < _data.length);
			throw new Exception("Unexpected EOF");
		}

		// Any other character, such as '&' or '[', also returns null.
		return null;
	}

	/**
	 * The lexer method when we are currently working on text.
	 * 
	 * @return the next token in the XML data.
	 * @throws Exception
	 */
	private XMLToken lex_text() throws Exception {
		// Text runs up to but not including the next '<', and whitespace is kept, so a newline
		// between tags becomes a text token.
		_curPos++;
		StringBuffer buff = new StringBuffer();
		char curChar = '\0';
		if (_curPos >= _data.length)
			return null;
		curChar = _data[_curPos];
		while (curChar != XMLTokens.LT) {
			buff.append(curChar);
			_curPos++;
			if (_curPos < _data.length) {
				curChar = _data[_curPos];
			} else {
				break;
			}
		}

		// This steps back so lex_tag reads the '<' itself. At the end of data the position stays
		// past the end, and the next lex returns null.
		if (_curPos < _data.length) {
			_curPos--;
		}
		_state = TAG_STATE;
		return new XMLToken(XMLTokens.STRING, buff.toString());
	}

}
