/*
 * Keeps brightness, contrast, mean brightness and a legacy flag as four 16-bit values in the base
 * class's 8-byte data buffer. Brightness sits at offset 0, contrast at 2, mean brightness at 4 and
 * the flag at 6. No separate fields hold these values: every getter reads its slot from the buffer
 * and every setter overwrites that slot in place. The data size follows the buffer's length.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dictionary;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.Exception;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.Base64;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p601.ByteWriters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.ByteConverter2;

public class BrightnessResource extends BaseResource //brit
{
    public static final int typeCode = 0x62726974;

    public BrightnessResource() {
        // A fresh zeroed buffer makes brightness, contrast and mean brightness all read as 0.
        setData(new byte[8]);
    }

    public BrightnessResource(short brightness, short contrast, short meanBrightness, boolean useLegacy) {
        setData(new byte[8]);
        ByteWriters.shortWriter.writeShort(brightness, getData(), 0);
        ByteWriters.shortWriter.writeShort(contrast, getData(), 2);
        ByteWriters.shortWriter.writeShort(meanBrightness, getData(), 4);
        // The flag is stored as a full short in the last slot, not as a single byte.
        ByteWriters.shortWriter.writeShort(Base64.toShort(useLegacy), getData(), 6);
    }

    public BrightnessResource(final byte[] data) {
        // Any other length is rejected, so the fixed offsets 0, 2, 4 and 6 always lie inside the
        // buffer.
        if (data.length != 8) {
            throw new Exception("Invalid brit Resource value");
        }

        setData(data);
    }

    public final short getBrightness() {
        return ByteConverter2.readShort(getData(), 0);
    }

    public final void setBrightness(short value) {
        ByteWriters.shortWriter.writeShort(value, getData(), 0);
    }

    public final short getContrast() {
        return ByteConverter2.readShort(getData(), 2);
    }

    public final void setContrast(short value) {
        ByteWriters.shortWriter.writeShort(value, getData(), 2);
    }

    public final short getMeanBrightness() {
        return ByteConverter2.readShort(getData(), 4);
    }

    public final void setMeanBrightness(short value) {
        ByteWriters.shortWriter.writeShort(value, getData(), 4);
    }

    public final boolean isUseLegacy() {
        return Base64.toBoolean(ByteConverter2.readShort(getData(), 6));
    }

    public final void setUseLegacy(boolean value) {
        ByteWriters.shortWriter.writeShort(Base64.toShort(value), getData(), 6);
    }

    @Override
    public int getTypeCode() {
        return typeCode;
    }

    @Override
    public int getDataSize() {
        // Each constructor leaves an 8-byte buffer, so this returns 8; it returns 0 only if the
        // data has become null.
        int size = 0;

        if (getData() != null) {
            size += getData().length;
        }

        return size;
    }

    @Override
    public int getVersion() {
        return 4;
    }
}
