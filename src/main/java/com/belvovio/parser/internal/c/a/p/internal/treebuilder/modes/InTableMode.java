/*
 * Processes tokens in a table insertion mode, dispatching on token type and tag name. Character
 * tokens arriving while the current element is table, tbody, tfoot, thead or tr start text
 * buffering in inSelectMode; caption, colgroup, col and section or row tags insert an element and
 * switch mode, synthesizing a colgroup or tbody start tag first for col and for td, th or tr.
 * Tokens with no branch of their own go to processEndOfFile, which reprocesses them in
 * inColumnGroupMode with foster parenting switched on for that call only. A false result marks a
 * token that was reported and ignored.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import static com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper.isEqual;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.tags.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InTableMode extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 = start tag, 1 = end tag, 2 = character, 3 = comment, 4 = doctype, 6 = end of file
        final TagName currentTag = treeBuilder.getCurrentElement()._Tag;
        if (token.getType() == 2 && (isEqual(TagNames.TABLE, currentTag)
                || isEqual(TagNames.TBODY, currentTag)
                || isEqual(TagNames.TFOOT, currentTag)
                || isEqual(TagNames.THEAD, currentTag)
                || isEqual(TagNames.TR, currentTag))) {
            // The buffer must exist and the mode be marked before switching, because InSelectMode
            // appends to that buffer and restores the marked mode when it flushes.
            treeBuilder.createTableTextBuffer();
            treeBuilder.markInsertionMode();
            treeBuilder.setInsertionMode(inSelectMode);
            return treeBuilder.processToken(token);
        } else if (token.getType() == 3) {
            treeBuilder.insertComment((Token.Comment2) token);
            return true;
        } else if (token.getType() == 4) {
            treeBuilder.reportUnexpectedState(this);
            return false;
        } else if (token.getType() == 0) {
            Token.StartTag startTag = (Token.StartTag) token;
            final TagName tagName = startTag.getParsedName();
            if (isEqual(TagNames.CAPTION, tagName)) {
                // Each of these insertions is preceded by handleEndOfFile; caption also pushes a
                // formatting marker before its element.
                treeBuilder.handleEndOfFile();
                treeBuilder.insertFormattingMarker();
                treeBuilder.insertElementFromTag(startTag);
                treeBuilder.setInsertionMode(inRowMode);
            } else if (isEqual(TagNames.COLGROUP, tagName)) {
                treeBuilder.handleEndOfFile();
                treeBuilder.insertElementFromTag(startTag);
                treeBuilder.setInsertionMode(inCaptionMode);
            } else if (isEqual(TagNames.COL, tagName)) {
                treeBuilder.handleEndOfFile();
                // A col with no colgroup gets a synthesized colgroup start tag, and the col token
                // is then reprocessed in inCaptionMode.
                treeBuilder.insertStartTag(TagNames.COLGROUP.createStartTag());
                treeBuilder.setInsertionMode(inCaptionMode);
                return treeBuilder.processToken(token);
            } else if (isEqual(TagNames.TBODY, tagName)
                    || isEqual(TagNames.TFOOT, tagName)
                    || isEqual(TagNames.THEAD, tagName)) {
                treeBuilder.handleEndOfFile();
                treeBuilder.insertElementFromTag(startTag);
                treeBuilder.setInsertionMode(inCellMode);
            } else if (isEqual(TagNames.TD, tagName)
                    || isEqual(TagNames.TH, tagName)
                    || isEqual(TagNames.TR, tagName)) {
                treeBuilder.handleEndOfFile();
                // For td, th or tr a tbody start tag is synthesized and the original token
                // reprocessed in inCellMode.
                treeBuilder.insertStartTag(TagNames.TBODY.createStartTag());
                treeBuilder.setInsertionMode(inCellMode);
                return treeBuilder.processToken(token);
            } else if (isEqual(TagNames.TABLE, tagName)) {
                // A nested table start is always reported; if a table is in table scope, elements
                // are popped until it, the mode is reset and the new start tag reprocessed,
                // otherwise the token is dropped.
                treeBuilder.reportUnexpectedState(this);
                if (!treeBuilder.hasElementInTableScope(tagName)) {
                    return false;
                }
                treeBuilder.popUntilAnyTag(new TagName[]{TagNames.TABLE});
                treeBuilder.resetInsertionMode(false);
                return treeBuilder.processToken(token);
            } else if (isEqual(TagNames.STYLE, tagName)
                    || isEqual(TagNames.SCRIPT, tagName)
                    || isEqual(TagNames.TEMPLATE, tagName)) {
                return inBodyMode.processToken(token, treeBuilder);
            } else if (isEqual(TagNames.INPUT, tagName)) {
                // Only an input whose type attribute equals "hidden" is inserted here as an
                // immediately popped element; other inputs take the foster-parenting fallback.
                if (!StringHelper.areEqual("hidden", startTag.attributes.get("type"))) {
                    return processEndOfFile(token, treeBuilder);
                }
                treeBuilder.reportUnexpectedState(this);
                treeBuilder.insertElementFromTag(startTag);
                treeBuilder.popOpenElement();
                treeBuilder.acknowledgeSelfClosingTag();
            } else if (isEqual(TagNames.FORM, tagName)) {
                treeBuilder.reportUnexpectedState(this);
                // The form is dropped when a template is among the open elements or a form element
                // is already recorded; otherwise it is inserted and recorded as the builder's form
                // element.
                if (treeBuilder.getOpenElements2().contains(TagNames.TEMPLATE)
                        || treeBuilder.getFormElement() != null) {
                    return false;
                }
                Element element = treeBuilder.insertElementFromTag(startTag);
                treeBuilder.setFormElement(element);
                treeBuilder.openElementsContain(element);
            } else {
                return processEndOfFile(token, treeBuilder);
            }
        } else if (token.getType() == 1) {
            final TagName tagName = ((Token.EndTag) token).getParsedName();
            // An end table tag with a table in table scope pops until the table and resets the
            // mode; without one it is reported and ignored.
            if (isEqual(TagNames.TABLE, tagName)) {
                if (!treeBuilder.hasElementInTableScope(tagName)) {
                    treeBuilder.reportUnexpectedState(this);
                    return false;
                } else {
                    treeBuilder.popUntilAnyTag(new TagName[]{TagNames.TABLE});
                    treeBuilder.resetInsertionMode(false);
                }
            } else if (isEqual(TagNames.BODY, tagName)
                    || isEqual(TagNames.CAPTION, tagName)
                    || isEqual(TagNames.COL, tagName)
                    || isEqual(TagNames.COLGROUP, tagName)
                    || isEqual(TagNames.HTML, tagName)
                    || isEqual(TagNames.TBODY, tagName)
                    || isEqual(TagNames.TD, tagName)
                    || isEqual(TagNames.TFOOT, tagName)
                    || isEqual(TagNames.TH, tagName)
                    || isEqual(TagNames.THEAD, tagName)
                    || isEqual(TagNames.TR, tagName)) {
                // End tags of these elements are reported and ignored in this mode.
                treeBuilder.reportUnexpectedState(this);
                return false;
            } else if (isEqual(TagNames.TEMPLATE, tagName)) {
                return inBodyMode.processToken(token, treeBuilder);
            } else {
                return processEndOfFile(token, treeBuilder);
            }
        } else if (token.getType() == 6) {
            // End of file is delegated to inColumnGroupMode directly, without foster parenting.
            return inColumnGroupMode.processToken(token, treeBuilder);
        } else {
            return processEndOfFile(token, treeBuilder);
        }
        return true;
    }

    /**
     * Fallback for unhandled tokens: reports the error, then reprocesses the token in
     * inColumnGroupMode with foster parenting on, switching it off afterwards; the delegate's
     * result is discarded and true returned.
     */
    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        treeBuilder.reportUnexpectedState(this);
        treeBuilder.setFosterParenting(true);
        inColumnGroupMode.processToken(token, treeBuilder);
        treeBuilder.setFosterParenting(false);
        return true;
    }
}
