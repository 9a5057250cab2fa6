/*
 * Builds picture records from an image stream and serialises them as key bytes, an instance byte
 * and data. readRecordInternal first asks ImageFormatReader for the format type: 0 gives a
 * DrawingType5Record, and 1 or 2 give a PlaceholderRecord61470, each keeping the stream bytes as
 * data. Any other format is decoded as a Bitmap2 and either kept raw in a SpecialRecordA, when its
 * raw format is the pass-through format, or re-encoded to the target format. If decoding throws
 * ArgumentException, the drawingType overload picks a class from the drawing type, while the plain
 * overload rethrows.
 */
package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageFormatReader;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;

public abstract class Record extends CryptoRecord {
    private byte instance;

    public final byte getInstance() { return instance; }

    public final void setInstance(byte value) { instance = value; }

    /*package*/Record(int type, short instance) {
        super(type, (byte)0);
        getHeader().setType(type);
        getHeader().setRecordInstance(instance);
        // The instance field is separate from the header's record instance. It starts at 255, and
        // readFrom overwrites it with the byte after the key.
        setInstance((byte)255);
    }

    public static Record readRecord(com.belvovio.parser.internal.imaging.io.MemoryStream2 ms) {
        // restoreInvalidRecord is false here, so drawing type 1 is never consulted and a bitmap
        // decode failure propagates to the caller.
        return readRecordInternal(ms, false, 1);
    }

    public static Record readRecord(com.belvovio.parser.internal.imaging.io.MemoryStream2 ms, int drawingType) {
        return readRecordInternal(ms, true, drawingType);
    }

    private static Record readRecordInternal(com.belvovio.parser.internal.imaging.io.MemoryStream2 ms, boolean restoreInvalidRecord, int drawingType) {
        Record record = null;
        // Starting as true sends a stream whose format cannot be read at all into the bitmap path
        // below.
        boolean incorrectFormat = true;

        // Detect the image format of the stream.
        ImageFormatReader formatReader = new ImageFormatReader(ms);
        if (formatReader.readImageInfo()) {
            switch (formatReader.getFormatType()) {
                case 1:
                case 2:
                case 0:
                    incorrectFormat = false;
                    break;
                default:
                    incorrectFormat = true;
                    break;
            }

            if (!incorrectFormat) {
                switch (formatReader.getFormatType()) {
                    case 1:
                    case 2:
                        record = new PlaceholderRecord61470();
                        break;
                    case 0:
                        record = new DrawingType5Record();
                        break;
                }
                record.setData(ms.toArray());
                record.setEncryptionKeyBytes(record.getData());
                record.getHeader().setLength(record.getEncryptionKey().getBytes().length + 1);
            }
        }

        if (incorrectFormat) {
            record = new PlaceholderRecord61470();
            try {
                // Rewinds so the bitmap decoder reads from the start of the stream, wherever
                // format detection left the position.
                ms.setPosition(0);
                Bitmap2 bitmap = new Bitmap2(ms);
                // On a pass-through match the original bytes are kept; otherwise the data holds
                // the re-encoded image, not the input bytes.
                if (Guid.areEqual(bitmap.getRawFormat().getGuid(), BlendMode2.getPassThroughFormat().getGuid())) {
                    record = new SpecialRecordA();
                    record.setData(ms.toArray());
                } else {
                    com.belvovio.parser.internal.imaging.io.MemoryStream2 msBitmap = new com.belvovio.parser.internal.imaging.io.MemoryStream2();
                    bitmap.save(msBitmap, BlendMode2.getTargetFormat());
                    msBitmap.close();
                    record.setData(msBitmap.toArray());
                }
                bitmap.dispose();
                record.setEncryptionKeyBytes(record.getData());
                record.getHeader().setLength(record.getEncryptionKey().getBytes().length + 1);
            }
            catch (ArgumentException ex) {
                // The stream could not be read as a bitmap.
                if (restoreInvalidRecord) {
                    MiscUtils.ignoreException(ex);
                    // Drawing types 5, 6, 7 and 17 each map to a record class, and any other value
                    // throws NotImplementedException. In each mapped case the data is the
                    // undecoded stream.
                    switch (drawingType) {
                        case 5:
                            record = new DrawingType5Record();
                            break;
                        case 6:
                            record = new PlaceholderRecord61470();
                            break;
                        case 7:
                            record = new DrawingType7Record();
                            break;
                        case 17:
                            record = new SpecialRecordA();
                            break;
                        default:
                            throw new NotImplementedException();
                    }
                    record.setData(ms.toArray());
                    record.setEncryptionKeyBytes(record.getData());
                    record.getHeader().setLength(record.getEncryptionKey().getBytes().length + 1);
                } else {
                    // Reached only through the plain readRecord overload.
                    throw ex;
                }
            }
        }
        return record;
    }

    @Override
    public byte[] toBytes() {
        // Only version index 7 passes the data through BitmapConverter.toBitmapFile; every other
        // record returns its data unchanged.
        return (getVersionIndex() == 7) ? BitmapConverter.toBitmapFile(getData()) : getData();
    }

    @Override
    protected void readFrom(com.belvovio.parser.internal.imaging.io.StreamReader2 reader) {
        setEncryptionKey(readEncryptionKey(reader).getKey());
        setInstance(reader.readByte());
        int offset = 1;
        // When the low bit of the header's record instance is set, 16 more bytes are skipped and
        // the bit is cleared, so writeTo never emits them. The data length is the header length
        // minus 16 minus offset: a length of 1000 gives 967 bytes with the bit set and 983
        // without.
        if ((getHeader().getRecordInstance() & 1) > 0) {
            reader.readBytes(16);
            offset += 16;
            getHeader().setRecordInstance((short)(getHeader().getRecordInstance() & ~1));
        }
        setData(reader.readBytes(getHeader().getLength() - 16 - offset));
    }

    @Override
    public void writeTo(com.belvovio.parser.internal.imaging.io.StreamWriter2 writer) {
        // Writes in the order readFrom reads, without the skipped 16 bytes, which keeps the output
        // consistent with size().
        writer.write(getEncryptionKey().getBytes());
        writer.write(getInstance());
        writer.write(getData());
    }

    @Override
    public int size() { return getEncryptionKey().getBytes().length + 1 + getData().length; }
}
