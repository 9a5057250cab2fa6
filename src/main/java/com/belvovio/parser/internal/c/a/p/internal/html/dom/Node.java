/*
 * Defines the abstract base of the HTML DOM tree. Each node keeps its owner document, a parent
 * link, first and last child links and previous and next sibling links, and a ChildNodes list that
 * reads and edits those links directly. The public insertBefore, appendChild, replaceChild and
 * removeChild go through static helpers that validate the hierarchy, adopt the node into the
 * parent's document, relink it, run the current HtmlContext's insertion or removal steps and queue
 * mutation records. Removal also copies subtree observers from the former ancestors onto the
 * removed node. Cloning, adoption and equality walk subtrees recursively through the same child
 * links.
 */
package com.belvovio.parser.internal.c.a.p.internal.html.dom;

import com.belvovio.parser.internal.c.a.p.internal.diagnostics.Assert;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.DOMErrors;
import com.belvovio.parser.internal.c.a.p.internal.flags.FlagSet;
import com.belvovio.parser.internal.c.a.p.internal.functions.Func;
import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.NamedNodeMap;
import com.belvovio.parser.internal.c.a.p.internal.html.collections.NodeList;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNameAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMNullableAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMObjectAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.attributes.DOMParameterAttribute;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.mutations.MutationRecord;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.traversal.ITreeWalker;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.xpath.IXPathNSResolver;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.observers.RegisteredObserverList;
import com.belvovio.parser.internal.c.a.p.internal.runtime.MemberName;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder;
import com.belvovio.parser.internal.c.a.p.internal.utils.NodeChecks;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

@DOMObjectAttribute
@DOMNameAttribute(name = "Node")
public abstract class Node extends EventTarget implements IXPathNSResolver {

	/**
	 * Per-node flag set whose flag ids come from one registry filled in the static block. The
	 * no-argument constructor binds every instance to that shared registry, while the protected
	 * one lets a subclass pass its own.
	 */
	public static class NodeFlags extends FlagSet {

		/**
		 * Flag ids; being static final, each must be assigned exactly once in the static block
		 * below from the registry's register call.
		 */
		public static final int NODE_FIRST_CHILD;

		public static final int NODE_READ_ONLY;

		public static final int DETACHED;

		public static final int SUPPRESS_OBSERVERS;

		public static final int OBSERVER_SUPPRESSED;

		public static final int CONNECTED;

		public static final int DIRTY_VALUE_FLAG;

		public static final int DIRTY_CHECKEDNESS_FLAG;

		public static final int NODE_IS_SHAPE;

		public static final int NODE_IS_TEXT_CONTENT;

		public static final int NODE_IS_CONTAINER;

		public static final int NODE_IS_GRAPHICS;

		public static final int NODE_IS_DESCRIPTIVE_ELEMENT;

		public static final int NODE_NEVER_RENDERED;

		public static final int DELAYS_THE_LOAD_EVENT;

		public static final int READY_FOR_POST_LOAD_TASKS;

		public static final int COMPLETELY_LOADED;

		/**
		 * Holds the registry once the static block has registered every flag. Class initialization
		 * finishes before any constructor runs, so the public constructor never reads it while it
		 * is still null.
		 */
		private static AtomicReference<FlagSet.Registry> flagBuilder = new AtomicReference<FlagSet.Registry>(
				null);;
		static {
			FlagSet.Registry builder = new FlagSet.Registry();

			NODE_FIRST_CHILD = builder.register("NODE_FIRST_CHILD");

			NODE_READ_ONLY = builder.register("NODE_READ_ONLY");

			DETACHED = builder.register("DETACHED");

			SUPPRESS_OBSERVERS = builder.register("SUPPRESS_OBSERVERS");

			OBSERVER_SUPPRESSED = builder.register("OBSERVER_SUPPRESSED");

			CONNECTED = builder.register("CONNECTED");

			DIRTY_VALUE_FLAG = builder.register("DIRTY_VALUE_FLAG");

			DIRTY_CHECKEDNESS_FLAG = builder.register("DIRTY_CHECKEDNESS_FLAG");

			NODE_IS_SHAPE = builder.register("NODE_IS_SHAPE");

			NODE_IS_TEXT_CONTENT = builder.register("NODE_IS_TEXT_CONTENT");

			NODE_IS_CONTAINER = builder.register("NODE_IS_CONTAINER");

			NODE_IS_GRAPHICS = builder.register("NODE_IS_GRAPHICS");

			NODE_IS_DESCRIPTIVE_ELEMENT = builder
					.register("NODE_IS_DESCRIPTIVE_ELEMENT");

			NODE_NEVER_RENDERED = builder.register("NODE_NEVER_RENDERED");

			DELAYS_THE_LOAD_EVENT = builder.register("DELAYS_THE_LOAD_EVENT");

			READY_FOR_POST_LOAD_TASKS = builder.register("READY_FOR_POST_LOAD_TASKS");

			COMPLETELY_LOADED = builder.register("COMPLETELY_LOADED");

			flagBuilder.set(builder);
		};

		/**
		 * Counts outstanding DELAYS_THE_LOAD_EVENT requests on this node, so that nested requests
		 * stack up.
		 */
		private AtomicInteger delayCount = new AtomicInteger();

		protected NodeFlags(FlagSet.Registry builder) {
			super(builder);
		}

		public NodeFlags() {
			super(flagBuilder.get());
		}

		/**
		 * Sets any flag. For DELAYS_THE_LOAD_EVENT it also raises the counter, so two calls leave
		 * the count at 2.
		 */
		public void setFlagTracked(int flag) {
			if (flag == DELAYS_THE_LOAD_EVENT) {
				delayCount.incrementAndGet();
			}
			set(flag);
		}

		/**
		 * Handles only DELAYS_THE_LOAD_EVENT: the counter drops by one and the flag is cleared
		 * when it reaches zero. After two sets, the first clear leaves the flag on (count 1) and
		 * the second turns it off (count 0). Any other flag passed here is left as it is.
		 */
		public void clearFlagTracked(int flag) {
			if (flag == DELAYS_THE_LOAD_EVENT) {
				if (delayCount.decrementAndGet() == 0) {
					clear(flag);
				}
			}
		}

	}

	/**
	 * Standard DOM nodeType codes, returned by getNodeType and switched on throughout this class.
	 */
	@DOMNameAttribute(name = "ELEMENT_NODE")
	public static final int ELEMENT_NODE = 1;

