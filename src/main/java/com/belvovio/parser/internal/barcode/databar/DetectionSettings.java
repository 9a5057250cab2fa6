/*
 * Holds fixed detection settings, where each getter returns a constant, and two public border
 * patterns that stay null until assigned. wrapWithBorders builds bordered patterns from a plain
 * pattern list.
 */
package com.belvovio.parser.internal.barcode.databar;

import com.belvovio.parser.internal.vendor.imaging.barcode.internal.collections.ObjectList;

class DetectionSettings extends DetectionSettingsBase
{
    public float getThreshold()
    {
        return 0.5f;
    }

    public int getBlockSize()
    {
        return 8;
    }

    public boolean isEnabled()
    {
        return true;
    }

    /**
     * Both border fields start as null. wrapWithBorders reads the data arrays of the borders it is
     * given, so callers must pass non-null patterns.
     */
    public PatternDataSet leftBorder = null;
    public PatternDataSet rightBorder = null;

    /**
     * Returns a new list with the same count and order as patterns, and the input list is not
     * modified. Each output pattern has the layout left.data, then pattern.data, then right.data,
     * and its kind is shifted by type. For example, left of 2 bytes, a pattern of 4 bytes and
     * right of 3 bytes give 9 bytes, with the pattern starting at offset 2.
     */
    protected static ObjectList<BarPattern> wrapWithBorders(BarPattern left, BarPattern right,
            ObjectList<BarPattern> patterns, int type)
    {
        ObjectList<BarPattern> result = new ObjectList<BarPattern>();
        for (int i = 0; i < patterns.size(); i++)
        {
            BarPattern pattern = patterns.getItem(i);
            int kind = pattern.kind + type;
            byte[] data = new byte[pattern.data.length + left.data.length + right.data.length];
            int offset = 0;
            System.arraycopy(left.data, 0, data, offset, left.data.length);
            offset += left.data.length;
            System.arraycopy(pattern.data, 0, data, offset, pattern.data.length);
            offset += pattern.data.length;
            System.arraycopy(right.data, 0, data, offset, right.data.length);
            result.addItem(new BarPattern(data, kind));
        }
        return result;
    }

    /**
     * The minimum and maximum patch length are both 6, so the allowed range is a single value.
     */
    public int getMinPatchLength()
    {
        return 6;
    }

    public int getMaxPatchLength()
    {
        return 6;
    }

    public int getOffset()
    {
        return 0;
    }

    public float getLimit()
    {
        return 0.75f;
    }

    public int getStartIndex()
    {
        return 0;
    }

    public int getEndIndex()
    {
        return 0;
    }

    public int getStep()
    {
        return 0;
    }
}
