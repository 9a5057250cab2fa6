/*
 * Models a complex type definition: a base type name, at most one content particle, a list of
 * attribute and attribute-group entries, and an optional any-attribute wildcard. Each child is
 * chosen by its element name through TypeSelectorPart annotations. These annotations are repeated
 * on the getter and the setter, so both sides see the same mapping.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.markup.ElementMeta;
import com.belvovio.parser.internal.c.a.b.internal.markup.TypeSelectorPart;
import com.belvovio.parser.internal.ported.dotnet.runtime.internal.xml.QualifiedName;

public class ComplexType extends ContentDerivation
{
	private SchemaParticle particle;

	@ElementMeta(name = "base")
	public final QualifiedName getBase()
	{
		return baseName;
	}

	/**
	 * Null is stored as QualifiedName.EMPTY, and the field starts as EMPTY, so getBase never
	 * returns null.
	 */
	@ElementMeta(name = "base")
	public final void setBase(QualifiedName value)
	{
		baseName = (value == null) ? QualifiedName.EMPTY : value;
	}

	private QualifiedName baseName = QualifiedName.EMPTY;

	@TypeSelectorPart.List(
		value = {
			@TypeSelectorPart(name = "group", type = GroupRef.class),
			@TypeSelectorPart(name = "choice", type = ChoiceContent.class),
			@TypeSelectorPart(name = "all", type = AllContent.class),
			@TypeSelectorPart(name = "sequence", type = SequenceContent.class)
		})
	public final SchemaParticle getParticle()
	{
		return particle;
	}

	/**
	 * A group element yields a GroupRef, choice a ChoiceContent, all an AllContent and sequence a
	 * SequenceContent; setting a new particle replaces the previous one.
	 */
	@TypeSelectorPart.List(
		value = {
			@TypeSelectorPart(name = "group", type = GroupRef.class),
			@TypeSelectorPart(name = "choice", type = ChoiceContent.class),
			@TypeSelectorPart(name = "all", type = AllContent.class),
			@TypeSelectorPart(name = "sequence", type = SequenceContent.class)
		})
	public final void setParticle(SchemaParticle value)
	{
		particle = value;
	}

	private SchemaObjectList attributes;

	/**
	 * Attribute elements map to SchemaAttribute and attributeGroup elements map to
	 * NotationReference, both kept in one list in document order.
	 */
	@TypeSelectorPart.List(
		value = {
			@TypeSelectorPart(name = "attribute", type = SchemaAttribute.class),
			@TypeSelectorPart(name = "attributeGroup", type = NotationReference.class)
		})
	public final SchemaObjectList getAttributes()
	{
		return attributes;
	}

	private SchemaAnyAttribute anyAttribute;

	@TypeSelectorPart(name = "anyAttribute")
	public final SchemaAnyAttribute getAnyAttribute()
	{
		return anyAttribute;
	}

	@TypeSelectorPart(name = "anyAttribute")
	public final void setAnyAttribute(SchemaAnyAttribute value)
	{
		anyAttribute = value;
	}

	/**
	 * Starts the attribute list empty, so getAttributes is non-null until setAttributes replaces
	 * it.
	 */
	public ComplexType()
	{
		attributes = new SchemaObjectList();
	}

	public final void setAttributes(SchemaObjectList value)
	{
		attributes = value;
	}
}
