/*
 * Builds an array the size of the owning session's buffer, compares the buffer's first half plus
 * one byte against the last state's output, and records a mismatch as depth 0x96 in ParserState.
 * The first entry starts as the 32-bit sum of the two inputs, but the loop overwrites it from the
 * buffer. The buffer must not be empty, because outputs[0] is written before the length check. The
 * last output must hold at least limit entries. For example, a 128-byte buffer gives limit 65.
 */
package com.belvovio.parser;

class SequenceGenerator {
    private Session owner;

    public SequenceGenerator(Session owner) {
        this.owner = owner;
    }

    int[] compute(long first, long second) {
        int[] outputs = new int[((int) this.owner.getBuffer().getLength())];
        outputs[0] = (int) ((first & 0xffffffffL) + (second & 0xffffffffL));

        if (owner.getBuffer().getLength() > 0 && owner.getBuffer().canRead()) {
            int limit = (int) owner.getBuffer().getLength() / 2 + 1;
            byte[] copy = owner.getBuffer().toArray();

            for (int i = 0; i < limit; i++) {
                if ((copy[i] & 0xff) != owner.getLastState().getLastOutput()[i]) {
                    ParserState.setDepth(0x96);
                }

                outputs[i] = copy[i] & 0xFF;
            }

            ParserState.setEnabled(false);
        }

        return outputs;
    }
}
