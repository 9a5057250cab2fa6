/*
 * Holds a sheet's page-setup print options, all carried as attributes: numeric sizes and counts,
 * enumerated orders and modes stored as integer codes, booleans and a relationship id. Both
 * constructors first load the defaults; the reading constructor then overwrites only the
 * attributes present and skips any content. writeContent writes an attribute only when its value
 * differs from the default, so a default-valued object writes as a bare element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PageSetup2 extends ElementBase
{
	private long paperSize;
	private long scale;
	private long firstPageNumber;
	private long fitToWidth;
	private long fitToHeight;
	private int pageOrder;
	private int orientation;
	private boolean usePrinterDefaults;
	private boolean blackAndWhite;
	private boolean draft;
	private int cellComments;
	private boolean useFirstPageNumber;
	private int errors;
	private long horizontalDpi;
	private long verticalDpi;
	private long copies;
	private String relationshipId;

	/**
	 * These are the parsed integer codes of the default names; initDefaults and writeContent both
	 * compare against them, so the same value counts as default on both sides.
	 */
	public static final int PAGE_ORDER_DEFAULT = PageOrderMap.parse("downThenOver");
	public static final int ORIENTATION_DEFAULT = OrientationMap.parse("default");
	public static final int CELL_COMMENTS_NONE = CellCommentsMap.parse("none");
	public static final int ERRORS_DISPLAYED = ErrorsMap.parse("displayed");

	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
			"paperSize",
			"scale",
			"firstPageNumber",
			"fitToWidth",
			"fitToHeight",
			"pageOrder",
			"orientation",
			"usePrinterDefaults",
			"blackAndWhite",
			"draft",
			"cellComments",
			"useFirstPageNumber",
			"errors",
			"horizontalDpi",
			"verticalDpi",
			"copies",
			"r:id"
	);

	public PageSetup2(XmlReader2 reader)
	{
		super();
		// Defaults must be set before readAttributes, because attributes that are absent are never
		// touched.
		initDefaults();

		readAttributes(reader, new ElementBase.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					// Numeric attributes are parsed as unsigned values into long fields; for
					// example scale="85" stores 85, which is later written because it differs from
					// 100.
					case 0: paperSize = parseUnsignedInt(value); return true;
					case 1: scale = parseUnsignedInt(value); return true;
					case 2: firstPageNumber = parseUnsignedInt(value); return true;
					case 3: fitToWidth = parseUnsignedInt(value); return true;
					case 4: fitToHeight = parseUnsignedInt(value); return true;
					case 5: pageOrder = PageOrderMap.parse(value); return true;
					case 6: orientation = OrientationMap.parse(value); return true;
					case 7: usePrinterDefaults = XmlConvert.toBoolean(value); return true;
					case 8: blackAndWhite = XmlConvert.toBoolean(value); return true;
					case 9: draft = XmlConvert.toBoolean(value); return true;
					case 10: cellComments = CellCommentsMap.parse(value); return true;
					case 11: useFirstPageNumber = XmlConvert.toBoolean(value); return true;
					case 12: errors = ErrorsMap.parse(value); return true;
					case 13: horizontalDpi = parseUnsignedInt(value); return true;
					case 14: verticalDpi = parseUnsignedInt(value); return true;
					case 15: copies = parseUnsignedInt(value); return true;
					// The r:id value is kept as plain text and not resolved here.
					case 16: relationshipId = value; return true;
					default: return false;
				}
			}
		});

		// Only attributes carry data for this element, so its content is skipped.
		skipElement(reader);
	}

	public PageSetup2()
	{
		super();
		initDefaults();
	}

	private void initDefaults()
	{
		// Paper size 1, scale 100, first page number 1, fit to one page each way, 600 dpi both
		// ways and one copy; writeContent hard-codes the same numbers, so a change here needs the
		// matching change there.
		paperSize = 1;
		scale = 100;
		firstPageNumber = 1;
		fitToWidth = 1;
		fitToHeight = 1;
		pageOrder = PAGE_ORDER_DEFAULT;
		orientation = ORIENTATION_DEFAULT;
		usePrinterDefaults = true;
		blackAndWhite = false;
		draft = false;
		cellComments = CELL_COMMENTS_NONE;
		useFirstPageNumber = false;
		errors = ERRORS_DISPLAYED;
		horizontalDpi = 600;
		verticalDpi = 600;
		copies = 1;
	}

	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		// Values are unsigned 32-bit numbers held in longs
		if ((paperSize & 0xFFFFFFFFL) != 1L) writer.writeMappedAttribute("paperSize", XmlConvert.toString(paperSize));

		if ((scale & 0xFFFFFFFFL) != 100L) writer.writeMappedAttribute("scale", XmlConvert.toString(scale));

		if ((firstPageNumber & 0xFFFFFFFFL) != 1L) writer.writeMappedAttribute("firstPageNumber", XmlConvert.toString(firstPageNumber));

		if ((fitToWidth & 0xFFFFFFFFL) != 1L) writer.writeMappedAttribute("fitToWidth", XmlConvert.toString(fitToWidth));

		if ((fitToHeight & 0xFFFFFFFFL) != 1L) writer.writeMappedAttribute("fitToHeight", XmlConvert.toString(fitToHeight));

		if (pageOrder != PAGE_ORDER_DEFAULT) writer.writeMappedAttribute("pageOrder", PageOrderMap.toName(pageOrder));

		if (orientation != ORIENTATION_DEFAULT) writer.writeMappedAttribute("orientation", OrientationMap.toName(orientation));

		// Only false differs from the default true, so this always writes "0".
		if (!usePrinterDefaults) writer.writeMappedAttribute("usePrinterDefaults", usePrinterDefaults ? "1" : "0");

		// Written only when true, so the value is always "1"; draft and useFirstPageNumber below
		// work the same way.
		if (blackAndWhite) writer.writeMappedAttribute("blackAndWhite", blackAndWhite ? "1" : "0");

		if (draft) writer.writeMappedAttribute("draft", draft ? "1" : "0");

		if (cellComments != CELL_COMMENTS_NONE) writer.writeMappedAttribute("cellComments", CellCommentsMap.toName(cellComments));

		if (useFirstPageNumber) writer.writeMappedAttribute("useFirstPageNumber", useFirstPageNumber ? "1" : "0");

		if (errors != ERRORS_DISPLAYED) writer.writeMappedAttribute("errors", ErrorsMap.toName(errors));

		if ((horizontalDpi & 0xFFFFFFFFL) != 600L) writer.writeMappedAttribute("horizontalDpi", XmlConvert.toString(horizontalDpi));

		if ((verticalDpi & 0xFFFFFFFFL) != 600L) writer.writeMappedAttribute("verticalDpi", XmlConvert.toString(verticalDpi));

		if ((copies & 0xFFFFFFFFL) != 1L) writer.writeMappedAttribute("copies", XmlConvert.toString(copies));

		// When no prefix is bound to the relationships namespace, an xmlns:r declaration is
		// written first so that the r:id attribute resolves.
		if (relationshipId != null)
		{
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

			writer.writeMappedAttribute("r:id", relationshipId);
		}

		writer.writeEndElement();
	}
}
