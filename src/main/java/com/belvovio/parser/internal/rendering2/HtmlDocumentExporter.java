package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Color;
import com.belvovio.parser.internal.chart.render.internal.DateTime;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.PathHelper;
import com.belvovio.parser.internal.chart.render.internal.RectF;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.StringDictionary;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.UriHelper;
import com.belvovio.parser.internal.chart.render.internal.XmlStringReader;
import com.belvovio.parser.internal.chart.render.internal.XmlWriter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

final class HtmlDocumentExporter extends BaseNodeVisitor implements ExportCallbacks {
    ArrayList<HtmlWriter> pendingWriters;
    private HeaderFooter[] lastHeaderFooters;
    private HeaderFooter[] emittedHeaderFooters;
    private HeaderFooterTracker headerFooterTracker;
    private Document document;
    private HtmlSaveOptions options;
    private ConversionContext saveContext;
    private com.belvovio.parser.internal.chart.render.internal.Stream outputStream;
    private String outputFileName;
    private HtmlWriter htmlWriter;
    private DocumentPartWriter documentPartWriter;
    private XmlErrorLogger currentDocumentPart;
    private BlockWriter lineBreakWriter;
    private FootnoteExporter footnoteExporter;
    private CommentExporter commentExporter;
    private TextWriter textWriter;
    private StyleCollector styleCollector;
    private StyleSheetExporter styleSheetExporter;
    private AttributeWriter attributeWriter;
    private DocumentSplitter documentSplitter;
    private StringDictionary<String> bookmarkAnchors;
    private LanguageExporter languageExporter;
    private NodeVisitor nodeVisitor;
    private ByteBufferWriter outputBuffer;
    private ShadingStack shadingStack;
    private InlineStateTracker inlineStateTracker;
    private ImageExporter imageExporter;
    private ParagraphExporter paragraphExporter;
    private CssClassWriter cssClassWriter;
    private staticTocNavBuilder documentPartCallback;
    private staticStreamProvider streamProvider;
    private WarningCollector warningCollector;
    private ListExporter listExporter;
    private ListItemWriter listItemWriter;
    private FormattingWriter formattingWriter;
    private SectionBreakWriter sectionBreakWriter;
    private FieldNameFilter fieldNameFilter;
    private RevisionWriter revisionWriter;
    private ShapeWriter shapeWriter;
    private LinkedList<PendingAction> pendingActions;
    private ShapeWrapper[] wrappedShapes;
    private com.belvovio.parser.internal.chart.render.internal.Stack<HtmlDocumentExporter.StructuredTagEntry> structuredTagStack;
    private RoundtripWriter roundtripWriter;
    private boolean isSavingNode;
    private boolean suppressBlockStart;
    private Paragraph pendingFieldParagraph;
    private EpubState epubState;
    private static int headerFooterTypeCount = 6;
    private FontExporter fontExporter;
    private ResourceContext resourceContext;

    HtmlDocumentExporter(Document document, com.belvovio.parser.internal.chart.render.internal.Stream outputStream, String outputFileName, HtmlSaveOptions options, ConversionContext saveContext, staticStreamProvider streamProvider, staticTocNavBuilder documentPartCallback) {
        super();
        this.document = document;
        this.outputStream = outputStream;
        this.outputFileName = outputFileName;
        this.options = options;
        this.saveContext = saveContext;
        this.streamProvider = streamProvider;
        this.documentPartCallback = documentPartCallback;
        bookmarkAnchors = XmlWriter.toNameMap(this.saveContext.bookmarkNames);
        pendingActions = new LinkedList<>();
        structuredTagStack = new com.belvovio.parser.internal.chart.render.internal.Stack<>();
        if (this.saveContext.saveOptions.getSaveFormat() == 53 || this.saveContext.saveOptions.getSaveFormat() == 54) {
            epubState = new EpubState(this.saveContext.saveOptions.getSaveFormat());
            pendingWriters = new ArrayList<>();
        }
    }

    final void exportDocument() throws Exception {
        isSavingNode = false;
        initializeExport();
        writeHtmlElement();
        finishExport();
    }

    final void exportNode(Node node) throws Exception {
        isSavingNode = true;
        switch (node.getNodeType()) {
            case 0:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                initializeExport();
                visitNodeAndFlush(node);
                finishExport();
                break;
            case 1:
                initializeExport();
                writeHtmlElement();
                finishExport();
                break;
            case 2:
                initializeExport();
                Section section = (Section) node;
                openSectionDiv(section);
                visitBody(section.getBody());
                closeSectionDiv(section);
                finishExport();
                break;
            case 29:
                initializeExport();
                ((StructuredDocumentTagRangeStart) node).acceptStart(nodeVisitor);
                finishExport();
                break;
            case 30:
            default:
                throw new IllegalStateException("Unexpected node type.");
            case 31:
                throw new IllegalStateException("GlossaryDocument isn't supported!");
            case 32:
                throw new IllegalStateException("BuildingBlock isn't supported!");
        }

    }

    static String headingTagName(int index) {
        switch (index) {
            case 1:
                return "h1";
            case 2:
                return "h2";
            case 3:
                return "h3";
            case 4:
                return "h4";
            case 5:
                return "h5";
            case 6:
                return "h6";
            default:
                return "p";
        }
    }

    @Override
    final int visitParagraph(Paragraph paragraph) throws Exception {
        ParagraphProperties properties = WhitespaceChecks.getProperties(paragraph);
        Paragraph previousParagraph = NodeUtils.cast(paragraph.getPreviousNonMarkupSibling(), Paragraph.class);
        ParagraphProperties previousProperties = WhitespaceChecks.getProperties(previousParagraph);
        Paragraph nextParagraph = NodeUtils.cast(paragraph.getNextNonMarkupSibling(), Paragraph.class);
        ParagraphProperties nextProperties = WhitespaceChecks.getProperties(nextParagraph);
        if (paragraph != this.findDivisionStart(paragraph, properties)) {
            return 0;
        } else {
            if (this.isCurrentDocumentPartStart(paragraph)) {
                this.documentSplitter.advance();
                this.splitDocumentPart(paragraph);
            }

            boolean visible = isParagraphVisible(paragraph);
            this.formattingWriter.beginParagraph(paragraph, visible);
            if (this.isNewDivisionNeeded(paragraph, properties, previousParagraph, previousProperties)) {
                this.lineBreakWriter.closeCurrentBlock();
                this.writeFrameStyle(properties);
            }

            this.roundtripWriter.trackParagraph(paragraph);
            this.paragraphExporter.beginParagraph(paragraph, properties, this.options.getExportRoundtripInformation());
            if (isEmptyParagraph(paragraph)) {
                this.paragraphExporter.finishParagraph(paragraph);
                this.roundtripWriter.endRoundtrip(paragraph);
                return 1;
            } else {
                ParagraphInfo paragraphInfo = ParagraphInfo.of(paragraph);
                if (isFieldOnlyParagraph(paragraph)) {
                    this.writeListItemContent(paragraph, paragraphInfo, properties, nextParagraph, nextProperties);
                    this.closeParagraphDivision(paragraph, properties, nextParagraph, nextProperties);
                    return 1;
                } else {
                    this.shadingStack.push(paragraph.getParagraphAttributes().getShading());
                    this.writeFormFeedBreaks(paragraph, paragraphInfo, properties);
                    if (paragraphInfo.isListItem()) {
                        this.lineBreakWriter.writeListItem(paragraph, properties, this.paragraphExporter.getState(), visible);
                    } else {
                        this.lineBreakWriter.closeCurrentBlock();
                        this.listItemWriter.writeParagraph(paragraph, properties, this.paragraphExporter.getState(), visible);
                    }

                    this.footnoteExporter.finishPending();
                    this.commentExporter.finishPending();
                    this.inlineStateTracker.beginParagraph();
                    return 0;
                }
            }
        }
    }

    @Override
    final int visitParagraphBreak(Paragraph paragraph) throws Exception {
        ParagraphProperties properties = WhitespaceChecks.getProperties(paragraph);
        Paragraph nextParagraph = NodeUtils.cast(paragraph.getNextNonMarkupSibling(), Paragraph.class);
        ParagraphProperties nextProperties = WhitespaceChecks.getProperties(nextParagraph);
        if (paragraph != this.findDivisionEnd(paragraph, properties)) {
            return 0;
        } else {
            this.formattingWriter.endSegment();
            this.shadingStack.pop();
            if (needsEmptyLineBreak(paragraph)) {
                this.formattingWriter.writeFont(paragraph.getParagraphBreakFont(), 7);
            }

            this.inlineStateTracker.endParagraph();
            this.fieldNameFilter.reset();
            if (this.cssClassWriter != null) {
                this.cssClassWriter.reset();
            }

            GeometryUtils.resetBounds(this.htmlWriter.currentElement());
            boolean listItem = this.endParagraphListItem(paragraph, properties);
            this.writeBlockDivision(paragraph, properties, nextParagraph, nextProperties);
            this.flushFloatClear();
            this.paragraphExporter.finishParagraph(paragraph);
            this.roundtripWriter.endRoundtrip(paragraph);
            if (listItem) {
                this.lineBreakWriter.endListItem();
            }

            return 0;
        }
    }

