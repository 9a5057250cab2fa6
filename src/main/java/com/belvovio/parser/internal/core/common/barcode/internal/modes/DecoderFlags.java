/*
 * Holds two mutable booleans that start false; any holder may set them directly.
 */
package com.belvovio.parser.internal.core.common.barcode.internal.modes;

public class DecoderFlags {

    public boolean firstFlag = false,
            secondFlag = false;
}
