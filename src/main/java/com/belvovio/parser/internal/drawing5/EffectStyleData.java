/*
 * Holds an effect-format part and a 3-D-format part, each created empty from a null format.
 * Loading from a style, copying, applying slide data and comparing are each passed on to both
 * parts. copyFrom with a style first copies the other object's data and then reloads from the
 * style, so where both supply a value the style's wins.
 */
package com.belvovio.parser.internal.drawing5;

// effective effect format and 3-D format data of an effect style
final class EffectStyleData extends FormatDataBase<EffectStyle, EffectStyleData> implements IEffectStyleEffectiveData
{
	EffectFormatData effectFormatData;
    ThreeDFormatData2 threeDFormatData;

    EffectStyleData()
    {
        this.effectFormatData = new EffectFormatData((EffectFormat)null);
        this.threeDFormatData = new ThreeDFormatData2((ThreeDFormat)null);
    }

    final void clear()
    {
        this.effectFormatData.hasThemeChanged();
        this.threeDFormatData.clear();
    }

    @Override
    public final IEffectFormatEffectiveData getEffectFormat()
    {
        return this.effectFormatData;
    }

    @Override
    public final IThreeDFormatEffectiveData getThreeDFormat()
    {
        return this.threeDFormatData;
    }

    final void copyFrom(Copyable source)
    {
        if (source == null)
            return;

        // A source of any other Copyable type fails this cast with a ClassCastException.
        EffectStyleData styleData = (EffectStyleData)source;
        effectFormatData.copyFrom((Copyable)styleData.effectFormatData);
        threeDFormatData.copyFrom((Copyable)styleData.threeDFormatData);
    }
    @Override
    void copyFrom(Copyable source, EffectStyle copyFrom)
    {
        this.copyFrom(source);
        setFromStyle(copyFrom);
    }

    final void setFromStyle(EffectStyle value)
    {
        // With a null style, the data already copied in stays as it is.
        if (value == null)
            return;
        //initialize effect list and 3D data from the style
        this.effectFormatData.loadEffects((EffectFormat)value.getEffectFormat());
        this.threeDFormatData.loadFormat((ThreeDFormat)value.getThreeDFormat());
    }

    @Override
    void applySlideData(IBaseSlide slide, SlideRenderContext context)
    {
        this.effectFormatData.applySlideData(slide, context);
        this.threeDFormatData.applySlideData(slide, context);
    }

    @Override
    boolean isEqualTo(EffectStyleData other)
    {
        if (other == null)
            return false;

        // Equal only when both parts match; the 3-D parts are compared only if the effect parts
        // are the same.
        return this.effectFormatData.isSameAs(other.effectFormatData) &&
                this.threeDFormatData.isEqualTo(other.threeDFormatData);
    }

}
