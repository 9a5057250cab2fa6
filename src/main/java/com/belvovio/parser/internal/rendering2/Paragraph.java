/*
 * A paragraph node in a document tree. It keeps two property sets: paraProps for paragraph-level
 * formatting and runProps for the formatting of the paragraph mark itself. Effective paragraph
 * formatting is built by fillParaProps, which layers document defaults, table style, paragraph
 * style and list properties, then the paragraph's own attributes, into one target set. Attribute
 * lookups fall back from direct values through the list level, paragraph style, table style and
 * default style. Other members report where the paragraph sits (cell, section, story, document
 * end), merge adjacent runs whose formatting matches, and insert fields using the formatting of a
 * neighbouring run.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.c.a.w.ref.RefBoolean;
import com.belvovio.parser.internal.c.a.w.ref.RefDouble;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;

public class Paragraph extends CompositeNode<Node> implements RevisionAware, DocumentNode, AttrResettable {
    /**
     * Plain stored values: this class only reads and writes them through getOrdinal/setOrdinal and
     * getPosition/setPosition and derives nothing from them.
     */
    private int ordinal;
    private int position;

    /**
     * These wrappers start null and are built on first use by their getters, then cached; copyNode
     * resets them so a clone never reuses the source's wrappers.
     */
    private ParagraphProperties paraProps;
    private RunAttributes runProps;
    private ParagraphFormat paragraphFormat;
    private FrameFormat frameFormat;
    private ListFormat listFormat;
    private ListLabel listLabel;
    private RunCollection runs;

    /**
     * Starts with empty paragraph and run property sets, so every attribute resolves through
     * styles and defaults until one is set directly.
     */
    public Paragraph(DocumentBase doc)
    {
        this(doc, new ParagraphProperties(), new RunAttributes());
    }

    Paragraph(DocumentBase doc, ParagraphProperties paraPr, RunAttributes runPr)
    {
        super(doc);
        paraProps = paraPr;
        runProps = runPr;
    }

    @Override
    public int getNodeType() {
        return 8;
    }

    public Story getParentStory() {
        return (Story) getAncestor(Story.class);
    }

    public Section getParentSection()
    {
        return (Section) getAncestor(2);
    }

    public boolean isInCell()
    {
        return getParentComposite() instanceof Cell;
    }

    /**
     * Both branches require the parent to be a Cell. A block container is checked through its
     * parent's first child, while any other container is checked by comparing this node with the
     * container's first content.
     */
    final boolean isFirstInContainer()
    {
        CompositeNode containerEl = getParentNode();
        if (containerEl == null)
            return false;

        if (GeometryUtils.isBlockContainer(containerEl))
        {
            if (isInCell() && isFirstNodeOfCell(getParentComposite().getFirstChild()))
                return true;
        }
        else
        {
            if (isInCell() && this == containerEl.getFirstContent())
                return true;
        }

        return false;
    }

    public boolean isEndOfCell()
    {
        CompositeNode containerEl = getParentComposite();
        if (containerEl instanceof Cell && containerEl.getLastContent() == this)
            return true;

        return false;
    }

    /**
     * True only when runProps has both run flags 130 and 10 set; either one alone gives false.
     */
    public boolean getBreakIsStyleSeparator()
    {
        if (GeometryUtils.hasRunFlag(runProps, 130) && GeometryUtils.hasRunFlag(runProps, 10))
            return true;

        return false;
    }

    /**
     * isEndOfCell already guarantees the parent is a Cell, so getParentCell() is non-null here.
     */
    final boolean isLastParagraphInLastCell()
    {
        if (isEndOfCell() && getParentCell().isLastCell())
            return true;

        return false;
    }

    final Cell getParentCell()
    {
        return NodeUtils.castOrNull(getParentComposite(), Cell.class);
    }

    /**
     * Each step returns null when the paragraph is not directly inside a cell, so getParentTable()
     * is null for body paragraphs too.
     */
    final Row getParentRow()
    {
        if (getParentCell() != null)
            return getParentCell().getParentRow();

        return null;
    }

    final Table getParentTable()
    {
        if (getParentRow() != null)
            return getParentRow().getParentTable();

        return null;
    }

    /**
     * Requires a story of type 1 and this paragraph being its last content; isInMainStory applies
     * the same type test without the position check.
     */
    public boolean isEndOfSection()
    {
        Story story = getParentStory();
        if (story != null && story.getStoryType() == 1 && this == story.getLastContent())
            return true;
        return false;
    }

    public boolean isEndOfHeaderFooter()
    {
        Story story = getParentStory();
        if (story instanceof HeaderFooter && story.getLastContent() == this)
            return true;

        return false;
    }

    /**
     * Walks the document's children from the last one backwards. The first Section met is the
     * final section, and the result is whether that is this paragraph's section.
     */
    public boolean isEndOfDocument()
    {
        if (!isEndOfSection())
            return false;

        for (Node node = getDocument().getLastChild(); node != null; node = node.getPreviousSibling())
        {
            if (node instanceof Section)
                return (node == getParentSection());
        }

        // Reached only when the document has no Section child at all; the paragraph is then
        // treated as the document end.
        return true;
    }
    /**
     * All three tests must pass: the paragraph has no node revision, its parent node is of type 3,
     * and its section is not empty.
     */
    final boolean isSimpleBodyParagraph()
    {
        if (getNodeRevision() != null)
            return false;

        if (getParentNode().getNodeType() != 3)
            return false;

        if (getParentSection().isSectionEmpty())
            return false;

        return true;
    }

    /**
     * ParagraphFormat and ListFormat need getDocument() to be non-null on first call, because
     * their constructors are given the document's styles or lists.
     */
    public ParagraphFormat getParagraphFormat() {
        if (paragraphFormat == null) {
            paragraphFormat = new ParagraphFormat(this, getDocument().getStyles());
        }

        return paragraphFormat;
    }

    public ListFormat getListFormat() {
        if (listFormat == null) {
            listFormat = new ListFormat(this, this, getDocument().getLists());
        }

        return listFormat;
    }

    public FrameFormat getFrameFormat()
    {
        if (frameFormat == null)
        {
            frameFormat = new FrameFormat(this);
        }

        return frameFormat;
    }

    public ListLabel getListLabel()
    {
        if (listLabel == null)
        {
            listLabel = new ListLabel(this);
        }

        return listLabel;
    }

    public RunCollection getRuns()
    {
        if (runs == null)
        {
            runs = new RunCollection(this);
        }

        return runs;
    }

    /**
     * A new Font is built on every call and is not cached, unlike the wrappers above.
     */
    public Font getParagraphBreakFont()
    {
        return new Font(this, getDocument());
    }

    /**
     * These revision tests read runProps, the paragraph mark's attributes; only the format
     * revision test reads paraProps.
     */
    public boolean isInsertRevision()
    {
        return runProps.hasInsertRevision();
    }

    public boolean isDeleteRevision()
    {
        return runProps.hasDeleteRevision();
    }

    public boolean isMoveFromRevision()
    {
        return runProps.hasMoveFromRevision();
    }

    public boolean isMoveToRevision()
    {
        return runProps.hasMoveToRevision();
    }

    public boolean isFormatRevision()
    {
        return paraProps.hasFormatRevision();
    }

    final Style getParagraphStyle()
    {
        return getParagraphStyleFor(0);
    }

    /**
     * Attribute 1000 holds the style index for the given revisions view. When it is absent, index
     * 0 is used.
     */
    final Style getParagraphStyleFor(int revisionsView)
    {
        Object value = paraProps.getAttr(1000, revisionsView);
        int styleIndex = (value != null) ? ((Integer) value).intValue() : 0;
        return getDocument().getStyles().getStyleByIndex(styleIndex, 0);
    }

    /**
     * The property sets are copied rather than shared, so editing the clone's formatting leaves
     * the source untouched.
     */
    @Override final Node copyNode(boolean deep, CloneContext copyContext)
    {
        final Paragraph dest = (Paragraph) super.copyNode(deep, copyContext);

        ParagraphProperties pp = paraProps; dest.paraProps = (ParagraphProperties)((pp).copy());
        RunAttributes ra = runProps; dest.runProps = (RunAttributes)((ra).copy());

        // Each wrapper was constructed with the source paragraph as its owner, so a shared one
        // would still act on the source; nulling them lets dest build its own on demand.
        dest.paragraphFormat = null;
        dest.frameFormat = null;
        dest.listFormat = null;
        dest.listLabel = null;
        dest.runs = null;

        return dest;
    }

    @Override
    public boolean accept(DocumentVisitor visitor) throws Exception {
        return acceptCore(visitor);
    }

    @Override
    final int acceptStart(DocumentVisitor visitor) throws Exception
    {
        return visitor.visitParagraphStart(this);
    }

    @Override
    final int acceptEnd(DocumentVisitor visitor) throws Exception
    {
        return visitor.visitParagraphEnd(this);
    }
    @Override
    public String getText()
    {
        return super.getText();
    }

    final ParagraphProperties getParaProps()
    {
        return paraProps;
    }

    final void setParaProps(ParagraphProperties value)
    {
        paraProps = value;
    }

    /**
     * Copies the label for views 0 and 1 independently, and only when both text and attributes are
     * present. The attributes are deep-cloned so the two paragraphs do not share one object.
     * Calling source.getListLabel() creates the source's label if it had none.
     */
    final void copyListLabelFrom(Paragraph source)
    {
        if (source.getListLabel().getLabelText0() != null && source.getListLabel().getLabelAttrs0() != null)
        {
            getListLabel().setLabel(source.getListLabel().getLabelText0(), source.getListLabel().getLabelValue0(),
                    source.getListLabel().getLabelAttrs0().deepClone(), 0);
        }

        if (source.getListLabel().getLabelText1() != null && source.getListLabel().getLabelAttrs1() != null)
        {
            getListLabel().setLabel(source.getListLabel().getLabelText1(), source.getListLabel().getLabelValue1(),
                    source.getListLabel().getLabelAttrs1().deepClone(), 1);
        }
    }

    /**
     * Does nothing when no label was ever created, so it never builds one just to clear it.
     */
    final void resetListLabel(int revisionsView)
    {
        if (listLabel != null)
        {
            listLabel.setLabel(null, null, null, revisionsView);
        }
    }

    final RunAttributes getRunProps()
    {
        return runProps;
    }

    final void setRunProps(RunAttributes value)
    {
        runProps = value;
    }

    /**
     * Flag 0x100 adds the tab stop from GeometryUtils.getParagraphTabStop on top of the resolved
     * properties, creating the key-1140 collection first if the resolved set has none.
     */
    final ParagraphProperties getParaPropsFor(int flags) {
        ParagraphProperties targetPps = new ParagraphProperties();
        fillParaProps(targetPps, flags);

        if ((flags & 0x100) != 0) {
            TabStop tab = GeometryUtils.getParagraphTabStop(this);
            if (tab != null) {
                if (!targetPps.hasKey(1140))
                    targetPps.set(1140, new TabStopCollection());

                targetPps.getTabStops().add(tab);
            }
        }

        return targetPps;
    }

    /**
     * Layers properties into targetPps in a fixed order: style defaults, table row attributes,
     * paragraph style, list properties, direct attributes, then indent and shape adjustments.
     * Later layers are applied after earlier ones, so reordering the steps changes which value
     * wins.
     */
    final void fillParaProps(ParagraphProperties targetPps, int flags) {
        // Flag bits read here: 1 applies style defaults, 0x40 clears inherited attributes, and
        // 0x80 suppresses the copy of direct attributes.
        final boolean shouldClearInheritedAttrs = ((flags & 0x40) != 0);
        final boolean applyStyleDefaults = ((flags & 1) != 0);
        final boolean applyDirectAttrs = ((flags & 0x80) == 0);
        // Bit 0x80 is cleared so it is not passed on to getEffectiveProps or the style copy below.
        // For example, flags 0x81 leaves 1.
        flags &= ~0x80;

        if (applyStyleDefaults)
            getDocument().getStyles().getDefaultStyle().applyDefaultParaProps(targetPps, shouldClearInheritedAttrs);

        // Flag 4 pulls row attributes from the table style for this cell. This is skipped when the
        // paragraph is not in a cell, the cell has no table, or the table's style is not a
        // TableStyle.
        if ((flags & 4) != 0) {
            Cell cellCopy = getParentCell();
            if (cellCopy != null) {
                Table tableCopy = cellCopy.getParentRow().getParentTable();
                if (tableCopy != null) {
                    TableStyle tableStyle = NodeUtils.castOrNull(tableCopy.getStyle(), TableStyle.class);
                    if (tableStyle != null)
                        tableStyle.applyRowAttrs(cellCopy, targetPps);
                }
            }
        }

        ParagraphProperties selectedPps = paraProps.getEffectiveProps(flags);
        // Flag 0x10 copies the comment info of a format revision into the target as a deep clone.
        if ((flags & 0x10) != 0 && paraProps.hasFormatRevision())
        {
            CommentInfo ci = (CommentInfo)paraProps.getComplexAttr().deepCloneComplexAttr();
            targetPps.setCommentInfo(ci);
        }

        Style style = getDocument().getStyles().getStyleByIndex(selectedPps.getStyleIndex(), 0);

        // Bit 1 is removed once defaults were applied above, and bit 64 is removed when clearing.
        // For example, flags 0x41 gives styleFlags 0x40 and then 0 for the style copy.
        int styleFlags = (applyStyleDefaults) ? flags & ~1 : flags;
        style.copyParaPropsTo(targetPps, (shouldClearInheritedAttrs) ? (styleFlags & ~64) : styleFlags);

        // List properties are applied only when the list id or list level resolved so far differs
        // from the paragraph's own selected values.
        if (targetPps.getListId() != selectedPps.getListId() || targetPps.getListLevel() != selectedPps.getListLevel()) {
            ParagraphProperties tempPpsForBaseList = selectedPps;
            // When the paragraph has no own level (1110) but the target has one, a copy of
            // selectedPps carries the target's level, so selectedPps itself stays unchanged.
            if (!selectedPps.hasAttr(1110) && targetPps.hasAttr(1110)) {
                ParagraphProperties selectedPps2Copy = selectedPps;
                tempPpsForBaseList = (ParagraphProperties)((selectedPps).copy());
                tempPpsForBaseList.set(1110, targetPps.get(1110));
            }

            getDocument().getLists().applyListProperties(tempPpsForBaseList, targetPps);
        }

        // Flag 8 records a paragraph change in the revision store when attribute 1585 is present,
        // passing whether the paragraph is outside a table.
        if ((flags & 8) != 0 && paraProps.hasAttr(1585))
        {
            getDocument().getRevisionStore().recordParaChange(paraProps, targetPps, getParentTable() == null);
        }

        if (applyDirectAttrs)
        {
            selectedPps.copyUnsetTo(targetPps);
        }

        // copyPresetTo runs even when 0x80 suppressed copyUnsetTo above.
        selectedPps.copyPresetTo(targetPps);

        // With indent defaults, each of the four indent attributes the paragraph does not set
        // itself is zeroed or dropped. Keys 1165 and 1175 are set to 0 when clearing inherited
        // attributes and removed otherwise.
        if (selectedPps.hasIndentDefaults())
        {
            if (!selectedPps.hasAttr(1170))
                targetPps.setDefaultIndentLeft(0);

            if (!selectedPps.hasAttr(1160))
                targetPps.setDefaultIndentRight(0);

            if (!selectedPps.hasAttr(1165))
            {
                if (shouldClearInheritedAttrs) { targetPps.set(1165, 0); } else { targetPps.remove(1165); }
            }

            if (!selectedPps.hasAttr(1175))
            {
                if (shouldClearInheritedAttrs) { targetPps.set(1175, 0); } else { targetPps.remove(1175); }
            }
        }

        {
            Paragraph tempThis = this;
            // Paragraphs whose parent composite is a Shape get their target properties reset for
            // shapes after all other layers.
            if (getParentComposite() instanceof Shape)
            {
                targetPps.resetForShape();
            }

        }

        // Flag 2 resets revision flags last, after every other layer has been applied.
        if ((flags & 2) != 0) { targetPps.resetRevisionFlags(); }
    }

    /**
     * Builds a fresh RunAttributes for the paragraph mark, filled by
     * GeometryUtils.fillRunAttributes according to flags.
     */
    final RunAttributes getRunPropsFor(int flags)
    {
        RunAttributes destRa = new RunAttributes();
        Paragraph tempThis = this;
        GeometryUtils.fillRunAttributes(this, destRa, flags);
        return destRa;
    }

    /**
     * Drops direct paragraph attributes whose view-0 value equals the inherited value, while
     * keeping keys 1000, 1120 and 1110.
     */
    final void removeRedundantParaAttrs(int flags)
    {
        // Iterates from the end so that removeAt does not shift the indices still to be visited.
        for (int i = paraProps.getCount() - 1; i >= 0; i--)
        {
            int key = paraProps.getKeyAt(i);
            if (key == 1000 || key == 1120 || key == 1110) { continue; }

            if (paraProps.getAttr(key, 0).equals(fetchInheritedParaAttrCore(key, 0)))
            {
                paraProps.removeAt(i);
            }
        }

    }

    final boolean isEndOfComment()
    {
        CompositeNode containerEl = getParentComposite();
        if (containerEl instanceof Comment && this == containerEl.getLastContent())
            return true;

        return false;
    }

    final boolean isEndOfFootnote()
    {
        CompositeNode containerEl = getParentComposite();
        if (containerEl instanceof Footnote && this == containerEl.getLastContent())
            return true;

        return false;
    }

    final boolean isEndOfStoryPlaceholder()
    {
        CompositeNode containerEl = getParentComposite();
        if (containerEl instanceof StoryPlaceholder && this == containerEl.getLastContent())
            return true;

        return false;
    }

    final boolean isEndOfShape()
    {
        CompositeNode containerEl = getParentComposite();
        if (containerEl instanceof Shape && containerEl.getLastContent() == this)
            return true;

        return false;
    }

    /**
     * Reports the smallest and largest font size among the inline children, each value from
     * attribute 190 divided by 2. For example, children with 24 and 20 give min 10.0 and max 12.0.
     * Without inline children the paragraph mark alone is measured, so a mark with 22 gives min =
     * max = 11.0.
     */
    final void computeFontSizeRange(RefDouble minSize, RefDouble maxSize, RefBoolean hasExplicitFont)
    {
        // The minimum starts at a large value so that the first measured size replaces it, and the
        // maximum starts at 0, which also marks "nothing measured" below.
        minSize.set(Integer.MAX_VALUE);
        maxSize.set(0.0d);
        hasExplicitFont.set(false);

        // Only Inline nodes are measured; any other node reached by getNextNode is skipped.
        for (Node child = getFirstChildNode(); child != null; child = child.getNextNode())
        {
            if (!(child instanceof Inline)) { continue; }
            Inline run = (Inline)child;

            accumulateFontSize(run, minSize, maxSize, hasExplicitFont);
        }

        // A maximum still at 0 means no inline child was measured, so the paragraph mark's size is
        // used instead.
        if (maxSize.get() == 0.0d)
        {
            accumulateFontSize(this, minSize, maxSize, hasExplicitFont);
        }
    }

    /**
     * Uses the direct attribute 190 if set, otherwise the inherited one. The value is an Integer
     * that is halved to a double, for example 21 gives 10.5.
     */
    private static void accumulateFontSize(AttrResettable g, RefDouble minSize, RefDouble maxSize, RefBoolean hasExplicitFont)
    {
        Object directValue = g.getDirectRunAttr(190);
        Object value = (directValue != null) ? directValue : g.fetchInheritedRunAttr(190);

        int hpsValue = (Integer) value;
        double sizeValue = hpsValue / 2d;

        minSize.set(Math.min(sizeValue, minSize.get()));
        maxSize.set(Math.max(sizeValue, maxSize.get()));

        // hasExplicitFont latches: once any node has a direct 190, or a direct 50 whose value is
        // not 10, it stays true for the rest of the scan.
        if (!hasExplicitFont.get())
        {
            hasExplicitFont.set(directValue != null);

            if (!hasExplicitFont.get())
            {
                value = g.getDirectRunAttr(50);

                hasExplicitFont.set(value != null && ((Integer)value).intValue() != 10);
            }
        }
    }
    /**
     * Precedence is cell end, then section end, then an ordinary paragraph break.
     */
    @Override
    final String getControlCharText()
    {
        if (isEndOfCell())
            return ControlChar.CELL;

        if (isEndOfSection())
            return ControlChar.SECTION_BREAK;

        return ControlChar.PARAGRAPH_BREAK;
    }

    /**
     * A floating shape, or a shape of type 20, is refused when this paragraph itself lies inside a
     * floating shape. Every other node is decided by GeometryUtils.canContainInline.
     */
    @Override
    final boolean canContainNode(Node node)
    {
        final Shape otherShape = NodeUtils.castOrNull(node, Shape.class);
        if (otherShape != null)
        {
            if (otherShape.isFloating() || otherShape.getShapeType() == 20)
            {
                Shape thisShape = (Shape)getAncestor(18);
                if (thisShape != null && thisShape.isFloating())
                    return false;
            }
        }

        return GeometryUtils.canContainInline(node);
    }

    @Override @Deprecated @ReservedForInternalUse public Object getDirectParaAttr(int key)
    {
        return paraProps.getAttr(key);
    }
    @Override @Deprecated @ReservedForInternalUse public Object getDirectParaAttr(int key, int revisionsView)
    {
        return paraProps.getAttr(key, revisionsView);
    }
    @Override @Deprecated @ReservedForInternalUse public Object fetchInheritedParaAttr(int key)
    {
        return fetchInheritedParaAttrCore(key, 0);
    }
    @Override @Deprecated @ReservedForInternalUse public Object fetchParaAttr(int key)
    {
        return fetchParaAttrCore(key, 0);
    }
    /**
     * Stores the value directly. Only the keys 1155, 1165, 1175, 1205 and 1225 also trigger
     * notifyParagraphChanged.
     */
    @Override @Deprecated @ReservedForInternalUse public void setParaAttr(int key, Object value)
    {
        paraProps.set(key, value);

        switch (key)
        {
            case 1155:
            case 1165:
            case 1175:
            case 1205:
            case 1225: notifyParagraphChanged(); break;
        }

    }

    /**
     * Does nothing when the paragraph has no document or section, or when the document node is not
     * of type 1, which the Document cast below requires. Otherwise it feeds the document, section
     * and paragraph start events to a fresh DocumentStateTracker, in that order.
     */
    private void notifyParagraphChanged()
    {
        if (getDocument() == null)
            return;

        Section section = getParentSection();
        if (section == null)
            return;

        Node documentNode = getDocument();
        if (documentNode.getNodeType() != 1)
            return;

        DocumentStateTracker tracker = new DocumentStateTracker();
        tracker.visitDocumentStart((Document)documentNode);
        tracker.visitSectionStart(section);
        tracker.visitParagraphStart(this);
    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public void removeParaAttr(int key) {
        paraProps.remove(key);
    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public void clearParaAttrs() {
        paraProps.clear();
    }

    /**
     * Resolves a paragraph attribute without looking at paraProps' own value for id. The order is
     * list level, paragraph style, table style for this cell, then the default style, and the
     * first non-null value wins.
     */
    final Object fetchInheritedParaAttrCore(int id, int revisionsView)
    {
        Object value;

        ListLevel listLevel = getDocument().getLists().getListLevelFor(paraProps, revisionsView);
        if (listLevel != null)
        {
            if ((value = listLevel.getParaProps().getAttr(id)) != null)
                return value;
        }
        else
        {
            // With no list level found and the list id (1120) explicitly 0, any inheritable
            // attribute resolves to 0 before styles are consulted.
            if ((value = paraProps.getAttr(1120, revisionsView)) != null && ((Integer)value).intValue() == 0)
            {
                if (ParagraphProperties.isInheritable(id))
                    return 0;
            }
        }

        if ((value = getParagraphStyleFor(revisionsView).getParaAttr(id, revisionsView)) != null)
            return value;

        // The table style is consulted only after the paragraph style yields nothing, and only for
        // styled tables as decided by isInStyledTable.
        if (isInStyledTable())
        {
            TableStyle tableStyle = (TableStyle)getParentTable().getStyle();
            if ((value = tableStyle.getRowAttrForCell(id, getParentCell())) != null)
                return value;
        }

        return getDocument().getStyles().getDefaultStyle().getDefaultAttr(id);
    }

    /**
     * False when the cell, row or table is missing, when the table's style key does not resolve to
     * a TableStyle, or when that style's identifier is 105.
     */
    private boolean isInStyledTable()
    {
        Cell cell = getParentCell();
        if (cell == null) return false;

        Row row = cell.getParentRow();
        if (row == null) return false;

        Table table = row.getParentTable();
        if (table == null) return false;

        TableStyle tableStyle = NodeUtils.castOrNull(getDocument().getStyles().getStyleByKey(getParentTable().getStyleKey(), false), TableStyle.class);

        if (tableStyle == null) return false;

        if (tableStyle.getStyleIdentifier() == 105) { return false; }

        return true;
    }
    /**
     * Direct value for the view first, then the inherited chain; hasListId0, hasListId1 and the
     * list helpers below all read through here.
     */
    final Object fetchParaAttrCore(int id, int revisionsView)
    {
        Object value;

        if ((value = paraProps.getAttr(id, revisionsView)) != null) return value;

        return fetchInheritedParaAttrCore(id, revisionsView);
    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public Object getDirectRunAttr(int key) {
        return getDirectRunAttr(key, 0);
    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public Object getDirectRunAttr(int key, int revisionsView) {
        return runProps.getAttr(key, revisionsView);
    }

    /**
     * The run style selected through runProps.getFontScale() wins, and the paragraph style (view
     * 0) is the fallback. Note the differing second argument to getRunAttr in the two lookups.
     */
    @Override
    @Deprecated
    @ReservedForInternalUse
    public Object fetchInheritedRunAttr(int key) {
        Object value;

        value = getRunStyle().getRunAttr(key, false);
        if (value != null) return value;

        {
            Paragraph tempThis = this;
            return getParagraphStyleFor(0).getRunAttr(key, true);
        }

    }

    /**
     * Looks up the run style by the index taken from runProps.getFontScale(), passing 10 as the
     * second argument.
     */
    private Style getRunStyle()
    {
        return getDocument().getStyles().getStyleByIndex(runProps.getFontScale(), 10);
    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public void setRunAttr(int key, Object value) {
        runProps.set(key, value);
    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public void removeRunAttr(int key) {
        runProps.remove(key);
    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public void clearRunAttrs() {
        runProps.clear();
    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public EditRevision getInsertRevision() {
        {
            Paragraph tempThis = this;
            return runProps.getInsertRevision();
        }

    }

    /**
     * The revision setters write keys 14 (insert), 12 (delete), 13 (move from) and 15 (move to) on
     * runProps; the matching getters read them back through runProps.
     */
    @Override
    @Deprecated
    @ReservedForInternalUse
    public void setInsertRevision(EditRevision value) {
        {
            Paragraph tempThis = this;
            WordAttrCollection tempThis2 = runProps;
            EditRevision tempParameter = value;
            ((RunAttributes)(tempThis2)).set(14, tempParameter);
        }

    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public EditRevision getDeleteRevision() {
        {
            Paragraph tempThis = this;
            return runProps.getDeleteRevision();
        }

    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public void setDeleteRevision(EditRevision value) {
        {
            Paragraph tempThis = this;
            WordAttrCollection tempThis2 = runProps;
            EditRevision tempParameter = value;
            ((RunAttributes)(tempThis2)).set(12, tempParameter);
        }

    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public MoveRevisionInfo getMoveFromRevision() {
        {
            Paragraph tempThis = this;
            return runProps.getMoveFromRevision();
        }

    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public void setMoveFromRevision(MoveRevisionInfo value) {
        {
            Paragraph tempThis = this;
            WordAttrCollection tempThis2 = runProps;
            MoveRevisionInfo tempParameter = value;
            ((RunAttributes)(tempThis2)).set(13, tempParameter);
        }

    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public MoveRevisionInfo getMoveToRevision() {
        {
            Paragraph tempThis = this;
            return runProps.getMoveToRevision();
        }

    }

    @Override
    @Deprecated
    @ReservedForInternalUse
    public void setMoveToRevision(MoveRevisionInfo value) {
        {
            Paragraph tempThis = this;
            WordAttrCollection tempThis2 = runProps;
            MoveRevisionInfo tempParameter = value;
            ((RunAttributes)(tempThis2)).set(15, tempParameter);
        }

    }

    /**
     * Removes keys 13 and 15, the two keys written by setMoveFromRevision and setMoveToRevision.
     */
    @Override
    @Deprecated
    @ReservedForInternalUse
    public void removeMoveRevisions() {
        {
            Paragraph tempThis = this;
            runProps.remove(13);
        }

        {
            Paragraph tempThis = this;
            runProps.remove(15);
        }

    }
    /**
     * Requires the previous sibling to be a Paragraph without page break before, with the same
     * para key, matching outer left edge, right indent and four borders, and equivalent paragraph
     * properties. Any mismatch returns false at once.
     */
    final boolean canMergeWithPrevious() throws Exception {
        CompositeNode previousSibling = getPreviousSiblingNode();
        if (!(previousSibling instanceof Paragraph))
            return false;

        Paragraph srcPrevPara = (Paragraph) previousSibling;

        ParagraphFormat srcFormat = getParagraphFormat();
        ParagraphFormat srcPrevFormat = srcPrevPara.getParagraphFormat();

        if (srcPrevFormat.getPageBreakBefore())
            return false;

        {
            Paragraph thisPara = srcPrevPara;
            if (thisPara.paraProps.getParaKey() != paraProps.getParaKey())
                return false;
        }

        if (srcFormat.getLeftIndent() + Math.min(srcFormat.getFirstLineIndent(), 0.0) != srcPrevFormat.getLeftIndent() + Math.min(srcPrevFormat.getFirstLineIndent(), 0.0))
            return false;

        if (srcFormat.getRightIndent() != srcPrevFormat.getRightIndent())
            return false;

        // Border types 1, 2, 3 and 0 are compared one by one with equals.
        if (!srcFormat.getBorders().getByBorderType(1).equals(srcPrevFormat.getBorders().getByBorderType(1)))
            return false;

        if (!srcFormat.getBorders().getByBorderType(2).equals(srcPrevFormat.getBorders().getByBorderType(2)))
            return false;

        if (!srcFormat.getBorders().getByBorderType(3).equals(srcPrevFormat.getBorders().getByBorderType(3)))
            return false;

        if (!srcFormat.getBorders().getByBorderType(0).equals(srcPrevFormat.getBorders().getByBorderType(0)))
            return false;

        if (!isSameParaProps(srcPrevPara)) return false;

        return true;
    }

    private boolean isSameParaProps(Paragraph otherPara) {
        {
            Paragraph thisPara = otherPara;
            ParagraphProperties tempThis = paraProps;
            if (!tempThis.isEquivalentTo(otherPara.paraProps)) return false;
        }

        return true;
    }

    /**
     * Returns the first child of node type 21, cast to Run.
     */
    final Run getFirstRun() {
        return (Run) getChild(21, 0, false);
    }

    /**
     * Scans all nodes reached by getNextNode and keeps the last one of type 21. With
     * ignoreEmptyRun, runs whose text MessageFormatter.isBlank reports as blank are passed over.
     */
    final Run getLastRun(boolean ignoreEmptyRun) {
        Run lastRun = null;
        for (Node child = getFirstChildNode(); child != null; child = child.getNextNode()) {
            if (child.getNodeType() == 21) {
                if (!ignoreEmptyRun || !MessageFormatter.isBlank(child.getText()))
                    lastRun = (Run) child;
            }
        }

        return lastRun;
    }

    final boolean isInMainStory()
    {
        Story story = getParentStory();
        if (story != null && story.getStoryType() == 1)
            return true;

        return false;
    }
    /**
     * Checks the list id in view 0 only; isNumberedListItem uses view 1.
     */
    public boolean isListItem() { return hasListId0(); }

    /**
     * Resolves properties with flags 0, so no style defaults or table attributes are added, and
     * converts each internal tab stop to its public form. An empty array is returned when key 1140
     * is absent.
     */
    public TabStop[] getEffectiveTabStops() {
        ParagraphProperties pp = getParaPropsFor(0);
        int tabCount = (pp.hasAttr(1140)) ? pp.getTabStops().getCount() : 0;

        TabStop[] publicTabs = new TabStop[tabCount];
        for (int i = 0; i < tabCount; i++)
            publicTabs[i] = pp.getTabStops().get(i).toPublicTabStop();

        return publicTabs;
    }

    /**
     * Starts with an empty buffer, which joinRuns relies on to detect the start of a merged group.
     */
    public int joinRunsWithSameFormatting() {
        StringBuilder sb = new StringBuilder();
        {
            Paragraph tempThis = this;
            return joinRuns(this, sb);
        }

    }

    /**
     * Both tests are needed: a list id in view 0 and a label that reports itself as a bullet.
     */
    final boolean isBulletListItem()
    {
        if (hasListId0() && getListLabel().isBulletLabel())
            return true;

        return false;
    }

    final boolean isNumberedListItem()
    {
        if (hasListId1() && getListLabel().isNumberLabel())
            return true;

        return false;
    }

    /**
     * True when runProps has revisions, or paraProps has revisions or extra revisions.
     */
    final boolean hasRevisions()
    {
        {
            Paragraph tempThis = this;
            if (!runProps.hasRevisions())
            {
                Paragraph tempThis2 = this;
                if (!paraProps.hasRevisions())
                {
                    Paragraph tempThis3 = this;
                    if (!paraProps.hasRevisionsExtra()) { return false; }
                }
            }
        }

        return true;
    }

    /**
     * Looks only at direct children, not at deeper descendants.
     */
    final boolean containsRevisionNode()
    {
        for (Node child = getFirstChild(); child != null; child = child.getNextSibling())
        {
            if (GeometryUtils.isRevisionNode(child)) { return true; }
        }

        return false;
    }

    /**
     * An empty paragraph gives true.
     */
    final boolean allChildrenInline()
    {
        for (Node child : (NodeCollection<Node>) getChildNodes(0, false))
        {
            if (!GeometryUtils.isInlineNodeType(child.getNodeType())) { return false; }
        }

        return true;
    }

    final int joinRunsInto(StringBuilder sb) {
        return joinRuns(this, sb);
    }

    /**
     * Merges consecutive Run children whose attributes pass RunAttributes.applyVerticalBorder. In
     * each merged group the earlier runs are removed and the last run receives the joined text.
     * For example, runs "A", "B", "C" that all match leave one run "C" holding "ABC", and the
     * method returns 2.
     */
    private static int joinRuns(CompositeNode parent, StringBuilder sb) {
        Run prevRun = null;

        // prevRa keeps the attributes of the first run in the current group and is only cleared
        // when a group ends, so each later run is compared with that first run.
        RunAttributes prevRa = null;
        int numRunsJoined = 0;

        for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
            if (child.getNodeType() == 21) {
                Run run = (Run) child;

                if (prevRun != null) {
                    RunAttributes ra = GeometryUtils.getRunAttributesOf(run, 33);
                    if (prevRa == null)
                        prevRa = GeometryUtils.getRunAttributesOf(prevRun, 33);

                    if (RunAttributes.applyVerticalBorder(ra, prevRa)) {
                        // An empty buffer marks the first merge of a group, so the earlier run's
                        // text is added before the current one.
                        if (sb.length() == 0) {
                            NodeUtils.appendText(sb, prevRun.getText());
                        }

                        NodeUtils.appendText(sb, run.getText());

                        numRunsJoined++;

                        // The earlier run is removed after its text has been taken; prevRun is
                        // then replaced by the current run, so the loop's next child is still
                        // valid.
                        parent.removeChild(prevRun);
                    } else {
                        // A mismatch ends the group: any joined text is written into the previous
                        // run and prevRa is cleared.
                        flushRun(prevRun, sb);
                        prevRa = null;
                    }
                }

                prevRun = run;
            } else {
                // Any non-run node also ends the group, so runs are never merged across it.
                flushRun(prevRun, sb);
                prevRun = null;
                prevRa = null;
            }

            // Structured document tags of type 28 get their own pass over their children with the
            // same buffer, which is empty at this point. The nested call's count is not added to
            // numRunsJoined.
            if (child.getNodeType() == 28) {
                joinRuns((StructuredDocumentTag) child, sb);
            }
        }

        flushRun(prevRun, sb);

        return numRunsJoined;
    }

    /**
     * Writes the buffer only when it holds merged text, so a run that was never merged keeps its
     * own text.
     */
    private static void flushRun(Run run, StringBuilder sb) {
        if (run != null && sb.length() != 0) {
            run.setText(sb.toString());
            sb.setLength(0);
        }
    }

    /**
     * Each overload passes a null reference node with isAfter true, so getRunPropsForNode takes
     * the formatting from the paragraph's last run when one exists.
     */
    public Field appendField(int fieldType, boolean updateField) throws Exception {
        return insertField(fieldType, updateField, null /* refNode */, true /* isAfter */);
    }

    public Field appendField(String fieldCode) throws Exception {
        return insertField(fieldCode, null /* refNode */, true /* isAfter */);
    }

    public Field appendField(String fieldCode, String fieldValue) {
        return insertField(fieldCode, fieldValue, null /* refNode */, true /* isAfter */);
    }

    /**
     Inserts a field of the given type into this paragraph next to the reference node.
     */
    public Field insertField(int fieldType, boolean updateField, Node refNode, boolean isAfter) throws Exception {
        // The new field borrows the formatting of the reference run, or of the fallback chosen by
        // getRunPropsForNode.
        RunAttributes refRa = getRunPropsForNode(refNode);
        return GeometryUtils.insertFieldOfType(fieldType, updateField, refRa, this, refNode, isAfter);
    }

    /**
     Inserts a field with the given field code into this paragraph next to the reference node.
     */
    public Field insertField(String fieldCode, Node refNode, boolean isAfter) throws Exception {
        RunAttributes refRa = getRunPropsForNode(refNode);
        return GeometryUtils.insertFieldByCode(fieldCode, refRa, this, refNode, isAfter);
    }

    /**
     Inserts a field with the given field code and value into this paragraph next to the reference node.
     */
    public Field insertField(String fieldCode, String fieldValue, Node refNode, boolean isAfter) {
        RunAttributes refRa = getRunPropsForNode(refNode);
        return GeometryUtils.insertFieldWithValue(fieldCode, fieldValue, refRa, this, refNode, isAfter);
    }

    /**
     * Attribute 1120 holds the list id, and 0 means no list. Views 0 and 1 are resolved
     * separately, so a paragraph can be a list item in one view and not the other.
     */
    final boolean hasListId0() { return ((Integer)fetchParaAttrCore(1120, 0)).intValue() != 0; }
    final boolean hasListId1() { return ((Integer)fetchParaAttrCore(1120, 1)).intValue() != 0; }

    /**
     * Uses view 1 for numbered lists and view 0 otherwise, and returns null when that view's list
     * id is 0.
     */
    final List getListByKind(boolean isNumbered)
    {
        int listId = ((Integer)fetchParaAttrCore(1120, (isNumbered) ? 1 : 0)).intValue();

        if (listId == 0)
            return null;

        List listData = getDocument().getLists().getListOrNearest(listId);
        return listData;
    }

    final ListLevel getListLevelOf(boolean isNumbered)
    {
        int numListId = ((Integer)fetchParaAttrCore(1120, (isNumbered) ? 1 : 0)).intValue();
        if (numListId == 0)
            return null;

        // The level comes from attribute 1110 in the same view as the list id, and selects a level
        // of the list returned by getListOrNearest.
        int level = ((Integer)fetchParaAttrCore(1110, (isNumbered) ? 1 : 0)).intValue();

        List listData = getDocument().getLists().getListOrNearest(numListId);
        ListLevel listLevel = listData.getLevelAt(level);
        return listLevel;
    }

    /**
     * Follows a chain of field marks that starts at this paragraph's para key and continues
     * through getNextId until the store returns null. Only marks of field type 1 are counted.
     */
    final int countFieldMarks()
    {
        int count = 0;
        FieldMark mark = getDocument().getRevisionStore().getFieldMark(paraProps.getParaKey());
        for (; mark != null; mark = getDocument().getRevisionStore().getFieldMark(mark.getNextId()))
        {
            if (mark.getFieldType() == 1) { count++; }
        }

        return count;
    }

    final int getOrdinal()
    {
        return ordinal;
    }
    final void setOrdinal(int value)
    {
        ordinal = value;
    }

    final int getPosition()
    {
        return position;
    }
    final void setPosition(int value)
    {
        position = value;
    }

    /**
     * Chooses formatting for inserted content. A null reference uses the last run if the paragraph
     * has any runs, and a Run directly inside this paragraph uses its own attributes.
     */
    private RunAttributes getRunPropsForNode(Node refNode) {
        if (refNode == null) {
            if (getRuns().getCount() > 0)
                return getRuns().get(getRuns().getCount() - 1).getRunProps();
        } else {
            Node parent = refNode.getParentNode();
            if (refNode instanceof Run && parent == this) {
                return ((Run) refNode).getRunProps();
            }
        }

        {
            Paragraph tempThis = this;
            // For every other case (no runs, a non-Run node, or a node in another parent) the
            // paragraph mark's attributes are used.
            return runProps;
        }

    }


}
