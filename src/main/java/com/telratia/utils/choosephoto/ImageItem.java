/*
 * Serializable record of one image's id, thumbnail path, original path and selection flag.
 */
package com.telratia.utils.choosephoto;

import java.io.Serializable;

/**
 *	图片item Bean
 */
public class ImageItem implements Serializable {
	public String imageId;//图片ID
	public String thumbnailPath;//缩略图路径
	public String imagePath;//原图路径
	public boolean isSelected = false;//是否被选中
}
