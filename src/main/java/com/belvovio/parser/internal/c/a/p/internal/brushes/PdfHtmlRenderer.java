/*
 * Turns a laid-out HTML document into PDF content. Drawing callbacks from the HTML renderer
 * (paths, text, images, clipping, nested groups) become content operators on the current page, and
 * form controls and anchors become PDF form fields and link annotations. The expected order is
 * attachContext once, then beginPage, drawing calls and endPage2 for each page, then endDocument2.
 * beginPage creates the page, operator buffer and text builder that every drawing call uses. Radio
 * groups, font caches and pending link targets persist across pages, and links are only resolved
 * once all pages exist.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushes;

import com.belvovio.parser.internal.c.a.p.Border;
import com.belvovio.parser.internal.c.a.p.CheckboxField;
import com.belvovio.parser.internal.c.a.p.Color;
import com.belvovio.parser.internal.c.a.p.ComboBoxField;
import com.belvovio.parser.internal.c.a.p.DateField;
import com.belvovio.parser.internal.c.a.p.DefaultAppearance;
import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.FontRepository;
import com.belvovio.parser.internal.c.a.p.GoToAction;
import com.belvovio.parser.internal.c.a.p.GoToURIAction;
import com.belvovio.parser.internal.c.a.p.HorizontalAlignment;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.LightweightOperatorCollection;
import com.belvovio.parser.internal.c.a.p.LinkAnnotation;
import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.NumberField;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Position;
import com.belvovio.parser.internal.c.a.p.RadioButtonField;
import com.belvovio.parser.internal.c.a.p.RadioButtonOptionField;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.TextBoxField;
import com.belvovio.parser.internal.c.a.p.TextBuilder;
import com.belvovio.parser.internal.c.a.p.TextEditOptions;
import com.belvovio.parser.internal.c.a.p.TextFragment;
import com.belvovio.parser.internal.c.a.p.XImage;
import com.belvovio.parser.internal.c.a.p.XYZExplicitDestination;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLAnchorElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLInputElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLOptionElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLSelectElement;
import com.belvovio.parser.internal.c.a.p.internal.html.HTMLTextAreaElement;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.ICSSStyleDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.css.IViewCSS;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ISolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.html.drawing.ITrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.HtmlRendererBase;
import com.belvovio.parser.internal.c.a.p.internal.html.services.INetworkService;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontFactory;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontRequest;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontSource2;
import com.belvovio.parser.internal.c.a.p.internal.truetype.MemoryDataSource;
import com.belvovio.parser.internal.c.a.p.internal.truetype.DataSource;
import com.belvovio.parser.internal.c.a.p.internal.truetype.FontCollectionReader;
import com.belvovio.parser.internal.c.a.p.internal.truetype.TrueTypeFont;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.ContentDispatcher;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.PdfContentBuilder;
import com.belvovio.parser.internal.c.a.p.internal.image.Image2;
import com.belvovio.parser.internal.c.a.p.internal.image.ImageColor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ImageFormat2;
import com.belvovio.parser.internal.drawing.caps.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Bitmap3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ImageBase;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Uri;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.CharHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.lang.AttributeNames;
import com.belvovio.parser.internal.c.a.p.internal.util.DataSourceAdapter;
import com.belvovio.parser.internal.scriptdetection.EngineDictReader;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory.LogWriter;
import com.belvovio.parser.internal.c.a.p.internal.strings.TextBuilder2;
import com.belvovio.parser.internal.reflect.ImageLicenseHelper;
import com.belvovio.parser.internal.core.api.graphics.internal.gif.GifImage2;
import com.belvovio.parser.internal.c.a.p.text.TextProcessingContext;

import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds two kinds of state: per-document state (font caches, radio groups, link targets, base URL)
 * and per-page state (page, operators, text builder, text context). The per-page fields are null
 * until beginPage runs, so drawing calls require an open page.
 */
class PdfHtmlRenderer<T extends GlyphInfo> extends HtmlRendererBase<options, T> implements byteWriter {

  /**
   * Receives the runtime failures that resolveFont and drawImage catch; they are logged at INFO
   * level.
   */
  private static final Logger logger = LoggerFactory.getLogger(PdfHtmlRenderer.class.getName());

  /**
   * Gets a value indicating whether embed fonts.
   */
  public final boolean getEmbedFonts() {
    // drawText reads this for each fragment: false marks the resolved text font as not embedded.
    // Fonts resolved for form fields through getFormFont are not affected by it.
    return this.embedFonts;
  }

  /**
   * Sets a value indicating whether embed fonts.
   */
  public final void setEmbedFonts(boolean value) {
    this.embedFonts = value;
  }

  /**
   * Gets a value indicating whether compact mode.
   */
  public boolean isCompactMode() {
    // The constructor turns this on by default. It selects the field offsets and borders used by
    // renderTextBox, renderDateField, renderNumberField, renderButton, renderComboBox and
    // configureField.
    return compactMode;
  }

  /**
   * Sets a value indicating whether compact mode.
   */
  public void setCompactMode(boolean value) {
    compactMode = value;
  }

  /**
   * Replaced by addPage on every beginPage; nearly every drawing and field method writes to
   * whatever page is current.
   */
  protected Page page;
  protected Document document;
  private HtmlDocument domDocument;
  private TextProcessingContext textContext;
  /**
   * Created once per page by createOperators, and appended to the page contents only in
   * commitPage.
   */
  protected LightweightOperatorCollection operators;
  protected TextBuilder textBuilder;

  protected final ContentDispatcher pageDispatcher;
  /**
   * Radio fields keyed first by page number, then by field name. Inputs sharing a name on one page
   * become options of one field; the same name on a later page starts a new field.
   */
  private final Dictionary<Integer, Dictionary<String, RadioButtonField>> radioGroups;
  /**
   * Parsed TrueType fonts keyed by buildFontKey, so repeated text in the same face parses the font
   * bytes once.
   */
  private final Dictionary<String, TrueTypeFont> fontCache;
  /**
   * Form fonts keyed like fontCache; each key's font is added to the form's default resources
   * exactly once.
   */
  private final Dictionary<String, Font> formFonts;
  /**
   * Set from the first element seen in renderElement and never reset for the life of the renderer.
   */
  private String baseUrl;
  private boolean embedFonts;
  private boolean compactMode;
  /**
   * Maps the base URL to the number of the page on which it was first seen; later pages don't
   * overwrite the entry.
   */
  private Dictionary<String, Integer> baseUrlPages;
  /**
   * Collects links with pending internal targets and named anchors; resolveLinkActions walks it in
   * endDocument2, after every page exists.
   */
  private GenericList<LinkTarget> linkTargets;
  private LogWriter documentLog;
  private LogWriter pageLog;

