/*
 * Represents 3D camera settings whose values live in a CameraData object that is created on
 * demand; until it exists, getters return -1, NaN or null. Listeners added to changeEvent are
 * called through a single dispatcher stored in changeListener. notifyChanged fires that dispatcher
 * after a setter changes data, and also whenever the ObservableState settings report a change. The
 * no-argument constructor builds a standalone camera with no parent and its data already created.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.DelegateList;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;

public class Camera extends PVIObject implements ICamera {

    /**
     * Declared without an initializer, so the dispatcher assigned while changeEvent is being built
     * stays in place.
     */
    private ChangeListener changeListener;
    final DelegateList<ChangeListener> changeEvent = new DelegateList<ChangeListener>() {{
        Camera.this.changeListener = new ChangeListener() {
            @Override
            public void onChanged() {
                // Calls every listener currently in the list and skips null entries.
                for (ChangeListener action : items) {
                    if (action != null) {
                        action.onChanged();
                    }
                }
            }
        };
    }};

    private ObservableState cameraSettings;

    Camera(ParentContainer parentImmediate) {
        super(parentImmediate);
    }

    Camera() {
        // initialize runs before setRealObject because CameraData is given cameraSettings, which
        // onInitialize creates; in the other order it would receive null.
        super(null);
        initialize();
        setRealObject(new CameraData(null, cameraSettings));
    }

    @Override
    void onInitialize() {
        cameraSettings = new ObservableState(this);
        // Registered through addUnique with a fixed id, so changes in the settings are forwarded
        // to notifyChanged.
        cameraSettings.changeHandlerFactory.addUnique(new ChangeListener() {
            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Camera.OnCameraChanged()";
            }

            @Override
            public void onChanged() {
                notifyChanged();
            }
        });
    }

    @Override
    Object createRealObject() {
        return new CameraData(getParent_Immediate(), cameraSettings);
    }

    final CameraData getData() {
        return (CameraData) getRealObject();
    }

    @Override
    public final int getCameraType() {
        return hasRealObject() ? getData().getCameraType() : -1;
    }

    @Override
    public final void setCameraType(int value) {
        updateIfChanged(-1, value);

        // Listeners are notified only when the real object exists and the value has been written
        // to it.
        if (hasRealObject()) {
            getData().setCameraType(value);
            notifyChanged();
        }
    }

    @Override
    public final float getFieldOfViewAngle() {
        if (hasRealObject()) {
            return getData().getFieldOfViewAngle();
        }
        return Float.NaN;
    }

    @Override
    public final void setFieldOfViewAngle(float value) {
        updateIfChanged(Float.NaN, value);

        if (hasRealObject()) {
            getData().setFieldOfViewAngle(value);
            notifyChanged();
        }
    }

    @Override
    public final float getZoom() {
        if (hasRealObject()) {
            return getData().getZoom();
        }
        return Float.NaN;
    }

    @Override
    public final void setZoom(float value) {
        updateIfChanged(Float.NaN, value);

        if (hasRealObject()) {
            getData().setZoom(value);
            notifyChanged();
        }
    }
    
    @Override
    public final void setRotation(float latitude, float longitude, float revolution) {
        // With no data yet, the call is dropped if any of the three angles is NaN, because a NaN
        // in any term makes the sum NaN; for example, setRotation(NaN, 0, 0) on a fresh camera
        // does nothing. Otherwise the data is created and the rotation is stored.
        if (!hasRealObject() && FloatHelper.isNaN(latitude + longitude + revolution)) {
            return;
        }
        ensureInitialized();
        getData().setRotation(latitude, longitude, revolution);
        notifyChanged();
    }

    @Override
    public final float[] getRotation() {
        if (!hasRealObject()) {
            return null;
        }
        return getData().getRotation();
    }

    final ObservableState getSettings() {
        initialize();
        return cameraSettings;
    }

    final float[] getRotationValues() {
        if (!hasRealObject()) {
            return null;
        }
        return getData().getRotationValues();
    }

    final void copyFrom(ICamera otherCamera) {
        // Does nothing when neither camera has data; otherwise creates this side's data before
        // copying.
        if (!hasRealObject() && !((PVIObject)otherCamera).hasRealObject()) {
            return;
        }
        ensureInitialized();
        getData().copyFrom(otherCamera);
    }

    final void setEffective(ICameraEffectiveData camera) {
        ensureInitialized();
        getData().setEffective(camera);
    }

    private void notifyChanged() {
        ChangeListener listener = this.changeListener;
        // Skips the dispatch when no listener is registered.
        if (listener != null && !changeEvent.isEmpty()) {
            listener.onChanged();
        }
    }
}
