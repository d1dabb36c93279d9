/*
 * Carries one chosen media file: its name, URL or path, size in bytes, a length text, and
 * selection and video flags. modelType starts at 0 and the full constructor leaves it unchanged.
 */
package com.android.commonviewlib.model.media;

public class MediaModel 
{
	
	public String fileName = null;
	
	public String url = null;
	
	public long fileSize = 0;
	
	public String fileLength = null;
	
	public boolean isSelected = false;
	
	public boolean isVideo = false;
	
	public int modelType = 0;
	
	public MediaModel()
	{
		
	}
	
	public MediaModel(String FileName,String Url,long FileSize, String FileLength,boolean IsSelected,boolean IsVideo)
	{
		this.fileName = FileName;
		this.url = Url;
		this.fileSize = FileSize;
		this.fileLength = FileLength;
		this.isSelected = IsSelected;
		this.isVideo = IsVideo;
	}
	
	
}