  /**
   * Initializes a new instance of the {@code PdfHtmlRenderer} class.
   *
   * @param document The document.
   * @param info The info.
   * @param embedFonts {@code true} - Embed fonts; {@code false} - Don't embed fonts.
   */
  public PdfHtmlRenderer(Document document, T info, boolean embedFonts) {
    // No page is assigned here, so any drawing callback made before beginPage has no page to write
    // to.
    super(info, new RenderHelper());

    this.document = document;
    this.pageDispatcher = new ContentDispatcher();

    this.radioGroups = new Dictionary<Integer, Dictionary<String, RadioButtonField>>();
    this.fontCache = new Dictionary<String, TrueTypeFont>();
    this.formFonts = new Dictionary<String, Font>();

    // Compact mode starts on; calling setCompactMode(false) before rendering gives text fields
    // zero-width borders and drops the compact offsets.
    setCompactMode(true);

    this.linkTargets = new GenericList<LinkTarget>();
    this.baseUrlPages = new Dictionary<String, Integer>();
    setEmbedFonts(embedFonts);
  }

  /**
   * This method is invoked when an element begins to allow the device to begin programmatically scoping the upcoming
   * drawing operations. (Optional)
   */
  @Override
  public void beginElement() {
    // Closing any groups left open by pushState first keeps the group nesting balanced before the
    // element's own group opens.
    popAllStates();
    this.page.getEnginePage().getDevice().getPageContent().beginGroup();
    // The inside-element flag is true only for the duration of the base call and is cleared again
    // right after it.
    this.getRenderOptions().setInsideElement(true);
    super.beginElement();
    this.getRenderOptions().setInsideElement(false);
  }

  /**
   * This method is invoked when an element is finished rendering to allow the device to finish its current programmatic
   * scoping. (Optional)
   */
  @Override
  public void endElement() {
    // Unwinds pushState groups before closing the group beginElement opened; the two methods must
    // pair up or the page's groups stay unbalanced.
    popAllStates();
    this.page.getEnginePage().getDevice().getPageContent().endGroup();
    super.endElement();
  }

  /**
   * Clips a rectangle.
   *
   * @param rect The rectangle to clip at.
   */
  @Override
  public void clipRectangle(RectangleF2 rect) {
    // Appends the rectangle as a path using the raw float values, unlike moveTo, lineTo and
    // curveTo, which round their coordinates.
    this.page.getEnginePage().getDevice().getPageContent().getOperators().appendRectangle(rect.getX(),
        rect.getY(), rect.getWidth(), rect.getHeight());
  }

  /**
   * This method is invoked when an document begins to render to allow the device to initialize.
   *
   * @param document The DOM document object.
   */
  @Override
  public void attachContext(HtmlDocument document) {
    // A fresh document log is started on each attach; endDocument2 writes its summary entry to it.
    this.documentLog = new LogWriter();

    // The DOM document is kept for the computed-style lookups done in configureField.
    this.domDocument = (HtmlDocument) document;
    this.initRendering();

    ((options) this.getRenderOptions()).setOwner(this);
  }

  /**
   * This method is invoked for each type of element that needs to be rendered and is invoked prior to the actual
   * rendering of the element.
   *
   * @param element The element to be drawn.
   * @param rect The rectangle to draw within.
   * @return <code>true</code> if to render element; otherwise <code>false</code>.
   */
  @Override
  public boolean renderElement(Element element, RectangleF2 rect) {
    // Only the first non-null element fixes the base URL for the whole render.
    if (element != null && this.baseUrl == null) {
      this.baseUrl = element.getBaseURI();
    }

    // Records the page where that URL first appeared; an empty base URL is never recorded.
    if (element != null && !StringHelper.isNullOrEmpty(this.baseUrl)) {
      if (!this.baseUrlPages.containsKey(this.baseUrl)) {
        baseUrlPages.set_Item(this.baseUrl, this.page.getNumber());
      }
    }

    // The casts are tested for null in a fixed order (text area, input, select, then any HTML
    // element), so each element takes at most one field branch.
    HTMLElement htmlElement = TypeHelper.cast(element, HTMLElement.class);
    HTMLTextAreaElement textArea = TypeHelper.cast(element, HTMLTextAreaElement.class);

    // Returning false skips the element's normal rendering because the form field replaces it;
    // returning true lets normal rendering continue.
    if (textArea != null) {
      this.renderTextBox(textArea, rect.copy());
      return false;
    }

    HTMLInputElement input = TypeHelper.cast(element, HTMLInputElement.class);
    if (input != null) {
      // indexOf gives the type's position in inputTypes; for example "search" yields 5 and renders
      // as a text box. Any index not listed in the cases falls through to return true and is drawn
      // as ordinary HTML.
      switch (inputTypes.indexOf(input.getType())) {
        case 0: // Checkbox.
          this.renderCheckbox(input, rect.copy());
          return false;
        case 1:
        case 2:
        case 3: // Button, reset, submit.
          // Button-like inputs return true, so the element still gets its normal rendering
          // alongside the field.
          this.renderButton(input, rect.copy());
          return true;
        case 4:
        case 5:
        case 6:
          this.renderTextBox(input, rect.copy());
          return false;
        case 7: // Date.
          this.renderDateField(input, rect.copy());
          return false;
        case 8: // Number.
          this.renderNumberField(input, rect.copy());
          return false;
        case 9: // Radio.
          this.renderRadioButton(input, rect.copy());
          return false;
      }

      return true;
    }

    HTMLSelectElement select = TypeHelper.cast(element, HTMLSelectElement.class);
    if (select != null) {
      this.renderComboBox(select, rect.copy());
      return false;
    }

    if (htmlElement != null) {

      // A BUTTON tag is treated like the button input types and also keeps its normal rendering.
      if (StringHelper.equals(htmlElement.getTagName(), "BUTTON", (short) 3)) {
        renderButton(htmlElement, rect.copy());
        return true;
      }

      if (StringHelper.equals(htmlElement.getTagName(), "", (short) 3)) {
        this.renderLink(htmlElement, rect.copy());
      }
    }

    return true;
  }

