/*
 * Supplies a long offset; FilterWithSource, FilterWithState and FilterWithStyle each extend it.
 */
package com.belvovio.parser.internal.callbacks;

public interface LongSupplier {
    long getOffset();
}
