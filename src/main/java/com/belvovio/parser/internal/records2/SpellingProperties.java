/*
 * Holds optional spelling and language properties of a text run, with a 32-bit mask whose bits say
 * which fields are present. read, write, getSize, toString and isSameAs each walk the bits in the
 * order 1, 2, 4, 64, 32, 512, so the stream layout follows that order rather than bit order. A
 * field whose bit is clear keeps its default and is neither read nor written. Changing the order
 * or sizes in one method without the others breaks round-tripping.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.imaging.io.StreamReader2;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class SpellingProperties
{
    /**
     * Presence bits; 0 means no field is present, which isEmpty reports and which isSameAs treats
     * as equal when both sides have it.
     */
    private int siMask = 0;
    protected SpellInfo spellInfo = null;
    protected int language = 0;
    protected int altLanguage = 0;
    protected boolean bidirectional = false;
    protected byte pp10RunId = 0;
    protected boolean grammarError = false;
    protected long[] smartTags = null;

    final void read(StreamReader2 stream)
    {
        // The mask comes first because every later read depends on it.
        this.siMask = (int) stream.readUInt32();
        if (hasFlag(1))
        {
            this.spellInfo = new SpellInfo(stream);
        }
        if (hasFlag(2))
        {
            this.language = stream.readUInt16();
        }
        if (hasFlag(4))
        {
            this.altLanguage = stream.readUInt16();
        }
        if (hasFlag(64))
        {
            // Stored as a 16-bit word; any nonzero value reads as true, while write emits only 0
            // or 1.
            this.bidirectional = stream.readInt16() != 0;
        }
        if (hasFlag(32))
        {
            long val = stream.readUInt32();

            // Keeps the low 4 bits as pp10RunId and bit 31 as grammarError and drops the other
            // bits; for example, 0x80000003 gives pp10RunId 3 and grammarError true.
            this.pp10RunId = (byte) (val & 0xffffffffL & 0x0000000f & 0xffffffffL);
            this.grammarError = (val & 0x80000000L & 0xffffffffL) != 0;
        }
        if (hasFlag(512))
        {
            int smartTagsCount = stream.readInt32();
            long remaining = stream.getBaseStream().getLength() - stream.getBaseStream().getPosition();
            // Each tag takes 4 bytes, so the bytes left in the stream cap the count; for example,
            // 12 bytes left allows at most 3 tags. A negative or larger count throws
            // InvalidRecordException before the array is allocated.
            if (smartTagsCount < 0 || smartTagsCount > remaining / 4)
            {
                throw new InvalidRecordException("Wrong SmartTags count value in SpellingProperties.");
            }
            this.smartTags = new long[smartTagsCount];
            for (int i = 0; i < smartTagsCount; ++i)
            {
                this.smartTags[i] = stream.readUInt32();
            }
        }
    }

    /**
     * Needs spellInfo and smartTags to be non-null whenever bits 1 and 512 are set, as they are
     * after read.
     */
    final void write(StreamWriter2 stream)
    {
        stream.writeUInt32(this.siMask & 0xffffffffL);
        if (hasFlag(1))
        {
            this.spellInfo.write(stream);
        }
        if (hasFlag(2))
        {
            stream.writeUInt16(this.language);
        }
        if (hasFlag(4))
        {
            stream.writeUInt16(this.altLanguage);
        }
        if (hasFlag(64))
        {
            stream.writeUInt16((this.bidirectional ? 1 : 0) & 0x0000ffff);
        }
        if (hasFlag(32))
        {
            // Puts the pp10RunId byte in the low bits and grammarError in bit 31; for example, 3
            // and true give 0x80000003.
            long val = (this.pp10RunId & 0x000000ff) + ((this.grammarError ? 0x80000000L : 0) & 0xffffffffL);

            stream.writeUInt32(val & 0xffffffffL & 0xffffffffL);
        }
        if (hasFlag(512))
        {
            stream.writeUInt32(this.smartTags.length & 0xffffffffL);
            for (int i = 0; i < this.smartTags.length; ++i)
            {
                stream.writeUInt32(this.smartTags[i]);
            }
        }
    }

    /**
     * Adds up the bytes write produces: 4 for the mask plus each present field; for example, mask
     * 2|4|512 with three smart tags gives 4+2+2+4+12 = 24.
     */
    final int getSize()
    {
        int cbSize = 4;
        if (hasFlag(1))
            cbSize += this.spellInfo.getSize();
        if (hasFlag(2))
            cbSize += 2;
        if (hasFlag(4))
            cbSize += 2;
        if (hasFlag(64))
            cbSize += 2;
        if (hasFlag(32))
            cbSize += 4;
        if (hasFlag(512))
            cbSize += 4 + (this.smartTags.length * 4);
        return cbSize;
    }

    @Override
    public String toString()
    {
        TextBuilder2 sb = new TextBuilder2();
        sb.appendLine(StringHelper.format("  SIMask: 0x{0:X}, {1}", new Object[]{this.siMask & 0xffffffffL, EnumHelper.getName(SpellInfoMask.class, this.siMask)}));
        if (hasFlag(1))
            sb.appendLine(StringHelper.format("  SpellInfo: {0}", new Object[]{this.spellInfo}));
        if (hasFlag(2))
            sb.appendLine(StringHelper.format("  Language: {0}", new Object[]{this.language}));
        if (hasFlag(4))
            sb.appendLine(StringHelper.format("  AltLanguage: {0}", new Object[]{this.altLanguage}));
        if (hasFlag(64))
            sb.appendLine(StringHelper.format("  Bidirectional: {0}", new Object[]{this.bidirectional}));
        if (hasFlag(32))
        {
            sb.appendLine(StringHelper.format("  PP10RunID: 0x{0:X}", new Object[]{this.pp10RunId}));
            sb.appendLine(StringHelper.format("  GrammarError: {0}", new Object[]{this.grammarError}));
        }
        if (hasFlag(512))
        {
            sb.append(StringHelper.format("  SmartTags: {0:X} item(s) [", new Object[]{this.smartTags.length}));
            for (int i = 0; i < this.smartTags.length; ++i)
            {
                if (i > 0)
                    sb.append(StringHelper.format(", 0x{0}", new Object[]{this.smartTags[i]}));
                else
                    sb.append(StringHelper.format("0x{0}", new Object[]{this.smartTags[i]}));
            }

            sb.appendLine("]");
        }
        return sb.toString();
    }

    public final boolean isEmpty()
    {
        return this.siMask == 0;
    }

    /**
     * Compares the masks first so both sides have the same fields present, then compares only
     * those fields, masking the numeric ones to unsigned values.
     */
    final boolean isSameAs(SpellingProperties propertiesSet)
    {
        if (this.siMask != propertiesSet.siMask)
            return false;
        if (this.siMask == 0)
            return true;
        if (hasFlag(1))
        {
            if (!this.spellInfo.isSameAs(propertiesSet.spellInfo))
                return false;
        }
        if (hasFlag(2))
        {
            if ((this.language & 0xffff) != (propertiesSet.language & 0xffff))
                return false;
        }
        if (hasFlag(4))
        {
            if ((this.altLanguage & 0xffff) != (propertiesSet.altLanguage & 0xffff))
                return false;
        }
        if (hasFlag(64))
        {
            if (this.bidirectional != propertiesSet.bidirectional)
                return false;
        }
        if (hasFlag(32))
        {
            if ((this.pp10RunId & 0xff) != (propertiesSet.pp10RunId & 0xff))
                return false;
            if (this.grammarError != propertiesSet.grammarError)
                return false;
        }
        if (hasFlag(512))
        {
            if (this.smartTags.length != propertiesSet.smartTags.length)
                return false;
            for (int i = 0; i < this.smartTags.length; i++)
            {
                if ((this.smartTags[i] & 0xffffffffL) != (propertiesSet.smartTags[i] & 0xffffffffL))
                    return false;
            }
        }
        return true;
    }

    protected final boolean hasFlag(int mask)
    {
        return (this.siMask & mask) != 0;
    }

    /**
     * ORing and then XORing the same mask leaves its bits set for true and cleared for false,
     * whatever they were before; for example, mask 0x6 with false turns 0x7 into 0x1.
     */
    protected final void setFlag(int mask, boolean value)
    {
        this.siMask |= mask;
        if (!value)
        {
            this.siMask ^= mask;
        }
    }
}
