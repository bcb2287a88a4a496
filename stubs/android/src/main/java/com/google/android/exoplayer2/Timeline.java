// Stand-in for ExoPlayer 2 (com.google.android.exoplayer2.Timeline): the type in Player.EventListener.onTimelineChanged; the MediaPlayer-backed stand-in has no timeline to report.
package com.google.android.exoplayer2;

public abstract class Timeline {
}
