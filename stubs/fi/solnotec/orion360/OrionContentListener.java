package fi.solnotec.orion360;

/**
 * Stand-in for the 360° engine's content listener (the engine is not available here). Each
 * callback gets the content it was registered on and that content's source URI; a listener
 * overrides the ones it needs.
 */
public interface OrionContentListener {

    default void onInvalidURI(OrionContentBase content, String contentURI) {}

    default void onSourceURIChanged(OrionContentBase content, String contentURI) {}

    default void onVideoStarted(OrionContentBase content, String contentURI) {}

    default void onVideoPaused(OrionContentBase content, String contentURI) {}

    default void onVideoStopped(OrionContentBase content, String contentURI) {}

    default void onVideoCompleted(OrionContentBase content, String contentURI) {}

    default void onVideoSizeChanged(OrionContentBase content, String contentURI, int width, int height) {}

    default void onVideoBufferingStart(OrionContentBase content, String contentURI) {}

    default void onVideoBufferingEnd(OrionContentBase content, String contentURI) {}

    default void onVideoBufferingUpdate(OrionContentBase content, String contentURI, int start, int end) {}

    default void onVideoRenderingStart(OrionContentBase content, String contentURI) {}

    default void onVideoError(OrionContentBase content, String contentURI, int what, int extra) {}

    default void onVideoInfo(OrionContentBase content, String contentURI, int what, String extra) {}

    default void onVideoPrepared(OrionContentBase content, String contentURI) {}

    default void onVideoSeekStarted(OrionContentBase content, String contentURI, int seekTimeMsec) {}

    default void onVideoSeekCompleted(OrionContentBase content, String contentURI, int seekTimeMsec) {}

    default void onVideoPositionChanged(OrionContentBase content, String contentURI, int currentPosMsec) {}

    default void onVideoDurationUpdate(OrionContentBase content, String contentURI, int durationMsec) {}
}
