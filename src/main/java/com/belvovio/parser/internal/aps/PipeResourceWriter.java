/*
 * Turns parser callbacks into calls on an ObjectStateReader: a start element begins an object with
 * its attributes, an end ends it, a value sets the value name, and resources go into the output's
 * resource table. The node is cleared when the Aps root opens and taken from the output's root
 * object when it closes.
 */
package com.belvovio.parser.internal.aps;

import com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode;
import com.belvovio.parser.internal.render.layout.engine.internal.objectstate.ContextSet;
import com.belvovio.parser.internal.c.a.n.internal.objectstate.ObjectStateReader;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.render.layout.engine.internal.xml.TextReader2;

class PipeResourceWriter implements ResourceWriter, Disposable {

    /**
     * Disposed together with this writer.
     */
    private ObjectStateReader output;
    private LayoutNode node;

    public PipeResourceWriter(ObjectStateReader output) {
        this.output = output;
    }

    public LayoutNode getNode() {
        return node;
    }

    @Override
    public void reset() {
        node = null;
    }

    @Override
    public void loadNode() {
        node = output.getRootObject();
    }

    @Override
    public void writeElement(TextReader2 reader) {
        String name = reader.getLocalName();

        ContextSet contextSet = output.getChildContexts(name);

        // Attributes are read after the child contexts are looked up.
        ContextType context = readAttributes(reader);

        if (contextSet != null) {
            output.beginObject(name, context, contextSet);
        } else {
            output.beginObject(name, context);
        }
    }

    @Override
    public void finishElement(TextReader2 reader) {
        output.endObject();
    }

    @Override
    public void writeName(String name) {
        output.setValueName(name);
    }

    @Override
    public void writeResource(int id, byte[] data) {
        output.getResources().add(id, data);
    }

    private ContextType readAttributes(TextReader2 reader) {
        ContextType ct = new ContextType();

        while (reader.moveToNextAttribute())
            ct.add(new ContextEntry(reader.getName(), reader.getValue()));

        // Returning to the element keeps later calls, such as isEmptyElement in the parser, on the
        // element rather than its last attribute.
        reader.moveToElement();

        return ct;
    }


    @Override
    public void dispose() {
        output.dispose();
    }
}
