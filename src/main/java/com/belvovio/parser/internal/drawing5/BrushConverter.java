/*
 * Copies pen settings both ways between a Brush2 and an InkContext, covering its named string
 * values, annotation text elements and annotation XML chunks. applyPenProperties picks a brush
 * setter by the name's position in one shared name table and parses the text. extractPenProperties
 * writes a named value only where a brush field differs from its default. Names the table does not
 * handle are kept as PenOption entries on read and written back after the known properties, so
 * unrecognised properties survive a read followed by a write.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.NotImplementedException;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.markup.AltChunk;
import com.belvovio.parser.internal.c.a.s.internal.markup.EncodedTextElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.InkContext;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedValue;
import com.belvovio.parser.internal.c.a.s.ms.System.DOUBLE;
import com.belvovio.parser.internal.c.a.s.ms.System.Int32;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.ubyte;

/*
* 
* Converts brush properties between a Brush2 object
* and the named values of an ink context.
* 
* 
*/
class BrushConverter {
    /**
     * Indices 0 to 8 are property names and 9 to 14 are the allowed tip and rasterOp values, all
     * looked up in this one table, so reordering entries changes every case label below.
     */
    private static final NameTable attributeNames = new NameTable("width", "height", "color", "transparency", "tip", "rasterOp", "antiAliased", "fitToCurve", "ignorePressure", "ellipse", "rectangle", "drop", "noOperation", "copyPen", "maskPen");

    /**
     * A null context returns at once and leaves brush untouched. Properties apply in list order,
     * so a repeated name overwrites the earlier value. Annotations and XML chunks are appended to
     * the brush's lists.
     */
    public static void applyPenProperties(Ink ink, Brush2 brush, InkContext context) {
        if (context == null) {
            return;
        }

        brush.setName(context.getXmlId());
        brush.setBrushRef(context.getBrushRef());

        if (context.getBrushProperties() != null) {
            for (NamedValue namedValue : context.getBrushProperties()) {
                // Any name outside indices 0 to 8 falls to the default branch, even one equal to a
                // value word such as "drop".
                switch (attributeNames.indexOf(namedValue.getName())) {
                    case 0:
                        brush.setWidth(new Measure());
                        // The invariant culture makes "1.5" parse the same under any default
                        // locale. A fresh Measure replaces any earlier width.
                        brush.getWidth().setValue(DOUBLE.parse(namedValue.getValue(), InvariantCulture.getInstance()));
                        brush.getWidth().setUnits(namedValue.getUnits());
                        break;
                    case 1:
                        brush.setHeight(new Measure());
                        brush.getHeight().setValue(DOUBLE.parse(namedValue.getValue(), InvariantCulture.getInstance()));
                        brush.getHeight().setUnits(namedValue.getUnits());
                        break;
                    case 2: {
                        // hexadecimal "#RRGGBB" value
                        int rgb = Int32.parse(StringExtensions.substring(namedValue.getValue(), 1), 512);
                        // After substring drops the "#", shifts split the parsed value into
                        // channels: 0xFF8000 gives red 255, green 128, blue 0.
                        brush.setColor(Color2.fromArgb(0, ((rgb) >> 16) & 0xff, ((rgb) >> 8) & 0xff, (rgb) & 0xff).toArgb());
                    }
                    break;

                    case 3:
                        brush.setTransparency(Int32.parse(namedValue.getValue(), InvariantCulture.getInstance()));
                        break;
                    case 4:
                        // ellipse maps to 0, rectangle to 1 and drop to 2. Any other word throws
                        // NotImplementedException and ends the whole conversion.
                        switch (attributeNames.indexOf(namedValue.getValue())) {
                            case 9:
                                brush.setTip(0);
                                break;
                            case 10:
                                brush.setTip(1);
                                break;
                            case 11:
                                brush.setTip(2);
                                break;
                            default:
                                throw new NotImplementedException();
                        }
                        break;
                    case 5:
                        // noOperation maps to 0, copyPen to 1 and maskPen to 2, with the same
                        // throw for anything else.
                        switch (attributeNames.indexOf(namedValue.getValue())) {
                            case 12:
                                brush.setRasterOp(0);
                                break;
                            case 13:
                                brush.setRasterOp(1);
                                break;
                            case 14:
                                brush.setRasterOp(2);
                                break;
                            default:
                                throw new NotImplementedException();
                        }
                        break;
                    case 6:
                        // Only the exact text "1" sets the flag; "true", "0" or any other text
                        // clears it. The same rule holds for the next two flags.
                        brush.setAntiAliased("1".equals(namedValue.getValue()));
                        break;
                    case 7:
                        brush.setFitToCurve("1".equals(namedValue.getValue()));
                        break;
                    case 8:
                        brush.setIgnorePressure("1".equals(namedValue.getValue()));
                        break;
                    default:
                        // Only name and value are kept, so the units of an unrecognised property
                        // are dropped.
                        PenOption option = new PenOption();
                        option.setName(namedValue.getName());
                        option.setValue(namedValue.getValue());
                        brush.getOptions().addItem(option);
                        break;
                }
            }
        }

        // Each text element becomes a new ChartTextFields that FormatCopyHelper fills using ink.
        if (context.getAnnotations() != null && context.getAnnotations().length > 0) {
            for (EncodedTextElement textElement : context.getAnnotations()) {
                ChartTextFields textFields = new ChartTextFields();
                FormatCopyHelper.copyFormat(ink, textFields, textElement);
                brush.getTextFields().addItem(textFields);
            }
        }

        // Each XML chunk becomes a PartInfo through InkConverter2, appended in source order.
        if (context.getAnnotationXmls() != null && context.getAnnotationXmls().length > 0) {
            for (AltChunk altChunk : context.getAnnotationXmls()) {
                PartInfo partInfo = new PartInfo();
                InkConverter2.readInkProperties(ink, partInfo, altChunk);
                brush.getParts().addItem(partInfo);
            }
        }
    }

