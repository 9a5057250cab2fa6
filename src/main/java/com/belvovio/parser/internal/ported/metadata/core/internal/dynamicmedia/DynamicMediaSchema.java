package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.bundled.library.core.internal.values.Fraction;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.util.StringIndexMap;
import com.belvovio.parser.internal.c.a.b.internal.xmp2.XmpSchema;
import com.belvovio.parser.internal.ported.metadata.core.internal.xmpvalues.XmpBoolean;
import com.belvovio.parser.internal.ported.metadata.core.internal.xmpvalues.XmpInteger;
import com.belvovio.parser.internal.ported.metadata.core.internal.xmpvalues.XmpText;

/// Dynamic Media schema class
/// 
/// The schema defines properties for the dynamic behavior of media files.
public final class DynamicMediaSchema extends XmpSchema
{
    /**
     * Each key's position in this array is its lookup index, so the order must match
     * LookupAudioSampleRate and LookupGood below.
     */
    private static final StringIndexMap propertyLookup = new StringIndexMap(new String[]
        {
            NamespaceConstants.prefix + ":audioSampleRate",
            NamespaceConstants.prefix + ":good",
        });

    /**
     * Used as switch case labels, so these must stay constant expressions equal to the matching
     * array positions in propertyLookup.
     */
    private final int LookupAudioSampleRate = 0;
    private final int LookupGood = 1;

    /**
     * Binds the "xmpDM" prefix to the Dynamic Media namespace URI; every name in PropertyNames is
     * built on this same prefix.
     */
    public DynamicMediaSchema()
    {
        super(NamespaceConstants.prefix, "http://ns.adobe.com/xmp/1.0/DynamicMedia/");
    }

    /**
     Sets named property value.
     
     @param key Name of the property.
     @param value Property value.
    */
    @Override
    public void setProperty(String key, String value)
    {
        // Empty keys are rejected along with null, since an empty name cannot select any property.
        if (StringUtils.isNullOrEmpty(key))
        {
            throw new ArgumentNullException2("key", "DynamicMedia property could not be null");
        }

        // Properties with typed values get dedicated handling
        switch (propertyLookup.indexOf(StringUtils.trim(key)))
        {
            // The sample rate arrives as text here but is kept as a number, matching the
            // XmpInteger that setAudioSampleRate stores.
            case LookupAudioSampleRate:
                setNumericValue(key, value);
                break;
            // The "good" flag is kept as a boolean, matching the XmpBoolean that setGood stores;
            // text other than true or false is not a flag and is stored as a date or as text.
            case LookupGood:
                if ("true".equalsIgnoreCase(value) || "false".equalsIgnoreCase(value))
                {
                    setProperty(key, new XmpBoolean(Boolean.parseBoolean(value)));
                }
                else
                {
                    setQualifiedValue(key, value);
                }
                break;
            // Any key not in propertyLookup, including every other xmpDM name, is stored as plain
            // text by the base schema.
            default:
                super.setProperty(key, value);
                break;
        }
    }

    /**
     * Sets the path of the peak audio file.
    */
    public final void setAbsPeakAudioFilePath(String value)
    {
        // The typed setters call the setProperty overload that takes a value object, not the
        // string overload above, so they bypass the key lookup.
        setProperty(PropertyNames.absPeakAudioFilePath, new XmpText(value));
    }
	
	/**
     * Sets a name of the album the original audio source came from.
    */
    public final void setAlbum(String value)
    {
        setProperty(PropertyNames.album, new XmpText(value));
    }

    /**
     * Sets an alternative tape name.
    */
    public final void setAltTapeName(String value)
    {
        setProperty(PropertyNames.altTapeName, new XmpText(value));
    }

    /**
     * Sets an alternative timecode of an audio or video clip.
    */
    public final void setAltTimecode(TimecodeValue value)
    {
        // The timecode object is stored as it is, without wrapping, and is serialized through its
        // getName.
        setProperty(PropertyNames.altTimecode, value);
    }

    /**
     * Sets name of the artist or artists of this asset.
    */
    public final void setArtist(String value)
    {
        setProperty(PropertyNames.artist, new XmpText(value));
    }
	
	/**
     * Sets an audio channel applied.
    */
    public final void setAudioChannelType(AudioChannelType acType)
    {
        // The channel type is stored as its text form, for example "5.1", so acType must not be
        // null.
        setProperty(PropertyNames.audioChannelType, new XmpText(acType.toString()));
    }
	
