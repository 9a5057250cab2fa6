package com.belvovio.parser.internal.c.a.n.internal.graphics2;

import com.belvovio.parser.internal.core.imaging.runtime.internal.interop.MatrixUtil;
import com.belvovio.parser.internal.core.imaging.runtime.internal.interop.NativePath;
import com.belvovio.parser.internal.core.imaging.runtime.internal.interop.NativePathConverter;
import com.belvovio.parser.internal.core.imaging.runtime.internal.math.MathUtils;
import com.belvovio.parser.internal.core.imaging.runtime.internal.util.Ref2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PathData;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PathOperation;
import com.belvovio.parser.internal.c.a.n.internal.geometry.PenBrush;
import com.belvovio.parser.internal.c.a.n.internal.geometry.StrokeBrush;
import com.belvovio.parser.internal.core.imaging.runtime.internal.geometry.ShapeBrush;
import com.belvovio.parser.internal.core.imaging.runtime.internal.geometry.ImageBrush;
import com.belvovio.parser.internal.core.imaging.runtime.system.exceptions.ArgumentNullException;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

class GraphicsRenderer extends RenderCanvas {

    class TextLine {
        List<TextChunk> chunks = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextChunk current = null;
        float width = 0.0F;

        @Override
        public String toString() {
            String s1 = "line: width=" + width + " tabs widthes: ";
            for (int i1 = 0; i1 < tabWidths.size(); i1++) {
                s1 = s1 + i1 + "-" + tabWidths.get(i1) + " ";
            }
            return s1;
        }
    }

    class TextChunk {
        float x = 0.0F;
        float y = 0.0F;
        float width = 0.0F;
        float height = 0.0F;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        public void setPosition(float x1, float y1) {
            x = x1;
            y = y1;
            positioned = true;
        }

        @Override
        public String toString() {
            return "(" + x + ", " + y + ", " + width + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }
	
	Graphics2D output;
	private int renderMode = 0;
	private Integer columnCount = 3;
	private Integer defaultOffset = 3;
	private Integer alignment = 0;
	private int quality = 4;
	private int textAntialiasing;
	RasterImage2 image;
	Matrix2 transform;
    private int alignment2 = 1;
	private float lineWidth = 1.0f;
    private ClipSource clipHolder;
	Rectangle clipBounds;
	private IntPoint offset = new IntPoint(0, 0);
    static int NO_LIMIT = 999999;
    private PenBrush currentState = null;
    
