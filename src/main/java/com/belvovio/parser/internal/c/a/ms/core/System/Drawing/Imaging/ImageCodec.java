/*
 * Bridges GDI-style image codecs and the Java ImageIO framework: it picks a reader or writer for
 * an image format, wraps it in an ImageCodec instance, and moves frames between the native reader
 * or writer and PlainImage objects. A format is found by matching the leading bytes of a stream,
 * by an ImageFormat or by a codec CLSID. Built-in readers and writers are tried first, and ImageIO
 * providers looked up by MIME type are the fallback. Decoder and encoder descriptions are built
 * once into static maps. Callers create a codec, attach a stream with setNativeStream, then read
 * or write frames and finally call dispose.
 */
package com.belvovio.parser.internal.c.a.ms.core.System.Drawing.Imaging;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.ms.System.Convert;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.FrameDimension;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.ImageCodecInfo;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.ImageFormat;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.PlainImage;
import com.belvovio.parser.internal.c.a.ms.System.Drawing.Imaging.PlainImageCollection;
import com.belvovio.parser.internal.c.a.ms.System.Guid;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.ArraysHelper;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.bmp.BmpImageReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.bmp.BmpImageWriter;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.gif.GifImageReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.gif.GifImageWriter;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.ico.IcoImageReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.ico.IcoImageWriter;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.jpeg.AsposeJpegImageReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.jpeg.AsposeJpegImageWriter;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.AsposePngImageWriter;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.png.PngjImageReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.tiff.TiffImageReader;
import com.belvovio.parser.internal.c.a.ms.core.System.Drawing.imagecodecs.tiff.TiffImageWriter;
import com.belvovio.parser.internal.c.a.ms.lang.Ref;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Compatibility layer for Java ImageIO framework.
 * <p>
 * Provides GDI-like encoding/decoding for raw images between Java ImageIO framework and GDI interfaces.
 */
public class ImageCodec implements IDisposable {
    /**
     * Reader or writer that does the actual decoding or encoding; a codec made by the factory
     * methods holds one or the other, and any read or write call goes through it.
     */
    private ImageReader _nativeReader = null;
    private ImageWriter _nativeWriter = null;
    /**
     * Stream passed to the reader as input or the writer as output; readImage, readImageMetadata
     * and writeImage throw if it is still null.
     */
    private Object _nativeStream = null;
    /**
     * Format reported by getImageFormat and used to pick the frame dimension and default
     * resolution; set either from the provider's MIME types or explicitly by the built-in factory
     * methods.
     */
    private ImageFormat _imageFormat = null;
    /**
     * Frame index read by readPlainImage; starts at 0 and is only advanced by readNextPlainImage.
     */
    private int _currentFrame = 0;
    /**
     * True while a multi-frame sequence is being written; set by setMultiframe, cleared by
     * endWriteToSequence or when the writer cannot write sequences.
     */
    private boolean isMultiframe = false;

    /**
     * Fixed descriptions of the built-in codecs, keyed by CLSID; filled in the static block for
     * every format except EMF and WMF, which have no built-in reader or writer.
     */
    private static HashMap<Guid, ImageCodecData> msImageReaderWriterData = new HashMap<Guid, ImageCodecData>(6);
    /**
     * Lazily built caches for getDecoders and getEncoders; each map goes from CLSID to
     * ImageCodecInfo and stays null until the first call.
     */
    private static HashMap decoders = null;
    private static HashMap encoders = null;

    static Guid BmpClsid = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static Guid JpegClsid = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static Guid GifClsid = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static Guid EmfClsid = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static Guid WmfClsid = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static Guid TiffClsid = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static Guid PngClsid = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static Guid IconClsid = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");

    /**
     * Lists all eight format CLSIDs in one array; nothing in this file reads it.
     */
    private static final Guid[] clsids = new Guid[]{
            BmpClsid,
            JpegClsid,
            GifClsid,
            EmfClsid,
            WmfClsid,
            TiffClsid,
            PngClsid,
            IconClsid
    };

    /**
     * MIME string for each CLSID, in the order the codec maps are built; WMF appears under two
     * keys, and some keys pack several MIME types into one comma-separated string, which
     * mimeTypesToImageFormat matches with a substring test.
     */
    private static final Dictionary<String, Guid> codecList = new Dictionary<String, Guid>() {{
        addItem("image/bmp, image/x-bmp, image/x-windows-bmp", BmpClsid);
        addItem("image/png", PngClsid);
        addItem("image/gif", GifClsid);
        addItem("image/jpeg", JpegClsid);
        addItem("image/tiff", TiffClsid);
        addItem("image/x-emf", EmfClsid);
        addItem("windows/metafile", WmfClsid);
        addItem("image/x-wmf", WmfClsid);
        addItem("image/vnd.microsoft.icon, image/x-icon", IconClsid);
    }};

    /**
     * Default resolution per format, keyed by the text of ImageFormat.toString(); getResolution
     * multiplies each axis by scale, so Bmp gives 96 * 0.254 = 24.384 and Jpeg gives 72 * 1.0 =
     * 72.
     */
    private static final Dictionary<String, CodecData> codecDataList = new Dictionary<String, CodecData>() {{
        addItem("Bmp", new CodecData(96, 96, 0.254f));
        addItem("Jpeg", new CodecData(72, 72, 1.0f));
        addItem("Png", new CodecData(96, 96, 1.0f));
        addItem("Tiff", new CodecData(96, 96, 1.0f));
    }};

    /**
     * Signature tables handed out by getSignatures: each format has parallel arrays of patterns
     * and masks, one pair per accepted signature, so GIF and TIFF each have two.
     */
    static byte[][] bmp_sig_pattern = {ArraysHelper.intToByte(new int[]{0x42, 0x4d}, null)};
    static byte[][] bmp_sig_mask = {ArraysHelper.intToByte(new int[]{0xFF, 0xFF}, null)};

