/*
 * Replays the subtree rooted at whatever node the wrapped source is on when this reader is
 * constructed. Three flags drive it in order: atStart makes the reader look unread, started marks
 * that the source has entered the root's children, and finished marks that the subtree has been
 * left. Node members return empty values before the first read, and several also return empty
 * values after finishing. Depths are reported relative to the root.
 */
package com.belvovio.parser.internal.c.a.n.internal.serialization;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.compat.runtime.net.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.compat.runtime.net.system.collections.Generic.IGenericDictionary;

/**
 * Reader that only exposes the subtree below the wrapped reader's current node.
 */
class DelegatingNodeReader extends NodeReader implements LineInfo, NamespaceResolver {
	private NodeReader source;
	/**
	 * Non-null only when the source also implements LineInfo; otherwise line number, position and
	 * hasLineInfo report 0 or false.
	 */
	private LineInfo indexedSource;
	/**
	 * Non-null only when the source also implements NamespaceResolver; otherwise scope lookups
	 * return an empty dictionary and prefix lookup returns an empty string.
	 */
	private NamespaceResolver keyedSource;
	/**
	 * Source depth of the subtree root; it is subtracted from every reported depth and read uses
	 * it to detect leaving the subtree.
	 */
	private int offset;
	private boolean finished;
	/**
	 * True until the first read; while it is set the reader reports no node, no attributes and
	 * read state 0.
	 */
	private boolean atStart;
	private boolean started;

	public DelegatingNodeReader(NodeReader source) {
		this.source = source;
		this.indexedSource = source instanceof LineInfo ? (LineInfo) source : null;
		this.keyedSource = source instanceof NamespaceResolver ? (NamespaceResolver) source : null;
		this.atStart = true;
		// Example: a source on an element at depth 2 gives offset 2, so that element reports depth
		// 0 and its children depth 1.
		this.offset = source.getDepth();
		if (source.getReadState() == 0) {
			this.offset = -1;
		}

	}

	@Override
	public int getAttributeCount() {
		return this.atStart ? 0 : this.source.getAttributeCount();
	}

	@Override
	public boolean canReadBinaryContent() {
		return this.source.canReadBinaryContent();
	}

	@Override
	public boolean canReadValueChunk() {
		return this.source.canReadValueChunk();
	}

	@Override
	public int getDepth() {
		return this.source.getDepth() - this.offset;
	}

	@Override
	public String getBaseURI() {
		return this.source.getBaseURI();
	}

	@Override
	public boolean isEOF() {
		return this.finished || this.source.isEOF();
	}

	@Override
	public boolean isEmptyElement() {
		return this.source.isEmptyElement();
	}

	@Override
	public int getLineNumber() {
		return this.atStart ? 0
			: (this.indexedSource != null ? this.indexedSource.getLineNumber() : 0);
	}

	@Override
	public int getLinePosition() {
		return this.atStart ? 0
			: (this.indexedSource != null ? this.indexedSource.getLinePosition() : 0);
	}

	@Override
	public boolean hasValue() {
		return !this.atStart && !this.finished ? this.source.hasValue()
			: false;
	}

	@Override
	public String getLocalName() {
		return !this.atStart && !this.finished ? this.source.getLocalName()
			: StringHelper.EMPTY;
	}

	@Override
	public String getName() {
		return !this.atStart && !this.finished ? this.source.getName()
			: StringHelper.EMPTY;
	}

	@Override
	public NameTable getNameTable() {
		return this.source.getNameTable();
	}

	@Override
	public String getNamespaceURI() {
		return !this.atStart && !this.finished ? this.source.getNamespaceURI()
			: StringHelper.EMPTY;
	}

	@Override
	public int getNodeType() {
		return !this.atStart && !this.finished ? this.source.getNodeType()
			: 0;
	}

	@Override
	public String getPrefix() {
		return !this.atStart && !this.finished ? this.source.getPrefix()
			: StringHelper.EMPTY;
	}

