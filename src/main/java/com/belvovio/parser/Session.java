/*
 * Holds a signature-sized byte buffer, a label buffer, two BlockStates and a few counters. attach
 * records the block whose lastOutput the checks compare against. finish walks the buffer backward
 * from its last byte over half its length plus one, counting 0xFF bytes and recording depth 0x80
 * on mismatch. derive runs a SequenceGenerator over the same buffer and keeps its tenth value.
 * appendLabel appends encoded text and moves the counters.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Array;
import com.belvovio.parser.internal.c.a.ms.System.IO.MemoryStream;
import com.belvovio.parser.internal.c.a.ms.System.Text.Encoding;

class Session {
    private final MemoryStream buffer = new MemoryStream();
    private int counter = 0;
    private int derived = -1;
    private byte[] flags;
    private int count = 0;
    private final MemoryStream labelBuffer = new MemoryStream();
    private final BlockState state;
    private BlockState lastState;

    public Session(BlockState block, int[] values, boolean isLongInput, boolean isLongBlockState) {
        // counter and derived come from the first two values only when the two flags differ.
        if (isLongInput != isLongBlockState) {
            counter = values[0];
            derived = values[1];
        }

        buffer.write(ArrayConverter.toByteArray(values), 0, Array.boxing(values).size());

        if (initFlags(values)) {
            count = 10;
        }

        if (!block.getFlag()) {
            BlockState.transform(0);
        }

        this.state = block;
    }

    private boolean initFlags(int[] values) {
        this.flags = new byte[values.length];

        for (int i = 0; i < values.length; i++) {
            // Each flag keeps only bit 0x80 of its value, plus bit 0x02. For example, 0x9A becomes
            // 0x82.
            flags[i] = (byte) (values[i] & 0xff & 0x80);
            flags[i] |= 0x02;
        }

        return (flags[0] & 0xff & 0x08) == 0x08;
    }

    boolean appendLabel(int[] existingBuffer, String label) {
        int[] labelValues = ArrayConverter.toIntArray(Encoding.getUnicode().getBytes(label));
        labelBuffer.write(ArrayConverter.toByteArray(labelValues), 0, Array.boxing(labelValues).size());
        advance();

        // The result stays true while the label buffer holds fewer than 16 bytes.
        return labelBuffer.getLength() < 16L;
    }

    BlockState attach(int[] value, BlockState targetBlock) {
        // This target block supplies lastOutput to finish and to SequenceGenerator.compute.
        lastState = targetBlock;
        return state;
    }

    void finish(boolean shouldReset) {
        if (shouldReset) {
            counter = 0;
        }

        if (buffer.getLength() > 0) {
            int limit = (int) buffer.getLength() / 2 + 1;
            byte[] copy = buffer.toArray();

            if (ParserState.getMode() == 0xff) {
                ParserState.setMode(0x80);
            }

            int index = copy.length - 1;
            for (int i = 0; i < limit; i++) {
                // Indexing runs from the end, so lastOutput must be at least as long as the
                // buffer. For example, a 256-byte buffer checks indexes 255 down to 127.
                if ((copy[index] & 0xff) == 0xff) {
                    count++;
                }

                if (copy[index] != (byte) lastState.getLastOutput()[index]) {
                    ParserState.setDepth(0x80);
                }

                index--;
            }
        }
    }

    void derive(String seedOrNull, boolean primary) {
        SequenceGenerator gen = new SequenceGenerator(this);
        int[] generated = gen.compute(5L, 5L);

        if (generated.length >= 10) {
            // The cast keeps only the signed low byte of the tenth generated value.
            this.derived = (byte) generated[9];
        }
    }

    private void advance() {
        // count grows by 5 on each call, except when it is exactly 10.
        if (count != 10) {
            count += 5;
        }

        counter--;
    }

    MemoryStream getBuffer() {
        return buffer;
    }

    BlockState getLastState() {
        return lastState;
    }
}
