package com.belvovio.parser.internal.c.a.i.internal.wmf;

import com.belvovio.parser.internal.external.drawing.imaging.internal.transform.Matrix;
import com.belvovio.parser.internal.external.drawing.imaging.internal.emfrecords.ClosePathRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.playback.initPage;
import com.belvovio.parser.internal.external.drawing.imaging.internal.wmfcore.EndRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.wmfcore.WmfFileHeader;
import com.belvovio.parser.internal.external.drawing.imaging.internal.wmfcore.PlaceableHeader;
import com.belvovio.parser.internal.external.drawing.imaging.internal.wmfrecords.getPageResources;
import com.belvovio.parser.internal.external.drawing.imaging.internal.wmfrecords.getCssWriter;
import com.belvovio.parser.internal.external.drawing.imaging.internal.wmfrecords.assignPageIdsFromPages;
import com.belvovio.parser.internal.external.drawing.imaging.internal.bitmap2.ArrayHandler;
import com.belvovio.parser.internal.bitmap2.BmpImage2;
import com.belvovio.parser.internal.external.drawing.imaging.internal.bitmap2.Handler;
import com.belvovio.parser.internal.external.drawing.imaging.internal.bitmap2.ImageHandler;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Rectangle2;
import com.belvovio.parser.internal.external.drawing.imaging.internal.records.NumberFormatInfo;
import com.belvovio.parser.internal.external.drawing.imaging.internal.records.NullHandler;
import com.belvovio.parser.internal.external.drawing.imaging.internal.records.RecordIterator;
import com.belvovio.parser.internal.external.drawing.imaging.internal.exceptions.MetafileException;
import com.belvovio.parser.internal.wmf2.WmfReader;
import com.belvovio.parser.internal.external.drawing.imaging.internal.wmfmodel.WmfRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.wmfmodel.WmfObjectRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.util.ByteConverter2;
import com.belvovio.parser.internal.external.drawing.imaging.internal.environment.ColorMath;
import com.belvovio.parser.internal.external.drawing.imaging.internal.config.Settings;
import com.belvovio.parser.internal.external.drawing.imaging.internal.imagerecords.BitBltRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.imagerecords.DibBitBltRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.imagerecords.StretchBltRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.imagerecords.DibPatternBrushRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.imagerecords.DibStretchBltRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.imagerecords.StretchDibRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.bitmaprecords.BitmapRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.brushes.PatternBrushRecord;
import com.belvovio.parser.internal.external.drawing.imaging.internal.render.BoundsCollector;
import com.belvovio.parser.internal.external.drawing.imaging.internal.render.MetafileRenderer;
import com.belvovio.parser.internal.external.drawing.imaging.internal.options.RendererOptions;
import com.belvovio.parser.internal.drawing3.Bitmap2;
import com.belvovio.parser.internal.drawing3.Graphics2;
import com.belvovio.parser.internal.external.drawing.imaging.system.io.Stream;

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

/**
 * Class providing ability to work with WMF metafiles.
 */
public final class WmfMetafile extends MetafileBase
{

	/* *** Data fields *** */

	private Backend backend;

	private Rectangle bounds; // In metafile coordinates
    private float unitScale; // in DPI.

    // Bounds of image content within bounds.
    private Rectangle contentBounds = null;
    private float dpiX;
    private float dpiY;
    private Rectangle deviceBounds;

    // Player and records of the current step-by-step playback.
    private initPage playback;
    private NullHandler recordArray;

    // Transform restored after playback.
    private AffineTransform transform;

    /**
     * Initializes an instance of the Metafile class.
     *
     * @param inputStream An input stream that contains a WMF format.
     * @throws MetafileException If the stream doesn't contain a WMF metafile.
     */
    public WmfMetafile(InputStream inputStream) throws MetafileException
    {
    	this();
        loadStream(inputStream);
    }

    /**
     * Initializes an instance of the Metafile class from the specified file path.
     *
     * @param filePath The file path that contains the image.
     * @throws MetafileException If the file can't be read as a metafile.
     * @throws FileNotFoundException If the file doesn't exist.
     */
    public WmfMetafile(String filePath) throws MetafileException, FileNotFoundException
    {
    	this();

        FileInputStream stream = null;
        try
        {
            try
            {
                stream = new FileInputStream(filePath);
                loadStream(stream);
            }
            finally
            {
                if (stream != null)
                    stream.close();
            }
        }
        catch (IOException e)
        {
            // A missing file is rethrown as is; every other I/O error, including one raised by
            // close, becomes a MetafileException.
            if (e instanceof FileNotFoundException)
                throw (FileNotFoundException) e;
            throw new MetafileException("IO error occured during metafile reading", e);
        }
    }

    private NumberFormatInfo reader;
    private WmfMetafile()
    {
    	resetDefaults();
    }
    
    /**
     * The dpi is taken from the placeable header, so that header must not be null.
     */
    public WmfMetafile(PlaceableHeader placeableHeader, WmfFileHeader wmfHeader, WmfRecord[] records)
    {
    	reader = new NumberFormatInfo(records, wmfHeader, placeableHeader);
        // Layout is computed eagerly here, unlike the stream constructors, which compute it lazily
        // on first use.
        dpiX = dpiY = placeableHeader.inch;
        selectBackend();
        computeLayout();
    }
    
    // ** stream ***
    
