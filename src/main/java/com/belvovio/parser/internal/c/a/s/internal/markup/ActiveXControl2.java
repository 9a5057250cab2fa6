/*
 * Reads and writes an ActiveX control element. The reading constructor first walks the element's
 * attributes into the class id, license, relationship id and persistence fields. It then returns
 * to the element and collects each "ocxPr" child as an ActiveXControl, in document order. Any
 * other attribute, except a namespace declaration, stops parsing with an exception, while
 * unrecognised children go back to readChildren. writeTo emits the element in the ActiveX
 * namespace with classid and persistence, adds license and r:id when they are set, then writes the
 * collected property children in the order they were read or added.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.util.CastHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * ActiveX control element with its "ocxPr" properties.
 */
public final class ActiveXControl2 extends OoxmlHelper {
    /**
     * Holds the "ocxPr" children in document order; addProperty appends to it and getProperties
     * builds its array from it.
     */
    private com.belvovio.parser.internal.drawing5.Collections.Generic.List<ActiveXControl> properties = new List<ActiveXControl>();
    private String classId;
    private String license;
    private String relationId;
    /**
     * -1 marks persistence as not read; writeTo still passes it to PersistenceType.format because
     * the persistence attribute is written in every case.
     */
    private int persistence = -1;
    /**
     * One table serves both passes: indexes 0 to 3 are matched against attribute names and index 4
     * against child element names.
     */
    private static final NameTable attributeKeys = new NameTable(
            "classid",
            "license",
            "r:id",
            "persistence",
            "ocxPr");

    public ActiveXControl2(XmlReader2 reader) {
        this();
        // The element's namespace is captured before moving through the attributes so each
        // attribute's prefix can be compared against it.
        final String DocNs = reader.getNamespaceURI();

        while (reader.moveToNextAttribute()) {
            // Namespace declarations are skipped here; otherwise they would fall into the default
            // case and throw.
            if ("xmlns".equals(reader.getPrefix()) || "xmlns".equals(reader.getName()))
                continue;

            // Attributes in the element's own namespace are matched by local name.
            switch (attributeKeys.indexOf(StringHelper.areEqual(reader.lookupNamespace(reader.getPrefix()), DocNs) ? reader.getLocalName() : reader.getName())) {
                // For example, "ax:classid" whose prefix maps to the element's namespace is looked
                // up as "classid" and lands here, while "r:id" in the relationships namespace
                // keeps its qualified name and matches index 2.
                case 0:
                    classId = reader.getValue();
                    break;

                case 1:
                    license = reader.getValue();
                    break;

                case 2:
                    relationId = reader.getValue();
                    break;

                case 3:
                    // Turning the text into an int is left to PersistenceType.parse.
                    persistence = PersistenceType.parse(reader.getValue());
                    break;

                default:
                    // Unlike elements that read through readAttributes, this one rejects an
                    // unknown attribute with an exception naming it.
                    throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Unknown attribute \"", reader.getName(), "\""}));
            }
        }

        // Moves the reader back from the last attribute to the element itself, where readChildren
        // has to start.
        reader.moveToElement();
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Child names are compared by local name only, so "ocxPr" matches under any
                // prefix.
                switch (attributeKeys.indexOf(reader.getLocalName())) {
                    case 4:
                        ActiveXControl control = new ActiveXControl(reader);

                        properties.addItem(control);
                        break;

                    default:
                        // Returning false hands any other child back to readChildren.
                        return false;
                }

                return true;
            }
        });
    }

    public ActiveXControl2() {
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String node) {
        // The prefix argument is ignored; the element is written with prefix "ax" in the ActiveX
        // namespace.
        writer.writeStartElement("ax", node, "http://schemas.microsoft.com/office/2006/activeX");

        // Declare the relationships namespace unless it is already in scope.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");

        writer.writeMappedAttribute("ax:classid", classId);

        if (license != null)
            writer.writeMappedAttribute("license", license);

        if (relationId != null)
            writer.writeMappedAttribute("r:id", relationId);

        writer.writeMappedAttribute("ax:persistence", PersistenceType.format(persistence));

        // The iterator is disposed in finally, and only when it implements IDisposable, so a
        // failing child write still releases it.
        Iterator iterator = properties.iterator();
        try {
            while (iterator.hasNext())
                ((ActiveXControl) iterator.next()).writeTo("ax", writer, "ocxPr");
        } finally {
            if (CastHelper.isInstanceOf(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        writer.endElement();
    }

    /**
     * Creates an empty property entry and appends it so writeTo includes it, then returns it for
     * the caller to fill in.
     */
    public final ActiveXControl addProperty() {
        ActiveXControl newProperty = new ActiveXControl();

        properties.addItem(newProperty);
        return newProperty;
    }

    public final String getClassId() {
        return classId;
    }

    public final void setClassId(String value) {
        classId = value;
    }

    public final String getLicense() {
        return license;
    }

    public final void setLicense(String value) {
        license = value;
    }

    public final String getRelationId() {
        return relationId;
    }

    public final void setRelationId(String value) {
        relationId = value;
    }

    public final int getPersistence() {
        return persistence;
    }

    public final void setPersistence(int value) {
        persistence = value;
    }

    public final ActiveXControl[] getProperties() {
        return properties.toArray(new ActiveXControl[0]);
    }
}
