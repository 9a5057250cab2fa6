package com.belvovio.parser.internal.c.a.s.internal.render5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.PageGraphicsState;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.StateRecord;
import com.belvovio.parser.internal.layout2.ObjectValue;

import java.awt.geom.AffineTransform;
import java.util.HashMap;
import java.util.Map;

/**
 * A graphics renderer for EMF/EMF+ metafiles.
 * This class extends {@link GraphicsRenderer}, tracks whether EMF or EMF+ records are being processed and keeps objects and saved states by id.
 */
public class MetafileRecorder extends GraphicsRenderer {

    /**
     * Null until the first switch, so the first call to either mode method always runs its
     * transform setup.
     */
    private RenderMode mode;
    private Map<Integer, ObjectValue> objects2 = new HashMap<>();
    private Map<Integer, StateRecord> stateRecords = new HashMap<>();

    /**
     * Initializes a new instance of the MetafileRecorder class with the specified graphics context and initial transform.
     *
     * @param graphics  The graphics context used for rendering.
     * @param transform The initial transformation matrix.
     */
    public MetafileRecorder(GraphicsContext graphics, Matrix2 transform) {
        super(graphics, transform);
    }

    /**
     * Switches to EMF mode if it is not already the current mode.
     */
    public void applyFillState() {
        // The transform swap runs only on an actual mode change, so repeated EMF records do not
        // rebuild the device transform each time.
        if (this.mode != RenderMode.EMF) {
            getPenX();
            mode = RenderMode.EMF;
        }
    }

    /**
     * Switches to EMF_PLUS mode if it is not already the current mode.
     */
    public void applyTextState() {
        if (this.mode != RenderMode.EMF_PLUS) {
            getPenY();
            this.mode = RenderMode.EMF_PLUS;
        }
    }

    /**
     * In EMF mode the base transform goes to the device side and the unit transform is identity.
     */
    private void getPenX() {
        this.deviceTransform = new AffineTransform(baseTransform);
        this.unitTransform = new AffineTransform();
        updateTransform();
    }

    /**
     * In EMF+ mode the base transform moves to the unit side and the device transform and page
     * transform are reset to identity; this mirrors the EMF setup.
     */
    private void getPenY() {
        this.deviceTransform = new AffineTransform();
        this.unitTransform = new AffineTransform(this.baseTransform);
        this.page.setPageTransform(Matrix2.IDENTITY.copy());
    }

    /**
     * Associates an object value with an object ID.
     *
     * @param objectId    The unique identifier for the object.
     * @param objectValue The value of the object.
     */
    public void putObject(int objectId, ObjectValue objectValue) {
        objects2.put(objectId, objectValue);
    }

    /**
     * Retrieves the object value associated with the specified object ID.
     *
     * @param objectId The unique identifier for the object.
     * @return The object value associated with the object ID, or null if not found.
     */
    public ObjectValue hasUnderline(int objectId) {
        return objects2.get(objectId);
    }

    /**
     * Resets the graphics transform and applies an identity world transform.
     */
    public void resolveFontName() {
        // The graphics transform is cleared first so the world transform set next is not combined
        // with a stale device transform.
        this.graphics.setTransform(new AffineTransform());
        replayTo(Matrix2.IDENTITY.copy());
    }

    /**
     * Multiplies the given matrix by the unit transform and sets it as the page's world transform.
     *
     * @param transform The transformation matrix to apply.
     */
    public void replayTo(Matrix2 transform) {
        // Mutates the passed matrix in place, so callers pass a copy, as resolveFontName does with
        // the identity.
        transform.multiply(Matrix2.fromAffineTransform(this.unitTransform), 1);
        page.setWorldTransform(transform);
    }

    /**
     * Saves the current page state under the specified ID and resets the transform.
     *
     * @param id The ID associated with the state record.
     */
    public void setFontMode(int id) {
        // The page state is saved before the transform reset so the restore brings back the
        // pre-reset transform.
        StateRecord stateRecord = this.page.save();
        stateRecords.put(id, stateRecord);
        // A save leaves the world transform at identity times the unit transform.
        resolveFontName();
    }

    /**
     * Begins a container on the page, keeps it under the specified ID and resets the transform.
     *
     * @param id     The ID associated with the state record.
     * @param bounds The destination rectangle.
     * @param rect2  The source rectangle.
     * @param flags  The unit of the rectangles.
     */
    public void beginPatternRecord(int id, RectangleF2 bounds, RectangleF2 rect2, int flags) {
        // The container record is stored under the same id space as saved states, so
        // endStateRecord closes either kind.
        StateRecord stateRecord = this.page.beginContainer(bounds, rect2, flags);
        stateRecords.put(id, stateRecord);
        this.resolveFontName();
    }

    /**
     * Restores the state record with the specified ID and removes it from the state records map.
     *
     * @param id The ID of the state record to end.
     */
    public void endStateRecord(int id) {
        // An unknown or already ended id is ignored; each record can be restored only once because
        // it is removed afterwards.
        StateRecord stateRecord = stateRecords.get(id);
        if (stateRecord != null) {
            this.page.restore(stateRecord);
            stateRecords.remove(id);
        }
    }

    /**
     * Captures the current graphics state and associates it with the specified ID.
     *
     * @param id The ID associated with the captured state.
     */
    public void captureStateRecord(int id) {
        PageGraphicsState state = this.page.getState();
        // Unlike setFontMode, capturing does not reset the transform.
        stateRecords.put(id, new StateRecord(state));
    }

    /**
     * Restores the graphics state kept under the specified ID and removes it from the state records map.
     *
     * @param id The ID of the state record to replay.
     */
    public void replayStateRecord(int id) {
        // An id that was never captured, or was already replayed, does nothing.
        StateRecord stateRecord = stateRecords.get(id);
        if (stateRecord != null) {
            this.page.setState(stateRecord.getSavedState());
            stateRecords.remove(id);
        }
    }

    private enum RenderMode {
        EMF,
        EMF_PLUS
    }
}
