/*
 * Handles tokens while a caption is open inside a table. An end tag caption closes it: the stack
 * is cleared to the table context, the formatting list is cleared to its marker, and the mode
 * returns to inTableMode. Table structure start tags and an end tag table close the caption the
 * same way, then go back to the tree builder for reprocessing. End tags that make no sense in a
 * caption are reported and ignored. Everything else goes to inBodyMode through processEndOfFile.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import com.belvovio.parser.internal.c.a.p.internal.html.Tag;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.DomDefaults;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

/**
 * Handles tokens inside a caption: its end tag closes it and returns to table mode,
 * table structure tags close it implicitly and are then reprocessed.
 */
public class InBodyMode3 extends InsertionMode {
    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // The name is read only for types 0 and 1, because only those tokens are cast to TagToken;
        // other types keep null here.
        Tag tagName = null;
        if (token.getType() == 0 || token.getType() == 1) {
            tagName = ((Token.TagToken) token).getParsedName();
        }

        if (token.getType() == 1 && ObjectHelper.areEqual(DomDefaults.Caption, tagName)) {
            // With no caption found by hasElementInButtonScope, the end tag is reported and false
            // is returned, leaving the stack and mode unchanged.
            if (!treeBuilder.hasElementInButtonScope(tagName)) {
                treeBuilder.reportUnexpectedState(this);
                return false;
            } else {
                treeBuilder.clearStackToTableContext();
                // A current element other than caption is reported, but the caption is still
                // closed afterwards.
                if (!ObjectHelper.areEqual(treeBuilder.getCurrentElement()._Tag, DomDefaults.Caption)) {
                    treeBuilder.reportUnexpectedState(this);
                }

                treeBuilder.hasOpenElementOfAnyTag(new Tag[]{DomDefaults.Caption});
                treeBuilder.clearActiveFormattingToMarker();
                treeBuilder.setInsertionMode(inTableMode);
                return true;
            }
        } else {
            // For example, a start tag tr inside a caption is reported, the caption is closed as
            // for its end tag, and the tr is reprocessed under inTableMode.
            if (token.getType() == 0 && (ObjectHelper.areEqual(DomDefaults.Caption, tagName) || ObjectHelper.areEqual(DomDefaults.Col, tagName) || ObjectHelper.areEqual(DomDefaults.Colgroup, tagName) || ObjectHelper.areEqual(DomDefaults.Tbody, tagName) || ObjectHelper.areEqual(DomDefaults.Td, tagName) || ObjectHelper.areEqual(DomDefaults.Tfoot, tagName) || ObjectHelper.areEqual(DomDefaults.Th, tagName) || ObjectHelper.areEqual(DomDefaults.Thead, tagName) || ObjectHelper.areEqual(DomDefaults.Tr, tagName)) || token.getType() == 1 && ObjectHelper.areEqual(DomDefaults.TableTag, tagName)) {
                treeBuilder.reportUnexpectedState(this);
                if (!treeBuilder.hasElementInButtonScope(DomDefaults.Caption)) {
                    treeBuilder.reportUnexpectedState(this);
                    return false;
                }

                treeBuilder.hasOpenElementOfAnyTag(new Tag[]{DomDefaults.Caption});
                treeBuilder.clearActiveFormattingToMarker();
                treeBuilder.setInsertionMode(inTableMode);
                // The mode is switched before reprocessing, so this mode does not receive the same
                // token again.
                return treeBuilder.processToken(token);
            }

            // These end tags are reported and dropped; returning false leaves the tree unchanged.
            if (token.getType() == 1 && (ObjectHelper.areEqual(DomDefaults.Body, tagName) || ObjectHelper.areEqual(DomDefaults.Col, tagName) || ObjectHelper.areEqual(DomDefaults.Colgroup, tagName) || ObjectHelper.areEqual(DomDefaults.Html, tagName) || ObjectHelper.areEqual(DomDefaults.Tbody, tagName) || ObjectHelper.areEqual(DomDefaults.Td, tagName) || ObjectHelper.areEqual(DomDefaults.Tfoot, tagName) || ObjectHelper.areEqual(DomDefaults.Th, tagName) || ObjectHelper.areEqual(DomDefaults.Thead, tagName) || ObjectHelper.areEqual(DomDefaults.Tr, tagName))) {
                treeBuilder.reportUnexpectedState(this);
                return false;
            }
        }

        return processEndOfFile(token, treeBuilder);
    }

    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        // This serves as the shared fallback for any unmatched token, not only at end of input: it
        // forwards the token to inBodyMode.
        return inBodyMode.processToken(token, treeBuilder);
    }

}
