/*
 * Holds the resolved paragraph formatting that results from layering a local ParagraphFormat over
 * inherited values. Every value starts as a "not set" marker (-1 or NaN) in hasThemeChanged, so
 * the tabs list must exist before copyFrom or applyFormat run. Constructors and updateFromFormat
 * copy a source effective format, then overlay only the values the local format actually sets. A
 * bullet format and a default portion format are built alongside, with this object as their owner,
 * and follow the same copy-then-overlay order. Static defaultFormat and emptyFormat are shared
 * instances, and resolveFromFormat finds the effective format that applies to a format's parent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

import java.util.Iterator;

/**
 * Scalar fields use -1 (integers and bytes) or NaN (floats) to mean "inherit". Callers reading
 * them directly must check for those markers, because the getters return them unchanged.
 */
final class EffectiveParagraphFormat extends ExtensionHolder implements IParagraphFormatEffectiveData, IEffectiveFormat {
    /**
     * Final and owned by this instance; every constructor creates it or receives it, and later
     * updates go through assignFrom and mergeFormat instead of replacement.
     */
    final EffectivePortionFormat2 defaultPortionFormat;
    BulletFormatEffective bulletFormat;
    short depth;
    int alignment;
    float spaceWithin;
    float spaceBefore;
    float spaceAfter;
    /**
     * These four bytes are three-state: -1 unset, 0 off, 1 on. Their boolean getters return true
     * only for 1, so an unset value reads as false.
     */
    byte eastAsianLineBreak;
    byte rightToLeft;
    byte latinLineBreak;
    byte hangingPunctuation;
    float marginLeft;
    float marginRight;
    float indent;
    float defaultTabSize;
    /**
     * Keyed by tab position, so iteration and getTabs return tabs in position order.
     */
    SortedList<Double, TabStopData> tabs;
    int fontAlignment;
    /**
     * Built from a null format and a null portion format, so every value stays at its unset
     * marker.
     */
    private static final EffectiveParagraphFormat emptyFormat;

    static final EffectiveParagraphFormat defaultFormat;

    /**
     * A null portionFormat gets a fresh EffectivePortionFormat2 owned by this, so
     * defaultPortionFormat is never null.
     */
    EffectiveParagraphFormat(ParagraphFormat format, EffectivePortionFormat2 portionFormat) {
        super(format);
        this.bulletFormat = new BulletFormatEffective(this);
        this.hasThemeChanged();
        if (portionFormat == null) {
            portionFormat = new EffectivePortionFormat2(this);
        }

        this.defaultPortionFormat = portionFormat;
    }

    /**
     * variant is not read. With a null source the result has unset values and fresh nested
     * formats. hasThemeChanged runs before copyFrom because copyFrom clears the tabs list it
     * creates.
     */
    EffectiveParagraphFormat(ParagraphFormat format, EffectiveParagraphFormat source, int variant) {
        super(format);
        this.hasThemeChanged();
        if (source != null) {
            this.bulletFormat = new BulletFormatEffective(this, source.bulletFormat);
            this.copyFrom(source);
            this.defaultPortionFormat = new EffectivePortionFormat2(this, source.defaultPortionFormat);
        } else {
            this.defaultPortionFormat = new EffectivePortionFormat2(this);
            this.bulletFormat = new BulletFormatEffective(this);
        }

    }

    /**
     * Starts from unset markers, so after applyFormat only the values that format sets are
     * present.
     */
    EffectiveParagraphFormat(EffectiveTextStyle textStyle, ParagraphFormat format) {
        super(textStyle);
        this.bulletFormat = new BulletFormatEffective(this);
        this.hasThemeChanged();
        this.defaultPortionFormat = new EffectivePortionFormat2(this, format.getDefaultPortionFormatData());
        this.applyFormat(format);
    }

    /**
     * source must be non-null because its bullet and portion formats are read directly; variant is
     * not read.
     */
    EffectiveParagraphFormat(EffectiveTextStyle textStyle, EffectiveParagraphFormat source, int variant) {
        super(textStyle);
        this.hasThemeChanged();
        this.bulletFormat = new BulletFormatEffective(this, source.bulletFormat);
        this.copyFrom(source);
        this.defaultPortionFormat = new EffectivePortionFormat2(this, source.defaultPortionFormat);
    }

