/*
 * Metafile2 is the abstract base for Windows metafile images. The static loaders look at the first
 * 64 bytes of the input to pick an EMF or WMF subclass, and hand that subclass a stream rewound to
 * the start. Subclasses supply the records, objects, resolution and playback. This class turns a
 * metafile into a bitmap: toImage builds a transform, clears the bitmap and fills the background,
 * then calls playRecordsWith and tags the result with format and DPI properties. Shared state
 * includes a playback window (recordIndex and recordLimit), a record cache filled lazily by
 * playing the records once, and a bitmap cache filled by initCache.
 */
package com.belvovio.parser.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing.Rectangle2;
import com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.diagnostics.ErrorHandler;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.GraphicsContext;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.PointF3;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.imaging.bitmap.MetafileObject;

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
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;

/**
* Provides access to Windows metafile graphic functionality.
* This is an abstract class.
*/
public abstract class Metafile2 implements Cloneable {
	public static RenderingHints.Key HINT_KEY = new com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.hints.HintKey(3, "");

	//region Fields

	//Render hint value
	protected RenderingHints renderingHints = null;

	//Bounding rectangle in which to draw when the metafile is rendered.
	protected Rectangle2D.Float bounds;

	//Cached records.
	protected com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.bitmap.RecordDescriptor[] records = null;

	//The current position in the metafile.
	protected int recordIndex;

	//The maximum # of records to play.
	protected int recordLimit;

	// The cached background color
	protected Color backgroundColor;

	/// cache of bitmaps used in metafile 
	protected com.belvovio.parser.internal.imaging.bitmap.CacheEntry[] cachedEntries = null;

	//The cached bitmap pixel format
	protected int pixelFormat = 139273; //PixelFormat.Format32bppArgb;
	/**
	 * Sixty-four bytes cover both the 32-bit type at offset 0 and the 32-bit signature at offset
	 * 40 that loadStream tests.
	 */
	private static final int HEADER_SIZE = 64;
	//endregion

	//region Construction
	protected Metafile2() {
		// Together with the setters, these starting values keep 0 <= recordIndex <= recordLimit
		// and recordLimit >= 1.
		this.recordIndex = 0;
		this.recordLimit = 10000000;
	}
	//endregion

	//region Load Methods

