/*
 * Moves line settings between an ILineFormat and shape property tables, in both directions, keyed
 * by numeric property ids. applyLineFormat reads each id from the slide data's table, falling back
 * to the parent shape's container table. It turns raw values into dash, width, cap, style,
 * alignment, miter, join and arrowhead settings, using -1 where a setting is absent.
 * serializeLineFormat writes the same ids into a container's table: it removes each id first, then
 * adds a ValueRecord only when the setting is not -1 and not a default. Both directions use the
 * same scale factors, 12700 for width and 65536 for the miter limit.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ObjectFlagsRecord;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

class LineFormatWriter2 {
    /**
     * Fills lineFormat from the property tables, reading the fill first through LineFillImporter
     * with the same context. joinStyle is the value used when id 470 is absent or not below 3.
     * swapStyleCompound exchanges line styles 2 and 3 after reading.
     */
    static void applyLineFormat(ILineFormat lineFormat, byte joinStyle, boolean swapStyleCompound,
                                ShapeReadContext context) {
        LineFillImporter.readLineFill(lineFormat.getFillFormat(), context);
        // Either table may be null. With no slide table, every lookup goes to the parent table;
        // with no parent shape or no container, only the slide table is consulted.
        RecordTable slideObjectTable = context.getSlideData().getPropertyTable();
        RecordTable parentObjectTable = null;
        if (context.getParentShape() != null) {
            ShapeContainer3 parentContainer = (ShapeContainer3) context.getParentShape().getContainer();
            parentObjectTable = parentContainer != null ? parentContainer.getPropertyTable() : null;
        }
        // Id 511 is looked up in the slide table only, with no parent fallback. When it is
        // missing, a freshly constructed ObjectFlagsRecord supplies the flags for the alignment
        // test.
        ObjectFlagsRecord oep = slideObjectTable != null
                ? (ObjectFlagsRecord) slideObjectTable.getEntries().get(511) : null;
        if (oep == null) {
            oep = new ObjectFlagsRecord();
        }
        Object obj = findLineProperty(slideObjectTable, parentObjectTable, 462);
        ValueRecord asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        // The raw value is compared as unsigned 32 bits. Values 0 to 10 go through
        // AdjustConverter.toDashStyle, while a missing entry or any value of 11 or more gives -1.
        // A raw -1 reads as 4294967295 and so also gives -1.
        lineFormat.setDashStyle((asv == null || (asv.getValue() & 0xffffffffL) >= 11) ? (byte) -1 : AdjustConverter.toDashStyle((int) asv.getValue()));
        obj = findLineProperty(slideObjectTable, parentObjectTable, 459);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        // Width is the unsigned raw value divided by 12700: 9525 gives 0.75 and 25400 gives 2.0. A
        // missing entry gives NaN, not a number.
        lineFormat.setWidth(asv != null ? (asv.getValue() & 0xffffffffL) / 12700.0 : Double.NaN);
        obj = findLineProperty(slideObjectTable, parentObjectTable, 471);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        // Cap, style and the arrowhead settings keep only the low 8 bits of the raw value, so a
        // raw 257 reads as 1.
        lineFormat.setCapStyle((asv != null) ? (byte) asv.getValue() : (byte) -1);
        obj = findLineProperty(slideObjectTable, parentObjectTable, 461);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        lineFormat.setStyle((asv != null) ? (byte) asv.getValue() : (byte) -1);
        // Runs after the raw style is stored, so only styles 2 and 3 change, and an absent style
        // stays -1.
        if (swapStyleCompound) {
            switch (lineFormat.getStyle()) {
                case 2:
                    lineFormat.setStyle((byte) 3);
                    break;
                case 3:
                    lineFormat.setStyle((byte) 2);
                    break;
            }
        }
        // Alignment becomes 1 only when both flag tests pass; otherwise it is -1.
        lineFormat.setAlignment(oep.isBit22AndBit6() && oep.isNotBusy() ? (byte) 1 : (byte) -1);
        obj = findLineProperty(slideObjectTable, parentObjectTable, 460);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        // The miter limit is the unsigned raw value over 65536, so 524288 gives 8. An absent entry
        // also gives 8, which serializeLineFormat leaves out when writing.
        lineFormat.setMiterLimit(asv != null ? (asv.getValue() & 0xffffffffL) / 65536f : 8);
        obj = findLineProperty(slideObjectTable, parentObjectTable, 470);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        // Only raw values 0, 1 and 2 are converted; anything else, or an absent entry, keeps the
        // caller's joinStyle.
        lineFormat.setJoinStyle((asv != null && (asv.getValue() & 0xffffffffL) < 3)
                ? AdjustConverter.toJoinStyle((int) asv.getValue())
                : joinStyle);
        obj = findLineProperty(slideObjectTable, parentObjectTable, 464);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        lineFormat.setBeginArrowheadStyle((asv == null) ? (byte) -1 : (byte) asv.getValue());
        obj = findLineProperty(slideObjectTable, parentObjectTable, 465);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        lineFormat.setEndArrowheadStyle((asv == null) ? (byte) -1 : (byte) asv.getValue());
        obj = findLineProperty(slideObjectTable, parentObjectTable, 466);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        lineFormat.setBeginArrowheadWidth((asv == null) ? (byte) -1 : (byte) asv.getValue());
        obj = findLineProperty(slideObjectTable, parentObjectTable, 467);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        lineFormat.setBeginArrowheadLength((asv == null) ? (byte) -1 : (byte) asv.getValue());
        obj = findLineProperty(slideObjectTable, parentObjectTable, 468);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        lineFormat.setEndArrowheadWidth((asv == null) ? (byte) -1 : (byte) asv.getValue());
        obj = findLineProperty(slideObjectTable, parentObjectTable, 469);
        asv = obj instanceof ValueRecord ? (ValueRecord) obj : null;
        lineFormat.setEndArrowheadLength((asv == null) ? (byte) -1 : (byte) asv.getValue());
    }

    /**
     * Returns the slide table's entry for id i, or the parent table's entry when the slide table
     * has none. The result is null when neither table holds the id, or when both tables are null.
     */
    private static Object findLineProperty(RecordTable slideObjectTable, RecordTable parentObjectTable, int i) {
        Object obj = slideObjectTable != null ? slideObjectTable.getEntries().get(i) : null;
        if (obj == null && parentObjectTable != null) {
            obj = parentObjectTable.getEntries().get(i);
        }

        return obj;
    }

    /**
     * Writes lineFormat into the property table of parentContainer. A join style equal to
     * parentJoinStyle is not written, which mirrors the fallback applyLineFormat uses when id 470
     * is missing.
     */
    public static void serializeLineFormat(ILineFormat lineFormat, ShapeContainer3 parentContainer,
                                           byte parentJoinStyle, WarningSink2 warningListener) {
        ObjectTable shapeObjects = parentContainer.getPropertyTable().getEntries();
        ObjectFlagsRecord objectFlags = (ObjectFlagsRecord) shapeObjects.get(511);
        // A missing flags record is created, inserted into the table and given bit 19 before
        // anything else is written. The later alignment and shape-type bit updates therefore land
        // on a record that is already in the table.
        if (objectFlags == null) {
            objectFlags = new ObjectFlagsRecord();
            shapeObjects.insert(objectFlags);
            objectFlags.setBit19(true);
        }

        LineFillImporter.writeLineFill(lineFormat.getFillFormat(), parentContainer, warningListener);

        // Each id is removed before its optional add, so a setting that is now -1 or a default
        // leaves no stale value from an earlier write.
        shapeObjects.remove(462);
        // Dash style 11 is not written at all: a warning with level 3 goes to warningListener, and
        // the earlier entry stays removed.
        if (lineFormat.getDashStyle() != -1) {
            if (lineFormat.getDashStyle() != 11) {
                shapeObjects.add(new ValueRecord(462,
                        AdjustConverter.fromDashStyle(lineFormat.getDashStyle()) & 0xffffffffL));
            } else {
                warningListener.warn(
                        "Line format dash style LineDashStyle.Custom PPT serialization is not implemented yet.",
                        3);
            }
        }

        shapeObjects.remove(459);
        // Width is skipped when it is NaN or within 1e-6 of 0.75. Otherwise it is scaled by 12700
        // before the unsigned conversion, so 2.0 is stored as 25400.
        if (!DoubleHelper.isNaN(lineFormat.getWidth())
                && MathHelper.abs(lineFormat.getWidth() - 0.75d) > 1e-06) {
            shapeObjects.add(
                    new ValueRecord(459, ObjectCasts.toUInt32(Double.valueOf(lineFormat.getWidth() * 12700d), 14)));
        }

        shapeObjects.remove(471);
        // An unset cap style (-1) is omitted. Line style 0 is the default and is omitted, in the same way as -1.
        if (lineFormat.getCapStyle() != -1) {
            // The byte is sign-extended before masking, so a negative value other than -1, such as
            // -2, would be stored as 4294967294.
            shapeObjects.add(new ValueRecord(471, lineFormat.getCapStyle() & 0xffffffffL));
        }

        shapeObjects.remove(461);
        if (lineFormat.getStyle() != -1 && lineFormat.getStyle() != 0) {
            shapeObjects.add(new ValueRecord(461, lineFormat.getStyle() & 0xffffffffL));
        }

        // This flag is rewritten on every call: set only when alignment is 1, and cleared
        // otherwise.
        objectFlags.setBit22AndBit6(lineFormat.getAlignment() == 1);

        shapeObjects.remove(470);
        // Because a value equal to parentJoinStyle is omitted, applyLineFormat called with that
        // same value as its joinStyle argument reproduces it.
        if (lineFormat.getJoinStyle() != -1 && lineFormat.getJoinStyle() != parentJoinStyle) {
            shapeObjects.add(new ValueRecord(470,
                    AdjustConverter.fromJoinStyle(lineFormat.getJoinStyle()) & 0xffffffffL));
        }

        shapeObjects.remove(460);
        // A miter limit of 8 is omitted, as it is the value reading assumes. Other values are
        // scaled by 65536 before the unsigned conversion, so 4 is stored as 262144.
        if (!FloatHelper.isNaN(lineFormat.getMiterLimit()) && lineFormat.getMiterLimit() != 8) {
            shapeObjects
                    .add(new ValueRecord(460,
                            ObjectCasts.toUInt32(Float.valueOf(lineFormat.getMiterLimit() * 65536f), 13)));
        }

        // Set for shape types 20 and 0 and cleared for every other type, on each call.
        objectFlags.setBit20AndBit4(parentContainer.getShapeRecord().getShapeType() == 20
                || parentContainer.getShapeRecord().getShapeType() == 0);

        // The arrowhead ids follow the cap-style rule: -1 leaves the entry removed, and any other
        // byte is stored after masking.
        shapeObjects.remove(464);
        if (lineFormat.getBeginArrowheadStyle() != -1) {
            shapeObjects.add(new ValueRecord(464, lineFormat.getBeginArrowheadStyle() & 0xffffffffL));
        }

        shapeObjects.remove(466);
        if (lineFormat.getBeginArrowheadWidth() != -1) {
            shapeObjects.add(new ValueRecord(466, lineFormat.getBeginArrowheadWidth() & 0xffffffffL));
        }

        shapeObjects.remove(467);
        if (lineFormat.getBeginArrowheadLength() != -1) {
            shapeObjects.add(new ValueRecord(467, lineFormat.getBeginArrowheadLength() & 0xffffffffL));
        }

        shapeObjects.remove(465);
        if (lineFormat.getEndArrowheadStyle() != -1) {
            shapeObjects.add(new ValueRecord(465, lineFormat.getEndArrowheadStyle() & 0xffffffffL));
        }

        shapeObjects.remove(468);
        if (lineFormat.getEndArrowheadWidth() != -1) {
            shapeObjects.add(new ValueRecord(468, lineFormat.getEndArrowheadWidth() & 0xffffffffL));
        }

        shapeObjects.remove(469);
        if (lineFormat.getEndArrowheadLength() != -1) {
            shapeObjects.add(new ValueRecord(469, lineFormat.getEndArrowheadLength() & 0xffffffffL));
        }
    }
}
