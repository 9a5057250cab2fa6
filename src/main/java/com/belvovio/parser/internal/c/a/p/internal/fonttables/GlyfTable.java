/*
 * Subsets or decodes TrueType glyph outlines, using the 'loca' offsets and the 'glyf' data that
 * TableSlice positions locate in the shared reader's stream. Every operation starts with
 * readLocaOffsets: glyph i spans glyphOffsets[i] to glyphOffsets[i + 1] within the glyf slice.
 * subset copies the chosen glyphs into a new glyf stream and records their start offsets in
 * offsetList, and buildLoca turns that list into a new loca stream, so these steps must run in
 * that order. extractGlyphs instead decodes outlines into GlyphData and follows composite glyphs
 * recursively.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.xml.IndexMap;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.KeepNames;

public class GlyfTable
{
    /**
     * Shared by every read method; positions are set absolutely before each glyph, so callers must
     * not rely on the reader's position after a call.
     */
    private BinaryReader reader;
    /**
     * Selects between halved 16-bit loca entries and full 32-bit entries, for both reading and
     * writing.
     */
    private boolean shortLoca; // Use Int16 offsets stored in loca?
    private int[] glyphOffsets; // within glyph table
    /**
     * Start offset of each written glyph in glyfStream, followed by one final end offset.
     */
    private GenericList<Integer> offsetList;
    private MemoryStream2 locaStream;
    private MemoryStream2 glyfStream;
    /**
     * Receives one metric pair per written glyph, in new-index order.
     */
    private MemoryStream2 metricsStream;

    /**
     * Null until subset has run; the same holds for the glyf and metrics streams.
     */
    public MemoryStream2 getLocaStream()
    {
        return locaStream;
    }

    public MemoryStream2 getGlyfStream()
    {
        return glyfStream;
    }

    public MemoryStream2 getMetricsStream()
    {
        return metricsStream;
    }

    public GlyfTable(BinaryReader reader, boolean shortLoca)
    {
        this.reader = reader;
        this.shortLoca = shortLoca;
    }

    /**
     * Takes as input table slices for 'loca' and 'glyf' table (and 'hmtx' for metrics),
     * index map, and returns the number of glyphs in the new glyph table.
     * Writes new glyph table and 'loca' table to byte buffer.
     */
    public int subset(TableSlice locaSlice, TableSlice glyfSlice, HmtxTable hmtx, IndexMap glyphIndexMap)
    {
        this.readLocaOffsets(locaSlice);
        this.writeGlyphs(glyfSlice, hmtx, glyphIndexMap);
        this.buildLoca();
        // offsetList has one entry per written glyph plus the trailing end offset, hence size
        // minus one; the result can exceed the map's initial size when composite components were
        // added.
        return this.offsetList.size() - 1;
    }

    /**
     * Takes as input table slices for 'loca' and 'glyf' tables and an index map,
     * and returns the read glyphs keyed by their position in the map.
     */
    public IDictionary<Integer, GlyphData> extractGlyphs(
            TableSlice locaSlice, TableSlice glyfSlice, IndexMap glyphIndexMap, int glyphDataFlags)
    {
        readLocaOffsets(locaSlice);

        IDictionary<Integer, GlyphData> glyphs = new Dictionary2<Integer, GlyphData>();
        // Iterates over a copy of the map rather than the caller's instance.
        IndexMap indexMap = copyIndexMap(glyphIndexMap);

        for (int i = 0; i < indexMap.count(); i++)
        {
            GlyphData glyph = new GlyphData(glyphDataFlags);
            readGlyph(TypeHelper.convert(indexMap.keyAt(i), Integer.TYPE).intValue(), glyfSlice, glyph);
            // Glyphs are keyed by their position i in the copied map, not by glyph index.
            glyphs.addItem(i, glyph);
        }

        return glyphs;
    }

    /**
     * Reads a glyph with the given index into glyph struct.
     * Recursively resolves composite glyphs.
     */
    private void readGlyph(int glyphIndex, TableSlice glyfSlice, GlyphData glyph)
    {
        // The span to the next loca entry is the glyph's byte length; zero or negative adds
        // nothing. glyphIndex + 1 must fall inside glyphOffsets.
        if (glyphOffsets[glyphIndex + 1] - glyphOffsets[glyphIndex] <= 0)
        {
            return;
        }
        reader.getBaseStream().setPosition(glyfSlice.offset + glyphOffsets[glyphIndex]);
        // A negative contour count marks a composite glyph.
        short contours = reader.readInt16();

        // Rewinding two bytes lets both readers start at the glyph header, which each reads
        // itself.
        reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2L);

        if (contours < 0)
        {
            readCompositeGlyph(glyph, glyfSlice);
        }
        else
        {
            readSimpleGlyph(glyph);
        }
    }

    private void readCompositeGlyph(GlyphData glyph, TableSlice glyfSlice)
    {
        // Skips the contour count and the four bounding-box values.
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();
        reader.readInt16();

        boolean moreComponents = true;
        int flags = 0;

        while (moreComponents)
        {
            flags = (reader.readUInt32() & 0xffff);
            int index = (reader.readUInt32() & 0xffff);

            // Each component carries its two arguments either as two words or as two bytes, chosen
            // by ARG_1_AND_2_ARE_WORDS.
            if ((flags & CompositeFlags.ARG_1_AND_2_ARE_WORDS) != 0)
            {
                reader.readUInt32();
                reader.readUInt32();
            }
            else
            {
                reader.readByte();
                reader.readByte();
            }

            // At most one transform form is read, checked in this order; the values only advance
            // the reader, so transforms are not applied to the component's points.
            if ((flags & CompositeFlags.WE_HAVE_A_SCALE) != 0)
            {
                readF2Dot14();
            }
            else if ((flags & CompositeFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0)
            {
                readF2Dot14();
                readF2Dot14();
            }
            else if ((flags & CompositeFlags.WE_HAVE_A_TWO_BY_TWO) != 0)
            {
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
                readF2Dot14();
            }

            // The component is read recursively into the same GlyphData, so all component points
            // are appended to one list; the position is saved and restored because the recursive
            // read seeks elsewhere. Component indices are original glyph indices.
            long pos = reader.getBaseStream().getPosition();
            readGlyph(index, glyfSlice, glyph);
            reader.getBaseStream().setPosition(pos);

            moreComponents = (flags & CompositeFlags.MORE_COMPONENTS) != 0;
        }

        // skip instructions
        if ((flags & CompositeFlags.WE_HAVE_INSTRUCTIONS) != 0)
        {
            int instructionLength = (reader.readUInt32() & 0xffff);
            reader.readBytes(instructionLength);
        }
    }

    /**
     * Reads a simple glyph from the glyph stream.
     */
    private void readSimpleGlyph(GlyphData glyph)
    {
        short contours = reader.readInt16();
        reader.readInt16(); //xMin
        reader.readInt16(); //yMin
        reader.readInt16(); //xMax
        reader.readInt16(); //yMax

        // Each end point is the index of the last point of a contour.
        int[] endPts = new int[contours];
        for (int end = 0; end < endPts.length; end++)
        {
            endPts[end] = (reader.readUInt32() & 0xffff);
        }

        // The point count is one more than the largest end point seen, e.g. end points 3 and 7
        // give 4 and then 8 points.
        int length = 0;
        for (int n = 0; n < endPts.length; n++)
        {
            length = 1 + (length < endPts[n] ? endPts[n] : length);
        }

        int instructionLength = (reader.readUInt32() & 0xffff);
        reader.readBytes(instructionLength);

        // Read flags for coordinates
        byte[] flags = new byte[length];
        // Index 3 of the decoded flags marks a repeated flag: the next byte tells how many further
        // points reuse it, and f skips past them, so a flag followed by a count of 2 fills three
        // entries.
        for (int f = 0; f < length; f++)
        {
            flags[f] = reader.readByte();
            if (FontNameChecker.getFlags(flags[f])[3])
            {
                int repeatCount = (reader.readByte() & 0xff);
                for (int rc = 0; rc < repeatCount; rc++)
                {
                    flags[++f] = flags[f - 1];
                }
            }
        }

        // Read X-coords
        int[] xPoints = new int[length];
        // With index 1 set, x is one unsigned byte, positive when index 4 is set and negated
        // otherwise; without index 1, index 4 leaves it zero with no bytes read, else a signed
        // 16-bit value is read. Values are kept as decoded per point, with no running sum.
        for (int x = 0; x < length; x++)
        {
            boolean[] pointFlags = FontNameChecker.getFlags(flags[x]);
            if (pointFlags[1])
            {
                xPoints[x] = (reader.readByte() & 0xff) * (pointFlags[4] ? 1 : -1);
            }
            else
            {
                xPoints[x] = (pointFlags[4] ? xPoints[x] : reader.readInt16());
            }
        }

        // Read Y-coords
        int[] yPoints = new int[length];
        // Y values follow the same scheme using indices 2 and 5 of the decoded flags.
        for (int y = 0; y < length; y++)
        {
            boolean[] pointFlags = FontNameChecker.getFlags(flags[y]);
            if (pointFlags[2])
            {
                yPoints[y] = (reader.readByte() & 0xff) * (pointFlags[5] ? 1 : -1);
            }
            else
            {
                yPoints[y] = (pointFlags[5] ? yPoints[y] : reader.readInt16());
            }
        }

        // contourIndex advances past each end point so exactly the points listed in endPts are
        // marked as contour ends; index 0 of the flags is passed as the on-curve flag.
        int contourIndex = 0;
        for (int p = 0; p < length; p++)
        {
            boolean[] pointFlags = FontNameChecker.getFlags(flags[p]);
            boolean endOfContour = (endPts[contourIndex] == p);
            if (endOfContour) contourIndex++;

            glyph.getPoints().add(xPoints[p], yPoints[p], pointFlags[0], endOfContour);
        }
    }

    /**
     * Reads an F2Dot14 floating point number.
     * High 2 bits represent signed integer part, low 14 bits are fraction.
     */
    private float readF2Dot14()
    {
        // The arithmetic shift keeps the sign of the integer part: 0x4000 gives 1.0 and -16384
        // gives -1 + 0 = -1.0. Callers here discard the result and use the call only to move past
        // the field.
        final short twoDot14 = reader.readInt16();
        return (twoDot14 >> 14) + (twoDot14 & 0x3fff) / (float) 0x3fff;
    }

    /**
     * Reads compact loca table with UInt16 values given in 1/2 of actual offset, or less compact Int32 values (short loca on or off respectively).
     */
    private void readLocaOffsets(TableSlice locaSlice)
    {
        // Each glyph boundary, including the final end, is one loca entry, so glyphOffsets has one
        // more entry than there are glyphs.
        reader.getBaseStream().setPosition(locaSlice.offset);
        if (this.shortLoca)
        {
            int numGlyphs = locaSlice.length / 2;
            glyphOffsets = new int[numGlyphs];
            for (int g = 0; g < numGlyphs; g++)
            {
                // stored as half-value
                glyphOffsets[g] = (reader.readUInt32() & 0xffff) * 2;
            }
        }
        else
        {
            int numGlyphs = locaSlice.length / 4;
            glyphOffsets = new int[numGlyphs];
            for (int g = 0; g < numGlyphs; g++)
            {
                glyphOffsets[g] = reader.readInt();
            }
        }
    }

    /**
     * Builds subset loca table using the given offsets.
     */
    private void buildLoca()
    {
        // Writes the offsets collected in writeGlyphs; the short form halves each one, so offsets
        // are expected to be even.
        this.locaStream = new MemoryStream2();
        BinaryWriter writer = new BinaryWriter(locaStream);

        if (this.shortLoca)
        {
            for (int i = 0; i < this.offsetList.size(); i++)
            {
                writer.writeInt16(offsetList.get_Item(i) / 2);
            }
        }
        else
        {
            for (int i = 0; i < this.offsetList.size(); i++)
            {
                writer.writeInt32(offsetList.get_Item(i));
            }
        }
    }

    /**
     * Rebuilds the glyph table using the indices specified in indexMap.
     * This must happen before the loca table is built, since it creates
     * the offsets array.
     * Also writes the new hMetrics to the metrics stream.
     */
    private void writeGlyphs(TableSlice glyfSlice, HmtxTable hmtx, IndexMap glyphIndexMap)
    {
        // The loop reads count() on each pass, so entries appended for missing component glyphs
        // extend the loop.
        IndexMap indexMap = copyIndexMap(glyphIndexMap);
        offsetList = new GenericList<Integer>();
        glyfStream = new MemoryStream2();
        BinaryWriter glyfWriter = new BinaryWriter(glyfStream);
        metricsStream = new MemoryStream2();
        BinaryWriter metricsWriter = new BinaryWriter(metricsStream);

        for (int newIndex = 0; newIndex < indexMap.count(); newIndex++)
        {
            // The start offset is recorded even for empty glyphs, which then share the next
            // glyph's offset.
            offsetList.addItem((int) glyfWriter.getBaseStream().getPosition());
            final int oldIndex = TypeHelper.convert(indexMap.keyAt(newIndex), Integer.TYPE).intValue();

            // loca format has a +1 entry for the last index
            final int offset = glyfSlice.offset + glyphOffsets[oldIndex];

            reader.getBaseStream().setPosition(offset);
            // Length comes from consecutive loca entries, which is why glyphOffsets needs its
            // extra final entry.
            final int length = glyphOffsets[oldIndex + 1] - glyphOffsets[oldIndex];

            if (length > 0)
            {
                final short contours = reader.readInt16();
                // Composite glyphs are rebuilt field by field because their component indices must
                // be renumbered; simple glyphs are copied byte for byte.
                if (contours < 0)
                {
                    glyfWriter.writeInt16(contours);
                    byte[] boundsData = reader.readBytes(8); //xMin, yMin, xMax, yMax
                    glyfWriter.writeBytes(boundsData, 0, boundsData.length);

                    boolean moreComponents = true;
                    int flags = 0;
                    while (moreComponents)
                    {
                        flags = (reader.readUInt32() & 0xffff);
                        glyfWriter.writeInt16(flags);

                        int glyphIndex = (reader.readUInt32() & 0xffff);
                        // Indices are looked up in the caller's map; a component not yet mapped
                        // gets the last new index plus one, is added to both the caller's map and
                        // the local copy, and is written with that new index.
                        Object o = glyphIndexMap.getValue(glyphIndex);
                        if (o == null)
                        {
                            int newCompositeGlyphIndex = indexMap.valueAt(indexMap.count() - 1) + 1;
                            glyphIndexMap.put(glyphIndex, newCompositeGlyphIndex);
                            indexMap.put(newCompositeGlyphIndex, glyphIndex);
                            glyphIndex = newCompositeGlyphIndex;
                        }
                        else
                        {
                            glyphIndex = TypeHelper.convert(o, Integer.TYPE).intValue();
                        }

                        // Argument and transform bytes are copied unchanged; argumentSize works
                        // out their length from the flags.
                        byte[] argsData = reader.readBytes(argumentSize(flags));
                        glyfWriter.writeInt16(glyphIndex);
                        glyfWriter.writeBytes(argsData, 0, argsData.length);

                        moreComponents = (flags & CompositeFlags.MORE_COMPONENTS) != 0;
                    }

                    // As when reading, only the last component's flags decide whether an
                    // instruction block follows.
                    if ((flags & CompositeFlags.WE_HAVE_INSTRUCTIONS) != 0)
                    {
                        int instructionLength = (reader.readUInt32() & 0xffff);
                        byte[] instrData = reader.readBytes(instructionLength);
                        glyfWriter.writeInt16(instructionLength);
                        glyfWriter.writeBytes(instrData, 0, instrData.length);
                    }
                }
                else
                {
                    // Steps back over the contour count so the whole glyph, header included, is
                    // copied as length bytes.
                    reader.getBaseStream().setPosition(reader.getBaseStream().getPosition() - 2L);
                    byte[] glyphData = reader.readBytes(length);
                    glyfWriter.writeBytes(glyphData, 0, glyphData.length);
                }

                if (FontNameChecker.needsPadding(glyfWriter.getBaseStream().getPosition()))
                {
                    glyfWriter.writeByte((byte) 0);
                }
            }

            // A metric is written for every glyph, empty ones included, keeping the metrics stream
            // aligned with the new glyph order; getMetric supplies a pair even past the hMetrics
            // array, and a duplicate of it is written.
            hmtx.getMetric(oldIndex).duplicate().writeTo(metricsWriter);
        }

        // The trailing offset marks the end of the last glyph, giving loca its extra entry.
        offsetList.addItem((int) glyfWriter.getBaseStream().getPosition());
    }

    /**
     * Builds a new map with the same pairs and keys converted to int, so later changes to either
     * map do not show in the other.
     */
    private static IndexMap copyIndexMap(IndexMap glyphIndexMap)
    {
        IndexMap indexMap = new IndexMap();
        for (int i = 0; i < glyphIndexMap.count(); i++)
        {
            int newValue = glyphIndexMap.valueAt(i);
            indexMap.put(TypeHelper.convert(glyphIndexMap.keyAt(i), Integer.TYPE).intValue(), Integer.valueOf(newValue));
        }
        return indexMap;
    }

    /**
     * e.g. flags 0x01 | 0x08 give 4 + 2 = 6 bytes and flags 0 give 2; the transform checks follow
     * the same order as readCompositeGlyph.
     */
    private static int argumentSize(int flags)
    {
        // In variable-size composite glyphs, arguments are either
        // shorts or bytes depending on flags.
        // We need to figure out argument size in order to be able
        // to rewrite the glyph table.
        int size = (flags & CompositeFlags.ARG_1_AND_2_ARE_WORDS) == 0 ? 2 : 4;
        if ((flags & CompositeFlags.WE_HAVE_A_SCALE) != 0)
        {
            size += 2;
        }
        else if ((flags & CompositeFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0)
        {
            size += 4;
        }
        else if ((flags & CompositeFlags.WE_HAVE_A_TWO_BY_TWO) != 0)
        {
            size += 8;
        }
        return size;
    }

    /**
     * Bit masks for the flags word of each composite component; the static block registers the
     * same names and values with EnumBase as a flag set.
     */
    @KeepNames
    private static final class CompositeFlags extends EnumBase
    {
        public static final int ARG_1_AND_2_ARE_WORDS = 0x01;
        public static final int ARGS_ARE_XY_VALUES = 0x02;
        public static final int ROUND_XY_TO_GRID = 0x04;
        public static final int WE_HAVE_A_SCALE = 0x08;
        public static final int RESERVED = 0x10;
        public static final int MORE_COMPONENTS = 0x20;
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x40;
        public static final int WE_HAVE_A_TWO_BY_TWO = 0x80;
        public static final int WE_HAVE_INSTRUCTIONS = 0x100;
        public static final int USE_MY_METRICS = 0x200;

        static
        {
            EnumBase.register(new EnumBase.FlagRegistration(CompositeFlags.class, Integer.class)
            {
                {
                    addValue("ARG_1_AND_2_ARE_WORDS", 0x01L);
                    addValue("ARGS_ARE_XY_VALUES", 0x02L);
                    addValue("ROUND_XY_TO_GRID", 0x04L);
                    addValue("WE_HAVE_A_SCALE", 0x08L);
                    addValue("RESERVED", 0x10L);
                    addValue("MORE_COMPONENTS", 0x20L);
                    addValue("WE_HAVE_AN_X_AND_Y_SCALE", 0x40L);
                    addValue("WE_HAVE_A_TWO_BY_TWO", 0x80L);
                    addValue("WE_HAVE_INSTRUCTIONS", 0x100L);
                    addValue("USE_MY_METRICS", 0x200L);
                }
            });
        }
    }
}
