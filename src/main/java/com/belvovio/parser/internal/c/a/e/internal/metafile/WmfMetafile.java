/*
 * Loads a WMF stream into a record chain and exposes its size, resolution and playback through one
 * of two views chosen once loading ends. When the chain has a current metafile but no placeable
 * header, MetafileAdapter forwards every call to that EMF metafile; otherwise PlaybackView plays
 * the WMF records itself through an EmfPlusRecorder. Bounds are worked out lazily by ensureBounds,
 * from the placeable header, then the map-mode extents, then a measuring playback into a
 * BoundsCollector. The record-by-record API shares the playback and recordIterator fields, so
 * openRecords must run before playRecord, and release comes last.
 */
package com.belvovio.parser.internal.c.a.e.internal.metafile;

import com.belvovio.parser.internal.bitmap.Graphics2;
import com.belvovio.parser.internal.vendor.render.vector.internal.commands.GraphicsContext;
import com.belvovio.parser.internal.vendor.render.vector.internal.config.RenderSettings;
import com.belvovio.parser.internal.vendor.render.vector.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.e.internal.errors.GraphicsException;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2;
import com.belvovio.parser.internal.c.a.e.internal.graphics.EmfPlusRecorder;
import com.belvovio.parser.internal.lib.mail.mapi.internal.wmfheaders.PlaceableHeader;
import com.belvovio.parser.internal.c.a.e.internal.imaging.ColorConverter;
import com.belvovio.parser.internal.vendor.render.vector.internal.measure.BoundsCollector;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.ChainBuilder;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.ChainIterator;
import com.belvovio.parser.internal.c.a.e.internal.recordchain.ErrorAwareIterator;
import com.belvovio.parser.internal.c.a.e.internal.wmf.WmfReader;
import com.belvovio.parser.internal.vendor.render.vector.internal.wmfcommands.CLSCompliant;
import com.belvovio.parser.internal.vendor.render.vector.internal.wmfrecords.WmfRecord2;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.io.InputStream;
import java.util.Iterator;

public final class WmfMetafile extends Metafile2 {
    /**
     * Logical units per inch of the picture, set only by computeBounds; read it through
     * getUnitScale so it is computed first.
     */
    private float unitScale;
    /**
     * Picture bounds in logical units; the float bounds hold the same box in 96-dpi pixels.
     */
    private Rectangle bounds3;
    private ChainBuilder records;
    private float dpiX;
    private float dpiY;
    /**
     * Screen-sized device rectangle that each playback copies as its window and viewport;
     * computeBoundsFromRecords may shift its origin.
     */
    private Rectangle deviceBounds;
    private EmfPlusRecorder playback;
    /**
     * Playback and iterator opened by openRecords and used by the later per-record calls.
     */
    private ChainIterator recordIterator;
    private AffineTransform transform;
    /**
     * Measured frame in pixels, cached by PlaybackView.getFrameRect so the measuring playback runs
     * once until reset.
     */
    private Rectangle cachedBounds = null;
    private MetafileView view;

    private static byte[] buffer = null;

    private WmfMetafile() {
        initDefaults();
    }

    public WmfMetafile(InputStream stream) throws GraphicsException {
        this();
        loadStream(stream);
    }

    /**
     * Throws when the reader finds no bounds, so non-WMF input is rejected before any record is
     * read.
     */
    private void loadStream(InputStream stream) throws GraphicsException {
        WmfReader reader = new WmfReader();
        reader.open(stream);
        if (reader.getBounds() == null) {
            throw new GraphicsException("Not WMF metafile");
        }
        WmfRecord2 record;
        records = new ChainBuilder(reader.getBounds(), reader.getPlaceable());
        record = null;
        // Reads until the reader returns null or a record of type 0 arrives; that type-0 record is
        // still appended.
        do {
            record = reader.readRecord();
            if (record != null) {
                records.append(record);
            }
        } while (record != null && record.getRecordType() != 0);
        // Runs before selectView, which reads records.getCurrent() to pick the view.
        records.selectCurrent();
        selectView();
    }

    private void selectView() {
        if (isStandardFile()) {
            view = new MetafileAdapter(records.getCurrent());
        }
        else {
            view = new PlaybackView();
        }
    }

