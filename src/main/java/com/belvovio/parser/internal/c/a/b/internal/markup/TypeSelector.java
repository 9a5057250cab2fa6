/*
 * Tagged "select"; holds a type name, an array of type attributes and a type member, each marked
 * as a selector part.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

@TypeTag(name = "select")
class TypeSelector {
    @TypeSelectorPart(name = "typeName")
    public String typeName;
    @TypeSelectorPart(name = "typeAttribute")
    public String[] typeAttributes;
    @TypeSelectorPart(name = "typeMember")
    public String typeMember;
}
