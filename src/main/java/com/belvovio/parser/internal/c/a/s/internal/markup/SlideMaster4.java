/*
 * Models a slide master element: a preserve flag plus up to eight child parts, each kept in its
 * own field. The reading constructor reads preserve, then routes each child by local name through
 * elementNames to the matching part type. The default constructor creates the two parts that
 * writeElement writes without a check, the common slide data and the color map. The create methods
 * add each other part at most once. writeElement declares the namespace prefixes the writer does
 * not yet know, then writes the parts in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideMaster4 extends ElementBase {
    private boolean preserve;
    private CommonSlideData commonSlideData;
    private ColorScheme2 colorMap;
    private LayoutIds slideLayoutIdList;
    private SlideTransitionAlternate transition;
    private TimingElement timing;
    private HeaderFooter3 headerFooter;
    private TextStyles textStyles;
    private ModExtensionList extensionList;
    private static final NameTable elementNames;

    public SlideMaster4(final XmlReader2 reader) {
        // preserve starts as false, which is also the value an element without the attribute
        // keeps.
        this.resetPreserve();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                // Attributes and children share one table. Only index 0, preserve, is taken as an
                // attribute, and any other name returns false.
                switch (SlideMaster4.elementNames.indexOf(name)) {
                    case 0: {
                        SlideMaster4.this.preserve = XmlConvert.toBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                // Children are matched by local name, with indexes 1 to 8 following the order in
                // elementNames. A repeated child replaces the earlier one, and an unknown child
                // returns false.
                switch (SlideMaster4.elementNames.indexOf(reader.getLocalName())) {
                    case 1: {
                        SlideMaster4.this.commonSlideData = new CommonSlideData(reader);
                        break;
                    }
                    case 2: {
                        SlideMaster4.this.colorMap = new ColorScheme2(reader);
                        break;
                    }
                    case 3: {
                        SlideMaster4.this.slideLayoutIdList = new LayoutIds(reader);
                        break;
                    }
                    case 4: {
                        SlideMaster4.this.transition = new SlideTransitionAlternate(reader);
                        break;
                    }
                    case 5: {
                        SlideMaster4.this.timing = new TimingElement(reader);
                        break;
                    }
                    case 6: {
                        SlideMaster4.this.headerFooter = new HeaderFooter3(reader);
                        break;
                    }
                    case 7: {
                        SlideMaster4.this.textStyles = new TextStyles(reader);
                        break;
                    }
                    case 8: {
                        SlideMaster4.this.extensionList = new ModExtensionList(reader);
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

    /**
     * Only these two parts are created here because writeElement writes them without a null check.
     * The other parts stay null until a create or set method fills them.
     */
    public SlideMaster4() {
        this.resetPreserve();
        this.commonSlideData = new CommonSlideData();
        this.colorMap = new ColorScheme2();
    }

    private void resetPreserve() {
        this.preserve = false;
    }

    @Override
    public void writeElement(final String ns, final TransitionalUriWriter writer, final String localName) {
        // The element is written with the p prefix and its namespace whatever ns the caller
        // passed.
        writer.writeStartElement("p", localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
        // Each of the ten prefixes is declared only when the writer cannot already resolve its
        // namespace, so declarations already in scope are not repeated.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null) {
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
        // preserve is written only when true, and then as 1, so false is expressed by leaving the
        // attribute out.
        if (this.preserve) {
            writer.writeMappedAttribute("preserve", this.preserve ? "1" : "0");
        }
        // cSld and clrMap come first, then each optional part that is set, in the order
        // sldLayoutIdLst, transition, timing, hf, txStyles, extLst.
        this.commonSlideData.writeElement("p", writer, "cSld");
        this.colorMap.writeElement("p", writer, "clrMap");
        if (this.slideLayoutIdList != null) {
            this.slideLayoutIdList.writeElement("p", writer, "sldLayoutIdLst");
        }
        if (this.transition != null) {
            this.transition.writeElement("p", writer, "transition");
        }
        if (this.timing != null) {
            this.timing.writeElement("p", writer, "timing");
        }
        if (this.headerFooter != null) {
            this.headerFooter.writeElement("p", writer, "hf");
        }
        if (this.textStyles != null) {
            this.textStyles.writeElement("p", writer, "txStyles");
        }
        if (this.extensionList != null) {
            this.extensionList.writeElement("p", writer, "extLst");
        }
        writer.writeEndElement();
    }

    /**
     * Each create method throws when its part already exists, so a part can be created at most
     * once and an existing one has to be reached through its getter. For example, a second
     * createTiming call throws.
     */
    public final LayoutIds createSlideLayoutIdList() {
        if (this.slideLayoutIdList != null) {
            // Exception is the parser's own exception type imported by this file, not
            // java.lang.Exception.
            throw new Exception("Only one <sldLayoutIdLst> element can be added.");
        }
        return this.slideLayoutIdList = new LayoutIds();
    }

    public final SlideTransitionAlternate createTransition() {
        if (this.transition != null) {
            throw new Exception("Only one <transition> element can be added.");
        }
        return this.transition = new SlideTransitionAlternate();
    }

    public final TimingElement createTiming() {
        if (this.timing != null) {
            throw new Exception("Only one <timing> element can be added.");
        }
        return this.timing = new TimingElement();
    }

    public final HeaderFooter3 createHeaderFooter() {
        if (this.headerFooter != null) {
            throw new Exception("Only one <hf> element can be added.");
        }
        return this.headerFooter = new HeaderFooter3();
    }

    public final TextStyles createTextStyles() {
        if (this.textStyles != null) {
            throw new Exception("Only one <txStyles> element can be added.");
        }
        return this.textStyles = new TextStyles();
    }

    /**
     * Unlike the create methods, this replaces any existing list without a check. The cast
     * requires a ModExtensionList, and any other ExtensionBase throws ClassCastException. Passing
     * null removes extLst from the output.
     */
    public final void setExtensionList(final ExtensionBase extensionList) {
        this.extensionList = (ModExtensionList)extensionList;
    }

    public final boolean isPreserve() {
        return this.preserve;
    }

    /**
     * Setting false makes writeElement omit the attribute rather than write 0.
     */
    public final void setPreserve(final boolean preserve) {
        this.preserve = preserve;
    }

    public final CommonSlideData getCommonSlideData() {
        return this.commonSlideData;
    }

    public final ColorScheme2 getColorMap() {
        return this.colorMap;
    }

    public final LayoutIds getSlideLayoutIdList() {
        return this.slideLayoutIdList;
    }

    public final SlideTransitionAlternate getTransition() {
        return this.transition;
    }

    public final TimingElement getTiming() {
        return this.timing;
    }

    public final HeaderFooter3 getHeaderFooter() {
        return this.headerFooter;
    }

    public final TextStyles getTextStyles() {
        return this.textStyles;
    }

    public final ExtensionBase getExtensionList() {
        return this.extensionList;
    }

    static {
        // Index 0 is the preserve attribute, and indexes 1 to 8 are the child names used by the
        // reading constructor's switch.
        elementNames = new NameTable(new String[] { "preserve", "cSld", "clrMap", "sldLayoutIdLst", "transition", "timing", "hf", "txStyles", "extLst" });
    }
}
