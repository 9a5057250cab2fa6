/*
 * Describes a pen read from a metafile record and turns it into a drawing pen through createPen.
 * The penStyle bit field is split by masks into a line style in bits 0 to 3, a cap field in bits 8
 * to 11, a join field in bits 12 to 15 and a pen type in bits 16 to 19, each decoded by its own
 * switch. Brush style and hatch choose the fill paint, and pen type chooses the width.
 * GraphicsState2 supplies the combined matrix, the background and foreground colours and the miter
 * limit.
 */
package com.belvovio.parser.internal.c.a.s.internal.emf;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.c.a.s.internal.gdi.PenStyles;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.DibImage;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.RgbQuad;
import com.belvovio.parser.internal.c.a.s.internal.gdiconstants.BrushStyles;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;
import com.belvovio.parser.internal.c.a.s.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import java.util.Arrays;

public class PenObject2 extends GdiObject implements Cloneable {
    /**
     * Bit field that createPen decodes with the masks 0xF, 0xF00, 0xF000 and 0xF0000.
     */
    private long penStyle;
    private long width;
    private int brushStyle;
    /**
     * Starts as null; createPen dereferences it, so it must be set before createPen is called.
     */
    private RgbQuad colorRef;
    private long brushHatch;
    /**
     * Count of dash entries declared by the record; createPen uses no more than this and no more
     * than styleEntries.length.
     */
    private long numStyleEntities;
    private long[] styleEntries;
    private DibImage brushDibPattern;
    public long getPenStyle() {
        return penStyle;
    }

    public void setPenStyle(long penStyle) {
        this.penStyle = penStyle;
    }

    /**
     Gets the width of the pen.
     */
    public final long getWidth() {
        return width;
    }

    public final void setWidth(long value) {
        width = value;
    }

    /**
     * Narrowing the long width to int wraps values above Integer.MAX_VALUE to negative.
     */
    public int getActualWidth() {
        return (int) getWidth();
    }

    public final int getBrushStyle() {
        return brushStyle;
    }

    public final void setBrushStyle(int value) {
        brushStyle = value;
    }

    /**
     Gets the color of the pen.
     */
    public RgbQuad getColorRef() {
        return colorRef;
    }

    public void setColorRef(RgbQuad value) {
        colorRef = value;
    }

    public final long getBrushHatch() {
        return brushHatch;
    }

    public final void setBrushHatch(long value) {
        brushHatch = value;
    }

    public final long getNumStyleEntities() {
        return numStyleEntities;
    }

    public final void setNumStyleEntities(long value) {
        numStyleEntities = value;
    }

    public final long[] getStyleEntries() {
        return styleEntries;
    }

    public final void setStyleEntries(long[] value) {
        styleEntries = value;
    }

    /**
     Gets the image that specifies the brush style of the pen.
     */
    public final DibImage getBrushDibPattern() {
        return brushDibPattern;
    }

    @Override
    public String toString() {
        return StringHelper.format(
                "PenStyle: {0}, Width: {1}, ActualWidth: {2}, BrushStyle: {3}, ColorRef: {4}, BrushHatch: {5}, NumStyleEntities: {6}, BrushDibPattern: {7}",
                new Object[]{EnumHelper.format(PenStyles.class, getPenStyle()), Long.valueOf(getWidth()), Integer.valueOf(getActualWidth()), EnumHelper.format(BrushStyles.class, getBrushStyle()), getColorRef(), Long.valueOf(getBrushHatch()), Long.valueOf(getNumStyleEntities()), getBrushDibPattern()});
    }

