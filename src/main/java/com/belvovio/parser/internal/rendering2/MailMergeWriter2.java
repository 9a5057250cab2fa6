/*
 * Writes mail-merge settings in OOXML form by filling in the hooks of the MailMergeWriter base.
 * writeSettings must store the OoxmlContext before delegating, because every override reads it to
 * reach the XML writer, the relationship types and the document. Data and header sources become
 * relationship attributes. Recipient records go into their own recipientData.xml part, whose
 * target is then referenced from w:recipientData.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.StringHelper;
import com.belvovio.parser.internal.chart.render.internal.UriUtil;
import com.belvovio.parser.internal.c.a.w.ref.Ref;

final class MailMergeWriter2
    extends MailMergeWriter
{	
    /**
     * The context is stored first because the base routine calls back into the overrides below,
     * which otherwise would have no writer.
     */
    final void writeSettings(MailMergeSettings mailMerge, OoxmlContext context)
        throws Exception
    {
    	this.writer = context;
        this.writeSettings(mailMerge, (WriterContext)context);
    }
    
    @Override
    protected final void writeDataSource(String dataSourceName)
    {
        this.writeAttribute("w:dataSource", this.writer.getRelationshipTypes().getMailMergeSource(), dataSourceName);
        return;
    }

    @Override
    protected final void writeHeaderSource(String headerSourceName)
    {
        this.writeAttribute("w:headerSource", this.writer.getRelationshipTypes().getMailMergeHeaderSource(), headerSourceName);
        return;
    }
    
    @Override
    protected final void writeOdsoDataSource(String odsoDataSourceName)
    {
    	// The ODSO source path is turned into a file URI, and it uses the same mail-merge source
    	// relationship type as w:dataSource.
    	this.writeAttribute("w:src", this.writer.getRelationshipTypes().getMailMergeSource(), UriUtil.toFileUri(odsoDataSourceName));
    }
    
    /**
     * An empty value writes nothing. Otherwise a relationship to the value is added to the
     * document's relationships, and what add returns is written under the given attribute name.
     */
    private void writeAttribute(String attributeName, String uri, String value)
    {
        if (StringHelper.isNotEmpty(value))
        {
            StyleWriter xml;
            (xml = this.writer.getXmlWriter()).writeRelationship(attributeName, xml.getDocument().getRelationships().add(uri, value, true));
        }
    }
    
    @Override
    protected final void writeOdsoOptions(Odso odsoSettings)
        throws Exception
    {
        String recipientDataTargetFullName;
        // No w:recipientData element is written when there are no recipient records, because
        // writeRecipientsFile then returns null.
        if (StringHelper.isNotEmpty(recipientDataTargetFullName = this.writeRecipientsFile(odsoSettings)))
        {
            this.writer.getXmlWriter().writeRelationship("w:recipientData", recipientDataTargetFullName);
        }
    }
    
    @Override
    protected final void writeOdsoFilter(Odso odsoSettings)
    {
        // Writes the data source type and whether the first row holds column names.
        this.writer.getXmlWriter().writeValueElement("w:type", EnumMapper.toOdsoTypeString(odsoSettings.getDataSourceType(), true));
        this.writer.getXmlWriter().writeOnOffElement("w:fHdr", odsoSettings.getFirstRowContainsColumnNames());
        return;
    }
    
    private String writeRecipientsFile(Odso source)
        throws Exception
    {
        // With zero records, no part is created at all.
        if (source.getRecipientDatas().getCount() == 0)
        {
            return null;
        }
        // createPartWriter fills this holder with the new part's target name, which is returned so
        // the caller can reference it.
        Ref<String> recipientDataTarget = new Ref<>(null);
        String contentType = "application/vnd.openxmlformats-officedocument.wordprocessingml.mailMergeRecipientData+xml";
        
        StyleWriter recipientDataXml = this.writer.createPartWriter(this.writer.getXmlWriter().getDocument(), 
        		"recipientData.xml", 
        		contentType, 
        		this.writer.getRelationshipTypes().getRecipientData(), recipientDataTarget);
        
        String recipientDataTargetFullName = recipientDataTarget.get();
        recipientDataXml.writeDocumentStart("w:recipients");

        // Each record becomes one w:recipientData element holding its active flag, column number
        // and binary unique tag, in collection order.
        for (OdsoRecipientData recipientData : source.getRecipientDatas())
        {
            recipientDataXml.writeStartElement("w:recipientData");
            recipientDataXml.writeBoolValueElement("w:active", recipientData.getActive());
            recipientDataXml.writeIntValueElement("w:column", recipientData.getColumn());
            recipientDataXml.writeBinaryValueElement("w:uniqueTag", recipientData.getUniqueTag());
            recipientDataXml.writeEndElement();
        }

        recipientDataXml.writeDocumentEnd();
        return recipientDataTargetFullName;
    }
    
    private OoxmlContext writer;
}
