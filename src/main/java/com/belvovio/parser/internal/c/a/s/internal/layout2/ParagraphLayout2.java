/*
 * Lays out one MathNode as a single layout element whose shape depends on the node's kind. Kind
 * 123 gives a glyph or a space, kind 134 a space, kind 35 a repeated dot with a filler up to the
 * available width, and kind 158 a nested LineLayout wrapped in a RepeatElement. prepareLayout must
 * run first, since it sets the metrics that kind 35 reads. layoutRuns then places the element in a
 * RootLayoutGroup as text item, line break, skip visitor and a second text item, using bounds from
 * getPositionAt, and splitRuns rebuilds that sequence between leading and trailing items. Kind 158
 * keeps its nested lines and renders them itself in renderWith.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FontKey;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.FontSource;
import com.belvovio.parser.internal.c.a.s.internal.fonts3.TextMetrics;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutEnumerator2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineBreak;
import com.belvovio.parser.internal.c.a.s.internal.layout5.NodePosition;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.RootLayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout6.GlyphItem;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.RepeatElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.SpaceItem;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.properties.PercentValue;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ListEntry;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.xslfo.elements.MathNode;
import com.belvovio.parser.internal.xslfo.elements.MathNodeMetrics;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ParagraphLayout2 extends LayoutBase {
    private MathNode context;
    /**
     * Null until prepareLayout runs; read when building kind 35.
     */
    private TextMetrics metrics;
    /**
     * Lines produced by nestedLayout for kind 158 and rendered later by renderWith.
     */
    private List<ListEntry> children;
    private LineLayout nestedLayout;
    /**
     * Set by computePosition to the position minus the leading width.
     */
    private int resultWidth;

    public ParagraphLayout2(MathNode node) {
        super(node);
        metrics = null;
        children = null;
        nestedLayout = null;
        resultWidth = 0;
        context = node;
    }

    @Override
    public void prepareLayout() {
        FontSource fontSource = context.getDocument().getFontSource();
        // Only the first resolved font key is used, so resolve must return at least one; its
        // stretch and the resolved settings produce the metrics.
        FontKey[] fontKeys = context.getFontResolver().resolve(fontSource);
        metrics = fontSource.createMetrics(fontKeys[0], context.getFontResolver().settings.resolveFor(this), fontKeys[0].getStretch());
        setSource(context.getSourceNode());
    }

    @Override
    public LayoutElement createTextBody(LayoutContext state) {
        return buildRun(state);
    }

    @Override
    protected LineBounds getPositionAt(int position) {
        return computePosition(position);
    }

    /**
     * Subtracts the leading box width from the position and from the tree's start, current and end
     * lengths. Example: leading 5, position 40, start 20, current 30 and end 50 give resultWidth
     * 35 and LineBounds.of(15, 25, 45).
     */
    private LineBounds computePosition(int position) {
        int leading = 0;
        if (leadingBox != null) {
            leading = leadingBox.getLeadingWidth(false, this);
        }

        // Stored before the parameter is reused for the current length.
        setResultWidth(position - leading);
        position = context.getTree().getCurrent(this).getLength().measure(this) - leading;
        return LineBounds.of(context.getTree().getStart(this).getLength().measure(this) - leading, position, context.getTree().getEnd(this).getLength().measure(this) - leading);
    }

    private LayoutElement buildRun(LayoutContext state) {
        LayoutElement result = null;
        int size = context.getFontSize();
        // Kind 123 makes a glyph from the node's char, or a space when the char is 95. Either one
        // gets the resolved style, the family as property 7 and a non-negative font size.
        if (context.getKind() == 123) {
            if (context.getChar() != 95) {
                GlyphItem gItem = new GlyphItem();
                gItem.setCode(context.getChar());
                gItem.setFont(context.getStyleResolver().resolve(this));
                result = gItem;
            } else {
                result = new SpaceItem();
                if (size >= 0) {
                    result.setFontSize(size);
                }
            }

            result.setStyle(context.getStyleResolver().resolve(this));
            result.setProperty(7, context.getFontInfo().getFamily());
            if (size >= 0) {
                result.setFontSize(size);
            }
        } else if (context.getKind() == 134) {
            result = new SpaceItem();
            result.setStyle(context.getStyleResolver().resolve(this));
            if (size >= 0) {
                result.setFontSize(size);
            }
        } else if (context.getKind() == 35) {
            TextLine element = new TextLine();
            int oneWidth = metrics.getCharWidth('.');
            int[] codes = size < 0 ? null : new int[] {size};
            element.setText(StringHelper.format(new Object[] {StringHelper.DEFAULT_FORMAT, Character.valueOf('.')}), oneWidth, null, codes, (int[][]) null, 0);
            element.setWidth(oneWidth);
            element.setAdvance(oneWidth);
            element.setGap(oneWidth);
            BoxPositioner.place(element, metrics);
            element.setProperty(7, context.getFontInfo().getFamily());
            SpaceItem filler = null;
            int available = context.getAvailableWidth().measure(this);
            // Extra available width is filled by a space, and the edge becomes the full width.
            // Example: dot width 4 and available 100 give a filler of 96 and an edge of 100; with
            // 4 or less available, the edge stays 4 and no filler is added.
            if (available > oneWidth) {
                filler = new SpaceItem();
                filler.setWidth(available - oneWidth);
                if (size >= 0) {
                    filler.setFontSize(size);
                }

                oneWidth = available;
            }

            RepeatElement eItem = new RepeatElement();
            eItem.applyEdge(oneWidth);
            eItem.addChild((LayoutNode) element);
            if (filler != null) {
                eItem.addChild((LayoutNode) filler);
            }

            eItem.setTextSource(element.getContent());
            result = eItem;
        } else if (context.getKind() == 158) {
            // A node without a parent is reported and yields null, which layoutRuns turns into a
            // flush and a null result.
            if (context.getParentNode() == null) {
                logger.report(getParentLine().getContext().getCache()).report(this, getParentLine().getBounds());
                return null;
            }

            // Kind 158 lays out the node's content as a nested paragraph; the new context starts
            // at 0 and copies only the level from state.
            pendingLayout = null;
            RepeatElement eItem = new RepeatElement();
            nestedLayout = new LineLayout(eItem, this);
            registerLayout(nestedLayout);
            ParagraphLayout para = new ParagraphLayout(context);
            nestedLayout.setParagraph(para);
            para.initialize();
            LayoutContext lastState = new LayoutContext(0);
            lastState.setLevel(state.getLevel());
            // The lines are kept in children because renderWith renders them later through
            // nestedLayout.
            children = nestedLayout.layoutLines(lastState, 0);
            int eWidth = nestedLayout.getTotalWidth();
            // A zero total width gives a space item sized from the line height instead of the
            // repeat element; otherwise the kind 35 filler rule is applied to the nested width.
            if (eWidth != 0) {
                SpaceItem filler = null;
                if (context.getAvailableWidth().measure(this) > eWidth) {
                    filler = new SpaceItem();
                    filler.setWidth(context.getAvailableWidth().measure(this) - eWidth);
                    if (size >= 0) {
                        filler.setFontSize(size);
                    }

                    eWidth = context.getAvailableWidth().measure(this);
                }

                eItem.applyEdge(eWidth);
                if (filler != null) {
                    eItem.addChild((LayoutNode) filler);
                }

                result = eItem;
            } else {
                result = new SpaceItem();
                result.setStyle(context.getStyleResolver().resolve(this));
                result.setFontSize(context.getLineHeight());
            }
        }

        // Every built element is placed with the node's box style before it is returned.
        BoxPositioner.place(result, context.getBoxStyle());
        return result;
    }

    @Override
    public void renderWith(ListNavigator<Position2> navigator, LayoutContext state) {
        // Only kind 158 renders differently. It attaches the element, places the leading box,
        // renders all nested lines and visits the element, then advances the navigator to its end
        // without rendering those positions.
        if (context.getKind() != 158) {
            super.renderWith(navigator, state);
        } else {
            prepareChildren();
            attach(element, state);
            if (leadingBox != null) {
                BoxPositioner.place(element, leadingBox, false, false, this);
                BoxPositioner.place(element, leadingBox, this);
            }

            LayoutEnumerator2<ListEntry> children = new LayoutEnumerator2<ListEntry>(this.children, 0, this.children.size());
            nestedLayout.render(children, state);
            visitor.visit(element);
            while (navigator.hasNext()) {
                navigator.next();
            }
        }
    }

    @Override
    public List<ListEntry> layoutRuns(LayoutContext context, int breakType) {
        // The element is rebuilt on every call; a null element flushes lines and returns null.
        element = createTextBody(context);
        LayoutGroup group = new RootLayoutGroup();
        if (element == null) {
            this.flushLines(true);
            return null;
        } else {
            run = new LayoutRun(element.getContent(), this.context.getBaseFont(), this.context.getColor(), this.context.getSpacing(), this.context.getAlignment(), context.getLevel());
            LineBounds bounds = getPositionAt(context.getPosition());
            // For kind 158, the base is raised to the repeat width when that width lies above the
            // base and not past the end. Example: base 10, end 50 and repeat width 30 give base
            // 30; a repeat width of 60 leaves the bounds unchanged.
            if (this.context.getKind() == 158) {
                int repeatWidth;
                if (ObjectCasts.isInstanceOf(element, RepeatElement.class)) {
                    repeatWidth = ((RepeatElement)element).getRepeatWidth();
                    if (bounds.getBase() < repeatWidth && repeatWidth <= bounds.getEnd()) {
                        bounds = LineBounds.of(bounds.getStart(), repeatWidth, bounds.getEnd());
                    }
                }
            }

            layoutInfo = new LayoutBase.LayoutInfo((short)0, bounds, false, context.getLevel());
            // Stretch and shrink from the final bounds set the element's scaling.
            element.initScale(bounds.getStretch(), bounds.getShrink(), 0);
            setGroup(group);
            LineBounds beyond = LineBounds.EMPTY;
            int base = layoutInfo.bounds.getBase();
            LayoutKey place = getElement().getKey();
            // breakType 70 or 0 gives a zero-width first text item and puts the whole bounds on
            // the skip visitor. Otherwise the first item keeps the base width, and the visitor
            // gets the base of beyond, which stays LineBounds.EMPTY except in the case below.
            if (breakType == 70 || breakType == 0) {
                base = 0;
                beyond = layoutInfo.bounds;
            } else if (ObjectCasts.isInstanceOf(place, MathNodeMetrics.class) && ObjectCasts.castTo(place, MathNodeMetrics.class).getNode().getCode() == 207 && ObjectCasts.isInstanceOf(this.context.getTree().getCurrent(this), PercentValue.class) && context.getPosition() == 0) {
                base = 0;
                beyond = LineBounds.of(116250);
            }

            // Group order is a text item, a line break at position -1, the skip visitor at
            // position 0, and a trailing zero-width text item; splitRuns rebuilds the same order.
            TextItem item = new TextItem(base, run, new NodePosition(this, -1), true);
            group.addItem(item);
            LineBreak breakItem = new LineBreak(0, 1000, false, new NodePosition(this, -1), true);
            group.addItem(breakItem);
            LayoutVisitor skipItem;
            if (breakType == 70 || breakType == 0) {
                skipItem = new LayoutVisitor(layoutInfo.bounds, new NodePosition(this, 0), false);
            } else {
                skipItem = new LayoutVisitor(beyond.getBase(), 0, 0, new NodePosition(this, 0), false);
            }

            group.addItem(skipItem);
            item = new TextItem(0, run, new NodePosition(this, -1), true);
            group.addItem(item);
            addGroup(group);
            this.flushLines(true);
            // The whole node comes back as one entry holding the group.
            List<ListEntry> result = new List<ListEntry>();
            result.addItem(group);
            return result;
        }
    }

    @Override
    public void renderNode(Position2 position, PassState state) {
        super.renderNode(position, state);
    }

    @Override
    public boolean canSplit(List<ListEntry> runs) {
        // Flushes without finishing and never reports a split.
        this.flushLines(false);
        return false;
    }

    @Override
    public List<ListEntry> splitRuns(List<ListEntry> runs, int position) {
        // Once finished there is nothing left to split, so null is returned.
        if (isFinished()) {
            return null;
        } else {
            List<ListEntry> result = new List<ListEntry>();
            addLeading(result);
            // Repeats the layoutRuns sequence from the stored layoutInfo, with a zero-width first
            // item, and compares position with 70 and 0 the way layoutRuns compares breakType;
            // leading and trailing items enclose it.
            TextItem item = new TextItem(0, layoutInfo.run, new NodePosition(this, -1), true);
            result.addItem(item);
            LineBreak breakItem = new LineBreak(0, 1000, false, new NodePosition(this, -1), true);
            result.addItem(breakItem);
            LayoutVisitor skipItem;
            if (position == 70 || position == 0) {
                skipItem = new LayoutVisitor(layoutInfo.bounds, new NodePosition(this, 0), false);
            } else {
                skipItem = new LayoutVisitor(layoutInfo.bounds.getBase(), 0, 0, new NodePosition(this, 0), false);
            }

            result.addItem(skipItem);
            item = new TextItem(0, layoutInfo.run, new NodePosition(this, -1), true);
            result.addItem(item);
            appendTrailing(result);
            this.flushLines(true);
            return result;
        }
    }

    @Override
    public int measureAt(int position, LayoutKey place) {
        // Both arguments are ignored; the element measures itself with its own key.
        return getElement().measureAt(position, getElement().getKey());
    }

    @Override
    public int getResultWidth() {
        return resultWidth;
    }

    private void setResultWidth(int value) {
        resultWidth = value;
    }

    @Override
    public void reset() {
        // Pending items are cleared before the base reset runs.
        pendingItems.clear();
        super.reset();
    }
}
