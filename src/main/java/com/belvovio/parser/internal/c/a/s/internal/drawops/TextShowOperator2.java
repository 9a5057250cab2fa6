/*
 * Computes the bounds of a text-output record from the current brush's font and the render state's
 * text-align flags. execute builds a baseline origin from two record fields and the string from
 * the caption. It then asks computeTextBounds for an aligned box and widens it to the left when
 * the first glyph's scaled bearing is negative. For a nonzero escapement, it rotates a brush
 * around the origin and applies it to the context. computeTextBounds uses measureWidth for the
 * width, and both rely on values that other handlers set.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawops;

import com.belvovio.parser.internal.core.engine.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.core.engine.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.shared.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsState2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.core.engine.shared.internal.handlers6.RecordHandler;
import com.belvovio.parser.internal.c.a.s.internal.metafile.RectangleHolder;
import com.belvovio.parser.internal.c.a.s.internal.metafile.WmfRenderState;
import com.belvovio.parser.internal.c.a.s.internal.records5.StructureBase;
import com.belvovio.parser.internal.c.a.s.internal.records5.TextRecord;

public class TextShowOperator2 extends RecordHandler {
    @Override
    public RectangleHolder execute(StructureBase record, GraphicsContext context,
            WmfRenderState state) {
        TextRecord typedRecord = (TextRecord) record;
        // Without a brush there is no font to measure with, so the bounds are empty.
        if (state.getBrush() == null) {
            return RectangleHolder.empty();
        }
        float scale = typedRecord.getLineSpacing();
        float baseline = typedRecord.getTabSize();
        PointF2 baselineOrigin = new PointF2(scale, baseline);
        // Only the first getAlignment() characters of the caption are used.
        String text = StringHelper.newString(typedRecord.getCaption(), 0, typedRecord.getAlignment());
        FontSpec fontSpec = state.getBrush().getFontSpec(true);
        OpenTypeFont font = state.getBrush().getFont();
        GraphicsState2 transformState = context.getTransformStack();
        // An empty text has no bounds.
        if (text.isEmpty()) {
            return RectangleHolder.empty();
        }
        RectangleF2 textBounds = computeTextBounds(baselineOrigin.copy(), text, font, fontSpec, state);
        RectangleF2 alignedBounds = textBounds.copy();
        float leftSideBearing = 0.0f;
        // charAt(0) is safe only because of the empty-text return above.
        float glyphLsb = (float) font.getGlyphMetrics().getGlyph(text.charAt(0)).getLeftSideBearing();
        float lsbPoints = font.toPoints(glyphLsb, fontSpec.getSize());
        // The bearing is converted from font units to points at the font size, then scaled by
        // DrawTextOperation.getScale.
        float pad = lsbPoints * DrawTextOperation.getScale(state);
        float minOffset = leftSideBearing;
        // This keeps the smaller of pad and zero. A positive bearing leaves the box alone, while a
        // pad of -1.5 gives -1.5.
        if (pad > minOffset) {
            leftSideBearing = minOffset;
        } else {
            leftSideBearing = pad;
        }
        // A negative bearing moves x left and adds the same amount to the width, so the right edge
        // stays fixed. For example, x 10, width 40 and bearing -1.5 span 8.5 to 50.
        RectangleF2 clipBounds = new RectangleF2(alignedBounds.getX() + leftSideBearing,
                alignedBounds.getY(), alignedBounds.getWidth() - leftSideBearing, alignedBounds.getHeight());
        if (state.getBrush().getEscapement() != 0) {
            // The rotation goes only to the context. The rectangle returned below stays unrotated.
            Matrix2 rotationMatrix = new Matrix2();
            // The escapement is given in tenths of a degree.
            rotationMatrix.rotateAround(-state.getBrush().getEscapement() / 10.0f,
                    baselineOrigin.copy());
            Brush2 rotatedBrush = new Brush2(clipBounds.copy());
            rotatedBrush.transform(rotationMatrix);
            // A layer is begun before the rotated brush is bound and applied to the clip box.
            context.beginLayer();
            rotatedBrush.bind(context).apply(clipBounds);
        }
        // The transform stack read at the start is set back on the context before returning.
        context.setTransformStack(transformState);
        // The float clip box is converted to an integer Rectangle2 for the holder.
        return new RectangleHolder(Rectangle2.fromRectangleF(clipBounds.copy()).copy());
    }

    /**
     * Returns an unrotated box. Its x is shifted by the horizontal alignment, its top is the
     * baseline minus a flag-chosen offset, and its height is the font line height in points.
     */
    public static RectangleF2 computeTextBounds(PointF2 baselineOrigin, String text,
            OpenTypeFont font, FontSpec fontSpec, WmfRenderState state) {
        float verticalOffset = 0.0f;
        float currentX = baselineOrigin.getX();
        float baseline = baselineOrigin.getY();
        int ascent = font.getAscent();
        int lineGap = font.getLineGap();
        int descent = font.getDescent();
        int ascentTotal = lineGap + descent;
        // This factor converts font units to the font size by dividing the size by the ascent.
        float scale = fontSpec.getSize() / ascent;
        // Vertical alignment flags.
        if ((state.getTextAlign() & 65535 & 0x18) == 24) {
            verticalOffset = ((float) descent) * scale;
        } else if ((state.getTextAlign() & 65535 & 8) == 8) {
            verticalOffset = ((float) ascentTotal) * scale;
        }
        float textWidth = measureWidth(text, font, fontSpec, state);
        // Horizontal alignment flags.
        if ((state.getTextAlign() & 65535 & 6) == 6) {
            // Both bits 6 are checked before bit 2 alone for the same reason. With x 100 and width
            // 40, centering gives 80 and bit 2 alone gives 60.
            currentX -= textWidth / 2.0f;
        } else if ((state.getTextAlign() & 65535 & 2) == 2) {
            currentX -= textWidth;
        }
        // The height comes from the font's line height alone, whatever vertical offset was chosen.
        return new RectangleF2(currentX, baseline - verticalOffset, textWidth,
                font.toPoints((float) font.getLineHeight(), fontSpec.getSize()));
    }

    /**
     * The measured string width gets extra spacing per character, is scaled by
     * DrawTextOperation.getScale, and is then lengthened for a slant given in degrees.
     */
    private static float measureWidth(String text, OpenTypeFont font, FontSpec fontSpec,
            WmfRenderState state) {
        float offset = 0.0f;
        float width = font.measureString(text, fontSpec.getSize());
        if (state.getExtraFlags() > 0) {
            // For example, an extra value of 2 on a 5-character string adds 10 before scaling.
            width += (float) (state.getExtraFlags() * text.length());
        }
        float scaledWidth = offset + width * DrawTextOperation.getScale(state);
        if (MathHelper.abs(font.getScaleFactor()) > 0.0f) {
            // The angle is converted from degrees to radians. For example, 30 degrees at size 12
            // adds about 6.93.
            scaledWidth += (float) (fontSpec.getSize()
                    * MathHelper.tan(MathHelper.abs(font.getScaleFactor()) * 3.141592653589793 / 180.0));
        }
        return scaledWidth;
    }
}