    private void loadStream(InputStream inputStream) throws MetafileException
    {
    	WmfReader mfReader = new WmfReader();
    	mfReader.open(inputStream);
    	// A missing file header means the stream is not a WMF; checked before any records are
    	// read.
    	if (mfReader.getFileHeader() == null)
            throw new MetafileException("Not WMF metafile");

        reader = new NumberFormatInfo(mfReader.getFileHeader(), mfReader.getPlaceableHeader());

        Object previous = null;
        WmfRecord rec;
        // Reads until the reader returns null or a record of type 0 (the end record), which is
        // still appended.
        do
        {
        	rec = mfReader.readRecord(); 
            if (rec != null)
                reader.append(rec);
        } while (rec != null && rec.getType() != 0);
        // Loading must be finished before selectBackend, which queries the embedded EMF through
        // the reader.
        reader.finishLoading();
        selectBackend();
    }
    
    
    // *** Backend selection ***
    
    private void selectBackend()
    {
        // Only a file with embedded EMF and no placeable header delegates to the EMF; with both
        // headers the WMF records are played.
        if (hasWmfHeaderOnly())
        {
            backend = new DelegatingBackend(reader.getEmbeddedEmf());
        }
        else
        {
            backend = new PlayerBackend();
        }
    }

    private void ensureLayout()
    {
        if (bounds == null || textLayout == null)
            computeLayout();
    }

    private void computeLayout()
    {
        // Defaults to the output dpi, so without a header or extents one metafile unit equals one
        // pixel.
        unitScale = dpiX;
        // Both fields are cleared first so that ensureLayout will recompute if this method fails
        // before setting them.
        bounds = null;
        textLayout = null;
        if (hasPlaceableHeader())
        {
            bounds = getPlaceableHeader().bounds;
            unitScale = getPlaceableHeader().inch;
            // With a placeable header the device area equals the header frame; deviceBounds then
            // shares the header's rectangle instance.
            deviceBounds = bounds;
        }
        else if (reader.getExtents() != null)
        {
            // Maps the extents unit code to metafile units per inch; e.g. code 6 gives 1440 units
            // per inch and code 4 gives 100. Unknown codes fall back to the current horizontal
            // dpi.
            switch (reader.getExtents().getUnit())
            {
                case 2:
                    unitScale = 254.0F;
                    break;
                case 3:
                    unitScale = 2540.0F;
                    break;
                case 4:
                    unitScale = 100.0F;
                    break;
                case 5:
                    unitScale = 1000.0F;
                    break;
                case 6:
                    unitScale = 1440.0F;
                    break;
                case 7:
                    unitScale = 2540.0F;
                    break;
                case 8:
                    unitScale = 2540.0F;
                    break;
                default:
                    unitScale = dpiX;
                    break;
            }
            // Absolute values are taken because extents may be negative for flipped axes.
            bounds = new Rectangle(0, 0, Math.abs(reader.getExtents().getWidth()), Math.abs(reader.getExtents().getHeight()));
        }

        // Compute bounds from records if it wasn't set yet.
        if (bounds == null)
            computeBoundsFromRecords();

        // Initialize text layout and bounds.
        if (bounds == null)
        {
            // Reached only when neither headers, extents nor records gave non-empty bounds;
            // getBounds10 may return null here, which would throw.
            Rectangle r = new Rectangle(getBounds10().getX(), getBounds10().getY(), getBounds10().getWidth(), getBounds10().getHeight());
            textLayout = new Rectangle2D.Float(r.x, r.y, r.width, r.height);
            // Content bounds are in output pixels; dividing by dpiX and multiplying by unitScale
            // converts them to metafile units. E.g. a 96 px wide content at 96 dpi with 1440 units
            // per inch gives width 1440.
            bounds = new Rectangle(Math.round(textLayout.x / dpiX * unitScale), Math.round(textLayout.y / dpiX * unitScale),
                Math.round(textLayout.width / dpiX * unitScale), Math.round(textLayout.height / dpiX * unitScale));
        }
        else
        {
            // Inverse conversion of bounds from metafile units to pixels; e.g. width 2540 with
            // unitScale 2540 at 96 dpi gives 96.0. Only dpiX is used, for both axes.
            textLayout = new Rectangle2D.Float(bounds.x / unitScale * dpiX, bounds.y / unitScale * dpiX,
                bounds.width / unitScale * dpiX, bounds.height / unitScale * dpiX);
        }
    }

    // Computes layout bounds from the content bounds and the window extent records.
    private void computeBoundsFromRecords()
    {
    	Rectangle2 content = getBounds10();
        // Without measurable content a 1x1 rectangle stands in, so later divisions by width or
        // height never see zero.
        if (content == null)
            bounds = new Rectangle(0, 0, 1, 1);
        else
            bounds = new Rectangle(content.getX(), content.getY(), content.getWidth(), content.getHeight());
        contentBounds = null;
        Dimension windowSize = null;

        // Find the last window extent record.
        Iterator iter = getRecords();
        while (iter.hasNext())
        {
            MetafileRecord mr = (MetafileRecord) iter.next();
            // Record types 524 and 9 both carry a window extent; the last one seen wins.
            if (mr.getType() == 524)
                windowSize = ((assignPageIdsFromPages) mr).getExtent();
            else if (mr.getType() == 9)
                windowSize = ((ClosePathRecord) mr).getExtent();
        }

        // Clip bounds to device bounds unless window extents exceed them.
        if (windowSize == null || windowSize.width <= deviceBounds.width && windowSize.height <= deviceBounds.height)
        {
            // Keep the clipped frame centered.
            if (bounds.width > deviceBounds.width)
            {
                // Places the device origin left of zero by half the overflow so the crop stays
                // centred; e.g. width 2000 on a 1920 device sets x to -40.
                deviceBounds.x = (int) (-(bounds.width - deviceBounds.width) / 2.0F);
                bounds.width = deviceBounds.width;
            }
            if (bounds.height > deviceBounds.height)
            {
                deviceBounds.y = (int) (-(bounds.height - deviceBounds.height) / 2.0F);
                bounds.height = deviceBounds.height;
            }
        }

        // Empty bounds are treated as unknown.
        if (bounds.width == 0 || bounds.height == 0)
            bounds = null;
    }

