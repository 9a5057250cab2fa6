/*
 * Gathers the list item references that share a list or a style with a given item, using the
 * ListContext lookups and the base class's addReferences to fill the result; a new list is
 * returned on every call, possibly empty.
 */
package com.belvovio.parser.internal.rendering2;

import java.util.ArrayList;

final class ReferenceListBuilder extends ListBuilderBase {

	public ReferenceListBuilder(ListContext listContext, boolean listsForOuterContent) {
		super(listContext, listsForOuterContent);
	}

	@Override
	public final ArrayList<ListItemRef> collectReferences(ListItemRef listItemRef) {
		ArrayList<ListItemRef> listItemReferences = new ArrayList<ListItemRef>();
		
		ListItemRefCollection listReferences = null;
		
		switch (listItemRef.getType()) {
		case 1:
			return listItemReferences;
		
		case 2:
				listReferences = this.getListContext().findByList(listItemRef.getList());
				break;
		
		case 3:
		case 5:
			listReferences = this.getListContext().findByStyle(listItemRef.getStyle());
			break;
		}
		
		if (listReferences == null)
			return listItemReferences;
		
		addReferences(listItemReferences, listReferences);
		return listItemReferences;
	}
	
}
