/*
 * Writes a sequence of bitmaps as one multi-frame image to a writable stream, in one of two modes
 * fixed by the settings at construction. Every frame passed to addFrame first goes through
 * prepareBitmap, which fits it into margins, rotates it, converts or dithers its pixels and stamps
 * the resolution. In direct mode the first prepared frame is saved to the stream and later frames
 * are appended, with the save flag held in the shared tags changed between steps. In JPEG mode
 * each frame is JPEG-encoded to memory, decoded again and copied into a TIFF frame whose encoder
 * writes to the stream. Callers add frames, call save, then dispose.
 */
package com.belvovio.parser.internal.c.a.p.internal.blending;

import com.belvovio.parser.internal.c.a.p.IIndexBitmapConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPalette2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParamId;
import com.belvovio.parser.internal.c.a.p.internal.imaging.EncoderParameters;
import com.belvovio.parser.internal.c.a.p.internal.imaging.FrameState;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageCodec;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.RasterImage4;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffFrame2;
import com.belvovio.parser.internal.imaging.tiff.frame.TiffImage2;
import com.belvovio.parser.internal.reflect.ImageLicenseHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.jpeg.JpegEncoder;
import com.belvovio.parser.internal.c.a.p.internal.source.ByteSource;
import com.belvovio.parser.internal.c.a.p.internal.bytes.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.factory.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.types.TypeHelper;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.StreamNotWriteableException;

import java.awt.image.BufferedImage;
import java.util.logging.Level;
import java.util.logging.Logger;

/// Simplifies creation of multi-page TIFF image
public class MultiFrameWriter implements IIndexBitmapConverter, Disposable {

    /**
     * Encoding options read throughout preparation, dithering and tag setup; they are not changed
     * after construction.
     */
    private final EncoderSettings settings;
    /**
     * Holds the horizontal resolution given to the constructor; prepareBitmap receives it as w for
     * margin scaling and for setResolution.
     */
    private final int width;
    /**
     * Holds the vertical resolution given to the constructor; it is used as h in the same way as
     * width.
     */
    private final int height;
    /**
     * Three encoder parameters shared by every save call: index 0 is the save flag, which changes
     * as frames are written, index 1 is the photometric value and index 2 is the colour depth.
     */
    private final EncoderParameters tags;
    /**
     * Codec looked up by MIME type; it is JPEG in JPEG mode and TIFF otherwise.
     */
    private final ImageCodec codec;
    /**
     * Used only in JPEG mode; it is created by the first addFrame and stays null until then.
     */
    private TiffImage2 tiffImage;
    private JpegEncoder jpegEncoder;
    /**
     * Used only outside JPEG mode; it holds the first prepared frame, which owns the output and
     * receives appended frames.
     */
    private Bitmap3 image;
    private final Stream stream;
    /**
     * Never null after construction; it is either the converter the caller supplied or this
     * instance.
     */
    private IIndexBitmapConverter fallbackConverter;
    private IIndexBitmapConverter secondaryConverter;
    /**
     * Copied from the settings once, so the mode cannot change between frames.
     */
    private boolean useJpeg;

    /**
     * Maps a packed three-byte colour to its palette index so that repeated colours in
     * mapRowsToPalette skip the palette search; it lives as long as the writer, so entries carry
     * over between frames.
     */
    private Dictionary2<Integer, Byte> colorCache = new Dictionary2<Integer, Byte>(TypeHelper.toInt(MathHelper.max(TypeHelper.toDouble(2, 9), TypeHelper.toDouble(20, 9)), 14));

    public MultiFrameWriter(Stream stream) {
        // Uses 150 for both resolutions and default settings.
        this(stream, 150, 150);
    }

    public MultiFrameWriter(Stream stream, int desiredDpiX, int desiredDpiY) {
        this(stream, new EncoderSettings(), desiredDpiX, desiredDpiY, null);
    }

    /// Initializes new instance of {@link MultiFrameWriter} class with specific <paramref name="settings"/> for encoding
    ///
    /// @param stream - The stream to save image to
    /// @param settings - The encoding settings
    /// @param desiredDpiX - Desired horizontal resolution
    /// @param desiredDpiY - Desired vertical resolution
    public MultiFrameWriter(Stream stream, EncoderSettings settings, int desiredDpiX, int desiredDpiY) {
        this(stream, settings, desiredDpiX, desiredDpiY, null);
    }

