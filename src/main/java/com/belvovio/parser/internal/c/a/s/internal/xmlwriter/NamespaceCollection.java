/*
 * Keeps an element's attributes as a list of XmlAttributeInfo records and exposes them through
 * XmlAttributeList, by index or by key. Records go in through addAttribute or straight into the
 * public items list. trimToSize then shrinks the list and returns the same object, so it can be
 * passed on directly as the attribute list. The indexed getters read one field from a copy of the
 * stored record, and the key lookup scans the list in order.
 */
package com.belvovio.parser.internal.c.a.s.internal.xmlwriter;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

/**
 List of attributes of an element.
*/
public class NamespaceCollection implements XmlAttributeList
{
        /**
         * List of all attributes.
         */
        public List<XmlAttributeInfo> items;
        
        /**
         Retrieves the count of number of items in the collection
        */
        @Override
        public final int getCount()
        {
            return this.items.size();
        }
        
        @Override
        public final String getKey(int index)
        {
            // copy() builds a fresh record with the same field values, so the indexed getters read
            // from it and never hand out the stored record itself.
            return this.items.get_Item(index).copy().key;
        }
        
        @Override
        public final String getNamespaceUri(int index)
        {
            return this.items.get_Item(index).copy().namespaceUri;
        }
        
        @Override
        public final String getPrefix(int index)
        {
            return this.items.get_Item(index).copy().prefix;
        }
        
        @Override
        public final String getValue(int index)
        {
            return this.items.get_Item(index).copy().value;
        }
        
        @Override
        public final String getValueByKey(String key)
        {
            // Linear scan in insertion order: with duplicate keys the first match wins, and with
            // no match the method returns null.
            Iterator iterator = this.items.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    XmlAttributeInfo namespace = (XmlAttributeInfo)iterator.next();
                    if (StringHelper.areEqual(namespace.key, key))
                    {
                        return namespace.value;
                    } //-- if...
                }
                return null;
            }
            finally
            {
                // Runs on every exit, including the early return, and disposes the iterator only
                // when it implements IDisposable.
                if (ObjectCasts.isOfType(iterator, IDisposable.class))
                {
                    ((IDisposable)iterator).dispose();
                }
            }
        }
        
        public NamespaceCollection()
        {
            this.items = new List<XmlAttributeInfo>();
        }
        
        public final XmlAttributeList trimToSize()
        {
            this.items.trimExcess();
            return this;
        }
        
        public final void addAttribute(String prefix, String nsUri, String key, String localName, String value)
        {
            XmlAttributeInfo namespace = new XmlAttributeInfo();
            namespace.prefix = prefix;
            namespace.namespaceUri = nsUri;
            namespace.key = key;
            namespace.value = value;
            namespace.localName = localName;
            // Stores a copy, so later changes to the local record do not reach the list.
            this.items.addItem(namespace.copy());
        }
}
