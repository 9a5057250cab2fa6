/*
 * An array expression node that, when bound to a cell position, re-evaluates its items from the
 * stored relative index onward into values, leaving earlier items to the base class; copy keeps
 * that index and the current values.
 */
package com.belvovio.parser.internal.chart.layout;

class ExpressionArray extends ExpressionArrayBase {

    private final int boundaryIndex;

    /// <summary>
    /// The ExpressionArray constructor.
    /// </summary>
    /// <param name="idx">The first element index.</param>
    /// <param name="ctx">The context.</param>
    /// <param name="list">The expressions.</param>
    /// <param name="rows">The elements rows.</param>
    /// <param name="columns">The elements columns.</param>
    /// <param name="relIndex">The relative elements index.</param>
    public ExpressionArray(
            CellPosition idx,
            EvaluationContext ctx,
            CellState[] list,
            int rows,
            int columns,
            int relIndex)
    {
        super(idx, ctx, list, rows, columns);

        this.boundaryIndex = relIndex;
    }

    @Override
    public ExpressionNode copy(CellPosition nidx)
    {
        CellState[] al = new CellState[items.length];
        System.arraycopy(values, 0, al, 0, al.length);
        return new ExpressionArray(nidx == null ? position : nidx, context, al, this.rows, this.columns, boundaryIndex);
    }

    @Override
    public void bind(CellPosition idx)
    {
        super.bind(idx);

        // Null items keep their previous value; with boundaryIndex 2 and five items, only items 2
        // to 4 are evaluated.
        if (items.length > boundaryIndex)
        {
            for (int i = boundaryIndex; i < items.length; i++)
            {
                if (items[i] != null)
                    values[i] = items[i].evaluate(idx);
            }
        }
    }

    @Override
    public boolean setElement(int index, CellState value)
    {
        // Writes into results rather than values and reports false for every index; an index
        // outside results throws.
        results[index] = value;

        return false;
    }
}
