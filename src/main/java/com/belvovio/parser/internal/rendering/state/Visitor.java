/*
 * Declares one callback that receives a PdfStream.
 */
package com.belvovio.parser.internal.rendering.state;

import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;

public interface Visitor {
    void accept(PdfStream kids);
}
