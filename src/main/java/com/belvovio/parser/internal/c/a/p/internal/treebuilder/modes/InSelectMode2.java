/*
 * Handles tokens while a frameset is the current container. Whitespace text and comments are
 * inserted. Start tags frameset and frame create elements; html and template start tags are
 * delegated to inBodyMode and inHeadMode. An end tag frameset pops the current element and may
 * move to afterFramesetMode. Type 4 tokens, and any token no branch accepts, are reported;
 * processEndOfFile serves as the reject path and returns false.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.Tag;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

/**
 * Handles tokens inside a frameset: nested framesets and frames are inserted,
 * whitespace and comments are kept, anything else is reported as unexpected.
 */
public class InSelectMode2 extends InsertionMode {

    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // Only all-whitespace text is kept; any other text falls to the final branch and is
        // rejected through processEndOfFile.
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
                Tag tagName = startTag.getParsedName();
                if (ObjectHelper.areEqual(DomDefaults.Html, tagName)) {
                    return inBodyMode.processToken(startTag, treeBuilder);
                }

                if (ObjectHelper.areEqual(DomDefaults.Frameset, tagName)) {
                    // A nested frameset stays open as the new current element, so later frames are
                    // inserted inside it.
                    treeBuilder.insertElementFromTag(startTag);
                } else {
                    if (!ObjectHelper.areEqual(DomDefaults.Frame, tagName)) {
                        if (ObjectHelper.areEqual(DomDefaults.Template, tagName)) {
                            return inHeadMode.processToken(startTag, treeBuilder);
                        }

                        return processEndOfFile(token, treeBuilder);
                    }

                    // frames are void elements: insert and close immediately
                    treeBuilder.insertElementFromTag(startTag);
                    treeBuilder.popOpenElement();
                    treeBuilder.acknowledgeSelfClosingTag();
                }
            } else if (token.getType() == 1 && ObjectHelper.areEqual(((Token.TagToken) token).getParsedName(), DomDefaults.Frameset)) {
                // An end tag frameset never pops the root: when html is current, the tag is
                // reported and ignored.
                if (ObjectHelper.areEqual(DomDefaults.Html, treeBuilder.getCurrentElement()._Tag)) {
                    treeBuilder.reportUnexpectedState(this);
                    return false;
                }

                treeBuilder.popOpenElement();
                // During fragment parsing the mode never changes here. Otherwise it moves to
                // afterFramesetMode only when the pop leaves no frameset current. For example, two
                // nested framesets need two end tags: the first leaves the outer frameset current,
                // and the second leaves html current and switches mode.
                if (!treeBuilder.isFragmentParsing() && !ObjectHelper.areEqual(treeBuilder.getCurrentElement()._Tag, DomDefaults.Frameset)) {
                    treeBuilder.setInsertionMode(afterFramesetMode);
                }
            } else {
                // Type 6 is the last type with its own handling: it reports when the current
                // element is not html, then calls treeBuilder.parse().
                if (token.getType() != 6) {
                    return processEndOfFile(token, treeBuilder);
                }

                if (!ObjectHelper.areEqual(treeBuilder.getCurrentElement()._Tag, DomDefaults.Html)) {
                    treeBuilder.reportUnexpectedState(this);
                }

                treeBuilder.parse();
            }
        }

        return true;
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        // This is used as the common reject path, so it reports and returns false whatever the
        // token is.
        treeBuilder.reportUnexpectedState(this);
        return false;
    }

}
