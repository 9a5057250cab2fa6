/*
 * Describes a brush by kind, color and alpha, fills it from binary records in two field widths,
 * and turns it into a drawing brush. readV1 and readV2 each return the number of bytes they
 * consumed so the caller can advance its offset. createBrush builds a solid brush for kind 0, a
 * solid brush with a null color for kind 1, and a pattern brush for any other kind. equals and
 * hashCode both use all three fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.metagraphics;

import com.belvovio.parser.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brush.PatternBrush;
import com.belvovio.parser.internal.c.a.s.internal.brush.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;

import java.awt.Color;

public class BrushDescriptor {
    int kind;
    java.awt.Color color;
    /**
     * Shared default: kind 1, black, alpha 0, so createBrush on it yields SolidBrush2(null) and
     * the color is not used.
     */
    public static final BrushDescriptor DEFAULT;

    static {
        DEFAULT = new BrushDescriptor();
        DEFAULT.kind = 1;
        DEFAULT.color = java.awt.Color.black;
        DEFAULT.alpha = 0;
    }

    /**
     * Equal only to another BrushDescriptor with the same kind and alpha whose color matches this
     * non-null color by Color.equals.
     */
    @Override
    public boolean equals(Object other) {
        if (other == null || !(other instanceof BrushDescriptor)) return false;
        BrushDescriptor b = (BrushDescriptor) other;
        if (this.kind != b.kind) return false;
        if (this.color == null || !this.color.equals(b.color)) return false;
        if (this.alpha != b.alpha) return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Example: kind 1, null color, alpha 0 gives (1*31 + 0)*13 + 0 = 403.
        return (this.kind * 31 + (this.color != null ? this.color.hashCode() : 0)) * 13 + this.alpha;
    }

    int alpha;

    public BrushDescriptor() {
    }

    /**
     * Arguments are ordered alpha, color, kind, the reverse of the order the readers decode them.
     */
    public BrushDescriptor(int alpha, Color color, int kind) {
        this.alpha = alpha;
        this.color = color;
        this.kind = kind;
    }

    /**
     * Example: kind 2, alpha 5 gives PatternBrush(5, color).
     */
    public Brush2 createBrush() {

        if (this.kind == 0) return new SolidBrush2(this.color);
        if (this.kind == 1) return new SolidBrush2(null);
        return new PatternBrush(this.alpha, this.color);
    }

    public BrushDescriptor(Color color) {
        this.color = color;
        this.kind = 0;
        this.alpha = 0;
    }

    /**
     * Layout: 2-byte kind, 4-byte color, 2-byte alpha; from offset 10 it reads at 10, 12 and 16
     * and returns 8.
     */
    public int readV1(byte[] src, int offset) {
        int start = offset;
        this.kind = ByteReader.readShort(src, offset);
        offset += 2;
        this.color = ByteReader.readColor(src, offset);
        offset += 4;
        this.alpha = ByteReader.readShort(src, offset);
        offset += 2;
        return offset-start;
    }

    /**
     * Layout: 4-byte kind, 4-byte color, 4-byte alpha, so it always returns 12.
     */
    public int readV2(byte[] src, int offset) {
        int start = offset;
        this.kind = ByteReader.readInt(src, offset);
        offset += 4;
        this.color = ByteReader.readColor(src, offset);
        offset += 4;
        this.alpha = ByteReader.readInt(src, offset);
        offset += 4;
        return offset-start;
    }

    public Color getColor() {
        return color;
    }

    public int getKind() {
        return kind;
    }
}
