/*
 * Base for metafiles. load inspects the first 64 bytes of a stream to construct an EMF or WMF
 * subclass, subclasses parse records and play them onto a Graphics2, and renderToImage produces a
 * bitmap. Rendering builds a transform from the bounds and three destination points, clears the
 * bitmap, paints any background, then calls the subclass's play and attaches format and resolution
 * properties. dispatchRecord is the shared step that plays one record and routes its failures.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.bitmap.RasterBitmap;
import com.belvovio.parser.internal.lib.core.engine.internal.bitmap.RectangleF2;
import com.belvovio.parser.internal.lib.core.engine.internal.bmp.DecodedObject;
import com.belvovio.parser.internal.bmp.DrawingMarker;
import com.belvovio.parser.internal.c.a.e.internal.bytes.BinaryReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.render.hints.ImageRenderHintKey;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.ErrorAwareIterator;
import com.belvovio.parser.internal.lib.core.engine.system.exceptions.InvalidOperationException;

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
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * Base class for EMF and WMF metafiles.
 */
public abstract class Metafile2 implements Cloneable {

    public static RenderingHints.Key emptyKey = new ImageRenderHintKey(3, "");
    protected Rectangle2D.Float bounds;
    protected RenderingHints renderingHints = null;
    protected DecodedObject[] decodedObjects = null;
    protected DrawingMarker[] brushes = null;
    protected int recordCount;
    protected int recordLimit;
    protected Color background;
    /**
     * This is only read and written through the accessors below; renderImage chooses its own
     * format.
     */
    protected int pixelFormat = 139273;

    protected Metafile2() {
        recordCount = 0;
        recordLimit = 10000000;
    }

    public static Metafile2 load(InputStream inputStream) throws GraphicsException {
        // The 68-byte buffer with a 64-byte mark limit allows the 64 header bytes to be read and
        // then reset, so the subclass parses from the start.
        inputStream = new BufferedInputStream(inputStream, 68);
        inputStream.mark(64);
        byte[] header = new byte[64];
        try {
            // A stream shorter than 64 bytes leaves the remaining header bytes zero instead of
            // failing.
            readHeader(inputStream, header);
            inputStream.reset();
        } catch (Exception e) {
            throw new GraphicsException("Internal error.", e);
        }
        // EMF is recognised by an int of 1 at offset 0 together with a fixed int at offset 40.
        if ((BinaryReader.readInt(header, 0) == 1) && (BinaryReader.readInt(header, 40) == 1179469088)) { // EMF
            try {
                return new EmfMetafile(inputStream);
            } catch (Exception e) {
                throw new GraphicsException("Error reading EMF metafile.", e);
            }
        }
        short signature = BinaryReader.readShort(header, 0);
        // Otherwise a short from 1 to 8, or one fixed value, at offset 0 selects WMF; anything
        // else is rejected.
        if (((signature > 0) && (signature <= 8)) || (signature == -12841)) { // WMF
            try {
                return new WmfMetafile(inputStream);
            } catch (Exception e) {
                throw new GraphicsException("Error reading WMF metafile.", e);
            }
        }
        throw new GraphicsException("Unknown format.");
    }

    private static int readHeader(InputStream inputStream, byte[] header) throws IOException {
        return readFully(inputStream, header, 0, header.length);
    }

    /**
     * Calls read until length bytes have arrived or a read returns -1 or 0, either of which ends
     * the loop, and returns the number of bytes stored.
     */
    private static int readFully(InputStream inputStream, byte[] buffer, int offset, int length) throws IOException {
        int result = 0;
        int bytesRead = 1;
        while (length > 0 && bytesRead > 0) {
            bytesRead = inputStream.read(buffer, offset, length);
            if (bytesRead < 0) {
                bytesRead = 0;
            }
            result += bytesRead;
            offset += bytesRead;
            length -= bytesRead;
        }
        return result;
    }

    public abstract boolean isRasterOnly();

    public abstract int getMetafileType();

    public abstract float getDpiX();

    public abstract float getDpiY();

    public float getX() {
        return bounds.x;
    }

    public float getY() {
        return bounds.y;
    }

    public int getWidth() {
        // The float width is truncated here, whereas renderToImage rounds it.
        return (int) bounds.width;
    }

    public int getHeight() {
        return (int) bounds.height;
    }

    public Rectangle2D.Float getBounds() {
        return bounds;
    }

    public abstract Iterator<MetafileRecord> iterator(Graphics2 graphics);

    public abstract void release(Graphics2 graphics);

    public abstract void playRecord(int recordNumber, MetafileRecord metaRecord, Graphics2 graphics);

    public abstract void play(Graphics2 graphics, AffineTransform destinationTransform) throws GraphicsException;

    public abstract void addRecord(MetafileRecord record);

