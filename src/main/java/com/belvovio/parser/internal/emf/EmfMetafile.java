/*
 * Loads an EMF record list from a stream, a file or a record array, turns the header frame (in
 * hundredths of a millimetre) into pixel bounds using the device-pixel-to-millimetre ratio, and
 * plays the records onto a Canvas through a MetafileRenderer. Playback runs either in one pass
 * through play or playWithTransform, or step by step: beginPlay sets the shared playContext and
 * recordIterator, playRecord uses them, and endPlay clears them. writeRecords serialises the same
 * list back to EMF after updating the header's size and count. Static factories wrap a bitmap in a
 * copy of a bundled template metafile, and render rasterises the result into an ARGB bitmap.
 */
package com.belvovio.parser.internal.emf;

import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.ComplexRecordList;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.NestedRecordIterator;
import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.RecordIterator;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.commands.CLSCompliant;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.commands.MarkerRecord;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.commands.PositionedRecord;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.util.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.headers.SegmentHeader;
import com.belvovio.parser.internal.c.a.b.internal.headers.ViewRecord;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BinaryData;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.media.EncodedImage;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.RenderedImageWrapper;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.StyledText;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.raster.BaseRecord;
import com.belvovio.parser.internal.c.a.b.internal.records.GroupRecord;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing3.BitmapRecord;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.bitmaps.FilterParams;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.bitmaps.LineFilter;
import com.belvovio.parser.internal.c.a.b.internal.drawing3.ParallelogramRecord;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.bitmaps.SegmentMode;
import com.belvovio.parser.internal.c.a.b.internal.drawing3.ShapeRecord;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.bitmaps.WorkerRange;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.drawing.MetafileRenderer;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.exceptions.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;
import com.belvovio.parser.internal.c.a.b.internal.structs.Record;
import com.belvovio.parser.internal.imaging.metafiles.formats.internal.reader.EmfMetafileReader;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.emf.EmfHeaderRecord;
import com.belvovio.parser.internal.external.graphics.metafiles.internal.emf.PaletteRecord;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.comments.CommentRecord;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.recording.BoundsRecorder;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.recording.MetafileFrame;
import com.belvovio.parser.internal.core.imaging.metafiles.internal.fonts.FontResolver;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.awt.image.renderable.RenderContext;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

public final class EmfMetafile extends Metafile2
{
	/**
	 * Holds the header and every record; all accessors, playback and saving read from this list,
	 * so it must be set by a constructor before any other call.
	 */
	private ComplexRecordList recordList;
	/**
	 * Non-null only between beginPlay and endPlay; playRecord depends on it.
	 */
	private MetafileRenderer playContext; 
	/**
	 * Iterator handed out by beginPlay and reused by playRecord, so stepwise playback shares one
	 * position in the list.
	 */
	private NestedRecordIterator recordIterator;

	/**
	 * Lazily filled process-wide cache of the bundled template EMF, read by loadTemplate.
	 */
	private static byte[] templateBytes = null; 
	
    /// <summary>
    /// Initializes a new instance of the <see cref="EmfMetafile"/> class by loading a Metafile from the specified
    /// Stream.
    /// </summary>
    /// <param name="stream">The image Stream to load from.</param>
    public EmfMetafile(InputStream stream) throws DataFormatException2
    {
        this();
        readStream(stream);
    }

    /// <summary>
    /// Initializes a new instance of the <see cref="EmfMetafile"/> class by loading a Metafile from the specified file
    /// path.
    /// </summary>
    /// <param name="path">The path to the Metafile.</param>
    public EmfMetafile(String path) throws DataFormatException2, FileNotFoundException
    {
        // The stream is closed in the finally block even when reading fails; a failure to close is
        // ignored so the read error, if any, is the one that propagates.
        this();
        FileInputStream stream = new FileInputStream(path);
        try
        {
            readStream(stream);
        }
        finally
        {
            try
            {
                stream.close();
            }
            catch (IOException ignored)
            {
            }
        }
    }

