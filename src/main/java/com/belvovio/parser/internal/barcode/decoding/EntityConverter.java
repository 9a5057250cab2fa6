package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.text.sst.IntPoint;

/**
 * Defines the interface for entities, which support direct conversion to integer
 * representation.
 *
 */
interface EntityConverter extends EntityBase
{
    // --- Functionality ---

    /**
     * Converts the signal value to integer.
     *
     * @param value The signal value.
     * @return The integer representation.
     */
    int convert(IntPoint value);
}
