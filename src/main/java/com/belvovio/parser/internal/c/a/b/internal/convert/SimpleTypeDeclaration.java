/*
 * Schema simple type whose content is a restriction, list or union. getVariety reports a
 * restriction's base name. copy clones this object and then gives the clone a copy of the content.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.core.runtime.system.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.b.internal.markup.TypeSelectorPart;
import com.belvovio.parser.internal.core.runtime.system.internal.xml.XmlName;

public class SimpleTypeDeclaration extends SchemaObject implements Cloneable {
    private SimpleTypeContent content;

    /**
     * The choices pair the names restriction, list and union with their content classes. The
     * getter and the setter carry the same list, so a change to one should be made to both.
     */
    @TypeSelectorPart.Choices(value = {@TypeSelectorPart(name = "restriction", type = SimpleRestriction.class), @TypeSelectorPart(name = "list", type = SimpleList.class), @TypeSelectorPart(name = "union", type = SimpleUnion.class)})
    public final SimpleTypeContent getContent() {
        return this.content;
    }

    @TypeSelectorPart.Choices(value = {@TypeSelectorPart(name = "restriction", type = SimpleRestriction.class), @TypeSelectorPart(name = "list", type = SimpleList.class), @TypeSelectorPart(name = "union", type = SimpleUnion.class)})
    public final void setContent(SimpleTypeContent simpleTypeContent) {
        this.content = simpleTypeContent;
    }

    @Override
    public XmlName getVariety() {
        return this.content == null ? XmlName.EMPTY : TypeUtils.isInstanceOf(this.content, SimpleRestriction.class) ? ((SimpleRestriction) this.content).getBaseName() : XmlName.EMPTY;
    }

    @Override
    public Copyable copy() {
        SimpleTypeDeclaration copyObject = (SimpleTypeDeclaration) cloneInternal();
        if (this.content != null) {
            copyObject.setContent((SimpleTypeContent) this.content.copy());
        }
        return copyObject;
    }

    @Override
    protected Object cloneInternal() {
        try {
            return clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
