/*
 * Maps an array-type code to its RDF container tag name: UNORDERED to rdf:Bag, ORDERED to rdf:Seq
 * and ALTERNATIVE to rdf:Alt.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.InvalidXmpStructureException;

public class XmpArrayTypeMapper {
    public static String getRdfTypeName(int arrayType) {
        switch (arrayType) {
            case XmpArrayType.UNORDERED:
                return XmpConstants.BAG_TAG;
            case XmpArrayType.ORDERED:
                return XmpConstants.SEQ_TAG;
            case XmpArrayType.ALTERNATIVE:
                return XmpConstants.ALT_TAG;
            default:
                // Any code outside the three constants, for example 3 or -1, throws
                // InvalidXmpStructureException, so callers never receive a null tag.
                throw new InvalidXmpStructureException("Invalid enum argument exception");
        }
    }
}
