/*
 * Holds one build step as two integer indices and a byte step value, filled from an element's
 * attributes or through setters, and writes them back as one element with no children. Both
 * constructors set defaults first, so attributes missing from the input keep them.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Build Step
/// </summary>
public class BuildStep extends OoxmlHelper {
    /**
     * -1 in either index marks it as not set, and writeTo leaves out that attribute; a parsed
     * value of -1 is dropped the same way.
     */
    private int seriesIndex;
    private int categoryIndex;
    private byte buildStep;

    public BuildStep(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Case numbers match the position of the attribute name in nameIndex; any other
                // name returns false.
                switch (nameIndex.indexOf(name)) {
                case 0:
                    seriesIndex = XmlConvert.parseInt(value);
                    return true;
                case 1:
                    categoryIndex = XmlConvert.parseInt(value);
                    return true;
                case 2:
                    buildStep = BuildStepType.parse(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        // No child content is kept; once the attributes are read, the reader is handed to
        // skipElement.
        skipElement(reader);
    }

    public BuildStep() {
        initDefaults();
    }

    private void initDefaults() {
        seriesIndex = -1;
        categoryIndex = -1;
        // 5 is the step value used when bldStep is absent; unlike the indices, it has no not-set
        // marker.
        buildStep = 5;
    }

    /// <summary>
    /// Writes BuildStep to OOXML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (seriesIndex != -1) {
            writer.writeMappedAttribute("seriesIdx", XmlConvert.format(seriesIndex));
        }
        if (categoryIndex != -1) {
            writer.writeMappedAttribute("categoryIdx", XmlConvert.format(categoryIndex));
        }
        // bldStep is written on every call, so the output carries it even when the input did not.
        writer.writeMappedAttribute("bldStep", BuildStepType.format(buildStep));
        writer.writeEndElement();
    }

    public final void setSeriesIndex(int seriesIndex) {
        this.seriesIndex = seriesIndex;
    }

    public final void setCategoryIndex(int categoryIndex) {
        this.categoryIndex = categoryIndex;
    }

    public final void setBuildStep(byte buildStep) {
        this.buildStep = buildStep;
    }

    private static final NameTable nameIndex = new NameTable("seriesIdx", "categoryIdx", "bldStep");
}
