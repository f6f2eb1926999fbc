/*
 * Groups ImageItem entries under a folder name; count is set separately.
 */
package com.telratia.utils.choosephoto;

import java.util.List;

/**
 *	图片的bucket
 */
public class ImageBucket {
	public int count = 0;//图片个数
	public String bucketName;//文件夹名称
	public List<ImageItem> imageList;
}
