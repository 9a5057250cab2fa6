/*
 * Builds full 'hdmx' device records from a compact input, predicting each pixel width from the
 * horizontal metrics and correcting it with a bit stream. encodeHdmx reads the header and the
 * ppem/width pairs with a ByteReader, then continues in the same buffer with a BitReader. It
 * copies the 8-byte header and writes each record's ppem, width and one byte per glyph, padded to
 * a multiple of 4.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.runtime.Struct;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * 'hdmx' table decoder
 */
class HdmxTable {
    public static byte[] encodeHdmx(HorizontalMetricsTable hmtx, byte[] rawTable, int glyphCount, int unitsPerEm) {
        ByteReader reader = new ByteReader(rawTable);

        // Parse header
        reader.readUInt16(); // version
        int numRecords = reader.readUInt16();
        reader.readUInt32(); // table size

        // create record objects
        DeviceRecord[] records = (DeviceRecord[]) ArrayHelper.unbox(ArrayHelper.createInstance(
                ObjectCasts.typeOf(DeviceRecord.class),
                ObjectCasts.toUInt16(numRecords, 8)));
        for (int i = 0; i < ObjectCasts.toUInt16(numRecords, 8); i++) {
            records[i] = new DeviceRecord();
            records[i].ppem = reader.readByte();
            records[i].width = reader.readByte();
        }

        // create bit reader
        BitReader bitReader = new BitReader(rawTable, true);
        // The bit stream starts where the byte reader stopped, right after the ppem and width
        // pairs.
        bitReader.setPosition(reader.getPosition());

        int size = 8;
        // Each output record holds ppem, width and glyphCount widths, rounded up to a multiple of
        // 4. For 5 glyphs this is (5 + 2 + 3) & ~3 = 8 bytes, with the last byte left as zero
        // padding.
        int recordSize = ((ObjectCasts.toInt32(glyphCount, 8) + 2 + 4 - 1) & ~3); // 4
        // bytes
        // aligned
        byte[] result = new byte[size + (records.length * recordSize)];
        int pos = 0;

        // The first 8 input bytes are copied unchanged as the output header.
        for (pos = 0; pos < 8; pos++) {
            result[pos] = rawTable[pos];
        }

        // decode rasters
        for (DeviceRecord record : records) {
            result[pos] = record.ppem;
            result[pos + 1] = record.width;
            pos += 2;
            // With ppem 12, an advance of 1000 and 2048 units per em, the expression is ((768000 +
            // 1024) / 2048 + 32) / 64, about 6.37, before toInt32 converts it and the delta is
            // added.
            for (int i = 0; i < ObjectCasts.toUInt16(glyphCount, 8); i++) {
                // rounded scaled advance width plus a signed delta from the bit stream
                result[pos + i] = (byte) (ObjectCasts.toInt32(((64.0
                        * ObjectCasts.toDouble(record.ppem, 6)
                        * ObjectCasts.toDouble(hmtx.getAdvanceWidth(i), 8)
                        + ObjectCasts.toDouble(unitsPerEm, 8) / 2.0)
                        / ObjectCasts.toDouble(unitsPerEm, 8) + 32.0) / 64.0,
                        14) + readSignedRun(bitReader));
            }

            // pos has already moved 2 for ppem and width, so adding recordSize - 2 lands on the
            // next record and skips the padding.
            pos += recordSize - 2;
        }

        if (pos != result.length) {
            throw new InvalidOperationException(
                    "Incorrect length of output data in 'hdmx' decoder");
        }

        return result;
    }

    /**
     * Decodes a unary delta: it counts 1 bits up to the first 0, and for a nonzero count it reads
     * one more bit, where 0 makes the count negative. Bits 1,1,0,0 give -2; bits 1,0,1 give 1; a
     * single 0 gives 0 with no sign bit.
     */
    private static byte readSignedRun(BitReader bitReader) {
        byte result = 0;
        while (bitReader.readBit()) {
            result++;
        }

        if (result != 0) {
            // read sign bit
            if (!bitReader.readBit()) {
                result = (byte) (-result);
            }
        }

        return result;
    }

    static {
        // Registers a factory with ObjectCasts that creates DeviceRecord values.
        ObjectCasts.registerFactory(DeviceRecord.class,
                new ValueProvider() {
                    public DeviceRecord create() {
                        return new DeviceRecord();
                    }

                    @Override
                    public Object get() {
                        return create();
                    }
                });
    }

    private static class DeviceRecord extends Struct {
        public byte ppem;
        public byte width;

        public DeviceRecord() {
        }

        public void copyTo(DeviceRecord target) {
            target.ppem = ppem;
            target.width = width;
        }

        public DeviceRecord copy() {
            DeviceRecord result = new DeviceRecord();
            copyTo(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Two records match when both ppem and width are equal.
         */
        private boolean matchesRecord(DeviceRecord other) {
            return other.ppem == ppem ? other.width == width : false;
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }

            if (!(obj instanceof DeviceRecord)) {
                return false;
            }

            return matchesRecord((DeviceRecord) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target0) {
            copyTo((DeviceRecord) target0);
        }
    }
}
