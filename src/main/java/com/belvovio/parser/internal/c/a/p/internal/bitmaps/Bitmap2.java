/*
 * Wraps a Bitmap that can be built from sizes, encoded bytes, a metafile or an existing Bitmap,
 * then edited, colour-adjusted and written out as JPEG, PNG, BMP or TIFF. Every constructor passes
 * its bitmap to setImageData, which stores it and records its normalized raw pixel format. Later
 * operations such as convertTo32Bit, applyColorFilter and the colour adjustments replace imageData
 * with a freshly drawn bitmap and dispose the old one. The defaultDpi flag makes the resolution
 * getters report 96 until ensureRgbMode clears it; every save method calls ensureRgbMode first.
 * Outside readMode, getPixelData locks the pixels and passes them to readRgbPixels or
 * readIndexedPixels, which copy them row by row from native memory into PixelData arrays.
 */
package com.belvovio.parser.internal.c.a.p.internal.bitmaps;

import com.belvovio.parser.internal.c.a.p.internal.drawing.Bitmap;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ErrorLogger;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageWrapper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.drawing4.Metafile2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PixelData;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.BitmapHelper;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.CodecFinder;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.ColorRange;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.ImageEncoder;
import com.belvovio.parser.internal.c.a.p.internal.imageutils.ValueChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorMatrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageTransform;
import com.belvovio.parser.internal.c.a.p.internal.interop.GdiException;
import com.belvovio.parser.internal.c.a.p.internal.interop.NativeMemory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ByteConverter2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DisposeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RawBufferAccessor;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.xml.FontNameChecker;
import com.belvovio.parser.internal.c.a.p.internal.text.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import java.util.zip.CRC32;

public class Bitmap2 implements Disposable {
    private static final double METERS_PER_INCH = 0.0254;
    private static final int FORMAT_GRAY = 1;
    private static final int FORMAT_RGB = 2;
    private static final int FORMAT_ARGB = 4;
    private static final int FORMAT_PNG_CODE = 8207;

    /**
     * Guards disposeResources, so a second dispose call does not release anything again.
     */
    private boolean disposed = false;
    /**
     * Owned bitmap, replaced in place by several methods, each of which disposes the previous one
     * when it produces a new one. It is null after releaseImageData, and every accessor that
     * dereferences it then throws NullPointerException.
     */
    private Bitmap imageData;
    /**
     * Set only in setImageData, which only the constructors call. Methods that later assign
     * imageData directly leave it describing the bitmap given at construction.
     */
    private int formatCode;
    /**
     * Set from BitmapHelper transparency checks on the source bytes. While it is true, the
     * resolution getters report 96 and ensureRgbMode converts the bitmap before any save.
     */
    private boolean defaultDpi;

    public Bitmap2(int width, int height) {
        this(width, height, 96f, 96f);
    }

    public Bitmap2(int width, int height, float horizontalResolution, float verticalResolution) {
        this(width, height, horizontalResolution, verticalResolution, 2498570);
    }

    public Bitmap2(int width, int height, float horizontalResolution, float verticalResolution, int format) {
        // Formats in getPixelFormatKind's FORMAT_GRAY group (196865, 197634, 198659) are replaced
        // by 2498570. Any format that method does not list throws ArgumentException2 before a
        // bitmap is made.
        int normalized = getPixelFormatKind(format) == FORMAT_GRAY ? 2498570 : format;
        Bitmap bitmap = new Bitmap(width, height, normalized);
        // defaultDpi stays false here, so the getters return exactly these values.
        bitmap.setResolution(horizontalResolution, verticalResolution);
        setImageData(bitmap);
    }

    public Bitmap2(byte[] data) {
        MemoryStream2 stream = new MemoryStream2(data);
        try {
            Bitmap source = new Bitmap(stream);
            // Decoded bitmaps with format 8207 are copied through the Bitmap copy constructor and
            // the decoded one is disposed. Every other format is kept as decoded.
            if (source.getPixelFormat() == 8207) {
                setImageData(new Bitmap(source));
                source.dispose();
            } else {
                setImageData(source);
            }
        } finally {
            if (stream != null)
                stream.dispose();
        }
        // Checked on the original bytes after decoding. Whenever BitmapHelper reports them
        // transparent, the getters ignore the decoded bitmap's own resolution.
        defaultDpi = BitmapHelper.readInfo(data).isTransparent();
    }

    public Bitmap2(Metafile2 metafile) {
        // Only metafiles of type 2 are accepted; any other type throws ArgumentException3 before
        // anything is created.
        if (metafile.getType() != 2)
            throw new ArgumentException3("Texture brush is expected.");
        // The wrapper from PaintFactory supplies the Bitmap that becomes imageData. The wrapper
        // itself is disposed in the finally block once its image has been taken.
        ImageWrapper source = (ImageWrapper) PaintFactory.create(metafile);
        try {
            setImageData((Bitmap) source.getImage());
            // Unlike the byte[] constructor, this also sets defaultDpi when
            // BitmapHelper.hasTransparency finds transparency in the metafile bytes.
            defaultDpi = (BitmapHelper.readInfo(metafile.getBytes()).isTransparent() || BitmapHelper.hasTransparency(metafile.getBytes()));
        } finally {
            if (source != null)
                source.dispose();
        }
    }

