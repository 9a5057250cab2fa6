/*
 * Reads a device-independent bitmap held inside a WMF record whose start offset and byte size are
 * fixed at construction. read compares the stream position with the record end. If bytes remain
 * and a data size was given, it calls readCompressedImage, which seeks to offsets relative to the
 * record start. Otherwise it skips the remaining bytes and returns null. readImage instead parses
 * forward from the current position (header, color table, pixels, padding), sizing each part from
 * the header, the pixel count from imageSize, and the record end.
 */
package com.belvovio.parser.internal.wmf.records;

import com.belvovio.parser.internal.lib.imaging.core.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.BitmapHeader;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.BitmapInfoHeader2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.Dimensions;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.Item;
import com.belvovio.parser.internal.lib.imaging.core.internal.io.StreamReader2;
import com.belvovio.parser.internal.lib.imaging.core.internal.exceptions.WriterException;
import com.belvovio.parser.internal.lib.imaging.core.internal.exceptions.ReaderException;

public class DibImageReader extends ExtensionHolder {

    /// <summary>WMF record offset in the base stream</summary>
    private final long offset;
    /// <summary>WMF record size</summary>
    private final int size;
    /// <summary>Gets bitmap data offset in object</summary>
    private long dataOffset;
    /**
     * Byte count of the embedded bitmap block, treated as unsigned 32-bit. Zero makes read skip
     * instead of parse, and readCompressedImage subtracts the header bytes from it to get the
     * color table length.
     */
    private long dataSize;
    /**
     * Offset from the record start where readCompressedImage seeks before reading the pixel bytes.
     */
    private long headerOffset;
    /**
     * Number of pixel bytes readCompressedImage reads at headerOffset.
     */
    private long trailerSize;
    /**
     * Sets how readCompressedImage rounds the color table length down: 0 to a multiple of 4, 1 to
     * a multiple of 2. Any other value stores an empty table.
     */
    private int paddingMode;

    /**
     * Leaves dataSize at zero, so read on such an instance never parses and only skips to the
     * record end.
     */
    public DibImageReader(long offset, int size)
    {
        this.offset = offset;
        this.size = size;
    }

    public DibImageReader(long offset, int size, long dataOffset, long dataSize, long headerOffset, long trailerSize, int paddingMode)
    {
        this.offset = offset;
        this.size = size;
        this.dataOffset = dataOffset ;
        this.dataSize = dataSize ;
        this.headerOffset = headerOffset ;
        this.trailerSize = trailerSize ;
        this.paddingMode = paddingMode ;
    }

    /// <summary>
    /// Reads the image from the stored offsets when a data size is set, otherwise skips the rest of the object
    /// </summary>
    /// <param name="dataStream">Input WMF stream reader.</param>
    public final DibImage read(StreamReader2 dataStream) {

        // Bytes left in the record. For example, offset 100, size 50 and position 130 give 20,
        // which is then skipped or parsed.
        int diff = (int)(offset + size - dataStream.getStream().getPosition());
        if (diff > 0) {
            // Only a nonzero unsigned data size selects the offset-based reader, and its result is
            // returned directly.
            if((dataSize & 0xffffffffL)>0)  {
                return readCompressedImage(dataStream);
            }
            else {
                // Skip the rest of the object (1: relative to the current position)
                dataStream.getStream().seek(diff, 1);
            }

        }

        else if (diff < 0)
            throw new WriterException("Readed more bytes than the object size.");

        // Null is returned both after a skip and when the position is exactly at the record end.
        return null;
    }

