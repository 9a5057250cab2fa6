/*
 * Adds the subject, sender, To and Cc values of a parsed email to the base metadata collection.
 */
package com.belvovio.parser.legacy;

import java.io.InputStream;

/*
* Metadata extractor for email messages
*/
public final class EmailMetadataExtractor extends MetadataExtractor
{
	@Override
	MetadataCollection createMetadata(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream source, LoadOptions loadOptions)
	{
		MetadataCollection metadata = super.createMetadata(source, loadOptions);

		// The email parser gets the same source and load options as the base metadata step, and
		// its four values are stored under fixed lower-case keys.
		EmailParser emailParser = new EmailParser(source, loadOptions);
        
		metadata.set_Item("subject", emailParser.getSubject());
		metadata.set_Item("email-sender", emailParser.getSender());
		metadata.set_Item("email-to", emailParser.getTo());
		metadata.set_Item("email-cc", emailParser.getCc());

		return metadata;
	}

	@Override
	protected MetadataCollection extractMetadataFromStream(InputStream stream, LoadOptions loadOptions)
	{
		return this.createMetadata(com.belvovio.parser.internal.common.runtime.ms.System.IO.Stream.fromJava(stream), loadOptions);
	}
}
