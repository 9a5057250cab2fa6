/*
 * Serialises an SvgNode tree back to indented SVG text through an XmlTextWriter. The public entry
 * points all lead into writeNode, which recurses depth-first. The synthetic root contributes only
 * its children, and text nodes are emitted as content. Every other node becomes an element whose
 * hyphenated attributes are folded back into a single style attribute, reversing the split the
 * parser makes.
 */
package com.belvovio.parser.internal.c.a.s.internal.svg4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.imaging.io.StringSink;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.svg.dom.SvgNode;
import com.belvovio.parser.internal.svg.dom.SvgRootFinder;
import com.belvovio.parser.internal.c.a.s.internal.svgtext.TextNode;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlTextWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlWriter;

import java.util.Iterator;

public class SvgWriter {
    public static String toSvgString(SvgRootFinder owner) {
        return nodeToSvgString(owner.owner);
    }

    public static String nodeToSvgString(SvgNode node) {
        return nodeToSvgStringIndented(node, 1);
    }

    public static String nodeToSvgStringIndented(SvgNode node, int indent) {
        StringSink sb = new StringSink();
        try {
            XmlTextWriter xmlTextWriter = new XmlTextWriter(sb);
            // The indent argument is handed to setFormatting; nodeToSvgString passes 1.
            xmlTextWriter.setFormatting(indent);
            writeNodeWithWriter(node, xmlTextWriter);
            // Flushing before reading the sink puts any buffered output into the returned string.
            xmlTextWriter.flush();
            return sb.toString();
        } finally {
            if (sb != null) {
                sb.dispose();
            }
        }
    }

    public static void writeNodeWithWriter(SvgNode node, XmlTextWriter xw) {
        writeNode(node, (XmlWriter) xw);
    }

    private static void writeNode(SvgNode node, XmlWriter xw) {
        // The "root" node built by the parser has no element of its own, so writing only its
        // children keeps it out of the output.
        if ("root".equals(node.tagName)) {
            for (int i = 0; i < node.getChildren().getCount(); i++) {
                writeNode((node.getChildren().get(i)), xw);
            }
            return;
        }
        if (ObjectCasts.isInstanceOf(node, TextNode.class)) {
            TextNode tn = ((TextNode) node);
            // Raw text goes out unchanged through writeRaw; any other text goes through
            // writeString.
            if (tn.raw)
                xw.writeRaw(tn.text);
            else
                xw.writeString(tn.text);
            return;
        }
        xw.writeStartElement(node.tagName);
        if (node.attributes.size() > 0) {
            TextBuilder2 propSb = new TextBuilder2();
            {
                Iterator iterator = node.attributes.iterator();
                try {
                    while (iterator.hasNext()) {
                        KeyValuePair p = (KeyValuePair) iterator.next();
                        // A stored style entry is skipped here and appended after the collected
                        // properties below.
                        if ("style".equals(p.getKey())) {
                            continue;
                        }
                        // hyphenated keys are css properties and go into the style attribute
                        if (StringHelper.contains((String) p.getKey(), "-")) {
                            propSb.appendFormat("{0}:{1};", new Object[]{p.getKey(), p.getValue()});
                        } else {
                            xw.writeAttributeString((String) p.getKey(), (String) p.getValue());
                        }
                    }
                } finally {
                    if (ObjectCasts.canCast(iterator, IDisposable.class)) {
                        ((IDisposable) iterator).dispose();
                    }
                }
            }

            // Attributes fill=red, font-size=12px and style=opacity:1 give fill as a plain
            // attribute and style="font-size:12px;opacity:1". A blank result writes no style
            // attribute.
            String style = StringHelper.concat(new String[]{propSb.toString(), node.attributes.getAttributeOrDefault("style", "")});
            if (!StringHelper.isNullOrEmpty(StringHelper.trim(style))) {
                xw.writeAttributeString("style", style);
            }
        }
        // Children are written between the start and end tags, so nesting in the output follows
        // the tree.
        if (node.hasChildren()) {
            for (int i = 0; i < node.getChildren().getCount(); i++) {
                writeNode((node.getChildren().get(i)), xw);
            }
        }
        xw.writeEndElement();
    }
}
