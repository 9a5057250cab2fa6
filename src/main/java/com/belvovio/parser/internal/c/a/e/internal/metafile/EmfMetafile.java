/*
 * Reads an EMF stream into a chain of records rooted at its header, and plays those records onto a
 * Graphics2. The constructor parses the header, collects the records and derives pixel bounds from
 * the header frame. Playback runs either all at once through play, with a new renderer for the
 * given transform, or step by step. In step-by-step playback, iterator stores a renderer and an
 * iterator in fields, playRecord dispatches each record through them, and release syncs the
 * renderer, so iterator must be called first. The resolution and metafile type depend on whether
 * the chain holds a payload element.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.lib.core.engine.internal.bmp.DecodedObject;
import com.belvovio.parser.internal.c.a.e.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.lib.port.imaging.internal.control.EmfHeaderRecord;
import com.belvovio.parser.internal.lib.port.imaging.internal.control.PaletteRecord;
import com.belvovio.parser.internal.emf2.EmfReader;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfRecorder;
import com.belvovio.parser.internal.c.a.e.internal.graphics.GraphicsRenderer;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.c.a.e.internal.model.ColorRecord;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.ChainedRecords;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.ElementIterator;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.ErrorAwareIterator;
import com.belvovio.parser.internal.lib.core.engine.internal.records.Record;
import com.belvovio.parser.internal.lib.core.engine.system.exceptions.NotImplementedException;

import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

/**
 * The emf metafile.
 */
public final class EmfMetafile extends Metafile2 {

    private ChainedRecords recordPlayer;
    /**
     * This is set by iterator and used by playRecord and release; it is null until iterator has
     * run.
     */
    private EmfRecorder renderContext;
    private ElementIterator recordIterator;

    private EmfMetafile() {
    }

    /**
     * Reads an EMF metafile from the given stream.
     * @param in the stream holding the metafile
     * @throws GraphicsException if the EMF header cannot be read
     */
    public EmfMetafile(InputStream in) throws GraphicsException {
        this();
        parse(in);
    }

    private static byte[] cachedBytes = null;

    private void parse(InputStream in) throws GraphicsException {
        EmfReader rdr = new EmfReader();
        rdr.setStream(in);
        EmfHeaderRecord header;
        try {
            // A missing first record, or one that is not a header, fails either the cast or the
            // fileSize read, and is reported as a missing header.
            header = (EmfHeaderRecord) (rdr.readRecord());
            // limit record reading to the file size declared in the header,
            // or to 16 MB when the header gives none
            if (header.fileSize > 0) {
                rdr.setMaxRecordSize(header.fileSize);
            } else {
                rdr.setMaxRecordSize(0x1000000);
            }

        } catch (Exception e) {
            throw new GraphicsException("EMF header not found.");
        }

        recordPlayer = new ChainedRecords(header);
        while (true) {
            Record record = rdr.readRecord();
            if (record == null) {
                break;
            }
            recordPlayer.add(record);
            // Reading stops at the first palette record, which is still added, or when the reader
            // returns null.
            if (record instanceof PaletteRecord) {
                break;
            }
        }
        recordPlayer.finishAll();
        // This ratio is device pixels per millimetre, and frame values are divided by 100 before
        // scaling. With 1920 px over 320 mm the ratio is 6, so a frame 10000 wide gives 600 px and
        // a width of ceil(600.5) = 601.
        double hrat = header.deviceSize.getWidth() / header.millimeters.getWidth();
        double vrat = header.deviceSize.getHeight() / header.millimeters.getHeight();
        // Width and height use abs, so a frame with a negative extent still yields a positive
        // size, while x and y keep their sign.
        this.bounds = new Rectangle2D.Float((float) (header.frame.getX() / 100.0 * hrat),
                (float) (header.frame.getY() / 100.0 * vrat),
                (float) java.lang.Math.ceil(java.lang.Math.abs(header.frame.getWidth()) / 100.0 * hrat + 0.5),
                (float) java.lang.Math.ceil(java.lang.Math.abs(header.frame.getHeight()) / 100.0 * vrat + 0.5));
    }

    /**
     * Gets the header.
     * @return the header
     */
    public EmfHeaderRecord getHeader() {
        return this.recordPlayer.getSource();
    }

    /**
     * Gets the horizontal resolution used for rendering, falling back to {@link #getDpiX()}.
     * @return the horizontal resolution
     */
    public float getSourceWidth() {
        // When the chain carries a payload element, its red component is used as the horizontal
        // resolution; renderImage passes this value to the bitmap for types 4 and 5.
        ColorRecord payloadElement = this.recordPlayer.getPayloadElement();
        if (payloadElement != null) {
            return (float) payloadElement.getRed();
        } else {
            return this.getDpiX();
        }
    }

    /**
     * Gets the vertical resolution used for rendering, falling back to {@link #getDpiY()}.
     * @return the vertical resolution
     */
    public float getSourceHeight() {
        ColorRecord payloadElement = this.recordPlayer.getPayloadElement();
        if (payloadElement != null) {
            return (float) payloadElement.getGreen();
        } else {
            return this.getDpiY();
        }
    }

