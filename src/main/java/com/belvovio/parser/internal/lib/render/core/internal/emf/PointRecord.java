/*
 * Pair of long values built from a Size2. Each dimension passes through MathUtil.abs and then
 * TypeUtils.toUInt32 before it is stored. size stays a fixed 8 bytes, four per value, even though
 * the Java fields are longs.
 */
package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;
import com.belvovio.parser.internal.text.sst.Size2;

/**
 * Point record for EMF outputter.
 */
public class PointRecord extends BaseRecord {
    /**
     * Horizontal value.
     */
    public long originX = 0;
    /**
     * Vertical value.
     */
    public long originY = 0;

    public PointRecord() {
    }

    public PointRecord(Size2 size2) {
        this.originX = TypeUtils.toUInt32(MathUtil.abs(size2.getWidth()), 9);
        this.originY = TypeUtils.toUInt32(MathUtil.abs(size2.getHeight()), 9);
    }

    @Override
    public int size() {
        return 8;
    }
}
