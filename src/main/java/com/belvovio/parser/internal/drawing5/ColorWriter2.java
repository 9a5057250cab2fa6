/*
 * Converts between packed 32-bit color property values and IColorFormat objects, in both
 * directions. When reading, writeColorSpec and writeColorSpecPair resolve a color property from
 * the shape, or from the parent shape, and pass it to applyColorEffects. That method either
 * follows the reference codes 240..247 to another color property, with a depth budget, or hands
 * the value to applyColorFlags. applyColorFlags decodes system, scheme or RGB colors and adds the
 * opacity as a transform. When writing, writeColorTransforms packs the format with encodeColor and
 * turns opacity transforms back into records. ColorIndexStruct conversions use index 255 for no
 * color and 254 for an explicit color.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.GammaCorrection;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.records2.ColorIndexStruct;
import com.belvovio.parser.internal.records2.ObjectResolver;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.PropertyWrapper;
import com.belvovio.parser.internal.records2.ShapeContainer3;
import com.belvovio.parser.internal.records2.ValueRecord;

import java.util.Iterator;

class ColorWriter2 {
    static void applyColorFlags(IColorFormat format, long colorValue, double alpha) {
        // The transform list is cleared before the modifiers and alpha are added, so operations
        // left from an earlier color do not carry over.
        format.getColorTransform().clear();
        // 0x10000000 marks a system color, 0x08000000 a scheme color, otherwise the value is an RGB color
        if ((colorValue & 268435456 & 4294967295L) != 0L) {
            // The system index is the low byte, and only indices 0..30 are passed to
            // setSystemColor; for example 0x10400301 gives index 1.
            int systemIndex = (int) (colorValue & 255 & 4294967295L);
            if (systemIndex <= 30) {
                format.setSystemColor(systemIndex);
            }

            ((ColorFormat) format).setColor(Color2.BlackColor().toValue());
            // Bits 8..15 hold the modifier and bits 16..23 the amount, so 0x10400301 gives
            // modifier 3 and amount 64.
            applyColorModifiers(format, (int) ((colorValue >> 8) & 255 & 4294967295L), (int) ((colorValue >> 16) & 255 & 4294967295L));
        } else if ((colorValue & 134217728 & 4294967295L) != 0L) {
            // In a scheme color the low byte is the scheme index, passed through clampIndex before
            // it is stored.
            format.setSchemeColor(AdjustConverter.clampIndex((int) (colorValue & 255 & 4294967295L)));
        } else {
            ((ColorFormat) format).setColor(MiscUtils.toColor(colorValue));
        }

        // Opacity 1.0, the value when the opacity property is absent, adds nothing, so only
        // translucent colors carry an operation 5 entry.
        if (alpha < 1.0D) {
            format.getColorTransform().add(5, (float) alpha);
        }

    }

    /**
     * Starts with a depth budget of 8 and no parent shape, so values are resolved from this shape
     * alone.
     */
    static void writeColorSpec(IColorFormat format, ShapeContainer3 shape, int colorPropertyId, int opacityPropertyId, long defaultValue) {
        writeColorSpecDepth(format, shape, null, colorPropertyId, opacityPropertyId, defaultValue, 8);
    }

    /**
     * Same as writeColorSpec, but the parent shape is also passed to the resolver, which can fall
     * back to it.
     */
    static void writeColorSpecPair(IColorFormat format, ShapeContainer3 shape, ShapeContainer3 parentShape, int colorPropertyId, int opacityPropertyId, long defaultValue) {
        writeColorSpecDepth(format, shape, parentShape, colorPropertyId, opacityPropertyId, defaultValue, 8);
    }

    /**
     * Spends one unit of depth before applyColorEffects, which spends another on each reference it
     * follows, so each followed reference costs two units.
     */
    static void writeColorSpecDepth(IColorFormat format, ShapeContainer3 shape, ShapeContainer3 parentShape, int colorPropertyId, int opacityPropertyId, long defaultValue, int depth) {
        applyColorEffects(format, shape, parentShape, ObjectResolver.resolveValue(shape, parentShape, colorPropertyId, defaultValue), opacityPropertyId, depth - 1);
    }

    static void applyColorEffects(IColorFormat format, ShapeContainer3 shape, ShapeContainer3 parentShape, long colorValue, int opacityPropertyId, int depth) {
        // Opacity is 16.16 fixed point, so an absent property gives 65536 and alpha 1.0, and 32768
        // gives 0.5.
        double alpha = (double) (ObjectResolver.resolveValue(shape, parentShape, opacityPropertyId, 65536L) & 4294967295L) / 65536.0D;
        // System color indices 240..247 refer to other color properties; depth limits the recursion
        if ((colorValue & 4294967295L & 268435456 & 4294967295L) != 0L && (colorValue & 4294967295L & 255 & 4294967295L) >= 240L && (colorValue & 4294967295L & 255 & 4294967295L) <= 247L && depth > 0) {
            // Code 240 has no case and falls to the default, like any code not listed.
            switch ((int) ((int) (colorValue & 4294967295L & 255 & 4294967295L))) {
                case 241:
                case 242:
                    writeColorSpecDepth(format, shape, parentShape, 448, opacityPropertyId, 0L, depth - 1);
                    break;
                case 243:
                    writeColorSpecDepth(format, shape, parentShape, 513, opacityPropertyId, 0L, depth - 1);
                    break;
                case 244:
                    ((ColorFormat) format).setColor(Color2.BlackColor().toValue());
                    break;
                case 245:
                    // Where the fallback is 16777215, all three channel bytes are 255 when the
                    // property is absent.
                    writeColorSpecDepth(format, shape, parentShape, 387, opacityPropertyId, 16777215L, depth - 1);
                    break;
                case 246:
                    writeColorSpecDepth(format, shape, parentShape, 450, opacityPropertyId, 16777215L, depth - 1);
                    break;
                case 247:
                    // Code 247 uses isDefaultColor on this shape's property 447 record to choose
                    // which color property to follow.
                    if (isDefaultColor(ObjectResolver.findRecord(shape, 447), shape, parentShape)) {
                        writeColorSpecDepth(format, shape, parentShape, 385, opacityPropertyId, 16777215L, depth - 1);
                    } else {
                        writeColorSpecDepth(format, shape, parentShape, 448, opacityPropertyId, 0L, depth - 1);
                    }
                    break;
                default:
                    writeColorSpecDepth(format, shape, parentShape, 385, opacityPropertyId, 16777215L, depth - 1);
            }

            // Runs after the recursive call, whose applyColorFlags cleared the list, so the
            // modifiers of the referencing value follow the transforms of the color it refers to.
            applyColorModifiers(format, (int) ((colorValue >> 8) & 255 & 4294967295L), (int) ((colorValue >> 16) & 255 & 4294967295L));
        } else {
            applyColorFlags(format, colorValue, alpha);
        }

    }

    /**
     * The modifier byte gives three flags and a 4-bit mode, and amount is scaled by 1/255. For
     * example, mode 3 with amount 64 adds operations 18, 21 and 24, each with about 0.251.
     */
    private static void applyColorModifiers(IColorFormat format, int modifier, int amount) {
        if ((modifier & 128) != 0) {
            format.getColorTransform().add(4);
        }

        // Modes 0 and 6..15 add nothing here, though the flag bits still apply.
        switch (modifier & 15) {
            case 1:
                format.getColorTransform().add(26);
                format.getColorTransform().add(1, (float) amount / 255.0F);
                format.getColorTransform().add(27);
                break;
            case 2:
                format.getColorTransform().add(26);
                format.getColorTransform().add(0, (float) amount / 255.0F);
                format.getColorTransform().add(27);
                break;
            case 3:
                format.getColorTransform().add(18, (float) amount / 255.0F);
                format.getColorTransform().add(21, (float) amount / 255.0F);
                format.getColorTransform().add(24, (float) amount / 255.0F);
                break;
            case 4:
                // Mode 4 mirrors mode 3 with negated amounts, so 64 gives about -0.251.
                format.getColorTransform().add(18, (float) (-amount) / 255.0F);
                format.getColorTransform().add(21, (float) (-amount) / 255.0F);
                format.getColorTransform().add(24, (float) (-amount) / 255.0F);
                break;
            case 5:
                format.getColorTransform().add(3);
                // Mode 5 measures from 255 down, so amount 200 gives (200-255)/255, about -0.216,
                // after operation 3.
                format.getColorTransform().add(18, (float) (amount - 255) / 255.0F);
                format.getColorTransform().add(21, (float) (amount - 255) / 255.0F);
                format.getColorTransform().add(24, (float) (amount - 255) / 255.0F);
                break;
        }

        // Bits 0x20 and 0x40 each add operation 3, so a byte with both set adds it twice, after
        // the mode operations.
        if ((modifier & 32) != 0) {
            format.getColorTransform().add(3);
        }

        if ((modifier & 64) != 0) {
            format.getColorTransform().add(3);
        }

    }

    /**
     * Combines the property 447 records of the parent and the shape into one wrapper and decides
     * from it, or from property 384 when neither record exists.
     */
    static boolean isDefaultColor(ValueRecord record, ShapeContainer3 shape, ShapeContainer3 parentShape) {
        PropertyWrapper wrapper = PropertyWrapper.wrap(new ValueRecord(447, 0L), false);
        // The wrapper starts from value 0 with the part at 28 set to 1 before any record is copied
        // in.
        wrapper.setBits(28L, (byte) 1);
        ValueRecord parentRecord = null;
        if (parentShape != null) {
            parentRecord = ObjectResolver.findRecord(parentShape, 447);
        }

        if (parentRecord != null) {
            wrapper.copyFrom(parentRecord);
        }

        if (record != null) {
            // The shape's record is copied after the parent's, so when both exist the shape's
            // values are the ones checked.
            wrapper.copyFrom(record);
        }

        if (record == null && parentRecord == null) {
            // With no 447 record at all, the answer comes from property 384. Its fallback of 10
            // gives false, and any value of 0..9 gives true.
            if ((ObjectResolver.resolveValue(shape, parentShape, 384, 10L) & 4294967295L) < 10L) {
                return true;
            }
        } else if (wrapper.getBits(16L) == 1) {
            return true;
        }

        return false;
    }

    /**
     * Packs a format into the color property layout, with red in bits 0..7, green in bits 8..15
     * and blue in bits 16..23, or an index with a flag bit.
     */
    static long encodeColor(IColorFormat format, RecordWriter writer) {
        switch (format.getColorType()) {
            case 1:
                float red = format.getFloatR();
                float green = format.getFloatG();
                float blue = format.getFloatB();
                float[] redRef = new float[]{red};
                float[] greenRef = new float[]{green};
                float[] blueRef = new float[]{blue};
                // decodeGamma returns its results through the one-element arrays, so the channels
                // are read back from them before scaling.
                GammaCorrection.decodeGamma(redRef, greenRef, blueRef);
                red = redRef[0];
                green = greenRef[0];
                blue = blueRef[0];
                // Each channel is scaled by 255 and converted to a byte, so a decoded 1.0 gives
                // 255 in its byte.
                return EnumValueConverter.toLong(Integer.valueOf(ObjectCasts.toByte(red * 255.0F, 13) & 255 | (ObjectCasts.toByte(green * 255.0F, 13) & 255) << 8 | (ObjectCasts.toByte(blue * 255.0F, 13) & 255) << 16));
            case 2:
                writer.sendWarning3("ColorType ColorType.HSL is not supported for saving yet", 2);
                // HSL is not encoded, so a warning is sent and 8355711 is written, which is 127 in
                // every channel.
                return EnumValueConverter.toLong(Integer.valueOf(8355711));
            case 3:
                long schemeIndex = mapSchemeIndex(format.getSchemeColor());
                // 254 from mapSchemeIndex means the scheme color has no index in this layout, so
                // its RGB bytes are written instead of index | 0x08000000.
                return schemeIndex != 254L ? EnumValueConverter.toLong(Integer.valueOf((byte) ((int) schemeIndex) & 255 | 0 | 0 | 134217728)) : EnumValueConverter.toLong(Integer.valueOf(format.getR() & 255 | (format.getG() & 255) << 8 | (format.getB() & 255) << 16));
            case 4:
                // System colors keep only the low byte of their index, combined with the
                // 0x10000000 flag that applyColorFlags tests.
                return EnumValueConverter.toLong(Integer.valueOf((byte) format.getSystemColor() & 255 | 0 | 0 | 268435456));
            default:
                return EnumValueConverter.toLong(Integer.valueOf(format.getR() & 255 | (format.getG() & 255) << 8 | (format.getB() & 255) << 16));
        }
    }

    /**
     * A null format, or one of type -1, writes nothing; otherwise the color record is added before
     * any opacity records.
     */
    static void writeColorTransforms(IColorFormat format, ObjectTable table, int colorPropertyId, int opacityPropertyId, RecordWriter writer) {
        if (format != null && format.getColorType() != -1) {
            table.add(new ValueRecord(colorPropertyId, encodeColor(format, writer)));
            Iterator iterator = format.getColorTransform().iterator();

            try {
                while (iterator.hasNext()) {
                    IColorOperation operation = (IColorOperation) iterator.next();
                    switch (operation.getOperationType()) {
                        case 5:
                            // Opacity goes back to 16.16 fixed point, so 0.5 becomes 32768, the
                            // reverse of the division in applyColorEffects. Each operation 5 adds
                            // its own record.
                            long opacity = ObjectCasts.toUInt32(operation.getParameter() * 65536.0F, 13);
                            table.add(new ValueRecord(opacityPropertyId, opacity));
                            break;
                        // Any other operation is dropped with a warning, so the modifiers that
                        // applyColorModifiers builds are not written back.
                        default:
                            writer.sendWarning3(StringHelper.concat(new String[]{"ColorOperation #", EnumHelper.format(ColorTransformOperation.class, operation.getOperationType()), " is not implemented yet."}), 2);
                    }
                }
            } finally {
                // The iterator is disposed in finally, so this also happens when a record add or a
                // warning throws.
                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }

            }
        }

    }

    static void applyColorReference(IColorFormat format, ColorIndexStruct reference) {
        // 255 means no color, 254 an explicit color carried in the struct, and any other index is
        // a scheme index from its low byte.
        if (reference.getIndex() == 255L) {
            ((ColorFormat) format).setNone();
        } else if (reference.getIndex() == 254L) {
            ((ColorFormat) format).setColor(reference.getColor().toValue());
        } else {
            format.setSchemeColor(AdjustConverter.clampIndex((byte) ((int) reference.getIndex()) & 255));
        }

    }

    static ColorIndexStruct createColorReference(IColorFormat format) {
        // Starts as no color (255 with an empty color). Any format with a type is stored with
        // index 254 and the value from getColor, whatever that type is.
        ColorIndexStruct reference = new ColorIndexStruct(255L, Color2.Empty.toValue());
        if (format != null && format.getColorType() != -1) {
            reference = new ColorIndexStruct(254L, ((ColorFormat) format).getColor().toValue());
        }

        return reference;
    }

    /**
     * Scheme colors 0..5 keep their number, and 10 and 11 become 6 and 7. Colors 6..9 and unknown
     * values give 254, which encodeColor treats as having no index.
     */
    static long mapSchemeIndex(int schemeColor) {
        switch (schemeColor) {
            case 0:
                return 0L;
            case 1:
                return 1L;
            case 2:
                return 2L;
            case 3:
                return 3L;
            case 4:
                return 4L;
            case 5:
                return 5L;
            case 6:
            case 7:
            case 8:
            case 9:
            default:
                return 254L;
            case 10:
                return 6L;
            case 11:
                return 7L;
        }
    }
}
