/*
 * Encodes a date-time as an 11-byte tIME chunk body: the type word, a two-byte year, then one byte
 * each for month, day, hour, minute and second.
 */
package com.belvovio.parser.internal.imaging.png.chunks;

import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.shaded.imaging.engine.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ByteWriter;
import com.belvovio.parser.internal.barcode.core.DateTime2;

/**
 * Png tIME chunk.
 */
public class TimeChunk extends PngChunk {

    /**
     * Time.
     */
    private DateTime2 time;

    /**
     * Initializes a new instance of the class.
     */
    public TimeChunk() {
        // The time object is created here so that encodeData can read its parts without a null
        // check.
        this.time = new DateTime2();
    }

    /**
     * Encode srcData from class properties.
     *
     * @return Encoded srcData.
     */
    @Override
    protected byte[] encodeData() {
        byte[] data = new byte[11];
        ByteWriter.writeUInt32(PngChunkTypes.TIME, data, 0);
        // The year takes bytes 4-5 and the five single-byte fields fill bytes 6 through 10, so the
        // 11-byte array leaves no spare byte.
        ByteWriter.writeUInt16(TypeUtils.toUInt16(Integer.valueOf(time.getYear()), 9), data, 4);
        data[6] = TypeUtils.toByte(Integer.valueOf(this.time.getMonth()), 9);
        data[7] = TypeUtils.toByte(Integer.valueOf(this.time.getDay()), 9);
        data[8] = TypeUtils.toByte(Integer.valueOf(this.time.getHour()), 9);
        data[9] = TypeUtils.toByte(Integer.valueOf(this.time.getMinute()), 9);
        data[10] = TypeUtils.toByte(Integer.valueOf(this.time.getSecond()), 9);

        return data;
    }

}
