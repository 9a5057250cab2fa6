package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.rendering2.ref.RefInt;
import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.AngleChecks;
import com.belvovio.parser.internal.rendering2.internal.BookmarkDataStore;
import com.belvovio.parser.internal.chart.render.internal.BorderStyles;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.FontMetrics2;
import com.belvovio.parser.internal.rendering2.internal.FormatException;
import com.belvovio.parser.internal.chart.render.internal.GradientFormat;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.rendering2.internal.ImageFormats;
import com.belvovio.parser.internal.chart.render.internal.ImageInfo;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.ResourceStream;
import com.belvovio.parser.internal.rendering2.internal.ResourceStreamWrapper;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.rendering2.internal.UriHelper;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

final class HtmlDocumentReader implements DocumentReader
{
	private FileFormatReaderFactory namespaces = new FileFormatReaderFactory();
	private Map<String, SvgNode> resourceCache;
	private ResourceLoader resourceLoader;
	private int loadFormat;
	private Node lastRun;
	private DocumentBuilder builder;
	private String baseUri;
	private int tableDepth;
	private TableTracker tableTracker;
	private boolean rightToLeft;
	private boolean pendingWidthSpacing;
	private double pendingWidth;
	private StyleSheet styleSheet;
	private StyleStack styleStack;
	private ElementFilter elementFilter;
	private ArrayList<CssRule> cssRules;
	private ParagraphStyler paragraphStyler;
	private boolean skipText;
	private boolean inFootnoteRef;
	private Footnote currentFootnote;
	private ImageCache<Comment> comments;
	private ImageCache<CommentRangeEnd> commentRangeEnds;
	private ArrayList<Integer> endedCommentIds;
	private ImageCache<Footnote> footnotes;
	private ImageCache<Footnote> endnotes;
	private boolean isRootLoad;
	private boolean appendMode;
	private ParagraphProperties baseParagraphFormat;
	private double baseLeftIndent;
	private RunAttributes baseFont;
	private TextBuffer textBuffer;
	private static String[] inlineElementNames = {
			"br",
			"input",
			"img",
			"svg",
			"math",
			"object",
			"embed",
			"iframe",
			"select",
			"option",
			"textarea",
			"a",
			"ruby",
			"table",
			"caption",
			"th",
			"td"
	};
	private boolean scriptWarningShown;
	private boolean pendingPageBreak;
	private ShapeHandler shapeHandler;
	private PreformattedTextBuffer preformattedBuffer;
	private TextRunSplitter textRunSplitter;
	private ReaderOptions options;
	private ContentHandler contentHandler;
	private ArrayList<SelectOption> selectOptions = new ArrayList<>();
	private ParagraphManager paragraphManager;
	private ElementStack<Node> fieldStack;
	private ParagraphListState spacingState;
	private BookmarkManager bookmarkManager;

	HtmlDocumentReader(ReaderOptions options, int loadFormat, ResourceLoader resourceLoader)
	{
		this.loadFormat = loadFormat;
		this.resourceLoader = resourceLoader;
		this.tableDepth = 0;
		this.paragraphStyler = new ParagraphStyler(options.useFlowLayout);
		this.spacingState = new ParagraphListState((!options.useFlowLayout), options.preserveFormatting);
		this.comments = new ImageCache<>();
		this.commentRangeEnds = new ImageCache<>();
		this.endedCommentIds = new ArrayList<>();
		this.footnotes = new ImageCache<>();
		this.endnotes = new ImageCache<>();
		this.resourceCache = new HashMap<>();
		this.fieldStack = new ElementStack<>();
		if (options.addVmlNamespaces) {
			this.namespaces.addNamespace(new NamespaceScope("vml", 1, 0));
			this.namespaces.addNamespace(new NamespaceScope("mso", 1, 0));
		}
		this.options = options;
		this.tableTracker = new TableTracker();
		this.bookmarkManager = new BookmarkManager();
	}

	final void load(ResourceStream stream, ResourceHelper enc, Document document, boolean flag) throws Exception
	{
		this.loadInto(stream, enc, new DocumentBuilder(document), false);
	}

	final void loadInto(ResourceStream stream, ResourceHelper enc, DocumentBuilder builder, boolean isBidiText) throws Exception
	{
		if (!this.options.preserveFormatting) {
			builder.getDocument().getCompatibilityOptions().optimizeFor(this.options.compatibilityTarget);
		}
		builder.getDocument().getLoadContext().beginLoad();
		builder.beginLoad();
		if (enc == null) {
			ResourceStreamWrapper s = new ResourceStreamWrapper(stream, null);
			FileFormatInfo info;
			try {
				info = FileFormatDetector.detect(s);
			}
			finally {
				s.releaseResources();
			}
			enc = info.getEncoding();
		}
		boolean isHebrew = StringHelper.equalsIgnoreCase((enc = HtmlDocumentReader.normalizeEncoding(enc)).getName(), "iso-8859-8");
		this.initBuilder(builder, true, this.options.preserveFormatting, isHebrew);
		HtmlDom dom = this.openContent(stream, enc);
		this.processDom(dom);
		this.bookmarkManager.apply(builder, this.textBuffer, isBidiText);
		this.spacingState.init(builder, this.styleStack);
		this.walkNodes(dom.getRoot(), true);
		this.bookmarkManager.finish();
		this.trimTrailingParagraphs();
		this.textBuffer.flushAll();
		builder.endLoad();
		this.paragraphManager.finish();
	}

	final void loadFragment(String content, DocumentBuilder builder, int options, boolean mergeBidiFields) throws Exception
	{
		boolean isTrailing = HtmlDocumentReader.isTrailingBlank(builder);
		ParagraphProperties paraProps = builder.newParagraphProperties();
		RunAttributes ye;
		RunAttributes ye1 = ((RunAttributes) (ye = builder.getCurrentParagraph().getRunAttributes()).copy());
		builder.beginLoad();
		this.initBuilder(builder, false, (options & 1) != 0, false);
		HtmlDom dom = HtmlDom.parseFragment(content, this.namespaces, this.options.skipNoScript, this.options.strictXml);
		this.processDom(dom);
		this.bookmarkManager.apply(builder, this.textBuffer, mergeBidiFields);
		this.spacingState.init(builder, this.styleStack);
		this.walkNodes(dom.getRoot(), true);
		this.bookmarkManager.finish();
		this.textBuffer.flushAll();
		if (!isTrailing || (options & 2) == 0) {
			this.paragraphManager.applyProps(paraProps, ye1);
		}
		builder.endLoad();
		this.paragraphManager.finish();
	}

	final BookmarkDataStore<BookmarkEnd> getBookmarks()
	{
		return this.bookmarkManager.getBookmarks();
	}

	private HtmlDom openContent(ResourceStream stream, ResourceHelper enc) throws Exception
	{
		HtmlDom dom = null;
		if (this.options.tryBinaryCache) {
			try {
				dom = HtmlDom.fromBinaryCache(stream);
			}
			catch (IllegalStateException ex) {
				this.options.tryBinaryCache = false;
				stream.seek(0L);
			}
		}
		if (dom == null) {
			dom = HtmlDom.parse(stream, enc, this.namespaces, this.options.skipNoScript, this.options.strictXml);
		}
		return dom;
	}

	private static boolean isTrailingBlank(DocumentBuilder builder)
	{
		Node currentNode;
		for (currentNode = builder.getCurrentNode(); currentNode instanceof Run
				&& !StringHelper.isNotEmpty(((Run) currentNode).getText());
				currentNode = currentNode.getNextSibling()) {
		}
		if (currentNode == null) {
			return true;
		}
		return false;
	}

	private static ResourceHelper normalizeEncoding(ResourceHelper enc)
	{
		switch (HtmlDocumentReader.knownTagNames.indexOf(enc.getName())) {
			case 0:
			case 1: {
				return ResourceHelper.forName("windows-1252");
			}
			case 2: {
				return ResourceHelper.forName("windows-1254");
			}
			case 3: {
				return HtmlDocumentReader.resolveEncoding(enc, "x-windows-iso2022jp");
			}
			default: {
				return enc;
			}
		}
	}

	private void initBuilder(DocumentBuilder builderArg, boolean isRoot, boolean appendFlag, boolean rtl)
	{
		if (this.builder != null) {
			throw new IllegalStateException("Attempt to re-use a HTML reader instance.");
		}
		this.builder = builderArg;
		this.baseUri = builderArg.getDocument().getBaseUri();
		if (this.baseUri == null) {
			this.baseUri = "";
		}
		this.isRootLoad = isRoot;
		this.appendMode = appendFlag;
		this.baseFont = (appendFlag ? builderArg.newRunAttributes() : new RunAttributes());
		this.baseParagraphFormat = ((appendFlag ? builderArg.newParagraphProperties() : new ParagraphProperties()));
		this.baseLeftIndent = (appendFlag ? builderArg.getParagraphFormat().getLeftIndent() : 0.0);
		this.rightToLeft = rtl;
		this.textBuffer = new TextBuffer(this.builder, rtl);
		this.shapeHandler = new ShapeHandler(builderArg, this.resourceLoader);
		this.textRunSplitter = new TextRunSplitter(builderArg.getDocument().getFontMetricsFactory());
	}

	@Override
	public final void processRootNode(HtmlElement el) throws Exception
	{
		this.walkNodes(el, false);
		Cell cell;
		Paragraph lastParagraph;
		if ((lastParagraph = (cell = this.builder.getCurrentParagraph().getParentCell()).getLastParagraph()).isEmptyParagraph()
				&& cell.getRowFormat().isFlagSet() && this.paragraphManager.isProtected(lastParagraph)) {
			cell.getRowFormat().setFlag(false);
		}
		if (lastParagraph.getChildNodes(0, false).getCount() != 0 || !(lastParagraph.getAnchor() instanceof Paragraph)) {
			return;
		}
		if (!this.paragraphManager.isProtected(lastParagraph)) {
			this.builder.moveTo(lastParagraph.getAnchor());
			lastParagraph.remove();
		}
	}

	private void processDom(HtmlDom dom) throws Exception
	{
		int i = 0;
		if (this.appendMode) {
			i = 3;
		}
		Color2 b = this.appendMode ? null : Color2.DEFAULT;
		StyleSheetParser parser;
		StyleSheetCollector collector;
		(collector = (parser = new StyleSheetParser(CssLengthConverter.forSource(dom.getSourceKind()), i, b, this.options.preserveFormatting)).parse(this.baseUri, this.resourceLoader)).addRoot(dom.getRoot());
		this.cssRules = collector.getRules();
		int i1 = this.appendMode ? this.builder.getParagraphFormat().getStyle().getStyleId() : 0;
		int i2 = this.appendMode ? this.builder.getFont().getStyle().getStyleId() : 10;
		this.styleSheet = parser.build(collector.getRules());
		HtmlElement html;
		String s = (html = dom.getRoot().findChild("html")) != null ? html.getAttributes().getAttributeValue("style", "") : "";
		if (html != null) {
			HtmlElement body;
			String s1 = (body = html.findChild("body")) != null ? body.getAttributes().getAttributeValue("style", "") : "";
			ElementStyle vxv = parser.buildElementStyle(collector.getRules(), collector.getItems(), s, s1, this.styleSheet, this.options.preserveFormatting, this.options.useFlowLayout);
			this.styleStack = (this.options.preserveFormatting ? new StyleStack(this.builder.getDocument(), vxv, true) : new StyleStack(this.builder.getDocument(), i1, i2, i, vxv, this.options.useFlowLayout));
		}
		this.contentHandler = ((this.options.contentHandlerType == 1) ? new SimpleContentHandler(this.builder, this.styleStack) : new ParagraphContentHandler(this.builder, this.styleStack));
		this.elementFilter = parser.getElementFilter();
		if (this.isRootLoad) {
			this.styleStack.resetRoot();
		}
		boolean z = !this.isRootLoad;
		this.paragraphManager = new ParagraphManager(this, this.textBuffer, this.builder, this.styleStack, this.paragraphStyler, this.baseParagraphFormat, this.tableTracker, this.spacingState, z);
	}

	private void walkNodes(HtmlElement el, boolean optimize) throws Exception
	{
		HtmlTreeWalker walker = new HtmlTreeWalker(el);
		while (walker.moveNext()) {
			if (walker.getCurrent() instanceof HtmlElement) {
				HtmlElement el2 = (HtmlElement) walker.getCurrent();
				int i;
				if (walker.getCurrent() == el && !optimize) {
					i = 0;
				}
				else {
					i = 1;
				}
				if (walker.isOpen()) {
					if (i != 0) {
						this.styleStack.push(el2, true);
					}
					if (this.processElement(el2, true) != 1) {
						walker.skipChildren();
						if (i != 0) {
							this.styleStack.pop();
						}
						continue;
					}
					this.flushPendingText(1);
				}
				else {
					this.flushPendingText(2);
					this.processElement(el2, false);
					if (i == 0) {
						continue;
					}
					this.styleStack.pop();
				}
			}
			else {
				if (!(walker.getCurrent() instanceof HtmlText)) {
					continue;
				}
				walker.isOpen();
				HtmlText text;
				if ((text = (HtmlText) walker.getCurrent()).getPrevious() == null && this.styleStack.isBlockLevel() && !this.isNotBlankText(text)) {
					continue;
				}
				this.appendText(text.getText());
			}
		}
	}

