/*
 * Ordered list of Value items with type code 2 that can itself be used as a Value. It can be built
 * empty, copied from an IGenericList, or filled from varargs. Its text joins the items' texts with
 * single spaces, items can be appended but not removed, and setting text is rejected.
 */
package com.belvovio.parser.internal.vendor.port.runtime.internal.css;

import com.belvovio.parser.internal.vendor.port.runtime.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.vendor.port.runtime.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.vendor.port.runtime.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.vendor.port.runtime.Collections.Generic.List;
import com.belvovio.parser.internal.vendor.port.runtime.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ConfigurationException;

public class ValueList extends Value implements IGenericEnumerable<Value>, FormatEntry {
   private List<Value> items;

   public ValueList() {
      super((short)2);
      this.items = new List<>();
   }

   public ValueList(IGenericList<Value> values) {
      super((short)2);
      this.items = new List<>(values);
   }

   public ValueList(Value ... values) {
      super((short)2);
      this.items = new List<>(ArrayHelper2.asEnumerable(values));
   }

   public final void addItem(Value value) {
      this.items.addItem(value);
   }

   @Override
   public String getText() {
      TextBuilder2 builder = new TextBuilder2();
      // An empty list skips this and returns an empty string; the first item is added without a
      // leading space.
      if (this.getCount() > 0) {
         builder.append(this.getItem(0).getText());
      }
      // Starts at 1 so each later item gets exactly one separating space: "1px" and "solid" give
      // "1px solid".
      for (int i = 1; i < this.getCount(); ++i) {
         builder.append(' ');
         builder.append(this.items.get_Item(i).getText());
      }
      return builder.toString();
   }

   @Override
   public void setText(String text) {
      // Text cannot be set on a list; every call throws ConfigurationException with code 15.
      throw new ConfigurationException((byte)15);
   }

   @Override
   public final int getCount() {
      return this.items.size();
   }

   @Override
   public final Value getItem(int index) {
      return this.items.get_Item(index);
   }

   @Override
   public final IGenericEnumerator<Value> iterator() {
      return this.items.iterator();
   }
}
