/*
 * Keeps a single PhotoAlbumRetainCache, created on first request, whose public field retains a
 * PhotoAlbumCache for any caller.
 */
package com.android.commonviewlib.helper.media;

public class PhotoAlbumRetainCache
{
	private static PhotoAlbumRetainCache sSingleton;

	public PhotoAlbumCache mRetainedCache;

	public static PhotoAlbumRetainCache getOrCreateRetainableCache()
	{
		if (sSingleton == null)
		{
			sSingleton = new PhotoAlbumRetainCache();
		}

		return sSingleton;
	}
}
