/*
 * Reads and writes a diagram layout definition: the uniqueId and minVer attributes, repeated
 * title, desc and styleLbl children kept in separate lists, and single catLst and extLst children.
 * writeElement always starts the element with the dgm prefix and the diagram namespace. It
 * declares the drawing main namespace under the prefix a when the writer has not mapped it.
 * Children are written grouped by kind, so titles come out before descriptions even if the input
 * interleaved them. uniqueId and minVer are skipped on write while they hold their defaults.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/// <summary>
/// Diagram definition element, written in the dgm namespace.
/// </summary>
public class LayoutDefinition extends OfficeElement
{
    private String uniqueId;

    private String minVer;

    private List<LanguageElement2> titles; // <dgm:title>

    private List<Language> descriptions; // <dgm:desc>

    private DiagramCategoriesElement categoryList;

    private List<ColorScheme3> styleLabels;

    private ExtensionList2 extensionList;

    /**
     * Indices 0 and 1 are attribute names and 2 to 6 are child element names.
     */
    private static final NameTable childNames = new NameTable("uniqueId", "minVer", "title", "desc", "catLst", "styleLbl",
            "extLst");

    public LayoutDefinition(XmlReader2 reader) {
        initDefaults();

        readAttributes(reader, new AttributeHandler() {

            @Override
            public boolean handle(String name, String value) {
                switch (childNames.indexOf(name)) {
                case 0:
                    uniqueId = value;
                    break;

                case 1:
                    minVer = value;
                    break;

                default:
                    return false;
                }

                return true;
            }
        });

        readChildren(reader, new ElementHandler() {

            @Override
            public boolean handle(XmlReader2 rdr) {
                // Each repeated kind is appended to its own list in document order; a second
                // catLst or extLst replaces the first.
                switch (childNames.indexOf(reader.getLocalName())) {
                case 2:
                    LanguageElement2 title = new LanguageElement2(reader);
                    titles.addItem(title);
                    break;
                case 3:
                    Language desc = new Language(reader);
                    descriptions.addItem(desc);
                    break;
                case 4:
                    categoryList = new DiagramCategoriesElement(reader);
                    break;
                case 5:
                    ColorScheme3 colscheme = new ColorScheme3(reader);
                    styleLabels.addItem(colscheme);
                    break;
                case 6:
                    extensionList = new ExtensionList2(reader);
                    break;
                default:
                    return false;
                }

                return true;
            }
        });
    }

    public LayoutDefinition() {
        initDefaults();
    }

    /**
     * minVer defaults to the diagram namespace URI, the same string writeElement compares against
     * to decide whether to write it.
     */
    private void initDefaults() {
        uniqueId = "";
        minVer = "http://schemas.openxmlformats.org/drawingml/2006/diagram";
        titles = new List<LanguageElement2>();
        descriptions = new List<Language>();
        styleLabels = new List<ColorScheme3>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String officeName) {
        // The prefix argument is not used here; the element is always started as dgm with an
        // explicit namespace.
        writer.writeStartElement("dgm", officeName, "http://schemas.openxmlformats.org/drawingml/2006/diagram");

        // When useTransitional returns null for the drawing main namespace, an xmlns:a declaration
        // is added on this element so children can use the a prefix.
        if (writer.useTransitional("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");

        // Example: a definition with uniqueId "" and the default minVer writes neither attribute.
        if (!"".equals(uniqueId))
            writer.writeMappedAttribute("uniqueId", uniqueId);

        if (!"http://schemas.openxmlformats.org/drawingml/2006/diagram".equals(minVer))
            writer.writeMappedAttribute("minVer", minVer);

        // Each of the three list loops disposes its iterator in finally when the iterator
        // implements IDisposable.
        Iterator iterator = titles.iterator();
        try {
            while (iterator.hasNext())
                ((LanguageElement2) iterator.next()).writeElement("dgm", writer, "title");
        } finally {
            if (ObjectCasts.isInstance(iterator, IDisposable.class))
                ((IDisposable) iterator).dispose();
        }

        Iterator descIterator = descriptions.iterator();
        try {
            while (descIterator.hasNext())
                ((Language) descIterator.next()).writeElement("dgm", writer, "desc");
        } finally {
            if (ObjectCasts.isInstance(descIterator, IDisposable.class))
                ((IDisposable) descIterator).dispose();
        }

        if (categoryList != null)
            categoryList.writeElement("dgm", writer, "catLst");

        Iterator styleIterator = styleLabels.iterator();
        try {
            while (styleIterator.hasNext())
                ((ColorScheme3) styleIterator.next()).writeElement("dgm", writer, "styleLbl");
        } finally {
            if (ObjectCasts.isInstance(styleIterator, IDisposable.class))
                ((IDisposable) styleIterator).dispose();
        }

        if (extensionList != null)
            extensionList.writeElement("dgm", writer, "extLst");

        writer.writeEndElement();
    }

    /// <summary>
    /// (uniqueId)
    /// </summary>
    public final String getUniqueId() {
        return uniqueId;
    }

    /// <summary>
    /// (catLst)
    /// </summary>
    public final DiagramCategoriesElement getCategoryList() {
        return categoryList;
    }

    /// <summary>
    /// (styleLbl)
    /// </summary>
    public final ColorScheme3[] getStyleLabels() {
        return styleLabels.toArray(new ColorScheme3[0]);
    }
}
