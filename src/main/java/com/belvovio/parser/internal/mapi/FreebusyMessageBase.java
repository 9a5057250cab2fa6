/*
 * Builds a node of the free/busy message type; the no-argument form also adds a TimeField
 * namespace, while the cookie-collection form adds none.
 */
package com.belvovio.parser.internal.mapi;

class FreebusyMessageBase extends NamedNode
{
	public FreebusyMessageBase()
	{
		super(FREEBUSY_MESSAGE_TYPE);

		this.getNamespaces().add(new TimeField());
	}
	public FreebusyMessageBase(CookieCollection cookiesCollection)
	{
		super(FREEBUSY_MESSAGE_TYPE, cookiesCollection);
	}
}
