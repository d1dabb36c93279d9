/*
 * Describes one picture or video by id, thumbnail path, full path, and selection and video flags.
 * Equality and hash depend only on ImageId, so list lookups such as contains match items by id
 * whatever their paths hold; ensureNotNull maps null to an empty string.
 */
package com.android.commonviewlib.model.media;

public class ImageItem 
{
	public ImageItem() 
	{

	}

	public ImageItem(int id, String thumbnailImage, String image, boolean selected, boolean isvideo)
	{
		ImageId = id;
		ThumbnailPath = thumbnailImage;
		PhotoPath = image;		
		IsSelected = selected;		
		IsVideo = isvideo;
	}

	public int ImageId;	
	
	public String ThumbnailPath;

	public String PhotoPath;
	
	public boolean IsSelected = false;
	
	public boolean IsVideo = false;

	public int hashCode()
	{
		int result = ImageId; 
		
		return result;
	}

	public boolean equals(Object object)
	{
		boolean result = false;
		
		if (object != null && object instanceof ImageItem)
		{
			ImageItem model = (ImageItem) object;
			
			result = (this.ImageId == model.ImageId);
		}
		
		return result;
	}

	public static String ensureNotNull(String value)
	{
		return value == null ? "" : value;
	}
}
