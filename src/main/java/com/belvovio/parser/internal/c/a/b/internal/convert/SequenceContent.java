/*
 * A particle holding a list of child particles, which starts out empty. The annotation on
 * getParticles maps the names element, group, choice, sequence and any to the particle types used
 * for them. isEmpty reports true when the base particle is empty or the list has no children.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.markup.TypeSelectorPart;

public class SequenceContent extends Particle
{
    private ParticleList particles;

    public SequenceContent()
    {
        this.particles = new ParticleList();
    }

    @TypeSelectorPart.Parts(
            {
                    @TypeSelectorPart(name = "element", type = ElementDecl.class),
                    @TypeSelectorPart(name = "group", type = GroupRef.class),
                    @TypeSelectorPart(name = "choice", type = ChoiceParticle.class),
                    @TypeSelectorPart(name = "sequence", type = SequenceContent.class),
                    @TypeSelectorPart(name = "any", type = AnyWildcard.class)
            }
    )
    @Override
    public ParticleList getParticles()
    {
        return this.particles;
    }

    @Override
    public boolean isEmpty()
    {
        return super.isEmpty() || this.particles.size() == 0;
    }

    @Override
    public void setParticles(ParticleList value)
    {
        this.particles = value;
    }
}
