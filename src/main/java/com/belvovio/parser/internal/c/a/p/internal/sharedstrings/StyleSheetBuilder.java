/*
 * Builds the spreadsheet styles part as one XML string. Callers register fonts, fills, borders,
 * number formats and cell formats one at a time. Each register call appends a fragment to one of
 * five XmlBuilder buffers and bumps a matching counter; the counter's previous value is the new
 * entry's 0-based index, which addFont, addBorder and addCellXfs return. buildXml first adds
 * fallback entries, then joins the buffers in a fixed section order into the inherited xml field,
 * taking each section's count attribute from its counter. The name-keyed property and invoke
 * overrides expose the same fields and methods to dynamic callers.
 */
package com.belvovio.parser.internal.c.a.p.internal.sharedstrings;

import com.belvovio.parser.internal.bundled.office.core.internal.collections.ItemList;
import com.belvovio.parser.internal.bundled.office.core.internal.collections.XmlBuilder;
import com.belvovio.parser.internal.bundled.office.core.internal.collections.XmlSerializer;
import com.belvovio.parser.internal.bundled.office.core.internal.runtime.Context;
import com.belvovio.parser.internal.bundled.office.core.internal.runtime.Convert2;
import com.belvovio.parser.internal.bundled.office.core.internal.runtime.DynamicMember;
import com.belvovio.parser.internal.bundled.office.core.internal.schema.Namespaces;
import com.belvovio.parser.internal.core.style.Color2;
import com.belvovio.parser.internal.core.style.StyleComparer;
import com.belvovio.parser.internal.core.style.TextAlignment2;
import com.belvovio.parser.internal.layout.table.NumberFormat;

public class StyleSheetBuilder extends XmlPart {

    /**
     * First id handed to custom number formats, set to 164 by initStyleSheet; ids below that are
     * the standard's built-in formats. addNumFmt and addCellXfs both add an offset to it, so both
     * must see the same value.
     */
    public int startNumFmtCustom;
    /**
     * Each counter equals the number of entries appended to its buffer, and buildXml writes it as
     * that section's count attribute.
     */
    public int numFmtsCount;
    public int cellXfsCount;
    public int borderCount;
    public int fontCount;
    public int fillCount;
    /**
     * Buffers of XML fragments, one per section, in the order entries were added; a fragment's
     * position is the index cells refer to.
     */
    public XmlBuilder numFmts;
    public XmlBuilder cellXfs;
    public XmlBuilder fills;
    public XmlBuilder borders;
    public XmlBuilder fonts;

    /**
     * Leaves every field at its Java default: buffers null and startNumFmtCustom 0. initStyleSheet
     * must run before any add method or buildXml, or appending to a buffer fails.
     */
    public StyleSheetBuilder(Context context) {
        super(Context.EMPTY);
    }

    public StyleSheetBuilder() {
        super(Context.EMPTY);
        initStyleSheet(this);
    }

    /**
     * Resets every counter and creates fresh buffers, so calling it again discards all entries
     * added so far. It is static and takes the target, so it can set up any StyleSheetBuilder
     * instance.
     */
    protected static void initStyleSheet(StyleSheetBuilder styleSheetBuilder) {
        styleSheetBuilder.startNumFmtCustom = 164;
        styleSheetBuilder.numFmtsCount = 0;
        styleSheetBuilder.cellXfsCount = 0;
        styleSheetBuilder.borderCount = 0;
        styleSheetBuilder.fontCount = 0;
        styleSheetBuilder.fillCount = 0;
        XmlPart.initPart(styleSheetBuilder);

        styleSheetBuilder.fonts = new XmlBuilder();
        styleSheetBuilder.borders = new XmlBuilder();
        styleSheetBuilder.cellXfs = new XmlBuilder();
        styleSheetBuilder.fills = new XmlBuilder();
        styleSheetBuilder.numFmts = new XmlBuilder();
    }

