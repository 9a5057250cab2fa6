/*
 * Converts a document tree into an OpenDocument text package by walking its nodes as a visitor and
 * handing each kind of node to a helper writer, such as the paragraph, run, table, shape, field,
 * footnote, header/footer and comment writers. save stores the conversion context and runs
 * initialize. initialize builds the style registries and helpers, runs scanning passes, sets mode
 * 6 and traverses the document with this visitor, then collects manifest entries, encrypts them
 * when a password is set, writes content and saves the package. The helpers share state through
 * this object: the current XmlWriter, the mode read by the mode checks, nesting counters, flags
 * and the lists of embedded files. Shared helpers turn lengths into the unit chosen in the save
 * options and build border and shadow attribute values.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ImageCache;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.NumberFormatter;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

/**
 * The helpers built in initialize all receive this object and read or change its fields through
 * the accessors below, so this object holds the state shared by one save.
 */
final class OdtExportVisitor extends DocumentVisitor implements IOdtSaveContext {
    // Fields
    private ConversionContext context;
    /**
     * Created fresh in initialize. createXmlWriter adds each new XML part to it, and it is written
     * to the output stream at the end of initialize.
     */
    private OdtPackage odtPackage;
    private NodeStack nodeStack;
    /**
     * Created once in the constructor and not cleared in save, unlike most other state, which
     * initialize replaces.
     */
    private ElementStack<String> elementStack;
    private ImageCache<String> imageCache;
    private Section currentSection;
    private Paragraph currentParagraph;
    /**
     * Last node recorded by setPreviousNode. It is cleared at the start of each body.
     */
    private Node previousNode;
    private StyleRegistry autoStyles;
    private StyleRegistry styleRegistry;
    private StyleRegistry masterStyles;
    /**
     * The writer for the XML part being produced now. createXmlWriter replaces it, so helpers that
     * fetch it through getXmlWriter write into the newest part.
     */
    private XmlWriter xmlWriter;
    /**
     * Files listed in the package manifest. It is cleared at the start of initialize, filled by
     * collectManifestEntries, and optionally encrypted before the package is saved.
     */
    private ArrayList<EmbeddedFile> allEmbeddedFiles;
    /**
     * Pass selector read by isListMode, isTextMode and isDrawMode. Modes 0 and 1 count as list
     * mode, 0 and 3 as text mode, and 4 and 1 as draw mode, so one mode can satisfy two checks.
     * initialize sets it to 6 before the main traversal.
     */
    private int mode;
    private int listDepth;
    private int frameDepth;
    private int rowIndex;
    private int cellIndex;
    private int columnIndex;
    private int paragraphIndex;
    private int tableDepth;
    private int fieldDepth;
    private int sectionIndex;
    private int counter;
    private int docIndex;
    /**
     * Starts at 1 and changes only through setScale.
     */
    private double scale = 1;
    private ArrayList<EmbeddedFile> embeddedFiles;
    private ArrayList<EmbeddedFile> headerFiles;
    private ArrayList<EmbeddedFile> mathFiles;
    private ArrayList<Node> pendingNodes;
    private boolean hasFootnote;
    private boolean inOfficeMath;
    private boolean inTable;
    private boolean inNote;
    private boolean inHyperlink;
    private boolean inHeader;
    private boolean firstSection;
    private boolean hasImage;
    private boolean inComment;
    private boolean inDrawing;
    private boolean hasPendingBreak;
    private boolean inShape;
    private boolean inLink;
    private boolean inBody;
    private boolean inField;
    // Helpers
    private StyleNameProvider styleNames;
    private StyleScanner styleScanner;
    private OdfStylesWriter stylesWriter;
    private RunWriter runWriter;
    private FieldExporter fieldExporter;
    private OdtParagraphWriter paragraphWriter;
    private ShapeWriter shapeWriter;
    private SectionWriter sectionWriter;
    private TableWriter tableWriter;
    private FootnoteWriter footnoteWriter;
    private HeaderFooterWriter headerFooterWriter;
    private CommentWriter commentWriter;
    private DocumentFinalizer finalizer;
    private ElementTracker elementTracker;

    /**
     * Only the element stack and the manifest list are created here. Every other collection and
     * helper is built by initialize, so accessors that return them need save to have run first.
     */
    OdtExportVisitor() {
        this.elementStack = new ElementStack<String>();
        this.allEmbeddedFiles = new ArrayList<EmbeddedFile>();
    }

    /**
     * Needs odtPackage, which initialize creates. The new entry is added to the package and also
     * becomes the current writer, so later writes land in this part until the next call. The
     * pretty-format option is passed through to the writer.
     */
    final XmlWriter createXmlWriter(String path) throws Exception {
        XmlEntry such_entry = new XmlEntry(path);
        this.xmlWriter = new XmlWriter(such_entry, this.getOptions().getPrettyFormat());
        this.odtPackage.getEntries().add(such_entry);
        return this.xmlWriter;
    }

    @Override
    public final SaveOutputParameters save(ConversionContext context) throws Exception {
        this.context = context;
        this.inBody = this.firstSection = this.inDrawing = this.hasPendingBreak = false;
        this.nodeStack = new NodeStack();
        this.initialize();
        return new SaveOutputParameters(this.getMimeType());
    }