	private void flushPendingText(int elementType) throws Exception
	{
		int i;
		if ((i = "li".equals(this.styleStack.getCurrentElement().getName()) && elementType == 1 ? 1 : 0) != 0) {
			return;
		}
		if (this.styleStack.tryBreak(elementType, true)) {
			this.appendText(this.styleStack.getBreakText());
			this.styleStack.tryBreak(0, false);
		}
	}

	private int processElement(HtmlElement el, boolean open) throws Exception
	{
		if (this.preformattedBuffer != null && this.styleStack.isBlockLevel()) {
			this.preformattedBuffer.flush();
			this.preformattedBuffer = null;
		}
		if (this.styleStack.isBlockLevel() || HtmlDocumentReader.isInlineElement(el)) {
			this.textBuffer.flushAll();
		}
		if (open) {
			this.flushPageBreak();
		}
		if ("urn:schemas-microsoft-com:vml".equals(el.getNamespace()) && this.styleStack.getHiddenDepth() == 0) {
			if (MessageFormatter.equals(el.getName(), "textbox", StringComparison.ORDINAL)) {
				if ("body".equals(el.getParentElement().getName()) && el.getParentElement().getChildNodes().getCount() == 1) {
					return 1;
				}
				return 2;
			}
			else {
				this.bookmarkManager.startElement(el);
				this.shapeHandler.handleShape(el);
				this.bookmarkManager.endElement(el);
				return 2;
			}
		}
		else {
			int dispatchResult;
			if ((dispatchResult = this.dispatchByTag(el, open, this.styleStack.getDisplayType())) != 0) {
				return dispatchResult;
			}
			int importResult;
			if ((importResult = this.processImport(el, open)) != 0) {
				return importResult;
			}
			int listResult;
			if ((listResult = this.processListItem(el, open)) != 0) {
				return listResult;
			}
			int absResult;
			if ((absResult = this.processAbsolutePositioned(el, open)) != 0) {
				return absResult;
			}
			int inlineResult;
			if ((inlineResult = this.processInlineElement(el, open)) != 0) {
				return inlineResult;
			}
			if (this.isHiddenTag()) {
				return 2;
			}
			return 1;
		}
	}

	private int dispatchByTag(HtmlElement el, boolean open, int displayType) throws Exception
	{
		switch (HtmlDocumentReader.knownTagNames.indexOf(el.getName())) {
			case 4: {
				if (open) {
					this.shapeHandler.handleGroup(el);
				}
				return 1;
			}
			case 5: {
				return 1;
			}
			case 6: {
				if (open) {
					this.builder.getDocument().getBuiltInDocumentProperties().get("Title").setValue(el.getInnerText());
				}
				return 2;
			}
			case 7: {
				if (open) {
					this.processMetaTag(el);
				}
				return 2;
			}
			case 8: {
				if (open) {
					String s = CssValues.unescapeUrl(el.getAttributes().getAttributeValue("href", ""));
					this.baseUri = UriHelper.combine(this.baseUri, s);
				}
				String attributeValue;
				if (!MessageFormatter.isNullOrEmpty(attributeValue = el.getAttributes().getAttributeValue("target", "")) && this.isRootLoad && !this.builder.getDocument().getCustomDocumentProperties().contains("Base Target")) {
					this.builder.getDocument().getCustomDocumentProperties().add("Base Target", attributeValue);
				}
				return 2;
			}
			case 9: {
				if (!this.scriptWarningShown) {
					this.warn(16777216, "HTML client-side scripts are not supported. Scripts have been ignored.");
					this.scriptWarningShown = true;
				}
				return 2;
			}
			case 10: {
				if (this.options.skipNoScript) {
					return 2;
				}
				return 0;
			}
			case 11:
			case 12: {
				return 2;
			}
			case 13: {
				this.processBodyBackground(open);
				return 1;
			}
			case 14: {
				if (this.styleStack.getHiddenDepth() != 0) {
					return 1;
				}
				this.paragraphManager.flushInline();
				if (open) {
					this.processEmbeddedObject(el);
				}
				return 1;
			}
			case 15: {
				if (this.styleStack.getHiddenDepth() != 0) {
					return 1;
				}
				this.paragraphManager.flushInline();
				this.processSelect(el, open);
				return 1;
			}
			case 16: {
				if (this.isHiddenTag() || this.styleStack.getHiddenDepth() != 0) {
					return 2;
				}
				this.processOption(el, open);
				return 2;
			}
			case 17: {
				if (this.isHiddenTag()) {
					return 2;
				}
				this.processAnchor(el, open);
				return 1;
			}
			case 18: {
				if (open && this.styleStack.getHiddenDepth() == 0) {
					this.processPageBreak(el);
				}
				return 1;
			}
			case 19: {
				if (this.styleStack.getHiddenDepth() != 0) {
					return 1;
				}
				this.paragraphManager.flushInline();
				if (open) {
					this.processImage(el);
				}
				return 1;
			}
			case 20: {
				if (this.isHiddenTag() || displayType == 12 || displayType == 11 || displayType == 14) {
					return 2;
				}
				this.processDrawing(el, this.styleStack.getHiddenDepth() == 0);
				this.paragraphManager.flushInline();
				return 2;
			}
			case 21: {
				if (this.isHiddenTag() || displayType == 12 || displayType == 11 || displayType == 14) {
					return 2;
				}
				if (this.styleStack.getHiddenDepth() == 0) {
					this.processMath(el);
				}
				this.paragraphManager.flushInline();
				return 2;
			}
			case 22: {
				if (this.styleStack.getHiddenDepth() != 0) {
					return 1;
				}
				this.paragraphManager.flushInline();
				if (open) {
					this.processFrame(el);
				}
				return 1;
			}
			case 23: {
				if (this.styleStack.getHiddenDepth() != 0) {
					return 1;
				}
				this.paragraphManager.flushInline();
				if (open) {
					return this.processObject(el);
				}
				return 1;
			}
			case 24: {
				if (this.styleStack.getHiddenDepth() != 0) {
					return 2;
				}
				this.paragraphManager.flushInline();
				if (open) {
					this.processEmbed(el);
				}
				this.paragraphManager.flushInline();
				return 2;
			}
			case 25: {
				return 1;
			}
			case 26: {
				if (this.styleStack.getHiddenDepth() != 0) {
					return 2;
				}
				this.paragraphManager.flushInline();
				this.processTextBox(open);
				this.paragraphManager.flushInline();
				return 1;
			}
			case 27: {
				if (this.loadFormat == 53) {
					this.warn(1, "HTML frames are not supported when loading a CHM document.");
				}
				else {
					FrameProcessor frameProcessor;
					(frameProcessor = new FrameProcessor(this.builder.getDocument(), this.baseUri, this.resourceLoader)).process(el);
				}
				return 2;
			}
			case 28: {
				if (this.styleStack.getHiddenDepth() == 0) {
					this.processTable(el);
				}
				return 2;
			}
			case 29:
			case 30:
			case 31:
			case 32:
			case 33: {
				return 2;
			}
			case 34:
			case 35:
			case 36: {
				if (this.styleStack.getHiddenDepth() == 0) {
					this.processDivision(open);
				}
				return 1;
			}
			case 37:
			case 38: {
				if (this.isHiddenTag()) {
					return 2;
				}
				this.processListBoundary(open);
				if (!open) {
					if (!this.builder.getCurrentParagraph().isListItem()) {
						this.bookmarkManager.leaveElement(el);
					}
					else {
						this.bookmarkManager.finishElement(el);
					}
				}
				return 1;
			}
			case 39: {
				if (this.preformattedBuffer != null) {
					this.preformattedBuffer.flush();
					this.preformattedBuffer = null;
				}
				if (open) {
					this.preformattedBuffer = new PreformattedTextBuffer(this.builder, this.styleStack.getStyles(), this.rightToLeft);
				}
				return 1;
			}
			case 40: {
				if (this.preformattedBuffer == null) {
					return 1;
				}
				return 2;
			}
			case 41: {
				if (this.preformattedBuffer != null) {
					if (this.styleStack.getHiddenDepth() == 2) {
						return 2;
					}
					this.preformattedBuffer.flushBreak(open);
				}
				return 1;
			}
			case 42:
			case 43:
			case 44: {
				if (this.isHiddenTag()) {
					return 2;
				}
				if (this.styleStack.isBlockLevel()) {
					this.processBreakBlock(open);
				}
				return 1;
			}
			case 45: {
				if (open && this.styleStack.getHiddenDepth() == 0) {
					this.applyRevision(this.styleStack.getInsertRevision());
				}
				return 0;
			}
			case 46: {
				if (open && this.styleStack.getHiddenDepth() == 0) {
					this.applyRevision(this.styleStack.getDeleteRevision());
				}
				return 0;
			}
			case 47: {
				if (open) {
					this.textBuffer.flushAll();
					this.builder.write(ControlChar.PAGE_BREAK);
				}
				return 1;
			}
			default: {
				return 0;
			}
		}
	}

	private int processImport(HtmlElement el, boolean open) throws Exception
	{
		if (!this.needsParagraphWrap()) {
			return 0;
		}
		this.processBlockContainer(el, open);
		return 1;
	}

	private int processListItem(HtmlElement el, boolean open) throws Exception
	{
		if (!this.isListContext()) {
			return 0;
		}

		if (this.styleStack.getHiddenDepth() != 0) {
			return 2;
		}
		if (this.processTable(el)) {
			return 2;
		}
		if (this.styleStack.getDisplayType() == 5) {
			this.processShapeBlock(open);
		}
		else if (this.styleStack.getDisplayType() == 6) {
			this.processSpacer(el, open);
		}
		return 1;
	}

	private int processAbsolutePositioned(HtmlElement el, boolean open) throws Exception
	{
		if (!this.isBlockContext() || this.isAbsolutePositionedBox()) {
			return 0;
		}

		switch (HtmlDocumentReader.knownTagNames.indexOf(el.getName())) {
			case 48: {
				if (this.isHeaderFooterRef(el, open)) {
					return 2;
				}
				this.processSpecialElement(el, open);
				if (open) {
					this.bookmarkManager.beginElement(el);
				}
				else {
					this.bookmarkManager.finishElement(el);
				}
				return 1;
			}
			case 49: {
				if (open && this.styleStack.getHiddenDepth() == 0) {
					this.processFootnoteBlock(el);
					this.bookmarkManager.beginElement(el);
					this.bookmarkManager.finishElement(el);
				}
				return 1;
			}
			default: {
				this.processShapeBlock(open);
				if (open) {
					this.bookmarkManager.beginElement(el);
				}
				else {
					this.bookmarkManager.finishElement(el);
				}
				return 1;
			}
		}
	}

	private boolean isAbsolutePositionedBox()
	{
		if ("absolute".equals(this.styleStack.getStyles().getStringValue("position"))
				&& FloatUtil.isMissing(this.styleStack.getStyles().getLengthValue("height"))) {
			return true;
		}
		return false;
	}

	private int processInlineElement(HtmlElement el, boolean open) throws Exception
	{
		if (this.isInlineContext()) {
			return this.processSpacer(el, open);
		}
		return 0;
	}

	private boolean isListContext()
	{
		switch (this.styleStack.getDisplayType()) {
			case 5:
			case 6: {
				return true;
			}
			default: {
				return false;
			}
		}
	}

	private boolean isBlockContext()
	{
		String s = this.styleStack.getCurrentElement().getName();
		switch (this.styleStack.getDisplayType()) {
			case 1:
			case 3:
			case 4:
			case 7:
			case 8:
			case 11:
			case 12:
			case 14: {
				return true;
			}
			case 15: {
				return ElementFilter.isContainerTag(s);
			}
			default: {
				return false;
			}
		}
	}

	private boolean isInlineContext()
	{
		String s = this.styleStack.getCurrentElement().getName();
		switch (this.styleStack.getDisplayType()) {
			case 0:
			case 2:
			case 13: {
				return true;
			}
			case 15: {
				if (!ElementFilter.isContainerTag(s)) {
					return true;
				}
				return false;
			}
			default: {
				return false;
			}
		}
	}

	private boolean needsParagraphWrap()
	{
		String s;
		CssProperty prop;
		if (CssValues.isStyleTag(s = this.styleStack.getCurrentElement().getName())
				&& (prop = this.styleStack.getStyles().findProperty("-aw-import")) != null
				&& prop.getValue().isKeyword(CssKeyword.IMPORT_ON)) {
			return true;
		}
		if (this.styleStack.getDisplayType() == 3) {
			ElementContext ctx = this.styleStack.getCurrentElement().getParent();
			int i;
			if (this.tableTracker.getCurrent() != null) {
				if (this.tableTracker.getCurrent().getListId() >= 0) {
					i = 1;
				}
				else {
					i = 0;
				}
			}
			else {
				i = 0;
			}
			int i2;
			label_58_break:
			{
				if ("li".equals(s)) {
					if (this.tableTracker.getCurrent() == null || this.tableTracker.getCurrent().getListId() == -1) {
						if (HtmlDocumentReader.isBodyElement(ctx)) {
							i2 = 1;
							break label_58_break;
						}
					}
					i2 = 0;
				}
				else {
					i2 = 0;
				}
			}
			int i3;
			if (!"li".equals(s) && this.styleStack.isAfterBlock() && !HtmlDocumentReader.isBodyElement(ctx)) {
				i3 = 1;
			}
			else {
				i3 = 0;
			}
			int i4;
			if ("li".equals(s) && ("ol".equals(this.styleStack.getCurrentElement().getParent().getName()) || "ul".equals(this.styleStack.getCurrentElement().getParent().getName()))) {
				i4 = 1;
			}
			else {
				i4 = 0;
			}
			if (i == 0 && i2 == 0 && i3 == 0 && i4 == 0) {
				return false;
			}
			return true;
		}
		if ("li".equals(s) && this.isBlockContext() && this.hasCounterContent()) {
			return true;
		}
		return false;
	}

