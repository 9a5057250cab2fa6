/*
 * Reads TrueType glyph outlines and encodes glyphs into new glyph data, keeping the loca, hhea,
 * hmtx and maxp tables in step with the glyphs written. Reading goes from getGlyph to loadGlyph to
 * parseGlyph. parseGlyph finds each glyph's bytes through loca, attaches hmtx metrics and hands
 * off to parseSimpleGlyph or parseCompositeGlyph, which calls parseGlyph again for each component
 * under a shared depth limit. Writing starts with clear2, then mergeGlyphs or copyGlyphs calls
 * encodeGlyph and appendGlyphData for each glyph in key order. Encoded records collect in
 * glyphBytes, glyphIndexByKey maps glyph keys to numbers, and newFontStream caches the
 * concatenated records for reading glyphs back from a new table.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.helpers.CopyableBase;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RegisteredEnum;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.SortedDictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Glyf table - contains information that describes the glyphs in the font in the TrueType
 * outline format.
 *
 * 'glyf' table is not loaded during reading but it depends on other tables ('loca', 'hhea',
 * 'hmtx', 'maxp', 'head'). When we modify glyphs we have to keep these tables up-to-date.
 */
public class GlyfTable extends FontTable {
    /**
     * Encoded glyph records of a rebuilt table, in output order. A record's position in this list
     * is the glyph index that appendGlyphData gives it in loca, and writeTables and buildStream
     * concatenate the records in this same order.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<byte[]> glyphBytes;
    /**
     * Maps a key from getGlyphKey to a glyph number. encodeGlyph stores the record's position in
     * glyphBytes, while addGlyph stores the glyph's source code. Composite encoding reads this map
     * to write component indices.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<String, Integer> glyphIndexByKey;
    /**
     * Cached concatenation of glyphBytes, used to read glyphs back from a new table. Null means it
     * must be rebuilt, so every change to glyphBytes resets it.
     */
    private DataSource newFontStream;

    /**
     * A String containing "glyf"
     */
    static final String TAG = "glyf";

    /**
     * Associated table tag.
     */
    static final String TABLE_TAG = TAG;

    /**
     * Creates a table tied to the shared font tables, with no encoded records, an empty key map
     * and no cached stream.
     */
    GlyfTable(FontTables tables, TrueTypeFont font) {
        super(tables, font);
        this.glyphBytes = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<byte[]>();
        this.glyphIndexByKey = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<String, Integer>();
        this.newFontStream = null;
    }

    /**
     * Creates a table backed by a region of a font file at the given offset and length. Glyphs are
     * read from that source when requested through getGlyph, and the encoding state starts empty.
     */
    GlyfTable(FontFile fontFile, long offset, long length, long checksum) {
        super(fontFile, offset, length, checksum);
        this.glyphBytes = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<byte[]>();
        this.glyphIndexByKey = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2<String, Integer>();
        this.newFontStream = null;
    }

    public final static String getTableTag() {
        return TABLE_TAG;
    }

    /**
     * Checks if the glyph index is valid.
     *
     * @param index A glyph index.
     * @return True for a valid glyph index.
     */
    public boolean isValidGlyphIndex(int index) {

        // numGlyphs is masked to its low 16 bits so it is read as an unsigned count. With 300
        // glyphs, indices 0 to 299 pass and 300 fails.
        return index >= 0 && index < (getTables().getMaxpTable().getNumGlyphs() & 0xffff);
    }

    /**
     * Loads glyph from font.
     *
     * @param index A glyph index.
     * @return The loaded glyph.
     */
    public GlyphMetrics2 getGlyph(long index) {
        // Only sources in TrueType format are bounds-checked here, and only indices greater than
        // numGlyphs are refused. Every other index goes straight to loadGlyph, narrowed from long
        // to int.
        if (getSource().getFormat() == FontFormat2.Ttf && index > getTables().getMaxpTable().getNumGlyphs()) {
            return null;
        }

        return loadGlyph((int) index);
    }

