package com.belvovio.parser.internal.c.a.s.internal.metafile6;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.render5.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.s.internal.objects.BrushEntry;
import com.belvovio.parser.internal.c.a.s.internal.objects.ValueBuffer;
import com.belvovio.parser.internal.c.a.s.internal.containers.ExceptionalIterator;
import com.belvovio.parser.internal.c.a.s.internal.geometry.ByteReader;
import com.belvovio.parser.internal.c.a.s.internal.hints.HintKey;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Base for loaded metafiles. It sniffs the format and handles common image conversion.
 */
public abstract class Metafile2 implements Cloneable {
    public static RenderingHints.Key renderingKey = new HintKey(3, "");

    protected RenderingHints hints = null;

    protected Rectangle2D.Float floatBounds;

    /** The GDI objects. */
    protected ValueBuffer[] gdiObjects = null;

    protected int position;

    protected int limit;

    protected Color background;

    protected BrushEntry[] palette = null;

    /**
     * Initial render flags use the same value renderImage chooses as the opaque pixel format.
     */
    protected int renderFlags = 139273;

    protected Metafile2() {
        position = 0;
        limit = 10000000;
    }

    /**
     * Loads a metafile from the file.
     * 
     * @param fileName The filename
     * @return A loaded metafile.
     */
    public static Metafile2 loadFile(String fileName) throws ParseException2,
        FileNotFoundException {
        // Read from the stream.
        FileInputStream stream = null;
        try {
            stream = new FileInputStream(fileName);
            return load(stream);
        } // try
        finally {
            if (stream != null) {
                try {
                    stream.close();
                } // try
                catch (IOException e) {
                } // catch
            } // if
        } // finally
    }

    /**
     * Loads a metafile from a <code>InputStream</code> object.
     * 
     * @param istr The input stream
     * @return The loaded metafile.
     * @throws ParseException2
     */
    public static Metafile2 load(InputStream istr) throws ParseException2 {
        // Reads 64 bytes to choose the format, then rewinds. The buffer size of 68 exceeds the
        // mark limit, so reset() stays valid.
        final int headerSize = 64;
        // Define the stream type.
        InputStream bis = new BufferedInputStream(istr, 68);
        bis.mark(headerSize);
        byte[] header = new byte[headerSize];
        try {
            readHeader(bis, header);
            // The stream is rewound so the chosen parser reads from byte 0.
            bis.reset();
        } // try
        catch (Exception e) {
            throw new ParseException2("Internal error.", e);
        }
        // EMF.
        int enhPrefix = ByteReader.readInt(header, 0);
        // EMF is detected by record type 1 at offset 0 and the " EMF" signature at offset 40, read
        // as little-endian ints by ByteReader.
        if ((enhPrefix == 1) && (ByteReader.readInt(header, 40) == 0x464D4520)) // EMR_HEADER, " EMF"
        {
            try {
                return new MetafileRenderer(bis);
            } // try
            catch (Exception e) {
                throw new ParseException2("Error reading EMF metafile.", e);
            } // catch
        } // if

        // WMF.
        short wmfPrefix = ByteReader.readShort(header, 0);
        // A leading short of 1 through 8 is taken as a plain WMF start. -12841 is 0xCDD7, the low
        // half of the placeable key.
        if (((wmfPrefix > 0) && (wmfPrefix <= 8))
            || (wmfPrefix == -12841)) // 0xCDD7
        {
            try {
                return new WmfMetafile(bis);
            } // try
            catch (Exception e) {
                throw new ParseException2("Error reading WMF metafile.", e);
            } // catch
        } // if

        // Undefined type.
        throw new ParseException2("Unknown format.");
    }

    /**
     * Reads a header from the stream.
     * 
     * @param istr The source stream.
     * @param data The buffer.
     * @return The number of bytes read.
     * @throws IOException Error reading data.
     */
    private static int readHeader(InputStream istr, byte[] data)
        throws IOException {
        return readFully(istr, data, 0, data.length);
    }

