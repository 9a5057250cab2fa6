package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlReader2;

/**
 * View properties element in which cViewPr is always written and the slide list and extensions are
 * optional.
 */
public final class SlideViewProperties2 extends OoxmlHelper
{
	private ChartScale cViewPr;
	private SlideList2 sldLst;
	private ExtensionList3 extLst;

	private static final NameTable ATTRIBUTE_NAMES;
	
	static
	{
		ATTRIBUTE_NAMES = new NameTable(new String[] {
	        "cViewPr",
	        "sldLst",
	        "extLst" });
	}
	
	/**
	 * Initializes a new instance of the {@link SlideViewProperties2} class from xml.
	 * @param reader The XML reader.
	*/
	public SlideViewProperties2(final XmlReader2 reader)
	{
	    readChildren(reader, new OoxmlHelper.ElementHandler()
	    {
	        @Override
	        public boolean handle(XmlReader2 current)
	        {
	            switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName()))
	            {
	                
	                case 0:
	                    // This case returns true after reading cViewPr, like the other cases.
	                    cViewPr = new ChartScale(reader);
	                    return true;
	                case 1:
	                    sldLst = new SlideList2(reader);
	                    return true;
	                case 2:
	                    extLst = new ExtensionList3(reader);
	                    return true;
	            }
	            return false;
	        }
	    });
	}

	/**
	 * Initializes a new instance of the {@link SlideViewProperties2} class.
	*/
	public SlideViewProperties2()
	{
		// cViewPr is created here because writeTo uses it without a null check.
		cViewPr = new ChartScale();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tag)
	{
	    writer.writeStart(prefix, tag, null);
	    cViewPr.writeTo("p", writer, "cViewPr");
	    if (sldLst != null)
	        sldLst.writeTo("p", writer, "sldLst");
	    if (extLst != null)
	        extLst.writeTo("p", writer, "extLst");
	    writer.writeEnd();
	}

	/**
	 * Sets the sldLst.
	 * @param value The value.
	*/
	public final void setSldLst(SlideList2 value)
	{
		sldLst = value;
	}

	/**
	 * Gets the sldLst.
	 * @return - sldLst
	*/
	public final SlideList2 getSldLst()
	{
		return sldLst;
	}
}