    /**
     * Visits the components of the glyph.
     *
     * @param index   A glyph index.
     * @param visitor Implementation of {@link ComponentVisitor}.
     */
    void enumerateComponents(int index, ComponentVisitor visitor) {
        // The reader wraps the data source for this glyph and is disposed in the finally block on
        // every exit, including the early returns below.
        GlyphReader reader = new GlyphReader(getSource().getSourceAt(index));
        try {
            // Loca offsets are relative to the start of the glyph data. The glyph occupies
            // offsets[index] up to offsets[index + 1], so entry index + 1 must exist in the loca
            // list.
            long startOffset = getTables().getLocaTable().getOffsets().get2(index) & 0xffffffffl;
            // A span of zero or less means the glyph has no outline bytes, so there are no
            // components to visit.
            if (MathHelper.signum((getTables().getLocaTable().getOffsets().get2(index + 1) & 0xffffffffl & 0xffffffffl) - (startOffset & 0xffffffffl)) <= 0L) {
                return;
            }

            reader.seek((getOffset() & 0xffffffffl) + (startOffset & 0xffffffffl));
            // A contour count of zero or more marks a simple glyph. Only composites, whose count
            // is negative, carry component records.
            if (reader.readInt16() >= 0) {
                return;
            }

            // Skips the four 16-bit bounding-box values that follow the contour count, landing on
            // the first component record.
            reader.seek(reader.position() + 8L);

            int compositeFlags;

            do {
                compositeFlags = reader.readUShort();
                // The component's glyph index is read as an unsigned 16-bit value. The visitor's
                // isVisited decides whether a component already seen is reported again.
                GlyphChar component = new GlyphChar(reader.readUShort() & 0xffff);
                if (!visitor.isVisited(component)) {
                    visitor.visit(component);
                }

                // The last component record ends the walk here, so the argument and transform
                // bytes after it are never skipped.
                if ((compositeFlags & 0xffff & CompositeFlags.MORE_COMPONENTS) == 0) {
                    return;
                }

                // Counts the bytes between this record's glyph index and the next record: two
                // arguments of two or one byte each, then the optional transform. For example,
                // ARG_1_AND_2_ARE_WORDS plus WE_HAVE_A_SCALE skips 4 + 2 = 6 bytes.
                int dArgs = 0;
                if ((compositeFlags & 0xffff & CompositeFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
                    dArgs += 4;
                } else {
                    dArgs += 2;
                }

                if ((compositeFlags & 0xffff & CompositeFlags.WE_HAVE_A_SCALE) != 0) {
                    dArgs += 2;
                } else if ((compositeFlags & 0xffff & CompositeFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
                    dArgs += 4;
                }

                // The two-by-two check is independent of the scale checks above, so its eight
                // bytes are added on top of whatever they counted.
                if ((compositeFlags & 0xffff & CompositeFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
                    dArgs += 8;
                }

                reader.seek(reader.position() + dArgs);
            }
            while ((compositeFlags & 0xffff & CompositeFlags.MORE_COMPONENTS) != 0);
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Loads glyph.
     *
     * @param index A glyph index.
     * @return The loaded glyph.
     */
    private GlyphMetrics2 loadGlyph(int index) {
        // A loaded table reads from the original font source for this glyph. A new table reads
        // from the concatenation of its encoded records, built or reused by buildStream.
        DataSource stream;
        if (this.isNew() == false) {
            stream = getSource().getSourceAt(index);
        } else {
            stream = buildStream();
        }

        GlyphReader reader = new GlyphReader(stream);
        try {
            // One-element arrays act as out parameters for parseGlyph. The depth counter starts at
            // zero for each load and is shared by every nested composite call made during it.
            GlyphMetrics2[] glyph = new GlyphMetrics2[]{null};
            int[] componentDepth = new int[]{0};
            parseGlyph(reader, index, glyph, componentDepth);
            GlyphMetrics2 glyph1 = glyph[0];
            int componentDepth1 = componentDepth[0];
            // After parsing, the advance width is overwritten with the head table's unitsPerEm,
            // masked as unsigned, for every glyph loaded this way.
            glyph1.setAdvanceWidth((int) (getTables().getHeadTable().getUnitsPerEm() & 0xffffffffl));
            return glyph1;
        } catch (com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamException e) {
            GlyphLog.warn(StringHelper.format("parsing of glyph#{0} failed. exception: {1}", new Object[]{index, e.toString()}));
            GlyphMetrics2 corruptedGlyph = new GlyphMetrics2();
            corruptedGlyph.setAdvanceWidth((int) (getTables().getHeadTable().getUnitsPerEm() & 0xffffffffl));
            corruptedGlyph.setStatus(GlyphStatus.ParsedWithErrors);
            return corruptedGlyph;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }

    /**
     * Loads glyph.
     *
     * @param reader         A glyph reader.
     * @param index          A glyph index.
     * @param glyph          The new loaded glyph.
     * @param componentDepth Level of composite glyph parsing. If depth is too big then reading of glyph stops.
     *                       In some fonts glyphs reference to themself and here is danger to read data forever without this
     *                       limitation.
     */
    private void parseGlyph(GlyphReader reader, int index, GlyphMetrics2[] glyph, int[] componentDepth) {
        long end;
        long start;
        // For a collection source, the reader already holds just this glyph, so its whole length
        // is the glyph. Otherwise the byte range comes from the loca offsets for index and index +
        // 1.
        if (getSource() instanceof CollectionFontSource) {
            start = 0;
            end = reader.length();
        } else {
            start = getTables().getLocaTable().getOffsets().get2(index);
            end = getTables().getLocaTable().getOffsets().get2(index + 1);
        }

        // Metrics default to zero. They stay zero when there is no hmtx table or when no branch
        // below applies.
        double advanceWidth = 0L;
        double leftBearing = 0L;
        double topBearing = 0L;
        double YMin = 0L;

        FontWidthInfo widthInfo = new FontWidthInfo();
        double hmtxLeft = 0L;
        double hmtxAdvance = 0L;
        if (getTables().getHmtxTable() != null) {
            // With a single hmtx metric record, every glyph takes that record's advance and the
            // first entry of the trailing left side bearings array, if that array is not empty.
            if (getTables().getHmtxTable().getMetrics().size() == 1) {
                hmtxAdvance = getTables().getHmtxTable().getMetrics().get(0).getAdvanceWidth() & 0xffff;
                if (getTables().getHmtxTable().getLeftSideBearings().length > 0) {
                    hmtxLeft = getTables().getHmtxTable().getLeftSideBearings()[0];
                }
            } else if (index <= getTables().getHmtxTable().getMetrics().size() - 1) {
                hmtxAdvance = getTables().getHmtxTable().getMetrics().get(index).getAdvanceWidth() & 0xffff;
                hmtxLeft = getTables().getHmtxTable().getMetrics().get(index).getLeftSideBearing();
            } else if (index < TypeHelper.<Integer>limitTo(Integer.valueOf(getTables().getMaxpTable().getNumGlyphs()), 8)) {
                hmtxAdvance = TypeHelper.toSigned(getTables().getHmtxTable().getLastAdvance(), 8);
                int leftSideBearingsIndex = index - getTables().getHmtxTable().getMetrics().size();
                if (leftSideBearingsIndex >= 0 && leftSideBearingsIndex < getTables().getHmtxTable().getLeftSideBearings().length) {
                    hmtxLeft = getTables().getHmtxTable().getLeftSideBearings()[leftSideBearingsIndex];
                }
            } else if (getTables().getHheaTable() != null) {
                hmtxAdvance = getTables().getHheaTable().getAdvanceWidthMax() & 0xffff;
                int leftSideBearingsIndex = index - getTables().getHmtxTable().getMetrics().size();
                if (leftSideBearingsIndex >= 0 && leftSideBearingsIndex < SystemArray.wrap(getTables().getHmtxTable().getLeftSideBearings()).getLength()) {
                    hmtxLeft = getTables().getHmtxTable().getLeftSideBearings()[leftSideBearingsIndex];
                }
            }
        }

        // A positive byte span means the glyph has an outline. getOffset adds the table's position
        // in the file, or zero for a new table whose stream starts at its first record.
        if (MathHelper.signum((end & 0xffffffffl) - (start & 0xffffffffl)) > 0L) {
            reader.seek((getOffset() & 0xffffffffl) + (start & 0xffffffffl));
            // The glyph header is the contour count followed by the bounding box. The box becomes
            // the width info, and its yMin also becomes the glyph's YMin.
            short numberOfContours = reader.readInt16();
            short xMin = reader.readWord();
            short yMin = reader.readWord();
            short xMax = reader.readWord();
            short yMax = reader.readWord();

            widthInfo = new FontWidthInfo();
            widthInfo.setXMin(xMin);
            widthInfo.setXMax(xMax);

            widthInfo.setYMin(yMin);
            widthInfo.setYMax(yMax);

            YMin = yMin;
            // A count of zero or more is a simple glyph. A negative count is a composite whose
            // components are parsed recursively through the same reader.
            if (numberOfContours > -1) {
                glyph[0] = new GlyphMetrics2();
                parseSimpleGlyph(reader, index, glyph[0], start, numberOfContours);
            } else {
                CompositeGlyph compositeGlyph = new CompositeGlyph();
                glyph[0] = compositeGlyph;
                parseCompositeGlyph(reader, index, componentDepth, compositeGlyph);
                // A depth of 50 or more means the recursion was cut short, so the composite is
                // marked ParsedWithErrors.
                if (componentDepth[0] >= 50) {
                    glyph[0].setStatus(GlyphStatus.ParsedWithErrors);
                }
            }
        } else {
            // An empty span gives an empty outline whose source carries zero bytes, so the glyph
            // can still be keyed and re-encoded.
            glyph[0] = new GlyphMetrics2();
            glyph[0].setSource(new GlyphMetrics2.Source(getSource(), new GlyphChar(index), new byte[0]));
            SimpleGlyphData glyphData = SimpleGlyphData.empty();
            glyph[0].setGlyphData(glyphData);
        }

        // The hmtx metrics are applied after parsing in all three cases. The top bearing is always
        // zero here.
        glyph[0].setLeftSideBearing(hmtxLeft);
        glyph[0].setTopSideBearing(topBearing);
        glyph[0].setAdvance(hmtxAdvance);
        glyph[0].setYMin(YMin);
        glyph[0].setWidthInfo(widthInfo);
    }

    private void parseSimpleGlyph(GlyphReader reader, int index, GlyphMetrics2 glyph, long start, short numberOfContours) {
        // A zero contour count has no point data to read, so the glyph gets empty data and no raw
        // source bytes.
        if (numberOfContours == 0) {
            glyph.setGlyphData(SimpleGlyphData.empty());
            return;
        }

        SimpleGlyphData glyphData = SimpleGlyphData.create();
        glyph.setGlyphData(glyphData);

        // Contour end points are the indices of each contour's last point, read as unsigned 16-bit
        // values.
        glyphData.contourCount = numberOfContours;
        glyphData.endPtsOfContours = new int[numberOfContours];

        for (int i = 0; i < numberOfContours; i++) {
            glyphData.endPtsOfContours[i] = reader.readUShort();
        }

        // The instruction block is a 16-bit length followed by that many bytecode bytes, which are
        // kept unchanged.
        int instructionLength = reader.readUShort() & 0xffff;
        byte[] instructions = new byte[instructionLength & 0xffff];

        for (int i = 0; i < (instructionLength & 0xffff); i++) {
            instructions[i] = reader.readByte();
        }

        glyphData.instructions = instructions;

        // The point count is the largest contour end index plus one. For end points [3, 7] it is
        // 8.
        glyphData.pointCount = 0;
        for (int i : glyphData.endPtsOfContours) {
            if (glyphData.pointCount < (i & 0xffff)) {
                glyphData.pointCount = (i & 0xffff);
            }
        }

        glyphData.pointCount++;
        glyphData.onCurve = new boolean[glyphData.pointCount];
        glyphData.touched = new boolean[glyphData.pointCount];
        glyphData.flags = new byte[glyphData.pointCount];

        // Flags are run-length coded. A flag with REPEAT is followed by a count byte, and the flag
        // is copied to that many following points. Copying stops at the last point, so a count
        // that is too large cannot overrun the arrays. For example, flag 0x09 with count 2 at
        // point 0 fills points 0 to 2.
        for (int i = 0; i < glyphData.pointCount; i++) {
            byte flag = reader.readByte();
            glyphData.flags[i] = flag;
            if ((flag & 0xff & PointFlags.REPEAT) != 0) {
                int cnt = reader.readByte() & 0xff;
                for (int j = 0; j < cnt && i + 1 < glyphData.pointCount; j++) {
                    i++;
                    glyphData.flags[i] = flag;
                }
            }
        }

        // X values are deltas. A short vector is one unsigned byte whose sign comes from the
        // positive bit. Without a short vector, the positive bit means no change; otherwise a
        // signed 16-bit delta follows. All x values come before all y values in the data.
        short[] xCoords = new short[glyphData.pointCount];

        glyphData.xCoords = new double[glyphData.pointCount];

        for (int i = 0; i < glyphData.pointCount; i++) {
            if ((glyphData.flags[i] & 0xff & PointFlags.X_SHORT_VECTOR) != 0) {
                if ((glyphData.flags[i] & 0xff & PointFlags.POSITIVE_X_SHORT_VECTOR) != 0) {
                    xCoords[i] = (short) (reader.readByte() & 0xff);
                } else {
                    xCoords[i] = (short) -(reader.readByte() & 0xff);
                }
            } else {
                if ((glyphData.flags[i] & 0xff & PointFlags.POSITIVE_X_SHORT_VECTOR) != 0) {
                    xCoords[i] = 0;
                } else {
                    xCoords[i] = reader.readInt16();
                }
            }

            // Deltas are summed into absolute coordinates. For example, deltas 10, -3 and 0 give x
            // values 10, 7 and 7.
            if (i == 0) {
                glyphData.xCoords[i] = xCoords[i];
            } else {
                glyphData.xCoords[i] = xCoords[i] + glyphData.xCoords[i - 1];
            }
        }

        short[] yCoords = new short[glyphData.pointCount];

        glyphData.yCoords = new double[glyphData.pointCount];

        // Y values are decoded by the same rules, using the y bits of each flag.
        for (int i = 0; i < glyphData.pointCount; i++) {
            if ((glyphData.flags[i] & 0xff & PointFlags.Y_SHORT_VECTOR) != 0) {
                if ((glyphData.flags[i] & 0xff & PointFlags.POSITIVE_Y_SHORT_VECTOR) != 0) {
                    yCoords[i] = (short) (reader.readByte() & 0xff);
                } else {
                    yCoords[i] = (short) -(reader.readByte() & 0xff);
                }
            } else {
                if ((glyphData.flags[i] & 0xff & PointFlags.POSITIVE_Y_SHORT_VECTOR) != 0) {
                    yCoords[i] = 0;
                } else {
                    yCoords[i] = reader.readInt16();
                }
            }

            if (i == 0) {
                glyphData.yCoords[i] = yCoords[i];
            } else {
                glyphData.yCoords[i] = yCoords[i] + glyphData.yCoords[i - 1];
            }
        }

        // After the y values the reader sits at the end of the outline. The bytes from the glyph
        // start up to here are reread and kept as the glyph's raw data, which encodeGlyph can copy
        // as-is when the target font has the same source.
        long dataEnd = reader.position();
        reader.seek((getOffset() & 0xffffffffl) + (start & 0xffffffffl));
        byte[] drawPathGlyphData = reader.readBytes((int) ((dataEnd & 0xffffffffl) - ((getOffset() & 0xffffffffl) + (start & 0xffffffffl))));
        glyph.setSource(new GlyphMetrics2.Source(getSource(), new GlyphChar(index), drawPathGlyphData));
    }

    private void parseCompositeGlyph(GlyphReader reader, int index, int[] componentDepth, CompositeGlyph glyph) {
        // The depth counter is only increased here and never decreased. It therefore counts every
        // composite parsed during one load, not just the current nesting level.
        componentDepth[0]++;
        int flags;
        int glyphIndex;
        do {
            flags = reader.readUShort();
            glyphIndex = reader.readUShort() & 0xffff;
            // The transform starts as a new Matrix2, and only the entries named by the flags are
            // overwritten.
            Matrix2 transform = new Matrix2();
            short arg1;
            short arg2;
            // The two arguments are either signed 16-bit words or signed bytes, and both forms are
            // widened to short.
            if ((flags & 0xffff & CompositeFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
                arg1 = reader.readInt16();
                arg2 = reader.readInt16();
            } else {
                arg1 = (short) reader.readSByte();
                arg2 = (short) reader.readSByte();
            }

            // Only one transform form is read per component, checked in this order: a uniform
            // scale sets A and D to one value, an x and y scale sets A and D separately, and a
            // two-by-two sets all four entries.
            if ((flags & 0xffff & CompositeFlags.WE_HAVE_A_SCALE) != 0) {
                transform.setA(reader.readF2Dot14());
                transform.setD(transform.getA());
            } else if ((flags & 0xffff & CompositeFlags.WE_HAVE_AN_X_AND_Y_SCALE) != 0) {
                transform.setA(reader.readF2Dot14());
                transform.setD(reader.readF2Dot14());
            } else if ((flags & 0xffff & CompositeFlags.WE_HAVE_A_TWO_BY_TWO) != 0) {
                transform.setA(reader.readF2Dot14());
                transform.setB(reader.readF2Dot14());
                transform.setC(reader.readF2Dot14());
                transform.setD(reader.readF2Dot14());
            }

            // ScaleX and ScaleY come from the signs of the matrix entries and may then be doubled
            // by the comparisons below. For A=1, B=0, C=0, D=1: scaleX is max(1, 0) = 1 and scaleY
            // is max(0, 1) = 1. Since sign(B) - sign(D) is -1, scaleY doubles to 2, while scaleX
            // stays 1 because sign(A) - sign(C) is 1.
            double aScaleX = MathHelper.signum(transform.getA());
            double bScaleX = MathHelper.signum(transform.getB());
            transform.setScaleX(MathHelper.maxOf(aScaleX, bScaleX));

            double cScaleY = MathHelper.signum(transform.getC());
            double dScaleY = MathHelper.signum(transform.getD());
            transform.setScaleY(MathHelper.maxOf(cScaleY, dScaleY));

            if (MathHelper.signum(MathHelper.signum(transform.getA()) - MathHelper.signum(transform.getC())) <= 0.0) {
                transform.setScaleX(2.0 * transform.getScaleX());
            }

            if (MathHelper.signum(MathHelper.signum(transform.getB()) - MathHelper.signum(transform.getD())) <= 0.0) {
                transform.setScaleY(2.0 * transform.getScaleY());
            }

            // When the arguments are x and y offsets, they multiply the derived scales. In the
            // example above, with arg1=100 and arg2=50, scaleX becomes 100 and scaleY becomes 100.
            if ((flags & 0xffff & CompositeFlags.ARGS_ARE_XY_VALUES) != 0) {
                transform.setScaleX(transform.getScaleX() * arg1);
                transform.setScaleY(transform.getScaleY() * arg2);
            }

            // The position after this record is saved because parsing a component moves the shared
            // reader to that component's data. Seeking back here continues with the next record.
            long pos = reader.position();
            // Once the depth reaches 50, the loop stops and the remaining component records are
            // left unread.
            if (componentDepth[0] < 50) {
                // workaround: The glyph shouldn't include reference to itself.
                if (index != (glyphIndex & 0xffff)) {
                    GlyphMetrics2 component = null;
                    // A collection source keeps each glyph in its own data source, so the
                    // component is read through a new reader on that source. Otherwise the same
                    // reader is reused, and parseGlyph seeks to the component through loca.
                    if (getSource() instanceof CollectionFontSource) {
                        DataSource source = ((CollectionFontSource) getSource()).getSourceAt(glyphIndex & 0xffff);
                        if (source != null) {
                            GlyphReader reader2 = new GlyphReader(source);
                            GlyphMetrics2[] componentArray = new GlyphMetrics2[]{component};
                            parseGlyph(reader2, glyphIndex & 0xffff, componentArray, componentDepth);
                            component = componentArray[0];
                        }
                    } else {
                        GlyphMetrics2[] componentArray = new GlyphMetrics2[]{component};
                        parseGlyph(reader, glyphIndex & 0xffff, componentArray, componentDepth);
                        component = componentArray[0];
                    }

                    // A component is kept only when parsing produced a glyph. The record's flags
                    // and raw arguments are stored with it so encodeGlyph can rewrite them.
                    if (component != null) {
                        glyph.getComponents().add(new ComponentGlyph(component, transform, flags, arg1, arg2));
                    }
                }

                reader.seek(pos);
            } else {
                break;
            }
        } while ((flags & 0xffff & CompositeFlags.MORE_COMPONENTS) != 0);

        // The instruction flag is taken from the last record read, which is the record that
        // precedes the instruction block.
        if ((flags & 0xffff & CompositeFlags.WE_HAVE_INSTRUCTIONS) != 0) {
            // Instructions are a 16-bit length followed by the bytes. They are stored on the
            // composite's glyph data, which must be a SimpleGlyphData for the cast to succeed.
            int numInstr = reader.readUShort() & 0xffff;
            byte[] instructions = new byte[numInstr];
            for (int i = 0; i < instructions.length; i++) {
                instructions[i] = reader.readByte();
            }

            ((SimpleGlyphData) glyph.getGlyphData()).instructions = instructions;

            // When the source options enable it, a resolver loaded from the prep table resolves
            // the composite, and a second resolver is loaded for the glyph. A RuntimeException is
            // rethrown unless the current ErrorPolicy is Tolerant; in that case it is reported to
            // the diagnostics sink and parsing goes on.
            try {
                if (getSource().getOptions().isEnabled()) {
                    CompositeResolver cr = new CompositeResolver(getTables().getPrepTable().getFile(), getTables().getPrepTable().getSource());
                    cr.load();
                    cr.resolver.resolve(glyph);
                    new CompositeResolver(glyph, getSource(), cr.resolver).load();
                }
            } catch (RuntimeException ex) {
                if (ErrorPolicy.getCurrent().getMode() != ErrorPolicy.Mode.Tolerant) {
                    throw ex;
                }

                Diagnostics.current().getLog().getSink().report(ex);
            }
        }

        // A composite keeps no raw bytes in its source, so encodeGlyph rebuilds its data from the
        // components rather than copying it.
        glyph.setSource(new GlyphMetrics2.Source(getSource(), new GlyphChar(index), null));
    }

    /**
     * Registers the glyph's key against its source code without encoding anything. The source char
     * is cast to GlyphChar, so it must be one.
     */
    String addGlyph(GlyphMetrics2 glyph) {
        String key = getGlyphKey(glyph);
        glyphIndexByKey.set_Item(key, (int) ((GlyphChar) glyph.getSource().getChar()).getCode());
        return key;
    }

    /**
     * Forgets a key, so the next encodeGlyph call for that glyph encodes it again instead of
     * reusing stored bytes.
     */
    void removeGlyph(String key) {
        glyphIndexByKey.removeItemByKey(key);
    }

    /**
     * A glyph with no source has no key and is never reported as contained.
     */
    boolean containsGlyph(GlyphMetrics2 glyph) {
        if (glyph.getSource() != GlyphMetrics2.Source.NONE) {
            String key = getGlyphKey(glyph);
            return glyphIndexByKey.containsKey(key);
        }
        return false;
    }

    /**
     * Returns the number stored for the glyph's key. This is either the source code from addGlyph
     * or the list position from encodeGlyph, whichever was stored last.
     */
    int getGlyphIndex(GlyphMetrics2 glyph) {
        String key = getGlyphKey(glyph);
        return glyphIndexByKey.get_Item(key).intValue();
    }

    /**
     * Produces the record for one glyph through two out arrays. glyphData receives the bytes, and
     * addedNew tells whether they were appended to glyphBytes just now or reused from an earlier
     * call with the same key.
     */
    void encodeGlyph(GlyphMetrics2 glyph, byte[][] glyphData, boolean[] addedNew) {
        String key = getGlyphKey(glyph);
        // Glyphs without a key are encoded on every call, because no map entry can be found or
        // stored for them.
        if (key == null || glyphIndexByKey.containsKey(key) == false) {

            // a glyph with errors is stored as empty data.
            if (glyph.getStatus() == GlyphStatus.ParsedWithErrors) {
                // Placeholder glyphs become zero-length records, which loca then reads as an empty
                // glyph.
                glyphData[0] = new byte[0];
                glyphBytes.add(glyphData[0]);
                newFontStream = null;
                addedNew[0] = true;

                if (key != null) {
                    glyphIndexByKey.set_Item(key, glyphBytes.size() - 1);
                }
                return;
            }

            int instructionsLength = 0;
            byte[] instructions = null;

            SimpleGlyphData simpleData = null;
            if (glyph.getGlyphData() instanceof SimpleGlyphData) {
                simpleData = (SimpleGlyphData) glyph.getGlyphData();
            }

            // Only non-empty instructions from simple data are carried over. instructionsLength
            // serves as a yes/no marker here, not as a byte count.
            if (simpleData != null && simpleData.instructions != null) {
                if (simpleData.instructions.length > 0) {
                    instructionsLength = 1;
                    instructions = simpleData.instructions;
                }
            }

            CompositeGlyph composite = TypeHelper.as(glyph, CompositeGlyph.class);
            // A glyph that is not a composite, and whose source file matches this table's parent
            // font according to hasSameSource, keeps its original raw bytes unchanged.
            if (composite == null && getSource().getParent() != null && glyph.getSource() != GlyphMetrics2.Source.NONE && this.hasSameSource(getSource().getParent(), glyph.getSource().getKey())) {
                glyphData[0] = glyph.getSource().getData();
            } else if (composite != null && composite.getComponents().size() > 0) {

                MemoryStream2 ms = new MemoryStream2();
                try {
                    GlyphWriter writer = new GlyphWriter(ms);
                    try {
                        // A composite record starts with contour count -1, followed by the
                        // bounding box from the glyph's bounds with each value narrowed to short.
                        writer.write(((short) -1));    // number of contours

                        writer.write(((short) glyph.getBounds().getXMin()));
                        writer.write(((short) glyph.getBounds().getYMin()));
                        writer.write(((short) glyph.getBounds().getXMax()));
                        writer.write(((short) glyph.getBounds().getYMax()));

                        for (int i = 0; i < composite.getComponents().size(); i++) {
                            ComponentGlyph component = composite.getComponents().get(i);

                            // Each component is rewritten in the two-by-two transform form,
                            // whatever form it was read with. Only the argument-size and xy-values
                            // bits are kept from its original flags.
                            int flags = 0;
                            if ((component.getFlags() & CompositeFlags.ARG_1_AND_2_ARE_WORDS) != 0) {
                                flags |= CompositeFlags.ARG_1_AND_2_ARE_WORDS;
                            }

                            flags |= CompositeFlags.WE_HAVE_A_TWO_BY_TWO;

                            if ((component.getFlags() & CompositeFlags.ARGS_ARE_XY_VALUES) != 0) {
                                flags |= CompositeFlags.ARGS_ARE_XY_VALUES;
                            }

                            // MORE_COMPONENTS goes on every record but the last, and the
                            // instruction flag goes only on the last, which is where
                            // parseCompositeGlyph and enumerateComponents look for them.
                            if (i < composite.getComponents().size() - 1) {
                                flags |= CompositeFlags.MORE_COMPONENTS;
                            } else if (instructionsLength != 0) {
                                flags |= CompositeFlags.WE_HAVE_INSTRUCTIONS;
                            }

                            writer.write(flags);

                            // The component's index is looked up by its key, so each component
                            // must already be encoded or registered before its composite is. The
                            // value written is whatever that key currently maps to.
                            String key2 = getGlyphKey(composite.getComponents().get(i).getGlyph());
                            writer.write(glyphIndexByKey.get_Item(key2).intValue());

                            short arg1 = component.getArg1();
                            short arg2 = component.getArg2();
                            // The value 1 is ARG_1_AND_2_ARE_WORDS, so word arguments stay 16-bit
                            // and the others are narrowed to bytes.
                            if ((flags & 1) != 0) {
                                writer.write(arg1);
                                writer.write(arg2);
                            } else {
                                writer.write(((byte) (arg1)));
                                writer.write(((byte) (arg2)));
                            }

                            // All four matrix entries are written because the record is flagged
                            // WE_HAVE_A_TWO_BY_TWO. Their byte form is decided by GlyphWriter.
                            writer.write(component.getTransform().getA());
                            writer.write(component.getTransform().getB());
                            writer.write(component.getTransform().getC());
                            writer.write(component.getTransform().getD());
                        }

                        if (instructionsLength != 0) {
                            // The instruction length, passed through TypeHelper.limitTo, and then
                            // the instruction bytes follow the last component.
                            writer.write(TypeHelper.<Integer>limitTo(Integer.valueOf(instructions.length), 9));
                            for (int i = 0; i < instructions.length; i++) {
                                writer.writeRawByte(instructions[i]);
                            }
                        }
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }

                    // The stream is closed before toArray takes its bytes, and it is disposed in
                    // the outer finally block.
                    ms.close();
                    glyphData[0] = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            } else {
                // Any other glyph is encoded as a simple glyph from its drawing path, which
                // buildContours turns into delta-coded points.
                com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Contour> contours = buildContours(glyph.getPath());

                // build glyph data
                MemoryStream2 ms = new MemoryStream2();
                try {
                    GlyphWriter writer = new GlyphWriter(ms);
                    try {
                        // A path with no contours writes nothing, which leaves a zero-length
                        // record.
                        if (contours.size() > 0) {
                            writer.write(((short) contours.size()));

                            writer.write(((short) glyph.getBounds().getXMin()));
                            writer.write(((short) glyph.getBounds().getYMin()));
                            writer.write(((short) glyph.getBounds().getXMax()));
                            writer.write(((short) glyph.getBounds().getYMax()));

                            // write endpoint of contours.
                            int endPoints = 0;
                            // End points are cumulative last-point indices across contours.
                            // Contours of 4 and 3 points write 3 and 6.
                            for (Contour i : contours) {
                                endPoints += i.size();
                                writer.write((endPoints - 1));
                            }

                            // A zero instruction length is still written when there are no
                            // instructions, because a simple glyph always has the length field.
                            if (instructionsLength == 0) {
                                writer.write(0);
                            } else {
                                writer.write(TypeHelper.<Integer>limitTo(Integer.valueOf(instructions.length), 9));
                                for (int i = 0; i < instructions.length; i++) {
                                    writer.writeRawByte(instructions[i]);
                                }
                            }

                            // Flags are written one per point, with no REPEAT runs. They carry
                            // only the on-curve bit, so parseSimpleGlyph reads every delta below
                            // as a signed 16-bit value.
                            for (Contour i : contours) {
                                for (int j = 0; j < i.size(); j++) {
                                    writer.writeRawByte(i.get_Item(j).copy().flags);
                                }
                            }

                            // All x deltas are written before all y deltas, each narrowed to
                            // short, in the same order that parseSimpleGlyph reads them.
                            for (Contour i : contours) {
                                for (int j = 0; j < i.size(); j++) {
                                    writer.write(((short) i.get_Item(j).copy().dx));
                                }
                            }

                            for (Contour i : contours) {
                                for (int j = 0; j < i.size(); j++) {
                                    writer.write(((short) i.get_Item(j).copy().dy));
                                }
                            }
                        }
                    } finally {
                        if (writer != null) {
                            writer.dispose();
                        }
                    }

                    ms.close();
                    glyphData[0] = ms.toArray();
                } finally {
                    if (ms != null) {
                        ms.dispose();
                    }
                }
            }

            // Each newly encoded record is appended, and the cached stream is dropped so that
            // later loads see it. The key then maps to the record's position in glyphBytes.
            glyphBytes.add(glyphData[0]);
            newFontStream = null;

            addedNew[0] = true;

            if (key != null) {
                glyphIndexByKey.set_Item(key, glyphBytes.size() - 1);
            }
        } else {
            // A glyph encoded earlier reuses its stored bytes. The stored number is masked to 16
            // bits before it indexes glyphBytes.
            int glyphIndex = glyphIndexByKey.get_Item(key).intValue();
            glyphData[0] = glyphBytes.get(glyphIndex & 0xffff);
            addedNew[0] = false;
        }
    }

    /**
     * Adds one glyph to the tables that describe the glyph data. loca gets the next end offset,
     * the hhea and maxp counts grow by one, and hmtx gets a full metric record, so every appended
     * glyph has its own advance and bearing.
     */
    private void appendGlyphData(GlyphMetrics2 glyph, byte[] glyphData) {
        // add glyph data to 'loca' table
        if (getTables().getLocaTable().getOffsets().size() == 0) {
            // Loca holds one more offset than there are glyphs, so an empty list is first seeded
            // with the zero start offset.
            getTables().getLocaTable().getOffsets().addItem(0L);
        }
        // The new end offset is the previous end plus this record's length. Starting from [0],
        // records of 20 and 12 bytes give [0, 20, 32].
        long offsetToLast = getTables().getLocaTable().getOffsets().get2(getTables().getLocaTable().getOffsets().size() - 1);

        getTables().getLocaTable().getOffsets().addItem(offsetToLast + glyphData.length);

        // add glyph data to 'hhea' table
        getTables().getHheaTable().setNumberOfHMetrics(getTables().getHheaTable().getNumberOfHMetrics() + 1);

        // add glyph data to 'hmtx' table
        MetricRecord.Entry mRec = new MetricRecord.Entry(((int) glyph.getAdvanceWidth()), ((short) glyph.getLeftSideBearing()));
        getTables().getHmtxTable().getMetrics().addItem(mRec);

        // add gliph data to 'maxp' table
        getTables().getMaxpTable().setNumGlyphs(getTables().getMaxpTable().getNumGlyphs() + 1);
    }

    /**
     * Builds a key from the hash code of the source key and the glyph's code, formatted as
     * hash-code, so the key depends on both the source and the code. A glyph with no source gets
     * null.
     */
    private static String getGlyphKey(GlyphMetrics2 glyph) {
        if (glyph.getSource() != GlyphMetrics2.Source.NONE) {
            int hash = glyph.getSource().getKey().hashCode();
            long index = ((GlyphChar) glyph.getSource().getChar()).getCode();
            return StringHelper.format("{0}-{1}", new Object[]{hash, index});
        }
        return null;
    }

    /**
     * Appends a point stored as a delta from the previous point, then moves the previous position,
     * held in one-element arrays, to this point. Going from (10, 10) to (15, 8) stores dx 5 and dy
     * -2.
     */
    private static void addContourPoint(Contour contour, int x, int y, byte flags, int[] prevX, int[] prevY) {
        Point2 p = new Point2();
        p.flags |= flags;
        p.dx = x - prevX[0];
        p.dy = y - prevY[0];
        contour.add(p.copy());
        prevX[0] = x;
        prevY[0] = y;
    }

    /**
     * Converts a drawing path into a list of contours made of delta-coded points, the form
     * encodeGlyph writes.
     */
    static com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Contour> buildContours(GlyphPath path) {
        com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Contour> contours = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Contour>();

        Contour contour = null;

        // The previous position carries across contours, starting from (0, 0). The first point of
        // each contour is therefore a delta from the last point of the contour before it.
        int prevX = 0;
        int prevY = 0;

        for (PathSegment i : path.getSegments()) {
            // A close segment ends the current contour, and the next drawing segment opens a new
            // one.
            if (i instanceof ClosePathSegment) {
                contour = null;
            } else {
                if (contour == null) {
                    contour = new Contour();
                    contours.add(contour);
                }

                // Straight points become on-curve points with flag 0x01, with their coordinates
                // truncated to int.
                MutablePoint mPt = TypeHelper.as(i, MutablePoint.class);
                if (mPt != null) {
                    int[] intPointerX = new int[]{prevX};
                    int[] intPointerY = new int[]{prevY};
                    addContourPoint(contour, ((int) mPt.getX()), ((int) mPt.getY()), ((byte) 0x01), intPointerX, intPointerY);
                    prevX = intPointerX[0];
                    prevY = intPointerY[0];
                } else {
                    PathPoint point = TypeHelper.as(i, PathPoint.class);
                    if (point != null) {
                        int[] intPointerX = new int[]{prevX};
                        int[] intPointerY = new int[]{prevY};
                        addContourPoint(contour, ((int) point.getCoordX()), ((int) point.getCoordY()), ((byte) 0x01), intPointerX, intPointerY);
                        prevX = intPointerX[0];
                        prevY = intPointerY[0];
                    } else {
                        // A cubic curve becomes two off-curve points and an on-curve end point.
                        // The first lies three quarters of the way from the current point to
                        // control 1, and the second three quarters of the way from the end to
                        // control 2. From (0, 0), with controls (40, 0) and (60, 100) and end
                        // (100, 100), this gives (30, 0), (70, 100) and (100, 100).
                        CurveSegment curve = TypeHelper.as(i, CurveSegment.class);
                        if (curve != null) {
                            int curX = prevX;
                            int curY = prevY;

                            int[] intPointerX = new int[]{prevX};
                            int[] intPointerY = new int[]{prevY};
                            addContourPoint(contour, ((int) ((curve.getControl1X() * 3.0 + curX) / 4.0)), ((int) ((curve.getControl1Y() * 3.0 + curY) / 4.0)), ((byte) 0x00), intPointerX, intPointerY);
                            prevX = intPointerX[0];
                            prevY = intPointerY[0];

                            int[] intPointerX2 = new int[]{prevX};
                            int[] intPointerY2 = new int[]{prevY};
                            addContourPoint(contour, ((int) ((curve.getControl2X() * 3.0 + curve.getEndX()) / 4.0)), ((int) ((curve.getControl2Y() * 3.0 + curve.getEndY()) / 4.0)), ((byte) 0x00), intPointerX2, intPointerY2);
                            prevX = intPointerX2[0];
                            prevY = intPointerY2[0];

                            int[] intPointerX3 = new int[]{prevX};
                            int[] intPointerY3 = new int[]{prevY};
                            addContourPoint(contour, ((int) curve.getEndX()), ((int) curve.getEndY()), ((byte) 0x01), intPointerX3, intPointerY3);
                            prevX = intPointerX3[0];
                            prevY = intPointerY3[0];
                        }
                    }
                }
            }
        }

        return contours;
    }

    /**
     * Rebuilds the table from two glyph maps sorted by key, taking their glyphs in ascending key
     * order. Each glyph is encoded and appended, so glyph indices in the output follow that order.
     */
    void mergeGlyphs(SortedDictionary<Integer, GlyphMetrics2> glyphs1, SortedDictionary<Integer, GlyphMetrics2> glyphs2) {
        // The tables are reset first because appendGlyphData only ever appends.
        this.clear2();

        SortedDictionary.KeyCollection.Enumerator enumerator1 = glyphs1.keys().iterator();
        SortedDictionary.KeyCollection.Enumerator enumerator2 = glyphs2.keys().iterator();

        // When one map is empty, the other is copied as it stands.
        if (glyphs1.size() == 0) {
            copyGlyphs(glyphs2);
            return;
        } else if (glyphs2.size() == 0) {
            copyGlyphs(glyphs1);
            return;
        }

        // index1 and index2 hold the current key of each map. Integer.MAX_VALUE marks an exhausted
        // map, so the other map wins every comparison that follows.
        int index1, index2;
        boolean moveNext1 = true, moveNext2 = true;

        if (!enumerator1.hasNext()) {
            moveNext1 = false;
            index1 = Integer.MAX_VALUE;
        } else {
            index1 = (Integer) enumerator1.next();
        }

        if (!enumerator2.hasNext()) {
            moveNext2 = false;
            index2 = Integer.MAX_VALUE;
        } else {
            index2 = (Integer) enumerator2.next();
        }

        // The merge alternates runs. Keys from the first map are taken while they are below the
        // second map's current key, then keys from the second map while they are not above the
        // first's. For keys {1, 4} and {2, 3}, the order is 1, 2, 3, 4.
        while (moveNext1 || moveNext2) {
            byte[] bytesArray = null;
            boolean addedNew = false;
            if (moveNext1 && index1 < index2) {
                // copy items from first collection
                while (index1 < index2) {
                    byte[][] bytesArray_ = new byte[][]{bytesArray};
                    boolean[] addedNew_ = new boolean[]{addedNew};
                    encodeGlyph(glyphs1.get_Item(index1), bytesArray_, addedNew_);
                    bytesArray = bytesArray_[0];
                    addedNew = addedNew_[0];
                    appendGlyphData(glyphs1.get_Item(index1), bytesArray);
                    if (!enumerator1.hasNext()) {
                        moveNext1 = false;
                        index1 = Integer.MAX_VALUE;
                        break;
                    }
                    index1 = (Integer) enumerator1.next();
                }

            } else if (moveNext2) {
                // A tie goes to the second map first. The first map's glyph with the same key
                // follows on the next pass, so both glyphs are appended.
                while (index2 <= index1) {
                    byte[][] bytesArray_ = new byte[][]{bytesArray};
                    boolean[] addedNew_ = new boolean[]{addedNew};
                    encodeGlyph(glyphs2.get_Item(index2), bytesArray_, addedNew_);
                    bytesArray = bytesArray_[0];
                    addedNew = addedNew_[0];

                    appendGlyphData(glyphs2.get_Item(index2), bytesArray);
                    if (!enumerator2.hasNext()) {
                        moveNext2 = false;
                        index2 = Integer.MAX_VALUE;
                        break;
                    }
                    index2 = (Integer) enumerator2.next();
                }
            }
        }
    }

    /**
     * Encodes and appends every glyph of one map in ascending key order.
     */
    private void copyGlyphs(SortedDictionary<Integer, GlyphMetrics2> glyphs) {
        SortedDictionary.KeyCollection.Enumerator enumerator = glyphs.keys().iterator();

        while (enumerator.hasNext()) {
            Integer index = (Integer) enumerator.next();
            byte[] data = null;
            boolean[] addedToLoca = new boolean[]{false};
            byte[][] data_ = new byte[][]{data};
            boolean[] addedToLoca_ = new boolean[]{addedToLoca[0]};
            encodeGlyph(glyphs.get_Item(index), data_, addedToLoca_);
            data = data_[0];
            addedToLoca[0] = addedToLoca_[0];
            appendGlyphData(glyphs.get_Item(index), data);
        }
    }

    /**
     * Empties the encoded records, the key map and the cached stream. It resets the loca offsets,
     * the hhea metric count, the hmtx metrics and the maxp glyph count, and marks those tables,
     * head and this table dirty so they are written again.
     */
    void clear2() {
        glyphBytes.clear();
        newFontStream = null;
        glyphIndexByKey.clear();

        // loca
        getTables().getLocaTable().setDirty(true);
        // Both the offset items and the stored count are reset, so later appends start from an
        // empty loca list.
        getTables().getLocaTable().getOffsets().getItems().clear();
        getTables().getLocaTable().getOffsets().setCount(0);

        // hhea
        getTables().getHheaTable().setDirty(true);
        getTables().getHheaTable().setNumberOfHMetrics(0);

        // hmtx
        getTables().getHmtxTable().setDirty(true);
        getTables().getHmtxTable().getMetrics().getItems().clear();

        // maxp
        getTables().getMaxpTable().setDirty(true);
        getTables().getMaxpTable().setNumGlyphs(0);

        // head
        getTables().getHeadTable().setDirty(true);

        // glyf
        setDirty(true);
    }

    /**
     * Drops the cached stream so the next load of a new table rebuilds it from glyphBytes.
     */
    void invalidateStream() {
        newFontStream = null;
    }

    /**
     * Glyph reads add this value to loca offsets. For a loaded table it is the table's position in
     * the font file; for a new table it is zero, because its stream holds only the encoded
     * records.
     */
    private long getOffset() {
        if (this.isNew() == false) {
            return getTableOffset();
        }
        return 0L;
    }

    /**
     * A loaded table is written by the base class. A new table writes its encoded records back to
     * back in glyphBytes order, which matches the loca offsets built by appendGlyphData.
     */
    @Override
    void writeTables(byte[][] buffer, long[] glyphBufferSize, long[] tablesSize) {
        if (this.isNew() == false) {
            super.writeTables(buffer, glyphBufferSize, tablesSize);
        } else {
            MemoryStream2 outputStream2 = new MemoryStream2();
            try {
                GlyphWriter writer = new GlyphWriter(outputStream2, true);
                try {
                    for (byte[] i : glyphBytes) {
                        writer.writeBytes(i);
                    }

                    writeTablesWith(writer, outputStream2, buffer, glyphBufferSize, tablesSize);
                } finally {
                    if (writer != null) {
                        writer.dispose();
                    }
                }
            } finally {
                if (outputStream2 != null) {
                    outputStream2.dispose();
                }
            }
        }
    }

    /**
     * Returns the cached stream, or concatenates glyphBytes in order into a memory buffer and
     * caches it. encodeGlyph and clear2 drop the cache whenever the records change.
     */
    private DataSource buildStream() {
        byte[] buffer = null;

        if (newFontStream != null) {
            return newFontStream;
        }

        MemoryStream2 outputStream2 = new MemoryStream2();
        try {
            GlyphWriter writer = new GlyphWriter(outputStream2, true);
            try {
                for (byte[] i : glyphBytes) {
                    writer.writeBytes(i);
                }
            } finally {
                if (writer != null) {
                    writer.dispose();
                }
            }

            buffer = outputStream2.getBuffer();
        } finally {
            if (outputStream2 != null) {
                outputStream2.dispose();
            }
        }

        newFontStream = new MemoryDataSource(buffer);
        return newFontStream;
    }

    /**
     * Returns the stream built by buildStream. It fails with a RuntimeException when none is
     * cached, for example after clear2 or after a new record was encoded.
     */
    DataSource getStream() {
        if (newFontStream == null) {
            throw new RuntimeException("Stream source for new font is not found.");
        }
        return newFontStream;
    }

    /**
     * Decides whether two font files come from the same source by comparing name, location, stream
     * length, meta key and meta index. A null file or source, or a stream that cannot both read
     * and seek, gives false.
     */
    private boolean hasSameSource(FontFile file1, FontFile file2) {
        Stream stream1 = null;
        Stream stream2 = null;

        try {
            if (file1 == null || file2 == null) {
                return false;
            }

            if (file1.getSource() == null || file2.getSource() == null) {
                return false;
            }

            if (ObjectHelper.areEqual(file1.getSource().getName(), file2.getSource().getName()) == false) {
                return false;
            }

            if (ObjectHelper.areEqual(file1.getSource().getLocation(), file2.getSource().getLocation()) == false) {
                return false;
            }

            // The streams are opened only to compare their lengths and are closed in the finally
            // block on every return path.
            stream1 = file1.getSource().getStreamSource().getStream();
            stream2 = file2.getSource().getStreamSource().getStream();

            if (stream1.canRead() == false || stream2.canRead() == false || stream1.canSeek() == false || stream2.canSeek() == false) {
                return false;
            }

            if (stream1.getLength() != stream2.getLength()) {
                return false;
            }

            if (!ObjectHelper.areEqual(file1.getMeta().getKey(), file2.getMeta().getKey())) {
                return false;
            }

            if (file1.getMeta().getIndex() != file2.getMeta().getIndex()) {
                return false;
            }
        } finally {
            if (stream1 != null) {
                stream1.close();
            }

            if (stream2 != null) {
                stream2.close();
            }
        }

        return true;
    }

    /**
     * Bit values of a composite component's flags word. The static block registers the same names
     * and values with EnumBase, so a new flag must be added in both places.
     */
    @RegisteredEnum
    static final class CompositeFlags extends EnumBase {
        private CompositeFlags() {
        }

        /**
         * Bit 0: If this is set, the arguments are words; otherwise, they are bytes.
         */
        public static final int ARG_1_AND_2_ARE_WORDS = 0x0001;

        /**
         * Bit 1: If this is set, the arguments are xy values; otherwise, they are points.
         */
        public static final int ARGS_ARE_XY_VALUES = 0x0002;

        /**
         * Bit2: If this is set, round the xy values to grid.
         */
        public static final int ROUND_XY_TO_GRID = 0x0004;

        /**
         * Bit 3: This indicates that there is a simple scale for the component. Otherwise, scale = 1.0.
         */
        public static final int WE_HAVE_A_SCALE = 0x0008;

        /**
         * Bit 5: Indicates at least one more glyph after this one.
         */
        public static final int MORE_COMPONENTS = 0x0020;

        /**
         * Bit 6: The x direction will use a different scale from the y direction.
         */
        public static final int WE_HAVE_AN_X_AND_Y_SCALE = 0x0040;

        /**
         * Bit 7: There is a 2 x 2 transformation that will be used to scale the component.
         */
        public static final int WE_HAVE_A_TWO_BY_TWO = 0x0080;

        /**
         * Bit 8: Following the last component are instructions for the composite character.
         */
        public static final int WE_HAVE_INSTRUCTIONS = 0x0100;

        /**
         * Bit 9: If set, this forces the aw and lsb (and rsb) for the composite to be equal to those from this component glyph.
         */
        public static final int USE_MY_METRICS = 0x0200;

        /**
         * Bit 10: If set, the components of the compound glyph overlap.
         */
        public static final int OVERLAP_COMPOUND = 0x0400;

        static {
            EnumBase.register(new EnumBase.EnumDescriptor(CompositeFlags.class, Integer.class) {
                {
                    addConstant("ARG_1_AND_2_ARE_WORDS", 1L);
                    addConstant("ARGS_ARE_XY_VALUES", 2L);
                    addConstant("ROUND_XY_TO_GRID", 4L);
                    addConstant("WE_HAVE_A_SCALE", 8L);
                    addConstant("MORE_COMPONENTS", 32L);
                    addConstant("WE_HAVE_AN_X_AND_Y_SCALE", 64L);
                    addConstant("WE_HAVE_A_TWO_BY_TWO", 128L);
                    addConstant("WE_HAVE_INSTRUCTIONS", 256L);
                    addConstant("USE_MY_METRICS", 512L);
                    addConstant("OVERLAP_COMPOUND", 1024L);
                }
            });
        }
    }

    /**
     * Bit values of a simple glyph's point flag byte. They are registered with EnumBase under
     * names spelled differently from the fields, with the same values.
     */
    @RegisteredEnum
    static final class PointFlags extends EnumBase {
        private PointFlags() {
        }

        /**
         * Bit 0: If set, the point is on the curve; otherwise, it is off the curve.
         */
        public static final byte ON_CURVE = 0x01;

        /**
         * Bit 1: If set, the corresponding x-coordinate is 1 byte long;
         * otherwise, the corresponding x-coordinate is 2 bytes long.
         */
        public static final byte X_SHORT_VECTOR = 0x02;

        /**
         * Bit 2: If set, the corresponding y-coordinate is 1 byte long;
         * otherwise, the corresponding y-coordinate is 2 bytes long.
         */
        public static final byte Y_SHORT_VECTOR = 0x04;

        /**
         * Bit 3: If set, the next byte (read as unsigned) specifies the number of additional times this set of flags is to be repeated.
         */
        public static final byte REPEAT = 0x08;

        /**
         * Bit 4: If x-Short Vector is set, this bit describes the sign of the value, with 1 equaling positive and 0 negative.
         * If the x-Short Vector bit is not set and this bit is set, then the current x-coordinate is the same as the previous x-coordinate.
         * If the x-Short Vector bit is not set and this bit is also not set, the current x-coordinate is a signed 16-bit delta vector.
         */
        public static final byte POSITIVE_X_SHORT_VECTOR = 0x10;

        /**
         * Bit 5: If y-Short Vector is set, this bit describes the sign of the value, with 1 equaling positive and 0 negative.
         * If the y-Short Vector bit is not set and this bit is set, then the current y-coordinate is the same as the previous y-coordinate.
         * If the y-Short Vector bit is not set and this bit is also not set, the current y-coordinate is a signed 16-bit delta vector.
         */
        public static final byte POSITIVE_Y_SHORT_VECTOR = 0x20;

        static {
            EnumBase.register(new EnumBase.EnumDescriptor(PointFlags.class, Byte.class) {
                {
                    addConstant("OnCurve", 1L);
                    addConstant("XShortVector", 2L);
                    addConstant("YShortVector", 4L);
                    addConstant("Repeat", 8L);
                    addConstant("PositiveXShortVector", 16L);
                    addConstant("PositiveYShortVector", 32L);
                }
            });
        }
    }

    /**
     * One encoded outline point: its flag byte and its offset from the previous point, as built by
     * addContourPoint.
     */
    static class Point2 extends CopyableBase {
        public byte flags;
        public int dx;
        public int dy;

        public Point2() {
            super();
        }

        /**
         * Copies all three fields, so copy yields a separate point with equal values.
         * addContourPoint and encodeGlyph work on such copies.
         */
        public void copyTo(Point2 target) {
            target.flags = flags;
            target.dx = dx;
            target.dy = dy;
        }

        public Point2 copy() {
            Point2 target = new Point2();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two points are equal when the flag and both deltas match.
         */
        private boolean equalsPoint(Point2 other) {
            return other.flags == flags && other.dx == dx && other.dy == dy;
        }

        @Override
        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        public boolean equals(final Object obj) {
            assert obj != null;
            if (ObjectHelper.isSame(null, obj))
                return false;
            if (ObjectHelper.isSame(this, obj))
                return true;
            if (!(obj instanceof Point2))
                return false;
            return equalsPoint((Point2) obj);
        }

        /**
         * Calls equals on a, so a must not be null.
         */
        public static boolean areEqual(Point2 a, Point2 b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((Point2) target);
        }
    }

    /**
     * An ordered list of delta-coded points forming one closed outline.
     */
    static class Contour extends com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<Point2> {
    }

    /**
     * Wraps a Contour. Copies share the same Contour instance rather than copying its points.
     */
    private static class ContourHolder extends CopyableBase {
        private Contour points;

        public ContourHolder() {
            super();
        }

        public ContourHolder(Contour points) {
            this.points = points;
        }

        public void copyTo(ContourHolder target) {
            target.points = points;
        }

        public ContourHolder copy() {
            ContourHolder target = new ContourHolder();
            copyTo(target);
            return target;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Equality compares the wrapped contours through ObjectHelper.areEqual.
         */
        private boolean samePoints(ContourHolder other) {
            return ObjectHelper.areEqual(other.points, points);
        }

        @Override
        @SuppressWarnings("EqualsWhichDoesntCheckParameterClass")
        public boolean equals(final Object obj) {
            assert obj != null;
            if (ObjectHelper.isSame(null, obj))
                return false;
            if (ObjectHelper.isSame(this, obj))
                return true;
            if (!(obj instanceof ContourHolder))
                return false;
            return samePoints((ContourHolder) obj);
        }

        public static boolean areEqual(ContourHolder a, ContourHolder b) {
            return a.equals(b);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((ContourHolder) target);
        }
    }
}
