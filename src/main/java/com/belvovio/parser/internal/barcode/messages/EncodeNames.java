/*
 * Builds the string names that the rule sets register and classify. Each encode type maps to its
 * type name prefixed with "gen", and each decode type maps to its type name prefixed with "rec".
 * The array helpers apply these mappings element by element, and allNames joins all of them into
 * one array.
 */
package com.belvovio.parser.internal.barcode.messages;

import com.belvovio.parser.internal.c.a.b.barcoderecognition.DecodeType;
import com.belvovio.parser.internal.c.a.b.barcoderecognition.SingleDecodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.BaseEncodeType;
import com.belvovio.parser.internal.vendor.imaging.barcode.generation.EncodeTypes;
import com.belvovio.parser.internal.shaded.barcode.engine.internal.generic.ObjectList;

public class EncodeNames {
    /**
     * The result has the same length and order as the arguments; no arguments give an empty array.
     */
    static String[] encodeNames(BaseEncodeType... types) {
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = encodeName(types[i]);
        }
        return names;
    }

    public static String encodeName(BaseEncodeType type) {
        return "gen" + type.getTypeName();
    }
    static String[] decodeNames(SingleDecodeType... types) {
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            names[i] = decodeName(types[i]);
        }
        return names;
    }
    public static String decodeName(SingleDecodeType type) {
        return "rec" + type.getTypeName();
    }
    static String[] allNames() {
        ObjectList list = new ObjectList();
        // Every encode name comes first, followed by the names of the single types inside
        // DecodeType.ALL_SUPPORTED_TYPES, in the order they are enumerated.
        list.addRange(encodeNames(EncodeTypes.getAllEncodeTypes()));
        list.addRange(decodeNames(
                DecodeType.ALL_SUPPORTED_TYPES.getSingleTypes().toArray(new SingleDecodeType[0])));

        return (String[]) list.toArray(new String[0]);
    }

}
