/*
 * Translates a camera's preset type and rotation between a shape's record table and the camera
 * object. Reading takes four 32-bit records, held as unsigned longs, and uses a default for any
 * record that is missing. It matches them against nine fixed patterns to choose a type, and a text
 * flags record picks one of two type numbers for each pattern and decides whether two fixed-point
 * rotation records are read. Writing goes the other way: it clears records, puts the pattern for
 * the camera's type, sets the flags and re-adds nonzero rotations. needText3DStyle tells the
 * caller whether the style must be written.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.office.presentation.slides.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.records2.ObjectTable;
import com.belvovio.parser.internal.records2.RecordTable;
import com.belvovio.parser.internal.records2.TextFlags;
import com.belvovio.parser.internal.records2.ValueRecord;

class CameraPresetConverter {
    /**
     * A null container is read as an empty table, so every record takes its default below. The
     * cast to Camera means camera must be that concrete class.
     */
    static void readCameraPreset(ICamera camera, RecordTable container, ConversionContext context) {
        ObjectTable objectTable = container != null ? container.getTable() : new ObjectTable();
        long rotationXAxis;
        long rotationYAxis;
        long rotationZAxis;
        long angle;

        CameraEvents cameraSettings = ((Camera)camera).getSettings();

        // Any of these may come back null, and the null checks below then substitute a default or
        // skip the value.
        ValueRecord record704 = ObjectCasts.castTo(objectTable.getRecord(704), ValueRecord.class);
        ValueRecord record705 = ObjectCasts.castTo(objectTable.getRecord(705), ValueRecord.class);
        ValueRecord record715 = ObjectCasts.castTo(objectTable.getRecord(715), ValueRecord.class);
        ValueRecord record716 = ObjectCasts.castTo(objectTable.getRecord(716), ValueRecord.class);
        ValueRecord record718 = ObjectCasts.castTo(objectTable.getRecord(718), ValueRecord.class);
        ValueRecord record719 = ObjectCasts.castTo(objectTable.getRecord(719), ValueRecord.class);

        TextFlags textFlags = ObjectCasts.castTo(objectTable.getRecord(767), TextFlags.class);
        // A missing flags record is replaced by a fresh TextFlags, so the flag tests below always
        // have an object to query.
        TextFlags text3DFlags = textFlags == null ? new TextFlags() : textFlags;

        // With all four records missing, X = 1250000, Y = 4293717296 (-1250000 as 32 unsigned
        // bits), Z = 32768 and angle = 4294934528 (-32768). That matches the third branch and
        // gives type 37 or 28.
        rotationXAxis = record715 != null ? record715.getValue() : 1250000;
        rotationYAxis = record716 != null ? record716.getValue() : 4293717296L;
        rotationZAxis = record718 != null ? record718.getValue() : 32768;
        angle = record719 != null ? record719.getValue() : 4294934528L;

        // Each branch pairs two type numbers: 29–37 when isBit18ClearOrBit2Set() is false, 20–28
        // when it is true. writeCameraPreset sets that flag for the lower number of each pair.
        // Negative values are compared as their unsigned 32-bit patterns.
        if (rotationXAxis == 4293717296L && rotationYAxis == 4293717296L && rotationZAxis == 4294934528L &&
                angle == 4294934528L)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 36 : 27);
        } else if ((rotationXAxis & 0xFFFFFFFFL) == 0 && rotationYAxis == 4293717296L
                && (rotationZAxis & 0xFFFFFFFFL) == 0 && angle == 4294934528L)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 35 : 26);
        } else if (rotationXAxis == 1250000 && rotationYAxis == 4293717296L && rotationZAxis == 32768
                && angle == 4294934528L)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 37 : 28);
        } else if (rotationXAxis == 4293717296L && (rotationYAxis & 0xFFFFFFFFL) == 0
                && rotationZAxis == 4294934528L && (angle & 0xFFFFFFFFL) == 0)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 33 : 24);
        } else if ((rotationXAxis & 0xFFFFFFFFL) == 0 && (rotationYAxis & 0xFFFFFFFFL) == 0
                && (rotationZAxis & 0xFFFFFFFFL) == 0 && (angle & 0xFFFFFFFFL) == 0)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 32 : 23);
        } else if (rotationXAxis == 1250000 && (rotationYAxis & 0xFFFFFFFFL) == 0
                && rotationZAxis == 32768 && (angle & 0xFFFFFFFFL) == 0)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 34 : 25);
        } else if (rotationXAxis == 4293717296L && (rotationYAxis & 0xFFFFFFFFL) == 1250000
                && rotationZAxis == 4294934528L && (angle & 0xFFFFFFFFL) == 32768)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 30 : 21);
        } else if ((rotationXAxis & 0xFFFFFFFFL) == 0 && (rotationYAxis & 0xFFFFFFFFL) == 1250000
                && (rotationZAxis & 0xFFFFFFFFL) == 0 && (angle & 0xFFFFFFFFL) == 32768)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 29 : 20);
        } else if (rotationXAxis == 1250000 && (rotationYAxis & 0xFFFFFFFFL) == 1250000
                && rotationZAxis == 32768 && (angle & 0xFFFFFFFFL) == 32768)
        {
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 31 : 22);
        } else
        {
            // Any combination that matches no branch gets the first branch's type pair and is
            // marked selected. For that type, writeCameraPreset then leaves the records as they
            // are unless the settings are locked.
            camera.setCameraType(!text3DFlags.isBit18ClearOrBit2Set() ? 36 : 27);
            cameraSettings.setSelected(true);
        }

        // Rotation is read only when this flag test passes. Otherwise a level-2 warning is added
        // and the camera's rotation is not set.
        if (text3DFlags.isBit20ClearOrBit4Set()) {
            // Angles are stored as 16.16 fixed-point values
            int rotationZ = 0;
            // The unsigned record value is cast to int, so a value of 2^31 or more becomes
            // negative and the signed angle is restored.
            int rotationX = record705 != null ? (int) record705.getValue() : 0;
            int rotationY = record704 != null ? (int) record704.getValue() : 0;

            // Example: record 705 = 5898240 gives -5898240 / 65536 = -90, which is wrapped to 270.
            float rz = -1 * rotationX / 65536.0f;
            if (rz < 0) rz += 360;//-Rz => [0 - 360)

            float rx = 1 * rotationY / 65536.0f;
            if (rx < 0) rx += 360;//Rx => [0 - 360)

            // rotationZ is fixed at 0, so the third angle passed to setRotation is always 0.
            float ry = 1 * rotationZ / 65536.0f;

            camera.setRotation(rz, rx, ry);
        } else {
            context.getContext().getHost().getWarnings().addWarning(StringHelper.concat(new String[]{
                    "Deserialization of the ",
                    "Style3Dc3DRotationAxisX, ..AxisY, ..AxisZ, ..Angle Camera data is not imlemented yet."}), 2);
        }
    }

    /**
     * container must be non-null here. needText3DStyle is an out flag in element 0. It is left
     * untouched when the type is -1; otherwise the switch and the rotation step set it.
     */
    static void writeCameraPreset(ICamera camera, RecordTable container, boolean[] needText3DStyle,
                                  RecordWriter context) {
        ObjectTable objectTable = container.getTable();
        CameraEvents cameraSettings = ((Camera)camera).getSettings();

        // When locked, records 717, 720 and 721 are cleared first; the locked cases below put 720
        // back with their own value.
        if (cameraSettings.getLocked()) {
            objectTable.removeRecord(717);
            objectTable.removeRecord(720);
            objectTable.removeRecord(721);
        }

        // Both rotation records are dropped up front so that only the nonzero angles computed at
        // the end reappear.
        objectTable.removeRecord(704);
        objectTable.removeRecord(705);

        if (camera.getCameraType() == -1) {
            return;
        }

        // Unlike reading, no default is created here; the cases below write into the flags record
        // already in the table.
        TextFlags text3DFlags = ObjectCasts.castTo(objectTable.getRecord(767), TextFlags.class);
        needText3DStyle[0] = true;

        // Each case writes the record pattern that the matching branch of readCameraPreset
        // recognizes. A removed record reads back as that method's default.
        switch (camera.getCameraType()) {
            case -1:
                needText3DStyle[0] = false;
                break;
            case 20:
            case 29:
                objectTable.putRecord(new ValueRecord(715, 0));
                objectTable.putRecord(new ValueRecord(716, 1250000));
                objectTable.putRecord(new ValueRecord(718, 0));
                objectTable.putRecord(new ValueRecord(719, 65536 >> 1)); // 65536/2
                if (cameraSettings.getLocked()) objectTable.putRecord(new ValueRecord(720, 5898240L));

                // true only for the lower number of the pair, which matches how readCameraPreset
                // picks the lower number when isBit18ClearOrBit2Set() is true.
                text3DFlags.setBit18AndBit2(camera.getCameraType() == 20);
                break;
            case 21:
            case 30:
                objectTable.putRecord(new ValueRecord(715, 4293717296L)); // -1250000
                objectTable.putRecord(new ValueRecord(716, 1250000));
                objectTable.putRecord(new ValueRecord(718, 4294934528L)); // -65536/2
                objectTable.putRecord(new ValueRecord(719, 65536 >> 1)); // 65536/2
                if (cameraSettings.getLocked()) objectTable.putRecord(new ValueRecord(720, 2949120L));

                text3DFlags.setBit18AndBit2(camera.getCameraType() == 21);
                break;
            case 22:
            case 31:
                // With 715 and 718 removed, reading defaults them to 1250000 and 32768. Together
                // with 716 = 1250000 and 719 = 32768, the last reading branch matches and gives 31
                // or 22 again.
                objectTable.removeRecord(715);
                objectTable.putRecord(new ValueRecord(716, 1250000));
                objectTable.removeRecord(718);
                objectTable.putRecord(new ValueRecord(719, 65536 >> 1)); // 65536/2
                if (cameraSettings.getLocked()) objectTable.putRecord(new ValueRecord(720, 8847360L));

                text3DFlags.setBit18AndBit2(camera.getCameraType() == 22);
                break;
            case 23:
            case 32:
                objectTable.putRecord(new ValueRecord(715, 0));
                objectTable.putRecord(new ValueRecord(716, 0));
                objectTable.putRecord(new ValueRecord(718, 0));
                objectTable.putRecord(new ValueRecord(719, 0));
                if (cameraSettings.getLocked()) objectTable.putRecord(new ValueRecord(720, 0L));

                text3DFlags.setBit18AndBit2(camera.getCameraType() == 23);
                break;
            case 24:
            case 33:
                objectTable.putRecord(new ValueRecord(715, 4293717296L)); // -1250000
                objectTable.putRecord(new ValueRecord(716, 0));
                objectTable.putRecord(new ValueRecord(718, 4294934528L)); // -65536/2
                objectTable.putRecord(new ValueRecord(719, 0));
                if (cameraSettings.getLocked()) objectTable.putRecord(new ValueRecord(720, 4271374336L));

                text3DFlags.setBit18AndBit2(camera.getCameraType() == 24);
                break;
            case 25:
            case 34:
                objectTable.removeRecord(715);
                objectTable.putRecord(new ValueRecord(716, 0));
                objectTable.removeRecord(718);
                objectTable.putRecord(new ValueRecord(719, 0));
                if (cameraSettings.getLocked()) objectTable.putRecord(new ValueRecord(720, 11796480L));

                text3DFlags.setBit18AndBit2(camera.getCameraType() == 25);
                break;
            case 26:
            case 35:
                objectTable.putRecord(new ValueRecord(715, 0));
                objectTable.removeRecord(716);
                objectTable.putRecord(new ValueRecord(718, 0));
                objectTable.removeRecord(719);
                if (cameraSettings.getLocked()) objectTable.putRecord(new ValueRecord(720, 4289069056L));

                text3DFlags.setBit18AndBit2(camera.getCameraType() == 26);
                break;
            case 27:
            case 36:
                // A camera that the reader's fallback branch marked selected, and that is not
                // locked, keeps the records as read, so an unmatched combination is not
                // overwritten with this preset.
                if (cameraSettings.getSelected() && !cameraSettings.getLocked()) {
                    break; // the records are not written
                }
                objectTable.putRecord(new ValueRecord(715, 4293717296L)); // -1250000
                objectTable.removeRecord(716);
                objectTable.putRecord(new ValueRecord(718, 4294934528L)); // -65536/2
                objectTable.removeRecord(719);
                objectTable.putRecord(new ValueRecord(720, 4292018176L));

                text3DFlags.setBit18AndBit2(camera.getCameraType() == 27);
                break;
            case 28:
            case 37:
                objectTable.removeRecord(715);
                objectTable.removeRecord(716);
                objectTable.removeRecord(718);
                objectTable.removeRecord(719);

                text3DFlags.setBit18AndBit2(camera.getCameraType() == 28);
                break;

            // Types outside 20–37 only add a warning and clear the out flag; a nonzero rotation
            // below can still set the flag back to true.
            default:
                context.addWarning(
                        "Serialization of the non-Legacy CameraPreset types into metroBlob is not imlemented yet.", 2);
                needText3DStyle[0] = false;
                break;
        }

        float[] rotationFloat = camera.getRotation();
        if (rotationFloat != null) {
            int val;
            // Record 705 stores the negated first rotation angle as 16.16 fixed point
            val = ObjectCasts.toInt32(Double.valueOf(-1 * rotationFloat[0] * 65536.0), 14);
            if (val != 0) {
                objectTable.addRecord(new ValueRecord(705, val & 0xFFFFFFFFL));
                needText3DStyle[0] = true;
            }

            if (rotationFloat[0] > 90) rotationFloat[0] -= 360;
            if (rotationFloat[1] > 90) rotationFloat[1] -= 360;
            // Record 704 stores the second rotation angle as 16.16 fixed point
            val = ObjectCasts.toInt32(Double.valueOf(rotationFloat[1] * 65536.0), 14);
            if (val != 0) {
                objectTable.addRecord(new ValueRecord(704, val & 0xFFFFFFFFL));
                needText3DStyle[0] = true;
            }
        }
    }
}
