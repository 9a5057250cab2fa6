/*
 * Holds one font's names, metrics, flags and table offsets, and answers text-measurement,
 * name-matching, pair-adjustment and layered-glyph image queries from them. A loader fills the
 * fields through the setters. Widths come from the cmap glyph entries and are scaled by unitsPerEm
 * in toPoints. loadCmapTables, loadGlyphTables and getGlyphPath each open a fresh stream from
 * tableSource, seek to the stored offsets, and dispose the stream afterwards, only logging a
 * RuntimeException. getKerningAdvance returns nothing but 0 until loadCmapTables has run, and
 * matchesFamilyName needs readNameTable to have run first.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.engine.runtime.common.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.engine.runtime.common.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.engine.runtime.common.Collections.Generic.List;
import com.belvovio.parser.internal.engine.runtime.common.ms.System.Guid;
import com.belvovio.parser.internal.engine.runtime.common.ms.System.IDisposable;
import com.belvovio.parser.internal.engine.runtime.common.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.ListHelper;
import com.belvovio.parser.internal.engine.runtime.common.internal.comparison.TypedDictionary;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.engine.runtime.common.internal.streams.SeekableStream;

import java.util.ArrayList;
import java.util.Iterator;

public class OpenTypeFont
{
    private String familyName;
    private String subfamilyName;
    private String fullName;
    private String postScriptName;
    private String uniqueId;
    private boolean symbolic;
    private boolean embeddable;
    private boolean otf;
    private boolean trueType;
    private boolean compact;
    private GlyphCollection cmap;
    private int unitsPerEm;
    private int ascent;
    private int descent;
    private int lineGap;
    private int capHeight;
    private int strikeoutPosition;
    private int typoDescender;
    private int underlinePosition;
    private int underlineThickness;
    private int strikeoutThickness;
    private int typoAscender;
    private int weightClass;
    private int flags;
    private int stemV;
    private int numGlyphs;
    private int lastChar;
    private int firstChar;
    private float scaleFactor;
    private FontOwner tableSource;
    private byte[] data;
    private short macStyle;
    private short fsType;
    private short glyphIdFormat = 0;
    private short cmapFormat = 0;
    private NestedEntryMap cmapTable = null;
    private FormatEntry glyphTable = null;
    /**
     * All names returned by readNameTable's getAllNames(1) call; matchesFamilyName compares
     * against them, so it must not run before readNameTable.
     */
    private String[] subFamilyAliases;
    /**
     * Byte positions of tables in the stream from tableSource; the parse methods treat 0 as "table
     * absent" and return null or skip the work.
     */
    public long cmapOffset;
    public long glyphOffset;
    /**
     * glyfOffset and headOffset must both be non-zero for readGlyphPath to produce an image.
     */
    public long glyfOffset;
    public long headOffset;
    public long kernOffset;
    public long locaOffset;
    /**
     * Passed unchanged to TrueTypeGlyphReader.readGlyphsByKey when layer outlines are read.
     */
    public ValueReaderBase primaryCmap;
    public ValueReaderBase secondaryCmap;
    private CmapTable fontFile;

    public final String getFamilyName()
    {
        return familyName;
    }

    public final String getSubfamilyName()
    {
        return subfamilyName;
    }

    public final String getFullName()
    {
        return fullName;
    }

    public final String getPostScriptName()
    {
        return postScriptName;
    }

    public final String getUniqueId()
    {
        return uniqueId;
    }

    /**
     * Returns null without a source, the source's own name when it is a NamedFontSource, and
     * otherwise a name generated from the family name and unitsPerEm.
     */
    public final String getDisplayFileName()
    {
        if (getTableSource() == null)
        {
            return null;
        }
        else if (ObjectCasts.isInstanceOf(getTableSource(), NamedFontSource.class))
        {
            return ((NamedFontSource)getTableSource()).getName();
        }
        else
        {
            return buildFileName();
        }
    }

    public final GlyphCollection getCmap()
    {
        return this.cmap;
    }

    public final void setCmap(GlyphCollection value)
    {
        this.cmap = value;
    }

    public final int getUnitsPerEm()
    {
        return unitsPerEm;
    }

    public final void setUnitsPerEm(int value)
    {
        unitsPerEm = value;
    }

    public final int getAscent()
    {
        return ascent;
    }

    public final void setAscent(int value)
    {
        ascent = value;
    }

    public final int getDescent()
    {
        return descent;
    }

    public final void setDescent(int value)
    {
        descent = value;
    }

    public final int getLineGap()
    {
        return lineGap;
    }

    public final void setLineGap(int value)
    {
        lineGap = value;
    }

    /**
     * Adds only descent and lineGap, leaving out ascent; readGlyphPath uses this value as the
     * bitmap height.
     */
    public final int getLineHeight()
    {
        return descent + lineGap;
    }

    public final int getCapHeight()
    {
        return capHeight;
    }

    public final void setCapHeight(int value)
    {
        capHeight = value;
    }

    public final void setStrikeoutPosition(int value)
    {
        strikeoutPosition = value;
    }

    public final void setUnderlinePosition(int value)
    {
        underlinePosition = value;
    }

    public final void setUnderlineThickness(int value)
    {
        underlineThickness = value;
    }

    public final void setStrikeoutThickness(int value)
    {
        strikeoutThickness = value;
    }

    public final void setTypoAscender(int value)
    {
        typoAscender = value;
    }

    public final void setTypoDescender(int value)
    {
        typoDescender = value;
    }

    public final int getWeightClass()
    {
        return weightClass;
    }

    public final void setWeightClass(int value)
    {
        weightClass = value;
    }

    public final int getFlags()
    {
        return flags;
    }

    public final void setFlags(int value)
    {
        flags = value;
    }

    public final int getStemV()
    {
        return stemV;
    }

    public final void setStemV(int value)
    {
        stemV = value;
    }

    public final int getNumGlyphs()
    {
        return numGlyphs;
    }

    public final void setNumGlyphs(int value)
    {
        numGlyphs = value;
    }

    public final short getFsType()
    {
        return fsType;
    }

    public final void setFsType(short value)
    {
        fsType = value;
    }

    public final int getLastChar()
    {
        return lastChar;
    }

    public final void setLastChar(int value)
    {
        lastChar = value;
    }

    public final int getFirstChar()
    {
        return firstChar;
    }

    public final void setFirstChar(int value)
    {
        firstChar = value;
    }

    public final float getScaleFactor()
    {
        return this.scaleFactor;
    }

    public final void setScaleFactor(float value)
    {
        this.scaleFactor = value;
    }

    public final float measureString(String str, float emSize)
    {
        return measureSubstring(str, 0, str.length(), emSize);
    }

    /**
     * Sums the integer widths of the chars and converts the total once. The end is clamped to the
     * string length but start is not, and a zero or negative length gives 0. Example: widths 500
     * and 600, unitsPerEm 1000 and emSize 10 give 1100 / (1000 / 10) = 11.
     */
    public final float measureSubstring(String str, int start, int length, float emSize)
    {
        int width = 0;
        int end = start + length;

        if (end > str.length())
        {
            end = str.length();
        }

        for (int i = start; i < end; i++)
        {
            width += getCharWidth(str.charAt(i));
        }

        return toPoints(width, emSize);
    }

    public final float measureChar(char ch, float emSize)
    {
        return toPoints(getCharWidth(ch), emSize);
    }

    /**
     * Takes an int code point, so characters outside a single char can be measured, unlike
     * measureChar.
     */
    public final float measureCodePoint(int cp, float emSize)
    {
        return toPoints(getGlyphWidth(cp), emSize);
    }

    /**
     * The width is the getRight value of the glyph entry, or of the default entry that cmap
     * returns for an unmapped char; cmap must be set, or a NullPointerException follows.
     */
    private int getCharWidth(char ch)
    {
        return cmap.getGlyphOrDefault(ch).getRight();
    }

    private int getGlyphWidth(int cp)
    {
        return cmap.getGlyphOrDefault(cp).getRight();
    }

    /**
     * Divides by unitsPerEm over emSize, so the result scales as emSize over unitsPerEm. With
     * unitsPerEm 2048 and emSize 12, a width of 1024 gives 6. A unitsPerEm of 0 gives an infinite
     * or NaN result.
     */
    public final float toPoints(float val, float emSize)
    {
        return val / ((float) getUnitsPerEm() / emSize);
    }

    /**
     * Fills the names with fallbacks: a missing localized family name becomes the PostScript name,
     * and a missing neutral subfamily name is retried with getNeutralName(4).
     */
    public final void readNameTable(FontNameTable name)
    {
        familyName = name.getLocalizedName(1);
        subfamilyName = name.getNeutralName(1);
        fullName = name.getRequiredName(2);
        postScriptName = name.getRequiredName(4);
        if (familyName == null)
        {
            familyName = postScriptName;
        }
        if (subfamilyName == null)
        {
            subfamilyName = name.getNeutralName(4);
        }
        uniqueId = name.getLocalizedName(6);
        subFamilyAliases = name.getAllNames(1);
    }

    /**
     * Builds up to four candidate keys and tests each against every alias, both as the alias
     * stands and with the alias cut before its last hyphen. Example: "Noto Sans-Bold" gives "Noto
     * Sans-Bold", "Noto Sans", "NotoSans-Bold" and "NotoSans".
     */
    public final boolean matchesFamilyName(String requested, boolean isBold)
    {
        ArrayList<String> keys = new ArrayList<String>();
        keys.add(requested);
        if (requested.lastIndexOf("-") != -1)
        {
            keys.add(requested.substring(0, requested.lastIndexOf("-")));
        }
        keys.add(requested.replace(" ", ""));
        if (requested.lastIndexOf("-") != -1)
        {
            keys.add(requested.substring(0, requested.lastIndexOf("-")).replace(" ", ""));
        }
        // Unless isBold is set, the first alias is skipped, but only when there are at least two
        // aliases, so a single alias is always tested.
        int start = isBold || subFamilyAliases.length < 2 ? 0 : 1;
        for (String key : keys)
        {
            for (int i = start; i < subFamilyAliases.length; i++)
            {
                if (ListHelper.namesEqual(subFamilyAliases[i], key))
                {
                    return true;
                }
                else if (subFamilyAliases[i].lastIndexOf("-") != -1 && ListHelper.namesEqual(subFamilyAliases[i].substring(0, subFamilyAliases[i].lastIndexOf("-")), key))
                {
                    return true;
                }
            }
        }
        return false;
    }

    public final CmapTable getFontFile()
    {
        return fontFile;
    }
    public final void setFontFile(CmapTable value)
    {
        fontFile = value;
    }

    public final void setCompact(boolean value)
    {
        compact = value;
    }

    public final boolean isOtf()
    {
        return otf;
    }

    public final void setOtf(boolean value)
    {
        otf = value;
    }

    public final boolean isTrueType()
    {
        return trueType;
    }

    public final void setTrueType(boolean value)
    {
        trueType = value;
    }

    public final FontOwner getTableSource()
    {
        return tableSource;
    }

    public final void setTableSource(FontOwner value)
    {
        tableSource = value;
    }

    public final boolean isOutlinesAvailable()
    {
        // Delegates to fontFile, so setFontFile must have been called or a NullPointerException
        // follows.
        return fontFile.hasSymbolTable();
    }

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }

    public final void setMacStyle(short style)
    {
        macStyle = style;
    }

    public final NestedEntryMap getCmapTable()
    {
        return cmapTable;
    }
    public final void setCmapTable(NestedEntryMap value)
    {
        cmapTable = value;
    }
    public final FormatEntry getGlyphs() { return glyphTable; }
    public final void setGlyphs(FormatEntry value) { glyphTable = value; }

    public final boolean isSymbolic()
    {
        return symbolic;
    }

    public final void setSymbolic(boolean value)
    {
        symbolic = value;
    }

    public final boolean isEmbeddable()
    {
        return embeddable;
    }

    public final void setEmbeddable(boolean value)
    {
        embeddable = value;
    }

    /**
     * Looks up cmapTable by left and then by right, and returns the first record value's XAdvance
     * plus the second's XPlacement. It returns 0 if the tables are not loaded or either key is
     * absent.
     */
    public final double getKerningAdvance(long left, long right)
    {
        // Single-element arrays act as out-parameters for tryGetValue; element 0 holds the found
        // value after the call.
        Dictionary<Long, TableRecord>[] dics = new Dictionary[]{null};
        boolean found = getCmapTable() != null && getCmapTable().tryGetValue(Long.valueOf(left), dics);
        Dictionary<Long, TableRecord> dic = dics[0];
        if (found)
        {
            TableRecord[] recs = {null};
            boolean recFound = dic != null && dic.tryGetValue(Long.valueOf(right), recs);
            TableRecord rec = recs[0];
            if (recFound)
            {
                return rec.getStart().getXAdvance() + rec.getEnd().getXPlacement();
            }
        }
        return 0;
    }

    /**
     * Packs the family name's hash into bytes 0-3 and unitsPerEm into bytes 4-7 of a 16-byte
     * buffer. Fonts with equal family names and unitsPerEm therefore get the same name. A null
     * family name throws.
     */
    private String buildFileName()
    {
        byte[] rawBytes = new byte[16];
        ListHelper.writeInt32(getFamilyName().hashCode(), rawBytes, 0);
        ListHelper.writeInt32(getUnitsPerEm(), rawBytes, 4);
        Guid identifier = new Guid(rawBytes);

        String resultName = identifier.toString("D");

        String extension = otf ? "otf" : "ttf";
        // The extension follows the otf flag: "otf" when set, "ttf" otherwise.
        return StringHelper.format("{0}.{1}", new Object[]{resultName, extension});
    }

    /**
     * Runs only while cmapTable is null, so a load that threw leaves it null and a later call
     * retries. parseLegacyCmap returns null only when cmapOffset is 0, so parseCmapTable runs only
     * in that case.
     */
    public final void loadCmapTables()
    {
        if (getCmapTable() == null)
        {
            SeekableStream fontStream = this.tableSource.openStream();
            try
            {
                BinaryReader reader = new BinaryReader(fontStream);
                try
                {
                    setCmapTable(parseLegacyCmap(reader));
                    if (getCmapTable() == null)
                    {
                        setCmapTable(parseCmapTable(reader));
                    }
                }
                catch (RuntimeException ex)
                {
                    // The exception is logged and swallowed, and cmapTable keeps whatever was set
                    // before the failure.
                    Debug.writeLine(ex.getMessage());
                }
            }
            finally
            {
                // The stream is disposed on every path, including when parsing throws.
                if (fontStream != null) fontStream.dispose();
            }
        }
    }

    /**
     * Loads the FormatEntry at most once per font, and only when glyphOffset points at a table; a
     * failure is logged and leaves glyphs null for a retry.
     */
    public final void loadGlyphTables()
    {
        if (glyphOffset != 0 && getGlyphs() == null)
        {
            SeekableStream fontStream = this.tableSource.openStream();
            try
            {
                BinaryReader reader = new BinaryReader(fontStream);
                try
                {
                    setGlyphs(parseGlyphTable(reader));
                }
                catch (RuntimeException ex)
                {
                    Debug.writeLine(ex.getMessage());
                }
            }
            finally
            {
                if (fontStream != null) fontStream.dispose();
            }
        }
    }

    /**
     * Reads each subtable whose format has a zero high byte as a list of (code point, glyph id,
     * signed advance) triples. Each triple is stored as a record carrying the advance as XAdvance
     * and an empty second value record. The stream position is restored before returning.
     */
    private NestedEntryMap parseLegacyCmap(BinaryReader reader)
    {
        if (cmapOffset == 0)
        {
            return null;
        }
        long savedPosition = reader.getBaseStream().getPosition();
        NestedEntryMap resultMap = new NestedEntryMap();
        reader.getBaseStream().setPosition(cmapOffset);
        reader.readUShort();
        int numTables = reader.readUShort();
        // The mask keeps the count unsigned in 0..65535.
        for (int i = 0; i < (numTables & 0xffff); i++)
        {
            reader.readUShort();
            reader.readUShort();
            int format = reader.readUShort();
            // Only the high byte of format is tested: for example 0x0001 passes and 0x0100 does
            // not.
            if ((format & 0xffff & 0xff00) >> 8 == 0)
            {
                int length = reader.readUShort();
                reader.readUShort();
                reader.readUShort();
                reader.readUShort();
                for (int j = 0; j < (length & 0xffff); j++)
                {
                    int codePoint = reader.readUShort();
                    int glyphId = reader.readUShort();
                    short adv = reader.readShort();

                    ValueRecord advRecord = new ValueRecord();
                    advRecord.setXAdvance(adv);
                    TableRecord rec = new TableRecord(glyphId & 0xffff, advRecord, new ValueRecord());
                    resultMap.addEntry(codePoint & 0xffff, rec);
                }
            }
        }
        reader.getBaseStream().setPosition(savedPosition);
        return resultMap;
    }

    /**
     * Walks a lookup list at glyphOffset and merges the adjustments of every type-2
     * PairAdjustmentSubtable into one map. Unlike parseLegacyCmap, it leaves the stream wherever
     * the last seek put it.
     */
    public final NestedEntryMap parseCmapTable(BinaryReader reader)
    {
        if (glyphOffset == 0)
        {
            return null;
        }
        NestedEntryMap resultMap = new NestedEntryMap();

        reader.getBaseStream().setPosition(glyphOffset);

        // Two shorts and two ushorts are skipped, so the lookup list offset is read from byte 8 of
        // the table.
        reader.readShort();
        reader.readShort();
        reader.readUShort();
        reader.readUShort();
        long lookupListOffset = reader.readUShort() & 0xffff;

        // Lookup offsets are relative to the lookup list start. Example: glyphOffset 1000, list
        // offset 10 and lookup offset 30 put the lookup at 1040.
        reader.getBaseStream().setPosition(glyphOffset + lookupListOffset);
        long lookupsCount = reader.readUShort() & 0xffff;

        for (long i = 0; (i & 0xFFFFFFFFL) < (lookupsCount & 0xFFFFFFFFL); i+=1)
        {
            int lookupOff = reader.readUShort() & 0xffff;
            // The position after each offset is saved so the offset array can be resumed after
            // jumping into the lookup.
            long afterLookup = reader.getBaseStream().getPosition();

            long absoluteOffset = glyphOffset + lookupListOffset + lookupOff;
            reader.getBaseStream().setPosition(glyphOffset + lookupListOffset + lookupOff);
            int type = reader.readUShort();
            // This ushort is skipped; the subtable count follows it.
            reader.readUShort();
            boolean isExtension = (type & 0xffff) == 9;
            long subTableCount = reader.readUShort() & 0xffff;
            long subOff = 0;
            for (long j = 0; (j & 0xFFFFFFFFL) < (subTableCount & 0xffff); j+=1)
            {
                subOff = reader.readUShort() & 0xffff;
                long afterOffset = reader.getBaseStream().getPosition();
                // For a type-9 lookup, the subtable is an extension record: its second ushort is
                // the real type and its 32-bit offset is taken from absoluteOffset. Example: a
                // lookup at 1040 with subOff 8 reads the real type at 1050. isExtension is fixed
                // per lookup, so every subtable of that lookup is unwrapped the same way.
                if (isExtension)
                {
                    reader.getBaseStream().setPosition(glyphOffset + lookupListOffset + lookupOff + subOff);
                    reader.readUShort();
                    type = reader.readUShort();
                    absoluteOffset = glyphOffset + lookupListOffset + lookupOff + subOff;
                    // The read value is masked to its low 32 bits before use as an offset.
                    subOff = reader.readLong() & 0xFFFFFFFFL;
                }
                if ((type & 0xffff) == 2)
                {
                    PairAdjustmentSubtable subTable = new PairAdjustmentSubtable(reader, absoluteOffset, subOff);
                    subTable.readSubtable();
                    resultMap.mergeFrom(subTable.getAdjustments());
                }
                // Returns to the next entry of the subtable offset array whether or not the
                // subtable was parsed.
                reader.getBaseStream().setPosition(afterOffset);

            }
            reader.getBaseStream().setPosition(afterLookup);

        }
        return resultMap;
    }

    /**
     * Mirrors parseCmapTable's traversal of the same lookup list at glyphOffset, but keeps only
     * type-4 subtables, parsed by MarkToBaseLookup and merged into one FormatEntry.
     */
    public final FormatEntry parseGlyphTable(BinaryReader reader)
    {
        if (glyphOffset == 0)
        {
            return null;
        }
        FormatEntry resultEntry = new FormatEntry();

        reader.getBaseStream().setPosition(glyphOffset);

        //General Header
        reader.readShort();
        reader.readShort();
        reader.readUShort();
        reader.readUShort();
        long lookupListOffset = reader.readUShort() & 0xffff;

        reader.getBaseStream().setPosition(glyphOffset + lookupListOffset);
        long lookupsCount = reader.readUShort() & 0xffff;

        //Lookup Tables Scan
        for (long i = 0; (i & 0xFFFFFFFFL) < (lookupsCount & 0xFFFFFFFFL); i+=1)
        {
            int lookupOff = reader.readUShort() & 0xffff;
            long afterLookup = reader.getBaseStream().getPosition();

            long absoluteOffset = glyphOffset + lookupListOffset + lookupOff;
            reader.getBaseStream().setPosition(glyphOffset + lookupListOffset + lookupOff);
            int type = reader.readUShort();
            reader.readUShort();
            boolean isExtension = (type & 0xffff) == 9;
            long subTableCount = reader.readUShort() & 0xffff;
            long subOff = 0;

            //Subtable Scan
            for (long j = 0; (j & 0xFFFFFFFFL) < (subTableCount & 0xffff); j+=1)
            {
                subOff = reader.readUShort() & 0xffff;
                long afterOffset = reader.getBaseStream().getPosition();
                if (isExtension)
                {
                    reader.getBaseStream().setPosition(glyphOffset + lookupListOffset + lookupOff + subOff);
                    reader.readUShort();
                    type = reader.readUShort();
                    absoluteOffset = glyphOffset + lookupListOffset + lookupOff + subOff;
                    subOff = reader.readLong() & 0xFFFFFFFFL;
                }
                if ((type & 0xffff) == 4)
                {
                    MarkToBaseLookup lookup = new MarkToBaseLookup(reader, absoluteOffset, subOff);
                    lookup.parse();
                    resultEntry.merge(lookup.getResult());
                }
                reader.getBaseStream().setPosition(afterOffset);
            }
            reader.getBaseStream().setPosition(afterLookup);
        }
        return resultEntry;
    }

    /**
     * Returns null when the font is not embeddable or glyfOffset is 0. The glyph key is the getTop
     * value of the first code's cmap entry.
     */
    public final Bitmap2 getGlyphPath(List<Integer> code)
    {
        if (!isEmbeddable())
        {
            return null;
        }
        int key = getCmap().getGlyphOrDefault(code.get_Item(0).intValue()).getTop();
        int emojiKey = 0;

        // A second code in 127995..127999 selects a later record: emojiKey = code - 127994, so
        // 127996 gives 2; otherwise it stays 0.
        if (code.size() > 1
                && code.get_Item(1) > 127994
                && code.get_Item(1) <= 127999)
        {
            emojiKey = code.get_Item(1) - 127994;
        }

        if (glyfOffset != 0)
        {
            return loadGlyphPath(key, emojiKey);
        }
        return null;
    }

    /**
     * Wraps readGlyphPath with its own stream. A RuntimeException is logged and yields null, and
     * the stream is disposed in every case.
     */
    private Bitmap2 loadGlyphPath(int code, int emoji)
    {
        SeekableStream fontStream = this.tableSource.openStream();
        try
        {
            BinaryReader reader = new BinaryReader(fontStream);
            try
            {
                return readGlyphPath(reader, code, emoji);
            }
            catch (RuntimeException ex)
            {
                Debug.writeLine(ex.getMessage());
            }
        }
        finally
        {
            if (fontStream != null) fontStream.dispose();
        }
        return null;
    }

    /**
     * Scans the fixed-size records at glyfOffset + subTableOffset for one whose first field equals
     * code. It reads that record's list of layer code and palette index pairs, builds an outline
     * for each layer, and fills them into a bitmap with colors read from headOffset + locaOffset.
     * If no record matches, it returns null.
     */
    public final Bitmap2 readGlyphPath(BinaryReader reader, int code, int emoji)
    {
        Bitmap2 image = null;
        if (isEmbeddable() && glyfOffset != 0 && headOffset != 0)
        {
            if (getCmap() == null)
            {
                return null;
            }
            reader.getBaseStream().setPosition(glyfOffset);

            // Header layout as read: two ushorts (subtable count, record count), then two 32-bit
            // offsets, each masked to its low 32 bits.
            long numSubTables = reader.readUShort() & 0xffff;
            long records = reader.readUShort() & 0xffff;
            long subTableOffset = reader.readLong() & 0xFFFFFFFFL;
            long baseOffset = reader.readLong() & 0xFFFFFFFFL;

            // A subtable count of exactly 1 ends the method with no image.
            if ((numSubTables & 0xffffffffL) == 1)
            {
                return null;
            }

            reader.getBaseStream().setPosition(headOffset);
            reader.readUShort();
            reader.readUShort();

            reader.readUShort();
            reader.readUShort();
            // This local is read from the table at headOffset and hides the locaOffset field for
            // the rest of the method.
            long locaOffset = reader.readLong() & 0xFFFFFFFFL;

            reader.getBaseStream().setPosition(glyfOffset + subTableOffset);
            for (long i = 0; (i & 0xffffffffL) < (records & 0xffffffffL); i+=1)
            {
                long length = reader.readUShort() & 0xffff;
                long offset = reader.readUShort() & 0xffff;
                long cmdsCount = reader.readUShort() & 0xffff;
                // Each record is three ushorts, 6 bytes. The position after the first three is
                // saved so the scan can continue record by record.
                long afterRecord = reader.getBaseStream().getPosition();

                Dictionary<Long, Long> cmdsDic = new Dictionary<Long, Long>();

                if ((length & 0xFFFFFFFFL) == code)
                {
                    // Reads emoji further records and keeps the last one's offset and count. With
                    // emoji 2 the record two places after the match is used. Restoring afterRecord
                    // later means these records are scanned again as ordinary ones.
                    for (int emojiCtr = 0; emojiCtr < emoji; emojiCtr++)
                    {
                        length = reader.readUShort() & 0xffff;
                        offset = reader.readUShort() & 0xffff;
                        cmdsCount = reader.readUShort() & 0xffff;
                    }

                    List<Long> emojiCodes = new List<Long>();
                    // The layer list starts at glyfOffset + baseOffset + offset * 4. Example:
                    // offset 3 lies 12 bytes past the base.
                    reader.getBaseStream().setPosition(glyfOffset + baseOffset + ((offset & 0xffffffffL) * 4 & 0xFFFFFFFFL));
                    for (long j = 0; (j & 0xFFFFFFFFL) < (cmdsCount & 0xFFFFFFFFL); j+=1)
                    {
                        long layerCode = reader.readUShort() & 0xffff;
                        long layerPalette = reader.readUShort() & 0xffff;
                        emojiCodes.addItem(layerCode);
                        cmdsDic.addItem(layerCode, layerPalette);
                    }

                    // Any non-zero fsType makes the glyph reader get false instead of true.
                    boolean allowed = true;
                    if (getFsType() != 0)
                    {
                        allowed = false;
                    }
                    TrueTypeGlyphReader ttfReader = new TrueTypeGlyphReader(reader, allowed);
                    Dictionary<Long, GlyphClass> glyphs = ttfReader.readGlyphsByKey(primaryCmap, secondaryCmap, emojiCodes, getAscent());

                    TypedDictionary<Long, GraphicsPath2> lows = new TypedDictionary<Long, GraphicsPath2>(Long.class, GraphicsPath2.class);
                    Iterator codes = emojiCodes.iterator();
                    try
                    {
                        while (codes.hasNext())
                        {
                            long cs = ObjectCasts.unbox(codes.next(), long.class).longValue();
                            GraphicsPath2 path = buildGlyphOutline(glyphs.get_Item(cs));
                            lows.addItem(cs, path);
                        }
                    }
                    finally
                    {
                        if (ObjectCasts.canCast(codes, IDisposable.class))
                        {
                            ((IDisposable) codes).dispose();
                        }
                    }
                    try
                    {
                        // The width comes from the first layer's glyph as advance width plus left
                        // side bearing. A zero or negative width skips this record and scans on.
                        int pixelWidth = glyphs.get_Item(emojiCodes.get_Item(0)).getAdvanceWidth() + glyphs.get_Item(emojiCodes.get_Item(0)).getLeftSideBearing();
                        if (pixelWidth <= 0)
                        {
                            reader.getBaseStream().setPosition(afterRecord);
                            continue;
                        }
                        image = new Bitmap2(pixelWidth, getLineHeight());
                        GraphicsContext context = GraphicsContext.fromImage(image);
                        try
                        {
                            // The transform is reset before the scale pair and offset are applied
                            // to index 0, so paths are drawn in scaled glyph units.
                            context.setTransformObject(new Matrix2());
                            context.setFloatPairIndexed(0.1f, 0.1f, 0);
                            context.setOffsetIndexed(0.0f, 20480.0f, 0);

                            Iterator pairs = lows.iterator();
                            try
                            {
                                while (pairs.hasNext())
                                {
                                    KeyValuePair<Long, GraphicsPath2> item = (KeyValuePair<Long, GraphicsPath2>) pairs.next();
                                    // Each layer's palette index selects a 4-byte entry:
                                    // headOffset + locaOffset + index * 4. Example: index 2 reads
                                    // 8 bytes past the start.
                                    reader.getBaseStream().setPosition(headOffset + locaOffset + (((cmdsDic.get_Item(item.getKey()) & 0xffffffffL) * 4) & 0xFFFFFFFFL));

                                    int v = reader.readByte() & 0xff;
                                    int uy = reader.readByte() & 0xff;
                                    int ux = reader.readByte() & 0xff;
                                    int y = reader.readByte() & 0xff;

                                    // The four bytes are passed to fromArgb in the reverse of the
                                    // order they were read.
                                    Color2 color = Color2.fromArgb(y, ux, uy, v).copy();
                                    context.fillPath(new SolidBrush2(color.copy()), item.getValue());
                                }
                            }
                            finally
                            {
                                if (ObjectCasts.canCast(pairs, IDisposable.class))
                                {
                                    ((IDisposable) pairs).dispose();
                                }
                            }
                        }
                        finally
                        {
                            if (context != null)
                            {
                                context.dispose();
                            }
                        }
                    }
                    catch (RuntimeException ex)
                    {
                        // Any RuntimeException while sizing or drawing discards the image and
                        // returns null for the whole lookup.
                        return null;
                    }
                }
                // When several records match, the scan continues and the image from the last
                // successful match is returned.
                reader.getBaseStream().setPosition(afterRecord);
            }
        }
        return image;
    }

    /**
     * Turns a glyph's points into one path. Runs of on-curve points become lines, and each
     * off-curve point becomes a cubic curve, using a synthesized midpoint when the next point is
     * also off-curve. Every y is negated, and each contour is closed where a point marks the end
     * of a path.
     */
    private static GraphicsPath2 buildGlyphOutline(GlyphClass glyph)
    {
        GraphicsPath2 path = new GraphicsPath2();

        // The first point is recorded and flagged as a contour start so the final closing line has
        // a target.
        glyph.setFirstPoint(glyph.getPoints().get(0));

        glyph.getFirstPoint().setContourStart(true);

        GlyphCoordinate last = glyph.getFirstPoint();

        // The loop runs to count inclusive: at the last index, or right after a contour end, the
        // point comes from getContourPoint instead of the plain list.
        for (int index = 1; index <= glyph.getPoints().count(); index++)
        {
            GlyphCoordinate crt = index < glyph.getPoints().count() && !last.isEndOfPath()
                    ? glyph.getPoints().get(index)
                    : glyph.getContourPoint(glyph.getPoints().get(index));

            // A point that is neither on-curve nor implied is a quadratic control point for the
            // curve from last to the following on-curve point.
            if (!crt.isOnCurve() && !crt.isImplied())
            {
                GlyphCoordinate next = index + 1 < glyph.getPoints().count() && !crt.isEndOfPath()
                        ? glyph.getPoints().get(index + 1)
                        : glyph.getContourPoint(glyph.getPoints().get(index + 1));

                if (next.isOnCurve())
                {
                    PointF2 p1 = new PointF2(last.getX(), -last.getY());
                    PointF2 p2 = new PointF2(crt.getX(), -crt.getY());
                    PointF2 p3 = new PointF2(next.getX(), -next.getY());
                    // Converts quadratic control p2 into two cubic controls two thirds of the way
                    // from each end point.
                    PointF2 cp1 = new PointF2(quadraticControl(p1.getX(), p2.getX()), quadraticControl(p1.getY(), p2.getY()));
                    PointF2 cp2 = new PointF2(quadraticControl(p3.getX(), p2.getX()), quadraticControl(p3.getY(), p2.getY()));

                    path.addBezier(p1.toPoint(), cp1.toPoint(), cp2.toPoint(), p3.toPoint());

                    last = crt;
                    crt = next;
                    // The on-curve end point was consumed as part of this curve, so the index
                    // skips it.
                    index++;
                }
                else
                {
                    // implied on-curve midpoint between two off-curve points
                    int newX = ListHelper.roundToInt((next.getX() - crt.getX()) / 2.0f);
                    int newY = ListHelper.roundToInt((next.getY() - crt.getY()) / 2.0f);
                    GlyphCoordinate mid = new GlyphCoordinate(newX, newY, crt.getX() + newX, crt.getY() + newY, true, false);

                    PointF2 p1 = new PointF2(last.getX(), -last.getY());
                    PointF2 p2 = new PointF2(crt.getX(), -crt.getY());
                    PointF2 p3 = new PointF2(mid.getX(), -mid.getY());
                    PointF2 cp1 = new PointF2(quadraticControl(p1.getX(), p2.getX()), quadraticControl(p1.getY(), p2.getY()));
                    PointF2 cp2 = new PointF2(quadraticControl(p3.getX(), p2.getX()), quadraticControl(p3.getY(), p2.getY()));

                    path.addBezier(p1.toPoint(), cp1.toPoint(), cp2.toPoint(), p3.toPoint());

                    last = crt;
                    // The synthesized midpoint becomes the start of the next segment, so the
                    // second off-curve point is handled on the next pass.
                    crt = mid;
                }
            }
            else
            {
                path.addLine((float) last.getX(), (float) -last.getY(), (float) crt.getX(), (float) -crt.getY());
            }

            // Closing at a contour end keeps the next contour from joining this one; crt is then
            // reloaded from the plain point list when the index is still in range.
            if (last.isEndOfPath())
            {
                path.closeOpenFigure();
                if (index < glyph.getPoints().count())
                {
                    crt = glyph.getPoints().get(index);
                }
            }
            last = crt;
        }
        if (glyph.getFirstPoint() != null)
        {
            // A line back to the first point closes the outline from the last point reached.
            path.addLine((float) last.getX(), (float) -last.getY(), (float) glyph.getFirstPoint().getX(), (float) -glyph.getFirstPoint().getY());
        }

        path.closeOpenFigure();

        return path;
    }

    /**
     * Maps a quadratic end point and control to a cubic control as (point + 2 * control) / 3.
     * Example: point 0 and control 30 give 20.
     */
    private static float quadraticControl(float point, float control)
    {
        return (point + (2.0f * control)) / 3.0f;
    }
}
