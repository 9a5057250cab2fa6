package com.belvovio.parser.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.imaging.bitmap.BitmapImage;
import com.belvovio.parser.internal.imaging.bitmap.CacheEntry;
import com.belvovio.parser.internal.imaging.bitmap.MetafileObject;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.bitmap.MetafileRenderedImage;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.bitmaprecords.BitBltRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.bitmaprecords.DibBitBltRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.bitmaprecords.DibStretchBltRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.bitmaprecords.SetDibToDevRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.bitmaprecords.StretchBltRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.bitmaprecords.StretchDibRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.brushrecords.DibBrushRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.content.MetafileContent;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.content.RecordCursor;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.content.RecordIterator;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.drawing.TextRenderer;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.emfrecords.ClosePathRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.escapes.EscapeRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.exceptions.FormatException2;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.fonts.FontOptions;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.geometry.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.io.BinaryIo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.wmf2.WmfReader;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.recording.RenderOptions;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.recording.WmfRecorder;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.records.ObjectIndexRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.records.WmfRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.settings.RenderSettings;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.staterecords.PixelDepthRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.staterecords.WindowExtRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.staterecords.WindowOrgRecord;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.wmf.EndRecord;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.wmf.MetaHeader;
import com.belvovio.parser.internal.core.shared.platform.internal.imaging.internal.wmf.PlaceableHeader;
import com.belvovio.parser.internal.core.shared.platform.internal.streams.DataStream;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * WMF metafile
 */
public final class WmfMetafile extends Metafile2 {
    private MetafileContent content;
    private Rectangle frame;
    /**
     * This cache is cleared by computeFallbackBounds and filled by getHeader in native mode.
     */
    private Rectangle renderBounds = null; // content bounds computed by play of metafile
    private float currentDpi;
    // resolution of the metafile content
    private float horizontalDpi;
    private float verticalDpi;
    private Rectangle deviceExtents;
    private TextRenderer renderer;
    private RecordCursor recordCursor;
    private AffineTransform transform;
    private RenderMode mode;

    /**
     * This is shared by all instances and filled lazily by loadTemplate.
     */
    private static byte[] templateBytes = null;

    private WmfMetafile() {
        initDefaults();
    }

    /**
     * Initializes a new instance of the {@link WmfMetafile} class.
     *
     * @param is the input stream
     * @throws FormatException2 if unrecognized format
     */
    public WmfMetafile(InputStream is) throws FormatException2 {
        // Defaults, including the 96 DPI and the default device size, must be set before loadFrom,
        // because selectMode and later bounds computation read them.
        this();
        loadFrom(is);
    }

    /**
     * Initializes a new instance of the {@link WmfMetafile} class.<br>
     * Loads metafile from file with specified filename.
     *
     * @param filename Full name of file to load.
     * @throws FormatException2      If file content in not recognized as supported metafile
     *                             format.
     * @throws FileNotFoundException If specified file was not found
     */
    public WmfMetafile(String filename) throws FormatException2,
            FileNotFoundException {
        this();

        FileInputStream fs = null;
        try {
            try {
                // open file stream
                fs = new FileInputStream(filename);

                // load metafile from file
                loadFrom(fs);
            } finally {
                // release file
                if (fs != null) {
                    fs.close();
                }
            }
        } catch (IOException e) {
            // FileNotFoundException is rethrown unchanged so callers can tell a missing file from
            // unreadable content. Any other IOException becomes a FormatException2.
            if (e instanceof FileNotFoundException) {
                throw (FileNotFoundException) e;
            }
            throw new FormatException2(
                    "IO error occured during metafile reading", e);
        }
    }

    public WmfMetafile(PlaceableHeader ph, MetaHeader header, WmfRecord[] records) {
        content = new MetafileContent(records, header, ph);

        // This constructor does not call initDefaults. deviceExtents is assigned only because
        // computeBounds takes it from the placeable frame.
        this.horizontalDpi = this.verticalDpi = ph.dpi;
        selectMode();
        computeBounds();
    }

    /**
     * Reads metafile from input stream and populates {@link WmfMetafile}
     * object's fields<br>
     *
     * @param is A {@link InputStream} instance.
     * @throws FormatException2      if format of metafile within input stream is not
     *                             recognized.
     */
    private void loadFrom(InputStream is) throws FormatException2 {
        // Create WmfReader and attach to InputStream
        WmfReader wmfReader = new WmfReader();
        wmfReader.open(is);

        // checks the type of the loaded file
        if (wmfReader.getMetaHeader() == null) {
            throw new FormatException2("Not WMF metafile");
        }

        // create metafile content from WmfReader data
        this.content = new MetafileContent(wmfReader.getMetaHeader(),
                wmfReader.getPlaceable());

        WmfRecord record = null;

        // loop through records
        do {
            // read next record
            record = wmfReader.readRecord();

            // store record to metafile if one was read
            if (record != null) {
                // A record of type 0 is stored before the loop stops, so the terminating record
                // stays in the content. A null record ends reading without storing anything.
                content.addRecord(record);
            }

            // loop while more records to read present
        } while ((record != null) && (record.getType() != 0));

        // perform final record processing
        content.finish();

        // select specific metafile type based on content
        this.selectMode();
    }

    /**
     * Selects specific type of metafile wrapper according to settings specified
     */
    private void selectMode() {
        // EMF mode is used only when embedded EMF exists without a placeable header. If both are
        // present, native WMF rendering is used.
        if (this.isEmfOnly()) // only EMF metafile present, without header
        {
            this.mode = new EmfMode(content.getEmfMetafile());
        } else // otherwise, we still use WmfMetafile methods with specific
        // rendering
        {
            this.mode = new NativeMode();
        }
    }

    /**
     * Ensures that bounds information is present. If no information about
     * bounds passed, computes default bounds
     */
    private void ensureBounds() {
        // bounds is a field inherited from the base class. Both it and frame must be non-null for
        // cached values to be used.
        if ((this.frame == null) || (this.bounds == null)) {
            this.computeBounds();
        }
    }

