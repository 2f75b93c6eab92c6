/*
 * Hosts an attendance fragment and a comment fragment in one container, switching between them
 * with two tab buttons and routing the commit button to whichever one is visible. initData adds
 * both fragments in a single transaction, then setTabSelection(0) hides both and shows attendance.
 * On the attendance tab, commit opens a three-option chooser; its pick reaches mHandler and is
 * broadcast as "com.attendance.register" with an "id" extra. On the comment tab, commit sends
 * "com.comment.register". Both the back button and the Back key return to MainActivity and finish.
 */
package chen.pop.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import chen.pop.R;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.framework.ActivityBase;
import chen.pop.login.MainActivity;
import chen.pop.utils.SelectMixModeDialog;

import java.util.ArrayList;
import java.util.List;

public class MainExamineTeacherActivity extends ActivityBase
{
    private Button backButton;
    private Button signleButton;
    private Button chartsButton;
    private Button commitButton;
    public FragmentManager fragmentManager;
    /**
     * Public, like fragmentManager, so code outside this activity can reach the attendance
     * fragment.
     */
    public MainTeacherAttendanceFragment attendanceFragment;
    private MainTeacherAttendanceCommentFragment commentFragment;

    @Override
    protected int setContentViewResId()
    {
        return R.layout.main_examine_layout;
    }

    @Override
    protected void findWigetAndListener()
    {
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);
        signleButton = findViewById(R.id.signle);
        signleButton.setOnClickListener(this);
        chartsButton = findViewById(R.id.charts);
        chartsButton.setOnClickListener(this);
        commitButton = findViewById(R.id.commit);
        commitButton.setOnClickListener(this);

        // The initial highlight matches tab 0, which initData selects.
        signleButton.setBackgroundResource(R.drawable.w360h96);
        chartsButton.setBackgroundResource(R.color.transparent);
    }

    @Override
    protected void initData()
    {
        fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        attendanceFragment = new MainTeacherAttendanceFragment();
        // Both fragments are added to R.id.content up front, so switching tabs only hides and
        // shows them and never recreates them.
        transaction.add(R.id.content, attendanceFragment);

        commentFragment = new MainTeacherAttendanceCommentFragment();
        transaction.add(R.id.content, commentFragment);

        transaction.commit();

        setTabSelection(0);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            this.startActivity(intent);

            this.cancelAllTasks();
            this.finish();
            break;
        case R.id.commit:
            // isVisible decides which fragment the commit action goes to; if neither is visible,
            // nothing happens.
            if (attendanceFragment.isVisible())
            {
                List<ClassInfoModel> lists = new ArrayList<ClassInfoModel>();

                // ClassInfoModel is reused for the options: class_id carries the code "am", "pm"
                // or "0", and class_name carries the label; only the code reaches the broadcast.
                ClassInfoModel mode1 = new ClassInfoModel();
                mode1.setClass_id("am");
                mode1.setClass_name("到校");

                ClassInfoModel mode2 = new ClassInfoModel();
                mode2.setClass_id("pm");
                mode2.setClass_name("离校");

                ClassInfoModel mode3 = new ClassInfoModel();
                mode3.setClass_id("0");
                mode3.setClass_name("重置");

                lists.add(mode1);
                lists.add(mode2);
                lists.add(mode3);

                new SelectMixModeDialog(this, lists, mHandler, "请选择").show();
            }
            else if (commentFragment.isVisible())
            {
                // Sent without extras; the receiver acts on the action string alone.
                this.sendBroadcast(new Intent("com.comment.register"));
            }
            break;
        case R.id.signle:
            // Moves the highlight drawable to the tapped button and clears it from the other one.
            signleButton.setBackgroundResource(R.drawable.w360h96);
            chartsButton.setBackgroundResource(R.color.transparent);
            setTabSelection(0);
            break;
        case R.id.charts:
            signleButton.setBackgroundResource(R.color.transparent);
            chartsButton.setBackgroundResource(R.drawable.w360h96);
            setTabSelection(1);
            break;
        default:
            break;
        }
    }

    /**
     * 设置当前fragment
     * 
     * @param index
     */
    private void setTabSelection(int index)
    {
        // Every switch first hides both fragments, so at most one is shown afterwards; an index
        // other than 0 or 1 leaves both hidden.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (index)
        {
        case 0:
            if (attendanceFragment != null)
            {
                transaction.show(attendanceFragment);
            }
            break;
        case 1:
            if (commentFragment != null)
            {
                transaction.show(commentFragment);
            }
            break;
        default:
            break;
        }
        transaction.commit();
    }

    public void hideFragments(FragmentTransaction transaction)
    {
        if (attendanceFragment != null)
        {
            transaction.hide(attendanceFragment);
        }
        if (commentFragment != null)
        {
            transaction.hide(commentFragment);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // On key down, Back behaves like the back button and returns false without calling the
            // superclass.
            if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
            {
                Intent intent = new Intent();
                intent.setClass(this, MainActivity.class);
                this.startActivity(intent);

                this.cancelAllTasks();
                this.finish();
                return false;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 选择考勤类型
            case SelectMixModeDialog.SELECT:
                ClassInfoModel infoMode = (ClassInfoModel) msg.obj;

                // The "id" extra is the code of the chosen option, "am", "pm" or "0".
                Intent intent = new Intent("com.attendance.register");
                intent.putExtra("id", infoMode.getClass_id());
                MainExamineTeacherActivity.this.sendBroadcast(intent);
                break;
            default:
                break;
            }
        }
    };
}
