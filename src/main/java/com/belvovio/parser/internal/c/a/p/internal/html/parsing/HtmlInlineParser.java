/*
 * Turns a block's inline tokens into nodes: text, links and images with inline or reference
 * targets, autolinks, code spans, raw inline HTML, task-list checkboxes, and em, strong and del
 * elements. parseTokens drives a state machine whose entries live on a StateStack of ParserState
 * objects; each entry stores its current state number as its kind and marks the tokenizer when
 * created. Opening a construct pushes an entry. On success the entry is popped and its node goes
 * to addNode of the entry below; most failure paths pop it, dispose its mark and emit the opening
 * character as text. Line breaks commit buffered nodes into the builder or into the link or image
 * being built, and processEmphasis then pairs the delimiter runs among the collected children.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.parsing;

import com.belvovio.parser.internal.c.a.p.internal.chars.CharClassifier;
import com.belvovio.parser.internal.c.a.p.internal.common.Dispatcher;
import com.belvovio.parser.internal.c.a.p.internal.common.DispatcherBase;
import com.belvovio.parser.internal.c.a.p.internal.common.StringBuilderPool;
import com.belvovio.parser.internal.c.a.p.internal.context.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.context.DisposableBase;
import com.belvovio.parser.internal.c.a.p.internal.helpers.EntityDecoder;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TokenChecks;
import com.belvovio.parser.internal.c.a.p.internal.html.TagName;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.HTMLCollection;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Text;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.tags.HtmlTags;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.filters.NodeFilter;
import com.belvovio.parser.internal.c.a.p.internal.lexing.SpecialTokens;
import com.belvovio.parser.internal.c.a.p.internal.lexing.Token;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericLinkedList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.LinkedListNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumDeclaration;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.nodes.CodeSpanElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.DelimiterElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.HtmlInlineElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.ImageElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.LineBreakElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.LinkElement;
import com.belvovio.parser.internal.c.a.p.internal.nodes.LinkReference;
import com.belvovio.parser.internal.c.a.p.internal.nodes.MarkdownElement;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.strings.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.tokens.TokenFactory;
import com.belvovio.parser.internal.c.a.p.internal.tokens.Tokenizer;

import java.util.Iterator;
import java.util.Locale;

class HtmlInlineParser extends ParserBase {
    /**
     * The dispatcher is a fixed shared value, HtmlBlockStartRules.ALWAYS_MATCH; createState below
     * returns the same object.
     */
    public Dispatcher<BrowsingContext> getStateMachine() {
        return HtmlBlockStartRules.ALWAYS_MATCH;
    }

    /**
     * State numbers are stored as the kind of the ParserState on top of the stack. parseTokens
     * switches on them, and the commitNodes methods compare a state's kind with STATE_4, STATE_47
     * and STATE_51 to decide whether leading whitespace is trimmed. Groups: 1-2 top level, 3-14
     * links, 15-18 code spans, 19-33 and 54-58 inline HTML, 34-45 and 50-53 images, 46-49 link
     * references, 59-63 checkboxes.
     */
    private static final int STATE_1 = 1;             private static final int STATE_8 = 8;             private static final int STATE_15 = 15;            private static final int STATE_22 = 22;            private static final int STATE_29 = 29;            private static final int STATE_36 = 36;            private static final int STATE_42 = 42;            private static final int STATE_49 = 49;            private static final int STATE_56 = 56;            private static final int STATE_2 = 2;
    private static final int STATE_9 = 9;  private static final int STATE_16 = 16; private static final int STATE_23 = 23; private static final int STATE_30 = 30; private static final int STATE_37 = 37; private static final int STATE_43 = 43; private static final int STATE_50 = 50; private static final int STATE_57 = 57;
    private static final int STATE_3 = 3;  private static final int STATE_10 = 10; private static final int STATE_17 = 17; private static final int STATE_24 = 24; private static final int STATE_31 = 31; private static final int STATE_38 = 38; private static final int STATE_44 = 44; private static final int STATE_51 = 51; private static final int STATE_58 = 58;
    private static final int STATE_4 = 4;  private static final int STATE_11 = 11; private static final int STATE_18 = 18; private static final int STATE_25 = 25; private static final int STATE_32 = 32; private static final int STATE_39 = 39; private static final int STATE_45 = 45; private static final int STATE_52 = 52; private static final int STATE_59 = 59;
    private static final int STATE_5 = 5;  private static final int STATE_12 = 12; private static final int STATE_19 = 19; private static final int STATE_26 = 26; private static final int STATE_33 = 33; private static final int STATE_40 = 40; private static final int STATE_46 = 46; private static final int STATE_53 = 53; private static final int STATE_60 = 60;
    private static final int STATE_6 = 6;  private static final int STATE_13 = 13; private static final int STATE_20 = 20; private static final int STATE_27 = 27; private static final int STATE_34 = 34; private static final int STATE_41 = 41; private static final int STATE_47 = 47; private static final int STATE_54 = 54; private static final int STATE_61 = 61;
    private static final int STATE_7 = 7;  private static final int STATE_14 = 14; private static final int STATE_21 = 21; private static final int STATE_28 = 28; private static final int STATE_35 = 35; private static final int STATE_48 = 48; private static final int STATE_55 = 55; private static final int STATE_62 = 62;  private static final int STATE_63 = 63;

    /**
     * Consumes the tokenizer until end of input, then runs processEmphasis on the builder's
     * current element. Each loop pass reads the kind of the top entry and then either consumes
     * tokens, changes that kind with setTop, pushes a nested state or pops a finished one;
     * continue restarts the loop so the new top is dispatched next. The bottom NodeBufferState
     * only ever has kind STATE_1 or STATE_2, and neither of those pops, so peek always finds an
     * entry.
     */
    @Override
    public void parseTokens(final BrowsingContext browsingContext) {
        // Token types: -1 end of input, 1 whitespace, 2 line break, 3 text, 4 punctuation, 6 autolink.
        Tokenizer tokenizer = browsingContext.getTokenizer();
        // Set only when STATE_2 reads the end token; nested states answer end of input by
        // switching to their fallback state instead.
        boolean completed = false;
        // The stack starts with a NodeBufferState at STATE_1, so the first pass flushes an empty
        // buffer (hardBreak and trailingBackslash are still null) and then moves to STATE_2.
        StateStack stack = new StateStack();
        stack.push(new NodeBufferState(browsingContext, STATE_1));
        while (!completed) {
            switch (stack.getTop()) {
                case STATE_1:
                    // Appends the line break element left by the previous commitNodes and removes
                    // a trailing backslash node it recorded; this runs after every top-level line
                    // break, because STATE_2 returns here.
                    stack.peek().asNodeBuffer().flushPending();
                    stack.setTop(STATE_2);
                    continue;
                case STATE_2: {
                    // Consuming tokens (data)
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        // End of input commits the last line's nodes and stops the loop. STATE_1
                        // does not run again, so the line break element created by this commit is
                        // never appended.
                        case -1:
                            stack.peek().asNodeBuffer().commitNodes();
                            stack.setTop(STATE_1);
                            completed = true;
                            continue;
                        // Whitespace is buffered verbatim as a text node; commitNodes later drops
                        // it at the start of the line and turns a trailing run of two or more
                        // characters into a hard break.
                        case 1:
                            stack.peek().asNodeBuffer().addNode(
                                browsingContext.getBuilder().createTextNode(token.getText()));
                            continue;
                        // A line break commits the buffered line and returns to STATE_1, which
                        // appends the break element on the next pass. Example: "foo  " then a line
                        // break appends "foo" and a break of kind hard; "foo " gives a break with
                        // no kind set.
                        case 2:
                            stack.peek().asNodeBuffer().commitNodes();
                            stack.setTop(STATE_1);
                            continue;
                        // Text tokens pass through EntityDecoder.decode before becoming text
                        // nodes.
                        case 3:
                            stack.peek().asNodeBuffer().addNode(
                                browsingContext.getBuilder().createTextNode(
                                    EntityDecoder.decode(token.getText())));
                            continue;
                        case 4:
                            // Punctuation is dispatched on its first character only. A token may
                            // hold a run such as "**", which stays together in one delimiter or
                            // text node.
                            switch (token.getText().charAt(0)) {
                                case '!':
                                    // '!' pushes an image attempt; STATE_34 then decides whether a
                                    // '[' follows.
                                    stack.push(new MarkupDeclarationState(browsingContext, STATE_34));
                                    continue;
                                case '*':
                                case '_':
                                case '~': {
                                    // Emphasis markers become DelimiterElement nodes that hold the
                                    // whole run as their node value. processEmphasis later turns
                                    // matched runs into em, strong or del elements and puts
                                    // unmatched ones back as text.
                                    DelimiterElement node = (DelimiterElement) browsingContext.getBuilder()
                                        .createElement(MarkdownElement.DELIMITER.getName());
                                    node.setNodeValue(token.getText());
                                    stack.peek().asNodeBuffer().addNode(node);
                                    continue;
                                }
                                case '<':
                                    stack.push(new TagNameState(browsingContext, STATE_19));
                                    continue;
                                case '[': {
                                    // A '[' is a task-list checkbox candidate only when the
                                    // current element is still empty and is the first child of a
                                    // LIST_ITEM parent; otherwise it opens link text. If the
                                    // checkbox attempt fails, STATE_62 replaces it with a
                                    // BracketState.
                                    Element parent = browsingContext.getBuilder().getCurrentElement().getParentElement();
                                    if (browsingContext.getBuilder().getCurrentElement().getChildren().getLength() == 0 &&
                                            parent.getFirstChild() == browsingContext.getBuilder().getCurrentElement() &&
                                                parent.getTag() == MarkdownElement.LIST_ITEM) {
                                        stack.push(new CheckboxState(browsingContext, STATE_59));
                                    } else {
                                        stack.push(new BracketState(browsingContext, STATE_3));
                                    }
                                    continue;
                                }
                                case '`':
                                    // A backtick run opens a code span; STATE_15 records the run
                                    // length that is needed to close it.
                                    stack.push(new PendingTextState(browsingContext, STATE_15));
                                    continue;
                                default:
                                    stack.peek().asNodeBuffer().addNode(
                                        browsingContext.getBuilder().createTextNode(
                                            EntityDecoder.decode(token.getText())));
                                    continue;
                            }
                        case 6: {
                            // An autolink token becomes a link whose source is the token prefix
                            // plus the decoded text, passed through normalizeUrl, and whose single
                            // child is the decoded text without the prefix.
                            LinkElement autolink = (LinkElement) browsingContext.getBuilder().createElement(
                                MarkdownElement.LINK.getName());
                            String resolved = EntityDecoder.decode(token.getText());
                            autolink.setSource(StringHelper.concat(new String[]{
                                ((TokenFactory.AutolinkToken) token).getPrefix(), resolved}));
                            autolink.setSource(normalizeUrl(autolink.getSource()));
                            autolink.appendChild(browsingContext.getBuilder().createTextNode(resolved));
                            stack.peek().addNode(autolink);
                            // referenceEnd is the offset the skip loop below must reach. The loop
                            // always reads at least one token and stops at the first token whose
                            // end equals it exactly.
                            int referenceEnd = token.getEnd();
                            do {
                                token = tokenizer.next();
                            } while (token.getEnd() != referenceEnd);  // Skip every token in the reference
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                // First pass for a new BracketState: creates the link element that receives the
                // link text and counts the opening '[' as depth 1.
                case STATE_3:
                    stack.peek().asBracket().createLink();
                    stack.peek().asBracket().getCounter().setValue(stack.peek().asBracket().getCounter().getValue() + 1);
                    stack.setTop(STATE_4);
                    continue;
                // Link text. STATE_5 differs from STATE_4 only in the kind that commitNodes sees:
                // while the kind is STATE_4 the commit keeps a leading whitespace node, and after
                // the first line break the kind is STATE_5, so later commits trim it.
                case STATE_4:
                case STATE_5: {
                    Token token = tokenizer.next();

                    switch (token.getType()) {
                        // End of input before the closing ']' abandons the link through STATE_14.
                        case -1:
                            stack.setTop(STATE_14);
                            continue;
                        case 1:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                            continue;
                        case 2:
                            stack.peek().asBracket().commitNodes();
                            stack.setTop(STATE_5);
                            continue;
                        case 3:
                            // An escaped text token gets an ESCAPE element in front of it, which
                            // readBracketText later writes as a backslash when this text is used
                            // as a reference label.
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().addNode(browsingContext.getBuilder().createElement(
                                    MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                EntityDecoder.decode(token.getText())));
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '!':
                                    stack.push(new MarkupDeclarationState(browsingContext, STATE_34));
                                    continue;
                                case '*':
                                case '_':
                                case '~': {
                                    DelimiterElement node = (DelimiterElement) browsingContext.getBuilder()
                                        .createElement(MarkdownElement.DELIMITER.getName());
                                    node.setNodeValue(token.getText());
                                    stack.peek().addNode(node);
                                    continue;
                                }
                                case '<':
                                    stack.push(new TagNameState(browsingContext, STATE_19));
                                    continue;
                                case '[':
                                    // A nested '[' gets its own BracketState with its own counter,
                                    // so the enclosing counter is left unchanged here.
                                    stack.push(new BracketState(browsingContext, STATE_3));
                                    continue;
                                case ']':
                                    // Depth drops by the run length. Example: after STATE_3 the
                                    // counter is 1; a "]" token brings it to 0 and ends the link
                                    // text, while a "]]" token brings it to -1 and is kept as
                                    // text.
                                    stack.peek().asBracket().getCounter().setValue(stack.peek().asBracket().getCounter().getValue() -
                                        token.getText().length());
                                    if (stack.peek().asBracket().getCounter().getValue() == 0) {
                                        // The buffered link text is moved into the link before any
                                        // destination or reference is looked for.
                                        stack.peek().asBracket().commitNodes();
                                        stack.setTop(STATE_6);
                                    } else {
                                        stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                                    }
                                    continue;
                                case '`':
                                    stack.push(new PendingTextState(browsingContext, STATE_15));
                                    continue;
                                default:
                                    stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                        EntityDecoder.decode(token.getText())));
                                    continue;
                            }
                        case 6: {
                            LinkElement autolink = (LinkElement) browsingContext.getBuilder().createElement(
                                MarkdownElement.LINK.getName());
                            String resolved = EntityDecoder.decode(token.getText());
                            autolink.setSource(StringHelper.concat(new String[]{
                                ((TokenFactory.AutolinkToken) token).getPrefix(), resolved}));
                            autolink.setSource(normalizeUrl(autolink.getSource()));
                            autolink.appendChild(browsingContext.getBuilder().createTextNode(resolved));
                            stack.peek().addNode(autolink);
                            int referenceEnd = token.getEnd();
                            do {
                                token = tokenizer.next();
                            } while (token.getEnd() != referenceEnd);  // Skip every token in the reference
                            continue;
                        }
                        default:
                            continue;
                    }
                }
                // Peeks, so that a token other than '(' stays unread for the reference forms in
                // STATE_46. setCount and setValue share one field, so the parenthesis depth starts
                // from the 0 left by the closing ']' and becomes 1.
                case STATE_6: {
                    Token token = tokenizer.peek();
                    if (token.getType() != 4 || token.getText().charAt(0) != '(') {
                        stack.setTop(STATE_46);
                        continue;
                    }
                    tokenizer.next();
                    stack.peek().asBracket().getCounter().setCount(
                        stack.peek().asBracket().getCounter().getCount() + 1);
                    stack.setTop(STATE_7);
                    continue;
                }
                // First token of an inline destination. Whitespace and line breaks fall to the
                // default branch and are skipped without a state change, so "( url)" reads url.
                // ')' here gives an empty destination, '<' starts an angle-bracket destination,
                // and anything else starts a bare one.
                case STATE_7: {
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                            stack.setTop(STATE_14);
                            continue;
                        case 3:
                            stack.peek().asBracket()
                                .setSource(StringHelper.concat(new String[]{stack.peek().asBracket().getSource(),
                                    EntityDecoder.decode(token.getText())}));
                            stack.setTop(STATE_8);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case ')':
                                    stack.setTop(STATE_13);
                                    continue;
                                case '<':
                                    stack.setTop(STATE_9);
                                    continue;
                                default:
                                    stack.peek().asBracket()
                                        .setSource(StringHelper.concat(new String[]{stack.peek().asBracket().getSource(), token.getText()}));
                                    stack.setTop(STATE_8);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Bare destination: text is appended as it is, and whitespace or a line break ends
                // it and moves to the title. Parentheses must balance. Example: "(a(b)c)" enters
                // with depth 1; '(' makes 2, the first ')' makes 1 and is kept, the last ')' makes
                // 0 and finishes, leaving source "a(b)c".
                case STATE_8: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_14);
                            continue;
                        case 1:
                        case 2:
                            stack.setTop(STATE_10);
                            continue;
                        case 3:
                            stack.peek().asBracket()
                                .setSource(StringHelper.concat(new String[]{stack.peek().asBracket().getSource(), token.getText()}));
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '(':
                                    stack.peek().asBracket().getCounter().setCount(
                                        stack.peek().asBracket().getCounter().getCount() + 1);
                                    stack.peek().asBracket()
                                        .setSource(StringHelper.concat(new String[]{stack.peek().asBracket().getSource(), token.getText()}));
                                    continue;
                                case ')':
                                    stack.peek().asBracket().getCounter().setCount(
                                        stack.peek().asBracket().getCounter().getCount() - 1);
                                    if (stack.peek().asBracket().getCounter().getCount() == 0) {
                                        stack.setTop(STATE_13);
                                    } else {
                                        stack.peek().asBracket()
                                            .setSource(StringHelper.concat(new String[]{stack.peek().asBracket().getSource(), token.getText()}));
                                    }
                                    continue;
                                default:
                                    stack.peek().asBracket()
                                        .setSource(StringHelper.concat(new String[]{stack.peek().asBracket().getSource(), token.getText()}));
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Angle-bracket destination: everything up to '>' is kept, whitespace included,
                // while a line break or end of input abandons the link. After '>' the parser looks
                // for a title or ')'.
                case STATE_9: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                        case 2:
                            stack.setTop(STATE_14);
                            continue;
                        case 1:
                        case 3:
                            stack.peek().asBracket()
                                .setSource(StringHelper.concat(new String[]{stack.peek().asBracket().getSource(), token.getText()}));
                            continue;
                        case 4:
                            if (token.getText().charAt(0) == '>') {
                                stack.setTop(STATE_10);
                                continue;
                            }
                            stack.peek().asBracket()
                                .setSource(StringHelper.concat(new String[]{stack.peek().asBracket().getSource(), token.getText()}));
                            continue;
                        default:
                            continue;
                    }
                }
                // After the destination: a quote or '(' opens a title and setOptions records its
                // closing character (')' for '('); ')' finishes the link; text or other
                // punctuation abandons it. Whitespace and line breaks are skipped.
                case STATE_10: {
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                        case 3:
                            stack.setTop(STATE_14);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'':
                                    stack.peek().asBracket().setOptions(token.getText().charAt(0));
                                    stack.setTop(STATE_11);
                                    continue;
                                case '(':
                                    stack.peek().asBracket().setOptions(')');
                                    stack.setTop(STATE_11);
                                    continue;
                                case ')':
                                    stack.setTop(STATE_13);
                                    continue;
                                default:
                                    stack.setTop(STATE_14);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Title text is stored through setAlt on the link, decoded piece by piece. Only a
                // punctuation token whose first character equals getOptions closes it, so in a
                // title opened by a double quote, single quotes are kept as text.
                case STATE_11: {
                    Token token = tokenizer.next();

                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_14);
                            continue;
                        case 1:
                        case 3:
                            stack.peek().asBracket().setAlt(
                                StringHelper.concat(new String[]{stack.peek().asBracket().getAlt(),
                                    EntityDecoder.decode(token.getText())}));
                            continue;
                        case 2:
                            stack.peek().asBracket().setAlt(
                                StringHelper.concat(new String[]{stack.peek().asBracket().getAlt(),
                                    EntityDecoder.decode(token.getText())}));
                            continue;
                        case 4:
                            if (token.getText().charAt(0) == stack.peek().asBracket().getOptions()) {
                                stack.setTop(STATE_12);
                            } else {
                                stack.peek().asBracket().setAlt(
                                    StringHelper.concat(new String[]{stack.peek().asBracket().getAlt(),
                                        EntityDecoder.decode(token.getText())}));
                            }
                            continue;
                        default:
                            continue;
                    }
                }
                // After the title's closing character only ')' is accepted. Whitespace and line
                // breaks are skipped; text, other punctuation or end of input abandon the link.
                case STATE_12: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_14);
                            continue;
                        case 3:
                            stack.setTop(STATE_14);
                            continue;
                        case 4:
                            if (token.getText().charAt(0) == ')') {
                                stack.setTop(STATE_13);
                                continue;
                            }
                            stack.setTop(STATE_14);
                            continue;
                        default:
                            continue;
                    }
                }
                // Link finished. If the entry below is another BracketState, the link is not
                // added; instead the enclosing bracket is switched to STATE_14, so it is abandoned
                // and a link never ends up inside link text. Otherwise the source goes through
                // normalizeUrl, the link's children get the emphasis pass, and the link is added
                // to the entry below. The popped state is disposed in both cases.
                case STATE_13: {
                    BracketState bracketState = stack.pop().asBracket();
                    try {
                        if (!TypeHelper.isInstanceOf(stack.peek(), BracketState.class))
                        {
                            LinkElement node = bracketState.getLink();
                            node.setSource(normalizeUrl(node.getSource()));
                            processEmphasis(node);
                            stack.peek().addNode(node);
                        }
                        else
                        {
                            stack.setTop(STATE_14);
                        }
                    }
                    finally
                    {
                        if (bracketState != null) bracketState.dispose();
                    }
                    continue;
                }
                // Link fallback: pops the bracket, disposes its tokenizer mark and emits a literal
                // "[" into the entry below.
                case STATE_14: {
                    ParserState parserState = stack.pop();
                    try {
                        parserState.disposeSnapshot();
                        stack.peek().addNode(browsingContext.getBuilder().createTextNode("["));
                        if (TypeHelper.isInstanceOf(stack.peek(), BracketState.class)) {
                            // When the entry below is also a bracket, its depth grows by one for
                            // this literal '[', so a later ']' that pairs with it brings the depth
                            // back down instead of closing the enclosing link text.
                            stack.peek().asBracket().getCounter().setCount(
                                stack.peek().asBracket().getCounter().getCount() + 1);
                        }
                    }
                    finally
                    {
                        if (parserState != null) parserState.dispose();
                    }
                    continue;
                }
                // tokenizer.current() is the backtick run that opened the span; its length is the
                // run length required to close it.
                case STATE_15:
                    stack.peek().asPendingText().setLength(tokenizer.current().getText().length());
                    stack.setTop(STATE_16);
                    continue;
                // Code span body. Tokens are kept raw in the PendingTextState and are turned into
                // nodes only when the span closes; an unclosed span is replaced by literal
                // backticks in STATE_18.
                case STATE_16: {
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                            stack.setTop(STATE_18);
                            continue;
                        case 1:
                            stack.peek().asPendingText().addToken(token);
                            continue;
                        case 2:
                            // A line break inside a span becomes a single space token.
                            stack.peek().asPendingText().appendSpace();
                            continue;
                        case 3:
                            // With a one-backtick opener, a text token starting with '`' ends the
                            // span, and a text token holding a single backslash is added first, so
                            // the span's content ends with a backslash.
                            if (token.getText().charAt(0) == '`'
                                && stack.peek().asPendingText().getLength3() == 1)
                            {
                                stack.peek().asPendingText().addToken(
                                    TokenFactory.createText("\\", 0, 0, 0, 0));
                                stack.setTop(STATE_17);
                            }
                            else
                            {
                                // A text token that carries a replacement is swapped for a new
                                // text token with the replacement text and the original position.
                                stack.peek().asPendingText().addToken(
                                    ((TokenFactory.TextToken) token).getReplacement() == null
                                ? token
                                : TokenFactory.createText(
                                    ((TokenFactory.TextToken) token).getReplacement(),
                                        token.getLine(),
                                        token.getColumn(),
                                        token.getStart(),
                                        token.getEnd()));
                            }
                            continue;
                        case 4:
                            // Only a backtick run of exactly the opening length closes the span; a
                            // run of another length, such as "``" inside a span opened by "`", is
                            // kept as content.
                            if (token.getText().charAt(0) == '`'
                                    && token.getText().length() == stack.peek().asPendingText().getLength3())
                            {
                                stack.setTop(STATE_17);
                            }
                            else
                            {
                                stack.peek().asPendingText().addToken(token);
                            }
                            continue;
                        default:
                            continue;
                    }
                }
                // Code span closed: the entry below receives the CODE element built from the
                // collected tokens.
                case STATE_17: {
                    PendingTextState pendingTextState = stack.pop().asPendingText();
                    try {
                        stack.peek().addNode(pendingTextState.buildElement());
                    }
                    finally
                    {
                        if (pendingTextState != null) pendingTextState.dispose();
                    }
                    continue;
                }
                // Unclosed code span: disposes the mark and emits the opening run as literal
                // backticks, for example three backticks for a span opened with three. The
                // collected tokens are dropped.
                case STATE_18: {
                    PendingTextState pendingTextState = stack.pop().asPendingText();
                    try {
                        pendingTextState.disposeSnapshot();
                        stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                            StringHelper.repeat('`', pendingTextState.getLength3())));
                    }
                    finally
                    {
                        if (pendingTextState != null) pendingTextState.dispose();
                    }
                    continue;
                }
                // Inline HTML: '<' is recorded first, then tryRead picks the comment, processing
                // instruction, CDATA or declaration form by its fixed prefix; anything else is
                // parsed as an opening or closing tag starting at STATE_23. A recognised prefix is
                // appended to the collected text, which becomes the node's content.
                case STATE_19:
                    stack.peek().asTagName().appendName("<");
                    if (tokenizer.tryRead("!--"))
                    {
                        stack.peek().asTagName().appendName("!--");
                        stack.setTop(STATE_54);
                        continue;
                    } else if (tokenizer.tryRead("?")) {
                        stack.peek().asTagName().appendName("?");
                        stack.setTop(STATE_56);
                        continue;
                    } else if (tokenizer.tryRead("![CDATA[")) {
                        stack.peek().asTagName().appendName("![CDATA[");
                        stack.setTop(STATE_57);
                        continue;
                    } else if (tokenizer.tryRead("!ELEMENT")) {
                        stack.peek().asTagName().appendName("!ELEMENT");
                        stack.setTop(STATE_58);
                        continue;
                    }
                    stack.setTop(STATE_23);
                    continue;
                // Inline HTML fallback: disposes the mark and emits "<" as text through
                // EntityDecoder.decode.
                case STATE_20: {
                    ParserState parserState = stack.pop();
                    try {
                        parserState.disposeSnapshot();
                        stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                            EntityDecoder.decode("<")));
                    }
                    finally
                    {
                        if (parserState != null) parserState.dispose();
                    }
                    continue;
                }
                // Inline HTML accepted: the entry below receives an INLINE_HTML element whose one
                // text child is everything collected since '<'.
                case STATE_21: {
                    TagNameState tagNameState = stack.pop().asTagName();
                    try {
                        stack.peek().addNode(tagNameState.createElement2());
                    }
                    finally
                    {
                        if (tagNameState != null) tagNameState.dispose();
                    }
                    continue;
                }
                // Reached only after a '/' inside a tag; anything other than '>' next abandons the
                // tag, so "<br/ >" is rejected.
                case STATE_22: {
                    Token token = tokenizer.next();
                    if (token.getType() == 4
                        && token.getText().charAt(0) == '>')
                    {
                        stack.peek().asTagName().appendName(token.getText());
                        stack.setTop(STATE_21);
                    }
                    else
                    {
                        stack.setTop(STATE_20);
                    }
                    continue;
                }
                // First token after '<': a text token starting with an ASCII letter begins a tag
                // name and '/' begins a closing tag, while whitespace, line breaks, end of input
                // or other punctuation abandon the attempt.
                case STATE_23: {
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                        case 1:
                        case 2:
                            stack.setTop(STATE_20);
                            continue;
                        case 3:
                            if (CharClassifier.isAsciiLetter(token.getText().charAt(0)))
                            {
                                stack.peek().asTagName().appendName(token.getText());
                                stack.setTop(STATE_24);
                            }
                            else
                            {
                                stack.setTop(STATE_20);
                            }
                            continue;
                        case 4:
                            switch (token.getText().charAt(0))
                            {
                                case '/':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_25);
                                    continue;
                                case ':':
                                case '_':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.peek().asTagName().appendName(token.getText());
                                    continue;
                                default:
                                    stack.setTop(STATE_20);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Tag name: text and '-' extend it. Whitespace moves to the attributes, '/' to the
                // self-closing check, and '>' finishes the tag. Wherever the name can end,
                // isRawTextTag is checked first, so names such as script or textarea fall back to
                // literal text.
                case STATE_24: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            if (isRawTextTag(stack.peek().asTagName().getNameText())) {
                                stack.setTop(STATE_20);
                                continue;
                            }
                            stack.peek().asTagName().appendName(token.getText());
                            stack.setTop(STATE_26);
                            continue;
                        case 3:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '-':
                                    stack.peek().asTagName().appendName(token.getText());
                                    continue;
                                case '/':
                                    if (isRawTextTag(stack.peek().asTagName().getNameText())) {
                                        stack.setTop(STATE_20);
                                        continue;
                                    }
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_22);
                                    continue;
                                case '>': {
                                    // The name is checked before the '>' is appended.
                                    boolean rawText = isRawTextTag(stack.peek().asTagName().getNameText());
                                    stack.peek().asTagName().appendName(token.getText());
                                    if (rawText) {
                                        stack.setTop(STATE_20);
                                    } else {
                                        stack.setTop(STATE_21);
                                    }
                                    continue;
                                }
                                default:
                                    stack.setTop(STATE_20);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Closing tag name after "</": text, '-' and whitespace are appended, so "</a >"
                // is accepted. '>' finishes the tag unless the name is a raw-text tag; a line
                // break or end of input abandons it.
                case STATE_25: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                        case 2:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 3:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '-':
                                    stack.peek().asTagName().appendName(token.getText());
                                    continue;
                                case '>':
                                    if (isRawTextTag(stack.peek().asTagName().getNameText())) {
                                        stack.setTop(STATE_20);
                                        continue;
                                    }
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_21);
                                    continue;
                                default:
                                    stack.setTop(STATE_20);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Between attributes: whitespace and line breaks are kept; a text, ':' or '_'
                // token starts an attribute name; '/' and '>' end the tag as in STATE_24; any
                // other punctuation abandons it.
                case STATE_26: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 3:
                            stack.peek().asTagName().appendName(token.getText());
                            stack.setTop(STATE_27);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '/':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_22);
                                    continue;
                                case ':':
                                case '_':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_27);
                                    continue;
                                case '>':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_21);
                                    continue;
                                default:
                                    stack.setTop(STATE_20);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Attribute name: text, '-', '.', ':' and '_' extend it. Whitespace moves to
                // STATE_28, where '=' may still follow; '=' starts the value; '/' or '>' end the
                // tag.
                case STATE_27: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            stack.peek().asTagName().appendName(token.getText());
                            stack.setTop(STATE_28);
                            continue;
                        case 3:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '-':
                                case '.':
                                case ':':
                                case '_':
                                    stack.peek().asTagName().appendName(token.getText());
                                    continue;
                                case '/':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_22);
                                    continue;
                                case '=':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_29);
                                    continue;
                                case '>':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_21);
                                    continue;
                                default:
                                    stack.setTop(STATE_20);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // After an attribute name and whitespace, '=' still starts a value, while text,
                // ':' or '_' start the next attribute, so "<a b c>" has two attributes without
                // values.
                case STATE_28: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 3:
                            stack.peek().asTagName().appendName(token.getText());
                            stack.setTop(STATE_27);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '/':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_22);
                                    continue;
                                case ':':
                                case '_':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_27);
                                    continue;
                                case '=':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_29);
                                    continue;
                                case '>':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_21);
                                    continue;
                                default:
                                    stack.setTop(STATE_20);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Attribute value start: whitespace before the value is kept. A double or single
                // quote picks the matching quoted state, '=' or '>' abandon the tag, and text or
                // other punctuation begin an unquoted value; '/' ends the tag through STATE_22.
                case STATE_29: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 3:
                            stack.peek().asTagName().appendName(token.getText());
                            stack.setTop(STATE_30);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '"':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_32);
                                    continue;
                                case '\'':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_31);
                                    continue;
                                case '/':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_22);
                                    continue;
                                case '=':
                                case '>':
                                    stack.setTop(STATE_20);
                                    continue;
                                default:
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_30);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Unquoted value: whitespace ends it, and quotes, '<', '=' and '`' abandon the
                // tag. An escaped text token is written with a leading backslash.
                case STATE_30: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            stack.peek().asTagName().appendName(token.getText());
                            stack.setTop(STATE_26);
                            continue;
                        case 3:
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().asTagName().appendName("\\");
                            }
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'':
                                case '<':
                                case '=':
                                case '`':
                                    stack.setTop(STATE_20);
                                    continue;
                                case '/':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_22);
                                    continue;
                                case '>':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_21);
                                    continue;
                                default:
                                    stack.peek().asTagName().appendName(token.getText());
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Single-quoted value: everything is kept, line breaks included, until a '
                // punctuation token or an escaped text token that starts with '; either one is
                // appended and moves to STATE_33. End of input abandons the tag.
                case STATE_31: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 3:
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().asTagName().appendName("\\");
                                if (token.getText().charAt(0) == '\''){
                                    stack.setTop(STATE_33);
                                }
                            }
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '\'':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_33);
                                    continue;
                                default:
                                    stack.peek().asTagName().appendName(token.getText());
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Double-quoted value: works as STATE_31 with '"' as the closing character, except
                // that a text token with a replacement appends the replacement text and stays in
                // the value, even if it is escaped.
                case STATE_32: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 3:
                            if (((TokenFactory.TextToken) token).getReplacement() != null) {
                                stack.peek().asTagName().appendName(((TokenFactory.TextToken) token).getReplacement());
                                continue;
                            }
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().asTagName().appendName("\\");
                                if (token.getText().charAt(0) == '"'){
                                    stack.setTop(STATE_33);
                                }
                            }
                            stack.peek().asTagName().appendName(token.getText());
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '"':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_33);
                                    continue;
                                default:
                                    stack.peek().asTagName().appendName(token.getText());
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // After a closing quote a separator must follow: whitespace returns to STATE_26,
                // '/' and '>' end the tag, and text directly after the quote abandons it, as in
                // "<a b='c'd>".
                case STATE_33: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_20);
                            continue;
                        case 1:
                        case 2:
                            stack.peek().asTagName().appendName(token.getText());
                            stack.setTop(STATE_26);
                            continue;
                        case 3:
                            stack.setTop(STATE_20);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '/':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_22);
                                    continue;
                                case '>':
                                    stack.peek().asTagName().appendName(token.getText());
                                    stack.setTop(STATE_21);
                                    continue;
                                default:
                                    stack.setTop(STATE_20);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Reads the token after '!': only '[' starts an image, creating the ImageElement
                // and setting depth 1; anything else goes to STATE_36, which emits "!".
                case STATE_34: {
                    Token token = tokenizer.next();
                    if (token.getType() == 4
                        && token.getText().charAt(0) == '[')
                    {
                        stack.peek().asMarkupDeclaration().createDeclaration();
                        stack.peek().asMarkupDeclaration().getCounter().setValue(
                            stack.peek().asMarkupDeclaration().getCounter().getValue() + 1);
                        stack.setTop(STATE_37);
                    }
                    else
                    {
                        stack.setTop(STATE_36);
                    }
                    continue;
                }
                // Image finished: the source goes through normalizeUrl, the image's children get
                // the emphasis pass, and the image is added to the entry below. Unlike STATE_13,
                // the entry below is not checked, so an image inside link text is kept.
                case STATE_35: {
                    MarkupDeclarationState declarationState = stack.pop().asMarkupDeclaration();
                    try {
                        ImageElement img = declarationState.getImage();
                        img.setSource(normalizeUrl(img.getSource()));
                        processEmphasis(img);
                        stack.peek().addNode(img);
                    }
                    finally
                    {
                        if (declarationState != null) declarationState.dispose();
                    }
                    continue;
                }
                // Image fallback: disposes the mark and emits a literal "!".
                case STATE_36: {
                    ParserState parserState = stack.pop();
                    try {
                        parserState.disposeSnapshot();
                        stack.peek().addNode(browsingContext.getBuilder().createTextNode("!"));
                    }
                    finally
                    {
                        if (parserState != null) parserState.dispose();
                    }
                    continue;
                }
                // Image description, handled like link text in STATE_4 with these differences: '<'
                // is plain text here, text tokens get no ESCAPE marker, and autolink tokens fall
                // to the default branch. STATE_38 behaves the same as STATE_37.
                case STATE_37:
                case STATE_38: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_36);
                            continue;
                        case 1:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                            continue;
                        case 2:
                            stack.peek().asMarkupDeclaration().commitNodes();
                            stack.setTop(STATE_38);
                            continue;
                        case 3:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                EntityDecoder.decode(token.getText())));
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '!':
                                    stack.push(new MarkupDeclarationState(browsingContext, STATE_34));
                                    continue;
                                case '*':
                                case '_':
                                case '~': {
                                    DelimiterElement node = (DelimiterElement) browsingContext.getBuilder()
                                        .createElement(MarkdownElement.DELIMITER.getName());
                                    node.setNodeValue(token.getText());
                                    stack.peek().addNode(node);
                                    continue;
                                }
                                case '[':
                                    stack.push(new BracketState(browsingContext, STATE_3));
                                    continue;
                                case ']':
                                    // Depth falls by the run length. At 0 the description is
                                    // committed into the image and STATE_39 looks for a
                                    // destination; otherwise the ']' run is kept as text.
                                    stack.peek().asMarkupDeclaration().getCounter().setValue(stack.peek().asMarkupDeclaration().getCounter().getValue() -
                                        token.getText().length());
                                    if (stack.peek().asMarkupDeclaration().getCounter().getValue() == 0) {
                                        stack.peek().asMarkupDeclaration().commitNodes();
                                        stack.setTop(STATE_39);
                                    } else {
                                        stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                                    }
                                    continue;
                                case '`':
                                    stack.push(new PendingTextState(browsingContext, STATE_15));
                                    continue;
                                default:
                                    stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                        EntityDecoder.decode(token.getText())));
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Image counterpart of STATE_6: '(' starts an inline destination with depth 1 in
                // the shared Counter2 field, and any other token is left unread for the reference
                // forms in STATE_50.
                case STATE_39: {
                    Token token = tokenizer.peek();
                    if (token.getType() != 4 || token.getText().charAt(0) != '(') {
                        stack.setTop(STATE_50);
                        continue;
                    }
                    tokenizer.next();
                    stack.peek().asMarkupDeclaration().getCounter().setCount(
                        stack.peek().asMarkupDeclaration().getCounter().getCount() + 1);
                    stack.setTop(STATE_40);
                    continue;
                }
                // STATE_40 to STATE_45 follow STATE_7 to STATE_12 step for step, writing the
                // destination and title into the image, finishing at STATE_35 and falling back to
                // STATE_36.
                case STATE_40: {
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                            stack.setTop(STATE_36);
                            continue;
                        case 3:
                            stack.peek().asMarkupDeclaration()
                                .setSource(StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getSource(),
                                    EntityDecoder.decode(token.getText())}));
                            stack.setTop(STATE_41);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case ')':
                                    stack.setTop(STATE_35);
                                    continue;
                                case '<':
                                    stack.setTop(STATE_42);
                                    continue;
                                default:
                                    stack.peek().asMarkupDeclaration()
                                        .setSource(StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getSource(), token.getText()}));
                                    stack.setTop(STATE_41);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                case STATE_41: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_36);
                            continue;
                        case 1:
                        case 2:
                            stack.setTop(STATE_43);
                            continue;
                        case 3:
                            stack.peek().asMarkupDeclaration()
                                .setSource(StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getSource(), token.getText()}));
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '(':
                                    stack.peek().asMarkupDeclaration().getCounter().setCount(
                                        stack.peek().asMarkupDeclaration().getCounter().getCount() + 1);
                                    stack.peek().asMarkupDeclaration()
                                        .setSource(StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getSource(), token.getText()}));
                                    continue;
                                case ')':
                                    stack.peek().asMarkupDeclaration().getCounter().setCount(
                                        stack.peek().asMarkupDeclaration().getCounter().getCount() - 1);
                                    if (stack.peek().asMarkupDeclaration().getCounter().getCount() == 0) {
                                        stack.setTop(STATE_35);
                                    } else {
                                        stack.peek().asMarkupDeclaration()
                                            .setSource(StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getSource(), token.getText()}));
                                    }
                                    continue;
                                default:
                                    stack.peek().asMarkupDeclaration()
                                        .setSource(StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getSource(), token.getText()}));
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                case STATE_42: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                        case 2:
                            stack.setTop(STATE_36);
                            continue;
                        case 1:
                        case 3:
                            stack.peek().asMarkupDeclaration()
                                .setSource(StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getSource(), token.getText()}));
                            continue;
                        case 4:
                            if (token.getText().charAt(0) == '>') {
                                stack.setTop(STATE_43);
                                continue;
                            }
                            stack.peek().asMarkupDeclaration()
                                .setSource(StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getSource(), token.getText()}));
                            continue;
                        default:
                            continue;
                    }
                }
                // Same choices as STATE_10: a quote or '(' opens the title and ')' finishes the
                // image.
                case STATE_43: {
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                        case 3:
                            stack.setTop(STATE_36);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '"':
                                case '\'':
                                    stack.peek().asMarkupDeclaration().setOptions(token.getText().charAt(0));
                                    stack.setTop(STATE_44);
                                    continue;
                                case '(':
                                    stack.peek().asMarkupDeclaration().setOptions(')');
                                    stack.setTop(STATE_44);
                                    continue;
                                case ')':
                                    stack.setTop(STATE_35);
                                    continue;
                                default:
                                    stack.setTop(STATE_36);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                case STATE_44: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_36);
                            continue;
                        case 1:
                        case 3:
                            stack.peek().asMarkupDeclaration().setAlt(
                                StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getAlt(),
                                    EntityDecoder.decode(token.getText())}));
                            continue;
                        case 2:
                            stack.peek().asMarkupDeclaration().setAlt(
                                StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getAlt(),
                                    EntityDecoder.decode(token.getText())}));
                            continue;
                        case 4:
                            if (token.getText().charAt(0) == stack.peek().asMarkupDeclaration().getOptions()) {
                                stack.setTop(STATE_45);
                            } else {
                                stack.peek().asMarkupDeclaration().setAlt(
                                    StringHelper.concat(new String[]{stack.peek().asMarkupDeclaration().getAlt(),
                                        EntityDecoder.decode(token.getText())}));
                            }
                            continue;
                        default:
                            continue;
                    }
                }
                case STATE_45: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case -1:
                            stack.setTop(STATE_36);
                            continue;
                        case 3:
                            stack.setTop(STATE_36);
                            continue;
                        case 4:
                            if (token.getText().charAt(0) == ')') {
                                stack.setTop(STATE_35);
                                continue;
                            }
                            stack.setTop(STATE_36);
                            continue;
                        default:
                            continue;
                    }
                }
                // No '(' after the link text: a following '[' opens a full or collapsed reference
                // label; otherwise STATE_49 looks up the link text itself as a shortcut reference.
                case STATE_46: {
                    Token token = tokenizer.peek();
                    if (token.getType() != 4 || token.getText().charAt(0) != '[')
                    {
                        stack.setTop(STATE_49);
                        continue;
                    }
                    tokenizer.next();
                    stack.peek().asBracket().getCounter().setValue(
                        stack.peek().asBracket().getCounter().getValue() + 1);
                    stack.setTop(STATE_47);
                    continue;
                }
                // Creates targetLink, whose children become the label read by readBracketText,
                // then reads the label's first token; each handled case moves on to STATE_48 or
                // ends the label.
                case STATE_47: {
                    stack.peek().asBracket().createLinkTarget();
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                            stack.setTop(STATE_14);
                            continue;
                        case 1:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                            stack.setTop(STATE_48);
                            continue;
                        case 2:
                            stack.peek().asBracket().commitNodes();
                            stack.setTop(STATE_48);
                            continue;
                        case 3:
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().addNode(browsingContext.getBuilder().createElement(
                                    MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                EntityDecoder.decode(token.getText())));
                            stack.setTop(STATE_48);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                // '[' runs inside the label raise the depth by their length and
                                // stay as text.
                                case '[':
                                    stack.peek().asBracket().getCounter().setValue(
                                        stack.peek().asBracket().getCounter().getValue() + token.getText().length());
                                    stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                        EntityDecoder.decode(token.getText())));
                                    stack.setTop(STATE_48);
                                    continue;
                                // ']' as the first label token gives an empty label: commitNodes
                                // adds nothing, targetLink stays without children, and
                                // readBracketText falls back to the link text, so "[foo][]" looks
                                // up "foo".
                                case ']':
                                    stack.peek().asBracket().getCounter().setValue(
                                        stack.peek().asBracket().getCounter().getValue() - token.getText().length());
                                    stack.peek().asBracket().commitNodes();
                                    stack.setTop(STATE_49);
                                    continue;
                                default:
                                    stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                        EntityDecoder.decode(token.getText())));
                                    stack.setTop(STATE_48);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Rest of the label. Example: "[foo][a[b]c]" enters with depth 1; "[" makes 2, the
                // first "]" makes 1 and is kept, the last makes 0 and commits the label "a[b]c".
                case STATE_48: {
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                            stack.setTop(STATE_14);
                            continue;
                        case 1:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                            continue;
                        case 2:
                            stack.peek().asBracket().commitNodes();
                            continue;
                        case 3:
                            if (((TokenFactory.TextToken) token).isEscaped()) {
                                stack.peek().addNode(browsingContext.getBuilder().createElement(
                                    MarkdownElement.ESCAPE.getName()));
                            }
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                EntityDecoder.decode(token.getText())));
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case '[':
                                    stack.peek().asBracket().getCounter().setValue(
                                        stack.peek().asBracket().getCounter().getValue() + token.getText().length());
                                    stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                                    continue;
                                case ']':
                                    stack.peek().asBracket().getCounter().setValue(
                                        stack.peek().asBracket().getCounter().getValue() - token.getText().length());
                                    if (stack.peek().asBracket().getCounter().getValue() == 0) {
                                        stack.peek().asBracket().commitNodes();
                                        stack.setTop(STATE_49);
                                    } else {
                                        stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                                    }
                                    continue;
                                default:
                                    stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                        EntityDecoder.decode(token.getText())));
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Looks up the label text in the builder's references. A miss abandons the link
                // through STATE_14; a hit stores the reference, sets the title to "reference" and
                // finishes the link through STATE_13.
                case STATE_49: {
                    LinkReference reference1 = browsingContext.getBuilder().getReferences().find(
                        stack.peek().asBracket().readBracketText());
                    if (reference1 == null)
                    {
                        stack.setTop(STATE_14);
                        continue;
                    }
                    stack.peek().asBracket().setTitle("reference");
                    stack.peek().asBracket().setReference(reference1);
                    stack.setTop(STATE_13);
                    continue;
                }
                // Image counterpart of STATE_46: '[' opens a reference label; otherwise STATE_53
                // looks up the image description directly.
                case STATE_50: {
                    Token token = tokenizer.peek();
                    if (token.getType() != 4 || token.getText().charAt(0) != '[')
                    {
                        stack.setTop(STATE_53);
                        continue;
                    }
                    tokenizer.next();
                    stack.peek().asMarkupDeclaration().getCounter().setValue(
                        stack.peek().asMarkupDeclaration().getCounter().getValue() + 1);
                    stack.setTop(STATE_51);
                    continue;
                }
                // Creates the link element that holds the image's label, then reads its first
                // token. ']' ends the label at once, and unlike STATE_47, '[' inside the label is
                // not counted.
                case STATE_51: {
                    stack.peek().asMarkupDeclaration().createComment();
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                            stack.setTop(STATE_36);
                            continue;
                        case 1:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                            stack.setTop(STATE_52);
                            continue;
                        case 2:
                            stack.peek().asMarkupDeclaration().commitNodes();
                            stack.setTop(STATE_52);
                            continue;
                        case 3:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                EntityDecoder.decode(token.getText())));
                            stack.setTop(STATE_52);
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case ']':
                                    stack.peek().asMarkupDeclaration().commitNodes();
                                    stack.setTop(STATE_53);
                                    continue;
                                default:
                                    stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                        EntityDecoder.decode(token.getText())));
                                    stack.setTop(STATE_52);
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // Rest of the image label; the first ']' token of any length ends it.
                case STATE_52: {
                    Token token = tokenizer.next();
                    switch (token.getType())
                    {
                        case -1:
                            stack.setTop(STATE_36);
                            continue;
                        case 1:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(token.getText()));
                            continue;
                        case 2:
                            stack.peek().asMarkupDeclaration().commitNodes();
                            continue;
                        case 3:
                            stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                EntityDecoder.decode(token.getText())));
                            continue;
                        case 4:
                            switch (token.getText().charAt(0)) {
                                case ']':
                                    stack.peek().asMarkupDeclaration().commitNodes();
                                    stack.setTop(STATE_53);
                                    continue;
                                default:
                                    stack.peek().addNode(browsingContext.getBuilder().createTextNode(
                                        EntityDecoder.decode(token.getText())));
                                    continue;
                            }
                        default:
                            continue;
                    }
                }
                // getLinkText uses the label when it has text and the image description otherwise,
                // so both "![foo][]" and "![foo]" look up "foo". A miss falls back to a literal
                // "!".
                case STATE_53: {
                    LinkReference reference1 = browsingContext.getBuilder().getReferences().find(
                        stack.peek().asMarkupDeclaration().getLinkText());
                    if (reference1 == null)
                    {
                        stack.setTop(STATE_36);
                        continue;
                    }
                    stack.peek().asMarkupDeclaration().setTitle("reference");
                    stack.peek().asMarkupDeclaration().setReference(reference1);
                    stack.setTop(STATE_35);
                    continue;
                }
                // Just after "<!--": a comment starting with ">" or "->" is rejected; otherwise
                // the next token is taken as comment content.
                case STATE_54:
                    if (tokenizer.tryRead(">") || tokenizer.tryRead("->"))
                    {
                        stack.setTop(STATE_20);
                    }
                    else
                    {
                        stack.peek().asTagName().appendName(tokenizer.next().getText());
                        stack.setTop(STATE_55);
                    }
                    continue;
                // Comment body: "-->" ends it and a "--" anywhere else abandons it, so "-->" must
                // be tried before "--". Other tokens are appended until one of these or end of
                // input.
                case STATE_55:
                    if (tokenizer.tryRead("-->"))
                    {
                        stack.peek().asTagName().appendName("-->");
                        stack.setTop(STATE_21);
                    }
                    else if (tokenizer.tryRead("--"))
                    {
                        stack.setTop(STATE_20);
                    }
                    else
                    {
                        Token token = tokenizer.next();
                        if (token == SpecialTokens.EOF)
                        {
                            stack.setTop(STATE_20);
                        }
                        else
                        {
                            stack.peek().asTagName().appendName(token.getText());
                        }
                    }
                    continue;
                // Processing instruction body; STATE_57 and STATE_58 work the same way for CDATA
                // and declarations, collecting tokens until their closing text "?>", "]]>" or ">"
                // and abandoning the tag at end of input.
                case STATE_56:
                    if (tokenizer.tryRead("?>")) {
                        stack.peek().asTagName().appendName("?>");
                        stack.setTop(STATE_21);
                    } else {
                        Token token = tokenizer.next();
                        if (token == SpecialTokens.EOF) {
                            stack.setTop(STATE_20);
                        } else {
                            stack.peek().asTagName().appendName(token.getText());
                        }
                    }
                    continue;
                case STATE_57:
                    if (tokenizer.tryRead("]]>")) {
                        stack.peek().asTagName().appendName("]]>");
                        stack.setTop(STATE_21);
                    } else {
                        Token token = tokenizer.next();
                        if (token == SpecialTokens.EOF) {
                            stack.setTop(STATE_20);
                        } else {
                            stack.peek().asTagName().appendName(token.getText());
                        }
                    }
                    continue;
                case STATE_58:
                    if (tokenizer.tryRead(">")) {
                        stack.peek().asTagName().appendName(">");
                        stack.setTop(STATE_21);
                    } else {
                        Token token = tokenizer.next();
                        if (token == SpecialTokens.EOF) {
                            stack.setTop(STATE_20);
                        } else {
                            stack.peek().asTagName().appendName(token.getText());
                        }
                    }
                    continue;
                // Token after the checkbox's '[': "x" or "X" marks it checked, and a whitespace
                // token goes on to STATE_60 as unchecked unless TokenChecks.exceedsLength rejects
                // it. Anything else gives up on the checkbox.
                case STATE_59: {
                    Token token = tokenizer.next();
                    switch (token.getType()) {
                        case 1:
                            stack.setTop(
                                TokenChecks.exceedsLength(token, 1)
                                ? STATE_62
                                : STATE_60);
                            continue;
                        case 3:
                            if ("x".equals(token.getText()) || "X".equals(token.getText())) {
                                stack.peek().asCheckbox().setChecked(true);
                                stack.setTop(STATE_60);
                            } else {
                                stack.setTop(STATE_62);
                            }
                            continue;
                        default:
                            stack.setTop(STATE_62);
                            continue;
                    }
                }
                // The box must close with ']' immediately.
                case STATE_60:
                    stack.setTop(TokenChecks.isChar(
                        tokenizer.next(), ']') ? STATE_61 : STATE_62);
                    continue;
                // Reads two tokens under a temporary mark: the box is accepted only when the first
                // satisfies TokenChecks.isWhitespace and the second does not satisfy
                // TokenChecks.isEndOfLine. The mark is disposed in finally whichever way the check
                // goes.
                case STATE_61: {
                    Disposable snapshot = tokenizer.mark();
                    try {
                        if (TokenChecks.isWhitespace(tokenizer.next())
                                && !TokenChecks.isEndOfLine(tokenizer.next())) {
                            stack.setTop(STATE_63);
                        } else {
                            stack.setTop(STATE_62);
                        }
                    }
                    finally
                    {
                        if (snapshot != null) snapshot.dispose();
                    }
                    continue;
                }
                // Checkbox fallback: the checkbox entry is popped with its mark disposed, and a
                // BracketState at STATE_3 is pushed in its place, so the '[' is handled as link
                // text. The new state takes its own mark at the current tokenizer position.
                case STATE_62: {
                    ParserState parserState = stack.pop();
                    try {
                        parserState.disposeSnapshot();
                        stack.push(new BracketState(browsingContext, STATE_3));
                    }
                    finally
                    {
                        if (parserState != null) parserState.dispose();
                    }
                    continue;
                }
                // Checkbox accepted: the INPUT element goes to the entry below, which is always
                // the top-level NodeBufferState, since CheckboxState is pushed only from STATE_2.
                case STATE_63: {
                    CheckboxState checkboxState = stack.pop().asCheckbox();
                    try {
                        stack.peek().addNode(checkboxState.createCheckbox());
                    }
                    finally
                    {
                        if (checkboxState != null) checkboxState.dispose();
                    }
                    continue;
                }
                default:
                    continue;
            }
        }
        // Top-level emphasis pass over all the children that the line commits appended to the
        // current element; links and images had their own pass when they were finished.
        processEmphasis((MarkdownElement) browsingContext.getBuilder().getCurrentElement());
    }

    /**
     * ASCII punctuation characters.
     */
    private static boolean isPunctuation(char c) {
        // The ranges leave out the digits 0x30-0x39 and the letters 0x41-0x5a and 0x61-0x7a; for
        // example '-' (0x2d) is punctuation and '7' (0x37) is not.
        return CharClassifier.isInRange(c, 0x21, 0x2f) ||
            CharClassifier.isInRange(c, 0x3a, 0x40) ||
            CharClassifier.isInRange(c, 0x5b, 0x60) ||
            CharClassifier.isInRange(c, 0x7b, 0x7e);
    }

    /**
     * Turns the emphasis delimiters among the children of {@code parent} into em, strong and del elements.
     */
    private static void processEmphasis(MarkdownElement parent) {
        // The child list is copied first because all children are removed below and then appended
        // again from this array in their original order.
        Node[] children = parent.getChildNodes().toArray();
        GenericLinkedList<Delimiter> delimiters = new GenericLinkedList<Delimiter>();

        // Classifies each delimiter run by what touches it: left describes the previous sibling's
        // last character and right the next sibling's first character.
        for (DelimiterElement node1 : collectElements(parent.getChildren())) {
            Delimiter delimiter = new Delimiter();
            delimiter.setNode(node1);
            // 0: nothing, 1: punctuation, 2: letter, digit or an inline element.
            int left = 0;
            int right = 0;

            if (node1.getPreviousSibling() != null) {
                // A neighbouring text or delimiter node is judged by its edge character:
                // punctuation gives 1, a letter or digit gives 2, and anything else, such as a
                // space, gives 0. A code span or link neighbour counts as 2; a missing or other
                // neighbour leaves 0.
                if (TypeHelper.isInstanceOf(node1.getPreviousSibling(), Text.class) ||
                    TypeHelper.isInstanceOf(node1.getPreviousSibling(),
                        DelimiterElement.class))
                {
                    Node previous = node1.getPreviousSibling();
                    if (previous != null && previous.getNodeValue().length() != 0) {
                        char ch = previous.getNodeValue().charAt(previous.getNodeValue().length() - 1);
                        if (isPunctuation(ch)) {
                            left = 1;
                        } else if (Character.isLetterOrDigit(ch)) {
                            left = 2;
                        }
                    }
                } else if (
                    TypeHelper.isInstanceOf(node1.getPreviousSibling(),
                        CodeSpanElement.class) ||
                    TypeHelper.isInstanceOf(node1.getPreviousSibling(),
                        LinkElement.class))
                {
                    left = 2;
                }
            }

            if (node1.getNextSibling() != null) {
                if (TypeHelper.isInstanceOf(node1.getNextSibling(), Text.class) ||
                    TypeHelper.isInstanceOf(node1.getNextSibling(),
                        DelimiterElement.class))
                {
                    Node next = node1.getNextSibling();
                    if (next != null && next.getNodeValue().length() != 0) {
                        char ch = next.getNodeValue().charAt(0);
                        if (isPunctuation(ch)) {
                            right = 1;
                        } else if (Character.isLetterOrDigit(ch)) {
                            right = 2;
                        }
                    }
                } else if (
                    TypeHelper.isInstanceOf(node1.getNextSibling(),
                        CodeSpanElement.class) ||
                    TypeHelper.isInstanceOf(node1.getNextSibling(),
                        LinkElement.class))
                {
                    right = 2;
                }
            }

            // An underscore run with letters or digits on both sides, as in snake_case, is
            // excluded from matching.
            if (delimiter.getNode().getNodeValue().charAt(0) == '_' && left == 2 && right == 2) {
                delimiter.setFlags(delimiter.getFlags() | DelimiterFlags.IGNORE);
            }

            // Open and close flags come from comparing the two sides. Examples: "*foo" at the
            // start has left 0 and right 2, so it can only open; "foo*" followed by a space can
            // only close; "foo*bar" has 2 and 2 and can do both; "a*(" has left 2 and right 1 and
            // can only close.
            if (right != 0 && right >= left) {
                delimiter.setFlags(delimiter.getFlags() | DelimiterFlags.OPEN);
            }

            if (left != 0 && left >= right) {
                delimiter.setFlags(delimiter.getFlags() | DelimiterFlags.CLOSE);
            }

            // The marker is the run's first character and the count its length; "***" gives '*'
            // and 3.
            delimiter.setMarker(node1.getNodeValue().charAt(0));
            delimiter.setCount(node1.getNodeValue().length());

            delimiters.addLast(delimiter);
        }

        // Empties the parent; the loop below decides matches on the Delimiter list alone, and the
        // rebuild appends the saved children again.
        while (parent.getFirstChild() != null) {
            parent.removeChild(parent.getFirstChild());
        }

        // Each pass either pairs one opener with one closer or marks an opener as ignored. Every
        // match uses at least one character of both runs, because candidates need a remaining
        // count above 0, so the loop ends once no usable opener has characters left.
        while (true) {
            LinkedListNode<Delimiter> opener = findFirstOpener(delimiters);
            if (opener == null) {
                // Rebuild the children, replacing delimiters with the matched tags.
                Element current = parent;
                // Rebuild: non-delimiter children are appended to current, which moves down into
                // each opened tag and back up at each close, so content between matched runs lands
                // inside the new elements.
                for (Node node1 : children) {
                    if (node1.getNodeType() != Node.ELEMENT_NODE ||
                        ((Element) node1).getTag() != MarkdownElement.DELIMITER) {
                        current.appendChild(node1);
                        continue;
                    }

                    Delimiter delimiter = findDelimiterFor(delimiters, (DelimiterElement) node1);
                    // A run with no matches is put back as plain text, such as a lone "*".
                    if (delimiter != null &&
                        delimiter.getMatches() != null &&
                        delimiter.getMatches().size() == 0) {
                        current.appendChild(
                            current.getOwnerDocument().createTextNode(
                                StringHelper.repeat(delimiter.getMarker(), delimiter.getCount())));
                        continue;
                    }

                    // startsWithOpen is true when the run's first match opened a tag. Unused
                    // characters of such an opener are written before its opening tags, so
                    // "**foo*" gives "*" followed by an em element around foo.
                    boolean startsWithOpen = delimiter != null && delimiter.getMatches().get(0).isOpen();
                    if (startsWithOpen && delimiter.getRemainingCount() > 0) {
                        current.appendChild(
                            current.getOwnerDocument().createTextNode(
                                StringHelper.repeat(delimiter.getMarker(), delimiter.getRemainingCount())));
                    }

                    if (delimiter != null) {
                        // Matches are replayed from the last to the first. For "***foo***" the
                        // opener's matches are strong (2) then em (1), so em is opened first and
                        // strong inside it, giving em containing strong containing foo; the
                        // closer's two close matches each move current up one level.
                        for (int j = delimiter.getMatches().size() - 1; j >= 0; j--) {
                            Delimiter.Match match = delimiter.getMatches().get(j);

                            if (match.isOpen()) {
                                // Open
                                TagName newTag = null;
                                // '~' always gives del whatever the matched length; otherwise 1
                                // gives em and 2 gives strong, and no other length occurs because
                                // lengths are capped at 2.
                                if (match.getOwner().getMarker() == '~') {
                                    newTag = HtmlTags.DEL;
                                } else if (match.getLength4() == 1) {
                                    newTag = HtmlTags.EM;
                                } else if (match.getLength4() == 2) {
                                    newTag = HtmlTags.STRONG;
                                }
                                if (newTag != null) {
                                    current = (Element) current.appendChild(
                                        current.getOwnerDocument().createElement(newTag.getName()));
                                }
                            } else {
                                // Close
                                current = current.getParentElement();
                            }
                        }
                    }

                    // Unmatched delimiter characters after the closing tags stay as plain text.
                    if (!startsWithOpen && delimiter != null && delimiter.getRemainingCount() > 0) {
                        current.appendChild(
                            current.getOwnerDocument().createTextNode(
                                StringHelper.repeat(delimiter.getMarker(), delimiter.getRemainingCount())));
                    }
                }
                return;
            }

            // No suitable closer for this opener: it is marked IGNORE, so findFirstOpener moves on
            // to the next one.
            LinkedListNode<Delimiter> closer = findCloserAfter(opener);
            if (closer == null) {
                opener.getValue().setFlags(
                    opener.getValue().getFlags() | DelimiterFlags.IGNORE);
                continue;
            }

            // The closer is then paired with the nearest opener before it, which may lie after the
            // first opener. Example: in "*a *b*" the first opener finds the closer after b,
            // findOpenerBefore returns the second '*', and only b is emphasised; the first '*'
            // later finds no closer and stays text.
            LinkedListNode<Delimiter> open = findOpenerBefore(closer);

            // The match length is the smaller remaining count capped at 2, so runs of 3 and 3
            // match 2 first and then 1.
            int length = open.getValue().getRemainingCount() < closer.getValue().getRemainingCount()
                ? open.getValue().getRemainingCount()
                : closer.getValue().getRemainingCount();
            if (length > 2) {
                length = 2;
            }

            // Recording a match lowers getRemainingCount of both runs by the same length.
            open.getValue().getMatches().addItem(new Delimiter.Match(open.getValue(), length, DelimiterFlags.OPEN));
            closer.getValue().getMatches().addItem(new Delimiter.Match(closer.getValue(), length, DelimiterFlags.CLOSE));
        }
    }

    /**
     * Linear search by identity; returns null when the node has no Delimiter record.
     */
    private static Delimiter findDelimiterFor(GenericLinkedList<Delimiter> delimiters, DelimiterElement node) {
        for (Delimiter delimiter : delimiters) {
            if (delimiter.getNode() == node) {
                return delimiter;
            }
        }
        return null;
    }

    /**
     * Collects, in document order, the DELIMITER-tagged element children that are DelimiterElement
     * instances; other elements are skipped.
     */
    private static GenericList<DelimiterElement> collectElements(HTMLCollection collection) {
        GenericList<DelimiterElement> result = new GenericList<DelimiterElement>();
        Iterator iterator = collection.iterator();
        while (iterator.hasNext()) {
            Element element = (Element) iterator.next();
            if (element.getNodeType() != Node.ELEMENT_NODE || !element.getTag().matches(MarkdownElement.DELIMITER)) continue;
            if (element instanceof DelimiterElement) {
                result.add((DelimiterElement) element);
            }
        }
        return result;
    }

    /**
     * Returns the first run from the start of the list that is not ignored, carries OPEN and still
     * has characters left, or null when there is none.
     */
    private static LinkedListNode<Delimiter> findFirstOpener(
        GenericLinkedList<Delimiter> delimiters)
    {
        // Move forward, looking for the first active opener.
        LinkedListNode<Delimiter> opener = delimiters.getFirst();
        while (opener != null) {
            Delimiter delim = opener.getValue();

            // Not a potential opener, advance and continue.
            if ((delim.getFlags() & DelimiterFlags.IGNORE) != 0 ||
                (delim.getFlags() & DelimiterFlags.OPEN) != DelimiterFlags.OPEN ||
                !delim.isOpen() ||
                delim.getRemainingCount() <= 0) {
                opener = opener.getNext();
                continue;
            }

            // Opener found.
            break;
        }
        return opener;
    }

    /**
     * Scans forward for a closer with the same marker and characters left. A run is skipped when
     * it can also open or the opener can also close, its length differs and the two lengths sum
     * to a multiple of 3, e.g. opener 1 and closer 2 (sum 3).
     */
    private static LinkedListNode<Delimiter> findCloserAfter(
        LinkedListNode<Delimiter> opener)
    {
        // delimCount is the opener's full run length rather than its remaining count, so the
        // multiple-of-3 rule below compares original run lengths.
        char marker = opener.getValue().getMarker();
        int delimCount = opener.getValue().getCount();

        LinkedListNode<Delimiter> first = opener.getNext();
        while (first != null) {
            Delimiter current = first.getValue();
            if ((current.getFlags() & DelimiterFlags.IGNORE) != 0 ||
                (current.getFlags() & DelimiterFlags.CLOSE) != DelimiterFlags.CLOSE ||
                current.getRemainingCount() <= 0 ||
                 current.getMarker() != marker) {
                first = first.getNext();
                continue;
            }
            // Further examples of the rule: a closer of 4 after an opener of 2 sums to 6 and is
            // skipped when either side can act both ways, while a closer of 3 after an opener of 2
            // sums to 5 and is accepted.
            if (
                (current.getCount() == delimCount) ||
                ((current.getCount() + delimCount) % 3) != 0 ||
                ((current.getFlags() & DelimiterFlags.OPEN) == 0 && (opener.getValue().getFlags() & DelimiterFlags.CLOSE) == 0)) {
                break;
            }
            first = first.getNext();
        }
        return first;
    }

    /**
     * Walks back from the closer to the nearest opener that is not ignored, carries OPEN, has
     * characters left and uses the same marker.
     */
    private static LinkedListNode<Delimiter> findOpenerBefore(
        LinkedListNode<Delimiter> closer)
    {
        char marker = closer.getValue().getMarker();
        int delimCount = closer.getValue().getCount();

        LinkedListNode<Delimiter> last = closer.getPrevious();
        while (last != null) {
            Delimiter current = last.getValue();
            if ((current.getFlags() & DelimiterFlags.IGNORE) != 0 ||
                (current.getFlags() & DelimiterFlags.OPEN) != DelimiterFlags.OPEN ||
                current.getRemainingCount() <= 0 ||
                current.getMarker() != marker) {
                last = last.getPrevious();
                continue;
            }

            // Accepted on equal full lengths or a sum that is not a multiple of 3, and otherwise
            // only when the candidate cannot also close; unlike findCloserAfter, the other run's
            // flags are not consulted.
            if (
                (current.getCount() == delimCount) ||
                ((current.getCount() + delimCount) % 3) != 0 ||
                (current.getFlags() & DelimiterFlags.CLOSE) == 0) {
                break;
            }
            last = last.getPrevious();
        }
        return last;
    }

    /**
     * Bit flags kept in Delimiter.flags and combined with |; a run that can both open and close
     * holds 0x0C, and adding IGNORE gives 0x0E. isActive compares the IGNORE bit against NONE.
     */
    @EnumDeclaration
    private static final class DelimiterFlags extends EnumBase {
        /**
         * Ready to process (default).
         */
        public static final int NONE = 0x00;
        /**
         * Excluded from matching.
         */
        public static final int IGNORE = 0x02;
        /**
         * Can open an {@code <em>} / {@code <strong>} tag.
         */
        public static final int OPEN = 0x04;
        /**
         * Can close an {@code </em>} / {@code </strong>} tag.
         */
        public static final int CLOSE = 0x08;

        static
        {
            // Registers the constant names and values with EnumBase under the Integer type.
            EnumBase.register(new EnumBase.Descriptor(DelimiterFlags.class, Integer.class) {
                {
                    add("NONE", NONE);
                    add("IGNORE", IGNORE);
                    add("OPEN", OPEN);
                    add("CLOSE", CLOSE);
                }
            });
        }
    }

    /**
     * Matching record for one DelimiterElement: marker and count describe the run, flags hold its
     * OPEN, CLOSE and IGNORE bits, and matches lists the tag ends it produces in the order
     * processEmphasis found them.
     */
    private static class Delimiter
    {
        private DelimiterElement node;
        private char marker;
        private int count;
        private int flags;
        private GenericList<Match> matches;

        /**
         * matches starts empty, so getRemainingCount equals count until a match is added.
         */
        public Delimiter()
        {
            setMatches(new GenericList<Match>());
        }

        public final DelimiterElement getNode()
        {
            return node;
        }

        public final void setNode(DelimiterElement value)
        {
            node = value;
        }

        public final char getMarker()
        {
            return marker;
        }

        public final void setMarker(char value)
        {
            marker = value;
        }

        public final int getCount()
        {
            return count;
        }

        public final void setCount(int value)
        {
            count = value;
        }

        /**
         * Run length minus the lengths already matched; a run of 3 with matches of 2 and 1 has 0
         * left and is no longer a candidate.
         */
        public final int getRemainingCount()
        {
            return getCount() - sumMatchCounts(this.getMatches());
        }

        private int sumMatchCounts(GenericList<Match> matches)
        {
            int sum = 0;
            for (Match match : matches) sum += match.getLength4();
            return sum;
        }

        public final int getFlags()
        {
            return flags;
        }

        public final void setFlags(int value)
        {
            flags = value;
        }

        public final GenericList<Match> getMatches()
        {
            return matches;
        }

        public final void setMatches(GenericList<Match> value)
        {
            matches = value;
        }

        public final boolean isOpen()
        {
            return (getFlags() & DelimiterFlags.OPEN) == DelimiterFlags.OPEN;
        }

        public final boolean isClose()
        {
            return (getFlags() & DelimiterFlags.CLOSE) == DelimiterFlags.CLOSE;
        }

        /**
         * Whether the delimiter is not marked as ignored.
         */
        public final boolean isActive()
        {
            return (getFlags() & DelimiterFlags.IGNORE) == DelimiterFlags.NONE;
        }

        /**
         * One side of a pairing: owner is the run it belongs to, length the number of characters
         * used (1 or 2), and open or close which end of the tag it produces.
         */
        public static class Match
        {
            private boolean open;
            private boolean close;
            private int length;
            private Delimiter owner;

            /**
             * Both booleans are derived from the flag bits; processEmphasis passes exactly one of
             * OPEN or CLOSE.
             */
            public Match(Delimiter owner, int length, int flags)
            {
                this.setOwner(owner);
                this.setLength(length);

                this.setOpen((flags & DelimiterFlags.OPEN) == DelimiterFlags.OPEN);
                this.setClose((flags & DelimiterFlags.CLOSE) == DelimiterFlags.CLOSE);
            }

            public final boolean isOpen()
            {
                return open;
            }

            private void setOpen(boolean value)
            {
                open = value;
            }

            public final boolean isClose()
            {
                return close;
            }

            private void setClose(boolean value)
            {
                close = value;
            }

            public final int getLength4()
            {
                return length;
            }

            private void setLength(int value)
            {
                length = value;
            }

            public final Delimiter getOwner()
            {
                return owner;
            }

            private void setOwner(Delimiter value)
            {
                owner = value;
            }
        }
    }

    /**
     * Depth counter for BracketState and MarkupDeclarationState: getValue tracks brackets and
     * getCount parentheses. One field serves both because '(' is only looked for after ']' has
     * brought the bracket depth to 0.
     */
    private static class Counter2
    {
        private int value = 0;
        private int count = 0;

        public final int getValue()
        {
            return value;
        }

        public final void setValue(int value)
        {
            this.value = value;
        }

        // Shares the same field as getValue().
        public final int getCount()
        {
            return value;
        }

        public final void setCount(int value)
        {
            this.value = value;
        }

        public final boolean isZero()
        {
            return value == 0 && count == 0;
        }
    }

    /**
     * Base of every stack entry. kind is the entry's current state number, which StateStack.setTop
     * rewrites as the machine moves, and parser gives access to the tokenizer and the builder.
     */
    private static class ParserState
        extends DisposableBase
    {
        private int kind;
        private BrowsingContext parser;
        public Disposable snapshot;

        protected ParserState(BrowsingContext parser, int kind)
        {
            this.kind = kind;
            this.parser = parser;

            // Each entry marks the tokenizer position at its creation; the fallback states dispose
            // this mark through disposeSnapshot.
            this.snapshot = parser.getTokenizer().mark();
        }

        public final void setKind(int value)
        {
            kind = value;
        }

        public final int getKind()
        {
            return kind;
        }

        public final BrowsingContext getParser()
        {
            return parser;
        }

        /**
         * Only NodeBufferState, BracketState and MarkupDeclarationState override this. States are
         * pushed only while one of those three is on top, so every entry popped in parseTokens
         * hands its node to one that accepts it.
         */
        public void addNode(Node node)
        {
            throw new NotSupportedException();
        }

        /**
         * Disposes the mark taken in the constructor; parseTokens calls it only on fallback paths
         * (STATE_14, 18, 20, 36 and 62), before emitting literal text or, in STATE_62, pushing a
         * BracketState.
         */
        public final void disposeSnapshot()
        {
            snapshot.dispose();
        }

        /**
         * Each asX method returns null here and this in the matching subclass; parseTokens calls
         * them without checks, relying on the state number to identify the type on top.
         */
        public NodeBufferState asNodeBuffer()
        {
            return null;
        }

        public BracketState asBracket()
        {
            return null;
        }

        public PendingTextState asPendingText()
        {
            return null;
        }

        public TagNameState asTagName()
        {
            return null;
        }

        public MarkupDeclarationState asMarkupDeclaration()
        {
            return null;
        }

        public CheckboxState asCheckbox()
        {
            return null;
        }
    }

    /**
     * Entry for a '[' at the start of a list item; checked is set by an "x" or "X" inside the box.
     */
    private static class CheckboxState
        extends ParserState
    {
        private boolean checked;

        public CheckboxState(BrowsingContext parser, int kind)
        {
            super(parser, kind);
        }

        @Override
        public CheckboxState asCheckbox()
        {
            return this;
        }

        /**
         * Produces an INPUT element with type checkbox and disabled, plus checked only when the
         * box held an x; the two boolean attributes get an empty value.
         */
        public final MarkdownElement createCheckbox()
        {
            MarkdownElement input = getParser().getBuilder().createElement(
                MarkdownElement.INPUT.getName());
            if (this.isChecked())
            {
                input.setAttribute("checked", StringHelper.EMPTY);
            }
            input.setAttribute("disabled", StringHelper.EMPTY);
            input.setAttribute("type", "checkbox");
            return input;
        }

        public final boolean isChecked()
        {
            return checked;
        }

        public final void setChecked(boolean value)
        {
            checked = value;
        }
    }

    /**
     * Collects the raw text of an inline HTML construct, from '<' to its closing text, in a pooled
     * builder.
     */
    private static class TagNameState
        extends ParserState
    {
        /**
         * Taken from StringBuilderPool when the entry is created and returned in dispose; STATE_20
         * and STATE_21, the only exits from the HTML states, both dispose the popped entry in
         * finally.
         */
        private TextBuilder2 nameBuffer = (TextBuilder2) StringBuilderPool.getInstance().acquire();

        public TagNameState(BrowsingContext parser, int kind)
        {
            super(parser, kind);
        }

        @Override
        public TagNameState asTagName()
        {
            return this;
        }

        public final void appendName(String value)
        {
            this.nameBuffer.append(value);
        }

        /**
         * Wraps the collected text in an INLINE_HTML element as one text node, without splitting
         * or decoding it.
         */
        public final MarkdownElement createElement2()
        {
            HtmlInlineElement el = (HtmlInlineElement) getParser().getBuilder().createElement(
                MarkdownElement.INLINE_HTML.getName());
            el.appendChild(
                getParser().getBuilder().createTextNode(nameBuffer.toString()));
            return el;
        }

        public final String getNameText()
        {
            return nameBuffer.toString();
        }

        /**
         * Calls the base dispose first, then returns nameBuffer to the pool; the buffer is not to
         * be used after this.
         */
        @Override
        protected void dispose(boolean disposing)
        {
            super.dispose(disposing);
            StringBuilderPool.getInstance().release(nameBuffer);
        }
    }

    /**
     * Holds a code span's tokens until the closing run is found; length is the opening run length.
     */
    private static class PendingTextState
        extends ParserState
    {
        private GenericList<Token> tokens = new GenericList<Token>();
        private int length;

        public PendingTextState(BrowsingContext parser, int kind)
        {
            super(parser, kind);
        }

        /**
         * A whitespace token directly after another whitespace token is dropped, so consecutive
         * whitespace tokens keep only the first one's text.
         */
        public final void addToken(Token token)
        {
            if (token.getType() == 1 &&
                tokens.size() != 0 &&
                tokens.get_Item(tokens.size() - 1).getType() == 1)
            {
                return;
            }
            tokens.addItem(token);
        }

        public final int getLength3()
        {
            return length;
        }

        public final void setLength(int value)
        {
            length = value;
        }

        /**
         * Adds a single-space whitespace token without the collapse check of addToken; STATE_16
         * uses it for line breaks.
         */
        public final void appendSpace()
        {
            tokens.addItem(
                TokenFactory.createWhitespace(
                    StringHelper.repeat(' ', 1), 0, 0, 0, 0));
        }

        /**
         * Drops content made of one whitespace token, and strips one space from each end when the
         * content both starts and ends with whitespace, then emits each token as a text node of a
         * CODE element.
         */
        public final MarkdownElement buildElement()
        {
            if (tokens.size() == 1)
            {
                if (tokens.get_Item(0).getType() == 1)
                {
                    tokens.removeAt(0);
                }
            }
            else if (tokens.size() >= 2)
            {
                // Example: tokens "  ", "x", " " become " ", "x", "" because each edge token is
                // rebuilt with one space fewer.
                if (tokens.get_Item(0).getType() == 1 &&
                    tokens.get_Item(tokens.size() - 1).getType() == 1)
                {
                    Token token = tokens.get_Item(0);
                    tokens.set_Item(0,
                        TokenFactory.createWhitespace(
                            StringHelper.repeat(' ', token.getText().length() - 1),
                                token.getLine(),
                                token.getColumn(),
                                token.getStart(),
                                token.getEnd()));

                    token = tokens.get_Item(tokens.size() - 1);
                    tokens.set_Item(tokens.size() - 1,
                        TokenFactory.createWhitespace(
                            StringHelper.repeat(' ', token.getText().length() - 1),
                                token.getLine(),
                                token.getColumn(),
                                token.getStart(),
                                token.getEnd()));
                }
            }

            MarkdownElement result = getParser().getBuilder().createElement(
                MarkdownElement.CODE.getName());
            for (Token item : tokens)
            {
                switch (item.getType())
                {
                    case 3:
                        // Escaped text tokens get a backslash text node before them, so the code
                        // span shows the backslash.
                        if (((TokenFactory.TextToken) item).isEscaped())
                        {
                            result.appendChild(
                                getParser().getBuilder().createTextNode("\\"));
                        }
                        result.appendChild(
                            getParser().getBuilder().createTextNode(
                                EntityDecoder.decode(item.getText())));
                        break;
                    default:
                        result.appendChild(
                            getParser().getBuilder().createTextNode(
                                EntityDecoder.decode(item.getText())));
                        break;
                }
            }
            return result;
        }

        @Override
        public PendingTextState asPendingText()
        {
            return this;
        }
    }

    /**
     * Entry for an image started by "![". The image collects the description; counter, options and
     * the buffered nodes work as in BracketState, and link, created by createComment, holds a
     * reference label when one follows.
     */
    private static class MarkupDeclarationState
        extends ParserState
    {
        private final Counter2 counter = new Counter2();
        private ImageElement image;
        public final Counter2 getCounter()
        {
            return counter;
        }

        private LinkElement link;
        private final GenericList<Node> scanEncoder = new GenericList<Node>();
        private LineBreakElement hardBreak = null;

        private char options;

        public MarkupDeclarationState(BrowsingContext parser, int kind)
        {
            super(parser, kind);
        }

        @Override
        public MarkupDeclarationState asMarkupDeclaration()
        {
            return this;
        }

        /**
         * Called from STATE_34 when '[' follows '!'; every image accessor below reads the element
         * created here.
         */
        public final void createDeclaration()
        {
            image = (ImageElement) getParser().getBuilder().createElement(
                MarkdownElement.IMAGE.getName());
        }

        public final void createComment()
        {
            link = (LinkElement) getParser().getBuilder().createElement(
                MarkdownElement.LINK.getName());
        }

        public final ImageElement getImage()
        {
            return image;
        }

        /**
         * Label for the reference lookup: the link's text when a non-empty label was read,
         * otherwise the text of the image description.
         */
        public final String getLinkText()
        {
            return link != null && !StringHelper.isNullOrEmpty(link.getTextContent())
                ? link.getTextContent()
                : image.getTextContent();
        }

        public final String getTitle()
        {
            return image.getTitle();
        }

        public final void setTitle(String value)
        {
            image.setTitle(value);
        }

        public final String getSource()
        {
            return image.getSource();
        }

        public final void setSource(String value)
        {
            image.setSource(value);
        }

        public final LinkReference getReference()
        {
            return image.getReference();
        }

        public final void setReference(LinkReference value)
        {
            image.setReference(value);
        }

        public final String getAlt()
        {
            return image.getAlt();
        }

        public final void setAlt(String value)
        {
            image.setAlt(value);
        }

        /* Closing character of the quoted part */
        public final char getOptions()
        {
            return options;
        }

        public final void setOptions(char value)
        {
            options = value;
        }

        @Override
        public void addNode(Node node)
        {
            scanEncoder.addItem(node);
        }

        public final void commitNodes()
            /* Moves the collected nodes into the image, or into the reference label once it exists */
        {
            hardBreak = (LineBreakElement) this.getParser().getBuilder().createElement(
                MarkdownElement.LINE_BREAK.getName());

            /* Trimming WS from the start */
            if (scanEncoder.size() != 0)
            {
                // Leading whitespace is removed from the buffer unless this entry's kind is
                // STATE_4 or STATE_51; trailing whitespace is always removed.
                if (STATE_4 != getKind()
                    && STATE_51 != getKind())
                {
                    Node node = scanEncoder.get_Item(0);
                    if (node.getNodeType() == Node.TEXT_NODE &&
                        ((Text) node).isElementContentWhitespace())
                    {
                        scanEncoder.removeItem(node);
                    }
                }

                /* Trimming WS from the end */
                if (scanEncoder.size() != 0)
                {
                    Node node = scanEncoder.get_Item(scanEncoder.size() - 1);
                    if (node.getNodeType() == Node.TEXT_NODE &&
                        ((Text) node).isElementContentWhitespace())
                    {
                        // A trailing whitespace node of two or more characters sets hardBreak's
                        // kind to hard before the node is dropped.
                        if (node.getNodeValue().length() >= 2)
                        {
                            hardBreak.setKind("hard");
                        }
                        scanEncoder.removeItem(node);
                    }
                }
            }

            // Buffered nodes go to the image until createComment has made link, and to the label
            // from then on.
            for (Node node : scanEncoder)
            {
                if (link == null)
                {
                    image.appendChild(node);
                }
                else
                {
                    link.appendChild(node);
                }
            }
            scanEncoder.clear();
        }
    }

    /**
     * Entry for link text started by '['. It builds link, and targetLink when a '[' label follows;
     * nodes are buffered through addNode and moved by commitNodes at line breaks and at the
     * closing ']'. options holds the title's closing character and counter the bracket and
     * parenthesis depth.
     */
    private static class BracketState
            extends ParserState
    {
        private final Counter2 counter = new Counter2();

        public final Counter2 getCounter()
        {
            return counter;
        }

        private LinkElement link;
        private LinkElement targetLink;
        private final GenericList<Node> scanEncoder = new GenericList<Node>();
        private LineBreakElement hardBreak = null;

        private char options;

        public BracketState(BrowsingContext parser, int kind)
        {
            super(parser, kind);
        }

        @Override
        public BracketState asBracket()
        {
            return this;
        }

        /**
         * Called from STATE_3; getLink and every title, source, alt and reference accessor read
         * this element.
         */
        public final void createLink()
        {
            link = (LinkElement) getParser().getBuilder().createElement(
                MarkdownElement.LINK.getName());
        }

        public final void createLinkTarget()
        {
            targetLink = (LinkElement) getParser().getBuilder().createElement(
                MarkdownElement.LINK.getName());
        }

        public final LinkElement getLink()
        {
            return link;
        }

        /**
         * Builds the reference label from the label link, or from the link text when the label is
         * empty, by concatenating the visited text nodes. Example: children ESCAPE, "*", "foo"
         * give the string \*foo. The pooled builder lease is disposed in finally.
         */
        public final String readBracketText()
        {
            StringBuilderPool.Lease context =
                StringBuilderPool.getInstance().lease();
            try
            {
                TextBuilder2 sb = (TextBuilder2) context.getBuilder();

                String value;
                // targetLink is used only when it has at least one child, so an empty label such
                // as "[]" reads the link text instead.
                LinkElement target =
                    targetLink != null && targetLink.getFirstChild() != null
                    ? targetLink
                    : link;
                // Shows elements and text nodes; escape markers are written as backslashes.
                ITreeWalker walker = target.getOwnerDocument().createTreeWalker(
                    target,
                    5L,
                    new ContentNodeFilter());
                // The only element nodes visited are ESCAPE elements, because ContentNodeFilter
                // skips the others; the update clause appends each node's piece after the body has
                // chosen it.
                for (Node node; (node = walker.nextNode()) != null; sb.append(value))
                {
                    value = node.getNodeType() == Node.ELEMENT_NODE
                        ? "\\"
                        : node.getNodeValue();
                }
                return sb.toString();
            }
            finally
            {
                if (context != null) context.dispose();
            }
        }

        public final String getTitle()
        {
            return link.getTitle();
        }

        public final void setTitle(String value)
        {
            link.setTitle(value);
        }

        public final LinkReference getReference()
        {
            return link.getReference();
        }

        public final void setReference(LinkReference value)
        {
            link.setReference(value);
        }

        public final String getSource()
        {
            return link.getSource();
        }

        public final void setSource(String value)
        {
            link.setSource(value);
        }

        public final String getAlt()
        {
            return link.getAlt();
        }

        public final void setAlt(String value)
        {
            link.setAlt(value);
        }

        /* Closing character of the quoted part */
        public final char getOptions()
        {
            return options;
        }

        public final void setOptions(char value)
        {
            options = value;
        }

        @Override
        public void addNode(Node node)
        {
            scanEncoder.addItem(node);
        }

        public final void commitNodes()
        {
            /* Moves the collected nodes into the link, or into the target label once it exists */
            hardBreak = (LineBreakElement) this.getParser().getBuilder().createElement(
                MarkdownElement.LINE_BREAK.getName());

            /* Trimming WS from the start */
            if (scanEncoder.size() != 0)
            {
                // Leading whitespace is kept when the kind is STATE_4 (first line of link text) or
                // STATE_47 (first label token) and removed otherwise; trailing whitespace is
                // always removed, and one of two or more characters marks hardBreak as hard.
                if (STATE_4 != getKind()
                    && STATE_47 != getKind())
                {
                    Node node = scanEncoder.get_Item(0);
                    if (node.getNodeType() == Node.TEXT_NODE &&
                        ((Text) node).isElementContentWhitespace())
                    {
                        scanEncoder.removeItem(node);
                    }
                }

                /* Trimming WS from the end */
                if (scanEncoder.size() != 0)
                {
                    Node node = scanEncoder.get_Item(scanEncoder.size() - 1);
                    if (node.getNodeType() == Node.TEXT_NODE &&
                        ((Text) node).isElementContentWhitespace())
                    {
                        if (node.getNodeValue().length() >= 2)
                        {
                            hardBreak.setKind("hard");
                        }
                        scanEncoder.removeItem(node);
                    }
                }
            }

            // Nodes go to the link text until createLinkTarget has made targetLink, and to the
            // label from then on.
            for (Node node : scanEncoder)
            {
                if (targetLink == null)
                {
                    link.appendChild(node);
                }
                else
                {
                    targetLink.appendChild(node);
                }
            }
            scanEncoder.clear();
        }

            /**
             * Accepts text nodes and ESCAPE elements and skips all other elements; with the DOM
             * skip result 3 the walker still visits their children, so text inside, for example, a
             * code element is read.
             */
            private static class ContentNodeFilter extends NodeFilter
            {
                @Override
                public short acceptNode(Node n) {
                    if (n.getNodeType() == Node.TEXT_NODE)
                    {
                        return 1;
                    }
                    if (((Element) n).getTag() == MarkdownElement.ESCAPE)
                    {
                        return 1;
                    }
                    return 3;
                }
            }
    }

    /**
     * Top-level buffer: collects one line's nodes; commitNodes appends them to the builder's
     * current element and prepares the line break that flushPending adds before the next line.
     */
    private static class NodeBufferState
        extends ParserState
    {
        private final GenericList<Node> pendingNodes = new GenericList<Node>();
        private LineBreakElement hardBreak = null;
        /**
         * Text node holding a lone backslash at the end of a committed line; flushPending removes
         * it from the current element after appending the break, leaving the hard break in its
         * place.
         */
        private Node trailingBackslash;

        public NodeBufferState(BrowsingContext parser, int kind)
        {
            super(parser, kind);
        }

        @Override
        public void addNode(Node node)
        {
            pendingNodes.addItem(node);
        }

        /**
         * Runs at the start of each top-level line. On the first line both fields are still null,
         * so nothing is added before the first content.
         */
        public final void flushPending()
        {
            if (hardBreak != null) getParser().getBuilder().appendNode((Node) hardBreak);
            if (trailingBackslash != null)
            {
                getParser().getBuilder().getCurrentElement().removeChild(trailingBackslash);
            }
            hardBreak = null;
            trailingBackslash = null;
        }

        /**
         * Trims a whitespace node from each end, appends the rest and creates the line break
         * element for flushPending. Example: a line ending in a lone backslash keeps that node for
         * now, marks the break hard and records the node in trailingBackslash.
         */
        public final void commitNodes()
            /* Iterating the content from the start and pushing it up to the current element */
        {
            hardBreak = (LineBreakElement) this.getParser().getBuilder().createElement(
                MarkdownElement.LINE_BREAK.getName());

            /* Trimming WS from the start */
            if (pendingNodes.size() != 0)
            {
                Node node = pendingNodes.get_Item(0);
                if (node.getNodeType() == Node.TEXT_NODE &&
                    ((Text) node).isElementContentWhitespace())
                {
                    pendingNodes.removeItem(node);
                }

                /* Trimming WS from the end */
                if (pendingNodes.size() != 0)
                {
                    node = pendingNodes.get_Item(pendingNodes.size() - 1);
                    if (node.getNodeType() == Node.TEXT_NODE &&
                        ((Text) node).isElementContentWhitespace())
                    {
                        if (node.getNodeValue().length() >= 2)
                        {
                            hardBreak.setKind("hard");
                        }
                        pendingNodes.removeItem(node);
                    }
                    else if (node.getNodeType() == Node.TEXT_NODE &&
                        "\\".equals(((Text) node).getData()))
                    {
                        hardBreak.setKind("hard");
                        trailingBackslash = node;
                    }
                }
            }

            for (Node node : pendingNodes)
            {
                getParser().getBuilder().appendNode(node);
            }
            pendingNodes.clear();
        }

        @Override
        public NodeBufferState asNodeBuffer()
        {
            return this;
        }
    }

    /**
     * Thin wrapper over GenericStack in which the top entry's kind is the machine's current state.
     */
    private static class StateStack
    {
        private final GenericStack<ParserState> stack =
                new GenericStack<ParserState>();

        public final ParserState peek()
        {
            return stack.peek();
        }

        public final void push(ParserState item)
        {
            stack.push(item);
        }

        public final ParserState pop()
        {
            return stack.pop();
        }

        /**
         * Changes the state of whatever entry is on top; after a pop this is the entry below,
         * which STATE_13 uses to send an enclosing bracket to STATE_14.
         */
        public final void setTop(int kind)
        {
            peek().setKind(kind);
        }

        public final int getTop()
        {
            return peek().getKind();
        }
    }

    /**
     * No per-parse object is created; the result is the dispatcher from getStateMachine.
     */
    @Override
    public DispatcherBase createState() {
        return this.getStateMachine();
    }

    /**
     * Element names that are never accepted as inline HTML; the check compares the tag name after
     * '<' or '</', ignoring case and surrounding whitespace.
     */
    private static GenericList<String> RAW_TEXT_TAGS = new GenericList<String>();
    static {
        // Entries are lowercase because isRawTextTag lowercases the name with Locale.ROOT before
        // the containsItem lookup.
        RAW_TEXT_TAGS.addItem("title");
        RAW_TEXT_TAGS.addItem("textarea");
        RAW_TEXT_TAGS.addItem("style");
        RAW_TEXT_TAGS.addItem("xmp");
        RAW_TEXT_TAGS.addItem("iframe");
        RAW_TEXT_TAGS.addItem("noembed");
        RAW_TEXT_TAGS.addItem("noframes");
        RAW_TEXT_TAGS.addItem("script");
        RAW_TEXT_TAGS.addItem("plaintext");
    }

    /**
     * Takes the collected tag text, which starts with '<' (or '</'), and looks its name up in
     * RAW_TEXT_TAGS.
     */
    private static boolean isRawTextTag(String nameText) {
        // Drops the leading '<' and an optional '/', then trims and lowercases. Example: "</Title
        // " becomes "/Title ", then "Title ", then "title", which is listed. Attribute text is not
        // cut off, so "<script src" would not match; the callers check while only the name has
        // been collected.
        String n = StringHelper.substring(nameText, 1);
        if (n.startsWith("/")) n = n.substring(1);
        return RAW_TEXT_TAGS.containsItem(n.trim().toLowerCase(Locale.ROOT));
    }
}
