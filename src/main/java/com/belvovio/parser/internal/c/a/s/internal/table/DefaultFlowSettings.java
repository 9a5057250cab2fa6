/*
 * Holds the writing mode, the unicode-bidi value and the five flow directions that describe layout
 * order. Every constructor fills the directions by handing the writing mode to
 * WritingMode.applyTo. That method calls back into the setters here and also stores the mode
 * itself; the no-argument form uses LR_TB. A static helper finds the nearest enclosing flow block
 * in a node tree.
 */
package com.belvovio.parser.internal.c.a.s.internal.table;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.position.TreeNode;

public class DefaultFlowSettings implements FlowSettings {
    private FlowDirection primaryDirection;
    private FlowDirection secondaryDirection;
    private FlowDirection tertiaryDirection;
    private FlowDirection quaternaryDirection;
    private FlowDirection quinaryDirection;
    private WritingMode writingMode;
    private UnicodeBidi unicodeBidi;

    @Override
    public final UnicodeBidi getUnicodeBidi() {
        return this.unicodeBidi;
    }

    public DefaultFlowSettings() {
        this(WritingMode.LR_TB);
    }

    public DefaultFlowSettings(WritingMode _mode) {
        // unicodeBidi stays null with this constructor and the no-argument one; only the
        // two-argument constructor sets it.
        applyWritingMode(_mode);
    }

    public DefaultFlowSettings(WritingMode _mode, UnicodeBidi _unicodeBidi) {
        applyWritingMode(_mode);
        this.unicodeBidi = _unicodeBidi;
    }

    @Override
    public final FlowDirection getPrimaryDirection() {
        return this.primaryDirection;
    }

    @Override
    public final void setPrimaryDirection(FlowDirection value) {
        this.primaryDirection = value;
    }

    @Override
    public final void setSecondaryDirection(FlowDirection value) {
        this.secondaryDirection = value;
    }

    @Override
    public final FlowDirection getTertiaryDirection() {
        return this.tertiaryDirection;
    }

    @Override
    public final void setTertiaryDirection(FlowDirection value) {
        this.tertiaryDirection = value;
    }

    @Override
    public final void setQuaternaryDirection(FlowDirection _value) {
        this.quaternaryDirection = _value;
    }

    @Override
    public final void setQuinaryDirection(FlowDirection _value) {
        this.quinaryDirection = _value;
    }

    public final WritingMode getWritingMode() {
        return this.writingMode;
    }

    @Override
    public final void setWritingMode(WritingMode _value) {
        this.writingMode = _value;
    }

    public final void applyWritingMode(WritingMode value) {
        // Calling this after construction overwrites all five directions and the writing mode at
        // once; a null mode throws NullPointerException.
        value.applyTo(this);
    }

    // walks up the parent chain to the nearest enclosing flow block
    public static FlowBlock findFlowBlock(TreeNode pos) {
        // The search starts at pos itself, so a node that is already a FlowBlock is returned. A
        // null pos, or a chain with no FlowBlock, gives null.
        for (TreeNode parent = pos; parent != null; parent = parent.getParent()) {
            if (ObjectCasts.isInstanceOf(parent, FlowBlock.class)) {
                return (FlowBlock) parent;
            }
        }
        return null;
    }
}
