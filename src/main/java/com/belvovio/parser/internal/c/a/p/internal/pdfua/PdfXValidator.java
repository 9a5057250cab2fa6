/*
 * Checks a document against PDF/X-1a rules and, when fix mode is on, repairs what it can by
 * changing the document in place. runChecks does the work in a fixed order: the catalog and Info
 * dictionary, then each page's annotations and boxes, then document-wide checks of XObjects,
 * transparency, fonts, color spaces, filters and appearance. Each problem is reported with a
 * clause number and a flag saying whether it can be fixed. Font checks walk the text in page
 * content and in annotation normal appearances, and checkedFonts makes sure each font is checked
 * only once. convertColorOperators swaps RGB fill and stroke operators for their CMYK equivalents.
 */
package com.belvovio.parser.internal.c.a.p.internal.pdfua;

import com.belvovio.parser.internal.c.a.p.Annotation;
import com.belvovio.parser.internal.c.a.p.AnnotationType;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.PdfFormat;
import com.belvovio.parser.internal.c.a.p.PdfFormatConversionOptions;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.color.ColorSpaceConverter;
import com.belvovio.parser.internal.c.a.p.internal.command.AnnotationRenderer;
import com.belvovio.parser.internal.c.a.p.internal.command.ContentCommand;
import com.belvovio.parser.internal.c.a.p.internal.content.NumericOperand;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.DrawingContext;
import com.belvovio.parser.internal.c.a.p.internal.factory.ObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.fontinfo.FontNameHelper;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.geometry.RectangleArray;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfDictionary;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfPrimitive;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfStream;
import com.belvovio.parser.internal.c.a.p.internal.objects.PdfString;
import com.belvovio.parser.internal.c.a.p.internal.reporting.ReportCreator;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.text.justify.PageTextExtractor;
import com.belvovio.parser.internal.text.justify.SearchResult2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeCast;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntegerHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColor;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.text.FontRepository;

