/*
 * Converts gradient fills between a shape's numbered property records and a GradientFormat, in
 * both directions. readGradientFill builds the stop list from an 8-byte-per-stop array (property
 * 407) when it is present. Otherwise it builds two or more stops from the fore and back colour
 * pairs (385/386, 387/388). It then sets the gradient shape, angle or bounds from properties 384
 * and 395–400, and reshapes the stops using property 396. writeGradientFill does the reverse: it
 * removes the old records, writes the shape and angle, and writes the end colours and the stop
 * array. It pins 396 to 100 so that a later read skips the stop reshaping.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LittleEndianConverter;
import com.belvovio.parser.internal.records2.ElementArrayRecord;
import com.belvovio.parser.internal.records2.ObjectResolver;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.StringAtom;
import com.belvovio.parser.internal.records2.ValueRecord;

class GradientFillConverter {
    /**
     * Properties are looked up on the shape's own container and then on the parent shape's
     * container when one exists. Values are read as 16.16 fixed point, so 65536 means 1.0.
     */
    static void readGradientFill(GradientFormat fill, SlideShapeWrapper shape) {
        ShapeContainer3 container = shape.getSlideData();
        ShapeContainer3 parentContainer = null;
        if (shape.getParentShape() != null) {
            parentContainer = (ShapeContainer3) shape.getParentShape().getContainer();
        }
        StringAtom gradientElement = ObjectResolver.findBinaryProperty(container, parentContainer, 407);
        ValueRecord opacityElement = ObjectResolver.findRecord(container, parentContainer, 412);
        // Needs more than the 6-byte header; a shorter or missing array falls through to the
        // opacity-driven or default two-stop branches.
        if (gradientElement != null && gradientElement.getLength() > 6) {
            // Masking keeps the raw value unsigned before scaling; with the default 65536 both
            // ends read as 1.0. Example: 388=16384 and 386=49152 give stopMin 0.25 and stopMax
            // 0.75.
            float stopMin = (float) (((long) ObjectResolver.getPropertyValue(container, parentContainer, 388, 65536L) & 0xffffffffL)) / 65536;
            float stopMax = (float) (((long) ObjectResolver.getPropertyValue(container, parentContainer, 386, 65536L) & 0xffffffffL)) / 65536;
            // stopMax now holds the span, not the end: 0.75 - 0.25 = 0.5 in the example above.
            stopMax -= stopMin;
            byte[] bytearr = gradientElement.getData();

            int offset = 0;
            // Header layout: stop count at offset 0, a skipped 16-bit field at offset 2, and the
            // per-stop size at offset 4.
            short stopCount = LittleEndianConverter.readInt16LE(bytearr, offset);
            offset += 2;
            offset += 2;
            short stopSize = LittleEndianConverter.readInt16LE(bytearr, offset);

            // The buffer must hold the header plus stopCount × stopSize bytes, and only 8-byte
            // stops are accepted; anything else throws.
            if (gradientElement.getLength() < 6 + stopSize * stopCount || stopSize != 8) {
                throw new PptReadException("Error reading gradient stops.");
            }

            // Each stop: 4-byte color followed by a 16.16 fixed-point position
            for (int index = 0; index < stopCount; index++) {
                // Stops follow the 6-byte header back to back, so stop 2 starts at 6 + 8·2 = 22.
                int stopOffset = 6 + stopSize * index;
                float relPosition = (float) LittleEndianConverter.readInt32LE(bytearr, stopOffset + 4) / 65536;

                // Stops whose own position lies outside 0..1 are dropped entirely.
                if (relPosition >= 0 && relPosition <= 1) {
                    // Maps the relative position into the stopMin..stopMin+span range and clamps
                    // it to 0..1. Example: 0.25 + 0.5·0.5 = 0.5.
                    float position = stopMin + relPosition * stopMax;
                    if (position > 1) {
                        position = 1f;
                    }
                    if (position < 0) {
                        position = 0f;
                    }

                    // Reads the colour word as an unsigned 32-bit value so that high-bit flags
                    // survive in the long.
                    long col = (long) LittleEndianConverter.readUInt32LE(bytearr, stopOffset) & 0xffffffffL;

                    IGradientStop stop = ((GradientStopCollection) fill.getGradientStops()).addDefaultStop();
                    stop.setPosition(relPosition);
                    ColorWriter2.applyColorFlags(stop.getColor(), col, position);
                }
            }

            // If no stop lies exactly at 0, one is appended there, coloured from the 385/386 pair
            // with default 0xffffff.
            if (((GradientStopCollection) fill.getGradientStops()).findByPosition(0) == null) {
                IGradientStop stop = ((GradientStopCollection) fill.getGradientStops()).addDefaultStop();
                stop.setPosition(0);

                ColorWriter2.WriteColorSpecPair(stop.getColor(), container, parentContainer, 385, 386, 0xffffffL);
            }

            // Likewise, a missing end stop at 1 is filled from the 387/388 pair.
            if (((GradientStopCollection) fill.getGradientStops()).findByPosition(1) == null) {
                IGradientStop stop = ((GradientStopCollection) fill.getGradientStops()).addDefaultStop();
                stop.setPosition(1);

                ColorWriter2.WriteColorSpecPair(stop.getColor(), container, parentContainer, 387, 388, 0xffffffL);
            }
        } else if (opacityElement != null && ((int)opacityElement.getValue() & 0xffffffffL) != 0x40000003L) {
            if (((int)opacityElement.getValue() & 0xffffffffL) == 0x4000000bL) {
                ((GradientStopCollection) fill.getGradientStops()).addStop(0, Color2.getBlackColor().copy());
                ((GradientStopCollection) fill.getGradientStops()).addStop(1, Color2.getWhite().copy());

                ColorWriter2.WriteColorSpecPair((ColorFormat) fill.getGradientStops().get_Item(0).getColor(), container, parentContainer, 385, 386, 0xffffffL);

                ValueRecord fillFocus = ObjectResolver.findRecord(container, parentContainer, 387);

                ColorFormat drawingColor2 = (ColorFormat)fill.getGradientStops().get_Item(1).getColor();
                // The end stop starts as a copy of the first stop's colour, then has its clamp
                // operations stripped.
                drawingColor2.assign(fill.getGradientStops().get_Item(0).getColor());
                for (int i = 0; i < drawingColor2.getColorTransform().size(); i++)
                    if (((ColorOperation) drawingColor2.getColorTransform().get_Item(i)).isClampOperation()) {
                        drawingColor2.getColorTransform().removeAt(i);
                        // Steps back after removeAt so the element that shifted into slot i is
                        // tested too.
                        i--;
                    }

                long fillRect = ObjectResolver.getPropertyValue(container, parentContainer, 388, 65536L);
                // Only values below 1.0 (65536) add transform 5. Example: 32768 adds 0.5.
                if ((fillRect & 0xffffffffL) < 65536) {
                    drawingColor2.getColorTransform().add(5, ((fillRect & 0xffffffffL)) / 65536f);
                }
                boolean hasFillFlags = false, blipVisible = false;
                int blipAlpha = 0;
                if (fillFocus != null) {
                    // Only the low 16 bits of the 387 value select a mode; 0x1f0 and 0x2f0 are the
                    // two recognised values.
                    hasFillFlags = (((fillFocus.getValue()) & 0xffffffffL) & 0xffff) == 0x1f0;
                    blipVisible = (((fillFocus.getValue()) & 0xffffffffL) & 0xffff) == 0x2f0;

                    // Any other mode takes the end colour from the 387/388 pair, replacing the
                    // copied first-stop colour.
                    if (!hasFillFlags && !blipVisible) {
                        ColorWriter2.WriteColorSpecPair(drawingColor2, container, parentContainer, 387, 388, 0xffffffL);
                    } else {
                        drawingColor2.getColorTransform().add(26, 0f);

                        // Bits 16–23 of the 387 value give the amount. Example: 0x008001f0 gives
                        // 128, added as 128/255 ≈ 0.502 under transform 1.
                        blipAlpha = (int)((((fillFocus.getValue()) & 0xffffffffL) >> 16) & 0xff & 0xffffffffL);

                        if (hasFillFlags) drawingColor2.getColorTransform().add(1, ((float)blipAlpha / 255f));
                        else if (blipVisible) drawingColor2.getColorTransform().add(0, ((float)blipAlpha / 255f));

                        drawingColor2.getColorTransform().add(27, 0f);
                    }
                }
            }
        } else {
            ((GradientStopCollection) fill.getGradientStops()).addStop(0, Color2.getBlackColor().copy());
            ((GradientStopCollection) fill.getGradientStops()).addStop(1, Color2.getWhite().copy());

            ColorWriter2.WriteColorSpecPair((ColorFormat) fill.getGradientStops().get_Item(0).getColor(), container, parentContainer, 385, 386, 0xffffffL);
            ColorWriter2.WriteColorSpecPair((ColorFormat) fill.getGradientStops().get_Item(1).getColor(), container, parentContainer, 387, 388, 0xffffffL);
        }
        // The type is read from the shape's own container only, with no parent fallback; without
        // it, no shape, angle or stop reshaping is applied.
        ValueRecord gradientType = ObjectCasts.castTo(ObjectResolver.findObject(container, 384), ValueRecord.class);

        ObjectTable anyTable = ObjectResolver.getObjectTable(container);
        // The raw integer is divided by 100, so 50 gives 0.5 and the default 0 gives 0.
        float alphaValue = (float)(int)ObjectResolver.getPropertyValue(container, parentContainer, 396, 0L) / 100;

        if (gradientType != null) {
            switch ((int)gradientType.getValue()) {
                case 4:
                case 7:
                    fill.setGradientShape((byte) 0);
                    // The angle is 16.16 fixed point in degrees; -45·65536 reads as -45.
                    float angle = (float)ObjectResolver.getInt32PropertyValue(container, parentContainer, 395, 0) / 65536;
                    if (angle < 0) {
                        angle += 180;
                        //flip stops
                        if (alphaValue != 0 && alphaValue != 1 && fill.getGradientStops().size() > 1) {
                            GradientStopCollection newStops = new GradientStopCollection(fill);
                            for (int i = fill.getGradientStops().size() - 1; i >= 0; i--) {
                                IGradientStop originalStop = newStops.addDefaultStop();
                                originalStop.setPosition(1 - fill.getGradientStops().get_Item(i).getPosition());

                                IColorFormat clone = originalStop.getColor();
                                clone.copyFrom(fill.getGradientStops().get_Item(i).getColor());
                            }
                            fill.setStops(newStops);
                        }
                    }

                    // Converts to the model's angle. Example: -45 becomes 135 after the +180 step,
                    // then 90 − 135 = -45, and wrapping gives 315.
                    fill.setLinearGradientAngle(90 - angle);
                    if (fill.getLinearGradientAngle() < 0) {
                        fill.setLinearGradientAngle(fill.getLinearGradientAngle() + 360);
                    }
                    if (((int)gradientType.getValue() & 0xffffffffL) == 0x7) {
                        fill.setLinearGradientScaled((byte) 1);
                    }
                    break;
                case 5:
                    fill.setGradientShape((byte) 1);
                    // Bounds come straight from the shape's own object table. A missing record
                    // counts as 0, and 399/400 are treated as right and bottom edges. Example:
                    // left 16384 and right 49152 give x 0.25 and width 0.5.
                    ValueRecord left = ObjectCasts.castTo(anyTable.get(397), ValueRecord.class);
                    ValueRecord top = ObjectCasts.castTo(anyTable.get(398), ValueRecord.class);
                    ValueRecord right = ObjectCasts.castTo(anyTable.get(399), ValueRecord.class);
                    ValueRecord bottom = ObjectCasts.castTo(anyTable.get(400), ValueRecord.class);

                    float l = (float)(((left != null ? left.getValue() : (long)0) & 0xffffffffL)) / 65536;
                    float t = (float)(((top != null ? top.getValue() : (long)0) & 0xffffffffL)) / 65536;
                    fill.setBounds(l, t, ((right != null ? right.getValue() : (long)0) & 0xffffffffL) / 65536f - l, ((bottom != null ? bottom.getValue() : (long)0) & 0xffffffffL) / 65536f - t);
                    break;
                case 6:
                    fill.setGradientShape((byte) 3);
                    fill.setBounds(0.5f, 0.5f, 0, 0);
                    fill.setGradientDirection(4);

                    break;
            }

            // A value of 1 keeps the stops unchanged. Other values rebuild the list as a mirrored
            // copy scaled around alphaValue. Example with stops at 0 and 1 and alphaValue 0.5: the
            // result is positions 0, 0.5 and 1, coloured stop0, stop1, stop0.
            if (alphaValue != 1) {
                if (alphaValue >= 0) {
                    GradientStopCollection newStops = new GradientStopCollection(fill);
                    if (alphaValue > 0) {
                        // Copies every stop except the last, compressed into 0..alphaValue;
                        // alphaValue 0 skips this half.
                        for (int i = 0; i < fill.getGradientStops().size() - 1; i++) {
                            IGradientStop originalStop = newStops.addDefaultStop();
                            originalStop.setPosition(fill.getGradientStops().get_Item(i).getPosition() * alphaValue);

                            IColorFormat clone = originalStop.getColor();
                            clone.copyFrom(fill.getGradientStops().get_Item(i).getColor());
                        }
                    }
                    // Appends the stops in reverse, laid out from 1 down towards alphaValue, so
                    // the last original stop sits at 1 − (1 − alphaValue).
                    for (int i = fill.getGradientStops().size() - 1; i >= 0; i--) {
                        IGradientStop originalStop = newStops.addDefaultStop();
                        originalStop.setPosition(1 - fill.getGradientStops().get_Item(i).getPosition() * (1 - alphaValue));

                        IColorFormat clone = originalStop.getColor();
                        clone.copyFrom(fill.getGradientStops().get_Item(i).getColor());
                    }
                    fill.setStops(newStops);
                } else if (alphaValue < 0) {
                    // The negative case is the same idea reversed. For alphaValue -0.5 with stops
                    // 0 and 1, the result is stop1 at 0, stop0 at 0.5 and stop1 at 1; values at or
                    // below -1 skip the first half.
                    GradientStopCollection newStops = new GradientStopCollection(fill);
                    if (alphaValue > -1) {
                        for (int i = fill.getGradientStops().size() - 1; i > 0; i--) {
                            IGradientStop originalStop = newStops.addDefaultStop();
                            originalStop.setPosition((1 - fill.getGradientStops().get_Item(i).getPosition()) * (1 + alphaValue));

                            IColorFormat clone = originalStop.getColor();
                            clone.copyFrom(fill.getGradientStops().get_Item(i).getColor());
                        }
                    }
                    for (int i = 0; i < fill.getGradientStops().size(); i++) {
                        IGradientStop originalStop = newStops.addDefaultStop();
                        originalStop.setPosition(1 - (1 - fill.getGradientStops().get_Item(i).getPosition()) * -alphaValue);

                        IColorFormat clone = originalStop.getColor();
                        clone.copyFrom(fill.getGradientStops().get_Item(i).getColor());
                    }
                    fill.setStops(newStops);
                }
            }
        }
    }

    static void writeGradientFill(GradientFormat fill, RecordTable parent, WarningSink2 w) {
        ObjectTable recordTable = parent.getTable();
        // Both records are cleared first so that a shape of -1 leaves neither behind and the
        // others never produce duplicates.
        recordTable.remove(384);
        recordTable.remove(395);
        switch (fill.getGradientShape()) {
            case -1:
                break;
            case 0:
                if (fill.getLinearGradientScaled() == 1) {
                    recordTable.add(new ValueRecord(384, 0x7L));
                } else {
                    recordTable.add(new ValueRecord(384, 0x4L));
                }

                // An angle of 90 writes no 395 record, which the reader's default of 0 turns back
                // into 90. Example: 45 gives 45 and 135 gives -45 + 360 = 315, stored as angle ×
                // 65536.
                if (fill.getLinearGradientAngle() != 90) {
                    float angle = 90 - fill.getLinearGradientAngle();
                    if (angle < 0) angle += 360;

                    if (angle != 0)
                        recordTable.add(new ValueRecord(395, ObjectCasts.toUInt32(angle * 65536, 13)));
                }

                break;
            case 1:
                recordTable.add(new ValueRecord(384, 0x5L));
                break;
            case 2:
                w.sendWarning("Radial gradient is not implemented for saving to PPT yet.", 2);
                break;
            case 3:
                recordTable.add(new ValueRecord(384, 0x6L));
                break;
            default:
                // Any shape code outside -1..3 aborts the write.
                throw new Exception();
        }

        recordTable.remove(385);
        recordTable.remove(386);
        recordTable.remove(387);
        recordTable.remove(388);

        recordTable.remove(407);

        // With zero stops, neither flag is set, so an empty 407 array is still written below.
        int stopCount = fill.getGradientStops().size();
        boolean foreHasAlpha = false, backHasAlpha = false;
        if (stopCount > 0) {
            //Write fore color, only its base when transforms are present
            IColorFormat foreColor = new ColorFormat(null);
            // A colour with more than one transform is written as its bare base colour only;
            // otherwise the colour is written with its transforms.
            if (fill.getGradientStops().get_Item(0).getColor().getColorTransform().size() > 1) {
                ((ColorFormat)foreColor).setBase(((ColorFormat)fill.getGradientStops().get_Item(0).getColor()).getBase().copy());
            } else {
                foreColor = fill.getGradientStops().get_Item(0).getColor();
            }
            ColorWriter2.WriteColorTransforms(foreColor, recordTable, 385, 386, w);

            //Write back color, only its base when transforms are present
            IColorFormat backColor = new ColorFormat(null);
            if (fill.getGradientStops().get_Item(stopCount - 1).getColor().getColorTransform().size() > 1) {
                ((ColorFormat)backColor).setBase(((ColorFormat)fill.getGradientStops().get_Item(stopCount - 1).getColor()).getBase().copy());
            } else {
                backColor = fill.getGradientStops().get_Item(stopCount - 1).getColor();
            }
            ColorWriter2.WriteColorTransforms(backColor, recordTable, 387, 388, w);


            // The flags only record whether the first and last stops sit exactly at 0 and 1.
            foreHasAlpha = fill.getGradientStops().get_Item(0).getPosition() == 0;
            backHasAlpha = fill.getGradientStops().get_Item(stopCount - 1).getPosition() == 1;
        }

        // Exactly two stops lying at 0 and 1 are carried by the fore and back colours alone, so no
        // stop array is written.
        if (!(foreHasAlpha && backHasAlpha && stopCount == 2)) {
            int startIdx = 0;

            int endIdx = 0;
            // When the last stop is at 1, it is left out of the array; startIdx stays 0, so the
            // first stop is always included.
            if (backHasAlpha) endIdx = 1;

            ElementArrayRecord array = new ElementArrayRecord(407, (stopCount - endIdx - startIdx) & 0xffff, 8);
            for (int i = startIdx; i < stopCount - endIdx; i++) {
                IGradientStop stop = fill.getGradientStops().get_Item(i - startIdx);
                IColorFormat color = stop.getColor();
                //Write only the base color when transforms are present
                IColorFormat cf3 = new ColorFormat(null);
                if (color.getColorTransform().size() > 1) {
                    ((ColorFormat)cf3).setBase(((ColorFormat)color).getBase().copy());
                } else {
                    cf3 = color;
                }
                // Each element packs the encoded colour in the low 32 bits and the position ×
                // 65536 in the high 32 bits. Example: position 0.5 puts 32768 in the upper word.
                array.setElement(i - startIdx, ObjectCasts.toInt64Clamped(ObjectCasts.toInt64Clamped(ColorWriter2.encodeColor(cf3, w), 10) | ObjectCasts.toInt64Clamped((stop.getPosition()) * 65536, 13) << 32, 12));
            }
            recordTable.add(array);
        }

        // Writing 100 makes the reader compute alphaValue 1, which skips its stop reshaping.
        recordTable.replace(new ValueRecord(396, 100L));
        recordTable.remove(397);
        recordTable.remove(398);
        recordTable.remove(399);
        recordTable.remove(400);
        // Bounds records 397–400 are rewritten only for shapes 1 and 3; all other shapes leave
        // them removed.
        if (fill.getGradientShape() == 1 || fill.getGradientShape() == 3) {
            //Rectangle
            RectangleF2 r = fill.getBounds().duplicate();
            recordTable.add(new ValueRecord(397, ObjectCasts.toUInt32(r.min.x * 65536, 13)));
            recordTable.add(new ValueRecord(398, ObjectCasts.toUInt32(r.min.y * 65536, 13)));
            recordTable.add(new ValueRecord(399, ObjectCasts.toUInt32(r.toRectangle().x * 65536, 13)));
            recordTable.add(new ValueRecord(400, ObjectCasts.toUInt32(r.toRectangle().y * 65536, 13)));
        }

        // Values 0 and -1 pass silently; any other flip only raises a warning and writes nothing.
        if (fill.getTileFlip() != 0 && fill.getTileFlip() != -1) {
            //Not supported
            w.sendWarning("Non default GradientFormat.TileFlip is not implemented for saving to PPT yet.", 2);
        }
    }
}
