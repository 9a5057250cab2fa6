package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;

/**
 * Zoom animation effect with an optional zoomContents flag, an optional bounce end and optional
 * by, from and to offsets around a behavior element.
 */
public class ZoomEffect extends OoxmlHelper
{
	private byte zoomContents;
	private float bounceEnd;
	private AnimationBehavior behavior;
	private Offset by;
	private Offset from;
	private Offset to;

	private static final NameTable attributeNames = new NameTable
		(
			"zoomContents",
			"p14:bounceEnd",
			"cBhvr",
			"by",
			"from",
			"to"
		);

	public ZoomEffect(XmlReader2 reader)
	{
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String n, String value)
			{
				switch (attributeNames.indexOf(n))
				{
					case 0/*zoomContents*/:
						zoomContents = OoxmlHelper.parseBoolean(value);
						return true;

					case 1/*p14:bounceEnd*/:
						// A trailing '%' means the value is read as a plain percent number;
						// otherwise it is read as thousandths and divided by 1000, so "50000"
						// becomes 50.0 and "50%" also becomes 50.0.
						bounceEnd = value.charAt(value.length() - 1) == '%' ? (float)XmlConvert.parseDouble(StringHelper.substring(value, 0, value.length() - 1)) : (float)(XmlConvert.parseMilli(value)) / 1000;
						return true;

					default:
						return false;
				}
			}
		});
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 child)
			{
				// The switch reads the outer reader's local name, not the child parameter, and
				// reuses the attribute name table for element names at indexes 2 to 5.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 2/*cBhvr*/:
						behavior = new AnimationBehavior(reader);
						break;

					case 3/*by*/:
						by = new Offset(reader);
						break;

					case 4/*from*/:
						from = new Offset(reader);
						break;

					case 5/*to*/:
						to = new Offset(reader);
						break;

					default:
						return false;
				}
				return true;
			}
		});
	}

	public ZoomEffect()
	{
		resetDefaults();
		// Only the no-argument constructor creates a behavior; a parsed element without cBhvr
		// leaves it null and writeTo would then fail.
		behavior = new AnimationBehavior();
	}

	private void resetDefaults()
	{
		// Minus one marks the attribute as unset so writeTo omits it; one and zero are written as
		// "1" and "0".
		zoomContents = -1;
		// NaN marks bounceEnd as unset, so writeTo skips the attribute unless a value was parsed
		// or assigned.
		bounceEnd = Float.NaN;
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (zoomContents != -1)
			writer.writeMappedAttribute("zoomContents", zoomContents == 1 ? "1" : "0");
		if (!FloatHelper.isNaN(bounceEnd))
		{
			// Transitional output writes the percent form, such as "50%"; otherwise the value is
			// multiplied by 1000 and rounded, so 50.0 is written as "50000".
			if (writer.useTransitional)
				writer.writeMappedAttribute("p14:bounceEnd", StringHelper.concat(new String[] { XmlConvert.toString(bounceEnd), "%" }));
			else
				writer.writeMappedAttribute("p14:bounceEnd", XmlConvert.toString(ObjectCasts.toInt32(Double.valueOf(MathHelper.round(bounceEnd * 1000)), 14)));
		}
		// Children are written in the order cBhvr, by, from, to, matching the element order
		// expected in the markup.
		behavior.writeTo("p", writer, "cBhvr");
		if (by != null)
			by.writeTo("p", writer, "by");
		if (from != null)
			from.writeTo("p", writer, "from");
		if (to != null)
			to.writeTo("p", writer, "to");
		writer.writeEndElement();
	}

	/**
	 * Adds a <by> element to the Ooxml representation.
	 * 
	 * @return Added <by> element (<see cref="Offset"/>).
	 */
	public final Offset addBy()
	{
		if (by != null)
			throw new Exception("Only one <by> element can be added.");
		by = new Offset();
		return by;
	}

	/**
	 * Adds a <from> element to the Ooxml representation.
	 * 
	 * @return Added <from> element (<see cref="Offset"/>).
	 */
	public final Offset addFrom()
	{
		if (from != null)
			throw new Exception("Only one <from> element can be added.");
		from = new Offset();
		return from;
	}

	/**
	 * Adds a <to> element to the Ooxml representation.
	 * 
	 * @return Added <to> element (<see cref="Offset"/>).
	 */
	public final Offset addTo()
	{
		if (to != null)
			throw new Exception("Only one <to> element can be added.");
		to = new Offset();
		return to;
	}

	/**
	 * Gets the zoomContents.
	 * Corresponds to <zoomContents> attribute of Ooxml representation.
	 * Read/write byte.
	 */
	public final byte getZoomContents()
	{
		return zoomContents;
	}

	public final void setZoomContents(byte value)
	{
		zoomContents = value;
	}

	/**
	 * Gets the associated &lt;cBhvr&gt; element.
	 * Corresponds to &lt;cBhvr&gt; element of Ooxml representation.
	 * Read-only AnimationBehavior.
	 */
	public final AnimationBehavior getBehavior()
	{
		return behavior;
	}

	/**
	 * Gets the associated &lt;by&gt; element.
	 * Corresponds to &lt;by&gt; element of Ooxml representation.
	 * Read-only Offset.
	 */
	public final Offset getBy()
	{
		return by;
	}

	/**
	 * Gets the associated &lt;from&gt; element.
	 * Corresponds to &lt;from&gt; element of Ooxml representation.
	 * Read-only Offset.
	 */
	public final Offset getFrom()
	{
		return from;
	}

	/**
	 * Gets the associated &lt;to&gt; element.
	 * Corresponds to &lt;to&gt; element of Ooxml representation.
	 * Read-only Offset.
	 */
	public final Offset getTo()
	{
		return to;
	}
}
