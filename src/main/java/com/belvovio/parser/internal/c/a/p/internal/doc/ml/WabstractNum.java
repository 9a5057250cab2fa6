/*
 * Models a numbering definition that a writer serializes through IXmlWordProperties. abstractNumId
 * is the only attribute, while the identifier, list type, template, name, style links and levels
 * become child elements. Levels sit in a live list that callers fill through getLvls, because
 * there is no setter for it; every other part is set through plain accessors. MultiLevelType
 * supplies the three list kinds: single, multi and hybrid multi-level.
 */
package com.belvovio.parser.internal.c.a.p.internal.doc.ml;

import com.belvovio.parser.internal.c.a.p.internal.common.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

/**
 * Numbering Definition
 */
public class WabstractNum  implements IXmlWordProperties 
{
	/**
	 * Codes 0 to 2. Unlike WAnchorValue and the WasianLayout enums it has no NullValue member, so
	 * no code stands for an unset type.
	 */
	@SuppressWarnings("serial")
	public static final class MultiLevelType extends EnumBase<MultiLevelType>
	{
		/** 
		 Specifies single-level list definition.
		*/
		public static final int _SingleLevel = 0;
		/** 
		 Specifies single-level list definition.
		*/
		public static final MultiLevelType SingleLevel = new MultiLevelType(_SingleLevel);
		/** 
		 Specifies multi-level list definition.
		*/
		public static final int _Multilevel = 1;
		/** 
		 Specifies multi-level list definition.
		*/
		public static final MultiLevelType Multilevel = new MultiLevelType(_Multilevel);
		/** 
		 Specifies hybrid multi-level list definition.
		*/
		public static final int _HybridMultilevel = 2;
		/** 
		 Specifies hybrid multi-level list definition.
		*/
		public static final MultiLevelType HybridMultilevel = new MultiLevelType(_HybridMultilevel);

		static
		{
			register(MultiLevelType.class);
		}

		public MultiLevelType()
		{
		}

		public MultiLevelType(int value)
		{
			super(value);
		}
	}

	private WdecimalNumberType abstractNumId;
	/**
	 * Built with the no-argument constructor, so it starts as whatever value EnumBase gives by
	 * default and is not one of the three shared named instances.
	 */
	private MultiLevelType multiLevel = new MultiLevelType();
	private Wstring name;
	private Wstring styleLink;
	private Wstring numStyleLink;
	private WlongHexNumberType nsid;
	private WlongHexNumberType tmpl;
	private GenericList<Wlvl> lvls = new GenericList<Wlvl>();

	public WabstractNum()
	{
	}

	public WdecimalNumberType getAbstractNumId()
	{
		return this.abstractNumId;
	}
	public void setAbstractNumId(WdecimalNumberType value)
	{
		this.abstractNumId = value;
	}

	public MultiLevelType getMultiLevel()
	{
		return this.multiLevel;
	}
	public void setMultiLevel(MultiLevelType value)
	{
		this.multiLevel = value;
	}

	public WlongHexNumberType getTmpl()
	{
		return this.tmpl;
	}
	public void setTmpl(WlongHexNumberType value)
	{
		this.tmpl = value;
	}

	public Wstring getName()
	{
		return this.name;
	}
	public void setName(Wstring value)
	{
		this.name = value;
	}

	public Wstring getStyleLink()
	{
		return this.styleLink;
	}
	public void setStyleLink(Wstring value)
	{
		this.styleLink = value;
	}

	public Wstring getNumStyleLink()
	{
		return this.numStyleLink;
	}
	public void setNumStyleLink(Wstring value)
	{
		this.numStyleLink = value;
	}

	public WlongHexNumberType getNsid()
	{
		return this.nsid;
	}
	public void setNsid(WlongHexNumberType value)
	{
		this.nsid = value;
	}

	/**
	 * Returns the stored list itself, so adding to it adds levels to this definition. The order of
	 * insertion becomes the order of the emitted lvl elements.
	 */
	public GenericList<Wlvl> getLvls()
	{
		return this.lvls;
	}

	public XmlWordAttribute[] getAttributes()
	{
		GenericList<XmlWordAttribute> attrs = new GenericList<XmlWordAttribute>();

		attrs.addItem(new XmlWordAttribute("abstractNumId", this.abstractNumId));

		return attrs.toArray(new XmlWordAttribute[0]);
	}
	/**
	 * Writes six fixed children in this order, then the levels, and adds each one even when its
	 * value is null. The order follows the abstractNum child sequence of WordprocessingML with lvl
	 * last, so a new child must go into its schema position.
	 */
	public XmlWordElement[] getElements()
	{
		GenericList<XmlWordElement> elems = new GenericList<XmlWordElement>();

		elems.addItem(new XmlWordElement("nsid", this.nsid));
		elems.addItem(new XmlWordElement("multiLevelType", this.multiLevel));
		elems.addItem(new XmlWordElement("tmpl", this.tmpl));
		elems.addItem(new XmlWordElement("name", this.name));
		elems.addItem(new XmlWordElement("styleLink", this.styleLink));
		elems.addItem(new XmlWordElement("numStyleLink", this.numStyleLink));

		// A definition with no levels produces exactly the six fixed children.
		for (Wlvl lvl : this.lvls)
		{
			elems.addItem(new XmlWordElement("lvl", lvl));
		}

		return elems.toArray(new XmlWordElement[0]);
	}
}