    /**
     * Reads color, style, size and fontName from the font by member name. Output order is optional
     * color, then b, i, u, then sz, name and family. The style code goes through three
     * StyleComparer tests that decide the bold, italic and underline tags independently. Size is
     * cast to int, so 10.5 is written as 10. The return value is the font's index, so the third
     * font added returns 2.
     */
    public int addFont(Object font) {
        fonts.append(Convert2.asString("<font>"));
        // Black colors get no color element at all.
        if (!((Color2) (Color2) Convert2.getMember(font, "color", true)).isBlackColor()) {
            fonts.append(Convert2.asString("<color rgb=\"" + ((Color2) (Color2) Convert2.getMember(font, "color", true)).getARGBString() + "\"/>"));
        }
        if (StyleComparer.isOddCode((int) Convert2.getNumber(font, "style", true))) {
            fonts.append(Convert2.asString("<b/>"));
        }
        if (StyleComparer.isCode2367((int) Convert2.getNumber(font, "style", true))) {
            fonts.append(Convert2.asString("<i/>"));
        }
        if (StyleComparer.isCode4567((int) Convert2.getNumber(font, "style", true))) {
            fonts.append(Convert2.asString("<u/>"));
        }
        fonts.append(Convert2.asString(
                "<sz val=\"" + (int) Convert2.getNumber(font, "size", true) + "\"/>" +
                        "<name val=\"" + Convert2.asString(Convert2.getMember(font, "fontName", true)) + "\"/>" +
                        "<family val=\"2\"/>" +
                        "</font>"));
        fontCount++;
        return fontCount - 1;
    }

    /**
     * The literals "64" and "00000000" both become indexed="64". Any other string is copied
     * verbatim as the rgb attribute, so "FF0000FF" yields <color rgb="FF0000FF"/>. A null argument
     * takes the rgb branch.
     */
    public String getColor(String argbColor) {
        XmlBuilder color = new XmlBuilder();
        color.append(Convert2.asString("<color "));
        if (Convert2.areEqual(argbColor, "64") || Convert2.areEqual(argbColor, "00000000")) {
            color.append(Convert2.asString("indexed=\""));
            color.append((Object) (64));
        } else {
            color.append(Convert2.asString("rgb=\""));
            color.append(Convert2.asString(argbColor));
        }
        color.append(Convert2.asString("\"/>"));
        return color.toString();
    }

    /**
     * Writes the five sides in the fixed order left, right, top, bottom, diagonal. For each side,
     * a null style gives an empty self-closing element. Otherwise the side gets a style attribute
     * and a child color built by getColor from the matching color member. Returns the border's
     * 0-based index for use as a borderId.
     */
    public int addBorder(Object border) {
        borders.append(Convert2.asString("<border>"));
        borders.append(Convert2.asString("<left"));
        if (Convert2.asString(Convert2.getMember(border, "LeftStyle", true)) == null) {
            borders.append(Convert2.asString("/>"));
        } else {
            borders.append(Convert2.asString(" style=\""));
            borders.append(Convert2.asString(Convert2.getMember(border, "LeftStyle", true)));
            borders.append(Convert2.asString("\">"));
            borders.append(Convert2.asString(getColor(Convert2.asString(Convert2.getMember(border, "LeftColor", true)))));
            borders.append(Convert2.asString("</left>"));
        }
        borders.append(Convert2.asString("<right"));
        if (Convert2.asString(Convert2.getMember(border, "RightStyle", true)) == null) {
            borders.append(Convert2.asString("/>"));
        } else {
            borders.append(Convert2.asString(" style=\""));
            borders.append(Convert2.asString(Convert2.getMember(border, "RightStyle", true)));
            borders.append(Convert2.asString("\">"));
            borders.append(Convert2.asString(getColor(Convert2.asString(Convert2.getMember(border, "RightColor", true)))));
            borders.append(Convert2.asString("</right>"));
        }
        borders.append(Convert2.asString("<top"));
        if (Convert2.asString(Convert2.getMember(border, "TopStyle", true)) == null) {
            borders.append(Convert2.asString("/>"));
        } else {
            borders.append(Convert2.asString(" style=\""));
            borders.append(Convert2.asString(Convert2.getMember(border, "TopStyle", true)));
            borders.append(Convert2.asString("\">"));
            borders.append(Convert2.asString(getColor(Convert2.asString(Convert2.getMember(border, "TopColor", true)))));
            borders.append(Convert2.asString("</top>"));
        }
        borders.append(Convert2.asString("<bottom"));
        if (Convert2.asString(Convert2.getMember(border, "BottomStyle", true)) == null) {
            borders.append(Convert2.asString("/>"));
        } else {
            borders.append(Convert2.asString(" style=\""));
            borders.append(Convert2.asString(Convert2.getMember(border, "BottomStyle", true)));
            borders.append(Convert2.asString("\">"));
            borders.append(Convert2.asString(getColor(Convert2.asString(Convert2.getMember(border, "BottomColor", true)))));
            borders.append(Convert2.asString("</bottom>"));
        }
        borders.append(Convert2.asString("<diagonal"));
        if (Convert2.asString(Convert2.getMember(border, "DiagonalStyle", true)) == null) {
            borders.append(Convert2.asString("/>"));
        } else {
            borders.append(Convert2.asString(" style=\""));
            borders.append(Convert2.asString(Convert2.getMember(border, "DiagonalStyle", true)));
            borders.append(Convert2.asString("\">"));
            borders.append(Convert2.asString(getColor(Convert2.asString(Convert2.getMember(border, "DiagonalColor", true)))));
            borders.append(Convert2.asString("</diagonal>"));
        }
        borders.append(Convert2.asString("</border>"));
        borderCount++;
        return borderCount - 1;
    }