    /**
     * Reads data from the stream.
     * 
     * @param istr The source stream.
     * @param data The buffer.
     * @param start The starting position.
     * @param length the number of bytes to read.
     * @return A number of bytes read.
     * @throws IOException Error reading data.
     */
    private static int readFully(InputStream istr,
        byte[] data,
        int start,
        int length) throws IOException {
        // Keeps reading until the requested length is filled or the stream ends. A short stream
        // leaves the rest of the buffer as zeros.
        int total = 0;
        int read = 1;
        while ((length > 0) && (read > 0)) {
            read = istr.read(data, start, length);
            if (read < 0) {
                read = 0;
            }
            total += read;
            start += read;
            length -= read;
        } // while
        return total;
    }

    /**
     * Whether this metafile is a vector format.
     * @return <c>True</c> for a vector format.
     */
    public abstract boolean isVector();

    /**
     * Receive metafile type.
     * @return Metafile type.
     */
    public abstract int getMetafileType();

    /**
     * Horizontal resolution in dots per inch.
     * @return Horizontal resolution.
     */
    public abstract float getHorizontalDpi();

    /**
     * Vertical resolution in dots per inch.
     * @return Vertical resolution.
     */
    public abstract float getVerticalDpi();

    /**
     * Gets the X coordinate of the rectangular bounding box.
     * @return The X coordinate.
     */
    public float getBoundsX() {
        return floatBounds.x;
    }

    /**
     * Gets the Y coordinate of the rectangular bounding box.
     * @return The Y coordinate.
     */
    public float getBoundsY() {
        return floatBounds.y;
    }

    /**
     * The width of the rectangular bounding box.
     * @return The width.
     */
    public int getPixelWidth() {
        return (int) floatBounds.width;
    }

    /**
     * The height of the rectangular bounding box.
     * @return Height.
     */
    public int getPixelHeight() {
        return (int) floatBounds.height;
    }

    /**
     * Float frame of this metafile.
     * @return The bounds of the metafile.
     */
    public Rectangle2D.Float getFloatBounds() {
        return floatBounds;
    }

    /**
     * Returns an iterator over the records of this metafile,
     * prepared for playback on the given context.
     * @param gc
     * @return The record iterator.
     */
    public abstract Iterator<ContentNode> iterateRecords(GraphicsContext gc);

    /**
     * Complete rendering of a metafile to the specified screen context.
     */
    public abstract void finishRendering(GraphicsContext gc);

    /**
     * Plays a single record on the specified context.
     * @param ptr
     * @param node
     * @param gc The playback context.
     */
    public abstract void playRecord(int ptr,
        ContentNode node,
        GraphicsContext gc);

    /**
     * Render metafile to the specified screen context.
     * @param context The target graphics context.
     * @param matrix
     */
    public abstract void render(GraphicsContext context,
        AffineTransform matrix) throws ParseException2;

    /**
     * Adds a new record to the metafile.
     * @param node The metafile record.
     */
    public abstract void addRecord(ContentNode node);

    /**
     * Plays a single recording in a protected form.
     * @param node The record for playback.
     * @param renderer The playback context.
     * @param iterator The record iterator that receives non-fatal errors.
     * @param position The current position.
     */
    protected void playRecordSafely(ContentNode node,
        GraphicsRenderer renderer,
        ExceptionalIterator iterator,
        int position) {
        try {
            node.play(renderer, this, position);
        } // try
        catch (ParseException2 e) {
            renderer.reset();
            throw new InvalidOperationException(
                "Error playing metafile",
                new ParseException2(
                    "Error rendering record number " + node.getType(),
                    e));
        }
        catch (Exception ex) {
            iterator.onError(ex);
        }
    }

    /**
     * Converts the metafile to a <code>RenderedImage</code> object.
     * @return a <code>RenderedImage</code> object.
     */
    public RenderedImage toRenderedImage() {
        // Maps the source bounds to an image of width by height pixels that starts at the origin.
        Rectangle2D.Float bounds = getFloatBounds(); // Calculate the parameters of the conversion matrix.
        RectangleF2 src = new RectangleF2(getBoundsX(), getBoundsY(), getPixelWidth(),
            getPixelHeight());
        PointF2[] points = new PointF2[] {
            new PointF2(0, 0),
            new PointF2((float) bounds.getWidth(), 0),
            new PointF2(0, (float) bounds.getHeight()) };
        Matrix2 identity = new Matrix2(src, points);
        return renderImage(Math.round(bounds.width),
            Math.round(bounds.height),
            null,
            identity.getTransform());
    }