    public Item readImage(StreamReader2 dataStream)
    {
        // Saved so the header-size peek can be undone and the chosen header reader starts at the
        // header's first byte.
        long baseOffset = dataStream.getStream().getPosition();

        DibImage record = new DibImage();

        long headerSize = dataStream.readUInt32(); // Peek the header size, then rewind
        dataStream.getStream().seek(baseOffset, 0);

        // A header size of 12 selects the short core header read by BitmapCoreHeaderReader. Any
        // other value goes to BitmapInfoHeaderReader, which validates bit count and compression.
        if (!((headerSize & 0xffffffffL) == 0x0CL))
            record.setHeader((BitmapInfoHeader2) new BitmapInfoHeaderReader().read(dataStream));
        else
            record.setHeader((Dimensions) new BitmapCoreHeaderReader().read(dataStream));

        // The color table, if any, starts here.
        long headerEnd = dataStream.getStream().getPosition();
        int pixelsSize = imageSize(record);
        // The pixels must fit between the header end and the record end. A negative size from
        // imageSize is rejected as well.
        if (pixelsSize < 0 || pixelsSize > offset + size - headerEnd)
            throw new ReaderException("Invalid image size for DIB");
        // Space between the header and the pixels
        long colorTableSize = offset + size - (headerEnd + pixelsSize);

        // The null check means the palette trimming below applies only when castAs yields an info
        // header. For a core header, the whole gap becomes the color table.
        BitmapInfoHeader2 infoHeader = ObjectCasts.castAs(record.getHeader(), BitmapInfoHeader2.class);
        long paddingSize = 0;
        if (infoHeader != null)
        {
            // Number of colors implied by the bit count
            int colorCount = 0;
            // colorCount is 2 to the power of the bit count: 1 gives 2, 4 gives 2 << 3 = 16, 8
            // gives 256, and 0 leaves 0.
            if (infoHeader.getBitCount() > 0){
                colorCount = 2;
            }
            if (infoHeader.getBitCount() > 1){
                colorCount <<= (infoHeader.getBitCount() & 0xffff) - 1;
            }

            long paletteSize = 0;
            // A nonzero ColorUsed overrides the implied count. Below 16 bits it counts 4-byte
            // entries, so 20 colors give 80 bytes. At 16 bits and above, the value is used
            // unchanged as a byte count.
            if ((infoHeader.getColorUsed() & 0xffffffffL) != 0) {
                if (infoHeader.getBitCount() < 16){
                    paletteSize = ((infoHeader.getColorUsed() & 0xffffffffL) << 2) & 0xffffffffL;
                }
                else{
                    paletteSize = infoHeader.getColorUsed() & 0xffffffffL;
                }
            }
            else if (colorCount > 0){
                // With no ColorUsed, the palette takes four bytes per implied color, so 256 colors
                // give 1024 bytes.
                paletteSize = colorCount << 2;
            }

            // Trimming happens only when the palette is strictly smaller than the gap. A 1100-byte
            // gap with a 1024-byte palette leaves 76 bytes of padding, while a gap no larger than
            // the palette is read whole as the color table.
            if ((paletteSize > 0) && (paletteSize < colorTableSize)){
                // The rest after the palette is padding
                paddingSize = colorTableSize - paletteSize;
                colorTableSize = paletteSize;
            }
        }
        // A zero gap reads no color table, leaving it unset on the record.
        if (colorTableSize > 0){
            record.setColorTable(dataStream.readBytes((int)colorTableSize));
        }

        // In every branch, the color table, pixels and padding add up to the bytes between
        // headerEnd and the record end, so the stream finishes exactly at offset + size.
        record.setPixels(dataStream.readBytes(pixelsSize));

        // Skip the padding after the color table
        if (paddingSize > 0)
            dataStream.readBytes((int)paddingSize);

        return record;
    }

    /// <summary>
    /// Calculate unpacked bitmap's Pixels array Size
    /// </summary>
    private static int imageSize(DibImage record)
    {
        int size = 0;
        if(ObjectCasts.isInstanceOf(record.getHeader(),  BitmapInfoHeader2.class))
        {
            BitmapInfoHeader2 infoHeader = ObjectCasts.castAs(record.getHeader(), BitmapInfoHeader2.class);
            // Compressions 0, 3 and 11 store uncompressed rows
            switch ((int) infoHeader.getCompression()) {
                case 0:
                case 3:
                case 11:
                    // Rows are padded to 32-bit boundaries. Width 10 at 24 bits with one plane
                    // gives 240 bits, rounded up to 256, which is 32 bytes per row. That is then
                    // multiplied by MathHelper.bytesPerPixel of the height.
                    size = ((infoHeader.getWidth() * (infoHeader.getPlanes() & 0xffff) * (infoHeader.getBitCount() & 0xffff) + 31) & ~31) / 8 * MathHelper.bytesPerPixel(infoHeader.getHeight());
                    break;
                default:
                    // Other compressions take ImageSize from the header. After the cast to int,
                    // values above Integer.MAX_VALUE become negative, and readImage rejects them.
                    size = (int)infoHeader.getImageSize();
                    break;
            }
        }
        else
        {
            Dimensions infoHeader = ObjectCasts.castAs(record.getHeader(), Dimensions.class);
            // A core header has unsigned 16-bit dimensions and no compression field, so the
            // padded-row formula is always used.
            size = (((int)(infoHeader.getWidth() & 0xffff) * (infoHeader.getBitCount() & 0xffff) * (infoHeader.getPlanes() & 0xffff) + 31 ) & ~31) / 8 * MathHelper.bytesPerPixel(infoHeader.getHeight() & 0xffff);
        }
        return size;
    }

