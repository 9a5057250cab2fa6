/*
 * Lets an object record and report the XmlElement2 that owns it.
 */
package com.belvovio.parser.internal.embedded.runtime.compat.internal.security;

public interface IOwnable
{
	void setOwner(XmlElement2 owner);
	XmlElement2 getOwner();
}
