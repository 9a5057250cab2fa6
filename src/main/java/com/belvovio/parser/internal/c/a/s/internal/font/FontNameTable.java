/*
 * Stores name strings by name ID and language ID and resolves them with language fallbacks. Only
 * name IDs 1, 2, 4 and 6 have a table, and setName drops other IDs and values without text. A
 * later value for the same ID and language replaces the earlier one. The getters differ in
 * fallback: localized prefers 1033 and neutral prefers 0, and both then take the first stored
 * value, while getName accepts only the exact language.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.core.base.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.base.shared.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.base.shared.ms.System.IDisposable;

import java.util.Iterator;

public class FontNameTable {
    // fields
    private final Dictionary<Integer, String> familyNames;
    private final Dictionary<Integer, String> subfamilyNames;
    private final Dictionary<Integer, String> fullNames;
    private final Dictionary<Integer, String> postScriptNames;

    // constructors
    public FontNameTable() {
        super();

        this.familyNames = new Dictionary<Integer, String>();
        this.subfamilyNames = new Dictionary<Integer, String>();
        this.fullNames = new Dictionary<Integer, String>();
        this.postScriptNames = new Dictionary<Integer, String>();
    }

    // processing
    public final void setName(int nameID, int languageID, String value) {
        if (!com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper.hasText(value)) return;
        final Dictionary<Integer, String> names = getNameTable(nameID);
        if (names != null) {
            names.set_Item(languageID, value);
        }
    }

    /**
     * Throws InvalidOperationException when getLocalizedName finds nothing, which happens for
     * unsupported IDs and for IDs with no stored value.
     */
    public final String getRequiredName(int nameID) {
        String name = getLocalizedName(nameID);
        if (name == null) {
            throw new com.belvovio.parser.internal.core.base.shared.exceptions.InvalidOperationException("Requested a name string that is not present in the font.");
        }
        return name;
    }

    public final String getLocalizedName(int nameID) {
        final Dictionary<Integer, String> names = getNameTable(nameID);
        if (names == null) return null;
        if (names.size() <= 0) return null;

        // 1033 is the English (United States) language id
        String[] name = { null };
        // Without a 1033 entry the first value in iteration order is used, so which language is
        // returned depends on the dictionary's ordering.
        if (!names.tryGetValue(1033, name)) {
            name[0] = firstValue(names);
        }
        return name[0];
    }

    public final String getNeutralName(int nameID) {
        final Dictionary<Integer, String> names = getNameTable(nameID);
        if (names == null) return null;
        if (names.size() <= 0) return null;

        String[] name = { null };
        if (!names.tryGetValue(0, name)) {
            name[0] = firstValue(names);
        }
        return name[0];
    }

    public final String getName(int nameID, int languageID) {
        final Dictionary<Integer, String> names = getNameTable(nameID);
        if (names == null) return null;
        if (names.size() <= 0) return null;

        String[] name = { null };
        // No fallback here: a missing language leaves the array's null in place.
        names.tryGetValue(languageID, name);
        return name[0];
    }

    /**
     * Returns null for an unsupported ID but an empty array for a supported ID with no names; the
     * array is sized from the map so every slot is filled.
     */
    public final String[] getAllNames(int nameID) {
        final Dictionary<Integer, String> names = getNameTable(nameID);
        if (names == null) return null;

        final String[] result = new String[names.size()];
        int i = 0;
        Iterator values = names.getValues().iterator();
        try {
            while (values.hasNext()) {
                result[i++] = (String) values.next();
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(values, IDisposable.class)) {
                ((IDisposable) values).dispose();
            }
        }
        return result;
    }

    /**
     * Builds one FontEntry2 per full name and pairs it with a family name of the same language,
     * else 1033, else the first family name. Example: full names in 1033 and 1031 with only a 1033
     * family name both get that family. Returns null when either table is empty; IDs 4 and 1
     * always have tables, so no null check is needed.
     */
    public final FontEntry2[] getNameRecords() {
        final Dictionary<Integer, String> fullNames = getNameTable(4);
        final Dictionary<Integer, String> familyNames = getNameTable(1);
        if (fullNames.size() == 0 || familyNames.size() == 0) {
            return null;
        }

        final FontEntry2[] result = new FontEntry2[fullNames.size()];

        int i = 0;
        Iterator entries = fullNames.iterator();
        try {
            while (entries.hasNext()) {
                KeyValuePair nameData = (KeyValuePair) entries.next();
                String[] fontFamily = { null };
                if (!familyNames.tryGetValue((Integer) nameData.getKey(), fontFamily)) {
                    if (!familyNames.tryGetValue(1033, fontFamily)) {
                        fontFamily[0] = firstValue(familyNames);
                    }
                }
                result[i++] = new FontEntry2(fontFamily[0], (String) nameData.getValue());
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(entries, IDisposable.class)) {
                ((IDisposable) entries).dispose();
            }
        }
        return result;
    }

    /**
     * Maps a name ID to its table; any other ID yields null, which callers treat as absent.
     */
    private Dictionary<Integer, String> getNameTable(int nameID) {
        switch (nameID) {
            case 1:
                return familyNames;
            case 2:
                return subfamilyNames;
            case 4:
                return fullNames;
            case 6:
                return postScriptNames;
        }

        return null;
    }

    /**
     * Returns the first value in iteration order, or null for an empty map, and disposes the
     * iterator when it is disposable.
     */
    private static String firstValue(Dictionary<Integer, String> dict) {
        Iterator values = dict.getValues().iterator();
        try {
            if (!values.hasNext()) {
                return null;
            }
            return (String) values.next();
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(values, IDisposable.class)) {
                ((IDisposable) values).dispose();
            }
        }
    }
}
