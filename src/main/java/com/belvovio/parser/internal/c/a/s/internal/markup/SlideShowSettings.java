/*
 * Parses slide-show settings: four boolean attributes, a show-type choice (present, browse or
 * kiosk), a slide-range choice (sldAll, sldRg or custShow), a pen colour and an extension list.
 * Each choice group is held as a single NamedObject whose name selects both the cast and the
 * element name on write, so a later child in the same group replaces an earlier one. initDefaults
 * sets loop and showNarration to false and showAnimation and useTimings to true, and writeTo emits
 * a boolean only when it differs from that default. Children are written in a fixed order: show
 * type, slide range, pen colour, extensions.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideShowSettings extends ElementBase {
    private boolean loop;
    private boolean showNarration;
    private boolean showAnimation;
    private boolean useTimings;
    /**
     * Holds whichever of present, browse or kiosk was read last. The name must match one of
     * ATTR_NAMES indices 4-6 for writeTo to output it.
     */
    private NamedObject showType;
    /**
     * Holds whichever of sldAll, sldRg or custShow was read last. The name must match indices 7-9
     * for writeTo to output it.
     */
    private NamedObject slideRange;

    private ColorChoice8 penColor;
    private ExtensionList3 extensions;
    /**
     * Indices 0-3 are attributes and 4-11 are child elements. The readChildren switch and both
     * write switches depend on these positions.
     */
    private static final NameTable ATTR_NAMES = new NameTable("loop", "showNarration", "showAnimation", "useTimings", "present", "browse", "kiosk", "sldAll", "sldRg", "custShow", "penClr", "extLst");

    public SlideShowSettings(XmlReader2 reader) {
        // Defaults are set before attributes are read, so a missing showAnimation attribute reads
        // as true and not as the boolean field default of false.
        initDefaults();
        readAttributes(reader,
                new AttributeHandler() {
                    @Override
                    public boolean handle(String attrName, String value) {
                        switch (ATTR_NAMES.indexOf(attrName)) {
                            case 0: {
                                SlideShowSettings.this.loop = XmlConvert.toBoolean(value);
                                return true;
                            }
                            case 1: {
                                SlideShowSettings.this.showNarration = XmlConvert.toBoolean(value);
                                return true;
                            }
                            case 2: {
                                SlideShowSettings.this.showAnimation = XmlConvert.toBoolean(value);
                                return true;
                            }
                            case 3: {
                                SlideShowSettings.this.useTimings = XmlConvert.toBoolean(value);
                                return true;
                            }
                        }
                        // An unknown attribute returns false and leaves all four booleans
                        // unchanged.
                        return false;
                    }
                });
        readChildren(reader,
                new ElementHandler() {
                    @Override
                    public boolean handle(XmlReader2 element) {
                        switch (ATTR_NAMES.indexOf((reader).getLocalName())) {
                            case 4: {
                                // Both present and sldAll are parsed into AllSlides. Only the
                                // stored name distinguishes the two, so the name decides which
                                // group writeTo treats the value as.
                                SlideShowSettings.this.showType = new NamedObject("present", new AllSlides(reader));
                                break;
                            }
                            case 5: {
                                SlideShowSettings.this.showType = new NamedObject("browse", new ScrollbarSetting(reader));
                                break;
                            }
                            case 6: {
                                SlideShowSettings.this.showType = new NamedObject("kiosk", new RestartTimeoutElement(reader));
                                break;
                            }
                            case 7: {
                                SlideShowSettings.this.slideRange = new NamedObject("sldAll", new AllSlides(reader));
                                break;
                            }
                            case 8: {
                                SlideShowSettings.this.slideRange = new NamedObject("sldRg", new TimeRange(reader));
                                break;
                            }
                            case 9: {
                                SlideShowSettings.this.slideRange = new NamedObject("custShow", new IdElement(reader));
                                break;
                            }
                            case 10: {
                                SlideShowSettings.this.penColor = new ColorChoice8(reader);
                                break;
                            }
                            case 11: {
                                SlideShowSettings.this.extensions = new ExtensionList3(reader);
                                break;
                            }
                            // An unrecognised child returns false and no field changes.
                            default: {
                                return false;
                            }
                        }
                        return true;
                    }
                });
    }

    public SlideShowSettings() {
        initDefaults();
    }

    /**
     * These values are the baselines that writeTo compares against when deciding which attributes
     * to emit.
     */
    private void initDefaults() {
        this.loop = false;
        this.showNarration = false;
        this.showAnimation = true;
        this.useTimings = true;
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Written only when true, so the value is "1". The same holds for showNarration.
        if (this.loop)
            writer.writeMappedAttribute("loop", (this.loop ? "1" : "0"));
        if (this.showNarration)
            writer.writeMappedAttribute("showNarration",
                    (this.showNarration ? "1" : "0"));
        // Written only when false, so the value is "0". For example, useTimings=false yields
        // useTimings="0", and the default true yields no attribute.
        if (!this.showAnimation)
            writer.writeMappedAttribute("showAnimation",
                    (this.showAnimation ? "1" : "0"));
        if (!this.useTimings)
            writer.writeMappedAttribute("useTimings",
                    (this.useTimings ? "1" : "0"));
        // A showType whose name is outside indices 4-6 matches no case and is not written.
        if (this.showType != null)
            switch (ATTR_NAMES.indexOf(this.showType.getName())) {
                case 4:
                    ((AllSlides) this.showType.getValue()).writeTo("p", writer, this.showType.getName());
                    break;
                case 5:
                    ((ScrollbarSetting) this.showType.getValue()).writeTo("p", writer, this.showType.getName());
                    break;
                case 6:
                    ((RestartTimeoutElement) this.showType.getValue()).writeTo("p", writer, this.showType.getName());
                    break;
            }
        // A slideRange whose name is outside indices 7-9 matches no case and is not written.
        if (this.slideRange != null)
            switch (ATTR_NAMES.indexOf(this.slideRange.getName())) {
                case 7:
                    ((AllSlides) this.slideRange.getValue()).writeTo("p", writer, this.slideRange.getName());
                    break;
                case 8:
                    ((TimeRange) this.slideRange.getValue()).writeTo("p", writer, this.slideRange.getName());
                    break;
                case 9:
                    ((IdElement) this.slideRange.getValue()).writeTo("p", writer, this.slideRange.getName());
                    break;
            }
        // Pen colour and extensions are both written with the "p" prefix after the two choice
        // groups.
        if (this.penColor != null)
            this.penColor.writeTo("p", writer, "penClr");
        if (this.extensions != null)
            this.extensions.writeTo("p", writer, "extLst");
        writer.writeEndElement();
    }

    /**
     * Throws if a pen colour already exists, whether it came from parsing or from setPenColor.
     * Otherwise it creates an empty ColorChoice8 and returns it for the caller to fill in.
     */
    public final ColorChoice8 addPenColor() {
        if (this.penColor != null)
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <penClr> element can be added.");
        this.penColor = new ColorChoice8();
        return this.penColor;
    }

    /**
     * Unlike addPenColor, this replaces any existing pen colour without a check. Passing null
     * removes penClr from the output.
     */
    public final void setPenColor(ColorChoice8 penColor) {
        this.penColor = penColor;
    }

    public final boolean getLoop() {
        return this.loop;
    }

    public final void setLoop(boolean loop) {
        this.loop = loop;
    }

    public final boolean getShowNarration() {
        return this.showNarration;
    }

    public final void setShowNarration(boolean showNarration) {
        this.showNarration = showNarration;
    }

    public final boolean getShowAnimation() {
        return this.showAnimation;
    }

    public final void setShowAnimation(boolean showAnimation) {
        this.showAnimation = showAnimation;
    }

    public final boolean getUseTimings() {
        return this.useTimings;
    }

    public final void setUseTimings(boolean useTimings) {
        this.useTimings = useTimings;
    }

    public final NamedObject getShowType() {
        return this.showType;
    }

    /**
     * The name must be present, browse or kiosk, and the value must be of the matching type.
     * Otherwise writeTo either skips it or throws ClassCastException on the cast.
     */
    public final void setShowType(NamedObject showType) {
        this.showType = showType;
    }

    public final NamedObject getSlideRange() {
        return this.slideRange;
    }

    /**
     * The same contract as setShowType applies, with the names sldAll, sldRg or custShow.
     */
    public final void setSlideRange(NamedObject slideRange) {
        this.slideRange = slideRange;
    }

    public final ColorChoice8 getPenColor() {
        return this.penColor;
    }
    

}
