/*
 * Declares no members, so all behavior comes from CollectionBase2.
 */
package com.belvovio.parser.internal.c.a.b.internal.logging;

import com.belvovio.parser.internal.shaded.barcode.engine.internal.specialized.CollectionBase2;

public class HeaderCollection extends CollectionBase2
{
}