    /**
     * A GraphicsException syncs the renderer and aborts playback with an unchecked
     * InvalidOperationException whose message carries the record type. Any other exception goes to
     * the iterator's onError, and playback continues unless onError throws.
     */
    protected void dispatchRecord(MetafileRecord metaRecord, GraphicsRenderer renderContext, ErrorAwareIterator iterator, int recordNumber) {
        try {
            metaRecord.playOn(renderContext, this, recordNumber);
        } catch (GraphicsException ex) {
            renderContext.sync();
            throw new InvalidOperationException("Error playing metafile", new GraphicsException("Error rendering record number " + metaRecord.getRecordType(), ex));
        } catch (Exception e) {
            iterator.onError(e);
        }
    }

    /**
     * Renders the metafile to an image of the size of its bounds.
     * @return the rendered image, or null if playback failed
     */
    public RenderedImage renderToImage() {
        Rectangle2D.Float r = this.getBounds();
        // The source rectangle uses the truncated width and height, while the destination points
        // use the float bounds and the image size rounds them.
        RectangleF2 rSrc = new RectangleF2(this.getX(), this.getY(), this.getWidth(), this.getHeight());
        PointF2[] destPnts = new PointF2[3];
        destPnts[0] = new PointF2(0, 0);
        destPnts[1] = new PointF2((float) r.getWidth(), 0);
        destPnts[2] = new PointF2(0, (float) r.getHeight());

        // Matrix2 is built from the source rectangle and three destination points: the origin, the
        // bounds width on the x axis and the bounds height on the y axis.
        Matrix2 m = new Matrix2(rSrc, destPnts);
        return this.renderImage(Math.round(r.width), Math.round(r.height), null, m.toTransform());
    }

    private RenderedImage renderImage(int width, int height,
            RenderingHints extraHints,
            AffineTransform t) {
        // Stored hints are added first and extra hints second, so extra hints win when both set
        // the same key.
        RenderingHints hints = new RenderingHints(new HashMap());
        if (renderingHints != null) {
            hints.add(renderingHints);
        }
        if (extraHints != null) {
            hints.add(extraHints);
        }
        // A missing or partly transparent background selects format 2498570; only a fully opaque
        // background selects 139273.
        boolean transparent = (background == null) || (background.getAlpha() < 255);
        int pixFormat = (transparent) ? 2498570 : 139273;
        RasterBitmap image = new RasterBitmap(width, height, pixFormat);
        int type = getMetafileType();
        // For types 4 and 5 the bitmap takes its resolution from the EMF payload values.
        if ((type == 4) || (type == 5)) {
            EmfMetafile emf = (EmfMetafile) this;
            image.setResolution(emf.getSourceWidth(), emf.getSourceHeight());
        }
        BufferedImage bimage = image.getBufferedImage();
        Graphics2 gg = Graphics2.fromBitmap(image);
        Graphics2D g = gg.getGraphics2D();
        g.addRenderingHints(hints);
        // These are set after the merged hints so they override any values the hints gave for
        // these two keys.
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        try {
            Composite composite = g.getComposite();
            g.setComposite(AlphaComposite.Clear);
            // Clearing one pixel beyond each edge covers the whole bitmap before drawing.
            g.fillRect(-1, -1, width + 2, height + 2);
            if (background != null && background.getAlpha() > 0) {
                g.setComposite(AlphaComposite.SrcOver);
                g.setPaint(background);
                g.fillRect(-1, -1, width + 2, height + 2);
            }
            // The original composite is restored so records draw with it rather than with Clear or
            // SrcOver.
            g.setComposite(composite);
            play(gg, t);
        } catch (GraphicsException e) {
            // Only a GraphicsException thrown by play yields null; the unchecked exception from
            // dispatchRecord passes through.
            return null;
        }
        return withMetadata(bimage, pixFormat);
    }

    private BufferedImage withMetadata(BufferedImage bimage, int pixFormat) {
        // The returned image shares bimage's raster and color model, and adds pixelFormat, bits
        // per pixel and both resolutions as properties.
        Hashtable props = new Hashtable();
        props.put("pixelFormat", pixFormat);
        props.put("bitspPixel", bimage.getColorModel().getPixelSize());
        props.put("dpiX", getDpiX());
        props.put("dpiY", getDpiY());
        return new BufferedImage(bimage.getColorModel(),
                bimage.getRaster(),
                bimage.isAlphaPremultiplied(),
                props);
    }

    public void setPixelFormat(int p) {
        pixelFormat = p;
    }

    public int getPixelFormat() {
        return pixelFormat;
    }

    @Override
    public Object clone() {
        Metafile2 cl = null;
        try {
            // super.clone copies fields shallowly, so bounds and the arrays stay shared; only
            // renderingHints is cloned for the copy.
            cl = (Metafile2) super.clone();
        } catch (CloneNotSupportedException ex) {
            // this should not happen
        }
        if (renderingHints != null) {
            cl.renderingHints = (RenderingHints) cl.renderingHints.clone();
        }
        return cl;
    }
}
