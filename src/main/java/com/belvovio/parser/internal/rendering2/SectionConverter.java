/*
 * Turns an ODF section element into a document Section. Inside a table cell, the content is read
 * straight into the parent and no section is made. Otherwise the section is cloned from a template
 * holder and its page setup is filled from the element's attributes. Page-setup values from the
 * section style that the context's style name resolves to are then copied in. The section sits on
 * the context's section stack while its body content is read.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.NameIndex;

final class SectionConverter
{
	private static final NameIndex knownAttributes;
	
	static 
	{
		knownAttributes = new NameIndex(
			new String[]
			{
				"protected",
				"condition",				
				"display",				
				"name",				
				"protection-key",				
				"protection-key-digest-algorithm",				
				"id",
			}
			);
	}

	static void handleSection(OdfReaderContext context, SectionTemplateHolder node, CompositeNode parent, String odfName) throws Exception
	{
		if (isTableCell(parent, odfName))
		{
			OdfContentReader.readContent(context, "section", parent);
			return;
		}

		Section section = cloneSectionFrom(node);
		SectionPageSetup pageSetup = section.getSectionPageSetup();
		pageSetup.setSectionStart(0);

		processSectionAttributes(context, pageSetup);

		SectionStyle masterPageDef = ((SectionStyle)(context.getStyleCollection().findStyle(context.getStyleName(), "section", context.getStyleScope())));

		// This is set again for every section, so the document-wide option follows the last
		// section handled; it is false when no section style is found.
		context.getDocument().getCompatibilityOptions().setNoColumnBalance((masterPageDef != null) && masterPageDef.isColumnBalanceDisabled());
	
		// Apply properties from the master page to the section.
		if ((masterPageDef != null) && (masterPageDef.getPageSetup() != null))
			masterPageDef.getPageSetup().copyTo(pageSetup);
		
		// Pushing first lets content read below find this section on top of the stack; the end
		// flag and pop follow only when readContent returns normally.
		context.getSectionStack().push(section);		
		context.setSectionStarted(true);
		
		OdfContentReader.readContent(context, "section", section.getBody());
		context.setSectionEnded(true);
		context.getSectionStack().pop();
	}
	
	/**
	 * When the template has a body, that body is detached before the deep clone and then appended
	 * to the clone, so the clone holds the original body nodes. Without a body, the clone gets a
	 * new empty Body.
	 */
	static Section cloneSectionFrom(SectionTemplateHolder node)
	{
		if (node != null)
            node.getTemplateSection();
		Body body = null;
		
		if ((body = node.getTemplateSection().getBody()) == null)
		{
			Section section = node.getTemplateSection().deepClone();
			section.appendChild(new Body(node.getTemplateSection().getDocument()));
			return section;
		}
		else
		{
			body.remove();
		}

		Section section = node.getTemplateSection().deepClone();
		section.appendChild(body);
		return section;
	}		

	private static boolean isTableCell(CompositeNode parentNode, String name)
	{
		return (("table-cell".equals(name)) || (parentNode instanceof Cell));
	}

	private static void processSectionAttributes(OdfReaderContext context, SectionPageSetup pageSetup)
	{
		XmlElementReader reader = context.getAttributeReader();

		while (reader.moveToNextAttribute())
		{
			// Attributes the context handles itself are skipped here.
			if (context.handleCommonAttribute(reader))
				continue;
	
			// Names not in knownAttributes fall to the default branch and are reported as unknown.
			switch (SectionConverter.knownAttributes.indexOf((reader.getLocalName())))
			{
				case 0: // protected
					// Only the exact text "true" makes the section read-only and flags protected
					// sections; any other value leaves both unchanged.
					if ("true".equals(reader.getValue()))
					{
						context.setHasProtectedSections(true);
						pageSetup.setEditable(false);
					}
					break;

				case 1: // condition
				case 2: // display
				case 3: // name
				case 4: // protection-key
				case 5: // protection-key-digest-algorithm
				case 6: // id
					// These attributes are recognised but not applied; each one adds a warning
					// with code 256.
					context.addWarning(256, false, "text:section");
					break;

				default:
					context.reportUnknownAttribute("text:section", reader.getLocalName());
					break;
			}
		}

		// Moves the reader from the attributes back onto the element so later content reading
		// starts from the element.
		reader.moveToElement();
	}
}
