/*
 * Holds a section's id, a zoom-properties child and an optional extension list, read from an
 * element or built through the default constructor, and writes them back under the psez prefix.
 * The id lives in a Guid object created with the field. initDefaults and setSectionId pass values
 * to it through copyTo, while a parsed sectionId attribute replaces it with a new Guid.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Guid;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Section Properties
/// </summary>
public class SectionProperties extends OoxmlHelper {
    private Guid sectionId = new Guid();
    private PictureShape2 zoomProperties;
    private ExtensionList3 extensionList;

    public SectionProperties(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameIndex.indexOf(name)) {
                case 0:
                    sectionId = new Guid(value);
                    return true;
                default:
                    return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 child) {
                // Children are matched on local name, so the element's namespace prefix does not
                // affect which case runs.
                switch (nameIndex.indexOf(reader.getLocalName())) {
                case 1:
                    zoomProperties = new PictureShape2(reader);
                    return true;
                case 2:
                    extensionList = new ExtensionList3(reader);
                    return true;
                default:
                    return false;
                }
            }
        });
    }

    public SectionProperties() {
        initDefaults();
        // The default constructor supplies a zoom child because writeTo writes zmPr without a null
        // check.
        zoomProperties = new PictureShape2();
    }

    private void initDefaults() {
        Guid.EMPTY.copyTo(sectionId);
    }

    /// <summary>
    /// Writes SectionProperties to OOXML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // The id is written as a brace-wrapped, upper-cased form of XmlConvert.format applied to
        // the Guid's bytes.
        writer.writeMappedAttribute("sectionId", StringHelper.concat(new String[] { "{",
                StringHelper.toUpperCase(XmlConvert.format(sectionId.toBytes())), "}" }));
        zoomProperties.writeTo("psez", writer, "zmPr");
        if (extensionList != null) {
            extensionList.writeTo("psez", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final Guid getSectionId() {
        // The returned Guid is the object this instance holds, so changes made through it show up
        // in later output.
        return sectionId;
    }

    public final void setSectionId(Guid value) {
        // The field keeps its own Guid object; value is handed to copyTo with that object as the
        // target instead of being assigned.
        value.copyTo(sectionId);
    }

    public final PictureShape2 getZoomProperties() {
        return zoomProperties;
    }

    private static final NameTable nameIndex = new NameTable("sectionId", "zmPr", "extLst");
}
