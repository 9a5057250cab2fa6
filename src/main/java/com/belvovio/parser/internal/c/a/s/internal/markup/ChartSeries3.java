/*
 * Reads and writes a chart series element whose children are an index, two flags, a marker, an
 * explosion value, shape properties, picture options and an extension list. The XmlReader2
 * constructor walks the child elements in a hand-written loop. It dispatches on each child's
 * position in CHILD_NAMES and builds one object per known child. writeContent emits the children
 * back under the "c" prefix in that same fixed order, leaving out any that are null. The add
 * methods create a missing optional child and refuse a second one, while the getters and setters
 * expose the stored objects directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChartSeries3 extends OoxmlHelper
{
    /**
     * writeContent writes this child with no null check. The no-argument constructor creates it up
     * front, and the reader constructor assigns it only when an idx child is read.
     */
    private LongValue index;//required
    private BooleanValue invertIfNegative;
    private ChartMarker marker;
    private BooleanValue bubble3D;
    private LongValue explosion;
    private ShapeProperties6 spPr;
    private PictureOptions pictureOptions;
    private ExtensionList extLst;
    private static final NameTable CHILD_NAMES;

    public ChartSeries3(XmlReader2 reader)
    {
        // A self-closing element has no children to read, so every field stays null and the reader
        // is left on that element.
        if (reader.isEmptyElement()) {
            return;
        }
        // Kept so the loop can tell the end tag of this element apart from the end tags of its
        // children.
        String localName = reader.getLocalName();
        // set when the reader is already positioned on the next node
        int alreadyAdvanced = 0;
        // When the previous step already moved the reader onto the next node, that node is handled
        // without calling read() so it is not passed over. Otherwise read() advances, and reaching
        // the end of the input stops the loop.
        while ((alreadyAdvanced != 0 && !reader.isEof()) || reader.read()) {
            // 15: end element node
            if (reader.getNodeType() == 15 && StringHelper.equals(reader.getLocalName(), localName)) {
                break;
            }
            // Cleared before dispatch, so only the cases below that leave the reader on the
            // following node set it again.
            alreadyAdvanced = 0;
            // 1: element node
            if (reader.getNodeType() != 1) {
                continue;
            }
            // Case numbers follow the order of CHILD_NAMES, so "marker" gives 2. A repeated child
            // replaces the object built for the earlier one.
            switch (ChartSeries3.CHILD_NAMES.indexOf(reader.getLocalName())) {
                case 0: {
                    this.index = new LongValue(reader);
                    continue;
                }
                case 1: {
                    this.invertIfNegative = new BooleanValue(reader);
                    continue;
                }
                case 2: {
                    this.marker = new ChartMarker(reader);
                    continue;
                }
                case 3: {
                    this.bubble3D = new BooleanValue(reader);
                    continue;
                }
                case 4: {
                    this.explosion = new LongValue(reader);
                    continue;
                }
                case 5: {
                    this.spPr = new ShapeProperties6(reader);
                    continue;
                }
                case 6: {
                    this.pictureOptions = new PictureOptions(reader);
                    // The reader is treated as already past this element after PictureOptions has
                    // parsed it, so the next loop turn must not read again.
                    alreadyAdvanced = 1;
                    continue;
                }
                case 7: {
                    this.extLst = new ExtensionList(reader);
                    continue;
                }
                default: {
                    // Unknown children are skipped whole, which per XmlReader skip semantics
                    // leaves the reader on the following node.
                    reader.skip();
                    alreadyAdvanced = 1;
                    continue;
                }
            }
        }
    }

    public ChartSeries3()
    {
        this.index = new LongValue();
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter xmlWriter, String localName)
    {
        // Children are written in this fixed order whatever order they were read in, and all use
        // the "c" prefix.
        xmlWriter.writeStartElement(prefix, localName, null);
        this.index.writeElement("c", xmlWriter, "idx");
        if (this.invertIfNegative != null) {
            this.invertIfNegative.writeElement("c", xmlWriter, "invertIfNegative");
        }
        if (this.marker != null) {
            this.marker.writeElement("c", xmlWriter, "marker");
        }
        if (this.bubble3D != null) {
            this.bubble3D.writeElement("c", xmlWriter, "bubble3D");
        }
        if (this.explosion != null) {
            this.explosion.writeElement("c", xmlWriter, "explosion");
        }
        if (this.spPr != null) {
            this.spPr.writeContent("c", xmlWriter, "spPr");
        }
        if (this.pictureOptions != null) {
            this.pictureOptions.writeContent("c", xmlWriter, "pictureOptions");
        }
        if (this.extLst != null) {
            this.extLst.writeContent("c", xmlWriter, "extLst");
        }
        xmlWriter.writeEndElement();
    }

    /**
     * Each add method creates an absent optional child and returns it for filling in. If the child
     * already exists, whether parsed or added earlier, it throws instead of replacing it.
     */
    public final BooleanValue addInvertIfNegative() {
        if (this.invertIfNegative != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <invertIfNegative> element can be added.");
        }
        return this.invertIfNegative = new BooleanValue();
    }

    public final ChartMarker addMarker() {
        if (this.marker != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <marker> element can be added.");
        }
        return this.marker = new ChartMarker();
    }

    public final BooleanValue addBubble3D() {
        if (this.bubble3D != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <bubble3D> element can be added.");
        }
        return this.bubble3D = new BooleanValue();
    }

    public final LongValue addExplosion() {
        if (this.explosion != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <explosion> element can be added.");
        }
        return this.explosion = new LongValue();
    }

    public final ShapeProperties6 addSpPr() {
        if (this.spPr != null) {
            throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <spPr> element can be added.");
        }
        return this.spPr = new ShapeProperties6();
    }

    /**
     * The cast throws ClassCastException for any fragment that is not a PictureOptions. Null is
     * accepted, and it leaves the child out of the output.
     */
    public final void setPictureOptions(XmlFragmentContent value) {
        this.pictureOptions = (PictureOptions)value;
    }

    public final void setExtLst(ExtensionBase value) {
        this.extLst = (ExtensionList)value;
    }

    public final LongValue getIndex() {
        return this.index;
    }

    public final BooleanValue getInvertIfNegative() {
        return this.invertIfNegative;
    }

    public final ChartMarker getMarker() {
        return this.marker;
    }

    public final BooleanValue getBubble3D() {
        return this.bubble3D;
    }

    public final LongValue getExplosion() {
        return this.explosion;
    }

    public final ShapeProperties6 getSpPr() {
        return this.spPr;
    }

    public final PictureOptions getPictureOptions() {
        return this.pictureOptions;
    }

    public final ExtensionBase getExtLst() {
        return this.extLst;
    }

    static {
        // A name's position in this table is its case number in the reading loop; the written
        // element names are the same strings.
        CHILD_NAMES = new NameTable(new String[] { "idx", "invertIfNegative", "marker", "bubble3D", "explosion", "spPr", "pictureOptions", "extLst" });
    }
}
