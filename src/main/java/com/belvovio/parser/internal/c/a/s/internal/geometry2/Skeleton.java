/*
 * Keeps Segment objects in a SortedList keyed by getKey(), so every loop and getMiddleJoint follow
 * ascending key order. normalizeWeights moves the end points of all segments to one shared point:
 * the average of their end points, pushed outward along the summed normals when no two normals
 * face against each other and the segments reach past that point. applyTransform and mergeFrom
 * walk the same map and write to each segment. The other members store Vector2F and Vector3 values
 * through copy() and a dirty flag.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.core.shared.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.core.shared.runtime.Collections.Generic.SortedList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.shared.runtime.ms.System.IDisposable;

import java.util.Iterator;

class Skeleton {

    private Vector2F localMatrix = new Vector2F();

    private Vector2F worldMatrix = new Vector2F();

    private boolean dirty;

    private Vector3 position = new Vector3();

    private SortedList<Long, Segment> joints = new SortedList<Long, Segment>();

    public final void addJoint(Segment joint) {
        // set_Item overwrites, so a segment whose key is already present replaces the earlier
        // entry instead of adding one.
        joints.set_Item(joint.getKey(), joint);
    }

    public final void removeJoint(Segment joint) {
        // Removal goes by key alone, so any segment currently stored under joint's key is dropped.
        joints.removeItemByKey(joint.getKey());
    }

    public final void normalizeWeights() {

        // With zero or one joint there is nothing to join and no end point changes. This guard
        // also keeps every later division by joints.size() at 2 or more.
        if (joints.size() < 2) {
            return;
        }

        // Calculate the position
        Vector2F position = new Vector2F();
        // The local Vector2F named position hides the Vector3 field of that name, so this method
        // never changes getPosition(). Each loop disposes its iterator in finally when it is an
        // IDisposable, also on break or an exception.
        Iterator<KeyValuePair<Long, Segment>> iterator = joints.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Long, Segment> pair = iterator.next();
                position = Vector2F.add(position, pair.getValue().getEndPoint()).copy();
            }
        } finally {
            if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // Averages the end points; for example, (0,0) and (2,4) give (1,2).
        position = Vector2F.divide(position, joints.size()).copy();

        // Check if joints are unambiguous
        boolean ambiguity = true;
        // ambiguity stays true only when every pair of distinct segments, compared by reference,
        // has normals with a dot product of zero or more.
        Iterator<KeyValuePair<Long, Segment>> outerIterator = joints.iterator();
        try {
            while (outerIterator.hasNext()) {
                KeyValuePair<Long, Segment> pair1 = outerIterator.next();
                Iterator<KeyValuePair<Long, Segment>> innerIterator = joints.iterator();
                try {
                    while (innerIterator.hasNext()) {
                        KeyValuePair<Long, Segment> pair2 = innerIterator.next();
                        // Ignore self
                        if (pair1.getValue() != pair2.getValue()) {
                            // Compute dot product
                            if (Vector2F.dot(pair1.getValue().getNormal().copy(), pair2.getValue().getNormal().copy()) < 0.0f) {
                                ambiguity = false;
                                // This break leaves only the inner loop; the check below then
                                // stops the outer loop, so scanning ends at the first opposed
                                // pair.
                                break;
                            }
                        }
                    }
                } finally {
                    if (ObjectCasts.isOfType(innerIterator, IDisposable.class)) {
                        ((IDisposable) innerIterator).dispose();
                    }
                }
                if (!ambiguity) {
                    break;
                }
            }
        } finally {
            if (ObjectCasts.isOfType(outerIterator, IDisposable.class)) {
                ((IDisposable) outerIterator).dispose();
            }
        }

        // Join if they are unambiguous
        if (ambiguity) {

            // Compute joint length
            float joint = 0.0f;
            Iterator<KeyValuePair<Long, Segment>> lengthIterator = joints.iterator();
            try {
                while (lengthIterator.hasNext()) {
                    KeyValuePair<Long, Segment> pair = lengthIterator.next();
                    // Adds how far each segment's length exceeds the distance from its start point
                    // to the average point. For example, length 5 with its start 3 away adds 2,
                    // and two such segments average to 2 after the division.
                    joint = joint + (pair.getValue().getLength() - Vector2F.subtract(position, pair.getValue().getStartPoint()).length());
                }
            } finally {
                if (ObjectCasts.isOfType(lengthIterator, IDisposable.class)) {
                    ((IDisposable) lengthIterator).dispose();
                }
            }
            joint /= joints.size();

            // Adjust position if length is positive
            if (joint > 0.0f) {

                // Calculate new normal
                Vector2F procNormal = new Vector2F();
                // Only a positive mean moves the point, along the normalized sum of all normals.
                // With mean 2 and normals (0,1) and (0,1), the point (1,2) becomes (1,4).
                Iterator<KeyValuePair<Long, Segment>> normalIterator = joints.iterator();
                try {
                    while (normalIterator.hasNext()) {
                        KeyValuePair<Long, Segment> pair = normalIterator.next();
                        procNormal = Vector2F.add(procNormal, pair.getValue().getNormal()).copy();
                    }
                } finally {
                    if (ObjectCasts.isOfType(normalIterator, IDisposable.class)) {
                        ((IDisposable) normalIterator).dispose();
                    }
                }
                procNormal = procNormal.normalize().copy();

                // Calculate new position
                position = Vector2F.add(position, Vector2F.multiply(procNormal, joint)).copy();
            }
        }


        // Update segments positions
        Iterator<KeyValuePair<Long, Segment>> updateIterator = joints.iterator();
        try {
            while (updateIterator.hasNext()) {
                KeyValuePair<Long, Segment> pair = updateIterator.next();
                // Every segment receives its own position.copy() as end point, whether or not the
                // point was moved.
                pair.getValue().setEndPoint(position.copy());
            }
        } finally {
            if (ObjectCasts.isOfType(updateIterator, IDisposable.class)) {
                ((IDisposable) updateIterator).dispose();
            }
        }
    }

    /**
     * Writes the given vector, through copy(), as the end point of every segment, replacing the
     * end points rather than combining with them.
     */
    public final void applyTransform(Vector2F transform) {
        Iterator<KeyValuePair<Long, Segment>> iterator = joints.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Long, Segment> pair = iterator.next();
                pair.getValue().setEndPoint(transform.copy());
            }
        } finally {
            if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final void mergeFrom(Skeleton model) {
        // iterate over a copy of the other model's joints
        Iterator<KeyValuePair<Long, Segment>> iterator = new SortedList<Long, Segment>(model.joints).iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair<Long, Segment> pair = iterator.next();
                // This method itself never adds to or removes from either joints map. It only
                // calls setOwner(this) on each of model's segments in key order, walking a
                // SortedList built from model.joints.
                pair.getValue().setOwner(this);
            }
        } finally {
            if (ObjectCasts.isOfType(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    public final Segment getMiddleJoint() {
        if (joints.size() == 0) {
            return null;
        }
        // Picks index size/2 in key order: with 4 joints index 2, the third; with 3 joints index
        // 1, the middle one.
        return (Segment) joints.getValues().get_Item(joints.size() / 2);
    }

    public final boolean hasJoints() {
        return joints.size() > 0;
    }

    public final Vector2F getLocalMatrix() {
        return localMatrix.copy();
    }

    public final void setLocalMatrix(Vector2F value) {
        localMatrix = value.copy();
    }

    public final Vector2F getWorldMatrix() {
        return worldMatrix.copy();
    }

    public final void setWorldMatrix(Vector2F value) {
        worldMatrix = value.copy();
    }

    public final boolean isDirty() {
        return dirty;
    }

    public final void setDirty(boolean value) {
        dirty = value;
    }

    public final Vector3 getPosition() {
        return position.copy();
    }

    public final void setPosition(Vector3 value) {
        position = value.copy();
    }
}