	private boolean isHiddenTag()
	{
		if (this.styleStack.getDisplayType() != 10 && this.styleStack.getDisplayType() != 9) {
			return false;
		}
		return true;
	}

	private static boolean isBodyElement(ElementContext ctx)
	{
		if (ctx != null && "body".equals(ctx.getName())) {
			return true;
		}
		return false;
	}

	private boolean processTable(HtmlElement el) throws Exception
	{
		this.textBuffer.isEmpty();
		this.paragraphManager.endPendingBlock();
		this.paragraphManager.prepareBlock();
		++this.tableDepth;
		TableAnalyzer analysis;
		if ((analysis = TableAnalyzer.analyze(el, this.styleStack, this.options.tryBinaryCache)).getLeadingCount() == 0 || analysis.getColumnCount() == 0) {
			this.bookmarkManager.leaveElement(el);
			for (int i = 0; i < analysis.getLeadingCount(); ++i) {
				this.bookmarkManager.leaveElement(analysis.getLeadingCell(i).getNode());
			}
			for (int j = 0; j < analysis.getTrailingCount(); ++j) {
				this.bookmarkManager.leaveElement(analysis.getTrailingCell(j).getNode());
			}
			--this.tableDepth;
			return false;
		}
		this.tableTracker.beginTable();
		TableBuilder tableBuilder;
		Table table = (tableBuilder = new TableBuilder(this.builder, this.styleStack, this.paragraphStyler, this, this.options.preserveFormatting, this.spacingState, this.bookmarkManager)).build(analysis, this.tableDepth == 1, el);
		this.tableTracker.endTable();
		this.spacingState.insertSeparatorParagraph(table);
		--this.tableDepth;
		return true;
	}

	private boolean hasCounterContent()
	{
		CssProperty prop;
		if ((prop = this.styleStack.getBeforeStyles().findProperty("content")) == null) {
			return false;
		}
		CssKeyword kw;
		if (!((kw = prop.getValue().getValueObject()) instanceof CssFunctionValue)) {
			return false;
		}
		CssFunctionValue fn = (CssFunctionValue) kw;
		if (!"counter".equals(fn.getName()) && !"counters".equals(fn.getName())) {
			return false;
		}
		return true;
	}

	private void processBodyBackground(boolean open) throws Exception
	{
		if (open) {
			boolean wasSpacing = this.spacingState.tryStartList();
			if (this.isRootLoad) {
				this.styleStack.setBackground(this.builder.getDocument(), this.loadBackgroundImage());
				this.startParagraph();
			}
			this.spacingState.updateParagraph(wasSpacing);
		}
		else {
			this.spacingState.removeEmptyListItems(this.textBuffer);
		}
	}

	private byte[] loadBackgroundImage() throws Exception
	{
		String s;
		if (StringHelper.isNotEmpty(s = this.styleStack.getStyles().getUrlValue("background-image"))) {
			return this.resourceLoader.loadResource(this.baseUri, s, false);
		}
		return null;
	}

	private void applyRevision(Revision rev)
	{
		String s;
		if (!MessageFormatter.equals(s = this.styleStack.getStyles().getRawValue("-aw-revision-author"), "")) {
			rev.setAuthor(s);
		}
		BorderStyles date;
		if (!BorderStyles.isSameValue(date = NumberFormatter.parseDate(this.styleStack.getStyles().getRawValue("-aw-revision-datetime")), BorderStyles.NULL_VALUE)) {
			rev.setDate(date);
		}
	}

	private void processEmbeddedObject(HtmlElement el) throws Exception
	{
		this.textBuffer.isEmpty();
		this.paragraphManager.ensureParagraph();
		String s = MessageFormatter.normalize(el.getAttributes().getAttributeValue("type", "text"));
		if ("image".equals(s)) {
			this.processImage(el);
			return;
		}
		this.contentHandler.handleEmbedded(el, s);
	}

	private void processSelect(HtmlElement el, boolean open) throws Exception
	{
		this.textBuffer.isEmpty();
		if (open) {
			this.paragraphManager.ensureParagraph();
			this.selectOptions.size();
		}
		else {
			this.contentHandler.handleSelect(el, this.selectOptions);
			this.selectOptions.clear();
		}
	}

	private void processOption(HtmlElement el, boolean open)
	{
		this.textBuffer.isEmpty();
		if (!open) {
			return;
		}
		if (el.getAttributes().findAttribute("disabled") != null) {
			return;
		}
		String attributeValue;
		final String s = StringHelper.isNotEmpty(attributeValue = el.getAttributes().getAttributeValue("label", "")) ? attributeValue : CssValues.normalizeText(el.getInnerText(), true);
		final boolean selected = el.getAttributes().findAttribute("selected") != null;
		String attributeValue2 = el.getAttributes().getAttributeValue("value", "");
		ListHelper.add(this.selectOptions, new SelectOption(s, attributeValue2, selected));
	}

	private void appendText(String s) throws Exception
	{
		if (this.skipText) {
			return;
		}
		if (this.inFootnoteRef) {
			this.appendFootnoteRef(s);
			return;
		}
		this.flushPageBreak();
		if (this.styleStack.isPreformatted() || this.styleStack.isMonospaced() || this.styleStack.isCodeBlock()) {
			this.paragraphManager.ensureParagraph();
			this.applyFontState(true);
			String[] ss = MessageFormatter.split(s, '\n');
			for (int i = 0; i < ss.length; ++i) {
				if (i > 0) {
					this.textBuffer.flushAll();
					this.paragraphManager.newParagraph();
					this.builder.getParagraphFormat().clearFormatting();
					this.startParagraph();
					this.spacingState.updateParagraph(true);
					this.paragraphStyler.applyNode(this.builder.getCurrentParagraph(), this.styleStack.getStyles());
				}
				int i1;
				if ((i1 = (i == 0) ? 1 : 0) == 0) {
					this.builder.getParagraphFormat().setSpaceBefore(0.0);
				}
				int i2;
				if ((i2 = ((i == ss.length - 1) ? 1 : 0)) == 0) {
					this.builder.getParagraphFormat().setSpaceAfter(0.0);
				}
				String s2 = ss[i];
				String s3;
				if (StringHelper.isNotEmpty(s3 = this.styleStack.isMonospaced() ? CssValues.normalizeSpaces(s2, this.needsLeadingSpace()) : CssValues.trimWhitespace(s2))) {
					this.appendRun(s3);
				}
			}
			return;
		}
		String s4;
		if (StringHelper.isNotEmpty(s4 = CssValues.normalizeSpaces(s, this.needsLeadingSpace()))) {
			this.paragraphManager.ensureParagraph();
			this.applyFontState(true);
			this.appendRun(s4);
			if (this.pendingWidthSpacing) {
				FontMetrics2 metrics = this.builder.getDocument().getFontMetricsFactory().getFontMetrics(this.builder.getFont().getName(), (float) this.builder.getFont().getSize(), this.builder.getFont().isBold());
				int spaces;
				if ((spaces = FloatUtil.toSpaceCount((this.pendingWidth - metrics.measureWidth(s4)) / metrics.measureWidth(MessageFormatter.repeat(' ', 1)))) > 0) {
					this.appendRun(MessageFormatter.repeat(' ', spaces));
				}
				this.pendingWidthSpacing = false;
			}
		}
	}

	private void appendFootnoteRef(String s) throws Exception
	{
		Paragraph currentParagraph;
		this.styleStack.applyFont(this.builder.getFont(), (currentParagraph = this.builder.getCurrentParagraph()).getRunAttributeAt(0));
		this.currentFootnote.setRunAttributes(this.builder.newRunAttributes());
		this.currentFootnote.getFont().setUnderline(0);
		this.currentFootnote.getFont().setColor(Color.BLACK);
		if (this.currentFootnote.isAuto()) {
			RunAttributes ye;
			SpecialChar sc;
			Footnote fn;
			(sc = new SpecialChar(this.builder.getDocument(), '\u0002', (RunAttributes) (ye = this.currentFootnote.getRunAttributes()).copy())).getFont().setStyleIdentifier(NumberListParser.getFootnoteStyleId((fn = this.currentFootnote).getFootnoteType()));
			this.currentFootnote.getFirstParagraph().prependChild(sc);
		}
		else {
			String s2 = CssValues.normalizeText(s, this.needsLeadingSpace());
			this.currentFootnote.setReferenceMark(s2.substring(1, 1 + (s2.length() - 2)));
			RunAttributes ye;
			Run run;
			Footnote fn;
			(run = new Run(this.builder.getDocument(), this.currentFootnote.getReferenceMark(), (RunAttributes) (ye = this.currentFootnote.getRunAttributes()).copy())).getFont().setStyleIdentifier(NumberListParser.getFootnoteStyleId((fn = this.currentFootnote).getFootnoteType()));
			this.currentFootnote.getFirstParagraph().prependChild(run);
		}
	}

	private void appendRun(String s) throws Exception
	{
		StringHelper.isNotEmpty(s);
		boolean nbspRun = false;
		CssProperty prop;
		if ((prop = this.styleStack.getStyles().findProperty("-aw-import")) != null && prop.getValue().isKeyword(CssKeyword.IMPORT_SPACES) && HtmlDocumentReader
				.isNonBreakingSpaces(s)) {
			s = MessageFormatter.repeat(' ', s.length());
			nbspRun = true;
		}
		RunAttributes ye = this.builder.newRunAttributes();
		String s3;
		String s4 = MessageFormatter.replace(s3 = MessageFormatter.replace(s, '\u2011', '\u001e'), '\u00ad', '\u001f');
		TextSegment[] segs = this.textRunSplitter.split(s4, this.builder.getFont());
		int length = segs.length;
		for (int i = 0; i < length; ++i) {
			TextSegment seg = segs[i];
			RunAttributes ye2 = ye;
			if (seg.isFallback()) {
				ye2 = (RunAttributes) ye2.copy();
				(new Font(ye2, this.builder.getDocument())).setName(seg.getFallbackFontName());
			}
			if (this.preformattedBuffer != null) {
				this.preformattedBuffer.append(seg.getText(), ye2, this.styleStack.getRunOptions(), nbspRun);
			}
			else {
				Bookmark bookmark = null;
				if (this.styleStack.getDisplayType() == 0 && !"a".equals(this.styleStack.getCurrentElement().getName())) {
					BookmarkStart start = this.bookmarkManager.getBookmarkStart(this.styleStack.getCurrentElement());
					BookmarkEnd end = this.bookmarkManager.getBookmarkEnd(this.styleStack.getCurrentElement());
					if (start != null && end != null) {
						bookmark = new Bookmark(start, end);
					}
				}
				this.textBuffer.append(seg.getText(), ye2, this.styleStack.getRunOptions(), nbspRun, bookmark);
			}
		}
	}

	private static boolean isNonBreakingSpaces(String s)
	{
		if (s.length() == 1 && MessageFormatter.equals(s, ControlChar.NON_BREAKING_SPACE)) {
			return true;
		}
		if (s.charAt(s.length() - 1) != ' ') {
			return false;
		}
		for (int i = 0; i < s.length() - 1; ++i) {
			if (s.charAt(i) != '\u00a0') {
				return false;
			}
		}
		return true;
	}

	private void flushSpacer()
	{
		this.textBuffer.flushSpacing(this.styleStack.getRunOptions());
	}

	private boolean needsLeadingSpace()
	{
		if (this.preformattedBuffer != null && !this.preformattedBuffer.isEmpty()) {
			return this.preformattedBuffer.endsWithSpace();
		}
		if (!this.textBuffer.isEmpty()) {
			return this.textBuffer.endsWithSpace();
		}
		if (this.textBuffer.isEmpty() && (this.preformattedBuffer == null || this.preformattedBuffer.isEmpty())) {
			if (!this.paragraphManager.hasPendingText() && !this.builder.isAtStartOfParagraph() && !CssValues.isEmptyParagraph(this.builder.getCurrentParagraph()) && !this.endsWithWhitespace()) {
				return false;
			}
			return true;
		}
		return false;
	}

	private boolean endsWithWhitespace()
	{
		Node currentNode = this.builder.getCurrentNode();
		Paragraph currentParagraph = this.builder.getCurrentParagraph();
		Run run = null;
		int i;
		Node node = (i = ((this.lastRun != null && currentParagraph == this.lastRun.getParentNode()) ? 1 : 0)) != 0 ? this.lastRun : currentParagraph.getFirstChild();
		Node node2 = null;
		for (Node node3 = node; node3 != currentNode; node3 = node3.nextPreOrder(currentParagraph)) {
			node2 = node3;
			if (node3.getNodeType() == 21) {
				run = (Run) node3;
			}
		}
		if (node2 != null && node2.getNodeType() == 18) {
			return false;
		}
		this.lastRun = run;
		boolean z = false;
		String text;
		if (run != null && StringHelper.isNotEmpty(text = run.getText())) {
			char charAt;
			z = ((charAt = text.charAt(text.length() - 1)) == ' ' || charAt == '\u000b' || charAt == '\f' || charAt == '\u000e');
		}
		return z;
	}

