package com.belvovio.parser.internal.pathsegments;

import com.belvovio.parser.internal.c.a.p.Matrix;
import com.belvovio.parser.internal.c.a.p.Operator;
import com.belvovio.parser.internal.c.a.p.internal.typing.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.operators.GS;
import com.belvovio.parser.internal.c.a.p.operators.SetAdvancedColor;
import com.belvovio.parser.internal.c.a.p.operators.SetAdvancedColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColor;
import com.belvovio.parser.internal.c.a.p.operators.SetCMYKColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetColor;
import com.belvovio.parser.internal.c.a.p.operators.SetColorSpace;
import com.belvovio.parser.internal.c.a.p.operators.SetColorSpaceStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetColorStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetGray;
import com.belvovio.parser.internal.c.a.p.operators.SetGrayStroke;
import com.belvovio.parser.internal.c.a.p.operators.SetLineWidth;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColor;
import com.belvovio.parser.internal.c.a.p.operators.SetRGBColorStroke;

/**
 * A representation of a minimal state which can control the way something is drawn.
 * Primarily used to visualize vector graphics.
 */
class GraphicsState2
{
    // Current transformation matrix of the state
    private Matrix matrix = new Matrix();

    /**
     * These slot numbers are keys into slots; SLOT_NONE marks operators that are not stored.
     */
    public static final int SLOT_NONE = 0;
    public static final int SLOT_COLOR_SPACE = 1;
    public static final int SLOT_COLOR_SPACE_STROKE = 2;
    public static final int SLOT_FILL_COLOR = 3;
    public static final int SLOT_STROKE_COLOR = 4;
    public static final int SLOT_LINE_WIDTH = 5;
    public static final int SLOT_GS = 6;

    // An inner dictionary of most recent operator which has ever been used to set
    // a particular state property.
    // Meant to be restored at some future point when drawing occurs.
    private Dictionary2<Integer, Operator> slots = new Dictionary2<Integer, Operator>();

    /**
     * Clones the state.
     *
     * @return Copy of the state
     */
    public GraphicsState2 copy()
    {
        GraphicsState2 other = new GraphicsState2();
        // A new Matrix is built so the copy does not share the mutable matrix with this state.
        other.matrix = new Matrix(
                matrix.getA(),
                matrix.getB(),
                matrix.getC(),
                matrix.getD(),
                matrix.getE(),
                matrix.getF()
        );
        // The slot map is copied, but the Operator objects in it are shared between the two
        // states.
        other.slots = new Dictionary2<Integer, Operator>(slots);
        return other;
    }

    /**
     * Gets transformation matrix.
     */
    public Matrix getMatrix()
    {
        return matrix;
    }

    /**
     * Sets transformation matrix.
     *
     * @param matrix Transformation matrix
     */
    public void setMatrix (Matrix matrix)
    {
        this.matrix = matrix;
    }

    /**
     * Repackages the state as a PDF operator collection.
     */
    public GenericList<Operator> getOperators ()
    {
        GenericList<Operator> operators = new GenericList<Operator>();

        // Each slot contributes only its most recent operator, ordered by the dictionary's key
        // order rather than by when the operators were issued.
        for (int slot : slots.getKeys())
        {
            operators.addItem(slots.get_Item(slot));
        }

        return operators;
    }

    /**
     * Checks if an operator is used to alter stroke color.
     *
     * @param operator PDF operator
     */
    private boolean isStrokeColor (Operator operator)
    {
        return
                TypeHelper.isInstance(operator, SetRGBColorStroke.class) ||
                        TypeHelper.isInstance(operator, SetCMYKColorStroke.class) ||
                        TypeHelper.isInstance(operator, SetGrayStroke.class) ||
                        TypeHelper.isInstance(operator, SetColorStroke.class) ||
                        TypeHelper.isInstance(operator, SetAdvancedColorStroke.class);
    }

    /**
     * Checks if an operator is used to alter the fill color.
     *
     * @param operator PDF operator
     */
    private boolean isFillColor (Operator operator)
    {
        return
                TypeHelper.isInstance(operator, SetRGBColor.class) ||
                        TypeHelper.isInstance(operator, SetCMYKColor.class) ||
                        TypeHelper.isInstance(operator, SetGray.class) ||
                        TypeHelper.isInstance(operator, SetColor.class) ||
                        TypeHelper.isInstance(operator, SetAdvancedColor.class);
    }

    /**
     * Checks if an operator is used to alter the line width.
     *
     * @param operator PDF operator
     */
    private boolean isLineWidth (Operator operator)
    {
        return
                TypeHelper.isInstance(operator, SetLineWidth.class);
    }

    /**
     * Helper method which can mass-categorize various PDF operators into
     * a set of state-slots.
     *
     * @param operator PDF graphics operator
     * @return Constant corresponding to one of the slots
     */
    private int slotOf(Operator operator)
    {
        // Stroke variants are tested first, which keeps a stroke operator out of the fill slot in
        // case it also matches one of the fill checks.
        if (isStrokeColor(operator))
        {
            return SLOT_STROKE_COLOR;
        }

        if (isFillColor(operator))
        {
            return SLOT_FILL_COLOR;
        }

        if (isLineWidth(operator))
        {
            return SLOT_LINE_WIDTH;
        }

        if (TypeHelper.isInstance(operator, GS.class))
        {
            return SLOT_GS;
        }

        if (TypeHelper.isInstance(operator, SetColorSpace.class))
        {
            return SLOT_COLOR_SPACE;
        }

        if (TypeHelper.isInstance(operator, SetColorSpaceStroke.class))
        {
            return SLOT_COLOR_SPACE_STROKE;
        }

        return SLOT_NONE;
    }

    /**
     * Takes a notion of a PDF graphics operator and arranges it into an appropriate
     * place in the inner dictionary.
     * Note that it does not do any recording of operators related to transformation
     * matrixes since those operators are represented by the contents
     * of the `matrix` property.
     *
     * @param operator PDF graphics operator
     */
    public void record(Operator operator)
    {
        int slot = slotOf(operator);
        if (slot != SLOT_NONE)
        {
            // A later operator of the same slot replaces the earlier one, so only the last color,
            // width, GS or color space per slot survives.
            slots.set_Item(slot, operator);
        }
    }
}
