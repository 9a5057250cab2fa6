package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.i.ht.b;
import com.belvovio.parser.internal.c.a.e.s.j;
import com.belvovio.parser.internal.c.a.e.s.k;

/**
 Generation AMP HTML atrributes by AMP Components.
*/
public class AmpAttributes
{
	private boolean fallback;
	/**
	 Indicates whether fallback content is provided.
	*/
	public final boolean isFallback()
	{
		return fallback;
	}
	public final void setFallback(boolean value)
	{
		fallback = value;
	}

	private String heigths;
	public final String getHeigths()
	{
		return heigths;
	}
	public final void setHeigths(String value)
	{
		heigths = value;
	}

	private int layout = 0;

	/**
	 Defines the layout intention for the element.
	*/
	public final int getLayout()
	{
		return layout;
	}

	public final void setLayout(int value)
	{
		layout = value;
	}

	/**
	 Defines how to display the element.
	*/
	private String media;
	public final String getMedia()
	{
		return media;
	}
	public final void setMedia(String value)
	{
		media = value;
	}

	/**
	 Indicates whether the image is non-loading.
	*/
	private boolean noloading;
	public final boolean isNoloading()
	{
		return noloading;
	}
	public final void setNoloading(boolean value)
	{
		noloading = value;
	}

	/**
	 Execute a defined action on a user gesture.
	*/

	private String on;
	public final String getOn()
	{
		return on;
	}
	public final void setOn(String value)
	{
		on = value;
	}

	/**
	 Indicates whether a placeholder is provided that is displayed until the main rendering media has loaded.
	*/

	private boolean placeHolder;
	public final boolean isPlaceHolder()
	{
		return placeHolder;
	}
	public final void setPlaceHolder(boolean value)
	{
		placeHolder = value;
	}

	/**
	 Provides different sizes for the AMP component's child based on available space.
	*/
	private String sizes;
	public final String getSizes()
	{
		return sizes;
	}
	public final void setSizes(String value)
	{
		sizes = value;
	}

	/**
	 Width of the element.
	*/
	private int width;
	public final int getWidth()
	{
		return width;
	}
	public final void setWidth(int value)
	{
		width = value;
	}

	/**
	 Height of the element.
	*/
	private int height;
	public final int getHeight()
	{
		return height;
	}
	public final void setHeight(int value)
	{
		height = value;
	}

	/**
	 Retrieve string with embedded AMP HTML attributes.
	 &lt;returns&gt;Returns string with embedded AMP HTML attributes.&lt;/returns&gt;
	*/
	public String toAmpHtml() {
		t html = new t();

		if (isPlaceHolder()) html.jv(StringDecoder.decode(new byte[]{}));
		if (isFallback()) html.jv(StringDecoder.decode(new byte[]{}));
		if (isNoloading()) html.jv(StringDecoder.decode(new byte[]{}));

		if (!r.a(getHeigths())) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getHeigths() }));
		if (j.isDefined(b.p(LayoutType.class), layout)) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { r.e(k.toString(LayoutType.class, layout)) }));
		if (!r.a(getMedia())) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getMedia() }));
		if (!r.a(getOn())) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getOn() }));
		if (!r.a(getSizes())) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getSizes() }));
		if (getWidth() > 0) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getWidth() }));
		if (getHeight() > 0) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getHeight() }));

		return html.toString();
	}

	/**
	 Retrieve string with embedded HTML attributes.
	 &lt;returns&gt;Returns string with embedded HTML attributes.&lt;/returns&gt;
	*/
	public String toHtml() {
		t html = new t();

		if (getWidth() > 0) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getWidth() }));
		if (getHeight() > 0) html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getHeight() }));

		return html.toString();
	}
}
