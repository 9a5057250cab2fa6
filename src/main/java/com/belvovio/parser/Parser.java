package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.DocumentData;
import com.belvovio.parser.data.DocumentPageData;
import com.belvovio.parser.data.HighlightItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.PageBarcodeArea;
import com.belvovio.parser.data.PageHyperlinkArea;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.data.PageTableArea;
import com.belvovio.parser.data.PageTextArea;
import com.belvovio.parser.data.SearchResult;
import com.belvovio.parser.data.TextReader;
import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.exceptions.BelvoVioParserException;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.options.EmailConnection;
import com.belvovio.parser.options.Features;
import com.belvovio.parser.options.FileInfo;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.HighlightOptions;
import com.belvovio.parser.options.IDocumentInfo;
import com.belvovio.parser.options.LoadOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.PageTableAreaOptions;
import com.belvovio.parser.options.PageTextAreaOptions;
import com.belvovio.parser.options.ParserSettings;
import com.belvovio.parser.options.PreviewOptions;
import com.belvovio.parser.options.SearchOptions;
import com.belvovio.parser.options.TextOptions;
import com.belvovio.parser.templates.Template;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

/**
 * <p>The Parser class. </p><p>Extracts text, metadata, images, tables and other data from documents. Which operations are available depends on the format of the parsed document; see {@link #getFeatures()}.</p>
 */

public class Parser implements Closeable {
	
	/**
	 * Passed into every ExtractionContext and into the database and email factories. The file-path
	 * and stream constructors also store the loaded document in it.
	 */
	private final ParserContext documentCache;
	/**
	 * checkPageIndex consults this for every page-specific request. A page it rejects raises the
	 * page-limit watermark exception rather than returning null.
	 */
	private final LimitChecker pageValidator;
	private final LoggerAdapter errorLogger;

	private Features features;
	
	/**
	 * Set once by a constructor and cleared only by close(). Every extraction method goes through
	 * it.
	 */
	private AbstractDocumentHandler formatParser;

