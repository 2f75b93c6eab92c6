/*
 * Lets a teacher score each student of a chosen class and send the scores to the server. The
 * class's students are loaded by task 10 into MyCommentsAdapter. Moving the top RatingBar writes
 * its whole-star value into each student's performance, while per-row scores live in the adapter's
 * static ratings map, keyed by row index. A "com.comment.register" broadcast triggers submission:
 * it builds one student-id/score pair per row and posts them as JSON (task 22). The receiver is
 * registered in initData and unregistered in onDestroyView.
 */
package chen.pop.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.adapter.MyCommentsAdapter;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.fragment.entity.ComunityModel;
import chen.pop.fragment.entity.TransTeacherAttandenceModel;
import chen.pop.framework.FragmentBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.JsonUtil;
import chen.pop.utils.SelectMixModeDialog;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 评分
 */
public class MainTeacherAttendanceCommentFragment extends FragmentBase implements AdapterView.OnItemClickListener {
    private ListView listview;
    private MyCommentsAdapter mAdapter;
    /**
     * Students of the current class. Each task 10 result replaces this list, and row order gives
     * the index used in the adapter's ratings map.
     */
    private List<ComunityModel> comunityModels;
    private String classId;
    private TextView classname;
    public RatingBar ratingBar;
    /**
     * At its default of 0, a rating change is pushed to every row; the value 1 leads to no action.
     */
    public int flag;
    private ReceiveBroadCast receiveBroadCast;

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Switching class resets the bar to zero and reloads the students.
                case SelectMixModeDialog.SELECT:
                    ClassInfoModel model = (ClassInfoModel) msg.obj;
                    classname.setText(model.getClass_name());
                    classId = model.getClass_id();
                    ratingBar.setRating(0f);
                    getInfo();
                    break;
                // Sent by the rating listener. It copies the bar's value, truncated to an int,
                // into every row; for example, 3.5 stars becomes "3". Nothing happens while the
                // list is empty.
                case 24:
                    if (comunityModels != null && comunityModels.size() > 0) {
                        for (int i = 0; i < comunityModels.size(); i++) {
                            comunityModels.get(i).setPerformance(String.valueOf((int) ratingBar.getRating()));
                        }
                        mAdapter.setData(comunityModels);
                        dataChanged();
                    }
                    break;
            }
        }
    };

    @Override
    protected int setContentViewResId() {
        return R.layout.main_teacher_attendance_comments;
    }

    @Override
    protected void findWigetAndListener() {
        ratingBar = (RatingBar) this.getViewById(R.id.app_ratingbar);
        listview = (ListView) this.getViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        classname = (TextView) getViewById(R.id.classname);
        classname.setOnClickListener(this);
        // The listener ignores its arguments and reads the bar again; the actual update runs later
        // through mHandler.
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                if (flag == 0) {
                    mHandler.sendMessage(mHandler.obtainMessage(24, ratingBar.getRating()));
                } else if (flag == 1) {

                }
            }
        });
    }

    /**
     * The adapter receives this fragment and the bar's starting value. Students load only when the
     * user has a class. On Android 13 and later the receiver is registered as not exported, so
     * only broadcasts from this app reach it there.
     */
    @Override
    protected void initData() {
        comunityModels = new ArrayList<ComunityModel>();
        mAdapter = new MyCommentsAdapter(comunityModels, this, (int) ratingBar.getRating());
        listview.setAdapter(mAdapter);
        if (ScmApplication.user.getClass_ids() != null && ScmApplication.user.getClass_ids().size() > 0) {
            classId = ScmApplication.user.getClass_ids().get(0).getClass_id();
            classname.setText(ScmApplication.user.getClass_ids().get(0).getClass_name());
        }
        if (!TextUtils.isEmpty(classId)) {
            getInfo();
        }
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction("com.comment.register");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            getActivity().registerReceiver(receiveBroadCast, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(receiveBroadCast, mFilter);
        }
    }

    /**
     * Matches the registration in initData, so recreating the view does not stack up receivers.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        getActivity().unregisterReceiver(receiveBroadCast);
    }

    /**
     * Loads the students of classId as task 10 with the progress dialog; only class_id is sent.
     */
    public void getInfo() {
        String url = "http://app.school.example/api/FriendList?class_id=" + classId;
        RequestTask task = new RequestTask(this);
        task.setId(10);
        this.addTask(task);
        this.progressDialogFlag = true;
        task.execute(url, new TypeToken<List<ComunityModel>>() {
        });
    }

    /**
     * Every broadcast with exactly this action submits the current scores.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.comment.register")) {
                commitData();
            }
        }
    }


    /**
     * Failed results are dropped without any message to the user.
     */
    @Override
    public void onPostExecute(Task<?, ?> task, Object[] result) {
        super.onPostExecute(task, result);
        if (!checkTaskResult(result)) {
            return;
        }
        switch (task.getId()) {
            case 10:
                // Clearing first empties the list the adapter held, and then the new result
                // replaces the reference.
                comunityModels.clear();
                comunityModels = (ArrayList<ComunityModel>) result[0];
                mAdapter.setData(comunityModels);
                mAdapter.notifyDataSetChanged();
                break;
            case 22:
                if (result[0] != null) {
                    // The server's reply is inserted into the toast as the number of students
                    // saved.
                    Toast.makeText(getActivity(), "提交" + result[0] + "人成功！", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    private void dataChanged() {
        mAdapter.notifyDataSetChanged();
    }

    public void sendInfo(String json) {
        String url = "http://app.school.example/api/PostPerformance";
        RequestTask task = new RequestTask(this);
        task.setId(22);
        this.addTask(task);
        this.progressDialogFlag = true;
        task.execute(url, new TypeToken<String>() {
        }, json, "");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Sets every row's score to 5 in the shared ratings map, under indexes 0 to n-1, then
            // redraws the rows.
            case R.id.bt_selectall:  //全选
                for (int i = 0; i < comunityModels.size(); i++) {
                    MyCommentsAdapter.getRatings().put(i, 5);
                }
                dataChanged();
                break;
            case R.id.classname:
                if (ScmApplication.user.getClass_ids() != null && ScmApplication.user.getClass_ids().size() > 0) {
                    new SelectMixModeDialog(getActivity(), ScmApplication.user.getClass_ids(), mHandler, "请选择").show();
                }
                break;
        }
    }

    /**
     * Pairs each row's student id with the score stored under the same index in the ratings map.
     * The scores therefore line up with rows only while the list order matches the order in which
     * the ratings were set.
     */
    private void commitData() {
        List<TransTeacherAttandenceModel> lists = new ArrayList<TransTeacherAttandenceModel>();
        for (int i = 0; i < comunityModels.size(); i++) {
            TransTeacherAttandenceModel model = new TransTeacherAttandenceModel();
            model.setStudent_id(comunityModels.get(i).getId().toString());
            model.setPerformance(String.valueOf(MyCommentsAdapter.getRatings().get(i)));
            lists.add(model);
        }
        // A class with no students sends nothing.
        if (lists.size() > 0) {
            sendInfo(JsonUtil.getGsonInstance().toJson(lists));
        }
    }
}
