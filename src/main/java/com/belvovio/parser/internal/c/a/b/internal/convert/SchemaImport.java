/*
 * Describes an import element: a namespace URI and an optional annotation, with the ordinal preset
 * to 2 by the constructor.
 */
package com.belvovio.parser.internal.c.a.b.internal.convert;

import com.belvovio.parser.internal.c.a.b.internal.markup.ElementMeta;
import com.belvovio.parser.internal.c.a.b.internal.markup.TypeSelectorPart;

public class SchemaImport extends SchemaComponent
{
	private String namespace;

	/**
	 * Declared as an anyURI attribute named namespace; the setter stores the value as given, with
	 * no check.
	 */
	@ElementMeta(name = "namespace", type = "anyURI")
	public final String getNamespace()
	{
		return namespace;
	}

	@ElementMeta(name = "namespace", type = "anyURI")
	public final void setNamespace(String value)
	{
		namespace = value;
	}

	private AnnotatedComponent annotation;

	@TypeSelectorPart(name = "annotation", type = AnnotatedComponent.class)
	public final AnnotatedComponent getAnnotation2()
	{
		return annotation;
	}

	@TypeSelectorPart(name = "annotation", type = AnnotatedComponent.class)
	public final void setAnnotation(AnnotatedComponent value)
	{
		annotation = value;
	}

	public SchemaImport()
	{
		setOrdinal(2);
	}

	/**
	 * Writes the same field as setAnnotation, so either route sets what getAnnotation2 returns.
	 */
	@Override
	public void assignAnnotation(AnnotatedComponent value)
	{
		annotation = value;
	}
}
