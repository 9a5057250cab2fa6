/*
 * Three public mutable fields: an index starting at -1, an offset and text.
 */
package com.belvovio.parser.internal.barcode.qr.encoder;

public class Segment2 {
     public int index = -1;
     public int offset = 0;
     public String text = "";
}
