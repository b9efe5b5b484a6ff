// Stand-in for the IMA SDK's com.google.ads.interactivemedia.v3.api.player.ContentProgressProvider:
// the app's report of how far its content video has played.
package com.google.ads.interactivemedia.v3.api.player;

public interface ContentProgressProvider {
    VideoProgressUpdate getContentProgress();
}
