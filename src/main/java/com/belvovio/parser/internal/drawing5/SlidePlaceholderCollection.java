/*
 * Resolves shapes on the owning slide that match a placeholder by index, by type or by a grouped
 * type, and wires placeholder text frames to paragraph-change events. subscribeAll walks a whole
 * slide, while subscribe and unsubscribe handle one shape after checking that it belongs to this
 * collection's slide. Each registration puts one handler on the shape's text style and one on
 * parentParagraphEvent, and each handler is identified by the string its getDelegateId returns.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.runtime.ObjectExt;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

/**
 * The owner is the slide whose shapes are searched and subscribed, and the casts of owner to
 * BaseSlide rely on that.
 */
class SlidePlaceholderCollection extends DomObject<BaseSlide> {
    /**
     * Matches on the placeholder's index alone and delegates the search to the owning slide;
     * findShapeByType does the same but is keyed on the placeholder's type.
     */
    final Shape findShapeByIndex(Placeholder placeholder) {
        return ((BaseSlide) this.owner).getShapeByPlaceholderIndex(placeholder.getIndex());
    }

    final Shape findShapeByType(Placeholder placeholder) {
        return ((BaseSlide) this.owner).getShapeByPlaceholderType(placeholder.getType());
    }

    /**
     * Folds the slide placeholder's type into a broader group before the lookup: types 0 and 2
     * become 0, types 1, 3, 8 through 13 and 15 become 1, and every other type passes through
     * unchanged. For example, a type of 9 is searched as type 1, while a type of 4 is searched as
     * 4.
     */
    final Shape findShapeByPlaceholderType(IPlaceholder slideplaceholder, Placeholder layoutplaceholder) {
        byte rt;
        switch (slideplaceholder.getType()) {
            case (byte) 0:
            case (byte) 2:
                rt = (byte) 0;
                break;
            case (byte) 1:
            case (byte) 3:
            case (byte) 8:
            case (byte) 9:
            case (byte) 10:
            case (byte) 11:
            case (byte) 12:
            case (byte) 13:
            case (byte) 15:
                rt = (byte) 1;
                break;
            default:
                rt = slideplaceholder.getType();
                break;
        }
        return ((BaseSlide) this.owner).getShapeByPlaceholderType(rt);
    }

    private ParagraphFormat.ParagraphFormatState defaultParagraphFormat;
    /**
     * The anonymous subclass's instance initializer assigns defaultParagraphFormat on the
     * enclosing object, so that field is set as a side effect of creating this list during field
     * initialization.
     */
    final DelegateList<ParagraphFormat.ParagraphFormatState> defaultParagraphEvent = new DelegateList<ParagraphFormat.ParagraphFormatState>() {
        {
            // Sets up the no-op handler that belongs to this event list.
            SlidePlaceholderCollection.this.defaultParagraphFormat = new ParagraphFormat.ParagraphFormatState() {
            };
        }
    };
    private ParagraphFormat.ParagraphFormatState parentParagraphFormat;
    /**
     * Receives one entry per subscribed text frame; subscribe and subscribeAll add entries here
     * and unsubscribe removes them.
     */
    final DelegateList<ParagraphFormat.ParagraphFormatState> parentParagraphEvent = new DelegateList<ParagraphFormat.ParagraphFormatState>() {
        {
            // Sets up the no-op handler that belongs to this event list.
            SlidePlaceholderCollection.this.parentParagraphFormat = new ParagraphFormat.ParagraphFormatState() {
            };
        }
    };

