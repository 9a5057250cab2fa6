/*
 * Maps presentation attributes, a relationship id, at most one slide-selection child and an
 * optional extLst to fields, and writes them back. Attribute and child names share one table, with
 * 0–3 for attributes and 4–7 for children. writeContent reuses the same indices to pick the type
 * of the stored slide selection. intialize sets speaker notes shown, the "v3v4" browser code and
 * an empty title, and each is left out on write while it still holds that default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

public class PresentationElement extends ElementBase {
    private boolean showSpeakerNotes;
    private int pubBrowser;
    private String title;
    private String relationshipId;
    private NamedObject slideSelection;
    private ExtensionList3 extensionList;

    public PresentationElement(XmlReader2 reader) {
        intialize();
        readAttributes(reader, (name, value) -> {
            switch (attributeKeys.indexOf(name)) {
                case 0:
                    this.showSpeakerNotes = XmlConvert.toBoolean(value);
                    return true;
                case 1:
                    this.pubBrowser = PublishBrowserConverter.parse(value);
                    return true;
                case 2:
                    this.title = value;
                    return true;
                case 3:
                    this.relationshipId = value;
                    return true;
                default:
                    return false;
            }
        });
        // sldAll, sldRg and custShow all store into slideSelection, paired with their element
        // name. If several appear, the last one read is kept.
        readChildren(reader, (current) -> {
            switch (attributeKeys.indexOf(reader.getName())) {
                case 4:
                    this.slideSelection = new NamedObject("sldAll", new AllSlides(reader));
                    break;
                case 5:
                    this.slideSelection = new NamedObject("sldRg", new TimeRange(reader));
                    break;
                case 6:
                    this.slideSelection = new NamedObject("custShow", new IdElement(reader));
                    break;
                case 7:
                    this.extensionList = new ExtensionList3(reader);
                    break;
                default:
                    return false;
            }
            return true;
        });
    }

    /**
     * Computed once from "v3v4" at class load. Both intialize and the write check compare against
     * it.
     */
    public static final int DEFAULT_PUB_BROWSER = PublishBrowserConverter.parse("v3v4");

    private static final NameTable attributeKeys = new NameTable(
        "showSpeakerNotes",
        "pubBrowser",
        "title",
        "r:id",
        "sldAll",
        "sldRg",
        "custShow",
        "extLst");

    public PresentationElement() {
        intialize();
    }

    /**
     * relationshipId, slideSelection and extensionList are not set here and stay null until read
     * or assigned.
     */
    private void intialize() {
        this.showSpeakerNotes = true;
        this.pubBrowser = DEFAULT_PUB_BROWSER;
        this.title = "";
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        // Only false differs from the default, so this branch always writes "0".
        if (!this.showSpeakerNotes) {
            writer.writeMappedAttribute("showSpeakerNotes", this.showSpeakerNotes ? "1" : "0");
        }

        if (this.pubBrowser != DEFAULT_PUB_BROWSER) {
            writer.writeMappedAttribute("pubBrowser", PublishBrowserConverter.format(this.pubBrowser));
        }

        // An empty title counts as the default and is omitted. A null title also fails equals, so
        // it is passed on to the writer.
        if (!"".equals(this.title)) {
            writer.writeMappedAttribute("title", this.title);
        }

        // Declares the relationships namespace under prefix "r" on this element when the writer
        // finds no prefix for it in scope. This binds the prefix used by the r:id attribute
        // written next.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // r:id is written every time, even if no relationshipId was read.
        writer.writeMappedAttribute("r:id", this.relationshipId);

        if (this.slideSelection != null) {
            // The stored name is the same key used when reading, so it maps back to index 4, 5 or
            // 6 and the cast matches the object built there. The name is also reused as the
            // child's local name under prefix "p".
            switch (attributeKeys.indexOf(this.slideSelection.getName())) {
                case 4:
                    ((AllSlides)this.slideSelection.getValue()).writeContent("p", writer, this.slideSelection.getName());
                    break;
                case 5:
                    ((TimeRange)this.slideSelection.getValue()).writeContent("p", writer, this.slideSelection.getName());
                    break;
                case 6:
                    ((IdElement)this.slideSelection.getValue()).writeContent("p", writer, this.slideSelection.getName());
                    break;
                default:
                    break;
            }
        }

        // extLst comes last, after the slide selection.
        if (this.extensionList != null) {
            this.extensionList.writeContent("p", writer, "extLst");
        }

        writer.writeEndElement();
    }
}
