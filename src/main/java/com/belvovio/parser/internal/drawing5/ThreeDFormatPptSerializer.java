/*
 * Maps a shape's 3-D format to and from numbered property records of a PPT shape. Loading does
 * nothing unless the style-flags record under key 703 has bits 19 and 3 set. It then derives
 * depth, extrusion height, bevels and material from keys 640–647 and 713, and takes the contour
 * and extrusion colors from the shape's fill. Camera, light rig and backdrop are delegated to
 * their own serializers. Saving mirrors this and leaves a property unwritten when its value equals
 * the default the loader assumes for a missing record. Saving clears all 3-D keys when the format
 * is null, and clears keys 703 and 767 when no 3-D data was written.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.IntArrayRecord;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.StyleFlagsRecord;
import com.belvovio.parser.internal.records2.TextFlags;
import com.belvovio.parser.internal.records2.ValueRecord;

/**
 * Reads and writes the 3-D format of a shape as PPT shape properties.
 */
class ThreeDFormatPptSerializer {

    static void loadThreeDFormat(IThreeDFormat threeDFormat, boolean zeroDepth, SlideShapeWrapper wrapper) {
        RecordTable table = wrapper.getSlideData().getRecordTable();
        Shape shape = (Shape) wrapper.getComponent();
        // A missing record table is replaced by an empty one, so no style-flags record is found
        // and nothing is loaded.
        ObjectTable objectTable = table != null ? table.getTable() : new ObjectTable();
        StyleFlagsRecord styleFlagsRecord = ObjectCasts.castTo(objectTable.get(703), StyleFlagsRecord.class);
        if (styleFlagsRecord != null && styleFlagsRecord.isBit19() && styleFlagsRecord.isBit3()) {
            ValueRecord depth = ObjectCasts.castTo(objectTable.get(644), ValueRecord.class);
            ValueRecord extrusionHeight = ObjectCasts.castTo(objectTable.get(645), ValueRecord.class);
            ValueRecord extrusionColor = ObjectCasts.castTo(objectTable.get(647), ValueRecord.class);
            ValueRecord material1 = ObjectCasts.castTo(objectTable.get(640), ValueRecord.class);
            ValueRecord material2 = ObjectCasts.castTo(objectTable.get(641), ValueRecord.class);
            ValueRecord material3 = ObjectCasts.castTo(objectTable.get(642), ValueRecord.class);
            ValueRecord rotationCenterX = ObjectCasts.castTo(objectTable.get(710), ValueRecord.class);
            ValueRecord rotationCenterY = ObjectCasts.castTo(objectTable.get(711), ValueRecord.class);
            ValueRecord rotationCenterZ = ObjectCasts.castTo(objectTable.get(712), ValueRecord.class);
            ValueRecord legacyTraits = ObjectCasts.castTo(objectTable.get(713), ValueRecord.class);
            BackdropState backdropState = ((ThreeDFormat) threeDFormat).getBackdropState();
            // Missing records fall back to defaults: depth 0 and extrusion height 457200.
            int depthValue = depth != null ? (int) depth.getValue() : 0;
            int extrusionHeightValue = extrusionHeight != null ? (int) extrusionHeight.getValue() : 457200;
            // The stored height includes depth plus twice 13500. With defaults, (0 + 457200 -
            // 27000) / 12700 ≈ 33.87.
            threeDFormat.setExtrusionHeight((-depthValue + extrusionHeightValue - 13500 - 13500)
                    / 12700.0
            );
            // 1.0629921… equals 13500 / 12700, the same offset removed twice above. zeroDepth sets
            // every bevel size to 0 instead.
            threeDFormat.getBevelTop().setWidth(zeroDepth ? 0.0D : 1.0629921259842519685039370078740D);
            threeDFormat.getBevelTop().setHeight(zeroDepth ? 0.0D : 1.0629921259842519685039370078740D);
            threeDFormat.getBevelTop().setBevelType(0);
            threeDFormat.getBevelBottom().setWidth(zeroDepth ? 0.0D : 1.0629921259842519685039370078740D);
            threeDFormat.getBevelBottom().setHeight(zeroDepth ? 0.0D : 1.0629921259842519685039370078740D);
            threeDFormat.getBevelBottom().setBevelType(0);
            // For example, a stored depth of 12700 becomes 1.0.
            threeDFormat.setDepth(depthValue / 12700.0);
            // Missing material records read as 0, 65536, 5 and 0. These are the defaults the saver
            // relies on when it removes records.
            long ambient = material1 != null ? material1.getValue() : 0L;
            long diffuse = material2 != null ? material2.getValue() : 65536L;
            long specular = material3 != null ? material3.getValue() : 5L;
            long shininess = legacyTraits != null ? legacyTraits.getValue() : 0L;
            // Some values are compared on their low 32 bits only. The three known combinations map
            // to materials 5, 4 and 6, and anything else becomes 3.
            if ((ambient & 4294967295L) == 80000L && diffuse == 65536L && specular == 5L && shininess == 0L) {
                threeDFormat.setMaterial(5);
            } else if ((ambient & 4294967295L) == 80000L && (diffuse & 4294967295L) == 43712L && specular == 5L && shininess == 0L) {
                threeDFormat.setMaterial(4);
            } else if (ambient == 0L && (diffuse & 4294967295L) == 0L && (specular & 4294967295L) == 0L && (shininess & 4294967295L) == 1L) {
                threeDFormat.setMaterial(6);
            } else {
                threeDFormat.setMaterial(3);
            }

            if (rotationCenterX != null || rotationCenterY != null || rotationCenterZ != null) {
                wrapper.getPresentationData().getDocumentContext().getWarnings().getWarningSink().sendWarning3(StringHelper.concat(new String[]{"Deserialization of some ThreeDFormat ppt data (Style3Dc3DRotationCenterX, ..Y, ..Z)", " is not imlemented yet."}), 3);
            }

            // The line fill type is set to 0, and the contour color copies the shape's solid fill
            // color.
            shape.getLineFormat().getFillFormat().setFillType((byte) 0);
            ((ColorFormat) threeDFormat.getContourColor()).setColor(((ColorFormat) shape.getFillFormat().getSolidFillColor()).getColorValue().getRgb());
            // With no stored extrusion color and fill type 1, the extrusion takes the solid fill
            // color; otherwise the stored value is decoded, or 268435703 when none is stored.
            if (extrusionColor == null && shape.getFillFormat().getFillType() == 1) {
                ((ColorFormat) threeDFormat.getExtrusionColor()).setColor(((ColorFormat) shape.getFillFormat().getSolidFillColor()).getColorValue().getRgb());
            } else {
                ColorWriter2.applyColorFlags(threeDFormat.getExtrusionColor(), extrusionColor != null ? extrusionColor.getValue() : 268435703L, 1.0D);
            }

            CameraPresetConverter.readCameraPreset(threeDFormat.getCamera(), table, wrapper.getPresentationData());
            LightRigBlobCodec.readLightRig(threeDFormat.getLightRig(), table, wrapper.getPresentationData());
            IntArrayRecord intArray = wrapper.getSlideData().getIntArrayRecord();
            Backdrop3DSceneSerializer.readBackdropScene(backdropState.getBackdrop(), table, intArray);
        }
    }

