/*
 * Shows the shared posts of one selected class in a pull-to-refresh list and keeps that list in
 * step with the server. initData picks the user's first class and starts the first load. Later
 * loads come from pull-to-refresh, load-more, a tap on the empty text, a class switch in the
 * selection dialog, or a return from the add screen. Every request is a RequestTask tagged with an
 * id, and onPostExecute switches on that id to replace, append to, patch or shrink the shared
 * lists field before handing it to the adapter. Row actions come back through mHandler, which the
 * adapter receives when it is built.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.MainShareListAdapter;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.fragment.entity.ShareModel;
import chen.pop.framework.FragmentBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppTools;
import chen.pop.utils.SelectMixModeDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import nuoman.divide.fragment.XListView;
import nuoman.divide.fragment.XListViewFooter;

public class MainShareFragment extends FragmentBase implements XListView.IXListViewListener {
    private TextView classname, textView;
    private Button addButton;
    /**
     * Id of the class whose shares are shown. It stays null when the user has no classes, and
     * every request URL embeds it as is.
     */
    public String classId;
    private String day, share_id;
    private ImageView record;
    private ListView listView;
    public EditText editText;
    /**
     * Backing data for the adapter. Results of tasks 0 and 4 replace this reference, while tasks
     * 1, 2 and 3 edit it in place, so the adapter is handed it again after each change.
     */
    private List<ShareModel> lists, list2, list3;
    private MainShareListAdapter adapter;
    /**
     * Static, so it refers to the list view of the most recently set up instance of this fragment.
     */
    public static XListView mListView;
    private boolean refreshFlag;
    private XListViewFooter mFooterView;
    private RelativeLayout mCiRelativeLayout, top;
    private boolean expanded = false;
    /**
     * Row indexes parsed from a ShareModel id by the handler. They are kept so the delete result
     * (task 1) and the single refetch result (task 3) know which row to remove or replace.
     */
    private int position, position1;

    /**
     * Applies an edit made in CommentActivity. When CommentActivity left a list2, its first item
     * replaces the row at CommentActivity.position. The static is then set to null so a later
     * resume does not apply the same replacement again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (ScmApplication.user.getClass_ids().size() != 0) {
            if (CommentActivity.list2 != null) {
                lists.set(CommentActivity.position, CommentActivity.list2.get(0));
                CommentActivity.list2 = null;
            }
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected int setContentViewResId() {
        return R.layout.main_share_layout;
    }

    @Override
    protected void findWigetAndListener() {
        addButton = (Button) getViewById(R.id.add);
        addButton.setOnClickListener(this);
        record = (ImageView) getViewById(R.id.record);
        record.setOnClickListener(this);
        classname = (TextView) getViewById(R.id.classname);
        classname.setOnClickListener(this);
        mListView = (XListView) getViewById(R.id.listView);
        top = (RelativeLayout) getViewById(R.id.top_bar);
        textView = (TextView) getViewById(R.id.get);
    }

    /**
     * Receives messages from the adapter rows and from SelectMixModeDialog, on the looper of the
     * thread that constructs the fragment.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // The ShareModel id is used as a row index, and its date is sent as share_id in a
                // single-item fetch (task 3). For example, id "2" with date d refetches share d
                // and later overwrites lists[2].
                case 19:
                    ShareModel s = (ShareModel) msg.obj;
                    position1 = Integer.parseInt(s.getId());
                    taskGetInfo2(classId, "single", s.getDate());
                    break;
                // Same id-as-index rule. position is remembered and the date goes to
                // DeleteShareInfo as share_id. Task 1 then removes lists[position] only if the
                // server answers "success".
                case 18:
                    ShareModel rmodel = (ShareModel) msg.obj;
                    position = Integer.parseInt(rmodel.getId());
                    taskDeleteInfo(rmodel.getDate());
                    break;
                // The picked class becomes current both here and in ScmApplication, so screens
                // that read those statics follow the switch. The list then reloads through task 0.
                case SelectMixModeDialog.SELECT:
                    ClassInfoModel model = (ClassInfoModel) msg.obj;
                    classname.setText(model.getClass_name());
                    classId = model.getClass_id();
                    ScmApplication.className = model.getClass_name();
                    ScmApplication.classId = model.getClass_id();
                    taskGetInfo(classId);

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Needs findWigetAndListener to have run, because classname and mListView are used here. With
     * at least one class, the first class becomes current and task 4 loads its shares; otherwise
     * classId stays null and the list stays empty. The adapter shares the same lists instance and
     * receives mHandler for row messages.
     */
    @Override
    protected void initData() {
        lists = new ArrayList<ShareModel>();
        if (ScmApplication.user.getClass_ids() != null && ScmApplication.user.getClass_ids().size() > 0) {
            classId = ScmApplication.user.getClass_ids().get(0).getClass_id();
            classname.setText(ScmApplication.user.getClass_ids().get(0).getClass_name());
            taskGetInfo4(classId);
        }
        adapter = new MainShareListAdapter(getActivity(), lists, mHandler, classId);
        mListView.setAdapter(adapter);
        mListView.setPullLoadEnable(true);
        // The refresh time shows the clock as HH:mm:ss, and onLoad updates it after later
        // requests.
        day = AppTools.getTime("HH:mm:ss");
        mListView.setRefreshTime(day);
        mListView.setXListViewListener(this);
        textView.setOnClickListener(this);


    }

    /**
     * Fetches the shares of a class as task 0, and the result replaces lists entirely. user_id
     * comes from the logged-in user and rank_name is fixed to teacher.
     */
    private void taskGetInfo(String classId) {
        String url = "http://app.school.example/api/GetShareInfo?class_id=" + classId + "&user_id=" + ScmApplication.user.getId() + "&rank_name=teacher";
        Log.i("TAG", url);
        RequestTask task = new RequestTask(this);
        task.setId(0);
        this.addTask(task);
        task.execute(url, new TypeToken<List<ShareModel>>() {
        });
    }

    /**
     * Pages backwards. With type "old" and share_id set to the last row's id, task 2 appends the
     * returned rows to the end of lists.
     */
    private void taskGetInfo1(String classId, String type, String share_id) {
        String url = "http://app.school.example/api/GetShareInfo?type=" + type + "&class_id=" + classId
                + "&user_id=" + ScmApplication.user.getId() + "&rank_name=teacher&share_id=" + share_id;
        Log.i("TAG", url);
        RequestTask task = new RequestTask(this);
        task.setId(2);
        this.addTask(task);
        task.execute(url, new TypeToken<List<ShareModel>>() {
        });
    }

    /**
     * Same query as taskGetInfo1, but tagged 3 and showing the progress dialog. The first returned
     * item replaces the row at position1.
     */
    private void taskGetInfo2(String classId, String type, String share_id) {
        String url = "http://app.school.example/api/GetShareInfo?type=" + type + "&class_id=" + classId
                + "&user_id=" + ScmApplication.user.getId() + "&rank_name=teacher&share_id=" + share_id;
        RequestTask task = new RequestTask(this);
        task.setId(3);
        this.addTask(task);
        this.progressDialogFlag = true;
        task.execute(url, new TypeToken<List<ShareModel>>() {
        });
    }

    /**
     * Deletes one share as task 1. The reply is parsed as a plain String and compared with
     * "success".
     */
    private void taskDeleteInfo(String id) {
        String url = "http://app.school.example/api/DeleteShareInfo?share_id=" + id + "&user_id=" + ScmApplication.user.getId();
        RequestTask task = new RequestTask(this);
        task.setId(1);
        this.addTask(task);
        task.execute(url, new TypeToken<String>() {
        });
    }

    /**
     * Same URL as taskGetInfo, but tagged 4 and showing the progress dialog; it is used for the
     * first load. Its result handling differs from task 0 only in not calling onLoad.
     */
    private void taskGetInfo4(String classId) {
        String url = "http://app.school.example/api/GetShareInfo?class_id=" + classId + "&user_id=" + ScmApplication.user.getId() + "&rank_name=teacher";
        RequestTask task = new RequestTask(this);
        task.setId(4);
        this.addTask(task);
        this.progressDialogFlag = true;
        task.execute(url, new TypeToken<List<ShareModel>>() {
        });
    }

    /**
     * On a failed result, the pull animations stop. For the two full-list loads (0 and 4), the
     * list is hidden and the empty text is shown, and a tap on that text retries through task 0.
     * Failures of tasks 1, 2 and 3 show nothing.
     */
    @Override
    public void onPostExecute(Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        if (!checkTaskResult(result)) {
            onLoad();
            if (task.getId() == 0 || task.getId() == 4) {
                mListView.setVisibility(View.GONE);
                textView.setVisibility(View.VISIBLE);
            }
            return;
        }
        switch (task.getId()) {
            case 0:
                onLoad();
                if (refreshFlag) {
                    lists.clear();
                    refreshFlag = false;
                }
                // The reference is replaced rather than filled, so the adapter must be given the
                // new list. An empty or null result shows the empty text.
                lists = (List<ShareModel>) result[0];
                if (lists != null && lists.size() != 0) {
                    mListView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                adapter.setData(lists);
                adapter.notifyDataSetChanged();
                break;
            case 1:
                // The reply must equal "success" exactly. Anything else shows a retry toast and
                // leaves the list unchanged.
                if (result[0].equals("success")) {
                    Toast.makeText(getActivity(), "删除成功！", Toast.LENGTH_SHORT).show();
                    lists.remove(position);
                    adapter.notifyDataSetChanged();
                } else {
                    Toast.makeText(getActivity(), "请重试！", Toast.LENGTH_SHORT).show();
                }
                break;
            case 2:
                onLoad();
                if (refreshFlag) {
                    lists.clear();
                    refreshFlag = false;
                }
                // Rows are added in server order after the existing ones, so older shares extend
                // the list downward.
                list2 = (List<ShareModel>) result[0];
                for (int i = 0; i < list2.size(); i++)
                    lists.add(list2.get(i));
                adapter.setData(lists);
                adapter.notifyDataSetChanged();
                break;
            case 3:
                if (refreshFlag) {
                    lists.clear();
                    refreshFlag = false;
                }
                list3 = (List<ShareModel>) result[0];
                // An empty reply leaves the row as it was.
                if (list3.size() > 0)
                    lists.set(position1, list3.get(0));
                adapter.setData(lists);
                adapter.notifyDataSetChanged();
                break;
            case 4:
                if (refreshFlag) {
                    lists.clear();
                    refreshFlag = false;
                }
                lists = (List<ShareModel>) result[0];
                if (lists != null && lists.size() != 0) {
                    mListView.setVisibility(View.VISIBLE);
                    textView.setVisibility(View.GONE);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
                adapter.setData(lists);
                adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }

    /**
     * The add screen is started with request code 18 so onActivityResult can recognise its return.
     * The record screen is started without asking for a result; both screens receive classId.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.add:
                intent = new Intent(getActivity(), MainShareAddActivity.class);
                intent.putExtra("classId", classId);
                this.startActivityForResult(intent, 18);
                break;
            case R.id.classname:
                if (ScmApplication.user.getClass_ids() != null && ScmApplication.user.getClass_ids().size() > 0) {
                    new SelectMixModeDialog(getActivity(), ScmApplication.user.getClass_ids(), mHandler, "请选择").show();
                }
                break;
            case R.id.record:
                intent = new Intent();
                intent.putExtra("classId", classId);
                intent.setClass(getActivity(), ClassRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.get:
                taskGetInfo(classId);
                break;
        }
    }

    /**
     * Any return from the add screen that carries data clears the list and reloads it through task
     * 0, whatever resultCode is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 18 && data != null) {
            lists.clear();
            taskGetInfo(classId);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Ends both the refresh and the load-more animations and stamps the current time. It runs on
     * every outcome of tasks 0 and 2 and on every failure.
     */
    private void onLoad() {
        mListView.stopRefresh();
        mListView.stopLoadMore();
        day = AppTools.getTime("HH:mm:ss");
        mListView.setRefreshTime(day);
    }

    /**
     * Posts the reload through mHandler with zero delay, so it runs on a later pass of the
     * handler's looper instead of inside the listener callback.
     */
    @Override
    public void onRefresh() {

        mHandler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     taskGetInfo(classId);

                                 }
                             }
                , 0);
    }

    /**
     * Needs lists to hold at least one row, because the last row's id is the cursor for older
     * shares.
     */
    @Override
    public void onLoadMore() {
        mHandler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     taskGetInfo1(classId, "old", lists.get(lists.size() - 1).getId());

                                 }
                             }
                , 0);

    }
}