    /**
     * Save format code 60 gives the ODT text MIME type and 61 gives the template MIME type. Any
     * other code throws, so every caller fails fast on an unsupported format.
     */
    private String getMimeType() {
        if (this.context.saveOptions.getSaveFormat() == 60) {
            return "application/vnd.oasis.opendocument.text";
        }
        if (this.context.saveOptions.getSaveFormat() == 61) {
            return "application/vnd.oasis.opendocument.text-template";
        }
        throw new IllegalStateException("Unexpected save format type.");
    }

    /**
     * The order of steps matters. The helpers are built first because most take shared helpers as
     * constructor arguments, for example stylesWriter is passed to the paragraph, run, field,
     * shape, section, footnote, table and comment writers. Scanning and metadata passes then run
     * before the main traversal. Manifest entries must be collected before encryption, because
     * encryptAll walks that list, and encryption must finish before the package is saved.
     */
    private void initialize() throws Exception {
        this.autoStyles = new StyleRegistry();
        this.styleRegistry = new StyleRegistry();
        this.masterStyles = new StyleRegistry();
        this.embeddedFiles = new ArrayList<EmbeddedFile>();
        this.headerFiles = new ArrayList<EmbeddedFile>();
        this.mathFiles = new ArrayList<EmbeddedFile>();
        this.pendingNodes = new ArrayList<Node>();
        // Cleared here rather than replaced, because the constructor's list instance is the one
        // handed out by getAllEmbeddedFiles.
        this.allEmbeddedFiles.clear();
        ShapeStyleWriter shapeStyles = new ShapeStyleWriter(this);
        ListCollector listHelper = new ListCollector(this);
        BorderWriter borders = new BorderWriter(this);
        ImageCollector shapeHelper = new ImageCollector(this);
        ShapeTracker mathHelper = new ShapeTracker(this);
        this.elementTracker = new ElementTracker(this);
        this.styleNames = new StyleNameProvider(this);
        FieldMarkWriter fields = new FieldMarkWriter(this, this.styleNames);
        this.stylesWriter = new OdfStylesWriter(this, this.styleNames, fields, listHelper, shapeStyles, shapeHelper, borders);
        this.paragraphWriter = new OdtParagraphWriter(this, this.styleNames, this.stylesWriter);
        this.runWriter = new RunWriter(this, this.styleNames, this.stylesWriter, fields, this.paragraphWriter);
        this.fieldExporter = new FieldExporter(this, this.styleNames, this.stylesWriter, this.runWriter, fields, shapeStyles);
        this.shapeWriter = new ShapeWriter(this, this.runWriter, this.stylesWriter, this.styleNames, mathHelper);
        this.finalizer = new DocumentFinalizer(this, fields);
        this.sectionWriter = new SectionWriter(this, this.stylesWriter, this.styleNames);
        this.footnoteWriter = new FootnoteWriter(this, this.styleNames, this.stylesWriter);
        this.headerFooterWriter = new HeaderFooterWriter(this, fields);
        this.tableWriter = new TableWriter(this, this.styleNames, this.stylesWriter);
        this.commentWriter = new CommentWriter(this, this.styleNames, fields, this.stylesWriter, this.runWriter);
        this.imageCache = new ImageCache<String>();
        this.odtPackage = new OdtPackage();
        this.styleScanner = new StyleScanner(this, this.stylesWriter, this.finalizer);
        this.styleScanner.process();
        // Any nodes queued during the style scan are dropped before the link collection pass runs.
        this.pendingNodes.clear();
        LinkCollector visitor = new LinkCollector(this, this.stylesWriter, fields, mathHelper, listHelper);
        visitor.process();
        OdfMetaWriter meta = new OdfMetaWriter(this);
        meta.process();
        // The traversal below runs with mode 6. While it is 6, visitOfficeMathStart writes each
        // formula's content.xml entry into the package.
        this.mode = 6;
        this.getDocument().accept(this);
        BookmarkCollector locations = new BookmarkCollector(this);
        locations.process();
        this.collectManifestEntries();
        // Encryption happens only when the password option is a non-empty string.
        if (StringHelper.isNotEmpty(this.getOptions().getPassword())) {
            this.encryptAll();
        }
        ContentWriter writer = new ContentWriter(this);
        // getMimeType is called again for the content writer and for the package. It returns the
        // same value each time because the save format does not change during the save.
        writer.write(this.getMimeType());
        this.odtPackage.save(this.context.outputStream, this.getMimeType(), this.allEmbeddedFiles);
    }

    /**
     * Resets the per-pass counters and the style name provider. It leaves listDepth, sectionIndex,
     * docIndex and mode unchanged.
     */
    final void resetCounters() {
        this.counter = 0;
        this.rowIndex = 0;
        this.cellIndex = 0;
        this.columnIndex = 0;
        this.tableDepth = 0;
        this.paragraphIndex = 0;
        this.frameDepth = 0;
        this.fieldDepth = 0;
        this.styleNames.reset();
    }

    @Override
    public final int visitDocumentStart(Document document) throws Exception {
        this.docIndex = 0;
        this.checkDocument(document);
        this.nodeStack.clear();
        return this.styleScanner.startDocument();
    }

    @Override
    public final int visitDocumentEnd(Document document) {
        return this.finalizer.endDocument();
    }

