/*
 * Builds AMP markup for an animated image, adding an attribution value to what AmpImage already
 * holds. toAmpHtml starts from the shared AmpAttributes output and adds defaultWidth or
 * defaultHeight when the stored dimension is zero. It then adds source, alt and attribution
 * pieces, each guarded by a check on its own value, followed by fallback text and the
 * placeholder's own markup. The inherited isValid decides whether the built text is returned
 * directly or passed through one more formatting call.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;

/**
 Represents the animated element.
*/
public class AmpAnim extends AmpImage
{
	/**
	 Indicates attribution of story media images.
	*/
	private String attribution;
	public final String getAttribution()
	{
		return attribution;
	}
	public final void setAttribution(String value)
	{
		attribution = value;
	}

	public AmpAnim(int width, int height) {
		super(width, height);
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
		html.jv(getAttributes().toAmpHtml());

		// Write unavoidable attributes
		if (getAttributes().getWidth() == 0)
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { defaultWidth }));
		// Width and height are checked separately, so an element built with width 0 and height 90
		// gets defaultWidth (480 from AmpImage) and keeps its own height.
		if (getAttributes().getHeight() == 0)
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { defaultHeight }));

		if (!r.a(getSrc()))
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getSrc() }));

		if (!r.a(getAlt()))
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getAlt() }));

		if (!r.a(getAttribution()))
			html.jv(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getAttribution() }));

		// Close element tag
		html.jw(">");

		if (!r.a(getFallback())) html.jw(r.a(StringDecoder.decode(new byte[]{}), new Object[] { getFallback() }));
		if (getPlaceholder() != null) html.jv(getPlaceholder().toAmpHtml());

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
}
