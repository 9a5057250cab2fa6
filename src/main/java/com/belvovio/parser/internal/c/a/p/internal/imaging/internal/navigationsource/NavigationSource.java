/*
 * Supplies the array of top-level navigation items for a document.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.navigationsource;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.navigation.NavigationItem;

public interface NavigationSource
{
    NavigationItem[] getItems();
}
