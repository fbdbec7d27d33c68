/*
 * Runs caller-supplied work off the UI thread through AsyncTask. onTaskStart runs first on the UI
 * thread, with the optional progress dialog shown. onTaskProcess then runs in the background. Its
 * result is handed to onTaskComplete back on the UI thread, after the dialog is dismissed. The
 * listener must be set before connect.
 */
package com.connect.service;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class ServiceListener<T> extends AsyncTask<Object, Void, T> {
	private Context context;
	private ProgressDialog dialog;
	private OnTaskExecute<T> taskListener;

	public interface OnTaskExecute<T> {
		void onTaskStart();
		void onTaskComplete(T result);
		T onTaskProcess();
	}

	public ServiceListener(Context context) {
		this.context = context;
	}

	/**
	 * The dialog is built from the stored context at call time; passing false drops any earlier
	 * dialog.
	 */
	public void setDialog(boolean dialog) {
		this.dialog = dialog ? new ProgressDialog(context) : null;
	}

	public void setTaskListener(OnTaskExecute<T> taskListener) {
		this.taskListener = taskListener;
	}

	/**
	 * The params are never read by doInBackground; an AsyncTask runs only once, so each request
	 * needs a new instance.
	 */
	public void connect(Object params) {
		execute(params);
	}

	@Override
	protected void onPreExecute() {
		if (dialog != null) dialog.show();
		taskListener.onTaskStart();
	}

	@Override
	protected T doInBackground(Object... params) {
		return taskListener.onTaskProcess();
	}

	@Override
	protected void onPostExecute(T result) {
		if (dialog != null) dialog.dismiss();
		taskListener.onTaskComplete(result);
	}
}