    private void resetDefaults()
    {
        dpiY = dpiX = 96;
        Dimension itsSize = ColorMath.getScreenSize();
        deviceBounds = new Rectangle(itsSize);
        bounds = null;
        textLayout = null;
    }

    /**
     * Gets an WMF header from WMF image.
     *
     * @return A wmf header.
     */
    public WmfFileHeader getHeader()
    {
        return reader.getHeader();
    }

    private PlaceableHeader getPlaceableHeader()
    {
        return reader.getPlaceableHeader();
    }

    /**
     * Gets a value indicating whether this instance has placeable header.
     *
     * @return {@code true} if this instance has placeable header; otherwise, {@code false}.
     */
    public boolean hasPlaceableHeader()
    {
        return getPlaceableHeader() != null;
    }

    /**
     * Gets a value indicating whether this instance has embedded EMF data.
     *
     * @return {@code true} if this instance has embedded EMF data; otherwise, {@code false}.
     */
    public boolean hasHeaderInfo()
    {
        return reader.getEmbeddedEmf() != null;
    }

    /**
     * Gets a value indicating whether this instance is delegating.
     *
     * @return {@code true} if this instance is delegating; otherwise, {@code false}
     */
    public boolean isDelegating()
    {
        return backend instanceof DelegatingBackend;
    }

    public boolean hasNoHeader()
    {
        return !hasPlaceableHeader() && !hasHeaderInfo();
    }

    private boolean hasWmfHeaderOnly()
    {
        return !hasPlaceableHeader() && hasHeaderInfo();
    }

    /**
     * Checks the metafile has Placeable Header only and no embedded EMF data.
     *
     * @return {@code true} if this instance has only placeable header defined; otherwise, {@code false}.
     */
    public boolean hasPlaceableOnly()
    {
        return hasPlaceableHeader() && !hasHeaderInfo();
    }

    private boolean hasBothHeaders()
    {
        return hasPlaceableHeader() && hasHeaderInfo();
    }

    /**
     * Always true.
     *
     * @return {@code true}.
     */
    @Override
    public boolean isRecordBased()
    {
        return true;
    }

    /**
     * Gets the metafile type.
     *
     * @return the metafile type.
     */
    @Override
    public int getFileType()
    {
        return hasPlaceableHeader() ? 2 : 1;
    }

    /**
     * Gets the value of the dpi resolution in the X direction for the recorded metafile.
     *
     * @return the dpi resolution in the X direction for the recorded metafile.
     */
    @Override
    public float getHorizontalDpi()
    {
        return backend.getHorizontalDpi();
    }

    /**
     * Gets the value of the dpi resolution in the Y direction for the recorded metafile.
     *
     * @return the dpi resolution in the Y direction for the recorded metafile.
     */
    @Override
    public float getVerticalDpi()
    {
        return backend.getVerticalDpi();
    }

    /**
     * Gets the X coordinate of the rectangle bounding the recorded metafile.
     *
     * @return the X coordinate of the metafile rectangle.
     */
    @Override
    public float getBoundsX()
    {
        return backend.getBoundsX();
    }

    /**
     * Gets the Y coordinate of the rectangle bounding the recorded metafile.
     *
     * @return the Y coordinate of the metafile rectangle.
     */
    @Override
    public float getBoundsY()
    {
        return backend.getBoundsY();
    }

    /**
     * Gets an integer that specifies the width of the recorded metafile.
     *
     * @return the width of the recorded metafile.
     */
    @Override
    public int getWidthPixels()
    {
        return backend.getWidthPixels();
    }

    /**
     * Gets an integer that specifies the height of the recorded metafile.
     *
     * @return the height of the recorded metafile.
     */
    @Override
    public int getHeightPixels()
    {
        return backend.getHeightPixels();
    }

    /**
     * Gets bounds which records have.
     *
     * @return the bounds of record.
     */
    @Override
    public Rectangle2 getBounds10()
    {
        return backend.getBounds10();
    }
    
    @Override
    public Rectangle2D.Float getFloatBounds()
    {
        return backend.getFloatBounds();
    }

    /**
     * Sets up all that necessary for records playback.
     *
     * @param g A current graphics context.
     * @return A records enumerator.
     */
    @Override
    public Iterator<MetafileRecord> iterateRecords(Graphics2 g)
    {
        return backend.iterateRecords(g);
    }

    /**
     * Ends the records playback.
     *
     * @param g A current graphics context.
     */
    @Override
    public void endPlayback(Graphics2 g)
    {
        backend.endPlayback(g);
    }