  /**
   * Creates new PDF {@code Page}.
   *
   * @param pageSize Size of the page.
   */
  protected void addPage(SizeF2 pageSize) {
    // Appends a page to the end of the document and sizes it to the layout page size in points.
    this.page = document.getPages().add();
    this.page.setPageSize(pageSize.getWidth(), pageSize.getHeight());
  }

  /**
   * Creates the operators used for drawing content in the PDF page. (Sub-class hook)
   *
   * @return Returns an operator collection as a buffer for building the content.
   */
  protected LightweightOperatorCollection createOperators() {
    // Wraps the page contents; a subclass can override this to buffer operators elsewhere.
    return new LightweightOperatorCollection(this.page.getContents());
  }

  /**
   * Applies the necessary transformation on the PDF page for use with the current viewport coordinates. (Sub-class
   * hook)
   *
   * @param form Current page size.
   */
  protected void applyPageTransform(SizeF2 form) {
    // Flips the y-axis and moves the origin to the top: a layout point (x, y) maps to (x, h - y).
    // With h = 842, a point at y = 100 lands at 742 in PDF space.
    this.getRenderOptions()
        .transform(new Matrix2(1.0f, 0.0f, 0.0f, -1.0f, 0.0f, form.getHeight()));
  }

  /**
   * Opens a new page in the PDF document with the specified size.
   *
   * @param form The size in points.
   */
  @Override
  public void beginPage(SizeF2 form) {
    // Order matters here. The page must exist before the render options, text context and
    // operators can refer to it. beginElement runs before the flip transform, so the group it
    // opens encloses everything drawn on the page.
    this.pageLog = new LogWriter();

    this.addPage(form.copy());
    /* The render options need access to the page object. */
    ((options) this.getRenderOptions()).setPage(this.page);

    // Mass-change mode stays open until endPage2 calls endMassChanges.
    textContext = TextProcessingContext.getInstance(this.page.getEnginePage().getDocumentContext());
    textContext.beginMassChanges();
    operators = createOperators();
    textBuilder = new TextBuilder(this.page, operators);
    // The segment builder is started here and finished in commitPage; text appended in between
    // belongs to this page.
    textBuilder.getSegmenter().getBuilder().start();

    this.beginElement();
    this.applyPageTransform(form.copy());
  }

  /**
   * Finishes the text builder, appends the buffered operators to the page contents, then
   * dispatches the collected text builders through the page's content builder.
   */
  protected void commitPage() {
    textBuilder.getSegmenter().getBuilder().finish();
    this.page.getContents().add(operators);

    this.pageDispatcher.setContentBuilder(
        TypeHelper.cast(this.page.getEnginePage().getDevice(), PdfContentBuilder.class));

    this.pageDispatcher.setEnginePage(this.page.getEnginePage());
    this.pageDispatcher.dispatch();
  }

  /**
   * Ends the current page.
   */
  @Override
  public void endPage2() {
    /* Ensures balanced state depth. */
    this.endElement();

    /* Complete rendering of page. */
    commitPage();

    // Ending mass changes and clearing the context lets the next beginPage fetch a fresh one.
    if (textContext != null) {
      textContext.endMassChanges();
      textContext = null;
    }

    if (pageLog != null) {
      pageLog.log("PdfDevice.beginPage()->endPage() (" + this.page.getNumber() + "");
    }
  }

  protected void saveDocument() {
    this.document.save();
  }

  /**
   * Does nothing for this device.
   *
   * @param element The element.
   */
  @Override
  public void visitElement(Element element) {
  }

  /**
   * Sets the line cap.
   *
   * @param cap The cap.
   */
  @Override
  public void setLineCap(int cap) {
    // Cap 0 becomes a butt cap; every other value becomes a round cap.
    if (cap == 0) // LineCap.Butt.
    {
      this.page.getEnginePage().getDevice().getPageContent().getOperators().setButtCap();
    } else {
      this.page.getEnginePage().getDevice().getPageContent().getOperators().setRoundCap();
    }
  }

  /**
   * Draws a text string. Text is passed separately as a list of glyph spans for accurate processing.
   *
   * @param str The string to draw.
   * @param location The location.
   */
  @Override
  public void drawText(String str, PointF2 location) {
    // Each call creates its own fragment; language transformation is switched off so the string is
    // placed exactly as given.
    TextFragment fragment = new TextFragment(str);
    fragment.getSegments().get_Item(1)
        .setTextEditOptions(new TextEditOptions(TextEditOptions.LanguageTransformation.None));

    // Size, font, fill render mode, position and text matrix are set before appending. The matrix
    // (1, 0, 0, -1) cancels the page's y-flip so glyphs appear upright.
    fragment.getTextState().setFontSize(getRenderOptions().getFontSize());

    ITrueTypeFont font = getRenderOptions().getFont();
    fragment.getTextState().setFont(resolveFont(font));
    InternalHelper.setRenderMode(fragment.getTextState(), 0); // Fill.
    fragment.setPosition(new Position(location.getX(), location.getY()));
    InternalHelper.setTextMatrix(fragment.getTextState(), new Matrix(+1.0, 0, 0, -1.0, 0, 0));

    // Only style values 1 and 2 change the fragment, to bold and italic respectively; any other
    // value leaves the default style.
    if (getRenderOptions().getFontStyle() == 1) {
      fragment.getTextState().setFontStyle(1); // Bold.
    }
    if (getRenderOptions().getFontStyle() == 2) {
      fragment.getTextState().setFontStyle(2); // Italic.
    }
    // Text colour comes from the fill brush only when it is solid; other brush types leave the
    // fragment's default colour.
    if (getRenderOptions().getFillBrush() != null && getRenderOptions().getFillBrush().getType() == 0 /* BrushType.Solid */) {
      fragment.getTextState().setForegroundColor(Color.fromRgb(
          ((ISolidBrush) getRenderOptions().getFillBrush()).getColor().toRgb()));
    }
    if (!getEmbedFonts()) {
      fragment.getTextState().getFont().setEmbedded(false);
    }

    // The fragment goes into the page's segment builder, which is then registered with the
    // dispatcher so that commitPage's dispatch emits the text.
    this.textBuilder.appendText(fragment);

    this.pageDispatcher.setContentBuilder(
        TypeHelper.cast(this.page.getEnginePage().getDevice(), PdfContentBuilder.class));

    this.pageDispatcher.addBuilder(this.textBuilder.getSegmenter().getBuilder());
  }

