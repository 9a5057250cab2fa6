/*
 * Base for VML parts that exposes AbstractVmlPart's generic primary and secondary parts under
 * typed getters, the primary as a WorksheetRegistry and the secondary as a WriteContext. Each
 * constructor hands one of them to the superclass, and the part and view overrides route back
 * through the typed getters.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.c.a.s.internal.opc.AbstractVmlPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.PrimaryPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.PrimaryPartView;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.SecondaryPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.SecondaryPartView;

abstract class VmlPartBase extends AbstractVmlPart {
    protected WorksheetRegistry getWorksheetRegistry() {
        // Calls super on purpose: the getPrimaryPart override below calls this method, so calling
        // the override here would recurse without end.
        return (WorksheetRegistry) super.getPrimaryPart();
    }

    protected WriteContext getWriteContext() {
        return (WriteContext) super.getSecondaryPart();
    }

    VmlPartBase(RelatedPart part, WorksheetRegistry worksheetRegistry) {
        super(part, worksheetRegistry);
    }

    VmlPartBase(RelatedPart part, WriteContext context) {
        super(part, context);
    }

    @Override
    protected SecondaryPart getSecondaryPart() {
        return this.getWriteContext();
    }

    @Override
    protected PrimaryPart getPrimaryPart() {
        return this.getWorksheetRegistry();
    }

    @Override
    protected SecondaryPartView getSecondaryPartView() {
        return this.getWriteContext();
    }

    @Override
    protected PrimaryPartView getPrimaryPartView() {
        return this.getWorksheetRegistry();
    }
}