    /// Initializes new instance of {@link MultiFrameWriter} class with specific <paramref name="settings"/> for encoding
    ///
    /// @param stream - The stream to save image to
    /// @param settings - The encoding settings
    /// @param desiredDpiX - Desired horizontal resolution
    /// @param desiredDpiY - Desired vertical resolution
    /// @param fallbackConverter - Converter used for pixel format conversion; this instance when null
    public MultiFrameWriter(Stream stream, EncoderSettings settings, int desiredDpiX, int desiredDpiY, IIndexBitmapConverter fallbackConverter) {
        // Checks run in this order, so a null stream is reported before writability and both
        // before null settings.
        if (stream == null)
            throw new ArgumentNullException2("stream");
        if (!stream.canWrite())
            throw new StreamNotWriteableException("Stream is not writeable.");
        if (settings == null)
            throw new ArgumentNullException2("settings");

        this.settings = settings;
        this.width = desiredDpiX;
        this.height = desiredDpiY;

        // Keeps conversion dispatch from ever seeing a null converter; when none is given, this
        // instance's own dither and quantize methods are used.
        if (fallbackConverter != null) {
            this.fallbackConverter = fallbackConverter;
        } else {
            this.fallbackConverter = this;
        }

        useJpeg = this.settings.isUseJpeg();
        // The JPEG encoder is built only in JPEG mode; its photometric and pixel format are
        // derived from the settings below.
        if (useJpeg) {

            // Maps the settings photometric to the encoder's value: 2 gives 5, 3 and 4 keep their
            // value, 5 gives 2, and 6 or any other value gives 1.
            int jpegPhotometric = 1;
            switch (this.settings.getPhotometric()) {
                case 2:
                    jpegPhotometric = 5;
                    break;
                case 3:
                    jpegPhotometric = 3;
                    break;
                case 4:
                    jpegPhotometric = 4;
                    break;
                case 5:
                    jpegPhotometric = 2;
                    break;
                case 6:
                default:
                    jpegPhotometric = 1;
                    break;
            }

            int jpegPixelFormat = 0;
            // Pixel format 0 and both indexed formats use selectJpegPixelFormat with defaults 0
            // and 2; format 196865 gives 13, or 1 when the encoder photometric is 5. Any other
            // format leaves 0. For example, settings photometric 3 with format 0 gives encoder
            // photometric 3 and pixel format 5.
            switch (this.settings.getPixelFormat()) {
                case 0:
                    jpegPixelFormat = selectJpegPixelFormat(jpegPhotometric, 0);
                    break;
                case 196865:
                    jpegPixelFormat = (jpegPhotometric != 5) ? 13 : 1;
                    break;
                case 197634:
                case 198659:
                    jpegPixelFormat = selectJpegPixelFormat(jpegPhotometric, 2);
                    break;
                default:
                    break;
            }

            this.jpegEncoder = new JpegEncoder(jpegPixelFormat);
            this.jpegEncoder.setPhotometric(jpegPhotometric);
            // The encoder's source wraps the output stream, so JPEG-mode frames are written
            // through it rather than through this.stream directly.
            this.jpegEncoder.setSource(new ByteSource(new StreamAdapter(stream), false));
            this.codec = GeometryHelper.buildParagraphIcon("image/jpeg");
        } else {
            this.codec = GeometryHelper.buildParagraphIcon("image/tiff");
        }
        this.stream = stream;
        // Resets the stream so that output starts at the beginning of the stream.
        this.stream.setPosition(0);
        this.tags = new EncoderParameters(3);
        // The save flag starts at 18 for the first frame; addFrame and save overwrite index 0
        // later.
        this.tags.getParams()[1] = new FrameState(EncoderParamId.Photometric, this.settings.getPhotometric());
        this.tags.getParams()[0] = new FrameState(EncoderParamId.SaveFlag, 18);
        // For photometric 3 or 4 the colour depth parameter carries the pixel format value;
        // otherwise it carries bits per pixel.
        if (this.settings.getPhotometric() == 3 || this.settings.getPhotometric() == 4) {
            this.tags.getParams()[2] = new FrameState(EncoderParamId.ColorDepth, this.settings.getPixelFormat());
        } else {
            this.tags.getParams()[2] = new FrameState(EncoderParamId.ColorDepth, this.settings.getBitsPerPixel());
        }
    }

    // Pixel format of the JPEG encoder for the given photometric value, or the default when none applies
    private static int selectJpegPixelFormat(int photometric, int defaultFormat) {
        // Only encoder photometric values 4, 3 and 2 override the default; for example, 1 returns
        // defaultFormat unchanged.
        if (photometric == 4) {
            return 6;
        }
        if (photometric == 3) {
            return 5;
        }
        if (photometric == 2) {
            return 10;
        }
        return defaultFormat;
    }

    /// Adds new frame to image
    ///
    /// @param frame - New frame to add to image
    public void addFrame(Bitmap3 frame) {
        // The result may be the caller's own bitmap, for instance when no margins, conversion or
        // dithering apply; the identity checks below rely on this.
        Bitmap3 prepared = prepareBitmap(frame, width, height);

        // Whether a first frame exists is judged by the field of the active mode.
        boolean imageExists = useJpeg ? tiffImage != null : image != null;

        if (useJpeg) {
            if (imageExists) {
                // Frames after the first are copied into the TIFF image, so the prepared copy is
                // released here, but the caller's bitmap is never disposed.
                appendFrame(prepared);
                if (prepared != frame) {
                    prepared.dispose();
                }
            } else {
                createFirstFrame(prepared);
            }
        } else {
            if (imageExists) {
                // Appends using the save flag that was set after the first frame.
                image.appendImage(prepared, tags);
                if (prepared != frame) {
                    prepared.dispose();
                }
            } else {
                // The first prepared bitmap becomes the owning image; if it is the caller's frame,
                // dispose() of this writer will dispose it.
                image = prepared;
                image.saveToStream(stream, codec, tags);
                // Later appends must use flag 23 instead of the initial 18.
                tags.getParams()[0] = new FrameState(EncoderParamId.SaveFlag, 23);
            }
        }
    }

