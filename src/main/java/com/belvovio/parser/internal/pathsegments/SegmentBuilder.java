package com.belvovio.parser.internal.pathsegments;

import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericStack;
import com.belvovio.parser.internal.c.a.p.operators.BT;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathFillStroke;
import com.belvovio.parser.internal.c.a.p.operators.ClosePathStroke;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo1;
import com.belvovio.parser.internal.c.a.p.operators.CurveTo2;
import com.belvovio.parser.internal.c.a.p.operators.Do;
import com.belvovio.parser.internal.c.a.p.operators.ET;
import com.belvovio.parser.internal.c.a.p.operators.Fill;
import com.belvovio.parser.internal.c.a.p.operators.FillStroke;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.operators.LineTo;
import com.belvovio.parser.internal.c.a.p.operators.MoveTo;
import com.belvovio.parser.internal.c.a.p.operators.Re;
import com.belvovio.parser.internal.c.a.p.operators.SetAdvancedColor;
import com.belvovio.parser.internal.c.a.p.operators.SetAdvancedColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColor;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetColor;
import com.belvovio.parser.internal.c.a.p.operators.SetColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetGray;
import com.belvovio.parser.internal.c.a.p.operators.SetGrayStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.Stroke;

/**
 * A helper class which splits the page contents into small self-contained
 * segments composed out of PDF instructions, each tied to the graphics state
 * at its original location.
 */
class SegmentBuilder
{
    private GenericList<PathSegment> segments = new GenericList<PathSegment>();
    public GenericList<PathSegment> getSegments()
    {
        return segments;
    }

    // Reference to the original graphics context object
    private GraphicsContext context;

    // Collection of operators which are part of the currently considered sequence
    private GenericList<Operator> pending = new GenericList<Operator>();

    // Nesting depth of text objects; operators are recorded only outside of them.
    private int textDepth = 0;

    // Current graphics state.
    private GraphicsState2 state = new GraphicsState2();

    // Stack of saved states.
    private GenericStack<GraphicsState2> stateStack = new GenericStack<GraphicsState2>();

    /**
     * Constructor.
     *
     * @param context Reference to abstract GraphicsContext object wrapped around
     * the original file.
     */
    public SegmentBuilder (GraphicsContext context)
    {
        this.context = context;
    }

    /**
     * Tells whether a given graphics operator is part of this builder's
     * portfolio.
     *
     * @param operator PDF operator
     * @return Status
     */
    private boolean isGraphicsOp(Operator operator)
    {
        // This predicate is not called within the shown code; build() instead collects every
        // operator outside text objects except those excluded there.
        return
                // Stroke and fill colors
                TypeHelper.isInstance(operator, SetRGBColor.class) ||
                        TypeHelper.isInstance(operator, SetCMYKColor.class) ||
                        TypeHelper.isInstance(operator, SetGray.class) ||
                        TypeHelper.isInstance(operator, SetColor.class) ||
                        TypeHelper.isInstance(operator, SetRGBColorStroke.class) ||
                        TypeHelper.isInstance(operator, SetCMYKColorStroke.class) ||
                        TypeHelper.isInstance(operator, SetGrayStroke.class) ||
                        TypeHelper.isInstance(operator, SetColorStroke.class) ||
                        TypeHelper.isInstance(operator, SetAdvancedColorStroke.class) ||
                        TypeHelper.isInstance(operator, SetAdvancedColor.class) ||

                        // Line width
                        TypeHelper.isInstance(operator, SetLineWidth.class) ||

                        // Path painting
                        isPaintOp(operator) ||

                        // Path tracing
                        TypeHelper.isInstance(operator, LineTo.class) ||
                        TypeHelper.isInstance(operator, MoveTo.class) ||
                        TypeHelper.isInstance(operator, Fill.class) ||
                        TypeHelper.isInstance(operator, FillStroke.class) ||
                        TypeHelper.isInstance(operator, Stroke.class) ||
                        TypeHelper.isInstance(operator, ClosePathFillStroke.class) ||
                        TypeHelper.isInstance(operator, ClosePathStroke.class) ||
                        TypeHelper.isInstance(operator, CurveTo.class) ||
                        TypeHelper.isInstance(operator, CurveTo1.class) ||
                        TypeHelper.isInstance(operator, CurveTo2.class) ||
                        TypeHelper.isInstance(operator, Re.class);
    }

    /**
     * Checks if an operator is one of the paint operators which terminates the
     * sequence of operators of one tracing section.
     *
     * @param operator PDF operator
     */
    private boolean isPaintOp(Operator operator)
    {
        // Each operator in this list closes the current segment.
        return
                TypeHelper.isInstance(operator, Fill.class) ||
                        TypeHelper.isInstance(operator, FillStroke.class) ||
                        TypeHelper.isInstance(operator, Stroke.class) ||
                        TypeHelper.isInstance(operator, ClosePathFillStroke.class) ||
                        TypeHelper.isInstance(operator, ClosePathStroke.class);
    }

    /**
     * Scans the incoming contents for paintable vector graphics sequences
     * and stores them in their logical order as self-contained segments.
     */
    public void build()
    {
        for (Operator operator : context.getPage().getContents())
        {
            if (TypeHelper.isInstance(operator, GSave.class))
            {
                // A copy is pushed so later changes to the current state do not alter the saved
                // one.
                stateStack.push(state.copy());
            }
            else if (TypeHelper.isInstance(operator, GRestore.class))
            {
                // An unbalanced GRestore pops an empty stack; no guard exists here.
                state = stateStack.pop();
            }
            else if (TypeHelper.isInstance(operator, BT.class))
            {
                textDepth++;
            }
            else if (TypeHelper.isInstance(operator, ET.class))
            {
                textDepth--;
            }
            else if (TypeHelper.isInstance(operator, ConcatenateMatrix.class))
            {
                // The new matrix is premultiplied onto the current one, following the PDF rule
                // that cm prepends to the current transformation matrix.
                state.setMatrix(
                        TypeHelper.cast(operator, ConcatenateMatrix.class)
                                .getMatrix()
                                .multiply(state.getMatrix())
                );
            }

            // Screen operator and decide if it should be part of the currently considered segment
            state.record(operator);

            // GSave, GRestore and ET are already reflected in the state, and text content and
            // XObject invocations are not copied into segments.
            if (textDepth != 0 ||
                    TypeHelper.isInstance(operator, ET.class) ||
                    TypeHelper.isInstance(operator, GRestore.class) ||
                    TypeHelper.isInstance(operator, GSave.class) ||
                    TypeHelper.isInstance(operator, Do.class)
            )
            {
                continue;
            }

            // Matrix operators also enter pending, but appendOperators drops them on output.
            pending.addItem(operator);

            if (isPaintOp(operator))
            {
                // The segment receives a copy of the state as of this paint operator, so later
                // changes do not reach it; pending is then replaced, not cleared, because the
                // segment keeps that list.
                PathSegment segment = new PathSegment(
                        context, pending, state.copy()
                );
                segments.addItem(segment);
                pending = new GenericList<Operator>();
            }
        }

        // Trailing operators with no closing paint operator still form a final segment, drawn with
        // the last known state.
        if (pending.size() > 0)
        {
            PathSegment segment = new PathSegment(
                    context, pending, state.copy()
            );
            segments.addItem(segment);
        }
    }
}