    /**
     * Computes bounds
     */
    private void computeBounds() {
        // frame is held in currentDpi units and bounds in horizontalDpi pixels. The two are
        // converted by the ratio horizontalDpi / currentDpi. For example, a frame 2540 wide at
        // 2540 units per inch becomes bounds 96 wide at 96 DPI.
        this.currentDpi = this.horizontalDpi;

        // reset frame
        this.frame = null;
        this.bounds = null;

        // if placeable header present
        if (this.hasPlaceable()) {
            // retrieve size information from placeable header
            this.frame = this.getPlaceableHeader().bounds;
            this.currentDpi = this.getPlaceableHeader().dpi;
            // deviceExtents becomes the same Rectangle object as the placeable frame, not a copy.
            this.deviceExtents = frame;
        } else if (content.getBitmapHeader() != null) {
            // units per inch for the recorded units
            switch (content.getBitmapHeader().getUnits()) {
                // The header unit code selects units per inch. For example, 254 units are one inch
                // at code 2. Unknown codes keep horizontalDpi, which makes frame and bounds equal.
                case 2:
                    currentDpi = 254;
                    break;

                case 3:
                case 7:
                case 8:
                    currentDpi = 2540;
                    break;

                case 4:
                    currentDpi = 100;
                    break;

                case 5:
                    currentDpi = 1000;
                    break;

                case 6:
                    currentDpi = 1440;
                    break;

                default:
                    currentDpi = this.horizontalDpi;
                    break;
            }

            // get size from the header
            this.frame = new Rectangle(0, 0,
                    Math.abs(content.getBitmapHeader().getWidth()), Math
                    .abs(content.getBitmapHeader().getHeight()));
        }

        // no bounds information on metafile read
        if (this.frame == null) {
            // enumerate metafile info and compute bounds
            this.computeFallbackBounds();
        }

        // still no bounds information
        if (this.frame == null) {
            // getHeader in native mode returns the bounds found by playing the content, or null if
            // playing fails.
            Rectangle r = new Rectangle(
                    this.getHeader().getX(), this.getHeader().getY(), this
                    .getHeader().getWidth(),
                    this.getHeader().getHeight());

            // take bounds from metafile header
            this.bounds = new java.awt.geom.Rectangle2D.Float(r.x, r.y,
                    r.width, r.height);

            // This converts header pixels to frame units. For example, a header width of 96 at 96
            // DPI with currentDpi 1440 gives 1440.
            this.frame = new Rectangle(Math
                    .round(this.bounds.x / this.horizontalDpi * this.currentDpi),
                    Math
                            .round(this.bounds.y / this.horizontalDpi
                                    * this.currentDpi),
                    Math.round(this.bounds.width / this.horizontalDpi
                            * this.currentDpi), Math.round(this.bounds.height
                    / this.horizontalDpi * this.currentDpi));
        } else {
            // derive bounds from frame
            this.bounds = new java.awt.geom.Rectangle2D.Float(this.frame.x
                    / this.currentDpi * this.horizontalDpi, this.frame.y
                    / this.currentDpi * this.horizontalDpi, this.frame.width
                    / this.currentDpi * this.horizontalDpi, this.frame.height
                    / this.currentDpi * this.horizontalDpi);
        }
    }

    /*
     * Populates metafile bounds information from mapping and window extents
     * properties
     */
    private void computeFallbackBounds() {
        // if no header specified
        Rectangle2 h = this.getHeader();

        // With no header, the frame starts as 1x1, so it survives the empty-frame check that
        // follows.
        if (h == null) {
            // create empty header
            this.frame = new Rectangle(0, 0, 1,
                    1);
        } else {
            // initialize rectangle using recorded sizes data
            this.frame = new Rectangle(h.getX(), h
                    .getY(), h.getWidth(), h.getHeight());
        }

        // reset cached render bounds
        this.renderBounds = null;

        // size of the window extents
        Dimension windowExtents = null;

        // loop through records looking for window extents or closed path
        // record
        Iterator iterator = this.getRecords();
        // Every record is scanned and the last window-extent or closed-path record wins. Records
        // before it are ignored.
        while (iterator.hasNext()) {
            // A frame with zero width or height is reset to null after clamping, so computeBounds
            // falls back to the header rectangle.
            MetafileEntry record = (MetafileEntry) iterator.next();

            // check record type
            if (record.getType() == 524) {
                // retrieve size information from window extents record
                windowExtents = ((WindowExtRecord) record).getDimension();

            } else if (record.getType() == 9) {
                // retrieve dimension from closed path record
                windowExtents = ((ClosePathRecord) record).getDimension();
            }
        }

        // if no dimension was retrieved or it fits into device extents
        if ((windowExtents == null) || ((windowExtents.width <= this.deviceExtents.width)
                && (windowExtents.height <= this.deviceExtents.height))) {
            // if rectangle width exceeds device extents width
            if (this.frame.width > this.deviceExtents.width) {
                // re-center rectangle
                this.deviceExtents.x = (int) (-(this.frame.width - this.deviceExtents.width) / 2F);
                // A frame wider than the device is clamped to it, and the device origin is set left
                // of zero by half the excess. For example, a frame 1200 wide on a 1000-wide device
                // sets x to -100.
                this.frame.width = this.deviceExtents.width;
            }

            // if rectangle heights exceeds device extents height
            if (this.frame.height > this.deviceExtents.height) {
                // re-center rectangle
                this.deviceExtents.y = (int) (-(this.frame.height - this.deviceExtents.height) / 2F);
                // Heights are handled the same way as widths, but only when the window extents fit
                // the device or are absent.
                this.frame.height = this.deviceExtents.height;
            }
        }

        // check that frame is not empty
        if ((this.frame.width == 0) || (this.frame.height == 0)) {
            // reset frame
            this.frame = null;
        }
    }

    /**
     * Initializes metafile defaults
     */
    private void initDefaults() {
        this.verticalDpi = this.horizontalDpi = 96;

        Dimension d = AffineTransforms.getDefaultDimension();
        this.deviceExtents = new Rectangle(d);
        // Cached frame and bounds are dropped, so they are computed again on next use.
        this.frame = null;
        this.bounds = null;
    }

    /**
     * Gets header within metafile content.
     *
     * @return the headers
     */
    public MetaHeader getMetaHeader() {
        return content.getMetaHeader();
    }

    /**
     * Gets placeable header within metafile content.
     *
     * @return header instance.
     */
    private PlaceableHeader getPlaceableHeader() {
        return content.getPlaceable();
    }

