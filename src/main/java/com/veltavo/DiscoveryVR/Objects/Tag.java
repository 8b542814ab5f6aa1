package com.veltavo.DiscoveryVR.Objects;

import java.io.Serializable;

/**
 * A filter tag. Videos are matched to tags by slug; the name is what the list screen shows.
 */
public class Tag implements Serializable {

    public Tag(){}

    public String name;
    public String slug;
}
