/*
 * ByteSink that adds an int level setter and a finish call.
 */
package com.belvovio.parser.internal.callbacks;

public interface StatefulWriter extends ByteSink {
    void finish();

    void setLevel(int level);
}
