/*
 * Holds the data of a field entity as property objects keyed by group codes, plus three lists:
 * items and links of StringValue, and refs of FieldValueRef. The constructor sets the type and
 * builds each property. Some properties come from TagFactory with the "AcDbField" subclass name
 * and this entity passed in, and others are constructed directly with their code. No tags are read
 * in this class. The accessors hand out and replace the property objects themselves, and accept
 * dispatches to the visitor. Several accessor names differ from the field they expose, so follow
 * the returned field rather than the name.
 */
package com.belvovio.parser.internal.imaging.internal.field;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.dwgentities.EntityVisitor;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.entities.BaseSettings;
import com.belvovio.parser.internal.imaging.internal.properties.IntProperty;
import com.belvovio.parser.internal.imaging.internal.properties.StringValue;
import com.belvovio.parser.internal.imaging.internal.properties.TagFactory;
import com.belvovio.parser.internal.collections.ObjectList;

public class FieldEntity extends BaseSettings {

    /**
     * code: 1.
     */
    private StringValue code;

    /**
     * code: 2.
     */
    private StringValue label;

    /**
     * code: 3.
     */
    private StringValue format;

    /**
     * code: 90.
     */
    private IntProperty valueSize;

    /**
     * code: 91.
     */
    private IntProperty flagD;

    /**
     * code: 92.
     */
    private IntProperty flagA;

    /**
     * code: 94.
     */
    private IntProperty flagB;

    /**
     * code: 95.
     */
    private IntProperty flagC;

    /**
     * code: 96
     */
    private IntProperty flag;

    /**
     * code: 300.
     */
    private StringValue extraText;

    /**
     * No group code is attached to this list here; its entries are whatever StringValue objects
     * callers put in.
     */
    private ObjectList<StringValue> items;

    /**
     * code: 97.
     */
    private IntProperty codeFlag;

    /**
     * Like items, a plain list whose entries carry whatever codes they were built with.
     */
    private ObjectList<StringValue> links;

    /**
     * code: 93.
     */
    private IntProperty ownerFlag;

    /**
     * code: 301.
     */
    private StringValue note;

    /**
     * code: 9.
     */
    private StringValue subCode;

    /**
     * code: 98.
     */
    private IntProperty typeCode;

    /**
     * Each FieldValueRef in this list reads its own tags through its parse method.
     */
    private ObjectList<FieldValueRef> refs;

    public FieldEntity() {
        // Type code 0x2f, where DimAssocEntity uses 0x2e.
        setType(0x2f);
        // Codes 1, 90, 91, 92, 94, 95, 96 and 300 are built directly with new. Codes 2, 3, 97, 93,
        // 301, 9 and 98 go through TagFactory with this entity and "AcDbField".
        code = new StringValue(1);
        // The cast means a factory result of another type for code 2 would throw
        // ClassCastException while the entity is being constructed.
        label = (StringValue) TagFactory.create(2, this, "AcDbField");
        format = (StringValue) TagFactory.create(3, this, "AcDbField");
        valueSize = new IntProperty(90);
        flagD = new IntProperty(91);
        flagA = new IntProperty(92);
        flagB = new IntProperty(94);
        flagC = new IntProperty(95);
        flag = new IntProperty(96);
        extraText = new StringValue(300);
        items = new ObjectList<StringValue>();
        codeFlag = (IntProperty) TagFactory.create(97, this, "AcDbField");
        links = new ObjectList<StringValue>();
        ownerFlag = (IntProperty) TagFactory.create(93, this, "AcDbField");
        note = (StringValue) TagFactory.create(301, this, "AcDbField");
        subCode = (StringValue) TagFactory.create(9, this, "AcDbField");
        typeCode = (IntProperty) TagFactory.create(98, this, "AcDbField");
        refs = new ObjectList<>();
    }

    /**
     * Gets or sets unknown value 300
     */
    public final StringValue getExtraText() {
        return extraText;
    }

