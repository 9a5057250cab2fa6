/*
 * Models a slide transition's attributes (shape, effect, direction, speed, delay, start scale,
 * path) plus an optional sound child. Effect, direction and speed are held as integer codes from
 * their converters, and the public constants hold each converter's code for the default keyword.
 * Reading applies defaults, then attributes, then children; writing emits only the fields that
 * differ from their defaults, except draw:shape-id, which is always written. A round trip
 * therefore drops any attribute whose value equals the default.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class SlideTransitionElement extends OoxmlHelper
{
    private String shapeId;
    private int effect;
    private int direction;
    private int speed;
    /**
     * delay is one TimeSpan2 instance kept for the object's whole lifetime; defaults and parsed
     * values are handed to it through copyTo instead of replacing the field, so the field is never
     * the DEFAULT_DELAY object itself.
     */
    private TimeSpan2 delay = new TimeSpan2();
    private String startScale;
    private String pathId;
    private Hyperlink2 sound;
    
    /**
     * These constants are computed once at class load from the converters, so they match whatever
     * codes those converters assign to the default keywords.
     */
    public static final int NO_EFFECT = TransitionType2.parse("none");
    public static final int NO_DIRECTION = ShapeDirection.indexOf("none");
    public static final int DEFAULT_SPEED = TransitionSpeed.parse("medium");
    public static final TimeSpan2 DEFAULT_DELAY = TimeSpan2.ZERO.copy(); 
    
    private static final NameTable attributeNames = new NameTable(
        "draw:shape-id",
        "presentation:effect",
        "presentation:direction",
        "presentation:speed",
        "presentation:delay",
        "presentation:start-scale",
        "presentation:path-id",
        "sound"
    );

    // region Constructor for deserializing
    public SlideTransitionElement(XmlReader2 reader)
    {
        // initDefaults must run before readAttributes so that missing attributes keep their
        // defaults and present ones overwrite them.
        initDefaults();

        readAttributes(reader, new AttributeHandler()
                       {
                           @Override
                           public boolean handle(String name, String value)
                           {
                               switch (attributeNames.indexOf(name))
                               {
                                   case 0: // "draw:shape-id"
                                       SlideTransitionElement.this.shapeId = value;
                                       break;

                                   case 1: // "presentation:effect"
                                       SlideTransitionElement.this.effect = TransitionType2.parse(value);
                                       break;

                                   case 2: // "presentation:direction"
                                       // Direction is parsed with ShapeDirection.indexOf and
                                       // written with nameOf, not the parse/toName pair the other
                                       // codes use.
                                       SlideTransitionElement.this.direction = ShapeDirection.indexOf(value);
                                       break;

                                   case 3: // "presentation:speed"
                                       SlideTransitionElement.this.speed = TransitionSpeed.parse(value);
                                       break;

                                   case 4: // "presentation:delay"
                                       // The parsed duration is handed to the existing delay
                                       // object through copyTo rather than stored as a new
                                       // reference.
                                       parseDuration(value).copyTo(delay);
                                       break;

                                   case 5: // "presentation:start-scale"
                                       SlideTransitionElement.this.startScale = value;
                                       break;

                                   case 6: // "presentation:path-id"
                                       SlideTransitionElement.this.pathId = value;
                                       break;

                                   default:
                                       return false;
                               }
                               return true;
                           }
                       });
        
        readChildren(reader, new ElementHandler()
                     {
                         @Override
                         public boolean handle(XmlReader2 reader1)
                         {
                             // The sound child is matched by local name against index 7; the
                             // attribute switch has no case 7, so sound is read only as an
                             // element.
                             final String elementName = reader.getLocalName();
                             
                             switch (attributeNames.indexOf(elementName))
                             {
                                 case 7: // "sound"
                                     SlideTransitionElement.this.sound = new Hyperlink2(reader);
                                     break;
                                                                          
                                 default:
                                     return false;
                             }
                             return true;
                         }
                     });

    }
    // endregion Constructor for deserializing
    
    // region Constructor for code
    public SlideTransitionElement()
    {
        initDefaults();
    }
    
    private void initDefaults()
    {
        this.effect = NO_EFFECT;
        this.direction = NO_DIRECTION;
        this.speed = DEFAULT_SPEED;
        DEFAULT_DELAY.copyTo(delay);
        // startScale defaults to the text 100%, the same literal writeContent compares against
        // before writing.
        this.startScale = "100%";
    }
    // endregion Constructor for code
    
    // region Serialization
    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, String name)
    {
        writer.writeStartElement(prefix, name, null);
        
        // shape-id has no default check and is written on every call.
        writer.writeAttribute("draw:shape-id", shapeId);
                
        if (effect != NO_EFFECT)
            writer.writeAttribute("presentation:effect", TransitionType2.toName(effect));
            
        if (direction != NO_DIRECTION)
            writer.writeAttribute("presentation:direction", ShapeDirection.nameOf(direction));
            
        // Example: reading presentation:speed="medium" gives TransitionSpeed.parse("medium"),
        // which equals DEFAULT_SPEED, so this test is false and speed is not written back.
        if (speed != DEFAULT_SPEED)
            writer.writeAttribute("presentation:speed", TransitionSpeed.toName(speed));
            
        // Delay is tested with TimeSpan2.notEquals against DEFAULT_DELAY; only a differing delay
        // is formatted, with delay.copy() passed to formatDuration.
        if (TimeSpan2.notEquals(delay, DEFAULT_DELAY))
            writer.writeAttribute("presentation:delay", formatDuration(delay.copy()));
            
        if ("100%".equals(startScale) == false)
            writer.writeAttribute("presentation:start-scale", startScale);
            
        if (pathId != null)
            writer.writeAttribute("presentation:path-id", pathId);
            
        // sound is written as a child with the presentation prefix after all attributes, since an
        // XML writer needs attributes before any child content.
        if (sound != null)
            sound.writeContent("presentation", writer, "sound");
        
        writer.writeEndElement();
    }
    
    // endregion Serialization
}
