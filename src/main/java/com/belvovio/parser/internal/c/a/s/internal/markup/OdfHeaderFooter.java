/*
 * Parses and writes an element with a single style:display attribute and three groups of children.
 * Six declaration children and three region lists are stored one per field, so a later element
 * with the same name replaces the earlier one. Sixteen kinds of body element are appended to
 * contents in document order, each tagged with its element name. One NameTable serves all of
 * these, and its indexes are shared by the attribute handler, the child handler and writeContent.
 * writeContent always writes declarations first, then contents in stored order, then the regions,
 * whatever order the input used.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class OdfHeaderFooter extends ElementBase
{
    /**
     * Defaults to true, and only false is ever written out.
     */
    private boolean display;
    /**
     * The declaration fields below each hold one object; a repeated element of the same name
     * replaces the one parsed earlier.
     */
    private TrackChangesElement trackChanges;
    private VariableDeclarations variableDecls;
    private SequenceDeclList sequenceDecls;
    private FieldDeclarationList fieldDecls;
    private DdeConnectionList ddeConnections;
    private XlinkElement2 autoMarkFile;
    /**
     * Holds items in document order, each tagged with its element name. writeContent uses that tag
     * both to choose the cast and as the output element name.
     */
    private List<NamedObject> contents;
    /**
     * The region fields are written after all contents under the style prefix, unlike the
     * text-prefixed declarations.
     */
    private ParagraphList regionLeft;
    private ParagraphList regionCenter;
    private ParagraphList regionRight;
    /**
     * Index 0 is the only attribute, 1 to 6 and 23 to 25 are single fields, and 7 to 22 are
     * content items. The case numbers in all three switches depend on this order.
     */
    private static final NameTable NAMES = new NameTable("style:display", "tracked-changes", "variable-decls", "sequence-decls", "user-field-decls", "dde-connection-decls", "alphabetical-index-auto-mark-file", "h", "p", "list", "table", "section", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "index-title", "change", "change-start", "change-end", "region-left", "region-center", "region-right");

    public OdfHeaderFooter(final XmlReader2 reader)
    {
        super();
        this.init();
        this.readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(final String name, final String value) {
                switch (OdfHeaderFooter.NAMES.lookupIndex(name)) {
                    case 0: {
                        // Parsed with XmlConvert.parseBoolean into a plain boolean, so there is no
                        // separate absent state apart from the true default.
                        OdfHeaderFooter.this.display = XmlConvert.parseBoolean(value);
                        return true;
                    }
                    default: {
                        return false;
                    }
                }
            }
        });
        // Each recognised case builds its object from the reader and breaks to the shared return
        // true; only unmatched names return false.
        this.readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(final XmlReader2 child) {
                switch (OdfHeaderFooter.NAMES.lookupIndex(reader.getName())) {
                    case 1: {
                        OdfHeaderFooter.this.trackChanges = new TrackChangesElement(reader);
                        break;
                    }
                    case 2: {
                        OdfHeaderFooter.this.variableDecls = new VariableDeclarations(reader);
                        break;
                    }
                    case 3: {
                        OdfHeaderFooter.this.sequenceDecls = new SequenceDeclList(reader);
                        break;
                    }
                    case 4: {
                        OdfHeaderFooter.this.fieldDecls = new FieldDeclarationList(reader);
                        break;
                    }
                    case 5: {
                        OdfHeaderFooter.this.ddeConnections = new DdeConnectionList(reader);
                        break;
                    }
                    case 6: {
                        OdfHeaderFooter.this.autoMarkFile = new XlinkElement2(reader);
                        break;
                    }
                    case 7: {
                        // Cases 7 to 22 all append to contents, which keeps mixed headings,
                        // paragraphs, lists and tables in their relative input order.
                        final HeadingElement heading = new HeadingElement(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("h", heading));
                        break;
                    }
                    case 8: {
                        final Paragraph2 paragraph = new Paragraph2(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("p", paragraph));
                        break;
                    }
                    case 9: {
                        final ListStyle2 list = new ListStyle2(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("list", list));
                        break;
                    }
                    case 10: {
                        final OdfTable table = new OdfTable(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("table", table));
                        break;
                    }
                    case 11: {
                        final StyledElement section = new StyledElement(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("section", section));
                        break;
                    }
                    case 12: {
                        final TableOfContents2 toc = new TableOfContents2(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("table-of-content", toc));
                        break;
                    }
                    case 13: {
                        final IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("illustration-index", illustrationIndex));
                        break;
                    }
                    case 14: {
                        final TableOfContentSource tableIndex = new TableOfContentSource(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("table-index", tableIndex));
                        break;
                    }
                    case 15: {
                        final ObjectIndex objectIndex = new ObjectIndex(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("object-index", objectIndex));
                        break;
                    }
                    case 16: {
                        final TextIndexElement userIndex = new TextIndexElement(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("user-index", userIndex));
                        break;
                    }
                    case 17: {
                        final IndexSection2 alphabeticalIndex = new IndexSection2(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                        break;
                    }
                    case 18: {
                        final IndexSection bibliography = new IndexSection(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("bibliography", bibliography));
                        break;
                    }
                    case 19: {
                        final OdfTextContainer indexTitle = new OdfTextContainer(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("index-title", indexTitle));
                        break;
                    }
                    case 20: {
                        // change, change-start and change-end all use ChangeIdElement, so only the
                        // tag stored in NamedObject tells them apart on output.
                        final ChangeIdElement changeId = new ChangeIdElement(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("change", changeId));
                        break;
                    }
                    case 21: {
                        final ChangeIdElement changeId = new ChangeIdElement(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("change-start", changeId));
                        break;
                    }
                    case 22: {
                        final ChangeIdElement changeId = new ChangeIdElement(reader);
                        OdfHeaderFooter.this.contents.addItem(new NamedObject("change-end", changeId));
                        break;
                    }
                    case 23: {
                        // Regions are stored as fields rather than in contents, so they are always
                        // written after the body even if they came before it in the input.
                        OdfHeaderFooter.this.regionLeft = new ParagraphList(reader);
                        break;
                    }
                    case 24: {
                        OdfHeaderFooter.this.regionCenter = new ParagraphList(reader);
                        break;
                    }
                    case 25: {
                        OdfHeaderFooter.this.regionRight = new ParagraphList(reader);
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

    public OdfHeaderFooter() {
        super();
        this.init();
    }

    private void init() {
        // contents must exist before readChildren runs, because the child handler appends to it;
        // it is not initialised at its declaration.
        this.display = true;
        this.contents = new List<NamedObject>();
    }

    @Override
    public void writeContent(final String prefix, final TransitionalUriWriter writer, final String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        // Runs only when display is false, so the written value is always "false".
        if (!this.display) {
            writer.writeMappedAttribute("style:display", this.display ? "true" : "false");
        }
        // Declarations are written in a fixed order, each under the text prefix and its own
        // element name, and only when one was read.
        if (this.trackChanges != null) {
            this.trackChanges.writeContent("text", writer, "tracked-changes");
        }
        if (this.variableDecls != null) {
            this.variableDecls.writeContent("text", writer, "variable-decls");
        }
        if (this.sequenceDecls != null) {
            this.sequenceDecls.writeContent("text", writer, "sequence-decls");
        }
        if (this.fieldDecls != null) {
            this.fieldDecls.writeContent("text", writer, "user-field-decls");
        }
        if (this.ddeConnections != null) {
            this.ddeConnections.writeContent("text", writer, "dde-connection-decls");
        }
        if (this.autoMarkFile != null) {
            this.autoMarkFile.writeContent("text", writer, "alphabetical-index-auto-mark-file");
        }
        // Walks contents in insertion order; each item's stored name picks both the cast and the
        // element name it is written under.
        final Iterator iterator = this.contents.iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject i = (NamedObject)iterator.next();
                switch (OdfHeaderFooter.NAMES.lookupIndex(i.getName())) {
                    case 7: {
                        ((HeadingElement)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 8: {
                        ((Paragraph2)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 9: {
                        ((ListStyle2)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 10: {
                        ((OdfTable)i.getValue()).writeContent("table", writer, i.getName());
                        continue;
                    }
                    case 11: {
                        ((StyledElement)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 12: {
                        ((TableOfContents2)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 13: {
                        ((IndexSourceElement)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 14: {
                        ((TableOfContentSource)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 15: {
                        ((ObjectIndex)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 16: {
                        ((TextIndexElement)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 17: {
                        ((IndexSection2)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 18: {
                        ((IndexSection)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 19: {
                        ((OdfTextContainer)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 20: {
                        ((ChangeIdElement)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 21: {
                        ((ChangeIdElement)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    case 22: {
                        ((ChangeIdElement)i.getValue()).writeContent("text", writer, i.getName());
                        continue;
                    }
                    default: {
                        continue;
                    }
                }
            }
        }
        finally {
            // Runs whether the loop finishes normally or a child's writeContent throws, and
            // disposes the iterator only when it implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // Each region list is written only when it was read, under the style prefix and in left,
        // center, right order.
        if (this.regionLeft != null) {
            this.regionLeft.writeContent("style", writer, "region-left");
        }
        if (this.regionCenter != null) {
            this.regionCenter.writeContent("style", writer, "region-center");
        }
        if (this.regionRight != null) {
            this.regionRight.writeContent("style", writer, "region-right");
        }
        // Closes the element opened at the start, after all three groups have been written.
        writer.writeEndElement();
    }
}
