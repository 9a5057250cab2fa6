/*
 * Base for the parameter objects of a signature reference's transform. parse builds the concrete
 * subclass for a transform method name from a parsed dictionary, and toDictionary lets each
 * subclass write itself back out. Only DocMDP and FieldMDP are handled here, so any other method
 * name yields null.
 */
package com.belvovio.parser.internal.c.a.p.internal.signature;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfArray3;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.IPdfName;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public abstract class TransformParams {
    /**
     * Returns null when either argument is null or the name is neither DocMDP nor FieldMDP. The
     * DocMDP entries Type, P and V are all optional, so a missing V keeps the 1.2 default version
     * set by DocMdpTransformParams.
     */
    public static TransformParams parse(IPdfName transformMethod, PdfDictionary2 parameters) {
        if (parameters == null || transformMethod == null) {
            return null;
        }

        String transformMethodName = transformMethod.toString();
        if (StringHelper.areEqual(transformMethodName, TransformMethods.DOC_MDP)) {
            DocMdpTransformParams result = new DocMdpTransformParams();
            if (parameters.containsKey("Type")) {
                result.setType(parameters.get("Type").toName());
            }
            if (parameters.containsKey("P")) {
                result.setPermissions(parameters.get("P").toNumber());
            }
            if (parameters.containsKey("V")) {
                result.setVersion(parameters.get("V").toName());
            }
            return result;
        }

        if (StringHelper.areEqual(transformMethodName, TransformMethods.FIELD_MDP)) {
            FieldMdpTransformParams result = new FieldMdpTransformParams();
            if (parameters.containsKey("Type")) {
                result.setType(parameters.get("Type").toName());
            }
            // FieldMDP requires Action. An Action of Exclude or Include without Fields rejects the
            // whole dictionary, while All is accepted with or without Fields.
            if (parameters.containsKey("Action")) {
                result.setAction(parameters.get("Action").toName());

                String actionName = result.getAction().toString();
                if ((StringHelper.areEqual(actionName, "Exclude") || StringHelper.areEqual(actionName, "Include")) && !parameters.containsKey("Fields")) {
                    return null;
                }
            } else {
                return null;
            }

            if (parameters.containsKey("Fields")) {
                result.setFields(parameters.get("Fields").toArray());
            }
            if (parameters.containsKey("V")) {
                result.setVersion(parameters.get("V").toName());
            }
            return result;
        }
        return null;
    }

    /**
     * DocMDP ignores excludedFields. FieldMDP writes it as Fields for Include or Exclude and
     * replaces null with an empty array.
     */
    public abstract PdfDictionary2 toDictionary(FontMetrics2 document, PdfArray3 excludedFields);
}
