/*
 * Holds a line format and a color format, both created with this holder as their parent. A mode
 * and a theme index choose where the effective line fill comes from. Setting the mode or the index
 * increments a private version counter.
 */
package com.belvovio.parser.internal.drawing5;

class LineColorHolder implements ParentContainer {
    private LineFormat lineFormat;
    private ColorFormat colorFormat;
    private byte mode = 0;
    private long index;

    public final byte getMode() {
        return mode;
    }

    public final void setMode(byte value) {
        mode = value;

        markChanged();
    }

    public final ILineFormat getLineFormat() {
        return lineFormat;
    }

    public final IColorFormat getColorFormat() {
        return colorFormat;
    }

    public final long getIndex() {
        return index;
    }

    public final void setIndex(long value) {
        index = value;

        markChanged();
    }

    private ParentContainer parent;

    LineColorHolder(ParentContainer parent) {
        this.parent = parent;
        lineFormat = new LineFormat(this);
        colorFormat = new ColorFormat(this);
    }

    /**
     * Mode 1 uses the holder's own line format. In mode 2 a missing theme style falls back to
     * LineFormatEffective.defaultFormat, and the cast keeps only the low 32 bits of the index. Any
     * other mode, including the initial 0, returns null, so callers must handle a null result.
     */
    final LineFormatEffective resolveFill(IBaseSlide slide) {
        EffectStyleResult result = null;
        LineFormatEffective lineStyleFill;
        switch (mode) {
            case 1:
                lineStyleFill = lineFormat.resolveEffective();
                break;
            case 2:
                // Mode 2 takes the line style from the slide's theme by index.
                result = ((EffectiveTheme) slide.createThemeEffective()).resolveEffectStyle(slide, (int) index, colorFormat);
                lineStyleFill = result != null ? result.lineFill : LineFormatEffective.defaultFormat;
                break;
            default:
                lineStyleFill = null;
                break;
        }
        return lineStyleFill;
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }

    private long version;

    private void markChanged() {
        version++;
    }
}
