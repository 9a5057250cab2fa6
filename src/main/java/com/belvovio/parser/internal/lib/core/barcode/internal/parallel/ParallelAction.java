/*
 * Work that runs once per WorkSlice, possibly on several threads at once.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

public interface ParallelAction {
    void execute(WorkSlice slice);
}
