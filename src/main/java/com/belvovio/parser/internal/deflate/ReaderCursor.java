package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.vendor.graphics.imaging.internal.collections.ArrayLike;

/**
 * Cursor over a sequence of {@link PixOrCopy} tokens spanning multiple blocks.
 * It tracks the current position inside a linked list of {@link PixOrCopyBlock} instances.
 */
public class ReaderCursor {
    private ArrayLike<PixOrCopy> values;
    private PixOrCopyBlock block;
    private int index;
    private int limit;
    private PixOrCopy current;

    /**
     * Initializes the cursor at the first token inside the given {@link MatchBlock}.
     */
    ReaderCursor(MatchBlock matchBlock) {
        block = matchBlock.getHead();
        if (matchBlock.getHead() != null) {
            values = block.getPixOrCopies();
            limit = block.getCount();
        } else {
            values = null;
            limit = 0;
        }
    }

    /**
     * Returns the last fetched token.
     */
    final PixOrCopy getCurrent() {
        return current;
    }

    /**
     * Sets the current token.
     */
    final void setCurrent(PixOrCopy value) {
        current = value;
    }

    /**
     * Advances to the next token, automatically transitioning to the next {@link PixOrCopyBlock} if needed.
     */
    void advance() {
        // The index is incremented before the comparison. Reaching the block's count switches to
        // the next block at index 0.
        if (++index == limit) {
            loadNextSegment();
        }
    }

    /**
     * Fetches the token at the current index into the current token. Returns {@code false} when there is no block
     * left or the fetched token is {@code null}.
     */
    boolean tryFetch() {
        // Does no bounds check of its own. It relies on advance to move blocks before the index
        // passes the count.
        if (values != null) {
            current = values.get(index);
            return current != null;
        }
        return false;
    }

    /**
     * Moves to the next block and resets the index, so that subsequent reads are based on the new block.
     */
    private void loadNextSegment() {
        // Once there is no next block, values becomes null and every later tryFetch returns false.
        PixOrCopyBlock next = block.getNext();
        values = next == null ? null : next.getPixOrCopies();
        limit = next == null ? 0 : next.getCount();
        block = next;
        index = 0;
    }
}
