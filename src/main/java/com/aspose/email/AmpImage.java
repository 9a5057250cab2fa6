package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.b.y;

/**
 Represents the AMP image component.

 **Installation**
 No additional script is required for this component.
*/
public class AmpImage extends AmpComponent
{
	/**
	 The URL of the image.
	*/
	private String src;
	public final String getSrc()
	{
		return src;
	}

	public final void setSrc(String value)
	{
		src = value;
	}

	/**
	 This attribute provides an alternative text for the image.
	*/
	private String alt;

	public final String getAlt()
	{
		return alt;
	}

	public final void setAlt(String value)
	{
		alt = value;
	}

	protected int defaultWidth = 480;
	protected int defaultHeight = 120;

	/**
	 Initializes a new instance of the {@link AmpImage} class.
	 &lt;param width=&quot;width&quot;&gt;Width of the image.&lt;/param&gt;
	 &lt;param height=&quot;height&quot;&gt;Height of the image.&lt;/param&gt;
	*/
	public AmpImage(int width, int height) {
		getAttributes().setWidth(width);
		getAttributes().setHeight(height);
	}

	public final boolean isValid()
	{
		return !r.a(getSrc()) && y.b(getSrc(), 1) && r.b(getSrc(), StringDecoder.decode(new byte[]{}));
	}

	@Override
	public String getRequiredScript() {
		return r.a;
	}

	@Override
	public String toAmpHtml() {
		t html = new t(StringDecoder.decode(new byte[]{}));

		// Write attributes
		html.jv(getAttributes().toAmpHtml());

		// Write unavoidable attributes
		if (getAttributes().getWidth() == 0) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { defaultWidth }));
		if (getAttributes().getHeight() == 0) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { defaultHeight }));

		if (!r.a(getSrc()))
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getSrc() }));

		if (!r.a(getAlt()))
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getAlt() }));

		html.jw(">");

		if (!r.a(getFallback()))
			html.jw(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getFallback() }));
		if (getPlaceholder() != null) html.jw(getPlaceholder().toAmpHtml());

		// A valid source closes the element; otherwise the markup is wrapped
		if (isValid())
		{
			html.jw(StringDecoder.decode(new byte[]{}));
		}
		else
		{
			html.jv(StringDecoder.decode(new byte[]{}));
			return r.a(StringDecoder.decode(new byte[]{}), new Object[] { html.toString() });
		}

		return html.toString();
	}

	@Override
	public String toHtml() {
		String imgSrc = r.a(getSrc()) ? r.a : r.a(StringDecoder.decode(new byte[]{}), new Object[] { getSrc() });
		String imgAlt = r.a(getAlt()) ? r.a : r.a(StringDecoder.decode(new byte[]{}), new Object[] { getAlt() });
		return r.a(StringDecoder.decode(new byte[]{}), new Object[] { imgSrc, imgAlt, getAttributes().toHtml() });
	}
}