	private void processSpecialElement(HtmlElement el, boolean open) throws Exception
	{
		if (this.isHidden()) {
			return;
		}
		if (this.processComment(el, open)) {
			return;
		}
		if (this.processFootnote(this.footnotes, "_ftn", el, open)) {
			return;
		}
		if (this.processFootnote(this.endnotes, "_edn", el, open)) {
			return;
		}
		if (this.processHeaderFooter(el, open)) {
			return;
		}
		if (this.processStructuredTag(el, open)) {
			return;
		}
		if (open) {
			if (this.builder.getCurrentStory() != null && this.builder.getCurrentSection() != null) {
				this.styleStack.applyPageSetup(this.builder.getCurrentSection().getPageSetup());
				this.styleStack.applyHeaderFooter(this.builder.getCurrentSection().getHeaderFooterSetup());
			}
			this.paragraphStyler.applyStyles(this.styleStack.getStyles());
			this.paragraphManager.beginBlock();
			this.spacingState.tryStartList();
			this.startParagraph();
			this.spacingState.updateParagraph(true);
			this.paragraphStyler.attachParagraph(this.builder.getCurrentParagraph());
			this.applyPageBreakBefore();
		}
		else {
			this.paragraphStyler.reset();
			double max;
			if (this.isEmptyWithText(el) && (max = Math.max(this.styleStack.getStyles().getLengthValue("height"), this.styleStack.getStyles().getLengthValue("min-height"))) > 0.0) {
				this.builder.getFont().setSize(max);
				this.paragraphManager.newParagraph();
			}
			this.paragraphManager.endBlock();
			this.applyPageBreakAfter();
			this.spacingState.removeEmptyListItems(this.textBuffer);
		}
	}

	private boolean isEmptyWithText(HtmlElement el)
	{
		if (el.getChildNodes().getCount() == 0) {
			return true;
		}
		if (el.getChildNodes().getCount() == 1 && el.getChildNodes().get(0) instanceof HtmlText) {
			String text;
			String s;
			return MessageFormatter.isNullOrEmpty(s = CssValues.normalizeSpaces(text = ((HtmlText) el.getChildNodes().get(0)).getText(), this.needsLeadingSpace()));
		}
		return false;
	}

	private void processBreakBlock(boolean open) throws Exception
	{
		if (open) {
			this.paragraphStyler.applyStyles(this.styleStack.getStyles());
			this.paragraphManager.beginBlock();
			this.startParagraph();
			this.paragraphStyler.attachParagraph(this.builder.getCurrentParagraph());
		}
		else {
			this.paragraphStyler.reset();
			this.paragraphManager.endBlock();
		}
	}

	private void applyPageBreakBefore()
	{
		CssProperty prop;
		if ((prop = this.styleStack.getStyles().findProperty("page-break-before")) == null) {
			return;
		}
		if (prop.getValue().isKeyword(CssKeyword.PAGE_ALWAYS)) {
			this.builder.insertBreak(3, false);
		}
		else if (prop.getValue().isKeyword(CssKeyword.PAGE_LEFT)) {
			this.builder.insertBreak(6, false);
		}
		else if (prop.getValue().isKeyword(CssKeyword.PAGE_RIGHT)) {
			this.builder.insertBreak(7, false);
		}
		else {
			Node node;
			if (prop.getValue().isKeyword(CssKeyword.AVOID) && (node = this.builder.getCurrentParagraph().getAnchor()) instanceof Paragraph) {
				((Paragraph) node).getParagraphFormat().setKeepWithNext(true);
			}
		}
	}

	private void applyPageBreakAfter()
	{
		CssProperty prop;
		if ((prop = this.styleStack.getStyles().findProperty("page-break-after")) == null) {
			return;
		}
		if (prop.getValue().isKeyword(CssKeyword.PAGE_ALWAYS)) {
			this.builder.insertBreak(3, false);
		}
		if (prop.getValue().isKeyword(CssKeyword.PAGE_PENDING)) {
			this.pendingPageBreak = true;
		}
		else if (prop.getValue().isKeyword(CssKeyword.PAGE_LEFT)) {
			this.builder.insertBreak(6, false);
		}
		else if (prop.getValue().isKeyword(CssKeyword.PAGE_RIGHT)) {
			this.builder.insertBreak(7, false);
		}
	}

	private void flushPageBreak()
	{
		if (this.pendingPageBreak) {
			this.builder.insertBreak(5, false);
			this.pendingPageBreak = false;
		}
	}

	private boolean processComment(HtmlElement el, boolean open)
	{
		String attributeValue;
		if (MessageFormatter.startsWith(attributeValue = el.getAttributes().getAttributeValue("id", ""), "_cmnt", StringComparison.ORDINAL)) {
			int commentId;
			if ((commentId = HtmlDocumentReader.parseIdSuffix(attributeValue)) <= 0) {
				if (open) {
					this.warn(256, MessageFormatter.format("Can't parse comment id from '{0}'. Positive integer is expected after prefix '{1}'. Comment's content has been treated as regular document's subtree.", attributeValue, "_cmnt"));
				}
				return true;
			}
			if (this.comments.get(commentId) == null) {
				if (open) {
					this.warn(256, MessageFormatter.format("There is no comment with comment id '{0}'. Comment's content has been treated as regular document's subtree.", commentId));
				}
				return true;
			}
			if (open) {
				Comment comment = this.comments.get(commentId);
				String s = this.styleStack.getStyles().getRawValue("-aw-comment-author");
				String s2 = this.styleStack.getStyles().getRawValue("-aw-comment-initial");
				String s3 = this.styleStack.getStyles().getRawValue("-aw-comment-datetime");
				if (MessageFormatter.equals(s, "") && MessageFormatter.equals(s2, "") && MessageFormatter.equals(s3, "")) {
					s = el.getAttributes().getAttributeValue("data-comment-author", "");
					s2 = el.getAttributes().getAttributeValue("data-comment-initial", "");
					s3 = el.getAttributes().getAttributeValue("data-comment-datetime", "");
				}
				comment.setAuthor(s);
				comment.setInitial(s2);
				BorderStyles date;
				if (!BorderStyles.isSameValue(date = NumberFormatter.parseDate(s3), BorderStyles.NULL_VALUE)) {
					comment.setDate(date);
				}
				int parentId;
				Comment comment2;
				if ((parentId = HtmlDocumentReader.parseIdSuffix(this.styleStack.getStyles().getStringValue("-aw-comment-parent-id"))) > 0 && (comment2 = this.comments.get(parentId)) != null && comment2.getId() != comment.getId()) {
					comment.setParentId(comment2.getId());
				}
				comment.setDone("yes".equals(this.styleStack.getStyles().getStringValue("-aw-comment-done")));
				this.paragraphManager.attachTo(comment.getFirstParagraph());
			}
			else {
				this.paragraphManager.skipTarget();
			}
			return true;
		}
		return false;
	}

	private static int parseIdSuffix(final String attrValue) {
		String s;
		int value;
		if (StringHelper.isNotEmpty(attrValue) && attrValue.length() > 5 && (value = NumberFormatter.parseInt(s = attrValue.substring(5))) > 0) {
			return value;
		}
		return Integer.MIN_VALUE;
	}

	private boolean processFootnote(ImageCache<Footnote> cache, String s, HtmlElement el, boolean open)
	{
		String attributeValue;
		if (MessageFormatter.startsWith(attributeValue = el.getAttributes().getAttributeValue("id", ""), s, StringComparison.ORDINAL)) {
			int footnoteId;
			if ((footnoteId = NumberFormatter.parseInt(attributeValue.substring(s.length()))) == Integer.MIN_VALUE || footnoteId <= 0) {
				if (open) {
					this.warn(256, MessageFormatter.format("Can't parse footnote id from '{0}'. Positive integer is expected after prefix '{1}'. Footnotes's content has been treated as regular document's subtree.", attributeValue, s));
				}
				return true;
			}
			Footnote footnote;
			if ((footnote = cache.get(footnoteId)) == null) {
				if (open) {
					this.warn(256, MessageFormatter.format("There is no footnote with footnote id '{0}'. Footnote's content has been treated as regular document's subtree.", footnoteId));
				}
				return true;
			}
			if (open) {
				this.currentFootnote = footnote;
				double xtf;
				int i;
				if (!FloatUtil.isUnset(xtf = this.styleStack.getStyles().getNumberValue("-aw-footnote-isauto"))) {
					i = (int) xtf;
				}
				else {
					i = el.getAttributes().getIntAttribute("data-footnote-isauto", -1);
				}
				Footnote fn;
				boolean z2;
				if (i == 0 || i == 1) {
					fn = this.currentFootnote;
					z2 = (i != 0);
				}
				else {
					this.warn(65536, MessageFormatter.format("Can't determine if footnote with footnote id '{0}' is auto. Footnote has been treated as having custom mark.", footnoteId));
					fn = this.currentFootnote;
					z2 = false;
				}
				fn.isAuto(z2);
				this.paragraphManager.attachTo(this.currentFootnote.getFirstParagraph());
			}
			else {
				this.currentFootnote = null;
				this.paragraphManager.skipTarget();
			}
			return true;
		}
		return false;
	}

	private boolean isHeaderFooterRef(HtmlElement el, boolean open)
	{
		String s = this.getHeaderFooterType(el);
		if (!"linked".equals(s) && !this.processHeaderFooterType(s, open)) {
			return false;
		}
		return true;
	}

	private boolean processHeaderFooterType(final String attrValue, final boolean isBlock) {
		if (!isBlock) {
			return false;
		}
		final RefInt ri = new RefInt(0);
		final int i = !HtmlDocumentReader.mapHeaderType(attrValue, ri) ? 1 : 0;
		final int get = ri.get();
		if (i != 0) {
			return false;
		}
		boolean duplicate;
		if (duplicate = (this.builder.getCurrentSection().getHeadersFooters().getByHeaderFooterType(get) != null)) {
			this.warn(1, MessageFormatter.format("A duplicate header/footer of type '{0}' has been ignored.", attrValue));
		}
		return duplicate;
	}

	private boolean processHeaderFooter(HtmlElement el, boolean open)
	{
		String s = this.getHeaderFooterType(el);

		RefInt ri = new RefInt(0);
		final int i = !HtmlDocumentReader.mapHeaderType(s, ri) ? 1 : 0;
		final int get = ri.get();
		if (i != 0) {
			return false;
		}
		if (open) {
			HeaderFooter footer;
			(footer = new HeaderFooter(this.builder.getDocument(), get)).appendChild(new Paragraph(this.builder.getDocument()));
			this.builder.getCurrentSection().getHeadersFooters().add(footer);
			if ("true".equals(this.styleStack.getStyles().getStringValue("-aw-different-first-page")) || get == 4 || get == 5) {
				this.builder.getCurrentSection().getHeaderFooterSetup().setDifferentFirstPageHeaderFooter(true);
			}
			this.paragraphManager.attachTo(footer.getFirstParagraph());
		}
		else {
			this.paragraphManager.skipTarget();
		}
		return true;
	}

	private void processShapeBlock(boolean open) throws Exception
	{
		if (open) {
			this.paragraphManager.beginBlock();
			boolean wasSpacing = this.spacingState.tryStartList();
			this.startParagraph();
			this.paragraphStyler.applyNode(this.builder.getCurrentParagraph(), this.styleStack.getStyles());
			this.spacingState.updateParagraph(wasSpacing);
		}
		else {
			this.paragraphManager.endBlock();
			this.spacingState.removeEmptyListItems(this.textBuffer);
		}
	}

	final void applyFontState(boolean preserveSpacing) throws Exception
	{
		RunAttributes ye;
		RunAttributes ye2 = (this.builder.isAtEndOfParagraph() || this.builder.getCurrentParagraph().isEndOfParagraph()) ? ((RunAttributes) (ye = this.builder.getCurrentParagraph().getRunAttributes()).copy()) : null;
		this.builder.applyRunAttributes(this.baseFont, true);
		if (this.styleStack.getLinkStyle() != null) {
			RunAttributes ye3 = this.builder.newRunAttributes();
			this.styleStack.getLinkStyle().getRunAttributes().copyTo(ye3);
			this.builder.applyRunAttributes(ye3, false);
		}
		Paragraph currentParagraph;
		this.styleStack.applyFont(this.builder.getFont(), (currentParagraph = this.builder.getCurrentParagraph()).getRunAttributeAt(0));
		if (this.styleStack.getHiddenDepth() != 0) {
			this.builder.getFont().setHidden(true);
		}
		Revision rev;
		if ((rev = this.styleStack.getInsertRevision()) != null) {
			this.builder.setRunAttr(14, rev);
		}
		Revision rev3;
		if ((rev3 = this.styleStack.getDeleteRevision()) != null) {
			this.builder.setRunAttr(12, rev3);
		}
		if (!preserveSpacing) {
			this.builder.getFont().setUnderline(0);
			this.builder.getFont().setStrikeThrough(false);
		}
		if (!this.appendMode && !this.options.preserveFormatting && this.builder.getParagraphFormat().getStyleIdentifier() == 1) {
			this.builder.getFont().setKerning(18.0);
		}
		if (!this.appendMode && !this.options.preserveFormatting) {
			RunAttributes ye5 = this.builder.getParagraphFormat().getStyle().getStyleAttributes(1);
			this.builder.getFont().getStyle().setParentStyle(ye5, 0);
			final RunAttributes ye6 = this.builder.newRunAttributes();
			RunAttributes ye7;
			(ye7 = this.builder.newRunAttributes()).copyFrom(ye5);
			ye7.setAttributes(ye5, new int[] { 50 });
			if (ye7.getFontScale() != 10) {
				int[] paragraphKeys;
				int length = (paragraphKeys = RunAttributes.paragraphKeys).length;
				for (int i = 0; i < length; ++i) {
					int key = paragraphKeys[i];
					Object attr;
					if ((attr = ye6.getAttr(key)) != null && !ye7.hasAttr(key)) {
						ye7.setAttr(key, attr);
					}
				}
			}
			this.builder.applyRunAttributes(ye7, false);
		}
		if (ye2 != null) {
			this.builder.getCurrentParagraph().applyRunAttributes(ye2);
		}
	}

