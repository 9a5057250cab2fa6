/*
 * Substitutes one color for another: mappings are added from Color pairs, and mapColor returns the
 * replacement for a color, or the color itself when none is stored. The map holds only real
 * substitutions, since mapping a color to itself removes any existing entry. A static
 * rendering-hint key is also exposed for use with RenderingHints.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.rendering.RenderingHintKey;

import java.awt.Color;
import java.awt.RenderingHints;
import java.util.HashMap;

/**
 * Class maps the colors. This class cannot be inherited.
 *
 */
public final class ColorMap {

    public static RenderingHints.Key hintKey = new RenderingHintKey(1, "");

    public static RenderingHints.Key defaultHint = hintKey;

    private HashMap colorMap;

    private HashMap reverseMap = null;

    public ColorMap(int initialCapacity) {
        this.colorMap = new HashMap();
    }

    public ColorMap(java.util.Map mappings) throws ParseException2 {
        this(16);
        this.addAll(mappings);
    }

    /**
     * Entries are added in iteration order, so a bad entry throws after earlier valid ones are
     * already stored.
     */
    public void addAll(java.util.Map mappings) throws ParseException2 {
        java.util.Iterator entrySetIterator = mappings.entrySet().iterator();
        while (entrySetIterator.hasNext()) {
            java.util.Map.Entry entry = (java.util.Map.Entry) entrySetIterator.next();
            if (entry.getKey() instanceof java.awt.Color && entry.getValue() instanceof java.awt.Color) {
                addMapping((java.awt.Color) entry.getKey(), (java.awt.Color) entry.getValue());
            } else {
                throw new ParseException2("colorMap must contain Color to Color entries only.");
            }
        }
    }

    public void addMapping(java.awt.Color key, java.awt.Color value) throws ParseException2 {
        if (key == null) {
            throw new ParseException2("key can't be null");
        }
        if (value == null) {
            throw new ParseException2("value can't be null");
        }
        // Mapping a color to itself is the same as no mapping, so the entry is dropped instead of
        // stored; red to red removes an earlier red to blue.
        if (key.equals(value)) {
            colorMap.remove(key);
        } else {
            colorMap.put(key, value);
        }
    }

    public java.awt.Color mapColor(java.awt.Color value) {
        Color res = (Color) colorMap.get(value);
        return res != null ? res : value;
    }
}
