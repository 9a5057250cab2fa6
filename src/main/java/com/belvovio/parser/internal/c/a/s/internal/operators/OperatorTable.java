/*
 * Runs a compound text step by calling the operator registered under T* with no operands, then the
 * one under Tj with the given operands; a missing key skips that step, and the op argument is
 * unused.
 */
package com.belvovio.parser.internal.c.a.s.internal.operators;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfObject;

public class OperatorTable implements ContentOperator
{
    private Dictionary<String, ContentOperator> operators;

    public OperatorTable(Dictionary<String, ContentOperator> operators)
    {
        this.operators = operators;
    }

    @Override
    public void execute(Operator2 op, List<PdfObject> operands)
    {
        if (operators.containsKey("T*"))
        {
            Operator2 op_as = new Operator2("T*");
            // Passes null operands, so the T* handler must accept them.
            operators.get_Item("T*").execute(op_as, null);
        }
        if (operators.containsKey("Tj"))
        {
            Operator2 op_as = new Operator2("Tj");
            operators.get_Item("Tj").execute(op_as, operands);
        }
    }
}
