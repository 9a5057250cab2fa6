package com.belvovio.parser.internal.core.engine.pdf.internal.tiff;

import com.belvovio.parser.internal.scriptdetection.ProductInfo;
import com.belvovio.parser.internal.core.engine.pdf.internal.text.EncodingHelper2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.core.engine.pdf.internal.ms.System.Disposable;

/**
 * Writes a little-endian TIFF with the image data first and the IFD after it; offset tracks the
 * IFD position and must be advanced before any entry that points into the trailing buffer.
 */
class TiffCcittWriter implements Disposable {
    /**
     * Must match the number of entry writers called in writeTiff, because out-of-line value
     * offsets are computed as offset + 12 * entryCount.
     */
    private static int entryCount = 16;
    private int offset = 8; // header offset (sizeof TiffHeader)
    private MemoryStream2 buffer = new MemoryStream2();
    private PdfDictionary2 params;

    public TiffCcittWriter(PdfDictionary2 dct) {
        params = PdfObjectFactory.copyDictionary((FontMetrics2)dct);
        // When DecodeParms is absent, the options fall back to a copy of the whole dictionary.
        PdfDictionary2 options = dct.containsKey("DecodeParms") ? dct.get("DecodeParms").asDictionary() : PdfObjectFactory.copyDictionary((FontMetrics2)params);

        params.set("Width", dct.get("Width").asNumber());
        params.set("Height", dct.get("Height").asNumber());
        params.set("Length", dct.get("Length").asNumber());

        // K and BlackIs1 get defaults so writeTiff can read them unconditionally.
        if (!options.containsKey("K")) { options.set("K", PdfObjectFactory.createInteger(0)); }
        if (!options.containsKey("BlackIs1")) { options.set("BlackIs1", PdfObjectFactory.createBoolean(false)); }
        // Stored under DecodeParms, the key writeTiff reads back.
        params.set("DecodeParms", options);
    }

    public void writeTiff(Stream src, Stream dst, PdfDictionary2 dct) {
        PdfDictionary2 options = dct.get("DecodeParms").asDictionary();
        int width = dct.get("Width").asNumber().intValue();
        int height = dct.get("Height").asNumber().intValue();
        int length = dct.get("Length").asNumber().intValue();
        int k = options.get("K").asNumber().intValue();
        boolean blackIs1 = options.get("BlackIs1").asBoolean().booleanValue();
        final int BUFFER_SIZE = 32768;

        // The header must come first because it records the IFD offset as 8 + length, placing the
        // directory right after the image data.
        writeHeader(dst, length);
        
        byte[] buffer = new byte[BUFFER_SIZE];
        int read;

        int tiffLen = length;
        // Copies at most length bytes from src, so the strip size matches the StripByteCounts
        // entry.
        while (tiffLen > 0 && (read = src.read(buffer, 0, Math.min(tiffLen, BUFFER_SIZE))) != -1) {
            dst.write(buffer, 0, read);
            tiffLen -= read;
        }

        int bufferSize;
        // If src ends early, the rest up to length is filled from the buffer so the IFD still
        // starts where the header says.
        while (tiffLen > 0) {
            // pad the image data up to the declared length with the buffer contents
            bufferSize = Math.min(tiffLen, BUFFER_SIZE);
            dst.write(buffer, 0, bufferSize);
            tiffLen -= bufferSize;
        }

        // Entry order follows ascending tag numbers, and exactly sixteen entries are written to
        // match entryCount.
        writeEntryCount(dst);
        writeImageWidth(dst, width);
        writeImageHeight(dst, height);
        writeBitsPerSample(dst, 1);
        writeCompression(dst, k);
        writePhotometric(dst, blackIs1);
        // The strip data starts at byte 8, right after the 8-byte header.
        writeStripOffsets(dst, 8);
        writeOrientation(dst, 1);
        writeSamplesPerPixel(dst, 1);
        writeRowsPerStrip(dst, height);
        writeStripByteCounts(dst, length);
        // 200 dpi
        writeXResolution(dst, 200, 1);
        writeYResolution(dst, 200, 1);
        writeCodingOptions(dst, k);
        writeResolutionUnit(dst, 2); // Dpi
        writeSoftware(dst, EncodingHelper2.getDefault().getBytes(ProductInfo.PRODUCT_NAME + "Engine"));
        writeDateTime(dst, DateTime2.now().toLocalTime());
        writeTrailer(dst);
    }

    public void writeTiffNoOp(Stream src, Stream dst, PdfDictionary2 dct) {
    }

    private void writeHeader(Stream stream, int length) {
        // Little-endian byte order mark followed by the TIFF magic number 42.
        byte[] header = new byte[] { (byte)0x49, (byte)0x49, (byte)0x2A, (byte)0x00 };
        stream.write(header, 0, header.length);
        // Offset is a 4 byte value giving the byte offset to the first image file directory.
        offset += length;
        byte[] offsetBytes = ByteConverter2.getBytes(offset);
        stream.write(offsetBytes, 0, offsetBytes.length);
    }