    ///Finishes writing the image to the stream.
    public void save() {
        // Without any frames nothing is written in either mode.
        if (useJpeg) {
            if (tiffImage != null) {
                tiffImage.save();
            }
        } else if (image != null) {
            // Switches the save flag to 20 for the final call on the owning image.
            tags.getParams()[0] = new FrameState(EncoderParamId.SaveFlag, 20);
            image.saveWithParams(tags);
        }
    }

    /**
     * Builds the TIFF image on the JPEG encoder and fills its first frame with pixels that have
     * gone through a JPEG encode and decode, so the stored frame carries JPEG's changes to the
     * pixels.
     */
    private void createFirstFrame(Bitmap3 prepared) {

        MemoryStream2 jpegData = new MemoryStream2();
        try {
            // encode input image to JPEG (to memory stream)
            prepared.saveToStream(jpegData, this.codec, this.tags);

            // The image size is taken from the prepared bitmap, not from the decoded JPEG.
            tiffImage = TypeHelper.cast(Image2.create(this.jpegEncoder, prepared.getWidth(), prepared.getHeight()), TiffImage2.class);
            ImageLicenseHelper.checkLicense(tiffImage);
            // When tiffImage is null no pixels are copied, and the next addFrame will try to
            // create a first frame again.
            if (tiffImage != null) {
                // get the first TIFF frame
                TiffFrame2 frame = tiffImage.getFrames()[0];

                // create input image from JPEG data
                jpegData.seek(0, 0);
                // The stream was rewound to 0 just before, so the decoder reads the JPEG from its
                // start; without the rewind it would start at the end of the data.
                Image2 jpegImage = Image2.load(jpegData.toInputStream());
                try {
                    ImageLicenseHelper.checkLicense(jpegImage);
                    // copy the input image data to the TIFF frame
                    frame.setHorizontalResolution(prepared.getHorizontalResolution());
                    frame.setVerticalResolution(prepared.getVerticalResolution());
                    // Requires the decoded image to be a RasterImage4, otherwise the cast throws
                    // ClassCastException; the pixels fill the whole frame bounds.
                    frame.savePixels(frame.getBounds(), ((RasterImage4) jpegImage).loadPixels(jpegImage.getBounds()));
                } finally {
                    if (jpegImage != null) {
                        jpegImage.dispose();
                    }
                }

            }
        } finally {
            // The memory buffer is disposed even when encoding, decoding or copying fails.
            if (jpegData != null) {
                jpegData.dispose();
            }
        }
    }

    /**
     * Does the same encode, decode and copy as createFirstFrame, but into a new frame built on the
     * shared JPEG encoder, which is then added to the existing TIFF image.
     */
    private void appendFrame(Bitmap3 prepared) {
        MemoryStream2 jpegData = new MemoryStream2();
        try {
            // encode input image to JPEG (to memory stream)
            prepared.saveToStream(jpegData, this.codec, this.tags);

            // create input image from JPEG data
            jpegData.seek(0, 0);
            Image2 jpegImage = Image2.load(jpegData.toInputStream());
            try {
                // create new frame using JPEG encoder
                TiffFrame2 frame = new TiffFrame2(this.jpegEncoder, prepared.getWidth(), prepared.getHeight());

                // copy the input image data to the TIFF frame
                frame.setHorizontalResolution(prepared.getHorizontalResolution());
                frame.setVerticalResolution(prepared.getVerticalResolution());
                // Uses copies of both bounds rectangles and needs the decoded image to be a
                // RasterImage4.
                frame.savePixels(frame.getBounds().Clone(), ((RasterImage4) jpegImage).loadPixels(jpegImage.getBounds().Clone()));

                // Append the frame to the image
                tiffImage.addFrame(frame);
            } finally {
                if (jpegImage != null) {
                    jpegImage.dispose();
                }
            }
        } finally {
            if (jpegData != null) {
                jpegData.dispose();
            }
        }
    }

