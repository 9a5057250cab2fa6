/*
 * Single method mapping one long value to another.
 */
package com.belvovio.parser.internal.callbacks;

public interface LongMapper {
    long map(long value);
}
