package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Represents an element with optional &lt;spPr&gt; and &lt;extLst&gt; children.
/// </summary>
public class ShapeContainer extends ElementBase {   
    private ExtensionListElement extensionList;
    private ShapeProperties6 shapeProperties;
    /**
     * Indices follow this order: spPr=0, extLst=1.
     */
    private static final NameTable attributeNames = new NameTable("spPr",
            "extLst");

    /// <summary>
    /// Initializes a new instance of the ShapeContainer class.
    /// </summary>
    /// <param name="reader">The reader that is used to read the element.</param>
    public ShapeContainer(final XmlReader2 reader) {
        readChildren(reader, new ElementBase.ElementHandler(){
            @Override
            public boolean handle(XmlReader2 childReader) {

                // The name is taken from the outer reader; a repeated spPr or extLst replaces the
                // earlier one.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 0:
                        shapeProperties = new ShapeProperties6(reader);
                        break;
                    case 1:
                        extensionList = new ExtensionListElement(reader);
                        break;
                    default:
                        return false;
                }

                return true;

            }
        });
    }

    /// <summary>
    /// Initializes a new instance of the ShapeContainer class.
    /// </summary>
    public ShapeContainer() {
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        // spPr is always written before extLst, with the "cx" prefix, and a null child is left
        // out.
        if (shapeProperties != null) {
            shapeProperties.writeElement("cx", writer, "spPr");
        }
        if (extensionList != null) {
            extensionList.writeElement("cx", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /// <summary>
    /// Creates the &lt;spPr&gt; element.
    /// </summary>
    /// <returns><para>The created &lt;spPr&gt; element.</para>
    /// <para /></returns>
    public final ShapeProperties6 createShapeProperties() {
        // Only one spPr may be created; a second call throws. The extension list has a plain
        // setter with no such check.
        if (shapeProperties != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
        }

        shapeProperties = new ShapeProperties6();
        return shapeProperties;
    }

    /// <summary>
    /// Sets the &lt;extLst&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final void setExtensionList(ExtensionListElement value) {
        extensionList = value;
    }

    /// <summary>
    /// Gets the &lt;spPr&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final ShapeProperties6 getShapeProperties() {
        return shapeProperties;
    }

    /// <summary>
    /// Gets the &lt;extLst&gt; child element. Optional element.
    /// </summary>
    /// <value>Property value.</value>
    public final ExtensionListElement getExtensionList() {
        return extensionList;
    }
}
