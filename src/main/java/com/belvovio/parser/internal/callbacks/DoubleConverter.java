/*
 * Exposes a double through getValue and maps one double to another through convert.
 */
package com.belvovio.parser.internal.callbacks;

public interface DoubleConverter {
    double getValue();

    double convert(double value);
}
