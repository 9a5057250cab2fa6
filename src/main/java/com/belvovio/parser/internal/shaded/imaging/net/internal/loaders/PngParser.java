/*
 * Decodes a PNG stream into an image object. parse first checks the 8-byte signature, then reads
 * chunks one after another through readers from ChunkReaderFactory, skipping chunk types that have
 * no reader. It gathers header, gamma, transparency, palette and physical-size values into one
 * shared PngInfo and keeps every chunk it reads. The PngInfo and the kept chunks go to a
 * PngDataLoader, which is wrapped in a PngImage2 and returned.
 */
package com.belvovio.parser.internal.shaded.imaging.net.internal.loaders;

import com.belvovio.parser.internal.shaded.imaging.net.internal.chunkreaders.ChunkReader;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunkreaders.ChunkReaderFactory;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunks.Chunk;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunks.DataChunk;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunks.GammaChunk;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunks.HeaderChunk;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunks.ImageDataChunk;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunks.PaletteChunk;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunks.PhysicalDimensionsChunk;
import com.belvovio.parser.internal.shaded.imaging.net.internal.chunks.TransparencyChunk;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.shaded.imaging.net.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.shaded.imaging.net.internal.decoding.PngDataLoader;
import com.belvovio.parser.internal.shaded.imaging.net.internal.diagnostics.ExceptionDetail;
import com.belvovio.parser.internal.shaded.imaging.net.internal.errors.ImageParseException;
import com.belvovio.parser.internal.shaded.imaging.net.internal.errors.ParseFailureReason;
import com.belvovio.parser.internal.shaded.imaging.net.internal.parsing.ImageParser;
import com.belvovio.parser.internal.imaging.png.BigEndianStream;
import com.belvovio.parser.internal.imaging.png.PngImage2;
import com.belvovio.parser.internal.shaded.imaging.net.internal.png.PngInfo;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageBase;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageStream;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.shaded.imaging.net.internal.raster.PixelColor;
import com.belvovio.parser.internal.shaded.imaging.net.system.collections.Generic.List;
import com.belvovio.parser.internal.shaded.imaging.net.system.exceptions.ArgumentOutOfRangeException;

public class PngParser implements ImageParser {
    /**
     * Used as the divisor that turns pixels per metre into dots per inch.
     */
    private static final double INCHES_PER_METER = 39.3701d;
    private static final byte[] SIGNATURE = {-119, 80, 78, 71, 13, 10, 26, 10};

    /**
     * Returns the static array itself, so any write to the result changes what isPngSignature
     * compares against.
     */
    public static byte[] getSignature() {
        return SIGNATURE;
    }

    public static boolean isPngSignature(ImageStream imageStream) {
        // The loop does not stop at the first mismatch, so the result is true only if all 8 bytes
        // match.
        boolean valid = true;
        byte[] data = new byte[8];
        // Advances the stream past the 8 signature bytes whether or not they match, so chunk
        // reading in parse starts right after them.
        imageStream.readBytes(data, 0, data.length);
        for (int i = 0; i < 8; i++) {
            if (ElementCaster.toUnsigned(Byte.valueOf(data[i]), 6) != ElementCaster.toUnsigned(Byte.valueOf(getSignature()[i]), 6)) {
                valid = false;
            }
        }
        return valid;
    }

