/*
 * Template for activities. onCreate builds a progress dialog, then calls setContentViewResId,
 * findWigetAndListener and initData in that order, so the layout exists before views are looked up
 * and views exist before loading starts. The class is also the Task listener. Tasks registered
 * with addTask stay tracked until their onPostExecute removes them, or until cancelAllTasks
 * cancels and forgets them all. The dialog appears when a task starts only if progressDialogFlag
 * is set, and it is dismissed whenever a task reaches onPostExecute.
 */
package chen.pop.framework;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Activity基类：设置布局、查找控件、初始化数据；管理网络任务与进度框
 */
public abstract class ActivityBase extends FragmentActivity implements View.OnClickListener, Task.TaskListener {

	/** 为true时任务开始显示进度框 */
	protected boolean progressDialogFlag;

	protected ProgressDialog m_progressDialog;

	private ArrayList<Task<?, ?>> m_tasks = new ArrayList<Task<?, ?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_progressDialog = new ProgressDialog(this);
		m_progressDialog.setMessage("加载中...");
		setContentView(setContentViewResId());
		findWigetAndListener();
		initData();
	}

	/** 布局id */
	protected abstract int setContentViewResId();

	/** 查找控件，设置监听 */
	protected abstract void findWigetAndListener();

	/** 初始化数据 */
	protected abstract void initData();

	protected <T extends View> T getViewById(int id) {
		return findViewById(id);
	}

	public void addTask(Task<?, ?> task) {
		m_tasks.add(task);
	}

	public void cancelAllTasks() {
		for (Task<?, ?> task : m_tasks) {
			task.cancel(true);
		}
		m_tasks.clear();
	}

	/**
	 * 检查任务结果，失败时提示
	 */
	public boolean checkTaskResult(Object[] result) {
		// result[0] holds either the parsed object or the caught Exception, so a null first slot
		// or an Exception counts as failure and shows a toast.
		if (result == null || result[0] == null || result[0] instanceof Exception) {
			Toast.makeText(this, "网络不给力啊！", Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	@Override
	public void onPreExecute(Task<?, ?> task) {
		if (progressDialogFlag && !isFinishing()) {
			m_progressDialog.show();
		}
	}

	@Override
	public void onProgressUpdate(Task<?, ?> task, String... values) {
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		m_tasks.remove(task);
		m_progressDialog.dismiss();
	}
}
