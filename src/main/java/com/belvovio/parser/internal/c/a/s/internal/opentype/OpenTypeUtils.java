/*
 * Static helpers that apply OpenType layout data to a TextRun of glyphs: decoding signed bit
 * fields, deciding whether a lookup's flags select a mark glyph, adding anchor and value-record
 * offsets plus device adjustments at the run's ppem, and matching glyph or class sequences after
 * or before a position. Script selection chains several private helpers. findScriptIndex scans the
 * font's OS/2 Unicode range bits and keeps the first set bit whose range covers the whole language
 * string, otherwise it classifies the string's own characters. selectLanguageTag then maps that
 * number to candidate tags and returns the first one found in the GSUB or GPOS script list.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

public class OpenTypeUtils
{
    /**
     * Script numbers equal the OS/2 Unicode range bit positions scanned in findScriptIndex; 123
     * lies just past the scanned bits 0 to 122 and stands for no script found.
     */
    private static final byte Tt_scrLatin = 0;
    private static final byte Tt_scrLatinS = 1;
    private static final byte Tt_scrLatinA = 2;
    private static final byte Tt_scrLatinB = 3;
    private static final byte Tt_scrArabic = 13;
    private static final byte Tt_scrDevanagari = 15;
    private static final byte Tt_scrTelugu = 21;
    private static final byte Tt_scrOTL_inv = 123;

    /**
     * Reads a bitsCount-wide field from the low 16 bits of word, with bitStartFromDevice counted
     * from the most significant bit, and sign-extends it. The field must end at or before bit 16,
     * otherwise an ArgumentException is thrown.
     */
    public static byte extractBits(int word, int bitStartFromDevice, int bitsCount)
    {
        int desc_msb_bit_index = bitStartFromDevice + bitsCount;
        // For example, bitsCount 4 gives mask 0xF, and further down a sign bit of 8.
        int mask = ObjectCasts.castToInt(Double.valueOf(MathHelper.pow(2.0, bitsCount) - 1.0), 14);

        if (desc_msb_bit_index <= 16)
        {
            byte val = 0;
            if (desc_msb_bit_index < 16)
            {
                // Shifts the field down to the low bits: start 0 with count 4 shifts right by 12,
                // so 0xF000 becomes 15.
                val = (byte)((word & 0xFFFF) >> (16 - desc_msb_bit_index));
            }
            else
            {
                val = (byte)(word & 0xFFFF);
            }
            val = (byte)(val & mask);
            // A set top bit means the field is negative in two's complement.
            if ((val & ObjectCasts.castToInt(Double.valueOf(MathHelper.pow(2.0, bitsCount - 1)), 14)) == 0)
            {
                return val;
            }
            else
            {
                // Worked case: val 15 with mask 0xF gives ~15 + 1 = -15, which masks to 1, so the
                // result is -1.
                return (byte)(-(byte)(((byte)(~val + 1)) & mask));
            }
        }
        else
        {
            throw new ArgumentException(StringHelper.format("incorrect arguments Offset={0}, Length = {1} in bit extraction",
                    new Object[] {Integer.valueOf(bitStartFromDevice), Integer.valueOf(bitsCount)}));
        }
    }

    public static boolean passesLookupFilter(FontValue2 glyph, GdefTable gdefTable, LookupTable lookupTable)
    {
        // Only glyphs of GDEF class 3 (mark) can return true; every other class gives false.
        if (GdefTable.toClassNumber(gdefTable.getGlyphClassDef().getGlyphClass(glyph)) != 3)
        {
            return false;
        }

        // The flag tests run in a fixed order, so IgnoreMarks wins over a mark filtering set, and
        // a filtering set wins over MarkAttachmentType.
        if (lookupTable.getLookupFlag().isIgnoreMarks())
        {
            return true;
        }
        else if (lookupTable.getLookupFlag().isUseMarkFilteringSet())
        {
            // The set index is read as unsigned and must address an existing coverage; with two
            // coverages, index 2 throws.
            if ((lookupTable.getMarkFilteringSet() & 0xFFFF) > gdefTable.getMarkGlyphSetsDef().getCoverages().length - 1)
            {
                throw new FontLoadException(StringHelper.format(
                        StringHelper.concat(new String[] {
                                "Incorrect value of MarkFilteringSet field = {0} ",
                                "for lookup type = {1}, when UseMarkFilteringSet bit is true"}),
                        new Object[] {
                                Integer.valueOf(lookupTable.getMarkFilteringSet()),
                                Integer.valueOf(lookupTable.getLookupType())}));
            }

            return gdefTable.getMarkGlyphSetsDef().getCoverages()[lookupTable.getMarkFilteringSet() & 0xFFFF].containsGlyph(glyph);
        }
        else if ((lookupTable.getLookupFlag().getMarkAttachmentType() & 0xFF) != 0)
        {
            // A nonzero attachment type needs the GDEF mark attachment class table, otherwise the
            // font is rejected.
            if (gdefTable.getMarkAttachClassDef() == null)
            {
                throw new FontLoadException(StringHelper.format(
                        StringHelper.concat(new String[] {
                                "MarkAttachmentType field = {0} in lookup with type = {1}",
                                " is not zero but Mark Attachment Class Definition table is absent",
                                " in GDEF table"}),
                        new Object[] {
                                Byte.valueOf(lookupTable.getLookupFlag().getMarkAttachmentType()),
                                Integer.valueOf(lookupTable.getLookupType())}));
            }
            // True when the mark's attachment class differs from the type given in the flag.
            return gdefTable.getMarkAttachClassDef().getGlyphClass(glyph) != (lookupTable.getLookupFlag().getMarkAttachmentType() & 0xFF);
        }

        // A mark with none of these flags set gives false.
        return false;
    }

    /**
     * Results come back through the first slot of ox and oy; formats other than 3 return the
     * anchor coordinates unchanged.
     */
    public static void applyDeviceAdjustments(AnchorTable anchor, TextRun run, int[] ox, int[] oy)
    {
        ox[0] = anchor.getX();
        oy[0] = (anchor.getY());
        switch (anchor.getFormat())
        {
            // format 3 anchors carry device adjustments
            case 3:
                // A ppem of 0, read as unsigned 16-bit, skips the device lookup for that axis.
                if ((run.getPpemX() & 0xFFFF) != 0)
                {
                    ox[0] = ox[0] + anchor.getDeviceTable().getAdjustment(run.getPpemX() & 0xFFFF);
                }

                if ((run.getPpemY() & 0xFFFF) != 0)
                {
                    oy[0] = oy[0] + anchor.getDeviceTable().getAdjustment(run.getPpemY() & 0xFFFF);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Adds each value selected by the record's ValueFormat bits to the running placement state, so
     * repeated calls accumulate; for example, format 0x05 adds only XPlacement and XAdvance.
     */
    public static void applyValueRecord(ValueRecordTable record, GraphicsState2 state, TextRun run)
    {
        if ((record.getValueFormat() & 0xFFFF & 1) != 0)
        {
            // The record value is read as a signed 16-bit number, so a negative stored short
            // moves the glyph back.
            state.setXPlacement(state.getXPlacement() + (short)record.getXPlacement());
        }
        if ((record.getValueFormat() & 0xFFFF & 2) != 0)
        {
            state.setYPlacement(state.getYPlacement() + (short)record.getYPlacement());
        }
        if ((record.getValueFormat() & 0xFFFF & 4) != 0)
        {
            state.setXAdvance(state.getXAdvance() + (short)record.getXAdvance());
        }
        if ((record.getValueFormat() & 0xFFFF & 8) != 0)
        {
            state.setYAdvance(state.getYAdvance() + (short)record.getYAdvance());
        }
        // Bits 0x10 to 0x80 are the device-table versions of the four bits above, and each applies
        // only when the run's ppem on that axis is nonzero.
        if ((record.getValueFormat() & 0xFFFF & 0x10) != 0)
        {
            if (((run.getPpemX() & 0xFFFF) != 0))
            {
                state.setXPlacement(state.getXPlacement() + record.getXPlacementDevice().getAdjustment(run.getPpemX() & 0xFFFF));
            }
        }
        if ((record.getValueFormat() & 0xFFFF & 0x20) != 0)
        {
            if (((run.getPpemY() & 0xFFFF) != 0))
            {
                state.setYPlacement(state.getYPlacement() + record.getYPlacementDevice().getAdjustment(run.getPpemY() & 0xFFFF));
            }
        }
        if ((record.getValueFormat() & 0xFFFF & 0x40) != 0)
        {
            if (((run.getPpemX() & 0xFFFF) != 0))
            {
                state.setXAdvance(state.getXAdvance() + record.getXAdvanceDevice().getAdjustment(run.getPpemX() & 0xFFFF));
            }
        }
        if ((record.getValueFormat() & 0xFFFF & 0x80) != 0)
        {
            if (((run.getPpemY() & 0xFFFF) != 0))
            {
                state.setYAdvance(state.getYAdvance() + (record.getYAdvanceDevice().getAdjustment(run.getPpemY() & 0xFFFF)));
            }
        }
    }

    /**
     * Compares the class numbers of the glyphs after pos (forward) or before it, never pos itself,
     * with seq[i] read as unsigned 16-bit; pos 5 with three forward classes checks glyphs 6, 7 and
     * 8.
     */
    public static boolean matchesSequenceByClass(TextRun run, int pos, int[] seq, ClassDefTable classDef, boolean forward)
    {
        // A sequence that runs past the run's ends does not match.
        if (!OpenTypeUtils.hasSequenceRoom(run, pos, seq, forward))
        {
            return false;
        }
        for (int i = 0; i < seq.length; i++)
        {
            int gl_class = classDef.getGlyphClass(
                    forward
                            ? ((ObjectCursor)run.getGlyphs().get_Item(pos + 1 + i)).getGlyph()
                            : ((ObjectCursor)run.getGlyphs().get_Item(pos - 1 - i)).getGlyph());
            if ((seq[i] & 0xFFFF) != gl_class)
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Same walk as matchesSequenceByClass, but each entry is a glyph id compared through
     * FontValue2.notEquals.
     */
    public static boolean matchesSequenceByGlyph(TextRun run, int pos, int[] seq, boolean forward)
    {
        if (!hasSequenceRoom(run, pos, seq, forward))
        {
            return false;
        }
        for (int i = 0; i < seq.length; i++)
        {
            if (FontValue2.notEquals(
                    forward
                            ? ((ObjectCursor)run.getGlyphs().get_Item(pos + 1 + i)).getGlyph()
                            : ((ObjectCursor)run.getGlyphs().get_Item(pos - 1 - i)).getGlyph(),
                    new FontValue(seq[i] & 0xFFFF)))
            {
                return false;
            }
        }
        return true;
    }

    /**
     * Forward needs pos + length to be at most the last index, so 10 glyphs, pos 6 and length 3
     * fit and reach glyph 9. Backward needs pos - length >= 0, so pos 2 with length 2 reaches
     * glyph 0.
     */
    private static boolean hasSequenceRoom(TextRun run, int pos, int[] seq, boolean forward)
    {
        if (forward)
        {
            if (pos + seq.length > run.getGlyphCount() - 1)
            {
                return false;
            }
        }
        else
        {
            if (pos - seq.length < 0)
            {
                return false;
            }
        }

        return true;
    }

    public static boolean isBitSet(long flags, int bit)
    {
        int bitSize = 32;

        // Bits above 31 are reported clear instead of being tested; bit 5 tests mask 32 against
        // the low 32 bits of flags.
        if ((bit & 0xFFFF) > bitSize - 1)
        {
            return false;
        }

        return (flags & 0xFFFFFFFFL & ObjectCasts.castToInt(Double.valueOf(MathHelper.pow(2.0, bit & 0xFFFF)), 14) & 0xFFFFFFFFL) != 0L;
    }

    /**
     * Returns the first candidate tag present in the script list of the table chosen by type, or
     * null when none is present. All four Latin ranges share latn, Devanagari tries deva before
     * dev2, and Telugu tries telu before tel2.
     */
    public static String selectLanguageTag(TrueTypeFont table, int type, String language)
    {
        byte scriptNumber = findScriptIndex(table, type, language);
        switch (scriptNumber)
        {
            case Tt_scrLatin:
            case Tt_scrLatinS:
            case Tt_scrLatinA:
            case Tt_scrLatinB:
                return findFirstTag(table, type, new String[] {"latn"});
            case Tt_scrArabic:
                return findFirstTag(table, type, new String[] {"arab"});
            case Tt_scrDevanagari:
                return findFirstTag(table, type, new String[] {"deva", "dev2"});
            case Tt_scrTelugu:
                return findFirstTag(table, type, new String[] {"telu", "tel2"});
            case Tt_scrOTL_inv:
                return findFirstTag(table, type, new String[] {"DFLT"});
            default:
                return findFirstTag(table, type, new String[] {"DFLT"});
        }
    }

    /**
     * type 1 searches GSUB; any other value searches GPOS.
     */
    private static boolean hasTagInTable(TrueTypeFont table, int type, String tag)
    {
        return (type == 1
                ? table.getTables().getGsubTable().getScriptList().findScript(tag)
                : table.getTables().getGposTable().getScriptList().findScript(tag)) != null;
    }

    private static String findFirstTag(TrueTypeFont table, int type, String[] tags)
    {
        for (String tag : tags)
        {
            if (hasTagInTable(table, type, tag))
            {
                return tag;
            }
        }
        return null;
    }

    private static byte findScriptIndex(TrueTypeFont table, int type, String language)
    {
        // Without an OS/2 table the method returns the no-script value at once and never looks at
        // the language string.
        if (table.getTables().getOs2Table() == null)
        {
            return Tt_scrOTL_inv;
        }

        List<Byte> scripts = new List<Byte>();
        for (int i = 0; i < 123; i++)
        {
            // each of the four unicode range words holds 32 bits
            int plane = i >= 32
                    ? i >= 64 ? i >= 96 ? 3 : 2 : 1 : 0;
            // Bit i sits in word i / 32 at position i mod 32; for i 70 that is bit 6 of word 2.
            if (isBitSet(table.getTables().getOs2Table().getUnicodeRanges()[plane], i - plane * 32 & 0xFFFF))
            {
                // Set bits are collected in ascending order, so the lowest matching range wins
                // below.
                scripts.addItem((byte)i);
            }
        }

        byte scriptNumber = Tt_scrOTL_inv;
        if (scripts.size() != 0)
        {
            // The iterator is disposed in the finally block even when the loop breaks early,
            // provided it implements IDisposable.
            Iterator iterator = scripts.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    byte candidate = ObjectCasts.castTo(iterator.next(), byte.class).byteValue();
                    if (matchesScriptRange(language, candidate))
                    {
                        scriptNumber = candidate;
                        break;
                    }
                }
            }
            finally
            {
                if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }

        // When no set range covers the string, the script is taken from the string's own
        // characters.
        if (scriptNumber == Tt_scrOTL_inv)
        {
            scriptNumber = detectScript(language);
        }
        return scriptNumber;
    }

    private static boolean matchesScriptRange(String value, byte scriptNumber)
    {
        if (value.length() == 0)
        {
            return false;
        }

        // The first character is tested here and allCharsInRange checks the rest, starting from
        // index 1; an empty string matches nothing.
        UnicodeRange range = rangeForScript(scriptNumber);
        if (!isCharInRange(value.charAt(0), range))
        {
            return false;
        }
        return allCharsInRange(value, range);
    }

    private static boolean allCharsInRange(String value, UnicodeRange range)
    {
        for (int i = 1; i < value.length(); i++)
        {
            if (!isCharInRange(value.charAt(i), range))
            {
                return false;
            }
        }
        return true;
    }

    private static boolean isCharInRange(char c, UnicodeRange range)
    {
        // Basic Latin characters count as inside every range, UNKNOWN included, so ASCII digits or
        // spaces can sit in a string of another script.
        return range.contains(c) || isCommonChar(c);
    }

    /**
     * Script numbers without a case here map to UNKNOWN.
     */
    private static UnicodeRange rangeForScript(byte scriptNumber)
    {
        switch (scriptNumber)
        {
            case Tt_scrLatin:
                return UnicodeRange.BASIC_LATIN;
            case Tt_scrLatinS:
                return UnicodeRange.LATIN_1_SUPPLEMENT;
            case Tt_scrLatinA:
                return UnicodeRange.LATIN_EXTENDED_A;
            case Tt_scrLatinB:
                return UnicodeRange.LATIN_EXTENDED_B;
            case Tt_scrDevanagari:
                return UnicodeRange.DEVANAGARI;
            case Tt_scrArabic:
                return UnicodeRange.ARABIC;
            default:
                return UnicodeRange.UNKNOWN;
        }
    }

    private static boolean isCommonChar(char c)
    {
        return UnicodeRange.BASIC_LATIN.contains(c);
    }

    /**
     * Takes the range of the first character and requires every other one to be in it or in Basic
     * Latin. An Arabic letter followed by ASCII digits gives the Arabic number, while a mix of
     * Arabic and Devanagari gives 123.
     */
    private static byte detectScript(String language)
    {
        if (language.length() == 0)
        {
            return Tt_scrOTL_inv;
        }
        UnicodeRange range = rangeForChar(language.charAt(0));
        return allCharsInRange(language, range) ? range.scriptTag : Tt_scrOTL_inv;
    }

    /**
     * The ranges are disjoint, so the first hit is the only hit; a character outside all of them
     * gives UNKNOWN.
     */
    private static UnicodeRange rangeForChar(char c)
    {
        for (UnicodeRange range : UnicodeRange.ALL_RANGES)
        {
            if (range.contains(c))
            {
                return range;
            }
        }
        return UnicodeRange.UNKNOWN;
    }

    /**
     * Inclusive code-point span tied to a script number; UNKNOWN's -1 bounds contain no char,
     * since chars are never negative.
     */
    private static class UnicodeRange
    {
        public static final UnicodeRange UNKNOWN = new UnicodeRange(-1, -1, Tt_scrOTL_inv);
        public static final UnicodeRange BASIC_LATIN = new UnicodeRange(0x0000, 0x007F, Tt_scrLatin);
        public static final UnicodeRange LATIN_1_SUPPLEMENT = new UnicodeRange(0x0080, 0x00FF, Tt_scrLatinS);
        public static final UnicodeRange LATIN_EXTENDED_A = new UnicodeRange(0x0100, 0x017F, Tt_scrLatinA);
        public static final UnicodeRange LATIN_EXTENDED_B = new UnicodeRange(0x0180, 0x024F, Tt_scrLatinB);
        public static final UnicodeRange DEVANAGARI = new UnicodeRange(0x0900, 0x097F, Tt_scrDevanagari);
        public static final UnicodeRange ARABIC = new UnicodeRange(0x0600, 0x06FF, Tt_scrArabic);
        public static final UnicodeRange TELUGU = new UnicodeRange(0x0C00, 0x0C7F, Tt_scrTelugu);
        public static final UnicodeRange[] ALL_RANGES = new UnicodeRange[] {
                BASIC_LATIN, LATIN_1_SUPPLEMENT, LATIN_EXTENDED_A, LATIN_EXTENDED_B, ARABIC, DEVANAGARI, TELUGU
        };
        public final int first;
        public final int last;
        public final byte scriptTag;

        public UnicodeRange(int first, int last, byte scriptTag)
        {
            this.first = first;
            this.last = last;
            this.scriptTag = scriptTag;
        }

        public final boolean contains(char c)
        {
            return c >= first && c <= last;
        }
    }
}
