/*
 * Identifies zip archives from a file extension or from the first four bytes of the data,
 * returning the fixed media type string on a match and null otherwise. Content detection compares
 * those bytes against three known signatures, and checkMediaType accepts only that same string.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.core.porting.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.porting.ms.lang.Operators;

import java.io.InputStream;

/**
 * Defines media type detector for zip archives.
 */
public final class ZipMediaTypeDetector extends MediaTypeDetector
{
    private static final String MediaType = "APPLICATION/ZIP";
    
    @Override
    String detectContentWithOptions(Stream archiveData, LoadOptions loadOptions)
    {
        // Zip signatures: local file header, end of central directory, spanned archive marker
        byte[] head = { 80, 75, 3, 4 };
        byte[] cd = { 80, 75, 5, 6 };
        byte[] spanned = { 80, 75, 7, 8 };
        
        // Data shorter than four bytes cannot hold a signature, so it is rejected before any read.
        if (archiveData.getLength() < 4)
            return null;
        
        byte[] check = new byte[4];
        archiveData.read(check, 0, check.length);
        
        if (compare(check, head) || compare(check, cd) || compare(check, spanned))
            return MediaType;
        
        return null;
    }
    @Override
    protected String detectByContent(InputStream archiveData, LoadOptions loadOptions)
    {
        return detectContentWithOptions(Stream.fromJava(archiveData), loadOptions);
    }
    @Override
    protected String detectByExt(String fileExt)
    {
        // The match is case-sensitive, so ".zip" yields null.
        return ".ZIP".equals(fileExt) ? MediaType : null;
    }
    @Override
    protected boolean checkMediaType(String mediaType)
    {
        return MediaType.equals(mediaType);
    }
    
    private static boolean compare(byte[] a, byte[] b)
    {
        if (a.length != b.length)
            return false;
        
        // Each pair of bytes goes through the same castToInt32 conversion, so equal bytes always
        // compare equal.
        for (int i = 0; i < a.length; i++)
            if (Operators.castToInt32(Byte.valueOf(a[i]), 6) != Operators.castToInt32(Byte.valueOf(b[i]), 6))
                return false;
        
        return true;
    }
}
