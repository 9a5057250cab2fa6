/*
 * Renders drawing, image and text requests onto the current frame of a RasterImage2 through the
 * Java2D Graphics2D taken from that frame. Strokes travel from the public draw methods through
 * drawPath and drawSubpaths into strokeShape, which hands simple cases to strokeOutline and the
 * rest to strokeShapeWithTransform; fills go through fillWithBrushAndClip or fillPathCore into
 * paintShape, which sets the Paint and calls draw or fill. Images are placed by a Matrix2 built
 * from a source rectangle and destination points, while metafiles are replayed record by record in
 * renderChildren. Text is drawn directly by renderText or, when tabs or right-to-left flow are
 * involved, laid out segment by segment by layoutSegment and alignLines. The clip lives in the
 * ClipSource holder, whose current area clipArea and updateClip push to the Graphics2D, and
 * PenBrush states form a linked stack headed by currentState.
 */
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
import com.belvovio.parser.internal.export.html.core.internal.geometry.TilingBrush;
import com.belvovio.parser.internal.export.html.core.internal.units.FontMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DataBuffer2;
import com.belvovio.parser.internal.core.port.net.internal.imaging.RecordContext;
import com.belvovio.parser.internal.core.port.net.internal.mathutil.GeometryUtils;
import com.belvovio.parser.internal.core.port.net.internal.records.LayoutChild;
import com.belvovio.parser.internal.metafile.render.BitmapData2;
import com.belvovio.parser.internal.metafile.render.ImageAttributes2;
import com.belvovio.parser.internal.metafile.render.Metafile2;
import com.belvovio.parser.internal.core.port.net.system.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.port.net.system.exceptions.NotImplementedException;
import java.awt.geom.Ellipse2D;
import com.belvovio.parser.internal.core.engine.imaging.internal.bitmaps.BitmapData;
import com.belvovio.parser.internal.core.engine.imaging.internal.geometry.GeometryState;
import com.belvovio.parser.internal.core.drawing.net.internal.metafile.PlaybackContext;
import com.belvovio.parser.internal.imaging.drawing.core.internal.diagnostics.ExceptionLogger;
import java.awt.geom.Line2D;
import java.util.Arrays;
import com.belvovio.parser.internal.core.engine.net.internal.geometry.ClipContainer;
import com.belvovio.parser.internal.core.engine.net.internal.text.TextChunk;
import com.belvovio.parser.internal.core.engine.net.internal.text.TextLayout2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import java.awt.FontMetrics;
import java.awt.font.TextLayout;
import com.belvovio.parser.internal.core.lib.net.internal.utils.Ref;
import java.awt.font.LineMetrics;
import com.belvovio.parser.internal.shaded.core.runtime.internal.imageops.AffineTransformOperation;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import java.awt.AlphaComposite;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.image.BufferedImage;
import com.belvovio.parser.internal.imaging.engine.core.system.collections.IEnumerator;

/**
 * RenderCanvas bound to one raster target. Beside the Graphics2D state it keeps its own world
 * transform, the value served by getPathType, the scale served by getLineWidth, and a clip holder,
 * because the public API describes geometry in world coordinates while Java2D receives device
 * coordinates. Most drawing methods therefore compute a device transform with getTransformMatrix
 * and either hand it to the Graphics2D or apply it to the shape before drawing with an identity
 * Graphics2D transform.
 */
class GraphicsRenderer extends RenderCanvas {

    /**
     * One laid-out text line: its chunks, the widths added by each tab run, the chunk being filled
     * and the total width, plus a list of fragments. The list fields start empty, so readers never
     * see null lists on a fresh instance.
     */
    class TextLine {
        List<TextChunk> chunks = new ArrayList<>();
        List<Float> tabWidths = new ArrayList<>();
        TextChunk current = null;
        float width = 0.0F;

        @Override
        public String toString() {
            // With width 40 and tab widths 12 and 8 this yields "line: width=40.0 tabs widthes:
            // 0-12.0 1-8.0 ", each entry written as index, dash and width followed by a space.
            String s1 = "line: width=" + width + " tabs widthes: ";
            for (int i1 = 0; i1 < tabWidths.size(); i1++) {
                s1 = s1 + i1 + "-" + tabWidths.get(i1) + " ";
            }
            return s1;
        }

        List<GraphicsRenderer.TextFragment> fragments = new ArrayList<>();
    }

    /**
     * Placed piece of text: its box, its start position in the source string, whether a tab stop
     * moved it, and whether setPosition has stored the position at which it was actually drawn.
     */
    class TextChunk {
        float x = 0.0F;
        float y = 0.0F;
        float width = 0.0F;
        float height = 0.0F;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Stores the drawn position and flips positioned, which later readers check before
         * trusting x and y.
         */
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
	
	/**
	 * Graphics2D of the target frame; output() returns it, so every call on output() affects the
	 * pixels of that frame.
	 */
	Graphics2D output;
	/**
	 * Render mode stored by setLineCap and read by getRenderMode; hasClip treats the values 2 and
	 * 4 as the cases where drawing keeps the Graphics2D transform.
	 */
	private int renderMode = 0;
	/**
	 * Interpolation code that getInterpolation reports; setInterpolation writes it and
	 * getInterpolation keeps it only while it belongs to the family of the current Java
	 * interpolation hint.
	 */
	private Integer columnCount = 3;
	/**
	 * Raw value last passed to setInterpolation, kept even when columnCount is normalised to a
	 * different code.
	 */
	private Integer defaultOffset = 3;
	/**
	 * Alpha interpolation code returned by getAlphaInterpolation; setAlphaInterpolation stores -1
	 * here for values it does not map to a Java hint.
	 */
	private Integer alignment = 0;
	/**
	 * Quality value returned by getQuality and set by setQuality; no Java hint is changed by it.
	 */
	private int quality = 4;
	/**
	 * Text antialiasing code last set; measureTextCore saves it, may reset hints, and restores it
	 * through setTextAntialiasing in a finally block.
	 */
	private int textAntialiasing;
	/**
	 * Target image whose frame owns output; its resolutions serve as the page dpi in getPageWidth
	 * and getPageHeight.
	 */
	RasterImage2 image;
	/**
	 * World transform returned by getTransform; getTransformMatrix converts it to device space
	 * with the path type and page scale.
	 */
	Matrix2 transform;
    /**
     * Value returned by getPathType (default 1); setPathType rejects 0. Many unit conversions in
     * FontMath take it as their source or target unit.
     */
    private int alignment2 = 1;
	/**
	 * Scale returned by getLineWidth; text and device conversions divide or multiply by it, and
	 * renderText shrinks the font when it is not 1.
	 */
	private float lineWidth = 1.0f;
    /**
     * Clip state: a base area and a current area together with the transform, path type and scale
     * they were recorded under. clipArea changes it and updateClip re-applies it to the
     * Graphics2D.
     */
    private ClipSource clipHolder;
	/**
	 * Full image rectangle; updateClip uses it as the Graphics2D clip when no PenBrush state is on
	 * the stack, and getClipBounds2 falls back to it when the Graphics2D has no clip.
	 */
	Rectangle clipBounds;
	/**
	 * Offset returned by getOffset; setOffset rejects null.
	 */
	private IntPoint offset = new IntPoint(0, 0);
    /**
     * Sentinel width or height meaning "no bound" in text layout and measurement; code compares
     * against it rather than against infinity in several places.
     */
    static int NO_LIMIT = 999999;
    /**
     * Top of the PenBrush state stack; each state links to the one below through getNext, and null
     * means the stack is empty.
     */
    private PenBrush currentState = null;
    
	/**
	 * Binds the renderer to the image: rejects null and indexed pixel formats, takes the current
	 * frame's Graphics2D, then sets up transform, colour rendering, interpolation and text
	 * antialiasing before the clip structures.
	 */
	public GraphicsRenderer(RasterImage2 targetImage) {
        if (targetImage == null) {
            throw new ArgumentNullException("Value of 'image' cannot be null");
        }

        // Indexed formats are refused with a RuntimeException before any Graphics2D is requested
        // from the frame.
        if (RasterImage2.isIndexedPixelFormat(targetImage.getPixelFormat())) {
            throw new RuntimeException("Cannot create graphic object from indexed image format");
        }

        // Only the current frame is bound; drawing through this renderer reaches that frame's
        // image and no other.
        output = (Graphics2D) targetImage.getFrames().getCurrent().getImage().getGraphics();
        this.image = targetImage;

        // The world transform starts from a default Matrix2; it has to exist before the clip
        // holder is created, since the holder reads the canvas transform, path type and page scale
        // in its constructor.
        setTransform(new Matrix2());

        output().setRenderingHint(RenderingHints.KEY_COLOR_RENDERING, RenderingHints.VALUE_COLOR_RENDER_QUALITY);

        // Mode 3 selects the bilinear Java hint in setInterpolation and leaves columnCount at 3.
        setInterpolation(3);
        // Mode 0 turns text antialiasing on and fractional metrics off, see setTextAntialiasing.
        setTextAntialiasing(0);

        // The clip bounds cover the whole image, so with an empty state stack updateClip lets the
        // full frame be painted.
        clipBounds = new Rectangle(image.getWidth16(), image.getHeight11());
        // Created last because its constructor reads getPathType and getLineWidth from this
        // canvas, which the lines above have settled.
        clipHolder = new ClipSource(this);
    }

    private Matrix2 getTransform() {
        return transform;
    }

    private void setTransform(Matrix2 value) {
        transform = value;
    }
    
    /**
     * Divides s by the scale of m and returns the result as float. For example a uniform scale of
     * 2 turns s = 1 into 0.5, and updateStrokeScale uses this to find how wide a pen must be in
     * user units to stay one unit wide on the device.
     */
    private float scaleFactor(AffineTransform m, float s)
    {
        double m0 = m.getScaleX(), m1 = m.getShearX(), 
               m2 = m.getShearY(), m3 = m.getScaleY();
        double scale;
        // Non-uniform scaling uses the square root of the determinant, the geometric mean of the
        // axis scales: scale(2, 3) gives sqrt(6) ≈ 2.45.
        if ((m.getType() & (AffineTransform.TYPE_GENERAL_TRANSFORM | AffineTransform.TYPE_GENERAL_SCALE)) != 0)
        {
            scale = Math.sqrt(m.getDeterminant());
        }
        else
        {
            // x0 and y0 are the squared lengths of the mapped unit vectors and xy their dot
            // product; these are the entries of the 2x2 matrix transpose times matrix.
            double x0 = m0 * m0 + m2 * m2;
            double y0 = m1 * m1 + m3 * m3;
            double xy = m0 * m1 + m2 * m3;
            // Largest singular value of the 2x2 part. A uniform scale of 2 gives x0 = y0 = 4, xy =
            // 0, so sqrt((8 + 0) / 2) = 2; a 90-degree rotation gives 1.
            scale = Math.sqrt((x0 + y0 + Math.sqrt((x0 - y0) * (x0 - y0) + 4 * xy * xy)) / 2.0);
        }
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
            // Custom end styles need the figure-by-figure path, so the shape is rebuilt as a
            // GraphicsPath2 from its point and type arrays and drawSubpaths puts caps on each open
            // figure.
            StrokeBrush[] endStyles = pen.getCustomCaps();
            if (endStyles[0] != null || endStyles[1] != null)
            {
                PathData pd = new PathData(NativePathConverter.toNativePath(border));
                drawSubpaths(pen, new GraphicsPath2(pd.getPoints(), pd.getTypes()));
                return;
            }
        }
        // A null pen skips the caps check and reaches strokeShape, which throws
        // ArgumentNullException.
        strokeShape(pen, border, null, false);
    }
    
    /**
     * Strokes curve when it is non-null, because strokeShape prefers its third argument over the
     * second; border is used only when curve is null.
     */
    private void drawPenShapePair(Pen2 pen, Shape border, Shape curve)
    {
    	strokeShape(pen, border, curve, false);
    }
    
    /**
     * Raises the width of a modifiable pen so that, after the pen transform, fin and init are
     * combined, the stroke is at least about one device unit wide. The needed width is rounded
     * down to a multiple of 0.5 and only ever increases the pen width.
     */
    private void updateStrokeScale(Pen2 pen, AffineTransform init, AffineTransform fin)
    {
        // Pens not marked modifiable keep their width; paintStroke restores the width of
        // modifiable pens afterwards.
        if (!pen.modifiable)
            return;
        // fin is cloned before each preConcatenate so the caller's AffineTransform stays
        // unchanged; the pen transform is applied after fin and init after that.
        if (!(pen.getTransform().isIdentity()))
        {
            fin = (AffineTransform)fin.clone();
            fin.preConcatenate(pen.getTransform().toAffineTransform());
        }
        if (!init.isIdentity())
        {
            fin = (AffineTransform) fin.clone();
            fin.preConcatenate(init);
        }
        // With a combined scale of 0.4 the needed width is 1 / 0.4 = 2.5; lowW = 2 and the
        // fraction 0.5 is not below 0.5, so w stays 2.5. A scale of 0.3 gives 3.33, fraction 0.33,
        // so w becomes 3.
        float w = scaleFactor(fin, 1.0f);
        int lowW = (int)w;
        if (w - lowW < 0.5)
        	w = lowW;
        else
        	w = lowW + 0.5f;
        if (w > pen.getWidth())
        	pen.setWidth(w);
    }

