/*
 * Holds one media album entry: id, name, URI, thumbnail and cover paths, item count and a
 * selection flag, plus a bitmap that neither constructor sets. Equality and hash use BucketID
 * alone, so two entries with id 7 but different names count as equal in sets and lists.
 * ensureNotNull maps null to an empty string.
 */
package com.android.commonviewlib.model.media;

import android.graphics.Bitmap;

public class ImageBucket
{
	public ImageBucket() {}

	public ImageBucket(int bucketID, String name, String bucketURI, String thumbnailImage, String image, boolean selected,
			int count)
	{
		BucketID = bucketID;
		BucketName = name;
		BucketURI = bucketURI;
		BucketThumbnailImage = thumbnailImage; 
		BucketImage = image;
		Count = count;
		IsSelected = selected;
	}

	public Bitmap VideoBucketThumbnailImage;

	public int BucketID;

	public String BucketName;

	public String BucketURI;

	public String BucketThumbnailImage;

	public String BucketImage;
	
	public int Count = 0;
	
	public boolean IsSelected;

	public int hashCode()
	{
		int result = BucketID; 
		
		return result;
	}

	public boolean equals(Object object)
	{
		boolean result = false;
		
		if (object != null && object instanceof ImageBucket)
		{
			ImageBucket model = (ImageBucket) object;
			
			result = (this.BucketID == model.BucketID);
		}
		
		return result;
	}

	public static String ensureNotNull(String value)
	{
		return value == null ? "" : value;
	}
}