    @Override
    public final int visitBodyStart(Body body) {
        // firstSection becomes true when the body's section starts with a section-start kind of 2,
        // 3 or 4 (see isPageBreakStart). previousNode is cleared so nothing carries over from an
        // earlier body.
        this.firstSection = isPageBreakStart(body.getParentSection().getPageSetup().getSectionStart());
        this.previousNode = null;
        return 0;
    }

    @Override
    public final int visitBodyEnd(Body body) throws Exception {
        // Writes any elements the tracker still holds before the body closes.
        this.elementTracker.flushPending();
        return 0;
    }

    @Override
    public final int visitSectionStart(Section section) {
        return this.sectionWriter.visitSectionStart(section);
    }

    @Override
    public final int visitSectionEnd(Section section) {
        return this.sectionWriter.endSection();
    }

    @Override
    public final int visitParagraphStart(Paragraph paragraph) throws Exception {
        // The paragraph writer handles the start first, so pending tracker output is flushed after
        // the paragraph has been opened.
        this.paragraphWriter.visitParagraphStart(paragraph);
        this.elementTracker.flushPending();
        return 0;
    }

    @Override
    public final int visitParagraphEnd(Paragraph paragraph) throws Exception {
        return this.paragraphWriter.visitParagraphEnd(paragraph);
    }

    @Override
    public final int visitAbsolutePositionTab(AbsolutePositionTab tab) throws Exception {
        // Only tabs with alignment 0 are written here, and they return 1. Other alignments fall
        // back to the base visitor.
        if (tab.getAlignment() == 0) {
            this.writeAbsoluteTab(tab);
            return 1;
        }
        return super.visitAbsolutePositionTab(tab);
    }

    /**
     * A tab with no previous sibling, or one that follows another such tab, writes nothing, so a
     * run of adjacent tabs produces output only for the first. In mode 0, which is both a list and
     * a text mode, only the empty text style is written. In mode 1, which is a list and a draw
     * mode, only the line break inside a span is written.
     */
    private void writeAbsoluteTab(AbsolutePositionTab tab) {
        if (tab.getPreviousSibling() == null || tab.getPreviousSibling() instanceof AbsolutePositionTab) {
            return;
        }
        if (this.isTextMode()) {
            this.stylesWriter.writeStyleStart(this.styleNames.nextTextStyleName(), "text");
            this.xmlWriter.writeEndElement("style:style");
        }
        if (this.isDrawMode()) {
            this.runWriter.openSpan();
            this.xmlWriter.writeRaw("<text:line-break/>");
            this.runWriter.closeSpan();
        }
    }

    @Override
    public final int visitBookmarkStart(BookmarkStart start) throws Exception {
        return this.elementTracker.visitBookmarkStart(start);
    }

    @Override
    public final int visitBookmarkEnd(BookmarkEnd end) {
        return this.elementTracker.visitBookmarkEnd(end);
    }

    @Override
    public final int visitFootnoteStart(Footnote footnote) {
        return this.footnoteWriter.visitFootnoteStart(footnote);
    }

    @Override
    public final int visitFootnoteEnd(Footnote footnote) throws Exception {
        // Flushes pending tracker output before the footnote writer closes the note, so that
        // output stays inside the footnote. The header/footer and comment end handlers below
        // follow the same order.
        this.elementTracker.flushPending();
        return this.footnoteWriter.visitFootnoteEnd(footnote);
    }

    @Override
    public final int visitHeaderFooterStart(HeaderFooter headerFooter) throws Exception {
        return this.headerFooterWriter.visitHeaderFooterStart(headerFooter);
    }

    @Override
    public final int visitHeaderFooterEnd(HeaderFooter headerFooter) throws Exception {
        this.elementTracker.flushPending();
        return this.headerFooterWriter.visitHeaderFooterEnd(headerFooter);
    }

    @Override
    public final int visitCommentStart(Comment comment) {
        return this.commentWriter.visitCommentStart(comment);
    }

    @Override
    public final int visitCommentEnd(Comment comment) throws Exception {
        this.elementTracker.flushPending();
        return this.commentWriter.endComment();
    }

    @Override
    public final int visitRun(Run run) throws Exception {
        // A run that carries an attribute under key 885 is first handed to the field-result
        // handler, and is then written like any other inline.
        if (run.zzYWC().contains(885)) {
            this.runWriter.handleFieldResult(run);
        }
        return this.writeInline(run);
    }

    @Override
    public final int visitSpecialChar(SpecialChar specialChar) throws Exception {
        return this.writeInline(specialChar);
    }

    /**
     * Inlines whose parent has node type 35 produce nothing and return 0. All other inlines are
     * written by the run writer.
     */
    private int writeInline(Inline inline) throws Exception {
        if (inline.getParentNode().getNodeType() == 35) {
            return 0;
        }
        return this.runWriter.writeInline(inline);
    }

    @Override
    public final int visitTableStart(Table table) throws Exception {
        return this.tableWriter.visitTableStart(table);
    }

    @Override
    public final int visitTableEnd(Table table) throws Exception {
        return this.tableWriter.visitTableEnd(table);
    }

    @Override
    public final int visitRowStart(Row row) throws Exception {
        return this.tableWriter.visitRowStart(row);
    }

    @Override
    public final int visitRowEnd(Row row) throws Exception {
        return this.tableWriter.visitRowEnd(row);
    }

    @Override
    public final int visitCellStart(Cell cell) throws Exception {
        return this.tableWriter.visitCellStart(cell);
    }

