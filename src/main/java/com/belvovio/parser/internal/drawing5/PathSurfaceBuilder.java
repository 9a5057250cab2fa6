/*
 * Turns a 2D graphics path into extruded 3D meshes. A subclass supplies the contours through
 * createPath and maps each 2D point to a front-plane and a back-plane 3D point. buildMesh then
 * adds cap meshes and then side-wall meshes to one MeshCollection. Caps come from triangulating
 * the contours returned by the builder's getHoles, while walls are quad strips whose per-segment
 * normals addJoinFaces may smooth where segments meet. The orientation field, tested through
 * Chart3DHelper.isHorizontal, picks the cap normal axis and whether windings and wall normals are
 * flipped, and the constructor caches the path's bounding box.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.diagnostics.Debug;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Contour;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.ContourBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.GraphMatcher;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MatchList;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Mesh;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.MeshCollection;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Polygon;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.SolidModel;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector2F;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vector3;
import com.belvovio.parser.internal.c.a.s.internal.geometry2.Vertex;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Nullable2;

import java.util.Iterator;

/**
 * Builds an extruded path mesh.
 */
abstract class PathSurfaceBuilder {
    /**
     * Bounding box of the path given to the constructor, plus values derived from it; only the
     * constructor writes these, through the private setters, so they stay fixed for the builder's
     * lifetime.
     */
    private float x;
    private float y;
    private float width;
    private float height;
    private float bottom;
    private float right;
    private float centerX;
    private float centerY;
    protected boolean initialized = false;

    /**
     * Holds the deepClone result cast to GraphicsPath2 rather than the caller's object, while the
     * bounding box fields are measured on the caller's path.
     */
    protected GraphicsPath2 path;

    /**
     * *************************************************
     * Geometry parameters.
     * **************************************************
     */
    protected float scaleX;
    protected float scaleY;
    /**
     * Receives the contents of the constructor's pointsSource through copyTo, so this builder
     * keeps its own Nullable2 holder.
     */
    protected Nullable2<Vector2F> pointList = new Nullable2<Vector2F>();

    /**
     * Join type passed to addJoinFaces for side contours: -1 skips smoothing, 0 smooths at points
     * of type 2, 1 smooths by normal angle and 2 smooths all joins; any other value leaves the
     * normals as computed.
     */
    protected int index = 0;

    /**
     * Orientation code, used only through Chart3DHelper.isHorizontal; horizontal selects X-axis
     * cap normals and reversed windings in both face builders.
     */
    protected int orientation;

    protected PointF2 renderContext;

    /**
     * Rejects a null graphicsPath before setting any field. Derived values follow from the bounds,
     * e.g. x 10, y 20, width 100 and height 40 give right 110, bottom 60 and center (60, 40).
     */
    public PathSurfaceBuilder(GraphicsPath2 graphicsPath, float scaleX, float scaleY, int orientation, PointF2 renderContext, Nullable2<Vector2F> pointsSource) {
        if (graphicsPath == null) {
            throw new ArgumentNullException("graphicsPath");
        }

        this.path = ObjectCasts.castTo(graphicsPath.deepClone(), GraphicsPath2.class);
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        this.orientation = orientation;
        this.renderContext = renderContext;
        pointsSource.copyTo(pointList);

        RectangleF2 bounds = graphicsPath.getBounds().toRectangleF();

        setX(bounds.getX());
        setY(bounds.getY());
        setWidth(bounds.getWidth());
        setHeight(bounds.getHeight());
        setBottom(bounds.getY() + bounds.getHeight());
        setRight(bounds.getX() + bounds.getWidth());
        setCenterX(bounds.getX() + (bounds.getWidth() / 2));
        setCenterY(bounds.getY() + (bounds.getHeight() / 2));
    }

    /**
     * Gets X coordinate of top left corner.
     */
    public final float getX() {
        return x;
    }

    private void setX(float value) {
        x = value;
    }

    /**
     * Gets Y coordinate of top left corner.
     */
    public final float getY() {
        return y;
    }

    private void setY(float value) {
        y = value;
    }

    /**
     * Gets width of bounding box.
     */
    public final float getWidth() {
        return width;
    }

    private void setWidth(float value) {
        width = value;
    }

    /**
     * Gets height of bounding box.
     */
    public final float getHeight() {
        return height;
    }

    private void setHeight(float value) {
        height = value;
    }

    public final float getBottom() {
        return bottom;
    }

    private void setBottom(float value) {
        bottom = value;
    }

