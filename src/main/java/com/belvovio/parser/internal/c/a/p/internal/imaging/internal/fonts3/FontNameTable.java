/*
 * Stores font name strings for name IDs 1, 2, 4 and 6, each in its own dictionary keyed by
 * language ID. setName fills the dictionaries. findName, getName, getNameByLanguage and
 * getAllNames each read one dictionary, chosen through getNameTable. getNameRecords pairs full
 * names (ID 4) with family names (ID 1), language by language. Any other name ID maps to no
 * dictionary, so it is dropped on write and yields null on read; lookups without a language fall
 * back from the 1033 entry to the first value the dictionary iterates.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts3;

import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.dictionaries.FontDictionary;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.dictionaries.FontDictionaryEntry;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.fontutils.StringChecks;
import com.belvovio.parser.internal.common.adapted.port.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.common.adapted.port.internal.system.Disposable;

import java.util.Iterator;

public class FontNameTable {
    /**
     * Dictionaries keyed by language ID; getNameTable routes name IDs 1, 2, 4 and 6 to these four
     * in declaration order.
     */
    private final FontDictionary familyNames = new FontDictionary();
    private final FontDictionary subfamilyNames = new FontDictionary();
    private final FontDictionary fullNames = new FontDictionary();
    private final FontDictionary postScriptNames = new FontDictionary();

    /**
     * Names rejected by StringChecks.hasContent are ignored, as are name IDs that getNameTable
     * does not map, so neither case throws.
     */
    public final void setName(int nameId, int languageId, String name) {
        if (!StringChecks.hasContent(name)) {
            return;
        }
        FontDictionary nameTable = getNameTable(nameId);
        if (nameTable != null) {
            nameTable.put(languageId, name);
        }
    }

    /**
     * Strict form of findName: an unmapped ID or an empty dictionary raises
     * InvalidOperationException instead of returning null.
     */
    public final String getName(int nameId) {
        String name = findName(nameId);
        if (name == null) {
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        }
        return name;
    }

    public final String findName(int nameId) {
        FontDictionary nameTable = getNameTable(nameId);
        if (nameTable == null || nameTable.size() <= 0) {
            return null;
        }
        // Prefers the 1033 language entry, otherwise takes any entry
        Object name = nameTable.get(1033);
        if (name == null) {
            name = getFirstValue(nameTable);
        }
        return (String) name;
    }

    /**
     * Has no fallback language, so a missing language yields null even when other languages are
     * stored for the same ID.
     */
    public final String getNameByLanguage(int nameId, int languageId) {
        FontDictionary nameTable = getNameTable(nameId);
        if (nameTable == null || nameTable.size() <= 0) {
            return null;
        }
        return TypeUtils.as(nameTable.get(languageId), String.class);
    }

    /**
     * Returns null for an unmapped ID but an empty array for a mapped ID with no names. The array
     * is sized from the dictionary before iterating, with one slot per stored value.
     */
    public final String[] getAllNames(int nameId) {
        FontDictionary nameTable = getNameTable(nameId);
        if (nameTable == null) {
            return null;
        }
        String[] names = new String[nameTable.size()];
        int index = 0;
        Iterator iterator = nameTable.values().iterator();
        try {
            while (iterator.hasNext()) {
                names[index] = (String) iterator.next();
                index++;
            }
        } finally {
            // The finally block releases iterators that implement Disposable even when a cast
            // fails mid-loop.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return names;
    }

    /**
     * Builds one record per full name and returns null when either dictionary is empty. The family
     * name comes from the same language key, else the 1033 entry, else the first family value. For
     * example, full names {1036: "Sans Gras"} and family names {1033: "Sans"} give one record
     * ("Sans", "Sans Gras").
     */
    public final NameRecord[] getNameRecords() {
        FontDictionary nameTable = getNameTable(4);
        FontDictionary nameTable2 = getNameTable(1);
        if (nameTable.size() == 0 || nameTable2.size() == 0) {
            return null;
        }
        NameRecord[] records = new NameRecord[nameTable.size()];
        int index = 0;
        Iterator iterator = nameTable.iterator();
        try {
            while (iterator.hasNext()) {
                FontDictionaryEntry fontDictionaryEntry = (FontDictionaryEntry) iterator.next();
                Object value = nameTable2.get(fontDictionaryEntry.getKey());
                if (value == null) {
                    value = nameTable2.get(1033);
                }
                if (value == null) {
                    value = getFirstValue(nameTable2);
                }
                records[index] = new NameRecord((String) value, (String) fontDictionaryEntry.getValue());
                index++;
            }
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        return records;
    }

    private FontDictionary getNameTable(int nameId) {
        switch (nameId) {
            case 1:
                return this.familyNames;
            case 2:
                return this.subfamilyNames;
            case 4:
                return this.fullNames;
            case 6:
                return this.postScriptNames;
            default:
                return null;
        }
    }

    /**
     * Returns null for an empty dictionary; "first" is whatever the dictionary's value iterator
     * yields first.
     */
    private static Object getFirstValue(FontDictionary fontDictionary) {
        Iterator iterator = fontDictionary.values().iterator();
        try {
            if (!iterator.hasNext()) {
                return null;
            }
            return iterator.next();
        } finally {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
    }
}
