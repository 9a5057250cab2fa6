/*
 * Extracts field data from a document by applying a template one page at a time. Each
 * TemplateParser instance covers one page: its constructor walks the template items, skips items
 * bound to other pages, and routes fields, tables and barcodes into a per-page FieldDataStore.
 * parse builds an instance for every page up front and concatenates their fields. parsePages
 * instead returns an enumerable that builds each page's instance only when the enumeration reaches
 * it. Linked fields read parents already in the store, so a parent must come before its linked
 * fields in the template's iteration order.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.DocumentPageData;
import com.belvovio.parser.data.FieldData;
import com.belvovio.parser.data.Page;
import com.belvovio.parser.data.PageBarcodeArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.Point;
import com.belvovio.parser.data.Rectangle;
import com.belvovio.parser.data.Size;
import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.c.a.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.msMath;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.templates.Template;
import com.belvovio.parser.templates.TemplateBarcode;
import com.belvovio.parser.templates.TemplateField;
import com.belvovio.parser.templates.TemplateFixedPosition;
import com.belvovio.parser.templates.TemplateItem;
import com.belvovio.parser.templates.TemplateLinkedPosition;
import com.belvovio.parser.templates.TemplateRegexPosition;
import com.belvovio.parser.templates.TemplateTable;
import com.belvovio.parser.templates.TemplateTableLayout;

import java.util.Comparator;
import java.util.Iterator;

final class TemplateParser
{
	// private fields
	private final AbstractDocumentHandler formatParser;

	/**
	 * Zero-based index of the only page this instance reads from the handler.
	 */
	private final int pageIndex;
	/**
	 * Factor multiplied by an area's height to narrow overlap tests; zero when the template has no
	 * options.
	 */
	private final double rectangleTolerance;
	/**
	 * Filled during construction and read afterwards by parse and the page enumerator.
	 */
	private final FieldDataStore fieldStore;

	//	private constructors

	private TemplateParser(AbstractDocumentHandler formatParser, Template template, int pageIndex)
	{
		this.formatParser = formatParser;
		this.pageIndex = pageIndex;

		this.rectangleTolerance = template.getOptions() == null ? 0 : template.getOptions().getRectangleTolerance();

		this.fieldStore = new FieldDataStore();

		Iterator iterator = template.iterator();
		try
		{
			while (iterator.hasNext())
			{
				TemplateItem item = (TemplateItem) iterator.next();

				// Items with no page index apply to every page; the others are kept only on their
				// own page.
				if (item.getPageIndex() != null && item.getPageIndex() != pageIndex)
				{
					continue;
				}

				if (Operators.is(item, TemplateField.class))
				{
					this.addField(Operators.as(item, TemplateField.class));
				}
				else if (Operators.is(item, TemplateTable.class))
				{
					this.addTableFields(Operators.as(item, TemplateTable.class));
				}
				else if (Operators.is(item, TemplateBarcode.class))
				{
					this.addBarcodeFields(Operators.as(item, TemplateBarcode.class));
				}
				else
				{
					// Any other item type throws out of the constructor, ending the parse or the
					// page enumeration.
					throw new NotSupportedException();
				}
			}
		}
		finally
		{
			// The template iterator is disposed even if an item throws.
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	// public methods

	public static DocumentData parse(AbstractDocumentHandler formatParser, Template template)
	{
		if (formatParser == null)
		{
			throw new IllegalArgumentException("formatParser");
		}
		if (template == null)
		{
			throw new IllegalArgumentException("template");
		}

		// A handler without text area support yields null rather than empty data.
		if (!formatParser.isFeatureSupported("TextAreas"))
		{
			return null;
		}

		List<FieldData> pageFields = new List<FieldData>();

		// Fields are gathered page by page, in page order.
		for (int i = 0; i < formatParser.getPageCount(); i++)
		{
			TemplateParser parser = new TemplateParser(formatParser, template, i);
			pageFields.addRange(parser.fieldStore.getFields());
		}

		return new DocumentData(pageFields);
	}

	public static IGenericEnumerable<DocumentPageData> parsePages(AbstractDocumentHandler formatParser, Template template)
	{
		if (formatParser == null)
		{
			throw new IllegalArgumentException("formatParser");
		}
		if (template == null)
		{
			throw new IllegalArgumentException("template");
		}

		// As in parse, null means text areas are unsupported; pages are parsed lazily as they
		// are enumerated.
		if (!formatParser.isFeatureSupported("TextAreas"))
		{
			return null;
		}

		// Nothing is parsed yet; each enumeration starts its own walk over the pages.
		return new PageDataEnumerable(formatParser, template);
	}

	// private methods

	private void addBarcodeFields(TemplateBarcode barcode)
	{
		// find matching barcode occurrences

		// match in area
		Iterator iterator = formatParser.getBarcodeAreas(new Nullable < Integer > (pageIndex), new PageAreaOptions(barcode.getRectangle())).iterator();
		try
		{
			while (iterator.hasNext())
			{
				PageBarcodeArea pageBarcodeArea = (PageBarcodeArea) iterator.next();

				// Every barcode area found in the barcode's rectangle on this page becomes its own
				// field under the barcode's name, so several hits give several fields with that
				// name.
				fieldStore.add(new FieldData(barcode.getName(), pageBarcodeArea, barcode.getUseUpperCaseName()));
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	private void addField(TemplateField field)
	{
		// switch field type and call appropriate method

		if (Operators.is(field.getPosition(), TemplateFixedPosition.class))
		{
			addFixedField(field);
		}
		else if (Operators.is(field.getPosition(), TemplateRegexPosition.class))
		{
			addRegexField(field);
		}
		else if (Operators.is(field.getPosition(), TemplateLinkedPosition.class))
		{
			addLinkedField(field);
		}
		else
		{
			throw new NotSupportedException();
		}
	}

	private void addFixedField(TemplateField field)
	{
		Rectangle rectangle = (Operators.as(field.getPosition(), TemplateFixedPosition.class)).getRectangle();

		// A fixed field takes all text overlapping its rectangle and has no parent field.
		this.addTextInArea(rectangle, field.getName(), field.getUseUpperCaseName(), null);
	}

	private void addRegexField(TemplateField field)
	{
		TemplateRegexPosition position = Operators.as(field.getPosition(), TemplateRegexPosition.class);

		PageTextAreaOptions options = new PageTextAreaOptions(position.getExpression(), position.isMatchCase(), true, true, null);

		Iterator iterator = PageAreaFilter.filterPageAreas(formatParser.getTextAreas(new Nullable < Integer > (pageIndex), options)).iterator();
		try
		{
			while (iterator.hasNext())
			{
				PageTextArea pageTextArea = (PageTextArea) iterator.next();

				// The pattern is compiled again for each area, case-insensitive unless the
				// position asks to match case.
				int regexOptions = position.isMatchCase() ? 0 : java.util.regex.Pattern.CASE_INSENSITIVE;
				java.util.regex.Matcher match = java.util.regex.Pattern.compile(position.getExpression(), regexOptions).matcher(pageTextArea.getText());

				// Areas whose text holds no match are skipped.
				if (!match.find())
				{
					continue;
				}

				String text = pageTextArea.getText();

				try
				{
					// With capture groups, the named group "value" becomes the field text. If
					// there is no such group, Matcher throws IllegalArgumentException, the catch
					// swallows it and the whole area text is kept. Example: "Total: (?<value>\d+)"
					// on "Total: 42" gives "42".
					if (match.groupCount() > 0)
					{
						text = match.group("value");
					}
				}
				catch (IllegalStateException | IllegalArgumentException ex)
				{
					//fallback
				}

				// Only the text is replaced; the page and rectangle stay those of the matched
				// area.
				PageTextArea area = new PageTextArea(text, pageTextArea.getPage(), pageTextArea.getRectangle());

				FieldData fieldMatch = new FieldData(field.getName(), area, field.getUseUpperCaseName());

				fieldStore.add(fieldMatch);
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	private void addLinkedField(TemplateField field)
	{
		TemplateLinkedPosition position = Operators.as(field.getPosition(), TemplateLinkedPosition.class);

		// Parents are looked up case-insensitively among fields already stored for this page, so
		// fields added later are not seen.
		Iterator iterator = fieldStore.getFieldsByName(position.getLinkedFieldName()).iterator();
		try
		{
			while (iterator.hasNext())
			{
				FieldData parentField = (FieldData) iterator.next();

				// Parents on other pages are skipped.
				if (parentField.getPageIndex() != pageIndex)
				{
					continue;
				}

				Rectangle parentRectangle = parentField.getPageArea().getRectangle();

				// With auto scale, the search area grows with the parent's height. Example: a
				// parent height of 20 and a search area of 200 by 10 give scale 2, so the area
				// becomes 400 by 20.
				double scale = position.isAutoScale() ? (parentField.getPageArea().getRectangle().getSize().getHeight() / position.getSearchArea().getHeight()) : 1;

				Size searchAreaSize = new Size(scale * position.getSearchArea().getWidth(), scale * position.getSearchArea().getHeight());
				// Gap kept between the parent and the search area. Example: a parent height of 12
				// gives a margin of 5.
				double margin = (parentRectangle.getSize().getHeight() / 3.0) + 1.0;

				// Each selected edge runs its own search, so one parent can yield one field per
				// edge.
				if (position.getEdges().isRight())
				{
					// Starts margin units right of the parent and one unit below its top, and is
					// two units shorter than the search area.
					Rectangle rightRectangle = new Rectangle(new Point(parentRectangle.getRight() + margin, parentRectangle.getTop() + 1), new Size(searchAreaSize.getWidth(),
							searchAreaSize.getHeight() - 2));

					this.addTextInArea(rightRectangle, field.getName(), field.getUseUpperCaseName(), parentField);
				}
				if (position.getEdges().isLeft())
				{
					// Clamped at zero so the area never starts left of the page edge; the width
					// then ends margin units before the parent. Example: parent left 100, search
					// width 50 and margin 5 give x 44 and width 51.
					double x = msMath.max(0, parentRectangle.getLeft() - searchAreaSize.getWidth() - 1.0 - margin);

					Rectangle leftRectangle = new Rectangle(new Point(x, parentRectangle.getTop() + 1.0), new Size(parentRectangle.getLeft() - x - margin, searchAreaSize.getHeight() - 2.0));

					this.addTextInArea(leftRectangle, field.getName(), field.getUseUpperCaseName(), parentField);
				}
				if (position.getEdges().isTop())
				{
					// Clamped at zero, and the height is recomputed so the area ends one unit
					// above the parent. Example: parent top 30 and search height 20 give y 9 and
					// height 20.
					double y = msMath.max(0, parentRectangle.getTop() - searchAreaSize.getHeight() - 1.0);

					Rectangle topRectangle = new Rectangle(new Point(parentRectangle.getLeft(), y), new Size(searchAreaSize.getWidth(), parentRectangle.getTop() - y - 1.0));

					this.addTextInArea(topRectangle, field.getName(), field.getUseUpperCaseName(), parentField);
				}
				if (position.getEdges().isBottom())
				{
					// Starts one unit below the parent's bottom and uses the full scaled search
					// size.
					Rectangle bottomRectangle = new Rectangle(new Point(parentRectangle.getLeft(), parentRectangle.getBottom() + 1.0), searchAreaSize);

					this.addTextInArea(bottomRectangle, field.getName(), field.getUseUpperCaseName(), parentField);
				}

			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	private void addTextInArea(Rectangle rectangle, String fieldName, boolean useUpperCaseName, FieldData parentField)
	{
		List<PageTextArea> pageAreas = new List<PageTextArea>();
		Page pageOfArea = null;
		// The handler gets the rectangle and tolerance; collectAreas then rechecks each word
		// against the rectangle.
		PageTextAreaOptions options = new PageTextAreaOptions(null, false, true, true, rectangle, rectangleTolerance);
		Iterator iterator = PageAreaFilter.filterPageAreas(formatParser.getTextAreas(new Nullable < Integer > (pageIndex), options)).iterator();
		try
		{
			while (iterator.hasNext())
			{
				PageTextArea pageTextArea = (PageTextArea) iterator.next();
				// The joined area uses the page of the first area returned.
				if (pageOfArea == null)
				{
					pageOfArea = pageTextArea.getPage();
				}

				collectAreas(pageTextArea, rectangle, pageAreas);
			}
		}
		finally
		{
			if (Operators.is(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}

		// Nothing is stored when no word overlaps the rectangle.
		if (pageOfArea == null || pageAreas.size() == 0)
		{
			return;
		}

		// Ordering is by line (base line), then by left edge.
		pageAreas.sort(LeftEdgeComparator.INSTANCE);

		// Joins the sorted words into one area on that page.
		PageTextArea joinedArea = new PageTextArea(pageAreas, pageOfArea);

		// Whitespace-only results are dropped instead of being stored as empty fields.
		if (StringExtensions.trim(joinedArea.getText()).length() > 0)
		{
			FieldData fieldData = new FieldData(fieldName, joinedArea, parentField, useUpperCaseName);
			fieldStore.add(fieldData);
		}
	}

	/** 
	 Collects areas in form of words those overlap with rectangle
	 
	 @param pageTextArea The page area
	 @param rect The rectangle to which text areas must overlap.
	 @param result All found overlapped text areas
	*/
	private void collectAreas(PageTextArea pageTextArea, Rectangle rect, List<PageTextArea> result)
	{
		// An area without sub-areas is tested as a whole. An area with sub-areas is never added
		// itself, only its overlapping sub-areas. A leaf area that does not overlap falls to the
		// else branch and adds nothing, since it has no sub-areas.
		if (pageTextArea.getAreas().size() == 0 && overlapsArea(pageTextArea.getRectangle(), rect))
		{
			result.addItem(pageTextArea);
		}
		else
		{
			Iterator iterator = pageTextArea.getAreas().iterator();
			try
			{
				while (iterator.hasNext())
				{
					PageTextArea area = (PageTextArea) iterator.next();
					if (overlapsArea(area.getRectangle(), rect))
					{
						result.addItem(area);
					}
				}
			}
			finally
			{
				if (Operators.is(iterator, IDisposable.class))
				{
					((IDisposable) iterator).dispose();
				}
			}
		}
	}

	/** 
	 Checks whether the first rectangle overlaps the second one, with the tolerance applied
	 
	 @param r1 Rectangle 1
	 @param r2 Rectangle 2
	 @return Overlap result
	*/
	private boolean overlapsArea(Rectangle r1, Rectangle r2)
	{
		// Horizontally, r1 is narrowed on each side by its height times the tolerance before
		// testing. Example: left 10, right 50, height 10 and tolerance 0.3 narrow it to 13 through
		// 47, which must still touch r2.
		boolean intersectX = r1.getLeft() + r1.getSize().getHeight() * rectangleTolerance <= r2.getRight() && r1.getRight() - r1.getSize().getHeight() * rectangleTolerance >= r2.getLeft();

		if (!intersectX)
		{
			return false;
		}

		double top2 = r2.getTop();
		double bottom2 = r2.getBottom();
		double height1 = r1.getSize().getHeight();
		double top1 = r1.getTop();
		double bottom1 = r1.getBottom();

		double tolerance = msMath.abs(rectangleTolerance) > -Double.MAX_VALUE ? rectangleTolerance : 0.3;
		// r1 must reach more than height1 * tolerance into r2 from both top and bottom. Example: height
		// 10, tolerance 0.3 needs 3 units of overlap.
		return (bottom2 > top1 + height1 * tolerance) && (top2 < bottom1 - height1 * tolerance);
	}

	/** 
	 Adds the table found on the page, using the table layout or, when it is not set,
	 the layout found by the table parameters.
	*/
	private void addTableFields(TemplateTable table)
	{
		// Every text area on the page, with no rectangle filter, is used both for the layout
		// search and for building the table.
		List<PageTextArea> pageTextAreas = new List<PageTextArea>(PageAreaFilter.filterPageAreas(formatParser.getTextAreas(new Nullable < Integer > (pageIndex), (PageTextAreaOptions)null)));
		if (pageTextAreas.size() == 0)
		{
			return;
		}

		TemplateTableLayout layout = table.getLayout();
		// An explicit layout wins; otherwise the first layout found from the parameters is used.
		if (layout == null && table.getParameters() != null)
		{
			IGenericList<TemplateTableLayout> layouts = TableLayoutFinder.findLayouts(pageTextAreas, table.getParameters());
			layout = layouts.size() == 0 ? null : layouts.get_Item(0);
		}
		// With neither a given nor a found layout, the table adds no field.
		if (layout == null)
		{
			return;
		}

		FieldData fieldData = new FieldData(table.getName(), TableBuilder.buildTable(pageTextAreas, layout), table.getUseUpperCaseName());
		fieldStore.add(fieldData);
	}

	// additional classes

	private static final class LeftEdgeComparator implements Comparator<PageTextArea>
	{
		public static final LeftEdgeComparator INSTANCE = new LeftEdgeComparator();

		@Override
		public final int compare(PageTextArea x, PageTextArea y)
		{
			// Equal base lines fall back to the left edge, so the words on one line read left to
			// right.
			int line = DoubleExtensions.compareTo(x.getBaseLine(), y.getBaseLine());
			return line != 0 ? line : DoubleExtensions.compareTo(x.getRectangle().getLeft(), y.getRectangle().getLeft());
		}
	}

	/**
	 * Keeps fields in insertion order and also indexes them by upper-cased name for linked-field
	 * lookup.
	 */
	private final static class FieldDataStore
	{
		// private fields
		private final List<FieldData> fields;
		private final Dictionary<String, List<FieldData>> fieldsByName;

		// public constructors

		public FieldDataStore()
		{
			fields = new List<FieldData>();
			fieldsByName = new Dictionary<String, List<FieldData>>();
		}

		//public methods

		public final void add(FieldData dataField)
		{
			if (dataField == null)
			{
				throw new IllegalArgumentException("dataField");
			}

			fields.addItem(dataField);

			// Upper-casing with invariant rules makes names match regardless of case; duplicates
			// are all kept under one key.
			String key = StringExtensions.toUpperInvariant(dataField.getName());
			if (!fieldsByName.containsKey(key))
			{
				fieldsByName.set_Item(key, new List<FieldData>());
			}

			fieldsByName.get_Item(key).addItem(dataField);
		}

		public final IGenericList<FieldData> getFields()
		{
			return fields;
		}

		public final IGenericList<FieldData> getFieldsByName(String name)
		{
			// Null or empty names throw rather than returning an empty list.
			if (StringExtensions.isNullOrEmpty(name))
			{
				throw new IllegalArgumentException("fieldName");
			}

			String key = StringExtensions.toUpperInvariant(name);
			// Unknown names yield an empty list, not null.
			return fieldsByName.containsKey(key) ? fieldsByName.get_Item(key) : Array.toGenericList(new FieldData[0]);
		}
	}

	/**
	 * hasNext does the work: it advances to the next page, parses it and stores the result, while
	 * next only returns that page. Callers must call hasNext once before each next, because a
	 * second hasNext without next skips a page.
	 */
	private static final class PageDataEnumerator implements IGenericEnumerator
	{
		// private fields

		private AbstractDocumentHandler formatParser;
		private Template template;

		private IndexRange rangeEnumerator;
		private DocumentPageData currentPage;

		// public constructors

		public PageDataEnumerator(AbstractDocumentHandler formatParser, Template template)
		{
			if (formatParser == null)
			{
				throw new IllegalArgumentException("formatParser");
			}
			if (template == null)
			{
				throw new IllegalArgumentException("template");
			}

			this.formatParser = formatParser;
			this.template = template;
			rangeEnumerator = new IndexRange(0, formatParser.getPageCount() - 1);
			currentPage = null;
		}

		// public methods

		public final DocumentPageData getCurrent()
		{
			return currentPage;
		}

		@Override
		public final void dispose()
		{
			// A second call does nothing, since the range is cleared after the first.
			if (rangeEnumerator != null)
			{
				rangeEnumerator.dispose();
				rangeEnumerator = null;
			}
		}

		@Override
		public final boolean hasNext()
		{
			if (!rangeEnumerator.moveNext())
			{
				return false;
			}

			// A fresh TemplateParser runs for each page, so pages share no field store and a
			// linked field only finds parents on its own page.
			TemplateParser parser = new TemplateParser(formatParser, template, rangeEnumerator.getCurrent().getValue());

			currentPage = new DocumentPageData(parser.fieldStore.getFields(), rangeEnumerator.getCurrent().getValue());

			return true;
		}

		@Override
		public final void reset()
		{
			// Rewinds the range and clears the current page data.
			rangeEnumerator.reset();
			currentPage = null;
		}

		@Override
		public void remove() {
			throw new UnsupportedOperationException();
		}

		@Override
		public Object next() {
			return getCurrent();
		}
	}

	private static final class PageDataEnumerable implements IGenericEnumerable<DocumentPageData>
	{
		// private fields

		private AbstractDocumentHandler formatParser;
		private Template template;

		// public constructors

		public PageDataEnumerable(AbstractDocumentHandler formatParser, Template template)
		{
			if (formatParser == null)
			{
				throw new IllegalArgumentException("formatParser");
			}
			if (template == null)
			{
				throw new IllegalArgumentException("template");
			}

			this.formatParser = formatParser;
			this.template = template;
		}

		// public methods

		@Override
		public final IGenericEnumerator<DocumentPageData> iterator()
		{
			// Each call returns a new enumerator that parses the pages again from the first one.
			return new PageDataEnumerator(formatParser, template);
		}
	}
}
