/*
 * Models a multiline entity and writes it out as a sequence of group-coded values. The constructor
 * creates one tag object per scalar property, each bound to this entity under the AcDbMline
 * subclass, plus a base point and the inherited normal. The getters and setters only read or
 * replace those tag values. writeSpecificData then emits the shared entity data, the subclass
 * marker, the scalar tags, the point and normal, each vertex with its per-element parameter runs,
 * and finally the owner handle. The vertex and segment counts are stored values and are never
 * derived from the vertex list.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.system.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

import java.util.Iterator;

/**
 * DXF Mline Entity.
 */
public class DxfMline extends CadEntityWithNormal {
    /**
     * Each scalar property is a tag object bound to this entity and the AcDbMline subclass in the
     * constructor, so accessors change the tag's value rather than a plain field.
     */
    private final ShortProperty justification;
    private final ShortProperty flags;
    private final ShortProperty vertexCount;
    private final ShortProperty segmentCount;
    private final DoubleValue scale;
    private final Point3D basePoint;
    private final StringValue styleHandle;
    private final StringValue styleName;
    /**
     * Not final because setVertices can swap the whole list; writeSpecificData iterates whichever
     * list is current when it runs.
     */
    private ObjectList<MlineVertex> vertices;

    public DxfMline() {
        setTypeIndex(22);
        styleName = (StringValue) TagFactory.create(2, this, "AcDbMline");
        styleHandle = (StringValue) TagFactory.create(340, this, "AcDbMline");
        scale = (DoubleValue) TagFactory.create(40, this, "AcDbMline");
        flags = (ShortProperty) TagFactory.create(70, this, "AcDbMline");
        justification = (ShortProperty) TagFactory.create(71, this, "AcDbMline");
        segmentCount = (ShortProperty) TagFactory.create(72, this, "AcDbMline");
        vertexCount = (ShortProperty) TagFactory.create(73, this, "AcDbMline");
        // The point is built with codes 10, 20 and 30 for X, Y and Z, the same codes
        // writeSpecificData uses when it writes the base point.
        basePoint = Point3D.create(10, 20, 30);
        basePoint.initialize("AcDbMline", this);
        // The normal inherited from CadEntityWithNormal is bound to the same subclass marker, so
        // it is grouped with the other AcDbMline tags.
        getNormal().initialize("AcDbMline", this);
        vertices = new ObjectList<MlineVertex>();
    }

    /**
     * @return VertexCount
     */
    public final short getVertexCount() {
        return vertexCount.getValue();
    }

    /**
     * This only changes the stored count written at code 73; it does not resize or check the
     * vertices list.
     */
    public final void setVertexCount(short value) {
        vertexCount.setValue(value);
    }

    /**
     * @return Vertices
     */
    public final ObjectList<MlineVertex> getVertices() {
        return vertices;
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up in the next write; a
     * null list makes writeSpecificData fail when it asks for an iterator.
     */
    public final void setVertices(ObjectList<MlineVertex> value) {
        vertices = value;
    }

    /**
     * @return Base point
     */
    public final Point3D getBasePoint() {
        return basePoint;
    }

    /**
     * @return Style name
     */
    public final String getStyleName() {
        return styleName.getValue();
    }

    public final void setStyleName(String value) {
        styleName.setValue(value);
    }

    /**
     * @return Justification
     */
    public final short getJustification() {
        return justification.getValue();
    }

    public final void setJustification(short value) {
        justification.setValue(value);
    }

    /**
     * @return Scale
     */
    public final double getScale() {
        return scale.getValue();
    }

    public final void setScale(double value) {
        scale.setValue(value);
    }

    /**
     * @return Style handle
     */
    public final String getStyleHandle() {
        return styleHandle.getValue();
    }

    public final void setStyleHandle(String value) {
        styleHandle.setValue(value);
    }

    /**
     * @return Segment count
     */
    public final short getSegmentCount() {
        return segmentCount.getValue();
    }

    /**
     * Like the vertex count, this is written at code 72 as stored, with no check against the
     * vertex data.
     */
    public final void setSegmentCount(short value) {
        segmentCount.setValue(value);
    }

    /**
     * @return Flags
     */
    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream data) {
        // Common entity data must come before the subclass marker and the AcDbMline values, which
        // follow in the fixed order 2, 340, 40, 70, 71, 72, 73, then 10/20/30 and 210/220/230.
        writeEntity(writer, data);
        writer.writeNamedString(data, "100", "AcDbMline");
        writer.writeMappedValue(mapper, data, 2, getStyleName(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 340, getStyleHandle(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 40, getScale(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 70, getFlags(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 71, getJustification(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 72, getSegmentCount(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 73, getVertexCount(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 10, basePoint.getX(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 20, basePoint.getY(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 30, basePoint.getZ(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 210, getNormal().getX(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 220, getNormal().getY(), "AcDbMline");
        writer.writeMappedValue(mapper, data, 230, getNormal().getZ(), "AcDbMline");
        {
            // Each vertex writes its position (11/21/31), direction (12/22/32) and miter direction
            // (13/23/33), then its element runs.
            Iterator<MlineVertex> iterator = vertices.iterator();
            try {
                while (iterator.hasNext()) {
                    MlineVertex vertex = (MlineVertex) iterator.next();
                    writer.writeDouble(data, GroupCodeFactory.groupCode(11), vertex.getPosition().getX());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(21), vertex.getPosition().getY());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(31), vertex.getPosition().getZ());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(12), vertex.getDirection().getX());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(22), vertex.getDirection().getY());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(32), vertex.getDirection().getZ());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(13), vertex.getMiterDirection().getX());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(23), vertex.getMiterDirection().getY());
                    writer.writeDouble(data, GroupCodeFactory.groupCode(33), vertex.getMiterDirection().getZ());
                    // k and m are the running offsets into the line and area fill parameter lists
                    int k = 0, m = 0, j = 0;
                    // For element i, the count at 74 is followed by that many line parameters at
                    // 41, then the count at 75 is followed by that many area fill parameters at
                    // 42. For example, line counts [2, 3] write parameters 0 and 1, set k to 2,
                    // then write parameters 2 to 4 and set k to 5. The area fill count list needs
                    // at least as many entries as the line count list, and each parameter list
                    // needs at least as many entries as the sum of its counts.
                    for (int i = 0; i < vertex.getLineCounts().size(); i++) {
                        writer.writeHandle(data, GroupCodeFactory.groupCode(74), vertex.getLineCounts().get_Item(i));
                        for (j = 0; j < ((ShortProperty) vertex.getLineCounts().get_Item(i)).getValue(); j++) {
                            writer.writeHandle(data, GroupCodeFactory.groupCode(41), vertex.getLineParameters().get_Item(j + k));
                        }
                        k += ((ShortProperty) vertex.getLineCounts().get_Item(i)).getValue();
                        writer.writeHandle(data, GroupCodeFactory.groupCode(75), vertex.getAreaFillCounts().get_Item(i));
                        for (j = 0; j < ((ShortProperty) vertex.getAreaFillCounts().get_Item(i)).getValue(); j++) {
                            writer.writeHandle(data, GroupCodeFactory.groupCode(42), vertex.getAreaFillParameters().get_Item(j + m));
                        }
                        m += ((ShortProperty) vertex.getAreaFillCounts().get_Item(i)).getValue();
                    }

                }
            } finally {
                // Runs even if a write throws, and disposes the iterator only when it implements
                // Disposable.
                if (TypeUtils.isInstance(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        // The owner handle closes the record after all vertex data.
        writer.writeValue(data, getOwnerHandle());
    }
}
