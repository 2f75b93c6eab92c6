/*
 * Lets a user pick one of their classes, load that class's entries for today's date, and publish a
 * text memo with up to three attached images. initData selects the user's first class and calls
 * taskGetInfo. Each request goes through RequestTask, and onPostExecute dispatches on the task id:
 * 0 is publish, 1 is load and 2 is delete; publish and delete both reload the list on success.
 * Images come back through onActivityResult into imagePathArr, and refreshImage re-encodes every
 * path into pathList and bitmapArr and redraws the three preview slots. The static id decides
 * whether a publish carries an existing entry's id, and mHandler receives class choices, delete
 * requests and memo text.
 */
package chen.pop.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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
import chen.pop.fragment.adapter.MainEducationListAdapter;
import chen.pop.fragment.entity.ClassInfoModel;
import chen.pop.fragment.entity.DeleteEducationModel;
import chen.pop.fragment.entity.ReceiveEducationModel;
import chen.pop.framework.ActivityBase;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AlertChooser;
import chen.pop.framework.utils.AppTools;
import chen.pop.framework.utils.CameraManager;
import chen.pop.framework.utils.DateUtil;
import chen.pop.framework.utils.JsonUtil;
import chen.pop.login.MainActivity;
import chen.pop.utils.SelectMixModeDialog;

