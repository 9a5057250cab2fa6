/*
 * A FormatEntry that stores a kind code, one operand entry, a prefix and name pair, a position
 * number and a text string. Only the operand and the text can change after construction. The
 * two-argument constructor supplies an empty prefix and name and position 9, and marks the step
 * explicit. The five-argument constructor leaves explicit false.
 */
package com.belvovio.parser.internal.c.a.s.internal.xpathengine;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ExprStep extends FormatEntry {
    private int kind;
    private FormatEntry operand;
    private String prefix;
    private String name;
    private int position;
    /**
     * Protected, so subclasses can set it as well. Within this class, only the two-argument
     * constructor sets it.
     */
    protected boolean explicit;
    /**
     * Starts as StringHelper.EMPTY rather than null, so getText returns that until setText is
     * called.
     */
    private String text = StringHelper.EMPTY;

    public ExprStep(int i, FormatEntry formatEntry, String str, String str2, int i2) {
        this.kind = i;
        this.operand = formatEntry;
        this.prefix = str;
        this.name = str2;
        this.position = i2;
    }

    public ExprStep(int i, FormatEntry formatEntry) {
        this(i, formatEntry, StringHelper.EMPTY, StringHelper.EMPTY, 9);
        this.explicit = true;
    }

    /**
     * Value kind 0 and arity 3 are fixed for every instance, whatever operand is held.
     */
    @Override
    public int getValueKind() {
        return 0;
    }

    @Override
    public int getArity() {
        return 3;
    }

    public final FormatEntry getOperand() {
        return this.operand;
    }

    public final void setOperand(FormatEntry formatEntry) {
        this.operand = formatEntry;
    }

    public final String getPrefix() {
        return this.prefix;
    }

    public final String getName() {
        return this.name;
    }

    public final int getPosition() {
        return this.position;
    }

    public final int getKind() {
        return this.kind;
    }

    public final boolean isExplicit() {
        return this.explicit;
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String str) {
        this.text = str;
    }
}