    /**
     * Recomputes when either box is missing, so callers can use both right after this returns.
     */
    private void ensureBounds() {
        if (bounds3 == null || bounds == null) {
            computeBounds();
        }
    }

    /**
     * Resets both boxes and picks the scale, first from the placeable header, then from the map
     * mode and extents, then from a measuring playback. Example with map mode 6: unitScale 1440,
     * extent width 2880 gives bounds3 width 2880 and float width 2880 / 1440 * 96 = 192 pixels.
     */
    private void computeBounds() {
        unitScale = dpiX;
        bounds3 = null;
        bounds = null;
        if (hasPlaceableHeader()) {
            bounds3 = getPlaceableHeader().bounds;
            unitScale = getPlaceableHeader().unitsPerInch;
            deviceBounds = bounds3;
        }
        else if (records.getExtra() != null) {
            // logical units per inch for the map mode
            switch (records.getExtra().getMapMode()) {
                case 2:
                    unitScale = 254;
                    break;
                case 3:
                case 7:
                case 8:
                    unitScale = 2540;
                    break;
                case 4:
                    unitScale = 100;
                    break;
                case 5:
                    unitScale = 1000;
                    break;
                case 6:
                    unitScale = 1440;
                    break;
                default:
                    unitScale = dpiX;
                    break;
            }
            bounds3 = new Rectangle(0, 0, Math.abs(records.getExtra().getWidth()), Math.abs(records.getExtra().getHeight()));
        }
        // Neither the placeable header nor the extents gave bounds, so the drawing is measured
        // instead.
        if (bounds3 == null) {
            computeBoundsFromRecords();
        }
        // Measuring also failed or gave a zero size; the frame is taken in pixels and scaled to
        // units, so a 192-pixel width with unitScale 96 stays 192.
        if (bounds3 == null) {
            Rectangle unitBounds = new Rectangle(getFrameRect().getX(), getFrameRect().getY(), getFrameRect().getWidth(), getFrameRect().getHeight());
            bounds = new Rectangle2D.Float(unitBounds.x, unitBounds.y, unitBounds.width, unitBounds.height);
            bounds3 = new Rectangle(Math.round(bounds.x / dpiX * unitScale), Math.round(bounds.y / dpiX * unitScale), Math.round(bounds.width / dpiX * unitScale), Math.round(bounds.height / dpiX * unitScale));
        }
        else {
            bounds = new Rectangle2D.Float(bounds3.x / unitScale * dpiX, bounds3.y / unitScale * dpiX, bounds3.width / unitScale * dpiX, bounds3.height / unitScale * dpiX);
        }
    }

    /**
     * Starts from the measured frame, or 1 by 1 when there is none. Clearing cachedBounds makes
     * the next getFrameRect measure again.
     */
    private void computeBoundsFromRecords() {
        RectangleF2 structureBounds = getFrameRect();
        Dimension size = null;
        this.bounds3 = ((structureBounds == null) ? new Rectangle(0, 0, 1, 1) : new Rectangle(structureBounds.getX(), structureBounds.getY(), structureBounds.getWidth(), structureBounds.getHeight()));
        this.cachedBounds = null;
        // The last record of type 524 or 9 decides the size; both carry a size that is compared
        // with the device.
        for (Iterator iter = getRecords(); iter.hasNext(); ) {
            MetafileRecord obj = (MetafileRecord)iter.next();
            if (obj.getRecordType() == 524) {
                size = ((CLSCompliant)obj).getSize();
            }
            else {
                if (obj.getRecordType() == 9) {
                    size = ((GraphicsContext)obj).getSize();
                }
            }
        }
        // Clamps only when no size was found or it fits the device. Example: width 2000 on a 1920
        // device moves deviceBounds.x left by 40 and sets width to 1920.
        if (size == null || (size.width <= this.deviceBounds.width && size.height <= this.deviceBounds.height)) {
            if (this.bounds3.width > this.deviceBounds.width) {
                this.deviceBounds.x = (int)(this.deviceBounds.x - (this.bounds3.width - this.deviceBounds.width) / 2.0f);
                this.bounds3.width = this.deviceBounds.width;
            }
            if (this.bounds3.height > this.deviceBounds.height) {
                this.deviceBounds.y = (int)(this.deviceBounds.y - (this.bounds3.height - this.deviceBounds.height) / 2.0f);
                this.bounds3.height = this.deviceBounds.height;
            }
        }
        // A zero width or height is discarded so computeBounds falls back to scaling the frame
        // rectangle.
        if (this.bounds3.width == 0 || this.bounds3.height == 0) {
            this.bounds3 = null;
        }
    }

