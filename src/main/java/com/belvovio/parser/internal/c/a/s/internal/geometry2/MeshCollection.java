/*
 * Builds and holds a list of Mesh objects for an extruded 2D path, stamping each with a running
 * index as it is added. addPath flattens the path into contours; bit 2 of the meshes mask then
 * adds flat cap meshes from the triangulated holes, and bit 4 adds side-wall meshes per contour.
 * addBorderMeshes sets borderWidth, which addSegmentMeshes then uses to offset Z, so the caps are
 * built first. getBounds and mapGradient read back all stored meshes, and mapGradient overwrites
 * their UVs.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

import java.util.Iterator;

public class MeshCollection implements IGenericEnumerable<Mesh> {
    /**
     * Meshes in insertion order; iterator() hands out this list's iterator, so callers see the
     * same order.
     */
    private List<Mesh> meshes = new List<Mesh>();
    /**
     * Next value given to Mesh.setFlags; it is a short, so after 32767 additions it wraps to
     * negative values.
     */
    private short nextIndex = 0;
    /**
     * Set by addBorderMeshes and read by addSegmentMeshes to shift both Z layers; it starts at 0,
     * and an addPath call without bit 2 reuses whatever value an earlier call left.
     */
    private float borderWidth;

    public MeshCollection() {
    }

    public MeshCollection(Mesh mesh) {
        addMesh(mesh);
    }

    public MeshCollection(GraphicsPath2 path, float z, float depth, int meshes, int linejoins) {
        addPath(path, z, depth, meshes, linejoins, null, false, false, null);
    }

    public MeshCollection(GraphicsPath2 path, float z, float depth, int meshes, int linejoins, EdgeStyle border) {
        addPath(path, z, depth, meshes, linejoins, border, false, false, null);
    }

    public MeshCollection(GraphicsPath2 path, float z, float depth, int meshes, int linejoins, EdgeStyle border, boolean enableinnergrow, boolean enablecurves, Nullable2<Vector2F> curveSplit) {
        addPath(path, z, depth, meshes, linejoins, border, enableinnergrow, enablecurves, curveSplit);
    }

    public final void addMesh(Mesh mesh) {
        if (mesh == null) {
            throw new ArgumentNullException("mesh");
        }
        // Post-increment: the first mesh gets 0, the second 1, and so on, whichever path produced
        // it.
        mesh.setFlags(nextIndex++);
        meshes.addItem(mesh);
    }

    /**
     * meshes is a bit mask (2 for caps, 4 for side walls) and is also passed whole to
     * addSegmentMeshes, which checks bit 2 again; path must be non-null.
     */
    public final void addPath(GraphicsPath2 path, float z, float depth, int meshes, int linejoins, EdgeStyle border, boolean enableinnergrow, boolean enablecurves, Nullable2<Vector2F> curveSplit) {
        if (path == null) {
            throw new ArgumentNullException("graphicsPath");
        }

        // enablecurves and curveSplit go to the flattener unchanged; the builder supplies the
        // contours, the holes and the overall min/max used below.
        ContourBuilder2 contourBuilder = BezierFlattener.toPathClosed(path, enablecurves, curveSplit);

        // Runs before the side walls because it sets borderWidth, which the walls use for their Z
        // positions.
        if ((meshes & 2) != 0) {
            addBorderMeshes(contourBuilder, z, depth, linejoins, border);
        }

        if ((meshes & 4) != 0) {
            addSegmentMeshes(contourBuilder, z, depth, meshes, linejoins, enableinnergrow);
        }
    }

    /**
     * The out-parameters are single-element arrays whose slot 0 is replaced with a new Vector3, so
     * callers must read the array element, not the object they passed in.
     */
    public final void getBounds(Matrix4x4 matrix4x4, Vector3[] min, Vector3[] max) {
        // Starting at +infinity and -infinity lets the first point set both bounds; with no meshes
        // or no triangles, min stays +infinity and max stays -infinity.
        min[0] = new Vector3(Float.POSITIVE_INFINITY);
        max[0] = new Vector3(Float.NEGATIVE_INFINITY);

        Iterator iterator = meshes.iterator();
        try {
            while (iterator.hasNext()) {
                Mesh current = (Mesh) iterator.next();
                Vector3[] vertices = current.getVertices();
                int[] triangles = current.getTriangles();

                // Only vertices referenced by triangles count; a shared vertex is visited once per
                // triangle that uses it, which does not change the result.
                for (int index : triangles) {
                    // Each vertex is transformed by the matrix before comparison, so the box is
                    // axis-aligned in the transformed space.
                    Vector3 point = matrix4x4.transformPoint(vertices[index].copy()).copy();
                    min[0].setX(MathHelper.min(min[0].getX(), point.getX()));
                    min[0].setY(MathHelper.min(min[0].getY(), point.getY()));
                    min[0].setZ(MathHelper.min(min[0].getZ(), point.getZ()));
                    max[0].setX(MathHelper.max(max[0].getX(), point.getX()));
                    max[0].setY(MathHelper.max(max[0].getY(), point.getY()));
                    max[0].setZ(MathHelper.max(max[0].getZ(), point.getZ()));
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Maps each triangle-referenced vertex to a UV on the span from start to end: position across
     * the untransformed X bounds drives the first coordinate, and position down the Y bounds
     * drives the second.
     */
    public final void mapGradient(Vector2F start, Vector2F end) {
        Vector3 min = new Vector3();
        Vector3 max = new Vector3();
        Vector3[] minRef = new Vector3[]{min};
        Vector3[] maxRef = new Vector3[]{max};
        getBounds(Matrix4x4.identity().copy(), minRef, maxRef);
        // getBounds replaced the array slots with new objects, so without these copies min and max
        // would keep their initial values.
        minRef[0].copyTo(min);
        maxRef[0].copyTo(max);

        Iterator iterator = meshes.iterator();
        try {
            while (iterator.hasNext()) {
                Mesh current = (Mesh) iterator.next();
                // Writes into the mesh's existing UV array by vertex index, so getUvs must be
                // non-null and long enough for the largest index; vertices used by no triangle
                // keep their old UVs.
                for (int index : current.getTriangles()) {
                    // Example: with X bounds 0..10, a vertex at X 5 gives u = 0.5, and with start
                    // (0, 0) and end (1, 1) x becomes 0.5; if every vertex shares one X, the
                    // divisor is 0 and u becomes NaN or Infinity.
                    float u = (current.getVertices()[index].getX() - min.getX()) / (max.getX() - min.getX());
                    // Measured down from max Y, so the top of the bounds gives v = 0 and the
                    // bottom gives v = 1.
                    float v = ((max.getY() - current.getVertices()[index].getY()) / (max.getY() - min.getY()));
                    float x = start.getX() + ((end.getX() - start.getX()) * u);
                    float y = start.getY() + ((end.getY() - start.getY()) * v);
                    current.getUvs()[index] = new Vector2F(x, y);
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    @Override
    public final IGenericEnumerator<Mesh> iterator() {
        return meshes.iterator();
    }

    /**
     * Adds the flat front and back cap meshes. Border styles are applied first, and each reports
     * whether it capped its side; only uncapped sides get a plain triangulated face built from the
     * hole contours, with every vertex of that face on one Z plane.
     */
    private void addBorderMeshes(ContourBuilder2 contourBuilder, float z, float depth, int linejoins, EdgeStyle border) {
        boolean startCapped = false;
        boolean endCapped = false;
        // Reset on each call so a path without a start border gets no offset from an earlier path.
        borderWidth = 0.0f;
        if (border != null && !border.isNone()) {
            if (border.getStartBorder() != null) {
                borderWidth = border.getStartBorder().getWidth();
                // The start border sits at z shifted back by its own width; apply receives this
                // collection and so may add meshes to it.
                startCapped = border.getStartBorder().apply(contourBuilder, z - borderWidth, true, linejoins, this);
            }

            if (border.getEndBorder() != null) {
                // The end side is placed at z - depth, shifted by the start border's width rather
                // than the end border's; with no start border the shift is 0.
                endCapped = border.getEndBorder().apply(contourBuilder, (z - depth) - borderWidth, false, linejoins, this);
            }
        }

        // When both borders capped their sides, no plain faces are needed; addPath still adds side
        // walls if bit 4 is set.
        if (startCapped && endCapped) {
            return;
        }
        Vector3 frontNormal = new Vector3(0.0f, 0.0f, 1.0f);
        Vector3 backNormal = new Vector3(0.0f, 0.0f, -1.0f);
        // UVs use the bounds of the whole builder, so every polygon shares one planar mapping.
        Vector2F min = contourBuilder.getMin().copy();
        Vector2F max = contourBuilder.getMax().copy();
        Vector2F size = Vector2F.subtract(max, min).copy();

        Iterator iterator = contourBuilder.getHoles().iterator();
        try {
            while (iterator.hasNext()) {
                Contour current = (Contour) iterator.next();
                MatchList matchList;
                // A hole that fails to build or match is skipped silently, and the other holes
                // still produce faces.
                try {
                    SolidModel model = new SolidModel(current.buildPath());
                    GraphMatcher graphMatcher = new GraphMatcher(model);
                    matchList = graphMatcher.matchPairs();
                } catch (RuntimeException e) {
                    MiscUtils.ignoreException(e);
                    continue;
                }

                if (matchList == null) {
                    continue;
                }

                for (int j = 0; j < matchList.getCount(); j++) {
                    Polygon polygon = matchList.get(j);
                    // Elements are changed in place through setX and setY, which relies on
                    // newArray filling the array with instances rather than nulls.
                    Vector2F[] uvs = (Vector2F[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector2F.class), polygon.getVertexList().getCount()));

                    for (int k = 0; k < polygon.getVertexList().getCount(); k++) {
                        Vertex vertex = polygon.getVertexList().getVertex(k);
                        // Example: min (0, 0), max (10, 20) and vertex (5, 5) give u = 0.5 and v =
                        // (20 - 5) / 20 = 0.75; a zero-size axis gives 0 instead of dividing.
                        uvs[k].setX(size.getX() > 0.0f ? (((float) vertex.getX() - min.getX()) / size.getX()) : 0.0f);
                        uvs[k].setY(size.getY() > 0.0f ? ((max.getY() - (float) vertex.getY()) / size.getY()) : 0.0f);
                    }

                    if (!startCapped) {
                        Vector3[] frontVertices = (Vector3[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector3.class), polygon.getVertexList().getCount()));
                        Vector3[] frontNormals = (Vector3[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector3.class), polygon.getVertexList().getCount()));

                        for (int l = 0; l < polygon.getVertexList().getCount(); l++) {
                            Vertex vertex = polygon.getVertexList().getVertex(l);
                            frontVertices[l] = new Vector3((float) vertex.getX(), (float) vertex.getY(), z - borderWidth);
                            // copyTo writes into the pre-created element instead of storing
                            // frontNormal itself.
                            frontNormal.copyTo(frontNormals[l]);
                        }

                        int[] frontTriangles = new int[polygon.getTriangles().getCount() * 3];
                        int m = 0;
                        int offset = 0;

                        // Front face winding is reversed so it faces +Z
                        while (m < polygon.getTriangles().getCount()) {
                            // Triangles refer to vertex objects; indexOf turns each one into its
                            // position in the vertex list, which is also its index into
                            // frontVertices.
                            int index0 = polygon.getVertexList().indexOf(polygon.getTriangles().get(m).getIndices()[0]);
                            int index1 = polygon.getVertexList().indexOf(polygon.getTriangles().get(m).getIndices()[1]);
                            int index2 = polygon.getVertexList().indexOf(polygon.getTriangles().get(m).getIndices()[2]);
                            frontTriangles[offset] = index2;
                            frontTriangles[offset + 1] = index1;
                            frontTriangles[offset + 2] = index0;
                            m++;
                            offset += 3;
                        }

                        // The constructor argument equals the meshes bit (2) that requested cap
                        // faces.
                        Mesh frontMesh = new Mesh(2);
                        frontMesh.setVertices(frontVertices);
                        frontMesh.setTriangles(frontTriangles);
                        frontMesh.setNormals(frontNormals);
                        // The same uvs array also goes to the back mesh, so changing one mesh's
                        // UVs in place changes the other's too.
                        frontMesh.setUvs(uvs);
                        addMesh(frontMesh);
                    }

                    if (!endCapped) {
                        Vector3[] backVertices = (Vector3[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector3.class), polygon.getVertexList().getCount()));
                        Vector3[] backNormals = (Vector3[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector3.class), polygon.getVertexList().getCount()));

                        for (int l = 0; l < polygon.getVertexList().getCount(); l++) {
                            Vertex vertex = polygon.getVertexList().getVertex(l);
                            backVertices[l] = new Vector3((float) vertex.getX(), (float) vertex.getY(), (z - depth) - borderWidth);
                            backNormal.copyTo(backNormals[l]);
                        }

                        int[] backTriangles = new int[polygon.getTriangles().getCount() * 3];
                        int m = 0;
                        int offset = 0;

                        while (m < polygon.getTriangles().getCount()) {
                            int index0 = polygon.getVertexList().indexOf(polygon.getTriangles().get(m).getIndices()[0]);
                            int index1 = polygon.getVertexList().indexOf(polygon.getTriangles().get(m).getIndices()[1]);
                            int index2 = polygon.getVertexList().indexOf(polygon.getTriangles().get(m).getIndices()[2]);
                            // The matcher's original order, opposite to the front face, matching
                            // backNormal's -Z.
                            backTriangles[offset] = index0;
                            backTriangles[offset + 1] = index1;
                            backTriangles[offset + 2] = index2;
                            m++;
                            offset += 3;
                        }

                        Mesh backMesh = new Mesh(2);
                        backMesh.setVertices(backVertices);
                        backMesh.setTriangles(backTriangles);
                        backMesh.setNormals(backNormals);
                        backMesh.setUvs(uvs);
                        addMesh(backMesh);
                    }
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Builds one side-wall strip per contour, turning each segment into a quad between the front
     * and back Z planes. A second strip with reversed winding is added unless the contour is
     * reversed, caps were requested and enableinnergrow is off.
     */
    private void addSegmentMeshes(ContourBuilder2 contourBuilder, float z, float depth, int meshes, int linejoins, boolean enableinnergrow) {
        Vector2F min = contourBuilder.getMin().copy();
        Vector2F max = contourBuilder.getMax().copy();
        Vector2F size = Vector2F.subtract(max, min).copy();

        Iterator iterator = contourBuilder.iterator();
        try {
            while (iterator.hasNext()) {
                Contour current = (Contour) iterator.next();
                // A contour with 0 or 1 points has no segment and would size the arrays at 0 or
                // less.
                if (current.getPointCount() < 2) {
                    continue;
                }

                // Number of segments: 5 points give 4 segments, 16 vertices and 24 triangle
                // indices.
                int lastPointIndex = current.getPointCount() - 1;
                // Layout: front edge vertices first, then the matching back edge vertices
                Vector3[] vertices = (Vector3[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector3.class), lastPointIndex * 4));

                // Example with 2 segments: segment 1 has front vertices 2 and 3 and back vertices
                // 6 and 7; a point shared by two segments is duplicated so that each segment can
                // carry its own normal.
                for (int i = 0; i < lastPointIndex; i++) {
                    vertices[i * 2] = new Vector3(current.getPoint(i).getX(), current.getPoint(i).getY(), z - borderWidth);
                    vertices[(i * 2) + 1] = new Vector3(current.getPoint(i + 1).getX(), current.getPoint(i + 1).getY(), z - borderWidth);
                    vertices[(i * 2) + ((lastPointIndex) * 2)] = new Vector3(current.getPoint(i).getX(), current.getPoint(i).getY(), (z - depth) - borderWidth);
                    vertices[((i * 2) + 1) + ((lastPointIndex) * 2)] = new Vector3(current.getPoint(i + 1).getX(), current.getPoint(i + 1).getY(), (z - depth) - borderWidth);
                }

                Vector3[] normals = (Vector3[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector3.class), lastPointIndex * 4));

                for (int j = 0; j < lastPointIndex; j++) {
                    float dx = current.getPoint(j + 1).getX() - current.getPoint(j).getX();
                    float dy = current.getPoint(j + 1).getY() - current.getPoint(j).getY();
                    // The segment direction turned a quarter turn clockwise in XY, so a segment
                    // from (0, 0) to (1, 0) gives (0, -1, 0); all four of its vertices get this
                    // normal, which leaves hard edges until addLineJoins averages them.
                    Vector3 normal = new Vector3(dy, -dx, 0.0f).normalized().copy();
                    normal.copyTo(normals[(j * 2) + ((lastPointIndex) * 2) + 1]);
                    normal.copyTo(normals[(j * 2) + ((lastPointIndex) * 2)]);
                    normal.copyTo(normals[(j * 2) + 1]);
                    normal.copyTo(normals[j * 2]);
                }

                Vector2F[] uvs = (Vector2F[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector2F.class), lastPointIndex * 4));

                // Same planar mapping as the caps, using the bounds of the whole builder, so walls
                // and caps get equal UVs at equal X/Y.
                for (int k = 0; k < lastPointIndex * 4; k++) {
                    uvs[k].setX(size.getX() > 0.0f ? ((vertices[k].getX() - min.getX()) / size.getX()) : 0.0f);
                    uvs[k].setY(size.getY() > 0.0f ? ((max.getY() - vertices[k].getY()) / size.getY()) : 0.0f);
                }

                // Adjusts normals in place before the arrays go into the mesh and before the
                // flipped copy is derived from them.
                addLineJoins(current, normals, linejoins);
                int[] triangles = new int[lastPointIndex * 6];
                int l = 0;

                // Two triangles per segment; for segment 0 of 2 segments (top 0, bottom 4) they
                // are (0, 4, 1) and (5, 1, 4).
                for (int m = 0; m < lastPointIndex; m++) {
                    int top = m * 2;
                    int bottom = (m * 2) + ((lastPointIndex) * 2);
                    triangles[l++] = top;
                    triangles[l++] = bottom;
                    triangles[l++] = top + 1;
                    triangles[l++] = bottom + 1;
                    triangles[l++] = top + 1;
                    triangles[l++] = bottom;
                }

                // The constructor argument equals the meshes bit (4) that requested side walls.
                Mesh mesh = new Mesh(4);
                mesh.setVertices(vertices);
                mesh.setTriangles(triangles);
                mesh.setNormals(normals);
                mesh.setUvs(uvs);
                addMesh(mesh);

                // The second strip is skipped only when the contour is reversed, bit 2 was
                // requested and enableinnergrow is false.
                if (!(current.isReversed() && (meshes & 2) != 0 && !enableinnergrow)) {
                    Vector3[] flippedNormals = (Vector3[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Vector3.class), normals.length));

                    for (int n = 0; n < flippedNormals.length; n++) {
                        // The negated normals go into a new array, so the first strip keeps its
                        // own normals.
                        Vector3.negate(normals[n]).copyTo(flippedNormals[n]);
                    }

                    int[] flippedTriangles = new int[triangles.length];

                    // Swapping the first and third index reverses the winding: (0, 4, 1) becomes
                    // (1, 4, 0).
                    for (int t = 0; t < flippedTriangles.length; t += 3) {
                        flippedTriangles[t] = triangles[t + 2];
                        flippedTriangles[t + 1] = triangles[t + 1];
                        flippedTriangles[t + 2] = triangles[t];
                    }

                    Mesh backMesh = new Mesh(4);
                    // vertices and uvs are the same arrays as the first strip's; only normals and
                    // triangles are separate.
                    backMesh.setVertices(vertices);
                    backMesh.setTriangles(flippedTriangles);
                    backMesh.setNormals(flippedNormals);
                    backMesh.setUvs(uvs);
                    addMesh(backMesh);
                }
            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Smooths normals at the joints between consecutive segments: the four vertices at a joint
     * (front and back, end of one segment and start of the next) are given the normalized sum of
     * the two segment normals. Each joint touches only its own indices, so joints do not interfere
     * and loop direction does not change the sums. A linejoins of -1, or any value other than 0, 1
     * or 2, leaves the normals unchanged.
     */
    private void addLineJoins(Contour contour, Vector3[] normals, int linejoins) {
        if (linejoins == -1) {
            return;
        }

        int segmentCount = contour.getPointCount() - 1;
        // Back vertices sit this far after the front ones, matching the layout in
        // addSegmentMeshes.
        int bottomOffset = segmentCount * 2;
        switch (linejoins) {
            // Joins only where both checked points carry flag 2; open and closed contours differ
            // in which neighbouring point is checked.
            case 0: {
                if (!contour.getClosed()) {
                    for (int i = 1; i < segmentCount; i++) {
                        if ((contour.getPoint(i).getFlag() == 2) && (contour.getPoint(i + 1).getFlag() == 2)) {
                            // Joint at point i: index 2i-1 is the end of segment i-1 and 2i is the
                            // start of segment i; for i = 1 these are indices 1 and 2.
                            Vector3 joined = Vector3.add(normals[(i * 2) - 1], normals[i * 2]).normalized().copy();
                            joined.copyTo(normals[(i * 2) + (bottomOffset)]);
                            joined.copyTo(normals[((i * 2) - 1) + (bottomOffset)]);
                            joined.copyTo(normals[i * 2]);
                            joined.copyTo(normals[(i * 2) - 1]);
                        }
                    }

                    // For reversed contours, the last segment's end (bottomOffset - 1) and the
                    // first segment's start (0) are also joined, closing the loop.
                    if (contour.isReversed() && (contour.getPoint(segmentCount).getFlag() == 2) && (contour.getPoint(1).getFlag() == 2)) {
                        Vector3 joined = Vector3.add(normals[0], normals[bottomOffset - 1]).normalized().copy();
                        joined.copyTo(normals[(bottomOffset - 1) + (bottomOffset)]);
                        joined.copyTo(normals[bottomOffset]);
                        joined.copyTo(normals[bottomOffset - 1]);
                        joined.copyTo(normals[0]);
                    }
                } else {
                    // Walks down from the last joint, checking point j and the point before it
                    // instead of the point after.
                    for (int j = segmentCount - 1; j > 0; j--) {
                        if ((contour.getPoint(j).getFlag() == 2) && (contour.getPoint(j - 1).getFlag() == 2)) {
                            Vector3 joined = Vector3.add(normals[(j * 2) - 1], normals[j * 2]).normalized().copy();
                            joined.copyTo(normals[(j * 2) + (bottomOffset)]);
                            joined.copyTo(normals[((j * 2) - 1) + (bottomOffset)]);
                            joined.copyTo(normals[j * 2]);
                            joined.copyTo(normals[(j * 2) - 1]);
                        }
                    }

                    if (contour.isReversed() && (contour.getPoint(0).getFlag() == 2) && (contour.getPoint(segmentCount - 1).getFlag() == 2)) {
                        Vector3 joined = Vector3.add(normals[0], normals[bottomOffset - 1]).normalized().copy();
                        joined.copyTo(normals[(bottomOffset - 1) + (bottomOffset)]);
                        joined.copyTo(normals[bottomOffset]);
                        joined.copyTo(normals[bottomOffset - 1]);
                        joined.copyTo(normals[0]);
                    }
                }
                break;
            }
            case 1: {
                // Smooth only joints whose angle is below 45 degrees
                for (int k = 1; k < segmentCount; k++) {
                    // Example: normals (0, -1, 0) and (0.6, -0.8, 0) have a dot product of 0.8 and
                    // are joined; perpendicular normals have a dot product of 0 and keep a hard
                    // edge.
                    if (Vector3.dot(normals[(k * 2) - 1].copy(), normals[k * 2].copy()) > 0.7071068f) {
                        Vector3 joined = Vector3.add(normals[(k * 2) - 1], normals[k * 2]).normalized().copy();
                        joined.copyTo(normals[(k * 2) + (bottomOffset)]);
                        joined.copyTo(normals[((k * 2) - 1) + (bottomOffset)]);
                        joined.copyTo(normals[k * 2]);
                        joined.copyTo(normals[(k * 2) - 1]);
                    }
                }

                // The same threshold applies to the wrap-around joint of a reversed contour.
                if (contour.isReversed() && Vector3.dot(normals[0].copy(), normals[bottomOffset - 1].copy()) > 0.7071068f) {
                    Vector3 joined = Vector3.add(normals[0], normals[bottomOffset - 1]).normalized().copy();
                    joined.copyTo(normals[(bottomOffset - 1) + (bottomOffset)]);
                    joined.copyTo(normals[bottomOffset]);
                    joined.copyTo(normals[bottomOffset - 1]);
                    joined.copyTo(normals[0]);
                }
                break;
            }
            case 2: {
                // Every interior joint is joined, whatever its angle or flags.
                for (int l = 1; l < segmentCount; l++) {
                    Vector3 joined = Vector3.add(normals[(l * 2) - 1], normals[l * 2]).normalized().copy();
                    joined.copyTo(normals[(l * 2) + (bottomOffset)]);
                    joined.copyTo(normals[((l * 2) - 1) + (bottomOffset)]);
                    joined.copyTo(normals[l * 2]);
                    joined.copyTo(normals[(l * 2) - 1]);
                }

                // Wrap-around joint only for reversed contours, as in the other modes.
                if (contour.isReversed()) {
                    Vector3 joined = Vector3.add(normals[0], normals[bottomOffset - 1]).normalized().copy();
                    joined.copyTo(normals[(bottomOffset - 1) + (bottomOffset)]);
                    joined.copyTo(normals[bottomOffset]);
                    joined.copyTo(normals[bottomOffset - 1]);
                    joined.copyTo(normals[0]);
                }
                break;
            }
        }
    }
}
