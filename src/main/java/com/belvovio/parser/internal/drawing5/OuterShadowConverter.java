/*
 * Converts an outer shadow in both directions between an effect format and a shape's record
 * tables. Loading reads each property from the shape's own container and lets the parent shape's
 * container fill any that are missing. It then turns the raw integers into blur, polar offset,
 * color, rectangle alignment, scale and skew. The two save methods do the reverse by adding
 * records to the shape's sequence tables, and they skip blur, align, scale and skew at the values
 * loading uses as defaults, so an omitted record reads back as that default. Both directions share
 * the align codes 0 to 8 and a scale factor where 0x10000 means 100%, so a change on one side must
 * be matched on the other.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

/**
 * Has only static methods and no fields; all data moves through the arguments and the shape's
 * record tables.
 */
class OuterShadowConverter
{
    /**
     * Reads OuterShadow data from the internal Slides data and updates the outer shadow of the specified effect format.
     *
     * @param effectFormat (OUT) Effect format whose outer shadow is updated.
     * @param shape        (IN) Shape whose internal Slides data is read.
     */
    static void loadOuterShadow(IEffectFormat effectFormat, SlideShapeWrapper shape)
    {
        ShapeContainer3 seq = shape.getSlideData();
        RecordTable recordTable = seq.getRecordTable();
        IntArrayRecord intArray = seq.getIntRecord();
        // The code treats a null result as an absent value, which is later taken from the parent
        // or replaced by a default.
        ValueRecord xrec = ObjectCasts.castTo(recordTable.getTable().get(517), ValueRecord.class);
        ValueRecord yrec = ObjectCasts.castTo(recordTable.getTable().get(518), ValueRecord.class);
        ValueRecord alignXRec = ObjectCasts.castTo(recordTable.getTable().get(528), ValueRecord.class);
        ValueRecord alignYRec = ObjectCasts.castTo(recordTable.getTable().get(529), ValueRecord.class);
        ValueRecord scaleXRec = ObjectCasts.castTo(recordTable.getTable().get(521), ValueRecord.class);
        ValueRecord scaleYRec = ObjectCasts.castTo(recordTable.getTable().get(524), ValueRecord.class);
        ValueRecord skewXRec = ObjectCasts.castTo(recordTable.getTable().get(522), ValueRecord.class);
        ValueRecord skewYRec = ObjectCasts.castTo(recordTable.getTable().get(523), ValueRecord.class);
        // Blur is read from the int record's properties rather than the record table, and it
        // counts as missing when that record is absent. Key 540 is 0x021C, the key both save
        // methods write blur under.
        ValueRecord blurRecord = (intArray == null) ? null : ObjectCasts.castTo(intArray.getProperties().get(540), ValueRecord.class);
        // Getting data. Values missing in the current SlideData are taken from ParentShape data
        SheetPart parent = shape.getParentShape();
        // Keeps the shape's own container, because seq is replaced by the parent's container below
        // and the color call still needs both.
        ShapeContainer3 ownSeq = seq;
        if (parent != null) {
            // From here on, seq refers to the parent container. The shadow color is read from the
            // shape's own data, and the parent's data fills only the values missing there.
            seq = (ShapeContainer3) parent.getDataContainer();
            recordTable = seq.getRecordTable();
            intArray = seq.getIntRecord();
            ValueRecord parentX = ObjectCasts.castTo(recordTable.getTable().get(517), ValueRecord.class);
            ValueRecord parentY = ObjectCasts.castTo(recordTable.getTable().get(518), ValueRecord.class);
            ValueRecord parentAlignXRec = ObjectCasts.castTo(recordTable.getTable().get(528), ValueRecord.class);
            ValueRecord parentAlignYRec = ObjectCasts.castTo(recordTable.getTable().get(529), ValueRecord.class);
            ValueRecord parentScaleXRec = ObjectCasts.castTo(recordTable.getTable().get(521), ValueRecord.class);
            ValueRecord parentScaleYRec = ObjectCasts.castTo(recordTable.getTable().get(524), ValueRecord.class);
            ValueRecord parentSkewXRec = ObjectCasts.castTo(recordTable.getTable().get(522), ValueRecord.class);
            ValueRecord parentSkewYRec = ObjectCasts.castTo(recordTable.getTable().get(523), ValueRecord.class);
            ValueRecord parentBlurRecord = (intArray == null) ? null : ObjectCasts.castTo(intArray.getProperties().get(540), ValueRecord.class);
            // Filling missing values with parent data
            if (xrec == null) xrec = parentX;
            if (yrec == null) yrec = parentY;
            if (alignXRec == null) alignXRec = parentAlignXRec;
            if (alignYRec == null) alignYRec = parentAlignYRec;
            if (scaleXRec == null) scaleXRec = parentScaleXRec;
            if (scaleYRec == null) scaleYRec = parentScaleYRec;
            if (skewXRec == null) skewXRec = parentSkewXRec;
            if (skewYRec == null) skewYRec = parentSkewYRec;
            if (blurRecord == null) blurRecord = parentBlurRecord;
        }

        // Loading Shadow object from the PPT data
        effectFormat.enableOuterShadowEffect();
        // The blur value is cast to int before the division by 12700.0, so a stored 63500 gives a
        // radius of 5.0. With no blur record in either container, the radius is 0.
        IOuterShadow outerShadow = effectFormat.getOuterShadowEffect();
        // Loading shadow's parameters
        outerShadow.setBlurRadius(
            (blurRecord != null) ? (int)blurRecord.getValue() / 12700.0 : 0);
        // The offset is stored as x and y records, and VectorConverter turns them into the
        // distance and direction pair the shadow keeps.
        ShadowOffset polarOffset = VectorConverter.fromPoints(xrec, yrec).toShadowOffset();
        outerShadow.setDistance(polarOffset.distance);
        outerShadow.setDirection(polarOffset.direction);
        
        // Applying Color record (shadow color)
        ColorWriter2.writeColorSpecPair(outerShadow.getShadowColor(), ownSeq, (parent != null) ? seq : null, 0x0201, 0x0204, 0x808080L);

        // Getting aligns. At moment converting only predefined aligns (so pair align values).
        long alignX = 0;
        long alignY = 0;
        // A missing align record counts as 0, so a shape with neither record maps to code 4, which
        // the save methods write by leaving out both records.
        if (alignXRec != null) alignX = alignXRec.getValue();
        if (alignYRec != null) alignY = alignYRec.getValue();
        // alignY picks a row and alignX picks a column, each from 0xFFFF8000L, 0 or 0x8000 in that
        // order, and the code is 3 * row + column. For example, alignX 0x8000 with alignY
        // 0xFFFF8000L gives row 0, column 2 and code 2, the same pair the save methods write for
        // case 2. Any other pair is only logged at level 3, and the align is left unchanged.
        if (alignX == 0xFFFF8000L && alignY == 0xFFFF8000L)
            outerShadow.setRectangleAlign((byte)0);
        else if ((alignX & 0xFFFFFFFFL) == 0 && alignY == 0xFFFF8000L)
            outerShadow.setRectangleAlign((byte)1);
        else if ((alignX & 0xFFFFFFFFL) == 0x8000 && alignY == 0xFFFF8000L)
            outerShadow.setRectangleAlign((byte)2);
        else if (alignX == 0xFFFF8000L && (alignY & 0xFFFFFFFFL) == 0)
            outerShadow.setRectangleAlign((byte)3);
        else if ((alignX & 0xFFFFFFFFL) == 0 && (alignY & 0xFFFFFFFFL) == 0)
            outerShadow.setRectangleAlign((byte)4);
        else if ((alignX & 0xFFFFFFFFL) == 0x8000 && (alignY & 0xFFFFFFFFL) == 0)
            outerShadow.setRectangleAlign((byte)5);
        else if (alignX == 0xFFFF8000L && (alignY & 0xFFFFFFFFL) == 0x8000)
            outerShadow.setRectangleAlign((byte)6);
        else if ((alignX & 0xFFFFFFFFL) == 0 && (alignY & 0xFFFFFFFFL) == 0x8000)
            outerShadow.setRectangleAlign((byte)7);
        else if ((alignX & 0xFFFFFFFFL) == 0x8000 && (alignY & 0xFFFFFFFFL) == 0x8000)
            outerShadow.setRectangleAlign((byte)8);
        else
            shape.getPresentationData().getContext().getDiagnostics().getLogger().log("Loading of non-predefined OuterShadow.RectangleAlign ppt data is not implemented yet.", 3);

        // Loading scale
        int scaleX = (scaleXRec != null) ? (int)scaleXRec.getValue() : 0x010000;
        // A missing scale defaults to 0x10000 and a missing skew to 0, which the lines below turn
        // into 100% and 0 degrees.
        int scaleY = (scaleYRec != null) ? (int)scaleYRec.getValue() : 0x010000;
        int skewX = (skewXRec != null) ? (int)skewXRec.getValue() : 0;
        int skewY = (skewYRec != null) ? (int)skewYRec.getValue() : 0;

        // Scale is fixed-point with 0x10000 as 100%, so a stored 0x8000 gives 100.0 * 32768 /
        // 65536 = 50.0.
        outerShadow.setScaleHorizontal(100.0 * scaleX / 0x10000);
        outerShadow.setScaleVertical(100.0 * scaleY / 0x10000);
        // Skew is stored as a shear in the same units as scale, so the angle is atan(skew / scale)
        // in degrees. Scale 0x10000 with skew 0x10000 gives 45 degrees. Because the division is
        // done in double, a zero scale throws no exception but gives an infinite or NaN ratio.
        outerShadow.setSkewHorizontal(MathHelper.atan((double)skewX / scaleX) * 180.0 / Math.PI);
        outerShadow.setSkewVertical(MathHelper.atan((double)skewY / scaleY) * 180.0 / Math.PI);
    }