  /**
   * Draws a line from the last position to the new location.
   *
   * @param loc The location.
   */
  @Override
  public void lineTo(PointF2 loc) {
    // Both coordinates are rounded to four decimals before writing; for example 10.123456f is
    // written as 10.1235.
    this.page.getEnginePage().getDevice().getPageContent().getOperators().lineTo(roundCoordinate(loc.getX()),
        roundCoordinate(loc.getY()));
  }

  /**
   * Moves to location.
   *
   * @param loc The location.
   */
  @Override
  public void moveTo(PointF2 loc) {
    this.page.getEnginePage().getDevice().getPageContent().getOperators().moveTo(roundCoordinate(loc.getX()),
        roundCoordinate(loc.getY()));
  }

  /**
   * Pops all devices state off the current stack and restores all previous states down to the initial DefaultState.
   * (Optional)
   */
  @Override
  public void popAllStates() {
    // Depth counts the groups opened by pushState, and each decrement closes one of them; a depth
    // of 3 produces three endGroup calls and ends at 0.
    while (this.getRenderOptions().getDepth() > 0) {
      this.getRenderOptions().setDepth(this.getRenderOptions().getDepth() - 1);
      this.page.getEnginePage().getDevice().getPageContent().endGroup();
    }
  }

  /**
   * Strokes the current path using the current brush and current pen.
   */
  @Override
  public void saveState() {
    // The current dash settings are written before the stroke, so the stroke uses the dash style
    // in effect at this call.
    applyLineDash();
    this.page.getEnginePage().getDevice().getPageContent().getOperators().strokePath();
  }

  /**
   * Sets the line join.
   *
   * @param join The join.
   */
  @Override
  public void setLineJoin(int join) {
    // Dash settings are written here as well. Join 0 becomes a miter join; any other value becomes
    // a round join.
    applyLineDash();

    if (join == 0) // LineJoin.Miter.
    {
      this.page.getEnginePage().getDevice().getPageContent().getOperators().setMiterJoin();
    } else {
      this.page.getEnginePage().getDevice().getPageContent().getOperators().setRoundJoin();
    }
  }

  /**
   * Does nothing for this device.
   *
   * @param str The string to draw.
   * @param location The location to draw the string at.
   */
  @Override
  public void showText(String str, PointF2 location) {
  }

  /**
   * Opens a content group and counts it in the depth, so popAllStates can close it later.
   */
  @Override
  public void pushState() {
    this.page.getEnginePage().getDevice().getPageContent().beginGroup();
    this.getRenderOptions().setDepth(this.getRenderOptions().getDepth() + 1);
  }

  // Rounds to four decimal places.
  private static double roundCoordinate(float coord) {
    // The float is converted to a decimal and rounded there, then converted back through
    // limitPrecision.
    return TypeHelper.limitPrecision(
        MathHelper.round(Convert2.toDecimal(Float.valueOf(coord)).copy().copy(), 4), 15);
  }

  /**
   * Returns a PDF font for the layout font in one of three ways: from the cache, by parsing the
   * font's bytes, or from a fallback when parsing fails or finds no match.
   */
  private Font resolveFont(ITrueTypeFont font) {

    try {
      TrueTypeFont result = null;
      String key = buildFontKey(font);
      TrueTypeFont[] resultWrapper = new TrueTypeFont[1];
      // A null or empty key skips both the cache lookup and the later cache store.
      boolean needLoading = StringHelper.isNullOrEmpty(key) || !fontCache.tryGetValue(key, resultWrapper);
      result = resultWrapper[0];

      if (needLoading) {
        byte[] fontData;
        Stream data2 = font.getData();
        // The whole font stream is read into memory in one buffer. The stream is disposed in the
        // finally block whether or not the read succeeds.
        fontData = new byte[(int) data2.getLength()];
        try {
          data2.seek(0L, 0);
          data2.read(fontData, 0, fontData.length);
        } finally {
          if (data2 != null) {
            data2.dispose();
          }
        }

        final byte[] fontDataLocal0 = fontData;
        // Data starting with the bytes 't', 't', 'c' is read as a font collection, and the face
        // whose name equals the family name is chosen. If no face matches, result stays null and
        // the fallback applies. Data shorter than three bytes throws inside the try and also ends
        // in the fallback.
        if ((fontDataLocal0[0] == 't') && (fontDataLocal0[1] == 't') && (fontDataLocal0[2] == 'c')) {
          // The data source opens a new in-memory stream over the same byte array each time it is
          // asked for one.
          for (FontRequest fontRequest : new FontCollectionReader(new DataSource() {
                @Override
                public InputStream openStream() {
                  return new MemoryStream2(fontDataLocal0).toInputStream();
                }

                @Override
                public Object getSourceAdapter() {
                  return new DataSourceAdapter(this);
                }
              }).getFonts()) {
            if (fontRequest.getName().equals(font.getFamilyName())) {
              result = (TrueTypeFont) FontFactory.createFont(fontRequest);
              break;
            }
          }
        } else {
          // Any other data is parsed as a single TrueType font.
          result = (TrueTypeFont) FontFactory
              .createFont(new FontRequest(FontSource2.TTF, new MemoryDataSource(fontData)));
        }

        // Only successful loads are cached, so a failed load is attempted again on the next call
        // with the same key.
        if (!StringHelper.isNullOrEmpty(key) && result != null) {
          this.fontCache.set_Item(key, result);
        }
      }

      if (result != null) {
        return InternalHelper.toFont(result);
      }
    } catch (RuntimeException e) {
      // Runtime failures are logged and reported, then control falls through to the fallback font.
      logger.log(Level.INFO, "Exception occur", e);
      EngineDictReader.reportError(e);
    }

    // Fall back to a default font.
    Font font2 = FontRepository.findFont("Times New Roman");
    if (font2 == null) {
      font2 = FontRepository.findFont("BPGArial");
    }
    return font2;
  }

  /**
   * Concatenates the full name, sub-family name and data size without separators, skipping null or
   * empty names. For example "Arial Bold", "Bold" and 1234 give "Arial BoldBold1234".
   */
  private String buildFontKey(ITrueTypeFont font) {
    TextBuilder2 builder = new TextBuilder2();

    if (font.getFullFontName() != null && !StringHelper.isEqual(font.getFullFontName(), StringHelper.EMPTY)) {
      builder.append(font.getFullFontName());
    }

    if (font.getSubFamilyName() != null && !StringHelper.isEqual(font.getSubFamilyName(), StringHelper.EMPTY)) {
      builder.append(font.getSubFamilyName());
    }

    builder.append(font.getDataSize());

    return builder.toString();
  }

