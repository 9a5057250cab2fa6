/*
 * Mutable box whose value field every action of one runAll call sees.
 */
package com.belvovio.parser.internal.lib.core.barcode.internal.parallel;

public class StateHolder {
    public Object value;

    public StateHolder(Object value) {
        this.value = value;
    }
}
