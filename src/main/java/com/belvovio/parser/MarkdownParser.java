/*
 * Turns a string with '*' and '_' emphasis runs, links, @-mentions and backtick code into styled
 * runs sent to an ElementWalker. writeMarkdown repeatedly asks Delimiter.scanAt for the next run
 * from the ParseState position and passes it to ParseState.process. process keeps open delimiters
 * on a stack and, once the text between delimiters is settled, hands it to parseInline with a
 * style derived from that stack. parseInline splits each settled piece into plain, link, mention
 * and code runs and chains them onto one list. After the scan stops, flushRemaining settles the
 * leftover text and writeAll walks the list once, emitting text nodes and link elements.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.RegularExpressions.Regex;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Simple MD parser
 * 
 */
class MarkdownParser {
    /**
     * Ordinals serve as the int symbol codes in Delimiter: None is 0, which writeMarkdown treats
     * as the end of scanning, '*' maps to Bold and '_' to Italic.
     */
    private static enum Symbol {
        None,
        Bold,
        Italic
    }
    
    /// <summary>
    /// Parse markdown and write result into writer
    /// </summary>
    public static void writeMarkdown(ElementWalker writer, String text) {
        // With no resolver, reference-style links keep the captured url, which is null for the
        // [text][ref] form.
        writeMarkdown(writer, text,null);        
    }
    
    /// <summary>
    /// Parse markdown and write result into writer
    /// </summary>
    public static void writeMarkdown(ElementWalker writer, String text, ResourceLocator linkResolver) {
        // Null or empty input is still written as one default-styled text node, and no parsing
        // state is created.
        if (StringExtensions.isNullOrEmpty(text)) {
            writer.addText(
                    TextNode.DEFAULT_STYLE,
                    text
            );
            return;
        }

        ParseState state = new ParseState(text, writer, linkResolver);
        while (state.getPos() < state.getText().length()) {
            // The scan starts at the current position. A NONE result ends the loop and leaves the
            // rest to flushRemaining. NONE comes back when no delimiter follows, when the next one
            // is escaped, or when a run runs straight into the other delimiter character.
            Delimiter delimiter = Delimiter.scanAt(state.getText(), state.getPos());
            if (delimiter.getSymbol() == 0)
                break;

            // process may leave the position unchanged when it collapses two open delimiters, so
            // the same delimiter is scanned again on the next pass with a one-item stack.
            state.process(delimiter);
        }

        // The leftover text must be added to the run list before writeAll walks it.
        state.flushRemaining();
        state.writeAll();
    }

    private static boolean isOverlapping(Stack<Delimiter> openedChain, Delimiter delimiter) {
        // Only a single open emphasis run can be overlapped, and the symbols need not match. An
        // opened '*' followed by '**' counts, as does '**' followed by '_'; counts of 1 and 3 do
        // not.
        if (openedChain.size() == 1 && 
                isEmphasisSymbol(openedChain.peek().getSymbol()) && 
                isEmphasisSymbol(delimiter.getSymbol())) {
            boolean boldItalic = openedChain.peek().getCount() == 1 && delimiter.getCount() == 2;
            boolean italicBold = openedChain.peek().getCount() == 2 && delimiter.getCount() == 1;
            return boldItalic || italicBold;
        }

        return false;
    }

    private static TextStyle2 emphasisFor(Stack<Delimiter> openedChain) {
        Delimiter delimiter = openedChain.peek();
        // Style comes from the top delimiter's count and the stack depth: count 1 gives bold,
        // count 2 italic, count 3 both, and a depth of 2 adds bold. So in '*a**b**' the text b
        // gets italic from the count of 2 and bold from the depth.
        boolean italic = delimiter.getCount() >= 2 || openedChain.size() == 3;
        boolean bold = delimiter.getCount() == 1 || delimiter.getCount() == 3 || openedChain.size() == 2;
        return new TextStyle2(italic, bold);
    }

    /**
     * Same means same character and same run length, so '**' does not close '*'.
     */
    private static boolean isSameDelimiter(Delimiter a, Delimiter b) {
        return a.getSymbol() == b.getSymbol() && a.getCount() == b.getCount();
    }

    private static boolean isEmphasisSymbol(int symbol) {
        return symbol == Symbol.Bold.ordinal() || symbol == Symbol.Italic.ordinal();
    }