    @Override
    public final int visitCellEnd(Cell cell) throws Exception {
        return this.tableWriter.visitCellEnd(cell);
    }

    @Override
    public final int visitShapeStart(Shape shape) throws Exception {
        return this.shapeWriter.startShape(shape);
    }

    @Override
    public final int visitShapeEnd(Shape shape) throws Exception {
        return this.shapeWriter.endShape(shape);
    }

    @Override
    public final int visitGroupShapeStart(GroupShape groupShape) throws Exception {
        return this.shapeWriter.startShape(groupShape);
    }

    @Override
    public final int visitGroupShapeEnd(GroupShape groupShape) throws Exception {
        return this.shapeWriter.endShape(groupShape);
    }

    @Override
    public final int visitFieldStart(FieldStart fieldStart) throws Exception {
        return this.fieldExporter.startField(fieldStart);
    }

    @Override
    public final int visitFieldSeparator(FieldSeparator fieldSeparator) {
        return this.fieldExporter.visitFieldSeparator(fieldSeparator);
    }

    @Override
    public final int visitFieldEnd(FieldEnd fieldEnd) throws Exception {
        return this.fieldExporter.visitFieldEnd(fieldEnd);
    }

    @Override
    public final int visitOfficeMathStart(OfficeMath officeMath) throws Exception {
        // When the previous sibling is a Run with a FieldResultInfo stored under key 885, the
        // formula returns 1 right away. Neither its package entry nor its frame is written.
        Run run = NodeUtils.safeCast(officeMath.getPreviousSibling(), Run.class);
        FieldResultInfo fieldResult;
        if (run != null && (fieldResult = NodeUtils.safeCast(run.zzYWC().get(885), FieldResultInfo.class)) != null) {
            return 1;
        }
        // Only in mode 6, and only for math object type 0: the formula is exported to
        // "<id>/content.xml". That path is recorded in mathFiles and the bytes are added as a
        // package entry. For an id "M1" the entry is "M1/content.xml".
        if (this.mode == 6 && officeMath.zzYG8().getMathObjectType() == 0) {
            String path = officeMath.getId();
            this.mathFiles.add(new EmbeddedFile("text/xml", MessageFormatter.format("{0}/content.xml", path)));
            ByteArrayStream stream = new ByteArrayStream();
            OfficeMathExporter.export(officeMath, new ContentSink(stream, true), true);
            XmlEntry entry = new XmlEntry(MessageFormatter.format("{0}/content.xml", path), stream);
            this.odtPackage.getEntries().add(entry);
        }
        if (officeMath.zzYG8().getMathObjectType() == 0) {
            this.writeOfficeMathFrame(officeMath);
        }
        return 0;
    }

    /**
     * Comment nodes anywhere inside the formula are visited with inOfficeMath set, so the comment
     * handlers can tell they are nested in math. The flag is cleared again once the loop ends. A
     * frame pointing to the formula's id is opened only in draw mode.
     */
    private void writeOfficeMathFrame(OfficeMath officeMath) throws Exception {
        if (this.isTextMode() || this.isDrawMode()) {
            Iterable<Comment> comments = officeMath.getChildNodes(19, true);
            this.inOfficeMath = true;
            for (Comment comment : comments) {
                comment.accept(this);
            }
            this.inOfficeMath = false;
        }
        if (!this.isDrawMode()) {
            return;
        }
        this.xmlWriter.writeRaw("<draw:frame>");
        this.xmlWriter.openElement("draw:object");
        this.xmlWriter.addAttribute("xlink:href", officeMath.getId());
    }

    @Override
    public final int visitOfficeMathEnd(OfficeMath officeMath) {
        if (officeMath.zzYG8().getMathObjectType() == 0 && this.mode != 6) {
            if (this.isDrawMode()) {
                this.xmlWriter.closeElement("draw:object");
                this.xmlWriter.closeElement("draw:frame");
            }
            return 0;
        }
        return 0;
    }

    @Override
    public final int visitSubDocument(SubDocument subDocument) {
        this.warnUnsupported(1, "Export of element 'SubDocument' is not supported to this format by Aspose.Words.");
        return 0;
    }

    @Override
    public final int visitSmartTagStart(SmartTag smartTag) {
        this.warnUnsupported(1, "Export of element 'SmartTag' is not supported by ODT format.");
        return 0;
    }

    @Override
    public final int visitStructuredDocumentTagStart(StructuredDocumentTag sdt) {
        this.warnUnsupported(1, "Export of element 'StructuredDocumentTag' is not supported by ODT format.");
        return 0;
    }

    /**
     * Form fields are skipped here, and no warning is reported for them.
     */
    @Override
    public final int visitFormField(FormField formField) {
        return 0;
    }

    @Override
    public final int visitCommentRangeStart(CommentRangeStart commentRangeStart) {
        this.warnUnsupported(1, "Export of element 'CommentRange' is not supported to this format by Aspose.Words");
        return 0;
    }

    @Override
    public final int visitBuildingBlockStart(BuildingBlock block) {
        this.warnUnsupported(1, "Export of element 'BuildingBlock' is not supported to this format by Aspose.Words");
        return 0;
    }

    @Override
    public final int visitGlossaryDocumentStart(GlossaryDocument glossaryDocument) {
        this.warnUnsupported(1, "Export of element 'GlossaryDocument' is not supported by ODT format.");
        return 0;
    }

