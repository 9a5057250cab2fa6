/*
 * Holds one fill that is either the owned FillFormat or a theme fill style chosen by index, and
 * mode picks between them. Mode 1 selects fillFormat, mode 2 looks up entry sequence of the theme
 * using colorFormat, and any other value, including the initial 0, resolves to null. resolveFill
 * takes the theme from its caller, while resolveEffect builds the theme from the slide.
 */
package com.belvovio.parser.internal.drawing5;

class FillFormatContainer implements ParentContainer {

    private FillFormat fillFormat;
    private ColorFormat colorFormat;
    private long sequence;
    private byte mode = 0;

    public final long getSequence() {
        return sequence;
    }

    public final void setSequence(long value) {
        sequence = value;
        markChanged();
    }

    public final IFillFormat getFillFormat() {
        return fillFormat;
    }

    public final IColorFormat getColorFormat() {
        return colorFormat;
    }

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte value) {
        mode = value;
        markChanged();
    }

    private ParentContainer parent;

    FillFormatContainer(ParentContainer parent) {
        this.parent = parent;

        // Both formats are created here with this container as their parent and are not reassigned
        // anywhere in this class, so the getters keep returning the same instances.
        this.fillFormat = new FillFormat(this);
        this.colorFormat = new ColorFormat(this);
        this.mode = 0;
    }

    final IFillParamSource resolveFill(IBaseSlide slide, IThemeEffectiveData theme) {
        switch (mode) {
            case 1:
                return fillFormat;
            case 2:
                // theme must be an EffectiveTheme because the cast is unchecked; sequence is
                // narrowed to int for the lookup.
                return ((EffectiveTheme) theme).getFillStyle(slide, (int) sequence, colorFormat);
            default:
                return null;
        }
    }

    final ColorSource resolveEffect(IBaseSlide slide) {
        switch (mode) {
            case 1:
                return fillFormat.getEffectiveData();
            case 2:
                ThemeColorResult result = ((EffectiveTheme) slide.createThemeEffective()).getFillStyle(slide, (int) sequence, colorFormat);
                return result != null ? result.colorSource : ColorSource.empty;
            default:
                return null;
        }
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    private long sequenceVersion;

    private void markChanged() {
        sequenceVersion++;
    }
}
