/*
 * Schema restriction model whose accessors carry ElementMeta or TypeSelectorPart annotations
 * giving the markup name each one corresponds to. It holds a base name, an optional inline simple
 * type, a facet list, an attribute list and an optional anyAttribute. The facet group annotation
 * pairs each facet name with the class used for it, and the attribute group does the same for
 * attribute and attributeGroup.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.markup.ElementMeta;
import com.belvovio.parser.internal.c.a.b.internal.markup.TypeSelectorPart;
import com.belvovio.parser.internal.compat.runtime.xml.internal.validation.QualifiedName;

public class RestrictionType2 extends ContentBase
{
	/**
	 * Starts as EMPTY rather than null.
	 */
	private QualifiedName base = QualifiedName.EMPTY;

	@ElementMeta(name = "base")
	public final QualifiedName getBase()
	{
		return base;
	}

	@ElementMeta(name = "base")
	public final void setBase(QualifiedName value)
	{
		// Null is stored as EMPTY, so getBase never returns null.
		base = value == null ? QualifiedName.EMPTY : value;
	}

	private SimpleTypeDeclaration simpleType;

	@TypeSelectorPart(name = "simpleType", type = SimpleTypeDeclaration.class)
	public final SimpleTypeDeclaration getSimpleType()
	{
		return this.simpleType;
	}

	@TypeSelectorPart(name = "simpleType", type = SimpleTypeDeclaration.class)
	public final void setSimpleType(SimpleTypeDeclaration value)
	{
		simpleType = value;
	}

	/**
	 * Created up front and never replaced, since there is no setter, so callers fill the list
	 * returned by getFacets.
	 */
	private SchemaItemList facets = new SchemaItemList();

	@TypeSelectorPart.Group(value = {
		@TypeSelectorPart(name = "length", type = LengthFacet.class),
		@TypeSelectorPart(name = "minLength", type = DefaultSchemaVersion.class),
		@TypeSelectorPart(name = "maxLength", type = MaxLengthFacet.class),
		@TypeSelectorPart(name = "pattern", type = PatternFacet.class),
		@TypeSelectorPart(name = "enumeration", type = EnumerationFacet.class),
		@TypeSelectorPart(name = "maxInclusive", type = MaxInclusiveFacet.class),
		@TypeSelectorPart(name = "maxExclusive", type = TypeCodeConverter.class),
		@TypeSelectorPart(name = "minInclusive", type = MinInclusiveFacet.class),
		@TypeSelectorPart(name = "minExclusive", type = MinExclusiveFacet.class),
		@TypeSelectorPart(name = "totalDigits", type = TotalDigitsFacet.class),
		@TypeSelectorPart(name = "fractionDigits", type = FractionDigitsFacet.class),
		@TypeSelectorPart(name = "whiteSpace", type = WhiteSpaceFacet.class)})
	public final SchemaItemList getFacets()
	{
		return facets;
	}

	private SchemaItemList attributes = new SchemaItemList();

	@TypeSelectorPart.Group(value = {
		@TypeSelectorPart(name = "attribute", type = AttributeDeclaration.class),
		@TypeSelectorPart(name = "attributeGroup", type = NotationReference.class)})
	public final SchemaItemList getAttributes()
	{
		return attributes;
	}

	public final void setAttributes(SchemaItemList value)
	{
		// Unlike the getter, this setter carries no annotation, and it stores whatever it is
		// given, including null.
		attributes = value;
	}

	/**
	 * Null until setAnyAttribute is called.
	 */
	private AnyAttribute anyAttribute;

	@TypeSelectorPart(name = "anyAttribute")
	public final AnyAttribute getAnyAttribute()
	{
		return anyAttribute;
	}

	@TypeSelectorPart(name = "anyAttribute")
	public final void setAnyAttribute(AnyAttribute value)
	{
		anyAttribute = value;
	}
}
