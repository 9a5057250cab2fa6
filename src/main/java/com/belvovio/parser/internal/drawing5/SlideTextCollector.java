package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/**
 * Contains information about texts of slides.
 */
class SlideTextCollector {
    private final Dictionary<Integer, ArrangingModeRouter> slideStates;
    private final ShapeEffectStore buffer = new ShapeEffectStore();
    private final PresentationParser presentationInfo;

    /**
     * Initializes a new instance of the {@code SlideTextCollector} class.
     *
     * @param presentationParser Information about presentation.
     * @param slidesCount        Count of slides in presentation.
     */
    public SlideTextCollector(PresentationParser presentationParser, int slidesCount) {
        this.presentationInfo = presentationParser;
        this.slideStates = new Dictionary<Integer, ArrangingModeRouter>(slidesCount);

        // Keys run from 1 to slidesCount; a count of zero or less leaves the map empty.
        for (int n = 1; n <= slidesCount; n++) {
            slideStates.addItem(n, new ArrangingModeRouter());
        }
    }

    /**
     * Gets the shapes effect buffer.
     *
     * @return The shapes effect buffer.
     */
    public final ShapeEffectStore getBuffer() {
        return buffer;
    }

    /**
     * Adds the slide items.
     *
     * @param slideNumber The slide number.
     * @param text        The slide text.
     */
    public final void addSlideItems(int slideNumber, List<TextLayoutNode> text) {
        // Slide numbers are 1-based and must have been created in the constructor or by
        // buildPresentationText.
        slideStates.get_Item(slideNumber).registerElements(text);
    }

    /**
     * Adds the slide item.
     *
     * @param slideNumber  The slide number.
     * @param arrangingMode The arranging mode.
     * @param item        The element.
     */
    public final void addSlideItem(int slideNumber, byte arrangingMode, ShapeTextItem item) {
        slideStates.get_Item(slideNumber).setHandler(arrangingMode, item);
    }

    /**
     * Builds the presentation text information.
     *
     * @param slidesCount The slides count.
     * @return The presentation text.
     */
    public final PresentationText buildPresentationText(int slidesCount) {
        // Legacy-format presentations always produce exactly two slide texts, whatever the number
        // of slides registered.
        final int legacySlidesCount = 2;
        int textsCount = this.presentationInfo.isLegacyFormat() ? legacySlidesCount : slideStates.size();
        ISlideText[] slidesText = new ISlideText[textsCount];

        for (int n = 0; n < textsCount; n++) {
            // Missing entries are created on demand, so the legacy case works even when fewer than
            // two slides were registered.
            if (!this.slideStates.containsKey(n + 1)) {
                this.slideStates.set_Item(n + 1, new ArrangingModeRouter());
            }

            ArrangingModeRouter router = this.slideStates.get_Item(n + 1);
            // The arranger receives a 0-based index while the map key is 1-based.
            slidesText[n] = router.createArranger(n, this.getBuffer(), slidesCount);
        }

        return new PresentationText(slidesText);
    }
}
