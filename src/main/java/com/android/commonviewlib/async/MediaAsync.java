package com.android.commonviewlib.async;

import android.os.AsyncTask;

/**
 * Base of the media loading tasks (ImageLoadAsync, VideoLoadAsync); callers run them on
 * MediaAsync.THREAD_POOL_EXECUTOR so grid cells load side by side.
 */
public abstract class MediaAsync<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