    /**
     * Order matters: margins are applied first, then rotation, then the pixel change, and the
     * resolution is set last so that it survives a conversion that returns a new bitmap.
     */
    private Bitmap3 prepareBitmap(Bitmap3 frame, int w, int h) {
        Bitmap3 bitmap = applyOrientation(fitIntoPage(frame, settings.getMargins(), w, h), settings.getRotation());
        // Any format other than 196865, when photometric is neither 3 nor 4, is converted only if
        // the format is non-zero; photometric 3 or 4, or format 196865, always goes down the
        // bilevel path.
        if (settings.getPhotometric() != 4 && settings.getPhotometric() != 3 && settings.getPixelFormat() != 196865) {
            if (settings.getPixelFormat() != 0) {
                bitmap = convertPixelFormat(bitmap, settings.getPixelFormat());
            }
        } else if (fallbackConverter != null) {
            // A MultiFrameWriter converter dithers with its own settings; any other converter
            // receives a BufferedImage and its result is wrapped back into a Bitmap3.
            if (fallbackConverter instanceof MultiFrameWriter) {
                bitmap = ((MultiFrameWriter) fallbackConverter).ditherToBilevel(bitmap);
            } else {
                bitmap = Bitmap3.fromBufferedImage(fallbackConverter.get1BppImage(bitmap.getSupportedDimensions()));
            }
        } else {
            bitmap = ditherToBilevel(bitmap);
        }

        bitmap.setResolution(w, h);
        return bitmap;
    }

    ///Dither input frame to black&white (using threshold from settings)
    ///
    /// @param bitmap - Input image
    /// @return monochrome image with the 1 bpp indexed pixel format (196865)
    public Bitmap3 ditherToBilevel(Bitmap3 bitmap) {
        // Single-element arrays receive the destination bitmap and both locked buffers from
        // prepareSource.
        Bitmap3[] bitmap3Array1 = new Bitmap3[1];
        BitmapData2[] bitmapData2Array1 = new BitmapData2[1];
        BitmapData2[] bitmapData2Array2 = new BitmapData2[1];
        // ms is the source in the layout prepareSource produced, which may be a redrawn copy; the
        // destination is a new bitmap in format 196865.
        Bitmap3 ms = prepareSource(bitmap, bitmap3Array1, bitmapData2Array1, bitmapData2Array2, 196865);
        Bitmap3 bitmapPtr = bitmap3Array1[0];
        BitmapData2 sourceData = bitmapData2Array1[0];
        BitmapData2 ditheredData = bitmapData2Array2[0];
        try {
            int width = ms.getWidth();
            int height = ms.getHeight();

            // Each source row is read as 4 bytes per pixel, with byte 2 used as the first and byte
            // 0 as the last colour argument, while each destination row holds one bit per pixel.
            byte[] sourceRow = new byte[sourceData.getStride()];
            byte[] ditheredRow = new byte[ditheredData.getStride()];
            for (int y = 0; y < height; y++) {
                ImageCompositor.readPixelRow(sourceData, sourceRow, y);
                // The destination row is read before bits are set, so bits are ORed onto whatever
                // that row already holds.
                ImageCompositor.readPixelRow(ditheredData, ditheredRow, y);

                // Mode 1 is random dithering over groups of up to 4 pixels; any other mode uses
                // thresholds and a checkerboard.
                if (1 == settings.getDitherMode()) {
                    byte k = 4;
                    float[] bs;
                    for (int x2 = 0; x2 < width; x2 += k) {
                        k = 4;
                        // The last group is shortened; for width 10 the groups start at 0, 4 and
                        // 8, and the last has k = 2.
                        if (x2 + k < width) {
                            bs = new float[k];
                        } else {
                            k = (byte) (width - x2);
                            bs = new float[k];
                        }
                        float sum = 0;
                        for (int i = 0; i < k; i++) {
                            bs[i] = luminance(sourceRow[(x2 + i) * 4 + 2] & 255, sourceRow[(x2 + i) * 4 + 1] & 255, sourceRow[(x2 + i) * 4] & 255);
                            sum = sum + bs[i];
                        }
                        float avg = sum / k;
                        for (int i = 0; i < k; i++) {
                            // Pixels with luminance below 0.1 keep their bit unset; the others are
                            // set with a probability that rises with the group's average luminance
                            // and the threshold, so output differs between runs.
                            if (bs[i] < 0.1) {
                            } else {
                                double rand1 = Math.random();
                                double rand2 = Math.random();
                                if ((rand1 < settings.getThreshold() * avg) || (rand2 < settings.getThreshold() * avg) || (rand1 < avg)) {
                                    setBitValue(x2 + i, ditheredRow, true);
                                }
                            }
                        }
                    }
                } else {

                    for (int x = 0; x < width; x++) {
                        int offset = x * 4;
                        float l = luminance(sourceRow[offset + 2] & 255, sourceRow[offset + 1] & 255, sourceRow[offset] & 255);

                        // Pixels darker than the threshold stay unset; those at or above 1 minus
                        // the threshold are always set.
                        if (l < settings.getThreshold()) {
                            continue;
                        }

                        if (l < (1f - settings.getThreshold())) {
                            // Midtones form a checkerboard: y % 2 binds before the addition, so
                            // even rows set even x and odd rows set odd x. With threshold 0.3 a
                            // pixel with l = 0.5 at x = 4, y = 1 gives (4 + 1) % 2 = 1 and stays
                            // unset.
                            if ((x + y % 2) % 2 != 1) {
                                int byteIdx = x >> 3;
                                // The most significant bit stores the leftmost pixel; x = 10 sets
                                // mask 32 in byte 1.
                                ditheredRow[byteIdx] = (byte) ((((int) ditheredRow[byteIdx]) & 255) | (((byte) (128 >> (x & 7))) & 255));
                            } else {
                                continue;
                            }
                        } else {
                            int byteIdx = x >> 3;
                            ditheredRow[byteIdx] = (byte) ((((int) ditheredRow[byteIdx]) & 255) | (((byte) (128 >> (x & 7))) & 255));
                        }
                    }
                }

                ImageCompositor.writePixelRow(ditheredRow, ditheredData, y);
            }
        } finally {
            // Both locked buffers are handed back through hasMoreData even when dithering throws.
            bitmapPtr.hasMoreData(ditheredData);
            ms.hasMoreData(sourceData);
        }

        // Returns the new 196865 bitmap, not the bitmap passed in.
        return bitmap3Array1[0];
    }