    /**
     * When node.zzWcG() is true, the node's parent is recorded, unless the parent is a Body and
     * the section is attached and section.zzWcG() is false, in which case the previous node is
     * cleared. Otherwise the node itself is recorded.
     */
    final void setPreviousNode(Node node, Section section) {
        if (node.zzWcG()) {
            if (node.getParentNode() instanceof Body && section.getParentNode() != null && !section.zzWcG()) {
                this.previousNode = null;
            } else {
                this.previousNode = node.getParentNode();
            }
        } else {
            this.previousNode = node;
        }
    }

    /**
     * Returns true only for a Style object, when paraStyle is false, the style type is 1 or 4 and
     * zzYlG() equals 12287. Any non-Style argument, including null, returns false.
     */
    static boolean isNonDefaultStyle(Object obj, boolean paraStyle) {
        if (!(obj instanceof Style)) {
            return false;
        }
        Style style = (Style)obj;
        if (!paraStyle && (style.getType() == 1 || style.getType() == 4) && style.zzYlG() == 12287) {
            return true;
        }
        return false;
    }

    /**
     * True only when the node has a Story ancestor whose story type is 1. A node with no Story
     * ancestor returns false.
     */
    static boolean isMainStory(Node node) {
        Story story = getStory(node);
        if (story != null && story.getStoryType() == 1) {
            return true;
        }
        return false;
    }

    static Story getStory(Node node) {
        Story story = (Story)node.getAncestor(Story.class);
        return story;
    }

    /**
     * Scope type 0 returns null and creates no style. Otherwise the style built from the
     * attributes is added to styleRegistry only if no style with that name is already there, so
     * equal attributes share one registered style. The name is returned either way.
     */
    final String getShapeStyleName(ShapeAttrs shapeAttrs, int scopeType, boolean alternativeStyle) {
        if (scopeType == 0) {
            return null;
        }
        NamedStyle style = StyleConverter.createShapeStyle(shapeAttrs, scopeType, alternativeStyle);
        if (this.styleRegistry.findStyle(style.getName(), null, false, false) == null) {
            this.styleRegistry.addStyle(style, false, false);
        }
        return style.getName();
    }

    /**
     * Reports with warning type 1. The draw-mode check is passed as the gate, so these messages
     * are sent only while a draw-mode pass is running.
     */
    final void warnUnsupported(int warningType, String warningText) {
        this.warn(1, warningText, this.isDrawMode());
    }

    /**
     * The message is dropped when the third argument is false or no warning callback is set.
     * Otherwise it is sent with source code 15.
     */
    final void warn(int warningType, String warningText, boolean skipImages) {
        if (!skipImages) {
            return;
        }
        if (this.getWarningCallback() != null) {
            this.getWarningCallback().warning(new WarningInfo(warningType, 15, warningText));
        }
    }

    /**
     * The gate is true in mode 2 or any text mode. Each of the two flags adds its own message, so
     * both flags set send two warnings for the same modifier.
     */
    final void warnModifier(int modifier, String category, boolean forTextFrame, boolean related) {
        boolean text = this.mode == 2 || this.isTextMode();
        if (forTextFrame) {
            this.warn(256, MessageFormatter.format("Export of {0} formatting modifier 0x{1:x4} is not supported for ODT format by Aspose.Words.", category, modifier), text);
        }
        if (related) {
            this.warn(256, MessageFormatter.format("Export of {0} formatting modifier 0x{1:x4} is not supported by ODT format.", category, modifier), text);
        }
    }

    /**
     * Every warning here is gated on text mode at the time the document start is visited. The two
     * DocPr notices are always sent when that gate holds. The template and font notices also need
     * an attached template name or the embed-fonts setting.
     */
    private void checkDocument(Document document) {
        if (StringHelper.isNotEmpty(document.getAttachedTemplate())) {
            this.warn(1, "Export of template attached to the document is not supported for ODT format by Aspose.Words.", this.isTextMode());
        }
        this.warn(1, "Export of all Document.DocPr members is not supported for ODT format by Aspose.Words except: DocPr.ShowRevisions, DocPr.DocumentProtection, DocPr.DefaultTabStop, DocPr.AutoHyphenation, DocPr.CompatibilityOptions.", this.isTextMode());
        this.warn(1, "Export of all Document.DocPr.CompatibilityOptions members is not supported for ODT format by Aspose.Words except: DoNotUseHTMLParagraphAutoSpacing, ApplyBreakingRules, NoColumnBalance, NoLeadin.", this.isTextMode());
        if (document.zzXGe().embedFonts) {
            this.warn(262144, MessageFormatter.format("Fonts are not embedded, as it is not supported for {0} file format.", "ODT"), this.isTextMode());
        }
    }

    /**
     * True only for a paragraph outside a table cell whose zzWQN() value reports isSet().
     */
    static boolean isTopLevelParagraph(Paragraph paragraph) {
        if (!paragraph.isInCell() && paragraph.zzWQN().isSet()) {
            return true;
        }
        return false;
    }

    final String getParagraphTag(Paragraph paragraph) throws Exception {
        return this.isHeading(paragraph) ? "text:h" : "text:p";
    }