    /**
     * Registers every placeholder AutoShape that has a text frame on the given slide, skipping
     * shapes without a placeholder, shapes that are not AutoShapes and AutoShapes without a text
     * frame. Unlike subscribe, it does not check that the slide's placeholderCollection is this
     * instance.
     */
    final void subscribeAll(BaseSlide slide) {
        Iterator localIterator = slide.shapeList().iterator();
        try {
            while (localIterator.hasNext()) {
                Shape shape = (Shape) localIterator.next();
                if (((Placeholder) shape.getPlaceholder()) != null) {
                    TextFrame textFrame;
                    AutoShape autoShape = (AutoShape) ObjectExt.as(shape, AutoShape.class);
                    if (!(autoShape == null || autoShape.getTextFrame() == null)) {
                        textFrame = (TextFrame) autoShape.getTextFrame();
                        ((TextStyle) textFrame.getTextFrameFormat().getTextStyle()).paragraphEvent.addUnique(new ParagraphFormat.ParagraphFormatState() {
                            @Override
                            public String getDelegateId() {
                                return "Aspose.Slides.PlaceholderCollection.ParagraphChanged(Aspose.Slides.ParagraphFormat)";
                            }
                        });
                        // The text-style id is the same string for every shape, but this id is
                        // prefixed with the identity hash of the frame's frameFormat, so each text
                        // frame yields a distinct entry here.
                        this.parentParagraphEvent.addUnique(new ParagraphFormat.ParagraphFormatState() {
                            @Override
                            public String getDelegateId() {
                                return System.identityHashCode(textFrame.frameFormat) + "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)";
                            }
                        });
                    }
                }
            }
        } finally {
            // Runs even when iteration throws, and disposes the iterator only if it implements
            // IDisposable.
            if (ObjectExt.is(localIterator, IDisposable.class)) {
                ((IDisposable) localIterator).dispose();
            }
        }
    }

    final void unsubscribe(IShape shape) {
        // Acts only on a placeholder shape whose slide owns this very collection; any other shape
        // is left untouched.
        if (shape.getPlaceholder() != null && ((BaseSlide) shape.getSlide()).placeholderCollection == this) {
            if (ObjectExt.isInstanceOf(shape, AutoShape.class)) {
                TextFrame textFrame = (TextFrame) ((AutoShape) shape).getTextFrame();
                if (textFrame != null) {
                    ((TextStyle) textFrame.getTextFrameFormat().getTextStyle()).paragraphEvent.remove(new ParagraphFormat.ParagraphFormatState() {
                        @Override
                        public String getDelegateId() {
                            return "Aspose.Slides.PlaceholderCollection.ParagraphChanged(Aspose.Slides.ParagraphFormat)";
                        }
                    });
                    // Builds the same two ids that subscribe builds for this text frame, so the
                    // removal targets the entries that subscribe added.
                    this.parentParagraphEvent.remove(new ParagraphFormat.ParagraphFormatState() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(textFrame.frameFormat) + "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)";
                        }
                    });
                }
            }
        }
    }

    final void subscribe(IShape shape) {
        if (shape.getPlaceholder() != null && ((BaseSlide) shape.getSlide()).placeholderCollection == this) {
            AutoShape autoShape = (AutoShape) ObjectExt.as(shape, AutoShape.class);
            if (autoShape != null) {
                final TextFrame textFrame = (TextFrame) autoShape.getTextFrame();
                if (textFrame != null) {
                    ((TextStyle) textFrame.getTextFrameFormat().getTextStyle()).paragraphEvent.addUnique(new ParagraphFormat.ParagraphFormatState() {
                        @Override
                        public String getDelegateId() {
                            return "Aspose.Slides.PlaceholderCollection.ParagraphChanged(Aspose.Slides.ParagraphFormat)";
                        }
                    });
                    this.parentParagraphEvent.addUnique(new ParagraphFormat.ParagraphFormatState() {
                        @Override
                        public String getDelegateId() {
                            return System.identityHashCode(textFrame.frameFormat) + "Aspose.Slides.TextFrameFormat.OnParentPropertiesChanded(Aspose.Slides.ParagraphFormat)";
                        }
                    });
                }
            }
        }
    }

    /**
     * Java runs the field initializers after super(slide), so both handler fields are assigned by
     * the time the constructor body finishes.
     */
    SlidePlaceholderCollection(BaseSlide slide) {
        super(slide);
    }

    /**
     * Returns a new list holding the index of each placeholder shape in shape-list order;
     * duplicate indexes are kept, and a slide with no placeholders yields an empty list.
     */
    final List<Long> getPlaceholderIndexes() {
        List<Long> indexes = new List();
        Iterator localIterator = ((BaseSlide) this.owner).shapeList().iterator();
        try {
            while (localIterator.hasNext()) {
                Shape shape = (Shape) localIterator.next();
                if (shape.getPlaceholder() != null) {
                    indexes.addItem(Long.valueOf(shape.getPlaceholder().getIndex()));
                }
            }
            return indexes;
        } finally {
            if (ObjectExt.is(localIterator, IDisposable.class)) {
                ((IDisposable) localIterator).dispose();
            }
        }
    }
}
