package com.belvovio.parser.internal.c.a.p.internal.gradient;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.c.a.p.internal.l11t.ColorFactory;
import com.belvovio.parser.internal.c.a.p.internal.l11t.RenderedPattern;
import com.belvovio.parser.internal.c.a.p.internal.graphics.BoundingBox;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Color;
import com.belvovio.parser.internal.c.a.p.internal.graphics.Matrix3x3;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PathBuilder;
import com.belvovio.parser.internal.c.a.p.internal.raster.GradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.raster.RasterColor;
import com.belvovio.parser.internal.c.a.p.internal.drawing2d.ColorBlend;
import com.belvovio.parser.internal.drawing.caps.GraphicsPath2;
import com.belvovio.parser.internal.drawing.caps.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import java.util.logging.Level;
import java.util.logging.Logger;

/** 
 Implements linear gradient shading.
 
*/
public class LinearGradientShading extends Shading implements Cloneable
{
    /** 
     The coordinates for the shading (x0, y0, x1, y1). Required.
    
    */
    private double[] coords;
    /** 
     This flag determines whether the shading gets extended beyond its starting and ending points. The first element
     specifies whether to extend the shading beyond the starting point, and the second
     element specifies whether to extend the shading beyond the ending point.
    
    */
    private boolean[] extend;
    
    private static final Logger logger = LoggerFactory.getLogger(LinearGradientShading.class.getName());
    
    /** 
     Initializes a new instance of the  class.
     
     @param evaluator The function evaluator object.
     @param functions The set of functions to use for shading. Must not be empty.
     @param colorSpace The colorspace of the shading.
     @param bbox The bounding box.
     @param coords The coordinates for the shading (x0, y0, x1, y1). Required.
     @param extend This flag determines whether the shading gets extended beyond its
                             starting and ending points. The first element specifies whether to extend the shading
                             beyond the starting point, and the second element specifies whether to extend the
                             shading beyond the ending point.
     @param domain Determines the range of parameter for mapping function. Must contain two values.
     @param background Background color.
     @param matrix Shading pattern transform matrix.
    
    */
    public LinearGradientShading(
            FunctionEvaluator evaluator,
            Object[] functions,
            Object colorSpace,
            BoundingBox bbox,
            double[] coords,
            boolean[] extend,
            double[] domain,
            Color background,
            Matrix3x3 matrix) {
        // The base constructor runs before any of the checks below, so it receives the arguments
        // unvalidated.
        super(evaluator, functions, colorSpace, bbox, domain, background, matrix);

        if (coords == null) {
            throw new ArgumentNullException("Coords");
        }

        if (extend == null) {
            throw new ArgumentNullException("Extend");
        }

        // A null or wrongly sized domain raises the same null-argument exception as a missing
        // value, and the message names the field.
        if (domain == null || domain.length != 2) {
            throw new ArgumentNullException("Domain");
        }

        // An empty function array is rejected here; a null array is not checked and fails with a
        // NullPointerException at this line.
        if (functions.length == 0) {
            throw new ArgumentNullException("nativeFunctions");
        }

        // The arrays are stored by reference, so later changes by the caller show through; render
        // reads coords[0..3], extend[0] and extend[1] without checking their lengths.
        this.coords = coords;
        this.extend = extend;
    }
    
