/*
 * Holds the effective position and alignment of one tab stop, taken from a Tab or copied from
 * another TabStopData.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;

final class TabStopData extends FormatDataBase<Tab, TabStopData> implements ITabEffectiveData {
    /**
     * NaN marks a position not yet set, since the no-argument constructor leaves it unassigned.
     */
    private double position = Double.NaN;
    private int alignment = 0;

    TabStopData() {
    }

    TabStopData(Tab tab) {
        this();
        this.position = tab.getPosition();
        this.alignment = tab.getAlignment();
    }

    @Override // com.belvovio.parser.internal.drawing5.ITabEffectiveData
    public final double getPosition() {
        return this.position;
    }

    @Override // com.belvovio.parser.internal.drawing5.ITabEffectiveData
    public final int getAlignment() {
        return this.alignment;
    }

    @Override
    public final int compareTo(Object obj) {
        // The argument is cast to Tab, so ordering is by position against a Tab and any other type
        // fails the cast.
        return DoubleHelper.compare(getPosition(), ((Tab) obj).getPosition());
    }

    final void copyFrom(Copyable source) {
        TabStopData tabStopData = (TabStopData) source;
        this.position = tabStopData.position;
        this.alignment = tabStopData.alignment;
    }

    @Override
    void assignFrom(Copyable source, Tab tab) {
        // The copy is followed by the tab's values, so both fields end up taken from the tab.
        copyFrom(source);
        this.position = tab.getPosition();
        this.alignment = tab.getAlignment();
    }

    @Override
    boolean isEqualTo(TabStopData tabStopData) {
        if (tabStopData == null) {
            return false;
        }
        // A null argument is never equal. Positions go through MiscUtils.sameDouble, while
        // alignments must match exactly.
        return MiscUtils.sameDouble(this.position, tabStopData.position) && this.alignment == tabStopData.alignment;
    }
}
