/*
 * Pairs a nullable timestamp with a ValueReaderBase context; the timestamp can only be set, while
 * the context can be both set and read.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

class TimestampedContext {
    private Long timestamp;
    private ValueReaderBase context;

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public ValueReaderBase getContext() {
        return context;
    }

    public void setContext(ValueReaderBase context) {
        this.context = context;
    }
}
