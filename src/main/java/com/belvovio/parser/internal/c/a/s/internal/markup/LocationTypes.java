/*
 * Maps location type names to integer ids and back through a shared EnumNameMap.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.EnumNameMap;

public class LocationTypes {
    private static final EnumNameMap names = new EnumNameMap(1, new String[] { "Address", "AdminDistrict", "AdminDistrict2", "AdminDistrict3", "Continent", "CountryRegion", "Locality", "Ocean", "Planet", "PostalCode", "Region", "Unsupported" });

    public static int lookupIndex(String name) {
        // Checking contains first keeps unknown names from reaching indexOf, and they map to 0
        // instead.
        return names.contains(name) ? names.indexOf(name) : (int)0;
    }

    public static String lookupName(int id) {
        return names.nameAt(id);
    }
}
