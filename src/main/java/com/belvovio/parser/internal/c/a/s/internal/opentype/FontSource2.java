/*
 * Holds a font's name, style, stream and offset. Every public constructor routes to the private
 * one and none supplies a style, so getStyle returns null for instances built through them.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class FontSource2 {
    private String name;
    private String style;
    private FormatContext source;
    private long offset;

    public FontSource2(FormatContext source) {
        this(null, null, source, 0L);
    }

    public FontSource2(String name, FormatContext source) {
        this(null, name, source, 0L);
    }

    public FontSource2(String name, FormatContext source, long offset) {
        this(null, name, source, offset);
    }

    private FontSource2(String name, String style, FormatContext source, long offset) {
        this.offset = offset;
        // A non-null name is passed through sz.v6 before it is stored; null stays null.
        this.name = name != null ? com.belvovio.parser.internal.c.a.s.ms.System.sz.v6(name) : name;
        this.style = style != null ? com.belvovio.parser.internal.c.a.s.ms.System.sz.v6(style) : null;
        this.source = source;
    }

    public final String getName() {
        return this.name;
    }

    public final String getStyle() {
        return this.style;
    }

    public final FormatContext getSource() {
        return this.source;
    }
}