    @Override
    final void visitStructuredDocumentTagStart(StructuredDocumentTag structuredTag) throws Exception {
        if (this.options.getExportRoundtripInformation() && structuredTag.getLevel() != 3 && structuredTag.getLevel() != 4) {
            boolean division = this.htmlWriter.currentElement() == null || structuredTag.getLevel() == 2;
            if (division) {
                this.lineBreakWriter.closeCurrentBlock();
            }

            this.htmlWriter.startElement(division ? "div" : "span", 0);
            CssStyle style = new CssStyle();
            style.addTextProperty("-aw-sdt-tag", structuredTag.getTag(), true);
            if (StringHelper.hasText(structuredTag.getTitle())) {
                style.addProperty("-aw-sdt-title", structuredTag.getTitle());
            }

            if (structuredTag.isShowingPlaceholderText()) {
                style.addStringProperty("-aw-sdt-content", "placeholder");
            }

            this.htmlWriter.addStyle(style.buildStyle());
            this.structuredTagStack.push(new HtmlDocumentExporter.StructuredTagEntry(structuredTag, true, division));
        } else {
            this.structuredTagStack.push(new HtmlDocumentExporter.StructuredTagEntry(structuredTag, false, false));
        }
    }

    @Override
    final void visitStructuredDocumentTagEnd(StructuredDocumentTag structuredTag) throws Exception {
        this.structuredTagStack.size();
        this.structuredTagStack.peek().getTag();
        HtmlDocumentExporter.StructuredTagEntry entry = this.structuredTagStack.pop();
        if (!entry.isWrapped()) {
            return;
        }

        if (entry.isDivision()) {
            this.lineBreakWriter.closeCurrentBlock();
            this.htmlWriter.endElement("div");
        } else {
            this.htmlWriter.endElement("span");
        }
    }

    @Override
    final int visitInline(Inline inline) throws Exception {
        this.nodeVisitor.isLocked();
        this.formattingWriter.beginSegment(inline);
        boolean splitHandled = false;
        if (this.cssClassWriter != null) {
            int level = this.cssClassWriter.beginInline(inline);
            this.formattingWriter.setLevelBase(level);
        }

        if (this.documentSplitter != null) {
            int offset = 0;
            while (this.currentDocumentPart.startNode == inline) {
                splitHandled = true;
                String text = inline.getText();
                if (this.currentDocumentPart.splitOffset > offset) {
                    int length = this.currentDocumentPart.splitOffset - offset;
                    String head = text.substring(offset, offset + length);
                    this.textWriter.writeRun(head, inline.getFont());
                }

                if (!this.documentSplitter.advance()) {
                    this.nodeVisitor.lock();
                    return 1;
                }

                if (this.cssClassWriter != null) {
                    this.cssClassWriter.reset();
                }

                GeometryUtils.resetBounds(this.htmlWriter.currentElement());
                this.formattingWriter.endSegment();
                if (!this.lineBreakWriter.isOpen()) {
                    this.listItemWriter.closeListItem();
                } else {
                    this.htmlWriter.endElement("li");
                }

                this.splitDocumentPart(inline.getParentParagraph());
                Node resumeNode = this.currentDocumentPart.resumeNode;

                while (resumeNode != null && !(resumeNode instanceof Inline)) {
                    resumeNode = resumeNode.getNextSibling();
                }

                if (resumeNode instanceof Inline) {
                    this.suppressBlockStart = false;
                    Paragraph resumeParagraph = ((Inline) resumeNode).getParentParagraph();
                    ParagraphProperties resumeProperties = resumeParagraph.getFormatProperty(259);
                    this.listItemWriter.writeParagraph(resumeParagraph, resumeProperties, 0, true);
                } else {
                    this.suppressBlockStart = true;
                }

                if (this.currentDocumentPart.resumeNode == inline) {
                    offset = this.currentDocumentPart.resumeOffset;
                    text.length();
                    if (this.currentDocumentPart.startNode != inline) {
                        String tail = text.substring(offset);
                        this.textWriter.writeRun(tail, inline.getFont());
                    }
                }
            }
        }

        if (!splitHandled) {
            if (inline.getRunAttributes().hasInsertRevision()) {
                this.revisionWriter.beginInsertion(true, this.options.getExportRoundtripInformation(), inline.getRunAttributes().getInsertRevision().getAuthor(), inline.getRunAttributes().getInsertRevision().getDateTimeInternal(), false);
            }

            if (inline.getRunAttributes().hasDeleteRevision()) {
                this.revisionWriter.beginDeletion(true, this.options.getExportRoundtripInformation(), inline.getRunAttributes().getDeleteRevision().getAuthor(), inline.getRunAttributes().getDeleteRevision().getDateTimeInternal(), false);
            }

            this.shadingStack.push(inline.getRunAttributes().getShading());
            FieldResultInfo rubyInfo = (FieldResultInfo) inline.getRunAttributes().get(885);
            if (rubyInfo != null) {
                this.writeRubyText(inline, rubyInfo);
            } else {
                RunAttributes originalAttributes = null;
                if (inline.getRunAttributes().hasInsertRevision() || inline.getRunAttributes().hasDeleteRevision()) {
                    originalAttributes = inline.getRunAttributes();
                    inline.setRunAttributes((RunAttributes) originalAttributes.deepCopy());
                    if (inline.getRunAttributes().hasInsertRevision()) {
                        this.revisionWriter.applyInsertionFormatting(inline.getFont(), inline.getRunAttributes().getInsertRevision().getAuthor(), false);
                    }

                    if (inline.getRunAttributes().hasDeleteRevision()) {
                        this.revisionWriter.applyDeletionFormatting(inline.getFont(), inline.getRunAttributes().getDeleteRevision().getAuthor(), false);
                    }
                }

                this.textWriter.writeInline(inline);
                if (originalAttributes != null) {
                    inline.setRunAttributes(originalAttributes);
                }
            }

            this.shadingStack.pop();
            this.revisionWriter.flushRevisions();
        }

        if (this.cssClassWriter != null) {
            this.cssClassWriter.endInline(inline);
            this.formattingWriter.setLevelBase(0);
        }

        return 0;
    }

    @Override
    final void visitSpecialChar(SpecialChar specialChar) throws Exception {
        this.footnoteExporter.writeSpecialChar(specialChar);
    }

    @Override
    final void visitFieldStart(FieldStart fieldStart) {
        if (this.pendingFieldParagraph == null) {
            Paragraph paragraph = fieldStart.getParentParagraph();
            ParagraphProperties properties = WhitespaceChecks.getProperties(paragraph);
            this.pendingFieldParagraph = this.findDivisionStart(paragraph, properties);
        }

    }

    @Override
    final void writeText(TextSegment segment) {
        this.htmlWriter.writeText(segment.getText(), false);
    }

