/*
 * Handles tokens inside a table section. A tr start tag opens a row and moves to afterBodyMode,
 * and stray cell tags get an implied tr first. Tags that start or close other table sections
 * unwind and hand over to inTableMode. Every unmatched token, of any type, falls to
 * processEndOfFile, which runs inTableMode's rules without setting a mode. A false return marks a
 * token dropped after an error report, and replayed tokens return whatever
 * treeBuilder.processToken returns.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InBeforeHeadMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        switch (token.getType()) {
            case 0: { // start tag
                Token.StartTag startTag = (Token.StartTag) token;
                TagName tag = startTag.getTagName();
                if (ObjectHelper.areEqual(DomDefaults.TagNames.TR, tag)) {
                    // Every branch that changes the structure calls popUntilTableScopeTags before
                    // inserting or switching mode.
                    treeBuilder.popUntilTableScopeTags();
                    treeBuilder.insertElementFromTag(startTag);
                    treeBuilder.setInsertionMode(afterBodyMode);
                } else if (ObjectHelper.areEqual(DomDefaults.TagNames.TH, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TD, tag)) {
                    treeBuilder.reportUnexpectedState(this);
                    treeBuilder.popUntilTableScopeTags();
                    // The tr is built from its name alone, with no attributes, and the original td
                    // or th is then replayed under afterBodyMode, the same mode a real tr start
                    // tag switches to.
                    treeBuilder.insertHtmlElement(DomDefaults.TagNames.TR.getName());
                    treeBuilder.setInsertionMode(afterBodyMode);
                    return treeBuilder.processToken((Token) startTag);
                } else if (ObjectHelper.areEqual(DomDefaults.TagNames.CAPTION, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.COL, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.COLGROUP, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TBODY, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TFOOT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.THEAD, tag)) {
                    // hasElementInButtonScope is called here with no tag, unlike the end-tag check
                    // below that passes the tag; on false the token is dropped after the error
                    // report.
                    if (!treeBuilder.hasElementInButtonScope()) {
                        treeBuilder.reportUnexpectedState(this);
                        return false;
                    }
                    treeBuilder.popUntilTableScopeTags();
                    // The start tag is not consumed here: after the switch it is replayed so that
                    // inTableMode acts on it.
                    treeBuilder.setInsertionMode(inTableMode);
                    return treeBuilder.processToken((Token) startTag);
                } else {
                    return processEndOfFile(token, treeBuilder);
                }
                break;
            }
            case 1: { // end tag
                Token.EndTag endTag = (Token.EndTag) token;
                TagName tag = endTag.getTagName();
                if (ObjectHelper.areEqual(DomDefaults.TagNames.TBODY, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TFOOT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.THEAD, tag)) {
                    if (!treeBuilder.hasElementInButtonScope(tag)) {
                        treeBuilder.reportUnexpectedState(this);
                        return false;
                    }
                    // Unlike the start-tag case, the current element is popped and the end tag is
                    // consumed, not replayed, so the method returns true.
                    treeBuilder.popUntilTableScopeTags();
                    treeBuilder.popOpenElement();
                    treeBuilder.setInsertionMode(inTableMode);
                } else if (ObjectHelper.areEqual(DomDefaults.TagNames.TABLE, tag)) {
                    if (!treeBuilder.hasElementInButtonScope()) {
                        treeBuilder.reportUnexpectedState(this);
                        return false;
                    }
                    treeBuilder.popUntilTableScopeTags();
                    treeBuilder.setInsertionMode(inTableMode);
                    // The table end tag is replayed after the switch, so inTableMode acts on it.
                    return treeBuilder.processToken(endTag);
                } else if (ObjectHelper.areEqual(DomDefaults.TagNames.BODY, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.CAPTION, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.COL, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.COLGROUP, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.HTML, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TD, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TH, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TR, tag)) {
                    // These end tags are reported and ignored, and the method returns false.
                    treeBuilder.reportUnexpectedState(this);
                    return false;
                } else {
                    return processEndOfFile(token, treeBuilder);
                }
                break;
            }
            default:
                // Every token type other than start and end tags reaches inTableMode's rules
                // through processEndOfFile.
                return processEndOfFile(token, treeBuilder);
        }
        return true;
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        // No mode is set here, so the current mode changes only if inTableMode's own handling
        // changes it.
        return inTableMode.processToken(token, treeBuilder);
    }
}
