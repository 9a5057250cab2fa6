/*
 * Wraps a raster image with one or more frames and a stored pixel format code, loading it from
 * streams, files, class resources or other images and writing it out through codecs. Loading picks
 * a codec from the stream content or a given format, falls back to drawing a metafile, and takes
 * the stored format code from the first frame's properties. getPixel and setPixel decode or encode
 * each format code in its own branch, and both refuse to run while the shared region lock is held.
 * Region cloning and format conversion walk every frame, and getNativePixelFormat derives a format
 * code from the color model unless certain stored codes override it.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.vendor.imaging.core.internal.Exceptions.ArgumentException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.Exceptions.IO.FileNotFoundException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.Exceptions.NotImplementedException;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.StringUtils;
import com.belvovio.parser.internal.vendor.imaging.core.internal.util.ObjectWriter;
import com.belvovio.parser.internal.imaging.codec2.BitmapData2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.codec2.ExportParameters;
import com.belvovio.parser.internal.vendor.imaging.core.internal.codec2.FrameProperties;
import com.belvovio.parser.internal.imaging.codec2.FrameSet;
import com.belvovio.parser.internal.imaging.codec2.ImageFormat2;
import com.belvovio.parser.internal.vendor.imaging.core.internal.codec2.ImageFrame;
import com.belvovio.parser.internal.imaging.codec2.MetafileImage;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.ColorMath;
import com.belvovio.parser.internal.vendor.imaging.core.internal.pixels.PixelConverter;
import com.belvovio.parser.internal.vendor.imaging.core.internal.codecs.CodecRegistry;
import com.belvovio.parser.internal.vendor.imaging.core.internal.codecs.ImageIOHelper;
import com.belvovio.parser.internal.vendor.imaging.core.internal.images.ImageFactory;
import com.belvovio.parser.internal.vendor.imaging.core.internal.colorspace.CmykColorSpace;
import com.belvovio.parser.internal.vendor.imaging.core.internal.resampling.ResampleOp;
import com.belvovio.parser.internal.vendor.imaging.core.internal.transform.TransformOp;
import com.belvovio.parser.internal.vendor.imaging.core.internal.metadata.FrameMetadata;
import com.belvovio.parser.internal.vendor.imaging.core.internal.locking.RegionLocker;
import com.belvovio.parser.internal.vendor.imaging.core.system.io.FileStream;
import com.belvovio.parser.internal.vendor.imaging.core.system.io.Stream;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.IndexColorModel;
import java.io.InputStream;

import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageInputStream;

public final class Bitmap2 extends AbstractImage
{
	/**
	 * Stored pixel format code; stays 0 unless a constructor, readPixelFormat or
	 * flattenWithBackground sets it, and getNativePixelFormat returns it directly only for the few
	 * codes it checks.
	 */
	protected int pixelFormat = 0;
	/**
	 * Static copy that computeFlags uses as its sample color when the bitmap has zero width or
	 * height.
	 */
	private static final Color2 defaultColor = Color2.getDefault().copy();
	/**
	 * One lock shared by lockRegion and releaseRegion; getPixel and setPixel throw while it
	 * reports locked.
	 */
	private final RegionLocker regionLock = new RegionLocker(this);

	/**
	 * Adopts an existing frame as the base frame; convertFormat uses it to start the result from
	 * the first converted frame.
	 */
	Bitmap2(ImageFrame frame)
	{
		super.applyFrame(frame, false);
	}

	public Bitmap2(int width, int height, Graphics2 settings)
	{
		// The image is built first with format 2498570; settings only supply the horizontal and
		// vertical resolution, copied into the frame after the checks.
		this(width, height, 2498570);

		if ((settings == null) || (width <= 0) || (height <= 0))
		{
			throw new ArgumentException();
		}

		getFrame().setHorizontalResolution(settings.getDpiX());
		getFrame().setVerticalResolution(settings.getDpiY());
	}

	public Bitmap2(AbstractImage source)
	{
		this(source, source.getSizeF());
	}

	public Bitmap2(AbstractImage source, Size2 size)
	{
		this(source, size.getWidth(), size.getHeight());
	}

	public Bitmap2(AbstractImage source, int width, int height)
	{
		// resizeImage returns a new image of format 2498570 in every case, so the new bitmap never
		// shares its raster with source.
		super(resizeImage(source, width, height), ImageFormat2.getMemoryBmp());
	}

	Bitmap2(Image image, ImageFormat2 format)
	{
		super(image, format);
	}

	public Bitmap2(int width, int height)
	{
		this(width, height, 2498570);
	}

	Bitmap2(int width, int height, boolean alphaChannel)
	{
		this(width, height, 2498570, alphaChannel);
	}

	public Bitmap2(int width, int height, int format)
	{
		this(width, height, format, false);
	}

	private Bitmap2(int width, int height, int format, boolean alphaChannel)
	{
		super(createImageWithAlpha(width, height, format, alphaChannel), ImageFormat2.getMemoryBmp());

		// Set after super so the stored code matches the format passed to ImageFactory; the alpha
		// flag only reaches the factory.
		this.pixelFormat = format;
	}

	public Bitmap2(Stream stream)
	{
		// rewindStream rejects null and seeks to position 0, so a stream that was already read
		// still decodes from its start.
		this(rewindStream(stream), false, null);
	}

	public Bitmap2(String filename)
	{
		// isSupportedFile only rejects null and returns the name unchanged; the file is opened by
		// the three-argument constructor.
		this(isSupportedFile(filename), false, null);
	}

	public Bitmap2(Stream stream, boolean useIcm)
	{
		this(rewindStream(stream), useIcm, null);
	}

	public Bitmap2(String filename, boolean useIcm)
	{
		this(isSupportedFile(filename), useIcm, null);
	}

	/**
	 * Returns the filename after checking it for null.
	 *
	 * @param filename
	 *            The filename to be checked
	 * @return the given filename
	 * @throws ArgumentNullException
	 *             If the filename is null
	 */
	private static String isSupportedFile(String filename)
	{
		if (filename == null)
		{
			throw new ArgumentNullException("Value of 'filename' cannot be null");
		}
		return filename;
	}

	private static Stream rewindStream(Stream stream)
	{
		if (stream == null)
		{
			throw new ArgumentException("Value of null is not valid for 'stream'");
		}

		stream.setPosition(0);
		return stream;
	}

	static Bitmap2 cloneBitmap(Bitmap2 bitmap)
	{
		AffineTransform transform = new AffineTransform();
		TransformOp op2 = new TransformOp(transform, 2);
		BufferedImage image = op2.filter(toBufferedImage(bitmap), null);
		// Runs the image through TransformOp with an identity transform and a null destination;
		// the new bitmap keeps the source's format type.
		return new Bitmap2(image, bitmap.getFormatType());
	}

	public static BufferedImage createImage(int width, int height, int pixelFormat)
	{
		return ImageFactory.create(width, height, pixelFormat);
	}

	private static BufferedImage createImageWithAlpha(int width, int height, int pixelFormat, boolean alpha)
	{
		return ImageFactory.create(width, height, pixelFormat, alpha);
	}

	public static BufferedImage createOpaqueImage(int width, int height, int pixelFormat)
	{
		return ImageFactory.create(width, height, pixelFormat, true);
	}

	Bitmap2(Stream stream, boolean useIcm, ImageFormat2 format)
	{
		// MemoryCacheImageInputStream caches what it reads in memory, so codec detection can read
		// ahead and seek back; the public constructors pass a null format, which makes loadImage
		// detect the codec from the content.
		InputStream strm = stream.toInputStream();

		MemoryCacheImageInputStream mciis = new MemoryCacheImageInputStream(strm);
		loadImage(mciis, format);
	}

	Bitmap2(String filename, boolean useIcm, ImageFormat2 format)
	{
		FileStream stream = null;
		try
		{
			// A missing file becomes an ArgumentException naming it; once opened, the stream is
			// closed in finally whether or not decoding throws.
			stream = new FileStream(filename, 3, 1);
		}
		catch (FileNotFoundException e)
		{
			throw new ArgumentException("Parameter value is not valid <" + filename + ">");
		}

		try
		{
			InputStream strm = stream.toInputStream();

			MemoryCacheImageInputStream mciis = new MemoryCacheImageInputStream(strm);
			loadImage(mciis, format);
		}
		finally
		{
			stream.close();
		}
	}

	public Bitmap2(ObjectWriter owner, String resource)
	{
		if (resource == null)
			throw new ArgumentNullException("resource");

		// The resource is looked up relative to the owner's Java class; a null stream means it was
		// not found.
		Class type = owner.getJavaClass();
		InputStream stm = type.getResourceAsStream(resource);
		if (stm == null)
			throw new ArgumentException(
					"Resource '" + resource + "' could not be found in class '" + type.toString() + "'");
		MemoryCacheImageInputStream mciis = new MemoryCacheImageInputStream(stm);
		loadImage(mciis, null);
	}

	/**
	 * Chooses the codec by sniffing the stream when format is null, else by the given format. With
	 * no codec, a null format falls back to tryLoadRawImage while an explicit format is an error.
	 * The codec is disposed in finally even when reading throws, and the two flag bits are set
	 * only after every frame was read.
	 */
	private void loadImage(MemoryCacheImageInputStream mciis, ImageFormat2 format)
	{
		CodecRegistry codec = null;

		if (format == null)
			codec = CodecRegistry.findByStream(mciis);
		else
			codec = CodecRegistry.findByFormat(format);
		if (codec == null)
		{
			if (format == null)
			{
				if (!tryLoadRawImage(mciis))
				{
					throw new ArgumentException("Error loading file: Unsupported file format", "input");
				}
			}
			else
			{
				throw new ArgumentNullException("ImageCodec was not found for format: " + format.toString());
			}
		}
		else
		{
			try
			{
				codec.attach(mciis);

				// The icon path applies only when the format was detected, not when one was passed
				// in.
				if (codec.getFormat().equals(ImageFormat2.getIcon()) && format == null)
				{
					// Icons keep only their last frame
					ImageFrame frame = codec.readFirstFrame();
					ImageFrame lastFrame = frame;
					// Reads until readNextFrame returns null; lastFrame starts as the first frame,
					// so a single-frame icon keeps that frame.
					while (frame != null)
					{
						lastFrame = frame;
						frame = codec.readNextFrame();
					}
					frame = lastFrame;
					readPixelFormat(frame);
					super.applyFrame(frame, false);
				}
				else
				{
					ImageFrame frame = codec.readFirstFrame();
					// Only the first frame sets pixelFormat; each later frame is added with the
					// flag true and leaves it unchanged.
					readPixelFormat(frame);
					super.applyFrame(frame, false);
					frame = codec.readNextFrame();
					while (frame != null)
					{
						super.applyFrame(frame, true);
						frame = codec.readNextFrame();
					}
				}
				this.imageFlags |= 0x2000;
				this.imageFlags |= 0x10000;
			}
			finally
			{
				codec.dispose();
			}
		}
	}

	/**
	 * Treats the data as a metafile: makes a frame of the metafile's width and height in format
	 * 2498570 at default resolution, then draws the metafile onto it. Any exception, including one
	 * from data that is not a metafile, becomes false, so loadImage reports an unsupported format.
	 */
	private boolean tryLoadRawImage(MemoryCacheImageInputStream mciis)
	{
		try
		{
			InputStream is = toInputStream(mciis);
			MetafileImage mtf = new MetafileImage(Stream.fromJava(is));
			int width = mtf.getWidth();
			int height = mtf.getHeight();
			BufferedImage bufferedImage = ImageFactory.create(width, height, 2498570);
			applyFrame(new ImageFrame(bufferedImage, null, ImageFormat2.getMemoryBmp(), ColorMath.defaultDpiX(),
					ColorMath.defaultDpiY(), FrameProperties.empty()), false);
			Graphics2 g = Graphics2.fromImage(this);

			g.drawImage(mtf, 0, 0, width, height);

			return true;
		}
		catch (Exception ex)
		{
			return false;
		}
	}

	private void readPixelFormat(ImageFrame frame)
	{
		if (frame != null && frame.getProperty("pixelFormat") != null)
		{
			// The property value must be an Integer; any other type throws ClassCastException
			// here.
			this.pixelFormat = (Integer) frame.getProperty("pixelFormat");
		}
	}

	private boolean isInBounds(int x, int y)
	{
		return isWithin(x, y, getWidth(), getHeight());
	}

	private boolean isWithin(int x, int y, int width, int height)
	{
		// Half-open bounds: for a 10x5 bitmap, x 0..9 and y 0..4 pass, while (10, 0) or (0, -1)
		// fail.
		return x >= 0 && x < width && y >= 0 && y < height;
	}

	@Override
	protected void writeImage(ImageOutputStream ios, Stream stream, CodecRegistry codec, ExportParameters exportParams)
	{
		// Flushes the current frame and writes metadata from exportParams, then attaches the codec
		// to the Stream for GIF, TIFF, JPEG and PNG and to the ImageOutputStream otherwise. While
		// saving is set, TIFF and GIF append just the current frame; otherwise TIFF writes the
		// current frame alone, and GIF and every other format write the whole frame holder.
		ImageFrame frame = getFrame();
		frame.getImage().flush();
		setMetadata(exportParams, frame);

		if (codec.getFormat().equals(ImageFormat2.getGif()) || codec.getFormat().equals(ImageFormat2.getTiff())
				|| codec.getFormat().equals(ImageFormat2.getJpeg()) || codec.getFormat().equals(ImageFormat2.getPng()))
		{
			codec.attach(stream);
		}
		else
		{
			codec.attach(ios);
		}

		if (codec.getFormat().equals(ImageFormat2.getTiff()))
		{
			if (saving)
			{
				codec.beginAppend();
				codec.write(frame);
			}
			else
			{
				codec.writeSingleFrame(frame);
			}
		}
		else if (codec.getFormat().equals(ImageFormat2.getGif()))
		{
			if (saving)
			{
				codec.beginAppend();
				codec.write(frame);
			}
			else
			{
				codec.write(getImageHolder());
			}
		}
		else
		{
			codec.write(getImageHolder());
		}
	}

	private static Image resizeImage(AbstractImage originalImage, int width, int height)
	{
		if (originalImage == null)
			throw new ArgumentNullException("original");
		// Compares integer sizes; when they match, the image is still copied by drawing at 0,0,
		// giving a new raster in format 2498570 rather than the source frame.
		boolean isResizingRequired = originalImage.getWidth() != width || originalImage.getHeight() != height;
		if (isResizingRequired)
		{
			BufferedImage resultingImage = ImageFactory.create(width, height, 2498570);

			// The cast requires the source's current frame to be a BufferedImage; ResampleOp
			// scales it into the target's size.
			ResampleOp resampleOp = new ResampleOp(
					(BufferedImage) originalImage.getFrame().getImage(), resultingImage);
			resampleOp.execute();
			return resultingImage;
		}
		else
		{
			BufferedImage image = ImageFactory.create(width, height, 2498570);
			Graphics2D g = image.createGraphics();
			g.drawImage(originalImage.getFrame().getImage(), 0, 0, null);
			g.dispose();

			return image;
		}
	}

	protected Color2 getPixelColor(int x, int y)
	{
		// BufferedImage.getRGB converts the stored pixel to default sRGB ARGB through the image's
		// color model.
		return Color2.fromArgb(getSupportedTypes().getRGB(x, y));
	}

	/**
	 * Gets the color of the specified pixel in this Bitmap.
	 *
	 * @param x
	 *            The x-coordinate of the pixel to get.
	 * @param y
	 *            The y-coordinate of the pixel to get.
	 * @return Color of the specified pixel.
	 */
	public Color2 getPixel(int x, int y)
	{
		if (!isInBounds(x, y))
		{
			throw new ArgumentOutOfRangeException("x/y (" + x + ", " + y + ") must be non-negative and less than width/height(" + getWidth()
					+ "," + getHeight() + ")");
		}

		if (isRegionLocked())
		{
			throw new InvalidOperationException("Bitmap region is already locked");
		}

		int format = getPixelFormat();

		// Each 16-bit branch reads the raw short and masks it with 0xffff so PixelConverter gets
		// it unsigned; a stored short of -1 becomes 65535.
		if (format == 397319)
		{
			short[] buf = (short[]) getSupportedTypes().getRaster().getDataElements(x, y, null);
			return Color2.fromArgb(PixelConverter.fromArgb1555(buf[0] & 0xffff));
		}

		if (format == 135173)
		{
			short[] buf = (short[]) getSupportedTypes().getRaster().getDataElements(x, y, null);
			return Color2.fromArgb(PixelConverter.fromRgb555(buf[0] & 0xffff));
		}

		if (format == 135174)
		{
			short[] buf = (short[]) getSupportedTypes().getRaster().getDataElements(x, y, null);
			return Color2.fromArgb(PixelConverter.fromRgb565(buf[0] & 0xffff));
		}

		if (format == 925707)
		{
			// Premultiplied pixel: scale the color channels back by the alpha value
			BitmapData2 data = this.lockPixel(x, y, this.getPixelFormat());
			byte[] bytes = (byte[]) data.getScan0().getBuffer().toArray();
			// Bytes of the locked one-pixel buffer are read as B, G, R, A. Each channel is
			// multiplied by 255/alpha and truncated: alpha 128 with a stored red of 64 gives
			// 1.9921875 * 64 = 127.5, so red 127.
			int alpha = bytes[3] & 0xFF;
			int r = (int) (((float) (255f / alpha) * (float) (bytes[2] & 0xFF)));
			int g = (int) (((float) (255f / alpha) * (float) (bytes[1] & 0xFF)));
			int b = (int) (((float) (255f / alpha) * (float) (bytes[0] & 0xFF)));

			int argb = alpha << 24 | r << 16 | g << 8 | b;
			return Color2.fromArgb(argb);
		}
		if (format == 139273)
		{
			// Alpha is forced to opaque by adding 0xFF000000 to the low 24 bits: a read value of
			// 0x00123456 yields 0xFF123456. Format 197634 below is handled the same way.
			return Color2.fromArgb((int) (0xFF000000 + (getPixelColor(x, y).getValue() & 0x00FFFFFF)));
		}

		// Format 198659 takes this branch only when hasReadOnlyFlag is true for it; otherwise it
		// reaches the last branch, which returns the same value.
		if (hasReadOnlyFlag(format) && format == 198659)
		{
			return getPixelColor(x, y);
		}
		else if (format == 197634)
		{
			return Color2.fromArgb((int) (0xFF000000 + (getPixelColor(x, y).getValue() & 0x00FFFFFF)));
		}
		else
		{
			return getPixelColor(x, y);
		}
	}

	/**
	 * Sets the color of a pixel in this Bitmap.
	 *
	 * @param x
	 *            The x-coordinate of the pixel to set.
	 * @param y
	 *            The y-coordinate of the pixel to set.
	 * @param color
	 *            The Color to assign to the pixel specified by the x and y
	 *            parameters.
	 * @throws InvalidOperationException
	 *             when an image has an indexed pixel format and this method is
	 *             being called.
	 */
	public void setPixel(int x, int y, Color2 color)
	{
		// Formats flagged by hasReadOnlyFlag are rejected before bounds or locking are checked, so
		// they throw InvalidOperationException even for out-of-range coordinates.
		if (hasReadOnlyFlag(getPixelFormat()))
		{
			throw new InvalidOperationException("SetPixel is not supported for images with indexed pixel formats.");
		}
		if (!isInBounds(x, y))
		{
			throw new ArgumentOutOfRangeException("x/y must be non-negative and less than width/height");
		}
		if (isRegionLocked())
		{
			throw new InvalidOperationException("Bitmap region is already locked");
		}

		int format = getPixelFormat();
		BufferedImage bi = getSupportedTypes();

		int argb = color.toArgb();

		// For TYPE_INT_RGB the ARGB int is stored as the raw data element, bypassing setRGB,
		// whatever the stored format code.
		if (bi.getType() == BufferedImage.TYPE_INT_RGB)
		{
			bi.getRaster().setDataElements(x, y, new int[]
			{ argb });
			return;
		}

		if (format == 397319)
		{
			// The 16-bit formats are packed by PixelConverter and truncated to a short for the
			// raster.
			bi.getRaster().setDataElements(x, y, new short[]
			{ (short) PixelConverter.toArgb1555(argb) });
			return;
		}

		if (format == 135173)
		{
			bi.getRaster().setDataElements(x, y, new short[]
			{ (short) PixelConverter.toRgb555(argb) });
			return;
		}

		if (format == 135174)
		{
			bi.getRaster().setDataElements(x, y, new short[]
			{ (short) PixelConverter.toRgb565(argb) });
			return;
		}
		// All other formats go through setRGB, which converts from default sRGB ARGB using the
		// image's color model.
		bi.setRGB(x, y, argb);
	}

	@Override
	public Object deepClone()
	{
		// Clones the full area in the current format, which sends every frame through the cropping
		// path of convertFormat.
		return cloneRegion(new Rectangle2(0, 0, getWidth(), getHeight()));
	}

	/**
	 * Creates a new Bitmap from a region of the current bitmap with the same
	 * pixel format.
	 *
	 * @param rect
	 *            Rectangle structure that represents the cloned portion of the
	 *            original Bitmap.
	 * @return The cloned Bitmap.
	 */
	public Bitmap2 cloneRegion(Rectangle2 rect)
	{
		return cloneRegionWithFormat(rect, this.getPixelFormat());
	}

	/**
	 * Creates a new Bitmap from a region of the current bitmap with the given
	 * pixel format.
	 *
	 * @param rect
	 *            Rectangle structure that represents the cloned portion of the
	 *            original Bitmap.
	 * @param format
	 *            PixelFormat enumeration that represents the format of the
	 *            returned Bitmap.
	 * @return The cloned Bitmap.
	 */
	public Bitmap2 cloneRegionWithFormat(Rectangle2 rect, int format)
	{
		// The float rectangle is built from the integer one; convertFormat truncates it back with
		// int casts.
		return convertFormat(new RectangleF2(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight()), format);
	}

	public Bitmap2 convertFormat(RectangleF2 rectangle, int format)
	{
		// Converts the frames in holder order: the first becomes the base of a new bitmap and each
		// later one is added with the flag true. Returns null if the holder yields no frames.
		// Same-format requests crop each frame; otherwise the source region is locked in the
		// target format, a blank bitmap of the rectangle's truncated size is locked in full, and
		// releaseRegion is called on it with the source's data.
		Bitmap2 result = null;
		boolean isSameFormat = getPixelFormat() == format;
		for (ImageFrame frame : getImageHolder())
		{
			ImageFrame newFrame;
			if (isSameFormat)
			{
				newFrame = cropFrame(rectangle, frame);
			}
			else
			{
				BitmapData2 sourceData = new Bitmap2(frame).lockRegion(Rectangle2.fromRectangleF(rectangle), 1, format);
				Bitmap2 bitmap = new Bitmap2((int) rectangle.getWidth(), (int) rectangle.getHeight(), format);
				bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 1, format);
				bitmap.releaseRegion(sourceData);
				newFrame = bitmap.getImageHolder().c();
			}

			if (result == null)
			{
				result = new Bitmap2(newFrame);
			}
			else
			{
				result.applyFrame(newFrame, true);
			}
		}

		return result;
	}

	private ImageFrame cropFrame(RectangleF2 rectangle, ImageFrame frame)
	{
		// Coordinates are truncated to int, so x 1.7 and width 3.9 become 1 and 3; the new frame
		// comes from frame.copy(false) with only its image replaced.
		BufferedImage rasterImage = ImageIOHelper.crop((BufferedImage) frame.getImage(), (int) rectangle.getX(), (int) rectangle.getY(),
				(int) rectangle.getWidth(), (int) rectangle.getHeight());
		ImageFrame newFrame = frame.copy(false);
		newFrame.setImage(rasterImage);
		return newFrame;
	}

	public synchronized BitmapData2 lockRegion(Rectangle2 rect, int mode, int format)
	{
		return lockRegionImpl(rect, mode, format, false);
	}

	protected synchronized BitmapData2 lockRegionImpl(Rectangle2 rect, int mode, int format, boolean assertAlpha)
	{
		// lockRegion, lockRegionImpl and releaseRegion are synchronized on this bitmap, so lock
		// and release calls on it do not interleave.
		return regionLock.lock(rect, mode, format, assertAlpha);
	}

	private BitmapData2 lockPixel(int x, int y, int format)
	{
		// Locks a 1x1 region with mode 1 and releases it at once; getPixel reads the returned
		// buffer after the release.
		BitmapData2 data = this.lockRegion(new Rectangle2(x, y, 1, 1), 1, format);
		this.releaseRegion(data);
		return data;
	}

	protected synchronized BitmapData2 unlockRegion(Rectangle2 region, int mode, int format, BitmapData2 data)
	{
		throw new NotImplementedException();
	}

	public void computeFlags()
	{
		// Samples the bottom-left pixel (0, height - 1), or defaultColor for an empty bitmap. A
		// sample with alpha below 255 leaves the bitmap untouched; an opaque one is passed to
		// flattenWithBackground.
		Color2 color = defaultColor;

		if (getWidth() > 0 && getHeight() > 0)
		{
			color = getPixel(0, getHeight() - 1);
		}

		if ((color.getAlpha() & 0xff) < 0xff)
		{
			return;
		}
		flattenWithBackground(color);
	}

	public void flattenWithBackground(Color2 backColor)
	{
		// Draws this bitmap onto a new bitmap of format 2498570 cleared to Color2.getClearColor(),
		// through a frame set whose color key has backColor as both bounds, then adopts the new
		// frame and sets pixelFormat to 2498570. Graphics, frame set and temporary bitmap are each
		// released in finally, innermost first, so a failing draw still frees them.
		if (ImageFormat2.getIcon().getGuid().equals(this.getFormatType().getGuid()))
		{
			throw new InvalidOperationException("The image format of the Bitmap is an icon format");
		}
		int width = getWidth();
		int height = getHeight();
		Bitmap2 baseBitmap = new Bitmap2(width, height, 2498570);
		try
		{
			Graphics2 g = Graphics2.fromImage(baseBitmap);
			try
			{
				g.clear(Color2.getClearColor());
				Rectangle2 rect = new Rectangle2(0, 0, width, height);
				FrameSet frameSet = new FrameSet();
				try
				{
					frameSet.setColorKey(backColor, backColor);
					g.drawImage(this, rect, 0, 0, width, height, 2, frameSet);
				}
				finally
				{
					frameSet.dispose();
				}
			}
			finally
			{
				g.dispose();
			}

			applyFrame(baseBitmap.getFrame(), false);
			this.pixelFormat = 2498570;
		}
		finally
		{
			baseBitmap.dispose();
		}
	}

	private boolean isRegionLocked()
	{
		return regionLock.isLocked();
	}

	public synchronized void releaseRegion(BitmapData2 bitmapData)
	{
		regionLock.unlock(bitmapData);
	}

	/**
	 * Gets the BufferedImage object encapsulated by this Bitmap.
	 *
	 * @return The BufferedImage object encapsulated by this Bitmap.
	 */
	public BufferedImage getSupportedTypes()
	{
		return (BufferedImage) getImageHolder().c().getImage();
	}

	@Override
	protected Image[] encodeFrames(Image[] frames)
	{
		if (frames == null)
			return null;
		// Null input gives null; each frame must be a BufferedImage and is copied with copyData
		// and the same color model and premultiplication, so no result shares a raster with the
		// input.
		Image[] result = new Image[frames.length];
		for (int index = 0; index < result.length; index++)
		{
			Image srcFrame = frames[index];
			BufferedImage src = null;
			if (srcFrame instanceof BufferedImage)
				src = (BufferedImage) srcFrame;
			if (src == null)
				throw new ArgumentNullException("src",
						StringUtils.format("Unsupported image type '{0}'", new Object[] { srcFrame.toString() }));
			result[index] = new BufferedImage(src.getColorModel(), src.copyData(null), src.isAlphaPremultiplied(), null);
		}
		return result;
	}

	@Override
	protected int getNativePixelFormat()
	{
		// Indexed models are checked first, then CMYK color spaces, then toNativeFormat from the
		// image type and pixel size. A stored pixelFormat with extractHighByte above 32, or equal
		// to 397319 or 139273, wins over the derived code, and a derived 0 is refined from the PNG
		// format, component count and component size.
		ColorModel colorModel = ((BufferedImage) this.getFrame().getImage()).getColorModel();
		int pixelSize = colorModel.getPixelSize();
		if (colorModel instanceof IndexColorModel)
		{
			// Indexed GIF frames under 8 bits are raised to 8 but do not return here; the raised
			// size goes on to toNativeFormat.
			if (this.getFormatType().equals(ImageFormat2.getGif()) && pixelSize < 8)
			{
				// indexed images of this format are treated as 8 bits per pixel
				pixelSize = 8;
			}
			else if (this.getFormatType().equals(ImageFormat2.getPng()))
			{
				ImageFrame icon = this.getFrame();
				if (icon.getMetadata() instanceof FrameMetadata)
				{
					// Header bit depths 1, 4 and 8 map to their own codes; any other depth, or
					// metadata that is not FrameMetadata, falls through to the later checks.
					int bitDepth = ((FrameMetadata) icon.getMetadata()).getHeader().getBitDepth();
					switch (bitDepth)
					{
					case 1:
						return 196865;
					case 4:
						return 197634;
					case 8:
						return 198659;
					default:
						break;
					}
				}
			}
			else if (pixelSize == 8)
			{
				// Reached by 8-bit indexed frames that are not PNG, including 8-bit GIF.
				return 198659;
			}
		}

		if (colorModel.getColorSpace() instanceof CmykColorSpace)
		{
			return 8207;
		}

		int resultFormat = toNativeFormat(this.getSupportedTypes().getType(), pixelSize);
		// The stored code is checked after toNativeFormat has run, so these overrides apply
		// whatever code was derived.
		if (extractHighByte(this.pixelFormat) > 32)
		{
			return this.pixelFormat;
		}
		if (this.pixelFormat == 397319)
		{
			return this.pixelFormat;
		}
		if (this.pixelFormat == 139273)
		{
			return this.pixelFormat;
		}
		if (resultFormat == 0)
		{
			if (this.getFormatType().equals(ImageFormat2.getPng()))
			{
				return 2498570;
			}
			// For sRGB, 3 components pick between two codes by whether the first component is 16
			// bits, and 4 components also by premultiplied alpha; any other count returns 0.
			if (colorModel.getColorSpace().isCS_sRGB())
			{
				int[] componentSize = colorModel.getComponentSize();
				if (colorModel.getNumComponents() == 3)
				{
					return componentSize[0] == 16 ? 1060876 : 137224;
				}
				else if (colorModel.getNumComponents() == 4)
				{
					if (componentSize[0] == 16)
					{
						return colorModel.isAlphaPremultiplied() ? 1851406 : 3424269;
					}
					else
					{
						return colorModel.isAlphaPremultiplied() ? 925707 : 2498570;
					}
				}
				else
				{
					return resultFormat;
				}
			}
			else
			{
				return resultFormat;
			}
		}
		else
		{
			return resultFormat;
		}
	}

	/**
	 * Returns the {@link BufferedImage} encapsulated by a {@link Bitmap2}.
	 * 
	 * @param bitmap
	 *            instance of {@link Bitmap2}, can be <code>null</code>.
	 * @return instance of {@link BufferedImage}, or <code>null</code> for a
	 *         <code>null</code> argument.
	 */
	public static BufferedImage toBufferedImage(Bitmap2 bitmap)
	{
		if (bitmap == null)
		{
			return null;
		}

		return bitmap.getSupportedTypes();
	}

	/**
	 * Wraps a {@link BufferedImage} into a {@link Bitmap2}.
	 * 
	 * @param image
	 *            instance of {@link BufferedImage}, can be <code>null</code>.
	 * @return instance of {@link Bitmap2}, or <code>null</code> for a
	 *         <code>null</code> argument.
	 */
	public static Bitmap2 fromBufferedImage(BufferedImage image)
	{
		if (image == null)
		{
			return null;
		}

		// The wrapper is tagged with the BMP format, while the bitmaps created from sizes above
		// use the memory BMP format.
		return new Bitmap2(image, ImageFormat2.getBmp());
	}
}
