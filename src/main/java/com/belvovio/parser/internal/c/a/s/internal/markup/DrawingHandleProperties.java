/*
 * Captures the attributes of a draw:handle element, three booleans and eight values kept as raw
 * text, and writes them back as attributes of an empty element. Parsing reads only attributes and
 * then skips the element, so no child content is kept. Matching uses full prefixed names such as
 * draw:handle-position, so an attribute reaches a field only when the reader reports it under that
 * exact name.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 <code>DrawingHandleProperties</code> class defines the properties for a particular draw:handle element.
 
 
*/
public class DrawingHandleProperties extends ElementBase
{
	/**
	 * The three flags default to false through resetFlags and are emitted only when true.
	 */
	private boolean mirrorVertical;
	private boolean mirrorHorizontal;
	private boolean switched;
	/**
	 * This and the fields below are kept as unparsed text, and null means the attribute was
	 * absent.
	 */
	private String position;
	private String rangeXMinimum;
	private String rangeXMaximum;
	private String rangeYMinimum;
	private String rangeYMaximum;
	private String polar;
	private String radiusRangeMinimum;
	private String radiusRangeMaximum;
	
	/**
	 * The table order fixes the case numbers 0 to 10 in the handler: the first three entries are
	 * booleans and the rest are strings.
	 */
	private static final NameTable NAMES = new NameTable("draw:handle-mirror-vertical", "draw:handle-mirror-horizontal", "draw:handle-switched", "draw:handle-position", "draw:handle-range-x-minimum", "draw:handle-range-x-maximum", "draw:handle-range-y-minimum", "draw:handle-range-y-maximum", "draw:handle-polar", "draw:handle-radius-range-minimum", "draw:handle-radius-range-maximum");
	
	public DrawingHandleProperties(XmlReader2 reader)
	{
		resetFlags();
		
		readAttributes(reader, new ElementBase.AttributeHandler() {
			@Override
			public boolean handle(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						mirrorVertical = XmlConvert.toBoolean(value);
						return true;
					case 1:
						mirrorHorizontal = XmlConvert.toBoolean(value);
						return true;
					case 2:
						switched = XmlConvert.toBoolean(value);
						return true;
					case 3:
						position = value;
						return true;
					case 4:
						rangeXMinimum = value;
						return true;
					case 5:
						rangeXMaximum = value;
						return true;
					case 6:
						rangeYMinimum = value;
						return true;
					case 7:
						rangeYMaximum = value;
						return true;
					case 8:
						polar = value;
						return true;
					case 9:
						radiusRangeMinimum = value;
						return true;
					case 10:
						radiusRangeMaximum = value;
						return true;
					default:
						return false;
				}
			}});
		
		// Content below the start tag is not read into any field.
		skipElement(reader);
	}
	
	public DrawingHandleProperties()
	{
		this.resetFlags();
	}
	
	private void resetFlags()
	{
		this.mirrorVertical = false;
		this.mirrorHorizontal = false;
		this.switched = false;
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		// The guard already requires true, so the conditional always yields true. A false flag
		// writes nothing, which matches the false default that resetFlags sets before reading.
		if (this.mirrorVertical)
			writer.writeMappedAttribute("draw:handle-mirror-vertical", this.mirrorVertical ? "true" : "false");
		
		if (this.mirrorHorizontal)
			writer.writeMappedAttribute("draw:handle-mirror-horizontal", this.mirrorHorizontal ? "true" : "false");
		
		if (this.switched)
			writer.writeMappedAttribute("draw:handle-switched", this.switched ? "true" : "false");
		
		// Unlike the other string fields, position is passed to the writer even when it is null.
		writer.writeMappedAttribute("draw:handle-position", this.position);
		
		// Each remaining string is written only if it was read, and always in table order,
		// whatever order the input used.
		if (this.rangeXMinimum != null)
			writer.writeMappedAttribute("draw:handle-range-x-minimum", this.rangeXMinimum);
		
		if (this.rangeXMaximum != null)
			writer.writeMappedAttribute("draw:handle-range-x-maximum", this.rangeXMaximum);
		
		if (this.rangeYMinimum != null)
			writer.writeMappedAttribute("draw:handle-range-y-minimum", this.rangeYMinimum);
		
		if (this.rangeYMaximum != null)
			writer.writeMappedAttribute("draw:handle-range-y-maximum", this.rangeYMaximum);
		
		if (this.polar != null)
			writer.writeMappedAttribute("draw:handle-polar", this.polar);
		
		if (this.radiusRangeMinimum != null)
			writer.writeMappedAttribute("draw:handle-radius-range-minimum", this.radiusRangeMinimum);
		
		if (this.radiusRangeMaximum != null)
			writer.writeMappedAttribute("draw:handle-radius-range-maximum", this.radiusRangeMaximum);
		
		writer.writeEndElement();
	}
}
