/*
 * Holds two optional collections, a property map keyed by prefixed name and a list of named items,
 * both left null until something is added. Add methods create a collection on first use, readers
 * cope with the null state, and copyTo passes both collections on to another holder.
 */
package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.naming.NamedItem;
import com.belvovio.parser.internal.c.a.s.internal.naming.PrefixedName;

import java.util.Iterator;

public class PropertyHolder 
{
  protected Dictionary<PrefixedName, String> properties = null;
          
  protected List<NamedItem> items = null;
              
  /**
   * Only non-null collections are passed to new collection objects on the copy; where this holder
   * has none, the copy's field keeps whatever it already held. The same copy object is returned.
   */
  public Object copyTo(PropertyHolder copy) {
        if (properties != null)
        {
            copy.properties = new Dictionary<PrefixedName, String>(properties);
        }
        if (items != null)
        {
            copy.items = new List<NamedItem>(items);
        }
        return copy;
  } 
          
  public final void addProperty(PrefixedName key, String value)
  {
      if (properties == null)
          properties = new Dictionary<PrefixedName, String>();
      properties.addItem(key, value);
  }

  public final void addProperties(Dictionary<PrefixedName, String> newProperties) {
    // A null or empty map returns at once, so no property map gets created for it.
    if (newProperties == null || newProperties.size() == 0)
    {
        return;
    }
      Iterator iterator = newProperties.iterator();
      try
      {
          while (iterator.hasNext())
          {
              KeyValuePair property = (KeyValuePair) iterator.next();
              // Each pair goes through addProperty, which creates the map for the first entry.
              addProperty((PrefixedName) property.getKey(), (String) property.getValue());
          }
      }
      finally
      {
          // release the iterator if it is disposable
          if (ObjectCasts.is(iterator, IDisposable.class))
              ((IDisposable) iterator).dispose();
      }
  }

  public final String getProperty(PrefixedName key)
  {
      String result = null;
      if (properties != null) 
            result = properties.get_Item(key);
            
      return result;
  }

  public final Dictionary<PrefixedName, String> getProperties() {
    if (properties != null)
    {
        return properties;
    }
    // The empty dictionary is new on each call and not stored, so entries put into it never reach
    // this holder.
    return new Dictionary<PrefixedName, String>();
  }

  private void ensureItems() {
      if (items == null)
      {
          items = new List<NamedItem>();
      }
  }

  public final void addItems(List<NamedItem> set) 
      {
      ensureItems();
      // set must not be null; the iterator call would throw after ensureItems has already created
      // the list.
      Iterator iterator = set.iterator();
      try
      {
          while (iterator.hasNext())
              items.addItem((NamedItem) iterator.next());
      }
      finally
      {
          // release the iterator if it is disposable
          if (ObjectCasts.is(iterator, IDisposable.class))
              ((IDisposable) iterator).dispose();
      }
  }
}