    public final float getRight() {
        return right;
    }

    private void setRight(float value) {
        right = value;
    }

    public final float getCenterX() {
        return centerX;
    }

    private void setCenterX(float value) {
        centerX = value;
    }

    public final float getCenterY() {
        return centerY;
    }

    private void setCenterY(float value) {
        centerY = value;
    }

    /**
     * Builds mesh object.
     */
    public MeshCollection buildMesh() {
        // createPath is called once and the same contour builder feeds both passes, so cap meshes
        // enter the collection before wall meshes.
        MeshCollection meshes = new MeshCollection();
        ContourBuilder2 pathData = createPath();
        buildFrontFaces(meshes, pathData);
        buildSideFaces(meshes, pathData);
        return meshes;
    }

    /**
     * Creates builder of the path.
     *
     * @return Builder of the path
     */
    protected abstract ContourBuilder2 createPath();

    /**
     * Creates corresponding vertex in front plane.
     *
     * @param x Vertex X coordinate
     * @param y Vertex Y coordinate
     * @return 3D vertex
     */
    protected abstract Vector3 createFrontVertex(float x, float y);

    /**
     * Creates corresponding vertex in back plane.
     *
     * @param x Vertex X coordinate
     * @param y Vertex Y coordinate
     * @return 3D vertex
     */
    protected abstract Vector3 createBackVertex(float x, float y);

