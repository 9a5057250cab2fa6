/*
 * Builds an Autodiscover request for user settings and maps the reply onto the requested SMTP
 * addresses. Callers set the address and setting lists, then execute validates them. The writer
 * methods emit the request, and getResponseCollection tags each response with its address. The
 * requireHttps flag, fixed at construction, controls three things: a URL scheme check, whether a
 * token header is written, and whether the user email and partner token are read from the reply.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.MailboxUri;
import com.belvovio.parser.internal.c.a.e.internal.util.ValueConverter;
import com.belvovio.parser.internal.mapi.system.collections.generic.List;

class GetUserSettingsRequest extends AutodiscoverRequest {
    private static final String NAMESPACE = StringHelper.join(new String[]{});
    private final boolean requireHttps;
    private List<String> smtpAddresses;
    private List<Integer> requestedSettings;
    private String userEmail;
    private String partnerToken;

    GetUserSettingsRequest(AutodiscoverService service, MailboxUri url) {
        this(service, url, false);
    }

    GetUserSettingsRequest(AutodiscoverService service, MailboxUri url, boolean requireHttps) {
        super(service, url);
        this.requireHttps = requireHttps;
        // The URL is checked here, so a request whose URL lacks the required prefix fails as soon
        // as it is built, before anything is sent.
        if (requireHttps && !StringHelper.startsWith(url.getUri(), zbno.a(new byte[]{}), (short) 5)) {
            throw new ConfigurationException("Https is required when partner token is expected.");
        }
    }

    @Override
    void execute() {
        // The base checks run before the request-specific ones below.
        super.execute();
        AutodiscoverUtils.validateParam(getSmtpAddresses(), zbno.a(new byte[]{}));
        AutodiscoverUtils.validateParam(getRequestedSettings(), zbno.a(new byte[]{}));

        // Settings are checked before addresses, so a request with both lists empty reports the
        // missing-setting error.
        if (getRequestedSettings().size() == 0) {
            throw new ConfigurationException("At least one setting must be requested.");
        } else if (getSmtpAddresses().size() == 0) {
            throw new ConfigurationException("At least one SMTP address must be requested.");
        } else {
            // Each address must be non-null and non-empty. The first blank entry stops execution.
            for (String smtpAddress : getSmtpAddresses()) {
                if (StringHelper.isNullOrEmpty(smtpAddress)) {
                    throw new ConfigurationException("A valid SMTP address must be specified.");
                }
            }
        }
    }

    final GetUserSettingsResponseCollection getResponseCollection() {
        GetUserSettingsResponseCollection responseCollection = (GetUserSettingsResponseCollection) this.getResponse();
        // Addresses are attached only when the collection's error code is zero.
        if (responseCollection.getErrorCode() == 0) {
            assignAddresses(responseCollection);
        }
        return responseCollection;
    }

    /**
     * Responses are paired with addresses by position: response i gets address i. The replies must
     * therefore come back in the order writeBody wrote the users, and there must be no more of
     * them than there are addresses.
     */
    private void assignAddresses(GetUserSettingsResponseCollection responses) {
        for (int i = 0; i < responses.getCount(); i++) {
            GetUserSettingsResponse userSettingsResponse = (GetUserSettingsResponse) responses.get_Item(i);
            userSettingsResponse.setAddress(getSmtpAddresses().get_Item(i));
        }
    }

    @Override
    String getRequestElement() {
        return XmlNames.USER_SETTINGS_REQUEST;
    }

    @Override
    String getResponseElement() {
        return XmlNames.USER_SETTINGS_RESPONSE;
    }

    @Override
    String getNamespace() {
        return NAMESPACE;
    }

    @Override
    AutodiscoverResponse createResponse() {
        return new GetUserSettingsResponseCollection();
    }

    @Override
    void writeRequestPrefix(XmlAttributeWriter writer) {
        writer.writeAttribute(zbno.a(new byte[]{}), "", (Object) AutodiscoverUtils.SCHEMA_NAMESPACE);
    }

    @Override
    void writeTokenHeader(XmlAttributeWriter writer) {
        // The token header is written only for requests built with requireHttps set.
        if (this.requireHttps) {
            writer.writeElementValue(10, XmlNames.TOKEN_HEADER, ValueConverter.toBooleanDefault(AutodiscoverServiceBase.getTokenHeaderValue()));
        }
    }

    @Override
    void writeBody(XmlAttributeWriter writer) {
        // The nested layout is Request, then Users holding one User per address, then
        // RequestedSettings holding one Setting per requested value. Each writeEndElement closes
        // the most recently opened element.
        writer.writeStartElement(10, XmlNames.REQUEST);
        writer.writeStartElement(10, XmlNames.USERS);

        for (String smtpAddress : this.getSmtpAddresses()) {
            writer.writeStartElement(10, XmlNames.USER);
            // A blank address still produces an empty User element here, though execute already
            // rejects blank addresses.
            if (!StringHelper.isNullOrEmpty(smtpAddress)) {
                writer.writeElementValue(10, XmlNames.MAILBOX_ADDRESS, smtpAddress);
            }
            writer.writeEndElement();
        }
        // This closes Users, so RequestedSettings becomes a sibling of it inside Request.
        writer.writeEndElement();
        writer.writeStartElement(10, XmlNames.REQUESTED_SETTINGS);

        for (int requestedSetting : this.getRequestedSettings()) {
            // Each integer setting is written as its UserSettingName constant name, not as a
            // number.
            writer.writeElementValue(10, XmlNames.SETTING,
                    com.belvovio.parser.internal.mapi.system.Enum.getName(UserSettingName.class, requestedSetting));
        }

        writer.writeEndElement();
        // This closes the outer Request element opened first.
        writer.writeEndElement();
    }

    @Override
    void readResponse(XmlNodeReader reader) {
        super.readResponse(reader);
        // The extra elements are read only after the base reader has handled the common response
        // content, and only when requireHttps is set.
        if (this.requireHttps) {
            if (reader.isStartElementOf(10, XmlNames.USER_EMAIL)) {
                this.setUserEmail(reader.readCurrentElementName());
            }
            if (reader.isStartElementOf(10, XmlNames.PARTNER_TOKEN)) {
                this.setPartnerToken(reader.readCurrentElementName());
            }
        }
    }

    final List<String> getSmtpAddresses() {
        return this.smtpAddresses;
    }

    final void setSmtpAddresses(List<String> value) {
        this.smtpAddresses = value;
    }

    final List<Integer> getRequestedSettings() {
        return this.requestedSettings;
    }

    final void setRequestedSettings(List<Integer> value) {
        this.requestedSettings = value;
    }

    private void setUserEmail(String value) {
        this.userEmail = value;
    }

    private void setPartnerToken(String value) {
        this.partnerToken = value;
    }
}
