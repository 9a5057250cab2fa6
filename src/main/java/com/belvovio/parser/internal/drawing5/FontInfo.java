/*
 * Extends a portion format with a bookmark, click and mouse-over hyperlinks, and a smart-tag flag.
 * The constructor hands the source format's data objects to the base class and builds a hyperlink
 * manager, whose container the setters attach to each hyperlink they receive. The copy, reset,
 * assign, merge, apply and inherit methods each call the base version first and then handle the
 * extra fields. Most go through setters that call markChanged, while mergeFrom assigns fields
 * directly. isDefaultFormat2 reports whether every property is still in its unset state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

final class FontInfo extends PortionFormatBase {

    private boolean smartTagClean;
    /**
     * Font data taken from the source format at construction.
     */
    private final PortionFont ownerFormat;

    FontInfo(PortionFormat fmt) {
        super(fmt.getParent_Immediate(),
                fmt.getLineFormatData(),
                fmt.getFillFormatData(),
                fmt.getEffectFormatData(),
                fmt.getHighlightColorData(),
                fmt.getUnderlineLineFormatData(),
                fmt.getUnderlineFillFormatData(),
                fmt.getFlagsData());

        this.ownerFormat = fmt.getFontData();

        // The bookmark starts from a default value taken from the format property table.
        this.bookmarkId = FormatProperties.typeface.defaultValue;
        this.smartTagClean = false;
        hyperlinkManager = new HyperlinkManager(fmt);
    }

    private final HyperlinkManager hyperlinkManager;
    private String bookmarkId;
    private Hyperlink hyperlinkClick;
    private Hyperlink hyperlinkMouseOver;

    public final String getBookmarkId() {
        return bookmarkId;

    }

    public final void setBookmarkId(String value) {

        bookmarkId = value;

        markChanged();
    }

    public final IHyperlink getHyperlinkClick() {
        return hyperlinkClick;

    }

    /**
     * The cast means only Hyperlink instances are accepted, and markChanged runs even when the
     * value is unchanged.
     */
    public final void setHyperlinkClick(IHyperlink value) {

        hyperlinkClick = (Hyperlink) value;

        if (value != null) {
            // Ties the hyperlink to this format's hyperlink container.
            hyperlinkClick.setContainer(hyperlinkManager.getContainer());
        }

        markChanged();
    }

    public final IHyperlink getHyperlinkMouseOver() {
        return hyperlinkMouseOver;

    }

    public final void setHyperlinkMouseOver(IHyperlink value) {

        hyperlinkMouseOver = (Hyperlink) value;

        if (value != null) {
            hyperlinkMouseOver.setContainer(hyperlinkManager.getContainer());
        }

        markChanged();
    }

    public final IHyperlinkManager getHyperlinkManager() {
        return hyperlinkManager;
    }


    public final boolean isSmartTagClean() {

        // The smart-tag setting lives in bit 19 of the flags, separate from the smartTagClean
        // field used by the Flag accessors.
        return isBitSet(19);

    }

    public final void setSmartTagClean(boolean value) {

        // Only an actual change of the bit marks the format as changed.
        if (isBitSet(19) != value) {
            setBit(19, value);
            markChanged();
        }
    }

    final PortionFont getOwnerFormat() {

        return ownerFormat;

    }

    @Override
    void copyFrom(EffectivePortionFormat2 fontData) {
        super.copyFrom(fontData);
        // Setters are used so each copied hyperlink gets the container attached and each change is
        // recorded.
        setBookmarkId(fontData.getBookmarkId());
        setHyperlinkClick(fontData.getHyperlinkClick());
        setHyperlinkMouseOver(fontData.getHyperlinkMouseOver());
    }

    @Override
    void reset() {
        super.reset();
        // Clearing through the setters also marks each change.
        setHyperlinkClick((IHyperlink) null);
        setHyperlinkMouseOver((IHyperlink) null);
        setBookmarkId((String) null);
    }

    @Override
    void assignFrom(BasePortionFormat baseFormat) {
        super.assignFrom(baseFormat);

        // The extra fields are copied only when the source is a full PortionFormat; other sources
        // get just the base copy.
        if (ObjectCasts.isInstanceOf(baseFormat, PortionFormat.class)) {
            PortionFormat fmt =
                    com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(baseFormat, PortionFormat.class);
            setHyperlinkClick(fmt.getHyperlinkClick());
            setHyperlinkMouseOver(fmt.getHyperlinkMouseOver());
            setBookmarkId(fmt.getBookmarkId());
        }
    }

    @Override
    void mergeFrom(BasePortionFormat baseFormat) {
        super.mergeFrom(baseFormat);

        // The cast requires every source to implement IPortionFormat. Non-null values override and
        // null ones leave the current value. These fields are assigned directly, so no container
        // is attached and no change is marked for them.
        IPortionFormat fmt = (IPortionFormat) baseFormat;
        if (fmt.getBookmarkId() != null) {
            bookmarkId = fmt.getBookmarkId();
        }
        if (fmt.getHyperlinkClick() != null) {
            hyperlinkClick = (Hyperlink) fmt.getHyperlinkClick();
        }
        if (fmt.getHyperlinkMouseOver() != null) {
            hyperlinkMouseOver = (Hyperlink) fmt.getHyperlinkMouseOver();
        }
        // The smart-tag bit is always taken from the source, even when false.
        setSmartTagClean(fmt.getSmartTagClean());
    }

    @Override
    void applyTo(PortionFormat format) {
        super.applyTo(format);
        // Only values that are set are pushed to the target, so the target keeps its own values
        // where this one has none.
        if (getHyperlinkClick() != null)
            format.setHyperlinkClick(getHyperlinkClick());
        if (getHyperlinkMouseOver() != null)
            format.setHyperlinkMouseOver(getHyperlinkMouseOver());
        if (getBookmarkId() != null)
            format.setBookmarkId(getBookmarkId());
        format.setSmartTagClean(isSmartTagClean());
    }

    @Override
    void inheritDefaults(PortionFormat portionFormat) {
        super.inheritDefaults(portionFormat);

        // Unlike the other properties, the smart-tag value is always inherited; hyperlinks,
        // bookmark and the three fonts are filled in only where they are still null.
        setSmartTagClean(portionFormat.getSmartTagClean());
        if (getHyperlinkClick() == null)
            setHyperlinkClick(portionFormat.getHyperlinkClick());
        if (getHyperlinkMouseOver() == null)
            setHyperlinkMouseOver(portionFormat.getHyperlinkMouseOver());
        if (getBookmarkId() == null)
            setBookmarkId(portionFormat.getBookmarkId());
        if (getLatinFont() == null)
            setLatinFont(portionFormat.getLatinFont());
        if (getEastAsianFont() == null)
            setEastAsianFont(portionFormat.getEastAsianFont());
        if (getComplexScriptFont() == null)
            setComplexScriptFont(portionFormat.getComplexScriptFont());
    }

    @Override
    public boolean equals(Object obj) {
        // The base properties are compared first; bookmark and hyperlinks are compared only when
        // the other object is also a portion format.
        if (!ObjectCasts.isInstanceOf(obj, IBasePortionFormat.class) || !isSameFormat(this, (IBasePortionFormat) obj)) {
            return false;
        }
        if (ObjectCasts.isInstanceOf(obj, IPortionFormat.class)) {
            IPortionFormat otherPortion = (IPortionFormat) obj;
            if (otherPortion == null) {
                return false;
            }
            if (!com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper.areEqual(
                    getBookmarkId(),
                    otherPortion.getBookmarkId())) {
                return false;
            }
            if (!com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameObject(
                    getHyperlinkClick(),
                    otherPortion.getHyperlinkClick())) {
                return false;
            }
            if (!MiscUtils.sameObject(
                    getHyperlinkMouseOver(),
                    otherPortion.getHyperlinkMouseOver())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Backed by the plain field, not by the flag bit 19 used by isSmartTagClean.
     */
    final boolean isSmartTagCleanFlag() {
        return smartTagClean;
    }

    final void setSmartTagCleanFlag(boolean newValue) {
        smartTagClean = newValue;
        markChanged();
    }

    final boolean isDefaultFormat2() {
        // Returns false at the first property that differs from its unset state.
        if (getFontItalic() != 0x80000)
            return false;

        // every flag bit has to be set
        if ((portionFlags.getBits() & 0xFFFFFFFFL) != 0xFFFFFFFFL)
            return false;

        if (!getLineFormat().isFormatNotDefined())
            return false;
        if (!((FillFormat) getFillFormat()).isDefaultFill())
            return false;
        if (!MiscUtils.sameObject(
                getEffectFormat(),
                EffectFormat.EMPTY))
            return false;
        if (!((ColorFormat) getColorFormat()).isNotDefined())
            return false;

        if (!getUnderlineLineFormat().isFormatNotDefined())
            return false;
        if (!((FillFormat) getUnderlineFillFormat()).isDefaultFill())
            return false;

        // Numeric properties must still be NaN and reference properties must be null.
        if (!com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(getFontHeight(), Float.NaN))
            return false;

        if (!MiscUtils.sameObject(getLatinFont(), null))
            return false;
        if (!MiscUtils.sameObject(getEastAsianFont(), null))
            return false;
        if (!MiscUtils.sameObject(getComplexScriptFont(), null))
            return false;
        if (!MiscUtils.sameObject(getSymbolFont(), null))
            return false;

        if (!com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(getEscapement(), Float.NaN))
            return false;
        if (!com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(getKerningMinimalSize(), Float.NaN))
            return false;
        if (getLanguageId() != null)
            return false;
        if (getAlternativeLanguageId() != null)
            return false;
        if (!com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameFloat(getSpacing(), Float.NaN))
            return false;

        if (getBookmarkId() != null)
            return false;
        if (!MiscUtils.sameObject(getHyperlinkClick(), null))
            return false;
        if (!MiscUtils.sameObject(getHyperlinkMouseOver(), null))
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Uses only the base hash, so the extra fields compared in equals do not affect it.
        return super.hashCode();
    }

}
