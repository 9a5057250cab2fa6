package com.belvovio.parser.internal.records2;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.imaging.io.MemoryStream;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.imaging.io.StreamReader;
import com.belvovio.parser.internal.imaging.io.StreamWriter;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.c.a.s.internal.streams.StreamUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;

/**
 * Record holding a metafile blob plus its bounds and EMU size; toFileBytes adds a 22-byte
 * placeable header unless the version index is 2.
 */
public abstract class PlaceableMetafile extends CryptoRecord {
    
    // <summary>
    // Length, in bytes, of the metafile data.
    // </summary>
    protected long dataSize;
    
    // <summary>
    // Left edge of the image bounds.
    // </summary>
    int left;
    
    // <summary>
    // Top edge of the image bounds.
    // </summary>
    int top;
    
    // <summary>
    // Right edge of the image bounds.
    // </summary>
    int right;
    
    // <summary>
    // Bottom edge of the image bounds.
    // </summary>
    int bottom;
    
    // <summary>
    // Width of the image in EMUs.
    // </summary>
    int unitsX;
    
    // <summary>
    // Height of the image in EMUs.
    // </summary>
    int unitsY;
    
    // <summary>
    // Compression method of the stored data (0 or 0xFE).
    // </summary>
    int compression;
    
    // <summary>
    // Set to 0xFE when the metafile is created.
    // </summary>
    protected byte reserved;
    
    /**
     * The type is passed to the base and then set on the header again; the instance may carry bit
     * 0, which read strips after skipping 16 extra bytes.
     */
    PlaceableMetafile(int type, short instance) {
        super(type, ((byte) (0)));
        getHeader().setType(type);
        getHeader().setInstance(instance);
    }
    
    // <summary>
    // Creates a placeable metafile sized from the image bounds.
    // </summary>
    // <param name="imageInfoReader">Source of the image bounds.</param>
    // <param name="sourceStream">Metafile data.</param>
    // <returns>A new instance of placeable metafile.</returns> 
    public static PlaceableMetafile create(ImageInfoReader imageInfoReader, SeekableStream sourceStream) {
        Rectangle2 br = imageInfoReader.getImage().getInfo().getBounds();
        // 12700 EMUs per point, so a 10 by 20 bound gives 127000 by 254000 EMUs; bounds beyond
        // about 169000 points overflow int.
        int emuPerPoint = 12700;
        return PlaceableMetafile.create(imageInfoReader, br.getWidth() * emuPerPoint, br.getHeight() * emuPerPoint, sourceStream);
    }
    
    // <summary>
    // Creates a placeable metafile sized from the metafile bounds.
    // </summary>
    // <param name="metafileImage">Metafile to be inserted.</param>
    // <param name="sourceStream">Metafile data.</param>
    // <returns>A new instance of placeable metafile.</returns> 
    public static PlaceableMetafile create(MetafileImage metafileImage, SeekableStream sourceStream) {
        Rectangle2 br = metafileImage.getHeader().getBounds();
        int emuPerPoint = 12700;
        return PlaceableMetafile.create(metafileImage, br.getWidth() * emuPerPoint, br.getHeight() * emuPerPoint, sourceStream);
    }
    