    /// <summary>
    /// Private constructor.
    /// </summary>
    private EmfMetafile()
        
    {
    }

    /**
     * Builds a metafile from records already in memory, with the header expected as part of the
     * list. Unlike the stream path, it also measures what the records actually draw and stores
     * that extent in the header's bounds.
     */
    public EmfMetafile(Record[] records)
        
    {    
    	recordList = new ComplexRecordList(records);
    	// Pixels per millimetre; for a 1280 px by 333 mm device this is about 3.844.
    	double scaleX = getHeader().deviceSize.getWidth() / getHeader().millimeterSize.getWidth();
        double scaleY = getHeader().deviceSize.getHeight() / getHeader().millimeterSize.getHeight();

        // Frame values are hundredths of a millimetre, so dividing by 100 gives millimetres and
        // scaling gives pixels: a frame width of 10000 becomes 100 mm, or about 384.4 px.
        bounds = new Rectangle2D.Float(
            (float) (getHeader().frame.getX() / 100.0 * scaleX),
            (float) (getHeader().frame.getY() / 100.0 * scaleY),
            (float) (getHeader().frame.getWidth() / 100.0 * scaleX),
            (float) (getHeader().frame.getHeight() / 100.0 * scaleY));

            BoundsRecorder bounderRecorder = new BoundsRecorder();
            try
            {
                // Plays every record into a recorder rather than a real surface, so only the area
                // touched by drawing is collected; a playback error is swallowed and whatever was
                // recorded up to that point is used.
                play(Canvas.wrapGraphicsDirect(bounderRecorder));
            }
            catch (DataFormatException2 ignored)
            {
            }

            java.awt.geom.Rectangle2D rect = bounderRecorder.getBounds();

            // if there is no bounds in the META-file, then return the empty rectangle.
            if (rect == null)
            {
                rect = new Rectangle2D.Float(getHeader().frame.x, getHeader().frame.y, 0, 0);
            }

            // Floor for the origin and ceiling for the far edge round outward, so a drawn area of
            // x 1.2 to 5.7 becomes the integer rectangle x 1, width 5, covering every partly
            // touched pixel.
            int x1 = (int)Math.floor(rect.getX());
            int y1 = (int)Math.floor(rect.getY());
            int x2 = (int)Math.ceil(rect.getX() + rect.getWidth());
            int y2 = (int)Math.ceil(rect.getY() + rect.getHeight());
            getHeader().bounds = new Rectangle(x1, y1, x2 - x1, y2 - y1);

    }

    /**
     * Reads the header first, then records until the reader returns null or a palette record is
     * reached, and finally computes pixel bounds from the header.
     */
    private void readStream(InputStream stream) throws DataFormatException2 
    {
        EmfMetafileReader reader = new EmfMetafileReader();
		reader.setStream(stream);

        EmfHeaderRecord header;

		try
		{
            // Any exception here, including a first record that is not a header and fails the
            // cast, is reported as a missing EMF header.
            header = (EmfHeaderRecord)reader.readRecord();
            if (header.fileSize > 0)
            {
                // The declared file size caps how large a single record may be, which bounds the
                // memory one malformed record can request.
                reader.setMaxRecordSize(header.fileSize);
            }
            else
            {
                // If the file size is not specified, allow up to 16 MB.
		    	reader.setMaxRecordSize(16 * 1024 * 1024);
            }
		}
		catch (Exception e)
		{
			throw new DataFormatException2("EMF header not found.");
		}

		// The list is created around the header, so getHeader works as soon as the remaining
		// records start being added.
		recordList = new ComplexRecordList(header);

            Record record;
            while ((record = reader.readRecord()) != null)
            {
                recordList.add(record);

                // The palette record is added before the loop stops, so it is the last record
                // kept; anything after it in the stream is not read.
                if (record instanceof PaletteRecord)
                    break;                
            }
            // Called once after the last add, before the list is iterated or played.
            recordList.finishRecords();

		double scaleX = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
		double scaleY = header.deviceSize.getHeight() / header.millimeterSize.getHeight();

        // Width and height use the absolute frame size, so a frame with negative extent still
        // gives positive bounds; adding 0.5 before the ceiling turns 384.4 px into 385.
        bounds = new Rectangle2D.Float(
            (float) (header.frame.getX() / 100.0 * scaleX),
            (float) (header.frame.getY() / 100.0 * scaleY),
            (float) (Math.ceil((Math.abs(header.frame.getWidth()) / 100.0) * scaleX + 0.5)),
            (float) ( Math.ceil((Math.abs(header.frame.getHeight()) / 100.0) * scaleY+ 0.5)));
    }

