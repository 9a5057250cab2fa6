/*
 * Writes a bitmap record in one of two modes, chosen by whether a BitmapData2 was given at
 * construction. Without one, the passed record is the bitmap itself and its header is written
 * first; with one, the header is skipped. Either way the body then goes to the pixel writer or the
 * compressed-bytes writer by the bitmap's type. Afterwards the number of body bytes is checked
 * against the expected object size.
 */
package com.belvovio.parser.internal.c.a.s.internal.recordwriters;

import com.belvovio.parser.internal.c.a.s.internal.exceptions.WriterException;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.BitmapData2;
import com.belvovio.parser.internal.graphics3.RecordBase;
import com.belvovio.parser.internal.c.a.s.internal.imaging.BitmapDataType;
import com.belvovio.parser.internal.imaging.io.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class BitmapDataRecordWriter extends RecordWriter {
    /**
     * When non-null, write uses this bitmap instead of casting the passed record, skips the header
     * and takes both sizes unchanged.
     */
    private final BitmapData2 bitmapData;
    private final int objectSize;
    private final int dataSize;

    public BitmapDataRecordWriter(BitmapData2 bitmapData, int objectSize, int dataSize) {
        this.bitmapData = bitmapData;
        this.objectSize = objectSize;
        this.dataSize = dataSize;
    }

    public void write(RecordBase recordBase, StreamWriter2 output) {
        BitmapData2 obj = null;
        int objSize = 0;
        int dataS = 0;
        // With no stored bitmap the header is written here: three int32 and two uint32 fields, 20
        // bytes in all.
        if (this.bitmapData == null) {
            obj = (BitmapData2) recordBase;
            output.writeInt32(obj.getWidth());
            output.writeInt32(obj.getHeight());
            output.writeInt32(obj.getStride());
            output.writeUInt32(obj.getPixelFormat() & 0xFFFFFFFFL);
            output.writeUInt32(obj.getType() & 0xFFFFFFFFL);
            // The 20 header bytes are taken off the sizes so that the later check covers only the
            // body; for example an objectSize of 120 leaves 100 bytes for the pixel or image data.
            objSize = this.objectSize - 20;
            dataS = this.dataSize - 20;
        } else {
            obj = this.bitmapData;
            RecordBase source = this.bitmapData.getSource();
            objSize = this.objectSize;
            dataS = this.dataSize;
        }
        RecordBase source = obj.getSource();
        // Position before the body, used to measure how many bytes the body took.
        long startPosition = output.getDataStream().getPosition();
        // Type 0 is written as pixel rows, with a palette first for indexed formats, and type 1 as
        // raw image bytes; any other type throws WriterException.
        switch ((int) obj.getType()) {
            case 0:
                new PixelDataRecordWriter(obj).write(source, output);
                break;
            case 1:
                new ImageBytesRecordWriter().write(source, output);
                break;
            default:
                throw new WriterException(StringHelper.concat(new String[]{"Unknown bitmap data type: ",
                        EnumHelper.format(BitmapDataType.class, obj.getType())}));
        }
        // The body must end exactly objSize bytes after startPosition, so writing fewer bytes
        // throws just as writing more does.
        if (startPosition + (long) objSize != output.getDataStream().getPosition()) {
            throw new WriterException("Writeed more bytes than the object size.");
        }
    }
}
