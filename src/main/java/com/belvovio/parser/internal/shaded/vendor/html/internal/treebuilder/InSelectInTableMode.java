/*
 * Handles tokens while a select is open inside a table. Table-part start tags close the select and
 * are reprocessed in the mode chosen by resetInsertionMode. Matching end tags do the same only
 * when their element is in scope. Every other token uses inSelectMode's rules.
 */
package com.belvovio.parser.internal.shaded.vendor.html.internal.treebuilder;

import com.belvovio.parser.internal.c.a.s.internal.entities.MarkupNode;
import com.belvovio.parser.internal.shaded.vendor.html.internal.entities.TreeBuilder;
import com.belvovio.parser.internal.shaded.vendor.html.internal.util.StringUtil;

/**
 * Table related tags close the open select element; everything else is handled like a plain select.
 */
public class InSelectInTableMode extends DrawContext {

    @Override
    public boolean process(MarkupNode token, TreeBuilder treeBuilder) {
        if (token.isStartTag() && StringUtil.containsAny(token.getStartTag().getName(), "caption", "table", "tbody", "tfoot", "thead", "tr", "td", "th")) {
            // parser error
            treeBuilder.error(this);
            // The select is popped first so that resetInsertionMode picks a mode from the
            // remaining stack before the token is reprocessed.
            treeBuilder.popUntil("select");
            treeBuilder.resetInsertionMode(false);
            return treeBuilder.processToken(token);
        } else if (token.isEndTag() && StringUtil.containsAny(token.getEndTag().getName(), "caption", "table", "tbody", "tfoot", "thead", "tr", "td", "th")) {

            // parser error
            treeBuilder.error(this);
            if (!treeBuilder.hasElementInScope(token.getEndTag().getName())) {
                // If the element is not in scope, the stack is left untouched and the token is
                // dropped.
                return false;
            }
            treeBuilder.popUntil("select");
            treeBuilder.resetInsertionMode(false);
            return treeBuilder.processToken(token);
        } else { // Anything else
            return anythingElse(token, treeBuilder);
        }
    }

    @Override
    public boolean anythingElse(MarkupNode token, TreeBuilder treeBuilder) {
        // The current mode is not switched; only inSelectMode's rules are borrowed.
        return inSelectMode.process(token, treeBuilder);
    }
}
