/*
 * Finds the node serializer for a node, by type test or by name, in a list taken once from a
 * static factory, and holds the resource helper and the culture used for number formatting.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.globalization.Culture;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;

class SerializerRegistry {
	
	private static final SerializerFactory factory = SerializerFactory.create();

	private IGenericList<NodeSerializer> serializers;
	
	// Loaded lazily from the shared factory
	private IGenericList<NodeSerializer> getSerializers()
	{
		if (serializers == null)
		{
			serializers = factory.getSerializers();
		}
		return serializers;
	}
	
	private ResourceHelper helper;
	public ResourceHelper getHelper() {	return helper; }
	
	/**
	 * Fixed to en-US so numbers are written the same way whatever the machine locale.
	 */
	public final Culture culture = new Culture("en-US"); 
	protected SerializerRegistry()
	{
		// The helper receives this registry and hands out the ids that the writers emit as
		// ResourceId.
		helper = new ResourceHelper(this);
	}
	
	public NodeSerializer findSerializer(ApsNode node)
	{
		// Returns the first serializer in factory order whose canSerialize accepts the node, or
		// null if none does, so list order decides between serializers that both match.
		for (NodeSerializer serializer : getSerializers()) 
		{
			if (serializer.canSerialize(node))
				return serializer;
		}
		return null;
	}
	
    public NodeSerializer findSerializerByName(String name)
    {
		for (NodeSerializer serializer : getSerializers()) 
		{
			// Same first-match rule using matchesName; null when no serializer claims the name.
			if (serializer.matchesName(name))
				return serializer;
		}
        return null;
    }
}
