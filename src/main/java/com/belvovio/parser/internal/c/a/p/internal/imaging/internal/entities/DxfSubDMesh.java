/*
 * Models a subdivision mesh entity and writes its counts, vertices, index masks, creases, edges
 * and faces as group-coded values. Only the vertex, face and edge counts are bound to the
 * AcDbSubDMesh subclass through TagFactory. The other counts are created from a bare group code,
 * and the lists and masks start empty until callers replace or fill them. writeSpecificData walks
 * all of these in one fixed order, from entity data and the subclass marker through to the owner
 * handle. Each count is written as it is stored and is never recomputed from the size of its list
 * or mask.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.masks.BitmapMask;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

import java.util.Iterator;

/**
 * DXF Sub-D Mesh Entity.
 */
public class DxfSubDMesh extends CadEntity {
    /**
     * These three counts are created with this entity as owner under the AcDbSubDMesh subclass,
     * unlike the later counts, which get only a group code.
     */
    private ShortProperty vertexCount = (ShortProperty) TagFactory.create(71, this, "AcDbSubDMesh");
    private ShortProperty faceCount = (ShortProperty) TagFactory.create(72, this, "AcDbSubDMesh");
    private IntProperty edgeCount = (IntProperty) TagFactory.create(91, this, "AcDbSubDMesh");
    /**
     * Constructed directly with code 92 rather than through TagFactory; pointCount below is built
     * the same way.
     */
    private IntProperty pointIndexCount = new IntProperty(92);
    private ObjectList<Point3D> vertices = new ObjectList<Point3D>();
    private IntProperty sharpnessLevel = (IntProperty) TagFactory.create(93);
    /**
     * Read through getReader, which yields int indices; writeSpecificData writes each one at code
     * 90.
     */
    private BitmapMask faceIndices = new BitmapMask();
    private IntProperty faceIndexCount = (IntProperty) TagFactory.create(94);
    private BitmapMask edgeIndices = new BitmapMask();
    private IntProperty edgeIndexCount = (IntProperty) TagFactory.create(95);
    private ObjectList<DoubleValue> creases = new ObjectList<DoubleValue>();
    private IntProperty creaseCount = (IntProperty) TagFactory.create(90);
    private ObjectList<IntProperty> edges = new ObjectList<IntProperty>();
    private IntProperty pointCount = new IntProperty(92);
    private ObjectList<IntProperty> faces = new ObjectList<IntProperty>();

    /**
     * All fields are set by their initializers, which run before this body, so the constructor
     * only has to set the type index.
     */
    public DxfSubDMesh() {
        setTypeIndex(21);
    }

    /**
     * Gets the faces list; its items are written with group code 90.
     *
     * @return The faces list.
     */
    public final ObjectList<IntProperty> getFaces() {
        return faces;
    }

    /**
     * Setters in this class replace the list, mask or tag object itself rather than its value, so
     * whatever object is current at write time is what gets written.
     */
    public final void setFaces(ObjectList<IntProperty> value) {
        faces = value;
    }

    /**
     * Gets the point count.
     */
    public final IntProperty getPointCount() {
        return pointCount;
    }

    public final void setPointCount(IntProperty value) {
        pointCount = value;
    }

    /**
     * Gets the vertices of mesh.
     */
    public final ObjectList<Point3D> getVertices() {
        return vertices;
    }

    public final void setVertices(ObjectList<Point3D> value) {
        vertices = value;
    }

    /**
     * Gets the bitmap mask of face indices.
     */
    public final BitmapMask getFaceIndices() {
        return faceIndices;
    }

    public final void setFaceIndices(BitmapMask value) {
        faceIndices = value;
    }

    /**
     * Gets the bitmap mask of Edge indices.
     */
    public final BitmapMask getEdgeIndices() {
        return edgeIndices;
    }

    public final void setEdgeIndices(BitmapMask value) {
        edgeIndices = value;
    }

    /**
     * Gets the vertex count of mesh.
     */
    public final ShortProperty getVertexCount() {
        return vertexCount;
    }

    public final void setVertexCount(ShortProperty value) {
        vertexCount = value;
    }

    /**
     * Gets the edge count of mesh.
     */
    public final IntProperty getEdgeCount() {
        return edgeCount;
    }

    public final void setEdgeCount(IntProperty value) {
        edgeCount = value;
    }

    /**
     * Gets the sharpness level.
     */
    public final IntProperty getSharpnessLevel() {
        return sharpnessLevel;
    }

    public final void setSharpnessLevel(IntProperty value) {
        sharpnessLevel = value;
    }

    /**
     * Gets the face count of mesh.
     */
    public final ShortProperty getFaceCount() {
        return faceCount;
    }

    public final void setFaceCount(ShortProperty value) {
        faceCount = value;
    }

    /**
     * Gets the number of points.
     */
    public final IntProperty getPointIndexCount() {
        return pointIndexCount;
    }

    public final void setPointIndexCount(IntProperty value) {
        pointIndexCount = value;
    }

    /**
     * Gets the number of face indices
     */
    public final IntProperty getFaceIndexCount() {
        return faceIndexCount;
    }

    public final void setFaceIndexCount(IntProperty value) {
        faceIndexCount = value;
    }

    /**
     * Gets the number of edge indices.
     */
    public final IntProperty getEdgeIndexCount() {
        return edgeIndexCount;
    }

    public final void setEdgeIndexCount(IntProperty value) {
        edgeIndexCount = value;
    }