    /**
     * Plays specified record.
     *
     * @param recordNumber The record number.
     * @param record       The record.
     * @param g            The graphics context.
     */
    @Override
    public void playRecord(int recordNumber, MetafileRecord record, Graphics2 g)
    {
        backend.playRecord(recordNumber, record, g);
    }

    /**
     * Plays metafile on the specified graphics.
     *
     * @param g The graphics.
     * @throws MetafileException If a record can't be rendered.
     */
    @Override
    public void play(Graphics2 g) throws MetafileException
    {
        play(g, null);
    }

    /**
     * Plays metafile on the specified graphics.
     *
     * @param g         The graphics.
     * @param transform The transform.
     * @throws MetafileException If a record can't be rendered.
     */
    @Override
    public void play(Graphics2 g, AffineTransform transform) throws MetafileException
    {
        backend.play(g, transform);
    }

    /**
     * Gets all records of metafile.
     *
     * @return Records.
     */
    @Override
    public Iterator<MetafileRecord> getRecords()
    {
        return reader.getRecordIterator();
    }

    @Override
    public void addRecord(MetafileRecord rec)
    {
        reader.add(rec);
    }

    /**
     * Gets a copy of the layout bounds, so the internal field can't be edited.
     *
     * @return the layout bounds.
     */
    public Rectangle getBoundsCopy()
    {
        return (Rectangle) getLayoutBounds().clone();
    }

    private Rectangle getLayoutBounds()
    {
        ensureLayout();
        return bounds;
    }

    private Rectangle2D.Float getFloatLayoutBounds()
    {
        ensureLayout();
        return textLayout;
    }

    /**
     * Gets the dpi resolution in the X direction.
     *
     * @return the dpi resolution in the X direction.
     */
    public float getDpiX()
    {
        return dpiX;
    }

    /**
     * Gets the effective dpi of the metafile.
     *
     * @return the effective dpi of the metafile.
     */
    public float getEffectiveDpi()
    {
        ensureLayout();
        return unitScale;
    }

    /**
     * Creates a new blank metafile of the specified size.
     *
     * @param width The width of the metafile.
     * @param height The height of the metafile.
     * @return A new metafile instance.
     */
    public static WmfMetafile createBlank(int width, int height)
    {
        // Create blank metafile
        WmfMetafile blank;
        PlaceableHeader placeableHeader = new PlaceableHeader();
        placeableHeader.bounds = new Rectangle(0, 0, width, height);
        placeableHeader.inch = 96;
        WmfFileHeader wmfHeader = new WmfFileHeader();
        wmfHeader.setType((short) 1);
        wmfHeader.setVersion((short) 768);
        getCssWriter formatRec = new getCssWriter((short) 8);
        getPageResources wex = new getPageResources(0, 0);
        assignPageIdsFromPages next = new assignPageIdsFromPages(width, height);
        EndRecord end = new EndRecord();
        blank = new WmfMetafile(placeableHeader, wmfHeader, new WmfRecord[] { formatRec, wex, next, end });
        return blank;
    }

    /**
     * Saves this image to stream.
     *
     * @param outputStream Output wmf stream.
     * @throws IOException 
     */
    public void save(OutputStream outputStream) throws IOException
    {
        writeRecords(outputStream);
    }

    /**
     * Saves this image to specified stream.
     *
     * @param stream Output stream.
     * @throws IOException 
     */
    public void saveToStream(Stream stream) throws IOException
    {
        writeRecords(stream.toOutputStream());
    }

    /**
     * Saves this image to the specified file.
     *
     * @param file File to write metafile to.
     * @throws IOException 
     */
    public void saveToFile(File file) throws IOException
    {
        FileOutputStream stream = null;
        try
        {
            stream = new FileOutputStream(file);
            writeRecords(stream);
        }
        finally
        {
            if (stream != null)
                stream.close();
        }
    }

	public void saveToPath(String filePath) throws IOException {
        FileOutputStream stream = null;
        try
        {
            stream = new FileOutputStream(filePath);
            writeRecords(stream);
        }
        finally
        {
            if (stream != null)
                stream.close();
        }
	}

