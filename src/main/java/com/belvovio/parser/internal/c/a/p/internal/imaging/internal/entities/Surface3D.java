/*
 * Represents a surface entity that carries three short tags: code 70 under the AcDbModelerGeometry
 * marker, and codes 71 and 72 under the AcDbSurface marker. writeSpecificData writes the common
 * entity data, then writeSurfaces, then the trailer. writeSurfaces places the inherited geometry
 * block between the two marker sections, so code 70 comes before the geometry and codes 71 and 72
 * come after it. accept hands this object to a visitor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.TagFactory;

public class Surface3D extends DxfGeometry {
    private ShortProperty surfaceOne;
    private ShortProperty surfaceTwo;
    private ShortProperty modelerGeometry;

    public Surface3D() {
        this.setTypeIndex(54);
        // Tags are created with the single-argument factory and attached with addProperty. The
        // three addProperty calls run in the same order as the writes in writeSurfaces.
        this.modelerGeometry = (ShortProperty) TagFactory.create(70);
        this.surfaceOne = (ShortProperty) TagFactory.create(71);
        this.surfaceTwo = (ShortProperty) TagFactory.create(72);
        this.addProperty("AcDbModelerGeometry", this.modelerGeometry);
        this.addProperty("AcDbSurface", this.surfaceOne);
        this.addProperty("AcDbSurface", this.surfaceTwo);
    }

    public final ShortProperty getSurfaceOne() {
        return this.surfaceOne;
    }

    /**
     * Replaces the field only. writeSurfaces writes whatever instance the field holds at that
     * moment, which may differ from the one added in the constructor.
     */
    public final void setSurfaceOne(ShortProperty value) {
        this.surfaceOne = value;
    }

    public final ShortProperty getSurfaceTwo() {
        return this.surfaceTwo;
    }

    public final void setSurfaceTwo(ShortProperty value) {
        this.surfaceTwo = value;
    }

    public final ShortProperty getModelerGeometry() {
        return this.modelerGeometry;
    }

    public final void setModelerGeometry(ShortProperty value) {
        this.modelerGeometry = value;
    }

    @Override
    public void accept(EntityVisitor visitor) {
        // Java chooses the visit overload from the static type Surface3D, so the visitor's most
        // specific overload that accepts a Surface3D runs.
        visitor.visit(this);
    }

    public final void writeSurfaces(DwgObjectWriter writer, DwgOutputStream stream) {
        writer.writeNamedString(stream, "100", "AcDbModelerGeometry");
        writer.writeValue(stream, this.modelerGeometry);
        this.writeGeometry(writer, stream);
        writer.writeNamedString(stream, "100", "AcDbSurface");
        writer.writeValue(stream, this.surfaceOne);
        writer.writeValue(stream, this.surfaceTwo);
    }

    /**
     * Writes surface specific data into AcDb object stream.
     * @param writer    Writer object.
     * @param stream    AcDb object stream.
     */
    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream stream) {
        this.writeEntity(writer, stream);
        this.writeSurfaces(writer, stream);
        writer.writeValue(stream, this.getTrailer());
    }
}