    public EmfHeaderRecord getHeader()
	{
        return recordList.getHeader();
    }

    /**
     * Returns a version encoded in the first comment record when that comment is enabled and its
     * first attribute is a view record, otherwise the header's version field.
     */
    public int getVersion()
	{
        CommentRecord firstExternalPicture = null;

        // Only the first comment record is examined.
        for (EmfRecord2 record : recordList.getRecords())
        {
            if (record instanceof CommentRecord)
            {
                CommentRecord picture = (CommentRecord)record;
                if (picture.isEnabled() && picture.getAttributes() != null && !picture.getAttributes().isEmpty())
                {
                    firstExternalPicture = picture;
                }
                // The loop stops at the first comment record whether or not it qualified, so a
                // later qualifying comment is never used.
                break;
            }
        }

        if (firstExternalPicture != null)
        {
            SegmentHeader header = (SegmentHeader)firstExternalPicture.getAttributes().get(0);

            if (header instanceof ViewRecord)
            {
                ViewRecord viewProperties = (ViewRecord)header;

                // The high charset part fills the bits above the low 12, so high 1 and low 2 give
                // 4096 + 2 = 4098.
                return (viewProperties.getFont().getCharsetHigh() << 12) + viewProperties.getFont().getCharsetLow();
            }
        }

        return getHeader().version;
    }

	/**
	 * Prefers the width stored in the list's first view attribute; without one it falls back to
	 * the device resolution from the header.
	 */
	public float getLogicalDpiX()
	{
		ViewRecord view = recordList.getFirstAttribute();

		if (view != null)
		{
			return view.getWidth();
		}

		return getDpiX();
	}

	public float getLogicalDpiY()
	{
        ViewRecord view = recordList.getFirstAttribute();

		if (view != null)
		{
			return view.getHeight();
		}

		return getDpiY();
	}

	@Override
	public boolean isRasterImage()
	{
		return false;
	}

	/**
	 * Returns 5 for a locked view record, 4 for an unlocked one and 3 when no view record exists;
	 * getInitialTransform treats 3 as the case that needs scaling.
	 */
	@Override
	public int getResizeMode()
	{
        ViewRecord view = recordList.getFirstAttribute();

        if (view != null)
        {
            return view.isLocked() ? 5 : 4;
        }

        return 3;
    }

	@Override
	public float getDpiX()
	{
        // Device pixels per millimetre times 25.4 millimetres per inch: 1280 px over 333 mm gives
        // about 97.6 dpi.
        return (float)(getHeader().deviceSize.getWidth() / getHeader().millimeterSize.getWidth() * 25.4f);
	}

	@Override
	public float getDpiY()
	{
		return (float)(getHeader().deviceSize.getHeight() / getHeader().millimeterSize.getHeight() * 25.4f);
	}

	@Override
	public Rectangle2 getBoundsRectangle()
	{
		// Copies the header bounds, which the record-array constructor derives from recorded
		// drawing.
		return new Rectangle2(getHeader().bounds.x, getHeader().bounds.y, getHeader().bounds.width, getHeader().bounds.height);
	}

