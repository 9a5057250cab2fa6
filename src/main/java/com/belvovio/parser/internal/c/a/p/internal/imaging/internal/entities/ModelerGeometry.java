/*
 * Models an entity with type index 0x20 whose one tag property, the modeler data, is created
 * through the tag factory. When the entity is written, the modeler data goes out between the
 * common entity data and the geometry.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.image.DwgOutputStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgobjects.DwgObjectWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.modeler.AnglePoint;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

/***
 * <summary>
 * Entity representing ModelerGeometry entity
 * </summary>
 */

public class ModelerGeometry extends DxfGeometry 
{    
    public ObjectList<AnglePoint> records = new ObjectList<AnglePoint>();

    private ShortProperty modelerData;

     /***
     *  Modeler data
     */
    public final ShortProperty getModelerData()
    {
        return modelerData;
    }

    public final void setModelerData(ShortProperty value)
    {
        modelerData = value;
    }

    public ModelerGeometry()
    {
        this.setTypeIndex(0x20);
        // The factory result is cast to ShortProperty; if code 0x46 gives any other type, this
        // line throws a ClassCastException.
        modelerData = (ShortProperty)TagFactory.create(0x46, this, "AcDbModelerGeometry");
    }

    @Override
    public void accept(EntityVisitor visitor)
    {
        // This is double dispatch: the compiler picks the visitor overload for ModelerGeometry
        // from the static type of this.
        visitor.visit(this);
    }

    @Override
    public void writeSpecificData(DwgObjectWriter writer, DwgOutputStream buffer)
    {
        // Output order is the common entity data, the subclass marker under group 100, the modeler
        // data, the geometry, and then the trailer.
        writeEntity(writer, buffer);
        writer.writeNamedString(buffer, "100", "AcDbModelerGeometry");
        writer.writeValue(buffer, this.modelerData);
        writeGeometry(writer, buffer);
        writer.writeValue(buffer, getTrailer());
    }

}