    /**
     * Both resolutions start at 96, and the device rectangle is the screen size placed at the
     * origin.
     */
    private void initDefaults() {
        dpiY = dpiX = 96;
        Dimension deviceSize = ColorConverter.getScreenSize();
        deviceBounds = new Rectangle(deviceSize);
    }

    private PlaceableHeader getPlaceableHeader() {
        return records.getTarget();
    }

    public boolean hasPlaceableHeader() {
        return getPlaceableHeader() != null;
    }

    public boolean hasRecords() {
        return records.getCurrent() != null;
    }

    /**
     * Empty means neither a placeable header nor a current metafile.
     */
    public boolean isEmpty() {
        return !hasPlaceableHeader() && !hasRecords();
    }

    /**
     * Decides the view: only a chain with a current metafile and no placeable header is delegated
     * to MetafileAdapter.
     */
    private boolean isStandardFile() {
        return !hasPlaceableHeader() && hasRecords();
    }

    @Override
    public boolean isRasterOnly() {
        return true;
    }

    @Override
    public int getMetafileType() {
        // 2 for a file with a placeable header, 1 otherwise.
        return (hasPlaceableHeader() ? 2 : 1);
    }

    @Override
    public float getDpiX() {
        return view.getDpiX();
    }

    @Override
    public float getDpiY() {
        return view.getDpiY();
    }

    @Override
    public float getX() {
        return view.getMinX2();
    }

    @Override
    public float getY() {
        return view.getMinY2();
    }

    @Override
    public int getWidth8() {
        return view.getWidth9();
    }

    @Override
    public int getHeight5() {
        return view.getHeight6();
    }

    public RectangleF2 getFrameRect() {
        return view.getFrameRect();
    }

    @Override
    public Rectangle2D.Float getBounds() {
        return view.getFloatBounds();
    }

    @Override
    public Iterator<MetafileRecord> iterator(Graphics2 metafileGraphics) {
        return view.openRecords(metafileGraphics);
    }

    @Override
    public void release(Graphics2 origin) {
        view.finishPlayback(origin);
    }

    @Override
    public void playRecord(int recordIndex, MetafileRecord record, Graphics2 graphics) {
        view.playRecord(recordIndex, record, graphics);
    }

    @Override
    public void play(Graphics2 origin, AffineTransform transform) throws GraphicsException {
        view.play(origin, transform);
    }

    public Iterator<MetafileRecord> getRecords() {
        return records.createIterator();
    }

    @Override
    public void addRecord(MetafileRecord record) {
        records.add(record);
    }

    private Rectangle getBounds5() {
        ensureBounds();
        return bounds3;
    }

    private Rectangle2D.Float getFloatBounds() {
        ensureBounds();
        return bounds;
    }

    private interface MetafileView {
        float getDpiX();

        float getDpiY();

        int getWidth9();

        int getHeight6();

        float getMinX2();

        float getMinY2();

        RectangleF2 getFrameRect();

        Rectangle2D.Float getFloatBounds();

        Iterator<MetafileRecord> openRecords(Graphics2 metafileGraphics);

        void finishPlayback(Graphics2 origin);

        void playRecord(int recordIndex, MetafileRecord record, Graphics2 origin);

        void play(Graphics2 origin, AffineTransform transform) throws GraphicsException;
    }

    /**
     * Plays the WMF records itself and derives sizes from the computed bounds.
     */
    private class PlaybackView implements MetafileView {
        @Override
        public float getDpiX() {
            // With the setting on, an empty file reports 72; otherwise the unit scale, so
            // resolution follows the map mode, such as 1440 for map mode 6.
            if (RenderSettings.useDefaultDpiForEmpty && WmfMetafile.this.isEmpty()) {
                return 72;
            }
            return WmfMetafile.this.getUnitScale();
        }

