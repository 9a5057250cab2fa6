/*
 * Routes pixel writes by the kind of target. An IntArrayVisitor target receives each region
 * directly. Any other target is fed through a PixelSource built from the loader, which is then
 * installed as the source before subclasses apply the current range through applyRange. Finishing
 * a write always marks the object as changed, and target changes are forwarded to a target that is
 * a TargetHolder.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.callbacks.ClipCallback;
import com.belvovio.parser.internal.callbacks.CombinedHandler;
import com.belvovio.parser.internal.callbacks.IntArrayVisitor;
import com.belvovio.parser.internal.callbacks.PathData;
import com.belvovio.parser.internal.callbacks.TargetHolder;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.palette.PaletteAdjuster;
import com.belvovio.parser.internal.graphics.rendering.core.internal.pixels.PixelSource;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.imaging.engine.common.internal.util.TypeUtils;

/**
 * Writes pixel regions either straight into an int-array target or through a pixel source.
 */
public abstract class PaletteFilterBase extends TiffImageData {
    private static int updateDepth;
    private static int updateCount;

    protected PaletteFilterBase() {
    }

    protected PaletteFilterBase(PathData target) {
        super(target);
    }

    @Override
    public final boolean isDirectTarget() {
        return TypeUtils.isInstanceOf(getTarget(), IntArrayVisitor.class);
    }

    @Override
    public final void endUpdate() {
        synchronized (syncRoot) {
            try {
                // Updates are unlocked in the finally block, so a failure while clearing state
                // cannot leave them locked, and the whole sequence runs under syncRoot.
                lockUpdates(true);
                clearState();
            } finally {
                unlockUpdates(true);
            }
        }
    }

    /**
     * writeFrom calls this with getRangeStart and getRangeEnd, after the new source is set and
     * only when that source is non-null.
     */
    protected abstract void applyRange(int from, int to);

    protected void onEndWrite() {
    }

    @Override
    public final void writeRegion(Rectangle2 region, int[] pixels) {
        if (!TypeUtils.isInstanceOf(getTarget(), IntArrayVisitor.class)) {
            // A write that covers the whole area may rebuild the palette from its pixels
            if (Rectangle2.areEqual(region, getNamespace()) && isAutoAdjustPalette()) {
                final int i = 8;
                setPalette(PaletteAdjuster.adjustPalette(pixels, region.copy(), i));
            }
            writeTiles(region.copy(), pixels);
            return;
        }
        if (pixels != null) {
            ((IntArrayVisitor) getTarget()).visit(region.copy(), pixels);
        }
    }

    private void writeTiles(Rectangle2 region, int[] pixels) {
        CombinedHandler writer = null;
        try {
            writer = new PixelSource(getLoader());
            // The handler returned by setColorContext replaces the one just built, and it is the
            // handler that is written to and later installed as the source.
            writer = ((PixelSource) writer).setColorContext(this);
            if (Rectangle2.areEqual(region, getNamespace())) {
                writer.visit(region.copy(), pixels);
            } else {
                writeBlock(writer, region.copy(), pixels);
            }
            writeFrom(writer, getRangeStart(), getRangeEnd());
        } catch (RuntimeException error) {
            if (TypeUtils.isInstanceOf(writer, Disposable.class)) {
                ((Disposable) writer).dispose();
            }
            throw error;
        }
    }

    private void writeBlock(IntArrayVisitor writer, Rectangle2 region, int[] pixels) {
        writer.visit(region.copy(), pixels);
    }

    @Override
    protected void onTargetChanged(PathData oldTarget, PathData newTarget) {
        // Only when the current target is a TargetHolder is it pointed at the new target, and this
        // happens before the base handling runs.
        TargetHolder target = TypeUtils.safeCast(getTarget(), TargetHolder.class);
        if (target != null) {
            target.setTarget(newTarget);
        }
        super.onTargetChanged(oldTarget, newTarget);
    }

    private void clearState() {
    }

    private void writeFrom(ClipCallback load, int start, int end) {
        try {
            // The source is set before applyRange so the subclass reads the new writer. setChanged
            // runs in finally, so the changed flag is raised even when applyRange or onEndWrite
            // throws.
            setSource(load);
            if (load != null) {
                applyRange(start, end);
            }
            onEndWrite();
        } finally {
            setChanged(true);
        }
    }

    private void syncScale() {
        double scaleX = getScaleX();
        double scaleY = getScaleY();
        if (scaleX != scaleY) {
            setScaleX(scaleY);
            setScaleY(scaleX);
        }
    }
}
