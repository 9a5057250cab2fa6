/*
 * Reads and writes a chart-space element. The reader constructor walks the element's children
 * until the matching end tag. It looks up each child's local name in a name table and hands the
 * reader to the matching child type, storing the result in one field per child. writeElement emits
 * the element in the chart namespace, declares helper namespace prefixes the writer does not yet
 * know, and writes each present child in a fixed order. The add methods create a child at most
 * once, and the setters cast a broader type to the field's concrete type.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlNodeType;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// Actual Chart Representation.
/// 
public class ChartSpace extends OoxmlHelper {

    /**
     * Each child field stays null until it is read or added, and a null field is left out when
     * writing.
     */
    private BooleanValue date1904;

    private LanguageElement lang;

    private BooleanValue roundedCorners;

    private ChartStyle2 style;

    private ColorScheme2 clrMapOvr;

    private PivotSource pivotSource;

    private ProtectionElement protection;

    private ChartElement2 chart;

    private ShapeProperties6 shapeProperties;

    private TextBody textProperties;

    private ExternalLinkUpdate externalData;

    private PrintSettingsElement printSettings;

    private RelationshipRef userShapes;

    private ExtensionList extensionList;

    /**
     * Positions in this table are the case numbers in the reader constructor's switch, so
     * reordering or inserting a name moves every later case.
     */
    private static final NameTable childNames = new NameTable("date1904", "lang", "roundedCorners", "style",
            "clrMapOvr", "pivotSource", "protection", "chart", "spPr", "txPr", "externalData", "printSettings",
            "userShapes", "extLst");

    /**
     * Consumes the whole element, leaving the reader on this element's end tag or past a skipped
     * node.
     */
    public ChartSpace(XmlReader2 reader) {
        // A self-closing element has no children, so every field, including chart, stays null.
        if (reader.isEmptyElement())
            return;

        // Kept so that only the end tag with this element's own local name ends the loop; end tags
        // of nested children do not.
        String rootName = reader.getLocalName();
        // set when the reader already stands on the next node
        boolean skipRead = false;
        // When skipRead is set, the reader already stands on an unread node, so read() is not
        // called again unless the reader is at EOF. Otherwise read() advances one node and ends
        // the loop when input runs out.
        while ((skipRead && !reader.isEOF() || reader.read())
                && (reader.getNodeType() != XmlNodeType.EndElement
                        || !StringHelper.equals(reader.getLocalName(), rootName))) {
            // Cleared on every pass so that only a handler that sets it again stops the next read.
            skipRead = false;

            // Text, whitespace, comments and child end tags are passed over; only start tags are
            // dispatched.
            if (reader.getNodeType() != XmlNodeType.Element)
                continue;

            switch (childNames.indexOf(reader.getLocalName())) {
                case 0:
                    date1904 = new BooleanValue(reader);
                    break;
                case 1:
                    lang = new LanguageElement(reader);
                    break;
                case 2:
                    roundedCorners = new BooleanValue(reader);
                    break;
                case 3:
                    style = new ChartStyle2(reader);
                    break;
                case 4:
                    clrMapOvr = new ColorScheme2(reader);
                    break;

                // The code treats this constructor, like those for protection and printSettings,
                // as leaving the reader on the following node. It therefore sets skipRead, so the
                // loop does not step past a sibling.
                case 5:
                    pivotSource = new PivotSource(reader);
                    skipRead = true;
                    break;
                case 6:
                    protection = new ProtectionElement(reader);
                    skipRead = true;
                    break;

                case 7:
                    chart = new ChartElement2(reader);
                    break;
                case 8:
                    shapeProperties = new ShapeProperties6(reader);
                    break;
                case 9:
                    textProperties = new TextBody(reader);
                    break;
                case 10:
                    externalData = new ExternalLinkUpdate(reader);
                    break;
                case 11:
                    printSettings = new PrintSettingsElement(reader);
                    skipRead = true;
                    break;

                case 12:
                    userShapes = new RelationshipRef(reader);
                    break;
                case 13:
                    extensionList = new ExtensionList(reader);
                    break;

                // An unknown child is skipped along with its subtree, which moves the reader to
                // the next node. skipRead keeps the loop from reading past that node.
                default:
                    reader.skip();
                    skipRead = true;
                    break;
            }
        }
    }

    /**
     * Only chart is created, because writeElement writes chart without a null check while every
     * other child is optional.
     */
    public ChartSpace() {
        chart = new ChartElement2();
    }

    /**
     * The prefix argument is ignored; the element and all children always use the "c" prefix.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement("c", name, "http://schemas.openxmlformats.org/drawingml/2006/chart");
        // Each xmlns declaration is written only when the writer has no prefix bound to that URI,
        // so an enclosing declaration is not repeated.
        if (writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");

        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
            writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");

        if (writer.getPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
            writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");

        if (writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
            writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");

        if (writer.getPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null)
            writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");

        // Children are written in this fixed order, whatever order they were read or added in.
        if (date1904 != null)
            date1904.writeElement("c", writer, "date1904");

        if (lang != null)
            lang.writeElement("c", writer, "lang");

        if (roundedCorners != null)
            roundedCorners.writeElement("c", writer, "roundedCorners");

        if (style != null)
            style.writeElement("c", writer, "style");

        if (clrMapOvr != null)
            clrMapOvr.writeElement("c", writer, "clrMapOvr");

        if (pivotSource != null)
            pivotSource.writeElement("c", writer, "pivotSource");

        if (protection != null)
            protection.writeElement("c", writer, "protection");

        // Always written, so a chart-space read from a self-closing element, with chart still
        // null, cannot be written this way.
        chart.writeElement("c", writer, "chart");

        if (shapeProperties != null)
            shapeProperties.writeElement("c", writer, "spPr");

        if (textProperties != null)
            textProperties.writeElement("c", writer, "txPr");

        if (externalData != null)
            externalData.writeElement("c", writer, "externalData");

        if (printSettings != null)
            printSettings.writeElement("c", writer, "printSettings");

        if (userShapes != null)
            userShapes.writeElement("c", writer, "userShapes");

        if (extensionList != null)
            extensionList.writeElement("c", writer, "extLst");

        writer.writeEndElement();
    }

    /// Initializes &lt;date1904&gt; element.
    ///
    /// @return &lt;date1904&gt; element.
    public final BooleanValue addDate1904() {
        // A second call throws instead of replacing the existing element. The other add methods
        // follow the same rule.
        if (date1904 != null)
            throw new Exception("Only one <date1904> element can be added.");

        date1904 = new BooleanValue();
        return date1904;
    }

    /// Initializes &lt;lang&gt; element.
    ///
    /// @return &lt;lang&gt; element.
    public final LanguageElement addLang() {
        if (lang != null)
            throw new Exception("Only one <lang> element can be added.");

        lang = new LanguageElement();
        return lang;
    }

    /// Initializes &lt;roundedCorners&gt; element.
    ///
    /// @return &lt;roundedCorners&gt; element.
    public final BooleanValue addRoundedCorners() {
        if (roundedCorners != null)
            throw new Exception("Only one <roundedCorners> element can be added.");

        roundedCorners = new BooleanValue();
        return roundedCorners;
    }

    /// Initializes &lt;style&gt; element.
    ///
    /// @return &lt;style&gt; element.
    public final ChartStyle2 addStyle() {
        if (style != null)
            throw new Exception("Only one <style> element can be added.");

        style = new ChartStyle2();
        return style;
    }

    /// Initializes &lt;clrMapOvr&gt; element.
    ///
    /// @return &lt;clrMapOvr&gt; element.
    public final ColorScheme2 addClrMapOvr() {
        if (clrMapOvr != null)
            throw new Exception("Only one <clrMapOvr> element can be added.");

        clrMapOvr = new ColorScheme2();
        return clrMapOvr;
    }

    /// Quick access property for &lt;pivotSource&gt; element.
    ///
    /// @return &lt;pivotSource&gt; element.
    public final PivotSource getPivotSource() {
        return pivotSource;
    }

    /**
     * The value must be a PivotSource or null, or the cast throws ClassCastException. Null removes
     * the element from the output.
     */
    public final void setPivotSource(NamespaceDeclarations value) {
        pivotSource = (PivotSource) value;
    }

    public final ProtectionElement getProtection() {
        return protection;
    }

    /// Quick access property for &lt;protection&gt; element.
    /// 
    public final void setProtection(NamespaceDeclarations value) {
        // Any non-null value must be a ProtectionElement; null clears the element so it is not
        // written.
        protection = (ProtectionElement) value;
    }

    /// Initializes &lt;spPr&gt; element.
    ///
    /// @return &lt;spPr&gt; element.
    public final ShapeProperties6 addShapeProperties() {
        if (shapeProperties != null)
            throw new Exception("Only one <spPr> element can be added.");

        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    /// Initializes &lt;txPr&gt; element.
    ///
    /// @return &lt;txPr&gt; element.
    public final TextBody addTextProperties() {
        if (textProperties != null)
            throw new Exception("Only one <txPr> element can be added.");

        textProperties = new TextBody();
        return textProperties;
    }

    /// Initializes &lt;externalData&gt; element.
    ///
    /// @return &lt;externalData&gt; element.
    public final ExternalLinkUpdate addExternalData() {
        if (externalData != null)
            throw new Exception("Only one <externalData> element can be added.");

        externalData = new ExternalLinkUpdate();
        return externalData;
    }

    public final ExternalLinkUpdate getExternalData() {
        return externalData;
    }

    /// Quick access property for &lt;externalData&gt; element.
    /// 
    public final void setExternalData(ExternalLinkUpdate value) {
        // Unlike addExternalData, this replaces any existing element without a check.
        externalData = value;
    }

    /// Quick access property for &lt;printSettings&gt; element.
    /// 
    public final void setPrintSettings(NamespaceDeclarations value) {
        // The value must be a PrintSettingsElement or null; null drops the element from the
        // output.
        printSettings = (PrintSettingsElement) value;
    }

    /// Initializes &lt;userShapes&gt; element.
    ///
    /// @return &lt;userShapes&gt; element.
    public final RelationshipRef addUserShapes() {
        if (userShapes != null)
            throw new Exception("Only one <userShapes> element can be added.");

        userShapes = new RelationshipRef();
        return userShapes;
    }

    /// Quick access property for &lt;extLst&gt; element.
    /// 
    public final void setExtensionList(ExtensionBase value) {
        // Only an ExtensionList or null is accepted, but the getter returns it as the broader
        // ExtensionBase.
        extensionList = (ExtensionList) value;
    }

    public final BooleanValue getDate1904() {
        return date1904;
    }

    public final LanguageElement getLang() {
        return lang;
    }

    public final BooleanValue getRoundedCorners() {
        return roundedCorners;
    }

    public final ChartStyle2 getStyle() {
        return style;
    }

    public final ColorScheme2 getClrMapOvr() {
        return clrMapOvr;
    }

    public final ChartElement2 getChart() {
        return chart;
    }

    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    public final TextBody getTextProperties() {
        return textProperties;
    }

    public final PrintSettingsElement getPrintSettings() {
        return printSettings;
    }

    public final RelationshipRef getUserShapes() {
        return userShapes;
    }

    public final ExtensionBase getExtensionList() {
        return extensionList;
    }

}