    /**
     * Determines if metafile has placeable header
     *
     * @return A value indicating if metafile has placeable header: {@code true}; otherwise,
     * {@code false}.
     */
    public boolean hasPlaceable() {
        return this.getPlaceableHeader() != null;
    }

    /**
     * Determines if metafile has embedded metafile in EMF format.
     *
     * @return A value indicating if metafile has embedded metafile in EMF format:
     * {@code true}; otherwise, {@code false}.
     */
    public boolean hasEmfMetafile() {
        return content.getEmfMetafile() != null;
    }

    /**
     * Determines if current rendering is done in EMF mode
     */
    public boolean isEmfMode() {
        return this.mode instanceof EmfMode;
    }

    /**
     * Determines if metafile is empty.
     *
     * @return A value indicating whether metafile is empty.
     */
    public boolean isEmpty() {
        // Empty here means no placeable header and no embedded EMF. A metafile with ordinary
        // records can still report empty.
        return !this.hasPlaceable() && !this.hasEmfMetafile();
    }

    /**
     * Determines if metafile contains only embedded EMF.
     *
     * @return A value indicating whether metafile contains only embedded EMF:
     * {@code true}; otherwise, {@code false}.
     */
    private boolean isEmfOnly() {
        return !this.hasPlaceable() && this.hasEmfMetafile();
    }

    /**
     * Determines if metafile is placeable
     *
     * @return A value indicating whether metafile is placeable: {@code true}; otherwise,
     * {@code false}.
     */
    public boolean isPlaceableOnly() {
        return this.hasPlaceable() && !this.hasEmfMetafile();
    }

    /**
     * Determines if metafile contains both declared placeable header and embedded
     * metafile in EMF format.
     *
     * @return A value indicating if metafile contains both declared placeable
     * header and embedded metafile in EMF format: {@code true};
     * otherwise, {@code false}.
     */
    private boolean hasPlaceableAndEmf() {
        return this.hasPlaceable() && this.hasEmfMetafile();
    }

    /**
     * Determines whether metafile is not invalid
     */
    @Override
    public boolean isValid() {
        return true;
    }

    /**
     * Returns number of records within metafile
     */
    @Override
    public int getRecordCount() {
        // The count reflects header blocks, not drawing records: 2 with a placeable header,
        // otherwise 1.
        return (this.hasPlaceable()) ? 2 : 1;
    }

    /**
     * @return Horizontal resolution of device.
     */
    @Override
    public float getDpiX() {
        return this.mode.getDpiX();
    }

    /**
     * @return Vertical resolution of device.
     */
    @Override
    public float getDpiY() {
        return this.mode.getDpiY();
    }

    /**
     * @return X left coordinate of image with metafile drawing
     */
    @Override
    public float getX() {
        return this.mode.getX();
    }

    /**
     * @return Y left coordinate of image with metafile drawing
     */
    @Override
    public float getY() {
        return this.mode.getY();
    }

    /**
     * @return Width of image with metafile drawing
     */
    @Override
    public int getWidth() {
        return this.mode.getWidth();
    }

    /**
     * @return Height of image with metafile drawing
     */
    @Override
    public int getHeight() {
        return this.mode.getHeight();
    }

    /**
     * @return Metafile header
     */
    @Override
    public Rectangle2 getHeader() {
        return this.mode.getHeader();
    }

    /**
     * @return Metafile bounds in pixels.
     */
    @Override
    public java.awt.geom.Rectangle2D.Float getBounds() {
        return this.mode.getBoundsFloat();
    }

    /**
     * Returns {@link Iterator} instance allowing to enumerate records within
     * metafile
     */
    @Override
    public Iterator<MetafileEntry> enumerateRecords(GraphicsContext z) {
        return this.mode.enumerateRecords(z);
    }

    /**
     * Releases given graphic context
     */
    @Override
    public void releaseContext(GraphicsContext z) {
        this.mode.releaseContext(z);
    }

    /**
     * Plays specific record
     */
    @Override
    public void playRecord(int flags, MetafileEntry record, GraphicsContext z9) {
        this.mode.playRecord(flags, record, z9);
    }

    /**
     * Plays the metafile on a graphics context
     *
     * @param z Graphics context
     * @throws FormatException2 If metafile has invalid format and cannot be rendered
     */
    @Override
    public void play(GraphicsContext z) throws FormatException2 {
        this.play(z, null);
    }

    /**
     * Plays the metafile on a graphics context
     *
     * @param z          Graphics context
     * @param transform
     * @throws FormatException2 If metafile has invalid format and cannot be rendered
     */
    @Override
    public void play(GraphicsContext z, AffineTransform transform) throws FormatException2 {
        this.mode.play(z, transform);
    }

    @Override
    public Iterator<MetafileEntry> getRecords() {
        return this.content.iterator();
    }

    /**
     * Adds entry to metafile
     */
    @Override
    public void addEntry(MetafileEntry r) {
        this.content.addEntry(r);
    }

    public Rectangle getBoundsCopy() {
        // The frame is cloned so callers cannot alter the cached frame.
        return (Rectangle) getBoundsInternal().clone();
    }

    private Rectangle getBoundsInternal() {
        this.ensureBounds();
        return this.frame;
    }

    private java.awt.geom.Rectangle2D.Float getBoundsFloat() {
        this.ensureBounds();
        return this.bounds;
    }

    /**
     * @return DPI of the metafile content.
     */
    public float getBaseDpi() {
        return this.horizontalDpi;
    }

    /**
     * @return DPI to which metafile is currently scaled.
     */
    public float getCurrentDpi() {
        // Reading the DPI may trigger a full bounds computation, which in native mode can mean
        // playing the metafile.
        this.ensureBounds();
        return this.currentDpi;
    }

