/*
 * Recognises where Markdown-style blocks start: ATX and setext headings, thematic breaks, list
 * markers, indented and fenced code, block quotes, several kinds of HTML block openers, table
 * delimiter rows and lazy paragraph continuation. Each nested rule extends this Dispatcher, is
 * created once as a static field, and answers matches(BlockContext) by looking ahead in
 * context.getTokens() and, for some rules, at the open blocks or the current container. Rules that
 * consume tokens with next() open a RuleScope first and dispose it in finally, so the stream is
 * restored whatever they return; the others only peek or read context state. Several rules cast
 * the current container or block to ListItemBlock or FencedCodeBlock, so callers must use them
 * only while such a block is current. ParagraphContinuationRule combines other rules with or.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.parsing;

import com.belvovio.parser.internal.c.a.p.internal.blocks.Block;
import com.belvovio.parser.internal.c.a.p.internal.blocks.BlockQuoteBlock;
import com.belvovio.parser.internal.c.a.p.internal.blocks.DocumentBlock;
import com.belvovio.parser.internal.c.a.p.internal.blocks.FencedCodeBlock;
import com.belvovio.parser.internal.c.a.p.internal.blocks.ListItemBlock;
import com.belvovio.parser.internal.c.a.p.internal.blocks.ParagraphBlock;
import com.belvovio.parser.internal.c.a.p.internal.context.BlockContext;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TokenChecks;
import com.belvovio.parser.internal.c.a.p.internal.lexing.Token;
import com.belvovio.parser.internal.c.a.p.internal.lexing.TokenConstants;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Action;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.LinkedList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.LinkedListNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.stream.TokenStream;
import com.belvovio.parser.internal.c.a.p.internal.stream.Tokens;
import com.belvovio.parser.internal.c.a.p.internal.syntax.Paragraph;
import com.belvovio.parser.internal.c.a.p.internal.text.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.utils.StringSwitchMap;
import com.belvovio.parser.internal.c.a.p.internal.utils.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.Dispatcher;

/**
 * Base type for every rule below. None of the nested rules declares instance fields, so each
 * shared instance holds no state between calls; all state comes from the BlockContext passed to
 * matches.
 */
public abstract class HtmlBlockStartRules extends Dispatcher<BlockContext> {
    /**
     * Each field holds one rule instance, built once during class initialization. Callers test a
     * line by calling matches on these, and ParagraphContinuationRule chains several of them with
     * or at match time.
     */
    public static final Dispatcher<BlockContext> INDENTED_CODE_BLOCK = new IndentedCodeBlockRule();
    public static final Dispatcher<BlockContext> THEMATIC_BREAK = new ThematicBreakRule();
    public static final Dispatcher<BlockContext> LIST_ITEM = new ListItemRule();
    public static final Dispatcher<BlockContext> INTERRUPTING_LIST_ITEM = new InterruptingListItemRule();
    public static final Dispatcher<BlockContext> INDENTATION = new IndentationRule();
    public static final Dispatcher<BlockContext> SAME_LIST_ITEM = new SameListItemRule();
    public static final Dispatcher<BlockContext> LOOSE_LIST_ITEM = new LooseListItemRule();
    public static final Dispatcher<BlockContext> NEWLINE = new NewLineRule();
    public static final Dispatcher<BlockContext> ATX_HEADING = new AtxHeadingRule();
    public static final Dispatcher<BlockContext> SETEXT_UNDERLINE = new SetextUnderlineRule();
    public static final Dispatcher<BlockContext> BLANK_LINE = new BlankLineRule();
    public static final Dispatcher<BlockContext> NON_BLANK_LINE = new NonBlankLineRule();
    public static final Dispatcher<BlockContext> LINE_BREAK = new LineBreakRule();
    public static final Dispatcher<BlockContext> END_OF_LINE = new EndOfLineRule();
    public static final Dispatcher<BlockContext> ALWAYS_MATCH = new AlwaysMatchRule();
    public static final Dispatcher<BlockContext> RAW_TEXT = new RawTextRule();
    public static final Dispatcher<BlockContext> COMMENT = new CommentRule();
    public static final Dispatcher<BlockContext> PROCESSING_INSTRUCTION = new ProcessingInstructionRule();
    public static final Dispatcher<BlockContext> DECLARATION = new DeclarationRule();
    public static final Dispatcher<BlockContext> CDATA = new CdataRule();
    public static final Dispatcher<BlockContext> HTML_BLOCK_TAG_NAME = new HtmlBlockTagNameRule();
    public static final Dispatcher<BlockContext> RAW_HTML_TAG = new RawHtmlTagRule();
    public static final Dispatcher<BlockContext> CODE_FENCE = new CodeFenceRule();
    public static final Dispatcher<BlockContext> CLOSING_CODE_FENCE = new ClosingCodeFenceRule();
    public static final Dispatcher<BlockContext> BLOCKQUOTE = new BlockquoteRule();
    public static final Dispatcher<BlockContext> PARAGRAPH_CONTINUATION = new ParagraphContinuationRule();
    public static final Dispatcher<BlockContext> TABLE_DELIMITER_ROW =
            new TableDelimiterRowRule();

    // Maps "/" to 0 and ">" to 1.
    private static final StringSwitchMap TAG_CLOSE_MATCHER = new StringSwitchMap("/", ">");

    /**
     * Only 'A' to 'Z' count, so lowercase letters, digits and non-ASCII capitals return false.
     * DeclarationRule uses it for the first character of the name after "<!".
     */
    private static boolean isAsciiUpperCase(int ch) {
        return ch >= 'A' && ch <= 'Z';
    }

    // Marks the token stream position when created and restores it when disposed.
    static class RuleScope extends ActionScope<BlockContext> {
        /**
         * Because dispose resets the stream, a rule can read ahead with next() freely. Every rule
         * here disposes in a finally block, so each return path, true or false, leaves the stream
         * where it was; a rule that skipped dispose would leave it advanced past the tokens it
         * inspected.
         */
        public RuleScope(BlockContext context) {
            super(new Action<BlockContext>() {
                        @Override
                        public void invoke(BlockContext context) {
                            context.getTokens().mark();
                        }
                    },
                    new Action<BlockContext>() {
                        @Override
                        public void invoke(BlockContext context) {
                            context.getTokens().reset();
                        }
                    },
                    context);
        }
    }