  private void applyLineDash() {
    // Dash style 0 means solid and writes an empty dash array with offset 0. Any other style
    // builds its array from the style, pattern, line width and whether the cap is non-butt.
    if (this.getRenderOptions().getLineDashStyle() != 0) {
      double[] dashArray = BrushConverter.createDashArray(getRenderOptions().getLineDashStyle(),
          getRenderOptions().getLineDashPattern(), getRenderOptions().getLineWidth(),
          this.getRenderOptions().getLineCap() != 0);
      this.page.getEnginePage().getDevice().getPageContent()
          .setLineDash(dashArray, getRenderOptions().getLineDashOffset());
    } else {
      this.page.getEnginePage().getDevice().getPageContent().setLineDash(new double[0], 0);
    }
  }

  private Font getFormFont(ITrueTypeFont font) {
    // Default resources are created on first use, and a Helv entry mapped to Helvetica is added
    // alongside them.
    if (document.getForm().getDefaultResources() == null) {
      InternalHelper.initDefaultResources(document.getForm());
      document.getForm().getDefaultResources().getFonts().add("Helv", "Helvetica");
    }

    Font formFont = null;

    String key = buildFontKey(font);
    Font[] formFontWrapper = {formFont};
    // Each distinct key is resolved and added to the form's resources once; later fields with the
    // same key reuse that Font object.
    boolean needLoading = !formFonts.tryGetValue(key, formFontWrapper);
    formFont = formFontWrapper[0];

    if (needLoading) {
      formFont = resolveFont(font);
      document.getForm().getDefaultResources().getFonts().add(formFont);
      this.formFonts.addItem(key, formFont);
    }

    return formFont;
  }

  private static Rectangle toRectangle(RectangleF2 rect) {
    // Converts origin plus size into corner coordinates: x 10, y 20, width 30, height 40 gives
    // (10, 20, 40, 60).
    return new Rectangle(rect.getX(), rect.getY(), rect.getRight(), rect.getBottom());
  }

  protected RectangleF2 transformBounds(RectangleF2 bounds) {
    // A null or identity matrix returns the input unchanged; otherwise the result is the bounding
    // box of the transformed corners.
    if (this.getRenderOptions().getTransformationMatrix() != null
        && !this.getRenderOptions().getTransformationMatrix().isIdentity()) {
      return PdfHtmlRenderer.transformRect(this.getRenderOptions().getTransformationMatrix(), bounds.copy());
    }

    return bounds;
  }

  /**
   * Transforms the specified rectangle.
   *
   * @param mat Requested matrix.
   * @param bounds The source rectangle.
   * @return Transformed rectangle.
   */
  private static RectangleF2 transformRect(Matrix2 mat, RectangleF2 bounds) {
    // Only two opposite corners are transformed, so the result matches the full transformed box
    // only when the matrix has no rotation or shear. Example: with the page flip at height 842,
    // the box (10, 20, 30 × 40) maps its corners to (10, 822) and (40, 782), giving x 10, y 782,
    // width 30, height 40.
    PointF2[] pts = (PointF2[]) SystemArray
        .wrap(SystemArray.newArray(TypeHelper.typeOf(PointF2.class), 2));
    pts[0] = new PointF2(bounds.getLeft(), bounds.getTop());
    pts[1] = new PointF2(bounds.getRight(), bounds.getBottom());
    mat.transformPoints(pts);

    return new RectangleF2(
        MathHelper.min(pts[0].getX(), pts[1].getX()),
        MathHelper.min(pts[0].getY(), pts[1].getY()),
        MathHelper.abs(pts[0].getX() - pts[1].getX()),
        MathHelper.abs(pts[0].getY() - pts[1].getY()));
  }

  /**
   * Returns the specified rect unchanged; sub-classes may adjust it.
   *
   * @param rect The rect.
   * @return Modified rectangle.
   */
  protected Rectangle adjustRectangle(Rectangle rect) {
    // Identity hook, applied to the rectangles of radio buttons, checkboxes and links.
    return rect;
  }

  /**
   * Creates the radio button.
   *
   * @param rect The rect.
   * @return Radio button.
   */
  private RadioButtonField createRadioButton(Rectangle rect) {
    // The field is bound to the page found by the current page number, gets the default background
    // and the partial name "radio", and is added to the form on that page.
    Rectangle rectangle = adjustRectangle(rect);

    RadioButtonField field =
        new RadioButtonField(this.document.getPages().get_Item(this.page.getNumber()), rectangle);
    field.getCharacteristics()
        .setBackground(TypeHelper.<Color>unwrap(Color2.getDefaultBackground()));
    field.setPartialName("radio");
    this.document.getForm().add(field, this.page.getNumber());
    return field;
  }

  /**
   * The name attribute wins over the id; radios without a name are grouped only when their ids
   * match.
   */
  private String getFieldName(HTMLInputElement input) {
    if (!StringHelper.isNullOrEmpty(input.getName())) {
      return input.getName();
    }

    return input.getId();
  }

  protected void renderRadioButton(HTMLInputElement input, RectangleF2 usedRect) {
    this.transformBounds(usedRect.copy()).setSource(usedRect);

    RadioButtonField field = null;
    Rectangle rectangle = toRectangle(usedRect.copy());

    String fieldName = this.getFieldName(input);
    // A later input with the same name on the same page reuses the existing field and only adds an
    // option. The first radio on a page creates that page's group map.
    if (radioGroups.containsKey(this.page.getNumber())) {
      Dictionary<String, RadioButtonField> groups = radioGroups.get_Item(this.page.getNumber());
      if (groups.containsKey(fieldName)) {
        field = groups.get_Item(fieldName);
      } else {
        field = createRadioButton(rectangle);
        groups.addItem(fieldName, field);
      }

      // Re-binds the field, new or reused, to the current page.
      InternalHelper.assignPage(field, this.page);
    } else {
      rectangle = adjustRectangle(rectangle);
      field = createRadioButton(rectangle);

      Dictionary<String, RadioButtonField> groups = new Dictionary<String, RadioButtonField>();
      groups.addItem(fieldName, field);
      radioGroups.addItem(this.page.getNumber(), groups);
    }

    // Options are named "Item" plus the option count before adding, so the first option is Item0
    // and the second Item1.
    RadioButtonOptionField option = new RadioButtonOptionField(
        this.document.getPages().get_Item(this.page.getNumber()), rectangle);
    option.setOptionName_Rename_Namesake(
        StringHelper.concat(new String[]{"Item", IntParser.format(field.getOptions().size())}));
    option.getCharacteristics().setBorder(Color2.getDefaultBorder().toRgb());
    field.add(option);
    // A checked input selects the option just added. Selection is 1-based, so after adding the
    // third option the size is 3 and option 3 is selected.
    if (input.getChecked()) {
      field.setSelected(field.getOptions().size());
    }
  }