    /**
     * Strokes a shape for a Pen2. It first tries a thin-line draw for simple pens whose device
     * thickness is about one unit or less; otherwise it widens the pen, moves the brush transform
     * into the pen, sets the Java stroke and paints. Lines also get caps. The finally block
     * restores the Graphics2D transform and stroke, the pen width and the pen transform, since
     * updateStrokeScale and prepareBrush change them.
     */
    private void paintStroke(Pen2 pen, Shape border, Shape curve, boolean line) {
        // Width and pen transform are kept so the finally block can undo the changes made by
        // updateStrokeScale and prepareBrush.
        float width = pen.getWidth();
        Matrix2 td = pen.getTransform();
        Stroke trStroke = output().getStroke();
        AffineTransform init = output().getTransform();
        // A PathOperation brush is painted by drawClippedPath, which masks a filled buffer with
        // the path; for such brushes the thin-line branch below does not draw again.
        boolean multiBrush = pen.getBrush() instanceof PathOperation;
        if (multiBrush)
        {
            // When line is true and border is non-null the border is the shape to stroke;
            // otherwise the curve is.
            GraphicsPath2 squared = NativePathConverter.toGraphicsPath(border != null && line?border:curve);
            drawClippedPath(pen, squared);
        }
        try
        {
        	// fin is the device transform of the world matrix, used for both the path and the
        	// brush.
        	AffineTransform fin = getTransformMatrix();
        	Shape xpath = NativePathConverter.toShape(border != null && line?border:curve);
        	Shape path = NativePathConverter.toShape(curve);
            // norm is a deep copy so transforming it leaves xpath alone; opath keeps a second
            // untransformed copy for clipTexturedStroke.
            NativePath norm = (NativePath) NativePathConverter.toNativePath(xpath).deepClone();
        	Shape opath = NativePathConverter.toShape((NativePath) norm.deepClone());
        	// A texture pen exactly one unit wide keeps norm in user space; for it the Graphics2D
        	// transform is set to fin just before the thin draw instead.
        	if (!(pen.getBrush() instanceof TextureBrush) || pen.getWidth() != 1.0f)
        	{
        		norm.transform(fin);
        	}
            Shape npath = NativePathConverter.toShape(norm);
            boolean lowFence = true;
            // The thin-line test applies only to pens with no custom caps, an identity transform
            // and dash style 0.
            if ((pen.getCustomCaps()[0] == null) && (pen.getCustomCaps()[1] == null) && pen.getTransform().isIdentity() && (pen.getDashStyle() == 0))
            {
                // The probe pen is a copy with both line caps set to 0, so cap geometry does not
                // add to the measured thickness.
                Pen2 epen = pen.copy();
                epen.setStartLineCap(0);
                epen.setEndLineCap(0);

                // A 10-unit horizontal probe segment is stroked and mapped by fin; its bounds
                // height is the device thickness of the pen. For width 1 under a uniform scale of
                // 0.8 the height is 0.8, at most 1, so the thin branch is taken.
                GraphicsPath2 tx = new GraphicsPath2(new PointF2[] { new PointF2(0.0f, 0.0f), new PointF2(10.0f, 0.0f) }, new byte[] { 0, 1 });
                NativePath erect = (NativePath) NativePathConverter.toNativePath(epen.createStroke(null, 0, null).createStrokedShape(tx)).deepClone();
                erect.transform(fin);
                Shape erectShape = NativePathConverter.toShape(erect);
                float pathDepth = (float)erectShape.getBounds2D().getHeight();
                float pathWidth = (float)erectShape.getBounds2D().getWidth();
                // The world scale factors give the pen width per world unit on each axis; widths
                // at or below about 1 in either factor count towards the no-antialias case.
                float[] mtx = MatrixUtil.getScaleFactors(getWorldTransform());
                float phScalePW = epen.getWidth() / mtx[0];
                float phScalePH = epen.getWidth() / mtx[1];
                boolean strengthPW = (pathDepth < 1.5f) || (pathWidth < 1.5f);
                boolean strongerPW = (pathDepth <= (1.0f)) || (pathWidth <= (1.0f));
                boolean strengthPS = (phScalePH <= 1.0001f) || (phScalePW <= 1.0001f);
                // noAAPix holds only for pens at most one unit wide when a world scale factor and
                // the page scale both round to 0 with round53 and the current state is in pixel
                // units.
                boolean noAAPix = strengthPS && (MathUtils.round53(mtx[0], 1.0) == 0 || MathUtils.round53(mtx[1], 1.0) == 0) && (epen.getWidth() <= 1.0f) && MathUtils.isPixelUnit(currentState()) && MathUtils.round53(getLineWidth(), 1.0) == 0;

                // Thin outcomes: the pen is narrower than a thickness under 1.5, the thickness is
                // at most 1, or noAAPix holds. The already transformed npath is then drawn with
                // the current Graphics2D stroke, so the pen's own width is not applied.
                if (epen.getWidth() < pathDepth && pathDepth < 1.5f || pathDepth <= 1.0f || noAAPix)
                {
                    lowFence = false;
                    if (!multiBrush)
                    {
	                    // Only the brush Paint is taken from the pen in this branch; dash, join
	                    // and width are left to the Graphics2D stroke already in place.
	                    Paint paint = epen.getBrush().getPaint();
	                    if (pen.getBrush() instanceof TextureBrush && pen.getWidth() == 1.0f)
                            output().setTransform (fin);
	                    output().setPaint(paint);
	                    output().draw(npath);
                    }
                }
            }
            // Regular path: widen the pen for the device, cancel the brush transform in the pen,
            // install the Java stroke and set the brush Paint.
            if (lowFence)
            {
                updateStrokeScale(pen, init, fin);
                // prepareBrush returns the brush wrap mode, which the brush helpers below use to
                // choose how the brush and path transforms are combined.
                int flags = prepareBrush(pen);
                Stroke tp = pen.createStroke(null, 0, this);
                output().setStroke(tp);
                BrushBase brush = pen.getBrush();
                // pathRef lets each helper replace xpath with a copy mapped into brush space. If
                // neither helper takes the brush, the Graphics2D transform is simply concatenated
                // with fin.
                var pathRef = new Ref2<Shape>(xpath);
                if (!transformShapeBrush(brush, pathRef, fin, flags))
                	if (!transformImageBrush(brush, pathRef, fin, flags))
                     	output().transform(fin);
                xpath = pathRef.value;
                Paint st = brush.getPaint();
                output().setPaint(st);
                // The clip is saved because clipTexturedStroke may narrow it for brushes with wrap
                // mode 4.
                Shape cl = output().getClip();
                try
                {
                	clipTexturedStroke(pen, brush, st, tp, opath, fin);
                    // isContinuousPath reports false when a later moveto starts away from the
                    // point recorded before it; such paths go to drawPathShape, which strokes the
                    // pieces one by one.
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
            // For lines the caps are drawn afterwards in the untransformed state with the caller's
            // width, not the widened one.
            if (line)
            {
                output().setTransform(init);
                if (pen.modifiable) pen.setWidth(width);
                StrokeBrush.drawCaps(this, pen, pen.startCap, pen.endCap, path);
            }
        }
        finally {
        	// Restored in every case, including exceptions thrown while drawing.
        	output().setTransform(init);
        	output().setStroke(trStroke);
            if (pen.modifiable)
            {
                pen.setWidth(width);
            }
            pen.setTransform(td);
        }
    }
    
    /**
     * Strokes a GeneralPath in pieces: segments are read two at a time and a new GeneralPath is
     * begun whenever a moveto starts away from the point recorded after the previous pair. Each
     * finished piece is drawn with output().draw, and the last one after the loop. Only
     * GeneralPath instances are handled.
     */
    private void drawPathShape(Shape path)
    {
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
    			pi.next();
    			float[] nextNodeCoords = new float[6];
    			// At the end of the iterator the second type is -1, which addPathSegment ignores
    			// through its default case.
    			int nextSegmentType = pi.isDone()?-1:pi.currentSegment(nextNodeCoords);

    			if ((firstNodeCoords != null) && segmentType == PathIterator.SEG_MOVETO)
    			{
    				// A moveto that repeats the last recorded point keeps the figure in the same
    				// GeneralPath; exact float equality is required.
    				boolean isSubpath = Float.compare(firstNodeCoords[0], coords[0]) == 0 && Float.compare(firstNodeCoords[1], coords[1]) == 0;
    				if (isSubpath) 
    				{
    					addPathSegment(gp, segmentType, coords);
    					addPathSegment(gp, nextSegmentType, nextNodeCoords);
    				}
    				else
    				{
    					// Otherwise the piece built so far is drawn and a fresh GeneralPath starts
    					// with this moveto.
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
				// The second segment's coordinates are copied because nextNodeCoords is
				// reallocated on the next pass; only the first two values take part in the
				// comparison.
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
     * Appends one PathIterator segment to a GeneralPath, reading 2, 4 or 6 coordinates according
     * to its type; unknown types such as -1 are ignored. The shape is cast to GeneralPath, so any
     * other type throws ClassCastException.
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

    /**
     * Returns true for non-GeneralPath shapes. For a GeneralPath it walks the segments in the
     * space of the world transform, two per step, and returns false at the first moveto whose
     * point differs from the one recorded before it.
     */
    private boolean isContinuousPath(Shape path)
    {
    	if (path instanceof GeneralPath)
    	{
    		boolean result = true;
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

    			if ((firstNodeCoords != null) && segmentType == PathIterator.SEG_MOVETO)
    			{
    				// Both coordinates must match exactly under Float.compare; a difference of any
    				// size ends the check.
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
    
    /**
     * Returns the wrap mode of a shape, image or texture brush, or 0 for other brushes on
     * modifiable pens. Unless the mode is 4 it multiplies the pen transform by the inverse of the
     * brush transform, so the pen transform cancels the brush transform when the stroke is
     * created. Other brushes on non-modifiable pens also reach the inverse step with mode 0.
     */
    private int prepareBrush(Pen2 pen) {
        BrushBase brush = pen.getBrush();
        boolean isShapeBrush = brush instanceof ShapeBrush;
        boolean isImageBrush = brush instanceof ImageBrush;
        boolean isTextureBrush = brush instanceof TextureBrush;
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
        if (ime != 4) {
            // The brush transform is copied before inversion so the brush keeps its own matrix.
            Matrix2 mtx = brush.getTransform().copy();
            mtx.invert();
            pen.multiplyTransform(mtx);
        }
        return ime;
    }

    /**
     * Handles ShapeBrush and ImageBrush and returns false for any other brush, so the caller tries
     * transformImageBrush next. It sets the Graphics2D transform from the brush transform and maps
     * the path by that transform's inverse.
     */
    private boolean transformShapeBrush(BrushBase brush, Ref2<Shape> path, AffineTransform fin, int flags) {
        boolean isShapeBrush = brush instanceof ShapeBrush;
        boolean isImageBrush = brush instanceof ImageBrush;
        if (!isShapeBrush && !isImageBrush) {
            return false;
        }
        // For modes other than 4: a shape brush is prepared, modes 1 to 3 scale the brush
        // transform by its rectangle size, the Graphics2D transform becomes the brush transform,
        // the path is mapped by its inverse and fin is concatenated last.
        if (flags != 4) {
            if (isShapeBrush) ((ShapeBrush) brush).prepare();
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
            // Mode 4 composes brush transform and fin into a single Graphics2D transform and
            // leaves the path unchanged.
            if (isShapeBrush) ((ShapeBrush) brush).prepare();
            Matrix2 spx = brush.getTransform().copy();
            spx.multiply(Matrix2.fromAffineTransform(fin), 1);
            output().setTransform(spx.toAffineTransform());
            spx.invert();
        }
        return true;
    }

    /**
     * Handles TextureBrush only. Afterwards the Graphics2D transform applies the brush transform
     * first and fin after it, while the path is mapped by the inverse brush transform, so fin
     * applied to the original path is what reaches the device and the texture is laid out in brush
     * space.
     */
    private boolean transformImageBrush(BrushBase brush, Ref2<Shape> path, AffineTransform fin, int flags) {
        if (!(brush instanceof TextureBrush)) {
            return false;
        }
        // Modes 1 to 3 stretch the brush transform by the size of the texture rectangle before it
        // is used.
        if (flags == 1 || flags == 2 || flags == 3) {
            Rectangle3 shf = ((TextureBrush) brush).getRectangle();
            brush.scaleTransform(shf.getWidth(), shf.getHeight());
        }
        Matrix2 spx = brush.getTransform().copy();
        output().setTransform(spx.toAffineTransform());
        // spxc is a copy of fin: the constructor takes scaleX, shearY, shearX, scaleY and the
        // translations in that order.
        AffineTransform spxc = new AffineTransform(fin.getScaleX(), fin.getShearY(), fin.getShearX(), fin.getScaleY(), fin.getTranslateX(), fin.getTranslateY());
        // concatenate makes the brush transform act first on points, before fin.
        spxc.concatenate(spx.toAffineTransform());
        spx.invert();
        path.value = spx.toAffineTransform().createTransformedShape(path.value);
        output().setTransform(spxc);
        return true;
    }

    /**
     * For a TexturePaint coming from a shape, image or texture brush with wrap mode 4, clips the
     * Graphics2D to the brush rectangle and to the stroke outline mapped by the inverse brush
     * transform, so paint is limited to where both overlap. Any other combination leaves the clip
     * unchanged.
     */
    private void clipTexturedStroke(Pen2 pen, BrushBase brush, Paint st, Stroke tp, Shape path, AffineTransform fin) {
        boolean isShapeBrush = pen.getBrush() instanceof ShapeBrush;
        boolean isImageBrush = pen.getBrush() instanceof ImageBrush;
        boolean isTextureBrush = pen.getBrush() instanceof TextureBrush;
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
            tr.invert();
            Shape cpt = NativePathConverter.toShape(pt);
            // The untransformed path is stroked with the Java stroke tp so the clip matches the
            // outline about to be drawn.
            Shape ppp = tp.createStrokedShape(path);
            ppp = tr.toAffineTransform().createTransformedShape(ppp);
            output().clip(cpt);
            output().clip(ppp);
        }
    }
    
    /**
     * Paints a pen's brush along a path by masking. The path is stroked in black into a blank
     * bitmap the size of the target, the brush fills a second bitmap of the same size, and each
     * pixel whose mask value is non-zero is copied from the fill to the target. The cost grows
     * with width times height of the image.
     */
    private void drawClippedPath(Pen2 pen, GraphicsPath2 path) {
        float mx = (float) path.getBounds2D().getMinX();
        float my = (float) path.getBounds2D().getMinY();
        int pixelBufferWidth = image.getWidth16();
        int pixelBufferHeight = image.getHeight11();
        // Both helper canvases receive a PenBrush state captured from this canvas before drawing,
        // so they share its settings.
        Bitmap2 clipImage = new Bitmap2(pixelBufferWidth, pixelBufferHeight);
        RenderCanvas cg = RenderCanvas.fromImage(clipImage);
        new PenBrush(this, null, false).applyTo(cg);
        cg.drawPath(new Pen2(Colors.getBlack()), path);

        Bitmap2 pbufferImage = new Bitmap2(pixelBufferWidth, pixelBufferHeight);
        RenderCanvas bufferCanvas = RenderCanvas.fromImage(pbufferImage);
        new PenBrush(this, null, false).applyTo(bufferCanvas);
        // The fill starts at the rounded minimum of the path bounds and extends one image size
        // beyond it, so it reaches every pixel of the buffer; bounds starting at x = 10.4 give x =
        // 10 and width W + 11.
        bufferCanvas.fillRectangle(pen.getBrush(), new Rectangle2(Math.round(mx), Math.round(my), pixelBufferWidth + Math.round(mx) + 1, pixelBufferHeight + Math.round(my) + 1));

        // copy the filled pixels only where the path mask has been painted
        for (int x = 0; x < pixelBufferWidth; x++)
            for (int y = 0; y < pixelBufferHeight; y++)
                if (clipImage.getPixel(x, y).toArgb() != 0)
                    if (image instanceof Bitmap2) {
                        ((Bitmap2)image).setPixel(x, y, pbufferImage.getPixel(x, y));
                    } else {
                        // Targets that are not Bitmap2 receive each masked pixel by drawing a 1×1
                        // rectangle of the buffer at the same place.
                        drawRectPair(pbufferImage, new Rectangle3(x, y, 1.0f, 1.0f), new Rectangle3(x, y, 1.0f, 1.0f), bufferCanvas.currentState());
                    }
    }

    /**
     * Line record used by layoutSegment, alignLines, computeContentBounds and selectionRegion: the
     * segments in order, one accumulated width per tab run, the segment last moved by a tab stop,
     * and the width from the first segment's x to the right edge of the last one.
     */
    class LineInfo
    {
        List<TextSegment> segments = new ArrayList<TextSegment>();
        List<Float> tabWidths = new ArrayList<Float>();

        TextSegment lastSegment = null;

        float width = 0;

        @Override
        public String toString()
        {
            String line = "line: width=" + width + " tabs widthes: ";
            for (int ci = 0; ci < tabWidths.size(); ci++)
            {
                line += ci + "-" + tabWidths.get(ci) + " ";
            }
            return line;
        }

        LineInfo()
        {
            segments = new ArrayList<TextSegment>();
            tabWidths = new ArrayList<Float>();
            lastSegment = null;
            width = 0;
        }
    }

    /**
     * Laid-out segment of a string: box, start index in the source text, tab flag, and whether
     * drawing has stored a position. Layout code measures into segmentWidth; x and y are moved by
     * alignment before drawing.
     */
    class TextSegment
    {
        float x = 0, y = 0, width = 0, height = 0;

        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Stores the point returned by the draw or measure call; selectionRegion skips rectangles
         * of segments whose positioned flag is false.
         */
        public void setPosition(float xx, float yy)
        {
            this.x = xx;
            this.y = yy;
            positioned = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + width + ", " + height + "), pos=" + position + ", text=[" + text
                    + "], tabbed=" + tabbed;
        }

        /**
         * Measured width of text; layoutSegment and alignLines read this value and leave the width
         * field at 0.
         */
        float segmentWidth = 0;

        TextSegment()
        {
            this.x = 0;
            this.y = 0;
            this.segmentWidth = 0;
            this.height = 0;
            this.text = "";
            this.position = 0;
            this.tabbed = false;
            this.positioned = false;
        }
    }

    /**
     * Validates pen and shape, then puts the clip and base transform into the form the stroke
     * routines expect and picks strokeOutline or strokeShapeWithTransform. The device clip and
     * base transform are restored in finally.
     */
    private void strokeShape(Pen2 pen, Shape shape, Shape path, boolean convert)
    {
        if (pen == null)
        {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        // A non-null path is stroked in preference to shape; only when both are null does the call
        // throw.
        Shape shape_final = path == null ? shape : path;
        if (shape_final == null)
        {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        // The device-space clip is copied first so it can be reinstated when stroking ends.
        Region2 clip2 = getDeviceClip().copy();

        Region2 clpBak = null;
        // With an identity device transform and a world transform that is not valid, the clip
        // region copy is taken before the scale is applied below.
        if (this.getTransformMatrix().isIdentity() && !(getWorldTransform().isValid()))
        {
            clpBak = getClipRegion().copy();
        }

        // A clip whose height is at most half a unit is also copied up front.
        if (getClipRegion().getArea().getBounds2D().getHeight() <= 0.5)
        {
            clpBak = getClipRegion().copy();
        }

        // applyScale may multiply the world transform by the fit scale; the returned matrix is put
        // back with setBaseTransform in finally.
        Matrix2 baseTransformBack = this.applyScale();
        try
        {
            // Units per pixel for path type and page dpi on each axis, computed with the unit-2
            // variant of the conversion.
            float oneAAPixelWidth =  FontMath.unitsPerPixel(2, this.getPathType(), getPageWidth(), 1.0f);
            float oneAAPixelHeight =  FontMath.unitsPerPixel(2, this.getPathType(), getPageHeight(), 1.0f);

            if (clpBak == null)
            {
                clpBak = getClipRegion().copy();
            }

            // The clip copy is scaled by these factors so it matches the scaled world transform.
            clpBak.applyTransform(new Matrix2(oneAAPixelWidth, 0, 0, oneAAPixelHeight, 0, 0));

            // The scaled clip is then shifted so its origin meets the original device clip's
            // origin, rounded to whole units: an offset of 1.8 becomes 2.
            final float xdiff = (float) (-clpBak.getBounds().getX() + clip2.getBounds2D().getX());
            final float ydiff = (float) (-clpBak.getBounds().getY() + clip2.getBounds2D().getY());
            clpBak.translate(Math.round(xdiff), Math.round(ydiff));

            this.applyClipRegion(clpBak);

            final float[] m = pen.getTransform().toFloatArray();

            // True when the 2x2 part of the pen transform is anything other than identity; the
            // translation slots are not checked.
            final boolean hasHorizontalTransform = m[0] != 1 || m[1] != 0 || m[2] != 0 || m[3] != 1;
            // Plain pen transforms, non-PathOperation brushes and shapes that are not curved
            // GraphicsPath2 objects with more than two points go to strokeOutline; the others to
            // strokeShapeWithTransform.
            if (!hasHorizontalTransform
                    && !(pen.getBrush() instanceof PathOperation)
                    && (!(shape_final instanceof GraphicsPath2)
                            || !((GraphicsPath2) shape_final).hasCurves()
                            || ((GraphicsPath2) shape_final).getPointCount() <= 2)
               )
            {
                this.strokeOutline(pen, shape_final, shape, true);
            }

            else
            {
                this.strokeShapeWithTransform(pen, shape, path, convert);
            }
        }
        finally
        {
            setBaseTransform(baseTransformBack);
            applyClipRegion(clip2);
        }
    }

    /**
     * Strokes in device space: the Graphics2D transform is set to identity, pen and world
     * transforms are combined into penMatrix, and the stroke outline is built either from the
     * pen's unscaled stroke (when hasClip holds) or from createStroke. Very thin results switch
     * from painting the outline to a second stroke with a thin pen. Transform, stroke and pen
     * width are restored in finally.
     */
    private void strokeShapeWithTransform(Pen2 pen, Shape shape, Shape path, boolean convert)
    {
        Shape shape_final = path == null ? shape : path;

        final AffineTransform matrixBak = getGraphics().getTransform();
        final Stroke strokeBak = getGraphics().getStroke();
        final float width = pen.getWidth();

        try
        {
            getGraphics().setTransform(Matrix2.IDENTITY.getTransform());
            applyTransformPair(pen, matrixBak, getTransformMatrix());

            AffineTransform penMatrix = getTransformMatrix();

            // The saved Graphics2D transform is applied after the world transform, so the result
            // maps user space all the way to the device.
            if (!matrixBak.isIdentity())
            {
                penMatrix = (AffineTransform) penMatrix.clone();
                penMatrix.preConcatenate(matrixBak);
            }

            // Pen width as it will appear on the device under penMatrix.
            final double deviceLineWidth = pen.computeScaledWidth(penMatrix);

            // normalizeStrokeWidth: under render quality 4 pens of at most about 0.04 device units
            // get 2 and wider ones 0; otherwise pens of at most about 1 unit get 1. Quality 3 with
            // device width 0.8 yields 1.
            final int normalize = getRenderQuality() == 4 ? 1 : 0;
            final int normalizeStrokeWidth = deviceLineWidth <= (normalize != 0 ? 0.03999999538064003 : 1.000000001) ? (normalize != 0 ? 2
                    : 1)
                    : 0;

            Matrix2 normalizedPenTransform = Matrix2.wrap(penMatrix);


            AffineTransform shapeTransform_JG;
            // The shape transform comes from a default Matrix2 and is used both for the stroke and
            // the probe below.
            Matrix2 shapeMatrix_Native = new Matrix2();
            shapeTransform_JG = shapeMatrix_Native.getTransform();

            Shape strokeOutline;
            boolean drawFill = false, drawOutline = true;
            // hasClip is true unless the render mode is 2 or 4.
            if (hasClip())
            {
                final boolean lites = deviceLineWidth <= 2.25;
                final Shape shape2_shape_clean = transformShape(shape_final, shapeTransform_JG);

                // The unscaled stroke outline is built in shape space and then mapped by the full
                // pen matrix, so the pen transform also shapes the outline.
                NativePath nativePath = NativePathConverter.toNativePath(pen.createUnscaledStroke(shapeTransform_JG, null, normalizeStrokeWidth, convert)
                        .createStrokedShape(shape2_shape_clean));
                nativePath = (NativePath) nativePath.createTransformed(normalizedPenTransform.getTransform());

                // Shapes narrower than twice the pen width whose doubled height is under the pen
                // width get a rebuilt outline. With pen width 4 a 3×1 shape qualifies: 3 < 8 and 2
                // < 4.
                if (convert == false && shape_final.getBounds().getWidth() < pen.getWidth() * 2
                        && shape_final.getBounds().getHeight() * 2 < pen.getWidth())
                {
                    // keep the first half of the stroke outline points
                    final PointF2[] points = nativePath.getPathPoints().toArray();
                    // Integer division: an outline of 9 points keeps the first 4.
                    final PointF2[] shortened = new PointF2[points.length / 2];
                    Buffers.copy(Buffers.asArray((Object) points), 0, Buffers.asArray((Object) shortened),
                            0, shortened.length);

                    GraphicsPath2 shapePath = new GraphicsPath2(1);
                    final NativePath g = NativePathConverter.toNativePath(shape_final);

                    shapePath.addPolygon(shortened);

                    shapePath.closeFigure();

                    // add the outline built from the source path coordinates
                    shapePath.addPolygon(extendOutline(g.getCoordinates(), pen.getWidth() / 2.0f));

                    nativePath = shapePath.getNativePath();
                }

                strokeOutline = NativePathConverter.toShape(nativePath);

                // For non-empty outlines a probe rectangle at (1000, 1000, 1000, 1000) is stroked
                // with a zero-width pen copy and scaled by the absolute pen scale; its extents
                // decide whether the stroke is too thin to outline.
                if (!nativePath.getPathIterator(null).isDone())
                {
                    final GraphicsPath2 gp4test = new GraphicsPath2();
                    gp4test.addRectangle(new Rectangle2(1000, 1000, 1000, 1000));
                    final Shape shape2_shape_clean_test = transformShape(gp4test, shapeTransform_JG);

                    Pen2 penClone = (Pen2) (pen.deepClone());
                    penClone.setWidth(0);

                    final Shape outlineShapeTest = penClone.createStroke(shapeTransform_JG, null, normalizeStrokeWidth, convert)
                            .createStrokedShape(shape2_shape_clean_test);

                    float[] nativePathPts;

                    float[] modelPathTransform_scale = MatrixUtil.getScale(normalizedPenTransform);
                    nativePathPts = ((NativePath) NativePathConverter.toNativePath(outlineShapeTest)
                            .createTransformed((new Matrix2(Math.abs(modelPathTransform_scale[0]), 0, 0,
                                    Math.abs(modelPathTransform_scale[1]), 0, 0)).getTransform())).getCoordinates();

                    // width_ and height are read from fixed coordinate slots of the probe outline.
                    final float width_ = Math.abs(nativePathPts[4] - nativePathPts[6]);
                    final float height = Math.abs(nativePathPts[3] - nativePathPts[1]);

                    // Threshold 0.5 when converting, 0.75 otherwise. Both extents at or under it
                    // switch to the thin-pen stroke; only one at or under it keeps painting the
                    // outline.
                    final float m = convert ? 0.5f : 0.75f;
                    if (width_ <= m && height <= m)
                    {
                        drawOutline = false;
                        drawFill = true;
                    }
                    else if (width_ <= m || height <= m)
                    {
                        drawOutline = true;
                        drawFill = false;
                    }

                }
            }
            else
            {
                // Without clip handling the outline comes straight from the pen stroke in user
                // space.
                strokeOutline = pen.createStroke(shapeTransform_JG, normalizeStrokeWidth).createStrokedShape(shape_final);
            }

            // The thin-pen case strokes again with a copy of the pen whose transform is reset and
            // whose width is capped at 1, through strokeOutline.
            if (drawFill && !drawOutline)
            {
                Pen2 thinPen = (Pen2) (pen.deepClone());
                thinPen.setTransform(new Matrix2());

                if (thinPen.getWidth() > 1)
                {
                    thinPen.setWidth(1);
                }

                this.strokeOutline(thinPen, path == null ? shape_final : path, shape_final, false);
            }
            else
            {
                // paintShape draws when its third argument is true and fills when its fourth is;
                // with the defaults drawFill false and drawOutline true the stroke outline is
                // filled.
                paintShape(pen.getBrush(), strokeOutline, drawFill, drawOutline);
            }

            if (pen.modifiable)
            {
                pen.setWidth(width);
            }

            // Custom caps are drawn after the body, with the width already restored for modifiable
            // pens.
            StrokeBrush.drawCaps(this, pen, pen.customStartCap, pen.customEndCap,
                    NativePathConverter.toShape(shape));
        }
        finally
        {
            getGraphics().setTransform(matrixBak);
            getGraphics().setStroke(strokeBak);
            if (pen.modifiable)
            {
                pen.setWidth(width);
            }
        }
    }

    /**
     * Fills a shape with a brush. The clip, brush transform and base transform are saved; under
     * hasClip the shape is mapped by the world matrix followed by the current Graphics2D transform
     * and painted with an identity Graphics2D transform, otherwise it is mapped by the world
     * matrix only. Everything saved is restored in finally.
     */
    private void fillWithBrush(BrushBase brush, Shape path)
    {
        if (brush == null)
        {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (path == null)
        {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        final Region2 clip2 = getClipRegion().copy();
        // The brush transform is saved because paintShape and the transform steps may change it;
        // it is written back only if it changed.
        final Matrix2 brushTransformBak = brush.copyTransform();

        Shape shape = NativePathConverter.toShape(path);

        final Matrix2 baseTransformBak = this.applyScale();

        AffineTransform matrixBak = null;
        if (hasClip())
        {
            // The Graphics2D transform is folded into the shape and then set to identity, so the
            // shape is not transformed twice.
            matrixBak = getGraphics().getTransform();
            AffineTransform t = this.getTransformMatrix();

            if (!matrixBak.isIdentity())
            {
                t = (AffineTransform) t.clone();
                t.preConcatenate(matrixBak);
            }

            shape = transformShape(shape, t);
        }
        else
        {
            final AffineTransform t = this.getTransformMatrix();
            if (!t.isIdentity())
            {
                shape = t.createTransformedShape(shape);
            }
        }

        final AffineTransform clippingPathTransform = this.getTransformMatrix();
        if (!clippingPathTransform.isIdentity())
            if (FontMath.getReferenceWidth() != this.getPageWidth() || FontMath.getReferenceHeight() != this.getPageHeight())
            {
                (new Region2()).toArea(new Area(clippingPathTransform.createTransformedShape(getClipRegion().getShape())));
            }

        final boolean restoreMatrix = matrixBak != null;
        if (restoreMatrix)
        {
            getGraphics().setTransform(Matrix2.IDENTITY.getTransform());
        }

        try
        {
            paintWithBrush(brush, shape);
        }
        finally
        {
            if (restoreMatrix)
            {
                getGraphics().setTransform(matrixBak);
            }

            if (baseTransformBak != null)
            {
                setBaseTransform(baseTransformBak);
            }

            if (clip2 != null)
            {
                setClipRegion(clip2);
            }

            // The brush transform is put back only when the current one differs from the saved
            // copy.
            if (brushTransformBak != null
                    && !brushTransformBak.equals(brush.copyTransform()))
            {
                brush.setTransform(brushTransformBak);
            }
        }
    }

    /**
     * Fills a shape with a brush like fillWithBrush, with two additions: on identity transforms
     * whole-number edges of solid fills are nudged by half a unit for some quality settings, and
     * the clip is restored through the clip holder when the saved region belongs to this canvas.
     */
    private void fillWithBrushAndClip(BrushBase brush, Shape path)
    {
        if (brush == null)
        {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }
        if (path == null)
        {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        Region2 clip2 = getClipRegion().copy();
        final Matrix2 brushTransformBak = brush.copyTransform();

        Shape shape = NativePathConverter.toShape(path);
        // The world transform is saved before applyScale changes it; setBaseTransform reinstates
        // it in finally.
        final Matrix2 baseTransformBak = this.getWorldTransform();

        applyScale();

        AffineTransform matrixBak = null;
        if (hasClip())
        {

            matrixBak = getGraphics().getTransform();
            AffineTransform t = this.getTransformMatrix();

            if (!matrixBak.isIdentity())
            {
                t = (AffineTransform) t.clone();
                t.preConcatenate(matrixBak);
            }

            // Shape bounds are truncated to int to see whether the left or top edge sits on a
            // whole unit.
            final Rectangle2D r = shape.getBounds2D();
            int r2x = (int) (r.getX());
            int r2y = (int) (r.getY());

            // x = 10.0 compares equal to 10 and counts as on a whole unit; 3.7 versus 3 does not.
            boolean xOnDivide = FontMath.compare((float) r.getX(), (float) r2x) == 0;
            boolean yOnDivide = FontMath.compare((float) r.getY(), (float) r2y) == 0;

            // Applies only to an identity device transform, a currentStyleClass brush and render
            // quality 4 or 2; the affected axis moves by 0.5, so a rectangle at (10.0, 3.7) shifts
            // by (0.5, 0).
            if (t.isIdentity()
                    && (brush instanceof currentStyleClass)
                    && (getRenderQuality() == 4 || getRenderQuality() == 2)
                    && (xOnDivide || yOnDivide))
            {
                shape = AffineTransform.getTranslateInstance(xOnDivide ? 0.5 : 0, yOnDivide ? 0.5 : 0)
                        .createTransformedShape(shape);
            }

            shape = transformShape(shape, t);
        }
        else
        {
            final AffineTransform t = this.getTransformMatrix();
            if (!t.isIdentity())
            {
                shape = t.createTransformedShape(shape);
            }
        }

        final AffineTransform clippingPathTransform = this.getTransformMatrix();

        // With a non-identity device transform and page dpi different from the reference dpi, a
        // copy of the saved clip is applied again before painting.
        if (!clippingPathTransform.isIdentity())
            if (FontMath.getReferenceWidth() != this.getPageWidth() || FontMath.getReferenceHeight() != this.getPageHeight())
            {
                applyClipRegion(clip2.copy());
            }

        final boolean restoreMatrix = matrixBak != null;
        if (restoreMatrix)
        {
            getGraphics().setTransform(Matrix2.IDENTITY.getTransform());
        }

        try
        {
            paintWithBrush(brush, shape);
        }
        finally
        {
            if (restoreMatrix)
            {
                getGraphics().setTransform(matrixBak);
            }

            if (baseTransformBak != null)
            {
                setBaseTransform(baseTransformBak);
            }

            // belongsTo chooses the restore path: regions tied to this canvas are copied into the
            // holder's current area and pushed through updateClip; others go through
            // applyClipRegion.
            boolean restoreClip = clip2.belongsTo(this);

            if (clip2 != null && !restoreClip)
            {
                applyClipRegion(clip2);
            }

            if (clip2 != null && restoreClip)
            {
                // Resetting and refilling the area in place keeps the holder's existing Region2
                // object.
                clipHolder.getCurrentPosition().getArea().reset();
                clipHolder.getCurrentPosition().getArea().add(clip2.getArea());
                updateClip();
            }

            if (brushTransformBak != null
                    && !brushTransformBak.equals(brush.copyTransform()))
            {
                brush.setTransform(brushTransformBak);
            }
        }
    }

    /**
     * True unless the render mode (set by setLineCap) is 4 or 2. Callers use it to decide whether
     * shapes are mapped to device space and drawn with an identity Graphics2D transform.
     */
    private boolean hasClip()
    {
        return this.getRenderMode() != 4
                && this.getRenderMode() != 2;
    }

    /**
     * Converts path through NativePathConverter and applies m unless m is null or identity; with a
     * transform the result is a new shape from createTransformedShape.
     */
    public static Shape transformShape(Shape path, AffineTransform m)
    {
        Shape res = NativePathConverter.toShape(path);

        if (m != null && !m.isIdentity())
        {
            return m.createTransformedShape(res);
        }

        return res;
    }

    /**
     * Fill only: paintShape with draw false and fill true.
     */
    private void paintWithBrush(BrushBase brush, Shape path)
    {
        this.paintShape(brush, path, false, true);
    }

    /**
     * Sets brush as the Graphics2D paint and draws and/or fills s. For brushes other than
     * currentStyleClass and PathOperation the brush transform may be combined with the base
     * transform, adjusted for tiling modes, and converted to device units; the copy saved at the
     * first change is restored in finally.
     */
    private void paintShape(BrushBase brush, Shape s, boolean draw, boolean fill)
    {
        Matrix2 baseTransformBak = null;
        try
        {
            // The base transform is applied to the brush only when it is not valid;
            // multiplyTransformWithOrder with order 1 appends it.
            if (!(brush instanceof currentStyleClass)
                    && !(brush instanceof PathOperation)
                    && !getBaseTransform().isValid())
            {
                baseTransformBak = brush.copyTransform();

                brush.multiplyTransformWithOrder(getBaseTransform(), 1);
            }

            if (brush instanceof TilingBrush && brush instanceof TilingBrush
                    && ((TilingBrush) brush).getRenderMode() != 4)
            {
                if (baseTransformBak == null)
                {
                    baseTransformBak = brush.copyTransform();
                }

                final int behaviour = ((TilingBrush) brush).getRenderMode();

                // Tiling modes 1 to 3 get setLineCap with the x and y of the brush path.
                if (behaviour == 1
                        || behaviour == 2
                        || behaviour == 3)
                {

                    ((TilingBrush) brush).setLineCap(((TilingBrush) brush).getPath().getX(),
                            ((TilingBrush) brush).getPath().getY());

                }
            }

            if (!(brush instanceof currentStyleClass)
                    && !(brush instanceof PathOperation))
            {
                // The brush transform is converted to device units with the path type and page
                // scale; the result is taken only when invertible.
                Matrix2 smallPensStrokeUpWorkaround = Matrix2
                        .wrap(FontMath.toDeviceTransform(
                                brush.copyTransform().getTransform(),
                                this.getPathType(),
                                this.getLineWidth()));
                if (smallPensStrokeUpWorkaround.isInvertible())
                {
                    brush.setTransform(smallPensStrokeUpWorkaround);
                }
            }

            // A currentStyleClass brush supplies its Paint through createPaint; any other brush is
            // passed to setPaint as a Paint itself.
            if (brush instanceof currentStyleClass)
            {
                getGraphics().setPaint(brush.createPaint());
            }
            else
            {
                getGraphics().setPaint(brush);
            }

            if (draw)
            {
                getGraphics().draw(s);
            }

            if (fill)
            {
                getGraphics().fill(s);
            }
        }
        finally
        {
            if (baseTransformBak != null)
            {
                brush.setTransform(baseTransformBak);
            }
        }
    }

    /**
     * Releases the Graphics2D; drawing through this renderer afterwards goes to a disposed Java2D
     * context.
     */
    @Override
    public void dispose()
    {
        getGraphics().dispose();
    }

    @Override
    public void fillColor(ArgbColor color)
    {
        // Fills the whole current clip area with one colour. The holder, the Graphics2D clip and
        // the composite mode are saved and restored in finally.
        final int nativeCompositeMode = getCompositeMode();
        final ClipSource savedState = clipHolder.snapshot();

        final Shape gb = getGraphics().getClip();
        try
        {

            // On CMYK targets a partly transparent colour has each channel snapped to a multiple
            // of 255 / a, and the composite switches to mode 1 (Src). With a = 128, f ≈ 1.992 and
            // R = 100: 100 / 1.992 ≈ 50.2 rounds to 50, times f gives 99.
            if (RasterImage2.hasCmykFlag(image.getPixelFormatCode())
                    && (color.getA() & 0xFF) < 255)
            {
                final int a = color.getA() & 0xFF;
                final double f = 255.0 / a;

                color = ArgbColor.fromArgb(a,
                        (int) (Math.round((color.getR() & 0xFF) / f) * f),
                        (int) (Math.round((color.getG() & 0xFF) / f) * f),
                        (int) (Math.round((color.getB() & 0xFF) / f) * f));
                setCompositeMode(1);
            }

            // A copy of the current clip region is the area painted; the Graphics2D clip is
            // replaced by an empty Region2 for the fill.
            final Region2 flat = clipHolder.getCurrentPosition().copy();
            getGraphics().setClip(new Region2());

            if (!this.getTransformMatrix().isIdentity())
            {
                Matrix2 tr = new Matrix2();
                // When the holder's recorded mode differs from the path type, or the path type is
                // not a reference unit, the copy is scaled by page dpi over reference dpi before
                // painting.
                if (clipHolder.getMode() != getPathType()
                        || !FontMath.isReferenceUnit(getPathType()))
                {
                    tr.scale(this.getPageWidth() / FontMath.getReferenceWidth(), this.getPageHeight() / FontMath.getReferenceHeight());
                }

                flat.applyTransform(tr);
            }

            // The colour is painted with a new currentStyleClass brush over the clip area as a
            // shape.
            paintWithBrush(new currentStyleClass(color.toColor()), flat.getArea());

        }
        finally
        {
            // The snapshot taken at the start replaces the holder, undoing any changes made while
            // filling.
            clipHolder = savedState;

            getGraphics().setClip(gb);
            setCompositeMode(nativeCompositeMode);

        }

    }

    @Override
    public void drawRectangle(Pen2 pen, Rectangle2 rectangle2, float offsetX, float offsetY)
    {
        // The rectangle and both offsets are handed to the six-float drawBezier, which adds them
        // to a new path through GraphicsPath2.addArc.
        drawBezier(pen, rectangle2.getX(), rectangle2.getY(), rectangle2.getWidth(), rectangle2.getHeight(),
                offsetX, offsetY);
    }

    @Override
    public void drawRectangle(Pen2 pen, Rectangle3 rectangle, float offsetX, float offsetY)
    {
        drawBezier(pen, rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(),
                offsetX, offsetY);
    }

    @Override
    public void drawBezier(Pen2 pen, int x1, int y1, int x2, int y2, int x3, int y3)
    {
        drawBezier(pen, (float) x1, (float) y1, (float) x2, (float) y2, (float) x3, (float) y3);
    }

    @Override
    public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3)
    {
        // The six values go unchanged to GraphicsPath2.addArc and the resulting path is stroked by
        // drawPath.
        GraphicsPath2 g = new GraphicsPath2();
        g.addArc(x1, y1, x2, y2, x3, y3);
        drawPath(pen, g);
    }

    @Override
    public void drawBezier(Pen2 pen, PointF2 a, PointF2 b, PointF2 c, PointF2 d)
    {
        drawBezier(pen, a.getX(), a.getY(),
                b.getX(), b.getY(),
                c.getX(), c.getY(),
                d.getX(), d.getY());
    }

    @Override
    public void drawBezier(Pen2 pen, IntPoint a, IntPoint b, IntPoint c, IntPoint d)
    {
        drawBezier(pen, a.getX(), a.getY(),
                b.getX(), b.getY(),
                c.getX(), c.getY(),
                d.getX(), d.getY());
    }

    @Override
    public void drawBezier(Pen2 pen, float x1, float y1, float x2, float y2, float x3, float y3,
                                        float x4, float y4)
    {
        // One cubic segment from point 1 with control points 2 and 3 ending at point 4.
        GeneralPath path = new GeneralPath();
        path.moveTo(x1, y1);
        path.curveTo(x2, y2, x3, y3, x4, y4);

        drawPath(pen, path);
    }

    @Override
    public void drawPathCurves(Pen2 pen, IntPoint[] points)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        drawPath(pen, path);
    }

    @Override
    public void drawPolyline(Pen2 pen, PointF2[] points)
    {
        GraphicsPath2 path = new GraphicsPath2();
        path.addLines(points);
        drawPath(pen, path);
    }

    @Override
    public void drawCurve(Pen2 pen, PointF2[] points)
    {
        // Tension 0.5 and offset 0 are the defaults for open curves.
        drawCurveTension(pen, points, 0.5f, 0);
    }

    @Override
    public void drawCurve(Pen2 pen, IntPoint[] points)
    {
        drawCurveTension(pen, points, 0.5f, 0);
    }

    @Override
    public void drawCurveTension(Pen2 pen, IntPoint[] points, float curveTension, int offset)
    {

        // offset is handed to the GraphicsPath2 constructor; the curve itself uses all points.
        GraphicsPath2 path = new GraphicsPath2(offset);
        path.addCurve(points, curveTension);
        drawPath(pen, path);
    }

    @Override
    public void drawCurveTension(Pen2 pen, PointF2[] points, float curveTension, int offset)
    {
        GraphicsPath2 path = new GraphicsPath2(offset);
        path.addCurve(points, curveTension);
        drawPath(pen, path);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, IntPoint[] points)
    {
        // Tension 0.5 is the default for closed curves.
        drawClosedCurveTension(pen, points, 0.5f);
    }

    @Override
    public void drawClosedCurve(Pen2 pen, PointF2[] points)
    {
        drawClosedCurveTension(pen, points, 0.5f);
    }

    @Override
    public void drawClosedCurveTension(Pen2 pen, PointF2[] points, float tension)
    {
        // The points go to drawCurveSegmentTension starting at index 0 with length - 1 as count; a
        // null array throws ArgumentNullException.
        if (points != null)
        {
            drawCurveSegmentTension(pen, points, 0, points.length - 1, tension);
        }
        else
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
    }

    @Override
    public void drawClosedCurveTension(Pen2 pen, IntPoint[] points, float tension)
    {
        if (points != null)
        {
            drawCurveSegmentTension(pen, points, 0, points.length - 1, tension);
        }
        else
        {
            throw new ArgumentNullException("Value 'points' cannot be null");
        }
    }

    @Override
    public void drawCurveSegment(Pen2 pen, PointF2[] points, int offset, int count)
    {
        // Uses the default tension 0.5.
        drawCurveSegmentTension(pen, points, offset, count, 0.5f);
    }

    @Override
    public void drawPathPoints(Pen2 pen, IntPoint[] points, int offset, int segmentCount, float tension) {
        // A curve through segmentCount segments starting at offset is stroked through
        // drawSubpaths, so custom caps are applied per figure.
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, segmentCount, tension);
        drawSubpaths(pen, path);
    }

    @Override
    public void drawPathPointsF(Pen2 pen, PointF2[] points, int offset, int segmentCount, float tension) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addCurve(points, offset, segmentCount, tension);
        drawSubpaths(pen, path);
    }

    @Override
    public void drawEllipse(Pen2 pen, Rectangle2 rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipseF(Pen2 pen, Rectangle3 rect) {
        drawEllipse(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawEllipse(Pen2 pen, int x, int y, int width, int height) {
        drawEllipse(pen, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void drawEllipse(Pen2 pen, float x, float y, float width, float height) {
        // All ellipse overloads end in the Shape overload with an Ellipse2D.Float bounding box.
        drawEllipse(pen, new Ellipse2D.Float(x, y, width, height));
    }

    @Override
    public void drawIcon(Page2 icon, Rectangle2 rect) {
        // A null icon throws before any bitmap conversion; a copy of rect is passed on.
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        drawImageInRect(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawIcon(Page2 icon, int x, int y) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        // Draws the icon bitmap at its natural size through drawImageAtPos.
        drawImageAtPos((RasterImage2)icon.toBitmap(), x, y);
    }

    @Override
    public void drawIconBounds(Page2 icon, Rectangle2 rect) {
        if (icon == null)
            throw new ArgumentNullException("Value of 'icon' cannot be null");
        // Unscaled placement inside a copy of rect.
        drawImageUnscaled(icon.toBitmap(), rect.copy());
    }

    @Override
    public void drawImageAtPoint(RasterImage2 image, IntPoint point) {
        drawImageAtPos(image, point.getX(), point.getY());
    }

    @Override
    public void drawImageAtPointF(RasterImage2 image, PointF2 point) {
        drawImageAtPosF(image, point.getX(), point.getY());
    }

    @Override
    public void drawImagePoints(RasterImage2 image, IntPoint[] destPoints) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        // Maps the full image rectangle onto the parallelogram given by the destination points, in
        // the order top-left, top-right, bottom-left, with the Matrix2 built from both.
        drawImageTransform(image, new Matrix2(new Rectangle2(0, 0, image.getWidth16(), image.getHeight11()), destPoints));
    }

    @Override
    public void drawImagePointsF(RasterImage2 image, PointF2[] destPoints) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        drawImageTransform(image, new Matrix2(new Rectangle3(0.0F, 0.0F, image.getWidth16(), image.getHeight11()), destPoints));
    }

    @Override
    public void drawImageInRect(RasterImage2 image, Rectangle2 rect) {
        drawImageInRect(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageInRectF(RasterImage2 image, Rectangle3 rect) {
        drawImageInRectF(image, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawImageAtPos(RasterImage2 image, int x, int y) {
        drawImageAtPosF(image, (float) x, (float) y);
    }

    @Override
    public void drawImageAtPosF(RasterImage2 image, float x, float y) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        // Natural pixel size; scale = true tells drawImageRect to also apply page dpi over image
        // resolution.
        drawImageRect(image, x, y, image.getWidth16(), image.getHeight11(), true);
    }

    @Override
    public void drawImageMapped(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit) {
        // Integer rectangles are converted to Rectangle3 before the float path.
        drawImageMappedF(image, Rectangle3.fromRect(destRect), Rectangle3.fromRect(srcRect), srcUnit);
    }

    /**
     * Draws srcRect of the image into destRect. The source rectangle is converted from srcUnit to
     * unit 2 and mapped to the destination corners; destRect becomes the clip while drawing and
     * the saved clip is reapplied afterwards.
     */
    @Override
    public void drawImageMappedF(RasterImage2 image, Rectangle3 destRect, Rectangle3 srcRect, int srcUnit) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        Rectangle3 source = new Rectangle3(FontMath.convert(srcUnit, 2, srcRect.getX()),
                FontMath.convert(srcUnit, 2, srcRect.getY()),
                FontMath.convert(srcUnit, 2, srcRect.getWidth()),
                FontMath.convert(srcUnit, 2, srcRect.getHeight()));

        AffineTransform transform = new Matrix2(source, new PointF2[]
                {
                        new PointF2(destRect.getLeft(), destRect.getTop()),
                        new PointF2(destRect.getRight(), destRect.getTop()),
                        new PointF2(destRect.getLeft(), destRect.getBottom())
                }).toAffineTransform();

        // When one unit of kind 1 converts to a different value in srcUnit, the transform is also
        // scaled by screen dpi over image resolution.
        float unitScale = FontMath.convert(1, srcUnit, 1.0F);

        // Resolutions are rounded to one decimal first: 96.04 becomes round(960.4) / 10 = 96.0.
        float resolutionX = Math.round(image.getHorizontalResolution() * 10f) / 10f;
        float resolutionY = Math.round(image.getVerticalResolution() * 10f) / 10f;
        float scaleX = FontMath.getDpiX() / resolutionX;
        float scaleY = FontMath.getDpiY() / resolutionY;

        if (unitScale != 1)
            transform.scale(scaleX, scaleY);

        Region2 savedClip = getClipRegion();
        Region2 destClip = new Region2(destRect);
        // An infinite clip is replaced by destRect; a finite one is intersected with it.
        if (getClipRegion().isInfinite(this))
            applyClipRegion(destClip);
        else
            intersectClipRegion(destClip);
        drawImageTransform(image, Matrix2.wrap(transform));
        applyClipRegion(savedClip);
    }

    private void drawImageRectPair(RasterImage2 image, Rectangle3 destRect, Rectangle3 srcRect, int srcUnit, ImageAttributes2 attributes) {
        // The destination rectangle becomes three points, top-left, top-right and bottom-left, for
        // drawImagePerspectiveEffects.
        drawImagePerspectiveEffects(image, new PointF2[]{
                new PointF2(destRect.getX(), destRect.getY()),
                new PointF2(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new PointF2(destRect.getX(), destRect.getY() + destRect.getHeight())
        }, srcRect.copy(), srcUnit, attributes);
    }

    private void drawImageRegionPair(RasterImage2 image, Rectangle2 destRect, Rectangle2 srcRect, int srcUnit, ImageAttributes2 attributes) {
        drawImagePerspectiveEffects(image, new IntPoint[]{
                new IntPoint(destRect.getX(), destRect.getY()),
                new IntPoint(destRect.getX() + destRect.getWidth(), destRect.getY()),
                new IntPoint(destRect.getX(), destRect.getY() + destRect.getHeight())
        },
                srcRect.copy(), srcUnit, attributes);
    }

    @Override
    public void drawImagePerspective(RasterImage2 image, IntPoint[] destPoints, Rectangle2 srcRect, int srcUnit) {
        // Draws a source rectangle onto a parallelogram. Exactly three points are accepted; four
        // throw NotImplementedException and any other count ArgumentException.
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        PointF2[] pointsF;
        int length = destPoints.length;
        if (length != 3 && length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        else if (length > 3)
            throw new NotImplementedException();
        else {
            pointsF = new PointF2[3];
            // Integer points are converted to floats and the float overload does the work.
            pointsF[0] = destPoints[0].toPointF();
            pointsF[1] = destPoints[1].toPointF();
            pointsF[2] = destPoints[2].toPointF();
        }

        drawImagePerspectiveF(image, pointsF, Rectangle3.fromRect(srcRect), srcUnit);
    }

    /**
     * Converts the source rectangle from srcUnit to unit 2 and builds the Matrix2 that maps it
     * onto destPoints.
     */
    private Matrix2 createTransform(PointF2[] destPoints, Rectangle3 srcRect, int srcUnit) {
        Rectangle3 source = new Rectangle3(
                FontMath.convert(srcUnit, 2, srcRect.getX()),
                FontMath.convert(srcUnit, 2, srcRect.getY()),
                FontMath.convert(srcUnit, 2, srcRect.getWidth()),
                FontMath.convert(srcUnit, 2, srcRect.getHeight()));
        return new Matrix2(source, destPoints);
    }

    /**
     * Draws part of an image onto a three-point parallelogram. Metafiles are replayed; raster
     * images are drawn through a matrix that applies resolution, dpi and page-unit scales first
     * and the point mapping last, with the clip narrowed to the mapped source rectangle when it
     * was infinite.
     */
    @Override
    public void drawImagePerspectiveF(RasterImage2 image, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit) {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");
        // Same point-count rules as the integer overload: three points work, four throw
        // NotImplementedException, other counts ArgumentException.
        int length = destPoints.length;
        if (length != 3 && length != 4)
            throw new ArgumentException("Value of 'destPoints' is invalid");
        else if (length > 3)
            throw new NotImplementedException();

        if (image instanceof Metafile2) {
            // Metafiles are replayed rather than rasterised: drawRectsAt plays each record onto
            // this canvas under the point mapping, with srcUnit passed as its alignment argument,
            // and the method returns.
            drawRectsAt((Metafile2) image, destPoints, srcRect, srcUnit, new AsyncBoolTaskWithContext() {
                @Override
                public boolean execute(Metafile2 metafile, LayoutChild record, RenderCanvas canvas, RecordContext context) {
                    metafile.playRecord(record.getRecordType(), record, canvas);
                    return true;
                }
            });
            return;
        }

        Matrix2 matrix = createTransform(destPoints, srcRect, srcUnit);

        Region2 savedClip = getClipRegion();

        float unitScaleX = FontMath.scaleForUnit(getPageUnit(), 2, getPageWidth(), 1f);
        float unitScaleY = FontMath.scaleForUnit(getPageUnit(), 2, getPageHeight(), 1f);

        // Page dpi over image resolution divided by the unit factor of the page unit, per axis.
        double resolutionScaleX = getPageWidth() / image.getHorizontalResolution() / FontMath.getUnitFactors()[getPageUnit()];
        double resolutionScaleY = getPageHeight() / image.getVerticalResolution() / FontMath.getUnitFactors()[getPageUnit()];
        float dpiScaleX = FontMath.getDpiX() / getPageWidth();
        float dpiScaleY = FontMath.getDpiY() / getPageHeight();

        // Scales are applied in the order resolution, dpi, page unit; preConcatenate then puts the
        // point mapping after all of them.
        AffineTransform scaleInstance = AffineTransform.getScaleInstance(resolutionScaleX, resolutionScaleY);
        scaleInstance.scale(dpiScaleX, dpiScaleY);
        scaleInstance.scale(unitScaleX, unitScaleY);

        scaleInstance.preConcatenate(matrix.toAffineTransform());

        // The clip candidate is the source rectangle mapped by the point matrix, in destination
        // space.
        Region2 destClip = new Region2(srcRect);
        destClip.applyTransform(matrix);

        // Only an infinite clip is narrowed; an existing finite clip is left as it is.
        if (getClipRegion().isInfinite(this))
            clipArea((Area)destClip.getArea().clone(), getScaledTransform(), 0, false);

        Rectangle3 destBounds = rectFromPoints(destPoints);

        // Side lengths of the destination give the per-axis scale, used to decide whether to
        // pre-shrink the bitmap.
        float[] scaleFactors = computeScaleFactors(destPoints, destBounds.getWidth(), destBounds.getHeight(), srcRect);

        drawImageTransformed(applyScaleIfNeeded(image, scaleFactors), Matrix2.wrap(scaleInstance), getScaledTransform());
        // The clip saved before any change is reinstated after drawing.
        applyClipRegion(savedClip);
    }

    /**
     * Runs the attribute effects into a pixel buffer and, when attributes exist and the buffer has
     * content, returns a new bitmap holding that buffer, no larger than the image. Otherwise the
     * image itself is returned.
     */
    private RasterImage2 prepareImage(RasterImage2 image, PointF2[] destPoints, Rectangle3 srcRect, int srcUnit, ImageAttributes2 attributes) {
        Ref2<DataBuffer2> buffer = new Ref2<>(new DataBuffer2(0L));
        applyEffects(
                new Bitmap2(image),
                buffer, attributes);
        Rectangle2 bounds = Rectangle2.fromRectF(srcRect);
        // The working bitmap grows to cover negative source offsets: image width 100 with bounds x
        // = -20 and width 150 gives max(100, 150 - 20) = 130.
        Bitmap2 canvasBitmap = new Bitmap2(
                Math.max(image.getWidth16(), bounds.getWidth() + (bounds.getX() < 0 ? bounds.getX() : 0)),
                Math.max(image.getHeight11(), bounds.getHeight() + (bounds.getY() < 0 ? bounds.getY() : 0)));
        Bitmap2 source = image instanceof Bitmap2 ? (Bitmap2)image : new Bitmap2(image);
        canvasBitmap.getIndexedEntry(source.getHorizontalResolution(), source.getVerticalResolution());
        if (attributes != null && buffer.value != null && !buffer.value.isEmpty()) {
            Bitmap2 result = canvasBitmap;
            // The result is cut to the overlap of image and working bitmap when the latter is
            // larger.
            if (image.getWidth16() < result.getWidth16() || image.getHeight11() < result.getHeight11()) {
                result = new Bitmap2(
                        Math.min(image.getWidth16(), result.getWidth16()),
                        Math.min(image.getHeight11(), result.getHeight11()));
                result.getIndexedEntry(source.getHorizontalResolution(), source.getVerticalResolution());
            }
            // The locked rectangle is the part shared by image and result, so the buffer is
            // written only where both have pixels.
            BitmapData2 data = result.lockRegionWithFlag(new Rectangle2(0, 0,
                    Math.min(image.getWidth16(), result.getWidth16()),
                    Math.min(image.getHeight11(), result.getHeight11())), 3, 2498570, true);
            data.setBuffer(buffer.value);
            result.unlockBits(data);
            return result;
        }
        return image;
    }

    /**
     * The origin is the first point; width is the distance to the second point and height the
     * distance to the third, so a rotated parallelogram yields its side lengths, not its
     * axis-aligned bounds.
     */
    private Rectangle3 rectFromPoints(PointF2[] points) {
        Rectangle3 rect = new Rectangle3();
        rect.setX(points[0].getX());
        rect.setY(points[0].getY());
        rect.setWidth(GeometryUtils.distance(points[1], points[0]));
        rect.setHeight(GeometryUtils.distance(points[2], points[0]));
        return rect;
    }

    /**
     * Pre-shrinks a Bitmap2 with fitImage only when both factors are below 1 and the interpolation
     * mode is 2, 7 or 6; otherwise the image is returned as is.
     */
    private RasterImage2 applyScaleIfNeeded(RasterImage2 image, float[] scaleFactors) {
        if (scaleFactors[0] < 1 && scaleFactors[1] < 1 && image instanceof Bitmap2 && (getInterpolation() == 2 || getInterpolation() == 7 || getInterpolation() == 6))
            image = fitImage((Bitmap2)image, scaleFactors[0], scaleFactors[1]);
        return image;
    }

    /**
     * Returns the horizontal and vertical factors from the source rectangle to the destination
     * parallelogram. The horizontal one is width over source width; the vertical one is the
     * parallelogram height perpendicular to side A over source height. For p0 = (0,0), p1 = (4,0),
     * p2 = (0,3) with width 4, height 3 and a source of 8×6: diagonal 5, s = 6, area 6, height 3,
     * so both factors are 0.5. A zero width gives a non-finite height.
     */
    private float[] computeScaleFactors(PointF2[] points, float width, float height, Rectangle3 srcRect){
        float[] factors = new float[] {1, 1};
        float diagonal = GeometryUtils.distance(points[1], points[2]);
        float sideA = width;
        float sideB = height;
        float halfPerimeter = (sideA + sideB + diagonal) / 2;
        // Height of the triangle over side A, from its area by Heron's formula
        float triangleHeight = (float)Math.pow(halfPerimeter * (halfPerimeter - sideA) * (halfPerimeter - sideB) * (halfPerimeter - diagonal), 0.5) * 2 / sideA;
        factors[0] = width / srcRect.getWidth();
        factors[1] = triangleHeight / srcRect.getHeight();
        return factors;
    }

    /**
     * Extends a bitmap that is smaller than bounds according to the attributes. Null attributes or
     * a bitmap that already covers bounds return the bitmap unchanged.
     */
    private Bitmap2 applyWrapMode(Bitmap2 bitmap, Rectangle3 bounds, ImageAttributes2 attributes) {
        if (attributes == null)
            return bitmap;
        if (bitmap.getWidth16() >= bounds.getWidth() && bitmap.getHeight11() >= bounds.getHeight())
            return bitmap;
        // Wrap modes other than 4 tile the bitmap over a new bounds-sized bitmap with a
        // TextureBrush and return that bitmap.
        if (attributes.defaultAttrs != 4) {
            TextureBrush brush = new TextureBrush(bitmap, attributes.defaultAttrs);
            Bitmap2 tiled = new Bitmap2((int)bounds.getWidth(), (int)bounds.getHeight());
            RenderCanvas.fromImage(tiled).fillRectangle(brush, new Rectangle3(0.0F, 0.0F, bounds.getWidth(), bounds.getHeight()));
            bitmap = tiled;
        } else if (attributes.colorTable != null) {
            Region2 region = new Region2(bounds);
            region.exclude(new Rectangle3(0.0F, 0.0F, bitmap.getWidth16(), bitmap.getHeight11()));
            drawWithEffects(
                    new SolidBrush2(attributes.colorTable), region);
        }
        return bitmap;
    }

    private Integer horizontalMode = 3;
    private Integer verticalMode = 3;
    private Integer anchorMode = 0;
    private GeometryState geometryState = null;

    /**
     * Same shape as TextChunk, kept as the element type of TextLine.fragments.
     */
    class TextFragment
    {
        float x = 0.0F;
        float y = 0.0F;
        float width = 0.0F;
        float height = 0.0F;
        String text = "";
        int position = 0;
        boolean tabbed = false;
        boolean positioned = false;

        /**
         * Records the drawn position and marks the fragment as positioned.
         */
        public void setPosition(float x1, float y1)
        {
            x = x1;
            y = y1;
            positioned = true;
        }

        @Override
        public String toString()
        {
            return "(" + x + ", " + y + ", " + width + ", " + height + "), pos=" + position + ", text=[" + text + "], tabbed=" + tabbed;
        }
    }

    /**
     * Draws a raster image onto a three-point parallelogram with optional attributes. Returns
     * false for fewer than three points or a destination with no area. It builds a
     * scale-shear-rotate-translate matrix from the points, applies attributes into a cropped
     * bitmap, adjusts matrix and clip when page dpi differs from image resolution or units differ,
     * and draws with drawImage24, restoring the clip in finally. Four points throw
     * NotImplementedException.
     */
    private boolean drawTabbedLine(RasterImage2 rasterImage, PointF2[] destPoints, Rectangle3 destRect, int graphicsPageUnit, ImageAttributes2 imageAttributes)
    {
        int numPoints = destPoints.length;
        if (numPoints < 3)
        {
            return false;
        }
        if (numPoints > 3)
        {
            throw new NotImplementedException();
        }

        boolean useEffects = needsEffects(imageAttributes);
        // Ten unit ratios between unit 1, unit 2, the graphics page unit and the path type;
        // multipliers keeps them in this order for applyPageTransform.
        float ratio1 = FontMath.ratio(1, graphicsPageUnit, 1.0F);
        float ratio2 = FontMath.ratio(1, getPathType(), 1.0F);
        float ratio3 = FontMath.ratioOf(getPathType(), graphicsPageUnit, getPageWidth(), 1.0F);
        float ratio4 = FontMath.ratioOf(getPathType(), graphicsPageUnit, getPageHeight(), 1.0F);
        float ratio5 = FontMath.ratioOf(graphicsPageUnit, getPathType(), getPageWidth(), 1.0F);
        float ratio6 = FontMath.ratioOf(graphicsPageUnit, getPathType(), getPageHeight(), 1.0F);
        float ratio7 = FontMath.ratioOf(getPathType(), 2, getPageWidth(), 1.0F);
        float ratio8 = FontMath.ratioOf(getPathType(), 2, getPageHeight(), 1.0F);
        float ratio9 = FontMath.ratioOf(graphicsPageUnit, 2, getPageWidth(), 1.0F);
        float ratio10 = FontMath.ratioOf(graphicsPageUnit, 2, getPageHeight(), 1.0F);

        float[] multipliers = new float[]{ratio1, ratio2, ratio3, ratio4, ratio5, ratio6, ratio7, ratio8, ratio9, ratio10};

        float horizontalResolution = rasterImage.getHorizontalResolution();
        float verticalResolution = rasterImage.getVerticalResolution();
        AffineTransform unitScale = null;
        // Zero means page dpi equals the image resolution on that axis; non-zero results select
        // the unit correction branches below.
        int pageUnitsWidthCompare = FontMath.compare(getPageWidth(), horizontalResolution);
        int pageUnitsheightCompare = FontMath.compare(getPageHeight(), verticalResolution);

        // Page dpi over reference dpi per axis.
        float xRatio = getPageWidth() / FontMath.referenceWidth();
        float yRatio = getPageHeight() / FontMath.referenceHeight();
        float[] ratios = new float[]{1.0F, 1.0F};

        Rectangle3 srcRect = boundsOf(destPoints);
        float srcWidth = srcRect.getWidth();
        float srcHeight = srcRect.getHeight();

        Matrix2 imageTransform = new Matrix2();
        if (!(destRect.getWidth() <= 0.0F) && !(destRect.getHeight() <= 0.0F))
        {
            // Scale factors use the bounds of the points as size and destRect as the source size,
            // and the raster is rescaled by them first.
            ratios = computeScaleFactors(destPoints, srcWidth, srcHeight, destRect);
            rasterImage = scaleRaster(rasterImage, ratios);

            // Skew comes from the angle between the two edges that meet at the first point
            double iSinA0 = GeometryUtils.angleOf(destPoints[0], destPoints[1]);
            // m00 is the absolute angle between the edge to the second point and the edge to the
            // third, in radians.
            double m00 = GeometryUtils.angleOf(destPoints[0], destPoints[2]) - iSinA0;
            if (m00 < 0.0)
            {
                m00 *= -1.0;
            }

            double m11 = 0.5;
            float m10 = 0.0F;
            float m01 = 0.0F;

            float minVal = srcRect.getWidth();
            float ptDistance = GeometryUtils.distanceOf(destPoints[0], destPoints[2]);
            // Horizontal run of the left edge, cos(angle) × length; 0 once the edges are at right
            // angles within 1e-6. Edges 60 degrees apart with a left edge of 10 give 5.
            float mx = (Math.PI / 2) - m00 > 1e-6 ? (float) Math.cos(m00) * ptDistance : 0.0F;

            imageTransform.scale(ratios[0], ratios[1], 1);
            // Shear is that run over the bounds width, stretched by destRect's aspect ratio.
            imageTransform.shear5(mx / minVal * (destRect.getWidth() / destRect.getHeight()), 0.0F);
            double rotation = GeometryUtils.angleOf(destPoints[0], destPoints[1]);
            // A top edge at exactly pi is handled as a horizontal flip instead of a rotation.
            if (FontMath.compare(Math.PI, rotation) == 0)
            {
                imageTransform.multiply(new Matrix2(-1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F), 1);
            }
            else
            {
                imageTransform.rotate9((float) Math.toDegrees(rotation), 1);
            }
            // Translation to the first point is applied last, with order 1.
            imageTransform.translate7(destPoints[0].getX(), destPoints[0].getY(), 1);
        }
        else
        {
            // A destRect without positive width and height collapses the image to a zero scale.
            imageTransform = Matrix2.wrap(AffineTransform.getScaleInstance(0.0, 0.0));
        }

        if (imageTransform != null && destRect.getWidth() > 0.0F && destRect.getHeight() > 0.0F)
        {
            // If the composition came out as identity, the plain rectangle-to-points Matrix2 is
            // used.
            if (MatrixUtil.isIdentity(imageTransform))
            {
                imageTransform = new Matrix2(srcRect, destPoints);
            }

            if (!(rasterImage instanceof Bitmap2))
            {
                rasterImage = new Bitmap2(rasterImage);
            }

            // The attribute transform and effects run on a Bitmap2; other raster types are
            // converted first.
            RasterImage2 result = applyTransformImage((Bitmap2) rasterImage, srcRect, imageAttributes);
            Ref2<DataBuffer2> safeArray = new Ref2<>(new DataBuffer2(0L));
            if (imageAttributes != null)
            {
                applyEffects((Bitmap2) result, safeArray, imageAttributes);
            }

            Rectangle2 destBounds = Rectangle2.fromRectangle3(destRect);
            Bitmap2 bitmap;
            try
            {
                // The working bitmap covers the destination bounds, extended for negative offsets,
                // and keeps the result's resolution.
                Bitmap2 canvasBitmap = new Bitmap2(Math.max(result.getWidth16(),
                        destBounds.getWidth() + (destBounds.getX() < 0 ? destBounds.getX() : 0)),
                        Math.max(result.getHeight11(), destBounds.getHeight() + (destBounds.getY() < 0 ? destBounds.getY() : 0)));
                Bitmap2 source = result instanceof Bitmap2
                        ? (Bitmap2) result
                        : new Bitmap2(result);
                canvasBitmap.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());

                // With effects and a non-empty processed buffer, that buffer is written into a
                // bitmap no larger than the result; otherwise the result is drawn onto the canvas
                // scaled by ratio1.
                if (useEffects && safeArray.value != null && !safeArray.value.isEmpty())
                {
                    Bitmap2 tempBitmap = canvasBitmap;
                    if (result.getWidth16() < tempBitmap.getWidth16() || result.getHeight11() < tempBitmap.getHeight11())
                    {
                        tempBitmap = new Bitmap2(Math.min(result.getWidth16(), tempBitmap.getWidth16()),
                                Math.min(result.getHeight11(), tempBitmap.getHeight11()));
                        tempBitmap.setResolution(source.getHorizontalResolution(), source.getVerticalResolution());
                    }

                    // Write the processed pixel buffer back into the bitmap
                    BitmapData bitmapData = tempBitmap.lockBits(new Rectangle2(0, 0, Math.min(result.getWidth16(), tempBitmap.getWidth16()),
                            Math.min(result.getHeight11(), tempBitmap.getHeight11())), 3, 2498570, true);
                    bitmapData.setBuffer(safeArray.value);
                    tempBitmap.applyData(bitmapData);
                    canvasBitmap = tempBitmap;
                }
                else
                {
                    RenderCanvas canvas = RenderCanvas.forBitmap(canvasBitmap);
                    canvas.setTransform(new Matrix2(ratio1, 0.0F, 0.0F, ratio1, 0.0F, 0.0F));
                    canvas.drawImage(result, 0, 0);
                }

                // Cut out the area of the destination rectangle
                Bitmap2 target = new Bitmap2(destBounds.getWidth(), destBounds.getHeight());
                // When the graphics page unit is zero the cut-out keeps the working bitmap's
                // resolution.
                if (FontMath.isZero(graphicsPageUnit))
                {
                    target.setResolution(canvasBitmap.getHorizontalResolution(), canvasBitmap.getVerticalResolution());
                }
                RenderCanvas.forBitmap(target).drawImage(canvasBitmap, -destBounds.getX(), -destBounds.getY());
                bitmap = target;
            }
            catch (NegativeArraySizeException e)
            {
                bitmap = result instanceof Bitmap2
                        ? (Bitmap2) result
                        : new Bitmap2(result);
            }

            Region2 savedClip = getClipRegion();
            Region2 clipCopy = savedClip.copy();

            // Unit correction applies when page dpi differs from the image resolution and the path
            // type is not zero.
            if ((pageUnitsWidthCompare != 0 || pageUnitsheightCompare != 0) && !FontMath.isZero(getPathType()))
            {
                double scaleRatio = FontMath.ratio(getPathType(), graphicsPageUnit, 1.0F);
                double mRatioXN = ratio3 / scaleRatio;
                double mRatioYN = ratio4 / scaleRatio;

                // unitScale maps from the graphics page unit to the path type by ratio5 and
                // ratio6.
                unitScale = AffineTransform.getScaleInstance(ratio5, ratio6);
                float mTranslateX = imageTransform.getOffsetX() * ratio3;
                float mTranslateY = imageTransform.getOffsetY() * ratio4;
                Matrix2 worldTransform = getTransformMatrix();
                float[] worldComponents = MatrixUtil.components(worldTransform);

                // When the image was resized and the world transform is not valid, the translation
                // is rebuilt from the world components and a page-size factor from scaledSize.
                if ((Math.abs(ratios[0] - 1.0F) > 0.0001F || Math.abs(ratios[1] - 1.0F) > 0.0001F) && !worldTransform.isValid())
                {
                    // original page ratios used by the file
                    double ratioX = xRatio > 1.0F ? (double) (1.0F / xRatio) : xRatio;
                    double ratioY = yRatio > 1.0F ? (double) (1.0F / yRatio) : yRatio;
                    double inverseScaleX = ratio5 <= 1.0F ? (double) ratio5 : 1.0F / ratio5;
                    double inverseScaleY = ratio6 <= 1.0F ? (double) ratio6 : 1.0F / ratio6;
                    double scaleX = ratio5;
                    double scaleY = ratio6;
                    double worldOffsetX = worldTransform.getOffsetX() * scaleX * ratioX;
                    double worldOffsetY = worldTransform.getOffsetY() * scaleY * ratioY;
                    mTranslateX = (float) (mTranslateX * worldComponents[0]
                            + worldOffsetX * scaledSize(getPageWidth(), FontMath.referenceWidth(), 0.405F));
                    mTranslateY = (float) (mTranslateY * worldComponents[1]
                            + worldOffsetY * scaledSize(getPageHeight(), FontMath.referenceHeight(), 0.4F));
                }

                boolean wasValid = imageTransform.isValid();
                imageTransform.getTransform().preConcatenate(unitScale);
                // With a non-zero page unit that differs from the path type, the scale is undone
                // again and the translation corrected by the world offset; otherwise the
                // translation computed above replaces the matrix offsets.
                if (!FontMath.isZero(graphicsPageUnit) && graphicsPageUnit != getPathType())
                {
                    imageTransform = new Matrix2(imageTransform.toFloatArray()[0], imageTransform.toFloatArray()[1], imageTransform.toFloatArray()[2],
                            imageTransform.toFloatArray()[3], imageTransform.toFloatArray()[4], imageTransform.toFloatArray()[5]);
                    imageTransform.getTransform().preConcatenate(AffineTransform.getScaleInstance(1.0F / ratio5, 1.0F / ratio6));
                    imageTransform.translate8(-worldTransform.getOffsetX() / ratio2, -worldTransform.getOffsetY() / ratio2);
                    imageTransform.translate8(worldTransform.getOffsetX(), worldTransform.getOffsetY());
                }
                else
                {
                    float originX = -worldTransform.getOffsetX() * ratio2 / ratios[0];
                    float originY = -worldTransform.getOffsetY() * ratio2 / ratios[1];
                    getClipRegion().bindTo(this);
                    if (!wasValid)
                    {
                        mTranslateX = worldTransform.toFloatArray()[0] == 0.0F ? mTranslateX
                                : imageTransform.toFloatArray()[4] + worldTransform.getOffsetX() / worldTransform.toFloatArray()[0] * (ratio5 - 1.0F);
                        mTranslateY = worldTransform.toFloatArray()[3] == 0.0F ? mTranslateY
                                : imageTransform.toFloatArray()[5] + worldTransform.getOffsetY() / worldTransform.toFloatArray()[3] * (ratio6 - 1.0F);
                        // For a matrix that was not valid before the unit scale, unitScale is
                        // cleared, which later tells drawImage24 to use the current page unit.
                        unitScale = null;
                    }
                    imageTransform = new Matrix2(imageTransform.toFloatArray()[0], imageTransform.toFloatArray()[1], imageTransform.toFloatArray()[2],
                            imageTransform.toFloatArray()[3], mTranslateX, mTranslateY);
                }
            }

            boolean useCurrentPageUnit = unitScale == null;
            float ratioX = 1.0F / xRatio;
            float ratioY = 1.0F / yRatio;

            try
            {
                // Equal dpi, or a zero path type, chooses between the path-type-3 scale,
                // applyPageTransform or nothing; differing dpi scales the clip in device space.
                if (pageUnitsWidthCompare == 0 && pageUnitsheightCompare == 0 || FontMath.isZero(getPathType()))
                {
                    if (pageUnitsWidthCompare == 0 && pageUnitsheightCompare == 0 || FontMath.isZero(graphicsPageUnit))
                    {
                        // Path type 3 scales both the matrix and a copy of the clip by ratio5 and
                        // ratio6 and installs that clip with clip3.
                        if (getPathType() == 3)
                        {
                            imageTransform.scale(ratio5, ratio6);
                            Region2 clipRgn = getClipRegion().copy();
                            updateClip();
                            clipRgn.transform(new Matrix2(ratio5, 0.0F, 0.0F, ratio6, 0.0F, 0.0F));
                            clip3(clipRgn);
                        }
                    }
                    else
                    {
                        Ref2<Matrix2> transformRef = new Ref2<>(imageTransform);
                        applyPageTransform(result, transformRef, multipliers, clipCopy);
                        imageTransform = transformRef.value;
                    }
                }
                else
                {
                    // Scale the clip in device space: into world space, scale, and back again
                    Matrix2 scaleMatrix = new Matrix2(ratio5, 0.0F, 0.0F, ratio6, 0.0F, 0.0F);
                    Matrix2 worldMatrix = Matrix2.wrap(getAffineTransform());
                    clipCopy.transform(worldMatrix);
                    clipCopy.transform(scaleMatrix);
                    worldMatrix.invert();
                    clipCopy.transform(worldMatrix);
                    applyClipRegion(clipCopy);
                }

                // notDownscaled holds when neither ratio is below 1.
                boolean notDownscaled = FontMath.compare(ratios[0], 1.0) != -1
                        && FontMath.compare(ratios[1], 1.0) != -1;
                boolean unscaled = FontMath.compare(ratios[0], 1.0) == 0
                        && FontMath.compare(ratios[1], 1.0) == 0;

                // Untranslated images with attributes whose destination size differs from the
                // result get per-axis equality flags; the other case passes true for both axes and
                // derives the last flag from offsets, shear and downscaling.
                if (imageTransform.getOffsetX() == 0.0F && imageTransform.getOffsetY() == 0.0F && imageAttributes != null
                        && (destRect.getWidth() != result.getWidth16() || destRect.getHeight() != result.getHeight11()))
                {
                    drawImage24(bitmap, imageTransform, null, new boolean[]{
                            FontMath.compare((double) destRect.getWidth(), (double) result.getWidth16()) == 0,
                            FontMath.compare((double) destRect.getHeight(), (double) result.getHeight11()) == 0
                    }, useCurrentPageUnit, notDownscaled);
                }
                else
                {
                    drawImage24(bitmap, imageTransform, null, new boolean[]{true, true}, useCurrentPageUnit,
                            imageTransform.getOffsetX() == 0.0F && imageTransform.getOffsetY() == 0.0F
                            || imageTransform.toFloatArray()[1] != 0.0F || imageTransform.toFloatArray()[2] != 0.0F
                            || ratios[0] < 1.0F && ratios[1] < 1.0F);
                }
            }
            finally
            {
                // The clip saved before the unit handling is restored even when drawing throws.
                applyClipRegion(savedClip);
            }
            return true;
        }
        return false;
    }

    /**
     * Returns factor × (1 + d) when value is at or above reference (within 0.0001), else factor ×
     * (1 + d / (1 - d)), with d = |value - reference| / reference. With reference 96: value 144
     * gives d = 0.5 and 1.5 × factor; value 48 gives d = 0.5 and 2 × factor.
     */
    private float scaledSize(float value, float reference, float factor)
    {
        float mod = Math.abs(value - reference) / reference;
        float one = 1.0F;
        float result;
        if (value >= reference - 0.0001)
        {
            result = factor * (mod + 1.0F);
        }
        else
        {
            result = factor * (-mod / (mod - 1.0F) + 1.0F);
        }

        return result;
    }

    /**
     * Adjusts the image matrix for page dpi below the image resolution: when page width is more
     * than 0.1 below the image's horizontal resolution and above the reference dpi, the x axis is
     * scaled by ratio slot 4; the same test on height scales y by slot 5. The copied matrix is
     * written back through matrixRef.
     */
    private void adjustTransform(RasterImage2 rasterImage, Ref2<Matrix2> matrixRef, float[] ratios, Region2 clip)
    {
        float m0 = FontMath.referenceWidth() / getPageWidth();
        float m1 = FontMath.referenceHeight() / getPageHeight();
        float m2 = rasterImage.getHorizontalResolution();
        float m3 = rasterImage.getVerticalResolution();

        float ratio_a = ratios[0];
        float ratio_b = ratios[1];
        float ratio_c = ratios[2];
        float ratio_d = ratios[3];
        float ratio_e = ratios[4];
        float ratio_f = ratios[5];
        float ratio_g = ratios[6];
        float ratio_h = ratios[7];
        float ratio_i = ratios[8];
        float ratio_j = ratios[9];

        Matrix2 mtx = matrixRef.value;
        int unusedIndex = 0;
        new Matrix2();
        float[] tmtx = new float[]{1.0F, 1.0F};

        if (getPageWidth() < m2 - 0.1)
        {
            if (getPageWidth() < FontMath.referenceWidth())
            {
                mtx = new Matrix2(mtx.toFloatArray()[0], mtx.toFloatArray()[1], mtx.toFloatArray()[2], mtx.toFloatArray()[3],
                        mtx.toFloatArray()[4], mtx.toFloatArray()[5]);
            }
            else if (getPageWidth() > FontMath.referenceWidth())
            {
                mtx = new Matrix2(mtx.toFloatArray()[0], mtx.toFloatArray()[1], mtx.toFloatArray()[2], mtx.toFloatArray()[3],
                        mtx.toFloatArray()[4], mtx.toFloatArray()[5]);
                tmtx[0] = ratio_e;
            }
        }
        else if (getPageWidth() > m2 + 0.1 && !(getPageWidth() < FontMath.referenceWidth())
                && getPageWidth() > FontMath.referenceWidth())
        {
        }

        if (getPageHeight() < m3 - 0.1)
        {
            if (getPageHeight() < FontMath.referenceHeight())
            {
                mtx = new Matrix2(mtx.toFloatArray()[0], mtx.toFloatArray()[1], mtx.toFloatArray()[2], mtx.toFloatArray()[3],
                        mtx.toFloatArray()[4], mtx.toFloatArray()[5]);
            }
            else if (getPageHeight() > FontMath.referenceHeight())
            {
                mtx = new Matrix2(mtx.toFloatArray()[0], mtx.toFloatArray()[1], mtx.toFloatArray()[2], mtx.toFloatArray()[3],
                        mtx.toFloatArray()[4], mtx.toFloatArray()[5]);
                tmtx[1] = ratio_f;
            }
        }
        else if (getPageHeight() > m3 + 0.1 && !(getPageHeight() < FontMath.referenceHeight())
                && getPageHeight() > FontMath.referenceHeight())
        {
        }

        // Scale factors stay 1 on axes whose conditions did not hold.
        mtx.scale(tmtx[0], tmtx[1]);

        if (m0 >= 1.0F && m1 >= 1.0F)
        {
            Matrix2 mModifier = new Matrix2();
            getTransformMatrix().copy().invert();
            mModifier.scale(ratio_e, ratio_f);
        }
        else
        {
            Matrix2 mScaler = mtx.copy();
            mScaler.getTransform().concatenate(getTransformMatrix().getTransform());
            Matrix2 worldInverse = getTransformMatrix().copy();
            worldInverse.invert();
            mScaler.getTransform().preConcatenate(worldInverse.getTransform());
        }

        matrixRef.value = mtx;
    }

    private Integer primaryMode = 3;
    private Integer resampleMode = 3;
    private Integer secondaryMode = 0;
    private int unitMode = 1;
    private IntPoint originPoint = new IntPoint(0, 0);
    private PenBrush penBrush = null;

    /**
     * Corrects the image matrix for page dpi different from the image resolution and installs
     * tabRegion as the clip at the end. The width and height tests match adjustTransform, but here
     * the x or y translation is also rewritten from the world offset, the product of two ratio
     * slots and the world scale.
     */
    private void applyTransform(RasterImage2 image, Ref2<Matrix2> matrix, float[] tabScales, Region2 tabRegion)
    {
        float fWidth = FontMath.referenceWidth();
        float fHeight = FontMath.referenceHeight();
        fWidth /= getPageWidth();
        fHeight /= getPageHeight();
        float unscaleWidth = tabScales[0];
        float scaleWidth = tabScales[1];
        float scaleHeight = tabScales[2];
        float unscaleHeight = tabScales[3];
        float imageScaleWidth = tabScales[4];
        float imageScaleHeight = tabScales[5];
        float scaleX1 = tabScales[6];
        float scaleY1 = tabScales[7];
        float scaleX2 = tabScales[8];
        float scaleY2 = tabScales[9];
        Matrix2 m1 = matrix.value;
        new Matrix2();

        float[] scaleCoords = new float[] { 1, 1 };
        // Page width more than 0.1 below the horizontal resolution and above the reference dpi: x
        // offset becomes world offsetX × (slot2 × slot1 - 1) / world m00 and x scale slot 4.
        if (getPageWidth() < image.getHorizontalResolution() - 0.1)
        {
            if (getPageWidth() < FontMath.referenceWidth())
            {
                m1 = (new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], m1.toFloatArray()[4], m1.toFloatArray()[5]));
            }
            else if (getPageWidth() > FontMath.referenceWidth())
            {
                m1 = new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], getTransform9().getOffsetX() * (scaleHeight *
                        scaleWidth - 1) / getTransform9().toFloatArray()[0], m1.toFloatArray()[5]);
                scaleCoords[0] = imageScaleWidth;
            }
        }
        else if (getPageWidth() > image.getHorizontalResolution() + 0.1)
        {
            if (getPageWidth() < FontMath.referenceWidth())
            {
            }
            else if (getPageWidth() > FontMath.referenceWidth())
            {
                m1 = new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], m1.toFloatArray()[4], m1.toFloatArray()[5]);
            }
        }
        // Same rule on the vertical axis with slots 3, 1 and 5 and the world m11.
        if (getPageHeight() < image.getVerticalResolution() - 0.1)
        {
            if (getPageHeight() < FontMath.referenceHeight())
            {
                m1 = (new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], m1.toFloatArray()[4], m1.toFloatArray()[5]));
            }
            else if (getPageHeight() > FontMath.referenceHeight())
            {
                m1 = new Matrix2(m1.toFloatArray()[0], m1.toFloatArray()[1], m1.toFloatArray()[2], m1.toFloatArray()[3], m1.toFloatArray()[4], getTransform9().getOffsetY() * (unscaleHeight *
                        scaleWidth - 1) / getTransform9().toFloatArray()[3]);
                scaleCoords[1] = imageScaleHeight;
            }
        }
        else if (getPageHeight() > image.getVerticalResolution() + 0.1)
        {
            if (getPageHeight() < FontMath.referenceHeight())
            {
            }
            else if (getPageHeight() > FontMath.referenceHeight())
            {
            }
        }
        m1.scale(scaleCoords[0], scaleCoords[1]);

        // When reference over page dpi is below 1 on either axis and the page width is below the
        // image resolution, the region is moved left by the composed x offset and right by the
        // world offset correction.
        if (!((fWidth >= 1) && (fHeight >= 1)))
        {
            tabRegion.isInfinite(this);
            Matrix2 m = m1.copy();
            m.getTransform().concatenate(getTransform9().getTransform());
            Matrix2 matrixInv = getTransform9().copy();
            matrixInv.invert();
            m.getTransform().preConcatenate(matrixInv.getTransform());

            if (getPageHeight() < image.getVerticalResolution() - 0.1)
            {
            }
            if (getPageWidth() < image.getHorizontalResolution() - 0.1)
            {
                tabRegion.translate(-m.getOffsetX(), 0);
                tabRegion.translate(getTransform9().getOffsetX() * (scaleHeight * scaleWidth - 1) / 1, 0);
            }
            else if (getPageWidth() > image.getHorizontalResolution() + 0.1)
            {
            }
        }
        else
        {
            Matrix2 identity = new Matrix2();
            getTransform9().copy().invert();
            tabRegion.applyTransform(identity);
        }

        matrix.value = m1;
        // The adjusted region replaces the clip; the caller restores the saved one afterwards.
        applyClipRegion(tabRegion);
    }

    @Override
    public void drawImageAtPoints(RasterImage2 image, IntPoint destPoints[],
            Rectangle2 srcRect, int unit, ImageAttributes2 imageAttr)
    {
        drawImageAtPoints(image, PointF2.fromIntPoints(destPoints), Rectangle3.fromRectangle(srcRect), unit, imageAttr);
    }

    /**
     * Metafiles replay their records through drawRectsAt; raster images need three points and go
     * through drawTabbedLine. Four points throw NotImplementedException and other counts
     * ArgumentException.
     */
    @Override
    public void drawImageAtPoints(RasterImage2 image, PointF2 destPoints[],
            Rectangle3 srcRect, int unit, ImageAttributes2 imageAttr)
    {
        if (destPoints == null)
            throw new ArgumentNullException("Value of 'destPoints' cannot be null");

        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        if (image instanceof Metafile2)
        {
            drawRectsAt((Metafile2) image, destPoints, srcRect, unit, new AsyncBoolTaskWithContext()
            {
                @Override
                public boolean execute(Metafile2 metafile2, LayoutChild layoutChild, RenderCanvas renderCanvas, PlaybackContext context)
                {
                    metafile2.playRecord(layoutChild.getRecordIndex(),
                            layoutChild, renderCanvas);
                    return true;
                }
            });
        }
        else
        {
            int pointsCount = destPoints.length;
            if (pointsCount != 3 && pointsCount != 4)
                throw new ArgumentException("Value of 'destPoints' is invalid");

            if (destPoints != null && destPoints.length == 4)
                throw new NotImplementedException();

            drawTabbedLine(image, destPoints, srcRect, unit, imageAttr);
        }
    }

    @Override
    public void drawImageBoundsInt(RasterImage2 image, int destX, int destY,
            int destWidth, int destHeight)
    {
        drawImageBounds(image, (float) destX, (float) destY, (float) destWidth, (float) destHeight);
    }

    @Override
    public void drawImageBounds(RasterImage2 image, float destX, float destY,
            float destWidth, float destHeight)
    {
        // scale = false: page dpi is applied in drawImageRect only for path types other than 1.
        drawImageRect(image, destX, destY, destWidth, destHeight, false);
    }

    /**
     * Places an image at (x, y) with the given size. Per-axis scales are size over the active
     * frame's pixel size; depending on hints and quality modes the bitmap is either scaled by the
     * matrix or first resampled to its target size. Tiny scales take the drawImage24 path.
     */
    private void drawImageRect(RasterImage2 image, float x, float y, float width,
            float height, boolean scale)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        Matrix2 m = new Matrix2();
        m.translate8(x, y);

        int hRes = image.getActiveFrame().getImage().getWidth(null);
        int vRes = image.getActiveFrame().getImage().getHeight(null);

        // A 200×100 frame drawn at 100×100 gives sch = 0.5 and scv = 1.
        double sch = (double) width / hRes;
        double scv = (double) height / vRes;

        // -1 means shrinking on that axis, 0 unchanged, 1 enlarging.
        int comph = FontMath.compareDoubles(sch, 1.0);
        int compv = FontMath.compareDoubles(scv, 1.0);

        // For path types other than 1 the page scale times the table entry of the path type stands
        // in for one pixel.
        final double alternatePixelHeight = (getPathType() != 1) ?
                getLineWidth() * FontMath.scaleTable()[getPathType()] : 1;

        double scx = sch;
        double scy = scv;

        // An axis drawn at exactly its pixel size gets 1 / alternatePixelHeight, cancelling the
        // unit scale.
        if (comph == 0)
        {
            scx = 1 / alternatePixelHeight;
        }

        if (compv == 0)
        {
            scy = 1 / alternatePixelHeight;
        }

        // With scale true, or a path type other than 1, each axis is also multiplied by page dpi
        // over image resolution.
        if (scale || (getPathType() != 1))
        {
            if (FontMath.compareDoubles(getPageWidth(), image.getHorizontalResolution()) != 0)
            {
                scx *= (double) (getPageWidth() /
                        image.getHorizontalResolution());
            }

            if (FontMath.compareDoubles(getPageHeight(), image.getVerticalResolution()) != 0)
            {
                scy *= (double) (getPageHeight() /
                        image.getVerticalResolution());
            }
        }

        double[] scs = new double[] { Math.abs(scx), Math.abs(scy) };

        RenderingHints hints = getGraphics().getRenderingHints();
        hints.containsKey(RenderingHints.KEY_INTERPOLATION);
        // Nearest-neighbour sampling never resamples, since the resampling branches require
        // interpolation.
        boolean interpolate = hints.get(RenderingHints.KEY_INTERPOLATION) != RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR;

        // Decide whether the bitmap is resampled first instead of being scaled by the matrix.
        boolean keepScaling = ((resampleMode == 1 &&
                (getRenderQuality() == 3)) && (getAlphaInterpolation() == 0));
        boolean resampleImage = false;

        // Resampling is chosen for shrinking Bitmap2 images under interpolation with quality other
        // than 3 or -1 and alpha interpolation not -1.
        if (!keepScaling && (image instanceof Bitmap2) && (comph == -1 || compv == -1) &&
                interpolate &&
                (getRenderQuality() != 3 && getRenderQuality() != -1) && (getAlphaInterpolation() != -1))
        {
            resampleImage = true;
        }

        // Also for shrinking images under interpolation with alpha interpolation other than 0 and
        // -1.
        if (!keepScaling && !resampleImage && (image instanceof Bitmap2) && (comph == -1 || compv == -1) &&
                interpolate &&
                (getAlphaInterpolation() != 0) && (getAlphaInterpolation() != -1))
        {
            resampleImage = true;
        }

        // Also for interpolation mode 3 under quality 3 with alpha interpolation 0.
        if (!keepScaling && !resampleImage && (image instanceof Bitmap2) && (comph == -1 || compv == -1) &&
                (getInterpolation() == 3) && (getRenderQuality() == 3) && (getAlphaInterpolation() == 0))
        {
            resampleImage = true;
        }

        // Finally interpolation modes 2, 7 or 6 with a scale under 1 resample, unless the mode is
        // 5.
        if (!resampleImage && (compv == -1 || comph == -1) && (image instanceof Bitmap2) &&
                (scs[0] < 1 || scs[1] < 1))
        {
            if (getInterpolation() != 5)
            {
                if (getInterpolation() == 2 || getInterpolation() == 7 || getInterpolation() == 6)
                {
                    resampleImage = true;
                }
            }
        }

        if (!resampleImage)
        {
            m.scale((float) scx, (float) scy);
        }

        if (!resampleImage)
        {
            drawImageWithMatrix(image, m);
            return;
        }

        float sourceWidth = image.getActiveFrame().getImage().getWidth(null);
        float sourceHeight = image.getActiveFrame().getImage().getHeight(null);

        // Target size per axis: a 400-pixel side at 0.25 becomes 100; axes not shrinking keep the
        // source size.
        int targetWidth = (int) (sourceWidth * scs[0]);
        int targetHeight = (int) (sourceHeight * scs[1]);

        if ((targetWidth > 0) && (targetHeight > 0))
        {
            image = new Bitmap2(image, (scs[0] < 1) ? targetWidth :
                    (int) sourceWidth, (scs[1] < 1) ? targetHeight : (int) sourceHeight);
        }

        // A resized axis is not scaled again by the matrix.
        if (scs[0] < 1)
            scx = 1;

        if (scs[1] < 1)
            scy = 1;

        m.scale((float) scx, (float) scy);

        // Scales under 0.02 in device terms go to drawImage24 with both axis flags true.
        if ((sch * alternatePixelHeight < 0.02) ||
                (scv * alternatePixelHeight < 0.02))
        {
            drawImage24(image, m, null,
                    new boolean[] { true, true }, true, false);
        }
        else
        {
            drawImageWithMatrix(image, m);
        }
    }

    @Override
    public void drawImageInRegion(RasterImage2 image, int destX, int destY, Rectangle2 srcRect, int unit)
    {
        drawImageInRegion(image, destX, destY, Rectangle3.fromRectangle(srcRect), unit);
    }

    /**
     * Draws the srcRect part of an image with its corner at (destX, destY). The source is
     * converted to unit 2, a clip the size of the source is put at the destination, the matrix is
     * translated so the source origin lands on the destination, and the old clip is reapplied
     * after drawing.
     */
    @Override
    public void drawImageInRegion(RasterImage2 image, float destX, float destY, Rectangle3 srcRect, int unit)
    {
        if (image == null)
            throw new ArgumentNullException("Value of 'image' cannot be null");

        Matrix2 matrix;
        AffineTransform pathMatrixBackup;

        float pixelHeight = FontMath.scaleValue(1, unit, 1);
        float pixelWidth = FontMath.scaleValue(1, getPathType(), 1);

        float neededWidth = FontMath.adjustAxis(getPathType(), unit,
                getPageWidth(), 1);
        float neededHeight = FontMath.adjustAxis(getPathType(), unit,
                getPageHeight(), 1);

        neededWidth = FontMath.adjustAxis(unit, getPathType(),
                getPageWidth(), 1);
        neededHeight = FontMath.adjustAxis(unit, getPathType(),
                getPageHeight(), 1);

        neededWidth = FontMath.adjustAxis(getPathType(), 2,
                getPageWidth(), 1);
        neededHeight = FontMath.adjustAxis(getPathType(), 2,
                getPageHeight(), 1);

        neededWidth = FontMath.adjustAxis(unit, 2, getPageWidth(), 1);
        neededHeight = FontMath.adjustAxis(unit, 2, getPageHeight(), 1);

        int targetUnit = 2;
        Rectangle3 unitRect = new Rectangle3(FontMath.scaleValue(unit, targetUnit, srcRect.getX()),
                FontMath.scaleValue(unit, targetUnit, srcRect.getY()),
                FontMath.scaleValue(unit, targetUnit, srcRect.getWidth()),
                FontMath.scaleValue(unit, targetUnit, srcRect.getHeight()));

        // Page dpi over image resolution, divided by the table entry of the path type, per axis.
        double scx = (getPageWidth() / image.getHorizontalResolution()) /
                FontMath.scaleTable()[getPathType()];

        double scy = (getPageHeight() / image.getVerticalResolution()) /
                FontMath.scaleTable()[getPathType()];

        pathMatrixBackup = AffineTransform.getScaleInstance(scx, scy);

        float imageHorzRes = image.getHorizontalResolution();
        float imageVertRes = image.getVerticalResolution();

        float imageHorzResKoef = imageHorzRes / FontMath.referenceWidth();
        float imageVertResKoef = imageVertRes / FontMath.referenceHeight();

        float pageHorzResKoef = getPageWidth() / FontMath.referenceWidth();
        float pageVertResKoef = getPageHeight() / FontMath.referenceHeight();

        float horzResKoef = imageHorzRes / getPageWidth();
        float vertResKoef = imageVertRes / getPageHeight();

        float oldTranslateX = srcRect.getX();
        float oldTranslateY = srcRect.getY();

        float x = destX;
        float y = destY;

        // Path types that are not special modes multiply the destination by page dpi over
        // reference dpi.
        if (!FontMath.isSpecialMode(getPathType()))
        {
            x *= pageHorzResKoef;
            y *= pageVertResKoef;
        }
        PointF2[] destPoint = new PointF2[] {
                new PointF2(x, y),
                new PointF2(x + unitRect.getWidth(), y),
                new PointF2(x, y + unitRect.getHeight())
        };

        matrix = new Matrix2(unitRect, destPoint);

        Region2 oldRg = getClipRegion();
        Region2 newRg;

        // coeff1 holds when the image resolution equals page dpi on both axes; then the clip uses
        // the raw source size.
        boolean coeff1 = (FontMath.compareDoubles(imageHorzRes, getPageWidth()) == 0 &&
                FontMath.compareDoubles(imageVertRes, getPageHeight()) == 0);

        // improvedGraphics holds for a special source unit when page and image dpi both differ
        // from the reference on both axes.
        boolean improvedGraphics = FontMath.isSpecialMode(unit) &&
                FontMath.compareDoubles(pageHorzResKoef, 1.0) != 0 &&
                FontMath.compareDoubles(pageVertResKoef, 1.0) != 0 &&
                FontMath.compareDoubles(imageHorzResKoef, 1.0) != 0 &&
                FontMath.compareDoubles(imageVertResKoef, 1.0) != 0;

        if (coeff1 || improvedGraphics)
        {
            newRg = new Region2(new Rectangle3((float) (x / scx),
                    (float) (y / scy), unitRect.getWidth(), unitRect.getHeight()));
        }
        else
        {
            newRg = new Region2(new Rectangle3((float) (x / scx),
                    (float) (y / scy), unitRect.getWidth() * imageHorzResKoef,
                    unitRect.getHeight() * imageVertResKoef));
        }
        newRg.applyTransform(Matrix2.wrap(pathMatrixBackup));

        // Destination minus the scaled source origin minus the offset already present in the
        // matrix.
        float newTranslateX = x - oldTranslateX * pageHorzResKoef / pixelHeight -
                matrix.getOffsetX();
        float newTranslateY = y - oldTranslateY * pageVertResKoef / pixelHeight -
                matrix.getOffsetY();

        boolean improvedGraphics2 = FontMath.compareDoubles(pageHorzResKoef, 1.0) == 0 &&
                FontMath.compareDoubles(pageVertResKoef, 1.0) == 0 &&
                FontMath.isSpecialMode(unit);

        // Page dpi equal to the reference with a special source unit: the matrix is translated and
        // the clip rescaled about its own corner by the inverse image resolution ratio.
        if (!coeff1 && improvedGraphics2)
        {
            matrix.translate8(newTranslateX, newTranslateY);
            Rectangle2D bounds = newRg.getBounds2D();
            float boundsX = (float) bounds.getX();
            float boundsY = (float) bounds.getY();
            matrix.translate8(oldTranslateX - oldTranslateX / imageHorzResKoef,
                    oldTranslateY - oldTranslateY / imageVertResKoef);
            newRg.translate(-boundsX, -boundsY);
            newRg.applyTransform(new Matrix2(1 / imageHorzResKoef, 0, 0, 1 / imageVertResKoef, 0, 0));
            newRg.translate(boundsX, boundsY);
        }
        else if (!coeff1 && improvedGraphics)
        {
            float[] matTransform = matrix.toFloatArray();

            float tranX = matTransform[4] + oldTranslateX - oldTranslateX / horzResKoef;
            float tranY = matTransform[5] + oldTranslateY - oldTranslateY / vertResKoef;

            if (FontMath.isSpecialMode(getPathType()))
            {
                matrix = new Matrix2(matTransform[0],
                        matTransform[1], matTransform[2], matTransform[3],
                        tranX, tranY);
            }
            else
            {
                matrix = new Matrix2(matTransform[0],
                        matTransform[1], matTransform[2], matTransform[3],
                        (float) (tranX + oldTranslateX / horzResKoef - oldTranslateX * scx),
                        (float) (tranY + oldTranslateY / vertResKoef - oldTranslateY * scy));
            }
        }
        else if (!coeff1 && !FontMath.isSpecialMode(unit) && !FontMath.isSpecialMode(getPathType()))
        {
            matrix.translate8(newTranslateX, newTranslateY);
        }
        else if (!coeff1)
        {
            matrix.translate8(newTranslateX, newTranslateY);
        }

        // The resolution scale is applied first and the placement matrix after it.
        pathMatrixBackup.preConcatenate(matrix.getTransform());
        // An infinite clip is replaced by the destination region; a finite one is intersected with
        // it.
        if (getClipRegion().isInfinite(this))
        {
            applyClipRegion(newRg);
        }
        else
        {
            newRg.intersect(oldRg);
            applyClipRegion(newRg);
        }
        drawImageWithMatrix(image, Matrix2.wrap(pathMatrixBackup));

        applyClipRegion(oldRg);
    }

    @Override
    public void drawImageInRegion(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit)
    {
        // Integer source coordinates are turned into a Rectangle2 and unit handling is left to
        // drawImageInRect.
        drawImageInRect(image, destRect.getRect(), new Rectangle2(srcX, srcY, srcWidth, srcHeight), unit);
    }

    @Override
    public void drawImageInRect(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit)
    {
        drawImageInRect(image, Rectangle3.fromRectangle(destRect), new Rectangle3(srcX, srcY, srcWidth, srcHeight), unit);
    }

    @Override
    public void drawImageInRect(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int unit,
            ImageAttributes2 imageAttr)
    {
        drawImageInRect(image, destRect.getRect(), new Rectangle2(srcX, srcY, srcWidth, srcHeight), unit, imageAttr);
    }

    @Override
    public void drawImageInRect(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int unit,
            ImageAttributes2 imageAttr)
    {
        drawImageInRect(image, Rectangle3.fromRectangle(destRect.getRect()), new Rectangle3(srcX, srcY, srcWidth, srcHeight), unit, imageAttr);
    }

    @Override
    public void drawImageAsync(RasterImage2 image, IntPoint destPoints[], Rectangle2 srcRect, int unit, ImageAttributes2 imageAttr, AsyncBoolTask func)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, PointF2 destPoints[], Rectangle3 srcRect, int unit, ImageAttributes2 imageAttr, AsyncBoolTask func)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, IntPoint destPoints[], Rectangle2 srcRect, int unit, ImageAttributes2 imageAttr, AsyncBoolTask func, int index)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, PointF2 destPoints[], Rectangle3 srcRect, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func, int index)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, Rectangle2 destRect, int srcX, int srcY, int srcWidth, int srcHeight, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func, DataBuffer2 buffer)
    {
        throw new NotImplementedException();
    }

    @Override
    public void drawImageAsync(RasterImage2 image, Rectangle2 destRect, float srcX, float srcY, float srcWidth, float srcHeight, int srcUnit, ImageAttributes2 imageAttr, AsyncBoolTask func, DataBuffer2 buffer)
    {
        throw new NotImplementedException();
    }

    void drawImageWithFlag(RasterImage2 image, Matrix2 matrix, boolean flag)
    {
        // Both axis flags are true, so neither axis is treated as differing in size.
        drawImage28(image, matrix, null, flag, new boolean[] { true, true });
    }

    @Override
    public void drawImageWithMatrix(RasterImage2 image, Matrix2 matrix)
    {
        // Draws with the given matrix and both axis flags true.
        drawImage25(image, matrix, null, new boolean[] { true, true });
    }

    public void drawImageTransformed(RasterImage2 image, Matrix2 matrix, AffineTransform imgAnchor)
    {
        // imgAnchor is the transform that drawImageTransformed uses as its anchor; the remaining
        // flags are fixed to their defaults.
        drawImageTransformed(image, matrix, imgAnchor, null, false, new boolean[] { true, true }, true, true);
    }

    /**
     * Zero-length lines are skipped; others are stroked as a Line2D through drawShape.
     */
    private void drawLine(Pen2 pen, float x1, float y1, float x2, float y2) {
        if (x1 == x2 && y1 == y2)
            return;
        
        Shape path = new Line2D.Float(x1, y1, x2, y2); 
        drawShape(pen, path);
    }
    @Override
    public void drawPoints(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        // The points replace the path's points as they are, then the path is stroked.
        path.setPoints(points);
        drawShape(pen, path);
    }

    /**
     * Builds a three-segment path along the line l1p1 to l1p2: from the foot of the perpendicular
     * dropped from point onto that line, to l1p1, to l1p2, to the foot from end. Each
     * perpendicular is a 10-unit segment turned 90 degrees from the line direction, extended by
     * the intersection call. close closes the figure if it is open.
     */
    private static GraphicsPath2 buildArrowHead(PointF2 l1p1, PointF2 l1p2, PointF2 point, PointF2 end, boolean close) { 
        double angle = GeometryUtils.angle(l1p1, l1p2) + Math.PI / 2;
        double length = 10.0;
        
        PointF2 p1 = GeometryUtils.intersection(l1p1, l1p2, point, 
                GeometryUtils.rotatePoint(point, angle, length));
        PointF2 p2 = GeometryUtils.intersection(l1p1, l1p2, end, 
                GeometryUtils.rotatePoint(end, angle, length));
        
        GraphicsPath2 path = new GraphicsPath2(); 
        path.addLine(p1, l1p1);
        path.addLine(l1p1, l1p2);
        path.addLine(l1p2, p2);
        if (close) path.closeFigureIfOpen();
        return path; 
    }

    /**
     * Replaces a flattenable path whose bounds are nearly flat with a thin three-segment path
     * along the bounds diagonal. Returns true only when the replacement happened. The clone means
     * the caller's path object is not modified.
     */
    private boolean alignToAxis(Ref2<GraphicsPath2> pathRef) {
        GraphicsPath2 path = pathRef.value;
        if (!path.canFlatten()) 
            return false;
        
        // p1 and p2 are opposite corners of the bounds, bottom-left and top-right; their angle is
        // near 0 or plus or minus 90 degrees only when width or height is near zero.
        PointF2 p1 = new PointF2(
                (float) path.getBounds2D().getMinX(),
                (float) path.getBounds2D().getMaxY());
        PointF2 p2 = new PointF2(
                (float) path.getBounds2D().getMaxX(),
                (float) path.getBounds2D().getMinY());
        
        PointF2 start = path.getPoints()[0];
        PointF2 end = path.getLastPoint();
        // The 0x80 bit on the last point type marks a closed figure; closeFigureIfOpen then closes
        // the replacement too.
        boolean close = (path.getPointTypes()[path.getPointTypes().length - 1] & 0x80) != 0;
        
        path = (GraphicsPath2) path.deepClone();		
        
        double angle = GeometryUtils.angle(p1, p2);
        // about one degree
        double threshold = 0.0175f;
        
        // Angles within 0.0175 radians of 0 or ±pi/2 qualify. Bounds of 100×1 give about 0.01
        // radians.
        if (angle <= threshold && angle >= -threshold
                || Math.abs(angle - Math.PI / 2) <= threshold 
                || Math.abs(angle + Math.PI / 2) <= threshold) {
            Matrix2 transform = new Matrix2(); 
            transform.rotate((float) -Math.toDegrees(angle));
            // The path is turned onto the axis and mapped by the world transform, so the 1.5-unit
            // test is in device units.
            path.transform(transform);
            path.transform(getTransform());
            
            Rectangle3 rect = new Rectangle3(
                    (float) path.getBounds2D().getMinX(),
                    (float) path.getBounds2D().getMinY(),
                    (float) path.getBounds2D().getWidth(),
                    (float) path.getBounds2D().getHeight());
            
            // Under 1.5 device units wide or high, the path is swapped for the diagonal shape
            // built by buildArrowHead.
            if (rect.getWidth() < 1.5f || rect.getHeight() < 1.5f) {
                pathRef.value = buildArrowHead(p1, p2, start, end, close);
                return true;
            }
            return false;
        }
        return false;
    }
    /**
     * Only paths with curves that can be flattened are split into subpaths; each goes through
     * alignToAxis and, if any changed, a new path is reassembled in order. Otherwise the original
     * object is returned.
     */
    private GraphicsPath2 alignSubpaths(GraphicsPath2 path) {
        if (!path.hasCurves() || !path.canFlatten())
            return path;
        
        GraphicsPath2[] subPaths = path.splitSubpaths(false);
        boolean modified = false;
        
        for (int i = 0; i < subPaths.length; i++) {
            Ref2<GraphicsPath2> ref2 = new Ref2<GraphicsPath2>(subPaths[i]);
            if (alignToAxis(ref2)) {
                modified = true;
                subPaths[i] = ref2.value;
            }
        }
        
        if (!modified)
            return path;
            
        GraphicsPath2 result = new GraphicsPath2();
        for (GraphicsPath2 subPath : subPaths) {
            result.addPath(subPath, false);
        }
        
        return result;
    }
    /**
     * Moves point2 along the bisector of the corner point1, point2, point3 by half the thickness
     * divided by sin(angle / 2), the corner of an offset outline; inside negates the distance. A
     * right-angle corner with thickness 2 gives 1 / sin(45°) ≈ 1.414.
     */
    private static PointF2 offsetJoin(PointF2 point1, PointF2 point2, PointF2 point3, float thickness, boolean inside) {
        double angle1 = GeometryUtils.angle(point1, point2);
        double angle2 = GeometryUtils.angle(point2, point3);
        
        // Negative angles are moved into 0 to 2pi so the difference below is taken consistently.
        if (angle1 < 0)
            angle1 += Math.PI * 2;
        if (angle2 < 0)
            angle2 += Math.PI * 2;
        
        double angle = Math.PI - angle2 + angle1;
        double distance = thickness / 2f / Math.cos(Math.PI / 2 - angle / 2);
        if (inside)
            distance = -distance;
        
        return GeometryUtils.rotatePoint(point2, angle1 - angle / 2, distance);
    }
    /**
     * Treats points as a closed polygon, last joined to first, and tests every pair of
     * non-adjacent edges for a crossing lying on both segments. The cost grows with the square of
     * the point count.
     */
    private static boolean hasSelfIntersection(PointF2[] points) {
        for (int li1 = 0; li1 < points.length; li1++)
            for (int li2 = 0; li2 < points.length; li2++) {
                // Neighbouring edges share a vertex and always meet, so they are skipped,
                // including the pair joined across the wrap-around.
                if (li1 == li2 || li1 == li2 + 1 || li1 == li2 - 1)
                    continue;
                
                int lin1 = li1 < points.length - 1 ? li1 + 1 : 0;
                int lin2 = li2 < points.length - 1 ? li2 + 1 : 0;
                
                if (li1 == lin2 || li2 == lin1)
                    continue;
                
                PointF2 p = GeometryUtils.intersection(points[li1], points[lin1], points[li2], points[lin2]);
                
                if (p != null 
                        && GeometryUtils.isOnSegment(points[li1], points[lin1], p)
                        && GeometryUtils.isOnSegment(points[li2], points[lin2], p))
                    return true;
            }
        
        return false;
    }

    /**
     * Moves the vertices of a closed polygon half a pen width towards its interior, so the centre
     * line of a stroke with pen alignment 1 runs inside the figure. Thickness at most 1, fewer
     * than three points, an open figure, a flattenable path or a self-crossing polygon return the
     * path unchanged.
     */
    private static GraphicsPath2 offsetOutline(GraphicsPath2 path, float thickness) {
        if (thickness <= 1 
                || path.getPointCount() < 3
                || path.hasOpenFigure()
                || path.canFlatten())
            return path;
        
        PointF2[] points = path.getPoints();
        byte[] types = path.getPointTypes();
        
        if (hasSelfIntersection(points))
            return path;
        
        PointF2[] points1 = new PointF2[points.length];
        byte[] types1 = new byte[types.length];
        
        for (int li = 0; li < points1.length; li++) {
            int lip = li > 0 ? li - 1 : points1.length - 1;
            int lin = li < points1.length - 1 ? li + 1 : 0;
            
            points1[li] = offsetJoin(points[lip], points[li], points[lin], thickness, true);
            types1[li] = types[li];
        }
        
        // Perimeters include the closing edge. A 10×10 square with thickness 4 becomes 6×6:
        // perimeter 24 against 40.
        float len1 = GeometryUtils.polylineLength(points, 0, points.length)
                + GeometryUtils.distance(points[points.length - 1], points[0]);
        float len2 = GeometryUtils.polylineLength(points1, 0, points1.length)
                + GeometryUtils.distance(points1[points1.length - 1], points1[0]);
        
        // keep the offset side whose perimeter is shorter than the original one
        final GraphicsPath2 result;
        // Whether inside points inwards depends on vertex order, so if the first result is not
        // shorter the corners are recomputed on the other side.
        if (len2 < len1) {
            result = new GraphicsPath2(points1, types1);
        }
        else {		

            for (int li = 0; li < points1.length; li++) {
                int lip = li > 0 ? li - 1 : points1.length - 1;
                int lin = li < points1.length - 1 ? li + 1 : 0;
                
                points1[li] = offsetJoin(points[lip], points[li], points[lin], thickness, false);
            }
            
            result = new GraphicsPath2(points1, types1);
        }
        
        return result;
    }
    /**
     * Returns the current transform and, when the unit-2 fit scale differs from 1 by more than
     * 0.001, multiplies the world transform by that uniform scale in order 1. Callers put the
     * returned matrix back with setBaseTransform.
     */
    private Matrix2 applyScale() {
        Matrix2 oldMatrix = this.getTransform(); 
        
        float scale = FontMath.fitScale(2, this.getTarget(), this.getPageHeight(), 1.0f);
        if (Math.abs(scale - 1f) > 0.001)
            this.multiplyTransform(
                    new Matrix2(scale, 0.0f, 0.0f, scale, 0.0f, 0.0f),
                    1);
        
        return oldMatrix;
    }
    /**
     * Strokes a GraphicsPath2. For target 3, paths that are a single two-point line go to drawLine
     * and closed rectangular four-point paths go to drawFrame; all other paths go through
     * drawSubpaths.
     */
    @Override
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");

        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
        
        // The pen checks repeat the validation above; zero-width pens skip both shortcuts.
        if (3 == this.getTarget() && this.isTwoPointLine(path) && pen != null && pen.getWidth() > 0)
        {
            PointF2[] list = path.getPoints();
            this.drawLine(pen, list[0], list[1]);
            return;
        }
        
        if (3 == this.getTarget() && this.isRectangularPath(path) && pen != null && pen.getWidth() > 0)
        {
            // The clip is set again from its device-space copy before the rectangle is drawn.
            this.setClipRegion(this.getClipRegion(), 0);
            this.drawFrame(pen, path.getPathBounds());
            return;
        }
        
        this.drawSubpaths(pen, path);		
    }

    /**
     * Strokes a path figure by figure. Very short native paths are stroked directly; paths of
     * three or more entries are first passed through alignSubpaths. A single closed figure with
     * pen alignment 1 is inset by offsetOutline. Without custom caps the whole path is stroked at
     * once; with caps each figure goes through drawWithCaps. The transform is restored in finally.
     */
    private void drawSubpaths(Pen2 pen, GraphicsPath2 path)
    {
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");

        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");

        Matrix2 oldMatrix = this.getTransform();
        
        // The clip is set again from its device-space copy before stroking.
        this.setClipRegion(this.getClipRegion(), 0);
        try
        {
            if (path.getNativePath().getCount() < 2)
                this.drawStrokeShape(pen, path, path);
            else
            {
                if (path.getNativePath().getCount() >= 3) {
                    path = this.alignSubpaths(path);
                }
                
                byte[] types = path.getPointTypes();
                int[] startIndices = new int[types.length];
                int indexCount = 0;
                int closeCount = 0;
                
                // Type 0 starts a figure; types {0,1,1,0,1} give start indices 0 and 3 and figures
                // of length 3 and 2.
                for (int i = 0; i < types.length; i++) {
                    if (types[i] == 0) // start of a figure
                        startIndices[indexCount++] = i;
                    if ((types[i] & 0x80) != 0) // closed figure
                        closeCount++;
                }

                // The inset applies only to a path with exactly one start and one closing point.
                if (indexCount == 1 && closeCount == 1 && pen.getAlignment() == 1) {
                    path = offsetOutline(path, pen.getWidth());
                }
                    
                StrokeBrush[] sc = pen.getCustomCaps();
                if (sc[0] == null && sc[1] == null) {
                    this.drawStrokeShape(pen, path, path);
                    return;
                }
                
                // A single figure keeps its path object; several figures are copied out one by one
                // so each gets its own caps.
                if (indexCount == 1) {
                    this.drawWithCaps(pen, path);
                    return;
                }
                
                // draw every figure separately
                PointF2[] points = path.getPoints();
                for (int i = 0; i < indexCount; i++) {
                    // The last figure runs to the end of the type array; the others to the next
                    // start index.
                    int end = i == indexCount - 1 ? types.length : startIndices[i+1];
                    int length = end - startIndices[i];
                    
                    byte[] types1 = new byte[length];
                    PointF2[] points1 = new PointF2[length];
                    
                    for (int j = 0; j < length; j++) {
                        points1[j] = points[startIndices[i] + j].copy(); 
                        types1[j] = types[startIndices[i] + j];
                    }
                    
                    GraphicsPath2 subPath = new GraphicsPath2(points1, types1);
                    this.drawWithCaps(pen, subPath);
                }
            }            
        }
        finally
        {
            this.setTransform(oldMatrix);
            // The restored matrix is written to the exception logger as text.
            ExceptionLogger.log(oldMatrix.getTransform().toString());
        }
    }

    /**
     * True only for a path whose types are exactly {0, 1}: one start point and one line point.
     */
    private boolean isTwoPointLine(GraphicsPath2 path) {
        byte[] types = path.getPathData().getTypes();
        return types.length == 2  
                && Arrays.equals(types, new byte[] { 0, 1 });
    }
    /**
     * True when the path's region is an axis-aligned rectangle and its types are {0, 1, 1, -127};
     * -127 carries the 0x80 bit that drawSubpaths counts as closing a figure.
     */
    private boolean isRectangularPath(GraphicsPath2 path) {
        Region2 area = new Region2(path);
        return area.getArea().isRectangular() &&
            Arrays.equals(
                path.getPathData().getTypes(), 
                new byte[] { 0, 1, 1, -127 });
    }
    /**
     * Adds custom cap geometry to one figure and strokes the result. A start cap is built from a
     * deep copy of the path, an end cap from the second path of that result; drawStrokeShape
     * receives the final pair.
     */
    private void drawWithCaps(Pen2 pen, GraphicsPath2 path)
    {
        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");

        // caps apply only to open figures with at least two points
        StrokeBrush[] sc =
            (!path.getNativePath().isClosed() && path.getNativePath().getCount() >= 2) ?
            pen.getCustomCaps() :
            new StrokeBrush[] { null, null };

        // Working on a deep copy keeps the caller's path free of cap changes.
        GraphicsPath2 path1 = (GraphicsPath2) path.deepClone();

        GraphicsPath2[] drawPaths = { path1, path1 };

        // A cap is skipped when the pen width is not positive and the cap has no fill path.
        if (sc[0] != null && (pen.getWidth() > 0 || sc[0].getFillPath() != null))
            drawPaths = StrokeBrush.buildCapPaths(
                path1, pen.getEffectiveWidth(), sc[0], true);

        if (sc[1] != null && (pen.getWidth() > 0 || sc[1].getFillPath() != null))
            drawPaths = StrokeBrush.buildCapPaths(
                drawPaths[1], pen.getEffectiveWidth(), sc[1], false);

        this.drawStrokeShape(pen, drawPaths[0], drawPaths[1]);
    }

    @Override
    public void drawPathSegments(Pen2 pen, GraphicsPath2 path)
    {
        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
            
        // compact is called once per point before the path is stroked with convert set to true.
        for (int i = 0; i < path.getPointCount(); ++i)
        {
            path.getNativePath().compact();
        }
                    
        this.strokeShape(pen, path, null, true);
    }
    @Override
    public void drawBox(Pen2 pen, Rectangle2 point, float startCap, float endCap) {
        // The rectangle and the two extra values are passed to the six-float drawBezier, which
        // adds them as an arc.
        this.drawBezier(pen, point.getLeft(), point.getTop(), point.getWidth(), point.getHeight(), startCap, endCap);
    }
    @Override
    public void drawBox(Pen2 pen, Rectangle3 point, float startCap, float endCap) {
        this.drawBezier(pen, point.getLeft(), point.getTop(), point.getWidth(), point.getHeight(), startCap, endCap);
    }
    @Override
    public void drawCurves(Pen2 pen, IntPoint[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        // Points are added as they are and stroked through drawSubpaths.
        path.addPoints(points);
        this.drawSubpaths(pen, path);
    }

    @Override
    public void drawPolygon(Pen2 pen, PointF2[] points) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPoints(points);
        this.drawSubpaths(pen, path);
    }
    /**
     * This method draws the perimetre of a rectangle.
     *
     * @param pen The pen
     * @param rect The rectangle
     */
    @Override
    public void drawFrame(Pen2 pen, Rectangle3 rect) {
        // Both frame overloads end in drawRect with the rectangle's position and size.
        this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawFrame(Pen2 pen, Rectangle2 rect) {
        this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void drawRect(Pen2 pen, float x, float y, float width, float height) {
        // A rectangle without positive width and height draws nothing.
        if (width > 0 && height > 0)
            drawShape(pen, new Rectangle2D.Float(x, y, width, height));
    }

    @Override
    public void drawRect(Pen2 pen, int x, int y, int width, int height) {
        drawRect(pen, (float)x, (float)y, (float)width, (float)height);
    }
    /// <summary>
    /// Draws a series of rectangle to the Canvas
    /// </summary>
    /// <param name="pen">The pen</param>
    /// <param name="rects">the rectangles</param>
    @Override
    public void drawRects(Pen2 pen, Rectangle3[] rects)
    {
        // Each rectangle is drawn separately, so empty ones are skipped by drawRect.
        for (Rectangle3 rect : rects)
        {
            this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }
    /// <summary>
    /// Draws a series of rectangle to the Canvas
    /// </summary>
    /// <param name="pen">The pen</param>
    /// <param name="rects">the rectangles</param>
    @Override
    public void drawRects(Pen2 pen, Rectangle2[] rects)
    {
        for (Rectangle2 rect : rects)
        {
            this.drawRect(pen, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
        }
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, Rectangle3 rect) {
        // Rectangle overloads bound the layout by the rectangle; point overloads pass infinite
        // width and height, meaning no layout box.
        drawString(s, font, textBrush, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight(), null);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, PointF2 point) {
        drawString(s, font, textBrush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, PointF2 point, StringFormat2 format) {
        drawString(s, font, textBrush, point.getX(), point.getY(), Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, Rectangle3 rect, StringFormat2 format) {
        drawString(s, font, textBrush, rect.getLeft(), rect.getTop(), rect.getWidth(), rect.getHeight(), format);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, float x, float y) {
        drawString(s, font, textBrush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public void drawString(String s, FontObject font, BrushBase textBrush, float x, float y, StringFormat2 format) {
        drawString(s, font, textBrush, x, y, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, format);
    }

    com.belvovio.parser.internal.core.drawing.render.internal.geometry.GraphicsPath path;

    /**
     * Rewrites numbers in text with the digits and decimal separator of a culture. The value from
     * getTrailingMargin is used as the language id and getLeadingMargin must be 2 or 3; otherwise
     * the text is returned unchanged. Language tags ending in "IN" are swapped for one of two
     * fixed Indian tags according to that mode.
     */
    private java.lang.String localizeDigits(String text, StringFormat2 stringFormat, Ref2<FontObject> fontObjectRef2)
    {
        int languageID = stringFormat.getTrailingMargin();
        if ((languageID <= 0) || ((stringFormat.getLeadingMargin() != 3) && (stringFormat.getLeadingMargin() != 2)))
        {
            return text;
        }
        com.belvovio.parser.internal.core.drawing.render.internal.globalization.BindingFlags nfi = new com.belvovio.parser.internal.core.drawing.render.internal.globalization.BindingFlags(languageID);
        java.lang.String lcid = nfi.getLanguageTag();
        if (lcid.endsWith("IN"))
        {
            if (stringFormat.getLeadingMargin() == 2)
            {
                nfi = new com.belvovio.parser.internal.core.drawing.render.internal.globalization.BindingFlags("en-IN");
            }
            else
            {
                nfi = new com.belvovio.parser.internal.core.drawing.render.internal.globalization.BindingFlags("mr-IN");
            }
        }
        Ref2<List<java.lang.String>> strRef2 = new Ref2<>(new ArrayList<java.lang.String>());
        Ref2<List<java.lang.Integer>> startRef2 = new Ref2<>(new ArrayList<java.lang.Integer>());
        // Finds every number with its start index; both lists are filled in text order.
        findNumbers(text, strRef2, startRef2);
        List<int[]> ranges = new ArrayList<int[]>();
        if (nfi.getLanguageTag().startsWith("ar"))
        {
            // Numbers separated only by whitespace are grouped and written in reverse order
            int rangeStart = 0;
            int rangeEnd = 0;
            int i = 0;
            for (i = 0; i < startRef2.value.size() - 1; i++)
            {
                // The text between two consecutive numbers is split on whitespace; anything other
                // than whitespace starts a new range.
                java.lang.String[] arr = text.substring(startRef2.value.get(i).intValue() + strRef2.value.get(i).length(),
                                startRef2.value.get(i + 1).intValue()).split("[\\s]+");
                if ((arr.length == 1 && arr[0].length() > 0) || arr.length > 1)
                {
                    ranges.add(new int[]
                            {
                                    rangeStart, rangeEnd
                            });
                    // A new range starts at the next number; rangeEnd always advances to it.
                    rangeStart = i + 1;
                }
                rangeEnd = i + 1;
            }
            // Adds the trailing range only when a number was found.
            if (!startRef2.value.isEmpty())
                ranges.add(new int[]
                        {
                                rangeStart, rangeEnd
                        });
            // Digit names and separators come from the number format of the language id.
            nfi.getNumberFormat().setCulture(languageID);

            for (int[] range : ranges)
            {
                java.lang.String subStr = "";
                // Numbers in a range are written from last to first with the original gaps taken
                // in reverse too: "10 20" becomes the localized form of "20 10".
                for (i = 0; i <= range[1] - range[0]; i++)
                {
                    java.lang.String s = strRef2.value.get(range[1] - i);
                    s = s.replaceFirst("[\\.,]", nfi.getNumberFormat().getDecimalSeparator());
                    for (int j = 0; j < 10; j++)
                    {
                        s = s.replaceAll(new java.lang.Integer(j).toString(), nfi.getNumberFormat().getDigitNames()[j]);
                    }

                    // In ranges of more than one number a leading sign moves to the end: "-5"
                    // becomes "5-".
                    if (range[1] > range[0] && (s.startsWith("+") || s.startsWith("-")))
                    {
                        s = s.substring(1) + s.charAt(0);
                    }

                    subStr += s;
                    if (i < range[1] - range[0])
                    {
                        subStr += text.substring(startRef2.value.get(range[1] - i - 1).intValue() + strRef2.value.get(range[1] - i - 1).length(),
                                startRef2.value.get(range[1] - i).intValue());
                    }
                }
                // The whole range in the text is replaced by the rebuilt string.
                text = text.substring(0, startRef2.value.get(range[0]).intValue()) + subStr +
                        text.substring(startRef2.value.get(range[1]).intValue() + strRef2.value.get(range[1]).length());
            }
        }
        else
        {
            // Other languages replace each number in place with its localized digits and
            // separator.
            for (int i = 0; i < strRef2.value.size(); i++)
            {
                java.lang.String s = strRef2.value.get(i);
                s = s.replaceFirst("[\\.,]", nfi.getNumberFormat().getDecimalSeparator());
                for (int j = 0; j < 10; j++)
                {
                    s = s.replaceAll(new java.lang.Integer(j).toString(), nfi.getNumberFormat().getDigitNames()[j]);
                }

                text = text.substring(0, startRef2.value.get(i).intValue()) + s +
                        text.substring(startRef2.value.get(i).intValue() + strRef2.value.get(i).length());
            }
        }
        return text;
    }

    /**
     * Collects every match of an optional sign, a run of digits and an optional comma- or
     * dot-separated fraction, with its start index; the pattern also accepts some optional colons.
     * For "a-3.5 b 12" the results are "-3.5" at 1 and "12" at 8.
     */
    private static void findNumbers(java.lang.String input, Ref2<List<java.lang.String>> numberStrRef2,
                                    Ref2<List<java.lang.Integer>> numberStartRef2)
    {
        java.util.regex.Matcher mRe =
                java.util.regex.Pattern.compile("((-|\\+:?)?[0-9]+((,|\\.:?)[0-9]+:?)?)",
                        java.util.regex.Pattern.UNIX_LINES | java.util.regex.Pattern.CASE_INSENSITIVE |
                                java.util.regex.Pattern.MULTILINE | java.util.regex.Pattern.DOTALL |
                                java.util.regex.Pattern.UNICODE_CASE | java.util.regex.Pattern.CANON_EQ).matcher(input);

        mRe.reset();
        while (mRe.find())
        {
            numberStrRef2.value.add(mRe.group(1));
            numberStartRef2.value.add(mRe.start(1));
        }
    }

    /**
     * True when the format is non-null, the text contains a tab, and the format's tab stops are
     * neither empty nor a single 0; stops {0} count as none.
     */
    private static boolean hasTabStops(java.lang.String text, StringFormat2 stringFormat)
    {
        if (stringFormat != null && text.contains("\t"))
        {
            float[] ret = stringFormat.getTabStops(new float[]
                    {
                            0
                    });
            return (ret.length != 0) && (ret.length != 1 || ret[0] != 0);
        }

        return false;
    }

    private Region2[] alignTabStops(List<LineInfo> lines, Rectangle3 layout, FontObject font, StringFormat2 stringFormat)
    {
        if (lines.isEmpty() || lines.get(0).segments.size() < 2)
        {
            return new Region2[0];
        }

        CharacterRange[] characterRange = stringFormat.getRanges();
        Region2[] regions = new Region2[characterRange.length];

        float startHeight = lines.get(0).segments.get(0).y;
        float headMargin = startHeight - layout.getY();
        float tailMargin = (layout.getY() + layout.getHeight()) - (startHeight + (lines.size() * lines.get(0).segments.get(1).height));
        for (LineInfo line : lines)
        {
            float curLineStartWidth = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            float leftMargin = curLineStartWidth - layout.getX();
            float rightMargin = (layout.getX() + layout.getWidth()) -
                    (curLineStartWidth + line.width + (stringFormat.isGenericDefault() ? 0 : (0.463f * font.getEmSize())));
            int index = 0;
            for (TextSegment segment : line.segments)
            {
                index++;
                if (stringFormat.getAlignment() == 2)
                {
                    if (index == 1 && segment.tabbed)
                    {
                        segment.x = layout.getX() + layout.getWidth() - (line.width -
                                (segment.x - layout.getX())
                                + (stringFormat.isGenericDefault() ? 0 : (0.463f * font.getEmSize())));
                    }
                    else
                    {
                        segment.x += (rightMargin - leftMargin);
                    }
                }
                else if (stringFormat.getAlignment() == 1)
                {
                    segment.x += (rightMargin - leftMargin) / 2;
                }

                if (stringFormat.getLineAlignment() == 2)
                {
                    segment.y += (tailMargin - headMargin);
                }
                else if (stringFormat.getLineAlignment() == 1)
                {
                    segment.y += (tailMargin - headMargin) / 2;
                }

                if (segment.x + segment.segmentWidth <= layout.getWidth() + layout.getX())
                {
                    StringFormat2 sft = (StringFormat2)stringFormat.deepClone();
                    sft.setAlignment(0);
                    sft.setLineAlignment(0);
                    for (int i = 0; i < characterRange.length; i++)
                    {
                    }
                }
            }
        }

        return regions;
    }

    /**
     * Computes the size of laid-out text. Segments whose right edge passes rightBound are ignored;
     * width is the largest right edge minus its line's start x and height the largest bottom minus
     * the first line's top. Lines starting at 0 with segments ending at 50 and 70 and height 12
     * each give width 70, height 24.
     */
    private Rectangle3 computeContentBounds(List<LineInfo> lines, float rightBound, float bottomBound)
    {
        Rectangle3 res = new Rectangle3(0, 0, 0, 0);
        // No lines or an empty first line give a zero rectangle.
        if (lines.isEmpty() || lines.get(0).segments.isEmpty())
        {
            return res;
        }

        float lineTop = lines.get(0).segments.get(0).y;
        for (LineInfo line : lines)
        {
            float lineLeft = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            for (TextSegment segment : line.segments)
            {
                if (res == null)
                {
                    res = new Rectangle3(segment.x, segment.y, segment.segmentWidth, segment.height);
                }

                if (segment.x + segment.segmentWidth <= rightBound)
                {
                    if (res.getX() > segment.x)
                    {
                        res.setX(segment.x);
                    }

                    if (res.getY() > segment.y)
                    {
                        res.setY(segment.y);
                    }

                    if (res.getWidth() < ((segment.x + segment.segmentWidth) - lineLeft))
                    {
                        res.setWidth((segment.x + segment.segmentWidth) - lineLeft);
                    }

                    if (res.getHeight() < ((segment.y + segment.height) - lineTop))
                    {
                        res.setHeight((segment.y + segment.height) - lineTop);
                    }
                }
            }
        }

        return res;
    }

    // Adds the next segment of the text to the lines; returns the tab index to use next,
    // 0 after a line break, or -1 when the text is used up or does not fit any more.
    private int layoutSegment(java.lang.String text, List<LineInfo> lines, int index, FontObject font,
                               Rectangle3 layout, StringFormat2 stringFormat)
    {
        // The layout box in the format's orientation; layoutLines swaps width and height for
        // vertical text before calling.
        Rectangle3 boundRect = layout.getBounds();
        // The first call creates the first line with a zero-width seed segment at the layout
        // origin, so a previous segment exists from here on.
        if (lines.isEmpty())
        {
            lines.add(new LineInfo());
        }

        LineInfo lastLine = lines.get(lines.size() - 1);
        TextSegment lastSeg = null;
        if (lastLine.segments.isEmpty())
        {
            TextSegment firstSeg = new TextSegment();
            firstSeg.x = boundRect.getX();
            firstSeg.y = boundRect.getY();
            lastLine.segments.add(firstSeg);
        }

        lastSeg = lastLine.segments.get(lastLine.segments.size() - 1);
        // The next segment starts where the previous one ended: after "Hello" at position 0 the
        // start is 5. Reaching the end of the text returns -1 and ends the layout loop.
        int start = lastSeg.position + lastSeg.text.length();

        if (start >= text.length())
        {
            return -1;
        }

        float lineH;
        float tmp;
        // Measurement uses a copy of the format with flag bit 2 cleared; the caller's format is
        // not modified.
        StringFormat2 sft = (StringFormat2)stringFormat.deepClone();
        sft.setFormatFlags(sft.getFormatFlags() & ~2);
        java.lang.String tail = text.substring(start);
        // Line height is the measured height of one space.
        lineH = measureTextWithin(" ", font, NO_LIMIT, sft).getHeight();
        TextSegment segment = new TextSegment();
        segment.position = start;
        segment.x = lastSeg.x;
        segment.y = lastSeg.y;
        segment.height = lineH;
        // A leading space becomes a one-character segment placed right after the previous one.
        if (tail.startsWith(" "))
        {
            segment.text = tail.substring(0, 1);
            segment.x += lastSeg.segmentWidth;
        }
        else if (tail.startsWith("\n"))
        {
            // A newline is consumed: the new segment opens a new line at the left edge one line
            // lower, and returning 0 resets the tab index.
            segment.position += 1;
            segment.x = boundRect.getX();
            segment.y += lineH;
            LineInfo newLine = new LineInfo();
            newLine.segments.add(segment);
            lines.add(newLine);
            return 0;
        }
        else
        {
            // The word ends before the next space, line break or tab
            int pos = tail.length();
            // The word runs to the first space, newline or tab after its first character. For
            // "ab\tcd ef" the tab is found at 2, before the space at 5, so the word is "ab".
            tmp = tail.indexOf(" ");
            if (tmp > 0)
            {
                pos = (int)tmp;
            }

            tmp = tail.indexOf("\n");
            if (tmp > 0 && tmp < pos)
            {
                pos = (int)tmp;
            }

            // The tab search starts at index 1, so a leading tab stays part of its segment and is
            // handled below.
            tmp = (tail.substring(1)).indexOf("\t") + 1;
            if (tmp > 0 && tmp < pos)
            {
                pos = (int)tmp;
            }

            segment.text = tail.substring(0, pos);
            segment.x += lastSeg.segmentWidth;
        }

        int prevIndex = index;
        float[] startTabOffset = new float[]
                {
                        0
                };
        // getTabStops also writes the offset of the first stop into startTabOffset.
        float[] tabStops = stringFormat != null ? stringFormat.getTabStops(startTabOffset) : null;
        // A tabbed segment without stops is measured with its tab. With stops the tab is dropped,
        // one character is added to the position, and x jumps to the next stop.
        if (segment.text.startsWith("\t"))
        {
            if (tabStops == null || tabStops.length == 0)
            {
                segment.segmentWidth = measureText(segment.text, font, sft).getWidth();
            }
            else
            {
                segment.text = segment.text.substring(1);
                segment.position += 1;
                segment.segmentWidth = measureText(segment.text, font, sft).getWidth();

                // Stop position is tabStops[index % count] plus the x of the previous tabbed
                // segment, or the layout left; the first stop of every cycle adds the start
                // offset. Stops [40], left 0 and x 25: target 40 > 25, so tab width 15 is recorded
                // and x becomes 40.
                tmp = tabStops[index % tabStops.length] + ((lastLine.lastSegment == null) ? boundRect.getX() : (lastLine.lastSegment.x));
                if (index % tabStops.length == 0)
                {
                    tmp += startTabOffset[0];
                }

                if (tmp > segment.x)
                {
                    lastLine.tabWidths.add(tmp - segment.x);
                    segment.x = tmp;
                }
                else
                {
                    // When the stop is already behind x, vertical text measures the stop from the
                    // previous segment; other text records a zero tab width.
                    if (stringFormat.isDirectionVertical())
                    {
                        tmp = tabStops[index % tabStops.length] + lastSeg.x;
                        if (index % tabStops.length == 0)
                        {
                            tmp += startTabOffset[0];
                        }

                        lastLine.tabWidths.add(tmp - segment.x);
                        segment.x = tmp;
                    }
                    else
                    {
                        lastLine.tabWidths.add(0f);
                    }
                }

                lastLine.lastSegment = segment;
                index++;
                segment.tabbed = true;
            }
        }
        else
        {
            segment.segmentWidth = measureText(segment.text, font, sft).getWidth();
        }

        // Makes sure a tab-width slot exists for the widths added below.
        if (lastLine.tabWidths.isEmpty())
        {
            lastLine.tabWidths.add(0f);
        }

        // No-wrap formats keep every segment on the current line. An overflowing segment with
        // clipping on is trimmed in vertical text to the leading characters that fit; otherwise
        // its tab advance is taken back.
        if (stringFormat.isNoWrap())
        {
            lastLine.segments.add(segment);
            if (segment.text.length() == 0)
            {
                return index;
            }

            if (!(segment.x + segment.segmentWidth <= (boundRect.getWidth() +
                    boundRect.getX())) && !stringFormat.isNoClip())
            {
                tmp = stringFormat.isGenericDefault() ? 0 : (0.463f * font.getEmSize());
                float rightPart = measureText(segment.text.substring(0, 1), font, sft).getWidth();
                if (stringFormat.isDirectionVertical() && segment.x + rightPart + tmp < (boundRect.getWidth() +
                        boundRect.getX()))
                {
                    // Keep as many leading characters as fit into the layout
                    int charCount;
                    // Characters are added one at a time until the next would pass the right edge;
                    // at least one character stays.
                    for (charCount = 2; charCount < segment.text.length(); charCount++)
                    {
                        float partWidth = measureText(segment.text.substring(0, charCount), font, sft).getWidth();
                        if (segment.x + partWidth + tmp >= (boundRect.getWidth() + boundRect.getX()))
                        {
                            break;
                        }

                        rightPart = partWidth;
                    }

                    segment.segmentWidth = rightPart;
                    segment.text = segment.text.substring(0, charCount - 1);
                    lastLine.width = segment.x + segment.segmentWidth - lastLine.segments.get(0).x;
                    lastLine.tabWidths.set(lastLine.tabWidths.size() - 1, lastLine.tabWidths.get(lastLine.tabWidths.size() -
                                    1) + segment.segmentWidth);
                    return index;
                }

                // Undoing the tab means removing the slot it added and restoring the tab index.
                if (index > prevIndex)
                {
                    lastLine.tabWidths.remove(lastLine.tabWidths.size() - 1);
                }

                segment.tabbed = false;
                index = prevIndex;
            }
            else
            {
                lastLine.width = segment.x + segment.segmentWidth - lastLine.segments.get(0).x;
                lastLine.tabWidths.set(lastLine.tabWidths.size() - 1, lastLine.tabWidths.get(lastLine.tabWidths.size() -
                                1) + segment.segmentWidth);
            }
        }
        else if (segment.x + segment.segmentWidth <= (boundRect.getWidth() +
                boundRect.getX()))
        {
            lastLine.segments.add(segment);
            lastLine.width = segment.x + segment.segmentWidth - lastLine.segments.get(0).x;
            lastLine.tabWidths.set(lastLine.tabWidths.size() - 1, lastLine.tabWidths.get(lastLine.tabWidths.size() -
                            1) + segment.segmentWidth);
        }
        else if (segment.y + segment.height + lineH <= (boundRect.getHeight() +
                boundRect.getY()))
        {
            LineInfo newLine = new LineInfo();
            // A tabbed segment following an untabbed word carries that word onto the new line
            // instead. The current segment is not stored, so the next call lays it out again after
            // the moved word.
            if (segment.tabbed && lastSeg != null && !lastSeg.tabbed && lastLine.segments.size() > 1)
            {
                lastLine.segments.remove(lastSeg);
                lastLine.width -= lastSeg.segmentWidth;
                lastLine.tabWidths.set(lastLine.tabWidths.size() - 1, lastLine.tabWidths.get(lastLine.tabWidths.size() -
                                1) - lastSeg.segmentWidth);
                index = 0;
                lastSeg.x = (prevIndex < index ? (boundRect.getX() + tabStops[0]) : boundRect.getX());
                lastSeg.y += lineH;
                newLine.segments.add(lastSeg);
                newLine.width = lastSeg.x + lastSeg.segmentWidth - lastLine.segments.get(0).x;
                newLine.tabWidths.add(lastSeg.segmentWidth + (prevIndex < index ? tabStops[0] : 0));
            }
            else
            {
                // Otherwise the segment itself starts the new line at the left edge.
                segment.x = boundRect.getX();
                segment.y += lineH;
                newLine.segments.add(segment);
                newLine.width = segment.x + segment.segmentWidth - lastLine.segments.get(0).x;
                newLine.tabWidths.add(segment.segmentWidth + 0);
            }

            lines.add(newLine);
        }
        else
        {
            segment.text = "";
            segment.x = 0;
            segment.y = 0;
            segment.segmentWidth = 0;
            segment.height = 0;
            return -1;
        }

        return index;
    }

    /**
     * Aligns laid-out segments in the layout box and draws each one. With updateSegments true the
     * draw calls only measure, and each segment stores the returned position for selectionRegion.
     * Segments past the right edge are skipped unless the format is both no-clip and no-wrap.
     */
    private void alignLines(List<LineInfo> lines, Rectangle3 layout, FontObject font, BrushBase brush,
                            StringFormat2 stringFormat, boolean updateSegments)
    {
        // A first line holding only the seed segment means nothing was laid out.
        if (lines.isEmpty() || lines.get(0).segments.size() < 2)
        {
            return;
        }

        float verticalOffset = com.belvovio.parser.internal.core.drawing.render.internal.text.TextLayout2.computeSpacing(stringFormat, font.getEmSize(), 0.0);
        float horizontalOffset = com.belvovio.parser.internal.core.drawing.render.internal.text.TextLayout2.computeMetricSpacing(stringFormat, output().getFontRenderContext(), font, 0.0);

        boolean overflow = stringFormat.isNoClip() && stringFormat.isNoWrap();

        float startHeight = lines.get(0).segments.get(0).y;
        float headMargin = startHeight - layout.getY();
        // The bottom margin uses the height of the first real segment times the number of lines.
        float tailMargin = (layout.getY() + layout.getHeight()) - (startHeight + (lines.size() * lines.get(0).segments.get(1).height));
        float tmp;
        for (LineInfo line : lines)
        {
            // nowrap character's clipping
            if ((!stringFormat.isGenericDefault() || !stringFormat.isNoClip()) && stringFormat.isNoWrap())
            {
                // The width of a blank segment just before the first overflowing one is removed
                // from the line width.
                float lineStartPosition = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
                for (int i = 1; i < line.segments.size(); i++)
                {
                    TextSegment segment = line.segments.get(i);
                    if ((segment.x + segment.segmentWidth - lineStartPosition) > (line.width - horizontalOffset))
                    {
                        TextSegment prev = line.segments.get(i - 1);
                        if (prev.text.equalsIgnoreCase(" ") || prev.text.equalsIgnoreCase("\t"))
                        {
                            line.width -= prev.segmentWidth;
                        }

                        break;
                    }
                }
            }

            // leftMargin is the gap before the line, rightMargin the gap after it including
            // horizontalOffset. Layout x 0 width 200, line start 10, width 100, offset 5: left 10,
            // right 85, right alignment shifts by 75 and centre by 37.5.
            float curLineStartWidth = line.segments.isEmpty() ? 0 : line.segments.get(0).x;
            float leftMargin = curLineStartWidth - layout.getX();
            float rightMargin = (layout.getX() + layout.getWidth()) -
                    (curLineStartWidth + line.width + horizontalOffset);
            int tabCounter = 0;
            int index = 0;
            float shiftPosWidth = line.tabWidths.isEmpty() ? 0 : line.tabWidths.get(0);
            float lineStartPosition = line.segments.isEmpty() ? 0 : line.segments.get(0).x;

            for (TextSegment segment : line.segments)
            {
                index++;
                if (!overflow && segment.x + segment.segmentWidth > (layout.getWidth() + layout.getX()))
                {
                    continue;
                }

                // Horizontal right-to-left text is placed from the right edge of the layout,
                // accumulating tab run widths as tabbed segments appear.
                if (stringFormat.isDirectionRightToLeft() && !stringFormat.isDirectionVertical())
                {
                    if (segment.tabbed)
                    {
                        lineStartPosition = segment.x;

                        tabCounter++;
                        if (line.tabWidths.size() > tabCounter)
                        {
                            shiftPosWidth += line.tabWidths.get(tabCounter);
                        }
                    }

                    // Mirror the position from the right edge of the layout
                    segment.x = (layout.getX() + layout.getWidth() - shiftPosWidth) + segment.x -
                            lineStartPosition - verticalOffset;

                    // Overflow check
                    if (!overflow && segment.x + segment.segmentWidth > (layout.getWidth() +
                            layout.getX()))
                    {
                        continue;
                    }

                    // In right-to-left text the alignment shifts are subtracted, since the text
                    // already starts at the right edge; a first tabbed segment under alignment 2
                    // goes to the left edge.
                    if (stringFormat.getAlignment() == 2)
                    {
                        if (index == 1 && segment.tabbed)
                        {
                            segment.x = layout.getX();
                        }
                        else
                        {
                            segment.x -= (rightMargin - leftMargin);
                        }
                    }
                    else if (stringFormat.getAlignment() == 1)
                    {
                        segment.x -= (rightMargin - leftMargin) / 2;
                    }

                    if (stringFormat.getLineAlignment() == 2)
                    {
                        segment.y += (tailMargin - headMargin);
                    }
                    else if (stringFormat.getLineAlignment() == 1)
                    {
                        segment.y += (tailMargin - headMargin) / 2;
                    }

                    if (segment.text.length() == 0)
                    {
                        continue;
                    }

                    if (index == 1)
                    {
                        lineStartPosition = segment.x;
                    }

                    if (!overflow && !(segment.x + segment.segmentWidth <= (layout.getWidth() +
                            layout.getX())))
                    {
                        continue;
                    }

                    // Each segment is drawn with alignment and line alignment cleared, since its
                    // position already includes them; flag bit 1 is also cleared.
                    StringFormat2 sft = (StringFormat2)stringFormat.deepClone();
                    sft.setAlignment(0);
                    sft.setLineAlignment(0);
                    sft.setFormatFlags(sft.getFormatFlags() & ~1);
                    PointF2 p = renderText(segment.text, font, brush, segment.x, segment.y, NO_LIMIT,
                            segment.height, sft, updateSegments);
                    if (updateSegments)
                    {
                        segment.setPosition(p.getX(), p.getY());
                    }

                    continue;
                }

                // Left-to-right alignment 2 pushes segments right by the margin difference,
                // alignment 1 by half of it; a first tabbed segment is put so that the line ends
                // at the right edge.
                if (stringFormat.getAlignment() == 2)
                {
                    if (index == 1 && segment.tabbed)
                    {
                        segment.x = layout.getX() + layout.getWidth() - (line.width -
                                (segment.x - layout.getX())
                                + horizontalOffset);
                    }
                    else
                    {
                        segment.x += (rightMargin - leftMargin);
                    }
                }
                else if (stringFormat.getAlignment() == 1)
                {
                    segment.x += (rightMargin - leftMargin) / 2;
                }

                if (stringFormat.getLineAlignment() == 2)
                {
                    segment.y += (tailMargin - headMargin);
                }
                else if (stringFormat.getLineAlignment() == 1)
                {
                    segment.y += (tailMargin - headMargin) / 2;
                }

                if (segment.tabbed)
                {
                    tabCounter++;
                }

                if (segment.text.length() == 0)
                {
                    continue;
                }

                // Segments starting at or past the right edge are skipped unless overflow is
                // allowed.
                if (!overflow && !(segment.x < (layout.getWidth() + layout.getX())))
                {
                    continue;
                }

                StringFormat2 sft = (StringFormat2)stringFormat.deepClone();
                sft.setAlignment(0);
                sft.setLineAlignment(0);

                // Vertical text swaps the axes: the segment's x becomes the distance down the
                // layout, and the column comes from the layout height, the line's y offset and its
                // index among the lines.
                if (stringFormat.isDirectionVertical())
                {
                    tmp = layout.getHeight() + layout.getX() - (segment.y - layout.getY()) +
                            segment.height * (2 * lines.indexOf(line) - lines.size());
                    PointF2 nextPos = drawText(segment.text, font, brush, tmp,
                            layout.getY() + segment.x - layout.getX(), segment.height,
                            stringFormat.isNoClip() ? NO_LIMIT :
                                    (layout.getWidth() + layout.getX() - segment.x), sft, updateSegments);
                    if (updateSegments)
                    {
                        segment.setPosition(nextPos.getX(), nextPos.getY());
                    }

                    continue;
                }

                // No-wrap clipped text is limited to the space left to the right edge; other text
                // is unbounded.
                PointF2 nextPos = drawText(segment.text, font, brush, segment.x, segment.y,
                        !stringFormat.isNoClip() && stringFormat.isNoWrap() ?
                                (layout.getWidth() + layout.getX() - segment.x) : NO_LIMIT,
                        segment.height, sft, updateSegments);

                if (updateSegments)
                {
                    segment.setPosition(nextPos.getX(), nextPos.getY());
                }
            }
        }
    }

    private void addBorder(ArgbColor argbColor, float fX, float fY)
    {
        // Outlines a 2×2 square centred on the point with a 2-unit pen of the given colour.
        Pen2 pen = new Pen2(argbColor, 2f);
        drawShape(pen, new Rectangle3(fX - 1, fY - 1, 2, 2));
    }

    private Size2 measureText(java.lang.String text, FontObject font, StringFormat2 stringFormat)
    {
        // Measures text with NO_LIMIT as both bounds. Width is the largest chunk advance and
        // height the layout height, both divided by the scale table entry of the path type.
        float width = NO_LIMIT;
        float height = NO_LIMIT;
        if (text == null || text.isEmpty())
        {
            return Size2.EMPTY.copy();
        }

        com.belvovio.parser.internal.core.drawing.render.internal.text.TextLayout2 textLayout = new com.belvovio.parser.internal.core.drawing.render.internal.text.TextLayout2(this, text, font,
                output().getFontRenderContext(), stringFormat, width, height);
        float measuredWidth = 0;
        com.belvovio.parser.internal.core.drawing.render.internal.text.TextChunk textChunk;
        // The widest chunk advance is taken as the width
        while ((textChunk = textLayout.nextChunk()) != null)
        {
            float advance = textChunk.getGlyph().getAdvance();
            if (advance > measuredWidth)
            {
                measuredWidth = advance;
            }
        }

        float measuredHeight = textLayout.getHeight();
        // Vertical formats swap the two measured values.
        if (stringFormat != null && stringFormat.isDirectionVertical())
        {
            float swap = measuredHeight;
            measuredHeight = measuredWidth;
            measuredWidth = swap;
        }

        // Values are capped at NO_LIMIT unless the format is no-clip.
        if (stringFormat == null || !stringFormat.isNoClip())
        {
            if (measuredWidth > width)
            {
                measuredWidth = width;
            }

            if (measuredHeight > height)
            {
                measuredHeight = height;
            }
        }

        return new Size2((float)(measuredWidth / com.belvovio.parser.internal.core.drawing.render.internal.fonts.FontMath.getScaleTable()[alignment2]),
                (float)(measuredHeight /
                        com.belvovio.parser.internal.core.drawing.render.internal.fonts.FontMath.getScaleTable()[alignment2]));
    }

    private Integer lineAlignment = 3;
    private Integer hotkeyPrefix = 0;
    private IntPoint origin = new IntPoint(0, 0);

    /**
     * Returns string without cyrillic double marks.
     */
    private static String normalizeMarks(String text) {
        // Each doubled mark is collapsed to one.
        String[] marks = new String[] { "\u0483\u0483", "\u0484\u0484", "\u0485\u0485", "\u0486\u0486" };
        for (String mark : marks) {
            // Replacing repeats until the length stops changing, so a run of four marks becomes
            // one.
            while (true) {
                String old = text;
                text = old.replaceAll(mark, mark.substring(1));
                if (text.length() == old.length()) {
                    break;
                }
            }
        }

        return text;
    }

    /**
     * Adjusts Y offset based on checked font family and script combination.
     */
    private float adjustForFontFamily(FontObject font, String family, String text, float y) {
        // The first family and script pair in the tables that matches shifts y by the table offset
        // times the em height: -0.11 with an em height of 20 moves y up by 2.2. Empty text and
        // unmatched families return y unchanged.
        if (text != null && text.length() != 0) {
            final String[] families = new String[] {
                "Courier New", "MingLiU", "SimSun", "Monospaced", "SansSerif", "Serif", "Arial"
                };
            final FontFamily.Script[][] scripts = new FontFamily.Script[][] {
                    new FontFamily.Script[] { FontFamily.Script.CJK },
                    new FontFamily.Script[] { FontFamily.Script.CJK },
                    new FontFamily.Script[] { FontFamily.Script.CJK },
                    new FontFamily.Script[] { null },
                    new FontFamily.Script[] { null },
                    new FontFamily.Script[] { null },
                    new FontFamily.Script[] { FontFamily.Script.HINDI, FontFamily.Script.TAMIL, FontFamily.Script.TELUGU }
                    };
            final float[][] offsets = new float[][] {
                    new float[] { -0.11f },
                    new float[] { -0.11f },
                    new float[] { -0.11f },
                    new float[] { -0.12f },
                    new float[] { -0.055f },
                    new float[] { -0.075f },
                    new float[] { -0.18f, -0.05f, -0.05f } };
            for (int i = 0; i < families.length; i++) {
                if (families[i].equalsIgnoreCase(family)) {
                    for (int j = 0; j < scripts[i].length; j++) {
                        if (FontFamily.matchesScript(text, scripts[i][j])) {
                            float off = offsets[i][j] * font.getEmHeight();
                            y += off;
                            return y;
                        }
                    }
                }
            }
        }

        return y;
    }

    /**
     * Prepares the font and the text, then lays out and draws the text.
     */
    private void drawTextRun(String text, FontObject font, Brush brush,
            float x, float y, float maxWidth, float maxHeight, StringFormat2 format) {
        // correct text font, with respect to the text style parameters
        if (font != null) {
            // localize numbers according to language
            if (format != null) {
                // The font goes through a reference so digit localization could replace it.
                Ref2<FontObject> fontRef = new Ref2<FontObject>(font);
                text = localizeDigits(text, format, fontRef);
                font = (FontObject) fontRef.value;
            }

            // The face name before substitution is the one adjustForFontFamily matches, not the
            // resolved one.
            String oldFontName = font.getFaceName();
            // replace font with the one that fits the text
            font = FontFamily.resolveFamily(font, text);
            // substitute the Calibri font
            font = substituteCalibri(font);
            // remove null value from the text
            text = stripNulls(text);
            // check for Cyrillic double marks
            text = normalizeMarks(text);
            // transform the text for the resolved font
            FontObject newFont = font;
            text = transformText(newFont.getFaceName(), text);
            // Adjust Y offset based on checked font family and script combination
            y = adjustForFontFamily(font, oldFontName, text, y);
        }

        // lay out and draw the text
        layoutLines(text, font, brush, x, y, maxWidth, maxHeight, format, false);
    }

    /**
     * Widens the layout width of generic default formats by a part of the font's maximum advance.
     */
    private Size2 computeTextBounds(FontObject font, Size2 layoutSize, StringFormat2 format) {
        // Layout widths at or above NO_LIMIT, the int range or infinity are returned unchanged.
        float width = (format != null && format.isDirectionVertical()) ? layoutSize.getHeight() : layoutSize.getWidth();
        if (width >= 2.14748365E9f || width >= Float.POSITIVE_INFINITY || width >= NO_LIMIT) {
            return layoutSize;
        }

        // For generic default formats, no-clip plus no-wrap makes the width infinite; otherwise it
        // grows by a tenth of the font's maximum advance: width 100 and maximum advance 20 give
        // 102. Other formats keep their size.
        if ((format != null) && format.isGenericDefault()) {
            float height = (format != null && format.isDirectionVertical()) ? layoutSize.getWidth() : layoutSize.getHeight();
            float k = -0.1f;
            if (format.isNoClip() && format.isNoWrap()) {
                width = Float.POSITIVE_INFINITY;
            } else {
                FontMetrics fm = output().getFontMetrics(FontObject.toAwtFont(font));
                if (fm.getFont().isItalic()) {
                    k = -0.10f;
                    width -= k * fm.getMaxAdvance();
                } else {
                    k = -0.10f;
                    width -= k * fm.getMaxAdvance();
                }
            }

            // Vertical text has its width and height swapped back before returning.
            if (format != null && format.isDirectionVertical()) {
                return new Size2(height, width);
            } else {
                return new Size2(width, height);
            }
        } else {
            return layoutSize;
        }
    }

    /**
     * Returns true if the font has fixed width (e.g. Courier).
     */
    private static boolean hasFixedWidth(RenderCanvas renderer, FontObject font) {
        // A font counts as fixed-width when measureCharWidth finds one common width.
        return measureCharWidth(renderer, font) != -1;
    }

    /**
     * Measures char width of a fixed-width font (e.g. Courier); returns -1 if the widths differ.
     */
    private static float measureCharWidth(RenderCanvas renderer, FontObject font) {
        // Compares entries 0, 1, 2, 5 and 8 of the metrics width table, when it has more than 8,
        // and then ten sample characters. Returns the shared width, or -1 at the first difference;
        // zero widths are skipped until a non-zero one is seen.
        FontMetrics
                fontMetrics = RenderCanvas.graphicsOf(renderer).getFontMetrics(FontObject.toAwtFont(font));

        int[] widths = fontMetrics.getWidths();
        int[] p = (widths.length > 8) ? new int[] { 0, 1, 2, 5, 8 } : new int[] {};
        char[] chars = new char[] { (char) 32, (char) 51, (char) 105, (char) 73, (char) 124, (char) 46, (char) 87, (char) 109, (char) 88, (char) 64 };
        int prev = 0;

        for (int i : p) {
            if (prev == 0 && widths[i] != 0) {
                prev = widths[i];
            }
            if (prev != 0 && widths[i] != prev) {
                return -1;
            }
        }

        // If the table gave no width, the first sample character seeds the comparison.
        if (prev == 0) {
            prev = fontMetrics.charWidth(chars[0]);
        }
        for (char c : chars) {
            int w = fontMetrics.charWidth(c);
            if (prev == 0 && w != 0) {
                prev = w;
            }
            if (prev != 0 && w != prev) {
                return -1;
            }
        }

        return prev;
    }

    /**
     * Lays out the text in tabbed lines and draws them, returning the lines.
     * Text that needs no tab processing is drawn directly and null is returned.
     */
    private List<LineInfo> layoutLines(String text,
            FontObject font, Brush brush, float x, float y, float maxWidth, float maxHeight, StringFormat2 format, boolean measureOnly) {
        // Brush and font are checked first; text with a tab and no format gets a default format
        // with a computed tab stop.
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        if (text.contains("\t") && (format == null)) {
                format = (StringFormat2) StringFormat2.createDefault().deepClone();
                // process with tabs using typographic points
                FontMetrics
                        fontMetrics = RenderCanvas.graphicsOf(this).getFontMetrics(FontObject.toAwtFont(font));
                // The single tab stop is the space width times 9.5 + 0.4 em for proportional fonts
                // or 5.5 + 0.1 em for fixed-width ones: space width 4 and em 10 give 54 or 26.
                float charWidth = fontMetrics.charWidth(' ');

                if (!hasFixedWidth(this, font)) {
                    format.setTabStops(0, new float[] {charWidth * (9.5f + font.getEmSize() * 0.4f )});
                } else {
                    format.setTabStops(0, new float[] {charWidth * (5.5f + font.getEmSize() * 0.1f )});
                }
        } else if (!((format != null) && (
                (hasTabStops(text, format) || format.isDirectionRightToLeft())
            ))) {
            // Generic default layouts without tabs get the widened bounds of computeTextBounds
            // first.
            if (!text.contains("\t") && (format == null || format.isGenericDefault())) {
                if (maxWidth > 0 && maxHeight > 0) {
                    Size2 newSize = computeTextBounds(font, new Size2(maxWidth, maxHeight), format);
                    maxWidth = newSize.getWidth();
                    maxHeight = newSize.getHeight();
                }
            }

            drawTextLine(text, font, brush, x, y, maxWidth, maxHeight, format);
            return null;
        }

        // Generic default no-wrap formats get flag 0x4000 added before layout.
        if ((format != null) && format.isGenericDefault()) {
            if (format.isNoWrap()) {
                format.setFormatFlags( format.getFormatFlags() | 0x4000 );
            }
        }

        int pos = 0;
        List<GraphicsRenderer.LineInfo> lines = new ArrayList<LineInfo>();

        // vertical text processing
        Rectangle3
                bounds = new Rectangle3(x, y, maxWidth, maxHeight);

        // Layout works on a copy of the format, so the caller's format keeps its alignment values.
        StringFormat2 layoutFormat = (StringFormat2) format.deepClone();
        // Vertical text lays out with width and height swapped, and near and far line alignment
        // exchanged unless the direction is right-to-left.
        if (format.isDirectionVertical()) {
            // directionVertical make meaning of bounds, alignment flags changes
            bounds = new Rectangle3(x, y, maxHeight, maxWidth);

            // near and far line alignment are swapped unless the direction is right-to-left
            if (!layoutFormat.isDirectionRightToLeft()) {
                if (layoutFormat.getLineAlignment() == 0) {
                    layoutFormat.setLineAlignment(2);
                } else if (layoutFormat.getLineAlignment() == 2) {
                    layoutFormat.setLineAlignment(0);
                }
            }
        }

        // layoutSegment is called until it returns -1, when the text is used up or no longer fits.
        while (pos >= 0) {
            // The line of text is formatted to the line of tabbed segments.
            pos = layoutSegment(text, lines, pos, font, bounds, layoutFormat);
        }
        alignLines(lines, bounds, font, brush, layoutFormat, measureOnly);
        return lines;
    }

    /**
     * Low level text drawing method without layout processing.
     */
    private void drawTextLine(String text, FontObject font, Brush brush, float x, float y, float maxWidth, float maxHeight, StringFormat2 format) {
        // Draws text without its own layout clip, through drawText with measureOnly false.
        drawText(text, font, brush, x, y, maxWidth, maxHeight, format, false);
    }

    /**
     * Draws or positions the text, using the layout bounds.
     */
    private PointF2 measureText(String text,
            FontObject font, Brush brush, float x, float y, float maxWidth, float maxHeight, StringFormat2 format, boolean measureOnly) {
        // useLayoutBounds true asks TextLayout2 to lay out within the given bounds.
        return renderText(text, font, brush, x, y, maxWidth, maxHeight, format, measureOnly, true);
    }

    /**
     * Draws or positions the text, without the layout bounds.
     */
    private PointF2 drawText(String text,
            FontObject font, Brush brush, float x, float y, float maxWidth, float maxHeight, StringFormat2 format, boolean measureOnly) {
        // useLayoutBounds false lets TextLayout2 ignore the layout bounds.
        return renderText(text, font, brush, x, y, maxWidth, maxHeight, format, measureOnly, false);
    }

    /**
     * Positions text for its line alignment and, unless measureOnly is set, draws it. Paint, brush
     * transform, Graphics2D transform and clip are set for the draw and restored in finally.
     * Returns the possibly shifted start point.
     */
    private PointF2 renderText(String text, FontObject font, Brush brush,
                                float x, float y, float maxWidth, float maxHeight, StringFormat2 format, boolean measureOnly, boolean useLayoutBounds)
    {
        if (brush == null) {
            throw new ArgumentNullException("brush");
        }
        if (font == null) {
            throw new ArgumentNullException("font");
        }

        // A zero width means unbounded.
        if (maxWidth == 0)
        {
            maxWidth = Float.POSITIVE_INFINITY;
        }

        float resultWidth = maxWidth;
        float resultHeight = maxHeight;
        float startX = x;
        float startY = y;

        // Non-near line alignment measures the text and shifts the start by the free space, half
        // of it for alignment 1. Height 100 with text height 20 and alignment 1 moves y by 40 and
        // leaves 60. With infinite width the box counts as zero-sized, so the shift is negative.
        if (format != null && format.getLineAlignment() != 0) {
            Size2
                    size = measureTextAt(text, font, format,
                                    format.isDirectionVertical() ? NO_LIMIT : maxWidth,
                                    format.isDirectionVertical() ? maxHeight : NO_LIMIT, null).getSize();

            float w = maxWidth;
            float h = maxHeight;
            if (FloatComparer.isPositiveInfinity(maxWidth)) {
                w = 0;
                h = 0;
            }

            float
                    space = format.isDirectionVertical() ? (w - size.getWidth()) : (h - size.getHeight());
            if (format.getLineAlignment() == 1) {
                space /= 2;
            }

            if (format.isDirectionVertical()) {
                // far-aligned right-to-left vertical text keeps its offset
                if (!format.isDirectionRightToLeft() || format.getLineAlignment() != 2) {
                    x += space;
                }
                if (!FloatComparer.isPositiveInfinity(maxWidth)) {
                    maxWidth -= space;
                }
            } else {
                y += space;
                if (!FloatComparer.isPositiveInfinity(maxHeight)) {
                    maxHeight -= space;
                }
            }
        }

        // Measuring stops here and returns the aligned start point without painting.
        if (measureOnly) {
            return new PointF2(x, y);
        }

        Paint oldBrush = output().getPaint();
        output().setPaint(brush);
        Matrix2 brushTransform = null;

        // The brush transform is moved into device space; the old one is put back in finally.
        brushTransform = applyBrushTransform(brush);
        try
        {
            AffineTransform oldTransform = output().getTransform();
            try {
                // Fonts not in unit 2 draw under the page-dpi translated transform; unit-2 fonts
                // use the plain device transform.
                if (font.getUnit() != 2) {
                    output().setTransform(getScaledTransform());
                }
                else
                {
                    output().setTransform(getTransformMatrix());
                }
                Shape oldClip = null;
                // No clip for unbounded width or no-clip formats; otherwise the original box,
                // before alignment, is clipped.
                boolean noClip = ((FloatComparer.isPositiveInfinity(maxWidth)) || ((format != null) && (format.isNoClip())));

                if (!noClip && maxWidth != 0 && maxHeight != 0) {
                    oldClip = output().getClip();
                    output().clip(new Rectangle2D.Float(startX, startY, resultWidth, resultHeight));
                }

                try {
                    int origFontUnit = font.getUnit();

                    // When the page scale is not 1 and neither font nor path unit is a device
                    // unit, the em size is divided by the page scale and converted to unit 2 and
                    // back.
                    if ((getLineWidth() != 1) && !FontMath.isDeviceUnit(font.getUnit())
                            && !FontMath.isDeviceUnit(getPathType())) {
                        float size = font.getEmSize() / getLineWidth();
                        size = FontMath.convert(font.getUnit(), 2, size);

                        size = FontMath.convert(2, font.getUnit(), size);
                        font = new FontObject(font.getFontFamily(), size, font.getStyle(), font.getUnit(),
                                font.getGdiCharSet(), font.isGdiVerticalFont());
                    }
                    // Path types 6, 5 and 3 rescale fonts of certain units by page dpi; other
                    // cases, except device fonts on path type 4, derive the font from the
                    // graphics.
                    if (getPathType() == 6 && FontMath.isDeviceUnit(origFontUnit))
                    {
                        font = FontObject.deriveScaled(font, getPathType(), getPageHeight());
                    } else if (getPathType() == 5 && (origFontUnit == 3 || origFontUnit == 6))
                    {
                        font = FontObject.deriveFromGraphics(this, font);
                    } else if (getPathType() == 5 && FontMath.isDeviceUnit(origFontUnit))
                    {
                        font = FontObject.deriveScaled(font, getPathType(), getPageHeight());
                    } else if (getPathType() == 3 && (origFontUnit == 6 || origFontUnit == 5 || origFontUnit == 4))
                    {
                        font = FontObject.deriveScaled(font, getPathType(), getPageHeight());
                    } else if (getPathType() != 4 || !FontMath.isDeviceUnit(origFontUnit))
                    {
                        font = FontObject.deriveFromGraphics(this, font);
                    }

                    // Device path types with a page scale other than 1 divide the em size of
                    // non-unit-1 fonts by the page scale.
                    if (getLineWidth() != 1 && (font.getUnit() != 1) && FontMath.isDeviceUnit(getPathType())) {
                        font = new FontObject(font.getFontFamily(), font.getEmSize() / getLineWidth(),
                                font.getStyle(), font.getUnit(), font.getGdiCharSet(),
                                font.isGdiVerticalFont());
                    }

                    TextLayout2
                            layout = new TextLayout2(
                                    this, text, font, origFontUnit, output().getFontRenderContext(), format, maxWidth, maxHeight, useLayoutBounds, 1);
                    // The layout's base transform is appended before drawing chunks.
                    output().transform(layout.getBaseTransform());

                    TextChunk
                            chunk = layout.nextChunk();
                    while (chunk != null) {
                        AffineTransform
                                transform = output().getTransform();

                        Matrix2 m = new Matrix2();
                        m.multiply(Matrix2.fromAffineTransform(transform));

                        // horizontal shift that compensates the shear of a synthesized italic
                        float shift = 0;
                        // A font marked italic whose Java font has no italic angle gets a -0.17
                        // shear; the shift is read from the sheared text rectangle at the
                        // ascent-to-height fraction along its first-to-last point run.
                        if (font.isItalic() && FontObject.toAwtFont(font).getItalicAngle() == 0) {
                            m.getAffineTransform().concatenate(AffineTransform.getShearInstance(-0.17, 0.0));
                            output().setTransform(m.getAffineTransform());

                            GraphicsPath2
                                    path = new GraphicsPath2();

                            Size2
                                size = measureText2(text, font, new PointF2(x, y), format).getSize();
                            path.addRectangle(x, y, size.getWidth(), size.getHeight());
                            path.transform(Matrix2.fromAffineTransform(AffineTransform.getShearInstance(-0.17, 0.0)));
                            FontMetrics
                                    fm = output().getFontMetrics(FontObject.toAwtFont(font));
                            if (path.getPointCount() > 0) {
                                shift = x - (path.getPathPoints()[0].getX() + (path.getLastPoint().getX() - path.getPathPoints()[0].getX())
                                            * (float) fm.getAscent() / (float) fm.getHeight());
                            }
                        }

                        TextLayout lineLayout = chunk.getLayout();
                        // A chunk at offset 0 with zero baseline, ascent and descent but a
                        // positive advance is moved down: by the em size converted to the page
                        // unit for path type 2 with font unit 3, else by 0.85 em, so em 20 moves y
                        // by 17.
                        if (chunk.getOffset() == 0 && lineLayout.getBaseline() == 0 && lineLayout.getAscent() == 0 && lineLayout.getDescent() == 0 && lineLayout.getAdvance() > 0 && lineLayout.getVisibleAdvance() > 0 && maxWidth > 0 && maxHeight > 0) {
                            if (getPathType() == 2 && origFontUnit == 3) {
                                y += FontMath.convertWithDpi(origFontUnit, getPathType(), getPageHeight(), font.getEmSize());
                            } else {
                                y = (float) (y + font.getEmSize() * 0.85);
                            }
                        }

                        // Texture brushes save their state before each chunk and restore it after,
                        // even when drawing throws.
                        if (brush instanceof TextureBrush) {
                            ((TextureBrush) brush).saveState(this);
                            try
                            {
                                chunk.draw(output(), x + shift, y);
                            }
                            finally
                            {
                                ((TextureBrush) brush).restoreState(this);
                            }
                        }
                        else if (1 != getPathType())
                        {
                            // Path types other than 1 convert x and y from unit 1 with page dpi
                            // before drawing.
                            chunk.draw(output(), FontMath.convertWithDpi(1, getPathType(), getPageWidth(), x) + shift,
                                    FontMath.convertWithDpi(1, getPathType(), getPageHeight(), y));
                        }
                        else
                        {
                            chunk.draw(output(), x + shift, y);
                        }
                        // The per-chunk transform is restored because the italic shear replaced
                        // it.
                        output().setTransform(transform);
                        chunk = layout.nextChunk();
                    }
                }
                finally
                {
                    if (!noClip && maxWidth != 0 && maxHeight != 0) {
                        output().setClip(oldClip);
                    }
                }
            }
            finally
            {
                output().setTransform(oldTransform);
            }
        }
        finally
        {
            output().setPaint(oldBrush);
            if (brushTransform != null)
            {
                brush.setTransform(brushTransform);
            }
        }

        return new PointF2(x, y);
    }

    /**
     * Moves the brush transform into device space and returns the previous brush transform.
     */
    private Matrix2 applyBrushTransform(Brush brush)
    {
        // Scales the brush by page dpi in unit 2 when that differs from 1 by more than 0.001, then
        // keeps the brush's 2x2 part but takes the translation of the device transform composed
        // with it. The transform from before the call is returned for restoring.
        Matrix2 oldTransform = brush.getTransform();

        float sx = FontMath.convertWithDpi(2, getPathType(), getPageHeight(), 1.0f);
        float sy = FontMath.convertWithDpi(2, getPathType(), getPageHeight(), 1.0f);

        if (Math.abs(sx - 1) > 0.001 || Math.abs(sy - 1) > 0.001)
        {
            brush.multiplyTransform(new Matrix2(sx, 0.0f, 0.0f, sy, 0.0f, 0.0f), 1);
        }

        AffineTransform deviceTransform = getTransformMatrix();
        float[] elements = brush.getTransform().getElements();
        deviceTransform.concatenate(brush.getTransform().getAffineTransform());
        brush.setTransform(new Matrix2(elements[0], elements[1], elements[2], elements[3],
                (float) deviceTransform.getTranslateX(), (float) deviceTransform.getTranslateY()));
        return oldTransform;
    }

    /**
     * Pushes specified state to the stack.
     */
    private void pushState(PenBrush state) {
        // The new state links to the previous top and becomes the top.
        state.setNext(currentState);
        currentState = state;
    }

    /**
     * Pops the top state from the stack.
     */
    private PenBrush getClipState() {
        // Removes and returns the top state; an empty stack makes getNext throw
        // NullPointerException.
        PenBrush res = currentState;
        currentState = currentState.getNext();
        return res;
    }

    /**
     * Checks whether the stack contains specified state.
     */
    private boolean containsState(PenBrush state) {
        // Walks from the top until the state is found or the chain ends; an empty stack with a
        // non-null argument throws NullPointerException on the first getNext.
        PenBrush curState = currentState;
        while (true) {
            if (curState == state) {
                return true;
            }
            curState = curState.getNext();
            if (curState == null) {
                return false;
            }
        }
    }

    @Override
    public void setContainer(ClipContainer container)
    {
        // A null container throws; otherwise its state is restored from the stack.
        if (container == null)
        {
            throw new ArgumentNullException("Value of 'container' cannot be null");
        }

        restoreState(container.getState());
    }

    @Override
    public ClipContainer createContainer()
    {
        // A new state with the identity transform and clipping flag true is pushed and wrapped in
        // a container.
        return new ClipContainer(createState(Matrix2.IDENTITY, true));
    }

    @Override
    public ClipContainer createShapeClip(Rectangle2 originalBounds, Rectangle2 currentBounds, int clipUnit)
    {
        // The transform maps current bounds onto original bounds and is then scaled by the unit
        // factor of the path type over that of clipUnit.
        Matrix2 newTransform = new Matrix2(currentBounds.copy(), new IntPoint[] {
            new IntPoint(originalBounds.getX(), originalBounds.getY()),
            new IntPoint(originalBounds.getX() + originalBounds.getWidth(), originalBounds.getY()),
            new IntPoint(originalBounds.getX(), originalBounds.getY() + originalBounds.getHeight())
        });

        float scale = (float) (FontMath.unitFactors()[getPathType()] / FontMath.unitFactors()[clipUnit]);

        newTransform.scale(scale, scale);
        return new ClipContainer(createState(newTransform, true));
    }

    @Override
    public ClipContainer createRectClip(Rectangle3 originalBounds, Rectangle3 currentBounds, int clipUnit)
    {
        // Float variant of the same mapping and scale.
        Matrix2 newTransform = new Matrix2(currentBounds.copy(), new PointF2[] {
            new PointF2(originalBounds.getX(), originalBounds.getY()),
            new PointF2(originalBounds.getX() + originalBounds.getWidth(), originalBounds.getY()),
            new PointF2(originalBounds.getX(), originalBounds.getY() + originalBounds.getHeight())
        });

        float scale = (float) (FontMath.unitFactors()[getPathType()] / FontMath.unitFactors()[clipUnit]);

        newTransform.scale(scale, scale);
        return new ClipContainer(createState(newTransform, true));
    }

    private PenBrush createState(Matrix2 transform, boolean forClipping)
    {
        // Every created state is pushed at once, so containers and restoreState can later pop back
        // to it.
        PenBrush state = new PenBrush(this, transform, forClipping);
        pushState(state);
        return state;
    }

    @Override
    public PenBrush createDefaultState()
    {
        return createState(Matrix2.IDENTITY, false);
    }

    @Override
    public void restoreState(PenBrush state)
    {
        // States not on the stack are ignored. Otherwise states are popped until the given one has
        // been popped too, and that state is then reapplied.
        if (containsState(state))
        {
            PenBrush current = getClipState();
            while (current != state)
            {
                current = getClipState();
            }
            state.applyTo(this);
        }
    }

    @Override
    public void setBytes(byte[] bytes) {
        throw new NotImplementedException();
    }

    /**
     * Changes current clip-area with the appropriate transform.
     */
    private void applyClipArea(Area area) {
        // The area is mapped by the world matrix on a clone, subtracted from the holder's clip,
        // and the result pushed to the Graphics2D.
        AffineTransform clipTx = getTransformMatrix();
        if (!clipTx.isIdentity()) {
            area = (Area) (area.clone());
            area.transform(clipTx);
        }
        clipHolder.getClip().getArea().subtract(area);

        updateClip();
        output().clip(clipHolder.getClip());
    }

    @Override
    public void clipShape(Rectangle2 rect) {
        applyClipArea(new Area(rect.toAwtRectangle()));
    }

    @Override
    public void clipRegion(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        applyClipArea(region.getArea());
    }

    @Override
    public void drawGlyphs(Brush brush, PointF2[] points) {
        drawGlyphsSpaced(brush, points, 0);
    }

    @Override
    public void drawGlyphsAt(Brush brush, IntPoint[] points) {
        drawGlyphsAtSpaced(brush, points, 0);
    }

    @Override
    public void drawGlyphsSpaced(Brush brush, PointF2[] points, int baseScalingFactor) {
        // Default spacing factor 0.5.
        drawGlyphsSpaced(brush, points, baseScalingFactor, 0.5f);
    }

    private Integer renderHint = 3;

    @Override
    public void fillClosedCurve(BrushBase brush, IntPoint points[], int flags) {
        // Tension 0.5 is the default for closed curves; flags go to the GraphicsPath2 constructor.
        fillClosedCurve(brush, points, flags, 0.5f);
    }

    @Override
    public void fillClosedCurve(BrushBase brush, PointF2 points[], int flags, float tension) {
        GraphicsPath2 path = new GraphicsPath2(flags);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillClosedCurve(BrushBase brush, IntPoint points[], int flags, float tension) {
        GraphicsPath2 path = new GraphicsPath2(flags);
        path.addClosedCurve(points, tension);
        fillPath(brush, path);
    }

    @Override
    public void fillEllipse(BrushBase brush, Rectangle2 rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(BrushBase brush, Rectangle3 rect) {
        fillEllipse(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillEllipse(BrushBase brush, float x, float y, float width, float height) {
        Shape shape = new Ellipse2D.Float(x, y, width, height);
        // Ellipses are filled through fillWithBrushAndClip.
        fillWithBrushAndClip(brush, shape);
    }

    @Override
    public void fillEllipse(BrushBase brush, int x, int y, int width, int height) {
        fillEllipse(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillPath(BrushBase brush, GraphicsPath2 path) {
        fillPathCore(brush, path);
    }

    @Override
    public void fillPie(BrushBase brush, Rectangle2 rect, float startAngle, float sweepAngle) {
        fillPie(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), startAngle, sweepAngle);
    }

    @Override
    public void fillPie(BrushBase brush, int x, int y, int width, int height, int startAngle, int sweepAngle) {
        fillPie(brush, (float) x, (float) y, (float) width, (float) height, (float) startAngle, (float) sweepAngle);
    }

    @Override
    public void fillPie(BrushBase brush, float x1, float y1, float x2, float y2, float x3, float y3) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addPie(x1, y1, x2, y2, x3, y3);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(BrushBase brush, PointF2 points[]) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(BrushBase brush, IntPoint points[]) {
        fillPolygon(brush, points, 0);
    }

    @Override
    public void fillPolygon(BrushBase brush, IntPoint points[], int flags) {
        // flags go to the GraphicsPath2 constructor before the points are added.
        GraphicsPath2 path = new GraphicsPath2(flags);
        path.addPolygon(points);
        fillPath(brush, path);
    }

    @Override
    public void fillPolygon(BrushBase brush, PointF2 points[], int flags) {
        GraphicsPath2 path = new GraphicsPath2(flags);
        path.addPolygon(points);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangle(BrushBase brush, Rectangle3 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(BrushBase brush, Rectangle2 rect) {
        fillRectangle(brush, rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public void fillRectangle(BrushBase brush, int x, int y, int width, int height) {
        fillRectangle(brush, (float) x, (float) y, (float) width, (float) height);
    }

    @Override
    public void fillRectangle(BrushBase brush, float x, float y, float width, float height) {
        // Texture brushes with wrap mode 4 have their transform saved and reassigned after the
        // fill, even when it throws.
        if (brush instanceof TextureBrush && ((TextureBrush) brush).getWrapMode() == 4) {
            Matrix2 m = ((TextureBrush) brush).getTransform();
            try {
                Shape shape = new Rectangle2D.Float((float) x, (float) y, (float) width, (float) height);
                fillWithBrushAndClip(brush, shape);
            } finally {
                ((TextureBrush) brush).assignTransform(m);
            }
        } else {
            Shape shape = new Rectangle2D.Float((float) x, (float) y, (float) width, (float) height);
            fillWithBrushAndClip(brush, shape);
        }
    }

    @Override
    public void fillRectangles(BrushBase brush, Rectangle2[] r) {
        GraphicsPath2 path = new GraphicsPath2();
        // All rectangles are added to one path and filled together.
        path.addRectangles(r);
        fillPath(brush, path);
    }

    @Override
    public void fillRectangles(BrushBase brush, Rectangle3[] r) {
        GraphicsPath2 path = new GraphicsPath2();
        path.addRectangles(r);
        fillPath(brush, path);
    }

    @Override
    public void fillRegion(BrushBase brush, Region2 region) {
        fillRegionCore(brush, region);
    }

    @Override
    public void flush() {
        flush(0);
    }

    @Override
    public void flush(int flags) {
        // Flushes the BufferedImage of the active frame when an image is bound.
        if (image != null) {
            image.getFrames().getActiveFrame().getBufferedImage().flush();
        }
    }

    @Override
    public ArgbColor getNearestColor(ArgbColor color) {
        throw new NotImplementedException();
    }

    /**
     * The area is cloned before the world matrix is applied, so the caller's area stays unchanged;
     * the result is intersected with the holder's clip and pushed to the Graphics2D.
     */
    private void intersectClip(Area area) {
        AffineTransform matrix = getTransformMatrix();
        if (!matrix.isIdentity()) {
            area = (Area) area.clone();
            area.transform(matrix);
        }
        clipHolder.getCurrentPosition().getArea().intersect(area);
        updateClip();
        getGraphics().clip(clipHolder.getCurrentPosition());
    }

    @Override
    public void intersectClip(Region2 region) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }
        intersectClip(region.getArea());
    }

    @Override
    public void intersectClip(Rectangle3 rect) {
        intersectClip(new Area(rect.toShape()));
    }

    @Override
    public void intersectClip(Rectangle2 rect) {
        intersectClip(new Area(rect.toShape()));
    }

    @Override
    public boolean isVisible(IntPoint point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(Rectangle3 rect) {
        return isVisible(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
    }

    @Override
    public boolean isVisible(PointF2 point) {
        return isVisible(point.getX(), point.getY());
    }

    @Override
    public boolean isVisible(Rectangle2 rect) {
        return isVisible((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
    }

    @Override
    public boolean isVisible(float x, float y) {
        // The point is mapped by the world matrix, then tested against the holder's clip area and
        // the Graphics2D clip; a null Graphics2D clip counts as containing it.
        double cx = x;
        double cy = y;
        AffineTransform matrix = getTransformMatrix();
        if (!matrix.isIdentity()) {
            double[] array = new double[2];
            array[0] = cx;
            array[1] = cy;
            matrix.transform(array, 0, array, 0, 1);
            cx = array[0];
            cy = array[1];
        }

        Area myClip = clipHolder.getCurrentPosition().getArea();
        if (!myClip.contains(cx, cy))
            return false;
        java.awt.Shape internalClip = getGraphics().getClip();
        return internalClip == null || internalClip.contains(cx, cy);
    }

    @Override
    public boolean isVisible(int x, int y) {
        return isVisible((float) x, (float) y);
    }

    @Override
    public boolean isVisible(float x, float y, float width, float height) {
        // The rectangle's transformed bounds must hit the Graphics2D clip and intersect the holder
        // area. Coordinates are rounded by adding 0.5 and truncating: 2.4 becomes 2 and 2.6
        // becomes 3.
        AffineTransform matrix = getTransformMatrix();
        java.awt.geom.Rectangle2D rect = new java.awt.geom.Rectangle2D.Float((float) x, (float) y, (float) width,
                (float) height);
        if (!matrix.isIdentity()) {
            rect = matrix.createTransformedShape((java.awt.Shape) rect).getBounds2D();
        }
        return getGraphics().hitClip((int) (rect.getX() + 0.5), (int) (rect.getY() + 0.5),
                (int) (rect.getWidth() + 0.5), (int) (rect.getHeight() + 0.5))
                && clipHolder.getCurrentPosition().getArea().intersects(rect);
    }

    @Override
    public boolean isVisible(int x, int y, int width, int height) {
        return isVisible((float) x, (float) y, (float) width, (float) height);
    }

    // returns the region covered by the characters from startIndex to endIndex of the laid out lines
    private Region2 selectionRegion(List<LineInfo> lines, int startIndex, int endIndex, FontObject font,
            StringFormat2 format, Rectangle3 boundsRect) {
        // Finds the first segment whose end passes startIndex and the last whose end reaches
        // endIndex; ti keeps the position of the last segment looked at, which is used to cut that
        // segment's text.
        int ti = 0;
        TextSegment first = null;
        int firstLineIndex = 0;
        TextSegment last = null;
        int lastLineIndex = 0;
        search: for (LineInfo lineInfo : lines) {
            if (last != null)
                break;

            for (TextSegment segment : lineInfo.segments) {
                ti = segment.position;

                // if found
                if (first == null && ((ti) + segment.text.length()) > startIndex) {
                    first = segment;
                    firstLineIndex = lines.indexOf(lineInfo);
                }
                if (first != null && ((ti) + segment.text.length()) >= endIndex) {
                    last = segment;
                    lastLineIndex = lines.indexOf(lineInfo);
                    break search;
                }
            }
        }

        GraphicsPath2 textPath = new GraphicsPath2();
        
        float firstX = first.x;
        float firstY = first.y;
        float lastX = last.x;
        float lastY = last.y;

        float firstLineX = lines.get(firstLineIndex).segments.get(0).x;
        float firstLineY = lines.get(firstLineIndex).segments.size() < 2
                ? lines.get(firstLineIndex).segments.get(0).y
                : lines.get(firstLineIndex).segments.get(1).y;
        float firstLineW = lines.get(firstLineIndex).width;

        float lastLineX = lines.get(lastLineIndex).segments.get(0).x;
        float lastLineY = lines.get(lastLineIndex).segments.size() < 2
                ? lines.get(lastLineIndex).segments.get(0).y
                : lines.get(lastLineIndex).segments.get(1).y;
        float lastLineW = lines.get(lastLineIndex).width;

        // calculate selection offsets - offsetX offsetY
        Size2 measure = measureText(first.text.substring(0, startIndex - first.position), font, format);
        Size2 measure2 = measureText(last.text.substring(0, (endIndex) - (ti)), font, format);

        float textleftwidth = measure.getWidth();
        float textRightWidth = measure2.getWidth();

        float textLeftHeight = measure.getHeight();
        float textRightHeight = measure2.getHeight();

        int lineHeight = (int) (last.height);

        // When neither end segment has a drawn position the region is empty.
        if (!first.positioned && !last.positioned)
            return new Region2(textPath);

        List<Rectangle3> selAreas = new ArrayList<Rectangle3>();

        // Vertical text builds the same rectangles with the axes swapped.
        if (format.isVertical()) { // vertical

            int Y = (int) (firstY + textLeftHeight);

            int W = Math.min(Y, (int) lastY);

            if (lastLineIndex == firstLineIndex) {
                int X = (int) Math.min(firstX, lastX);
                int Z = (int) (lastY + textRightHeight - W);
                selAreas.add(new Rectangle3(X, W, (int) lineHeight, (int) Z));
            } else {
                int firstPart = (int) (firstLineY + firstLineW - Y);
                float X = firstLineX;

                if (first.positioned)
                    selAreas.add(new Rectangle3(Y, X, (int) lineHeight, (int) firstPart));

                if ((lastLineIndex - firstLineIndex) > 1) {
                    float intermediateLinesTop = lines.get(firstLineIndex + 1).segments.get(0).y;
                    float intermediateLinesBottom = intermediateLinesTop;
                    for (int i = firstLineIndex + 1; i < lastLineIndex; i++) {
                        TextSegment current = lines.get(i).segments.get(0);
                        if (current.y < intermediateLinesTop)
                            intermediateLinesTop = current.y;
                        if (current.y + lines.get(i).width > intermediateLinesBottom)
                            intermediateLinesBottom = current.y + lines.get(i).width;
                    }
                    selAreas.add(new Rectangle3(lastLineX + lineHeight, intermediateLinesTop,
                            (lastLineIndex - firstLineIndex - 1) * (int) lineHeight,
                            intermediateLinesBottom - intermediateLinesTop));
                }

                int rest = (int) ((lines.get(firstLineIndex).segments.isEmpty() ? 0 : firstLineY) + firstLineW - W);
                if (last.positioned)
                    selAreas.add(new Rectangle3(last.x, lastLineY, (int) lineHeight,
                            textRightHeight));
            }
        } else // horizontal
        {
            // Horizontal: one line gives a single rectangle from the start offset to the end of
            // the last segment's measured text; several lines give a first partial rectangle, a
            // block for the lines in between and a last partial rectangle.
            int X = (int) (firstX + textleftwidth);
            int W = Math.min(X, (int) lastX);

            if (lastLineIndex == firstLineIndex) // selection on one line
            {
                int Y = (int) Math.min(firstY, lastY);
                int Z = (int) (lastX + textRightWidth - W);
                selAreas.add(new Rectangle3((int) W, Y, (int) Z, (int) lineHeight));
            } else // selection over several lines
            {
                int firstPart = (int) (firstLineX + firstLineW - X);
                float Y = firstLineY;
                if (first.positioned)
                    selAreas.add(new Rectangle3((int) X, Y, (int) firstPart, (int) lineHeight));

                // The middle block spans the widest extent of the lines between first and last,
                // one line height each.
                if ((lastLineIndex - firstLineIndex) > 1) {
                    float intermediateLinesLeft = lines.get(firstLineIndex + 1).segments.get(0).x;
                    float intermediateLinesRight = intermediateLinesLeft;
                    for (int i = firstLineIndex + 1; i < lastLineIndex; i++) {
                        TextSegment current = lines.get(i).segments.get(0);
                        if (current.x < intermediateLinesLeft)
                            intermediateLinesLeft = current.x;
                        if (current.x + lines.get(i).width > intermediateLinesRight)
                            intermediateLinesRight = current.x + lines.get(i).width;
                    }
                    selAreas.add(new Rectangle3(intermediateLinesLeft, Y + lineHeight,
                            intermediateLinesRight - intermediateLinesLeft,
                            (lastLineIndex - firstLineIndex - 1) * (int) lineHeight));
                }

                int rest = (int) ((lines.get(firstLineIndex).segments.isEmpty() ? 0 : firstLineX) + firstLineW - W);
                if (last.positioned)
                    selAreas.add(
                            new Rectangle3(lastLineX, Y + (lastLineIndex - firstLineIndex) * lineHeight,
                                    textRightWidth, (int) lineHeight));
            }

        }

        boolean debugDrawSelections = false;
        if (debugDrawSelections) {
            for (Rectangle3 newRect : selAreas)
                if (!newRect.isEmpty())
                    textPath.addRectangle(newRect);

            drawSubpaths(new Pen2(ArgbColor.fromArgb(-11513776)), textPath);
            textPath = new GraphicsPath2();
        }

        // Each rectangle moves by the padding of 0.463 em unless the format has no padding (em 20
        // gives 9.26) and is then cut to the layout bounds.
        for (Rectangle3 newRect : selAreas) {

            if (newRect.isEmpty())
                continue;

            if (format.isVertical()) { // vertical text
                newRect.setY(newRect.getY() + (format.isNoPadding() ? 0f : font.getEmSize() * 0.463f));
                float offsetY = boundsRect.getX() + newRect.getY() - lineHeight;

                if (format.getAlignment() == 0)
                    offsetY = (boundsRect.getX() + boundsRect.getWidth()) - newRect.getY() - lineHeight;
            } else { // horizontal text
                newRect.setX(newRect.getX() + (format.isNoPadding() ? 0f : font.getEmSize() * 0.463f));
            }

            newRect.intersect(boundsRect);
            if (!newRect.isEmpty()) {
                textPath.addRectangle(newRect);
            }
        }

        if (debugDrawSelections) {
            drawRect(new Pen2(ArgbColor.firstMarkColor()), first.x, first.y, first.segmentWidth, first.height);
            drawRect(new Pen2(ArgbColor.lastMarkColor()), last.x, last.y, last.segmentWidth, last.height);
        }

        return new Region2(textPath);
    }

    /**
     * Returns one region per character range of the format, in the order of the ranges.
     */
    @Override
    public Region2[] measureCharacterRanges(String text, FontObject font, Rectangle3 layoutRectangle,
            StringFormat2 stringFormat) {
        // this blocks is to check and fix wrong params.
        if (text == null || text.length() == 0)
            return new Region2[0];
        if (font == null)
            throw new ArgumentNullException("Value of 'font' cannot be null");
        if (stringFormat == null)
            throw new ArgumentException("Value of 'stringFormat' is invalid");
        // A non-positive width with a negative height gives infinite regions; otherwise
        // non-positive sizes become the infinite region's bounds. The caller's rectangle is
        // changed in place.
        if (layoutRectangle.getWidth() <= 0) {
            if (layoutRectangle.getHeight() < 0) {
                Region2[] ranges = new Region2[stringFormat.getCharacterRanges().length];
                for (int i = 0; i < stringFormat.getCharacterRanges().length; i++)
                    ranges[i] = Region2.INFINITE.copy();
                return ranges;
            }
            layoutRectangle.setWidth(Region2.INFINITE.getBounds().width);
        }
        if (layoutRectangle.getHeight() <= 0)
            layoutRectangle.setHeight(Region2.INFINITE.getBounds().height);

        CharacterRange[] ranges = stringFormat.getCharacterRanges();

        if (ranges == null || ranges.length == 0) {
            return new Region2[0];
        }

        // A range reaching past the text or starting below 0 throws ArgumentException.
        for (CharacterRange range : stringFormat.getCharacterRanges()) {
            if (range.getFirst() + range.getLength() > text.length() || range.getFirst() < 0)
                throw new ArgumentException("Value of 'stringFormat' is invalid");
        }
 
        // check if contain tabs
        if (hasTabStops(text, stringFormat))
        {
            // Tabbed text is laid out in measure mode and each range is turned into rectangles by
            // selectionRegion; ranges failing the bounds test stay infinite.
            List<LineInfo> lines = layoutLines(text, font,
                    new SolidBrush(ArgbColor.defaultColor()),
                    (float) layoutRectangle.getX(), (float) layoutRectangle.getY(), (float) layoutRectangle.getWidth(),
                    (float) layoutRectangle.getHeight(), stringFormat, true);
            if (lines == null)
                return new Region2[0];

            Region2[] rangeRegions = new Region2[ranges.length];
            for (int r = 0; r < rangeRegions.length; r++) {
                rangeRegions[r] = Region2.INFINITE;

                if (ranges[r].getFirst() >= 0 && ranges[r].getFirst() < text.length() && ranges[r].getLength() > 0
                        && ranges[r].getFirst() + ranges[r].getLength() <= text.length())
                    rangeRegions[r] = selectionRegion(lines, ranges[r].getFirst(),
                            ranges[r].getFirst() + ranges[r].getLength(), font, stringFormat, layoutRectangle);

            }
            return rangeRegions;
        } else {

            GraphicsPath2 rangePaths[] = new GraphicsPath2[ranges.length];
            for (int i = 0; i < rangePaths.length; i++)
                rangePaths[i] = new GraphicsPath2();

            TextLayout2 layout = new TextLayout2(this, text, font, getGraphics().getFontRenderContext(), stringFormat,
                    layoutRectangle.getWidth(), layoutRectangle.getHeight());

            TextChunk chunk = layout.nextChunk();

            while (chunk != null) {

                for (int i = 0; i < ranges.length; i++) {

                    int start = ranges[i].getFirst();
                    int length = ranges[i].getLength();

                    // With a hotkey prefix a range containing '&' is one character shorter.
                    if ((text.substring(start, start + length).contains("&"))
                            && (stringFormat.getHotkeyPrefix() != 0)) {
                        --length;
                    }

                    int clientStart = start - layout.getStartOffset();
                    int clientEnd = clientStart + length;

                    int layoutStart = layout.getCharIndex() - chunk.getLength();

                    // A chunk overlaps the range when the range starts before the chunk's end and
                    // ends after its start. With a chunk from 10 to 20 and a range from 15 to 25,
                    // q = width of 10..15 and the extent runs to the chunk's end.
                    if (clientStart < layout.getCharIndex() && clientEnd > layoutStart) {
                        float q = 0;
                        if (clientStart > layoutStart) {
                            q = layout.measureRange(layoutStart, clientStart);
                        } else {
                            clientStart = layoutStart;
                        }

                        float extent;
                        if (clientEnd < layout.getCharIndex()) {
                            extent = layout.measureRange(clientStart, clientEnd);
                        } else {
                            // rest of line
                            extent = chunk.getWidth() - q;
                        }

                        float textxx = chunk.getAscent() + chunk.getDescent();

                        float fXPos = chunk.getX();
                        float fYPos = chunk.getY();

                        if (stringFormat.isVertical()) {
                            fXPos -= chunk.getDescent();
                            fYPos += q;
                        } else {
                            fXPos += q;
                            if (stringFormat.getAlignment() == 0) {
                                fYPos -= chunk.getAscent();
                            }
                        }

                        // keep the extent within the layout height
                        if (textxx + chunk.getTop() > layout.getLayoutHeight()) {
                            double offset = layout.getLayoutHeight() - chunk.getTop();
                            if (stringFormat.isVertical() && stringFormat.isReversed()) {
                                fXPos += offset;
                                textxx -= offset;
                            } else {
                                textxx = (float) offset;
                            }
                        }
                        // Each overlap adds a rectangle, rounded up in size, at the chunk position
                        // plus the layout origin; vertical text swaps its width and height.
                        if (stringFormat.isVertical()) {
                            rangePaths[i].addRect((int) (fXPos + layoutRectangle.getX()),
                                    (int) (fYPos + layoutRectangle.getY()), (float) Math.ceil(textxx),
                                    (float) Math.ceil(extent));
                        } else {
                            rangePaths[i].addRect((int) (fXPos + layoutRectangle.getX()),
                                    (int) (fYPos + layoutRectangle.getY()), (float) Math.ceil(extent),
                                    (float) Math.ceil(textxx));
                        }

                    }

                }
                chunk = layout.nextChunk();
            }

            // The layout's transform, when present, is applied to every range path.
            AffineTransform textTransform = layout.getTransform();
            if (textTransform != null) {
                for (int i = 0; i < rangePaths.length; i++)
                    rangePaths[i].getNativePath().transform(textTransform);
            }

            Region2[] rangeRegions = new Region2[ranges.length];
            for (int i = 0; i < rangeRegions.length; i++) {
                if (layoutRectangle.getWidth() < 0 || layoutRectangle.getHeight() < 0) {
                    rangeRegions[i] = getClipRegion();
                } else
                    rangeRegions[i] = new Region2(rangePaths[i]);
            }
            return rangeRegions;
        }
    }

    @Override
    public Size2 measureString(String text, FontObject font)
    {
        // Unbounded measurement with no format.
        return measureText(text, font, (StringFormat2) null, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY,
                (int[]) null);
    }

    @Override
    public Size2 measureString(String text, FontObject font, Size2 size) {
        return measureString(text, font, size.copy(), null);
    }

    @Override
    public Size2 measureString(String text, FontObject font, int width) {
        return measureString(text, font, width, null);
    }

    @Override
    public Size2 measureString(String text, FontObject font, Size2 layout, StringFormat2 format) {
        return measureText(text, font, format, layout.getWidth(), layout.getHeight(), null);
    }

    @Override
    public Size2 measureString(String text, FontObject font, int width, StringFormat2 format) {
        return measureText(text, font, format, width, NO_LIMIT, null);
    }

    @Override
    public Size2 measureString(String text, FontObject font, PointF2 layout, StringFormat2 format) {
        // The layout point does not affect the size; measurement is unbounded.
        return measureText(text, font, format, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, null);
    }

    @Override
    public Size2 measureStringExact(String text, FontObject font, int width, StringFormat2 format) {
        // Exact measurement passes true for multiline and Indic handling, skipping the single-line
        // font substitution.
        return measureTextCore(text, font, format, width, NO_LIMIT, null, false, true, true);
    }

    private IntPoint point1 = new IntPoint(0, 0);

    /**
     * Removes trailing spaces, tabs, carriage returns and newlines: "ab \t\n" becomes "ab". Null
     * and empty strings come back as they are.
     */
    private static String trimTrailing(String s) {
        if (s == null || s.length() == 0) return s;
        int i = s.length();
        int end = i;
        while (i-- > 0 && ((s.charAt(i) == ' ') || (s.charAt(i) == '\t') || (s.charAt(i) == '\r') || (s.charAt(i) == '\n'))) {
            end = i;
        }
        return s.substring(0, end);
    }

    private Size2 measureText(String text, FontObject font, StringFormat2 format, float width, float height, int ref[]) {
        return measureTextCore(text, font, format, width, height, ref, false, false, true);
    }

    /**
     * Measures text in page units. Text antialiasing is saved and restored, with hints reset first
     * in mode 0. Fonts are resolved and substituted and the text cleaned; single Indic characters
     * may be answered from a table. Bold generic-default text is measured bold and plain; tabbed
     * text uses layoutSegment and computeContentBounds; other text uses TextLayout2 with
     * corrections for trailing spaces, antialiasing, italic angle and empty output.
     */
    private Size2 measureTextCore(String text, FontObject font, StringFormat2 format, float width, float height, int ref[], boolean fontVariant, boolean multiline, boolean indic) {

        int antialias = getTextAntialiasing();

        try {

        if (antialias == 0) {
            resetRenderingHints();
        }

        // ref receives the line count and the chunk count at the end; both start at 0.
        if (ref != null) {
            ref[0] = 0;
            ref[1] = 0;
        }
        if (text == null || text.isEmpty()) {
            return Size2.Empty.toSize();
        }

        if (font != null) {
            // Single-line measurement resolves and substitutes the font and strips null characters
            // and doubled marks before measuring.
            if (!multiline) {
                font = FontFamily.resolve(font, text);
                font = substituteCalibri(font);

                text = RemoveNullChars(text);
                text = NormalizeCombiningMarks(text);

                String tryName = transformFontName(font.getFaceName(), text);

                text = trimItalicSuffix(font.getFaceName(), tryName);

                    Ref<Size2> szRef = new Ref<>(null);
                    if (indic) {
                        if (resolveSyllable(text, font, format, width, height, ref, fontVariant, multiline, indic, szRef)) {
                                return szRef.value;
                            }
                    }
            }

            
        }

        // a bold font is measured both as is and as plain, and the narrower result wins
        if (!fontVariant && format != null && format.isGenericDefault() && font.getStyle() == 2) {
            FontObject font_fallback = new FontObject(font, 0);

            if (!format.isMeasureTrailingSpaces()) {
                text = trimTrailing(text);
            }

            Size2 ds0 = measureTextCore(text, font, format, width, height, ref, true, multiline, true);
            Size2 ds1 = measureTextCore(text, font_fallback, format, width, height, ref, true, multiline, true);

            if (!format.isDirectionVertical()) {
                // If the plain width exceeds the bold one by more than 1, the bold width less a
                // quarter em is returned, otherwise the plain size. Bold 50, plain 52, em 12: 52 >
                // 51, so 47.
                if (ds1.getWidth() > ds0.getWidth() + 1) {
                    ds0.setWidth(ds0.getWidth() - font.getEmSize() / 4.0f);
                    return ds0;
                } else {
                    return ds1;
                }
            } else {
                if (ds1.getHeight() > ds0.getHeight() + 1) {
                    ds0.setHeight(ds0.getHeight() - font.getFont().getSize() / 4.0f);
                    return ds0;
                } else {
                    return ds1;
                }
            }
        }

        if (text == null || text.isEmpty()) {
            return Size2.Empty.toSize();
        }

        if (hasTabStops(text, format)) {
            List segments = new ArrayList<>();
            int offset = 0;

            Rectangle3 bounds = new Rectangle3(0, 0, width, height);

            // Tabbed text runs the same segment layout as drawing, with bounds at the origin.
            while (offset >= 0) {
                offset = layoutSegment(text, segments, offset, font, bounds, format);
            }

            Rectangle3 rect = computeContentBounds(segments, width, height);

            if (format.isDirectionVertical()) {
                return new Size2(rect.getHeight(), rect.getWidth());
            } else {
                return new Size2(rect.getWidth(), rect.getHeight());
            }
        }

        // A non-positive width is treated as Integer.MAX_VALUE, unbounded.
        if (width <= 0) {
            width = Integer.MAX_VALUE;
        }

        // Bold italic fonts are measured with style bit 2 cleared.
        if (font != null && font.isItalic() && font.isBold()) {
            font = new FontObject(font , font.getStyle() & (~2));
        }


        Size2 sdt = new Size2(1f, 1f);
        if (!multiline && font != null) {
            if (font.getUnit() != getPathType()) {
                float unit = 1;
                    // When the font unit differs from the path type, finite limits are divided by
                    // the scale factor between base dpi and page dpi; limits at NO_LIMIT stay as
                    // they are.
                    sdt = new Size2((width >= GraphicsRenderer.NO_LIMIT) ? 1 : unit / FontMath.scaleFactor(1.0f, FontMath.baseDpiX(), getPageWidth()),
                            (height >= GraphicsRenderer.NO_LIMIT) ? 1 : unit / FontMath.scaleFactor(1.0f, FontMath.baseDpiY(), getPageHeight()));
            }
        }

        TextLayout2 tl = new TextLayout2(this, text, font, output().getFontRenderContext(), format,
                sdt.getWidth() * width, sdt.getHeight() * height, fontVariant ? 0 : 1);

        float mw = 0;
        int numLines = 0;

        // trailingCh is the last character of the widest chunk, used by the trailing-character
        // correction.
        char trailingCh = 0;
        TextChunk tc = tl.nextChunk();
        while (tc != null) {
            numLines++;
            float wd = tc.width();
            if (wd > mw) {
                trailingCh = tc.text().charAt(tc.text().length() - 1);
                mw = wd;
            }
            tc = tl.nextChunk();
        }
        float dmw = mw;
        float frmW = mw;


        // Generic default formats lose the trailing width; antialias mode 3 adds the trailing
        // character back. Otherwise unbounded single-line non-italic text wider than 0.77 of the
        // maximum character width gains max × 0.45 / (max + 2.5 em): max 20, em 10 adds 0.2.
        if (format != null && format.isGenericDefault()) {
            
            frmW -= TextLayout2.measureTrailing(format, output().getFontRenderContext(), font, mw);

            if (getTextAntialiasing() == 3) {
                frmW += TextLayout2.measureTrailingChar(format, trailingCh, output().getFontRenderContext(),
                        font, frmW);
            } else {
                if (!multiline) {
                    if (width >= GraphicsRenderer.NO_LIMIT) {
                        if (!font.isItalic() && font.getStyle() != 2) {
                            if (!fontVariant) {
                                Rectangle2D maxCharBounds = FontObject.toAwtFont(font).getMaxCharBounds(output().getFontRenderContext());
                                float maxCharWidth = (float)maxCharBounds.getWidth();
                                if (text.length() > 1 && frmW > maxCharWidth * 0.77f) {
                                    frmW = (float) (frmW + maxCharWidth * 0.45 / (maxCharWidth + font.getEmSize() * 2.5));
                                }
                            }
                        }
                    }
                }
                }

        } else {
            // Other formats with antialiasing on swap the trailing width for the trailing
            // character; antialias 0 removes a third of the trailing width and, for proportional
            // fonts, w1 × 1.5 - em × 0.83 when positive. Mean width 6 and em 10 remove 0.7.
            if (getTextAntialiasing() != 0) {
                float m = TextLayout2.measureTrailing((format == null) ? new StringFormat2() : format,
                        output().getFontRenderContext(), font, mw);
                frmW = frmW - m;
                m = TextLayout2.measureTrailingChar((format == null) ? new StringFormat2() : format, trailingCh,
                        output().getFontRenderContext(), font, frmW);
                frmW = frmW + m;
            } else {
                int denom = 3;

                frmW -= TextLayout2.measureTrailing((format == null) ? new StringFormat2() : format,
                        output().getFontRenderContext(), font, mw) / denom;

                if (getTextAntialiasing() == 0) {
                    if (!hasFixedWidth(this, font)) {
                        char[] str = "13 ".toCharArray();

                        float emFactor = -0.83f;
                        float charFactor = 1.5f;

                        float w1 = averageCharWidth(font, str);
                        float w2 = font.getEmSize();

                        if (w1 * charFactor + w2 * emFactor > 0) {
                            frmW -= (w1 * charFactor + w2 * emFactor);
                        }
                    }

                }
            }
        }

        // Fonts with an italic angle lose size × tan(angle); bold ones are then measured from the
        // plain font's bounds plus a term per character.
        if (font.getFont().deriveFont(0).getItalicAngle() != 0) {
            double space1 = font.getFont().getSize2D() * Math.tan(font.getFont().getItalicAngle());

            frmW -= space1;

            if(font.isBold()) {
                double bw = font.getFont().deriveFont(0).getStringBounds(text,
                        output().getFontRenderContext()).getWidth();
                if (format != null && format.isGenericDefault()) {
                    frmW = (float) (bw + space1 * text.length() / 9);
                } else {
                    frmW = dmw - (float) (space1 * 5 / 3 + space1 * text.length() / 5);
                }
            }
        }

        // Empty layouts return height em + descent + leading and a width derived from 0.463
        // factors: em 10 and descent 2 give 12 and about 10.34. A finite width replaces the
        // computed width.
        if (numLines == 0) {
            Size2 sz = new Size2(0f, 0f);
            LineMetrics lm = font.getFont().getLineMetrics(text, output().getFontRenderContext());
            sz.setHeight(font.getEmSize() + lm.getDescent() + lm.getLeading());
            sz.setWidth(0.463f * sz.getHeight() * 1.028f + 0.463f * font.getEmSize());
            if (format != null && format.isDirectionVertical()) {
                float t = sz.getWidth();
                sz.setWidth(sz.getHeight());
                sz.setHeight(t);
            }
            if (width < Integer.MAX_VALUE) {
                return new Size2(width, sz.getHeight());
            } else {
                return sz;
            }
        }

        // Height is the line height of the layout; vertical formats swap it with the width.
        float frmH = tl.lineHeight();

        if (format != null && format.isDirectionVertical()) {
            float t = frmH;
            frmH = frmW;
            frmW = t;
        }

        // The generic default format with the face name compared here gets 1.22 times the height.
        if (format != null && font != null && format.isGenericDefault() && font.getFaceName().equalsIgnoreCase("Calibri")) {
            frmH *= 1.22f;
        }
        else if(format != null &&  font != null) {
            if(format.isGenericDefault()) {
                if(!multiline) {
                }
            }
        }

        if (ref != null) {
            ref[0] = numLines;
            ref[1] = tl.chunkCount();
        }

        // Single-line results are adjusted for the unit and scaled between base dpi and page dpi.
        if (!multiline) {
            Size2 t = FontMath.scaleSize(
                    new Size2(adjustForHinting(frmW, font), adjustForHinting(frmH, font)),
                    FontMath.baseDpiX(), FontMath.baseDpiY(),
                    getPageWidth(), getPageHeight());
            frmW = t.getWidth();
            frmH = t.getHeight();
        }
        
        // Unless no-clip is set, results are capped at the requested width and height.
        if (format == null || !format.isNoClip()) {
            if (frmW > width) {
                frmW = width;
            }

            if (frmH > height) {
                frmH = height;
            }
        }

        return new Size2(frmW, frmH);

        } finally {


        // Reapplying the saved value also puts back the text hints that resetRenderingHints
        // changed.
        setTextAntialiasing(antialias);


        }
    }

    private float charWidth2(FontObject fdo, char ch) {
        Graphics2D g = RenderCanvas.graphicsOf(this);
        int width = g.getFontMetrics(FontObject.toAwtFont(fdo)).charWidth(ch);
        return width;
    }

    /**
     * Mean character width of the array in the Java font metrics; an empty array divides by zero.
     */
    private float averageCharWidth(FontObject fdo, char[] text) {
        Graphics2D g = RenderCanvas.graphicsOf(this);
        FontMetrics fm = g.getFontMetrics(FontObject.toAwtFont(fdo));
        float w = 0;
        for (char ch : text) {
            float wd = fm.charWidth(ch);
            w += wd;
        }
        return w / text.length;
    }

    private float adjustForHinting(float d, FontObject font) {

        // Path types 1 and 2 and font units 2 and 0 leave d unchanged; other cases convert from
        // unit 2 into the path type.
        int dm = getPathType();
        int fm = font.getUnit();

        if (dm == 2 || dm == 1
            || fm == 2
            || fm == 0) {
            return d;
        }

            return FontMath.convertUnits(2, dm, d);
    }

    @Override
    public Size2 measureString(String text, FontObject font, Size2 layoutSize, StringFormat2 format, int[] charsFitted,
            int[] linesFilled) {
        // linesFilled receives the layout's line count and charsFitted its chunk count, taken from
        // the ref slots.
        linesFilled[0] = 0;
        charsFitted[0] = 0;

        int[] ref = new int[2];

        Size2 ms = measureText(text, font, format, layoutSize.getWidth(), layoutSize.getHeight(), ref).toSize();

        linesFilled[0] = ref[0];
        charsFitted[0] = ref[1];

        return ms;
    }

    @Override
    public void multiplyTransform(Matrix2 matrix) {
        multiplyTransform(matrix, 0);
    }

    @Override
    public void multiplyTransform(Matrix2 matrix, int order) {
        // Null throws ArgumentNullException and non-invertible matrices ArgumentException before
        // the world transform changes.
        if (matrix == null) {
            throw new ArgumentNullException("Value of 'matrix' cannot be null");
        }

        if (!matrix.isInvertible()) {
            throw new ArgumentException("Value of 'matrix' is invalid");
        }

        applyTransform(matrix.getTransform(), order);
    }

    @Override
    public void applyClip() {
        // The current clip is reset, the base clip set from it and the result pushed to the
        // Graphics2D.
        clipHolder.getCurrentPosition().reset();
        applyState(clipHolder.getCurrentPosition().toRegion());
        
        updateClip();

        output().clip(clipHolder.getCurrentPosition());
    }

    @Override
    public void endDrawing() {
        currentLink().close();
    }

    @Override
    public void rotate(float angle) {
        rotate(angle, 0);
    }

    @Override
    public void rotate(float angle, int order) {
        // The angle is in degrees and converted to radians for the Java rotation.
        applyTransform(AffineTransform.getRotateInstance(Math.toRadians(angle)), order);
    }

    @Override
    public void scale(float sx, float sy) {
        scale(sx, sy, 0);
    }

    @Override
    public void scale(float sx, float sy, int order) {
        // A zero factor would make the transform singular, so it is rejected with
        // ArgumentException.
        if (sx == 0 || sy == 0) {
            throw new ArgumentException("Value of 'sx' or 'sy' is invalid");
        }
        applyTransform(AffineTransform.getScaleInstance(sx, sy), order);
    }

    @Override
    public void setClip(Rectangle3 rect) {
        // Each single-argument setClip copies its input where shown and replaces the clip with
        // combine mode 0.
        setClip(rect.copy(), 0);
    }

    @Override
    public void setClip(GraphicsPath2 path) {
        setClip(path, 0);
    }

    @Override
    public void setClip(Rectangle2 rectangle) {
        setClip(rectangle.copy(), 0);
    }

    @Override
    public void setClip(RenderCanvas graphics) {
        setClip(graphics, 0);
    }

    @Override
    public void setClip(Region2 region) {
        setClip(region, 0);
    }

    @Override
    public void setClip(RenderCanvas graphics, int combineMode) {
        // The other canvas must be a GraphicsRenderer; its current clip area is combined into this
        // one.
        if (graphics == null) {
            throw new NullPointerException();
        }

        final ClipSource clipHolder = ((GraphicsRenderer) graphics).clipHolder;
        Area currentPath = clipHolder.getCurrentPosition().getArea();
        clipArea(currentPath, combineMode, true);
    }

    @Override
    public void setClip(Rectangle2 rectangle, int combineMode) {

        clipRect(rectangle.getX(), rectangle.getY(), rectangle.getWidth(), rectangle.getHeight(),
                combineMode);
    }

    @Override
    public void setClip(Rectangle3 rect, int combineMode) {
        clipRect(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight(), combineMode);
    }

    @Override
    public void setClip(Region2 region, int combineMode) {
        if (region == null) {
            throw new ArgumentNullException("region");
        }

        // The region's area is cloned, so clipArea's in-place transform leaves the region
        // unchanged.
        clipArea((Area) region.getArea().clone(), combineMode, true);
    }

    @Override
    public void setClip(GraphicsPath2 path, int combineMode) {
        if (path == null) {
            throw new ArgumentNullException("path");
        }
        clipArea(new Area(NativePathConverter.toShape(path.getNativePath())), combineMode, true);
    }

    @Override
    public Region2 getClip() {
        return clipHolder.getCurrentPosition().toRegion();
    }

    @Override
    public void assignClip(Region2 region) {
        clipHolder.getCurrentPosition().getArea().reset();
        clipHolder.getCurrentPosition().getArea().add(region.getArea());
        applyState(clipHolder.getCurrentPosition().toRegion());
    }

    void clipRect(float x, float y, float width, float height, int mode) {
        // A rectangle in world coordinates, combined with the cache updated.
        clipArea(new Area(new Rectangle2D.Float(x, y, width, height)), mode, true);
    }

    private AffineTransform adjustTransform(AffineTransform m) {
        final AffineTransform result = m;
        if (1 != getPathType()) {
            FontMath.scaleUnits(1, getPathType(), getPageWidth(), 1);
            FontMath.scaleUnits(1, getPathType(), getPageHeight(), 1);
        }

        return result;
    }

    /**
     * Combines an area with the clip under the current device transform.
     */
    private void clipArea(Area area, int mode, boolean updateCache) {
        clipArea(area, getTransformMatrix(), mode, updateCache);
    }

    /**
     * With updateCache the untransformed area becomes the holder's base clip and the holder
     * records transform, path type and page scale. The area is then mapped by the matrix in place
     * and combined with the current clip: 0 replace, 5 area minus old clip, 4 subtract, 1
     * intersect, 2 union, 3 exclusive or; other modes throw ArgumentException.
     */
    private void clipArea(Area area, AffineTransform matrix, int cm,
                        boolean updateCache) {
        if (updateCache) {
            setClipArea(area);
            clipHolder.update(getTransform(), getPathType(), getLineWidth());
        }

        if (!matrix.isIdentity()) {
            area.transform(adjustTransform(matrix));
        }

        // 0 replaces the clip, the other modes combine the area with it
        if (cm == 0) {
            clipHolder.getCurrentPosition().getArea().reset();
            clipHolder.getCurrentPosition().getArea().add(area);
        } else {
            Area ca = clipHolder.getCurrentPosition().getArea();
            switch (cm) {
                case 5: {
                    Area previous = new Area();
                    previous.add(ca);
                    ca.reset();
                    ca.add(area);
                    ca.subtract(previous);
                    break;
                }
                case 4:
                    ca.subtract(area);
                    break;
                case 1:
                    // Rectangular areas intersect through their integer bounds; areas whose bounds
                    // end before 1 on an axis are widened to at least 1 from their origin first.
                    if (area.isRectangular()) {
                        ca.intersect(new Region2(Rectangle2.fromRectangle(area.getBounds())).getArea());
                    } else if (area.getBounds2D().getMaxX() < 1 || area.getBounds2D().getMaxY() < 1) {
                        ca.intersect(new Region2(new Rectangle3((float) area.getBounds2D().getX(),
                                (float) area.getBounds2D().getY(),
                                (float) Math.max(1, area.getBounds2D().getX() + area.getBounds2D().getWidth()),
                                (float) Math.max(1, area.getBounds2D().getX() + area.getBounds2D().getWidth())))
                                .getArea());
                    } else {
                        ca.intersect(area);
                    }
                    break;
                case 2:
                    ca.add(area);
                    break;
                case 3:
                    ca.exclusiveOr(area);
                    break;
                default:
                    throw new ArgumentException();
            }
        }

        // updateClip first resets the Graphics2D clip, to the full image or the top PenBrush
        // state, because Graphics2D.clip only intersects with what is already set.
        updateClip();

        output().clip(clipHolder.getCurrentPosition());
    }

    @Override
    public void clipShape(Shape area) {
        output().clip(area);
    }
    private void updateClip() {
        // Without a state on the stack the full image rectangle is the clip; otherwise the top
        // state reapplies its own settings.
        if (currentState == null) {
            output().setClip(clipBounds);
        } else {
            currentState.applyTo(this);
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, FloatPoint[] pointF) {
        // Both point overloads map points with the world transform; the integer variant truncates,
        // so 2.7 becomes 2.
        AffineTransform dm= getTransform().getTransform();

        float[] pf = new float[2];
        
        for (int p = 0; p < pointF.length; p++) {
            pf[0] = pointF[p].getX();
            pf[1] = pointF[p].getY();
            dm.transform(pf, 0, pf, 0, 1);
            pointF[p].setX(pf[0]);
            pointF[p].setY(pf[1]);
        }
    }

    @Override
    public void transformPoints(int destSpace, int srcSpace, IntPoint[] pointI) {
        AffineTransform dm= getTransform().getTransform();

        float[] pf = new float[2];
        
        for (int p = 0; p < pointI.length; p++) {
            pf[0] = pointI[p].getX();
            pf[1] = pointI[p].getY();

            dm.transform(pf, 0, pf, 0, 1);

            pointI[p].setX((int)pf[0]);
            pointI[p].setY((int)pf[1]);
        }
    }
    @Override
    public void translate(int x, int y) {
        // Integer translation moves only the clip, through snapTranslate; the float overloads
        // change the world transform.
        snapTranslate(x, y);
    }
    @Override
    public void snapTranslate(float x, float y) {
        // The offset is mapped by the linear part of the device transform, then floored after
        // adding 0.96875, so fractions above 0.03125 round up: 2.1 gives 3 and 2.02 gives 2.
        double dx = x;
        double dy = y;

        AffineTransform dm = getTransformMatrix();

        if (!dm.isIdentity()) {
            double[] dp = new double[] { dx, dy };
            dm.deltaTransform(dp, 0, dp, 0, 1);
            dx = dp[0];
            dy = dp[1];
        }

        // the clip moves by the offset rounded to whole device units
        AffineTransform snap = AffineTransform.getTranslateInstance(Math.floor(dx + 0.96875d), Math.floor(dy + 0.96875d));
        clipHolder.getCurrentPosition().getArea().transform(snap);

        updateClip();

        output().clip(clipHolder.getCurrentPosition());
    }
    @Override
    public void translate(float x, float y) {
        // Order 0 is the default for translation.
        translate(x, y, 0);
    }

    @Override
    public void translate(float x, float y, int order) {
        applyTransform(AffineTransform.getTranslateInstance(x, y), order);
    }

    private void applyState(Region2 region) {
        // The region's area is cloned before it becomes the base clip.
        setClipArea((Area) region.getArea().clone());
    }

    private void setClipArea(Area area) {
        // The base clip is emptied and refilled, keeping the holder's area object.
        clipHolder.getBaseClip().getArea().reset();
        clipHolder.getBaseClip().getArea().add(area);
    }

    private void applyClipRegion(Region2 region) {
        // Replaces the clip without recording base clip or transform in the holder.
        clipArea((Area) region.getArea().clone(), 0, false);
    }

    private void applyClipPath(GraphicsPath2 path) {
        clipArea(new Area(NativePathConverter.toShape(path.getNativePath())), 0, false);
    }

    private void applyClipRect(Rectangle3 rect) {
        clipArea(new Area(new Rectangle2D.Float(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight())), 0, false);
    }

    public void setClipRegion(Region2 region){
        // Replaces the clip and records it in the holder, unlike applyClipRegion.
        setClip(region, 0);
    }

    private Region2 getDeviceClip() {
    
    // The holder's current region is mapped back by the inverse device transform. When the holder
    // was recorded under another path type it is also rescaled by base dpi over page dpi, or the
    // reverse for device path types; base 96 and page 300 give 0.32 for non-device types.
    Region2 region = clipHolder.getCurrentPosition().toRegion();
    
    AffineTransform dmt  = getTransformMatrix();
    
    if(!dmt.isIdentity()) {
    Matrix2 m = Matrix2.wrap(dmt);
    m.invert();
    
    if(clipHolder.getMode() != getPathType()) {
    if(!FontMath.isDeviceUnit(getPathType())) {
    m.scale(FontMath.baseDpiX() / getPageWidth(), FontMath.baseDpiY() / getPageHeight());
    } else {
    m.scale(getPageWidth() / FontMath.baseDpiX(), getPageHeight() / FontMath.baseDpiY());
    }
    }

    region.getArea().transform(m.getTransform());
    }
    return region;

    }

    @Override

    public Region2 getClipRegion() {
        // An infinite current region comes back as a copy of Region2.INFINITE instead of being
        // transformed.
        if (clipHolder.getCurrentPosition().isInfinite(this)) {
            return Region2.INFINITE.copy();
        }
        return getDeviceClip();
    }

    @Override

    public Rectangle3 getClipBounds() {
        // The clip bounds are converted back to world space with the same rules as getDeviceClip.
        Shape clip = clipHolder.getCurrentPosition().getArea();
        
        if (clip == null) {
            clip = Region2.INFINITE.getArea();
        }
        
        java.awt.geom.Rectangle2D clipRect = clip.getBounds2D();
        
        AffineTransform dm = getTransformMatrix();
        
        if(!dm.isIdentity()) {
            Matrix2 m = Matrix2.wrap(dm);
            m.invert();
            
            if(clipHolder.getMode() != getPathType()) {
                if(!FontMath.isDeviceUnit(getPathType())) {
                    m.scale(FontMath.baseDpiX() / getPageWidth(), FontMath.baseDpiY() / getPageHeight());
                } else {
                    m.scale(getPageWidth() / FontMath.baseDpiX(), getPageHeight() / FontMath.baseDpiY());
                }
            }
            
            Shape shape = m.getTransform().createTransformedShape(clipRect);
            clipRect = shape.getBounds2D();
        }
        
        return new Rectangle3(clipRect);
    }

    private boolean hitTestRegion(Region2 region, float x, float y) {
        if (region == null) {
            throw new ArgumentNullException();
        }
        
        if (region.isInfinite(this)) {
            return true;
        }
        
        region.translate(x, y);
        
        return true;
    }

    Matrix2 worldTransform;

    boolean applyRegion(Region2 region, Matrix2 matrix) {
        if (region == null || matrix == null)
            throw new ArgumentNullException();

        boolean empty = true;
        if (region.getSegmentCount() == 0 && region.getRegionType() == Region2.RegionType.RegionTypeRectF)
            return true;

        if (MatrixUtil.isIdentity(matrix)) return true;

        if (region.isInfinite(this)) return true;


        try {
            if (!matrix.isValid())
                matrix = Matrix2.wrap(matrix.getTransform().createInverse());
        } catch (NoninvertibleTransformException ex) {
            throw new ArgumentException(ex.getMessage(), ex);

        }

        if (matrix.toFloatArray()[2] != 0 || matrix.toFloatArray()[1] != 0) {
            region.applyTransform(matrix);
            return true;
        }
        boolean scale = matrix.toFloatArray()[0] != 1 || matrix.toFloatArray()[3] != 1;
        if (scale && region.getRegionType() != Region2.RegionType.RegionTypeRectF)
            scale = false;

        boolean translate = matrix.toFloatArray()[4] != 0 || matrix.toFloatArray()[1] != 0;
        {
            if (scale) {
                if (region.getRegionType() == Region2.RegionType.RegionTypeRectF) {
                    Matrix2 newMatrix = new Matrix2();
                    newMatrix.scale((float) matrix.getTransform().getScaleX(), (float) matrix.getTransform().getScaleY());
                    region.applyTransform(newMatrix);
                }
            }

            if (translate && empty) {
                empty = hitTestRegion(region,
                        (float) matrix.getTransform().getTranslateX(),
                        (float) matrix.getTransform().getTranslateY());
            }
        }

        if (!translate && !scale) region.applyTransform(matrix);

        return empty;

    }

    private Rectangle3 buildRegion() {
        Region2 result = null;
        if (isClipped())
            result = clipHolder.getCurrentPosition();
        else {
            result = clipHolder.getCurrentPosition().copy();
            if (clipHolder.getCurrentPosition().getArea() == null)
                Region2.INFINITE.getArea();

            applyRegion(result, Matrix2.wrap(getTransformMatrix()));
        }
        return Region2.getRegionBounds(result);
    }

    @Override
    public int getCompositeMode() {
        // 0 for source-over compositing, 1 for anything else.
        return (graphics().getComposite() == AlphaComposite.SrcOver) ? 0 : 1;
    }

    @Override
    public void setCompositeMode(int value) {
        // 0 selects source-over; every other value selects Src, which replaces destination pixels.
        AlphaComposite composite = (value == 0) ? AlphaComposite.SrcOver : AlphaComposite.Src;
        graphics().setComposite(composite);
    }

    @Override
    public int getAlphaInterpolation() {
        return alignment;
    }

    @Override
    public void setAlphaInterpolation(int value) {
        RenderingHints hints = graphics().getRenderingHints();
        // 1 maps to the speed hint, 2 to the quality hint, 0, 3 and 4 to the default; other values
        // store -1 and leave the hint as it was.
        switch (value) {
            case 1:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_SPEED);
                alignment = value;
                break;
            case 2:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_QUALITY);
                alignment = value;
                break;
            case 0:
            case 3:
            case 4:
                hints.put(RenderingHints.KEY_ALPHA_INTERPOLATION, RenderingHints.VALUE_ALPHA_INTERPOLATION_DEFAULT);

                alignment = value;
                break;
            default:
                alignment = -1;
                break;
        }
        graphics().setRenderingHints(hints);
    }

    @Override
    public float getPageWidth() {
        // Page dpi is the image resolution when an image is bound, otherwise the default dpi.
        if (image != null)
            return image.getHorizontalResolution();
        return FontMath.getDefaultDpi();
    }

    @Override
    public float getPageHeight() {
        return image != null ? image.getVerticalResolution() : FontMath.getDefaultDpi();
    }

    @Override
    public int getInterpolation() {
        RenderingHints hints = graphics().getRenderingHints();
        // Maps the Java hint back to a code, keeping columnCount when it belongs to the hint's
        // family: bilinear allows 3, 6 and 2, else 3; bicubic 4, 7 and 1, else 4; nearest
        // neighbour 5; no hint 0. After setInterpolation(2) this returns 7.
        if (hints.containsKey(RenderingHints.KEY_INTERPOLATION)) {
            Object value = hints.get(RenderingHints.KEY_INTERPOLATION);
            if (value == RenderingHints.VALUE_INTERPOLATION_BILINEAR) {
                return (columnCount == 3 || columnCount == 6 || columnCount == 2)
                        ? columnCount : (columnCount = 3);
            } else if (value == RenderingHints.VALUE_INTERPOLATION_BICUBIC) {
                return (columnCount == 4 || columnCount == 7 || columnCount == 1)
                        ? columnCount : (columnCount = 4);
            } else if (value == RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR)
                return columnCount = 5;
            else
                return columnCount = 0;
        }
        return columnCount = 0;
    }

    @Override
    public void setInterpolation(int value) {
        RenderingHints hints = graphics().getRenderingHints();
        // 0, 1, 3 and 6 select bilinear, with 0 and 1 stored as 3; 2, 4 and 7 select bicubic, with
        // 2 stored as 7; 5 selects nearest neighbour. Other values throw ArgumentException.
        switch (value) {
            case 0:
            case 1:
            case 3:
            case 6:
                defaultOffset = value;
                columnCount = (value != 1 && value != 0) ? value : 3;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
                break;
            case 2:
            case 4:
            case 7:
                defaultOffset = value;
                columnCount = value == 2 ? 7 : value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);
                break;
            case 5:
                defaultOffset = value;
                columnCount = value;
                hints.put(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_NEAREST_NEIGHBOR);
                break;
            //Undefined
            default:
                throw new ArgumentException();
        }
        graphics().setRenderingHints(hints);
    }

    @Override
    public boolean isClipped() {
        // True when the holder's current region is empty for this canvas.
        return clipHolder.getCurrentPosition().isEmptyRegion(this);
    }

    @Override
    public boolean isClipEmpty() throws NoninvertibleTransformException {
        // An empty region, or empty draw bounds, both count as an empty clip.
        return clipHolder.getCurrentPosition().isEmptyRegion(this)
                ? true : getDrawBounds().isEmpty();
    }

    @Override
    public float getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setLineWidth(float value) {
        lineWidth = value;
    }

    @Override
    public int getPathType() {
        return alignment2;
    }

    @Override
    public void setPathType(int value) {
        // A path type of 0 is rejected.
        if (value == 0)
            throw new ArgumentException("Bad argument", "value");
        alignment2 = value;
    }

    AffineTransform getTransformMatrix() {
        // World transform converted to device space with the path type and the page scale.
        return FontMath.toDeviceTransform(getTransform().getTransform(), getPathType(), getLineWidth());
    }

    AffineTransform getScaledTransform() {
        // Adds a translation of (page dpi / screen dpi - 1) × the device translation, truncated to
        // int and clamped at 0. Page 300, screen 96 and translate 10 give 2.125 × 10 = 21.25, so
        // 21; zero shifts return the device transform itself.
        AffineTransform transform = getTransformMatrix();
        int translateX = (int) ((float) ((getPageWidth() / FontMath.getScreenDpiX()) - 1) * transform.getTranslateX());
        int translateY = (int) ((float) ((getPageHeight() / FontMath.getScreenDpiY()) - 1) * transform.getTranslateY());
        translateX = FloatMath.max(translateX, 0);
        translateY = FloatMath.max(translateY, 0);

        if ((translateX == 0) && (translateY == 0))
            return transform;

        AffineTransform result = AffineTransform.getTranslateInstance(translateX, translateY);
        result.concatenate(transform);
        return result;
    }

    @Override
    public int getRenderMode() {
        return renderMode;
    }

    @Override
    public void setLineCap(int value) {
        // Despite its name, this stores the render mode read by getRenderMode and hasClip.
        renderMode = value;
    }

    @Override
    public IntPoint getOffset() {
        return offset;
    }

    @Override
    public void setOffset(IntPoint value) {
        if (value == null)
            throw new ArgumentNullException("Argument cannot be null");
        offset = value;
    }

    @Override
    public int getRenderQuality() {
        RenderingHints hints = graphics().getRenderingHints();
        // Antialiasing on gives 4, or 3 with the speed rendering hint; the default antialiasing
        // value and everything else give 3.
        if (hints.containsKey(RenderingHints.KEY_ANTIALIASING)) {
            Object render = hints.get(RenderingHints.KEY_ANTIALIASING);
            if (render == RenderingHints.VALUE_ANTIALIAS_ON) {
                if (hints.containsKey(RenderingHints.KEY_RENDERING)) {
                    Object quality = hints.get(RenderingHints.KEY_RENDERING);
                    if (quality == RenderingHints.VALUE_RENDER_QUALITY)
                        return 4;
                    if (quality == RenderingHints.VALUE_RENDER_SPEED)
                        return 3;
                }
                return 4;
            } else if (render == RenderingHints.VALUE_ANTIALIAS_DEFAULT)
                return 3;
        }
        return 3;
    }

    @Override
    public void setRenderQuality(int value) {
        RenderingHints hints = graphics().getRenderingHints();

        // -1 throws ArgumentException; 0 removes both hints and then turns antialiasing off; 2
        // adds the quality rendering hint; 2 and 4 turn antialiasing on.
        switch (value) {
            case -1:
                throw new ArgumentException("Invalid parameter used.");
            case 0:
                if (hints.containsKey(RenderingHints.KEY_ANTIALIASING))
                    hints.remove(RenderingHints.KEY_ANTIALIASING);
                if (hints.containsKey(RenderingHints.KEY_RENDERING))
                    hints.remove(RenderingHints.KEY_RENDERING);
                break;
            case 1:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_SPEED);
            case 3:
                if (hints.containsKey(RenderingHints.KEY_ANTIALIASING))
                    hints.remove(RenderingHints.KEY_ANTIALIASING);

                if (hints.containsKey(RenderingHints.KEY_RENDERING))
                    hints.remove(RenderingHints.KEY_RENDERING);
                break;
            case 2:
                hints.put(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
                break;
        }
        switch (value) {
            case 0:
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
                break;
            case 2:
            case 4:
                hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
                break;
        }
        graphics().setRenderingHints(hints);
    }

    @Override
    public int getQuality() {
        return quality;
    }

    @Override
    public void setQuality(int value) {
        quality = value;
    }

    @Override
    public int getTextAntialiasing() {
        return textAntialiasing;
    }

    @Override
    public void setTextAntialiasing(int value) {
        textAntialiasing = value;

        RenderingHints hints = graphics().getRenderingHints();
        // 0 turns text antialiasing on with fractional metrics off; 2 and 5 and also 4 turn both
        // on; 3 only antialiasing; 1 the default. Other values change only the stored code.
        switch (value) {
            case 5:
            case 2:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;

            case 1:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
                break;
            case 3:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                break;
            case 4:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
                break;
            case 0:
                hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
                hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_OFF);
                break;
        }
        graphics().setRenderingHints(hints);
    }

    private void resetRenderingHints() {
        // Text and shape antialiasing go to their defaults and fractional metrics on; the stored
        // code becomes 0.
        textAntialiasing = 0;
        RenderingHints hints = graphics().getRenderingHints();
        hints.put(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        hints.put(RenderingHints.KEY_FRACTIONALMETRICS, RenderingHints.VALUE_FRACTIONALMETRICS_ON);
        graphics().setRenderingHints(hints);
    }

    /**
     * Applies the matrix to a copy of the bitmap into a new ARGB BufferedImage of the same size;
     * interpolation mode 7 passes 3 to the transform operation, every other mode 2.
     */
    private static Bitmap2 applyTransformImage(Bitmap2 bitmap, Matrix2 matrix, int interpolationMode) {
        BufferedImage raster = new BufferedImage(bitmap.getWidth(), bitmap.getHeight(), 2);
        return Bitmap2.fromBufferedImage(
                new AffineTransformOperation(Matrix2.toAwtTransform(matrix),
                        interpolationMode == 7 ? 3 : 2).filter(Bitmap2.toBufferedImage(bitmap), raster));
    }

    // Downscales by averaging each pixel with its neighbours over a window sized from the ratios.
    static Bitmap2 scaleImage(Bitmap2 img, float ratioX, float ratioY) {
        // The result keeps the source size; only the colours are averaged, with a box whose half
        // size is floor(1.2 / ratio) per axis.
        float absRatioX = Math.abs(ratioX), absRatioY = Math.abs(ratioY);
        float downRatioX = 1f, downRatioY = 1f;
        int variance = 0, sigma = 0;
        Bitmap2 backImage = null;

        // Ratios at or above 1 on both axes return the image itself.
        if (absRatioX >= 1 && absRatioY >= 1) {
            return img;
        } else {
            downRatioX = 1 / absRatioX;
            downRatioY = 1 / absRatioY;

            // A ratio of 0.25 gives downRatio 4 and floor(4.8) = 4, so columns w - 4 up to w + 3
            // are averaged, limited to the image.
            sigma = (int) Math.floor(1.5f * downRatioX / 1.25f);
            variance = (int) Math.floor(1.5f * downRatioY / 1.25f);

            //check image contain alpha channel
            if (RasterImage2.hasAlphaFlag(img.getPixelFormat())) {
                backImage = new Bitmap2(img.getWidth(), img.getHeight(), 2498570);
                RenderCanvas.fromImage(backImage).drawImage(img, new IntPoint(0, 0));
            } else {
                backImage = (Bitmap2) img.deepClone();
            }
        }

        int imageW = img.getWidth(), imageH = img.getHeight();
        // Channels are copied once into an array of width × height × 4 ints, so averaging reads no
        // pixels from the image.
        int[][][] imageColorChunnels = new int[imageW][imageH][4];

        //Get color channels
        for (int w = 0; w < imageW; w++) {
            for (int h = 0; h < imageH; h++) {
                ArgbColor color = img.getPixel(w, h);

                imageColorChunnels[w][h][0] = ((int) color.getA() & 0xFF);
                imageColorChunnels[w][h][1] = ((int) color.getR() & 0xFF);
                imageColorChunnels[w][h][2] = ((int) color.getG() & 0xFF);
                imageColorChunnels[w][h][3] = ((int) color.getB() & 0xFF);
            }
        }


        //Scale


        for (int w = 0; w < imageW; w++) {
            for (int h = 0; h < imageH; h++) {
                int colorSumm0 = 0;
                int colorSumm1 = 0;
                int colorSumm2 = 0;
                int colorSumm3 = 0;
                int countColor = 0;

                for (int scaleX = Math.max(0, w - sigma); scaleX >= 0 && scaleX < imageW && scaleX < w + sigma; scaleX++) {
                    for (int scaleY = Math.max(0, h - variance); scaleY >= 0 && scaleY < imageH && scaleY < h + variance; scaleY++) {
                        colorSumm0 += imageColorChunnels[scaleX][scaleY][0];
                        colorSumm1 += imageColorChunnels[scaleX][scaleY][1];
                        colorSumm2 += imageColorChunnels[scaleX][scaleY][2];
                        colorSumm3 += imageColorChunnels[scaleX][scaleY][3];
                        countColor++;
                    }
                }
                // Each channel is the integer mean over the window.
                ArgbColor newColor = ArgbColor.fromArgb(colorSumm0 / countColor, colorSumm1 / countColor, colorSumm2 / countColor, colorSumm3 / countColor);
                backImage.setPixel(w, h, newColor);
            }
        }
        return backImage;
    }

    // Symbol fonts get their characters moved into the U+F000 private use range.
    private static String transformFontName(String name, String text) {
        // For a symbol font name every character gets the bits 0xF000 set: 'A' (0x41) becomes
        // 0xF041.
        for (String n : FontFamily.getSymbolFontNames()) {
            if (n.equalsIgnoreCase(name)) {
                char[] chars = text.toCharArray();
                for (int i = 0; i < chars.length; ++i) {
                    chars[i] |= 0xF000;
                }
                return new String(chars);
            }
        }
        return text;
    }

    private static String stripNulls(String text) {
        // Removes every NUL character.
        return text.replaceAll("\0", "");
    }

    private static Boolean matchesJavaVersion(String expected) {
        // Compares the java.version property; if reading it throws, null is returned instead of
        // false.
        try {
            return expected.equalsIgnoreCase(System.getProperty("java.version"));
        } catch (Exception e) {
            return null;
        }
    }

    private static FontObject substituteCalibri(FontObject font) {
        // For the face compared here, returns a same-size copy in a replacement face when the
        // runtime version matches either listed value or neither check could be made; otherwise
        // returns the font itself.
        if (!"Calibri".equalsIgnoreCase(font.getName()))
            return font;

        Boolean is160_45 = matchesJavaVersion("1.6.0_45");
        Boolean is170_21 = matchesJavaVersion("1.7.0_21");
        if ((is160_45 == null) && (is170_21 == null)
                || (is160_45 != null) && is160_45
                || (is170_21 != null) && is170_21) {
            return new FontObject(
                    "Times New Roman",
                    font.getSize(),
                    font.getStyle(),
                    font.getUnit(),
                    font.getGdiCharSet(),
                    font.getGdiVerticalFont());
        }

        return font;
    }

    private static String trimItalicSuffix(String fontName, String text) {
        // For the face compared here, text longer than one character ending in a space has that
        // space replaced by 'i': "ab " becomes "abi".
        if ("Calibri".equalsIgnoreCase(fontName) &&
                (text != null) && (text.length() > 1) &&
                text.endsWith(" ")) {
            return text.substring(0, text.length() - 1) + "i";
        }
        return text;
    }

    Graphics2D graphics;

    private Integer charOverheadX = 3;

    private Integer charOverheadY = 3;

    private Integer textAlignment = 0;

    /**
     * Indic rendering fix
     */

    private boolean measureIndicChar(String str, FontObject aFont, StringFormat2 sf, float x, float y, int[] fa, boolean measureFlag, boolean layoutFlag, boolean shapingFlag, Ref2<Size2> refSize)
    {
            // Handles one character only: null refSize, empty strings and longer strings return
            // false before any lookup.
            if (refSize == null)
                    return false;
            if (str.length() > 1) // currently working only for 1 char
            {
                    return false;
            }
            if (str.length() <= 0)
                    return false;
            char cStr = str.charAt(0);
            String fontName = aFont.getFaceName();
            boolean found = false;
            // Per script, the index of the matching font in that script's font list, or -1.
            int[] nFonts = {-1, -1, -1}; // index of font in the fonts array
                    
            FontFamily.Script[] scripts = {FontFamily.Script.HINDI, FontFamily.Script.TAMIL, FontFamily.Script.TELUGU};
            String[][] fonts = {{"Mangal", "Arial Unicode MS"}, {"Latha", "Arial Unicode MS"}, {"Gautami", "Arial Unicode MS"}};
            // glyph map
            double[][][] gmaps = {
                            {
                                    {2366, 2346, .427, 2367, 2346, .509, 2381, 0, 0, 2375, 0, 0, 2306, 0, 0, 2368, 2346, .427},
                                    {2366, 2346, .565, 2367, 2346, .565, 2381, 0, 0, 2375, 0, 0, 2306, 0, 0, 2368, 2346, .565}
                            },
                            {
                                    {3021, 0, 0, 3007, 2975, .2, 3006, 2994, .555, 3014, 2970, 1.15, 3015, 3015, .5, 3016, 3016, .605},
                                    {3021, 0, 0, 3016, 2985, .944, 3015, 2986, .98, 3007, 2975, .23, 3006, 2994, .666, 3014, 2970, 1.27},
                            },
                            {
                                    {3149, 0, 0, 3147, 0, 0, 3135, 0, 0},
                                    {3149, 3114, 1.09, 3147, 3114, 1.39, 3135, 3114, .49},
                            }
            };

            // char to look up in the glyph map
            double[] charMap = {cStr};
            
            // Each script's font list is checked against the face name; any match allows the glyph
            // lookup.
            for (int i = 0; i < fonts.length; i++)
            {
                    for (int j = 0; j < fonts[i].length; j++)
                    {
                            if (fonts[i][j].equalsIgnoreCase(fontName))
                            {
                                    nFonts[i] = j;
                                    found = true;
                                    break;
                            } 
                    }
            }

            if (!found)
                    return false;

            // search if we have desired font's glyph map
            for (int s = 0; s < scripts.length; s++)
            {
                    if (nFonts[s] == -1)
                            continue;

                    // The character must lie in one of the script's ranges before the map is
                    // searched.
                    int[][] ranges = FontFamily.getRanges(scripts[s]);

                    for (int i = 0; i < str.length(); i++)
                    {
                            char c = str.charAt(i);
                            for (int r = 0; r < ranges.length; r++)
                            {
                                    if (c >= ranges[r][0] && c <= ranges[r][1])
                                    {
                                            if (!fonts[s][nFonts[s]].equalsIgnoreCase(fontName))
                                            {
                                                    return false;
                                            }
                                            // get mapping
                                            for (int j = 0; j < gmaps[s][nFonts[s]].length; j += 3)
                                            {
                                                    if (gmaps[s][nFonts[s]][j] == charMap[0])
                                                    {
                                                            double newc = gmaps[s][nFonts[s]][j + 1];
                                                            double newwcorr = gmaps[s][nFonts[s]][j + 2];

                                                            // create new string
                                                            Size2 prevSize = measureTextCore("" + (char) newc, aFont, sf, x, y, fa, measureFlag, layoutFlag, false);
                                                            if (newwcorr == 0)
                                                            {
                                                                    refSize.value = new Size2(0, prevSize.getHeight());
                                                            }
                                                            else
                                                            {
                                                                    refSize.value = new Size2((float)(prevSize.getWidth() * newwcorr), prevSize.getHeight());
                                                            }
                                                            return true;
                                                    }
                                            }
                                            // A character in range without a map entry returns
                                            // false, so normal measurement is used.
                                            return false;
                                    }
                            }
                    }
            }
            return false;
    }

    @Override
    public Rectangle3 getClipBounds2()
    {
        // if current clipping region is empty
        if (clipHolder.getCurrentPosition().isEmptyRegion(this))
        {
            return Rectangle3.EMPTY;
        }

        // calculate current clipping region
        Rectangle2D bounds = clipHolder.getCurrentPosition().getArea().getBounds2D();
        Shape clip = getGraphics2D().getClip();
        Rectangle2D parentDesc = clip != null ? clip.getBounds2D() : clipBounds;
        // Holder bounds are intersected with the Graphics2D clip, or the image rectangle when none
        // is set; the result is written into bounds.
        Rectangle2D.intersect(bounds, parentDesc, bounds);
        if (bounds.getWidth() <= 0 || bounds.getHeight() <= 0)
        {
            return Rectangle3.EMPTY;
        }

        // transform
        AffineTransform transform = getTransformMatrix();
        if (!transform.isIdentity())
        {
            Object aPath = null;
            try
            {
                // The bounds are mapped back by the inverse device transform; a non-invertible
                // transform is rethrown as RuntimeException.
                AffineTransform revTransform = transform.createInverse();
                bounds = revTransform.createTransformedShape(bounds).getBounds2D();
            }
            catch (NoninvertibleTransformException e)
            {
                throw new RuntimeException(e);
            }
        }
        return new Rectangle3(bounds);
    }

    private void applyTransform(AffineTransform aTransform, int dirFlags)
    {
        // Concatenates onto the render matrix's transform with the order flag.
        Matrix2.concat(getRenderMatrix().getTransform(), aTransform, dirFlags);
    }

    public static Graphics2D containsState(RenderCanvas ic)
    {
        // Returns the canvas's Graphics2D, or null for a null canvas.
        if (ic == null)
            return null;
        return ic.getGraphics2D();
    }

    /**
     * Replays a metafile onto this canvas under xform: the metafile draws itself, each record is
     * passed to the callback, then the resolution pass runs and the Graphics2D transform is
     * restored.
     */
    private void renderChildren(Metafile2 ansi, RenderCanvas.AsyncBoolTaskWithContext callback, AffineTransform xform)
    {
        AffineTransform save = getGraphics2D().getTransform();
        IEnumerator enumerator = ansi.getRecordEnumerator(); // save enumerator before drawing

        // xform is applied before the current Graphics2D transform, so it acts in the canvas's
        // current space.
        if (save != null)
        {
            xform.preConcatenate(save);
        }

        getGraphics2D().setTransform(xform);
        ansi.drawTo(getGraphics2D());

        // draw records
        while (enumerator.hasNext())
        {
            LayoutChild key = (LayoutChild)(enumerator.next());
            callback.execute(ansi, key, this, null);
        }

        ansi.drawToWithResolution(getGraphics2D());
        getGraphics2D().setTransform(save);
    }

    @Override
    public void drawPolygon(Metafile2 ansi, PointF2[] trg, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        AffineTransform xform = AffineTransform.getTranslateInstance(0, 0);

        // apply spaceing
        float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
        float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
        xform.preConcatenate(AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11()));

        // create dest regions
        Rectangle3 src = new Rectangle3(0, 0, scaleX, scaleY);
        Matrix2 newRes = new Matrix2(src, trg);
        xform.preConcatenate(newRes.getTransform());

        renderChildren(ansi, callback, xform);
    }

    @Override
    public void drawPoints(Metafile2 ansi, IntPoint[] trg, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawPolygon(ansi, PointF2.fromIntPoints(trg), callback);
    }

    @Override
    public void drawPoint(Metafile2 ansi, IntPoint p, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawPointAt(ansi, PointF2.fromIntPoint(p), callback);
    }

    @Override
    public void drawPointAt(Metafile2 ansi, PointF2 p, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        // apply offset
        AffineTransform offset = AffineTransform.getTranslateInstance(p.getX(), p.getY());

        // apply bounds
        float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
        float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
        AffineTransform xform = AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11());
        xform.preConcatenate(offset);

        renderChildren(ansi, callback, xform);
    }

    @Override
    public void drawRegion(Metafile2 ansi, Rectangle2 trg, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawRect(ansi, Rectangle3.fromRectangle(trg), callback);
    }

    @Override
    public void drawRect(Metafile2 ansi, Rectangle3 trg, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        // Same scaling as drawPolygon, with the target rectangle's top-left, top-right and
        // bottom-left as destination points.
        AffineTransform xform = AffineTransform.getTranslateInstance(0, 0);

        // apply spaceing
        float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
        float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
        xform.preConcatenate(AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11()));

        // create dest regions
        Rectangle3 src = new Rectangle3(0, 0, scaleX, scaleY);
        Matrix2 newRes = new Matrix2(src, new PointF2[] { new PointF2(trg.getLeft(), trg.getTop()), new PointF2(trg.getRight(), trg.getTop()), new PointF2(trg.getLeft(), trg.getBottom()) });
        xform.preConcatenate(newRes.getTransform());

        renderChildren(ansi, callback, xform);
    }

    @Override
    public void drawRegionAt(Metafile2 ansi, IntPoint point, Rectangle2 trg, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawRectAt(ansi, PointF2.fromIntPoint(point), Rectangle3.fromRectangle(trg), alignment, callback);
    }

    @Override
    public void drawRectAt(Metafile2 ansi, PointF2 point, Rectangle3 trg, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        // Target values are converted with FontMath.align from the alignment unit to unit 2.
        Rectangle3 aTrg = new Rectangle3(
                FontMath.align(alignment, 2, trg.getX()),
                FontMath.align(alignment, 2, trg.getY()),
                FontMath.align(alignment, 2, trg.getWidth()),
                FontMath.align(alignment, 2, trg.getHeight()));

        AffineTransform xform = new AffineTransform();

        // Alignment 2 skips the resolution scale.
        if (alignment != 2)
        {
            // apply spaceing
            float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
            float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
            xform = AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11());
        }

        // apply offset
        Matrix2 matrix = new Matrix2(aTrg, new PointF2[] { 
                point,
                new PointF2(point.getX() + aTrg.getWidth(), point.getY()),
                new PointF2(point.getX(), point.getY() + aTrg.getHeight()) });
        xform.preConcatenate(matrix.getTransform());

        // save old clip
        Region2 oldClip = getClipRegion();

        // apply clip
        applyClipRect(new Rectangle3(point, aTrg.getSize()));

        renderChildren(ansi, callback, xform);

        // restore old clip
        applyClipRegion(oldClip);
    }

    @Override
    public void drawRegionsAt(Metafile2 ansi, IntPoint[] points, Rectangle2 trg, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawRectsAt(ansi, PointF2.fromIntPoints(points), Rectangle3.fromRectangle(trg), alignment, callback);
    }

    @Override
    public void drawRectsAt(Metafile2 ansi, PointF2[] points, Rectangle3 trg, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        Rectangle3 aTrg = new Rectangle3(
                FontMath.align(alignment, 2, trg.getX()),
                FontMath.align(alignment, 2, trg.getY()),
                FontMath.align(alignment, 2, trg.getWidth()),
                FontMath.align(alignment, 2, trg.getHeight()));

        // The matrix maps the aligned target onto the three points, and a four-point clip path is
        // built from them.
        Matrix2 matrix = new Matrix2(aTrg, points);

        float nx = ansi.getHorizontalResolution() / getPageWidth();
        float ny = ansi.getVerticalResolution() / getPageHeight();

        AffineTransform xform = new AffineTransform();

        if (alignment != 2)
        {
            // apply spaceing
            float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
            float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
            xform = AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11());
        }

        // create clip path
        GraphicsPath2 path = new GraphicsPath2(new PointF2[] { points[0], points[1], new PointF2(points[1].getX() + points[2].getX() - 2 * points[0].getX(), 
                points[1].getY() + points[2].getY() - 2 * points[0].getY()), points[2] }, new byte[] { 0, 1, 1, 1 });
        // apply clip scale
        if (!ansi.getPixelFormat().isIndexed())
        {
            if (nx < 1)
                nx = 1;
            if (ny < 1)
                ny = 1;
            float w = ansi.getSize().getWidth();
            float h = ansi.getSize().getHeight();
            if ((w != h) && !(w == aTrg.getWidth() && h == aTrg.getHeight()) && (nx == 1 && ny == 1))
            {
                nx *= (aTrg.getWidth() + aTrg.getX()) / (float)w;
                ny *= (aTrg.getHeight() + aTrg.getY()) / (float)h;
            }
            matrix.scale(nx, ny);
        }

        // convert to affine transform
        AffineTransform aTransform = matrix.getTransform();

        // save old clip
        Region2 oldClip = getClipRegion();

        // apply clip
        applyClipPath(path);

        // align requested
        xform.preConcatenate(aTransform);

        // execute
        renderChildren(ansi, callback, xform);

        // restore old clip
        applyClipRegion(oldClip);
    }

    @Override
    public void drawRegionPair(Metafile2 ansi, Rectangle2 aDestRect, Rectangle2 aSrcRect, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
        drawRectPair(ansi, Rectangle3.fromRectangle(aDestRect), Rectangle3.fromRectangle(aSrcRect), alignment, callback);
    }

    @Override
    public void drawRectPair(Metafile2 ansi, Rectangle3 aDestRect, Rectangle3 aSrcRect, int alignment, RenderCanvas.AsyncBoolTaskWithContext callback)
    {
            // Source rectangle converted with FontMath.align, mapped onto the destination corners,
            // with destRect as clip during playback.
            Rectangle3 src = new Rectangle3(
                    FontMath.align(alignment, 2, aSrcRect.getX()),
                    FontMath.align(alignment, 2, aSrcRect.getY()),
                    FontMath.align(alignment, 2, aSrcRect.getWidth()),
                    FontMath.align(alignment, 2, aSrcRect.getHeight()));

            AffineTransform xform = new AffineTransform();
            if (alignment != 2)
            {
                    // apply spaceing
                    float scaleX = ansi.getWidth16() * (getPageWidth() / ansi.getHorizontalResolution());
                    float scaleY = ansi.getHeight11() * (getPageHeight() / ansi.getVerticalResolution());
                    xform = AffineTransform.getScaleInstance(scaleX / ansi.getWidth16(), scaleY / ansi.getHeight11());
            }

            Matrix2 matrix = new Matrix2(src, new PointF2[] { new PointF2(aDestRect.getLeft(), aDestRect.getTop()), new PointF2(aDestRect.getRight(), aDestRect.getTop()),
                            new PointF2(aDestRect.getLeft(), aDestRect.getBottom()) });

            // convert to affine transform
            AffineTransform aTransform = matrix.getTransform();

            // save old clip
            Region2 oldClip = getClipRegion();

            // apply clip
            applyClipRect(aDestRect);

            // align requested
            xform.preConcatenate(aTransform);

            // execute
            renderChildren(ansi, callback, xform);

            // restore old clip
            applyClipRegion(oldClip);
    }

    /**
     * For each vertex of a closed polygon given as x,y pairs, offsets the edge to the next vertex
     * by magic units to one side, choosing ±90 degrees from the sign of the turn toward the
     * following edge. Indexes wrap at the end. Returns two points per edge.
     */
    private PointF2[] flattenCurve(float[] dstpnts, float magic)
    {
        List<PointF2> points = new ArrayList<PointF2>();

        for (int i = 0; i < dstpnts.length; i += 2)
        {
            PointF2 p2 = new PointF2(dstpnts[i], dstpnts[i + 1]);
            PointF2 p3 = null;
            PointF2 p4 = null;
            if (i + 2 == dstpnts.length)
            {
                p3 = new PointF2(dstpnts[0], dstpnts[1]);
                p4 = new PointF2(dstpnts[2], dstpnts[3]);
            }
            else
            {
                p3 = new PointF2(dstpnts[i + 2], dstpnts[i + 3]);
                if (i + 4 == dstpnts.length)
                {
                    p4 = new PointF2(dstpnts[0], dstpnts[1]);
                }
                else
                {
                    p4 = new PointF2(dstpnts[i + 4], dstpnts[i + 5]);
                }
            }

            float s1 = angleBetween(p3, p4);
            float s2 = angleBetween(p2, p3);
            if (s2 < 0)
            {
                s2 += 360;
            }
            float delta = s1 - s2;
            delta = (delta > 0) ? (90) : ((-90));
            PointF2[] arcPoints = arcPoints(p2, p3, magic, delta);
            points.add(arcPoints[0]);
            points.add(arcPoints[1]);
        }

        return points.toArray(new PointF2[points.size()]);
    }

    private PointF2 offsetPoint(PointF2 src, float dist, float angle)
    {
        // An angle of 0 moves toward -y and 90 toward +x: (x + d sin a, y - d cos a).
        double aRads = Math.toRadians(angle);
        double x = (double)src.getX() + dist * Math.sin(aRads);
        double y = src.getY() - dist * Math.cos(aRads);
        return new PointF2(((float)x), ((float)y));
    }

    private float angleBetween(PointF2 p1, PointF2 p2)
    {
        // Direction from p2 to p1 in degrees minus 90: p1 (0,10) and p2 (0,0) give atan2(10,0) =
        // 90, so 0.
        double dx = p1.getX();
        double dy = p1.getY();
        dx -= p2.getX();
        dy -= p2.getY();
        double rads = Math.atan2(dy, dx);
        double angle = (rads / Math.PI) * 180;
        angle -= 90;
        return (float)angle;
    }

    private PointF2[] arcPoints(PointF2 p1, PointF2 p2, float m, float angle)
    {
        // Both edge ends move by m in the direction a + angle, with a normalised to 0–360 degrees.
        float a = angleBetween(p1, p2);
        if (a < 0)
            a += 360;
        PointF2 np1 = offsetPoint(p1, m, a + angle);
        PointF2 np2 = offsetPoint(p2, m, a + angle);
        return new PointF2[] { np1, np2 };
    }

    /**
     * Clip state of a renderer: a saved and a current region, plus the transform, path type and
     * page scale they were recorded under. update rewrites the recorded values; copy deep-clones
     * both regions and the transform.
     */
    private static final class ClipSource
    {

        Region2 savedPosition;
        Region2 currentPosition;

        Matrix2 transformer;

        int mode;

        float angle;

        public ClipSource(RenderCanvas canvas)
        {
            this(new Region2(), new Region2(), canvas);
        }

        public ClipSource(Region2 savedPosition, Region2 currentPosition, RenderCanvas canvas)
        {
            // The canvas's transform, path type and page scale are recorded at creation.
            this(new Region2(), new Region2(), canvas.getTransform9(), canvas.getPathType(), canvas.getLineWidth());
        }

        public ClipSource(Region2 savedPosition, Region2 currentPosition, Matrix2 renderTransformer, int gmode, float gangle)
        {
            this.savedPosition = savedPosition;
            this.currentPosition = currentPosition;

            update(renderTransformer, gmode, gangle);
        }

        public void update(Matrix2 renderTransformer, int gmode, float gangle)
        {
            this.transformer = renderTransformer;
            mode = gmode;
            angle = gangle;
        }

        public Region2 getCurrentPosition()
        {
            return currentPosition;
        }

        public AffineTransform computeTransform()
        {
            // The recorded transform adjusted by FontMath for the recorded mode and scale.
            return FontMath.adjustTransform(transformer.getTransform(), mode, angle);
        }

        public Matrix2 getTransformer()
        {
            return transformer;
        }

        public int getMode9()
        {
            return mode;
        }

        public float getAngle()
        {
            return angle;
        }

        public Region2 getSavedPosition()
        {
            return savedPosition;
        }

        public ClipSource copy()
        {
            // Deep copy, so changes to the copy do not reach this holder.
            return new ClipSource(savedPosition.deepClone(), currentPosition.deepClone(), transformer.copy(), mode, angle);
        }
    }
}
