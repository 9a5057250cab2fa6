/*
 * Renders a group shape into a drawing tree. render applies the document's effects to the request
 * and always resets them afterwards. renderShape starts a group with a Matrix2, may add a
 * background rectangle, then renders each visible child through GeometryUtils and records it in
 * the render context; a hidden child gets an empty group. The whole group is finally passed to
 * FillRenderer2 with the shape's fill source and blend mode.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Canvas;
import com.belvovio.parser.internal.core.api.docs.internal.DrawingBase;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.Drawable;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

class ShapeRenderer2 implements Renderer
{
    private ShapeBase shape;
    private GroupShapeProps shapeData;

    ShapeRenderer2(ShapeBase shape)
    {
        this.shape = shape;
        // The cast requires the shape's properties to be GroupShapeProps and throws
        // ClassCastException otherwise.
        this.shapeData = (GroupShapeProps)this.shape.getProperties();
    }

    @Override
    public Drawable render(RenderRequest request) throws Exception
    {
        EffectOptions effects = request.getEffects();
        effects.apply(this.shapeData.getDocument());

        try
        {
            return this.renderShape(request);
        }
        finally
        {
            // Resetting in finally stops this shape's effects reaching later renders, even when
            // rendering throws.
            request.getEffects().reset();
        }
    }

    protected final DrawingBase renderShape(RenderRequest request) throws Exception
    {
        DrawingBase canvas  = createRootGroup();
        // The background is appended before any child, so it comes first among the group's
        // drawables.
        appendCanvas(request, canvas);

        NodeCollection<ShapeBase> children = (NodeCollection<ShapeBase>)shape.getChildNodes(0, false);
        for(ShapeBase item : children)
        {
            ShapeBase shape = item;
            ShapeBase child = shape;

            if(!shape.getFormat().getHidden())
            {
                Renderer renderer = GeometryUtils.rendererFor(child);
                Drawable result = renderer.render(request);

                canvas.appendChild(result);

                // Each rendered child is also recorded in the context's rendered map, keyed by the
                // child shape.
                request.getRenderContext().getResults().getRendered().put(child, result);
            }
            else
            {
                // An empty group stands in for a hidden child, so the group still holds one entry
                // per child.
                canvas.appendChild(new DrawingGroup());
            }
        }

        FillSource fill = this.shapeData.getFillSource();
        return FillRenderer2.render(fill, canvas, request.getRenderContext(), this.shapeData.getBlendMode());
    }

    private void appendCanvas(RenderRequest request, DrawingBase canvas) throws Exception
    {
        // Only shape type 10 gets a background, and it is skipped when the fill type is 6 and
        // there is no outline.
        if(this.shapeData.getShapeType() != 10)
            return;

        FillFormat fill = this.shapeData.getFill();
        Outline outline = ((ShapeProps)this.shapeData).getOutline();

        if(fill.getFillType() == 6 && outline == null)
            return;

        RectF bounds;
        // A parent of node type 18 makes the background span the document's page bounds instead of
        // the shape's own rectangle.
        if(shape.getParentNode().getNodeType() == 18)
        {
            bounds = (shapeData.getDocument()).getPageBounds();
        }
        else
        {
            bounds = NodeUtils.rectOf(shape.getRect());
        }

        // The location carries the request's scale, offset and clip, which the fill and outline
        // use when they render.
        ShapeLocation location = new ShapeLocation(this.shapeData, request.getRenderContext(), new LocationHost());
        location.setBounds(bounds);
        location.setScale(request.getScale());
        location.setOffset(request.getOffset());
        location.setClip(request.getClip());

        Canvas rect = Canvas.create(bounds);
        // Fill type 6 leaves the rectangle without a fill, and a missing outline leaves it without
        // a stroke.
        rect.setFill((fill.getFillType() != 6) ? fill.render(location) : null);
        rect.setStroke((outline != null) ? outline.render(location, false) : null);

        canvas.appendChild(rect);
    }

    private static DrawingBase createRootGroup()
    {
        DrawingGroup nodes = new DrawingGroup();
        // A Matrix2 is the root group's first child, ahead of any background or shape drawables.
        nodes.appendChild(new Matrix2());

        return nodes;
    }

    protected final GroupShapeProps getShapeData()  { return shapeData; }
    protected final ShapeBase getShape()         { return shape; }
}
