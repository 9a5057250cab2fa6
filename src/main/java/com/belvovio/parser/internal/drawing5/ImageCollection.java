/*
 * Keeps a presentation's registry of images and turns raw bytes, Java streams, BufferedImages, SVG
 * content, image handles and resource paths into image objects. Most creation paths end in
 * createImage, which strips a recognized leading header, encodes a raster source to bytes, hashes
 * the bytes and reuses a registered image with identical bytes before loading a new blob through
 * the presentation's image loader. Path-based loading asks the load options' resource callback
 * whether to read a local file or URL, substitute a placeholder or use caller-supplied bytes, and
 * mostly reports problems through the warning callback and returns null. Placeholder images are
 * built lazily and cached in fields, and SVG rendering temporarily changes the shared DPI setting.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.DOMResourcesUtils;
import com.belvovio.parser.internal.c.a.s.internal.buffers.ArrayBackedStream;
import com.belvovio.parser.internal.c.a.s.internal.compression.DecompressStream;
import com.belvovio.parser.internal.c.a.s.internal.compression.ImageHandle;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.c.a.s.internal.hashing.HashUtils;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging.io.CffValueFactory;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.imaging.io.PathUtil;
import com.belvovio.parser.internal.imaging.io.SeekableStream;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.c.a.s.internal.storage.TempBlob;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.NotImplementedWarning;
import com.belvovio.parser.internal.c.a.s.internal.paths.ResourceRenderer;
import com.belvovio.parser.internal.c.a.s.internal.units.DpiSettings;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

public final class ImageCollection extends DomObject<Presentation> implements IImageCollection {
    /**
     * Registered images, used for byte deduplication, lookup by id, size, indexing and
     * enumeration; only images built with addToImages set to true are appended here.
     */
    private final List<IPPImage> images;
    /**
     * Built on first use by getNoImage through createFromStream, so it also ends up registered in
     * images.
     */
    private PPImage noImage;
    /**
     * Built on first use through convertStream, so this call does not add it to images.
     */
    private PPImage audioFrame;
    private PPImage oleTemplate;

    private final List<PPImage> imageList = new List<PPImage>();

    ImageCollection(Presentation parentImmediate) {
        super(parentImmediate);
        this.images = new List<IPPImage>();
    }

    /**
     * Linear scan that checks the cheap CRC first, then length, then every byte, and returns the
     * first registered image whose bytes equal blob, or null.
     */
    final PPImage findImage(byte[] blob, long crc) {
        Iterator<IPPImage> iterator = this.images.iterator();
        try {
            // The label lets the byte loop abandon a candidate on its first differing byte and
            // move on to the next image instead of returning.
            outer:
            while (iterator.hasNext()) {
                PPImage t = (PPImage) iterator.next();
                if (t.getCrc() == crc) {
                    byte[] anotherBlob = t.getBlobBytes();
                    if (anotherBlob.length != blob.length) {
                        continue;
                    }
                    for (int i = 0; i < blob.length; i++) {
                        if ((blob[i] & 0xFF) != (anotherBlob[i] & 0xFF)) {
                            continue outer;
                        }
                    }
                    return t;
                }
            }
            return null;
        } finally {
            // Runs on both the match and the no-match return, so a disposable iterator is always
            // released.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Returns the first registered image whose unique id equals the Guid's value, or null when
     * none matches.
     */
    final PPImage findImageByName(Guid referenceName) {
        Iterator<IPPImage> iterator = this.images.iterator();
        try {
            while (true) {
                if (!iterator.hasNext()) {
                    return null;
                }
                PPImage t = (PPImage) iterator.next();
                if (t.getUniqueId().equals(referenceName.getValue())) {
                    return t;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Appends without a duplicate check; createImage does the byte deduplication before calling
     * this.
     */
    final void register(PPImage image) {
        this.images.addItem(image);
    }

    @Override
    public final int size() {
        return this.images.size();
    }

    @Override
    public final IPPImage get_Item(int index) {
        return this.images.get_Item(index);
    }

    /**
     * The cast means only PPImage instances are accepted. An image already in the registry is
     * returned as is; otherwise its bytes go through createFromBytes, which may still return
     * another registered image holding the same bytes.
     */
    @Override
    public final IPPImage addImage(IPPImage imageSource) {
        PPImage image = (PPImage) imageSource;
        if (this.images.containsItem(image)) {
            return image;
        }
        return createFromBytes(image.getBlobBytes());
    }

    @Override
    public final IPPImage addImage(BufferedImage bufferedImage) {
        // The BufferedImage is passed as a raster source with no bytes, so createImage encodes it
        // with a format chosen from the source.
        return createFromSource(Bitmap2.openImage(bufferedImage));
    }

    IPPImage createFromSource(RasterImage2 source) {
        return createFromBytesAndSource(null, source);
    }

    IPPImage createFromMemoryStream(MemoryStream2 memoryStream) {
        // Gzip-compressed input is expanded first, then the bytes follow the normal registering
        // path of createFromBytes.
        return createFromBytes(StreamUtils.readAllBytes(decompressIfGzip(memoryStream)));
    }

    @Override
    public final IPPImage addImage(InputStream inputStream) {
        return createFromStream(SeekableStream.fromJava(inputStream));
    }

    IPPImage createFromStream(SeekableStream stream) {
        // The whole input is copied into memory before the gzip check and byte reading.
        return createFromMemoryStream(toMemoryStream(stream));
    }

    @Override
    public final IPPImage addImage(InputStream inputStream, int loadingStreamBehavior) {
        return createWithBehavior(SeekableStream.fromJava(inputStream), loadingStreamBehavior);
    }

    /**
     * Value 0 reads the stream into memory before handing it to the loader, value 1 gives the
     * loader the stream itself, and any other value throws ArgumentOutOfRangeException. The result
     * is not hashed, deduplicated or added to images.
     */
    IPPImage createWithBehavior(SeekableStream stream, int loadingStreamBehavior) {
        TempBlob blob;
        switch (loadingStreamBehavior) {
            case 0:
                blob = this.presentation.getImageLoader().load(StreamUtils.readToMemoryStream(stream), false, true);
                break;
            case 1:
                blob = this.presentation.getImageLoader().load(stream);
                break;
            default:
                throw new ArgumentOutOfRangeException("loadingStreamBehavior", EnumHelper.format(LoadingStreamBehavior.class, loadingStreamBehavior), null);
        }
        return new PPImage(this.presentation, blob);
    }

    @Override
    public final IPPImage addImage(byte[] buffer) {
        return createFromBytes(buffer);
    }

    @Override
    public final IPPImage addImage(ISvgImage svgImage) {
        // The flag is required by renderSvg's signature but not read here.
        boolean[] isRasterized = { false };
        MemoryStream2 mstream = renderSvg(svgImage, Float.NaN, Float.NaN, 1.0f, isRasterized);

        // The rendered bytes go through the same gzip check, deduplication and registration as any
        // other memory stream; the SVG is attached to the returned image afterwards.
        IPPImage img1 = createFromMemoryStream(mstream);

        img1.setSvgImage(svgImage);
        return img1;
    }

    final IPPImage createFromSvgScaled(ISvgImage svgImage, float scale) {
        return createFromSvgWithSize(svgImage, Float.NaN, Float.NaN, scale);
    }

    /**
     * Renders the SVG and turns the output into a raster source; when the rasterized flag is set,
     * the bytes are redrawn at the target width and height after DPI scaling and conversion to
     * int.
     */
    final IPPImage createFromSvgWithSize(ISvgImage svgImage, float finalWidth, float finalHeight, float scale) {
        boolean[] isRasterized = { false };
        MemoryStream2 mstream = renderSvg(svgImage, finalWidth, finalHeight, scale, isRasterized);

        Bitmap2 source;
        if (isRasterized[0]) {
            byte[] imageData = mstream.toArray();
            source = ImageUtils.renderBytes(imageData, ObjectCasts.toInt32(DpiSettings.scale(finalWidth), 14), ObjectCasts.toInt32(DpiSettings.scale(finalHeight), 14));
            // toArray has already copied the rendered bytes out, so the stream is closed here; in
            // the other branch the stream is handed to openImage instead.
            mstream.close();
        } else {
            source = (Bitmap2) RasterImage2.openImage(mstream);
        }
        // The raster source has no bytes, so createImage encodes it and records its pixel size.
        IPPImage img1 = createFromSource(source);
        img1.setSvgImage(svgImage);
        return img1;
    }

    final IPPImage createFromHandle(ImageHandle imageHandle) {
        // The loader is asked to copy the handle's data only when the locking behavior setting
        // equals 1; the image is neither deduplicated nor registered.
        boolean createCopy = this.presentation.getLoadOptions().getBlobManagementOptions().getPresentationLockingBehavior() == 1;
        TempBlob blob = this.presentation.getImageLoader().load(imageHandle, createCopy);
        return new PPImage(this.presentation, blob);
    }

    final IPPImage createFromSvg(ISvgImage svgImage) {
        // An image with no blob, an empty size and CRC 0 that exists only to carry the SVG; it is
        // not registered.
        IPPImage img = new PPImage(this.presentation, null, Rectangle2.EMPTY.getSize(), 0L);
        img.setSvgImage(svgImage);
        return img;
    }

    final IPPImage createFromBytes(byte[] buffer) {
        return createFromBytesAndSource(buffer, null);
    }

    private IPPImage createFromBytesAndSource(byte[] buffer, RasterImage2 source) {
        return createImage(buffer, source, true);
    }

    /**
     * Renders at natural size and scale 1 and builds an image without registering it, though
     * createImage can still return a registered image with the same bytes; unlike addImage for SVG
     * there is no gzip check.
     */
    final IPPImage convertSvgToImage(ISvgImage svgImage) {
        boolean[] isRasterized = { false };
        MemoryStream2 stream = renderSvg(svgImage, Float.NaN, Float.NaN, 1.0f, isRasterized);
        byte[] blob = StreamUtils.readAllBytes(stream);
        return createImage(blob, null, false);
    }

    private PPImage convertStream(SeekableStream data) {
        // Same pipeline as createFromStream, but the result is not added to images.
        byte[] blob = StreamUtils.readAllBytes(decompressIfGzip(toMemoryStream(data)));
        return createImage(blob, null, false);
    }

    /**
     * Central builder: needs bytes or a raster source, normalizes them to bytes, deduplicates
     * against the registry, then loads a blob and optionally registers the new image. Throws
     * PptxEditException when both arguments are null.
     */
    private PPImage createImage(byte[] blob, RasterImage2 source, boolean addToImages) {
        if (blob == null && source == null) {
            throw new PptxEditException("Null image adding");
        }
        if (blob != null) {
            int start = 0;
            int[] size = new int[] { 0 };
            // drop a leading header in front of the image data
            if (ImageCodec.tryGetHeaderSize(blob, size)) {
                byte[] buffer = new byte[(blob.length - size[0])];
                ArrayHelper2.copy(ArrayHelper2.asArray(blob), size[0], ArrayHelper2.asArray(buffer), 0, buffer.length);
                blob = buffer;
            }
        }
        // Only raster sources reach this branch. Encoding starts from the source's own format;
        // ImageInfoReader sources are switched to the default format and a rasterization warning
        // is sent.
        if (blob == null) {
            BlendMode2 format = source.getRawFormat();
            if (ObjectCasts.isInstanceOf(source, ImageInfoReader.class)) {
                format = BlendMode2.getDefault();
                warnRasterized();
            }
            // A Bitmap2 source whose format is the same as the first value and which matches the
            // second or default format, has either pixel-format flag bit 0x40000 or 0x10000 set,
            // or is under 16 pixels wide or high, is saved in the default format instead; for
            // example, a 10 by 200 bitmap qualifies through its width.
            if ((ObjectCasts.isInstanceOf(source, Bitmap2.class)) && Guid.sameAs(format.getValue(), BlendMode2.getFirst().getValue()) && (Guid.matches(format.getValue(), BlendMode2.getSecond().getValue())
                    || Guid.matches(format.getValue(), BlendMode2.getDefault().getValue()) || ((source.getPixelFormat() & 0x40000) == 262144)
                    || ((source.getPixelFormat() & 0x10000) == 65536)
                    || source.getWidth() < 16 || source.getHeight() < 16)) {
                format = BlendMode2.getDefault();
            }
            MemoryStream2 ms = new MemoryStream2();
            // The memory stream is disposed even when save throws; toArray has already copied the
            // encoded bytes out.
            try {
                source.save(ms, format);
                blob = ms.toArray();
            } finally {
                if (ms != null) {
                    ms.dispose();
                }
            }
        }
        // The hash is taken over the final bytes, after header stripping or encoding, so
        // deduplication compares what would actually be stored.
        long crc = HashUtils.computeHash(blob);
        PPImage image = findImage(blob, crc);
        // An existing image is reused only when no SVG is attached to it; if one is, a new image
        // with the same bytes is created, so registered images can share bytes.
        if (image != null && image.getSvgImage() == null) {
            return image;
        }
        // Size stays 0 by 0 for byte input; only raster sources supply pixel dimensions.
        Rectangle2 rect = new Rectangle2(0, 0, 0, 0);
        if (source != null) {
            rect = new Rectangle2(0, 0, source.getWidth(), source.getHeight());
        }
        TempBlob blob2 = this.presentation.getImageLoader().load(blob);
        PPImage image2 = new PPImage(this.presentation, blob2, crc, rect.getSize());
        if (addToImages) {
            register(image2);
        }

        return image2;
    }

    /**
     * Returns null for a null or empty path. Without load options or a resource callback the
     * action is 0. Action 0 loads from a local file or URL, 1 returns the placeholder image and 2
     * uses callback-supplied bytes; any other value looks the original path up in imagesDict.
     */
    final IPPImage loadImage(String path, Dictionary<String, IPPImage> imagesDict) {
        int action;
        if (StringHelper.isNullOrEmpty(path)) {
            return null;
        }
        ResourceLoadingArgs2 args = new ResourceLoadingArgs2(path);
        if ((this.presentation.getLoadOptions() == null) || (this.presentation.getLoadOptions().getResourceLoadingCallback() == null)) {
            action = 0;
        } else {
            action = this.presentation.getLoadOptions().getResourceLoadingCallback().resourceLoading(args);
        }
        switch (action) {
            case 0:
                // uriPath stays empty when the URI cannot be converted to a local path, which
                // keeps the local-file branch below from running.
                String str = args.getUri();
                String uriPath = "";
                try {
                    uriPath = PathUtil.toLocalPath(str);
                } catch (RuntimeException e) {
                    // not a local path; tried as an online image below
                }
                // Relative paths are resolved against the directory of the presentation's base
                // path, e.g. base path docs/deck.pptx and img/a.png give docs/img/a.png.
                if (!StringHelper.isNullOrEmpty(this.presentation.basePath) && StringHelper.isPathRelative(str, uriPath)) {
                    str = PathUtil.combine(PathUtil.getDirectory(this.presentation.basePath), str);
                }
                if (!StringHelper.isNullOrEmpty(uriPath) && CffValueFactory.exists(str)) {
                    // Existing PDF and PICT files are rejected with an unsupported-format warning;
                    // other files are served from imagesDict by resolved path when present,
                    // otherwise read and cached by loadFromFile.
                    if (!StringHelper.endsWith(StringHelper.toLower(str), ".pdf") && !StringHelper.endsWith(StringHelper.toLower(str), ".pict")) {
                        if (imagesDict != null && imagesDict.containsKey(str)) {
                            return imagesDict.get_Item(str);
                        }
                        return loadFromFile(str, imagesDict);
                    }
                    reportUnsupportedFormat(str);
                    return null;
                }
                if (StringHelper.indexOf(str, ':') > 1) {
                    try {
                        URL url = new URL(str);
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        int responseCode = connection.getResponseCode();
                        // Only one redirect (301, 302 or 303) is followed: the Location header is
                        // opened with any Set-Cookie value sent back as a Cookie header.
                        boolean redirect = responseCode != 200 && (responseCode == 302 || responseCode == 301 || responseCode == 303);
                        if (redirect) {
                            String newUrl = connection.getHeaderField("Location");
                            String cookies = connection.getHeaderField("Set-Cookie");
                            connection = (HttpURLConnection) new URL(newUrl).openConnection();
                            connection.setRequestProperty("Cookie", cookies);
                        }
                        try {
                            SeekableStream stream = SeekableStream.fromJava(connection.getInputStream());
                            try {
                                byte[] imageData;
                                // An array-backed stream yields its bytes directly; any other
                                // stream is copied into memory first.
                                if (stream instanceof ArrayBackedStream) {
                                    imageData = ((ArrayBackedStream) stream).toArray();
                                } else {
                                    imageData = toMemoryStream(stream).toArray();
                                }
                                int format = ImageCodec.detectFormat(imageData);
                                // detectFormat codes 0 and 3 are rejected as unsupported, the same
                                // check as in loadFromFile.
                                if (format == 0 || format == 3) {
                                    reportUnsupportedFormat(str);
                                    return null;
                                }
                                // Downloaded images are registered and deduplicated like any bytes
                                // but are not cached in imagesDict.
                                return createFromBytes(imageData);
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }
                            }
                        } finally {
                            if (connection.getInputStream() != null) {
                                connection.getInputStream().close();
                            }
                            if (connection != null) {
                                connection.disconnect();
                            }
                        }
                    } catch (MalformedURLException ex) {
                        sendWarning2(StringHelper.format("Error occured loading online image: {0}", new Object[] { str }), 1);
                        MiscUtils.ignoreException(ex);
                        return null;
                    } catch (IOException ex) {
                        sendWarning2(StringHelper.format("Error occured loading online image: {0}", new Object[] { str }), 1);
                        MiscUtils.ignoreException(ex);
                        return null;
                    } catch (RuntimeException ex) {
                        sendWarning2(StringHelper.format("Error occured loading online image: {0}", new Object[] { str }), 1);
                        MiscUtils.ignoreException(ex);
                        return null;
                    }
                }
                // Reached when the path is neither an existing local file nor URL-like.
                sendWarning2(StringHelper.format("Error occured loading image file: {0}", new Object[] { str }), 1);
                return null;
            case 1:
                return getNoImage();
            case 2:
                // Missing or empty callback data gives null; failures while adding the data send a
                // warning naming the original path and return null.
                try {
                    if (args.getData() == null || args.getData().length <= 0) {
                        return null;
                    }
                    return addImage(args.getData());
                } catch (RuntimeException ex2) {
                    sendWarning2(StringHelper.format("Error occured loading user provided image data. The path of replaced image: {0}", new Object[] { path }), 1);
                    MiscUtils.ignoreException(ex2);
                    return null;
                }
        }
        if (imagesDict != null) {
            return imagesDict.get_Item(path);
        }
        return null;
    }

    /**
     * Reads the file, rejects detectFormat codes 0 and 3, and caches the image in imagesDict under
     * the resolved path. Any exception from addImage is reported as a GDI+ error; runtime errors
     * from reading send a warning with the exception message. Returns null on each failure.
     */
    private IPPImage loadFromFile(String uri, Dictionary<String, IPPImage> imagesDict) {
        try {
            byte[] data = CffValueFactory.readFile(uri);
            int format = ImageCodec.detectFormat(data);
            if (format == 0 || format == 3) {
                reportUnsupportedFormat(uri);
                return null;
            }
            IPPImage img;
            try {
                img = addImage(data);
            } catch (Exception ex) {
                MiscUtils.ignoreException(ex);
                reportGdiError(uri);
                return null;
            }
            if (imagesDict != null) {
                imagesDict.addItem(uri, img);
            }
            return img;
        } catch (RuntimeException ex2) {
            sendWarning2(StringHelper.format("Error occured loading image: {0}", new Object[] { ex2.getMessage() }), 1);
            return null;
        }
    }

    /**
     * Only action 0 loads anything: an existing path ending in .svg is read directly, otherwise a
     * file name ending in .svg is looked up in the base path's directory. An empty file, any
     * runtime error and every other action give null without a warning.
     */
    final SvgImage loadSvg(String path) {
        int action;
        if (StringHelper.isNullOrEmpty(path)) {
            return null;
        }
        ResourceLoadingArgs2 args = new ResourceLoadingArgs2(path);
        if ((this.presentation.getLoadOptions() == null) || (this.presentation.getLoadOptions().getResourceLoadingCallback() == null)) {
            action = 0;
        } else {
            action = this.presentation.getLoadOptions().getResourceLoadingCallback().resourceLoading(args);
        }
        switch (action) {
            case 0:
                try {
                    SvgImage image = null;
                    byte[] vector = null;
                    String fileName = getFileName(path);
                    if (CffValueFactory.exists(path) && StringHelper.endsWith(StringHelper.toLower(path), ".svg")) {
                        vector = CffValueFactory.readFile(path);
                    } else if (!StringHelper.isNullOrEmpty(fileName) && StringHelper.endsWith(StringHelper.toLower(fileName), ".svg") && !StringHelper.isNullOrEmpty(this.presentation.basePath)) {
                        vector = CffValueFactory.readFile(PathUtil.combine(PathUtil.getDirectory(this.presentation.basePath), fileName));
                    }
                    if (vector != null && vector.length > 0) {
                        image = new SvgImage(vector);
                    }
                    return image;
                } catch (RuntimeException ex2) {
                    return null;
                }
            case 1:
            case 2:
                return null;
            default:
                return null;
        }
    }

    final void warnRasterized() {
        sendWarning2("Input Metafile image will be rasterized due to GDI+ restrictions", 1);
    }

    final void reportGdiError(String path) {
        sendWarning2(StringHelper.format("GDI+ error occured loading image: {0}", new Object[] { path }), 1);
    }

    final void reportUnsupportedFormat(String path) {
        sendWarning2(StringHelper.format("Image format is not supported: {0}", new Object[] { path }), 1);
    }

    /**
     * Messages are dropped silently unless both load options and a warning callback are present.
     */
    final void sendWarning2(String message, int code) {
        if ((this.presentation.getLoadOptions() != null) && (this.presentation.getLoadOptions().getWarningCallback() != null)) {
            new NotImplementedWarning(message, code).sendWarning(this.presentation.getLoadOptions().getWarningCallback());
        }
    }

    /**
     * When the gzip signature is present, the decompressed content is copied into a new memory
     * stream positioned at 0 and the decompression wrapper is disposed; otherwise the original
     * stream is returned unchanged.
     */
    private static MemoryStream2 decompressIfGzip(MemoryStream2 stream) {
        if (isGzip(stream)) {
            DecompressStream gzipStream = new DecompressStream(stream, 1);
            try {
                return toMemoryStream(gzipStream);
            } finally {
                if (gzipStream != null) {
                    gzipStream.dispose();
                }
            }
        }
        return stream;
    }

    /**
     * Copies from the source's current position to its end and rewinds the copy to 0, so callers
     * read from its start.
     */
    static MemoryStream2 toMemoryStream(SeekableStream stream) {
        MemoryStream2 memoryStream = new MemoryStream2();
        StreamUtils.copyStream(stream, memoryStream, StreamUtils.DEFAULT_BUFFER_SIZE);
        memoryStream.setPosition(0L);
        return memoryStream;
    }

    // checks the gzip magic bytes 0x1f 0x8b without moving the stream position
    private static boolean isGzip(MemoryStream2 stream) {
        // A stream shorter than two bytes cannot hold the signature.
        if (stream.getLength() >= 2L) {
            int firstByte = stream.readByte();
            int secondByte = stream.readByte();
            stream.seek(-2L, 1);
            return firstByte == 31 && secondByte == 139;
        }
        return false;
    }

    /**
     * Positions in this table are the case numbers in getImageExtension, so entries must stay in
     * the same order as those cases.
     */
    private static final NameTable mimeTypes = new NameTable(
            "image/bmp",
            "image/x-emf",
            "image/jpeg",
            "image/png",
            "image/x-wmf",
            "image/pict",
            "image/gif",
            "image/tiff"
    );

    /**
     * Maps a MIME type through its table index, e.g. image/png is index 3 and gives png; anything
     * that does not resolve to indices 0 to 7 gives image.
     */
    static String getImageExtension(String mimeType) {
        switch (mimeTypes.indexOf(mimeType)) {
            case 0:
                return "bmp";
            case 1:
                return "emf";
            case 2:
                return "jpeg";
            case 3:
                return "png";
            case 4:
                return "wmf";
            case 5:
                return "pict";
            case 6:
                return "gif";
            case 7:
                return "tiff";
            default:
                return "image";
        }
    }

    /**
     * Scans from the end for the last backslash, slash or colon and returns the text after it,
     * e.g. C:\imgs\a.svg gives a.svg; a path with none of these is returned whole, and a trailing
     * separator gives an empty string.
     */
    static String getFileName(String path) {
        String tmp = path;
        int i = tmp.length();
        while (true) {
            i--;
            if (i < 0) {
                break;
            } else if (tmp.charAt(i) == 92 || tmp.charAt(i) == 47 || tmp.charAt(i) == 58) {
                return StringHelper.substring(tmp, i + 1);
            } else {
                tmp = path;
            }
        }
        return path;
    }

    final IPPImage getNoImage() {
        if (this.noImage == null) {
            // Built through createFromStream, so the placeholder is registered and deduplicated
            // like any other image.
            this.noImage = (PPImage) createFromStream(DOMResourcesUtils.getResourceStream("NoImage.emf"));
        }
        return this.noImage;
    }

    final PPImage getAudioFrame() {
        if (this.audioFrame == null) {
            // Uses convertStream, so the audio frame is not added to images by this call.
            this.audioFrame = convertStream(DOMResourcesUtils.getResourceStream("AudioFrame.png"));
        }
        return this.audioFrame;
    }

    final PPImage getOleTemplate() {
        if (this.oleTemplate == null) {
            // Built through createFromStream, so the template is registered in images.
            this.oleTemplate = (PPImage) createFromStream(DOMResourcesUtils.getResourceStream("EmbeddedOLE_template.png"));
        }
        return this.oleTemplate;
    }

    final List<PPImage> getImages() {
        return this.imageList;
    }

    /**
     * Rejects a null SVG with ArgumentNullException and casts to SvgImage to reach its resource
     * loader, so other ISvgImage implementations are not accepted.
     */
    final MemoryStream2 renderSvg(ISvgImage svgImage, float width, float height, float scale, boolean[] isRasterized)
    {
        if (svgImage == null)
        {
            throw new ArgumentNullException("svgImage");
        }

        // Set before rendering; callers read the flag after this method returns.
        isRasterized[0] = true;
        // the dpi is a shared setting: render at 96 dpi when upscaling and restore it afterwards
        double dpi = DpiSettings.dpi;

        ExternalResourceLoader loader = ((SvgImage)svgImage).getLoader();
        ResourceRenderer renderer = new ResourceRenderer(loader);

        // Only scales above 1 change the DPI; the scale-1 renders used by addImage and
        // convertSvgToImage leave it as is.
        if (scale > 1.0f)
        {
            DpiSettings.dpi = 96.0;
        }

        MemoryStream2 result = renderer.render(svgImage.getSvgContent(), scale);

        DpiSettings.dpi = dpi;

        return result;
    }

    final void removeImage(IPPImage image) {
        // Removes the image from the registry only, so later deduplication and id lookups no
        // longer find it.
        this.images.removeItem(image);
    }

    void clearImages() {
        this.images.clear();
    }

    @Override
    public final IGenericEnumerator<IPPImage> iterator() {
        return this.images.iterator();
    }

    @Override
    public final IGenericEnumerator<IPPImage> iteratorJava() {
        return this.images.iteratorJava();
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int index) {
        this.images.copyTo(array, index);
    }

    @Override
    public final boolean isSynchronized() {
        // Reports no synchronization; getSyncRoot hands out this collection for callers that lock
        // externally.
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }
}
