package com.belvovio.parser.internal.text.justify;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.Rectangle;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.truetype.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.ColorSpace2;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfdocument.GeometryHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.style.StyleInfo;
import com.belvovio.parser.internal.text.justify.ContentStreamProcessor.OperatorRef;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ClosePath;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathEOFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathStroke;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveToNextLineShowText;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;
import com.belvovio.parser.internal.c.a.p.operators.TextPlaceOperator;
import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class ContentContext
{
    private static final Logger logger = com.belvovio.parser.internal.scriptdetection.LoggerFactory.getLogger(
            ContentContext.class.getName());

    OperatorRef lastOperation;

    public Rectangle[] rectangles;

    private boolean hasSpaceBefore;


    public void setHidden(boolean value)
    {
        hasSpaceBefore = value;
        // Layout is redone only when the origin is more than 0.001 away from zero on either axis.
        if (MathHelper.abs(originX) > 0.001 || MathHelper.abs(originY) > 0.001)
        {
            layoutText((float) originX, (float) originY, 0);
        }
    }

    private boolean detached;


    public void setFlipped(boolean value)
    {
        detached = value;
        // Same re-layout rule as setHidden.
        if (MathHelper.abs(originX) > 0.001 || MathHelper.abs(originY) > 0.001)
        {
            layoutText((float) originX, (float) originY, 0);
        }
    }


    protected double originX;


    protected double originY;


    private ContentStreamProcessor graphicsState;


    protected GraphicsState2 contentStream;


    private boolean canUseFont(FontObject font)
    {
        // Requires font entries in the content stream resources and a non-null font.
        return InternalHelper.getFontEntries(getContentStream().resources) != null && font != null &&
               InternalHelper.hasFontEntries(getContentStream().resources);
    }


    private SegmentBuilder buffer = new SegmentBuilder();


    private GenericList<OperatorRef> pendingItems = new GenericList<OperatorRef>();


    protected StyleInfo fontInfo = null;

    protected String fontName = null;

    protected String fontFamily = null;

    private double lineSpacing = 0;


    private boolean marked;

    protected boolean changed;


    private static double tolerance = 0.1;

    public static class PhysicalFontState
    {
        boolean hasValue = false;
        private float value;
        boolean locked = false;

        public float getValue()
        {
            return value;
        }

        public void setValue(float value)
        {
            // hasValue tells an explicit value apart from the default 0 returned before any set.
            hasValue = true;
            this.value = value;
        }
    }

    private class PendingState
    {
        GenericList<OperatorRef> colorOperands = new GenericList<OperatorRef>();
        ColorSpace2 style;
        boolean closed;
    }

    /**
     * Finds the first text operator (BT, ET, text placing or next-line show) starting at the given operator.
     *
     * @param start The operator to start from.
     * @return The index of the found operator; otherwise -1.
     */
    private int findTextOperator(OperatorRef start)
    {
        try
        {
            // The finally block ensures endOperation runs after every startOperation, including on
            // early return.
            Document.startOperation();
            for (int i = start.getIndex(); i < getContentStream().getOperators().size() + 1; i++)
            {
                Operator operator = getContentStream().getOperator(i);
                if (TypeHelper.isOfType(operator, BT.class) ||
                    TypeHelper.isOfType(operator, ET.class) ||
                    TypeHelper.isOfType(operator, TextPlaceOperator.class) ||
                    TypeHelper.isOfType(operator, MoveToNextLineShowText.class))
                {
                    return i;
                }
            }
            return -1;
        }
        finally
        {
            Document.endOperation();
        }
    }

    /**
     * Returns the rotation angle of the matrix in [0, 2π). Examples: a=0, b=1 gives π/2; a=-1, b=0
     * gives π; a=1, b=-1 gives atan(-1) + 2π = 7π/4.
     */
    private static double computeAngle(Matrix2 m)
    {
        double EPS = 1e-5;
        // Used when a is within 1e-5 of zero, where b/a cannot be formed. A b of zero or less
        // gives 3π/2.
        double tA = m.getB() > 0 ? Math.PI / 2 : 3 * Math.PI / 2;
        if (!GeometryHelper.isEqual(m.getA(), 0, EPS))
        {
            tA = MathHelper.atan(m.getB() / m.getA());
        }
        // atan only covers (-π/2, π/2), so a negative a moves the angle into the left half-plane.
        if (m.getA() < -1 * EPS)
        {
            tA += Math.PI;
        }
        if (tA < 0)
        {
            tA += 2 * Math.PI;
        }
        return tA;
    }

    public final double getTextAngle()
    {
        return computeAngle(contentStream.getCtm());
    }


    /**
     * Indicates that text has non-trivial transform.
     *
     * @return true if text has non-trivial rotation or skewness
     */
    public final boolean hasTransform()
    {
        // Only the skew/rotation terms b and c count. Pure scaling of a and d does not make the
        // text transformed.
        if (!GeometryHelper.isEqual(getLine().getTextMatrix().getB(), 0.0, 0.001) ||
            !GeometryHelper.isEqual(getLine().getTextMatrix().getC(), 0.0, 0.001))
        {
            return true;
        }
        if (!GeometryHelper.isEqual(getLine().getLineMatrix().getB(), 0.0, 0.001) ||
            !GeometryHelper.isEqual(getLine().getLineMatrix().getC(), 0.0, 0.001))
        {
            return true;
        }
        return false;

    }

    /**
     * Hook for subclasses; does nothing here.
     */
    public void clearState()
    {
    }

    /**
     * Tries to detect underlining next to character bounds and removes its operators.
     *
     * @param lineBounds The bounds of line.
     * @return True if underline was detected; otherwise - false.
     */
    public boolean detectUnderline(Rectangle[] lineBounds)
    {
        // Single-element array used as an out parameter filled by the collectors.
        GenericList[] graphicsOperators = new GenericList[1];

        // Tries the graphics after the text block first. The backward search runs when the forward
        // search finds nothing or its rectangle is rejected. Both collectors overwrite
        // graphicsOperators[0].
        if ((collectForwardLineOps(graphicsOperators) && computeUnderlineRect(graphicsOperators, lineBounds)) ||
            (collectBackwardLineOps(graphicsOperators) && computeUnderlineRect(graphicsOperators, lineBounds)))
        {
            // On success, lineBounds[0] holds the rectangle computed by computeUnderlineRect.
            for (OperatorRef opRef : (GenericList<OperatorRef>) graphicsOperators[0])
            {
                getContentStream().removeOperator(opRef);
            }
            return true;
        }
        // A failed forward attempt may have left a rectangle here, so it is cleared on failure.
        lineBounds[0] = null;
        return false;
    }

    /**
     * Looks at most 60 operators after the start font operator for the gap between an ET and the
     * next BT. It returns the span of path operators there, widened to include the cm, q and line
     * width operators before it and the paint and restore operators after it. Returns false, with
     * an empty list, when no such span is found or pending items exist.
     */
    private boolean collectForwardLineOps(GenericList<OperatorRef>[] graphicsOperators)
    {
        GenericList<OperatorRef> result = new GenericList<OperatorRef>();
        boolean ETFound = false;
        int startET = 0;
        int endET = 0;
        try
        {
            for (int i = getStartFont().getIndex() + 1; i <= getStartFont().getIndex() + 60; i++)
            {
                Operator operator = getContentStream().getOperator(i);
                if (operator == null)
                {
                    break;
                }
                // Each further ET restarts the gap, so startET is the last ET before the BT that
                // ends the scan.
                if (TypeHelper.isOfType(operator, ET.class))
                {
                    ETFound = true;
                    startET = i;
                    continue;
                }
                if (ETFound)
                {
                    endET = i;
                    if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            operator, BT.class))
                    {
                        break;
                    }
                }
            }

            // startET stays 0 when no ET was seen. At least two operators must follow it.
            if (startET == 0 || endET - startET < 2)
            {
                graphicsOperators[0] = result;
                return false;
            }

            boolean lineFound = false;
            // The bounds start inverted and only close up as matching operators are found.
            int startSect = endET;
            int endSect = startET + 1;
            for (int i = startET + 1; i <= endET; i++)
            {
                Operator operator = getContentStream().getOperator(i);
                // Operators that set up the drawing extend the span backwards but never count as a
                // line.
                if (!com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator, ConcatenateMatrix.class) &&
                    !com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator, GSave.class) &&
                    !com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator, SetLineWidth.class))
                {
                    if (
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                    operator, LineTo.class) ||
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                    operator, MoveTo.class) ||
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator,
                                                                                                         Re.class))
                    {
                        if (i < startSect)
                        {
                            startSect = i;
                        }
                        if (i > endSect)
                        {
                            endSect = i;
                        }
                        lineFound = true;
                    }
                    else
                    {
                        if ((
                                com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                        operator, Fill.class) ||
                                com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                        operator, Stroke.class) ||
                                com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(operator,
                                                                                                             ClosePathStroke.class)) &&
                            i > endSect)
                        {
                            endSect = i;
                        }
                        if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                operator, GRestore.class))
                        {
                            if (i > endSect)
                            {
                                endSect = i;
                            }
                            // The first restore after a path closes the span. A restore seen
                            // before any path only extends it.
                            if (lineFound)
                            {
                                break;
                            }
                        }
                    }
                }
                else if (i < startSect)
                {
                    startSect = i;
                }
            }

            // The span must hold at least two operators.
            if (!lineFound || endSect - startSect < 1)
            {
                graphicsOperators[0] = result;
                return false;
            }
            // Nothing is collected while pendingItems is not empty.
            if (pendingItems.size() > 0)
            {
                graphicsOperators[0] = result;
                return false;
            }

            for (int i = startSect; i <= endSect; i++)
            {
                result.addItem(getContentStream().createOperatorRef(i));
            }

            balanceOperations:
            {
                int nestingLevel = 0;
                for (OperatorRef op : result)
                {
                    boolean isSaveState = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            op.getOperator(), GSave.class);
                    if (isSaveState)
                    {
                        nestingLevel++;
                        continue;
                    }
                    boolean isRestoreState = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            op.getOperator(), GRestore.class);
                    if (isRestoreState)
                    {
                        nestingLevel--;
                    }
                }
                // The balancing pass runs only when saves and restores do not cancel out.
                if (nestingLevel == 0)
                {
                    break balanceOperations;
                }
                GenericList[] graphicsState = {result};
                balanceGraphicsState(graphicsState);
                result = graphicsState[0];
            }

            graphicsOperators[0] = result;
            return true;

        }
        catch (RuntimeException ex)
        {
            graphicsOperators[0] = result;
            logger.log(Level.INFO, "Exception occur", ex);
            return false;
        }
    }

    /**
     * Mirror of collectForwardLineOps looking back up to 60 operators. Going backwards, a BT is
     * met first and the preceding ET ends the gap, so endET is the lower index here.
     */
    private boolean collectBackwardLineOps(GenericList<OperatorRef>[] graphicsOperators)
    {
        GenericList<OperatorRef> result = new GenericList<OperatorRef>();
        boolean ETFound = false;
        int startET = 0, endET = 0;
        try
        {
            for (int i = getStartFont().getIndex() - 1; i >= getStartFont().getIndex() - 60; i--)
            {
                Operator op = getContentStream().getOperator(i);
                if (op == null)
                {
                    break;
                }
                if (op instanceof BT)
                {
                    ETFound = true;
                    startET = i;
                    continue;
                }
                if (ETFound)
                {
                    endET = i;
                    if (op instanceof ET)
                    {
                        break;
                    }
                }
            }
            // startET stays 0 when no BT was seen, and the gap must be at least two operators
            // wide.
            if (startET == 0 || startET - endET < 2)
            {
                graphicsOperators[0] = result;
                return false;
            }
            boolean lineFound = false;
            int startSect = startET - 1;
            int endSect = endET + 1;
            // Scans the gap in stream order from the ET up to the operator before the BT.
            for (int a = endET; a <= startET - 1; a++)
            {
                Operator op = getContentStream().getOperator(a);
                if (op instanceof ConcatenateMatrix || op instanceof GSave ||
                    op instanceof SetLineWidth)
                {
                    if (a < startSect)
                    {
                        startSect = a;
                    }
                }
                else if (op instanceof LineTo || op instanceof MoveTo || op instanceof Re)
                {
                    if (a < startSect)
                    {
                        startSect = a;
                    }
                    if (a > endSect)
                    {
                        endSect = a;
                    }
                    lineFound = true;
                }
                else
                {
                    if ((
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                    op, Fill.class) ||
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                                    op, Stroke.class) ||
                            com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(op,
                                                                                                         ClosePathStroke.class)) &&
                        a > endSect)
                    {
                        endSect = a;
                    }
                    if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            op, GRestore.class))
                    {
                        if (a > endSect)
                        {
                            endSect = a;
                        }
                        if (lineFound)
                        {
                            break;
                        }
                    }
                }
            }
            if (!lineFound || endSect - startSect < 1)
            {
                graphicsOperators[0] = result;
                return false;
            }
            if (pendingItems.size() > 0)
            {
                graphicsOperators[0] = result;
                return false;
            }
            for (int a = startSect; a <= endSect; a++)
            {
                result.add(getContentStream().createOperatorRef(a));
            }
            int init = 0;
            for (OperatorRef graphicsOp : result)
            {
                if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                        graphicsOp.getOperator(), GSave.class))
                {
                    init++;
                }
                else
                {
                    if (com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            graphicsOp.getOperator(), GRestore.class))
                    {
                        init--;
                    }
                }
            }
            if (init != 0)
            {
                GenericList[] graphicsState = {result};
                balanceGraphicsState(graphicsState);
                result = graphicsState[0];
            }
            graphicsOperators[0] = result;
            return true;

        }
        catch (Exception e)
        {
            graphicsOperators[0] = result;
            return false;
        }
    }

    /**
     * Drops GSave/GRestore operators that have no partner inside the collected range. Removing
     * only one half of a pair from the content stream would leave the remaining operators with
     * unbalanced save/restore nesting. For example, [q re f Q Q] loses the second Q, and [q q re f
     * Q] loses the q that stays on the stack.
     */
    private void balanceGraphicsState(GenericList<OperatorRef>[] graphicsState)
    {
        GenericStack<OperatorRef> stack = new GenericStack<OperatorRef>();
        {
            {
                // Iterates over an array snapshot, so items can be removed from the list while
                // looping.
                for (OperatorRef opRef : (OperatorRef[]) graphicsState[0].toArray(new OperatorRef[0]))
                {
                    boolean isSaveState = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            opRef.getOperator(), GSave.class);
                    if (isSaveState)
                    {
                        stack.push(opRef);
                        continue;
                    }
                    boolean isRestoreState = com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper.isOfType(
                            opRef.getOperator(), GRestore.class);
                    if (!isRestoreState)
                    {
                        continue;
                    }
                    if (stack.size() > 0)
                    {
                        stack.pop();
                    }
                    else
                    {
                        graphicsState[0].removeItem(opRef);
                    }
                }
                // Every save still on the stack has no matching restore in the range.
                for (OperatorRef op : stack)
                {
                    graphicsState[0].removeItem(op);
                }
            }
        }
    }

    /**
     * Derives the line's rectangle from the collected path operators and accepts it as an
     * underline only if its height is above 0 and at most 20% of the font size, and it intersects
     * a band around the text bottom. Example: font_size 12 allows heights in (0, 2.4].
     */
    private boolean computeUnderlineRect(GenericList<OperatorRef>[] graphicsOperators, Rectangle[] lineBounds)
    {
        double x, y; // left-bottom corner
        double w, h; // width & height

        x = y = 0;
        w = h = 0;

        double line_offset_x = 0;
        double line_offset_y = 0;
        double line_width = 0;
        double line_thickness = 0;

        {
            double scale_x = 1;
            double scale_y = 1;

            if (graphicsOperators == null || graphicsOperators[0].size() == 0)
            {
                lineBounds = null;
                return false;
            }

            // get context bounds
            double[] coords = getBounds(0, getTextBuffer().getContent().length() - 1, true);
            double font_size = Math.abs(coords[3] - coords[1]);
            // The band is centred on the text's lower edge and is one font size tall. Example:
            // text spanning y 100..112 gives font_size 12 and a band from 94 to 106.
            Rectangle contextRect = new Rectangle(coords[0],
                    coords[1] - (font_size / 2), coords[2], coords[1] + (font_size / 2));

            // compute line offset from original coordinate system
            double prev_point_x = 0;
            for (OperatorRef opRef : (GenericList<OperatorRef>) graphicsOperators[0])
            {
                Operator op = opRef.getOperator();
                if (op instanceof ConcatenateMatrix)
                {
                    // compute offset
                    line_offset_x += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(4)).getValue() *
                                     scale_x;
                    line_offset_y += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(5)).getValue() *
                                     scale_y;

                    // compute scale
                    double line_scale_x = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().
                            get(0)).getValue();
                    double line_scale_y = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().
                            get(3)).getValue();
                    scale_x *= line_scale_x;
                    scale_y *= line_scale_y;
                }

                if (op instanceof Re)
                {
                    // get properties
                    line_offset_x += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(0)).getValue() *
                                     scale_x;
                    line_offset_y += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(1)).getValue() *
                                     scale_y;
                    line_width = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(2)).getValue() *
                                 scale_x;
                    line_thickness = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(3)).getValue() *
                                     scale_y;
                    break;
                }

                if (op instanceof SetLineWidth)
                {
                    // get properties (if present)
                    line_thickness = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(0)).getValue() *
                                     scale_y;
                    continue;
                }

                if (op instanceof MoveTo)
                {
                    // start new line
                    prev_point_x = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(0)).getValue() *
                                   scale_x;
                    line_offset_x += prev_point_x;
                    line_offset_y += ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(1)).getValue() *
                                     scale_y;
                    continue;
                }

                if (op instanceof LineTo)
                {
                    // find line width by LineTo params
                    line_width = ((com.belvovio.parser.internal.c.a.p.internal.command.Operand) op.getParameters().get(0)).getValue() -
                                 prev_point_x;
                    // set default line thickness
                    if (line_thickness <= 0)
                    {
                        line_thickness = 1;
                    }
                    continue;
                }

                // we don't want to go further
                if (op instanceof ClosePath || op instanceof ClosePathEOFillStroke
                    || op instanceof ClosePathFillStroke ||
                    op instanceof ClosePathStroke || op instanceof Stroke)
                {
                    break;
                }
            }

            // transform line coordinates to global coordinate system
            // apply text matrix
            x = 0;
            y = 0;
            double[] _w = {0};
            double[] _h = {0};
            double[] _x = {0};
            double[] _y = {0};
            // Width and thickness go through the text matrix as distances, so the translation is
            // not applied to them. The offset goes through it as a point.
            getLine().getTextMatrix().transformDistance(line_width, line_thickness, _w, _h);
            w = _w[0];
            h = _h[0];
            getLine().getTextMatrix().transformPoint(line_offset_x, line_offset_y, _x, _y);
            x = _x[0];
            y = _y[0];

            lineBounds[0] = new Rectangle(x, y, x + w, y + h);

            // it's a big underline!! seems to be wrong detection
            if (lineBounds[0].getHeight() > font_size * 2)
            {
                return false;
            }
            // it's a big underline if larger than 20% of font height!!
            if (lineBounds[0].getHeight() > font_size * 0.2)
            {
                return false;
            }
            // a line without height is no underline
            if (lineBounds[0].getHeight() <= 0)
            {
                return false;
            }
            // if line rect intersects with chars rect - it have to be underline
            if (contextRect.isIntersect(lineBounds[0]))
            {
                return true;
            }
        }

        return false;
    }

    /**
     * Marks the other text segments which the given line crosses.
     *
     * @param ll The bounds of the line.
     */
    public void markCrossingLines(Rectangle ll)
    {
        final double spacing = getLineSpacing();
        // Example: a spacing of 10 gives a band from LLY-2 to LLY+2 around the line's bottom edge,
        // also narrowed by 1 unit on each side.
        final double ADJUST = spacing / 5;
        Rectangle llAdjusted = new Rectangle(ll.getLLX() + 1, ll.getLLY() - ADJUST, ll.getURX() -
                                                          1,
                                                          ll.getLLY() + ADJUST);
        double centerY = (ll.getLLY() + ll.getURY()) / 2;
        for (ContentContext segment : getContentStream().getPageSegments())
        {
            if (segment == this)
            {
                continue;
            }

            double[] coords = segment.getBounds(0, segment.getTextBuffer().getContent().length() -
                                                   1, true);
            Rectangle segmentRect = new Rectangle(coords[0], coords[1], coords[2], coords[3]);

            double topY = segmentRect.getLLY() + spacing / 2;
            // Segments with left fragments are never marked.
            if (segment.hasLeftFragments())
            {
                continue;
            }
            // The segment counts only if its bottom plus half the spacing lies above the centre of
            // the line, so text sitting below the line is left alone.
            if (llAdjusted.isIntersect(segmentRect) && topY > centerY)
            {
                segment.layout(true);
            }
        }
    }

}