	/**
     * Sets a typical audio sample rate value.
    */
    public final void setAudioSampleRate(int value)
    {
        // Stored as an XmpInteger, which is the same typed form the string path produces for this
        // key.
        setProperty(PropertyNames.audioSampleRate, new XmpInteger(value));
    }
	
	/**
     * Sets a type of audio samples used.
    */
    public final void setAudioSampleType(AudioSampleType value)
    {
        // The sample type is stored as its text form, for example "16Int", so value must not be
        // null.
        setProperty(PropertyNames.audioSampleType, new XmpText(value.toString()));
    }

    final void unwrapValue(Object value)
    {
        throw new NotImplementedException2();
    }

    /**
     * Sets the horizontal angle the camera bears relative to the subject.
    */
    public final void setCameraAngle(String value)
    {
        setProperty(PropertyNames.cameraAngle, new XmpText(value));
    }
	
	/**
     * Sets the label attached to the source media.
    */
    public final void setCameraLabel(String value)
    {
        setProperty(PropertyNames.cameraLabel, new XmpText(value));
    }
	
	/**
     * Sets the type of camera movement.
    */
    public final void setCameraMove(String value)
    {
        setProperty(PropertyNames.cameraMove, new XmpText(value));
    }
	
	/**
     * Sets an individual or organization associated with the asset.
    */
    public final void setClient(String value)
    {
        setProperty(PropertyNames.client, new XmpText(value));
    }
	
	/**
     * Sets a comment about the audio or video clip.
    */
    public final void setComment(String value)
    {
        setProperty(PropertyNames.comment, new XmpText(value));
    }
	
	/**
     * Sets the composer of this asset.
    */
    public final void setComposer(String value)
    {
        setProperty(PropertyNames.composer, new XmpText(value));
    }

    /**
     * Setting copyright information for the media is not supported.
    */
    final void setCopyright(Object value)
    {
        throw new NotImplementedException2();
    }
	
	/**
     * Sets a name of the main director for the film, video, or audio presentation.
    */
    public final void setDirector(String value)
    {
        setProperty(PropertyNames.director, new XmpText(value));
    }
	
	/**
     * Sets the name of the director of photography for the film, video, or audio presentation.
    */
    public final void setDirectorPhotography(String value)
    {
        setProperty(PropertyNames.directorPhotography, new XmpText(value));
    }
	
	/**
     * Sets the duration (media time).
    */
    public final void setDuration(TimeScaleValue value)
    {
        // Stored as it is; its scale and time value are written through TimeScaleValue.getName.
        setProperty(PropertyNames.duration, value);
    }
	
	/**
     * Sets the name of the engineer for the film, video, or audio presentation who had technical responsibility for the sound recording.
    */
    public final void setEngineer(String value)
    {
        setProperty(PropertyNames.engineer, new XmpText(value));
    }
	
	/**
     * Sets the file data rate.
    */
    public final void setFileDataRate(Fraction value)
    {
        // The fraction is stored without any conversion.
        setProperty(PropertyNames.fileDataRate, value);
    }
	
	/**
     * Sets the general style or category of the artistic content.
    */
    public final void setGenre(String value)
    {
        setProperty(PropertyNames.genre, new XmpText(value));
    }
	
	/**
     * Sets a very subjective rating of the media.
    */
    public final void setGood(boolean value)
    {
        setProperty(PropertyNames.good, new XmpBoolean(value));
    }
	
	/**
     * Sets the general name of the instrument used in a recording.
    */
    public final void setInstrument(String value)
    {
        setProperty(PropertyNames.instrument, new XmpText(value));
    }
	
	/**
     * Sets the time into the media that music begins, if there is any non-music at the beginning.
    */
    public final void setIntroTime(TimeScaleValue value)
    {
        setProperty(PropertyNames.introTime, value);
    }
	
	/**
     * Sets the musical scale of the piece of music.
    */
    public final void setKey(String value)
    {
        setProperty(PropertyNames.key, new XmpText(value));
    }
	
	/**
     * Sets an arbitrary user or application comment.
    */
    public final void setLogComment(String value)
    {
        setProperty(PropertyNames.logComment, new XmpText(value));
    }
}
