/*
 * Converts address-type names to integer codes and back through one static name table built once
 * when the class loads. Parsing and formatting share that table, so a code from parseAddressType
 * formats back to the name it came from.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.StringIndexTable;

public class AddressTypeMap {
    private static final StringIndexTable addressTypeNames;

    static {
        String[] array;
        array = new String[7];
        array[0] = "dataOnly";
        array[1] = "postalCode";
        array[2] = "county";
        array[3] = "state";
        array[4] = "countryRegion";
        array[5] = "countryRegionList";
        array[6] = "world";
        addressTypeNames = new StringIndexTable(1, array);
        }

    /**
     * A name missing from the table yields 0 rather than the table's own lookup result, so unknown
     * input never fails here.
     */
    public static int parseAddressType(String source) {
        return addressTypeNames.contains(source) ? addressTypeNames.indexOf(source)
                : 0;
    }

    public static String formatAddressType(int value) {
        return addressTypeNames.nameAt(value);
    }
}
