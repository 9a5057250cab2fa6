/*
 * Handles tokens relative to an open element that an end noscript tag closes. That end tag pops
 * the current element and switches to inBodyMode. Characters passing isSingleChar(), comments and
 * basefont, bgsound, link, meta, noframes and style start tags are delegated to inBodyMode.
 * Anything unexpected goes through processEndOfFile, which pops the current element, switches to
 * inBodyMode and replays the token.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults.Tags;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InHeadMode extends InsertionMode {

    // token types: 0 start tag, 1 end tag, 2 character, 3 comment, 4 doctype
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // tag stays null for non-tag tokens. Every later use of it sits behind a type test, so
        // areEqual only sees a real tag name.
        TagName tag = null;
        if (token.getType() == 0 || token.getType() == 1) {
            tag = ((Token.TagToken) token).getTagName();
        }
        // A doctype is reported and then consumed with true.
        if (token.getType() == 4) {
            treeBuilder.reportUnexpectedState(this);
        } else if (token.getType() == 0 && ObjectHelper.areEqual(Tags.HTML, tag)) {
            return inColumnGroupMode.processToken(token, treeBuilder);
        } else if (token.getType() == 1 && ObjectHelper.areEqual(Tags.NOSCRIPT, tag)) {
            treeBuilder.popOpenElement();
            treeBuilder.setInsertionMode(inBodyMode);
        } else if (token.getType() == 2 && ((Token.CharacterToken) token).isSingleChar()
                || token.getType() == 3
                || token.getType() == 0 && (ObjectHelper.areEqual(Tags.BASEFONT, tag) || ObjectHelper.areEqual(Tags.BGSOUND, tag)
                || ObjectHelper.areEqual(Tags.LINK, tag) || ObjectHelper.areEqual(Tags.META, tag)
                || ObjectHelper.areEqual(Tags.NOFRAMES, tag) || ObjectHelper.areEqual(Tags.STYLE, tag))) {
            return inBodyMode.processToken(token, treeBuilder);
        } else if (token.getType() == 1 && ObjectHelper.areEqual(Tags.BR, tag)) {
            return processEndOfFile(token, treeBuilder);
        } else if (token.getType() == 0 && (ObjectHelper.areEqual(Tags.HEAD, tag)
                || ObjectHelper.areEqual(Tags.NOSCRIPT, tag)) || token.getType() == 1) {
            treeBuilder.reportUnexpectedState(this);
            return false;
        } else {
            return processEndOfFile(token, treeBuilder);
        }
        return true;
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        treeBuilder.reportUnexpectedState(this);
        treeBuilder.popOpenElement();
        treeBuilder.setInsertionMode(inBodyMode);
        return treeBuilder.processToken(token);
    }
}
