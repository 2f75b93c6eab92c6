/*
 * Base AsyncTask that hands its start, progress and finish callbacks to one TaskListener on the UI
 * thread. Each callback passes the task itself, so a listener running several tasks can tell them
 * apart by getId, which is 0 unless setId was called. A null listener turns every callback into a
 * no-op. The result is cast to Object[] before it is forwarded, so subclasses need an array result
 * type, as RequestTask has.
 */
package chen.pop.framework;

import android.os.AsyncTask;

/**
 * 异步任务基类：任务id区分回调，回调在UI线程交给listener
 */
public abstract class Task<Params, Result> extends AsyncTask<Params, String, Result> {

	private int id;

	private TaskListener listener;

	public Task(TaskListener listener) {
		this.listener = listener;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	@Override
	protected void onPreExecute() {
		if (listener != null) {
			listener.onPreExecute(this);
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		if (listener != null) {
			listener.onProgressUpdate(this, values);
		}
	}

	@Override
	protected void onPostExecute(Result result) {
		if (listener != null) {
			listener.onPostExecute(this, (Object[]) result);
		}
	}

	/**
	 * 任务回调
	 */
	public interface TaskListener {

		void onPreExecute(Task<?, ?> task);

		void onProgressUpdate(Task<?, ?> task, String... values);

		void onPostExecute(Task<?, ?> task, Object[] result);
	}
}
