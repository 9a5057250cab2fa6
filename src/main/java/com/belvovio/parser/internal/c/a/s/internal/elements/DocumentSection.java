package com.belvovio.parser.internal.c.a.s.internal.elements;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutEntry;

public class DocumentSection extends PropertyHolder {

        private List<LayoutEntry> names = new List<LayoutEntry>();

        private LayoutNodeList owner;

        public DocumentSection(LayoutNodeList owner) {
            this.setOwner(owner);
        }
        public final void setOwner(LayoutNodeList owner)
        {
            this.owner = owner;
        }

        private String title;
        private String author;

        /**
        Method to add basic node to the list of roots of this section
        * @param node
        *       Basic node to be added as root
        */
        public final void addName(LayoutEntry node) {
            // Order is kept; getName(0) is the first added.
            names.addItem(node);
        }

        /// <summary>
        /// Number of roots in this section
        /// </summary>
        public final int getCount() {
            return names.size();
        }

        /// <summary>
        /// Method to get the root with the given number
        /// </summary>
        /// <param name="number">
        /// Number of root node in this section
        /// </param>
        /// <returns>
        /// Root with the given number
        /// </returns>
        public final LayoutEntry getName(int number) {
            // The number must be a valid index in the order names were added.
            return names.get_Item(number);
        }

        /// <summary>
        /// Method to check whether the given node is the first root of this section.
        /// </summary>
        /// <param name="entry">
        /// Defining node
        /// </param>
        /// <returns>
        /// true - if the given node is the first root
        /// </returns>
        public final boolean containsName(LayoutEntry entry) {
            // Compares by reference; an empty section fails inside getName(0) before any
            // comparison.
            return entry == getName(0);
        }


        public final void setTitle(String value)
        {
            // The literal string "none" is stored as null; a null value is stored as null too.
            if ("none".equals(value)) {
                this.title = null;
            }
            else {
                this.title = value;
            }
        }
        public final void setAuthor(String value)
        {
            if ("none".equals(value)) {
                this.author = null;
            }
            else {
                this.author = value;
            }
        }
}