	public GraphicsRenderer(RasterImage2 targetImage) {
        if (targetImage == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // Indexed pixel formats are rejected because they cannot back a Graphics2D.
        if (RasterImage2.isIndexedPixelFormat(targetImage.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // Drawing goes to the current frame of the target image; frames switched afterwards are
        // not followed.
        output = (Graphics2D) targetImage.getFrames().getCurrent().getImage().getGraphics();
        this.image = targetImage;

        setTransform(new Matrix2());

        output().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        setInterpolation(3);
        setTextAntialiasing(0);

        // The first clip covers the whole image.
        clipBounds = new Rectangle(image.getWidth16(), image.getHeight11());
        clipHolder = new ClipSource(this);
    }

    private Matrix2 getTransform() {
        return transform;
    }

    private void setTransform(Matrix2 value) {
        transform = value;
    }
    
    private float scaleFactor(AffineTransform m, float s)
    {
        double m0 = m.getScaleX(), m1 = m.getShearX(), 
               m2 = m.getShearY(), m3 = m.getScaleY();
        double scale;
        // Despite the branch order, the determinant path is taken for general scales and general
        // transforms, while uniform or translation-only matrices fall to the singular-value
        // formula below.
        if ((m.getType() & (AffineTransform.TYPE_GENERAL_TRANSFORM | AffineTransform.TYPE_GENERAL_SCALE)) != 0)
        {
            scale = Math.sqrt(m.getDeterminant());
        }
        else
        {
            double x0 = m0 * m0 + m2 * m2;
            double y0 = m1 * m1 + m3 * m3;
            double xy = m0 * m1 + m2 * m3;
            // For a non-uniform or general matrix this is the largest singular value, the longest
            // axis a unit vector can be stretched to. Example: scaleX 3, scaleY 1, no shear gives
            // x0 9, y0 1, xy 0, so sqrt((9 + 1 + 8) / 2) = 3.
            scale = Math.sqrt((x0 + y0 + Math.sqrt((x0 - y0) * (x0 - y0) + 4 * xy * xy)) / 2.0);
        }
        // Returns s divided by the scale, so a stroke of s device pixels maps back to user units.
        // A scale of 2 turns 1.0 into 0.5.
        return (float)(s / scale);
    }

    @Override
    public Graphics2D output()
    {
        return this.output;
    }
    
    /** <summary>
     * Strokes the shape with the pen; a pen with custom caps draws it as subpaths.
     * </summary>
     */
    private void drawPenShape(Pen2 pen, Shape border)
    {
        if (pen != null)
        {
            StrokeBrush[] endStyles = pen.getCustomCaps();
            if (endStyles[0] != null || endStyles[1] != null)
            {
                PathData pd = new PathData(NativePathConverter.toNativePath(border));
                drawSubpaths(pen, new GraphicsPath2(pd.getPoints(), pd.getTypes()));
                return;
            }
        }
        strokeShape(pen, border, null, false);
    }
    
    private void drawPenShapePair(Pen2 pen, Shape border, Shape curve)
    {
    	strokeShape(pen, border, curve, false);
    }
    
    private void updateStrokeScale(Pen2 pen, AffineTransform init, AffineTransform fin)
    {
        // Pens that are not modifiable keep their width; paintStroke restores width and transform
        // only for modifiable pens.
        if (!pen.modifiable)
            return;
        if (!(pen.getTransform().isIdentity()))
        {
            // The matrix is cloned before pre-concatenation so the caller's transform object is
            // not altered.
            fin = (AffineTransform)fin.clone();
            fin.preConcatenate(pen.getTransform().toAffineTransform());
        }
        if (!init.isIdentity())
        {
            fin = (AffineTransform) fin.clone();
            fin.preConcatenate(init);
        }
        float w = scaleFactor(fin, 1.0f);
        // Snaps the width down to a multiple of 0.5. Example: 2.3 becomes 2.0 and 2.7 becomes 2.5.
        int lowW = (int)w;
        if (w - lowW < 0.5)
        	w = lowW;
        else
        	w = lowW + 0.5f;
        // The pen width only ever grows here, so a hairline stays at least one device pixel wide
        // after the transforms.
        if (w > pen.getWidth())
        	pen.setWidth(w);
    }

    private void paintStroke(Pen2 pen, Shape border, Shape curve, boolean line) {
        float width = pen.getWidth();
        Matrix2 td = pen.getTransform();
        Stroke trStroke = output().getStroke();
        AffineTransform init = output().getTransform();
        boolean multiBrush = pen.getBrush() instanceof PathOperation;
        if (multiBrush)
        {
            GraphicsPath2 squared = NativePathConverter.toGraphicsPath(border != null && line?border:curve);
            drawClippedPath(pen, squared);
        }
        try
        {
        	AffineTransform fin = getTransformMatrix();
        	Shape xpath = NativePathConverter.toShape(border != null && line?border:curve);
        	Shape path = NativePathConverter.toShape(curve);
            NativePath norm = (NativePath) NativePathConverter.toNativePath(xpath).deepClone();
        	Shape opath = NativePathConverter.toShape((NativePath) norm.deepClone());
        	// A one-pixel texture pen keeps the path untransformed, because the thin-line branch
        	// sets the graphics transform to fin instead.
        	if (!(pen.getBrush() instanceof TextureBrush) || pen.getWidth() != 1.0f)
        	{
        		norm.transform(fin);
        	}
            Shape npath = NativePathConverter.toShape(norm);
            boolean lowFence = true;
            if ((pen.getCustomCaps()[0] == null) && (pen.getCustomCaps()[1] == null) && pen.getTransform().isIdentity() && (pen.getDashStyle() == 0))
            {
                Pen2 epen = pen.copy();
                epen.setStartLineCap(0);
                epen.setEndLineCap(0);

                // A fixed 10-unit horizontal segment is stroked with flat caps to measure how
                // thick the pen becomes on the device after fin.
                GraphicsPath2 tx = new GraphicsPath2(new PointF2[] { new PointF2(0.0f, 0.0f), new PointF2(10.0f, 0.0f) }, new byte[] { 0, 1 });
                NativePath erect = (NativePath) NativePathConverter.toNativePath(epen.createStroke(null, 0, null).createStrokedShape(tx)).deepClone();
                erect.transform(fin);
                Shape erectShape = NativePathConverter.toShape(erect);
                float pathDepth = (float)erectShape.getBounds2D().getHeight();
                float pathWidth = (float)erectShape.getBounds2D().getWidth();
                float[] mtx = MatrixUtil.getScaleFactors(getWorldTransform());
                float phScalePW = epen.getWidth() / mtx[0];
                float phScalePH = epen.getWidth() / mtx[1];
                boolean strengthPW = (pathDepth < 1.5f) || (pathWidth < 1.5f);
                boolean strongerPW = (pathDepth <= (1.0f)) || (pathWidth <= (1.0f));
                boolean strengthPS = (phScalePH <= 1.0001f) || (phScalePW <= 1.0001f);
                boolean noAAPix = strengthPS && (MathUtils.round53(mtx[0], 1.0) == 0 || MathUtils.round53(mtx[1], 1.0) == 0) && (epen.getWidth() <= 1.0f) && MathUtils.isPixelUnit(currentState()) && MathUtils.round53(getLineWidth(), 1.0) == 0;

                // Strokes thinner than about 1.5 device pixels are drawn directly as the
                // transformed outline, skipping the brush and stroke setup below.
                if (epen.getWidth() < pathDepth && pathDepth < 1.5f || pathDepth <= 1.0f || noAAPix)
                {
                    lowFence = false;
                    if (!multiBrush)
                    {
	                    Paint paint = epen.getBrush().getPaint();
	                    if (pen.getBrush() instanceof TextureBrush && pen.getWidth() == 1.0f)
                            output().setTransform (fin);
	                    output().setPaint(paint);
	                    output().draw(npath);
                    }
                }
            }
            if (lowFence)
            {
                updateStrokeScale(pen, init, fin);
                int flags = prepareBrush(pen);
                Stroke tp = pen.createStroke(null, 0, this);
                output().setStroke(tp);
                BrushBase brush = pen.getBrush();
                // Ref2 lets the brush helpers replace the path with one mapped into brush space.
                var pathRef = new Ref2<Shape>(xpath);
                // Only one of the two brush helpers applies; if neither accepts the brush, fin is
                // applied to the graphics directly.
                if (!transformShapeBrush(brush, pathRef, fin, flags))
                	if (!transformImageBrush(brush, pathRef, fin, flags))
                     	output().transform(fin);
                xpath = pathRef.value;
                Paint st = brush.getPaint();
                output().setPaint(st);
                // The clip is saved because clipTexturedStroke narrows it and it must be restored
                // even if drawing throws.
                Shape cl = output().getClip();
                try
                {
                	clipTexturedStroke(pen, brush, st, tp, opath, fin);
                    if (isContinuousPath(xpath))
                    {
                        output().draw(xpath);
                    }
                    else
                    	drawPathShape(xpath);
                }
                finally {
                	output().setClip(cl);
                }
            }
            // Caps are drawn in the original transform and at the original width, after the stroke
            // itself.
            if (line)
            {
                output().setTransform(init);
                if (pen.modifiable) pen.setWidth(width);
                StrokeBrush.drawCaps(this, pen, pen.startCap, pen.endCap, path);
            }
        }
        finally {
        	output().setTransform(init);
        	output().setStroke(trStroke);
            if (pen.modifiable)
            {
                pen.setWidth(width);
                pen.setTransform(td);
            }
        }
    }
    
    private void drawPathShape(Shape path)
    {
    	// Paths that are not GeneralPath are not drawn by this method at all.
    	if (path instanceof GeneralPath)
    	{
    		GeneralPath gp = new GeneralPath();
    		AffineTransform init = new AffineTransform();
    		PathIterator pi = ((GeneralPath)path).getPathIterator(init);
    		float[] firstNodeCoords = null; 
    		while (!pi.isDone())
    		{
    			float[] coords = new float[6];
    			int segmentType = pi.currentSegment(coords);
    			// Each pass consumes two segments: the current one and the one after it, which is
    			// read ahead and added together with it.
    			pi.next();
    			float[] nextNodeCoords = new float[6];
    			// At the end of the path the lookahead type is -1, which addPathSegment ignores.
    			int nextSegmentType = pi.isDone()?-1:pi.currentSegment(nextNodeCoords);

    			// A move to the point where the previous pair ended keeps the same subpath; any
    			// other move flushes what has been gathered and starts a new path.
    			if ((firstNodeCoords != null) && segmentType == PathIterator.SEG_MOVETO)
    			{
    				boolean isSubpath = Float.compare(firstNodeCoords[0], coords[0]) == 0 && Float.compare(firstNodeCoords[1], coords[1]) == 0;
    				if (isSubpath) 
    				{
    					addPathSegment(gp, segmentType, coords);
    					addPathSegment(gp, nextSegmentType, nextNodeCoords);
    				}
    				else
    				{
    					output().draw(gp);
    					gp = new GeneralPath();
    					addPathSegment(gp, segmentType, coords);
    					addPathSegment(gp, nextSegmentType, nextNodeCoords);
    				}
    			}
    			else
    			{
    				addPathSegment(gp, segmentType, coords);
    				addPathSegment(gp, nextSegmentType, nextNodeCoords);
    			}
				pi.next();
				firstNodeCoords = new float[]{nextNodeCoords[0],
						nextNodeCoords[1],
						nextNodeCoords[2],
						nextNodeCoords[3],
						nextNodeCoords[4],
						nextNodeCoords[5],
				};
    		}
    		output().draw(gp);
    	}    	
    }
    
    /**
     * Coordinates are read according to the segment type as PathIterator defines it; unknown types
     * add nothing.
     */
    private static void addPathSegment(Shape path, int nextSegmentType, float[] nextNodeCoords)
	{
            switch (nextSegmentType)
            {
                case PathIterator.SEG_MOVETO:
                    ((GeneralPath)path).moveTo(nextNodeCoords[0], nextNodeCoords[1]);
                    break;
                case PathIterator.SEG_LINETO:
                    ((GeneralPath)path).lineTo(nextNodeCoords[0], nextNodeCoords[1]);
                    break;
                case PathIterator.SEG_QUADTO:
                    ((GeneralPath)path).quadTo(nextNodeCoords[0], nextNodeCoords[1], nextNodeCoords[2], nextNodeCoords[3]);
                    break;
                case PathIterator.SEG_CUBICTO:
                    ((GeneralPath)path).curveTo(nextNodeCoords[0], nextNodeCoords[1], nextNodeCoords[2], nextNodeCoords[3], nextNodeCoords[4], nextNodeCoords[5]);
                    break;
                case PathIterator.SEG_CLOSE:
                    ((GeneralPath)path).closePath();
                    break;
                default:
                    break;
            }
    }        

    private boolean isContinuousPath(Shape path)
    {
    	if (path instanceof GeneralPath)
    	{
    		boolean result = true;
    		// Unlike drawPathShape, this walk uses the current transform, so the comparisons
    		// happen in transformed coordinates.
    		PathIterator pi = ((GeneralPath)path).getPathIterator(transform.toAffineTransform());
    		float[] firstNodeCoords = null; 
    		while (!pi.isDone())
    		{
    			float[] coords = new float[6];
    			int segmentType = pi.currentSegment(coords);
    			pi.next();
    			if (pi.isDone())
    				break;
    			float[] nextNodeCoords = new float[6];
    			pi.currentSegment(nextNodeCoords);

    			// The path counts as continuous only if every later move starts exactly where the
    			// previous segment pair ended; a path with no extra moves returns true.
    			if ((firstNodeCoords != null) && segmentType == PathIterator.SEG_MOVETO)
    			{
    				result = Float.compare(firstNodeCoords[0], coords[0]) == 0 && Float.compare(firstNodeCoords[1], coords[1]) == 0;
    				if (!result) 
    					break;
    			}
				pi.next();
				firstNodeCoords = new float[]{nextNodeCoords[0],
						nextNodeCoords[1],
				};
    		}
    		return result;
    	}
    	return true;
    }        
    
    private int prepareBrush(Pen2 pen) {
        BrushBase brush = pen.getBrush();
        boolean isShapeBrush = brush instanceof ShapeBrush;
        boolean isImageBrush = brush instanceof ImageBrush;
        boolean isTextureBrush = brush instanceof TextureBrush;
        // A plain brush on a modifiable pen needs no preparation and reports wrap mode 0.
        if (!isShapeBrush && !isImageBrush && !isTextureBrush && pen.modifiable) {
            return 0;
        }
        int ime = 0;
        if (isShapeBrush) {
            ime = ((ShapeBrush) brush).getWrapMode();
        } else if (isImageBrush) {
            ime = ((ImageBrush) brush).getWrapMode();
        } else if (isTextureBrush) {
            ime = ((TextureBrush) brush).getWrapMode();
        }
        // For any wrap mode other than 4, the inverse brush transform is merged into the pen so
        // the stroke lines up with the brush pattern.
        if (ime != 4) {
            Matrix2 mtx = brush.getTransform().copy();
            mtx.invert();
            pen.multiplyTransform(mtx);
        }
        return ime;
    }

    private boolean transformShapeBrush(BrushBase brush, Ref2<Shape> path, AffineTransform fin, int flags) {
        boolean isShapeBrush = brush instanceof ShapeBrush;
        boolean isImageBrush = brush instanceof ImageBrush;
        if (!isShapeBrush && !isImageBrush) {
            return false;
        }
        // For wrap modes other than 4, the path is mapped into brush space and fin is applied
        // afterwards. Mode 4 instead folds fin into the brush matrix and leaves the path as it is.
        if (flags != 4) {
            if (isShapeBrush) ((ShapeBrush) brush).prepare();
            // Modes 1 to 3 first scale the brush to the size of its rectangle.
            if (flags == 1 || flags == 2 || flags == 3) {
                Rectangle3 shf = isShapeBrush ? ((ShapeBrush) brush).getRectangle() : ((ImageBrush) brush).getRectangle();
                brush.scaleTransform(shf.getWidth(), shf.getHeight());
            }
            Matrix2 spx = brush.getTransform().copy();
            output().setTransform(spx.toAffineTransform());
            spx.invert();
            path.value = spx.toAffineTransform().createTransformedShape(path.value);
            output().transform(fin);
        } else {
            if (isShapeBrush) ((ShapeBrush) brush).prepare();
            Matrix2 spx = brush.getTransform().copy();
            spx.multiply(Matrix2.fromAffineTransform(fin), 1);
            output().setTransform(spx.toAffineTransform());
            spx.invert();
        }
        return true;
    }

    private boolean transformImageBrush(BrushBase brush, Ref2<Shape> path, AffineTransform fin, int flags) {
        if (!(brush instanceof TextureBrush)) {
            return false;
        }
        if (flags == 1 || flags == 2 || flags == 3) {
            Rectangle3 shf = ((TextureBrush) brush).getRectangle();
            brush.scaleTransform(shf.getWidth(), shf.getHeight());
        }
        Matrix2 spx = brush.getTransform().copy();
        output().setTransform(spx.toAffineTransform());
        // Copies fin component by component so that concatenating the brush matrix does not change
        // the caller's fin.
        AffineTransform spxc = new AffineTransform(fin.getScaleX(), fin.getShearY(), fin.getShearX(), fin.getScaleY(), fin.getTranslateX(), fin.getTranslateY());
        spxc.concatenate(spx.toAffineTransform());
        spx.invert();
        path.value = spx.toAffineTransform().createTransformedShape(path.value);
        output().setTransform(spxc);
        return true;
    }

    private void clipTexturedStroke(Pen2 pen, BrushBase brush, Paint st, Stroke tp, Shape path, AffineTransform fin) {
        boolean isShapeBrush = pen.getBrush() instanceof ShapeBrush;
        boolean isImageBrush = pen.getBrush() instanceof ImageBrush;
        boolean isTextureBrush = pen.getBrush() instanceof TextureBrush;
        // Only a TexturePaint with wrap mode 4 is clipped, to the brush rectangle and to the
        // stroked outline mapped through the inverted brush transform.
        if (st instanceof TexturePaint && (isShapeBrush && ((ShapeBrush) pen.getBrush()).getWrapMode() == 4
                || isImageBrush && ((ImageBrush) pen.getBrush()).getWrapMode() == 4
                || isTextureBrush && ((TextureBrush) pen.getBrush()).getWrapMode() == 4)) {
            GraphicsPath2 pt = new GraphicsPath2();
            if (isShapeBrush)
                pt.addRectangle(((ShapeBrush) brush).getRectangle());
            if (isImageBrush)
                pt.addRectangle(((ImageBrush) brush).getRectangle());
            if (isTextureBrush)
                pt.addRectangle(((TextureBrush) brush).getRectangle());
            Matrix2 tr = brush.getTransform();
            // This inverts the brush's own matrix object, not a copy.
            tr.invert();
            Shape cpt = NativePathConverter.toShape(pt);
            Shape ppp = tp.createStrokedShape(path);
            ppp = tr.toAffineTransform().createTransformedShape(ppp);
            output().clip(cpt);
            output().clip(ppp);
        }
    }
    
    private void drawClippedPath(Pen2 pen, GraphicsPath2 path) {
        float mx = (float) path.getBounds2D().getMinX();
        float my = (float) path.getBounds2D().getMinY();
        int pixelBufferWidth = image.getWidth16();
        int pixelBufferHeight = image.getHeight11();
        // A full-size mask is drawn with the path in black; only non-zero mask pixels take the
        // brush color. This takes a pass over every pixel, so the cost grows with image area.
        Bitmap2 clipImage = new Bitmap2(pixelBufferWidth, pixelBufferHeight);
        RenderCanvas cg = RenderCanvas.fromImage(clipImage);
        new PenBrush(this, null, false).applyTo(cg);
        cg.drawPath(new Pen2(Colors.getBlack()), path);

        Bitmap2 pbufferImage = new Bitmap2(pixelBufferWidth, pixelBufferHeight);
        RenderCanvas bufferCanvas = RenderCanvas.fromImage(pbufferImage);
        new PenBrush(this, null, false).applyTo(bufferCanvas);
        // The filled rectangle starts at the path's rounded minimum corner, and its size adds that
        // corner plus one, so the fill overhangs the buffer.
        bufferCanvas.fillRectangle(pen.getBrush(), new Rectangle2(Math.round(mx), Math.round(my), pixelBufferWidth + Math.round(mx) + 1, pixelBufferHeight + Math.round(my) + 1));

        // copy the filled pixels only where the path mask has been painted
        for (int x = 0; x < pixelBufferWidth; x++)
            for (int y = 0; y < pixelBufferHeight; y++)
                if (clipImage.getPixel(x, y).toArgb() != 0)
                    if (image instanceof Bitmap2) {
                        ((Bitmap2)image).setPixel(x, y, pbufferImage.getPixel(x, y));
                    } else {
                        drawRectPair(pbufferImage, new Rectangle3(x, y, 1.0f, 1.0f), new Rectangle3(x, y, 1.0f, 1.0f), bufferCanvas.currentState());
                    }
    }
}