    @Override
    final int visitOfficeMath(OfficeMath msoMath) throws Exception {
        switch (this.options.getOfficeMathOutputMode()) {
            case 0:
                return 1;
            case 1:
                if (msoMath.hasInsertRevision()) {
                    this.revisionWriter.beginInsertion(false, false, "", DateTime.MIN_VALUE, false);
                }

                if (msoMath.hasDeleteRevision()) {
                    this.revisionWriter.beginDeletion(false, false, "", DateTime.MIN_VALUE, false);
                }

                MathWriter.write(msoMath, new MathTargetAdapter(this.htmlWriter), false);
                this.revisionWriter.flushRevisions();
                return 1;
            case 2:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    final void writeSpacer(double width, double height) {
        this.htmlWriter.startElement("span", 2);
        CssStyle style = new CssStyle();
        style.addStringProperty("display", "block");
        style.addNumberWithUnit("width", width, 4);
        style.addNumberWithUnit("height", height, 4);
        this.attributeWriter.writeAttributes(style);
    }

    @Override
    final void closeTabSpan() {
        this.htmlWriter.endElement("span");
    }

    @Override
    final int visitFootnoteStart(Footnote footnote) throws Exception {
        return this.footnoteExporter.visitFootnoteStart(footnote);
    }

    @Override
    final int visitFootnoteEnd(Footnote footnote) throws Exception {
        this.lineBreakWriter.closeCurrentBlock();
        return this.footnoteExporter.visitFootnoteEnd(footnote);
    }

    @Override
    final int visitCommentStart(Comment comment) throws Exception {
        return this.commentExporter.visitCommentStart(comment);
    }

    @Override
    final int visitCommentEnd(Comment comment) throws Exception {
        this.lineBreakWriter.closeCurrentBlock();
        return this.commentExporter.visitCommentEnd(comment);
    }

    @Override
    final int visitCommentRangeStart(CommentRangeStart rangeStart) {
        return this.options.getSaveFormat() != 52 ? this.commentExporter.visitRangeStart(rangeStart) : 1;
    }

    @Override
    final int visitCommentRangeEnd(CommentRangeEnd rangeEnd) {
        return this.options.getSaveFormat() != 52 ? this.commentExporter.visitRangeEnd(rangeEnd) : 1;
    }

    @Override
    final void writeShapeFrame(ShapeBase shape, boolean flag, String name, int mode, RectF bounds, DrawingGroup drawing) throws Exception {
        OfficeMath math = this.saveContext.findMath(shape);
        if (math != null) {
            if (math.hasInsertRevision()) {
                this.revisionWriter.beginInsertion(false, false, "", DateTime.MIN_VALUE, false);
            }

            if (math.hasDeleteRevision()) {
                this.revisionWriter.beginDeletion(false, false, "", DateTime.MIN_VALUE, false);
            }
        }

        this.shapeWriter.writeFrame(shape, flag, name, mode, bounds, drawing);
        this.revisionWriter.flushRevisions();
    }

    @Override
    final void writeShapeImage(ShapeBase shape, byte[] imageBytes, RectF bounds, boolean scale) throws Exception {
        if (scale) {
            imageBytes = this.scaleImage(imageBytes, shape.getWidth(), shape.getHeight());
        }

        this.shapeWriter.writeImage(shape, imageBytes, bounds);
    }

    @Override
    final void visitHorizontalRule(Shape shape) throws Exception {
        shape.isHorizontalRule();
        shape.isTopLevel();
        CssStyle shapeStyle = this.shapeWriter.buildShapeStyle(shape);
        this.htmlWriter.startElement("hr", 1);
        this.enqueueAction(new ElementAction(this.htmlWriter.currentElement()));
        CssStyle ruleStyle = new CssStyle();
        ShapeGroupInfo ruleFormat = shape.getShapeAttributes().getHorizontalRuleFormat();
        if (!FloatUtil.isZero(ruleFormat.getWidthPercent())) {
            ruleStyle.addNumber("width", ruleFormat.getWidthPercent());
        } else {
            double width = shape.getWidth();
            ruleStyle.addNumberWithUnit("width", FloatUtil.round(NodeUtils.pointToPixel(width)), 6);
        }

        if (this.options.isHtml5()) {
            ruleStyle.addNumberWithUnit("height", shape.getHeight(), 4);
            switch (ruleFormat.getAlignment()) {
                case 0:
                    ruleStyle.addPointValue("margin-left", 0.0);
                    break;
                case 2:
                    ruleStyle.addPointValue("margin-right", 0.0);
                    break;
                default:
                    break;
            }

            if (ruleFormat.getNoShade()) {
                ruleStyle.addColor("color", shape.getFillFormat().getForeColorValue());
                ruleStyle.addColor("background-color", shape.getFillFormat().getForeColorValue());
                ruleStyle.addPointValue("border-width", 0.0);
            }
        } else {
            double height = shape.getHeight();
            this.htmlWriter.addNumericAttribute("size", FloatUtil.round(NodeUtils.pointToPixel(height)));
            this.htmlWriter.addAttribute("align", WhitespaceChecks.alignmentName(ruleFormat.getAlignment()));
            if (ruleFormat.getNoShade()) {
                this.htmlWriter.addAttribute("noshade", "");
                ruleStyle.addColor("color", shape.getFillFormat().getForeColorValue());
                ruleStyle.addColor("background-color", shape.getFillFormat().getForeColorValue());
            }
        }

        this.attributeWriter.writeAttributes(ruleStyle);
        this.htmlWriter.endElement("hr");
        this.attributeWriter.writeAttributes(shapeStyle);
        this.htmlWriter.endElement("div");
    }

    @Override
    final void visitAbsolutePositionTab() {
        this.warningCollector.warn(65536, "Absolute position tabs are not supported in HTML, using regular tab character.");
    }

    @Override
    final void visitFormatting(Font font) throws Exception {
        this.formattingWriter.writeFont(font, 0);
    }

    @Override
    public final String resolveLink(String uri) {
        if (UriHelper.isAnchor(uri)) {
            String bookmarkName = uri.substring(1);
            String anchor;
            if (this.bookmarkAnchors != null && (anchor = this.bookmarkAnchors.get(bookmarkName)) != null) {
                uri = "#" + anchor;
            }

            XmlErrorLogger part;
            if (this.documentSplitter != null && (part = this.documentSplitter.findPart(bookmarkName)) != null && part != this.currentDocumentPart) {
                uri = part.fileName + uri;
            }
        } else if (!UriHelper.isAbsoluteUri(uri) && UriHelper.isLocalPath(uri)) {
            uri = MessageFormatter.format("file:///{0}", uri);
        }

        return uri;
    }

    @Override
    public final void acceptNode(Node node) throws Exception {
        node.accept(this.nodeVisitor);
    }

    @Override
    public final void enqueueAction(PendingAction action) throws Exception {
        Iterator iterator = this.pendingActions.iterator();

        while (iterator.hasNext()) {
            PendingAction queued = (PendingAction) iterator.next();
            if (action.isSameAs(queued)) {
                return;
            }
        }

        this.pendingActions.addLast(action);
    }

    @Override
    public final ShapeWrapper findWrappedShape(ShapeBase shape) {
        ShapeWrapper[] shapes = this.wrappedShapes;
        int count = shapes.length;

        for (int index = 0; index < count; ++index) {
            ShapeWrapper wrapper;
            if ((wrapper = shapes[index]).getShape() == shape) {
                return wrapper;
            }
        }

        return null;
    }

    @Override
    public final HtmlWriter currentWriter() {
        return this.htmlWriter;
    }

    @Override
    public final String currentPartFileName() {
        return this.currentDocumentPart != null ? this.currentDocumentPart.fileName : "";
    }

    @Override
    public final AttributeWriter getAttributeWriter() {
        return this.attributeWriter;
    }

    private byte[] scaleImage(byte[] data, double width, double height) throws Exception {
        com.belvovio.parser.internal.chart.render.internal.MemoryStream stream = new com.belvovio.parser.internal.chart.render.internal.MemoryStream(data);

        byte[] result;
        try {
            ImageRenderer renderer = GeometryUtils.createRenderer(stream, this.document);
            if (!renderer.isEmpty()) {
                renderer.resize(width, height);
            }

            result = renderer.render(this.options.getPrettyFormat());
            renderer.applyContext(this.resourceContext);
        } finally {
            stream.close();
        }

        return result;
    }

    private static boolean isEmptyParagraph(Paragraph paragraph) {
        return (!paragraph.hasChildNodes() || hasOnlyNamedMarkers(paragraph))
                && paragraph.isEndOfSection() && !paragraph.isEndOfDocument() && !paragraph.getParentStory().isHeaderFooter();
    }

    private static boolean isNewDivisionNeeded(
            Paragraph paragraph, ParagraphProperties properties, Paragraph previousParagraph, ParagraphProperties previousProperties) {
        return WhitespaceChecks.isFrameBlock(paragraph, properties)
                && !isSameParagraphFormat(previousParagraph, previousProperties, paragraph, properties);
    }

    private void writeFrameStyle(ParagraphProperties frameProperties) {
        int frameWidth = frameProperties.getWidth();
        double width = frameWidth / 20.0;
        int frameHeight = frameProperties.getHeight();
        double height = frameHeight / 20.0;
        CssStyle style = new CssStyle();
        if (frameProperties.hasProperty(1310)) {
            style.addNumberWithUnit("width", width, 4);
        } else {
            style.addStringProperty("width", "auto");
        }

        if (frameProperties.hasProperty(1430)) {
            style.addNumberWithUnit("height", height, 4);
        } else {
            style.addStringProperty("height", "auto");
        }

        if (frameProperties.getFrameWrap() != 0) {
            if (frameProperties.getFrameAlignment() != 3 && frameProperties.getFrameAlignment() != 5) {
                style.addStringProperty("float", "left");
            } else {
                style.addStringProperty("float", "right");
            }
        }

        this.htmlWriter.startElement("div", 0);
        this.attributeWriter.writeAttributes(style);
    }

    private void writeListItemContent(Paragraph paragraph, ParagraphInfo paragraphInfo, ParagraphProperties properties, Paragraph nextParagraph, ParagraphProperties nextProperties) throws Exception {
        Paragraph clone = (Paragraph) paragraph.deepClone(true);
        clone.setParentNodeInternal(paragraph.getParentNode());
        if (paragraphInfo.isListItem()) {
            clone.copyListFormatting(paragraph);
        }

        clone.getParagraphFormat().setSpaceBeforeValue(0.0);
        clone.getParagraphFormat().setSpaceAfterValue(0.0);
        Run firstRun;
        String firstRunText = (firstRun = clone.getFirstRun()).getText();
        firstRun.setText("firstDummyRun");
        this.nodeVisitor.visitParagraphStart(clone);
        firstRun.setText(firstRunText);
        Iterator runs = clone.getRuns().iterator();

        while (runs.hasNext()) {
            Run run;
            if (!(run = (Run) runs.next()).getFont().getHighlightColorValue().isEmpty()) {
                run.getFont().setHighlightColorValue(Color.EMPTY);
            }

            if (run.getFont().getUnderline() != 0) {
                run.getFont().setUnderline(0);
            }

            if (run.getFont().getStrikeThrough()) {
                run.getFont().setStrikeThrough(false);
            }

            if (run.getFont().getDoubleStrikeThrough()) {
                run.getFont().setDoubleStrikeThrough(false);
            }

            run.accept(this.nodeVisitor);
        }

        if (shouldOpenDivision(paragraph, properties, nextParagraph, nextProperties)) {
            this.nodeVisitor.visitParagraphEnd(clone);
        }

    }

    private boolean endParagraphListItem(Paragraph paragraph, ParagraphProperties properties) {
        Paragraph startParagraph = this.pendingFieldParagraph != null ? this.pendingFieldParagraph : this.findDivisionStart(paragraph, properties);
        boolean listItem = ParagraphInfo.of(startParagraph).isListItem();
        this.pendingFieldParagraph = null;
        if (this.suppressBlockStart) {
            this.suppressBlockStart = false;
        } else if (!listItem || this.lineBreakWriter.isOpen()) {
            this.listItemWriter.closeListItem();
        }

        return listItem;
    }

    private void flushFloatClear() throws Exception {
        if (this.paragraphExporter.getState() == 3) {
            this.lineBreakWriter.closeCurrentBlock();
        }

    }

    private void writeBlockDivision(Paragraph paragraph, ParagraphProperties properties, Paragraph nextParagraph, ParagraphProperties nextProperties) throws Exception {
        if (WhitespaceChecks.isFrameBlock(paragraph, properties) && !isSameParagraphFormat(paragraph, properties, nextParagraph, nextProperties)) {
            this.lineBreakWriter.closeCurrentBlock();
            this.htmlWriter.endElement("div");
            if (properties.getFrameWrap() == 3 || properties.getFrameWrap() == 1) {
                this.htmlWriter.startElement("br", 1);
                CssStyle style = new CssStyle();
                style.addStringProperty("clear", "both");
                this.htmlWriter.addStyle(style.buildStyle());
                this.htmlWriter.endElement("br");
            }
        }

    }

    private void initializeExport() throws Exception {
        this.shadingStack = new ShadingStack();
        this.styleCollector = new StyleCollector(this.document, this.options, this.shadingStack);
        if (this.options.getExportFontResources()) {
            this.fontExporter = this.createFontExporter();
            this.fontExporter.prepare();
        }

        if (this.document.hasPendingUpdates()) {
            this.document.applyPendingUpdates();
        }

        this.writeSectionPageStyles();
        this.writeRootStyles();
        this.outputBuffer = new ByteBufferWriter(this.document, this.options, 262144);
        this.initializeWriters();
        this.initializeDocumentPart();
    }

    private void finishExport() throws Exception {
        if (this.fontExporter != null) {
            FontFace[] fontFaces = this.fontExporter.getFontFaces();
            this.styleCollector.writeStyles(fontFaces);
        }

        this.writeStyleSheet();
        this.finishDocumentParts();
        if (this.documentSplitter == null && this.documentPartCallback != null) {
            this.documentPartCallback.addNavPointForSource(null, null);
        }

        this.outputBuffer.flush();
    }

    private void initializeWriters() throws Exception {
        this.lastHeaderFooters = new HeaderFooter[headerFooterTypeCount];
        this.emittedHeaderFooters = new HeaderFooter[headerFooterTypeCount];
        this.warningCollector = new WarningCollector(this.document);
        this.shadingStack = new ShadingStack();
        this.languageExporter = new LanguageExporter(this.document, this.options.getExportLanguageInformation(), this);
        this.revisionWriter = new RevisionWriter(this.document.getLayoutOptions().getRevisionOptions(), this);
        this.styleSheetExporter = new StyleSheetExporter(this.outputFileName, this.options, this.document, this.isSavingNode, this.streamProvider, this.warningCollector, this.epubState);
        this.fieldNameFilter = new FieldNameFilter(this.bookmarkAnchors, this.options, this);
        this.inlineStateTracker = new InlineStateTracker(this.document, this.options.isEpub(), this, this.fieldNameFilter);
        this.resourceContext = new ResourceContext(this.fontExporter);
        this.imageExporter = new ImageExporter(this, this.inlineStateTracker, this.options.getImageExportSettings(), this.createImageSavingArgs(), this.streamProvider, this.document.getResourceCache(), this.resourceContext, this.options.getExportOriginalUrlForLinkedImages(), this.options.isEpub(), this.options.getPrettyFormat(), this.options.getEncodingInfo(), this.epubState);
        this.attributeWriter = new AttributeWriter(this.document, this.styleCollector, this, this.options, this.shadingStack, this.imageExporter);
        this.roundtripWriter = new RoundtripWriter(this, this.document.getRoundtripContext(), this.options.getExportRoundtripInformation());
        this.listItemWriter = new ListItemWriter(this.document, this, this.options, this.documentPartCallback, this.languageExporter, this.shadingStack);
        this.formattingWriter = new FormattingWriter(this.document, this, this.languageExporter, this.options);
        this.shapeWriter = new ShapeWriter(this, this.attributeWriter, this.revisionWriter, this.options, this.saveContext, this.warningCollector, this.epubState);
        this.footnoteExporter = new FootnoteExporter(this, this.inlineStateTracker, this.fieldNameFilter, this.formattingWriter, this.document.getFootnoteOptions(), this.document.getEndnoteOptions(), this.options.getExportRoundtripInformation());
        this.commentExporter = new CommentExporter(this.document, this, this.inlineStateTracker, this.fieldNameFilter, this.saveContext);
        this.listExporter = new ListExporter(this.document, this, this.languageExporter, this.options, this.roundtripWriter, this.isSavingNode);
        this.sectionBreakWriter = new SectionBreakWriter(this.formattingWriter, this, this.listExporter);
        int textMode = 1;
        if (this.options.getExportLanguageInformation()) {
            textMode = 3;
        }

        this.textWriter = new TextWriter(this.sectionBreakWriter, this.document.getCompatibilityOptions(), textMode);
        TransformList transformList = new TransformList(this, this.fieldNameFilter);
        this.lineBreakWriter = new BlockWriter(this.options, this.languageExporter, this, this.listItemWriter, this.textWriter, this.revisionWriter, this.styleCollector, this.documentPartCallback, transformList);
        this.paragraphExporter = new ParagraphExporter(this, this.lineBreakWriter);
        if (this.options.getCssStyleSheetType() == 0) {
            this.cssClassWriter = new CssClassWriter(this, this.options.getExportRoundtripInformation());
        }

        MarkupContext markupContext = new MarkupContext(this.document, this.options, this.textWriter, this.inlineStateTracker, this, this.formattingWriter, this.fieldNameFilter);
        if (this.options.getDocumentSplitCriteria() != 0) {
            this.documentSplitter = new DocumentSplitter(this.document, this.outputFileName, this.options, markupContext, this.options.getCssStyleSheetType() == 0);
            this.currentDocumentPart = this.documentSplitter.nextPart();
        }

        ShapeHelper shapeHelper = new ShapeHelper(this, this.imageExporter, this.lineBreakWriter);
        this.nodeVisitor = new NodeVisitor(this.document, this.lineBreakWriter, this, markupContext, this.fieldNameFilter, this.listExporter, this.shadingStack, shapeHelper, transformList, this.outputBuffer);
        this.collectWrappedShapes();
    }

    private void writeFormFeedBreaks(Paragraph paragraph, ParagraphInfo paragraphInfo, ParagraphProperties properties) throws Exception {
        if (paragraphInfo.isListItem() || properties.getFrameType() != 0 && this.options.getDocumentSplitCriteria() != 1 && this.options.getDocumentSplitCriteria() != 2 && !WhitespaceChecks.isInTableCell(paragraph)) {
            this.sectionBreakWriter.flushPending();
            if (this.listExporter.isEmpty()) {
                return;
            }

            for (Node node = paragraph.getFirstDescendant(); node != null; node = node.getNextNodeInOrder()) {
                if (!(node instanceof Inline)) {
                    return;
                }

                String text = node.getText();

                for (int index = 0; index < text.length(); ++index) {
                    switch (text.charAt(index)) {
                        case '\f':
                            this.writeColumnOrPageBreak(false);
                            break;
                        case '\u000e':
                            this.writeColumnOrPageBreak(true);
                            break;
                        default:
                            return;
                    }
                }
            }
        }
    }

    private void initializeDocumentPart() throws Exception {
        if (this.documentSplitter == null) {
            this.documentPartWriter = new DocumentPartWriter(this.outputStream, true);
        } else {
            DocumentPartWriter partWriter = null;
            if (this.options.getDocumentPartSavingCallback() != null) {
                DocumentPartSavingArgs args = new DocumentPartSavingArgs(this.document, this.currentDocumentPart.fileName);
                this.options.getDocumentPartSavingCallback().documentPartSaving(args);
                if (this.streamProvider != null && args.hasDocumentPartStream()) {
                    throw new IllegalStateException("DocumentPartStream cannot be specified. When saving to EPUB format that is a container based on HTML, all document parts must be encapsulated into the output package.");
                }

                this.currentDocumentPart.fileName = args.getDocumentPartFileName();
                if (args.hasDocumentPartStream()) {
                    partWriter = args.createPartWriter();
                }
            }

            if (partWriter == null) {
                boolean firstPart = this.documentPartWriter == null;
                if (firstPart && this.outputStream != null) {
                    partWriter = new DocumentPartWriter(this.outputStream, true);
                } else if (this.streamProvider != null) {
                    partWriter = new DocumentPartWriter(new com.belvovio.parser.internal.chart.render.internal.MemoryStream(), true);
                } else {
                    if (!StringHelper.hasText(this.outputFileName)) {
                        throw new IllegalStateException("Document part file cannot be written. When saving the document either output file name should be specified or custom streams should be provided via DocumentPartSavingCallback. Please see documentation for details.");
                    }

                    String directory = PathHelper.getDirectoryName(this.outputFileName);
                    partWriter = new DocumentPartWriter(NodeUtils.createFile(PathHelper.combine(directory, this.currentDocumentPart.fileName)), false);
                }
            }

            this.documentPartWriter = partWriter;
        }

        this.htmlWriter = new HtmlWriter();
        this.pendingActions.size();
    }

    private void finishDocumentParts() throws Exception {
        while (this.pendingActions.size() != 0) {
            PendingAction action = this.pendingActions.removeFirst();
            action.run();
        }

        if (!this.options.getAllowNegativeIndent() && this.htmlWriter.getRoot() != null) {
            IndentationFixer.fix(this.htmlWriter.getRoot(), this.styleCollector.getStyles(), this.options, this.document.getWarningCallback());
        }

        if (this.htmlWriter.getRoot() != null) {
            ChartWriterHelper.finalizeRoot(this.htmlWriter.getRoot());
        }

        if (this.saveContext.saveOptions.getSaveFormat() == 53 || this.saveContext.saveOptions.getSaveFormat() == 54) {
            ListHelper.add(this.pendingWriters, this.htmlWriter);
            if (this.documentSplitter != null && this.documentPartCallback != null) {
                this.documentPartCallback.addNavPointForSource(this.currentDocumentPart.fileName, this.currentDocumentPart.documentStream);
            }
        } else {
            com.belvovio.parser.internal.chart.render.internal.Stream stream = this.documentPartWriter.getStream();
            if (this.htmlWriter.getRoot() != null) {
                AttributeVisitor visitor = new AttributeVisitor(stream, this.options);
                this.htmlWriter.getRoot().accept(visitor);
                visitor.flush();
            }

            if (this.documentSplitter != null) {
                if (this.streamProvider != null) {
                    byte[] bytes = NodeUtils.readAllBytes(this.documentPartWriter.getStream());
                    EncodedResource resource = new EncodedResource(this.options.getEncodingInfo(), this.options.getMimeType(), this.currentDocumentPart.fileName, bytes, 0, bytes.length);
                    this.streamProvider.save(resource);
                }

                this.documentPartWriter.close();
                if (this.documentPartCallback != null) {
                    this.documentPartCallback.addNavPointForSource(this.currentDocumentPart.fileName, this.currentDocumentPart.documentStream);
                }
            }

        }
    }

    private ImageSavingContext createImageSavingArgs() throws Exception {
        String folder = !MessageFormatter.isEqual(this.options.getImagesFolder(), "") ? this.options.getImagesFolder() : this.options.getResourceFolder();
        String folderAlias = !MessageFormatter.isEqual(this.options.getImagesFolderAlias(), "") ? this.options.getImagesFolderAlias() : this.options.getResourceFolderAlias();
        String errorMessage = this.isSavingNode ? "Image file cannot be written to disk. When saving the node ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback or ExportImagesAsBase64 option should be true. Please see documentation for details." : "Image file cannot be written to disk. When saving the document to a stream either ImagesFolder should be specified or custom streams should be provided via ImageSavingCallback. Please see documentation for details.";
        return new ImageSavingContext(this.outputFileName, this.streamProvider, folder, folderAlias, errorMessage, this.isImageFolderUnset(), this.options.getImageSavingCallback());
    }

    private FontExporter createFontExporter() throws Exception {
        String folder = !MessageFormatter.isEqual(this.options.getFontsFolder(), "") ? this.options.getFontsFolder() : this.options.getResourceFolder();
        String folderAlias = !MessageFormatter.isEqual(this.options.getFontsFolderAlias(), "") ? this.options.getFontsFolderAlias() : this.options.getResourceFolderAlias();
        String errorMessage = this.isSavingNode ? "Font file cannot be written to disk. When saving the node either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details." : "Font file cannot be written to disk. When saving the document to a stream either FontsFolder should be specified or custom streams should be provided via FontSavingCallback. Please see documentation for details.";
        return new FontExporter(this.outputFileName, this.streamProvider, folder, folderAlias, errorMessage, this.isFontsEmbeddable(), this.isResourceFontsUnset(), this.epubState, this.document, this.options);
    }

    private boolean isFontsEmbeddable() throws Exception {
        return (!MessageFormatter.isEqual(this.options.getResourceFolder(), "") || !MessageFormatter.isEqual(this.options.getResourceFolderAlias(), ""))
                && MessageFormatter.isEqual(this.options.getFontsFolder(), "")
                && MessageFormatter.isEqual(this.options.getFontsFolderAlias(), "")
                && this.options.getCssStyleSheetType() == 2
                && MessageFormatter.isEqual(this.getCssFileUri(), "");
    }

    private boolean isResourceFontsUnset() {
        return !MessageFormatter.isEqual(this.options.getResourceFolder(), "") || !MessageFormatter.isEqual(this.options.getResourceFolderAlias(), "") ? (!MessageFormatter.isEqual(this.options.getFontsFolder(), "") ? false : MessageFormatter.isEqual(this.options.getFontsFolderAlias(), "")) : false;
    }

    private boolean isImageFolderUnset() {
        return !MessageFormatter.isEqual(this.options.getResourceFolder(), "") || !MessageFormatter.isEqual(this.options.getResourceFolderAlias(), "") ? (!MessageFormatter.isEqual(this.options.getImagesFolder(), "") ? false : MessageFormatter.isEqual(this.options.getImagesFolderAlias(), "")) : false;
    }

    private String getCssFileUri() throws Exception {
        return !MessageFormatter.isEqual(this.options.getCssStyleSheetFileName(), "") ? PathHelper.getDirectoryName(this.options.getCssStyleSheetFileName()) : "";
    }

    private void writeHtmlElement() throws Exception {
        this.htmlWriter.reset();
        if (this.options.isHtml5()) {
            this.languageExporter.writeDocumentLanguage();
        }

        this.writeHeadElement();
        if (this.document.getFrameset() != null) {
            this.writeIFrameDocument();
        } else {
            this.writeBodyContent();
        }

    }

    private void writeHeadElement() throws Exception {
        this.htmlWriter.startElement("head", 0);
        switch (this.options.getMetaMode()) {
            case 0:
            case 1:
            case 3:
                this.writeContentTypeMeta();
                break;
            case 2:
                this.writeCharsetMeta();
                break;
            default:
                break;
        }

        this.writeMetaTag("description", this.document.getBuiltInDocumentProperties().getSubject());
        this.writeMetaTag("keywords", this.document.getBuiltInDocumentProperties().getKeywords());
        if (this.options.getExportGeneratorName()) {
            this.writeMetaTag("generator", "Aspose.Words for Java 23.6.0");
        }

        this.htmlWriter.startElement("title", 0);
        this.htmlWriter.writeTitle(this.document.getBuiltInDocumentProperties().getTitle());
        this.htmlWriter.endElement("title");
        if (this.options.isHtml5() && MessageFormatter.isEqual(this.document.getBuiltInDocumentProperties().getTitle(), "")) {
            this.warningCollector.warn(268435456, "Document title is empty that doesn't conform to HTML5 standard (element title must not be empty).");
        }

        if (this.options.getExportDocumentProperties()) {
            com.belvovio.parser.internal.chart.render.internal.MemoryStream stream = new com.belvovio.parser.internal.chart.render.internal.MemoryStream();
            XmlWriter xmlWriter = new XmlWriter(stream, this.options.getPrettyFormat());
            GeometryUtils.writeDocumentProperties(this.document, xmlWriter, true);
            xmlWriter.flush();
            stream.seek(0L);
            XmlStringReader reader = new XmlStringReader(stream);
            String propertiesXml = reader.readAll();
            this.htmlWriter.startConditional("gte mso 9");
            this.htmlWriter.startElement("xml", 0);
            this.htmlWriter.writeText(propertiesXml, true);
            this.htmlWriter.endElement("xml");
            this.htmlWriter.endConditional();
        }

        DocumentProperty baseTarget;
        if ((baseTarget = this.document.getCustomDocumentProperties().get("Base Target")) != null) {
            this.htmlWriter.startElement("base", 1);
            this.htmlWriter.addAttribute("target", baseTarget.toString());
            this.htmlWriter.endElement("base");
        }

        this.htmlWriter.endElement("head");
    }

    private void writeContentTypeMeta() {
        this.htmlWriter.startElement("meta", 1);
        this.htmlWriter.addAttribute("http-equiv", "Content-Type");
        String contentType = StringHelper.hasText(this.options.getMimeType()) ? this.options.getMimeType() : "text/html";
        this.htmlWriter.addAttribute("content", MessageFormatter.format("{0}; charset={1}", contentType, this.options.getEncodingInfo().getWebName()));
        this.htmlWriter.endElement("meta");
        this.htmlWriter.startElement("meta", 1);
        this.htmlWriter.addAttribute("http-equiv", "Content-Style-Type");
        this.htmlWriter.addAttribute("content", "text/css");
        this.htmlWriter.endElement("meta");
    }

    private void writeCharsetMeta() {
        this.htmlWriter.startElement("meta", 1);
        this.htmlWriter.addAttribute("charset", this.options.getEncodingInfo().getWebName());
        this.htmlWriter.endElement("meta");
    }

    private void writeMetaTag(String name, String value) {
        StringHelper.hasText(name);
        if (StringHelper.hasText(value)) {
            this.htmlWriter.startElement("meta", 1);
            this.htmlWriter.addAttribute("name", name);
            this.htmlWriter.addAttribute("content", value);
            this.htmlWriter.endElement("meta");
        }
    }

    private void writeRootStyles() throws Exception {
        int writingMode;
        if (this.options.isEpub() && (writingMode = CssLengthConverter.getWritingMode(this.document.getFirstSection().getPageSetup().getTextFlow())) != 0) {
            CssStyle style = new CssStyle();
            style.addStringProperty("-epub-writing-mode", CssLengthConverter.writingModeName(writingMode));
            StyledTag styledTag = new StyledTag(TagFactory.create("html"), style);
            this.styleCollector.addStyledTag(styledTag);
        }

        if (this.document.getViewOptions().getDisplayBackgroundShape() && this.document.getBackgroundShape() != null && this.document.getBackgroundShape().getFilled() && this.document.getBackgroundShape().getFillFormat().getFillType() == 7) {
            CssStyle style = new CssStyle();
            style.addNumber("height", 100.0);
            this.styleCollector.addStyledTag(new StyledTag(TagFactory.create("html"), style));
        }

        if (this.options.getCssStyleSheetType() != 0) {
            this.styleCollector.finish();
        }

    }

    private void writeSectionPageStyles() {
        if (this.options.getExportPageSetup() || this.options.getExportPageMargins()) {
            for (int index = 0; index < this.document.getSections().getCount(); ++index) {
                CssStyle sectionStyle = new CssStyle();
                String sectionName = this.styleCollector.generateName("Section_" + NumberFormatter.formatInt(index + 1));
                PageSetup pageSetup = this.document.getSections().get(index).getPageSetup();
                if (this.options.getExportPageSetup()) {
                    CssStyle pageStyle = new CssStyle();
                    CssLengthConverter.writePageSetup(pageSetup, pageStyle);
                    if (this.options.getExportRoundtripInformation()) {
                        writePageNumbering(pageSetup, pageStyle);
                        writePageDistances(pageSetup, pageStyle);
                    }

                    StyleRule rule = new StyleRule(new SelectorList(new String[]{sectionName}), pageStyle.buildStyle());
                    this.styleCollector.addRule(rule);
                    sectionStyle.addStringProperty("page", sectionName);
                }

                if (this.options.getExportPageMargins()) {
                    sectionStyle.addNumberWithUnit("margin-top", pageSetup.getTopMargin(), 4);
                    sectionStyle.addNumberWithUnit("margin-left", pageSetup.getLeftMargin(), 4);
                    sectionStyle.addNumberWithUnit("margin-right", pageSetup.getRightMargin(), 4);
                    sectionStyle.addNumberWithUnit("margin-bottom", pageSetup.getBottomMargin(), 4);
                }

                sectionStyle.getCount();
                this.styleCollector.addStyledTag(new StyledTag(TagFactory.create("div").withId(sectionName), sectionStyle));
            }

        }
    }

    private void writeIFrameDocument() throws Exception {
        OutputTarget target = new OutputTarget(this.outputFileName, this.streamProvider);

        if (this.options.isHtml5()) {
            this.htmlWriter.startElement("body", 0);
            CssStyle htmlStyle = new CssStyle();
            htmlStyle.addNumber("height", 100.0);
            this.styleCollector.addStyledTag(new StyledTag(TagFactory.create("html"), htmlStyle));
            CssStyle bodyStyle = new CssStyle();
            bodyStyle.addNumber("height", 100.0);
            bodyStyle.addMargins(0.0, 0.0, 0.0, 0.0);
            this.styleCollector.addStyledTag(new StyledTag(TagFactory.create("body"), bodyStyle));
            String tableClass = this.styleCollector.generateName("aw-iframe-table");
            String frameClass = this.styleCollector.generateName("aw-iframe");
            CssStyle fullSizeStyle;
            (fullSizeStyle = new CssStyle()).addNumber("width", 100.0);
            fullSizeStyle.addNumber("height", 100.0);
            this.styleCollector.addStyledTag(new StyledTag(TagFactory.withClass(tableClass), fullSizeStyle));
            this.styleCollector.addStyledTag(new StyledTag(TagFactory.withClass(frameClass), fullSizeStyle));
            new IFramePartWriter(this.htmlWriter, target, this.warningCollector, tableClass, frameClass).write(this.document);
            this.htmlWriter.endElement("body");
            return;
        }

        new BodyWriter(this.htmlWriter, target).write(this.document);
    }

    private void writeBodyContent() throws Exception {
        this.openBodyElement();

        for (Node child = this.document.getFirstChild(); child != null; child = child.getNextSibling()) {
            this.visitSection((Section) child);
        }

        this.closeDocument();
    }

    private void openBodyElement() throws Exception {
        this.htmlWriter.startElement("body", 0);
        if (!this.options.isHtml5() && this.options.getExportLanguageInformation()) {
            this.languageExporter.writeDocumentLanguage();
        }

        this.writeBackground();
    }

    private void closeDocument() throws Exception {
        this.roundtripWriter.close();
        this.footnoteExporter.writeNotes();
        this.commentExporter.finish(this.options.getExportRoundtripInformation());
        if (!"body".equals(this.htmlWriter.currentElement().getName())) {
            this.htmlWriter.currentElement().getName();
        }

        this.htmlWriter.endDocument();
    }

    private void writeStyleSheet() throws Exception {
        this.styleSheetExporter.write(this.styleCollector, this.htmlWriter);
    }

    private void writeBackground() throws Exception {
        this.attributeWriter.writeBackground();
        Shape backgroundShape;
        if ((backgroundShape = this.document.getBackgroundShape()) != null && backgroundShape.getFilled()) {
            Shading shading;
            (shading = new Shading()).setBackgroundColorValue(backgroundShape.getFillFormat().getForeColorValue());
            this.shadingStack.push(shading);
        }

    }

    private void visitSection(Section section) throws Exception {
        boolean startsNewPart = false;
        if (this.documentSplitter != null && this.currentDocumentPart.startNode == section) {
            this.nodeVisitor.isLocked();
            this.lineBreakWriter.closeCurrentBlock();
            this.closeDocument();
            this.writeStyleSheet();
            this.finishDocumentParts();
            this.currentDocumentPart = this.documentSplitter.nextPart();
            startsNewPart = this.currentDocumentPart != null;
            this.initializeDocumentPart();
            this.htmlWriter.reset();
            this.writeHeadElement();
            this.openBodyElement();
        }

        if (!this.nodeVisitor.isLocked()) {
            if (!startsNewPart && !section.isFirstSection() && !this.options.isEpub()) {
                this.htmlWriter.startElement("br", 1);
                CssStyle style = new CssStyle();
                CssLengthConverter.writeSectionStart(section.getPageSetup().getSectionStart(), style);
                this.attributeWriter.writeAttributes(style);
                this.htmlWriter.endElement("br");
            }

            this.openSectionDiv(section);
        }

        this.visitBody(section.getBody());
        if (!this.nodeVisitor.isLocked()) {
            this.closeSectionDiv(section);
        }

    }

    private void openSectionDiv(Section section) throws Exception {
        this.htmlWriter.startElement("div", 0);
        this.htmlWriter.currentElement().setIndent(2);
        this.attributeWriter.writeSectionAttributes(section);
        this.languageExporter.writeSectionLanguage(section);
        this.writeHeadersFooters(section, true);
    }

    private void closeSectionDiv(Section section) throws Exception {
        this.writeHeadersFooters(section, false);
        this.htmlWriter.endElement("div");
    }

    private void visitBody(Body body) throws Exception {
        if (body != null) {
            this.visitNodeAndFlush(body);
        }

    }

    private void writeHeadersFooters(Section section, boolean header) throws Exception {
        HeaderFooter headerFooter = null;
        switch (this.options.getExportHeadersFootersMode()) {
            case 1:
                headerFooter = this.selectHeaderFooter(section, header ? 1 : 3);
                break;
            case 2: {
                int type = header ? 1 : 3;
                headerFooter = this.selectHeaderFooter(section, type);
                if (type == 1 && !section.isFirstSection() || type == 3 && !section.isLastSection()) {
                    headerFooter = null;
                }
                break;
            }
            case 3:
                headerFooter = this.selectHeaderFooter(section, header ? 4 : 5);
                break;
            default:
                break;
        }

        if (headerFooter != null) {
            if (this.headerFooterTracker == null) {
                this.headerFooterTracker = new HeaderFooterTracker(this.document.getLayoutData().getHeaderFooterUsage());
            }

            if (!this.headerFooterTracker.isUsed(section, headerFooter.getHeaderFooterType())) {
                headerFooter = null;
            }
        }

        if (headerFooter != null) {
            String typeName = "";
            switch (headerFooter.getHeaderFooterType()) {
                case 1:
                    typeName = "header-primary";
                    break;
                case 2:
                default:
                    break;
                case 3:
                    typeName = "footer-primary";
                    break;
                case 4:
                    typeName = "header-first";
                    break;
                case 5:
                    typeName = "footer-first";
            }

            if (StringHelper.hasText(typeName)) {
                this.htmlWriter.startElement("div", 0);
                this.htmlWriter.currentElement().setIndent(3);
                HeaderFooter ownHeaderFooter = section.getHeadersFooters().getByHeaderFooterType(headerFooter.getHeaderFooterType());
                if ((ownHeaderFooter == null || ownHeaderFooter.isLinkedToPrevious()) && headerFooter == this.emittedHeaderFooters[headerFooter.getHeaderFooterType()]) {
                    typeName = "linked";
                }

                CssStyle style = new CssStyle();
                if (this.options.getExportRoundtripInformation()) {
                    style.addStringProperty("-aw-headerfooter-type", typeName);
                    if (section.getPageSetup().getDifferentFirstPageHeaderFooter()) {
                        style.addStringProperty("-aw-different-first-page", "true");
                    }
                }

                style.addStringProperty("clear", "both");
                this.attributeWriter.writeAttributes(style);
            }

            this.visitNodeAndFlush(headerFooter);
            this.emittedHeaderFooters[headerFooter.getHeaderFooterType()] = headerFooter;
            if (StringHelper.hasText(typeName)) {
                this.htmlWriter.endElement("div");
            }
        }

    }

    private HeaderFooter selectHeaderFooter(Section section, int headerFooterType) {
        HeaderFooter headerFooter = section.getHeadersFooters().getByHeaderFooterType(headerFooterType);
        if (headerFooter != null && !headerFooter.isLinkedToPrevious()) {
            this.lastHeaderFooters[headerFooterType] = headerFooter;
        } else {
            headerFooter = this.lastHeaderFooters[headerFooterType];
        }

        return headerFooter;
    }

    private void visitNodeAndFlush(Node node) throws Exception {
        node.accept(this.nodeVisitor);
        this.lineBreakWriter.closeCurrentBlock();
    }

    private void writeColumnOrPageBreak(boolean columnBreak) throws Exception {
        this.sectionBreakWriter.writeBreak();
        this.lineBreakWriter.closeCurrentBlock();
        this.htmlWriter.startElement("br", 1);
        CssStyle style = new CssStyle();
        if (columnBreak) {
            style.addStringProperty("mso-column-break-before", "always");
            style.addStringProperty("clear", "both");
        } else {
            style.addStringProperty("page-break-before", "always");
            style.addStringProperty("clear", "both");
        }

        this.attributeWriter.writeAttributes(style);
        this.htmlWriter.endElement("br");
    }

    private boolean isCurrentDocumentPartStart(Paragraph paragraph) {
        return this.documentSplitter != null && this.currentDocumentPart.startNode == paragraph;
    }

    private void splitDocumentPart(Paragraph paragraph) throws Exception {
        this.lineBreakWriter.closeCurrentBlock();
        this.paragraphExporter.suspend();
        com.belvovio.parser.internal.chart.render.internal.Stack<StructuredDocumentTag> openTags = this.saveStructuredTags();
        this.closeSectionDiv(paragraph.getParentSection());
        this.closeDocument();
        this.writeStyleSheet();
        this.finishDocumentParts();
        this.currentDocumentPart = this.documentSplitter.nextPart();
        this.initializeDocumentPart();
        this.htmlWriter.reset();
        this.writeHeadElement();
        this.openBodyElement();
        this.openSectionDiv(paragraph.getParentSection());
        this.restoreStructuredTags(openTags);
        this.paragraphExporter.resume(paragraph, this.options.getExportRoundtripInformation());
    }

    private boolean shouldOpenDivision(Paragraph paragraph, ParagraphProperties props, Paragraph nextParagraph, ParagraphProperties nextProps) {
        if (paragraph == null || nextParagraph == null) {
            return true;
        } else if (this.options.getCssStyleSheetType() == 0
                && !this.isCurrentDocumentPartStart(nextParagraph)
                && !hasNamedFieldChild(paragraph)
                && !hasNamedFieldChild(nextParagraph)
                && !WhitespaceChecks.isSameFormat(paragraph, props, nextParagraph, nextProps)) {
            return false;
        } else {
            return true;
        }
    }

    private Paragraph findDivisionStart(Paragraph paragraph, ParagraphProperties props) {
        Paragraph current = paragraph;
        ParagraphProperties currentProps = props;
        Paragraph other = NodeUtils.cast(paragraph.getPreviousNodeInOrder(), Paragraph.class);
        ParagraphProperties otherProps = WhitespaceChecks.getProperties(other);

        while (!this.shouldOpenDivision(other, otherProps, current, currentProps)) {
            current = other;
            currentProps = otherProps;
            other = NodeUtils.cast(other.getPreviousNodeInOrder(), Paragraph.class);
            otherProps = WhitespaceChecks.getProperties(other);
        }

        other = NodeUtils.cast(current.getNextNodeInOrder(), Paragraph.class);
        otherProps = WhitespaceChecks.getProperties(other);

        while (!this.shouldOpenDivision(current, currentProps, other, otherProps) && !current.hasChildNodes()) {
            current = other;
            currentProps = otherProps;
            other = NodeUtils.cast(other.getNextNodeInOrder(), Paragraph.class);
            otherProps = WhitespaceChecks.getProperties(other);
        }

        return current;
    }

    private Paragraph findDivisionEnd(Paragraph paragraph, ParagraphProperties props) {
        Paragraph current = paragraph;
        ParagraphProperties currentProps = props;
        Paragraph next = NodeUtils.cast(paragraph.getNextNodeInOrder(), Paragraph.class);
        ParagraphProperties nextProps = WhitespaceChecks.getProperties(next);

        while (!this.shouldOpenDivision(current, currentProps, next, nextProps)) {
            current = next;
            currentProps = nextProps;
            next = NodeUtils.cast(next.getNextNodeInOrder(), Paragraph.class);
            nextProps = WhitespaceChecks.getProperties(next);
        }

        return current;
    }

    private void collectWrappedShapes() throws Exception {
        ArrayList shapes = new ArrayList<>();
        NodeCollection groupShapes = this.document.getChildNodes(18, true);
        Iterator iterator = groupShapes.iterator();

        while (iterator.hasNext()) {
            ShapeBase shape;
            if ((shape = (ShapeBase) iterator.next()).getWrapType() == 3) {
                ListHelper.add(shapes, (Object) shape);
            }
        }

        NodeCollection plainShapes = this.document.getChildNodes(17, true);
        Iterator shapeIterator = plainShapes.iterator();

        while (shapeIterator.hasNext()) {
            ShapeBase shape;
            if ((shape = (ShapeBase) shapeIterator.next()).getWrapType() == 3) {
                ListHelper.add(shapes, (Object) shape);
            }
        }

        this.wrappedShapes = shapes.size() != 0 ? ShapeWrapper.wrap(this.document, shapes) : null;
    }

    private void writeRubyText(Inline inline, FieldResultInfo fieldResult) throws Exception {
        this.htmlWriter.startElement("ruby", 0);
        CssStyle rubyStyle = new CssStyle();
        CssStyle textStyle = new CssStyle();
        switch (fieldResult.alignment) {
            case 0:
                rubyStyle.addStringProperty("ruby-align", "center");
                textStyle.addStringProperty("text-align", "center");
                break;
            case 1:
                rubyStyle.addStringProperty("ruby-align", "distribute-letter");
                break;
            case 2:
                rubyStyle.addStringProperty("ruby-align", "distribute-space");
                break;
            case 3:
                rubyStyle.addStringProperty("ruby-align", "left");
                textStyle.addStringProperty("text-align", "left");
                break;
            case 4:
                rubyStyle.addStringProperty("ruby-align", "right");
                textStyle.addStringProperty("text-align", "right");
                break;
            case 5:
                rubyStyle.addStringProperty("ruby-align", "right-vertical");
                break;
            default:
                break;
        }

        RunAttributes styleAttributes = inline.getParentParagraph().getParagraphFormat().getStyle().getStyleAttributes(1);
        RunAttributes baseAttributes = new RunAttributes();
        styleAttributes.copyTo(baseAttributes);
        fieldResult.getBaseText().getRunAt(0).attributes.copyTo(baseAttributes);
        this.htmlWriter.startElement("rb", 0);
        this.textWriter.writeRun(fieldResult.getBaseText().getText(), new Font(baseAttributes, inline.getDocument()));
        this.htmlWriter.endElement("rb");
        RunAttributes rubyAttributes = new RunAttributes();
        styleAttributes.copyTo(rubyAttributes);
        fieldResult.getRubyText().getRunAt(0).attributes.copyTo(rubyAttributes);
        rubyAttributes.setSize(fieldResult.fontSize);
        rubyAttributes.setCharScale(rubyAttributes.getSize());
        this.htmlWriter.startElement("rt", 0);
        this.textWriter.writeRun(fieldResult.getRubyText().getText(), new Font(rubyAttributes, inline.getDocument()));
        if (textStyle.getCount() > 0) {
            this.attributeWriter.writeAttributes(textStyle);
        }

        this.htmlWriter.endElement("rt");
        this.attributeWriter.writeAttributes(rubyStyle);
        this.htmlWriter.endElement("ruby");
    }

    private void closeParagraphDivision(Paragraph paragraph, ParagraphProperties properties, Paragraph nextParagraph, ParagraphProperties nextProperties) {
        this.paragraphExporter.finishParagraph(paragraph);
        this.roundtripWriter.endRoundtrip(paragraph);
        if (WhitespaceChecks.isFrameBlock(paragraph, properties) && !isSameParagraphFormat(paragraph, properties, nextParagraph, nextProperties)) {
            this.htmlWriter.endElement("div");
        }

    }

    private com.belvovio.parser.internal.chart.render.internal.Stack<StructuredDocumentTag> saveStructuredTags() throws Exception {
        com.belvovio.parser.internal.chart.render.internal.Stack<StructuredDocumentTag> openTags = new com.belvovio.parser.internal.chart.render.internal.Stack<>();

        while (this.structuredTagStack.size() > 0) {
            StructuredDocumentTag tag = this.structuredTagStack.peek().getTag();
            openTags.push(tag);
            this.visitStructuredDocumentTagEnd(tag);
        }

        return openTags;
    }

    private void restoreStructuredTags(com.belvovio.parser.internal.chart.render.internal.Stack<StructuredDocumentTag> openTags) throws Exception {
        for (; openTags.size() > 0; this.visitStructuredDocumentTagStart(openTags.pop())) {
        }

    }

    private static boolean needsEmptyLineBreak(Paragraph paragraph) {
        if (!paragraph.hasContent()) {
            if (paragraph.isEndOfCell() && paragraph.getPreviousNonMarkupSibling() instanceof Table) {
                return false;
            }

            if (paragraph.isEndOfSection() && !paragraph.isEndOfDocument() && !paragraph.getParentStory().isHeaderFooter()) {
                return false;
            }

            return true;
        }

        return containsOnlyShapes(paragraph) || endsWithLineBreak(paragraph) || containsOnlyMarkers(paragraph);
    }

    private static boolean containsOnlyShapes(Paragraph paragraph) {
        boolean found = false;

        for (Node child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != 9 && child.getNodeType() != 10) {
                if (!(child instanceof ShapeBase)) {
                    return false;
                }

                ShapeBase shape;
                if (ShapeHelper.isFloating(shape = (ShapeBase) child) && (shape.getWrapType() != 3 || !ShapeHelper.isBehindText(shape))) {
                    return false;
                }

                found = true;
            }
        }

        return found;
    }

    private static boolean endsWithLineBreak(Paragraph paragraph) {
        Run lastRun;
        if ((lastRun = paragraph.getLastRun(false)) != null && MessageFormatter.endsWith(lastRun.getText(), ControlChar.LINE_BREAK, StringComparison.ORDINAL)) {
            return true;
        }

        return false;
    }

    private static boolean containsOnlyMarkers(Paragraph paragraph) {
        boolean found = false;

        for (Node child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != 24) {
                return false;
            }

            found = true;
        }

        return found;
    }

