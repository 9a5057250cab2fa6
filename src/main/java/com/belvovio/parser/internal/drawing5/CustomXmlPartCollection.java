package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.core.api.slides.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.core.api.slides.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentException;
import com.belvovio.parser.internal.core.api.slides.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.core.api.slides.exceptions.IndexOutOfRangeException;
import com.belvovio.parser.internal.drawing5.internal.io.SeekableStream;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.core.api.slides.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.slides.ms.System.EnumValueConverter;

import java.io.InputStream;

/**
 * Represents a collection of Custom Xml Part items.
 * 
 */
public class CustomXmlPartCollection implements ICustomXmlPartCollection, ParentContainer {
    
    /**
     * Gets the element at the specified index.
     * 
     * @param index Index of element.
     * @return Custom Xml Part object.
     */
    @Override
    public final ICustomXmlPart get_Item(int index) {
        // Valid indexes are 0 to size()-1. With 3 parts, index 3 throws.
        if (index < 0 || index >= this.parts.size()) {
            throw new IndexOutOfRangeException("Index can't be less than zero or equal to or greater than Count");
        }
        
        return (ICustomXmlPart) this.parts.get_Item(index);
    }

    /**
     * Gets number of elements in the collection..
     * 
     * @return Number of elements.
     */
    @Override
    public final int size() {
        return this.parts.size();
    }

    /**
     * Add new Custom Xml Part into the collection by xml string.
     * 
     * @param xmlString Xml string of part content.
     * @return New added Custom Xml Part object.
     * 
     * @remarks Add new custom xml part into collection by specified xml string.<br/>
     *Create an system-guid item id that is returned thought add method to 
     *new CustomXmlPart object.
     */
    @Override
    public final ICustomXmlPart add(String xmlString) {
        if (xmlString == null) {
            throw new ArgumentNullException("xmlString", "XmlString can't be null");
        } else if ("".equals(xmlString)) {
            // Empty text is refused before encoding, so add(byte[]) never sees it from here.
            throw new ArgumentException("xmlString", "XmlString can't be empty");
        }
        
        // ASCII encoding, matching CustomXmlPart.setXmlAsString.
        return add(AsciiEncoding.getInstance().getBytes(xmlString));
    }

    /**
     * Add new Custom Xml Part into the collection by xml data.
     * 
     * @param xmlData Xml data of part content.
     * @return New added Custom Xml Part object.
     * 
     * @remarks Add new custom xml part into collection by specified xml data.<br/>
     *Create an system-guid item id that is returned thought add method to 
     *new CustomXmlPart object.
     */
    @Override
    public final ICustomXmlPart add(byte[] xmlData) {
        if (xmlData == null) {
            throw new ArgumentNullException("xmlData", "XmlData can't be null");
        }
        
        // The part is built against the presentation found up the parent chain, which already
        // links it there. It is then also linked to this collection.
        CustomXmlPart customXmlPart = new CustomXmlPart(this.getOwnerPresentation(), xmlData);
        customXmlPart.addToCollection(this);
        return customXmlPart;
    }

    /**
     * Add new Custom Xml Part into the collection by input stream.
     * 
     * @param inputStream Stream of part content.
     * @return New added Custom Xml Part object.
     * 
     * @remarks Add new custom xml part into collection by specified input 
     *stream.<br/>Create an system-guid item id that is returned thought add 
     *method to new CustomXmlPart object.
     */
    @Override
    public final ICustomXmlPart add(InputStream inputStream) {
        // The Java stream is wrapped so the length-based reader below can be used.
        return addFromStream(SeekableStream.fromJava(inputStream));
    }
    
    ICustomXmlPart addFromStream(SeekableStream inputStream) {
        if (inputStream == null) {
            throw new ArgumentNullException("inputStream", "Input stream can't be null");
        }
        // The buffer is sized from the stream's reported length, so the stream must be able to
        // report it.
        long dataLength = inputStream.getLength();
        byte[] data = new byte[(int)dataLength];
        // read may return fewer bytes than asked, so i advances by each returned count until the
        // buffer is full. For example, length 10 with reads of 6 and then 4 finishes in two
        // passes.
        for (int i = 0; i < dataLength; i += inputStream.read(data, i, EnumValueConverter.toInt32(dataLength) - i)){}
        return add(data);
    }

    /**
     * Remove the Custom Xml Part item from the collection by index.
     * 
     * @param index Index of Custom Xml Part item.
     */
    @Override
    public final void removeAt(int index) {
        // Same bounds as get_Item. Removal goes through the part so both sides of the link stay in
        // step.
        if (index < 0 || index >= this.parts.size()) {
            throw new IndexOutOfRangeException("Index can't be less than zero or equal to or greater than Count");
        }
        
        ((CustomXmlPart) this.parts.get_Item(index)).removeFromCollection(this);
    }

    /**
     * Remove the specified Custom Xml Part item from the collection.
     * 
     * @param item Current instance of Custom Xml Part.
     * @return Returns true if the item interface is successfully removed 
     *from the collection.
     */
    @Override
    public final boolean remove(ICustomXmlPart item) {
        if (item == null) {
            throw new ArgumentNullException("item", "Item can't be null");
        }
        
        // Returns false when the part did not list this collection.
        return ((CustomXmlPart) item).removeFromCollection(this);
    }

    /**
     * Removes all Custom Xml Part items from the collection.
     */
    @Override
    public final void clear() {
        // A snapshot is needed because each removal shrinks parts.
        ICustomXmlPart [] array = this.parts.toArray(new ICustomXmlPart[0]);
        for (ICustomXmlPart customXmlPart : array) {
            ((CustomXmlPart)customXmlPart).removeFromCollection(this);
        }
    }

    @Override
    public final void copyTo(ArrayHelper2 array, int arrayIndex) {
        this.parts.copyTo(array, arrayIndex);
    }

    @Override
    public final boolean isSynchronized() {
        // No locking is done here. Threads sharing the collection must lock on getSyncRoot, which
        // is this object.
        return false;
    }

    @Override
    public final Object getSyncRoot() {
        return this;
    }

    /**
     * Create enumerator object of collection.
     * 
     * @return Collection enumerator object.
     */
    @Override
    public final IGenericEnumerator<ICustomXmlPart> iterator() {
        return this.parts.iterator();
    }
    
    /**
     * Create enumerator object of collection.
     * 
     * @return Collection enumerator object.
     */
    @Override
    public final IGenericEnumerator<ICustomXmlPart> iteratorJava() {
        return this.parts.iteratorJava();
    }
    
    private final ParentContainer parent_Immediate;
    
    /**
     * Gets parent container object.
     * 
     * @return Parent container object.
     */
    @Override
    public final ParentContainer getParent_Immediate() {
        return this.parent_Immediate;
    }
    
    CustomXmlPartCollection(ParentContainer parent_Immediate) {
        this.parent_Immediate = parent_Immediate;
        this.parts = new List<ICustomXmlPart>();
    }
    
    final List<ICustomXmlPart> getParts() {
        return this.parts;
    }
    
    // Walks up the parent chain to the owning presentation.
    private Presentation getOwnerPresentation() {
        ParentContainer parent = this.parent_Immediate;
        // Stops at the first Presentation ancestor, or when the chain runs out.
        while (parent != null && !(ObjectCasts.isInstanceOf(parent, Presentation.class))) {
            parent = parent.getParent_Immediate();
        }
        return ObjectCasts.castTo(parent, Presentation.class);
    }
    
    private final List<ICustomXmlPart> parts;
}