        @Override
        public float getDpiY() {
            if (RenderSettings.useDefaultDpiForEmpty && WmfMetafile.this.isEmpty()) {
                return 72;
            }
            return WmfMetafile.this.getUnitScale();
        }

        @Override
        public int getWidth9() {
            return (int)WmfMetafile.this.getBounds5().getWidth();
        }

        @Override
        public int getHeight6() {
            return (int)WmfMetafile.this.getBounds5().getHeight();
        }

        @Override
        public float getMinX2() {
            // The int cast truncates the minimum before it is returned as a float.
            return (int)WmfMetafile.this.getBounds5().getMinX();
        }

        @Override
        public float getMinY2() {
            return (int)WmfMetafile.this.getBounds5().getMinY();
        }

        /**
         * Measures the drawing by playing it into a BoundsCollector with no transform, then rounds
         * by adding 0.5 and truncating, so 3.6 becomes 4 and -3.6 becomes -3. A playback error
         * returns null instead of throwing.
         */
        @Override
        public RectangleF2 getFrameRect() {
            try {
                if (WmfMetafile.this.cachedBounds == null) {
                    BoundsCollector bounder = new BoundsCollector();
                    play(Graphics2.create(bounder), ((AffineTransform)null));
                    Rectangle2D bounds = bounder.getBounds();
                    // Nothing was drawn, so a 1 by 1 box at the origin stands in.
                    if (bounds == null) {
                        bounds = new Rectangle2D.Float(0, 0, 1, 1);
                    }
                    WmfMetafile.this.cachedBounds = new Rectangle((int)(bounds.getX() + 0.5), (int)(bounds.getY() + 0.5), (int)(bounds.getWidth() + 0.5), (int)(bounds.getHeight() + 0.5));
                }
                return new RectangleF2(WmfMetafile.this.cachedBounds.x, WmfMetafile.this.cachedBounds.y, WmfMetafile.this.cachedBounds.width, WmfMetafile.this.cachedBounds.height);
            }
            catch (GraphicsException exception) {
                return null;
            }
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
            return WmfMetafile.this.getFloatBounds();
        }

        /**
         * Stores the new playback and iterator in the outer fields, where playRecord and
         * finishPlayback find them.
         */
        @Override
        public Iterator<MetafileRecord> openRecords(Graphics2 metafileGraphics) {
            WmfMetafile.this.playback = createPlayback(metafileGraphics, null);
            WmfMetafile.this.recordIterator = (ChainIterator)WmfMetafile.this.records.createIterator();
            return WmfMetafile.this.recordIterator;
        }

        @Override
        public void finishPlayback(Graphics2 origin) {
            // Finishes the playback opened by openRecords, if any, and puts back the stored
            // transform on the origin.
            if (WmfMetafile.this.playback != null) {
                WmfMetafile.this.playback.finish();
            }
            if (WmfMetafile.this.transform != null) {
                origin.setTransform(com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2.fromAffineTransform(WmfMetafile.this.transform));
            }
        }

        /**
         * Ignores the given index and graphics; it uses the playback and iterator from openRecords
         * and always passes index 0.
         */
        @Override
        public void playRecord(int recordIndex, MetafileRecord record, Graphics2 graphics) {
            WmfMetafile.this.dispatchRecord(record, WmfMetafile.this.playback, WmfMetafile.this.recordIterator, 0);
        }

        /**
         * Replays every record in order after applying the chain header; finally ends the playback
         * even when a record fails.
         */
        @Override
        public void play(Graphics2 origin, AffineTransform transform) throws GraphicsException {
            EmfPlusRecorder playback = createPlayback(origin, com.belvovio.parser.internal.c.a.e.internal.gradient2.Matrix2.fromAffineTransform(transform));
            ErrorAwareIterator recordIterator = WmfMetafile.this.records.createIterator();
            playback.applyHeader(WmfMetafile.this.records.getHeader());
            int recordIndex = 0;
            try {
                while (recordIterator.hasNext()) {
                    MetafileRecord record = recordIterator.next();
                    // The counter is advanced as it is passed, so a failure in the first record is
                    // reported as number 1.
                    WmfMetafile.this.dispatchRecord(record, playback, recordIterator, recordIndex++);
                }
            }
            catch (GraphicsException exception) {
                throw new GraphicsException("Error playing metafile", new GraphicsException("Error rendering record number " + recordIndex, exception));
            }
            finally {
                playback.finish();
            }
        }

