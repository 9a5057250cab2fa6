/*
 * Delegate type whose one method maps a CharSpan and an ItemStore to an AttributeValue.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.shaded.email.mapi.system.MulticastDelegate;

abstract class ResponseCallback extends MulticastDelegate
{
	public abstract AttributeValue invoke(CharSpan uri, ItemStore context);
}