    @Override
    public ImageBase parse(ImageStream imageStream, ParseContext parseContext) {
        // Must come before the signature check, because isPngSignature reads from the current
        // position.
        imageStream.beginRead();
        if (!isPngSignature(imageStream)) {
            throw new ParseFailureReason("Not a valid png image.");
        }
        // The loop condition reads imageStream's position while chunks are read through this
        // wrapper over its base stream, so the loop ends only if those reads move that position.
        BigEndianStream bigEndianStream = new BigEndianStream(imageStream.getBaseStream());
        // Holds every chunk read, in file order; this is what the loader receives.
        List<Chunk> list = new List<>();
        List<DataChunk> list2 = new List<>();
        PngInfo pngInfo = new PngInfo();
        boolean hasImageData = false;
        // Reads chunks until the stream ends or the run of ImageDataChunks is over. Returns null
        // if no ImageDataChunk appears before the stream ends.
        while (imageStream.getPosition() < imageStream.getLength()) {
            // A null reader means the stream is still at the chunk's length field, since the next
            // read treats it as the length.
            ChunkReader reader = ChunkReaderFactory.getReader(bigEndianStream);
            // Image data chunks are consecutive, so the first other chunk after them (normally
            // IEND) ends the pixel data; it and any bytes after it are not parsed.
            if (hasImageData && reader == null) {
                break;
            }
            if (reader == null) {
                // Unknown chunk: skip it
                int chunkLength = bigEndianStream.readInt32();
                // Rejecting lengths above Integer.MAX_VALUE - 8 keeps chunkLength + 8 from
                // overflowing an int.
                if (chunkLength < 0 || chunkLength > Integer.MAX_VALUE - 8) {
                    throw new ImageParseException(StringHelper.CORRUPT_DATA, new ExceptionDetail("Corrupt chunk length."));
                }
                // The extra 8 bytes cover the chunk type and CRC fields that follow the length in
                // the PNG chunk layout.
                bigEndianStream.seek(chunkLength + 8, 1);
            } else {
                Chunk readChunk = reader.readChunk(bigEndianStream);
                // The chunk that ends the run has already been read but is not added to list.
                if (hasImageData && !ElementCaster.isInstance(readChunk, ImageDataChunk.class)) {
                    break;
                }
                list.addItem(readChunk);
                if (ElementCaster.isInstance(readChunk, HeaderChunk.class)) {
                    HeaderChunk headerChunk = (HeaderChunk) readChunk;
                    pngInfo.setWidth(headerChunk.getWidth());
                    pngInfo.setHeight(headerChunk.getHeight());
                    pngInfo.setBitDepth(headerChunk.getBitDepth());
                    pngInfo.setColorType(headerChunk.getColorType());
                    pngInfo.setCompression(headerChunk.getCompression());
                }
                if (ElementCaster.isInstance(readChunk, GammaChunk.class)) {
                    pngInfo.setGamma(((GammaChunk) readChunk).getGamma());
                }
                // The colour type comes from a header chunk read earlier in this loop;
                // transparency chunks for other colour types are still kept in list but leave
                // pngInfo unchanged.
                if (ElementCaster.isInstance(readChunk, TransparencyChunk.class) && (pngInfo.getColorType() == 0 || pngInfo.getColorType() == 2)) {
                    TransparencyChunk transparencyChunk = (TransparencyChunk) readChunk;
                    pngInfo.setHasTransparency(true);
                    switch (pngInfo.getColorType()) {
                        case 0:
                            byte[] data = transparencyChunk.getData();
                            if (data.length != 2) {
                                throw new ImageParseException(StringHelper.CORRUPT_DATA, new ExceptionDetail("Corrupt transparency chunk."));
                            }
                            // The two bytes form one big-endian 16-bit grey sample, e.g. bytes 1
                            // and 44 give 1 << 8 | 44 = 300, used for all three channels.
                            short s = ElementCaster.toShort(Integer.valueOf(ElementCaster.toUnsigned(Byte.valueOf(data[0]), 6) << 8 | ElementCaster.toUnsigned(Byte.valueOf(data[1]), 6)), 9);
                            pngInfo.setTransparentColor(PixelColor.of(s, s, s));
                            break;
                        case 2:
                            byte[] data2 = transparencyChunk.getData();
                            // Colour type 2 needs three 16-bit samples, hence exactly 6 bytes.
                            if (data2.length != 6) {
                                throw new ImageParseException(StringHelper.CORRUPT_DATA, new ExceptionDetail("Corrupt transparency chunk."));
                            }
                            // Byte pairs 0-1, 2-3 and 4-5 are each joined big-endian as in the
                            // grey case and passed to PixelColor.of in that order.
                            pngInfo.setTransparentColor(PixelColor.of(ElementCaster.toShort(Integer.valueOf(ElementCaster.toUnsigned(Byte.valueOf(data2[0]), 6) << 8 | ElementCaster.toUnsigned(Byte.valueOf(data2[1]), 6)), 9), ElementCaster.toShort(Integer.valueOf(ElementCaster.toUnsigned(Byte.valueOf(data2[2]), 6) << 8 | ElementCaster.toUnsigned(Byte.valueOf(data2[3]), 6)), 9), ElementCaster.toShort(Integer.valueOf(ElementCaster.toUnsigned(Byte.valueOf(data2[4]), 6) << 8 | ElementCaster.toUnsigned(Byte.valueOf(data2[5]), 6)), 9)));
                            break;
                        default:
                            throw new ArgumentOutOfRangeException();
                    }
                }
                if (ElementCaster.isInstance(readChunk, PaletteChunk.class)) {
                    PaletteChunk paletteChunk = (PaletteChunk) readChunk;
                    // A palette chunk alone marks the image as indexed, whatever colour type the
                    // header gave.
                    pngInfo.setIndexed(true);
                    pngInfo.setPalette(paletteChunk.getPalette());
                }
                if (ElementCaster.isInstance(readChunk, PhysicalDimensionsChunk.class)) {
                    PhysicalDimensionsChunk physicalDimensionsChunk = ElementCaster.cast(readChunk, PhysicalDimensionsChunk.class);
                    pngInfo.setHasResolution(true);
                    // pixels per metre to dots per inch
                    pngInfo.setHorizontalResolution(FloatMath.round(physicalDimensionsChunk.getPixelsPerUnitX() / INCHES_PER_METER));
                    pngInfo.setVerticalResolution(FloatMath.round(physicalDimensionsChunk.getPixelsPerUnitY() / INCHES_PER_METER));
                }
                if (ElementCaster.isInstance(readChunk, DataChunk.class)) {
                    list2.addItem((DataChunk) readChunk);
                }
                // The image is built after the last ImageDataChunk, so that pixel data split over
                // several ImageDataChunks is all collected.
                if (ElementCaster.isInstance(readChunk, ImageDataChunk.class)) {
                    hasImageData = true;
                }
            }
        }
        // hasImageData is set only once an ImageDataChunk has been read, so a stream with no image
        // data reaches the final return of null.
        if (hasImageData) {
            // The loader receives every chunk collected. It does not get list2.
            PngDataLoader pngDataLoader = new PngDataLoader(pngInfo, list.toArray(new Chunk[0]), parseContext);
            // The loader and the image share the same PngInfo instance filled by the loop.
            PngImage2 pngImage2 = new PngImage2(pngInfo, pngDataLoader);
            // Called only after both the loader and the image exist, so the commit sees the
            // finished PngInfo.
            pngImage2.commitBuffer(pngInfo);
            return pngImage2;
        }
        return null;
    }
}
