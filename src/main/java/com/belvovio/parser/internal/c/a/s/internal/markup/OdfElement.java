/*
 * Declares the accessors that chart and formatting element classes share, on top of ElementBase.
 * Accessors left abstract must be implemented by every concrete subclass, while those with a body
 * return null, so a subclass overrides them only for the parts it actually carries. Several types
 * come in ranked variants (primary, secondary, tertiary and so on), which let one subclass expose
 * more than one child of the same type. setExtensionHolder is the only setter, so the extension
 * holder is the only part that code outside the subclass can replace through this type. The last
 * two members return name/value entries of the Rgba type that DrawShape4 also uses for its
 * children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

public abstract class OdfElement extends ElementBase {

    public abstract IntValueElement9 getIntValueElement9();

    public abstract ChartScaling getChartScaling();

    public abstract BooleanValue getBooleanValue();

    public abstract BooleanValue getBooleanValueSecondary();

    /**
     * This is the first default that returns null: a caller that reaches it through this base type
     * must treat null as "this element has no such part".
     */
    public BooleanValue getBooleanValueTertiary() { return null; }

    public IntValue6 getIntValue6Primary() { return null; }

    public IntValue6 getIntValue6Secondary() { return null; }

    public PercentValue2 getPercentValuePrimary() { return null; }

    public PercentValue2 getPercentValueSecondary() { return null; }

    public IntValue5 getIntValue5Primary() { return null; }

    public IntValue5 getIntValue5Secondary() { return null; }

    public abstract IntValueElement6 getIntValueElement6();

    public abstract ChartShapeProperties getChartShapePropertiesPrimary();

    public abstract ChartShapeProperties getChartShapePropertiesSecondary();

    public abstract ChartShapeProperties getChartShapePropertiesTertiary();

    public abstract ChartShapeProperties getChartShapePropertiesQuaternary();


    public abstract ChartTitle getChartTitlePrimary();

    public abstract ChartTitle getChartTitleSecondary();

    public abstract NumberFormat4 getNumberFormatPrimary();

    public abstract NumberFormat4 getNumberFormatSecondary();

    public abstract StrikeElement getStrikeElementPrimary();

    public abstract StrikeElement getStrikeElementSecondary();

    public BooleanValue getBooleanValueQuaternary() { return null; }

    public BooleanValue getBooleanValueQuinary() { return null; }

    public abstract StrikeElement getStrikeElementTertiary();

    public abstract StrikeElement getStrikeElementQuaternary();

    /**
     * Paired with setExtensionHolder below; subclasses have to provide both, so the value stored
     * by the setter is what the getter returns.
     */
    public abstract ExtensionHolder getExtensionHolder();

    public abstract void setExtensionHolder(ExtensionHolder value);

    public DaysValue getDaysValuePrimary() { return null; }

    public DaysValue getDaysValueSecondary() { return null; }

    public NumericValue getNumericValuePrimary() { return null; }

    public NumericValue getNumericValueSecondary() { return null; }

    public abstract TickLabelPosition getTickLabelPositionPrimary();

    public abstract TickLabelPosition getTickLabelPositionSecondary();

    public abstract ShapeProperties6 getShapePropertiesPrimary();

    public abstract ShapeProperties6 getShapePropertiesSecondary();

    public abstract TextBody getTextBodyPrimary();

    public abstract TextBody getTextBodySecondary();

    public abstract IntValueElement9 getIntValueElement9Secondary();

    public DaysValue getDaysValueTertiary() { return null; }

    public DaysValue getDaysValueQuaternary() { return null; }

    public NumericValue getNumericValueTertiary() { return null; }

    public NumericValue getNumericValueQuaternary() { return null; }

    public DaysValue getDaysValueQuinary() { return null; }

    public DaysValue getDaysValueSenary() { return null; }

    public IntValueElement7 getIntValueElement7Primary() { return null; }

    public IntValueElement7 getIntValueElement7Secondary() { return null; }

    public DxfValueList getDxfValueListPrimary() { return null; }

    public DxfValueList getDxfValueListSecondary() { return null; }

    /**
     * A single child entry, which the subclass chooses.
     */
    public abstract Rgba getChildNode();

    /**
     * Looks up a child entry by the given name; what it returns when no entry matches is left to
     * each subclass.
     */
    public abstract Rgba findChildNode(String name);
}
