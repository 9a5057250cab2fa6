/*
 * Turns collected page text into one output document, either as bytes in a chosen format or as a
 * walk over a content visitor. Pages are appended to inputPages, and processDocument then builds a
 * new StyleSheet in the document field by having ColumnSplitter lay those pages out under the
 * given options. saveDocument, convertToVisitor and the layout getters all read that document, so
 * processDocument must run before them; the convert methods call it themselves. String-keyed
 * property and method hooks let a dynamic runtime read, set and call these members by name.
 */
package com.belvovio.parser.internal.core.document;

import com.belvovio.parser.internal.shaded.engine.conversion.internal.collections.ItemList;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.collections.ListFunctions;
import com.belvovio.parser.internal.c.a.p.internal.streams.ImageData;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.docx.DocxConverter;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.html.HtmlConverter;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.html.HtmlDebugConverter;
import com.belvovio.parser.internal.c.a.p.internal.layout.ColumnSplitter;
import com.belvovio.parser.internal.c.a.p.internal.layout8.ColumnBlock;
import com.belvovio.parser.internal.c.a.p.internal.layout8.StyleSheet;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.ods.OdsConverter;
import com.belvovio.parser.internal.xaml.path.PageInterface;
import com.belvovio.parser.internal.xaml.path.PageText;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.Context;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.Convert2;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.runtime.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.sharedstrings.WorkbookWriter;
import com.belvovio.parser.internal.shaded.engine.conversion.internal.spreadsheetml.Spreadsheet2003Writer;
import com.belvovio.parser.internal.visitor2.ContentVisitor2;
import com.belvovio.parser.internal.visitor2.CsvWriterProxy;
import com.belvovio.parser.internal.visitor2.DocumentWalker;

public class DocumentConverter extends ObjectBase implements ConverterApi
{
	public static boolean useCache = false;
	public static boolean useBuffer = false;
	public static boolean useLegacy = false;

	public DocumentConverter(Context context)
	{
	}

	public static String vendorName = "Example Vendor Inc";
	public static String version = "23.4";
	public ItemList<PageText> inputPages;
	public StyleSheet document;

	/**
	 * Returns the population standard deviation, the square root of the mean squared distance from
	 * the mean, dividing by the count rather than the count minus one. For values 2 and 4 the mean
	 * is 3, the squared distances are 1 and 1, their mean is 1, and the result is 1.
	 */
	public static <T> double standardDeviation(ItemList<T> values)
	{
		// Built as a raw list so double results can be added whatever T is.
		ItemList diffs = new ItemList<>(new Object[0]);
		final double mean = mean(values);

		for (int index = 0; index < values.size; index++)
		{
			double val = Convert2.toDouble(values.get_Item(index));
			diffs.add(((val - mean) * (val - mean)));
		}

		return Math.sqrt(mean(diffs));
	}

	/**
	 * Divides the sum, seeded with 0, by values.size, so an empty list gives a floating-point
	 * division by zero rather than an exception.
	 */
	public static <T> double mean(ItemList<T> values)
	{
		// sum of all values divided by their count
		return Convert2.toDouble((Object) ListFunctions.aggregate(values, new SumFunction(), 0)) / values.size;
	}

	/**
	 * Unwraps the page and appends it just as addPage does, so pages from both methods stay in the
	 * order they were added.
	 */
	public void addPageInterface(PageInterface page)
	{
		addPage(page.getPage());
	}

	public void addPage(PageText page)
	{
		// inputPages is created only by the no-argument constructor, so a converter built with the
		// Context constructor needs the list set through setObjectProperty before pages can be
		// added.
		inputPages.add(page);
	}

	/**
	 * Lays out and writes in one step; the result is whatever saveDocument returns for
	 * options.format, including null for a format it has no case for.
	 */
	public ImageData convertToBytes(LayoutOptions options, boolean enableMemoryCache)
	{
		processDocument(options);
		return this.saveDocument(options);
	}

