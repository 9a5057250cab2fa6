/*
 * Models a table cell read from the rowSpan, gridSpan, hMerge and vMerge attributes and the
 * txBody, tcPr and extLst child elements, written back under the a prefix. Defaults are spans of 1
 * and no merge, and writeTo omits any attribute equal to its default. Code can also build a cell
 * with the no-argument constructor, then add the body and the properties once each through the add
 * methods.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TableCell2 extends OoxmlHelper
{
	private int rowSpan;
	private int gridSpan;
	private boolean hMerge;
	private boolean vMerge;
	private TextBody txBody;
	private TextBodyProperties2 tcPr;
	private ExtensionList2 extLst;
	
	private static final NameTable ATTRIBUTES = new NameTable
	(
		"rowSpan",
		"gridSpan",
		"hMerge",
		"vMerge",
		"txBody",
		"tcPr",
		"extLst"
	);
	
	public TableCell2(final XmlReader2 reader)
	{
		// Defaults are set first, so attributes absent from the input stay at span 1 and unmerged.
		resetDefaults();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTES.indexOf(name))
				{
					case 0:
						rowSpan = XmlConvert.parseInt(value);
						return true;
						
					case 1:
						gridSpan = XmlConvert.parseInt(value);
						return true;
						
					case 2:
						hMerge = XmlConvert.parseBoolean(value);
						return true;
						
					case 3:
						vMerge = XmlConvert.parseBoolean(value);
						return true;
						
					default:
						return false;
				}
			}
		});
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 current)
			{
				// Child names use indices 4–6 of the shared table. Attribute indices 0–3 have no
				// case here and are rejected, and a repeated child overwrites the earlier one.
				switch (ATTRIBUTES.indexOf(reader.getName()))
				{
					case 4:
						txBody = new TextBody(reader);
						break;
						
					case 5:
						tcPr = new TextBodyProperties2(reader);
						break;
						
					case 6:
						extLst = new ExtensionList2(reader);
						break;
						
					default:
						return false;
				}
				
				return true;
			}
		});
	}
	
	public TableCell2()
	{
		resetDefaults();
	}
	
	private void resetDefaults()
	{
		rowSpan = 1;
		gridSpan = 1;
		hMerge = false;
		vMerge = false;
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		
		// A cell spanning 2 rows writes rowSpan="2"; the default 1 writes nothing.
		if (rowSpan != 1)
			writer.writeAttribute("rowSpan", XmlConvert.formatInt(rowSpan));
		
		if (gridSpan != 1)
			writer.writeAttribute("gridSpan", XmlConvert.formatInt(gridSpan));
		
		// Only true is written, as "1"; false is the default and is left out.
		if (hMerge)
			writer.writeAttribute("hMerge", hMerge ? "1" : "0");
		
		if (vMerge)
			writer.writeAttribute("vMerge", vMerge ? "1" : "0");
		
		// Children come out in the fixed order txBody, tcPr, extLst, regardless of input order.
		if (txBody != null)
			txBody.writeTo("a", writer, "txBody");
		
		if (tcPr != null)
			tcPr.writeTo("a", writer, "tcPr");
		
		if (extLst != null)
			extLst.writeTo("a", writer, "extLst");
		
		writer.writeEndElement();
	}
	
	public final TextBody addTxBody()
	{
		// Throws if a body already exists, whether read from XML or added earlier. Otherwise it
		// stores and returns the new empty body for the caller to fill.
		if (txBody != null)
			throw new Exception("Only one <txBody> element can be added.");
		return this.txBody = new TextBody();
	}
	
	public final TextBodyProperties2 addTcPr()
	{
		if (tcPr != null)
			throw new Exception("Only one <tcPr> element can be added.");
		return tcPr = new TextBodyProperties2();
	}
	
	public final void setExtLst(ExtensionBase value)
	{
		// The cast throws ClassCastException for any ExtensionBase that is not an ExtensionList2;
		// null clears the field.
		this.extLst = (ExtensionList2)value;
	}
	
	public final int getRowSpan()
	{
		return rowSpan;
	}
	
	/**
	 * No range check: 1 suppresses the attribute on output, and any other value is written as is.
	 */
	public final void setRowSpan(int rowSpan)
	{
		this.rowSpan = rowSpan;
	}
	
	public final int getGridSpan()
	{
		return gridSpan;
	}
	
	public final void setGridSpan(int gridSpan)
	{
		this.gridSpan = gridSpan;
	}
	
	public final void setHMerge(boolean hMerge)
	{
		this.hMerge = hMerge;
	}
	
	public final void setVMerge(boolean vMerge)
	{
		this.vMerge = vMerge;
	}
	
	public final TextBody getTxBody()
	{
		return txBody;
	}
	
	public final TextBodyProperties2 getTcPr()
	{
		return tcPr;
	}
	
	public final ExtensionBase getExtLst()
	{
		return extLst;
	}
}
