/*
 * Wraps a PDF stream as a form node, and both constructors write "Form" into the stream
 * dictionary's subtype entry. getFormInfo reports the group entry of that dictionary as an
 * ObjectInfo.
 */
package com.belvovio.parser.internal.components.engine.core.internal.nodes;

import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfStream;
import com.belvovio.parser.internal.c.a.s.internal.pdfobjects.FormSource;
import com.belvovio.parser.internal.c.a.s.internal.pdfobjects.ObjectInfo;

public class FormElement2 extends NodeBase {
    /**
     * Form source passed to the second constructor; it stays null when the one-argument
     * constructor is used.
     */
    private final FormSource sourceRef;

    public static String getFormName() {
        return "Form";
    }

    public FormElement2(PdfStream stream) {
        super(stream);
        getDictionary().setName(PdfArray2.SUBTYPE, getFormName());
        sourceRef = null;
    }

    public FormElement2(PdfStream stream, FormSource formSourceRef) {
        super(stream);
        getDictionary().setName(PdfArray2.SUBTYPE, getFormName());
        this.sourceRef = formSourceRef;
    }

    /**
     * Returns one of three results: an ObjectInfo built from the group sub-dictionary, an empty
     * ObjectInfo when the group key exists but no sub-dictionary is returned for it, or null when
     * the key is absent.
     */
    public final ObjectInfo getFormInfo() {
        PdfStream formDictionary = getDictionary();
        PdfDictionary fmStream = formDictionary.getSubDictionary(PdfArray2.GROUP);

        if (fmStream != null) {
            return new ObjectInfo(fmStream);
        } else if (formDictionary.hasKey(PdfArray2.GROUP)) {
            return new ObjectInfo();
        }

        return null;
    }
}