	private AffineTransform getInitialTransform()
	{
		// Scale when the metafile is resizable or its resolution is below the minimum.
		boolean scaleRequired = getResizeMode() == 3 || getDpiY() < DefaultsProvider.getMinDpiY() && getDpiX() < DefaultsProvider.getMinDpiX();

		if (scaleRequired)
		{
			EmfHeaderRecord header = getHeader();
			double scaleX = header.deviceSize.getWidth() / header.millimeterSize.getWidth();
			double scaleY = header.deviceSize.getHeight() / header.millimeterSize.getHeight();

            float width = (float)(header.frame.getWidth() / 100.0 * scaleX);
            float height = (float)(header.frame.getHeight() / 100.0 * scaleY);

            // Maps the frame's pixel size onto getWidth2 and getHeight2, so a 385 px wide frame
            // drawn into a 770 px width gets an X scale of 2.
            return AffineTransform.getScaleInstance(getWidth2() / width, getHeight2() / height);
		}

		return new AffineTransform();
	}

    /**
     * Combines a caller matrix with the initial transform; the caller's matrix object is modified
     * in place rather than copied.
     */
    private MetafileRenderer createPlayContext(Canvas canvas, AffineTransform matrix)
    {
        AffineTransform initialMatrix = getInitialTransform();

        if (matrix == null)
        {
            matrix = initialMatrix;
        }
        else
        {
            // preConcatenate makes the initial transform apply after the caller's matrix when
            // points are mapped.
            matrix.preConcatenate(initialMatrix);
        }

        return new MetafileRenderer(canvas, TransformMatrix.wrap(matrix));
    }
    
	@Override
	public java.util.Iterator<EmfRecord2> beginPlay(Canvas canvas)
	{
        // beginPlay must be called before playRecord, because it creates the context and iterator
        // that playRecord reads.
        playContext = createPlayContext(canvas, null);
		recordIterator = (NestedRecordIterator)recordList.iterator();
        return recordIterator;
    }

	@Override
	public void endPlay(Canvas canvas)
	{
        // Resets the renderer's graphics state before the references are dropped; calling endPlay
        // without beginPlay fails on the null context.
        playContext.resetRenderState();
        playContext = null;
        recordIterator = null;
    }
    
	@Override
	public void playRecord(int recordOrdinal, EmfRecord2 record, Canvas canvas)
    {
        // The record ordinal and canvas passed in are not used; playback goes through the context
        // and iterator set by beginPlay, with ordinal 0.
        playRecordSafely(record, playContext, this.recordIterator, 0);
    }
    
	@Override
	public void play(Canvas canvas) throws DataFormatException2
	{
		playWithTransform(canvas, null);
	}

	/**
	 * Plays every record through a fresh renderer built from the matrix as given, without the
	 * initial transform that beginPlay applies, and afterwards copies any glyph runs the renderer
	 * recorded into styledTexts.
	 */
	@Override
	public void playWithTransform(Canvas canvas, AffineTransform matrix) throws DataFormatException2
	{
        GraphicsContext context = new MetafileRenderer(canvas, TransformMatrix.wrap(matrix));
        RecordIterator records = recordList.iterator();

        int recordOrdinal = 0;
        try
        {
            int index = 0;
            while (records.hasNext())
            {
                EmfRecord2 record = records.next();
                recordOrdinal = index;
                // The shared iterator is passed along with the record, so playing one record can
                // see the iterator's current position in the list.
                playRecordSafely(record, context, records, index);
                index += 1;
            }
        }
        catch (DataFormatException2 ex)
        {
            // recordOrdinal holds the index of the record being played when the error was raised,
            // and it is placed in the inner exception's message.
            throw new DataFormatException2("Error playing metafile", new DataFormatException2("Error rendering record number " + recordOrdinal, ex));
        }
        finally
        {
            // Runs on success and failure alike, so the canvas never keeps the renderer's state.
            context.resetRenderState();
        }

        if (context.recordedGlyphs != null)
        {
            int count = context.recordedGlyphs.size();

            styledTexts = new StyledText[count];
            for (int n = 0; n < count; n++)
            {
                styledTexts[n] = context.recordedGlyphs.get(n);
            }
        }
    }

