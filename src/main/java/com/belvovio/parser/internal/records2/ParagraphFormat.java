/*
 * Holds one paragraph's formatting as a 32-bit presence mask, pfMask, plus one field per property;
 * only properties whose mask bits are set exist on the stream. read, write and getSize walk the
 * same bits in the same fixed order, which is not numeric bit order, so a change to one must be
 * made in all three. merge fills absent properties from another format, removeRedundant drops
 * properties equal to another format's, and isSameAs compares only present ones. The bullet
 * sub-flags share one 16-bit word, and so do the wrap sub-flags; each bit in them is marked
 * present by its own pfMask bit.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamReader2;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.PptReadException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

public class ParagraphFormat
{
    /**
     * Presence mask. hasFlag tests whether any bit of a given mask is set here, and every
     * serialised field is gated by it.
     */
    private int pfMask = 0;
    /**
     * Bullet sub-flag values. Bit N of this word is meaningful only while the same bit N (1, 2, 4
     * or 8) is set in pfMask.
     */
    private int bulletFlags = 0;
    protected short bulletChar = 0;
    protected int bulletFontRef = 65535;
    protected short bulletSize = 0;
    protected ColorIndexStruct bulletColor = null;
    protected int textAlignment = 0;
    protected short lineSpacing = 0;
    protected short spaceBefore = 0;
    protected short spaceAfter = 0;
    protected short leftMargin = 0;
    protected short indent = 0;
    protected short defaultTabSize = 0;
    protected TabStopCollection tabStops = null;
    protected int fontAlign = 0;
    /**
     * Wrap sub-flag values in bits 1, 2 and 4. Their presence bits live at 0x20000, 0x40000 and
     * 0x80000 of pfMask, as mapped by maskToWrapIndex.
     */
    protected int wrapFlags = 0;
    protected int textDirection = 0;
    protected short bulletBlip = -1;
    protected boolean bulletHasScheme = false;
    /**
     * Created eagerly so that read can fill it in place with readFrom when bit 16777216 is set.
     */
    protected AutoNumberScheme bulletScheme = new AutoNumberScheme();

    /**
     * The four single bullet sub-flag bits. merge and removeRedundant use each one both as a
     * bulletFlags bit and as its own pfMask presence bit.
     */
    protected int[] FLAG_MASKS =
            {
                    1, 2, 4, 8
            };

    /**
     * The mask is read first and decides which later fields are consumed. A field whose bit is
     * clear is neither read nor changed, so it keeps its current value. For example, a mask of
     * 0x1800 reads two 16-bit values, textAlignment then lineSpacing, and stops.
     */
    public final void read(StreamReader2 reader)
    {
        this.pfMask = (int) reader.readUInt32();

        // 4193791 is 0x3FFDFF, the union of every bit tested inside this block; bit 0x200 lies
        // outside it and selects no field.
        if (this.hasFlag(4193791))
        {
            // One word serves all four bullet sub-flags, so it is read if any of bits 1, 2, 4 or 8
            // is set.
            if (this.hasFlag(15))
                this.bulletFlags = reader.readUInt16() & 0xffff;

            if (this.hasFlag(128))
                this.bulletChar = reader.readInt16();

            if (this.hasFlag(16))
                this.bulletFontRef = reader.readUInt16();

            if (this.hasFlag(64))
                this.bulletSize = reader.readInt16();

            if (this.hasFlag(32))
                this.bulletColor = new ColorIndexStruct(reader.readUInt32());

            if (this.hasFlag(2048))
            {
                int value = reader.readUInt16() & 0xffff;
                // The value is checked against the enumeration before it is stored. On failure the
                // PptReadException leaves textAlignment unchanged, though its two bytes have
                // already been consumed.
                if (!EnumBase.isDefined(ObjectCasts.<TextAlignmentEnum>typeOf(TextAlignmentEnum.class), value))
                    throw new PptReadException(
                            "[ms-ppt] 2.9.20 TextPFException contains wrong value in textAlignment field which is not present in 2.13.27 TextAlignmentEnum enumeration.");

                this.textAlignment = value;
            }

            if (this.hasFlag(4096))
                this.lineSpacing = reader.readInt16();

            if (this.hasFlag(8192))
                this.spaceBefore = reader.readInt16();

            if (this.hasFlag(16384))
                this.spaceAfter = reader.readInt16();

            if (this.hasFlag(256))
                this.leftMargin = reader.readInt16();

            if (this.hasFlag(1024))
                this.indent = reader.readInt16();

            if (this.hasFlag(32768))
                this.defaultTabSize = reader.readInt16();

            // TabStopCollection reads its own variable-length data from the reader, which is why
            // getSize asks it for getByteSize instead of adding a fixed width.
            if (this.hasFlag(1048576))
                this.tabStops = new TabStopCollection(reader);

            if (this.hasFlag(65536))
            {
                int value = reader.readUInt16() & 0xffff;
                if (!EnumBase.isDefined(ObjectCasts.<TextFontAlignmentEnum>typeOf(TextFontAlignmentEnum.class), value))
                    throw new PptReadException(
                            "[ms-ppt] 2.9.20 TextPFException contains wrong value in fontAlign field which is not present in 2.13.31 TextFontAlignmentEnum enumeration.");

                this.fontAlign = value;
            }

            // 917504 is 0xE0000, the three wrap presence bits; any one of them brings in the
            // single shared wrapFlags word.
            if (this.hasFlag(917504))
                this.wrapFlags = reader.readUInt16() & 0xffff;

            if (this.hasFlag(2097152))
            {
                int value = reader.readUInt16() & 0xffff;
                if (!EnumBase.isDefined(ObjectCasts.<TextDirectionEnum>typeOf(TextDirectionEnum.class), value))
                    throw new PptReadException(
                            "[ms-ppt] 2.9.20 TextPFException contains wrong value in textDirection field which is not present in 2.13.30 TextDirectionEnum enumeration.");

                this.textDirection = value;
            }
        }

        // 58720256 is 0x3800000, covering bits 0x800000, 0x2000000 and 0x1000000. Their fields
        // follow in that order, not in numeric bit order.
        if (this.hasFlag(58720256))
        {
            if (this.hasFlag(8388608))
                this.bulletBlip = reader.readInt16();

            // Any nonzero int16 becomes true, and write emits it back as 1, so a stored 5 is
            // rewritten as 1.
            if (this.hasFlag(33554432))
                this.bulletHasScheme = (reader.readInt16() != 0);

            if (this.hasFlag(16777216))
                this.bulletScheme.readFrom(reader);

        }
    }

    /**
     * Emits exactly the layout read consumes, guarded by the same bits in the same order; getSize
     * must agree with it byte for byte.
     */
    public final void write(StreamWriter2 writer)
    {
        writer.writeUInt32(this.pfMask & 0xffffffffL);

        if (this.hasFlag(4193791))
        {
            if (this.hasFlag(15))
                writer.writeUInt16(((bulletFlags & 0xffff)));

            if (this.hasFlag(128))
                writer.writeInt16(bulletChar);

            if (this.hasFlag(16))
                writer.writeUInt16(bulletFontRef);

            if (this.hasFlag(64))
                writer.writeInt16(bulletSize);

            // When bit 32 is set, bulletColor must be non-null. read guarantees this, but
            // setFlag(32, true) on a new instance does not.
            if (this.hasFlag(32))
                writer.writeUInt32(bulletColor.getEncodedValue());

            if (this.hasFlag(2048))
                writer.writeUInt16(((textAlignment & 0xffff)));

            if (this.hasFlag(4096))
                writer.writeInt16(lineSpacing);

            if (this.hasFlag(8192))
                writer.writeInt16(spaceBefore);

            if (this.hasFlag(16384))
                writer.writeInt16(spaceAfter);

            if (this.hasFlag(256))
                writer.writeInt16(leftMargin);

            if (this.hasFlag(1024))
                writer.writeInt16(indent);

            if (this.hasFlag(32768))
                writer.writeInt16(defaultTabSize);

            // Likewise, tabStops must be non-null whenever bit 1048576 is set.
            if (this.hasFlag(1048576))
                tabStops.writeTabs(writer);

            if (this.hasFlag(65536))
                writer.writeUInt16(((fontAlign & 0xffff)));

            if (this.hasFlag(917504))
                writer.writeUInt16(((wrapFlags & 0xffff)));

            if (this.hasFlag(2097152))
                writer.writeUInt16(((textDirection & 0xffff)));

        }

        if (this.hasFlag(58720256))
        {
            if (this.hasFlag(8388608))
                writer.writeInt16(bulletBlip);

            if (this.hasFlag(33554432))
                writer.writeUInt16((((bulletHasScheme ? 1 : 0) & 0xffff)));

            if (this.hasFlag(16777216))
                this.bulletScheme.writeTo(writer);
        }
    }

    /**
     * Computes the byte length write would produce: 4 for the mask, 2 for each 16-bit field, 4 for
     * bulletColor, plus whatever tabStops and bulletScheme report. With pfMask 0x1800 the result
     * is 4 + 2 + 2 = 8; with only 0x0F it is 4 + 2, because the four bullet bits share one word.
     */
    public final int getSize()
    {
        int size = 4;

        if (this.hasFlag(4193791))
        {
            if (this.hasFlag(15))
                size += 2;

            if (this.hasFlag(128))
                size += 2;

            if (this.hasFlag(16))
                size += 2;

            if (this.hasFlag(64))
                size += 2;

            if (this.hasFlag(32))
                size += 4;

            if (this.hasFlag(2048))
                size += 2;

            if (this.hasFlag(4096))
                size += 2;

            if (this.hasFlag(8192))
                size += 2;

            if (this.hasFlag(16384))
                size += 2;

            if (this.hasFlag(256))
                size += 2;

            if (this.hasFlag(1024))
                size += 2;

            if (this.hasFlag(32768))
                size += 2;

            if (this.hasFlag(1048576))
                size += this.tabStops.getByteSize();

            if (this.hasFlag(65536))
                size += 2;

            if (this.hasFlag(917504))
                size += 2;

            if (this.hasFlag(2097152))
                size += 2;

        }

        if (this.hasFlag(58720256))
        {
            if (this.hasFlag(8388608))
                size += 2;

            if (this.hasFlag(33554432))
                size += 2;

            if (this.hasFlag(16777216))
                size += this.bulletScheme.getSize();
        }

        return size;
    }

    /**
     * Treats this format as higher priority: only properties present in other and absent here are
     * copied, then other's mask is ORed in. For example, with this.pfMask 0x0800 and other.pfMask
     * 0x0900, changed is 0x0100, so only leftMargin is copied and textAlignment stays.
     * bulletColor, tabStops and bulletScheme are copied by reference, so both formats then share
     * those objects. A null other leaves this unchanged.
     */
    public void merge(ParagraphFormat other)
    {
        if (other == null)
            return;

        // bits set in the other format but not in this one
        int changed = other.pfMask ^ (other.pfMask & this.pfMask);
        if ((changed & 0x3ffdff) != 0)
        {
            // Sub-flags are merged one by one, so a format holding only flag 1 can still gain
            // flags 2, 4 and 8 from other.
            if ((changed & 0xf) != 0)
                for (int flagMask : FLAG_MASKS)
                    if (this.getBulletFlag(flagMask) == -1)
                        this.setBulletFlag(flagMask, other.getBulletFlag(flagMask));

            if ((changed & 0x80) != 0)
                this.bulletChar = other.bulletChar;

            // This runs after the sub-flag loop, so a flag 2 just inherited from other counts. The
            // font reference is copied only when flag 2 is absent or 1, not when it is 0.
            if (this.getBulletFlag(2) != 0 && (changed & 0x10) != 0)
                this.bulletFontRef = other.bulletFontRef;

            if ((changed & 0x40) != 0)
                this.bulletSize = other.bulletSize;

            if ((changed & 0x20) != 0)
                this.bulletColor = other.bulletColor;

            if ((changed & 0x800) != 0)
                this.textAlignment = other.textAlignment;

            if ((changed & 0x1000) != 0)
                this.lineSpacing = other.lineSpacing;

            if ((changed & 0x2000) != 0)
                this.spaceBefore = other.spaceBefore;

            if ((changed & 0x4000) != 0)
                this.spaceAfter = other.spaceAfter;

            if ((changed & 0x100) != 0)
                this.leftMargin = other.leftMargin;

            if ((changed & 0x400) != 0)
                this.indent = other.indent;

            if ((changed & 0x8000) != 0)
                this.defaultTabSize = other.defaultTabSize;

            if ((changed & 0x100000) != 0)
                this.tabStops = other.tabStops;

            if ((changed & 0x10000) != 0)
                this.fontAlign = other.fontAlign;

            // The whole wrapFlags word is copied if any of the three wrap presence bits is missing
            // here.
            if ((changed & 0xe0000) != 0)
                this.wrapFlags = other.wrapFlags;

            if ((changed & 0x200000) != 0)
                this.textDirection = other.textDirection;

        }

        if ((changed & 0x3800000) != 0)
        {
            if ((changed & 0x800000) != 0)
                this.bulletBlip = other.bulletBlip;

            if ((changed & 0x2000000) != 0)
                this.bulletHasScheme = other.bulletHasScheme;

            if ((changed & 0x1000000) != 0)
                this.bulletScheme = other.bulletScheme;

        }

        // Must stay last: the sub-flag loop and the flag 2 test read this.pfMask. ORing first
        // would make every sub-flag look present, so none would be copied.
        this.pfMask |= other.pfMask;
    }

    /**
     * Clears the presence bits of properties that both formats hold with equal values, leaving
     * only what differs from other; the values themselves are not reset. For example, this.pfMask
     * 0x1800 with textAlignment 1, against other.pfMask 0x0800 with textAlignment 1, clears 2048
     * and leaves 0x1000. Only bits inside 0x3FFDFF are examined, so the 0x3800000 group is never
     * removed. A null other does nothing.
     */
    public void removeRedundant(ParagraphFormat other)
    {
        if (other == null)
            return;

        int changed = (other.pfMask & this.pfMask);
        if ((changed & 0x3ffdff) != 0)
        {
            // If the whole sub-flag words match, all four presence bits go at once. Otherwise each
            // sub-flag present here and equal in other is cleared on its own.
            if ((changed & 0xf) != 0)
                if (this.bulletFlags == other.bulletFlags)
                    this.setFlag(15, false);
                else
                    for (int index = 0; index < this.FLAG_MASKS.length; index++)
                    {
                        byte thisFlag = this.getBulletFlag(this.FLAG_MASKS[index]);
                        byte otherFlag = other.getBulletFlag(this.FLAG_MASKS[index]);

                        if (thisFlag != -1 && thisFlag == otherFlag)
                            this.setBulletFlag(this.FLAG_MASKS[index], (byte)-1);
                    }


            if ((changed & 0x80) != 0 && this.bulletChar == other.bulletChar)
                this.setFlag(128, false);

            if ((changed & 0x10) != 0 && this.bulletFontRef == other.bulletFontRef)
                this.setFlag(16, false);

            if ((changed & 0x40) != 0 && this.bulletSize == other.bulletSize)
                this.setFlag(64, false);

            // bulletColor, and below it tabStops, are compared by reference. Only the very same
            // object counts as redundant, as after merge has shared it; equal but separate objects
            // are kept.
            if ((changed & 0x20) != 0 && this.bulletColor == other.bulletColor)
                this.setFlag(32, false);

            if ((changed & 0x800) != 0 && this.textAlignment == other.textAlignment)
                this.setFlag(2048, false);

            if ((changed & 0x1000) != 0 && this.lineSpacing == other.lineSpacing)
                this.setFlag(4096, false);

            if ((changed & 0x2000) != 0 && this.spaceBefore == other.spaceBefore)
                this.setFlag(8192, false);

            if ((changed & 0x4000) != 0 && this.spaceAfter == other.spaceAfter)
                this.setFlag(16384, false);

            if ((changed & 0x100) != 0 && this.leftMargin == other.leftMargin)
                this.setFlag(256, false);

            if ((changed & 0x400) != 0 && this.indent == other.indent)
                this.setFlag(1024, false);

            if ((changed & 0x8000) != 0 && this.defaultTabSize == other.defaultTabSize)
                this.setFlag(32768, false);

            if ((changed & 0x100000) != 0 && this.tabStops == other.tabStops)
                this.setFlag(1048576, false);

            if ((changed & 0x10000) != 0 && this.fontAlign == other.fontAlign)
                this.setFlag(65536, false);

            // All three wrap presence bits are cleared together when the words match; a partial
            // match keeps all three.
            if ((changed & 0xe0000) != 0 && this.wrapFlags == other.wrapFlags)
                this.setFlag(917504, false);

            if ((changed & 0x200000) != 0 && this.textDirection == other.textDirection)
                this.setFlag(2097152, false);

        }
    }

    /**
     * Builds a diagnostic dump. It starts with the mask in hex and its BulletFlags names, then
     * adds one entry per present property in read's order. Sub-flags are printed as true or false
     * from getBulletFlag and getWrapFlag.
     */
    @Override
    public String toString()
    {
        final TextBuilder2 textBuilder = new TextBuilder2();

        textBuilder.append(StringHelper.format("  PFMask: 0x{0:X}, {1}", new Object[]{this.pfMask & 0xffffffffL, EnumHelper.format(BulletFlags.class, this.pfMask)}));
        if (this.hasFlag(4193791))
        {
            if (this.hasFlag(15))
            {
                textBuilder.append(StringHelper.format("  Bulletflags   : 0x{0:X}, {1}", new Object[]{this.bulletFlags & 0xffff, EnumHelper.format(BulletFlagValues.class, this.bulletFlags)}));

                if (this.hasFlag(1))
                    textBuilder.append(StringHelper.format("  HasBullet     : {0}", new Object[]{this.getBulletFlag(1) == 1}));

                if (this.hasFlag(2))
                    textBuilder.append(StringHelper.format("  BulletHasFont : {0}", new Object[]{this.getBulletFlag(2) == 1}));

                if (this.hasFlag(4))
                    textBuilder.append(StringHelper.format("  BulletHasColor: {0}", new Object[]{this.getBulletFlag(4) == 1}));

                if (this.hasFlag(8))
                    textBuilder.append(StringHelper.format("  BulletHasSize : {0}", new Object[]{this.getBulletFlag(8) == 1}));

            }

            if (this.hasFlag(128))
                textBuilder.append(StringHelper.format("  BulletChar: {0}", new Object[]{this.bulletChar}));

            if (this.hasFlag(16))
                textBuilder.append(StringHelper.format("  BulletFontRef: {0}", new Object[]{this.bulletFontRef}));

            if (this.hasFlag(64))
                textBuilder.append(StringHelper.format("  BulletSize: {0}", new Object[]{this.bulletSize}));

            if (this.hasFlag(32))
                textBuilder.append(StringHelper.format("  BulletColor: {0}", new Object[]{this.bulletColor}));

            if (this.hasFlag(2048))
                textBuilder.append(StringHelper.format("  TextAlignment: {0}", new Object[]{EnumHelper.format(TextAlignmentEnum.class, this.textAlignment)}));

            if (this.hasFlag(4096))
                textBuilder.append(StringHelper.format("  LineSpacing: {0}", new Object[]{this.lineSpacing}));

            if (this.hasFlag(8192))
                textBuilder.append(StringHelper.format("  SpaceBefore: {0}", new Object[]{this.spaceBefore}));

            if (this.hasFlag(16384))
                textBuilder.append(StringHelper.format("  SpaceAfter: {0}", new Object[]{this.spaceAfter}));

            if (this.hasFlag(256))
                textBuilder.append(StringHelper.format("  LeftMargin: {0}", new Object[]{this.leftMargin}));

            if (this.hasFlag(1024))
                textBuilder.append(StringHelper.format("  Indent: {0}", new Object[]{this.indent}));

            if (this.hasFlag(32768))
                textBuilder.append(StringHelper.format("  DefaultTabSize: {0}", new Object[]{this.defaultTabSize}));

            if (this.hasFlag(1048576))
                textBuilder.append(StringHelper.format("  TabStops: {0}", new Object[]{this.tabStops}));

            if (this.hasFlag(65536))
                textBuilder.append(StringHelper.format("  FontAlign: {0}", new Object[]{EnumHelper.format(TextFontAlignmentEnum.class, this.fontAlign)}));

            if (this.hasFlag(917504))
            {
                textBuilder.append(StringHelper.format("  Wrapflags   : 0x{0:X}, {1}", new Object[]{this.wrapFlags & 0xffff, EnumHelper.format(WrapFlags.class, this.wrapFlags)}));

                if (this.hasFlag(131072))
                    textBuilder.append(StringHelper.format("  CharWrap: {0}", new Object[]{this.getWrapFlag(1) == 1}));

                if (this.hasFlag(262144))
                    textBuilder.append(StringHelper.format("  WordWrap: {0}", new Object[]{this.getWrapFlag(2) == 1}));

                if (this.hasFlag(524288))
                    textBuilder.append(StringHelper.format("  Overfow: {0}", new Object[]{this.getWrapFlag(4) == 1}));

            }

            if (this.hasFlag(2097152))
                textBuilder.appendLine(StringHelper.format("  TextDirection: {0}", new Object[]{EnumHelper.format(TextDirectionEnum.class, this.textDirection)}));

        }

        if (this.hasFlag(58720256))
        {
            if (this.hasFlag(8388608))
                textBuilder.append(StringHelper.format("  BulletBlip: {0}", new Object[]{this.bulletBlip}));

            if (this.hasFlag(33554432))
                textBuilder.append(StringHelper.format("  BulletHasScheme: {0}", new Object[]{this.bulletHasScheme}));

            if (this.hasFlag(16777216))
                textBuilder.append(StringHelper.format("  BulletScheme: {0}", new Object[]{this.bulletScheme.toString()}));

        }

        return textBuilder.toString();
    }

    final void reserved(long value)
    {
    }

    /**
     * A zero mask means write emits only the 4-byte mask and getSize returns 4.
     */
    public final boolean isEmpty()
    {
        return this.pfMask == 0;
    }

    /**
     * Two formats are the same only if their masks match exactly and every present property
     * compares equal. Fields whose bits are clear are ignored, so stale values there do not
     * matter. other must not be null.
     */
    final boolean isSameAs(ParagraphFormat other)
    {
        if (this.pfMask != other.pfMask)
            return false;

        if (this.pfMask == 0)
            return true;

        if (this.hasFlag(15) && this.bulletFlags != other.bulletFlags)
            return false;

        if (this.hasFlag(128) && this.bulletChar != other.bulletChar)
            return false;

        // Only the low 16 bits of the font reference count, matching the width written to the
        // stream.
        if (this.hasFlag(16) && (this.bulletFontRef & 0xffff) != (other.bulletFontRef & 0xffff))
            return false;

        if (this.hasFlag(64) && this.bulletSize != other.bulletSize)
            return false;

        // Colours compare by encoded value rather than by reference, unlike in removeRedundant;
        // both must be non-null when bit 32 is set.
        if (this.hasFlag(32) && (this.bulletColor.getEncodedValue() & 0xffffffffL) != (other.bulletColor.getEncodedValue() & 0xffffffffL))
            return false;

        if (this.hasFlag(2048) && this.textAlignment != other.textAlignment)
            return false;

        if (this.hasFlag(4096) && this.lineSpacing != other.lineSpacing)
            return false;

        if (this.hasFlag(8192) && this.spaceBefore != other.spaceBefore)
            return false;

        if (this.hasFlag(16384) && this.spaceAfter != other.spaceAfter)
            return false;

        if (this.hasFlag(256) && this.leftMargin != other.leftMargin)
            return false;

        if (this.hasFlag(1024) && this.indent != other.indent)
            return false;

        if (this.hasFlag(32768) && this.defaultTabSize != other.defaultTabSize)
            return false;

        if (this.hasFlag(1048576) && !this.tabStops.tabsEqual(other.tabStops))
            return false;

        if (this.hasFlag(65536) && this.fontAlign != other.fontAlign)
            return false;

        if (this.hasFlag(917504) && this.wrapFlags != other.wrapFlags)
            return false;

        if (this.hasFlag(2097152) && this.textDirection != other.textDirection)
            return false;

        if (this.hasFlag(8388608) && this.bulletBlip != other.bulletBlip)
            return false;

        if (this.hasFlag(33554432) && this.bulletHasScheme != other.bulletHasScheme)
            return false;

        if (this.hasFlag(16777216) && !this.bulletScheme.isSameAs(other.bulletScheme))
            return false;

        return true;
    }

    /**
     * 1082624 is 0x108500, the bits gating leftMargin, indent, defaultTabSize and tabStops; the
     * result is true when any of them is set.
     */
    public final boolean hasBullet()
    {
        return this.hasFlag(1082624);
    }

    /**
     * Passing false clears those same four bits; passing true changes nothing.
     */
    public final void setHasBullet(boolean hasBullet)
    {
        if (!hasBullet)
            this.setFlag(1082624, false);
    }

    /**
     * True when any bit of mask is set, so a multi-bit mask such as 15 asks whether at least one
     * of its bits is present.
     */
    protected final boolean hasFlag(int mask)
    {
        return (this.pfMask & mask) != 0;
    }

    /**
     * Setting and then XOR-ing clears every bit of mask when value is false, and sets every bit
     * when true; for example, setFlag(15, false) on 0x080F gives 0x0800.
     */
    protected final void setFlag(int mask, boolean value)
    {
        this.pfMask |= mask;
        if (!value)
            this.pfMask ^= mask;
    }

    // returns -1 when the flag is not present, otherwise 0 or 1
    protected final byte getBulletFlag(int mask)
    {
        // The presence bit for a sub-flag is the same bit in pfMask, so getBulletFlag(2) checks
        // pfMask bit 2 and then bulletFlags bit 2.
        if (!this.hasFlag(this.maskToBulletIndex(mask)))
            return -1;

        return (this.bulletFlags & mask) != 0 ? (byte)1 : (byte)0;
    }

    /**
     * -1 removes the presence bit but leaves the old bulletFlags bit in place; 0 or 1 marks the
     * flag present and writes the bit. For example, setBulletFlag(4, 0) sets pfMask bit 4 and
     * clears bulletFlags bit 4.
     */
    protected final void setBulletFlag(int mask, byte value)
    {
        int bit = this.maskToBulletIndex(mask);
        if (value == -1)
        {
            this.pfMask = (this.pfMask | bit) ^ bit;
        }
        else
        {
            this.pfMask |= bit;
            this.bulletFlags |= mask;
            if (value == 0)
                this.bulletFlags ^= mask;

        }
    }

    private int maskToBulletIndex(int mask)
    {
        // Only bits 1, 2, 4 and 8 survive, so a mask with none of them, such as 16, throws
        // InvalidOperationException.
        int index = mask & 0xf;

        if (index == 0)
            throw new InvalidOperationException();

        return index;
    }

    // returns -1 when the flag is not present, otherwise 0 or 1
    protected final byte getWrapFlag(int mask)
    {
        // Presence is looked up at the shifted bit, so getWrapFlag(2) tests pfMask 0x40000 and
        // then wrapFlags bit 2.
        if (!this.hasFlag(this.maskToWrapIndex(mask)))
            return -1;

        return (this.wrapFlags & mask) != 0 ? (byte)1 : (byte)0;
    }

    /**
     * Same -1, 0, 1 convention as setBulletFlag, with the presence bit at mask shifted left by 17.
     */
    protected final void setWrapFlag(int mask, byte value)
    {
        int bit = this.maskToWrapIndex(mask);
        if (value == -1)
        {
            this.pfMask = (this.pfMask | bit) ^ bit;
        }
        else
        {
            this.pfMask |= bit;
            this.wrapFlags |= mask;
            if (value == 0)
                this.wrapFlags ^= mask;

        }
    }

    // wrap flags map to bits 17..19 of the mask
    private int maskToWrapIndex(int mask)
    {
        // The shift is done on a long, so it cannot overflow before the mask. 1, 2 and 4 give
        // 0x20000, 0x40000 and 0x80000, while 8 shifts to 0x100000 and is masked to zero.
        int index = (int) (((((mask & 0xffffffffL)) & 0xffffffffL) << 17) & 0xe0000);

        // Masks outside bits 1, 2 and 4 therefore throw InvalidOperationException.
        if (index == 0)
            throw new InvalidOperationException();

        return index;
    }
}
