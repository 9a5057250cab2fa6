/*
 * Keeps language-to-text pairs for one XMP property and writes them as an rdf:Alt element with one
 * rdf:li child per language. setValue escapes the text before it reaches the shared entries map.
 * serialize walks the map's keys and looks each value up again through formatItem.
 */
package com.belvovio.parser.internal.c.a.b.internal.xmp2;

import com.belvovio.parser.internal.common.imaging.lib.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.common.imaging.lib.internal.generic.ObjectMap;
import com.belvovio.parser.internal.common.imaging.lib.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.binarycodec.XmlUtils;

import java.util.Iterator;

/**
 * Language alternative (rdf:Alt): holds localized versions of a value, keyed by language.
 */
public class LangAlternative implements XmpValue2 {

    /**
     * The language key that the one-argument constructor stores its value under.
     */
    private static final String DEFAULT_LANG = "x-default";
    /**
     * Passed to XmlUtils.escapeName on every setValue call.
     */
    private static final boolean allowEmpty = false;
    /**
     * Protected, so subclasses can read or change entries directly without the escaping that
     * setValue applies.
     */
    protected ObjectMap<String, String> entries = new ObjectMap<String, String>();

    /**
     * Initializes a new instance of the LangAlternative class with default value.
     */
    public LangAlternative(String value) {
        this();
        // For example, new LangAlternative("Title") stores the escaped "Title" under "x-default".
        this.setValue(DEFAULT_LANG, value);
    }

    public LangAlternative() {
    }

    /**
     * Sets the localized version of the value.
     *
     * @param lang  The language.
     * @param value The value for the language specified.
     */
    public void setValue(String lang, String value) {
        // Only the value is escaped; the language key is stored as given.
        value = XmlUtils.escapeName(value, allowEmpty);
        putValue(lang, value);
    }

    @Override
    public String toString() {
        return serialize();
    }

    public final String serialize() {
        BitStringBuilder sb = new BitStringBuilder();
        sb.appendFormat("<{0}>", new Object[]{"rdf:Alt"});
        // Items are written in whatever order the map's key iteration yields them.
        Iterator iterator = entries.getKeys().iterate();
        try {
            while (iterator.hasNext()) {
                sb.append(formatItem((String) iterator.next()));
            }
        } finally {
            // Runs even when formatting throws, and disposes the iterator only if it supports
            // disposal.
            if (TypeUtils.is(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        sb.appendFormat("</{0}>", new Object[]{"rdf:Alt"});
        return sb.toString();
    }

    private String getLocalizedValue(String lang) {
        // A one-slot array serves as an out parameter. It starts as null, and whatever tryGetValue
        // leaves in it is returned.
        String[] resultRef = {null};
        this.entries.tryGetValue(lang, resultRef);
        String result = resultRef[0];
        return result;
    }

    private void putValue(String lang, String value) {
        entries.put(lang, value);
    }

    private String formatItem(String lang) {
        // {0} is used twice, for the opening and closing tag names. For lang "en" holding "Hi",
        // this yields <rdf:li xml:lang="en">Hi</rdf:li>.
        return StringUtils.format("<{0} xml:lang=\"{1}\">{2}</{0}>", new Object[]{"rdf:li", lang, getLocalizedValue(lang)});
    }


}
