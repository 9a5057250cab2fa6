/*
 * Contract that turns a SOAP message into a processed one and can be reset.
 */
package com.belvovio.parser.internal.mapi;

import java.io.IOException;

import javax.xml.soap.SOAPException;
import javax.xml.soap.SOAPMessage;

interface SoapProcessor {
    SOAPMessage process(SOAPMessage message) throws SOAPException, IOException;

    void reset();
}
