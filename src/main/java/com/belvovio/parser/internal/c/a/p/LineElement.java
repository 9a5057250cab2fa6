package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.core.forms.layout.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.core.forms.layout.internal.ms.System.FloatExtensions;
import com.belvovio.parser.internal.core.forms.layout.internal.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;

/**
 * Implementation of 'line' element.
 */
class LineElement extends DocumentElement2
{
    /**
     * Instantiates new instance of LineElement.
     */
    public LineElement()
    {
        // Defaults for a new line: right-hand side, backslash slope, and empty "use"/"usehref";
        // render reads "slope" back as a char.
        ElementAttributes.setAttribute(this, "hand", TypeHelper.box(AttributeValueParser.Side.Right));
        // Only '/' counts as a positive slope in render, so this default draws the negative
        // diagonal.
        ElementAttributes.setAttribute(this, "slope", '\\');
        ElementAttributes.setAttribute(this, "use", StringExtensions.Empty);
        ElementAttributes.setAttribute(this, "usehref", StringExtensions.Empty);
    }

    @Override
    Anchor createElement()
    {
        return new LineElement();
    }

    /**
     * Returns element's tag name.
     *
     * @return <c>String</c> that represents tag name.
     */
    static String getTagName()
    {
        return "line";
    }

    @Override
    String getElementName()
    {
        return getTagName();
    }

    @Override
    String[] getAllowedParents()
    {
        // A line is accepted only inside a group element.
        return new String[] { GroupElement.getTagName() };
    }

    /**
     * Renders the element.
     *
     * @param list A destination render node.
     * @param point The coordinates.
     * @param size the size of element.
     * @param rotationAngle The rotation angle.
     */
    void render(RenderNodeList list, PointF2 point, SizeF2 size, float rotationAngle)
    {
        GroupElement groupElement = TypeHelper.as(getElement(GroupElement.getTagName()), GroupElement.class);

        // Default stroke width, used when the line has no group parent; a group's stroke width
        // replaces it.
        float lineWidth = 0.75f;

        //check for non-visible element
        if (groupElement != null && (groupElement.getVisibility().equals(AttributeValueParser.Visibility.Hidden) || groupElement.getVisibility().equals(AttributeValueParser.Visibility.Collapse) || groupElement.getVisibility().equals(AttributeValueParser.Visibility.None)))
        {
            // Hidden, collapsed and "none" visibility on the parent group all skip rendering, so
            // no node is added to the list.
            return; //don't render the line
        }

        Color2 lineColor = Color2.BLACK;
        if (groupElement != null)
        {
            lineWidth = groupElement.getStrokeWidth();
            FillInfo fillInfo = TypeHelper.as(groupElement.getElement(FillInfo.getTagName()), FillInfo.class);
            if (fillInfo != null)
            {
                if (fillInfo.isApplied())
                {
                    // The fill is applied only when it already reports being applied; the pen
                    // colour stays black either way.
                    fillInfo.apply();
                }
            }
        }

        //create annotation node and path figure
        AnnotationNode annotationNode = new AnnotationNode(new com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2(Color2.BLACK, lineWidth));
        //handle rotation
        if (!FloatExtensions.isEqual(rotationAngle, 0f))
        {
            // A transform is set only for a non-zero angle, so unrotated lines keep the node's
            // default transform.
            annotationNode.setTransform(new Matrix2());
            annotationNode.getTransform().rotate(rotationAngle);
        }

        PathFigure pathFigure = new PathFigure();
        annotationNode.addChild(pathFigure);

        //get slope property for line
        boolean slope = TypeHelper.convert(getAttribute("slope").getValue(), char.class) == '/';

        RectangleF2 elementRectangle = new RectangleF2(point.getX(), point.getY(), size.getWidth(), size.getHeight());
        // The positive diagonal needs '/' slope, a width above zero and a height above zero; any other
        // case, including zero size, falls through to the negative diagonal.
        if (slope && elementRectangle.getWidth() > 0f && elementRectangle.getHeight() > 0f) //slope is positive
        {
            //add lines to path figure
            pathFigure.addLine(new PointF2(elementRectangle.getWidth(), elementRectangle.getHeight()),
                    new PointF2(elementRectangle.getX(), elementRectangle.getY()));
        }
        else //slope is negative
        {
            // Endpoints mix the origin coordinates with width and height as absolute values, e.g.
            // point (10,20) and size (30,40) give a line from (10,40) to (30,20).
            pathFigure.addLine(new PointF2(elementRectangle.getX(), elementRectangle.getHeight()),
                    new PointF2(elementRectangle.getWidth(), elementRectangle.getY()));
        }

        //add node to list
        list.add(annotationNode);
    }
}
