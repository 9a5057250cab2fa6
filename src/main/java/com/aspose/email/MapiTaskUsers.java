/*
 * Holds the people tied to a task (delegator, last assigner, last user, last delegate, owner), an
 * ownership code, an assigner address and a recipient list, and moves them between a MapiMessage
 * and this object. The package constructor reads them from a message's named properties, sender
 * fields and recipients. writeToMessage pushes them back: it replaces the recipient list, sets the
 * sender and sent-representing fields, and has writeDelegationBlob rebuild a binary property. The
 * attendees collection is created once and handed out by reference.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.platform.runtime.support.text.TextEncoding;
import com.belvovio.parser.internal.common.platform.runtime.support.strings.StringHelper;
import com.belvovio.parser.internal.common.platform.runtime.support.types.TypeHelper;
import com.belvovio.parser.internal.common.platform.runtime.system.BinaryWriter;
import com.belvovio.parser.internal.common.platform.runtime.system.ConstantEnum;
import com.belvovio.parser.internal.common.platform.runtime.system.Guid;
import com.belvovio.parser.internal.common.platform.runtime.system.collections.generic.ArrayList2;
import com.belvovio.parser.internal.common.platform.runtime.system.exceptions.ArgumentException;

/**
Represents task users.
*/
public final class MapiTaskUsers
{
    private String delegator;
    private String lastAssigner;
    private String lastUser;
    private String lastDelegate;
    private String owner;
    /**
     * Must hold a MapiTaskOwnership value when set through setOwnership. The message constructor
     * stores the integer it reads without that check.
     */
    private int ownership;
    /**
     * Final and never replaced. getAttendees returns this same instance, the message constructor
     * fills it, and writeToMessage copies it into the message.
     */
    private final MapiRecipientCollection attendees;
    /**
     * Starts as a default address. The message constructor replaces it only when sender name,
     * address type and address are all non-empty.
     */
    private MapiElectronicAddress assigner = new MapiElectronicAddress();
    
    /**
    Initialize new instance of task users.
    */
    public MapiTaskUsers()
    {
        this.attendees = new MapiRecipientCollection();
    }
    
    /**
     * msg goes through ArgumentValidator.validate before any property is read from it.
     */
    MapiTaskUsers(MapiMessage msg)
    {
        this();
        ArgumentValidator.validate(msg, ByteStringDecoder.decode(new byte[] {}));
        // Tags 0x8121, 0x8122, 0x8125 and 0x811F are mapped through toPropertyTag, the same tags
        // writeToMessage writes, so a read followed by a write targets matching properties.
        this.delegator = msg.tryGetPropertyString(msg.toPropertyTag(0x8121));
        this.lastAssigner = msg.tryGetPropertyString(msg.toPropertyTag(0x8121));
        this.lastUser = msg.tryGetPropertyString(msg.toPropertyTag(0x8122));
        this.lastDelegate = msg.tryGetPropertyString(msg.toPropertyTag(0x8125));
        this.owner = msg.tryGetPropertyString(msg.toPropertyTag(0x811F));
        // tryGetPropertyInt32 reports through a one-element array. The array is seeded with the
        // current ownership, 0 at this point, and its element is copied back afterwards.
        int[] output_value = new int[]{ this.ownership };
        msg.tryGetPropertyInt32(msg.toPropertyTag(0x8129), output_value);
        this.ownership = output_value[0]; 
        if ((!StringHelper.isNullOrEmpty(msg.getSenderName())) && (!StringHelper.isNullOrEmpty(msg.getSenderAddressType())) && (!StringHelper.isNullOrEmpty(msg.getSenderEmailAddress())))
            this.assigner = new MapiElectronicAddress(msg.getSenderName(), msg.getSenderAddressType(), msg.getSenderEmailAddress());
        // Each recipient is appended into the attendees collection that this() created.
        for (MapiRecipient r : msg.getRecipients())
        {
            this.getAttendees().addMapiRecipient(r);
        }
    }
    
