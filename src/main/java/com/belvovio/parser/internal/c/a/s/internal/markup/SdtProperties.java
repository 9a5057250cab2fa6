/*
 * Keeps the property children of a structured document tag as an ordered list of name and value
 * pairs and writes them back in the same order. The reading constructor looks up each child
 * element's name in a 21-entry NameTable, parses the child with the class chosen for that position
 * and appends it under the table's name; children it does not recognise are declined by returning
 * false. writeElement walks the list and looks each stored name up again to choose the cast and
 * write method. It emits every item with the w prefix under its stored name, so both switches
 * depend on the table's order and on each name always being paired with the same value class.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SdtProperties extends OoxmlHelper
{
    /**
     * Insertion order is document order, and duplicates are kept, so two tag children yield two
     * entries and both are written. Only the reading constructor fills the list, so each name is
     * always paired with the class that parsed it.
     */
    private List<NamedObject> items;
    
    public SdtProperties()
    {
        this.initItems();
    }
    
    /**
     * Gives both constructors an empty list, so a default-constructed instance writes an element
     * with no children.
     */
    private void initItems()
    {
        this.items = new List<NamedObject>();
    }
    
    public SdtProperties(final XmlReader2 reader)
    {
        this.initItems();
        this.readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 xmlReader2) {
                // Case numbers are positions in attributeNames. Reordering or inserting names in
                // the static block changes which parser each name gets here and which cast
                // writeElement applies, so both switches must change together.
                switch (SdtProperties.attributeNames.indexOf(reader.getName())) {
                    case 0: {
                        final RunProperties4 runProperties4 = new RunProperties4(reader);
                        SdtProperties.this.items.addItem(new NamedObject("rPr", runProperties4));
                        break;
                    }
                    case 1: {
                        // alias here and tag at case 8 are both parsed as WordValueElement and
                        // differ only in the name stored with them.
                        final WordValueElement wordValueElement = new WordValueElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("alias", wordValueElement));
                        break;
                    }
                    case 2: {
                        final IntValueElement4 intValueElement4 = new IntValueElement4(reader);
                        SdtProperties.this.items.addItem(new NamedObject("lock", intValueElement4));
                        break;
                    }
                    case 3: {
                        final DocPartContainer docPartContainer = new DocPartContainer(reader);
                        SdtProperties.this.items.addItem(new NamedObject("placeholder", docPartContainer));
                        break;
                    }
                    case 4: {
                        // showingPlcHdr and temporary at case 6 share IntValueElement, so they
                        // parse alike and are told apart only by their stored names.
                        final IntValueElement intValueElement = new IntValueElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("showingPlcHdr", intValueElement));
                        break;
                    }
                    case 5: {
                        final CustomXmlBinding customXmlBinding = new CustomXmlBinding(reader);
                        SdtProperties.this.items.addItem(new NamedObject("dataBinding", customXmlBinding));
                        break;
                    }
                    case 6: {
                        final IntValueElement intValueElement2 = new IntValueElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("temporary", intValueElement2));
                        break;
                    }
                    case 7: {
                        final ValueElement8 valueElement8 = new ValueElement8(reader);
                        SdtProperties.this.items.addItem(new NamedObject("id", valueElement8));
                        break;
                    }
                    case 8: {
                        final WordValueElement wordValueElement2 = new WordValueElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("tag", wordValueElement2));
                        break;
                    }
                    case 9: {
                        // equation, picture, richText, citation, group and bibliography all use
                        // PlainRunElement; on write, the stored name alone restores which element
                        // each one was.
                        final PlainRunElement plainRunElement = new PlainRunElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("equation", plainRunElement));
                        break;
                    }
                    case 10: {
                        final ListValues listValues = new ListValues(reader);
                        SdtProperties.this.items.addItem(new NamedObject("comboBox", listValues));
                        break;
                    }
                    case 11: {
                        final FullDateElement fullDateElement = new FullDateElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("date", fullDateElement));
                        break;
                    }
                    case 12: {
                        // docPartObj and docPartList both parse as DocPartInfo.
                        final DocPartInfo docPartInfo = new DocPartInfo(reader);
                        SdtProperties.this.items.addItem(new NamedObject("docPartObj", docPartInfo));
                        break;
                    }
                    case 13: {
                        final DocPartInfo docPartInfo2 = new DocPartInfo(reader);
                        SdtProperties.this.items.addItem(new NamedObject("docPartList", docPartInfo2));
                        break;
                    }
                    case 14: {
                        final ListItemsElement listItemsElement = new ListItemsElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("dropDownList", listItemsElement));
                        break;
                    }
                    case 15: {
                        final PlainRunElement plainRunElement2 = new PlainRunElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("picture", plainRunElement2));
                        break;
                    }
                    case 16: {
                        final PlainRunElement plainRunElement3 = new PlainRunElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("richText", plainRunElement3));
                        break;
                    }
                    case 17: {
                        final MultiLineElement multiLineElement = new MultiLineElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("text", multiLineElement));
                        break;
                    }
                    case 18: {
                        final PlainRunElement plainRunElement4 = new PlainRunElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("citation", plainRunElement4));
                        break;
                    }
                    case 19: {
                        final PlainRunElement plainRunElement5 = new PlainRunElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("group", plainRunElement5));
                        break;
                    }
                    case 20: {
                        final PlainRunElement plainRunElement6 = new PlainRunElement(reader);
                        SdtProperties.this.items.addItem(new NamedObject("bibliography", plainRunElement6));
                        break;
                    }
                    // Any other name returns false at once, so nothing is added to the list for
                    // it.
                    default: {
                        return false;
                    }
                }
                // Every matched case breaks to here, which reports the child as handled.
                return true;
            }
        });
    }
    
    /**
     * s is the prefix and s2 the local name of the start tag, the same order as the child calls
     * below, which pass "w" and the stored name.
     */
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // The iterator is declared outside the try so the finally block can still dispose it when
        // a write throws.
        final Iterator<NamedObject> iterator = this.items.iterator();
        try {
            // This switch has no default case, so an item whose name had no table entry would be
            // passed over without output; the constructor never stores such an item.
            while (iterator.hasNext()) {
                final NamedObject namedObject = iterator.next();
                // Each stored name maps back to its index, and the cast in each case relies on the
                // pairing made by the reading constructor for that same index.
                switch (SdtProperties.attributeNames.indexOf(namedObject.getName())) {
                    // The value classes have no common write method: this case calls writeElement,
                    // while others call writeXml, writeTo or write, so each case must keep the
                    // method its own class provides.
                    case 0: {
                        ((RunProperties4)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 1: {
                        ((WordValueElement)namedObject.getValue()).writeXml("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 2: {
                        ((IntValueElement4)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 3: {
                        ((DocPartContainer)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 4: {
                        ((IntValueElement)namedObject.getValue()).writeTo("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 5: {
                        ((CustomXmlBinding)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 6: {
                        ((IntValueElement)namedObject.getValue()).writeTo("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 7: {
                        ((ValueElement8)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 8: {
                        ((WordValueElement)namedObject.getValue()).writeXml("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 9: {
                        ((PlainRunElement)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 10: {
                        ((ListValues)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 11: {
                        ((FullDateElement)namedObject.getValue()).writeXml("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    // docPartObj and docPartList both go through DocPartInfo.writeTo with their
                    // own stored name, which restores the original element name.
                    case 12: {
                        ((DocPartInfo)namedObject.getValue()).writeTo("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 13: {
                        ((DocPartInfo)namedObject.getValue()).writeTo("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 14: {
                        ((ListItemsElement)namedObject.getValue()).writeTo("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 15: {
                        ((PlainRunElement)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 16: {
                        ((PlainRunElement)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 17: {
                        ((MultiLineElement)namedObject.getValue()).write("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 18: {
                        ((PlainRunElement)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 19: {
                        ((PlainRunElement)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                    case 20: {
                        ((PlainRunElement)namedObject.getValue()).writeElement("w", transitionalUriWriter, namedObject.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // Disposes the iterator only when ObjectCasts reports it as IDisposable; the end tag
            // below is written after this cleanup.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // Closes the element opened at the start once every item is written; it is not reached if
        // a write throws.
        transitionalUriWriter.writeEndElement();
    }
    
    private static final NameTable attributeNames;
    
    static {
        // The 21 names double as the element names written back, so the spelling here decides both
        // what is recognised on read and what is emitted on write.
        attributeNames = new NameTable(new String[] { "rPr", "alias", "lock", "placeholder", "showingPlcHdr", "dataBinding", "temporary", "id", "tag", "equation", "comboBox", "date", "docPartObj", "docPartList", "dropDownList", "picture", "richText", "text", "citation", "group", "bibliography" });
    }
}
