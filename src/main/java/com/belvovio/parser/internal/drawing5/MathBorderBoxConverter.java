/*
 * Converts math border-box markup in both directions. createBorderBox reads a BorderBoxElement
 * into a new MathBorderBox. It converts the equation through MathConverter and, when a property
 * block exists, copies eight hide and strike flags and the control properties. applyBorderBox goes
 * the other way: it builds a fresh CellBorders block from the box's flags and control properties,
 * attaches it, then writes the box's base element into the element's equation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.BorderBoxElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.CellBorders;
import com.belvovio.parser.internal.c.a.s.internal.markup.RunPropertiesHolder;

class MathBorderBoxConverter {
    public static MathBorderBox createBorderBox(BorderBoxElement elementData, MathContext context) {
        if (elementData == null) {
            throw new ArgumentNullException("elementData");
        }

        // The base element is converted before any property is read, so a failure inside the
        // equation stops the conversion before the box exists.
        IMathElement element = MathConverter.toMathElement(elementData.getEquation(), context);
        MathBorderBox box = new MathBorderBox(element);

        // Without a property block the flags keep whatever values the MathBorderBox constructor
        // gives them, and no control properties are read.
        if (elementData.getBorderBoxPr() != null) {
            box.setHideTop(BooleanConverter.toBoolean(elementData.getBorderBoxPr().getHideTop()));
            box.setHideBottom(BooleanConverter.toBoolean(elementData.getBorderBoxPr().getHideBottom()));
            box.setHideLeft(BooleanConverter.toBoolean(elementData.getBorderBoxPr().getHideLeft()));
            box.setHideRight(BooleanConverter.toBoolean(elementData.getBorderBoxPr().getHideRight()));
            box.setStrikethroughHorizontal(BooleanConverter.toBoolean(elementData.getBorderBoxPr().getStrikeH()));
            box.setStrikethroughVertical(BooleanConverter.toBoolean(elementData.getBorderBoxPr().getStrikeV()));
            box.setStrikethroughBottomLeftToTopRight(BooleanConverter.toBoolean(elementData.getBorderBoxPr().getStrikeBltr()));
            box.setStrikethroughTopLeftToBottomRight(BooleanConverter.toBoolean(elementData.getBorderBoxPr().getStrikeTlbr()));
            // Control properties are read into the box's own controlProperties field rather than
            // returned, so the box must already exist at this step.
            AsciiString.readControlProperties(box.controlProperties, elementData.getBorderBoxPr().getCtrlPr(), context);
        }

        return box;
    }

    public static void applyBorderBox(MathBorderBox borderBox, BorderBoxElement elementData, WriterContext context) {
        if (borderBox == null) {
            throw new ArgumentNullException("borderBox");
        }

        if (elementData == null) {
            throw new ArgumentNullException("elementData");
        }

        // A CellBorders block is always attached at the end, even when every flag is false, so the
        // written element always carries a property block.
        CellBorders cellBorders = new CellBorders();

        // Each flag is written only when true; a false flag is left unset rather than written as
        // an explicit false. For example, a box with only hideTop true yields a block whose sole
        // flag is hideTop.
        if (borderBox.getHideTop()) {
            cellBorders.setHideTop(BooleanConverter.fromBoolean(borderBox.getHideTop()));
        }

        if (borderBox.getHideBottom()) {
            cellBorders.setHideBottom(BooleanConverter.fromBoolean(borderBox.getHideBottom()));
        }

        if (borderBox.getHideLeft()) {
            cellBorders.setHideLeft(BooleanConverter.fromBoolean(borderBox.getHideLeft()));
        }

        if (borderBox.getHideRight()) {
            cellBorders.setHideRight(BooleanConverter.fromBoolean(borderBox.getHideRight()));
        }

        if (borderBox.getStrikethroughHorizontal()) {
            cellBorders.setStrikeH(BooleanConverter.fromBoolean(borderBox.getStrikethroughHorizontal()));
        }

        if (borderBox.getStrikethroughVertical()) {
            cellBorders.setStrikeV(BooleanConverter.fromBoolean(borderBox.getStrikethroughVertical()));
        }

        if (borderBox.getStrikethroughBottomLeftToTopRight()) {
            cellBorders.setStrikeBltr(BooleanConverter.fromBoolean(borderBox.getStrikethroughBottomLeftToTopRight()));
        }

        if (borderBox.getStrikethroughTopLeftToBottomRight()) {
            cellBorders.setStrikeTlbr(BooleanConverter.fromBoolean(borderBox.getStrikethroughTopLeftToBottomRight()));
        }

        // The callback lets the writer get a control-properties holder from this cellBorders,
        // because invoke forwards to createCtrlPr.
        AsciiString.writeControlProperties(borderBox.controlProperties, new DelegateCallback() {

            @Override
            public String getDelegateId() {
                // The id joins the identity hash of this cellBorders with a fixed method name, so
                // callbacks for different property blocks get different ids.
                return Integer.toString(System.identityHashCode(cellBorders)) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.m_CT_BorderBoxPrElementData.AddCtrlPr()";
            }

            public RunPropertiesHolder createCtrlPr() {
                return cellBorders.createCtrlPr();
            }

            @Override
            public Object invoke() {
                return createCtrlPr();
            }
        }, context);
        // The block is attached only after its control properties have been written into it.
        elementData.setBorderBoxPr(cellBorders);

        // The base element is written into the equation last, after the property block is in
        // place.
        MathConverter.appendMathElement(elementData.getEquation(), borderBox.getBase(), context);
    }
}
