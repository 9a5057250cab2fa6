/*
 * Reads and writes a sort state element: flags for column sorting and case sensitivity, a sort
 * method, a ref string, an ordered list of sort conditions and an optional extension list. The
 * reading constructor sets defaults, then takes the four attributes by name and the children by
 * local name. sortMethod is converted from its text with SortMethods.fromName and back with
 * SortMethods.toName. writeElement writes the flags as 1 only when true, leaves out the method
 * when it equals the none value, and writes conditions before extLst.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SortState extends OoxmlHelper {
    private boolean columnSort;
    private boolean caseSensitive;
    /**
     * Integer code from SortMethods, not the attribute text.
     */
    private int sortMethod;
    private String ref;
    private List<SortCondition> sortConditions;
    private ExtListElement extList;
    /**
     * Computed once when the class loads. Both the default and the check in writeElement compare
     * against it, so an explicit sortMethod of none is not written back.
     */
    public static final int NONE_SORT_METHOD = SortMethods.fromName("none");
    private static final NameTable NAMES = new NameTable("columnSort", "caseSensitive", "sortMethod", "ref", "sortCondition", "extLst");

    public SortState(XmlReader2 xmlReader) {
        initDefaults();
        readAttributes(xmlReader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String attributeName, String attributeValue) {
                switch (SortState.NAMES.indexOf(attributeName)) {
                    case 0:
                        SortState.this.columnSort = XmlConvert.toBoolean(attributeValue);
                        return true;
                    case 1:
                        SortState.this.caseSensitive = XmlConvert.toBoolean(attributeValue);
                        return true;
                    case 2:
                        SortState.this.sortMethod = SortMethods.fromName(attributeValue);
                        return true;
                    case 3:
                        SortState.this.ref = attributeValue;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readElements(xmlReader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 currentReader) {
                // Each sortCondition child is appended in document order; a second extLst replaces
                // the first.
                switch (SortState.NAMES.indexOf(xmlReader.getLocalName())) {
                    case 4:
                        SortCondition sortCondition = new SortCondition(xmlReader);
                        SortState.this.sortConditions.addItem(sortCondition);
                        return true;
                    case 5:
                        SortState.this.extList = new ExtListElement(xmlReader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public SortState() {
        initDefaults();
    }

    /**
     * Defaults come first so sortConditions exists before the element handler appends to it.
     */
    private void initDefaults() {
        this.columnSort = false;
        this.caseSensitive = false;
        this.sortMethod = NONE_SORT_METHOD;
        this.sortConditions = new List<>();
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter transitionalUriWriter, String localName) {
        transitionalUriWriter.writeStartElement(prefix, localName, null);
        if (this.columnSort) {
            // Only the true case reaches this line, so the attribute is always written as 1.
            transitionalUriWriter.writeMappedAttribute("columnSort", this.columnSort ? "1" : "0");
        }
        if (this.caseSensitive) {
            transitionalUriWriter.writeMappedAttribute("caseSensitive", this.caseSensitive ? "1" : "0");
        }
        if (this.sortMethod != NONE_SORT_METHOD) {
            transitionalUriWriter.writeMappedAttribute("sortMethod", SortMethods.toName(this.sortMethod));
        }
        transitionalUriWriter.writeMappedAttribute("ref", this.ref);
        Iterator<SortCondition> iterator = this.sortConditions.iterator();
        try {
            while (iterator.hasNext()) {
                // Conditions are written with the ssml prefix and local name sortCondition, in the
                // order they were read or added.
                iterator.next().writeElement("ssml", transitionalUriWriter, "sortCondition");
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        if (this.extList != null) {
            this.extList.writeElement("ssml", transitionalUriWriter, "extLst");
        }
        transitionalUriWriter.writeEndElement();
    }
}
