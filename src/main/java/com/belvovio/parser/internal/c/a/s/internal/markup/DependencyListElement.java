/*
 * Collects every "dependency" child of an element as a Dependency object, in document order. It
 * writes them back as a container element holding each one under the "table" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.lib.office.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.lib.office.core.ms.System.IDisposable;
import com.belvovio.parser.internal.lib.office.core.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DependencyListElement extends ElementBase {
    private List<Dependency> dependencies;

    /**
     * intialize creates the list before readChildren runs, because the callback appends to it.
     * Children with any other name return false.
     */
    public DependencyListElement(XmlReader2 reader) {
        intialize();
        readChildren(reader, (current) -> {
            switch (dependencyKey.indexOf(reader.getName())) {
                case 0:
                    Dependency dependency = new Dependency(reader);
                    this.dependencies.addItem(dependency);
                    return true;
                default:
                    return false;
            }
        });
    }

    private static final NameTable dependencyKey = new NameTable("dependency");

    public DependencyListElement() {
        intialize();
    }

    private void intialize() {
        this.dependencies = new List<Dependency>();
    }

    /**
     * An empty list writes just the start and end of the container element.
     */
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);

        Iterator<Dependency> iterator = this.dependencies.iterator();
        try {
            while (iterator.hasNext()) {
                iterator.next().writeContent("table", writer, "dependency");
            }
        } finally {
            // Runs even if a child write throws, and disposes the iterator when it implements
            // IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        writer.writeEndElement();
    }
}
