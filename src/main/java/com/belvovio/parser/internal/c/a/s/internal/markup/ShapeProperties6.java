/*
 * Models shape properties: an optional black-and-white mode attribute plus child elements. Three
 * of the children are choice groups (geometry, fill and effects), each stored as a NamedObject.
 * The NamedObject's name records which element was chosen. One NameTable maps names to indices for
 * attribute reading, child reading, writing and the add methods, so all four switches depend on
 * its order. Single children are created through add methods that throw once the child exists,
 * while the setters replace values without that check.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.office.engine.core.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.office.engine.core.dotnet.System.StringHelper;
import com.belvovio.parser.internal.office.engine.core.exceptions.Exception;

public class ShapeProperties6 extends OoxmlHelper {
    /**
     * -1 means the bwMode attribute is unset; writeElement writes the attribute only when the
     * value differs from -1.
     */
    private byte blackWhiteMode;
    private Transform2D transform2D;
    /**
     * Holds either custGeom or prstGeom; the NamedObject name tells writeElement which type to
     * cast the value to.
     */
    private NamedObject geometry;
    /**
     * Holds one of the six fill choices (noFill, solidFill, gradFill, blipFill, pattFill,
     * grpFill); a later fill child replaces an earlier one.
     */
    private NamedObject fillProperties;
    private LineProperties2 outline;

    private NamedObject effectProperties;
    private Scene3D3 scene3D;
    private Shape3D shape3D;
    private ExtensionList2 extensionList;

    /**
     * Index 0 is the bwMode attribute name, and the rest are child element names. The case numbers
     * in every switch below depend on these positions; for example, "ln" must stay at index 10.
     */
    private static final NameTable ELEMENT_NAMES = new NameTable(
            "bwMode", "xfrm", "custGeom", "prstGeom", "noFill", "solidFill", "gradFill",
            "blipFill", "pattFill", "grpFill", "ln", "effectLst", "effectDag",
            "scene3d", "sp3d", "extLst");


    public ShapeProperties6(final XmlReader2 xmlReader) {
        initDefaults();

        readAttributes(xmlReader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                // Attribute names are looked up in the element-name table, and only index 0
                // (bwMode) is accepted; any other attribute returns false.
                switch (ELEMENT_NAMES.indexOf(name)) {
                    case 0:
                        blackWhiteMode = ColorMode.parseMode(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(xmlReader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                // A child in a choice group overwrites whatever that group held before. For
                // example, solidFill followed by gradFill leaves fillProperties named "gradFill".
                switch (ELEMENT_NAMES.indexOf(xmlReader.getLocalName())) {
                    case 1:
                        transform2D = new Transform2D(xmlReader);
                        break;
                    case 2:
                        // The NamedObject name written here must match a table entry, or
                        // writeElement's switch will not recognise it on output.
                        geometry = new NamedObject("custGeom", new ShapeGeometry(xmlReader));
                        break;
                    case 3:
                        geometry = new NamedObject("prstGeom", new PresetGeometry2(xmlReader));
                        break;
                    case 4:
                        fillProperties = new NamedObject("noFill", new DrawingMlMain(xmlReader));
                        break;
                    case 5:
                        fillProperties = new NamedObject("solidFill", new ColorChoice(xmlReader));
                        break;
                    case 6:
                        fillProperties = new NamedObject("gradFill", new GradientFillElement(xmlReader));
                        break;
                    case 7:
                        fillProperties = new NamedObject("blipFill", new BlipFillProperties(xmlReader));
                        break;
                    case 8:
                        fillProperties = new NamedObject("pattFill", new PatternFill2(xmlReader));
                        break;
                    case 9:
                        fillProperties = new NamedObject("grpFill", new GroupFill(xmlReader));
                        break;
                    case 10:
                        outline = new LineProperties2(xmlReader);
                        break;
                    case 11:
                        effectProperties = new NamedObject("effectLst", new EffectList(xmlReader));
                        break;
                    case 12:
                        effectProperties = new NamedObject("effectDag", new EffectContainer(xmlReader));
                        break;
                    case 13:
                        scene3D = new Scene3D3(xmlReader);
                        break;
                    case 14:
                        shape3D = new Shape3D(xmlReader);
                        break;
                    case 15:
                        extensionList = new ExtensionList2(xmlReader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public ShapeProperties6() {
        initDefaults();
    }

    private void initDefaults() {
        // Sets the "unset" sentinel; a shape built in code writes no bwMode attribute until
        // setBlackWhiteMode gives it another value.
        blackWhiteMode = -1;
    }


    @Override
    public void writeElement(String namespace, TransitionalUriWriter writer, String elementName) {
        // The output order is bwMode, xfrm, geometry, fill, ln, effect, scene3d, sp3d, extLst, and
        // every child uses the "a" prefix.
        writer.writeStartElement(namespace, elementName, null);

        if (blackWhiteMode != -1) {
            writer.writeMappedAttribute("bwMode", ColorMode.formatMode(blackWhiteMode));
        }
        if (transform2D != null) {
            transform2D.writeElement("a", writer, "xfrm");
        }
        if (geometry != null) {
            // The stored name picks the cast. The switch has no default, so a NamedObject given
            // through setGeometry with any other name is silently not written.
            switch (ELEMENT_NAMES.indexOf(geometry.getName())) {
                case 2:
                    ((ShapeGeometry) geometry.getValue()).writeElement("a", writer, geometry.getName());
                    break;
                case 3:
                    ((PresetGeometry2) geometry.getValue()).writeElement("a", writer, geometry.getName());
                    break;
            }
        }

        if (fillProperties != null) {
            // A fill name outside indices 4 to 9 matches no case, so nothing is written for it.
            switch (ELEMENT_NAMES.indexOf(fillProperties.getName())) {
                case 4:
                    ((DrawingMlMain) fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
                case 5:
                    ((ColorChoice) fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
                case 6:
                    ((GradientFillElement) fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
                case 7:
                    ((BlipFillProperties) fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
                case 8:
                    ((PatternFill2) fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
                case 9:
                    ((GroupFill) fillProperties.getValue()).writeElement("a", writer, fillProperties.getName());
                    break;
            }
        }
        if (outline != null) {
            outline.writeElement("a", writer, "ln");
        }
        if (effectProperties != null) {
            // Only effectLst (11) and effectDag (12) are written; a NamedObject passed to
            // setEffectProperties with any other name is dropped on output.
            switch (ELEMENT_NAMES.indexOf(effectProperties.getName())) {
                case 11:
                    ((EffectList) effectProperties.getValue()).writeElement("a", writer, effectProperties.getName());
                    break;
                case 12:
                    ((EffectContainer) effectProperties.getValue()).writeElement("a", writer, effectProperties.getName());
                    break;
            }
        }
        if (scene3D != null) {
            scene3D.writeElement("a", writer, "scene3d");
        }
        if (shape3D != null) {
            shape3D.writeElement("a", writer, "sp3d");
        }

        if (extensionList != null) {
            extensionList.writeElement("a", writer, "extLst");
        }

        writer.writeEndElement();
    }


    public final Transform2D addTransform2D() {
        if (transform2D != null) {
            throw new Exception("Only one <xfrm> element can be added.");
        }

        transform2D = new Transform2D();
        return transform2D;
    }

    public final LineProperties2 addOutline() {
        if (outline != null) {
            throw new Exception("Only one <ln> element can be added.");
        }

        outline = new LineProperties2();
        return outline;
    }

    /**
     * Replaces the outline directly, bypassing the one-only check in addOutline; a null value
     * removes ln from the output.
     */
    public final void setOutline(LineProperties2 value) {
        outline = value;
    }

    public final Scene3D3 addScene3D() {
        if (scene3D != null) {
            throw new Exception("Only one <scene3d> element can be added.");
        }

        scene3D = new Scene3D3();
        return scene3D;
    }

    public final void setScene3D(Scene3D3 value) {
        scene3D = value;
    }

    public final Shape3D addShape3D() {
        if (shape3D != null) {
            throw new Exception("Only one <sp3d> element can be added.");
        }

        shape3D = new Shape3D();
        return shape3D;
    }

    public final void setShape3D(Shape3D value) {
        shape3D = value;
    }

    /**
     * The value must be an ExtensionList2 or null, or the cast throws ClassCastException.
     */
    public final void setExtensionList(ExtensionBase value) {
        extensionList = (ExtensionList2) value;
    }

    /**
     * The key is looked up in the shared table. "effectLst" gives index 11 and an empty
     * EffectList. Any other key, including a valid name from another group such as "noFill",
     * throws "Wrong element".
     */
    public final NamedObject addEffectProperties(String key) {
        if (effectProperties != null) {
            throw new Exception("EffectProperties already is initialized.");
        }

        switch (ELEMENT_NAMES.indexOf(key)) {
            case 11:
                effectProperties = new NamedObject("effectLst", new EffectList());
                break;
            case 12:
                effectProperties = new NamedObject("effectDag", new EffectContainer());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", key}));
        }

        return effectProperties;
    }

    /**
     * For example, "gradFill" maps to index 6 and creates an empty GradientFillElement. A key
     * outside indices 4 to 9 throws, and so does a second call while a fill exists.
     */
    public final NamedObject addFillProperties(String key) {
        if (fillProperties != null) {
            throw new Exception("FillProperties already is initialized.");
        }

        switch (ELEMENT_NAMES.indexOf(key)) {
            case 4:
                fillProperties = new NamedObject("noFill", new DrawingMlMain());
                break;
            case 5:
                fillProperties = new NamedObject("solidFill", new ColorChoice());
                break;
            case 6:
                fillProperties = new NamedObject("gradFill", new GradientFillElement());
                break;
            case 7:
                fillProperties = new NamedObject("blipFill", new BlipFillProperties());
                break;
            case 8:
                fillProperties = new NamedObject("pattFill", new PatternFill2());
                break;
            case 9:
                fillProperties = new NamedObject("grpFill", new GroupFill());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", key}));
        }

        return fillProperties;
    }

    /**
     * Only "custGeom" (index 2) or "prstGeom" (index 3) are accepted; the returned NamedObject's
     * value is the empty geometry for the caller to fill in.
     */
    public final NamedObject addGeometry(String key) {
        if (geometry != null) {
            throw new Exception("Geometry already is initialized.");
        }

        switch (ELEMENT_NAMES.indexOf(key)) {
            case 2:
                geometry = new NamedObject("custGeom", new ShapeGeometry());
                break;
            case 3:
                geometry = new NamedObject("prstGeom", new PresetGeometry2());
                break;
            default:
                throw new Exception(StringHelper.concat(new String[]{"Wrong element: ", key}));
        }

        return geometry;
    }


    public final byte getBlackWhiteMode() {
        return blackWhiteMode;
    }

    /**
     * Setting -1 suppresses the bwMode attribute on output; any other value is passed to
     * ColorMode.formatMode when writing.
     */
    public final void setBlackWhiteMode(byte value) {
        blackWhiteMode = value;
    }

    public final Transform2D getTransform2D() {
        return transform2D;
    }

    public final NamedObject getGeometry() {
        return geometry;
    }

    /**
     * Replaces geometry with no name check; the name must be custGeom or prstGeom for it to be
     * written.
     */
    public final void setGeometry(NamedObject value) {
        geometry = value;
    }

    public final NamedObject getFillProperties() {
        return fillProperties;
    }

    public final void setFillProperties(NamedObject value) {
        fillProperties = value;
    }

    public final LineProperties2 getOutline() {
        return outline;
    }

    public final NamedObject getEffectProperties() {
        return effectProperties;
    }

    public final void setEffectProperties(NamedObject value) {
        effectProperties = value;
    }

    public final Scene3D3 getScene3D() {
        return scene3D;
    }

    public final Shape3D getShape3D() {
        return shape3D;
    }

    public final ExtensionBase getExtensionList() {
        return extensionList;
    }
}
