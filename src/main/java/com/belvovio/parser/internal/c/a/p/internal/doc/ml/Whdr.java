/*
 * Holds a header made of paragraphs plus a type of even, odd or first. It writes the type as an
 * attribute and each paragraph as a "p" child element, in list order. Its XSL-FO conversion adds
 * nothing to the parent.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.EnumBase;

public class Whdr implements IXmlWordProperties
{
	private GenericList<Wp> ps = new GenericList<Wp>();
	/**
	 * Starts as NullValue until setType() is called.
	 */
	private WTypeValue type = WTypeValue.NullValue;

	public GenericList<Wp> getPs()
	{
		return this.ps;
	}

	public void setPs( GenericList<Wp> value )
	{
		this.ps = value;
	}

	public WTypeValue getType()
	{
		return this.type;
	}

	public void setType( WTypeValue value )
	{
		this.type = value;
	}

	public XmlWordAttribute[] getAttributes()
	{
		return new XmlWordAttribute[] { new XmlWordAttribute( "type", this.getType() ) };
	}

	public XmlWordElement[] getElements()
	{
		GenericList list = new GenericList();
		// One "p" element is emitted per paragraph. An empty list yields no elements.
		for( Wp p : this.getPs() )
		{
			list.addItem( new XmlWordElement( "p", p ) );
		}
		XmlWordElement[] elements = new XmlWordElement[list.size()];
		for( int i = 0; i < list.size(); i++ )
		{
			elements[i] = (XmlWordElement)list.get_Item( i );
		}
		return elements;
	}

	/**
	 * Intentionally has no effect: the parent receives nothing from a header.
	 */
	public void convertToXslFo( XslFoProperties parent, FoCommonContext common )
	{
	}

	/**
	 * Each int constant matches its instance's value. NullValue (3) marks an unspecified type.
	 */
	public static final class WTypeValue extends EnumBase<WTypeValue>
	{
		public static final int _Even = 0;
		public static final WTypeValue Even = new WTypeValue( 0 );
		public static final int _Odd = 1;
		public static final WTypeValue Odd = new WTypeValue( 1 );
		public static final int _First = 2;
		public static final WTypeValue First = new WTypeValue( 2 );
		public static final int _NullValue = 3;
		public static final WTypeValue NullValue = new WTypeValue( 3 );

		static
		{
			register( WTypeValue.class );
		}

		public WTypeValue()
		{
		}

		public WTypeValue( int value )
		{
			super( value );
		}
	}
}
