/*
 * Wraps one image's bytes, held by a blob handler, and decodes its format, frame, resolution and
 * metafile flag from them on first use. Most constructors register the instance with the
 * presentation's image collection. Accessors such as getWidth, getResolution and isMetafile call
 * loadImage(false), which decodes once and caches the results. replaceImage swaps the blob in the
 * presentation's blob store and forces a fresh decode, which also increments changeCount and so
 * moves computeChecksum. When no blob exists but an SVG image is set, getBlobHandler renders the
 * SVG into a new blob first.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.internal.checksum.Crc32;
import com.belvovio.parser.internal.imaging5.ImageCodec;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.drawing5.internal.formats.BmpImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.EmfImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.ExifImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.GenericImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.GifImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.ImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.JpegImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.PngImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.TiffImageType;
import com.belvovio.parser.internal.drawing5.internal.formats.WmfImageType;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.ImageUtils;
import com.belvovio.parser.internal.geometry3.RectTransform;
import com.belvovio.parser.internal.c.a.s.internal.metafile3.Metafile2;
import com.belvovio.parser.internal.drawing5.internal.rendering.PageSettings;
import com.belvovio.parser.internal.c.a.s.internal.comparison.PathHelper;
import com.belvovio.parser.internal.drawing5.internal.storage.BlobFactory;
import com.belvovio.parser.internal.drawing5.internal.storage.BlobHandler;
import com.belvovio.parser.internal.blob.temp.StreamUtils;
import com.belvovio.parser.internal.drawing5.internal.streams.MemoryStream2;
import com.belvovio.parser.internal.drawing5.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.MetafileImage;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.awt.image.BufferedImage;

/**
 * The base wrapper for an image object.
 */
public class PPImage implements IPPImage, IDisposable
{
    /**
     * When blobHandler is null, getBlobHandler renders this SVG to produce the image bytes.
     */
    private ISvgImage svgImage;
    /**
     * Cached detected format; null until getImageFormat or loadImage fills it.
     */
    private ImageType imageFormat = null;
    private final LayoutState attributes = new LayoutState();
    /**
     * Identity of this wrapper; replaceImage(IPPImage) compares it to skip replacing an image with
     * itself.
     */
    private final Guid uniqueId = Guid.newGuid().copy();
    /**
     * Source of the image bytes; replaced by replaceImage and released by dispose.
     */
    private BlobHandler blobHandler;
    private final IPresentation presentation;

    /**
     * Resolution, frame and metafile flag are only meaningful after loadImage has set loaded to
     * true.
     */
    private PointF2 resolution = new PointF2();
    private Rectangle2 imageFrame = new Rectangle2();
    private boolean metafile = false;
    private boolean loaded = false;
    /**
     * A value whose low 32 bits are zero means the checksum has not been computed yet (see
     * getCrc).
     */
    private long crc;
    /**
     * Incremented on every decode, so it changes each time the cached image info is refreshed.
     */
    private long changeCount;

    /**
     * The bytes are wrapped directly by BlobFactory rather than added to the presentation's blob
     * store.
     */
    PPImage(IPresentation parent, byte[] imageBytes)
    {
        this(parent);
        this.blobHandler = BlobFactory.fromBytes(imageBytes);

        this.addToImageCollection();
    }

    PPImage(IPresentation parent, BlobHandler imageBlob)
    {
        this(parent);
        this.blobHandler = imageBlob;

        this.addToImageCollection();
    }

    /**
     * The caller supplies the checksum, so getCrc will not recompute it unless its low 32 bits are
     * zero.
     */
    PPImage(IPresentation parent, BlobHandler imageBlob, Rectangle2 imageFrame, long crc)
    {
        this(parent);
        this.blobHandler = imageBlob;
        this.crc = crc;

        // Because loaded is still false, the first getFrame call decodes the blob and overwrites
        // this frame.
        imageFrame.copyTo(this.imageFrame);

        this.addToImageCollection();
    }

    /**
     * Same as the registering overload above except for argument order, and it does not add the
     * image to the image collection.
     */
    PPImage(IPresentation presentation, BlobHandler imageBlob, long crc, Rectangle2 imageFrame)
    {
        this(presentation);
        this.blobHandler = imageBlob;
        this.crc = crc;

        imageFrame.copyTo(this.imageFrame);
    }

    private PPImage(IPresentation parent)
    {
        // The exception names "presentation" even though the parameter is called parent.
        if (parent == null)
        {
            throw new ArgumentNullException("presentation");
        }

        this.presentation = parent;
    }

