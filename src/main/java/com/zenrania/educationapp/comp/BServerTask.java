/*
 * Runs HTTP GET and POST requests, or arbitrary background work, on AsyncTask's thread pool,
 * optionally behind a progress dialog, and delivers results to listener callbacks on the main
 * thread. BServerTask.with stores the context in a static field and returns one shared instance,
 * so each request uses whichever context was passed most recently. sendGetRequest can answer from
 * the app cache instead of the network, and falls back to a real request when the cache read or
 * parse fails. LoaderTask.onPostExecute tries the response as a JSON object and then as a JSON
 * array, caching successful bodies under the request URL.
 */
package com.zenrania.educationapp.comp;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

import com.zenrania.educationapp.R;
import com.zenrania.educationapp.app.App;
import com.zenrania.educationapp.utils.To;
import com.zenrania.educationapp.utils.Util;
import com.zenrania.educationapp.utils.WebUtil;

import java.util.Map;
import java.util.concurrent.TimeoutException;

import org.apache.http.HttpEntity;
import org.json.JSONArray;
import org.json.JSONObject;

public class BServerTask {
    private static BServerTask singleton = null;
    /**
     * Replaced on every call to with(), even when the shared instance already exists, and used by
     * every later request.
     */
    private static Context context;

    private LoaderTask loaderTask;

    public static BServerTask with(Context context) {
        BServerTask.context = context;
        if (singleton == null) {
            synchronized (BServerTask.class) {
                if (singleton == null) {
                    singleton = new BServerTask();
                }
            }
        }
        return singleton;
    }


    /**
     * @param progressMessage if progressMessage set to null than no progress dialog will be shown
     */
    public void sendPostRequest(String progressMessage, String url, HttpEntity multipartEntity, boolean cancelable, TaskListener taskListener) {
        // The offline check applies only when a progress message is given; with a null message the
        // request is started even while offline.
        if (!Util.isOnline(context) && progressMessage != null) {
            Util.showToast(context, context.getString(R.string.check_internet_connection));
            if (taskListener != null) {
                taskListener.onErrorResponse(new Exception(context.getString(R.string.check_internet_connection)));
            }
            return;
        }

        // POST requests use the caller's cancelable flag and send no query parameters; the entity
        // is the only body.
        loaderTask = new LoaderTask(context, cancelable, Request.POST, progressMessage, url, multipartEntity, null, taskListener, null);
        loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * @param progressMessage if progressMessage set to null than no progress dialog will be shown
     * @param load            if false, the cached response is used when available
     */
    public void sendGetRequest(String progressMessage, String url, Map<String, String> params, boolean load, TaskListener taskListener) {
        if (!Util.isOnline(context) && progressMessage != null) {
            Util.showToast(context, context.getString(R.string.check_internet_connection));
            if (taskListener != null) {
                taskListener.onErrorResponse(new Exception(context.getString(R.string.check_internet_connection)));
            }
            return;
        }

        // Network GET requests are always cancelable; the query parameters are already folded into
        // the URL passed to the task.
        if (load) {
            loaderTask = new LoaderTask(context, true, Request.GET, progressMessage, WebUtil.getParamUrl(url, params), null, params, taskListener, null);
            loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            try {
                // The key is the same parameter URL that onPostExecute uses when storing, so a
                // body cached by an earlier GET with equal params is found here.
                String response = App.getInstance().getCache(WebUtil.getParamUrl(url, params));

                if (taskListener != null) {
                    taskListener.onResponse(response);
                    // If the cache lookup or the JSON object parse throws, the request is repeated
                    // from the network; the string callback may then fire twice, once from the
                    // cache and once from the network.
                    taskListener.onResponse(new JSONObject(response));
                }
            } catch (Exception e) {
                sendGetRequest(progressMessage, url, params, true, taskListener);
            }
        }
    }


    /**
     * No method, URL or TaskListener is set, so LoaderTask runs only the BackgroundListener.
     */
    public void doInBackground(boolean cancelable, String progressMessage, BackgroundListener backgroundListener) {
        loaderTask = new LoaderTask(context, cancelable, null, progressMessage, null, null, null, null, backgroundListener);
        loaderTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public static class LoaderTask extends AsyncTask<Void, Integer, String> {
        private boolean cancelable = true;
        private ProgressDialog dialog;
        private Context context;
        private String method, message, url;
        private Map<String, String> params;
        /**
         * Reported to onErrorResponse when the body comes back null or empty without any exception
         * having been caught.
         */
        private Exception exception = new Exception(String.valueOf(R.string.error_occurred));

        private HttpEntity multipartEntity;
        private TaskListener taskListener;
        private BackgroundListener backgroundListener;

        public LoaderTask(Context context, boolean cancelable, String method, String message,
                          String url, HttpEntity multipartEntity, Map<String, String> params,
                          TaskListener taskListener, BackgroundListener backgroundListener) {
            this.context = context;
            this.cancelable = cancelable;
            this.method = method;
            this.message = message;
            this.url = url;
            this.multipartEntity = multipartEntity;
            this.params = params;
            this.taskListener = taskListener;
            this.backgroundListener = backgroundListener;
        }

        @Override
        protected void onPreExecute() {
            // The dialog appears only for a non-null message, and it shows the please_wait string
            // rather than the message itself.
            if (message != null) {
                dialog = new ProgressDialog(context);
                dialog.setCancelable(cancelable);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setMessage(context.getString(R.string.please_wait));
                dialog.show();

                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Passing true lets the running work be interrupted when the user
                        // dismisses the dialog.
                        LoaderTask.this.cancel(true);
                    }
                });
            }
        }

