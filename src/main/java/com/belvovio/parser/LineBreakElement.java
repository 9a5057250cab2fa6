/*
 * Empty element with type code 13, so ElementWalker fires its hooks but never puts it on the stack
 * or waits for its end.
 */
package com.belvovio.parser;

final class LineBreakElement extends MarkupElement {
    public LineBreakElement() {
        super(13, true);
    }
}
