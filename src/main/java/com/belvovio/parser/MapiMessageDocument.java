/*
 * Document handler for a single mail message, which is loaded from the document stream on first
 * use and then cached. Text, formatted text, structure, metadata, containers and image areas are
 * all derived from that message. Plain text prefers the plain body and otherwise converts the HTML
 * or RTF body, while formatted text and structure are always read from the HTML body. The
 * container over the message is also built lazily, and its items feed the image areas. Disposing
 * releases the cached message and then the container.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.ContainerItem;
import com.belvovio.parser.data.MetadataItem;
import com.belvovio.parser.data.PageImageArea;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.mapi.MapiMessage;
import com.belvovio.parser.options.FileType;
import com.belvovio.parser.options.FormattedTextOptions;
import com.belvovio.parser.options.PageAreaOptions;
import com.belvovio.parser.options.TextOptions;

/// <summary>Handles MSG/EML/EMLX message files.</summary>
final class MapiMessageDocument extends AbstractDocumentHandler {
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "Search", "Highlight",
            "FormattedText", "Structure", "Images", "Container", "Metadata");

    /**
     * Feature names map to indexes in featureSwitchMap's order. Any name not listed there falls to
     * default and is reported as unsupported.
     */
    @Override
    public boolean isFeatureSupported(String featureName) {
        switch (featureSwitchMap.of(featureName)) {
            case 0: // Text
            case 1: // Search
            case 2: // Highlight
            case 3: // FormattedText
            case 4: // Structure
            case 5: // Images
            case 6: // Container
            case 7: // Metadata
                return true;
            default:
                return false;
        }
    }

    private MapiMessage message;
    private EmailContainer container;

    public MapiMessageDocument(DocumentSource source, ExtractionContext context) {
        super(source, context);
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageNumber, TextOptions options) {
        // Text is only available for the message as a whole; any requested page number yields
        // null.
        if (pageNumber.hasValue())
            return null;

        String text = getMessageText();
        return new StringReader(text != null ? text : StringExtensions.Empty);
    }

    @Override
    public TextReader extractFormattedText(Nullable<Integer> pageNumber, FormattedTextOptions options) {
        if (pageNumber.hasValue())
            return null;

        // The HTML body is wrapped in a new HTML source and given an empty context of its own
        // rather than this document's, and only the options passed here reach that reader.
        WordDocumentReader reader = new WordDocumentReader(new DocumentSource(DateTimeFormatter.toStream(getMessage().getBodyHtml()), FileType.HTML), new ExtractionContext(null, null, null, null));
        try {
            return reader.extractFormattedText(new Nullable<Integer>(), options);
        } finally {
            // Runs even when extractFormattedText throws, so the temporary reader is always released.
            reader.dispose();
        }
    }

    @Override
    public IGenericEnumerable<ContainerItem> getContainers() {
        return getContainer().getItems();
    }

    @Override
    public IGenericEnumerable<PageImageArea> getImageAreas(Nullable<Integer> pageNumber, PageAreaOptions options) {
        // Image areas are drawn from the container items, so this call also loads the message and
        // builds the container.
        return DateTimeFormatter.extractImageAreas(getContainers());
    }

    @Override
    public IGenericEnumerable<MetadataItem> getMetadata() {
        List<MetadataItem> metadata = new List<>();
        MapiMessage mapiMessage = getMessage();
        metadata.addItem(new MetadataItem("subject", mapiMessage.getSubject()));
        metadata.addItem(new MetadataItem("email-sender", mapiMessage.getSenderEmailAddress()));
        // recipient type 1: "To" recipients
        String emailTo = EmailAddresses.getRecipientAddresses(message.getRecipients(), 1);
        metadata.addItem(new MetadataItem("email-to", emailTo));
        // recipient type 2: "Cc" recipients
        String emailCc = EmailAddresses.getRecipientAddresses(message.getRecipients(), 2);
        metadata.addItem(new MetadataItem("email-cc", emailCc));
        return metadata;
    }

    @Override
    protected void dispose(boolean disposing) {
        if (disposing) {
            // Both cached objects are set to null after release, so a repeated dispose does
            // nothing more with them.
            if (message != null) {
                message.dispose();
                message = null;
            }

            if (container != null) {
                container.dispose();
                container = null;
            }
        }

        super.dispose(disposing);
    }

    @Override
    protected ContentReader createTextSource() {
        // Structure is read from the HTML body, whatever body type the message was sent with.
        return new DocumentElementIterator(WordProcessingUtils.loadDocument(DateTimeFormatter.toStream(getMessage().getBodyHtml()), null));
    }

    private String getMessageText() {
        MapiMessage message = getMessage();
        // A non-null plain body wins, so a message that has both a plain body and an HTML body
        // yields the plain text.
        if (message.getBody() != null) {
            // message body is a plain text
            return message.getBody();
        }

        // Body type 1 is converted as HTML and type 2 as RTF; any other type falls back to
        // getBody, which is known to be null at this point, so extractText turns the result into
        // an empty string.
        switch (message.getBodyType()) {
            case 1:
                // extract text from the HTML body
                return WordProcessingUtils.extractText(DateTimeFormatter.toStream(message.getBodyHtml()));
            case 2:
                // extract text from the RTF body
                return WordProcessingUtils.extractText(DateTimeFormatter.toStream(message.getBodyRtf()));
            default:
                return message.getBody();
        }
    }

    private MapiMessage getMessage() {
        // The message is loaded once per document, and later calls reuse it until dispose clears
        // it.
        if (message == null) {
            // load message from the stream of the current document
            message = EmailAddresses.loadMessage(getDocumentSource().getStream(), getLoadOptions());
        }

        return message;
    }

    private EmailContainer getContainer() {
        if (container == null) {
            // The container is built over the cached message, which dispose releases before it
            // releases the container.
            container = new EmailContainer(getMessage(), getDataSource());
        }

        return container;
    }
}