    /**
     * Default formats are skipped entirely. A custom one gets id startNumFmtCustom plus the number
     * of custom formats added before it. With the list [default, A, B], A becomes 164 and B 165.
     * addCellXfs rebuilds the same ids by counting non-default entries in its list, so formats
     * must be added here once each, in that list's order.
     */
    public void addNumFmt(NumberFormat numberFormat) {
        if (!numberFormat.isDefault) {
            numFmts.append(Convert2.asString("<numFmt numFmtId=\"" + (startNumFmtCustom + numFmtsCount) + "\" formatCode=\""
                    + numberFormat.excelFormatCode + "\"/>"));
            numFmtsCount++;
        }
    }

    /**
     * Fills the xf and font sections only when they are empty. This keeps index 0 valid for both.
     * buildXml calls it after all registrations, and because of the count checks, repeated calls
     * add nothing more. If it were called before other xfs, its xf would take index 0 and shift
     * theirs.
     */
    public void addDefaultStylesForLegacyEngine() {
        if (cellXfsCount == 0) {
            cellXfs.append(Convert2.asString("<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\" xfId=\"0\"/>"));
            cellXfsCount++;
        }
        if (fontCount == 0) {
            fonts.append(Convert2.asString("<font>"
                    + "<sz val=\"11\"/><color theme=\"1\"/><name val=\"Calibri\"/><family val=\"2\"/><scheme val=\"minor\"/>"
                    + "</font>"));
            fontCount++;
        }
    }

    public void addDefaultStyles() {
    }

    /**
     * "FFFFFFFF" maps to an unfilled pattern, "gray125" to that named pattern, and any other
     * string to a solid fill using the string as the foreground color. Nothing is returned; the
     * new fill's index is the fillCount value before the call.
     */
    public void addCustomFill(String pattern) {
        if (Convert2.areEqual(pattern, "FFFFFFFF")) {
            fills.append(Convert2.asString(getFillXML("none", (String) null)));
        } else if (Convert2.areEqual(pattern, "gray125")) {
            fills.append(Convert2.asString(getFillXML("gray125", (String) null)));
        } else {
            fills.append(Convert2.asString(getFillXML("solid", pattern)));
        }
        fillCount++;
    }

    /**
     * Without a color, the patternFill is self-closing. With one, it carries fgColor with the
     * given rgb and bgColor indexed 64.
     */
    public String getFillXML(String patternType, String fillColor) {
        if (fillColor == null) {
            return "<fill>"
                    + "<patternFill patternType=\"" + patternType + "\"/>" +
                    "</fill>";
        } else {
            return "<fill>"
                    + "<patternFill patternType=\"" + patternType + "\">" +
                    "<fgColor rgb=\"" + fillColor + "\"/>"
                    + "<bgColor indexed=\"64\"/></patternFill>" +
                    "</fill>";
        }
    }

