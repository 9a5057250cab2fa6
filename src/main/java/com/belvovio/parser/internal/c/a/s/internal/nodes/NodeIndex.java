/*
 * Maps document elements to normalized names and back, and links layout nodes to those names.
 * resolveName asks the resolver once per element and caches a NameEntry in two dictionaries;
 * setNodes then walks the node tree, attaching each named node to the entry with the same
 * normalized name; findElement and createNavigatorForNode go from a node's name back to its
 * element. Names must be resolved before setNodes for nodes to attach, and handlers must be set
 * before a navigator is made for an element that has an entry, since tryResolveHandler reads that
 * dictionary.
 */
package com.belvovio.parser.internal.c.a.s.internal.nodes;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.dom3.ElementStore;
import com.belvovio.parser.internal.c.a.s.internal.dom3.Property;
import com.belvovio.parser.internal.c.a.s.internal.validation.ArgumentValidator;

public class NodeIndex implements NavigatorSource {
	private ElementStore root;
	private AnchoredPoint[] nodes;
	private com.belvovio.parser.internal.c.a.s.internal.naming.NameResolver resolver;
	private Dictionary<Property, NameEntry> entriesByElement = new Dictionary<Property, NameEntry>();
	private Dictionary<String, NameEntry> entriesByName = new Dictionary<String, NameEntry>();
	private Dictionary<String, RectangleF2> handlers;

	public NodeIndex(ElementStore root, com.belvovio.parser.internal.c.a.s.internal.naming.NameResolver resolver)
	{
		this.root = root;
		this.resolver = resolver;
	}

	public final String resolveName(Property element)
	{
		if (this.entriesByElement.containsKey(element))
		{
			return this.findEntryByElement(element).getName();
		}
		String name = this.resolver.resolve(element);
		// A null or empty name is returned without caching, so the resolver is asked again on the
		// next call for that element.
		if (name != null && name.length() != 0)
		{
			name = StringHelper.normalizeKey(name);
			// addEntry adds to both maps; when two elements resolve to the same normalized name, the
			// first one keeps the key in entriesByName.
			this.addEntry(new NameEntry(name, element));
			return name;
		}
		return name;
	}

	public final ElementStore getRoot()
	{
		return this.root;
	}

	public final AnchoredPoint[] getNodes()
	{
		return this.nodes;
	}

	public final Property findElement(BaseItem n)
	{
		if (StringHelper.isNullOrEmpty(n.getName()))
		{
			return null;
		}
		// Only elements whose names were cached by resolveName can be found; when two elements
		// share a normalized name, the first one cached is returned.
		NameEntry entry = this.findEntryByName(StringHelper.normalizeKey(n.getName()));
		return entry == null ? null : entry.getElement();
	}

	@Override
    public final NodeNavigator createNavigator(Property element)
	{
		ArgumentValidator.checkNotNull(element, "element");
		// The scope starts as a copy of the empty rectangle and keeps that value when no handler
		// matches; the navigator receives a further snapshot.
		RectangleF2 scope = RectangleF2.EMPTY.snapshot();
        RectangleF2[] scopeRef = new RectangleF2[] { scope };
		tryResolveHandler(element, scopeRef);
        scopeRef[0].copyTo(scope);
        return new NodeNavigator(element, scope.snapshot(), this);
	}

	@Override
    public final NodeNavigator createNavigatorForNode(BaseItem n)
	{
		ArgumentValidator.checkNotNull(n, "node");
		Property element = this.findElement(n);
		return element == null ? null : this.createNavigator(element);
	}

	public final void setNodes(AnchoredPoint[] value)
	{
		this.nodes = value;
		// The array must be non-null; each call walks the whole tree again, so a second call
		// appends the same nodes to the entry lists once more.
		for (BaseItem n : this.nodes)
		{
			this.indexNode(n);
		}
	}

	private void indexNode(BaseItem n)
	{
		if (!StringHelper.isNullOrEmpty(n.getName()))
		{
			NameEntry current = this.findEntryByName(StringHelper.normalizeKey(n.getName()));
			// Named nodes with no cached entry are skipped, but their children are still walked
			// below.
			if (current != null)
			{
				current.getNodes().addItem(n);
			}
		}
		ContainerNode container = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo(n, ContainerNode.class);
		if (container != null)
		{
			for (int i = 0; i < container.getChildCount(); i++)
			{
				this.indexNode(container.getChild(i));
			}
		}
	}

    private void addEntry(NameEntry item)
    {
        this.entriesByElement.addItem(item.getElement(), item);
        if (!this.entriesByName.containsKey(item.getName()))
        {
            this.entriesByName.addItem(item.getName(), item);
        }
    }

    private NameEntry findEntryByName(String name)
    {
        return !this.entriesByName.containsKey(name) ? null : this.entriesByName.get_Item(name);
    }

    private NameEntry findEntryByElement(Property element)
    {
        return !this.entriesByElement.containsKey(element) ? null : this.entriesByElement.get_Item(element);
    }

	public final void setHandlers(Dictionary<String, RectangleF2> value)
	{
		this.handlers = value;
	}

	// Copies the handler box registered for the element's name into boxRef[0]
	public final boolean tryResolveHandler(Property element, RectangleF2[] boxRef)
	{
		NameEntry entry = findEntryByElement(element);
		if (entry == null)
		{
			return false;
		}
		// Handler keys use canonicalKey of the already normalized name, a different key form from
		// the one entriesByName uses.
		String key = StringHelper.canonicalKey(entry.getName());
		if (!this.handlers.containsKey(key))
		{
			return false;
		}
		this.handlers.get_Item(key).copyTo(boxRef[0]);
		return true;
	}

    /**
     * Pairs a normalized name with its element; nodes starts empty and is filled only by
     * indexNode.
     */
    private static class NameEntry {
        private String name;
        private Property element;
        private List<BaseItem> nodes;

        public NameEntry(String name, Property element) {
            this.name = name;
            this.element = element;
            this.nodes = new List<BaseItem>();
        }

        public final String getName() {
            return this.name;
        }

        public final Property getElement() {
            return this.element;
        }

        public final List<BaseItem> getNodes() {
            return this.nodes;
        }
    }
}
