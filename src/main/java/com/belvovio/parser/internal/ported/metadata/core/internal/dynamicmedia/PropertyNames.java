package com.belvovio.parser.internal.ported.metadata.core.internal.dynamicmedia;

import com.belvovio.parser.internal.barcode.core.StringUtils;

/// Contains an 'xmpDM' property names.
class PropertyNames
{
    /// Property name: the path of the peak audio file.
    public static final String absPeakAudioFilePath = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":absPeakAudioFilePath"});

    /// Property name: a name of the album the original audio source came from.
    public static final String album = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":album"});

    /// Property name: an alternative tape name.
    public static final String altTapeName = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":altTapeName"});

    /// Property name: an alternative timecode of an audio or video clip.
    public static final String altTimecode = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":altTimecode"});

    /// Property name: name of the artist or artists of this asset.
    public static final String artist = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":artist"});

    /// Property name: date and time when audio was last modified.
    @Deprecated
    public static final String audioModDate = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":audioModDate"});

    /// Property name: an audio channel applied.
    public static final String audioChannelType = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":audioChannelType"});

    /// Property name: audio compression type applied.
    public static final String audioCompressor = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":audioCompressor"});

    /// Property name: a typical audio sample rate value.
    public static final String audioSampleRate = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":audioSampleRate"});

    /// Property name: a type of audio samples used.
    public static final String audioSampleType = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":audioSampleType"});

    /// Property name: beat splice parameters.
    public static final String beatSpliceParams = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":beatSpliceParams"});

    /// Property name: the horizontal angle the camera bears relative to the subject.
    public static final String cameraAngle = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":cameraAngle"});

    /// Property name: the label applied to the source file.
    public static final String cameraLabel = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":cameraLabel"});

    /// Property name: the type of camera movement.
    public static final String cameraMove = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":cameraMove"});

    /// Property name: an individual or organization associated with the asset.
    public static final String client = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":client"});

    /// Property name: a comment about the audio or video clip.
    public static final String comment = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":comment"});

    /// Property name: the composer of this asset.
    public static final String composer = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":composer"});

    /// Property name: contributed media.
    public static final String contributedMedia = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":contributedMedia"});

    /// Property name: copyright information for the media.
    @Deprecated
    public static final String copyright = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":copyright"});

    /// Property name: the main director for the film, video, or audio presentation.
    public static final String director = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":director"});

    /// Property name: the director of photography for the film, video, or audio presentation.
    public static final String directorPhotography = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":directorPhotography"});

    /// Property name: duration of the media.
    public static final String duration = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":duration"});

    /// Property name: the engineer who had technical responsibility for the sound recording.
    public static final String engineer = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":engineer"});

    /// Property name: file data rate.
    public static final String fileDataRate = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":fileDataRate"});

    /// Property name: general style of the artistic content.
    public static final String genre = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":genre"});

    /// Property name: a very subjective rating of the media.
    public static final String good = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":good"});

    /// Property name: a general name of the instrument used in a recording.
    public static final String instrument = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":instrument"});

    /// Property name: the time into the media that music begins, if there is any non-music at the beginning.
    public static final String introTime = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":introTime"});

    /// Property name: musical scale of the piece of music.
    public static final String key = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":key"});

    /// Property name: arbitrary user or application comment.
    public static final String logComment = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":logComment"});

    /// Property name: whether the audio represented in this asset can be looped seamlessly.
    public static final String loop = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":loop"});

    /// Property name: the number of musical beats in the sample represented in this asset.
    public static final String numberOfBeats = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":numberOfBeats"});

    /// Property name: an arbitrary set of markers.
    public static final String markers = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":markers"});

    /// Property name: the out cue point.
    public static final String outCue = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":outCue"});

    /// Property name: name of the source project the media file was used.
    public static final String projectName = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":projectName"});

    /// Property name: a project file reference.
    public static final String projectRef = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":projectRef"});

    /// Property name: time format for the time value.
    public static final String timeFormat = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":timeFormat"});

    /// Property name: a time value.
    public static final String timeValue = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":timeValue"});

    /// Property name: the time scale for the time value.
    public static final String scale = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":scale"});

    /// Property name: time value.
    public static final String value = StringUtils.concat(new String[]{NamespaceConstants.prefix, ":value"});
}
