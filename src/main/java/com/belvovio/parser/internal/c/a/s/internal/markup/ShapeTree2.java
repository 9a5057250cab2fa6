/*
 * Wraps a single spTree group shape in an element written in the 2008 diagram drawing namespace
 * under the dsp prefix. Reading keeps only an spTree child, parsed into a GroupShape4, while the
 * empty constructor creates an empty group. writeTo opens the element and declares each namespace
 * from a fixed list that has no prefix bound in the writer yet. It then writes the group and
 * closes the element, so the nested shapes can use those prefixes.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/**
 * Represents shape tree node.
 */
public class ShapeTree2 extends OoxmlHelper
{
    //#region ctor

    public ShapeTree2(XmlReader2 reader)
    {
        // Only spTree is recognised and other children return false. spTree is assigned only when
        // such a child is present, and a second spTree replaces the first.
        this.readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 child)
            {
                switch (spTreeName.indexOf(reader.getLocalName()))
                {
                    case SpTree:
                        spTree = new GroupShape4(reader);
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    public ShapeTree2()
    {
        this.spTree = new GroupShape4();
    }

    private GroupShape4 spTree;

    //#endregion

    //#region Write

    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String qualifiedName)
    {
        // The prefix argument is not used: the element always gets the dsp prefix and this
        // namespace URI, whatever the caller passes.
        writer.writeStartElement("dsp", qualifiedName, "http://schemas.microsoft.com/office/drawing/2008/diagram");

        // Each lookupPrefix check adds a declaration only when no prefix is bound to that URI yet.
        // For example, if an enclosing element already maps the drawingml main namespace, under a
        // or any other prefix, no xmlns:a is written here.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/math") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "m", null, "http://schemas.openxmlformats.org/officeDocument/2006/math");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/wordprocessingml/2006/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "w", null, "http://schemas.openxmlformats.org/wordprocessingml/2006/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "wp", null, "http://schemas.openxmlformats.org/drawingml/2006/wordprocessingDrawing");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/drawing/2010/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "a14", null, "http://schemas.microsoft.com/office/drawing/2010/main");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/markup-compatibility/2006") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "mc", null, "http://schemas.openxmlformats.org/markup-compatibility/2006");
        }

        if (writer.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "p", null, "http://schemas.openxmlformats.org/presentationml/2006/main");
        }

        if (writer.lookupPrefix("http://schemas.microsoft.com/office/powerpoint/2010/main") == null)
        {
            writer.writeQualifiedAttribute("xmlns", "p14", null, "http://schemas.microsoft.com/office/powerpoint/2010/main");
        }

        // The group is written after all namespace attributes, because attributes must come before
        // child content.
        this.spTree.writeTo("dsp", writer, "spTree");

        writer.writeEndElement();
    }

    //#endregion

    //#region Properties

    public final ContainerElement getSpTree() { return this.spTree; }

    //#endregion Properties

    //#region Inner Types

    private static final NameTable spTreeName = new NameTable("spTree");

    /**
     * This is the only entry in spTreeName.
     */
    private static final int SpTree = 0;

    //#endregion Inner Types
}
