/*
 * Holds the data shared by a presentation slide element: an optional name attribute, optional
 * background, a required shape tree, and optional custom data, controls and extension list. The
 * object can be built empty and filled through the create and set methods, or read from XML by the
 * reader constructor. The reader constructor reads the name attribute first, then dispatches each
 * child element into its own field. writeTo writes the fields back in a fixed order under the "p"
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CommonSlideData extends OoxmlHelper {
    private String name;
    private ChartBackground bg;
    private GroupShape2 spTree;
    private CustomDataTags custDataLst;
    private ControlCollection controls;
    private ExtensionList3 extLst;
    /**
     * One table serves both phases: index 0 is matched against attribute names and indexes 1 to 5
     * against child element names.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("name", "bg", "spTree", "custDataLst", "controls", "extLst");

    /**
     * The no-arg constructor creates an empty shape tree because writeTo writes spTree without a
     * null check.
     */
    public CommonSlideData() {
        this.resetName();
        this.spTree = new GroupShape2();
    }

    private void resetName() {
        // An empty name means "not set", and writeTo omits the attribute in that case.
        this.name = "";
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Child order is fixed: bg, spTree, custDataLst, controls, extLst, whatever order the
        // fields were filled in.
        writer.writeStartElement(prefix, name, (String)null);
        if (!"".equals(this.name)) {
            writer.writeMappedAttribute("name", this.name);
        }

        if (this.bg != null) {
            this.bg.writeTo("p", writer, "bg");
        }

        this.spTree.writeTo("p", writer, "spTree");
        if (this.custDataLst != null) {
            this.custDataLst.writeTo("p", writer, "custDataLst");
        }

        if (this.controls != null) {
            this.controls.writeTo("p", writer, "controls");
        }

        if (this.extLst != null) {
            this.extLst.writeTo("p", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Each create method may succeed only once per instance; a second call throws instead of
     * replacing the existing child, so references handed out earlier stay valid.
     */
    public final ChartBackground createBg() {
        if (this.bg != null) {
            throw new Exception("Only one <bg> element can be added.");
        } else {
            this.bg = new ChartBackground();
            return this.bg;
        }
    }

    public final CustomDataTags createCustDataLst() {
        if (this.custDataLst != null) {
            throw new Exception("Only one <custDataLst> element can be added.");
        } else {
            this.custDataLst = new CustomDataTags();
            return this.custDataLst;
        }
    }

    public final ControlCollection createControls() {
        if (this.controls != null) {
            throw new Exception("Only one <controls> element can be added.");
        } else {
            this.controls = new ControlCollection();
            return this.controls;
        }
    }

    public final void setExtLst(ExtensionBase value) {
        // The value must really be an ExtensionList3; any other ExtensionBase subtype throws
        // ClassCastException here.
        this.extLst = (ExtensionList3)value;
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Despite its name, this stores the given string as the slide name unchanged.
     */
    public final void parseLong(String value) {
        this.name = value;
    }

    public final ChartBackground getBg() {
        return this.bg;
    }

    /**
     * Returned as the ContainerElement supertype; callers that need GroupShape2 must cast.
     */
    public final ContainerElement getSpTree() {
        return this.spTree;
    }

    public final CustomDataTags getCustDataLst() {
        return this.custDataLst;
    }

    public final ControlCollection getControls() {
        return this.controls;
    }

    public final ExtensionBase getExtLst() {
        return this.extLst;
    }

    public CommonSlideData(XmlReader2 reader) {
        this.resetName();
        OoxmlHelper.AttributeHandler AttributeHandler = new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                // Only index 0 ("name") is an attribute; element names that match later entries
                // return false here.
                switch(ATTRIBUTE_NAMES.indexOf(attributeName)) {
                case 0:
                    name = attributeValue;
                    return true;
                default:
                    return false;
                }
            }
        };
        // Attributes are handled before children, so name is set before any child constructor
        // runs.
        this.readAttributes(reader, AttributeHandler);
        OoxmlHelper.ElementHandler ElementHandler = new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // Children are matched by qualified name against indexes 1 to 5; a repeated child
                // replaces the earlier one.
                switch(ATTRIBUTE_NAMES.indexOf(reader.getName())) {
                case 1:
                    bg = new ChartBackground(reader);
                    break;
                case 2:
                    spTree = new GroupShape2(reader);
                    break;
                case 3:
                    custDataLst = new CustomDataTags(reader);
                    break;
                case 4:
                    controls = new ControlCollection(reader);
                    break;
                case 5:
                    extLst = new ExtensionList3(reader);
                    break;
                default:
                    return false;
                }

                return true;
            }
        };
        this.readChildren(reader, ElementHandler);
    }
}
