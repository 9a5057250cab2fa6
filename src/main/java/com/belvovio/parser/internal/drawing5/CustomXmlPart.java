package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.slides.exceptions.XmlException;
import com.belvovio.parser.internal.core.api.slides.internal.packaging.PartProperties;
import com.belvovio.parser.internal.c.a.s.internal.opc.PresentationPartCollection;
import com.belvovio.parser.internal.core.api.slides.internal.packaging.RelatedChart;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.api.slides.ms.System.StringHelper;

import java.util.UUID;

/**
 * Represents Custom Xml Part object.
 * 
 * @see ICustomXmlPartCollection
 * 
 */
public class CustomXmlPart implements ICustomXmlPart {
    
    /**
     * Gets Xml data.
     * 
     * @return Xml data.
     * 
     * @remarks Xml data of custom Xml part.<br/>Use to get or set xml data of custom 
     *Xml part.
     */
    @Override
    public final byte[] getXmlData() {
        return xmlDocument.toByteArray();
    }
    
    /**
     * Sets Xml data.
     * 
     * @param value Xml data.
     * 
     * @remarks Xml data of custom Xml part.<br/>Use to get or set xml data of custom 
     *Xml part.
     */
    @Override
    public final void setXmlData(byte[] value) {
        // Null is rejected with ArgumentNullException before any field is touched.
        if (value == null) {
            throw new ArgumentNullException("Xml data can't be null");
        }
        
        // Namespaces are parsed before the document is replaced. Data that fails parsing throws
        // ArgumentException and leaves both the old XML and its schema list in place.
        this.namespaceSchemas = parseNamespaceSchemas(this.presentation, value);
        this.xmlDocument = this.presentation.getXmlDataFactory().createXmlData(value);
    }
    
    /**
     * Gets Xml string.
     * 
     * @return Xml string.
     * 
     * @remarks Xml string of custom Xml part.<br/>Use to get or set xml string 
     *of custom Xml part.
     */
    @Override
    public final String getXmlAsString() {
        // The bytes are decoded as ASCII, so this string matches the stored XML only when that XML
        // is ASCII.
        return AsciiEncoding.getInstance().getString(this.xmlDocument.toByteArray());
    }
    
    /**
     * Sets Xml string.
     * 
     * @param value Xml string.
     * 
     * @remarks Xml string of custom Xml part.<br/>Use to get or set xml string 
     *of custom Xml part.
     */
    @Override
    public final void setXmlAsString(String value) {
        if (value == null) {
            throw new ArgumentNullException("Xml string can't be null");
        } else if (StringHelper.areEqual(value, StringHelper.EMPTY)) {
            // An empty string is refused here, while setXmlData accepts any non-null array and
            // leaves validity to the namespace parse.
            throw new ArgumentException("Xml string can't be empty");
        }
        
        // Encoded as ASCII, the same encoding getXmlAsString decodes with.
        setXmlData(AsciiEncoding.getInstance().getBytes(value));
    }
    
    @Override
    public final UUID getItemId() {
        return com.belvovio.parser.internal.core.api.slides.ms.System.Guid.toJava(getItemIdHolder());
    }
    
    /**
     * Returns the stored Guid field itself; getItemId converts it for public callers.
     */
    com.belvovio.parser.internal.core.api.slides.ms.System.Guid getItemIdHolder() {
        return this.itemId;
    }
    
    @Override
    public final void setItemId(UUID value) {
        copyItemIdTo(com.belvovio.parser.internal.core.api.slides.ms.System.Guid.fromJava(value));
    }
    
    /**
     * Copies the given value into the existing itemId field, so anyone holding getItemIdHolder's
     * result sees the change.
     */
    void copyItemIdTo(com.belvovio.parser.internal.core.api.slides.ms.System.Guid target) {
        target.copyTo(this.itemId);
    }
    