  protected void renderTextBox(HTMLElement input, RectangleF2 usedRect) {
    this.transformBounds(usedRect.copy()).setSource(usedRect);

    // Compact mode shifts the field by 0.75 in y before it is converted to a PDF rectangle.
    if (this.isCompactMode()) {
      usedRect.offset(0, 0.75f);
    }

    // Fit-into-rectangle is a static switch on TextBoxField and is turned off before each field is
    // built.
    TextBoxField.setFitIntoRectangle(false);
    TextBoxField field = new TextBoxField(this.page, toRectangle(usedRect.copy()));
    configureField(field, input);
  }

  protected final void renderDateField(HTMLElement input, RectangleF2 usedRect) {
    transformBounds(usedRect.copy()).setSource(usedRect);
    if (this.isCompactMode()) {
      usedRect.offset(0, 0.75f);
    }
    TextBoxField.setFitIntoRectangle(false);
    DateField field = new DateField(this.page, toRectangle(usedRect.copy()));
    // Date fields display day, month and four-digit year, separated by dots.
    field.setDateFormat("dd.MM.yyyy");

    configureField(field, input);
    // init runs after configureField has set the value, the form entry and the default appearance.
    field.init(page);
  }

  protected final void renderNumberField(HTMLElement input, RectangleF2 usedRect) {
    transformBounds(usedRect.copy()).setSource(usedRect);
    if (this.isCompactMode()) {
      usedRect.offset(0, 0.75f);
    }
    TextBoxField.setFitIntoRectangle(false);
    NumberField field = new NumberField(this.page, toRectangle(usedRect.copy()));

    configureField(field, input);
  }

  protected final void configureField(TextBoxField field, HTMLElement input) {
    // The id is the default partial name; a non-null name attribute replaces both the name and the
    // partial name.
    field.setPartialName(input.getId());
    HTMLInputElement inputElement = TypeHelper.cast(input, HTMLInputElement.class);
    if (inputElement != null) {
      if (inputElement.getName() != null) {
        field.setName(inputElement.getName());
        field.setPartialName(inputElement.getName());
      }

      // Non-empty date values are parsed and normalized, then set through the DateField cast. An
      // empty date string takes the plain setValue path instead.
      if ("date".equals(inputElement.getType())
          && !StringHelper.isEqual(inputElement.getValue(), StringHelper.EMPTY)) {
        TypeHelper.<DateField>cast(field, DateField.class).setValue_DateField_New(
            DateTime2.normalize(DateTime2.parse(inputElement.getValue())));
      } else {
        field.setValue(inputElement.getValue());
      }
    } else {
      HTMLTextAreaElement textArea = TypeHelper.cast(input, HTMLTextAreaElement.class);
      if (textArea != null) {
        if ("date".equals(textArea.getType()) && !StringHelper.isEqual(textArea.getValue(), StringHelper.EMPTY)) {
          TypeHelper.<DateField>cast(field, DateField.class)
              .setValue_DateField_New(DateTime2.normalize(DateTime2.parse(textArea.getValue())));
        } else {
          field.setValue(textArea.getValue());
        }

        // Text areas always become multiline fields, whatever their value.
        field.setMultiline(true);
      }
    }

    // The computed style comes from the DOM's default view. Only text-align "center" is carried
    // over; other alignments keep the field's default.
    IViewCSS view = (IViewCSS) this.domDocument.getContext().getWindow().getDefaultView();
    ICSSStyleDeclaration style = view.getComputedStyle(input);

    if (style != null) {
      String property = style.getPropertyValue("text-align");
      if (!StringHelper.isNullOrEmpty(property) && "center".equals(property)) {
        field.setTextHorizontalAlignment(HorizontalAlignment.Center);
      }
    }

    // Compact mode gives a solid 1-point border in the default border colour; otherwise the border
    // width is 0.
    field.setBorder(new Border(field));
    if (this.isCompactMode()) {
      field.getBorder().setWidth(1);
      field.getBorder().setStyle(0 /* BorderStyle.Solid */);
      field.getCharacteristics().setBorder(Color2.getDefaultBorder().toRgb());
    } else {
      field.getBorder().setWidth(0);
    }

    // The field joins the form before its appearance is set; getFormFont may add the font to the
    // form's resources at this point.
    document.getForm().add(field, this.page.getNumber());

    Font font = getFormFont(this.getRenderOptions().getFont());
    field.setDefaultAppearance(new DefaultAppearance(
        font,
        this.getRenderOptions().getFontSize(),
        Color2.getDefaultBorder().toRgb()));
  }

  protected void renderCheckbox(HTMLInputElement input, RectangleF2 usedRect) {
    this.transformBounds(usedRect.copy()).setSource(usedRect);
    usedRect.offset(-1f, -1f);
    // The checkbox is shifted by -1 in both axes in every mode, and its id becomes its partial
    // name.
    CheckboxField field = new CheckboxField(this.page, this.adjustRectangle(toRectangle(usedRect.copy())));
    field.setPartialName(input.getId());
    if (input.getChecked()) {
      field.setChecked(true);
    }
    document.getForm().add(field, this.page.getNumber());
  }

  protected void renderButton(HTMLElement input, RectangleF2 usedRect) {
    this.transformBounds(usedRect.copy()).setSource(usedRect);

    if (this.isCompactMode()) {
      // Compact mode shifts the button by 2 in x and 1.5 in y. Field creation, including styling
      // that depends on the mode, is left to InternalHelper.
      usedRect.offset(2, 1.5f);
    }

    InternalHelper
        .createButtonField(this.page, toRectangle(usedRect.copy()), this.isCompactMode(),
            TypeHelper.cast(input, HTMLInputElement.class), this.document);
  }