	/**
	* Load EMF or WMF metafile image
	* @param fileName path of the metafile
	* @return the loaded metafile
	* @throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2
	* @throws FileNotFoundException
	*/
	public static Metafile2 load(String fileName) throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2, FileNotFoundException {
		// The stream is closed in the finally block whether loading succeeds or throws. A failing
		// close is swallowed, so the loaded metafile or the first exception is what reaches the
		// caller.
		FileInputStream in = null;
		try {
			in = new FileInputStream(fileName);
			// A missing file fails in the FileInputStream constructor. Read and format errors come
			// out of loadStream as FormatException2.
			return loadStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					//ignore
				}
			}
		}
	}

	/**
	* Load EMF or WMF metafile image
	* @param file the metafile
	* @return the loaded metafile
	* @throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2
	* @throws FileNotFoundException
	*/
	public static Metafile2 load(File file)
			throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2, FileNotFoundException {
		// Same open, delegate and close sequence as the String overload, starting from a File.
		FileInputStream in = null;
		try {
			in = new FileInputStream(file);
			return loadStream(in);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ex) {
					//ignore
				}
			}
		}
	}

	/**
	* Load EMF or WMF metafile image
	* @param stream The input stream to read.
	* @return A {@link Metafile2} instance.
	* @throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2
	*/
	public static Metafile2 loadStream(InputStream stream)
			throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2 {
        // The buffer holds more than HEADER_SIZE bytes and the mark limit is HEADER_SIZE, so
        // reset() stays valid after the header read. The subclass constructor therefore gets the
        // stream back at byte 0.
        InputStream inputStream = new BufferedInputStream(stream, HEADER_SIZE+4);
		inputStream.mark(HEADER_SIZE);
		byte[] header = new byte[HEADER_SIZE];
		try {
			// A stream shorter than 64 bytes is not an error here: readFully returns fewer bytes
			// and the rest of header stays zero. For example, a 30-byte stream leaves offset 40
			// zero, so the EMF signature test fails and only the 16-bit WMF test can still
			// succeed.
			readFully(inputStream, header);
			inputStream.reset();
		} catch (Exception err) {
			// Any failure while reading the header or resetting the stream, including IOException,
			// is rethrown as FormatException2.
			throw new com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2("Internal error.", err);
		}
		int type = com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.io.BinaryIo.readInt32(header, 0); // Header->iType
		int sig = com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.io.BinaryIo.readInt32(header, 40); // Header->dSignature
		// Both the type and the signature must match for the EMF branch. A match on only one of
		// them falls through to the 16-bit WMF test.
		if (type == 1 && sig == 1179469088) // ENHMETA_SIGNATURE
		{
			try {
				// Any exception thrown by the subclass constructor is wrapped, so loadStream only
				// ever throws FormatException2.
				return new EmfMetafile(inputStream);
			} catch (Exception err) {
				throw new com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2("Error reading EMF metafile.", err);
			}
		} else {
			short metaFile = com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.io.BinaryIo.readInt16(header, 0);
			// The WMF test reads the first 16 bits alone and accepts the range 1 to 8 or the
			// single negative constant.
			if ((metaFile > 0 && metaFile <= 8) || ((metaFile == -12841))) {
				try {
					return new WmfMetafile(inputStream);
				} catch (Exception err) {
					throw new com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2("Error reading WMF metafile.", err);
				}
			}
		}
		// Reached when neither test matches, and also when the EMF type and signature do not match
		// and the WMF test fails.
		throw new com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2("Unknown format.");
	}
	//endregion

	//region Helper Methods

	private static int readFully(InputStream input, byte[] buffer) throws IOException {
		return readFully(input, buffer, 0, buffer.length);
	}

	/**
	* Read fully the buffer from the given input stream.
	* @param input The input stream to read.
	* @param buffer The buffer to read data into.
	* @param offset an <code>int</code> specifying the offset into the
	*        data.
	* @param length an <code>int</code> specifying the number of bytes to
	*        read.
	* @return the number of bytes read.
	* @throws IOException if an I/O error occurs.
	*/
	private static int readFully(InputStream input, byte[] buffer, int offset, int length) throws IOException {
		// s starts at 1 so the loop runs at least once when length > 0. A read result of -1 is
		// turned into 0, which ends the loop, and total counts only bytes actually stored. For
		// example, a 40-byte stream with length 64 reads 40, then hits end of stream and returns
		// 40.
		int total = 0, s = 1;
		while (length > 0 && s > 0) {
			if ((s = input.read(buffer, offset, length)) < 0) {
				s = 0;
			}
			total += s;
			offset += s;
			length -= s;
		}
		return total;
	}
	//endregion

	public abstract boolean isValid();

	public abstract int getRecordCount();

	public abstract float getDpiX();

	public abstract float getDpiY();

	/**
	 * getX and getY read bounds, which this class never assigns itself.
	 */
	public float getX() {
		return bounds.x;
	}

	public float getY() {
		return bounds.y;
	}

	/**
	 * The float width is truncated, not rounded: a bounds width of 99.7 gives 99.
	 */
	public int getWidth() {
		return (int) bounds.width;
	}

	public int getHeight() {
		return (int) bounds.height;
	}

	public abstract Rectangle2 getHeader();

	public Rectangle2D.Float getBounds() {
		return bounds;
	}

	//Get the Records Enumerator
	public abstract Iterator<MetafileEntry> getRecordsFor(GraphicsContext context);

	public abstract void drawRecords(GraphicsContext context);

	public abstract void playRecord(int counter, MetafileEntry mr, GraphicsContext context);

	public abstract void playRecords(GraphicsContext context) throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2;

	public abstract void playRecordsWith(GraphicsContext context, AffineTransform transform) throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2;

	//Get the Records Enumerator
	public abstract Iterator<MetafileEntry> getRecords();

	//Add a record to the metafile
	public abstract void addRecord(MetafileEntry record);

	/**
	 * Runs one record and sorts failures into two kinds. A FormatException2 syncs the renderer's
	 * device first and then aborts playback with an InvalidOperationException that names the
	 * record number. Any other exception goes to err, and the method returns normally so playback
	 * can go on.
	 */
	protected void executeRecord(MetafileEntry record, com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.MetafileRenderer renderer, ErrorHandler err, int i) {
		try {
			record.play(renderer, this, i);
		} catch (com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2 ex) {
			renderer.syncDevice();
			throw new InvalidOperationException("Error playing metafile", new com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2("Error rendering record number " + record.getRecordNumber(), ex));
		} catch (Exception ex) {
			err.handle(ex);
		}
	}

	/**
	 * Image size comes from Math.round of the bounds, while bounds2 uses the truncated getWidth
	 * and getHeight. For a width of 99.6 the image is 100 wide and the source rectangle is 99
	 * wide. Matrix2 receives the source rectangle and three destination corners: origin, top-right
	 * and bottom-left.
	 */
	public RenderedImage toImage() {
		Rectangle2D.Float bounds = this.getBounds();
		RectangleF2 bounds2 = new RectangleF2(this.getX(), this.getY(), this.getWidth(), this.getHeight());
		PointF3[] destPoints = new PointF3[3];
		destPoints[0] = new PointF3(0, 0);
		destPoints[1] = new PointF3((float) bounds.getWidth(), 0);
		destPoints[2] = new PointF3(0, (float) bounds.getHeight());

		Matrix2 matrix2 = new Matrix2(bounds2, destPoints);

		return renderImage(
				Math.round(bounds.width), Math.round(bounds.height),
				null,
				matrix2.getTransform());
	}

	/**
	 * Hints are merged in a fixed order: the instance hints first, then the per-call hints, so a
	 * per-call hint overrides an instance hint with the same key. Interpolation and text
	 * antialiasing are then forced after the merge, so they override both.
	 */
	private RenderedImage renderImage(int width, int height, RenderingHints hints, AffineTransform transform) {
		RenderingHints rh = new RenderingHints(new HashMap<RenderingHints.Key, Object>());
		if (this.renderingHints != null) {
			rh.add(this.renderingHints);
		}
		if (hints != null) {
			rh.add(hints);
		}
		Color bgColor = this.backgroundColor;
		// No background colour, or one with alpha below 255, counts as transparent. For example,
		// alpha 128 gives true and alpha 255 gives false. This choice selects between the two
		// pixel-format codes named in the comment below.
		boolean transparent = bgColor == null ? true : bgColor.getAlpha() >= 255 ? false : true;
		int pixFormat = transparent ? 2498570 : 139273;// PixelFormat.Format32bppPArgb	: PixelFormat.Format32bppArgb
		Bitmap2 bi = new Bitmap2(width, height, pixFormat);
		int recordCount = getRecordCount();
		if (recordCount == 4 || recordCount == 5) {
			EmfMetafile emf = (EmfMetafile) this;
			bi.setResolution(emf.getResolutionX(), emf.getResolutionY());
		}
		BufferedImage image = bi.getSaveFileTypes();
		GraphicsContext context = GraphicsContext.createPrimary(bi);
		Graphics2D gr2 = context.getGraphics2D();
		{
			gr2.addRenderingHints(rh);
			gr2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
			gr2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
			try {
				Composite old = gr2.getComposite();
				{
					//.. clear	
					gr2.setComposite(AlphaComposite.Clear);
					// Clearing with AlphaComposite.Clear wipes every pixel to fully transparent.
					// The rectangle reaches one pixel past each edge so the borders are covered
					// too.
					gr2.fillRect(-1, -1, width + 2, height + 2);
					//.. paint background
					if (bgColor != null && bgColor.getAlpha() > 0) {
						gr2.setComposite(AlphaComposite.SrcOver);
						gr2.setPaint(bgColor);
						gr2.fillRect(-1, -1, width + 2, height + 2);
					}
					// The original composite is restored before playback, so records draw with the
					// context's normal compositing rather than Clear or SrcOver.
					gr2.setComposite(old);
					//.. paint 
					playRecordsWith(context, transform);
				}
			} catch (com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2 ex) {
				// A playback format error produces a null image instead of an exception, so
				// callers of toImage must check for null.
				return null;
			}
		}
		return withPixelFormat(image, pixFormat);
	}
	/**
	 * The new BufferedImage wraps the same colour model and raster, so it shows the rendered
	 * pixels without copying them. It adds the pixelFormat, bitspPixel, dpiX and dpiY properties.
	 */
	private BufferedImage withPixelFormat(BufferedImage image, int pixelFormat) {
		Hashtable<String, Object> properties = new Hashtable<String, Object>();
		properties.put("pixelFormat", pixelFormat);
		properties.put("bitspPixel", image.getColorModel().getPixelSize());
		properties.put("dpiX", getDpiX());
		properties.put("dpiY", getDpiY());
		return new BufferedImage(
				image.getColorModel(),
				image.getRaster(),
				image.isAlphaPremultiplied(),
				properties);
	}
	/**
	 * Returns -1 when the image has no pixelFormat property. Images built by withPixelFormat
	 * always carry it as an Integer.
	 */
	public static int getPixelFormat(BufferedImage image) {
		Object value = image.getProperty("pixelFormat"); //NOI18N
		if (value == Image.UndefinedProperty) {
			return -1;
		}
		return (Integer) value;
	}

	public RenderedImage toImage(int width, int height, RenderingHints hints) {
		// Zero in one dimension means "keep the aspect ratio"; zero in both leaves nothing to
		// derive a size from.
		if (width == 0 && height == 0) {
			throw new IllegalArgumentException("width and height cannot be zero both");
		}
		if (width == 0) {
			// For a 200x100 metafile with width 0 and height 50, width becomes round(50 * 2.0) =
			// 100.
			width = Math.round(height * ((float) getWidth() / getHeight()));
		}
		if (height == 0) {
			height = Math.round(width * ((float) getHeight() / getWidth()));
		}
		double a = width / (double) getWidth();
		double b = height / (double) getHeight();
		// translate is concatenated after the scale, so each point is shifted by the bounds origin
		// first and then scaled. With x = 10 and scale 0.5, the point (10, 0) maps to (0, 0) and
		// (210, 0) maps to (100, 0).
		AffineTransform at = AffineTransform.getScaleInstance(a, b);
		at.translate(-getX(), -getY());
		return renderImage(width, height, hints, at);
	}

	/**
	* Sets render hints for methods <code>toImage</code>
	* @param hints instance of {@link RenderingHints}
	*/
	public void setRenderingHints(RenderingHints hints) {
		// The instance is stored by reference and merged into every later render, before any
		// per-call hints.
		renderingHints = hints;
	}

	public RenderingHints getRenderingHints() {
		return renderingHints;
	}

	/**
	 * The record array is copied, so callers cannot replace cache slots, but the descriptors
	 * inside are shared.
	 */
	public com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.bitmap.RecordDescriptor[] getRecordEntries() throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2 {
		ensureRecords();
		return records.clone();
	}

	/**
	 * Names come back in the same order as the cached record descriptors.
	 */
	public String[] getRecordNames() throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2 {
		ensureRecords();
		String[] names = new String[records.length];
		for (int i = 0; i < records.length; i++) {
			names[i] = records[i].getName();
		}
		return names;
	}

	// Plays the records once to fill the record cache
	private void ensureRecords() throws com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.errors.FormatException2 {
		// After the first successful fill, later calls return at once without playing anything.
		if (records != null) {
			return;
		}
		// The records are played against a context built from default RenderOptions, for the side
		// effect of filling records rather than for drawing.
		playRecords(GraphicsContext.createForOptions(new com.belvovio.parser.internal.common.awt.port.internal.imaging.internal.options.RenderOptions()));
	}

	public int getRecordIndex() {
		return recordIndex;
	}

	/**
	 * Negative values are clamped to 0, and the limit is raised to match if needed. For example,
	 * with limit 10, setting index 15 makes the limit 15 as well.
	 */
	public void setRecordIndex(int value) {
		if (value < 0) {
			value = 0;
		}
		this.recordIndex = value;
		if (value > recordLimit) {
			recordLimit = value;
		}
	}

	public int getRecordLimit() {
		return recordLimit;
	}

	/**
	 * Values below 1 are clamped to 1, and the index is lowered to match if needed. For example,
	 * with index 8, setting the limit to 5 makes the index 5 too.
	 */
	public void setRecordLimit(int value) {
		if (value < 1) {
			value = 1;
		}
		this.recordLimit = value;
		if (value < recordIndex) {
			recordIndex = value;
		}
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	/**
	* Sets background color for  <code>toImage</code> methods.
	* If not set background would be transparent.
	* @param value background color
	*/
	public void setBackgroundColor(Color value) {
		this.backgroundColor = value;
	}

	/**
	* Sets the stored pixel format.
	* @param pixelFormat pixel format code
	*/
	public void setPixelFormat(int pixelFormat) {
		this.pixelFormat = pixelFormat;
	}

	/**
	* Returns the stored pixel format.
	* @return pixel format code
	*/
	public int getPixelFormat() {
		return pixelFormat;
	}

	public abstract MetafileObject[] getObjects();

	public com.belvovio.parser.internal.imaging.bitmap.CacheEntry[] getCachedEntries() {
		// initCache runs under the instance lock, so concurrent first calls do not both build the
		// cache. The array copy is returned outside the lock.
		synchronized (this) {
			if (cachedEntries == null) {
				initCache();
			}
		}
		return cachedEntries.clone();
	}

	protected abstract void initCache();

	/**
	 * Images with no data are skipped, so the cache only holds entries that have both data and an
	 * image.
	 */
	protected void addCachedEntry(ArrayList entries, com.belvovio.parser.internal.imaging.bitmap.BitmapImage image) {
		if (image == null || image.getData() == null) {
			return;
		}
		entries.add(new com.belvovio.parser.internal.imaging.bitmap.CacheEntry(image.getData(), image.getImage()));
	}

	@Override
	public Object clone() {
		Metafile2 clone = null;
		try {
			clone = (Metafile2) super.clone();
		} catch (CloneNotSupportedException ignore) {
		}
        if (this.renderingHints != null) {
            clone.renderingHints = (RenderingHints) clone.renderingHints.clone();
        }
		return clone;
	}

	/**
	 * Copies the stream in 8 KB chunks until read returns -1, growing the output as needed.
	 */
	private static byte[] readAll(InputStream input) throws IOException {
		int bufferSize = 1024 * 8;
		ByteArrayOutputStream output = new ByteArrayOutputStream(bufferSize);
		byte[] buffer = new byte[bufferSize];
		int n = 0;
		while (-1 != (n = input.read(buffer))) {
			output.write(buffer, 0, n);
		}
		return output.toByteArray();
	}

	/**
	 * Maps the whole file read-only and copies it into an array sized from the channel size cast
	 * to int.
	 */
	private static byte[] readMapped(FileInputStream fs) throws IOException {
		FileChannel fc = fs.getChannel();
		int size = (int) fc.size();
		java.nio.MappedByteBuffer bb = fc.map(FileChannel.MapMode.READ_ONLY, 0L, size);
		byte[] result = new byte[size];
		// convert to byte       
		while (bb.hasRemaining()) {
			bb.get(result, 0, Math.min(bb.remaining(), size));
		}
		return result;
	}

	/**
	 * Reads the channel through a direct buffer sized to the whole file, copying each filled
	 * portion into bytes.
	 */
	private static byte[] readChannel(FileInputStream fs) throws IOException {
		FileChannel fc = fs.getChannel();
		int size = (int) fc.size();
		ByteBuffer b = ByteBuffer.allocateDirect(size);
		byte[] bytes = new byte[(int) fc.size()];
		int read = 0;
		while ((read = fc.read(b)) != -1) {
			if (read == 0) {
				continue;
			}
			b.position(0);
			b.limit(read);
			while (b.hasRemaining()) {
				b.get(bytes, 0, Math.min(b.remaining(), size));
			}
			b.clear();
		}
		return bytes;
	}

	// reads the whole channel, summing the bytes read
	private static byte[] sumBytes(FileInputStream fs) throws IOException {
		FileChannel fc = fs.getChannel();
		byte[] bytes = new byte[(int) fc.size()];
		// Because the buffer wraps bytes, each channel read stores straight into the array that is
		// returned.
		ByteBuffer b = ByteBuffer.wrap(bytes);
		long sum = 0l;
		int read = 0;
		while ((read = fc.read(b)) != -1) {
			for (int i = 0; i < read; i++) {
				sum += bytes[i];
			}
			b.clear();
		}
		return bytes;
	}
}
