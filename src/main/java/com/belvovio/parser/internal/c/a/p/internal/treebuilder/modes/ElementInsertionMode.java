/*
 * Builds the document's root element before anything else is inserted. A type 0 start tag named
 * html becomes the root directly. Other tokens get an implicit root from processEndOfFile and are
 * then handed back to the tree builder; comments, whitespace and most end tags are the exceptions.
 * Both routes append the element to the document, push it on getOpenElements2 and switch to
 * afterHeadMode.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.Tag;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

/**
 * Creates the root html element, either from an html start tag or implicitly
 * before reprocessing any other token.
 */
public class ElementInsertionMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // Type 4 tokens are reported and dropped: control falls through to the final return true
        // without touching the tree.
        if (token.getType() == 4) {
            treeBuilder.reportUnexpectedState(this);
        } else {
            if (token.getType() == 3) {
                // Comments are attached to the document itself, since no root element exists yet
                // to hold them.
                treeBuilder.insertCommentInto((Token.Comment2) token, treeBuilder.getDocument());
                return true;
            }

            // Whitespace-only text is consumed without insertion; text with other characters
            // reaches the implicit-root path below.
            if (token.getType() == 2 && ((Token.CharacterToken) token).isWhitespace()) {
                return true;
            }

            if (token.getType() == 0 && ObjectHelper.areEqual(DomDefaults.Html, ((Token.TagToken) token).getParsedName())) {
                Element element = treeBuilder.createHtmlElementFromTag((Token.StartTag) token);
                treeBuilder.getDocument().appendChild(element);
                treeBuilder.getOpenElements2().add(element);
                treeBuilder.setInsertionMode(afterHeadMode);
                return true;
            }

            if (token.getType() == 1) {
                Tag tagName = ((Token.TagToken) token).getParsedName();
                // Only end tags head, body, html and br lead to an implicit root. Any other end
                // tag, for example div, is reported and ignored, leaving the document empty.
                if (!ObjectHelper.areEqual(DomDefaults.Head, tagName) && !ObjectHelper.areEqual(DomDefaults.Body, tagName) && !ObjectHelper.areEqual(DomDefaults.Html, tagName) && !ObjectHelper.areEqual(DomDefaults.Br, tagName)) {
                    treeBuilder.reportUnexpectedState(this);
                    return true;
                }

                return processEndOfFile(token, treeBuilder);
            }

            return processEndOfFile(token, treeBuilder);
        }

        return true;
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        // A synthesized html start tag lets the implicit root go through the same
        // createHtmlElementFromTag call as an explicit one.
        Element element = treeBuilder.createHtmlElementFromTag(Token.newStartTagNamed(DomDefaults.Html.getName()));
        treeBuilder.getDocument().appendChild(element);
        treeBuilder.getOpenElements2().add(element);
        treeBuilder.setInsertionMode(afterHeadMode);
        // The token is passed back only after the mode switch, so it is seen again under
        // afterHeadMode. Its result becomes this method's result.
        return treeBuilder.processToken(token);
    }

}
