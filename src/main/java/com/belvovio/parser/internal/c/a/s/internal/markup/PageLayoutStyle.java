/*
 * Holds a page layout style: a name, a page-usage code, and optional page-layout properties,
 * header style and footer style, either read from an XML reader or built in code, and writes it
 * back as XML. One name table serves both reading passes: indexes 0 and 1 match attributes, and 2
 * to 4 match child element names. writeContent emits page usage only when it differs from the
 * default. It writes the children that are present in the fixed order properties, header, footer,
 * whatever order they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class PageLayoutStyle extends OoxmlHelper
{
	private String styleName;

	/**
	 * Page usage of the element.
	 */
	private int pageUsage;

	/**
	 * The single element contains the page properties.
	 */
	private PageLayoutProperties pageLayoutProperties;

	/**
	 * Code for "all", the page usage assumed when the attribute is missing; resetDefaults starts
	 * every instance here, and writeContent omits the attribute while pageUsage still equals it.
	 */
	public static final int defaultPageUsage = PageUsageCodec.toCode("all");

	/**
	 * Header.
	 */
	private HeaderFooterStyle headerStyle;

	/**
	 * Footer.
	 */
	private HeaderFooterStyle footerStyle;

	private static final NameTable attributeNames = new NameTable(
			// 0
			"style:name",
			// 1
			"style:page-usage",
			// 2
			"page-layout-properties",
			// 3
			"header-style",
			// 4
			"footer-style");

	public PageLayoutStyle(final XmlReader2 reader)
	{
		resetDefaults();

		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
		@Override
		public boolean handle(String localName, String value)
		{
			switch (attributeNames.indexOf(localName))
			{
				case 0: // style:name
					PageLayoutStyle.this.styleName = value;
					return true;
				case 1: // style:page-usage
					PageLayoutStyle.this.pageUsage = PageUsageCodec.toCode(value);
					return true;
				default:
					return false;
			}
		}});

		readChildren(reader, new OoxmlHelper.ElementHandler() {
		@Override
		public boolean handle(XmlReader2 current)
		{
			// A repeated child element replaces the one read before it, since each case assigns
			// the field; unmatched names return false to readChildren.
			switch (attributeNames.indexOf(reader.getLocalName()))
			{
				case 2: // page-layout-properties
					PageLayoutStyle.this.pageLayoutProperties = new PageLayoutProperties(reader);
					break;
				case 3: // header-style
					PageLayoutStyle.this.headerStyle = new HeaderFooterStyle(reader);
					break;
				case 4: // footer-style
					PageLayoutStyle.this.footerStyle = new HeaderFooterStyle(reader);
					break;
				default:
					return false;
			}
			return true;
		}});

	}

	public PageLayoutStyle()
	{
		resetDefaults();
	}

	private void resetDefaults()
	{
		pageUsage = defaultPageUsage;
	}

	@Override
	public void writeContent(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// Unlike the other attributes, style:name is written unconditionally, so it carries
		// whatever setStyleName or the reader stored.
		writer.writeMappedAttribute("style:name", styleName);

		if (pageUsage != defaultPageUsage)
		{
			writer.writeMappedAttribute("style:page-usage", PageUsageCodec.toName(pageUsage));
		}

		if (pageLayoutProperties != null)
		{
			pageLayoutProperties.write("style", writer, "page-layout-properties");
		}

		if (headerStyle != null)
		{
			headerStyle.writeElement("style", writer, "header-style");
		}

		if (footerStyle != null)
		{
			footerStyle.writeElement("style", writer, "footer-style");
		}
		writer.writeEndElement();
	}

	/**
	 * Creates and adds the <page_layout_properties> element.
	 * 
	 * @return the added element.
	 * @throws Exception Only a single element can be added.
	 */
	public final PageLayoutProperties createPageLayoutProperties()
	{
		// Creation is refused once the properties exist, whether they were read from XML or
		// created earlier, so this method never replaces an existing instance.
		if (pageLayoutProperties != null)
		{
			throw new Exception("Only one <page_layout_properties> element can be added.");
		}
		pageLayoutProperties = new PageLayoutProperties();
		return pageLayoutProperties;
	}

	/**
	 * The attribute represents the name that has been assigned to the style.
	 * 
	 * Gets the name.
	 */
	public final String getStyleName()
	{
		return styleName;
	}

	public final void setStyleName(String name)
	{
		styleName = name;
	}

	/**
	 * The single element contains the page properties.
	 */
	public final PageLayoutProperties getPageLayoutProperties()
	{
		return pageLayoutProperties;
	}

}
