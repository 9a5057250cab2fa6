/*
 * Holds one layer table record as group-code properties that TagFactory creates against this
 * record under the AcDbLayerTableRecord subclass: name, flags, color index, true color, line type,
 * plottable, line weight and several handles. Name, flags, color index and line type name are
 * exposed as plain values, read and written through their property objects. The remaining
 * properties are exposed as the property objects themselves, and their setters replace the object
 * that is held.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dimstyle;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.OwnedObject;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.properties.TagFactory;

public class LayerTableRecord extends OwnedObject {
    private final ShortProperty colorIndex;
    private final ShortProperty flags;
    private IntProperty trueColor;
    private final StringValue lineTypeName;
    private ShortProperty lineWeight;
    private StringValue materialHandle;
    private StringValue visualStyleHandle;

    /**
     * The field initializer runs before the constructor body, so the name property is created
     * first, ahead of group code 5 and all the others.
     */
    private final StringValue name = (StringValue) TagFactory.create(2, this, "AcDbLayerTableRecord");
    /**
     * Plottable flag.
     */
    public BoolTag plottable;
    /**
     * Plot style object handle.
     */
    private StringValue plotStyleHandle;

    public LayerTableRecord() {
        TagFactory.create(5, this, "AcDbLayerTableRecord");
        flags = (ShortProperty) TagFactory.create(70, this, "AcDbLayerTableRecord");
        colorIndex = (ShortProperty) TagFactory.create(62, this, "AcDbLayerTableRecord");
        trueColor = (IntProperty) TagFactory.create(420, this, "AcDbLayerTableRecord");
        lineTypeName = (StringValue) TagFactory.create(6, this, "AcDbLayerTableRecord");
        plottable = (BoolTag) TagFactory.create(290, this, "AcDbLayerTableRecord");
        lineWeight = (ShortProperty) TagFactory.create(370, this, "AcDbLayerTableRecord");
        plotStyleHandle = (StringValue) TagFactory.create(390, this, "AcDbLayerTableRecord");
        materialHandle = (StringValue) TagFactory.create(347, this, "AcDbLayerTableRecord");
        visualStyleHandle = (StringValue) TagFactory.create(348, this, "AcDbLayerTableRecord");
    }

    public final IntProperty getTrueColor() {
        return trueColor;
    }

    /**
     * Replaces the held property object rather than its value, so this field no longer refers to
     * the one built in the constructor, whatever TagFactory did with that one.
     */
    public final void setTrueColor(IntProperty value) {
        this.trueColor = value;
    }

    public final short getColorIndex() {
        return this.colorIndex.getValue();
    }

    /**
     * Writes into the existing colorIndex property, so the object created in the constructor stays
     * the one in use.
     */
    public final void setColorIndex(short value) {
        this.colorIndex.setValue(value);
    }

    public final short getFlags() {
        return this.flags.getValue();
    }

    public final void setFlags(short value) {
        this.flags.setValue(value);
    }

    public final String getLineTypeName() {
        return this.lineTypeName.getValue();
    }

    public final void setLineTypeName(String value) {
        this.lineTypeName.setValue(value);
    }

    public final ShortProperty getLineWeight() {
        return lineWeight;
    }

    public final void setLineWeight(ShortProperty lineWeight) {
        this.lineWeight = lineWeight;
    }

    public final StringValue getPlotStyleHandle() {
        return visualStyleHandle;
    }

    public final void setPlotStyleHandle(StringValue plotStyleHandle) {
        this.visualStyleHandle = plotStyleHandle;
    }

    public final StringValue getMaterialHandle() {
        return materialHandle;
    }

    public final void setMaterialHandle(StringValue value) {
        this.materialHandle = value;
    }

    public final String getName() {
        return name.getValue();
    }

    public final void setName(String value) {
        name.setValue(value);
    }

    /**
     * plottable is also a public field, so code can swap it directly without going through
     * setPlottable.
     */
    public final BoolTag getPlottable() {
        return plottable;
    }

    public final void setPlottable(BoolTag plottable) {
        this.plottable = plottable;
    }

    public final StringValue getVisualStyleHandle() {
        return plotStyleHandle;
    }

    public final void setVisualStyleHandle(StringValue value) {
        this.plotStyleHandle = value;
    }

}
