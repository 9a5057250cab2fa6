/*
 * Turns a barcode field into a DISPLAYBARCODE field, and renders barcode fields as layout nodes.
 * updateBarcodeField rebuilds the field code text from the field's result, its remaining arguments
 * and its switches, then retypes and refreshes the field. wrapBarcode asks the owning Document's
 * barcode generator for an image and wraps either a picture shape or an error text run in a
 * LayoutSource. getSwitchType sorts backslash switch names into three groups using a shared name
 * table.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringComparison;
import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;

import java.awt.image.BufferedImage;

/**
 * Handles barcode field processing: rewriting field code, building
 * barcode nodes, and classifying backslash-prefixed switch names.
 */
final class BarcodeFieldProcessor {

    /**
     * Order matters here: getSwitchType works on positions in this table, so inserting or
     * reordering names changes which group a switch falls into.
     */
    private static final NameIndex switchNames =
            new NameIndex("\\t", "\\d", "\\x", "\\h", "\\r", "\\s", "\\f", "\\b", "\\p", "\\c", "\\q");

    static void updateBarcodeField(Field field) throws Exception {
        // The new code text is built first, from the field's current result and attributes, before
        // the type and code text are replaced.
        String s = buildFieldText(field, "DISPLAYBARCODE");
        field.setFieldType(6301);
        field.setFieldCodeText(s);
        field.refresh();
        field.remove(1);
    }

    private static String buildFieldText(Field field, String fieldTypeName) {
        FieldAttributes attributes = field.getAttributes();
        // The result counts as already quoted only when it both starts and ends with a double
        // quote; otherwise quotes are added, so a result ABC becomes DISPLAYBARCODE "ABC", while
        // "ABC" is copied unchanged.
        boolean wrapped = MessageFormatter.startsWith(field.getResult(), "\"",
                StringComparison.ORDINAL)
                && MessageFormatter.endsWith(field.getResult(), "\"",
                StringComparison.ORDINAL);
        StringBuilder sb = new StringBuilder();
        NodeUtils.append(sb, fieldTypeName);
        sb.append(' ');
        if (!wrapped)
            sb.append('"');
        NodeUtils.append(sb, field.getResult());
        if (!wrapped)
            sb.append('"');
        // Starts at 1 because argument 0 is replaced by the field result written above; with a
        // single argument the loop adds nothing.
        for (int i = 1; i < attributes.getArguments().size(); i++) {
            sb.append(' ');
            NodeUtils.append(sb, attributes.getArgument(i).getText());
        }
        // Each switch is written as its name, a space and its argument text, after all positional
        // arguments.
        for (SwitchEntry switchEntry : attributes.getSwitches()) {
            sb.append(' ');
            NodeUtils.append(sb, switchEntry.getName());
            sb.append(' ');
            NodeUtils.append(sb, switchEntry.getArgument().getText());
        }
        return sb.toString();
    }

    private static Node createBarcodeNode(Field field) throws Exception {
        RunAttributes runAttributes = new RunAttributes();
        // These run attributes are used only for the error runs returned below.
        runAttributes.set(60, AttrRef.DEFAULT_REF);
        IBarcodeGenerator generator = ((Document) field.getStart().getDocument())
                .getFieldOptions().getBarcodeGenerator();
        // Without a generator on the owning Document no shape is produced; an error text run takes
        // its place.
        if (generator == null)
            return new Run(field.getStart().getDocument(),
                    "Error! Bar code generator is not set.", runAttributes);
        Shape shape = new Shape(field.getStart().getDocument(), 75);
        BarcodeParameters parameters = new BarcodeParameters();
        BufferedImage bufferedImage;
        // FieldBarcode fields go through getOldBarcodeImage; any other field is cast to
        // FieldDisplayBarcode, so callers must pass one of these two kinds or the cast throws
        // ClassCastException.
        FieldBarcode barcodeField = NodeUtils.asType(field, FieldBarcode.class);
        if (barcodeField != null) {
            barcodeField.fillParameters(parameters);
            bufferedImage = generator.getOldBarcodeImage(parameters);
        } else {
            ((FieldDisplayBarcode) field).fillParameters(parameters);
            bufferedImage = generator.getBarcodeImage(parameters);
        }
        // The generator may return null, which also yields an error run instead of a shape with no
        // image.
        if (bufferedImage == null)
            return new Run(field.getStart().getDocument(),
                    "Error! Image was not generated.", runAttributes);
        else {
            shape.getImageData().setImage(bufferedImage);
            shape.updateLayout();
            shape.setWrapType(0);
            return shape;
        }
    }

    static LayoutSource wrapBarcode(Field field) throws Exception {
        Node barcodeNode = createBarcodeNode(field);
        // The same node serves as both start and end of the layout source.
        LayoutSource src = new LayoutSource(barcodeNode, barcodeNode);
        return src;
    }

    /**
     * Returns 1 for the first three table names, 2 for the remaining eight and 0 for any name not
     * in the table; for example \x gives 1, \p gives 2 and an unlisted switch gives 0.
     */
    static int getSwitchType(String switchName) {
        switch (switchNames.indexOf(switchName)) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return 2;
            default:
                return 0;
        }
    }
}