    private static boolean isSameParagraphFormat(Paragraph paragraph, ParagraphProperties paragraphProperties, Paragraph otherParagraph, ParagraphProperties otherParagraphProperties) {
        return paragraph != null && otherParagraph != null && WhitespaceChecks.isFrameBlock(paragraph, paragraphProperties) && WhitespaceChecks.isFrameBlock(otherParagraph, otherParagraphProperties) && paragraphProperties.getListId() == otherParagraphProperties.getListId() && paragraphProperties.getListLevel() == otherParagraphProperties.getListLevel();
    }

    private static boolean isFieldOnlyParagraph(Paragraph paragraph) {
        if (paragraph.getRuns().getCount() == 0) {
            return false;
        } else {
            Iterator children = paragraph.getChildNodes(0, false).iterator();

            while (children.hasNext()) {
                Node node;
                if (((node = (Node) children.next()).getNodeType() != 21
                        || !StringHelper.isBlank(((Run) node).getText()))
                        && (node.getNodeType() != 9 && node.getNodeType() != 10
                        || !FieldNameFilter.isHiddenBookmark(NodeUtils.cast(node, GlLightingApi.class).getName()))) {
                    return false;
                }
            }

            return true;
        }
    }

    private static boolean hasNamedFieldChild(Paragraph paragraph) {
        boolean found = false;

        for (Node child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != 9 && child.getNodeType() != 10) {
                return false;
            }

            GlLightingApi bookmark = NodeUtils.cast(child, GlLightingApi.class);
            if (!FieldNameFilter.isHiddenBookmark(bookmark.getName())) {
                found = true;
            }
        }

