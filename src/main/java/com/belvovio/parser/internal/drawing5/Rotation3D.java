/*
 * Stores a chart's 3D view angles and proportions, and it belongs to the chart passed to the
 * constructor, which is reported as the parent. Each range-checked setter throws
 * ArgumentOutOfRangeException for a bad value and keeps the old one. Perspective starts at 30, and
 * depth and height start at 100 percent. A separate Rotation3DSettings object is created with each
 * instance and exposed through getSettings.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

public class Rotation3D implements IRotation3D, ParentContainer {
    private ParentContainer parent;
    byte rotationX;
    int rotationY;
    private byte perspective = 30;
    private boolean rightAngleAxes;
    private int depthPercents = 100;
    private int heightPercents = 100;
    private Rotation3DSettings settings = new Rotation3DSettings();

    Rotation3D(Chart parent0) {
        this.parent = parent0;
    }

    final Rotation3DSettings getSettings() {
        return settings;
    }

    @Override
    public final byte getRotationX() {
        return rotationX;
    }

    @Override
    public final void setRotationX(byte value) {
        // Both bounds are inclusive. A byte already limits the value to -128..127, so this check
        // narrows it to -90..90.
        if ((value >= (byte) -90 && value <= 90)) {
            rotationX = value;
        } else {
            throw new ArgumentOutOfRangeException("Out of range [-90; 90] for new RotationX property value.");
        }
    }

    @Override
    public final int getRotationY() {
        return rotationY;
    }

    @Override
    public final void setRotationY(int value) {
        // range checks treat the value as an unsigned 16-bit number
        if ((value & 0xffff) >= 0 && (value & 0xffff) <= 360) {
            rotationY = value;
        } else {
            throw new ArgumentOutOfRangeException("Out of range [0; 360] for new RotationY property value.");
        }
    }

    @Override
    public final byte getPerspective() {
        return perspective;
    }

    @Override
    public final void setPerspective(byte value) {
        // Masking reads the byte as unsigned, so negative bytes count as 128..255. For example
        // (byte)-16 becomes 240 and passes, while (byte)-1 becomes 255 and is rejected.
        if ((value & 0xff) >= 0 && (value & 0xff) <= 240) {
            perspective = value;
        } else {
            throw new ArgumentOutOfRangeException("Out of range [0; 240] for new property value.");
        }
    }

    @Override
    public final boolean getRightAngleAxes() {
        return rightAngleAxes;
    }

    @Override
    public final void setRightAngleAxes(boolean value) {
        rightAngleAxes = value;
    }

    @Override
    public final int getDepthPercents() {
        return depthPercents;
    }

    @Override
    public final void setDepthPercents(int value) {
        // Only the low 16 bits are checked, so a negative value masks to 32768 or more and is
        // rejected. For example -1 becomes 65535.
        if ((value & 0xffff) >= 20 && (value & 0xffff) <= 2000) {
            depthPercents = value;
        } else {
            throw new ArgumentOutOfRangeException("Out of range [20; 2000] for new property value.");
        }
    }

    @Override
    public final int getHeightPercents() {
        return heightPercents;
    }

    @Override
    public final void setHeightPercents(int value) {
        // The inclusive bounds are 5 and 500 on the low 16 bits. A value of 4 or 501 leaves
        // heightPercents unchanged and throws.
        if ((value & 0xffff) >= 5 && (value & 0xffff) <= 500) {
            heightPercents = value;
        } else {
            throw new ArgumentOutOfRangeException("Out of range [5; 500] for new property value.");
        }
    }

    @Override
    public final ParentContainer getParent_Immediate() {
        return parent;
    }
}