    /**
     * Rebuilds xml from scratch on every call, so calling it twice gives the same result as long
     * as nothing was added in between.
     */
    @Override
    public void buildXml(WorkbookWriter workbook) {

        // Must run before any count is written, so that the fallback xf and font are included in
        // the counts.
        addDefaultStylesForLegacyEngine();

        // The x14ac prefix declared here is needed by the knownFonts attribute on the fonts
        // element. The mc:Ignorable attribute lets readers that lack x14ac or x16r2 skip them.
        xml = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\"?>" +
                "<styleSheet xmlns=\"" + Namespaces.mainNamespace + "\" "
                + "xmlns:mc=\"" + Namespaces.markupCompatibility + "\" mc:Ignorable=\"x14ac x16r2\" xmlns:x14ac=\""
                + Namespaces.x14acNamespace + "\" xmlns:x16r2=\"http://schemas.microsoft.com/office/spreadsheetml/2015/02/main\">";

        // The numFmts section is left out entirely when there are no custom formats; built-in ids
        // need no entry.
        if (numFmtsCount > 0) {
            xml += "<numFmts count=\"" + numFmtsCount + "\">";
            xml += XmlSerializer.toXml(numFmts);
            xml += "</numFmts>";
        }

        // The fonts section is always written, and the fallback guarantees at least one font.
        // knownFonts repeats the font count.
        xml += "<fonts count=\"" + fontCount + "\" x14ac:knownFonts=\"" + fontCount + "\">";
        xml += XmlSerializer.toXml(fonts);
        xml += "</fonts>";

        // Fills are written with whatever fillCount holds, including zero; no fallback fill is
        // added.
        xml += "<fills count=\"" + fillCount + "\">" +
                XmlSerializer.toXml(fills) +
                "</fills>";

        // When no border was added, a single empty border is written. This keeps borderId 0, used
        // by the fallback xf, resolvable.
        if (borderCount > 0) {
            xml += "<borders count=\"" + borderCount + "\">" +
                    XmlSerializer.toXml(borders)
                    + "</borders>";
        } else {
            xml += "<borders count=\"1\"><border><left/><right/><top/><bottom/><diagonal/></border></borders>";
        }

        // The rest of the stylesheet is fixed except cellXfs. It has one base cell style xf, the
        // Normal cell style pointing at it, no differential formats, default table and pivot style
        // names, and two extension blocks naming default slicer and timeline styles.
        xml += "<cellStyleXfs count=\"1\">" +
                "<xf numFmtId=\"0\" fontId=\"0\" fillId=\"0\" borderId=\"0\"/>" +
                "</cellStyleXfs>" +
                "<cellXfs count=\"" + cellXfsCount + "\">" +
                XmlSerializer.toXml(cellXfs) +
                "</cellXfs>" +
                "<cellStyles count=\"1\"><cellStyle name=\"Normal\" xfId=\"0\" builtinId=\"0\"/></cellStyles>" +
                "<dxfs count=\"0\"/>" +
                "<tableStyles count=\"0\" defaultTableStyle=\"TableStyleMedium2\" defaultPivotStyle=\"PivotStyleLight16\"/>" +
                "<extLst>" +
                "<ext uri=\"{EB79DEF2-80B8-43e5-95BD-54CBDDF9020C}\" xmlns:x14=\"http://schemas.microsoft.com/office/spreadsheetml/2009/9/main\">" +
                "<x14:slicerStyles defaultSlicerStyle=\"SlicerStyleLight1\"/>" +
                "</ext>" +
                "<ext uri=\"{9260A510-F301-46a8-8635-F512D64BE5F5}\" xmlns:x15=\"http://schemas.microsoft.com/office/spreadsheetml/2010/11/main\">" +
                "<x15:timelineStyles defaultTimelineStyle=\"TimeSlicerStyleLight1\"/>" +
                "</ext>" +
                "</extLst>";
        xml += "</styleSheet>";
    }

