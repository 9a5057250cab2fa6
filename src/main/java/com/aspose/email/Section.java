/*
 * Pairs a section header with a value and renders both as markup. toAmpHtml wraps them in an
 * element whose opening depends on the expanded flag, while toHtml writes only the header line and
 * the value's own HTML. Both dereference header and value, so both must be set before either
 * method is called.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.k;

/** 
 <p>Section consists of two parts: header and value.</p>
 <p>Header and value are implementation of <b>SectionHeader</b> and <b>SectionValue</b></p>
*/
public class Section
{
	private boolean expanded;
	private SectionHeader header;
	private SectionValue value;

	public final boolean getExpanded()
	{
		return this.expanded;
	}

	public final void setExpanded(boolean value)
	{
		this.expanded = value;
	}

	public final SectionHeader getHeader()
	{
		return this.header;
	}

	public final void setHeader(SectionHeader value)
	{
		this.header = value;
	}

	public final SectionValue getValue()
	{
		return this.value;
	}

	public final void setValue(SectionValue value)
	{
		this.value = value;
	}

	public final String toAmpHtml()
	{
		t html = new t(StringDecoder.decode(new byte[]{}));
		// The expanded flag chooses between two fragments for the opening element, and r.a is
		// written when the flag is false.
		html.jv(this.getExpanded() ? StringDecoder.decode(new byte[]{}) : r.a);
		html.jw(">");
		// The header's type, given with SectionHeaderType.class, and its value are written the
		// same way as in toHtml, so both outputs share one header form.
		html.d(StringDecoder.decode(new byte[]{}), k.toString(SectionHeaderType.class, this.getHeader().getType()), this.getHeader().getValue());
		html.jw("");
		// The value renders its own AMP markup, so this method only supplies the header and the
		// wrapper around it.
		html.jw(this.getValue().toAmpHtml());
		html.jw(StringDecoder.decode(new byte[]{}));
		return html.toString();
	}

	public final String toHtml()
	{
		t html = new t();
		html.d(StringDecoder.decode(new byte[]{}), k.toString(SectionHeaderType.class, this.getHeader().getType()), this.getHeader().getValue());
		html.jw("");
		html.jw(this.getValue().toHtml());
		return html.toString();
	}
}
