/*
 * Captures a Canvas's drawing state into fields so that restoreTo can write it back later, and can
 * reset the canvas to fixed defaults right after the capture. Snapshots can be chained through
 * parent, and statesEqual compares two snapshots field by field, parents included.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry3;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.graphics.render.DefaultsProvider;

import java.awt.Shape;

/**
 * Snapshot of the state of a graphics object
 * 
 */
public final class GraphicsStateSnapshot
{
    int x;

    int y;

    /**
     * Clip of the graphics object
     */
    Shape clip;

    int rgb;

    float lineWidth;

    int lineCap;

    int lineJoin;

	IntPoint font = new IntPoint();

    int fontStyle;

    int alignment;

    int textMode;

    TransformMatrix stroke;

    TransformMatrix paint;

    private GraphicsStateSnapshot parent = null;

	public GraphicsStateSnapshot getParent()
	{
		return parent;
	}

	public void setParent(GraphicsStateSnapshot value)
	{
		parent = value;
	}

    /**
     * Uses the identity matrix as the transform applied when defaults are restored.
     */
    GraphicsStateSnapshot(Canvas graph, boolean restoreDefaults)
    {
        this(graph, TransformMatrix.IDENTITY, restoreDefaults);
    }

    /**
     * Every field is read from graph before applyDefaults runs, so the snapshot keeps the caller's
     * state rather than the defaults. applyDefaults also reads this.stroke, this.lineCap and
     * this.lineWidth, so it must stay last.
     */
    public GraphicsStateSnapshot(Canvas graph, TransformMatrix matrix, boolean restoreDefaults)
    {
        this.x = graph.getStrokeWidth();
        this.y = graph.getY();
        this.clip = graph.getGraphics2().getClip();
        this.rgb = graph.getRgb();
        this.lineWidth = graph.getAlpha();
        this.lineCap = graph.getLineCap();
        this.lineJoin = graph.getLineJoin();
        this.font = graph.getColor();
        this.fontStyle = graph.getFontStyle();
        this.stroke = graph.getFont();
        this.paint = graph.getTransform2();
        // A null canvas transform is replaced by a clone of the identity, so a freshly built
        // snapshot hands restoreTo a non-null paint.
        if (this.paint == null)
        {
            this.paint = TransformMatrix.IDENTITY.clone2();
        }
        this.alignment = graph.getAlignment();
        this.textMode = graph.getTextMode();
        if (restoreDefaults)
        {
            applyDefaults(graph, matrix);
        }
    }

    /**
     * Writes each captured field back through the canvas setters, and the clip goes to the object
     * returned by getGraphics2; parent is not touched.
     */
    public void restoreTo(Canvas graph)
    {
        graph.setX(this.x);
        graph.setY(this.y);
        graph.getGraphics2().setClip(this.clip);
        graph.setRgb(this.rgb);
        graph.setLineWidth(this.lineWidth);
        graph.setLineCap(this.lineCap);
        graph.setLineJoin(this.lineJoin);
        graph.setFont(this.font);
        graph.setFontStyle(this.fontStyle);
        graph.setStroke(this.stroke);
        graph.setPaint(this.paint);
        graph.setAlignment(this.alignment);
        graph.setTextMode(this.textMode);
    }

    private void applyDefaults(Canvas graph, TransformMatrix matrix)
    {
        // The canvas is reset first and then given fixed values. The stroke is built from the
        // snapshot's captured stroke transform, line cap and line width, not from the values just
        // set on the canvas. The given matrix's transform is applied afterwards.
        graph.resetGraphics();
        graph.setX(0);
        graph.setY(0);
        graph.resetClip();
        graph.setRgb(3);
        graph.setLineWidth(1.0F);
        graph.setLineCap(1);
        graph.setLineJoin(0);
		graph.setFontStyle(3);
		graph.applyStroke(DefaultsProvider.createStroke(this.stroke.getTransform(), this.lineCap, this.lineWidth));
		graph.applyTransform(matrix.getTransform());
		graph.setAlignment(4);
		graph.setTextMode(0);
    }

    /**
     * Checks identity first, then obj2's null and type, then each field in turn, returning false
     * at the first difference.
     */
    public static boolean statesEqual(GraphicsStateSnapshot obj1, Object obj2)
    {
		GraphicsStateSnapshot left = obj1;

        if (left == obj2)
        {
            return true;
        }

        if (obj2 == null)
        {
            return false;
        }

        if (!(obj2 instanceof GraphicsStateSnapshot))
        {
            return false;
        }

        GraphicsStateSnapshot right = (GraphicsStateSnapshot) obj2;

        if (left.paint == null)
        {
            if (right.paint != null)
            {
                return false;
            }
        }
        else if (!left.paint.equals(right.paint))
        {
            return false;
        }

        if (left.clip == null)
        {
            if (right.clip != null)
            {
                return false;
            }
        }
        else if (!left.clip.equals(right.clip))
        {
            return false;
        }
        if (left.x != right.x)
        {
            return false;
        }
        if (left.y != right.y)
        {
            return false;
        }
        if (left.rgb != right.rgb)
        {
            return false;
        }
        // Parents are compared with equals, which this class does not override, so two snapshots
        // match only if they share the same parent object or both have none.
        if (left.parent == null)
        {
            if (right.parent != null)
            {
                return false;
            }
        }
        else if (!left.parent.equals(right.parent))
        {
            return false;
        }
        // The bit comparison makes NaN equal to NaN but makes 0.0f differ from -0.0f.
        if (Float.floatToIntBits(left.lineWidth) != Float.floatToIntBits(right.lineWidth))
        {
            return false;
        }
        if (left.lineCap != right.lineCap)
        {
            return false;
        }
        if (left.lineJoin != right.lineJoin)
        {
            return false;
        }
        if (left.font == null)
        {
            if (right.font != null)
            {
                return false;
            }
        }
        else if (!left.font.equals(right.font))
        {
            return false;
        }
        if (left.fontStyle != right.fontStyle)
        {
            return false;
        }
        if (left.alignment != right.alignment)
        {
            return false;
        }
        if (left.textMode != right.textMode)
        {
            return false;
        }
        if (left.stroke == null)
        {
            if (right.stroke != null)
            {
                return false;
            }
        }
        else if (!left.stroke.equals(right.stroke))
        {
            return false;
        }

        return true;
    }
	
}
