package com.tm.tmutils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/** 
 * TMUtils FileUtils class.
 */
public class FileUtils
{
    /**
     * Reads the whole file into an array with one slot per byte of file length, and returns only
     * the characters read. The reader decodes with the platform default charset.
     */
    public static char[] readFile(String fileName)
                           throws Exception
    {
	File file = new File(fileName);
	char[] buffer = new char[(int)(file.length())];

	FileReader in = new FileReader(file);
	int length = 0;
	int n;
	while (length < buffer.length && (n = in.read(buffer, length, buffer.length - length)) > 0)
	    length += n;

	in.close();

	return Arrays.copyOf(buffer, length);
    }

    /**
     * Returns one line without its newline and with every CR dropped. End of stream also returns
     * what was gathered, so a blank line and end of stream both give "". With maxLen 4, "abcd\n"
     * fills the buffer before the newline is read and throws.
     */
    public static String readLine(InputStream in,
				  int maxLen) 
                throws IOException
    {
	byte[] buffer = new byte[maxLen];
	int curbyte = 0;
	int bytesRead = 0;

	do {
	    curbyte = in.read();

	    if(curbyte < 0 || curbyte == '\n') {
		return new String(buffer, 0, bytesRead);
	    }
	    else if(curbyte != '\r') {
		// Add the byte to the end of our stream. 
	        // Strip out any CR characters.
		buffer[bytesRead++] = (byte)curbyte;
	    }

	} while( bytesRead < maxLen );

	throw new IOException("readLine: Line length exceeded "+maxLen+" bytes!");
    }

}
