/*
 * Holds a media presentation element: a fullScrn flag and one cMediaNode child, read from an
 * XmlReader2 and written through a TransitionalUriWriter. Both constructors start with
 * resetDefaults so fullScrn is false unless the attribute says otherwise. The no-argument
 * constructor also creates an empty MediaTimingNode, so an instance built that way has a child for
 * writeElement to emit.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class MediaPresentation extends ElementBase
{
    private boolean fullScreen;
    private MediaTimingNode mediaNode;
    private static final NameTable attributeNames;
    
    public MediaPresentation(final XmlReader2 reader) {
        super();
        // Defaults must be in place before reading, since an absent fullScrn keeps the value set
        // here.
        this.resetDefaults();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String s, final String s1) {
                // Only "fullScrn" (position 0) is taken; other attributes are refused and left to
                // ElementBase.
                if (MediaPresentation.attributeNames.indexOf(s) != 0) {
                    return false;
                }
                MediaPresentation.this.fullScreen = XmlConvert.toBoolean(s1);
                return true;
            }
        });
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 childReader) {
                // The child is matched by local name, so any prefix on cMediaNode is ignored.
                if (MediaPresentation.attributeNames.indexOf(reader.getLocalName()) != 1) {
                    return false;
                }
                MediaPresentation.this.mediaNode = new MediaTimingNode(reader);
                return true;
            }
        });
    }
    
    public MediaPresentation() {
        super();
        this.resetDefaults();
        this.mediaNode = new MediaTimingNode();
    }
    
    private void resetDefaults() {
        this.fullScreen = false;
    }
    
    @Override
    public void writeElement(final String s, final TransitionalUriWriter transitionalUriWriter, final String s2) {
        transitionalUriWriter.writeStartElement(s, s2, null);
        // false is the default and is omitted, so inside this branch the value written is always
        // "1".
        if (this.fullScreen) {
            transitionalUriWriter.writeMappedAttribute("fullScrn", this.fullScreen ? "1" : "0");
        }
        // The media node is written under prefix "p" with name "cMediaNode", regardless of the
        // prefix given to this element.
        this.mediaNode.writeElement("p", transitionalUriWriter, "cMediaNode");
        transitionalUriWriter.writeEndElement();
    }
    
    public final boolean getFullScreen() {
        return this.fullScreen;
    }
    
    public final void setFullScreen(final boolean fullScreen) {
        this.fullScreen = fullScreen;
    }
    
    public final MediaTimingNode getMediaNode() {
        return this.mediaNode;
    }
    
    static {
        attributeNames = new NameTable("fullScrn", "cMediaNode");
    }
}
