package com.obvono.learningtools.datamodel;

import java.io.Serializable;

// Where an image sits on screen and how large it grows, passed to ImageOverlayActivity
public class ExpandImageInfo implements Serializable {

    // Screen position and size of the image as shown
    public int x;
    public int y;
    public int width;
    public int height;

    // Size of the expanded image
    public int expandedWidth;
    public int expandedHeight;

    // The image comes from imagePath, or from imageUrl when no path is set
    public String imagePath;
    public String imageUrl;
}
