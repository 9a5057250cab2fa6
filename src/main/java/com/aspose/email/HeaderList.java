/*
 * A String-typed a_2 collection that adds no members of its own.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.objectmodel.a_2;

public class HeaderList extends a_2<String>
{
}
