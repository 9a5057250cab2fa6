/*
 * Turns a document into fixed-page output through a fixed series of steps in save. It gathers the
 * document's built-in properties, and some of its custom properties, into a DocProperties and
 * hands them to writeProperties. It then renders pages in one of two ways: in booklet order when
 * book-fold printing applies, or else in the order of the page set in the save options. Each
 * rendered page may be filtered before it reaches writePageContent. buildOutput is called last, so
 * a subclass can gather state across the earlier hooks and return it from there.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.Iterator;
import com.belvovio.parser.internal.chart.render.internal.DocProperties;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PageContent;
import com.belvovio.parser.internal.chart.render.internal.PageFilter;
import com.belvovio.parser.internal.chart.render.internal.PathUtil;
import com.belvovio.parser.internal.chart.render.internal.ResourceOptions;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * Subclasses supply the three abstract hooks, and save calls them in this order on every save:
 * writeProperties once, writePageContent once per page, then buildOutput once. They may also
 * override isBookletEnabled and createContext.
 */
abstract class BaseSaver implements IOdtSaveContext {
    /**
     * The one renderer from createContext is shared by every page written during this call.
     */
    @Override
    public final SaveOutputParameters save(ConversionContext conversionContext) throws Exception {
	Document document = conversionContext.document;
	DocumentRenderer context = createContext(conversionContext);

	BuiltInDocumentProperties builtInDocProperties = document.getBuiltInDocumentProperties();
	CustomDocumentProperties customDocProperties = document.getCustomDocumentProperties();

	// Custom properties are copied only when isBookletEnabled returns true. Its default is false.
	DocProperties docProperties = buildProperties(builtInDocProperties, customDocProperties, conversionContext.saveOptions.getExportGeneratorName(), isBookletEnabled(conversionContext.saveOptions));
	this.writeProperties(conversionContext, docProperties);
	boolean useBookFoldPrinting;
	// Booklet ordering needs both print-optimized layout and a PDF or XPS options object with
	// book-fold printing on. Any other case goes through writePageSet, which requires
	// FixedPageSaveOptions.
	if (useBookFoldPrinting = conversionContext.document.getLayoutOptions().isOptimizedForPrint() && usesBookFoldPrinting(conversionContext.saveOptions)) {
	    this.writeDocumentPages(conversionContext, context);
	} else {
	    this.writePageSet(conversionContext, context);
	}

	SaveOutputParameters output;
	output = this.buildOutput();
	return output;
    }

    /**
     * Only PDF and XPS options can turn on book-fold printing here; any other options type yields
     * false.
     */
    private static boolean usesBookFoldPrinting(SaveOptions saveOptions) {
	boolean usesBookFoldPrinting = false;
	if (saveOptions instanceof PdfSaveOptions) {
	    PdfSaveOptions pdfSaveOptions = (PdfSaveOptions) saveOptions;
	    usesBookFoldPrinting = pdfSaveOptions.getUseBookFoldPrintingSettings();
	} else if (saveOptions instanceof XpsSaveOptions) {
	    XpsSaveOptions xpsSaveOptions = (XpsSaveOptions) saveOptions;
	    usesBookFoldPrinting = xpsSaveOptions.getUseBookFoldPrintingSettings();
	}

	return usesBookFoldPrinting;
    }

    private static boolean isOptimizeOutput(SaveOptions saveOptions) {
	FixedPageSaveOptions options;
	// Returns false unless the helper yields fixed-page options whose optimize flag is set.
	if ((options = NodeUtils.as(saveOptions, FixedPageSaveOptions.class)) != null) {
	    if (options.getOptimizeOutput()) {
		return true;
	    }
	}

	return false;
    }

    // Writes the pages in booklet order.
    private void writeDocumentPages(ConversionContext conversionContext, DocumentRenderer renderer) throws Exception {
	Document document = conversionContext.document;
	PageSetup pageSetup = document.getFirstSection().getPageSetup();
	// Sheet count and pages-per-sheet come from the first section only, and they decide the order
	// and placement of every page written.
	PagePosition[] positions = GeometryUtils.splitPages(document.getPageCount(), pageSetup.getSheetsPerBooklet(), pageSetup.getMultiplePages());
	long pageOffset = GeometryUtils.getPageOffset(document);
	int otherPagesTray = document.getFirstSection().getPageSetup().getOtherPagesTray();
	PagePosition[] allPositions = positions;
	int length = positions.length;

	for (int index = 0; index < length; ++index) {
	    PagePosition position = allPositions[index];
	    // Page offset and the other-pages tray are also read once from the first section and
	    // passed with each position.
	    PageContent page = document.getPageSurfaceOf(position, pageOffset, otherPagesTray, renderer);
	    this.writePage(page, isOptimizeOutput(conversionContext.saveOptions), document.getCompatibilityOptions().getBalanceSingleByteDoubleByteWidth());
	}

    }

