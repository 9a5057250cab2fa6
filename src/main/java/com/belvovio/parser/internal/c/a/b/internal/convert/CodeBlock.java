/*
 * Holds the state for one code section, sized from its header's entry count.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.collections.KeyMap;
import com.belvovio.parser.internal.collections.ListBuilder;

public final class CodeBlock {
    public ZebraPatternTable header;
    public CodeScope scope;
    public ListBuilder operands;
    public KeyMap exceptionTable;
    public KeyMap lineTable;
    private int codeLength;

    public final int getCodeLength() {
        return this.codeLength;
    }

    /**
     * CodeScope is given this block before exceptionTable is assigned, so it sees that field as
     * null during construction. A header of kind 2 leaves it null afterwards too, and lineTable is
     * not set here.
     */
    public CodeBlock(ZebraPatternTable sectionHeader) {
        this.header = sectionHeader;
        this.codeLength = sectionHeader.getEntries().length;
        this.operands = new ListBuilder();
        this.scope = new CodeScope(sectionHeader.getScope(), this);
        if (this.header.getKind() != 2) {
            this.exceptionTable = new KeyMap();
        }
    }
}
