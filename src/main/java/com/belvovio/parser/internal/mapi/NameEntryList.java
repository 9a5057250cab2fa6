/*
 * Named list type for NameEntry items, used as NamedNode's children.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class NameEntryList extends List<NameEntry>
{
    public NameEntryList() {
    }
}