    /**
     * Returns true for any context and reads neither tokens nor block state.
     */
    private static class AlwaysMatchRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            return true;
        }
    }

    // Matches a non-empty line that holds only spaces.
    private static class BlankLineRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            // The scope is opened before the first peek so that both the peek and the loop below
            // are undone on return.
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                // When the first token already satisfies TokenChecks.isEnd there is nothing to
                // scan and the rule fails; NonBlankLineRule returns true in that same case.
                if (TokenChecks.isEnd(stream.peek()))
                    return false;

                for (Token token = stream.next();
                     !TokenChecks.isEnd(token);
                     token = stream.next()) {
                    // Any token of a type other than 1 before the end fails the line; only a line
                    // made entirely of type-1 tokens reaches the final return.
                    if (token.getType() != 1)
                        return false;
                }

                return true;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Exact complement of BlankLineRule: it returns true at once for an end token, true for any
     * non-type-1 token before the end, and false when every token up to the end is type 1.
     */
    private static class NonBlankLineRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                if (TokenChecks.isEnd(stream.peek()))
                    return true;

                for (Token token = stream.next();
                     !TokenChecks.isEnd(token);
                     token = stream.next()) {
                    if (token.getType() != 1)
                        return true;
                }

                return false;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Compares by reference with the TokenConstants.END instance instead of calling
     * TokenChecks.isEnd, and only peeks, so no scope is needed.
     */
    private static class EndOfLineRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            return context.getTokens().peek() == TokenConstants.END;
        }
    }

    /**
     * Peeks one token and tests for type 2; nothing is consumed, so no scope is opened.
     */
    private static class LineBreakRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            return context.getTokens().peek().getType() == 2;
        }
    }

    /**
     * Accepts up to three columns of indentation, then a type-4 token of at most six characters
     * whose first character is '#', followed by a space or end. Example: "### Title" passes with a
     * run of length 3, "#######" fails on length 7, and "#tag" fails because the token after the
     * '#' is neither space nor end.
     */
    private static class AtxHeadingRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                // One leading space token is allowed; isIndentedMoreThan(token, 3) rejects deeper
                // indentation, which IndentedCodeBlockRule handles from width 4. Most rules in
                // this class start with this same check.
                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (token.getType() != 4)
                    return false;

                // Only the run's length and first character are checked here; the rest of its text
                // is not inspected.
                if (token.getText().length() > 6)
                    return false;

                if (token.getText().charAt(0) != '#')
                    return false;

                if (!TokenChecks.isSpaceOrEnd(stream.peek()))
                    return false;

                return true;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Recognises a list marker after at most three columns of indent: either a type-3 run of 1 to
     * 9 digits followed by a single '.' or ')', or a single '*', '+' or '-', and in both cases a
     * following space or end. Example: "12) x" passes, "1234567890. x" fails the nine-digit limit,
     * and "-- x" fails because the marker text has length 2.
     */
    private static class ListItemRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (token.getType() == 3) {
                    if (token.getText().length() > 9)
                        return false;

                    // Every character must be a digit per CharClassifier, so a type-3 token such
                    // as "1a" fails here.
                    for (int i = 0; i < token.getText().length(); ++i) {
                        if (!CharClassifier.isDigit(token.getText().charAt(i)))
                            return false;
                    }

                    Token next = stream.next();

                    if (next.getType() != 4)
                        return false;

                    // charAt(0) is read before the length test, so the delimiter token must have
                    // at least one character.
                    char c = next.getText().charAt(0);

                    if (next.getText().length() != 1 || (c != '.' && c != ')'))
                        return false;

                    // The delimiter must be followed by a space or end, so "1.5" is not a list
                    // item.
                    return TokenChecks.isSpaceOrEnd(stream.peek());
                }

                if (token.getType() == 4) {
                    char c = token.getText().charAt(0);

                    if (token.getText().length() != 1 || (c != '*' && c != '+' && c != '-'))
                        return false;

                    return TokenChecks.isSpaceOrEnd(stream.peek());
                }

                return false;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    // A list item that may interrupt a paragraph: ordered items must start with 1 and the item must not be empty.
    private static class InterruptingListItemRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            // LIST_ITEM checks the marker's shape and resets the stream itself; this rule then
            // re-reads the line from its start under its own scope and relies on those checks
            // having passed.
            if (!LIST_ITEM.matches(context))
                return false;

            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                // Skips one leading type-1 token; the indentation limit was already enforced by
                // LIST_ITEM.
                if (token.getType() == 1)
                    token = stream.next();

                // An ordered marker must be exactly "1", so "01." and "2." cannot interrupt. The
                // two next() calls skip the delimiter and the token after it; for a bullet a
                // single next() skips the token after the marker.
                if (token.getType() == 3) {
                    if (!"1".equals(token.getText()))
                        return false;

                    stream.next();
                    stream.next();
                } else
                    stream.next();

                // Consumes tokens while they are spaces; hitting an end before any other token
                // means the item is empty and returns false. Example: "- " fails at the end token,
                // while "- x" returns true once 'x' is consumed and is not a space.
                do {
                    if (TokenChecks.isEnd(stream.peek()))
                        return false;
                } while (TokenChecks.isSpace(stream.next()));

                return true;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Matches when the line's leading space token is at least as wide as the current list item's
     * indent. Example: indent 2 with a width-3 space token gives 2 <= 3 and matches, width 1
     * fails, and a line with no leading space token always fails.
     */
    private static class IndentationRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                Token token = context.getTokens().next();

                if (TokenChecks.isSpace(token))
                    return ((ListItemBlock) context.getBlockState().getCurrentContainer()).getIndent()
                            <= ((Tokens.SpaceToken) token).getWidth();

                return false;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    // Matches a marker of the same kind as the current list item.
    private static class SameListItemRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                // Same cast precondition as IndentationRule: the current container must be a
                // ListItemBlock.
                ListItemBlock listItem = (ListItemBlock) context.getBlockState().getCurrentContainer();

                // An ordered item accepts any number of up to nine digits followed by a
                // one-character delimiter equal to the item's stored marker; the number's value is
                // not compared. With marker '.', "7. x" matches and "7) x" does not.
                if (token.getType() == 3) {
                    if (!listItem.isOrdered())
                        return false;

                    if (token.getText().length() > 9)
                        return false;

                    for (int i = 0; i < token.getText().length(); ++i) {
                        if (!CharClassifier.isDigit(token.getText().charAt(i)))
                            return false;
                    }

                    Token next = stream.next();

                    if (next.getType() != 4)
                        return false;

                    char c = next.getText().charAt(0);

                    // A delimiter longer than one character, or a different character, falls
                    // through to the false below.
                    if (next.getText().length() == 1 && c == listItem.getMarker())
                        return TokenChecks.isSpaceOrEnd(stream.peek());

                    return false;
                }

                // A bullet must be a single character equal to the stored marker and the current
                // item must not be ordered, so a '-' line inside a '*' list fails.
                if (token.getType() == 4) {
                    if (listItem.isOrdered())
                        return false;

                    char c = token.getText().charAt(0);

                    if (token.getText().length() == 1 && c == listItem.getMarker())
                        return TokenChecks.isSpaceOrEnd(stream.peek());

                    return false;
                }

                return false;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Reads only context.getStatus() and matches when it equals 1; no tokens are touched.
     */
    private static class NewLineRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            return context.getStatus() == 1;
        }
    }

    /**
     * Returns the current list item's loose flag. Like IndentationRule it casts the current
     * container, so that container must be a ListItemBlock.
     */
    private static class LooseListItemRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            return ((ListItemBlock) context.getBlockState().getCurrentContainer()).isLoose();
        }
    }

    /**
     * Matches a line of one marker character, '-', '_' or '*', repeated at least three times in
     * total, with only type-1 tokens between the runs. Example: '*', a type-1 token, '*', a type-1
     * token, '*' sums 1+1+1 = 3 and matches; a single "--" run sums to 2 and fails; "* - *" fails
     * at the '-' because it differs from the first marker.
     */
    private static class ThematicBreakRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (token.getType() != 4)
                    return false;

                char c = token.getText().charAt(0);

                if (c != '-' && c != '_' && c != '*')
                    return false;

                // Returns false when the tip is a paragraph and the marker is '-', so a "---" line
                // under paragraph text is left for the setext rule.
                if (c == '-' && TypeHelper.isInstanceOf(context.getBlockState().getTip(), Paragraph.class))
                    return false;

                // count starts at the first run's length, and only later type-4 runs add to it.
                int count = token.getText().length();

                for (token = stream.next();
                     !TokenChecks.isEnd(token);
                     token = stream.next()) {
                    // Type-1 tokens are skipped, each type-4 run must start with the first marker
                    // character, and any other token type fails the line. Only the first character
                    // of each run is compared.
                    switch (token.getType()) {
                        case 1:
                            break;
                        case 4:
                            if (token.getText().charAt(0) != c)
                                return false;

                            count += token.getText().length();
                            break;
                        default:
                            return false;
                    }
                }

                return count >= 3;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Matches when the first token is a space token of width four or more; width 3 fails, as does
     * a line whose first token is an end or not a space. The width comes from casting to
     * Tokens.SpaceToken after the isSpace check.
     */
    private static class IndentedCodeBlockRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                Token token = context.getTokens().next();

                if (TokenChecks.isEnd(token))
                    return false;

                if (!TokenChecks.isSpace(token))
                    return false;

                return ((Tokens.SpaceToken) token).getWidth() >= 4;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Accepts up to three columns of indent, a type-4 token whose first character is '-' or '=',
     * and then only type-1 tokens up to the end. Only that first character is checked, and the
     * rule itself does not look at the open blocks.
     */
    private static class SetextUnderlineRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (token.getType() != 4)
                    return false;

                char c = token.getText().charAt(0);

                if (c != '-' && c != '=')
                    return false;

                for (token = stream.next();
                     !TokenChecks.isEnd(token);
                     token = stream.next()) {
                    if (token.getType() != 1)
                        return false;
                }

                return true;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    // Matches a complete open or closing HTML tag that is alone on its line.
    private static class RawHtmlTagRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (!TokenChecks.hasText(token, "<"))
                    return false;

                // Each loop pass reads one token and acts on the current state: continue keeps
                // scanning, return false rejects the line, and break tagLoop means the closing '>'
                // was consumed. Token types a state does not name fall to its default branch and
                // are skipped without changing state.
                int state = TagTokenizerState.TAG_NAME_START;

                tagLoop:
                while (true) {
                    token = stream.next();

                    switch (state) {
                        // Right after '<', a type-3 token must start with a letter and hold only
                        // letters and digits, which starts an open tag; a type-4 token must be
                        // exactly "/", which starts a closing tag; types -1, 1 and 2 fail.
                        case TagTokenizerState.TAG_NAME_START:
                            switch (token.getType()) {
                                case -1:
                                case 1:
                                case 2:
                                    return false;
                                case 3:
                                    if (!CharClassifier.isLetter(token.getText().charAt(0)))
                                        return false;
                                    for (int i = 1; i < token.getText().length(); ++i) {
                                        char c = token.getText().charAt(i);
                                        if (!CharClassifier.isLetter(c) && !CharClassifier.isDigit(c))
                                            return false;
                                    }
                                    state = TagTokenizerState.TAG_NAME;
                                    continue;
                                case 4:
                                    if (!"/".equals(token.getText()))
                                        return false;
                                    state = TagTokenizerState.END_TAG_NAME;
                                    continue;
                                default:
                                    continue;
                            }
                        // Inside the tag name, a type-1 token moves on to attributes, type-3
                        // pieces must be letters and digits, a type-4 token starting with '-'
                        // continues the name, '>' ends the tag and "/" requires a '>' next.
                        case TagTokenizerState.TAG_NAME:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 1:
                                    state = TagTokenizerState.BEFORE_ATTRIBUTE_NAME;
                                    continue;
                                case 3:
                                    if (containsNonNameChar(token.getText()))
                                        return false;
                                    continue;
                                case 4:
                                    if (token.getText().charAt(0) == '-')
                                        continue;

                                    if (">".equals(token.getText()))
                                        break tagLoop;

                                    if ("/".equals(token.getText())) {
                                        state = TagTokenizerState.TAG_SELF_CLOSING;
                                        continue;
                                    }

                                    return false;
                                default:
                                    continue;
                            }
                        // After '/', only a token that hasText matches with '>' completes the tag.
                        // This state has no default branch, so any other token, of any type,
                        // rejects the line.
                        case TagTokenizerState.TAG_SELF_CLOSING:
                            if (TokenChecks.hasText(token, ">"))
                                break tagLoop;

                            return false;
                        // Closing-tag name: a type-1 token switches to TAG_SELF_CLOSING, so after
                        // it only '>' is accepted and no attributes can appear.
                        case TagTokenizerState.END_TAG_NAME:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 1:
                                    state = TagTokenizerState.TAG_SELF_CLOSING;
                                    continue;
                                case 3:
                                    if (containsNonNameChar(token.getText()))
                                        return false;
                                    continue;
                                case 4:
                                    if (token.getText().charAt(0) == '-')
                                        continue;

                                    if (">".equals(token.getText()))
                                        break tagLoop;

                                    return false;
                                default:
                                    continue;
                            }
                        // Before an attribute name, a type-3 name must start with a letter and
                        // continue with letters and digits, ':' or '_' may also begin a name, '/'
                        // leads to the self-closing check and '>' ends the tag. Type-1 tokens are
                        // skipped by the default branch.
                        case TagTokenizerState.BEFORE_ATTRIBUTE_NAME:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 3:
                                    state = TagTokenizerState.ATTRIBUTE_NAME;
                                    if (!CharClassifier.isLetter(token.getText().charAt(0)))
                                        return false;

                                    for (int i = 1; i < token.getText().length(); ++i) {
                                        char c = token.getText().charAt(i);
                                        if (!CharClassifier.isLetter(c) && !CharClassifier.isDigit(c))
                                            return false;
                                    }
                                    continue;
                                case 4:
                                    switch (token.getText().charAt(0)) {
                                        case '/':
                                            state = TagTokenizerState.TAG_SELF_CLOSING;
                                            continue;
                                        case ':':
                                        case '_':
                                            state = TagTokenizerState.ATTRIBUTE_NAME;
                                            continue;
                                        case '>':
                                            break tagLoop;
                                        default:
                                            return false;
                                    }
                                default:
                                    continue;
                            }
                        // Within a name, '-', '.', ':' and '_' are allowed, a type-1 token ends
                        // the name and '=' starts the value. Only the first character of a type-4
                        // token is tested.
                        case TagTokenizerState.ATTRIBUTE_NAME:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 1:
                                    state = TagTokenizerState.AFTER_ATTRIBUTE_NAME;
                                    continue;
                                case 3:
                                    if (containsNonNameChar(token.getText()))
                                        return false;
                                    continue;
                                case 4:
                                    switch (token.getText().charAt(0)) {
                                        case '-':
                                        case '.':
                                        case ':':
                                        case '_':
                                            continue;
                                        case '/':
                                            state = TagTokenizerState.TAG_SELF_CLOSING;
                                            continue;
                                        case '=':
                                            state = TagTokenizerState.BEFORE_ATTRIBUTE_VALUE;
                                            continue;
                                        case '>':
                                            break tagLoop;
                                        default:
                                            return false;
                                    }
                                default:
                                    continue;
                            }
                        // After a name and a type-1 token, either another name starts, which
                        // leaves the previous attribute without a value, or '=' still leads to a
                        // value.
                        case TagTokenizerState.AFTER_ATTRIBUTE_NAME:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 3:
                                    state = TagTokenizerState.ATTRIBUTE_NAME;
                                    if (!CharClassifier.isLetter(token.getText().charAt(0)))
                                        return false;

                                    for (int i = 1; i < token.getText().length(); ++i) {
                                        char c = token.getText().charAt(i);
                                        if (!CharClassifier.isLetter(c) && !CharClassifier.isDigit(c))
                                            return false;
                                    }
                                    continue;
                                case 4:
                                    switch (token.getText().charAt(0)) {
                                        case '/':
                                            state = TagTokenizerState.TAG_SELF_CLOSING;
                                            continue;
                                        case ':':
                                        case '_':
                                            state = TagTokenizerState.ATTRIBUTE_NAME;
                                            continue;
                                        case '=':
                                            state = TagTokenizerState.BEFORE_ATTRIBUTE_VALUE;
                                            continue;
                                        case '>':
                                            break tagLoop;
                                        default:
                                            return false;
                                    }
                                default:
                                    continue;
                            }
                        // A quote token of length 1 opens a quoted value, length 2 is an empty
                        // quoted value and goes straight to AFTER_ATTRIBUTE_VALUE_QUOTED, and
                        // longer quote runs fail. '<', '=', '>' and '`' cannot start an unquoted
                        // value, while any other type-3 or type-4 token does; type-1 tokens are
                        // skipped.
                        case TagTokenizerState.BEFORE_ATTRIBUTE_VALUE:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 3:
                                    state = TagTokenizerState.ATTRIBUTE_VALUE_UNQUOTED;
                                    continue;
                                case 4:
                                    switch (token.getText().charAt(0)) {
                                        case '"':
                                            switch (token.getText().length()) {
                                                case 1:
                                                    state = TagTokenizerState.ATTRIBUTE_VALUE_DOUBLE_QUOTED;
                                                    continue;
                                                case 2:
                                                    state = TagTokenizerState.AFTER_ATTRIBUTE_VALUE_QUOTED;
                                                    continue;
                                                default:
                                                    return false;
                                            }
                                        case '\'':
                                            switch (token.getText().length()) {
                                                case 1:
                                                    state = TagTokenizerState.ATTRIBUTE_VALUE_SINGLE_QUOTED;
                                                    continue;
                                                case 2:
                                                    state = TagTokenizerState.AFTER_ATTRIBUTE_VALUE_QUOTED;
                                                    continue;
                                                default:
                                                    return false;
                                            }
                                        case '<':
                                        case '=':
                                        case '>':
                                        case '`':
                                            return false;
                                        default:
                                            state = TagTokenizerState.ATTRIBUTE_VALUE_UNQUOTED;
                                            continue;
                                    }
                                default:
                                    continue;
                            }
                        // Unquoted value: a type-1 token ends it, '>' ends the tag, and a type-4
                        // token starting with a double quote, single quote, '<', '=' or '`'
                        // rejects the line. Type-3 tokens and other punctuation extend the value.
                        case TagTokenizerState.ATTRIBUTE_VALUE_UNQUOTED:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 1:
                                    state = TagTokenizerState.BEFORE_ATTRIBUTE_NAME;
                                    continue;
                                case 4:
                                    switch (token.getText().charAt(0)) {
                                        case '"':
                                        case '\'':
                                        case '<':
                                        case '=':
                                        case '`':
                                            return false;
                                        case '>':
                                            break tagLoop;
                                        default:
                                            continue;
                                    }
                                default:
                                    continue;
                            }
                        // After a closing quote, a type-3 token fails at once, so the next
                        // attribute must be separated by a type-1 token. TAG_CLOSE_MATCHER sends
                        // "/" to the self-closing check and ">" to the end of the tag; any other
                        // type-4 text fails.
                        case TagTokenizerState.AFTER_ATTRIBUTE_VALUE_QUOTED:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                case 3:
                                    return false;
                                case 1:
                                    state = TagTokenizerState.BEFORE_ATTRIBUTE_NAME;
                                    continue;
                                case 4:
                                    switch (TAG_CLOSE_MATCHER.indexOf(token.getText())) {
                                        case 0:
                                            state = TagTokenizerState.TAG_SELF_CLOSING;
                                            continue;
                                        case 1:
                                            break tagLoop;
                                        default:
                                            return false;
                                    }
                                default:
                                    continue;
                            }
                        // Inside double quotes every token is accepted except types -1 and 2, a
                        // type-3 token whose text is a double quote, and a type-4 run starting
                        // with a double quote that is longer than one character. A single
                        // double-quote character closes the value.
                        case TagTokenizerState.ATTRIBUTE_VALUE_DOUBLE_QUOTED:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 3:
                                    if ("\"".equals(token.getText()))
                                        return false;
                                    continue;
                                case 4:
                                    if (token.getText().charAt(0) == '"') {
                                        if (token.getText().length() > 1)
                                            return false;
                                        state = TagTokenizerState.AFTER_ATTRIBUTE_VALUE_QUOTED;
                                    }
                                    continue;
                                default:
                                    continue;
                            }
                        // Same rules as the double-quoted state, with the single quote as the
                        // closing character.
                        case TagTokenizerState.ATTRIBUTE_VALUE_SINGLE_QUOTED:
                            switch (token.getType()) {
                                case -1:
                                case 2:
                                    return false;
                                case 3:
                                    if ("'".equals(token.getText()))
                                        return false;
                                    continue;
                                case 4:
                                    if (token.getText().charAt(0) == '\'') {
                                        if (token.getText().length() > 1)
                                            return false;
                                        state = TagTokenizerState.AFTER_ATTRIBUTE_VALUE_QUOTED;
                                    }
                                    continue;
                                default:
                                    continue;
                            }
                        default:
                            continue;
                    }
                }

                // After '>', one optional space token is skipped and the next token must be a
                // space or end, so text after the tag rejects the line. Trace for <a href='x'>:
                // 'a' (type 3) enters TAG_NAME, a type-1 token moves to BEFORE_ATTRIBUTE_NAME,
                // 'href' to ATTRIBUTE_NAME, '=' to BEFORE_ATTRIBUTE_VALUE, a one-character quote
                // to ATTRIBUTE_VALUE_SINGLE_QUOTED, 'x' stays there, the closing quote moves to
                // AFTER_ATTRIBUTE_VALUE_QUOTED and '>' breaks the loop.
                token = stream.next();

                if (TokenChecks.isSpace(token))
                    token = stream.next();

                return TokenChecks.isSpaceOrEnd(token);
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }

        /**
         * Returns true as soon as any character is neither a letter nor a digit per
         * CharClassifier; an empty string returns false. Used for the type-3 pieces that continue
         * a tag, closing-tag or attribute name.
         */
        private boolean containsNonNameChar(String text) {
            for (int i = 0; i < text.length(); ++i) {
                char c = text.charAt(i);

                if (!CharClassifier.isLetter(c) && !CharClassifier.isDigit(c))
                    return true;
            }

            return false;
        }

        /**
         * The int constants are what the switch in matches uses; the static block registers the
         * same numbers under display names with EnumBase. Adding a state needs both a constant and
         * an addConstant entry with the same number.
         */
        private static final class TagTokenizerState extends EnumBase {
            public static final int TAG_NAME_START = 0;
            public static final int TAG_NAME = 1;
            public static final int TAG_SELF_CLOSING = 2;
            public static final int END_TAG_NAME = 3;
            public static final int BEFORE_ATTRIBUTE_NAME = 4;
            public static final int ATTRIBUTE_NAME = 5;
            public static final int AFTER_ATTRIBUTE_NAME = 6;
            public static final int BEFORE_ATTRIBUTE_VALUE = 7;
            public static final int ATTRIBUTE_VALUE_UNQUOTED = 8;
            public static final int AFTER_ATTRIBUTE_VALUE_QUOTED = 9;
            public static final int ATTRIBUTE_VALUE_DOUBLE_QUOTED = 10;
            public static final int ATTRIBUTE_VALUE_SINGLE_QUOTED = 11;

            static {
                EnumBase.register(new EnumBase.EnumRegistration(HtmlBlockStartRules.RawHtmlTagRule.TagTokenizerState.class, Integer.class) {
                    {
                        addConstant("TagNameStart", 0L);
                        addConstant("TagName", 1L);
                        addConstant("TagSelfClosing", 2L);
                        addConstant("EndTagName", 3L);
                        addConstant("BeforeAttributeName", 4L);
                        addConstant("AttributeName", 5L);
                        addConstant("AfterAttributeName", 6L);
                        addConstant("BeforeAttributeValue", 7L);
                        addConstant("AttributeValueUnquoted", 8L);
                        addConstant("AfterAttributeValueQuoted", 9L);
                        addConstant("AttributeValueDoubleQuoted", 10L);
                        addConstant("AttributeValueSingleQuoted", 11L);
                    }
                });
            }
        }
    }

    /**
     * Matches '<' or '</' followed by a type-3 name from the fixed list below, then a space or
     * end, '>' or '/>'. Example: "<div>" and "</table>" match, "<divx>" fails because "divx" is
     * not listed, and "<div/x" fails because '/' must be followed by '>'.
     */
    private static class HtmlBlockTagNameRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (!TokenChecks.hasText(token, "<"))
                    return false;

                token = stream.next();

                // The optional '/' lets the same name list apply to closing tags.
                if (TokenChecks.hasText(token, "/"))
                    token = stream.next();

                if (token.getType() != 3)
                    return false;

                // Every name is compared through StringHelper.equals with the same options; the
                // line is rejected only when the token equals none of them.
                if (!StringHelper.equals(token.getText(), "address", (short) 5)
                        && !StringHelper.equals(token.getText(), "article", (short) 5)
                        && !StringHelper.equals(token.getText(), "aside", (short) 5)
                        && !StringHelper.equals(token.getText(), "base", (short) 5)
                        && !StringHelper.equals(token.getText(), "basefont", (short) 5)
                        && !StringHelper.equals(token.getText(), "blockquote", (short) 5)
                        && !StringHelper.equals(token.getText(), "body", (short) 5)
                        && !StringHelper.equals(token.getText(), "caption", (short) 5)
                        && !StringHelper.equals(token.getText(), "center", (short) 5)
                        && !StringHelper.equals(token.getText(), "col", (short) 5)
                        && !StringHelper.equals(token.getText(), "colgroup", (short) 5)
                        && !StringHelper.equals(token.getText(), "dd", (short) 5)
                        && !StringHelper.equals(token.getText(), "details", (short) 5)
                        && !StringHelper.equals(token.getText(), "dialog", (short) 5)
                        && !StringHelper.equals(token.getText(), "dir", (short) 5)
                        && !StringHelper.equals(token.getText(), "div", (short) 5)
                        && !StringHelper.equals(token.getText(), "dl", (short) 5)
                        && !StringHelper.equals(token.getText(), "dt", (short) 5)
                        && !StringHelper.equals(token.getText(), "fieldset", (short) 5)
                        && !StringHelper.equals(token.getText(), "figcaption", (short) 5)
                        && !StringHelper.equals(token.getText(), "figure", (short) 5)
                        && !StringHelper.equals(token.getText(), "footer", (short) 5)
                        && !StringHelper.equals(token.getText(), "form", (short) 5)
                        && !StringHelper.equals(token.getText(), "frame", (short) 5)
                        && !StringHelper.equals(token.getText(), "frameset", (short) 5)
                        && !StringHelper.equals(token.getText(), "h1", (short) 5)
                        && !StringHelper.equals(token.getText(), "h2", (short) 5)
                        && !StringHelper.equals(token.getText(), "h3", (short) 5)
                        && !StringHelper.equals(token.getText(), "h4", (short) 5)
                        && !StringHelper.equals(token.getText(), "h5", (short) 5)
                        && !StringHelper.equals(token.getText(), "h6", (short) 5)
                        && !StringHelper.equals(token.getText(), "head", (short) 5)
                        && !StringHelper.equals(token.getText(), "header", (short) 5)
                        && !StringHelper.equals(token.getText(), "hr", (short) 5)
                        && !StringHelper.equals(token.getText(), "html", (short) 5)
                        && !StringHelper.equals(token.getText(), "iframe", (short) 5)
                        && !StringHelper.equals(token.getText(), "legend", (short) 5)
                        && !StringHelper.equals(token.getText(), "li", (short) 5)
                        && !StringHelper.equals(token.getText(), "link", (short) 5)
                        && !StringHelper.equals(token.getText(), "main", (short) 5)
                        && !StringHelper.equals(token.getText(), "menu", (short) 5)
                        && !StringHelper.equals(token.getText(), "menuitem", (short) 5)
                        && !StringHelper.equals(token.getText(), "nav", (short) 5)
                        && !StringHelper.equals(token.getText(), "noframes", (short) 5)
                        && !StringHelper.equals(token.getText(), "ol", (short) 5)
                        && !StringHelper.equals(token.getText(), "optgroup", (short) 5)
                        && !StringHelper.equals(token.getText(), "option", (short) 5)
                        && !StringHelper.equals(token.getText(), "p", (short) 5)
                        && !StringHelper.equals(token.getText(), "param", (short) 5)
                        && !StringHelper.equals(token.getText(), "section", (short) 5)
                        && !StringHelper.equals(token.getText(), "source", (short) 5)
                        && !StringHelper.equals(token.getText(), "summary", (short) 5)
                        && !StringHelper.equals(token.getText(), "table", (short) 5)
                        && !StringHelper.equals(token.getText(), "tbody", (short) 5)
                        && !StringHelper.equals(token.getText(), "td", (short) 5)
                        && !StringHelper.equals(token.getText(), "tfoot", (short) 5)
                        && !StringHelper.equals(token.getText(), "th", (short) 5)
                        && !StringHelper.equals(token.getText(), "thead", (short) 5)
                        && !StringHelper.equals(token.getText(), "title", (short) 5)
                        && !StringHelper.equals(token.getText(), "tr", (short) 5)
                        && !StringHelper.equals(token.getText(), "track", (short) 5)
                        && !StringHelper.equals(token.getText(), "ul", (short) 5))
                    return false;

                // Unlike RawHtmlTagRule, attributes are not parsed: a space or end after the name
                // returns true without reading further.
                token = stream.next();

                if (TokenChecks.isSpaceOrEnd(token))
                    return true;

                if (token.getType() != 4)
                    return false;

                if (">".equals(token.getText()))
                    return true;

                if (!"/".equals(token.getText()))
                    return false;

                // '/' must be followed directly by '>', so "<hr/>" matches.
                return TokenChecks.hasText(stream.next(), ">");
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Expects the exact sequence '<', '!', '[', a type-3 token equal to CDATA per
     * StringHelper.equals, and '['. Nothing after the second '[' is read.
     */
    private static class CdataRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (!TokenChecks.hasText(token, "<"))
                    return false;

                token = stream.next();

                if (!TokenChecks.hasText(token, "!"))
                    return false;

                token = stream.next();

                if (!TokenChecks.hasText(token, "["))
                    return false;

                token = stream.next();

                if (token.getType() != 3)
                    return false;

                if (!StringHelper.equals(token.getText(), "CDATA", (short) 5))
                    return false;

                token = stream.next();

                return TokenChecks.hasText(token, "[");
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Matches '<!' followed by a type-3 token whose first character is an ASCII capital, so
     * "<!DOCTYPE html>" matches while "<!doctype" and "<!--" do not. The rest of the line is not
     * read.
     */
    private static class DeclarationRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (!TokenChecks.hasText(token, "<"))
                    return false;

                token = stream.next();

                if (!TokenChecks.hasText(token, "!"))
                    return false;

                token = stream.next();

                if (token.getType() != 3)
                    return false;

                if (!isAsciiUpperCase(token.getText().charAt(0)))
                    return false;

                return true;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Only the two tokens after the indent are checked: '<' and then '?'.
     */
    private static class ProcessingInstructionRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (!TokenChecks.hasText(token, "<"))
                    return false;

                token = stream.next();

                return TokenChecks.hasText(token, "?");
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Requires '<', '!' and then a token whose text is "--"; the line is not searched for a
     * closing sequence.
     */
    private static class CommentRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (!TokenChecks.hasText(token, "<"))
                    return false;

                token = stream.next();

                if (!TokenChecks.hasText(token, "!"))
                    return false;

                token = stream.next();

                return TokenChecks.hasText(token, "--");
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * Matches '<' directly followed by script, pre or style, compared with StringHelper.equals,
     * then a space or end or '>'. "<pre>" and "<script type=x>" match, "<prefix>" fails on the
     * name, and closing tags fail because the token after '<' must be the name itself.
     */
    private static class RawTextRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (!TokenChecks.hasText(token, "<"))
                    return false;

                token = stream.next();

                if (token.getType() != 3)
                    return false;

                if (!StringHelper.equals(token.getText(), "script", (short) 5)
                        && !StringHelper.equals(token.getText(), "pre", (short) 5)
                        && !StringHelper.equals(token.getText(), "style", (short) 5))
                    return false;

                token = stream.next();

                if (TokenChecks.isSpaceOrEnd(token))
                    return true;

                return TokenChecks.hasText(token, ">");
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * After at most three columns of indent, a type-4 run of at least three characters starting
     * with '`' or '~' opens a fence; only its first character and length are checked. Example:
     * "~~~" and "```java" match, while "``" fails on length 2.
     */
    private static class CodeFenceRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (token.getType() != 4)
                    return false;

                char c = token.getText().charAt(0);

                if (c != '`' && c != '~')
                    return false;

                if (token.getText().length() < 3)
                    return false;

                // A backtick fence may not have backticks in its info string.
                if (c == '`') {
                    // Scans the rest of the line up to the end token and fails on any type-4 token
                    // starting with a backtick. Tilde fences skip this loop, so "~~~ a`b" still
                    // matches.
                    token = stream.next();

                    while (!TokenChecks.isEnd(token)) {
                        if (token.getType() == 4
                                && token.getText().charAt(0) == '`')
                            return false;

                        token = stream.next();
                    }
                }

                return true;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    /**
     * After at most three columns of indent, passes the next token to TokenChecks.hasChar with
     * '>'. Nothing after that token is read, so the rest of the line does not affect the result.
     */
    private static class BlockquoteRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                return TokenChecks.hasChar(token, '>');
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    // Matches a fence that closes the current fenced code block.
    private static class ClosingCodeFenceRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();

                Token token = stream.next();

                if (TokenChecks.isSpace(token)) {
                    if (TokenChecks.isIndentedMoreThan(token, 3))
                        return false;

                    token = stream.next();
                }

                if (token.getType() != 4)
                    return false;

                // The cast requires the current block to be a FencedCodeBlock; its stored fence
                // character and length decide what may close it.
                FencedCodeBlock fence =
                        (FencedCodeBlock) context.getBlockState().getCurrentBlock();

                // Only the first character of the run is compared with the fence character.
                if (token.getText().charAt(0) != fence.getFenceChar())
                    return false;

                // A closing run may be longer than the opening one but not shorter: with an
                // opening length of 4, "```" (3) fails and "`````" (5) passes.
                if (token.getText().length() < fence.getFenceLength())
                    return false;

                // Each pass returns true if the next token is an end; otherwise it consumes that
                // token and repeats only when it was type 1. So "``` x" leaves the loop at 'x' and
                // returns false.
                do {
                    if (TokenChecks.isEnd(stream.peek()))
                        return true;
                } while (stream.next().getType() == 1);

                return false;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    // Lazy continuation: only container blocks are open, the last one is a paragraph, and no other block starts here.
    private static class ParagraphContinuationRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                // The loop stops before the last node, so with a single open block its body never
                // runs and only the last-block check below applies.
                LinkedList blocks = context.getBlockState().getOpenBlocks();

                for (LinkedListNode node = blocks.getFirst();
                     node != blocks.getLast();
                     node = node.getNext()) {
                    Block block = (Block) node.getValue();

                    // Every open block before the last must be a DocumentBlock, ListItemBlock or
                    // BlockQuoteBlock; any other block in between, such as a FencedCodeBlock,
                    // rejects lazy continuation.
                    if (!TypeHelper.isInstanceOf(block, DocumentBlock.class)
                            && !TypeHelper.isInstanceOf(block, ListItemBlock.class)
                            && !TypeHelper.isInstanceOf(block, BlockQuoteBlock.class))
                        return false;
                }

                if (!TypeHelper.isInstanceOf(
                        blocks.getLast().getValue(),
                        ParagraphBlock.class))
                    return false;

                // If the combined rule matches, the line ends or starts another block instead of
                // continuing the paragraph. Each chained rule either only peeks or restores the
                // stream through its own scope, so every one sees the line from the same position.
                // LIST_ITEM is used here rather than INTERRUPTING_LIST_ITEM, so any list marker
                // stops continuation.
                if (LINE_BREAK
                        .or(END_OF_LINE)
                        .or(BLANK_LINE)
                        .or(ATX_HEADING)
                        .or(THEMATIC_BREAK)
                        .or(BLOCKQUOTE)
                        .or(RAW_TEXT)
                        .or(COMMENT)
                        .or(PROCESSING_INSTRUCTION)
                        .or(DECLARATION)
                        .or(CDATA)
                        .or(HTML_BLOCK_TAG_NAME)
                        .or(LIST_ITEM)
                        .or(CODE_FENCE)
                        .matches(context))
                    return false;

                return true;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }
    }

    // Matches a header row followed by a delimiter row with the same number of columns.
    private static class TableDelimiterRowRule extends HtmlBlockStartRules {
        @Override
        public boolean matches(BlockContext context) {
            Disposable scope = new RuleScope(context);
            try {
                TokenStream stream = context.getTokens();
                // The first loop counts header cells on the current line until its end token; the
                // second loop continues from the token after that end, so the delimiter row must
                // follow in the same stream.
                Token token = stream.next();
                int headerColumns = 0;
                // 0: before the first cell, 1: inside a cell, 2: after a pipe
                int headerState = 0;

                // State 0 skips tokens until the first type-3 or type-4 token, which counts one
                // column. In state 1, a token that hasChar finds '|' in moves to state 2; the
                // break there only leaves the switch. In state 2, a type-3 token counts a new
                // column, and a type-4 token also counts one, keeping state 2 only when it starts
                // with '|'. Example: 'a' (type 3), a '|' token, 'b' (type 3) gives two columns.
                for (; !TokenChecks.isEnd(token); token = stream.next()) {
                    switch (headerState) {
                        case 0:
                            switch (token.getType()) {
                                case 3:
                                case 4:
                                    headerColumns++;
                                    headerState = 1;
                                    continue;
                                default:
                                    continue;
                            }
                        case 1:
                            if (TokenChecks.hasChar(token, '|'))
                                headerState = 2;
                            break;
                        case 2:
                            switch (token.getType()) {
                                case 3:
                                    headerState = 1;
                                    headerColumns++;
                                    continue;
                                case 4:
                                    headerColumns++;
                                    if (token.getText().charAt(0) != '|')
                                        headerState = 1;
                                    continue;
                                default:
                                    continue;
                            }
                        default:
                            break;
                    }
                }

                // columns counts cells that begin with ':' or a '-' run; hasHyphen and
                // hasPipeOrColon record whether any hyphen and any pipe or colon were seen. All
                // three feed the final check.
                int columns = 0;
                int state = TableAlignmentState.BEFORE_TABLE;
                boolean hasPipeOrColon = false;
                boolean hasHyphen = false;

                // The first token here is the one after the header line's end token, and the loop
                // stops at the next end token, so exactly one delimiter line is read.
                for (Token cell = stream.next();
                     !TokenChecks.isEnd(cell);
                     cell = stream.next()) {
                    switch (state) {
                        // At the start of the row, "|" is allowed without counting a column, ':'
                        // starts an aligned cell and a '-' run starts a plain cell. Type-3 tokens
                        // and any other type-4 text fail, and other token types are skipped.
                        case TableAlignmentState.BEFORE_TABLE:
                            switch (cell.getType()) {
                                case 3:
                                    return false;
                                case 4:
                                    if ("|".equals(cell.getText())) {
                                        hasPipeOrColon = true;
                                        state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;
                                        continue;
                                    }
                                    if (":".equals(cell.getText())) {
                                        hasPipeOrColon = true;
                                        state = TableAlignmentState.BEFORE_HYPHEN;
                                        columns++;
                                        continue;
                                    }
                                    if (cell.getText().charAt(0) == '-') {
                                        hasHyphen = true;
                                        state = TableAlignmentState.AFTER_HYPHEN;
                                        columns++;
                                        continue;
                                    }
                                    return false;
                                default:
                                    continue;
                            }
                        // After a pipe the next cell must start with ':' or '-', so two pipes in a
                        // row fail here.
                        case TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN:
                            switch (cell.getType()) {
                                case 3:
                                    return false;
                                case 4:
                                    if (":".equals(cell.getText())) {
                                        hasPipeOrColon = true;
                                        state = TableAlignmentState.BEFORE_HYPHEN;
                                        columns++;
                                        continue;
                                    }
                                    if (cell.getText().charAt(0) == '-') {
                                        hasHyphen = true;
                                        state = TableAlignmentState.AFTER_HYPHEN;
                                        columns++;
                                        continue;
                                    }
                                    return false;
                                default:
                                    continue;
                            }
                        // The token right after a leading ':' must be one that TokenChecks.hasChar
                        // finds '-' in, otherwise the row fails. The break only leaves the switch.
                        case TableAlignmentState.BEFORE_HYPHEN:
                            if (TokenChecks.hasChar(cell, '-')) {
                                hasHyphen = true;
                                state = TableAlignmentState.AFTER_HYPHEN;
                                break;
                            }
                            return false;
                        // After hyphens, a type-1 token or a trailing ':' closes the cell and
                        // moves to AFTER_ALIGN, a token starting with '|' starts the next cell,
                        // and type-3 tokens or other punctuation fail.
                        case TableAlignmentState.AFTER_HYPHEN:
                            switch (cell.getType()) {
                                case 1:
                                    state = TableAlignmentState.AFTER_ALIGN;
                                    continue;
                                case 3:
                                    return false;
                                case 4:
                                    if (":".equals(cell.getText())) {
                                        hasPipeOrColon = true;
                                        state = TableAlignmentState.AFTER_ALIGN;
                                        continue;
                                    }
                                    if (cell.getText().charAt(0) == '|') {
                                        hasPipeOrColon = true;
                                        state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;
                                        continue;
                                    }
                                    return false;
                                default:
                                    continue;
                            }
                        // Once a cell is closed, only skipped token types and a token starting
                        // with '|' may follow before the next cell.
                        case TableAlignmentState.AFTER_ALIGN:
                            switch (cell.getType()) {
                                case 3:
                                    return false;
                                case 4:
                                    if (cell.getText().charAt(0) == '|') {
                                        hasPipeOrColon = true;
                                        state = TableAlignmentState.BEFORE_HYPHEN_OR_ALIGN;
                                        continue;
                                    }
                                    return false;
                                default:
                                    continue;
                            }
                        default:
                            break;
                    }
                }

                // All three conditions must hold. Trace: '---', a type-1 token, '|', ':', '---',
                // ':' counts '---' as column 1 (AFTER_HYPHEN), moves to AFTER_ALIGN, then to
                // BEFORE_HYPHEN_OR_ALIGN at '|', counts ':' as column 2, passes '---' and closes
                // with ':'. That matches a two-column header. A row of only '---' never sets
                // hasPipeOrColon and fails.
                return columns == headerColumns && hasHyphen && hasPipeOrColon;
            } finally {
                if (scope != null)
                    scope.dispose();
            }
        }

        /**
         * As with TagTokenizerState, the switch uses the int constants and the static block
         * registers the same numbers under display names, so both must change together.
         */
        private static final class TableAlignmentState extends EnumBase {
            public static final int BEFORE_TABLE = 0;
            public static final int BEFORE_HYPHEN_OR_ALIGN = 1;
            public static final int BEFORE_HYPHEN = 2;
            public static final int AFTER_HYPHEN = 3;
            public static final int AFTER_ALIGN = 4;

            static {
                EnumBase.register(new EnumBase.EnumRegistration(HtmlBlockStartRules.TableDelimiterRowRule.TableAlignmentState.class, Integer.class) {
                    {
                        addConstant("BeforeTable", 0L);
                        addConstant("BeforeHyphenOrAlign", 1L);
                        addConstant("BeforeHyphen", 2L);
                        addConstant("AfterHyphen", 3L);
                        addConstant("AfterAlign", 4L);
                    }
                });
            }
        }
    }
}