    /**
     * A paragraph counts as a heading when its style is a heading style. Heading paragraphs
     * directly inside a text-frame shape are excluded and written as ordinary paragraphs.
     */
    private boolean isHeading(Paragraph paragraph) throws Exception {
        if (!this.stylesWriter.getStyle(paragraph).isHeading() || paragraph.getParentNode() instanceof Shape && ShapeWriter.isTextFrameShape(NodeUtils.safeCast(paragraph.getParentNode(), Shape.class))) {
            return false;
        }
        return true;
    }

    /**
     * Either side being null counts as the same size. Otherwise width and height are both compared
     * with FloatUtil.areEqual, so a tiny floating-point difference is not treated as a new page
     * size.
     */
    static boolean sameDimensions(Section current, Section previous) {
        if (current == null || previous == null) {
            return true;
        }
        if (FloatUtil.areEqual(previous.getPageSetup().getPageWidth(), current.getPageSetup().getPageWidth()) && FloatUtil.areEqual(previous.getPageSetup().getPageHeight(), current.getPageSetup().getPageHeight())) {
            return true;
        }
        return false;
    }

    /**
     * True when the section starts with kind 2, 3 or 4, or when zzXS4() holds. A section with
     * start kind 0 also returns true when its page size differs from the previous Section sibling.
     * The first section of kind 0 has no previous Section, so it passes the size check.
     */
    static boolean continuesPage(Section section) {
        if (isPageBreakStart(section.getPageSetup().getSectionStart()) || section.zzXS4()) {
            return true;
        }
        if (section.getPageSetup().getSectionStart() == 0 && !sameDimensions(section, NodeUtils.safeCast(section.getPreviousSibling(), Section.class))) {
            return true;
        }
        return false;
    }

    /**
     * Each call takes the next paragraph style name from the provider. For a heading the outline
     * level is written one higher than the format's level, so outline level 0 becomes
     * text:outline-level 1.
     */
    final void startElement(Paragraph paragraph, String name) {
        XmlWriter w = this.xmlWriter;
        w.writeStartElement(name);
        w.writeAttribute("text:style-name", this.styleNames.getNextParagraphStyleName());
        if ("text:h".equals(name) && paragraph != null) {
            w.writeIntAttribute("text:outline-level", paragraph.getParagraphFormat().getOutlineLevel() + 1);
        }
    }

    final void writeBorderAttribute(BorderHelper wz, String direction) {
        Border b = wz.getBorder(direction);
        // Writes fo:border-<direction>, for example fo:border-top, with the value built by
        // formatBorder.
        this.xmlWriter.writeAttribute(MessageFormatter.format("fo:border-{0}", direction), this.formatBorder(b));
    }

    /**
     * Writes nothing unless the border is visible and its style maps to the ODF "double" style.
     * The line length is then split into three equal parts: a line length of 3 points gives "1pt
     * 1pt 1pt" worth of widths, each formatted in the configured unit.
     */
    final void writeDoubleBorderWidth(BorderHelper wz, String direction) {
        Border b;
        if (!BorderHelper.isVisible(b = wz.getBorder(direction))) {
            return;
        }
        if (!"double".equals(EnumConverter.lineStyleToOdf(b.getLineStyle()))) {
            return;
        }
        String length = this.formatLength(StyleConverter.getBorderLineLength(b.getLineStyle(), b.zzZL0()) / 3.0);
        String widths = MessageFormatter.format("{0} {1} {2}", length, length, length);
        this.xmlWriter.writeAttribute(MessageFormatter.format("style:border-line-width-{0}", direction), widths);
    }

    final void writeShadow(BorderHelper wz) {
        float v = wz.getShadowWidth();
        // A shadow width of zero or less writes no attribute. A positive width gives a black
        // shadow with the same value for both offsets, for example "#000000 0.1cm 0.1cm".
        if (v > 0) {
            String vv = this.formatLength(v);
            this.xmlWriter.writeAttribute("style:shadow", MessageFormatter.format("#000000 {0} {0}", vv));
        }
    }

    /**
     * Builds "<color> <width> <style>". An empty color falls back to Color2.DEFAULT. The space
     * after the color is added only when its hex string is non-empty, so an empty hex gives
     * "<width> <style>". When zzWNW() holds, the width is a fixed 0.06 points instead of the
     * line-style length.
     */
    final String formatBorder(Border border) {
        Color2 color = border.zzYYr();
        if (color.isEmpty()) {
            color = Color2.DEFAULT;
        }
        String id = StyleConverter.colorToHexPlain(color);
        String cc = MessageFormatter.format("{0}{1}", StyleConverter.colorToHexPlain(color), MessageFormatter.isNullOrEmpty(id) ? "" : " ");
        String wd = border.zzWNW() ? this.formatLength(0.06) : this.formatLength(StyleConverter.getBorderLineLength(border.getLineStyle(), border.zzZL0()));
        String st = EnumConverter.lineStyleToOdf(border.getLineStyle());
        return MessageFormatter.format("{0}{1} {2}", cc, wd, st);
    }

    private void collectManifestEntries() throws Exception {
        // Only entries flagged as manifest entries are appended to allEmbeddedFiles. Entries added
        // by earlier passes stay in the list.
        for (XmlEntry entry : this.odtPackage.getEntries()) {
            XmlEntry xmlEntry = entry;
            if (!xmlEntry.isManifestEntry()) continue;
            ListHelper.add(this.allEmbeddedFiles, new EmbeddedFile(xmlEntry));
        }
    }

