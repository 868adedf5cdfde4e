package com.tm.tmutils;

/**
 * A collection of useful string utilities.
 */
public class StringUtils
{
    /** Constants used in the encode and decode entites routines */
    private static final String AMP  = "&amp;";
    private static final String LT   = "&lt;";
    private static final String GT   = "&gt;";
    private static final String QUOTE = "&quot;";
    private static final String APOS = "&apos;";

    /**
     * Encode &, <, >, ", and ' characters with the correct XML
     * character entity code (i.e. &amp;, &lt;, etc.)
     *
     * @param dirtyString  The string to encode.
     * @return The encoded string.
     */
    public static String encodeEntities ( String dirtyString )
    {
	StringBuffer buff = new StringBuffer();

	// A null argument throws NullPointerException here.
	char chars[] = dirtyString.toCharArray();
	
	for( int i = 0; i < chars.length; ++i ) {
	    switch( chars[i] ) {
	    // Each character is mapped on its own, so existing entities are escaped again: "&lt;"
	    // becomes "&amp;lt;".
	    case '&':
		buff.append(AMP);
		break;
	    case '<':
		buff.append(LT);
		break;
	    case '>':
		buff.append(GT);
		break;
	    case '"':
		buff.append(QUOTE);
		break;
	    case '\'':
		buff.append(APOS);
		break;
	    default:
		buff.append(chars[i]);
		break;
	    }
	}

	return buff.toString();
    }    

    /**
     * Decode &, <, >, ' and " special character entities.
     *
     * @param cleanString  
     *          String to decode.
     * @return     Unescaped output.
     */
    public static String decodeEntities( String cleanString )
    {
	StringBuffer buff = new StringBuffer();

	char chars[] = cleanString.toCharArray();
	// Where the last &amp; was decoded: that '&' starts no entity.
	int decodedAmp = -1;

	// Whenever a ';' is appended, the tail of the output is checked against the five entities and
	// replaced. Unknown entities, and text without ';', pass through unchanged.
	for( int i = 0; i < chars.length; ++i ) {

	    buff.append(chars[i]);

	    if( chars[i] == ';' && buff.lastIndexOf("&") != decodedAmp ) {

		if( buff.toString().endsWith(LT) ) {
		    buff.delete(buff.length() - LT.length(),
				buff.length());
		    buff.append("<");
		}
		else if( buff.toString().endsWith(GT) ) {
		    buff.delete(buff.length() - GT.length(),
				buff.length());
		    buff.append(">");
		}
		else if( buff.toString().endsWith(AMP) ) {
		    buff.delete(buff.length() - AMP.length(),
				buff.length());
		    buff.append("&");
		    decodedAmp = buff.length() - 1;
		}
		else if( buff.toString().endsWith(APOS) ) {
		    buff.delete(buff.length() - APOS.length(),
				buff.length());
		    buff.append("'");
		}
		else if( buff.toString().endsWith(QUOTE) ) {
		    buff.delete(buff.length() - QUOTE.length(),
				buff.length());
		    buff.append("\"");
		}
	    }
	}

	return buff.toString();
    }

}
