/*
 * Static helpers turn parsed fill, stroke, font and effect objects into drawing-layer brushes,
 * outlines, paths and text measurers, and hold no state. createBrush chooses a brush by the fill's
 * type code and sends gradient fills to createGradientBrush, which may build its outline path with
 * createRectanglePath. createOutline reuses createBrush with an empty rectangle and then decides
 * the arrow type and width from the stroke. drawArrowHead renders a text effect on a separate
 * shape and attaches the resulting canvas to the target shape. The remaining helpers do plain
 * point and matrix arithmetic.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.RectangleGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ColorStop;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.PathGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Arc2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.PathFigure;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing3.ObjectConverter;
import com.belvovio.parser.internal.c.a.p.internal.image.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.image.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.primitives.Color2;
import com.belvovio.parser.internal.c.a.p.internal.fills.Brush2;
import com.belvovio.parser.internal.c.a.p.internal.fills.ImageBrush;
import com.belvovio.parser.internal.c.a.p.internal.fills.SolidBrush;
import com.belvovio.parser.internal.c.a.p.internal.fills.HatchBrush;
import com.belvovio.parser.internal.c.a.p.internal.textstyle.Margins;
import com.belvovio.parser.internal.c.a.p.internal.effects.TextEffect;

public final class ShapeFactory {
    /**
     * Renders the effect into a new DrawingShape whose graphics start as a copy of the target's,
     * so the render works on a separate shape. The resulting canvas gets a fresh Matrix2, is
     * shifted left by half of 11.820001 from the point, is rotated by f around the point, and is
     * then added to the target's graphics. A null effect draws nothing.
     */
    public static void drawArrowHead(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawingmodel.DrawingShape drawingShape, float f, PointF2 pointF, TextEffect textEffect, float angle) {
        if (textEffect == null) {
            return;
        }
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawingmodel.DrawingShape drawingShape2 = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawingmodel.DrawingShape();
        drawingShape2.getGraphics().copyFrom(drawingShape.getGraphics());
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.factories.NodeReaderMapper.createModel(textEffect).render(drawingShape2, textEffect);
        Canvas canvas = drawingShape2.getGraphics().getCanvas();
        // Resetting the matrix first means only the translation and rotation below position the
        // rendered canvas.
        canvas.setMatrix(new Matrix2());
        canvas.getPaint().translate(pointF.getX() - 11.820001f / 2.0f, pointF.getY(), ObjectConverter.toInt(1));
        canvas.getPaint().rotateAt(f, ObjectConverter.toPoint(pointF), 1);
        drawingShape.getGraphics().addCanvas(canvas);
    }

    /**
     * The x difference is passed first and the y difference second, and the result is converted
     * from radians to degrees by multiplying by 180 and dividing by pi.
     */
    public static float getAngleBetween(PointF2 pointF2, PointF2 pointF3) {
        return (float) ((MathUtils.atan2(pointF3.getX() - pointF2.getX(), pointF3.getY() - pointF2.getY()) * 180.0d) / 3.141592653589793d);
    }

    /**
     * Euclidean distance; for example, (0,0) to (3,4) gives sqrt(9 + 16) = 5.
     */
    public static float getDistance(PointF2 pointF2, PointF2 pointF3) {
        float x = pointF3.getX() - pointF2.getX();
        float y = pointF3.getY() - pointF2.getY();
        return (float) MathUtils.sqrt((x * x) + (y * y));
    }

    /**
     * Reads the Margins values as transform parameters: top and right translate, left rotates, and
     * the absolute values of bottom and depth scale. The calls run in the order translate, rotate,
     * scale, so -2 and 3 scale by 2 and 3 without mirroring.
     */
    public static void fillTransform(Margins margins, Matrix2 matrix2) {
        matrix2.translate(margins.getTop(), margins.getRight());
        matrix2.rotate(margins.getLeft());
        matrix2.scale((float) MathUtils.abs(margins.getBottom()), (float) MathUtils.abs(margins.getDepth()));
    }

    /**
     * Maps fill type codes as follows: 0 gives no brush, 1 a solid colour, 2 a LinearGradientBrush
     * of style 29 from the hatch colour to hatchBackground, 3 a gradient built from the rectangle,
     * and 4 a texture of the image. A null fill also returns null, so callers must handle a
     * missing brush. Any other code throws ArgumentOutOfRangeException.
     */
    public static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.BrushBase createBrush(Brush2 brush2, RectangleF2 rectangleF) {
        if (brush2 == null) {
            return null;
        }
        switch (brush2.getType()) {
            case 0:
                return null;
            case 1:
                SolidBrush solidBrush = (SolidBrush) brush2;
                // a colour without alpha is drawn as transparent
                if ((solidBrush.getColor() & (-16777216)) == 0) {
                    return new ColorBrush(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ArgbColor(Color2.getTransparent().toArgb()));
                }
                return new ColorBrush(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ArgbColor(solidBrush.getColor()));
            case 2:
                HatchBrush hatchBrush = (HatchBrush) brush2;
                return new LinearGradientBrush(29, new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ArgbColor(hatchBrush.getColor()), com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ArgbColor.hatchBackground);
            case 3:
                return createGradientBrush((com.belvovio.parser.internal.c.a.p.internal.fills.GradientFill) brush2, rectangleF);
            case 4:
                return new TextureBrush(((ImageBrush) brush2).getImage());
            default:
                throw new ArgumentOutOfRangeException();
        }
    }

    /**
     * The rectangle is cloned and grown by 5 on every side before the switch, so it must not be
     * null even for type codes that return null. For example, 0,0,100,50 becomes -5,-5,110,60 with
     * centre (50,25). Types 0 and 6 return null, and unknown types throw.
     */
    public static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.GradientBase createGradientBrush(com.belvovio.parser.internal.c.a.p.internal.fills.GradientFill gradientFill, RectangleF2 rectangleF) {
        if (gradientFill == null) {
            return null;
        }
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.GradientBase gradientBase = null;
        RectangleF2 Clone = rectangleF.Clone();
        Clone.setX(Clone.getX() - 5.0f);
        Clone.setY(Clone.getY() - 5.0f);
        Clone.setWidth(Clone.getWidth() + 10.0f);
        Clone.setHeight(Clone.getHeight() + 10.0f);
        PointF2 pointF = new PointF2((float) (Clone.getX() + (0.5d * Clone.getWidth())), (float) (Clone.getY() + (0.5d * Clone.getHeight())));
        // Every brush built below gets the same two stops: the start colour at 0 and the end
        // colour at 1.
        ColorStop[] colorStopArr = {new ColorStop(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ArgbColor(gradientFill.getStartColor()), 0.0f), new ColorStop(new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.ArgbColor(gradientFill.getEndColor()), 1.0f)};
        switch (gradientFill.getType()) {
            case 0:
                return gradientBase;
            case 1:
            case 3:
                // For types 1 and 3 the path width is the diagonal of the grown rectangle plus 5%,
                // and the height divides that width by the rectangle's width-to-height ratio. Both
                // are centred on the same centre. Example: 110x60 has a ratio of 1.833 and a
                // diagonal of 125.3, so the width is 131.6, the height is 71.8 and x is -5 - 10.8
                // = -15.8.
                float width = Clone.getWidth() / Clone.getHeight();
                float sqrt = (float) MathUtils.sqrt((Clone.getWidth() * Clone.getWidth()) + (Clone.getHeight() * Clone.getHeight()));
                float f = sqrt + (0.05f * sqrt);
                float f2 = f / width;
                RectangleF2 rectangleF2 = new RectangleF2(Clone.getX() - ((f - Clone.getWidth()) / 2.0f), Clone.getY() - ((f2 - Clone.getHeight()) / 2.0f), f, f2);
                gradientBase = new PathGradientBrush(createRectanglePath(rectangleF2), ObjectConverter.toPoint(new PointF2((float) (rectangleF2.getX() + (0.5d * rectangleF2.getWidth())), (float) (rectangleF2.getY() + (0.5d * rectangleF2.getHeight())))));
                gradientBase.setBlendFactors(ObjectConverter.toBlendFactors(4));
                break;
            case 2:
                gradientBase = new RectangleGradientBrush(ObjectConverter.toRectangle(Clone), gradientFill.getAngle(), false);
                break;
            // Types 4 and 5 build the path straight from the grown rectangle and use its centre as
            // the gradient centre.
            case 4:
            case 5:
                gradientBase = new PathGradientBrush(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2.fromRectangleWithPen(ObjectConverter.toRectangle(Clone), null), ObjectConverter.toPoint(pointF));
                gradientBase.setBlendFactors(ObjectConverter.toBlendFactors(4));
                break;
            case 6:
                return null;
            default:
                throw new ArgumentOutOfRangeException();
        }
        // Reached only from types 1 to 5; the early returns leave no gradient to colour.
        gradientBase.setColorStops(colorStopArr);
        return gradientBase;
    }

    /**
     * Builds a GraphicsPath2 holding one figure made of a single Arc2 constructed from the
     * rectangle.
     */
    public static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2 createRectanglePath(RectangleF2 rectangleF) {
        Arc2 arc2 = new Arc2(ObjectConverter.toRectangle(rectangleF));
        PathFigure pathFigure = new PathFigure();
        pathFigure.addSegments(arc2);
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2 graphicsPath2 = new com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.GraphicsPath2(null);
        graphicsPath2.addFigure(pathFigure);
        return graphicsPath2;
    }

    /**
     * Returns null when there is no stroke or its brush resolves to null, for example a fill of
     * type 0. Stroke type 0 forces width 0, type 1 keeps the width with arrow type 0, type 2
     * selects arrow type 1, and other types throw.
     */
    public static ArrowTip createOutline(com.belvovio.parser.internal.c.a.p.internal.strokes.StrokeStyle strokeStyle) {
        if (strokeStyle == null) {
            return null;
        }
        com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.BrushBase createBrush = createBrush(strokeStyle.getBrush(), RectangleF2.getEmpty());
        if (createBrush == null) {
            return null;
        }
        int arrowType = 0;
        ArrowTip arrowTip = new ArrowTip(createBrush);
        int width = strokeStyle.getWidth();
        switch (strokeStyle.getType()) {
            case 0:
                width = 0;
                break;
            case 1:
                break;
            case 2:
                arrowType = 1;
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }
        arrowTip.setArrowType(ObjectConverter.toArrowType(arrowType));
        // A solid colour whose top (alpha) byte is zero cannot be seen, so its width is also
        // forced to 0.
        if ((createBrush instanceof ColorBrush) && (((ColorBrush) createBrush).getColor().toArgb() & (-16777216)) == 0) {
            width = 0;
        }
        arrowTip.setWidth((float) width);
        return arrowTip;
    }

    /**
     * Packs the style into bit flags, bold 1, italic 2 and underline 8, so a bold underlined font
     * passes 9. The font's strikeout setting is not part of the flags.
     */
    public static com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.TextMeasurer2 createFont(com.belvovio.parser.internal.c.a.p.internal.text.FontInfo fontInfo) {
        int i = 0;
        if (fontInfo.isBold()) {
            i = 0 | 1;
        }
        if (fontInfo.isItalic()) {
            i |= 2;
        }
        if (fontInfo.isUnderline()) {
            i |= 8;
        }
        return com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontFactory.create().createFont(fontInfo.getName(), fontInfo.getSize(), ObjectConverter.toType(i));
    }

    private ShapeFactory() {
    }
}
