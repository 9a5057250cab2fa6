package com.belvovio.parser.internal.c.a.s.internal.geometry2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;

/// <summary>
/// Represents ordered list of items
/// </summary>
final class ItemList {
        /// <summary>
        /// Stored items
        /// </summary>
        private List<BoundaryTuple> items = new List<BoundaryTuple>();

        /// <summary>
        /// Creates an empty list
        /// </summary>
        public ItemList() {
        }
        /**
         * Adds new item to the list
         * @param item Item to add
         */
        public final void addItem( BoundaryTuple item){
          // Items keep the order in which they were added, and duplicates are not rejected.
          items.addItem(item);
        }

        /**
         * Items count
         */
        public final int getCount()
        {
            return items.size();
        }

        /**
         * Gets item by index
         * @param key Item index
         * @return BoundaryTuple value
         */
        public final BoundaryTuple getItem(int key)
        {
            // The index is passed straight to the underlying list without any range check here.
            return items.get_Item(key);
        }


}