    /**
     * Returns (max + min) / 510 of the three channels, a value from 0 to 1; (255, 0, 0) takes the
     * else branch, giving 255 + 0, so 0.5, and white gives 1.
     */
    private float luminance(int a1, int a2, int a3) {
        int l;
        if (a1 < a2) {
            // When a1 < a2, the maximum is between a2 and a3 and the minimum is between a1 and a3;
            // the else branch mirrors this.
            l = (((a2 > a3) ? a2 : a3) + ((a3 < a1) ? a3 : a1));
        } else {
            l = (((a1 > a3) ? a1 : a3) + ((a3 < a2) ? a3 : a2));
        }
        return (l) / 510f;
    }

    ///Quantize input frame to 16-color-palette (using default palette)
    ///
    /// @param bitmap - Input image
    /// @return new bitmap with the 4 bpp indexed pixel format (197634)
    public Bitmap3 quantizeTo4Bpp(Bitmap3 bitmap) {
        Bitmap3[] bitmapArray1 = new Bitmap3[1];
        BitmapData2[] bitmapData2Array1 = new BitmapData2[1];
        BitmapData2[] bitmapData2Array2 = new BitmapData2[1];
        Bitmap3 ms = prepareSource(bitmap, bitmapArray1, bitmapData2Array1, bitmapData2Array2, 197634);
        Bitmap3 destBitmap = bitmapArray1[0];
        BitmapData2 sourceData = bitmapData2Array1[0];
        BitmapData2 destData = bitmapData2Array2[0];
        // The destination's own palette defines the 16 target colours; its channels are copied
        // into arrays once instead of being read for every pixel.
        ColorPalette2 palette = destBitmap.getPalette();

        byte[] a = new byte[(int) (palette.getEntries().length & 0xffffffffL)];
        byte[] r = new byte[(int) (palette.getEntries().length & 0xffffffffL)];
        byte[] g = new byte[(int) (palette.getEntries().length & 0xffffffffL)];
        byte[] b = new byte[(int) (palette.getEntries().length & 0xffffffffL)];
        for (int i = 0; i < (palette.getEntries().length & 0xffffffffL); i++) {
            a[i] = palette.getEntries()[i].getAlpha();
            r[i] = palette.getEntries()[i].getRed();
            g[i] = palette.getEntries()[i].getGreen();
            b[i] = palette.getEntries()[i].getBlue();
        }

        int width = ms.getWidth();
        int height = ms.getHeight();
        for (int y = 0; y < height; y++) {

            for (int x = 0; x < width; x++) {
                // Each source pixel takes 4 bytes within its row, so the index is the row start
                // plus 4x.
                int sourceIdx = y * sourceData.getStride() + x * 4;

                // get color from padded bitmap
                Color2 color = Color2.fromArgb(
                        ByteArrays.getByte(sourceData.getData(), sourceIdx + 2) & 255,
                        ByteArrays.getByte(sourceData.getData(), sourceIdx + 1) & 255,
                        ByteArrays.getByte(sourceData.getData(), sourceIdx) & 255).toRgb();

                // Two pixels share one destination byte; x = 5 lands in byte 2 of its row.
                int destIdx = y * destData.getStride() + x / 2;
                byte dest = ByteArrays.getByte(destData.getData(), destIdx);

                // find nearest color in palette (the best match)
                int nearest = 0;
                // The search starts at 765, so index 0 is kept unless an entry's summed difference
                // over A, R, G and B is below 765; ties keep the earlier entry.
                int distance = 3 * 255;
                for (int i = 0; i < (palette.getEntries().length & 0xffffffffL); i++) {
                    int weight = MathHelper.abs((a[i] & 255) - (color.getAlpha() & 255)) +
                        MathHelper.abs((b[i] & 255) - (color.getBlue() & 255)) +
                        MathHelper.abs((r[i] & 255) - (color.getRed() & 255)) +
                        MathHelper.abs((g[i] & 255) - (color.getGreen() & 255));
                    if (weight < distance) {
                        distance = weight;
                        nearest = i;
                    }
                }

                // set corresponding palette index in destination byte
                byte value;
                // Even x fills the high nibble and odd x the low nibble; both are ORed onto the
                // byte's existing value.
                if (x % 2 != 0) {
                    value = (byte) (((int) dest & 255) | nearest);
                } else {
                    value = (byte) (((int) dest & 255) | (nearest << 4));
                }
                ByteArrays.setByte(destData.getData(), destIdx, value);
            }
        }
        destBitmap.hasMoreData(destData);
        ms.hasMoreData(sourceData);
        return destBitmap;
    }