    /**
     * FormatIndex is 1-based into numberFormats, and 0 means general format (numFmtId 0). For
     * example, FormatIndex 3 reads numberFormats[2], and if that entry is not default its id is
     * 164 plus the number of non-default entries before it. Returns the 0-based index of the appended xf, which cells use as their style
     * index.
     */
    public int addCellXfs(Object format, ItemList<NumberFormat> numberFormats) {
        // Default and general formats keep id 0 and omit applyNumberFormat.
        int numFmtId = 0;
        String applyNumberFormat = "";
        // The list index is FormatIndex minus one, so a nonzero index past the list's end fails in
        // numberFormats.get.
        int formatIndex = (int) Convert2.getNumber(format, "FormatIndex", true);
        if (formatIndex != 0) {
            NumberFormat elementFormat = numberFormats.get(formatIndex - 1);
            if (!elementFormat.isDefault) {
                // Counts custom formats before this one to rebuild the id that addNumFmt assigned.
                // For [custom, default, custom] with FormatIndex 3, one custom precedes it, giving
                // 165.
                int customIndex = 0;
                for (int i = 0; i < formatIndex - 1; i++) {
                    if (!numberFormats.get(i).isDefault) {
                        customIndex++;
                    }
                }
                numFmtId = startNumFmtCustom + customIndex;
                applyNumberFormat = " applyNumberFormat=\"1\"";
            } else if (elementFormat.isFloat) {
                numFmtId = 2;
                applyNumberFormat = " applyNumberFormat=\"1\"";
            }
        }


        cellXfs.append(Convert2.asString("<xf numFmtId=\"" + numFmtId + "\" "));
        // The font, fill and border indices are written as given. They must be indices returned by
        // addFont and addBorder, or fillCount positions at the time of addCustomFill.
        cellXfs.append(Convert2.asString("fontId=\"" + (int) Convert2.getNumber(format, "FontIndex", true)));
        cellXfs.append(Convert2.asString("\" fillId=\"" + (int) Convert2.getNumber(format, "BackgroundIndex", true) + "\" borderId=\"" +
                (int) Convert2.getNumber(format, "BorderIndex", true) + "\" xfId=\"0\" applyFont=\"1\" applyAlignment=\"1\"" + applyNumberFormat));

        // Every xf gets an alignment element, because horizontal is always set below.
        cellXfs.append(Convert2.asString("><alignment"));

        if (Convert2.toBoolean((Boolean) (Boolean) Convert2.getMember(format, "IsWrap", true))) {
            cellXfs.append(Convert2.asString(" wrapText=\"1\""));
        }

        // Any alignment other than Center or Right, including null, is written as left.
        if ((TextAlignment2) (TextAlignment2) Convert2.getMember(format, "HorizontalAlignment", true) == TextAlignment2.Center) {
            cellXfs.append(Convert2.asString(" horizontal=\"center\""));
        } else if ((TextAlignment2) Convert2.getMember(format, "HorizontalAlignment", true) == TextAlignment2.Right) {
            cellXfs.append(Convert2.asString(" horizontal=\"right\""));
        } else {
            cellXfs.append(Convert2.asString(" horizontal=\"left\""));
        }
        // Only reading order 2 is written; other values leave the attribute out.
        if ((int) Convert2.getNumber(format, "ReadingOrder", true) == 2) {
            cellXfs.append(Convert2.asString(" readingOrder=\"2\""));
        }

        cellXfs.append(Convert2.asString("/></xf>"));
        cellXfsCount++;
        return cellXfsCount - 1;
    }

    // Sets a numeric property by its name.
    @Override
    public double setNumberProperty(String name, double value, boolean flag) {
        // Values are cast to int, so 3.9 becomes 3. Changing a counter alters the count attributes
        // and future indices without touching the buffers, so each counter should only change
        // together with its buffer. Names not handled here fall through to XmlPart.
        if (name != null) {
            switch (name) {
                case "fontCount":
                    fontCount = (int) value;
                    return value;
                case "fillCount":
                    fillCount = (int) value;
                    return value;
                case "startNumFmtCustom":
                    startNumFmtCustom = (int) value;
                    return value;
                case "numFmtsCount":
                    numFmtsCount = (int) value;
                    return value;
                case "cellXfsCount":
                    cellXfsCount = (int) value;
                    return value;
                case "borderCount":
                    borderCount = (int) value;
                    return value;
                default:
                    break;
            }
        }
        return super.setNumberProperty(name, value, flag);
    }

    // Sets a property by its name.
    @Override
    public Object setProperty(String name, Object value, boolean flag) {
        // Buffer names need an XmlBuilder, or the cast throws ClassCastException. Counter names
        // convert the value with Convert2.toInt. Replacing a buffer without setting its counter
        // leaves the section's count attribute out of step with its content.
        if (name != null) {
            switch (name) {
                case "numFmts":
                    numFmts = (XmlBuilder) value;
                    return value;
                case "fontCount":
                    fontCount = Convert2.toInt(value);
                    return value;
                case "fillCount":
                    fillCount = Convert2.toInt(value);
                    return value;
                case "startNumFmtCustom":
                    startNumFmtCustom = Convert2.toInt(value);
                    return value;
                case "numFmtsCount":
                    numFmtsCount = Convert2.toInt(value);
                    return value;
                case "cellXfsCount":
                    cellXfsCount = Convert2.toInt(value);
                    return value;
                case "borders":
                    borders = (XmlBuilder) value;
                    return value;
                case "fills":
                    fills = (XmlBuilder) value;
                    return value;
                case "fonts":
                    fonts = (XmlBuilder) value;
                    return value;
                case "cellXfs":
                    cellXfs = (XmlBuilder) value;
                    return value;
                case "borderCount":
                    borderCount = Convert2.toInt(value);
                    return value;
                default:
                    break;
            }
        }
        return super.setProperty(name, value, flag);
    }

