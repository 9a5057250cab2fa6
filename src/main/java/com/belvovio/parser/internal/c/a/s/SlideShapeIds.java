/*
 * Tracks shape identifiers for one slide: a map from id to shape, and a counter for the next id to
 * hand out. The counter is seeded once, in the constructor, from the largest placeholder index
 * found on the slide's parent. The parent is the master for a layout and the layout for an
 * ordinary slide, while master and handout slides start from 0. findShape follows the same parent
 * chain to look up placeholders. Any other slide kind throws InvalidOperationException, from
 * findShape, from getMaxShapeId and therefore from the constructor.
 */
package com.belvovio.parser.internal.c.a.s;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class SlideShapeIds {
    private final BaseSlide slide;
    private final com.belvovio.parser.internal.c.a.s.internal.markup.PresentationStyle style;
    private final Dictionary<Integer, Shape> shapesById;
    private long nextShapeId;

    public SlideShapeIds(BaseSlide slide, com.belvovio.parser.internal.c.a.s.internal.markup.PresentationStyle style) {
        // A null slide is rejected first, because seeding the counter below reads the slide's type
        // and parent.
        if (slide == null) {
            throw new ArgumentNullException("slide");
        }

        this.shapesById = new Dictionary<Integer, Shape>();
        this.slide = slide;
        this.style = style;
        // slide must already be assigned here, because getMaxShapeId reads it through getSlide.
        // Because of the masks, the sum wraps within 32 bits. A maximum of 7 gives 8, and a
        // maximum of 0xFFFFFFFF gives 0.
        this.nextShapeId = (getMaxShapeId() & 0xFFFFFFFFL) + 1 & 0xFFFFFFFFL;
    }

    public final BaseSlide getSlide() {
        return this.slide;
    }

    public final boolean isSlide() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(getSlide(), Slide.class);
    }

    public final boolean isLayoutSlide() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(getSlide(), LayoutSlide.class);
    }

    public final boolean isMasterSlide() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(getSlide(), MasterSlide.class);
    }

    public final boolean isHandoutSlide() {
        return com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isInstanceOf(getSlide(), MasterHandoutSlide.class);
    }

    public final Dictionary<Integer, Shape> getShapesById() {
        return this.shapesById;
    }

    public final long getNextShapeId() {
        return this.nextShapeId;
    }

    /**
     * The value is stored as given, with no masking or range check.
     */
    public final void setNextShapeId(long value) {
        this.nextShapeId = value;
    }

    /**
     * Master and handout slides are checked first and return null. A layout looks up the
     * placeholder on its master, and an ordinary slide looks it up on its layout.
     */
    public final Shape findShape(byte placeholderType) {
        if (isMasterSlide() || isHandoutSlide()) {
            return null;
        } else if (isLayoutSlide()) {
            return ((BaseSlide) ((LayoutSlide) getSlide()).getMasterSlide()).getPlaceholderShape(placeholderType);
        } else if (isSlide()) {
            return ((BaseSlide) ((Slide) getSlide()).getLayoutSlide()).getPlaceholderShape(placeholderType);
        } else {
            throw new InvalidOperationException();
        }
    }
    
    /**
     * Returns the largest placeholder index on the parent slide, not the largest id among this
     * slide's own shapes. Master and handout slides yield 0.
     */
    public final long getMaxShapeId() {
        long maxId = 0;
        if (isMasterSlide() || isHandoutSlide()) {
            return maxId;
        } else if (isLayoutSlide()) {
            return this.getMaxPlaceholderIndex((BaseSlide) ((LayoutSlide)getSlide()).getMasterSlide());
        } else if (isSlide()) {
            return this.getMaxPlaceholderIndex((BaseSlide) ((Slide) getSlide()).getLayoutSlide());
        } else {
            throw new InvalidOperationException();
        }
    }

    private List<Shape> getPlaceholderShapes(BaseSlide slide) {
        List<Shape> shapeList = new List<Shape>();
        Iterator iterator = slide.getAllShapes().iterator();
        try {
            while (iterator.hasNext()) {
                Shape shape = (Shape) iterator.next();
                // Shapes whose placeholder is null are skipped, so getMaxIndex can call
                // getPlaceholder on every entry it receives.
                if ((Placeholder) shape.getPlaceholder() != null) {
                    shapeList.addItem(shape);
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return shapeList;
    }

    private long getMaxPlaceholderIndex(BaseSlide slide) {
        return this.getMaxIndex(this.getPlaceholderShapes(slide));
    }

    private long getMaxIndex(List<Shape> shapes) {
        long maxIndex = 0;
        Iterator iterator = shapes.iterator();
        try {
            while (iterator.hasNext()) {
                Shape shape = (Shape) iterator.next();
                // indices are unsigned 32-bit values
                if ((shape.getPlaceholder().getIndex() & 0xFFFFFFFFL) > (maxIndex & 0xFFFFFFFFL)) {
                    maxIndex = shape.getPlaceholder().getIndex();
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // An empty list returns 0, which makes the constructor start the counter at 1.
        return maxIndex;
    }
}
