/*
 * Abstract base for metafile images. The static load and open methods inspect the first 64 bytes
 * of a stream and construct either an EmfMetafile or a WmfMetafile, and subclasses supply
 * playback, record iteration and properties. Rendering builds a Bitmap2, clears it, paints the
 * background colour, then calls playWithTransform with a transform that maps the bounds to pixels.
 * getRecordArray and getRecordNames play the metafile into a BoundsRecorder canvas while records
 * is still null. getCachedRecords fills cachedRecords through fetchRecords under this object's
 * lock.
 */
package com.belvovio.parser.internal.emf;

import com.belvovio.parser.internal.imaging.core.metafiles.internal.records.RecordIterator;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.InvalidOperationException2;
import com.belvovio.parser.internal.c.a.b.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.Rectangle2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BinaryData;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.BmpImage2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.EncodedImage;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.StyledText;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.b.internal.formats.DataFormatException2;
import com.belvovio.parser.internal.c.a.b.internal.bytes.ByteConverter2;
import com.belvovio.parser.internal.c.a.b.internal.recording.BoundsRecorder;
import com.belvovio.parser.internal.c.a.b.internal.rendering.RenderingKey;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.RenderedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

public abstract class Metafile2
    implements Cloneable
{
/**
     * Rendering hint key for metafile rendering.
     */
    public static RenderingHints.Key RENDER_KEY = new RenderingKey(3, "");
    protected RenderingHints renderingHints = null;
    protected Rectangle2D.Float bounds;
    protected StyledText[] records = null;
    protected int currentIndex;
    protected int maxIndex;
    protected Color backgroundColor;
    	/**
    	 * Filled by fetchRecords on the first getCachedRecords call, which holds this object's
    	 * monitor while it checks and fills the field.
    	 */
    	protected EncodedImage[] cachedRecords = null;
	/**
	 * Starts at the same value that renderToImage uses for an opaque background.
	 */
	protected int pixelFormat = 139273;
    private static final int HEADER_SIZE = 64;

    /**
     * Starts with currentIndex 0 and maxIndex 10000000; the index setters keep currentIndex
     * between 0 and maxIndex.
     */
    protected Metafile2()
    {
        currentIndex = 0;
        maxIndex = 10000000;
    }

    /**
     * Opens the file and delegates to open. The stream is closed whether open returns or throws,
     * and an IOException from close is ignored.
     */
    public static Metafile2 load(String s)
        throws DataFormatException2,
        FileNotFoundException
    {
        FileInputStream fileinputstream = null;
        try
        {
            return open(fileinputstream = new FileInputStream(s));
        }
        finally
        {
            if(fileinputstream != null)
                try
                {
                    fileinputstream.close();
                }
                catch(IOException ioexception) { }
        }
    }

    /**
     * Same as the String overload, but for a File.
     */
    public static Metafile2 load(File file)
        throws DataFormatException2,
        FileNotFoundException
    {
        FileInputStream fileinputstream = null;
        try
        {
            return open(fileinputstream = new FileInputStream(file));
        }
        finally
        {
            if(fileinputstream != null)
                try
                {
                    fileinputstream.close();
                }
                catch(IOException ioexception) { }
        }
    }

    public static Metafile2 open(InputStream inputstream)
        throws DataFormatException2
    {
        // The 68-byte buffer covers the 64-byte mark limit, so reset rewinds to the first byte and
        // the chosen subclass reads the header again from the start.
        inputstream = new BufferedInputStream(inputstream, 68);
        inputstream.mark(64);
        byte header[] = new byte[64];
        try
        {
            // A stream shorter than 64 bytes leaves the rest of header as zeros. For an empty
            // stream, both format tests then fail and the result is "Unknown format."
            readFully(inputstream, header);
            inputstream.reset();
        }
        catch(Exception exception)
        {
            throw new DataFormatException2("Internal error.", exception);
        }
        // EMF: record type 1 (header) and the " EMF" signature at offset 40
        if(ByteConverter2.toInt32(header, 0) == 1 && ByteConverter2.toInt32(header, 40) == 0x464d4520)
        {
            try
            {
                // Any exception thrown while the subclass reads the stream is wrapped in
                // DataFormatException2 with the original exception as its cause.
                return new EmfMetafile(inputstream);
            }
            catch(Exception emfException)
            {
                throw new DataFormatException2("Error reading EMF metafile.", emfException);
            }
        }
        int i = ByteConverter2.toInt16(header, 0);
        // A 16-bit value from 1 to 8, or the negative int literal (which can match only a
        // sign-extended 16-bit value), selects WMF; anything else is rejected.
        if(i > 0 && i <= 8 || i == 0xffffcdd7)
        {
            try
            {
                return new WmfMetafile(inputstream);
            }
            catch(Exception wmfException)
            {
                throw new DataFormatException2("Error reading WMF metafile.", wmfException);
            }
        } else
        {
            throw new DataFormatException2("Unknown format.");
        }
    }

    private static int readFully(InputStream inputstream, byte buffer[])
        throws IOException
    {
        return readFully(inputstream, buffer, 0, buffer.length);
    }

    /**
     * Reads until j bytes arrive or a read returns 0 or -1, with end of stream treated as 0.
     * Example: asking for 64 bytes from a 40-byte stream reads 40, the next read returns -1, the
     * loop stops, and the method returns 40.
     */
    private static int readFully(InputStream inputstream, byte buffer[], int i, int j)
        throws IOException
    {
        int k = 0;
        for(int l = 1; j > 0 && l > 0; j -= l)
        {
            l = inputstream.read(buffer, i, j);
            if(l < 0)
                l = 0;
            k += l;
            i += l;
        }

        return k;
    }

    public abstract boolean isEmpty2();

    public abstract int getRecordCount();

    public abstract float getDpiX();

    public abstract float getDpiY();

    public float getX()
    {
        return bounds.x;
    }

    public float getY()
    {
        return bounds.y;
    }

    public int getWidth2()
    {
        // Truncates toward zero, so a width of 99.9 gives 99, while toRenderedImage rounds the
        // same width to 100.
        return (int)bounds.width;
    }

    public int getHeight2()
    {
        return (int)bounds.height;
    }

    public abstract Rectangle2 getImage();

    public Rectangle2D.Float getBounds2()
    {
        return bounds;
    }

    public abstract Iterator<EmfRecord2> getRecords(Canvas designcanvas);

    public abstract void draw(Canvas designcanvas);

    public abstract void playRecord(int i, EmfRecord2 emfrecord2, Canvas designcanvas);

    public abstract void play(Canvas designcanvas)
        throws DataFormatException2;

    public abstract void playWithTransform(Canvas designcanvas, AffineTransform affinetransform)
        throws DataFormatException2;

    public abstract Iterator<EmfRecord2> iterateRecords();

    public abstract void addRecord(EmfRecord2 emfrecord2);

    /**
     * A DataFormatException2 first resets the graphics render state, then is rethrown wrapped with
     * the record's getType value in the message. Any other exception is handed to the iterator's
     * rethrow.
     */
    protected void playRecordSafely(EmfRecord2 emfrecord2, GraphicsContext gdiplusgraphics, RecordIterator recorditerator, int i)
    {
        try
        {
            emfrecord2.play(gdiplusgraphics, this, i);
        }
        catch(DataFormatException2 formatException)
        {
            gdiplusgraphics.resetRenderState();
            throw new InvalidOperationException2("Error playing metafile", new DataFormatException2((new StringBuilder()).append("Error rendering record number ").append(emfrecord2.getType()).toString(), formatException));
        }
        catch(Exception exception)
        {
            recorditerator.rethrow(exception);
        }
    }

    /**
     * Renders at 1:1 scale into an image of rounded bounds size. TransformMatrix receives the
     * bounds and the target points (0,0), (width,0) and (0,height). Example: bounds 10,20,99.6x50
     * give a 100x50 image.
     */
    public RenderedImage toRenderedImage()
    {
        Rectangle2D.Float boundsF = getBounds2();
        Extent boundsE = new Extent(getX(), getY(), getWidth2(), getHeight2());
        PointF2[] dest = new PointF2[3];
        dest[0] = new PointF2(0F, 0F);
        dest[1] = new PointF2(boundsF.width, 0F);
        dest[2] = new PointF2(0F, boundsF.height);
        TransformMatrix matrix = new TransformMatrix(boundsE, dest);
        return renderToImage(Math.round(boundsF.width), Math.round(boundsF.height), null, matrix.getTransform());
    }

    private RenderedImage renderToImage(int width, int height, RenderingHints hints, AffineTransform paramAffineTransform)
    {
        // Instance hints are added first and per-call hints second, so a key present in both takes
        // the per-call value.
        RenderingHints hash = new RenderingHints(new HashMap());
        if(renderingHints != null)
            hash.add(renderingHints);
        if(hints != null)
            hash.add(hints);
        Color color = backgroundColor;
        // A null or partly transparent background selects the format with alpha; only a fully
        // opaque colour selects 139273.
        boolean flag = color == null || color.getAlpha() < 255;
        int fmt = flag ? 2498570 : 139273;
        Bitmap2 bmp = new Bitmap2(width, height, fmt);
        int k = getRecordCount();
        // For a record count of 4 or 5, the instance is cast to EmfMetafile and its EMF width and
        // height become the bitmap's source size.
        if(k == 4 || k == 5)
        {
            EmfMetafile m = (EmfMetafile)this;
            bmp.setSourceSize(m.getEmfWidth(), m.getEmfHeight());
        }
        BufferedImage img = bmp.getBitmapImage();
        Canvas g = Canvas.fromImage(bmp);
        Graphics2D g2 = g.getGraphics2();
        g2.addRenderingHints(hash);
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        try
        {
            Composite comp = g2.getComposite();
            // Clearing one pixel beyond every edge makes the whole bitmap fully transparent. The
            // background is then painted with SrcOver only when its alpha is above zero, and the
            // original composite is restored before playback so records draw with it.
            g2.setComposite(AlphaComposite.Clear);
            g2.fillRect(-1, -1, width + 2, height + 2);
            if(color != null && color.getAlpha() > 0)
            {
                g2.setComposite(AlphaComposite.SrcOver);
                g2.setPaint(color);
                g2.fillRect(-1, -1, width + 2, height + 2);
            }
            g2.setComposite(comp);
            playWithTransform(g, paramAffineTransform);
        }
        catch(DataFormatException2 e)
        {
            // A playback format error yields null instead of an image, so callers of
            // toRenderedImage and renderScaled must handle null.
            return null;
        }
        return withPixelFormat(img, fmt);
    }

    /**
     * Rebuilds the image around the same raster and colour model, attaching pixelFormat,
     * bitspPixel, dpiX and dpiY as properties that readPixelFormat and other readers can query.
     */
    private BufferedImage withPixelFormat(BufferedImage img, int fmt)
    {
        Hashtable props = new Hashtable();
        props.put("pixelFormat", fmt);
        props.put("bitspPixel", img.getColorModel().getPixelSize());
        props.put("dpiX", getDpiX());
        props.put("dpiY", getDpiY());
        return new BufferedImage(img.getColorModel(), img.getRaster(), img.isAlphaPremultiplied(), props);
    }

    public static int readPixelFormat(BufferedImage img)
    {
        Object prop = img.getProperty("pixelFormat");
        // Returns -1 for an image without a pixelFormat property, such as one not produced by
        // withPixelFormat.
        return prop != Image.UndefinedProperty ? ((Integer) (prop)).intValue() : -1;
    }

    public RenderedImage renderScaled(int width, int height, RenderingHints paramRenderingHints)
    {
        if(width == 0 && height == 0)
            throw new IllegalArgumentException("width and height cannot be zero both");
        // A zero dimension is derived from the other one and the bounds' aspect ratio. Example:
        // for 400x100 bounds, width 0 and height 200 give width round(200 * 4) = 800.
        if(width == 0)
            width = Math.round((float)height * ((float)getWidth2() / getHeight2()));
        if(height == 0)
            height = Math.round((float)width * ((float)getHeight2() / getWidth2()));
        AffineTransform affinetransform = AffineTransform.getScaleInstance((double)width / (double)getWidth2(), (double)height / (double)getHeight2());
        // translate concatenates after the scale, so points are shifted by (-x,-y) before scaling.
        // Example: with x = 10 and an x scale of 2, x 10 maps to pixel 0 and x 60 maps to pixel
        // 100.
        affinetransform.translate(-getX(), -getY());
        return renderToImage(width, height, paramRenderingHints, affinetransform);
    }

    /**
     * The object is stored by reference and later merged under any per-call hints in
     * renderToImage.
     */
    public void setRenderingHints(RenderingHints paramRenderingHints)
    {
        renderingHints = paramRenderingHints;
    }

    public RenderingHints getRenderingHints()
    {
        return renderingHints;
    }

    public StyledText[] getRecordArray()
        throws DataFormatException2
    {
        loadRecords();
        // Returns a shallow copy of the array, so reordering it does not affect records, but the
        // StyledText elements are shared.
        return (StyledText[])(StyledText[])records.clone();
    }

    public String[] getRecordNames()
        throws DataFormatException2
    {
        loadRecords();
        String names[] = new String[records.length];
        for(int i = 0; i < records.length; i++)
            names[i] = records[i].getText();

        return names;
    }

    /**
     * Does nothing once records is set; otherwise plays the whole metafile into a canvas backed by
     * a BoundsRecorder.
     */
    private void loadRecords()
        throws DataFormatException2
    {
        if(records != null)
            return;
        BoundsRecorder m = new BoundsRecorder();
        Canvas g = Canvas.wrapGraphicsDirect(m);
        play(g);
    }

    public int getCurrentIndex()
    {
        return currentIndex;
    }

    public void setCurrentIndex(int i)
    {
        // Negative values clamp to 0, and a value beyond maxIndex raises maxIndex, so currentIndex
        // never exceeds maxIndex.
        if(i < 0)
            i = 0;
        currentIndex = i;
        if(i > maxIndex)
            maxIndex = i;
    }

    public int getMaxIndex()
    {
        return maxIndex;
    }

    public void setMaxIndex(int i)
    {
        // Values below 1 clamp to 1, and currentIndex is pulled down to the new maximum when it
        // lies above it.
        if(i < 1)
            i = 1;
        maxIndex = i;
        if(i < currentIndex)
            currentIndex = i;
    }

    public Color getBackgroundColor()
    {
        return backgroundColor;
    }

    /**
     * null, or an alpha below 255, makes renderToImage use a bitmap with alpha; alpha 0 paints no
     * background at all.
     */
    public void setBackgroundColor(Color paramColor)
    {
        backgroundColor = paramColor;
    }

	public void setPixelFormat(int pixelFormat) {
		this.pixelFormat = pixelFormat;
	}

	public int getPixelFormat() {
		return pixelFormat;
	}
	public abstract BinaryData[] getProperties();

	public EncodedImage[] getCachedRecords()
	{
		synchronized (this) {
			if (cachedRecords == null)
				fetchRecords();
		}
		
		// Returns a shallow copy made outside the lock, so callers can change the array without
		// touching the cache.
		return (EncodedImage[])cachedRecords.clone();
	}
	protected abstract void fetchRecords();

	protected void addProperty(ArrayList props, BmpImage2 img)
	{
		// Adds nothing for a null image or for an image whose data is null.
		if (img != null && img.getData() != null)
			props.add(new EncodedImage(img.getData(), img.getImage()));
	}

	@Override
	public Object clone()
	{
		// super.clone is shallow, so bounds, records and cachedRecords stay shared with the
		// original; only renderingHints gets its own copy.
		Metafile2 metafile2 = null;
		try {
			metafile2 = (Metafile2)super.clone();
		} catch (CloneNotSupportedException e) { }
		if (renderingHints != null)
			metafile2.renderingHints = (RenderingHints)renderingHints.clone();
		return metafile2;
	}
	
	private static byte[] readStream(InputStream is) throws IOException {
		// Reads to end of stream in 8 KB chunks and returns every byte read.
		ByteArrayOutputStream bo = new ByteArrayOutputStream(8192);
		byte[] b = new byte[8192];
		int n;
		while (-1 != (n = is.read(b))) {
		    bo.write(b, 0, n);
		}
		return bo.toByteArray();
	}
	
	private static byte[] mapFile(FileInputStream fis) throws IOException {
		FileChannel fc = fis.getChannel();
		// The file size is cast to int. The first get copies all len bytes, so the loop body runs
		// once for a non-empty file and not at all for an empty one.
		int len = (int) fc.size();
		MappedByteBuffer mb = fc.map(FileChannel.MapMode.READ_ONLY, 0, len);
		byte[] byteData = new byte[len];
		while (mb.hasRemaining()) {
			mb.get(byteData, 0, Math.min(mb.remaining(), len));
		}
		return byteData;
	}
	
	private static byte[] readFileChannel(FileInputStream fis) throws IOException
	{
		FileChannel fc = fis.getChannel();
		int len = (int) fc.size();
		// The direct buffer is sized to the whole file. A read of zero bytes skips the copy and
		// reads again, and the loop ends only when read returns -1.
		ByteBuffer bb = ByteBuffer.allocateDirect(len);
		byte[] buffer = new byte[(int) fc.size()];
		int nRead;
		while ((nRead = fc.read(bb)) != -1) {
			if (nRead == 0) {
				continue;
			}
			bb.position(0);
			bb.limit(nRead);
			while (bb.hasRemaining()) {
				bb.get(buffer, 0, Math.min(bb.remaining(), len));
			}
			bb.clear();
		}
		return buffer;
	}
	
	private static byte[] computeChecksum(FileInputStream fis) throws IOException {
		FileChannel fc = fis.getChannel();
		byte[] buffer = new byte[(int) fc.size()];
		// Reads land directly in buffer because bb wraps it; each byte read is added,
		// sign-extended, into the local checksum.
		ByteBuffer bb = ByteBuffer.wrap(buffer);
		int nRead;
		long checksum = 0;
		while ((nRead = fc.read(bb)) != -1) {
			for (int i = 0; i < nRead; i++) {
				checksum += buffer[i];
			}
			bb.clear();
		}
		return buffer;
	}
}