    /**
     * Writes metafile records to stream.
     *
     * @param outputStream Stream to write metafile into.
     * @throws IOException 
     */
    private void writeRecords(OutputStream outputStream) throws IOException
    {
        int maxBufUsage = 0;
        int maxRecordSize = 0;
        int recordsUsage = 0;

        int placeableHeaderSize = 0;
        if (hasPlaceableHeader())
        {
            int headerSize = getPlaceableHeader().getSize();
            recordsUsage += headerSize;
            maxBufUsage = headerSize > maxBufUsage ? headerSize : maxBufUsage;
            placeableHeaderSize += headerSize;
        }
        
        if (getHeader() != null)
        {
            int headerSize = getHeader().getSize();
            recordsUsage += headerSize;
            maxBufUsage = headerSize > maxBufUsage ? headerSize : maxBufUsage;
        }

        int maxObjectId = 0;
        for (MetafileRecord record : reader.getRecordList())
        {
            // Types 301 and 496 create objects; the object count is one past the highest index
            // used, so gaps in indexes are counted.
            if (record.getType() == 301 || (record.getType() == 496))
                maxObjectId = Math.max(((WmfObjectRecord) record).getObjectIndex() + 1, maxObjectId);

            int recordSize = record.getDataSize();
            // Record data is padded to an even size, matching the 16-bit word sizes in the header.
            int recordDataSize = ByteConverter2.paddedSize(recordSize);
            recordsUsage += recordDataSize;
            maxRecordSize = recordDataSize > maxRecordSize ? recordDataSize : maxRecordSize;
        }

        // Update header before writing
        reader.getHeader().setObjectCount((short) maxObjectId);

        // Set maxRecord size.
        reader.getHeader().setFileSize((recordsUsage - placeableHeaderSize + 1) / 2);
        // Max record size in words; maxRecordSize is already padded, so the division is exact.
        reader.getHeader().setMaxRecordSize(maxRecordSize / 2);

        int totalWritten = 0;

        // Correct given stream.
        if (!(outputStream instanceof FileOutputStream) && !(outputStream instanceof ByteArrayOutputStream)
            && !(outputStream instanceof BufferedOutputStream))
        {
            outputStream = new BufferedOutputStream(outputStream);
        }

        try
        {
            // One buffer large enough for the largest header or record is reused for every write.
            byte[] buffer = new byte[Math.max(maxBufUsage, maxRecordSize)];

            // Write placeable header if present.
            if (hasPlaceableHeader())
            {
                int dataSize = getPlaceableHeader().getSize();
                int written = getPlaceableHeader().write(buffer, 0);
                if (dataSize != written)
                    throw new AssertionError("Internal error writing WmfPlaceableHeader");
                outputStream.write(buffer, 0, written);
            }

            // Write WMF header.
            if (getHeader() != null)
            {
                int dataSize = getHeader().getSize();
                int written = getHeader().write(buffer, 0);
                if (dataSize != written)
                    throw new AssertionError("Internal error writing WmfHeader");
                outputStream.write(buffer, 0, written);
            }

            // Write records.
            MetafileRecord record;
            for (MetafileRecord rec : reader.getRecordList())
            {
                record = rec;

                int dataSize = record.getDataSize();
                short type = (short) record.getType();

                // Each record starts with a 32-bit size in words and a 16-bit type, so the data
                // begins at offset 6.
                ByteConverter2.writeInt(buffer, 0, (dataSize + 1) / 2);
                ByteConverter2.writeShort(buffer, 4, type);
                int written = record.write(buffer, 6); // Data follows the record header
                if (dataSize != written)
                    throw new AssertionError("Internal error writing WMF record (" + record.getType() + ")");

                written = ByteConverter2.paddedSize(written);
                outputStream.write(buffer, 0, written);
            }
        }
        finally
        {
            // Flush runs even on failure so a wrapping buffer pushes out what was written; the
            // stream is not closed here.
            outputStream.flush();
        }
    }

    /**
     * Sets the size of source rectangle.
     *
     * @param size The size.
     */
    public void setDeviceSize(Dimension size)
    {
        // Device size changes are ignored when a placeable header fixes the frame; the checks
        // still run.
        if (size == null)
            throw new IllegalArgumentException("Null isn't allowed");
        if (size.width <= 0 || size.height <= 0)
            throw new IllegalArgumentException("Device extents must be positive");
        if (!hasPlaceableHeader())
        {
            deviceBounds = new Rectangle(0, 0, size.width, size.height);
            computeLayout();
        }
    }

    /**
     * Sets the dpi.
     *
     * @param dpi The dpi.
     */
    public void setDpi(float dpi)
    {
        // NaN and infinity are rejected because they would propagate into every layout division.
        if (dpi <= 0 || Float.isNaN(dpi) || Float.isInfinite(dpi))
            throw new IllegalArgumentException("dpi must be positive value");
        // The dpi is fixed by the placeable header when one is present, so the call has no effect
        // then.
        if (!hasPlaceableHeader())
        {
            dpiY = dpiX = dpi;
            computeLayout();
        }
    }

    /**
     * Sets the vertical dpi.
     *
     * @param dpi The dpi.
     */
    public void setVerticalDpi(float dpi)
    {
        if (dpi <= 0 || Float.isNaN(dpi) || Float.isInfinite(dpi))
            throw new IllegalArgumentException("dpi must be positive value");
        if (!hasPlaceableHeader())
        {
            dpiY = dpi;
            computeLayout();
        }
    }
    
    public void reset()
    {
        reader.clear();
        resetDefaults();
    }

    /**
     * Sets the frame.
     *
     * @param frame The frame.
     * @param dpi   The DPI.
     */
    public void setFrame(Rectangle frame, short dpi)
    {
        // Defaults are reset first, so the device area returns to screen size and dpi to 96 before
        // the new frame is set.
        resetDefaults();
        reader.setFrame(frame, dpi);
    }