	public ImageData convertToBytesInterface(DocumentInterface documentWrapper, boolean enableMemoryCache)
	{
		processDocument(documentWrapper.getOptions());
		return saveDocument(documentWrapper.getOptions());
	}

	/**
	 * Lays the pages out, then has a DocumentWalker drive the visitor over the new document
	 * instead of writing bytes.
	 */
	public void convertToVisitor(LayoutOptions options, ContentVisitor2 contentVisitor)
	{
		processDocument(options);

		DocumentWalker walker = new DocumentWalker();
		walker.setVisitor(contentVisitor);
		walker.accept(document, true, false);
	}

	/**
	 * Each call discards any earlier layout by replacing document, so the result reflects only the
	 * pages in inputPages at that moment and the options passed now.
	 */
	public void processDocument(LayoutOptions options)
	{
		document = new StyleSheet();
		ColumnSplitter.split(inputPages, options, document);
	}

	public void processDocumentInterface(DocumentInterface documentWrapper)
	{
		processDocument(documentWrapper.getOptions());
	}

	/**
	 * Joins every page's raw text in order with no separator; it reads inputPages directly and
	 * does not need processDocument.
	 */
	public String toIntermediateText()
	{
		String text = "";
		for (int index = 0; index < inputPages.size; index++)
		{
			PageText page = (PageText) inputPages.get_Item(index);
			text += page.getText();
		}

		return text;
	}

	/**
	 * Picks a writer by options.format, lets it visit the laid-out document and returns its
	 * output; a format without a case here returns null.
	 */
	public ImageData saveDocument(LayoutOptions options)
	{
		switch (options.format)
		{
			case DOCX:
			{
				DocxConverter converter = new DocxConverter(Convert2.toText((Object) null), (ImageData) null);
				converter.accept(document, true, false);
				return converter.save(options);
			}
			case HTML:
			{
				HtmlConverter converter = new HtmlConverter();
				converter.accept(document, true, false);
				return converter.save();
			}
			case HTMLDEBUG:
			{
				HtmlDebugConverter converter = new HtmlDebugConverter();
				converter.accept(document, true, false);
				return converter.save();
			}
			case CSV:
			{
				CsvWriterProxy csv = new CsvWriterProxy();
				csv.accept(document, true, false);
				return csv.saveToBytes();
			}
			case XMLSpreadSheet2003:
			{
				Spreadsheet2003Writer xml = new Spreadsheet2003Writer();
				// The blank column is added to the shared document field, not to a copy, so
				// whatever it changes stays in document for later saves and layout queries.
				if (options.insertBlankColumnAtFirst)
					document.addBlankColumntAtFirst();
				// Spreadsheet writers pass true as the third accept argument, where the text and
				// HTML writers pass false.
				xml.accept(document, true, true);
				return xml.save();
			}
			case ODS:
			{
				OdsConverter ods = new OdsConverter(Convert2.toText((Object) null), (ImageData) null);
				if (options.insertBlankColumnAtFirst)
					document.addBlankColumntAtFirst();
				ods.accept(document, true, true);			
				return ods.save();
			}
			case XLSM:
			case XLSX:
			{
				// WorkbookWriter also gets the blank-column flag and the format itself, so XLSM
				// and XLSX share one writer that can tell them apart.
				WorkbookWriter xlsx = new WorkbookWriter(Convert2.toText((Object) null), (ImageData) null, options.minimizeTheNumberOfWorksheets, options.insertBlankColumnAtFirst, options.format);
				if (options.insertBlankColumnAtFirst)
					document.addBlankColumntAtFirst();				
				xlsx.accept(document, true, true);
				return xlsx.saveToBytesAndClose();
			}
		}

		return null;
	}

	/**
	 * Counts the layouts from the last processDocument call; valid indexes for
	 * getDocumentLayoutByIndex run from zero to this count minus one.
	 */
	public int getDocumentLayoutsLength()
	{
		return document.getLayouts().size;
	}

	public ColumnBlock getDocumentLayoutByIndex(int index)
	{
		return (ColumnBlock)document.getLayouts().get_Item(index);
	}

