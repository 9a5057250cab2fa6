/*
 * Reacts to table-structure tags, start or end, by reporting an error and calling
 * hasOpenElementOfAnyTag with SELECT. It then recomputes the mode with resetInsertionMode(false)
 * and replays the tag. Every other token goes unchanged to beforeHeadMode's rules through
 * processEndOfFile, with no mode set here.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InTemplateMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {

        // 0: start tag
        if (token.getType() == 0) {
            TagName tag = ((Token.TagToken)token).getTagName();

            if (ObjectHelper.areEqual(DomDefaults.TagNames.CAPTION, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TABLE, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TBODY, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TFOOT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.THEAD, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TR, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TD, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TH, tag)) {
                // The error is reported for every such start tag, and the tag is replayed with no
                // scope check, unlike the end-tag branch.
                treeBuilder.reportUnexpectedState(this);
                treeBuilder.hasOpenElementOfAnyTag(new TagName[]{DomDefaults.TagNames.SELECT});
                treeBuilder.resetInsertionMode(false);
                return treeBuilder.processToken(token);
            }else {
                return processEndOfFile(token, treeBuilder);
            }
        // 1: end tag
        }else if (token.getType() == 1) {
            TagName tag = ((Token.TagToken)token).getTagName();
            if (ObjectHelper.areEqual(DomDefaults.TagNames.CAPTION, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TABLE, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TBODY, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TFOOT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.THEAD, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TR, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TD, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TH, tag)) {
                // The error is reported before the scope check, so an end tag with no matching
                // element in table scope is both reported and dropped, returning false.
                treeBuilder.reportUnexpectedState(this);
                if (!treeBuilder.hasElementInTableScope(((Token.TagToken)token).getTagName())) {
                    return false;
                }
                treeBuilder.hasOpenElementOfAnyTag(new TagName[]{DomDefaults.TagNames.SELECT});
                // resetInsertionMode picks the mode that receives the replayed tag; the start-tag
                // branch follows the same three steps.
                treeBuilder.resetInsertionMode(false);
                return treeBuilder.processToken(token);
            }else{
                return processEndOfFile(token, treeBuilder);
            }
        }else{
            return processEndOfFile(token, treeBuilder);
        }
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        // No mode is set here, so the current mode changes only if beforeHeadMode's handling
        // changes it.
        return beforeHeadMode.processToken(token, treeBuilder);
    }
}
