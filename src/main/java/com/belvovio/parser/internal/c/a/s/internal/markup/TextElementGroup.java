/*
 * Reads and writes a text container element whose children fall into three groups: one-off
 * declarations kept in their own fields, content blocks kept in order in items, and three region
 * lists. The reading constructor takes the display attribute and matches each child's name in
 * childNames. It then either sets a field or appends a NamedObject that pairs the child's tag with
 * its parsed object. writeTo emits display, then the declarations in a fixed order, then the items
 * in the order they were read, and the regions last. As a result the output order can differ from
 * the input's.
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

public class TextElementGroup extends MarkupElement
{
    private boolean display;
    private TrackChangesElement trackedChanges;
    private VariableDeclarations variableDecls;
    private SequenceDeclList sequenceDecls;
    private FieldDeclarationList userFieldDecls;
    private DdeConnectionList ddeConnectionDecls;
    private XlinkElement2 alphabeticalIndexMarkFile;
    private List<NamedObject> items;
    private ParagraphList regionLeft;
    private ParagraphList regionCenter;
    private ParagraphList regionRight;
    /**
     * Entry positions carry meaning: index 0 is the only attribute, 1 to 6 are the declaration
     * fields, 7 to 22 the item tags and 23 to 25 the regions. Both switches in this class use
     * these indexes, so inserting an entry shifts every case after it.
     */
    private static final NameTable childNames = new NameTable("style:display", "tracked-changes", "variable-decls", "sequence-decls", "user-field-decls", "dde-connection-decls", "alphabetical-index-auto-mark-file", "h", "p", "list", "table", "section", "table-of-content", "illustration-index", "table-index", "object-index", "user-index", "alphabetical-index", "bibliography", "index-title", "change", "change-start", "change-end", "region-left", "region-center", "region-right");
    
    public TextElementGroup(final XmlReader2 reader) {
        // initialize runs before the attributes are read, so display keeps its true default when
        // the attribute is absent, and items exists before the first append.
        this.initialize();
        this.readAttributes(reader, (name, value) -> {
            switch (TextElementGroup.childNames.indexOf(name)) {
                case 0: {
                    this.display = XmlConvert.toBoolean(value);
                    return true;
                }
                default: {
                    return false;
                }
            }
        });
        // Declaration and region children go into single fields, so a repeated one replaces the
        // earlier value. Item children are appended, so repeats and their order are kept. Names
        // that do not match return false.
        this.readChildren(reader, childReader -> {
            switch (TextElementGroup.childNames.indexOf(reader.getName())) {
                case 1: {
                    this.trackedChanges = new TrackChangesElement(reader);
                    break;
                }
                case 2: {
                    this.variableDecls = new VariableDeclarations(reader);
                    break;
                }
                case 3: {
                    this.sequenceDecls = new SequenceDeclList(reader);
                    break;
                }
                case 4: {
                    this.userFieldDecls = new FieldDeclarationList(reader);
                    break;
                }
                case 5: {
                    this.ddeConnectionDecls = new DdeConnectionList(reader);
                    break;
                }
                case 6: {
                    // The auto-mark-file child is held as an XlinkElement2 and written back under
                    // the same tag.
                    this.alphabeticalIndexMarkFile = new XlinkElement2(reader);
                    break;
                }
                case 7: {
                    // The tag stored with each item is the same string as its childNames entry,
                    // which is what lets writeTo find the right case again.
                    final HeadingElement heading = new HeadingElement(reader);
                    this.items.addItem(new NamedObject("h", heading));
                    break;
                }
                case 8: {
                    final Paragraph2 paragraph = new Paragraph2(reader);
                    this.items.addItem(new NamedObject("p", paragraph));
                    break;
                }
                case 9: {
                    final ListStyle2 listElement = new ListStyle2(reader);
                    this.items.addItem(new NamedObject("list", listElement));
                    break;
                }
                case 10: {
                    final OdfTable table = new OdfTable(reader);
                    this.items.addItem(new NamedObject("table", table));
                    break;
                }
                case 11: {
                    final StyledElement section = new StyledElement(reader);
                    this.items.addItem(new NamedObject("section", section));
                    break;
                }
                case 12: {
                    final TableOfContents2 tableOfContent = new TableOfContents2(reader);
                    this.items.addItem(new NamedObject("table-of-content", tableOfContent));
                    break;
                }
                case 13: {
                    final IndexSourceElement illustrationIndex = new IndexSourceElement(reader);
                    this.items.addItem(new NamedObject("illustration-index", illustrationIndex));
                    break;
                }
                case 14: {
                    final TableOfContentSource tableIndex = new TableOfContentSource(reader);
                    this.items.addItem(new NamedObject("table-index", tableIndex));
                    break;
                }
                case 15: {
                    final ObjectIndex objectIndex = new ObjectIndex(reader);
                    this.items.addItem(new NamedObject("object-index", objectIndex));
                    break;
                }
                case 16: {
                    final TextIndexElement userIndex = new TextIndexElement(reader);
                    this.items.addItem(new NamedObject("user-index", userIndex));
                    break;
                }
                case 17: {
                    final IndexSection2 alphabeticalIndex = new IndexSection2(reader);
                    this.items.addItem(new NamedObject("alphabetical-index", alphabeticalIndex));
                    break;
                }
                case 18: {
                    final SlideContext bibliography = new SlideContext(reader);
                    this.items.addItem(new NamedObject("bibliography", bibliography));
                    break;
                }
                case 19: {
                    final OdfTextContainer indexTitle = new OdfTextContainer(reader);
                    this.items.addItem(new NamedObject("index-title", indexTitle));
                    break;
                }
                case 20: {
                    // change, change-start and change-end all parse into ChangeIdElement; only the
                    // stored tag tells them apart on output.
                    final ChangeIdElement change = new ChangeIdElement(reader);
                    this.items.addItem(new NamedObject("change", change));
                    break;
                }
                case 21: {
                    final ChangeIdElement changeStart = new ChangeIdElement(reader);
                    this.items.addItem(new NamedObject("change-start", changeStart));
                    break;
                }
                case 22: {
                    final ChangeIdElement changeEnd = new ChangeIdElement(reader);
                    this.items.addItem(new NamedObject("change-end", changeEnd));
                    break;
                }
                case 23: {
                    // The three regions are ParagraphList values kept apart from items, so their
                    // position among the other children is not preserved.
                    this.regionLeft = new ParagraphList(reader);
                    break;
                }
                case 24: {
                    this.regionCenter = new ParagraphList(reader);
                    break;
                }
                case 25: {
                    this.regionRight = new ParagraphList(reader);
                    break;
                }
                default: {
                    return false;
                }
            }
            return true;
        });
    }
    
    public TextElementGroup() {
        this.initialize();
    }
    
    private void initialize() {
        this.display = true;
        this.items = new List<NamedObject>();
    }
    
    @Override
    public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName) {
        writer.writeStartElement(prefix, localName, null);
        // Only a false display is written, and inside this branch the value is always false, so
        // the text written is "false".
        if (!this.display) {
            writer.writeMappedAttribute("style:display", this.display ? "true" : "false");
        }
        // Declarations are written in this fixed order under prefix text, wherever they appeared
        // when read. Some types write through writeElement rather than writeTo.
        if (this.trackedChanges != null) {
            this.trackedChanges.writeTo("text", writer, "tracked-changes");
        }
        if (this.variableDecls != null) {
            this.variableDecls.writeTo("text", writer, "variable-decls");
        }
        if (this.sequenceDecls != null) {
            this.sequenceDecls.writeElement("text", writer, "sequence-decls");
        }
        if (this.userFieldDecls != null) {
            this.userFieldDecls.writeTo("text", writer, "user-field-decls");
        }
        if (this.ddeConnectionDecls != null) {
            this.ddeConnectionDecls.writeElement("text", writer, "dde-connection-decls");
        }
        if (this.alphabeticalIndexMarkFile != null) {
            this.alphabeticalIndexMarkFile.writeTo("text", writer, "alphabetical-index-auto-mark-file");
        }
        // Items are replayed in read order. Each stored tag is looked up again and the value is
        // cast to the type that tag was parsed into; a tag outside 7 to 22 writes nothing.
        final Iterator iterator = this.items.iterator();
        try {
            while (iterator.hasNext()) {
                // Every value this class appends to items is a NamedObject, so this cast holds for
                // lists filled by the reader.
                final NamedObject item = (NamedObject)iterator.next();
                switch (TextElementGroup.childNames.indexOf(item.getName())) {
                    case 7: {
                        ((HeadingElement)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 8: {
                        ((Paragraph2)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 9: {
                        ((ListStyle2)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    // Tables are the one item written under prefix table instead of text.
                    case 10: {
                        ((OdfTable)item.getValue()).writeElement("table", writer, item.getName());
                        continue;
                    }
                    // Several item types write through a differently named method: writeContent
                    // here, writeElement for illustration-index and write for alphabetical-index.
                    // Each case has to call the method its own type offers.
                    case 11: {
                        ((StyledElement)item.getValue()).writeContent("text", writer, item.getName());
                        continue;
                    }
                    case 12: {
                        ((TableOfContents2)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 13: {
                        ((IndexSourceElement)item.getValue()).writeElement("text", writer, item.getName());
                        continue;
                    }
                    case 14: {
                        ((TableOfContentSource)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 15: {
                        ((ObjectIndex)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 16: {
                        ((TextIndexElement)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 17: {
                        ((IndexSection2)item.getValue()).write("text", writer, item.getName());
                        continue;
                    }
                    case 18: {
                        ((SlideContext)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 19: {
                        ((OdfTextContainer)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 20: {
                        ((ChangeIdElement)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 21: {
                        ((ChangeIdElement)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                    case 22: {
                        ((ChangeIdElement)item.getValue()).writeTo("text", writer, item.getName());
                        continue;
                    }
                }
            }
        }
        finally {
            // Because this runs in finally, the iterator is disposed even when writing an item
            // throws, but only if it implements IDisposable.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // Regions come last and use prefix style, unlike every other child of this element.
        if (this.regionLeft != null) {
            this.regionLeft.writeTo("style", writer, "region-left");
        }
        if (this.regionCenter != null) {
            this.regionCenter.writeTo("style", writer, "region-center");
        }
        if (this.regionRight != null) {
            this.regionRight.writeTo("style", writer, "region-right");
        }
        writer.writeEndElement();
    }
}