    /**
     * Assumes the presentation's image collection is an ImageCollection; any other implementation
     * throws ClassCastException.
     */
    private void addToImageCollection()
    {
        ((ImageCollection)this.presentation.getImages()).register(this);
    }

    /**
     * The image binary data
     */
    @Override
    public final byte[] getBinaryData()
    {
        // Copies the whole blob stream into memory and returns its contents; both streams are
        // disposed even if the copy fails.
        SeekableStream ms = this.getBlobHandler().openStream();
        try
        {
            MemoryStream2 stream = new MemoryStream2();
            try
            {
                StreamUtils.copyStream(ms, stream, StreamUtils.DEFAULT_BUFFER_SIZE);
                return stream.toArray();
            }
            finally
            {
                stream.dispose();
            }
        }
        finally
        {
            if (ms != null)
            {
                ms.dispose();
            }
        }
    }

    /**
     * System image
     */
    @Override
    public final BufferedImage getSystemImage()
    {
        // Re-encodes the renderable image in the export format and decodes the result into a
        // BufferedImage.
        MemoryStream2 dataStream = new MemoryStream2();

        try
        {
            // On an ArgumentException the save is tried once more with a freshly opened
            // renderable; a second failure propagates.
            this.getRenderable().save(dataStream, BlendMode2.getExportFormat());
        }
        catch (ArgumentException ae)
        {
            // Try to save again
            this.getRenderable().save(dataStream, BlendMode2.getExportFormat());
        }

        return Bitmap2.toBufferedImage((Bitmap2)RasterImage2.open(dataStream));
    }

    /**
     * Return RasterImage data
     */
    RasterImage2 getRenderable()
    {
        // Reuses the blob's stream when it is already in memory; otherwise copies it into a new
        // memory stream and disposes the source.
        SeekableStream stream = this.getBlobHandler().openStream();
        MemoryStream2 ms = ObjectCasts.isInstanceOf(stream, MemoryStream2.class)
                ? (MemoryStream2)stream
                : new MemoryStream2();

        if (!ObjectCasts.isInstanceOf(stream, MemoryStream2.class))
        {
            StreamUtils.copyStream(stream, ms, StreamUtils.DEFAULT_BUFFER_SIZE);
            stream.dispose();
        }

        // Rewinds after the copy, which leaves the position at the end, so the readers below start
        // from the first byte.
        ms.setPosition(0);

        // Metafiles go through the metafile reader; everything else is opened as a raster image.
        if (ImageUtils.isMetafile(ms.toArray()))
        {
            return MetafileImage.readImage(ms).getSize();
        }
        else
        {
            return RasterImage2.open(ms);
        }
    }

    /**
     * SVG image
     */
    @Override
    public final ISvgImage getSvgImage()
    {
        return svgImage;
    }

    @Override
    public final void setSvgImage(ISvgImage value)
    {
        svgImage = value;
    }

    /**
     * Replace current image with new image
     *
     * @param newImageData New image data
     */
    @Override
    public final void replaceImage(byte[] newImageData)
    {
        // Decodes the new bytes to pick the data to store, swaps the blob, then forces a re-decode
        // of the cached image info.
        if (newImageData == null)
        {
            throw new ArgumentNullException("newImageData");
        }

        // Bytes in either stored format are kept unchanged; the re-encoded format is saved again
        // through Bitmap2; any other format takes the memory stream's contents.
        byte[] imageData = newImageData;
        MemoryStream2 ms = new MemoryStream2(newImageData);
        try
        {
            // If the bytes cannot be opened as an image, the exception propagates before the blob
            // is touched, so the old image stays in place.
            RasterImage2 image = RasterImage2.open(ms);
            try
            {
                if (!Guid.areEqual(image.getRawFormat().getGuid(), BlendMode2.getStoredFormat().getGuid())
                    && !Guid.areEqual(image.getRawFormat().getGuid(), BlendMode2.getAlternateStoredFormat().getGuid()))
                {
                    if (Guid.areEqual(image.getRawFormat().getGuid(), BlendMode2.getReencodedFormat().getGuid()))
                    {
                        MemoryStream2 stream = new MemoryStream2();
                        try
                        {
                            Bitmap2 jpeg = new Bitmap2(image);
                            try
                            {
                                jpeg.save(stream, image.getRawFormat());
                            }
                            finally
                            {
                                jpeg.dispose();
                            }

                            imageData = stream.toArray();
                        }
                        finally
                        {
                            stream.dispose();
                        }
                    }
                    else
                    {
                        imageData = ms.toArray();
                    }
                }
            }
            finally
            {
                if (image != null)
                {
                    image.dispose();
                }
            }

            // With a presentation, the old blob is removed from the store before the new data is
            // added.
            if (this.getPresentation() != null)
            {
                ((Presentation)this.getPresentation()).getBlobStore().removeBlob(this.blobHandler);
                this.blobHandler = ((Presentation)this.getPresentation()).getBlobStore().addBlob(imageData);
            }
            else
            {
                // This branch wraps the caller's bytes, not the possibly re-encoded imageData.
                this.blobHandler = BlobFactory.fromBytes(newImageData);
            }
        }
        finally
        {
            ms.dispose();
        }

        // Forcing the reload refreshes format, frame, resolution and metafile flag and increments
        // changeCount.
        this.loadImage(true);
    }

