/*
 * Turns a picture frame into one XAML Image element for a Xamarin export. The constructor checks
 * its arguments and sets neutral defaults, then calls loadFrame. loadFrame converts position and
 * size through the export options and slide scale, copies rotation and flip flags, and calls
 * loadImage. loadImage re-encodes the picture as PNG and names it after the slide id and frame
 * name. toString assembles the element from attribute builders that each return an empty string
 * when their attribute does not apply.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.imaging.ImageFormat;
import com.belvovio.parser.internal.imaging.io.MemoryStream2;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.UInt32Extensions;

/**
 Represents xamarin image object.
*/
class XamarinImageObject implements ImageObject
{
	/**
	 Gets left.
	*/
	public final float getLeft()
	{
		return left;
	}

	/**
	 * Setters are private and are called only while constructing.
	 */
	private void setLeft(float value)
	{
		left = value;
	}

	private float left;
	/**
	 Gets top.
	*/
	public final float getTop()
	{
		return top;
	}

	private void setTop(float value)
	{
		top = value;
	}

	private float top;
	/**
	 Gets width.
	*/
	public final float getWidth()
	{
		return width;
	}

	private void setWidth(float value)
	{
		width = value;
	}

	private float width;
	/**
	 Gets height.
	*/
	public final float getHeight()
	{
		return height;
	}

	private void setHeight(float value)
	{
		height = value;
	}

	private float height;
	/**
	 Fill mode of the picture.
	*/
	private int fillMode;

	private void setFillMode(int value)
	{
		fillMode = value;
	}

	/**
	 Gets rotation.
	*/
	public final float getRotation()
	{
		return rotation;
	}

	private void setRotation(float value)
	{
		rotation = value;
	}

	private float rotation;

	/**
	 Gets a value indicating whether this {@link XamarinImageObject} is flipped by horizontal
	 axis.
	*/
	public final boolean isFlipH()
	{
		return flipH;
	}

	private void setFlipH(boolean value)
	{
		flipH = value;
	}

	private boolean flipH;

	/**
	 Gets a value indicating whether this {@link XamarinImageObject} is flipped by vertical
	 axis.
	*/
	public final boolean isFlipV()
	{
		return flipV;
	}

	private void setFlipV(boolean value)
	{
		flipV = value;
	}

	private boolean flipV;

	/**
	 Gets frame image data.
	*/
	private byte[] imageData;

	@Override
	public final byte[] getImageData()
	{
		return imageData;
	}

	private void setImageData(byte[] value)
	{
		imageData = value;
	}

	/**
	 Gets the name of the source.
	*/
	private String sourceName;

	@Override
	public final String getSourceName()
	{
		return sourceName;
	}

	private void setSourceName(String value)
	{
		sourceName = value;
	}

	/**
	 Represents options.
	*/
	private XamlOptions options;

