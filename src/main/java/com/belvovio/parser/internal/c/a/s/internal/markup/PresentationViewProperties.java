/*
 * Holds presentation view settings: a last-view value and a show-comments flag from attributes,
 * and up to eight optional child property objects. The reading constructor sets defaults, reads
 * the two attributes, then walks the child elements in its own loop until the matching end tag,
 * handing each known child to its class and skipping unknown ones. writeTo emits the root under
 * the p prefix with namespace declarations, writes the attributes only when they differ from the
 * defaults, and writes the children in a fixed order. Three children can also be created through
 * add methods, each allowed once.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/// <summary>
/// Presentation View Properties
/// </summary>
public class PresentationViewProperties extends OoxmlHelper {
    private int lastViewIndex;
    private boolean showComments;
    private NormalViewProperties normalViewPr;
    private CommonViewProperties slideViewPr;
    private SlideViewProperties2 outlineViewPr;
    private NotesTextViewProperties notesTextViewPr;
    private SorterViewProperties sorterViewPr;
    private SlideViewProperties notesViewPr;
    private ExtentElement gridSpacing;
    private ExtensionList3 extLst;

    public PresentationViewProperties(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (nameIndex.indexOf(name)) {
                case 0:
                    // ViewType.parseViewType maps the attribute text to the int stored in
                    // lastViewIndex; formatViewType maps it back.
                    lastViewIndex = ViewType.parseViewType(value);
                    return true;
                case 1:
                    showComments = XmlConvert.parseBoolean(value);
                    return true;
                default:
                    return false;
                }
            }
        });

        // An empty element has no children, so parsing stops after the attributes.
        if (reader.isEmptyElement()) {
            return;
        }
        // The start element's name is saved so that only its own end tag ends the loop, not the
        // end tag of a nested child with a different name.
        String startName = reader.getName();
        boolean childRead = false;
        // When childRead is true and the reader is not at end of file, the loop re-examines the
        // current node without calling readNext. Otherwise readNext advances the reader, and the
        // loop stops when readNext returns false.
        while ((childRead && !reader.isEof()) || reader.readNext()) {
            childRead = false;
            // node type 15 is an end element, 1 is an element
            if ((reader.getNodeType() == 15)
                    && StringHelper.isEqual(reader.getName(), startName)) {
                break;
            }
            if (reader.getNodeType() == 1) {
                // Positions 2 to 9 of nameIndex are the child element names; a child named like
                // one of the two attributes falls to default and is skipped.
                switch (nameIndex.indexOf(reader.getName())) {
                case 2:
                    normalViewPr = new NormalViewProperties(reader);
                    break;
                case 3:
                    slideViewPr = new CommonViewProperties(reader);
                    break;
                case 4:
                    outlineViewPr = new SlideViewProperties2(reader);
                    break;
                case 5:
                    notesTextViewPr = new NotesTextViewProperties(reader);
                    // Only these two child readers and the default skip set childRead, so the node
                    // they leave the reader on is checked before any further readNext.
                    childRead = true;
                    break;
                case 6:
                    sorterViewPr = new SorterViewProperties(reader);
                    childRead = true;
                    break;
                case 7:
                    notesViewPr = new SlideViewProperties(reader);
                    break;
                case 8:
                    gridSpacing = new ExtentElement(reader);
                    break;
                case 9:
                    extLst = new ExtensionList3(reader);
                    break;
                default:
                    // Unknown children go to reader.skip, and childRead makes the loop check the
                    // node the skip leaves the reader on.
                    reader.skip();
                    childRead = true;
                    break;
                }
            }
        }
    }

    public PresentationViewProperties() {
        initDefaults();
    }

    /**
     * Both constructors start from the sldView default and showComments true, the same values
     * writeTo leaves out.
     */
    private void initDefaults() {
        lastViewIndex = defaultLastView;
        showComments = true;
    }

    /// <summary>
    /// Writes PresentationViewProperties to OOXML.
    /// </summary>
    ///
    /// <param name="prefix">XML namespace prefix.</param>
    /// <param name="writer">Writer to use for output.</param>
    /// <param name="localName">XML element name.</param>
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");

        // xmlns:a and xmlns:r are declared on this element only when the writer has no prefix
        // bound to those namespaces yet.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
            writer.writeQualifiedAttribute("xmlns", "r", null,
                    "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        // lastView is written only when it differs from defaultLastView.
        if (lastViewIndex != defaultLastView) {
            writer.writeMappedAttribute("lastView", ViewType.formatViewType(lastViewIndex));
        }
        // This branch runs only when showComments is false, so the attribute written is always
        // "0"; true is the default and is omitted.
        if (!showComments) {
            writer.writeMappedAttribute("showComments", showComments ? "1" : "0");
        }
        if (normalViewPr != null) {
            normalViewPr.writeTo("p", writer, "normalViewPr");
        }
        if (slideViewPr != null) {
            slideViewPr.writeTo("p", writer, "slideViewPr");
        }
        if (outlineViewPr != null) {
            outlineViewPr.writeTo("p", writer, "outlineViewPr");
        }
        if (notesTextViewPr != null) {
            notesTextViewPr.writeTo("p", writer, "notesTextViewPr");
        }
        if (sorterViewPr != null) {
            sorterViewPr.writeTo("p", writer, "sorterViewPr");
        }
        if (notesViewPr != null) {
            notesViewPr.writeTo("p", writer, "notesViewPr");
        }
        if (gridSpacing != null) {
            gridSpacing.writeTo("p", writer, "gridSpacing");
        }
        if (extLst != null) {
            extLst.writeTo("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    public final NormalViewProperties addNormalViewPr() {
        // Each add method throws when its child is already set, whether it was parsed or added
        // earlier, so a second call fails instead of replacing the child.
        if (normalViewPr != null) {
            throw new Exception("Only one <normalViewPr> element can be added.");
        }
        normalViewPr = new NormalViewProperties();
        return normalViewPr;
    }

    public final CommonViewProperties addSlideViewPr() {
        if (slideViewPr != null) {
            throw new Exception("Only one <slideViewPr> element can be added.");
        }
        slideViewPr = new CommonViewProperties();
        return slideViewPr;
    }

    public final SlideViewProperties addNotesViewPr() {
        if (notesViewPr != null) {
            throw new Exception("Only one <notesViewPr> element can be added.");
        }
        notesViewPr = new SlideViewProperties();
        return notesViewPr;
    }

    public final int getLastView() {
        return lastViewIndex;
    }

    public final void setLastView(int lastViewIndex) {
        this.lastViewIndex = lastViewIndex;
    }

    public final boolean getShowComments() {
        return showComments;
    }

    public final void setShowComments(boolean showComments) {
        this.showComments = showComments;
    }

    public final NormalViewProperties getNormalViewPr() {
        return normalViewPr;
    }

    public final CommonViewProperties getSlideViewPr() {
        return slideViewPr;
    }

    public final SlideViewProperties2 getOutlineViewPr() {
        return outlineViewPr;
    }

    public final SlideViewProperties getNotesViewPr() {
        return notesViewPr;
    }

    public static final int defaultLastView;

    static {
        // defaultLastView is computed once, at class load, from the sldView text, so comparisons
        // use whatever int ViewType assigns to it.
        defaultLastView = ViewType.parseViewType("sldView");
        nameIndex = new NameTable("lastView", "showComments", "normalViewPr", "slideViewPr", "outlineViewPr",
                "notesTextViewPr", "sorterViewPr", "notesViewPr", "gridSpacing", "extLst");
    }

    private static final NameTable nameIndex;
}