import java.util.Iterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PdfXValidator extends RenderOptions {

    /**
     * Receives runtime exceptions that the font checks catch and swallow, so one bad page or
     * annotation is logged at INFO and the scan goes on.
     */
    private static final Logger logger = LoggerFactory.getLogger(PdfXValidator.class.getName());
    /**
     * Keyed by the font object itself. It is an instance field that nothing in this class clears,
     * so a font checked once is skipped for every later page and for later runs on the same
     * validator.
     */
    private Dictionary2<FontObject, FontObject> checkedFonts = new Dictionary2<FontObject, FontObject>();

    /**
     * Converts rgb operators into cmyk
     *
     * @param operator            the rgb operator
     * @param colorSpaceConverter the converter used for the color values
     * @return the cmyk operator
     */
    private Operator convertRgbOperator(Operator operator, ColorSpaceConverter colorSpaceConverter) {
        // creates array of values
        double[] values = new double[]{
                ((NumericOperand) operator.getParameters().get(0)).getValue(),
                ((NumericOperand) operator.getParameters().get(1)).getValue(),
                ((NumericOperand) operator.getParameters().get(2)).getValue()
        };

        // converts values to cmyk
        double[] result = new double[4];
        // Turns the three RGB operands, read as parameters 0 to 2, into four CMYK values in
        // result. An operand that is not a NumericOperand fails the cast before this point.
        colorSpaceConverter.convert(values, result);
        if (operator instanceof SetRGBColor) {
            return new SetCMYKColor(result[0], result[1], result[2], result[3]);
        } else if (operator instanceof SetRGBColorStroke) {
            return new SetCMYKColorStroke(result[0], result[1], result[2], result[3]);
        }
        // Reached only for operators other than the two RGB setters; convertColorOperators passes
        // only those two, so it never gets here.
        throw new InvalidOperationException("Unsupported command");
    }

    @Override
    protected boolean convertColorOperators(OperatorCollection operators) {
        ColorSpaceConverter colorSpaceConverter = new ColorSpaceConverter();
        // The collection is indexed from 1, so the loop runs from size down to 1; with three
        // operators it visits 3, 2, 1. Each replacement is made at the same index, so the size
        // never changes while the loop runs.
        for (int index = operators.size(); index >= 1; index--) {
            Operator operator = operators.get_Item(index);
            if (operator instanceof SetRGBColor || operator instanceof SetRGBColorStroke) {
                operators.set_Item(index, convertRgbOperator(operator, colorSpaceConverter));
            }
        }
        // Returns false whether or not any operator was replaced.
        return false;
    }

    /**
     * Checks the fonts used on every page.
     */
    private void checkFonts() {
        // Groups every font report between begin and the matching end below. Exceptions are caught
        // for each page, so end is still reached after a failing page.
        macroBlockEncoder.begin("Fonts");
        ChecksFinder finder = new ChecksFinder();

        // The page count comes from multiScan's root object, while the pages themselves are
        // fetched from document; the two must agree or pages are skipped or the fetch fails.
        int pageNumber = multiScan.getRootObject().getPages().getCount();
        for (int index = 1; index <= pageNumber; index++) {
            // A failure on one page is logged and the loop goes on to the next page number.
            try {
                Page page = document.getPages().getUnrestricted(index);
                checkContentFonts(page, page.getContents(), page.getResources(), index, finder);
                checkAppearanceStreams(page, index, finder);
            } catch (RuntimeException ex) {
                logger.log(Level.INFO, "Exception occur", ex);
            }
        }

        macroBlockEncoder.end();
    }

    /**
     * Checks fonts used in all appearances
     *
     * @param page   Page object.
     * @param index  Page number.
     * @param finder ChecksFinder object.
     */
    private void checkAppearanceStreams(Page page, int index, ChecksFinder finder) {
        // Pages with no annotations array, or an empty one, have no appearance streams to check.
        if (page.getEnginePage().getEngineObject().getAnnotations() == null) {
            return;
        }
        if (page.getEnginePage().getEngineObject().getAnnotations().getCount() == 0) {
            return;
        }

        for (PdfObject annotationObject : page.getEnginePage().getEngineObject().getAnnotations()) {
            try {
                PdfDictionary annotationDict = annotationObject.toDictionary();
                // Only annotations that have an appearance dictionary are checked; a missing
                // normal appearance is skipped.
                if (annotationDict.hasKey("AP")) {
                    PdfPrimitive appearance = AnnotationRenderer.selectNormalAppearance(annotationDict);
                    if (appearance == null) {
                        continue;
                    }
                    // Accepts the appearance as a direct stream or as a reference that resolves to
                    // a stream; anything else is ignored.
                    if (appearance.isStream() || (appearance.isReference() && appearance.toReference().resolve().isStream())) {
                        PdfStream xObject = appearance.toStream();
                        DrawingContext resources;
                        PdfObject resourceObject = xObject.get("Resources");
                        // An appearance stream with no Resources entry is skipped, because its
                        // fonts cannot be resolved.
                        if (resourceObject != null) {
                            resources = ObjectFactory.createResources(resourceObject.toDictionary());
                        } else {
                            resources = null;
                        }
                        if (resources != null) {
                            // The stream's operators are parsed from the XObject, and its
                            // resources are wrapped against the page's document before the fonts
                            // are checked.
                            checkStreamFonts(page, InternalHelper.getOperators(xObject),
                                    InternalHelper.createResources(page.getDocument(), resources), index, finder);
                        }
                    }
                }
            } catch (RuntimeException ex) {
                // A malformed annotation is logged and the loop moves on to the next one.
                logger.log(Level.INFO, "Exception occur", ex);
            }
        }
    }

    /**
     * Gets its text runs from PageTextExtractor over the given operators. For each content context
     * it first applies the standard-font check, then checks every string operand drawn with the
     * font that results.
     */
    private void checkContentFonts(Page page, OperatorCollection operators, Resources resources, int num, ChecksFinder finder) {
        PageTextExtractor extractor = new PageTextExtractor(page, resources, operators);
        if (operators != null && operators.size() > 0) {
            // Searches with the empty string as the phrase and walks every result and context
            // returned.
            SearchResult2[] results = extractor.findText(StringHelper.EMPTY, false);
            try {
                // The graphics state is initialized before the walk and released in finally, so it
                // is released even when a check throws.
                extractor.getGraphicsState().initialize();
                FontObject font;
                for (SearchResult2 result : results) {
                    for (ContentContext ctx : result.getContexts()) {
                        // In fix mode the line's font may be replaced, and the replacement is the
                        // font then checked for each string.
                        font = ensureFontEmbedded(ctx, ctx.getLine().getFont(), num, finder);
                        Iterator iterator = ctx.getTextBuffer().getOperators().getCommand().iterator();
                        while (iterator.hasNext()) {
                            ContentCommand cmd = (ContentCommand) iterator.next();
                            PdfObject payload = (PdfObject) cmd.getPayload();
                            // For array payloads, only the string elements are checked; numeric
                            // elements are skipped.
                            if (payload.isArray()) {
                                for (PdfObject el : payload.toArray()) {
                                    if (el.isString()) {
                                        checkFontUsage(el.toPdfString(), font, num, finder);
                                    }
                                }
                            } else {
                                checkFontUsage(((PdfObject) cmd.getPayload()).toPdfString(), font, num, finder);
                            }
                        }
                    }
                }
            } finally {
                extractor.getGraphicsState().release();
            }
        }
    }

    /**
     * Standard fonts are reported under 6.3.3.2. In fix mode the context is given a font built
     * from the old descriptor and a repository font looked up by name, and the line's new font is
     * returned.
     */
    private FontObject ensureFontEmbedded(ContentContext ctx, FontObject font, int num, ChecksFinder finder) {
        if (font.isStandardFont()) {
            finder.report("Error", "6.3.3.2", font.getFontNumber(), num, StringHelper.format(
                    "Font '{0}' is not embedded", new Object[]{font.getName()}), true);
            if (isFixMode()) {
                ctx.applyFont(ObjectFactory.createFont(font.getFontDescriptor(),
                                FontRepository.findFont(FontNameHelper.getFontName(font))), true, true,
                        ctx.getLineSpacing().getValue(), TextEditOptions.NoCharacterAction.UseStandardFont, font, null);
                return ctx.getLine().getFont();
            }
        }
        // Any other font, or any font when not in fix mode, is returned unchanged.
        return font;
    }

    private void checkFontUsage(PdfString text, FontObject fontObject, int num, ChecksFinder finder) {
        // Null and empty strings are skipped, so a font used only with empty text is never checked
        // or recorded.
        if (text != null && !StringHelper.areEqual(text.getValue(), StringHelper.EMPTY)) {
            // The first use of a font runs the subtype and embedding checks and records the font.
            // Later uses of the same object report nothing.
            if (!checkedFonts.containsKey(fontObject)) {
                checkFontSubtype(fontObject, fontObject.getFontNumber(), num, finder);
                checkedFonts.addItem(fontObject, fontObject);
            }
        }
    }

    private void checkFontSubtype(FontObject fontObject, int id, int num, ChecksFinder finder) {
        // A subtype named "TypeType" is rewritten to TrueType in the font dictionary. This happens
        // even when not in fix mode, and before the embedding check.
        if ("TypeType".equals(fontObject.getFontSubtype().toName().getValue())) {
            fontObject.getDictionary().set("Subtype", ObjectFactory.createName("TrueType"));
        }
        // The cast assumes every FontObject reaching here is a PdfFont.
        checkFontEmbedded((PdfFont) fontObject, id, num, finder);
    }

    private void checkFontEmbedded(PdfFont font, int id, int num, ChecksFinder finder) {
        if (!font.isEmbedded()) {
            // Fixable only when the font is valid and not a standard font. The same flag goes into
            // the report and decides whether embedFont runs.
            boolean fixable = font.isValid() && !font.isStandardFont();
            finder.report("Error", "6.3.4", id, num, StringHelper.format(
                    "Font '{0}' is not embedded", new Object[]{font.getName()}), fixable);
            if (isFixMode() && fixable) {
                embedFont(font);
            }
        }
    }

    /**
     * Checks that the page contains the given rectangle entry.
     *
     * @param page         The page.
     * @param rectTypeName The rectangle name.
     */
    private void checkPageEntry(Page page, String rectTypeName) {
        // Looks for the key in the page's own dictionary.
        if (!TypeCast.castTo(page.getEnginePage(), PdfPrimitive.class).toDictionary().hasKey(rectTypeName)) {
            report("Error", "6.14", null, IntegerHelper.toObject(page.getNumber()), StringHelper.format(
                    "The page should include {0}", new Object[]{rectTypeName}), true);
            if (isFixMode()) {
                // The fix writes a box starting at 0,0 that is as wide and as high as the page
                // rectangle; a 612 by 792 page gets [0 0 612 792].
                TypeCast.castTo(page.getEnginePage(), PdfPrimitive.class).toDictionary().
                        set(rectTypeName, new RectangleArray(page.getEnginePage(), 0.0D, 0.0D, page.getRect().getWidth(), page.getRect().getHeight()));
            }
        }
    }

    /**
     * Checks the annotations of the page.
     *
     * @param page The page.
     */
    private void checkAnnotations(Page page) {
        if (page.getAnnotations() == null) {
            return;
        }
        // Each later assignment overrides the one before, so the priority is BleedBox, then
        // ArtBox, then TrimBox, then MediaBox. A page with both TrimBox and BleedBox is checked
        // against BleedBox.
        Rectangle checkRect = page.getMediaBox();
        if (page.getTrimBox() != null) {
            checkRect = page.getTrimBox();
        }
        if (page.getArtBox() != null) {
            checkRect = page.getArtBox();
        }
        if (page.getBleedBox() != null) {
            checkRect = page.getBleedBox();
        }

        Iterator iterator = page.getAnnotations().iterator();
        while (iterator.hasNext()) {
            Annotation annot = (Annotation) iterator.next();
            // PrinterMark and TrapNet annotations are exempt from the overlap check, but they
            // still go through the action check below.
            if (annot.getAnnotationType() != AnnotationType.PrinterMark && annot.getAnnotationType() != AnnotationType.TrapNet) {
                Rectangle intersection = annot.getRect().intersect(checkRect);
                if (intersection != null) {
                    // A null intersection means no overlap. Only a non-trivial overlap is
                    // reported.
                    if (!intersection.isTrivial()) {
                        report("Error", "6.19", null, IntegerHelper.toObject(page.getNumber()),
                                "The annotation should lying completely outside the BleedBox",
                                true);
                        if (isFixMode()) {
                            // The fix moves the annotation to a degenerate rectangle at -1,-1
                            // instead of removing it.
                            annot.setRect(new Rectangle(-1.0, -1.0, -1.0, -1.0));
                        }
                    }
                }
            }
            // An action entry on any annotation type is reported under 6.20 and removed in fix
            // mode.
            if (annot.getEngineDict().hasKey("A")) {
                report("Error", "6.20", null, IntegerHelper.toObject(page.getNumber()),
                        "Document contains actions", true);
                if (isFixMode()) {
                    annot.getEngineDict().remove("A");
                }
            }
        }
    }

    /**
     * Checks the document catalog and the Info dictionary.
     */
    private void checkCatalog() {
        macroBlockEncoder.begin("Catalog");
        // In each Info check the fix is applied before the report; since the report is made either
        // way, the order does not change what is reported.
        if (document.getInfo().getTrapped() == null) {
            if (isFixMode()) {
                document.getInfo().setTrapped("False");
            }
            report("Error", "6.9", null, null,
                    "The trapped key should be 'true' or 'false'", true);
        }
        // A Title that is missing or equal to the empty string counts as absent; ModDate and
        // CreationDate are checked for null only.
        if (document.getInfo().get_Item("Title") == null || "".equals(document.getInfo().get_Item("Title"))) {
            if (isFixMode()) {
                document.getInfo().addItem("Title", "The PDF/X Title");
            }
            report("Error", "6.13", null, null, StringHelper.format(
                    "The {0} does not exists in Info dictionary", new Object[]{"Title"}), true);
        }
        if (document.getInfo().get_Item("ModDate") == null) {
            if (isFixMode()) {
                // Both dates are set from the current time converted to UTC and written as
                // DateTime's string form.
                document.getInfo().addItem("ModDate", DateTime.getNow().toUniversalTime().toString());
            }
            report("Error", "6.13", null, null, StringHelper.format(
                    "The {0} does not exists in Info dictionary", new Object[]{"ModDate"}), true);
        }
        if (document.getInfo().get_Item("CreationDate") == null) {
            if (isFixMode()) {
                document.getInfo().addItem("CreationDate", DateTime.getNow().toUniversalTime().toString());
            }
            report("Error", "6.13", null, null, StringHelper.format(
                    "The {0} does not exists in Info dictionary", new Object[]{"CreationDate"}), true);
        }
        // OpenAction and AA are each reported under 6.20, so a catalog with both gives two
        // reports.
        if (document.getEngineDoc().getCatalog().toDictionary().hasKey("OpenAction")) {
            report("Error", "6.20", null, null,
                    "Document contains actions", true);
            if (isFixMode()) {
                document.getEngineDoc().getCatalog().toDictionary().remove("OpenAction");
            }
        }
        if (document.getEngineDoc().getCatalog().toDictionary().hasKey("AA")) {
            report("Error", "6.20", null, null,
                    "Document contains actions", true);
            if (isFixMode()) {
                document.getEngineDoc().getCatalog().toDictionary().remove("AA");
            }
        }
        macroBlockEncoder.end();
    }

    /**
     * Returns Pdf standard name
     *
     * @return the standard name
     */
    @Override
    protected String getStandardName() {
        return "GTS_PDFX";
    }

    /**
     * Validates the specified document for the specified format
     *
     * @return true if the document is valid
     */
    @Override
    public boolean validate(ReportCreator reportCreator, PdfFormat format, IDocument document,
                            boolean fixMode, int limitPages) {
        // The base class result is ignored; the answer comes from isValid after the base
        // validation has run.
        super.validate(reportCreator, format, document, fixMode, limitPages);
        return super.isValid();
    }

    /**
     * Returns format name
     *
     * @param format the format
     * @return the format name
     */
    private String getFormatName(PdfFormat format) {
        // Joins "PDF/X", a dash, the version and subversion, a colon and the suffix, with nothing
        // between version and subversion.
        return StringHelper.concat(new Object[]{"PDF/X", '-',
                getVersion(format), getSubversion(format), ":",
                getSuffix(format)}
        );
    }

    /**
     * Validates conversion options
     *
     * @param options the conversion options
     * @return true if the document is valid
     */
    @Override
    public boolean validateConversion(PdfFormatConversionOptions options) {
        // As in validate, the base result is ignored in favour of isValid.
        super.validateConversion(options);
        return super.isValid();
    }

    /**
     * Returns version name
     *
     * @param format the format
     * @return the version name
     */
    @Override
    protected String getVersionName(PdfFormat format) {
        // Any format other than PDF_X_1A_2001 is named PDF/X-1a:2003.
        if (format == PdfFormat.PDF_X_1A_2001) {
            return "PDF/X-1a:2001";
        }
        return "PDF/X-1a:2003";
    }

    /**
     * Run checks related to this standard
     *
     * @return true
     */
    @Override
    protected boolean runChecks() {
        // Catalog and page-level checks come first; the document-wide checks follow in the fixed
        // order below.
        checkCatalog();
        for (Page page : document.getPages()) {
            checkAnnotations(page);
            checkPageEntry(page, "MediaBox");
            checkPageEntry(page, "TrimBox");
        }
        checkXObjects();
        checkTransparency();
        checkFonts();
        // Passes DeviceRGB and DeviceCMYK as the two color space names, and JBIG2Decode as the
        // filter name checked over every object from multiScan.
        checkColorSpaces("DeviceRGB", "DeviceCMYK");
        checkFilters(multiScan.getAllObjects(), "JBIG2Decode");
        checkAppearance();
        // Always returns true; findings are recorded only through the reports.
        return true;
    }

    /**
     * Finalizes validation
     */
    @Override
    protected void finalizeValidation() {
        // For an unconverted document, fix mode sets the standard name with "cmyk". Without fix
        // mode, scanEncoder is cleared, which also stops the version entry below from being
        // written.
        if (!isConverted()) {
            if (isFixMode()) {
                setStandardName("GTS_PDFX", "cmyk");
            } else {
                scanEncoder = false;
            }
        }
        if (scanEncoder && isFixMode()) {
            // Writes GTS_PDFXVersion into Info, built by getFormatName from mcuRowCount, only when
            // scanEncoder is set and fix mode is on.
            document.getInfo().addItem("GTS_PDFXVersion", getFormatName(mcuRowCount));
        }
    }
}
