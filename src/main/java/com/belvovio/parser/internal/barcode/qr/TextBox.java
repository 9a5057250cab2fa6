/*
 * Plain holder for a text string, its four integer corners and a selection flag; text stays null
 * and each corner (0, 0) until set.
 */
package com.belvovio.parser.internal.barcode.qr;

import com.belvovio.parser.internal.text.sst.IntPoint;

class TextBox
{
    public String text = null;
    public IntPoint topLeft = new IntPoint(0, 0);
    public IntPoint topRight = new IntPoint(0, 0);
    public IntPoint bottomLeft = new IntPoint(0, 0);
    public IntPoint bottomRight = new IntPoint(0, 0);
    public boolean selected = false;
}