    /**
     * Gets Namespace schemas.
     * 
     * @return the namespaceSchemas
     * 
     * @remarks Array of namespace schemas.<br/>Use to get an array of namespace schemas in custom Xml part.
     */
    @Override
    public final String[] getNamespaceSchemas() {
        return this.namespaceSchemas;
    }
    final void setNamespaceSchemas(String[] namespaceSchemas) {
        this.namespaceSchemas = namespaceSchemas;
    }
    
    /**
     * Remove custom Xml part from the collection.
     * 
     * @remarks Remove current object from the collection.
     */
    @Override
    public final void remove() {
        // presentation doubles as the removed flag. It is cleared first, so a second call throws
        // PptxEditException.
        if (this.presentation == null) {
            throw new PptxEditException("Custom xml part is already removed from parent collection");
        }
        
        this.presentation = null;
        // Iterates over a snapshot because removeFromCollection shrinks this.collections.
        CustomXmlPartCollection [] array = this.collections.toArray(new CustomXmlPartCollection[0]);
        for (CustomXmlPartCollection collection : array) {
            removeFromCollection(collection);
        }
    }
    
    CustomXmlPart(Presentation parent_Immediate, byte [] data) {
        this(parent_Immediate, data, com.belvovio.parser.internal.core.api.slides.ms.System.Guid.newGuid().copy(), parseNamespaceSchemas(parent_Immediate, data));
    }
    
    CustomXmlPart(Presentation parent_Immediate, byte [] data, com.belvovio.parser.internal.core.api.slides.ms.System.Guid itemId, String [] namespaceSchemas) {
        this.presentation = parent_Immediate;
        this.xmlDocument = this.presentation.getXmlDataFactory().createXmlData(data);
        itemId.copyTo(this.itemId);
        this.namespaceSchemas = namespaceSchemas;
        this.collections = new List<CustomXmlPartCollection>();
        // Every part is registered with its presentation's collection on construction, before any
        // other collection links it.
        addToCollection(parent_Immediate.getCustomXmlPartCollection());
    }
    
    /**
     * Keeps the two-way link: the collection lists the part and the part remembers the collection.
     */
    final void addToCollection(CustomXmlPartCollection collection) {
        collection.getParts().addItem(this);
        this.collections.addItem(collection);
    }
    
    final boolean removeFromCollection(CustomXmlPartCollection collection) {
        collection.getParts().removeItem(this);
        boolean removed = this.collections.removeItem(collection);
        // When one collection is left and it belongs directly to a Presentation, the part is
        // dropped from it too. Removal from the last other collection therefore detaches the part
        // entirely.
        if (this.collections.size() == 1) {
            CustomXmlPartCollection immediate = (CustomXmlPartCollection) this.collections.get_Item(0);
            if (ObjectCasts.isInstanceOf(immediate.getParent_Immediate(), Presentation.class)) {
                immediate.getParts().removeItem(this);
                this.collections.removeItem(immediate);
            }
        }
        return removed;
    }
    
    private static String[] parseNamespaceSchemas(IPresentation parent_Immediate, byte [] data) {
        // A temporary part at a fixed path is built only so the collector can read the data. It is
        // not added to any package.
        RelatedChart part = new PresentationPartCollection().createPart("/customXml/item1.xml", null, new PartProperties(), data);
        NamespaceCollector collector = new NamespaceCollector(part, new XmlWriterOptions(parent_Immediate, InterruptionToken.getNone()));
        List<String> namespaceSchemas = new List<String>();
        try {
            collector.collectNamespaces(namespaceSchemas);
        } catch(XmlException ex) {
            // XML errors reach callers as ArgumentException, marking the input as bad.
            throw new ArgumentException("Xml data is not valid", ex);
        }
        return namespaceSchemas.toArray(new String[0]);
    }
    
    private com.belvovio.parser.internal.core.api.slides.internal.xml.XmlPartData xmlDocument;
    private com.belvovio.parser.internal.core.api.slides.ms.System.Guid itemId = new com.belvovio.parser.internal.core.api.slides.ms.System.Guid();
    private List<CustomXmlPartCollection> collections;
    private Presentation presentation;
    private String[] namespaceSchemas;
}
