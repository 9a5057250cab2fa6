/*
 * Static conversions between pairs of integer codes: two bidirectional maps filled once in a
 * static block, plus switch-based conversions that throw IllegalStateException for codes they do
 * not cover. Lookups with a default return 0 for unknown inputs.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.IntBiMap;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

final class LocaleMappings {
    /**
     * Keys are the small codes and values the larger ones; lcidOf looks up by key and
     * lcidFromAlias by value.
     */
    private static IntBiMap lcidMap;
    private static IntBiMap charsetMap;

    static {
        lcidMap = new IntBiMap();
        lcidMap.add(0, 0);
        lcidMap.add(1, 1041);
        lcidMap.add(2, 2052);
        lcidMap.add(3, 1042);
        lcidMap.add(4, 1028);

        charsetMap = new IntBiMap();
        charsetMap.add(0, 6);
        charsetMap.add(65530, 3);
        charsetMap.add(65531, 4);
        charsetMap.add(65532, 7);
        charsetMap.add(65533, 2);
        charsetMap.add(65534, 1);
        charsetMap.add(65535, 5);
    }

    /**
     * Only parent types 0 and 2 are accepted; any other type is treated as a caller error and
     * throws.
     */
    static int textBoxSubdocumentType(int parentSubdocumentType) {
        switch (parentSubdocumentType) {
            case 0:
                return 5;

            case 2:
                return 6;

            default:
                throw new IllegalStateException(
                        "Requested text box subdocument type for invalid current subdocument type.");
        }
    }

    /**
     * Compacts the same two accepted types, 0 and 2, into indexes 0 and 1.
     */
    static int toSubdocumentIndex(int subdocType) {
        switch (subdocType) {
            case 0:
                return 0;

            case 2:
                return 1;

            default:
                throw new IllegalStateException("Unexpected subdocument type.");
        }
    }

    static int lcidOf(int langId) {
        return lcidMap.getValueOrDefault(langId, 0);
    }

    /**
     * Codes 17 and 18 are first replaced by map values, then the value is reversed to its key.
     * Example: 17 becomes 1041, whose key is 1; a code absent from the values yields 0.
     */
    static int lcidFromAlias(int langId) {
        switch (langId) {
            case 17:
                langId = 1041;
                break;

            case 18:
                langId = 1042;
                break;
        }

        return lcidMap.getKeyOrDefault(langId, 0);
    }

    /**
     * Uses getValue without a default, unlike the other lookups, so codes outside the seven keys
     * get whatever IntBiMap does for a missing key.
     */
    static int charsetValue(int charsWri6) {
        return charsetMap.getValue(charsWri6);
    }

    /**
     * Reverse lookup, for example 3 returns 65530; unknown values return 0.
     */
    static int charsetCode(int charset) {
        return charsetMap.getKeyOrDefault(charset, 0);
    }

    /**
     * Groups the listed codes into target indexes 0, 1 and 2; any other code throws with the code
     * in the message.
     */
    static int sprmTargetIndex(int sprm)
    {
    	switch (sprm) {
            case 54793:
            case 54802:
            case 54896:
                return 0;

            case 54796:
            case 54898:
                return 2;

            case 54806:
            case 54897:
                return 1;

            default:
                throw new IllegalStateException(MessageFormatter.format("Invalid SprmCode value {0}.",
                		Integer.valueOf((sprm))));
    	}
    }
}
