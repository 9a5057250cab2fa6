/*
 * Wraps a collection of image frames behind one raster-image API. The static open methods probe a
 * file or stream with ColorTables.canRead and return either an ImageInfoReader or a Bitmap2. The
 * current frame then answers size, resolution, palette and pixel-format queries, while subclasses
 * supply the pixel format, cloning and the actual encoding through saveImage. Saving several
 * frames is a sequence of calls that share state: save with the multi-frame parameter keeps the
 * codec and output streams in fields, appendFrame and saveFrame write further frames through that
 * codec, and a saveFrame carrying the scan parameter flushes and releases them. Static helpers
 * translate between packed pixel-format integers and BufferedImage type constants.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ExternalException;
import com.belvovio.parser.internal.drawing5.exceptions.FileNotFoundException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ColorTables;
import com.belvovio.parser.internal.c.a.s.internal.codecs.ImageCodec;
import com.belvovio.parser.internal.c.a.s.internal.render3.BrushFactory;
import com.belvovio.parser.internal.imaging7.BlendMode2;
import com.belvovio.parser.internal.imaging7.CodecInfo;
import com.belvovio.parser.internal.drawing5.internal.imaging7.EncoderParameter;
import com.belvovio.parser.internal.imaging7.FrameCollection;
import com.belvovio.parser.internal.imaging7.FrameDimension;
import com.belvovio.parser.internal.imaging7.ImageFlags;
import com.belvovio.parser.internal.imaging7.ImageFrame;
import com.belvovio.parser.internal.imaging7.ImageInfoReader;
import com.belvovio.parser.internal.imaging7.ImageOptions;
import com.belvovio.parser.internal.imaging7.Palette;
import com.belvovio.parser.internal.drawing5.internal.imaging7.ParameterType;
import com.belvovio.parser.internal.drawing5.internal.io.CffValueFactory;
import com.belvovio.parser.internal.drawing5.internal.io.DocumentSource;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.drawing5.internal.transform.ImageTransform;
import com.belvovio.parser.internal.drawing5.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.drawing5.ms.System.ErrorLogger;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.Guid;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.IOException;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

public abstract class RasterImage2 implements IDisposable, ErrorLogger {

	/**
	 * Holds the image's frames; getFrame and the size, palette and resolution getters all read its
	 * current frame.
	 */
	private final FrameCollection frames = new FrameCollection();
	/**
	 * Bit field of image flags; setResolution sets bit 0x1000 after storing new resolutions.
	 */
	protected int options = 0;
	/**
	 * Set by every save(stream, encoder, options) from the multi-frame encoder parameter;
	 * saveFrame and appendFrame throw InvalidOperationException while it is false.
	 */
	protected boolean multiFrame = false;
	/**
	 * Codec, buffered output and target stream of an open multi-frame save; they are stored only
	 * when save finishes in multi-frame mode and are released by the saveFrame call that carries
	 * the scan parameter.
	 */
	private ImageCodec activeWriter = null;
	private ImageOutputStream outputStream = null;
	private SeekableStream outputTarget = null;
	
	@Override
	public void dispose()
	{
		this.frames.clearFrames();
	}

	protected RasterImage2() {
	}

	/**
	 * Builds a single-frame image whose frame takes the given blend, a page dimension, and
	 * resolutions read from the image's dpiX and dpiY properties; passing false to addFrame drops
	 * any frames already held.
	 */
	protected RasterImage2(Image image, BlendMode2 blend) {
		this.addFrame(new ImageFrame(image, null, blend,
				this.readDpi(image, "dpiX"), this.readDpi(image, "dpiY"), FrameDimension.getPage()), false);
	}

    /**
     * A missing, undefined or non-Float property falls back to BrushFactory's default resolution,
     * so a Double property of 300.0 still yields the default.
     */
    private float readDpi(Image image, String name) {
        Object property = image.getProperty(name, null);
        if (property == null || Image.UndefinedProperty.equals(property) || !(property instanceof Float)) {
            return BrushFactory.getDefaultResolution();
        }
        return (Float) property;
    }
	
	/**
	 * When clear is false the collection is emptied before the frame is added, leaving exactly one
	 * frame; when true the frame is appended to those already present.
	 */
	protected void addFrame(ImageFrame frame, boolean clear) {
		if (!clear) {
			getFrames().clearFrames();
		}
		getFrames().addFrame(frame);
	}

	public FrameCollection getFrames() {
		return frames;
	}

	public ImageFrame getFrame() {
		return getFrames().getCurrentFrame();
	}

	public static RasterImage2 open(String filename) {
		return open(filename, false);
	}

	/**
	 * Checks run in order: null name, empty name, then file existence, each with its own
	 * exception. Only an existing file is probed; a file ColorTables can read opens as
	 * ImageInfoReader, and anything else goes to Bitmap2 with customOnly passed on.
	 */
	public static RasterImage2 open(String filename, boolean customOnly) {
		if (filename == null) {
			throw new ArgumentNullException();
		} else if (filename.length() == 0) {
			throw new ArgumentException();
		} else if (!CffValueFactory.exists(filename)) {
			throw new FileNotFoundException(filename);
		} else if (isRasterFile(filename)) {
			return new ImageInfoReader(filename);
		}
		return new Bitmap2(filename, customOnly);
	}

	public static RasterImage2 open(SeekableStream stream) {
		return open(stream, false); 
	}

	public static RasterImage2 open(SeekableStream stream, boolean customOnly) {
		return open(stream, customOnly, true);
	}

	/**
	 * The stream is probed directly with ColorTables.canRead; readable streams become
	 * ImageInfoReader and all others Bitmap2.
	 */
	public static RasterImage2 open(SeekableStream stream, boolean customOnly, boolean disposeStream) {
		if (ColorTables.canRead(stream)) {
			return new ImageInfoReader(stream);
		}
		return new Bitmap2(stream, customOnly);
	}

	/**
	 * Opens a short-lived DocumentSource only to probe the file. The finally block closes it on
	 * every path, and a FileNotFoundException during the open counts as not raster.
	 */
	private static boolean isRasterFile(String filename) {
		DocumentSource stream = null;
		try {
			stream = new DocumentSource(filename, 3, 1);
			return ColorTables.canRead(stream);
		} catch (FileNotFoundException ex) {
			return false;
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	@Override
	public abstract Object deepClone();

	/**
	 * Bits per pixel sit in bits 8 to 15 of the format. For 198659 (0x30803) the masked value
	 * 0x0800 is positive, so the shift and mask give 8; a format with those bits clear returns 0.
	 */
	public static int getBitsPerPixel(int pixelFormat)
	{
		if ((pixelFormat & 0xff00) > 0) {
			return ((int)(pixelFormat >> (short) 8)) & 0xff;
		}
		return 0;
	}

	/**
	 * Tests bit 0x10000; 198659 (0x30803) has it set and returns true.
	 */
	public static boolean isIndexed(int pixelFormat)
	{
		return (pixelFormat & 0x10000) != 0;
	}

	/**
	 * Tests bit 0x40000, so 198659 (0x30803) returns false.
	 */
	public static boolean hasAlphaFormat(int pixelFormat)
	{
		return (pixelFormat & 0x40000) != 0;
	}

	/**
	 * oResult must have at least one slot; the bounds start at the origin and use the current
	 * frame's width and height.
	 */
	public RectangleF2 getBounds(int[] oResult)
	{
		oResult[0] = 2; // GraphicsUnit.Pixel;
		return new RectangleF2(0.0F, 0.0F, this.getWidth24(), this.getHeight18());
	}

	/**
	 * The dimension is validated against the raw format first, but the count returned covers the
	 * whole collection whatever dimension was asked for.
	 */
	public int getFrameCount(FrameDimension dimension) {
		this.validateFormat(dimension);
		return this.getFrames().getCount();
	}

	public void rotateFlip(int type)
	{
		// Only BufferedImage frames are accepted; type 0 returns without touching the frame, and
		// any value outside 0 to 7 throws ArgumentException.
		if (!(this.getFrame().getImage() instanceof BufferedImage)) {
			throw new NotImplementedException("Only raster formats are supported");
		}

		// Each case composes a rotation or scale with a translation that moves the result back
		// into positive coordinates. For type 1 on a w by h image, rotating and then translating
		// by (0, -h) maps a point (x, y) to (h - y, x), so the origin lands at (h, 0).
		AffineTransform transform = null;
		switch (type) {
		case 0: // RotateNoneFlipNone:
			return;
		case 1: // Rotate90FlipNone:
			transform = AffineTransform.getRotateInstance(Math.PI / 2);
			transform.translate(0, -this.getHeight18());
			break;
		case 2: // Rotate180FlipNone:
			// A point (x, y) ends at (w - x, h - y), turning the image half a turn in place.
			transform = AffineTransform.getScaleInstance(-1, -1);
			transform.translate(-this.getWidth24(), -this.getHeight18());
			break;
		case 3: // Rotate270FlipNone:
			transform = AffineTransform.getRotateInstance(-Math.PI / 2);
			transform.translate(-this.getWidth24(), 0);
			break;
		case 4: // RotateNoneFlipX:
			// After the translation x maps to w - x, so column 0 moves to w and the image stays in
			// the positive quadrant.
			transform = AffineTransform.getScaleInstance(-1, 1);
			transform.translate(-this.getWidth24(), 0);
			break;
		case 5: // Rotate90FlipX:
			transform = AffineTransform.getRotateInstance(Math.PI / 2);
			transform.scale(1, -1);
			break;
		case 6: // Rotate180FlipX:
			transform = AffineTransform.getScaleInstance(1, -1);
			transform.translate(0, -this.getHeight18());
			break;
		case 7: // Rotate270FlipX:
			transform = AffineTransform.getRotateInstance(Math.PI / 2);
			transform.scale(-1, 1);
			transform.translate(-this.getWidth24(), -this.getHeight18());
			break;
		default:
			throw new ArgumentException();
		}
		// Only the current frame is redrawn, with bilinear interpolation; other frames keep their
		// orientation.
		ImageTransform op = new ImageTransform(transform, AffineTransformOp.TYPE_BILINEAR);
		ImageFrame frame = this.getFrame();
		frame
				.setImage(op.apply((BufferedImage) frame.getImage(), null));		
	}

	/**
	 * Subclasses encode the image into output with the given codec; the raw target stream is
	 * passed as well.
	 */
	protected abstract void saveImage(ImageOutputStream output, SeekableStream targetStream, ImageCodec codec, ImageOptions options);

	/**
	 * An encoder is required. Whether the save stays open for more frames comes from encoder
	 * parameter 18 in options, and null options always give a single-frame save.
	 */
	public void save(SeekableStream stream, CodecInfo encoder, ImageOptions options) {
		if (encoder == null) {
			throw new ArgumentNullException("encoder", "Value cannot be null.");
		}
		this.multiFrame = this.hasMultiFrame(options);
		ImageCodec codec = ImageCodec.create(encoder.getFormatId()
				.getValue());
		codec.setMultiFrame(this.multiFrame);
		try {
			// Encoded bytes are buffered in memory and reach stream only through the two flushes
			// after saveImage.
			MemoryCacheImageOutputStream output = new MemoryCacheImageOutputStream(stream.toOutputStream());
			this.saveImage(output, stream, codec, options);
			output.flush();
			stream.flush();
			// In multi-frame mode the codec and both streams stay open for saveFrame and
			// appendFrame, and the finally block skips disposing the codec; otherwise the codec is
			// disposed there.
			if (this.multiFrame) {
				this.outputStream = output;
				this.outputTarget = stream;
				this.activeWriter = codec;
			}
		} catch (IOException ex) {
			// Checked stream errors are rethrown as the library's unchecked IOException, keeping
			// the cause.
			throw new com.belvovio.parser.internal.drawing5.exceptions.IOException(ex.getMessage(), ex);
		} finally {
			if (!this.multiFrame) {
				codec.dispose();
			}
		}
	}

	/**
	 * The current frame's blend serves as the target format.
	 */
	public void save(String filename)
	{
		this.save(filename, this.getRawFormat());
	}

	public void save(SeekableStream stream, BlendMode2 file_format)
	{
		this.encodeTo(stream, file_format, true);
	}

	private void saveAs(SeekableStream stream, BlendMode2 file_format)
	{
		this.encodeTo(stream, file_format, false);
	}

	private void encodeTo(SeekableStream stream, BlendMode2 file_format, boolean search_in_user_first)
	{
		// Requesting the multi-dimension format for an image whose own format is different
		// switches the target to the fallback format.
		if (!this.getRawFormat().getGuid()
				.equals(BlendMode2.getMultiDimensionFormat().getGuid())
				&& BlendMode2.getMultiDimensionFormat().getGuid()
						.equals(file_format.getGuid())) {
			file_format = BlendMode2.getFallbackFormat();
		}
		CodecInfo codec = ImageCodec.findCodecInfo(ImageCodec.findByFormat(file_format)
				.getClsid());

		// When search_in_user_first is true and the found codec info reports a class id other than
		// the codec found for the format, an ArgumentNullException is raised.
		if (search_in_user_first
				&& codec != null
				&& !codec.getClsid()
						.equals(ImageCodec.findByFormat(file_format).getClsid())) {
			throw new ArgumentNullException("codec not found (" + file_format
					.getGuid().toString() + ") codec="
					+ codec.getClsid() + ":" + codec.getCodecName());
		}

		// save runs with null options, so these paths always write a single frame.
		this.save(stream, codec, null);
	}

	/**
	 * Rejects zero, negative and NaN values, while positive infinity passes. The values are kept
	 * in the current frame's delay and offset, which getHorizontalResolution and
	 * getVerticalResolution read back.
	 */
	public void setResolution(float dpiX, float dpiY)
	{
		if (dpiX <= 0 || dpiY <= 0 || Float.valueOf(dpiX).isNaN() || Float.valueOf(dpiY).isNaN()) {
			throw new ArgumentException("Parameter is not valid");
		}
		this.getFrame().setDelay(dpiX);
		this.getFrame().setOffset(dpiY);
		this.options |= 0x1000;
	}

	/**
	 * The stream is closed in finally even when encoding throws; saveAs calls encodeTo without the
	 * codec check that the stream overload makes.
	 */
	public void save(String filename, BlendMode2 format) {
		SeekableStream stream = null;
		try {
			stream = new DocumentSource(filename, 2);
			this.saveAs(stream, format);
		} finally {
			if (stream != null) {
				stream.close();
			}
		}
	}

	/**
	 * Needs an earlier multi-frame save. With the scan parameter (20) present the codec is
	 * flushed, ending the sequence; otherwise the current frame is written only if the codec's
	 * format accepts the options.
	 */
	public void saveFrame(ImageOptions encoderParams) {
		if (encoderParams == null) {
			throw new ArgumentException("Parameter is not valid.", "encoderParams");
		}

		if (this.multiFrame) {
			boolean activeMultiframeCapture = this.hasScanParam(encoderParams);
			try {
				if (activeMultiframeCapture) {
					this.activeWriter.flush();
				} else if (!this.isParamSupported(this.activeWriter, encoderParams)) {
					throw new ArgumentException("Parameter is not valid.", "encoderParams");
				} else {
					ImageFrame frame = this.getFrame();
					this.writeParams(encoderParams, frame);
					this.activeWriter.writeFrame(frame);
				}
			} finally {
				// The codec is disposed and set to null even when the flush throws, and errors
				// while flushing or closing the streams are swallowed.
				if (activeMultiframeCapture) {
					this.activeWriter.setMultiFrame(false);
					this.activeWriter.dispose();
					this.activeWriter = null;
					if (this.outputStream != null) {
						try {
							this.outputStream.flush();
							this.outputStream.close();
							this.outputStream = null;
						} catch (IOException ex) {
						}
						try {
							this.outputTarget.flush();
							this.outputTarget = null;
						} catch (com.belvovio.parser.internal.drawing5.exceptions.IOException ex) {
						}
					}
				}
			}
		} else {
			throw new InvalidOperationException("Save method should be called before");
		}
	}

	/**
	 * Writes another image's current frame through the open codec. Its properties come from that
	 * image's writeParams, so its own pixel format and resolution are recorded, and an image with
	 * no frames is skipped without error.
	 */
	public void appendFrame(RasterImage2 image, ImageOptions encoderParams) {
		if (image == null) {
			throw new ArgumentNullException("image");
		} else if (encoderParams == null) {
			throw new ArgumentException("Parameter is not valid.", "encoderParams");
		}

		if (this.multiFrame) {
			if (!this.isParamSupported(this.activeWriter, encoderParams)) {
				throw new ArgumentException("Parameter is not valid.", "encoderParams");
			}

			FrameCollection coll = image.getFrames();
			if (coll != null && coll.getCount() > 0) {
				ImageFrame frame = coll.getCurrentFrame();
				image.writeParams(encoderParams, frame);
				this.activeWriter.writeFrame(frame);
			}
		} else {
			throw new InvalidOperationException("Save method should be called before");
		}
	}

	private boolean hasMultiFrame(ImageOptions options) {
		return this.hasParam(options, 18);
	}

	/**
	 * The required parameter depends on the codec's format: paged needs 23, animated 21 and
	 * multi-dimension 22. Any other format rejects every options object, so saveFrame and
	 * appendFrame then throw ArgumentException.
	 */
	private boolean isParamSupported(ImageCodec generator, ImageOptions encoderParams) {
		if (generator.getFormat()
				.equals(BlendMode2.getPagedFormat())) {
			return this.hasColorDepthParam(encoderParams);
		} else if (generator.getFormat().equals(BlendMode2.getAnimatedFormat())) {
			return this.hasVersionParam(encoderParams);
		} else if (generator.getFormat().equals(BlendMode2.getMultiDimensionFormat())) {
			return this.hasCompressionParam(encoderParams);
		}
		return false;
	}

	private boolean hasScanParam(ImageOptions options) {
		return this.hasParam(options, 20);
	}

	private boolean hasColorDepthParam(ImageOptions options) {
		return this.hasParam(options, 23);
	}

	private boolean hasVersionParam(ImageOptions options) {
		return this.hasParam(options, 21);
	}

	private boolean hasCompressionParam(ImageOptions options) {
		return this.hasParam(options, 22);
	}

	/**
	 * True when any LONG-typed parameter has a value equal to param; a parameter of value 20, for
	 * example, makes hasScanParam true. Null options or a null parameter array give false, but a
	 * null element throws even after a match, because the loop never stops early.
	 */
	private boolean hasParam(ImageOptions encoderParams, int param) {
		boolean result = false;
		if (encoderParams == null || encoderParams.getParameters() == null) {
			return false;
		}
		for (EncoderParameter x : encoderParams.getParameters()) {
			if (x == null) {
                throw new ArgumentNullException("param can't be null");
			}
			if (x.getParameterType().equals(ParameterType.LONG) && x.getValue() == param) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * Records the pixel format, its bits per pixel and both resolutions as frame properties, then
	 * stores each encoder parameter under encoderParameters as a four-item array of type guid,
	 * value, value type and value count.
	 */
	protected void writeParams(ImageOptions options, ImageFrame frame) {
		int pixelFormat = this.getPixelFormat();
		frame.setProperty("pixelFormat", pixelFormat);
		frame.setProperty("bitspPixel", RasterImage2.getBitsPerPixel(pixelFormat));
		frame.setProperty("dpiX", this.getHorizontalResolution());
		frame.setProperty("dpiY", this.getVerticalResolution());
		if (options != null) {
			EncoderParameter[] params = options.getParameters();
			Object[] param = new Object[params.length];
			int index = 0;
			for (EncoderParameter x : params) {
				Object[] item = new Object[] {
					x.getParameterType().getGuid(), x.getValue(), x.getValueType(), x.getValueCount()
				};
				param[index++] = item;
			}
			frame.setProperty("encoderParameters", param);
		}
	}

	/**
	 * Returns a one-item array holding the guid of the current frame's disposal mode.
	 */
	public Guid[] getPropertyItems() {
		return new Guid[] {
			this.getFrame().getDisposalMode().getGuid()
		};
	}

	public int getHeight18() {
		return this.getFrame().getImage().getHeight(null);
	}

	/**
	 * A stored value of 1 or less is replaced by the default resolution, so setResolution(1, 1)
	 * reads back as the default.
	 */
	public float getHorizontalResolution()
	{
		if (this.getFrame().getDelay() <= 1) {
			return BrushFactory.getDefaultResolution();
		}
		return this.getFrame().getDelay();
	}

	/**
	 * Only an IndexColorModel yields real entries. A non-indexed image whose format is 198659 gets
	 * a 256-entry palette from Palette.createSized, and every other format gets an empty palette.
	 */
	public Palette getPalette() {
		if (!(this.getFrame().getImage() instanceof BufferedImage)) {
			throw new NotImplementedException("Only raster formats are supported");
		}
		ColorModel cmodel = ((BufferedImage) this.getFrame().getImage()).getColorModel();
		if (cmodel instanceof IndexColorModel) {
			return this.buildPalette((IndexColorModel) cmodel);
		}
		if (this.getPixelFormat() == 198659) {
			return Palette.createSized(256);
		}

		return Palette.createEmpty();
	}

	/**
	 * Flag bits are 1 when the model has alpha and the format carries flag 262144, 2 for format
	 * 196865, and 4 for any format other than 196865 and 197634. So 198659 gives 4 (5 in the alpha
	 * case) and 197634 gives 0 or 1, while 196865 with the fallback blend skips all of this and
	 * uses flags 0.
	 */
	private Palette buildPalette(IndexColorModel cmodel) {
		final int pixel_format = this.getPixelFormat();
		if (pixel_format == 196865
				&& BlendMode2.getFallbackFormat()
						.equals(this.getFrame().getBlend())) {
			return Palette.create(0, this.readColors(cmodel));
		} else {
			final int flags = (cmodel.hasAlpha() && ImageFlags.hasFlag(pixel_format, 262144)
					? 1 : 0)
					| (pixel_format == 196865 ? 2 : 0)
					| (pixel_format != 196865 && pixel_format != 197634 ? 4 : 0);
			return Palette.create(flags, this.readColors(cmodel));
		}
	}

	/**
	 * One entry per colour-map slot, each converted from the model's packed ARGB value at that
	 * index.
	 */
	private Color2[] readColors(IndexColorModel cmodel) {
		Color2[] colors = (Color2[]) ArrayHelper2
				.toJavaArray(ArrayHelper2
						.createInstance(
								ObjectCasts
										.typeOf(Color2.class),
								cmodel
										.getMapSize()));
		for (int i = 0; i < colors.length; i++) {
			colors[i] = Color2.fromArgb(cmodel.getRGB(i));
		}
		return colors;
	}

	/**
	 * Non-indexed raster images ignore the call; only an IndexColorModel gets its colours
	 * replaced.
	 */
	public void setPalette(Palette palette)
	{
		if (!(this.getFrame().getImage() instanceof BufferedImage)) {
			throw new NotImplementedException("Only raster formats are supported");
		}
		BufferedImage image = (BufferedImage) this.getFrame().getImage();
		ColorModel cmodel = image.getColorModel();
		if (cmodel instanceof IndexColorModel) {
			this.applyPalette(palette, image, (IndexColorModel) cmodel);
		}
	}

	/**
	 * The raw map has three bytes per entry, or four when the model has alpha or the palette holds
	 * any colour with alpha 0. The count must match the hasAlpha flag given to the new
	 * IndexColorModel, which reads four bytes per entry when that flag is true.
	 */
	private void applyPalette(Palette palette, BufferedImage image, IndexColorModel cmodel) {
		final boolean transparent = this.hasTransparentColor(palette);
		int bytesPerPixel = cmodel.getNumComponents();
		if (bytesPerPixel < 4 && transparent) {
			bytesPerPixel++;
		}
		final byte[] raw = new byte[cmodel.getMapSize() * bytesPerPixel];
		for (int i = 0; i < cmodel.getMapSize(); i++) {
			// Palette entries wrap when the palette is shorter than the map: with 16 slots and 4
			// entries, slot 5 takes entry 1. Entries beyond the map size are ignored.
			Color2 c = palette.getEntries()[i % palette.getEntries().length];
			raw[i * bytesPerPixel] = c.getRed();
			raw[i * bytesPerPixel + 1] = c.getGreen();
			raw[i * bytesPerPixel + 2] = c.getBlue();
			if (bytesPerPixel > 3) {
				raw[i * bytesPerPixel + 3] = c.getAlpha();
			}
		}
		this.replaceImage(image,
				new IndexColorModel(cmodel.getPixelSize(), cmodel.getMapSize(), raw, 0, transparent || cmodel.hasAlpha()));
	}

	/**
	 * Builds a same-size image with the new colour model, using the BufferedImage type for the
	 * current pixel format, draws the old image onto it at the origin, and makes it the current
	 * frame's image. That constructor accepts only the byte binary and byte indexed types, which
	 * getFormatIndex returns for 196865, 197634 and 198659.
	 */
	private void replaceImage(BufferedImage image, IndexColorModel cmodel) {
		BufferedImage newImage = new BufferedImage(image.getWidth(null), image.getHeight(null),
				getFormatIndex(this.getPixelFormat()), cmodel);
		Graphics2D g = newImage.createGraphics();
		g.drawImage(image, 0, 0, null);
		g.dispose();
		this.getFrame().setImage(newImage);
	}

	/**
	 * Returns true as soon as one entry has alpha 0.
	 */
	private boolean hasTransparentColor(Palette palette)
	{
		Color2[] arr = palette.getEntries();
		for (Color2 color : arr) {
			if (color.getAlpha() == 0) {
				return true;
			}
		}
		return false;
	}

	protected abstract int readPixelFormat();

	public int getPixelFormat()
	{
		return this.readPixelFormat();
	}

	/**
	 * The raw format is the current frame's blend, so it follows whichever frame is current.
	 */
	public BlendMode2 getRawFormat()
	{
		return this.getFrame().getBlend();
	}

	public Size2 getSize()
	{
		return new Size2(this.getWidth24(), this.getHeight18());
	}

	public float getVerticalResolution()
	{
		if (this.getFrame().getOffset() <= 1) {
			return BrushFactory.getDefaultResolution();
		}
		return this.getFrame().getOffset();
	}

	public int getWidth24()
	{
		return this.getFrame().getImage().getWidth(null);
	}

	/**
	 * Throws ExternalException when the dimension's guid matches none of the dimensions the raw
	 * format supports.
	 */
	private void validateFormat(FrameDimension dimension)
	{
		FrameDimension[] formats = this.getSupportedFormats();
		for (FrameDimension fmt : formats) {
			if (Guid.areEqual(dimension.getGuid(), fmt.getGuid())) {
				return;
			}
		}
		throw new ExternalException("A generic error occurred in GDI+.");
	}

	/**
	 * Paged formats allow page frames, animated formats time frames, and the multi-dimension
	 * format page, time and resolution; any other format is treated as paged.
	 */
	private FrameDimension[] getSupportedFormats()
	{
		final BlendMode2 raw = this.getRawFormat();
		if (raw.equals(BlendMode2.getPagedFormat())) {
			return new FrameDimension[] {
				FrameDimension.getPage()
			};
		}
		else if (raw.equals(BlendMode2.getAnimatedFormat())) {
			return new FrameDimension[] {
				FrameDimension.getTime()
			};
		}
		else if (raw.equals(BlendMode2.getMultiDimensionFormat())) {
			return new FrameDimension[] {
				FrameDimension.getPage(),
				FrameDimension.getTime(),
				FrameDimension.getResolution()
			};
		}
		return new FrameDimension[] {
			FrameDimension.getPage()
		};
	}

    // Maps a BufferedImage type (and, for packed binary images, the bit depth) to a pixel format.
    protected static int toPixelFormat(int color_type, int bit_depth) {
        // Types 0 and 4 (TYPE_INT_BGR), like unknown values, return 0. Types with and without
        // premultiplied alpha share a format, so 2 and 6 both give 2498570. For type 12, a bit
        // depth of 1 gives 196865, 8 gives 198659, and any other depth such as 2 or 4 gives
        // 197634.
        switch (color_type) {
            case 1:
                return 139273;
            case 2:
            case 6:
                return 2498570;
            case 3:
            case 7:
                return 925707;
            case 5:
                return 137224;
            case 8:
                return 135174;
            case 9:
                return 135173;
            case 10:
            case 13:
                return 198659;
            case 11:
                return 1052676;
            case 12: {
                if (bit_depth == 1) {
                    return 196865;
                } else if (bit_depth == 8) {
                    return 198659;
                }
                return 197634;
            }
        }
        return 0;
    }

    // Maps a pixel format to the matching BufferedImage type.
    public static int getFormatIndex(int pixelFormat) {
        // Unlisted formats, 0 included, map to 2 (TYPE_INT_ARGB). This is not the inverse of
        // toPixelFormat: type 2 becomes 2498570, which maps back to 6, and type 10 becomes 198659,
        // which maps back to 13.
        switch (pixelFormat) {
            case 135173:
                return 9;
            case 135174:
                return 8;
            case 137224:
                return 5;
            case 139273:
                return 1;
            case 196865:
            case 197634:
                return 12;
            case 198659:
                return 13;
            case 925707:
                return 7;
            case 1052676:
                return 11;
            case 2498570:
                return 6;
        }
        return 2;
    }
}
