/*
 * Stores a serialized message as this property's byte data and keeps a nested
 * MapiPropertyCollection, reached through getProperties, beside it. The MapiMessage constructor
 * writes the message into a MemoryStream, keeps the bytes and registers each of its properties in
 * the nested collection. toMapiMessage reverses this: it reads the bytes back with
 * MapiMessageReader and adds copies of the nested properties to the result. isOutlookMessage
 * inspects the nested collection, and both toMapiMessage and getOleDocumentFormat depend on its
 * answer. copy produces a separate instance with the same tag, data, nested properties and format.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ArrayCopier;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.collections.generic.IGenericCollection;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

public class MapiObjectProperty extends MapiProperty
{
    /**
     * Created with the instance and never replaced; getProperties and joinMultiValues both reach
     * the nested collection through it.
     */
    private final MapiPropertyContainer propertyContainer = new MapiPropertyContainer();
    private String documentName;
    private OleDocumentFormat oleDocumentFormat;
    
    MapiObjectProperty(MapiMessage msg)
    {
        this(922812429L);
        MemoryStream stream = new MemoryStream();
        msg.writeMsg(stream);
        this.setData(stream.toArray());
        // The message's own property objects are stored here without copying. A repeated tag
        // replaces the earlier entry, because add stores through set_Item.
        for (MapiProperty property : (IGenericCollection<MapiProperty>) msg.getProperties().getValues())
        {
            this.getProperties().add(property.getTag(), property);
        }
        // Set explicitly, so getOleDocumentFormat returns this value without running the
        // isOutlookMessage check.
        this.setOleDocumentFormat(OleDocumentFormat.getMicrosoftOutlookMessage());
    }
    
    MapiObjectProperty(long tag)
    {
        super(tag);
    }
    
    /**
     * True when either of the first two tags maps to a non-null entry, or when the third tag is
     * present at all, even with a null value. get_Item returns null for absent keys, so an empty
     * collection gives false.
     */
    public final boolean isOutlookMessage()
    {
        if (this.getProperties().get_Item(1703966L) != null)
        {
            return true;
        }
        if (this.getProperties().get_Item(1703967L) != null)
        {
            return true;
        }
        if (this.getProperties().containsKey(269025538L))
        {
            return true;
        }
        return false;
    }
    
    public final MapiMessage toMapiMessage()
    {
        // Null or empty data gives null before any reader is created.
        if ((this.getData() == null) || (this.getData().length == 0))
        {
            return null;
        }
        
        // Data that fails isOutlookMessage also gives null, so a null result covers both cases.
        if (!isOutlookMessage())
        {
            return null;
        }
        
        MapiMessageReader reader = new MapiMessageReader(new MemoryStream(this.getData()));
        // The finally block disposes the reader whether readMessage returns or throws.
        try
        {
            MapiMessage message = reader.readMessage();
            // Nested properties are copied rather than shared, and they are added after reading. A
            // tag present both in the bytes and in the nested collection therefore ends up with
            // the nested version.
            for (MapiProperty property : this.getProperties().get_Values())
            {
                message.getProperties().add(property.getTag(), property.copy());
            }
            return message;
        }
        finally
        {
            if (reader != null)
            {
                reader.dispose();
            }
        }
    }
    
    /**
     * Returns the instance's own container, not a new one; getProperties goes through it.
     */
    final MapiPropertyContainer joinMultiValues()
    {
        return propertyContainer;
    }
    
    final void setOleDocumentFormat(OleDocumentFormat value)
    {
        oleDocumentFormat = value;
    }
    
    /**
     * Stores value unchanged as the name that getDocumentName returns; nothing else happens here.
     */
    final void sanitizeName(String value)
    {
        documentName = value;
    }
    
    /**
     * Returns null when the message has no property stream, or when its content is not a
     * MemoryStream, because tryCast then yields null. Otherwise it returns a new stream over a
     * shortened copy of the bytes.
     */
    final MemoryStream extractStream(MapiMessage message)
    {
        // Process main stream
        MapiPropertyStream propertyStream = message.getPropertyStream();
        if (propertyStream == null)
        {
            return null;
        }
        
        MemoryStream stream = TypeHelper.tryCast(propertyStream.getContent(), MemoryStream.class);
        if (stream != null)
        {
            // Drop the 8 bytes at offsets 24..31 and keep everything else
            byte[] buffer = stream.toArray();
            // Example: a 40-byte buffer gives a 32-byte output holding bytes 0..23, then bytes
            // 32..39 placed at 24..31. The buffer must hold at least 32 bytes for these lengths to
            // be non-negative.
            byte[] outBuffer = new byte[buffer.length - 8];
            ArrayCopier.copy(Array.boxing(buffer), 0, Array.boxing(outBuffer), 0, 24);
            ArrayCopier.copy(Array.boxing(buffer), 32, Array.boxing(outBuffer), 24, buffer.length - 32);
            stream = new MemoryStream(outBuffer);
        }
        
        return stream;
    }
    
    public final OleDocumentFormat getOleDocumentFormat()
    {
        // Lazy fill-in: an unset or Unknown format becomes the message format when
        // isOutlookMessage holds. Otherwise the stored value is returned as it is, which may be
        // null.
        if ((oleDocumentFormat == null) || (oleDocumentFormat == OleDocumentFormat.getUnknown()))
        {
            if (isOutlookMessage())
            {
                oleDocumentFormat = OleDocumentFormat.getMicrosoftOutlookMessage();
            }
        }
        return oleDocumentFormat;
    }
    
    public final String getDocumentName()
    {
        return documentName;
    }
    
    /**
     * Delegates to the shared PropertyWriterFactory instance; the path is passed through unchanged
     * and no state of this property is used.
     */
    final PropertyWriter loadDocument(String documentWithPropertyPath)
    {
        return PropertyWriterFactory.getInstance().getWriter(documentWithPropertyPath);
    }
    
    public final MapiPropertyCollection getProperties()
    {
        return joinMultiValues().getProperties();
    }
    
    @Override
    MapiProperty copy()
    {
        // The copy keeps the same tag and hands the data to setDataCopy. Each nested property is
        // copied through copyPropertiesTo. The format comes from getOleDocumentFormat, which can
        // run its lazy fill-in on this instance too.
        MapiObjectProperty property = new MapiObjectProperty(this.getTag());
        property.setDataCopy(this.getData());
        if (this.getProperties() != null)
        {
            this.getProperties().copyPropertiesTo(property.getProperties());
        }
        property.setOleDocumentFormat(this.getOleDocumentFormat());
        return property;
    }
}