  protected void renderComboBox(HTMLSelectElement input, RectangleF2 usedRect) {
    // Without a current font, no field is created and nothing else happens.
    if (this.getRenderOptions().getFont() == null) {
      return;
    }

    this.transformBounds(usedRect.copy()).setSource(usedRect);
    // The offset is -0.25 in x in both modes; in y it is 1 in compact mode and -0.25 otherwise.
    usedRect.offset(-0.25f, isCompactMode() ? 1 : -0.25f);

    ComboBoxField field = new ComboBoxField(this.page, toRectangle(usedRect.copy()));
    field.setPartialName(input.getId());
    this.document.getForm().add(field, this.page.getNumber());

    Font defaultFont = getFormFont(this.getRenderOptions().getFont());
    field.setDefaultAppearance(new DefaultAppearance(
        defaultFont,
        this.getRenderOptions().getFontSize(),
        Color2.getDefaultBorder().toRgb()));

    int selected = -1;

    /* Populate combobox options. */
    for (int i = 0; i < input.getOptions().getLength(); i++) {
      HTMLOptionElement option =
          (HTMLOptionElement) input.getOptions().get_Item(i);

      if (option.getSelected()) {
        // Stores the option count before adding, which is the 0-based index of this option; if
        // several options are selected, the last one wins.
        selected = field.getOptions().size();
      }

      // An option's text comes from its first child only when that child is a text node (DOM node
      // type 3), and it is trimmed. Other options get an empty entry, so indices stay aligned with
      // the HTML options.
      if (option.getFirstChild() != null
          && TypeHelper.enumValue(Integer.valueOf(option.getFirstChild().getNodeType()), 8) == TypeHelper
          .enumValue(Integer.valueOf(3), 8)) {
        String nodeValue = option.getFirstChild().getNodeValue();
        if (nodeValue == null) {
          nodeValue = StringHelper.EMPTY;
        }
        field.addOption(StringHelper.trim(nodeValue, new char[0]));
      } else {
        field.addOption(StringHelper.EMPTY);
      }
    }

    // Example: with three options and none selected, option 1 is chosen; if the second option is
    // selected, selected is 1 and is set as 2.
    if (selected == -1 && field.getOptions().size() > 0) {
      /* Selects the first option when none is selected. */
      field.setSelected(1); /* 1-Based Index. */
    }

    if (selected > -1) {
      field.setSelected(selected + 1); /* 1-Based Index. */
    }

    // Only compact mode adds a 1-point border in the default colour; otherwise the field keeps its
    // default border.
    if (this.isCompactMode()) {
      field.setBorder(new Border(field));
      field.getBorder().setWidth(1);
      field.getCharacteristics().setBorder(Color2.getDefaultBorder().toRgb());
    }
  }

  protected void renderLink(HTMLElement input, RectangleF2 usedRect) {
    // The annotation rectangle is (left, top, left + width, top + height), passed through
    // adjustRectangle and given a zero-width border.
    this.transformBounds(usedRect.copy()).setSource(usedRect);
    LinkAnnotation link = new LinkAnnotation(this.page,
        new Rectangle(usedRect.getLeft(), usedRect.getTop(), usedRect.getLeft() + usedRect.getWidth(),
            usedRect.getTop() + usedRect.getHeight()));
    link.setRect(adjustRectangle(link.getRect()));
    Border border = new Border(link);
    border.setWidth(0);
    link.setBorder(border);
    String href = input.getAttribute("href");

    // A well-formed href is resolved against the owner document's location before the action is
    // chosen, so relative links become absolute.
    if (href != null && Uri.isWellFormedUriString(href, 0 /* UriKind.RelativeOrAbsolute */)) {
      href = input.getOwnerDocument().getContext().getService(INetworkService.class).getUrlResolver()
          .resolve(input.getOwnerDocument().getLocation().toString(), href).getHref();
    }

    // Cases are tried in order: a well-formed URI gets a URI action; no href registers a named
    // anchor with no target; a leading slash gets a URI action; a longer string becomes an
    // internal target. Any remaining one-character href gets no action or target.
    if (Uri.isWellFormedUriString(href, 0 /* UriKind.RelativeOrAbsolute */)) {
      link.setAction(new GoToURIAction(href));
    } else if (href == null) // bookmark is current page
    {
      linkTargets.addItem(new LinkTarget(link, null, TypeHelper.cast(input, HTMLAnchorElement.class).getName()));
    } else if (StringHelper.startsWith(href, CharHelper.charToString('/'))) {
      link.setAction(new GoToURIAction(href));
    } else if (href.length() > 1) {
      // With fewer than two parts the link targets this document, and the target is href minus its
      // first character, so "#intro" gives "intro". With more parts, the first is the target, and
      // the second is the name only when there are exactly two.
      String[] parts = StringHelper.split(href, new char[]{}, (short) 1);
      if (parts.length < 2) // bookmark of current page
      {
        linkTargets.addItem(new LinkTarget(link,
            StringHelper.substring(href, 1, (href.length() - 1)), TypeHelper.cast(input, HTMLAnchorElement.class)
            .getName()));
      } else {
        String target = parts[0];
        String name = parts.length == 2 ? parts[1] : StringHelper.EMPTY;
        linkTargets.addItem(new LinkTarget(link, target, name));
      }
    } 

    // Every link gets the same colour, whichever branch handled it.
    link.setColor(Color.getDarkBlue());

    this.page.getAnnotations().add(link);
  }

  /**
   * Runs once, after all pages exist. A target named "top" in any case jumps to page 1 at its full
   * height. Any entry whose name equals the target then overrides that, pointing at the lower-left
   * x and upper y of that entry's annotation; the last match wins, and the nested loop's cost
   * grows with the square of the link count.
   */
  private void resolveLinkActions() {
    for (LinkTarget target : linkTargets) {
      if (target.getTarget() == null) {
        continue; // nothing to link
      }

      if ("top".equals(StringHelper.toLowerCase(target.getTarget()))) {
        target.getAnnotation().setAction(
            new GoToAction(XYZExplicitDestination.createDestination(document.getPages().get_Item(1), 0.0,
                document.getPages().get_Item(1).getRect().getHeight(), 0.0, true)));
      }

      for (LinkTarget link : linkTargets) {
        if (StringHelper.isEqual(target.getTarget(), link.getName8())) {
          target.getAnnotation().setAction(
              new GoToAction(XYZExplicitDestination.createDestination(link.getAnnotation().getPage(),
                  link.getAnnotation().getRect().getLLX(), link.getAnnotation().getRect().getURY(), 0.0, true)));
        }
      }
    }
  }

