/*
 * Serializable video record passed between screens as an intent extra, with its tags and share
 * data.
 */
package com.veltavo.DiscoveryVR.Objects;

import java.io.Serializable;
import java.util.ArrayList;

public class Video implements Serializable {

    public Video(){}

    public String id;
    public String title;
    public String showTitle;
    public String imageUrl;
    public String videoUrl;
    public ArrayList<Tag> tags;
    public Social social;
}