	final void startParagraph() throws Exception
	{
		if (this.tableTracker.getCurrent() != null && !this.options.preserveFormatting) {
			this.tableTracker.getCurrent().flushList();
		}
		this.styleStack.applyParagraph(this.builder.getCurrentParagraph());
		if (this.rightToLeft) {
			switch (this.builder.getParagraphFormat().getAlignment()) {
				case 0: {
					this.builder.getParagraphFormat().setAlignment(2);
					break;
				}
				case 2: {
					this.builder.getParagraphFormat().setAlignment(0);
					break;
				}
			}
			this.builder.getParagraphFormat().setBidi(true);
		}
		if (!this.appendMode && !this.options.preserveFormatting) {
			ParagraphProperties pp = this.builder.getParagraphFormat().getStyle().getParagraphStyle(1);
			ParagraphProperties paraProps;
			(paraProps = this.builder.newParagraphProperties()).setAttributes(pp, new int[] { 1000 });
			this.builder.getCurrentParagraph().applyProperties(paraProps);
		}
	}

	private void processDivision(boolean open) throws Exception
	{
		this.textBuffer.isEmpty();
		if (this.tableDepth == 0) {
			return;
		}
		if (open) {
			this.paragraphManager.beginBlock();
			this.startParagraph();
		}
		else {
			this.paragraphManager.endBlock();
		}
	}

	private void processAnchor(HtmlElement el, boolean open) throws Exception
	{
		this.textBuffer.isEmpty();
		String s = CssValues.unescapeUrl(el.getAttributes().getAttributeValue("href", ""));
		if (open) {
			this.bookmarkManager.addLinkTarget(s);
		}
		if (!MessageFormatter.equals(s, "") && !UriHelper.isAbsolute(s)) {
			s = UriHelper.combineEncoded(this.baseUri, s);
		}
		String attributeValue;
		if (!StringHelper.isNotEmpty(attributeValue = el.getAttributes().getAttributeValue("name", ""))) {
			attributeValue = el.getAttributes().getAttributeValue("id", "");
		}
		if (this.processCommentAnchor(attributeValue, s, open)) {
			return;
		}
		if (this.processFootnoteAnchor(0, this.footnotes, "_ftnref", "#_ftn", "#_ftnref", attributeValue, s, open)) {
			return;
		}
		if (this.processFootnoteAnchor(1, this.endnotes, "_ednref", "#_edn", "#_ednref", attributeValue, s, open)) {
			return;
		}
		if (this.isHidden()) {
			return;
		}
		boolean equals = "p".equals(el.getParentElement().getName());
		if (open) {
			if (this.styleStack.isBlockLevel()) {
				this.paragraphManager.beginBlock();
				this.startParagraph();
				this.spacingState.updateParagraph(false);
			}
			if (StringHelper.isNotEmpty(s)) {
				if (this.isAllowedLink(s)) {
					String s2;
					if (this.loadFormat == 53 && StringHelper.isNotEmpty(s2 = ChmLinkResolver.mapChmUrl(s))) {
						s = s2;
					}
					String attributeValue2 = el.getAttributes().getAttributeValue("target", "");
					String s4;
					if ((s4 = el.getAttributes().getAttributeValue("title", "")).length() > 2048) {
						s4 = s4.substring(0, 2047) + "\u2026";
					}
					this.builder.insertHyperlink(s, attributeValue2, s4);
				}
				else {
					this.warn(1, "The hyperlink '" + s + "' is not supported and it has been ignored.");
				}
			}
			this.bookmarkManager.startBookmark(attributeValue, equals, false);
		}
		else {
			if (this.styleStack.isBlockLevel()) {
				this.paragraphManager.endBlock();
			}
			if (StringHelper.isNotEmpty(s) && this.isAllowedLink(s)) {
				this.builder.endHyperlink();
			}
			this.bookmarkManager.endBookmark(attributeValue, equals, false);
		}
	}

	private boolean isHidden()
	{
		return "true".equals(this.styleStack.getStyles().getStringValue("-aw-ignore"));
	}

	private boolean processCommentAnchor(String id, final String href, boolean open) {
		if (!MessageFormatter.startsWith(href, "#_cmnt", StringComparison.ORDINAL)
				&& !MessageFormatter.startsWith(href, "#_cmntref", StringComparison.ORDINAL)) {
			if (MessageFormatter.startsWith(id, "_cmntref", StringComparison.ORDINAL)) {
				int commentId;
				if ((commentId = NumberFormatter.parseInt(id.substring("_cmntref".length()))) == Integer.MIN_VALUE) {
					if (open) {
						this.warn(1, MessageFormatter.format("Can't parse comment id from '{0}' in anchor element. Positive integer is expected after prefix '{1}'. Comment possibly has been lost.", id, "_cmntref"));
					}
					return true;
				}
				if (open) {
					if (!this.comments.containsKey(commentId)) {
						this.startComment(commentId);
					}
				}
				else if (!this.endedCommentIds.contains(commentId)) {
					this.endComment(commentId);
				}
				return true;
			}
			return false;
		}
		this.skipText = open;
		return true;
	}

	private boolean processFootnoteAnchor(int i, final ImageCache<Footnote> cache, final String idPrefix, final String footnotePrefix, final String refPrefix, String anchorTagId, final String anchorHrefValue, final boolean open) {
		if (MessageFormatter.startsWith(anchorHrefValue, refPrefix, StringComparison.ORDINAL) && this.currentFootnote != null) {
			final int footnoteId = NumberFormatter.parseInt(anchorHrefValue.substring(refPrefix.length()));
			if (footnoteId == Integer.MIN_VALUE || cache.get(footnoteId) == null) {
				return false;
			}
			this.inFootnoteRef = open;
			return true;
		}
		else if (MessageFormatter.startsWith(anchorHrefValue, footnotePrefix, StringComparison.ORDINAL)) {
			final int footnoteId2 = NumberFormatter.parseInt(anchorHrefValue.substring(footnotePrefix.length()));
			if (footnoteId2 == Integer.MIN_VALUE || cache.get(footnoteId2) == null) {
				return false;
			}
			this.skipText = open;
			return true;
		}
		else if (MessageFormatter.startsWith(anchorTagId, idPrefix, StringComparison.ORDINAL)) {
			final int footnoteId2 = NumberFormatter.parseInt(anchorTagId.substring(idPrefix.length()));
			if (footnoteId2 == Integer.MIN_VALUE) {
				if (open) {
					this.warn(1, MessageFormatter.format("Can't parse footnote id from '{0}'. Positive integer is expected after prefix '{1}'. Footnote has been lost.", anchorTagId, idPrefix));
				}
				return true;
			}
			if (cache.containsKey(footnoteId2)) {
				this.warn(1, MessageFormatter.format("Document already contains footnote with footnote id '{0}'. Footnote has been lost.", footnoteId2));
				return false;
			}
			if (!open) {
				Footnote footnote3;
				(footnote3 = this.builder.insertFootnote(i, null, "")).getFirstParagraph().removeAllChildren();
				cache.put(footnoteId2, footnote3);
			}
			return true;
		}
		return false;
	}

	private void startComment(final int commentId) {
		final Comment comment = new Comment(this.builder.getDocument());
		this.comments.put(commentId, comment);
		final CommentRangeStart start = new CommentRangeStart(this.builder.getDocument(), comment.getId());
		this.builder.getCurrentParagraph().appendChild(start);
		comment.appendChild(new Paragraph(this.builder.getDocument()));
	}

	private void endComment(final int commentId) {
		final Comment comment = this.comments.get(commentId);
		CommentRangeEnd end;
		if (this.commentRangeEnds.containsKey(commentId)) {
			(end = this.commentRangeEnds.get(commentId)).remove();
			comment.remove();
		}
		else {
			end = new CommentRangeEnd(this.builder.getDocument(), comment.getId());
			this.commentRangeEnds.put(commentId, end);
		}
		this.builder.getCurrentParagraph().appendChild(end);
		this.builder.getCurrentParagraph().appendChild(comment);
	}

	private void processMetaTag(HtmlElement el)
	{
		String attributeValue = el.getAttributes().getAttributeValue("name", "");
		String attributeValue2 = el.getAttributes().getAttributeValue("content", "");
		if (StringHelper.equalsIgnoreCase(attributeValue, "description")) {
			this.builder.getDocument().getBuiltInDocumentProperties().get("Subject").setValue(attributeValue2);
		}
		else if (StringHelper.equalsIgnoreCase(attributeValue, "keywords")) {
			this.builder.getDocument().getBuiltInDocumentProperties().get("Keywords").setValue(attributeValue2);
		}
	}

	private void processPageBreak(HtmlElement el) throws Exception
	{
		this.textBuffer.isEmpty();
		if (this.options.preserveFormatting && this.isTrailingBreak(el)) {
			return;
		}
		String s = MessageFormatter.normalize(this.styleStack.getStyles().getStringValue("page-break-before"));
		String s2 = MessageFormatter.normalize(this.styleStack.getStyles().getStringValue("mso-break-type"));
		String s3 = MessageFormatter.normalize(this.styleStack.getStyles().getStringValue("mso-column-break-before"));
		int i;
		int i2;
		if ("section-break".equals(s2)) {
			switch (HtmlDocumentReader.knownTagNames.indexOf(s)) {
				case 50: {
					i2 = (i = 5);
					break;
				}
				case 51: {
					i2 = (i = 6);
					break;
				}
				case 52: {
					i2 = (i = 7);
					break;
				}
				default: {
					i2 = (i = (("always".equals(s3)) ? 4 : 3));
					break;
				}
			}
		}
		else {
			switch (HtmlDocumentReader.knownTagNames.indexOf(s)) {
				case 50: {
					i2 = (i = 1);
					break;
				}
				default: {
					i2 = (i = (("always".equals(s3)) ? 2 : 8));
					break;
				}
			}
		}
		switch (i2) {
			case 1:
			case 2: {
				this.paragraphManager.ensureParagraph();
				this.builder.insertBreak(i, false);
				break;
			}
			case 5: {
				ParagraphProperties pp = this.builder.newParagraphProperties();
				Paragraph currentParagraph = this.builder.getCurrentParagraph();
				this.paragraphManager.ensureParagraph();
				this.builder.insertBreak(i, false);
				currentParagraph.applyProperties(pp);
				break;
			}
			case 8: {
				if (this.isTrailingBreakSection(el)) {
					this.paragraphManager.ensureParagraph();
					if (this.isRootLoad && this.builder.getParagraphFormat().getAlignment() == 3) {
						this.builder.getDocument().getCompatibilityOptions().setDoNotExpandShiftReturn(true);
					}
					this.applyClearFloat();
					this.builder.insertBreak(i, false);
					this.resetClear();
				}
				else if (this.hasContentSiblingBreak(el)) {
					this.paragraphManager.ensureParagraph();
					this.spacingState.trackCellParagraph(this.builder.getCurrentParagraph());
					if (this.applyClearFloat()) {
						final double size = this.builder.getFont().getSize();
						final double sizeBi = this.builder.getFont().getSizeBi();
						this.builder.getFont().setSize(0.5);
						this.builder.getFont().setSizeBi(0.5);
						this.builder.insertBreak(i, false);
						this.builder.getFont().setSize(size);
						this.builder.getFont().setSizeBi(sizeBi);
						this.builder.getCurrentParagraph().getRunAttributes().setSize(NodeUtils.toSizeValue(size));
						this.builder.getCurrentParagraph().getRunAttributes().setCharScale(NodeUtils.toSizeValue(sizeBi));
						this.resetClear();
					}
					else {
						this.paragraphManager.newParagraph();
					}
				}
				else if (this.isEmptyOrBlankNode(el.getPrevious()) && this.isEmptyOrBlankNode(el.getNext())) {
					this.paragraphManager.markBreak();
					this.spacingState.trackCellParagraph(this.builder.getCurrentParagraph());
				}
				break;
			}
			default: {
				this.paragraphManager.flushShape(false);
				this.builder.insertBreak(i, false);
				break;
			}
		}
		this.spacingState.updateParagraph(false);
	}

	private boolean applyClearFloat()
	{
		String s = MessageFormatter.normalize(this.styleStack.getStyles().getStringValue("clear"));
		switch (HtmlDocumentReader.knownTagNames.indexOf(s)) {
			case 51: {
				this.builder.setRunAttr(45, 1);
				return true;
			}
			case 52: {
				this.builder.setRunAttr(45, 2);
				return true;
			}
			case 53: {
				this.builder.setRunAttr(45, 3);
				return true;
			}
			default: {
				return false;
			}
		}
	}