    /**
     * context must not be null because it is used at once. Known properties are written first,
     * then annotations and XML chunks, and the stored options last.
     */
    public static void extractPenProperties(Brush2 brush, InkContext context) {
        context.setXmlId(brush.getName());
        context.setBrushRef(brush.getBrushRef());

        if (brush.getWidth() != null) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("width");
            namedValue.setUnits(brush.getWidth().getUnits());
            namedValue.setValue(DOUBLE.toString(brush.getWidth().getValue(), InvariantCulture.getInstance()));
            context.addBrushProperty(namedValue);
        }

        if (brush.getHeight() != null) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("height");
            namedValue.setUnits(brush.getHeight().getUnits());
            namedValue.setValue(DOUBLE.toString(brush.getHeight().getValue(), InvariantCulture.getInstance()));
            context.addBrushProperty(namedValue);
        }

        // Writes "#" plus two "X2" digits per channel, so red 255, green 128, blue 0 gives
        // "#FF8000", the form case 2 reads back. Alpha is not written.
        if (!brush.getColor().isEmpty()) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("color");
            namedValue.setValue(StringExtensions.concat(new String[]{"#", ubyte.format(brush.getColor().getRed(), "X2"), ubyte.format(brush.getColor().getGreen(), "X2"), ubyte.format(brush.getColor().getBlue(), "X2")}));
            context.addBrushProperty(namedValue);
        }

        // 255 is the default and is left out. Any other value, 0 included, is written as
        // invariant-culture decimal text.
        if (brush.getTransparency() != 255) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("transparency");
            namedValue.setValue(Int32.toString(brush.getTransparency(), InvariantCulture.getInstance()));
            context.addBrushProperty(namedValue);
        }

        // Tip 0 (ellipse) is left out. 1 writes "rectangle" and any other non-zero value writes
        // "drop".
        if (brush.getTip() != 0) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("tip");
            namedValue.setValue(brush.getTip() == 1 ? "rectangle" : "drop");
            context.addBrushProperty(namedValue);
        }

        // Raster op 1 (copyPen) is left out. 2 writes "maskPen" and any other value, 0 included,
        // writes "noOperation".
        if (brush.getRasterOp() != 1) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("rasterOp");
            namedValue.setValue(brush.getRasterOp() == 2 ? "maskPen" : "noOperation");
            context.addBrushProperty(namedValue);
        }

        // Flags are written as "1" only when set, which matches the read rule that only "1" means
        // true.
        if (brush.isAntiAliased()) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("antiAliased");
            namedValue.setValue("1");
            context.addBrushProperty(namedValue);
        }

        if (brush.isFitToCurve()) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("fitToCurve");
            namedValue.setValue("1");
            context.addBrushProperty(namedValue);
        }

        if (brush.isIgnorePressure()) {
            NamedValue namedValue = new NamedValue();
            namedValue.setName("ignorePressure");
            namedValue.setValue("1");
            context.addBrushProperty(namedValue);
        }

        if (brush.getTextFields() != null && brush.getTextFields().size() > 0) {
            for (ChartTextFields textFields : brush.getTextFields()) {
                EncodedTextElement textElement = new EncodedTextElement();
                FormatCopyHelper.saveFormat(textFields, textElement);
                context.addAnnotation(textElement);
            }
        }

        if (brush.getParts() != null && brush.getParts().size() > 0) {
            for (PartInfo partInfo : brush.getParts()) {
                AltChunk altChunk = new AltChunk();
                InkConverter2.writeInkProperties(partInfo, altChunk);
                context.addAnnotationXml(altChunk);
            }
        }

        // Options are written without units, after all known properties.
        if (brush.getOptions().size() > 0) {
            for (PenOption option : brush.getOptions()) {
                NamedValue namedValue = new NamedValue();
                namedValue.setName(option.getName());
                namedValue.setValue(option.getValue());
                context.addBrushProperty(namedValue);
            }
        }
    }
}
