package com.telbetra.hct_guide.widget.pic;

import java.io.Serializable;

/**
 * One picture of the device's media store.
 */
public class ImageItem implements Serializable {
	public String imageId;
	public String imagePath;
}
