/*
 * Describes one font set by its full names and family names, each held as a map from LCID to name,
 * together with the source it came from and an array of keys. getNameForLanguage picks one family
 * name, which FontManager passes to FontLoader to load a font from the source.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericDictionary;

import java.util.Iterator;

public class FontInfo {

    public FontInfo(IGenericDictionary<Integer, String> fullNames, IGenericDictionary<Integer, String> familyNames) {
        setFullNames(fullNames);
        setFamilyNames(familyNames);
    }

    // Gets the family names as a dictionary of LCID and name pairs.
    public IGenericDictionary<Integer, String> getFamilyNames() {
        return familyNames;
    }

    private void setFamilyNames(IGenericDictionary<Integer, String> familyNames) {
        this.familyNames = familyNames;
    }

    // Gets the full names as a dictionary of LCID and name pairs.
    public IGenericDictionary<Integer, String> getFullNames() {
        return fullNames;
    }

    private void setFullNames(IGenericDictionary<Integer, String> fullNames) {
        this.fullNames = fullNames;
    }

    private IGenericDictionary<Integer, String> familyNames;

    private IGenericDictionary<Integer, String> fullNames;

    public FontDataSource getSource() {
        return source;
    }

    /**
     * FontManager hands this source to FontLoader.loadFont, so it has to be set before lookups
     * reach this set.
     */
    public void setSource(FontDataSource source) {
        this.source = source;
    }

    private FontDataSource source;

    // Falls back to the English (US) name, then to the first available name.
    public String getNameForLanguage(int lcid) {
        // Only the family-name map is searched. The single-element array receives the value from
        // tryGetValue.
        String[] outParam = {null};
        if (getFamilyNames().tryGetValue(lcid, outParam)) {
            return outParam[0];
        }
        String name = outParam[0];

        outParam[0] = name;
        if (getFamilyNames().tryGetValue(0x0409, outParam)) {
            return outParam[0];
        }

        // Returns the first value in the map's iteration order, or null if the map holds no family
        // names. On both paths the iterator is disposed if it implements Disposable.
        Iterator<String> valueIterator = getFamilyNames().getValues().iterator();
        try {
            if (!valueIterator.hasNext()) {
                return null;
            }
            return valueIterator.next();
        } finally {
            if (TypeHelper.isInstanceOf(valueIterator, Disposable.class)) {
                ((Disposable) valueIterator).dispose();
            }
        }
    }

    public long[] getKeys() {
        return keys;
    }

    public void setKeys(long[] value) {
        keys = value;
    }

    private long[] keys;
}
