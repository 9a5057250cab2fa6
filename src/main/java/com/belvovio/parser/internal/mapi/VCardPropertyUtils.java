/*
 * Collects the names attached to a vCard property and turns them into a bit mask.
 * splitPropertyNames gathers comma-separated names from the label and the extra parameters.
 * getPropertyFlags maps each lowercase name to one bit through a table of seven entries and ORs
 * the matches together.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

/**
 * Utility for VCard property analysis
 */
class VCardPropertyUtils {
    
    static List<String> splitPropertyNames(VCardProperty property) {
        List<String> propertyNames = new List<String>();

        if (!StringHelper.isNullOrEmpty(property.getLabel())) {
            // Split on ',' as is, so empty pieces and spaces around names stay in the list.
            propertyNames.addRange(Array.toGenericList(StringHelper.split(property.getLabel(), ',')));
        }

        if (property.getExtraParameters() != null) {
            for (String s : property.getExtraParameters()) {
                // A parameter starting with the prefix, tested in mode 5, contributes only the
                // part after its first '='. One without '=', or with '=' as its first character,
                // contributes nothing.
                if (StringHelper.startsWith(s, StringDecoder.decode(new byte[] {}), (short) 5)) {
                    if (StringHelper.indexOf(s, '=') > 0) {
                        String[] names = StringHelper.split(StringHelper.substring(s, StringHelper.indexOf(s, '=') + 1), ',');
                        for (String name : names) {
                            propertyNames.addItem(name);
                        }
                    }
                } else {
                    // Any other parameter is split whole on ','.
                    propertyNames.addRange(Array.toGenericList(StringHelper.split(s, ',')));
                }
            }
        }

        return propertyNames;
    }
    
    static int getPropertyFlags(VCardProperty property) {
        int flags = 0;

        // Built anew on each call; the seven values are distinct single bits from 1 to 64, so each
        // mix of matches gives its own mask.
        Dictionary<String, Integer> flagNames = new Dictionary<String, Integer>();
        flagNames.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(2));
        flagNames.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(32));
        flagNames.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(16));
        flagNames.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(1));
        flagNames.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(4));
        flagNames.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(64));
        flagNames.addItem(StringDecoder.decode(new byte[] {}), Integer.valueOf(8));

        Iterable<String> splitNames = splitPropertyNames(property);
        if (splitNames != null) {
            for (String name : splitNames) {
                if (!StringHelper.isNullOrEmpty(name)) {
                    if (flagNames.containsKey(StringHelper.toLowerInvariant(name))) {
                        // Names mapping to 2 and 16 give 18; a repeated name sets the same bit
                        // again and changes nothing.
                        flags |= flagNames.get_Item(StringHelper.toLowerInvariant(name)).intValue();
                    }
                }
            }
        }

        return flags;
    }
}
