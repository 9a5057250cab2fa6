/*
 * Builds AMP markup for a carousel holding an ordered list of AmpImage items. The constructor
 * stores width and height in the shared AmpAttributes. toAmpHtml writes those attributes, uses 480
 * or 120 when a dimension is zero, adds the type, and then adds each image's AMP markup prefixed
 * by a tab. toHtml joins only the images' toHtml output, so the carousel's own size and type are
 * left out of that result.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.k;

import java.util.List;

/**
 Represents the Scrolling carousel of images.
*/
public class AmpCarousel extends AmpComponent
{
	/**
	 The type of the carousel to set.
	*/
	private int type = 0;
	public final int getType()
	{
		return type;
	}

	public final void setType(int value)
	{
		type = value;
	}

	private final i<AmpImage> imageItems = new i<AmpImage>();
	public final List<AmpImage> getImages()
	{
		return i.toJava(getImageItems());
	}

	i<AmpImage> getImageItems()
	{
		return imageItems;
	}

	/**
	 Initializes a new instance of the {@link AmpCarousel} class.
	 &lt;param name=&quot;width&quot;&gt;Width of the carousel.&lt;/param&gt;
	 &lt;param name=&quot;height&quot;&gt;Height of the carousel.&lt;/param&gt;
	*/
	public AmpCarousel(int width, int height)
	{
		getAttributes().setWidth(width);
		getAttributes().setHeight(height);
	}

	@Override
	public String getRequiredScript() {
		return StringDecoder.decode(new byte[]{});
	}

	@Override
	public String toAmpHtml()
	{
		t html = new t(StringDecoder.decode(new byte[]{}));

		// Write attributes
		html.jw(getAttributes().toAmpHtml());

		// Write unavoidable attributes
		if (getAttributes().getWidth() == 0)
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { 480 }));
		// With width 0 and height 200, only the 480 width is added, and the height of 200 comes
		// from the attributes string.
		if (getAttributes().getHeight() == 0)
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { 120 }));

		// The type is written even when it is the default 0, after being turned into its
		// CarouselType name.
		html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { r.e(k.toString(CarouselType.class, type)) }));

		html.jw(">");

		for (AmpImage image : imageItems)
		{
			html.jw(r.a(new Object[] { '\t', r.e(image.toAmpHtml(), new char[0]) }));
		}

		html.jw(StringDecoder.decode(new byte[]{}));

		return html.toString();
	}

	@Override
	public String toHtml()
	{
		t html = new t();

		for (AmpImage image : imageItems)
		{
			html.jw(image.toHtml());
		}

		return html.toString();
	}
}
