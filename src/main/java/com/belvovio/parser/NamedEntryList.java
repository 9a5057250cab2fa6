/*
 * Gives ArrayList<NamedEntry> its own type name without adding members.
 */
package com.belvovio.parser;

import java.util.ArrayList;

class NamedEntryList extends ArrayList<NamedEntry>
{
}
