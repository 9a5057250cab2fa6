/*
 * Base for generators that write a run of tokens: subclasses supply each token and format values,
 * and emitTokens appends nextToken repeatCount times, plus one more when trailing is set.
 */
package com.belvovio.parser.internal.mapi;

abstract class TokenGenerator {
    protected int offset = 0;
    protected int repeatCount;
    protected String separator;
    protected boolean trailing;

    public final void setOffset(int value) {
        offset = value;
    }

    public final void setRepeatCount(int value) {
        repeatCount = value;
    }

    public final void setSeparator(String value) {
        separator = value;
    }

    public final void setTrailing(boolean value) {
        trailing = value;
    }

    public abstract String formatValue(String value);

    protected abstract String nextToken();

    protected final void emitTokens(com.belvovio.parser.internal.encoding.TextBuilder2 target) {
        // Example: repeatCount 3 with trailing set calls nextToken four times.
        int count = trailing ? repeatCount + 1 : repeatCount;
        for (int i = 0; i < count; i++) {
            target.append(nextToken());
        }
    }
}
