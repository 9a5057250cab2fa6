package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.Stream;

/**
 * Reads a token stream and feeds elements to the handler, grouping list items and blocks.
 */
class StructuredTextReader {

    public static void read(Stream stream, ElementWalker handler)
    {
        if (stream == null) throw new IllegalArgumentException("stream");
        if (handler == null) throw new IllegalArgumentException("handler");
        handler.addElement(new DocumentElement2());
        handler.addElement(new DocumentEndHandler());
        TokenReader source = TokenReader.create(stream);
        OutputState state = new OutputState(handler);
        try {
            processNodes(source, state);
            state.flush();
        } finally {
            // Closes every open element even on failure so the handler is left at depth 0.
            while (handler.getDepth() > 0) {
                handler.endElement();
            }
        }
    }

    private static void processNodes(TokenReader source, OutputState state) {
        while (source.moveNext()) {
            handleFeatureNodes(source, state);
            // A null current token after skipping empties means the stream ended.
            if (source.getCurrent() == null) {
                return;
            }
            updateIndent(source, state);
            processListItem(source, state);
            dispatchNode(source, state);
        }
    }

    private static void handleFeatureNodes(TokenReader source, OutputState state) {
        if (source.getCurrent().isEmpty())
        {
            int depth = 0;
            // Consumes the whole run of empty tokens; depth counts them but is not used further.
            do {
                depth++;
            } while (source.moveNext() && source.getCurrent().isEmpty());
            boolean isPendingList = state.getListItems().size() > 0;
            boolean isListContinuation = source.getCurrent() != null && state.continuesList(source.getCurrent());
            state.setListContinued(isPendingList && isListContinuation);
            // An empty gap ends a pending list unless the next token continues it.
            if (isPendingList && !isListContinuation) {
                state.endList();
            }
            if (!state.isListItem(source.getCurrent())) {
                state.closeLists();
            }
            return;
        }
    }

    private static void dispatchNode(TokenReader source, OutputState state) {
        if (state.isBlock(source.getCurrent())) {
            // A top-level block is flushed on its own so queued content before and after stays
            // separate.
            if (!source.getCurrent().isNested()) {
                state.flush();
                state.getQueue().enqueue(source.getCurrent());
                state.flush();
            } else {
                state.openBlock(source.getCurrent().getNestingLevel());
            }
        }
        else if (state.isGrouped(source.getCurrent())) {
            state.addToGroup(source.getCurrent());
        } else if (state.canReadBlock(source)) {
            state.readBlock(source);
        } else {
            state.getQueue().enqueue(source.getCurrent());
        }
    }

    private static void updateIndent(TokenReader source, OutputState state) {
        // A token at indent 0 resets indent; otherwise it only grows.
        if (state.getIndent() > 0 && source.getCurrent().getIndent() == 0) {
            state.resetIndent();
        }

        if (state.getIndent() < source.getCurrent().getIndent()) {
            state.setIndent(source.getCurrent().getIndent());
        }
    }

    private static void processListItem(TokenReader source, OutputState state) {
        if (state.shouldSkip(source.getCurrent())) {
            // Skips the token after a skipped one; the current token still goes to dispatch.
            source.moveNext();
        } else if (state.isListItem(source.getCurrent())) {
            state.addListItem(source.getCurrent());
        } else {
            state.closeLists();
        }
    }

}
