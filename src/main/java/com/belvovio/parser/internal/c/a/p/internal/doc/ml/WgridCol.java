/*
 * Holds one table grid column width, writes it as the "w" attribute, and converts it to an XSL-FO
 * table-column.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;

public class WgridCol implements IXmlWordProperties
{
	private WtwipsMeasureType w;

	public WtwipsMeasureType getW()
	{
		return this.w;
	}

	public void setW( WtwipsMeasureType value )
	{
		this.w = value;
	}

	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[] { new XmlWordAttribute( "w", this.w ) };
	}

	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}

	/**
	 * Produces a table-column carrying the given position as column-number and the width in
	 * points. w must be set first, because it is dereferenced here.
	 */
	public void convertToXslFo( XslFoProperties parent, int pos )
	{
		XslFoProperties properties = new XslFoProperties( "table-column" );
		parent.addElement( XslFoProperties.to_XslFoElement( properties ) );
		properties.addAttribute( new XslFoAttribute( "column-number", IntParser.toString( pos ) ) );
		properties.addAttribute( new XslFoAttribute( "column-width", XslFoMeasurer.toPt( this.w.convertToPoints() ) ) );
	}
}
