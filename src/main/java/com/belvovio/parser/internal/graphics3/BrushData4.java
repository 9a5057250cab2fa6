/*
 * Pairs parsed brush data with a numeric brush type and turns them into a drawable paint object.
 * createBrush switches on the type and casts the stored brush to the matching data class: solid,
 * hatch, texture, boundary-based drawing or linear gradient. Bit flags on that data decide which
 * optional parts are applied, such as the transform, the color blend, the blend factors, the focus
 * scales and gamma correction. setBrush and setType must agree before createBrush is called,
 * because a mismatch only shows up as a failed cast at that point.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.vendor.imaging.engine.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.graphics3.Image2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.drawing.SolidBrush2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.drawing.TextureBrush2;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.emfplus2.BrushType;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.rendering.AffineMatrix;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Drawing;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.FloatArrayPair;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.vendor.imaging.engine.internal.rendering.PathGeometry;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.SymbolPaint;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.EnumHelper;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.ObjectUtils;
import com.belvovio.parser.internal.vendor.imaging.engine.ms.System.StringHelper;

public final class BrushData4 extends EmfPlusRecord2
{
    private Brush2 brush;

    public final Brush2 getBrush()
    {
        return brush;
    }

    public final void setBrush(Brush2 value)
    {
        brush = value;
    }

    /**
     * Raw brush type code; createBrush maps 0 to 4 to concrete paints, and toString prints it
     * through the BrushType enum.
     */
    private long type;

    public final long getType()
    {
        return type;
    }

    public final void setType(long value)
    {
        type = value;
    }


    @Override
    public String toString()
    {
        return StringHelper.format("{0}, BrushData: {1}, Type: {2}", new Object[]{super.toString(), brush, EnumHelper.format(BrushType.class, type)});
    }

    private boolean equalsBrushData(BrushData4 other)
    {
        return (ObjectUtils.referenceOrEquals(brush, other.brush)) && (type == other.type);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (ObjectUtils.isSameReference(null, obj))
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }
        return (ObjectCasts.isInstanceOf(obj, BrushData4.class)) && (equalsBrushData(((BrushData4) (obj))));
    }

    @Override
    public int hashCode()
    {
        // The brush hash is multiplied by 397 and XORed with the low 32 bits of type, so type
        // values that differ only above bit 31 hash alike.
        return ((brush != null ? brush.hashCode() : 0) * 397) ^ ((int) type);
    }

    @Override
    public int getSize()
    {
        // Adds 8 bytes to the size the brush data reports, so a brush data size of 16 gives 24.
        return 8 + brush.getSize();
    }

    // Builds a drawing brush from the stored brush data according to the brush type.
    public final Paint2 createBrush() {
        Paint2 brush2 = null;
        // The long type is narrowed to int before the switch, and any value outside 0 to 4 reaches
        // the default branch and throws.
        switch ((int)this.getType()) {
            // Solid: wraps the cloned solid color in a SolidBrush2.
            case 0:
                {
                    brush2 = new SolidBrush2(((SolidBrushData) this.getBrush()).getSolidColor().toColor().cloneValue());
                }

                break;
            // Hatch: the hatch style is passed as an int together with cloned foreground and
            // background colors.
            case 1:
                {
                    HatchBrushData hatchData = (HatchBrushData) this.getBrush();
                    brush2 = new SymbolPaint((int) hatchData.getHatchStyle(), hatchData.getForeColor().toColor().cloneValue(), hatchData.getBackColor().toColor().cloneValue());
                }

                break;
            // Texture: starts from an identity transform, which is kept unless flag bit 2 asks for
            // a stored one.
            case 2:
                {
                    TextureBrushData textureData = (TextureBrushData) this.getBrush();
                    int wrapMode = (int) textureData.getWrapMode();
                    AffineMatrix transform = new AffineMatrix();
                    // A texture cannot be built without optional data, because the image comes
                    // from it.
                    if (textureData.getOptionalData() == null) {
                        throw new ArgumentException("Bitmap data is missed");
                    }

                    TextureOptionalData optionalData = textureData.getOptionalData();
                    // Flag bit 2 requires a stored transform. If the flag is set but no transform
                    // is present, the method throws rather than falling back to the identity
                    // matrix.
                    if ((textureData.getBrushDataFlags() & 2L) > (long) 0) {
                        if (optionalData.getTransform() == null) {
                            throw new ArgumentException("Transformation info is missed");
                        }

                        transform = optionalData.getTransform().toMatrix();
                    }

                    // The image is decoded from the optional data's image object and paired with
                    // the wrap mode read earlier.
                    Image2 image = optionalData.getImageObject().getImageData().toImage();
                    TextureBrush2 textureBrush = new TextureBrush2(image, wrapMode);
                    textureBrush.setTransform(transform);
                    brush2 = textureBrush;
                }

                break;
            // Boundary-based brush: builds a Drawing from either a path or a point list, then
            // applies the center, surround and optional settings.
            case 3:
                {
                    BrushData3 brush = (BrushData3) this.getBrush();
                    Drawing pathbrush = null;
                    BaseElement boundaryData = brush.getBoundaryData();
                    // A BoundaryPathData boundary is turned into path geometry; any other boundary
                    // element is treated as a LineCapArray of points.
                    if (ObjectCasts.isInstanceOf(boundaryData, BoundaryPathData.class)) {
                        PathGeometry graphicsPath = ObjectCasts.castTo(boundaryData, BoundaryPathData.class).getPath().toPathData();
                        pathbrush = new Drawing(graphicsPath);
                    } else {
                        LineCapArray pointSet = ObjectCasts.castTo(boundaryData, LineCapArray.class);
                        // The array length comes from the point set's count, and each element's
                        // point is copied into the matching slot.
                        PointF2[] pathPoints = (PointF2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.toType(PointF2.class), pointSet.getCount()));
                        for (int i = 0; i < pathPoints.length; i++) {
                            pointSet.getElements()[i].toPointF().copyTo(pathPoints[i]);
                        }

                        pathbrush = new Drawing(pathPoints);
                    }

                    // The wrap mode, center color and center point are always set, whatever the
                    // flags are.
                    pathbrush.setWrapMode((int) brush.getWrapMode());
                    pathbrush.setCenterColor(brush.getCenterColor().toColor().cloneValue());
                    pathbrush.setCenterPoint(brush.getCenterPointF().toPointF().cloneValue());
                    // Masking with 4294967295L reads the count as an unsigned 32-bit value. A
                    // count of zero skips the surround colors, but the array actually copied is
                    // sized from the colors array itself.
                    if ((brush.getSurroundingColorCount() & 4294967295L) > (long) 0) {
                        ArgbColorData[] colors = brush.getSurroundingColors();
                        Color2[] colorsArray = (Color2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.toType(Color2.class), colors.length));
                        for (int i = 0; i < colors.length; i++) {
                            colors[i].toColor().copyTo(colorsArray[i]);
                        }

                        pathbrush.setSurroundColors(colorsArray);
                    }

                    // The transform is set in both branches: the stored matrix when flag bit 2 is
                    // set, the identity matrix otherwise.
                    if ((brush.getBrushDataFlags() & 2L) > (long) 0) {
                        pathbrush.setTransform(brush.getOptionalData().getTransform().toMatrix());
                    } else {
                        pathbrush.setTransform(new AffineMatrix());
                    }

                    // Flag bit 4 means the optional blend holds colors. Each blend color is copied
                    // with its position into an ArrayBuffer, where items are colors and values are
                    // positions.
                    if ((brush.getBrushDataFlags() & 4L) > (long) 0) {
                        BlendBrushData blend = (BlendBrushData) brush.getOptionalData().getBlend();
                        ArrayBuffer colorBlend = new ArrayBuffer((int) blend.getCount());
                        Color2[] colorArray = (Color2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.toType(Color2.class), (int) blend.getCount()));
                        float[] positions = new float[(int) blend.getCount()];
                        for (int i = 0; i < (blend.getCount() & 4294967295L); i++) {
                            blend.getBlendColors()[i].toColor().copyTo(colorArray[i]);
                            positions[i] = blend.getPositions()[i];
                        }

                        colorBlend.setItems(colorArray);
                        colorBlend.setValues(positions);
                        pathbrush.setColorBlend(colorBlend);
                    }

                    // Flag bit 8 reads the same optional blend as factors. FloatArrayPair stores
                    // positions as primary and factors as secondary, so a blend with positions {0,
                    // 1} and factors {0.2, 0.8} yields primary {0, 1} and secondary {0.2, 0.8}.
                    if ((brush.getBrushDataFlags() & 8L) > (long) 0) {
                        BlendPattern blend = (BlendPattern) brush.getOptionalData().getBlend();
                        FloatArrayPair faPair = new FloatArrayPair((int) blend.getCount());
                        float[] factors = new float[(int) blend.getCount()];
                        float[] positions = new float[(int) blend.getCount()];
                        for (int i = 0; i < (blend.getCount() & 4294967295L); i++) {
                            factors[i] = blend.getBlendFactors()[i];
                            positions[i] = blend.getPositions()[i];
                        }

                        faPair.setSecondary(factors);
                        faPair.setPrimary(positions);
                        pathbrush.setBlendFactors(faPair);
                    }

                    // Flag bit 64 supplies the x and y focus scales, passed as a PointF2.
                    if ((brush.getBrushDataFlags() & 64L) > (long) 0) {
                        FocusScales scales = brush.getOptionalData().getFocusScales();
                        pathbrush.setFocusScales(new PointF2(scales.getFocusScaleX(), scales.getFocusScaleY()));
                    }

                    brush2 = pathbrush;
                }

                break;
            // Linear gradient: the gradient runs along the diagonal of the stored rectangle
            // between the start and end colors.
            case 4:
                {
                    GradientBrushData linearGradient = (GradientBrushData) this.getBrush();
                    RectangleF2 rect = linearGradient.getRectF().toRectangleF().cloneValue();
                    PointF2 point1 = rect.getLocation().cloneValue();
                    // The end point is the opposite corner. A rectangle at (10, 20) with width 100
                    // and height 50 gives point1 (10, 20) and point2 (110, 70).
                    PointF2 point2 = new PointF2(point1.getX() + rect.getWidth(), point1.getY() + rect.getHeight());
                    LinearGradientBrush localBrush = new LinearGradientBrush(point1.cloneValue(), point2.cloneValue(), linearGradient.getStartColor().toColor().cloneValue(), linearGradient.getEndColor().toColor().cloneValue());
                    localBrush.setWrapMode((int) linearGradient.getWrapMode());
                    // Flag bit 128 turns on gamma correction; when the bit is clear, the setter is
                    // not called.
                    if ((linearGradient.getBrushDataFlags() & 128L) > (long) 0) {
                        localBrush.setGammaCorrection(true);
                    }

                    // As for the other brushes, flag bit 2 selects the stored transform and the
                    // identity matrix is used otherwise.
                    if ((linearGradient.getBrushDataFlags() & 2L) > (long) 0) {
                        localBrush.setTransform(linearGradient.getOptionalData().getTransform().toMatrix());
                    } else {
                        localBrush.setTransform(new AffineMatrix());
                    }

                    // Flag bit 8 scans the blends for the first non-null entry, applies it as
                    // factors and positions, and stops there, so later blends are not used.
                    if ((linearGradient.getBrushDataFlags() & 8L) > (long) 0) {
                        BlendData[] blend_array = linearGradient.getOptionalData().getBlends();
                        for (int i = 0; i < blend_array.length; i++) {
                            if (blend_array[i] != null) {
                                BlendPattern blend = (BlendPattern) blend_array[i];
                                FloatArrayPair faPair = new FloatArrayPair((int) blend.getCount());
                                float[] factors = new float[(int) blend.getCount()];
                                float[] positions = new float[(int) blend.getCount()];
                                for (int j = 0; j < (blend.getCount() & 4294967295L); j++) {
                                    factors[j] = blend.getBlendFactors()[j];
                                    positions[j] = blend.getPositions()[j];
                                }

                                faPair.setSecondary(factors);
                                faPair.setPrimary(positions);
                                localBrush.setBlendFactors(faPair);
                                break;
                            }
                        }
                    }

                    // Flag bit 4 always reads blend slot 0 as colors. It is applied after any
                    // blend factors, so when both flags are set the color blend is the last one
                    // set on the brush.
                    if ((linearGradient.getBrushDataFlags() & 4L) > (long) 0) {
                        BlendBrushData blend = (BlendBrushData) linearGradient.getOptionalData().getBlends()[0];
                        ArrayBuffer colorBlend = new ArrayBuffer((int) blend.getCount());
                        Color2[] colorArray = (Color2[]) ArrayHelper2.unboxing(ArrayHelper2.createInstance(ObjectCasts.toType(Color2.class), (int) blend.getCount()));
                        float[] positions = new float[(int) blend.getCount()];
                        for (int i = 0; i < (blend.getCount() & 4294967295L); i++) {
                            blend.getBlendColors()[i].toColor().copyTo(colorArray[i]);
                            positions[i] = blend.getPositions()[i];
                        }

                        colorBlend.setItems(colorArray);
                        colorBlend.setValues(positions);
                        localBrush.setColorBlend(colorBlend);
                    }

                    brush2 = localBrush;
                }

                break;
            // Any other type code, including negatives produced by the int narrowing, throws an
            // ArgumentException.
            default:
                throw new ArgumentException("unknown brush type");
        }
        return brush2;
    }
}
