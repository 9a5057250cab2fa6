/*
 * Holds a 2D polyline's scalar properties as tags and its per-vertex data as parallel lists, and
 * writes them to a DWG output stream. Color index and linetype tags are created bound to this
 * entity, the normal is registered under the "AcDbPolyline" subclass, and the remaining scalar
 * tags are created unbound and attached with addField. Scalar getters and setters read and write
 * the values inside those final tags, while the list setters replace whole lists. writeTo emits
 * common data, the subclass marker, scalar values, one group per vertex with optional widths and
 * bulges, the normal components, then app data.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DwgHandleRef;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.groupcodes.GroupCodeFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.p.internal.collections.ObjectList;

/**
 * Polyline entity (2D).
 */
public class Polyline extends CadEntity2 {
    /**
     * The count written by writeTo comes from this tag, not from vertices.size(); replacing or
     * filling the vertex list does not update it.
     */
    private final IntProperty vertexCount;
    private ObjectList<CoordinatePoint> vertices;
    private ObjectList<DoubleValue> endWidths;
    private final ShortProperty flags;
    private ObjectList<DoubleValue> startWidths;
    /**
     * Entries align by index with vertices; writeTo emits the bulge at index i only when this list
     * has that index.
     */
    private ObjectList<DwgHandleRef> bulges;
    private final DoubleValue elevation;
    private final DoubleValue thickness;
    private final DoubleValue constantWidth;
    private ShortProperty colorIndex;
    private StringValue linetype;
    private final DwgHandleRef extraCount;

    public Polyline() {
        setObjectCode(0x14);
        this.colorIndex = (ShortProperty)TagFactory.create(62, this, "AcDbPolyline");
        this.linetype = (StringValue)TagFactory.create(6, this, "AcDbPolyline");
        // Registers the normal with this entity under the subclass name; writeTo emits its X, Y
        // and Z after the vertices.
        getNormal().register("AcDbPolyline", this);
        // These tags are created without an owner and attached through addField below, unlike
        // color index and linetype above.
        this.vertexCount = (IntProperty)TagFactory.create(90);
        this.flags = (ShortProperty)TagFactory.create(70);
        this.constantWidth = (DoubleValue)TagFactory.create(43);
        this.elevation = (DoubleValue)TagFactory.create(38);
        this.thickness = (DoubleValue)TagFactory.create(39);
        this.extraCount = TagFactory.create(91);
        addField("AcDbPolyline", this.vertexCount);
        addField("AcDbPolyline", this.flags);
        addField("AcDbPolyline", this.constantWidth);
        addField("AcDbPolyline", this.elevation);
        addField("AcDbPolyline", this.thickness);
        addField("AcDbPolyline", this.extraCount);
        // The vertex and per-vertex lists start empty, so a new polyline writes no vertex groups.
        vertices = new ObjectList<CoordinatePoint>();
        endWidths = new ObjectList<DoubleValue>();
        startWidths = new ObjectList<DoubleValue>();
        bulges = new ObjectList<DwgHandleRef>();
    }

    public final ShortProperty getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(ShortProperty value) {
        colorIndex = value;
    }

    public final StringValue getLinetype() {
        return linetype;
    }

    public final void setLinetype(StringValue value) {
        linetype = value;
    }

    public final ObjectList<CoordinatePoint> getVertices() {
        return vertices;
    }

    public final void setVertices(ObjectList<CoordinatePoint> value) {
        vertices = value;
    }

    /**
     * Unwraps the tag's value; the tag field is final, so the matching setter changes that value
     * in place rather than swapping the tag.
     */
    public final double getElevation(){
        return elevation.getValue();
    }

    public final void setElevation(double value){
        elevation.setValue(value);
    }

    public final double getConstantWidth(){
        return constantWidth.getValue();
    }

    public final void setConstantWidth(double value){
        constantWidth.setValue(value);
    }

    public final ObjectList<DoubleValue> getStartWidths() {
        return startWidths;
    }

    /**
     * A shorter list just drops the per-vertex entries writeTo emits beyond its size; a null list
     * makes writeTo throw at size().
     */
    public final void setStartWidths(ObjectList<DoubleValue> value) {
        startWidths = value;
    }

    public final ObjectList<DwgHandleRef> getBulges() {
        return bulges;
    }

    public final void setBulges(ObjectList<DwgHandleRef> value) {
        bulges = value;
    }

    public final short getFlags() {
        return flags.getValue();
    }

    public final void setFlags(short value) {
        flags.setValue(value);
    }

    public final ObjectList<DoubleValue> getEndWidths() {
        return endWidths;
    }

    public final void setEndWidths(ObjectList<DoubleValue> value) {
        endWidths = value;
    }

    public final double getThickness(){
        return thickness.getValue();
    }

    public final void setThickness(double value){
        thickness.setValue(value);
    }

    public final int getVertexCount() {
        return vertexCount.getValue();
    }

    public final void setVertexCount(int value) {
        vertexCount.setValue(value);
    }

    @Override
    public int getTypeCode() {
        return 0x4d;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        visitor.visit(this);
    }

    @Override
    public void writeTo(DwgObjectWriter writer, DwgOutputStream stream) {
        writeCommonData(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbPolyline");
        writer.writeValue(stream, colorIndex);
        writer.writeValue(stream, linetype);
        // Scalars are written by code through codeMapper from the current getter values rather
        // than from the tag objects; for example, with five vertices added but setVertexCount
        // never called, the count written is whatever the tag holds, not necessarily 5.
        writer.writeMappedValue(codeMapper, stream, 90, getVertexCount(), "AcDbPolyline");
        writer.writeMappedValue(codeMapper, stream, 70, getFlags(), "AcDbPolyline");
        writer.writeMappedValue(codeMapper, stream, 43, getConstantWidth(), "AcDbPolyline");
        writer.writeMappedValue(codeMapper, stream, 38, getElevation(), "AcDbPolyline");
        writer.writeMappedValue(codeMapper, stream, 39, getThickness(), "AcDbPolyline");
        // Runs once per vertex; each vertex writes X under code 10 (0xa) and Y under code 20, both
        // with the invariant culture.
        for (int i = 0; i < vertices.size(); i++) {
            writer.writeValue(stream, GroupCodeFactory.create(0xa, CultureInfo.getInvariant()), vertices.get_Item(i).getX());
            writer.writeValue(stream, GroupCodeFactory.create(20, CultureInfo.getInvariant()), vertices.get_Item(i).getY());

            // Width lists may be shorter than vertices; with 3 vertices and 1 end width, only
            // vertex 0 gets an end width and vertices 1 and 2 write X and Y only. End width is
            // written before start width.
            if (i < endWidths.size())
                writer.writeValue(stream, endWidths.get_Item(i));

            if (i < startWidths.size())
                writer.writeValue(stream, startWidths.get_Item(i));

            if (i < bulges.size())
                writer.writeValue(stream, bulges.get_Item(i));
        }

        // Normal components go after all vertices, under codes 210, 220 and 230 in X, Y, Z order.
        writer.writeMappedValue(codeMapper, stream, 210, getNormal().getX(), "AcDbPolyline");
        writer.writeMappedValue(codeMapper, stream, 220, getNormal().getY(), "AcDbPolyline");
        writer.writeMappedValue(codeMapper, stream, 230, getNormal().getZ(), "AcDbPolyline");
        // App data closes the record after the normal.
        writer.writeAppData(stream, getAppData());
    }
}
