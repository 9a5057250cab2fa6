/*
 * Paragraph format whose optional properties are guarded by mask bits held in ParagraphFormat.
 * Each getter returns a value only when its bit is set. Each setter stores the value and sets or
 * clears that bit to match. Bullet and wrap settings are byte flags handled through getBulletFlag
 * and getWrapFlag. copy and cloneT build a fresh instance and merge this one into it.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.drawing5.IGenericCloneable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

public class TextParagraphFormat extends ParagraphFormat implements IGenericCloneable {
    /**
     * Written only by the deprecated raw setters. The constructor starts each one at -1.
     */
    private short rawIndent;
    private short rawAlign;
    private short rawSpacing;
    private short rawTabs;

    public TextParagraphFormat() {
        setRawIndent((short) -1);
        setRawAlign((short) -1);
        setRawSpacing((short) -1);
        setRawTabs((short) -1);
    }

    // Flag values below are the mask bits registered in BulletFlags.
    public final byte getHasBullet() {
        return getBulletFlag(1);
    }

    public final void setHasBullet(byte value) {
        setBulletFlag(1, value);
    }

    public final byte getHasBulletFont() {
        return getBulletFlag(2);
    }

    public final void setHasBulletFont(byte value) {
        setBulletFlag(2, value);
    }

    public final byte getHasBulletColor() {
        return getBulletFlag(4);
    }

    public final void setHasBulletColor(byte value) {
        setBulletFlag(4, value);
    }

    public final byte getHasBulletSize() {
        return getBulletFlag(8);
    }

    public final void setHasBulletSize(byte value) {
        setBulletFlag(8, value);
    }

    /**
     * 128 is 0x80, HBulletChar. When the bit is clear, an empty Nullable2 is returned even if
     * bulletChar still holds an earlier value.
     */
    public final Nullable2<Short> getBulletChar() {
        if (hasFlag(128)) {
            return new Nullable2<Short>(bulletChar);
        }
        return new Nullable2<Short>();
    }

    /**
     * An empty value leaves bulletChar untouched but clears the bit, so the getter then hides the
     * stale number. A null argument throws NullPointerException at getHasValue. The other
     * Nullable2 setters behave the same way.
     */
    public final void setBulletChar(Nullable2<Short> value) {
        if (value.getHasValue()) {
            bulletChar = value.getValue();
        }
        setFlag(128, value.getHasValue());
    }

    public final Nullable2<Integer> getBulletFont() {
        // 16 is 0x10, EBulletFont.
        if (hasFlag(16)) {
            return new Nullable2<Integer>(bulletFont);
        }
        return new Nullable2<Integer>();
    }

    public final void setBulletFont(Nullable2<Integer> value) {
        if (value.getHasValue()) {
            bulletFont = value.getValue();
        }
        setFlag(16, value.getHasValue());
    }

    public final Nullable2<Short> getBulletSize() {
        // 64 is 0x40, GBulletSize.
        if (hasFlag(64)) {
            return new Nullable2<Short>(bulletSize);
        }
        return new Nullable2<Short>();
    }

    public final void setBulletSize(Nullable2<Short> value) {
        if (value.getHasValue()) {
            bulletSize = value.getValue();
        }
        setFlag(64, value.getHasValue());
    }

    public final ColorIndexStruct getBulletColor() {
        // 32 is 0x20, FBulletColor. The object-valued properties return null rather than an empty
        // Nullable2.
        if (hasFlag(32)) {
            return bulletColor;
        }
        return null;
    }

    /**
     * Passing null both stores null and clears bit 32.
     */
    public final void setBulletColor(ColorIndexStruct value) {
        bulletColor = value;
        setFlag(32, value != null);
    }

    public final Nullable2<Integer> getAlign() {
        // 2048 is 0x800, LAlign.
        if (hasFlag(2048)) {
            return new Nullable2<Integer>(align);
        }
        return new Nullable2<Integer>();
    }

    public final void setAlign(Nullable2<Integer> value) {
        if (value.getHasValue()) {
            align = value.getValue();
        }
        setFlag(2048, value.getHasValue());
    }

    public final Nullable2<Short> getLineSpacing() {
        // 4096 is 0x1000, MLineSpacing.
        if (hasFlag(4096)) {
            return new Nullable2<Short>(lineSpacing);
        }
        return new Nullable2<Short>();
    }

    public final void setLineSpacing(Nullable2<Short> value) {
        if (value.getHasValue()) {
            lineSpacing = value.getValue();
        }
        setFlag(4096, value.getHasValue());
    }

    public final Nullable2<Short> getSpaceBefore() {
        // 8192 is 0x2000, NSpaceBefore.
        if (hasFlag(8192)) {
            return new Nullable2<Short>(spaceBefore);
        }
        return new Nullable2<Short>();
    }

    public final void setSpaceBefore(Nullable2<Short> value) {
        if (value.getHasValue()) {
            spaceBefore = value.getValue();
        }
        setFlag(8192, value.getHasValue());
    }

    public final Nullable2<Short> getSpaceAfter() {
        // 16384 is 0x4000, OSpaceAfter.
        if (hasFlag(16384)) {
            return new Nullable2<Short>(spaceAfter);
        }
        return new Nullable2<Short>();
    }

    public final void setSpaceAfter(Nullable2<Short> value) {
        if (value.getHasValue()) {
            spaceAfter = value.getValue();
        }
        setFlag(16384, value.getHasValue());
    }

    public final Nullable2<Short> getLeftMargin() {
        // 256 is 0x100, ILeftMargin.
        if (hasFlag(256)) {
            return new Nullable2<Short>(leftMargin);
        }
        return new Nullable2<Short>();
    }

    public final void setLeftMargin(Nullable2<Short> value) {
        if (value.getHasValue()) {
            leftMargin = value.getValue();
        }
        setFlag(256, value.getHasValue());
    }

    public final Nullable2<Short> getIndent() {
        // 1024 is 0x400, KIndent.
        if (hasFlag(1024)) {
            return new Nullable2<Short>(indent);
        }
        return new Nullable2<Short>();
    }

    public final void setIndent(Nullable2<Short> value) {
        if (value.getHasValue()) {
            indent = value.getValue();
        }
        setFlag(1024, value.getHasValue());
    }

    public final Nullable2<Short> getDefaultTabSize() {
        // 32768 is 0x8000, PDefaultTabSize.
        if (hasFlag(32768)) {
            return new Nullable2<Short>(defaultTabSize);
        }
        return new Nullable2<Short>();
    }

    public final void setDefaultTabSize(Nullable2<Short> value) {
        if (value.getHasValue()) {
            defaultTabSize = value.getValue();
        }
        setFlag(32768, value.getHasValue());
    }

    public final TabStopCollection getTabStops() {
        // 1048576 is 0x100000, UTabStops.
        if (hasFlag(1048576)) {
            return tabStops;
        }
        return null;
    }

    public final void setTabStops(TabStopCollection value) {
        tabStops = value;
        setFlag(1048576, value != null);
    }

    public final Nullable2<Integer> getFontAlign() {
        // 65536 is 0x10000, QFontAlign.
        if (hasFlag(65536)) {
            return new Nullable2<Integer>(fontAlign);
        }
        return new Nullable2<Integer>();
    }

    public final void setFontAlign(Nullable2<Integer> value) {
        if (value.getHasValue()) {
            fontAlign = value.getValue();
        }
        setFlag(65536, value.getHasValue());
    }

    public final byte getCharWrap() {
        // The wrap accessors pass 1, 2 and 4 to getWrapFlag, not the registered 0x20000, 0x40000
        // and 0x80000 masks.
        return getWrapFlag(1);
    }

    public final void setCharWrap(byte value) {
        setWrapFlag(1, value);
    }

    public final byte getWordWrap() {
        return getWrapFlag(2);
    }

    public final void setWordWrap(byte value) {
        setWrapFlag(2, value);
    }

    public final byte getOverflow() {
        return getWrapFlag(4);
    }

    public final void setOverflow(byte value) {
        setWrapFlag(4, value);
    }

    public final Nullable2<Integer> getTextDirection() {
        // 2097152 is 0x200000, VTextDirection.
        if (hasFlag(2097152)) {
            return new Nullable2<Integer>(textDirection);
        }
        return new Nullable2<Integer>();
    }

    public final void setTextDirection(Nullable2<Integer> value) {
        if (value.getHasValue()) {
            textDirection = value.getValue();
        }
        setFlag(2097152, value.getHasValue());
    }

    @Override
    public void removeRedundant(ParagraphFormat d) {
        super.removeRedundant(d);
        if (ObjectCasts.isInstanceOf(d, TextParagraphFormat.class)) {
            TextParagraphFormat p = (TextParagraphFormat) d;
            if (this.getHasBullet() == 0 && p.getHasBullet() == 0) {
                this.setHasBullet((byte) -1);
            }
            if (this.getHasBulletFont() == 0 && p.getHasBulletFont() == 0) {
                this.setHasBulletFont((byte) -1);
            }

        }
    }

    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        // The header label comes first, then the base class's text.
        sb.appendHeader("TextPFException");
        sb.append(super.toString());
        return sb.toString();
    }

    /**
     * The new instance's contents come entirely from merge, so the copy is only as deep as merge
     * makes it.
     */
    public final TextParagraphFormat copy() {
        TextParagraphFormat copy = new TextParagraphFormat();
        copy.merge(this);
        return copy;
    }

    @Deprecated
    public final void setRawIndent(short value) {
        rawIndent = value;
    }

    @Deprecated
    public final void setRawAlign(short value) {
        rawAlign = value;
    }

    @Deprecated
    public final void setRawSpacing(short value) {
        rawSpacing = value;
    }


    @Deprecated
    public final void setRawTabs(short value) {
        rawTabs = value;
    }

    @Override
    public Object cloneT() {
        return copy();
    }
}
