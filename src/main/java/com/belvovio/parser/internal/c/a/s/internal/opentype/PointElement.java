/*
 * Keeps a set of distinct names plus one name per language id, and chooses a preferred name that
 * favours the English ids listed in getPreferredName. Names arrive through addName, and the
 * constructor that takes a name registers it under id 1033. Comparing an element with a String
 * asks whether that string is one of its stored names.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.compat.net.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.net.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.compat.net.runtime.ms.System.ObjectUtils;
import com.belvovio.parser.internal.compat.net.runtime.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class PointElement {

    /**
     * Holds the first name added for each language id; later names for the same id are ignored.
     */
    private Dictionary<Integer, String> namesByLanguage;
    /**
     * Used as a set, where each key maps to itself.
     */
    private Dictionary<String, String> namesByText;

    public PointElement() {
        namesByLanguage = new Dictionary<Integer, String>();
        namesByText = new Dictionary<String, String>();
    }

    public PointElement(String name) {
        namesByLanguage = new Dictionary<Integer, String>();
        namesByText = new Dictionary<String, String>();
        addName(name, 1033);
    }

    public final void addName(String name, int languageId) {
        if (!namesByText.containsKey(name))
            namesByText.addItem(name, name);

        if (!namesByLanguage.containsKey(languageId))
            namesByLanguage.addItem(languageId, name);
    }

    public final boolean containsName(String name) {
        return namesByText.containsKey(name);
    }

    public final String[] getNames() {
        // The array is sized from the key count, so the loop below fills every slot.
        String[] names = new String[namesByText.getKeys().size()];
        int i = 0;
        Iterator iterator = namesByText.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                String name = (String) iterator.next();
                names[i++] = name;
            }
        } finally {
            // The finally block disposes the iterator even when iteration fails.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return names;
    }

    public final String getPreferredName() {
        String defaultName = StringHelper.EMPTY;
        Iterator iterator = namesByLanguage.getKeys().iterator();
        try {
            while (iterator.hasNext()) {
                int languageId = ObjectCasts.unbox(iterator.next(), int.class).intValue();
                // The fallback is the name of the first language id, in iteration order, whose
                // stored name is non-empty.
                if (StringHelper.isNullOrEmpty(defaultName)) {
                    defaultName = namesByLanguage.get_Item(languageId);
                }
                // check for Windows English names
                if ((languageId == 1033) || // English, United States
                        (languageId == 3081) || // English, Australia
                        (languageId == 2057) || // English, Great Britain
                        (languageId == 4105) || // English, Canada
                        (languageId == 5129)) // English, New Zealand
                {
                    return namesByLanguage.get_Item(languageId);
                }
            }

            // When no English id is found, the result is the fallback, or the empty string when no
            // names exist.
            return defaultName;
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public boolean equals(Object objToCompare) {
        // A String argument is tested for membership, so an element holding "Sans" equals the
        // string "Sans"; any other argument must be the same reference.
        String s = ObjectCasts.castTo(objToCompare, String.class);
        if (s != null)
            return containsName(s);
        return ObjectUtils.isSameReference(this, objToCompare);
    }
}
