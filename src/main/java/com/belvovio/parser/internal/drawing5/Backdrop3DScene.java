/*
 * Holds three 3D vectors for a backdrop: the normal, the anchor point and the up vector. It reads
 * and writes them through a Backdrop3DPeer made by createRealObject. Until a peer exists, each
 * getter returns a fresh zero vector, and a setter only calls ensureInitialized for a non-zero
 * value, so all-zero writes leave the scene without a peer. copyFrom brings another scene's peer
 * state onto this one.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

final public class Backdrop3DScene extends PVIObject implements IBackdrop3DScene {
    /**
     * This zero vector is reported while no peer exists; it is cloned on each read so callers
     * cannot change the shared default.
     */
    final private float[] defaultVector = new float[]{0, 0, 0};

    Backdrop3DScene(ParentContainer parentImmediate) {
        super(parentImmediate);
    }

    Object createRealObject() {
        return new Backdrop3DPeer(getParent_Immediate());
    }

    final Backdrop3DPeer getPeer() {
        return (Backdrop3DPeer) getRealObject();
    }

    final public float[] getNormalVector() {
        if (hasRealObject()) {
            return getPeer().getNormalVector();
        }
        return defaultVector.clone();
    }

    final public void setNormalVector(final float[] value) {
        // An array with at least three elements is accepted; a null or shorter array raises
        // ArgumentException before any state changes.
        if (value == null || value.length < 3) {
            throw new ArgumentException();
        }
        // Writing (0, 0, 0) with no peer matches the default the getter already reports, so
        // ensureInitialized is skipped; {0, 0, 1} does call it. setAnchorPoint and setUpVector
        // follow the same pattern.
        if (!hasRealObject() && (value[0] != 0 || value[1] != 0 || value[2] != 0)) {
            ensureInitialized();
        }
        if (hasRealObject()) {
            getPeer().setNormalVector(value);
        }
    }

    final public float[] getAnchorPoint() {
        if (hasRealObject()) {
            return getPeer().getAnchorPoint();
        }
        return defaultVector.clone();
    }

    final public void setAnchorPoint(final float[] value) {
        if (value == null || value.length < 3) {
            throw new ArgumentException();
        }
        if (!hasRealObject() && (value[0] != 0 || value[1] != 0 || value[2] != 0)) {
            ensureInitialized();
        }
        if (hasRealObject()) {
            getPeer().setAnchorPoint(value);
        }
    }

    final public float[] getUpVector() {
        if (hasRealObject()) {
            return getPeer().getUpVector();
        }
        return defaultVector.clone();
    }

    final public void setUpVector(final float[] value) {
        if (value == null || value.length < 3) {
            throw new ArgumentException();
        }
        if (!hasRealObject() && (value[0] != 0 || value[1] != 0 || value[2] != 0)) {
            ensureInitialized();
        }
        if (hasRealObject()) {
            getPeer().setUpVector(value);
        }
    }

    final void copyFrom(IBackdrop3DScene scene) {
        // When neither side has a peer there is nothing to copy, and both already report the zero
        // defaults.
        if (!hasRealObject() && !((PVIObject) scene).hasRealObject()) {
            return;
        }

        ensureInitialized();

        Backdrop3DScene scene1 = ObjectCasts.castTo(scene, Backdrop3DScene.class);
        if (scene1 != null) {
            if (scene1.hasRealObject()) {
                getPeer().copyFrom(scene1.getPeer());
            } else {
                // The source is a scene without a peer, so this scene drops its own peer and reads
                // back as the zero defaults.
                setRealObject(null);
            }
        } else if (ObjectCasts.isInstanceOf(scene, Backdrop3DPeer.class)) {
            // A source that is itself a Backdrop3DPeer is copied directly; any other
            // IBackdrop3DScene implementation is ignored after ensureInitialized.
            getPeer().copyFrom(scene);
        }

    }
}
