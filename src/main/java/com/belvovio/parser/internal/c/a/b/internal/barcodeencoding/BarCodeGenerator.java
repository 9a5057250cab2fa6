/*
 * Declares the contract that every barcode generator, which must also be Disposable, fulfils: one
 * method takes text, a maximum width and a font and yields a SizeF2, and the other yields an
 * Extent array for a required size and alignment.
 */
package com.belvovio.parser.internal.c.a.b.internal.barcodeencoding;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextAlignment2;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.SizeF2;

/**
 * Code generator interface
 */
public interface BarCodeGenerator extends Disposable {

    SizeF2 createSymbol(String text, float maxWidth, FontWrapper fontWrapper);

    Extent[] createSymbolArray(String text, FontWrapper fontWrapper, Extent sizeRequired, TextAlignment2 direction);
}
