/*
 * Holds an ordered list of XmlTransform items that can be read from and written to a Transforms
 * element and applied to a byte stream one after another.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.ListHelper;
import com.belvovio.parser.internal.chart.render.internal.XmlReader2;
import com.belvovio.parser.internal.chart.render.internal.XmlWriter2;
import java.util.ArrayList;
import java.util.Iterator;

final class TransformList implements Iterable<XmlTransform> {
    private ArrayList<XmlTransform> transforms = new ArrayList<XmlTransform>();

    final void add(XmlTransform item) {
        ListHelper.add(transforms, item);
    }

    final void readTransforms(XmlReader2 reader) {
        // Every child of Transforms must be named Transform; any other name throws
        // IllegalStateException with an empty message.
        while (reader.moveToNextChild("Transforms")) {
            if (!"Transform".equals(reader.getLocalName())) {
                throw new IllegalStateException("");
            }

            add(XmlTransform.read(reader));
        }
    }

    final void writeTransforms(XmlWriter2 xw) {
        // An empty list writes nothing, not even an empty Transforms element.
        if (transforms.size() == 0) {
            return;
        }

        xw.writeStartElement("Transforms");
        for (XmlTransform item : transforms) {
            XmlTransform transform;
            (transform = item).write(xw);
        }
        xw.writeEndElement("Transforms");
    }

    final ByteArrayStream applyTransforms(ByteArrayStream input)
            throws Exception {
        // Transforms run in insertion order, each taking the previous output; with none, the input
        // is returned unchanged.
        for (XmlTransform transform : transforms) {
            XmlTransform item;
            input = (item = transform).apply(input);
        }

        return input;
    }

    @Override
    public final Iterator<XmlTransform> iterator() {
        return transforms.iterator();
    }
}