    /**
     * Inherits everything from source and then overlays format; the default portion takes both
     * source's portion and the format's own portion data.
     */
    EffectiveParagraphFormat(EffectiveTextStyle textStyle, EffectiveParagraphFormat source, ParagraphFormat format) {
        super(textStyle);
        this.hasThemeChanged();
        this.bulletFormat = new BulletFormatEffective(this, source.bulletFormat);
        this.copyFrom(source);
        this.defaultPortionFormat = new EffectivePortionFormat2(this, source.defaultPortionFormat, format.getDefaultPortionFormatData());
        this.applyFormat(format);
    }

    // Resets every value to its "not set" marker (-1 or NaN).
    final void hasThemeChanged() {
        this.depth = -1;
        this.alignment = -1;
        this.spaceWithin = Float.NaN;
        this.spaceBefore = Float.NaN;
        this.spaceAfter = Float.NaN;
        this.eastAsianLineBreak = -1;
        this.rightToLeft = -1;
        this.latinLineBreak = -1;
        this.hangingPunctuation = -1;
        this.marginLeft = Float.NaN;
        this.marginRight = Float.NaN;
        this.indent = Float.NaN;
        this.defaultTabSize = Float.NaN;
        this.tabs = new SortedList();
        this.fontAlignment = -1;
    }

    @Override
    public final BulletFormatData getBulletEffectiveData() {
        return this.bulletFormat;
    }

    /**
     * Returns the same depth value as getDepth.
     */
    @Override
    public final short getLevel3() {
        return this.depth;
    }

    @Override
    public final IBulletFormatEffectiveData getBullet() {
        return this.bulletFormat;
    }

    @Override
    public final short getDepth() {
        return this.depth;
    }

    @Override
    public final int getAlignment() {
        return this.alignment;
    }

    /**
     * Returns the stored line spacing without the autofit reduction that getSpaceWithin applies.
     */
    final float hasFontSchemeChanged() {
        return this.spaceWithin;
    }

    @Override
    public final float getSpaceWithin() {
        // Without local data there is no parent paragraph or text frame to consult, so the stored
        // value is returned as is.
        if (this.getLocalData() == null) {
            return this.spaceWithin;
        } else {
            Paragraph paragraph = ObjectCasts.castTo(((ParagraphFormat) this.getLocalData()).getParent_ISlideComponent(), Paragraph.class);
            // NaN fails the >= test, so an unset spacing passes through untouched, and so does a
            // negative one.
            if (paragraph != null && this.spaceWithin >= 0.0F) {
                TextAutofitInfo autofit = paragraph.getParentCollection().getParentTextFrame().getFormatInternal().getAutofitInfo();
                // Normal autofit reduces the line spacing by the frame's reduction factor.
                if (autofit.getAutofitType() == 1) {
                    float lineSpaceReduction = autofit.getLineSpaceReduction();
                    // For example, spacing 100 with reduction 0.2 gives 80. With reduction 1.5 the
                    // result is -50, which is clamped to 0.
                    return MiscUtils.clampFloat(this.spaceWithin - 100.0F * lineSpaceReduction, 0.0F, Float.POSITIVE_INFINITY);
                }
            }

            return this.spaceWithin;
        }
    }

    @Override
    public final float getSpaceBefore() {
        return this.spaceBefore;
    }

    @Override
    public final float getSpaceAfter() {
        return this.spaceAfter;
    }

    @Override
    public final boolean getEastAsianLineBreak() {
        return this.eastAsianLineBreak == 1;
    }

    @Override
    public final boolean getRightToLeft() {
        return this.rightToLeft == 1;
    }

    @Override
    public final boolean getLatinLineBreak() {
        return this.latinLineBreak == 1;
    }

    @Override
    public final boolean getHangingPunctuation() {
        return this.hangingPunctuation == 1;
    }

    @Override
    public final float getMarginLeft() {
        return this.marginLeft;
    }

    @Override
    public final float getMarginRight() {
        return this.marginRight;
    }

    @Override
    public final float getIndent() {
        return this.indent;
    }

    @Override
    public final float getDefaultTabSize() {
        return this.defaultTabSize;
    }

