/*
 * Wraps one javax.imageio reader or writer per instance to decode and encode raster images,
 * picking the codec from a format GUID, a BlendMode2 value or the leading bytes of a stream.
 * Static factories try the bundled reader and writer classes first and fall back to ImageIO's
 * registered providers, found by MIME type. Two lazily built static maps describe the available
 * decoders and encoders as CodecInfo records, merging bundled codecs with ImageIO providers; the
 * decoder map also serves to derive a reader's or writer's format from its provider's MIME types.
 * After creation, setInput attaches the stream, frames are read by index through readCurrentFrame
 * and readNextFrame or written singly or as a sequence, and dispose releases the wrapped codecs.
 */
package com.belvovio.parser.internal.c.a.s.internal.codecs;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.ms.System.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.bmp.BmpImageWriter;
import com.belvovio.parser.internal.c.a.s.internal.bmp.BmpImageReader;
import com.belvovio.parser.internal.c.a.s.internal.casting.Holder;
import com.belvovio.parser.internal.c.a.s.internal.png.PngImageReader;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpegio.JpegImageReader2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.jpegio.JpegImageWriter;
import com.belvovio.parser.internal.c.a.s.internal.icon.IconImageWriter;
import com.belvovio.parser.internal.c.a.s.internal.icon.LayoutRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifImageReader;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifImageWriter;
import com.belvovio.parser.internal.imageio2.FrameImageReader;
import com.belvovio.parser.internal.imageio2.TiffImageWriter;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.imaging7.FrameCollection;
import com.belvovio.parser.internal.imaging7.FrameDimension;
import com.belvovio.parser.internal.imaging7.ImageFrame;
import com.belvovio.parser.internal.png.writer.PngImageWriter;
import com.belvovio.parser.internal.c.a.s.ms.core.System.Drawing.imagecodecs.jpeg.JpegImageReader;

import static com.belvovio.parser.internal.c.a.s.internal.arrays.ArrayHelper.narrowToBytes;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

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

/// <summary>
/// Helper for image codec manipulations
/// </summary>
public class ImageCodec implements IDisposable
{
    /**
     * Decoder for this instance; it is null for codecs built by the writer factories, and
     * readImage, hasImage and readMetadata call it without a null check.
     */
    private ImageReader reader = null;
    private ImageWriter writer = null;
    /**
     * Stream given to setInput; it is the reader's input and the writer's output, and while it is
     * null the read and write paths throw.
     */
    private Object input = null;
    /**
     * Set by the factories from the GUID or by setReader and setWriter from the provider's MIME
     * types; frameDimension and defaultDpi read it.
     */
    private BlendMode2 format = null;
    /**
     * Index of the frame readCurrentFrame reads; only readNextFrame changes it and nothing resets
     * it.
     */
    private int currentIndex = 0;
    /**
     * When true, writeFrames opens a sequence and appendFrame adds to it; endSequence sets it back
     * to false.
     */
    private boolean sequenceMode = false;
    /**
     * Bundled codec metadata keyed by format GUID, filled by the static block for six formats; the
     * emf and wmf GUIDs have no entry.
     */
    private static HashMap<Guid, CodecEntry> codecTable = new HashMap<Guid, CodecEntry>(6);
    /**
     * Decoder and encoder CodecInfo maps, built on the first call to getDecoderMap or
     * getEncoderMap and returned as the same instances after that.
     */
    private static HashMap decoderCache = null;
    private static HashMap encoderCache = null;

    /**
     * These instances key codecTable, mimeTypes and the factories; guidFor returns them directly,
     * while most lookups compare against copy().
     */
    static Guid bmpGuid = new Guid("557cf400-1a04-11d3-9a73-0000f81ef32e");
    static Guid jpegGuid = new Guid("557cf401-1a04-11d3-9a73-0000f81ef32e");
    static Guid gifGuid = new Guid("557cf402-1a04-11d3-9a73-0000f81ef32e");
    static Guid emfGuid = new Guid("557cf403-1a04-11d3-9a73-0000f81ef32e");
    static Guid wmfGuid = new Guid("557cf404-1a04-11d3-9a73-0000f81ef32e");
    static Guid tiffGuid = new Guid("557cf405-1a04-11d3-9a73-0000f81ef32e");
    static Guid pngGuid = new Guid("557cf406-1a04-11d3-9a73-0000f81ef32e");
    static Guid iconGuid = new Guid("557cf407-1a04-11d3-9a73-0000f81ef32e");
    private final static Guid[] allGuids = {bmpGuid, jpegGuid, gifGuid, emfGuid, wmfGuid, tiffGuid, pngGuid, iconGuid};