    /**
     * Replaces the property object outright. The replacement keeps whatever code it was built
     * with, and this setter checks neither that code nor null.
     */
    public final void setExtraText(StringValue value) {
        extraText = value;
    }

    /**
     * Gets or sets unknown value 96
     */
    public final IntProperty getFlag() {
        return flag;
    }

    public final void setFlag(IntProperty value) {
        flag = value;
    }

    /**
     * Gets or sets unknown value 95
     */
    public final IntProperty getFlagC() {
        return flagC;
    }

    public final void setFlagC(IntProperty value) {
        flagC = value;
    }

    /**
     * Gets or sets unknown value 94
     */
    public final IntProperty getFlagB() {
        return flagB;
    }

    public final void setFlagB(IntProperty value) {
        flagB = value;
    }

    /**
     * Gets or sets unknown value 92
     */
    public final IntProperty getFlagA() {
        return flagA;
    }

    public final void setFlagA(IntProperty value) {
        flagA = value;
    }

    /**
     * Gets or sets unknown value 91
     */
    public final IntProperty getFlagD() {
        return flagD;
    }

    public final void setFlagD(IntProperty value) {
        flagD = value;
    }

    /**
     * Gets or sets field value reference
     */
    public final ObjectList<FieldValueRef> getRefs() {
        return refs;
    }

    public final void setRefs(ObjectList<FieldValueRef> value) {
        refs = value;
    }

    /**
     * Gets or sets type Code
     */
    public final IntProperty getTypeCode() {
        return typeCode;
    }

    public final void setTypeCode(IntProperty value) {
        typeCode = value;
    }

    /**
     * Gets or sets unknown flag
     */
    public final StringValue getExtraFlag() {
        // Returns subCode, the code 9 property; its paired setter is named setSubCode.
        return subCode;
    }

    public final void setSubCode(StringValue value) {
        subCode = value;
    }

    /**
     * Gets or sets user note
     */
    public final StringValue getNote() {
        return note;
    }

    public final void setNote(StringValue value) {
        note = value;
    }

    /**
     * Gets or sets owner Flag
     */
    public final IntProperty getOwnerFlag() {
        return ownerFlag;
    }

    public final void setOwnerFlag(IntProperty value) {
        ownerFlag = value;
    }

    /**
     * Gets or sets linked objects
     */
    public final ObjectList<StringValue> getLinks() {
        return links;
    }

    public final void setLinks(ObjectList<StringValue> value) {
        links = value;
    }

    /**
     * Gets or sets flag
     */
    public final IntProperty getCodeFlag() {
        return codeFlag;
    }

    public final void setCodeFlag(IntProperty value) {
        codeFlag = value;
    }

    /**
     * Gets or sets items
     */
    public final ObjectList<StringValue> getItems() {
        return items;
    }

    public final void setItems(ObjectList<StringValue> value) {
        items = value;
    }

    /**
     * Gets or sets field Handle
     */
    public final StringValue getHandle() {
        // Returns the code field, which is the code 1 property.
        return code;
    }

    public final void setHandle(StringValue value) {
        code = value;
    }

    /**
     * Gets or sets identifier of the owner object
     */
    public final StringValue getOwner() {
        // Returns the label field, which is the code 2 property.
        return label;
    }

    public final void setOwner(StringValue value) {
        label = value;
    }

    /**
     * Gets or sets label text
     */
    public final StringValue getLabelText() {
        // Returns the format field, which is the code 3 property.
        return format;
    }

    public final void setLabelText(StringValue value) {
        format = value;
    }

    /**
     * Gets or sets unknown value 90
     */
    public final IntProperty getValueSize() {
        return valueSize;
    }

    public final void setValueSize(IntProperty value) {
        valueSize = value;
    }

    /**
     * Accepts visitor
     */
    @Override
    public void accept(EntityVisitor visitor) {
        // Passes this as a FieldEntity, so the visitor overload for this class is the one chosen.
        visitor.visit(this);
    }
}