    /**
     * Creates new metafile with specified size ({@code width x height})
     *
     * @param width  Width of resulting metafile
     * @param height Height of resulting metafile
     * @return New instance of {@link WmfMetafile}
     */
    public static WmfMetafile create(int width, int height) {
        // create new placeable header
        PlaceableHeader ph = new PlaceableHeader();

        // store bounds
        ph.bounds = new Rectangle(0, 0, width, height);

        // use 96 DPI as default value
        ph.dpi = 96;

        // create new header
        MetaHeader header = new MetaHeader();
        // A header of type 1 and version 0x300 is written as given. The minimal record set that
        // follows is pixel depth 8, a window origin at 0,0, window extents equal to the size, and
        // an end record.
        header.setType((short) 1);
        header.setVersion((short) 0x300);

        // create pixel depth record
        PixelDepthRecord record1 = new PixelDepthRecord((short) 8);

        // create window origin record
        WindowOrgRecord record2 = new WindowOrgRecord(0, 0);

        // create window extents record
        WindowExtRecord record3 = new WindowExtRecord(width, height);

        // create eof record
        EndRecord record4 = new EndRecord();

        // create and return initialized metafile object
        return new WmfMetafile(ph, header,
                new WmfRecord[]{record1, record2, record3, record4});
    }

    /**
     * Saves metafile to output stream
     *
     * @param outputStream The output stream.
     * @throws IOException if writing fails.
     */
    public void save(OutputStream outputStream) throws IOException {
        this.writeTo(outputStream);
    }

    /**
     * Saves metafile to data stream
     *
     * @param stream The data stream.
     * @throws IOException if writing fails.
     */
    public void save(DataStream stream) throws IOException {
        this.writeTo(stream.toOutputStream());
    }

