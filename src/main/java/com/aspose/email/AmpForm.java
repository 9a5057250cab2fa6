package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.t;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;
import com.belvovio.parser.internal.c.a.e.s.k;

import java.util.List;

/**
 Represents the form submitting data to the server.
*/
public class AmpForm extends AmpComponent
{
	/**
	 The fields of the form.
	*/
	private final i<FormField> fieldset = new i<FormField>();
	public final List<FormField> getFieldset()
	{
		return i.toJava(getFieldsetItems());
	}

	i<FormField> getFieldsetItems()
	{
		return fieldset;
	}

	/**
	 The method of the form action.
	*/
	private int method;
	public final int getMethod()
	{
		return method;
	}

	public final void setMethod(int value)
	{
		method = value;
	}

	/**
	 The target of form action.
	*/
	private int target;

	public final int getTarget()
	{
		return target;
	}

	public final void setTarget(int value)
	{
		target = value;
	}

	/**
	 The URL to where you want the user to go after submitting the form.
	*/
	private String action;
	public final String getAction()
	{
		return action;
	}
	public final void setAction(String value)
	{
		action = value;
	}

	/**
	 The URL to where the data of the form is submitted without redirecting.
	*/
	private String actionXhr;
	public final String getActionXhr()
	{
		return actionXhr;
	}
	public final void setActionXhr(String value)
	{
		actionXhr = value;
	}

	@Override
	public String getRequiredScript() {
		return StringDecoder.decode(new byte[]{});
	}

	@Override
	public String toAmpHtml()
	{
		t html = new t(StringDecoder.decode(new byte[]{}));

		// Write properties
		html.d(StringDecoder.decode(new byte[]{}), r.e(k.toString(FormMethod.class, getMethod())));
		if (!r.a(getAction()))
			html.d(StringDecoder.decode(new byte[]{}), getAction());
		if (!r.a(getActionXhr()))
			html.d(StringDecoder.decode(new byte[]{}), getActionXhr());
		if (getTarget() != 0)
		{
			String targetSpec = getTarget() == 2 ? StringDecoder.decode(new byte[]{}) : StringDecoder.decode(new byte[]{});
			html.d(StringDecoder.decode(new byte[]{}), targetSpec);
		}
		html.jw(">");

		// Add fieldset items
		if (getFieldsetItems().size() > 0)
			writeFieldset(html);

		// Close tag
		html.jw(StringDecoder.decode(new byte[]{}));

		return html.toString();
	}

	private void writeFieldset(t buf)
	{
		buf.jw(StringDecoder.decode(new byte[]{}));
		for (int i = 0; i < fieldset.size(); i++)
		{
			buf.jv(fieldset.get_Item(i).toAmpHtml());
			// Separator between fields, not after the last one
			if (i != fieldset.size() - 1) buf.jw(StringDecoder.decode(new byte[]{}));
		}

		buf.jw(StringDecoder.decode(new byte[]{}));
	}

	/**
	 Retrieves the same markup as {@link #toAmpHtml()}.
	*/
	@Override
	public String toHtml()
	{
		 return toAmpHtml();
	}
}
