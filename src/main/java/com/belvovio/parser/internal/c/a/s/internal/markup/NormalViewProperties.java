/*
 * Holds normal view settings: three flags, two bar states, restored positions for left and top,
 * and an optional extension list. Both constructors start from the same defaults, and the reading
 * one then overwrites them from attributes and children looked up by index in ATTRIBUTE_NAMES,
 * where 0 to 4 are attributes and 5 to 7 are child elements. writeElement writes an attribute only
 * when its value differs from the default, so reading the output back restores the same values. It
 * then writes the restored positions and the extension list under the p prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NormalViewProperties extends OoxmlHelper {
    private boolean showOutlineIcons;
    private boolean snapVertSplitter;
    private int vertBarState;
    private int horzBarState;
    private boolean preferSingleView;
    private RestoredPosition restoredLeft;
    private RestoredPosition restoredTop;
    private ExtensionList3 extLst;

    public NormalViewProperties(final XmlReader2 reader) {
        // Defaults must come before reading, so attributes missing from the element keep their
        // default values.
        resetDefaults();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0:
                        showOutlineIcons = XmlConvert.toBoolean(value);
                        return true;
                    case 1:
                        snapVertSplitter = XmlConvert.toBoolean(value);
                        return true;
                    case 2:
                        vertBarState = ViewStateConverter.parse(value);
                        return true;
                    case 3:
                        horzBarState = ViewStateConverter.parse(value);
                        return true;
                    case 4:
                        preferSingleView = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Child lookups reuse the attribute table, so the child cases start at index 5.
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 5:
                        restoredLeft = new RestoredPosition(reader);
                        break;
                    case 6:
                        restoredTop = new RestoredPosition(reader);
                        break;
                    case 7:
                        extLst = new ExtensionList3(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

    }

    static {
        // Both bar defaults are the restored state, parsed once here so writeElement can compare
        // against them.
        DEFAULT_VERT_BAR_STATE = ViewStateConverter.parse("restored");
        DEFAULT_HORZ_BAR_STATE = ViewStateConverter.parse("restored");
        ATTRIBUTE_NAMES = new NameTable("showOutlineIcons", "snapVertSplitter", "vertBarState", "horzBarState", "preferSingleView", "restoredLeft", "restoredTop", "extLst");
    }

    public static final int DEFAULT_VERT_BAR_STATE;
    public static final int DEFAULT_HORZ_BAR_STATE;
    private static final NameTable ATTRIBUTE_NAMES;


    public NormalViewProperties() {
        resetDefaults();
        // Creates both positions up front, since writeElement writes them without a null check.
        restoredLeft = new RestoredPosition();
        restoredTop = new RestoredPosition();
    }

    private void resetDefaults() {
        showOutlineIcons = true;
        snapVertSplitter = false;
        vertBarState = DEFAULT_VERT_BAR_STATE;
        horzBarState = DEFAULT_HORZ_BAR_STATE;
        preferSingleView = false;
    }


    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);

        // Only the non-default case reaches the write, so this always emits "0"; the default of
        // true is left implied.
        if (!showOutlineIcons)
            writer.writeMappedAttribute("showOutlineIcons", showOutlineIcons ? "1" : "0");

        // The default is false, so only true is written, as "1"; preferSingleView below follows
        // the same rule.
        if (snapVertSplitter)
            writer.writeMappedAttribute("snapVertSplitter", snapVertSplitter ? "1" : "0");

        // Example: a read value of restored equals the default and is omitted; any other state is
        // formatted back through ViewStateConverter.
        if (vertBarState != DEFAULT_VERT_BAR_STATE)
            writer.writeMappedAttribute("vertBarState", ViewStateConverter.format(vertBarState));

        if (horzBarState != DEFAULT_HORZ_BAR_STATE)
            writer.writeMappedAttribute("horzBarState", ViewStateConverter.format(horzBarState));

        if (preferSingleView)
            writer.writeMappedAttribute("preferSingleView", preferSingleView ? "1" : "0");

        // Written whether or not the source had these children, with left before top and both
        // before the extension list.
        restoredLeft.writeElement("p", writer, "restoredLeft");
        restoredTop.writeElement("p", writer, "restoredTop");

        if (extLst != null) extLst.writeElement("p", writer, "extLst");

        writer.writeEndElement();
    }

    public final boolean isShowOutlineIcons() {
        return showOutlineIcons;
    }

    public final void setShowOutlineIcons(boolean showOutlineIcons) {
        this.showOutlineIcons = showOutlineIcons;
    }

    public final boolean isSnapVertSplitter() {
        return snapVertSplitter;
    }

    public final void setSnapVertSplitter(boolean snapVertSplitter) {
        this.snapVertSplitter = snapVertSplitter;
    }

    public final int getVertBarState() {
        return vertBarState;
    }

    /**
     * Takes a raw state code with no checking here; writeElement passes it to
     * ViewStateConverter.format whenever it differs from the default.
     */
    public final void setVertBarState(int vertBarState) {
        this.vertBarState = vertBarState;
    }

    public final int getHorzBarState() {
        return horzBarState;
    }

    public final void setHorzBarState(int horzBarState) {
        this.horzBarState = horzBarState;
    }

    public final boolean isPreferSingleView() {
        return preferSingleView;
    }

    public final void setPreferSingleView(boolean preferSingleView) {
        this.preferSingleView = preferSingleView;
    }

    /**
     * Returns the stored object, so changes made through it alter what writeElement writes.
     */
    public final RestoredPosition getRestoredLeft() {
        return restoredLeft;
    }

    public final RestoredPosition getRestoredTop() {
        return restoredTop;
    }
}
