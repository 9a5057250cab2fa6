package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.d;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.g;
import com.belvovio.parser.internal.c.a.e.s.collections.generic.i;

import java.util.List;

/** 
 IMAP Message information collection.
*/
public final class ImapMessageInfoCollection extends ImapMessageInfoCollectionBase implements b<ImapMessageInfo>, d<ImapMessageInfo>, g<ImapMessageInfo>
{
    private i<ElementProcessingException> exceptions;
    private final Object syncLock = new Object();
    /** 
     Adds IMAPMessageInfo element to the collection.
     
     @param item IMAPMessageInfo element to add.
     @throws AsposeArgumentNullException item is null.
    */
    public final void add(ImapMessageInfo item)
    {
        if (item == null)
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", Converter.decode(new byte[]{}));
        }
        synchronized (getSyncRoot())
        {
            super.addItem(item);
        }
    }
    /** 
     Adds range of ImapMessageInfo elements to folder collection.
     
     @param messageInfos The IMAP message info collection.
    */
    public final void addRange(Iterable<ImapMessageInfo> messageInfos)
    {
        if (messageInfos == null)
        {
            return;
        }
        for (ImapMessageInfo messageInfo : messageInfos)
        {
            add(messageInfo);
        }
    }
    /** 
     Removes IMAPMessageInfo element from collection.
     
     @param item IMAPMessageInfo element to remove.
     @return true item was successfully removed from the collection; otherwise, false.
     @throws AsposeArgumentNullException item is null.
    */
    public final boolean remove(ImapMessageInfo item)
    {
        if (item == null)
        {
            throw new AsposeArgumentNullException("Parameter '{0}' can not be null", Converter.decode(new byte[]{}));
        }
        int index = indexOfItem(item);
        if (index < 0)
        {
            return false;
        }
        synchronized (getSyncRoot())
        {
            super.removeAt(index);
        }
        return true;
    }
    /** 
     Remove IMAPMessageInfo element at the specified index of the collection.
     
     @param index Index of message to remove.
     @throws AsposeArgumentOutOfRangeException index is out of range.
    */
    @Override
    public final void removeAt(int index)
    {
        if (index < 0 || index >= size())
        {
            throw new AsposeArgumentOutOfRangeException("Index out of range: {0}", index);
        }
        synchronized (getSyncRoot())
        {
            super.removeAt(index);
        }
    }
    /** 
     Inserts IMAPMessageInfo item at the specified index of the collection.
     
     @param index The zero-based index at which item should be inserted.
     @param item IMAPMessageInfo element to insert.
     @throws AsposeArgumentOutOfRangeException index out of range.
    */
    public final void insert(int index, ImapMessageInfo item)
    {
        if (index < 0 || index > size())
        {
            throw new AsposeArgumentOutOfRangeException("Index out of range: {0}", index);
        }
        synchronized (getSyncRoot())
        {
            super.insertItem(index, item);
        }
    }
    public static ImapMessageInfo[] to_(ImapMessageInfoCollection messageInfoCol)
    {
        if (messageInfoCol == null)
        {
            return null;
        }
        return new i<>(messageInfoCol).toArray(new ImapMessageInfo[0]);
    }
    public static ImapMessageInfoCollection to_ImapMessageInfoCollection(ImapMessageInfo[] messageInfoArr)
    {
        if (messageInfoArr == null)
        {
            return null;
        }
        return new ImapMessageInfoCollection(com.belvovio.parser.internal.c.a.e.s.b.f(messageInfoArr));
    }
    public static i<ImapMessageInfo> to_List(ImapMessageInfoCollection messageInfoCol)
    {
        if (messageInfoCol == null)
        {
            return null;
        }
        return new i<>(messageInfoCol);
    }
    public static ImapMessageInfoCollection to_ImapMessageInfoCollection(i<ImapMessageInfo> messageInfoLst)
    {
        if (messageInfoLst == null)
        {
            return null;
        }
        return new ImapMessageInfoCollection(messageInfoLst);
    }
    @Override
    public final Object getSyncRoot()
    {
        return syncLock;
    }
    /** 
     Gets the list of exceptions.
    */
    public final List<ElementProcessingException> getExceptions()
    {
        return getExceptionList();
    }
    i<ElementProcessingException> getExceptionList()
    {
        if (exceptions == null)
        {
            exceptions = new i<ElementProcessingException>();
        }
        return exceptions;
    }
    /** 
     Initialize new instance of IMAPMessageInfoCollection class.
    */
    public ImapMessageInfoCollection()
    {
    }
    public ImapMessageInfoCollection(Iterable<ImapMessageInfo> messageInfoEn)
    {
        super(IterableConverter.toList(messageInfoEn));
    }
}
