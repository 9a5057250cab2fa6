/*
 * Base for a render step that holds a render context, a pose, a camera projector and an integer
 * index, and brackets subclass work between the context's beginRender and endRender through start
 * and finish. Subclasses turn a BoundsState into a RenderState through computeState, and a
 * RenderState into a Vector4 through computeResult. The three nested state classes share one
 * pattern: copyFrom writes this object's fields into its argument, and copy and both clone methods
 * build a new instance filled that way. equals and hashCode use the same fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.comparison.HashUtils;

public abstract class RenderOperation {
    protected RenderContext2 renderer;
    protected Pose viewport;
    protected Camera projector;
    protected int index;

    /**
     * The pose is stored as its deepClone result, and the camera is reduced to the projector of
     * its deepClone; the camera itself is not kept.
     */
    public RenderOperation(RenderContext2 renderContext, Pose pose, Camera camera, int i) {
        this.renderer = renderContext;
        this.viewport = (Pose) pose.deepClone();
        this.projector = ((Camera) camera.deepClone()).getProjector();
        this.index = i;
    }

    /**
     * The onStart hook runs after the context's beginRender.
     */
    public final void start() {
        this.renderer.beginRender();
        onStart();
    }

    /**
     * Here endRender runs first and onFinish after it, the reverse of the order in start.
     */
    public final void finish() {
        this.renderer.endRender();
        onFinish();
    }

    public final Pose getViewport() {
        return this.viewport;
    }

    public final RenderContext2 getRenderer() {
        return this.renderer;
    }

    public final int getIndex() {
        return this.index;
    }

    /**
     * Optional hooks that do nothing unless a subclass overrides them.
     */
    protected void onStart() {
    }

    protected void onFinish() {
    }

    public abstract RenderState computeState(BoundsState boundsState);

    public abstract Vector4 computeResult(RenderState renderState);

    public static class BoundsState extends ObservableBase {
        public Vector3 center = new Vector3();
        public Vector3 extent = new Vector3();
        public Vector2F rotation = new Vector2F();

        /**
         * Despite its name, this copies this instance's fields into right, so a.copyFrom(b)
         * changes b and leaves a as it was.
         */
        public void copyFrom(BoundsState right) {
            this.center.copyTo(right.center);
            this.extent.copyTo(right.extent);
            this.rotation.copyTo(right.rotation);
        }

        /**
         * Builds an empty instance and fills it from this one through copyFrom.
         */
        public BoundsState copy() {
            BoundsState result = new BoundsState();
            copyFrom(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * Fields are compared with referenceOrEquals, and they are the same three that hashCode
         * combines.
         */
        private boolean sameAs(BoundsState other) {
            return ObjectUtils.referenceOrEquals(other.center, this.center) && ObjectUtils.referenceOrEquals(other.extent, this.extent) && ObjectUtils.referenceOrEquals(other.rotation, this.rotation);
        }

        @Override
        public int hashCode() {
            return HashUtils.combine(this.center, this.extent, this.rotation);
        }

        @Override
        public boolean equals(Object obj) {
            // A null argument is rejected before the reference and type checks.
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }
            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof BoundsState)) {
                return false;
            }
            return sameAs((BoundsState) obj);
        }

        /**
         * Clone returns the same result as clone.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            // The cast makes any argument other than a BoundsState throw ClassCastException.
            copyFrom((BoundsState) obj);
        }
    }

    /**
     * Groups three BoundsState values; copying, equality and hashing delegate to each of them.
     */
    public static class CompositeState extends ObservableBase {
        public BoundsState first = new BoundsState();
        public BoundsState second = new BoundsState();
        public BoundsState third = new BoundsState();

        /**
         * Each inner state is copied from this object into the matching state of right through
         * BoundsState.copyFrom.
         */
        public void copyFrom(CompositeState right) {
            this.first.copyFrom(right.first);
            this.second.copyFrom(right.second);
            this.third.copyFrom(right.third);
        }

        public CompositeState copy() {
            CompositeState result = new CompositeState();
            copyFrom(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean sameAs(CompositeState other) {
            return ObjectUtils.referenceOrEquals(other.first, this.first) && ObjectUtils.referenceOrEquals(other.second, this.second) && ObjectUtils.referenceOrEquals(other.third, this.third);
        }

        @Override
        public int hashCode() {
            return HashUtils.combine(this.first, this.second, this.third);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }
            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof CompositeState)) {
                return false;
            }
            return sameAs((CompositeState) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyFrom((CompositeState) obj);
        }
    }

    /**
     * The type returned by computeState and taken by computeResult.
     */
    public static class RenderState extends ObservableBase {
        public Vector4 transform = new Vector4();
        public Vector3 position = new Vector3();
        public Vector2F orientation = new Vector2F();
        public Vector3 pivot = new Vector3();

        public void copyFrom(RenderState right) {
            // All four fields are copied from this instance into the argument.
            this.transform.copyTo(right.transform);
            this.position.copyTo(right.position);
            this.orientation.copyTo(right.orientation);
            this.pivot.copyTo(right.pivot);
        }

        public RenderState copy() {
            RenderState result = new RenderState();
            copyFrom(result);
            return result;
        }

        @Override
        public Object clone() {
            return copy();
        }

        /**
         * All four fields must match for equality, and hashCode combines the same four.
         */
        private boolean sameAs(RenderState other) {
            return ObjectUtils.referenceOrEquals(other.transform, this.transform) && ObjectUtils.referenceOrEquals(other.position, this.position) && ObjectUtils.referenceOrEquals(other.orientation, this.orientation) && ObjectUtils.referenceOrEquals(other.pivot, this.pivot);
        }

        @Override
        public int hashCode() {
            return HashUtils.combine(this.transform, this.position, this.orientation, this.pivot);
        }

        @Override
        public boolean equals(Object obj) {
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }
            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }
            if (!(obj instanceof RenderState)) {
                return false;
            }
            return sameAs((RenderState) obj);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyFrom((RenderState) obj);
        }
    }
}
