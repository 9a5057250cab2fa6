/*
 * Same layout as PointRecord, but it can also be built from two ints; HeaderRecord uses it for
 * frameStart and frameEnd. Both constructors pass each value through MathUtil.abs and
 * TypeUtils.toUInt32, and size stays 8 whatever the long fields hold.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.Size2;

/**
 * Scaled point record for EMF outputter.
 */
public class ScaledPointRecord extends BaseRecord {
    /**
     * Horizontal value.
     */
    public long originX = 0;
    /**
     * Vertical value.
     */
    public long originY = 0;

    public ScaledPointRecord() {
    }

    public ScaledPointRecord(int x, int y) {
        this.originX = TypeUtils.toUInt32(MathUtil.abs(x), 9);
        this.originY = TypeUtils.toUInt32(MathUtil.abs(y), 9);
    }

    public ScaledPointRecord(Size2 size2) {
        this.originX = TypeUtils.toUInt32(MathUtil.abs(size2.getWidth()), 9);
        this.originY = TypeUtils.toUInt32(MathUtil.abs(size2.getHeight()), 9);
    }

    @Override
    public int size() {
        return 8;
    }
}