	@DOMNameAttribute(name = "ATTRIBUTE_NODE")
	public static final int ATTRIBUTE_NODE = 2;

	@DOMNameAttribute(name = "TEXT_NODE")
	public static final int TEXT_NODE = 3;

	@DOMNameAttribute(name = "CDATA_SECTION_NODE")
	public static final int CDATA_SECTION_NODE = 4;

	@DOMNameAttribute(name = "ENTITY_REFERENCE_NODE")
	public static final int ENTITY_REFERENCE_NODE = 5;

	@DOMNameAttribute(name = "ENTITY_NODE")
	public static final int ENTITY_NODE = 6;

	@DOMNameAttribute(name = "PROCESSING_INSTRUCTION_NODE")
	public static final int PROCESSING_INSTRUCTION_NODE = 7;

	@DOMNameAttribute(name = "COMMENT_NODE")
	public static final int COMMENT_NODE = 8;

	@DOMNameAttribute(name = "DOCUMENT_NODE")
	public static final int DOCUMENT_NODE = 9;

	@DOMNameAttribute(name = "DOCUMENT_TYPE_NODE")
	public static final int DOCUMENT_TYPE_NODE = 10;

	@DOMNameAttribute(name = "DOCUMENT_FRAGMENT_NODE")
	public static final int DOCUMENT_FRAGMENT_NODE = 11;

	@DOMNameAttribute(name = "NOTATION_NODE")
	public static final int NOTATION_NODE = 12;

	/**
	 * Single-bit masks that a document-position result combines with OR, e.g. PRECEDING|CONTAINS
	 * gives 0x0A.
	 */
	@DOMNameAttribute(name = "DOCUMENT_POSITION_DISCONNECTED")
	private static final int DOCUMENT_POSITION_DISCONNECTED = 0x01;

	@DOMNameAttribute(name = "DOCUMENT_POSITION_PRECEDING")
	private static final int DOCUMENT_POSITION_PRECEDING = 0x02;

	@DOMNameAttribute(name = "DOCUMENT_POSITION_FOLLOWING")
	private static final int DOCUMENT_POSITION_FOLLOWING = 0x04;

	@DOMNameAttribute(name = "DOCUMENT_POSITION_CONTAINS")
	private static final int DOCUMENT_POSITION_CONTAINS = 0x08;

	@DOMNameAttribute(name = "DOCUMENT_POSITION_CONTAINED_BY")
	private static final int DOCUMENT_POSITION_CONTAINED_BY = 0x10;

	@DOMNameAttribute(name = "DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC")
	private static final int DOCUMENT_POSITION_IMPLEMENTATION_SPECIFIC = 0x20;

	/**
	 * Per-instance flags. insert sets CONNECTED here and remove clears it.
	 */
	public NodeFlags flags = new NodeFlags();

	/**
	 * A null document is accepted only when the node being built is itself an HtmlDocument, which
	 * then owns itself. Any other node given a null document fails the assertion. The child list
	 * and an empty observer list are created here, so both exist before any tree operation runs.
	 */
	protected Node(HtmlDocument document) {
		HtmlDocument doc = document;
		if (doc == null) {
			doc = (NodeChecks.isInstance(HtmlDocument.class, this)) ? (HtmlDocument) this
					: null;
		}
		this.nodeDocument = doc;

		Assert.isTrue(
				(this.nodeDocument != null), "Unknown type of node.");

		this.children = new ChildNodes(this);
		this.setRegisteredObservers(new RegisteredObserverList());
	}

	/**
	 * Live NodeList view over the owner's first, last and sibling links. It stores no nodes of its
	 * own, so length and indexing walk the chain on every call, and edits go straight into the
	 * nodes' link fields.
	 */
	private static class ChildNodes extends NodeList {

		private final Node owner;

		public ChildNodes(Node owner) {
			this.owner = owner;
		}

		/**
		 * Links node after the owner's current last child and sets its parent. node.next is not
		 * reset here, so node must arrive without siblings.
		 */
		public void append(Node node) {
			if (this.owner.first == null) {
				this.owner.first = node;
				this.owner.last = node;
			} else {
				Node last = this.owner.last;
				last.next = node;
				node.previous = last;
				this.owner.last = node;
			}
			node.parent = this.owner;
		}

		/**
		 * Splices node in front of pointer, which must already be a child of the owner. When
		 * pointer was first, node becomes the new first. The owner's last never changes, because
		 * node always lands before an existing child.
		 */
		public void insertBefore(Node node, Node pointer) {
			Node previous = pointer.previous;

			node.previous = previous;
			node.next = pointer;

			if (previous != null) {
				previous.next = node;
			} else {
				this.owner.first = node;
			}

			pointer.previous = node;
			node.parent = this.owner;
		}

		/**
		 * Repairs the owner's first and last ends and both neighbours' links, then clears node's
		 * own links so it can be linked again anywhere. For example, removing B from A-B-C leaves
		 * A.next=C and C.previous=A.
		 */
		public void unlink(Node node) {
			if (this.owner.first == node) {
				this.owner.first = node.next;
			}

			if (this.owner.last == node) {
				this.owner.last = node.previous;
			}

			if (node.previous != null) {
				node.previous.next = node.next;
			}

			if (node.next != null) {
				node.next.previous = node.previous;
			}

			node.next = null;
			node.previous = null;
			node.parent = null;
		}

		/**
		 * Walks from the first child, counting index down to zero. A negative or past-the-end
		 * index gives null; for example, index 2 on a two-child list runs off the end and returns
		 * null.
		 */
		@Override
		public Node get_Item(int index) {
			if (index < 0)
				return null;
			Node node = this.owner.first;
			while (node != null) {
				if (index == 0) {
					return node;
				} else {
					index--;
					node = node.next;
				}
			}
			return null;
		}

		@Override
		public int getLength() {
			int count = 0;
			Node node = this.owner.first;
			while (node != null) {
				count++;
				node = node.next;
			}
			return count;
		}

		@Override
		public IGenericEnumerator<Node> iterator() {
			return new ChildIterator(this.owner);
		}

		/**
		 * Enumerator whose hasNext both tests and advances. The first call moves to the owner's
		 * first child and later calls move to the current node's next sibling. next only returns
		 * the node that hasNext moved to, so calling next twice in a row returns the same node.
		 */
		private static class ChildIterator implements IGenericEnumerator {