    private void encryptAll() throws Exception {
        for (EmbeddedFile file : this.allEmbeddedFiles) {
            this.encryptEmbedded(file);
        }
    }

    // Replaces the entry's content with its encrypted form and records the encryption data.
    private void encryptEmbedded(EmbeddedFile embeddedFile) throws Exception {
        // The stream is rewound before reading, so the whole content is read even if the stream
        // position was left at the end by writing. The checksum data is taken from the plain bytes
        // before they are replaced with the encrypted bytes. Each file gets its own freshly
        // initialized EncryptionOptions.
        XmlEntry entry = this.odtPackage.getEntry(embeddedFile.getPath());
        embeddedFile.setEncryptionData(new EncryptionOptions());
        embeddedFile.getEncryptionData().initialize();
        entry.getStream().setPosition(0L);
        byte[] content = NodeUtils.readAllBytes(entry.getStream(), 0);
        embeddedFile.getEncryptionData().setChecksumData(content);
        entry.setContent(NumberListParser.encrypt(content, this.getOptions().getPassword(), embeddedFile.getEncryptionData()));
    }

    final OdtPackage getOdtPackage() {
        return this.odtPackage;
    }

    final OdtSaveOptions getOptions() {
        // Casts the save options without checking, so the context must carry OdtSaveOptions.
        return (OdtSaveOptions)this.context.saveOptions;
    }

    final boolean isDraft() {
        return this.context.isDraft();
    }

    final Document getDocument() {
        return this.context.document;
    }

    final Section getCurrentSection() {
        return this.currentSection;
    }

    final void setCurrentSection(Section section) {
        this.currentSection = section;
    }

    final XmlWriter getXmlWriter() {
        return this.xmlWriter;
    }

    final boolean isListMode() {
        // True for modes 0 and 1.
        if (this.mode == 0 || this.mode == 1) {
            return true;
        }
        return false;
    }

    final boolean isTextMode() {
        // True for modes 0 and 3. Mode 0 is also a list mode.
        if (this.mode == 0 || this.mode == 3) {
            return true;
        }
        return false;
    }

    final boolean isDrawMode() {
        // True for modes 4 and 1. Mode 1 is also a list mode.
        if (this.mode == 4 || this.mode == 1) {
            return true;
        }
        return false;
    }

    final int getMode() {
        return this.mode;
    }

    final void setMode(int odtMode) {
        this.mode = odtMode;
    }

    final int getListDepth() {
        return this.listDepth;
    }

    final void setListDepth(int listDepth) {
        this.listDepth = listDepth;
    }

    final int getSectionIndex() {
        return this.sectionIndex;
    }

    final void setSectionIndex(int sectionIndex) {
        this.sectionIndex = sectionIndex;
    }

    final int getTableDepth() {
        return this.tableDepth;
    }

    final void setTableDepth(int tableDepth) {
        this.tableDepth = tableDepth;
    }

    final int getFieldDepth() {
        return this.fieldDepth;
    }

    final void setFieldDepth(int fieldDepth) {
        this.fieldDepth = fieldDepth;
    }

    final int getDocIndex() {
        return this.docIndex;
    }

    final void setDocIndex(int docIndex) {
        this.docIndex = docIndex;
    }

    final int getRowIndex() {
        return this.rowIndex;
    }

    final void setRowIndex(int rowIndex) {
        this.rowIndex = rowIndex;
    }

    final int getCellIndex() {
        return this.cellIndex;
    }

    final void setCellIndex(int cellIndex) {
        this.cellIndex = cellIndex;
    }

    final int getColumnIndex() {
        return this.columnIndex;
    }

    final void setColumnIndex(int columnIndex) {
        this.columnIndex = columnIndex;
    }

    final int getFrameDepth() {
        return this.frameDepth;
    }

    final void setFrameDepth(int frameDepth) {
        this.frameDepth = frameDepth;
    }

    final int getParagraphIndex() {
        return this.paragraphIndex;
    }

    final void setParagraphIndex(int paragraphIndex) {
        this.paragraphIndex = paragraphIndex;
    }

    final ArrayList<EmbeddedFile> getEmbeddedFiles() {
        return this.embeddedFiles;
    }

    final ArrayList<EmbeddedFile> getHeaderFiles() {
        return this.headerFiles;
    }

    final ArrayList<EmbeddedFile> getMathFiles() {
        return this.mathFiles;
    }

    final ArrayList<Node> getPendingNodes() {
        return this.pendingNodes;
    }

    final boolean isInShape() {
        return this.inShape;
    }

    final void setInShape(boolean inShape) {
        this.inShape = inShape;
    }

    final boolean isInField() {
        return this.inField;
    }

    final void setInField(boolean inField) {
        this.inField = inField;
    }

    final boolean isInBody() {
        return this.inBody;
    }

    final void setInBody(boolean inBody) {
        this.inBody = inBody;
    }

    final boolean isInTable() {
        return this.inTable;
    }

    final void setInTable(boolean inTable) {
        this.inTable = inTable;
    }

    final int getCounter() {
        return this.counter;
    }

    final void setCounter(int counter) {
        this.counter = counter;
    }

    final boolean isInComment() {
        return this.inComment;
    }

    final void setInComment(boolean inComment) {
        this.inComment = inComment;
    }