    /**
     * Replace current image with new image
     *
     * @param newImage The new image
     */
    @Override
    public final void replaceImage(IPPImage newImage)
    {
        if (newImage == null)
        {
            throw new ArgumentNullException("newImage");
        }

        // The cast assumes newImage is a PPImage; another IPPImage implementation throws
        // ClassCastException here.
        if (this.getPresentation() != null)
        {
            // Compare the unique IDs
            if (Guid.areEqual(this.getUniqueId(), ((PPImage)newImage).getUniqueId()))
            {
                // Replacing an image with itself leaves both the blob and the SVG untouched.
                return;
            }

            ((Presentation)this.getPresentation()).getBlobStore()
                    .removeBlob(this.blobHandler);

            this.blobHandler = ((Presentation)this.getPresentation()).getBlobStore()
                    .addBlob(newImage.getBinaryData());
        }
        else
        {
            this.blobHandler = BlobFactory.fromBytes(newImage.getBinaryData());
        }

        // The SVG reference is copied after the reload, so the new blob is decoded from the raster
        // bytes, not rendered from the SVG.
        this.loadImage(true);
        this.setSvgImage(newImage.getSvgImage());
    }

    /**
     * Detects the format from the blob's leading bytes on first use; loadImage may also set this
     * field.
     */
    final ImageType getImageFormat()
    {
        // Get the ImageFormat object if its not already loaded
        if (this.imageFormat == null)
        {
            this.imageFormat = readFormatFromBlob(this.getBlobHandler());
        }

        return this.imageFormat;
    }

    /**
     * Gets the content type
     */
    @Override
    public final String getContentType()
    {
        return this.getImageFormat().getContentType();
    }

    /**
     * Triggers a one-time decode; if raster decoding fails the frame is empty, so width and height
     * report its empty size.
     */
    final Rectangle2 getFrame()
    {
        this.loadImage(false);
        return this.imageFrame;
    }

    /**
     * The width of an image.
     */
    @Override
    public final int getWidth()
    {
        return this.getFrame().getWidth();
    }

    /**
     * The height of an image.
     */
    @Override
    public final int getHeight()
    {
        return this.getFrame().getHeight();
    }

    /**
     * The X coordinate
     */
    @Override
    public final int getX()
    {
        return this.getFrame().getX();
    }

    /**
     * The Y coordinate
     */
    @Override
    public final int getY()
    {
        return this.getFrame().getY();
    }

    final LayoutState getAttributes()
    {
        return this.attributes;
    }

    /**
     * Renders the SVG into a blob only when no blob exists yet, then caches it so later calls
     * reuse the same blob.
     */
    final BlobHandler getBlobHandler()
    {
        if (this.blobHandler == null && this.getSvgImage() != null)
        {
            ISvgImage image = this.getSvgImage();

            // The render call's simple-SVG output flag is not used here.
            boolean[] isSimpleSvg = {false};
            MemoryStream2 imageStream = ((ImageCollection)this.presentation.getImages())
                    .renderSvg(image, Float.NaN, Float.NaN, 4.0F, isSimpleSvg);

            this.blobHandler = ((Presentation)this.presentation).getBlobStore()
                    .addBlob(StreamUtils.readAllBytes(imageStream));
        }

        return this.blobHandler;
    }

    /**
     * Computes the CRC-32 of the blob bytes once; if the real checksum has zero low 32 bits it is
     * recomputed on every call.
     */
    final long getCrc()
    {
        if ((this.crc & 0xFFFFFFFFL) == 0)
        {
            this.crc = computeCrc(this.getBlobBytes());
        }

        return this.crc;
    }

