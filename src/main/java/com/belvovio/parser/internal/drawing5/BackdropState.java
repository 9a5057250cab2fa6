/*
 * Holds a backdrop's visibility, depth and 3-D scene, and tracks changes with a version counter.
 * Each setter and eq compare the old and new values and call notifyChanged only on a real change.
 * notifyChanged bumps the version, initializes the parent format if it is a PVIObject, and fires
 * the registered handlers. getVersion folds in the scene's own version, so changes made there also
 * show up.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class BackdropState extends BaseEffect {
    private boolean visible;

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean value) {
        if (!MiscUtils.sameObject(visible,value))
        {
            visible = value;
            notifyChanged();
        }
    }
    private float depth;

    public final float getDepth() {
        return depth;
    }

    public final void setDepth(float value) {
        if (!MiscUtils.sameFloat(depth, value)) {
            depth = value;
            notifyChanged();
        }
    }
    private Backdrop3DScene backdrop;

    public final IBackdrop3DScene getBackdrop() {
        return backdrop;
    }

    /**
     * Copies the state of another instance when any of its values differ.
     */
    public final void eq(BackdropState other) {
        // Compares the backdrop scene as well as both fields, but copies the scene's contents into
        // the existing scene rather than replacing the reference.
        if (!MiscUtils.sameObject(backdrop,other.backdrop) || !MiscUtils.sameObject(visible,other.visible) ||
        !MiscUtils.sameFloat(depth, other.depth)) {
            visible = other.visible;
            depth = other.depth;
            backdrop.copyFrom(other.backdrop);
            notifyChanged();
        }
    }
	private long version;
    public BackdropState(IThreeDFormat parentFormat) {
        format = parentFormat;
        backdrop = new Backdrop3DScene((ThreeDFormatBase) parentFormat);
    }
    private IThreeDFormat format;

    private void notifyChanged() {
        version++;
        // Handlers are called only when at least one is registered in listenerGuard.
        if (ObjectCasts.isInstanceOf(format, PVIObject.class)) {
            ((PVIObject) ((format instanceof PVIObject) ? format : null)).ensureInitialized();
        }
        if (listener != null) {
            if (!listenerGuard.isEmpty()) {
                listener.onChange();
            }
        }
    }

    final long getVersion() {
        // Sums both counters as unsigned 32-bit values and wraps the result; for example, own
        // version 3 plus backdrop version 5 gives 8.
        return ((long) version & 0xffffffffL & 0xffffffffL) + ((long) backdrop.getVersion() & 0xffffffffL & 0xffffffffL) & 0xffffffffL;
    }

    private ThreeDChangeHandler listener;
    // Registered handlers; the combined listener forwards each change to all of them.
    final DelegateList<ThreeDChangeHandler> listenerGuard = new DelegateList<ThreeDChangeHandler>() {{
        listener = new ThreeDChangeHandler() {
            @Override
            public void onChange() {
                for (ThreeDChangeHandler l : items) {
                    if (l != null) {
                        l.onChange();
                    }
                }
            }
        };
    }};
}
