/*
 * Models a body container that can carry text declarations, table-level settings and lists,
 * presentation header/footer/date-time declarations, slide pages and further table collections.
 * The reading constructor maps each child's local name to its position in ELEMENT_NAMES and either
 * stores the single child in its field, replacing any earlier one, or appends it to one of two
 * lists. writeContent replays everything in a fixed order under the text, table, presentation and
 * draw prefixes. Both constructors call initLists first, so the two lists are never null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class PageContent extends ElementBase
{
	private VariableDeclarations textDecls;
	private SequenceDeclList sequenceDecls;
	private FieldDeclarationList userFieldDecls;
	private DdeConnectionList ddeConnectionDecls;
	private XlinkElement2 indexAutoMarkFile;
	private TableSettings calculationSettings;
	private ContentValidationList contentValidations;
	private LabelRangeList labelRanges;
	/**
	 * Keeps the three kinds of presentation declaration in one list in document order, each tagged
	 * with its element name so writeContent can choose the matching cast.
	 */
	private List<NamedObject> presentationDecls;
	private List<SlidePage> pages;
	private PresentationSettings2 settings;
	private NamedRangesElement namedExpressions;
	private DatabaseRanges databaseRanges;
	private DataPilotTables dataPilotTables;
	private DataPilotTable consolidation;
	private DdeLinkList ddeLinks;

	/**
	 * Each name's position here is its case number both in the constructor and in writeContent,
	 * where positions 8 to 10 are looked up again.
	 */
	private static final NameTable ELEMENT_NAMES = new NameTable(
			"variable-decls",
			"sequence-decls",
			"user-field-decls",
			"dde-connection-decls",
			"alphabetical-index-auto-mark-file",
			"calculation-settings",
			"content-validations",
			"label-ranges",
			"header-decl",
			"footer-decl",
			"date-time-decl",
			"page",
			"settings",
			"named-expressions",
			"database-ranges",
			"data-pilot-tables",
			"consolidation",
			"dde-links"
	);

	public PageContent(XmlReader2 reader)
	{
		super();
		// Must run before readChildren, because cases 8 to 11 append to these lists.
		initLists();

		readChildren(reader, new ElementBase.ElementHandler()
		{
			@Override
			public boolean handle(XmlReader2 childReader)
			{
				switch (ELEMENT_NAMES.indexOf(reader.getLocalName()))
				{
					case 0: textDecls = new VariableDeclarations(reader); break;
					case 1: sequenceDecls = new SequenceDeclList(reader); break;
					case 2: userFieldDecls = new FieldDeclarationList(reader); break;
					case 3: ddeConnectionDecls = new DdeConnectionList(reader); break;
					case 4: indexAutoMarkFile = new XlinkElement2(reader); break;
					case 5: calculationSettings = new TableSettings(reader); break;
					case 6: contentValidations = new ContentValidationList(reader); break;
					case 7: labelRanges = new LabelRangeList(reader); break;
					// The tag string is looked up again when writing; for example "footer-decl"
					// gives position 9, which selects the PresentationNameElement cast.
					case 8:
					{
						PresentationHeaderElement header = new PresentationHeaderElement(reader);
						presentationDecls.addItem(new NamedObject("header-decl", header));
						break;
					}
					case 9:
					{
						PresentationNameElement footer = new PresentationNameElement(reader);
						presentationDecls.addItem(new NamedObject("footer-decl", footer));
						break;
					}
					case 10:
					{
						PresentationPlaceholder dateTime = new PresentationPlaceholder(reader);
						presentationDecls.addItem(new NamedObject("date-time-decl", dateTime));
						break;
					}
					// Repeated page children accumulate in order, unlike the single-valued fields,
					// where a second occurrence overwrites the first.
					case 11:
					{
						SlidePage page = new SlidePage(reader);
						pages.addItem(page);
						break;
					}
					case 12: settings = new PresentationSettings2(reader); break;
					case 13: namedExpressions = new NamedRangesElement(reader); break;
					case 14: databaseRanges = new DatabaseRanges(reader); break;
					case 15: dataPilotTables = new DataPilotTables(reader); break;
					case 16: consolidation = new DataPilotTable(reader); break;
					case 17: ddeLinks = new DdeLinkList(reader); break;
					default: return false;
				}

				return true;
			}
		});
	}

	public PageContent()
	{
		super();
		initLists();
	}

	private void initLists()
	{
		presentationDecls = new List<NamedObject>();
		pages = new List<SlidePage>();
	}

	@Override
	public void writeContent(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		if (textDecls != null) textDecls.writeContent("text", writer, "variable-decls");

		if (sequenceDecls != null) sequenceDecls.writeContent("text", writer, "sequence-decls");

		if (userFieldDecls != null) userFieldDecls.writeContent("text", writer, "user-field-decls");

		if (ddeConnectionDecls != null) ddeConnectionDecls.writeContent("text", writer, "dde-connection-decls");

		if (indexAutoMarkFile != null) indexAutoMarkFile.writeContent("text", writer, "alphabetical-index-auto-mark-file");

		if (calculationSettings != null) calculationSettings.writeContent("table", writer, "calculation-settings");

		if (contentValidations != null) contentValidations.writeContent("table", writer, "content-validations");

		if (labelRanges != null) labelRanges.writeContent("table", writer, "label-ranges");

		// Declarations are written after the table-level lists and before the pages, in the order
		// they were read rather than grouped by kind.
		Iterator<NamedObject> declIterator = presentationDecls.iterator();
		try
		{
			while (declIterator.hasNext())
			{
				NamedObject x = declIterator.next();
				// An entry whose name is not one of the three declaration names matches no case
				// and produces no output.
				switch (ELEMENT_NAMES.indexOf(x.getName()))
				{
					case 8: ((PresentationHeaderElement)x.getValue()).writeContent("presentation", writer, x.getName()); break;
					case 9: ((PresentationNameElement)x.getValue()).writeContent("presentation", writer, x.getName()); break;
					case 10: ((PresentationPlaceholder)x.getValue()).writeContent("presentation", writer, x.getName()); break;
				}
			}
		}
		finally
		{
			// The iterator is disposed only when it implements IDisposable, and the finally block
			// runs even if a write throws.
			if (ObjectCasts.isInstanceOf(declIterator, IDisposable.class)) ((IDisposable)declIterator).dispose();
		}

		Iterator<SlidePage> pageIterator = pages.iterator();
		try
		{
			while (pageIterator.hasNext()) pageIterator.next().writeContent("draw", writer, "page");
		}
		finally
		{
			if (ObjectCasts.isInstanceOf(pageIterator, IDisposable.class)) ((IDisposable)pageIterator).dispose();
		}

		if (settings != null) settings.writeContent("presentation", writer, "settings");

		if (namedExpressions != null) namedExpressions.writeContent("table", writer, "named-expressions");

		if (databaseRanges != null) databaseRanges.writeContent("table", writer, "database-ranges");

		if (dataPilotTables != null) dataPilotTables.writeContent("table", writer, "data-pilot-tables");

		if (consolidation != null) consolidation.writeContent("table", writer, "consolidation");

		if (ddeLinks != null) ddeLinks.writeContent("table", writer, "dde-links");

		writer.writeEndElement();
	}

	/**
	 * The new empty page goes after any parsed pages, so it is written last among them.
	 */
	public final SlidePage addPage()
	{
		SlidePage page = new SlidePage();
		pages.addItem(page);
		return page;
	}

	/**
	 * Returns the live list, so entries a caller adds are also written, provided their names are
	 * header-decl, footer-decl or date-time-decl and their values have the matching type.
	 */
	public final List<NamedObject> getPresentationDecls()
	{
		return presentationDecls;
	}

	/**
	 * Pages come back as an array in the order they were parsed or added; use addPage to add one.
	 */
	public final SlidePage[] getPages()
	{
		return pages.toArray(new SlidePage[0]);
	}
}
