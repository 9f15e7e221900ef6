package com.zendevia.wallpaper.uut;

import android.os.Parcelable;

/**
 * An audio item as the audio service's broadcasts carry it. Nothing in this app plays audio.
 */
public abstract class AudioItem implements Parcelable {
}