    static byte[][] jpeg_sig_pattern = {ArraysHelper.intToByte(new int[]{0xff, 0xd8}, null)};
    static byte[][] jpeg_sig_mask = {ArraysHelper.intToByte(new int[]{0xFF, 0xFF}, null)};

    static byte[][] png_sig_pattern = {ArraysHelper.intToByte(new int[]{0x89, 0x50, 0x4E, 0x47, 0x0D, 0x0A, 0x1A, 0x0A}, null)};
    static byte[][] png_sig_mask = {ArraysHelper.intToByte(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null)};

    static byte[][] gif_sig_pattern = {ArraysHelper.intToByte(new int[]{0x47, 0x49, 0x46, 0x38, 0x39, 0x61}, null), ArraysHelper.intToByte(new int[]{0x47, 0x49, 0x46, 0x38, 0x37, 0x61}, null)};
    static byte[][] gif_sig_mask = {ArraysHelper.intToByte(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null), ArraysHelper.intToByte(new int[]{0xFF, 0xFF, 0xFF, 0xFF, 0xFF, 0xFF}, null)};

    static byte[][] ico_sig_pattern = {ArraysHelper.intToByte(new int[]{0x00, 0x00, 0x01, 0x00}, null)};
    static byte[][] ico_sig_mask = {ArraysHelper.intToByte(new int[]{0xFF, 0xFF, 0xFF, 0xFF}, null)};

    static byte[][] tiff_sig_pattern = {ArraysHelper.intToByte(new int[]{0x49, 0x49}, null), ArraysHelper.intToByte(new int[]{0x4d, 0x4d}, null)};
    static byte[][] tiff_sig_mask = {ArraysHelper.intToByte(new int[]{0xFF, 0xFF}, null), ArraysHelper.intToByte(new int[]{0xFF, 0xFF}, null)};

    static byte[][] wmf_sig_pattern = {ArraysHelper.intToByte(new int[]{0xD7, 0xCD, 0xC6, 0x9A}, null)};
    static byte[][] wmf_sig_mask = {ArraysHelper.intToByte(new int[]{0xFF, 0xFF, 0xFF, 0xFF}, null)};

    /**
     * The EMF pattern and mask are 44 bytes long, and only the last four mask bytes are nonzero.
     */
    static byte[][] emf_sig_pattern = {ArraysHelper.intToByte(new int[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x20, 0x45, 0x4D, 0x46}, null)};
    static byte[][] emf_sig_mask = {ArraysHelper.intToByte(new int[]{
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
            0x00, 0x00, 0x00, 0x00, 0xFF, 0xFF, 0xFF, 0xFF}, null)};

