/*
 * Holds a single private static boolean flag, false until set.
 */
package com.belvovio.parser.internal.external.vendor.barcode.internal.binary;

class FlagHolder {
    private static boolean ready;
}
