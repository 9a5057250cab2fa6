/*
 * Holds per-vertex positions, normals and texture coordinates plus a flat index list read three
 * entries per triangle. Iterating builds a TriangleEnumerator, which first calls prepareBuffers to
 * allocate or grow the normal and texture arrays to the vertex count, so vertices and triangles
 * must be set beforehand and iteration changes the mesh. Each step copies one triangle's three
 * corners into a single reused state object.
 */
package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;

public class Mesh implements IGenericEnumerable<MeshTriangle.CompositeState> {
    /**
     * Vertices of the mesh.
     */
    private Vector3[] vertices;

    /**
     * Normal vectors for vertices
     */
    private Vector3[] normals;

    /**
     * Texture coordinates for mapping
     */
    private Vector2F[] uvs;

    /**
     * Array of indices of vertices of each triangle.
     */
    private int[] triangles;

    /**
     * Stored as given; nothing here checks it against the array lengths.
     */
    private int vertexCount;

    private short flags;

    /**
     * Initializes new {@link Mesh} instance
     */
    public Mesh(int vertexCount) {
        this.vertexCount = vertexCount;
    }

    public final Vector3[] getVertices() {
        return vertices;
    }

    /**
     * Sets the vertices.
     */
    public final void setVertices(Vector3[] value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        vertices = value;
    }

    /**
     * Unlike vertices and triangles, null is accepted here; prepareBuffers later replaces it with
     * a new array.
     */
    public final void setNormals(Vector3[] value) {
        normals = value;
    }

    public final Vector2F[] getUvs() {
        return uvs;
    }

    public final void setUvs(Vector2F[] value) {
        uvs = value;
    }

    public final int[] getTriangles() {
        return triangles;
    }

    public final void setTriangles(int[] value) {
        if (value == null) {
            throw new ArgumentNullException("Triangles");
        }

        triangles = value;
    }

    public final int getVertexCount() {
        return vertexCount;
    }

    public final short getFlags() {
        return flags;
    }

    public final void setFlags(short value) {
        flags = value;
    }

    /**
     * Arrays shorter than vertices are grown through a one-element holder that receives the
     * resized array; longer ones stay as they are. Returning this lets the enumerator constructor
     * store the prepared mesh in one step.
     */
    private Mesh prepareBuffers() {
        if (normals == null) {
            normals = (Vector3[]) ArrayHelper2.unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector3.class), vertices.length));
        }

        if (normals.length < vertices.length) {
            int length = normals.length;
            Vector3[][] normalsHolder = {normals};
            ArrayHelper2.resize(normalsHolder, vertices.length);
            normals = normalsHolder[0];
        }

        if (uvs == null) {
            uvs = (Vector2F[]) ArrayHelper2.unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(Vector2F.class), vertices.length));
        }

        if (uvs.length < vertices.length) {
            int length = uvs.length;
            Vector2F[][] uvsHolder = {uvs};
            ArrayHelper2.resize(uvsHolder, vertices.length);
            uvs = uvsHolder[0];
        }
        return this;
    }

    @Override
    public final IGenericEnumerator<MeshTriangle.CompositeState> iterator() {
        return new TriangleEnumerator(this);
    }

    private static class TriangleEnumerator implements IGenericEnumerator {
        private Mesh mesh;
        /**
         * Starts one triangle before the first, so the first hasNext moves it to index 0; reset
         * restores this.
         */
        private int triangleIndex = -3;
        /**
         * Reused for every triangle, so each next overwrites the object the previous call
         * returned; callers keeping a triangle must copy it.
         */
        private MeshTriangle.CompositeState current = new MeshTriangle.CompositeState();

        /**
         * Creates new instance of {@link TriangleEnumerator}.
         *
         * @param mesh Mesh data.
         */
        public TriangleEnumerator(Mesh mesh) {
            if (mesh == null) {
                throw new ArgumentNullException("mesh");
            }

            this.mesh = mesh.prepareBuffers();

        }

        @Override
        public final boolean hasNext() {
            // hasNext advances the position and next does not, so each next needs exactly one
            // hasNext before it. Leftover indices are skipped: with 7 entries triangles start at 0
            // and 3, and 6 < 5 fails.
            triangleIndex += 3;
            return triangleIndex < mesh.getTriangles().length - 2;
        }

        @Override
        public final void reset() {
            triangleIndex = -3;
        }

        /**
         * Copies the vertex, normal and texture data of the current triangle into the shared state.
         */
        public final MeshTriangle.CompositeState fillCurrent() {
            // Each corner's index picks entries from all three arrays: position into x, normal
            // into y, texture coordinate into z; indices must be below the vertex array length.
            int i = mesh.getTriangles()[triangleIndex];
            mesh.vertices[i].cloneTo(current.first.x);
            mesh.normals[i].cloneTo(current.first.y);
            mesh.getUvs()[i].cloneTo(current.first.z);

            int i1 = mesh.getTriangles()[triangleIndex + 1];
            mesh.vertices[i1].cloneTo(current.second.x);
            mesh.normals[i1].cloneTo(current.second.y);
            mesh.getUvs()[i1].cloneTo(current.second.z);

            int i2 = mesh.getTriangles()[triangleIndex + 2];
            mesh.vertices[i2].cloneTo(current.third.x);
            mesh.normals[i2].cloneTo(current.third.y);
            mesh.getUvs()[i2].cloneTo(current.third.z);

            return current;
        }

        @Override
        public final void dispose() {
            // do nothing
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return fillCurrent();
        }
    }

}
