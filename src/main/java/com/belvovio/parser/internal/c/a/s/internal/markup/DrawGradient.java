/*
 * Models a gradient definition: its SVG and draw attributes plus an ordered list of GradientStop
 * children. Both constructors apply the same defaults first. The reading constructor then
 * overwrites them from attributes and appends a stop for each "stop" child. writeContent leaves
 * out any attribute that still holds its default or is unset, except draw:name, and then writes
 * the stops in list order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.Operators;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DrawGradient extends ElementBase
{
	private int gradientUnits;
	private String gradientTransform;
	private int spreadMethod;
	private String name;
	private String displayName;
	private String cx;
	private String cy;
	private String radius;
	private String fx;
	private String fy;
	/**
	 * Never null after construction, because initDefaults always creates the list. It keeps stops
	 * in document order.
	 */
	private List<GradientStop> stops;


	/**
	 * These codes serve as the reading baseline and as the test that decides whether writeContent
	 * emits the attribute.
	 */
	public static final int defaultGradientUnits = GradientUnitsCodec.parseGradientUnits("objectBoundingBox");
	public static final int defaultSpreadMethod = SpreadMethodCodec.parseSpreadMethod("pad");


	/**
	 * Attribute names sit at indexes 0 to 9 and the child element name "stop" at 10. The attribute
	 * handler only reacts to indexes 0 to 9, and the child handler only to 10, so neither handler
	 * picks up the other's entries.
	 */
	private static final NameTable attributeNames = new NameTable
		(
			new String[]
			{
				"svg:gradientUnits",
				"svg:gradientTransform",
				"svg:spreadMethod",
				"draw:name",
				"draw:display-name",
				"svg:cx",
				"svg:cy",
				"svg:r",
				"svg:fx",
				"svg:fy",
				"stop"
			}
		);

	public DrawGradient(final XmlReader2 reader)
	{
		// Must run before the attributes are read, so that an attribute missing from the input
		// keeps its default value instead of staying zero or null.
		initDefaults();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String attrName, String attrValue)
			{
				switch (attributeNames.indexOf(attrName))
				{
					case 0:
						gradientUnits = GradientUnitsCodec.parseGradientUnits(attrValue);
						return true;
					case 1:
						gradientTransform = attrValue;
						return true;
					case 2:
						spreadMethod = SpreadMethodCodec.parseSpreadMethod(attrValue);
						return true;
					case 3:
						name = attrValue;
						return true;
					case 4:
						displayName = attrValue;
						return true;
					case 5:
						cx = attrValue;
						return true;
					case 6:
						cy = attrValue;
						return true;
					case 7:
						radius = attrValue;
						return true;
					case 8:
						fx = attrValue;
						return true;
					case 9:
						fy = attrValue;
						return true;
				}

				return false;
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Children are matched on local name against the shared table. Only "stop" (index
				// 10) is taken, and every other child returns false. Each stop is appended, so
				// duplicates are kept in order.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 10:
						GradientStop stop = new GradientStop(reader);
						stops.addItem(stop);
						return true;
				}

				return false;
			}
		});
	}

	public DrawGradient()
	{
		initDefaults();
	}

	/**
	 * cx, cy and radius default to "50%", and fx, fy, gradientTransform and displayName stay null.
	 * writeContent checks for exactly these values to decide what to omit.
	 */
	private void initDefaults()
	{
		gradientUnits = defaultGradientUnits;
		spreadMethod = defaultSpreadMethod;
		cx = "50%";
		cy = "50%";
		radius = "50%";
		stops = new List<GradientStop>();
	}




	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		if (gradientUnits != defaultGradientUnits)
			writer.writeMappedAttribute("svg:gradientUnits", GradientUnitsCodec.formatGradientUnits(gradientUnits));

		if (gradientTransform != null)
			writer.writeMappedAttribute("svg:gradientTransform", gradientTransform);

		if (spreadMethod != defaultSpreadMethod)
			writer.writeMappedAttribute("svg:spreadMethod", SpreadMethodCodec.formatSpreadMethod(spreadMethod));

		// Written unconditionally, unlike every other attribute here.
		writer.writeMappedAttribute("draw:name", this.name);

		if (displayName != null)
			writer.writeMappedAttribute("draw:display-name", displayName);

		// The comparison is on the exact string. A value such as "50.0%" is not equal to "50%", so
		// it is written out.
		if (!"50%".equals(cx))
			writer.writeMappedAttribute("svg:cx", cx);

		if (!"50%".equals(cy))
			writer.writeMappedAttribute("svg:cy", cy);

		if (!"50%".equals(radius))
			writer.writeMappedAttribute("svg:r", radius);

		if (fx != null)
			writer.writeMappedAttribute("svg:fx", fx);

		if (fy != null)
			writer.writeMappedAttribute("svg:fy", fy);

		// If the iterator implements IDisposable, the finally block disposes of it, even when
		// writing a stop throws.
		Iterator iterator = stops.iterator();
		try
		{
			while (iterator.hasNext())
			{
				((GradientStop)iterator.next()).writeContent("svg", writer, "stop");
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		writer.writeEndElement();
	}
}
