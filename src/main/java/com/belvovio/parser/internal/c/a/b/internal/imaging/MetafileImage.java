/*
 * Wraps a Metafile2 source as an ImageBase, so vector WMF or EMF content can be measured, drawn,
 * enumerated record by record, encoded through an image codec, and saved. The constructors either
 * parse a metafile from a stream or file, or create an empty in-memory WMF bound to an output
 * stream that getBitmapImage later writes to. Size, resolution, bounds and format queries all go
 * straight to the source. When the source's isEmpty2() is true, it is treated as a WmfMetafile and
 * cast to one. Parse failures are rethrown as the package's own argument or external exceptions.
 */
package com.belvovio.parser.internal.c.a.b.internal.imaging;

import com.belvovio.parser.internal.collections.Enumerator;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.ImageBase;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ExternalException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.IoBaseException;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotSupportedException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NullReferenceException2;
import com.belvovio.parser.internal.external.graphics.engine.internal.formats.DataFormatException2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.FileStream2;
import com.belvovio.parser.internal.emf.EmfMetafile;
import com.belvovio.parser.internal.emf.EmfRecord2;
import com.belvovio.parser.internal.emf.Metafile2;
import com.belvovio.parser.internal.emf.WmfMetafile;
import com.belvovio.parser.internal.external.graphics.engine.internal.ms.core.System.Drawing.Imaging.ImageCodec;
import com.belvovio.parser.internal.barcode.core.StringUtils;

import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

/**
 * Represent vector graphics and its records.
 */
public final class MetafileImage extends ImageBase {
    /**
     * Set by every constructor and never replaced afterwards. Every query, drawing call and record
     * operation goes through it.
     */
    private Metafile2 source;

    /**
     * Indicates whether the image was created as an in-memory metafile.
     */
    boolean inMemory = false;

    /**
     * Input/Output stream.
     */
    private AbstractStream stream;

    /**
     * Stored frame. Uses for cached operations.
     */
    private Frame cachedFrame = null;

    /**
     * Used only by deepClone. The resulting image has inMemory false and a null stream, so
     * getBitmapImage on it throws.
     */
    private MetafileImage(Metafile2 source) {
        this.source = source;
    }

    /**
     * Class constructor. Loads metafile from stream.
     *
     * @param stream An input stream.
     */
    public MetafileImage(AbstractStream stream) {
        // A null stream raises ArgumentException2 rather than a null-reference exception. A
        // zero-length stream is rejected before any parsing is attempted.
        if (stream == null) {
            throw new ArgumentException2("stream");
        }
        if (stream.getLength() == 0) {
            throw new ExternalException2("stream");
        }
        try  {
            // A DataFormatException2 from parsing is rethrown as ArgumentException2, keeping the
            // original as its cause.
            source = Metafile2.open(stream.toInputStream());
        } catch (DataFormatException2 ex) {
            throw new ArgumentException2(ex.getMessage(), ex);
        }
    }


    /**
     * Class constructor. Loads metafile from file.
     *
     * @param filename A file name.
     */
    public MetafileImage(String filename) {
        if (filename == null) {
            throw new ArgumentException2("filename");
        }
        try {
            // Any Throwable from loading, errors included, is rethrown as ExternalException2 with
            // the original message and cause.
            source = Metafile2.load(filename);
        } catch (Throwable ex) {
            throw new ExternalException2(ex.getMessage(), ex);
        }
    }


    /**
     * In-memory vector graphics.
     *
     * @param width Width of image.
     * @param height Height of image.
     * @param format Whether to create a WMF metafile.
     * @param path Path of the file the metafile is saved to.
     */
    public MetafileImage(int width, int height, boolean format,  String path) {
        // The file stream is created before format is checked, so a false format throws
        // NotImplementedException2 after the stream already exists.
        inMemory = true;
        stream = new FileStream2(path, 2, 2);
        if (format) {
            this.source = WmfMetafile.create(width, height);
        } else {
            throw new NotImplementedException2();
        }
    }

    /**
     * In-memory vector graphics.
     *
     * @param width Width of image.
     * @param height Height of image.
     * @param format Whether to create a WMF metafile.
     * @param stream Stream the metafile is saved to.
     */
    public MetafileImage(int width, int height, boolean format, AbstractStream stream) {
        inMemory = true;
        // The stream is stored unchecked. A null stream is accepted here and only fails when
        // getBitmapImage writes to it.
        this.stream = stream;
        if (format) {
            this.source = WmfMetafile.create(width, height);
        } else {
            throw new NotImplementedException2();
        }
    }