	private void resetClear()
	{
		this.builder.setRunAttr(45, 0);
	}

	private boolean hasContentSiblingBreak(HtmlNode node)
	{
		HtmlNode node2 = node;
		while ((node2 = node2.getPrevious()) != null) {
			if (this.isInsignificant(node2)) {
				return false;
			}
			if (node2 instanceof HtmlElement) {
				break;
			}
		}
		HtmlNode node3 = node;
		while ((node3 = node3.getNext()) != null) {
			if (this.isInsignificant(node3)) {
				return false;
			}
			if (node3 instanceof HtmlElement) {
				break;
			}
		}
		if (node2 == null && node3 == null) {
			return false;
		}
		return true;
	}

	private boolean isInsignificant(HtmlNode node)
	{
		if (node instanceof HtmlText) {
			return this.isNotBlankText((HtmlText) node);
		}
		if (node instanceof HtmlElement) {
			HtmlElement el = (HtmlElement) node;
			if (this.isVisibleElement(el) && this.hasOnlyBlankChildren(el)) {
				return true;
			}
			return false;
		}
		return false;
	}

	private boolean isTrailingBreakSection(HtmlElement el)
	{
		while (true) {
			HtmlNode node = el;
			while ((node = node.getPrevious()) != null) {
				if (!(node instanceof HtmlElement)) {
					if (node instanceof HtmlText && this.isNotBlankText((HtmlText) node)) {
						return true;
					}
					continue;
				}
				HtmlElement sibling;
				String name = (sibling = (HtmlElement) node).getName();
				if ("style".equals(name) || "title".equals(name)) {
					continue;
				}
				if (this.isVisibleElement(sibling) && this.hasOnlyBlankChildren(sibling)) {
					return true;
				}
				break;
			}
			HtmlElement parent;
			if ((parent = el.getParentElement()) == null || !this.isVisibleElement(parent) || this.styleStack.getNestingLevel() == 2) {
				return false;
			}
			el = parent;
		}
	}

	private boolean isEmptyOrBlankNode(HtmlNode node)
	{
		if (node != null && (!(node instanceof HtmlText) || this.isNotBlankText((HtmlText) node))) {
			return false;
		}
		return true;
	}

	private boolean isVisibleElement(HtmlElement el)
	{
		if (!this.elementFilter.isAllowed(el, this.cssRules)) {
			return true;
		}
		return false;
	}

	private boolean hasOnlyBlankChildren(HtmlElement el)
	{
		for (HtmlNode node : el.getChildNodes()) {
			HtmlElement el2;
			if ((el2 = NodeUtils.castTo(node, HtmlElement.class)) != null && (!this.isVisibleElement(el2) || !this.hasOnlyBlankChildren(el2))) {
				return false;
			}
		}
		return true;
	}

	private boolean isTrailingBreak(HtmlElement el)
	{
		if (this.styleStack.getNestingLevel() == 0) {
			return false;
		}
		HtmlNode node;
		HtmlNode node2 = HtmlDocumentReader.isBreakNode((node = HtmlDocumentReader.isBreakNode(el.getNext()) ? el.getNext() : el).getPrevious()) ? node.getPrevious() : el;
		if (node.getNext() == null) {
			return false;
		}
		if (node2.getPrevious() == null) {
			return true;
		}
		return false;
	}

	private static boolean isBreakNode(HtmlNode node) {
		if (node == null) {
			return false;
		}
		HtmlElement el;
		if ((el = NodeUtils.castTo(node, HtmlElement.class)) != null && "br".equals(el.getName())) {
			return true;
		}
		return false;
	}

	private void processListBoundary(boolean open) {
		if (open) {
			this.ensureBlockContext();
			this.tableTracker.getCurrent().enterElement(this.styleStack.getCurrentElement().getName());
			if (isBlockDisplay(this.styleStack.getDisplayType())) {
				return;
			}
			this.paragraphManager.endBlock();
		}
		else {
			this.tableTracker.getCurrent();
			this.tableTracker.getCurrent().exitElement();
		}
	}

	private void processBlockContainer(HtmlElement el, boolean open) throws Exception {
		if (open) {
			this.styleStack.tryBreak(1, true);
			this.styleStack.tryBreak(0, false);
			this.ensureBlockContext();
			this.paragraphManager.beginBlock();
			if (!this.tableTracker.getCurrent().isWrapped()) {
				this.bookmarkManager.beginElement(el.getParentElement());
			}
			this.spacingState.tryStartList();
			this.tableTracker.getCurrent().enter(el);
			this.startParagraph();
			this.paragraphStyler.applyNode(this.builder.getCurrentParagraph(), this.styleStack.getStyles());
			this.spacingState.updateParagraph(true);
			this.bookmarkManager.startElement(el);
		}
		else {
			this.bookmarkManager.endElement(el);
			this.paragraphManager.endBlock();
			this.tableTracker.getCurrent();
			this.tableTracker.getCurrent().exit();
			this.spacingState.removeEmptyListItems(this.textBuffer);
		}
	}

	private void ensureBlockContext()
	{
		if (this.tableTracker.getCurrent() == null) {
			boolean z = !this.appendMode;
			this.tableTracker.init(this.builder, this.styleStack, this.resourceLoader, this.baseUri, this.baseLeftIndent, z);
		}
	}

	private int processSpacer(HtmlElement el, boolean open) throws Exception
	{
		CssProperty prop;
		if ((prop = this.styleStack.getStyles().findProperty("-aw-import")) != null && prop.getValue().isKeyword(CssKeyword.IMPORT_NBSP)) {
			if (MessageFormatter.equals(el.getInnerText(), ControlChar.NON_BREAKING_SPACE)) {
				this.paragraphManager.markBreak();
				if (this.styleStack.getStyles().getCount() > 1) {
					this.styleStack.pushText();
					Paragraph currentParagraph;
					this.styleStack.applyFont(this.builder.getFont(), (currentParagraph = this.builder.getCurrentParagraph()).getRunAttributeAt(0));
					this.styleStack.popText();
				}
			}
			return 2;
		}
		if (this.processStructuredTag(el, open)) {
			return 1;
		}
		if (open) {
			boolean hadSpacing;
			if ((hadSpacing = this.spacingState.tryStartList()) && this.builder.getCurrentParagraph().getCount() == 0) {
				this.spacingState.updateParagraph(true);
			}
			if (!el.isVoid()) {
				this.bookmarkManager.startElement(el);
				this.bookmarkManager.endElement(el);
			}
			if (this.processBookmark(el)) {
				return 2;
			}
			if (this.processComments()) {
				return 2;
			}
			if (this.processTab(el)) {
				return 2;
			}
			if (this.processField()) {
				return 2;
			}
			this.styleStack.pushText();
			this.applyWidthSpacing(el);
		}
		else {
			if (this.getFixedWidth(el) >= 0.0) {
				this.textBuffer.flushAll();
			}
			this.processBidi(el);
			this.styleStack.popText();
			this.spacingState.removeEmptyListItems(this.textBuffer);
		}
		return 1;
	}

	private boolean processStructuredTag(HtmlElement el, boolean open) throws Exception
	{
		CssProperty prop;
		if ((prop = this.styleStack.getStyles().findProperty("-aw-sdt-tag")) == null) {
			return false;
		}
		this.textBuffer.flushAll();
		if (open) {
			StructuredDocumentTag tag;
			(tag = "span".equals(el.getName()) ? new StructuredDocumentTag(this.builder.getDocument(), 12, 1) : new StructuredDocumentTag(this.builder.getDocument(), 11, 2)).setTag(this.styleStack.getStyles().getRawValue("-aw-sdt-tag"));
			tag.setTitle(this.styleStack.getStyles().getRawValue("-aw-sdt-title"));
			tag.isShowingPlaceholderText("placeholder".equals(this.styleStack.getStyles().getStringValue("-aw-sdt-content")));
			tag.getChildNodes(0, false).clear();
			if (this.builder.getCurrentParagraph().hasChildNodes()) {
				int i = 1;
				Iterator iterator = this.builder.getCurrentParagraph().getChildNodes(0, false).iterator();
				while (iterator.hasNext()) {
					Node node;
					if ((node = (Node) iterator.next()).getNodeType() != 9 && node.getNodeType() != 10) {
						i = 0;
						break;
					}
				}
				if (i != 0) {
					while (this.builder.getCurrentParagraph().hasChildNodes()) {
						Node firstChild;
						(firstChild = this.builder.getCurrentParagraph().getFirstChild()).remove();
						this.builder.getCurrentParagraph().getParentNode().insertBefore(firstChild, this.builder.getCurrentParagraph());
					}
				}
			}
			if (tag.getLevel() == 1) {
				final Node node2 = tag.appendChild(new Run(this.builder.getDocument()));
				this.builder.insertNode(tag);
				this.paragraphManager.attachTo(node2);
			}
			else {
				this.paragraphManager.ensureParagraph();
				tag.appendChild(new Paragraph(this.builder.getDocument()));
				if (!this.builder.isAtStartOfParagraph()) {
					this.textBuffer.isEmpty();
					this.paragraphManager.newParagraph();
				}
				this.builder.getCurrentParagraph().getParentNode().insertBefore(tag, this.builder.getCurrentParagraph());
				this.paragraphManager.attachTo(tag);
			}
		}
		else {
			StructuredDocumentTag tag2;
			if ((tag2 = NodeUtils.castTo(this.builder.getCurrentParagraph().getFirstChild(), StructuredDocumentTag.class)) != null) {
				Node firstChild;
				while (tag2.hasChildNodes() && ((firstChild = tag2.getFirstChild()).getNodeType() == 9 || firstChild.getNodeType() == 10)) {
					firstChild.remove();
					this.builder.getCurrentParagraph().getParentNode().insertBefore(firstChild, this.builder.getCurrentParagraph());
				}
			}
			StructuredDocumentTag tag3;
			if ((tag3 = NodeUtils.castTo(this.builder.getCurrentParagraph().getParentNode(), StructuredDocumentTag.class)) != null && tag3.getFirstChild() != null && tag3.getFirstChild().getNodeType() == 8) {
				final Paragraph firstChild2 = (Paragraph) tag3.getFirstChild();
				Node firstChild;
				while (firstChild2.hasChildNodes() && ((firstChild = firstChild2.getFirstChild()).getNodeType() == 9 || firstChild.getNodeType() == 10)) {
					firstChild.remove();
					tag3.getParentNode().insertBefore(firstChild, tag3);
				}
			}
			this.processTagContent();
			this.paragraphManager.skipTarget();
		}
		return true;
	}

	private void processBidi(HtmlElement el)
	{
		if ("embed".equals(this.styleStack.getStyles().getStringValue("unicode-bidi")) && !el.isVoid()) {
			this.flushSpacer();
		}
	}

	private boolean processBookmark(HtmlElement el) throws Exception
	{
		final boolean inParagraph = el.getParentElement() != null && "p".equals(el.getParentElement().getName());
		String s;
		if (!MessageFormatter.equals(s = this.styleStack.getStyles().getStringValue("-aw-bookmark-start"), "")) {
			this.bookmarkManager.startBookmark(s, inParagraph, true);
			return true;
		}
		String s2;
		if (!MessageFormatter.equals(s2 = this.styleStack.getStyles().getStringValue("-aw-bookmark-end"), "")) {
			this.bookmarkManager.endBookmark(s2, inParagraph, true);
			return true;
		}
		return false;
	}

	private boolean processComments() throws Exception
	{
		if (!this.processCommentStart() && !this.processCommentEnd()) {
			return false;
		}
		return true;
	}

	private boolean processCommentStart() throws Exception
	{
		String s;
		if (MessageFormatter.equals(s = this.styleStack.getStyles().getStringValue("-aw-comment-start"), "")) {
			return false;
		}
		int commentId;
		if ((commentId = NumberFormatter.parseInt(s.substring("_cmntref".length()))) == Integer.MIN_VALUE) {
			this.warn(1, MessageFormatter.format("Can't parse comment id from '{0}' in span element. Positive integer is expected after prefix '{1}'. Original comment's start position possibly has been lost.", s, "_cmntref"));
		}
		else if (!this.comments.containsKey(commentId)) {
			this.textBuffer.flushAll();
			this.startComment(commentId);
		}
		return true;
	}

	private boolean processCommentEnd() throws Exception
	{
		String s;
		if (MessageFormatter.equals(s = this.styleStack.getStyles().getStringValue("-aw-comment-end"), "")) {
			return false;
		}
		int commentId;
		if ((commentId = NumberFormatter.parseInt(s.substring("_cmntref".length()))) == Integer.MIN_VALUE) {
			this.warn(1, MessageFormatter.format("Can't parse comment id from '{0}' in span element. Positive integer is expected after prefix '{1}'. Original comment's end position possibly has been lost.", s, "_cmntref"));
		}
		else if (this.comments.containsKey(commentId)) {
			this.textBuffer.flushAll();
			this.endComment(commentId);
			ListHelper.add(this.endedCommentIds, commentId);
		}
		return true;
	}

