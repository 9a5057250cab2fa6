/*
 * Copies camera settings between an ICamera and a Scene3D2 in both directions, skipping values
 * that are absent.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.GeoLocation;
import com.belvovio.parser.internal.c.a.s.internal.markup.Scene3D2;
import com.belvovio.parser.internal.core.drawing.slides.ms.System.FloatHelper;

class CameraUtil {
    public static void copyFromModel(ICamera camera, Scene3D2 scene) {
        // A null scene leaves the camera untouched.
        if (scene == null) {
            return;
        }

        camera.setCameraType(scene.getPreset());
        camera.setZoom(scene.getZoom());
        camera.setFieldOfViewAngle(scene.getFieldOfView());
        if (scene.getRotation() != null) {
            camera.setRotation(
                    scene.getRotation().getLatitude(),
                    scene.getRotation().getLongitude(),
                    scene.getRotation().getRevision());
        }
    }

    public static void copyToModel(ICamera camera, Scene3D2 scene) {
        // A camera type of -1 writes nothing to the scene.
        if (camera.getCameraType() == -1) {
            return;
        }

        scene.setPreset(camera.getCameraType());
        // NaN zoom or field of view leaves the scene's value as it was.
        if (!FloatHelper.isNaN(camera.getZoom())) {
            scene.setZoom(camera.getZoom());
        }
        if (!FloatHelper.isNaN(camera.getFieldOfViewAngle())) {
            scene.setFieldOfView(camera.getFieldOfViewAngle());
        }

        // The array holds latitude, longitude and revision at indices 0, 1 and 2.
        float[] rotation = camera.getRotation();
        if (rotation != null) {
            GeoLocation loc = scene.createRotation();
            loc.setLatitude(rotation[0]);
            loc.setLongitude(rotation[1]);
            loc.setRevision(rotation[2]);
        }
    }
}
