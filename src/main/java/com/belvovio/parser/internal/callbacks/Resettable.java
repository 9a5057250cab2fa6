/*
 * Declares one no-argument reset method with no return value.
 */
package com.belvovio.parser.internal.callbacks;

public interface Resettable {
    void reset();
}