    /**
     * Gets frame of current image.
     *
     */
    @Override
    public Frame getLockMode() {
        // The frame is built on the first call and reused after that. Records added later are not
        // reflected in it. For a source treated as WMF, getDpiX2() supplies both the horizontal
        // and the vertical resolution; otherwise the source's separate X and Y dpi are used.
        if (cachedFrame == null) {
            CLSCompliant settings = CLSCompliant.create();
            PixelFormat2 format = source.isEmpty2() ? PixelFormat2.wmf() : PixelFormat2.emf();
            this.cachedFrame = new Frame((Image) source.toRenderedImage(), null, format,
                source.isEmpty2() ? ((WmfMetafile) source).getDpiX2() : drawSamples(),
                source.isEmpty2() ? ((WmfMetafile) source).getDpiX2() : getVerticalResolution(), settings);
        }
        return cachedFrame;
    }


    /**
     * Gets the height of the metafile.
     *
     */
    @Override
    public int getBytesPerPixel() {
        // Returns the source height, not a byte count. getBoundsWithUnit and flush3 both rely on
        // it as the height.
        return source.getHeight2();
    }

    /**
     * Gets the width of the metafile.
     *
     */
    @Override
    public int getWidth4() {
        return source.getWidth2();
    }

    /**
     * Gets the position and size of this image.
     *
     */
    @Override
    public Extent getBoundsWithUnit(int[] pageIndex) {
        // pageIndex is ignored. The origin comes from the source, and the size comes from the
        // width and height getters.
        return new Extent(source.getX(), source.getY(), getWidth4(), getBytesPerPixel());
    }

    /**
     * Gets the horizontal resolution of this image.
     *
     */
    @Override
    public float drawSamples() {
        return source.getDpiX();
    }

    /**
     * Gets the vertical resolution of this image.
     *
     */
    @Override
    public float getVerticalResolution() {
        return source.getDpiY();
    }

    /**
     * For WMF sources without raw or placeable data, computes the size from pixels and resolution.
     */
    @Override
    public SizeF2 flush3() {
        // The converted size is used only for a WMF-treated source that lacks raw data or a
        // placeable header. For example, a width of 96 at 96 dpi gives 96 / 96 * 2540 = 2540
        // hundredths of a millimetre, which is one inch. A dpi of 0 gives Infinity, because the
        // division is done in float. All other sources fall back to the base class.
        if (source.isEmpty2() && source instanceof WmfMetafile) {
            boolean isNotRaw = !((WmfMetafile) source).hasRawSource();
            boolean isNotPlaceable = !((WmfMetafile) source).hasPlaceable();
            if (isNotRaw || isNotPlaceable) {
                final float HUNDERTH_OF_MILLIMETERS_PER_INCH = 2540;
                return new SizeF2(getWidth4() / drawSamples() * HUNDERTH_OF_MILLIMETERS_PER_INCH, getBytesPerPixel() / getVerticalResolution() * HUNDERTH_OF_MILLIMETERS_PER_INCH);
            }
        }
        return super.flush3();
    }


    /**
     * Creates a view over the metafile source.
     *
     */
    public MetafileView getOffset() {
        // The view receives this image's source object itself.
        return new MetafileView(source);
    }


    /**
     * Obtains information about metafile.
     *
     * @param stream Input stream.
     */
    public static MetafileView loadMetafile(AbstractStream stream) {
        // Unlike the constructor, a null stream raises NullReferenceException2 here. Parse errors
        // are rethrown with their message only, without the cause.
        if (stream == null) {
            throw new NullReferenceException2();
        }
        try {
            Metafile2 metafile = Metafile2.open(stream.toInputStream());
            return new MetafileView(metafile);
        } catch (DataFormatException2 ex) {
            throw new ArgumentException2(ex.getMessage());
        }
    }


    /**
     * Obtains information about metafile.
     *
     * @param path Input stream file path.
     */
    public static MetafileView isMetafile(String path) {
        // Only format errors and a missing file are converted to ArgumentException2. Any other
        // exception from load propagates unchanged.
        if (path == null) {
            throw new ArgumentNullException2();
        }
        try {
            Metafile2 metafile = Metafile2.load(path);
            return new MetafileView(metafile);
        } catch (DataFormatException2 ex) {
            throw new ArgumentException2(ex.getMessage());
        } catch (FileNotFoundException e) {
            throw new ArgumentException2(e.getMessage());
        }
    }

