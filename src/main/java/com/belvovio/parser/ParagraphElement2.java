/*
 * Element with type code 6, which ElementWalker routes to onParagraphElement.
 */
package com.belvovio.parser;

final class ParagraphElement2 extends MarkupElement {
    public ParagraphElement2() {
        super(6);
    }
}
