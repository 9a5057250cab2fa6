/*
 * Handles tokens for one tree-builder insertion mode by dispatching on the token type and, for
 * tags, on the parsed tag name. Whitespace characters and comments are inserted at the current
 * position, some start tags are inserted and popped at once, and script, noscript and template
 * start tags switch the builder to other modes. Tokens with no branch of their own go through
 * processEndOfFile, which pops the current open element, switches to inTableTextMode and hands the
 * same token back to the builder. A false result marks a token that was reported and not
 * processed.
 */
package com.belvovio.parser.internal.c.a.p.internal.treebuilder.modes;

import static com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper.isEqual;

import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.tags.TagNames;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptRunner;
import com.belvovio.parser.internal.c.a.p.internal.tokens.HtmlTreeBuilder;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Token;

public class InBodyMode extends InsertionMode {

    @Override
    public boolean processToken(Token token, HtmlTreeBuilder treeBuilder) {
        // token types: 0 = start tag, 1 = end tag, 2 = character, 3 = comment, 4 = doctype
        if (token.getType() == 2 && ((Token.CharacterToken) token).isWhitespace()) {
            // Whitespace text is inserted without leaving this mode; a non-whitespace character
            // token has no case in the switch below, so it reaches the default branch and is
            // reprocessed through processEndOfFile.
            treeBuilder.insertCharacter((Token.CharacterToken) token);
            return true;
        } else {
            switch (token.getType()) {
                case 4: {
                    treeBuilder.reportUnexpectedState(this);
                    return false;
                }
                case 0: {
                    Token.StartTag startTag = (Token.StartTag) token;
                    TagName tagName = startTag.getParsedName();
                    if (isEqual(TagNames.HTML, tagName)) {
                        // An html start tag is delegated to inColumnGroupMode, and that mode's
                        // result becomes this method's result.
                        return inColumnGroupMode.processToken(token, treeBuilder);
                    } else if (isEqual(TagNames.BASE, tagName)
                            || isEqual(TagNames.BASEFONT, tagName)
                            || isEqual(TagNames.BGSOUND, tagName)
                            || isEqual(TagNames.COMMAND, tagName)
                            || isEqual(TagNames.LINK, tagName)) {
                        // The element is pushed and popped at once, so no following token is
                        // nested inside it.
                        treeBuilder.insertElementFromTag(startTag);
                        treeBuilder.popOpenElement();
                        treeBuilder.acknowledgeSelfClosingTag();
                    } else if (isEqual(TagNames.META, tagName)) {
                        treeBuilder.insertElementFromTag(startTag);
                        treeBuilder.popOpenElement();
                        // Unlike the branch above, meta does not acknowledge the self-closing
                        // flag; it calls onIgnoredToken instead.
                        treeBuilder.onIgnoredToken();
                    } else if (isEqual(TagNames.TITLE, tagName)) {
                        // The title, style and noframes branches insert no element themselves; all
                        // work is left to handleCharacterReference.
                        treeBuilder.handleCharacterReference(40);
                    } else if (isEqual(TagNames.NOFRAMES, tagName)
                            || isEqual(TagNames.STYLE, tagName)) {
                        treeBuilder.handleCharacterReference(62);

                    } else if (isEqual(TagNames.NOSCRIPT, tagName)) {
                        // With scripting enabled noscript goes the same way as style; otherwise
                        // its element is inserted and the builder switches to rawTextMode.
                        if (treeBuilder.isScriptingEnabled()) {
                            treeBuilder.handleCharacterReference(62);
                        } else {
                            treeBuilder.insertElementFromTag(startTag);
                            treeBuilder.setInsertionMode(rawTextMode);
                        }
                    } else if (isEqual(TagNames.SCRIPT, tagName)) {
                        // The element is created without being inserted so its flags can be set
                        // first: it is marked parser-inserted and the non-blocking flag is
                        // cleared.
                        Element element = treeBuilder.createHtmlElementFromTag(startTag);
                        element.flags.set(ScriptRunner.Flags.PARSER_INSERTED);
                        element.flags.clear(ScriptRunner.Flags.NON_BLOCKING);
                        treeBuilder.getTokenizer().setState(44);
                        treeBuilder.insertElement(element);
                        // The current mode is marked before switching so that ScriptBlockingMode
                        // can return to it with restoreInsertionMode when the script end tag or
                        // end of file arrives.
                        treeBuilder.markInsertionMode();
                        treeBuilder.setInsertionMode(scriptBlockingMode);
                    } else if (isEqual(TagNames.TEMPLATE, tagName)) {
                        // A template start inserts a formatting marker, turns frameset-ok off, and
                        // both sets initialMode and pushes it on the template mode stack; the
                        // template end-tag branch below pops that entry and clears formatting
                        // entries back to this marker.
                        treeBuilder.insertElementFromTag(startTag);
                        treeBuilder.insertFormattingMarker();
                        treeBuilder.setFramesetOk(false);
                        treeBuilder.setInsertionMode(initialMode);
                        treeBuilder.getTemplateInsertionModes().push(InsertionMode.initialMode);
                    } else if (isEqual(TagNames.HEAD, tagName)) {
                        treeBuilder.reportUnexpectedState(this);
                        return false;
                    } else {
                        // Any other start tag pops the current element and is reprocessed in
                        // inTableTextMode.
                        return processEndOfFile(token, treeBuilder);
                    }
                    break;
                }
                case 1: {
                    TagName tagName = ((Token.EndTag) token).getParsedName();
                    if (isEqual(TagNames.HEAD, tagName)) {
                        // An end head tag pops the current element and switches to inTableTextMode
                        // without reprocessing the token.
                        treeBuilder.popOpenElement();
                        treeBuilder.setInsertionMode(inTableTextMode);
                    } else if (isEqual(TagNames.BODY, tagName)
                            || isEqual(TagNames.HTML, tagName)
                            || isEqual(TagNames.BR, tagName)) {
                        // These end tags take the same fallback as unknown start tags.
                        return processEndOfFile(token, treeBuilder);
                    } else if (isEqual(tagName, TagNames.TEMPLATE)) {
                        // With no current template the stray end tag is reported but still counted
                        // as handled by returning true.
                        if (treeBuilder.getCurrentTemplate() == null) {
                            treeBuilder.reportUnexpectedState(this);
                            return true;
                        } else {
                            // Otherwise an error is reported if the current element is not a
                            // template after clearing to table context, elements are popped until
                            // a template, and the formatting list, template mode stack and
                            // insertion mode are unwound in that order.
                            treeBuilder.clearStackToTableContext();
                            if (!isEqual(treeBuilder.getCurrentElement()._Tag, TagNames.TEMPLATE)) {
                                treeBuilder.reportUnexpectedState(this);
                            }
                            treeBuilder.popUntilAnyTag(new TagName[]{TagNames.TEMPLATE});
                            treeBuilder.clearActiveFormattingToMarker();
                            treeBuilder.getTemplateInsertionModes().pop();
                            treeBuilder.resetInsertionMode(false);
                        }
                    } else {
                        treeBuilder.reportUnexpectedState(this);
                        return false;
                    }
                    break;
                }
                case 3: {
                    treeBuilder.insertComment((Token.Comment2) token);
                    break;
                }
                default: {
                    // Covers non-whitespace character tokens and every type with no case above.
                    return processEndOfFile(token, treeBuilder);
                }
            }
        }
        return true;
    }

    /**
     * Fallback for tokens this mode does not handle: the current element is popped, the mode
     * becomes inTableTextMode and the builder reprocesses the token; its result is returned as
     * this mode's result.
     */
    @Override
    public boolean processEndOfFile(Token token, HtmlTreeBuilder treeBuilder) {
        treeBuilder.popOpenElement();
        treeBuilder.setInsertionMode(inTableTextMode);
        return treeBuilder.processToken(token);
    }
}
