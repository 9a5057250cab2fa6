/*
 * Holds a box as left, top, width and height and turns it into one filled rectangle in either of
 * two drawing models. One is a PclContainer whose position shifts with the rotation; the other is
 * a RenderNodeList carrying a rotate-then-translate transform. The box keeps no rotation of its
 * own, and each call takes it as an argument.
 */
package com.belvovio.parser.internal.c.a.p.internal.pcl.raster;

import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Pen2;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.PclContainer;
import com.belvovio.parser.internal.pcl.document.RectangleShape;

public class PclMarginBox {
    /**
     * This is not final, and every box shares whatever value it holds; createRotatedNodes raises
     * width and height to it.
     */
    private static float MINIMUM_SIZE = 1.0f;
    private float left;
    private float top;
    private float width;
    private float height;

    public PclMarginBox() {
    }

    public PclMarginBox(float left, float top, float width, float height) {
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    /**
     * Only 90, 180 and 270 move the container; any other value keeps left, and top plus height.
     * With left 10, top 100 and height 20, the default gives (10, 120), 90 gives (50, 80), 180
     * gives (10, 40) and 270 gives (-30, 80). Width plays no part in the position.
     */
    public PclContainer createRotatedPath(Color2 color, int rotation) {
        float l = this.left;
        float t = this.top + this.height;
        switch (rotation) {
            case 90:
                l = this.left + 2.0f * this.height;
                t = this.top - this.height;
                break;
            case 180:
                l = this.left;
                t = this.top - 3.0f * this.height;
                break;
            case 270:
                l = this.left - 2.0f * this.height;
                t = this.top - this.height;
                break;
        }
        PclContainer result = new PclContainer(this.width, this.height);
        result.setLeft(l);
        result.setTop(t);
        // The container is sized width by height and holds a single shape filled with the given
        // color.
        RectangleShape rect = new RectangleShape(0.0f, this.height, this.width, this.height);
        rect.getStyle().setColor(color);
        rect.getStyle().setFilled(true);
        result.getShapes().add(rect);
        return result;
    }

    public RenderNodeList createRotatedNodes(Brush3 backColor, int rotation, PointF2 origin) {
        float l = this.left;
        float t = this.top;
        switch (rotation) {
            case 90:
                l = this.left;
                t = this.top;
                break;
            case 180:
                l = this.left;
                t = this.top;
                break;
            case 270:
                l = this.left;
                t = this.top;
                break;
        }
        // The matrix rotates by the negated angle about origin and is then multiplied with a
        // translation to l and t, which the switch leaves at left and top for each rotation.
        Matrix2 matrix = new Matrix2();
        matrix.rotate(-rotation, origin);
        Matrix2 moving = new Matrix2();
        moving.translate(l, t);
        matrix.multiply(moving, 1);
        RenderNodeList result = new RenderNodeList();
        result.setTransform(matrix);
        // The clamp writes into this box, so getWidth and getHeight then report at least 1.0; a
        // width of 0.3 becomes 1.0 and stays so.
        if (this.width < PclMarginBox.MINIMUM_SIZE) {
            this.width = PclMarginBox.MINIMUM_SIZE;
        }
        if (this.height < PclMarginBox.MINIMUM_SIZE) {
            this.height = PclMarginBox.MINIMUM_SIZE;
        }

        // The rectangle sits at 0, 0 in its own space, with the brush as fill and a null pen.
        AnnotationNode rect = AnnotationNode.createRectangle(new RectangleF2(0.0f, 0.0f, this.width, this.height));
        rect.setBrush(backColor);
        rect.setPen((Pen2) null);
        result.add((ApsNode) rect);
        return result;
    }

    public float getLeft() {
        return left;
    }

    public void setLeft(float left) {
        this.left = left;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(float width) {
        this.width = width;
    }

    public float getHeight() {
        return height;
    }

    public void setHeight(float height) {
        this.height = height;
    }

    public Object copy() {
        return new PclMarginBox(left, top, width, height);
    }
}
