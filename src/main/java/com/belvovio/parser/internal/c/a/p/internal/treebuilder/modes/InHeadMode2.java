/*
 * Handles tokens between the head and the body. Whitespace and comments are inserted in place, and
 * body and frameset start tags create those elements and move on. Head-only tags are processed
 * with the head element pushed back onto the open elements for the duration. Anything not matched
 * creates an implied body through processEndOfFile and replays the token under inColumnGroupMode.
 * When that fallback comes from a start or end tag its result is discarded and true is returned;
 * other token types return the replay's result.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InHeadMode2 extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype
        if (token.getType() == 2 && ((Token.CharacterToken)token).isWhitespace()) {
            treeBuilder.insertCharacter((Token.CharacterToken)token);
        }else if (token.getType() == 3) {
            treeBuilder.insertComment((Token.Comment2)token);
        }else if (token.getType() == 4) {
            // The doctype is reported and dropped, yet the method still returns true.
            treeBuilder.reportUnexpectedState(this);
        }else if (token.getType() == 0) {
            Token.StartTag startTag = (Token.StartTag)token;
            TagName tag = startTag.getTagName();
            if (ObjectHelper.areEqual(DomDefaults.TagNames.HTML, tag)) {
                return inColumnGroupMode.processToken(token, treeBuilder);
            }else if (ObjectHelper.areEqual(DomDefaults.TagNames.BODY, tag)) {
                treeBuilder.insertElementFromTag(startTag);
                // An explicit body turns frameset-ok off; the implied body from processEndOfFile
                // leaves the flag as it is.
                treeBuilder.setFramesetOk(false);
                treeBuilder.setInsertionMode(inColumnGroupMode);
            }else if (ObjectHelper.areEqual(DomDefaults.TagNames.FRAMESET, tag)) {
                treeBuilder.insertElementFromTag(startTag);
                treeBuilder.setInsertionMode(inHtmlMode);
            }else if (ObjectHelper.areEqual(DomDefaults.TagNames.BASE, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.BASEFONT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.BGSOUND, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.LINK, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.META, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.NOFRAMES, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.SCRIPT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.STYLE, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TEMPLATE, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TITLE, tag)) {
                treeBuilder.reportUnexpectedState(this);
                Element element = treeBuilder.getHeadElement();
                // The head element is pushed back so it is an open element while inBodyMode
                // handles the token. remove(element) then takes out that element itself rather
                // than popping the top entry, so it does not depend on what the delegated call
                // left on top.
                treeBuilder.pushOpenElement(element);
                inBodyMode.processToken(token, treeBuilder);
                treeBuilder.getOpenElements2().remove(element);
            }else if (ObjectHelper.areEqual(DomDefaults.TagNames.HEAD, tag)) {
                treeBuilder.reportUnexpectedState(this);
                // A second head start tag is ignored.
                return false;
            }else{
                // Other start tags, such as a p, get an implied body element first.
                processEndOfFile(token, treeBuilder);
            }
        }else if (token.getType() == 1) {
            TagName tag = ((Token.TagToken)token).getTagName();
            if (ObjectHelper.areEqual(DomDefaults.TagNames.TEMPLATE, tag)) {
                // Only a template end tag is passed on, to inBodyMode.
                return inBodyMode.processToken(token, treeBuilder);
            }else if (ObjectHelper.areEqual(DomDefaults.TagNames.BODY, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.HTML, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.BR, tag)) {
                // body, html and br end tags act like unmatched content: they create an implied
                // body and are replayed.
                processEndOfFile(token, treeBuilder);
            }else {
                // Every other end tag is reported and dropped.
                treeBuilder.reportUnexpectedState(this);
                return false;
            }
        }else{
            return processEndOfFile(token, treeBuilder);
        }
        return true;
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        // This is also reached by non-whitespace characters and by any token type not tested
        // above. Example: text "x" right after the head creates a body with no attributes,
        // switches to inColumnGroupMode and is replayed there.
        treeBuilder.insertHtmlElement(DomDefaults.TagNames.BODY.getName());
        treeBuilder.setInsertionMode(inColumnGroupMode);
        return treeBuilder.processToken(token);
    }
}