	@Override
	public Iterator<EmfRecord2> getRecordIterator()
	{
		return recordList.iterator();
	}

	@Override
	public void addRecord(EmfRecord2 record)
	{
        // Records cannot be appended to a loaded metafile; this always throws.
        throw new NotImplementedException2();
	}

    // <summary>
    // Saves this metafile to a stream in the EMF format.
    // </summary>
    // <param name="stream">
    // The stream to which you want to save.
    // </param>
    public void save(OutputStream stream) throws IOException
    {
        writeRecords(stream);
    }

    // <summary>
    // Saves this metafile to a stream in the EMF format.
    // </summary>
    // <param name="stream">
    // The stream to which you want to save.
    // </param>
    public void saveTo(AbstractStream stream) throws IOException
    {
        writeRecords(stream.toOutputStream());
    }

    // <summary>
    // Saves this metafile to file in the EMF format.
    // </summary>
    // <param name="file">
    // The file to which you want to save.
    // </param>
    public void saveToFile(File file) throws IOException
    {
    	// The stream is closed in finally; if writing throws, that exception propagates unless
    	// closing also throws.
    	FileOutputStream stream = null;
        try {
			stream = new FileOutputStream(file);
			writeRecords(stream);
		}
    	finally
    	{
    		if (stream != null)
    			stream.close();
    	}
    }

    public void saveToPath(String path) throws IOException
    {
    	FileOutputStream stream = null;
        try {
			stream = new FileOutputStream(path);
			writeRecords(stream);
		}
    	finally
    	{
    		if (stream != null)
    			stream.close();
    	}
    }

    /**
     * Two passes over the records: the first sums aligned sizes, finds the largest and counts
     * records, and stores the total and count in the header; the second writes each record into
     * one reusable buffer and streams it out.
     */
    protected void writeRecords(OutputStream stream) throws IOException
	{
        int maxRecordSize = 0;
        int fileSize = 0;
        int recordCount = 0;
	
        for (EmfRecord2 record : recordList.getRecords())
        {
            int alignedSize = ByteConverter2.alignSize(record.getRecordSize());
            if (alignedSize > maxRecordSize)
                maxRecordSize = alignedSize;
            fileSize = fileSize + alignedSize;
            recordCount++;
        }

        recordList.getHeader().fileSize = fileSize;
        recordList.getHeader().recordCount = recordCount;

        // One buffer sized for the largest aligned record plus four spare bytes is reused for
        // every record, so no record is written beyond its end.
        byte[] recordBytes = new byte[maxRecordSize + 4];

        for (EmfRecord2 record : recordList.getRecords())
        {
            int packedSize = record.getRecordSize();
            int alignedSize = ByteConverter2.alignSize(packedSize);

            // Each record starts with its type at offset 0 and its aligned size at offset 4;
            // writeRecord fills the rest from offset 8.
            ByteConverter2.writeInt(recordBytes, 0, record.getType());
            ByteConverter2.writeInt(recordBytes, 4, alignedSize);

            if (packedSize < alignedSize)
            {
                // Zeroes four bytes starting at packedSize so the padding of a shorter record does
                // not carry over bytes left in the buffer by an earlier, longer record.
                Arrays.fill(recordBytes, packedSize, packedSize + 4, (byte)0);
            }

            int writeCount = record.writeRecord(recordBytes, 8);
            if (writeCount != packedSize)
            {
                // A record whose writer output differs from its declared size would shift every
                // following record, so the mismatch stops saving.
                throw new AssertionError("Internal error: EMF record size does not match actual number of bytes written.");
            }

            stream.write(recordBytes, 0, alignedSize);
        }
	}

