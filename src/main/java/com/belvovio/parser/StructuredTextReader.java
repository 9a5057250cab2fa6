package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

/**
 * Reads Markdown lines and feeds elements to the handler through OutputState: fenced and indented
 * code, lists, tables, ATX and setext headings, quotes and paragraphs.
 */
class StructuredTextReader {

    public static void read(Stream stream, ElementWalker handler)
    {
        if (stream == null) throw new IllegalArgumentException("stream");
        if (handler == null) throw new IllegalArgumentException("handler");
        handler.addElement(new DocumentElement2());
        handler.addElement(new DocumentEndHandler());
        TokenReader source = TokenReader.readDocument(stream);
        // The reader resolves the link references it collected.
        OutputState state = new OutputState(handler, source);
        try {
            processNodes(source, state);
            state.endCodeBlock();
            state.closeAllLists();
            state.flushPendingLines();
        } finally {
            // Closes every open element even on failure so the handler is left at depth 0.
            while (handler.getDepth() > 0) {
                handler.endElement();
            }
        }
    }

    private static void processNodes(TokenReader source, OutputState state) {
        // Number of quote elements opened for the current quote level.
        int quoteLevel = 0;
        while (source.moveNext()) {
            MarkdownLine line = source.getCurrentBlock();
            // A fence that opens a code block outside the open list ends the list first.
            if (line.isFence() && !state.isIndentedCode(line) && !state.isDeeperThanList(line)) {
                state.closeAllLists();
            }

            // A fence line opens or closes a code block and is not written itself.
            if (state.toggleFencedCode(line)) {
                continue;
            }

            if (state.isIndentedCode(line)) {
                state.startCodeBlock(line);
                state.getPendingLines().enqueue(line);
                continue;
            }

            state.endCodeBlock();
            // A blank line ends the paragraph; whether a list goes on is decided by the next line.
            if (line.isBlank()) {
                state.flushPendingLines();
                continue;
            }

            quoteLevel = updateQuote(line, state, quoteLevel);
            if (processListItem(line, state)) {
                continue;
            }

            dispatchNode(source, line, state);
        }

        while (quoteLevel > 0) {
            state.flushPendingLines();
            state.getWriter().endElement();
            quoteLevel--;
        }
    }

    private static void dispatchNode(TokenReader source, MarkdownLine line, OutputState state) {
        if (line.getLineType() == 1) {
            // An ATX heading is flushed on its own so queued content before and after stays
            // separate.
            state.flushPendingLines();
            state.getPendingLines().enqueue(line);
            state.flushPendingLines();
        } else if (line.isSetextHeading()) {
            // The underline turns the pending lines into a heading; without them it is dropped.
            if (state.getPendingLines().size() > 0) {
                state.flushPendingAsHeading(line.getHeadingLevel());
            }
        } else if (state.isTableHeader(source)) {
            state.flushPendingLines();
            state.writeTable(source);
        } else {
            state.getPendingLines().enqueue(line);
        }
    }

    /**
     * Opens a quote element when the quote level rises and closes the opened ones when it falls
     * back to zero.
     */
    private static int updateQuote(MarkdownLine line, OutputState state, int quoteLevel) {
        if (line.getQuoteLevel() > 0 && quoteLevel == 0) {
            state.writeQuote(line.getQuoteLevel());
            return 1;
        }

        if (line.getQuoteLevel() == 0 && quoteLevel > 0) {
            state.flushPendingLines();
            state.getWriter().endElement();
            return 0;
        }

        return quoteLevel;
    }

    private static boolean processListItem(MarkdownLine line, OutputState state) {
        if (state.isSiblingListItem(line)) {
            state.writeListItem(line);
            return true;
        }

        // A line that is not indented under the open list ends it.
        if (!state.isDeeperThanList(line)) {
            state.closeAllLists();
        }

        return false;
    }

}
