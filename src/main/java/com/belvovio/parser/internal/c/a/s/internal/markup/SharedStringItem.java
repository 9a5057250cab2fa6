/*
 * Holds one shared string entry: optional plain text, any number of rich runs and phonetic runs,
 * and optional phonetic properties. These are read from the children t, r, rPh and phoneticPr.
 * writeElement writes them back in that order with the "ssml" prefix. Both constructors create the
 * two lists, so writeElement and getRuns can iterate them without null checks. An entry with no
 * children writes only its enclosing tags.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SharedStringItem extends ElementBase
{
    private String text;
    private List<StackedValues> runs;
    private List<SsmlSpeech> phoneticRuns;
    private FontReference phoneticProperties;
    private final static NameTable names = new NameTable("t", "r", "rPh", "phoneticPr");

    public SharedStringItem(XmlReader2 reader)
    {
        // The lists are created before reading because the child handler appends to them.
        this.initLists();
        this.readChildren(reader, new ElementBase.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 input) {
                switch (SharedStringItem.names.indexOf(reader.getLocalName())) {
                    case 0:
                        // A later t element replaces the text of an earlier one. By contrast, each
                        // r and rPh element is added to its list, and a repeated phoneticPr
                        // replaces the earlier one.
                        text = reader.readString();
                        if (!reader.isEmptyElement())
                        {
                            // 15 is the end-element node type
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                text = StringHelper.concat(text, reader.readString());
                            }
                        }
                        break;
                    case 1:
                        StackedValues run = new StackedValues(reader);
                        runs.addItem(run);
                        break;
                    case 2:
                        SsmlSpeech phoneticItem = new SsmlSpeech(reader);
                        phoneticRuns.addItem(phoneticItem);
                        break;
                    case 3:
                        phoneticProperties = new FontReference(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }
    
    public SharedStringItem()
    {
        this.initLists();
    }
    
    private void initLists()
    {
        this.runs = new List<StackedValues>();
        this.phoneticRuns = new List<SsmlSpeech>();
    }
    
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.startElement(prefix, localName, null);
        
        if (this.text != null) {
            this.writeTextValue("ssml", writer, "t", this.text, true);
        }
        Iterator<StackedValues> runIterator = this.runs.iterator();
        // The finally block disposes the iterator if it implements IDisposable, even when writing
        // a run throws.
        try {
            while (runIterator.hasNext()) {
                runIterator.next().writeElement("ssml", writer, "r");
            }
        } finally {
            if (TypeUtils.isInstanceOf(runIterator, IDisposable.class)) {
                ((IDisposable) runIterator).dispose();
            }
        }
        // Phonetic runs are always written after every rich run, however the two were interleaved
        // in the input.
        Iterator<SsmlSpeech> phoneticIterator = this.phoneticRuns.iterator();
        try {
            while (phoneticIterator.hasNext()) {
                phoneticIterator.next().writeElement("ssml", writer, "rPh");
            }
        } finally {
            if (TypeUtils.isInstanceOf(phoneticIterator, IDisposable.class)) {
                ((IDisposable) phoneticIterator).dispose();
            }
        }
        if (this.phoneticProperties != null) {
            this.phoneticProperties.writeElement("ssml", writer, "phoneticPr");
        }
        
        writer.endElement();
    }
    
    public final String getText()
    {
        return this.text;
    }
    
    /**
     * Replaces only the plain text; runs already added stay in the list and are still written
     * after it.
     */
    public final void setText(String value)
    {
        this.text = value;
    }
    
    /**
     * Returns only the rich runs, as an array from the list's toArray; the phonetic runs and
     * properties have no accessor in this class.
     */
    public final StackedValues[] getRuns()
    {
        return this.runs.toArray(new StackedValues[0]);
    }
}