	/**
	 * Rasterises the metafile into a new ARGB bitmap covering its bounds, mapped through the
	 * context transform when one is given, and returns null if playback fails.
	 */
	public RenderedImage render(RenderContext context)
	{
        AffineTransform transform = context.getTransform();
        Shape clip = null;

        Rectangle renderBounds;
        if (transform == null)
        {
            if (clip != null)
                renderBounds = clip.getBounds();
            else
                renderBounds = bounds.getBounds();
        }
        else
        {
            if (clip == null)
                clip = bounds;
            // With a transform, the bitmap is sized to the transformed bounds, so a rotation or
            // scale gets a bitmap large enough for the result.
            renderBounds = transform.createTransformedShape(clip).getBounds();
        }

        // 2498570 is the 32 bpp ARGB pixel format.
        Bitmap2 image = new Bitmap2(renderBounds.width, renderBounds.height, 2498570);
        Canvas canvas = Canvas.fromImage(image);
        Graphics2D graphics = canvas.getGraphics2();

        // The metafile's own hints go in first and the context's hints second, so for a key set in
        // both the context value wins.
        RenderingHints convertedHints = new RenderingHints(new HashMap());
        if (this.renderingHints != null) {
        	convertedHints.add(this.renderingHints);
        }
        
        RenderingHints hints = context.getRenderingHints();
        if (hints != null) {
        	convertedHints.add(hints);
        }

        graphics.addRenderingHints(convertedHints);

        RenderedImageWrapper sourceImage = new RenderedImageWrapper(image.getBitmapImage(), renderBounds.x, renderBounds.y, hints);

        try {
            if (transform == null)
            {
                // Shifts drawing so the bounds origin lands at pixel 0,0: bounds at x 10, y 20
                // with size 100 by 50 give a 100 by 50 bitmap and a translation of -10, -20.
                transform = AffineTransform.getTranslateInstance(-renderBounds.x, -renderBounds.y);
            }
            else
            {
                // The translation is applied after the caller's transform, because the bitmap is
                // positioned from the transformed bounds.
                transform.preConcatenate(AffineTransform.getTranslateInstance(-renderBounds.x, -renderBounds.y));
            }

            // Fill with the background color unless it is fully transparent.
            Color background = this.backgroundColor;

            if (background != null && background.getAlpha() > 0) {
                graphics.setPaint(background);
                graphics.fill(this.bounds);
            }

            playWithTransform(canvas, transform);
		}
		catch (DataFormatException2 exception) {
			return null;
		}

        return sourceImage;
    }

	/**
	 * Uses playback type 114 for images with alpha and 81 for opaque ones; buildFromTemplate picks
	 * the bitmap record type from this value.
	 */
	public static EmfMetafile fromImage(BufferedImage image) throws DataFormatException2
    {
        int[] newSize = new int[1];
        BmpImage2 bmp = new BmpImage2(image, false, newSize);
        Rectangle rect = new Rectangle(image.getMinX(), image.getMinY(), image.getWidth(), image.getHeight()); 
        return buildFromTemplate(bmp, rect, rect, bmp.getImage().getColorModel().hasAlpha() ? 114 : 81);
    }
	
	public static EmfMetafile fromBytes(byte[] imageBytes) throws DataFormatException2
    {
        int[] newSize = new int[1];
        BmpImage2 bmp = new BmpImage2(imageBytes, newSize);
        Rectangle rect = new Rectangle(bmp.getImage().getMinX(), bmp.getImage().getMinY(), bmp.getImage().getWidth(), bmp.getImage().getHeight()); 
        return buildFromTemplate(bmp, rect, rect, bmp.getImage().getColorModel().hasAlpha() ? 114 : 81);
    }
	
