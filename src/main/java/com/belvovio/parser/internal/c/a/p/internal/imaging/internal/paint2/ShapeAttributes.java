/*
 * Stores typed drawing values as text attributes: each setter formats its numbers through
 * NumberFormatter, joins the parts with StringUtils.format placeholders, and passes the resulting
 * string to the inherited setAttribute under the given key. Values with several parts are
 * comma-separated in a fixed order, so whatever reads the attribute set back must split them in
 * that same order.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.paint2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.formatting.NumberFormatter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.rendering.AttributeSet2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Color2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.StringUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public class ShapeAttributes extends AttributeSet2 {

    /**
     * Both constructors only forward the stream, the optional encoding and the leaveOpen flag to
     * AttributeSet2.
     */
    public ShapeAttributes(DataStream stream, boolean leaveOpen) {
        super(stream, leaveOpen);
    }

    public ShapeAttributes(DataStream stream, Encoding2 encoding, boolean leaveOpen) {
        super(stream, encoding, leaveOpen);
    }

    public void setDouble(String key, double value) {
        // Doubles and floats use separate formatters, so a float passed to setFloat is formatted
        // by formatFloatNineDecimals and does not go through the double formatter.
        super.setAttribute(key, NumberFormatter.formatDoubleNineDecimals(value));
    }

    public void setFloat(String key, float value) {
        super.setAttribute(key, NumberFormatter.formatFloatNineDecimals(value));
    }

    public void setPointPair(String key, float x, float y) {
        // Written as "x,y" with one comma and no space; for example x=1.5 and y=2 become the two
        // formatted numbers joined by a comma.
        super.setAttribute(key, StringUtils.format("{0},{1}", new Object[]{NumberFormatter.formatFloatNineDecimals(x), NumberFormatter.formatFloatNineDecimals(y)}));
    }

    public void setColor(String key, Color2 value) {
        // Written as '#' followed by the ARGB integer in upper-case hex from formatHexUpper8;
        // value must not be null because toArgb is called on it.
        super.setAttribute(key, StringUtils.format("#{0}", new Object[]{NumberFormatter.formatHexUpper8(value.toArgb())}));
    }

    public void setRectangle(String key, RectangleF2 value) {
        // The order is x, y, width, height, so the last two parts are sizes, not a second corner.
        super.setAttribute(key, StringUtils.format("{0},{1},{2},{3}", new Object[]{
                NumberFormatter.formatFloatNineDecimals(value.getX()),
                NumberFormatter.formatFloatNineDecimals(value.getY()),
                NumberFormatter.formatFloatNineDecimals(value.getWidth()),
                NumberFormatter.formatFloatNineDecimals(value.getHeight())}));
    }

    public void setMatrix(String key, Matrix2 value) {
        // The six components are written in getA to getF order, so a reader must rebuild the
        // matrix from the same positions.
        super.setAttribute(key, StringUtils.format("{0},{1},{2},{3},{4},{5}", new Object[]{
                NumberFormatter.formatFloatNineDecimals(value.getA()),
                NumberFormatter.formatFloatNineDecimals(value.getB()),
                NumberFormatter.formatFloatNineDecimals(value.getC()),
                NumberFormatter.formatFloatNineDecimals(value.getD()),
                NumberFormatter.formatFloatNineDecimals(value.getE()),
                NumberFormatter.formatFloatNineDecimals(value.getF())}));
    }
}