    /**
     * Stores the bitmap without touching defaultDpi, so its own resolution is reported.
     */
    private Bitmap2(Bitmap bitmap) {
        setImageData(bitmap);
    }

    public Bitmap2(Bitmap bitmap, byte[] data) {
        // Takes ownership of bitmap; data is only inspected for transparency, with the same test
        // as the metafile constructor.
        setImageData(bitmap);
        defaultDpi = (BitmapHelper.readInfo(data).isTransparent() || BitmapHelper.hasTransparency(data));
    }

    /**
     * Encodes as JPEG with one encoder parameter built from EncoderParamId.frame and the quality
     * value; saveToStream passes 80.
     */
    private static void writeEncodedWithParams(ImageBase imageBase, Stream stream, int quality) {
        ImageCodec encoder = CodecFinder.find(ImageFormat2.getJpeg());
        EncoderParameters parameters = new EncoderParameters();
        parameters.getParams()[0] = new FrameState(EncoderParamId.frame, quality);
        try {
            imageBase.saveToStream(stream, encoder, parameters);
        } catch (GdiException ex) {
            // retry with a copy of the image
            stream.setPosition(0L);
            // The stream is rewound first, so the retry writes from position 0 over whatever the
            // failed attempt left. The copy is disposed once written, and a second GdiException is
            // not caught and propagates.
            Bitmap converted = new Bitmap(imageBase);
            try {
                converted.saveToStream(stream, encoder, parameters);
            } finally {
                if (converted != null)
                    converted.dispose();
            }
        }
    }

    /**
     * PNG codec with no encoder parameters; used by savePng.
     */
    private static void writeEncoded(ImageBase imageBase, Stream stream) {
        imageBase.saveToStream(stream, CodecFinder.find(ImageFormat2.getPng()), (EncoderParameters) null);
    }

    /**
     * BMP codec with no encoder parameters; used by saveBmp and for fixBmpHeader's redrawn output.
     */
    private static void writeEncodedAlt(ImageBase imageBase, Stream stream) {
        imageBase.saveToStream(stream, CodecFinder.find(ImageFormat2.getBmp()), (EncoderParameters) null);
    }

    /**
     * Returns the input array itself unless NativeSupport.getMode() is non-zero, the first two
     * bytes match the expected signature and the field tested below equals 16. Only then is a new
     * encoded array produced.
     */
    public static byte[] fixBmpHeader(byte[] bmpData) {
        if (NativeSupport.getMode() == 0)
            return bmpData;
        boolean valid = ((((int) bmpData[0]) & 0xFF) == 66) && ((((int) bmpData[1]) & 0xFF) == 77);
        if (!valid)
            return bmpData;
        // A 32-bit value of 12 at offset 14 selects offset 24 for the next field, otherwise offset
        // 28. Both 16-bit reads are masked with 0xFFFF so they come out unsigned.
        boolean isCore = ByteConverter2.readUInt32(bmpData, 14) == 12L;
        int orientation = ByteConverter2.toInt16(bmpData, isCore ? 24 : 28) & 0XFFFF;
        // bpp holds the unsigned 16-bit value read at offset 10 and only selects the switch branch
        // below.
        long bpp = (long) ((int) ByteConverter2.toInt16(bmpData, 10) & 0XFFFF);
        // 16-bit bitmaps are redrawn and encoded again
        if (orientation == 16) {
            ImageBase srcImage = ImageBase.openStream(new MemoryStream2(bmpData));
            byte[] result;
            try {
                // The canvas draws onto a deep clone, while srcImage is given applyOrientation(6)
                // and drawn into it; the clone is what gets encoded. The nested finally blocks
                // dispose the canvas, then the clone, then the source.
                ImageBase dstImage = (ImageBase) srcImage.deepClone();
                try {
                    Canvas canvas = BitmapHelper.createCanvas(dstImage);
                    try {
                        srcImage.applyOrientation(6);
                        // Values 54 and 70 draw srcImage twice with ErrorLogger arguments derived
                        // from its width, and 66 draws once with a copy of ErrorLogger.EMPTY. Any
                        // other value draws nothing, so the untouched clone is encoded.
                        switch ((int) bpp) {
                            case 54:
                                // For a 100-pixel-wide image the two ErrorLogger arguments are
                                // (-94, -1) and then (6, 0).
                                canvas.applyFlip(srcImage, new ErrorLogger(-(srcImage.getWidth() - 6), -1));
                                canvas.applyFlip(srcImage, new ErrorLogger(6, 0));
                                break;
                            case 66:
                                canvas.applyFlip(srcImage, ErrorLogger.EMPTY.copy());
                                break;
                            case 70:
                                // For a 100-pixel-wide image these are (92, 1) and then (-8, 0).
                                canvas.applyFlip(srcImage, new ErrorLogger(srcImage.getWidth() - 8, 1));
                                canvas.applyFlip(srcImage, new ErrorLogger(-8, 0));
                                break;
                            default:
                                break;
                        }
                        // Re-encoded through writeEncodedAlt and returned as a fresh array.
                        MemoryStream2 output = new MemoryStream2();
                        writeEncodedAlt(dstImage, output);
                        result = output.toArray();
                    } finally {
                        if (canvas != null)
                            canvas.dispose();
                    }
                } finally {
                    if (dstImage != null)
                        dstImage.dispose();
                }
            } finally {
                if (srcImage != null)
                    srcImage.dispose();
            }
            return result;
        }
        return bmpData;
    }

