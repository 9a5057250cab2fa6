/*
 * Holds a camera's position, target, up and right vectors, field of view and translation as
 * mutable state for 3D rendering. Every vector getter returns copy() of its field, and every
 * setter stores value.copy(). deepClone() builds a field-by-field copy, and createDefault() gives
 * a preset starting camera.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.ms.System.ICloneable;

/**
 * Represents camera in 3D space.
 */
public class Camera implements ICloneable, Cloneable {

    /**
     * Each vector field starts as a new Vector3, so a fresh camera has no null vectors. Setters
     * call value.copy(), so a null argument throws before the field changes.
     */
    private Vector3 position = new Vector3();
    private Vector3 target = new Vector3();
    private Vector3 up = new Vector3();
    private Vector3 right = new Vector3();
    private float fieldOfView;
    /**
     * Written by setTranslation and carried into clones by cloneCamera.
     */
    private Vector3 translation = new Vector3();

    /**
     * Represents camera position in 3D space.
     */
    public final Vector3 getPosition() {
        return position.copy();
    }

    public final void setPosition(Vector3 value) {
        position = value.copy();
    }

    /**
     * Represents camera target in 3D space.
     */
    public final Vector3 getTarget() {
        return target.copy();
    }

    public final void setTarget(Vector3 value) {
        target = value.copy();
    }

    /**
     * Represents camera up direction in 3D space.
     */
    public final Vector3 getUp() {
        return up.copy();
    }

    public final void setUp(Vector3 value) {
        up = value.copy();
    }

    /**
     * Represents camera right direction in 3D space.
     */
    public final Vector3 getRight() {
        return right.copy();
    }

    public final void setRight(Vector3 value) {
        right = value.copy();
    }

    /**
     * Represents camera field of view in 3D space.
     */
    public final float getFieldOfView() {
        return fieldOfView;
    }

    public final void setFieldOfView(float value) {
        fieldOfView = value;
    }

    /**
     * Sets translation of this camera.
     */
    public final void setTranslation(Vector3 value) {
        translation = value.copy();
    }

    /**
     * Normalizes up direction.
     */
    public final Camera normalizeUp() {
        // Reads up through the getter, normalizes it and stores it back through setUp. It returns
        // this so calls can be chained, e.g. Camera.createDefault().normalizeUp().
        setUp(getUp().normalized().copy());
        return this;
    }

    /**
     * Creates default camera.
     */
    public static Camera createDefault() {
        Camera result = new Camera();
        result.setPosition(new Vector3(0.1f, 0.1f, 0.1f));
        result.setTarget(new Vector3(1, 1, 1));
        // Only the up vector (-1, -3, -2) is normalized before being stored; the other vectors are
        // stored as given.
        result.setUp(new Vector3(-1, -3, -2).normalized().copy());
        result.setRight(new Vector3(1, 1, 1));
        result.setFieldOfView(45);
        result.setTranslation(new Vector3(0, 0, 0));
        return result;
    }

    @Override
    public final Object deepClone() {
        return cloneCamera();
    }

    protected Object cloneCamera() {
        try {
            // super.clone() copies every field shallowly, including fieldOfView. Each non-null
            // vector field of the result is then replaced by the field's copy().
            Camera clone = (Camera) super.clone();

            if (position != null) {
                clone.position = position.copy();
            }
            if (target != null) {
                clone.target = target.copy();
            }
            if (up != null) {
                clone.up = up.copy();
            }
            if (translation != null) {
                clone.translation = translation.copy();
            }
            if (right != null) {
                clone.right = right.copy();
            }

            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