    @Override
    public boolean isRasterOnly() {
        return false;
    }

    @Override
    public int getMetafileType() {
        ColorRecord payloadElement = this.recordPlayer.getPayloadElement();
        if (payloadElement != null) {
            // The result is 3 without a payload element; with one, it is 5 when the element has
            // alpha and 4 otherwise. computeScale scales for 3, and renderImage sets the bitmap
            // resolution for 4 and 5.
            return payloadElement.hasAlpha() ? 5 : 4;
        } else {
            return 3;
        }
    }

    @Override
    public float getDpiX() {
        // Pixels per millimetre are multiplied by 25.4 millimetres per inch, so 6 px/mm gives
        // about 152.4 dpi.
        return (float) (getHeader().deviceSize.getWidth() / getHeader().millimeters.getWidth() * 25.399999618530273);
    }

    @Override
    public float getDpiY() {
        return (float) (getHeader().deviceSize.getHeight() / getHeader().millimeters.getHeight() * 25.399999618530273);
    }

    public Rectangle2 getFrameRectangle() {
        return new Rectangle2(this.getHeader().bounds.x, this.getHeader().bounds.y
                , this.getHeader().bounds.width, this.getHeader().bounds.height);
    }

    private AffineTransform computeScale() {
        boolean needToScale = (getMetafileType() == 3)
                || ((this.getDpiY() < ColorConverter.getMinDpiY())
                && (this.getDpiX() < ColorConverter.getMinDpiX()));
        if (needToScale) {
            EmfHeaderRecord header = this.getHeader();
            double hrat = header.deviceSize.getWidth() / header.millimeters.getWidth();
            double vrat = header.deviceSize.getHeight() / header.millimeters.getHeight();
            // This maps the frame's size in device pixels onto the rounded-up bounds; with the 600
            // px frame above and a width of 601, the x scale is 601/600.
            float sourceWidth = (float) (header.frame.getWidth() / 100.0 * hrat);
            float sourceHeight = (float) (header.frame.getHeight() / 100.0 * vrat);
            return AffineTransform.getScaleInstance(this.getWidth() / sourceWidth,
                    (float) this.getHeight() / sourceHeight);
        } else {
            return new AffineTransform();
        }
    }

    private EmfRecorder createRenderContext(Graphics2 gg, AffineTransform t) {
        AffineTransform sc = computeScale();
        if (t == null) {
            t = sc;
        } else {
            // preConcatenate makes the scale apply after t, and it modifies the caller's
            // transform.
            t.preConcatenate(sc);
        }
        return new EmfRecorder(gg, Matrix2.fromTransform(t));
    }

    @Override
    public Iterator<MetafileRecord> iterator(Graphics2 gg) {
        // This replaces any earlier step-by-step state; the cast relies on createIterator
        // returning an ElementIterator.
        renderContext = createRenderContext(gg, null);
        recordIterator = (ElementIterator) recordPlayer.createIterator();
        return recordIterator;
    }

    @Override
    public void release(Graphics2 gg) {
        renderContext.sync();
    }

    @Override
    public void playRecord(int recordNumber, MetafileRecord metaRecord, Graphics2 gg) {
        // It uses the fields set by iterator, always passes 0 as the record number and does not
        // use gg.
        dispatchRecord(metaRecord, renderContext, recordIterator, 0);
    }

    @Override
    public void play(Graphics2 gg, AffineTransform t) throws GraphicsException {
        // Unlike iterator, this uses the given transform without computeScale, and the local
        // renderer shadows the field.
        GraphicsRenderer renderContext = new EmfRecorder(gg, Matrix2.fromTransform(t));
        ErrorAwareIterator iterator = recordPlayer.createIterator();
        int recordNumber = 0;
        try {
            int recordNumberCopy = 0;
            while (iterator.hasNext()) {
                // dispatchRecord turns a record's GraphicsException into an
                // InvalidOperationException and hands other exceptions to the iterator's onError,
                // so a failing record may be skipped.
                dispatchRecord(iterator.next(), renderContext, iterator, recordNumberCopy++);
            }
        } catch (GraphicsException e) {
            throw new GraphicsException("Error playing metafile", new GraphicsException("Error rendering record number " + recordNumber, e));
        } finally {
            // The renderer is synced even when playback throws.
            renderContext.sync();
        }
        // Text runs collected by the renderer are copied into decodedObjects, replacing any
        // earlier array.
        if (renderContext.textRuns != null) {
            int count = renderContext.textRuns.size();
            decodedObjects = new DecodedObject[count];
            for (int i = 0; i < count; i++) {
                decodedObjects[i] = renderContext.textRuns.get(i);
            }
        }
    }

    public Iterator<MetafileRecord> getRecords() {
        // Each call creates a new iterator and leaves the fields used by step-by-step playback
        // unchanged.
        return recordPlayer.createIterator();
    }

    @Override
    public void addRecord(MetafileRecord metaRecord) {
        // Records cannot be added to a parsed EMF, so this always throws.
        throw new NotImplementedException();

    }
}
