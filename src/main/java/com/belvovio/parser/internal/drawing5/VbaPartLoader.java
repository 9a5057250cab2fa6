/*
 * Moves a VBA project between raw bytes and a presentation. loadVbaProject wraps loaded bytes into
 * the presentation's internal project data and public project, and loadRelationships writes that
 * internal data back into a part as bytes. Both methods cast the IPresentation to Presentation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.vba.VbaProjectData;

class VbaPartLoader {
    VbaPartLoader() {
    }

    void loadVbaProject(byte[] bytes, IPresentation presentation) {
        // Null bytes leave the presentation's project unchanged.
        if (bytes != null) {
            Presentation target = (Presentation) presentation;
            target.setVbaProjectInternal(new VbaProjectData(bytes));
            // Built from the internal data set on the line above, so these two lines must keep
            // this order.
            target.setVbaProject(new VbaProject(target.getVbaProjectInternal()));
        }
    }

    void loadRelationships(RelatedPart part, IPresentation presentation) {
        // Without internal project data, the part's relationships are left untouched.
        if (((Presentation) presentation).getVbaProjectInternal() != null) {
            part.setRelationships(((Presentation) presentation).getVbaProjectInternal().toBytes());
        }
    }
}