    // Descriptions of the built-in readers and writers
    static {
        msImageReaderWriterData.put(BmpClsid,
                new ImageCodecData(new String[]{"Contoso BMP image reader", "Contoso BMP image writer"}, 1,
                        new String[]{"bmp"}, new String[]{"bmp", "BMP"}, new String[]{"image/bmp"}));
        msImageReaderWriterData.put(PngClsid,
                new ImageCodecData(new String[]{"Contoso PNG image reader", "Contoso PNG image writer"}, 1,
                        new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png"}));
        msImageReaderWriterData.put(JpegClsid,
                new ImageCodecData(new String[]{"Contoso JPEG image reader", "Contoso JPEG image writer"}, 1,
                        new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"},
                        new String[]{"image/jpeg", "image/jpg"}));
        msImageReaderWriterData.put(GifClsid,
                new ImageCodecData(new String[]{"Contoso GIF image reader", "Contoso GIF image writer"}, 1,
                        new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif"}));
        msImageReaderWriterData.put(TiffClsid,
                new ImageCodecData(new String[]{"Contoso TIFF image reader", "Contoso TIFF image writer"}, 1,
                        new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff"}));
        // Unlike the other entries, the icon MIME entry is one string containing two types
        // separated by a comma.
        msImageReaderWriterData.put(IconClsid,
                new ImageCodecData(new String[]{"Contoso ICON image reader", "Contoso ICON image writer"}, 1,
                        new String[]{"ico"}, new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon"}));
    }

    /**
     * Static description of a built-in codec: two names (index 0 for the reader, 1 for the
     * writer), a version, file suffixes, format names and MIME types.
     */
    private static class ImageCodecData {
        String[] description;
        int version;
        String[] fileSuffixes;
        String[] formatNames;
        String[] mimeTypes;

        private ImageCodecData(String[] description, int version, String[] fileSuffixes, String[] formatNames, String[] mimeTypes) {
            this.description = description;
            this.version = version;
            this.fileSuffixes = fileSuffixes;
            this.formatNames = formatNames;
            this.mimeTypes = mimeTypes;
        }
    }

    /**
     * Default horizontal and vertical resolution plus a multiplier applied to both, used when an
     * image carries no resolution of its own.
     */
    private static class CodecData {
        public int xr;
        public int yr;
        public float scale;

        private CodecData(int X, int Y, float S) {
            xr = X;
            yr = Y;
            scale = S;
        }
    }

    /**
     * Template for describing ImageIO codecs: subclasses supply how providers are looked up by
     * MIME type and how the provider is taken from the first match; processOneCodec and iterate do
     * the rest.
     */
    abstract static class BaseSpiIterator {
        protected abstract Iterator getIterator(String mime);

        protected abstract ImageReaderWriterSpi getNext(Iterator iter);

        /**
         * Builds an ImageCodecInfo from the first ImageIO provider for the MIME type; returns null
         * if the lookup throws, and a codec with no filename extension if no provider exists,
         * which iterate then drops.
         */
        private ImageCodecInfo processOneCodec(Guid clsid, Guid formatID, String mime) {
            ImageCodecInfo codec = new ImageCodecInfo();
            clsid.CloneTo(codec.getClsid());
            formatID.CloneTo(codec.getFormatID());
            codec.setMimeType(mime);

            Iterator iter = null;
            try {
                iter = getIterator(mime);
            } catch (RuntimeException e) {
                return null;
            }

            // Only the first provider found is described; any others for the same MIME type are
            // ignored.
            if (iter.hasNext()) {
                ImageReaderWriterSpi spi = getNext(iter);

                codec.setCodecName(spi.getDescription(Locale.getDefault()));
                // Joins suffixes into a filter pattern, e.g. {"jpg","jpeg"} gives "*.jpg;*.jpeg".
                for (String suffix : spi.getFileSuffixes()) {
                    if (codec.getFilenameExtension() != null) {
                        codec.setFilenameExtension(codec.getFilenameExtension() + ";*." + suffix);
                    } else {
                        codec.setFilenameExtension("*." + suffix);
                    }
                }

                // supports bitmaps, built-in
                codec.setFlags(65540);

                // A provider can be both reader and writer, in which case both the 2 and the 1
                // bits are set.
                if (spi instanceof ImageReaderSpi) {
                    // decoder
                    codec.setFlags(codec.getFlags() | 2);
                }
                if (spi instanceof ImageWriterSpi) {
                    // encoder
                    codec.setFlags(codec.getFlags() | 1);
                }

                // Signatures come from the format tables in this class, not from the provider.
                Ref writeMasks = new Ref<byte[][]>(null);
                Ref writePatterns = new Ref<byte[][]>(null);
                ImageCodec.getSignatures(clsidToImageFormat(clsid), writeMasks, writePatterns);
                codec.setSignatureMasks((byte[][]) writeMasks.value);
                codec.setSignaturePatterns((byte[][]) writePatterns.value);

                // Format names are joined with ';', e.g. {"gif","GIF"} gives "gif;GIF".
                codec.setFormatDescription(StringExtensions.join(";", spi.getFormatNames()));

                // The provider's version text is parsed as a number and truncated, so "1.0" gives
                // 1; any parse failure falls back to 1.
                try {
                    codec.setVersion((int) Convert.toDouble(spi.getVersion()));
                } catch (RuntimeException e) {
                    codec.setVersion(1);
                }
            }
            return codec;
        }

        /**
         * Describes one ImageIO codec per CLSID in codecList; when a CLSID appears under several
         * MIME keys, as WMF does, a later successful entry replaces an earlier one.
         */
        HashMap iterate() {
            HashMap codecs = new HashMap(10);

            // collect ImageIO codecs for the known MIME types
            for (KeyValuePair<String, Guid> item : codecList) {
                Guid clsid = item.getValue();
                ImageCodecInfo codec = processOneCodec(clsid, clsidToImageFormat(clsid.Clone()).getGuid(), item.getKey());
                // A null extension means no provider was found for this MIME type, so the CLSID is
                // left out.
                if (codec != null && codec.getFilenameExtension() != null) {
                    codecs.put(clsid.Clone(), codec);
                }
            }

            return codecs;
        }
    }

    /**
     * Looks up ImageIO readers by MIME type and describes the provider of the first one.
     */
    private static class ReaderSpiIterator extends BaseSpiIterator {
        @Override
        protected Iterator getIterator(String mime) {
            return ImageIO.getImageReadersByMIMEType(mime);
        }

        @Override
        protected ImageReaderWriterSpi getNext(Iterator iter) {
            return ((ImageReader) iter.next()).getOriginatingProvider();
        }
    }

    /**
     * Looks up ImageIO writers by MIME type and describes the provider of the first one.
     */
    private static class WriterSpiIterator extends BaseSpiIterator {
        @Override
        protected Iterator getIterator(String mime) {
            return ImageIO.getImageWritersByMIMEType(mime);
        }

        @Override
        protected ImageReaderWriterSpi getNext(Iterator iter) {
            return ((ImageWriter) iter.next()).getOriginatingProvider();
        }
    }


    /**
     * Instances come only from the static factory methods, which attach a reader or writer before
     * returning.
     */
    protected ImageCodec() {

    }

    public ImageReader getNativeReader() {
        return _nativeReader;
    }

    /**
     * Setting a reader also derives the format from its provider's MIME types; passing null clears
     * the reader but keeps the current format.
     */
    void setNativeReader(ImageReader value) {
        _nativeReader = value;
        if (value == null)
            return;

        // A reader with no provider leaves the format unchanged, so the built-in factories set it
        // themselves afterwards.
        if (value.getOriginatingProvider() != null) {
            _imageFormat = mimeTypesToImageFormat(value.getOriginatingProvider().getMIMETypes());
        }
    }

    public ImageWriter getNativeWriter() {
        return _nativeWriter;
    }

    /**
     * Mirrors setNativeReader for writers: a provider's MIME types set the format, null clears
     * only the writer.
     */
    void setNativeWriter(ImageWriter value) {
        _nativeWriter = value;
        if (value == null)
            return;

        if (value.getOriginatingProvider() != null) {
            _imageFormat = mimeTypesToImageFormat(value.getOriginatingProvider().getMIMETypes());
        }
    }

    Object getNativeStream() {
        return _nativeStream;
    }

    /**
     * Attaches the stream to whichever of the reader and writer is present; it must be called
     * after the codec is created, since no factory method attaches a stream.
     */
    public void setNativeStream(Object value) {
        _nativeStream = value;
        if (value == null)
            return;

        if (getNativeReader() != null) {
            getNativeReader().setInput(value);
        }
        if (getNativeWriter() != null) {
            getNativeWriter().setOutput(value);
        }
    }

    /**
     * Tries the built-in readers chosen from the stream's first bytes, then the first ImageIO
     * reader that accepts the stream; returns null if neither exists.
     */
    public static ImageCodec createReader(ImageInputStream inputStream) {
        ImageCodec codec = createMSReader(inputStream);
        if (codec == null)
            codec = createReader(ImageIO.getImageReaders(inputStream));
        return codec;
    }

    /**
     * Picks a built-in reader by comparing the first eight bytes against known signatures; returns
     * null for unknown data or if eight bytes cannot be read.
     */
    private static ImageCodec createMSReader(ImageInputStream inputStream) {
        Guid clsid = null;
        try {
            byte[] bytes = new byte[8];
            // mark and reset put the stream back at its start, so the reader later attached to it
            // sees the whole file.
            inputStream.mark();
            inputStream.readFully(bytes);
            inputStream.reset();

            // Checked in order: BMP "BM", the eight-byte PNG signature 137 80 78 71 13 10 26 10,
            // JPEG FF D8, GIF87a or GIF89a, TIFF "II" followed by 42,0 or "MM" followed by 0,42,
            // then the icon test.
            if (bytes[0] == 'B' && bytes[1] == 'M')
                clsid = BmpClsid.Clone();
            else if (bytes[0] == (byte) 137 && bytes[1] == 80 && bytes[2] == 78 &&
                    bytes[3] == 71 && bytes[4] == 13 && bytes[5] == 10 &&
                    bytes[6] == 26 && bytes[7] == 10)
                clsid = PngClsid.Clone();
            else if (bytes[0] == (byte) 0xff && bytes[1] == (byte) 0xd8)
                clsid = JpegClsid.Clone();
            else if (bytes[0] == 'G' && bytes[1] == 'I' && bytes[2] == 'F' &&
                    bytes[3] == '8' && (bytes[4] == '7' || bytes[4] == '9') &&
                    bytes[5] == 'a')
                clsid = GifClsid.Clone();
            else if ((bytes[0] == 'I' && bytes[1] == 'I' && bytes[2] == 42 && bytes[3] == 0) ||
                    (bytes[0] == 'M' && bytes[1] == 'M' && bytes[2] == 0 && bytes[3] == 42))
                clsid = TiffClsid.Clone();
            else if (bytes[0] == 0 && bytes[1] == 0 && bytes[3] == 0 &&
                    (bytes[2] == 1 || bytes[2] == 2) && bytes[4] > 0)
                clsid = IconClsid.Clone();
            else return null;
        } catch (IOException e) {
            return null;
        }

        // The stream is only inspected here; the returned codec still needs setNativeStream.
        return createMSReader(clsid);
    }

    /**
     * Tries the built-in reader for the format, then an ImageIO reader; an unknown or null format
     * maps to Guid.Empty, which ends in NotSupportedException.
     */
    public static ImageCodec createReader(ImageFormat imageFormat) {
        Guid clsid = imageFormatToClsid(imageFormat).Clone();
        ImageCodec codec = createMSReader(clsid);
        if (codec == null) {
            codec = createReader(clsid);
        }
        return codec;
    }

    /**
     * Wraps a built-in reader for the CLSID; returns null for CLSIDs without one, such as EMF and
     * WMF.
     */
    private static ImageCodec createMSReader(Guid clsid) {
        ImageReader reader = createReaderInstance(clsid);
        if (reader != null) {
            ImageCodec codec = new ImageCodec();
            codec.setNativeReader(reader);
            // Set explicitly because setNativeReader only derives a format when the reader reports
            // a provider.
            codec._imageFormat = clsidToImageFormat(clsid);
            return codec;
        }
        return null;
    }

    /**
     * Uses the MIME type of the registered decoder to find an ImageIO reader; any exception along
     * the way, including findDecoder's own NotSupportedException, is swallowed so that one uniform
     * message is thrown below.
     */
    private static ImageCodec createReader(Guid clsid) {
        ImageCodec codec = null;

        try {
            codec = createReader(ImageIO.getImageReadersByMIMEType(findDecoder(clsid.Clone()).getMimeType()));
        } catch (Exception ignored) {
        }

        // The message names the format if the CLSID is known, otherwise the CLSID text.
        if (codec == null) {
            ImageFormat format = clsidToImageFormat(clsid.Clone());
            String strClsid = (format != null) ? format.toString() : clsid.toString();
            throw new NotSupportedException(StringExtensions.format("The '{0}' format decoder is not installed.", strClsid));
        }

        return codec;
    }

    /**
     * Takes only the first reader the iterator offers; returns null when there is none.
     */
    private static ImageCodec createReader(Iterator iter) {
        if (!iter.hasNext())
            return null;

        ImageCodec codec = new ImageCodec();
        codec.setNativeReader((ImageReader) iter.next());
        return codec;
    }

    /**
     * Maps the format to its CLSID and delegates; a null or unknown format becomes Guid.Empty.
     */
    public static ImageCodec createWriter(ImageFormat imageFormat) {
        return createWriter(imageFormatToClsid(imageFormat).Clone());
    }

    /**
     * Tries the built-in writer first; otherwise it asks ImageIO for a writer matching the
     * encoder's MIME type. Because findEncoder falls back to the PNG entry, a CLSID with no
     * encoder, e.g. EMF, normally ends up with a PNG writer unless an EMF encoder is registered.
     */
    public static ImageCodec createWriter(Guid clsid) {
        ImageCodec codec = createMSWriter(clsid);
        if (codec == null) {
            try {
                codec = createWriter(ImageIO.getImageWritersByMIMEType(findEncoder(clsid.Clone()).getMimeType()));
            } catch (Exception ignored) {
            }

            if (codec == null) {
                ImageFormat format = clsidToImageFormat(clsid.Clone());
                String strClsid = (format != null) ? format.toString() : clsid.toString();
                throw new NotSupportedException(StringExtensions.format("The '{0}' format encoder is not installed.", strClsid));
            }
        }

        return codec;
    }

    /**
     * Wraps a built-in writer for the CLSID, setting the format explicitly as createMSReader does;
     * returns null when no built-in writer exists.
     */
    private static ImageCodec createMSWriter(Guid clsid) {
        ImageWriter writer = createWriterInstance(clsid);
        if (writer != null) {
            ImageCodec codec = new ImageCodec();
            codec.setNativeWriter(writer);
            codec._imageFormat = clsidToImageFormat(clsid);
            return codec;
        }
        return null;
    }

    /**
     * Takes only the first writer the iterator offers; returns null when there is none.
     */
    private static ImageCodec createWriter(Iterator iter) {
        if (!iter.hasNext())
            return null;

        ImageCodec codec = new ImageCodec();
        codec.setNativeWriter((ImageWriter) iter.next());
        return codec;
    }

    /**
     * Builds the decoder map once and caches it: built-in readers first, then ImageIO readers only
     * for CLSIDs that have no built-in entry.
     */
    public static HashMap getDecoders() {
        if (decoders == null) {
            HashMap result = new HashMap(10);
            for (KeyValuePair<String, Guid> locale : codecList) {
                Guid info = locale.getValue();
                ImageCodecInfo codec = processMSCodec(info, locale.getKey(), true);
                if (codec != null && codec.getFilenameExtension() != null)
                    result.put(info.Clone(), codec);
            }

            // Built-in entries win, since ImageIO entries are added only for keys not yet present.
            HashMap<Guid, ImageCodecInfo> readerSPILIst = new ReaderSpiIterator().iterate();
            for (Guid guid : readerSPILIst.keySet())
                if (!result.containsKey(guid.clone()))
                    result.put(guid.clone(), readerSPILIst.get(guid));

            decoders = result;
        }
        return decoders;
    }

    /**
     * Same construction as getDecoders, but for writers, cached in encoders.
     */
    public static HashMap getEncoders() {
        if (encoders == null) {
            HashMap result = new HashMap(10);
            for (KeyValuePair<String, Guid> locale : codecList) {
                Guid info = locale.getValue();
                ImageCodecInfo codec = processMSCodec(info, locale.getKey(), false);
                if (codec != null && codec.getFilenameExtension() != null)
                    result.put(info.Clone(), codec);
            }

            HashMap<Guid, ImageCodecInfo> writerSPIList = new WriterSpiIterator().iterate();
            for (Guid guid : writerSPIList.keySet())
                if (!result.containsKey(guid.clone()))
                    result.put(guid.Clone(), writerSPIList.get(guid));

            encoders = result;
        }
        return encoders;
    }

    /**
     * Describes a built-in codec from the static table; returns null when no built-in reader or
     * writer exists for the CLSID.
     */
    private static ImageCodecInfo processMSCodec(Guid clsid, String mimeType, boolean forReading) {
        ImageCodecInfo codec = new ImageCodecInfo();
        codec.setClsid(clsid.Clone());
        codec.setFormatID(ImageCodec.clsidToImageFormat(clsid.Clone()).getGuid().Clone());
        codec.setMimeType(mimeType);

        ImageReader reader = null;
        ImageWriter writer = null;
        if (forReading)
            reader = createReaderInstance(clsid.Clone());
        else
            writer = createWriterInstance(clsid.Clone());

        // This check must come before the table lookup: EMF and WMF have no entry in
        // msImageReaderWriterData, so data would be null below.
        if (reader == null && writer == null)
            return null;

        ImageCodecData data = msImageReaderWriterData.get(clsid.Clone());

        // Index 0 of the description pair names the reader, index 1 the writer.
        codec.setCodecName(forReading ? data.description[0] : data.description[1]);
        for (String s : data.fileSuffixes) {
            if (codec.getFilenameExtension() != null) {
                codec.setFilenameExtension(codec.getFilenameExtension() + ";*." + s);
            } else {
                codec.setFilenameExtension("*." + s);
            }
        }

        // supports bitmaps, built-in
        codec.setFlags(65540);

        // decoder or encoder
        if (reader != null)
            codec.setFlags(codec.getFlags() | 2);
        else
            codec.setFlags(codec.getFlags() | 1);

        // Signature masks and patterns come from the same per-format tables that ImageIO-based
        // codecs use.
        Ref writeMasks = new Ref<byte[][]>(null);
        Ref writePatterns = new Ref<byte[][]>(null);
        ImageCodec.getSignatures(clsidToImageFormat(clsid), writeMasks, writePatterns);
        codec.setSignatureMasks((byte[][]) writeMasks.value);
        codec.setSignaturePatterns((byte[][]) writePatterns.value);

        // Format names are joined with ';', and the version is taken from the table as is.
        codec.setFormatDescription(StringExtensions.join(";", data.formatNames));
        codec.setVersion(data.version);

        return codec;
    }

    /**
     * Looks up the encoder by CLSID and falls back to the PNG encoder, so the result is null only
     * if no PNG encoder is registered either.
     */
    public static ImageCodecInfo findEncoder(Guid clsid) {
        ImageCodecInfo ic = (ImageCodecInfo) getEncoders().get(clsid.Clone());
        if (ic == null)
            ic = (ImageCodecInfo) getEncoders().get(PngClsid.Clone());  //fall back to PNG encoder
        return ic;
    }

    /**
     * Unlike findEncoder, it has no fallback: a missing decoder throws NotSupportedException
     * naming the format or the CLSID.
     */
    static ImageCodecInfo findDecoder(Guid clsid) {
        ImageCodecInfo ic = (ImageCodecInfo) getDecoders().get(clsid.Clone());
        if (ic == null) {
            ImageFormat format = clsidToImageFormat(clsid.Clone());
            String strClsid = (format != null) ? format.toString() : clsid.toString();
            throw new NotSupportedException(StringExtensions.format("The '{0}' format decoder is not installed.", strClsid));
        }
        return ic;
    }

    /**
     * Finds the first decoder whose MIME string contains any of the given types; HashMap order
     * decides which decoder is checked first, and null means no match.
     */
    private static ImageFormat mimeTypesToImageFormat(String[] mimeTypes) {
        for (ImageCodecInfo info : (Collection<ImageCodecInfo>) getDecoders().values()) {
            for (String type : mimeTypes) {
                // Substring matching lets "image/x-bmp" match the combined BMP string "image/bmp,
                // image/x-bmp, image/x-windows-bmp".
                if (info.getMimeType().contains(type))
                    return clsidToImageFormat(info.getClsid());
            }
        }
        return null;
    }

    /**
     * Maps each of the eight known CLSIDs to its ImageFormat; any other value, including
     * Guid.Empty, gives null.
     */
    public static ImageFormat clsidToImageFormat(Guid clsid) {
        if (clsid.equals(BmpClsid.Clone()))
            return ImageFormat.getBmp();
        else if (clsid.equals(JpegClsid.Clone()))
            return ImageFormat.getJpeg();
        else if (clsid.equals(GifClsid.Clone()))
            return ImageFormat.getGif();
        else if (clsid.equals(EmfClsid.Clone()))
            return ImageFormat.getEmf();
        else if (clsid.equals(WmfClsid.Clone()))
            return ImageFormat.getWmf();
        else if (clsid.equals(TiffClsid.Clone()))
            return ImageFormat.getTiff();
        else if (clsid.equals(PngClsid.Clone()))
            return ImageFormat.getPng();
        else if (clsid.equals(IconClsid.Clone()))
            return ImageFormat.getIcon();

        return null;
    }

    /**
     * Reverse of clsidToImageFormat; it returns the shared static Guid rather than a copy, which
     * is why callers clone the result before use.
     */
    public static Guid imageFormatToClsid(ImageFormat format) {
        if (format == null)
            return Guid.Empty;
        if (format.getGuid().equals(ImageFormat.getBmp().getGuid().Clone()))
            return BmpClsid;
        else if (format.getGuid().equals(ImageFormat.getJpeg().getGuid().Clone()))
            return JpegClsid;
        else if (format.getGuid().equals(ImageFormat.getGif().getGuid().Clone()))
            return GifClsid;
        else if (format.getGuid().equals(ImageFormat.getEmf().getGuid().Clone()))
            return EmfClsid;
        else if (format.getGuid().equals(ImageFormat.getWmf().getGuid().Clone()))
            return WmfClsid;
        else if (format.getGuid().equals(ImageFormat.getTiff().getGuid().Clone()))
            return TiffClsid;
        else if (format.getGuid().equals(ImageFormat.getPng().getGuid().Clone()))
            return PngClsid;
        else if (format.getGuid().equals(ImageFormat.getIcon().getGuid().Clone()))
            return IconClsid;

        return Guid.Empty;
    }

    /**
     * Fills both references with the mask and pattern tables for the format; a null format leaves
     * them untouched, and an unknown format gets empty arrays.
     */
    public static void getSignatures(ImageFormat format, Ref<byte[][]> signatureMasks, Ref<byte[][]> signaturePatterns) {
        if (format == null)
            return;

        if (format.getGuid().equals(ImageFormat.getBmp().getGuid().Clone())) {
            signatureMasks.value = bmp_sig_mask;
            signaturePatterns.value = bmp_sig_pattern;
        } else if (format.getGuid().equals(ImageFormat.getJpeg().getGuid().Clone())) {
            signatureMasks.value = jpeg_sig_mask;
            signaturePatterns.value = jpeg_sig_pattern;
        } else if (format.getGuid().equals(ImageFormat.getGif().getGuid().Clone())) {
            signatureMasks.value = gif_sig_mask;
            signaturePatterns.value = gif_sig_pattern;
        } else if (format.getGuid().equals(ImageFormat.getEmf().getGuid().Clone())) {
            signatureMasks.value = emf_sig_mask;
            signaturePatterns.value = emf_sig_pattern;
        } else if (format.getGuid().equals(ImageFormat.getWmf().getGuid().Clone())) {
            signatureMasks.value = wmf_sig_mask;
            signaturePatterns.value = wmf_sig_pattern;
        } else if (format.getGuid().equals(ImageFormat.getTiff().getGuid().Clone())) {
            signatureMasks.value = tiff_sig_mask;
            signaturePatterns.value = tiff_sig_pattern;
        } else if (format.getGuid().equals(ImageFormat.getPng().getGuid().Clone())) {
            signatureMasks.value = png_sig_mask;
            signaturePatterns.value = png_sig_pattern;
        } else if (format.getGuid().equals(ImageFormat.getIcon().getGuid().Clone())) {
            signatureMasks.value = ico_sig_mask;
            signaturePatterns.value = ico_sig_pattern;
        } else {
            signatureMasks.value = new byte[][]{};
            signaturePatterns.value = new byte[][]{};
        }
    }

    /**
     * GIF frames are indexed by time and icon frames by resolution; every other format, and a
     * missing format, uses pages.
     */
    private FrameDimension getFormatFrameDimesion() {
        if (getImageFormat() == null)
            return FrameDimension.getPage();
        if (getImageFormat().getGuid().equals(ImageFormat.getBmp().getGuid().Clone())) {
            return FrameDimension.getPage();
        } else if (getImageFormat().getGuid().equals(ImageFormat.getJpeg().getGuid().Clone())) {
            return FrameDimension.getPage();
        } else if (getImageFormat().getGuid().equals(ImageFormat.getGif().getGuid().Clone())) {
            return FrameDimension.getTime();
        } else if (getImageFormat().getGuid().equals(ImageFormat.getEmf().getGuid().Clone())) {
            return FrameDimension.getPage();
        } else if (getImageFormat().getGuid().equals(ImageFormat.getWmf().getGuid().Clone())) {
            return FrameDimension.getPage();
        } else if (getImageFormat().getGuid().equals(ImageFormat.getTiff().getGuid().Clone())) {
            return FrameDimension.getPage();
        } else if (getImageFormat().getGuid().equals(ImageFormat.getPng().getGuid().Clone())) {
            return FrameDimension.getPage();
        } else if (getImageFormat().getGuid().equals(ImageFormat.getIcon().getGuid().Clone())) {
            return FrameDimension.getResolution();
        } else
            return FrameDimension.getPage();
    }

    /**
     * Reads the frame at _currentFrame and wraps it in a PlainImage with metadata, resolution and
     * frame dimension; returns null when the frame index is past the last image.
     */
    public PlainImage readPlainImage() {
        Image image = readImage(_currentFrame);
        if (image == null)
            return null;

        Image[] nativeImageList = null;
        IIOMetadata meta = null;
        try {
            // Metadata is optional: a runtime failure while reading it leaves meta null and the
            // image is still returned.
            meta = readImageMetadata(_currentFrame);
        } catch (RuntimeException e) {
        }
        // Resolution comes first from the image's own dpiX and dpiY properties, then from the
        // stream through JavaImageHelper, and finally from the per-format defaults.
        Object dpiX = ((BufferedImage) image).getProperty("dpiX");
        float[] resolution = null;
        if (!dpiX.equals(Image.UndefinedProperty)) {
            float xr = (Float) dpiX;
            float yr = (Float) ((BufferedImage) image).getProperty("dpiY");
            resolution = new float[]{xr, yr};
        } else {
            resolution = JavaImageHelper.getResolution((ImageInputStream) getNativeStream());
            if (resolution.length == 0) {
                resolution = getResolution();
            }
        }

        PlainImage pi = new PlainImage(image, nativeImageList, getImageFormat(), resolution[0], resolution[1], getFormatFrameDimesion());
        pi.setNativeMetadata(meta);

        // A bit depth above 32 is recorded as a pixel format property; 48 gets one code and every
        // other depth above 32 gets the other.
        Object imageDepth = ((BufferedImage) image).getProperty("bitspPixel");
        if (!imageDepth.equals(Image.UndefinedProperty)) {
            int imageDepthInt = (Integer) imageDepth;
            // record the pixel format code for images deeper than 32 bits
            if (imageDepthInt > 32) {
                if (imageDepthInt == 48)
                    pi.setProperty("pixelFormat", 2498570);
                else
                    pi.setProperty("pixelFormat", 3424269);
            }
        }

        return pi;
    }

    /**
     * Returns the default resolution for the current format, or {0, 0} when there is no format or
     * no table entry for its name.
     */
    private float[] getResolution() {
        if (getImageFormat() == null)
            return new float[]{0, 0};
        CodecData[] codecData = new CodecData[]{null};
        codecDataList.tryGetValue(getImageFormat().toString(), codecData);
        CodecData data = codecData[0];
        if (data == null)
            return new float[]{0, 0};

        return new float[]{data.xr * data.scale, data.yr * data.scale};
    }

    /**
     * Advances the frame index before reading, so the first call reads frame 1; the index keeps
     * advancing even when the returned image is null.
     */
    public PlainImage readNextPlainImage() {
        _currentFrame += 1;
        return (readPlainImage());
    }

    /**
     * Returns null instead of throwing when the index is out of range; IO failures are rethrown as
     * this library's IOException.
     */
    private Image readImage(int frmIndex) {
        if (getNativeStream() == null)
            throw new RuntimeException("Input stream not specified");

        if (!isFrameAvailable(frmIndex))
            return null;

        try {
            Image nativeImage = getNativeReader().read(frmIndex);
            return (nativeImage);
        } catch (IOException ioe) {
            throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
        }
    }

    /**
     * getNumImages(true) lets the reader scan the whole stream to count frames, so the first call
     * can be slow for multi-frame files.
     */
    private boolean isFrameAvailable(int frmIndex) {
        try {
            return frmIndex < getNativeReader().getNumImages(true);
        } catch (IOException ioe) {
            throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
        }
    }

    /**
     * Empty or null collections write nothing. In multi-frame mode it only opens the sequence and
     * writes the first image, so later frames go through writeToSequence and the file is closed by
     * endWriteToSequence.
     */
    public void writePlainImage(PlainImageCollection pic) {
        if (pic == null || pic.getCount() == 0)
            return;

        if (isMultiframe) {
            if (getNativeWriter().canWriteSequence()) {
                try {
                    getNativeWriter().prepareWriteSequence(null);
                    IIOImage img = getIIOImageContainer(pic.get_Item(0));
                    getNativeWriter().writeToSequence(img, null);
                } catch (IOException ioe) {
                    throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
                }
            } else {
                // A writer without sequence support drops multi-frame mode and writes only the
                // first image as a single image.
                setMultiframe(false);
                writePlainImage(pic.get_Item(0));
            }
        } else {
            // Outside multi-frame mode the whole collection is written, opening and closing the
            // sequence here.
            savePlainImageCollection(pic);
        }
    }

    /**
     * Opens a sequence on the writer with no stream metadata; the writer must support sequences
     * and already have its output set.
     */
    public void prepareWriteSequence() {
        try {
            getNativeWriter().prepareWriteSequence(null);
        } catch (IOException ioe) {
            throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
        }
    }

    /**
     * Adds one frame to an open sequence; a null frame throws ArgumentNullException, and outside
     * multi-frame mode it throws InvalidOperationException.
     */
    public void writeToSequence(PlainImage pic) {
        if (pic == null)
            throw new ArgumentNullException("pic");

        if (isMultiframe) {
            try {
                IIOImage img = getIIOImageContainer(pic);
                getNativeWriter().writeToSequence(img, null);
            } catch (IOException ioe) {
                throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
            }
        } else {
            throw new InvalidOperationException("Can't write to sequence");
        }
    }

    /**
     * Closes the sequence; multi-frame mode is cleared in finally so the codec leaves that mode
     * even when closing fails.
     */
    public void endWriteToSequence() {
        if (!isMultiframe) {
            throw new InvalidOperationException("Not started");
        } else {
            try {
                getNativeWriter().endWriteSequence();
            } catch (IOException ioe) {
                throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
            } finally {
                isMultiframe = false;
            }
        }
    }

    /**
     * Writes every image as one sequence if the writer supports it; otherwise only the first image
     * is written.
     */
    private void savePlainImageCollection(PlainImageCollection pic) {
        try {
            if (getNativeWriter().canWriteSequence()) {
                getNativeWriter().prepareWriteSequence(null);
                for (int i = 0; i < pic.getCount(); i++) {
                    IIOImage img = getIIOImageContainer(pic.get_Item(i));
                    getNativeWriter().writeToSequence(img, null);
                }
                getNativeWriter().endWriteSequence();
            } else {
                writePlainImage(pic.get_Item(0));
            }
        } catch (IOException ioe) {
            throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
        }
    }

    /**
     * Writes one image with the writer's default settings.
     */
    public void writePlainImage(PlainImage pi) {
        try {
            IIOImage iioi = getIIOImageContainer(pi);
            writeImage(iioi, null);
        } catch (IOException ioe) {
            throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
        }
    }

    /**
     * Writes one image with explicit write parameters such as compression; a null iwp behaves like
     * the single-argument overload.
     */
    public void writePlainImage(PlainImage pi, ImageWriteParam iwp) {
        try {
            IIOImage iioi = getIIOImageContainer(pi);
            writeImage(iioi, iwp);
        } catch (IOException ioe) {
            throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
        }
    }

    /**
     * Requires an output stream; without parameters the plain write is used, otherwise the
     * three-argument write that also takes the image's metadata.
     */
    private void writeImage(IIOImage iioi, ImageWriteParam iwp) throws IOException {
        if (getNativeStream() == null)
            throw new RuntimeException("Output stream not specified");

        if (iwp == null) {
            getNativeWriter().write(iioi);
        } else {
            getNativeWriter().write(iioi.getMetadata(), iioi, iwp);
        }
    }

    /**
     * Bundles a PlainImage's raster, thumbnails and metadata for ImageIO.
     */
    private IIOImage getIIOImageContainer(PlainImage pi) {
        Image[] thus = pi.getThumbnails();
        Image nativeImage = pi.getNativeImage();
        // When the PlainImage has properties, a new BufferedImage is built that shares the same
        // color model and raster but carries those properties, so pixels are not copied.
        if (pi.getProperties().size() > 0)
            nativeImage = new BufferedImage(((BufferedImage) nativeImage).getColorModel(),
                    ((BufferedImage) nativeImage).getRaster(),
                    ((BufferedImage) nativeImage).isAlphaPremultiplied(), pi.getProperties());

        return getIIOImageContainer(nativeImage, thus, pi.getNativeMetadata());
    }

    /**
     * Copies the thumbnails into a list, leaving it null when there are none; only BufferedImage
     * can be wrapped, anything else throws NotSupportedException.
     */
    private IIOImage getIIOImageContainer(Image img, Image[] thus, IIOMetadata meta) {
        ArrayList thumbNails = null;
        if (thus != null) {
            thumbNails = new ArrayList(thus.length);
            for (int i = 0; i < thus.length; i++) {
                thumbNails.add(thus[i]);
            }
        }
        if (img instanceof BufferedImage)
            return new IIOImage((BufferedImage) img, thumbNails, meta);
        else
            throw new NotSupportedException("Only raster formats are supported");
    }

    /**
     * Reads the metadata of one frame; requires an attached stream and wraps IO failures the same
     * way readImage does.
     */
    private IIOMetadata readImageMetadata(int index) {
        if (getNativeStream() == null)
            throw new RuntimeException("Input stream not specified");
        try {
            IIOMetadata meta = getNativeReader().getImageMetadata(index);
            return meta;
        } catch (IOException ioe) {
            throw new com.belvovio.parser.internal.c.a.ms.System.IO.IOException(ioe.getMessage(), ioe);
        }
    }

    public ImageFormat getImageFormat() {
        return _imageFormat;
    }

    /**
     * Releases the native reader and writer and clears both fields; the stream itself is not
     * closed here.
     */
    @Override
    public void dispose() {
        if (getNativeReader() != null) {
            getNativeReader().dispose();
            setNativeReader(null);
        }

        if (getNativeWriter() != null) {
            getNativeWriter().dispose();
            setNativeWriter(null);
        }
    }

    /**
     * Must be set to true before writePlainImage(collection) or writeToSequence can use sequence
     * writing.
     */
    public void setMultiframe(boolean multiframe) {
        isMultiframe = multiframe;
    }

    // Creates the built-in reader for supported types.
    private static ImageReader createReaderInstance(Guid clsid) {
        // Built-in readers are created without a provider; EMF, WMF and unknown CLSIDs get null.
        if (BmpClsid.equals(clsid)) {
            return new BmpImageReader(null);
        } else if (PngClsid.equals(clsid)) {
            return new PngjImageReader(null);
        } else if (JpegClsid.equals(clsid)) {
            return new AsposeJpegImageReader(null);
        } else if (GifClsid.equals(clsid)) {
            return new GifImageReader(null);
        } else if (TiffClsid.equals(clsid)) {
            return new TiffImageReader(null);
        } else if (IconClsid.equals(clsid)) {
            return new IcoImageReader(null);
        }
        return null;
    }

    // Creates the built-in writer for supported types.
    private static ImageWriter createWriterInstance(Guid clsid) {
        // Built-in writers are created without a provider; EMF, WMF and unknown CLSIDs get null.
        if (BmpClsid.equals(clsid)) {
            return new BmpImageWriter(null);
        } else if (PngClsid.equals(clsid)) {
            return new AsposePngImageWriter(null);
        } else if (JpegClsid.equals(clsid)) {
            return new AsposeJpegImageWriter(null);
        } else if (GifClsid.equals(clsid)) {
            return new GifImageWriter(null);
        } else if (TiffClsid.equals(clsid)) {
            return new TiffImageWriter(null);
        } else if (IconClsid.equals(clsid)) {
            return new IcoImageWriter(null);
        }
        return null;
    }
}