    private void writePageSet(ConversionContext conversionContext, DocumentRenderer renderer) throws Exception {
	// A direct cast, so options that are not FixedPageSaveOptions throw here.
	PageSet pageSet = ((FixedPageSaveOptions) conversionContext.saveOptions).getPageSet();
	Document document = conversionContext.document;
	// The page range is expanded against the document's page count into boxed page indices, and
	// pages are written in that order.
	Iterator iterator = pageSet.getPages().expandPages(document.getPageCount()).iterator();

	while (iterator.hasNext()) {
	    int pageIndex = (Integer) iterator.next();
	    PageContent page = document.getPageSurfaceWith(pageIndex, renderer);
	    this.writePage(page, isOptimizeOutput(conversionContext.saveOptions), document.getCompatibilityOptions().getBalanceSingleByteDoubleByteWidth());
	}

    }

    private void writePage(PageContent page, boolean optimize, boolean balanceWidth) throws Exception {
	PageContent output;
	// With optimization on, the filtered page replaces the rendered one. The balance flag comes
	// from the document's compatibility options.
	if (optimize) {
	    output = (PageContent) PageFilter.filter(page, balanceWidth);
	} else {
	    output = page;
	}

	this.writePageContent(output);
    }

    /**
     * Copies built-in fields into a new DocProperties. Custom properties are added in iteration
     * order only when includeCustom is set, and the generator only when exportGeneratorName is
     * set; otherwise both stay unset.
     */
    private static DocProperties buildProperties(BuiltInDocumentProperties builtIn, CustomDocumentProperties custom, boolean exportGeneratorName, boolean includeCustom) {
	DocProperties properties;
	(properties = new DocProperties()).setTitle(builtIn.getTitle());
	properties.setSubject(builtIn.getSubject());
	properties.setAuthor(builtIn.getAuthor());
	properties.setKeywords(builtIn.getKeywords());
	properties.setDescription(builtIn.getComments());
	properties.setLastSavedBy(builtIn.getLastSavedBy());
	// The integer revision number is stored as decimal text, for example 7 becomes "7".
	properties.setRevisionNumber(Integer.toString(builtIn.getRevisionNumber()));
	properties.setCategory(builtIn.getCategory());
	properties.setInternalMarginValue(builtIn.getManager());
	properties.setWidth(builtIn.getCompany());
	properties.setHeight(builtIn.getHyperlinkBase());
	properties.setApplication(builtIn.getNameOfApplication());
	if (includeCustom) {
	    Iterator iterator = custom.iterator();

	    while (iterator.hasNext()) {
		DocumentProperty property = (DocumentProperty) iterator.next();
		properties.getCustomProperties().addProperty(property.getName(), property.getValue());
	    }
	}

	if (exportGeneratorName) {
	    // The generator value is a fixed literal that does not depend on the document.
	    properties.setGenerator("Aspose.Words for Java 23.6.0");
	}

	return properties;
    }

    /**
     * Fills in the base path and the resources alias from the output filename when the options
     * leave them empty. An existing non-null alias, or a base path that has text, is left as it
     * is.
     */
    protected static void resolveResourcePaths(ResourceOptions options, String filename) throws Exception {
	String basePath = options.getBasePath();
	String resourcesFolderAlias = options.getResourcesFolderAlias();
	// The alias falls back first to the original base path, then to the filename's directory. If
	// neither has text, it stays null.
	if (options.getResourcesFolderAlias() == null) {
	    if (StringHelper.hasText(options.getBasePath())) {
		resourcesFolderAlias = options.getBasePath();
	    } else if (StringHelper.hasText(filename)) {
		resourcesFolderAlias = PathUtil.getDirectoryName(filename);
	    }
	}

	// This check uses the base path as it was on entry, so the alias above never sees the derived
	// value.
	if (!StringHelper.hasText(options.getBasePath()) && StringHelper.hasText(filename)) {
	    basePath = PathUtil.combine(PathUtil.getDirectoryName(filename), PathUtil.getFileName(filename));
	}

	options.setBasePath(basePath);
	options.setResourcesFolderAlias(resourcesFolderAlias);
    }

    /**
     * Also controls whether custom document properties are exported.
     */
    protected boolean isBookletEnabled(SaveOptions saveOptions) throws Exception {
	return false;
    }

    /**
     * Each save gets a fresh renderer unless a subclass overrides this.
     */
    protected DocumentRenderer createContext(ConversionContext conversionContext) {
	return new DocumentRenderer();
    }

    protected abstract void writeProperties(ConversionContext conversionContext, DocProperties properties) throws Exception;

    protected abstract void writePageContent(PageContent page) throws Exception;

    protected abstract SaveOutputParameters buildOutput() throws Exception;
}