    /**
     * Enumerates metafile records.
     *
     * @param g Canvas.
     */
    public Enumerator<EmfRecord2> enumerateRecords(Canvas g) {
        // The canvas is handed to the source when the record iterator is created.
        Iterator<EmfRecord2> records = source.getRecords(g);
        return new WrappedRecordEnumerator(records);
    }

    /**
     * Adapts a one-pass iterator to Enumerator. hasNext must be called before current, and each
     * call to current or next consumes a record, so two calls in a row return different records.
     * reset is unsupported because the wrapped iterator cannot be rewound.
     */
    private static class WrappedRecordEnumerator implements Enumerator {
        private Iterator<EmfRecord2> iterator;
        private boolean started = false;

        public WrappedRecordEnumerator(Iterator<EmfRecord2> iterator) {
            this.iterator = iterator;
        }

        public EmfRecord2 current() {
            if (!started) {
                throw new InvalidOperationException2("Enumeration has not started.");
            }
            try {
                return iterator.next();
            } catch (NoSuchElementException e) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        /**
         * Marks the enumeration as started even when it returns false. A later current then
         * reports "already ended" rather than "not started".
         */
        public boolean hasNext() {
            started = true;
            return iterator.hasNext();
        }

        public void reset() {
            throw new NotSupportedException2("reset");
        }

        public void remove() {
            throw new NotSupportedException2("");
        }

        public Object next() {
            return current();
        }
    }

    /**
     * Passes the canvas to the metafile source.
     *
     * @param graphics Graphics.
     */
    public void removeRecord(Canvas graphics) {
        // Draws the whole metafile onto the canvas. It neither removes nor changes any record.
        source.draw(graphics);
    }

    /**
     * Plays a single metafile record after checking its type.
     *
     * @param type Desired record type.
     * @param record Record.
     * @param graphics Graphics.
     */
    public void writeRecord(int type, EmfRecord2 record, Canvas graphics) {
        // The record's own type must equal the requested type before the source plays it.
        if (type != record.getType()) {
            throw new ArgumentException2("wrong record type");
        }
        source.playRecord(type, record, graphics);
    }

    /**
     * Executes playing record.
     * Rise an error if the file is damaged.
     */
    public void playRecord(Canvas canvas, AffineTransform matrix) {
        // Format errors found while playing with the transform are rethrown as ArgumentException2,
        // with the message only.
        try {
            source.playWithTransform(canvas, matrix);
        } catch (DataFormatException2 ex) {
            throw new ArgumentException2(ex.getMessage());
        }
    }

    @Override
    public Object deepClone() {
        // The clone gets a cloned source but no stream, no in-memory flag and no cached frame, so
        // its frame is rebuilt on first request.
        return new MetafileImage((Metafile2) source.clone());
    }

    public static ImageBase fromStream(AbstractStream stream) {
        return new MetafileImage(stream);
    }

    @Override
    protected void encodeImage(ImageOutputStream imageOutput, AbstractStream outputStream, ImageCodec codec, RowData rowData) {
        // Unsupported formats are rejected before the source is rendered.
        if (codec.getFormat().isUnsupported()) {
            throw new NotImplementedException2();
        }
        try {
            RenderedImage image = source.toRenderedImage();
            ImageWriter writer = codec.createWriter();
            // BMP, GIF, JPEG and PNG writers are given the AbstractStream. Every other format
            // writes to imageOutput. Any IOException becomes IoBaseException, keeping the original
            // as its cause.
            if (codec.getFormat().equals(PixelFormat2.bmp()) || codec.getFormat().equals(PixelFormat2.gif()) ||
                codec.getFormat().equals(PixelFormat2.jpeg()) || codec.getFormat().equals(PixelFormat2.png())) {
                writer.setOutput(outputStream);
            } else {
                writer.setOutput(imageOutput);
            }
            writer.write(image);
        } catch (IOException e) {
            throw new IoBaseException(e.getMessage(), e);
        }
    }

    @Override
    public PixelFormat2 getRawFormat() {
        // A WMF-treated source without a placeable header reports EMF, any other WMF-treated
        // source reports WMF, and every other source reports EMF. A new PixelFormat2 is built from
        // the chosen value before it is returned.
        PixelFormat2 format = PixelFormat2.wmf();
        if (source.isEmpty2()) {
            if (source instanceof WmfMetafile && !((WmfMetafile) source).hasPlaceable()) {
                format = PixelFormat2.emf();
            }
        } else {
            format = PixelFormat2.emf();
        }
        return new PixelFormat2(format.getValue());
    }

