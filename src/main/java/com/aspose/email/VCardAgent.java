package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.r;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;
import com.belvovio.parser.internal.c.a.e.s.io.d;

/** Represents information for a vCard agent. */
public final class VCardAgent
{
    /** Gets or sets the Location of the value of the URI. */
    private int valueLocation;

    public VCardAgent()
    {
    }

    /**
     Initializes a new instance of the {@link com.aspose.email.VCardAgent} class.
     
     @param agent The agent.
    */
    VCardAgent(VCardProperty agent)
    {
        if (agent == null)
        {
            throw new e(StringDecoder.decode(new byte[]{}));
        }

        valueLocation = agent.getValueLocation();
        // If the value is Inline encoded the valuetype will be 0 else it will be 1.
        if (agent.getValueLocation() == 0)
        {
            String agentValue = agent.getValue();
            if (agentValue == null)
            {
                agentValue = "";
            }
            String unescapedValue = r.a(r.a(agentValue, "\n", StringDecoder.decode(new byte[]{})), StringDecoder.decode(new byte[]{}), ";");

            d memoryStream = new d(l.n().c(unescapedValue));
            VCardPropertyList propertyList;
            try
            {
                propertyList = VCardReader.read(memoryStream, l.n());
            }
            finally
            {
                if (memoryStream != null)
                {
                    memoryStream.dispose();
                }
            }
            agentCard = new VCardContact(propertyList);
        }
        else
        {
            uri = agent.getValue();
        }
    }

    /** Gets or sets Location of the value of the URI. One of these values: INLINE =0 : Represents a inline encoded vCard messages. URL =1 : Represents a unique resource identifier. */
    public final int getValueLocation()
    {
        return valueLocation;
    }

    public final void setValueLocation(int value)
    {
        valueLocation = value;
    }

    private String uri;

    /** Gets or sets the unique resource identifier of the agent. */
    public final String getUri()
    {
        return uri;
    }

    public final void setUri(String value)
    {
        uri = value;
    }

    private VCardContact agentCard;

    /** Gets or sets a card containing information on the agent. */
    public final VCardContact getAgentCard()
    {
        return agentCard;
    }

    public final void setAgentCard(VCardContact value)
    {
        agentCard = value;
    }

    /**
     Transforms the current {@link com.aspose.email.VCardAgent} into a VCardProperty class object.
     
     @return The {@link com.aspose.email.VCardProperty} instance.
    */
    final VCardProperty toInternal()
    {
        VCardProperty agent = new VCardProperty();
        agent.setName(StringDecoder.decode(new byte[]{}));
        agent.setValueLocation(valueLocation);

        if (valueLocation == 0)
        {
            if (agentCard != null)
            {
                // if its embedded you need to unescape and escape chars.
                d memoryStream = new d();
                String sampleString;
                try
                {
                    agentCard.writeToStreamDefault(memoryStream);
                    sampleString = l.r().a(memoryStream.toArray());
                }
                finally
                {
                    if (memoryStream != null)
                    {
                        memoryStream.dispose();
                    }
                }

                agent.setValue(r.a(r.a(sampleString, StringDecoder.decode(new byte[]{}), "\n"), ";", StringDecoder.decode(new byte[]{})));
            }
            else
            {
                agent.setValue("");
            }
        }
        else
        {
            agent.setValue(uri);
        }

        return agent;
    }
}