	@Override
	public int getReadState() {
		// Read state is 0 before the first read, 3 once the subtree is finished, and the source's
		// own state in between.
		return this.atStart ? 0
			: (!this.finished ? this.source.getReadState() : 3);
	}

	@Override
	public ReaderSettings getSettings() {
		return this.source.getSettings();
	}

	@Override
	public SchemaInfo getSchemaInfo() {
		return this.source.getSchemaInfo();
	}

	@Override
	public String getValue() {
		return this.atStart ? StringHelper.EMPTY : this.source.getValue();
	}

	@Override
	public void close() {
		// Drains the subtree by reading until read returns false; the source itself is not closed
		// and is left on the subtree's last node.
		while (this.read()) {
			;
		}

	}

	@Override
	public String getAttribute(int index) {
		return this.atStart ? null : this.source.getAttribute(index);
	}

	@Override
	public String getAttribute(String name) {
		return this.atStart ? null : this.source.getAttribute(name);
	}

	@Override
	public String getAttribute(String name, String value) {
		return this.atStart ? null : this.source.getAttribute(name, value);
	}

	@Override
	public IGenericDictionary<String, String> getNamespacesInScope(int index) {
		return this.keyedSource != null ? this.keyedSource.getNamespacesInScope(index)
			: (new Dictionary<String, String>());
	}

	@Override
	public boolean hasLineInfo() {
		return this.indexedSource != null ? this.indexedSource.hasLineInfo() : false;
	}

	@Override
	public String lookupNamespace(String prefix) {
		// Unlike lookupPrefix, this goes straight to the source, even before the first read.
		return this.source.lookupNamespace(prefix);
	}

	@Override
	public String lookupPrefix(String name) {
		return this.keyedSource != null ? this.keyedSource.lookupPrefix(name)
			: StringHelper.EMPTY;
	}

	@Override
	public boolean moveToFirstAttribute() {
		return this.atStart ? false : this.source.moveToFirstAttribute();
	}

	@Override
	public boolean moveToNextAttribute() {
		return this.atStart ? false : this.source.moveToNextAttribute();
	}

	@Override
	public void moveToAttribute(int index) {
		if (!this.atStart) {
			this.source.moveToAttribute(index);
		}

	}

	@Override
	public boolean moveToAttribute(String ns) {
		return this.atStart ? false : this.source.moveToAttribute(ns);
	}

	@Override
	public boolean moveToAttribute(String prefix, String name) {
		return this.atStart ? false : this.source.moveToAttribute(prefix, name);
	}

	@Override
	public boolean moveToElement() {
		return this.atStart ? false : this.source.moveToElement();
	}

	@Override
	public boolean read() {
		if (this.atStart) {
			// The first read only clears atStart, exposing the source's current node as the root
			// without moving the source.
			this.atStart = false;
			return true;
		} else if (!this.started) {
			// The second read enters the root's children. moveToElement first brings the source
			// back from any attribute the caller moved to. An empty root has no children, so
			// reading finishes at once.
			this.started = true;
			this.source.moveToElement();
			boolean hasNext = !this.source.isEmptyElement() && this.source.read();
			if (!hasNext) {
				this.finished = true;
			}

			return hasNext;
		} else {
			// stop once the source leaves the subtree
			this.source.moveToElement();
			// After the root's end node has been read, the source is back at depth offset, so the
			// next call finishes without reading further.
			if (this.source.getDepth() > this.offset && this.source.read()) {
				return true;
			} else {
				this.finished = true;
				return false;
			}
		}
	}

	@Override
	public boolean readAttributeValue() {
		return !this.atStart && !this.finished ? this.source.readAttributeValue()
			: false;
	}

	@Override
	public void resolveEntity() {
		if (!this.atStart && !this.finished) {
			this.source.resolveEntity();
		}
	}
}