        public void showProgress(int percentage) {
            // Only positive values are published, and onProgressUpdate does not display them.
            if (percentage > 0) {
                publishProgress(percentage);
            }
        }

        public void setMessage(String message) {
            // The dialog keeps its default message.
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // Progress is not displayed in the dialog.
        }

        @Override
        protected String doInBackground(Void... voids) {
            // Order of precedence: BackgroundListener first, then a network call when both method
            // and URL are set, then TaskListener.doInBackground; with none of these the result is
            // null.
            try {
                if (backgroundListener != null) {
                    return backgroundListener.doInBackground(this);
                } else if (method != null && url != null) {
                    // Any method other than GET is sent as a POST with the multipart entity.
                    return method.equals(Request.GET) ? WebUtil.sendGetRequest(url) : WebUtil.sendPostRequest(url, null, multipartEntity);
                } else if (taskListener != null) {
                    return taskListener.doInBackground(this, null);
                }
            } catch (TimeoutException e) {
                exception = e;
                e.printStackTrace();
            } catch (Exception e) {
                // The caught exception replaces the default so onPostExecute can pass the real
                // cause to onErrorResponse.
                exception = e;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String value) {
            // When the hosting activity is finishing, no callback runs and the dialog is left as
            // it is.
            if (context instanceof BActivity && ((BActivity) context).isFinishing()) {
                return;
            }

            if (isCancelled()) {
                if (message != null) {
                    Util.showToast(context, context.getString(R.string.request_cancelled));
                }
                return;
            }

            Log.i("value on post execute", url + " : " + (To.isNullOrEmpty(value) ? "null" : value));
            try {
                // Any exception from dismissing the dialog is ignored so the callbacks below still
                // run.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
            }

            if (backgroundListener != null) {
                // Background results, including null, go straight to the listener without JSON
                // parsing or caching.
                backgroundListener.onResponse(value);
                return;
            }

            if (!To.isNullOrEmpty(value) && taskListener != null) {
                try {
                    taskListener.onResponse(value);
                    JSONObject response = new JSONObject(value);
                    taskListener.onResponse(response);
                    // The result of this call is unused; getString throws when the "error" key is
                    // absent, which skips the cache write below.
                    To.Boolean(response.getString("error"));

                    // For example, a body of {"error":false} is cached under the URL, while
                    // {"error":true} still reaches both callbacks but is not cached.
                    if (!response.getBoolean("error")) {
                        App.getInstance().putCache(url, value);
                    }
                } catch (Exception e) {
                }

                try {
                    // A second, independent attempt: object bodies fail here silently, and array
                    // bodies, which failed above, are delivered and cached with no error check.
                    JSONArray response = new JSONArray(value);
                    taskListener.onResponse(response);
                    App.getInstance().putCache(url, value);
                } catch (Exception e) {
                }

            } else if (taskListener != null) {
                // Null or empty bodies report an error and show a toast even when no dialog was
                // shown.
                taskListener.onErrorResponse(exception);
                Util.showToast(context, context.getString(R.string.network_problem));
            }

            cancel(true);
        }
    }

    /**
     * Every callback has an empty default, so callers override only the ones they need.
     */
    public static class TaskListener {
        public String doInBackground(LoaderTask loaderTask, String progressString) {
            return null;
        }

        public void onPreExecute() {
        }

        public void onResponse(String value) throws Exception {
        }

        public void onResponse(JSONObject value) throws Exception {
        }

        public void onResponse(JSONArray value) throws Exception {
        }

        public void onErrorResponse(Exception exception) {
        }
    }

    public interface BackgroundListener {
        String doInBackground(LoaderTask loaderTask);

        void onResponse(String result);
    }

    public interface Request {
        /**
         * Compared with equals in LoaderTask.doInBackground, so only the exact string GET takes
         * the GET path.
         */
        String POST = "POST";
        String GET = "GET";
    }

    public interface Response {
        int SUCCESS = 0;
        int WARNING = -1;
        int ERROR = 1;
        int VALID_USER = 2;
        int INVALID_USER = 3;
        int THANKS = 4;
        int SMILE = 5;
        int INFO = 6;
    }
}
