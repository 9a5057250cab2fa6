/*
 * Holds a layout block of optional children: a layout target, four mode factors, four numeric
 * values x, y, w and h, and an extension list. The reading constructor fills each field from the
 * child whose name sits at the matching index in ELEMENT_NAMES; a later duplicate replaces an
 * earlier one. Code that builds the block in memory uses either the add methods, which create an
 * empty child and refuse a second one, or the setters, which replace freely. writeElement writes
 * the children that are present under the c prefix in one fixed order, regardless of the order
 * they were read in.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class DrawingHelper extends OoxmlHelper {
    private LayoutTarget layoutTarget;
    private FactorValue xMode;
    private FactorValue yMode;
    private FactorValue wMode;
    private FactorValue hMode;
    private NumericValue2 x;
    private NumericValue2 y;
    private NumericValue2 w;
    private NumericValue2 h;
    private ExtensionList extLst;

    public DrawingHelper(final XmlReader2 reader) {
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Indexes 0 to 9 follow the order of ELEMENT_NAMES, and an unmatched name returns
                // false.
                switch (ELEMENT_NAMES.indexOf(reader.getLocalName())) {
                    case 0:
                        layoutTarget = new LayoutTarget(reader);
                        break;
                    case 1:
                        xMode = new FactorValue(reader);
                        break;
                    case 2:
                        yMode = new FactorValue(reader);
                        break;
                    case 3:
                        wMode = new FactorValue(reader);
                        break;
                    case 4:
                        hMode = new FactorValue(reader);
                        break;
                    case 5:
                        x = new NumericValue2(reader);
                        break;
                    case 6:
                        y = new NumericValue2(reader);
                        break;
                    case 7:
                        w = new NumericValue2(reader);
                        break;
                    case 8:
                        h = new NumericValue2(reader);
                        break;
                    case 9:
                        extLst = new ExtensionList(reader);
                        break;
                    default:
                        return false;
                }

                return true;
            }
        });

    }

    static {
        ELEMENT_NAMES = new NameTable("layoutTarget", "xMode", "yMode", "wMode", "hMode", "x", "y", "w", "h", "extLst");
    }

    private static final NameTable ELEMENT_NAMES;


    public DrawingHelper() {

    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        // No attributes are written; the element consists only of its children.
        writer.writeStartElement(prefix, localName, null);

        // Absent children are left out, so a helper with no fields set writes an empty element.
        if (layoutTarget != null) layoutTarget.writeElement("c", writer, "layoutTarget");
        if (xMode != null) xMode.writeElement("c", writer, "xMode");
        if (yMode != null) yMode.writeElement("c", writer, "yMode");
        if (wMode != null) wMode.writeElement("c", writer, "wMode");
        if (hMode != null) hMode.writeElement("c", writer, "hMode");
        if (x != null) x.writeElement("c", writer, "x");
        if (y != null) y.writeElement("c", writer, "y");
        if (w != null) w.writeElement("c", writer, "w");
        if (h != null) h.writeElement("c", writer, "h");
        if (extLst != null) extLst.writeElement("c", writer, "extLst");

        writer.writeEndElement();
    }

    public final LayoutTarget addLayoutTarget() {
        // Throws rather than replacing an existing target, so a target handed out earlier stays
        // the one that gets written.
        if (layoutTarget != null)
            throw new Exception("Only one <layoutTarget> element can be added.");

        layoutTarget = new LayoutTarget();
        return layoutTarget;
    }

    /**
     * The mode setters replace any existing value, and passing null removes that child from the
     * output.
     */
    public final void setXMode(FactorValue value) {
        xMode = value;
    }

    public final void setYMode(FactorValue yMode) {
        this.yMode = yMode;
    }

    public final void setWMode(FactorValue wMode) {
        this.wMode = wMode;
    }

    public final void setHMode(FactorValue hMode) {
        this.hMode = hMode;
    }

    public final NumericValue2 addX() {
        // Same single-instance rule as addLayoutTarget; the returned NumericValue2 is the stored
        // object, so changes made to it appear in the output.
        if (x != null)
            throw new Exception("Only one <x> element can be added.");

        x = new NumericValue2();
        return x;
    }

    public final NumericValue2 addY() {
        if (y != null)
            throw new Exception("Only one <y> element can be added.");

        y = new NumericValue2();
        return y;
    }

    public final NumericValue2 addW() {
        if (w != null)
            throw new Exception("Only one <w> element can be added.");

        w = new NumericValue2();
        return w;
    }

    public final NumericValue2 addH() {
        if (h != null)
            throw new Exception("Only one <h> element can be added.");

        h = new NumericValue2();
        return h;
    }

    public final void setExtLst(ExtensionBase extension) {
        // The cast throws ClassCastException for any ExtensionBase that is not an ExtensionList;
        // null passes and clears the list.
        extLst = (ExtensionList) extension;
    }

    public final LayoutTarget getLayoutTarget() {
        return layoutTarget;
    }

    public final FactorValue getXMode() {
        return xMode;
    }

    public final FactorValue getYMode() {
        return yMode;
    }

    public final FactorValue getWMode() {
        return wMode;
    }

    public final FactorValue getHMode() {
        return hMode;
    }

    public final NumericValue2 getX() {
        return x;
    }

    public final NumericValue2 getY() {
        return y;
    }

    public final NumericValue2 getW() {
        return w;
    }

    public final NumericValue2 getH() {
        return h;
    }

    /**
     * Returns the list typed as ExtensionBase, matching the setter's parameter type.
     */
    public final ExtensionBase getExtLst() {
        return extLst;
    }
}
