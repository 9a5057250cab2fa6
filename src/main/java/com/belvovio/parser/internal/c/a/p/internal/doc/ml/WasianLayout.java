/*
 * Models the East Asian layout settings of a run, written only as attributes through
 * IXmlWordProperties, with no child elements. Two nested enums give the values for the combine
 * mode and the bracket style, and each has an extra NullValue member meaning no value. combine and
 * combineBrackets start at NullValue, while id, vert and vertCompress start null. getAttributes
 * passes all five to XmlWordAttribute without checking them, so the list always holds five entries
 * in a fixed order.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.common.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class WasianLayout implements IXmlWordProperties 
{
	/**
	 * Codes 0 to 4 name the bracket shapes; 5 marks no value.
	 */
	@SuppressWarnings("serial")
	public final static class WcombineBracketsType extends EnumBase<WcombineBracketsType>
	{
		/** 
		 No Brackets
		*/
		public static final int _None = 0;
		/** 
		 No Brackets
		*/
		public static final WcombineBracketsType None = new WcombineBracketsType(_None);
		/** 
		 Round Brackets
		*/
		public static final int _Round = 1;
		/** 
		 Round Brackets
		*/
		public static final WcombineBracketsType Round = new WcombineBracketsType(_Round);
		/** 
		 Square Brackets
		*/
		public static final int _Square = 2;
		/** 
		 Square Brackets
		*/
		public static final WcombineBracketsType Square = new WcombineBracketsType(_Square);
		/** 
		 Angle Brackets
		*/
		public static final int _Angle = 3;
		/** 
		 Angle Brackets
		*/
		public static final WcombineBracketsType Angle = new WcombineBracketsType(_Angle);
		/** 
		 Curly Brackets
		*/
		public static final int _Curly = 4;
		/** 
		 Curly Brackets
		*/
		public static final WcombineBracketsType Curly = new WcombineBracketsType(_Curly);
		/** 
		 No value
		*/
		public static final int _NullValue = 5;
		/** 
		 No value
		*/
		public static final WcombineBracketsType NullValue = new WcombineBracketsType(_NullValue);

		static
		{
			register(WcombineBracketsType.class);
		}

		public WcombineBracketsType()
		{
		}

		public WcombineBracketsType(int value)
		{
			super(value);
		}
	}

	/**
	 * Codes 0 and 1 choose multi-line or single-line combination; 2 marks no value.
	 */
	@SuppressWarnings("serial")
	public final static class WcombineType extends EnumBase<WcombineType>
	{
		/** 
		 East Asian Layout type to display multi-line text
		*/
		public static final int _Lines = 0;
		/** 
		 East Asian Layout type to display multi-line text
		*/
		public static final WcombineType Lines = new WcombineType(_Lines);
		/** 
		 East Asian Layout type to display single line text
		*/
		public static final int _Letters = 1;
		/** 
		 East Asian Layout type to display single line text
		*/
		public static final WcombineType Letters = new WcombineType(_Letters);
		/** 
		 No value
		*/
		public static final int _NullValue = 2;
		/** 
		 No value
		*/
		public static final WcombineType NullValue = new WcombineType(_NullValue);

		static
		{
			register(WcombineType.class);
		}

		public WcombineType()
		{
		}

		public WcombineType(int value)
		{
			super(value);
		}
	}

	private WdecimalNumberType id;
	/**
	 * These two default to the NullValue instances rather than null, so the attribute builder
	 * always gets an enum object for them.
	 */
	private WcombineType combine = WcombineType.NullValue;
	private WcombineBracketsType combineBrackets = WcombineBracketsType.NullValue;
	private WonOfType vert;
	private WonOfType vertCompress;

	public WasianLayout()
	{
	}

	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> attrs = new GenericList<XmlWordAttribute>();

		// Order is id, combine, combineBrackets, vert, vertCompress; no entry is skipped when its
		// value is null.
		attrs.addItem(new XmlWordAttribute("id",this.id));
		attrs.addItem(new XmlWordAttribute("combine",this.combine));
		attrs.addItem(new XmlWordAttribute("combineBrackets",this.combineBrackets));
		attrs.addItem(new XmlWordAttribute("vert",this.vert));
		attrs.addItem(new XmlWordAttribute("vertCompress",this.vertCompress));
					
		// Copies into an array sized exactly to the list, one index at a time, casting each item
		// back to XmlWordAttribute.
		XmlWordAttribute[] attrsArr = new XmlWordAttribute[attrs.size()];
		for (int i = 0; i < attrs.size(); i++)
		{
			attrsArr[i] = (XmlWordAttribute) attrs.get_Item(i);
		}
		return attrsArr;
	}
	/**
	 * Returns an empty array, so the element is written with attributes only.
	 */
	public XmlWordElement[] getElements()
	{
		return new XmlWordElement[0];
	}
}