import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainEducationPublishActivity extends ActivityBase
{
    private ImageView imageView1;
    private ImageView imageView2;
    private ImageView imageView3;
    private RelativeLayout imageView1_layout;
    private RelativeLayout imageView2_layout;
    private RelativeLayout imageView3_layout;
    private ImageView imageView1_press;
    private ImageView imageView2_press;
    private ImageView imageView3_press;
    /**
     * Source paths of the chosen images, in slot order: entry i is shown in preview slot i+1. The
     * select checks keep its size at three or fewer.
     */
    private ArrayList<String> imagePathArr = new ArrayList<String>();
    /**
     * Holds the path of the photo being captured or picked; selectControl resets it to "" after
     * each result, so it never carries over between picks.
     */
    private String cameraPath = "";
    /**
     * Preview bitmaps, one per entry of imagePathArr; refreshImage recycles and rebuilds the whole
     * list each time it runs.
     */
    private ArrayList<Bitmap> bitmapArr = new ArrayList<Bitmap>();
    private Button attachmentSelectButton;
    private Button backButton;
    private Button commitButton;
    private EditText contentEdit;
    private MainEducationListAdapter adapter;
    private List<ReceiveEducationModel> lists;
    private ListView listView;
    /**
     * Id of today's entry for the selected class, or "" when there is none; it is sent as the "id"
     * field on publish. Because it is static, every instance of this activity shares it.
     */
    public static String id = "";
    /**
     * Currently selected class; set in initData or by a class choice in mHandler, and used by
     * every load and publish.
     */
    private String classId;
    private TextView classname;
    /**
     * Paths of the re-encoded copies written by refreshImage, index-aligned with imagePathArr;
     * these files, not the originals, are uploaded on commit.
     */
    private List<String> pathList = new ArrayList<String>();

    @Override
    protected int setContentViewResId()
    {
        return R.layout.main_education_publish_layout;
    }

    @Override
    protected void findWigetAndListener()
    {
        // The activity itself is the click listener for back, commit, the class name, select, the
        // three remove buttons and the three previews; onClick routes them by view id.
        listView = getViewById(R.id.listview);
        backButton = this.findViewById(R.id.back);
        backButton.setOnClickListener(this);
        commitButton = this.findViewById(R.id.commit);
        commitButton.setOnClickListener(this);
        classname = getViewById(R.id.classname);
        classname.setOnClickListener(this);

        contentEdit = getViewById(R.id.content);

        attachmentSelectButton = this.findViewById(R.id.select);
        attachmentSelectButton.setOnClickListener(this);

        imageView1 = this.findViewById(R.id.imageView1);
        imageView2 = this.findViewById(R.id.imageView2);
        imageView3 = this.findViewById(R.id.imageView3);

        imageView1_press = getViewById(R.id.imageView1_press);
        imageView1_press.setOnClickListener(this);
        imageView2_press = getViewById(R.id.imageView2_press);
        imageView2_press.setOnClickListener(this);
        imageView3_press = getViewById(R.id.imageView3_press);
        imageView3_press.setOnClickListener(this);

        imageView1_layout = getViewById(R.id.imageView1_layout);
        imageView2_layout = getViewById(R.id.imageView2_layout);
        imageView3_layout = getViewById(R.id.imageView3_layout);

        imageView1.setOnClickListener(this);
        imageView2.setOnClickListener(this);
        imageView3.setOnClickListener(this);
    }

    @Override
    protected void initData()
    {
        lists = new ArrayList<ReceiveEducationModel>();

        // The adapter is given mHandler, whose cases 19 and 17 handle delete requests and memo
        // text.
        adapter = new MainEducationListAdapter(this, lists, mHandler);
        listView.setAdapter(adapter);

        // Only when the user has at least one class does the first one become the selection and
        // get loaded; with no classes, classId stays null and no request is sent.
        if (ScmApplication.user.getClass_ids() != null && ScmApplication.user.getClass_ids().size() > 0)
        {
            classId = ScmApplication.user.getClass_ids().get(0).getClass_id();
            classname.setText(ScmApplication.user.getClass_ids().get(0).getClass_name());
            taskGetInfo(classId);
        }
    }

    /**
     * 获取数据
     * 
     * @param classId
     */
    private void taskGetInfo(String classId)
    {
        // The query carries the class id, today's date in DateUtil.yyyy_MM_dd format, the user's
        // rank name and the user id, concatenated as they are.
        String url = "http://api.school.example/api/Classroom?class_id=" + classId + "&date=" + AppTools.getTime(DateUtil.yyyy_MM_dd)
                + "&rank_name=" + ScmApplication.user.getRank_name() + "&user_id=" + ScmApplication.user.getId();

        RequestTask task = new RequestTask(this);
        // Task id 1 routes the reply to the list branch of onPostExecute, and the TypeToken parses
        // the body as a list of ReceiveEducationModel.
        task.setId(1);
        this.addTask(task);
        this.progressDialogFlag = true;
        task.execute(url, new TypeToken<List<ReceiveEducationModel>>()
        {
        });
    }

    /**
     * 添加数据
     * 
     * @param param
     * @param fileParam
     */
    private void taskAddInfo(HashMap<String, String> param, List<String> fileParam)
    {
        RequestTask task = new RequestTask(this);
        // Task id 0 marks a publish: form fields travel in param and image files in fileParam, and
        // the reply is parsed as a String that onPostExecute compares with "success".
        task.setId(0);
        this.addTask(task);
        this.progressDialogFlag = true;
        task.execute("http://api.school.example/api/PostClassRoom?parameter=anyword", param, fileParam, new TypeToken<String>()
        {
        }, "");
    }

    /**
     * 删除任务
     * 
     * @param id
     */
    private void taskDeleteInfo(String id)
    {
        // The delete body is the JSON form of a DeleteEducationModel holding the entry id and type
        // "content", sent under task id 2.
        DeleteEducationModel mode = new DeleteEducationModel();
        mode.setId(id);
        mode.setType("content");

        String url = "http://api.school.example/api/DeleteClassRoom";
        RequestTask task = new RequestTask(this);
        task.setId(2);
        this.addTask(task);
        this.progressDialogFlag = true;
        task.execute(url, new TypeToken<String>()
        {
        }, JsonUtil.getGsonInstance().toJson(mode), "");
    }

    @Override
    public void onPostExecute(Task<?, ?> task, Object[] result)
    {
        super.onPostExecute(task, result);
        // When checkTaskResult rejects the result, no branch runs, so the list, the adapter and id
        // all keep their previous values.
        if (!checkTaskResult(result))
        {
            return;
        }

        switch (task.getId())
        {
        case 0:
            if (result[0].equals("success"))
            {
                Toast.makeText(this, "发布成功！", Toast.LENGTH_SHORT).show();

                // Reloading after a successful publish shows the new or updated entry and sets id
                // again from the fresh list.
                taskGetInfo(classId);
            }
            else
            {
                Toast.makeText(this, "请重试！", Toast.LENGTH_SHORT).show();
            }
            break;
        case 1:
            lists.clear();
            // The parsed list replaces the field, and setData then hands the same list to the
            // adapter.
            lists = (List<ReceiveEducationModel>) result[0];
            // id is taken only when the first entry is dated today; otherwise it is cleared, so a
            // publish adds a new entry.
            id = "";
            // Only entry 0 is compared, so a today-dated entry anywhere else in the list leaves id
            // empty.
            if (lists.size() > 0 && AppTools.getTime(DateUtil.yyyy_MM_dd).equals(lists.get(0).getDate()))
            {
                id = lists.get(0).getId();
            }
            adapter.setData(lists);
            adapter.notifyDataSetChanged();
            break;
        case 2:
            if (result[0].equals("success"))
            {
                Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
                // A successful delete reloads the list, which also recomputes id; deleting today's
                // entry therefore clears it.
                taskGetInfo(classId);
            }
            else
            {
                Toast.makeText(this, "请重试！", Toast.LENGTH_SHORT).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.back:
            // Hides the keyboard, returns to MainActivity and cancels the registered tasks before
            // finishing.
            AppTools.dismissSoftKey(v);

            Intent intent = new Intent();
            intent.setClass(this, MainActivity.class);
            this.startActivity(intent);

            this.cancelAllTasks();
            this.finish();
            break;
        case R.id.commit:
            // Commit is refused only when the memo is empty and no image is attached; text alone
            // or images alone is enough.
            if (TextUtils.isEmpty(contentEdit.getText().toString()) && pathList.size() <= 0)
            {
                Toast.makeText(this, "作业内容不能为空哦……", Toast.LENGTH_SHORT).show();
            }
            else
            {
                HashMap<String, String> param = new HashMap<String, String>();
                param.put("class_id", classId);
                param.put("user_id", ScmApplication.user.getId());
                param.put("memo", contentEdit.getText().toString());
                // id holds today's entry id when the last load found one, otherwise "".
                param.put("id", id);

                // pathList is uploaded rather than imagePathArr, so the server receives the
                // compressed, rotated copies.
                taskAddInfo(param, pathList);
            }

            break;
        case R.id.imageView1_press:
            // Each remove button drops the source path at its slot index and redraws. Later images
            // shift down: removing slot 0 out of three moves the second and third images into
            // slots 1 and 2.
            rmoveImage(0);
            break;
        case R.id.imageView2_press:
            rmoveImage(1);
            break;
        case R.id.imageView3_press:
            rmoveImage(2);
            break;
        case R.id.select:
            // The three-image limit is checked here and again in displayWindow, openCarmera and
            // openGallery.
            if (imagePathArr.size() < 3)
            {
                displayWindow();
            }
            else
            {
                Toast.makeText(this, "亲，最多三张图片哦！", Toast.LENGTH_SHORT).show();
            }
            break;
        case R.id.classname:
            if (ScmApplication.user.getClass_ids() != null && ScmApplication.user.getClass_ids().size() > 0)
            {
                // The chosen ClassInfoModel comes back to mHandler under
                // SelectMixModeDialog.SELECT.
                new SelectMixModeDialog(this, ScmApplication.user.getClass_ids(), mHandler, "请选择").show();
            }
            break;
        default:
            break;
        }
    }

    /**
     * 显示拍照或相册选择
     */
    private void displayWindow()
    {
        if (imagePathArr.size() < 3)
        {
            // The chooser offers cancel, which only dismisses, plus a camera item and an album
            // item, each of which starts its source and then dismisses.
            AlertChooser.Builder alertChooser = new AlertChooser.Builder(this);
            alertChooser.setNegativeItem("取消", new AlertChooser.OnItemClickListener()
            {
                @Override
                public void OnItemClick(AlertChooser alertDialog)
                {
                    alertDialog.dismiss();// 执行取消操作
                }
            });
            alertChooser.addItem("拍照", new AlertChooser.OnItemClickListener()
            {
                @Override
                public void OnItemClick(AlertChooser alertDialog)
                {
                    openCarmera();
                    alertDialog.dismiss();
                }
            });
            alertChooser.addItem("相册", new AlertChooser.OnItemClickListener()
            {
                @Override
                public void OnItemClick(AlertChooser alertDialog)
                {
                    openGallery();
                    alertDialog.dismiss();
                }
            });
            alertChooser.show();
        }
        else
        {
            Toast.makeText(MainEducationPublishActivity.this, "最多添加三张照片！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 打开相机
     */
    private void openCarmera()
    {
        if (imagePathArr.size() < 3)
        {
            // For camera results, onActivityResult replaces this value with
            // ScmApplication.imagePath before selectControl reads it.
            cameraPath = AppTools.getCapturePath(this);
        }
    }

    /**
     * 打开相册
     */
    private void openGallery()
    {
        if (imagePathArr.size() < 3)
        {
            // onActivityResult handles the REQUEST_GALLERY result that follows.
            AppTools.getSystemImage(this);
        }
    }

    /**
     * 移除选中的图片
     * 
     * @param tag
     */
    private void rmoveImage(int tag)
    {
        // tag is an index, so ArrayList.remove(int) is used; it throws IndexOutOfBoundsException
        // when no image fills that slot.
        imagePathArr.remove(tag);
        refreshImage();
    }

    /**
     * imageview 重归位置
     */
    private void refreshImage()
    {
        // Rebuilds every preview from scratch: it clears the three slots, recycles the old
        // bitmaps, drops the old compressed paths, then writes and shows a fresh copy for each
        // source path.
        if (imagePathArr.size() >= 0)
        {
            Log.d("PAGE", imagePathArr.size() + ":SIZE");

            imageView1.setImageBitmap(null);
            imageView2.setImageBitmap(null);
            imageView3.setImageBitmap(null);

            imageView1_layout.setVisibility(View.GONE);
            imageView2_layout.setVisibility(View.GONE);
            imageView3_layout.setVisibility(View.GONE);

            // Old bitmaps are recycled only after the ImageViews were cleared, so no view is left
            // holding a recycled bitmap.
            for (int j = 0; j < bitmapArr.size(); j++)
            {
                bitmapArr.get(j).recycle();
            }
            bitmapArr.clear();
            pathList.clear();

            for (int i = 0; i < imagePathArr.size(); i++)
            {
                // The name joins the compression folder, a timestamp to the second and a random
                // value from 0 up to 10000, so several images processed within one second still
                // get distinct files.
                String toPath = AppTools.getImageCompresPath(this) + "/" + AppTools.getTime("yyyyMMddHHmmss") + (Math.random() * 10000) + ".jpg";
                File file = new File(toPath);
                try
                {
                    FileOutputStream out = new FileOutputStream(file);
                    // The file returned by compressImage, given toPath, 640 and the source, is
                    // decoded, rotated by the source's orientation degree, and re-encoded at JPEG
                    // quality 100 into toPath, so the saved copy is upright.
                    Bitmap bitmap = BitmapFactory.decodeFile(AppTools.compressImage(toPath, 640, imagePathArr.get(i)));
                    bitmap = AppTools.rotateBitmapByDegree(bitmap, AppTools.getBitmapDegree(imagePathArr.get(i)));
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out))
                    {
                        out.flush();
                    }
                    out.close();
                }
                catch (FileNotFoundException e)
                {
                    e.printStackTrace();
                }
                catch (IOException e)
                {
                    e.printStackTrace();
                }

                // toPath is added even when writing threw, which keeps pathList and bitmapArr
                // index-aligned with imagePathArr.
                pathList.add(toPath);

                bitmapArr.add(BitmapFactory.decodeFile(toPath));

                // Bitmap i goes to slot i+1; an index above 2 has no slot.
                switch (i)
                {
                case 0:
                    imageView1.setImageBitmap(bitmapArr.get(i));
                    imageView1_layout.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    imageView2.setImageBitmap(bitmapArr.get(i));
                    imageView2_layout.setVisibility(View.VISIBLE);
                    break;
                case 2:
                    imageView3.setImageBitmap(bitmapArr.get(i));
                    imageView3_layout.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
                }
            }
        }
    }

    /**
     * 播放
     */
    private void playImageView(ImageView imageView)
    {
        // Maps a preview back to its source path by slot, relying on refreshImage filling slot i
        // from imagePathArr entry i.
        if (imageView == imageView1)
        {
            showImage(imagePathArr.get(0));
        }
        else if (imageView == imageView2)
        {
            showImage(imagePathArr.get(1));
        }
        else if (imageView == imageView3)
        {
            showImage(imagePathArr.get(2));
        }
    }

    /**
     * 展示图片
     */
    private void showImage(String url)
    {
    }

    /**
     * Receives messages from the class dialog and from the list adapter, on the thread that
     * created this activity.
     */
    Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 选择班级
            case SelectMixModeDialog.SELECT:
                ClassInfoModel infoMode = (ClassInfoModel) msg.obj;
                classname.setText(infoMode.getClass_name());
                classId = infoMode.getClass_id();

                // id is cleared before reloading, so a stale id from the previous class is never
                // sent if the new load fails.
                id = "";
                taskGetInfo(classId);
                break;
            // 删除记录
            case 19:
                // msg.obj is the id of the entry to delete.
                taskDeleteInfo((String) msg.obj);
                break;
            // 设置内容文本
            case 17:
                // msg.obj replaces the memo text.
                contentEdit.setText((String) msg.obj);
                break;
            default:
                break;
            }
        }
    };

    @Override
    public boolean dispatchKeyEvent(KeyEvent event)
    {
        // On key down, Back does the same as the back button; returning false keeps the event from
        // the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN)
        {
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, so a cancelled capture or pick adds nothing.
        if (Activity.RESULT_OK == resultCode)
        {
            // 相机返回
            if (requestCode == AppTools.REQUEST_CAMERA)
            {
                // The camera path is taken from ScmApplication.imagePath, not from the value
                // openCarmera stored.
                cameraPath = ScmApplication.imagePath;
                selectControl(AppTools.REQUEST_CAMERA, data);
            }

            // 相册返回
            if (requestCode == AppTools.REQUEST_GALLERY)
            {
                selectControl(AppTools.REQUEST_GALLERY, data);
            }
        }
    }

    /**
     * 回调结果
     * 
     * @param requestCode
     * @param data
     */
    private void selectControl(int requestCode, Intent data)
    {
        // Each branch appends one path only when it is non-empty, redraws, and then resets
        // cameraPath to "" so the next result starts clean.
        if (requestCode == AppTools.REQUEST_CAMERA)
        {// 相机
            if (!cameraPath.equals(""))
            {
                imagePathArr.add(cameraPath);
                refreshImage();
            }
            cameraPath = "";
        }
        else if (requestCode == AppTools.REQUEST_GALLERY)
        {// 从相册发回
            // The gallery Uri is turned into an absolute path by AppTools, stored in the
            // CameraManager instance, and read back from it.
            CameraManager.intance().setCameraPath(AppTools.getAbsolutePath(this, data.getData()));
            cameraPath = CameraManager.intance().getCameraPath();
            if (!cameraPath.equals(""))
            {
                imagePathArr.add(cameraPath);
                refreshImage();
            }
            cameraPath = "";
        }
    }
}
