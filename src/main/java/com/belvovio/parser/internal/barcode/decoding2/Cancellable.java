/*
 * Lets another party ask a running operation to stop early.
 */
package com.belvovio.parser.internal.barcode.decoding2;

public interface Cancellable
{
    void cancel();
}
