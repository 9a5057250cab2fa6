/*
 * Element with type code 0, which ElementWalker routes to onDocumentElement.
 */
package com.belvovio.parser;

final class DocumentElement2 extends MarkupElement {
    public DocumentElement2() {
        super(0);
    }
}
