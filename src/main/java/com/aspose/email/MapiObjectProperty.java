package com.aspose.email;

import com.belvovio.parser.internal.shaded.platform.runtime.helpers.common.ArrayHelper;
import com.belvovio.parser.internal.shaded.platform.runtime.helpers.types.TypeHelper;
import com.belvovio.parser.internal.shaded.platform.runtime.system.Guid;
import com.belvovio.parser.internal.shaded.platform.runtime.system.collections.generic.GenericEnumerable;
import com.belvovio.parser.internal.shaded.platform.runtime.system.io.MemoryStream;

/**
 *
 Represents a property that stores an object.
 An object property is a property whose value is a binary large object (BLOB).
*/
public class MapiObjectProperty extends MapiProperty {
    private final MapiPropertyContainer container = new MapiPropertyContainer();
    
    private OleDocumentFormat oleDocumentFormat;
    
    private String documentName;
    
    /**
     Creates a MapiObjectProperty instance.
     
     @param amapiMessage A MapiMessage object that represents the BLOB.
    */
    MapiObjectProperty(MapiMessage amapiMessage) {
        this(922812429L);
        MemoryStream memStream = new MemoryStream();
        amapiMessage.writeMsg(memStream);
        setData(memStream.toArray());
        for (MapiProperty property : (GenericEnumerable<MapiProperty>) amapiMessage.getProperties().getValues()) {
            getProperties().add(property.getTag(), property);
        }
        setOleDocumentFormat(OleDocumentFormat.getMicrosoftOutlookMessage());
    }
    
    /**
     Creates a MapiObjectProperty instance.
     
     @param tag The tag of the property.
    */
    MapiObjectProperty(long tag) {
        super(tag);
    }
    
    /**
     Checks whether a property is an Outlook message.
     
     @return <code>true</code> if the property is an Outlook message; otherwise, <code>false</code>.
    */
    public final boolean isOutlookMessage() {
        if (getProperties().get_Item(0x001A001EL) != null) {
            return true;
        }
        if (getProperties().get_Item(0x001A001FL) != null) {
            return true;
        }
        return getProperties().containsKey(0x10090102L);
    }
    
    /**
     Converts a BLOB to a MapiMessage object.
     
     @return A MapiMessage object that represents the BLOB.
    */
    public final MapiMessage toMapiMessage() {
        if (getData() == null || getData().length == 0) {
            return null;
        }
        if (!isOutlookMessage()) {
            return null;
        }
        MapiMessageReader reader = new MapiMessageReader(new MemoryStream(getData()));
        try {
            MapiMessage message = reader.readMessage();
            for (MapiProperty prop : getProperties().get_Values()) {
                message.getProperties().add(prop.getTag(), prop.cloneProperty());
            }
            return message;
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }
    }
    
    /**
     Returns the container that holds the nested properties.
    */
    final MapiPropertyContainer joinMultiValueString() {
        return container;
    }
    
    /**
     Sets the document format of the property.
    */
    final void setOleDocumentFormat(OleDocumentFormat value) {
        oleDocumentFormat = value;
    }
    
    /**
     Sets the document name.
    */
    final void normalizeString(String value) {
        documentName = value;
    }
    
    /**
     Extracts the property stream from a MapiMessage object.
     
     @param amapiMessage A MapiMessage object.
     @return A property stream.
    */
    final MemoryStream extractPropertyStreamData(MapiMessage amapiMessage) {
        MapiPropertyStream propertyStream = amapiMessage.getPropertyStream();
        if (propertyStream == null) {
            return null;
        }
        MemoryStream ms = TypeHelper.asType(propertyStream.getContent(), MemoryStream.class);
        if (ms != null) {
            byte[] rawTopLevelData = ms.toArray();
            byte[] topLevelData = new byte[rawTopLevelData.length -
                                           8];
            ArrayHelper.copy(Guid.wrap(rawTopLevelData), 0, Guid.wrap(topLevelData), 0,
                                                                                                                 24);
            ArrayHelper.copy(Guid.wrap(rawTopLevelData), 32, Guid.wrap(topLevelData), 24,
                                                                                                                 rawTopLevelData.length - 32);
            ms = new MemoryStream(topLevelData);
        }
        return ms;
    }
    
    /**
     Gets the document format of the property.
    */
    public final OleDocumentFormat getOleDocumentFormat() {
        if ((oleDocumentFormat == null || oleDocumentFormat == OleDocumentFormat.getUnknown()) && isOutlookMessage()) {
            oleDocumentFormat = OleDocumentFormat.getMicrosoftOutlookMessage();
        }
        return oleDocumentFormat;
    }
    
    /**
     Gets the document name.
     
     @return The document name.
    */
    public final String getDocumentName() {
        return documentName;
    }
    
    final StorageContainer createContainerFor(String name) {
        return ContainerFactory.getInstance().create(name);
    }
    
    /**
     Gets a collection of properties.
     
     @return The property collection of this property.
    */
    public final MapiPropertyCollection getProperties() {
        return joinMultiValueString().getProperties();
    }
    
    @Override
    MapiProperty cloneProperty() {
        MapiObjectProperty result = new MapiObjectProperty(getTag());
        result.setDataCopy(getData());
        if (getProperties() != null) {
            getProperties().copyPropertiesTo(result.getProperties());
        }
        result.setOleDocumentFormat(getOleDocumentFormat());
        return result;
    }
}
