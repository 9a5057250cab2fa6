/*
 * Qualified tag names that ResourceEvent.toXmlString writes around each property value, each built
 * from the stEvt prefix and a local name, such as stEvt:action.
 */
package com.belvovio.parser.internal.thirdparty.imaging.core.internal.xmpevent;

import com.belvovio.parser.internal.thirdparty.imaging.core.internal.runtime.StringHelper;

class ResourceEventKeys 
{
    /**
     * The prefix is written out as a literal rather than taken from EventNamespace.PREFIX, so both
     * must be changed together to keep the tags matching the declared prefix.
     */
    public static final String ACTION = StringHelper.concat("stEvt"
            , ":action");
    public static final String CHANGED = StringHelper.concat("stEvt"
            , ":changed");
    public static final String INSTANCE_ID = StringHelper.concat("stEvt"
            , ":instanceID");
    public static final String PARAMETERS = StringHelper.concat("stEvt"
            , ":parameters");
    public static final String SOFTWARE_AGENT = StringHelper.concat("stEvt"
            , ":softwareAgent");
    public static final String WHEN = StringHelper.concat("stEvt"
            , ":when");
}