    /**
     * Renders this metafile into raster image.
     *
     * @param context The context.
     * @return The rendered image.
     */
    public RenderedImage render(RenderContext context)
    {
        AffineTransform at = context.getTransform();
        Shape clip = null;
        Rectangle rc;
        // clip is always null here, so without a transform the float layout bounds set the image
        // size.
        if (at == null)
            rc = clip != null ? clip.getBounds() : getFloatBounds().getBounds();
        else
        {
            if (clip == null)
                clip = getFloatLayoutBounds();
            rc = at.createTransformedShape(clip).getBounds();
        }

        Bitmap2 image = new Bitmap2(rc.width, rc.height, 2498570);
        Graphics2 g = Graphics2.fromBitmap(image);
        Graphics2D g2d = g.getGraphics2D();
        RenderingHints hints = new RenderingHints(new HashMap());
        if (renderingHints != null)
        	hints.add(renderingHints);
        RenderingHints hint = context.getRenderingHints();
        if (hint != null) 
        	hints.add(hint);
        g2d.addRenderingHints(hints);
        
        // The result is offset by the negative origin so image coordinates line up with metafile
        // coordinates.
        RenderedImage result = new Handler(image.getBufferedImage(), -rc.x, -rc.y, hint);

        try
        {
            if (at == null)
                at = AffineTransform.getTranslateInstance(rc.x, rc.y);
            else
                at.preConcatenate(AffineTransform.getTranslateInstance(rc.x, rc.y));

            // Clear surface.
            Color clr = backgroundColor;
            // A fully transparent or missing background leaves the surface as created.
            if (clr != null && clr.getAlpha() > 0)
            {
                g2d.setPaint(clr);
                g2d.fill(getFloatLayoutBounds());
            }

            // Plot metafile.
            play(g, at);
        }
        catch (MetafileException ignored)
        {
            // A rendering failure yields null instead of a partial image.
            result = null;
        }
        return result;
    }
    