    final boolean isFirstSection() {
        return this.firstSection;
    }

    final void resetFirstSection(boolean dummy) {
        this.firstSection = false;
    }

    final boolean isInDrawing() {
        return this.inDrawing;
    }

    final void setInDrawing(boolean inDrawing) {
        this.inDrawing = true;
    }

    final boolean hasPendingBreak() {
        return this.hasPendingBreak;
    }

    final void setPendingBreak(boolean pendingBreak) {
        this.hasPendingBreak = true;
    }

    final boolean isInHeader() {
        return this.inHeader;
    }

    final void setInHeader(boolean inHeader) {
        this.inHeader = inHeader;
    }

    final StyleRegistry getAutoStyles() {
        return this.autoStyles;
    }

    final StyleRegistry getStyleRegistry() {
        return this.styleRegistry;
    }

    final StyleRegistry getMasterStyles() {
        return this.masterStyles;
    }

    /**
     * Returns the node recorded by setPreviousNode, not the DOM sibling of any node.
     */
    final Node getPreviousSibling() {
        return this.previousNode;
    }

    final Paragraph getCurrentParagraph() {
        return this.currentParagraph;
    }

    final void setCurrentParagraph(Paragraph currentParagraph) {
        this.currentParagraph = currentParagraph;
    }

    final NodeStack getNodeStack() {
        return this.nodeStack;
    }

    final ImageCache<String> getImageCache() {
        return this.imageCache;
    }

    final boolean hasFootnote() {
        return this.hasFootnote;
    }

    final void setFootnote(boolean hasFootnote) {
        this.hasFootnote = true;
    }

    final IWarningCallback getWarningCallback() {
        // The callback is read from the document each time, so a change on the document takes
        // effect on the next warning.
        return this.context.document.getWarningCallback();
    }

    final boolean isInOfficeMath() {
        return this.inOfficeMath;
    }

    final boolean isInLink() {
        return this.inLink;
    }

    final void setInLink(boolean inLink) {
        this.inLink = inLink;
    }

    final boolean isInNote() {
        return this.inNote;
    }

    final void setInNote(boolean inNote) {
        this.inNote = inNote;
    }

    final boolean hasImage() {
        return this.hasImage;
    }

    final void setHasImage(boolean hasImage) {
        this.hasImage = true;
    }

    final boolean isInHyperlink() {
        return this.inHyperlink;
    }

    final void setInHyperlink(boolean inHyperlink) {
        this.inHyperlink = inHyperlink;
    }

    final ElementStack<String> getElementStack() {
        return this.elementStack;
    }

    final double getScale() {
        return this.scale;
    }

    final void setScale(double value) {
        this.scale = value;
    }

    final ArrayList<EmbeddedFile> getAllEmbeddedFiles() {
        return this.allEmbeddedFiles;
    }

    /**
     * Integer.MIN_VALUE returns null. Unit 0 divides by 566.929..., which is 1440 / 2.54, and
     * rounds to 3 decimals. Unit 1 divides by 1440 and rounds to 5 decimals. So 1440 gives
     * "2.54cm" or "1in". Any other unit throws.
     */
    final String formatMeasure(int value) {
        if (value == Integer.MIN_VALUE) {
            return null;
        }
        switch (this.getOptions().getMeasureUnit()) {
            case 0: {
                return MessageFormatter.format("{0}cm", NumberFormatter.round((double)value / 566.9291338582677, 3));
            }
            case 1: {
                return MessageFormatter.format("{0}in", NumberFormatter.round((double)value / 1440.0, 5));
            }
        }
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
    }

    /**
     * Treats the value as points. Unit 0 converts points to centimetres, rounded to 3 decimals.
     * Unit 1 divides by 72, rounded to 5 decimals, so 36 points gives "0.5in" and about "1.27cm".
     * Any other unit throws.
     */
    final String formatLength(double value) {
        switch (this.getOptions().getMeasureUnit()) {
            case 0: {
                return MessageFormatter.format("{0}cm", NumberFormatter.round(NodeUtils.pointToCm(value), 3));
            }
            case 1: {
                return MessageFormatter.format("{0}in", NumberFormatter.round(value / 72.0, 5));
            }
        }
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
    }

    /**
     * Returns the zero length in the configured unit, with the same unit codes and exception as
     * formatLength.
     */
    final String zeroLength() {
        switch (this.getOptions().getMeasureUnit()) {
            case 0: {
                return "0cm";
            }
            case 1: {
                return "0in";
            }
        }
        throw new IllegalArgumentException("Specified argument was out of the range of valid values.\r\nParameter name: Unknown measure unit");
    }

    /**
     * Divides by 12700 and formats the result as points. For example, 127000 becomes 10 points,
     * written as "0.13889in" or about "0.353cm".
     */
    final String formatTwips(int value) {
        return this.formatLength((double)value / 12700.0);
    }

    /**
     * Appends a percent sign to the formatted number, so 50 gives "50%".
     */
    static String formatPercent(double value) {
        return MessageFormatter.format("{0}%", NumberFormatter.formatNumber(value));
    }

    /**
     * Section-start kinds 2, 3 and 4 return true. Kind 0 and any other value return false.
     */
    private static boolean isPageBreakStart(int kind) {
        if (kind == 2 || kind == 3 || kind == 4) {
            return true;
        }
        return false;
    }
}