    /// <summary>
    /// Parse span level markdown
    /// </summary>    
    private static TextRun parseInline(TextRun writer, String text, TextStyle2 style, 
            ResourceLocator linkResolver) {
        // The list starts with an empty sentinel run so appends need no null check; the sentinel
        // is skipped when the list is returned or copied.
        TextRun head = new TextRun(StringExtensions.Empty);
        TextRun newSpan = head;

        // Alternatives are @name or @name/name, then [text](url) or [text][ref], then a backtick
        // span. The code match also takes the one character before the backtick, so a
        // backslash-escaped backtick is not read as code. The pattern is compiled on each call.
        Matcher matcher = Pattern.compile(
                StringExtensions.concat(new String[]{
                        "(?<mention>\\@[a-zA-Z0-9\\-]+(/[a-zA-Z0-9\\-]+)?)",
                        "|",
                        "(?<link>\\[(?<text>[^\\]]+)\\]((\\((?<url>[^\\)]+)\\))|(\\[(?<ref>[^\\]]*)\\])))",
                        "|",
                        "((?<code>(^|[^\\\\])`(?<codetext>[^`]+)`))"
                })
        ).matcher(text);

        int prevIndex = 0;
        while (matcher.find()) {
            boolean isCode = matcher.group("code") != null;
            // For a code match, the character captured before the backtick belongs to the plain
            // text, so the prefix runs up to the backtick. In "a `x`" the match starts at 1, so the
            // prefix taken is "a " (two chars).
            int prefixEnd = isCode ? matcher.start("codetext") - 1 : matcher.start();
            // Plain text before a match is unescaped; the matched construct itself is not.
            if ((prefixEnd - prevIndex) > 0) {
                newSpan = newSpan.append(
                        unescapeMarkdown(StringExtensions.substring(text, prevIndex, prefixEnd - prevIndex)),
                        style
                );
            }

            String linkText;
            String link;

            // The link target chosen here decides how writeAll renders the run.
            if (matcher.group("link") != null) {
                linkText = matcher.group("text");
                link = resolveUrl(
                        linkResolver,
                        linkText,
                        matcher.group("url"),
                        matcher.group("ref")
                );
            } else if (matcher.group("code") != null) {
                // The literal "code" target marks a code span; writeAll checks for this string and
                // gives the run the code style instead of a link element.
                link = "code";
                linkText = matcher.group("codetext");
            } else {
                // A mention uses its own text, @ included, as both label and target.
                linkText = matcher.group("mention");
                link = matcher.group("mention");
            }

            newSpan = newSpan.appendRun(
                    linkText, link, style
            );
            // Moving to the match end skips the whole construct, so its brackets and backticks
            // never reach the plain-text runs.
            prevIndex = matcher.end();
        }

        //write remaining text
        if (prevIndex < (text.length())) {
            newSpan.append(unescapeMarkdown(StringExtensions.substring(text, prevIndex)), style);
        }

        // With no existing list, the new list is returned from its first real run. Otherwise its
        // runs are copied onto writer and the value of the last append is returned; ParseState
        // passes that back in next time, so later pieces chain after it.
        if (writer == null) {
            return StringExtensions.isNullOrEmpty(head.getText()) ? head.getNext() : head;
        } else {
            return appendSpans(writer, head);
        }
    }

    private static TextRun appendSpans(TextRun writer, TextRun head) {
        TextRun span = StringExtensions.isNullOrEmpty(head.getText()) ? head.getNext() : head;
        TextRun newSpan = writer;

        while (span != null) {
            // Runs reporting a link are re-added with appendRun, so their target, including the
            // code marker, is kept.
            if (span.isHyperlink()) {
                newSpan = newSpan.appendRun(span.getText(), span.getLink(), span.getFormat());
            } else {
                newSpan = newSpan.append(span.getText(), span.getFormat());
            }

            span = span.getNext();
        }

        return newSpan;
    }

    private static String unescapeMarkdown(String text) {
        // Drops the backslash before one escaped Markdown punctuation character and keeps the
        // character, so a\*b becomes a*b; $1 refers to the esc group.
        return new Regex("\\\\(?<esc>[\\\\`\\*_\\{\\}\\[\\]\\(\\)\\#\\+\\-\\.\\!]{1})")
                .replace(text, "$1");
    }

    private static String resolveUrl(ResourceLocator linkResolver, String text, String url, String reference) {
        // True unless both the reference and the link text are empty.
        boolean hasCapturedReference = !(StringExtensions.isNullOrEmpty(reference)
                && StringExtensions.isNullOrEmpty(text));

        // An explicit (url) always wins. The resolver is asked only when no url was captured; it
        // looks up ref, or the link text when ref is empty as in [Home][].
        if (StringExtensions.isNullOrEmpty(url) && linkResolver != null && hasCapturedReference) {
            return linkResolver.findResource(
                    StringExtensions.isNullOrEmpty(reference)
                            ? text
                            : reference
            ).getUrl();
        } else {
            return url;
        }
    }

    static final class Delimiter {
        /**
         * NONE has symbol code 0, which writeMarkdown checks to stop scanning.
         */
        public static final Delimiter NONE = new Delimiter(Symbol.None.ordinal(), -1, 0);

