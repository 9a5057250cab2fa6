/*
 * Computes the effective paragraph formatting of a text style for a default paragraph and nine
 * outline levels, kept in one ten-slot array. resolveFor picks the inherited style a TextStyle
 * should start from. It tries a text frame's base placeholder, then the master slide's title, body
 * or other style, and finally shared static defaults. create then copies that parent's non-empty
 * levels into a new instance. applyLocalData merges the owner's own level formats over the parent,
 * and applySlideData and applySlideOnly pass slide context down to every slot.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.drawing5.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;

/**
 Description a paragraph formats for each outline levels.
*/
/*package*/ class EffectiveTextStyle extends SlideComponentEffective<TextStyle, EffectiveTextStyle> implements ITextStyleEffectiveData {
    /**
     * Slot 0 holds the default paragraph format and slots 1 to 9 hold outline levels 0 to 8. Slots
     * that carry nothing share the EffectiveParagraphFormat.getEmpty() instance, and several
     * methods test for it by reference, so an empty slot must hold that exact object rather than
     * an equal copy.
     */
    private EffectiveParagraphFormat[] paragraphFormats = new EffectiveParagraphFormat[10];
    /**
     * Static fields initialise in this order; each factory builds its instance with the owner-less
     * constructor, which first fills every slot with the empty format before the factory
     * overwrites them.
     */
    private static final EffectiveTextStyle defaultMasterStyle = createDefaultMasterStyle();
    private static final EffectiveTextStyle defaultSlideStyle = createDefaultSlideStyle();
    private static final EffectiveTextStyle chartStyle = createChartStyle();
    private static final EffectiveTextStyle notesMasterStyle = createNotesMasterStyle();

    /*package*/ EffectiveTextStyle(TextStyle owner) {
        super(owner);
        for (int i = 0; i < paragraphFormats.length; i++) {
            this.paragraphFormats[i] = EffectiveParagraphFormat.getEmpty();
        }
    }

    /*package*/ EffectiveTextStyle(TextStyle object, EffectiveTextStyle layout) {
        super(object);
        // Starts from the parent style when one is given, copying its non-empty levels re-owned by
        // this instance; a null parent leaves all ten slots empty.
        if (layout != null) {
            for (int i = 0; i < this.paragraphFormats.length; i++) {
                this.paragraphFormats[i] = layout.copyLevel(i, this);
            }
        } else {
            for (int i = 0; i < this.paragraphFormats.length; i++) {
                this.paragraphFormats[i] = EffectiveParagraphFormat.getEmpty();
            }
        }
    }

    @Override
    public final IParagraphFormatEffectiveData getLevel(int level) {
        return levelAt(level);
    }

    /**
     * Maps an outline level to its slot by adding one, since slot 0 is the default format: level 0
     * reads slot 1 and level 8 reads slot 9. A level below 0 or above 8, such as 9, throws
     * IndexOutOfRangeException before the array is touched.
     */
    final EffectiveParagraphFormat levelAt(int level) {
        if (level >= 0 && level <= 8) {
            return paragraphFormats[(level + 1)];
        }
        throw new IndexOutOfRangeException("Level index must lay in 0..8 interval.");
    }

    @Override
    public final IParagraphFormatEffectiveData getDefaultParagraphFormat() {
        return paragraphFormats[0];
    }

    /*package*/ static EffectiveTextStyle resolveFor(TextStyle ts) {
        // Chooses the style to inherit from by the kind of parent component: a TextFrame goes
        // through the chain below, a master slide, notes master or presentation gets a shared
        // default, and any other parent throws NotImplementedException.
        IPresentationComponent component = ts.getParent_IPresentationComponent();
        if (ObjectCasts.isInstanceOf(component, TextFrame.class)) {
            TextFrame textFrame = (TextFrame) component;
            EffectiveTextStyle result = null;

            // For text in a shape, the text style of its base placeholder's text frame wins; only
            // AutoShape and SmartArtShape bases supply a frame, so other base types leave the
            // result null.
            if (ObjectCasts.isInstanceOf(textFrame.getParent_Immediate(), GeometryShape.class)) {
                GeometryShape shape = (GeometryShape) textFrame.getParent_Immediate();
                GeometryShape basePlaceholder = ObjectCasts.castTo(shape.getBasePlaceholder(), GeometryShape.class);
                if (basePlaceholder != null) {
                    TextFrame baseTextFrame = null;
                    if (ObjectCasts.isInstanceOf(basePlaceholder, AutoShape.class)) {
                        baseTextFrame = ((AutoShape) basePlaceholder).getTextFrameImpl();
                    } else if (ObjectCasts.isInstanceOf(basePlaceholder, SmartArtShape.class)) {
                        baseTextFrame = ((SmartArtShape) basePlaceholder).getTextFrameImpl();
                    }

                    result = baseTextFrame != null
                            ? baseTextFrame.frameFormat.getTextStyleImpl().getEffective()
                            : null;
                }
                // Without a usable base placeholder, a slide with a master takes the master style
                // matching the placeholder's kind, and kinds other than 1, 2 and 3 leave the
                // result null. A slide without a master uses its own notes style only when it is a
                // MasterNotesSlide that has one.
                if (result == null) {
                    BaseSlide slide = (BaseSlide) textFrame.getSlide();
                    MasterSlide master = slide.getMasterSlideImpl();
                    if (master != null) {
                        IPlaceholder placeholder = shape.getPlaceholder();
                        if (placeholder != null) {
                            // map the placeholder type to the master style it inherits from
                            switch (TextFrame.placeholderStyleKinds.get(Byte.valueOf(placeholder.getType())).intValue()) {
                                case 1:
                                    result = ((TextStyle) master.getTitleStyle()).getEffective();
                                    break;
                                case 2:
                                    result = ((TextStyle) master.getBodyStyle()).getEffective();
                                    break;
                                case 3:
                                    result = ((TextStyle) master.getOtherStyle()).getEffective();
                                    break;
                                default:
                                    break;
                            }
                        }
                    } else if (ObjectCasts.isInstanceOf(slide, MasterNotesSlide.class) && ((MasterNotesSlide) slide).getNotesStyle() != null) {
                        result = ((TextStyle) ((MasterNotesSlide) slide).getNotesStyle()).getEffective();
                    }
                }
            } else if (ObjectCasts.isInstanceOf(textFrame.getParent_Immediate(), Cell.class)) {
                BaseSlide slide = (BaseSlide) textFrame.getSlide();
                MasterSlide baseMasterSlide = slide.getMasterSlideImpl();
                if (baseMasterSlide != null) {
                    result = ((TextStyle) baseMasterSlide.getOtherStyle()).getEffective();
                }
            } else if (ObjectCasts.isInstanceOf(textFrame.getParent_Immediate(), IOverridableText.class)) {
                Chart chart = (Chart) ((IOverridableText) textFrame.getParent_Immediate()).getChart();
                BaseSlide slide = (BaseSlide) chart.getSlide();
                slide.getMasterSlideImpl();
                result = null;
            }


            // Fallback order when nothing above matched: the fixed chart style if ParentFinder
            // reports a Chart for the frame, else the fixed notes master style if it reports a
            // MasterNotesSlide, else the presentation's default text style.
            if (result == null) {
                Chart chart = null;
                boolean chart1 = ParentFinder.tryFind(Chart.class, textFrame, new Chart[]{chart});

                if (chart1) {
                    result = chartStyle;
                } else {
                    MasterNotesSlide notesSlide = null;
                    boolean notesSlide1 = ParentFinder.tryFind(MasterNotesSlide.class, textFrame, new MasterNotesSlide[]{notesSlide});

                    if (notesSlide1) {
                        result = notesMasterStyle;
                    } else {
                        result = ((Presentation) textFrame.getPresentation()).defaultTextStyle.getEffective();
                    }
                }
            }

            return result;
        } else if (ObjectCasts.isInstanceOf(component, IFormattedTextContainer.class)) {
            IFormattedTextContainer textContainer = (IFormattedTextContainer)component;
            EffectiveTextStyle result = null;
            {
                IOverridableText overridableText = null;
                Chart chart = (Chart) textContainer.getChart();
                BaseSlide slide = (BaseSlide) chart.getSlide();
                MasterSlide baseMasterSlide = slide.getMasterSlideImpl();
            }

            if (result == null) {
                result = ((Presentation) component.getPresentation()).defaultTextStyle.getEffective();
            }

            return result;
        } else if (ObjectCasts.isInstanceOf(component, MasterSlide.class)) {
            return defaultMasterStyle;
        } else if (ObjectCasts.isInstanceOf(component, MasterNotesSlide.class)) {
            return notesMasterStyle;
        } else if (ObjectCasts.isInstanceOf(component, Presentation.class)) {
            return defaultMasterStyle;
        } else {
            throw new NotImplementedException();
        }
    }

    /**
     Initialize default master style.
    */
    private static EffectiveTextStyle createDefaultMasterStyle() {
        // Every slot references the same EffectiveParagraphFormat.defaultFormat object, and this
        // style serves master slides and presentations.
        EffectiveTextStyle defaultStyle = new EffectiveTextStyle(null);
        EffectiveParagraphFormat ef = EffectiveParagraphFormat.defaultFormat;

        for (int i = 0; i < defaultStyle.paragraphFormats.length; i++) {
            defaultStyle.paragraphFormats[i] = ef;
        }

        return defaultStyle;
    }

    /**
     * Instance accessor for a shared static style; applyLocalData uses it as the parent when none
     * is given.
     */
    final EffectiveTextStyle getDefaultSlideStyle() {
        return defaultSlideStyle;
    }

    /**
     Initialize default paragraph format for the slides.
    */
    private static EffectiveTextStyle createDefaultSlideStyle() {
        // All ten slots stay empty, so a style derived from it keeps only its owner's local level
        // formats.
        EffectiveTextStyle result = new EffectiveTextStyle(null);

        for (int i = 0; i < result.paragraphFormats.length; i++) {
            result.paragraphFormats[i] = EffectiveParagraphFormat.getEmpty();
        }

        return result;
    }

    /**
     Initialize default paragraph format for charts.
    */
    private static EffectiveTextStyle createChartStyle() {
        // Each slot gets its own EffectiveParagraphFormat.createPlain() result; this style is the
        // fallback for text found under a chart.
        EffectiveTextStyle result = new EffectiveTextStyle(null);

        for (int i = 0; i < result.paragraphFormats.length; i++) {
            result.paragraphFormats[i] = EffectiveParagraphFormat.createPlain();
        }

        return result;
    }

    /**
     Initialize default outline levels for notes master style.
    */
    private static EffectiveTextStyle createNotesMasterStyle() {
        EffectiveTextStyle result = new EffectiveTextStyle(null);

        // Left margin grows by 36 per level after the first: slots 0 and 1 get 0, slot 2 (level 1)
        // gets 36, and slot 9 (level 8) gets 36 * 8 = 288.
        for (int i = 0; i < result.paragraphFormats.length; i++) {
            result.paragraphFormats[i] = EffectiveParagraphFormat.createAlternate();
            result.paragraphFormats[i].marginLeft = 36.0f * (i > 0 ? (i - 1) : 0);
        }

        return result;
    }

    /**
     * Re-owns a parent level for textStyle by wrapping it in a new EffectiveParagraphFormat, but
     * keeps the shared empty instance as is so the reference test still works on the copy.
     */
    private EffectiveParagraphFormat copyLevel(int level, EffectiveTextStyle textStyle) {
        if (paragraphFormats[level] != EffectiveParagraphFormat.getEmpty()) {
            return new EffectiveParagraphFormat(textStyle, this.paragraphFormats[level], 0);
        } else return EffectiveParagraphFormat.getEmpty();
    }

    @Override
    /*package*/ void applyLocalData(Copyable parent, TextStyle owner) {
        // A null parent falls back to the shared default slide style, whose slots are all empty.
        EffectiveTextStyle source = parent == null ? this.getDefaultSlideStyle() : (EffectiveTextStyle) parent;

        // Per slot, a local format is merged over a non-empty base, or taken alone over an empty
        // one. Without a local format, a non-empty base is copied and an empty one stays the
        // shared empty instance. owner.getLevelFormats() must have at least ten entries, with null
        // meaning no local format.
        for (int i = 0; i < this.paragraphFormats.length; i++) {
            ParagraphFormat copy = owner.getLevelFormats()[i];
            EffectiveParagraphFormat base = source.paragraphFormats[i];
            EffectiveParagraphFormat result;
            if (copy != null) {
                if (!ObjectUtils.isSameReference(base, EffectiveParagraphFormat.getEmpty())) {
                    result = new EffectiveParagraphFormat(this, base, copy);
                } else {
                    result = new EffectiveParagraphFormat(this, copy);
                }
            } else {
                if (!ObjectUtils.isSameReference(base, EffectiveParagraphFormat.getEmpty())) {
                    result = new EffectiveParagraphFormat(this, base, 0);
                } else {
                    result = EffectiveParagraphFormat.getEmpty();
                }
            }
            this.paragraphFormats[i] = result;
        }
    }

    @Override
    /*package*/ void applySlideData(IBaseSlide slide, SlideRenderContext renderContext) {
        // Forwards the slide context to each of the ten slots.
        for (int i = 0; i < this.paragraphFormats.length; i++) {
            this.paragraphFormats[i].applySlideData(slide, renderContext);
        }
    }

    @Override
    /*package*/ void applySlideOnly(IBaseSlide slide) {
        for (int i = 0; i < this.paragraphFormats.length; i++) {
            this.paragraphFormats[i].applySlideOnly(slide);
        }
    }

    @Override
    /*package*/ boolean isSameAs(EffectiveTextStyle other) {
        // Equal when both are the same object or when all ten slots match pairwise under
        // MiscUtils.sameObject; a null other is never equal.
        if (ObjectUtils.isSameReference(this, other)) return true;
        if (other == null) return false;
        for (int i = 0; i < this.paragraphFormats.length; i++) {
            if (!MiscUtils.sameObject(this.paragraphFormats[i], other.paragraphFormats[i])) {
                return false;
            }
        }
        return true;
    }

    /*package*/ static EffectiveTextStyle create(TextStyle textStyle, EffectiveTextStyle effectiveTextStyle) {
        // Same as the two-argument constructor, so a null effectiveTextStyle yields an all-empty
        // style.
        return new EffectiveTextStyle(textStyle, effectiveTextStyle);
    }
}
