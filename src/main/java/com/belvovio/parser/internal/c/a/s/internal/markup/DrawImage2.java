/*
 * Models an image element with a MIME type, a link target, three link-behaviour settings, and any
 * number of name/value param children. The link settings are stored as integer codes through
 * converter classes. writeTo omits each setting that still equals its default, so a value read
 * without those attributes is written back without them. Params keep their order from reading or
 * from createParam.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DrawImage2 extends OoxmlHelper
{
	private String mimeType;
	private String href;
	private int type;
	private int show;
	private int actuate;
	private List<DrawNameValueElement> params;

	/**
	 * Default link type. The type attribute is written only when type differs from this value.
	 */
	public static final int defaultType = LinkTypeConverter.parse("simple");

	/**
	 * Indexes 0 to 4 are attribute names and index 5 is the param child element name, so the two
	 * switches share this table.
	 */
	private static final NameTable attributeNames = new NameTable("draw:mime-type", "xlink:href", "xlink:type", "xlink:show", "xlink:actuate", "param");

	public DrawImage2(XmlReader2 reader)
	{
		// Defaults, including the params list, must be in place before readChildren appends to it
		// and before attributes override the defaults.
		initDefaults();

		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name))
				{
					case 0:
						mimeType = value;
						return true;
					case 1:
						href = value;
						return true;
					case 2:
						type = LinkTypeConverter.parse(value);
						return true;
					case 3:
						show = ShowConverter.parse(value);
						return true;
					case 4:
						actuate = ActuateConverter.parse(value);
						return true;
					default:
						return false;
				}
			}
		});

		readChildren(reader, new OoxmlHelper.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 5:
						DrawNameValueElement param = new DrawNameValueElement(reader);
						params.addItem(param);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public DrawImage2()
	{
		initDefaults();
	}

	private void initDefaults()
	{
		type = defaultType;
		// show and actuate use 0 as "not set", and type uses defaultType; writeTo skips each
		// attribute while it holds that value.
		show = 0;
		actuate = 0;
		params = new List<DrawNameValueElement>();
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(namespace, elementName, null);

		if (mimeType != null)
		{
			writer.writeMappedAttribute("draw:mime-type", mimeType);
		}

		// href is written unconditionally, unlike the other attributes.
		writer.writeMappedAttribute("xlink:href", href);

		if (type != defaultType)
		{
			writer.writeMappedAttribute("xlink:type", LinkTypeConverter.toName(type));
		}

		if (show != 0)
		{
			writer.writeMappedAttribute("xlink:show", ShowConverter.format(show));
		}

		if (actuate != 0)
		{
			writer.writeMappedAttribute("xlink:actuate", ActuateConverter.format(actuate));
		}

		// Params are written as draw:param in list order, independent of the namespace argument.
		Iterator iterator = params.iterator();
		try
		{
			while (iterator.hasNext())
			{
				DrawNameValueElement param = (DrawNameValueElement)iterator.next();
				param.writeTo("draw", writer, "param");
			}
		}
		finally
		{
			// the enumerator may hold resources that must be released
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
			{
				((IDisposable)iterator).dispose();
			}
		}

		writer.writeEndElement();
	}

	/**
	 * Any number of params can be added. Each new param is appended after the existing ones and
	 * returned so the caller can fill it.
	 */
	public final DrawNameValueElement createParam()
	{
		DrawNameValueElement param = new DrawNameValueElement();
		params.addItem(param);
		return param;
	}

	public final void setMimeType(String value)
	{
		mimeType = value;
	}

	public final String getHref()
	{
		return href;
	}

	public final void setHref(String value)
	{
		href = value;
	}

	public final void setType(int value)
	{
		type = value;
	}

	public final int getShow()
	{
		return show;
	}

	public final void setShow(int value)
	{
		show = value;
	}

	public final void setActuate(int value)
	{
		actuate = value;
	}

	public final DrawNameValueElement[] getParams()
	{
		return params.toArray(new DrawNameValueElement[0]);
	}
}
