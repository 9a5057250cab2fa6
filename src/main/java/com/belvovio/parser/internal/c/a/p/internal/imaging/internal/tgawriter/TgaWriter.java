/*
 * Works out the byte layout of a TGA file for a raster image, checking each section and recording
 * section offsets in the image's metadata instead of emitting bytes. write moves one shared
 * position from the 18-byte header through the ID field, the color map and the image data. The
 * position is held in a one-element array so each helper can advance it. When a profile is
 * present, layout continues through the developer area, the extension area and the 26-byte footer.
 * Each addition is masked to 32 bits, and the order of calls fixes where each section lands. The
 * bytes-per-pixel found while sizing the image data is carried forward to check the postage stamp.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tgawriter;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.FormatException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.HexParser;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.Optional;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.PointComparer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.TextLine;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.conversion.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.developerarea.DeveloperArea;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.developerarea.DeveloperAreaEntry;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.extensionarea.ExtensionArea;
import com.belvovio.parser.internal.imaging.internal.values.ImageData;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.header.DescriptorItem;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.header.ImageSpecification;
import com.belvovio.parser.internal.shaded.vendor.engine.internal.imaging.internal.metadata.ImageMetadata;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterImage2;

public class TgaWriter {
    
    public final void write(RasterImage2 image) {
        // Both the pixel data and the color data must exist before any offset can be computed.
        if(null == image.getPixelData())
            throw new FormatException("Header is null.");

        if(null == image.getColorData())
            throw new FormatException("Image or Color Map Data is null.");

        // Offsets start after the 18-byte header and are kept as unsigned 32-bit values.
        long[] pos = new long[] {18};
        writeIdField(image, pos);
        writeColorMap(image, pos);
        // Filled by writeImageData. It stays 0 when the image type is 0, which is also the case
        // where the postage-stamp size check is skipped.
        int[] bytesPerPixel = new int[] {0};
        writeImageData(image, pos, bytesPerPixel);

        // Without a profile there is nowhere to store developer, extension or footer offsets, so
        // layout stops after the image data.
        if(image.getProfile() != null) {

            writeDeveloperArea(image, pos);
            writeExtensionArea(image, pos, bytesPerPixel[0]);
            writeFooter(image, pos);
        }
    }
    private static void writeColorCorrectionTable(RasterImage2 image, long[] pos) {
        ExtensionArea ext = image.getMetadata();
        // With no table the offset is 0 and the position does not move.
        if(null == ext.getColorCorrectionTable()) {

            ext.setColorCorrectionOffset(0L);
        }
        else {

            if(ext.getColorCorrectionTable().length != (4 * 256))
                throw new FormatException("ExtensionArea.ColorCorrectionTable.Length should be 256 * 4 (bytes).");

            ext.setColorCorrectionOffset(pos[0]);
            // The table must be 1024 bytes, and the position advances by twice that, 2048.
            pos[0] = (pos[0] + 2 * ext.getColorCorrectionTable().length) & 0xffffffffL;
        }
    }
    private static void writeColorMap(RasterImage2 image, long[] pos) {

        if(image.getPixelData().hasColorMap()) {

            if(null == image.getPixelData().getColorMapSpec())
                throw new FormatException("Header.ColorMapSpecification is null");

            // Color map length and entry size are unsigned, hence the masks.
            if(0 == (image.getPixelData().getColorMapSpec().getLength() & 0xffff))
                throw new FormatException("Header.ColorMapSpecification.ColorMapLength is 0");

            if(null == image.getColorData().getColorMap())
                throw new FormatException("ImageOrColorMapData.ColorMapData is null");

            // Entry size in bits is rounded up to whole bytes, so a 15-bit entry takes 2 bytes and
            // a 256-entry map must be 512 bytes long.
            int entryBytes = TypeUtils.bytesToSize(MathUtils.ceil((image.getPixelData().getColorMapSpec().getEntrySize() & 0xff) / 8D));
            if((image.getPixelData().getColorMapSpec().getLength() & 0xffff) * entryBytes != image.getColorData().getColorMap().length)
                throw new FormatException("ImageOrColorMapData.ColorMapData.Length has wrong size!");

            pos[0] = (pos[0] + image.getColorData().getColorMap().length) & 0xffffffffL;
        }
    }
    private static void writeDeveloperArea(RasterImage2 image, long[] pos) {
        DeveloperArea developerArea = image.getExtras();
        if(null != developerArea) {
            // drop missing and empty entries
            for(int i = 0, count = developerArea.getCount(); i < count; i++) {
                DeveloperAreaEntry entry = developerArea.getEntry(i);
                if(null == entry || entry.getLength() <= 0) {

                    developerArea.getEntries().removeAt(i);
                    count--;
                    i--;
                }
            }
            if(developerArea.getCount() <= 0) {

                image.getProfile().setDeveloperAreaOffset(0L);
            }

            // Entries are sorted by tag with HexParser.compare and neighbouring tags are compared.
            // Duplicates are therefore rejected only when more than two entries remain.
            if(developerArea.getCount() > 2) {
                developerArea.getEntries().sort(new PointComparer<DeveloperAreaEntry>() {
                    @Override
                    public int compare(DeveloperAreaEntry lhs, DeveloperAreaEntry rhs) {
                        return HexParser.compare(lhs.getTag(), rhs.getTag());
                    }
                });
                for(int y = 0; y < developerArea.getCount() - 1; y++) {

                    if(developerArea.getEntry(y).getTag() == developerArea.getEntry(y + 1).getTag())

                        throw new FormatException("DeveloperArea has duplicate entry tags.");
                }
            }

            // Entry data is laid out first in sorted order, and each entry's offset is the
            // position just before its bytes.
            for(int i = 0; i < developerArea.getCount(); i++) {
                DeveloperAreaEntry entry = developerArea.getEntry(i);
                entry.setOffset(pos[0]);
                pos[0] = (pos[0] + entry.getLength()) & 0xffffffffL;
            }
            // The directory follows the entry data, so its offset is taken after all entries are
            // placed; three entries then add a 32-byte directory.
            image.getProfile().setDeveloperAreaOffset(pos[0]);

            // directory: 2-byte count plus 10 bytes per entry
            pos[0] = (pos[0] + 2 + 10 * developerArea.getCount()) & 0xffffffffL;
        }
        else {

            image.getProfile().setDeveloperAreaOffset(0L);
        }
    }
    private static void writeExtensionArea(RasterImage2 image, long[] pos, int bytesPerPixel) {
        ExtensionArea ext = image.getMetadata();
        if(null != ext) {

            // The fixed part is 495 bytes, comment bytes are added on top, and the sum is kept to
            // 16 bits, so 324 comment bytes give 819.
            ext.setExtensionSize(495);
            byte[] comments = ext.getComments();
            if(null != comments) {
                ext.setExtensionSize((ext.getExtensionSize() & 0xffff) + (comments.length & 0xffff) & 0xffff);
            }
            // An absent author line is replaced with an empty one, so the author line always holds
            // a value once this runs.
            if(!ext.getAuthorLine().hasValue()) {
                
                ext.setAuthorLine(new Optional<TextLine>(TextLine.empty()));
            }

            // The extension area starts at the current position. The scan-line table, postage
            // stamp and color-correction table are then placed after it in that order.
            image.getProfile().setExtensionAreaOffset(pos[0]);
            pos[0] = (pos[0] + (ext.getExtensionSize() & 0xffff)) & 0xffffffffL;

            writeScanLineTable(image, pos);
            writePostageStamp(image, pos, bytesPerPixel);
            writeColorCorrectionTable(image, pos);
        }
        else {

            image.getProfile().setExtensionAreaOffset(0L);
        }
    }
    private static void writeFooter(RasterImage2 image, long[] pos) {
        // The footer must already be a 26-byte array. It only advances the position and stores no
        // offset.
        if(image.getProfile().getFooter().length != 26)
            throw new FormatException("Footer.Length is wrong.");
        pos[0] = (pos[0] + 26L) & 0xffffffffL;
    }
    private static void writeIdField(RasterImage2 image, long[] pos) {
        ImageMetadata data = image.getColorData();
        String text = data.getImageIdText();
        
        if(null != text) {
            // The ID text is capped at 255 characters, or 254 when hasImageId is set. A
            // 300-character text with that flag gives an ID length of 254, and the position moves
            // by that much.
            int max = 255;
            if(data.hasImageId())
                max--;

            DescriptorItem header = image.getPixelData();
            header.setIdLength((byte)(MathUtils.min(text.length(), max)));
            pos[0] = (pos[0] + (header.getIdLength() & 0xff)) & 0xffffffffL;
        }
        else {

            // A null text means an ID length of 0 and no space after the header.
            image.getPixelData().setIdLength((byte)(0));
        }
    }
    private static void writeImageData(RasterImage2 image, long[] pos, int[] bytesPerPixel) {
        byte colorType = image.getColorType();
        // image type 0 means the file carries no image data
        if(colorType != 0) {

            ImageSpecification spec = image.getPixelData().getImageSpec();
            if(null == spec)
                throw new FormatException("Header.ImageSpec is null.");

            // Width and height of 0 are rejected for any image type other than 0.
            if((int)(spec.getWidth()) == 0 || (int)(spec.getHeight()) == 0)
                throw new FormatException("Header.ImageSpec.ImageWidth or Header.ImageSpec.ImageHeight is 0.");

            byte[] imageData = image.getColorData().getDeveloperArea();
            if(null == imageData)
                throw new FormatException("ImageOrColorMapData.ImageData is null.");

            // Pixel depth in bits is rounded up to whole bytes, so a 100 by 50 image at 24 bits
            // needs exactly 15000 bytes of data.
            bytesPerPixel[0] = TypeUtils.bytesToSize(MathUtils.ceil((spec.getPixelDepth() & 0xff) / 8D));
            if(image.getWidth() * image.getHeight() * bytesPerPixel[0] != imageData.length)
                throw new FormatException("ImageOrColorMapData.ImageData.Length has wrong size.");

            // types 9..11 are stored run-length encoded
            if(colorType >= 9 && colorType <= 11) {

                // Only the encoded size counts toward the position, and a null result from the
                // encoder is turned into a FormatException.
                byte[] data = RunLengthCodec.encodeRows(imageData, image.getWidth(), image.getHeight());
                if(null == data)
                    throw new FormatException("RLE Compression error. Check Image Data size.");
                pos[0] = (pos[0] + data.length) & 0xffffffffL;
            }
            else {
                
                pos[0] = (pos[0] + imageData.length) & 0xffffffffL;
            }
        }
    }
    private static void writePostageStamp(RasterImage2 image, long[] pos, int bytesPerPixel) {
        ExtensionArea ext = image.getMetadata();
        ImageData ps = ext.getPostageStamp();
        if(null == ps) {

            ext.setPostageStampOffset(0L);
        }
        else {
            
            // Stamp width and height are read as unsigned bytes and must both be nonzero.
            if((ps.getMajor() & 0xff) == 0 || (ps.getMinor() & 0xff) == 0)
                throw new FormatException("ExtensionArea.PostageStampImage Width or Height is equal 0.");

            byte[] data = ps.getData();
            if(null == data)
                throw new FormatException("ExtensionArea.PostageStampImage.Data is null.");

            // For type 0 the bytes-per-pixel is 0 and this size check is skipped. Otherwise a
            // 64x64 stamp at 3 bytes per pixel must hold 12288 bytes.
            if(image.getColorType() != 0 && data.length != (ps.getMajor() & 0xff) * (ps.getMinor() & 0xff) * bytesPerPixel)
                throw new FormatException("ExtensionArea.PostageStampImage.Data.Length is wrong.");

            ext.setPostageStampOffset(pos[0]);
            pos[0] = (pos[0] + data.length) & 0xffffffffL;
        }
    }
    
    private static void writeScanLineTable(RasterImage2 image, long[] pos) {
        ExtensionArea ext = image.getMetadata();
        long[] scanLines = ext.getScanLineTable();
        if(null == scanLines) {

            ext.setScanLineOffset(0L);
        }
        else {

            // The table needs one entry per image row, so a 50-row image advances the position by
            // 200 bytes.
            if(scanLines.length != image.getHeight())
                throw new FormatException("ExtensionArea.ScanLineTable.Length does not equals Height.");

            ext.setScanLineOffset(pos[0]);
            // 4 bytes per scan line entry
            pos[0] = (pos[0] + 4 * scanLines.length) & 0xffffffffL;
        }
    }
}
