/*
 * Reads and writes a diagram definition root. The reading constructor fills two attributes and a
 * mix of single and repeated children from the XML reader, and write emits them again in a fixed
 * order with diagram-namespace prefixes. initialize sets the defaults that both constructors
 * share, and write compares against those same defaults to decide which attributes to omit.
 * Titles, descriptions and style labels are lists that keep every occurrence in document order,
 * while the category list, 3D scene and extension list hold one object each.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 * Represents diagram definition root.
 */
public class DiagramDefinition2 extends ElementBase
{
    /**
     * Unique Identifier.
     */
    private String uniqueId;
    /**
     * Minimal version support.
     */
    private String minVersion;
    /**
     * Diagram titles.
     */
    private List<LanguageValue> titles;
    /**
     * Diagram descriptions.
     */
    private List<LanguageValue2> descriptions;
    /**
     * Category list.
     */
    private CategoryCollection categoryList;
    /**
     * Diagram default 3D properties.
     */
    private Scene3D3 scene3d;
    /**
     * Shapes style definitions.
     */
    private List<DiagramElement> styleLabels;
    /**
     * Extension list.
     */
    private ExtensionList2 extensionList;

    /**
     * One table serves both attributes and children. Indices 0 and 1 are looked up in the
     * attribute handler and 2 through 7 in the child handler, so reordering entries means
     * renumbering both switch statements.
     */
    private static final NameTable elementKeys = new NameTable(
            "uniqueId",
            "minVer",
            "title",
            "desc",
            "catLst",
            "scene3d",
            "styleLbl",
            "extLst"
    );

    /**
     * Parses element.
     *
     * @param reader Xml reader.
     */
    public DiagramDefinition2(XmlReader2 reader)
    {
        // initialize must run before readChildren because the title, description and style-label
        // lists are appended to during parsing.
        initialize();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String key, String value)
            {
                switch (elementKeys.indexOf(key))
                {
                    case 0:
                        uniqueId = value;
                        return true;
                    case 1:
                        minVersion = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 current)
            {
                // A repeated single child, such as a second "catLst", replaces the object parsed
                // before it. Repeated titles, descriptions and style labels are all kept.
                switch (elementKeys.indexOf(reader.getLocalName()))
                {
                    case 2:
                    {
                        LanguageValue title = new LanguageValue(reader);
                        titles.addItem(title);
                        break;
                    }
                    case 3:
                    {
                        LanguageValue2 description = new LanguageValue2(reader);
                        descriptions.addItem(description);
                        break;
                    }
                    case 4:
                        categoryList = new CategoryCollection(reader);
                        break;
                    case 5:
                        scene3d = new Scene3D3(reader);
                        break;
                    case 6:
                    {
                        DiagramElement styleLabel = new DiagramElement(reader);
                        styleLabels.addItem(styleLabel);
                        break;
                    }
                    case 7:
                        extensionList = new ExtensionList2(reader);
                        break;
                    // Unknown child names return false and are not stored, so write does not
                    // reproduce them.
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates new element.
     */
    public DiagramDefinition2()
    {
        initialize();
    }

    private void initialize()
    {
        // These defaults also act as markers in write: an identifier equal to this default, and a
        // minimum version equal to the diagram namespace URI, are both left out of the output.
        uniqueId = "";
        minVersion = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
        titles = new List<LanguageValue>();
        descriptions = new List<LanguageValue2>();
        styleLabels = new List<DiagramElement>();
    }

    /**
     * Writes contents of the element to XML document.
     *
     * @param prefix    XML prefix.
     * @param writer    Writer.
     * @param localName Local name.
     */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        // The prefix argument is not used here. The element always gets the "dgm" prefix bound to
        // the diagram namespace, and every child below is written with "dgm" as well.
        writer.writeStartElement("dgm", localName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");
        // The "a" prefix for the main drawing namespace is declared only when the writer reports
        // no prefix bound to that URI, which avoids a second declaration of it.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
        {
            writer.writePrefixedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (!"".equals(this.uniqueId))
        {
            writer.writeAttributeString("uniqueId", this.uniqueId);
        }

        // Any minVer value other than the diagram namespace URI, whether parsed or
        // default-differing, is written back verbatim. A value equal to the URI produces no
        // attribute.
        if (!"http://schemas.openxmlformats.org/drawingml/2006/diagram".equals(this.minVersion))
        {
            writer.writeAttributeString("minVer", this.minVersion);
        }

        // Output order is fixed as titles, descriptions, category list, scene, style labels and
        // extension list, whatever order the children had in the input. Each list's iterator is
        // disposed in its finally block when it implements IDisposable.
        Iterator iterator = this.titles.iterator();
        try
        {
            while (iterator.hasNext())
            {
                ((LanguageValue) iterator.next()).write("dgm", writer, "title");
            }
        }
        finally
        {
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

        Iterator descriptionIterator = this.descriptions.iterator();
        try
        {
            while (descriptionIterator.hasNext())
            {
                ((LanguageValue2) descriptionIterator.next()).write("dgm", writer, "desc");
            }
        }
        finally
        {
            if (ObjectCasts.isInstance(descriptionIterator, IDisposable.class))
            {
                ((IDisposable) descriptionIterator).dispose();
            }
        }

        if (this.categoryList != null)
        {
            this.categoryList.write("dgm", writer, "catLst");
        }

        if (this.scene3d != null)
        {
            this.scene3d.write("dgm", writer, "scene3d");
        }

        Iterator styleLabelIterator = this.styleLabels.iterator();
        try
        {
            while (styleLabelIterator.hasNext())
            {
                ((DiagramElement) styleLabelIterator.next()).write("dgm", writer, "styleLbl");
            }
        }
        finally
        {
            if (ObjectCasts.isInstance(styleLabelIterator, IDisposable.class))
            {
                ((IDisposable) styleLabelIterator).dispose();
            }
        }

        if (this.extensionList != null)
        {
            this.extensionList.write("dgm", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Gets unique identifier.
     */
    public final String getUniqueId()
    {
        return uniqueId;
    }

    /**
     * Gets category list.
     */
    public final CategoryCollection getCategoryList()
    {
        return categoryList;
    }

    /**
     * Gets diagram default 3D properties.
     */
    public final Scene3D3 getScene3d()
    {
        return scene3d;
    }

    /**
     * Gets shapes style definitions.
     */
    public final DiagramElement[] getStyleLabels()
    {
        // Returns the style labels as an array, in the order they were parsed.
        return styleLabels.toArray(new DiagramElement[0]);
    }
}