    ///Convert previously quantized frame (4BPP) to 8BPP image
    ///
    /// @param result - 4BPP input image
    /// @return 8BPP image
    Bitmap3 convertTo8Bpp(Bitmap3 result) {
        // The conversion comes entirely from cropping the full area into format 198659.
        return result.cropWithFormat(new Rectangle2(0, 0, result.getWidth(), result.getHeight()), 198659);
    }

    /// Maps pixels to palette indices
    ///
    /// @param pixels - source pixels
    /// @param indices - receives one palette index per pixel
    /// @param pixelSize - bytes per pixel
    /// @param palette - palette to match against
    private void mapRowsToPalette(byte[] pixels, byte[] indices, int pixelSize, ColorPalette2 palette) {
        // The number of pixels comes from the length of indices, so pixels must hold at least
        // indices.length times pixelSize bytes.
        int len = SystemArray.wrap(indices).getLength();
        byte[] buf = new byte[pixelSize];
        int paletteCount = SystemArray.wrap((Object) palette.getEntries()).getLength();
        int key;

        for (int i = 0; i < len; i++) {
            SystemArray.copyRange(SystemArray.wrap(pixels), i * pixelSize, SystemArray.wrap(buf), 0, pixelSize);

            // cache key from the first three bytes of the pixel
            key = TypeHelper.toUnsigned(buf[0], 6) +
                TypeHelper.toUnsigned(buf[1], 6) * 256 +
                TypeHelper.toUnsigned(buf[2], 6) * 256 * 256;

            if (!colorCache.containsKey(key)) {
                indices[i] = findNearestIndex(palette, buf, paletteCount);
                colorCache.addItem(key, indices[i]);
            } else {
                indices[i] = colorCache.get_Item(key);
            }
        }
    }

    /**
     * Scores each examined entry by its largest single-channel difference and keeps the smallest
     * score, with ties going to the earlier index; byte 0 is compared with blue, byte 1 with green
     * and byte 2 with red.
     */
    private byte findNearestIndex(ColorPalette2 palette, byte[] s, int paletteCount) {
        byte imin = -1;
        byte im = TypeHelper.toByte(0, 9);
        // Examines entries 0 through paletteCount - 2, and returns 0 when no examined entry beats
        // the starting value.
        for (int i = 0; i < (paletteCount - 1); i++) {
            Color2 color = palette.getEntries()[i].toRgb();
            byte dR = (TypeHelper.toInt(s[0], 6) > TypeHelper.toInt(color.getBlue(), 6)) ? TypeHelper.toByte(TypeHelper.toInt(s[0], 6) - TypeHelper.toInt(color.getBlue(), 6), 9) : TypeHelper.toByte(TypeHelper.toInt(color.getBlue(), 6) - TypeHelper.toInt(s[0], 6), 9);
            byte dG = (TypeHelper.toInt(s[1], 6) > TypeHelper.toInt(color.getGreen(), 6)) ? TypeHelper.toByte(TypeHelper.toInt(s[1], 6) - TypeHelper.toInt(color.getGreen(), 6), 9) : TypeHelper.toByte(TypeHelper.toInt(color.getGreen(), 6) - TypeHelper.toInt(s[1], 6), 9);
            byte dB = (TypeHelper.toInt(s[2], 6) > TypeHelper.toInt(color.getRed(), 6)) ? TypeHelper.toByte(TypeHelper.toInt(s[2], 6) - TypeHelper.toInt(color.getRed(), 6), 9) : TypeHelper.toByte(TypeHelper.toInt(color.getRed(), 6) - TypeHelper.toInt(s[2], 6), 9);

            byte resMax = (TypeHelper.toInt(dR, 6) > TypeHelper.toInt(dG, 6)) ? dR : dG;
            resMax = (TypeHelper.toInt(resMax, 6) > TypeHelper.toInt(dB, 6)) ? resMax : dB;

            if (TypeHelper.toUnsigned(resMax, 6) < TypeHelper.toUnsigned(imin, 6)) {
                imin = resMax;
                im = TypeHelper.toByte(i, 9);
            }
        }
        return im;
    }