    static void saveThreeDFormat(IThreeDFormat threeDFormat, RecordTable table, IntArrayRecord intArray, RecordWriter writer) {
        ObjectTable objectTable = table.getTable();
        // A null format removes keys 640–652, 703, 704–729 and 767, so a later load finds no
        // style-flags record.
        if (threeDFormat == null) {
            for (int i = 640; i < 653; ++i) {
                objectTable.remove(i);
            }

            objectTable.remove(703);

            for (int i = 704; i < 730; ++i) {
                objectTable.remove(i);
            }

            objectTable.remove(767);
        } else {
            // Tracks whether any 3-D data was written. If it stays false, the flag records are
            // removed at the end.
            boolean shown = false;
            StyleFlagsRecord styleFlagsRecord = new StyleFlagsRecord();
            styleFlagsRecord.setBit19(true);
            styleFlagsRecord.setBit3(true);
            objectTable.put(styleFlagsRecord);
            objectTable.put(new TextFlags());
            BackdropState backdropState = ((ThreeDFormat) threeDFormat).getBackdropState();
            // Camera, light rig and backdrop are written only when at least one of the camera or
            // light-rig presets is set, not -1.
            if (((ThreeDFormat) threeDFormat).getCameraPreset() != -1 || ((ThreeDFormat) threeDFormat).getLightRigPreset() != -1) {
                // The box carries the shown flag through both writers: the camera result is ORed
                // in, then seeds the light-rig call, whose result becomes the new flag.
                boolean[] shownBox = new boolean[]{false};
                CameraPresetConverter.writeCameraPreset(threeDFormat.getCamera(), table, shownBox, writer);
                shown = shownBox[0] | shown;
                shownBox[0] = shown;
                LightRigBlobCodec.writeLightRig(threeDFormat.getLightRig(), table, shownBox, writer);
                shown = shownBox[0];
                Backdrop3DSceneSerializer.writeBackdropScene(backdropState.getBackdrop(), table, intArray, writer);
            }

            if (threeDFormat.getContourWidth() != 0.0D || threeDFormat.getExtrusionHeight() != 0.0D || ((ThreeDFormat) threeDFormat).getBevelTopPreset() != -1 || ((ThreeDFormat) threeDFormat).getBevelBottomPreset() != -1) {
                // Only the default bevel can be stored as depth and extrusion height
                if (!(MathHelper.abs(threeDFormat.getBevelTop().getWidth() - 1.0629921259842519685039370078740D) > 1.0E-6D) && !(MathHelper.abs(threeDFormat.getBevelTop().getHeight() - 1.0629921259842519685039370078740D) > 1.0E-6D) && threeDFormat.getBevelTop().getBevelType() == 0 && !(MathHelper.abs(threeDFormat.getBevelBottom().getWidth() - 1.0629921259842519685039370078740D) > 1.0E-6D) && !(MathHelper.abs(threeDFormat.getBevelBottom().getHeight() - 1.0629921259842519685039370078740D) > 1.0E-6D) && threeDFormat.getBevelBottom().getBevelType() == 0) {
                    // Inverse of the load: a depth of 1.0 becomes 12700. A depth of 0 is not
                    // written because the loader defaults a missing depth to 0.
                    int depth = ObjectCasts.toInt32(threeDFormat.getDepth() * 12700.0, 14);
                    if (depth != 0) {
                        objectTable.put(new ValueRecord(644, depth & 0xFFFFFFFFL));
                    }

                    // With extrusion height ≈33.87 and depth 0, the value is about 430200 + 27000
                    // = 457200. That equals the loader's default, so no record is written.
                    long extrusionHeight = ObjectCasts.toInt64(threeDFormat.getExtrusionHeight() * 12700.0 + 13500.0D + 13500.0D + depth, 14);
                    if ((extrusionHeight & 0xFFFFFFFFL) != 457200L) {
                        objectTable.put(new ValueRecord(645, extrusionHeight & 0xFFFFFFFFL));
                    }

                    shown = true;
                } else {
                    writer.sendWarning3("Ppt serialization of the Bevel is not imlemented yet.", 2);
                }

                if (threeDFormat.getExtrusionColor().getColorType() != -1) {
                    long extrusionColor = ColorWriter2.encodeColor(threeDFormat.getExtrusionColor(), writer);
                    // 268435703 is the loader's default for a missing extrusion color, so that
                    // value is not stored.
                    if ((extrusionColor & 0xFFFFFFFFL) != 268435703L) {
                        objectTable.put(new ValueRecord(647, extrusionColor & 0xFFFFFFFFL));
                    }

                    // Bits 17 and 0 are set on the style-flags record when an extrusion color is
                    // present.
                    styleFlagsRecord.setBit17(true);
                    styleFlagsRecord.setBit0(true);
                    shown = true;
                }
            }

            if (threeDFormat.getMaterial() != -1 && threeDFormat.getMaterial() != 3) {
                // Material 5 stores only key 640. Removing 641, 642 and 713 lets the loader's
                // defaults 65536, 5 and 0 complete the match for material 5.
                if (threeDFormat.getMaterial() == 5) {
                    objectTable.put(new ValueRecord(640, 80000L));
                    objectTable.remove(641);
                    objectTable.remove(642);
                    objectTable.remove(713);
                    shown = true;
                } else if (threeDFormat.getMaterial() == 4) {
                    // Material 4 stores 640 and 641, sets style bits 18 and 2, and relies on the
                    // defaults for 642 and 713.
                    objectTable.put(new ValueRecord(640, 80000L));
                    objectTable.put(new ValueRecord(641, 43712L));
                    objectTable.remove(642);
                    objectTable.remove(713);
                    styleFlagsRecord.setBit18(true);
                    styleFlagsRecord.setBit2(true);
                    shown = true;
                } else if (threeDFormat.getMaterial() == 6) {
                    // Material 6 removes 640 so the loader reads 0, and writes 641 = 0, 642 = 0
                    // and 713 = 1.
                    objectTable.remove(640);
                    objectTable.put(new ValueRecord(641, 0L));
                    objectTable.put(new ValueRecord(642, 0L));
                    objectTable.put(new ValueRecord(713, 1L));
                    shown = true;
                } else {
                    writer.sendWarning3("Ppt serialization of the non-Legacy material is not imlemented yet.", 3);
                }
            } else {
                // Material 3 or unset (-1) clears keys 640–642, so the loader's fallback yields
                // material 3. Only an explicit 3 counts as shown.
                objectTable.remove(640);
                objectTable.remove(641);
                objectTable.remove(642);
                if (threeDFormat.getMaterial() == 3) {
                    shown = true;
                }
            }

            // When nothing was written, keys 703 and 767 are removed so the loader's style-flags
            // check fails and no 3-D format is read back.
            if (!shown) {
                objectTable.remove(703);
                objectTable.remove(767);
            }

        }
    }
}
