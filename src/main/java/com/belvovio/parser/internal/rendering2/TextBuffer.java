/*
 * Holds a string as a list of chunks, locating a position by subtracting chunk lengths from the
 * front until the offset falls inside a chunk. The constructor splits the text into 1000-character
 * pieces, and insert grows a single chunk in place without re-splitting, so chunk lengths can vary
 * afterwards. length tracks the total across construction and inserts. charAt reuses a cached
 * chunk index and start, and insert clears that cache because every chunk after the edited one
 * starts at a new position.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import java.util.ArrayList;

// Text stored in chunks of up to 1000 characters; charAt remembers the last chunk it found.
final class TextBuffer {
    private ArrayList<String> chunks;
    private int length;
    private int cachedChunk;
    private int cachedStart;

    TextBuffer(String text) {
        this.chunks = new ArrayList<>();
        // 2500 characters give chunks of 1000, 1000 and 500; empty text gives no chunks at all.
        int fullChunks = text.length() / 1000;
        int fullLength = fullChunks * 1000;

        for (int i = 0; i < fullChunks; ++i) {
            ListHelper.add(this.chunks, text.substring(i * 1000, i * 1000 + 1000));
        }

        int remainder = text.length() - fullLength;
        if (remainder > 0) {
            ListHelper.add(this.chunks, text.substring(fullLength, fullLength + remainder));
        }

        this.length = text.length();
        this.resetCache();
    }

    final String substring(int start, int count) {
        // A zero count returns "" before any bounds check, even for an out-of-range start.
        if (count == 0) {
            return "";
        } else {
            int offset = start;

            for (int chunk = 0; chunk < this.chunks.size(); ++chunk) {
                // An offset equal to a chunk's length matches that chunk, reading zero characters
                // from it before moving to the next. Example with chunks 1000, 1000, 500:
                // substring(1990, 20) skips chunk 0 (offset becomes 990), takes 10 characters from
                // chunk 1, then 10 from chunk 2.
                if (offset <= this.chunks.get(chunk).length()) {
                    int remaining = count;
                    StringBuilder builder = new StringBuilder(count);

                    while (remaining > 0) {
                        String part = this.chunks.get(chunk).substring(offset, offset + Math.min(remaining, this.chunks.get(chunk).length() - offset));
                        NodeUtils.appendText(builder, part);
                        remaining -= part.length();
                        // Each continuation reads from the start of the following chunk.
                        offset = 0;
                        ++chunk;
                    }

                    return builder.toString();
                }

                offset -= this.chunks.get(chunk).length();
            }

            // Reached when start exceeds the total length.
            throw new IndexOutOfBoundsException();
        }
    }

    final void insert(int startIndex, String value) {
        int offset = startIndex;

        for (int chunk = 0; chunk < this.chunks.size(); ++chunk) {
            // An index equal to a chunk's length appends to that chunk rather than prepending to
            // the next one: inserting at 1000 into chunks 1000, 500 extends chunk 0. An empty
            // buffer has no chunks, so any insert into it throws.
            if (offset <= this.chunks.get(chunk).length()) {
                ArrayList<String> list = this.chunks;
                list.set(chunk, MessageFormatter.insertText(list.get(chunk), offset, value));
                this.length += value.length();
                this.resetCache();
                return;
            }

            offset -= this.chunks.get(chunk).length();
        }

        throw new IndexOutOfBoundsException();
    }

    final char charAt(int index) {
        int chunk = 0;
        int chunkStart = 0;
        // The cache is used only for indices at or after the cached start. Earlier indices scan
        // from chunk 0. For example, with cachedStart 1000 at chunk 1, index 1500 becomes local
        // index 500 in chunk 1.
        if (this.cachedStart <= index) {
            chunk = this.cachedChunk;
            chunkStart = this.cachedStart;
            index -= this.cachedStart;
        }

        for (; chunk < this.chunks.size(); ++chunk) {
            String text = this.chunks.get(chunk);
            if (index < text.length()) {
                this.cachedChunk = chunk;
                this.cachedStart = chunkStart;
                return text.charAt(index);
            }

            index -= text.length();
            chunkStart += text.length();
        }

        throw new IndexOutOfBoundsException();
    }

    private void resetCache() {
        this.cachedChunk = 0;
        this.cachedStart = 0;
    }

    final int getLength() {
        return this.length;
    }

    final String getText() {
        // The builder is presized to the tracked length, and the chunks are concatenated in list
        // order.
        StringBuilder builder = new StringBuilder(this.length);

        for (String chunk : this.chunks) {
            NodeUtils.appendText(builder, chunk);
        }

        return builder.toString();
    }
}
