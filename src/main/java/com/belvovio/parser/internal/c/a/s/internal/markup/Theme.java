/*
 * Models a theme element: a name attribute, a required themeElements child and four optional
 * children. The reading constructor stores the name, then walks the child nodes by hand until the
 * element's end tag, building each known child and skipping unknown ones; the empty constructor
 * instead creates an empty themeElements. writeTo emits the element with the a prefix in the
 * DrawingML namespace, declares the relationships prefix only if the writer lacks it, and writes
 * the children in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.engine.shared.ms.System.StringHelper;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlReader2;

public class Theme extends OoxmlHelper {
    private String name;
    private ThemeElements2 themeElements;
    private ObjectStyleDefaults objectDefaults; // optional
    private ColorSchemeList extraClrSchemeLst; // optional
    private ColorList custClrLst; // optional
    private ExtensionList2 extLst; // optional
    /**
     * Index 0 is the name attribute and indices 1 to 5 the child elements, in the order writeTo
     * emits them.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
            "name", "themeElements", "objectDefaults", "extraClrSchemeLst", "custClrLst", "extLst");

    public Theme(XmlReader2 reader) {
        initDefaults();

        // Attributes
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                // Only index 0 is accepted as an attribute, so child element names never match
                // here.
                switch (ELEMENT_NAMES.indexOf(attrName)) {
                    case 0: { // name
                        name = value;
                        return true;
                    }
                }
                return false;
            }
        });

        // Check for empty
        if (reader.isEmptyElement()) {
            // A self-closing element keeps only its name; themeElements then stays null, and
            // writeTo needs it.
            return;
        }

        String elementName = reader.getName();
        // skipNext means the reader already stands on the next unprocessed node, so the loop test
        // uses that node instead of calling read(); the loop ends at the end node (type 15) named
        // like this element, or when no node is left.
        boolean skipNext = false;
        // Read until the matching end element (node type 15)
        while ((skipNext && !reader.isEnd() || reader.read())
                && (reader.nodeType() != 15 || !StringHelper.equals(reader.getName(), elementName))) {
            skipNext = false;

            // Element found (node type 1)
            if (reader.nodeType() == 1) {
                String nodeName = reader.getName();
                // Children are matched by full name; a repeated child replaces the earlier one.
                switch (ELEMENT_NAMES.indexOf(nodeName)) {
                    case 1: { // themeElements
                        themeElements = new ThemeElements2(reader);
                        break;
                    }
                    case 2: { // objectDefaults
                        objectDefaults = new ObjectStyleDefaults(reader);
                        // Only this branch marks the reader as already advanced; after the other
                        // children are built, the loop calls read() to reach the next node.
                        skipNext = true; // Already read
                        break;
                    }
                    case 3: { // extraClrSchemeLst
                        extraClrSchemeLst = new ColorSchemeList(reader);
                        break;
                    }
                    case 4: { // custClrLst
                        custClrLst = new ColorList(reader);
                        break;
                    }
                    case 5: { // extLst
                        extLst = new ExtensionList2(reader);
                        break;
                    }
                    default: {
                        // skip unknown node
                        reader.skip();
                        // reader.skip() moves past the unknown element and its subtree onto the
                        // following node.
                        skipNext = true; // Already read
                    }
                }
            }
        }
    }

    public Theme() {
        initDefaults();
        // themeElements is created because writeTo writes it without a null check.
        this.themeElements = new ThemeElements2();
    }

    private void initDefaults() {
        // Init simple types and enums
        this.name = "";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Element
        writer.writeStartElement("a", name, "http://schemas.openxmlformats.org/drawingml/2006/main");

        // Namespace
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // Write attributes
        if (!"".equals(this.name)) {
            // An empty name is the default and is left out of the output.
            writer.writeMappedAttribute("name", this.name);
        }

        // Write child
        this.themeElements.writeTo("a", writer, "themeElements");

        // Write not null child
        if (this.objectDefaults != null) {
            this.objectDefaults.writeTo("a", writer, "objectDefaults");
        }

        // Write not null child
        if (this.extraClrSchemeLst != null) {
            this.extraClrSchemeLst.writeTo("a", writer, "extraClrSchemeLst");
        }

        // Write not null child
        if (this.custClrLst != null) {
            this.custClrLst.writeTo("a", writer, "custClrLst");
        }

        // Write not null child
        if (this.extLst != null) {
            this.extLst.writeTo("a", writer, "extLst");
        }

        // Element end
        writer.writeEndElement();
    }

    /**
     * The value is cast to ObjectStyleDefaults, so any other NamespaceDeclarations subtype throws
     * ClassCastException.
     */
    public final void setObjectDefaults(NamespaceDeclarations value) /*not virtual*/ {
        this.objectDefaults = (ObjectStyleDefaults) value;
    }

    /**
     * Creates and returns an empty extraClrSchemeLst; a second call throws rather than replacing
     * it.
     */
    public final ColorSchemeList addExtraClrSchemeLst() /*not virtual*/ {
        // Check element is unique
        if (this.extraClrSchemeLst != null) {
            throw new com.belvovio.parser.internal.core.engine.shared.exceptions.Exception("Only one <extraClrSchemeLst> element can be added.");
        }

        // Create element
        this.extraClrSchemeLst = new ColorSchemeList();

        // Return created element
        return this.extraClrSchemeLst;
    }

    /**
     * Unlike the add methods, this replaces any existing list without a check.
     */
    public final void setCustClrLst(ColorList value) /*not virtual*/ {
        this.custClrLst = value;
    }

    /**
     * Cast to ExtensionList2, so another ExtensionBase subtype throws ClassCastException; null
     * clears the child.
     */
    public final void setExtLst(ExtensionBase value) /*not virtual*/ {
        this.extLst = (ExtensionList2) value;
    }

    public final String getName() /*not virtual*/ {
        return this.name;
    }

    public final void setName(String value) /*not virtual*/ {
        this.name = value;
    }

    public final ThemeElements2 getThemeElements() /*not virtual*/ {
        return this.themeElements;
    }

    public final ObjectStyleDefaults getObjectDefaults() /*not virtual*/ {
        return this.objectDefaults;
    }

    public final ColorSchemeList getExtraClrSchemeLst() /*not virtual*/ {
        return this.extraClrSchemeLst;
    }

    public final ColorList getCustClrLst() /*not virtual*/ {
        return this.custClrLst;
    }

    public final ExtensionBase getExtLst() /*not virtual*/ {
        return this.extLst;
    }


}