	private boolean processTab(HtmlElement el) throws Exception
	{
		String s = "";
		if (el.getChildNodes().getCount() == 1 && el.getChildNodes().get(0) instanceof HtmlText) {
			s = ((HtmlText) el.getChildNodes().get(0)).getText();
		}
		if ("\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0\u00a0 ".equals(s)) {
			this.appendRun("\t");
			return true;
		}
		CssProperty prop;
		if ((prop = this.styleStack.getStyles().findProperty("display")) != null && prop.getValue().isKeyword(CssKeyword.TAB_DISPLAY)) {
			double width;
			if ((width = this.styleStack.getStyles().getLengthValue("width")) < 0.0) {
				return false;
			}
			String s5;
			if (StringHelper.isNotEmpty(s5 = MessageFormatter.stripChars(s, ' ', '\u00a0', '.', '-', '_', '\u00b7', '\n'))) {
				return false;
			}
			String s6 = this.styleStack.getStyles().getStringValue("-aw-tabstop-align");
			double tabPos = this.styleStack.getStyles().getLengthValue("-aw-tabstop-pos");
			if (!MessageFormatter.equals(s6, "") && tabPos > 0.0) {
				final RefInt ri = new RefInt(0);
				final boolean alignOk = CssValues.parseTabAlign(s6, ri);
				final int get = ri.get();
				if (alignOk) {
					final String s7 = this.styleStack.getStyles().getStringValue("-aw-tabstop-leader");
					final RefInt ri2 = new RefInt(0);
					int b = !MessageFormatter.equals(s7, "") && !CssValues.parseTabLeader(s7, ri2) ? 0 : 1;
					final int get2 = ri2.get();
					if (b != 0) {
						final ParagraphProperties pp;
						if ((pp = this.builder.getCurrentParagraph().getParagraphProps()).getTabStops() == null) {
							pp.setTabStops(new TabStopCollection());
						}
						pp.getTabStops().add(tabPos, get, get2);
					}
				}
			}
			else if (!MessageFormatter.equals(s, ControlChar.NON_BREAKING_SPACE) && el.getChildNodes().getCount() != 0) {
				return false;
			}
			Paragraph currentParagraph;
			this.styleStack.applyFont(this.builder.getFont(), (currentParagraph = this.builder.getCurrentParagraph()).getRunAttributeAt(0));
			this.appendRun("\t");
			return true;
		}
		return false;
	}

	private boolean processField() throws Exception
	{
		if ("true".equals(this.styleStack.getStyles().getStringValue("-aw-field-start"))) {
			this.textBuffer.flushAll();
			final FieldStart start = this.builder.insertFieldStart(33);
			this.fieldStack.push(start);
			return true;
		}
		String s;
		if (StringHelper.isNotEmpty(s = this.styleStack.getStyles().getRawValue("-aw-field-code"))) {
			this.textBuffer.flushAll();
			this.builder.insertFieldCode(s);
			return true;
		}
		if ("true".equals(this.styleStack.getStyles().getStringValue("-aw-field-separator"))) {
			this.textBuffer.flushAll();
			final FieldSeparator separator = this.builder.insertFieldSeparator(0);
			this.fieldStack.push(separator);
			return true;
		}
		if ("true".equals(this.styleStack.getStyles().getStringValue("-aw-field-end"))) {
			this.textBuffer.flushAll();
			final boolean z = this.fieldStack.size() > 0 && this.fieldStack.peek() instanceof FieldSeparator;
			final FieldRange range = new FieldRange();
			range.setEnd(this.builder.insertFieldEnd(0, z));
			if (z) {
				range.setSeparator((FieldSeparator) this.fieldStack.pop());
			}
			if (this.fieldStack.size() > 0 && this.fieldStack.peek() instanceof FieldStart) {
				range.setStart((FieldStart) this.fieldStack.pop());
			}
			if (range.getStart() != null && (range.getSeparator() != null || range.getEnd() != null)) {
				range.setRange(range.getResultNode());
			}
			return true;
		}
		return false;
	}

	private double getFixedWidth(HtmlElement el) {
		if (el.getChildNodes().getCount() == 1 && el.getChildNodes().get(0) instanceof HtmlText) {
			if (this.loadFormat != 51) {
				return -1.7976931348623157E308;
			}

			final int displayType = this.styleStack.getDisplayType();
			final double width = this.styleStack.getStyles().getLengthValue("width");
			if (displayType != 0 && displayType != 2 || !(width >= 0.0)) {
				return -1.7976931348623157E308;
			}
			return width;
		}
		return -1.7976931348623157E308;
	}

	private void applyWidthSpacing(HtmlElement el) throws Exception
	{
		double width;
		if ((width = this.getFixedWidth(el)) < 0.0) {
			return;
		}
		this.textBuffer.flushAll();
		this.pendingWidthSpacing = NumberListParser.isFixedWidth(this.styleStack.getStyles(), this.styleStack.getParentStyles());
		this.pendingWidth = width;
	}

	private void processImage(HtmlElement el) throws Exception
	{
		this.textBuffer.isEmpty();
		String s;
		if (MessageFormatter.isNullOrEmpty(s = CssValues.unescapeUrl(el.getAttributes().getAttributeValue("src", "")))) {
			s = el.getAttributes().getAttributeValue("recindex", "");
		}
		this.loadImage(s, el);
	}

	private void processDrawing(HtmlElement el, boolean z) throws Exception
	{
		this.textBuffer.isEmpty();
		double width = this.styleStack.getStyles().getLengthValue("width");
		double height = this.styleStack.getStyles().getLengthValue("height");
		if (FloatUtil.isMissing(width) || FloatUtil.isMissing(height)) {
			return;
		}
		ResourceLoader loader;
		(loader = new ResourceLoader(this.builder.getDocument().getResourceLoadingCallback(), this.builder.getDocument().getWarningCallback())).setWebRequestTimeout(this.resourceLoader.getWebRequestTimeout());
		RenderBounds bounds;
		if ((bounds = this.styleStack.getRenderBounds()) == null) {
			bounds = new RenderBounds(this.builder.getPageSetup().getPageWidth(), this.builder.getPageSetup().getPageHeight());
		}
		String outerHtml = el.getOuterHtml();
		PathWarningSink sink = new PathWarningSink(this.baseUri, loader, this.resourceCache, this.cssRules, this.styleSheet, this.builder.getDocument().getFontSettings(), this.builder.getDocument().getLayoutOptions().getTextShaperFactory(), true, true);
		ImageRenderer renderer;
		RenderResult result = (renderer = new ImageRenderer(outerHtml, sink, el.getParentElement())).render(bounds, null);
		int i;
		if ((i = (z && result.isVisible()) ? 1 : 0) == 0) {
			return;
		}
		if (this.styleStack.needsFloatWrap() || this.styleStack.getDisplayType() == 4) {
			this.paragraphManager.flushShape(true);
		}
		this.paragraphManager.ensureParagraph();
		if (this.options.renderToStream) {
			final ByteArrayStream stream = new ByteArrayStream();
			try {
				result.writeTo(stream, 2);
				this.builder.insertImageStream(stream);
			}
			finally {
				stream.close();
			}
		}
		else {
			this.applyFontState(this.appendMode);
			renderer.setSize(Float.intBitsToFloat((int) result.getRawSize()), AngleChecks.toRatio(result.getRawSize()));
			byte[] bs = renderer.toBytes(false);
			this.builder.insertImage(bs);
		}
	}

	private void processMath(HtmlElement el) throws Exception
	{
		this.textBuffer.isEmpty();
		if (this.styleStack.needsFloatWrap() || this.styleStack.getDisplayType() == 4) {
			this.paragraphManager.flushShape(true);
		}
		this.paragraphManager.ensureParagraph();
		String outerHtml;
		OfficeMath math = MathParser.parse(outerHtml = el.getOuterHtml(), this.builder.getDocument(), this.builder.getDocument().getWarningCallback());
		String s;
		int alignment;
		if ((alignment = CssValues.parseAlignment(s = this.styleStack.getStyles().getStringValue("text-align"), this.styleStack.getParentStyles())) != 1) {
			MathProperties c;
			(c = new MathProperties()).setJustification(alignment);
			OfficeMath math2;
			(math2 = new OfficeMath(this.builder.getDocument(), c)).appendChild(math);
			math = math2;
		}
		this.builder.insertNode(math);
	}

	private void processFrame(HtmlElement el) throws Exception
	{
		this.textBuffer.isEmpty();
		String s = CssValues.unescapeUrl(el.getAttributes().getAttributeValue("src", ""));
		if (this.isImageUrl(s)) {
			this.loadImage(s, el);
		}
	}

	private int processObject(HtmlElement el) throws Exception
	{
		this.textBuffer.isEmpty();
		String s = CssValues.unescapeUrl(el.getAttributes().getAttributeValue("data", ""));
		byte[] bs;
		if (this.isImageUrl(s) && (bs = this.resourceLoader.loadResource(this.baseUri, s, false)) != null) {
			this.insertImage(bs, s, el);
			return 2;
		}
		return 1;
	}

	private void processEmbed(HtmlElement el) throws Exception
	{
		this.textBuffer.isEmpty();
		String s = CssValues.unescapeUrl(el.getAttributes().getAttributeValue("src", ""));
		if (this.isImageUrl(s)) {
			this.loadImage(s, el);
		}
	}

	private void processTextBox(boolean z) throws Exception
	{
		this.textBuffer.isEmpty();
		this.paragraphManager.ensureParagraph();
		if (z) {
			Shape shape;
			(shape = new Shape(this.builder.getDocument(), 202)).setWrapType(0);
			double padTop = this.styleStack.getStyles().getLengthValue("padding-top");
			shape.getTextBox().setInternalMarginTop(!FloatUtil.isUnset(padTop) ? padTop : 2.0);
			double padRight = this.styleStack.getStyles().getLengthValue("padding-right");
			shape.getTextBox().setInternalMarginRight(!FloatUtil.isUnset(padRight) ? padRight : 2.0);
			double padBottom = this.styleStack.getStyles().getLengthValue("padding-bottom");
			shape.getTextBox().setInternalMarginBottom(!FloatUtil.isUnset(padBottom) ? padBottom : 2.0);
			double padLeft = this.styleStack.getStyles().getLengthValue("padding-left");
			shape.getTextBox().setInternalMarginLeft(!FloatUtil.isUnset(padLeft) ? padLeft : 2.0);
			double widthValue = this.styleStack.getStyles().getLengthValue("width");
			shape.setWidth(!FloatUtil.isEqualTo(widthValue, -1.7976931348623157E308) ? widthValue : 144.0);
			double heightValue = this.styleStack.getStyles().getLengthValue("height");
			shape.setHeight(!FloatUtil.isEqualTo(heightValue, -1.7976931348623157E308) ? heightValue : 28.0);
			if (this.hasBorderStyle("border-top-style") && this.hasBorderStyle("border-right-style") && this.hasBorderStyle("border-bottom-style") && this.hasBorderStyle("border-left-style")) {
				shape.setStroked(false);
			}
			Paragraph paragraph = new Paragraph(this.builder.getDocument());
			shape.appendChild(paragraph);
			this.builder.insertNode(shape);
			this.paragraphManager.attachTo(paragraph);
		}
		else {
			this.paragraphManager.skipTarget();
		}
	}

	private boolean hasBorderStyle(String cssProperty) {
		CssProperty prop;
		if ((prop = this.styleStack.getStyles().findProperty(cssProperty)) != null && (prop.getValue().isKeyword(CssKeyword.BORDER_NONE) || prop.getValue().isKeyword(CssKeyword.BORDER_HIDDEN))) {
			return true;
		}
		return false;
	}

	private void loadImage(String s, HtmlElement el) throws Exception
	{
		this.insertImage(this.resourceLoader.loadResource(this.baseUri, s, true), s, el);
	}

