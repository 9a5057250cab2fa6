/*
 * Runs a mesh triangulation and then a constrained triangulation over the same solid model, in
 * that order, each built fresh from the model.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

final class ContourFixer {
    ContourFixer() {
    }

    public static void fix(SolidModel model) {
        MeshTriangulator meshTriangulator = new MeshTriangulator(model);
        meshTriangulator.triangulate();
        ConstrainedTriangulator constrainedTriangulator = new ConstrainedTriangulator(model);
        constrainedTriangulator.triangulate();
    }
}
