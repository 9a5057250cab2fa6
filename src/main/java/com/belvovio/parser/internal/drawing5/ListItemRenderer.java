/*
 * Writes an ODF list item into a text frame. An item that holds paragraphs is filled directly. An
 * item that holds only a nested list recurses into that list's items one level deeper.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListItem;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle2;

class ListItemRenderer {
  public static void renderListItem(TextFrame textFrame, FontScheme fontScheme, ListItem listItemElementData, ListStyle listEl, int level, SlideStyleIndex painter, IndexedName style) {
    if (textFrame == null)
      throw new ArgumentNullException("textFrame"); 
    if (listItemElementData == null)
      throw new ArgumentNullException("listItemElementData"); 
    // An item with no "p" child is treated as a wrapper. Only its first "list" child is followed,
    // and an item with neither child adds nothing.
    if ((CssValueHelper.findAllNamed("p", listItemElementData.getContent())).length < 1) {
      Object[] nestedLists = CssValueHelper.findAllNamed("list", listItemElementData.getContent());
      if (nestedLists.length > 0) {
        // The nested list's header paragraphs are applied before its items, so they keep document
        // order.
        if (((ListStyle2)nestedLists[0]).getListHeader() != null)
          ShapeOdpDeserializer.applyParagraphs(textFrame, (ListStyle2)nestedLists[0], listEl, painter, style); 
        ListItem[] listItems = ((ListStyle2)nestedLists[0]).getListItems();
        // Each child renders at level + 1, and every other argument passes through unchanged.
        for (ListItem child : listItems)
          renderListItem(textFrame, fontScheme, child, listEl, level + 1, painter, style); 
      } 
      return;
    } 
    OdfTextFrameFiller.fillElements(textFrame, fontScheme, listItemElementData.getContent(), listEl, level, painter, style);
  }
}