        /**
         * Builds a recorder in device mode whose window and viewport are copies of deviceBounds,
         * so changes made during playback leave the field untouched.
         */
        private EmfPlusRecorder createPlayback(Graphics2 origin, Matrix2 worldTransform) {
            EmfPlusRecorder playback = new EmfPlusRecorder(origin, worldTransform);
            // Skipped when measuring: computeBounds reaches here through getFrameRect while
            // bounds3 is null, and calling ensureBounds again would loop.
            if (!(origin.getDevice() instanceof BoundsCollector)) {
                WmfMetafile.this.ensureBounds();
            }
            playback.getState().mapMode = 8;
            playback.getState().windowBounds = (Rectangle)WmfMetafile.this.deviceBounds.clone();
            playback.getState().viewportBounds = (Rectangle)WmfMetafile.this.deviceBounds.clone();
            playback.setDeviceMode(true);
            playback.setDeviceSize(WmfMetafile.this.deviceBounds.getSize());
            // Size in millimetres is pixels times 25 over dpi; a 1920-pixel width at 96 dpi gives
            // 500 mm and 3.84 pixels per mm below.
            playback.setDeviceSizeMm(new Dimension((int)Math.round(WmfMetafile.this.deviceBounds.getWidth() * 25.0 / WmfMetafile.this.dpiX), (int)Math.round(WmfMetafile.this.deviceBounds.getHeight() * 25.0 / WmfMetafile.this.dpiY)));
            playback.setPixelsPerMmX(playback.getDeviceSize().getWidth() / playback.getDeviceSizeMm().getWidth());
            playback.setPixelsPerMmY(playback.getDeviceSize().getHeight() / playback.getDeviceSizeMm().getHeight());
            // Logical units per pixel, for example 1440 / 96 = 15 for map mode 6.
            playback.setUnitScale(WmfMetafile.this.unitScale / WmfMetafile.this.dpiX);
            return playback;
        }
    }

    /**
     * Forwards every call unchanged to the EMF metafile held by the record chain.
     */
    private class MetafileAdapter implements MetafileView {
        private EmfMetafile metafile;

        public MetafileAdapter(EmfMetafile metafile) {
            this.metafile = metafile;
        }

        @Override
        public float getDpiX() {
            return metafile.getDpiX();
        }

        @Override
        public float getDpiY() {
            return metafile.getDpiY();
        }

        @Override
        public int getWidth9() {
            return metafile.getWidth8();
        }

        @Override
        public int getHeight6() {
            return metafile.getHeight5();
        }

        @Override
        public float getMinX2() {
            return metafile.getX();
        }

        @Override
        public float getMinY2() {
            return metafile.getY();
        }

        @Override
        public RectangleF2 getFrameRect() {
            return metafile.getFrameRectangle();
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
            return metafile.getBounds();
        }

        @Override
        public Iterator<MetafileRecord> openRecords(Graphics2 metafileGraphics) {
            return metafile.iterator(metafileGraphics);
        }

        @Override
        public void finishPlayback(Graphics2 origin) {
            metafile.release(origin);
        }

        @Override
        public void playRecord(int recordIndex, MetafileRecord record, Graphics2 graphics) {
            metafile.playRecord(recordIndex, record, graphics);
        }

        @Override
        public void play(Graphics2 origin, AffineTransform transform) throws GraphicsException {
            metafile.play(origin, transform);
        }
    }

    /**
     * The base resolution of 96 set by initDefaults, unlike getDpiX, which reports the view's
     * value.
     */
    public float getDefaultDpiX() {
        return dpiX;
    }

    public float getUnitScale() {
        // unitScale stays 0 until computeBounds runs, so bounds are ensured before reading it.
        ensureBounds();
        return unitScale;
    }
}
