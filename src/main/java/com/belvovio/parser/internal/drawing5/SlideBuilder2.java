/*
 * Creates a visible slide in the presentation's slide collection and applies the slide defaults
 * from the presentation settings. It then resets the root group: transform offset, position,
 * origin and group offset are set to zero, it gets a fresh effect format bound to that group, and
 * its name and alternative text are set to empty.
 */
package com.belvovio.parser.internal.drawing5;

class SlideBuilder2 {
    static Slide createSlide(Presentation presentation) {
        Slide slide = new Slide((SlideCollection)presentation.getSlides());
        slide.getSlideSettings().setDefaults(presentation.getPresentationSettings().getSlideDefaults());
        slide.setHidden(false);
        GroupShape groupShape = slide.rootGroup;
        groupShape.getTransform().setOffset(PointD2.ZERO.copy());
        groupShape.setPosition(PointD2.ZERO.copy());
        groupShape.setOrigin(PointD2.ZERO.copy());
        groupShape.setGroupOffset(PointD2.ZERO.copy());
        groupShape.setEffectFormat(new EffectFormat(slide.rootGroup));
        groupShape.setAlternativeText("");
        groupShape.setName("");
        return slide;
    }
}
