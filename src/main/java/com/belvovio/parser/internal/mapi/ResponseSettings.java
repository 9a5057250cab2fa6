/*
 * Collects the parts of a settings response while reading XML: per-setting entries keyed by id, a
 * redirect URL, a mode, a domain and a list of graphics items. ProtocolSettings calls read for the
 * response element, then getMode and getDomain to choose its answer, and fillResponse to copy
 * entries into the response.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;
import com.belvovio.parser.internal.mapi.system.collections.generic.Dictionary;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

final class ResponseSettings {

    /**
     * Keyed by entry id; read throws on a duplicate id rather than replace.
     */
    private final Dictionary<Integer, SettingsEntry> responses;
    private final GraphicsContext settings;
    private String redirectUrl;

    /**
     * 0 to 3, set from text matched during read; ProtocolSettings returns it from getVersion.
     */
    private int mode;
    private String domain;

    public ResponseSettings() {
        responses = new Dictionary<Integer, SettingsEntry>();
        settings = new GraphicsContext();
    }

    private static final GuidTable strings = new GuidTable(StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}),
            StringDecoder.decode(new byte[]{}));

    /**
     * Advances before each check, so the reader should be on the opening element; only start
     * elements (node type 1) are handled, others are passed over. Reading stops at the closing
     * RESPONSE_SETTINGS element.
     */
    final void read(XmlNodeReader reader) {

        Guard.requireNonNull(reader, StringDecoder.decode(new byte[]{}));

        do {
            reader.readNext();

            if (reader.getNodeType() == 1) {
                switch (strings.find(reader.getLocalName())) {
                    case 0:
                        setRedirectUrl(reader.readStartElementText());
                        break;

                    case 1:
                        String arg0 = reader.readStartElementText();

                        // Text matching string 6 gives mode 3, 7 gives 1, 8 gives 2; any other
                        // text gives 0.
                        switch (strings.find(arg0)) {
                            case 6:
                                setMode(3);
                                break;
                            case 7:
                                setMode(1);
                                break;
                            case 8:
                                setMode(2);
                                break;
                            default:
                                setMode(0);
                                break;
                        }
                        break;
                    case 2:
                        SettingsEntry entry = new SettingsEntry();
                        entry.read(reader);

                        if (responses.containsKey(entry.getId()))
                            throw new ConfigurationException("The Autodiscover service response was invalid.");

                        responses.addItem(entry.getId(), entry);
                        break;

                    case 3:
                    // Both names set the domain; when both occur, the later one wins.
                    case 4:
                        setDomain(reader.readStartElementText());
                        break;
                    case 5:
                        TicksConverter gs = TicksConverter.readFrom(reader);
                        settings.getItems().addItem(gs);
                        break;
                    default:
                        reader.skipCurrentElement();
                        break;
                }
            }
        } while (!reader.isEndElementOf(0, XmlElementNames.RESPONSE_SETTINGS));
    }

    final void fillResponse(List<Integer> details, GetUserSettingsResponse response) {

        for (SettingsEntry entry : responses.getValues())
            entry.fillResponse(details, response);

        // The graphics list is stored only when setting 65 was requested, even if it is empty.
        if (details.containsItem(65))
            response.getSettings().set_Item(65, settings);
    }

    final void setRedirectUrl(String value) {
        redirectUrl = value;
    }

    final int getMode() {
        return mode;
    }

    final void setMode(int value) {
        mode = value;
    }

    final String getDomain() {
        return domain;
    }

    final void setDomain(String value) {
        domain = value;
    }
}
