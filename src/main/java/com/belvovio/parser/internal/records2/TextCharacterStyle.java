/*
 * Holds a character style as a 32-bit presence mask plus the optional values it governs. It moves
 * the style to and from a stream in a compact form where only fields whose bits are set are
 * stored. readFrom, writeTo and size walk the same bits in the same order, so any change must be
 * made in all three. The low bits of flags also mark which single style bits in fontStyleMask
 * carry a value; getBit and setBit handle these. mergeFrom and clearSame combine two styles field
 * by field on top of those helpers.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class TextCharacterStyle {

    /**
     * Presence mask: each set bit says a field, or in the low bits a single style bit, holds a
     * value; zero means an empty style.
     */
    protected int flags = 0;
    protected int fontStyleMask = 0;
    /**
     * Font references hold 0xFFFF until read, merged or copied.
     */
    protected int fontRef = 0xFFFF;

    protected int oldEaFontRef = 0xFFFF;
    protected int ansiFontRef = 0XFFFF;
    protected int symbolFontRef = 0XFFFF;
    protected short fontSize = 0;
    protected ColorIndexStruct color;

    protected short position = 0;
    protected byte extraFlags = 0;
    /**
     * Style bits walked one by one by mergeFrom and clearSame; each lies inside the 0x7EB7 mask
     * that toValidMask accepts.
     */
    protected int[] flagBits = new int[]{1, 2, 4, 0x10, 0x20, 0x80, 0x200};


    public final void readFrom(StreamReader2 reader) {
        // Flags come first because they decide which of the following fields exist in the stream.
        flags = (int) reader.readUInt32();
        // 0x00EFFFFF covers every field bit except 0x00100000, whose 4-byte value is handled after
        // the block.
        if (isSet(0x00EFFFFF)) {
            if (isSet(0x0000ffff))
                fontStyleMask = reader.readUInt16() & 0xffff;
            if (isSet(0x00010000))
                fontRef = reader.readUInt16();
            if (isSet(0x00200000))
                oldEaFontRef = reader.readUInt16();
            if (isSet(0x00400000))
                ansiFontRef = reader.readUInt16();
            if (isSet(0x00800000))
                symbolFontRef = reader.readUInt16();
            // The stream order is fixed and differs from bit order: after the four font references
            // come size, color and position, so the 0x00020000 field follows the 0x00800000 one.
            if (isSet(0x00020000))
                fontSize = reader.readInt16();
            if (isSet(0x00040000))
                color = new ColorIndexStruct(reader.readUInt32());
            if (isSet(0x00080000))
                position = reader.readInt16();
        }
        if (isSet(0x00100000))
            extraFlags = (byte) (reader.readUInt32() & 0x0000000f);
    }

    public final void writeTo(StreamWriter2 writer) {
        // Flags go out as unsigned 32-bit, then each present field in readFrom's order so the
        // result reads back the same.
        writer.write(flags & 0xffffffffL);
        if (isSet(0x00EFFFFF)) {
            if (isSet(0x0000ffff))
                writer.write(fontStyleMask & 0xffff);
            if (isSet(0x00010000))
                writer.write(fontRef);
            if (isSet(0x00200000))
                writer.write(oldEaFontRef);
            if (isSet(0x00400000))
                writer.write(ansiFontRef);
            if (isSet(0x00800000))
                writer.write(symbolFontRef);
            if (isSet(0x00020000))
                writer.write(fontSize);
            // color must be non-null whenever its bit is set.
            if (isSet(0x00040000))
                writer.write(color.getEncodedValue());
            if (isSet(0x00080000))
                writer.write(position);
        }
        if (isSet(0x00100000))
            writer.write((long) (extraFlags & 0xff));
    }

    public final boolean isEmpty() {
        // Only a zero mask counts as empty; stored field values are ignored.
        return flags == 0 ? true : false;
    }

    public final int size() {
        // Sums 4 for the flags plus the width of each present field; flags 0x00010003 (two style
        // bits and the font reference) give 4 + 2 + 2 = 8.
        int size = 4;
        if (isSet(0x00EFFFFF)) {
            if (isSet(0x0000ffff)) size += 2;
            if (isSet(0x00010000)) size += 2;
            if (isSet(0x00200000)) size += 2;
            if (isSet(0x00400000)) size += 2;
            if (isSet(0x00800000)) size += 2;
            if (isSet(0x00020000)) size += 2;
            if (isSet(0x00040000)) size += 4;
            if (isSet(0x00080000)) size += 2;
        }
        if (isSet(0x00100000)) size += 4;
        return size;
    }

    // Takes over the values that are set in the other style but not in this one.
    public final void mergeFrom(TextCharacterStyle other) {
        // A null other leaves this style unchanged.
        if (other == null)
            return;

        // & binds before ^, so this equals other.flags & ~flags, the bits present only in other;
        // other 0x00030000 against this 0x00010000 gives 0x00020000, so only fontSize is copied.
        int diffs = other.flags ^ other.flags & flags;
        if ((diffs & 0x00EF7EB7) != 0) {

            if ((diffs & 0x0000ffff) != 0) {
                // Copies only the listed style bits this style lacks; bits it already has keep
                // their value.
                for (int flagBit : flagBits) {
                    if (getBit(flagBit) == -1) {
                        setBit(flagBit, other.getBit(flagBit));
                    }
                }
            }
            if ((diffs & 0x00010000) != 0)
                fontRef = other.fontRef;
            if ((diffs & 0x00200000) != 0)
                oldEaFontRef = other.oldEaFontRef;
            if ((diffs & 0x00400000) != 0)
                ansiFontRef = other.ansiFontRef;
            if ((diffs & 0x00800000) != 0)
                symbolFontRef = other.symbolFontRef;
            if ((diffs & 0x00020000) != 0)
                fontSize = other.fontSize;
            if ((diffs & 0x00040000) != 0)
                color = other.color.copy();
            if ((diffs & 0x00080000) != 0)
                position = other.position;
        }

        // 0x00100000 lies outside the 0x00EF7EB7 gate, so extraFlags is checked on its own.
        if ((diffs & 0x00100000) != 0)
            extraFlags = other.extraFlags;

        // Afterwards every presence bit of other is also set here.
        flags = flags | other.flags;
    }

    // Unsets the values that are set to the same value in both styles.
    public void clearSame(TextCharacterStyle other) {
        if (other == null) return;

        // Bits present in both styles; only these can be cleared, and with none in 0x00EF7EB7
        // nothing is done.
        int sames = other.flags & flags;
        if ((sames & 0x00EF7EB7) == 0)
            return;


        if ((sames & 0x00007eb7) != 0) {
            // Equal masks clear every style presence bit at once; otherwise each listed style bit
            // with the same value in both is cleared singly through setBit with -1.
            if (fontStyleMask == other.fontStyleMask) {
                setFlag(0x00007EB7, false);
            } else {
                byte myBit, otherBit;
                for (int i = 0; i < flagBits.length; i++) {
                    myBit = getBit(flagBits[i]);
                    otherBit = other.getBit(flagBits[i]);
                    if ((myBit != -1) && (myBit == otherBit)) {
                        setBit(flagBits[i], (byte) -1);
                    }
                }
            }
        }


        // Each field bit present in both is cleared when the values match; both with fontRef 5
        // under flags 0x00010000 leave this style's flags at 0.
        if (((sames & 0x00010000) != 0) &&
                (fontRef == other.fontRef))
            setFlag(0x00010000, false);
        if (((sames & 0x00200000) != 0) &&
                (oldEaFontRef == other.oldEaFontRef))
            setFlag(0x00200000, false);
        if (((sames & 0x00400000) != 0) &&
                (ansiFontRef == other.ansiFontRef))
            setFlag(0x00400000, false);
        if (((sames & 0x00800000) != 0) &&
                (symbolFontRef == other.symbolFontRef))
            setFlag(0x00800000, false);

        if (((sames & 0x00020000) != 0) && (fontSize == other.fontSize))
            setFlag(0x00020000, false);

        // Both colors must be non-null when the bit is set in both.
        if (((sames & 0x00040000) != 0) &&
                (color.getEncodedValue() == other.color.getEncodedValue()))
            setFlag(0x00040000, false);

        if (((sames & 0x00080000) != 0) && (position == other.position))
            setFlag(0x00080000, false);
    }

    public final void copyFrom(TextCfException source) {
        // Unlike mergeFrom and clearSame, a null source is rejected with ArgumentNullException.
        if (source == null)
            throw new ArgumentNullException("textCfException");
        ansiFontRef = source.ansiFontRef;
        // flagBits and color are assigned by reference, so both objects share those instances;
        // extraFlags keeps its current value.
        flagBits = source.flagBits;
        color = source.color;
        fontRef = source.fontRef;
        fontSize = source.fontSize;
        fontStyleMask = source.fontStyleMask;
        flags = source.flags;
        oldEaFontRef = source.oldEaFontRef;
        position = source.position;
        symbolFontRef = source.symbolFontRef;
    }

    /**
     * other must be non-null. Equal styles need identical masks and equal values in every present
     * field, with font references compared in their low 16 bits; fields whose bits are clear are
     * not compared.
     */
    final boolean isSameAs(TextCharacterStyle other) {
        if (flags != other.flags)
            return false;

        if (flags == 0)
            return true;

        if (isSet(0x0000ffff) && (fontStyleMask != other.fontStyleMask))
            return false;
        if (isSet(0x00010000) && ((fontRef & 0xffff) != (other.fontRef & 0xffff)))
            return false;
        if (isSet(0x00200000) && ((oldEaFontRef & 0xffff) != (other.oldEaFontRef & 0xffff)))
            return false;
        if (isSet(0x00400000) && ((ansiFontRef & 0xffff) != (other.ansiFontRef & 0xffff)))
            return false;
        if (isSet(0x00800000) && ((symbolFontRef & 0xffff) != (other.symbolFontRef & 0xffff)))
            return false;
        if (isSet(0x00020000) && (fontSize != other.fontSize))
            return false;
        if (isSet(0x00040000) && ((color.getEncodedValue() & 0xffffffffL) != (other.color.getEncodedValue() & 0xffffffffL)))
            return false;
        if (isSet(0x00080000) && (position != other.position))
            return false;
        if (isSet(0x00100000) && ((extraFlags & 0xff) != (other.extraFlags & 0xff)))
            return false;
        return true;
    }

    protected final boolean isSet(int flagMask) {
        // True when any bit of the mask is set, not only when all are.
        return (this.flags & flagMask) != 0 ? true : false;
    }

    protected final void setFlag(int flagMask, boolean value) {
        // Setting then toggling clears the bits when value is false: flags 0x00010003 with mask
        // 0x00010000 become 0x00000003.
        flags = flags | flagMask;
        if (!value)
            flags = flags ^ flagMask;
    }

    // Returns -1 when the bit is not set in the flags, otherwise its value (0 or 1).
    protected final byte getBit(int bitMask) {
        // The presence bit and the value bit share a position: with flags 0x2, getBit(2) reads bit
        // 2 of fontStyleMask, and with flags 0 it returns -1.
        if (!isSet(toValidMask(bitMask)))
            return -1;
        return (fontStyleMask & bitMask) != 0 ? (byte) 1 : (byte) 0;
    }

    // A value of -1 clears the bit from the flags.
    protected final void setBit(int bitMask, byte bitValue) {
        int validMask = toValidMask(bitMask);
        if (bitValue == -1)
            flags = (flags | validMask) ^ validMask;
        else {
            flags = flags | validMask;
            // Sets the value bit, then toggles it back off for 0, so setBit(2, 0) leaves presence
            // bit 2 set and style bit 2 cleared.
            fontStyleMask = fontStyleMask | bitMask;
            if (bitValue == 0)
                fontStyleMask = fontStyleMask ^ bitMask;
        }
    }

    private int toValidMask(int flag) {
        // A mask with no bit inside 0x7EB7 is rejected; 8 throws InvalidOperationException, so
        // getBit and setBit only accept style bits.
        flag = flag & 0x00007eb7;
        if (flag == 0)
            throw new InvalidOperationException();
        return flag;
    }


    @Override
    public String toString() {
        TextBuilder2 sb = new TextBuilder2();
        sb.appendLine(StringHelper.format("", new Object[]{flags & 0xffffffffL, EnumHelper.toEnumString(FontStyleFlags.class, this.flags)}));
        if (isSet(0x00EF7EB7)) {
            if (isSet(0x00007eb7)) {
                sb.appendLine(StringHelper.format("  FontStyleMask   : 0x{0:X}, {1}", new Object[]{fontStyleMask & 0xffffffffL, EnumHelper.toEnumString(ValueBuffer.class, this.fontStyleMask)}));
                if (isSet(1))
                    sb.appendLine(StringHelper.format("  Bold     : {0}", new Object[]{getBit(1) == 1}));
                if (isSet(2))
                    sb.appendLine(StringHelper.format("  Italic   : {0}", new Object[]{getBit(2) == 1}));
                if (isSet(4))
                    sb.appendLine(StringHelper.format("  Underline: {0}", new Object[]{getBit(4) == 1}));
                if (isSet(16))
                    sb.appendLine(StringHelper.format("  Shadow   : {0}", new Object[]{getBit(16) == 1}));
                if (isSet(32))
                    sb.appendLine(StringHelper.format("  Fehint   : {0}", new Object[]{getBit(32) == 1}));
                if (isSet(128))
                    sb.appendLine(StringHelper.format("  Kumi     : {0}", new Object[]{getBit(128) == 1}));
                if (isSet(512))
                    sb.appendLine(StringHelper.format("  Emboss   : {0}", new Object[]{getBit(512) == 1}));
                // The four bits under 0x3C00 are shown as one value from 0 to 15 after shifting
                // right by 10.
                if (isSet(0x00003c00))
                    sb.appendLine(StringHelper.format("", new Object[]{(fontStyleMask & 0x00003c00 & 0xffffffffL) >> 10}));
            }
            if (isSet(0x00010000))
                sb.appendLine(StringHelper.format("  FontRef: {0}", new Object[]{fontRef}));
            if (isSet(0x00200000))
                sb.appendLine(StringHelper.format("  OldEaFontRef: {0}", new Object[]{oldEaFontRef}));
            if (isSet(0x00400000))
                sb.appendLine(StringHelper.format("  AnsiFontRef: {0}", new Object[]{ansiFontRef}));
            if (isSet(0x00800000))
                sb.appendLine(StringHelper.format("  SymbolFontRef: {0}", new Object[]{symbolFontRef}));
            if (isSet(0x00020000))
                sb.appendLine(StringHelper.format("  FontSize: {0}", new Object[]{fontSize}));
            if (isSet(0x00040000))
                sb.appendLine(StringHelper.format("  Color: {0}", new Object[]{color}));
            // The last lines use append, so the output does not end with a line break when
            // position or extraFlags is present.
            if (isSet(0x00080000))
                sb.append(StringHelper.format("  Position: {0}", new Object[]{position}));
        }

        if (isSet(0x00100000))
            sb.append(StringHelper.format("", new Object[]{extraFlags}));
        return sb.toString();
    }


}