	/**
	 * Initializes a new instance of the Parser class.
	 * @param url Url of input document.
	 */
	public Parser(URL url)
	{
		this(url, null, null);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param url Url of input document.
	 * @param loadOptions Instance of LoadOptions class which is used for additional document loading info, such as a password, etc.
	 */
	public Parser(URL url, LoadOptions loadOptions)
	{
		this(url, loadOptions, null);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param url Url of input document.
	 * @param parserSettings Instance of ParserSettings class.
	 */
	public Parser(URL url, ParserSettings parserSettings)
	{
		this(url, null, parserSettings);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param url Url of input document.
	 * @param loadOptions Instance of LoadOptions class which is used for additional document loading info, such as a password, etc.
	 * @param parserSettings Instance of ParserSettings class.
	 */
	public Parser(URL url, LoadOptions loadOptions, ParserSettings parserSettings)
	{
		// Shared setup runs first, so the logger, documentCache and the evaluation check are all
		// in place before the URL is examined or read.
		this(parserSettings);
		if (url == null)
			throw new IllegalArgumentException("url can't be null");
		
		// The URL stream is closed when this block exits, so everything the handler needs from it
		// has to be read inside createFromStream.
		try (InputStream data = url.openStream()) {
			com.belvovio.parser.internal.c.a.ms.System.IO.Stream stream = com.belvovio.parser.internal.c.a.ms.System.IO.Stream.fromJava(data);
			// Loading starts from position 0 of the wrapped stream.
			stream.setPosition(0);
			// A null parserSettings leaves both the OCR connector and the external resource
			// handler null in the extraction context.
			formatParser = DocumentFactory2.createFromStream(stream,
                    new ExtractionContext(loadOptions,  documentCache,
                            parserSettings == null ? null : parserSettings.getOcrConnector(),
                            parserSettings == null ? null : parserSettings.getExternalResourceHandler()));
			
			features = new FeatureAdapter(formatParser);
		}
		catch (BelvoVioParserException ex)
		{
			// This catch must stay ahead of the generic one. The library's own exception is logged
			// and rethrown unchanged instead of being rewrapped.
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
		catch (Exception e)
		{
			// Every other failure, including IOException from opening the URL, reaches the caller
			// as a BelvoVioParserException carrying only the original message.
			errorLogger.logError(e.getMessage(), e);
			throw new BelvoVioParserException(e.getMessage());
		}
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param connection Database connection
	 */
	public Parser(Connection connection) {
		this(connection, null);
	}
	
	/**
	 * Initializes a new instance of the Parser class.
	 * @param connection Database connection
	 * @param parserSettings Instance of ParserSettings class.
	 */
	public Parser(Connection connection, ParserSettings parserSettings) {
		this(parserSettings);
		try {
			// Database sources get only the shared cache. Neither LoadOptions nor an OCR connector
			// is passed for them.
			formatParser = DocumentFactory2.createFromConnection(connection, documentCache);
			features = new FeatureAdapter(formatParser);
		}
		catch (Exception ex) {
			errorLogger.logError(ex.getMessage(), ex);
			// Rethrowing the caught Exception needs no throws clause because the try block can
			// only throw unchecked exceptions.
			throw ex;
		}
	}	
	
	/**
	 * Initializes a new instance of the Parser class.
	 * @param connection Email connection.
	 */
	public Parser(EmailConnection connection) {
		this(connection, null);
	}
	
	/**
	 * Initializes a new instance of the Parser class.
	 * @param connection Email connection.
	 * @param parserSettings Instance of ParserSettings class.
	 */
	public Parser(EmailConnection connection, ParserSettings parserSettings) {
		this(parserSettings);
		try {
			// Email sources also get only the shared cache. Here parserSettings affects just the
			// logger and the evaluation check set up by this(parserSettings).
			formatParser = DocumentFactory2.createFromEmail(connection, documentCache);
			features = new FeatureAdapter(formatParser);
		}
		catch (Exception ex) {
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}		
	}	
	
	/**
	 * Initializes a new instance of the Parser class.
	 * @param filePath The path to the file to parse.
	 */
	public Parser(String filePath)
	{
		this(filePath, null, null);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param filePath The path to the file to parse.
	 * @param loadOptions Instance of LoadOptions class which is used for additional document loading info, such as a password, etc.
	 */
	public Parser(String filePath, LoadOptions loadOptions)
	{
		this(filePath, loadOptions, null);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param filePath The path to the file to parse.
	 * @param parserSettings Instance of ParserSettings class.
	 */
	public Parser(String filePath, ParserSettings parserSettings)
	{
		this(filePath, null, parserSettings);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param filePath The path to the file to parse.
	 * @param loadOptions Instance of LoadOptions class which is used for additional document loading info, such as a password, etc.
	 * @param parserSettings Instance of ParserSettings class.
	 */
	public Parser(String filePath, LoadOptions loadOptions, ParserSettings parserSettings)
	{
		this(parserSettings);
		try {
			formatParser = DocumentFactory2.create(filePath, new ExtractionContext(loadOptions, documentCache,
                    parserSettings == null ? null : parserSettings.getOcrConnector(),
                    parserSettings == null ? null : parserSettings.getExternalResourceHandler()));
			// The handler's document is cached only after creation succeeds, so nothing is cached
			// on a failed load.
			documentCache.cacheDocument(formatParser.getDocumentSource());
			features = new FeatureAdapter(formatParser);
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param document Stream of input document.
	 */
	public Parser(InputStream document)
	{
		this(document, null, null);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param document Stream of input document.
	 * @param loadOptions Instance of LoadOptions class which is used for additional document loading info, such as a password, etc.
	 */
	public Parser(InputStream document, LoadOptions loadOptions)
	{
		this(document, loadOptions, null);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param document Stream of input document.
	 * @param parserSettings Instance of ParserSettings class.
	 */
	public Parser(InputStream document, ParserSettings parserSettings)
	{
		this(document, null, parserSettings);
	}

	/**
	 * Initializes a new instance of the Parser class.
	 * @param document Stream of input document.
	 * @param loadOptions Instance of LoadOptions class which is used for additional document loading info, such as a password, etc.
	 * @param parserSettings Instance of ParserSettings class.
	 */
	public Parser(InputStream document, LoadOptions loadOptions, ParserSettings parserSettings)
	{
		this(parserSettings);
		try {
			formatParser = DocumentFactory2.createFromStream(com.belvovio.parser.internal.c.a.ms.System.IO.Stream.fromJava(document),
                    new ExtractionContext(loadOptions, documentCache,
                            parserSettings == null ? null : parserSettings.getOcrConnector(),
                            parserSettings == null ? null : parserSettings.getExternalResourceHandler()));
			documentCache.cacheDocument(formatParser.getDocumentSource());
			features = new FeatureAdapter(formatParser);
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Wraps a handler that already exists. No loading or document caching happens, but the
	 * evaluation check still runs.
	 */
	Parser(AbstractDocumentHandler formatParser, ParserSettings parserSettings) {
		this(parserSettings);
		this.formatParser = formatParser;
		features = new FeatureAdapter(this.formatParser);
	}	
	
	private Parser(ParserSettings parserSettings) {
		// Created before the try so the catch below can log failures from the rest of setup.
		errorLogger = new LoggerAdapter(parserSettings == null ? null : parserSettings.getLogger());
		try {
			// Final fields may be assigned inside the try because the catch always rethrows, so no
			// instance escapes with them unset.
			documentCache = new ParserContext();
			pageValidator = new LimitChecker();			

			// Every public constructor passes through here. When tryConsumeEvaluation returns
			// false, construction fails with the file-limit watermark text as the message.
			if (!LicenseChecker.tryConsumeEvaluation())
				throw new BelvoVioParserException(WatermarkProvider.getFileLimitWatermark());
		}
		catch (Exception ex) {
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}		
	}	
	
	/**
	 * Detects the document file information.
	 * @param filePath The full file path or name of document.
	 * @return FileInfo Instance
	 */
	public static FileInfo getFileInfo(String filePath) throws IOException
	{
		// Both null and "" are rejected before any file is opened.
		if (filePath == null || filePath.isEmpty())
			throw new IllegalArgumentException("filePath can't be null or empty value.");

		// The file stream is closed as soon as detection returns.
		try(InputStream in = new FileInputStream(filePath))
		{
			return getFileInfo(in);
		}
	}

	/**
	 * Detects the document file information.
	 * @param document InputStream of Document
	 * @return FileInfo Instance
	 */
	public static FileInfo getFileInfo(InputStream document) {
		if (document == null)
			throw new IllegalArgumentException("document");

		// The caller's stream is not closed here, and the second argument is passed as null.
		return FormatDetector.instance.detect(com.belvovio.parser.internal.c.a.ms.System.IO.Stream.fromJava(document), null);
	}

	/**
	 * Gets features supported by document format.
	 * @return Instance Features class
	 */
	public Features getFeatures()
	{
		return features;
	}

	/**
	 * Generates preview of the document.
	 * @param previewOptions PreviewOptions instance.
	 */
	public void generatePreview(PreviewOptions previewOptions) {
		try {
			// A null previewer means the format cannot render previews. Unlike the extraction
			// methods, this is reported as UnsupportedOperationException instead of a null result.
			PagePreviewer previewer = formatParser.renderPreview(previewOptions);
			if (previewer == null)
				throw new UnsupportedOperationException();

			previewer.generatePages();
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Gets document information.
	 * 
	 * @return Instance IDocumentInfo class
	 */
	public IDocumentInfo getDocumentInfo() {
		try {
			return formatParser.getDocumentInfo();
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts text data from the document.
	 * @return TextReader Instance
	 */
	public TextReader getText()
	{
		try {
			// An empty Nullable requests the whole document. A format without text support yields
			// null rather than an exception.
			com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = getFeatures().isText()
					? LimitedTextReader.wrap(formatParser.extractText(new Nullable<Integer>(), (TextOptions)null))
					: null;

			if (reader == null)
				return null;

			return new TextReaderAdapter(reader);
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts text data from the document.
	 * @param options TextOptions instance that can be used to control extraction of text. Can be null.
	 * @return TextReader Instance
	 */
	public TextReader getText(TextOptions options)
	{
		try {
			com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = getFeatures().isText()
					? LimitedTextReader.wrap(formatParser.extractText(new Nullable<Integer>(), options))
					: null;

			if (reader == null)
				return null;

			return new TextReaderAdapter(reader);
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts text data from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @return TextReader Instance
	 */
	public TextReader getText(int pageIndex)
	{
		try {
			// The zero-based pageIndex is passed through unchanged as the page number.
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);

			// Short-circuit order matters: checkPageIndex can throw, so it runs only after the
			// format is known to support per-page text. Unsupported formats return null for any
			// index.
			com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = getFeatures().isText() && getFeatures().isTextPage() && checkPageIndex(pageIndex, false)
					? LimitedTextReader.wrap(formatParser.extractText(pageNumber, (TextOptions)null))
					: null;

			if (reader == null)
				return null;

			return new TextReaderAdapter(reader);
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts text data from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @param options TextOptions instance that can be used to control extraction of text. Can be null.
	 * @return TextReader Instance
	 */
	public TextReader getText(int pageIndex, TextOptions options)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);

			// Raw mode validates against the raw page count, which can be smaller than the
			// accurate count (see checkPageIndex).
			com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = getFeatures().isText() && getFeatures().isTextPage() && checkPageIndex(pageIndex, options != null && options.isUseRawModeIfPossible())
					? LimitedTextReader.wrap(formatParser.extractText(pageNumber, options))
					: null;

			if (reader == null)
				return null;

			return new TextReaderAdapter(reader);
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts text data with formatting from the document.
	 * @param options FormattedTextOptions instance that can be used to control extraction of text. Can be null.
	 * @return TextReader Instance.
	 */
	public TextReader getFormattedText(FormattedTextOptions options)
	{
		try {
			// Formatted text goes to TextReaderAdapter directly, without the LimitedTextReader
			// wrap applied in getText.
			com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = getFeatures().isFormattedText()
					? formatParser.extractFormattedText(new Nullable<Integer>(), options)
					: null;

			if (reader == null)
				return null;

			return new TextReaderAdapter(reader);
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts text data with formatting from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @param options FormattedTextOptions instance that can be used to control extraction of text. Can be null.
	 * @return TextReader Instance.
	 */
	public TextReader getFormattedText(int pageIndex, FormattedTextOptions options)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);

			// The page check always uses the accurate page count, because raw is passed as false.
			com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = getFeatures().isFormattedText() && getFeatures().isTextPage() && checkPageIndex(pageIndex, false)
					? formatParser.extractFormattedText(pageNumber, options)
					: null;

			if (reader == null)
				return null;

			return new TextReaderAdapter(reader);
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Searches a keyword in the document.
	 * @param keyword The keyword for search.
	 * @return Returns a collection of search results
	 */
	public Iterable<SearchResult> search(String keyword)
	{
		try {
			// Returns null, not an empty collection, when the format has no search support. The
			// keyword is forwarded without checks.
			return getFeatures().isSearch() ? formatParser.search(keyword, null) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Searches a keyword in the document.
	 * @param keyword The keyword for search.
	 * @param options The search options
	 * @return Returns a collection of search results
	 */
	public Iterable<SearchResult> search(String keyword, SearchOptions options)
	{
		try {
			return getFeatures().isSearch() ? formatParser.search(keyword, options) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts a highlight from the document text.
	 * @param position Position in the document text.
	 * @param isDirect Direction of the highlight from the position.
	 * @param options Options for document highlighting
	 * @return Instance containing highlighted data.
	 */
	public HighlightItem getHighlight(int position, boolean isDirect, HighlightOptions options)
	{
		try {
			// position and isDirect are forwarded unchecked. A format without highlight support
			// returns null.
			return getFeatures().isHighlight() ? formatParser.getHighlight(position, isDirect, options) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts table of contents of document.
	 * @return Returns the collection of table of contents items.
	 */
	public Iterable<TocItem> getToc()
	{
		try {
			return getFeatures().isToc() ? formatParser.getToc() : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts metadata properties of document.
	 * Records with a null or empty value are skipped.
	 * @return Returns the collection of metadata items.
	 */
	public Iterable<MetadataItem> getMetadata()
	{
		try {
			// Empty values are dropped before MetadataLimiter runs, so any limit applies to
			// non-empty items only.
			return getFeatures().isMetadata()
					? MetadataLimiter.limitMetadata(filterNonEmptyMetadata(formatParser.getMetadata()))
					: null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Returns the collection of embedded documents.
	 * @return Returns the collection of container items.
	 */
	public Iterable<ContainerItem> getContainer()
	{
		try {
			return getFeatures().isContainer() ? formatParser.getContainers() : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves text areas from each page.
	 * @return PageTextArea collection.
	 */
	public Iterable<PageTextArea> getTextAreas()
	{
		try {
			// Every area result goes through PageAreaFilter before it reaches the caller, and the
			// same holds for all the area getters below.
			return getFeatures().isTextAreas() ? PageAreaFilter.filterPageAreas(formatParser.getTextAreas(new Nullable<Integer>(), (PageTextAreaOptions)null)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves text areas from each page.
	 * @param options Text area options.
	 * @return PageTextArea collection.
	 */
	public Iterable<PageTextArea> getTextAreas(PageTextAreaOptions options)
	{
		try {
			return getFeatures().isTextAreas() ? PageAreaFilter.filterPageAreas(formatParser.getTextAreas(new Nullable<Integer>(), options)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves text areas from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @return PageTextArea collection.
	 */
	public Iterable<PageTextArea> getTextAreas(int pageIndex)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isTextAreas() && checkPageIndex(pageIndex, false) ? PageAreaFilter.filterPageAreas(formatParser.getTextAreas(pageNumber, (PageTextAreaOptions)null)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves text areas from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @param options Text area options.
	 * @return PageTextArea collection.
	 */
	public Iterable<PageTextArea> getTextAreas(int pageIndex, PageTextAreaOptions options)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isTextAreas() && checkPageIndex(pageIndex, false)
					? PageAreaFilter
							.filterPageAreas(formatParser.getTextAreas(pageNumber, options))
					: null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves images from each page.
	 * @return PageImageArea collection.
	 */
	public Iterable<PageImageArea> getImages()
	{
		try {
			return getFeatures().isImages() ? PageAreaFilter.filterPageAreas(formatParser.getImageAreas(new Nullable<Integer>(), (PageAreaOptions)null)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves images from each page.
	 * @param options Image area options.
	 * @return PageImageArea collection.
	 */
	public Iterable<PageImageArea> getImages(PageAreaOptions options)
	{
		try {
			return getFeatures().isImages() ? PageAreaFilter.filterPageAreas(formatParser.getImageAreas(new Nullable<Integer>(), options)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves images from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @return PageImageArea collection.
	 */
	public Iterable<PageImageArea> getImages(int pageIndex)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isImages() && checkPageIndex(pageIndex, false) ? PageAreaFilter.filterPageAreas(formatParser.getImageAreas(pageNumber, (PageAreaOptions)null)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves images from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @param options Image area options.
	 * @return PageImageArea collection.
	 */
	public Iterable<PageImageArea> getImages(int pageIndex, PageAreaOptions options)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isImages() && checkPageIndex(pageIndex, false) ? PageAreaFilter.filterPageAreas(formatParser.getImageAreas(pageNumber, options)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves hyperlinks from each page.
	 * @return PageHyperlinkArea collection.
	 */
	public Iterable<PageHyperlinkArea> getHyperlinks()
	{
		try {
			return getFeatures().isHyperlinks() ? PageAreaFilter.filterPageAreas(formatParser.getHyperlinkAreas(new Nullable<Integer>(),(PageAreaOptions)null)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves hyperlinks from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @return PageHyperlinkArea collection.
	 */
	public Iterable<PageHyperlinkArea> getHyperlinks(int pageIndex)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isHyperlinks() && checkPageIndex(pageIndex, false) ? PageAreaFilter.filterPageAreas(formatParser.getHyperlinkAreas(pageNumber, (PageAreaOptions)null)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves hyperlinks from each page.
	 * @param options Hyperlink area options.
	 * @return PageHyperlinkArea collection.
	 */
	public Iterable<PageHyperlinkArea> getHyperlinks(PageAreaOptions options)
	{
		try {
			return getFeatures().isHyperlinks() ? PageAreaFilter.filterPageAreas(formatParser.getHyperlinkAreas(new Nullable<Integer>(), options)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves hyperlinks from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @param options Hyperlink area options.
	 * @return PageHyperlinkArea collection.
	 */
	public Iterable<PageHyperlinkArea> getHyperlinks(int pageIndex, PageAreaOptions options)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isHyperlinks() && checkPageIndex(pageIndex, false)
					? PageAreaFilter.filterPageAreas(formatParser.getHyperlinkAreas(pageNumber, options))
					: null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves barcodes from each page.
	 * @return PageBarcodeArea collection.
	 */
	public Iterable<PageBarcodeArea> getBarcodes()
	{
		try {
			return getFeatures().isBarcodes() ? PageAreaFilter.filterPageAreas(formatParser.getBarcodeAreas(new Nullable<Integer>(), null)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves barcodes from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @return PageBarcodeArea collection.
	 */
	public Iterable<PageBarcodeArea> getBarcodes(int pageIndex)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isBarcodes() && checkPageIndex(pageIndex, false)
					? PageAreaFilter
							.filterPageAreas(formatParser.getBarcodeAreas(pageNumber, null))
							: null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves barcodes from each page.
	 * @param options Barcode options.
	 * @return PageBarcodeArea collection.
	 */
	public Iterable<PageBarcodeArea> getBarcodes(PageAreaOptions options)
	{
		try {
			return getFeatures().isBarcodes() ? PageAreaFilter.filterPageAreas(formatParser.getBarcodeAreas(new Nullable<Integer>(), options)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Retrieves barcodes from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @param options Barcode options.
	 * @return PageBarcodeArea collection.
	 */
	public Iterable<PageBarcodeArea> getBarcodes(int pageIndex, PageAreaOptions options)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isBarcodes() && checkPageIndex(pageIndex, false)
					? PageAreaFilter
							.filterPageAreas(formatParser.getBarcodeAreas(pageNumber, options))
					: null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts areas with table from each page.
	 * @param options Sets options for changing extraction of data areas type.
	 * @return PageTableArea collection.
	 */
	public Iterable<PageTableArea> getTables(PageTableAreaOptions options)
	{
		try {
			return getFeatures().isTables() ? PageAreaFilter.filterPageAreas(formatParser.getTableAreas(new Nullable<Integer>(), options)) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts areas with table from page with specified zero-based index.
	 * @param pageIndex Page with specified zero-based index.
	 * @param options Table area options.
	 * @return PageTableArea collection.
	 */
	public Iterable<PageTableArea> getTables(int pageIndex, PageTableAreaOptions options)
	{
		try {
			Nullable<Integer> pageNumber = new Nullable<Integer>(pageIndex);
			return getFeatures().isTables() && checkPageIndex(pageIndex, false)
					? PageAreaFilter
							.filterPageAreas(formatParser.getTableAreas(pageNumber, options))
					: null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Parses specified areas in document.
	 * @param template Specifies the document areas.
	 * @return Returns parsed document data.
	 */
	public DocumentData parseByTemplate(Template template) {
		try {
			return getFeatures().isParseByTemplate() ? formatParser.parseByTemplate(template) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Parses specified areas in document.
	 * @param template Specifies the document areas.
	 * @return The collection of parsed pages.
	 */
	public Iterable<DocumentPageData> parsePagesByTemplate(Template template) {
		try {
			// Uses the same isParseByTemplate flag as parseByTemplate; only the shape of the
			// result differs.
			return getFeatures().isParseByTemplate() ? formatParser.parseByTemplatePages(template) : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Identifies specified fields in document.
	 * @return Returns parsed document data.
	 */
	public DocumentData parseForm() {
		try {
			return getFeatures().isParseForm() ? formatParser.parseForm() : null;
		}
		catch (Exception ex)
		{
			errorLogger.logError(ex.getMessage(), ex);
			throw ex;
		}
	}

	/**
	 * Extracts the document structure.
	 * @return XML document with the structure.
	 */
	public Document getStructure() {
		// Checked outside the try, so a format without structure support returns null without
		// logging.
		if (!this.getFeatures().isStructure())
			return null;
		
		try {
		        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		        // the XML is built from the parsed document's content, so external entities are not resolved
		        factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		        factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		        factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		        factory.setExpandEntityReferences(false);
		        DocumentBuilder builder = factory.newDocumentBuilder();
		        StringBuilder xmlSource = new StringBuilder();
			com.belvovio.parser.internal.c.a.ms.System.IO.TextReader reader = formatParser.getTextReader();
			// readLine strips line terminators and the lines are joined with no separator. "<a>"
			// and "text</a>" become "<a>text</a>", so whitespace between lines is lost.
			String line = reader.readLine();
	        while (line != null) {
				xmlSource.append(line);
				line = reader.readLine();
			}
			reader.close();
			// The joined XML string is turned into a stream by DateTimeFormatter.toStream and then
			// handed to the DOM builder.
			com.belvovio.parser.internal.c.a.ms.System.IO.Stream dotnetStream = DateTimeFormatter.toStream(xmlSource.toString());
			
	        return builder.parse(dotnetStream.toInputStream());
		} catch (Exception e) {
			errorLogger.logError(e.getMessage(), e);
			// Any failure here, including XML parse errors, surfaces as a plain RuntimeException
			// carrying only the message, not as a BelvoVioParserException.
			throw new RuntimeException(e.getMessage());
		}
	}

	/**
	 * Returns true only when pageIndex lies inside the document and pageValidator allows it. A
	 * page count of 0 gives false, so callers return null. Otherwise it throws:
	 * BelvoVioParserException when raw mode asks for a page that exists only in the accurate
	 * count, the page-limit watermark when pageValidator rejects the page, and
	 * IllegalArgumentException past the end. Example: with raw count 3 and accurate count 5, raw
	 * index 4 throws the raw-mode message, while raw index 5 throws IllegalArgumentException.
	 */
	private boolean checkPageIndex(int pageIndex, boolean raw) {
		final int pageCount = raw ? formatParser.getRawPageCount() : formatParser.getPageCount();
		if (pageCount == 0)
			return false;
		
		// Separates a page missing from the raw count from one missing altogether, so the caller
		// learns to consult RawPageCount.
		if (raw && pageIndex >= pageCount && pageIndex < formatParser.getPageCount())
			throw new BelvoVioParserException("Instead of the accurate mode, RawPageCount property of IDocumentInfo interface is used for the raw mode.");
		
		if (pageIndex < pageCount) {
			if (pageValidator.isPageAllowed(pageIndex))
				return true;
			else
				throw new BelvoVioParserException(WatermarkProvider.getPageLimitWatermark());
		}
		else {
			throw new IllegalArgumentException("pageIndex");
		}
	}

	/**
	 * Keeps items whose value is non-null and non-empty, in their original order. A value made
	 * only of spaces is kept.
	 */
	private Iterable<MetadataItem> filterNonEmptyMetadata(Iterable<MetadataItem> metadata) {
		List<MetadataItem> result = new ArrayList<MetadataItem>();
		for (MetadataItem item : metadata) {
			if (item.getValue() != null && item.getValue().length() > 0)
				result.add(item);
		}
		return result;
	}

	@Override
	public void close()
	{
		// close() may be called more than once. Afterwards, methods that use formatParser fail
		// with NullPointerException, which is logged and rethrown, while getFeatures() still
		// returns the old features.
		if (formatParser != null)
		{
			formatParser.dispose();
			formatParser = null;
		}
	}
}
