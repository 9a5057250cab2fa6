/*
 * Models a hyperlink element: a relationship id, several string and flag attributes, and optional
 * sound and extension-list children. One name table serves both passes of the reading constructor,
 * with attribute names at indexes 0 to 7 and child element names at 8 and 9. init sets the
 * defaults, and write leaves out every attribute still equal to its default. A read-then-write
 * round trip therefore drops explicit defaults, such as tooltip="" or history="1". Children come
 * either from reading or from addSound and setExtLst.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlConvert;
import com.belvovio.parser.internal.core.ported.office.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class HyperlinkInfo extends ElementBase {
    private String relationId;
    private String invalidUrl;
    private String action;
    private String targetFrame;
    private String tooltip;
    private boolean history;
    private boolean highlightClick;
    private boolean endSnd;
    private EmbedReferenceElement sound;
    private ExtensionList2 extLst;

    /**
     * The attribute handler matches indexes 0 to 7 and the child handler 8 and 9, so inserting a
     * name shifts both switches.
     */
    private static final NameTable NAMES = new NameTable(
            "r:id",
            "invalidUrl",
            "action",
            "tgtFrame",
            "tooltip",
            "history",
            "highlightClick",
            "endSnd",
            "snd",
            "extLst");

    public HyperlinkInfo(final XmlReader2 reader) {
        init();

        readAttributes(reader, new ElementBase.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (NAMES.indexOf(name)) {
                    case 0:
                        relationId = value;
                        return true;
                    case 1:
                        invalidUrl = value;
                        return true;
                    case 2:
                        action = value;
                        return true;
                    case 3:
                        targetFrame = value;
                        return true;
                    case 4:
                        tooltip = value;
                        return true;
                    case 5:
                        // history starts true, so only an explicit false read here changes what
                        // write emits.
                        history = XmlConvert.parseBoolean(value);
                        return true;
                    case 6:
                        highlightClick = XmlConvert.parseBoolean(value);
                        return true;
                    case 7:
                        endSnd = XmlConvert.parseBoolean(value);
                        return true;
                }
                return false;
            }
        });

        readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 current) {
                switch (NAMES.indexOf(reader.getLocalName())) {
                    case 8:
                        // A second snd child replaces the first, since the field is simply
                        // reassigned; addSound instead refuses a second one.
                        sound = new EmbedReferenceElement(reader);
                        break;
                    case 9:
                        extLst = new ExtensionList2(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });
    }

    public HyperlinkInfo() {
        init();
    }

    /**
     * relationId gets no default and stays null, which write treats as absent; the other strings
     * default to "" and history to true.
     */
    private void init() {
        invalidUrl =  "";
        action =  "";
        targetFrame =  "";
        tooltip =  "";
        history =  true;
        highlightClick =  false;
        endSnd =  false;
    }

    @Override
    public void write(String xmlNamespace, TransitionalUriWriter writer, String elementName) {
        // Declare the DrawingML namespace unless it is already bound to the "a" prefix.
        if (!"a".equals(writer.getPrefix("http://schemas.openxmlformats.org/drawingml/2006/main"))) {
            writer.writeStartElement(xmlNamespace, elementName, "http://schemas.openxmlformats.org/drawingml/2006/main");
        } else {
            writer.writeStartElement(xmlNamespace, elementName, null);
        }

        // Only null suppresses r:id, so an empty string set through setRelationId is still
        // written. Before it, xmlns:r is declared when the relationships namespace has no prefix
        // in scope.
        if (relationId != null) {
            if (writer.getPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
                writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
            }

            writer.writeMappedAttribute("r:id", relationId);
        }

        // Empty strings equal the defaults from init and are skipped.
        if (!"".equals(invalidUrl)) {
            writer.writeMappedAttribute("invalidUrl", invalidUrl);
        }

        if (!"".equals(action)) {
            writer.writeMappedAttribute("action", action);
        }

        if (!"".equals(targetFrame)) {
            writer.writeMappedAttribute("tgtFrame", targetFrame);
        }

        if (!"".equals(tooltip)) {
            writer.writeMappedAttribute("tooltip", tooltip);
        }

        // history is written only when false, so the value emitted here is always "0"; the two
        // flags below are written only when true, so always as "1".
        if (!history) {
            writer.writeMappedAttribute("history", history ? "1" : "0");
        }

        if (highlightClick) {
            writer.writeMappedAttribute("highlightClick", highlightClick ? "1" : "0");
        }

        if (endSnd) {
            writer.writeMappedAttribute("endSnd", endSnd ? "1" : "0");
        }

        if (sound != null) {
            // Children follow all attributes, with sound before the extension list, and both use
            // the "a" prefix.
            sound.write("a", writer, "snd");
        }

        if (extLst != null) {
            extLst.write("a", writer, "extLst");
        }

        writer.writeEndElement();
    }

    /**
     * Creates an empty sound child for the caller to fill. It throws when one already exists,
     * whether that one was read or added.
     */
    public final EmbedReferenceElement addSound() {
        if (sound != null) {
            throw new com.belvovio.parser.internal.core.ported.office.exceptions.Exception("Only one <snd> element can be added.");
        }
        sound = new EmbedReferenceElement();

        return sound;
    }

    public final void setExtLst(ExtensionHolder value) {
        // The cast accepts only an ExtensionList2 or null; any other ExtensionHolder throws
        // ClassCastException.
        extLst = (ExtensionList2) value;
    }

    public final String getRelationId() {
        return relationId;
    }

    public final void setRelationId(String value) {
        relationId = value;
    }

    public final String getInvalidUrl() {
        return invalidUrl;
    }

    public final void setInvalidUrl(String value) {
        invalidUrl = value;
    }

    public final String getAction() {
        return action;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final String getTargetFrame() {
        return targetFrame;
    }

    public final void setTargetFrame(String targetFrame) {
        this.targetFrame = targetFrame;
    }

    public final String getTooltip() {
        return tooltip;
    }

    public final void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /**
     Gets the history.

     @return The history.
     */
    public final boolean isHistory() {
        return history;
    }

    /**
     Sets the history.

     @param value The value.
     */
    public final void setHistory(boolean value) {
        history = value;
    }

    public final boolean isHighlightClick() {
        return highlightClick;
    }

    public final void setHighlightClick(boolean highlightClick) {
        this.highlightClick = highlightClick;
    }

    public final boolean isEndSnd() {
        return endSnd;
    }

    public final void setEndSnd(boolean endSnd) {
        this.endSnd = endSnd;
    }

    public final EmbedReferenceElement getSound() {
        return sound;
    }

    public final ExtensionHolder getExtLst() {
        return extLst;
    }

}
