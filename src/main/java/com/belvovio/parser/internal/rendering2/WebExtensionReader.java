/*
 * Reads a web extension XML part into a WebExtension object using a pull reader. The root's
 * attributes are read first. Then its child elements are passed to helpers that fill the main
 * reference, alternate references, properties and bindings, while the snapshot is read from the
 * source reader itself. Every switch matches on a name's position in elementNames, so that list's
 * order must stay in step with the case numbers.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class WebExtensionReader
{
	static void readExtension(String path, XmlSourceReader reader, WebExtension ext) throws Exception
	{
		XmlPullReader xmlReader = reader.open(path);
		// Attributes of the root element
		while (xmlReader.hasNext())
		{
			// Unmatched attribute names are ignored, and only id and frozen are taken from the
			// root.
			switch (elementNames.indexOf(xmlReader.getLocalName()))
			{
				case 0:
					ext.setId(xmlReader.getValue());
					break;
				case 1:
					ext.isFrozen(xmlReader.readBoolean());
					break;
			}
		}

		// Child elements of the root element
		while (xmlReader.isAt("webextension"))
		{
			// Child elements with no case here are skipped whole, so the loop moves on to the next
			// sibling.
			switch (elementNames.indexOf(xmlReader.getLocalName()))
			{
				case 2:
					readReference(xmlReader, ext.getReference());
					break;
				case 3:
					readReferences(xmlReader, ext.getAlternateReferences());
					break;
				case 4:
					readProperties(xmlReader, ext.getProperties());
					break;
				case 5:
					readBindings(xmlReader, ext.getBindings());
					break;
				case 6:
					// The snapshot content comes from the outer source reader rather than the pull
					// reader.
					ext.setSnapshot(ExtensionUtils.readContent(reader));
					break;
				default:
					xmlReader.skipElement();
					break;
			}
		}
		// The source reader is closed once the child loop ends.
		reader.close();
	}

	private static void readReference(XmlPullReader reader, WebExtensionReference reference)
	{
		while (reader.hasNext())
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 0:
					reference.setId(reader.getValue());
					break;
				case 7:
					reference.setStore(reader.getValue());
					break;
				case 8:
					reference.setVersion(reader.getValue());
					break;
				case 9:
					// The store type text is lower-cased before parsing, so its letter case in the
					// XML does not affect the result.
					reference.setStoreType(FontFamilyParser.parseStoreType(reader.getValue().toLowerCase()));
					break;
			}
		}
	}

	private static void readReferences(XmlPullReader reader, WebExtensionReferenceCollection references)
	{
		while (reader.isAt("alternateReferences"))
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 2:
					// The reference is added to the collection before its attributes are read, so
					// it is kept even if it has none.
					WebExtensionReference reference = new WebExtensionReference();
					references.add(reference);
					readReference(reader, reference);
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	private static void readProperties(XmlPullReader reader, WebExtensionPropertyCollection properties)
	{
		while (reader.isAt("properties"))
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 10:
					properties.add(readProperty(reader));
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	private static WebExtensionProperty readProperty(XmlPullReader reader)
	{
		WebExtensionProperty property = new WebExtensionProperty();
		while (reader.hasNext())
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				// A property with neither attribute is still returned and added, with its name and
				// value left unset.
				case 11:
					property.setName(reader.getValue());
					break;
				case 12:
					property.setValue(reader.getValue());
					break;
			}
		}
		return property;
	}

	private static void readBindings(XmlPullReader reader, WebExtensionBindingCollection bindings)
	{
		while (reader.isAt("bindings"))
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 13:
					bindings.add(readBinding(reader));
					break;
				default:
					reader.skipElement();
					break;
			}
		}
	}

	private static WebExtensionBinding readBinding(XmlPullReader reader)
	{
		WebExtensionBinding binding = new WebExtensionBinding();
		while (reader.hasNext())
		{
			switch (elementNames.indexOf(reader.getLocalName()))
			{
				case 0:
					binding.setId(reader.getValue());
					break;
				case 14:
					binding.setAppRef(reader.getValue());
					break;
				case 15:
					// As with storeType, the binding type is lower-cased before parsing.
					binding.setBindingType(FontFamilyParser.parseBindingType(reader.getValue().toLowerCase()));
					break;
			}
		}
		return binding;
	}

	/**
	 * Positions matter: id is 0, reference 2, storeType 9, binding 13 and type 15, matching the
	 * case labels above.
	 */
	private static final NameIndex elementNames = new NameIndex(
		"id",
		"frozen",
		"reference",
		"alternateReferences",
		"properties",
		"bindings",
		"snapshot",
		"store",
		"version",
		"storeType",
		"property",
		"name",
		"value",
		"binding",
		"appref",
		"type"
	);
}