	protected static void initFields(DocumentConverter converter)
	{
		converter.inputPages = new ItemList<PageText>();
	}

	public DocumentConverter()
	{
		initFields(this);
	}

	/**
	 * Both fields are set with unchecked casts, so a value of the wrong type fails with
	 * ClassCastException here or on later use; other names go to the base class.
	 */
	@Override
	public Object setObjectProperty(String name, Object value, boolean throwOnError)
	{
		if (name != null)
		{
			switch(name)
			{
				case "document":
					document = (StyleSheet)value;
					return value;
				case "inputPages":
					inputPages = (ItemList<PageText>)value;
					return value;
			}
		}
		return super.setObjectProperty(name, value, throwOnError);
	}

	/**
	 * Field names return current values, while method names return a DynamicMember bound to this
	 * object for a later invokeMethod call. These names must match the cases in invokeMethod,
	 * including the do-prefixed aliases for the convert methods.
	 */
	@Override
	public Object getObjectProperty(String name, boolean includeBaseCall, boolean excludeStaticType, boolean addState)
	{
		if (name != null)
		{
			switch(name)
			{
				case "document":
					return document;
				case "inputPages":
					return inputPages;
				case "getDocumentLayoutsLength":
					return new DynamicMember(this, "getDocumentLayoutsLength");
				case "addPageInterface":
					return new DynamicMember(this, "addPageInterface");
				case "toIntermediateText":
					return new DynamicMember(this, "toIntermediateText");
				case "getDocumentLayoutByIndex":
					return new DynamicMember(this, "getDocumentLayoutByIndex");
				case "addPage":
					return new DynamicMember(this, "addPage");
				case "doConvertToVisitor":
					return new DynamicMember(this, "doConvertToVisitor");
				case "doConvertToBytes":
					return new DynamicMember(this, "doConvertToBytes");
				case "saveDocument":
					return new DynamicMember(this, "saveDocument");
				case "processDocument":
					return new DynamicMember(this, "processDocument");
				case "processDocumentInterface":
					return new DynamicMember(this, "processDocumentInterface");
				case "doConvertToBytesInterface":
					return new DynamicMember(this, "doConvertToBytesInterface");
			}
		}
		return super.getObjectProperty(name, includeBaseCall, excludeStaticType, addState);
	}

	/**
	 * Arguments are taken by position and cast to the parameter types; void methods return null
	 * and unknown names fall through to the base class.
	 */
	@Override
	public Object invokeMethod(String name, Object[] args)
	{
		if (name != null)
		{
			switch(name)
			{
				case "getDocumentLayoutsLength":
					return getDocumentLayoutsLength();
				case "addPageInterface":
					addPageInterface((PageInterface)(args[0]));
					return null;
				case "toIntermediateText":
					return toIntermediateText();
				case "getDocumentLayoutByIndex":
					return getDocumentLayoutByIndex(Convert2.toInt(args[0]));
				case "addPage":
					addPage((PageText)(args[0]));
					return null;
				case "doConvertToVisitor":
					convertToVisitor((LayoutOptions)(args[0]), (ContentVisitor2)(args[1]));
					return null;
				case "doConvertToBytes":
					return convertToBytes((LayoutOptions)(args[0]), Convert2.toBoolean((Boolean)(args[1])));
				case "saveDocument":
					return saveDocument((LayoutOptions)(args[0]));
				case "processDocument":
					processDocument((LayoutOptions)(args[0]));
					return null;
				case "processDocumentInterface":
					processDocumentInterface((DocumentInterface)(args[0]));
					return null;
				case "doConvertToBytesInterface":
					return convertToBytesInterface((DocumentInterface)(args[0]), Convert2.toBoolean((Boolean)(args[1])));
			}
		}
		return super.invokeMethod(name, args);
	}

	@Override
	public void collectPropertyNames(ItemList<String> baseNames)
	{
		((ItemList) baseNames).add((Object) "document");
		((ItemList) baseNames).add((Object) "inputPages");
		super.collectPropertyNames(baseNames);
	}
}