    /**
     * Reads a DIB whose parts sit at fixed offsets from the record start: the header at
     * dataOffset, the color table right after the header, and trailerSize pixel bytes at
     * headerOffset. The header is parsed inline here, without the bit count and compression checks
     * that BitmapInfoHeaderReader applies.
     */
    private DibImage readCompressedImage(StreamReader2 dataStream)
    {
            dataStream.getStream().seek(offset + (dataOffset & 0xffffffffL), 0);
            DibImage record = new DibImage();

            long headerSize = dataStream.readUInt32();
            // Positions the stream on the first field after the 4-byte size, where either header
            // layout continues.
            dataStream.getStream().seek(offset + (dataOffset & 0xffffffffL) + 0x04, 0);

            int pixelsSize = 0;
            BitmapHeader header = null;

            // A size of 12 selects the core layout with 16-bit width and height. Any other size
            // reads the 40-byte info layout, whatever size it states.
            if ((headerSize & 0xffffffffL) == 0x0CL)
            {
                Dimensions tmpHeader = new Dimensions();
                tmpHeader.setSize(headerSize);
                tmpHeader.setWidth(dataStream.readUInt16());
                tmpHeader.setHeight(dataStream.readUInt16());
                tmpHeader.setPlanes(dataStream.readUInt16());
                tmpHeader.setBitCount(dataStream.readUInt16() & 0xffff);

                // This gives the same padded row size as imageSize. Here >> 3 equals / 8 because
                // the operands are unsigned 16-bit values.
                pixelsSize = (((tmpHeader.getWidth() & 0xffff) * (tmpHeader.getBitCount() & 0xffff) * (tmpHeader.getPlanes() & 0xffff) + 31) & ~31) >> 3;
                pixelsSize *= MathHelper.bytesPerPixel(tmpHeader.getHeight() & 0xffff);
                header = tmpHeader;
            }
            else
            {
                BitmapInfoHeader2 tmpHeader = new BitmapInfoHeader2();
                tmpHeader.setSize(headerSize);
                tmpHeader.setWidth(dataStream.readInt32());
                tmpHeader.setHeight(dataStream.readInt32());
                tmpHeader.setPlanes(dataStream.readUInt16());
                tmpHeader.setBitCount(dataStream.readUInt16() & 0xffff);
                tmpHeader.setCompression(dataStream.readUInt32() & 0xffffffffL);
                tmpHeader.setImageSize(dataStream.readUInt32());
                tmpHeader.setXPelsPerMeter(dataStream.readInt32());
                tmpHeader.setYPelsPerMeter(dataStream.readInt32());
                tmpHeader.setColorUsed(dataStream.readUInt32());
                tmpHeader.setColorImportant(dataStream.readUInt32());

                // Compressions 0, 3 and 11 store uncompressed rows
                switch ((int)tmpHeader.getCompression())
                {
                    case 0:
                    case 3:
                    case 11:
                        pixelsSize = (((tmpHeader.getWidth() * (tmpHeader.getPlanes() & 0xffff)
                                * (tmpHeader.getBitCount() & 0xffff) + 31) & ~31) >> 3)
                                * MathHelper.bytesPerPixel(tmpHeader.getHeight());
                        break;
                    default:
                        pixelsSize = (int)tmpHeader.getImageSize();
                        break;
                }

                header = tmpHeader;
            }

            // Color table length is the data size minus the header bytes just read. For example, a
            // 1064-byte block after a 40-byte info header leaves 1024.
            int padding = (int) ((dataSize & 0xffffffffL) - ((dataStream.getStream().getPosition() - (offset + (dataOffset & 0xffffffffL))) & 0xffffffffL));
            // Three bytes or fewer read no color table, leaving it unset.
            if (padding > 3)
            {
                // Read the color table, aligned by the padding mode
                switch (paddingMode)
                {
                    case 0:
                        // Example: a length of 1026 becomes 1024 in mode 0 and stays 1026 in mode
                        // 1.
                        record.setColorTable(dataStream.readBytes(padding & (int)0xfffffffc));
                        break;
                    case 1:
                        record.setColorTable(dataStream.readBytes(padding & (int)0xfffffffe));
                        break;
                    default:
                        record.setColorTable(dataStream.readBytes(0));
                        break;
                }
            }

            // The pixels are located by headerOffset, so their position does not depend on how
            // long the color table read above was.
            dataStream.getStream().seek(offset + (headerOffset & 0xffffffffL), 0);
            record.setHeader(header);
            record.setPixels(dataStream.readBytes((int)trailerSize));

            return record;
    }
}
