/*
 * Builds a tree of MathLayoutNode objects by visiting an OfficeMath element, then lays the tree
 * out and adjusts the root bounds. layoutMath must set documentContext and the root node before
 * traversal, because every visit method uses them. Nested math pushes a node on layoutStack and
 * pops it on exit, so runs, line breaks and shapes attach to the innermost open node. The
 * inherited lock hides field code between a field start and its separator or end.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ElementStack;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.RectF;

import java.util.ArrayList;
import java.util.Iterator;

final class MathLayoutVisitor extends DocumentVisitor {
    /**
     * The top of this stack is the same node as currentContext after each push in layoutMath and
     * after each start or end visit.
     */
    private ElementStack<MathLayoutNode> layoutStack = new ElementStack<MathLayoutNode>();
    private MathLayoutNode currentContext;
    private LayoutContext documentContext;
    
    final MathLayoutNode layoutMath(OfficeMath math) throws Exception {
        documentContext = new LayoutContext(math.getDocument());
        // The root wraps math itself only when it is top-level; otherwise a new OfficeMath on the
        // same document with default paragraph options serves as the root.
        currentContext = GeometryUtils.createNode(math.isTopLevel() ? math : new OfficeMath(math.getDocument(), new ParaOptions()), null, documentContext);
        layoutStack.push(currentContext);
        currentContext.setMaxWidth(getSectionWidth(math));
        math.accept(this);
        currentContext.layout();
        // Empty bounds become a square of half the style size, so size 24 gives a 12 by 12 box at
        // the origin.
        if (currentContext.getBounds().isEmpty()) {
            int imageSize = math.getStyle().getSize();
            float imageSize2 = (float)(imageSize / 2.0);
            currentContext.setBounds(new RectF(0.0f, 0.0f, imageSize2, imageSize2));
        }
        // Grow the bounds to at least the line spacing and shift the content accordingly.
        if (currentContext.getBounds().getWidth() < currentContext.getLineSpacing()) {
            final RectF oldBounds = currentContext.getBounds();
            final float delta = currentContext.getLineSpacing() - oldBounds.getWidth();
            currentContext.setVerticalAxis(currentContext.getVerticalAxis() + delta);
            final float left = oldBounds.getLeft();
            final float top = oldBounds.getTop() - delta;
            float height = oldBounds.getHeight();
            final float lineSpacing = currentContext.getLineSpacing();
            currentContext.setBounds(new RectF(left, top, lineSpacing, height));
            if (currentContext.getDrawable().getMatrix() == null) {
                currentContext.getDrawable().setMatrix(new Matrix2());
            }
            currentContext.getDrawable().getMatrix().translate(0.0f, delta, 0);
        }
        currentContext.cloneDrawable();
        return currentContext;
    }
    
    /**
     * Returns NaN when no Section ancestor is found, otherwise that section's page width.
     */
    private static float getSectionWidth(OfficeMath math) {
        final Section section = (Section)math.getAncestor(2);
        if (section == null) {
            return Float.NaN;
        }
        return section.getPageSetup().getPageWidth();
    }
    
    @Override
    public final int visitOfficeMathStart(OfficeMath officeMath) throws Exception {
        currentContext = GeometryUtils.createNode(officeMath, currentContext, documentContext);
        layoutStack.push(currentContext);
        return 0;
    }
    
    @Override
    public final int visitOfficeMathEnd(OfficeMath officeMath) {
        // Restores the enclosing node as current, so start and end visits must pair for the stack
        // to stay aligned.
        layoutStack.pop();
        currentContext = layoutStack.peek();
        return 0;
    }
    
    @Override
    public final int visitRun(final Run run) {
        // Runs are ignored while locked, which covers field code.
        if (!this.isLocked()) {
            String str = run.getText();
            if (MessageFormatter.contains(str, ControlChar.LINE_BREAK)) {
                // For an inline-math run, a line break goes on the parent node when there is one,
                // rather than on the current node.
                if (run.isInlineMath() && currentContext.getParent() != null) {
                    currentContext.getParent().addChild(new LineBreakNode(documentContext));
                }
                else {
                    currentContext.addChild(new LineBreakNode(documentContext));
                }
            }
            else {
                final Iterator<TextRun3> iterator = this.splitTextRuns(run.getText(), GeometryUtils.getRunAttributes(run, 1)).iterator();
                while (iterator.hasNext()) {
                    currentContext.addChild(iterator.next());
                }
            }
        }
        return 0;
    }
    
    @Override
    public final int visitShapeStart(final Shape shape) {
        currentContext.addChild(new ShapeNode(this.documentContext, currentContext.getParent().getStyle(), shape));
        return 0;
    }
    
    // '&' becomes a run of its own; special characters and ordinary text are collected into separate runs.
    private ArrayList<TextRun3> splitTextRuns(final String s, final RunAttributes runAttributes) {
        final ArrayList<TextRun3> list = new ArrayList<TextRun3>();
        StringBuilder sb = new StringBuilder();
        StringBuilder sb2 = new StringBuilder();
        // Each append flushes the other buffer first, so at most one buffer holds text and runs
        // keep the text's order. With x ordinary and s special, "xs&x" gives "x", breakable "s",
        // "&", "x".
        for (int i = 0; i < s.length(); ++i) {
            final char ch = s.charAt(i);
            if (ch == '&') {
                sb = this.flushText(runAttributes, false, sb, list);
                sb2 = this.flushText(runAttributes, true, sb2, list);
                ListHelper.add(list, new TextRun3(documentContext, "&", runAttributes));
            }
            else if (CharClass.isSpecial(ch)) {
                sb = this.flushText(runAttributes, false, sb, list);
                sb2.append(ch);
            }
            else {
                sb2 = this.flushText(runAttributes, true, sb2, list);
                sb.append(ch);
            }
        }
        this.flushText(runAttributes, false, sb, list);
        this.flushText(runAttributes, true, sb2, list);
        return list;
    }
    
    /**
     * Adds a run only for non-empty text, setting breakable as the caller asks, and always returns
     * a new empty builder for the caller to keep using.
     */
    private StringBuilder flushText(final RunAttributes runAttributes, final boolean breakable, final StringBuilder sb, final ArrayList<TextRun3> list) {
        if (sb.length() > 0) {
            final TextRun3 textRun = new TextRun3(this.documentContext, sb.toString(), runAttributes);
            textRun.setBreakable(breakable);
            list.add(textRun);
        }
        return new StringBuilder();
    }
    
    @Override
    public final int visitFieldStart(final FieldStart fieldStart) throws Exception {
        final Field field = fieldStart.getField();
        final LayoutSource layoutSource = field.getLayoutSource();
        // A field without a separator has its layout source visited through a FieldRangeVisitor,
        // unless that source is null, at a boundary or empty.
        if (!field.hasSeparator() && layoutSource != null && !layoutSource.isAtBoundary() && !layoutSource.isEmpty()) {
            layoutSource.accept(this, new FieldRangeVisitor(layoutSource, false), 1);
        }
        this.lock();
        return 0;
    }
    
    @Override
    public final int visitFieldSeparator(final FieldSeparator fieldSeparator) {
        this.unlock();
        return 0;
    }
    
    @Override
    public final int visitFieldEnd(final FieldEnd fieldEnd) {
        // A field with a separator was already unlocked at the separator, so only fields without
        // one unlock here.
        if (!fieldEnd.hasSeparator()) {
            this.unlock();
        }
        return 0;
    }
}
