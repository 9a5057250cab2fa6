/*
 * Turns inline style declarations into lookup chains. resolveStyles reads the style attribute of
 * the last entry in an ancestor list, parses it with parseStyleAttribute and wraps the result in a
 * StyleChain. Without a style attribute the chain is empty and every lookup returns null. A chain
 * searches its dictionaries in order, so an earlier dictionary shadows later ones.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericDictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.ms.System.StringComparers;
import com.belvovio.parser.internal.drawing5.ms.System.StringExtensions;

class StyleResolver {
    /**
     * One shared zero-length array serves every empty chain, and StyleChain only reads from it.
     */
    private final static Dictionary[] EMPTY = new Dictionary[0];

    static class StyleEntry {
        String name;
        IGenericDictionary<String, String> attributes;

        public StyleEntry(String name, IGenericDictionary<String, String> attributes) {
            this.name = name;
            this.attributes = attributes;
        }
    }

    static class StyleChain {
        private final IGenericDictionary<String, String>[] dictionaries;

        public StyleChain(IGenericDictionary<String, String>[] dictionaries) {
            this.dictionaries = dictionaries;
        }

        public String lookup(String attributeName) {
            for (int i = 0; i < dictionaries.length; ++i) {
                // The one-element array acts as an out parameter for tryGetValue. A present key
                // returns its value even when that value is empty.
                String[] value = {null};
                if (dictionaries[i].tryGetValue(attributeName, value))
                    return value[0];
            }

            return null;
        }

        boolean hasKey(String key) {
            for (int i = 0; i < dictionaries.length; ++i)
                if (dictionaries[i].containsKey(key))
                    return true;
            return false;
        }
    }

    public StyleChain resolveStyles(List<StyleEntry> ancestorChain, List<List<StyleEntry>> backLinkChains) {
        // ancestorChain must be non-empty, because the styles come from its last entry.
        StyleEntry current = ancestorChain.get_Item(ancestorChain.size() - 1);
        String[] style = {null};
        current.attributes.tryGetValue("style", style);

        if (style[0] != null)
            return new StyleChain(new Dictionary[]
                    {
                            parseStyleAttribute(style[0])
                    });
        else
            return new StyleChain(EMPTY);
    }

    private static Dictionary<String, String> parseStyleAttribute(String style) {
        Dictionary<String, String> result = new Dictionary<String, String>(StringComparers.getDefault());
        for (String token : StringExtensions.split(style, ';'))
        {
            String trimmed = StringExtensions.trim(token);
            if (StringExtensions.isNullOrEmpty(trimmed))
                continue;
            // A missing colon (-1) or a leading colon (0) drops the declaration. Only the first
            // colon splits, so "font: a:b" maps font to "a:b".
            int colonPos = StringExtensions.indexOf(trimmed, ':');
            if (colonPos <= 0)
                continue;

            String key = StringExtensions.trim(StringExtensions.substring(trimmed, 0, colonPos));
            // Keys that trim to nothing are skipped. The value is trimmed and may be empty, so
            // "fill:" stores fill with an empty value.
            if (key.length() > 0)
                result.set_Item(key, StringExtensions.trim(StringExtensions.substring(trimmed, colonPos + 1)));
        }

        return result;
    }
}
