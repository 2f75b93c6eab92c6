/*
 * Template for fragments. onCreateView builds a progress dialog, inflates the layout into
 * contentView, then runs findWigetAndListener and initData, so both can look up views through
 * getViewById. As the Task listener, it tracks tasks from addTask until their onPostExecute, shows
 * the dialog on start when progressDialogFlag is set, and dismisses it when a task ends. The UI
 * steps check for a missing activity or dialog before touching either.
 */
package chen.pop.framework;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Fragment基类：布局放在contentView，查找控件后初始化数据；管理网络任务与进度框
 */
public abstract class FragmentBase extends Fragment implements View.OnClickListener, Task.TaskListener {

	/** 根布局 */
	protected View contentView;

	/** 为true时任务开始显示进度框 */
	protected boolean progressDialogFlag;

	protected ProgressDialog m_progressDialog;

	private ArrayList<Task<?, ?>> m_tasks = new ArrayList<Task<?, ?>>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		m_progressDialog = new ProgressDialog(getActivity());
		m_progressDialog.setMessage("加载中...");
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container; attaching it here would give it a parent first.
		contentView = inflater.inflate(setContentViewResId(), container, false);
		findWigetAndListener();
		initData();
		return contentView;
	}

	/** 布局id */
	protected abstract int setContentViewResId();

	/** 查找控件，设置监听 */
	protected abstract void findWigetAndListener();

	/** 初始化数据 */
	protected abstract void initData();

	/**
	 * Valid only once onCreateView has set contentView; before that contentView is null and the
	 * lookup throws.
	 */
	protected View getViewById(int id) {
		return contentView.findViewById(id);
	}

	public void addTask(Task<?, ?> task) {
		m_tasks.add(task);
	}

	/**
	 * 检查任务结果，失败时提示
	 */
	public boolean checkTaskResult(Object[] result) {
		if (result == null || result[0] == null || result[0] instanceof Exception) {
			if (getActivity() != null) {
				Toast.makeText(getActivity(), "网络不给力啊！", Toast.LENGTH_SHORT).show();
			}
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void onPreExecute(Task<?, ?> task) {
		if (progressDialogFlag && m_progressDialog != null && getActivity() != null && !getActivity().isFinishing()) {
			m_progressDialog.show();
		}
	}

	@Override
	public void onProgressUpdate(Task<?, ?> task, String... values) {
	}

	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		m_tasks.remove(task);
		// The dialog stays null until onCreateView runs, so a task that finishes earlier must not
		// touch it.
		if (m_progressDialog != null) {
			m_progressDialog.dismiss();
		}
	}
}
