package com.melsanex.net;

import android.os.AsyncTask;

/**
 * 异步任务基类，用法同 android.os.AsyncTask
 */
public abstract class AsyncTaskEx<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {
}