    /**
     * Gets the crease data of edges for subdivided mesh; each value is written with group code 140.
     */
    public final ObjectList<DoubleValue> getCreases() {
        return creases;
    }

    public final void setCreases(ObjectList<DoubleValue> value) {
        creases = value;
    }

    /**
     * Gets the number of creases
     */
    public final IntProperty getCreaseCount() {
        return creaseCount;
    }

    public final void setCreaseCount(IntProperty value) {
        creaseCount = value;
    }

    /**
     * Gets the list of edges for subdivided mesh
     */
    public final ObjectList<IntProperty> getEdges() {
        return edges;
    }

    public final void setEdges(ObjectList<IntProperty> value) {
        edges = value;
    }

    @Override
    public int getVersion() {
        return 100;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream data) {
        writeEntity(writer, data);
        writer.writeNamedString(data, "100", "AcDbSubDMesh");
        // Counts are passed to writeValue as whole tag objects, unlike DxfMline, which passes
        // plain values to writeMappedValue.
        writer.writeValue(data, vertexCount);
        writer.writeValue(data, faceCount);
        writer.writeValue(data, edgeCount);
        writer.writeValue(data, pointIndexCount);
        {
            // Each vertex is written as X, Y and Z at codes 10, 20 and 30, one triple per list
            // entry, whatever vertexCount says.
            Iterator<Point3D> innerEnumerator = vertices.iterator();
            try {
                while (innerEnumerator.hasNext()) {
                    Point3D vertex = (Point3D) innerEnumerator.next();
                    writer.writeDouble(data, GroupCodeFactory.groupCode(10), vertex.getX());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(20), vertex.getY());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(30), vertex.getZ());
                }
            } finally {
                if (TypeUtils.isInstance(innerEnumerator, Disposable.class)) {
                    ((Disposable) innerEnumerator).dispose();
                }
            }
        }
        // The sharpness level comes after the vertex triples and before the face indices.
        writer.writeValue(data, sharpnessLevel);
        {
            // Every index set in the face mask is written at code 90, in the order the reader
            // returns them; faceIndexCount follows the indices rather than preceding them.
            BitmapMask.Reader innerEnumerator2 = faceIndices.getReader();
            try {
                while (innerEnumerator2.hasNext()) {
                    int index = innerEnumerator2.next();
                    writer.writeInt(data, GroupCodeFactory.groupCode(90), index);
                }
            } finally {
                // Disposal happens in finally, so the reader is released even if a write throws,
                // but only when it implements Disposable.
                if (TypeUtils.isInstanceOfType(innerEnumerator2, Disposable.class)) {
                    ((Disposable) innerEnumerator2).dispose();
                }
            }
        }
        writer.writeValue(data, faceIndexCount);
        {
            BitmapMask.Reader innerEnumerator3 = edgeIndices.getReader();
            try {
                while (innerEnumerator3.hasNext()) {
                    // The boxing and cast return the same int the reader produced, so edge indices
                    // are written at code 90 just as face indices are.
                    int index = TypeUtils.cast(Integer.valueOf(innerEnumerator3.next()), int.class);
                    writer.writeInt(data, GroupCodeFactory.groupCode(90), index);
                }
            } finally {
                if (TypeUtils.isInstanceOfType(innerEnumerator3, Disposable.class)) {
                    ((Disposable) innerEnumerator3).dispose();
                }
            }
        }
        // edgeIndexCount comes after the edge indices, matching the face mask's layout.
        writer.writeValue(data, edgeIndexCount);
        {
            Iterator<DoubleValue> innerEnumerator4 = creases.iterator();
            try {
                while (innerEnumerator4.hasNext()) {
                    DoubleValue crease = (DoubleValue) innerEnumerator4.next();
                    // Each crease goes to writeOptionalDouble as a tag object with code 140, one
                    // call per list entry.
                    writer.writeOptionalDouble(data, GroupCodeFactory.groupCode(140), crease);
                }
            } finally {
                if (TypeUtils.isInstance(innerEnumerator4, Disposable.class)) {
                    ((Disposable) innerEnumerator4).dispose();
                }
            }
        }
        // creaseCount is written after the crease values, as the other counts are written after
        // their lists.
        writer.writeValue(data, creaseCount);
        {
            Iterator<IntProperty> innerEnumerator5 = edges.iterator();
            try {
                while (innerEnumerator5.hasNext()) {
                    IntProperty edge = (IntProperty) innerEnumerator5.next();
                    // Edge entries are written at code 91 through writeOptionalInt, one call per
                    // list item.
                    writer.writeOptionalInt(data, GroupCodeFactory.groupCode(91), edge);
                }
            } finally {
                if (TypeUtils.isInstance(innerEnumerator5, Disposable.class)) {
                    ((Disposable) innerEnumerator5).dispose();
                }
            }
        }
        // pointCount comes just before the face list, which is written at code 90.
        writer.writeValue(data, pointCount);
        {
            Iterator<IntProperty> innerEnumerator6 = faces.iterator();
            try {
                while (innerEnumerator6.hasNext()) {
                    IntProperty face = (IntProperty) innerEnumerator6.next();
                    writer.writeOptionalInt(data, GroupCodeFactory.groupCode(90), face);
                }
            } finally {
                if (TypeUtils.isInstance(innerEnumerator6, Disposable.class)) {
                    ((Disposable) innerEnumerator6).dispose();
                }
            }
        }
        // The owner handle is written last, after all mesh data, as in DxfMline.
        writer.writeValue(data, getOwnerHandle());
    }
}