    /**
     * Maps a MIME key to a format GUID. One key may hold several comma-separated types in a single
     * string, and two keys lead to wmfGuid. The decoder and encoder maps and the ImageIO lookups
     * iterate these pairs.
     */
    private final static Dictionary<String, Guid> mimeTypes = new Dictionary<String, Guid>(){
        {
            addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpGuid);
            addItem("image/png", pngGuid);
            addItem("image/gif", gifGuid);
            addItem("image/jpeg", jpegGuid);
            addItem("image/tiff", tiffGuid);
            addItem("image/x-emf", emfGuid);
            addItem("windows/metafile", wmfGuid);
            addItem("image/x-wmf", wmfGuid);
            addItem("image/vnd.microsoft.icon, image/x-icon", iconGuid);
        }
    };

    /**
     * Fallback DPI per format, keyed by the format's toString(); defaultDpi multiplies each axis
     * by the scale, so Bmp gives 96 × 0.254 = 24.384 and Jpeg gives 72 × 1 = 72.
     */
    private final static Dictionary<String, DpiInfo> resolutionTable = new Dictionary<String, DpiInfo>() {
        {
            addItem("Bmp", new DpiInfo(96, 96, 0.254f));
            addItem("Jpeg", new DpiInfo(72, 72, 1f));
            addItem("Png", new DpiInfo(96, 96, 1f));
            addItem("Tiff", new DpiInfo(96, 96, 1f));
        }
    };

    /**
     * Signature and mask tables handed to CodecInfo through fillSignatures; within a format,
     * signature rows and mask rows match by position and by length.
     */
    static byte[][] bmpSignatures = new byte[][] {narrowToBytes(new int[] { 66, 77 }, null)
    };
    static byte[][] bmpMasks = new byte[][] {narrowToBytes(new int[] { 255, 255 }, null)
    };
    static byte[][] jpegSignatures = new byte[][] {narrowToBytes(new int[] { 255, 216 }, null)
    };
    static byte[][] jpegMasks = new byte[][] {narrowToBytes(new int[] { 255, 255 }, null)
    };
    static byte[][] pngSignatures = new byte[][] {narrowToBytes(new int[] { 137, 80, 78, 71, 13, 10, 26, 10 }, null)
    };
    static byte[][] pngMasks = new byte[][] {narrowToBytes(new int[] { 255, 255, 255, 255, 255, 255, 255, 255 }, null)
    };
    static byte[][] gifSignatures = new byte[][] {narrowToBytes(new int[] { 71, 73, 70, 56, 57, 97 }, null), narrowToBytes(new int[] { 71, 73, 70, 56, 55, 97 }, null)
    };
    static byte[][] gifMasks = new byte[][] {narrowToBytes(new int[] { 255, 255, 255, 255, 255, 255 }, null), narrowToBytes(new int[] { 255, 255, 255, 255, 255, 255 }, null)
    };
    static byte[][] iconSignatures = new byte[][] {narrowToBytes(new int[] { 0, 0, 1, 0 }, null)
    };
    static byte[][] iconMasks = new byte[][] {narrowToBytes(new int[] { 255, 255, 255, 255 }, null)
    };
    static byte[][] tiffSignatures = new byte[][] {narrowToBytes(new int[] { 73, 73 }, null), narrowToBytes(new int[] { 77, 77 }, null)
    };
    static byte[][] tiffMasks = new byte[][] {narrowToBytes(new int[] { 255, 255 }, null), narrowToBytes(new int[] { 255, 255 }, null)
    };
    static byte[][] wmfSignatures = new byte[][] {narrowToBytes(new int[] { 215, 205, 198, 154 }, null)
    };
    static byte[][] wmfMasks = new byte[][] {narrowToBytes(new int[] { 255, 255, 255, 255 }, null)
    };
    static byte[][] emfSignatures = new byte[][] {narrowToBytes(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 69, 77, 70 }, null)
    };
    static byte[][] emfMasks = new byte[][] {narrowToBytes(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 255, 255 }, null)
    };
    /**
     * Chooses between the two JPEG reader classes in createImageReader; at its declared false,
     * JpegImageReader is used.
     */
    private static boolean useManagedJpeg = false;

    /**
     * Fallback resolution for resolutionTable; dpiX and dpiY are multiplied by scale before use.
     */
    private static class DpiInfo {
        public int dpiX;
        public int dpiY;
        public float scale;

        private DpiInfo(int dpiX, int dpiY, float scale) {
            this.dpiX = dpiX;
            this.dpiY = dpiY;
            this.scale = scale;
        }
    }

    /**
     * Read by buildCodecInfo: descriptions holds the reader name at index 0 and the writer name at
     * index 1, extensions build the *.ext filter, and upperExtensions are joined into the
     * description.
     */
    private static class CodecEntry {
        String[] descriptions;
        int version;
        String[] extensions;
        String[] upperExtensions;
        String[] mimeTypes;

        private CodecEntry(String[] descriptions, int version, String[] extensions, String[] upperExtensions, String[] mimeTypes) {
            this.descriptions = descriptions;
            this.version = version;
            this.extensions = extensions;
            this.upperExtensions = upperExtensions;
            this.mimeTypes = mimeTypes;
        }
    }

    static {
        codecTable.put(bmpGuid, new CodecEntry(new String[]{"Acme BMP image reader", "Acme BMP image writer"}, 1,
                new String[]{"bmp"}, new String[]{"bmp", "BMP"}, new String[]{"image/bmp" }));
        codecTable.put(pngGuid, new CodecEntry(new String[]{"Acme PNG image reader", "Acme PNG image writer"}, 1,
                new String[]{"png"}, new String[]{"png", "PNG"}, new String[]{"image/png", "image/x-png" }));
        codecTable.put(jpegGuid, new CodecEntry(new String[]{"Acme JPEG image reader", "Acme JPEG image writer"}, 1,
                new String[]{"jpg", "jpeg"}, new String[]{"JPEG", "jpeg", "JPG", "jpg"}, new String[]{"image/jpeg", "image/jpg" }));
        codecTable.put(gifGuid, new CodecEntry(new String[]{"Acme GIF image reader", "Acme GIF image writer"}, 1,
                new String[]{"gif"}, new String[]{"gif", "GIF"}, new String[]{"image/gif" }));
        codecTable.put(tiffGuid, new CodecEntry(new String[]{"Acme TIFF image reader", "Acme TIFF image writer"}, 1,
                new String[]{"tif", "tiff"}, new String[]{"tif", "TIF", "tiff", "TIFF"}, new String[]{"image/tiff" }));
        codecTable.put(iconGuid, new CodecEntry(new String[]{"Acme ICON image reader", "Acme ICON image writer"}, 1,
                new String[]{"ico"}, new String[]{"ico", "ICO"}, new String[]{"image/vnd.microsoft.icon, image/x-icon" }));
    }

    /**
     * Instances come from the static factories, which then set the reader or writer and the
     * format.
     */
    protected ImageCodec()  
    {
    }
    
    /// <summary>
    /// Access to ImageReader
    /// </summary>
    public ImageReader getReader()
    {
        return this.reader;
    }

    void setReader(ImageReader value)
    {
        // When the reader reports a provider, format is derived from that provider's MIME types
        // through the decoder map, which is built here on first use. A null value or a reader
        // without a provider leaves format unchanged, so createReader assigns format from the GUID
        // right after this call.
        this.reader = value;
        if (value == null)
            return;

        if (value.getOriginatingProvider() != null)
            this.format = findFormatByExtensions(value.getOriginatingProvider().getMIMETypes());
    }

    /// <summary>
    /// Access to ImageWriter
    /// </summary>
    public ImageWriter getWriter()
    {
        return this.writer;
    }

    void setWriter(ImageWriter value)
    {
        // Uses the same derivation as setReader; the writer's provider MIME types are matched
        // against the decoder map, not the encoder map.
        this.writer = value;
        if (value == null)
            return;

        if (value.getOriginatingProvider() != null)
            this.format = findFormatByExtensions(value.getOriginatingProvider().getMIMETypes());
    }

    /// <summary>
    /// Access to input stream
    /// </summary>
    Object getInput()
    {
        return this.input;
    }

    public void setInput(Object value)
    {
        // Binds the stream to whichever of reader and writer exist, as input and as output. A null
        // value is stored but not passed on, so the reader and writer keep their previous stream.
        this.input = value;
        if (value == null)
            return;

        if (getReader() != null)
            getReader().setInput(value);

        if (getWriter() != null)
            getWriter().setOutput(value);
    }

    /// <summary>
    /// Create codec from image stream. Codec can be used for reading only.
    /// </summary>
    /// <returns>Returns codec instance for the input stream format. If format not detected, null will be returned</returns>
    public static ImageCodec fromStream(ImageInputStream stream)
    {
        // Header sniffing runs first, and ImageIO picks a reader only when no known signature
        // matches; the result is null when both fail. A successful header read resets the stream
        // to its mark, so the ImageIO probe sees it from the same position.
        ImageCodec codec = detectByHeader(stream);
        if (codec == null)
            codec = ImageCodec.fromReaderIterator(ImageIO.getImageReaders(stream));

        return codec;
    }

    /// <summary>
    /// Detect format by the leading signature bytes of the stream
    /// </summary>
    private static ImageCodec detectByHeader(ImageInputStream stream)
    {
        Guid guid;
        try {
            // Exactly eight bytes are read. A stream shorter than that makes readFully throw
            // EOFException, which the catch turns into null.
            byte[] header = new byte[8];
            // The mark and reset restore the position so the chosen reader starts at the first
            // byte.
            stream.mark();
            stream.readFully(header);
            stream.reset();
            // Java bytes are signed, so header values of 0x80 and above are written as negatives,
            // e.g. -1 for 0xFF. Branches are tried in order and the first match wins; no branch
            // selects emf or wmf.
            if ((header[0] == 0x42) && (header[1] == 0x4D))
            {
                guid = ImageCodec.bmpGuid.copy();
            }
            else if ((header[0] == -0x77) && (header[1] == 0x50) && (header[2] == 0x4E) && (header[3] == 0x47)
                && (header[4] == 0xD) && (header[5] == 0xA) && (header[6] == 0x1A) && (header[7] == 0xA))
            {
                guid = ImageCodec.pngGuid.copy();
            }
            else if ((header[0] == -1) && (header[1] == -40))
            {
                guid = ImageCodec.jpegGuid.copy();
            }
            else if ((header[0] == 0x47) && (header[1] == 0x49) && (header[2] == 0x46) && (header[3] == 0x38)
                && ((header[4] == 0x37) || (header[4] == 0x39)) && (header[5] == 0x61))
            {
                guid = ImageCodec.gifGuid.copy();
            }
            else if ((header[0] == 0x49) && (header[1] == 0x49) && (header[2] == 0x2A) && (header[3] == 0x0)
                    || (header[0] == 0x4D) && (header[1] == 0x4D) && (header[2] == 0x0) && (header[3] == 0x2A))
            {
                guid = ImageCodec.tiffGuid.copy();
            }
            else if ((header[0] == 0x0) && (header[1] == 0x0) && (header[3] == 0x0)
                && ((header[2] == 0x1) || (header[2] == 0x2))
                && header[4] > 0)
            {
                guid = ImageCodec.iconGuid.copy();
            }
            else
                return null;
        }
        catch (IOException e)
        {
            return null;
        }

        // Each GUID chosen above has a bundled reader, so any matched header yields a codec.
        return createReader(guid);
    }


    /// <summary>
    /// Create decoding codec for defined format. For decoding input stream, setInput the stream to the input property.
    /// </summary>
    /// <param name="imageFormat">Image format</param>
    /// <returns>If format is not supported it will throw exception</returns>
    public static ImageCodec forFormat(BlendMode2 imageFormat)
    { 
        // A null or unknown format maps to Guid.Empty; createReader then returns null and
        // createReaderOrThrow ends in NotSupportedException, which names the GUID because
        // formatFor gives null for it.
        Guid guid = guidFor(imageFormat).copy();
        ImageCodec codec = createReader(guid);
        if (codec == null)
            codec = createReaderOrThrow(guid);

        return codec;
    }

    /**
     * Builds a codec around a bundled reader, or returns null when the GUID has none (emf, wmf or
     * an unknown GUID).
     */
    private static ImageCodec createReader(Guid guid)
    {
        ImageReader reader = createImageReader(guid);
        if (reader != null)
        {
            ImageCodec codec = new ImageCodec();
            codec.setReader(reader);
            // Assigned after setReader so that the GUID, not the provider MIME lookup, decides the
            // format.
            codec.format = formatFor(guid);
            return codec;
        }

        return null;
    }

    private static ImageCodec createReaderOrThrow(Guid guid)
    {
        ImageCodec codec = null;
        try {
            // Falls back to the first ImageIO reader for the decoder entry's MIME types.
            // getDecoder throws when the decoder map has no entry, and that exception, like any
            // other here, is swallowed so the message below is thrown instead.
            codec = ImageCodec.fromReaderIterator(ImageIO.getImageReadersByMIMEType(getDecoder(guid.copy()).getMimeTypes()));
        }
        catch(Exception e) {}

        if (codec == null)
        {
            BlendMode2 imageFormat = formatFor(guid.copy());
            String formatName = imageFormat != null ? imageFormat.toString() : guid.toString();
            throw new NotSupportedException(StringHelper.format(
                "The '{0}' format decoder is not installed.", new Object[]{formatName}));
        }
        return codec;
    }

    private static ImageCodec fromReaderIterator(Iterator iterator)
    {
        // An empty iterator gives null. Otherwise only the first reader is used, and format comes
        // only from setReader's provider lookup, so it may stay null.
        if (!iterator.hasNext())
            return null;

        ImageCodec codec =  new ImageCodec();
        codec.setReader((ImageReader) iterator.next());
        return codec;
    }

    /// <summary>
    /// Create codec for defined format. For encoding data into the stream, setInput the stream to the output property.
    /// </summary>
    /// <param name="guid">Image format GUID</param>
    /// <returns>If format is not supported it will throw exception</returns>
    public static ImageCodec createWriter(Guid guid)
    { 

        // Tries a bundled writer first, then ImageIO writers for the encoder entry's MIME types.
        // findEncoder falls back to PNG, so an emf GUID with no encoder entry of its own leads to
        // a writer found for the PNG entry's MIME types, if ImageIO has one.
        ImageCodec codec = createWriterInstance(guid);
        if (codec == null)
        {
            try {
                codec = ImageCodec.fromWriterIterator(ImageIO.getImageWritersByMIMEType(findEncoder(guid.copy()).getMimeTypes()));
            }
            catch(Exception e) {}

            if (codec == null)
            {
                BlendMode2 imageFormat = formatFor(guid.copy());
                String formatName = imageFormat != null ? imageFormat.toString() : guid.toString();

                // Reached only when both the bundled and the ImageIO paths fail.
                throw new NotSupportedException(StringHelper.format(
                    "The '{0}' format encoder is not installed.", new Object[]{formatName}));
            }
        }
        return codec;
    }

    private static ImageCodec createWriterInstance(Guid guid)
    { 
        // Writer counterpart of createReader: returns null when no bundled writer exists, and
        // takes format from the GUID after setWriter.
        ImageWriter writer = createImageWriter(guid);
        if (writer != null)
        {
            ImageCodec codec = new ImageCodec();
            codec.setWriter(writer);
            codec.format = formatFor(guid);
            return codec;
        }
        return null;
    }

    private static ImageCodec fromWriterIterator(Iterator iterator)
    {
        // An empty iterator gives null; otherwise the first writer is wrapped.
        if (!iterator.hasNext())
            return null;
        ImageCodec codec = new ImageCodec();
        codec.setWriter((ImageWriter) iterator.next());
        return codec;
    }

    /// <summary>
    /// Codec info table
    /// </summary>
    public static HashMap getDecoderMap()
    {
        // Built once and stored in decoderCache; callers receive the cached map itself, so changes
        // they make to it persist.
        if (decoderCache == null)
        {
            HashMap map = new HashMap(10);

            // Bundled decoders go in first, keyed by a copy of the GUID, and entries without a
            // formatName are left out. For emf and wmf buildCodecInfo returns null because no
            // bundled reader exists.
            for (KeyValuePair<String, Guid> pair : mimeTypes)
            {
                Guid value = pair.getValue();
                CodecInfo info = buildCodecInfo(value, pair.getKey(), true);
                if (info != null && (info.getFormatName() != null))
                    map.put(value.copy(), info);
            }

            // ImageIO providers fill only GUIDs the bundled pass left empty, so a bundled decoder
            // takes precedence for the same GUID.
            HashMap spiMap = new ReaderSpiLookup().buildTable();
            Set keys = spiMap.keySet();
            for (Guid guid : (Set<Guid>) keys)
            {
                if (!map.containsKey(guid.clone()))
                    map.put(guid.clone(), spiMap.get(guid));
            }

            decoderCache = map;
        }
        return decoderCache;
    }

    /// <summary>
    /// Codec info table
    /// </summary>
    public static HashMap getEncoderMap()
    {

        // Same two-pass build as getDecoderMap, but it queries writers and caches the result in
        // encoderCache.
        if (encoderCache == null)
        {
            HashMap map = new HashMap(10);

            for (KeyValuePair<String, Guid> pair : mimeTypes)
            {
                Guid value = pair.getValue();
                CodecInfo info = buildCodecInfo(value, pair.getKey(), false);
                if (info != null && (info.getFormatName() != null))
                    map.put(value.copy(), info);
            }

            HashMap spiMap = new WriterSpiLookup().buildTable();
            Set keys = spiMap.keySet();
            for (Guid guid : (Set<Guid>)keys)
                if (!map.containsKey(guid.clone()))
                    map.put(guid.copy(), spiMap.get(guid));

            encoderCache = map;
        }
        return encoderCache;
    }

    private static CodecInfo buildCodecInfo(Guid guid, String mimeType, boolean forReader)
    {
        // Builds a reader or writer only to test that one exists and returns null if not.
        // Otherwise it fills name, a semicolon-separated *.ext filter, flags, signature tables,
        // description and version from codecTable. For jpeg the filter becomes *.jpg;*.jpeg and
        // the description JPEG;jpeg;JPG;jpg.
        CodecInfo info = new CodecInfo();
        info.copyDimensionsTo(guid.copy());
        // The argument always comes from mimeTypes, and formatFor recognises every GUID there.
        info.copyPositionTo(formatFor(guid.copy()).getGuid().copy());
        info.setExtensions(mimeType);
        ImageReader reader = null;
        ImageWriter writer = null;
        if (forReader)
            reader = createImageReader(guid.copy());
        else
            writer = createImageWriter(guid.copy());

        if (reader == null && writer == null)
            return null;

        // The reader and writer test above runs first; codecTable has entries exactly for the six
        // formats with bundled codecs.
        CodecEntry entry = codecTable.get(guid.copy());
        info.setName(forReader ? entry.descriptions[0] : entry.descriptions[1]);
        for (String suffix : entry.extensions)
        {
            if (info.getFormatName() != null)
                info.setFormatName(info.getFormatName() + ";*." + suffix);
            else
                info.setFormatName("*." + suffix);
        }
        // The base flags gain exactly one of the reader and writer bits, chosen by forReader.
        info.setFlags(65540);
        if (reader != null)
            info.setFlags(info.getFlags() | 2); // reader flag
        else
            info.setFlags(info.getFlags() | 1); // writer flag

        Holder<byte[][]> masks = new Holder<byte[][]>(null);
        Holder<byte[][]> signatures = new Holder<byte[][]>(null);
        fillSignatures(formatFor(guid), masks, signatures);
        info.setSignatures(masks.value);
        info.setMasks(signatures.value);

        info.setDescription(StringHelper.join(";", entry.upperExtensions));
        info.setVersion(entry.version);
        return info;
    }

    /// <summary>
    /// Find encoder for defined format
    /// </summary>
    /// <returns>If the format has no encoder, the PNG encoder is returned.</returns>
    public static CodecInfo findEncoder(Guid guid)
    {
        // An unknown GUID falls back to the PNG encoder entry; the result is still null if the
        // encoder map has no PNG entry either.
        CodecInfo info =  (CodecInfo) getEncoderMap().get(guid.copy());
        if (info == null)
            info = (CodecInfo) getEncoderMap().get(pngGuid.copy());
        return info;
    }

    static CodecInfo getDecoder(Guid guid)
    {
        // Unlike findEncoder, a missing decoder raises NotSupportedException naming the format, or
        // the GUID when formatFor does not know it.
        CodecInfo info =  (CodecInfo) getDecoderMap().get(guid.copy());
        if (info == null)
        {
            BlendMode2 imageFormat = formatFor(guid.copy());
            String formatName = imageFormat != null ? imageFormat.toString() : guid.toString();
            throw new NotSupportedException(StringHelper.format(
                "The '{0}' format decoder is not installed.", new Object[]{formatName}));
        }
        return info;
    }

    private static BlendMode2 findFormatByExtensions(String[] providerMimeTypes)
    {
        // Matches the provider's MIME types, not file suffixes, against each decoder entry. It
        // returns the format of the first entry whose MIME types contain any of them, in HashMap
        // iteration order, or null when nothing matches.
        for (CodecInfo info : (Collection<CodecInfo>) getDecoderMap().values())
        {
            for (String type : providerMimeTypes)
            {
                if (info.getMimeTypes().contains(type))
                    return formatFor(info.getDimensions());
            }
        }
        return null;
    }

    /// <summary>
    /// Get format for GUID
    /// </summary>
    /// <returns>If format is not found, null is returned</returns>
    public static BlendMode2 formatFor(Guid guid)
    {
        // Compares against copies of the static GUIDs and returns null for Guid.Empty or any GUID
        // outside the eight formats.
        if (guid.equals(bmpGuid.copy()))
        {
            return BlendMode2.bmp();
        }
        else if (guid.equals(jpegGuid.copy()))
        {
            return BlendMode2.jpeg();
        }
        else if (guid.equals(gifGuid.copy()))
        {
            return BlendMode2.gif();
        }
        else if (guid.equals(emfGuid.copy()))
        {
            return BlendMode2.emf();
        }
        else if (guid.equals(wmfGuid.copy()))
        {
            return BlendMode2.wmf();
        }
        else if (guid.equals(tiffGuid.copy()))
        {
            return BlendMode2.tiff();
        }
        else if (guid.equals(pngGuid.copy()))
        {
            return BlendMode2.png();
        }
        else if (guid.equals(iconGuid.copy()))
        {
            return BlendMode2.icon();
        }
        else
        {
            return null;
        }
    }

    /// <summary>
    /// Get GUID for format
    /// </summary>
    /// <returns>If GUID is not found, Guid.Empty is returned</returns>
    public static Guid guidFor(BlendMode2 imageFormat)
    {
        // Returns the static GUID instances themselves, not copies, so forFormat copies the result
        // before use; null and unknown formats give Guid.Empty.
        if (imageFormat == null)
        {
            return Guid.Empty;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.bmp().getGuid().copy()))
        {
            return bmpGuid;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.jpeg().getGuid().copy()))
        {
            return jpegGuid;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.gif().getGuid().copy()))
        {
            return gifGuid;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.emf().getGuid().copy()))
        {
            return emfGuid;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.wmf().getGuid().copy()))
        {
            return wmfGuid;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.tiff().getGuid().copy()))
        {
            return tiffGuid;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.png().getGuid().copy()))
        {
            return pngGuid;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.icon().getGuid().copy()))
        {
            return iconGuid;
        }
        else
        {
            return Guid.Empty;
        }
    }

    public static void fillSignatures(BlendMode2 imageFormat, Holder<byte[][]> masks, Holder<byte[][]> signatures)
    {
        // Results are written through the two holders. A null format leaves them as they were,
        // which is null in every call here, and an unknown format sets both to empty arrays.
        if (imageFormat == null)
            return;
        if (imageFormat.getGuid().equals(BlendMode2.bmp().getGuid().copy()))
        {
            masks.value = bmpMasks;
            signatures.value = bmpSignatures;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.jpeg().getGuid().copy()))
        {
            masks.value = jpegMasks;
            signatures.value = jpegSignatures;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.gif().getGuid().copy()))
        {
            masks.value = gifMasks;
            signatures.value = gifSignatures;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.emf().getGuid().copy()))
        {
            masks.value = emfMasks;
            signatures.value = emfSignatures;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.wmf().getGuid().copy()))
        {
            masks.value = wmfMasks;
            signatures.value = wmfSignatures;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.tiff().getGuid().copy()))
        {
            masks.value = tiffMasks;
            signatures.value = tiffSignatures;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.png().getGuid().copy()))
        {
            masks.value = pngMasks;
            signatures.value = pngSignatures;
        }
        else if (imageFormat.getGuid().equals(BlendMode2.icon().getGuid().copy()))
        {
            masks.value = iconMasks;
            signatures.value = iconSignatures;
        }
        else
        {
            masks.value = new byte[0][];
            signatures.value = new byte[0][];
        }
    }

    private FrameDimension frameDimension()
    {
        // GIF frames are indexed by page, icon frames by resolution, and every other format,
        // including an unset one, by time.
        if (getFormat() == null)
            return FrameDimension.time();
        if (getFormat().getGuid().equals(BlendMode2.bmp().getGuid().copy()))
            return FrameDimension.time();
        if (getFormat().getGuid().equals(BlendMode2.jpeg().getGuid().copy()))
            return FrameDimension.time();
        if (getFormat().getGuid().equals(BlendMode2.gif().getGuid().copy()))
            return FrameDimension.page();
        if (getFormat().getGuid().equals(BlendMode2.emf().getGuid().copy()))
            return FrameDimension.time();
        if (getFormat().getGuid().equals(BlendMode2.wmf().getGuid().copy()))
            return FrameDimension.time();
        if (getFormat().getGuid().equals(BlendMode2.tiff().getGuid().copy()))
            return FrameDimension.time();
        if (getFormat().getGuid().equals(BlendMode2.png().getGuid().copy()))
            return FrameDimension.time();
        if (getFormat().getGuid().equals(BlendMode2.icon().getGuid().copy()))
            return FrameDimension.resolution();

        return FrameDimension.time();
    }

    /// <summary>
    /// Read current frame from the input stream
    /// </summary>
    public ImageFrame readCurrentFrame()
    {
        // Reads the frame at currentIndex; an index at or past the image count gives null rather
        // than an exception.
        Image image = readImage(currentIndex);
        if (image == null)
            return null;

        // No sub-images are read, so the frame is always built with null sub-images.
        Image[] images = null;
        IIOMetadata metadata = null;

        // Metadata is optional: a runtime failure while reading it leaves metadata null and the
        // frame is still built.
        try {
            metadata = readMetadata(currentIndex);
        }
        catch (RuntimeException e) {}

        float[] dpi = null;
        // DPI comes from the decoded image's dpiX and dpiY properties when the reader set them.
        // Otherwise it comes from ColorTables.readDpi on the input, which must then be an
        // ImageInputStream, and finally from defaultDpi when that returns an empty array.
        Object property = ((BufferedImage) image).getProperty("dpiX");
        if (!property.equals(Image.UndefinedProperty))
        {
            float dpiX = (float)property;
            float dpiY = (float)((BufferedImage) image).getProperty("dpiY");
            dpi = new float[] { dpiX, dpiY };
        }
        else
        {
            dpi = ColorTables.readDpi((ImageInputStream)getInput());
            if (dpi.length == 0)
                dpi = defaultDpi();
        }

        ImageFrame frame = new ImageFrame(image, images, getFormat(), dpi[0], dpi[1], frameDimension());
        frame.setMetadata(metadata);
        // Only depths above 32 bits set a pixelFormat property; 48 selects one value, and any
        // other such depth, e.g. 64, selects the other.
        Object bitsProperty = ((BufferedImage) image).getProperty("bitspPixel");
        if (!bitsProperty.equals(Image.UndefinedProperty)) {
            int bitsPerPixel = (int) bitsProperty;
            if (bitsPerPixel > 32) {
                frame.setProperty("pixelFormat",
                        bitsPerPixel == 48 ? Integer.valueOf(2498570) : Integer.valueOf(3424269));
            }
        }

        return frame;
    }

    /**
     * A null format, or one missing from resolutionTable, gives 0 by 0.
     */
    private float[] defaultDpi()
    {
        if (getFormat() == null)
            return new float[] { 0, 0 };
        DpiInfo[] found = new DpiInfo[]{null};
        // The key is the format's toString(), so it must equal a resolutionTable key such as
        // "Jpeg" to find an entry; tryGetValue writes a hit into found[0].
        resolutionTable.tryGetValue(getFormat().toString(), found);
        DpiInfo dpiInfo = found[0];
        if (dpiInfo == null)
            return new float[] { 0, 0 };
        else
            return new float[]{dpiInfo.dpiX * dpiInfo.scale, dpiInfo.dpiY * dpiInfo.scale };
    }

    /// <summary>
    /// Read next frame from the input stream
    /// </summary>
    public ImageFrame readNextFrame()
    {
        // The index advances before the read, so the first readNextFrame after creation reads
        // index 1 and index 0 needs readCurrentFrame. The index also advances when no frame comes
        // back.
        currentIndex++;
        return readCurrentFrame();
    }

    private Image readImage(int i)
    {
        // Requires setInput to have been called; reader IOExceptions are rethrown as the package's
        // IOException with the cause kept.
        if (getInput() == null)
            throw (new RuntimeException("Input stream not specified"));

        if (!hasImage(i))
            return null;

        try
        {
            return getReader().read(i);
        }
        catch (IOException e)
        {
            throw(new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(),e));
        }
    }

    private boolean hasImage(int i) 
    {
        try
        {
            // getNumImages(true) lets the reader search the stream to count images, which can mean
            // reading to its end for formats without a stored count.
            return i < getReader().getNumImages(true);
        }
        catch (IOException e)
        {
            throw(new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(),e));
        }
    }

    /// <summary>
    /// Write frame to the output
    /// </summary>
    public void writeFrames(FrameCollection c)
    {
        // Null or empty collections write nothing.
        if (c == null || c.getCount() == 0)
            return;

        // In sequence mode this prepares the writer and writes only frame 0; further frames go
        // through appendFrame, and endSequence closes the sequence. A writer without sequence
        // support switches sequence mode off and writes frame 0 as a single image.
        if (sequenceMode)
        {
            if (getWriter().canWriteSequence())
            {
                try
                {
                    getWriter().prepareWriteSequence(null);
                    IIOImage image = toIIOImage(c.getFrame(0));
                    getWriter().writeToSequence(image, null);
                }
                catch (IOException e)
                {
                    throw (new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(),e));
                }
            }
            else
            {
                setSequenceMode(false);
                writeFrame(c.getFrame(0));
            }
        }
        else
            writeFrame(c.getFrame(c.getPosition()));
    }

    /// <summary>
    /// Start sequence write for multiframe encoding
    /// </summary>
    public void beginSequence()
    {
        try
        {
            // Does not set sequenceMode; setSequenceMode(true) is also needed, or appendFrame and
            // endSequence throw InvalidOperationException.
            getWriter().prepareWriteSequence(null);
        }
        catch (IOException e)
        {
            throw (new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(),e));
        }
    }

    /// <summary>
    /// Append frame for multiframe encoding
    /// </summary>
    public void appendFrame(ImageFrame frame)
    {
        if (frame == null)
            throw (new ArgumentNullException("pic"));

        // Needs sequenceMode set and a sequence already prepared by beginSequence or writeFrames.
        if (sequenceMode)
        {
            try
            {
                IIOImage image = toIIOImage(frame);
                getWriter().writeToSequence(image, null);
            }
            catch (IOException e)
            {
                throw (new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(),e));
            }
        }
        else
            throw (new InvalidOperationException("Can't write to sequence"));
    }

    /// <summary>
    /// End frame sequence writing for multiframe encoding
    /// </summary>
    public void endSequence()
    {
        // Calling this without sequence mode throws before the writer is touched.
        if (!sequenceMode)
            throw (new InvalidOperationException("Not started"));

        try
        {
            getWriter().endWriteSequence();
        }
        catch (IOException e)
        {
            throw (new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(),e));
        }
        finally
        {
            // Cleared in finally, so a failed endWriteSequence still leaves the codec out of
            // sequence mode.
            sequenceMode = false;
        }
    }

    /// <summary>
    /// Write frame to the output
    /// </summary>
    public void writeFrame(ImageFrame frame)
    {
        try
        {
            // Writes one standalone image with default write parameters.
            IIOImage image = toIIOImage(frame);
            writeIIOImage(image, null);
        }
        catch (IOException e)
        {
            throw (new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(),e));
        }
    }

    private void writeIIOImage(IIOImage image, ImageWriteParam param) throws IOException
    {
        // Checks the field shared with reading, because setInput also sets the writer's output
        // from it.
        if (getInput() == null)
            throw (new RuntimeException("Output stream not specified"));

        // Only the null-param branch is reached from this class; the other branch passes the
        // image's own metadata as the stream metadata argument.
        if (param == null)
            getWriter().write(image);
        else
            getWriter().write(image.getMetadata(), image, param);
    }

    private IIOImage toIIOImage(ImageFrame frame)
    {
        Image[] images = frame.getSubImages();
        Image image = frame.getImage();
        // When the frame carries properties, the image is rewrapped with the same color model and
        // raster, so pixels are shared and the properties are attached. A frame image that is not
        // a BufferedImage fails the cast here.
        if (frame.getProperties().size() > 0)
            image = new BufferedImage(((BufferedImage)image).getColorModel(),
                    ((BufferedImage)image).getRaster(),
                    ((BufferedImage)image).isAlphaPremultiplied(), frame.getProperties());

        return toIIOImage(image, images, frame.getMetadata());
    }

    private IIOImage toIIOImage(Image image, Image[] images, IIOMetadata metadata)
    {
        ArrayList list = null;
        // Sub-images become the IIOImage thumbnail list, and null sub-images give a null list.
        if(images != null)
        {
            list = new ArrayList(images.length);
            for (int i = 0; i < images.length; i++)
                list.add(images[i]);
        }

        // Only a BufferedImage can go into an IIOImage, so any other Image raises
        // NotSupportedException.
        if (image instanceof BufferedImage)
            return new IIOImage((BufferedImage)image, list, metadata);
        else
            throw (new NotSupportedException("Only raster formats are supported"));
    }

    private IIOMetadata readMetadata(int i)
    {
        if (getInput() == null)
            throw (new RuntimeException("Input stream not specified"));

        try
        {
            // Per-image metadata at index i, with I/O failures wrapped the same way as in
            // readImage.
            return getReader().getImageMetadata(i);
        }
        catch (IOException e)
        {
            throw (new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(),e));
        }
    }

    /// <summary>
    /// Image format
    /// </summary>
    public BlendMode2 getFormat()
    {
        return this.format;
    }

    @Override
    public void dispose()
    {
        // Each wrapped codec is disposed and cleared; setReader(null) and setWriter(null) return
        // before any format lookup, so format keeps its last value.
        if (getReader() != null)
        {
            getReader().dispose();
            setReader(null);
        }

        if (getWriter() != null)
        {
            getWriter().dispose();
            setWriter(null);
        }
    }

    /// <summary>
    /// Sequence write mode for multiframe encoding
    /// </summary>
    public void setSequenceMode(boolean value)
    {
        // Must be set before writeFrames, appendFrame or endSequence to use sequence writing.
        sequenceMode = value;
    }

    private static ImageReader createImageReader(Guid guid)
    {
        // Bundled readers are built with a null provider. Emf, wmf and unknown GUIDs return null,
        // which sends callers to ImageIO.
        if (bmpGuid.equals(guid))
            return new BmpImageReader(null);
        if (pngGuid.equals(guid))
            return new PngImageReader(null);
        if (jpegGuid.equals(guid))
        {
            if (useManagedJpeg)
                return new JpegImageReader2(null);
            return new JpegImageReader(null);
        }
        if (gifGuid.equals(guid))
            return new GifImageReader(null);
        if (tiffGuid.equals(guid))
            return new FrameImageReader(null);
        if (iconGuid.equals(guid))
            return new LayoutRecordBase(null);
        return null;
    }

    private static ImageWriter createImageWriter(Guid guid)
    {
        // Writer counterpart of createImageReader, with the same null result for emf, wmf and
        // unknown GUIDs.
        if (bmpGuid.equals(guid))
            return new BmpImageWriter(null);
        if (pngGuid.equals(guid))
            return new PngImageWriter(null);
        if (jpegGuid.equals(guid))
            return new JpegImageWriter(null);
        if (gifGuid.equals(guid))
            return new GifImageWriter(null);
        if (tiffGuid.equals(guid))
            return new TiffImageWriter(null);
        if (iconGuid.equals(guid))
            return new IconImageWriter(null);
        return null;
    }

    /**
     * Supplies readers to the shared table builder and takes the provider of the first reader for
     * a MIME type.
     */
    private static class ReaderSpiLookup extends SpiLookupBase {
        @Override
        protected Iterator iteratorFor(String mimeType) {
            return ImageIO.getImageReadersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi providerFrom(Iterator iterator) {
            return ((ImageReader)iterator.next()).getOriginatingProvider();
        }
    }

    /**
     * Supplies writers to the shared table builder and takes the provider of the first writer for
     * a MIME type.
     */
    private static class WriterSpiLookup extends SpiLookupBase {
        @Override
        protected Iterator iteratorFor(String mimeType) {
            return ImageIO.getImageWritersByMIMEType(mimeType);
        }

        @Override
        protected ImageReaderWriterSpi providerFrom(Iterator iterator) {
            return ((ImageWriter)iterator.next()).getOriginatingProvider();
        }
    }

    /**
     * Builds CodecInfo entries from ImageIO providers; subclasses only decide whether readers or
     * writers are queried.
     */
    abstract static class SpiLookupBase {
        protected abstract Iterator iteratorFor(String mimeType);

        protected abstract ImageReaderWriterSpi providerFrom(Iterator iterator);

        private CodecInfo buildCodecInfo(Guid guid, Guid formatGuid, String mimeType)
        {
            // Unlike the bundled variant, this returns a record even when no provider matches;
            // such a record has no formatName, and buildTable drops it. Only the first provider's
            // description, suffixes, format names and version are used.
            CodecInfo info = new CodecInfo();
            guid.copyTo(info.getDimensions());
            formatGuid.copyTo(info.getPosition());
            info.setExtensions(mimeType);

            Iterator iterator;
            try {
                // A runtime failure from the ImageIO lookup, such as one for an unusable MIME
                // type, yields null.
                iterator = iteratorFor(mimeType);
            }
            catch (RuntimeException e) { return null; }

            if (iterator.hasNext())
            {
                ImageReaderWriterSpi spi = providerFrom(iterator);
                info.setName(spi.getDescription(AdjustValueEntry.getDefault()));
                for (String suffix : spi.getFileSuffixes())
                {
                    if (info.getFormatName() != null)
                        info.setFormatName(info.getFormatName() + ";*." + suffix);
                    else
                        info.setFormatName("*." + suffix);
                }
                info.setFlags(65540);
                // The flag bits follow the provider's SPI class, added on top of the same base
                // value the bundled entries use.
                if (spi instanceof ImageReaderSpi)
                    info.setFlags(info.getFlags() | 2); // reader flag
                if (spi instanceof ImageWriterSpi)
                    info.setFlags(info.getFlags() | 1); // writer flag

                Holder<byte[][]> masks = new Holder<byte[][]>(null);
                Holder<byte[][]> signatures = new Holder<byte[][]>(null);
                ImageCodec.fillSignatures(formatFor(guid), masks, signatures);
                info.setSignatures(masks.value);
                info.setMasks(signatures.value);

                info.setDescription(StringHelper.join(";", spi.getFormatNames()));
                try {
                    // The provider's version string goes through EnumValueConverter, and any
                    // conversion failure falls back to version 1.
                    info.setVersion((int) EnumValueConverter.toInt(spi.getVersion()));
                }
                catch(RuntimeException e) {
                    info.setVersion(1);
                }
            }
            return info;
        }

        HashMap buildTable()
        {
            // One pass over mimeTypes; a key with no matching provider is left out. Both wmf keys
            // share a GUID, so when both match, the one iterated later replaces the other in the
            // map.
            HashMap map = new HashMap(10);
            for (KeyValuePair<String, Guid> pair : mimeTypes)
            {
                Guid value = pair.getValue();
                CodecInfo info = buildCodecInfo(value, formatFor(value.copy()).getGuid(), pair.getKey());
                if (info != null && (info.getFormatName() != null))
                    map.put(value.copy(), info);
            }
            return map;
        }
    }
}
