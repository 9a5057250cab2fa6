/*
 * Reads and writes a workbook view element's attributes and its optional extension list. Both
 * constructors first apply setDefaults, and the reader constructor then overwrites the field for
 * each attribute present and reads an extLst child. writeXml writes an attribute only when its
 * value differs from the default. A view read with all default values therefore writes back with
 * no attributes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class WorkbookView2 extends OoxmlHelper
{
	private int visibility;
	private boolean minimized;
	private boolean showHorizontalScroll;
	private boolean showVerticalScroll;
	private boolean showSheetTabs;
	private int xWindow;
	private int yWindow;
	/**
	 * windowWidth through activeTab hold unsigned 32-bit values in a long, so values above
	 * Integer.MAX_VALUE fit. parseUnsignedInt fills them, and toXmlStringUnsigned writes them.
	 */
	private long windowWidth;
	private long windowHeight;
	private long tabRatio;
	private long firstSheet;
	private long activeTab;
	private boolean autoFilterDateGrouping;
	private ExtListElement extensionList;
	/**
	 * Visibility is stored as the converter's int code, and the default is the code for "visible".
	 */
	public static final int DEFAULT_VISIBILITY = VisibilityConverter.parse("visible");
	/**
	 * Index 13, extLst, is a child element name, not an attribute. It sits in this table so the
	 * child handler can look it up here too.
	 */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("visibility", "minimized", "showHorizontalScroll", "showVerticalScroll", "showSheetTabs", "xWindow", "yWindow", "windowWidth", "windowHeight", "tabRatio", "firstSheet", "activeTab", "autoFilterDateGrouping", "extLst");

	public WorkbookView2(XmlReader2 reader)
	{
		// Defaults go in before attributes are read, so any attribute absent from the input keeps
		// its default.
		setDefaults();
                final XmlReader2 reader2 = reader;
                super.readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                switch (WorkbookView2.ATTRIBUTE_NAMES.indexOf(name))
                {
                    case 0: 
                        visibility = VisibilityConverter.parse(value);
                        return true;
                    case 1: 
                        minimized = XmlConvert.toBoolean(value);
                        return true;
                    case 2: 
                        showHorizontalScroll = XmlConvert.toBoolean(value);
                        return true;
                    case 3: 
                        showVerticalScroll = XmlConvert.toBoolean(value);
                        return true;
                    case 4: 
                        showSheetTabs = XmlConvert.toBoolean(value);
                        return true;
                    case 5: 
                        xWindow = XmlConvert.toInt(value);
                        return true;
                    case 6: 
                        yWindow = XmlConvert.toInt(value);
                        return true;
                    case 7: 
                        windowWidth = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    case 8: 
                        windowHeight = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    case 9: 
                        tabRatio = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    case 10: 
                        firstSheet = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    case 11: 
                        activeTab = OoxmlHelper.parseUnsignedInt(value);
                        return true;
                    case 12: 
                        autoFilterDateGrouping = XmlConvert.toBoolean(value);
                        return true;
                }
                return false;
                  }
                });

                super.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 reader)
            {
                // The child's local name is looked up in the attribute table. Only index 13
                // belongs to a child, so every other child returns false.
                switch (WorkbookView2.ATTRIBUTE_NAMES.indexOf(reader2.getLocalName()))
                {
                    case 13: 
                        extensionList = new ExtListElement(reader2);
                        return true;
                }
                return false;
            }
        });
	}

	public WorkbookView2()
	{
		setDefaults();
	}

	private void setDefaults()
	{
		visibility = DEFAULT_VISIBILITY;
		minimized = false;
		showHorizontalScroll = true;
		showVerticalScroll = true;
		showSheetTabs = true;
		xWindow = 0;
		yWindow = 0;
		// The all-ones 32-bit maximum is the default for width and height, so writeXml omits them
		// while they hold it.
		windowWidth = 4294967295L;
		windowHeight = 4294967295L;
		tabRatio = 600L;
		firstSheet = 0L;
		activeTab = 0L;
		autoFilterDateGrouping = true;
	}

	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (visibility != DEFAULT_VISIBILITY)
		{
			writer.writeMappedAttribute("visibility", VisibilityConverter.format(visibility));
		}
		// Booleans are written only when they differ from the default, so the ternary always
		// yields the non-default text: minimized writes "1", while the three show flags and
		// autoFilterDateGrouping write "0".
		if (minimized)
		{
			writer.writeMappedAttribute("minimized", minimized ? "1" : "0");
		}
		if (!showHorizontalScroll)
		{
			writer.writeMappedAttribute("showHorizontalScroll", showHorizontalScroll ? "1" : "0");
		}
		if (!showVerticalScroll)
		{
			writer.writeMappedAttribute("showVerticalScroll", showVerticalScroll ? "1" : "0");
		}
		if (!showSheetTabs)
		{
			writer.writeMappedAttribute("showSheetTabs", showSheetTabs ? "1" : "0");
		}
		if (xWindow != 0)
		{
			writer.writeMappedAttribute("xWindow", XmlConvert.toXmlString(xWindow));
		}
		if (yWindow != 0)
		{
			writer.writeMappedAttribute("yWindow", XmlConvert.toXmlString(yWindow));
		}
		// Masking keeps only the low 32 bits before comparing with the default. For example,
		// 4294967295 masks to itself and is skipped, while 1200 is written as "1200". tabRatio is
		// skipped only at 600, firstSheet and activeTab only at 0.
		if ((windowWidth & 4294967295L) != 4294967295L)
		{
			writer.writeMappedAttribute("windowWidth", XmlConvert.toXmlStringUnsigned(windowWidth));
		}
		if ((windowHeight & 4294967295L) != 4294967295L)
		{
			writer.writeMappedAttribute("windowHeight", XmlConvert.toXmlStringUnsigned(windowHeight));
		}
		if ((tabRatio & 4294967295L) != 600L)
		{
			writer.writeMappedAttribute("tabRatio", XmlConvert.toXmlStringUnsigned(tabRatio));
		}
		if ((firstSheet & 4294967295L) != 0L)
		{
			writer.writeMappedAttribute("firstSheet", XmlConvert.toXmlStringUnsigned(firstSheet));
		}
		if ((activeTab & 4294967295L) != 0L)
		{
			writer.writeMappedAttribute("activeTab", XmlConvert.toXmlStringUnsigned(activeTab));
		}
		if (!autoFilterDateGrouping)
		{
			writer.writeMappedAttribute("autoFilterDateGrouping", autoFilterDateGrouping ? "1" : "0");
		}
		if (extensionList != null)
		{
			// The extension list always uses the ssml prefix, whatever prefix was passed in.
			extensionList.writeXml("ssml", writer, "extLst");
		}
		writer.writeEndElement();
	}
}
