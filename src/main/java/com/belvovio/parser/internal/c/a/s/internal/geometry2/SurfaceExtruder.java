/*
 * Turns contours into 3D meshes. For each hole contour of a ContourBuilder2, FaceBuilder makes
 * meshes from the stored profile, and a flat cap is triangulated from the skeleton outline at a
 * single depth. The constructor fixes thickness, scale, profile and smooth flags; extrude reads
 * them and adds the meshes to the given MeshCollection. The min flag sets the normal sign, the
 * depth sign and the triangle winding together.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class SurfaceExtruder {
    private float thickness;
    private float scale;
    private Vector2F[] profile;
    private boolean[] smooth;

    /**
     * profile and smooth are kept as the deepClone() result of their boxed forms, cast back to the
     * array types.
     */
    public SurfaceExtruder(float thickness, float scale, Vector2F[] profile, boolean[] smooth) {
        setThickness(thickness);
        setScale(scale);
        this.profile = com.belvovio.parser.internal.c.a.s.internal.conversion.Operators
                .castTo(com.belvovio.parser.internal.c.a.s.ms.System.Array.boxing((Object) profile).deepClone(),
                        Vector2F[].class);
        this.smooth = com.belvovio.parser.internal.c.a.s.internal.conversion.Operators
                .castTo(com.belvovio.parser.internal.c.a.s.ms.System.Array.boxing(smooth).deepClone(),
                        boolean[].class);
    }

    final boolean extrude(ContourBuilder2 buildForward, float reverse, boolean min,
            int originId, MeshCollection nodeId) {
        // Only FaceBuilder meshes set hasFaces; cap meshes are added without affecting the return
        // value.
        boolean hasFaces = false;
        Vector2F minPoint = buildForward.getMin().copy();
        Vector2F max = buildForward.getMax().copy();
        // The contour builder's bounding box drives the cap's UV mapping below.
        Vector2F size = Vector2F.subtract(max, minPoint).copy();
        Vector3 normal;
        normal = new Vector3(0f, 0f, min ? 1.0F : -1.0F);
        // The cap sits at reverse plus the last profile point's Y times scale, negated when min is
        // false. For example, reverse 0, last Y 0.2 and scale 10 give depth 2, or -2 when min is
        // false.
        float depth = reverse + profile[profile.length - 1].getY() * (min ? getScale() : -getScale());
        // Triangle winding depends on the side the cap faces
        int[] vtxId;
        // Reading triangle corners as 2, 1, 0 reverses their order for the +Z side, so winding
        // flips with the normal.
        vtxId = min ? new int[] { 2, 1, 0 } : new int[] { 0, 1, 2 };
        Iterator holes = buildForward.getHoles().iterator();
        try {
            while (holes.hasNext()) {
                Contour contour = (Contour) holes.next();

                ProcessedContour processedContour = new ProcessedContour(contour,
                        getThickness());
                // An empty processed contour produces neither faces nor a cap.
                if (!processedContour.isEmpty()) {
                    List face = new FaceBuilder(processedContour, reverse, getScale(),
                            min, profile, smooth, originId).build();
                    Iterator faceMeshes = face.iterator();
                    try {
                        while (faceMeshes.hasNext()) {
                            nodeId.addMesh((Mesh) faceMeshes.next());
                        }
                    } finally {
                        // Each iterator is disposed in a finally block, only when it implements
                        // IDisposable, even if adding a mesh throws.
                        if (com.belvovio.parser.internal.c.a.s.internal.conversion.Operators.is(faceMeshes,
                                IDisposable.class)) {
                            ((IDisposable) faceMeshes).dispose();
                        }
                    }

                    hasFaces |= (face.size() > 0);

                    PolygonList polygonList;
                    try {
                        GraphicsPath2 path = new GraphicsPath2();

                        Iterator contourBuilders = processedContour.iterator();
                        try {
                            while (contourBuilders.hasNext()) {
                                ContourBuilder contourBuilder = (ContourBuilder) contourBuilders.next();
                                Skeleton skeleton;
                                List<Skeleton> patches = contourBuilder.getPatches();
                                // Connects the median joint end points of consecutive patches, and
                                // closeOpenFigure then closes each ring. So n patches give n - 1
                                // lines plus the closing edge, and fewer than two patches give no
                                // lines.
                                for (int k = 0; k < (patches.size() - 1); k++) {
                                    skeleton = patches.get_Item(k);
                                    Vector2F v0 = skeleton.getMedianJoint().getEndPoint().copy();
                                    skeleton = patches.get_Item(k + 1);
                                    Vector2F v1 = skeleton.getMedianJoint().getEndPoint().copy();
                                    path.addLine(v0.getX(), v0.getY(), v1.getX(), v1.getY());
                                }

                                path.closeOpenFigure();
                            }
                        } finally {
                            if (com.belvovio.parser.internal.c.a.s.internal.conversion.Operators.is(contourBuilders,
                                    IDisposable.class)) {
                                ((IDisposable) contourBuilders).dispose();
                            }
                        }

                        WireModel wireModel = new WireModel(path);
                        polygonList = new GraphMatcher(wireModel).matchPairs();
                    } catch (RuntimeException e) {
                        Debug.writeLine("Drawing3D: Triangulation error. The mesh is skipped.");
                        continue;
                    }
                    if (polygonList == null) {
                        continue;
                    }

                    for (int i = 0; i < polygonList.getCount(); i++) {
                        Polygon polygon = polygonList.get(i);
                        // There are three indices per triangle; positions, normals and UVs have
                        // one entry per polygon vertex.
                        int[] arrayTriangles = new int[3 * polygon.getTriangles().getCount()];
                        Vector3[] vectorArrayPositions = (Vector3[]) com.belvovio.parser.internal.c.a.s.ms.System.Array.unboxing(
                                com.belvovio.parser.internal.c.a.s.ms.System.Array.createInstance(
                                        com.belvovio.parser.internal.c.a.s.internal.conversion.Operators.typeOf(Vector3.class),
                                        polygon.getVertices().getCount()));
                        Vector3[] vectorArrayNormals = (Vector3[]) com.belvovio.parser.internal.c.a.s.ms.System.Array.unboxing(
                                com.belvovio.parser.internal.c.a.s.ms.System.Array.createInstance(
                                        com.belvovio.parser.internal.c.a.s.internal.conversion.Operators.typeOf(Vector3.class),
                                        polygon.getVertices().getCount()));
                        Vector2F[] vectorArrayUVs = (Vector2F[]) com.belvovio.parser.internal.c.a.s.ms.System.Array.unboxing(
                                com.belvovio.parser.internal.c.a.s.ms.System.Array.createInstance(
                                        com.belvovio.parser.internal.c.a.s.internal.conversion.Operators.typeOf(Vector2F.class),
                                        polygon.getVertices().getCount()));
                        // copyTo and setX/setY write into existing elements, so the arrays from
                        // Array.createInstance must already hold non-null vectors.
                        for (int j = 0; j < polygon.getVertices().getCount(); j++) {
                            Vertex vertex = polygon.getVertices().get(j);
                            vectorArrayPositions[j] = new Vector3((float)vertex.getX(), (float)vertex.getY(), depth);
                            normal.copyTo(vectorArrayNormals[j]);
                            // U runs left to right and V top to bottom across the bounding box.
                            // With min (0,0) and max (10,5), a vertex at (5,1) gets (0.5, 0.8). A
                            // zero width or height gives 0 instead of dividing by zero.
                            vectorArrayUVs[j].setX(size.getX() > 0 ? ((float)vertex.getX() - minPoint.getX()) / size.getX() : 0);
                            vectorArrayUVs[j].setY(size.getY() > 0 ? (max.getY() - (float)vertex.getY()) / size.getY() : 0);
                        }

                        for (int t = 0, k = 0; t < polygon.getTriangles().getCount(); t++, k += 3) {
                            // Each triangle's corners, taken in vtxId order, become positions in
                            // the polygon's vertex list through indexOf.
                            arrayTriangles[k] = polygon.getVertices().indexOf(polygon.getTriangles().get(t).getVertices()[vtxId[0]]);
                            arrayTriangles[k + 1] = polygon.getVertices().indexOf(polygon.getTriangles().get(t).getVertices()[vtxId[1]]);
                            arrayTriangles[k + 2] = polygon.getVertices().indexOf(polygon.getTriangles().get(t).getVertices()[vtxId[2]]);
                        }

                        Mesh mesh = new Mesh(2);
                        mesh.setVertices(vectorArrayPositions);
                        mesh.setTriangles(arrayTriangles);
                        mesh.setNormals(vectorArrayNormals);
                        mesh.setUvs(vectorArrayUVs);
                        nodeId.addMesh(mesh);
                    }
                }
            }
        } finally {
            if (com.belvovio.parser.internal.c.a.s.internal.conversion.Operators.is(holes, IDisposable.class)) {
                ((IDisposable) holes).dispose();
            }
        }

        return hasFaces;
    }

    final float getThickness() {
        return this.thickness;
    }

    private void setThickness(float value) {
        this.thickness = value;
    }

    final float getScale() {
        return this.scale;
    }

    private void setScale(float value) {
        this.scale = value;
    }
}