    @Override
    public final ITabEffectiveData[] getTabs() {
        // The array is new on each call, but its entries are the stored tab objects themselves, in
        // position order.
        ITabEffectiveData[] datas = new ITabEffectiveData[this.tabs.size()];

        for (int i = 0; i < this.tabs.size(); ++i) {
            datas[i] = (ITabEffectiveData) this.tabs.getValues().get_Item(i);
        }

        return datas;
    }

    @Override
    public final int getFontAlignment() {
        return this.fontAlignment;
    }

    @Override
    public final IPortionFormatEffectiveData getDefaultPortionFormat() {
        return this.defaultPortionFormat;
    }

    static EffectiveParagraphFormat resolveFromFormat(ParagraphFormat format) {
        IPresentationComponent parent = format.getParent_IPresentationComponent();
        // A format with no parent falls back to the shared defaultFormat instance.
        if (parent == null) {
            return defaultFormat;
        } else {
            Paragraph paragraph;
            if (ObjectCasts.isInstanceOf(parent, Paragraph.class)) {
                paragraph = (Paragraph) parent;
                // The level is taken from the text frame's text style at the paragraph's depth. A
                // depth of 0 or less, including the unset -1, selects level 0.
                return (EffectiveParagraphFormat) ((TextStyle) paragraph.getParentCollection().getParentTextFrame().getTextFrameFormat().getTextStyle()).getEffective().getLevel(paragraph.getParagraphFormat().getDepth() > 0 ? (int) paragraph.getParagraphFormat().getDepth() : 0);
            } else if (ObjectCasts.isInstanceOf(parent, Field.class)) {
                // A field uses the effective format of the paragraph that owns its portion.
                return ((Field) parent).getPortion().getParentParagraph().getParagraphFormatInternal().getEffectiveInternal();
            } else if (ObjectCasts.isInstanceOf(parent, IFormattedTextContainer.class)) {
                return ((ParagraphFormat) ((IFormattedTextContainer) parent).getTextFormat().getParagraphFormat()).getEffectiveInternal();
            } else {
                // Any other parent type has no resolution path and raises NotImplementedException.
                throw new NotImplementedException();
            }
        }
    }

    /**
     * Starts from the unset state, then writes a concrete value into every scalar. Tabs stay
     * empty, and the bullet format made by the constructor is replaced with the default bullet
     * format.
     */
    private static EffectiveParagraphFormat createDefault(EffectivePortionFormat2 portionFormat) {
        EffectiveParagraphFormat result = new EffectiveParagraphFormat((ParagraphFormat) null, portionFormat);
        result.bulletFormat = BulletFormatEffective.createDefault();
        result.depth = 0;
        result.alignment = 0;
        result.spaceWithin = 100.0F;
        result.spaceBefore = 0.0F;
        result.spaceAfter = 0.0F;
        result.eastAsianLineBreak = 0;
        result.rightToLeft = 0;
        result.latinLineBreak = 0;
        result.hangingPunctuation = 0;
        result.marginLeft = 0.0F;
        result.marginRight = 0.0F;
        result.indent = 0.0F;
        result.defaultTabSize = 72.0F;
        result.fontAlignment = 0;
        return result;
    }

    /**
     * Returns the same shared instance on every call; all its values are unset markers.
     */
    static EffectiveParagraphFormat getEmpty() {
        return emptyFormat;
    }

    /**
     * Unlike defaultFormat, each call builds a new instance. Only the portion defaults differ from
     * createAlternate.
     */
    static EffectiveParagraphFormat createPlain() {
        return createDefault(EffectivePortionFormat2.createDefaultSmall());
    }

    static EffectiveParagraphFormat createAlternate() {
        return createDefault(EffectivePortionFormat2.createDefaultTheme());
    }

