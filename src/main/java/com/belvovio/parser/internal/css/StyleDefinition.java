/*
 * Holds the data for one counter style: name, priority, level, keywords, prefix and suffix
 * strings, a numeric range and a list of code and text pairs. Strings passed to addKeywords and
 * addEntries go through unescape before they are stored. resolveValue hands the whole definition
 * to CounterStyleConverter.create. getValueType resolves the fallback style through the registry,
 * so setRegistry must run before that call.
 */
package com.belvovio.parser.internal.css;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.internal.counterstyle.CounterStyleConverter;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexMatch;
import com.belvovio.parser.internal.c.a.s.internal.regex.RegexSplitter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class StyleDefinition {
    /**
     * Pairs an integer code with its unescaped text; addEntries creates these from alternating
     * arguments.
     */
    public static class Entry {
        private int code;
        private String text;

        public Entry(int code, String text) {
            this.code = code;
            this.text = text;
        }

        public final int getCode() {
            return code;

        }

        public final String getText() {
            return text;

        }
    }

    private final String name;
    private int priority;
    private int level;

    private final List<String> keywords;
    private String description;
    private String unit;

    private float minValue;
    private float maxValue;

    private final List<Entry> entries;
    private String typeName;

    private StyleRegistry registry;

    private static final RegexSplitter escapePattern;

    static {
        // Matches a backslash followed by two to six characters, each a hex digit, newline,
        // carriage return or form feed.
        escapePattern = new RegexSplitter("\\\\([\\n\\r\\f0-9a-fA-F]{2,6})", 0);
    }

    public StyleDefinition(String name) {
        this.name = name;
        // The level starts at 1 and the range starts unbounded, so a new definition has no minimum
        // or maximum.
        this.level = 1;
        this.keywords = new List<String>();
        this.minValue = Float.NEGATIVE_INFINITY;
        this.maxValue = Float.POSITIVE_INFINITY;
        this.entries = new List<Entry>();
    }

    public final void setRegistry(StyleRegistry registry) {
        this.registry = registry;
    }

    public final String getName() {
        return name;
    }

    public final int getPriority() {
        return priority;
    }

    public final void setPriority(int value) {
        this.priority = value;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    public final void addKeywords(String... symbols) {
        for (String key : symbols) {
            // Each symbol is stored in unescaped form, in argument order.
            keywords.addItem(unescape(key));
        }
    }

    // Collects the characters given by the hex escapes found in the value
    private String unescape(String value) {
        TextBuilder2 builder = new TextBuilder2();
        // Only matched escapes contribute to the result, so text outside them is dropped and a
        // value with no escape yields an empty string.
        Iterator<RegexMatch> iterator = escapePattern.matches(value).iterator();
        try {
            while (iterator.hasNext()) {
                RegexMatch match = (RegexMatch) iterator.next();
                // substring(…, 1) strips the leading backslash; Int32.parse converts the rest, and
                // the result is cast to a single char.
                builder.append(
                        (char) Int32.parse(
                                StringHelper.substring(match.getValue(), 1),
                                515
                        )
                );
            }
        } finally {
            // The finally block disposes the iterator even when a parse throws part way through.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return builder.toString();
    }

    /**
     * The live list is returned, and StyleCache.merge clears and refills it directly.
     */
    public final List<String> getKeywords() {
        return keywords;
    }

    public final void setDescription(String value) {
        this.description = value;
    }

    public final void setUnit(String value) {
        this.unit = value;
    }

    public final void setMinValue(float value) {
        this.minValue = value;
    }

    public final void addEntries(Object... symbols) {
        // The arguments are read as alternating code and text pairs; for example, (1000, "M", 900,
        // "CM") produces two entries in that order.
        IEnumerator enumerator = ArrayHelper2.wrap((Object) symbols)
                .iterator();
        while (enumerator.hasNext()) {
            // The code argument must be an Integer; it is unboxed to int here.
            int code = ObjectCasts.requireNonNull(enumerator.next(), int.class).intValue();
            // This hasNext result is not checked, so callers must pass an even number of
            // arguments.
            enumerator.hasNext();
            String text = (String) enumerator.next();
            entries.addItem(new Entry(code, unescape(text)));
        }
    }

    public final List<Entry> getEntries() {
        return entries;
    }

    public final void setTypeName(String value) {
        this.typeName = value;
    }

    public final CounterStyleConverter resolveValue() {
        return CounterStyleConverter.create(this);
    }

    public final CounterStyleConverter getValueType() {
        // With no type name, the fallback is "decimal". Each call goes through the registry and
        // builds a fresh converter with resolveValue.
        if (StringHelper.isNullOrEmpty(typeName)) {
            return registry.getStyle("decimal").resolveValue();
        }
        return registry.getStyle(typeName).resolveValue();
    }
}
