/*
 * Holds the common properties of a drawing entity, each wrapped in a tag object built with a
 * numeric group code, plus a list of child elements and a map of text attribute definitions keyed
 * by string. The constructor creates every tag up front, so a fresh entity has no null property
 * fields and only the setters can replace them. Some properties are exposed as plain values that
 * read and write through a final tag, and the rest as the tag objects themselves, which callers
 * can swap out. Visitors reach the entity through `accept`, which hands it to
 * `EntityVisitor.visitEntity`.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities;

import com.belvovio.parser.internal.c.a.p.internal.collections.DictionaryMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.text.TextAttributeDefinition;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dxf.CadElementList;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.helpers.ArrayHelper2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.BoolTag;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.DoubleValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.IntProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.ShortProperty;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.StringValue;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.tags.TagFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;

/**
 * Fields with a trailing 2 are built with the same group code as their partner, so each code has
 * two independent tag objects that can hold different values.
 */
public class DxfEntity {

    /**
     * Created once and never reassigned; `getAppDataMap` returns this same instance, so callers
     * add and remove entries directly.
     */
    private final DictionaryMap<String, TextAttributeDefinition> appData = new DictionaryMap();
    /**
     * The final tags (line weight, handle, owner handle, paper space, visible, block name, layer
     * name) are never replaced; their setters call `setValue` on the held tag, so anything holding
     * a reference to the tag sees each change.
     */
    private final ShortProperty lineWeight;
    private ShortProperty flags2;
    private final StringValue handle;
    private final StringValue ownerHandle;
    private final BoolTag paperSpace;
    private final BoolTag visible;
    private final StringValue blockName;
    private XData xData;
    private StringValue ownerObject;
    private StringValue text;
    private StringValue styleName;
    private final StringValue layerName;
    private StringValue linetypeName;
    private ShortProperty colorIndex;
    private ShortProperty colorIndex2;
    private DoubleValue linetypeScale;
    private DoubleValue linetypeScale2;
    private StringValue lineTypeName;
    private StringValue lineTypeName2;
    private ShortProperty lineWeightEnum;
    private ShortProperty lineWeightEnum2;
    private IntProperty trueColor;
    private IntProperty trueColor2;
    private Point3D position;
    /**
     * Public and reassignable: `setEntities` installs a new list, so a reference taken from this
     * field before that call stops tracking the entity's children.
     */
    public CadElementList entities = new CadElementList();

    public DxfEntity() {
        handle = new StringValue(5);
        ownerHandle = new StringValue(5);
        paperSpace = new BoolTag(67);
        visible = new BoolTag(67);
        // Each cast assumes `TagFactory.create` returns that tag type for the given code; if it
        // returns another type, the constructor throws `ClassCastException`.
        blockName = (StringValue) TagFactory.create(2);
        lineWeight = (ShortProperty) TagFactory.create(70);
        flags2 = (ShortProperty) TagFactory.create(71);
        // The position is a single point built from three group codes, one each for X, Y and Z.
        position = Point3D.create(10, 20, 30);
        ownerObject = new StringValue(330, 1);
        layerName = new StringValue(8);
        linetypeName = new StringValue(8);
        lineTypeName = new StringValue(6);
        lineTypeName2 = new StringValue(6);
        colorIndex = new ShortProperty(62);
        colorIndex2 = new ShortProperty(62);
        linetypeScale = new DoubleValue(48);
        linetypeScale2 = new DoubleValue(48);
        lineWeightEnum = new ShortProperty(370);
        lineWeightEnum2 = new ShortProperty(370);
        trueColor = new IntProperty(420);
        trueColor2 = new IntProperty(420);
        xData = new XData();
        text = (StringValue) TagFactory.create(1);
        styleName = (StringValue) TagFactory.create(4);

    }

    public final IntProperty getTrueColor() {
        return trueColor;
    }

    public final void setTrueColor(IntProperty value) {
        trueColor = value;
    }

    public final IntProperty getTrueColor2() {
        return trueColor2;
    }

    public final void setTrueColor2(IntProperty value) {
        trueColor2 = value;
    }

    public final ShortProperty getLineWeightEnum2() {
        return lineWeightEnum2;
    }

    public final void setLineWeightEnum2(ShortProperty value) {
        lineWeightEnum2 = value;
    }

    public final ShortProperty getLineWeightEnum() {
        return lineWeightEnum;
    }

