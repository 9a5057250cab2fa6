/*
 * Models a choose element that holds a list of if blocks followed by an optional else block. The
 * reader constructor collects if children in document order and keeps the last else child. writeTo
 * emits the optional name attribute, then every if block, then the else block, all under the dgm
 * prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class ChooseBlock extends ElementBase {
    private String name;
    /**
     * If blocks in the order they were read; never null after initialize.
     */
    private List<IfBlock> items;
    private ElseBlock elseBlock;

    private final static NameTable attributeNames = new NameTable(
            "name", // 0
            "if", // 1
            "else" // 2
    );

    public ChooseBlock(final XmlReader2 reader) {
        // initialize must run before readChildren, because the child handler appends to items.
        initialize();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (attributeNames.indexOf(localName)) {
                    case 0: // name
                        name = value;
                        return true;
                    default: // unsupported attribute
                        return false;
                }
            }
        });

        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 childReader) {
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 1: // if
                        IfBlock ifBlock = new IfBlock(reader);
                        items.addItem(ifBlock);
                        break;
                    case 2: // else
                        // A second else child replaces the first.
                        elseBlock = new ElseBlock(reader);
                        break;
                    default: // unsupported content
                        return false;
                }

                return true;
            }
        });
    }

    public ChooseBlock() {
        initialize();
    }

    private void initialize() {
        // The empty string marks an absent name, so getName returns it rather than null.
        name = "";
        items = new List<IfBlock>();
    }

    @Override
    public void writeTo(String s, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(s, name, null);

        // An empty name is omitted, so name="" in the input is not written back.
        if (!"".equals(this.name)) {
            writer.writeMappedAttribute("name", this.name);
        }

        Iterator<IfBlock> iterator = items.iterator();
        try {
            while (iterator.hasNext()) {
                IfBlock ifBlock = iterator.next();
                ifBlock.writeTo("dgm", writer, "if");
            }
        } finally {
            // The iterator is disposed in the finally block even if writing an if block throws,
            // but only when it implements IDisposable.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (elseBlock != null) {
            elseBlock.writeTo("dgm", writer, "else");
        }

        writer.writeEndElement();
    }

    public final String getName() {
        return this.name;
    }

    /**
     * Gets a collection of IF elements.
     */
    public final IfBlock[] getIfItems() {
        return items.toArray(new IfBlock[0]);
    }

    /**
     * Gets the ELSE element.
     */
    public final ElseBlock getElseBlock() {
        return this.elseBlock;
    }
}
