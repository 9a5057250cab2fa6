/*
 * Presents a loaded Metafile2 as a RasterImage2. The public constructors load it from a stream or
 * a file and turn load failures into ArgumentException or ExternalException. Size, bounds and
 * resolution come straight from the metafile. getFrame builds an ImageFrame from a rendered image
 * on first use and caches it. Records can be enumerated, played and added, and saveImage
 * rasterises the metafile and writes it with an ImageIO writer.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.drawing5.Collections.IEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ExternalException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.exceptions.NotSupportedException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.metafile6.WmfMetafile;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.RenderedImage;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Image backed by a metafile.
 */
public final class ImageInfoReader extends com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2 {
    private Metafile2 metafile;
    boolean initialized = false;
    /**
     * Null until the first getFrame call, then reused on every later call.
     */
    private ImageFrame frame = null;
    /**
     * Used by deepClone to wrap a cloned metafile without parsing any data again.
     */
    private ImageInfoReader(Metafile2 metafile) {
        this.metafile = metafile;
    }
    public ImageInfoReader(com.belvovio.parser.internal.imaging.io.StreamContainer stream) {
        if (stream == null) {
            throw new ArgumentException("stream");
        }
        // A zero-length stream fails here with ExternalException, while a null stream fails with
        // ArgumentException.
        if (stream.getLength() == 0L) {
            throw new ExternalException("stream");
        }
        try {
            metafile = Metafile2.load(stream.toInputStream());
        } catch (com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2 e) {
            // Parse failures keep their message and cause.
            throw new ArgumentException(e.getMessage(), e);
        }
    }

    public ImageInfoReader(String fileName) {
        if (fileName == null) {
            throw new ArgumentException("filename");
        }
        try {
            metafile = Metafile2.loadFile(fileName);
        } catch (Throwable t) {
            // Any Throwable from loading, errors included, is wrapped with its cause.
            throw new ExternalException(t.getMessage(), t);
        }
    }

    @Override
    public ImageFrame getFrame() {
        if (frame == null) {
            FrameDimension resolution = FrameDimension.getResolution();
            // Vector metafiles are tagged WMF and all others EMF, which can differ from
            // getRawFormat for non-placeable WMF data.
            BlendMode2 format = metafile.isVector() ? BlendMode2.wmf() : BlendMode2.emf();
            // When isVector is true the metafile must be a WmfMetafile or the cast fails. Its
            // default X DPI is then passed for both the horizontal and the vertical resolution.
            frame = new ImageFrame((Image) metafile.toRenderedImage(), null, format,
                    metafile.isVector() ? ((WmfMetafile) metafile).getDefaultDpiX() : getHorizontalResolution(),
                    metafile.isVector() ? ((WmfMetafile) metafile).getDefaultDpiX() : getVerticalResolution(),
                    resolution);
        }
        return frame;
    }

    /**
     * Gets the pixel height of this image.
     *
     * @return the pixel height of this image
     */
    @Override
    public int getHeight() {
        return metafile.getPixelHeight();
    }

    /**
     * Gets the pixel width of this image.
     *
     * @return the pixel width of this image
     */
    @Override
    public int getWidth(){
        return metafile.getPixelWidth();
    }

    @Override
    public RectangleF2 getBounds(int[] units ) {
        // The origin comes from the metafile and the size from the pixel dimensions. The units
        // array is neither read nor written.
        return new RectangleF2(metafile.getBoundsX(), metafile.getBoundsY(),
                               getWidth(), getHeight());
    }

    @Override
    public float getHorizontalResolution() {
        return metafile.getHorizontalDpi();
    }

    @Override
    public float getVerticalResolution() {
        return metafile.getVerticalDpi();
    }

    public FrameAdapter getFrameAdapter() {
        // Each call returns a new adapter over the same metafile.
        return new FrameAdapter(metafile);
    }

    /**
     * A single-pass enumerator: hasNext must be called before any nextRecord or next, because only
     * hasNext sets started.
     */
    private static class RecordEnumerator implements IEnumerator {
        private Iterator<ContentNode> iterator;
        private boolean started = false;

        public RecordEnumerator(Iterator<ContentNode> iterator) {
            this.iterator = iterator;
        }

        public ContentNode nextRecord() {
            if (!started) {
                // Calling next first throws here even when records exist.
                throw new InvalidOperationException("Enumeration has not started.");
            }
            try {
                return iterator.next();
            } catch (NoSuchElementException ex) {
                // Reading past the last record throws InvalidOperationException rather than
                // NoSuchElementException.
                throw new InvalidOperationException("Enumeration has already ended");
            }
        }