    private Bitmap3 applyOrientation(Bitmap3 frame, int rotation) {

        // Rotation 1 turns portrait frames and rotation 2 turns landscape frames, both with
        // orientation 1; square frames and other rotation values are left as they are. The bitmap
        // is changed in place and returned.
        switch (rotation) {
            case 1:

                if (frame.getWidth() < frame.getHeight()) {
                    frame.applyOrientation(1);
                }

                break;
            case 2:

                if (frame.getWidth() > frame.getHeight()) {
                    frame.applyOrientation(1);
                }

                break;
            default:
                break;
        }

        return frame;
    }

    private Bitmap3 fitIntoPage(Bitmap3 frame, Margins margins, int w, int h) {

        // With all margins at zero the same instance is returned, so addFrame treats the frame as
        // unchanged.
        if (margins.getLeft() == 0 && margins.getRight() == 0 && margins.getTop() == 0 && margins.getBottom() == 0) {
            return frame;
        }
        int frameWidth = frame.getWidth();
        int frameHeight = frame.getHeight();

        // Scales the frame by 100 over the resolution with integer division; frame 1500 x 3000 at
        // 150 gives 1000 x 2000. A w or h of zero throws ArithmeticException.
        int newWidth = frameWidth * 100 / w;

        int resultWidth = newWidth + margins.getLeft() + margins.getRight();

        int newHeight = frameHeight * 100 / h;

        int resultHeight = newHeight + margins.getTop() + margins.getBottom();

        int nw = newWidth;
        int nh = newHeight;

        float oldWidth = (float) frame.getWidth();
        float oldHeight = (float) frame.getHeight();

        // Ratios of the original size to the scaled size plus margins; with margins of 10 the
        // example gives 1500 / 1020 and 3000 / 2020, both at least 1, so no shrinking happens.
        double protrusion = (double) oldWidth / resultWidth;
        double undershoot = (double) oldHeight / resultHeight;

        // If either ratio is below 1, both sides shrink by the smaller ratio, which keeps the
        // aspect ratio.
        if ((protrusion < 1) || (undershoot < 1)) {
            nw = (int) (newWidth * Math.min(protrusion, undershoot));
            nh = (int) (newHeight * Math.min(protrusion, undershoot));
        }

        // Centres the scaled image on the original-size page and shifts it by the left and top
        // margins; the example gives position (260, 510) and size 980 x 1980.
        PointF2 position = new PointF2(margins.getLeft() + Math.abs((oldWidth - nw) / 2), margins.getTop() + Math.abs((oldHeight - nh) / 2));
        SizeF2 margined = new SizeF2(nw - margins.getLeft() - margins.getRight(), nh - margins.getTop() - margins.getBottom());
        RectangleF2 to = new RectangleF2(position.toPoint(), margined.toSize());
        // The page keeps the frame's original pixel size, so margins change the content's scale,
        // not the page size.
        Bitmap3 pageBitmap = ImageFactory.create((int) oldWidth, (int) oldHeight);

        // Draws supplied image onto page to fit width and height, shifts by margins
        Canvas g = Canvas.createCanvas(pageBitmap);
        g.drawImageClipped(frame, to.toRectangle());

        return pageBitmap;
    }

    private Bitmap3 convertPixelFormat(Bitmap3 bitmap, int format) {

        // Formats 196865, 197634 and 198659 are dispatched to dither, quantize or 8-bpp
        // conversion; any other format falls through and returns the input unchanged.
        if (fallbackConverter != null) {
            if (fallbackConverter instanceof MultiFrameWriter) {
                switch (format) {
                    case 196865:
                        return ((MultiFrameWriter) fallbackConverter).ditherToBilevel(bitmap);
                    case 197634:
                        return ((MultiFrameWriter) fallbackConverter).quantizeTo4Bpp(bitmap);
                    case 198659:
                        return ((MultiFrameWriter) fallbackConverter).convertTo8Bpp(bitmap);
                }
            } else {
                switch (format) {
                    case 196865:
                        return Bitmap3.fromBufferedImage(fallbackConverter.get1BppImage(bitmap.getSupportedDimensions()));
                    case 197634:
                        return Bitmap3.fromBufferedImage(fallbackConverter.get4BppImage(bitmap.getSupportedDimensions()));
                    case 198659:
                        return Bitmap3.fromBufferedImage(fallbackConverter.get8BppImage(bitmap.getSupportedDimensions()));
                }
            }
        } else {
            switch (format) {
                case 196865:
                    return ditherToBilevel(bitmap);
                case 197634:
                    return quantizeTo4Bpp(bitmap);
                case 198659:
                    return convertTo8Bpp(bitmap);
            }
        }

        return bitmap;

    }

