/*
 * Reads an index source element's attributes and its two optional child templates from an XML
 * reader, keeps them in fields, and writes them back as an element. Both constructors call init
 * first, so attributes the element lacks keep their defaults. On write, each value that still
 * equals its default is left out: scope equal to DOCUMENT_SCOPE, both flags true, format 0, and a
 * null name or template.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

/** 
 Defines index source.
*/
public class IndexSource extends OoxmlHelper
{
    /**
     * Holds the integer that IndexScopeConverter parses from the scope attribute. DOCUMENT_SCOPE
     * is the default and is never written.
     */
    private int scope;
    private boolean relativeTabStopPosition;
    private boolean useCaption;
    private String captionSequenceName;
    private int captionSequenceFormat;
    private TextStyleProperties titleTemplate;
    private IllustrationTemplate entryTemplate;
    
    /** 
     Initializes a new instance of the <see cref="IndexSource"/> class.
     
     @param reader Source XML reader.
    */
    public IndexSource(XmlReader2 reader)
    {
        // init has to run before the attributes are read. Otherwise a missing boolean attribute
        // would stay at Java's false instead of the default true.
        init();
        readAttributes(reader, new AttributeHandler()
        {
            @Override
            public boolean handle(String name, String value)
            {
                // One NameTable serves both handlers. Indices 0 to 4 are attribute names and 5 to
                // 6 are child element names, so a new entry must keep its position in line with
                // these case labels. Names that are not mapped return false.
                switch (NAMES.indexOf(name))
                {
                    case 0: //text:index-scope
                        scope = IndexScopeConverter.parse(value);
                        return true;
                    case 1: //text:relative-tab-stop-position - boolean
                        relativeTabStopPosition = XmlConvert.toBoolean(value);
                        return true;
                    case 2: //text:use-caption - boolean
                        useCaption = XmlConvert.toBoolean(value);
                        return true;
                    case 3: //text:caption-sequence-name
                        captionSequenceName = value;
                        return true;
                    case 4: //text:caption-sequence-format
                        captionSequenceFormat = LabelContentType.parseLabelType(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        readChildren(reader, new ElementHandler()
        {
            @Override
            public boolean handle(XmlReader2 childReader)
            {
                // Only the two template elements are mapped. If a template element appears twice,
                // the later one replaces the earlier value.
                switch (NAMES.indexOf(reader.getLocalName()))
                {
                    case 5: //index-title-template
                        titleTemplate = new TextStyleProperties(reader);
                        break;
                    case 6: //illustration-index-entry-template
                        entryTemplate = new IllustrationTemplate(reader);
                        break;
                    default:
                        return false;
                }
                
                return true;
            }
        });
    }
    
    /** 
     Initializes a new instance of the <see cref="IndexSource"/> class.
    */
    public IndexSource()
    {
        init();
    }
    
    private void init()
    {
        // These defaults mirror the checks in write. An instance built with the no-argument
        // constructor therefore writes an element with no attributes and no children.
        this.scope = DOCUMENT_SCOPE;
        this.relativeTabStopPosition = true;
        this.useCaption = true;
        this.captionSequenceFormat = 0;
    }
    
    /** 
     Writes element to the specified OpenDocument.
     
     @param prefix Namespace prefix.
     @param writer Destination writer.
     @param localName Local name of element.
    */
    @Override
    public void write(String prefix, TransitionalUriWriter writer, String localName)
    {
        writer.writeStartElement(prefix, localName, null);
        // Each attribute is emitted only when it differs from its init default. For example,
        // relativeTabStopPosition is written only when false, as the text "false"; true is left
        // implicit.
        if (this.scope != DOCUMENT_SCOPE)
            writer.writeAttribute("text:index-scope", IndexScopeConverter.format(this.scope));
        
        if (!this.relativeTabStopPosition)
            writer.writeAttribute("text:relative-tab-stop-position", this.relativeTabStopPosition ? "true" : "false");
        
        if (!this.useCaption)
            writer.writeAttribute("text:use-caption", this.useCaption ? "true" : "false");
        
        if (this.captionSequenceName != null)
            writer.writeAttribute("text:caption-sequence-name", this.captionSequenceName);
        
        if (this.captionSequenceFormat != 0)
            writer.writeAttribute("text:caption-sequence-format", LabelContentType.formatLabelType(this.captionSequenceFormat));
        
        // Children are written after all attributes, because an XML writer cannot add attributes
        // once element content has started.
        if (this.titleTemplate != null)
            this.titleTemplate.write("text", writer, "index-title-template");
        
        if (this.entryTemplate != null)
            this.entryTemplate.write("text", writer, "illustration-index-entry-template");
        
        writer.writeEndElement();
    }
    
    /**
     * Computed once when the class is initialized, by parsing "document" through the same
     * converter used for reading. This keeps the comparison in write consistent with parsed
     * values.
     */
    public static final int DOCUMENT_SCOPE = IndexScopeConverter.parse("document");
    
    private static final NameTable NAMES = new NameTable("text:index-scope", "text:relative-tab-stop-position",
                                                         "text:use-caption", "text:caption-sequence-name",
                                                         "text:caption-sequence-format", "index-title-template",
                                                         "illustration-index-entry-template");
}