    public final void setLineWeightEnum(ShortProperty value) {
        lineWeightEnum = value;
    }

    public final StringValue getStyleName() {
        return styleName;
    }

    public final void setStyleName(StringValue value) {
        styleName = value;
    }

    public final DoubleValue getLinetypeScale() {
        return linetypeScale;
    }

    public final void setLinetypeScale(DoubleValue value) {
        linetypeScale = value;
    }

    public final DoubleValue getLinetypeScale2() {
        return linetypeScale2;
    }

    public final void setLinetypeScale2(DoubleValue value) {
        linetypeScale2 = value;
    }

    public final ShortProperty getColorIndex() {
        return colorIndex;
    }

    public final void setColorIndex(ShortProperty value) {
        colorIndex = value;
    }

    public final ShortProperty getColorIndex2() {
        return colorIndex2;
    }

    public final void setColorIndex2(ShortProperty value) {
        colorIndex2 = value;
    }

    public final Point3D getPosition() {
        return position;
    }

    public final void setPosition(Point3D value) {
        position = value;
    }

    /**
     * Returns a new array built from the list, so changes to the array do not reach the entity; an
     * empty list gives a zero-length array.
     */
    public final CadElement[] getEntities() {
        return this.entities.toArray(new CadElement[0]);
    }

    /**
     * Replaces the list instead of clearing it, so the new list holds only the given elements and
     * the old list object is left unchanged.
     */
    public final void setEntities(CadElement[] values) {
        this.entities = new CadElementList();
        this.entities.addRange(ArrayHelper2.toList(values));
    }

    public final short getLineWeight() {
        return lineWeight.getValue();
    }

    /**
     * Writes into the existing tag instead of replacing it, which keeps the final field pointing
     * at the same object built with code 70.
     */
    public final void setLineWeight(short value) {
        lineWeight.setValue(value);
    }

    public final ShortProperty getFlags2() {
        return flags2;
    }

    public final void setFlags2(ShortProperty value) {
        flags2 = value;
    }

    public final String getHandle() {
        return handle.getValue();
    }

    public final void setHandle(String value) {
        handle.setValue(value);
    }

    public final boolean getVisible() {
        return visible.getValue();
    }

    public final void setVisible(boolean value) {
        visible.setValue(value);
    }

    public final boolean getPaperSpace() {
        return paperSpace.getValue();
    }

    public final void setPaperSpace(boolean value) {
        paperSpace.setValue(value);
    }

    public final String getOwnerHandle() {
        return ownerHandle.getValue();
    }

    public final void setOwnerHandle(String value) {
        ownerHandle.setValue(value);
    }

    public final String getBlockName() {
        return blockName.getValue();
    }

    public final void setBlockName(String value) {
        blockName.setValue(value);
    }

    public final StringValue getText() {
        return text;
    }

    public final void setText(StringValue value) {
        text = value;
    }

    public final StringValue getOwnerObject() {
        return ownerObject;
    }

    public final void setOwnerObject(StringValue value) {
        ownerObject = value;
    } 

    public final String getLayerName() {
        return layerName.getValue();
    }

    public final void setLayerName(String value) {
        layerName.setValue(value);
    }

    public final StringValue getLinetypeName() {
        return linetypeName;
    }

    public final void setLinetypeName(StringValue value) {
        linetypeName = value;
    }

    public final StringValue getLineTypeName() {
        return lineTypeName;
    }

    public final void setLineTypeName(StringValue value) {
        lineTypeName = value;
    }

    public final StringValue getLineTypeName2() {
        return lineTypeName2;
    }

    public final void setLineTypeName2(StringValue value) {
        lineTypeName2 = value;
    }

    public final XData getXData() {
        return xData;
    }

    public final void setXData(XData value) {
        xData = value;
    }

    public final DictionaryMap<String, TextAttributeDefinition> getAppDataMap() {
        return appData;
    }

    public final void addEntity(CadElement entity) {
        entities.addItem(entity);
    }

    /**
     * Double dispatch: the visitor's `visitEntity` gets this entity and the flag unchanged, so the
     * visitor decides what the flag means.
     */
    public void accept(EntityVisitor entityVisitor, boolean flag) {
        entityVisitor.visitEntity(this, flag);
    }

    /**
     * Acts on whatever list `entities` holds now, so after `setEntities` only elements in the new
     * list can be removed.
     */
    public final void removeEntity(CadElement entity) {
        entities.removeItem(entity);
    }
}