    /**
     * Saves metafile to file
     *
     * @param file The file.
     * @throws IOException if writing fails.
     */
    public void save(File file) throws IOException {
        FileOutputStream out = null;
        try {
            // create output stream
            out = new FileOutputStream(file);

            // save file
            this.writeTo(out);
        } finally {
            // release resources
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Saves metafile to file
     *
     * @param filename the filename.
     * @throws IOException if writing fails.
     */
    public void save(String filename) throws IOException {
        FileOutputStream out = null;
        try {
            // create output stream
            out = new FileOutputStream(filename);

            // save file
            this.writeTo(out);
        } finally {
            // release resources
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Writes metafile to specified output stream
     *
     * @param out output stream
     * @throws IOException if writing fails
     */
    private void writeTo(OutputStream out) throws IOException {
        // byte array reused
        byte[] array = null;

        // size of record to use
        int size = 0;
        int maxPrecordSize = 0;
        int maxRecordSize = 0;
        int existingSize = 0;

        // determine size of placeable header
        if (this.hasPlaceable()) {
            // determine record size accordingly
            int placeableSize = this.getPlaceableHeader().getSize();

            // store size of placeable header
            existingSize += placeableSize;

            // store max record size
            maxPrecordSize = (placeableSize > maxPrecordSize) ? placeableSize
                    : maxPrecordSize;

            // increase size
            size += placeableSize;
        }

        // determine size of metafile header
        if (this.getMetaHeader() != null) {
            // determine record size accordingly
            int recordSize = this.getMetaHeader().getSize();

            // store max record size
            maxPrecordSize = (recordSize > maxPrecordSize) ? recordSize
                    : maxPrecordSize;

            // increase size
            size += recordSize;
        }

        // value of the max saved dc
        int maxSavedDc = 0;

        // loop through records to populate max number of objects and max record
        // size
        for (MetafileEntry record : this.content.getEntries()) {
            // aligned record size
            int recordSize = BinaryIo.alignedSize(record.getSize());

            // check if object selection record
            if ((record.getType() == 301)
                    || (record.getType() == 496)) {
                // store object selection record
                ObjectIndexRecord save = (ObjectIndexRecord) record;

                // check saved dc
                maxSavedDc = Math
                        .max(save.getSavedDc() + 1, maxSavedDc);
            }

            // increase size
            size += recordSize;

            // store max record size
            maxRecordSize = (recordSize > maxRecordSize) ? recordSize
                    : maxRecordSize;
        }

        // modify header based on content properties
        this.content.getMetaHeader().setNumObjects((short) maxSavedDc);
        // The header size is counted in 16-bit words and excludes the placeable header. For
        // example, a 22-byte placeable header, an 18-byte header and 40 bytes of records give (80
        // - 22 + 1) / 2 = 29. The object count is one more than the highest saved-dc index seen,
        // or 0 if no such record exists.
        this.content.getMetaHeader().setSize((size - existingSize + 1) / 2);
        // The largest aligned record size is also stored in words, so a 40-byte record gives 20.
        this.content.getMetaHeader().setMaxRecord(maxRecordSize / 2);

        // offset to write within output buffer
        int offset = 0;

        // if stream isn't buffered
        if (!(out instanceof FileOutputStream)
                && !(out instanceof ByteArrayOutputStream)
                && !(out instanceof BufferedOutputStream)) {
            // add buffering
            out = new BufferedOutputStream(out);
        }

        // The scratch array is sized to the largest header or aligned record and reused for every
        // write. The finally block only flushes. The stream, possibly wrapped in a
        // BufferedOutputStream above, is never closed here, so the caller keeps ownership of it.
        try {
            // write header records
            array = new byte[Math.max(maxPrecordSize, maxRecordSize)];

            // check placeable header present in metafile
            if (this.hasPlaceable()) {
                // determine record size accordingly
                size = this.getPlaceableHeader().getSize();

                // write placeable header to output buffer
                offset = this.getPlaceableHeader().writeTo(array, 0);

                // check size of written data
                if (size != offset) {
                    throw new AssertionError(
                            "Internal error writing WmfPlaceableHeader");
                }

                // store to stream
                out.write(array, 0, offset);
            }

            // check WMF header present
            if (this.getMetaHeader() != null) {
                // determine record size accordingly
                size = this.getMetaHeader().getSize();

                // write to header to output buffer
                offset = this.getMetaHeader().writeTo(array, 0);

                // check size of written data
                if (size != offset) {
                    throw new AssertionError("Internal error writing WmfHeader");
                }

                // store output buffer
                out.write(array, 0, offset);
            }

            // loop over records
            for (MetafileEntry entry : this.content.getEntries()) {
                // record size
                size = entry.getSize();

                // cast record type
                short type = (short) entry.getType();

                // write record size to output buffer
                BinaryIo.writeInt(array, 0, (size + 1) / 2);
                BinaryIo.writeShort(array, 4, type);

                // write record contents to output buffer
                offset = entry.writeParameters(array, 6);

                // check size of written data
                if (size != offset) {
                    // report error
                    throw new AssertionError(
                            "Internal error writing WMF record ("
                                    + entry.getType() + ")");
                }

                // compute aligned size
                offset = BinaryIo.alignedSize(offset);

                // store place in output stream
                out.write(array, 0, offset);
            }
        } finally {
            // flush data to output stream
            out.flush();
        }
    }

    /**
     * Sets extents of device to which metafile is to be drawn. Has effect only
     * if metafile has no associated placeable header.
     *
     * @param dimension The dimension.
     */
    public void setDeviceExtents(final Dimension dimension) {
        // Null and non-positive sizes are rejected even when a placeable header would make the
        // call a no-op.
        if (dimension == null) {
            throw new IllegalArgumentException("Null isn't allowed");
        }

        if (dimension.width <= 0 || dimension.height <= 0) {
            throw new IllegalArgumentException("Device extents must be positive");
        }

        // change device extents
        if (!this.hasPlaceable()) {
            this.deviceExtents = new Rectangle(0, 0,
                    dimension.width, dimension.height);

            this.computeBounds();
        }
    }

    /**
     * Sets both horizontal and vertical resolution of device. Has effect only if
     * metafile has no associated placeable header.
     *
     * @param value The {@code float} value.
     */
    public void setDpi(float value) {
        // NaN and infinities are rejected along with non-positive values, because DPI is used as a
        // divisor in computeBounds.
        if (value <= 0 || Float.isNaN(value) || Float.isInfinite(value)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        // change dpi
        if (!this.hasPlaceable()) {
            // Both axes are set, and bounds are recomputed in the new pixel units.
            this.verticalDpi = this.horizontalDpi = value;

            this.computeBounds();
        }
    }

    /**
     * Sets vertical resolution of device. Has effect only if metafile has no
     * associated placeable header.
     *
     * @param value The {@code float} value.
     */
    public void setVerticalDpi(float value) {
        if (value <= 0 || Float.isNaN(value) || Float.isInfinite(value)) {
            throw new IllegalArgumentException("dpi must be positive value");
        }

        // change dpi
        if (!this.hasPlaceable()) {
            // Only verticalDpi changes. computeBounds uses horizontalDpi, so this value affects
            // only the renderer resolution on the vertical axis.
            this.verticalDpi = value;

            this.computeBounds();
        }
    }

    /**
     * Removes all objects and records from metafile.
     */
    public void reset() {
        // clear metafile content
        this.content.clear();

        // initialize defaults
        this.initDefaults();
    }

    /**
     * Sets metafile bounds and resolution
     *
     * @param bounds The bounds.
     * @param dpi    The dpi.
     */
    public void setDeviceBounds(Rectangle bounds, short dpi) {
        // initialize defaults
        this.initDefaults();

        // setup metafile bounds
        this.content.setBounds(bounds, dpi);
    }

    /**
     * Renders metafile to bitmap
     *
     * @param renderContext rendering context
     * @return Rendered bitmap
     */
    public RenderedImage render(RenderContext renderContext) {
        // get transformation set in context
        AffineTransform transform = renderContext.getTransform();

        // area of interest; none is given
        Shape shape = null;

        // No area of interest is ever passed, so the area always comes from the metafile bounds,
        // transformed when a transform is present.
        Rectangle bounds2;

        // no transform
        if (transform == null) {
            // direct copy
            bounds2 = (shape != null) ? shape.getBounds()
                    : this.getBounds().getBounds();
        } else {
            // transform bounds to compute area
            bounds2 = transform
                    .createTransformedShape(
                            (shape != null) ? shape : this.getBoundsFloat()).getBounds();
        }

        // create bitmap to store data (32 bpp ARGB pixel format)
        Bitmap2 bitmap = new Bitmap2(bounds2.width, bounds2.height, 2498570);

        // create graphics context based upon bitmap
        GraphicsContext context = GraphicsContext.createPrimary(bitmap);

        // get graphics
        Graphics2D g = context.getGraphics();

        // rendering hints
        RenderingHints hints = new RenderingHints(new HashMap());

        // cache rendering hints set on metafile
        RenderingHints hints_bitmap = this.renderingHints;

        // check rendering hints set on metafile
        if (hints_bitmap != null) {
            // Metafile hints go in first and context hints after, so a context hint replaces a
            // metafile hint with the same key.
            hints.add(hints_bitmap);
        }

        // cache rendering hints passed with render context
        RenderingHints hints_context = renderContext.getRenderingHints();

        // check rendering hints passed with render context
        if (hints_context != null) {
            hints.add(hints_context);
        }

        // add hints to graphics object
        g.addRenderingHints(hints);

        // create metafile rendered image
        MetafileRenderedImage image = new MetafileRenderedImage(bitmap
                .getSaveFileTypes(), -bounds2.x, -bounds2.y, hints_context);

        // The translation by the area origin is applied after any context transform, so drawing
        // lands inside the bitmap.
        try {
            // check transform matrix
            if (transform == null) {
                // create translation only matrix
                transform = AffineTransform.getTranslateInstance(bounds2.x,
                        bounds2.y);
            } else {
                // create transformation: translation + optional transform
                // passed via context
                transform.preConcatenate(AffineTransform.getTranslateInstance(
                        bounds2.x, bounds2.y));
            }

            // cache of background color
            Color c = this.backgroundColor;

            // check background color
            if ((c != null) && (c.getAlpha() > 0)) {
                // set background color
                g.setPaint(c);

                // fill background
                g.fill(this.getBoundsFloat());
            }

            // play metafile
            this.play(context, transform);

            // return rendered image
            return image;
        } catch (FormatException2 e) {
            // return null
            return null;
        }
    }

    /**
     * Initializes a new instance of the class and returns WmfMetafile constructed from Image.
     *
     * @param image The {@link BufferedImage} instance.
     * @return WmfMetafile instance
     * @throws FormatException2 if unrecognized format
     */
    public static WmfMetafile fromImage(BufferedImage image) throws FormatException2 {
        int[] verticalResolution = new int[1];

        // get bitmap image from buffered image
        BitmapImage bitmap = new BitmapImage(image, false, verticalResolution);

        // get bounds from image
        Rectangle bounds2 = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());

        // Source and destination are the whole image, so the bitmap is placed unscaled.
        return WmfMetafile.create(bitmap, bounds2, bounds2, 3907);
    }

    /**
     * Creates WMF metafile from byte array containing bitmap image (BMP/PNG/JPG)
     *
     * @param bytes The array of bytes.
     * @return WmfMetafile instance
     * @throws FormatException2 if unrecognized format
     */
    public static WmfMetafile fromBytes(byte[] bytes) throws FormatException2 {
        int[] verticalResolution = new int[1];

        // get bitmap image from bytes
        BitmapImage image = new BitmapImage(bytes, verticalResolution);

        // get bounds from image
        Rectangle bounds2 = new Rectangle(image.getImage().getMinX(), image
                .getImage().getMinY(), image.getImage().getWidth(), image
                .getImage().getHeight());

        return WmfMetafile.create(image, bounds2, bounds2, 3907);
    }

    /**
     * Creates metafile containing specified bitmap
     *
     * @param bitmap   image to place in metafile
     * @param dest     destination rectangle within image
     * @param src      source rectangle taken from image
     * @param tempCode template code
     */
    private static WmfMetafile create(BitmapImage bitmap, Rectangle dest,
                                      Rectangle src, int tempCode) {
        // The template supplies the headers. Its records are replaced by the bitmap record and an
        // end record, and bounds are then recomputed from the new placeable-style bounds at 96
        // DPI.
        try {
            // create WMF from template
            WmfMetafile metafile = new WmfMetafile(new ByteArrayInputStream(
                    loadTemplate()));

            // create list of metafile records
            ArrayList records = new ArrayList<>();

            // create new placeable header
            PlaceableHeader ph = new PlaceableHeader();

            // store bounds
            ph.bounds = new Rectangle(0, 0, bitmap.getImage().getWidth(),
                    bitmap.getImage().getHeight());

            // use 96 DPI as default value
            ph.dpi = 96;

            // setup records properties
            metafile.content.setBounds(ph.bounds, ph.dpi);

            // populate metafile bounds
            metafile.bounds = new java.awt.geom.Rectangle2D.Float(
                    ph.bounds.x, ph.bounds.y, ph.bounds.width, ph.bounds.height);

            // create records depending on record type
            switch (tempCode) {
                // This is the only template code handled. Any other code raises an AssertionError.
                case 3907: {
                    // create imaging data record
                    StretchDibRecord record = new StretchDibRecord(bitmap, dest, src);

                    // create eof record
                    EndRecord eof = new EndRecord();

                    // add records to collection
                    records.add(record);
                    records.add(eof);

                    // set records to metafile
                    metafile.content.setRecords(records);

                    // compute bounds
                    metafile.computeBounds();
                }
                // The break sits outside the case block, so it ends the switch after the block.
                break;

                default:
                    throw new AssertionError("com.example.metafiles internal error.");
            }

            // return created metafile
            return metafile;
        } catch (FormatException2 e) {
            // report error
            throw new AssertionError("Error reading template EMF");
        }
    }

    /**
     * Loads WMF template from embedded resource
     *
     * @return template file contents (WMF metafile)
     */
    private static byte[] loadTemplate() {
        // check template data
        if (templateBytes == null) {
            try {
                // open embedded resource
                InputStream stream = EmfMetafile.class
                        .getResourceAsStream("/com/belvovio/parser/internal/c/a/p/internal/imaging/internal/template.wmf");

                // create stream to collect the template
                ByteArrayOutputStream buf = new ByteArrayOutputStream();

                // create read buffer
                byte[] readbuf = new byte[4096];

                // data read from stream
                int read_bytes = 0;

                // loop while data present
                while ((read_bytes = stream.read(readbuf, 0, readbuf.length)) >= 0) {
                    // write read data to stream
                    buf.write(readbuf, 0, read_bytes);
                }

                // store data
                templateBytes = buf.toByteArray();
            } catch (IOException e) {
            }
        }

        // Template bytes are read once and kept in a static field. If reading throws an
        // IOException, the field stays null and the next call tries again.
        return templateBytes;
    }

    @Override
    public MetafileObject[] getObjects() {
        List<MetafileObject> list = new ArrayList<>();

        int idx = 0;

        // loop through metafile entries
        for (MetafileEntry instance : this.content.getEntries()) {
            // check entry type
            if (instance instanceof EscapeRecord) {
                // Only escape records with escape type 0x0F become objects, in record order.
                EscapeRecord record = (EscapeRecord) instance;

                // check escape type
                if (record.getEscapeType() == 0x0F) {
                    // create object wrapper
                    MetafileObject o = new MetafileObject(record);

                    // add to list
                    list.add(o);
                }
            }
        }

        // create array
        MetafileObject[] array = new MetafileObject[list.size()];

        // fill from collection
        list.toArray(array);

        // return array
        return array;
    }

    // cache entries present in WMF
    @Override
    protected void initCache() {
        ArrayList<CacheEntry> cacheEntries = new ArrayList<CacheEntry>();

        // loop through records
        for (MetafileEntry record : this.content.getEntries()) {
            // Each bitmap or brush record contributes its own cache entries. Records of other
            // types add nothing.
            if (record instanceof BitBltRecord) {
                appendArray(cacheEntries, ((BitBltRecord) record).getPoints());
            } else if (record instanceof DibBrushRecord) {
                appendArray(cacheEntries,
                        ((DibBrushRecord) record).getPathPoints());
            } else if (record instanceof StretchBltRecord) {
                appendArray(cacheEntries, ((StretchBltRecord) record).getPoints());
            } else if (record instanceof DibBitBltRecord) {
                appendArray(cacheEntries, ((DibBitBltRecord) record).getPoints());
            } else if (record instanceof DibStretchBltRecord) {
                appendArray(cacheEntries,
                        ((DibStretchBltRecord) record).getStrings());
            } else if (record instanceof SetDibToDevRecord) {
                appendArray(cacheEntries, ((SetDibToDevRecord) record).getPoints());
            } else if (record instanceof StretchDibRecord) {
                appendArray(cacheEntries,
                        ((StretchDibRecord) record).getCacheEntries());
            }
        }

        // set cache entries
        this.cachedEntries = new CacheEntry[cacheEntries.size()];
        // The cached array is rebuilt from scratch on every call, so it always matches the current
        // records.
        cacheEntries.toArray(this.cachedEntries);
    }

    /**
     * Creates WMF recorder with specified bounds
     *
     * @param bounds bounds of resulting metafile
     * @param dpi    DPI of resulting metafile
     * @return WMF recorder to create metafile
     */
    public static WmfRecorder create(Rectangle bounds, int dpi) {
        return create(bounds, dpi, null, null);
    }

    /**
     * Creates WMF recorder with specified bounds
     *
     * @param bounds      bounds of resulting metafile
     * @param dpi         DPI of resulting metafile
     * @param desiredFont desired charset
     * @param fontOptions font options.
     * @return WMF recorder
     */
    public static WmfRecorder create(Rectangle bounds, int dpi, Charset desiredFont, FontOptions fontOptions) {
        // The accepted range is 1 to 65535. The value is narrowed to short, so values above 32767
        // keep their 16 bits but read as negative in Java.
        if (dpi <= 0 || dpi >= 65536) {
            throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
        }

        return new WmfRecorder(bounds, (short) dpi, desiredFont, fontOptions);
    }

    /**
     * Every size, header and play call on the metafile is forwarded to one of the two
     * implementations chosen by selectMode.
     */
    private interface RenderMode {
        float getDpiX();

        float getDpiY();

        int getWidth();

        int getHeight();

        float getX();

        float getY();

        Rectangle2 getHeader();

        java.awt.geom.Rectangle2D.Float getBoundsFloat();

        Iterator<MetafileEntry> enumerateRecords(GraphicsContext context);

        void releaseContext(GraphicsContext context);

        void playRecord(int flags, MetafileEntry record,
                        GraphicsContext context);

        void play(GraphicsContext context, AffineTransform transformation)
                throws FormatException2;
    }

    /**
     * In EMF mode every query and play call goes to the embedded EMF. WMF records, DPI and device
     * extents are not used.
     */
    private class EmfMode implements RenderMode {
        private EmfMetafile metafile;

        public EmfMode(EmfMetafile metafile) {
            this.metafile = metafile;
        }

        /**
         * @return Horizontal resolution of device.
         */
        @Override
        public float getDpiX() {
            return this.metafile.getDpiX();
        }

        /**
         * @return Vertical resolution of device.
         */
        @Override
        public float getDpiY() {
            return this.metafile.getDpiY();
        }

        /**
         * @return Width of image with metafile drawing
         */
        @Override
        public int getWidth() {
            return this.metafile.getWidth();
        }

        /**
         * @return Height of image with metafile drawing
         */
        @Override
        public int getHeight() {
            return this.metafile.getHeight();
        }

        /**
         * @return X left coordinate of image with metafile drawing
         */
        @Override
        public float getX() {
            return this.metafile.getX();
        }

        /**
         * @return Y left coordinate of image with metafile drawing
         */
        @Override
        public float getY() {
            return this.metafile.getY();
        }

        /**
         * @return Metafile header
         */
        @Override
        public Rectangle2 getHeader() {
            return this.metafile.getHeader();
        }

        /**
         * @return Metafile bounds in pixels
         */
        @Override
        public java.awt.geom.Rectangle2D.Float getBoundsFloat() {
            return this.metafile.getBounds();
        }

        /**
         * Returns {@link Iterator} instance allowing to enumerate records within
         * metafile
         */
        @Override
        public Iterator<MetafileEntry> enumerateRecords(
                GraphicsContext z) {
            return this.metafile.enumerateRecords(z);
        }

        /**
         * Releases given graphic context
         */
        @Override
        public void releaseContext(GraphicsContext z) {
            this.metafile.releaseContext(z);
        }

        /**
         * Plays specific record
         */
        @Override
        public void playRecord(int flags, MetafileEntry record,
                               GraphicsContext z9) {
            this.metafile.playRecord(flags, record, z9);
        }

        /**
         * Plays the metafile on a graphics context
         *
         * @throws FormatException2 If metafile has invalid format and cannot be rendered
         */
        @Override
        public void play(GraphicsContext z,
                         AffineTransform transformation) throws FormatException2 {
            this.metafile.play(z, transformation);
        }
    }

    /**
     * Native mode plays the WMF records itself, using the frame, the DPI and the device extents of
     * the outer metafile.
     */
    private class NativeMode implements RenderMode {
        /**
         * @return Horizontal resolution of device.
         */
        @Override
        public float getDpiX() {
            // This reports 72 DPI only when the global forceDefaultDpi setting is on and the
            // metafile has neither a placeable header nor embedded EMF. Otherwise it reports the
            // current DPI, which may trigger computeBounds.
            return (RenderSettings.forceDefaultDpi && WmfMetafile.this.isEmpty())
                    ? 72
                    : WmfMetafile.this.getCurrentDpi();
        }

        /**
         * @return Vertical resolution of device.
         */
        @Override
        public float getDpiY() {
            return (RenderSettings.forceDefaultDpi && WmfMetafile.this.isEmpty())
                    ? 72
                    : WmfMetafile.this.getCurrentDpi();
        }

        /**
         * @return Width of image with metafile drawing
         */
        @Override
        public int getWidth() {
            // The width is truncated to int. The frame is a Rectangle, so no fractional part is
            // lost here.
            return (int) WmfMetafile.this.getBoundsInternal().getWidth();
        }

        /**
         * @return Height of image with metafile drawing
         */
        @Override
        public int getHeight() {
            return (int) WmfMetafile.this.getBoundsInternal().getHeight();
        }

        /**
         * @return X left coordinate of image with metafile drawing
         */
        @Override
        public float getX() {
            return (int) WmfMetafile.this.getBoundsInternal().getMinX();
        }

        /**
         * @return Y left coordinate of image with metafile drawing
         */
        @Override
        public float getY() {
            return (int) WmfMetafile.this.getBoundsInternal().getMinY();
        }

        /**
         * @return Metafile header
         */
        @Override
        public Rectangle2 getHeader() {
            // Bounds found by playing the content are cached in renderBounds, so the metafile is
            // played at most once until computeFallbackBounds clears the cache. This play uses a
            // RenderOptions graphics, and createRenderer skips ensureBounds for that graphics
            // type. Without that check, computeBounds would call getHeader, getHeader would play
            // the metafile, playing would call ensureBounds, and the calls would recurse.
            try {
                // check if bounds of content were not already obtained
                if (WmfMetafile.this.renderBounds == null) {
                    // create graphics that collects bounds of content
                    RenderOptions options = new RenderOptions();

                    // play metafile using this graphics
                    this.play(GraphicsContext.createForOptions(options), (AffineTransform) null);

                    // get bounds of rendered content
                    java.awt.geom.Rectangle2D b = options.getBounds();

                    // Content that produces no drawn bounds is treated as a 1x1 area at the
                    // origin.
                    if (b == null) {
                        b = new java.awt.geom.Rectangle2D.Float(0, 0, 1, 1);
                    }

                    // store computed bounds of rendered content
                    WmfMetafile.this.renderBounds = new Rectangle((int) (b.getX() + 0.5),
                            (int) (b.getY() + 0.5), (int) (b.getWidth() + 0.5), (int) (b.getHeight() + 0.5));
                }

                // return created header
                return new Rectangle2(WmfMetafile.this.renderBounds.x,
                        WmfMetafile.this.renderBounds.y,
                        WmfMetafile.this.renderBounds.width,
                        WmfMetafile.this.renderBounds.height);
            } catch (FormatException2 e) {
                // report error
                return null;
            }
        }

        /**
         * @return Metafile bounds in pixels
         */
        @Override
        public java.awt.geom.Rectangle2D.Float getBoundsFloat() {
            return WmfMetafile.this.getBoundsFloat();
        }

        /**
         * The renderer and cursor are stored on the outer metafile, so only one record enumeration
         * can be active at a time.
         */
        @Override
        public Iterator<MetafileEntry> enumerateRecords(GraphicsContext z) {
            // create text renderer
            WmfMetafile.this.renderer = this.createRenderer(z,
                    (Matrix2) null);

            // set record iterator
            WmfMetafile.this.recordCursor = (RecordCursor) WmfMetafile.this.content.iterator();

            // return record iterator
            return WmfMetafile.this.recordCursor;
        }

        /**
         * The renderer is closed here but its field is not cleared. If a transform was stored, it
         * is written back to the context as the world transformation.
         */
        @Override
        public void releaseContext(GraphicsContext z) {
            // check if renderer exist
            if (WmfMetafile.this.renderer != null) {
                // release renderer resources
                WmfMetafile.this.renderer.close();
            }

            // check transformation is set
            if (WmfMetafile.this.transform != null) {
                // set world transformation
                z.setTransform(Matrix2
                        .fromAffineTransform(WmfMetafile.this.transform));
            }
        }

        @Override
        public void playRecord(int unused, MetafileEntry record,
                               GraphicsContext z9) {
            // flags and the passed context are ignored. This method relies on the renderer and
            // cursor stored by enumerateRecords, so enumerateRecords must be called before any
            // playRecord.
            WmfMetafile.this.playRecord(record, WmfMetafile.this.renderer,
                    WmfMetafile.this.recordCursor, 0);
        }

        @Override
        public void play(GraphicsContext z,
                         AffineTransform transformation) throws FormatException2 {
            // create renderer
            TextRenderer renderer = this.createRenderer(z, Matrix2
                    .fromAffineTransform(transformation));

            // get record enumerator
            RecordIterator records = WmfMetafile.this.content.iterator();

            // place entries to renderer
            renderer.setEntries(WmfMetafile.this.content.getEntries());

            // index of rendered record
            int index = 0;

            // index is post-incremented before playRecord runs, so the reported number is
            // one-based. A failure on the very first record reports record number 1. The renderer
            // is closed whether playing succeeds or fails.
            try {
                // loop through records
                while (records.hasNext()) {
                    // get the current record
                    MetafileEntry record = records.next();

                    // play the record
                    WmfMetafile.this.playRecord(record, renderer, records,
                            (index++));
                }
            } catch (FormatException2 e) {
                // throw invalid record exception
                throw new FormatException2("Error playing metafile",
                        new FormatException2("Error rendering record number " + index, e));
            } finally {
                // close renderer
                renderer.close();
            }
        }

        /**
         * Creates record renderer using current context and transformations specified
         */
        private TextRenderer createRenderer(GraphicsContext z,
                                            Matrix2 transformation) {
            // create renderer object
            TextRenderer renderer = new TextRenderer(z, transformation);

            // check if bounds information was not already computed
            if (!(z.getGraphics() instanceof RenderOptions)) {
                // compute metafile bounds
                WmfMetafile.this.ensureBounds();
            }

            // set parameters to renderer
            renderer.getSettings().pixelDepth = 8;

            // clip rectangle with deviceExtents always
            renderer.getSettings().clipRect = (Rectangle) WmfMetafile.this.deviceExtents
                    .clone();

            // computed view rectangle
            renderer.getSettings().viewRect = (Rectangle) WmfMetafile.this.deviceExtents
                    .clone();

            // set other renderer properties
            renderer.setBoundsEnabled(true);
            // The renderer's device size and clip and view rectangles all come from deviceExtents.
            // Changing deviceExtents through setDeviceExtents or computeBounds therefore changes
            // the area every later play draws into.
            renderer.setDeviceSize(WmfMetafile.this.deviceExtents.getSize());
            // Resolution is derived as the device extent times 25, divided by the DPI for that
            // axis. For example, 960 wide at 96 DPI gives 250, and 720 high at 96 DPI gives 187.5,
            // which rounds to 188.
            renderer.setResolution(new Dimension(
                    (int) Math.round(WmfMetafile.this.deviceExtents
                            .getWidth()
                            * 25.0 / WmfMetafile.this.horizontalDpi),
                    (int) Math.round(WmfMetafile.this.deviceExtents
                            .getHeight()
                            * 25.0 / WmfMetafile.this.verticalDpi)));

            // compute matrix correction scaling factor
            renderer.setScaleX(renderer.getSourceBounds().getWidth()
                    / renderer.getTargetBounds().getWidth());
            renderer.setScaleY(renderer.getSourceBounds().getHeight()
                    / renderer.getTargetBounds().getHeight());

            // The final scaleY is currentDpi over horizontalDpi. For example, 2540 units per inch
            // over 96 DPI gives about 26.46, and with a placeable header at 96 DPI it is 1.
            renderer.setScaleY(WmfMetafile.this.currentDpi
                    / WmfMetafile.this.horizontalDpi);

            // return created renderer
            return renderer;
        }
    }
}