  @Override
  public void endDocument2() {
    this.resolveLinkActions();

    if (this.documentLog != null) {
      // Writes to the log created in attachContext; it is null only if attachContext never ran.
      this.documentLog.log("PdfDevice.beginDocument()->endDocument() ms: ");
    }
  }

  /**
   * Gets an empty value for the current printer implementation.
   *
   * @return Empty string for this printer implementation.
   */
  @Override
  protected String getEmptyValue() {
    return StringHelper.EMPTY;
  }

  /**
   * Sets the fill rule and applies it to the current path.
   *
   * @param kind {@code 0} - nonzero rule; otherwise - even-odd rule.
   */
  @Override
  public void setFillRule(int kind) {
    // Kind 0 selects the nonzero winding rule and any other value selects even-odd; the rule is
    // applied at once.
    if (kind == 0) {
      this.page.getEnginePage().getDevice().getPageContent().getOperators().setNonZeroRule();
    } else {
      this.page.getEnginePage().getDevice().getPageContent().getOperators().setEvenOddRule();
    }

    this.page.getEnginePage().getDevice().getPageContent().getOperators().applyFillRule();
  }

  @Override
  public void closePath() {
    this.page.getEnginePage().getDevice().getPageContent().getOperators().closePath();
  }

  /**
   * Draws a curve from the last position to the new location using the specified control points.
   *
   * @param point1 The first control point.
   * @param point2 The second control point.
   * @param point3 The new (destination) point.
   */
  @Override
  public void curveTo(PointF2 point1, PointF2 point2, PointF2 point3) {
    // All six coordinates are rounded to four decimals, like moveTo and lineTo.
    this.page.getEnginePage().getDevice().getPageContent().getOperators()
        .curveTo(
            roundCoordinate(point1.getX()),
            roundCoordinate(point1.getY()),
            roundCoordinate(point2.getX()),
            roundCoordinate(point2.getY()),
            roundCoordinate(point3.getX()),
            roundCoordinate(point3.getY()));
  }

  @Override
  protected Class<options> getOptionsClass() {
    // Tells the base renderer which options type to create; attachContext and beginPage cast the
    // render options to this type.
    return options.class;
  }

  /**
   * One pending link: its annotation, the target it should jump to (null for anchors), and the
   * anchor name that other links may target.
   */
  private static class LinkTarget {
    private final LinkAnnotation annotation;
    private final String target;
    private final String name;

    LinkTarget(LinkAnnotation annotation, String target, String name) {
      this.annotation = annotation;
      this.name = name;
      this.target = target;
    }

    LinkAnnotation getAnnotation() {
      return this.annotation;
    }

    String getTarget() {
      return this.target;
    }

    String getName8() {
      return this.name;
    }
  }

  /**
   * Positions in this list are the case numbers in renderElement's switch; reordering the entries
   * changes which renderer each type gets.
   */
  private static final AttributeNames inputTypes = new AttributeNames(
      "checkbox",  // 0
      "button", "reset", "submit", // 1-3
      "password", "search", "text", // 4-6
      "date", // 7
      "number", // 8
      "radio" // 9
  );

  /**
   * Draws the specified image.
   *
   * @param data The bytes.
   * @param imageType Image type.
   * @param rectangle The bounds.
   */
  @Override
  public void drawImage(byte[] data, int imageType, RectangleF2 rectangle) {
    // Every image is first added to the page's image resources, then drawn from the newest entry.
    if (imageType == 3) // ImageType.Gif.
    {
      // GIFs are loaded so their frames can be added to the document. A GIF whose active frame
      // exists and which has a transparent colour is redrawn on a canvas and stored as JPEG; other
      // GIFs are stored as their original bytes.
      GifImage2 gif = TypeHelper.<GifImage2>cast(Image2.load(new MemoryStream2(data).toInputStream()),
          GifImage2.class);
      try {
        ImageLicenseHelper.applyLicense(gif);

        InternalHelper.addGifFrames(this.document, gif);

        ImageColor.fromArgb(255, 0, 0, 0);
        if (gif != null && gif.getActiveFrame() != null
            && gif.hasTransparentColor()) {
          ImageBase image = ImageBase.openStream(new MemoryStream2(data));
          try {
            // The canvas has the GIF's width and height, and the image is drawn at its origin.
            Bitmap3 canvas = new Bitmap3(gif.getWidth(), gif.getHeight());
            try {
              Canvas g = Canvas.createCanvas(canvas);
              try {
                g.setBrush(Color2.getWhite().toBrush());

                g.drawImage(image, 0, 0);
                MemoryStream2 ms = new MemoryStream2();
                try {
                  canvas.saveAs(ms, ImageFormat2.getJpeg());

                  // Rewinding to position 0 lets the resource read the JPEG from its start.
                  ms.setPosition(0L);
                  this.page.getResources().getImages().add(ms.toInputStream());
                } finally {
                  if (ms != null) {
                    ms.dispose();
                  }
                }
              } finally {
                if (g != null) {
                  g.dispose();
                }
              }
            } finally {
              if (canvas != null) {
                canvas.dispose();
              }
            }
          } finally {
            if (image != null) {
              image.dispose();
            }
          }
        } else {
          this.page.getResources().getImages().add(new MemoryStream2(data).toInputStream());
        }
      } catch (NullPointerException e) {
        // Only null-pointer failures are caught here; they are logged and reported, and the page
        // may then hold no new image from this call.
        logger.log(Level.INFO, "Exception occur", e);
        EngineDictReader.reportError(e);
        LoggerFactory.logException(e);
      } finally {
        // The GIF is disposed in every case, after its frames and any converted image have been
        // handed on.
        if (gif != null) {
          gif.dispose();
        }
      }
    } else {
      this.page.getResources().getImages().add(new MemoryStream2(data).toInputStream());
    }

    // Image resources are indexed from 1, so get_Item(size) is the newest entry. The first matrix
    // scales a unit square to the rectangle; the second flips it inside that square so the image
    // appears upright under the page flip.
    if (this.page.getResources().getImages().size() > 0) {
      XImage image2 = this.page.getResources().getImages().get_Item(this.page.getResources().getImages().size());
      page.getEnginePage().getDevice().getPageContent().beginGroup()
          .concatMatrix(rectangle.getWidth(), 0.0, 0.0, rectangle.getHeight(), rectangle.getX(), rectangle.getY())
          .concatMatrix(1.0, 0.0, 0.0, -1.0, 0.0, 1.0).beginXObject().drawXObject(image2.getName()).getPageContent().endGroup();

    }
  }
}
