/*
 * Runs a sequence of filter operators against a shared context, then traverses a resource list
 * with that same context; the list is created empty on first request. A static factory wraps a
 * boolean as an Operand.
 */
package com.belvovio.parser.internal.c.a.s.internal.fonts3;

public class FilterChain {
    private String label = null;
    private com.belvovio.parser.internal.c.a.s.internal.ranges.EdgeList resources = null;
    private boolean closed = false;

    public final boolean isClosed() {
        return this.closed;
    }

    protected final com.belvovio.parser.internal.c.a.s.internal.ranges.EdgeList getResources() {
        if (this.resources == null) {
            this.resources = new com.belvovio.parser.internal.c.a.s.internal.ranges.EdgeList();
        }
        return this.resources;
    }

    public final void applyOperators(FilterContext ctx, FilterOperator[] ops) {
        // The running value starts at 1, and each operator gets the previous one's result. The
        // last result is dropped, and an empty array goes straight to the traversal.
        int p = 1;
        for (FilterOperator op : ops) {
            p = op.apply(p, ctx);
        }

        FilterChain.this.getResources().traverse(ctx);
    }

    public static Operand createBoolean(boolean b) {
        return new FilterChain.BooleanOperand(b);
    }

    public static class BooleanOperand implements Operand {
        private boolean value;

        public BooleanOperand(boolean b) {
            this.value = b;
        }
    }
}
