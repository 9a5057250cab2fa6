/*
 * Represents a formula element that holds optional properties and an ordered sequence of runs. The
 * reading constructor dispatches each child by local name: an mPr child becomes the properties,
 * and each mr child is appended to the run list. writeElement emits the properties first and then
 * the runs, all under the m prefix, whatever order they had in the input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class MathFormula extends ElementBase
{
    /**
     * Matches child element local names, not attributes; position 0 is mPr and position 1 is mr,
     * which fixes the case numbers below.
     */
    private static final NameTable attributeNames = new NameTable("mPr", "mr");
    
    public MathFormula(final XmlReader2 reader)
    {
        this.initRuns();
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(final XmlReader2 reader2)
            {
                switch (MathFormula.attributeNames.indexOf(reader.getLocalName())) {
                    case 0: {
                        // A repeated mPr replaces the earlier one, so only the last is kept.
                        MathFormula.this.mathProperties = new MathProperties5(reader);
                        break;
                    }
                    case 1: {
                        final MathElementList run = new MathElementList(reader);
                        MathFormula.this.runs.addItem(run);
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
    
    public MathFormula() {
        this.initRuns();
    }
    
    private void initRuns() {
        this.runs = new List<MathElementList>();
    }
    
    @Override
    public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
        // The caller's prefix applies only to this element; children are always written with the m
        // prefix.
        writer.writeStartElement(prefix, localName, null);
        if (this.mathProperties != null) {
            this.mathProperties.writeElement("m", writer, "mPr");
        }
        final Iterator iterator = this.runs.iterator();
        try {
            while (iterator.hasNext()) {
                ((MathElementList) iterator.next()).writeElement("m", writer, "mr");
            }
        } finally {
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
    
    /**
     * Passing null makes writeElement omit mPr.
     */
    public final void setMathProperties(final MathProperties5 value) {
        this.mathProperties = value;
    }
    
    /**
     * Appends an empty run after the existing ones and returns it for the caller to fill.
     */
    public final MathElementList addRun() {
        final MathElementList run = new MathElementList();
        this.runs.addItem(run);
        return run;
    }
    
    public final MathProperties5 getMathProperties() {
        return this.mathProperties;
    }
    
    public final MathElementList[] getRuns() {
        return this.runs.toArray(new MathElementList[0]);
    }
    
    private MathProperties5 mathProperties;
    private List<MathElementList> runs;
}
