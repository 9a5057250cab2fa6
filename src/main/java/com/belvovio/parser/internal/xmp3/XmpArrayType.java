/*
 * Maps the integer array codes used by XmpArray to RDF container element names.
 */
package com.belvovio.parser.internal.xmp3;

import com.belvovio.parser.internal.bundled.lib.core.internal.errors.InvalidColorModeException;

/**
 * Type of XMP Array.
 */
public class XmpArrayType
{
    public static String getContainerTypeName(int arrayType)
    {
        // Codes 0, 1 and 2 give Bag, Seq and Alt respectively, and any other value throws.
        switch (arrayType)
        {
            case 0:
                return "rdf:Bag";

            case 2:
                return "rdf:Alt";

            case 1:
                return "rdf:Seq";
        }
        throw new InvalidColorModeException("Invalid enum argument exception");
    }
}
