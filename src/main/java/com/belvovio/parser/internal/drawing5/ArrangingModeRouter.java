/*
 * Builds text arrangers for slide text extraction. A mode number picks the arranger, which is
 * given the handler table, the slide width and the effect options, and the result of its arrange
 * call is returned. Elements registered beforehand go into a collector that only the mode 1
 * arranger receives.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.formats.presentation.slides.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.formats.presentation.slides.Collections.Generic.List;
import com.belvovio.parser.internal.formats.presentation.slides.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.formats.presentation.slides.ms.System.EnumHelper;

class ArrangingModeRouter {
    /**
     * Handler table keyed by byte. It starts with keys 1, 3, 4 and 5 and is passed to every
     * arranger this router creates.
     */
    private final Dictionary<Byte, ShapeTextItem> handlers;
    private final ElementCollector collector;

    public ArrangingModeRouter() {
        this.collector = new ElementCollector();
        Dictionary s_handlers_private_bucket = new Dictionary();
        s_handlers_private_bucket.addItem((byte)1, new ShapeTextItem());
        s_handlers_private_bucket.addItem((byte)3, new ShapeTextItem());
        s_handlers_private_bucket.addItem((byte)4, new ShapeTextItem());
        s_handlers_private_bucket.addItem((byte)5, new ShapeTextItem());
        this.handlers = new Dictionary(s_handlers_private_bucket);
    }

    public final void setHandler(byte key, ShapeTextItem handler) {
        // Key 6 has no slot of its own, so its handler replaces the one stored under key 1.
        if (key == 6) {
            this.handlers.set_Item((byte)1, handler);
        } else {
            this.handlers.set_Item(key, handler);
        }
    }

    public final SlideTextContent createArranger(int slideWidth, ShapeEffectStore options, int mode) {
        return createHandler(mode, slideWidth, options).arrange();
    }

    public final void registerElements(List<TextLayoutNode> elements) {
        this.collector.collect(elements);
    }

    private TextArranger createHandler(int mode, int slideWidth, ShapeEffectStore options) {
        switch (mode) {
            case 0:
                return new CategoryLabelBuilder(handlers, slideWidth, options);
            case 1:
                return new OrderedTextArranger(handlers, slideWidth, options, this.collector);
            // Any mode other than 0 or 1 throws, with the mode formatted as a
            // TextExtractionArrangingMode value.
            default:
                throw new ArgumentOutOfRangeException("mode", EnumHelper.format(TextExtractionArrangingMode.class, mode));
        }
    }
}