    /**
     * Creates metafile from image retrieving suitable metafile parameters automatically.
     *
     * @param image A image to create metafile from
     * @return A new metafile reproducing image
     * @throws MetafileException If image parameters are unknown or incorrect
     */
    public static WmfMetafile fromImage(BufferedImage image) throws MetafileException
    {
    	int[] bytesCount = new int[1];
        BmpImage2 bmpImage = new BmpImage2(image, false, bytesCount);
        Rectangle r = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight());
        // Source and destination rectangles are the same, so the image is placed unscaled at its
        // own origin.
        return createFromSource(bmpImage, r, r, 3907);
    }

    /**
     * Creates metafile from image data retrieving suitable metafile parameters automatically.
     *
     * @param imageBytes the image data
     * @return A new metafile reproducing image
     * @throws MetafileException If image parameters are unknown or incorrect
     */
    public static WmfMetafile fromBytes(byte[] imageBytes) throws MetafileException
    {
    	int[] bytesCount = new int[1];
        BmpImage2 bmpImage = new BmpImage2(imageBytes, bytesCount);
        Rectangle r = new Rectangle(bmpImage.getImage().getMinX(), bmpImage.getImage().getMinY(), bmpImage.getImage().getWidth(), bmpImage.getImage().getHeight());
        return createFromSource(bmpImage, r, r, 3907);
    }

    private static WmfMetafile createFromSource(BmpImage2 dibSource, Rectangle srcBounds, Rectangle destBounds,
    	int rasterOperation)
    {
        // Load empty metafile template
        try
        {
            // The template is parsed once per call from cached bytes, so each result has its own
            // records.
            WmfMetafile template = new WmfMetafile(new ByteArrayInputStream(loadTemplate()));
            ArrayList records = new ArrayList();

            // Setup layout
            PlaceableHeader recHeader = new PlaceableHeader();
            recHeader.bounds = new Rectangle(0, 0, dibSource.getImage().getWidth(), dibSource.getImage().getHeight());
            recHeader.inch = 96;
            // The frame takes the image size at 96 dpi, so one metafile unit is one image pixel.
            template.reader.setFrame(recHeader.bounds, recHeader.inch);
            template.textLayout = new Rectangle2D.Float(recHeader.bounds.x, recHeader.bounds.y, recHeader.bounds.width, recHeader.bounds.height);

            int cb = 0;

            switch (rasterOperation)
            {
                case 3907:
                {
                    StretchDibRecord res = new StretchDibRecord(dibSource, srcBounds, destBounds);
                    records.add(res);
                    records.add(new EndRecord());
                    // The new records follow those of the template, and the end record closes the
                    // list.
                    template.reader.addAll(records);
                    template.computeLayout();
                    break;
                }
                default:
                    throw new AssertionError("com.aspose.metafiles internal error.");
            }

            return template;
        }
        catch (MetafileException e)
        {
            throw new AssertionError("Error reading template EMF");
        }
    }

    private static byte[] templateBytes = null;

    private static byte[] loadTemplate()
    {
        // Lazily cached; a failed read leaves it null so the next call tries again, and the
        // template constructor then receives null.
        if (templateBytes == null)
        {
            try
            {
            	InputStream res = EnhancedMetafile.class.getResourceAsStream("/com/belvovio/parser/internal/c/a/i/internal/template.wmf"); 
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int len;
                // read returns -1 at end of stream; a zero count just loops again.
                while ((len = res.read(buffer, 0, buffer.length)) >= 0)
                    output.write(buffer, 0, len);
                templateBytes = output.toByteArray();
            }
            catch (IOException ignored)
            {
            }
        }
        return templateBytes;
    }

    /**
     * Gets an array of ImageRecords representing images in WMF file.
     *
     * @return Array of ImageRecord.
     */
    @Override
    public ArrayHandler[] getImageRecords()
    {
        ArrayList imageRecordList = new ArrayList();

        int index = 0;
        for (MetafileRecord mfRec : reader.getRecordList())
        {
            // Only bitmap records of bitmap type 15 are reported as images.
            if ((mfRec instanceof BitmapRecord))
                if (((BitmapRecord) mfRec).getBitmapType() == 15)
                    imageRecordList.add(new ArrayHandler((BitmapRecord) mfRec));
        }

        ArrayHandler[] images = new ArrayHandler[imageRecordList.size()];
        imageRecordList.toArray(images);

        return images;
    }

    /**
     * Collects the images referenced by the bitmap records.
     */
    @Override
    protected void collectPlayRecords()
    {
    	ArrayList dest = new ArrayList();
        for (MetafileRecord mfRec : reader.getRecordList())
        {
            if (mfRec instanceof BitBltRecord)
                addImages(dest, ((BitBltRecord) mfRec).getBitmap());
            else if (mfRec instanceof PatternBrushRecord)
                addImages(dest, ((PatternBrushRecord) mfRec).getBitmap());
            else if (mfRec instanceof DibBitBltRecord)
                addImages(dest, ((DibBitBltRecord) mfRec).getBitmap());
            else if (mfRec instanceof StretchBltRecord)
                addImages(dest, ((StretchBltRecord) mfRec).getBitmap());
            else if (mfRec instanceof DibPatternBrushRecord)
                addImages(dest, ((DibPatternBrushRecord) mfRec).getBitmap());
            else if (mfRec instanceof DibStretchBltRecord)
                addImages(dest, ((DibStretchBltRecord) mfRec).getBitmap());
            else if (mfRec instanceof StretchDibRecord)
                addImages(dest, ((StretchDibRecord) mfRec).getBitmap());
        }

        // Replaces the inherited images array on every call, one entry per image each record
        // contributes.
        images = new ImageHandler[dest.size()];
        dest.toArray(images);
    }
    
    /**
     * Create metafile renderer to render metafile on rectangular area
     * @param renderRect rectangular area metafile should be projected on
     * @param dpi factor specifying how many metafile units exactly one pixel
     * @return MetafileRenderer instance
     */
    public static MetafileRenderer createImage(Rectangle renderRect, int dpi)
    {
        return createImageWithOptions(renderRect, dpi, null, null);
    }

    /**
     * Create metafile renderer to render metafile on rectangular area
     * @param renderRect rectangular area metafile should be projected on
     * @param dpi factor specifying how many metafile units exactly one pixel
     * @param codePage encoding of metafile records string arguments
     * @param data options passed to the renderer
     * @return MetafileRenderer instance
     */
    public static MetafileRenderer createImageWithOptions(Rectangle renderRect, int dpi, Charset codePage, RendererOptions data)
    {
        // The dpi must fit the short passed to the renderer; a value of 65536 or more would
        // overflow.
        if (dpi > 0 && dpi < 65536)
        {
            return new MetafileRenderer(renderRect,
				(short) dpi, codePage, data);
        }

        throw new IllegalArgumentException("Dpi must be greater than 0 and less than 65536");
    }

    /**
     * Forwards every query and playback call to the embedded EMF; the WMF records themselves are
     * not played.
     */
    private class DelegatingBackend implements Backend
    {

		private EnhancedMetafile source;

        public DelegatingBackend(EnhancedMetafile source)
        {
            this.source = source;
        }

        @Override
        public float getHorizontalDpi()
        {
            return source.getHorizontalDpi();
        }

        @Override
        public float getVerticalDpi()
        {
            return source.getVerticalDpi();
        }

        @Override
        public int getWidthPixels()
        {
            return source.getWidthPixels();
        }

        @Override
        public int getHeightPixels()
        {
            return source.getHeightPixels();
        }

        @Override
        public float getBoundsX()
        {
            return source.getBoundsX();
        }

        @Override
        public float getBoundsY()
        {
            return source.getBoundsY();
        }

        @Override
        public Rectangle2 getBounds10()
        {
            return source.getBounds10();
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
        	return source.getFloatBounds();
        }

        @Override
        public Iterator<MetafileRecord> iterateRecords(Graphics2 g)
        {
            return source.iterateRecords(g);
        }

        @Override
        public void endPlayback(Graphics2 g)
        {
            source.endPlayback(g);
        }

        @Override
        public void playRecord(int index, MetafileRecord record, Graphics2 g)
        {
            source.playRecord(index, record, g);
        }

        @Override
        public void play(Graphics2 g, AffineTransform transform) throws MetafileException
        {
            source.play(g, transform);
        }
	}
	
    /**
     * Plays the WMF records directly, and answers size and dpi queries from this metafile's own
     * layout.
     */
    private class PlayerBackend implements Backend
    {

        @Override
        public float getHorizontalDpi()
        {
            // Files with no header report 72 dpi when the global setting asks for point units;
            // otherwise the layout scale.
            return (Settings.usePointDpiWithoutHeaders && hasNoHeader()) ? 72F : getEffectiveDpi();
        }


        @Override
        public float getVerticalDpi()
        {
            return (Settings.usePointDpiWithoutHeaders && hasNoHeader()) ? 72F : getEffectiveDpi();
        }

        @Override
        public int getWidthPixels()
        {
            return (int) getLayoutBounds().getWidth();
        }

        @Override
        public int getHeightPixels()
        {
            return (int) getLayoutBounds().getHeight();
        }

        @Override
        public float getBoundsX()
        {
            // Truncated to an integer although the return type is float.
            return (int) getLayoutBounds().getMinX();
        }

        @Override
        public float getBoundsY()
        {
            return (int) getLayoutBounds().getMinY();
        }

        @Override
        public Rectangle2 getBounds10()
        {
            Rectangle2 result = null;
            try
            {
                // Content bounds are measured once by playing into a BoundsCollector and cached
                // until computeBoundsFromRecords clears them.
                if (contentBounds == null)
                {
                    // Calculate content bounds by playing the metafile once.
                    BoundsCollector bc = new BoundsCollector();
                    Graphics2 itsGraphics = Graphics2.fromGraphics(bc);
                    play(itsGraphics, (AffineTransform) null);
                    Rectangle2D r = bc.getCollectedBounds();
                    if (r == null)
                        // Fall back to a unit rectangle.
                        r = new Rectangle2D.Float(0, 0, 1, 1);
                    // Adding 0.5 before truncating rounds non-negative values to the nearest
                    // integer; e.g. 10.6 becomes 11.
                    contentBounds = new Rectangle((int) (r.getX() + 0.5), (int) (r.getY() + 0.5), (int) (r.getWidth() + 0.5),
                        (int) (r.getHeight() + 0.5));
                }
                result = new Rectangle2(contentBounds.x, contentBounds.y, contentBounds.width, contentBounds.height);
            }
            catch (MetafileException e)
            {
                // A playback failure reports unknown content bounds as null, and nothing is
                // cached, so the next call plays again.
                result = null;
            }
            return result;
        }

        @Override
        public Rectangle2D.Float getFloatBounds() {
        	return getFloatLayoutBounds();
        }

        @Override
        public Iterator<MetafileRecord> iterateRecords(Graphics2 g)
        {
            // Player and iterator are kept in fields so playRecord and endPlayback can continue
            // the same step-by-step session.
            playback = createPlayer(g, (Matrix) null);
            recordArray = (NullHandler) reader.getRecordIterator();
            return recordArray;
        }

        @Override
        public void endPlayback(Graphics2 g)
        {
            if (playback != null)
                playback.finish();

            // Restore transform
            if (transform != null)
                g.setTransform(Matrix.fromAffineTransform(transform));

        }

        @Override
        public void playRecord(int index, MetafileRecord record, Graphics2 g)
        {
            // The record index is not passed on; every step-by-step record is rendered as index 0.
            WmfMetafile.this.renderRecord(record, playback, recordArray, 0);
        }

        @Override
        public void play(Graphics2 g, AffineTransform transform) throws MetafileException
        {
            initPage player = createPlayer(g, Matrix.fromAffineTransform(transform));
            RecordIterator records = reader.getRecordIterator();
            // The player sees the whole record list before iteration starts.
            player.prepare(reader.getRecordList());
            int recordIndex = 0;
            try
            {
                while (records.hasNext())
                {
                	MetafileRecord rec = records.next();
                    // The iterator is passed so that rendering a record can move it on.
                    WmfMetafile.this.renderRecord(rec, player, records, recordIndex++);
                }
            }
            catch (MetafileException e)
            {
                // The index has already moved past the failing record, so the reported number is
                // one past its zero-based position.
                throw new MetafileException("Error playing metafile", new MetafileException("Error rendering record number " + recordIndex, e));
            }
            finally
            {
                // finish runs whether or not playback succeeded.
                player.finish();
            }
        }

        private initPage createPlayer(Graphics2 g, Matrix transform)
        {
            initPage player = new initPage(g, transform);
            
            // Layout is skipped while collecting bounds because computeLayout itself calls
            // getBounds10, which plays the metafile into a BoundsCollector; ensuring layout there
            // would recurse.
            if (!(g.getGraphics2D() instanceof BoundsCollector))
                ensureLayout();

            // Playback always starts in map mode 8 with a fixed viewport equal to the device
            // bounds, so window records in the metafile are mapped onto the device area.
            player.getState().mapMode = 8;
            // Copies are handed to the player so that changes it makes to clip or viewport do not
            // alter deviceBounds.
            player.getState().clipBounds = (Rectangle) deviceBounds.clone();
            player.getState().viewportBounds = (Rectangle) deviceBounds.clone();
            player.setFixedViewport(true);
            player.setDeviceSize(deviceBounds.getSize());
            // Physical device size derived from pixels and dpi, using 25 rather than 25.4
            // millimetres per inch; e.g. 1920 px at 96 dpi gives round(1920 * 25 / 96) = 500 mm.
            // The pixels-per-millimetre values below are divided by these sizes, so a device
            // narrower than about 2 px at 96 dpi rounds to 0 mm.
            player.setDeviceSizeMillimeters(new Dimension((int) Math.round(deviceBounds.getWidth() * 25.0 / dpiX),
                (int) Math.round(deviceBounds.getHeight() * 25.0 / dpiY)));
            player.setPixelsPerMillimeterX(player.getDeviceSize().getWidth() / player.getDeviceSizeMillimeters().getWidth());
            player.setPixelsPerMillimeterY(player.getDeviceSize().getHeight() / player.getDeviceSizeMillimeters().getHeight());
            // Ratio of metafile units per inch to output dpi; e.g. a placeable header with 1440
            // units per inch at 96 dpi gives a scale of 15.
            player.setUnitScale(unitScale / dpiX);
            return player;
        }
	}

	private interface Backend
    {

        float getHorizontalDpi();

        float getVerticalDpi();

        int getWidthPixels();

        int getHeightPixels();

        float getBoundsX();

        float getBoundsY();

        Rectangle2 getBounds10();

        Rectangle2D.Float getFloatBounds();

        Iterator<MetafileRecord> iterateRecords(Graphics2 g);

        void endPlayback(Graphics2 g);

        void playRecord(int index, MetafileRecord record, Graphics2 g);

        void play(Graphics2 g, AffineTransform transform) throws MetafileException;
    }
}