    /**
     * styleEntries is compared by contents through arraysEqual, although toString leaves it out.
     */
    protected final boolean equalsPen(final PenObject2 other) {
        return (penStyle == other.penStyle)
                && (width == other.width)
                && (brushStyle == other.brushStyle)
                && ObjectUtils.referenceOrEquals(colorRef, other.colorRef)
                && (brushHatch == other.brushHatch)
                && (numStyleEntities == other.numStyleEntities)
                && GraphicsUtils2.arraysEqual(styleEntries, other.styleEntries)
                && ObjectUtils.referenceOrEquals(getBrushDibPattern(), other.getBrushDibPattern());
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj))
            return false;

        if (ObjectUtils.isSameReference(this, obj))
            return true;

        if (ObjectUtils.getType(obj) != ObjectUtils.getType(this))
            return false;

        return equalsPen((PenObject2) obj);
    }

    @Override
    public int hashCode() {
        {
            // Combines the same eight fields equalsPen compares; brushStyle is masked to its low
            // 16 bits and longs keep their low 32 bits.
            int result = (int) this.getPenStyle();
            result = (result * 397) ^ (int) this.getWidth();
            result = (result * 397) ^ (this.getBrushStyle() & 0xffff);
            result = (result * 397) ^ (this.getColorRef() != null ? this.getColorRef().hashCode() : 0);
            result = (result * 397) ^ (int) this.getBrushHatch();
            result = (result * 397) ^ (int) this.getNumStyleEntities();
            // The array hash is based on contents, as equality compares contents.
            result = (result * 397) ^ (this.getStyleEntries() != null ? Arrays.hashCode(this.getStyleEntries()) : 0);
            result = (result * 397) ^ (this.getBrushDibPattern() != null ? this.getBrushDibPattern().hashCode() : 0);
            return result;
        }
    }

    /**
     * Returns null for line style 5 or brush style 1, and throws NotImplementedException for brush
     * styles 3, 5 and 6. Otherwise it needs colorRef set and a non-null state.
     */
    public Pen2 createPen(GraphicsState2 state) {
        // null pen style: nothing is drawn
        if ((getPenStyle() & 0xF) == 5L) {
            return null;
        }

        // This solid pen-colour paint is kept for every brush style except 1, 2, 3, 5 and 6.
        Paint2 fillBrush = new SolidBrush2(getColorRef().toColor().toDrawingColor());

        switch (getBrushStyle()) {
            case 1:
                return null;
            case 2:
                //hatch
                switch ((int) getBrushHatch()) {
                    case 1:
                        fillBrush = createHatchBrush(1, state);
                        break;
                    case 2:
                        fillBrush = createHatchBrush(2, state);
                        break;
                    case 3:
                        fillBrush = createHatchBrush(3, state);
                        break;
                    case 4:
                        fillBrush = createHatchBrush(4, state);
                        break;
                    case 5:
                        fillBrush = createHatchBrush(5, state);
                        break;
                    // Hatch values 6 to 11 give solid paints: 6 and 7 the pen colour, 8 and 9 the
                    // state's background, 10 and 11 its foreground.
                    case 6:
                        fillBrush = new SolidBrush2(getColorRef().toColor().toDrawingColor());
                        break;
                    case 7:
                        //TODO: implement it
                        Debug.writeRaw("EmfHatchStyle.HS_DITHEREDCLR");
                        fillBrush = new SolidBrush2(getColorRef().toColor().toDrawingColor());
                        break;
                    case 8:
                        fillBrush = new SolidBrush2(state.getBackgroundColor().toDrawingColor());
                        break;
                    case 9:
                        //TODO: implement it
                        Debug.writeRaw("EmfHatchStyle.HS_DITHEREDTEXTCLR");
                        fillBrush = new SolidBrush2(state.getBackgroundColor().toDrawingColor());
                        break;
                    case 10:
                        fillBrush = new SolidBrush2(state.getForegroundColor().toDrawingColor());
                        break;
                    case 11:
                        //TODO: implement it
                        Debug.writeRaw("EmfHatchStyle.HS_DITHEREDTEXTCLR");
                        fillBrush = new SolidBrush2(state.getForegroundColor().toDrawingColor());
                        break;
                    default:
                        fillBrush = createHatchBrush(0, state);
                        break;
                }
                break;
            case 3:
            case 5:
            case 6:
                // pattern brushes are not supported
                throw new NotImplementedException();
            default:
                break;
        }

        Pen2 pen;

        // Pen type from bits 16 to 19: 0 derives the width from the matrix, 0x10000 uses the
        // stored width, and any other value uses the Pen2 constructor without a width.
        switch ((int) (getPenStyle() & 0xF0000)) {
            case 0:
                // cosmetic pen: width from the average scale of the combined matrix
                Matrix2 mat = state.getCombinedMatrix();
                // Example: diagonal entries 2 and 2 give 2/(2+2) = 0.5, which the matrix's factor
                // of 2 brings back to 1. If both entries are 0, the float division gives infinity.
                float scale = 2f / ((float) MathHelper.abs(mat.toArray()[0]) + (float) MathHelper.abs(mat.toArray()[3]));
                pen = new Pen2(fillBrush, scale);
                break;
            case 0x10000:
                // The mask reads the stored width as an unsigned 32-bit value.
                pen = new Pen2(fillBrush, getWidth() & 0xFFFFFFFFL);
                break;
            default:
                pen = new Pen2(fillBrush);
                break;
        }

        // Line style in bits 0 to 3: values 0 to 4 map straight to dash styles 0 to 4, 6 is drawn
        // with dash style 0, 7 takes a custom pattern, and 8 gives dash style 2 only for pen type
        // 0. Value 5 never reaches here because it returned earlier.
        switch ((int) (getPenStyle() & 0xF)) {
            case 0:
                pen.setDashStyle(0);
                break;
            case 1:
                pen.setDashStyle(1);
                break;
            case 2:
                pen.setDashStyle(2);
                break;
            case 3:
                pen.setDashStyle(3);
                break;
            case 4:
                pen.setDashStyle(4);
                break;
            case 6:
                pen.setDashStyle(0);
                break;
            case 7:
                pen.setDashStyle(5);
                long[] entries = getStyleEntries();
                // Takes the smaller of the declared count, read unsigned, and the array length, so
                // a null array or a larger declared count cannot index past the end. Example: a
                // declared count of 6 with 4 entries gives 4.
                int entryCount = (int) Math.min(getNumStyleEntities() & 0xFFFFFFFFL, entries == null ? 0L : (long) entries.length);
                float[] pattern = new float[entryCount];

                float widthScale = 1;

                // geometric pen: scale the pattern by the average matrix scale
                if ((getPenStyle() & 0xF0000) == 0x10000) {
                    Matrix2 mat1 = state.getCombinedMatrix();
                    // Example: diagonal entries 4 and 2 give ((4+2)/2)/2 = 1.5, so a dash entry of
                    // 10 becomes 15.
                    widthScale = (((float) MathHelper.abs(mat1.toArray()[0]) + (float) MathHelper.abs(mat1.toArray()[3])) / 2f) / 2f;
                }

                for (int i = 0; i < entryCount; i++)
                    pattern[i] = (entries[i] & 0xFFFFFFFFL) * widthScale;

                pen.setDashPattern(pattern);
                break;
            case 8:
                // supported only for cosmetic pens
                if ((getPenStyle() & 0xF0000) == 0)
                    pen.setDashStyle(2);
                break;
            default:
                break;
        }

        // caps
        switch ((int) (getPenStyle() & 0xF00)) {
            case 0:
                pen.setStartCap(2);
                pen.setEndCap(2);
                pen.setDashCap(2);
                break;
            case 0x100:
                pen.setEndCap(1);
                break;
            case 0x200:
                pen.setEndCap(0);
                break;
            default:
                break;
        }

        //joins
        switch ((int) (getPenStyle() & 0xF000)) {
            case 0:
                pen.setLineJoin(2);
                break;
            case 0x1000:
                pen.setLineJoin(1);
                break;
            case 0x2000:
                pen.setLineJoin(0);
                break;
            default:
                break;
        }


        // The miter limit comes from the state, not from the record, and is applied last on every
        // non-null return.
        pen.setMiterLimit(state.getMiterLimit());

        return pen;
    }

    /**
     * Pairs the pen colour with the state's foreground colour, reading both at the time of the
     * call.
     */
    private SymbolPaint createHatchBrush(int hatch, GraphicsState2 state) {
        return new SymbolPaint(hatch, getColorRef().toColor().toDrawingColor(), state.getForegroundColor().toDrawingColor());
    }
}