        return found;
    }

    private static boolean hasOnlyNamedMarkers(Paragraph paragraph) {
        boolean found = false;

        for (Node child = paragraph.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() != 9 && child.getNodeType() != 10) {
                return false;
            }

            GlLightingApi bookmark = NodeUtils.cast(child, GlLightingApi.class);
            if (!FieldNameFilter.isHiddenBookmark(bookmark.getName())) {
                return false;
            }

            found = true;
        }

        return found;
    }

    private static void writePageNumbering(PageSetup pageSetup, CssStyle style) {
        if (pageSetup.getPageNumberStyle() != 0) {
            style.addStringProperty("-aw-page-numbers-style", PageNumberFormatter.toCssValue(pageSetup.getPageNumberStyle()));
        }

        if (pageSetup.getChapterPageSeparator() != 0) {
            style.addStringProperty("-aw-page-numbers-chapter-separator", ChapterSeparator.toCssValue(pageSetup.getChapterPageSeparator(), true));
        }

        if (pageSetup.getHeadingLevelForChapter() > 0) {
            style.addPointValue("-aw-page-numbers-chapter-level", pageSetup.getHeadingLevelForChapter());
        }

        if (pageSetup.getRestartPageNumbering()) {
            style.addPointValue("-aw-page-numbers-start", pageSetup.getPageStartingNumber());
        }

    }

    private static void writePageDistances(PageSetup pageSetup, CssStyle style) {
        style.addNumberWithUnit("-aw-header-distance", pageSetup.getHeaderDistance(), 4);
        style.addNumberWithUnit("-aw-footer-distance", pageSetup.getFooterDistance(), 4);
    }

    private static boolean isParagraphVisible(Paragraph paragraph) {
        return !paragraph.getParagraphBreakFont().getHidden() || !hasNamedFieldChild(paragraph);
    }

    @Override
    final boolean supportsNestedDocuments() {
        return false;
    }

    @Override
    public final boolean isNodeVisitorLocked() {
        return this.nodeVisitor.isNodeVisitorLocked();
    }

    static final class StructuredTagEntry {
        private StructuredDocumentTag tag;
        private boolean wrapped;
        private boolean division;

        StructuredTagEntry(StructuredDocumentTag tag, boolean wrapped, boolean division) {
            super();
            this.tag = tag;
            this.wrapped = wrapped;
            this.division = division;
        }

        final StructuredDocumentTag getTag() {
            return this.tag;
        }

        final boolean isWrapped() {
            return this.wrapped;
        }

        final boolean isDivision() {
            return this.division;
        }
    }
}
