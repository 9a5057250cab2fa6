/*
 * Copies a 3D backdrop's anchor point, normal vector and up vector between a scene, which holds
 * each as a three-element float array, and a Backdrop model, whose coordinates are doubles.
 * applyModelToScene narrows every coordinate to float and does nothing for a null model.
 * readSceneToModel goes the other way and treats a scene whose normal and up vectors are both all
 * zero as having no backdrop. Only when a backdrop is present does it ask the callback for a model
 * to fill.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.Backdrop;

class Backdrop3DVectors {
    public static void applyModelToScene(IBackdrop3DScene scene, Backdrop model) {
        if (model == null) {
            return;
        }

        // Each array is indexed as x, y, z, which is the same order readSceneToModel reads back as
        // elements 0, 1 and 2.
        scene.setAnchorPoint(new float[]{
                (float) model.getAnchor().getX(),
                (float) model.getAnchor().getY(),
                (float) model.getAnchor().getZ()
        });
        scene.setNormalVector(new float[]{
                (float) model.getNormal().getX(),
                (float) model.getNormal().getY(),
                (float) model.getNormal().getZ()
        });
        scene.setUpVector(new float[]{
                (float) model.getUp().getX(),
                (float) model.getUp().getY(),
                (float) model.getUp().getZ()
        });
    }

    public static void readSceneToModel(IBackdrop3DScene scene, DelegateCallback<Backdrop> callback) {
        float[] anchor = scene.getAnchorPoint();
        float[] normal = scene.getNormalVector();
        float[] up = scene.getUpVector();

        // To reading 3D backdrop the normal and up vectors should not be empty.
        // Otherwise assume that this backdrop is not specified.
        if (normal[0] == 0 && normal[1] == 0 && normal[2] == 0 && up[0] == 0 && up[1] == 0 && up[2] == 0) {
            // The skip needs all six components to be zero, so a normal of (0, 0, 1) with a zero
            // up vector is still read into a model.
            return;
        }

        // The callback runs only after the emptiness check, so no Backdrop is requested or created
        // for an unspecified backdrop.
        Backdrop back = callback.invoke();

        back.getAnchor().setX(anchor[0]);
        back.getAnchor().setY(anchor[1]);
        back.getAnchor().setZ(anchor[2]);

        back.getNormal().setX(normal[0]);
        back.getNormal().setY(normal[1]);
        back.getNormal().setZ(normal[2]);

        back.getUp().setX(up[0]);
        back.getUp().setY(up[1]);
        back.getUp().setZ(up[2]);
    }
}