        public Delimiter(int symbol, int pos, int count) {
            this.setSymbol(symbol);
            this.setPosition(pos);
            this.setCount(count);
            
            // Every construction rebuilds the shared static array, the first time while NONE is
            // created at class load, so it is set before scanAt reads it. It must stay sorted for
            // the binarySearch in readRun.
            DELIMITER_CHARS = new char[] {
                '*',
                '_'
            };
            
            Arrays.sort(DELIMITER_CHARS);
        }

        private int count;

        public final int getCount() {
            return count;
        }

        private void setCount(int value) {
            count = value;
        }

        private int position;

        public final int getPos() {
            return position;
        }

        private void setPosition(int value) {
            position = value;
        }

        private int symbol;

        public final int getSymbol() {
            return symbol;
        }

        private void setSymbol(int value) {
            symbol = value;
        }

        public static char[] DELIMITER_CHARS;

        public static Delimiter scanAt(String text, int pos) {
            if (StringExtensions.isNullOrEmpty(text)) {
                return NONE;
            }
            // Callers must pass an index inside the text; writeMarkdown calls only while the
            // position is below the length.
            if (pos < 0 || pos >= text.length()) {
                throw new IllegalArgumentException("pos");
            }

            // Finds the nearest '*' or '_' at or after pos. A backslash right before it makes the
            // result NONE, which stops the whole scan rather than skipping that character.
            int delimiterIndex = StringExtensions.indexOfAny(text, Delimiter.DELIMITER_CHARS, pos);
            if (delimiterIndex > -1) {
                if (delimiterIndex == 0 || text.charAt(delimiterIndex - 1) != '\\') {
                    return Delimiter.readRun(text, delimiterIndex);
                }
            }

            return Delimiter.NONE;
        }

        private static Delimiter readRun(String text, int i) {
            char symbol = text.charAt(i);
            int start = i;
            int j = i;
            
            // Counts the run of one character starting at i. For "**a" at index 0 the run stops at
            // index 2, giving a count of 2; a run reaching the end counts up to the end.
            while (j < text.length()) {                
                if (symbol == text.charAt(j)) {
                    ++j; continue;
                }
                
                // A run ending straight into the other delimiter character, as in "*_" or "**_",
                // is rejected as NONE.
                if (Arrays.binarySearch(DELIMITER_CHARS, text.charAt(j)) > -1) {
                    return NONE;
                }
                
                return new Delimiter(symbolCode(symbol), i, j - start);
            }
            
            return new Delimiter(symbolCode(symbol), i, text.length() - start);
        }

        private static int symbolCode(char symbol) {
            switch (symbol) {
                case '*':
                    return Symbol.Bold.ordinal();
                case '_':
                    return Symbol.Italic.ordinal();
                default:
                    return Symbol.None.ordinal();
            }
        }
    }

    /**
     * Holds the text, the scan position, the stack of open delimiters and the output run list.
     * tail keeps the first run, where writeAll starts. head holds the value returned by the latest
     * parseInline call, which is passed back as the writer for the next call.
     */
    private static final class ParseState {
        public ParseState(String text, ElementWalker writer, ResourceLocator linkResolver) {
            this.text = text;
            this.writer = writer;
            this.linkResolver = linkResolver;
            
            delimiters = new Stack<Delimiter>();
            head = null;
            tail = null;
            
            setPosition(0);
        }

        private final Stack<Delimiter> delimiters;
        public final String getText() {
            return text;
        }
        private final String text;
        private final ElementWalker writer;
        private final ResourceLocator linkResolver;

        /**
         * Index just past the last consumed delimiter, where openDelimiter starts its plain text.
         */
        private int position;

        public final int getPos() {
            return position;
        }

        public final void setPosition(int value) {
            position = value;
        }

        public final Stack<Delimiter> getDelimiters() {
            return delimiters;
        }

        public final void process(Delimiter delimiter) {
            // An empty stack opens a run, and a matching or overlapping run closes the top. With
            // two runs open, the pair is collapsed without consuming this delimiter; otherwise the
            // single open run was unmatched and is replaced.
            if (delimiters.size() == 0) {
                openDelimiter(delimiter);
            } else if (isSameDelimiter(delimiters.peek(), delimiter)
                    || isOverlapping(delimiters, delimiter)) {
                closeDelimiter(delimiter);
            } else if (delimiters.size() == 2) {
                collapseTop();
            } else {
                replaceTop(delimiter);
            }
        }

        public final void flushRemaining() {
            // With delimiters still open, text from the top one's position to the end is emitted
            // plain, so its opening characters show literally; with none open, only the text after
            // the position remains.
            String subtext = StringExtensions.substring(text,
                    delimiters.size() == 0 ? getPos() : delimiters.pop().getPos());

            if (!StringExtensions.isNullOrEmpty(subtext)) {
                head = parseInline(head, subtext, TextStyle2.PLAIN, linkResolver);
                updateTail();
            }
        }

