/*
 * Adds nothing to TextBox; it has the same fields under a separate type.
 */
package com.belvovio.parser.internal.barcode.qr;

class ExtendedTextBox extends TextBox
{
}
