/*
 * Extends the media model with an upload success flag and the upload call's result.
 */
package com.android.commonviewlib.model.media;

import com.android.commonlib.ApiDataResult;
import com.android.commonviewlib.UploadAttachResult;

public class MediaModelAsyncData extends MediaModel
{
	public Boolean isUpLoadSuccessfully = false;
	
	public ApiDataResult<UploadAttachResult> upLoadResult = null;
}
