/*
 * ArrayList of ChildEntry items that adds nothing; ResultNode uses it for children.
 */
package com.belvovio.parser;

import java.util.ArrayList;

class ResultList extends ArrayList<ChildEntry> {
}