    // Returns a property value or a bound method by its name.
    @Override
    public Object getProperty(String name, boolean flag, boolean flag1, boolean flag2) {
        // Field names return the current value. Method names return a DynamicMember bound to this
        // instance, which dynamic callers can later invoke through invokeMethod.
        if (name != null) {
            switch (name) {
                case "numFmts":
                    return numFmts;
                case "addCellXfs":
                    return new DynamicMember(this, "addCellXfs");
                case "fontCount":
                    return fontCount;
                case "addCustomFill":
                    return new DynamicMember(this, "addCustomFill");
                case "addFont":
                    return new DynamicMember(this, "addFont");
                case "fillCount":
                    return fillCount;
                case "startNumFmtCustom":
                    return startNumFmtCustom;
                case "addBorder":
                    return new DynamicMember(this, "addBorder");
                case "numFmtsCount":
                    return numFmtsCount;
                case "cellXfsCount":
                    return cellXfsCount;
                case "addNumFmt":
                    return new DynamicMember(this, "addNumFmt");
                case "borders":
                    return borders;
                case "fills":
                    return fills;
                case "fonts":
                    return fonts;
                case "getFillXML":
                    return new DynamicMember(this, "getFillXML");
                case "cellXfs":
                    return cellXfs;
                case "borderCount":
                    return borderCount;
                case "addDefaultStyles":
                    return new DynamicMember(this, "addDefaultStyles");
                case "refresh":
                    return new DynamicMember(this, "refresh");
                case "addDefaultStylesForLegacyEngine":
                    return new DynamicMember(this, "addDefaultStylesForLegacyEngine");
                case "getColor":
                    return new DynamicMember(this, "getColor");
                default:
                    break;
            }
        }
        return super.getProperty(name, flag, flag1, flag2);
    }

    // Returns a numeric property by its name.
    @Override
    public double getNumberProperty(String name, boolean flag, boolean flag1) {
        // Covers only the six integer counters; buffers and methods are resolved by getProperty or
        // by XmlPart.
        if (name != null) {
            switch (name) {
                case "fontCount":
                    return fontCount;
                case "fillCount":
                    return fillCount;
                case "startNumFmtCustom":
                    return startNumFmtCustom;
                case "numFmtsCount":
                    return numFmtsCount;
                case "cellXfsCount":
                    return cellXfsCount;
                case "borderCount":
                    return borderCount;
                default:
                    break;
            }
        }
        return super.getNumberProperty(name, flag, flag1);
    }

    // Calls a method by its name; methods without a result return null.
    @Override
    public Object invokeMethod(String name, Object[] args) {
        // Arguments are taken positionally without a length check, except the optional second
        // argument of getFillXML.
        if (name != null) {
            switch (name) {
                case "addCellXfs":
                    // The second argument is cast to a raw ItemList, so elements that are not
                    // NumberFormat fail only when addCellXfs reads them.
                    return addCellXfs(args[0], (ItemList) args[1]);
                case "addCustomFill":
                    addCustomFill(Convert2.asString(args[0]));
                    return null;
                case "addFont":
                    return addFont(args[0]);
                case "addBorder":
                    return addBorder(args[0]);
                case "addNumFmt":
                    addNumFmt((NumberFormat) args[0]);
                    return null;
                case "getFillXML":
                    // When the color argument is absent, null is passed, which produces the
                    // self-closing fill form.
                    return getFillXML(Convert2.asString(args[0]), Convert2.asString(args.length > 1 ? args[1] : null));
                case "addDefaultStyles":
                    addDefaultStyles();
                    return null;
                case "refresh":
                    // refresh is not declared here, so it is resolved through Convert2's member
                    // lookup on this instance.
                    return Convert2.invokeMember((Object) this, name, args);
                case "addDefaultStylesForLegacyEngine":
                    addDefaultStylesForLegacyEngine();
                    return null;
                case "getColor":
                    return getColor(Convert2.asString(args[0]));
                default:
                    break;
            }
        }
        return super.invokeMethod(name, args);
    }

    /**
     * Registers the eleven fields handled by the property overrides above, then appends the names
     * from XmlPart.
     */
    @Override
    public void registerPropertyNames(ItemList<String> names) {
        names.add("startNumFmtCustom");
        names.add("numFmtsCount");
        names.add("cellXfsCount");
        names.add("borderCount");
        names.add("fontCount");
        names.add("fillCount");
        names.add("numFmts");
        names.add("cellXfs");
        names.add("fills");
        names.add("borders");
        names.add("fonts");
        super.registerPropertyNames(names);
    }
}
