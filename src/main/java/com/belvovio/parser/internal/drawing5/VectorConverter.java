package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/// <summary>
/// <para>
/// Converts a shadow offset between its distance/angle form (<see cref="ShadowOffset" />)
/// and two point-valued records (<c>0x0205</c> for x, <c>0x0206</c> for y).
/// </para>
/// <para>
/// A missing record counts as 2 pt, and a component equal to 2 pt is not written.
/// </para>
/// </summary>
class VectorConverter
{
    /// <summary>
    /// Reads the x / y point values (file units, 1/12700 pt) and
    /// produces a <see cref="ShadowOffset" />.
    /// </summary>
    static ShadowOffset fromPoints(ValueRecord offsetX, ValueRecord offsetY)
    {
        ShadowOffset r = new ShadowOffset();

        long offsetXFromRecord = offsetX != null ? offsetX.getValue() : 12700L * 2;
        long offsetYFromRecord = offsetY != null ? offsetY.getValue() : 12700L * 2;

        // The record holds a signed 32-bit value in its low bits, so 4294941896 reads as -25400
        // and gives -2.0 pt.
        double x = offsetX != null ? (int) (offsetXFromRecord & 0xffffffffL) / 12700.0 : 2.0;
        double y = offsetY != null ? (int) (offsetYFromRecord & 0xffffffffL) / 12700.0 : 2.0;

        // For the 2 pt defaults, distance is about 2.83 and angle 45; x = 0 and y = -2 gives 90
        // mirrored to 270.
        r.distance = MathHelper.sqrt(x * x + y * y);
        r.angle = (float)(MathHelper.acos(x / r.distance) * 180 / Math.PI);

        // acos only covers 0..180 degrees; mirror the angle for a negative y
        if (y < 0) r.angle = 360 - r.angle;

        // A zero distance makes x / distance NaN, so the angle falls back to 0.
        if (FloatHelper.isNaN(r.angle)) r.angle = 0;

        return r;
    }

    /// <summary>
    /// Writes a <see cref="ShadowOffset" /> into the x / y point records
    /// of the given <see cref="RecordTable" />.
    /// A component equal to 2 pt is not written.
    /// </summary>
    static void toPoints(ShadowOffset value, RecordTable records)
    {
        ObjectTable table = records.getTable();

        double x = value.distance * MathHelper.cos(value.angle * Math.PI / 180);
        double y = value.distance * MathHelper.sin(value.angle * Math.PI / 180);
        // Rounds half away from zero: -3.6 units becomes -4.1 and truncates to -4, where adding
        // +0.5 would give -3.
        long offsetX = (long)(x * 12700 + MathHelper.sign(x) * 0.5);    // handle negativeness
        long offsetY = (long)(y * 12700 + MathHelper.sign(y) * 0.5);    // handle negativeness
        // Skipping 25400 units matches the 2 pt default in fromPoints, so a round trip keeps the
        // same offset.
        if ((offsetX & 0xffffffffL) != 12700L * 2) table.add(new ValueRecord(0x0205, offsetX));
        if ((offsetY & 0xffffffffL) != 12700L * 2) table.add(new ValueRecord(0x0206, offsetY));
    }
}