    /**
     * Constructs front faces.
     *
     * @param meshes Hierarchy of mesh surfaces.
     * @param pathData Builder of the path.
     */
    protected void buildFrontFaces(MeshCollection meshes, ContourBuilder2 pathData) {
        // Front cap vertices get the start direction and back cap vertices the end direction, e.g.
        // (0, -1, 0) and (0, 1, 0) when not horizontal; copyTo below writes their values into each
        // slot rather than storing these objects.
        Vector3 startNormal = getStartDirection().copy();
        Vector3 endNormal = getEndDirection().copy();
        // min and size span the contour builder's extent and scale cap texture coordinates into
        // that box.
        Vector2F min = pathData.getMin().copy();
        Vector2F size = Vector2F.subtract(pathData.getMax().copy(), min).copy();

        // Caps are triangulated per contour from getHoles; the finally block disposes the iterator
        // if it implements IDisposable.
        Iterator iterator = pathData.getHoles().iterator();
        try {
            while (iterator.hasNext()) {
                Contour contour = (Contour) iterator.next();
                MatchList pairs;
                try {
                    // The contour's path is wrapped in a SolidModel and GraphMatcher returns
                    // polygons with their triangles; a RuntimeException drops only this contour
                    // and the loop moves on to the next one.
                    SolidModel model = new SolidModel(contour.buildPath());

                    GraphMatcher matcher = new GraphMatcher(model);
                    pairs = matcher.matchPairs();
                } catch (RuntimeException ex) {
                    Debug.writeLine("Drawing3D: Triangulation error. The mesh is skipped.");
                    continue;
                }

                // A null match list likewise skips the contour without adding meshes.
                if (pairs == null) {
                    continue;
                }

                for (int j = 0; j < pairs.getCount(); j++) {
                    Polygon polygon = pairs.get_Item(j);
                    // Three index slots per triangle; indices1 serves the front cap and indices2
                    // the back cap.
                    int[] indices1 = new int[polygon.getTriangles().getCount() * 3];
                    int[] indices2 = new int[polygon.getTriangles().getCount() * 3];
                    // One slot per polygon vertex in each array. The loop below writes into the
                    // existing elements with copyTo and setX/setY instead of assigning new
                    // objects, so each slot must already hold an instance.
                    Vector3[] back
                            = (Vector3[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector3.class),
                                    polygon.getVertices().getCount()));
                    Vector3[] front = (Vector3[]) (Vector3[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector3.class), polygon.getVertices().getCount()));
                    Vector3[] normalsEnd
                            = (Vector3[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector3.class),
                                    polygon.getVertices().getCount()));
                    Vector3[] normalsStart
                            = (Vector3[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector3.class),
                                    polygon.getVertices().getCount()));
                    Vector2F[] scaledTexturePoints
                            = (Vector2F[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector2F.class),
                                    polygon.getVertices().getCount()));

                    // Front and back vertices come from the same 2D point and differ only by the
                    // subclass's plane mapping. Texture coordinates place the point in the
                    // min/size box, e.g. min (10, 20), size (100, 50) and point (60, 45) give
                    // (0.5, 0.5).
                    for (int i = 0; i < polygon.getVertices().getCount(); i++) {
                        Vertex vertex = polygon.getVertices().get_Item(i);
                        createFrontVertex((float) vertex.getX(), (float) vertex.getY()).copyTo(front[i]);
                        createBackVertex((float) vertex.getX(), (float) vertex.getY()).copyTo(back[i]);
                        startNormal.copyTo(normalsStart[i]);
                        endNormal.copyTo(normalsEnd[i]);

                        // fill scaled texture cooridnates on front and back model surfaces
                        scaledTexturePoints[i].setX(((float) vertex.getX() - min.getX()) / size.getX());
                        scaledTexturePoints[i].setY(((float) vertex.getY() - min.getY()) / size.getY());
                    }

                    int offset = 0;
                    for (int i = 0; i < polygon.getTriangles().getCount(); i++) {
                        // Triangles refer to Vertex objects, so indexOf turns each one into its
                        // slot in the per-polygon arrays filled above.
                        int i1 = polygon.getVertices().indexOf(polygon.getTriangles().get_Item(i).getIndices()[0]);
                        int i2 = polygon.getVertices().indexOf(polygon.getTriangles().get_Item(i).getIndices()[1]);
                        int i3 = polygon.getVertices().indexOf(polygon.getTriangles().get_Item(i).getIndices()[2]);

                        // indices1 stores each triangle reversed as (i3, i2, i1) and indices2 in
                        // matcher order as (i1, i2, i3). The front and back caps are therefore
                        // wound oppositely and face away from each other.
                        indices1[offset] = i3;
                        indices2[offset] = i1;
                        offset++;
                        indices1[offset] = i2;
                        indices2[offset] = i2;
                        offset++;
                        indices1[offset] = i1;
                        indices2[offset] = i3;
                        offset++;
                    }

                    Mesh mesh = new Mesh(4);
                    // In horizontal orientation every triple is reversed again, so the back cap
                    // uses (i3, i2, i1) and the front cap (i1, i2, i3), the opposite of the other
                    // branch; the back mesh is added before the front mesh here.
                    if (Chart3DHelper.isHorizontal(orientation)) {
                        int[] indicesNew = new int[indices2.length];
                        for (int i = 0; i < indicesNew.length; i += 3) {
                            indicesNew[i] = indices2[i + 2];
                            indicesNew[i + 1] = indices2[i + 1];
                            indicesNew[i + 2] = indices2[i];
                        }
                        Mesh meshStart = new Mesh(4);
                        meshStart.setVertices(back);
                        meshStart.setTriangles(indicesNew);
                        meshStart.setNormals(normalsEnd);
                        meshStart.setUvs(scaledTexturePoints);
                        meshes.addMesh(meshStart);

                        int[] indicesNew2 = new int[indices1.length];
                        for (int i = 0; i < indicesNew2.length; i += 3) {
                            indicesNew2[i] = indices1[i + 2];
                            indicesNew2[i + 1] = indices1[i + 1];
                            indicesNew2[i + 2] = indices1[i];
                        }
                        Mesh meshEnd = new Mesh(4);
                        meshEnd.setVertices(front);
                        meshEnd.setTriangles(indicesNew2);
                        meshEnd.setNormals(normalsStart);
                        meshEnd.setUvs(scaledTexturePoints);
                        meshes.addMesh(meshEnd);
                        return;
                    } else {
                        // Otherwise the front cap with start normals goes in first, then the back
                        // cap with end normals; both meshes share one texture coordinate array.
                        mesh.setVertices(front);
                        mesh.setTriangles(indices1);
                        mesh.setNormals(normalsStart);
                        mesh.setUvs(scaledTexturePoints);
                        meshes.addMesh(mesh);

                        Mesh mesh2 = new Mesh(4);
                        mesh2.setVertices(back);
                        mesh2.setTriangles(indices2);
                        mesh2.setNormals(normalsEnd);
                        mesh2.setUvs(scaledTexturePoints);
                        meshes.addMesh(mesh2);
                    }

                }
            }
        } finally {
            // Disposal runs even when a return or an exception leaves the loop.
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Constructs side faces.
     *
     * @param meshes Hierarchy of mesh surfaces.
     * @param data Builder of the path.
     */
    protected void buildSideFaces(MeshCollection meshes, ContourBuilder2 data) {
        // Same extent as for the caps; here it scales only the U texture coordinate of the wall
        // vertices.
        Vector2F min = data.getMin().copy();
        Vector2F size = Vector2F.subtract(data.getMax().copy(), min).copy();

        // Walls come from the builder's own iterator, not from getHoles as the caps do.
        Iterator iterator = data.iterator();
        try {
            while (iterator.hasNext()) {
                Contour contour = (Contour) iterator.next();
                // A wall needs at least one segment, so a contour with fewer than two points adds
                // nothing.
                if (contour.getPointCount() < 2) {
                    continue;
                }

                // contourSize counts segments between consecutive points, and each segment gets
                // four vertices of its own, e.g. 3 points give 2 segments and size4 of 8.
                int contourSize = contour.getPointCount() - 1;
                int size4 = contourSize * 4;

                // Generate warping mesh vertices
                Vector3[] vertices
                        = (Vector3[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector3.class),
                                contourSize * 4));
                // Front vertices fill the first half, two per segment (start, end) at 2k and 2k+1,
                // and back copies sit size4/2 further on. With 2 segments, segment 1 uses front
                // slots 2 and 3 and back slots 6 and 7. Because shared points are duplicated, each
                // segment can keep its own normal.
                for (int index = 0; index < contourSize; index++) {
                    createFrontVertex(contour.getPoint(index).getX(), contour.getPoint(index).getY()).
                            copyTo(vertices[index * 2]);
                    createFrontVertex(contour.getPoint(index + 1).getX(), contour.getPoint(index + 1).getY()).
                            copyTo(vertices[(index * 2) + 1]);
                    createBackVertex(contour.getPoint(index).getX(), contour.getPoint(index).getY()).
                            copyTo(vertices[(index * 2) + size4 / 2]);
                    createBackVertex(contour.getPoint(index + 1).getX(), contour.getPoint(index + 1).getY()).
                            copyTo(vertices[((index * 2) + size4 / 2) + 1]);
                }
                Vector3[] normals
                        = (Vector3[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector3.class),
                                contourSize * 4));

                // Normals
                for (int k = 0; k < contourSize; k++) {
                    // v1 runs from the back start vertex to the front start vertex, and v2sub1
                    // runs along the segment on the front plane. Their normalized cross product,
                    // negated, is the wall normal.
                    Vector3 v1 = Vector3.subtract(vertices[k * 2], vertices[(k * 2) + size4 / 2]).copy();
                    Vector3 v2sub1 = Vector3.subtract(vertices[(k * 2) + 1], vertices[k * 2]).copy();
                    Vector3 v1cross = Vector3.cross(v1.copy(), v2sub1.copy()).normalized();
                    Vector3 normal = Vector3.negate(v1cross).copy();

                    // All four vertices of the segment's quad get the same normal, which gives
                    // flat shading per segment until join smoothing changes the ends.
                    normal.copyTo(normals[(k * 2) + ((size4 / 2) + 1)]);
                    normal.copyTo(normals[(k * 2) + size4 / 2]);
                    normal.copyTo(normals[k * 2 + 1]);
                    normal.copyTo(normals[k * 2]);
                }

                // Texture coordinates
                Vector2F[] scaledTexturePoints
                        = (Vector2F[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector2F.class),
                                size4));
                for (int i = 0; i < contourSize * 4; i++) {
                    // U is the vertex X within the extent, and V is measured downward from half
                    // the bounding-box height, e.g. height 40 and vertex Y 10 give V = (20 - 10) /
                    // 40 = 0.25. A zero extent on an axis sets that coordinate to 0. Both use the
                    // subclass's 3D vertex coordinates, not the 2D points.
                    scaledTexturePoints[i].setX((size.getX() > 0) ? (vertices[i].getX() - min.getX()) / size.getX() : 0);
                    scaledTexturePoints[i].setY((size.getY() > 0) ? (getHeight() / 2 - vertices[i].getY()) / getHeight() : 0);
                }

                // Here index is the field, because the loop variable of that name has gone out of
                // scope. Smoothing must run after the flat normals are set and before they are
                // handed to a mesh.
                addJoinFaces(contour, normals, index);

                // Generate mesh indices 
                int index2 = 0;
                // Two triangles per segment. With j = 2k and deltaY as the offset to the back
                // copies, the quad is front start j, back start j+deltaY, front end j+1 and back
                // end j+1+deltaY; e.g. 2 segments and k = 1 give (2, 6, 3) and (7, 3, 6).
                int[] indices = new int[contourSize * 6];
                int deltaY = contourSize * 2;
                for (int k = 0; k < contourSize; k++) {
                    int j = 2 * k;
                    indices[index2++] = j;
                    indices[index2++] = j + deltaY;
                    indices[index2++] = 1 + j;
                    indices[index2++] = 1 + j + deltaY;
                    indices[index2++] = 1 + j;
                    indices[index2++] = j + deltaY;
                }

                Mesh mesh = new Mesh(4);
                // Horizontal orientation negates every wall normal and reverses each triangle's
                // winding, so the wall faces the other way.
                if (Chart3DHelper.isHorizontal(orientation)) {
                    Vector3[] normalsNew = (Vector3[]) (Vector3[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector3.class), normals.length));
                    for (int i = 0; i < normalsNew.length; i++) {
                        Vector3.negate(normals[i]).copyTo(normalsNew[i]);
                    }

                    int[] indices2 = new int[indices.length];
                    for (int i = 0; i < indices2.length; i += 3) {
                        indices2[i] = indices[i + 2];
                        indices2[i + 1] = indices[i + 1];
                        indices2[i + 2] = indices[i];
                    }
                    Mesh mesh2 = new Mesh(4);
                    mesh2.setVertices(vertices);
                    mesh2.setTriangles(indices2);
                    mesh2.setNormals(normalsNew);
                    mesh2.setUvs(scaledTexturePoints);
                    meshes.addMesh(mesh2);
                    return;
                } else {
                    mesh.setVertices(vertices);
                    mesh.setTriangles(indices);
                    mesh.setNormals(normals);
                    mesh.setUvs(scaledTexturePoints);
                    meshes.addMesh(mesh);
                }

            }
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    /**
     * Normal for front cap vertices: negative X when horizontal, otherwise negative Y.
     */
    protected Vector3 getStartDirection() {
        if (Chart3DHelper.isHorizontal(orientation)) {
            return new Vector3(-1.0f, 0.0f, 0.0f);
        } else {
            return new Vector3(0.0f, -1.0f, 0.0f);
        }
    }

    /**
     * Normal for back cap vertices, opposite to getStartDirection: positive X when horizontal,
     * otherwise positive Y.
     */
    protected Vector3 getEndDirection() {
        if (Chart3DHelper.isHorizontal(orientation)) {
            return new Vector3(1.0f, 0.0f, 0.0f);
        } else {
            return new Vector3(0.0f, 1.0f, 0.0f);
        }
    }

    /**
     * Add join faces by smoothing the normals where neighbouring side faces meet.
     *
     * @param contour Contour of the side faces.
     * @param normals Normals of the side faces.
     * @param type Join type; -1 adds no join faces.
     */
    protected final void addJoinFaces(Contour contour, Vector3[] normals, int type) {
        // Don't add join faces
        if (type == -1) {
            return;
        }

        // normals follows the wall layout of buildSideFaces: front normals fill the first
        // contourSize2 slots and back copies sit contourSize2 later. The join at point k pairs
        // slot 2k-1 (end of segment k-1) with slot 2k (start of segment k). Distinct joins touch
        // disjoint slots, so their order does not change the result.
        int contourSize = contour.getPointCount() - 1;
        int contourSize2 = contourSize * 2;
        switch (type) {
            case 0:
                // Type 0 smooths only where neighbouring points have type 2. Open and closed
                // contours test different neighbours and walk in opposite directions.
                if (!contour.getClosed()) {
                    // Generate additional normals
                    for (int k = 1; k < contourSize; k++) {
                        // Both normals are averaged and the result is written into the front and
                        // back slots on each side of the join, e.g. contourSize 3 and k = 1 update
                        // slots 1, 2, 7 and 8.
                        if (contour.getPoint(k).getType() == 2 && contour.getPoint(k + 1).getType() == 2) {
                            Vector3 smoothNormal = Vector3.add(normals[(k * 2) - 1], normals[k * 2]).normalized().copy();
                            smoothNormal.copyTo(normals[(k * 2) + contourSize2]);
                            smoothNormal.copyTo(normals[((k * 2) - 1) + contourSize2]);
                            smoothNormal.copyTo(normals[k * 2]);
                            smoothNormal.copyTo(normals[(k * 2) - 1]);
                        }
                    }
                    // For reversed contours the first segment's start (slot 0) is also joined with
                    // the last segment's end (slot contourSize2 - 1), closing the ring of normals.
                    if (contour.isReversed() && contour.getPoint(contourSize).getType() == 2 && contour.getPoint(1).getType() == 2) {
                        Vector3 smoothNormal = Vector3.add(normals[0], normals[contourSize2 - 1]).normalized().copy();
                        smoothNormal.copyTo(normals[(contourSize2 - 1) + contourSize2]);
                        smoothNormal.copyTo(normals[contourSize2]);
                        smoothNormal.copyTo(normals[contourSize2 - 1]);
                        smoothNormal.copyTo(normals[0]);
                    }
                } else {
                    // Generate additional normals
                    for (int k = contourSize - 1; k > 0; k--) {
                        // Same averaging as in the open case, but walking from the last join to
                        // the first and checking point k against point k-1.
                        if (contour.getPoint(k).getType() == 2 && contour.getPoint(k - 1).getType() == 2) {
                            Vector3 smoothNormal = Vector3.add(normals[(k * 2) - 1], normals[k * 2]).normalized().copy();
                            smoothNormal.copyTo(normals[(k * 2) + contourSize2]);
                            smoothNormal.copyTo(normals[((k * 2) - 1) + contourSize2]);
                            smoothNormal.copyTo(normals[k * 2]);
                            smoothNormal.copyTo(normals[(k * 2) - 1]);
                        }
                    }
                    // Wrap-around join for reversed closed contours, gated on the types of point 0
                    // and point contourSize - 1.
                    if (contour.isReversed() && contour.getPoint(0).getType() == 2 && contour.getPoint(contourSize - 1).getType() == 2) {
                        Vector3 smoothNormal = Vector3.add(normals[0], normals[contourSize2 - 1]).normalized().copy();
                        smoothNormal.copyTo(normals[(contourSize2 - 1) + contourSize2]);
                        smoothNormal.copyTo(normals[contourSize2]);
                        smoothNormal.copyTo(normals[contourSize2 - 1]);
                        smoothNormal.copyTo(normals[0]);
                    }
                }
                break;
            case 1:
                // Type 1 ignores point types and smooths a join only when the dot product of the
                // two normals exceeds 0.7071068, which for unit normals means an angle under 45
                // degrees; sharper corners keep their flat normals.
                for (int k = 1; k < contourSize; k++) {
                    if (Vector3.dot(normals[(k * 2) - 1].copy(), normals[k * 2].copy())
                            > 0.7071068F) {
                        Vector3 smoothNormal = Vector3.add(normals[(k * 2) - 1], normals[k * 2]).normalized().copy();
                        smoothNormal.copyTo(normals[(k * 2) + contourSize2]);
                        smoothNormal.copyTo(normals[((k * 2) - 1) + contourSize2]);
                        smoothNormal.copyTo(normals[k * 2]);
                        smoothNormal.copyTo(normals[(k * 2) - 1]);
                    }
                }
                // Wrap-around join for reversed contours, under the same angle test.
                if (contour.isReversed()
                        && Vector3.dot(normals[0].copy(), normals[contourSize2 - 1].copy())
                        > 0.7071068F) {
                    Vector3 smoothNormal = Vector3.add(normals[0], normals[contourSize2 - 1]).normalized().copy();
                    smoothNormal.copyTo(normals[(contourSize2 - 1) + contourSize2]);
                    smoothNormal.copyTo(normals[contourSize2]);
                    smoothNormal.copyTo(normals[contourSize2 - 1]);
                    smoothNormal.copyTo(normals[0]);
                }
                break;
            case 2:
                // Type 2 smooths every interior join unconditionally, plus the wrap-around join
                // for reversed contours.
                for (int k = 1; k < contourSize; k++) {
                    Vector3 smoothNormal = Vector3.add(normals[(k * 2) - 1], normals[k * 2]).normalized().copy();
                    smoothNormal.copyTo(normals[(k * 2) + contourSize2]);
                    smoothNormal.copyTo(normals[((k * 2) - 1) + contourSize2]);
                    smoothNormal.copyTo(normals[k * 2]);
                    smoothNormal.copyTo(normals[(k * 2) - 1]);
                }
                if (contour.isReversed()) {
                    Vector3 smoothNormal = Vector3.add(normals[0], normals[contourSize2 - 1]).normalized().copy();
                    smoothNormal.copyTo(normals[(contourSize2 - 1) + contourSize2]);
                    smoothNormal.copyTo(normals[contourSize2]);
                    smoothNormal.copyTo(normals[contourSize2 - 1]);
                    smoothNormal.copyTo(normals[0]);
                }
                break;
        }
    }
}
