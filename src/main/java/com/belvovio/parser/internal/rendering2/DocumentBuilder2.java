/*
 * Turns a stream of reader callbacks into a node tree, keeping the insertion point as a stack of
 * open composite nodes whose bottom entry is the document itself. Text, runs, fields, shapes,
 * footnotes and comments go through insertNode, which first calls prepareForNode to open whatever
 * body, table, row, cell or paragraph the node needs. The close methods pop these again and fix up
 * row, cell and table properties on the way. Nodes that cannot be placed yet wait in pendingNodes
 * or pendingRuns; pendingNodes is flushed on every push and pop, and pendingRuns on every push.
 * Fields use a second stack of start and separator entries that finishField unwinds, and
 * processFootnotes restyles reference marks in a final pass.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ArrayHelper2;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.CharsetDetector;
import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.FontMap;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.ResourceHelper;
import com.belvovio.parser.internal.chart.render.internal.SparseLongList;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import java.util.ArrayList;
import java.util.Iterator;

// Builds the node tree while a document is read, keeping a stack of open containers.
final class DocumentBuilder2 {
    /**
     * Seeds the container stack with the context's document, so getContainer never sees an empty
     * stack until that entry is popped. Range ids start at zero for each builder.
     */
    DocumentBuilder2(DocumentContext context) {
        NodeUtils.assertType(DocumentContext.class);
        this.context = context;
        pushContainer(this.context.getDocument());
        nextRangeId = 0;
    }

    static void ensureLoaded() {
        NodeUtils.assertType(DocumentBuilderGuard.class);
    }

    /**
     * Closes the open section by calling ensureSection(true), then visits every descendant of node
     * type 20 (each cast to Footnote) and lets processFootnote restyle its reference mark.
     */
    final void processFootnotes() throws Exception {
        NodeUtils.assertType(DocumentBuilderGuard.class);
        if (getContainer().getNodeType() == 8)
            context.getDocument();

        ensureSection(true);
        Iterator iterator = context.getDocument().getChildNodes(20, true).iterator();
        while (iterator.hasNext())
            processFootnote((Footnote) (Node) iterator.next());
    }

    /**
     * Inside a header or footer (type 4) a call with processing false only writes a page break as
     * text and returns. Otherwise prepareContainer closes any open cells, rows, tables and
     * paragraphs, then pops the body. If a section (type 2) is then on top, it takes a copy of the
     * current page setup before being popped.
     */
    final void ensureSection(boolean processing) throws Exception {
        if (getContainer().getNodeType() == 4 && !processing) {
            insertText(ControlChar.PAGE_BREAK);
            return;
        }
        // While isProcessing is true, closeParagraph does not create a paragraph just to close it.
        isProcessing = processing;
        prepareContainer();
        if (getContainer().getNodeType() == 2) {
            Section container;
            ContentContainer pageSetup;
            container = (Section) getContainer();
            // The section gets a copy, so later changes to the page content in the run properties
            // do not reach this section.
            container.setContainer((ContentContainer) (pageSetup = getRunProps().getPageContent()).copy());
            if (container.isRestartNumbering()) {
                ContentContainer pageContainer = new ContentContainer();
                context.fillPageSettings(pageContainer);
                // The page starting number is copied only if the filled settings really carry
                // attribute 2200; otherwise the section keeps its own.
                if (pageContainer.hasAttribute(2200))
                    container.getPageSettings().setPageStartingNumber(pageContainer.getPageStartingNumber());

            } else if (processing && container.getBody() == null) {
                Section section = (Section) container.findChildOfType(2);
                // Walks backward: if appending moves an entry out of this collection, the lower
                // indices still point at the entries not yet visited.
                for (int i = container.getHeadersFooters().getCount() - 1; i >= 0; i--) {
                    int headerFooterType = container.getHeadersFooters().get(i).getHeaderFooterType();
                    if (section.getHeadersFooters().getByHeaderFooterType(headerFooterType) != null)
                        section.getHeadersFooters().getByHeaderFooterType(headerFooterType).remove();

                    section.appendChild(container.getHeadersFooters().getByHeaderFooterType(headerFooterType));
                }

                container.remove();
            }

            popContainer();
        }
    }

    /**
     * Opens a header or footer of the given type in the current section and leaves it on top of
     * the stack. A cursor operation is begun here; unlinkHeaderFooter finishes it and pops the
     * node.
     */
    final void insertHeaderFooter(int type) {
        isProcessing = false;
        // If the top is the node type that ensureSectionOpen handles (type 1), a section is
        // appended first, so the cast below finds a Section.
        if (getContainer().getNodeType() == 1)
            ensureSectionOpen();

        Section section = getContainer().getNodeType() == 2 ? (Section) getContainer() : (Section) getContainer().getAncestor(2);
        HeaderFooter footer = new HeaderFooter(context.getDocument(), type);
        pushContainer(footer);
        context.getCursor().beginOp();
        Story story;
        // A story already present in the section for the matching kind is removed, so the section
        // keeps only one story of each kind.
        if ((story = section.getStory(DocumentNormalizer.headerFooterKind(type))) != null)
            section.removeChild(story);

        section.appendNode(footer);
    }

    /**
     * Closes all tables still open inside the header or footer. isProcessing is true so
     * closeCell's paragraph close adds nothing new.
     */
    final void unlinkHeaderFooter() {
        isProcessing = true;
        while (closeCell()) ;

        if (getContainer().getNodeType() == 4) {
            HeaderFooter container;
            // A header or footer with no linked story gets its last paragraph closed with style
            // index 0. isProcessing is cleared first, so closeParagraph creates an empty paragraph
            // if none is open.
            if ((container = (HeaderFooter) getContainer()).getLinkedStory() == null) {
                isProcessing = false;
                getRunProps().getParaProps().setStyleIndex(0);
                closeParagraph();
            }

            container.isLinkedToPrevious(false);
            context.getCursor().finishOp();
            popContainer();
        }

        isProcessing = false;
    }

    /**
     * Pushes two entries: the document, then a new sub-document registered in the document's map
     * under index. finishBlock pops both.
     */
    final void startSubDocument(int index) {
        pushContainer(context.getDocument());
        DocumentContextNode subDocument = new DocumentContextNode(context.getDocument(), index);
        context.getDocument().getSubDocumentMap().put(index, subDocument);
        pushContainer(subDocument);
    }

    /**
     * Counterpart of startSubDocument: closes any open paragraph, then pops the sub-document and
     * the document entry beneath it.
     */
    final void finishBlock() {
        if (getContainer().getNodeType() == 8)
            closeParagraph();

        getContainer();
        popContainer();
        getContainer().getNodeType();
        popContainer();
    }

    /**
     * Pops any type-27 containers through popFieldContainer, then finishes the paragraph on top.
     * When the top is not a paragraph and isProcessing is false, prepareForNode(null) first opens
     * a new paragraph, so the call ends up adding an empty paragraph. Paragraph and break
     * properties are written only at close time, from the current run properties.
     */
    final void closeParagraph() {
        while (getContainer().getNodeType() == 27)
            popFieldContainer();

        if (getContainer().getNodeType() != 8 && !isProcessing)
            prepareForNode(null);

        if (getContainer().getNodeType() == 8) {
            Paragraph container;
            // Paragraph properties depend on whether the paragraph sits under a row (ancestor type
            // 6).
            Row row = NodeUtils.castTo((container = (Paragraph) getContainer()).getAncestor(6), Row.class);
            container.setParagraphProps(getRunProps().getParagraphProps(row != null));
            container.setBreakAttributes(getRunProps().getRunAttributes());
            popContainer();
        }
    }

    /**
     * Adds text at the insertion point. A page break while a table (type 5) is on top first closes
     * the table's cell. The text then goes through the context's escaping, optional quote escaping
     * and optional recoding before becoming one or more runs.
     */
    final void insertText(String text) throws Exception {
        if (MessageFormatter.matches(text, ControlChar.PAGE_BREAK) && getContainer().getNodeType() == 5)
            closeCell();

        // With custom escaping off, only the two-character sequence backslash-colon is turned into
        // a plain colon; other backslashes stay.
        String unescaped = context.useCustomEscape ? EscapeHelper.unescape(text) : text.replace("\\:", ":");
        String prepared = context.escapeQuotes ? unescaped.replace("\"", "\\\"") : unescaped;
        if (context.getLoadOptions().getRecognizeUtf8Text())
            prepared = recodeText(prepared);

        RunAttributes attrs = getRunProps().getRunAttributes();
        TextScanner scanner;
        // TextScanner looks at the text once to learn whether it has a field marker and whether it
        // has a CR or LF. Only text with a field marker can get the far-east font substitute.
        if ((scanner = new TextScanner(prepared)).hasFieldMarker && needsFarEastFont(attrs, context.getDocument().getTextMeasurer()))
            setFarEastFont(attrs);

        inheritRunId(attrs);
        // Inside a row whose cells are all present, or inside a text box, the text is held as a
        // run in pendingRuns. pushContainer flushes it later into the next block container.
        if (!isInsideFullRow() && !isInTextBox()) {
            isProcessing = false;
            if (scanner.hasLineBreak)
                appendLines(prepared, attrs);
            else
                appendRun(prepared, attrs);

        } else
            ListHelper.add(pendingRuns, new Run(context.getDocument(), prepared, attrs));
    }

    /**
     * True only when the current object in the run properties has type 91.
     */
    private boolean isInTextBox() {
        if (context.getState().getRunProps().getCurrentObject().getType() == 91)
            return true;
        else
            return false;
    }

    final void addSubDocument(SubDocument document) {
        insertNode(document);
    }

    /**
     * Encodes the text with the context's code page and runs charset detection on those bytes. If
     * detection returns the unknown charset, the bytes are decoded again through resolveCharset;
     * any other result leaves the text unchanged.
     */
    private String recodeText(String text) throws Exception {
        String result = text;
        ResourceHelper charset;
        byte[] bytes = (charset = ResourceHelper.forCodePage(context.getCodePage())).encode(text);
        ResourceHelper detected;
        if ((detected = CharsetDetector.detect(new ByteArrayStream(bytes))).equals(ResourceHelper.getUnknownCharset()))
            result = charset.decode(ResourceHelper.resolveCharset(detected, charset, bytes));

        return result;
    }

    /**
     * A run whose attribute 880 holds an IntPair with value -1 takes the id and value of the
     * container's last child, but only when that child is a Run (type 21) that also has attribute
     * 880. The pair is changed in place, so every holder of that attrs object sees the new id.
     */
    private void inheritRunId(RunAttributes attrs) {
        if (!attrs.hasAttr(880))
            return;

        IntPair runId;
        if ((runId = (IntPair) attrs.get(880)).getValue() != -1)
            return;

        if (getContainer().getLastChild().getNodeType() != 21)
            return;

        Run lastChild;
        if (!(lastChild = (Run) getContainer().getLastChild()).getAttributes().hasAttr(880))
            return;

        IntPair lastRunId = (IntPair) lastChild.getAttributes().get(880);
        runId.setId(lastRunId.getId());
        runId.setValue(lastRunId.getValue());
    }

    /**
     * A single space typed outside a paragraph-like container (types 8, 27, 35) is held in
     * pendingRuns instead of forcing a new paragraph. The next push of a block container flushes
     * it.
     */
    private void appendRun(String text, RunAttributes attrs) {
        if (" ".equals(text) && !isInsideBlock())
            ListHelper.add(pendingRuns, new Run(context.getDocument(), text, attrs));
        else
            insertNode(new Run(context.getDocument(), text, attrs));
    }

    /**
     * Each piece split on CR or LF becomes a run, and the paragraph is closed between pieces but
     * not after the last. For "a\nb", run "a" is added, the paragraph is closed, and the next
     * insertNode opens a fresh paragraph for run "b".
     */
    private void appendLines(String text, RunAttributes attrs) {
        String[] lines = MessageFormatter.split(text, lineBreakChars);
        for (int i = 0; i < lines.length; i++) {
            insertNode(new Run(context.getDocument(), lines[i], attrs));
            if (i < lines.length - 1)
                closeParagraph();
        }
    }

    final void insertSpecialChar(char c) {
        insertNode(new SpecialChar(context.getDocument(), c, getRunProps().getRunAttributes()));
    }

    final void insertFormField(FieldState state) {
        insertNode(new FormField(context.getDocument(), state, getRunProps().getRunAttributes()));
    }

    /**
     * Every field character shares the static defaultProps attributes until finishField copies
     * real run attributes onto the start, separator and end. The start entry is pushed on
     * fieldStack for finishField to pop.
     */
    final FieldStart insertFieldStart() {
        FieldStart start = new FieldStart(context.getDocument(), defaultProps, 0);
        insertNode(start);
        fieldStack.push(new FieldEntry(start));
        return start;
    }

    /**
     * When the top field entry is already a separator (type 23), a second separator for the same
     * field is ignored.
     */
    final void insertFieldSeparator(SeparatorInfo info) {
        ElementStack stack;
        if ((stack = fieldStack).size() > 0 && fieldStack.peek().getFieldChar().getNodeType() == 23)
            return;

        FieldSeparator separator = new FieldSeparator(context.getDocument(), defaultProps, 0, info);
        insertNode(separator);
        fieldStack.push(new FieldEntry(separator));
    }

    /**
     * Closes the innermost field with a newly created end node.
     */
    final FieldEnd endField() throws Exception {
        return finishField((FieldEnd) null);
    }

    final FieldEnd createFieldEnd() {
        return new FieldEnd(context.getDocument(), defaultProps, 0, false);
    }

    /**
     * Closes the innermost open field and returns its end node. Inside a row (type 6) it only
     * returns a detached end and leaves fieldStack untouched. Otherwise the stack must hold a
     * start entry, with at most one separator entry above it, from insertFieldStart and
     * insertFieldSeparator.
     */
    final FieldEnd finishField(FieldEnd end) throws Exception {
        if (getContainer().getNodeType() == 6)
            return createFieldEnd();

        FieldEnd fieldEnd = ensureFieldEnd(end);
        CompositeNode container = getContainer();
        // A null end is created and placed at the insertion point. A given end is moved to the
        // insertion point only when a separator is open. Otherwise it stays where it is, and its
        // parent becomes the container used for inserting a separator.
        if (end == null)
            insertNode(fieldEnd);
        else if (fieldTopIs(23)) {
            end.remove();
            insertNode(end);
        } else
            container = end.getParentNode();

        // The separator, if any, is popped first, then the start entry beneath it. isUpdated is
        // read before that pop.
        FieldSeparator separator = fieldTopIs(23) ? (FieldSeparator) fieldStack.pop().getFieldChar() : null;
        fieldTopIs(22);
        boolean wasUpdated = fieldStack.peek().isUpdated();
        FieldStart start = (FieldStart) fieldStack.pop().getFieldChar();
        FieldRange range;
        Run run;
        // When the field start has a Run child, that run's attributes are copied separately onto
        // start, end and separator, so later edits to one do not affect the others.
        if ((run = NodeUtils.castTo((range = new FieldRange(start, separator, fieldEnd)).getStart().getChildOfType(21), Run.class)) != null) {
            RunAttributes startAttrs;
            range.getStart().setAttributes((RunAttributes) (startAttrs = run.getAttributes()).copy());
            RunAttributes endAttrs;
            range.getEnd().setAttributes((RunAttributes) (endAttrs = run.getAttributes()).copy());
            if (range.getSeparator() != null) {
                RunAttributes separatorAttrs;
                range.getSeparator().setAttributes((RunAttributes) (separatorAttrs = run.getAttributes()).copy());
            }
        }

        range.resolveType(range.detectType());
        int separatorNeeded;
        // Depending on FieldTypeNames.needsSeparator for the resolved type, a missing separator is
        // inserted just before the end, or an existing one is removed together with everything up
        // to the end.
        if ((separatorNeeded = FieldTypeNames.needsSeparator(range.getFieldType()) != 0 ? 1 : 0) != 0 && range.getSeparator() == null) {
            range.setSeparator(new FieldSeparator(context.getDocument(), defaultProps, range.getFieldType()));
            container.insertBefore(range.getSeparator(), range.getEnd());
        } else if (separatorNeeded == 0 && range.getSeparator() != null) {
            FieldRemover.removeRange(range.getSeparator(), range.getEnd());
            range.setSeparator((FieldSeparator) null);
        }

        range.getEnd().setHasSeparator(range.getSeparator() != null);
        // Type 57 gets its result written directly by applyFieldResult. Every other type is
        // prepared and handed to NumberListParser along with any Shape that directly follows the
        // separator.
        if (range.getFieldType() == 57)
            applyFieldResult(range);
        else {
            range.prepare();
            NumberListParser.applyField(range, getSeparatorShape(range.getSeparator()), context.getLoadOptions());
        }

        // A type-88 field that was not marked updated and whose result is empty, meaning the end
        // follows the separator or the start directly, is updated right away.
        if (range.getFieldType() == 88 && !wasUpdated && (range.getEnd().getPreviousSibling() == range.getSeparator() || range.getEnd().getPreviousSibling() == range.getStart()))
            range.getEnd().getField().update();

        return fieldEnd;
    }

    private FieldEnd ensureFieldEnd(FieldEnd end) {
        if (end == null)
            return createFieldEnd();
        return end;
    }

    /**
     * Rewrites the first run under the field start as a single symbol character. If the range
     * supplies a non-blank font name, the run's font is first reset to the default, then set to
     * that name when valid. Nothing happens when the start has no Run child.
     */
    private static void applyFieldResult(FieldRange range) {
        Run run;
        if ((run = NodeUtils.castTo(range.getStart().getChildOfType(21), Run.class)) != null) {
            range.getStart().getChildOfType(21);
            range.getEnd().findChildOfType(21);
            FieldFontInfo fontInfo;
            if (!StringHelper.isBlank((fontInfo = FieldFontInfo.fromRange(range)).getFontName())) {
                run.getAttributes().setName(RunAttributes.getDefaultFontName());
                run.getAttributes().setNameIfValid(fontInfo.getFontName());
            }

            run.setText(Character.toString(FontMap.symbolFor(fontInfo.symbolCode())));
            range.finish();
        }
    }

    /**
     * A shape that already has a parent is left alone. Otherwise it is inserted at the insertion
     * point, or appended and pushed directly when the top has type 17. Either way a composite
     * shape stays on top of the stack until it is popped.
     */
    final void insertShape(ShapeBase base) {
        if (base.getParentNode() != null)
            return;

        if (getContainer().getNodeType() != 17)
            insertNode(base);
        else
            appendComposite(base);

        base.setAttributes(getRunProps().getRunAttributes());
        base.isLayoutInCell(false);
    }

    /**
     * Pops the current container, then flushes held runs into the new top if that is a block
     * container.
     */
    final void closeRunBlock() {
        getContainer();
        popContainer();
        flushPendingRuns();
    }

    final void resetState() {
        context.getCursor().beginOp();
    }

    /**
     * Ends a block with isProcessing set, so no empty paragraph is created. Outside rows and
     * tables only the paragraph is closed; otherwise every open table level is unwound. It then
     * finishes the cursor operation.
     */
    final void flushBlock() {
        isProcessing = true;
        if (!context.getCursor().isInRow() && getContainer().getNodeType() != 5)
            closeParagraph();
        else
            unwindContainers();

        context.getCursor().finishOp();
        isProcessing = false;
    }

    /**
     * Begins a cursor operation that finishFootnote ends; the footnote is pushed as the current
     * container.
     */
    final void insertFootnote(Footnote footnote) {
        context.getCursor().beginOp();
        insertNode(footnote);
    }

    /**
     * Restart types 0 and 3 of the document's footnote rule set numbering style 1 on the footnote.
     * Then its paragraph and any tables inside are closed, the footnote is popped, and the cursor
     * operation begun in insertFootnote is finished.
     */
    final void finishFootnote(Footnote footnote) {
        if (context.getDocument().getFootnoteProps().restartRule.getRestartType() == 0 || context.getDocument().getFootnoteProps().restartRule.getRestartType() == 3)
            footnote.setNumberingStyle(1);

        closeParagraph();
        while (closeCell()) ;

        getContainer().getNodeType();
        popContainer();
        context.getCursor().finishOp();
    }

    /**
     * Begins a cursor operation and pushes the comment. When a table is on top, the comment goes
     * into the last cell of its last row instead of passing through prepareForNode. The comment is
     * also indexed by its id for renumberComment.
     */
    final void insertComment(Comment comment) {
        context.getCursor().beginOp();
        if (getContainer().getNodeType() != 5) {
            prepareForNode(comment);
            appendComposite(comment);
        } else {
            Table container;
            (container = (Table) getContainer()).getLastRow().getLastCell().appendNode(comment);
            pushContainer(comment);
        }

        commentsById.set(comment.getId(), comment);
    }

    final void renumberComment(Comment comment, int newId) {
        int id = comment.getId();
        CommentBase entry;
        // Ids are swapped: a different comment already holding newId takes the old id. Otherwise
        // the old id's slot is cleared. Afterwards the comment is stored under newId.
        if ((entry = commentsById.get(newId)) != null && newId != id) {
            entry.setIdInternal(id);
            commentsById.set(id, entry);
        } else
            commentsById.remove(id);

        comment.setIdInternal(newId);
        commentsById.set(newId, comment);
    }

    /**
     * Closes the paragraph, pops the container below it and finishes a cursor operation.
     */
    final void finishRowContent() {
        closeParagraph();
        getContainer().getNodeType();
        popContainer();
        context.getCursor().finishOp();
    }

    /**
     * When the open row already has all its cells, the node goes into the last cell's content,
     * which must be a Paragraph, instead of opening a new cell.
     */
    final void insertNodeInCell(Node node) {
        if (isInsideFullRow()) {
            Row container;
            Cell lastCell;
            Paragraph paragraph;
            (paragraph = (Paragraph) (lastCell = (container = (Row) getContainer()).getLastCell()).getContent()).appendNode(node);
        } else
            insertNode(node);
    }

    final void insertBookmarkStart(BookmarkStart start) {
        insertRangeNode(start);
    }

    final void insertBookmarkEnd(BookmarkEnd end) {
        insertRangeNode(end);
    }

    /**
     * Ids are handed out in call order from zero. The first range id gets 0, the second 1, and so
     * on.
     */
    final void insertRangeId(RangeId rangeId) {
        rangeId.setId(nextRangeId);
        nextRangeId++;
        insertRangeNode(rangeId);
    }

    final void insertBlockNode(BlockItem blockNode) {
        insertRangeNode(blockNode);
    }

    final void insertEditableStart(EditableRangeStart start) {
        insertRangeNode(start);
    }

    final void insertEditableEnd(EditableRangeEnd end) {
        insertRangeNode(end);
    }

    /**
     * Only acts when the cursor is at its start. It keeps closing table levels while the cursor
     * can move on and the previous closeCell actually popped a table.
     */
    final void closeCellIfNeeded() {
        if (context.getCursor().isAtStart())
            for (boolean closed = true; context.getCursor().canMoveNext() && closed; closed = closeCell()) ;
    }

    /**
     * Closes the current paragraph and cell, then the row. If a table is left on top, it is popped
     * and its cursor operation finished. The return value is true only when a table was popped, so
     * callers loop on it to unwind nested tables.
     */
    final boolean closeCell() {
        boolean closed = false;
        if (getContainer().getNodeType() == 8)
            closeParagraph();

        if (getContainer().getNodeType() == 7)
            popContainer();

        finishRow();
        if (getContainer().getNodeType() == 5) {
            mergeSingleCellRows();
            TableProperties props = context.getCursor().getCurrentProps();
            popContainer();
            context.getCursor().finishOp();
            // After the pop, a cursor still inside a cell belongs to an outer table, whose
            // properties replace the saved ones. Those are then refreshed from the cursor unless
            // it is at its start.
            if (context.getCursor().isInCell())
                props = context.getCursor().getCurrentProps();

            if (props != null && !context.getCursor().isAtStart())
                props.copyFrom(context.getCursor().getCurrentProps());

            closed = true;
        }

        return closed;
    }

    /**
     * Only when the cursor is neither on the last row nor able to move on. If the table on top has
     * more than one row and its last row has just one cell, and that cell is not the cursor's
     * current cell, the cell's first child is handed to copyWith on the table's parent and the row
     * is removed.
     */
    private void mergeSingleCellRows() {
        if (context.getCursor().isLastRow() || context.getCursor().canMoveNext())
            return;

        Table table;
        if ((table = NodeUtils.castTo(containerStack.peek(), Table.class)) != null && table.getRows().getCount() > 1 && table.getLastRow().getCells().getCount() == 1) {
            if (context.getCursor().getCurrentCell() == table.getLastRow().getLastCell())
                return;

            table.getParentNode().copyWith(table.getLastRow().getLastCell().getFirstChild(), null, table);
            table.getLastRow().remove();
        }
    }

    /**
     * Moves every row so the smallest offset stored in attribute 5102 becomes zero, shrinking each
     * moved row's size by the same shift. Rows at 300 and 100 give a minimum of 100, so the first
     * row's target is 200; with a current offset of 50, it becomes offset 200 and loses 150 from
     * its size. Every row must carry 5102 as an Integer, and the attribute is removed afterward.
     */
    static void normalizeRowOffsets(Table table) {
        int minOffset = Integer.MAX_VALUE;
        Iterator iterator = table.getRows().iterator();
        while (iterator.hasNext()) {
            Row row;
            int intValue;
            if ((intValue = (Integer) (row = (Row) iterator.next()).getTableFormat().getAttribute(5102)) < minOffset)
                minOffset = intValue;
        }

        Iterator rowIterator = table.getRows().iterator();
        while (rowIterator.hasNext()) {
            Row row;
            TableProperties props = (row = (Row) rowIterator.next()).getTableFormat();
            int next;
            // A target of zero or one equal to the current offset leaves offset and size
            // untouched.
            if ((next = ((Integer) row.getTableFormat().getAttribute(5102)).intValue() - minOffset) != 0 && next != props.getOffset()) {
                int diff = next - props.getOffset();
                props.setOffset(next);
                props.setSize(props.getSize() - diff);
            }

            props.remove(5102);
        }
    }

    /**
     * Trims and pops cells back to the row, sets up the cell grid, then finishes the row on top.
     * This means properties, vertical merge with a preceding table, table-style defaults and
     * paragraph style index. The row is then popped and any runs still held are dropped.
     */
    final void finishRow() {
        closeRowCells();
        applyTableGrid();
        if (getContainer().getNodeType() != 6)
            return;

        Row container = (Row) getContainer();
        finishRowProps(container);
        mergeVerticalSpan();
        int styleKey = container.getTableFormat().getStyleKey();
        TableStyle style;
        if ((style = NodeUtils.castTo(context.getDocument().getStyles().getByIndex(styleKey, true), TableStyle.class)) != null)
            container.getTableFormat().applyDefaults(style.getTableFormat(), new int[]{4005});

        if (container.getTableFormat().isFirstRowMerged())
            container.resetVerticalMerge();

        // The style index of the last paragraph context, when not zero, overrides the row's table
        // style index.
        ParagraphContext paragraphContext;
        if ((paragraphContext = context.getState().getLastParagraphContext()) != null && paragraphContext.getParaProps() != null && paragraphContext.getParaProps().getStyleIndex() != 0)
            container.getTableFormat().setStyleIndex(paragraphContext.getParaProps().getStyleIndex());

        popContainer();
        pendingRuns.clear();
    }

    /**
     * Takes the cursor's cell formats, or when none exist and the column count and state count are
     * positive, those of row count - 1 if its cell count matches the columns. It stores the list
     * under attribute 5100 and pads it at the front with copies of the first entry up to the
     * column count. With 4 columns and 2 entries, two copies are prepended.
     */
    private void applyTableGrid() {
        CellFormatList cells = context.getCursor().getCurrentProps().getCells();
        int columns = context.getCursor().getTableColumns();
        int count = context.getState().getCount();
        if (cells == null && columns > 0 && count > 0) {
            TableProperties rowProps;
            if ((rowProps = context.getCursor().getRowProperties(count - 1)).getCells() != null && rowProps.getCells().getCount() == columns)
                cells = rowProps.getCells();
        }

        if (cells == null || cells.getCount() == 0)
            return;

        context.getCursor().getCurrentProps().putAttribute(5100, cells);
        while (context.getCursor().getTableColumns() > cells.getCount()) {
            CellMergeInfo firstCellInfo;
            cells.insert(0, (firstCellInfo = cells.getCell(0)).copy());
        }
    }

    /**
     * A first row with a vertically merged cell, in a table directly preceded by another table, is
     * moved into that earlier table. Both stack entries are popped, the earlier table is pushed
     * and the row is appended and pushed again, so the same row ends on top.
     */
    private void mergeVerticalSpan() {
        if (getContainer().getNodeType() == 6) {
            Row container;
            Table parentTable = (container = (Row) getContainer()).getParentTable();
            Node node;
            if (hasVerticalMerge(container) && parentTable.getFirstRow() == container && (node = parentTable.getPrecedingNode()) != null && node.getNodeType() == 5) {
                Table table;
                (table = (Table) node).copyWith(table.getNextSibling(), parentTable, table.getLastChild());
                container.remove();
                popContainer();
                parentTable.remove();
                popContainer();
                pushContainer(table);
                appendComposite(container);
            }
        }
    }

    /**
     * True when any cell's merge info has vertical merge value 2.
     */
    private static boolean hasVerticalMerge(Row row) {
        boolean found = false;
        Iterator iterator = row.getCells().iterator();
        while (iterator.hasNext()) {
            Cell cell;
            CellMergeInfo cellInfo;
            if ((cellInfo = (cell = (Cell) iterator.next()).getCellInfo()) != null && cellInfo.getVerticalMerge() == 2) {
                found = true;
                break;
            }
        }

        return found;
    }

    /**
     * With flush set, handleListEnd first moves a paragraph out of a cell or resets the cursor's
     * cell index for a table. In both cases finishBlockElement then ends the block.
     */
    final void finishParagraph(boolean flush) {
        if (flush)
            handleListEnd();

        finishBlockElement();
    }

    private void handleListEnd() {
        if (getContainer().getNodeType() == 8) {
            if (getContainer().getParentNode().getNodeType() == 7)
                relocateParagraph();
        } else if (getContainer().getNodeType() == 5)
            context.getCursor().setCellIndex(context.getCursor().getCellIndex());
    }

    /**
     * The order matters: table levels the cursor allows are closed first, then a paragraph or body
     * outside a row is placed after a table, and only then is the paragraph closed and any open
     * cell ended.
     */
    final void finishBlockElement() {
        if (getContainer().getNodeType() == 5)
            closeCellIfNeeded();

        if (getContainer().getNodeType() == 8 && !context.getCursor().isInRow())
            relocateParagraph();

        if (getContainer().getNodeType() == 3 && !context.getCursor().isInRow())
            insertBodyParagraph();

        closeParagraph();
        endCellRow();
    }

    /**
     * Detaches the paragraph on top and pops it, then reattaches it in a new cell after the table
     * directly before it. When such a table exists, insertBetween on the paragraph's new parent is
     * called with the node after that table and the paragraph's old next sibling.
     */
    final void relocateParagraph() {
        Paragraph container = (Paragraph) getContainer();
        Table table = null;
        Node node;
        if ((node = container.getPrecedingNode()) != null && node.getNodeType() == 5)
            table = (Table) node;

        Node nextSibling = container.getNextSibling();
        container.remove();
        popContainer();
        insertAfterTable(table, container);
        if (table != null)
            container.getParentNode().insertBetween(node.getNextSibling(), nextSibling, container);
    }

    /**
     * Detaches the paragraph on top, closes any pending tables and appends it in a new cell
     * without reference to a table.
     */
    final void replaceParagraph() {
        Paragraph container;
        (container = (Paragraph) getContainer()).remove();
        popContainer();
        closeTables();
        insertAfterTable(null, container);
    }

    /**
     * Adds a new paragraph to the body, after a table when the body's last child is one.
     */
    private void insertBodyParagraph() {
        Body container = (Body) getContainer();
        Table table = null;
        if (container.getLastChildNode() != null && container.getLastChildNode().getNodeType() == 5)
            table = (Table) container.getLastChildNode();

        insertAfterTable(table, new Paragraph(context.getDocument()));
    }

    /**
     * With a table, it pushes the table, advances the cursor's cell index and starts a cursor
     * table. If the cursor has no cell formats yet, it takes a deep copy from lastTableProps or
     * one empty entry per cell of the last row. Without a table, it closes pending tables. It then
     * opens a cell and pushes the paragraph if one is given.
     */
    private void insertAfterTable(Table table, Paragraph paragraph) {
        if (table != null) {
            pushContainer(table);
            context.getCursor().setCellIndex(context.getCursor().getCellIndex() + 1);
            context.getCursor().startTable();
            if (context.getCursor().getCurrentProps().getCells() == null && table.hasAnyCell()) {
                if (lastTableProps != null && lastTableProps.getCells() != null)
                    context.getCursor().getCurrentProps().putAttribute(5100, lastTableProps.getCells().deepCloneComplexAttr());
                else {
                    CellFormatList cells = new CellFormatList();
                    context.getCursor().getCurrentProps().putAttribute(5100, cells);
                    for (int i = 0; i < table.getLastRow().getCells().getCount(); i++)
                        cells.add(new CellMergeInfo());
                }
            }
        } else {
            context.getCursor().setCountHint(context.getState().getCount());
            closeTables();
        }

        startCell();
        if (paragraph != null)
            appendComposite(paragraph);
    }

    /**
     * Pops the top only when NumberListParser accepts it as a pop candidate.
     */
    final void popFieldContainer() {
        if (NumberListParser.isPopCandidate(getContainer()))
            popContainer();
    }

    /**
     * Composite nodes are pushed and become the insertion point; leaf nodes are only appended.
     */
    final void insertNode(Node node) {
        prepareForNode(node);
        if (node.isComposite())
            appendComposite((CompositeNode) node);
        else
            getContainer().appendNode(node);
    }

    final void closeContainer() {
        popContainer();
    }

    /**
     * Reads row properties at the smaller of the state count and the cursor's row index. Empty
     * properties are replaced by a copy of lastTableProps when one exists; non-empty ones are
     * copied into lastTableProps for later rows. Either way the row gets its own copy, normalized.
     */
    private TableProperties prepareRowProps(Row row) {
        TableProperties props;
        if ((props = context.getCursor().getRowProperties(Math.min(context.getState().getCount(), context.getCursor().getRowIndex()))).getCount() == 0 && lastTableProps != null) {
            TableProperties lastTableProps;
            props = (TableProperties) (lastTableProps = this.lastTableProps).copy();
        } else
            this.lastTableProps = (TableProperties) props.copy();

        TableRowHelper.normalize(props);
        row.setTableFormat(props);
        return props;
    }

    /**
     * Appends and pushes a section with a copy of the current page setup. This happens only while
     * the top is type 1.
     */
    private void ensureSectionOpen() {
        if (getContainer().getNodeType() == 1) {
            ContentContainer pageSetup;
            appendComposite(new Section(context.getDocument(), (ContentContainer) (pageSetup = getRunProps().getPageContent()).copy()));
        }
    }

    /**
     * Clears isProcessing, opens a section if needed and pushes a body when a section is on top.
     */
    private void ensureBody() {
        isProcessing = false;
        ensureSectionOpen();
        if (getContainer().getNodeType() == 2)
            appendComposite(new Body(context.getDocument()));
    }

    /**
     * Tears down the open content before a section ends: it closes the cell and row and unwinds
     * tables, or closes the paragraph when not in a row or table. When a body is left on top, it
     * pops it.
     */
    private void prepareContainer() {
        if (getContainer().getNodeType() == 7)
            endCellRow();

        if (getContainer().getNodeType() == 6)
            finishRow();

        if (context.getCursor().isInRow() || getContainer().getNodeType() == 5)
            unwindContainers();
        else
            closeParagraph();

        if (getContainer().getNodeType() == 3)
            popContainer();
    }

    /**
     * Prepares the stack so node can be appended to the top. If the node fits there directly, the
     * paragraph and pending tables are closed and a cell with a new paragraph is opened when the
     * cursor has tables waiting. Otherwise a cell or a body is opened and a new paragraph is
     * pushed. A null node always takes the second path.
     */
    private void prepareForNode(Node node) {
        context.getCursor().setCountHintFor(context.getState().getCount());
        if (getContainer().getNodeType() == 5)
            closeCellIfNeeded();

        if (canInsertInside(node)) {
            if (context.getCursor().hasPendingTables()) {
                closeParagraph();
                closeTables();
                startCell();
                appendComposite(new Paragraph(context.getDocument()));
            }
        } else {
            if (!context.getCursor().isInRow()) {
                if (getContainer().getNodeType() == 6)
                    startCell();
                else if (getContainer().getNodeType() == 5)
                    unwindContainers();
            }

            if (context.getCursor().isInRow()) {
                closeTables();
                startCell();
            } else
                ensureBody();

            appendComposite(new Paragraph(context.getDocument()));
        }
    }

    /**
     * Comments fit only in a block container. Other nodes need a non-null node the top can
     * contain, and the top must not be a sub-document.
     */
    private boolean canInsertInside(Node node) {
        if (node instanceof CommentBase)
            return isBlockContainerNode(getContainer());

        if (node != null && getContainer().canContain(node) && !(getContainer() instanceof DocumentContextNode))
            return true;
        else
            return false;
    }

    /**
     * True only for a non-header row whose child count equals the number of cell formats on the
     * cursor. For 3 formats and 3 cells it returns true; with 2 cells it returns false.
     */
    private boolean isInsideFullRow() {
        if (getContainer().getNodeType() != 6)
            return false;

        if (context.getCursor().isHeaderRow())
            return false;

        Row container = (Row) getContainer();
        if (context.getCursor().getCurrentProps().getCells() != null) {
            int count = container.getChildNodes(0, false).getCount();
            if (count == context.getCursor().getCurrentProps().getCells().getCount())
                return true;
            else
                return false;
        } else
            return false;
    }

    /**
     * Creates nodes through NumberListParser with a copy of the current run attributes and appends
     * the first five to the top after preparing it for the first.
     */
    final void insertFieldNodes(int count, String text) {
        AttributeMap attributes = getRunProps().getRunAttributes();
        Document document = context.getDocument();
        Node[] nodes = NumberListParser.createNodes(document, (RunAttributes) attributes.copy(), count, text);
        prepareForNode(nodes[0]);
        for (int i = 0; i < 5; i++) {
            Node node = nodes[i];
            getContainer().appendNode(node);
        }
    }

    /**
     * Opens tables until the cursor reports none pending.
     */
    final void closeTables() {
        while (context.getCursor().hasPendingTables())
            startTable();
    }

    private boolean fieldTopIs(int type) {
        ElementStack stack;
        if ((stack = fieldStack).size() == 0)
            return false;

        FieldChar fc;
        if ((fc = fieldStack.peek().getFieldChar()).getNodeType() == type)
            return true;
        else
            return false;
    }

    /**
     * Returns the Shape directly following the separator, or null without one.
     */
    private static Shape getSeparatorShape(FieldSeparator separator) {
        if (separator == null)
            return null;

        return NodeUtils.castTo(separator.getNextSibling(), Shape.class);
    }

    /**
     * Closes paragraphs, cells, rows and tables until neither the top nor any of its ancestors is
     * a table. Any other node type met on the way raises IllegalStateException with its type.
     */
    private void unwindContainers() {
        while ((getContainer().getAncestor(5) != null) || (getContainer().getNodeType() == 5)) {
            switch (getContainer().getNodeType()) {
                case 5:
                    closeCell();
                    continue;

                case 6:
                    finishRow();
                    continue;

                case 7:
                    finishBlockElement();
                    continue;

                case 8:
                    closeParagraph();
                    continue;

                default:
                    Object[] args = new Object[1];
                    args[0] = getContainer().getNodeType();
                    throw new IllegalStateException(MessageFormatter.format("Unexpected container type: {0}", args));
            }
        }
    }

    /**
     * Ensures a body, or a cell when a row or table is on top, then appends and pushes a table.
     * The cursor props become lastTableProps when they hold any attributes.
     */
    private void startTable() {
        if (getContainer().getNodeType() != 6) {
            if (getContainer().getNodeType() != 5)
                ensureBody();
            else
                startCell();
        } else
            startCell();

        appendComposite(new Table(context.getDocument()));
        if (context.getCursor().getCurrentProps().getCount() > 0)
            lastTableProps = context.getCursor().getCurrentProps();

        context.getCursor().startTable();
    }

    /**
     * Does nothing when a row is already on top. Outside a table, pending tables are closed first,
     * then a new row is appended and pushed.
     */
    private void startRow() {
        if (getContainer().getNodeType() != 6) {
            if (getContainer().getNodeType() != 5)
                closeTables();

            appendComposite(new Row(context.getDocument(), null));
        }
    }

    /**
     * Row properties decide the cell setup: with cell formats each cell takes its entry in order,
     * and without them cells come from the previous row or get empty merge info. Author data, cell
     * comments and normalization follow.
     */
    private void finishRowProps(Row row) {
        TableProperties props;
        if ((props = prepareRowProps(row)).getCells() != null)
            applyRowGridProps(row);
        else
            inheritRowCells(row);

        copyRowAuthor(row.getTableFormat());
        applyCellPropsFromRow(row);
        row.getTableFormat().normalize();
    }

    /**
     * Attribute 12 of the run properties, when present, gives the row a new RevisionInfo of kind 1
     * with the same author and date.
     */
    private void copyRowAuthor(TableProperties props) {
        RevisionInfo revision;
        if ((revision = (RevisionInfo) getRunProps().getAttributes().get(12)) != null)
            props.putAttribute(12, new RevisionInfo(1, revision.getAuthor(), revision.getDate()));
    }

    /**
     * When a cell is on top and the cursor has cell formats, cells beyond the format count are
     * removed and the stack is popped until a row is on top. A row must lie below on the stack.
     */
    private void closeRowCells() {
        if (getContainer().getNodeType() != 5) {
            Cell cell;
            if (context.getCursor().getCurrentProps().getCells() != null && (cell = NodeUtils.castTo(getContainer(), Cell.class)) != null) {
                trimExtraCells(cell.getParentRow());
                while (getContainer().getNodeType() != 6)
                    popContainer();
            }
        }
    }

    /**
     * Removes cells past the last format index, last first. With 5 cells and 3 formats, cells at
     * indices 4 and 3 are emptied and removed.
     */
    private void trimExtraCells(Row row) {
        int count = row.getCells().getCount();
        if (count > context.getCursor().getCurrentProps().getCells().getCount()) {
            int lastIndex = context.getCursor().getCurrentProps().getCells().getCount() - 1;
            for (int i = row.getCells().getCount() - 1; i > lastIndex; i--) {
                CompositeNode node;
                (node = row.getCells().get(i)).removeAllChildren();
                node.remove();
            }
        }
    }

    /**
     * When the previous row has as many cells as this one, it is handed this row's cell collection
     * and nothing else changes. Otherwise every cell gets fresh merge info.
     */
    private static void inheritRowCells(Row row) {
        CellCollection cells = row.getCells();
        Row previousRow;
        if ((previousRow = (Row) row.getPreviousRow()) != null && previousRow.getCells().getCount() == cells.getCount()) {
            previousRow.setCells(cells);
            return;
        }

        Iterator iterator = row.getCells().iterator();
        while (iterator.hasNext()) {
            Cell cell;
            (cell = (Cell) iterator.next()).setCellInfo(new CellMergeInfo());
        }
    }

    /**
     * Sets a cell width only for tables in the body and for cells with merge info that has no grid
     * span and no auto fit, and no automatic percent preferred width under 3020. The width is left
     * plus right width, plus 20, plus the render widths of both borders present. For 200 of width
     * and borders of 10 and 5, it is 235.
     */
    private static void applyCellWidth(Cell cell) {
        if (!cell.getParentRow().getParentTable().isInBody())
            return;

        CellMergeInfo cellInfo;
        if ((cellInfo = cell.getCellInfo()) == null || cellInfo.getGridSpan() > 0 || cellInfo.isAutoFit())
            return;

        PreferredWidth width;
        if ((width = (PreferredWidth) cellInfo.getDirectAttribute(3020)) != null && width.isAuto() && width.isPercent())
            return;

        int cellWidth = NodeUtils.toInt((double) (cellInfo.getLeftWidth() + cellInfo.getRightWidth()));
        int borders = 0;
        if (cellInfo.getLeftBorder() != null)
            borders = 0 + NodeUtils.toInt(cellInfo.getLeftBorder().getRenderWidth());

        if (cellInfo.getRightBorder() != null)
            borders += NodeUtils.toInt(cellInfo.getRightBorder().getRenderWidth());

        cellInfo.setWidth(cellWidth + 20 + borders);
    }

    /**
     * Pairs cells with format entries in order, filling missing borders and widths. Cells left
     * over once the entries run out are removed from the first unmatched cell on.
     */
    private static void applyRowGridProps(Row row) {
        CellFormatList cells = row.getTableFormat().getCells();
        Cell firstCell = row.getFirstCell();
        int i = 0;
        for (; firstCell != null && i < cells.getCount(); firstCell = (Cell) firstCell.getNextCell(), i++) {
            copyRowBorders(row.getTableFormat(), cells.getCell(i));
            firstCell.setCellInfo(cells.getCell(i));
            applyCellWidth(firstCell);
        }

        if (firstCell != null)
            FieldRemover.removeRange(firstCell, null);
    }

    /**
     * Four border slots of the cell are each paired with a table attribute.
     */
    private static void copyRowBorders(TableProperties props, CellMergeInfo cellInfo) {
        if (cellInfo != null) {
            copyBorder(props, cellInfo, 3110, 4050);
            copyBorder(props, cellInfo, 3120, 4060);
            copyBorder(props, cellInfo, 3140, 4080);
            copyBorder(props, cellInfo, 3130, 4070);
        }
    }

    /**
     * A cell without its own border gets an explicit none border only when the table sets the
     * matching one.
     */
    private static void copyBorder(TableProperties props, CellMergeInfo cellInfo, int cellAttr, int tableAttr) {
        if (!cellInfo.hasAttr(cellAttr) && props.hasAttr(tableAttr))
            cellInfo.setBorder(cellAttr, Border.createNone());
    }

    /**
     * Rows with formatting attach a CommentInfo to every cell, built from the cell format at the
     * same index in the owner's cell list and the row's author and date. Without an owner list,
     * attribute 10010 is removed. The cell count must equal the format count, or
     * IllegalStateException is thrown.
     */
    private static void applyCellPropsFromRow(Row row) {
        if (!row.getTableFormat().hasFormatting())
            return;

        CommentInfo revision;
        TableProperties ownerProps;
        CellFormatList cells;
        if ((cells = (ownerProps = (TableProperties) (revision = row.getTableFormat().getAuthorInfo()).getOwner()).getCells()) == null) {
            row.getTableFormat().remove(10010);
        } else {
            int i = 0;
            for (Cell firstCell = row.getFirstCell(); firstCell != null; firstCell = (Cell) firstCell.getNextCell()) {
                CellMergeInfo cellInfo = cells.getCell(i);
                CommentInfo cellRevision = new CommentInfo(cellInfo, revision.getAuthor(), revision.getDate());
                firstCell.getCellInfo().setComment(cellRevision);
                i++;
            }

            if (i != cells.getCount())
                throw new IllegalStateException("Number of cells does not match the number of cells properties.");
        }
    }

    /**
     * Opens a row if needed, then appends and pushes a cell, unless a cell is already on top.
     */
    private void startCell() {
        if (getContainer().getNodeType() != 7) {
            startRow();
            appendComposite(new Cell(context.getDocument(), null));
        }
    }

    /**
     * Range markers go straight into a paragraph-like container that accepts them, after earlier
     * held ones, so their order is kept. Otherwise they wait in pendingNodes.
     */
    private void insertRangeNode(Node node) {
        if (getContainer().canContain(node) && isBlockContainerNode(getContainer())) {
            flushPendingNodes();
            getContainer().appendNode(node);
        } else
            ListHelper.add(pendingNodes, node);
    }

    /**
     * Block containers here are node types 8, 27 and 35.
     */
    private static boolean isBlockContainerNode(CompositeNode node) {
        int nodeType;
        if ((nodeType = node.getNodeType()) != 8 && nodeType != 35 && nodeType != 27)
            return false;
        else
            return true;
    }

    /**
     * Held nodes go into the paragraph on top, or into the top's last child when that is a
     * paragraph. Without either, they stay held.
     */
    private void flushPendingNodes() {
        if (pendingNodes.size() == 0)
            return;

        Paragraph paragraph;
        if ((paragraph = getContainer().getNodeType() == 8 ? (Paragraph) getContainer() : NodeUtils.castTo(getContainer().getLastChildNode(), Paragraph.class)) != null) {
            for (Node node : pendingNodes)
                paragraph.appendNode(node);

            pendingNodes.clear();
        }
    }

    /**
     * Held runs are appended only when a block container is on top.
     */
    private void flushPendingRuns() {
        if (pendingRuns.size() == 0 || !isInsideBlock())
            return;

        for (Run run : pendingRuns)
            getContainer().appendNode(run);

        pendingRuns.clear();
    }

    private void appendComposite(CompositeNode node) {
        getContainer().appendNode(node);
        pushContainer(node);
    }

    /**
     * Flushing after the push lets held nodes and runs land in the new container.
     */
    private void pushContainer(CompositeNode node) {
        containerStack.push(node);
        flushPendingNodes();
        flushPendingRuns();
    }

    /**
     * Flushing before the pop puts held range nodes into the paragraph being left instead of a
     * later one.
     */
    private void popContainer() {
        flushPendingNodes();
        containerStack.pop();
    }

    /**
     * A substitute is needed only when attribute 235 is set, the far-east font source does not
     * match the provider and is not empty, and the named far-east font is either unknown or has a
     * charset outside eastAsianCharsets.
     */
    private static boolean needsFarEastFont(RunAttributes attrs, FontProvider provider) throws Exception {
        if (!attrs.hasAttribute(235))
            return false;

        FontNameSource source = attrs.getFarEastFont();
        if (FontNameSource.matchesProvider(provider, source))
            return false;

        if (source.isEmpty())
            return false;

        FontInfo info;
        if ((info = provider.findFont(attrs.getNameFarEast())) != null && eastAsianCharsets.contains(info.getCharset()))
            return false;
        else
            return true;
    }

    private static void setFarEastFont(RunAttributes attrs) {
        // The first name is chosen only when neither the ascii nor the other font name is one of
        // the four fallback fonts.
        attrs.setNameFarEast(!isFallbackFont(attrs.getNameAscii()) && !isFallbackFont(attrs.getNameOther()) ? "MS Gothic" : "MS Mincho");
    }

    /**
     * True for any of the four names listed in fallbackFonts, from positions 0 through 3; any
     * other index returns false.
     */
    private static boolean isFallbackFont(String name) {
        switch (fallbackFonts.indexOf(name)) {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;

            default:
                return false;
        }
    }

    final CompositeNode getContainer() {
        return containerStack.peek();
    }

    final DocumentCursor getCursor() {
        return context.getCursor();
    }

    /**
     * Returns the top field character, or null when no field is open.
     */
    final FieldChar getCurrentFieldChar() {
        ElementStack stack;
        (stack = fieldStack).size();
        ElementStack current;
        if ((current = fieldStack).size() > 0)
            return fieldStack.peek().getFieldChar();
        else
            return null;
    }

    final FieldEntry getCurrentFieldEntry() {
        ElementStack stack;
        (stack = fieldStack).size();
        ElementStack current;
        if ((current = fieldStack).size() > 0)
            return fieldStack.peek();
        else
            return null;
    }

    /**
     * Endnotes are footnotes of type 1. The first run of the note's first paragraph is split after
     * the reference characters counted by insertNoteReference, and a leading footnote-mark special
     * char gets the reference style. Contexts flagged as disabled skip both steps.
     */
    private void processFootnote(Footnote footnote) {
        boolean endnote = footnote.getFootnoteType() == 1;
        int count = insertNoteReference(footnote, endnote);
        Paragraph child = (Paragraph) footnote.getChild(8, 0, true);
        if (!context.isDisabled() && child != null && child.hasChildNodes()) {
            Node firstChild;
            if ((firstChild = child.getFirstChild()).getNodeType() == 21)
                splitRunForReference((Run) firstChild, endnote, count);

            SpecialChar sc;
            if (firstChild.getNodeType() == 26 && MessageFormatter.matches((sc = (SpecialChar) firstChild).getText(), ControlChar.FOOTNOTE_MARK))
                applyNoteStyle(sc.getAttributes(), endnote);
        }
    }

    /**
     * Automatic notes count 1 and reference marks ending in a special mark count 0. Otherwise the
     * note's attributes are styled and the count starts at 1, growing by run text length while
     * applyVerticalBorder accepts each run found by getChildOfType. A repeated mark instead splits
     * its run, adds its mark count and stops the walk.
     */
    private int insertNoteReference(Footnote footnote, boolean endnote) {
        if (footnote.isAuto())
            return 1;

        String referenceMark;
        if ((referenceMark = footnote.getReferenceMark()) != null && ListHelper.isSpecialMark(referenceMark.charAt(referenceMark.length() - 1)))
            return 0;

        int i = 0;
        RunAttributes markAttrs = NumberListParser.attributesAt(footnote, 0);
        applyNoteStyle(footnote.getAttributes(), endnote);
        int count = 1;
        Node node = footnote;
        Run run;
        do {
            node = run = (Run) node.getChildOfType(21);
            if (run != null && RunAttributes.applyVerticalBorder(markAttrs, NumberListParser.charAttrsAt(run, i))) {
                String text;
                if (StringHelper.isRepeatedMark(text = run.getText())) {
                    int markCount = StringHelper.countMarks(text);
                    splitRunForReference(run, endnote, markCount);
                    count += markCount;
                    node = null;
                } else {
                    applyNoteStyle(run.getAttributes(), endnote);
                    count += text.length();
                }
            } else
                node = null;
        } while (node != null);

        return count;
    }

    /**
     * Splits only when count falls strictly inside the text. For "12x" with count 2, the run is
     * split at index 2 and the run returned by splitAt is styled; counts of 0 or 3 change nothing.
     */
    private void splitRunForReference(Run run, boolean endnote, int count) {
        if (count > 0 && count < run.getText().length()) {
            Run splitRun = run.splitAt(count);
            applyNoteStyle(splitRun.getAttributes(), endnote);
        }
    }

    /**
     * The style name follows the endnote flag. Attributes with vertical alignment 1 are left
     * unchanged.
     */
    private void applyNoteStyle(RunAttributes attrs, boolean endnote) {
        String s = endnote ? "Endnote Reference" : "Footnote Reference";
        if (attrs.getVerticalAlignment() != 1)
            attrs.setFontScale(context.getDocument().getStyles().get(s).getStyleIndex());
    }

    /**
     * Closes a cell on top, registering it with the cursor first when the cursor is in a cell.
     * When the row under it is then on top, its properties are prepared again.
     */
    private void endCellRow() {
        if (getContainer().getNodeType() == 7) {
            if (context.getCursor().isInCell())
                context.getCursor().registerCell((Cell) getContainer());

            context.getCursor().setInCell(false);
            popContainer();
            if (getContainer().getNodeType() == 6)
                prepareRowProps((Row) getContainer());
        }
    }

    private boolean isInsideBlock() {
        if (getContainer().getNodeType() != 8 && getContainer().getNodeType() != 27 && getContainer().getNodeType() != 35)
            return false;
        else
            return true;
    }

    private ParagraphContext getRunProps() {
        return context.getState().getRunProps();
    }

    /**
     * Line break characters shared by TextScanner and appendLines.
     */
    private static char[] lineBreakChars = {'\r', '\n'};
    private static final NameIndex fallbackFonts = new NameIndex("Times New Roman", "Cambria", "Century", "Courier");
    private static ArrayList<Integer> eastAsianCharsets = ListHelper.listOf(80, 128, 134, 136);
    /**
     * One shared attribute object used by every field character this class creates before
     * finishField copies real attributes in.
     */
    private static RunAttributes defaultProps = new RunAttributes();
    private DocumentContext context;
    /**
     * When true, closeParagraph does not open a paragraph only to close it; the block-ending
     * methods set it around their work.
     */
    private boolean isProcessing;
    /**
     * The current insertion path; its top is the node new content is appended to.
     */
    private ElementStack<CompositeNode> containerStack = new ElementStack<>();
    /**
     * Range markers and similar nodes waiting for a paragraph that accepts them.
     */
    private ArrayList<Node> pendingNodes = new ArrayList<>();
    /**
     * Runs waiting for a block container. finishRow clears them unplaced.
     */
    private ArrayList<Run> pendingRuns = new ArrayList<>();
    ArrayList<Comment> comments = new ArrayList<>();
    private ElementStack<FieldEntry> fieldStack = new ElementStack<>();
    /**
     * Comments by id, kept in step by insertComment and renumberComment.
     */
    private SparseLongList<CommentBase> commentsById = new SparseLongList<>();
    private int nextRangeId;
    /**
     * Properties of the last table or row seen with content, reused for rows and tables that have
     * none of their own.
     */
    private TableProperties lastTableProps;

    /**
     * Stack entry for an open field character; updated is read by finishField to decide on an
     * immediate update.
     */
    static final class FieldEntry {
        FieldEntry(FieldChar fieldChar) {
            this.fieldChar = fieldChar;
        }

        final FieldChar getFieldChar() {
            return fieldChar;
        }

        final boolean isUpdated() {
            return updated;
        }

        final void markUpdated(boolean flag) {
            updated = true;
        }

        private FieldChar fieldChar;
        private boolean updated;
    }

    /**
     * Scans text once: hasFieldMarker is set when any character is classified as 1, and
     * hasLineBreak when any is a CR or LF.
     */
    static final class TextScanner {
        TextScanner(String text) {
            for (int i = 0; i < text.length(); i++) {
                char charAt = text.charAt(i);
                hasFieldMarker |= DocumentNormalizer.classify(charAt) == 1;
                hasLineBreak |= ArrayHelper2.indexOfChar(lineBreakChars, charAt, 0, lineBreakChars.length) >= 0;
            }
        }

        boolean hasFieldMarker;
        boolean hasLineBreak;
    }
}
