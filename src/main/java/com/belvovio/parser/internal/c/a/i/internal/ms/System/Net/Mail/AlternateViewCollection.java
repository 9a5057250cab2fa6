/*
 * Keeps a synchronized list of AlternateView items that can be disposed once. dispose disposes
 * each view, empties the list and sets the disposed flag. After that, clearItems, insertItem,
 * removeItem and setItem throw ObjectDisposedException, and insertItem and setItem also reject
 * null items. The constructor is package-private, so only code in this package creates the
 * collection.
 */
package com.belvovio.parser.internal.c.a.i.internal.ms.System.Net.Mail;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.i.internal.Exceptions.ObjectDisposedException;
import com.belvovio.parser.internal.collections5.SyncList;
import com.belvovio.parser.internal.primitives.ObjectsHelper;
import com.belvovio.parser.internal.c.a.i.internal.primitives.FinalizerControl;
import com.belvovio.parser.internal.c.a.i.system.IDisposable;

import java.util.Iterator;

public final class AlternateViewCollection extends SyncList<AlternateView> implements IDisposable {
   /**
    * Only ever set to true, and only by dispose.
    */
   private boolean disposed;

   AlternateViewCollection() {
   }

   @Override
   public void dispose() {
      // A second call skips this block, so views are not disposed twice; suppressFinalize still
      // runs on every call.
      if (!this.disposed) {
         Iterator iterator = this.iterator();

         while(iterator.hasNext()) {
            AlternateView view = (AlternateView)iterator.next();
            view.dispose();
         }

         // Calls super.clear directly rather than this class's guarded clearItems, before the flag
         // is set.
         super.clear();
         this.disposed = true;
      }

      FinalizerControl.suppressFinalize(this);
   }

   protected void clearItems() {
      if (this.disposed) {
         throw new ObjectDisposedException(ObjectsHelper.getType(this).getFullName());
      } else {
         super.clear();
      }
   }

   @Override
   public void insertItem(int index, AlternateView item) {
      if (this.disposed) {
         throw new ObjectDisposedException(ObjectsHelper.getType(this).getFullName());
      } else if (item == null) {
         throw new ArgumentNullException("item");
      } else {
         super.insertItem(index, item);
      }
   }

   protected void removeItem(int index) {
      if (this.disposed) {
         throw new ObjectDisposedException(ObjectsHelper.getType(this).getFullName());
      } else {
         super.removeAt(index);
      }
   }

   @Override
   protected void setItem(int index, AlternateView item) {
      if (this.disposed) {
         throw new ObjectDisposedException(ObjectsHelper.getType(this).getFullName());
      } else if (item == null) {
         throw new ArgumentNullException("item");
      } else {
         super.setItem(index, item);
      }
   }
}
