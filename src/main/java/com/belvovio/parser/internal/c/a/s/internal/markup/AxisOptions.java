/*
 * Holds the six attribute values and optional extension list of an axis-options element, reading
 * them from an XmlReader2 and writing them back through a TransitionalUriWriter. Both constructors
 * first fill in the defaults, so any attribute missing from the input keeps its default value. The
 * reading constructor then overwrites each attribute it finds and parses an extLst child. Values
 * stay as raw strings, with no parsing or range check. writeXml emits only attributes that differ
 * from their defaults, so an input that spelled out a default value loses it on output.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class AxisOptions extends OoxmlHelper
{
	private String axis;
	private String ptType;
	private String hideLastTrans;
	private String st;
	private String cnt;
	private String step;
	private ExtensionList2 extensionList;

	public AxisOptions(final XmlReader2 reader)
	{
		initDefaults();

		// Each case number is the position of the name in elementNames, so axis is 0 and step is
		// 5; an attribute not in the table returns false and is left to readAttributes.
		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (elementNames.indexOf(name))
				{
					case 0: // axis
						axis = value;
						return true;
					case 1: // ptType
						ptType = value;
						return true;
					case 2: // hideLastTrans
						hideLastTrans = value;
						return true;
					case 3: // st
						st = value;
						return true;
					case 4: // cnt
						cnt = value;
						return true;
					case 5: // step
						step = value;
						return true;
					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (elementNames.indexOf(reader.getLocalName()))
				{
					case 6: // extLst
						extensionList = new ExtensionList2(reader);
						return true;
					default:
						return false;
				}
			}
		});
	}

	public AxisOptions()
	{
		initDefaults();
	}

	/**
	 * These are the same literals that writeXml compares against, so a freshly built instance
	 * writes a bare element with no attributes.
	 */
	private void initDefaults()
	{
		this.axis = "none";
		this.ptType = "all";
		this.hideLastTrans = "true";
		this.st = "1";
		this.cnt = "0";
		this.step = "1";
	}

	@Override
	public void writeXml(String elementName, TransitionalUriWriter writer, String ns)
	{
		writer.writeStartElement(elementName, ns, null);

		// equals is called on the literal, so a null stored through setAxis counts as different
		// from the default and is handed to the writer.
		if (!"none".equals(axis))
			writer.writeAttributeString("axis", axis);
		if (!"all".equals(ptType))
			writer.writeAttributeString("ptType", ptType);
		if (!"true".equals(hideLastTrans))
			writer.writeAttributeString("hideLastTrans", hideLastTrans);
		if (!"1".equals(st))
			writer.writeAttributeString("st", st);
		if (!"0".equals(cnt))
			writer.writeAttributeString("cnt", cnt);
		if (!"1".equals(step))
			writer.writeAttributeString("step", step);
		if (extensionList != null)
			extensionList.writeXml("dgm", writer, "extLst");

		writer.writeEndElement();
	}

	public final String getAxis()
	{
		return axis;
	}

	public final void setAxis(String value)
	{
		axis = value;
	}

	public final String getPtType()
	{
		return ptType;
	}

	public final String getHideLastTrans()
	{
		return hideLastTrans;
	}

	public final String getSt()
	{
		return st;
	}

	public final String getCnt()
	{
		return cnt;
	}

	public final String getStep()
	{
		return step;
	}

	private static final NameTable elementNames = new NameTable("axis", "ptType", "hideLastTrans", "st", "cnt", "step",
			"extLst");
}
