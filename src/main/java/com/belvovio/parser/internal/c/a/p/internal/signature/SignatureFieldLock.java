/*
 * Reads a signature field lock dictionary into a type name, an action name and an optional fields
 * array. parse starts from an instance whose type is already SigFieldLock and overwrites it only
 * when the dictionary has a Type entry. When the lock cannot be complete, parse rejects the
 * dictionary by returning null.
 */
package com.belvovio.parser.internal.c.a.p.internal.signature;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfName;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public class SignatureFieldLock {
    private IPdfName type;
    public IPdfName getType() {
        return this.type;
    }
    public void setType(IPdfName value) {
        this.type = value;
    }

    private IPdfName action;
    public IPdfName getAction() {
        return this.action;
    }
    public void setAction(IPdfName value) {
        this.action = value;
    }

    private PdfArray3 fields;
    public PdfArray3 getFields() {
        return this.fields;
    }
    public void setFields(PdfArray3 value) {
        this.fields = value;
    }

    public SignatureFieldLock() {
        this.type = new PdfName("SigFieldLock");
    }

    /**
     * The dictionary must be non-null because it is queried directly. Action is required, and
     * Include or Exclude also require Fields. So an Action of Include with no Fields yields null,
     * while All without Fields gives a lock whose fields stay null.
     */
    public static SignatureFieldLock parse(PdfDictionary2 parameters) {
        SignatureFieldLock result = new SignatureFieldLock();
        if (parameters.containsKey("Type")) {
            result.setType(parameters.get("Type").toName());
        }

        if (parameters.containsKey("Action")) {
            result.setAction(parameters.get("Action").toName());

            if ((StringHelper.areEqual(result.getAction().toString(), FieldActions.INCLUDE) || StringHelper.areEqual(result.getAction().toString(), FieldActions.EXCLUDE)) && !parameters.containsKey("Fields")) {
                return null;
            }
        } else {
            return null;
        }

        if (parameters.containsKey("Fields")) {
            result.setFields(parameters.get("Fields").toArray());
        }

        return result;
    }
}