    /** 
     Renders this gradient using specified target.
     
     @param target The target.
     @param multiScan Indicates that multiple render calls are being made.
     @return The render target.
    
    */
    @Override
    public buildParagraphIcon render(RenderedPattern target, boolean multiScan)
    {
        getTarget().begin();
        float tStart = ((float)domain[0]);
        float tEnd = ((float)domain[1]);
        // The rectangle's corner 0 is (x0, y0) and corner 2 is (x1, y1), so after the transform
        // those two points give the gradient axis in device space.
        PathBuilder transPath = ColorFactory.createPathBuilder(0);
        transPath.moveTo(((float)coords[0]), ((float)coords[1]));
        transPath.lineTo(((float)coords[0]), ((float)coords[3]));
        transPath.lineTo(((float)coords[2]), ((float)coords[3]));
        transPath.lineTo(((float)coords[2]), ((float)coords[1]));

        Matrix3x3 mtx = createTransform(target, multiScan);
        transPath.transform(mtx);

        GraphicsPath2 path2 = (GraphicsPath2)transPath.getPath();
        PointF2[] pathPoints = path2.getPoints();
        float x1 = pathPoints[0].getX();
        float y1 = pathPoints[0].getY();
        float x2 = pathPoints[2].getX();
        float y2 = pathPoints[2].getY();

        // The end colors come from the domain bounds; these casts assume the evaluator yields
        // RgbColor and fail otherwise.
        RgbColor rgbStart = (RgbColor)evaluateColor(tStart, 0.0);
        RgbColor rgbEnd = (RgbColor)evaluateColor(tEnd, 0.0);
        
        // The & 0xff masks turn the signed byte channels into 0..255, e.g. a byte of -1 becomes
        // 255.
        Color2 startColor = Color2.fromRgb(rgbStart.getRed() & 0xff, rgbStart.getGreen() & 0xff, rgbStart.getBlue() & 0xff).toColor();
        Color2 endColor = Color2.fromRgb(rgbEnd.getRed() & 0xff, rgbEnd.getGreen() & 0xff, rgbEnd.getBlue() & 0xff).toColor();

        float deltaRgb = y2 - y1;
        float deltaRgb1 = x2 - x1;
        // An axis shorter than 0.01 in both directions has no direction, so nothing is drawn and
        // the target is returned as it stands.
        if (MathHelper.abs(deltaRgb) < 0.01 && MathHelper.abs(deltaRgb1) < 0.01)
        {
            return getTarget(); 
        }
        
        // Components under one device unit are snapped to zero so that a nearly axis-aligned
        // gradient gets a vertical or horizontal edge.
        if (MathHelper.abs(deltaRgb1) < 1)
            deltaRgb1 = 0;
        if (MathHelper.abs(deltaRgb) < 1)
            deltaRgb = 0;
        
        // Each edge fills towards the canvas side behind its own end: for a positive delta the
        // start edge goes towards 0 and the end edge towards the target size.
        float minX = deltaRgb1 > 0 ? 0 : target.getX();
        float minY = deltaRgb > 0 ? 0 : target.getY();        
        GradientEdge firstEdge = new GradientEdge(minX, minY, x1, y1, deltaRgb1, deltaRgb, startColor.toColor(), target.getMode());
        firstEdge.draw(getTarget(), target.getX(), target.getY(), extend[0]);

        minX = deltaRgb1 < 0 ? 0 : target.getX();
        minY = deltaRgb < 0 ? 0 : target.getY();
        GradientEdge secondEdge = new GradientEdge(minX, minY, x2, y2, deltaRgb1, deltaRgb, endColor.toColor(), target.getMode());
        secondEdge.draw(getTarget(), target.getX(), target.getY(), extend[1]);

        PathBuilder path1 = ColorFactory.createPathBuilder(target.getMode());
        // The raw-bit test treats only +0.0 as empty; with an empty bbox the fill area falls back
        // to the quad between the two edge lines.
        if (Float.floatToRawIntBits(bbox.getWidth()) != 0 && Float.floatToRawIntBits(bbox.getHeight()) != 0) {
            path1.moveTo(bbox.getX(), bbox.getY());
            path1.lineTo(bbox.getX() + bbox.getWidth(), bbox.getY());
            path1.lineTo(bbox.getX() + bbox.getWidth(), bbox.getY() + bbox.getHeight());
            path1.lineTo(bbox.getX(), bbox.getY() + bbox.getHeight());
            path1.transform(mtx);
        }
        else {
            path1.moveTo(firstEdge.points[0].getX(), firstEdge.points[0].getY());
            path1.lineTo(firstEdge.points[1].getX(), firstEdge.points[1].getY());
            path1.lineTo(secondEdge.points[1].getX(), secondEdge.points[1].getY());
            path1.lineTo(secondEdge.points[0].getX(), secondEdge.points[0].getY());
        }
        
        final int patternSize = 100;
        Object brush = null;
        try {
            brush = new LinearGradientBrush(new PointF2(x1, y1), new PointF2(x2, y2), startColor.toColor(), endColor.toColor());
        }
        catch (OutOfMemoryError e) {
            logger.log(Level.INFO, "Exception occur", e);
            throw new PdfEncryptionException("LinearGradientBrush");
        }
                    
        if (target.getMode() == 0)    {
            // 101 stops split the domain into 100 steps; for domain [0, 1] the step is 0.01.
            ColorBlend blend = new ColorBlend(patternSize + 1);
            float step = (tEnd - tStart) / patternSize;

            for (int i = 0; i <= patternSize; i++)
            {
                // The position counts from tStart across the domain, while the blend positions
                // are normalized to the range 0..1.
                float position = tStart + i * step;
                RgbColor rgb = (RgbColor)evaluateColor(position, 0.0);

                Color2 nativeColor = Color2.fromRgb(rgb.getRed() & 0xff, rgb.getGreen() & 0xff, rgb.getBlue() & 0xff);
                nativeColor.copyTo(blend.getColors()[i]);

                blend.getPositions()[i] = (float)i / patternSize;
            }

            ((LinearGradientBrush)brush).setInterpolationColors(blend);
            paintWithBrush((GraphicsPath2)path1.getPath(), (LinearGradientBrush)brush, 0);
        }
        else
        {
            //use raster version
            GradientBrush lgb = new GradientBrush(new PointF2(x1, y1), new PointF2(x2, y2), RasterColor.fromColor(startColor.toColor()), RasterColor.fromColor(endColor.toColor()));
            GenericList<GradientStop> stops = new GenericList<GradientStop>();

            // The raster brush takes its bounds from the rectangle that the vector brush computes,
            // which is why that brush is built in both modes.
            lgb.setBounds(((LinearGradientBrush)brush).getRectangle().toBounds());

            float step1 = (tEnd - tStart) / patternSize;
            for (int i = 0; i <= patternSize; i++)
            {
                float position = tStart + i * step1;
                RgbColor rgb = (RgbColor)evaluateColor(position, 0.0);
                GradientStop stop = new GradientStop(RasterColor.fromRgb(TypeHelper.convert(Byte.valueOf(rgb.getRed()), 6), TypeHelper.convert(Byte.valueOf(rgb.getGreen()), 6), TypeHelper.convert(Byte.valueOf(rgb.getBlue()), 6)), (float)i / patternSize);
                stops.addItem(stop);
            }
            lgb.setStops(stops.toArray(new GradientStop[0]));
            paintWithBrush((AnnotationNode)path1.getPath(), lgb, 0);
        }

        return getTarget();
    }
    
    /** 
     Gets the copy of colour.
     
     @return Instance of  with the same data.
    
    */
    @Override
    public Color getCopy()
    {
        return (Color)copy();
    }
    
    /** 
     Creates the shallow copy of object.
     
     @return Instance of same type as current object.
    
    */
    protected Object copy()
    {
        try {
            return this.clone();
        }
        catch (CloneNotSupportedException e)
        {
            throw new IllegalStateException(e);
        }
    }
}