			private Node owner;
			private Node current;

			public ChildIterator(Node owner) {
				this.owner = owner;
			}

			@Override
			public void dispose() {
				this.owner = null;
			}

			@Override
			public boolean hasNext() {
				// A null current means iteration has not started or was reset, so the walk begins
				// at the owner's first child as it is at that moment.
				if (this.current == null) {
					this.current = this.owner.first;
					if (this.current == null)
						return false;
					return true;
				}
				// At the last sibling, current stays in place, so further hasNext calls keep
				// returning false.
				if (this.current.next == null)
					return false;
				this.current = this.current.next;
				return true;
			}

			/**
			 * Returns to the not-started state. The next hasNext rereads first, so children added
			 * in the meantime are seen.
			 */
			@Override
			public void reset() {
				this.current = null;
			}

			public Node getCurrent() {
				return this.current;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();

			}

			@Override
			public Object next() {
				return getCurrent();
			}

		}

	}

	/**
	 * Enumerable over a node followed by each parent up to the root. It is built from a factory,
	 * so every iterator() call gets a fresh AncestorIterator.
	 */
	private static class AncestorEnumerable implements IGenericEnumerable<Node> {

		private Func<IGenericEnumerator<Node>> factory;

		private AncestorEnumerable(Func<IGenericEnumerator<Node>> factory) {
			this.factory = factory;
		}

		/**
		 * The anonymous Func creates a new iterator on each invoke, so one enumerable can be
		 * walked more than once.
		 */
		public static IGenericEnumerable<Node> of(final Node node) {
			return new AncestorEnumerable(new Func() {
				public IGenericEnumerator<Node> createIterator() {
					return new AncestorIterator(node);
				};

				@Override
				public Object invoke() {
					return createIterator();
				};
			});
		}

		@Override
		public IGenericEnumerator<Node> iterator() {
			return this.factory.invoke();
		}

		/**
		 * The first hasNext yields the start node itself, and each later call climbs one parent
		 * link. For text inside body inside html inside a document, the sequence is text, body,
		 * html, document.
		 */
		private static class AncestorIterator implements IGenericEnumerator {
			private final Node start;
			private Node current;

			public AncestorIterator(Node start) {
				this.start = start;
			}

			@Override
			public void dispose() {
			}

			@Override
			public boolean hasNext() {
				if (this.current == null) {
					this.current = this.start;
					return true;
				} else {
					// Stops at a node that has no parent. current stays there, so repeated calls
					// return false.
					if (this.current.parent != null) {
						this.current = this.current.parent;
						return true;
					}
				}
				return false;
			}

			@Override
			public void reset() {
				this.current = null;
			}

			public Node getCurrent() {
				return this.current;
			}

			@Override
			public void remove() {
				throw new UnsupportedOperationException();

			}

			@Override
			public Object next() {
				return getCurrent();
			}

		}
	}

	/**
	 * Detaches node from its current parent with a mutation record queued. Then, only if the
	 * target document differs from the old one, it rewrites owner documents through the whole
	 * subtree. Adopting a node into its own document therefore only removes it from its parent.
	 */
	public static void adoptNode(final Node node, final HtmlDocument document) {

		final HtmlDocument oldDocument = node.nodeDocument;
		if (node.parent != null) {
			remove(node, node.parent, false);
		}
		if (document != oldDocument) {
			adoptDescendantNode(node, document);
		}
	}

	/**
	 * Works depth first. It sets the document on the node and, for elements, on each attribute,
	 * runs the context's adopting steps for this node, then recurses into each child along the
	 * sibling chain. Recursion depth equals subtree depth.
	 */
	private static void adoptDescendantNode(final Node node,
			final HtmlDocument document) {

		node.nodeDocument = document;

		if (node.getNodeType() == Node.ELEMENT_NODE) {
			NamedNodeMap attrs = ((Element) node).getAttributes();
			Iterator i = attrs.iterator();
			try {
				while (i.hasNext()) {
					Attr attr = (Attr) i.next();
					attr.nodeDocument = document;
				}
			} finally {
				// Enumerators from these collections may need disposing. The finally block
				// releases them even when a cast or loop step throws; the same pattern recurs
				// below.
				if (TypeHelper.isInstanceOf(i, Disposable.class))
					((Disposable) i).dispose();
			}
		}

		HtmlContext.current().runAdoptingSteps(node, document);

		Node i = node.first;
		while (i != null) {
			adoptDescendantNode(i, document);
			i = i.next;
		}
	}

