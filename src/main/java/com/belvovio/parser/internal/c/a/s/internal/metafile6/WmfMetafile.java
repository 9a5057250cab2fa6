/*
 * Reads a WMF stream into a record container and then plays those records through one of two
 * strategies chosen once after loading. When the file has no placeable header but the container
 * holds an enhanced header, every public query and playback call is forwarded to a
 * MetafileRenderer built from it; otherwise an inner canvas strategy plays the records itself on a
 * PlayContext. Bounds, source units per inch and device bounds are shared fields computed lazily
 * by ensureBounds, either from the placeable header, from the map mode and extent of the
 * container's border, or by playing every record onto a BoundsCollector. Step-wise playback needs
 * iterateRecords first, then playRecord per record, then finishRendering, since the first call
 * creates the context and iterator that the others use and the last one clears them.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile6;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Size2;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfHeader;
import com.belvovio.parser.internal.c.a.s.internal.wmf.WmfPlaceableHeader;
import com.belvovio.parser.internal.metafile.wmf.WmfReader;
import com.belvovio.parser.internal.c.a.s.internal.exceptions.ParseException2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.wmfrecords.Record;
import com.belvovio.parser.internal.c.a.s.internal.entries.AdjustValueEntry;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.c.a.s.internal.rendering.PlayContext;
import com.belvovio.parser.internal.c.a.s.internal.buffers.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.palette.ColorPalette2;
import com.belvovio.parser.internal.c.a.s.internal.containers.ChildIterator;
import com.belvovio.parser.internal.c.a.s.internal.containers.ContentContainer;
import com.belvovio.parser.internal.c.a.s.internal.containers.ExceptionalIterator;
import com.belvovio.parser.internal.c.a.s.internal.bounds.BoundsCollector;
import com.belvovio.parser.internal.c.a.s.internal.settings.MetafileSettings;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

public final class WmfMetafile extends Metafile2 {

    private ContentContainer container;

    /**
     * Cached drawing extent in device pixels from a playback onto a BoundsCollector; null means it
     * must be measured again.
     */
    private Rectangle playBounds = null;

    /**
     * Bounds in source units, that is in the units that sourceDpi counts per inch.
     */
    private Rectangle bounds;

    /**
     * Source units per inch, taken from the placeable header or the border's map mode, or 96 by
     * default.
     */
    private float sourceDpi;

    private float defaultDpiX;

    private float defaultDpiY;

    /**
     * Starts as the screen size; a placeable header replaces it with the header bounds, and
     * computeFrameBounds may shift its origin to centre oversized content.
     */
    private Rectangle deviceBounds;

    private PlayContext playContext;

    private ChildIterator recordIterator;

    private MetafileSource renderer;

    private static byte[] cachedBytes = null;

    private AffineTransform transform;

    /**
     * Device resolution defaults to 96 dpi on both axes, and the device area starts as the screen
     * size reported by BrushFactory.
     */
    private WmfMetafile() {
        playBounds = null;
        container = null;

        defaultDpiY = 96f;
        defaultDpiX = 96f;

        Size2 size = BrushFactory.getScreenSize();
        deviceBounds = new Rectangle(size.getWidth(), size.getHeight());
    }

    public WmfMetafile(InputStream istr) throws ParseException2 {
        this();
        readMetafile(istr);
    }

    private void readMetafile(InputStream istr) throws ParseException2 {

        WmfReader reader = new WmfReader();

        reader.open(istr);

        if (reader.getFileHeader() == null) {
            throw new ParseException2("Not WMF metafile");
        }

        // The container keeps both headers; isPlaceable and hasEnhancedHeader later query it.
        container = new ContentContainer(reader.getFileHeader(), reader.getPlaceableHeader());

        Record data = null;

        // a record of size 0 ends the metafile
        do {
            // A null record stops the loop without being stored, while a zero-size terminating
            // record is stored before the loop ends.
            data = reader.readRecord();
            if (data != null) {
                container.addRecord(data);
            }
        } while ((data != null) && (data.getSize() != 0));

        // createRenderer must come after load, because the strategy choice reads the container's
        // headers.
        container.load();

        createRenderer();
    }

    private void createRenderer() {
        if (this.isEnhancedOnly()) {
            renderer = new DelegatingMetafile(container.getShading());
        } else {
            renderer = new CanvasMetafile();
        }
    }

    private void ensureBounds() {
        if ((bounds == null) || (floatBounds == null)) {
            computeBounds();
        }
    }

    /**
     * Every call clears the cached bounds and recomputes them from scratch, so both bounds and
     * floatBounds are set when it returns.
     */
    private void computeBounds() {
        sourceDpi = defaultDpiX;
        bounds = null;
        floatBounds = null;

        if (this.isPlaceable()) {
            bounds = this.getWmfHeader().bounds;
            sourceDpi = this.getWmfHeader().unitsPerInch;
            // deviceBounds now refers to the same Rectangle object as bounds.
            deviceBounds = bounds;
        } else {
            if (container.getBorder() != null) {
                // units per inch for the mapping mode
                switch (container.getBorder().getMapMode()) {
                    // Each case sets the source units per inch for a map mode; for example mode 2
                    // gives 254, so a border 2540 units wide becomes floatBounds width 2540 / 254
                    // * 96 = 960 pixels.
                    case 2:
                        sourceDpi = 254f;
                        break;

                    case 3:
                    case 7:
                    case 8:
                        sourceDpi = 2540f;
                        break;

                    case 4:
                        sourceDpi = 100f;
                        break;

                    case 5:
                        sourceDpi = 1000f;
                        break;

                    case 6:
                        sourceDpi = 1440f;
                        break;

                    default:
                        sourceDpi = defaultDpiX;
                        break;
                }

                // Absolute values are taken because a border extent can be negative when an axis
                // is flipped.
                bounds = new Rectangle(0,
                    0,
                    Math.abs(container.getBorder().getWidth()),
                    Math.abs(container.getBorder().getHeight()));
            }
        }
        if (bounds == null) {
            computeFrameBounds();
        }
        // computeFrameBounds found no usable size, so the measured frame, already in device
        // pixels, becomes floatBounds and is converted back into source units; with sourceDpi 1440
        // a 96-pixel width gives 96 / 96 * 1440 = 1440 units.
        if (bounds == null) {
            Rectangle rect =
                new Rectangle(this.getFrameBounds().getX(),
                    this.getFrameBounds().getY(),
                    this.getFrameBounds().getWidth(),
                    this.getFrameBounds().getHeight());
            floatBounds = new Rectangle2D.Float(rect.x, rect.y, rect.width, rect.height);
            bounds = new Rectangle(Math.round(floatBounds.x / defaultDpiX * sourceDpi),
                Math.round(floatBounds.y / defaultDpiX * sourceDpi),
                Math.round(floatBounds.width / defaultDpiX * sourceDpi),
                Math.round(floatBounds.height / defaultDpiX * sourceDpi));
        } else {
            // Converts source units to 96-dpi pixels; with sourceDpi 1000, a width of 5000 gives
            // 5000 / 1000 * 96 = 480.
            floatBounds = new Rectangle2D.Float(
                bounds.x / sourceDpi * defaultDpiX,
                bounds.y / sourceDpi * defaultDpiX,
                bounds.width / sourceDpi * defaultDpiX,
                bounds.height / sourceDpi * defaultDpiX);
        }
    }

    /**
     * Measures the frame by playing the records onto a BoundsCollector, falling back to a 1 by 1
     * box when no frame is returned, and then clears the playBounds cache.
     */
    private void computeFrameBounds() {
        // Determining frame box
        Rectangle2 size = this.getFrameBounds();
        bounds =
            (size == null)
                ? new Rectangle(0, 0, 1, 1)
                : new Rectangle(size.getX(), size.getY(), size.getWidth(), size.getHeight());
        // Determining a drawing within a frame box
        playBounds = null;
        Dimension screenSize = null;
        // Only the last window extent record of type 524 or 9 decides screenSize, since later
        // records overwrite earlier ones.
        for (Iterator<ContentNode> itr = this.getRecords(); itr.hasNext();) {
            ContentNode node = itr.next();
            if (node.getType() == 524 /* SetWindowExtent */) {
                screenSize = ((ColorPalette2) node).getSize();
            } else if (node.getType() == 9) {
                screenSize = ((AdjustValueEntry) node).getSize();
            }
        }
        // Clamping happens only when there is no extent record or the extent fits on the device;
        // for a 2000-wide frame on a 1600-wide device, deviceBounds.x moves left by 200 and the
        // width becomes 1600.
        if ((screenSize == null)
            || ((screenSize.width <= deviceBounds.width)
                && (screenSize.height <= deviceBounds.height))) {
            // fit the bounds rectangle into the screen size
            if (bounds.width > deviceBounds.width) {
                // The compound assignment converts the float result back to int, dropping any
                // fraction.
                deviceBounds.x -= ((bounds.width - deviceBounds.width) / 2f);
                bounds.width = (int) deviceBounds.width;
            }
            if (bounds.height > deviceBounds.height) {
                deviceBounds.y -= ((bounds.height - deviceBounds.height) / 2f);
                bounds.height = (int) deviceBounds.height;
            }
        }
        // A zero side makes computeBounds fall back to the frame-based path.
        if ((bounds.width == 0) || (bounds.height == 0)) {
            bounds = null; // cannot determine needed size
        }
    }

    public WmfHeader getHeader() {
        return container.getLayout();
    }

    private WmfPlaceableHeader getWmfHeader() {
        return container.getSpacing();
    }

    /**
     * Placeable means the container holds a placeable header.
     */
    public boolean isPlaceable() {
        return this.getWmfHeader() != null;
    }

    public boolean hasEnhancedHeader() {
        return container.getShading() != null;
    }

    /**
     * Neither header is present; CanvasMetafile then reports 72 dpi if
     * MetafileSettings.fixedDpiForUnknown is set.
     */
    public boolean isUnknownFormat() {
        return !this.isPlaceable() && !this.hasEnhancedHeader();
    }

    /**
     * Decides in createRenderer whether to delegate to the enhanced renderer.
     */
    private boolean isEnhancedOnly() {
        return !this.isPlaceable() && this.hasEnhancedHeader();
    }

    public boolean isVector() {
        return true;
    }

    public int getMetafileType() {
        // Returns 2 for placeable files and 1 otherwise; Metafile2.renderImage sets the image
        // resolution only for types 4 and 5.
        return this.isPlaceable() ? 2 : 1;
    }

    public float getHorizontalDpi() {
        return renderer.getHorizontalDpi();
    }

    public float getVerticalDpi() {
        return renderer.getVerticalDpi();
    }

    public float getBoundsX() {
        return renderer.getBoundsX();
    }

    public float getBoundsY() {
        return renderer.getBoundsY();
    }

    public int getPixelWidth() {
        return renderer.getPixelWidth();
    }

    public int getPixelHeight() {
        return renderer.getPixelHeight();
    }

    public Rectangle2 getFrameBounds() {
        return renderer.getFrameBounds();
    }

    public Rectangle2D.Float getFloatBounds() {
        return renderer.getFloatBounds();
    }

    public Iterator<ContentNode> iterateRecords(GraphicsContext context) {
        return renderer.iterateRecords(context);
    }

    public void finishRendering(GraphicsContext gc) {
        renderer.finishRendering(gc);
    }

    public void playRecord(int ptr, ContentNode node, GraphicsContext gc) {
        renderer.playRecord(ptr, node, gc);
    }

    public void render(GraphicsContext context, AffineTransform matrix)
        throws ParseException2 {
        renderer.render(context, matrix);
    }

    public Iterator<ContentNode> getRecords() {
        return container.createIterator();
    }

    public void addRecord(ContentNode record) {
        container.addNode(record);
    }

    private interface MetafileSource {
        public float getHorizontalDpi();

        public float getVerticalDpi();

        public int getPixelWidth();

        public int getPixelHeight();

        public float getBoundsX();

        public float getBoundsY();

        public Rectangle2 getFrameBounds();

        public Rectangle2D.Float getFloatBounds();

        public Iterator<ContentNode> iterateRecords(GraphicsContext context);

        public void finishRendering(GraphicsContext gc);

        public void playRecord(int ptr, ContentNode node, GraphicsContext gc);

        public void render(GraphicsContext context, AffineTransform matrix)
            throws ParseException2;
    }

    /**
     * Plays the WMF records directly, using the shared bounds fields of the enclosing metafile.
     */
    private class CanvasMetafile implements MetafileSource {
        public float getHorizontalDpi() {
            return (MetafileSettings.fixedDpiForUnknown && isUnknownFormat()) ? 72 : getScale();
        }

        public float getVerticalDpi() {
            return (MetafileSettings.fixedDpiForUnknown && isUnknownFormat()) ? 72 : getScale();
        }

        public int getPixelWidth() {
            return (int) WmfMetafile.this.getBounds().getWidth();
        }

        public int getPixelHeight() {
            return (int) WmfMetafile.this.getBounds().getHeight();
        }

        public float getBoundsX() {
            // The minimum X is truncated to an int before it is returned as a float.
            return (int) WmfMetafile.this.getBounds().getMinX();
        }

        public float getBoundsY() {
            return (int) WmfMetafile.this.getBounds().getMinY();
        }

        public Rectangle2 getFrameBounds() {
            Rectangle2 frame = null;
            try {
                // The first call plays all records onto a BoundsCollector and caches the rounded
                // result; an empty drawing gives a 1 by 1 box at the origin.
                if (playBounds == null) {
                    BoundsCollector collector = new BoundsCollector();
                    this.render(GraphicsContext.wrapGraphicsAlt(collector), null);
                    Rectangle2D rect2d = collector.getBounds();
                    if (rect2d == null) {
                        rect2d = new Rectangle2D.Float(0f, 0f, 1f, 1f);
                    }
                    // Adding 0.5 and casting rounds positive values to the nearest integer;
                    // casting moves negative values toward zero.
                    playBounds = new Rectangle((int) (rect2d.getX() + 0.5),
                        (int)
                        (rect2d.getY() + 0.5),
                        (int)
                        (rect2d.getWidth() + 0.5),
                        (int)
                        (rect2d.getHeight() + 0.5));
                }
                frame = new Rectangle2(playBounds.x, playBounds.y, playBounds.width, playBounds.height);
            } // try
            catch (ParseException2 e) {
            }
            // Stays null when playback throws ParseException2.
            return frame;

        }

        public Rectangle2D.Float getFloatBounds() {
            return getComputedFloatBounds();
        }

        public Iterator<ContentNode> iterateRecords(GraphicsContext context) {
            // The context has no matrix, and both it and the iterator are kept in fields for later
            // playRecord calls.
            playContext = createPlayContext(context, null);
            recordIterator = (ChildIterator) container.createIterator();
            return recordIterator;
        }

        public void finishRendering(GraphicsContext gc) {
            playContext.reset();
            playContext = null;
            recordIterator = null;
            if (transform != null) {
                gc.setNativeTransform(Matrix2.fromAffineTransform(transform));
            }
        }

        public void playRecord(int ptr, ContentNode node, GraphicsContext gc) {
            // Uses the stored context and iterator, so iterateRecords must be called first; the
            // position passed is always 0.
            playRecordSafely(node, playContext, recordIterator, 0);
        }

        /**
         * A record that throws a non-parse exception is passed to the iterator's onError and
         * playback continues; a ParseException2 raised in the loop is wrapped with the number of
         * records started so far.
         */
        public void render(GraphicsContext context, AffineTransform matrix) throws ParseException2 {
            int counter = 0;
            PlayContext playContext = createPlayContext(context, Matrix2.fromAffineTransform(matrix));

            ExceptionalIterator iterator = container.createIterator();
            playContext.setHeader(container.getHeaderFlags());

            try {
                while (iterator.hasNext()) {
                    ContentNode node = iterator.next();
                    playRecordSafely(node, playContext, iterator, counter++);
                }
            } catch (ParseException2 e) {
                throw new ParseException2(
                    "Error playing metafile",
                    new ParseException2("Error rendering record number " + counter, e));
            } finally {
                // The context is reset whether playback finishes or fails.
                playContext.reset();
            }
        }

        private PlayContext createPlayContext(GraphicsContext gc, Matrix2 matrix) {
            PlayContext playContext = new PlayContext(gc, matrix);
            // Bounds measurement itself renders onto a BoundsCollector, and this check stops that
            // render from calling ensureBounds again, which would recurse into computeBounds.
            if (!(gc.getGraphics() instanceof BoundsCollector)) {
                ensureBounds();
            }
            // Window and viewport receive clones, so changes to the play state leave the shared
            // deviceBounds untouched.
            playContext.getState().mapMode = 8;
            playContext.getState().window = (Rectangle) deviceBounds.clone();
            playContext.getState().viewport = (Rectangle) deviceBounds.clone();
            playContext.setMirrored(true);
            playContext.setCanvasSize(deviceBounds.getSize());
            // Frame size is the device size times 25 over 96 dpi; a 1920-pixel width gives a frame
            // width of 500, so the page width below is 1920 / 500 = 3.84.
            playContext.setFrameSize(new Dimension(
                (int) Math.round((deviceBounds.getWidth() * 25) / defaultDpiX),
                (int) Math.round((deviceBounds.getHeight() * 25) / defaultDpiY)));
            playContext.setPageWidth(playContext.getCanvasSize().getWidth() / playContext.getFrameSize().getWidth());
            playContext.setPageHeight(playContext.getCanvasSize().getHeight() / playContext.getFrameSize().getHeight());
            // The ratio of source units per inch to 96 is passed here; for sourceDpi 1440 that is
            // 15.
            playContext.setOpacity((float) (sourceDpi / defaultDpiX));
            return playContext;
        }

    }

    /**
     * Every call is forwarded unchanged to the enhanced-header renderer taken from the container.
     */
    private class DelegatingMetafile implements MetafileSource {
        private MetafileRenderer delegate;

        public DelegatingMetafile(MetafileRenderer value) {
            delegate = value;
        }

        public float getHorizontalDpi() {
            return delegate.getHorizontalDpi();
        }

        public float getVerticalDpi() {
            return delegate.getVerticalDpi();
        }

        public int getPixelWidth() {
            return delegate.getPixelWidth();
        }

        public int getPixelHeight() {
            return delegate.getPixelHeight();
        }

        public float getBoundsX() {
            return delegate.getBoundsX();
        }

        public float getBoundsY() {
            return delegate.getBoundsY();
        }

        public Rectangle2 getFrameBounds() {
            return delegate.getFrameBounds();
        }

        public Rectangle2D.Float getFloatBounds() {
            return delegate.getFloatBounds();
        }

        public Iterator<ContentNode> iterateRecords(GraphicsContext context) {
            return delegate.iterateRecords(context);
        }

        public void finishRendering(GraphicsContext gc) {
            delegate.finishRendering(gc);
        }

        public void playRecord(int ptr, ContentNode node, GraphicsContext gc) {
            delegate.playRecord(ptr, node, gc);
        }

        public void render(GraphicsContext context, AffineTransform matrix) throws ParseException2 {
            delegate.render(context, matrix);
        }
    }

    /**
     * Computes the bounds on first use; every bounds getter of CanvasMetafile goes through here or
     * getComputedFloatBounds.
     */
    private Rectangle getBounds() {
        ensureBounds();
        return bounds;
    }

    private Rectangle2D.Float getComputedFloatBounds() {
        ensureBounds();
        return floatBounds;
    }

    /**
     * Gets the default resolution in dots per inch.
     * 
     * @return The default horizontal resolution.
     */
    public float getDefaultDpiX() {
        return defaultDpiX;
    }

    /**
     * Returns the source units per inch, computing bounds first because sourceDpi is only set
     * there.
     */
    public float getScale() {
        ensureBounds();
        return (sourceDpi);
    }
}