    /**
     * Saves the in-memory metafile to its stream.
     */
    public void getBitmapImage() {
        // In the WMF branch the stream is flushed after writing. In the EMF branch it is flushed
        // only when saving fails, just before the exception is rethrown.
        if (inMemory) {
            if (source.isEmpty2()) {
                WmfMetafile wmf = (WmfMetafile) source;
                try {
                    wmf.writeTo(stream);
                    stream.flush();
                } catch (IOException e) {
                    throw new IoBaseException(e.getMessage(), e);
                }
            } else {
                EmfMetafile emf = (EmfMetafile) source;
                try {
                    emf.saveTo(stream);
                } catch (IOException e) {
                    stream.flush();
                    throw new IoBaseException(e.getMessage(), e);
                }
            }
        } else {
            // Images that were loaded rather than created in memory cannot be saved this way.
            throw new ArgumentException2("Unable to save memory metafile.");
        }
    }

    /**
     * Copies the given frames into new buffered images.
     */
    @Override
    protected Image[] convertFrames(Image[] src) {
        // A null array gives null. Every element must be a BufferedImage, or
        // ArgumentNullException2 names src. copyData(null) allocates a new raster, so each copy's
        // pixels are independent of the original, while the color model is reused.
        if (src == null) {
            return null;
        }
        Image[] bufferedImages = new Image[src.length];

        for (int i = 0; i < bufferedImages.length; i++) {
            Image originalImage = src[i];
            BufferedImage originalBufferedImage = (originalImage instanceof BufferedImage) ? (BufferedImage) originalImage : null;
            if (originalBufferedImage == null) {
                throw new ArgumentNullException2("src", StringUtils.format("Unsupported image type '{0}'", new Object[]{originalImage.toString()}));
            }
            WritableRaster raster = originalBufferedImage.copyData(null);
            ColorModel model = originalBufferedImage.getColorModel();
            boolean alphaPremultiplied = originalBufferedImage.isAlphaPremultiplied();
            bufferedImages[i] = new BufferedImage(model, raster, alphaPremultiplied, null);
        }

        return bufferedImages;
    }

    @Override
    protected int getRowPadding() {
        // Returns the source's getPixelFormat() value unchanged.
        return source.getPixelFormat();
    }

    /**
     * Returns an enumerator that iterates through the records metafile file.
     *
     */
    public Enumerator<EmfRecord2> getRecordEnumerator() {
        return new MetafileRecordEnumerator(source);
    }

    /**
     * Unlike the wrapped enumerator, this one can restart, because reset asks the source for a
     * fresh iterator. The constructor calls reset so the iterator exists before the first hasNext.
     */
    private static class MetafileRecordEnumerator implements Enumerator {
        private Metafile2 source;
        private Iterator<EmfRecord2> iterator;
        private boolean started = false;

        public MetafileRecordEnumerator(Metafile2 source) {
            this.source = source;
            reset();
        }

        public EmfRecord2 current() {
            if (!started) {
                throw new InvalidOperationException2("Enumeration has not started.");
            }
            try {
                return iterator.next();
            } catch (NoSuchElementException e) {
                throw new InvalidOperationException2("Enumeration has already ended");
            }
        }

        public boolean hasNext() {
            started = true;
            return iterator.hasNext();
        }

        public void reset() {
            // Also clears started, so hasNext must be called again before current.
            iterator = source.iterateRecords();
            started = false;
        }

        public void remove() {
            throw new NotSupportedException2("");
        }

        public Object next() {
            return current();
        }
    }

    /**
     * Adds metafile record.
     *
     * @param record New record.
     */
    public void addRecord(EmfRecord2 record) {
        // Once getLockMode has cached a frame, records added here do not change that frame.
        source.addRecord(record);
    }

    /**
     * Gets internal metafile source without to make copy.
     *
     */
    public Metafile2 getSource() {
        // The live object is returned, so changes made through it affect this image.
        return source;
    }

    /**
     * Return image palette.
     * In this implementation will be thrown exception.
     *
     */
    @Override
    public ColorPalette2 drawRgb() {
        // Metafile images have no palette, so this always throws ExternalException2.
        throw new ExternalException2();
    }
}
