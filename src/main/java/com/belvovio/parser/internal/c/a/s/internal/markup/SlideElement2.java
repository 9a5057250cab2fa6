/*
 * Models a presentation slide element with three boolean attributes that default to true and up to
 * five child parts. The reader constructor sets the defaults, then overrides them from attributes
 * and stores each recognised child. The create methods let a caller add each optional child once.
 * writeTo always writes a p-prefixed element in the PresentationML namespace, declares each listed
 * namespace prefix the writer does not yet know, writes only the booleans that are false, and then
 * writes the children in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideElement2 extends ElementBase {
    private boolean showMasterSp;
    /**
     *  Show Master Slide Placeholder Animations
     */
    private boolean showMasterPhAnim;
    private boolean show;
    private CommonSlideData cSld;
    private ColorMappingOverride clrMapOvr;
    private SlideTransitionAlternate transition;
    private TimingElement timing;
    private ModExtensionList extLst;

    public SlideElement2(XmlReader2 reader) {
        // Defaults must be set before attributes are read, because a missing attribute means true,
        // not Java's default of false.
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (childNames.indexOf(localName)) {
                    case 0:
                        // XmlConvert.toBoolean turns the attribute text into the flag. The same
                        // index table also serves the child handler, so attribute cases stop at 2.
                        showMasterSp = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        showMasterPhAnim = XmlConvert.toBoolean(value);
                        return true;
                    case 2:
                        show = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                // Child cases start at 3, after the three attribute names in childNames. Anything
                // else returns false and is not stored, so it is not written back.
                switch (childNames.indexOf(reader.getLocalName())) {
                    case 3:
                        cSld = new CommonSlideData(reader);
                        break;
                    case 4:
                        clrMapOvr = new ColorMappingOverride(reader);
                        break;
                    case 5:
                        transition = new SlideTransitionAlternate(reader);
                        break;
                    case 6:
                        timing = new TimingElement(reader);
                        break;
                    case 7:
                        extLst = new ModExtensionList(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    public SlideElement2() {
        initDefaults();
        // writeTo writes cSld with no null check, so a slide built without a reader gets an empty
        // CommonSlideData. The other children stay null until a create method or the reader sets
        // them.
        cSld = new CommonSlideData();
    }
    private void initDefaults() {
        showMasterSp = true;
        showMasterPhAnim = true;
        show = true;
    }

    @Override
    public void writeTo(String namespaceURI, TransitionalUriWriter writer, String localName) {
        // The namespaceURI argument is not used here: the element always gets the "p" prefix bound
        // to the PresentationML namespace.
        writer.writeStartElement("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Each xmlns declaration is added only when the writer has no prefix for that namespace
        // yet. A slide written inside a parent that already declared the drawingml namespace, for
        // example, does not declare it again.
        if (writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }
        if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null) {
            writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }
        if (writer.getPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }
        if (writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null) {
            writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }
        if (writer.getPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }
        if (writer.getPrefix("http://schemas.openxmlformats.org/markup-compatibility/2006") == null) {
            writer.writeQualifiedAttribute("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }
        if (writer.getPrefix("http://schemas.microsoft.com/office/powerpoint/2010/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }
        if (writer.getPrefix("http://schemas.microsoft.com/office/powerpoint/2012/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p15", null, "http://schemas.microsoft.com/office/powerpoint/2012/main");
        }
        if (writer.getPrefix("http://schemas.microsoft.com/office/powerpoint/2015/09/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "p159", null, "http://schemas.microsoft.com/office/powerpoint/2015/09/main");
        }
        // Because the flags default to true, only false is ever written, and always as "0". For
        // example, setShow(false) produces show="0", while a true flag leaves the attribute out,
        // which reads back as true.
        if (!showMasterSp) {
            writer.writeMappedAttribute("showMasterSp", showMasterSp ? "1" : "0");
        }
        if (!showMasterPhAnim) {
            writer.writeMappedAttribute("showMasterPhAnim", showMasterPhAnim ? "1" : "0");
        }
        if (!show) {
            writer.writeMappedAttribute("show", show ? "1" : "0");
        }
        // Children are written in this order regardless of the order they were read: cSld,
        // clrMapOvr, transition, timing, extLst.
        cSld.writeTo("p", writer, "cSld");
        if (clrMapOvr != null) {
            clrMapOvr.write("p", writer, "clrMapOvr");
        }
        if (transition != null) {
            transition.writeTo("p", writer, "transition");
        }
        if (timing != null) {
            timing.writeTo("p", writer, "timing");
        }
        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }
    /**
     * Can only be called once
     */
    public final ColorMappingOverride createClrMapOvr() {
        // A second call throws rather than discarding the existing object; a clrMapOvr parsed by
        // the reader constructor also counts as existing.
        if (clrMapOvr != null) {
            throw new Exception("Only one <clrMapOvr> element can be added.");
        }
        clrMapOvr = new ColorMappingOverride();
        return clrMapOvr;
    }
    /**
     * Can only be called once
     */
    public final SlideTransitionAlternate createTransition() {
        // Same once-only rule as createClrMapOvr; a transition read from the document already
        // blocks this call.
        if (transition != null) {
            throw new Exception("Only one <transition> element can be added.");
        }
        transition = new SlideTransitionAlternate();
        return transition;
    }
    /**
     * Can only be called once
     */
    public final TimingElement createTiming() {
        // Same once-only rule; a parsed timing child also blocks the call.
        if (timing != null) {
            throw new Exception("Only one <timing> element can be added.");
        }
        timing = new TimingElement();
        return timing;
    }

    public final void setExtLst(ExtensionHolder extension) {
        // Because of the cast, only a ModExtensionList can be stored here; any other
        // ExtensionHolder throws ClassCastException. Passing null clears the field, and writeTo
        // then omits extLst.
        extLst = (ModExtensionList) extension;
    }
    /**
     *  Should Master Shapes be Shown in this Slide
     */
    public final boolean isShowMasterSp() {
        return showMasterSp;
    }
    public final void setShowMasterSp(boolean value) {
        // Setting false makes writeTo emit showMasterSp="0"; true leaves the attribute out.
        showMasterSp = value;
    }
    public final boolean isShowMasterPhAnim() {
        return showMasterPhAnim;
    }
    public final void setShowMasterPhAnim(boolean value) {
        showMasterPhAnim = value;
    }
    /**
     *  Slide Show Mode
     */
    public final boolean isShow() {
        return show;
    }
    public final void setShow(boolean value) {
        show = value;
    }
    /**
     *  Common Slide Data
     */
    public final CommonSlideData getCSld() {
        return cSld;
    }
    /**
     *  Color Map Override
     */
    public final ColorMappingOverride getClrMapOvr() {
        return clrMapOvr;
    }
    /**
     *  Transition
     */
    public final SlideTransitionAlternate getTransition() {
        return transition;
    }
    /**
     *  Slide Timing Information
     */
    public final TimingElement getTiming() {
        return timing;
    }
    /**
     *  Extension List with Modification Flag
     */
    public final ExtensionHolder getExtLst() {
        return extLst;
    }

    /**
     * Positions 0 to 2 are attributes and positions 3 to 7 are child elements; both handlers
     * switch on these positions.
     */
    private static final /* internal */ NameTable childNames = new NameTable(new String[]{"showMasterSp", "showMasterPhAnim", "show", "cSld", "clrMapOvr", "transition", "timing", "extLst"});
}
