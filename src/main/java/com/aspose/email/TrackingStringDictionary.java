/*
 * Keeps string name/value pairs with case-insensitive lookup: values are stored under the
 * lower-invariant form of each key, while keyOrder keeps keys as first supplied, in insertion
 * order, for enumeration. Every mutator checks readOnly, updates both collections and sets
 * modified, which the owner reads and resets through getModified and setModified. parseParameters
 * fills the dictionary from the parameter part of a header value by calling set_Item for each
 * name=value pair it reads.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.api.core.util.text.TextBuilder;
import com.belvovio.parser.internal.common.api.core.util.lang.StringHelper;
import com.belvovio.parser.internal.common.api.core.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.common.api.core.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.common.api.core.system.exceptions.NotSupportedException;
import com.belvovio.parser.internal.common.api.core.system.exceptions.FormatException;

public class TrackingStringDictionary {
    TrackingStringDictionary() {
    }

    public final boolean containsKey(String key) {
        return values.containsKey(StringHelper.toLowerInvariant(key));
    }

    /**
     * An absent key yields null rather than an exception; "Charset" and "CHARSET" reach the same
     * entry.
     */
    public final String get_Item(String key) {
        key = StringHelper.toLowerInvariant(key);
        if (!values.containsKey(key))
            return null;
        return values.get_Item(key);
    }

    public final void set_Item(String key, String value) {
        if (readOnly) {
            throw new NotSupportedException("The collection is read-only.");
        }
        // keyOrder is compared using the caller's casing, so setting "Charset" and then "charset"
        // leaves two entries in keyOrder while values holds one entry, under "charset".
        if (!keyOrder.containsItem(key)) {
            keyOrder.addItem(key);
        }

        key = StringHelper.toLowerInvariant(key);
        values.set_Item(key, value);
        modified = true;
    }

    final boolean getModified() {
        return modified;
    }

    final void setModified(boolean value) {
        modified = value;
    }

    /**
     * Returns the live keyOrder list, not a copy, so later mutations show through it.
     */
    public final Iterable<String> getKeys() {
        return getKeyList();
    }

	private ArrayList2<String> keyOrder = new ArrayList2<String>();
    ArrayList2<String> getKeyList() {
        return keyOrder;
    }

    public final void add(String key, String value) {
        if (readOnly) {
            throw new NotSupportedException("The collection is read-only.");
        }

        keyOrder.addItem(key);
        key = StringHelper.toLowerInvariant(key);
        values.addItem(key, value);
        modified = true;
    }

    public final void clear() {
        if (readOnly) {
            throw new NotSupportedException("The collection is read-only.");
        }

        values.clear();
        // A new list is assigned rather than the old one emptied, so a list previously returned by
        // getKeys or getKeyList keeps its old keys.
        keyOrder = new ArrayList2<String>();
        modified = true;
    }

    public final void remove(String key) {
        if (readOnly) {
            throw new NotSupportedException("The collection is read-only.");
        }

        values.removeItemByKey(StringHelper.toLowerInvariant(key));
        // Only a keyOrder entry with exactly this casing is removed, whereas the values entry is
        // found case-insensitively.
        keyOrder.removeItem(key);
        modified = true;
    }

    private boolean modified;
    private boolean readOnly;

	private final Dictionary<String, String> values = new Dictionary<String, String>();

    // Parses "; name=value" parameter pairs of a header value starting at the given index
    final void parseParameters(String s, int index) {
        // Each pass consumes one "; name=value" pair and leaves index at the end of the value; the
        // loop ends by returning once whitespace skipping, the semicolon search or the '=' search
        // runs out of text.
        while (true) {
            int[] tempRef_index = { index };
            boolean tempVar = !HeaderTokenizer.skipWhitespace(s, tempRef_index, false);
            index = tempRef_index[0];
            if (tempVar) {
                return;
            }
            int nextSemicolonPos = StringHelper.indexOf(s, ';', index);
            // Moves past a run of semicolons and spaces to its last semicolon: for "a; ; b=1" the
            // first ';' is at 1, the scan updates it to 3 and stops at 'b', so the name is read
            // from 4.
            if (nextSemicolonPos >= 0) {
                for (int i = nextSemicolonPos; i < s.length(); i++) {
                    if (s.charAt(i) != (char) 32) {
                        if (s.charAt(i) == (char) 59) {
                            nextSemicolonPos = i;
                        } else {
                            break;
                        }
                    }
                }
            }
            if (nextSemicolonPos < 0) {
                return;
            }
            if (nextSemicolonPos + 1 >= s.length()) {
                return;
            }

            // The name is read right after that last semicolon; an empty name means the character
            // there cannot start a token, which is a FormatException.
            int[] tempRef_index2 = { index = nextSemicolonPos + 1 };
            String fromAttr = HeaderTokenizer.readToken(s, tempRef_index2, (TextBuilder) null);
            index = tempRef_index2[0];
            if (StringHelper.isNullOrEmpty(fromAttr)) {
                throw new FormatException("An invalid character was found in header value.");
            }
            int posEq = StringHelper.indexOf(s, '=', index);
            if (posEq < 0) {
                return;
            }
            // A '=' as the final character ends parsing without storing the name.
            if (posEq + 1 >= s.length()) {
                break;
            }

            int[] tempRef_index3 = { index = posEq + 1 };
            boolean tempVar2 = !HeaderTokenizer.skipWhitespace(s, tempRef_index3, false);
            index = tempRef_index3[0];
            if (tempVar2) {
                throw new FormatException("An invalid character was found in header value.");
            }
            String fromAttrValue;
            // In a quoted value, semicolons stay part of the value; an unclosed quote takes the
            // rest of the string, and index moves past the closing quote.
            if (s.charAt(index) == (char) 34) // quoted string
            {
                posEq = StringHelper.indexOf(s, '"', index + 1);
                if (posEq < 0) {
                    posEq = s.length();
                }
                fromAttrValue = StringHelper.substring(s, index + 1, posEq - (index + 1));
                fromAttrValue = StringHelper.stripChars(fromAttrValue, '\t', '\r', '\n');
                index = posEq + 1;
            } else // non-quoted (no lwsp allowed)
            {
                // An unquoted value ends at the next ';', which is left at index so the next pass
                // finds it.
                posEq = StringHelper.indexOf(s, ';', index);
                if (posEq < 0) {
                    posEq = s.length();
                }
                fromAttrValue = StringHelper.substring(s, index, posEq - index);
                fromAttrValue = StringHelper.stripChars(fromAttrValue, '\t', '\r', '\n');
                index = posEq;
            }
            // Uses set_Item, so a repeated name overwrites its earlier value and marks the
            // dictionary modified.
            set_Item(fromAttr, fromAttrValue);
        }
    }

}
