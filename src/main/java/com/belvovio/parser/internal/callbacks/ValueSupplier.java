/*
 * Single getter returning an untyped Object value.
 */
package com.belvovio.parser.internal.callbacks;

public interface ValueSupplier {
    Object getValue();
}
