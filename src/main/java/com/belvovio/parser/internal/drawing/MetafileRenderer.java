/*
 * Plays back metafile drawing through GraphicsContext, tracking whether its transforms are
 * arranged for EMF or EMF+ records. applyBlendState and applyTextHints switch arrangement only
 * when the mode changes, placing baseTransform either in deviceTransform or in scratchTransform.
 * Images are stored by integer id. Saved surface states are kept in one map keyed by id: applyFont
 * and createRecord save or begin a container and then reset the world transform, releaseRecord
 * restores and removes the entry, and recordBrush with releaseBrush do the same with snapshots.
 * Because both pairs share the map, reusing an id overwrites the earlier entry.
 */
package com.belvovio.parser.internal.drawing;

import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateHolder;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsStateSnapshot;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.drawing.model.Container2;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

public class MetafileRenderer extends GraphicsContext {
    private enum RenderMode {
        EMF,
        EMF_PLUS
    }

    private Map<Integer, Container2> images = new HashMap<Integer, Container2>();
    private Map<Integer, GraphicsStateHolder> records = new HashMap<Integer, GraphicsStateHolder>();
    /**
     * Starts null, so the first call to either mode switcher always performs its setup.
     */
    private RenderMode renderMode;

    public MetafileRenderer(Canvas surface, TransformMatrix parentTransform) {
        super(surface, parentTransform);
    }

    public void applyBlendState() {
        if (this.renderMode != RenderMode.EMF) {
            this.applyShapeHints();
            this.renderMode = RenderMode.EMF;
        }
    }

    public void applyTextHints() {
        if (this.renderMode != RenderMode.EMF_PLUS) {
            this.resolveFontName();
            this.renderMode = RenderMode.EMF_PLUS;
        }
    }

    private void applyShapeHints() {
        // EMF arrangement: the base transform becomes the device transform, scratch is identity,
        // and refreshTransform pushes the result to the surface.
        this.deviceTransform = new AffineTransform(this.baseTransform);
        this.scratchTransform = new AffineTransform();
        this.refreshTransform();
    }

    private void resolveFontName() {
        // EMF+ arrangement: the device transform is identity, the base transform moves into
        // scratchTransform, and the surface's transform is reset to identity.
        this.deviceTransform = new AffineTransform();
        this.scratchTransform = new AffineTransform(this.baseTransform);
        this.surface.setTransform3(TransformMatrix.IDENTITY.clone2());
    }

    public void putImage(int imageId, Container2 image) {
        this.images.put(imageId, image);
    }

    /**
     * Returns null when no image was stored under the id.
     */
    public Container2 isPositionRelative(int imageId) {
        return this.images.get(imageId);
    }

    public void applyDrawHints() {
        this.graphics.setTransform(new AffineTransform());
        // The world transform is reset to identity, which applyWorldTransform then combines with
        // scratchTransform.
        this.applyWorldTransform(TransformMatrix.IDENTITY.clone2());
    }

    public void applyWorldTransform(TransformMatrix transform) {
        // The given matrix is multiplied in place with scratchTransform, order argument 1, so in
        // EMF+ mode the base transform is folded into every world transform; callers' matrices are
        // modified.
        transform.multiplyTransform(TransformMatrix.wrap(this.scratchTransform), 1);
        this.surface.setWorldTransform(transform);
    }

    public void applyFont(int recordId) {
        GraphicsStateHolder stateHolder = this.surface.saveState();
        // put replaces any holder already stored under this id without restoring it.
        this.records.put(recordId, stateHolder);
        this.applyDrawHints();
    }

    public void createRecord(int recordId, Extent clipRect, Extent size, int alpha) {
        GraphicsStateHolder stateHolder = this.surface.beginContainer(clipRect, size, alpha);
        this.records.put(recordId, stateHolder);
        this.applyDrawHints();
    }

    public void releaseRecord(int recordId) {
        GraphicsStateHolder stateHolder = this.records.get(recordId);
        // An unknown or already released id is ignored.
        if (stateHolder != null) {
            this.surface.restoreState(stateHolder);
            this.records.remove(recordId);
        }
    }

    public void recordBrush(int recordId) {
        GraphicsStateSnapshot state = this.surface.createSnapshot();
        this.records.put(recordId, new GraphicsStateHolder(state));
    }

    public void releaseBrush(int recordId) {
        GraphicsStateHolder stateHolder = this.records.get(recordId);
        if (stateHolder != null) {
            // Only holders created by recordBrush carry a snapshot; a holder from applyFont or
            // createRecord reaching here passes whatever getState returns for it.
            this.surface.restoreSnapshot(stateHolder.getState());
            this.records.remove(recordId);
        }
    }
}
