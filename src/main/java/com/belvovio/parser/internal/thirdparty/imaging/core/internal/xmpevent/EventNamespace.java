/*
 * Holds the namespace prefix that ResourceEvent passes to its XmlNamespaceElement base.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.xmpevent;

final class EventNamespace 
{
    public static final String PREFIX = "stEvt";
}
