/*
 * Chains several AudioPlayer objects into one timeline by splitting the normalized timestamp range
 * evenly among them, so with n players each one owns a slice of width 1/n. seek and play share
 * currentIndex. seek plays every player between currentIndex and the target slice, then seeks
 * inside the target. play then resumes from currentIndex through the last player. dispose releases
 * players in reverse order and resets the list and index.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

class AudioPlaylist implements AudioPlayer, IDisposable
{

    private final List<AudioPlayer> players;
    /**
     * Index of the player reached by the last seek or play; play resumes from here, and seek uses
     * it to decide which earlier players still need to be played.
     */
    private int currentIndex = 0;

    /**
     * Initializes a new instance of the {AudioPlaylist} class.
     */
    public AudioPlaylist()
    {

        this.players = new List<AudioPlayer>();
    }

    @Override
    public final void dispose()
    {

        if (this.players.size() == 0)
            return;

        // Walks backwards so later-added players are released before earlier ones; players that do
        // not implement IDisposable are skipped but still removed by clear below.
        for ( int index = this.players.size() - 1; index >= 0; --index )
        {

            AudioPlayer audio = this.players.get_Item (index);
            if (ObjectCasts.isInstanceOf( audio, IDisposable.class ))
                ObjectCasts.tryCast( audio, IDisposable.class ).dispose();
        }
        this.players.clear();
        this.currentIndex = 0;
    }

    /**
     * Adds a new audio signal into the playlist.
     * 
     * @param player Player to add.
     */
    public final void addPlayer(AudioPlayer player)
    {

        if (player == null)
            throw new ArgumentNullException("player");

        this.players.addItem(player);
    }

    /**
     * Sets the current time offset to the specified timestamp.
     * 
     * @param timestamp Timestamp offset.
     */
    @Override
    public final void seek(float timestamp)
    {

        if (this.players.size() == 0)
            return;

        // A timestamp of 1.0 or more lies past the last slice, so it is treated as a request to
        // play the remaining players.
        if (timestamp >= 1.0f)
        {
            this.play();
            return;
        }

        int index = -1;
        AudioPlayer desired = null;

        // Player i owns [i/n, (i+1)/n); for example, with n = 4 and timestamp 0.6, slice 2 matches
        // (0.5 to 0.75). A negative timestamp matches no slice, leaving desired null so seek does
        // nothing.
        for ( int i = 0; i < this.players.size(); i++ )
        {

            AudioPlayer current = this.players.get_Item (i);
            float begin = (float)(i + 0) / this.players.size();
            float end = (float)(i + 1) / this.players.size();
            if (timestamp >= begin && timestamp < end)
            {
                index = i;
                desired = current;
            }
        }

        if (desired != null)
        {
            // Only a forward jump plays the skipped players; a backward seek just moves
            // currentIndex to the earlier slice.
            if (index > this.currentIndex)
            {
                for ( int i = this.currentIndex; i < index; i++ )
                {
                    this.currentIndex = i;
                    this.players.get_Item (this.currentIndex).play();
                }
            }

            this.currentIndex = index;
            // Maps the global timestamp to an offset inside the slice: 0.6 * 4 - 2 = 0.4.
            desired.seek(timestamp * this.players.size() - index);
        }
    }

    /**
     * Starts audio playback.
     */
    @Override
    public final void play()
    {
        if (this.players.size() == 0)
            return;

        // Calls play on each remaining player in list order and leaves currentIndex on the last
        // one.
        for( int i = this.currentIndex; i < this.players.size(); i++ ){
            this.currentIndex = i;
            this.players.get_Item(this.currentIndex).play();
        }     
    }

}
