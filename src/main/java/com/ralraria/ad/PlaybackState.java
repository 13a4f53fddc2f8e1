/*
 * Three playback states with no fields, methods or ordinal lookup.
 */
package com.ralraria.ad;

public enum PlaybackState {
    Stopped,
    Paused,
    Playing
}
