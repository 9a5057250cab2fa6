/*
 * Describes a group reference: the name it refers to, plus a content particle and an identity
 * constraint whose getters are marked XmlIgnore. The reference property is mapped under the name
 * "ref" and is never left null by its setter.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.markup.ElementMeta;
import com.belvovio.parser.internal.c.a.b.internal.markup.XmlIgnore;
import com.belvovio.parser.internal.common.ported.framework.internal.xml.ReferenceType;

public class GroupRef extends AnnotatedObject
{
    private ReferenceType reference = ReferenceType.DEFAULT;

    private Particle content;

    private IdentityConstraint identityConstraint;

    @ElementMeta(name = "ref")
    public final ReferenceType getReference()
    {
        return this.reference;
    }

    @ElementMeta(name = "ref")
    public final void setReference(ReferenceType value)
    {
        // A null argument resets the reference to ReferenceType.DEFAULT, the same value the field
        // starts with.
        if (value != null)
        {
            this.reference = value;
        }
        else
        {
            this.reference = ReferenceType.DEFAULT;
        }
    }

    @XmlIgnore
    public final Particle getContent()
    {
        return this.content;
    }

    public final void setContent(Particle value)
    {
        this.content = value;
    }

    @XmlIgnore
    public final IdentityConstraint getIdentityConstraint()
    {
        return this.identityConstraint;
    }

    @XmlIgnore
    public final void setIdentityConstraint(IdentityConstraint value)
    {
        this.identityConstraint = value;
    }
}
