/*
 * Wraps one image stream of a PDF document and turns it into rendered pixels, encoded image bytes,
 * color statistics and a summary of its dictionary entries. Most rendering paths build a
 * RasterImageSource from the stream, bracket the work with the owner's ImageFactory enter and exit
 * calls, and retry failed renders according to the factory's failure policy. The public save
 * overloads render into an in-memory stream and then copy it to the caller's OutputStream.
 * Grayscale, binarized and color-type results come from rendering to PNG or JPEG first and
 * reloading those bytes. Deletion, replacement and renaming go through the owning
 * XImageCollection, and raw parameters and XMP metadata are read lazily and cached in fields.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.BitmapData2;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.array.XmpMetadataCollection;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.reflect.ImageLicenseHelper;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterImageSource;
import com.belvovio.parser.internal.c.a.p.internal.rendering.ImageFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressorFactory;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptions;
import com.belvovio.parser.internal.c.a.p.internal.compression.CompressionOptionsFactory;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.helpers.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorTypeMask;
import com.belvovio.parser.internal.c.a.p.internal.interop.ByteArrays;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.RetryableException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException3;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.DictionaryEntry2;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class XImage
{
	/**
	 * Logger for this class.
	 */
	private static final Logger logger = LoggerFactory.getLogger(XImage.class.getName());
	/**
	 * Owning collection; only the two-argument constructor sets it, so delete, replace, setName,
	 * rename, binarize and getNameInCollection need an instance built that way.
	 */
	private XImageCollection imageCollection;
	/**
	 * Cache filled by the first getRawParameters call and returned unchanged afterwards, so later
	 * edits to the stream dictionary are not reflected.
	 */
	private RawParameters rawParameters;

	/**
	* Gets the value whether image contains any transpariency.
	*/
	public boolean containsTransparency()
	{
		// A null image source is treated as opaque, so the method returns false instead of
		// failing; otherwise either a soft mask or an alpha channel counts as transparency.
		RasterImageSource rasterImageSource = PdfObjectFactory.createImageSource(engineImage.toStream());
		if (rasterImageSource == null)
		{
			return false;
		}
		return rasterImageSource.getSoftMask() != null || rasterImageSource.hasAlpha();
	}

	/**
	* Gets the value whether image contains any soft mask.
	*/
	boolean hasSoftMask()
	{
		// Same lookup as containsTransparency, but only the soft mask is checked; an image with
		// alpha and no soft mask gives false here.
		RasterImageSource rasterImageSource = PdfObjectFactory.createImageSource(engineImage.toStream());
		if (rasterImageSource == null)
		{
			return false;
		}
		return rasterImageSource.getSoftMask() != null;
	}

	XImageCollection getImageCollection()
	{
		return imageCollection;
	}

	/**
	 * The rendered bitmap is copied into a new Bitmap3 before binarize runs, so the bitmap
	 * returned by getImage is not the one that gets processed.
	 */
	ImageBase getBinarized()
	{
		final Bitmap3 image = this.getImage();
		return this.binarize(new Bitmap3(image));
	}

	ImageBase getGrayscaleCopy()
	{
		return this.getGrayscaleBitmap();
	}

	/**
	 * Maps the stream's first Filter name to a small code through knownFilters, listed as
	 * DCTDecode, JPXDecode, FlateDecode, CCITTFaxDecode: index 0 gives 1, index 1 gives 0, indexes
	 * 2 and 3 give themselves. When Filter is an array only its first entry counts, and a missing
	 * or empty Filter leaves the name empty, which matches none of them and falls to the default
	 * of 1, the same code DCTDecode gets.
	 */
	public final int getFilterType()
	{
		String name = StringHelper.EMPTY;
		PdfDictionary2 dicParams = this.getImageObject().getDictionary();
		if (dicParams.containsKey("Filter"))
		{
			if (dicParams.get("Filter").isArray())
			{
				final PdfArray3 pa = dicParams.get("Filter").toArray();
				if ((pa != null) && (pa.size() > 0))
				{
					name = pa.get(0).toName().getName();
				}
			}
			else
			{
				name = dicParams.get("Filter").toName().getName();
			}
		}
		switch (knownFilters.indexOf(name))
		{
			case 0:
				return 1;
			case 1:
				return 0;
			case 2:
				return 2;
			case 3:
				return 3;
			default:
				return 1;
		}
	}

	/**
	 * Renders to PNG, converts to grayscale and hands back a java.awt BufferedImage.
	 */
	public BufferedImage getGrayscaled()
	{
		return this.getGrayscaleBitmap().toBufferedImage();
	}

	/**
	 * Collection-aware constructor; the collection is stored so the image can later remove,
	 * replace or re-register itself.
	 */
	XImage(PdfStream image, XImageCollection parent)
	{

		this.engineImage = image;
		imageCollection = parent;

	}

	/**
	* Delete image from page resources
	*/
	public void delete()
	{
		// Collection indexes are 1-based, so the loop runs from 1 up to and including size().
		// Entries are matched by reference identity of their PdfStream, and only the first match
		// is deleted before the loop breaks.
		for (int i = 1; i <= this.getImageCollection().size(); i++)
		{
			if (this.getImageCollection().get_Item(i).engineImage == this.engineImage)
			{
				this.getImageCollection().delete(i);
				break;
			}
		}
	}

	/**
	* Replace image from page resources to new image
	*/
	public void replace(InputStream image)
	{
		// Unlike delete, entries are matched with equals rather than by reference; the stream is
		// wrapped with Stream.fromJava and only the first match is replaced.
		for (int i = 1; i <= this.getImageCollection().size(); i++)
		{
			if (this.getImageCollection().get_Item(i).engineImage.equals(engineImage))
			{
				this.getImageCollection().replaceStream(i, Stream.fromJava(image));
				break;
			}
		}
	}
	/**
	 * The underlying image XObject stream; every rendering, parameter and metadata method reads
	 * from it.
	 */
	PdfStream engineImage;

	public PdfStream getEngineImg()
	{
		return this.engineImage;
	}

	static ImageType getJpegType()
	{
		return ImageType.getJpeg();
	}

	/**
	 * Width and Height are read straight from the stream dictionary as numbers and truncated to
	 * int.
	 */
	public int getWidth()
	{
		return engineImage.get("Width").toNumber().toInt();
	}

	public int getHeight()
	{
		return engineImage.get("Height").toNumber().toInt();
	}

	/**
	 * Returns null unless the Name entry is a PDF name object, so a missing entry or one of
	 * another type both give null.
	 */
	public String getName()
	{
		if (TypeHelper.as(engineImage.get("Name"), IPdfName.class) != null) {
			return engineImage.get("Name").toName().getName();
		}
		return null;
	}

	/**
	* Set name of the image
	*/
	public void setName(String value)
	{
		// The collection entry must be removed under the old name before Name is overwritten,
		// because getName reads that entry; the image is then added back under the new name.
		this.getImageCollection().delete(getName(), 0);
		engineImage.put("Name", new PdfName(value));
		this.getImageCollection().addImageInternal(this);
	}

	/**
	* Sets the name of the image. This name is used to identify the image within the graphics state. This also updates the Do operators that reference this image.
	 * @param name Name to set
	 */
	public final void rename(String name)
	{
		// The old name is captured first since setName changes what getName returns.
		String oldName = this.getName();
		this.setName(name);

		// Content rewriting is skipped when there is no collection, no resources or no content
		// stream; only the Name entry and collection registration change then.
		if (this.getImageCollection() != null && this.getImageCollection().getResources2() != null && this.getImageCollection().getResources2().getContents() != null)
		{
			OperatorCollection operators = this.getImageCollection().getResources2().getContents();
			// Updates are suppressed while operators are swapped and resumed in finally, so an
			// exception during the loop still leaves the collection resumed.
			operators.suppressUpdate();
			try
			{
				for (int i = 1; i <= operators.size(); i++)
				{
					Operator op = operators.get_Item(i);
					// Only Do operators whose name equals the old name are replaced, each with a
					// new Do carrying the new name; other operators and Do calls for other
					// XObjects stay as they are.
					if (TypeHelper.is(op, Do.class))
					{
						if (StringHelper.areEqual(TypeHelper.as(op, Do.class).getName(), oldName))
						{
							operators.set_Item(i, new Do(this.getName()));
						}
					}
				}
			}
			finally
			{
				operators.resumeUpdate();
			}
		}
	}

	/**
	 * JPEG at the default 150 resolution via saveInternal.
	 */
	void saveJpeg(Stream stream)
	{
		saveInternal(stream, getJpegType());
	}

	/**
	 * Renders into an in-memory stream, rewinds it when seekable, and copies its bytes to
	 * outputStream; an IOException is logged at INFO level and not rethrown, and the memory stream
	 * is always closed.
	 */
	public void save(OutputStream outputStream)
	{
		Stream stream=new MemoryStream2();

		saveJpeg(stream);
		try
		{
			if (stream.canSeek())
			{
				stream.seek(0, 0);
			}

			// The buffer is sized from available() on the stream's InputStream view and filled
			// with a single read call.
			byte[] data = new byte[ stream.toInputStream().available()];

			stream.toInputStream().read(data);
			outputStream.write(data);
		}
		catch (IOException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}

	}

	/**
	 * Rendering always happens at 150; resX and resY are only applied as the bitmap's resolution
	 * values in saveScaled.
	 */
	void saveJpegWithDpi(Stream stream, float resX, float resY)
	{
		saveScaled(stream, getJpegType(), 150, resX, resY);
	}
	/**
	 * Largest allowed width or height for saveScaled output; 0 turns scaling off.
	 */
	private int maxDimension = 0;

	int getMaxDimension()
	{
		return maxDimension;
	}
	void setMaxDimension(int value)
	{
		maxDimension = value;
	}

	/**
	 * Renders the image, optionally shrinks it to fit maxDimension keeping the aspect ratio, and
	 * encodes it in imageType's format into stream.
	 */
	void saveScaled(Stream stream, ImageType imageType, int resolution, float resX, float resY)
	{
		try
		{
			RasterImageSource imageSource = PdfObjectFactory.createImageSource(engineImage.toStream());

			// The factory is looked up per owner, and enter is paired with exit in finally so
			// every path out of the render loop releases it.
			ImageFactory imageFactory = ImageFactory.forOwner(engineImage.getOwner());
			imageFactory.enter();
			try
			{
				// The loop ends after a successful save (break) or when a failure reads policy 2;
				// policy 1 wraps and rethrows the failure, and any other policy value retries the
				// render.
				int imageFailurePolicy = 2; //returnNull
				
				// retry rendering while the failure policy asks for it
				do
				{
					try
					{
						// An indexed render is requested only when the target format is the
						// indexed format.
						Bitmap3 bitmap = imageSource.renderBitmap(this.engineImage.getDocument().getContext(), resolution, imageType.getFormat() == ImageFormat2.getIndexedFormat());
						bitmap.setResolution(resX, resY);
						// Scaling happens only when maxDimension is nonzero and at least one side
						// exceeds it.
						if ((getMaxDimension() != 0) && (bitmap.getWidth() > getMaxDimension() || bitmap.getHeight() > getMaxDimension()))
						{
							int newWidth;
							int newHeight;
							// The longer side is pinned to maxDimension and the other scaled by
							// integer division. Example: 2000x1000 with max 500 gives newWidth 500
							// and newHeight 1000*500/2000 = 250.
							if (bitmap.getWidth() > bitmap.getHeight() && bitmap.getWidth() > getMaxDimension())
							{
								newWidth = getMaxDimension();
								newHeight = bitmap.getHeight() * newWidth / bitmap.getWidth();
							}
							else
							{
								// Covers tall and square images. Example: 800x1200 with max 600
								// gives newHeight 600 and newWidth 800*600/1200 = 400; a square
								// 1000x1000 with max 500 also lands here and gives 500x500.
								newHeight = getMaxDimension();
								newWidth = bitmap.getWidth() * newHeight / bitmap.getHeight();
							}
							// The scaled bitmap keeps the source pixel format and receives the
							// same resolution as the rendered one.
							Bitmap3 scaleBmp = ImageFactory.createBitmap(newWidth, newHeight, bitmap.getPixelFormat());

							scaleBmp.setResolution(resX, resY);
							// Drawing the full source into the smaller canvas rectangle performs
							// the resize.
							Canvas canvas = Canvas.createCanvas(scaleBmp);
							canvas.drawImage(bitmap, 0, 0, scaleBmp.getWidth(), scaleBmp.getHeight());

							scaleBmp.saveAs(stream, imageType.getFormat());
						}
						else
						{
							bitmap.saveAs(stream, imageType.getFormat());
						}
						break;
					}
					catch (RetryableException ignored)
					{
						// Render failures of these two kinds consult the factory's policy instead
						// of propagating directly.
						imageFailurePolicy = imageFactory.getFailurePolicy();
						if (imageFailurePolicy == 1)
						{
							throw new RuntimeException(ignored);
						}
					}
					catch (ArgumentException3 ignored)
					{
						imageFailurePolicy = imageFactory.getFailurePolicy();
						if (imageFailurePolicy == 1)
						{
							throw new RuntimeException(ignored);
						}
					}
				} while (imageFailurePolicy != 2);
			}
			finally
			{
				imageFactory.exit();
			}

		}
		catch (PdfEncryptionException e)
		{
			// An encrypted-content failure is logged and surfaced as NotSupportedException2, whose
			// message does not mention encryption.
			logger.log(Level.INFO, "Exception occur", e);
			throw new NotSupportedException2("Not supported image type");
		}
	}

	/**
	* Render image as JPEG
	 * @param resX Image resolution
	 * @param resY Image resolution
	 * @param outputStream Image output stream
	 */
	public void save(OutputStream outputStream, float resX, float resY)
	{
		// Same copy-out pattern as the one-argument save, but rendering goes through
		// saveJpegWithDpi, so resX and resY set resolution values and do not change the render
		// resolution.
		Stream stream=new MemoryStream2();

		saveJpegWithDpi(stream, resX, resY);
		try
		{
			if (stream.canSeek())
			{
				stream.seek(0, 0);
			}

			byte[] data = new byte[ stream.toInputStream().available()];

			stream.toInputStream().read(data);
			outputStream.write(data);
		}
		catch (IOException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);

		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}

	}

	/**
	 * Default resolution for saveInternal is 150.
	 */
	public void saveInternal(Stream stream, ImageType imageType)
	{
		saveInternal(stream, imageType, 150);
	}

	/**
	* Render image as given file type with default resolution
	*/
	public void save(OutputStream outputStream, ImageType imageType)
	{
		// Renders in the requested imageType at 150 and copies the result to outputStream;
		// IOExceptions are logged only.
		Stream stream=new MemoryStream2();

		saveInternal(stream, imageType);

		try
		{
			if (stream.canSeek())
			{
				stream.seek(0, 0);
			}


			byte[] data = new byte[ stream.toInputStream().available()];

			stream.toInputStream().read(data);
			outputStream.write(data);
		}
		catch (IOException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);
		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}

	}

	/**
	 * Standalone constructor: imageCollection stays null, so collection-based operations are
	 * unavailable on this instance.
	 */
	public XImage(PdfStream image)
	{
		engineImage = image;
	}

	/**
	* Render image as bitmap
	*/
	public Bitmap3 getImage()
	{
		// Renders to JPEG at 150 and decodes the resulting bytes back into a Bitmap3, so the
		// pixels pass through JPEG encoding.
		MemoryStream2 stream = new MemoryStream2();
		this.saveInternal(stream, ImageType.getJpeg());
		return (Bitmap3) Bitmap3.fromStream(stream);
	}

	/**
	 * Uses JPEG with a caller-chosen resolution.
	 */
	public void saveInternal(Stream stream, int resolution)
	{
		saveInternal(stream, getJpegType(), resolution);
	}

	/**
	* Render image as JPEG with given resolution
	 * @param outputStream Image output stream
	 * @param resolution Image resolution
	 */
	public void save(OutputStream outputStream, int resolution)
	{
		// Renders JPEG at the given resolution into memory and copies it to outputStream;
		// IOExceptions are logged and swallowed.
		Stream stream=new MemoryStream2();

		saveInternal(stream, resolution);

		try
		{
			if (stream.canSeek())
			{
				stream.seek(0, 0);
			}

			byte[] data = new byte[ stream.toInputStream().available()];

			stream.toInputStream().read(data);
			outputStream.write(data);
		}
		catch (IOException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);

		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}

	}

	/**
	 * Like getImage but encodes to BMP and decodes through ImageBase.openStream.
	 */
	final Bitmap3 getBmpImage()
	{
		MemoryStream2 stream = new MemoryStream2();
		this.saveInternal(stream, ImageType.getBmp());
		return (Bitmap3) ImageBase.openStream(stream);
	}

	/**
	 * Returns the rendered bitmap directly at resolution 150 with the same enter, exit and
	 * failure-policy loop as saveInternal.
	 */
	Bitmap3 renderBitmap(boolean createIndexedImage)
	{
		try
		{
			RasterImageSource imageSource = PdfObjectFactory.createImageSource(engineImage.toStream());

			ImageFactory imageFactory = ImageFactory.forOwner(engineImage.getOwner());
			imageFactory.enter();
			try
			{
				int imageFailurePolicy = 2; //returnNull
				do
				{
					try
					{
						// Success returns from inside the try, and the finally still calls exit.
						return imageSource.renderBitmap(engineImage.getDocument().getContext(), 150, createIndexedImage);
					}
					catch (RetryableException ignored)
					{
						imageFailurePolicy = imageFactory.getFailurePolicy();
						if (imageFailurePolicy == 1)
						{
							throw new RuntimeException(ignored);
						}
					}
					catch (ArgumentException3 ignored)
					{
						imageFailurePolicy = imageFactory.getFailurePolicy();
						if (imageFailurePolicy == 1)
						{
							throw new RuntimeException(ignored);
						}
					}
				} while (imageFailurePolicy != 2);
			}
			finally
			{
				imageFactory.exit();
			}

		}
		catch (PdfEncryptionException e)
		{
			logger.log(Level.INFO, "Exception occur", e);
			throw new NotSupportedException2("Not supported image type");
		}

		// Reached only when a failure read policy 2, so callers must handle a null bitmap.
		return null;
	}

	/**
	 * Core renderer for the save overloads: renders at the given resolution, encodes into stream
	 * in imageType's format, and disposes the bitmap after saving.
	 */
	public void saveInternal(Stream stream, ImageType imageType, int resolution)
	{
		try
		{
			RasterImageSource imageSource = PdfObjectFactory.createImageSource(engineImage.toStream());

			ImageFactory imageFactory = ImageFactory.forOwner(engineImage.getOwner());
			imageFactory.enter();
			try
			{
				int imageFailurePolicy = 2; //returnNull
				do
				{
					try
					{
						// The indexed flag is decided by equals on the format objects, whereas
						// saveScaled compares them with ==.
						Bitmap3 bitmap = imageSource.renderBitmap(engineImage.getDocument().getContext(), resolution, imageType.getFormat().equals(ImageFormat2.getIndexedFormat()));
						bitmap.saveAs(stream, imageType.getFormat());
						// The bitmap is disposed only after saveAs has written it; it is not
						// disposed when saveAs or rendering throws.
						bitmap.dispose();

						break;
					}
					catch (RetryableException ignored)
					{
						imageFailurePolicy = imageFactory.getFailurePolicy();
						if (imageFailurePolicy == 1)
						{
							throw new RuntimeException(ignored);
						}
					}
					catch (ArgumentException3 ignored)
					{
						imageFailurePolicy = imageFactory.getFailurePolicy();
						if (imageFailurePolicy == 1)
						{
							throw new RuntimeException(ignored);
						}
					}
				} while (imageFailurePolicy != 2);
			}
			finally
			{
				imageFactory.exit();
			}

		}
		catch (PdfEncryptionException e)
		{
			logger.log(Level.INFO, "Exception occur", e);
			throw new NotSupportedException2("Not supported image type");
		}
	}

	/**
	* Render image as given file type
	 * @param outputStream Image output stream
	 * @param imageType Image type
	 * @param resolution Image resolution
	 */
	public void save(OutputStream outputStream, ImageType imageType, int resolution)
	{
		// Renders in the given type and resolution into memory and copies the bytes to
		// outputStream; IOExceptions are logged only.
		Stream stream=new MemoryStream2();

		saveInternal(stream, imageType, resolution);

		try
		{
			if (stream.canSeek())
			{
				stream.seek(0, 0);
			}


			byte[] data = new byte[ stream.toInputStream().available()];

			stream.toInputStream().read(data);
			outputStream.write(data);
		}
		catch (IOException ex)
		{
			logger.log(Level.INFO, "Exception occur", ex);

		}
		finally
		{
			if (stream != null)
			{
				stream.close();
			}
		}

	}

	/**
	 * Variant that renders through renderImage and always encodes in the default format; it uses
	 * ImageFactory.isImageFailure rather than exception types to pick failures subject to the
	 * policy.
	 */
	void saveAtResolution(Stream stream, int resolution)
	{
		try
		{
			RasterImageSource imageSource = PdfObjectFactory.createImageSource(engineImage.toStream());

			ImageFactory imageFactory = ImageFactory.forOwner(engineImage.getOwner());
			imageFactory.enter();
			try
			{
				int imageFailurePolicy = 2; //returnNull
				do
				{
					try
					{
						// renderImage returns an image object that is saved immediately and not
						// kept.
						imageSource.renderImage(engineImage.getDocument().getContext(), resolution).saveAs(stream, ImageFormat2.getDefaultFormat());
						break;
					}
					catch (RuntimeException e)
					{
						// Exceptions that are not image failures are rethrown at once, bypassing
						// the policy.
						if (!ImageFactory.isImageFailure(e))
						{
							throw e;
						}

						imageFailurePolicy = imageFactory.getFailurePolicy();
						if (imageFailurePolicy == 1)
						{
							throw e;
						}
					}
				} while (imageFailurePolicy != 2);
			}
			finally
			{
				imageFactory.exit();
			}

		}
		catch (RuntimeException e)
		{
			// The outer catch takes every RuntimeException, including those rethrown from the
			// loop, so all of them reach the caller as NotSupportedException2.
			logger.log(Level.INFO, "Exception occur", e);
			throw new NotSupportedException2("Not supported image type");
		}
	}

	/**
	 * True only for an object that is a stream, has a Subtype key, and whose Subtype name is
	 * exactly Image.
	 */
	public static boolean isImage(final PdfObject2 primitive)
	{
		return ((primitive.toStream() != null) && primitive.toStream().containsKey("Subtype") && "Image".equals(primitive.toStream().getValue("Subtype").toName().getName()));
	}

	/**
	 * Encodes the image into the binarization format, loads it as Image2, applies Otsu
	 * thresholding and returns the result as a new Bitmap3; the first memory stream is disposed in
	 * finally.
	 */
	private Bitmap3 binarize(Bitmap3 image)
	{
		MemoryStream2 memoryStream1 =new MemoryStream2();
		try
		{
			image.saveAs(memoryStream1, ImageFormat2.getBinarizationFormat()); // re-encode so the image can be loaded for processing
			memoryStream1.setPosition(0);
			final Image2 im = Image2.load(memoryStream1.toInputStream());
			// The loaded image is passed to the license helper and registered with the owning
			// document before any processing.
			ImageLicenseHelper.apply(im);
			((ADocument) this.getImageCollection().getResources2().getDocument()).registerImage(im);

			// The cast assumes Image2.load returns a CachedRasterImage; pixel data is cached
			// before binarizeOtsu runs on it.
			final CachedRasterImage cri = (CachedRasterImage) im;
			if (!cri.isCached())
			{
				cri.cacheData();
			}
			cri.binarizeOtsu();
			MemoryStream2 memoryStream2 =new MemoryStream2();
			((CachedRasterImage) im).save(memoryStream2.toOutputStream());
			// The processed image is written to a fresh memory stream and that stream becomes the
			// returned bitmap.
			return new Bitmap3(memoryStream2);
		}
		finally
		{
			if (memoryStream1 != null)
				memoryStream1.dispose();
		}
	}

	/**
	 * Renders to PNG, rewinds the stream, and lets grayscaleOf convert it.
	 */
	private Bitmap3 getGrayscaleBitmap()
	{
		MemoryStream2 stream = new MemoryStream2();
		saveInternal(stream, ImageType.getPng());
		stream.seek(0, 0);
		return grayscaleOf(stream);
	}

	/**
	 * Loads stream as an Image2 when the loader recognizes it; otherwise decodes it with ImageBase
	 * and re-encodes it in the default format first. Either way the cached image is converted to
	 * grayscale and returned as a new Bitmap3.
	 */
	static Bitmap3 grayscaleOf(Stream stream)
	{
        InputStream is = stream.toInputStream();
        // The position is reset before canLoad probes the data and again before load, so both read
        // from the start.
        stream.setPosition(0);
		Image2 im;
		if (Image2.canLoad(is)) {
		    stream.setPosition(0);
		    im = Image2.load(is);
			ImageLicenseHelper.apply(im);
        } else {
            // Fallback for data Image2 cannot read directly; the intermediate ImageBase is
            // disposed in finally once the re-encoded copy exists.
            ImageBase image = ImageBase.openStream(stream);
            try
            {
                MemoryStream2 memStream = new MemoryStream2();
                image.saveAs(memStream, ImageFormat2.getDefaultFormat());
                memStream.seek(0, 0);
                im = Image2.load(memStream.toInputStream());
				ImageLicenseHelper.apply(im);
            }
            finally
            {
                if (image != null)
                {
                    image.dispose();
                }
            }
        }

		// Data is cached before grayscale is applied, the same precondition binarize keeps.
		CachedRasterImage cri = (CachedRasterImage) im;
		if (!cri.isCached())
		{
			cri.cacheData();
		}
		cri.grayscale();
		MemoryStream2 memoryStream2 = new MemoryStream2();
		((CachedRasterImage) im).save(memoryStream2.toOutputStream());
		return new Bitmap3(memoryStream2);
	}

	/**
	 * Reports whether any pixel has a red, green or blue value below value, comparing both as
	 * unsigned bytes. Pixel formats in the listed cases go to the byte-level fast path; all others
	 * are read one pixel at a time.
	 */
	static boolean hasPixelBelow(Bitmap3 image, byte value)
	{
		switch (image.getPixelFormat())
		{
			case 139273:
			case 925707:
			case 2097152:
			case 2498570:
			case 137224:
				return hasPixelBelowFast(image, value);
		}

		// Scans column by column and returns at the first hit. Example: value (byte)200 is -56 as
		// a signed byte, but & 0xFF makes it 200, so a channel of 150 counts as below.
		for (int x = 0; x < image.getWidth(); x++)
		{
			for (int y = 0; y < image.getHeight(); y++)
			{
				try
				{
					Color2 c = image.getPixel(x, y).getColor();
					if (((c.getR() & 0xFF) < (value & 0xFF)) || ((c.getG() & 0xFF) < (value & 0xFF)) || ((c.getB() & 0xFF) < (value & 0xFF)))
					{
						return true;
					}
				}
				catch (RuntimeException ex)
				{
					// Any exception while reading a pixel is logged and ends the scan with false,
					// even if later pixels would have matched.
					logger.log(Level.INFO, "Exception occur", ex);

					return false;
				}
			}
		}
		return false;
	}

	/**
	 * Locks the whole bitmap, copies stride*height bytes, and checks the first three bytes of
	 * every pixel against value; any RuntimeException gives false.
	 */
	static boolean hasPixelBelowFast(Bitmap3 image, byte value)
	{
		int ww = image.getWidth();
		int hh = image.getHeight();
		boolean foundPixelBelow = false;
		try
		{
			BitmapData2 bd = image.lockBits(new Rectangle2(0, 0, ww, hh),3, image.getPixelFormat());
			// Bytes per pixel come from the format size in bits, e.g. a 32-bit format gives 4 and
			// a 24-bit format gives 3.
			int bpp = Bitmap3.getPixelFormatSize(image.getPixelFormat()) / 8;
			byte[] pixels = new byte[ (bd.getStride() * hh)];
			ByteArrays.copy(bd.getScan0(), pixels, 0, pixels.length);

			int rows = bd.getHeight();

			int cols = bd.getWidth();
			// Only cols*bpp bytes of each row are examined, so stride padding past the last pixel
			// is skipped. Example: 10 columns at 4 bytes gives 40, so j takes 0, 4, ..., 36.
			int colsPlusExtra = cols * bpp;

			for (int i = 0; i < rows && !foundPixelBelow; i++)
			{
				// Rows start at multiples of the stride, not of cols*bpp, since locked rows can be
				// padded.
				int rowStartIdx = i * bd.getStride();

				for (int j = 0; j < colsPlusExtra; j += bpp)
				{
					// The three bytes at j, j+1 and j+2 are compared unsigned; the fourth byte of
					// a 4-byte pixel is never checked.
					if (((pixels[ (rowStartIdx + j)] & 0xFF) < (value & 0xFF)) || ((pixels[ (rowStartIdx + j) + 1] & 0xFF) < (value & 0xFF)) || ((pixels[ (rowStartIdx + j) + 2] & 0xFF) < (value & 0xFF)))
					{
						foundPixelBelow = true;
						break;
					}
				}
			}
			image.unlockBits(bd);
		}
		catch (RuntimeException e)
		{
			return false;
		}

		return foundPixelBelow;
	}

	/**
	 * Renders to PNG, decodes it into a Bitmap3, and classifies its colors with colorTypeOf; both
	 * the bitmap and the stream are disposed in finally.
	 */
	public int getColorType()
	{
		MemoryStream2 stream = new MemoryStream2();
		try
		{
			saveInternal(stream, ImageType.getPng());
			Bitmap3 lumaBmp = new Bitmap3(stream);
			try
			{
				return colorTypeOf(lumaBmp);
			}
			finally
			{
				if (lumaBmp != null)
				{
					lumaBmp.dispose();
				}
			}
		}
		finally
		{
			if (stream != null)
			{
				stream.dispose();
			}
		}
	}

	/**
	 * Converts a java.awt image to Bitmap3 and runs the same classification.
	 */
	public static int detectColorType(BufferedImage bmp)
	{
		return colorTypeOf(Bitmap3.fromBufferedImage(bmp));
	}

	/**
	 * Picks a strategy by pixel format: three specific formats get the indexed, grayscale-palette
	 * and RGBA byte scanners, and every other format falls back to a per-pixel scan.
	 */
	static int colorTypeOf(Bitmap3 lumaBmp)
	{
		int colorTypeMask;

		if (lumaBmp.getPixelFormat() == 196865)
		{
			colorTypeMask = indexedColorType(lumaBmp);
		}
		else if (lumaBmp.getPixelFormat() == 198659)
		{
			colorTypeMask = grayscaleColorType(lumaBmp);
		}
		else if (lumaBmp.getPixelFormat() == 2498570)
		{
			colorTypeMask = rgbaColorType(lumaBmp);
		}
		else
		{
			colorTypeMask = scanColorType(lumaBmp);
		}
		return colorTypeMask;
	}

	/**
	 * Starts from mask 3, combines in each pixel's mask through ColorTypeMask, and stops as soon
	 * as the combined mask reaches 0.
	 */
	private static int scanColorType(Bitmap3 lumaBmp)
	{
		// scan all pixels, stopping as soon as the mask drops to zero
		int colorMask = 3;
		for (int y = 0; y < lumaBmp.getSizeAsFloat().getHeight(); y++)
		{
			for (int x = 0; x < lumaBmp.getSizeAsFloat().getWidth(); x++)
			{
				// The mask is only reassigned, and the zero check only made, when combining
				// changed it.
				int colorMask2 = ColorTypeMask.combine(colorMask, ColorTypeMask.getMask(ColorTypeMask.toColor(lumaBmp.getPixel(x, y).getColor())));

				if (colorMask2 != colorMask)
				{
					colorMask = colorMask2;
					if (colorMask == 0)
					{
						break;
					}
				}
			}

			// Exits the outer row loop too, once the inner loop stopped at zero.
			if (colorMask == 0)
			{
				break;
			}
		}
		return colorMask;
	}

	/**
	 * Reads a one-bit-per-pixel bitmap and decides which of its two palette entries are used, then
	 * combines the masks of those entries.
	 */
	private static int indexedColorType(Bitmap3 lumaBmp)
	{
		int colorMask = 3;
		byte[][] data = new byte[1][];

		// readPixels returns the locked data and fills data[0] with a copy of the raw bytes, so bd
		// must be unlocked at the end.
		BitmapData2 bd = readPixels(lumaBmp, 3, data);

		// foundWhite is set when the first byte has a zero bit, meaning a pixel with palette index
		// 0; foundBlack is set when it has a one bit, meaning index 1.
		boolean foundWhite = (data[0][0] & 0xFF) != 255;
		boolean foundBlack = (data[0][0] & 0xFF) != 0;

		//Skipping unused bits at the end of a row
		int leftPixels = bd.getWidth() % 8;
		// When the width is not a multiple of 8, the last byte of the first row has unused low
		// bits.
		if (leftPixels != 0)
		{
			//Fix last bits
			int lastByte = lumaBmp.getSizeAsFloat().getWidth() / 8;

			// lastByte indexes the partial byte of the first row; only when its top bit is 1 are
			// the unused bits overwritten.
			int checkByte = (data[0][lastByte] & 0xFF) >> 7;
			if (checkByte != 0)
			{
				// masks[leftPixels - 1] has a 1 in each unused bit. Example: width 13 gives
				// leftPixels 5 and lastByte 1, and masks[4] = 7 sets the three unused low bits.
				byte[] masks = new byte[]{(byte) 127, (byte) 63, (byte) 31, (byte) 15, (byte) 7, (byte) 3, (byte) 1};
				data[0][lastByte] = (byte) ((data[0][lastByte] & 0xFF) | masks[ leftPixels - 1]);
			}
		}

		// The full scan runs only if the first byte did not already show both bit values, and it
		// stops once both flags are set.
		if (!foundWhite || !foundBlack)
		{
			// Bytes per row holding pixels: width/8 rounded up, e.g. width 13 gives 1 then 2.
			int length = lumaBmp.getSizeAsFloat().getWidth() / 8;

			if (lumaBmp.getSizeAsFloat().getWidth() % 8 != 0)
			{
				length++;
			}

			// Each row starts at a stride multiple, and only its pixel bytes are read.
			for (int i = 0; i < lumaBmp.getSizeAsFloat().getHeight() && (!foundWhite || !foundBlack); i++)
			{
				int startIdx = i * bd.getStride();
				int d = 0;

				while (d < length)
				{
					// A byte other than 255 contains a zero bit, and a byte other than 0 contains
					// a one bit.
					foundWhite = foundWhite || (data[0][startIdx] & 0xFF) != 255;
					foundBlack = foundBlack || data[0][startIdx]!=0;
					d++;
					startIdx++;
				}
			}
		}

		// Entry 0's mask is combined when some pixel used index 0, and entry 1's mask when some
		// pixel used index 1.
		if (foundWhite)
		{
			colorMask = ColorTypeMask.combine(colorMask, ColorTypeMask.getMask(ColorTypeMask.toColor(lumaBmp.getPalette().getEntries()[0])));
		}

		if (foundBlack)
		{
			colorMask = ColorTypeMask.combine(colorMask, ColorTypeMask.getMask(ColorTypeMask.toColor(lumaBmp.getPalette().getEntries()[1])));
		}

		// Unlocks the bits that readPixels locked.
		lumaBmp.unlockBits(bd);

		return colorMask;
	}

	/**
	 * Treats each byte as a palette index, records which of the 256 indexes appear, and combines
	 * the masks of the palette colors actually used.
	 */
	private static int grayscaleColorType(Bitmap3 lumaBmp)
	{
		int colorMask = 3;
		byte[][] data = new byte[1][];
		BitmapData2 bd = readPixels(lumaBmp, 3, data);
		// One flag per possible byte value; index = unsigned pixel byte.
		boolean[] checks = new boolean[256];

		for (int i = 0; i < lumaBmp.getSizeAsFloat().getHeight(); i++)
		{
			// Rows stop being scanned once all 256 indexes have been seen, since no more can be
			// learned.
			boolean allTrue = true;
			for (int k = 0; k < checks.length; k++)
			{
				if (!checks[k])
				{
					allTrue = false;
					break;
				}
			}

			if (allTrue)
			{
				break;
			}

			int startIdx = i * bd.getStride();
			int d = 0;

			while (d < lumaBmp.getSizeAsFloat().getWidth())
			{
				// & 0xFF maps signed bytes to 0..255 so they can index checks.
				checks[data[0][startIdx] & 0xFF] = true;
				d++;
				startIdx++;
			}
		}
		lumaBmp.unlockBits(bd);

		// Palette colors are combined in index order, and the method returns early once the mask
		// hits 0.
		for (int c = 0; c < checks.length; c++)
		{
			if (checks[c])
			{
				colorMask = ColorTypeMask.combine(colorMask, ColorTypeMask.getMask(ColorTypeMask.toColor(lumaBmp.getPalette().getEntries()[c])));
				if (colorMask == 0)
				{
					return colorMask;
				}
			}
		}
		return colorMask;
	}

	/**
	 * Locks the whole bitmap with the given access and its own pixel format, and copies
	 * stride*height bytes into data[0]. The one-element array gives the caller the copied buffer
	 * alongside the returned lock, which the caller must pass to unlockBits.
	 */
	private static BitmapData2 readPixels(Bitmap3 lumaBmp, int access, byte[][] data)
	{
		BitmapData2 bd = lumaBmp.lockBits(new Rectangle2(0, 0, lumaBmp.getWidth(), lumaBmp.getHeight()), access, lumaBmp.getPixelFormat());

		data[0] = new byte[ (bd.getStride() * lumaBmp.getHeight())];
		ByteArrays.copy(bd.getScan0(), data[0], 0, data[0].length);

		return bd;
	}

	/**
	 * Reads 4-byte pixels and combines each pixel's mask, checking for zero only at the end of
	 * each row.
	 */
	private static int rgbaColorType(Bitmap3 lumaBmp)
	{
		int colorMask = 3;
		byte[][] data = new byte[1][];
		BitmapData2 bd = readPixels(lumaBmp, 3, data);

		for (int y = 0; y < lumaBmp.getHeight(); y++)
		{
			for (int x = 0; x < lumaBmp.getWidth(); x++)
			{
				// Example: stride 40, x = 2, y = 1 gives index 48. Byte 3 of the pixel is passed
				// as alpha and bytes 0 to 2 as the following three arguments.
				int index = y * bd.getStride() + x * 4;
				colorMask = ColorTypeMask.combine(colorMask, ColorTypeMask.getMask(Color.fromArgb(data[0][index + 3] & 0xFF, data[0][index + 0] & 0xFF, data[0][index + 1] & 0xFF, data[0][index + 2] & 0xFF)));
			}

			if (colorMask == 0)
			{
				break;
			}
		}

		lumaBmp.unlockBits(bd);
		return colorMask;
	}

	/**
	 * The PDF object behind the stream, used for identity checks, document access and metadata.
	 */
	PdfObject getImageObject()
	{
		return engineImage.getObject();
	}

	/**
	 * Two images are the same object when both have streams and objects, belong to the same
	 * document instance, and share an object number.
	 */
	public boolean isTheSameObject(XImage image)
	{
		if ((engineImage == null) || (image.engineImage == null))
		{
			return false;
		}
		if ((this.getImageObject() == null) || (image.getImageObject() == null))
		{
			return false;
		}
		// Documents are compared by reference, so equal content in different document instances
		// does not match.
		if (this.getImageObject().getDocument() != image.getImageObject().getDocument())
		{
			return false;
		}
		if (this.getImageObject().getObjectNumber() != image.getImageObject().getObjectNumber())
		{
			return false;
		}

		return true;
	}

	/**
	 * Sum of the absolute pairwise differences between the B, G and R channels; a pixel with R = G
	 * = B gives 0, and the value grows as the channels spread apart.
	 */
	static int colorDistance(Color2 c2)
	{
		return (MathHelper.abs(TypeHelper.toInt(Byte.valueOf(c2.getB()), 6) - TypeHelper.toInt(Byte.valueOf(c2.getG()), 6))) + (MathHelper.abs(TypeHelper.toInt(Byte.valueOf(c2.getG()), 6) - TypeHelper.toInt(Byte.valueOf(c2.getR()), 6))) + (MathHelper.abs(TypeHelper.toInt(Byte.valueOf(c2.getR()), 6) - TypeHelper.toInt(Byte.valueOf(c2.getB()), 6)));
	}

	/**
	* Get image name from images collection
	*/
	public String getNameInCollection()
	{
		// Asks the owning collection for the key it stores this image under; needs the
		// collection-aware constructor.
		return imageCollection.getImageName(this);
	}

	/**
	 * Order matters: getFilterType maps positions 0 to 3 of this list to filter codes.
	 */
	private static final AttributeNames knownFilters = new AttributeNames("DCTDecode", "JPXDecode", "FlateDecode", "CCITTFaxDecode");

	/**
	 * XImage parameters
	 */
	public static class RawParameters
	{
		/**
		 * Strings default to empty and numbers to -1; getRawParameters overwrites only the entries
		 * it finds, so -1 means the key was absent or not a number.
		 */
		private String type = "";
		private String subtype = "";
		private String colorSpace = "";
		private long length = -1;
		private String filter = "";
		private String name = "";
		private long bitsPerComponent = -1;
		private long width = -1;
		private long height = -1;
		/**
		 * Stays null until a DecodeParms key is seen; toString prints the DecodeParms block only
		 * when this is non-null.
		 */
		private HashMap<String, String> decodeParms;

		/**
		 * Private so that instances are only built by getRawParameters.
		 */
		private RawParameters()
		{
		}

		/**
		 * Image Type
		 */
		public String getType()
		{
			return type;
		}

		public void setType(String type)
		{
			this.type = type;
		}

		/**
		 * Image Subtype
		 */
		public String getSubtype()
		{
			return subtype;
		}

		public void setSubtype(String subtype)
		{
			this.subtype = subtype;
		}

		/**
		 * Image Colorspace
		 */
		public String getColorSpace()
		{
			return colorSpace;
		}

		public void setColorSpace(String colorSpace)
		{
			this.colorSpace = colorSpace;
		}

		/**
		 * Image length(Bytes)
		 */
		public long getLength()
		{
			return length;
		}

		public void setLength(long length)
		{
			this.length = length;
		}

		/**
		 * Image filter
		 */
		public String getFilter()
		{
			return filter;
		}

		public void setFilter(String filter)
		{
			this.filter = filter;
		}

		/**
		 * Image name
		 */
		public String getName()
		{
			return name;
		}

		public void setName(String name)
		{
			this.name = name;
		}

		/**
		 * Image BitsPerComponent
		 */
		public long getBitsPerComponent()
		{
			return bitsPerComponent;
		}

		public void setBitsPerComponent(long bitsPerComponent)
		{
			this.bitsPerComponent = bitsPerComponent;
		}

		/**
		 * Image width
		 */
		public long getWidth()
		{
			return width;
		}

		public void setWidth(long width)
		{
			this.width = width;
		}

		/**
		 * Image height
		 */
		public long getHeight()
		{
			return height;
		}

		public void setHeight(long height)
		{
			this.height = height;
		}

		/**
		 * Image DecodeParms
		 */
		public HashMap<String, String> getDecodeParms()
		{
			return decodeParms;
		}

		public void setDecodeParms(HashMap<String, String> decodeParms)
		{
			this.decodeParms = decodeParms;
		}
	}

	/**
	* Get image parameters
	*/
	public RawParameters getRawParameters()
	{
		// Built once by walking every key of the stream dictionary and copying the recognized
		// ones; later calls return the cached object.
		if (rawParameters == null)
		{
			RawParameters parameters = new RawParameters();
			for (Iterator iterator = engineImage.keys().iterator(); iterator.hasNext(); )
			{
				String key = (String) iterator.next();
				if ("ColorSpace".equals(key))
				{
					PdfObject2 colorspace = engineImage.get(key);
					// ColorSpace is taken from a name directly, from the first element of the
					// first array value in a dictionary, or from the first element of a resolved
					// array reference.
					if (colorspace.isName())
					{
						parameters.setColorSpace(engineImage.get(key).toString());
					}
					else if (colorspace.isDictionary())
					{
						// Each dictionary value is read as an array, and its first item's name
						// becomes the color space.
						for (Iterator iterator1 = colorspace.toDictionary().iterator(); iterator1.hasNext(); )
						{
							PdfArray3 element = ((PdfObject2) ((DictionaryEntry2) iterator1.next()).getValue()).toArray();
							if (element != null)
							{
								PdfObject2 first = (PdfObject2) element.getItems().get_Item(0);
								if (first != null)
								{
									parameters.setColorSpace(first.toName().getName());
								}
							}
							if (parameters.getColorSpace() != null)
							{
								break;
							}
						}

					}
					else if (colorspace.isReference())
					{
						// An indirect ColorSpace is resolved, and only an array result yields a
						// value, the name of its first element.
						PdfObject reference = colorspace.toObject();
						colorspace = reference.resolve();
						if (colorspace.isArray())
						{
							IPdfName n = colorspace.toArray().get(0).toName();
							parameters.setColorSpace(colorspace.toArray().get(0).toName().toString());
						}
					}
				}
				else if (engineImage.get(key).isName())
				{
					// These four keys are copied only when their value is a PDF name; an array
					// Filter leaves filter empty.
					if ("Type".equals(key))
					{
						parameters.setType(engineImage.get(key).toString());
					}
					else if ("Subtype".equals(key))
					{
						parameters.setSubtype(engineImage.get(key).toString());
					}
					else if ("Filter".equals(key))
					{
						parameters.setFilter(engineImage.get(key).toString());
					}
					else if ("Name".equals(key))
					{
						parameters.setName(engineImage.get(key).toString());
					}
				}
				else if (engineImage.get(key).isNumber())
				{
					// Numeric keys are stored as long; a non-number Width or Height leaves -1.
					if ("Length".equals(key))
					{
						parameters.setLength(engineImage.get(key).toNumber().toLong());
					}
					else if ("Width".equals(key))
					{
						parameters.setWidth(engineImage.get(key).toNumber().toLong());
					}
					else if ("Height".equals(key))
					{
						parameters.setHeight(engineImage.get(key).toNumber().toLong());
					}
					else if ("BitsPerComponent".equals(key))
					{
						parameters.setBitsPerComponent(engineImage.get(key).toNumber().toLong());
					}
				}
				else if ("DecodeParms".equals(key))
				{
                    // A fresh map is created whenever the key exists, so an unsupported value type
                    // still yields an empty, non-null map.
                    parameters.setDecodeParms(new HashMap<>());
					if (engineImage.get(key).isDictionary())
					{
						PdfDictionary2 dict = engineImage.get(key).toDictionary();
						if (dict != null)
						{
							for (Iterator iterator1 = dict.keys().iterator(); iterator1.hasNext(); )
							{
								String innerKey = (String) iterator1.next();
								if (dict.getValue(innerKey).isName())
								{
									parameters.getDecodeParms().put(innerKey, (dict.getValue(innerKey).toName().toString()));
								}
								else if (dict.getValue(innerKey).isNumber())
								{
									parameters.getDecodeParms().put(innerKey, dict.getValue(innerKey).toNumber().toString());
								}
							}
						}
					}
					// Array form flattens every element into the same map: names go under the key
					// Name, replacing earlier ones, and dictionary entries are merged so a later
					// dictionary overwrites earlier keys.
					if (engineImage.get(key).isArray())
					{
						PdfArray3 array = engineImage.get(key).toArray();
						if (array != null)
						{
							for (Iterator iterator1 = array.getItems().iterator(); iterator1.hasNext(); )
							{
								PdfObject2 element = (PdfObject2) iterator1.next();
								if (element.isName())
								{
									IPdfName n = element.toName();
									parameters.getDecodeParms().put("Name", n.getName());
								}
								else if (element.isDictionary())
								{
									PdfDictionary2 dict = element.toDictionary();
									if (dict != null)
									{
										for (Iterator iterator2 = dict.keys().iterator(); iterator2.hasNext(); )
										{
											String innerKey = (String) iterator2.next();
											if (dict.getValue(innerKey).isName())
											{
												parameters.getDecodeParms().put(innerKey, dict.getValue(innerKey).toName().toString());
											}
											else if (dict.getValue(innerKey).isNumber())
											{
												parameters.getDecodeParms().put(innerKey, dict.getValue(innerKey).toNumber().toString());
											}
										}
									}
								}
							}
						}
					}
				}
			}
			// Cached only after the whole walk completes.
			rawParameters = parameters;

		}
		return rawParameters;
	}

	@Override
	public String toString()
	{
		// Produces XImage{Key=Value; ...} from the cached parameters, leaving out numeric fields
		// still at -1.
		RawParameters parameters = getRawParameters();

		final StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("XImage{");

		// These string fields start as empty strings and are never null, so their Key= parts
		// always print, with an empty value when absent.
		if (parameters.getType() != null)
		{
			stringBuilder.append("Type" + "=" + parameters.getType() + "; ");
		}
		if (parameters.getSubtype() != null)
		{
			stringBuilder.append("Subtype" + "=" + parameters.getSubtype() + "; ");
		}
		if (parameters.getLength() != -1)
		{
			stringBuilder.append("Length" + "=" + parameters.getLength() + "; ");
		}
		if (parameters.getFilter() != null)
		{
			stringBuilder.append("Filter" + "=" + parameters.getFilter() + "; ");
		}
		if (parameters.getName() != null)
		{
			stringBuilder.append("Name" + "=" + parameters.getName() + "; ");
		}
		if (parameters.getBitsPerComponent() != -1)
		{
			stringBuilder.append("BitsPerComponent" + "=" + parameters.getBitsPerComponent() + "; ");
		}
		if (parameters.getWidth() != -1)
		{
			stringBuilder.append("Width" + "=" + parameters.getWidth() + "; ");
		}
		if (parameters.getHeight() != -1)
		{
			stringBuilder.append("Height" + "=" + parameters.getHeight() + "; ");
		}
		if (parameters.getDecodeParms() != null)
		{
			stringBuilder.append("DecodeParms{");
			for (String key : parameters.getDecodeParms().keySet())
			{
				stringBuilder.append(key + "=" + parameters.getDecodeParms().get(key) + "; ");
			}
			// An empty map prints DecodeParms{}. Otherwise the trailing "; " is replaced by "}",
			// e.g. "DecodeParms{K=V; " becomes "DecodeParms{K=V}". Entry order follows HashMap
			// iteration.
			if (parameters.getDecodeParms().isEmpty())
			{
				stringBuilder.append('}');
			}
			else
			{
				stringBuilder.replace(stringBuilder.length() - 2, stringBuilder.length(), "}");
			}
		}
		stringBuilder.append('}');
		return stringBuilder.toString();
	}

	public byte[] getRawBytes( )
	{
		// Returns the decoded (filter-applied) stream data, not the encoded bytes stored in the
		// file.
		Stream wrapStream = engineImage.getData().getDecodedStream();
		byte[] data;
		// The above stream could be a MemoryStream which is more efficient.
		if(TypeHelper.is(wrapStream, MemoryStream2.class))
		{
			// A memory stream hands over its contents through toArray.
			data = TypeHelper.as(wrapStream, MemoryStream2.class).toArray();
		}
		else {
			// Other streams are read with one read call sized by their length, converted to int.
			int length = TypeHelper.toInt(wrapStream.getLength(), 11);
			data = new byte[length];
			wrapStream.read(data, 0, length);
		}
		return data;
	}


	public InputStream toStream() {
		// Java InputStream view of the decoded image data.
		return Stream.toJava(getStream());
	}

    Stream getStream() {
        // Goes through toStream on the engine image, so it returns the decoded data of the image
        // stream.
        return engineImage.toStream().getData().getDecodedStream();
    }

	/**
	 * Lazily loaded by loadMetadata and required non-null by saveMetadata.
	 */
	private Metadata metadata;

	private Metadata loadMetadata()
	{
		// Loads only once, and only when a Metadata entry exists and resolves to a stream;
		// otherwise it returns the current field, which can be null.
		if (((metadata == null) && (engineImage.containsKey("Metadata")) && (engineImage.get("Metadata").toStream() != null)))
		{
			Stream mdProvider = engineImage.get("Metadata").toStream().getData().getStream();
			// The stream is rewound so the XMP parser reads from the start.
			mdProvider.seek(0,0);
			XmpMetadataCollection collection = new XmpMetadataCollection(mdProvider);
			// The new Metadata is tied to this image's object and registered with the owning
			// document, which needs the collection-aware constructor.
			metadata = new Metadata(collection, this.getImageObject());
			((ADocument) this.imageCollection.getResources2().getDocument()).registerMetadata(metadata);
		}
		return metadata;
	}

	final void saveMetadata()
	{
		// Writes the XMP held in metadata back to the image; metadata must already be loaded
		// through getMetadata since it is used without a check.
		PdfStream stream = null;

		if (engineImage.getDictionary().containsKey("Metadata"))
		{
			PdfObject mdObject = engineImage.getDictionary().getValue("Metadata").toObject();

			if (mdObject != null)
			{
				stream = mdObject.toStream();

				// A Metadata entry that does not resolve to a stream is removed from the document,
				// and a new stream is created below.
				if (stream == null)
				{
					this.getImageObject().getDocument().removeObject(mdObject);
				}
			}
		}

		MemoryStream2 metadataStream =new MemoryStream2();

		// The XMP packet is serialized into memory before a stream is chosen to receive it.
		metadata.getXmp().save(metadataStream, 0);

		// With no usable existing stream, a new one is created from the serialized bytes.
		if (stream == null)
		{
			stream = PdfObjectFactory.createStream(TypeHelper.as(this.getImageObject(), FontMetrics2.class), 0, metadataStream.toArray(), true);
		}
		else
		{
			// An existing stream is updated in place with the new bytes, using options from
			// CompressionOptionsFactory.create(0).
			CompressionOptions options = CompressionOptionsFactory.create(0);
			CompressorFactory.create(0);

			PdfDictionary dictionary = new PdfDictionary((FontMetrics2)TypeHelper.as(stream, FontMetrics2.class));

			stream.getData().update(options, dictionary, metadataStream);
		}

		// The image dictionary points at the stream by reference whether it is new or reused.
		this.getImageObject().getDictionary().set("Metadata", stream.toReference());

		// Type and Subtype are set on each save, so a reused stream gets them too.
		stream.put("Type", new PdfName("Metadata"));
		stream.put("Subtype", new PdfName("XML"));
	}

	public final Metadata getMetadata()
	{
		// Triggers lazy loading; returns null when the image has no metadata stream.
		return loadMetadata();
	}
}