    /**
     * Outputs go through the single-element arrays: the destination bitmap and both locked
     * buffers. The returned value is the source actually locked, either the input or its redrawn
     * copy.
     */
    private static Bitmap3 prepareSource(Bitmap3 bitmap, Bitmap3[] destBitmapPtr, BitmapData2[] sourceDataPtr, BitmapData2[] destDataPtr, int format) {
        // Sources in any format other than 925707 are redrawn into a new 925707 bitmap, because
        // the readers index 4 bytes per pixel.
        if (bitmap.getPixelFormat() != 925707) {
            // redraw the image onto a new bitmap of pixel format 925707
            Bitmap3 padded = ImageFactory.create(bitmap.getWidth(), bitmap.getHeight(), 925707);
            padded.setResolution((float) 200, (float) 200);

            Canvas g = Canvas.createCanvas(padded);
            g.drawImage(
                bitmap,
                new Rectangle2(0, 0, padded.getWidth(), padded.getHeight()),
                0,
                0,
                bitmap.getWidth(),
                bitmap.getHeight(),
                2);

            // The input bitmap is disposed here once it has been redrawn, so callers must not use
            // it after a conversion.
            bitmap.dispose();
            g.dispose();
            bitmap = padded;
        }

        // create pointers to bitmap's data
        sourceDataPtr[0] = bitmap.lockPixels(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, bitmap.getPixelFormat());

        // The destination has the source's size in the requested format and is locked separately
        // from the source.
        destBitmapPtr[0] = ImageFactory.create(bitmap.getWidth(), bitmap.getHeight(), format);

        destDataPtr[0] = destBitmapPtr[0].lockPixels(
            new Rectangle2(0, 0, destBitmapPtr[0].getWidth(), destBitmapPtr[0].getHeight()),
            3, format);
        return bitmap;
    }

    /**
     * Sets or clears the bit of pixel p, with the leftmost pixel in the highest bit; p = 10 uses
     * mask 32 in byte 1, and clearing ANDs with 223.
     */
    private static void setBitValue(int p, byte[] pos, boolean b) {
        int byteIdx = p >> 3;
        byte byteVal = (byte) (128 >> (p & 7));
        if (b) {
            pos[byteIdx] = (byte) ((((int) pos[byteIdx]) & 255) | byteVal & 255);
        } else {
            pos[byteIdx] = (byte) ((((int) pos[byteIdx]) & 255) & ((byte) (byteVal & 255 ^ 255) & 255));
        }
    }

    /**
     * Returns true when every pixel equals white, except that the last column and last row are
     * never treated as non-white.
     */
    private boolean isBlankImage(Bitmap3 unpaddedBitmap) {
        BitmapData2 srcData = unpaddedBitmap.lockPixels(new Rectangle2(0, 0, unpaddedBitmap.getWidth(), unpaddedBitmap.getHeight()), 1, unpaddedBitmap.getPixelFormat());
        Color2 targetColor = Color2.fromArgb(255, 255, 255, 255).toRgb();
        for (int x = 0; x < unpaddedBitmap.getWidth(); x++) {
            for (int y = 0; y < unpaddedBitmap.getHeight(); y++) {

                try {
                    int sourceIdx = y * srcData.getStride() + x * 4;
                    Color2 currentColor = Color2.fromArgb(
                            ByteArrays.getByte(srcData.getData(), sourceIdx + 2) & 255,
                            ByteArrays.getByte(srcData.getData(), sourceIdx + 1) & 255,
                            ByteArrays.getByte(srcData.getData(), sourceIdx) & 255).toRgb();
                    // A non-white pixel ends the scan early; the buffer is handed back before
                    // returning.
                    if (currentColor.getValue() != targetColor.getValue() && x != unpaddedBitmap.getWidth() - 1 && y != unpaddedBitmap.getHeight() - 1) {
                        unpaddedBitmap.hasMoreData(srcData);
                        return false;
                    }
                } catch (Exception e) {
                    // A failure on one pixel is logged at INFO and the scan continues with the
                    // next pixel.
                    logger.log(Level.INFO, "Exception occur", e);
                }
            }
        }
        unpaddedBitmap.hasMoreData(srcData);
        return true;
    }

    @Override
    public void dispose() {
        // Releases only the image of the active mode and sets it to null, so calling dispose again
        // does nothing; the stream passed in is not closed here.
        if (useJpeg) {
            if (tiffImage != null) {
                tiffImage.dispose();
                tiffImage = null;
            }
        } else {
            if (image != null) {
                image.dispose();
                image = null;
            }
        }
    }

    @Override
    public BufferedImage get1BppImage(BufferedImage pixels) {
        // Returns null; when this instance is the converter, prepareBitmap and convertPixelFormat
        // call its dither methods directly instead of these.
        return null;
    }

    @Override
    public BufferedImage get4BppImage(BufferedImage pixels) {
        return null;
    }

    @Override
    public BufferedImage get8BppImage(BufferedImage pixels) {
        return null;
    }
    /**
     * Used only by isBlankImage to log failures on single pixels.
     */
    private static final Logger logger = LoggerFactory.getLogger(MultiFrameWriter.class.getName());

}
