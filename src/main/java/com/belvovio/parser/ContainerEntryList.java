/*
 * Gives ArrayList<ContainerEntry> its own type name without adding members.
 */
package com.belvovio.parser;

import java.util.ArrayList;

class ContainerEntryList extends ArrayList<ContainerEntry>
{
}
