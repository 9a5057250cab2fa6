/*
 * Links a zoom frame to a target section and keeps that section's Guid beside it; the public
 * setter also points the frame at the section's starting slide, while assignTargetSection records
 * only the section and its Guid.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.Guid;

public class SectionZoomFrame extends ZoomObject implements ISectionZoomFrame {
    private ISection targetSection;
    private Guid guid;

    final Guid getGuid() {
        return this.guid.Clone();
    }

    final void setGuid(Guid value) {
        this.guid = value.Clone();
    }

    @Override
    public final ISection getTargetSection() {
        return this.targetSection;
    }

    @Override
    public final void setTargetSection(ISection value) {
        // A section with no starting slide is ignored and the current target and Guid stay as they
        // were; a null value throws here.
        if (value.getStartedFromSlide() != null) {
            this.targetSection = value;
            this.setGuid(((Section) this.targetSection).getGuid().Clone());
            this.setTargetSlide(this.targetSection.getStartedFromSlide());
        }
    }

    final void assignTargetSection(ISection section) {
        this.targetSection = section;
        this.setGuid(((Section) section).getGuid().Clone());
    }

    SectionZoomFrame(ParentContainer pd) {
        super(pd);
        this.guid = new Guid();
    }
}
