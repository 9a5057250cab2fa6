/*
 * Rebuilds a glyph table and its offset table (locaTable) from three packed streams: glyph
 * records, push values and instruction bytes. loadGlyphs calls readGlyphRecords, which decodes
 * each glyph as simple or composite, requires all three streams to be consumed exactly and rewinds
 * them; it then sums padded glyph sizes to choose short or long offsets. buildGlyphData serialises
 * the glyphs with packGlyphs, writes offsets with buildLocaTable and folds bounds, instruction
 * sizes, component counts and horizontal metrics into one GlyphData. Instructions are rebuilt by
 * turning decoded push values back into push instructions ahead of the glyph's own instruction
 * bytes.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;

public class GlyphTableReader {
    /**
     * Result of loadGlyphs: the serialised tables plus the maxima and minima gathered over all
     * glyphs.
     */
    public static class GlyphData {
        public byte[] glyphTable;
        public byte[] locaTable;
        public boolean useLongLoca;
        public short xMin;
        public short yMin;
        public short xMax;
        public short yMax;
        public int maxInstructions;
        public int maxComponents;
        public short minLsb;
        public short minRsb;
        public int advanceWidth;
        public short maxAdvance;
    }

    /**
     * The three streams are read in step; each glyph takes its bytes from each stream in order, so
     * glyphs must be decoded first to last.
     */
    private byte[] glyphBytes;
    private byte[] pushBytes;
    private byte[] instructionBytes;
    private ByteReader glyphReader;
    private ByteReader pushReader;
    private ByteReader instructionReader;

    public GlyphTableReader(byte[] glyphBytes, byte[] pushBytes, byte[] instructionBytes) {
        this.glyphBytes = glyphBytes;
        this.pushBytes = pushBytes;
        this.instructionBytes = instructionBytes;
        this.glyphReader = new ByteReader(glyphBytes);
        this.pushReader = new ByteReader(pushBytes);
        this.instructionReader = new ByteReader(instructionBytes);
    }

    /**
     * glyphCount must equal the number of records in the glyph stream; if it is too small, bytes
     * are left over and the exact-consumption check throws.
     */
    public final GlyphTableReader.GlyphData loadGlyphs(int glyphCount, HorizontalMetricsTable metrics) {
        GlyphTableReader.GlyphBase[] glyphs = this.readGlyphRecords(glyphCount);
        long offset = 0L;
        boolean useLongLoca = false;

        for(int i = 0; i < glyphCount; ++i) {
            // Each size is rounded up to a multiple of 4, as packGlyphs pads it, so a 13-byte
            // glyph adds 16. Once the running total reaches 131072, half of it exceeds 65535 and
            // long offsets are chosen.
            offset = offset + (glyphs[i].size() + 4 - 1 & ~3 & 0xffffffffL) & 0xffffffffL;
            // Short loca entries hold half the offset in 16 bits
            if(offset / 2L > 65535L) {
                useLongLoca = true;
                break;
            }
        }
        return this.buildGlyphData(glyphs, useLongLoca, metrics);
    }

    private GlyphTableReader.GlyphData buildGlyphData(GlyphTableReader.GlyphBase[] glyphs, boolean useLongLoca, HorizontalMetricsTable metrics) {
        // Glyph 0 seeds every maximum and minimum, so the array must hold at least one glyph.
        GlyphBase firstGlyph = glyphs[0];
        GlyphTableReader.GlyphData data = new GlyphTableReader.GlyphData();
        data.glyphTable = GlyphTableReader.packGlyphs(glyphs);
        data.useLongLoca = useLongLoca;
        data.locaTable = buildLocaTable(useLongLoca, glyphs);
        data.xMax = firstGlyph.xMax;
        data.yMax = firstGlyph.yMax;
        data.xMin = firstGlyph.xMin;
        data.yMin = firstGlyph.yMin;
        data.maxInstructions = firstGlyph.instructions.length & 0xffff;
        // When ut.w9 returns a CompositeGlyph for glyph 0, its component count seeds
        // maxComponents; otherwise it starts at 0.
        GlyphTableReader.CompositeGlyph ccg = com.belvovio.parser.internal.c.a.s.internal.fv.ut.w9(firstGlyph, GlyphTableReader.CompositeGlyph.class);
        if (ccg != null) {
            data.maxComponents = ccg.componentCount;
        }

        short minLsb = metrics.getLeftSideBearing(0);
        int maxAdvance = metrics.getAdvanceWidth(0);
        // The right bearing is advance minus left bearing minus width, and maxAdvance receives
        // left bearing plus width; for advance 600, left bearing 50, xMin 40 and xMax 540, the
        // width is 500, the right bearing 50 and the extent 550.
        short minRsb = (short)((maxAdvance & 0xffff) - minLsb - (firstGlyph.xMax - firstGlyph.xMin));
        short maxExtent = (short)(minLsb + (firstGlyph.xMax - firstGlyph.xMin));
        data.minLsb = minLsb;
        data.advanceWidth = maxAdvance;
        data.minRsb = minRsb;
        data.maxAdvance = maxExtent;

        // The remaining glyphs widen the box and raise or lower each summary value. An empty
        // simple glyph keeps xMin at Short.MAX_VALUE and xMax at Short.MIN_VALUE, so it never
        // widens the box.
        for(int i = 1; i < glyphs.length; ++i) {
            GlyphTableReader.GlyphBase glyph = glyphs[i];
            if (glyph.xMax > data.xMax) {
                data.xMax = glyph.xMax;
            }

            if (glyph.yMax > data.yMax) {
                data.yMax = glyph.yMax;
            }

            if (glyph.xMin < data.xMin) {
                data.xMin = glyph.xMin;
            }

            if (glyph.yMin < data.yMin) {
                data.yMin = glyph.yMin;
            }

            if ((data.maxInstructions & 0xffff) < glyph.instructions.length) {
                data.maxInstructions = glyph.instructions.length & 0xffff;
            }

            if(com.belvovio.parser.internal.c.a.s.internal.fv.ut.ky(glyph, GlyphTableReader.CompositeGlyph.class)) {
                // This keeps the largest component count of any composite glyph.
                if(((GlyphTableReader.CompositeGlyph)glyph).componentCount > data.maxComponents) {
                    data.maxComponents = ((GlyphTableReader.CompositeGlyph)glyph).componentCount;
                }
            }

            short newMinLsb = metrics.getLeftSideBearing(i);
            int advance = metrics.getAdvanceWidth(i);
            short newMinRsb = (short)((advance & 0xffff) - newMinLsb - (glyph.xMax - glyph.xMin));
            short newMaxExtent = (short)(newMinLsb + (glyph.xMax - glyph.xMin));
            if (newMinLsb < data.minLsb) {
                data.minLsb = newMinLsb;
            }

            if (newMinRsb < data.minRsb) {
                data.minRsb = newMinRsb;
            }

            // Advance widths are compared as unsigned 16-bit values.
            if ((advance & 0xffff) > (data.advanceWidth & 0xffff)) {
                data.advanceWidth = advance;
            }

            if (newMaxExtent > data.maxAdvance) {
                data.maxAdvance = newMaxExtent;
            }
        }

        return data;
    }

    private static byte[] packGlyphs(GlyphTableReader.GlyphBase[] glyphs) {
        int length = 0;

        // Each glyph is padded to a 4-byte boundary
        for(GlyphTableReader.GlyphBase glyph : glyphs) {
            // Rounding up uses (size + 3) & ~3, so 13 becomes 16 and 16 stays 16.
            length += glyph.size() + 4 - 1 & ~3;
        }

        byte[] glyphTable = new byte[length];
        BigEndianWriter w = new BigEndianWriter(glyphTable);

        for(GlyphTableReader.GlyphBase glyph : glyphs) {
            glyph.write(w);
            // The skipped bytes keep the zeros of the new array as padding; skipping them makes
            // each glyph start at the offset buildLocaTable records for it.
            int align = (glyph.size() + 4 - 1 & ~3) - glyph.size();
            w.setPosition(w.getPosition() + align);
        }

        return glyphTable;
    }

    private static byte[] buildLocaTable(boolean useLongLoca, GlyphTableReader.GlyphBase[] glyphs) {
        // There is one entry more than there are glyphs: entry i is where glyph i starts, and the
        // last entry is the total length. Short entries store the offset halved, which loses
        // nothing because every padded offset is a multiple of 4.
        byte[] locaTable = new byte[(glyphs.length + 1) * (useLongLoca ? 4 : 2)];
        BigEndianWriter w = new BigEndianWriter(locaTable);
        long offset = 0L;

        for(int i = 0; i <= glyphs.length; ++i) {
            if(useLongLoca) {
                w.writeUInt32(offset);
            }
            else {
                w.writeUInt16((int)(offset / 2L & 0xffffL));
            }

            if(i < glyphs.length) {
                offset = offset + (glyphs[i].size() + 4 - 1 & ~3 & 0xffffffffL) & 0xffffffffL;
            }
        }

        return locaTable;
    }

    /**
     * Each record starts with a signed contour count, and a negative count marks a composite
     * glyph.
     */
    private GlyphTableReader.GlyphBase[] readGlyphRecords(int count) {
        GlyphTableReader.GlyphBase[] glyphs = new GlyphTableReader.GlyphBase[count];

        short contours;
        for(int i = 0; i < count; ++i) {
            contours = this.glyphReader.readInt16();
            if(contours < 0) {
                glyphs[i] = this.readCompositeGlyph();
            }
            else {
                glyphs[i] = this.readSimpleGlyph(contours);
            }
        }

        // Every stream must end exactly where the last glyph stopped reading; leftover bytes throw
        // InvalidOperationException.
        if(this.glyphReader.getPosition() != this.glyphReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph data array");
        }
        else if(this.pushReader.getPosition() != this.pushReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph push data array");
        }
        else if(this.instructionReader.getPosition() != this.instructionReader.getLength()) {
            throw new InvalidOperationException("Invalid length of glyph instructions array");
        }
        else {
            // Positions are reset to 0 so that the streams start from the beginning again.
            this.glyphReader.setPosition(0);
            this.pushReader.setPosition(0);
            this.instructionReader.setPosition(0);
            return glyphs;
        }
    }

    /**
     * Reads the box, walks the component records only to find where they end, and copies those
     * bytes verbatim into glyphData; componentCount counts the records.
     */
    private GlyphTableReader.CompositeGlyph readCompositeGlyph() {
        GlyphTableReader.CompositeGlyph glyph = new GlyphTableReader.CompositeGlyph();
        glyph.xMin = this.glyphReader.readInt16();
        glyph.yMin = this.glyphReader.readInt16();
        glyph.xMax = this.glyphReader.readInt16();
        glyph.yMax = this.glyphReader.readInt16();
        int start = this.glyphReader.getPosition();
        boolean hasInstructions = false;

        do {
            ++glyph.componentCount;
            int flags = this.glyphReader.readUInt16();
            hasInstructions |= (flags & 256) == 256;
            // After the 2 flag bytes, 2 bytes are skipped, then 4 more when bit 1 is set, or 2
            // otherwise.
            this.glyphReader.setPosition(this.glyphReader.getPosition() + 2);
            if((flags & 1) == 1) {
                this.glyphReader.setPosition(this.glyphReader.getPosition() + 4);
            }
            else {
                this.glyphReader.setPosition(this.glyphReader.getPosition() + 2);
            }

            // Only the first of bits 8, 64 and 128 found set adds bytes, 2, 4 or 8 respectively.
            if((flags & 8) == 8) {
                this.glyphReader.setPosition(this.glyphReader.getPosition() + 2);
            }
            else if((flags & 64) == 64) {
                this.glyphReader.setPosition(this.glyphReader.getPosition() + 4);
            }
            else if((flags & 128) == 128) {
                this.glyphReader.setPosition(this.glyphReader.getPosition() + 8);
            }

            // A record without bit 32 is the last one and ends the loop.
            if((flags & 32) != 32) {
                // The instruction flag 256 on any component means instructions follow.
                glyph.glyphData = new byte[this.glyphReader.getPosition() - start];
                com.belvovio.parser.internal.c.a.s.ms.System.mp.w9(com.belvovio.parser.internal.c.a.s.ms.System.dz.w9(this.glyphBytes), start,
                        com.belvovio.parser.internal.c.a.s.ms.System.dz.w9(glyph.glyphData), 0, glyph.glyphData.length);
                if(hasInstructions) {
                    this.readGlyphInstructions(glyph);
                }

                return glyph;
            }
        } while(true);
    }

    /**
     * count is the signed contour count already read from the stream.
     */
    private GlyphTableReader.SimpleGlyph readSimpleGlyph(short count) {
        GlyphTableReader.GlyphPoint min = new GlyphTableReader.GlyphPoint();
        min.offsetX = Short.MAX_VALUE;
        min.offsetY = Short.MAX_VALUE;
        GlyphTableReader.GlyphPoint max = new GlyphTableReader.GlyphPoint();
        max.offsetX = Short.MIN_VALUE;
        max.offsetY = Short.MIN_VALUE;
        boolean useExplicitBoundsBox = false;
        // A count of 32767 is a marker: the real count and an explicit box follow, and the box is
        // then not computed from the points.
        if(count == 32767) {
            count = this.glyphReader.readInt16();
            min.offsetX = this.glyphReader.readInt16();
            min.offsetY = this.glyphReader.readInt16();
            max.offsetX = this.glyphReader.readInt16();
            max.offsetY = this.glyphReader.readInt16();
            useExplicitBoundsBox = true;
        }

        GlyphTableReader.SimpleGlyph glyph = new GlyphTableReader.SimpleGlyph();
        glyph.numberOfContours = count;
        glyph.endPoints = new int[count];
        int pointCount = 0;

        int i;
        for(i = 0; i < count; ++i) {
            // End points are running sums of the packed values; reading 3 and then 4 gives end
            // points 3 and 7, and the total becomes 8 just below.
            pointCount = pointCount + (readPackedUInt(this.glyphReader) & 0xffff) & 0xffff;
            glyph.endPoints[i] = pointCount;
        }

        // A glyph with no contours keeps zero points, so its arrays are empty and size() reports
        // 0.
        if((pointCount & 0xffff) > 0 || count > 0) {
            ++pointCount;
        }

        glyph.glyphData = new byte[pointCount & 0xffff];
        glyph.xCoordinates = new short[pointCount & 0xffff];
        glyph.yCoordinates = new short[pointCount & 0xffff];
        byte[] glyphFlags = new byte[pointCount & 0xffff];

        // All flag bytes for the glyph come before any coordinate bytes, which decodePoint reads.
        for(i = 0; i < (pointCount & 0xffff); ++i) {
            glyphFlags[i] = this.glyphReader.readByte();
        }

        GlyphTableReader.GlyphPoint point = new GlyphTableReader.GlyphPoint();

        for(i = 0; i < (pointCount & 0xffff); ++i) {
            byte[] flag = new byte[]{0};
            // Coordinates are stored as deltas, while point accumulates their sum so the box
            // covers absolute positions.
            GlyphTableReader.GlyphPoint p = decodePoint(glyphFlags[i], flag).copy();
            glyph.glyphData[i] = flag[0];
            glyph.xCoordinates[i] = p.offsetX;
            glyph.yCoordinates[i] = p.offsetY;
            point.offsetX += p.offsetX;
            point.offsetY += p.offsetY;
            if(!useExplicitBoundsBox) {
                if(min.offsetX > point.offsetX) {
                    min.offsetX = point.offsetX;
                }

                if(min.offsetY > point.offsetY) {
                    min.offsetY = point.offsetY;
                }

                if(max.offsetX < point.offsetX) {
                    max.offsetX = point.offsetX;
                }

                if(max.offsetY < point.offsetY) {
                    max.offsetY = point.offsetY;
                }
            }
        }

        glyph.xMin = min.offsetX;
        glyph.yMin = min.offsetY;
        glyph.xMax = max.offsetX;
        glyph.yMax = max.offsetY;
        // Only glyphs with contours read instructions; an empty glyph keeps the empty array.
        if(count > 0) {
            this.readGlyphInstructions(glyph);
        }

        return glyph;
    }

    /**
     * The push stream supplies pushedLength values, which are encoded as push instructions;
     * instructionLength raw bytes then follow from the instruction stream.
     */
    private void readGlyphInstructions(GlyphTableReader.GlyphBase glyph) {
        int pushedLength = readPackedUInt(this.glyphReader);
        int instructionLength = readPackedUInt(this.glyphReader);
        byte[] instructions;
        if(pushedLength > 0) {
            byte[] pushedBytes = encodePushData(this.readPushValues(pushedLength));
            instructions = new byte[pushedBytes.length + instructionLength];
            int i = 0;

            while(i < pushedBytes.length) {
                // The left index is evaluated before i++ runs, so byte i lands in slot i.
                instructions[i] = pushedBytes[i++];
            }

            while(i < instructions.length) {
                instructions[i++] = this.instructionReader.readByte();
            }
        }
        else {
            instructions = new byte[instructionLength];

            for(int i = 0; i < instructionLength; ++i) {
                instructions[i] = this.instructionReader.readByte();
            }
        }

        glyph.instructions = instructions;
    }

    /**
     * Splits the values into runs with encodePushRun, which advances the shared cursor, and joins
     * the encoded runs in order.
     */
    private byte[] encodePushData(short[] pushData) {
        List result = new List();
        int[] index;

        for(int start = 0; start < pushData.length; start = index[0]) {
            index = new int[]{start};
            result.addRange(com.belvovio.parser.internal.c.a.s.ms.System.dz.ky(com.belvovio.parser.internal.c.a.s.ms.System.dz.w9(this.encodePushRun(index,
                    pushData))));
        }

        return ListConverter.toByteArray(result);
    }

    /**
     * Encodes one run starting at index[0] and leaves index[0] just past it; the run ends when
     * values change between byte-sized and word-sized, or after 255 values.
     */
    private byte[] encodePushRun(int[] index, short[] pushData) {
        int pushWordsBase = 184;
        int pushBytesBase = 176;
        byte npushWords = 65;
        byte npushBytes = 64;
        boolean useWords = false;
        int startIndex = index[0];
        List result = new List(pushData.length * 2);

        // Values in 0..255 are pushed as bytes, others as words; a run holds one kind only
        while(index[0] < pushData.length && index[0] - startIndex < 255) {
            if(!useWords) {
                if(pushData[index[0]] >= 0 && pushData[index[0]] <= 255) {
                    addByte(result, (byte)pushData[index[0]]);
                }
                else {
                    // A word value after byte values ends the run, so that it starts a word run of
                    // its own.
                    if(startIndex != index[0]) {
                        break;
                    }

                    useWords = true;
                    addShort(result, pushData[index[0]]);
                }
            }
            else {
                if(pushData[index[0]] >= 0 && pushData[index[0]] <= 255) {
                    break;
                }

                addShort(result, pushData[index[0]]);
            }

            index[0]++;
        }

        // The count is held in one byte, so a run is limited to 255 values.
        byte count = (byte)(index[0] - startIndex);
        byte marker;
        if(useWords) {
            // Up to 8 values use a marker with the count folded in, so 3 bytes give 176 + 3 - 1 =
            // 178 and 3 words give 186. Longer runs use npushBytes or npushWords followed by a
            // count byte, so 10 byte values start with 64 and then 10.
            marker = (count & 0xff) <= 8 ? (byte)(pushWordsBase + (count & 0xff) - 1) : npushWords;
        }
        else {
            marker = (count & 0xff) <= 8 ? (byte)(pushBytesBase + (count & 0xff) - 1) : npushBytes;
        }

        result.insertItem(0, marker);
        if((count & 0xff) > 8) {
            result.insertItem(1, count);
        }

        return ListConverter.toByteArray(result);
    }

    private static void addByte(List<Byte> l, byte b) {
        l.addItem(b);
    }

    private static void addShort(List<Byte> l, short c) {
        // The high byte is written first.
        l.addItem((byte)(c >> 8 & 255));
        l.addItem((byte)(c & 255));
    }

    /**
     * Two marker bytes expand into several values: noPushInstructionVal (-5) yields three and
     * noPushInstructionV (-4) five, where the repeated value is the one two places back. With 7
     * and 9 already read, -5 followed by a packed 3 appends 7, 3, 7.
     */
    private short[] readPushValues(int pushedLength) {
        short[] pushData = new short[pushedLength];
        byte noPushInstructionVal = -5;
        byte noPushInstructionV = -4;
        int pushValCount = 0;

        while(true) {
            while(pushValCount < pushedLength) {
                // Each step checks the position first, so a push array that is too short throws
                // InvalidOperationException.
                if(this.pushReader.getPosition() < 0 || this.pushReader.getPosition() >= this.pushBytes.length) {
                    throw new InvalidOperationException("Invalid length of glyph push data array");
                }

                if(this.pushBytes[this.pushReader.getPosition()] == noPushInstructionVal) {
                    // An expansion needs two earlier values to copy from and room for every value
                    // it writes.
                    if(pushValCount < 2 || pushedLength - pushValCount < 3) {
                        throw new InvalidOperationException("Invalid glyph push data");
                    }

                    short prevVal = pushData[pushValCount - 2];
                    this.pushReader.setPosition(this.pushReader.getPosition() + 1);
                    pushData[pushValCount++] = prevVal;
                    pushData[pushValCount++] = readPackedShort(this.pushReader);
                    pushData[pushValCount++] = prevVal;
                }
                else if(this.pushBytes[this.pushReader.getPosition()] == noPushInstructionV) {
                    if(pushValCount < 2 || pushedLength - pushValCount < 5) {
                        throw new InvalidOperationException("Invalid glyph push data");
                    }

                    short prevVal = pushData[pushValCount - 2];
                    this.pushReader.setPosition(this.pushReader.getPosition() + 1);
                    pushData[pushValCount++] = prevVal;
                    pushData[pushValCount++] = readPackedShort(this.pushReader);
                    pushData[pushValCount++] = prevVal;
                    pushData[pushValCount++] = readPackedShort(this.pushReader);
                    pushData[pushValCount++] = prevVal;
                }
                else {
                    pushData[pushValCount++] = readPackedShort(this.pushReader);
                }
            }

            return pushData;
        }
    }

    /**
     * flagByte receives 1 when the high bit of the input flag is clear, otherwise 0. The low 7
     * bits pick a DistanceCodeTable entry, which sets how many following bytes hold the deltas and
     * how those bytes are split.
     */
    private GlyphTableReader.GlyphPoint decodePoint(byte glyphData, byte[] flagByte) {
        flagByte[0] = 0;
        if((glyphData & 0xff & 128) == 0) {
            flagByte[0] = (byte)(flagByte[0] & 0xff | 1);
        }

        DistanceCodeTable.CodeEntry entry = DistanceCodeTable.getCode(glyphData & 0xff & 127).copy();
        byte moreBits = (byte)((entry.groupBits & 0xff) - 1);
        int bits = 0;

        // groupBits - 1 bytes are read big-endian into bits; with one byte 0x35 and 4 bits for
        // each delta, x starts as 3 and y as 5, before the entry's base values and signs apply.
        for(int i = 0; i < (moreBits & 0xff); ++i) {
            bits = bits << 8 | this.glyphReader.readByte() & 0xff;
        }

        // The x delta takes the high bits, the y delta the bits after it
        int xAbs = bits >> (moreBits & 0xff) * 8 - (entry.firstBits & 0xff) & (1 << (entry.firstBits & 0xff)) - 1;
        int yAbs = bits >> (moreBits & 0xff) * 8 - (entry.firstBits & 0xff) - (entry.secondBits & 0xff) & (1 << (entry.secondBits & 0xff)) - 1;
        xAbs += entry.firstValue & 0xffff;
        yAbs += entry.secondValue & 0xffff;
        if(entry.firstSign) {
            xAbs = -xAbs;
        }

        if(entry.secondSign) {
            yAbs = -yAbs;
        }

        return new GlyphTableReader.GlyphPoint((short)xAbs, (short)yAbs);
    }

    // 253 prefixes a two-byte value; 255 and 254 add 253 and 506 to the next byte
    private static int readPackedUInt(ByteReader reader) {
        int result;
        // For example, bytes 255 then 10 give 263, and 253 then 1, 2 give 258.
        byte b = reader.readByte();
        if(b == -3) {
            result = ((reader.readByte() & 255) << 8 | reader.readByte() & 255) & 0xffff;
        }
        else if(b == -1) {
            result = (reader.readByte() & 255) + 253 & 0xffff;
        }
        else if(b == -2) {
            result = (reader.readByte() & 255) + 506 & 0xffff;
        }
        else {
            result = b & 255;
        }

        return result;
    }

    // 253 prefixes a two-byte value, 250 negates the value that follows,
    // 255 and 254 add 250 and 500 to the next byte
    private static short readPackedShort(ByteReader reader) {
        short result;
        // For example, 250, 255, 10 gives -(10 + 250) = -260.
        byte b = reader.readByte();
        if(b == -3) {
            result = (short)(((reader.readByte() & 255) << 8 | reader.readByte() & 255) & 0xffff);
        }
        else {
            short mult = 1;
            if(b == -6) {
                mult = -1;
                b = reader.readByte();
            }

            if(b == -1) {
                result = (short)((reader.readByte() & 255) + 250);
            }
            else if(b == -2) {
                result = (short)((reader.readByte() & 255) + 500);
            }
            else {
                result = (short)(b & 255);
            }

            result = (short)(result * mult);
        }

        return result;
    }

    /**
     * Common fields of a decoded glyph; size() must equal the bytes write() emits, because
     * packGlyphs and buildLocaTable lay out the table from it.
     */
    private abstract static class GlyphBase {
        public short numberOfContours;
        public short xMin;
        public short yMin;
        public short xMax;
        public short yMax;
        public byte[] glyphData;
        public byte[] instructions = EMPTY;
        private static final byte[] EMPTY = new byte[0];

        protected GlyphBase() {
        }

        public abstract void write(BigEndianWriter writer);

        public int size() {
            // Matches CompositeGlyph.write: 10 header bytes, the component bytes, a 2-byte
            // instruction length and the instructions.
            return 10 + this.glyphData.length + 2 + this.instructions.length;
        }
    }

    private static class SimpleGlyph extends GlyphTableReader.GlyphBase {
        public int[] endPoints;
        public short[] xCoordinates;
        public short[] yCoordinates;

        @Override
        public void write(BigEndianWriter writer) {
            // A glyph with no contours writes nothing, matching a size of 0, so its start and end
            // offsets coincide.
            if(this.numberOfContours > 0) {
                writer.writeInt16(this.numberOfContours);
                writer.writeInt16(this.xMin);
                writer.writeInt16(this.yMin);
                writer.writeInt16(this.xMax);
                writer.writeInt16(this.yMax);
                int i = 0;

                for(int endPointsLength = this.endPoints.length; i < endPointsLength; ++i) {
                    writer.writeUInt16(this.endPoints[i]);
                }

                writer.writeUInt16(this.instructions.length & 0xffff);
                i = 0;

                for(int instructionsLength = this.instructions.length; i < instructionsLength; ++i) {
                    writer.writeByte(this.instructions[i]);
                }

                i = 0;

                // Each flag byte is 0 or 1, as set by decodePoint, and each coordinate delta is
                // written as a full 16-bit value, which size() counts as 2 bytes.
                for(int glyphDataLength = this.glyphData.length; i < glyphDataLength; ++i) {
                    writer.writeByte(this.glyphData[i]);
                }

                i = 0;

                for(int xCoordinatesLength = this.xCoordinates.length; i < xCoordinatesLength; ++i) {
                    writer.writeInt16(this.xCoordinates[i]);
                }

                i = 0;

                for(int yCoordinatesLength = this.yCoordinates.length; i < yCoordinatesLength; ++i) {
                    writer.writeInt16(this.yCoordinates[i]);
                }

            }
        }

        @Override
        public int size() {
            return this.numberOfContours > 0 ? 10 + this.endPoints.length * 2 + 2 + this.instructions.length + this.glyphData.length + this.xCoordinates.length * 2 + this.yCoordinates.length * 2 : 0;
        }
    }

    private static class GlyphPoint extends com.belvovio.parser.internal.c.a.s.internal.fv.eb {
        public short offsetX;
        public short offsetY;

        public GlyphPoint() {
        }

        public GlyphPoint(short offsetX, short offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }

        public void copyTo(GlyphTableReader.GlyphPoint dest) {
            dest.offsetX = this.offsetX;
            dest.offsetY = this.offsetY;
        }

        public GlyphTableReader.GlyphPoint copy() {
            GlyphTableReader.GlyphPoint clone = new GlyphTableReader.GlyphPoint();
            this.copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return this.copy();
        }

        private boolean equalsPoint(GlyphTableReader.GlyphPoint item) {
            return item.offsetX == this.offsetX && item.offsetY == this.offsetY;
        }

        @Override
        public boolean equals(Object item) {
            if(com.belvovio.parser.internal.c.a.s.ms.System.ok.ky(null, item)) {
                return false;
            }
            else if(com.belvovio.parser.internal.c.a.s.ms.System.ok.ky(this, item)) {
                return true;
            }
            else {
                return !(item instanceof GlyphTableReader.GlyphPoint)?false:this.equalsPoint((GlyphTableReader.GlyphPoint)item);
            }
        }

        @Override
        public Object Clone() {
            return this.copy();
        }

        @Override
        public void CloneTo(Object target) {
            this.copyTo((GlyphTableReader.GlyphPoint)target);
        }
    }

    /**
     * numberOfContours is fixed at -1, so write emits the negative count that readGlyphRecords
     * takes as a composite record.
     */
    private static class CompositeGlyph extends GlyphTableReader.GlyphBase {
        public int componentCount;

        public CompositeGlyph() {
            this.numberOfContours = -1;
        }

        @Override
        public void write(BigEndianWriter writer) {
            writer.writeInt16(this.numberOfContours);
            writer.writeInt16(this.xMin);
            writer.writeInt16(this.yMin);
            writer.writeInt16(this.xMax);
            writer.writeInt16(this.yMax);
            int i = 0;

            for(int glyphDataLength = this.glyphData.length; i < glyphDataLength; ++i) {
                writer.writeByte(this.glyphData[i]);
            }

            // Unlike a simple glyph, the component bytes come before the instruction length.
            writer.writeUInt16(this.instructions.length & 0xffff);
            i = 0;

            for(int instructionsLength = this.instructions.length; i < instructionsLength; ++i) {
                writer.writeByte(this.instructions[i]);
            }

        }
    }
}