    // Save

    /**
     * Writes Shadow data to the internal Slides data.
     *
     * @param outerShadowEffectiveData (IN) Shadow object, which parameters will be saved.
     * @param shape                    (IN) Shape, which's internal Slides data will be updated
     */
    static void saveOuterShadow(IOuterShadow outerShadowEffectiveData, AnimatedShapeBase shape)
    {
        // A null shadow writes nothing at all.
        if (outerShadowEffectiveData == null)
            return;
        // Getting Record table
        RecordTable recordTable = shape.getSequence().getRecordTable();
        ObjectTable table = recordTable.getTable();
        // Blur goes into the int record's properties under 0x021C (540, the key loadOuterShadow
        // reads). It is skipped when zero, which loads back as 0. A radius of 5.0 becomes 5.0 *
        // 12700.0 + 0.5 = 63500.5 before the conversion.
        ObjectTable props = shape.getSequence().getIntRecord().getProperties();
        // Blur
        if (outerShadowEffectiveData.getBlurRadius() != 0)
            props.add(new ValueRecord(0x021C, ObjectCasts.toUInt32((outerShadowEffectiveData.getBlurRadius() * 12700.0 + 0.5), 14)));

        // Offset - Shadow's vector
        ShadowOffset shadowOffset = new ShadowOffset(outerShadowEffectiveData.getDistance(),
            outerShadowEffectiveData.getDirection());
        // Distance and direction are passed on even when zero, unlike blur, align, scale and skew,
        // which are skipped at their defaults.
        VectorConverter.toPoints(shadowOffset, recordTable);

        // Shadow-color
        ColorWriter2.writeColorTransforms(outerShadowEffectiveData.getShadowColor(), table, 0x0201, 0x0204, shape.getTextFrameHelper().getFormat().getFormatId());

        // Align
        switch (outerShadowEffectiveData.getRectangleAlign())
        {
            // Keys 0x0210 and 0x0211 are 528 and 529, the alignX and alignY keys loadOuterShadow
            // reads. A key that is left out reads back as 0 there, which is why codes 1, 3, 5 and
            // 7 need only one record and code 4 needs none.
            case 0: // rtaTopLeft:
                table.add(new ValueRecord(0x0210, 0xFFFF8000L));
                table.add(new ValueRecord(0x0211, 0xFFFF8000L));
                break;
            case 1: // rtaTop:
                table.add(new ValueRecord(0x0211, 0xFFFF8000L));
                break;
            case 2: // rtaTopRight:
                table.add(new ValueRecord(0x0210, 0x8000));
                table.add(new ValueRecord(0x0211, 0xFFFF8000L));
                break;
            case 3: // rtaLeft:
                table.add(new ValueRecord(0x0210, 0xFFFF8000L));
                break;
            case 4: // rtaCenter:
                // Default alignment, nothing to write
                break;
            case 5: // rtaRight:
                table.add(new ValueRecord(0x0210, 0x8000));
                break;
            case 6: // rtaBottomLeft:
                table.add(new ValueRecord(0x0210, 0xFFFF8000L));
                table.add(new ValueRecord(0x0211, 0x8000));
                break;
            case 7: // rtaBottom:
            // Code 0xFF writes the same record as code 7, so it loads back as 7 rather than 0xFF.
            case (byte)0xFF: // rtaNone:
                table.add(new ValueRecord(0x0211, 0x8000));
                break;
            case 8: // rtaBottomRight:
                table.add(new ValueRecord(0x0210, 0x8000));
                table.add(new ValueRecord(0x0211, 0x8000));
                break;
            // Any code outside 0 to 8 and 0xFF throws here, after the blur, offset and color
            // records have already been added and before scale and skew are written.
            default:
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
        }

        // Scales & skew
        int factor = 0x10000;
        // Both scales start at the 100% value, so when no scale record is written the skew below
        // is computed against 0x10000, the default loading uses.
        int scaleX = factor;
        int scaleY = factor;
        // Exactly 100.0 is skipped. Otherwise the stored value is the percentage times 0x10000 /
        // 100, offset by 0.5 toward its sign, so 150% gives 98304.5 before the conversion. Keys
        // 0x0209 and 0x020C are 521 and 524, the scale keys loadOuterShadow reads.
        if (outerShadowEffectiveData.getScaleHorizontal() != 100.0)
        {
            // Scale horizontal
            scaleX = ObjectCasts.toInt32(outerShadowEffectiveData.getScaleHorizontal() * factor / 100.0
                + MathHelper.sign(outerShadowEffectiveData.getScaleHorizontal()) * 0.5, 14);
            // The int is widened and masked to its unsigned 32-bit form, so -65536 is stored as
            // 0xFFFF0000, and the load's int cast restores -65536.
            table.add(new ValueRecord(0x0209, (long)scaleX & 0xFFFFFFFFL));
        }
        if (outerShadowEffectiveData.getScaleVertical() != 100.0)
        {
            // Scale vertical
            scaleY = ObjectCasts.toInt32(outerShadowEffectiveData.getScaleVertical() * factor / 100.0
                + MathHelper.sign(outerShadowEffectiveData.getScaleVertical()) * 0.5, 14);
            table.add(new ValueRecord(0x020C, (long)scaleY & 0xFFFFFFFFL));
        }
        // This inverts the load: the shear is scale * tan(angle), so 45 degrees at scale 0x10000
        // gives about 65536.5 before the conversion. It uses scaleX as set above, so the load's
        // atan(skew / scale) gets back the same angle. Keys 0x020A and 0x020B are 522 and 523.
        if (outerShadowEffectiveData.getSkewHorizontal() != 0.0)
            table.add(new ValueRecord(0x020A, ObjectCasts.toUInt32(scaleX * MathHelper.tan(outerShadowEffectiveData.getSkewHorizontal() * Math.PI / 180)
                + MathHelper.sign(outerShadowEffectiveData.getSkewHorizontal()) * 0.5, 14)));
        if (outerShadowEffectiveData.getSkewVertical() != 0.0)
            table.add(new ValueRecord(0x020B, ObjectCasts.toUInt32(scaleY * MathHelper.tan(outerShadowEffectiveData.getSkewVertical() * Math.PI / 180)
                + MathHelper.sign(outerShadowEffectiveData.getSkewVertical()) * 0.5, 14)));
    }