	/**
	 * Structural equality: same node type, matching type-specific fields, pairwise-equal
	 * attributes, then pairwise-equal child sequences of the same length. Two null arguments
	 * compare equal through the reference check, while a single null gives false.
	 */
	private static boolean isEqualNode(Node a, Node b) {
		if (ObjectHelper.referenceEquals(a, b))
			return true;
		if (ObjectHelper.referenceEquals(a, null) || ObjectHelper.referenceEquals(b, null))
			return false;

		// Compares only the low 16 bits of the two type codes.
		if ((a.getNodeType() & 0xffff) != (b.getNodeType() & 0xffff))
			return false;

		// Types without a case here, such as documents and fragments, go straight to the child
		// comparison. For example, two empty fragments compare equal.
		switch (a.getNodeType()) {
		case DOCUMENT_TYPE_NODE: {
			DocumentType a2 = (DocumentType) a;
			DocumentType b2 = (DocumentType) b;
			if (!StringHelper.areEqual(a2.getName(), b2.getName())
					|| !StringHelper.areEqual(a2.getPublicId(), b2.getPublicId())
					|| !StringHelper.areEqual(a2.getSystemId(), b2.getSystemId()))
				return false;
			break;
		}
		// Attribute counts are checked here, so the loop below can index b's map with a's indexes
		// without running past its end.
		case ELEMENT_NODE: {
			Element a2 = (Element) a;
			Element b2 = (Element) b;
			if (!StringHelper.areEqual(a2.getNamespaceURI(), b2.getNamespaceURI())
					|| !StringHelper.areEqual(a2.getPrefix(), b2.getPrefix())
					|| !StringHelper.areEqual(a2.getLocalName(), b2.getLocalName())
					|| a2.getAttributes().getLength() != b2.getAttributes()
							.getLength())
				return false;
			break;
		}
		case PROCESSING_INSTRUCTION_NODE: {
			ProcessingInstruction a2 = (ProcessingInstruction) a;
			ProcessingInstruction b2 = (ProcessingInstruction) b;
			if (!StringHelper.areEqual(a2.getTarget(), b2.getTarget())
					|| !StringHelper.areEqual(a2.getData(), b2.getData()))
				return false;
			break;
		}
		case TEXT_NODE:
		case COMMENT_NODE: {
			if (!StringHelper.areEqual(
					((CharacterDataNode) a)
							.getData(),
					((CharacterDataNode) b)
							.getData()))
				return false;
			break;
		}
		case ATTRIBUTE_NODE: {
			Attr a2 = (Attr) a;
			Attr b2 = (Attr) b;
			if (!StringHelper.areEqual(a2.getNamespaceURI(), b2.getNamespaceURI())
					|| !StringHelper.areEqual(a2.getLocalName(), b2.getLocalName())
					|| !StringHelper.areEqual(a2.getValue(), b2.getValue()))
				return false;
			break;
		}
		}

		// attributes are compared pairwise, in order

		if (a.getNodeType() == Node.ELEMENT_NODE) {
			NamedNodeMap a3 = ((Element) a).getAttributes();
			NamedNodeMap b3 = ((Element) b).getAttributes();

			// Pairing by index makes order matter: a=1,b=2 against b=2,a=1 already fails at index
			// 0.
			for (int i = 0; i < a3.getLength(); i++) {
				if (!Node.isEqualNode(a3.get_Item(i), b3.get_Item(i))) {
					return false;
				}
			}
		}

		// Walks both child chains in step until a's chain ends. If b is shorter, isEqualNode
		// receives null and returns false. If b has extra children, the check after the loop
		// catches them.
		Node a2 = a.first;
		Node b2 = b.first;

		while (a2 != null) {
			if (!Node.isEqualNode(a2, b2))
				return false;
			a2 = a2.next;
			b2 = b2.next;
		}
		if (b2 != null)
			return false;
		return true;

	}

