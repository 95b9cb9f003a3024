package app.data.util;

import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * An AsyncTask that holds its target weakly, so a running task does not keep a screen alive; each step gets the
 * target, or null once it is gone.
 */
public abstract class WeakAsyncTask extends AsyncTask<Object, Object, Object> {
    private final WeakReference<Object> target;

    protected WeakAsyncTask(Object target) {
        this.target = new WeakReference<>(target);
    }

    public abstract Object doInBackground(Object target, Object[] args);

    public abstract void onProgressUpdate(Object target);

    public abstract void onPostExecute(Object target, Object result);

    @Override
    protected final Object doInBackground(Object... args) {
        // Each step reads the reference again, so the background step can get the target and
        // onPostExecute null. Every override must handle null.
        return doInBackground(target.get(), args);
    }

    @Override
    protected final void onProgressUpdate(Object... values) {
        onProgressUpdate(target.get());
    }

    @Override
    protected final void onPostExecute(Object result) {
        onPostExecute(target.get(), result);
    }
}
