/*
 * Models a slide-master-style presentation element with six attributes and six child elements,
 * each child parsed into its own class. Both constructors first apply defaults. The reading
 * constructor then overrides them from attributes and children, while the empty constructor also
 * creates an empty cSld. writeTo always emits the element with the p prefix in the PresentationML
 * namespace, declares namespaces the writer lacks, writes only attributes that differ from their
 * defaults and writes children in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlReader2;

public class SlideMaster2 extends OoxmlHelper {
    // constants
    public static final byte customType = SlideLayoutTypes.parseLayoutType("cust");

    // properties
    private boolean showMasterSp;
    private boolean showMasterPhAnim;
    private String matchingName;
    private byte type; // defaults to cust
    private boolean preserve;
    private boolean userDrawn;
    /**
     * Required child: writeTo calls it without a null check, so it must be set before writing; the
     * reading constructor assigns it only when a cSld child is present.
     */
    private CommonSlideData cSld;
    private ColorMappingOverride clrMapOvr; // optional
    private SlideTransitionAlternate transition; // optional
    private SlideTiming timing; // optional
    private HeaderFooter3 hf; // optional
    private ModExtensionList extLst; // optional

    // Attribute and element local names
    private static final NameTable attributeNames = new NameTable(
            "showMasterSp", "showMasterPhAnim", "matchingName", "type", "preserve", "userDrawn",
            "cSld", "clrMapOvr", "transition", "timing", "hf", "extLst");

    /**
     * One name table serves both lookups: indices 0 to 5 are attribute names and 6 to 11 child
     * element names, so each handler's switch answers only for its own range.
     */
    public SlideMaster2(XmlReader2 reader) {
        // Defaults are set before parsing so any attribute absent from the input keeps its default
        // value.
        initDefaults();

        // XmlAttribute
        readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0: { // showMasterSp
                        showMasterSp = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 1: { // showMasterPhAnim
                        showMasterPhAnim = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 2: { // matchingName
                        matchingName = value;
                        return true;
                    }
                    case 3: { // type
                        // The attribute text becomes a byte code through
                        // SlideLayoutTypes.parseLayoutType, the same conversion that produces
                        // customType.
                        type = SlideLayoutTypes.parseLayoutType(value);
                        return true;
                    }
                    case 4: { // preserve
                        preserve = XmlConvert.toBoolean(value);
                        return true;
                    }
                    case 5: { // userDrawn
                        userDrawn = XmlConvert.toBoolean(value);
                        return true;
                    }
                }
                return false;
            }
        });

        // XmlElement(s)
        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Children are matched by local name; a repeated child replaces the object read
                // earlier, so only the last one is kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 6: { // cSld
                        cSld = new CommonSlideData(reader);
                        break;
                    }
                    case 7: { // clrMapOvr
                        clrMapOvr = new ColorMappingOverride(reader);
                        break;
                    }
                    case 8: { // transition
                        transition = new SlideTransitionAlternate(reader);
                        break;
                    }
                    case 9: { // timing
                        timing = new SlideTiming(reader);
                        break;
                    }
                    case 10: { // hf
                        hf = new HeaderFooter3(reader);
                        break;
                    }
                    case 11: { // extLst
                        extLst = new ModExtensionList(reader);
                        break;
                    }
                    default: {
                        return false;
                    }
                }
                return true;
            }
        });
    }

    public SlideMaster2() {
        initDefaults();
        // cSld is created here because writeTo requires it; optional children stay null until
        // their add method or setter is called.
        this.cSld = new CommonSlideData();
    }

    private void initDefaults() {
        // Init simple types and enums
        this.showMasterSp = true;
        this.showMasterPhAnim = true;
        this.matchingName = "";
        this.type = customType;
        this.preserve = false;
        this.userDrawn = false;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        // Element & Namespace
        writer.writeStartElement("p", name, "http://schemas.openxmlformats.org/presentationml/2006/main");

        // Namespaces
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            // Each namespace is declared only when the writer has no prefix bound to its URI yet,
            // so declarations already in scope are not repeated.
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }
        if (writer.lookupPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/markup-compatibility/2006") == null) {
            writer.writeQualifiedAttribute("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }
        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2010/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }
        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2012/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p15", null, "http://schemas.microsoft.com/office/powerpoint/2012/main");
        }
        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2015/09/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p159", null, "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
        }

        // Write non-default attributes
        if (!this.showMasterSp) {
            // Both flags default to true, so they are written only when false, and the value is
            // then always "0".
            writer.writeMappedAttribute("showMasterSp", (this.showMasterSp) ? "1" : "0");
        }
        if (!this.showMasterPhAnim) {
            writer.writeMappedAttribute("showMasterPhAnim", (this.showMasterPhAnim) ? "1" : "0");
        }
        // An empty matching name is the default and is left out.
        if (!"".equals(this.matchingName)) {
            writer.writeMappedAttribute("matchingName", this.matchingName);
        }
        // For example a type parsed from "cust" equals customType and is omitted, while any other
        // code is turned back into text by formatLayoutType.
        if (this.type != customType) // custom
        {
            writer.writeMappedAttribute("type", SlideLayoutTypes.formatLayoutType(this.type));
        }
        // preserve and userDrawn default to false, so each appears only as "1".
        if (this.preserve) {
            writer.writeMappedAttribute("preserve", (this.preserve) ? "1" : "0");
        }
        if (this.userDrawn) {
            writer.writeMappedAttribute("userDrawn", (this.userDrawn) ? "1" : "0");
        }

        // XmlElement(s)
        this.cSld.writeTo("p", writer, "cSld");
        // Optional children follow cSld in this fixed order, each only when present.
        if (this.clrMapOvr != null) {
            this.clrMapOvr.writeTo("p", writer, "clrMapOvr");
        }
        if (this.transition != null) {
            this.transition.writeTo("p", writer, "transition");
        }
        if (this.timing != null) {
            this.timing.writeTo("p", writer, "timing");
        }
        if (this.hf != null) {
            this.hf.writeTo("p", writer, "hf");
        }
        if (this.extLst != null) {
            this.extLst.writeTo("p", writer, "extLst");
        }

        // End Node
        writer.writeEndElement();
    }

    /**
     * Creates an empty clrMapOvr, stores it and returns it for the caller to fill; a second call
     * throws instead of replacing the existing child.
     */
    public final ColorMappingOverride addClrMapOvr() /*not virtual*/ {
        // Check element is unique
        if (this.clrMapOvr != null) {
            throw new com.belvovio.parser.internal.core.engine.shared.exceptions.Exception("Only one <clrMapOvr> element can be added.");
        }

        // Create element
        this.clrMapOvr = new ColorMappingOverride();

        // Return created element
        return this.clrMapOvr;
    }

    /**
     * Same single-creation rule as addClrMapOvr: the first call creates the transition child,
     * later calls throw.
     */
    public final SlideTransitionAlternate addTransition() /*not virtual*/ {
        // Check element is unique
        if (this.transition != null) {
            throw new com.belvovio.parser.internal.core.engine.shared.exceptions.Exception("Only one <transition> element can be added.");
        }

        // Create element
        this.transition = new SlideTransitionAlternate();

        // Return created element
        return this.transition;
    }

    /**
     * Creates the timing child once; it throws if one already exists, including one read from the
     * input.
     */
    public final SlideTiming addTiming() /*not virtual*/ {
        // Check element is unique
        if (this.timing != null) {
            throw new com.belvovio.parser.internal.core.engine.shared.exceptions.Exception("Only one <timing> element can be added.");
        }

        // Create element
        this.timing = new SlideTiming();

        // Return created element
        return this.timing;
    }

    /**
     * Creates the hf child once; it throws if one already exists, including one read from the
     * input.
     */
    public final HeaderFooter3 addHf() /*not virtual*/ {
        // Check element is unique
        if (this.hf != null) {
            throw new com.belvovio.parser.internal.core.engine.shared.exceptions.Exception("Only one <hf> element can be added.");
        }

        // Create element
        this.hf = new HeaderFooter3();

        // Return created element
        return this.hf;
    }

    /**
     * The value is cast to ModExtensionList, so passing any other ExtensionBase subtype throws
     * ClassCastException; null clears the child.
     */
    public final void setExtLst(ExtensionBase value) /*not virtual*/ {
        this.extLst = (ModExtensionList) value;
    }

    public final boolean isShowMasterSp() /*not virtual*/ {
        return this.showMasterSp;
    }

    /**
     * Setting false makes writeTo emit showMasterSp="0"; true leaves the attribute out.
     */
    public final void setShowMasterSp(boolean value) /*not virtual*/ {
        this.showMasterSp = value;
    }

    public final boolean isShowMasterPhAnim() /*not virtual*/ {
        return this.showMasterPhAnim;
    }

    public final void setShowMasterPhAnim(boolean value) /*not virtual*/ {
        this.showMasterPhAnim = value;
    }

    public final String getMatchingName() /*not virtual*/ {
        return this.matchingName;
    }

    public final void setMatchingName(String value) /*not virtual*/ {
        this.matchingName = value;
    }

    /**
     * Returns the byte code from SlideLayoutTypes, not the attribute text; formatLayoutType turns
     * it back into text.
     */
    public final byte getType() /*not virtual*/ {
        return this.type;
    }

    /**
     * Setting customType makes writeTo omit the type attribute.
     */
    public final void setType(byte value) /*not virtual*/ {
        this.type = value;
    }

    public final boolean isPreserve() /*not virtual*/ {
        return this.preserve;
    }

    public final void setPreserve(boolean value) /*not virtual*/ {
        this.preserve = value;
    }

    public final boolean isUserDrawn() /*not virtual*/ {
        return this.userDrawn;
    }

    public final void setUserDrawn(boolean value) /*not virtual*/ {
        this.userDrawn = value;
    }

    /**
     * Returns the stored object itself, so changes made through it appear in the next writeTo.
     */
    public final CommonSlideData getCSld() /*not virtual*/ {
        return this.cSld;
    }

    public final ColorMappingOverride getClrMapOvr() /*not virtual*/ {
        return this.clrMapOvr;
    }

    public final SlideTransitionAlternate getTransition() /*not virtual*/ {
        return this.transition;
    }

    public final SlideTiming getTiming() /*not virtual*/ {
        return this.timing;
    }

    public final HeaderFooter3 getHf() /*not virtual*/ {
        return this.hf;
    }

    /**
     * Declared as ExtensionBase although the field holds a ModExtensionList.
     */
    public final ExtensionBase getExtLst() /*not virtual*/ {
        return this.extLst;
    }


}
