/*
 * Models an inline element whose layout content wraps its children between a pair of Unicode
 * bidirectional control characters. applyProperties caches the direction and unicode-bidi integers
 * from the element node. buildContent later reads them to choose the marks, emits the opening mark
 * into the layout context, lets each child collect its content onto the shared stack, and then
 * emits the closing mark. applyProperties must run before buildContent; otherwise both integers
 * stay zero and no marks are written.
 */
package com.belvovio.parser.internal.xslfo.elements;

import com.belvovio.parser.internal.shaded.port.core.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.properties.PropertyValue;

public class BidiOverride extends MathNodeMetrics {
    private PropertyValue leftBidi;
    private PropertyValue rightBidi;
    private int direction;
    private int unicodeBidi;

    public BidiOverride(
            com.belvovio.parser.internal.c.a.s.internal.position.TreeNode parent) {
        super(parent);
    }

    @Override
    public void applyProperties(
            com.belvovio.parser.internal.c.a.s.internal.position.ElementNode targetNode) {
        super.applyProperties(targetNode);
        leftBidi = targetNode
                .getPropertyValue(141);
        rightBidi = targetNode
                .getPropertyValue(265);
        // The asInt conversions happen once here, so the getters return the values from the most
        // recent applyProperties call.
        direction = targetNode.getPropertyValue(86).asInt();
        unicodeBidi = targetNode.getPropertyValue(255).asInt();
    }

    public final int getDirection() {
        return direction;
    }

    public final int getUnicodeBidi() {
        return unicodeBidi;
    }

    @Override
    public String getLocalName() {
        return "bidi-override";
    }

    @Override
    public int getElementId() {
        return 2;
    }

    @Override
    protected Stack<com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext> buildContent(
            Stack<com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext> stack,
            com.belvovio.parser.internal.shaded.port.core.internal.layout4.LayoutContext layoutContext) {
        // Zero means no mark, and the checks below skip emitting a code that stays zero. That
        // happens for any unicodeBidi value other than 15 or 38.
        int startCh = 0;
        int endCh = 0;
        final int unicodeBidi = this.getUnicodeBidi();
        final int direction = this.getDirection();
        // For example, unicodeBidi 15 with direction 122 gives start 8238 and end 8236. With any
        // other direction the start becomes 8237 instead.
        if (unicodeBidi == 15) {
            // U+202E RLO or U+202D LRO, closed by U+202C PDF
            startCh = direction == 122
                    ? 8238
                    : 8237;
            endCh = 8236;
        } else if (unicodeBidi == 38) {
            // U+202B RLE or U+202A LRE, closed by U+202C PDF
            startCh = direction == 122 ? 8235
                    : 8234;
            endCh = 8236;
        }

        // A null layout context skips everything, including the children, so the stack comes back
        // unchanged.
        if (layoutContext != null) {
            if (startCh != 0) {
                layoutContext.appendChar((char) startCh, this);
            }

            final com.belvovio.parser.internal.c.a.s.internal.position.TreeNode.ChildEnumerator enumerator = this.getChildEnumerator();
            // Children are visited in enumeration order between the two marks, so their text ends
            // up enclosed. A null enumerator means no children. The result is reassigned each time
            // because a child may return a different stack.
            while (enumerator != null && enumerator.moveNext()) {
                stack = ((com.belvovio.parser.internal.c.a.s.internal.position.TreeNode) enumerator.getCurrent()).collectContent(stack);
            }

            if (endCh != 0) {
                layoutContext.appendChar((char) endCh, this);
            }
        }
        return stack;
    }
}