    /**
     * Reads the bundled template, replaces its device and millimetre sizes, and builds a new
     * record list: the template records before the first comment, a marker record, one bitmap
     * record, then the rest of the template from that comment on.
     */
    static private EmfMetafile buildFromTemplate(BmpImage2 bmp, Rectangle dstRect, Rectangle srcRect, int imagePlaybackType)
    {
        try
        {
            EmfMetafile metafile = new EmfMetafile(new ByteArrayInputStream(loadTemplate()));
            ArrayList newRecords = new ArrayList();

            int recordCount = 0;
            EmfHeaderRecord newHeader = metafile.getHeader();

            // Use fixed pixel and millimeter sizes to simplify the calculations.
    		newHeader.deviceSize = new Dimension(1280, 1024);
    		newHeader.millimeterSize = new Dimension(333, 266);

            double scaleX = newHeader.deviceSize.getWidth() / newHeader.millimeterSize.getWidth();
            double scaleY = newHeader.deviceSize.getHeight() / newHeader.millimeterSize.getHeight();

            // Update the frame rectangle for the modified header.
            newHeader.frame = new Rectangle(0, 0, (int)Math.round(bmp.getImage().getWidth() * 100 / scaleX), (int)Math.round(bmp.getImage().getHeight() * 100 / scaleY));

            metafile.bounds = new Rectangle2D.Float(
            		(float)(newHeader.frame.getX() / 100.0 * scaleX),
            		(float)(newHeader.frame.getY() / 100.0 * scaleY),
            		(float)(newHeader.frame.getWidth() / 100.0 * scaleX),
            		(float)(newHeader.frame.getHeight() / 100.0 * scaleY));

            for (EmfRecord2 record : metafile.recordList.getRecords())
            {
                // Records before the first comment record make up the leading part of the new
                // list, and recordCount remembers how many there were.
                if (record instanceof CommentRecord)
                    break;
                newRecords.add(record);
                recordCount++;
            }

            newRecords.add(new MarkerRecord());

            // Any value other than 81 or 114 is rejected, since only those two bitmap record types
            // are built here.
            switch (imagePlaybackType)
            {
    	    	case 81:
                    newRecords.add(new WorkerRange(bmp, srcRect, dstRect));
                    break;

                case 114:
                    newRecords.add(new BitmapRecord(bmp, srcRect, dstRect, (byte) -1));
                    break;

                default:
                    throw new AssertionError("com.aspose.metafiles internal error.");
            }

            // The second pass adds the remaining template records, placed at the origin or sized to
            // the image.
            int index = 0;
            // Every template record, including those already copied in the first pass, is moved to
            // the origin or resized to the image, because both passes share the same record
            // objects; only records from index recordCount on are appended.
            for (EmfRecord2 record : metafile.recordList.getRecords())
            {
                if (record instanceof PositionedRecord)
                {
                    ((PositionedRecord)record).setPosition(new Point(0, 0));
                }
                else if (record instanceof CLSCompliant)
                {
                    ((CLSCompliant)record).setExtent(new Dimension(bmp.getImage().getWidth(), bmp.getImage().getHeight()));
                }

                if (index++ >= recordCount)
                    newRecords.add(record);
            }
            // The record-array constructor recomputes the bounds and measures the drawn extent of
            // the finished list.
            return new EmfMetafile((Record[])newRecords.toArray(new Record[newRecords.size()]));
        } catch (DataFormatException2 e) {
        	 throw new AssertionError("Error reading template EMF");
        }
    }
    
    // <summary>
    // Creates a metafile frame from the specified bounds measured in pixels.
    // </summary>
    public static MetafileFrame createFrame(Rectangle bounds, Dimension resolution, float dpiX, float dpiY)
    {
    	return EmfMetafile.createFrame(bounds, resolution, dpiX, dpiY, null);
    }
    
