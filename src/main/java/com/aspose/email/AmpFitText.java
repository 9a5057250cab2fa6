package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
 Represents the auto-size text that fits its container.
*/
public class AmpFitText extends AmpComponent
{
	/**
	 The text that needs to fit in the components content box.
	*/
	private String value;
	public final String getValue()
	{
		return value;
	}

	public final void setValue(String value)
	{
		this.value = value;
	}

	/**
	 Minimum possible font size of the text.
	*/
	private int minFontSize;
	public final int getMinFontSize()
	{
		return minFontSize;
	}
	public final void setMinFontSize(int value)
	{
		minFontSize = value;
	}

	/**
	 Maximum possible font size of the text.
	*/
	private int maxFontSize;
	public final int getMaxFontSize()
	{
		return maxFontSize;
	}
	public final void setMaxFontSize(int value)
	{
		maxFontSize = value;
	}


	public AmpFitText(String value)
	{
		setValue(value);
	}

	@Override
	public String getRequiredScript()
	{
		return StringDecoder.decode(new byte[]{});
	}

	@Override
	public String toAmpHtml()
	{
		t html = new t(StringDecoder.decode(new byte[]{}));

		html.jw(getAttributes().toAmpHtml());

		if (getMaxFontSize() > 0) html.jw(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getMaxFontSize() }));
		if (getMinFontSize() > 0) html.jw(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getMinFontSize() }));

		html.jv(">");

		html.jv(getValue());

		html.jw(StringDecoder.decode(new byte[]{}));

		return html.toString();
	}

	@Override
	public String toHtml()
	{
		return r.a(StringDecoder.decode(new byte[]{}), new Object[] { getValue() });
	}
}
