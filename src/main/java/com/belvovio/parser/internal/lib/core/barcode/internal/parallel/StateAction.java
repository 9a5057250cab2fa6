/*
 * One unit of work that is given the StateHolder shared by its whole runAll call.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

public interface StateAction {
    void execute(StateHolder state);
}
