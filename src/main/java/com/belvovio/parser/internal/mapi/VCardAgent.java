package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.internal.text.Encoding;
import com.belvovio.parser.internal.c.a.e.internal.util.StringHelper;
import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;

/**
 * Defines the properties that contain information about the agent of the contact.
 * 
 */
public final class VCardAgent {
    private int valueLocation;
    private String uri;
    private VCardContact agentCard;

    /**
     * Initializes a new instance of the {@link VCardAgent} class.
     * 
     */
    public VCardAgent() {
    }

    VCardAgent(VCardProperty agent) {
        if (agent == null) {
            throw new ArgumentNullException(StringDecoder.decode(new byte[]{}));
        }

        valueLocation = agent.getValueLocation();
        if (agent.getValueLocation() == 0) {
            String value = agent.getDecodedValue();
            if (value == null) {
                value = "";
            }
            value = StringHelper.replace(StringHelper.replace(value, "\n", StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), ";");

            MemoryStream stream = new MemoryStream(Encoding.getInputEncoding().getBytes(value));
            VCardPropertyList list;
            try {
                list = VCardParser.parse(stream, Encoding.getInputEncoding());
            } finally {
                if (stream != null) {
                    stream.dispose();
                }
            }

            this.agentCard = new VCardContact(list);
        } else {
            this.uri = agent.getDecodedValue();
        }
    }

    /**
     * Gets the value location of the agent contact.
     * 
     */
    public final int getValueLocation() {
        return this.valueLocation;
    }

    /**
     * Sets the value location of the agent contact.
     * 
     */
    public final void setValueLocation(int value) {
        this.valueLocation = value;
    }

    /**
     * Gets the URI containing information about the agent.
     * 
     */
    public final String getUri() {
        return this.uri;
    }

    /**
     * Sets the URI containing information about the agent.
     * 
     */
    public final void setUri(String value) {
        this.uri = value;
    }

    /**
     * Gets the agent contact as a {@link VCardContact} object.
     * 
     */
    public final VCardContact getAgentCard() {
        return this.agentCard;
    }

    /**
     * Sets the agent contact as a {@link VCardContact} object.
     * 
     */
    public final void setAgentCard(VCardContact value) {
        this.agentCard = value;
    }

    final VCardProperty toProperty() {
        VCardProperty agent = new VCardProperty();
        agent.setName(StringDecoder.decode(new byte[]{}));
        agent.setValueLocation(this.valueLocation);
        if (this.valueLocation == 0) {
            if (this.agentCard != null) {
                MemoryStream memory = new MemoryStream();
                String agentVCardAsString;
                try {
                    agentCard.writeTo(memory);
                    agentVCardAsString = Encoding.getOutputEncoding().getString(memory.toArray());
                } finally {
                    if (memory != null) {
                        memory.dispose();
                    }
                }

                agent.setDecodedValue(StringHelper.replace(StringHelper.replace(agentVCardAsString, StringDecoder.decode(new byte[]{}), "\n"), ";", StringDecoder.decode(new byte[]{})));
            } else {
                agent.setDecodedValue("");
            }
        } else {
            agent.setDecodedValue(this.uri);
        }

        return agent;
    }
}
