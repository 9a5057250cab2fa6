/*
 * Reads shape layout markup from an XmlAttributeReader into a map from rule id to ProxyRule.
 * readLayout hands each shapelayout child to readShapeLayout, which passes rules elements to
 * readRules. readRules turns each r element into a ProxyRule, which readProxy fills from proxy
 * attributes. KNOWN_NAMES is shared by both switches, and unrecognized child elements are skipped.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.MessageFormatter;
import com.belvovio.parser.internal.chart.render.internal.NameIndex;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

import java.util.Map;

final class ShapeLayoutReader
{
	static void readLayout(XmlAttributeReader reader, Map<String, ProxyRule> rules)
		{
			// The name is captured before the loop because getLocalName changes as the reader
			// moves onto children.
			final String parentName = reader.getLocalName();
	        while (reader.isAt(parentName))
	        {
	            if ("shapelayout".equals(reader.getLocalName()))
	                readShapeLayout(reader, rules);
	            else
	                reader.skipElement();
	        }
		}
		
	/**
	 * Indices 0 to 5 are the case labels in readShapeLayout and readProxy, so reordering these
	 * names changes both switches.
	 */
	private static final NameIndex KNOWN_NAMES = new NameIndex("rules", "idmap", "start", "end", "idref", "connectloc");
	private static void readShapeLayout(XmlAttributeReader reader, Map<String, ProxyRule> rules) 
	{
        while (reader.isAt("shapelayout"))
        {
            switch(KNOWN_NAMES.indexOf(reader.getLocalName()))
            {
	            case 0: // rules
	            	readRules(reader, rules);
	                break;
	            case 1: // idmap: Parser doesn't use it.
	                continue;
	            default:
	            	reader.skipElement();
	            	break;
            }
        }
	}
	
	private static void readRules(XmlAttributeReader reader, Map<String, ProxyRule> rules)
	{
		while (reader.isAt("rules"))
		{
		    if ("r".equals(reader.getLocalName()))
		        readRule(reader, rules);
		    else
		        reader.skipElement();
		}
	}
	
	private static void readRule(XmlAttributeReader reader, Map<String, ProxyRule> rules)
	{
		// Stays "" when the r element has no idref attribute, and such a rule is then stored under
		// "".
		String id = "";
		ProxyRule proxy = new ProxyRule();
		while (reader.nextAttribute())
		{
		    if ("idref".equals(reader.getLocalName()))
		        id = reader.getValue();
		}
		
		while (reader.isAt("r"))
		{
		    if ("proxy".equals(reader.getLocalName()))
		        readProxy(reader, proxy);
		    else
		    	reader.skipElement();
		}
		
		// A rule is kept only when at least one proxy end has an idref and its id is new, so the first
		// rule for an id wins.
		if ((!StringHelper.isNullOrEmpty(proxy.startIdRef) || !StringHelper.isNullOrEmpty(proxy.endIdRef)) && !rules.containsKey(id))
			NodeUtils.add(rules, id, proxy);
	}
	
	private static void readProxy(XmlAttributeReader reader, ProxyRule proxy)
	{
		// Attributes are read in order, so a start or end attribute must come before the idref or
		// connectloc it governs. Any value that appears before either one goes to the end fields.
		boolean isStart = false;
		while (reader.nextAttribute())
		{
		    switch(KNOWN_NAMES.indexOf(reader.getLocalName()))
		    {
		        case 2: // start
		            isStart = true;
		            break;
		        case 3: // end
		            isStart = false;
		            break;
		        case 4: // idref
		            if (isStart)
		                proxy.startIdRef = reader.getValue();
		            else
		                proxy.endIdRef = reader.getValue();
		            break;
		        case 5: // connectloc
		            if (isStart)
		                proxy.startLoc = reader.readValue();
		            else
		                proxy.endLoc = reader.readValue();
		            break;
		        default:
		            // Unrecognized attributes are reported as warnings; reading continues with the
		            // next attribute.
		            reportUnsupportedTag(reader);
		            break;
		    }
		}
		
	}

	private static void reportUnsupportedTag(XmlAttributeReader reader)
	{
		reader.emitWarning(
			65536,
	        2,
			MessageFormatter.format("Tag with name '{0}' is not supported.", reader.getLocalName()));
	}
}
