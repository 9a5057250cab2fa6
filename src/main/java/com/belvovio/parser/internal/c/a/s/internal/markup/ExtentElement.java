/*
 * Stores an extent's width and height as doubles in points, converting from and to the EMU
 * integers used in the markup at 12700 EMU per point. The reader constructor parses cx and cy and
 * skips the element. writeElement rounds each value back to whole EMU. The getters and setters
 * work in points, and both values start as NaN until they are read or set.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class ExtentElement extends OoxmlHelper
{
	private double cx;
	private double cy;
	private static final NameTable attributeNames = new NameTable(
	"cx", 		// 0
	"cy" 		// 1
	);

	public ExtentElement()
	{
		this.initDefaults();
	}

	private void initDefaults()
	{
		this.cx = Double.NaN;
		this.cy = Double.NaN;
	}

	public ExtentElement(XmlReader2 reader)
	{
		this.initDefaults();

		// load attributes (EMU values, stored in points)
		this.readAttributes(reader, new AttributeHandler() {
		@Override
		public boolean handle(String name, String value) {
			switch (attributeNames.indexOf(name))
			{
				// For example, cx="914400" gives 914400 / 12700 = 72.0 points.
				case 0: ExtentElement.this.cx = XmlConvert.parseDecimal(value) / 12700.0; return true;
				case 1: ExtentElement.this.cy = XmlConvert.parseDecimal(value) / 12700.0; return true;
				default: return false;
			}
		}});

		this.skipElement(reader);
	}

	@Override
	public void writeElement(String name, TransitionalUriWriter writer, String prefix)
	{
		// The DrawingML namespace is passed explicitly unless the writer already maps it to the
		// prefix "a", in which case none is given.
		if (!"a".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main")))
			writer.writeStartElement(name, prefix, "http://schemas.openxmlformats.org/drawingml/2006/main");
		else
			writer.writeStartElement(name, prefix, null);

		// write attributes
		writer.writeMappedAttribute("cx", XmlConvert.formatDouble(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(this.cx * (double)12700)), 14)));
		writer.writeMappedAttribute("cy", XmlConvert.formatDouble(ObjectCasts.toInt64(Double.valueOf(MathHelper.round(this.cy * (double)12700)), 14)));

		writer.writeEndElement();
	}
	
	/**
	 * Gets the cx.
	 * @return The cx.
	 */
	public final double getCx()
	{
		return this.cx;
	}

	/**
	 * Sets the cx.
	 * @param value The value.
	 */
	public final void setCx(double value)
	{
		// Takes a value in points; it is scaled by 12700 only when written.
		this.cx = value;
	}
	
	/**
	 * Gets the cy.
	 * @return The cy.
	 */
	public final double getCy()
	{
		return this.cy;
	}

	/**
	 * Sets the cy.
	 * @param value The value.
	 */
	public final void setCy(double value)
	{
		this.cy = value;
	}

}