    /**
     * Near the end, the order matters: the old 0x8117 property is removed before
     * writeDelegationBlob sets it again.
     */
    final void writeToMessage(MapiMessage message)
    {
        writeStringProperty(this.delegator, 0x8121, message);
        writeStringProperty(this.lastAssigner, 0x8121, message);
        writeStringProperty(this.lastUser, 0x8122, message);
        writeStringProperty(this.lastDelegate, 0x8125, message);
        writeStringProperty(this.owner, 0x811F, message);
        // Ownership goes under named tag 0x8129 as the bytes from BinaryWriter.toBytes, with type
        // code 3, which is PT_LONG in MapiType.
        message.setNumericProperty((int)3, BinaryWriter.toBytes(this.ownership), 0x8129L, PropertyEncodings.options.create());
        // A null or empty display name leaves the message's sender and sent-representing names as
        // they were; otherwise both get the same name.
        if (!StringHelper.isNullOrEmpty(this.getAssigner().getDisplayName()))
        {
            message.setSenderName(this.getAssigner().getDisplayName());
            message.setSentRepresentingName(this.getAssigner().getDisplayName());
        }
        
        // The same rule applies to the email address: both address fields are set together, or
        // neither is.
        if (!StringHelper.isNullOrEmpty(this.getAssigner().getEmailAddress()))
        {
            message.setSenderEmailAddress(this.getAssigner().getEmailAddress());
            message.setSentRepresentingEmailAddress(this.getAssigner().getEmailAddress());
        }
        
        // unicode is added to the tag. For example, 203292702 is 0x0C1E001E and becomes
        // 0x0C1E001F, turning type 30 (PT_STRING8) into 31 (PT_UNICODE). 6553630 is 0x0064001E in
        // the same way.
        int unicode = message.isStoreUnicodeOk() ? 1 : 0;
        if (!StringHelper.isNullOrEmpty(this.getAssigner().getAddressType()))
        {
            message.setProperty(new MapiProperty(203292702L + unicode, message.getEncoding().encode(this.getAssigner().getAddressType())));
            message.setProperty(new MapiProperty(6553630L + unicode, message.getEncoding().encode(this.getAssigner().getAddressType())));
        }
        else
        {
            // With no address type, only the 0x0C1E tag is written, holding the encoded result of
            // ByteStringDecoder.decode. The 0x0064 tag is not touched.
            message.setProperty(new MapiProperty(203292702L + unicode, message.getEncoding().encode(ByteStringDecoder.decode(new byte[] {}))));
        }
        
        // Clearing first makes the message's recipients match attendees exactly instead of adding
        // to recipients from earlier writes.
        message.getRecipients().clear();
        for (MapiRecipient r : this.getAttendees())
        {
            message.getRecipients().addMapiRecipient(r);
        }
        
        if (message.getProperties().containsKey(message.toPropertyTag(0x8117)))
        {
            long key = message.toPropertyTag(0x8117);
            message.getProperties().remove(key);
        }
        
        writeDelegationBlob(message);
    }
    
    /**
     * The blob body holds four byte sequences; then the assigner's address and display name in the
     * message's cached code page, each followed by one zero byte; then the display name in
     * TextEncoding's Unicode form, followed by two zero bytes. A three-field header goes in front,
     * and the result is stored at tag 0x8117.
     */
    private void writeDelegationBlob(MapiMessage message)
    {
        ArrayList2<Byte> blob = new ArrayList2<Byte>();        
        blob.addRange(Guid.boxAll(Guid.wrap(new byte[] {})));
        blob.addRange(Guid.boxAll(Guid.wrap(new byte[] {})));
        blob.addRange(Guid.boxAll(Guid.wrap(new byte[] {})));
        blob.addRange(Guid.boxAll(Guid.wrap(new byte[] {})));
        // An empty or null part is skipped whole, its terminator included.
        if (!StringHelper.isNullOrEmpty(this.getAssigner().getEmailAddress()))
        {
            blob.addRange(Guid.boxAll(Guid.wrap(EncodingCatalog.forCodePage(message.cachedCodePage).encode(this.getAssigner().getEmailAddress()))));
            blob.addItem((byte)0); 
        }
        
        // Captured after the address but before any display name. For example, a 5-byte encoded
        // address adds 6 to the length of the four leading sequences.
        int lengthOfNonUnicodeString = blob.size();
        if (!StringHelper.isNullOrEmpty(this.getAssigner().getDisplayName()))
        {
            blob.addRange(Guid.boxAll(Guid.wrap(EncodingCatalog.forCodePage(message.cachedCodePage).encode(this.getAssigner().getDisplayName()))));
            blob.addItem((byte)0); 
        }
        
        // Unicode copy of the display name
        if (!StringHelper.isNullOrEmpty(this.getAssigner().getDisplayName()))
        {
            blob.addRange(Guid.boxAll(Guid.wrap(TextEncoding.getUnicode().encode(this.getAssigner().getDisplayName()))));
            blob.addItem((byte)0);
            blob.addItem((byte)0); 
        }
        
        // Prepend the header: the value 1, the blob length and the length before the display names
        blob.insertRange(0, Guid.boxAll(Guid.wrap(BinaryWriter.encodeLength(lengthOfNonUnicodeString))));
        // insertRange at index 0 puts each later insert first, giving the layout 1, total length,
        // lengthOfNonUnicodeString, body. The total is measured after the first insert, so it
        // includes that field's bytes but not its own or those of the leading 1.
        blob.insertRange(0, Guid.boxAll(Guid.wrap(BinaryWriter.encodeLength((int)blob.size()))));
        blob.insertRange(0, Guid.boxAll(Guid.wrap(BinaryWriter.encodeLength((int)1))));
        // Type code 258 is PT_BINARY in MapiType. toArray produces a Byte[] that toPrimitiveBytes
        // unboxes.
        message.setNumericProperty(258, toPrimitiveBytes((Byte[])blob.toArray(new Byte[]{})), 0x8117L, PropertyEncodings.options.create());
    }
    
