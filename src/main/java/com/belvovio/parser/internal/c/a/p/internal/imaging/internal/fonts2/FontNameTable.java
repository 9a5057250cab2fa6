/*
 * Stores a font's name strings keyed by name id and language id, keeping only name ids 1, 2, 4 and
 * 6, each in its own dictionary chosen by getDictionary. addName fills the dictionaries. findName
 * and getName pick one value per id, preferring language id 1033 and otherwise taking the first
 * stored value. getNameForLanguage asks for an exact language, and getAllNames returns every value
 * of an id. getFullNameEntries pairs each full name with a family name, matched by language where
 * possible.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.ArgumentValidator;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionary;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.collections.FontDictionaryEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.Disposable;

import java.util.Iterator;

public class FontNameTable {
    private final FontDictionary familyNames = new FontDictionary();
    private final FontDictionary subfamilyNames = new FontDictionary();
    private final FontDictionary fullNames = new FontDictionary();
    private final FontDictionary postScriptNames = new FontDictionary();

    /**
     * Null or empty values are dropped without error, and so are name ids that getDictionary does
     * not map, so a caller cannot tell whether anything was stored.
     */
    public void addName(int nameId, int languageId, String value) {
        if (!ArgumentValidator.isNotNullOrEmpty(value)) {
            return;
        }
        FontDictionary dictionary = getDictionary(nameId);
        if (dictionary != null) {
            dictionary.put(languageId, value);
        }
    }

    /**
     * OpenTypeFont.loadNames uses this for ids 1, 2 and 4, so a font lacking any of them fails to
     * load its names.
     */
    public String getName(int nameId) {
        String findName = findName(nameId);
        if (findName == null) {
            throw new InvalidOperationException("Requested a name string that is not present in the font.");
        }
        return findName;
    }

    public String findName(int nameId) {
        FontDictionary dictionary = getDictionary(nameId);
        if (dictionary == null) {
            return null;
        }
        // A supported id with nothing added yields null here, the same as an unsupported id.
        if (dictionary.size() <= 0) {
            return null;
        }
        // If no value is stored under 1033, the first value in the dictionary's iteration order is
        // returned. For example, a table holding only language 1031 returns that entry.
        String str = (String) dictionary.get(1033);
        if (str == null) {
            str = (String) getFirstValue(dictionary);
        }
        return str;
    }

    public String getNameForLanguage(int nameId, int languageId) {
        FontDictionary dictionary = getDictionary(nameId);
        if (dictionary == null) {
            return null;
        }
        if (dictionary.size() <= 0) {
            return null;
        }
        // There is an exact language match only; unlike findName, there is no fallback to 1033 or
        // to the first value.
        return TypeUtils.cast(dictionary.get(Integer.valueOf(languageId)), String.class);
    }

    /**
     * Returns null for an unsupported id, but an empty array for a supported id that holds no
     * names. The array follows the values() iteration order.
     */
    public String[] getAllNames(int nameId) {
        FontDictionary dictionary = getDictionary(nameId);
        if (dictionary == null) {
            return null;
        }
        String[] names = new String[dictionary.size()];
        int index = 0;
        Iterator it = dictionary.values().iterator();
        while (it.hasNext()) {
            names[index] = (String) it.next();
            index++;
        }
        return names;
    }

    NameEntry[] getFullNameEntries() {
        FontDictionary familyNamesDict;
        FontDictionary fullNamesDict = getDictionary(4);
        // Both the full-name and family-name dictionaries must be non-empty, otherwise null is
        // returned rather than an empty array.
        if (fullNamesDict == null || (familyNamesDict = getDictionary(1)) == null || fullNamesDict.size() == 0 || familyNamesDict.size() == 0) {
            return null;
        }
        NameEntry[] entries = new NameEntry[fullNamesDict.size()];
        int i = 0;
        Iterator iterator = fullNamesDict.iterator();
        try {
            while (iterator.hasNext()) {
                FontDictionaryEntry entry = (FontDictionaryEntry) iterator.next();
                // The family name falls back in three steps: the same language as the full name,
                // then 1033, then the first family name. For example, a full name under 1049 with
                // family names only under 1033 takes the 1033 family name.
                String familyName = (String) familyNamesDict.get(entry.getKey());
                if (familyName == null) {
                    familyName = (String) familyNamesDict.get(Integer.valueOf(1033));
                }
                if (familyName == null) {
                    familyName = (String) getFirstValue(familyNamesDict);
                }
                entries[i++] = new NameEntry(familyName, (String) entry.getValue());
            }

            // A Disposable iterator is disposed both after normal completion and before rethrowing
            // any failure from the loop.
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
            return entries;
        } catch (Throwable all) {
            if (TypeUtils.isInstance(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
            throw all;
        }
    }

    private FontDictionary getDictionary(int nameId) {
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
     * Returns null only when the dictionary is empty; every caller checks size or non-emptiness
     * first.
     */
    private static Object getFirstValue(FontDictionary fontDictionary) {
        Iterator it = fontDictionary.values().iterator();
        if (it.hasNext()) {
            return it.next();
        }
        return null;
    }
}
