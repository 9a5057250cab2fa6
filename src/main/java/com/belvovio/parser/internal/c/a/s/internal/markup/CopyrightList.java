package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class CopyrightList extends OoxmlHelper {
    private List<String> copyrights;
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("copyright");

    public CopyrightList(XmlReader2 reader) {
        initFields();

        readChildren(reader, new OoxmlHelper.ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
                    case 0: {
                        // readString returns the current text, and the loop below keeps reading
                        // and appending until the end node, so text split over several nodes
                        // becomes one string.
                        String copyright = reader.readString();
                        if (!reader.isEmptyElement()) {
                            // 15 = end element
                            while (reader.getNodeType() != 15) {
                                reader.read();
                                copyright = StringHelper.concat(copyright, reader.readString());
                            }
                            CopyrightList.this.copyrights.addItem(copyright);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public CopyrightList() {
        initFields();
    }

    private void initFields() {
        this.copyrights = new List<String>();
    }

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // The iterator is disposed in finally only when it implements IDisposable, so a failing
        // write still releases it.
        Iterator<String> iterator = this.copyrights.iterator();
        try {
            while (iterator.hasNext()) {
                writeTextValue("cx", writer, "copyright", iterator.next(), false);
            }
        } finally {
            if (ObjectCasts.is(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        writer.writeEndElement();
    }
}
