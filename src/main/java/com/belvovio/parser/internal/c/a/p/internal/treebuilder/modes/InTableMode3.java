/*
 * Handles tokens inside a template, where the next mode is chosen from a table-related start tag.
 * Each such tag replaces the top of the template insertion-mode stack with a new mode, pop then
 * push, so the depth is unchanged. It then makes that mode current and replays the tag. Text,
 * comments, doctypes and head-like tags go to other modes without touching either stack, and end
 * tags other than template are dropped. At end of file an open template's context is unwound;
 * otherwise parse() is called and false returned.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InTableMode3 extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        switch (token.getType()) {
            case 2: // character
            case 3: // comment
            case 4: // doctype
                this.inColumnGroupMode.processToken(token, treeBuilder);
                break;
            case 0: { // start tag
                TagName tag = ((Token.StartTag) token).getTagName();
                if (ObjectHelper.areEqual(DomDefaults.TagNames.BASE, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.BASEFONT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.BGSOUND, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.LINK, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.META, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.NOFRAMES, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.SCRIPT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.STYLE, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TEMPLATE, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TITLE, tag)) {
                    return this.inBodyMode.processToken(token, treeBuilder);
                }else if (ObjectHelper.areEqual(DomDefaults.TagNames.CAPTION, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.COLGROUP, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TBODY, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TFOOT, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.THEAD, tag)) {
                    // Example: with [..., this mode] on the template mode stack, a tbody start tag
                    // leaves [..., inTableMode] and the tbody is replayed there.
                    treeBuilder.getTemplateInsertionModes().pop();
                    treeBuilder.getTemplateInsertionModes().push(inTableMode);
                    treeBuilder.setInsertionMode(inTableMode);
                    return treeBuilder.processToken(token);
                }else if (ObjectHelper.areEqual(tag, DomDefaults.TagNames.COL)) {
                    treeBuilder.getTemplateInsertionModes().pop();
                    treeBuilder.getTemplateInsertionModes().push(columnGroupMode);
                    treeBuilder.setInsertionMode(columnGroupMode);
                    return treeBuilder.processToken(token);
                }else if (ObjectHelper.areEqual(DomDefaults.TagNames.TR, tag)) {
                    treeBuilder.getTemplateInsertionModes().pop();
                    treeBuilder.getTemplateInsertionModes().push(tableBodyMode);
                    treeBuilder.setInsertionMode(tableBodyMode);
                    return treeBuilder.processToken(token);
                }else if (ObjectHelper.areEqual(DomDefaults.TagNames.TD, tag) || ObjectHelper.areEqual(DomDefaults.TagNames.TH, tag)) {
                    treeBuilder.getTemplateInsertionModes().pop();
                    treeBuilder.getTemplateInsertionModes().push(afterBodyMode);
                    treeBuilder.setInsertionMode(afterBodyMode);
                    return treeBuilder.processToken(token);
                }else{
                    // Any other start tag, such as div, goes through processDefault, which picks
                    // inColumnGroupMode the same way.
                    return processDefault(token, treeBuilder);
                }
            }
            case 1: { // end tag
                TagName tag = ((Token.EndTag) token).getTagName();
                if (ObjectHelper.areEqual(DomDefaults.TagNames.TEMPLATE, tag)) {
                    return this.inBodyMode.processToken(token, treeBuilder);
                }
                // Only a template end tag is acted on; every other end tag is reported and
                // ignored.
                treeBuilder.reportUnexpectedState(this);
                return false;
            }
            case 6: { // end of file
                // With a template still open, the error is reported and formatting entries are
                // cleared back to the last marker. This template's entry is popped from the mode
                // stack and the mode is recomputed with resetInsertionMode(false) before the
                // end-of-file token is replayed.
                if (treeBuilder.getOpenElements2().contains(DomDefaults.TagNames.TEMPLATE)) {
                    treeBuilder.reportUnexpectedState(this);
                    treeBuilder.hasOpenElementOfAnyTag(new TagName[]{DomDefaults.TagNames.TEMPLATE});
                    treeBuilder.clearActiveFormattingToMarker();
                    treeBuilder.getTemplateInsertionModes().pop();
                    treeBuilder.resetInsertionMode(false);
                    return treeBuilder.processToken(token);
                }else {
                    treeBuilder.parse();
                    return false;
                }
            }
            // Other token types reach the final return true with no action.
            default:
        }

        return true;
    }

    @Override
    public boolean processDefault(Token token, HtmlTreeBuilder treeBuilder) {
        // This is the same replace-the-top pattern as the table start tags, and it relies on the
        // template mode stack holding at least one entry to pop. inColumnGroupMode becomes both
        // the top entry and the current mode before the token is replayed.
        treeBuilder.getTemplateInsertionModes().pop();
        treeBuilder.getTemplateInsertionModes().push(inColumnGroupMode);
        treeBuilder.setInsertionMode(inColumnGroupMode);
        return treeBuilder.processToken(token);
    }
}
