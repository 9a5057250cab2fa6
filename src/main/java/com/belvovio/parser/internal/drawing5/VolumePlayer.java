/*
 * Wraps another AudioPlayer and multiplies scaled playback by a stored volume factor, while plain
 * play passes straight through. dispose is forwarded only when the wrapped player is itself
 * disposable.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

class VolumePlayer implements AudioPlayer, IDisposable {
    public final AudioPlayer player;
    private float volume;

    /**
     * A null player is rejected with ArgumentNullException; the volume is stored without any range
     * check.
     */
    public VolumePlayer(AudioPlayer player, float volume) {
        if (player == null) {
            throw new ArgumentNullException("player");
        } else {
            this.player = player;
            this.setVolume(volume);
        }
    }

    @Override
    public final void dispose() {
        if (ObjectCasts.isInstanceOf(this.player, IDisposable.class)) {
            ObjectCasts.castTo(this.player, IDisposable.class).dispose();
        }

    }

    public final float getVolume() {
        return this.volume;
    }

    public final void setVolume(float volume) {
        this.volume = volume;
    }

    @Override
    public final void playScaled(float scale) {
        // The wrapped player receives volume times scale; for example, volume 0.5 and scale 0.8
        // give 0.4.
        this.player.playScaled(this.getVolume() * scale);
    }

    @Override
    public final void play() {
        // Plays without applying the stored volume.
        this.player.play();
    }
}