    /**
     * Writes the same record layout as saveOuterShadow, but from effective data: it casts the
     * argument to OuterShadowEffectiveData and reads the color from the shadowColor field's color
     * format. A null argument writes nothing. Keys, rounding and align codes here must stay in
     * step with saveOuterShadow and loadOuterShadow.
     */
    public static void saveEffectiveOuterShadow(IOuterShadowEffectiveData effectData, AnimatedShapeBase shape)
    {
        if (effectData == null)
            return;

        OuterShadowEffectiveData outerShadowEffectiveData = ObjectCasts.castTo(effectData, OuterShadowEffectiveData.class);

        // Getting Record table
        RecordTable recordTable = shape.getSequence().getRecordTable();
        ObjectTable table = recordTable.getTable();
        ObjectTable props = shape.getSequence().getIntRecord().getProperties();
        // Blur
        if (outerShadowEffectiveData.getBlurRadius() != 0)
            props.add(new ValueRecord(0x021C, ObjectCasts.toUInt32((outerShadowEffectiveData.getBlurRadius() * 12700 + 0.5), 14)));

        // Offset - Shadow's vector
        ShadowOffset shadowOffset = new ShadowOffset(outerShadowEffectiveData.getDistance(), outerShadowEffectiveData.getDirection());
        VectorConverter.toPoints(shadowOffset, recordTable);

        // Shadow-color
        ColorWriter2.writeColorTransforms(outerShadowEffectiveData.shadowColor.getColorFormat(), table, 0x0201, 0x0204, shape.getTextFrameHelper().getFormat().getFormatId());

        // Align
        switch (outerShadowEffectiveData.getRectangleAlign())
        {
            case 0: // rtaTopLeft:
                table.add(new ValueRecord(0x0210, 0xFFFF8000L));
                table.add(new ValueRecord(0x0211, 0xFFFF8000L));
                break;
            case 1: // rtaTop:
                table.add(new ValueRecord(0x0211, 0xFFFF8000L));
                break;
            case 2: // rtaTopRight:
                table.add(new ValueRecord(0x0210, 0x8000));
                table.add(new ValueRecord(0x0211, 0xFFFF8000L));
                break;
            case 3: // rtaLeft:
                table.add(new ValueRecord(0x0210, 0xFFFF8000L));
                break;
            case 4: // rtaCenter:
                // Default alignment, nothing to write
                break;
            case 5: // rtaRight:
                table.add(new ValueRecord(0x0210, 0x8000));
                break;
            case 6: // rtaBottomLeft:
                table.add(new ValueRecord(0x0210, 0xFFFF8000L));
                table.add(new ValueRecord(0x0211, 0x8000));
                break;
            case 7: // rtaBottom:
            // As in saveOuterShadow, 0xFF shares code 7's record and reads back as 7.
            case (byte)0xFF: // rtaNone:
                table.add(new ValueRecord(0x0211, 0x8000));
                break;
            case 8: // rtaBottomRight:
                table.add(new ValueRecord(0x0210, 0x8000));
                table.add(new ValueRecord(0x0211, 0x8000));
                break;
            default:
                // Throws after the blur, offset and color records are already in the tables.
                throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception();
        }

        // Scales & skew
        int factor = 0x10000;
        int scaleX = factor;
        int scaleY = factor;
        if (outerShadowEffectiveData.getScaleHorizontal() != 100.0)
        {
            // Scale horizontal
            scaleX = ObjectCasts.toInt32(outerShadowEffectiveData.getScaleHorizontal() * factor / 100.0 + MathHelper.sign(outerShadowEffectiveData.getScaleHorizontal()) * 0.5, 14);
            table.add(new ValueRecord(0x0209, (long)scaleX & 0xFFFFFFFFL));
        }
        if (outerShadowEffectiveData.getScaleVertical() != 100.0)
        {
            // Scale vertical
            scaleY = ObjectCasts.toInt32(outerShadowEffectiveData.getScaleVertical() * factor / 100.0 + MathHelper.sign(outerShadowEffectiveData.getScaleVertical()) * 0.5, 14);
            table.add(new ValueRecord(0x020C, (long)scaleY & 0xFFFFFFFFL));
        }
        // The skew again uses scaleX and scaleY as possibly set above, so each shear round-trips
        // against its own scale.
        if (outerShadowEffectiveData.getSkewHorizontal() != 0.0)
            table.add(new ValueRecord(0x020A, ObjectCasts.toUInt32(scaleX * MathHelper.tan(outerShadowEffectiveData.getSkewHorizontal() * Math.PI / 180) + MathHelper.sign(outerShadowEffectiveData.getSkewHorizontal()) * 0.5, 14)));
        if (outerShadowEffectiveData.getSkewVertical() != 0.0)
            table.add(new ValueRecord(0x020B, ObjectCasts.toUInt32(scaleY * MathHelper.tan(outerShadowEffectiveData.getSkewVertical() * Math.PI / 180) + MathHelper.sign(outerShadowEffectiveData.getSkewVertical()) * 0.5, 14)));
    }
}