        @Override
        public boolean hasNext() {
            this.started = true;
            return iterator.hasNext();
        }

        @Override
        public void reset() {
            // A fresh pass needs a new enumerator from iterateRecords.
            throw new NotSupportedException("reset");
        }

        @Override
        public void remove() {
            throw new NotSupportedException("");
        }

        @Override
        public Object next() {
            return nextRecord();
        }
    }

    public IEnumerator<ContentNode> iterateRecords(GraphicsContext g) {
        // Each call takes a new iterator from the metafile, bound to the given context.
        Iterator<ContentNode> iterator = metafile.iterateRecords(g);
        return new RecordEnumerator(iterator);
    }

    public void finishRendering(GraphicsContext g) {
        metafile.finishRendering(g);
    }

    public void playRecord(int flags, ContentNode recordData, GraphicsContext g) {
        // The record is played only when flags equals its own record type. Any mismatch throws
        // before the metafile is touched.
        if (flags != recordData.getRecordType()) {
            throw new ArgumentException("wrong record type");
        }
        metafile.playRecord(flags, recordData, g);
    }

    public void render(GraphicsContext context, AffineTransform matrix) {
        try {
            metafile.render(context, matrix);
        } catch (com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2 e) {
            // Only the message is kept; the parse exception is not attached as the cause.
            throw new ArgumentException(e.getMessage());
        }
    }

    @Override
    public Object deepClone() {
        // The clone starts with no cached frame and builds its own on first getFrame.
        return new ImageInfoReader((Metafile2) metafile.clone());
    }

    public static RasterImage2 create(com.belvovio.parser.internal.imaging.io.StreamContainer stream) {
        return new ImageInfoReader(stream);
    }

    @Override
    protected void saveImage(ImageOutputStream stream,
                             com.belvovio.parser.internal.imaging.io.StreamContainer seekableStream,
                             com.belvovio.parser.internal.c.a.s.internal.encoding.ImageEncoder encoder,
                             ImageOptions saveOptions) {
        // WMF and EMF targets, the formats isMetafile recognises, are rejected before any
        // rendering.
        if (encoder.getFormat().isMetafile()) {
            throw new NotImplementedException();
        }
        try {
            RenderedImage image = metafile.toRenderedImage();
            ImageWriter writer = encoder.getWriter();
            // GIF, TIFF, JPEG and PNG writers take the seekable stream directly
            if (encoder.getFormat().equals(BlendMode2.gif()) ||
                encoder.getFormat().equals(BlendMode2.tiff()) ||
                encoder.getFormat().equals(BlendMode2.jpeg()) ||
                encoder.getFormat().equals(BlendMode2.png())) {
                // GIF, TIFF, JPEG and PNG writers receive seekableStream; every other format is
                // written to stream.
                writer.setOutput(seekableStream);
            } else {
                writer.setOutput(stream);
            }
            writer.write(image);
        } catch (IOException e) {
            // Checked I/O errors become the library's unchecked IOException, with the cause kept.
            throw new com.belvovio.parser.internal.c.a.s.exceptions.IOException(e.getMessage(), e);
        }
    }

    @Override
    public BlendMode2 getRawFormat() {
        // WMF is the default. A vector non-placeable WmfMetafile maps to EMF, a vector placeable
        // one stays WMF, and any non-vector metafile maps to EMF.
        BlendMode2 format = BlendMode2.wmf();
        if (metafile.isVector()) {
            if (metafile instanceof WmfMetafile && !((WmfMetafile) metafile).isPlaceable()) {
                format = BlendMode2.emf();
            }
        } else {
            format = BlendMode2.emf();
        }
        // The new instance copies only the GUID, so equals still matches wmf() or emf(), but
        // toString prints the bracketed GUID form instead of the name.
        return new BlendMode2(format.getGuid());
    }

    @Override
    protected int readPixelFormat() {
        // The pixel format value is the metafile's render flags.
        return metafile.getRenderFlags();
    }

    public void addRecord(ContentNode recordData) {
        // Changes the same metafile that getMetafile returns and that rendering and saving use.
        metafile.addRecord(recordData);
    }

    public Metafile2 getMetafile() {
        // Returns the live metafile, so changes made through it affect this image.
        return metafile;
    }

    /**
     * Metafile images expose no palette; every call throws.
     */
    @Override
    public Palette getPalette() { throw new ExternalException(); }
}
