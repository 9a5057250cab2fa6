/*
 * Holds a map from selector text to declaration text, filled by parse and queried by resolve.
 * parse splits the input into rules and each rule into parts. It stores the trimmed first part as
 * the key and the trimmed second part as the value. resolve then returns the value of the first
 * class-selector key that matches a given name, or an empty string.
 */
package com.belvovio.parser.internal.svg2;

import com.belvovio.parser.internal.vendor.engine.svg.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.vendor.engine.svg.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.IDisposable;
import com.belvovio.parser.internal.vendor.engine.svg.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class CssStyleMap {
    private Dictionary<String, String> styles;

    public final Dictionary<String, String> getStyles() {
        return this.styles;
    }

    public CssStyleMap() {
        this.styles = new Dictionary<>();
    }

    /**
     * Rules with fewer than two parts are skipped. A key already present keeps its first value, so
     * later duplicates are ignored. Parts past the second are dropped.
     */
    public final void parse(String str) {
        for (String rule : StringHelper.splitByChars(str, new char[]{})) {
            String[] parts = StringHelper.splitByChars(rule, new char[]{});
            if (parts.length > 1 && !this.styles.containsKey(StringHelper.trim(parts[0]))) {
                this.styles.addItem(StringHelper.trim(parts[0]), StringHelper.trim(parts[1]));
            }
        }
    }

    /**
     * Returns the value of the first matching entry in iteration order. The finally block disposes
     * the iterator both when a match returns early and when the loop runs out.
     */
    public final String resolve(String str) {
        Iterator it = this.styles.iterator();
        try {
            while (it.hasNext()) {
                KeyValuePair pair = (KeyValuePair) it.next();
                String key = pair.getKey().toString();
                // Only class selectors (".name") are matched, compared without the leading dot.
                if (StringHelper.startsWith(key, ".") && StringHelper.matches(str, StringHelper.remove(key, 0, 1))) {
                    return pair.getValue().toString();
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
        return StringHelper.EMPTY;
    }
}