        public final void writeAll() {
            // Walks from the first run to the end and leaves tail null, so a second call writes
            // nothing.
            while (tail != null) {
                // Links are wrapped in a LinkElement2 opened before the text and closed after it.
                // Code spans are not wrapped and get a TextNode in the code style.
                if (tail.isHyperlink() && !"code".equals(tail.getLink())) {
                    writer.addElement(
                        new LinkElement2(tail.getLink())
                    );
                }

                writer.addText(
                    !"code".equals(tail.getLink()) ? createStyledElement(tail.getFormat()) : new TextNode(FontDescriptor.DEFAULT, "code"),                        
                    tail.getText()
                );

                if (tail.isHyperlink() && !"code".equals(tail.getLink())) {
                    writer.endElement(); //link
                }

                tail = tail.getNext();
            }
        }

        private TextRun head;
        private TextRun tail;

        private void openDelimiter(Delimiter delimiter) {
            // Text between the last consumed delimiter and this one is outside any emphasis, so it
            // is emitted plain before the delimiter is pushed.
            String subtext = StringExtensions.substring(getText(), getPos(), delimiter.getPos() - getPos());
            if (!StringExtensions.isNullOrEmpty(subtext)) {
                head = parseInline(head, subtext, TextStyle2.PLAIN, linkResolver);
                updateTail();
            }

            getDelimiters().push(delimiter);
            setPosition(delimiter.getPos() + delimiter.getCount());
        }

        private void updateTail() {
            // Only the first non-null result is kept, so tail stays on the list start.
            tail = tail == null ? head : tail;
        }

        private void closeDelimiter(Delimiter delimiter) {
            Delimiter lastItem = delimiters.peek();
            // The style is taken before the stack changes, from the opener being closed and the
            // current depth.
            TextStyle2 emphasis = emphasisFor(delimiters);
            // The settled text runs from the end of the top opener to the start of the closer; for
            // "**a*" that is index 2, length 1, the text "a".
            String subtext = StringExtensions.substring(
                    text,
                    lastItem.getPos() + lastItem.getCount(),
                    delimiter.getPos() - lastItem.getPos() - lastItem.getCount()
            );

            if (!StringExtensions.isNullOrEmpty(subtext)) {                
                head = parseInline(head, subtext, emphasis, linkResolver);
                updateTail();
            }

            setPosition(delimiter.getPos() + delimiter.getCount());
            // An overlap settles the outer run's text so far and pushes the new run as a second
            // opener.
            if (isOverlapping(delimiters, delimiter)) {
                delimiters.push(delimiter);
            } else if (delimiters.size() == 2) {
                // Closing the inner of two runs replaces both with a copy of the outer one, placed
                // to end at the current position. The next close then takes text starting right
                // after this closer; in '*a**b**' the copy lands at 7-1=6.
                delimiters.pop();
                lastItem = delimiters.pop();
                delimiters.push(new Delimiter(
                    lastItem.getSymbol(),
                    getPos() - lastItem.getCount(),
                    lastItem.getCount()
                ));
            } else {
                delimiters.pop();
            }
        }

        private void collapseTop() {
            // The outer opener is kept but moved to end where the inner opener starts, so the
            // inner opener's characters become part of the next settled text. The current
            // delimiter stays unconsumed and is processed again with one item on the stack.
            Delimiter lastItem = delimiters.pop();
            Delimiter prevItem = delimiters.pop();
            delimiters.push(new Delimiter(
                prevItem.getSymbol(),
                lastItem.getPos() - prevItem.getCount(),
                prevItem.getCount()
            ));
        }

        private void replaceTop(Delimiter delimiter) {
            // The unmatched opener's own characters are included, from its position up to the new
            // delimiter, and emitted plain.
            String subtext = StringExtensions.substring(
                    text,
                    delimiters.peek().getPos(),
                    delimiter.getPos() - delimiters.peek().getPos()
            );

            if (!StringExtensions.isNullOrEmpty(subtext)) {                
                head = parseInline(head, subtext, TextStyle2.PLAIN, linkResolver);
                updateTail();
            }

            delimiters.pop();
            delimiters.push(delimiter);

            setPosition(delimiter.getPos() + delimiter.getCount());
        }
    }

    /**
     * Creates a text node with the font emphasis of the given style
     * 
     */
    private static TextNode createStyledElement(TextStyle2 format) {
        // The font is built from the italic and bold flags alone.
        return new TextNode(new FontDescriptor(
                format.isItalic(),
                format.isBold()
        ));
    }
    
}
