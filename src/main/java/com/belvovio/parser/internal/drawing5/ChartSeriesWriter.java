/*
 * Copies embedded resources, matched by name to text descriptors, into an OPC package and links
 * them. For each descriptor whose description names an existing resource, a part for that resource
 * is ensured first. Then either the package's root relationships key is set to that part, for
 * enabled descriptors, or a relationship is added to the related part.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.opc.OpcPackage;
import com.belvovio.parser.internal.c.a.s.internal.opc.PartKey;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelatedPart;
import com.belvovio.parser.internal.c.a.s.internal.opc.Relationship;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class ChartSeriesWriter
{
	public static void writeSeriesEntries(RelatedPart relatedPart, ResourceCollection resources, List<TextDescriptor> descriptors)
	{
		// Descriptors with no matching resource are skipped without error.
		Iterator iterator = descriptors.iterator();
		try
		{
			while (iterator.hasNext())
			{
				TextDescriptor descriptor = (TextDescriptor) iterator.next();
				EmbeddedResource resource = resources.getByName(descriptor.getDescription());
				if (resource != null)
				{
					ensureSeriesNode(relatedPart.getPackage(), resource);
					if (descriptor.isEnabled())
					{
						relatedPart.getPackage().getRootRelationships().setKey(relatedPart.getPackage().getPart(resource.getName()));
						// Enabled descriptors stop here, so they never also get a relationship on
						// the related part.
						continue;
					}
					relatedPart.getRelationships().add(descriptor.getName(), descriptor.getTitle(), descriptor.getDescription(), descriptor.getKind());
				}
			}
		} finally
		{
			// The iterator is released in finally, and only if it implements IDisposable, so an
			// exception inside the loop still disposes it.
			if (ObjectCasts.isDisposable(iterator, IDisposable.class))
			{
				((IDisposable) iterator).dispose();
			}
		}
	}

	/**
	 * Does nothing when a part with the resource's name already exists, so repeated calls for one
	 * resource add its part and relationships once. Otherwise the part is built from the
	 * resource's description, content type and data. Its key is recorded as used, and each
	 * relationship in the resource's key is copied onto it.
	 */
	public static void ensureSeriesNode(OpcPackage opcPackage, EmbeddedResource resource)
	{
		if (opcPackage.getPart(resource.getName()) == null)
		{
			RelatedPart part = opcPackage.addPart(resource.getName(), null, new PartKey(resource.getDescription(), resource.getContentType()), resource.getData());
			opcPackage.addUsedPartName(part.getKey());
			if (resource.getKey() != null)
			{
				Iterator iterator = resource.getKey().iterator();
				try
				{
					while (iterator.hasNext())
					{
						Relationship relationship = (Relationship) iterator.next();
						// The relationships collection is created lazily on the first
						// relationship, so an empty key list never triggers creation here.
						if (part.getRelationships() == null)
							part.createRelationships();
						part.getRelationships().add(relationship.getPackage(), relationship.getSourceUri(), relationship.getId(), relationship.getTargetMode());
					}
				} finally
				{
					if (ObjectCasts.isDisposable(iterator, IDisposable.class))
					{
						((IDisposable) iterator).dispose();
					}
				}
			}
		}
	}
}