	private void insertImage(byte[] data, String src, HtmlElement el) throws Exception {
		double width = this.styleStack.getStyles().getLengthValue("width");
		double height = this.styleStack.getStyles().getLengthValue("height");
		if (FloatUtil.isUnset(width)) {
			width = -1.0;
		}
		if (FloatUtil.isUnset(height)) {
			height = -1.0;
		}
		if (GradientFormat.isVectorImage(data)) {
			final PathWarningSink sink = new PathWarningSink(this.baseUri, this.resourceLoader, this.builder.getDocument().getFontSettings(), this.builder.getDocument().getLayoutOptions().getTextShaperFactory(), true, true);
			RenderBounds bounds;
			if ((bounds = this.styleStack.getRenderBounds()) == null) {
				bounds = new RenderBounds(this.builder.getPageSetup().getPageWidth(), this.builder.getPageSetup().getPageHeight());
			}
			ImageRenderer renderer;
			RenderResult result = (renderer = new ImageRenderer(ResourceHelper.getDefault().decode(data), sink, el.getParentElement())).render(bounds, new RenderBounds(width, height));
			renderer.setSize(Float.intBitsToFloat((int) result.getRawSize()), AngleChecks.toRatio(result.getRawSize()));
			data = renderer.toBytes(true);
		}
		this.paragraphManager.ensureParagraph();
		this.applyFontState(this.appendMode);
		Shape shape;
		if (data != null) {
			try {
				shape = this.builder.insertShape(data, 2, 0.0, 2, 0.0, width, height, 0, true);
			}
			catch (FormatException ex) {
				data = GradientFormat.placeholderImage();
				shape = this.builder.insertImage(data);
			}
			if (GradientFormat.isPlaceholderImage(data)) {
				this.warn(1, "Image has been replaced with a placeholder.");
			}
			final ImageInfo ca = GradientFormat.readImageInfo(data);
			if (this.options.preserveFormatting) {
				final double pixelToPoint = ConvertUtil.pixelToPoint(ca.getWidthPixels(), ca.getHorizontalResolution());
				final double pixelToPoint2 = ConvertUtil.pixelToPoint(ca.getHeightPixels(), ca.getVerticalResolution());
				if (!FloatUtil.isClose(pixelToPoint, shape.getWidth(), 1.0) || !FloatUtil.isClose(pixelToPoint2, shape.getHeight(), 1.0)) {
					shape.setSizePoints(pixelToPoint, pixelToPoint2);
				}
			}
			else if (!FloatUtil.isClose(ca.getHorizontalResolution(), 96.0, 1.0) || !FloatUtil.isClose(ca.getVerticalResolution(), 96.0, 1.0)) {
				shape.setSizePoints(ConvertUtil.pixelToPoint(ca.getWidthPixels()), ConvertUtil.pixelToPoint(ca.getHeightPixels()));
			}
		}
		else {
			(shape = new Shape(this.builder.getDocument(), 75)).setWrapType(0);
			shape.getImageData().setSourceFullName(UriHelper.combine(this.baseUri, src));
			this.builder.insertNode(shape);
		}
		shape.setShapeAttr(897, el.getAttributes().getAttributeValue("alt", ""));
		if (el.getAttributes().findAttribute("title") != null) {
			shape.setShapeAttr(4103, el.getAttributes().getAttributeValue("title", ""));
		}
		if (shape.getRunAttributes().getBorder().isVisible()) {
			shape.getRunAttributes().remove(360);
		}
		this.styleStack.applyImageStyle(shape);
		final String s = this.styleStack.getStyles().getStringValue("-aw-wrap-type");
		final RefInt ri = new RefInt(0);
		final int i = !MessageFormatter.equals(s, "") && CssValues.parseWrapType(s, ri) ? 1 : 0;
		final int get = ri.get();
		if (i != 0) {
			shape.setWrapType(get);
			final String s2 = this.styleStack.getStyles().getStringValue("-aw-rel-hpos");
			final RefInt ri2 = new RefInt(0);
			final int i2 = !MessageFormatter.equals(s2, "") && CssValues.parseHorizontalPos(s2, ri2) ? 1 : 0;
			final int get2 = ri2.get();
			if (i2 != 0) {
				shape.setRelativeHorizontalPosition(get2);
			}
			final String s3 = this.styleStack.getStyles().getStringValue("-aw-rel-vpos");
			final RefInt ri3 = new RefInt(0);
			final int i3 = !MessageFormatter.equals(s3, "") && CssValues.parseVerticalPos(s3, ri3) ? 1 : 0;
			final int get3 = ri3.get();
			if (i3 != 0) {
				shape.setRelativeVerticalPosition(get3);
			}
			double topPos;
			if (!FloatUtil.isUnset(topPos = this.styleStack.getStyles().getLengthValue("-aw-top-pos"))) {
				shape.setTop(topPos);
			}
			double leftPos;
			if (!FloatUtil.isUnset(leftPos = this.styleStack.getStyles().getLengthValue("-aw-left-pos"))) {
				shape.setLeft(leftPos);
			}
		}
		HtmlElement parent;
		String href;
		if (!shape.isInline() && (parent = el.getParentElement()) != null && "a".equals(parent.getName()) && StringHelper.isNotEmpty(href = CssValues.unescapeUrl(parent.getAttributes().getAttributeValue("href", "")))) {
			shape.setHRef(href);
		}
		if (this.builder.getCurrentParagraph().isInCell()
				&& FloatUtil.isMissing(this.builder.getCurrentParagraph().getParagraphFormat().getLineSpacing())
				&& this.builder.getCurrentParagraph().getParagraphFormat().getLineSpacingRule() == 2) {
			this.builder.getCurrentParagraph().getParagraphFormat().setLineSpacing(12.0);
		}
	}

	private boolean isImageUrl(String url) {
		int formatId;
		if ((formatId = ImageFormats.getImageType(UriHelper.resolveUrl(this.baseUri, url))) == 0) {
			return false;
		}
		final String mimeType;
		return MessageFormatter.startsWith(mimeType = ImageFormats.getMimeType(formatId), "image/", StringComparison.ORDINAL);
	}

	private void processFootnoteBlock(HtmlElement el) throws Exception
	{
		if (this.processFootnoteSeparator(el)) {
			return;
		}
		this.styleStack.pop();
		this.paragraphManager.ensureParagraph();
		this.styleStack.push(el, false);
		Shape shape = Shape.createDefaultShape(this.builder.getDocument());
		this.builder.insertNode(shape);
		this.styleStack.applyShapeStyle(shape);
		this.paragraphManager.flushShape(true);
	}

	private boolean processFootnoteSeparator(HtmlElement el) {
		ColorStyles styles;
		if (FloatUtil.isEqualTo((styles = this.styleStack.getStyles()).getComputedLength("width"), 33.0) && FloatUtil.isEqualTo(styles.getLengthValue("height"), 0.75) && "left".equals(styles.getStringValue("text-align"))) {
			int n = -1;
			int n2 = -1;
			int n3 = -1;
			double numberValue;
			if (!FloatUtil.isUnset(numberValue = styles.getNumberValue("-aw-footnote-type"))) {
				n = (int) numberValue;
				double numberValue2;
				if (!FloatUtil.isUnset(numberValue2 = styles.getNumberValue("-aw-footnote-numberstyle"))) {
					n2 = (int) numberValue2;
					double numberValue3;
					if (!FloatUtil.isUnset(numberValue3 = styles.getNumberValue("-aw-footnote-startnumber"))) {
						n3 = (int) numberValue3;
					}
				}
			}
			if (n == -1 && n2 == -1 && n3 == -1) {
				if ((n = el.getAttributes().getIntAttribute("data-footnote-type", -1)) != -1) {
					if ((n2 = el.getAttributes().getIntAttribute("data-footnote-numberstyle", -1)) != -1) {
						n3 = el.getAttributes().getIntAttribute("data-footnote-startnumber", -1);
					}
				}
			}
			if (n != -1 && n2 != -1 && n3 != -1) {
				switch (n) {
					case 0: {
						this.builder.getDocument().getFootnoteOptions().setNumberStyle(n2);
						this.builder.getDocument().getFootnoteOptions().setStartNumber(n3);
						break;
					}
					case 1: {
						this.builder.getDocument().getEndnoteOptions().setNumberStyle(n2);
						this.builder.getDocument().getEndnoteOptions().setStartNumber(n3);
						break;
					}
				}
			}
			return true;
		}
		return false;
	}

	private void warn(int warningType, String message) {
		if (this.builder.getDocument().getWarningCallback() != null) {
			this.builder.getDocument().getWarningCallback().warning(new WarningInfo(warningType, 16, message));
		}
	}

	private boolean isNotBlankText(HtmlText text)
	{
		if (this.styleStack.isPreformatted() || this.styleStack.isCodeBlock()) {
			StringHelper.isNotEmpty(text.getText());
			return true;
		}
		if (this.styleStack.isMonospaced()) {
			return CssValues.isSignificant(text.getText(), false);
		}
		return CssValues.isSignificant(text.getText(), true);
	}

	private void trimTrailingParagraphs() {
		final NodeCollection childNodes = this.builder.getDocument().getChildNodes(2, false);
		for (Section section : childNodes) {
			Paragraph paragraph;
			while ((paragraph = NodeUtils.castTo(section.getBody().getLastChild(), Paragraph.class)) != null && !paragraph.isSectionBreak()) {
				int i = paragraph.getPreviousSibling() != null && paragraph.getPreviousSibling().getNodeType() == 5 ? 1 : 0;
				if (paragraph.hasChildNodes() || this.paragraphManager.isProtected(paragraph) || i != 0 || paragraph.hasBookmark() || paragraph.isListItem()) {
					break;
				}
				paragraph.remove();
			}
		}
		this.builder.moveToDocumentEnd();
	}

	private void processTagContent() {
		StructuredDocumentTag tag;
		if ((tag = NodeUtils.castTo(this.builder.getCurrentParagraph().getParentNode(), StructuredDocumentTag.class)) == null) {
			tag = NodeUtils.castTo(this.builder.getCurrentParagraph().getFirstChild(), StructuredDocumentTag.class);
		}
		if (tag == null) {
			return;
		}
		this.propagateFormatting(tag);
	}

	private void propagateFormatting(final StructuredDocumentTag tag) {
		if (tag.getRunProperties().getAttr(340) != null) {
			return;
		}
		final Node firstChild;
		if ((firstChild = tag.getFirstChild()) == null) {
			return;
		}
		if (firstChild.getNodeType() == 28) {   // NODE_STRUCTURED_DOCUMENT_TAG
			final StructuredDocumentTag tag2 = (StructuredDocumentTag) firstChild;
			this.propagateFormatting(tag2);
			syncBoundsAttrs(tag.getRunProperties(), tag2.getRunProperties());
			return;
		}
		if (firstChild.getNodeType() == 8) {   // NODE_PARAGRAPH
			final Run firstRun;
			if ((firstRun = ((Paragraph) firstChild).getFirstRun()) != null) {
				syncBoundsAttrs(tag.getRunProperties(), firstRun.getRunAttributes());
			}
			return;
		}
		if (firstChild.getNodeType() == 21) {   // NODE_RUN
			syncBoundsAttrs(tag.getRunProperties(), ((Run) firstChild).getRunAttributes());
		}
	}
	
	private String getHeaderFooterType(HtmlElement el) {
		String s;
		if (MessageFormatter.equals(s = this.styleStack.getStyles().getStringValue("-aw-headerfooter-type"), "")) {
			s = el.getAttributes().getAttributeValue("data-headerfooter-type", "");
		}
		return s;
	}
	
	private static final NameIndex knownTagNames = new NameIndex("us-ascii", "iso-8859-1", "iso-8859-9", "iso-2022-jp", "html", "head", "title", "meta", "base", "script", "noscript", "style", "link", "body", "input", "select", "option", "a", "br", "img", "svg", "math", "embed", "object", "iframe", "plaintext", "textarea", "frameset", "table", "thead", "tbody", "tfoot", "colgroup", "col", "th", "td", "caption", "ul", "ol", "ruby", "rp", "rt", "dl", "dt", "dd", "ins", "del", "mbp:pagebreak", "div", "hr", "always", "left", "right", "both", "header-primary", "header-first", "footer-primary", "footer-first");

	private static ResourceHelper resolveEncoding(ResourceHelper enc, final String encName) {
		ResourceHelper enc2;
		try {
			enc2 = ResourceHelper.forName(encName);
		}
		catch (Exception ex) {
			return enc;
		}
		if (enc2 == ResourceHelper.getDefault()) {
			return enc;
		}
		return enc2;
	}

	private static void syncBoundsAttrs(RunAttributes target, RunAttributes source)
	{
		if (!source.getFlagValue().toBool()) {
			return;
		}
		target.setBorderVertical(AttrRef.ON);
		if (source.getLocaleIdBi() == 1037) {
			target.setLocaleIdBi(source.getLocaleIdBi());
		}
	}

	private static boolean isInlineElement(HtmlElement e)
	{
		if (!"urn:schemas-microsoft-com:vml".equals(e.getNamespace()) && ArrayHelper2.indexOf(HtmlDocumentReader.inlineElementNames, e.getName(), 0, HtmlDocumentReader.inlineElementNames.length) < 0) {
			return false;
		}
		return true;
	}

	private static boolean mapHeaderType(final String tagName, final RefInt hfType) {
		switch (HtmlDocumentReader.knownTagNames.indexOf(tagName)) {
			case 54: {
				hfType.set(1);
				break;
			}
			case 55: {
				hfType.set(4);
				break;
			}
			case 56: {
				hfType.set(3);
				break;
			}
			case 57: {
				hfType.set(5);
				break;
			}
			default: {
				hfType.set(0);
				return false;
			}
		}
		return true;
	}

	private boolean isAllowedLink(String url) throws Exception
	{
		if (this.loadFormat != 53) {
			return true;
		}
		String originalFileName = this.builder.getDocument().getOriginalFileName();
		if (this.options.originalFileNameOverride != null) {
			originalFileName = this.options.originalFileNameOverride;
		}
		if (ChmLinkResolver.isChmLocal(url, originalFileName)) {
			return true;
		}
		int n;
		if ((n = (("#".equals(url) || MessageFormatter.startsWith(url, "mk:@msitstore:", StringComparison.ORDINAL_IGNORE_CASE) || MessageFormatter.startsWith(url, "ms-help:", StringComparison.ORDINAL_IGNORE_CASE) || MessageFormatter.startsWith(url, "ms-its:", StringComparison.ORDINAL_IGNORE_CASE) || MessageFormatter.startsWith(url, "ms-xhelp:", StringComparison.ORDINAL_IGNORE_CASE) || MessageFormatter.startsWith(url, "its:", StringComparison.ORDINAL_IGNORE_CASE)) ? 1 : 0)) != 0) {
			return false;
		}
		return true;
	}

	private static boolean isBlockDisplay(final int displayType) {
		if (displayType != 0 && displayType != 8 && displayType != 14 && displayType != 12 && displayType != 11 && displayType != 2) {
			return false;
		}
		return true;
	}
}