    private void writeEntryCount(Stream stream) {
        // Count: The Count field indicates the number of entries in the IFD
        byte[] bytes = ByteConverter2.getBytes(entryCount);
        // Only the low two bytes are written because the IFD count is a 16-bit little-endian
        // value.
        stream.writeByte(bytes[0]);
        stream.writeByte(bytes[1]);
        // After this the offset also skips the 4-byte next-IFD offset that follows the entries, so
        // offset + 12 * entryCount is where the out-of-line values start.
        offset += 6;
    }

    private void writeImageWidth(Stream stream, int width) {
        // Tag: The Tag for a TiffTag.ImageWidth Entry is 0x0100.
        stream.writeByte((byte)0);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.ImageWidth is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value: 
        byte[] bytes = ByteConverter2.getBytes(width);
        // Only the low 16 bits are kept, so widths above 65535 are truncated by the SHORT type.
        stream.writeByte(bytes[0]);
        stream.writeByte(bytes[1]);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    private void writeImageHeight(Stream stream, int height) {
        // Tag: The Tag for a TiffTag.ImageHeight Entry is 0x0101.
        stream.writeByte((byte)1);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.ImageHeight is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:     
        byte[] bytes = ByteConverter2.getBytes(height);
        // Only the low 16 bits are kept, so heights above 65535 are truncated.
        stream.writeByte(bytes[0]);
        stream.writeByte(bytes[1]);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    private void writeBitsPerSample(Stream stream, int bitsPerSample) {
        // Tag: The Tag for a TiffTag.BitsPerSample Entry is 0x0102.
        stream.writeByte((byte)2);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.BitsPerSample is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:     
        byte[] bytes = ByteConverter2.getBytes(bitsPerSample);
        stream.writeByte(bytes[0]);
        stream.writeByte(bytes[1]);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    public void writeCompression(Stream stream, int k) {
        // Tag: The Tag for a TiffTag.Compression Entry is 0x0103.
        stream.writeByte((byte)3);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.Compression is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:
        if (k < 0) {
            stream.writeByte((byte)4); // 4 - CCITT Group 4 fax
        } else {
            stream.writeByte((byte)3); // 3 - CCITT T.4, 1D (K = 0) or 2D (K > 0)
        }
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    public void writeTo(Stream src, Stream dst) {
        writeTiff(src, dst, this.params);
    }

    private void writePhotometric(Stream stream, boolean blackIs1) {
        // Tag: The Tag for a TiffTag.Photometric Entry is 0x0106.
        stream.writeByte((byte)6);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.Photometric is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value: 0 - WhiteIsZero; 1 - BlackIsZero
        if (blackIs1) {
            stream.writeByte((byte)1);
        } else {
            stream.writeByte((byte)0);
        }
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    private void writeStripOffsets(Stream stream, int offset) {
        // Tag: The Tag for a TiffTag.StripOffsets Entry is 0x0111.
        stream.writeByte((byte)17);
        stream.writeByte((byte)1);
        // Type is 4 (long)
        stream.writeByte((byte)4);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:
        byte[] locationBytes = ByteConverter2.getBytes(offset);
        stream.write(locationBytes, 0, locationBytes.length);
    }

    private void writeSamplesPerPixel(Stream stream, int samplesPerPixel) {
        // Tag: The Tag for a TiffTag.SamplesPerPixel Entry is 0x0115.
        stream.writeByte((byte)21);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.SamplesPerPixel is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:
        byte[] bytes = ByteConverter2.getBytes(samplesPerPixel);
        stream.writeByte(bytes[0]);
        stream.writeByte(bytes[1]);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    private void writeRowsPerStrip(Stream stream, int rowsPerStrip) {
        // Tag: The Tag for a TiffTag.RowsPerStrip Entry is 0x0116.
        stream.writeByte((byte)22);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.RowsPerStrip is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value: 
        byte[] bytes = ByteConverter2.getBytes(rowsPerStrip);
        // Only 16 bits fit, so a height above 65535 also truncates RowsPerStrip.
        stream.writeByte(bytes[0]);
        stream.writeByte(bytes[1]);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    private void writeStripByteCounts(Stream stream, int imageSize) {
        // Tag: The Tag for a TiffTag.StripByteCounts Entry is 0x0117.
        stream.writeByte((byte)23);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.StripByteCounts is 4 (unsigned long 32 bit)
        stream.writeByte((byte)4);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:        
        byte[] sizeBytes = ByteConverter2.getBytes(imageSize);
        stream.write(sizeBytes, 0, sizeBytes.length);
    }

    private void writeXResolution(Stream stream, int numer, int denom) {
        // Tag: The Tag for TiffTag.XResolution Entry is 0x011a
        stream.writeByte((byte)26);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.XResolution is 5 (unsigned rational - 2 LONGs)
        stream.writeByte((byte)5);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:
        //      The resolution is 8 bytes - 2 longs
        //      The offset is the offset to the numer & denom
        byte[] offsetBytes = ByteConverter2.getBytes(offset + 12 * entryCount + (int)this.buffer.getLength());
        stream.write(offsetBytes, 0, offsetBytes.length);

        byte[] numerBytes = ByteConverter2.getBytes(numer);
        buffer.write(numerBytes, 0, numerBytes.length);
        byte[] denomBytes = ByteConverter2.getBytes(denom);
        buffer.write(denomBytes, 0, denomBytes.length);
    }

    private void writeYResolution(Stream stream, int numer, int denom) {
        // Tag: The Tag for a TiffTag.YResolution Entry is 0x011b.
        stream.writeByte((byte)27);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.YResolution is 5 (unsigned rational)
        stream.writeByte((byte)5);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:
        // The resolution is 8 bytes 
        //   - 2 longs
        // The offset is the offset to the numer & denom 
        byte[] offsetBytes = ByteConverter2.getBytes(offset + 12 * entryCount + (int)this.buffer.getLength());
        stream.write(offsetBytes, 0, offsetBytes.length);

        byte[] numerBytes = ByteConverter2.getBytes(numer);
        buffer.write(numerBytes, 0, numerBytes.length);
        byte[] denomBytes = ByteConverter2.getBytes(denom);
        buffer.write(denomBytes, 0, denomBytes.length);
    }

    private void writeCodingOptions(Stream stream, int k) {
        // Tag: TiffTag.T4Options is 0x0124, TiffTag.T6Options (Group 4) is 0x0125.
        stream.writeByte((byte)(k < 0 ? 37 : 36));
        stream.writeByte((byte)1);
        // Type is 4 (long)
        stream.writeByte((byte)4);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value: bit 0 of T4Options marks 2D coding, used when K > 0
        stream.writeByte((byte)(k > 0 ? 1 : 0));
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    private void writeResolutionUnit(Stream stream, int resolutionUnit) {
        // Tag: The Tag for a TiffTag.ResolutionUnit Entry is 0x0128.
        stream.writeByte((byte)40);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.ResolutionUnit is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:        
        byte[] bytes = ByteConverter2.getBytes(resolutionUnit);
        stream.writeByte(bytes[0]);
        stream.writeByte(bytes[1]);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    private void writeOrientation(Stream stream, int orientation) {
        // Tag: The Tag for a TiffTag.Orientation Entry is 0x0112.
        stream.writeByte((byte)18);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.Orientation is 3 (unsigned short)
        stream.writeByte((byte)3);
        stream.writeByte((byte)0);
        // Count: 1
        stream.writeByte((byte)1);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:        
        byte[] bytes = ByteConverter2.getBytes(orientation);
        stream.writeByte(bytes[0]);
        stream.writeByte(bytes[1]);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
    }

    private void writeTrailer(Stream stream) {
        // Write 4 zero bytes, then the buffered entry values
        byte[] bytes = this.buffer.toArray();
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.write(bytes, 0, bytes.length);
    }

    private void writeSoftware(Stream stream, byte[] value) {
        // Tag: The Tag for a TiffTag.Software Entry is 0x0131.
        stream.writeByte((byte)49);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.Software is 2 (ASCII string)
        stream.writeByte((byte)2);
        stream.writeByte((byte)0);
        // Count: Length of the string (include space for the trailing 0)
        byte[] sizeBytes = ByteConverter2.getBytes(value.length + 1);
        stream.writeByte(sizeBytes[0]);
        stream.writeByte(sizeBytes[1]);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:
        byte[] offsetBytes = ByteConverter2.getBytes(offset + 12 * entryCount + (int)this.buffer.getLength());
        stream.write(offsetBytes, 0, offsetBytes.length);
        buffer.write(value, 0, value.length);
        buffer.writeByte((byte)0);
    }

    private void writeDateTime(Stream stream, DateTime2 dateTime) {
        // Tag: The Tag for a TiffTag.DateTime Entry is 0x0132.
        stream.writeByte((byte)50);
        stream.writeByte((byte)1);
        // Type: The Type for a TiffTag.DateTime is 2 (ASCII string)
        stream.writeByte((byte)2);
        stream.writeByte((byte)0);
        // Count: Length of the string format yyyy:MM:dd HH:mm:ss (19 chars + null byte) 
        stream.writeByte((byte)20);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        stream.writeByte((byte)0);
        // Value:
        byte[] offsetBytes = ByteConverter2.getBytes(offset + 12 * entryCount + (int)this.buffer.getLength());
        stream.write(offsetBytes, 0, offsetBytes.length);
        // Colons in the date part follow the TIFF DateTime layout.
        String formattedDate = dateTime.format("yyyy:MM:dd HH:mm:ss");
        byte[] dateBytes = EncodingHelper2.getDefault().getBytes(formattedDate);
        buffer.write(dateBytes, 0, dateBytes.length);
        // add trailing nul char
        buffer.writeByte((byte)0);
    }

    @Override
    public void dispose() {
        // Closes the value buffer; the caller's streams are left open.
        if (this.buffer != null) {
            buffer.close();
        }
    }
}