    /**
     * Never throws: the four listed alternatives collapse to 137224, seven formats pass through
     * unchanged, and anything else, 8207 included, becomes 2498570. Every result falls in
     * getPixelFormatKind's groups 0 and 1, so callers that normalize first never reach its
     * exception or its FORMAT_RGB result.
     */
    private static int normalizePixelFormat(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 1060876:
                return 137224;
            case 137224:
            case 139273:
            case 196865:
            case 197634:
            case 198659:
            case 925707:
            case 2498570:
                return pixelFormat;
            case 1052676:
                return 137224;
            default:
                return 2498570;
        }
    }

    /**
     * Sorts formats into three groups: 0 for the ten formats in the first list, and FORMAT_GRAY
     * for 196865, 197634 and 198659, the formats readIndexedPixels decodes. FORMAT_RGB is for
     * 1052676, and anything else throws ArgumentException2.
     */
    private static int getPixelFormatKind(int pixelFormat) {
        switch (pixelFormat) {
            case 135173:
            case 135174:
            case 137224:
            case 139273:
            case 397319:
            case 925707:
            case 1060876:
            case 1851406:
            case 2498570:
            case 3424269:
                return 0;
            case 196865:
            case 197634:
            case 198659:
                return FORMAT_GRAY;
            case 1052676:
                return FORMAT_RGB;
            default:
                throw new ArgumentException2("Unknown pixel format.");
        }
    }

    /**
     * Accepts only the four group-0 formats that normalizePixelFormat can return. Any other
     * format, or a negative stride, throws ArgumentException2.
     */
    private static PixelData readRgbPixels(BitmapData2 data, boolean readMode) {
        switch (data.getPixelFormat()) {
            case 137224:
            case 139273:
            case 925707:
            case 2498570: {
                if (data.getStride() < 0)
                    throw new ArgumentException2("A bitmap has a negative stride and this is not yet supported.");
                // The output has three bytes per pixel and no row padding, so a 10x4 bitmap gives
                // 120 bytes. alphaData gets one byte per pixel only when format bit 0x40000 is
                // set; otherwise it is empty.
                byte[] pixels = new byte[data.getWidth() * data.getHeight() * 3];
                boolean alpha = (data.getPixelFormat() & 0x40000) != 0;
                byte[] alphaData = new byte[alpha ? data.getWidth() * data.getHeight() : 0];
                boolean hasTransparency = false;
                boolean hasNonZero = false;
                int i = 0;
                int k = 0;
                // One source row of stride bytes is copied out of native memory at a time, and
                // address advances by the stride, so any padding at a row's end is skipped.
                byte[] tempData = new byte[data.getStride()];
                long address = data.getScan0().getAddress();
                // Per source pixel the loop consumes four bytes when the alpha bit is set or the
                // format is 139273, and three bytes otherwise.
                boolean xrgb = (data.getPixelFormat() == 139273);
                for (int y = 0; y < data.getHeight(); ++y) {
                    NativeMemory.copy(new RawBufferAccessor(address), tempData, 0, tempData.length);
                    int j = 0;
                    for (int x = 0; x < data.getWidth(); ++x) {
                        byte r = tempData[j++];
                        byte g = tempData[j++];
                        byte b = tempData[j++];
                        // The byte read first is stored at offset 2 and the third at offset 0, so
                        // each pixel's three bytes come out reversed.
                        pixels[i + 2] = r;
                        pixels[i + 1] = g;
                        pixels[i + 0] = b;
                        i += 3;
                        // hasNonZero records whether any pixel has a non-zero colour byte;
                        // hasTransparency records whether any alpha byte is below 255.
                        if (((int) r & 0xFF) > 0 || ((int) g & 0xFF) > 0 || ((int) b & 0xFF) > 0)
                            hasNonZero = true;
                        if (alpha) {
                            byte a = tempData[j++];
                            hasTransparency |= (((int) a & 0xFF) < 255);
                            alphaData[k++] = a;
                        } else if (xrgb) {
                            j++;
                        }
                    }
                    address += data.getStride();
                }
                // a mask without color data: turn the inverted alpha into gray pixels
                if (readMode && hasTransparency && !hasNonZero) {
                    // Runs only when readMode is set, some alpha is below 255 and every colour
                    // byte was zero. hasTransparency can only be true when the alpha bit is set,
                    // so alphaData holds one entry per pixel here. Each gray value is the alpha
                    // XORed with 0xFF: alpha 0 gives 255 and alpha 200 gives 55.
                    for (int l = 0; l < alphaData.length; ++l) {
                        byte gray = (byte) ((((int) alphaData[l] & 0xFF) ^ 0xFF) & 0xFF);
                        pixels[l * 3] = gray;
                        pixels[l * 3 + 1] = gray;
                        pixels[l * 3 + 2] = gray;
                    }
                    alphaData = FontNameChecker.EMPTY;
                    hasTransparency = false;
                }
                // The transparency flag is false whenever the mask conversion ran, because the
                // alpha channel was dropped.
                return new PixelData(pixels, alphaData, hasTransparency, 0, 8);
            }
            default:
                throw new ArgumentException2("Cannot parse this pixel format.");
        }
    }

    /**
     * readMode here only sizes alphaData: a zero-filled array of one byte per pixel when set,
     * empty otherwise. The transparency flag given to PixelData is always false.
     */
    private static PixelData readIndexedPixels(BitmapData2 data, boolean readMode) {
        int bitsPerPixel;
        switch (data.getPixelFormat()) {
            case 196865:
                bitsPerPixel = 1;
                break;
            case 197634:
                bitsPerPixel = 4;
                break;
            case 198659:
                bitsPerPixel = 8;
                break;
            default:
                throw new ArgumentException2("Cannot parse this pixel format.");
        }
        if (data.getStride() < 0)
            throw new ArgumentException2("A bitmap has a negative stride and this is not yet supported.");
        // The row size is the bit count rounded up to whole bytes and then passed through
        // TypeHelper.alignUp with 14. Width 11 at 1 bit per pixel is 1.375 bytes, which ceil makes
        // 2 before alignment.
        int lineBytes = TypeHelper.alignUp(MathHelper.ceil((double) ((float) data.getWidth() * bitsPerPixel / 8f)), 14);
        byte[] pixels = new byte[lineBytes * data.getHeight()];
        byte[] alphaData = new byte[readMode ? data.getWidth() * data.getHeight() : 0];
        int i = 0;
        long address = data.getScan0().getAddress();
        for (int y = 0; y < data.getHeight(); ++y) {
            // Rows are copied straight into pixels without unpacking, lineBytes each, while
            // address advances by the source stride.
            NativeMemory.copy(new RawBufferAccessor(address), pixels, i, lineBytes);
            i += lineBytes;
            address += data.getStride();
        }
        return new PixelData(pixels, alphaData, false, 1, bitsPerPixel);
    }

    /**
     * Plain pass-through to ImageBase.openStream.
     */
    public static ImageBase openStream(Stream stream) {
        return ImageBase.openStream(stream);
    }

    /**
     * Rewrites a complete PNG from source, read from position 0, into dest chunk by chunk. Source
     * must contain an IEND chunk, which ends the loop after being copied.
     */
    private static void writePngWithDpi(Stream source, Stream dest, double dpiX, double dpiY) {
        source.setPosition(0L);
        BinaryReader reader = new BinaryReader(source);
        BinaryWriter writer = new BinaryWriter(dest);
        // The 8-byte signature is copied unchanged.
        writer.writeBytes(reader.readBytes(8), 0, 8);
        boolean wroteDpi = false;
        String typeName;
        do {
            // Each chunk is read as length, type, data and CRC. Apart from the insertion below, it
            // is written back byte for byte with its original CRC.
            long length = reader.readUInt32();
            byte[] type = reader.readBytes(4);
            byte[] data = reader.readBytes((int) length);
            long crc = reader.readUInt32();
            typeName = EncodingHelper.getAscii().getString(type);
            // An existing pHYs chunk seen before the first IDAT suppresses the insertion, so the
            // image's own resolution is kept.
            if ("pHYs".equals(typeName))
                wroteDpi = true;
            // insert a pHYs chunk before the first IDAT chunk when the image has none
            if ("IDAT".equals(typeName) && !wroteDpi) {
                // The inserted chunk has 9 data bytes: horizontal and vertical dots per metre,
                // then unit byte 1. At 96 dpi, 96 / 0.0254 is about 3779.5, which rounds to 3780.
                writer.writeUInt32(9L);
                byte[] physType = new byte[]{112, 72, 89, 115};
                writer.writeBytes(physType, 0, 4);
                long px = Convert2.toUInt32(Double.valueOf(MathHelper.round(dpiX / METERS_PER_INCH)));
                long py = Convert2.toUInt32(Double.valueOf(MathHelper.round(dpiY / METERS_PER_INCH)));
                // The CRC covers the four type bytes and the nine data bytes, with each value laid
                // out most significant byte first.
                CRC32 checksum = new CRC32();
                checksum.update(physType, 0, 4);
                checksum.update(new byte[]{(byte) (px >>> 24), (byte) (px >>> 16), (byte) (px >>> 8), (byte) px, (byte) (py >>> 24), (byte) (py >>> 16), (byte) (py >>> 8), (byte) py, 1}, 0, 9);
                writer.writeUInt32(px);
                writer.writeUInt32(py);
                writer.writeByte((byte) 1);
                writer.writeUInt32(checksum.getValue());
                // Setting wroteDpi prevents another insertion before later IDAT chunks. The
                // current IDAT chunk is written right after the new chunk.
                wroteDpi = true;
            }
            writer.writeUInt32(length);
            writer.writeBytes(type, 0, 4);
            writer.writeBytes(data, 0, (int) length);
            writer.writeUInt32(crc);
        } while (!"IEND".equals(typeName));
        writer.flush();
    }

    /**
     * Mode 0 returns the same bitmap untouched. Modes 1 and 2 both apply the grayscale matrix,
     * mode 2 with setScale(0.5f), and return a new bitmap after applyColorMatrix disposes the
     * input. Other modes throw ArgumentException2.
     */
    private static Bitmap applyColorMode(Bitmap bitmap, int mode) {
        switch (mode) {
            case 0:
                return bitmap;
            case 1: {
                ImageTransform matrix = new ImageTransform();
                matrix.setMatrix(createGrayscaleMatrix());
                return applyColorMatrix(bitmap, matrix);
            }
            case 2: {
                ImageTransform matrix = new ImageTransform();
                matrix.setMatrix(createGrayscaleMatrix());
                matrix.setScale(0.5f);
                return applyColorMatrix(bitmap, matrix);
            }
            default:
                throw new ArgumentException2("Unknown color mode.");
        }
    }

    private static Bitmap applyContrast(Bitmap bitmap, float contrast, float brightness) {
        // When ValueChecks reports both values as defaults, the input is returned untouched and is
        // not disposed.
        if (ValueChecks.isDefaultBrightness(brightness) && ValueChecks.isDefaultContrast(contrast))
            return bitmap;
        ImageTransform matrix = new ImageTransform();
        matrix.setMatrix(createContrastMatrix(contrast, brightness));
        return applyColorMatrix(bitmap, matrix);
    }

    /**
     * Draws bitmap through the transform onto a new bitmap of equal size and resolution, then
     * disposes the input. Ownership passes to the returned bitmap, so callers must drop their
     * reference to the old one.
     */
    private static Bitmap applyColorMatrix(Bitmap bitmap, ImageTransform matrix) {
        Bitmap result = new Bitmap(bitmap.getWidth(), bitmap.getHeight());
        result.setResolution(bitmap.getHorizontalResolution(), bitmap.getVerticalResolution());
        Canvas canvas = BitmapHelper.createCanvas(result);
        try {
            canvas.drawImageTransformed(bitmap, new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 0, 0, bitmap.getWidth(), bitmap.getHeight(), 2, matrix);
        } finally {
            if (canvas != null)
                canvas.dispose();
        }
        bitmap.dispose();
        return result;
    }

    /**
     * Below 0.5 the factor is 2 * contrast, so 0.25 gives 0.5. From 0.5 to 0.99 it is 1 + 1.1 *
     * sin(pi * (contrast - 0.5)), so 0.75 gives about 1.78; above 0.99 it is 500. In the middle
     * branch the value stays under 2.1, so the cap of 500 does not apply.
     */
    private static ColorMatrix createContrastMatrix(float contrast, float brightness) {
        float result;
        if (contrast < 0.5f) {
            result = 2f * contrast;
        } else {
            float maxFactor = 500.0f;
            if (contrast > 0.99F)
                result = maxFactor;
            else
                result = MathHelper.min(1f + 1.1f * (float) MathHelper.sin(Math.PI * (contrast - 0.5f)), maxFactor);
        }
        // The offset b fills the first three columns of the last row. Brightness 0.5 with factor 1
        // gives 0.5 + 1 * (0.5 - 1) = 0; with factor 0.5 it gives 0.25.
        float b = brightness + result * (brightness - 1f);
        float[][] matrix = new float[][]{new float[]{result, 0f, 0f, 0f, 0f}, new float[]{0f, result, 0f, 0f, 0f}, new float[]{0f, 0f, result, 0f, 0f}, new float[]{0f, 0f, 0f, 1f, 0f}, new float[]{b, b, b, 0f, 1f}};
        return new ColorMatrix(matrix);
    }

    private static ColorMatrix createGrayscaleMatrix() {
        // Each of the first three columns takes 0.3, 0.59 and 0.11 from the first three rows,
        // which sum to 1.0. The fourth column passes the fourth row through, and the last row is
        // 0.001 in every column.
        float[][] matrix = new float[][]{new float[]{0.3f, 0.3f, 0.3f, 0f, 0f}, new float[]{0.59f, 0.59f, 0.59f, 0f, 0f}, new float[]{0.11f, 0.11f, 0.11f, 0f, 0f}, new float[]{0f, 0f, 0f, 1f, 0f}, new float[]{0.001f, 0.001f, 0.001f, 0.001f, 0.001f}};
        return new ColorMatrix(matrix);
    }

    private static ColorMatrix createAverageMatrix() {
        // Each of the first three columns takes 0.5 from each of the first three rows, a total
        // weight of 1.5. The fourth and last rows keep identity values.
        float[][] matrix = new float[][]{new float[]{0.5f, 0.5f, 0.5f, 0f, 0f}, new float[]{0.5f, 0.5f, 0.5f, 0f, 0f}, new float[]{0.5f, 0.5f, 0.5f, 0f, 0f}, new float[]{0f, 0f, 0f, 1f, 0f}, new float[]{0f, 0f, 0f, 0f, 1f}};
        return new ColorMatrix(matrix);
    }

    /**
     * Maps a format to the numbers saveToStream switches on (JPEG 4, PNG 5, BMP 6, TIFF 8), plus
     * EMF 1, WMF 2 and GIF 7, and returns 0 for anything else. saveToStream accepts only 4, 5, 6
     * and 8.
     */
    private static int getFormatId(ImageFormat2 format) {
        if (format.equals(ImageFormat2.getJpeg()))
            return 4;
        if (format.equals(ImageFormat2.getPng()))
            return 5;
        if (format.equals(ImageFormat2.getEmf()))
            return 1;
        if (format.equals(ImageFormat2.getWmf()))
            return FORMAT_RGB;
        if (format.equals(ImageFormat2.getBmp()))
            return 6;
        if (format.equals(ImageFormat2.getGif()))
            return 7;
        if (format.equals(ImageFormat2.getTiff()))
            return 8;
        return 0;
    }

    /**
     * Formats outside group 0 are copied through the Bitmap copy constructor, and formats
     * getPixelFormatKind does not list throw first. Group-0 formats get a same-size, same-format
     * bitmap that receives the rows one by one.
     */
    private static Bitmap convertToStandardFormat(Bitmap originalBitmap) {
        if (getPixelFormatKind(originalBitmap.getPixelFormat()) != 0)
            return new Bitmap(originalBitmap);
        Bitmap converted = new Bitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), originalBitmap.getPixelFormat());
        BitmapData2 source = null;
        BitmapData2 destination = null;
        try {
            source = originalBitmap.lockPixels(new Rectangle2(0, 0, originalBitmap.getWidth(), originalBitmap.getHeight()), 1, originalBitmap.getPixelFormat());
            // The source is locked with mode 1 and the destination with mode 2, both in the source
            // format. The finally block releases only the locks that were obtained.
            destination = converted.lockPixels(new Rectangle2(0, 0, converted.getWidth(), converted.getHeight()), 2, converted.getPixelFormat());
            byte[] tmp = new byte[source.getStride()];
            long srcAddr = source.getScan0().getAddress();
            long dstAddr = destination.getScan0().getAddress();
            // The source stride sizes every row copy and advances both addresses. This relies on
            // both locked buffers sharing a row layout, since they have the same width and format.
            int stride = source.getStride();
            for (int y = 0; y < source.getHeight(); ++y) {
                NativeMemory.copy(new RawBufferAccessor(srcAddr), tmp, 0, stride);
                NativeMemory.copy(tmp, 0, new RawBufferAccessor(dstAddr), stride);
                srcAddr += stride;
                dstAddr += stride;
            }
        } finally {
            if (source != null)
                originalBitmap.unlockPixels(source);
            if (destination != null)
                converted.unlockPixels(destination);
        }
        return converted;
    }

    /**
     * Does not dispose any earlier imageData; only constructors call it, when there is none.
     */
    private void setImageData(Bitmap bitmap) {
        imageData = bitmap;
        formatCode = normalizePixelFormat(imageData.getRawPixelFormat());
    }

    @Override
    public void dispose() {
        // Releases the bitmap once, then passes this object to DisposeHelper.dispose.
        disposeResources(true);
        DisposeHelper.dispose(this);
    }

    /**
     * The disposing argument is not consulted; any call after the first returns at once.
     */
    protected void disposeResources(boolean disposing) {
        if (disposed)
            return;
        releaseImageData();
        disposed = true;
    }

    /**
     * Frees the bitmap without marking the object disposed; afterwards imageData is null.
     */
    public void releaseImageData() {
        if (imageData != null) {
            imageData.dispose();
            imageData = null;
        }
    }

    public int getWidth() {
        return imageData.getWidth();
    }

    public int getHeight() {
        return imageData.getHeight();
    }

    public float getHorizontalResolution() {
        // While defaultDpi is set this reports 96 whatever the bitmap holds. ensureRgbMode sets
        // the bitmap to 96 before clearing the flag, so the reported value does not change across
        // that conversion.
        return defaultDpi ? 96f : imageData.getHorizontalResolution();
    }

    public float getVerticalResolution() {
        return defaultDpi ? 96f : imageData.getVerticalResolution();
    }

    /**
     * Returns the format recorded by setImageData, whereas getPixelFormat reads the current
     * bitmap.
     */
    public int getNativeFormat() {
        return formatCode;
    }

    public int getPixelFormat() {
        // Because the format is normalized first, this returns only 0 or 1 and never throws.
        return getPixelFormatKind(normalizePixelFormat(imageData.getPixelFormat()));
    }

    public Bitmap getRawImage() {
        return imageData;
    }

    public void setPixel(int x, int y, Color2 color) {
        imageData.setPixel(x, y, color.toColorData().toNativeColor());
    }

    public int getPixel(int x, int y) {
        // Returns the packed ARGB integer of the native colour.
        return imageData.getPixel(x, y).toArgb();
    }

    /**
     * Scales the source rectangle of this image into the destination rectangle of target's bitmap,
     * using interpolation mode 7. target keeps ownership of its bitmap, and only the temporary
     * canvas is disposed.
     */
    public void drawImage(Rectangle2 source, Bitmap2 target, Rectangle2 destination) {
        Canvas canvas = Canvas.createCanvas(target.imageData);
        try {
            canvas.setInterpolationMode(7);
            canvas.drawImage(imageData, destination.toRectangle(), source.toRectangle(), 2);
        } finally {
            if (canvas != null)
                canvas.dispose();
        }
    }

    public Bitmap2 extractRegion(Rectangle2 bounds) {
        // The new bitmap uses the reported resolution and the current pixel format. That format
        // must be one getPixelFormatKind lists, or the constructor throws; FORMAT_GRAY-group
        // formats yield a 2498570 bitmap.
        Bitmap2 bitmap = new Bitmap2(bounds.getWidth(), bounds.getHeight(), getHorizontalResolution(), getVerticalResolution(), imageData.getPixelFormat());
        drawImage(bounds.toRectangle(), bitmap, bitmap.getBounds().toRectangle());
        return bitmap;
    }

    public Bitmap2 resize(int width, int height, float horizontalResolution, float verticalResolution) {
        // Scales the whole image to the new size; the same format rule as extractRegion applies.
        Bitmap2 bitmap = new Bitmap2(width, height, horizontalResolution, verticalResolution, imageData.getPixelFormat());
        drawImage(getBounds().toRectangle(), bitmap, bitmap.getBounds().toRectangle());
        return bitmap;
    }

    public Rectangle2 getBounds() {
        return new Rectangle2(0, 0, imageData.getWidth(), imageData.getHeight());
    }

    /**
     * The stream from FileHelper.open is disposed even when saving throws.
     */
    public void saveToFile(String filePath, int format) {
        FileStream2 stream = FileHelper.open(filePath);
        try {
            saveToStream(stream, format);
        } finally {
            if (stream != null)
                stream.dispose();
        }
    }

    public void saveToStream(Stream stream, int format) {
        // Only formats 4, 5, 6 and 8 are supported; JPEG uses quality 80 and TIFF uses compression
        // 5.
        switch (format) {
            case 4:
                saveJpeg(stream, 80);
                return;
            case 5:
                savePng(stream);
                return;
            case 6:
                saveBmp(stream);
                return;
            case 8:
                saveTiff(stream, 5);
                return;
            default:
                throw new ArgumentException2("Cannot save in this image format.");
        }
    }

    public void saveJpeg(Stream stream, int quality) {
        // ensureRgbMode runs first. Bitmaps of format 8207 are then redrawn into a 137224 bitmap
        // before encoding.
        ensureRgbMode();
        if (imageData.getPixelFormat() == 8207)
            convertTo32Bit();
        writeEncodedWithParams(imageData, stream, quality);
    }

    public void savePng(Stream stream) {
        ensureRgbMode();
        // When NativeSupport.getMode() is 0, the codec output goes straight to the stream.
        // Otherwise it is buffered and passed through writePngWithDpi to add resolution where it
        // is missing.
        if (NativeSupport.getMode() == 0) {
            writeEncoded(imageData, stream);
        } else {
            MemoryStream2 temp = new MemoryStream2();
            writeEncoded(imageData, temp);
            writePngWithDpi(temp, stream, getHorizontalResolution(), getVerticalResolution());
        }
    }

    public void saveBmp(Stream stream) {
        ensureRgbMode();
        writeEncodedAlt(imageData, stream);
    }

    public void saveTiff(Stream stream, int compression) {
        ensureRgbMode();
        // The saver is disposed whether or not save throws.
        ImageSaver saver = new ImageSaver();
        try {
            saver.save(imageData, stream, compression, false);
        } finally {
            if (saver != null)
                saver.dispose();
        }
    }

    /**
     * The conversion runs at most once per object, because it clears defaultDpi. The old bitmap is
     * disposed only after the copy exists.
     */
    private void ensureRgbMode() {
        if (defaultDpi) {
            Bitmap converted = convertToStandardFormat(imageData);
            converted.setResolution(96f, 96f);
            imageData.dispose();
            imageData = converted;
            defaultDpi = false;
        }
    }

    public Color2[] getPalette() {
        Color2[] result;
        Color[] paletteColors = imageData.getPalette().getEntries();
        result = new Color2[paletteColors.length];
        // Each palette entry is converted in order; an empty palette gives an empty array.
        for (int i = 0; i < paletteColors.length; ++i)
            result[i] = Color2.fromColorData(paletteColors[i].toNativeColor());
        return result;
    }

    public PixelData getPixelData(boolean readMode, boolean includeAlpha) {
        // In readMode ImageEncoder encodes the whole bitmap, which is returned with no alpha
        // array; includeAlpha is then ignored.
        if (readMode) {
            byte[] encoded = new ImageEncoder().encode(imageData);
            return new PixelData(encoded, null, false, 2, 1);
        }
        BitmapData2 bitmapData = null;
        try {
            int format = normalizePixelFormat(imageData.getPixelFormat());
            // The lock uses mode 1 in the normalized format, so only kinds 0 and 1 reach the
            // switch. The lock is released in finally even when a reader throws.
            bitmapData = imageData.lockPixels(new Rectangle2(0, 0, imageData.getWidth(), imageData.getHeight()), 1, format);
            int kind = getPixelFormatKind(format);
            switch (kind) {
                case 0:
                    // includeAlpha becomes readRgbPixels' readMode, which enables its mask-to-gray
                    // conversion.
                    return readRgbPixels(bitmapData, includeAlpha);
                case 1:
                    // Bit 0x1 of the palette flags decides whether readIndexedPixels allocates a
                    // per-pixel alpha array.
                    boolean hasAlpha = (imageData.getPalette().getFlags() & 0x1) == 1;
                    return readIndexedPixels(bitmapData, hasAlpha);
                case 2:
                    throw new ArgumentException2("Have not seen any gray scale images yet.");
                default:
                    throw new ArgumentException2("Unknown color space.");
            }
        } finally {
            if (bitmapData != null)
                imageData.unlockPixels(bitmapData);
        }
    }

    private void convertTo32Bit() {
        // Draws into a temporary 137224 Bitmap2, then takes its bitmap and nulls the temporary's
        // field, so the two objects never share one bitmap.
        Bitmap2 bitmap = new Bitmap2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 137224);
        Rectangle2 bounds = getBounds().toRectangle();
        drawImage(bounds.toRectangle(), bitmap, bounds.toRectangle());
        imageData.dispose();
        imageData = bitmap.imageData;
        bitmap.imageData = null;
    }

    public void makeColorTransparent2() {
        ImageTransform matrix = new ImageTransform();
        try {
            matrix.setMatrix(createAverageMatrix());
            // applyColorMatrix disposes the old bitmap; the transform is disposed in finally.
            imageData = applyColorMatrix(imageData, matrix);
        } finally {
            if (matrix != null)
                matrix.dispose();
        }
    }

    public void applyColorFilter(ColorRange isAllowed) {
        // Allowed colours become Color.fromArgb(0, 0, 0, 0) and all others white, in a new 2498570
        // bitmap. Every pixel costs one getPixel and one setPixel call, with columns in the outer
        // loop.
        Color replacement = Color.fromArgb(0, 0, 0, 0).toNativeColor();
        Color white = Color.white().toNativeColor();
        Bitmap2 result = new Bitmap2(getWidth(), getHeight(), getHorizontalResolution(), getVerticalResolution(), 2498570);
        for (int x = 0; x < imageData.getWidth(); ++x) {
            for (int y = 0; y < imageData.getHeight(); ++y) {
                Color2 color = Color2.fromColorData(imageData.getPixel(x, y).toNativeColor());
                result.imageData.setPixel(x, y, (isAllowed.contains(color) ? replacement : white).toNativeColor());
            }
        }
        imageData.dispose();
        // The result's bitmap is taken over and its field nulled, as in convertTo32Bit.
        imageData = result.imageData;
        result.imageData = null;
    }

    public void applyImageAdjustment(ValueChecks adjustment) {
        // Images of empty size are left unchanged.
        if (BitmapHelper.isEmptySize(imageData.getWidth(), imageData.getHeight()))
            return;
        // Mode 2 applies contrast and brightness before the colour mode; every other mode applies
        // the colour mode first, so an unknown mode throws before anything is replaced. Each step
        // disposes its input when it produces a new bitmap.
        if (adjustment.getColorMode() == 2) {
            imageData = applyColorMode(applyContrast(imageData, adjustment.getContrast(), adjustment.getBrightness()), adjustment.getColorMode());
        } else {
            imageData = applyContrast(applyColorMode(imageData, adjustment.getColorMode()), adjustment.getContrast(), adjustment.getBrightness());
        }
    }

    public void makeColorTransparent(Color2 colorToSkip) {
        // Proceeds only when ImageBase.hasCustomFlag accepts the raw format and a full read
        // through getPixelData(false, false) reports alpha. That read locks and unlocks the bitmap
        // before the write lock below.
        boolean shouldConvert = ImageBase.hasCustomFlag(getRawImage().getPixelFormat()) && getPixelData(false, false).hasAlpha();
        if (!shouldConvert)
            return;
        // Casting to byte keeps the low 8 bits of each component.
        byte r1 = (byte) colorToSkip.getRed();
        byte g1 = (byte) colorToSkip.getGreen();
        byte b1 = (byte) colorToSkip.getBlue();
        BitmapData2 bitmapData = null;
        try {
            // Locked with mode 3 in the bitmap's own format. Only group-0 formats are edited;
            // others are locked and released unchanged.
            bitmapData = imageData.lockPixels(new Rectangle2(0, 0, imageData.getWidth(), imageData.getHeight()), 3, imageData.getPixelFormat());
            int colorKind = getPixelFormatKind(imageData.getPixelFormat());
            if (colorKind == 0) {
                // Each row is copied out, edited in temp and copied back to the same address,
                // stepping four bytes per pixel.
                byte[] temp = new byte[bitmapData.getStride()];
                long address = bitmapData.getScan0().getAddress();
                for (int y = 0; y < bitmapData.getHeight(); ++y) {
                    NativeMemory.copy(new RawBufferAccessor(address), temp, 0, temp.length);
                    int i = 0;
                    for (int x = 0; x < bitmapData.getWidth(); ++x) {
                        byte r2 = temp[i++];
                        byte g2 = temp[i++];
                        byte b2 = temp[i++];
                        byte a2 = temp[i++];
                        // fully transparent pixels take the given color
                        if (((int) a2 & 0xFF) == 0) {
                            // For pixels whose fourth byte is 0, the first three bytes become b1,
                            // g1 and r1 in that order. Each byte is compared with the value it
                            // would receive, and the write is skipped only when the byte already
                            // holds it.
                            if (((int) b2 & 0xFF) != (r1 & 0xFF))
                                temp[i - 2] = r1;
                            if (((int) g2 & 0xFF) != (g1 & 0xFF))
                                temp[i - 3] = g1;
                            if (((int) r2 & 0xFF) != (b1 & 0xFF))
                                temp[i - 4] = b1;
                        }
                    }
                    NativeMemory.copy(temp, 0, new RawBufferAccessor(address), temp.length);
                    address += bitmapData.getStride();
                }
            }
        } finally {
            if (bitmapData != null)
                imageData.unlockPixels(bitmapData);
        }
    }
}
