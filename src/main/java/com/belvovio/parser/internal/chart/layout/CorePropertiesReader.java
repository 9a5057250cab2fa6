/*
 * Copies the children of a coreProperties XML element into the loaded workbook's built-in document
 * properties. It first checks that the reader sits on such an element. It then matches each child
 * by local name and stores its text through the matching setter, parsing the three timestamp
 * children into dates and skipping children with other names. Any exception while walking the
 * children ends the read quietly, and properties set before it keep their values.
 */
package com.belvovio.parser.internal.chart.layout;

class CorePropertiesReader
{
	/**
	 * Set once by the constructor; its workbook field owns the property collection written here.
	 */
	private WorkbookLoadContext workbook = null;

    CorePropertiesReader(WorkbookLoadContext workbook)
	{
        this.workbook = workbook;
    }

    void readCoreProperties(XmlReader2 xmlReader) throws Exception
	{
        // When the current node is not a coreProperties element, nothing is written and the reader
        // stays where isCorePropertiesElement left it.
        if (!isCorePropertiesElement(xmlReader))
        {
            return;
        }

        // A self-closing coreProperties element has no children, so there is nothing to store and
        // the loop is never entered.
        if (xmlReader.isEmptyElement())
        {
            return;
        }

        BuiltInDocumentPropertyCollection builtInDocumentProperties = this.workbook.workbook.getWorksheets().getBuiltInDocumentProperties();
        xmlReader.readStartElement();
        try
        {
            // Runs until the reader reports node type 4; each branch below either reads its
            // element's text or skips the node, which is what moves the reader forward on every
            // pass.
            while (xmlReader.getNodeType() != 4)
            {
                xmlReader.moveToContent();
                // Nodes of any type other than 1 are skipped without their name being checked.
                if (xmlReader.getNodeType() != 1)
                {
                    xmlReader.skip();
                    continue;
                }

                // Matching uses the local name only, so any namespace prefix on a child makes no
                // difference.
                if ("title".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setTitle(xmlReader.readElementString());
                }
                else if ("creator".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setAuthor(xmlReader.readElementString());
                }
                else if ("subject".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setSubject(xmlReader.readElementString());
                }
                else if ("description".equals(xmlReader.getLocalName()))
                {
                    // Whitespace is preserved only while the description is read, so its spacing
                    // reaches the comments property; the earlier setting is put back so later
                    // children are read as before.
                    boolean spaceMode = xmlReader.getPreserveWhitespace();
                    xmlReader.setPreserveWhitespace(true);
                    builtInDocumentProperties.setComments(xmlReader.readElementString());
                    xmlReader.setPreserveWhitespace(spaceMode);
                }
                else if ("lastModifiedBy".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setLastSavedBy(xmlReader.readElementString());
                }
                else if ("keywords".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setKeywords(xmlReader.readElementString());
                }
                else if ("category".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setCategory(xmlReader.readElementString());
                }
                else if ("version".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setDocumentVersion(xmlReader.readElementString());
                }
                else if ("contentType".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setContentType(xmlReader.readElementString());
                }
                else if ("contentStatus".equals(xmlReader.getLocalName()))
                {
                    builtInDocumentProperties.setContentStatus(xmlReader.readElementString());
                }
                else if ("revision".equals(xmlReader.getLocalName()))
                {
                    String value = xmlReader.readElementString();
                    // An empty or missing revision leaves the existing revision value in place.
                    if (!com.belvovio.parser.internal.office.cells.core.platform.system.StringHelper.isNullOrEmpty(value))
                    {
                        builtInDocumentProperties.setRevision(value);
                    }
                }
                else if ("lastPrinted".equals(xmlReader.getLocalName()))
                {
                    String value = xmlReader.readElementString();
                    // An empty timestamp is not parsed and leaves the property as it was; created
                    // and modified below use the same check.
                    if (value.length() > 0)
					{
                        builtInDocumentProperties.setLastPrintedUniversalTime(com.belvovio.parser.internal.office.cells.core.common.text.DateTimeFormatter.parse(value));
                    }
                }
                else if ("created".equals(xmlReader.getLocalName()))
                {
                    String value = xmlReader.readElementString();
                    if (value.length() > 0)
					{
                        builtInDocumentProperties.setCreatedUniversalTime(com.belvovio.parser.internal.office.cells.core.common.text.DateTimeFormatter.parse(value));
                    }
                }
                else if ("modified".equals(xmlReader.getLocalName()))
                {
                    String value = xmlReader.readElementString();
                    if (value.length() > 0)
					{
                        builtInDocumentProperties.setLastSavedUniversalTime(com.belvovio.parser.internal.office.cells.core.common.text.DateTimeFormatter.parse(value));
                    }
                }
                else if ("language".equals(xmlReader.getLocalName()))
				{
                    builtInDocumentProperties.setLanguage(xmlReader.readElementString());
                }
                else
                {
                    xmlReader.skip();
                }
            }
        }
        catch (Exception e)
        {
        }
    }

    private boolean isCorePropertiesElement(XmlReader2 xmlReader) throws Exception
	{
        // The reader is moved to content before the test, so the type and name checked belong to
        // that node, and the reader stays there for the caller.
        xmlReader.moveToContent();
        return xmlReader.getNodeType() == 1 && "coreProperties".equals(xmlReader.getLocalName());
    }
}
