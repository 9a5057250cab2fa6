/*
 * Holds a sheet selection: the pane, the active cell, the active cell id and the selected range.
 * Both constructors apply the same defaults, and reading overrides only the attributes present.
 * writeTo leaves out any value that still equals its default, so default values are not written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlReader2;

public class SheetView2 extends OoxmlHelper
{
	private int pane;
	private String activeCell;
	private long activeCellId;
	private String sqref;
	public final static int TOP_LEFT_PANE;
	
	static
	{
		// The default pane is computed once by parsing "topLeft". Both resetDefaults and writeTo
		// compare against this value.
		TOP_LEFT_PANE = PaneType.parse("topLeft");
	}
	
	private final static NameTable ATTRIBUTE_NAMES;
	
	static
	{
		ATTRIBUTE_NAMES = new NameTable(new String[] {
	        "pane",
	        "activeCell",
	        "activeCellId",
	        "sqref" });
	}
	
	public SheetView2(final XmlReader2 reader)
	{
	    // Defaults are set before reading so that absent attributes keep them: top-left pane, id 0
	    // and sqref "A1". activeCell stays null.
	    resetDefaults();
	    readAttributes(reader, new OoxmlHelper.AttributeHandler()
	    {
	        @Override
	        public boolean handle(String name, String value)
	        {
	            switch (ATTRIBUTE_NAMES.indexOf(name))
	            {
	                
	                case 0:
	                    pane = PaneType.parse(value);
	                    return true;
	                case 1:
	                    activeCell = value;
	                    return true;
	                case 2:
	                    activeCellId = OoxmlHelper.parseUnsignedInt(value);
	                    return true;
	                case 3:
	                    sqref = value;
	                    return true;
	            }
	            return false;
	        }
	    });
	    skipElement(reader);
	}

	public SheetView2()
	{
	    resetDefaults();
	}

	private void resetDefaults()
	{
	    pane = TOP_LEFT_PANE;
	    activeCellId = 0;
	    sqref = "A1";
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tag)
	{
	    writer.writeStart(prefix, tag, null);
	    // A pane equal to the default is not written, so reading the output back gives the same
	    // value through resetDefaults.
	    if (pane != TOP_LEFT_PANE)
	        writer.writeMappedAttribute("pane", PaneType.format(pane));
	    if (activeCell != null)
	        writer.writeMappedAttribute("activeCell", activeCell);
	    // The mask keeps the low 32 bits, and the id is written only when those bits are nonzero.
	    // For example, 0 is omitted and 5 is written.
	    if ((activeCellId & 0xFFFFFFFFL) != 0)
	        writer.writeMappedAttribute("activeCellId", XmlConvert.toString(activeCellId));
	    // For example, the default "A1" is omitted while "B2:C3" is written. A null sqref is not
	    // equal to "A1" and would reach writeMappedAttribute.
	    if (!"A1".equals(sqref))
	        writer.writeMappedAttribute("sqref", sqref);
	    writer.writeEnd();
	}
}
