/*
 * Routes each token type along a single branch and creates no elements of its own. Text and
 * comments are inserted only as whitespace or comment tokens. Tag tokens other than html and
 * template are rejected. Type 6 tokens call treeBuilder.parse(), and every rejected token ends in
 * processEndOfFile, which reports it and returns false.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

/**
 * Accepts whitespace, comments, html and template start tags and the html end tag;
 * any other token is reported as unexpected.
 */
public class TextMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        if (token.getType() == 2 && ((Token.CharacterToken) token).isWhitespace()) {
            treeBuilder.insertCharacter((Token.CharacterToken) token);
        } else if (token.getType() == 3) {
            treeBuilder.insertComment((Token.Comment2) token);
        } else {
            if (token.getType() == 4) {
                treeBuilder.reportUnexpectedState(this);
                return false;
            }

            if (token.getType() == 0) {
                Token.StartTag startTag = (Token.StartTag) token;
                if (ObjectHelper.areEqual(startTag.getParsedName(), DomDefaults.Html)) {
                    // An html start tag is handed to inBodyMode, and its result is returned
                    // directly.
                    return inBodyMode.processToken(startTag, treeBuilder);
                }

                if (ObjectHelper.areEqual(startTag.getParsedName(), DomDefaults.Template)) {
                    return inHeadMode.processToken(startTag, treeBuilder);
                }

                return processEndOfFile(token, treeBuilder);
            }

            // An end tag html only changes the mode to foreignContentMode: nothing is popped, so
            // the open element stack stays as it is.
            if (token.getType() == 1 && ObjectHelper.areEqual(((Token.TagToken) token).getParsedName(), DomDefaults.Html)) {
                treeBuilder.setInsertionMode(foreignContentMode);
            } else {
                if (token.getType() != 6) {
                    return processEndOfFile(token, treeBuilder);
                }

                // Unlike the frameset handler, no current-element check comes before parse() for
                // type 6 tokens.
                treeBuilder.parse();
            }
        }

        return true;
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        // This is the reject path for every unaccepted token: it reports and returns false without
        // changing the tree.
        treeBuilder.reportUnexpectedState(this);
        return false;
    }

}
