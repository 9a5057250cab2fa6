/*
 * Models a named node that pairs its own property set with a fixed catalogue of typed child
 * components, each looked up by a BaseItem key. Every getter casts whatever getComponent returns
 * for its key to the declared type, so a component of another type stored under that key raises
 * ClassCastException. toString prints the node as an opening tag, its namespaces, its properties
 * and a closing tag.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.encoding.TextBuilder2;

class MapiPropertyContainer2 extends NamedNode {
	/**
	 * Starts as an empty options object; only the three-argument constructor replaces it.
	 */
	private JsonFormatOptions properties = new JsonFormatOptions();

	public JsonFormatOptions getProperties() {
		return this.properties;
	}

	public HeaderField getHeader() {
		return (HeaderField) getComponent(BaseItem.HEADER);
	}
	
	public StringProperty getBody() {
		return (StringProperty) getComponent(BaseItem.BODY);
	}
	
	public DateTimeField getRecipients() {
		return (DateTimeField) getComponent(BaseItem.RECIPIENTS);
	}

	public SenderField getSender() {
		return (SenderField) getComponent(BaseItem.SENDER);
	}

	public StorageField getStorage() {
		return (StorageField) getComponent(BaseItem.STORAGE);
	}

	public StreamField getStream() {
		return (StreamField) getComponent(BaseItem.STREAM);
	}

	public TreeField getTree() {
		return (TreeField) getComponent(BaseItem.TREE);
	}
	
	public ImapTextAtom getLocation() {
		return (ImapTextAtom) getComponent(BaseItem.LOCATION);
	}

	public NamedItem getRange() {
		return (NamedItem) getComponent(BaseItem.RANGE);
	}
	
	public AttendeeList getParameters() {
		return (AttendeeList) getComponent(BaseItem.PARAMETERS);
	}

	public BooleanField getOwner() {
		return (BooleanField) getComponent(BaseItem.OWNER);
	}

	/**
	 * Only this constructor adds a TimeField to the namespaces; the cookie-taking constructors
	 * leave the namespaces as the superclass creates them.
	 */
	public MapiPropertyContainer2() {
		super(TYPE_NAME);
		getNamespaces().add(new TimeField());
	}

	public MapiPropertyContainer2(CookieCollection cookies) {
		super(TYPE_NAME, cookies);
	}

	public MapiPropertyContainer2(CookieCollection cookies, JsonFormatOptions properties) {
		super(TYPE_NAME, cookies);
		// Keeps the caller's object rather than a copy, so later changes by the caller show
		// through getProperties.
		this.properties = properties;
	}

	@Override
	public String toString() {
		TextBuilder2 sb = new TextBuilder2();

		// The output wraps namespaces and properties between TAG_OPEN and TAG_CLOSE, each followed
		// by a colon and the node name.
		sb.append(TAG_OPEN).append(':').append(getName()).append(CookieStrings.empty);
		sb.append(getNamespaces());
		sb.append(getProperties());
		sb.append(TAG_CLOSE).append(':').append(getName()).append(CookieStrings.empty);
		
		return sb.toString();
	}
}
