package com.aspose.email;

import com.belvovio.parser.internal.core.port.runtime.helpers.lang.StringHelper;
import com.belvovio.parser.internal.core.port.runtime.helpers.types.TypeHelper;

/**
 ActionCard section value.
 <p>
 <remarks>
 This class supports various convertors which can be converted to Images or other content types.
 </p><p>
 <h2>The example given below iterates through all sections and values of the ActionCardSection data inside the message</h2>
 </p><p><code>
 MailMessage msg = MailMessage.load(dataDir + "ActionCard.msg");
 ActionCardSection[] sections  = msg.getActionCard().getSections();
 String output = "", html= "";
 int secRowNo=0;
 for (ActionCardSection section : sections) {
 System.out.println(secRowNo++);
 ActionCardKeyValue[] keyValues = section.getData();
 for (ActionCardKeyValue keyValue : keyValues) {
 System.out.println("   " + keyValue.getKey() + " :" + keyValue.getValue().toString());
 html = keyValue.getValue().toAmpHtml();
 output = html.replace("<pre>", "<pre>\r\n").replace("</p>", "\r\n");
 System.out.println(output);
 output = html.replace("", "");
 if (!output.isEmpty()) System.out.println(output);
 }
 }</code></p>
 </remarks>
 
 */
public class SectionValue {
    private Object data;

    /// 
    /// Primary constructor which takes the sectionValue Data
    /// 
    /// might be one of the subclasses of AmpComponent, string stringarray, dynamic or other primitive types
    public SectionValue(Object data) {
        setData(data);
    }

    /**   Returns the SectionValue Data
     
     * @return
     */
    public final Object getData() {
        return data;
    }

    /**   Sets the SectionValue Data
     
     * @param value
     */
    public final void setData(Object value) {
        data = value;
    }



    /**   Converts to AmpHtml Format which can be understood by Email Clients and some Web Browsers.
     
     * @return
     */
    //ExStart:AmpHtml
    public final String toAmpHtml() {
        AmpComponent component = TypeHelper.safeCast(getData(), AmpComponent.class);

        if (component != null) {
            return StringHelper.trim(component.toAmpHtml(), new char[0]);
        }

        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getData().toString()});
    }
    //ExEnd:AmpHtml

    /**   Returns Html Conversion of the Content
     
     * @return
     */
    //ExStart:Html
    public final String toHtml() {
        AmpComponent component = TypeHelper.safeCast(getData(), AmpComponent.class);

        if (component != null) {
            return StringHelper.trim(component.toHtml(), new char[0]);
        }

        return StringHelper.format(StringDecoder.decode(new byte[]{}), new Object[]{getData().toString()});
    }
    //ExEnd:Html
}