	/**
	 * Throws a hierarchy-request or not-found error before any change is made, so a rejected
	 * insert leaves the tree untouched. The checks run in this order: parent kind, cycle, child
	 * ownership, node kind, text and doctype placement, then the rules that apply only to document
	 * parents.
	 */
	private static void ensurePreInsertionValidity(Node node, Node parent,
			Node child) {
		if ((parent.getNodeType() & 0xffff) != Node.DOCUMENT_NODE
				&& (parent.getNodeType() & 0xffff) != Node.DOCUMENT_FRAGMENT_NODE
				&& (parent.getNodeType() & 0xffff) != Node.ELEMENT_NODE)
			throw DOMErrors.hierarchyRequestError();

		// True when the node being inserted is the parent itself or one of its ancestors, which
		// would make the node its own descendant.
		if (Node.containsIncludingHostElements(node, parent))
			throw DOMErrors.hierarchyRequestError();

		if (child != null) {
			if (child.parent != parent)
				throw DOMErrors.notFoundError();
		}

		if ((node.getNodeType() & 0xffff) != Node.DOCUMENT_FRAGMENT_NODE
				&& (node.getNodeType() & 0xffff) != Node.DOCUMENT_TYPE_NODE
				&& (node.getNodeType() & 0xffff) != Node.ELEMENT_NODE
				&& (node.getNodeType() & 0xffff) != Node.TEXT_NODE
				&& (node.getNodeType() & 0xffff) != Node.PROCESSING_INSTRUCTION_NODE
				&& (node.getNodeType() & 0xffff) != Node.COMMENT_NODE)
			throw DOMErrors.hierarchyRequestError();

		// Text may not sit directly under a document, and a doctype may sit only under one.
		if ((node.getNodeType() == Node.TEXT_NODE && parent.getNodeType() == Node.DOCUMENT_NODE)
				|| (node.getNodeType() == Node.DOCUMENT_TYPE_NODE && (parent
						.getNodeType() & 0xffff) != Node.DOCUMENT_NODE))
			throw DOMErrors.hierarchyRequestError();

		// A document may hold at most one element and one doctype, with the doctype before the
		// element. child is the insertion point, so a doctype at child or right after it means the
		// new element would land before the doctype.
		if (parent.getNodeType() == Node.DOCUMENT_NODE) {
			if (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) {
				// A fragment bound for a document may hold at most one element and no text. If it
				// holds one element, the same rules as for a single element apply.
				if (node.hasMultipleChildrenOfType(Node.ELEMENT_NODE)
						|| node.hasChildOfType(Node.TEXT_NODE))
					throw DOMErrors.hierarchyRequestError();
				if (node.hasChildOfType(Node.ELEMENT_NODE)) {
					if (parent.hasChildOfType(Node.ELEMENT_NODE)
							|| NodeChecks
									.isNodeType(child, Node.DOCUMENT_TYPE_NODE)
							|| (child != null && NodeChecks
									.isNodeType(child.next, Node.DOCUMENT_TYPE_NODE)))
						throw DOMErrors.hierarchyRequestError();
				}
			} else if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (parent.hasChildOfType(Node.ELEMENT_NODE)
						|| NodeChecks
								.isNodeType(child, Node.DOCUMENT_TYPE_NODE)
						|| (child != null && NodeChecks
								.isNodeType(child.next, Node.DOCUMENT_TYPE_NODE)))
					throw DOMErrors.hierarchyRequestError();
			} else if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
				// A doctype is rejected when the document already has one, when the node before
				// the insertion point is an element, or when appending (child null) to a document
				// that already has an element.
				if (parent.hasChildOfType(Node.DOCUMENT_TYPE_NODE)
						|| (child != null && NodeChecks
								.isNodeType(child.previous, Node.ELEMENT_NODE))
						|| (child == null && parent
								.hasChildOfType(Node.ELEMENT_NODE)))
					throw DOMErrors.hierarchyRequestError();
			}
		}
	}

	/**
	 * Validates, adopts into the parent's document, then inserts with a mutation record queued.
	 */
	private static Node preInsert(Node node, Node parent, Node child) {

		Node.ensurePreInsertionValidity(node, parent, child);
		Node reference = child;
		// When child is node itself, the reference moves to node's next sibling, read before
		// adoptNode runs. For example, insertBefore(B, B) in A-B-C inserts before C and leaves the
		// order unchanged.
		if (reference == node) {
			reference = node.next;
		}
		parent.nodeDocument.adoptNode(node);
		Node.insert(node, parent, reference, false);
		return node;
	}

	/**
	 * For a fragment, each child is first detached from it with suppressed records, and one record
	 * on the fragment lists them all as removed. Each node is then linked in order, before child
	 * or at the end, and the context's insertion steps run for it. Finally one record on the
	 * parent lists all added nodes, unless suppressed.
	 */
	private static void insert(Node node, Node parent, Node child,
			boolean suppressObservers) {
		int count = (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) ? node.children
				.getLength() : 1;
		Node[] nodes = (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) ? (((DocumentFragment) node)
				.getChildNodes().toArray())
				: new Node[] { node };

		if (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) {
			for (Node n : nodes) {
				Node.remove(n, node, true);
			}
			((HtmlContext) node.nodeDocument.getContext()).queueMutationRecord(node,
					MutationRecord.EMPTY_NODES,
					SystemArray.asGenericList(nodes), null, null);
		}

		// The sibling before the insertion point is captured before linking, so the mutation
		// record names the node the new ones follow. When child is null, this is the old last
		// child.
		Node previous = child == null ? parent.last : child.previous;
		for (Node n : nodes) {
			if (child == null) {
				parent.children.append(n);
			} else {
				parent.children.insertBefore(n, child);
			}
			if (node.getNodeType() == Node.TEXT_NODE) {
				HtmlContext.current().childTextChanged(parent);
			}
			HtmlContext.current().runInsertionSteps(n);
		}

		if (!suppressObservers) {
			((HtmlContext) node.nodeDocument.getContext())
					.queueMutationRecord(parent, SystemArray.asGenericList(nodes),
							MutationRecord.EMPTY_NODES, previous, child);
		}
		node.flags.set(NodeFlags.CONNECTED);
	}

	/**
	 * Validation follows ensurePreInsertionValidity, except that an existing element or doctype
	 * counts as a conflict only when it is not the child being replaced. child is dereferenced
	 * throughout, so it must be non-null.
	 */
	private static Node replace(Node child, Node node, Node parent) {

		if ((parent.getNodeType() & 0xffff) != Node.DOCUMENT_NODE
				&& (parent.getNodeType() & 0xffff) != Node.DOCUMENT_FRAGMENT_NODE
				&& (parent.getNodeType() & 0xffff) != Node.ELEMENT_NODE)
			throw DOMErrors.hierarchyRequestError();

		if (Node.containsIncludingHostElements(node, parent))
			throw DOMErrors.hierarchyRequestError();

		if (child.parent != parent)
			throw DOMErrors.notFoundError();

		if ((node.getNodeType() & 0xffff) != Node.DOCUMENT_FRAGMENT_NODE
				&& (node.getNodeType() & 0xffff) != Node.DOCUMENT_TYPE_NODE
				&& (node.getNodeType() & 0xffff) != Node.ELEMENT_NODE
				&& (node.getNodeType() & 0xffff) != Node.TEXT_NODE
				&& (node.getNodeType() & 0xffff) != Node.PROCESSING_INSTRUCTION_NODE
				&& (node.getNodeType() & 0xffff) != Node.COMMENT_NODE)
			throw DOMErrors.hierarchyRequestError();

		if ((node.getNodeType() == Node.TEXT_NODE && parent.getNodeType() == Node.DOCUMENT_NODE)
				|| (node.getNodeType() == Node.DOCUMENT_TYPE_NODE && (parent
						.getNodeType() & 0xffff) != Node.DOCUMENT_NODE))
			throw DOMErrors.hierarchyRequestError();

		if (parent.getNodeType() == Node.DOCUMENT_NODE) {
			if (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) {
				if (node.hasMultipleChildrenOfType(Node.ELEMENT_NODE)
						|| node.hasChildOfType(Node.TEXT_NODE))
					throw DOMErrors.hierarchyRequestError();
				if (node.hasChildOfType(Node.ELEMENT_NODE)) {
					if ((parent.hasChildOfType(Node.ELEMENT_NODE) && parent
							.getChildOfType(Node.ELEMENT_NODE) != child)
							|| NodeChecks
									.isNodeType(child.next, Node.DOCUMENT_TYPE_NODE))
						throw DOMErrors.hierarchyRequestError();
				}
			} else if (node.getNodeType() == Node.ELEMENT_NODE) {
				if (((parent.hasChildOfType(Node.ELEMENT_NODE) && parent
						.getChildOfType(Node.ELEMENT_NODE) != child))
						|| NodeChecks
								.isNodeType(child.next, Node.DOCUMENT_TYPE_NODE))
					throw DOMErrors.hierarchyRequestError();
			} else if (node.getNodeType() == Node.DOCUMENT_TYPE_NODE) {
				if ((parent.hasChildOfType(Node.DOCUMENT_TYPE_NODE) && parent
						.getChildOfType(Node.DOCUMENT_TYPE_NODE) != child)
						|| NodeChecks
								.isNodeType(child.previous, Node.ELEMENT_NODE))
					throw DOMErrors.hierarchyRequestError();
			}
		}

		// If node is child's next sibling, the reference moves one further, because node is taken
		// out of that position. For example, replacing A with B in A-B-C inserts B before C,
		// giving B-C.
		Node referenceChild = child.next;
		if (referenceChild == node) {
			referenceChild = node.next;
		}
		// Captured before removal for the combined mutation record.
		Node previous = child.previous;

		parent.nodeDocument.adoptNode(node);

		IGenericList<Node> removedNodes = MutationRecord.EMPTY_NODES;

		// Removal and insertion both run with records suppressed. The single record below reports
		// the removed child and the added nodes together.
		if (child.parent != null) {
			removedNodes = SystemArray.asGenericList(new Node[] { child });
			Node.remove(child, parent, true);
		}

		// The added-nodes list is taken before insert, which empties a fragment of its children.
		Node[] nodes = (node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) ? (((DocumentFragment) node)
				.getChildNodes().toArray())
				: new Node[] { node };

		Node.insert(node, parent, referenceChild, true);

		((HtmlContext) node.nodeDocument.getContext()).queueMutationRecord(parent,
				SystemArray.asGenericList(nodes), removedNodes, previous,
				referenceChild);

		return child;
	}

	/**
	 * A null child, or one that belongs to another parent, raises a not-found error. Otherwise the
	 * child is removed with a record queued and then returned.
	 */
	private static Node preRemove(Node child, Node parent) {
		if (child != null) {
			if (child.parent == parent) {
				Node.remove(child, parent, false);
				return child;
			} else {
				throw DOMErrors.notFoundError();
			}

		} else {
			throw DOMErrors.notFoundError();
		}

	}

	/**
	 * The document's iterators run their pre-removing steps while node still has its parent and
	 * sibling links. Its neighbours are captured for the record, and then it is unlinked. After
	 * that the context's removing steps run, transient observers are copied, a record is queued
	 * unless suppressed, and CONNECTED is cleared.
	 */
	private static void remove(Node node, Node parent,
			boolean suppressObserversFlag) {
		parent.nodeDocument.getIterators().runPreRemovingSteps(node);

		Node previous = node.previous;
		Node next = node.next;

		parent.children.unlink(node);
		HtmlContext.current().runRemovingSteps(node, parent);

		// This runs after unlink has cleared the parent link, so the walk starts at the former
		// parent. Every subtree observer registered on it or its ancestors gets a transient copy on
		// the removed node.
		IGenericEnumerable<Node> ancestors = AncestorEnumerable.of(parent);
		Iterator<Node> i = ancestors.iterator();
		try {
			while (i.hasNext()) {
				Node ancestor = i.next();
				// Collects this ancestor's subtree observers. Each one is then added to node as a
				// transient entry with cloned options and a link back to its source registration.
				GenericList<RegisteredObserverList.RegisteredObserver> observers = new GenericList<RegisteredObserverList.RegisteredObserver>();

				Iterator j = ancestor.getRegisteredObservers()
						.iterator();
				try {
					while (j.hasNext()) {
						RegisteredObserverList.RegisteredObserver registeredObserver = (RegisteredObserverList.RegisteredObserver) j
								.next();
						if (registeredObserver.options.getSubtree())
							observers.addItem(registeredObserver);
					}
				} finally {
					if (TypeHelper.isInstanceOf(j, Disposable.class))
						((Disposable) j).dispose();
				}
				Iterator<RegisteredObserverList.RegisteredObserver> k = observers.iterator();
				try {
					while (k.hasNext()) {
						RegisteredObserverList.RegisteredObserver registeredObserver = k.next();
						node.getRegisteredObservers().addTransient(
								registeredObserver.observer,
								registeredObserver.options.Clone(),
								registeredObserver);
					}
				} finally {
					if (TypeHelper.isInstanceOf(k, Disposable.class))
						((Disposable) k).dispose();
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(i, Disposable.class))
				((Disposable) i).dispose();
		}

		if (!suppressObserversFlag) {
			((HtmlContext) parent.nodeDocument.getContext())
					.queueMutationRecord(parent, MutationRecord.EMPTY_NODES,
							SystemArray.asGenericList(new Node[] { node }), previous, next);
		}
		// Removing a text child tells the context that the parent's text changed.
		if (node.getNodeType() == Node.TEXT_NODE) {
			HtmlContext.current().childTextChanged(parent);
		}
		node.flags.clear(NodeFlags.CONNECTED);

	}

	/**
	 * Removes every child of parent and inserts node, or nothing when node is null. Per-step
	 * records are suppressed, and one record lists all old children as removed and node, or a
	 * fragment's children, as added. Both lists are captured first, because removal and insertion
	 * empty the collections they come from.
	 */
	public static void replaceAll(Node node, Node parent) {
		if (node != null)
			parent.nodeDocument.adoptNode(node);

		Node[] mutationRemoved = parent.children.toArray();
		IGenericList<Node> mutationAdded = (node == null) ? MutationRecord.EMPTY_NODES
				: SystemArray
						.asGenericList((node.getNodeType() == Node.DOCUMENT_FRAGMENT_NODE) ? node.children
								.toArray() : new Node[] { node });
		// Always removing parent.first drains the chain without an index that would shift as
		// children go.
		while (parent.first != null) {
			Node.remove(parent.first, parent, true);
		}
		if (node != null) {
			Node.insert(node, parent, null, true);
		}

		((HtmlContext) parent.nodeDocument.getContext()).queueMutationRecord(parent,
				mutationAdded, SystemArray.asGenericList(mutationRemoved),
				null, null);
	}

	/**
	 * Walks upward through parent links from node, node itself included, and returns true when it
	 * meets parent.
	 */
	private static boolean containsIncludingHostElements(Node parent,
			Node node) {
		IGenericEnumerable<Node> ancestors = AncestorEnumerable.of(node);
		Iterator<Node> i = ancestors.iterator();
		try {
			while (i.hasNext()) {
				Node ancestor = i.next();
				if (ancestor == parent) {
					return true;
				}
			}
		} finally {
			if (TypeHelper.isInstanceOf(i, Disposable.class))
				((Disposable) i).dispose();
		}
		return false;
	}

	/**
	 * Builds a copy by node type using the source document's factory methods. The copy's owner
	 * becomes document: the source's document when null, or the new document itself when cloning a
	 * document. The context's cloning steps then run, and when subtree is true, recursive clones
	 * of each child are appended. For elements, attributes are cloned and appended whether or not
	 * subtree is set.
	 */
	public static Node deepClone(Node node, HtmlDocument document,
			boolean subtree) {
		if (document == null)
			document = node.nodeDocument;
		Node copy = null;

		// Elements are built before the switch, which has no ELEMENT_NODE case, so copy keeps the
		// element created here.
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			Element copyElement = node.nodeDocument.createElementNS(
					((Element) node).getNamespaceURI(), node.getNodeName());
			Iterator i = ((Element) node).getAttributes().iterator();
			try {
				while (i.hasNext()) {
					Attr attr = (Attr) i.next();
					NamedNodeMap.append((Attr) Node.deepClone(attr, document,
							subtree), copyElement);
				}
			} finally {
				if (TypeHelper.isInstanceOf(i, Disposable.class))
					((Disposable) i).dispose();
			}
			copy = copyElement;
		}
		switch (node.getNodeType()) {
		case DOCUMENT_TYPE_NODE: {
			DocumentType doctype = (DocumentType) node;
			copy = node.nodeDocument.createDocumentType(doctype.getName(),
					doctype.getPublicId(), doctype.getSystemId(),
					doctype.getInternalSubset());
			break;
		}
		case PROCESSING_INSTRUCTION_NODE: {
			ProcessingInstruction pi = (ProcessingInstruction) node;
			copy = node.nodeDocument.createProcessingInstruction(
					pi.getTarget(), pi.getData());
			break;
		}
		case TEXT_NODE:
			copy = node.nodeDocument.createTextNode(((CharacterDataNode) node).getData());
			break;
		case COMMENT_NODE: {
			copy = node.nodeDocument
					.createComment(((CharacterDataNode) node).getData());
			break;
		}
		case ATTRIBUTE_NODE: {
			Attr attr = (Attr) node;
			copy = node.nodeDocument.createAttributeNS(
					attr.getNamespaceURI(), attr.getNodeName());
			((Attr) copy).setValue(attr.getValue());
			break;
		}
		case DOCUMENT_FRAGMENT_NODE: {
			copy = node.nodeDocument.createDocumentFragment();
			break;
		}
		// The new document is created from the source's implementation with its document element's
		// namespace, so the source must have a document element.
		case DOCUMENT_NODE: {
			HtmlDocument htmlDocument = (HtmlDocument) node;
			copy = htmlDocument.getImplementation()
					.createDocument(
							htmlDocument.getDocumentElement().getNamespaceURI(),
							null, null);
			break;
		}
		}

		if (copy != null) {
			// When cloning a document, descendants must be owned by the new copy, so document is
			// switched before the recursion below.
			if (NodeChecks.isNodeType(copy, Node.DOCUMENT_NODE)) {
				HtmlDocument copyDocument = (HtmlDocument) copy;
				document = copyDocument;
				copy.nodeDocument = copyDocument;
			} else {
				copy.nodeDocument = document;
			}
		}
		HtmlContext.current()
				.runCloningSteps(copy, node, document, subtree);

		if (subtree) {
			// Children are cloned in order and appended directly, with no validation and no
			// mutation records.
			for (Node child : node.children) {
				copy.children.append(Node.deepClone(child, document, subtree));
			}
		}
		return copy;
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	public RegisteredObserverList getRegisteredObservers() {
		return registeredObservers;
	}

	private void setRegisteredObservers(
			RegisteredObserverList value) {
		registeredObservers = value;
	}

	/**
	 * Owner document. It is public, so adoption and cloning rewrite it on other nodes directly; a
	 * document owns itself.
	 */
	public HtmlDocument nodeDocument;

	/**
	 * Parent link maintained by ChildNodes; null for a root or a detached node.
	 */
	protected Node parent;

	private ChildNodes children;

	/**
	 * Ends of this node's child chain. Both are null when there are no children and they are equal
	 * when there is one.
	 */
	private Node first;

	private Node last;

	/**
	 * Links within the parent's chain; null at either end and when the node is detached.
	 */
	private Node previous;

	private Node next;

	private RegisteredObserverList registeredObservers;

	/**
	 * Backing fields for localName, namespaceURI and prefix; each stays null until a setter
	 * assigns it.
	 */
	private String localName;

	private String namespaceURI;

	private String prefix;

	@DOMNameAttribute(name = "nodeType")
	public abstract int getNodeType();

	@DOMNameAttribute(name = "localName")
	public String getLocalName() {
		return this.localName;
	}

	@DOMNameAttribute(name = "localName")
	protected void setLocalName(String value) {
		this.localName = value;
	}

	@DOMNameAttribute(name = "namespaceURI")
	@DOMNullableAttribute
	public String getNamespaceURI() {
		return this.namespaceURI;
	}

	@DOMNameAttribute(name = "namespaceURI")
	@DOMNullableAttribute
	protected void setNamespaceURI(String value) {
		this.namespaceURI = value;
	}

	@DOMNameAttribute(name = "prefix")
	@DOMNullableAttribute
	public String getPrefix() {
		return this.prefix;
	}

	@DOMNameAttribute(name = "prefix")
	@DOMNullableAttribute
	public void setPrefix(String value) {
		this.prefix = value;
	}

	@DOMNameAttribute(name = "nodeName")
	public abstract String getNodeName();

	/**
	 * Delegates to the owner document and gives null when there is none.
	 */
	@DOMNameAttribute(name = "baseURI")
	public String getBaseURI() {
		if (nodeDocument == null)
			return null;
		return nodeDocument.getBaseURI();
	}

	@DOMNameAttribute(name = "ownerDocument")
	@DOMNullableAttribute
	public HtmlDocument getOwnerDocument() {
		return nodeDocument;
	}

	@DOMNameAttribute(name = "parentNode")
	@DOMNullableAttribute
	public Node getParentNode() {
		return this.parent;
	}

	/**
	 * Writes the parent link alone. Sibling links and the old parent's child chain are left
	 * untouched.
	 */
	public void setParentNode(Node value) {
		this.parent = value;
	}

	/**
	 * Null unless the parent is an element, so a child of a document or fragment gets null.
	 */
	@DOMNameAttribute(name = "parentElement")
	@DOMNullableAttribute
	public Element getParentElement() {
		if (this.parent == null)
			return null;
		if (this.parent.getNodeType() == Node.ELEMENT_NODE)
			return TypeHelper.safeCast(this.parent, Element.class);
		return null;
	}

	@DOMNameAttribute(name = "hasChildNodes")
	public boolean hasChildNodes() {
		return (this.first != null);
	}

	@DOMNameAttribute(name = "childNodes")
	public NodeList getChildNodes() {
		return this.children;
	}

	@DOMNameAttribute(name = "firstChild")
	public Node getFirstChild() {
		return this.first;
	}

	@DOMNameAttribute(name = "lastChild")
	public Node getLastChild() {
		return this.last;
	}

	@DOMNameAttribute(name = "previousSibling")
	public Node getPreviousSibling() {
		return this.previous;
	}

	@DOMNameAttribute(name = "nextSibling")
	public Node getNextSibling() {
		return this.next;
	}

	/**
	 * Base defaults: no attributes, a null nodeValue and textContent, and setters that ignore
	 * their value. A node type without an override reports none and ignores writes.
	 */
	@DOMNameAttribute(name = "attributes")
	public NamedNodeMap getAttributes() {
		return null;
	}

	@DOMNameAttribute(name = "hasAttributes")
	public boolean hasAttributes() {
		return false;
	}

	@DOMNameAttribute(name = "nodeValue")
	public String getNodeValue() {
		return null;
	}

	@DOMNameAttribute(name = "nodeValue")
	public void setNodeValue(String value) {
	}

	@DOMNameAttribute(name = "textContent")
	public String getTextContent() {
		return null;
	}

	@DOMNameAttribute(name = "textContent")
	public void setTextContent(String value) {
	}

	/**
	 * Returns the same live list as getChildNodes, under a fixed member name. It is final, so
	 * subclasses cannot override it.
	 */
	@MemberName(name = "ChildNodesInternal")
	public final NodeList getChildNodesInternal() {
		return this.children;
	}

	/**
	 * Walks text nodes in tree order, merging each nonempty text node's following text siblings
	 * into it and removing empty text nodes. An empty node is removed one step late, after the
	 * walker has moved past it, so the walker's current node is never the one being detached. For
	 * example, with children '', 'a', 'b', the empty node goes when 'a' is reached, and 'b' is
	 * appended to 'a', giving 'ab'.
	 */
	@DOMNameAttribute(name = "normalize")
	public void normalize() {
		// walk text nodes only
		ITreeWalker walker = this.nodeDocument.createTreeWalker(this,
				4L, null);
		Text emptyText = null;
		while (walker.nextNode() != null) {
			if (emptyText != null) {
				emptyText.parent.removeChild(emptyText);
				emptyText = null;
			}
			Text text = (Text) walker.getCurrentNode();
			int textLength = text.getLength();

			if (textLength == 0) {
				emptyText = text;
			} else {
				// Sibling data is gathered here and appended to the end of text in one replaceData
				// call, not once per sibling.
				TextBuilder builder = new TextBuilder();

				Node sibling = text.getNextSibling();
				while (sibling != null && sibling.getNodeType() == Node.TEXT_NODE) {
					Text textSibling = (Text) sibling;
					builder.append(textSibling.getData());
					textLength += textSibling.getLength();
					text.parent.removeChild(sibling);
					sibling = text.getNextSibling();
				}
				text.replaceData(text.getLength(), 0, builder.toString());

			}
		}
		// A trailing empty text node is still pending after the loop and is removed here.
		if (emptyText != null) {
			emptyText.parent.removeChild(emptyText);
		}
	}

	/**
	 * Passes a null document, so the copy is owned by this node's document.
	 */
	@DOMNameAttribute(name = "cloneNode")
	public Node cloneNode(
			@DOMParameterAttribute(name = "deep", optional = true) boolean subtree) {
		return Node.deepClone(this, null, subtree);
	}

	@DOMNameAttribute(name = "isEqualNode")
	public boolean isEqualNode(@DOMNullableAttribute Node otherNode) {
		return Node.isEqualNode(this, otherNode);
	}

	@DOMNameAttribute(name = "isSameNode")
	public boolean isSameNode(Node otherNode) {
		// Tests identity, not structure; isEqualNode performs the structural check.
		return (this == otherNode);
	}

	@DOMNameAttribute(name = "compareDocumentPosition")
	private short compareDocumentPosition(Node other) {
		throw new NotSupportedException();
	}

	/**
	 * Namespace queries are delegated to NamespaceLookup, starting from this node.
	 */
	@DOMNameAttribute(name = "lookupPrefix")
	public String lookupPrefix(@DOMNullableAttribute String namespace) {
		return NamespaceLookup.lookupPrefix(this, namespace);
	}

	@Override
	@DOMNameAttribute(name = "lookupNamespaceURI")
	public String lookupNamespaceURI(@DOMNullableAttribute String prefix) {
		return NamespaceLookup.lookupNamespaceURI(this, prefix);
	}

	@DOMNameAttribute(name = "isDefaultNamespace")
	public boolean isDefaultNamespace(@DOMNullableAttribute String namespace) {
		return NamespaceLookup.isDefaultNamespace(this, namespace);
	}

	/**
	 * A null child appends at the end. The inserted node is returned.
	 */
	@DOMNameAttribute(name = "insertBefore")
	public Node insertBefore(Node node, @DOMNullableAttribute Node child) {
		return Node.preInsert(node, this, child);
	}

	/**
	 * Returns the replaced child, not the new node.
	 */
	@DOMNameAttribute(name = "replaceChild")
	public Node replaceChild(Node node, @DOMNullableAttribute Node child) {
		return Node.replace(child, node, this);
	}

	@DOMNameAttribute(name = "removeChild")
	public Node removeChild(Node child) {
		return Node.preRemove(child, this);
	}

	/**
	 * Behaves as insertBefore with a null reference child.
	 */
	@DOMNameAttribute(name = "appendChild")
	public Node appendChild(Node node) {
		Node.preInsert(node, this, null);
		return node;
	}

	/**
	 * Disposes each child in sibling order before the base class disposes this node.
	 */
	@Override
	protected void dispose(boolean disposing) {
		Node child = this.first;
		while (child != null) {
			child.dispose();
			child = child.next;
		}
		super.dispose(disposing);
	}

	/**
	 * Scans direct children only, for the document insertion rules; getChildOfType returns the
	 * first match.
	 */
	private boolean hasChildOfType(int nodeType) {
		Node node = this.first;
		while (node != null) {
			if (node.getNodeType() == nodeType) {
				return true;
			}
			node = node.next;
		}
		return false;
	}

	private Node getChildOfType(int nodeType) {
		Node node = this.first;
		while (node != null) {
			if (node.getNodeType() == nodeType) {
				return node;
			}
			node = node.next;
		}
		return null;
	}

	/**
	 * Returns true as soon as a second match is seen. For children element, text, element, it
	 * stops at the third child.
	 */
	private boolean hasMultipleChildrenOfType(int nodeType) {
		boolean found = false;
		Node node = this.first;
		while (node != null) {
			if (node.getNodeType() == nodeType) {
				if (found) {
					return true;
				}
				found = true;
			}
			node = node.next;
		}
		return false;
	}

	/**
	 * Debug text made of the node name and its nodeValue.
	 */
	@Override
	public String toString() {
		return StringHelper.format("{0}, Value=\"{1}\"",
				new Object[] { this.getNodeName(), this.getNodeValue() });
	}

}
