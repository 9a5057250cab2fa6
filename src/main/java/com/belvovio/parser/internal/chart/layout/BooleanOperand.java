/*
 * Represents a boolean operand whose negation is stored as the value 8 in the flags kept by
 * OperandBase. setValue (for boolean states only), setParameter with parameter 2, and matches each
 * pass a boolean to resolve. resolve turns that boolean into a setResult code of 1, 0 or -1,
 * depending on whether the operand is negated. Any other input goes to fail.
 */
package com.belvovio.parser.internal.chart.layout;

class BooleanOperand extends OperandBase {
    BooleanOperand(byte kind, boolean negated) {
        super(kind, negated ? 8 : 0);
    }

    BooleanOperand(byte kind, boolean negated, int flags) {
        // Adds 8 to the caller's flags only when negated, so the other bits stay as given; for
        // example, flags 2 with negated set gives 10.
        super(kind, negated ? flags | 8 : flags);
    }

    protected BooleanOperand(byte kind, BooleanOperand source) {
        super(kind, source);
    }

    @Override
    OperandBase copyWithFlags(byte kind) {
        // The copy takes its flags, negation included, from this operand through the OperandBase
        // copy constructor.
        return new BooleanOperand(kind, this);
    }

    @Override
    public int getTypeId() {
        return 3;
    }

    @Override
    public CellState getValue() {
        // The value comes only from the negation flag, not from any stored boolean.
        return NullNode.valueOf(this.isNegated());
    }

    // bit 8 of the flags marks a negated operand
    public boolean isNegated() {
        return (this.flags & 8) != 0;
    }

    @Override
    public boolean setParameter(int parameter, Object value) {
        return parameter == 2 ? this.resolve((Boolean)value) : this.fail();
    }

    @Override
    public boolean setValue(CellState state) {
        return state.isBoolean() ? this.resolve(((NullNode)state).getBoolean()) : this.fail();
    }

    @Override
    public boolean matches(CellState state) {
        return this.resolve(((NullNode)state).getBoolean());
    }

    @Override
    public int compareWith(CellState state) {
        // A true state compares as 1 for a plain operand and 0 for a negated one. A false state
        // compares as 0 for a plain operand and -1 for a negated one.
        if (((NullNode)state).getBoolean()) {
            return this.isNegated() ? 0 : 1;
        } else {
            return this.isNegated() ? -1 : 0;
        }
    }

    @Override
    public int compareValues(CellState first, CellState second) {
        // Orders false before true: true against false gives 1, false against true gives -1, and
        // equal values give 0.
        if (((NullNode)first).getBoolean()) {
            return ((NullNode)second).getBoolean() ? 0 : 1;
        } else {
            return ((NullNode)second).getBoolean() ? -1 : 0;
        }
    }

    /**
     * Plain operand: true maps to 1 and false to 0. Negated operand: true maps to 0 and false to
     * -1. The boolean returned is whatever setResult returns.
     */
    public boolean resolve(boolean value) {
        if (this.isNegated()) {
            return value ? this.setResult(0) : this.setResult(-1);
        } else {
            return value ? this.setResult(1) : this.setResult(0);
        }
    }
}
