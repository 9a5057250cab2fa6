/*
 * Keeps a source presentation together with its load options and a list of additional
 * presentations created through addSlide, each bound back to this holder. cloneMasterInto copies
 * the first master of the source presentation into the target's presentation and relinks the
 * target's dependent slides to the clone. It then copies the target's own non-placeholder shapes,
 * and those of its layouts, onto the clone and its matching layouts.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class PresentationHolder {
    private SourcePresentation presentation;

    final LoadOptions getLoadOptions() {
        return loadOptions;
    }

    final void setLoadOptions(LoadOptions value) {
        loadOptions = value;
    }

    private LoadOptions loadOptions;

    private List<SourcePresentation> getSlides() {
        return slides;
    }

    private List<SourcePresentation> slides = new List<SourcePresentation>();

    public PresentationHolder() {
        // Options are set before the presentation is built, so they are in place when the holder
        // is passed to it.
        this.setLoadOptions(new LoadOptions());
        this.presentation = new SourcePresentation(this);
    }

    public PresentationHolder(String fileName, LoadOptions options) {
        this.setLoadOptions(options);
        this.presentation = new SourcePresentation(fileName, options, this);
    }

    public final SourcePresentation addSlide() {
        SourcePresentation dst = new SourcePresentation(this);
        this.getSlides().addItem(dst);
        return dst;
    }

    public final IMasterSlide cloneMasterInto(IMasterSlide dst) {
        // Returns null when the source has no masters; otherwise only the first master is cloned.
        if (this.presentation.getMasters().size() == 0) {
            return null;

        }

        IMasterSlide clone = dst.getPresentation().getMasters().addClone(this.presentation.getMasters().get_Item(0));

        // Перелинковка
        for (ISlide slide : dst.getDependingSlides()) {
            // Each dependent slide moves to the clone's layout of the same type; when none exists,
            // its current layout is repointed at the clone instead.
            byte layoutType = slide.getLayoutSlide().getLayoutType();
            ILayoutSlide newLayout = clone.getLayoutSlides().getByType(layoutType);
            if (newLayout != null) {
                slide.setLayoutSlide(newLayout);
            } else {
                slide.getLayoutSlide().setMasterSlide(clone);
            }
        }

        Iterator shapeIterator = dst.getShapes().iterator();
        try {
            while (shapeIterator.hasNext()) {
                Shape shape = (Shape) shapeIterator.next();
                // Only shapes without a placeholder that report canCopy are copied from the target
                // master onto the clone.
                if ((shape.getPlaceholder() == null) && shape.v6().canCopy()) {
                    clone.getShapes().addClone(shape);
                }
            }
        } finally {
            // Iterators are disposed in finally when they are disposable, so a throwing copy still
            // releases them.
            if (ObjectCasts.isInstance(shapeIterator, IDisposable.class)) {
                ((IDisposable) shapeIterator).dispose();
            }
        }

        Iterator layoutIterator = clone.getLayoutSlides().iterator();
        try {
            while (layoutIterator.hasNext()) {
                ILayoutSlide targetLayout = (ILayoutSlide) layoutIterator.next();
                byte layoutTypeOf = targetLayout.getLayoutType();
                // Layouts are matched by layout type; clone layouts with no source of that type
                // receive nothing.
                ILayoutSlide sourceLayout = dst.getLayoutSlides().getByType(layoutTypeOf);
                if (sourceLayout != null) {
                    Iterator layoutShapeIterator = sourceLayout.getShapes().iterator();
                    try {
                        while (layoutShapeIterator.hasNext()) {
                            Shape shape = (Shape) layoutShapeIterator.next();
                            if ((shape.getPlaceholder() == null) && shape.v6().canCopy()) {
                                targetLayout.getShapes().addClone(shape);

                            }
                        }
                    } finally {
                        if (ObjectCasts.isInstance(layoutShapeIterator, IDisposable.class)) {
                            ((IDisposable) layoutShapeIterator).dispose();
                        }
                    }

                }

            }
        } finally {
            if (ObjectCasts.isInstance(layoutIterator, IDisposable.class)) {
                ((IDisposable) layoutIterator).dispose();
            }
        }

        return clone;
    }
}
