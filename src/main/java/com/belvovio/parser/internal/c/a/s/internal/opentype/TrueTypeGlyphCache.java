/*
 * Decodes TrueType glyph records into GlyphData objects and also works as a cache that encodes
 * glyphs back into the same binary record layout. Reading finds each glyph from its loca offsets,
 * or from a per-glyph stream, and takes advance width and left side bearing from hmtx or hhea.
 * Simple glyphs become absolute point arrays, and composite glyphs are parsed recursively into
 * transformed components. cacheGlyph appends encoded bytes to glyphData and records each position
 * in indexByKey. readTable concatenates them in that order when this object owns its source, so a
 * composite's components must be cached before the composite itself.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.EndOfStreamException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.util.Iterator;

public class TrueTypeGlyphCache extends GlyphLoaderBase
{
    public TrueTypeGlyphCache(FontStreamReader reader, FontTableLocation location)
    {
        super(reader, location);
    }

    public TrueTypeGlyphCache(ParseNode node, long length, long offset, long crc)
    {
        super(node, length, offset, crc);
    }

    /**
     * Parses the glyph on every call through loadGlyph; it never looks in the byte cache.
     */
    public GlyphData getGlyph(int index)
    {
        return loadGlyph(index);
    }

    /**
     * Adds each direct child glyph id of a composite record to the visitor, at most once, without
     * building any outline or recursing into the children. Simple glyphs and glyphs whose next
     * loca offset is not above their own return without touching the visitor.
     */
    public final void collectComponents(int glyphId, ComponentVisitor visitor)
    {
        BigEndianGlyphReader b = new BigEndianGlyphReader(getTableRecord().getStreamAt(glyphId));
        try
        {
            long locaOffset = getSource().getLoca().getOffsets().getOffset(glyphId);
            if (MathHelper.sign((int) getSource().getLoca().getOffsets().getOffset(glyphId + 1) - (int) locaOffset) > 0)
            {
                // The record starts at getLength() plus the loca offset, with both masked as
                // unsigned 32-bit values; parseGlyph and readSimpleGlyph compute the same address.
                b.seek((getLength() & 0xffffffffL) + (locaOffset & 0xffffffffL) & 0xffffffffL);
                int numberOfContours = b.readInt16();
                if (numberOfContours >= 0)
                    return;

                // Skips the four int16 bounding box values that follow the contour count, so the
                // reader lands on the first component's flags.
                b.seek(b.getPosition() + 8);

                int itemFlags;
                do
                {
                    itemFlags = b.readUnsignedShort();
                    GlyphId childGlyphId = new GlyphId(b.readUnsignedShort() & 0xffff);
                    if (!visitor.contains(childGlyphId))
                        visitor.add(childGlyphId);

                    // If bit 5 is not set, there are no more parts to load
                    if ((itemFlags & 0xffff & 0x20) == 0)
                        return;

                    // Counts the argument and transform bytes that follow the flags and glyph
                    // index. For example, flags 0x0001|0x0080 give 4 + 8 = 12 bytes to skip.
                    int sizer = 0;
                    if ((itemFlags & 0xffff & 1) != 0)
                    {
                        // Arguments are two words
                        sizer += 4;
                    }
                    else
                    {
                        // Arguments are two bytes
                        sizer += 2;
                    }

                    if ((itemFlags & 0xffff & 0x8) != 0)
                    {
                        // "Scale, and one shared f2dot14 scale factor for a and b (0x08) - 2 bytes"
                        sizer += 2;
                    }
                    else if ((itemFlags & 0xffff & 0x40) != 0)
                    {
                        // "x scale is 16 bits, y scale is another word"
                        sizer += 4;
                    }
                    else if ((itemFlags & 0xffff & 0x80) != 0)
                    {
                        // "2x2 transform, so 4 words"
                        sizer += 8;
                    }

                    // Just advance past the arguments and transforms
                    b.seek(b.getPosition() + sizer);
                }
                while ((itemFlags & 0xffff & 0x20) != 0);
            }
        }
        finally
        {
            if (b != null)
                b.dispose();
        }
    }

    /**
     * Wraps parseGlyph, sets unitsPerEm from the head table and turns a truncated stream into a
     * placeholder glyph instead of an exception.
     */
    private GlyphData loadGlyph(int glyphId)
    {
        GlyphData g = null;
        // When this object owns its source, the glyph bytes come from the entry cached at this
        // index in glyphData rather than from the table stream.
        BigEndianGlyphReader b = new BigEndianGlyphReader(isOwnsSource() ? new DrawParams(glyphData.get_Item(glyphId)) : getTableRecord().getStreamAt(glyphId));
        try
        {
            int[] segType = new int[1];
            // One-element arrays act as out parameters. parseGlyph replaces gOut[0], and segType
            // counts the composite records parsed so far in this load.
            GlyphData[] gOut = new GlyphData[] { g };
            parseGlyph(b, glyphId, gOut, segType);
            g = gOut[0];

            g.setUnitsPerEm((int)getSource().getHead().getUnitsPerEm());
        }
        catch (EndOfStreamException ex)
        {
            // A truncated record yields an empty GlyphData with flags 1, which cacheGlyph later
            // stores as a zero-length entry.
            GlyphLog.warn(StringHelper.format("parsing of glyph#{0} failed. exception: {1}", new Object[] { glyphId, ex.toString() }));
            g = new GlyphData();
            g.setUnitsPerEm((int)getSource().getHead().getUnitsPerEm());
            g.setFlags(1);
        }
        finally
        {
            if (b != null)
                b.dispose();
        }

        return g;
    }

    /**
     * Chooses where the record lies, reads metrics, and then fills gOut[0] with a simple,
     * composite or empty glyph. The metrics and bounds are applied last, whichever kind was built.
     */
    private void parseGlyph(BigEndianGlyphReader b, int glyphId, GlyphData[] gOut, int[] segType)
    {
        long curOffset;
        long nxtOffset;

        // A CachedLookupSubtable record supplies one stream per glyph, so the record spans the
        // whole stream from offset 0 instead of using loca.
        if (ObjectCasts.isInstanceOf(getTableRecord(), CachedLookupSubtable.class))
        {
            curOffset = 0;
            nxtOffset = b.getLength() & 0xffffffffL;
        }
        else if (!isOwnsSource())
        {
            // The next glyph's loca offset marks where this glyph ends. Equal offsets mean the
            // glyph has no outline data.
            curOffset = getSource().getLoca().getOffsets().getOffset(glyphId);
            nxtOffset = getSource().getLoca().getOffsets().getOffset(glyphId + 1);
        }
        else
        {
            curOffset = 0;
            nxtOffset = b.getLength() & 0xffffffffL;
        }

        double glyphWidth = 0;
        double rightSideBearing = 0;
        double advaneWidth = 0;
        double glyphTop = 0;
        BoundingBox bounds = new BoundingBox();
        double leftSideBearing = 0;
        double topSideBearing = 0;

        if (getSource().getHmtx() != null)
        {
            // With a single metric entry, every glyph takes that entry's advance width and the
            // first value in the extra left side bearing array, if there is one.
            if (getSource().getHmtx().getMetrics().getCount() == 1)
            {
                advaneWidth = (getSource().getHmtx().getMetrics().getMetric(0).getAdvanceWidth() & 0xffff);
                if (getSource().getHmtx().getLeftSideBearings().length > 0)
                    leftSideBearing = getSource().getHmtx().getLeftSideBearings()[0];
            }
            else if (glyphId <= getSource().getHmtx().getMetrics().getCount() - 1)
            {
                advaneWidth = (getSource().getHmtx().getMetrics().getMetric(glyphId).getAdvanceWidth() & 0xffff);
                leftSideBearing = getSource().getHmtx().getMetrics().getMetric(glyphId).getLeftSideBearing();
            }
            else if (getSource().getHhea() != null)
            {
                advaneWidth = (getSource().getHhea().getAdvanceWidth() & 0xffff);
                // Glyphs past the metric entries use the hhea advance width and take their bearing
                // from the extra array. For example, with 300 metric entries, glyph 305 reads
                // index 5, and any index outside the array leaves the bearing at 0.
                int leftSideBearingIndex = glyphId - getSource().getHmtx().getMetrics().getCount();
                if (leftSideBearingIndex >= 0 && leftSideBearingIndex < getSource().getHmtx().getLeftSideBearings().length)
                    leftSideBearing = getSource().getHmtx().getLeftSideBearings()[leftSideBearingIndex];
            }
        }

        // The difference is taken as int after casting both offsets. For example, offsets 120 and
        // 180 give 60, so the record is read, while 120 and 120 take the empty-glyph branch.
        if (MathHelper.sign((int)nxtOffset - (int)curOffset) > 0)
        {
            b.seek((getLength() & 0xffffffffL) + (curOffset & 0xffffffffL) & 0xffffffffL);
            short numberOfContours = b.readInt16();
            short left = b.readFWord();
            short top = b.readFWord();
            short right = b.readFWord();
            short bottom = b.readFWord();

            bounds = new BoundingBox();
            bounds.setLeft(left);
            bounds.setRight(right); 
            bounds.setTop(top);
            bounds.setBottom(bottom);

            glyphTop = top;

            // A non-negative contour count marks a simple glyph, and a negative one marks a
            // composite.
            if (numberOfContours > -1)
            {
                gOut[0] = new GlyphData();
                readSimpleGlyph(b, glyphId, gOut[0], curOffset, numberOfContours);
            }
            else
            {
                CompositeShape comp = new CompositeShape();
                gOut[0] = comp;
                readCompositeGlyph(b, glyphId, segType, comp);
                // Reaching 50 composite records stops the recursion early in readCompositeGlyph.
                // Flag 1 then makes cacheGlyph store this glyph as zero bytes.
                if (segType[0] >= 50)
                {
                    gOut[0].setFlags(1);
                }
            }
        }
        else
        {
            // An empty glyph still gets a slot with a zero-length byte array, so cacheKey can
            // build a key for it.
            gOut[0] = new GlyphData();
            gOut[0].setMode(new GlyphData.Slot(getTableRecord(), new GlyphId(glyphId), new byte[0]));

            GlyphPath shape = GlyphPath.createEmpty();
            gOut[0].setSource(shape);
        }

        // topSideBearing is never read from any table, so it is always 0 here.
        gOut[0].setLeftSideBearing(leftSideBearing);
        gOut[0].setTopSideBearing(topSideBearing);
        gOut[0].setAdvanceWidth(advaneWidth);
        gOut[0].setTop(glyphTop);
        gOut[0].setBounds(bounds);
    }

    /**
     * Reads the contour end indices, skips the instructions, expands the flags and then the x and
     * y deltas into absolute coordinates. It finally keeps a raw copy of the whole record for
     * re-encoding.
     */
    private void readSimpleGlyph(BigEndianGlyphReader b, int glyphId, GlyphData g, long curOffset, short numberOfContours)
    {
        // A simple glyph with zero contours has no points, so an empty path is enough and nothing
        // further is read.
        if (numberOfContours == 0)
        {
            g.setSource(GlyphPath.createEmpty());
            return;
        }

        GlyphPath shape = GlyphPath.create();
        g.setSource(shape);

        shape.numPoints = numberOfContours;
        long instrbpoffset = 0;

        shape.contourEnds = new int[numberOfContours];
        for (int i = 0; i < numberOfContours; i++)
        {
            shape.contourEnds[i] = b.readUnsignedShort();
        }

        // The instruction bytes are read only to advance the reader. They still end up in the raw
        // copy taken at the end of this method.
        int instLength = b.readUnsignedShort();
        byte[] instr = new byte[(instLength & 0xffff)];

        for (int i = 0; i < (instLength & 0xffff); i++)
        {
            instr[i] = b.readRawByte();
        }

        // The point count is the largest contour end index plus one. For example, ends 3 and 9
        // give 10 points.
        shape.numFlags = 0;
        for (int i : shape.contourEnds)
        {
            if (shape.numFlags < (i & 0xffff))
                shape.numFlags = i & 0xffff;
        }
        shape.numFlags += 1;

        shape.startFlags = new boolean[shape.numFlags];
        shape.endFlags = new boolean[shape.numFlags];
        shape.onCurveFlags = new byte[shape.numFlags];
        // Bit 3 means the next byte is a repeat count for this flag. The inner loop also stops at
        // numFlags, so a count of 2 on flag 0x09 fills points i, i+1 and i+2 but never runs past
        // the array.
        for (int i = 0; i < shape.numFlags; i++)
        {
            byte flag = b.readRawByte();
            shape.onCurveFlags[i] = flag;

            if ((shape.onCurveFlags[i] & 0xff & 8) != 0)
            {
                int repeat = b.readRawByte() & 0xff;
                for (int reps = 0; reps < repeat && i + 1 < shape.numFlags; reps++)
                {
                    i++;
                    shape.onCurveFlags[i] = flag;
                }
            }
        }

        short pos = 0;
        short[] ptsX = new short[shape.numFlags];
        shape.xs = new double[shape.numFlags];
        // Bit 1 selects a one-byte delta whose sign comes from bit 4. Without bit 1, a set bit 4
        // means the delta is 0 (same x), and a clear bit 4 means an int16 delta is read.
        for (int i = 0; i < shape.numFlags; i++)
        {
            if ((shape.onCurveFlags[i] & 0xff & 2) != 0)
            {
                if ((shape.onCurveFlags[i] & 0xff & 0x10) != 0)
                {
                    pos = (short)(b.readRawByte() & 0xff);
                }
                else
                {
                    pos = (short)-(b.readRawByte() & 0xff);
                }
            }
            else if ((shape.onCurveFlags[i] & 0xff & 0x10) != 0)
            {
                pos = 0;
            }
            else
            {
                pos = b.readInt16();
            }

            ptsX[i] = pos;

            // Deltas are summed into absolute positions. For example, deltas 10, -3 and 0 give xs
            // 10, 7 and 7.
            if (i == 0)
                shape.xs[i] = pos;
            else
                shape.xs[i] = pos + shape.xs[i - 1];
        }

        pos = 0;
        short[] ptsY = new short[shape.numFlags];
        shape.ys = new double[shape.numFlags];
        // Y deltas follow all the x deltas and use bits 2 and 5 in the same way as bits 1 and 4
        // for x.
        for (int i = 0; i < shape.numFlags; i++)
        {
            if ((shape.onCurveFlags[i] & 0xff & 4) != 0)
            {
                if ((shape.onCurveFlags[i] & 0xff & 0x20) != 0)
                {
                    pos = (short)(b.readRawByte() & 0xff);
                }
                else
                {
                    pos = (short)-(b.readRawByte() & 0xff);
                }
            }
            else if ((shape.onCurveFlags[i] & 0xff & 0x20) != 0)
            {
                pos = 0;
            }
            else
            {
                pos = b.readInt16();
            }

            ptsY[i] = pos;

            if (i == 0)
                shape.ys[i] = pos;
            else
                shape.ys[i] = pos + shape.ys[i - 1];
        }

        // The reader position now sits just past the last y delta, which is the end of the record
        // data used.
        instrbpoffset = b.getPosition() & 0xffffffffL;

        b.seek((getLength() & 0xffffffffL) + (curOffset & 0xffffffffL) & 0xffffffffL);
        // Copies the record from its start to that end position. For example, a base of 1000,
        // curOffset 200 and an end of 1250 give 50 bytes, which cacheGlyph can emit unchanged.
        byte[] bytes = b.readBytes((int)((instrbpoffset & 0xffffffffL) - ((getLength() & 0xffffffffL) + (curOffset & 0xffffffffL) & 0xffffffffL)));
        g.setMode(new GlyphData.Slot(getTableRecord(), new GlyphId(glyphId), bytes));
    }

    /**
     * Only glyphs with a slot have a key, so glyphs without one always report false.
     */
    public final boolean isCached(GlyphData glyph)
    {
        if (glyph.getMode() != GlyphData.Slot.NONE)
        {
            String key = cacheKey(glyph);
            return indexByKey.containsKey(key);
        }

        return false;
    }

    /**
     * Expects the glyph's key to be present already, so callers should check isCached first.
     */
    public final int getCacheIndex(GlyphData glyph)
    {
        String key = cacheKey(glyph);
        return indexByKey.get_Item(key);
    }

    /**
     * Reads each component's flags, glyph index, offsets and transform, then parses the child
     * glyph and wraps it in a ByteTransform. It then runs the optional instructions and attaches a
     * slot whose bytes are null.
     */
    private void readCompositeGlyph(BigEndianGlyphReader b, int glyphId, int[] segType, CompositeShape comp)
    {
        // The counter is shared across the whole recursion because the same array is passed down
        // through parseGlyph. It therefore counts every composite record reached from the top
        // glyph.
        segType[0]++;
        int flags;
        do
        {
            flags = b.readUnsignedShort();

            int glyphIndex = b.readUnsignedShort();
            AffineMatrix2 transform = new AffineMatrix2();

            short arg1;
            short arg2;

            // Bit 0 selects int16 arguments, and otherwise they are read as signed bytes.
            if ((flags & 0xffff & 1) != 0)
            {                    // If this is set, arguments are 2 x int16
                arg1 = b.readInt16();
                arg2 = b.readInt16();
            }
            else
            {
                // Arguments are signed bytes
                arg1 = b.readInt8();
                arg2 = b.readInt8();
            }

            // At most one of bits 3, 6 and 7 is honored, checked in that order. Any matrix entry
            // not set here keeps whatever AffineMatrix2 starts with.
            if ((flags & 0xffff & 8) != 0)
            {
                // One scale for both components
                transform.setM11(b.readF2Dot14());
                transform.setM22(transform.getM11());
            }
            else if ((flags & 0xffff & 0x40) != 0)
            {
                // Scale x and y independently
                transform.setM11(b.readF2Dot14());
                transform.setM22(b.readF2Dot14());
            }
            else if ((flags & 0xffff & 0x80) != 0)
            {
                // 2 x 2 transform
                transform.setM11(b.readF2Dot14());
                transform.setM12(b.readF2Dot14());
                transform.setM21(b.readF2Dot14());
                transform.setM22(b.readF2Dot14());
            }

            // Compute the x and y scale factors of the component matrix
            transform.setDx(MathHelper.hypot(
                    MathHelper.sign(transform.getM11()),
                    MathHelper.sign(transform.getM12())));

            transform.setDy(MathHelper.hypot(
                    MathHelper.sign(transform.getM21()),
                    MathHelper.sign(transform.getM22())));

            // Each scale is the hypotenuse of the signs of a matrix row and is doubled when this
            // sign test holds. For example, M11 = 1 and M12 = M21 = 0 give Dx = hypot(1, 0) = 1,
            // and sign(1 - 0) > 0 leaves it undoubled.
            if (MathHelper.sign(MathHelper.sign(transform.getM11()) - MathHelper.sign(transform.getM21())) <= 0.0)
                transform.setDx(2.0 * transform.getDx());

            if (MathHelper.sign(MathHelper.sign(transform.getM22()) - MathHelper.sign(transform.getM12())) <= 0.0)
                transform.setDy(2.0 * transform.getDy());


            // With bit 1 set, the arguments are offsets scaled by those factors. For example, Dx 1
            // and arg1 120 give a translation of 120.
            if ((flags & 0xffff & 2) != 0)
            {
                // Arguments are x and y offsets
                transform.setDx(transform.getDx() * arg1);
                transform.setDy(transform.getDy() * arg2);
            }

            // Parsing a child from the shared reader moves its position, so the position after
            // this component is saved and restored before the next flags are read.
            long pos = b.getPosition();

            // Once 50 composite records have been reached, no more components or instructions are
            // read, which bounds deep or cyclic nesting.
            if (segType[0] >= 50)
                break;

            // A component that names its own glyph is skipped rather than parsed, which would
            // otherwise recurse on the same record.
            if (glyphId != (glyphIndex & 0xffff))
            {

                GlyphData g = null;
                // Per-glyph streams need a fresh reader for the child. A glyph with no stream
                // leaves g null, and nothing is added for it.
                if (ObjectCasts.isInstanceOf(getTableRecord(), CachedLookupSubtable.class))
                {
                    FormatContext childStream = ((CachedLookupSubtable)getTableRecord()).getStreamAt(glyphIndex & 0xffff);

                    if (childStream != null)
                    {
                        BigEndianGlyphReader br = new BigEndianGlyphReader(childStream);
                        GlyphData[] gOut = new GlyphData[] { g };
                        parseGlyph(br, glyphIndex & 0xffff, gOut, segType);
                        g = gOut[0];
                    }
                }
                else
                {
                    // With loca addressing, the child is read from the same reader at its own
                    // offset, and the seek below returns to this component list.
                    GlyphData[] gOut = new GlyphData[] { g };
                    parseGlyph(b, glyphIndex & 0xffff, gOut, segType);
                    g = gOut[0];
                }

                if (g != null)
                    comp.getItems().addComponent(new ByteTransform(g, transform));
            }
            // return position
            b.seek(pos);
        }
        while ((flags & 0xffff & 0x20) != 0);

        // Bit 8 on the last component means an int16 instruction length and that many bytes follow
        // the component list.
        if ((flags & 0xffff & 0x100) != 0)
        {
            int instrbp = b.readInt16();
            byte[] instr = new byte[instrbp];
            for (int i = 0; i < instr.length; i++)
            {
                instr[i] = b.readRawByte();
            }

            ((GlyphPath)comp.getShape()).segmentKinds = instr;

            try
            {
                // Hinting runs only when the table options enable it. The prep program runs first
                // so that its graphics state, now holding this glyph, is handed to the glyph's own
                // instructions.
                if (getTableRecord().getOptions().isEnabled())
                {
                    TrueTypeInterpreter fpgm = new TrueTypeInterpreter(getSource().getPrep().getData(), getSource().getPrep().getTableRecord());
                    fpgm.execute();

                    fpgm.graphicsState.setGlyph(comp);

                    TrueTypeInterpreter glyphRunner = new TrueTypeInterpreter(comp, getTableRecord(), fpgm.graphicsState);
                    glyphRunner.execute();
                }
            }
            catch (RuntimeException ex)
            {
                // Only mode 1 logs the failure, any other mode rethrows it
                switch (PlatformInfo.getInstance().getMode())
                {
                    case 1:
                        Diagnostics.getInstance().getContext().getLogger().log(ex);
                        break;
                    default:
                        throw ex;
                }
            }
        }

        // Composite slots carry null bytes, because cacheGlyph rebuilds composite records from
        // their components instead of copying raw data.
        comp.setMode(new GlyphData.Slot(getTableRecord(), new GlyphId(glyphId), null));
    }

    /**
     * bits and isAdded are one-element out parameters. On a cache hit, the stored bytes are
     * returned and isAdded is false. Otherwise, new bytes are encoded, appended to glyphData and
     * indexed by key, unless the key is null.
     */
    public final void cacheGlyph(GlyphData glyph, byte[][] bits, boolean[] isAdded)
    {
        String key = cacheKey(glyph);
        if (key != null && indexByKey.containsKey(key))
        {
            int index = indexByKey.get_Item(key);
            bits[0] = glyphData.get_Item(index & 0xffff);
            isAdded[0] = false;
        }
        else
        {
            // Glyphs marked with flag 1, which are failed or too deeply nested, are stored as
            // zero-length entries so that their key still maps to a position.
            if (glyph.getFlags() == 1)
            {
                bits[0] = new byte[0];
                glyphData.addItem(bits[0]);
                isAdded[0] = true;
                if (key != null)
                    indexByKey.set_Item(key, ((glyphData.size() - 1) & 0xffff));
                return;
            }

            List<Contour> contours = new List<Contour>();
            Contour currentContour = null;

            int x = 0, y = 0;

            CompositeShape cs = ObjectCasts.castTo(glyph, CompositeShape.class);
            // A simple glyph whose slot belongs to the next table record reuses the raw bytes
            // captured by readSimpleGlyph. The writer's stream is discarded, and only bits[0] is
            // kept.
            if (cs == null && getTableRecord().getNext() != null && glyph.getMode() != GlyphData.Slot.NONE
                && getTableRecord().getNext() == glyph.getMode().getOwner())
            {
                MemoryStream ms = new MemoryStream();
                try
                {
                    BigEndianWriter bw = new BigEndianWriter(ms);
                    try
                    {
                        bits[0] = glyph.getMode().getBytes();
                        bw.writeBytes(bits[0]);
                    }
                    finally
                    {
                        if (bw != null)
                            bw.dispose();
                    }
                }
                finally
                {
                    if (ms != null)
                        ms.dispose();
                }
            }
            else if (cs != null && cs.getItems().size() > 0)
            {
                MemoryStream ms = new MemoryStream();
                try
                {
                    BigEndianWriter bw = new BigEndianWriter(ms);
                    try
                    {
                        // A contour count of -1 marks the record as composite. The bounds are
                        // written in the same order that parseGlyph reads them.
                        bw.writeInt16((short)-1);
                        bw.writeInt16(ObjectCasts.toShort(glyph.getBounds().getLeft(), 14));
                        bw.writeInt16(ObjectCasts.toShort(glyph.getBounds().getTop(), 14));
                        bw.writeInt16(ObjectCasts.toShort(glyph.getBounds().getRight(), 14));
                        bw.writeInt16(ObjectCasts.toShort(glyph.getBounds().getBottom(), 14));

                        // Fill the composite glyph data
                        for (int i = 0; i < cs.getItems().size(); i++)
                        {
                            ByteTransform t = cs.getItems().getComponent(i);

                            // Every component is written with int16 arguments (0x0001), as x/y
                            // offsets (0x0002) and with a full 2x2 matrix (0x0080). 0x0020 is
                            // added to all but the last component, so a reader stops after it.
                            int flag = 0;
                            flag |= 0x0001;
                            flag |= 0x0080;
                            flag |= 0x0002;
                            if (i < cs.getItems().size() - 1)
                            {
                                flag |= 0x0020;
                            }

                            bw.writeUInt16(flag);

                            // The child index comes from indexByKey, so each component glyph must
                            // already have been cached, or this lookup has no entry.
                            String id = cacheKey(cs.getItems().getComponent(i).getGlyph());
                            bw.writeUInt16(indexByKey.get_Item(id));

                            int ax = ObjectCasts.toInt32(t.getMatrix().getDx(), 14);
                            int ay = ObjectCasts.toInt32(t.getMatrix().getDy(), 14);

                            bw.writeInt16((short)ax);
                            bw.writeInt16((short)ay);

                            bw.writeF2Dot14(t.getMatrix().getM11());
                            bw.writeF2Dot14(t.getMatrix().getM12());
                            bw.writeF2Dot14(t.getMatrix().getM21());
                            bw.writeF2Dot14(t.getMatrix().getM22());
                        }
                    }
                    finally
                    {
                        if (bw != null)
                            bw.dispose();
                    }

                    ms.close();
                    bits[0] = ms.toArray();
                }
                finally
                {
                    if (ms != null)
                        ms.dispose();
                }
            }
            else
            {
                // Walks the outline segments, starting a new contour after each ClosePath and at
                // the first point. Each point is stored as a delta from the previous point across
                // all contours.
                for (Transformable i : (Iterable<Transformable>) glyph.getSegments().getItems())
                {
                    Transformable p = i;
                    if (ObjectCasts.isInstanceOf(i, ClosePath.class))
                    {
                        currentContour = null;
                        continue;
                    }

                    if (currentContour == null)
                    {
                        currentContour = new Contour();
                        contours.addItem(currentContour);
                    }

                    // Vector2D and DoublePoint segments each add one on-curve point, flagged 1.
                    Vector2D v2d = ObjectCasts.castTo(p, Vector2D.class);
                    if (v2d != null)
                    {
                        int[] prevX = { x };
                        int[] prevY = { y };
                        addContourPoint(
                            currentContour,
                            ObjectCasts.toInt32(v2d.getX(), 14),
                            ObjectCasts.toInt32(v2d.getY(), 14),
                            (byte) 1,
                            prevX,
                            prevY);
                        x = prevX[0];
                        y = prevY[0];
                        continue;
                    }

                    DoublePoint dp = ObjectCasts.castTo(p, DoublePoint.class);
                    if (dp != null)
                    {
                        int[] prevX = { x };
                        int[] prevY = { y };
                        addContourPoint(
                            currentContour,
                            ObjectCasts.toInt32(dp.getCoordX(), 14),
                            ObjectCasts.toInt32(dp.getCoordY(), 14),
                            (byte) 1,
                            prevX,
                            prevY);
                        x = prevX[0];
                        y = prevY[0];
                        continue;
                    }


                    AffineMatrix m = ObjectCasts.castTo(p, AffineMatrix.class);
                    if (m != null)
                    {
                        double cubicN1X = x;
                        double cubicN1Y = y;

                        // Each control point is three quarters of a matrix coordinate pair plus
                        // one quarter of the neighbouring node. For example, a previous x of 0 and
                        // getScaleX() 100 give a first control x of 75.
                        double cubicCP0X = ((m.getScaleX() * 3.0) + cubicN1X) / 4.0;
                        double cubicCP0Y = ((m.getShearY() * 3.0) + cubicN1Y) / 4.0;

                        double cubicCP1X = ((m.getShearX() * 3.0) + m.getTranslateX()) / 4.0;
                        double cubicCP1Y = ((m.getScaleY() * 3.0) + m.getTranslateY()) / 4.0;

                        double cubicN2X = m.getTranslateX();
                        double cubicN2Y = m.getTranslateY();

                        int[] prevX = { x };
                        int[] prevY = { y };

                        // Raise Quads to Cubics
                        addContourPoint(
                            currentContour,
                            ObjectCasts.toInt32(cubicCP0X, 14),
                            ObjectCasts.toInt32(cubicCP0Y, 14),
                            (byte) 0, prevX, prevY);

                        // Points added here are off-curve, flagged 0, and only the end node added
                        // next is on-curve.
                        addContourPoint(
                            currentContour,
                            ObjectCasts.toInt32(cubicCP1X, 14),
                            ObjectCasts.toInt32(cubicCP1Y, 14),
                            (byte) 0,
                            prevX,
                            prevY);

                        addContourPoint(
                            currentContour,
                            ObjectCasts.toInt32(cubicN2X, 14),
                            ObjectCasts.toInt32(cubicN2Y, 14),
                            (byte) 1,
                            prevX,
                            prevY);

                        x = prevX[0];
                        y = prevY[0];
                    }
                }

                MemoryStream ms = new MemoryStream();
                try
                {
                    BigEndianWriter bw = new BigEndianWriter(ms);
                    try
                    {
                        // With no contours, nothing is written, so the cached entry has zero
                        // bytes.
                        if (contours.size() > 0)
                        {
                            bw.writeInt16((short)contours.size());
                            bw.writeInt16(ObjectCasts.toShort(glyph.getBounds().getLeft(), 14));
                            bw.writeInt16(ObjectCasts.toShort(glyph.getBounds().getTop(), 14));
                            bw.writeInt16(ObjectCasts.toShort(glyph.getBounds().getRight(), 14));
                            bw.writeInt16(ObjectCasts.toShort(glyph.getBounds().getBottom(), 14));

                            // End indices are cumulative point counts minus one. For example,
                            // contours of 4 and 3 points give 3 and 6.
                            int l = 0;
                            Iterator iterator = contours.iterator();
                            try
                            {
                                while (iterator.hasNext())
                                {
                                    l += ((Contour) iterator.next()).size();
                                    bw.writeUInt16(((l - 1) & 0xffff));
                                }
                            }
                            finally
                            {
                                if (ObjectCasts.canCastTo(iterator, IDisposable.class))
                                    ((IDisposable) iterator).dispose();
                            }

                            // The instruction length is written as 0, so no hinting bytes follow.
                            bw.writeUInt16(0);

                            // One flag byte is written per point with no repeat runs. Since bits
                            // 1, 2, 4 and 5 are clear, every delta that follows must be a full
                            // int16, as the next two loops write.
                            Iterator flagIterator = contours.iterator();
                            try
                            {
                                while (flagIterator.hasNext())
                                {
                                    Contour c = (Contour) flagIterator.next();
                                    for (int j = 0; j < c.size(); j++)
                                    {
                                        bw.writeRawByte(c.getPoint(j).copy().flags);
                                    }
                                }
                            }
                            finally
                            {
                                if (ObjectCasts.canCastTo(flagIterator, IDisposable.class))
                                    ((IDisposable) flagIterator).dispose();
                            }

                            Iterator xIterator = contours.iterator();
                            try
                            {
                                while (xIterator.hasNext())
                                {
                                    Contour c = (Contour) xIterator.next();
                                    for (int j = 0; j < c.size(); j++)
                                    {
                                        bw.writeInt16((short)c.getPoint(j).copy().deltaX);
                                    }
                                }
                            }
                            finally
                            {
                                if (ObjectCasts.canCastTo(xIterator, IDisposable.class))
                                    ((IDisposable) xIterator).dispose();
                            }

                            Iterator yIterator = contours.iterator();
                            try
                            {
                                while (yIterator.hasNext())
                                {
                                    Contour c = (Contour) yIterator.next();
                                    for (int j = 0; j < c.size(); j++)
                                    {
                                        bw.writeInt16((short)c.getPoint(j).copy().deltaY);
                                    }
                                }
                            }
                            finally
                            {
                                if (ObjectCasts.canCastTo(yIterator, IDisposable.class))
                                    ((IDisposable) yIterator).dispose();
                            }
                        }
                    }
                    finally
                    {
                        if (bw != null)
                            bw.dispose();
                    }

                    ms.close();
                    bits[0] = ms.toArray();
                }
                finally
                {
                    if (ms != null)
                        ms.dispose();
                }
            }

            // The new entry's position in glyphData becomes the index stored under its key and
            // later written as a component id.
            glyphData.addItem(bits[0]);
            isAdded[0] = true;
            if (key != null)
                indexByKey.set_Item(key, ((glyphData.size() - 1) & 0xffff));
        }
    }


    /**
     * Joins the slot owner's hash code and the glyph id. For example, hash 12345 and glyph 7 give
     * "12345-7". Glyphs without a slot get null, which cacheGlyph treats as uncached and leaves
     * out of indexByKey.
     */
    private static String cacheKey(GlyphData glyph)
    {
        if (glyph.getMode() != GlyphData.Slot.NONE)
        {
            int tableHideHashCode = glyph.getMode().getOwner().hashCode();
            int glyphIndex = ((GlyphId)glyph.getMode().getId()).getValue();
            return StringHelper.format("{0}-{1}", new Object[] { tableHideHashCode, glyphIndex });
        }

        return null;
    }

    /**
     * Stores the point relative to the previous one and then makes it the new previous point. For
     * example, a previous point (10, 20) and a new point (15, 18) give deltas 5 and -2.
     */
    private static void addContourPoint(Contour contour, int x, int y, byte flag, int[] prevX, int[] prevY)
    {
        PointDelta d = new PointDelta();
        d.flags = ((byte)((d.flags & 0xff) | (flag & 0xff)));
        d.deltaX = x - prevX[0];
        d.deltaY = y - prevY[0];
        contour.add(d.copy());
        prevX[0] = x;
        prevY[0] = y;
    }

    /**
     * Holds one contour's points in insertion order. add stores a copy, so later changes to the
     * caller's object do not reach it.
     */
    private static class Contour
    {
        private List<PointDelta> points = new List<PointDelta>();

        public Contour()
        {
        }

        public final void add(PointDelta point)
        {
            points.addItem(point.copy());
        }

        public final int size()
        {
            return points.size();
        }

        public final PointDelta getPoint(int index)
        {
            return points.get_Item(index);
        }
    }

    /**
     * One encoded point: its flag byte and its x and y deltas from the previous point. Copies
     * duplicate all three fields, and equals compares them.
     */
    private static class PointDelta extends ObservableBase
    {
        public byte flags;
        public int deltaX;
        public int deltaY;

        public PointDelta() {
        }

        public void copyTo(PointDelta d)
        {
            d.flags = this.flags;
            d.deltaX = this.deltaX;
            d.deltaY = this.deltaY;
        }


        public PointDelta copy()
        {
            PointDelta d = new PointDelta();
            copyTo(d);
            return d;
        }

        @Override
        public Object clone()
        {
            return copy();
        }

        private boolean equalsPoint(PointDelta p)
        {
            return (p.flags == this.flags) && (p.deltaX == this.deltaX) && (p.deltaY == this.deltaY);
        }

        @Override
        public boolean equals(Object obj)
        {
            // Null never matches, and the same instance always does. Any other PointDelta matches
            // when its flags and both deltas are equal.
            if (ObjectUtils.isSameReference(null, obj))
            {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj))
            {
                return true;
            }

            if (!(obj instanceof PointDelta))
                return false;

            return equalsPoint((PointDelta)obj);
        }

        @Override
        public Object Clone()
        {
            return copy();
        }

        @Override
        public void CloneTo(Object o)
        {
            copyTo((PointDelta) o);
        }
    }

    /**
     * Encoded glyph records in the order cacheGlyph added them, and the order readTable
     * concatenates them.
     */
    private List<byte[]> glyphData = new List<byte[]>();
    /**
     * Maps cacheKey strings to positions in glyphData. Values are masked to 16 bits as they are
     * stored.
     */
    private Dictionary<String, Integer> indexByKey = new Dictionary<String, Integer>();

    /**
     * If this object does not own its source, the base class supplies the table. Otherwise, the
     * cached records are written back to back and writeTable fills the out arrays from the stream.
     */
    @Override
    public void readTable(byte[][] bytes, long[] offset, long[] length)
    {
        if (!isOwnsSource())
        {
            super.readTable(bytes, offset, length);
        }
        else
        {
            MemoryStream ms = new MemoryStream();
            try
            {
                BigEndianWriter writer = new BigEndianWriter(ms, true);
                try
                {
                    Iterator iterator = glyphData.iterator();
                    try
                    {
                        while (iterator.hasNext())
                            writer.writeBytes((byte[]) iterator.next());
                    }
                    finally
                    {
                        if (ObjectCasts.canCastTo(iterator, IDisposable.class))
                            ((IDisposable) iterator).dispose();
                    }
                    writeTable(writer, ms, bytes, offset, length);
                }
                finally
                {
                    if (writer != null)
                        writer.dispose();
                }

            }
            finally
            {
                if (ms != null)
                    ms.dispose();
            }

        }
    }
}