    // <summary>
    // Creates a placeable metafile with the given size.
    // </summary>
    // <param name="metafileImage">Metafile to be inserted.</param>
    // <param name="inchX">Width of the image in EMUs.</param>
    // <param name="inchY">Height of the image in EMUs.</param>
    // <param name="sourceStream">Metafile data.</param>
    // <returns>A new instance of placeable metafile.</returns>
    public static PlaceableMetafile create(MetafileImage metafileImage, int inchX, int inchY, SeekableStream sourceStream) {
        // The whole stream is read from its current position into one array; lengths over the int
        // range are truncated by the cast.
        byte[] data = new byte[(int) sourceStream.getLength()];
        sourceStream.read(data, 0, data.length);
        
        int startIndex = 0;
        PlaceableMetafile placeableMetafile = null;
        // EMF data is kept whole; other data is treated as WMF and only loses a leading placeable
        // header if one is found.
        if (ImageUtils.isEmf(data)) {
            placeableMetafile = new EmfMetafile();
        } else {
            // Check placeable metafile (WMF files only)
            placeableMetafile = new WmfMetafile();
            // Data shorter than 4 bytes reaches these reads unguarded, so the outcome rests on
            // LittleEndianConverter.
            int wmfKey1 = LittleEndianConverter.readUInt16LE(data, 0);
            int wmfKey2 = LittleEndianConverter.readUInt16LE(data, 2);
            if (wmfKey1 == 0xCDD7 && wmfKey2 == 0x9AC6) {
                // A placeable WMF header is 22 bytes, so parsing starts right after it.
                startIndex = 22;
            }
        }
        
        MemoryStream memoryStream = new MemoryStream(data, startIndex, data.length - startIndex, false);
        try {
            // read overwrites every field, so the fields it sets are assigned again below from the
            // source bounds and size.
            placeableMetafile.read(StreamUtils.createReader(memoryStream, 1));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
        
        // dataSize counts the whole input, including any skipped placeable header.
        placeableMetafile.dataSize = data.length & 0xffffffffL;
        Rectangle2 br = metafileImage.getHeader().getBounds();
        placeableMetafile.left = br.getLeft();
        placeableMetafile.top = br.getTop();
        placeableMetafile.right = br.getRight();
        placeableMetafile.bottom = br.getBottom();
        placeableMetafile.unitsX = inchX;
        placeableMetafile.unitsY = inchY;
        placeableMetafile.compression = 0;
        // The key bytes come from the full input array, taken after read has run.
        placeableMetafile.reserved = (byte) 0xFE;
        placeableMetafile.setEncryptionKeyBytes(data);
        return placeableMetafile;
    }
    
    public static PlaceableMetafile create(ImageInfoReader imageInfoReader, int inchX, int inchY, SeekableStream sourceStream) {
        // Same steps as the MetafileImage overload; only the source of the bounds differs, so keep
        // the two in step.
        byte[] data = new byte[(int) sourceStream.getLength()];
        sourceStream.read(data, 0, data.length);
        
        int startIndex = 0;
        PlaceableMetafile placeableMetafile = null;
        if (ImageUtils.isEmf(data)) {
            placeableMetafile = new EmfMetafile();
        } else {
            // Check placeable metafile (WMF files only)
            placeableMetafile = new WmfMetafile();
            int wmfKey1 = LittleEndianConverter.readUInt16LE(data, 0);
            int wmfKey2 = LittleEndianConverter.readUInt16LE(data, 2);
            if (wmfKey1 == 0xCDD7 && wmfKey2 == 0x9AC6) {
                startIndex = 22;
            }
        }
        
        MemoryStream memoryStream = new MemoryStream(data, startIndex, data.length - startIndex, false);
        try {
            placeableMetafile.read(StreamUtils.createReader(memoryStream, 1));
        } finally {
            if (memoryStream != null) {
                memoryStream.dispose();
            }
        }
        
        placeableMetafile.dataSize = data.length & 0xffffffffL;
        Rectangle2 br = imageInfoReader.getImage().getInfo().getBounds();
        placeableMetafile.left = br.getLeft();
        placeableMetafile.top = br.getTop();
        placeableMetafile.right = br.getRight();
        placeableMetafile.bottom = br.getBottom();
        placeableMetafile.unitsX = inchX;
        placeableMetafile.unitsY = inchY;
        placeableMetafile.compression = 0;
        placeableMetafile.reserved = (byte) 0xFE;
        placeableMetafile.setEncryptionKeyBytes(data);
        return placeableMetafile;
    }
    
    final byte[] buildHeader() {
        // twice the EMUs per inch, so the result can be rounded by the shift below
        final int twiceEmusPerInch = 1828800;
        int result = 0;
        int k = 0;
        byte[] w = new byte[22];
        // 2596720087 is 0x9AC6CDD7, which written little-endian gives the bytes D7 CD C6 9A, the
        // same key create looks for.
        long l = 2596720087L;
        LittleEndianConverter.writeUInt32LE(w, k, l & 0xffffffffL);
        k += 4;
        // The checksum is the XOR of every 16-bit word before it; both halves of the key are
        // folded in here.
        result = 0xCDD7 ^ (result & 0xffff);
        result = 0x9AC6 ^ (result & 0xffff);
        // Handle word; always zero.
        LittleEndianConverter.writeUInt16LE(w, k, (int) (0 & 0xffff));
        k += 2;
        result = 0 ^ (result & 0xffff);
        LittleEndianConverter.writeUInt16LE(w, k, (int) (left & 0xffff));
        k += 2;
        result = left ^ (result & 0xffff);
        LittleEndianConverter.writeUInt16LE(w, k, (int) (top & 0xffff));
        k += 2;
        result = top ^ (result & 0xffff);
        LittleEndianConverter.writeUInt16LE(w, k, (int) (right & 0xffff));
        k += 2;
        result = right ^ (result & 0xffff);
        LittleEndianConverter.writeUInt16LE(w, k, (int) (bottom & 0xffff));
        k += 2;
        result = bottom ^ (result & 0xffff);
        int pointPerInch = 96;
        // A zero EMU size would divide by zero, so 96 stays in place.
        if ((unitsX != 0) && (unitsY != 0)) {
            // Units per inch = width * 914400 / unitsX, rounded. Example: width 100, unitsX
            // 1270000 gives p = 144 and hr = 72.
            long p = (ObjectCasts.toInt64Clamped((right - left), 9) * ObjectCasts.toInt64Clamped(twiceEmusPerInch, 9)) / (unitsX & 0xffffffffL);
            // Adding the low bit before halving rounds odd values up: p = 145 gives 73.
            int hr = (int) (p + (p & 1)) >> 1;
            p = (ObjectCasts.toInt64Clamped((bottom - top), 9) * ObjectCasts.toInt64Clamped(twiceEmusPerInch, 9)) / (unitsY & 0xffffffffL);
            int vr = (int) (p + (p & 1)) >> 1;
            // The written value is the mean of the horizontal and vertical results, truncated.
            pointPerInch = (hr + vr) >> 1;
        }
        // Only 16 bits go into the header; larger values wrap.
        pointPerInch = pointPerInch & 0xffff;
        LittleEndianConverter.writeUInt16LE(w, k, (int) (pointPerInch & 0xffff));
        k += 2;
        result = pointPerInch ^ (result & 0xffff);
        LittleEndianConverter.writeUInt16LE(w, k, (int) (0 & 0xffff));
        k += 2;
        result = 0 ^ (result & 0xffff);
        LittleEndianConverter.writeUInt16LE(w, k, (int) (0 & 0xffff));
        k += 2;
        result = 0 ^ (result & 0xffff);
        // The final word is the checksum over the ten words before it, which fills all 22 bytes.
        LittleEndianConverter.writeUInt16LE(w, k, (int) (result & 0xffff));
        return w;
    }
    
    // <summary>
    // Gets placeable metafile as bytes.
    // </summary>
    // <returns>Array of bytes representing the placeable metafile.</returns> 
    public final byte[] toFileBytes() {
        MemoryStream ms = new MemoryStream();
        // store header if necessary
        if (getVersionIndex() != 2) {
            byte[] w = buildHeader();
            ms.write(w, 0, w.length);
        }
        // store metafile
        writeTo(ms);
        return ms.toArray();
    }
    
    public void writeTo(SeekableStream stream) {
        // Compression 0 writes encoded data and 0xFE writes it as stored; any other value throws
        // here, while toBytes returns null instead.
        switch (compression) {
            case 0:
                byte[] compressedData = StreamUtils.encodeRange(getData(), 0, 1);
                stream.write(compressedData, 0, compressedData.length);
                break;
            case 0xFE:
                stream.write(getData(), 0, getData().length);
                break;
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Unknown metafile compression method.");
        }
    }
    
    // <summary>
    // Gets the metafile data as bytes.
    // </summary>
    // <returns>Array of bytes representing the metafile, or null for an unknown compression method.</returns> 
    @Override
    public byte[] toBytes() {
        switch (compression) {
            case 0:
                byte[] compressedData = StreamUtils.encodeRange(getData(), 0, 1);
                return compressedData;
            case 0xFE:
                return getData();
            default:
                return null;
        }
    }
    
    // <summary>
    // Reads the content of the record from the reader.
    // </summary>
    // <param name="reader">Reader positioned at the record content</param> 
    @Override
    protected void read(StreamReader reader) {
        // The start offset lets the stream be moved to the end of the record as the header length
        // gives, whatever was read.
        int offset = (int) reader.getStream().getPosition();
        // Bit 0 of the instance flags 16 more bytes before the key; they are skipped and the bit
        // is cleared, so a later write omits them.
        if ((getHeader().getInstance() & 0x1) > 0) {
            reader.readBytes(16);
            getHeader().setInstance((short) (getHeader().getInstance() & (~0x1)));
        }
        setData(readEncryptionKey(reader).toBytes());
        // read data
        this.dataSize = reader.readUInt32();
        this.left = reader.readInt32();
        this.top = reader.readInt32();
        this.right = reader.readInt32();
        this.bottom = reader.readInt32();
        this.unitsX = reader.readInt32();
        this.unitsY = reader.readInt32();
        int countBytes = reader.readInt32();
        this.compression = reader.readByte() & 0xff;
        this.reserved = reader.readByte();
        // Rejects a negative count or one larger than the bytes left, before anything is
        // allocated.
        if (countBytes < 0 || countBytes > reader.getStream().getLength() - reader.getStream().getPosition()) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Invalid metafile data size.");
        }
        setData(reader.readBytes(countBytes));
        // Any bytes after the data that the header length covers are skipped.
        reader.getStream().setPosition((long) offset + getHeader().getLength());
    }
    
    @Override
    public void write(StreamWriter writer) {
        writer.writeBytes(getEncryptionKey().getBytes());
        writer.writeUInt32(dataSize & 0xffffffffL);
        writer.writeInt32(left);
        writer.writeInt32(top);
        writer.writeInt32(right);
        writer.writeInt32(bottom);
        writer.writeInt32(unitsX);
        writer.writeInt32(unitsY);
        // The stored count is always the current data length; dataSize is written as kept and may
        // differ.
        writer.writeInt32(getData().length);
        writer.writeByte((byte) compression);
        writer.writeByte(reserved);
        writer.writeBytes(getData());
    }
    
    @Override
    public int size() {
        // 16 + 16 + 2 matches the fixed fields: 4 for dataSize, 24 for the six ints, 4 for the
        // count and 2 for the two bytes.
        return getEncryptionKey().getBytes().length + 16 + 16 + 2 + getData().length;
    }
    
    public final int getUnitsX() {
        return unitsX;
    }
    
    public final int getUnitsY() {
        return unitsY;
    }
}