    /**
     * Copies scalar values and tabs only. The bullet and default portion formats are not touched,
     * so callers copy those separately.
     */
    final void copyFrom(EffectiveParagraphFormat source) {
        this.depth = source.depth;
        this.alignment = source.alignment;
        this.spaceWithin = source.spaceWithin;
        this.spaceBefore = source.spaceBefore;
        this.spaceAfter = source.spaceAfter;
        this.eastAsianLineBreak = source.eastAsianLineBreak;
        this.rightToLeft = source.rightToLeft;
        this.latinLineBreak = source.latinLineBreak;
        this.hangingPunctuation = source.hangingPunctuation;
        this.marginLeft = source.marginLeft;
        this.marginRight = source.marginRight;
        this.indent = source.indent;
        this.defaultTabSize = source.defaultTabSize;
        // Tabs are deep-copied: each entry becomes a new TabStopData keyed by its own position, so
        // later edits do not reach the source's list.
        this.tabs.clear();

        Iterator iterator = source.tabs.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair pair = (KeyValuePair) iterator.next();
                TabStopData tab = new TabStopData();
                tab.copyFrom((Copyable) pair.getValue());
                this.tabs.addItem(Double.valueOf(tab.getPosition()), tab);
            }
        } finally {
            // The iterator is disposed in finally, so it is released even if a copy throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        this.fontAlignment = source.fontAlignment;
    }

    /**
     * Returns true in two cases. The first is when the paragraph's shape has a shape style, the
     * frame's text style has no format at this depth, and the style's font collection index is 1
     * or 2. The second is when the parent cell's style has a font reference. Only whether fonts
     * ends up non-null matters here.
     */
    static boolean usesThemeFont(ParagraphFormat format) {
        Paragraph paragraph = ObjectCasts.castTo(format.getParent_IPresentationComponent(), Paragraph.class);
        GeometryShape shape = paragraph == null ? null : ObjectCasts.castTo(paragraph.getParentCollection().getParentTextFrame().getParent_Immediate(), GeometryShape.class);
        TextFrame frame = paragraph == null ? null : paragraph.getParentCollection().getParentTextFrame();
        // frame is non-null only when paragraph is non-null, so the paragraph dereference here is
        // reached only for a paragraph.
        IParagraphFormat levelFormat = frame == null ? null : frame.getTextFrameFormat().getTextStyle().getLevel(paragraph.getParagraphFormat().getDepth());
        if (shape != null && shape.getShapeStyle() != null && levelFormat == null) {
            IShapeStyle shapeStyle = shape.getShapeStyle();
            IThemeEffectiveData theme = format.getSlide().createThemeEffective();
            IFontsEffectiveData fonts = null;
            switch (shapeStyle.getFontCollectionIndex()) {
                case 1:
                    fonts = theme.getFontScheme().getMinor();
                    break;
                case 2:
                    fonts = theme.getFontScheme().getMajor();
                    break;
                default:
                    fonts = null;
            }

            if (fonts != null) {
                return true;
            }
        }

        if (format.getParentCell() != null) {
            Cell cell = format.getParentCell();
            if (cell != null && cell.getCellStyle() != null && cell.getCellStyle().getFontReference() != null) {
                return true;
            }
        }

        return false;
    }

    /**
     * Returns through one-element arrays: fonts[0] receives the theme font set and fontRefs[0]
     * receives the cell's font reference. Both are reset to null first, so stale values never
     * remain.
     */
    private void resolveFonts(IFontsEffectiveData[] fonts, ThemeFontRef[] fontRefs) {
        // Requires local data that is a ParagraphFormat, because the cast and parent lookup are
        // not null-guarded.
        Paragraph paragraph = ObjectCasts.castTo(((ParagraphFormat) this.getLocalData()).getParent_IPresentationComponent(), Paragraph.class);
        GeometryShape shape = paragraph == null ? null : ObjectCasts.castTo(paragraph.getParentCollection().getParentTextFrame().getParent_Immediate(), GeometryShape.class);
        TextFrame frame = paragraph == null ? null : paragraph.getParentCollection().getParentTextFrame();
        IParagraphFormat levelFormat = frame == null ? null : frame.getTextFrameFormat().getTextStyle().getLevel(paragraph.getParagraphFormat().getDepth());
        byte fontCollectionIndex = 0;
        if (shape != null && shape.getShapeStyle() != null && levelFormat == null) {
            fontCollectionIndex = shape.getShapeStyle().getFontCollectionIndex();
        }

        // A table cell's font reference takes precedence over the shape style.
        Cell cell = ((ParagraphFormat) this.getLocalData()).getParentCell();
        fontRefs[0] = null;
        if (cell != null && cell.getCellStyle() != null) {
            fontRefs[0] = cell.getCellStyle().getFontReference();
            if (fontRefs[0] != null) {
                fontCollectionIndex = fontRefs[0].getFontCollectionIndex();
            }
        }

        fonts[0] = null;
        // An index of 0 means no shape style or cell reference selected a collection, so no theme
        // is created and fonts[0] stays null. Any index other than 1 or 2 also leaves it null.
        if (fontCollectionIndex != 0) {
            IThemeEffectiveData theme = ((ParagraphFormat) this.getLocalData()).getSlide().createThemeEffective();
            switch (fontCollectionIndex) {
                case 1:
                    fonts[0] = theme.getFontScheme().getMinor();
                    break;
                case 2:
                    fonts[0] = theme.getFontScheme().getMajor();
                    break;
                default:
                    fonts[0] = null;
            }
        }

    }

    /**
     * The order is fixed: the source values go in first, then theme fonts are applied to the
     * portion, then the local portion data is merged over them, and finally the paragraph values
     * are overlaid. This lets local settings win over theme fonts, and theme fonts win over
     * inherited ones.
     */
    void updateFromFormat(Copyable source, ParagraphFormat format) {
        EffectiveParagraphFormat other = (EffectiveParagraphFormat) source;
        this.bulletFormat.copyFrom((Copyable) other.bulletFormat);
        this.copyFrom(other);
        this.defaultPortionFormat.assignFrom(other.defaultPortionFormat);
        IFontsEffectiveData themeFonts = null;
        ThemeFontRef fontRef = null;
        // The holders start as null and are overwritten by resolveFonts.
        IFontsEffectiveData[] fontsHolder = new IFontsEffectiveData[]{themeFonts};
        ThemeFontRef[] fontRefHolder = new ThemeFontRef[]{fontRef};
        this.resolveFonts(fontsHolder, fontRefHolder);
        IFontsEffectiveData resolvedFonts = fontsHolder[0];
        ThemeFontRef resolvedFontRef = fontRefHolder[0];
        this.defaultPortionFormat.applyEffective(resolvedFonts, resolvedFontRef);
        this.defaultPortionFormat.mergeFormat(format.getDefaultPortionFormatData());
        this.applyFormat(format);
        // This runs after applyFormat has already applied the bullet data, so completion sees the
        // merged bullet.
        this.bulletFormat.completeFormat(format.getBulletFormatData());
    }

    /**
     * Each value is overwritten only when the local format sets it. -1 and NaN keep the inherited
     * value.
     */
    final void applyFormat(ParagraphFormat format) {
        this.bulletFormat.applyFormat(format.getBulletFormatData());
        if (format.getDepthValue() != -1) {
            this.depth = format.getDepthValue();
        }

        if (format.getAlignment() != -1) {
            this.alignment = format.getAlignment();
        }

        // A plain comparison is never equal to NaN, so the check goes through
        // ObjectUtils.referenceOrEquals.
        if (!ObjectUtils.referenceOrEquals(format.getSpaceWithin(), Float.NaN)) {
            this.spaceWithin = format.getSpaceWithin();
        }

        if (!ObjectUtils.referenceOrEquals(format.getSpaceBefore(), Float.NaN)) {
            this.spaceBefore = format.getSpaceBefore();
        }

        if (!ObjectUtils.referenceOrEquals(format.getSpaceAfter(), Float.NaN)) {
            this.spaceAfter = format.getSpaceAfter();
        }

        if (format.getEastAsianLineBreak() != -1) {
            this.eastAsianLineBreak = format.getEastAsianLineBreak();
        }

        if (format.getRightToLeft() != -1) {
            this.rightToLeft = format.getRightToLeft();
        }

        if (format.getLatinLineBreak() != -1) {
            this.latinLineBreak = format.getLatinLineBreak();
        }

        if (format.getHangingPunctuation() != -1) {
            this.hangingPunctuation = format.getHangingPunctuation();
        }

        if (!ObjectUtils.referenceOrEquals(format.getMarginLeft(), Float.NaN)) {
            this.marginLeft = format.getMarginLeft();
        }

        if (!ObjectUtils.referenceOrEquals(format.getMarginRight(), Float.NaN)) {
            this.marginRight = format.getMarginRight();
        }

        if (!ObjectUtils.referenceOrEquals(format.getIndent(), Float.NaN)) {
            this.indent = format.getIndent();
        }

        if (!ObjectUtils.referenceOrEquals(format.getDefaultTabSize(), Float.NaN)) {
            this.defaultTabSize = format.getDefaultTabSize();
        }

        // Any local tabs replace the whole inherited list rather than merging with it. Zero local
        // tabs keep the inherited ones.
        if (format.getTabCount() > 0) {
            this.tabs.clear();

            for (int i = 0; i < format.getTabCount(); ++i) {
                TabStopData tab = new TabStopData((Tab) format.getTabs().get_Item(i));
                this.tabs.addItem((double) tab.getPosition(), tab);
            }
        }

        if (format.getFontAlignment() != -1) {
            this.fontAlignment = format.getFontAlignment();
        }

    }

    @Override
    void applySlideData(IBaseSlide slide, SlideRenderContext context) {
        this.bulletFormat.applySlideData(slide, context);

        Iterator iterator = this.tabs.getValues().iterator();
        try {
            while (iterator.hasNext()) {
                ((TabStopData) iterator.next()).applySlideData(slide, context);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }

        }

        this.defaultPortionFormat.applySlideData(slide, context);
    }

    @Override
    void applySlideOnly(IBaseSlide slide) {
        this.bulletFormat.applySlideOnly(slide);
        this.defaultPortionFormat.applySlideOnly(slide);
    }

    /**
     * Returns false for null and true for the same reference. Otherwise the tab counts must match,
     * every key must be present in both lists with equal tab data, and every scalar and nested
     * format must match.
     */
    boolean isSameAs(EffectiveParagraphFormat other) {
        if (other == null) {
            return false;
        } else {
            if (ObjectUtils.isSameReference(this, other)) {
                return true;
            } else if (this.tabs.size() != other.tabs.size()) {
                return false;
            } else {
                Iterator iterator = this.tabs.getKeys().iterator();

                double position;
                try {
                    while (iterator.hasNext()) {
                        position = (double) ObjectCasts.requireNonNull(iterator.next(), Double.TYPE);
                        if (!other.tabs.containsKey(position) || !this.tabs.get_Item(position).isEqualTo(other.tabs.get_Item(position))) {
                            return false;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }

                }

                // The reverse pass checks equality from the other side, since isEqualTo is not
                // shown to be symmetric.
                Iterator otherIterator = other.tabs.getKeys().iterator();

                try {
                    while (otherIterator.hasNext()) {
                        position = (double) ObjectCasts.requireNonNull(otherIterator.next(), Double.TYPE);
                        if (!this.tabs.containsKey(position) || !other.tabs.get_Item(position).isEqualTo(this.tabs.get_Item(position))) {
                            return false;
                        }
                    }
                } finally {
                    if (ObjectCasts.isDisposable(otherIterator, IDisposable.class)) {
                        ((IDisposable) otherIterator).dispose();
                    }

                }

                // Floats are compared with ==, so a NaN (unset) value on both sides counts as
                // different.
                return this.bulletFormat.isSameAs(other.bulletFormat) && this.depth == other.depth && this.alignment == other.alignment && this.spaceWithin == other.spaceWithin && this.spaceBefore == other.spaceBefore && this.spaceAfter == other.spaceAfter && this.eastAsianLineBreak == other.eastAsianLineBreak && this.rightToLeft == other.rightToLeft && this.latinLineBreak == other.latinLineBreak && this.hangingPunctuation == other.hangingPunctuation && this.marginLeft == other.marginLeft && this.marginRight == other.marginRight && this.indent == other.indent && this.defaultTabSize == other.defaultTabSize && this.fontAlignment == other.fontAlignment && this.defaultPortionFormat.isEquivalent(other.defaultPortionFormat);
            }
        }
    }

    static EffectiveParagraphFormat copyOf(ParagraphFormat format, EffectiveParagraphFormat source) {
        // Variant 0 selects the copy constructor, which inherits all of source's values.
        return new EffectiveParagraphFormat(format, source, 0);
    }

    @Override
    boolean isEqualTo(FormatDataBase other) {
        // Casts without a check, so a non-EffectiveParagraphFormat argument throws
        // ClassCastException.
        return this.isSameAs((EffectiveParagraphFormat) other);
    }

    @Override
    void updateFrom(Copyable source, Object format) {
        this.updateFromFormat(source, (ParagraphFormat) format);
    }

    static {
        // defaultFormat carries concrete values for every field. emptyFormat keeps every value
        // unset.
        defaultFormat = createDefault(EffectivePortionFormat2.createDefault());
        emptyFormat = new EffectiveParagraphFormat((ParagraphFormat) null, (EffectivePortionFormat2) null);
    }
}