    static long computeCrc(byte[] buffer)
    {
        return Crc32.compute(buffer);
    }

    final byte[] getBlobBytes()
    {
        return this.getBlobHandler().getBytes();
    }

    /**
     * Decodes a fresh raster image from the full blob bytes on each call.
     */
    final RasterImage2 getImageStream()
    {
        return ImageUtils.loadRasterImage(this.getBlobBytes());
    }

    final PointF2 getResolution()
    {
        this.loadImage(false);
        return this.resolution;
    }

    final boolean isMetafile()
    {
        this.loadImage(false);
        return this.metafile;
    }

    final IPresentation getPresentation()
    {
        return this.presentation;
    }

    final Guid getUniqueId()
    {
        return this.uniqueId;
    }

    /**
     * Sums the low 32 bits of changeCount and of the attribute version, wrapping at 32 bits; e.g.
     * changeCount 0xFFFFFFFF plus version 2 gives 0x100000001, masked to 1.
     */
    final long computeChecksum()
    {
        return ((this.changeCount & 0xFFFFFFFFL) + (this.attributes.getVersion() & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
    }

    /**
     * Shrinks crop percentages when the image is wider than the default slide; zero bounds and EMF
     * or WMF content are returned unchanged.
     */
    final RectTransform adjustCropBounds(CropMargins crop, RectTransform bounds)
    {
        if (bounds.isZero())
        {
            return bounds;
        }
        else if ("image/x-emf".equals(this.getContentType()) || "image/x-wmf".equals(this.getContentType()))
        {
            return bounds;
        }
        else
        {
            Size2 slideSize = PageSettings.getDefault().getSlideSize();

            Metafile2 imageMetafile = new Metafile2(this.getBinaryData());
            // Converts the metafile width to pixels at the image's horizontal DPI, relative to 96
            // DPI.
            float imageWidth = imageMetafile.getSize().getWidth() * this.getResolution().getX() / 96F;

            if (ObjectCasts.convert(Float.valueOf(imageWidth), 13) > slideSize.getWidth())
            {

                final double margin = 0.98d;

                double left = 0, right = 0, top = 0, bottom = 0;

                // Ratios of slide size to decoded frame size; a zero-width frame gives Infinity,
                // which fails the test below, so bounds stay unchanged.
                double xCoef = slideSize.getWidth() / (float)this.getWidth();
                double yCoef = slideSize.getHeight() / (float)this.getHeight();

                // Example: slide width 960 and image width 1200 give xCoef 0.8; crop left 10 and
                // right 10 give left 8 and right 100 - 8 - 80 * 0.8 = 28, so bounds become 0.08
                // and 0.28.
                if (xCoef < margin)
                {
                    left = crop.left * xCoef;
                    right = 100 - left - ((100 - crop.left - crop.right) * xCoef);

                    // Top and bottom are scaled only when the height also exceeds the slide, and
                    // with yCoef further multiplied by the margin, unlike the horizontal case;
                    // otherwise they stay 0.
                    if (yCoef < margin)
                    {
                        top = crop.top * (yCoef * margin);
                        bottom = 100 - top - ((100 - crop.top - crop.bottom) * (yCoef * margin));
                    }

                    bounds = new RectTransform(left / 100, right / 100, top / 100, bottom / 100);
                }
            }

            return bounds;
        }
    }

    private void incrementChangeCount()
    {
        this.changeCount++;
    }

    /**
     * Decodes the blob once and caches the results; force re-decodes after the blob has changed.
     */
    private void loadImage(boolean force)
    {
        if (this.loaded && !force)
        {
            return;
        }

        MemoryStream2 ms = new MemoryStream2(this.getBlobHandler().getBytes());
        try
        {
            // One-element arrays act as out-parameters; they start with the current values because
            // decodeImageInfo can write into the existing frame rectangle instead of replacing it.
            ImageType[] imageFormatVar = {this.imageFormat};
            PointF2[] resolutionVar = {this.resolution};
            boolean[] metafileVar = {this.metafile};
            Rectangle2[] rectVar = {this.imageFrame};

            decodeImageInfo(ms, imageFormatVar, resolutionVar, metafileVar, rectVar);

            this.imageFormat = imageFormatVar[0];
            resolutionVar[0].copyTo(this.resolution);
            this.metafile = metafileVar[0];
            rectVar[0].copyTo(this.imageFrame);

            this.loaded = true;

            this.incrementChangeCount();
        }
        finally
        {
            ms.dispose();
        }
    }

    /**
     * Reads the format and the frame of an image stream.
     */
    static void decodeImage(SeekableStream stream, ImageType[] imageFormat, Rectangle2[] imageFrame)
    {
        // Calls decodeImageInfo and discards the resolution and metafile flag, returning only the
        // format and the frame through the arrays.
        PointF2 res = new PointF2();
        PointF2[] resolution = {res};
        boolean[] metafile = {false};

        decodeImageInfo(stream, imageFormat, resolution, metafile, imageFrame);

        resolution[0].copyTo(res);
        boolean m = metafile[0];
    }

    /**
     * Reads the format, the resolution in DPI, the metafile flag and the frame of an image stream.
     */
    static void decodeImageInfo(SeekableStream stream,
                                ImageType[] imageFormat,
                                PointF2[] resolution,
                                boolean[] metafile,
                                Rectangle2[] imageFrame)
    {
        // Parsing the stream as a metafile first classifies it; the position is reset before each
        // later read because every reader consumes the stream.
        Metafile2 metafileWrapper = new Metafile2(stream);
        stream.setPosition(0);

        imageFormat[0] = readFormatFromStream(stream);

        stream.setPosition(0);
        // Metafile type 0 means the data is not a metafile, so it is decoded as a raster image.
        if (metafileWrapper.getMetafileType() == 0)
        {
            stream.setPosition(0);

            try
            {
                RasterImage2 image = RasterImage2.open(stream);
                try
                {
                    resolution[0] = new PointF2(
                            PathHelper.getHorizontalResolution(image),
                            PathHelper.getVerticalResolution(image));
                    metafile[0] = false;
                    imageFrame[0] = new Rectangle2(0, 0, image.getWidth(), image.getHeight());
                }
                finally
                {
                    if (image != null)
                    {
                        image.dispose();
                    }
                }
            }
            catch (RuntimeException ex)
            {
                // On any runtime failure the image falls back to 96 DPI and an empty frame,
                // written into the caller's rectangle, which therefore must not be null.
                stream.seek(0, 0);

                resolution[0] = new PointF2(96, 96);
                metafile[0] = false;
                Rectangle2.EMPTY.copyTo(imageFrame[0]);
            }
        }
        else
        {
            // Metafiles take their DPI and frame from the metafile header; the frame is copied
            // into the existing rectangle.
            resolution[0] = new PointF2(metafileWrapper.getDpiX(), metafileWrapper.getDpiY());
            metafile[0] = true;

            Rectangle2.from(metafileWrapper.getHeader().getBounds())
                    .copyTo(imageFrame[0]);
        }
    }

    /**
     * Opens a separate stream only to sniff the format and disposes it even if detection throws.
     */
    private static ImageType readFormatFromBlob(BlobHandler blobHandler)
    {
        SeekableStream imageStream = blobHandler.openStream();
        try
        {
            return readFormatFromStream(imageStream);
        }
        finally
        {
            if (imageStream != null)
            {
                imageStream.dispose();
            }
        }
    }

    private static ImageType readFormatFromStream(SeekableStream imageStream)
    {
        // Reads at most one buffer from the current position; any part of the buffer the read does
        // not fill stays zero, so detection sees only the leading bytes.
        byte[] buf = new byte[(int)StreamUtils.DEFAULT_BUFFER_SIZE];
        imageStream.read(buf, 0, buf.length);

        return createImageFormat(buf);
    }

    static ImageType createImageFormat(byte[] imageBytes)
    {
        // Codec ids 1 to 8 map to specific format types; any other id, including an unrecognized
        // format, gives the generic type.
        int id = ImageCodec.detectFormat(imageBytes);

        switch (id)
        {
            case 1:
                return new BmpImageType();
            case 2:
                return new EmfImageType();
            case 3:
                return new ExifImageType();
            case 4:
                return new GifImageType();
            case 5:
                return new JpegImageType();
            case 6:
                return new PngImageType();
            case 7:
                return new TiffImageType();
            case 8:
                return new WmfImageType();
            default:
                return new GenericImageType();
        }
    }

    @Override
    public int hashCode()
    {
        // Truncates the lazily computed checksum to int; the first call reads the whole blob.
        return (int)this.getCrc();
    }

    @Override
    public final void dispose()
    {
        // Releases only the blob handler; the instance stays registered in the image collection.
        if (this.blobHandler != null)
        {
            this.blobHandler.dispose();
        }
    }
}
