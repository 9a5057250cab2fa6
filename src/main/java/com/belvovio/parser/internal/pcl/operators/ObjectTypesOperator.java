/*
 * Stores up to four toner-type attributes, one per object class plus one for all classes, and when
 * run sets the matching toner in the graphics state. Each attribute value is used as an index into
 * TonerType.copyValues(). applyAttribute may store all four and write emits every stored one, but
 * execute applies only the first present in the order text, vector, raster, all.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.c.a.p.internal.palette.TonerType;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Object types #126
 * <p>
 * Sets the toner type for text, vector or raster objects, or for all object types at once.
 */
public class ObjectTypesOperator extends Pcl6Command {

    public static final int OPERATOR_CODE = 126;

    private Attribute2 textObjects;

    private Attribute2 vectorObjects;

    private Attribute2 rasterObjects;

    private Attribute2 allObjectTypes;


    @Override
    public void execute(CommandVisitor visitor) {

        Pcl6Composer composer = ((Pcl6Composer) visitor);

        // With TextObjects and AllObjectTypes both stored, this else-if chain changes only the
        // text toner, and the vector and raster toners keep their types.
        if (textObjects != null) {
            int typeIndex = asInt(textObjects);
            // The integer is an array index: 0 picks the first TonerType value, and a negative or
            // too-large index throws ArrayIndexOutOfBoundsException.
            composer.getGraphicsState().getTextToner().setType(TonerType.copyValues()[typeIndex]);
        } else if (vectorObjects != null) {
            int typeIndex = asInt(vectorObjects);
            composer.getGraphicsState().getVectorToner().setType(TonerType.copyValues()[typeIndex]);
        } else if (rasterObjects != null) {
            int typeIndex = asInt(rasterObjects);
            composer.getGraphicsState().getRasterToner().setType(TonerType.copyValues()[typeIndex]);
        } else if (allObjectTypes != null) {
            int typeIndex = asInt(allObjectTypes);
            // One lookup is shared by all three toners, so they end up with the same type.
            TonerType type = TonerType.copyValues()[typeIndex];
            composer.getGraphicsState().getTextToner().setType(type);
            composer.getGraphicsState().getVectorToner().setType(type);
            composer.getGraphicsState().getRasterToner().setType(type);
        }
    }


    @Override
    public String toHexString() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {

        // All stored attributes are written even though execute uses only one of them.
        writeAttribute(textObjects, output);
        writeAttribute(vectorObjects, output);
        writeAttribute(rasterObjects, output);
        writeAttribute(allObjectTypes, output);

        output.writeByte(OPERATOR_CODE);
    }


    @Override
    protected void applyAttribute(Attribute2 attribute) {

        // Separate ifs rather than else-if, but an attribute has one type, so at most one field is
        // set per call and a repeated type replaces the earlier one.
        if (attribute.getType().equals(AttributeType.TextObjects)) {
            textObjects = attribute;
        }

        if (attribute.getType().equals(AttributeType.VectorObjects)) {
            vectorObjects = attribute;
        }

        if (attribute.getType().equals(AttributeType.RasterObjects)) {
            rasterObjects = attribute;
        }

        if (attribute.getType().equals(AttributeType.AllObjectTypes)) {
            allObjectTypes = attribute;
        }
    }

    public Attribute2 getTextObjects() {
        return textObjects;
    }

    public void setTextObjects(Attribute2 textObjects) {
        this.textObjects = textObjects;
    }

    public Attribute2 getVectorObjects() {
        return vectorObjects;
    }

    public void setVectorObjects(Attribute2 vectorObjects) {
        this.vectorObjects = vectorObjects;
    }

    public Attribute2 getRasterObjects() {
        return rasterObjects;
    }

    public void setRasterObjects(Attribute2 rasterObjects) {
        this.rasterObjects = rasterObjects;
    }

    public Attribute2 getAllObjectTypes() {
        return allObjectTypes;
    }

    public void setAllObjectTypes(Attribute2 allObjectTypes) {
        this.allObjectTypes = allObjectTypes;
    }
}
