package com.belvovio.parser.internal.render.callbacks;

/**
 * Byte sink that can also take a single int value.
 */
public interface IntSink extends ByteSink {
    /**
     * Sets the value to the specified target.
     *
     * @param target The target value.
     */
    void setValue(int target);
}
