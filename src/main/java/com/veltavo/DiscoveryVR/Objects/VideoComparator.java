/*
 * Orders videos by title using String's case-sensitive lexicographic compareTo.
 */
package com.veltavo.DiscoveryVR.Objects;

import java.util.Comparator;

public class VideoComparator implements Comparator<Video> {
    public int compare(Video first, Video second) {
        return first.title.compareTo(second.title);
    }
}