    /**
     * Converts pixel bounds to hundredths of a millimetre: at 96 dpi each pixel is 2540 / 96,
     * about 26.46 units, so a width of 100 px becomes 2646. The resolution is also converted to
     * millimetres, so 1920 px at 96 dpi becomes 508 mm.
     */
    public static MetafileFrame createFrame(Rectangle bounds, Dimension resolution, float dpiX, float dpiY, FontResolver fontResolver)
	{
        // Checked first because both values are divisors below; zero or a negative value would
        // give infinite or negative sizes.
        if (dpiX <= 0.0 || dpiY <= 0.0)
        {
            throw new IllegalArgumentException("Both dpiX and dpiY must be greater than 0");
        }

        // 2540 = 100 * 25.4mm (mm in 1 inch).
        float unitsPerInchX = (float) 2540 / dpiX;
        float unitsPerInchY = (float) 2540 / dpiY;
        return new MetafileFrame(new Rectangle(
    		Math.round(bounds.x * unitsPerInchX), Math.round(bounds.y * unitsPerInchY),
    		Math.round(bounds.width * unitsPerInchX), Math.round(bounds.height * unitsPerInchY)), resolution, 
	        new Dimension((int)Math.round(resolution.width / dpiX * 25.4), (int)Math.round(resolution.height / dpiY * 25.4)), fontResolver);
    }

    /**
     * Gathers the embedded images of every image-bearing record, in record order, into
     * cachedRecords.
     */
    @Override
	protected void collectImages()
	{
		ArrayList<EncodedImage> images = new ArrayList<>();

        // Each record matches at most one branch, the first whose type test succeeds, so branch
        // order decides which accessor is used when a record fits more than one type.
        for (EmfRecord2 record : recordList.getRecords())
        {
            if (record instanceof LineFilter)
            {
            	addProperty(images, ((LineFilter)record).getProperty());
            }
            else if (record instanceof WorkerRange)
            {
            	addProperty(images, ((WorkerRange)record).getProperty());
            }
            else if (record instanceof BaseRecord)
            {
            	addProperty(images, ((BaseRecord)record).getPath());
            }
            else if (record instanceof FilterParams)
            {
            	addProperty(images, ((FilterParams)record).getProperty());
            }
            else if (record instanceof GroupRecord)
            {
            	addProperty(images, ((GroupRecord)record).getPathData());
            }
            else if (record instanceof ShapeRecord)
            {
            	addProperty(images, ((ShapeRecord)record).getFirstBitmap());
            }
            else if (record instanceof ParallelogramRecord)
            {
            	addProperty(images, ((ParallelogramRecord)record).getFirstBitmap());
            }
            else if (record instanceof SegmentMode)
            {
            	addProperty(images, ((SegmentMode)record).getProperty());
            }
            else if (record instanceof BitmapRecord)
            {
            	addProperty(images, ((BitmapRecord)record).getBitmap());
            }
        }

        cachedRecords = new EncodedImage[images.size()];
        images.toArray(cachedRecords);
    }

	/**
	 * Wraps each comment record in record order; returns an empty array when there are none.
	 */
	@Override
	public BinaryData[] getBinaryData()
	{
        java.util.List<BinaryData> list = new ArrayList<BinaryData>();

        for (EmfRecord2 r : recordList.getRecords())
        {
            if (r instanceof CommentRecord)
            {
                list.add(new BinaryData((CommentRecord)r));
            }
        }

        BinaryData[] binaryData = new BinaryData[list.size()];
        list.toArray(binaryData);
        return binaryData;
    }

    /**
     * Reads the template resource once in 4096-byte chunks and keeps it in the static cache; if
     * reading fails the cache stays null and the next call tries again.
     */
    private static byte[] loadTemplate()
    {
        if (templateBytes == null)
        {
            try {
            	InputStream stream = EmfMetafile.class.getResourceAsStream("/com/belvovio/parser/internal/c/a/i/internal/template.emf");
            	
            	ByteArrayOutputStream buffer = new ByteArrayOutputStream();

            	int nRead;
            	byte[] data = new byte[4096];

            	// read returns -1 at the end of the stream, which ends the loop; a return of 0
            	// just writes nothing and reads again.
            	while ((nRead = stream.read(data, 0, data.length)) >= 0) {
            	  buffer.write(data, 0, nRead);
            	}

            	templateBytes = buffer.toByteArray();
			} catch (IOException e) {
			}
        }

        return templateBytes;
    }
}
