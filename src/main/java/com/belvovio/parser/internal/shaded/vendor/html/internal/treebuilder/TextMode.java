/*
 * Drops whitespace characters and inserts text into the current element. A doctype token becomes a
 * DocumentTypeNode appended to the current element, with originalMode restored. Any other token
 * restores originalMode and is reprocessed under it.
 */
package com.belvovio.parser.internal.shaded.vendor.html.internal.treebuilder;

import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.DoctypeToken;
import com.belvovio.parser.internal.c.a.s.internal.entities.MarkupNode;
import com.belvovio.parser.internal.c.a.s.internal.entities.TaggedText;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.TreeBuilder;
import com.belvovio.parser.internal.c.a.s.internal.dom3.DocumentTypeNode;

/**
 * Skips leading whitespace, adds text and the doctype to the document, then hands over to the next mode.
 */
public class TextMode extends DrawContext {

    @Override
    public boolean process(MarkupNode token, TreeBuilder treeBuilder) {
        if (token.isCharacter() && token.getCharacter().isWhitespace()) {
            return true;
        } else if (token.isText()) {
            treeBuilder.insertText((TaggedText) token, treeBuilder.getCurrentElement());
            return true;
        } else if (token.isDoctype()) {
            DoctypeToken doctype = (DoctypeToken) token;
            // The name, public id and system id are taken from the doctype token.
            DocumentTypeNode documentType = treeBuilder.getCurrentElement().createDocumentType(doctype.getName(), doctype.getPublicId(), doctype.getSystemId(), null);
            treeBuilder.getCurrentElement().appendChild(documentType);
            treeBuilder.setMode(originalMode);
            return true;
        }

        // Unlike the doctype branch, the token is reprocessed after the switch, so it is handled
        // by originalMode rather than discarded.
        treeBuilder.setMode(originalMode);
        return treeBuilder.processToken(token);
    }

}
