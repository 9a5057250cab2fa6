/*
 * Turns a byte array into a String, either through a Charset or through a per-byte character
 * table. Each constructor sets only one of the two fields, so the constructor chosen decides which
 * path decode takes.
 */
package com.belvovio.parser.internal.graphics.metafile.render.internal.util;

import com.belvovio.parser.internal.graphics.metafile.render.internal.errors.ParameterException;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;

public class ByteStringDecoder
{
    Charset          charset   = null;
    char[]           charTable = null;
    int              unitSize  = 1;

    public ByteStringDecoder( Charset charSet ) throws ParameterException
    {
        charset = charSet;
    }

    public ByteStringDecoder( char[] chaTab) throws ParameterException
    {
        charTable = chaTab;
    }


    public String decode( byte[] bs)
    {
        String str;
        // A non-null charset takes precedence; otherwise each byte, read unsigned from 0 to 255,
        // indexes charTable.
        if ( charset != null )
        {
            // Charset.decode replaces malformed or unmappable input with the charset's replacement
            // string instead of throwing.
            str = charset.decode(ByteBuffer.wrap(bs, 0, bs.length)).toString();
        }
        else 
        {
            // each byte indexes the 256-entry character table
            char[] chs = new char[bs.length];
            for ( int i = 0; i < bs.length; i++)
                chs[i] = ( charTable[0xFF & bs[i]] );
            str = new String(chs);
        }
        return str;
    }

    public int getUnitSize(){ return unitSize; }

    public void setUnitSize( int i){ unitSize = i; }

}
