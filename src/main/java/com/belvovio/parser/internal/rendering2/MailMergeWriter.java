/*
 * Writes mail merge settings as a w:mailMerge XML element with a nested w:odso element, mapping
 * enum values through EnumMapper according to whether output is transitional. writeSettings stores
 * the settings and writer context in fields before writing, and writeOdso and writeFieldMapData
 * then read those fields. Subclasses supply how the data source, header source, ODSO data source,
 * filter and options are written. Each of these hooks is called at a fixed point in the element
 * sequence.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.LanguageIdUtil;
import com.belvovio.parser.internal.chart.render.internal.StringHelper;

abstract class MailMergeWriter
{
		/**
		 * Set by writeSettings and read by writeOdso and writeFieldMapData, so those methods
		 * depend on writeSettings having stored them first.
		 */
		private MailMergeSettings mailMergeSettings;
		private WriterContext context;

		protected final void writeSettings(MailMergeSettings mailMergeSettings, WriterContext context) throws Exception
		{
				// Empty settings write no element at all and leave the stored fields untouched.
				if (mailMergeSettings.isEmpty())
						return;

				this.mailMergeSettings = mailMergeSettings;
				this.context = context;

				XmlWriter writer = this.context.getXmlWriter();
				writer.startElement("w:mailMerge");
				writer.writeAttribute("w:mainDocumentType", EnumMapper.mapMainDocumentType(this.mailMergeSettings.getMainDocumentType(), context.isTransitional()));
				writer.writeBoolean("w:linkToQuery", this.mailMergeSettings.getLinkToQuery());
				writer.writeAttribute("w:dataType", EnumMapper.mapDataType(this.mailMergeSettings.getDataType(), context.isTransitional()));
				writer.writeAttributeString("w:connectString", this.mailMergeSettings.getConnectString());
				writer.writeString("w:query", this.mailMergeSettings.getQuery());
				// The subclass hooks run here, so their output lands between w:query and
				// w:doNotSuppressBlankLines.
				writeDataSource(this.mailMergeSettings.getDataSource());
				writeHeaderSource(this.mailMergeSettings.getHeaderSource());
				writer.writeBoolean("w:doNotSuppressBlankLines", this.mailMergeSettings.getDoNotSupressBlankLines());
				writer.writeString("w:destination", EnumMapper.mapDestination(this.mailMergeSettings.getDestination(), context.isTransitional()));
				writer.writeString("w:addressFieldName", this.mailMergeSettings.getAddressFieldName());
				writer.writeString("w:mailSubject", this.mailMergeSettings.getMailSubject());
				writer.writeBoolean("w:mailAsAttachment", this.mailMergeSettings.getMailAsAttachment());
				writer.writeBoolean("w:viewMergedData", this.mailMergeSettings.getViewMergedData());
				writer.writeInt("w:activeRecord", this.mailMergeSettings.getActiveRecord(), 0);
				writer.writeInt("w:checkErrors", this.mailMergeSettings.getCheckErrors(), 2);
				// The w:odso child is written last, just before w:mailMerge is closed.
				writeOdso();
				writer.endElement();
		}

		private void writeOdso() throws Exception
		{
				XmlWriter writer = this.context.getXmlWriter();
				writer.startElement("w:odso");
				Odso odso = this.mailMergeSettings.getOdso();
				writer.writeString("w:udl", odso.getUdlConnectString());
				writer.writeString("w:table", odso.getTableName());
				writeOdsoDataSource(odso.getDataSource());
				writer.writeInt("w:colDelim", odso.getColumnDelimiter(), 0);
				writeOdsoFilter(odso);
				
				// One w:fieldMapData element is written per entry, in the order the collection
				// yields them.
				for (OdsoFieldMapData el : odso.getFieldMapDatas())
				{
						writeFieldMapData(el, writer);
				}
				
				writeOdsoOptions(odso);
				writer.endElement();
		}

		private void writeFieldMapData(OdsoFieldMapData el, XmlWriter writer)
		{
				writer.startElement("w:fieldMapData");
				writer.writeString("w:type", EnumMapper.mapFieldType(el.getType(), context.isTransitional()));
				writer.writeString("w:name", el.getName());
				writer.writeString("w:mappedName", el.getMappedName());

				// Strict output always writes w:column. Transitional output writes it only when
				// StringHelper.isValidName accepts the field name.
				if (!context.isTransitional() || StringHelper.isValidName(el.getName()))
				{
						writer.writeNumber("w:column", el.getColumn());
				}

				// Transitional output uses formatLanguageId, and strict output uses
				// formatLanguageIdLegacy.
				writer.writeString("w:lid", context.isTransitional() ? LanguageIdUtil.formatLanguageId(el.getLanguageId()) : LanguageIdUtil.formatLanguageIdLegacy(el.getLanguageId()));
				writer.writeBoolean("w:dynamicAddress", el.isDynamicAddress());
				writer.endElement();
		}

		protected abstract void writeDataSource(String dataSource) throws Exception;

		protected abstract void writeHeaderSource(String headerSource) throws Exception;

		protected abstract void writeOdsoDataSource(String odsoDataSource) throws Exception;

		protected abstract void writeOdsoOptions(Odso options) throws Exception;

		protected abstract void writeOdsoFilter(Odso options) throws Exception;
}
