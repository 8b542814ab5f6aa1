/*
 * Serializable holder for a video's share message and Open Graph fields.
 */
package com.veltavo.DiscoveryVR.Objects;

import java.io.Serializable;

public class Social implements Serializable {

    public Social(){}

    public String openGraphDescription;
    public String openGraphImage;
    public String tweetText;
}
