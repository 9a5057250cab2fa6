/*
 * Reads bytes from an ordered list of byte slices one chunk at a time, so callers see one stream
 * while each scan stays inside the current chunk's backing array. buffer, bufferStart, bufferEnd
 * and position describe the loaded chunk, and loadNextChunk replaces them and advances chunkIndex.
 * readUntilSpecial steps over runs measured by HeaderScanner and enters '(' segments through
 * readSegment. readSegment tracks nesting depth and hands escape bytes to readEscape. readSlice
 * returns one token. When toOutput is set, each consumed span is appended to the given
 * ByteSliceList as a slice over the chunk array.
 */
package com.belvovio.parser.internal.mapi;

class ChunkedDataReader {
    private static final ByteSlice spaceChunk = new ByteSlice(" ");

    private ByteSliceList source;
    private int chunkIndex;
    private byte[] buffer;
    private int bufferStart;
    private int bufferEnd;
    private int position;

    ChunkedDataReader() {
        this.source = new ByteSliceList();
    }

    ChunkedDataReader(ByteSliceList source) {
        // The source is copied with copy(false) and the first chunk is loaded at once, so reads
        // can start without a separate call.
        this.source = source.copy(false);
        this.chunkIndex = 0;
        this.buffer = null;
        this.bufferStart = 0;
        this.bufferEnd = 0;
        this.position = 0;
        this.loadNextChunk();
    }

    final byte readByte() {
        // A chunk switch happens only when the current one is exhausted; 0 is returned once no
        // chunk remains.
        if (this.position == this.bufferEnd && !this.loadNextChunk()) {
            return 0;
        }

        return this.buffer[this.position++];
    }

    final void unreadByte() {
        // Does not move back across a chunk boundary, so it is valid only while position is past
        // bufferStart, as it is right after a readByte.
        this.position--;
    }

    final void readSegment(boolean toOutput, ByteSliceList output, boolean omitLastSpace) {
        // Nesting depth starts at 1 for the opening byte at position; scanComment reads and
        // updates it through the one-element array below.
        int contentLength = 1;

        // With omitLastSpace set, the opening byte is left out here and one byte is trimmed from
        // the span that brings the depth to 0, so both delimiters are dropped.
        if (toOutput && !omitLastSpace) {
            output.add(new ByteSlice(this.buffer, this.position, 1));
        }

        this.position++;
        while (true) {
            int[] angleDepth = new int[1];
            angleDepth[0] = contentLength;

            int spanLength = HeaderScanner.scanComment(this.buffer, this.position, this.bufferEnd - this.position, true,
                    angleDepth);
            contentLength = angleDepth[0];
            if (spanLength != 0) {
                if (toOutput) {
                    int trim = contentLength == 0 && omitLastSpace ? 1 : 0;
                    output.add(new ByteSlice(this.buffer, this.position, spanLength - trim));
                }

                this.position += spanLength;
                if (contentLength == 0) {
                    break;
                }
            }

            // A segment may span chunks: at the chunk end the next one is loaded and scanning goes
            // on with the saved depth, and the loop also ends if the source runs out before the
            // depth reaches 0.
            if (this.position == this.bufferEnd) {
                if (!this.loadNextChunk()) {
                    break;
                }
            } else if (this.buffer[this.position] == 14 || this.buffer[this.position] == 27) {
                this.readEscape(toOutput, output);
            }
        }
    }

    private void readEscape(boolean toOutput, ByteSliceList output) {
        int escapeLength = HeaderScanner.scanEscape(this.buffer, this.position, this.bufferEnd - this.position);
        if (toOutput) {
            // Escape spans carry an extra flag value that plain spans do not.
            output.add(new ByteSlice(this.buffer, this.position, escapeLength,
                    536870912L));
        }
        this.position += escapeLength;
    }

    final boolean loadNextChunk() {
        Cursor cursor = new Cursor();

        // When exhausted, every field is zeroed, so position == bufferEnd stays true and later
        // reads keep reporting the end.
        if (this.chunkIndex >= this.source.size()) {
            this.buffer = null;
            this.bufferStart = 0;
            this.position = 0;
            this.bufferEnd = 0;

            return false;
        }

        // getBuffer fills the cursor with the slice's offset and length inside the returned array.
        this.buffer = this.source.get(this.chunkIndex).getBuffer(cursor);
        this.bufferStart = cursor.getOffset();
        this.position = this.bufferStart;
        this.bufferEnd = this.bufferStart + cursor.getLength();
        this.chunkIndex++;

        return true;
    }

    final void readUntilSpecial(boolean toOutput, ByteSliceList output) {
        while (true) {
            int literalLength = HeaderScanner.scanWhitespace(this.buffer, this.position, this.bufferEnd - this.position);
            if (toOutput && literalLength != 0) {
                output.add(new ByteSlice(this.buffer, this.position, literalLength));
            }

            this.position += literalLength;
            if (this.position != this.bufferEnd) {
                // '(' opens a nested segment
                if (this.buffer[this.position] != 40) {
                    // position stays on the stopping byte, so the caller reads it next.
                    return;
                }

                this.readSegment(toOutput, output, false);
                continue;
            }

            if (!this.loadNextChunk()) {
                break;
            }
        }
    }

    final ByteSlice readSlice() {
        if (this.position == this.bufferEnd && !this.loadNextChunk()) {
            // An empty slice means either the end of data or a position where no token starts.
            return new ByteSlice();
        }

        // The token is measured only up to bufferEnd, so it never crosses into the next chunk.
        int len = HeaderScanner.scanToken((short) 1024, this.buffer, this.position,
                this.bufferEnd - this.position);
        if (len == 0) {
            return new ByteSlice();
        }

        int p = this.position;
        this.position += len;

        return new ByteSlice(this.buffer, p, len);
    }
}