    /**
     * Unboxes element by element and maps a null entry to 0, so the result has the same length as
     * the input.
     */
    byte[] toPrimitiveBytes(Byte[] byteArray)
    {
        byte[] result = new byte[byteArray.length];
        
        for(int i = 0; i < byteArray.length; i++) {
            result[i] = byteArray[i] == null ? 0 : byteArray[i];
        }
        
        return result;
    }
    
    private void writeStringProperty(String value, int mapiTag, MapiMessage message)
    {
        // Passes value unchanged, null included, with new options from
        // PropertyEncodings.options.create() on each call.
        message.setStringProperty(value, mapiTag, PropertyEncodings.options.create());
        
    }
    
    /**
    Gets or sets assigner of task.
    
    @return Assigner of task.
    */
    public final MapiElectronicAddress getAssigner()
    {
        return this.assigner;
    }
    
    /**
    Gets or sets assigner of task.
    
    @param value Assigner of task.
    */
    public final void setAssigner(MapiElectronicAddress value)
    {
        // Stores the given reference as is. writeToMessage and writeDelegationBlob read it back
        // through getAssigner.
        this.assigner = value;
    }
    
    /**
    Gets attendees of task.
    
    @return Attendees of task.
    */
    public final MapiRecipientCollection getAttendees()
    {
        // Returns the live collection, not a copy. Changes made to it change what writeToMessage
        // copies into the message.
        return this.attendees;
    }
    
    /**
    Last Assigner
    */
    public final  String  getLastAssigner()
    {
        return this.lastAssigner;
    }
    
    /**
    Last Assigner
    */
    public final void setLastAssigner(String value)
    {
        this.lastAssigner = value;
    }
    
    /**
    Delegator of task.
    */
    public final String getDelegator()
    {
        return this.delegator;
    }
    
    /**
    Delegator of task.
    */
    public final void setDelegator(String value)
    {
        this.delegator = value;
    }
    
    /**
    Last User
    */
    public final String getLastUser()
    {
        return this.lastUser;
    }
    
    /**
    Last User
    */
    public final void setLastUser(String value)
    {
        this.lastUser = value;
    }
    
    /**
    Last delegate
    */
    public final String getLastDelegate()
    {
        return this.lastDelegate;
    }
    
    /**
    Last delegate
    */
    public final void setLastDelegate(String value)
    {
        this.lastDelegate = value;
    }
    
    /**
    Owner of task.
    */
    public final String getOwner()
    {
        return this.owner;
    }
    
    /**
    Owner of task.
    */
    public final void setOwner(String value)
    {
        this.owner = value;
    }
    
    /**
    Gets ownership of task.
    
    @return Ownership of task
    */
    public final int getOwnership()
    {
        return this.ownership;
    }
    
    /**
    Sets ownership of task.
    
    @param value Ownership of task
    */
    public final void setOwnership(int value)
    {
        // Only values registered for MapiTaskOwnership, 0, 1 or 2, are stored. Any other value,
        // for example 3, throws ArgumentException and leaves ownership unchanged.
        if (ConstantEnum.isDefined(TypeHelper.getEnumType(com.aspose.email.MapiTaskOwnership.class), value))
        {
            this.ownership = value;
            return;
        }
        
        throw new ArgumentException(ByteStringDecoder.decode(new byte[] {}));
    }
}