    /**
     * A universal low-level method for converting a metafile.
     * @param width
     * @param height
     * @param rh
     * @param transform
     * @return A rendering picture.
     */
    private RenderedImage renderImage(int width,
        int height,
        RenderingHints rh,
        AffineTransform transform) {

        RenderingHints renderingHints = new RenderingHints(new HashMap<RenderingHints.Key, Object>());
        if (hints != null) {
            renderingHints.add(hints);
        }
        if (rh != null) {
            renderingHints.add(rh);
        }

        Color backColor = background;
        // A null or partly transparent background selects the alpha pixel format.
        boolean transparency = (backColor == null) || (backColor.getAlpha() < 255);
        int pixelFormat = transparency ? 2498570
            : 139273;
        Bitmap2 image = new Bitmap2(width, height, pixelFormat);

        int type = getMetafileType();
        if ((type == 4) || (type == 5)) // Enhanced.
        {
            MetafileRenderer metafile = (MetafileRenderer) this;

            image
                .setResolution(metafile.getResolutionX(), metafile.getResolutionY());
        } // if

        BufferedImage bi = image.getBufferedImage();
        GraphicsContext context = GraphicsContext.getGraphicsOf(image);

        Graphics2D g2 = context.getGraphics();
        g2.addRenderingHints(renderingHints);
        g2.setRenderingHint( /* Interpolation mode */
            RenderingHints.KEY_INTERPOLATION,
            RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
            RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);

        try {
            // Set colors and transparency.
            Composite oldComposite = g2.getComposite();
            {
                // Clearing one pixel beyond each edge also covers pixels that are only partly
                // inside the image.
                g2.setComposite(AlphaComposite.Clear);
                g2.fillRect(-1, -1, width + 2, height + 2);

                if ((backColor != null) && (backColor.getAlpha() > 0)) {
                    g2.setComposite(AlphaComposite.SrcOver);
                    g2.setPaint(backColor);
                    g2.fillRect(-1, -1, width + 2, height + 2);
                } // if
            }

            g2.setComposite(oldComposite);

            // Rendering metafile.
            render(context, transform);

        } // try
        catch (ParseException2 e) {
            // A parse error during rendering yields a null image rather than an exception.
            return null;
        }

        // Create a descendant of the image for bpp output.
        BufferedImage rimg = createImageWithProperties(bi, pixelFormat);

        return rimg;
    }

    /**
     * creates a copy of the finished picture with the properties introduced.
     * @param image The rendered image.
     * @param pixelFormat
     * @return New RenderedImage object.
     */
    private BufferedImage createImageWithProperties(BufferedImage image,
        int pixelFormat) {
        Hashtable<String, Object> dictionary = new Hashtable<String, Object>();
        dictionary.put("pixelFormat", pixelFormat);
        dictionary.put("bitspPixel", image.getColorModel().getPixelSize());
        dictionary.put("dpiX", getHorizontalDpi());
        dictionary.put("dpiY", getVerticalDpi());

        // Shares the raster, so no pixels are copied. Only the properties are attached.
        return new BufferedImage(image.getColorModel(),
            image.getRaster(),
            image.isAlphaPremultiplied(),
            dictionary);
    }

    /**
     * Sets the flags of rendering.
     * @param flags The rendering flags.
     */
    public void setRenderFlags(int flags) {
        this.renderFlags = flags;
    }

    /**
     * Gets the rendering flags of this metafile.
     * @return Rendering flags.
     */
    public int getRenderFlags() {
        return renderFlags;
    }

    @Override
    public Object clone() {
        Metafile2 clone = null;
        try {
            // Since the class implements Cloneable, this catch never runs in practice. The hints
            // are cloned so the copies do not share one mutable map.
            clone = (Metafile2) super.clone();
        } catch (CloneNotSupportedException e) {
        }

        if (hints != null) {
            clone.hints = (RenderingHints) clone.hints.clone();
        }
        return clone;
    }
}
