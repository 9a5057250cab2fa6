/*
 * Fills a graphics path with a paint by handing the request to the inherited node-rendering step,
 * which calls back into render with the transforms to use. render takes the path's native shape
 * and maps it through the stroke renderer. drawClipped then draws it under a temporary offset clip
 * and puts the caller's clip back afterwards. The single stroke renderer built in the constructor
 * is used for the path transform, the clip offset and the final draw.
 */
package com.belvovio.parser.internal.c.a.b.internal.rendering;

import com.belvovio.parser.internal.graphics.render.GraphicsCanvas;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.geometry2.Path2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.thirdparty.imaging.core.internal.shaperendering.PureStrokeRenderer;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.stroke.StrokeRenderer;
import com.belvovio.parser.internal.thirdparty.vendor.graphicsengine.internal.shapes.ShapeUtil;
import com.belvovio.parser.internal.c.a.b.internal.render.RenderContext2;
import com.belvovio.parser.internal.c.a.b.internal.render.RendererFactory;
import com.belvovio.parser.internal.text.sst.TransformablePaint;

import java.awt.Shape;
import java.awt.geom.Path2D;

/**
 * A renderer for path filling operations.
 */
public class ClipPainter extends ShapeRenderer
{
	/**
	 * Created once and reused by every fill this painter performs.
	 */
	private final StrokeRenderer outlineBuilder;
	
	public ClipPainter(GraphicsCanvas context) 
	{
		super(context);
		outlineBuilder = new PureStrokeRenderer(context);
	}	

    public void fillPath(TransformablePaint paint, GraphicsPath2 path)
    {
        renderNode(new PathState(paint, path));
    }
    
	
    @Override
    protected void render(PathState info, TransformMatrix impliedTransform, TransformMatrix downsampleTransform)
    {
        TransformablePaint paint = info.paint;
        
        Path2 path2 = info.path.getNativePath();

        TransformMatrix totalTransform = impliedTransform;
        Shape originalPath = path2;
        // The untransformed shape is kept next to the transformed one because RenderContext2
        // receives both.
        Shape fillPath = outlineBuilder.transform(totalTransform, originalPath);
        
        drawClipped(paint, totalTransform, downsampleTransform, originalPath, fillPath, outlineBuilder);        
    }
	
    protected void drawClipped(TransformablePaint paint, TransformMatrix imlpiedTransform, TransformMatrix downsampleTransform, 
            Shape originalPath, Shape fillPath, StrokeRenderer outlineBuilder)
    {
        Shape clip = context.getGraphics2().getClip();
        try
        {
            // The clip is swapped for its offset version only for this draw. The finally block
            // restores the original even if a renderer throws, so later drawing on the same
            // graphics sees the caller's clip.
            context.getGraphics2().setClip(toClipPath(clip));
            outlineBuilder.render();

            RenderContext2 ctx = new RenderContext2(context, imlpiedTransform, paint, downsampleTransform, originalPath, fillPath, outlineBuilder);
            RendererFactory.createRenderer(ctx).render(ctx);
        }
        finally
        {
            context.getGraphics2().setClip(clip);
        }

    }

    private Shape toClipPath(Shape clip)
	{
        // A null clip means no clipping on a Graphics2D. It is passed back as null so setClip
        // leaves the canvas unclipped.
        if(clip == null)
            return null;

        // Path2D.Double copies the clip geometry, so applyOffset works on a copy rather than on
        // the shape returned by getClip.
        Path2D.Double path = new Path2D.Double(clip);
        return ShapeUtil.toPath(outlineBuilder.applyOffset(path));
	}
}
