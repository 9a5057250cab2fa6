/*
 * Reads an XML Schema extension element from a StAX reader into a component that holds a base
 * QName, an id, an annotation, one content particle, attribute uses and an optional anyAttribute,
 * and later totals their lengths. parse must start with the reader on the extension's start tag.
 * It takes the attributes, then walks the children in schema order and stops at the first element
 * out of place or at an end tag. computeTotalLength and computeAttributeLength each add the
 * children's lengths into the inherited totalLength field. They use a stamp or a validation id to
 * skip work already done in the same pass.
 */
package com.belvovio.parser.internal.chart.render.internal;

import javax.xml.stream.XMLStreamReader;

public final class ComplexExtension extends XsdComponent
{

	public ComplexExtension()
	{
		// Default base, kept when no base attribute is present.
		baseName = XsdNamespaces.DEFAULT;
	}

	public static ComplexExtension parse(XMLStreamReader reader)
	{
		ComplexExtension result = new ComplexExtension();
		try
		{
			for (int i = 0; i < reader.getAttributeCount(); i++)
			{
				String localName = reader.getAttributeLocalName(i);
				String value = reader.getAttributeValue(i);
				if ("base".equals(localName))
				{
					result.baseName = QNameUtil.read(reader, i);
				}
				else if ("id".equals(localName))
				{
					result.setId(value);
				}
				else
				{
					// Unrecognized attributes are kept rather than rejected.
					result.putOtherAttribute(localName, value);
				}
			}
			// Tracks schema order: 1 before the annotation, 2 before the particle, 3 while
			// attributes may follow and 5 after anyAttribute. An element that belongs to an
			// earlier stage ends parsing.
			int nextExpectedValue = 1;
			while (reader.hasNext())
			{
				reader.next();
				switch (reader.getEventType())
				{
					case XMLStreamReader.START_ELEMENT:

						if (nextExpectedValue <= 1 && "annotation".equals(reader.getLocalName()))
						{
							nextExpectedValue = 2;
							result.setAnnotation(AnnotationDecl.parse(reader));
							// move to the next element
							continue;
						}

						if (nextExpectedValue <= 2)
						{
							if ("group".equals(reader.getLocalName()))
							{
								nextExpectedValue = 3;
								result.particle = GroupDecl.parse(reader);
								continue;
							}
							else if ("all".equals(reader.getLocalName()))
							{
								nextExpectedValue = 3;
								result.particle = AllDecl.parse(reader);
								continue;
							}
							else if ("choice".equals(reader.getLocalName()))
							{
								nextExpectedValue = 3;
								result.particle = ChoiceDecl.parse(reader);
								continue;
							}
							else if ("sequence".equals(reader.getLocalName()))
							{
								nextExpectedValue = 3;
								result.particle = SequenceDecl.parse(reader);
								continue;
							}
						}
						if (nextExpectedValue <= 3)
						{
							if ("attribute".equals(reader.getLocalName()))
							{
								// Stays at 3 so any number of attribute and attributeGroup
								// children may follow, in any mix.
								nextExpectedValue = 3;
								result.attributes.add(AttributeDecl.parse(reader));
								continue;
							}
							else if ("attributeGroup".equals(reader.getLocalName()))
							{
								nextExpectedValue = 3;
								result.attributes.add(AttributeGroupRef.parse(reader));
								continue;
							}
						}
						if (nextExpectedValue <= 4 && "anyAttribute".equals(reader.getLocalName()))
						{
							nextExpectedValue = 5;
							result.anyAttribute = AnyAttribute.parse(reader);
							continue;
						}
						// Any other element, or one out of order, ends parsing and leaves the
						// reader on that element.
						return result;
					case XMLStreamReader.END_ELEMENT:
						// An end tag ends parsing, so each child parser must consume its own end
						// tag or the extension would stop after its first child.
						return result;
				}
			}
			return result;
		}
		catch (Exception ex)
		{
			// Errors are logged and the partly filled result is still returned.
			XmlErrorLogger.log(ex);
			return result;
		}
	}

	private AttributeCollection attributes = new AttributeCollection();

	public final AttributeCollection getAttributes()
	{
		return attributes;
	}

	private AnyAttribute anyAttribute;

	public final AnyAttribute getAnyAttribute()
	{
		return anyAttribute;
	}

	@Override
	public final int computeTotalLength(ValidationContext context)
	{
		// Already visited under this context's stamp, so it contributes nothing; a shared or
		// recursive component is counted once per pass.
		if (this.getStamp() == context.getStamp())
		{
			return 0;
		}
		// Dirty state is pushed down so the children are recomputed too.
		if (this.dirty)
		{
			if (getBase() != null)
			{
				getBase().dirty = true;
			}
			if (anyAttribute != null)
			{
				anyAttribute.dirty = true;
			}
			for (AttributeUse tmp : attributes)
			{
				tmp.dirty = true;
			}
			if (getParticle() != null)
			{
				getParticle().dirty = true;
			}
		}
		if (getBaseName() == null || getBaseName().isEmpty())
		{
			String tstr = "base must be present, as a QName";
		}
		if (anyAttribute != null)
		{
			totalLength += anyAttribute.computeTotalLength(context);
		}
		for (AttributeUse tmp : attributes)
		{
			if (tmp instanceof AttributeDecl)
			{
				AttributeDecl attribute = (AttributeDecl)tmp;
				totalLength += attribute.computeTotalLength(context);
			}
			else if (tmp instanceof AttributeGroupRef)
			{
				AttributeGroupRef temp = (AttributeGroupRef)tmp;
				totalLength += temp.computeTotalLength(context);
			}
			else
			{
				String tstr = String.valueOf(tmp.getClass()) + " is not valid in this place::ComplexConetnetExtension";
			}
		}
		if (getParticle() != null)
		{
			if (getParticle() instanceof GroupDecl)
			{
				totalLength += ((GroupDecl)getParticle()).computeTotalLength(context);
			}
			else if (getParticle() instanceof AllDecl)
			{
				totalLength += ((AllDecl)getParticle()).computeTotalLength(context);
			}
			else if (getParticle() instanceof ChoiceDecl)
			{
				totalLength += ((ChoiceDecl)getParticle()).computeTotalLength(context);
			}
			else if (getParticle() instanceof SequenceDecl)
			{
				totalLength += ((SequenceDecl)getParticle()).computeTotalLength(context);
			}
			else
			{
				String tstr = "Particle of a restriction is limited only to group, sequence, choice and all.";
			}
		}
		// Registration and stamping come after the children, so the stamp marks a finished visit.
		QNameUtil.register(getId(), this, context.getSchema());
		setStamp(context.getStamp());
		return totalLength;
	}

	@Override
	public final int computeAttributeLength(ValidationContext context) throws Exception
	{
		// Already handled in this validation run, so the stored total is returned without adding
		// again.
		if (isValidatedBy(context.validationId))
		{
			return totalLength;
		}
		if (anyAttribute != null)
		{
			totalLength += anyAttribute.computeAttributeLength(context);
		}
		for (AttributeUse tmp : attributes)
		{
			totalLength += tmp.computeAttributeLength(context);
		}
		if (getParticle() != null)
		{
			totalLength += getParticle().computeAttributeLength(context);
		}
		validationId = context.validationId;
		return totalLength;
	}

	@Override
	public final boolean isExtension()
	{
		return true;
	}
}
