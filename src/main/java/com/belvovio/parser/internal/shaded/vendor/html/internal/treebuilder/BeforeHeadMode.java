package com.belvovio.parser.internal.shaded.vendor.html.internal.treebuilder;

import com.belvovio.parser.internal.shaded.vendor.html.internal.dom.names.TagNames;
import com.belvovio.parser.internal.c.a.s.internal.entities.MarkupNode;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.TreeBuilder;

/**
 * Text goes to the document; doctype, whitespace and the html start tag are handled "in body".
 */
public class BeforeHeadMode extends DrawContext {

    /**
     * Whitespace is not inserted here; it goes to the body rules together with the doctype.
     */
    @Override
    public boolean process(MarkupNode token, TreeBuilder treeBuilder) {
        if (token.isText()) {
            // Text is attached to the current element, not to any head element.
            treeBuilder.insertText(token.getText(), treeBuilder.getCurrentElement());
        } else if (token.isDoctype() || token.isCharacter() && token.getCharacter().isWhitespace()
                || token.isStartTag() && token.getStartTag().hasName(TagNames.HTML)) {
            //break from handling, using "in body"
            return inBodyMode.process(token, treeBuilder);
        } else if (token.isEof()) {
            // End of file ends parsing with no head or body created.
            treeBuilder.stopParsing();
        } else {
            // Anything else
            return anythingElse(token, treeBuilder);
        }

        return true;
    }

    @Override
    public boolean anythingElse(MarkupNode token, TreeBuilder treeBuilder) {
        //parser error
        treeBuilder.error(this);
        // No head element is inserted; the mode jumps directly to the body rules.
        treeBuilder.setMode(inBodyMode);
        // The token is reprocessed so the token that caused the switch is still handled.
        return treeBuilder.processToken(token);
    }
}