	/**
	 Initializes a new instance of the {@link XamarinImageObject} class.
	 
	 @param pictureFrame Picture frame.
	 @param options The options.
	*/
	public XamarinImageObject(IPictureFrame pictureFrame, XamlOptions options)
	{
		// Both arguments are checked before any field is set; the message names the class and the
		// null parameter.
		if (pictureFrame == null)
		{
			throw new ExportException(StringExtensions.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"XamarinImageObject", "pictureFrame"}));
		}

		if (options == null)
		{
			throw new ExportException(StringExtensions.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"XamarinImageObject", "options"}));
		}

		// These defaults hold until loadFrame overwrites them; while the source name is empty,
		// sourceAttribute would omit Source.
		this.setLeft(0F);
		this.setTop(0F);
		this.setWidth(0F);
		this.setHeight(0F);
		this.setRotation(0F);
		this.setFlipH(false);
		this.setFlipV(false);
		this.options = options;
		this.setSourceName(StringExtensions.EMPTY);

		loadFrame(pictureFrame);
	}

	/**
	 Loads pictureFrame.
	 
	 @param pictureFrame Picture frame.
	*/
	private void loadFrame(IPictureFrame pictureFrame)
	{
		// Each dimension passes through calculate with the options, the output unit scale and the
		// slide's internal scale, then is rounded to two decimals, so 12.3456 becomes 12.35. The
		// cast requires the presentation's slide size to be a SlideSize.
		this.setLeft(XamarinExportUtils.calculate(this.options, this.options.getUnits().getScale(), ((SlideSize)pictureFrame.getPresentation().getSlideSize()).toInternalSize().getScale(), pictureFrame.getX()));
		this.setLeft((float)MathHelper.round(this.getLeft(), 2));
		this.setTop(XamarinExportUtils.calculate(this.options, this.options.getUnits().getScale(), ((SlideSize)pictureFrame.getPresentation().getSlideSize()).toInternalSize().getScale(), pictureFrame.getY()));
		this.setTop((float)MathHelper.round(this.getTop(), 2));
		this.setWidth(XamarinExportUtils.calculate(this.options, this.options.getUnits().getScale(), ((SlideSize)pictureFrame.getPresentation().getSlideSize()).toInternalSize().getScale(), pictureFrame.getWidth()));
		this.setWidth((float)MathHelper.round(this.getWidth(), 2));
		this.setHeight(XamarinExportUtils.calculate(this.options, this.options.getUnits().getScale(), ((SlideSize)pictureFrame.getPresentation().getSlideSize()).toInternalSize().getScale(), pictureFrame.getHeight()));
		this.setHeight((float)MathHelper.round(this.getHeight(), 2));
		this.setFillMode(pictureFrame.getPictureFormat().getPictureFillMode());
		this.setRotation(pictureFrame.getRotation());
		// Only a flag value of exactly 1 counts as flipped; any other value leaves the flag false.
		this.setFlipH(pictureFrame.getFrame().getFlipH() == 1);
		this.setFlipV(pictureFrame.getFrame().getFlipV() == 1);

		loadImage(pictureFrame);
	}

	/**
	 Loads the image.
	 
	 @param pictureFrame Picture frame.
	*/
	private void loadImage(IPictureFrame pictureFrame)
	{
		// An image without a content type stops the export here, before the source name or image
		// data are set.
		if (StringExtensions.isNullOrEmpty(pictureFrame.getPictureFormat().getPicture().getImage().getContentType()))
		{
			throw new ExportException(StringExtensions.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"XamarinImageObject", "pictureFrame.PictureFormat.Picture.Image.ContentType"}));
		}

		IPPImage image = pictureFrame.getPictureFormat().getPicture().getImage();

		// Only space characters are removed. Example: slide id 256 and frame name "Photo 1" give
		// Slide256Photo1, so the source name becomes Slide256Photo1.png.
		String frameName = StringExtensions.replace(pictureFrame.getName(), " ", StringExtensions.EMPTY);
		String outputName = StringExtensions.replace(
			StringExtensions.replace("Slide{SlideID}{PictureName}", "{SlideID}", UInt32Extensions.toString(pictureFrame.getSlide().getSlideId())),
			"{PictureName}",
			frameName);

		this.setSourceName(StringExtensions.format("{0}.png", new Object[]{outputName}));

		// The picture is always re-encoded as PNG, whatever its content type, so the bytes match
		// the .png name; the cast requires the image to be a PPImage.
		MemoryStream2 memoryStream = new MemoryStream2();
		try
		{
			((PPImage)image).getRenderable().save(memoryStream, ImageFormat.getPng());
			// Image data is taken only after save succeeds, and the stream is disposed in every
			// case, including when saving throws.
			this.setImageData(memoryStream.toArray());
		}
		finally
		{
			if (memoryStream != null)
			{
				memoryStream.dispose();
			}
		}
	}

	/**
	 * Each call rebuilds the XAML string from the current fields.
	 */
	@Override
	public String toString()
	{
		return buildXaml();
	}

	/**
	 Builds .XAML.
	 
	 @return Xaml image description.
	*/
	private String buildXaml()
	{
		// Every fragment is either empty or starts with a space, so joining them in this fixed
		// order yields markup such as <Image Source="Slide256Photo1.png"
		// AbsoluteLayout.LayoutBounds="10.5, 20.5" WidthRequest="100.5" HeightRequest="50.5"/> for
		// an unrotated, unflipped picture.
		String xamlSourceName = sourceAttribute();
		String xamlLayoutBounds = layoutBoundsAttribute();
		String xamlSizeRequest = sizeRequestAttribute();
		String xamlRotationX = rotationXAttribute();
		String xamlRotationY = rotationYAttribute();
		String xamlRotation = rotationAttribute();

		return StringExtensions.format("<Image{0}{1}{2}{3}{4}{5}/>", new Object[]{xamlSourceName, xamlLayoutBounds, xamlSizeRequest, xamlRotationX, xamlRotationY, xamlRotation});
	}

	private String sourceAttribute()
	{
		if (StringExtensions.isNullOrEmpty(this.getSourceName()))
		{
			return StringExtensions.EMPTY;
		}

		// Ampersands are escaped first; escaping them later would turn the ampersand of each
		// entity just produced into &amp;, so < would end up as &amp;lt;.
		return StringExtensions.format(" Source=\"{0}\"", new Object[]{this.getSourceName().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")});
	}

	private String layoutBoundsAttribute()
	{
		// All four values are checked here and in sizeRequestAttribute, so a NaN in any one of
		// them drops both the position and the size.
		if (FloatExtensions.isNaN(this.getLeft()) || FloatExtensions.isNaN(this.getTop()) || FloatExtensions.isNaN(this.getWidth()) || FloatExtensions.isNaN(this.getHeight()))
		{
			return StringExtensions.EMPTY;
		}

		// Only left and top are written; the invariant culture keeps a dot as the decimal
		// separator whatever the system locale.
		return StringExtensions.format(" AbsoluteLayout.LayoutBounds=\"{0}, {1}\"", new Object[]{FloatExtensions.toString(this.getLeft(), Cultures.getInvariantCulture()), FloatExtensions.toString(this.getTop(), Cultures.getInvariantCulture())});
	}

	private String sizeRequestAttribute()
	{
		if (FloatExtensions.isNaN(this.getLeft()) || FloatExtensions.isNaN(this.getTop()) || FloatExtensions.isNaN(this.getWidth()) || FloatExtensions.isNaN(this.getHeight()))
		{
			return StringExtensions.EMPTY;
		}

		return StringExtensions.format(" WidthRequest=\"{0}\" HeightRequest=\"{1}\"", new Object[]{FloatExtensions.toString(this.getWidth(), Cultures.getInvariantCulture()), FloatExtensions.toString(this.getHeight(), Cultures.getInvariantCulture())});
	}

	private String rotationXAttribute()
	{
		// A horizontal flip maps to a 180 degree turn about the X axis, and the vertical flip
		// below maps likewise to Y.
		if (this.isFlipH())
		{
			return " RotationX=\"180\"";
		}

		return StringExtensions.EMPTY;
	}

	private String rotationYAttribute()
	{
		if (this.isFlipV())
		{
			return " RotationY=\"180\"";
		}

		return StringExtensions.EMPTY;
	}

	private String rotationAttribute()
	{
		// A zero rotation is left out; any other value, negative included, is written in invariant
		// format.
		if (this.getRotation() != 0)
		{
			return StringExtensions.format(" Rotation=\"{0}\"", new Object[]{FloatExtensions.toString(this.getRotation(), Cultures.getInvariantCulture())});
		}

		return StringExtensions.EMPTY;
	}
}
