/*
 * Binds a list of share posts to rows and handles taps inside each row. getView inflates a fresh
 * row per position and fills author, text, a liker summary, up to five recent comments and up to
 * three thumbnails. It then attaches AreaListener instances that carry the row's position, share
 * id and its own widgets. AreaListener.onClick dispatches on the tapped view id to open screens,
 * toggle the inline reply bar, or send like, unlike and comment requests as RequestTask jobs.
 * Their replies return through the Task.TaskListener callbacks keyed by task id, while row events
 * go to the owning screen as Handler messages 18 and 19.
 */
package chen.pop.fragment.adapter;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import chen.pop.R;
import chen.pop.ScmApplication;
import chen.pop.fragment.CommentActivity;
import chen.pop.fragment.MainShareFragment;
import chen.pop.fragment.entity.Comments;
import chen.pop.fragment.entity.Like;
import chen.pop.fragment.entity.SComments;
import chen.pop.fragment.entity.ShareModel;
import chen.pop.framework.Task;
import chen.pop.framework.network.RequestTask;
import chen.pop.framework.utils.AppTools;
import chen.pop.framework.utils.JsonUtil;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import photo.GalleryLoadingActivity;

/**
 * The adapter is also the listener for its own network tasks: each RequestTask is created with
 * this as its callback, and the task id set before execution decides which branch of onPostExecute
 * handles the reply. Current-user identity is read from ScmApplication.user throughout, both for
 * display choices and for request payloads.
 */
public class MainShareListAdapter extends BaseAdapter implements Task.TaskListener {
    private Context context;
    /**
     * Static and reassigned on every getView call, so it always points at the reply bar of the
     * most recently built row, not at any particular position. Per-row listeners receive their own
     * bar through constructor arguments instead of reading this field.
     */
    public static LinearLayout linearLayout;
    private LayoutInflater layoutInflater;
    private LinearLayout ago;
    /**
     * Like icons of the row being built; overwritten per row, while the listeners receive the
     * row's own icons as likeView and unlikeView.
     */
    private ImageView like;
    private ImageView like1;
    /**
     * Holds the payload of the latest like or unlike tap; it is rebuilt on each tap and serialized
     * at once, and no code in this class reads it afterwards.
     */
    private Like praise;
    /**
     * Comment lines of the row being built. Like the other widget fields they are overwritten by
     * each getView call; only d1 to d5 are filled and wired here.
     */
    private TextView d1, d2, d3, d4, d5, d6;
    private Button button;
    /**
     * Looked up again from the input's context each time the keyboard is shown or hidden, then
     * stored here.
     */
    private InputMethodManager inputMethodManager;
    private EditText editText;
    private String classId;
    /**
     * Scratch buffer for the liker summary when the current user is among the likers; it is
     * recreated each time it is needed.
     */
    private StringBuffer praiseBuilder;
    private TextView likenu;
    private DListAdapter adapter;
    /**
     * Payload of the comment being sent; onClick replaces it with a new SComments on every send
     * tap before filling it.
     */
    private SComments comment;
    /**
     * Receives message 19 after a like, unlike or comment is sent, and message 18 when deletion is
     * confirmed; each message carries a ShareModel whose id is the row position as text and whose
     * date field holds the share id.
     */
    private Handler mHandler;
    /**
     * The same list object the caller passed in, not a copy, so clearData and any outside edits
     * act on one shared list; every row read in getView and onClick indexes into it by position.
     */
    public List<ShareModel> list;
    private List<ShareModel> list1;
    private List<Comments> list2;
    private ListView listView;
    /**
     * Model of the row currently being built in getView; reassigned at the start of each row's
     * binding.
     */
    private ShareModel bean;
    /**
     * Set to 1 while building a liker summary once the current user's name is found in the praise
     * list, and reset to 0 right after the summary is written, so it is 0 whenever a new row
     * starts.
     */
    int flag = 0;
	protected boolean progressDialogFlag;
	/**
	 * Every task this adapter starts is appended here by addTask; the list is created on first
	 * use.
	 */
	private ArrayList<Task<?, ?>> m_tasks;

    /**
     * Only prepares the inflater. list stays null until setData supplies one, and getCount and
     * getView read it; context, handler and classId are set only by the four-argument constructor,
     * and the click handlers use them.
     */
    public MainShareListAdapter(Context context) {
        this.layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Wires everything the rows and listeners need: the shared share list, the context used for
     * toasts, dialogs and activity starts, the handler that receives row events, and classId,
     * which is forwarded to CommentActivity.
     */
    public MainShareListAdapter(Context context, List<ShareModel> list,
                                Handler mHandler, String classId) {
        this.layoutInflater = LayoutInflater.from(context);
        this.list = list;
        this.context = context;
        this.mHandler = mHandler;
        this.classId = classId;
    }

    /**
     * Swaps in a new list and starts list2 empty with a fresh DListAdapter over it. It does not
     * call notifyDataSetChanged, so the caller must do so before the ListView shows the new rows.
     */
    public void setData(List<ShareModel> list) {
        this.list = list;
        list2 = new ArrayList<Comments>();
        adapter = new DListAdapter(context, list2);
    }

    /**
     * Empties the shared list in place, which also empties the caller's list since both hold the
     * same object, then asks the ListView to redraw with zero rows.
     */
    public void clearData() {
        list.clear();
        notifyDataSetChanged();
    }

    /**
     * Escapes a value before it is placed inside the font markup that Html.fromHtml parses, so a
     * name or comment containing characters such as < or & shows literally instead of being read
     * as tags. String.valueOf turns a null value into the text "null".
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    @Override
    public int getCount() {
        return list.size();
    }

    /**
     * Returns null for every position; code needing a row's model reads list.get(position)
     * directly, as this adapter does.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The position doubles as the id, so ids are not stable across insertions or removals in the
     * list.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Builds the whole row from list.get(position) and returns it. Order matters here: the row's
     * widgets are looked up first, then listeners are created with those exact widget references,
     * so each listener later acts on the row it came from even though the adapter's widget fields
     * are overwritten by later rows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new view is inflated on every call and convertView is ignored, so no state from an
        // earlier row carries over; every visibility this method does not set is whatever the
        // layout declares.
        convertView = layoutInflater.inflate(R.layout.main_share_item, null);

        TextView name = convertView.findViewById(R.id.name);
        TextView time = convertView.findViewById(R.id.time);
        TextView shareContent = convertView
                .findViewById(R.id.share_content);
        ImageView avadar = convertView
                .findViewById(R.id.share_avater);
        ImageView shareDelete = convertView
                .findViewById(R.id.delete);
        ImageView imageView1 = convertView
                .findViewById(R.id.imageView1);
        ImageView imageView2 = convertView
                .findViewById(R.id.imageView2);
        ImageView imageView3 = convertView
                .findViewById(R.id.imageView3);

        // Also stored in the static field; the listeners below are given this same reference as
        // their first layout.
        linearLayout = convertView
                .findViewById(R.id.chat_bottom_linear);
        LinearLayout linearLayout1 = convertView
                .findViewById(R.id.chat_bottom_linear1);
        EditText chat_bottom_edittext = convertView.findViewById(R.id.chat_bottom_edittext);
        // The reply input starts empty for every freshly bound row.
        chat_bottom_edittext.setText("");
        d1 = convertView.findViewById(R.id.d1);
        d2 = convertView.findViewById(R.id.d2);
        d3 = convertView.findViewById(R.id.d3);
        d4 = convertView.findViewById(R.id.d4);
        d5 = convertView.findViewById(R.id.d5);
        d6 = convertView.findViewById(R.id.d6);
        RelativeLayout comment = convertView.findViewById(R.id.comment);
        likenu = convertView.findViewById(R.id.likenu);
        TextView liker = convertView.findViewById(R.id.liker);
        LinearLayout dz = convertView.findViewById(R.id.dz);

        like = convertView.findViewById(R.id.like);
        like1 = convertView.findViewById(R.id.like1);
        button = convertView.findViewById(R.id.chat_bottom_sendbutton);
        ImageView chat_bottom = convertView.findViewById(R.id.chat_bottom);
        ago = convertView.findViewById(R.id.ago);


        // All later reads for this row go through bean, including the share id each listener keeps
        // for request payloads and deletion.
        bean = list.get(position);
        // The send button starts with the seven-argument constructor, which leaves commentIndex at
        // -1, so sending before any comment line is tapped posts a top-level comment on the share
        // rather than a reply.
        button.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext));
        // Both the comment area and chat_bottom open the reply bar for a top-level comment, marked
        // by commentIndex -1, and hold the send button so they can rebind it.
        comment.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, -1, button));
        chat_bottom.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, -1, button));
        // This listener only needs the position; it opens the full comment screen for
        // list.get(position).
        ago.setOnClickListener(new AreaListener(position, null));
        // 点赞标记
        if (bean.getPraiseState().equals("1")) {
            // Only the exact states "1" and "0" set icons: "1" shows like1, whose tap sends a
            // cancel, and "0" shows like, whose tap sends a praise. Any other value leaves both
            // icons as the layout declares.
            like1.setVisibility(View.VISIBLE);
            like.setVisibility(View.GONE);
        } else if (bean.getPraiseState().equals("0")) {
            like1.setVisibility(View.GONE);
            like.setVisibility(View.VISIBLE);
        }
        // 取消点赞
        like1.setOnClickListener(new AreaListener(position, bean.getId(), like, like1, null, null, null));
        // 点赞
        like.setOnClickListener(new AreaListener(position, bean.getId(), like, like1, null, null, null));

        // The total comes from praiseCnt, not from the praise list size, so the shown names can be
        // fewer than the count. Example: praiseCnt 7 gives the suffix "等7人觉得很赞" after whatever
        // names are listed.
        String praiseCountText = "等" + htmlText(bean.getPraiseCnt()) + "人觉得很赞";
        // Collects the other likers' names as green font spans joined by "、"; the current user's
        // own name is never added here, since it is rendered separately as "我".
        StringBuffer praiseNames = new StringBuffer();
        if(bean.getPraiseList().size() > 1) {
            // Walks every entry except the last, appending name plus separator; the last entry is
            // handled below so that no separator trails it.
            for (int i = 0; i < bean.getPraiseList().size() - 1; i++) {
                if (!ScmApplication.user.getReal_name().equals(bean.getPraiseList().get(i).getName())) {
                    String str = "<font color= '#669900'>" + htmlText(bean.getPraiseList().get(i).getName())
                            + "</font>";
                    praiseNames.append(str).append("、");
                }else {
                    // The current user's name is dropped from the run of names and remembered
                    // through flag, so it can be placed first as "我" wherever it appeared in the
                    // list.
                    flag = 1;
                }
            }
            // Matching against the current user is by real name text, not by id.
            if (!ScmApplication.user.getReal_name().equals(bean.getPraiseList().get(bean.getPraiseList().size()-1).getName())) {
                String str = "<font color= '#669900'>" + htmlText(bean.getPraiseList().get(bean.getPraiseList().size()-1).getName())
                        + "</font>";
                praiseNames.append(str);
            } else {
                // If the last name is the current user's, nothing is appended for it, so the "、"
                // left after the previous name is removed. Example: [A, me] leaves praiseNames as "A、",
                // which is trimmed to "A" and shown as "我、A等2人觉得很赞".
                praiseNames.deleteCharAt(praiseNames.length() - 1);
                flag = 1;
            }
            // Worked example: praise list [A, me, B] with praiseCnt 3. The loop appends "A、",
            // skips me and sets flag; B is appended without a separator, giving "A、B"; flag 1 then
            // prefixes "我、" and adds the suffix, showing "我、A、B等3人觉得很赞".
            if (flag == 1) {
                praiseBuilder = new StringBuffer();
                praiseBuilder.append("<font color= '#669900'>我、</font>");
                praiseBuilder.append(praiseNames);
                praiseBuilder.append("<font color= 'black'>" + praiseCountText + "</font>");
                liker.setText(Html.fromHtml(new String(praiseBuilder)));
                // Resetting flag here keeps it at 0 for the next row, because flag is a field
                // shared by every getView call.
                flag = 0;
            } else {
                // When the current user is not among the likers, the names are followed straight
                // by the count text, e.g. [A, B] with praiseCnt 2 shows "A、B等2人觉得很赞".
                praiseNames.append("<font color= 'black'>" + praiseCountText + "</font>");
                liker.setText(Html.fromHtml(new String(praiseNames)));
            }
        }else if(bean.getPraiseList().size() == 1) {
            // With a single liker no separator is needed: if it is the current user the line reads
            // "我" followed by the count text, for example "我等1人觉得很赞"; otherwise it reads the
            // liker's name followed by the count text.
            if (!ScmApplication.user.getReal_name().equals(bean.getPraiseList().get(bean.getPraiseList().size()-1).getName())) {
                String str = "<font color= '#669900'>" + htmlText(bean.getPraiseList().get(bean.getPraiseList().size()-1).getName())
                        + "</font>";
                praiseNames.append(str);
            } else {
                flag = 1;
            }
            if (flag == 1) {
                praiseBuilder = new StringBuffer();
                // No "、" follows "我" here because praiseNames is empty whenever flag is 1 in this
                // branch.
                praiseBuilder.append("<font color= '#669900'>我</font>");
                praiseBuilder.append(praiseNames);
                praiseBuilder.append("<font color= 'black'>" + praiseCountText + "</font>");
                liker.setText(Html.fromHtml(new String(praiseBuilder)));
                flag = 0;
            } else {
                praiseNames.append("<font color= 'black'>" + praiseCountText + "</font>");
                liker.setText(Html.fromHtml(new String(praiseNames)));
            }
        }else {
                // With an empty praise list the whole liker area is hidden, so neither "我" nor the
                // count text appears there.
                dz.setVisibility(View.GONE);
        }

        // 评论
        if (bean.getCommentList().size() > 0
                && bean.getCommentList().size() <= 5) {
            // One to five comments are shown in order from index 0, each on the line d1 to d5
            // whose number is its index plus one; lines past the comment count are left as
            // inflated.
            if (bean.getCommentList().size() == 1) {
                // Each line is built as a green sender name, a colon and the comment text in
                // black, all escaped by htmlText. In this one-to-five branch the first line never
                // carries a reply label, while the later lines check for one.
                StringBuffer commentBuilder = new StringBuffer();
                commentBuilder.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(0).getSend_user_name())
                        + "</font>");

                commentBuilder.append(":");

                commentBuilder.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(0).getComment()) + "</font>");
                d1.setText(Html.fromHtml(new String(commentBuilder)));
                d1.setVisibility(View.VISIBLE);
            } else if (bean.getCommentList().size() == 2) {
                StringBuffer commentBuilder = new StringBuffer();
                commentBuilder.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(0).getSend_user_name())
                        + "</font>");

                commentBuilder.append(":");

                commentBuilder.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(0).getComment()) + "</font>");
                d1.setText(Html.fromHtml(new String(commentBuilder)));
                d1.setVisibility(View.VISIBLE);

                // From the second comment on, a line may also name the person being replied to
                // between sender and colon.
                StringBuffer commentBuilder1 = new StringBuffer();
                commentBuilder1.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(1).getSend_user_name())
                        + "</font>");
                // A "回复 receiver" label is added only when the receiver name is present, is
                // neither "" nor a single space, and is not the current user's real name. Example:
                // sender A replying to B shows "A回复B:text", but A replying to the current user
                // shows "A:text".
                if(bean.getCommentList().get(1).getReceive_user_name() != null &&
                        !bean.getCommentList().get(1).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(1).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(1).getReceive_user_name())) {
                    commentBuilder1.append("<font color= 'black'>回复</font>");
                    commentBuilder1.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(1).getReceive_user_name())
                            + "</font>");
                }

                commentBuilder1.append(":");

                commentBuilder1.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(1).getComment()) + "</font>");
                d2.setText(Html.fromHtml(new String(commentBuilder1)));
                d2.setVisibility(View.VISIBLE);

            } else if (bean.getCommentList().size() == 3) {
                StringBuffer commentBuilder = new StringBuffer();
                commentBuilder.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(0).getSend_user_name())
                        + "</font>");

                commentBuilder.append(":");

                commentBuilder.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(0).getComment()) + "</font>");
                d1.setText(Html.fromHtml(new String(commentBuilder)));
                d1.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder1 = new StringBuffer();
                commentBuilder1.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(1).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(1).getReceive_user_name() != null &&
                        !bean.getCommentList().get(1).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(1).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(1).getReceive_user_name())) {
                    commentBuilder1.append("<font color= 'black'>回复</font>");
                    commentBuilder1.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(1).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder1.append(":");

                commentBuilder1.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(1).getComment()) + "</font>");
                d2.setText(Html.fromHtml(new String(commentBuilder1)));
                d2.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder2 = new StringBuffer();
                commentBuilder2.append("<font color= 'green'>"
                        + htmlText(bean.getCommentList().get(2).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(2).getReceive_user_name() != null &&
                        !bean.getCommentList().get(2).getReceive_user_name().equals("")
                        && !bean.getCommentList().get(2).getReceive_user_name().equals(" ")
                        && !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(2).getReceive_user_name())) {
                    commentBuilder2.append("<font color= 'black'>回复</font>");
                    commentBuilder2.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(2).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder2.append(":");

                commentBuilder2.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(2).getComment()) + "</font>");
                d3.setText(Html.fromHtml(new String(commentBuilder2)));
                d3.setVisibility(View.VISIBLE);
            } else if (bean.getCommentList().size() == 4) {
                StringBuffer commentBuilder = new StringBuffer();
                commentBuilder.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(0).getSend_user_name())
                        + "</font>");

                commentBuilder.append(":");

                commentBuilder.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(0).getComment()) + "</font>");
                d1.setText(Html.fromHtml(new String(commentBuilder)));
                d1.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder1 = new StringBuffer();
                commentBuilder1.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(1).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(1).getReceive_user_name() != null &&
                        !bean.getCommentList().get(1).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(1).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(1).getReceive_user_name())) {
                    commentBuilder1.append("<font color= 'black'>回复</font>");
                    commentBuilder1.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(1).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder1.append(":");

                commentBuilder1.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(1).getComment()) + "</font>");
                d2.setText(Html.fromHtml(new String(commentBuilder1)));
                d2.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder2 = new StringBuffer();
                commentBuilder2.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(2).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(2).getReceive_user_name() != null &&
                        !bean.getCommentList().get(2).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(2).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(2).getReceive_user_name())) {
                    commentBuilder2.append("<font color= 'black'>回复</font>");
                    commentBuilder2.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(2).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder2.append(":");

                commentBuilder2.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(2).getComment()) + "</font>");
                d3.setText(Html.fromHtml(new String(commentBuilder2)));
                d3.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder3 = new StringBuffer();
                commentBuilder3.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(3).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(3).getReceive_user_name() != null &&
                        !bean.getCommentList().get(3).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(3).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(3).getReceive_user_name())) {
                    commentBuilder3.append("<font color= 'black'>回复</font>");
                    commentBuilder3.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(3).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder3.append(":");

                commentBuilder3.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(3).getComment()) + "</font>");
                d4.setText(Html.fromHtml(new String(commentBuilder3)));
                d4.setVisibility(View.VISIBLE);

            } else if (bean.getCommentList().size() == 5) {
                StringBuffer commentBuilder = new StringBuffer();
                commentBuilder.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(0).getSend_user_name())
                        + "</font>");

                commentBuilder.append(":");

                commentBuilder.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(0).getComment()) + "</font>");
                d1.setText(Html.fromHtml(new String(commentBuilder)));
                d1.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder1 = new StringBuffer();
                commentBuilder1.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(1).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(1).getReceive_user_name() != null &&
                        !bean.getCommentList().get(1).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(1).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(1).getReceive_user_name())) {
                    commentBuilder1.append("<font color= 'black'>回复</font>");
                    commentBuilder1.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(1).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder1.append(":");

                commentBuilder1.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(1).getComment()) + "</font>");
                d2.setText(Html.fromHtml(new String(commentBuilder1)));
                d2.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder2 = new StringBuffer();
                commentBuilder2.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(2).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(2).getReceive_user_name() != null &&
                        !bean.getCommentList().get(2).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(2).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(2).getReceive_user_name())) {
                    commentBuilder2.append("<font color= 'black'>回复</font>");
                    commentBuilder2.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(2).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder2.append(":");

                commentBuilder2.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(2).getComment()) + "</font>");
                d3.setText(Html.fromHtml(new String(commentBuilder2)));
                d3.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder3 = new StringBuffer();
                commentBuilder3.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(3).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(3).getReceive_user_name() != null &&
                        !bean.getCommentList().get(3).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(3).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(3).getReceive_user_name())) {
                    commentBuilder3.append("<font color= 'black'>回复</font>");
                    commentBuilder3.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(3).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder3.append(":");

                commentBuilder3.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(3).getComment()) + "</font>");
                d4.setText(Html.fromHtml(new String(commentBuilder3)));
                d4.setVisibility(View.VISIBLE);

                StringBuffer commentBuilder4 = new StringBuffer();
                commentBuilder4.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(4).getSend_user_name())
                        + "</font>");
                if(bean.getCommentList().get(4).getReceive_user_name() != null &&
                        !bean.getCommentList().get(4).getReceive_user_name().equals("") &&
                        !bean.getCommentList().get(4).getReceive_user_name().equals(" ") &&
                        !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(4).getReceive_user_name())) {
                    commentBuilder4.append("<font color= 'black'>回复</font>");
                    commentBuilder4.append("<font color= '#669900'>"
                            + htmlText(bean.getCommentList().get(4).getReceive_user_name())
                            + "</font>");
                }
                commentBuilder4.append(":");

                commentBuilder4.append("<font color= 'black'>"
                        + htmlText(bean.getCommentList().get(4).getComment()) + "</font>");
                d5.setText(Html.fromHtml(new String(commentBuilder4)));
                d5.setVisibility(View.VISIBLE);

            }
            // Each line's listener gets the index of the comment it shows, so tapping d2 targets
            // comment 1 and a reply is sent to that comment's sender. All five lines get listeners
            // even when fewer comments exist.
            d1.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, 0, button));
            d2.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, 1, button));
            d3.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, 2, button));
            d4.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, 3, button));
            d5.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, 4, button));
        } else if (bean.getCommentList().size() > 5) {
            // With more than five comments the "ago" entry is revealed so the full list can be
            // opened, and only the last five are shown in the row.
            ago.setVisibility(View.VISIBLE);
            // The last five occupy indices size - 5 to size - 1. Example: 8 comments show indices
            // 3, 4, 5, 6 and 7 on d1 to d5, and d1's listener gets commentIndex 3.
            int size = bean.getCommentList().size();
            StringBuffer commentBuilder = new StringBuffer();
            commentBuilder.append("<font color= '#669900'>"
                    + htmlText(bean.getCommentList().get(size - 5).getSend_user_name())
                    + "</font>");

            // In this branch the first shown line also goes through the reply label check, the
            // same as the other four.
            if(bean.getCommentList().get(size - 5).getReceive_user_name() != null &&
                    !bean.getCommentList().get(size - 5).getReceive_user_name().equals("") &&
                    !bean.getCommentList().get(size - 5).getReceive_user_name().equals(" ") &&
                    !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(size - 5).getReceive_user_name())) {
                commentBuilder.append("<font color= 'black'>回复</font>");
                commentBuilder.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(size - 5).getReceive_user_name())
                        + "</font>");
            }

            commentBuilder.append(":");

            commentBuilder.append("<font color= 'black'>"
                    + htmlText(bean.getCommentList().get(size - 5).getComment()) + "</font>");
            d1.setText(Html.fromHtml(new String(commentBuilder)));
            d1.setVisibility(View.VISIBLE);

            StringBuffer commentBuilder1 = new StringBuffer();
            commentBuilder1.append("<font color= '#669900'>"
                    + htmlText(bean.getCommentList().get(size - 4).getSend_user_name())
                    + "</font>");
            if(bean.getCommentList().get(size - 4).getReceive_user_name() != null &&
                    !bean.getCommentList().get(size - 4).getReceive_user_name().equals("") &&
                    !bean.getCommentList().get(size - 4).getReceive_user_name().equals(" ") &&
                    !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(size - 4).getReceive_user_name())) {
                commentBuilder1.append("<font color= 'black'>回复</font>");
                commentBuilder1.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(size - 4).getReceive_user_name())
                        + "</font>");
            }

            commentBuilder1.append(":");

            commentBuilder1.append("<font color= 'black'>"
                    + htmlText(bean.getCommentList().get(size - 4).getComment()) + "</font>");
            d2.setText(Html.fromHtml(new String(commentBuilder1)));
            d2.setVisibility(View.VISIBLE);

            StringBuffer commentBuilder2 = new StringBuffer();
            commentBuilder2.append("<font color= '#669900'>"
                    + htmlText(bean.getCommentList().get(size - 3).getSend_user_name())
                    + "</font>");
            if(bean.getCommentList().get(size - 3).getReceive_user_name() != null &&
                    !bean.getCommentList().get(size - 3).getReceive_user_name().equals("") &&
                    !bean.getCommentList().get(size - 3).getReceive_user_name().equals(" ") &&
                    !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(size - 3).getReceive_user_name())) {
                commentBuilder2.append("<font color= 'black'>回复</font>");
                commentBuilder2.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(size - 3).getReceive_user_name())
                        + "</font>");
            }

            commentBuilder2.append(":");

            commentBuilder2.append("<font color= 'black'>"
                    + htmlText(bean.getCommentList().get(size - 3).getComment()) + "</font>");
            d3.setText(Html.fromHtml(new String(commentBuilder2)));
            d3.setVisibility(View.VISIBLE);

            StringBuffer commentBuilder3 = new StringBuffer();
            commentBuilder3.append("<font color= '#669900'>"
                    + htmlText(bean.getCommentList().get(size - 2).getSend_user_name())
                    + "</font>");
            if(bean.getCommentList().get(size - 2).getReceive_user_name() != null &&
                    !bean.getCommentList().get(size - 2).getReceive_user_name().equals("") &&
                    !bean.getCommentList().get(size - 2).getReceive_user_name().equals(" ") &&
                    !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(size - 2).getReceive_user_name())) {
                commentBuilder3.append("<font color= 'black'>回复</font>");
                commentBuilder3.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(size - 2).getReceive_user_name())
                        + "</font>");
            }

            commentBuilder3.append(":");

            commentBuilder3.append("<font color= 'black'>"
                    + htmlText(bean.getCommentList().get(size - 2).getComment()) + "</font>");
            d4.setText(Html.fromHtml(new String(commentBuilder3)));
            d4.setVisibility(View.VISIBLE);

            StringBuffer commentBuilder4 = new StringBuffer();
            commentBuilder4.append("<font color= '#669900'>"
                    + htmlText(bean.getCommentList().get(size - 1).getSend_user_name())
                    + "</font>");
            if(bean.getCommentList().get(size - 1).getReceive_user_name() != null &&
                    !bean.getCommentList().get(size - 1).getReceive_user_name().equals("") &&
                    !bean.getCommentList().get(size - 1).getReceive_user_name().equals(" ") &&
                    !ScmApplication.user.getReal_name().equals(bean.getCommentList().get(size - 1).getReceive_user_name())) {
                commentBuilder4.append("<font color= 'black'>回复</font>");
                commentBuilder4.append("<font color= '#669900'>"
                        + htmlText(bean.getCommentList().get(size - 1).getReceive_user_name())
                        + "</font>");
            }

            commentBuilder4.append(":");

            commentBuilder4.append("<font color= 'black'>"
                    + htmlText(bean.getCommentList().get(size - 1).getComment()) + "</font>");
            d5.setText(Html.fromHtml(new String(commentBuilder4)));
            d5.setVisibility(View.VISIBLE);

            d1.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, size - 5, button));
            d2.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, size - 4, button));
            d3.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, size - 3, button));
            d4.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, size - 2, button));
            d5.setOnClickListener(new AreaListener(position, bean.getId(), null, null, linearLayout, linearLayout1, chat_bottom_edittext, size - 1, button));
        }

        // The count shown beside the icon is praiseCnt as given by the model; a like or unlike tap
        // does not change it locally, only the icons swap.
        likenu.setText(bean.getPraiseCnt());
        name.setText(bean.getUser_name());
        time.setText(bean.getDate());
        shareContent.setText(bean.getMessage());
        // The avatar and the thumbnails are loaded through AppTools.setImageViewAvatar with the
        // image address from the model.
        AppTools.setImageViewAvatar(avadar, bean.getUser_image(), "0");

        // 资讯删除
        if (bean.getUser_id().equals(ScmApplication.user.getId())) {
            // Only the author of the share sees the delete icon: the share's user_id must equal
            // the current user's id.
            shareDelete.setVisibility(View.VISIBLE);
            // Here the listener's url field holds the share id, which the confirmed delete
            // forwards in message 18.
            shareDelete.setOnClickListener(new AreaListener(position, bean.getId()));
        } else {
            shareDelete.setVisibility(View.GONE);
        }

        // Full-size image addresses for the gallery; the same list object is given to every
        // thumbnail's listener so each opens the gallery over all of the share's images.
        List<String> pathList = new ArrayList<String>();

        // Exactly one, two or three images fill that many thumbnail views with the small image and
        // hide the rest.
        switch (bean.getImages().size()) {
            case 1:
                pathList.add(bean.getImages().get(0).getBigImage());
                AppTools.setImageViewAvatar(imageView1, bean.getImages()
                        .get(0).getImage(), "1");
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                // The view id alone decides the gallery's start index, so imageView1 always starts
                // at 0.
                imageView1.setOnClickListener(new AreaListener(position, bean
                        .getImages().get(0).getBigImage(), pathList));
                break;
            case 2:
                pathList.add(bean.getImages().get(0).getBigImage());
                pathList.add(bean.getImages().get(1).getBigImage());
                AppTools.setImageViewAvatar(imageView1, bean.getImages()
                        .get(0).getImage(), "1");

                AppTools.setImageViewAvatar(imageView2, bean.getImages()
                        .get(1).getImage(), "1");

                imageView1.setOnClickListener(new AreaListener(position, bean
                        .getImages().get(0).getBigImage(), pathList));
                imageView2.setOnClickListener(new AreaListener(position, bean
                        .getImages().get(1).getBigImage(), pathList));
                imageView3.setVisibility(View.GONE);
                break;
            case 3:
                pathList.add(bean.getImages().get(0).getBigImage());
                pathList.add(bean.getImages().get(1).getBigImage());
                pathList.add(bean.getImages().get(2).getBigImage());
                AppTools.setImageViewAvatar(imageView1, bean.getImages()
                        .get(0).getImage(), "1");
                AppTools.setImageViewAvatar(imageView2, bean.getImages()
                        .get(1).getImage(), "1");
                AppTools.setImageViewAvatar(imageView3, bean.getImages()
                        .get(2).getImage(), "1");
                imageView1.setOnClickListener(new AreaListener(position, bean
                        .getImages().get(0).getBigImage(), pathList));
                imageView2.setOnClickListener(new AreaListener(position, bean
                        .getImages().get(1).getBigImage(), pathList));
                imageView3.setOnClickListener(new AreaListener(position, bean
                        .getImages().get(2).getBigImage(), pathList));
                break;
            // Any other count, zero or more than three, hides all three thumbnails; for example a
            // share with four images shows none in the row.
            default:
                imageView1.setVisibility(View.GONE);
                imageView2.setVisibility(View.GONE);
                imageView3.setVisibility(View.GONE);
                break;
        }
        return convertView;
    }

    /**
     * Each send method creates a RequestTask with this adapter as listener, tags it with a task id
     * and registers it before executing. Id 1 posts to the praise endpoint and is answered by case
     * 1 of onPostExecute.
     */
    private void sendInfoReset(String json) {
        String url = "http://app.example/api/SharePraise";
        RequestTask task = new RequestTask(this);
        task.setId(1);
        addTask(task);
        progressDialogFlag = true;
        // The TypeToken declares a String result, which matches onPostExecute comparing result[0]
        // with fixed strings; json is the serialized payload.
        task.execute(url, new TypeToken<String>(){}, json,"");
    }
    /**
     * Used by both the like and unlike taps; task id 2 routes the reply to case 2 of
     * onPostExecute, which mirrors case 1.
     */
    private void sendInfoReset1(String json) {
        String url = "http://app.example/api/SharePraise";
        RequestTask task = new RequestTask(this);
        task.setId(2);
        addTask(task);
        progressDialogFlag = true;
        task.execute(url, new TypeToken<String>(){}, json, "");
    }
    /**
     * Sends a serialized SComments to the comment endpoint as task 3; onPostExecute case 3 reports
     * success or failure.
     */
    private void sendInfoReset2(String json) {
        String url = "http://app.example/api/ShareComment";
        RequestTask task = new RequestTask(this);
        task.setId(3);
        addTask(task);
        progressDialogFlag = true;
        task.execute(url, new TypeToken<String>(){}, json, "");
    }

    /**
     * One listener class serves every tappable view in a row; onClick switches on the tapped
     * view's id, so an instance reacts correctly only to the view kind it was built for, and each
     * constructor fills just the fields that kind needs. linearLayout1 is the row's
     * chat_bottom_linear input bar and linearLayout2 its chat_bottom_linear1 layout, which is
     * hidden while the bar is open.
     */
    class AreaListener implements View.OnClickListener {
        private int pos;
        private String url;
        private ImageView likeView = null;
        private ImageView unlikeView = null;
        private EditText editText1 = null;
        private LinearLayout linearLayout1;
        private LinearLayout linearLayout2;
        /**
         * -1 means a top-level comment on the share; 0 or more is the index, in the share's
         * comment list, of the comment being replied to.
         */
        private int commentIndex = -1;
        private Boolean keyBoard = true;
        private Button button1;
        private List<String> pathList;
        private LinearLayout line = null;
        private int preHeight = 0;

        AreaListener() {

        }

        /**
         * Used for the ago view and the delete icon; url carries the share id for delete and is
         * null for ago.
         */
        AreaListener(int position, String url) {
            this.pos = position;
            this.url = url;
        }

        /**
         * Used for the like icons, which need both icon views, and for the initial send button,
         * which needs the bars and input but leaves commentIndex at -1 and button1 null.
         */
        AreaListener(int position, String url, ImageView likeView,
                     ImageView unlikeView, LinearLayout linearLayout1,
                     LinearLayout linearLayout2, EditText editText1) {
            this.pos = position;
            this.url = url;
            this.likeView = likeView;
            this.unlikeView = unlikeView;
            this.linearLayout1 = linearLayout1;
            this.linearLayout2 = linearLayout2;
            this.editText1 = editText1;

        }

        /**
         * Used for the comment area, chat_bottom and the comment lines; button1 is the send
         * button, which these taps rebind so the next send uses this listener's commentIndex.
         */
        AreaListener(int position, String url, ImageView likeView,
                     ImageView unlikeView, LinearLayout linearLayout1,
                     LinearLayout linearLayout2, EditText editText1,
                     int commentIndex, Button button1) {

            this.pos = position;
            this.url = url;
            this.likeView = likeView;
            this.unlikeView = unlikeView;
            this.linearLayout1 = linearLayout1;
            this.linearLayout2 = linearLayout2;
            this.editText1 = editText1;
            this.commentIndex = commentIndex;
            this.button1 = button1;

        }

        AreaListener(int position, String url, ImageView likeView,
                     ImageView unlikeView, LinearLayout linearLayout1,
                     LinearLayout linearLayout2, EditText editText1,
                     LinearLayout line) {
            this.pos = position;
            this.url = url;
            this.likeView = likeView;
            this.unlikeView = unlikeView;
            this.linearLayout1 = linearLayout1;
            this.linearLayout2 = linearLayout2;
            this.editText1 = editText1;
            this.line = line;
        }

        /**
         * Used for thumbnails: url holds the tapped image's full-size address and listPath all of
         * the share's full-size addresses.
         */
        public AreaListener(int position, String bigImage,
                            List<String> listPath) {
            super();
            this.pos = position;
            this.url = bigImage;
            this.pathList = listPath;
        }

        /**
         * Taps that open the reply bar send nothing; they rebind the row's send button, and only a
         * send tap builds and posts a comment.
         */
        @Override
        @TargetApi(21)
        public void onClick(View v) {
            switch (v.getId()) {
                // Thumbnail taps open the full-screen gallery over all of the share's full-size
                // images.
                case R.id.imageView1:
                    Intent intent = new Intent(context,
                            GalleryLoadingActivity.class);
                    // The cast holds because getView always builds pathList as an ArrayList.
                    intent.putStringArrayListExtra("pathList",
                            (ArrayList<String>) pathList);
                    // "n" is the index in pathList to show first: 0, 1 or 2 for the three
                    // thumbnails.
                    intent.putExtra("n", 0);
                    context.startActivity(intent);
                    break;
                case R.id.imageView2:
                    Intent intent1 = new Intent(context,
                            GalleryLoadingActivity.class);
                    intent1.putExtra("n", 1);
                    intent1.putStringArrayListExtra("pathList",
                            (ArrayList<String>) pathList);
                    context.startActivity(intent1);
                    break;
                case R.id.imageView3:
                    Intent intent2 = new Intent(context,
                            GalleryLoadingActivity.class);
                    intent2.putExtra("n", 2);
                    intent2.putStringArrayListExtra("pathList",
                            (ArrayList<String>) pathList);
                    context.startActivity(intent2);
                    break;
                // Send tap: builds and posts the comment; whether it is a top-level comment or a
                // reply depends on the commentIndex this listener was created with.
                case R.id.chat_bottom_sendbutton:
                    // The check is on the raw text, so an empty input is refused with a "reply
                    // cannot be empty" toast and nothing is sent.
                    if (editText1.getText().toString().equals("")) {
                        Toast.makeText(context, "回复不能为空", Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // A new payload is built on every send; the share id comes from
                        // list.get(pos), so it does not depend on the url this listener was given.
                        comment = new SComments();
                        comment.setUser_id(ScmApplication.user.getId());
                        comment.setRank_name(ScmApplication.user.getRank_name());
                        comment.setShare_id(list.get(pos).getId());
                        comment.setShare_comment(editText1.getText().toString()
                                .trim());
                        // A top-level comment carries an empty receiver id and rank name.
                        if (commentIndex == -1) {
                            comment.setReceiverUser_id("");
                            comment.setReceiverRank_name("");
                            // On send, the input bar is hidden and the other bottom layout
                            // restored before the request goes out.
                            linearLayout1.setVisibility(View.GONE);
                            linearLayout2.setVisibility(View.VISIBLE);
                            sendInfoReset2(JsonUtil.getGsonInstance().toJson(
                                    comment));
                            // Message 19 reports which row changed: id is the position as text,
                            // date is the share id.
                            ShareModel smb = new ShareModel();
                            smb.setId(String.valueOf(pos));
                            smb.setDate(list.get(pos).getId());
                            mHandler.sendMessage(mHandler.obtainMessage(19, smb));
                            // Removes the touch listener installed when the bar was opened, since
                            // the bar is now closed.
                            MainShareFragment.mListView.setOnTouchListener(null);
                        } else {
                            // Replying to one's own comment is refused with a toast; nothing is
                            // sent, the bar stays open, and the built payload is left unsent.
                            if (list.get(pos).getCommentList().get(commentIndex)
                                    .getSend_user_id()
                                    .equals(ScmApplication.user.getId())) {
                                Toast.makeText(context, "不能回复自己",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                // The reply is addressed to the sender of the comment at
                                // commentIndex, by id and rank name.
                                comment.setReceiverUser_id(list.get(pos)
                                        .getCommentList().get(commentIndex)
                                        .getSend_user_id());
                                comment.setReceiverRank_name(list.get(pos)
                                        .getCommentList().get(commentIndex)
                                        .getSend_user_rank_name());
                                linearLayout1.setVisibility(View.GONE);
                                linearLayout2.setVisibility(View.VISIBLE);
                                sendInfoReset2(JsonUtil.getGsonInstance().toJson(
                                        comment));
                                ShareModel smb = new ShareModel();
                                smb.setId(String.valueOf(pos));
                                smb.setDate(list.get(pos).getId());
                                mHandler.sendMessage(mHandler
                                        .obtainMessage(19, smb));
                                MainShareFragment.mListView.setOnTouchListener(null);
                            }
                        }
                    }
                    break;
                // Deletion needs confirmation, and the negative button only dismisses the dialog.
                // No request is sent here: the positive button only posts message 18 for the
                // handler to act on.
                case R.id.delete:
                    new AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("是否删除分享信息？")
                            .setNegativeButton("取消",
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            dialog.dismiss();
                                        }
                                    })
                            .setPositiveButton("删除",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(
                                                DialogInterface dialog,
                                                int which) {
                                            // Same payload layout as message 19: position as text
                                            // in id, share id in date.
                                            ShareModel smb = new ShareModel();
                                            smb.setId(String.valueOf(pos));
                                            smb.setDate(url);
                                            mHandler.sendMessage(mHandler
                                                    .obtainMessage(18, smb));
                                        }
                                    }).show();
                    break;
                // Opens the reply bar for a top-level comment on this share.
                case R.id.comment:
                    // Scrolls so list position pos + 2 has its top edge 20 pixels above the
                    // ListView's bottom edge.
                    MainShareFragment.mListView.setSelectionFromTop(pos + 2,
                            MainShareFragment.mListView.getHeight() - 20);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    // Focus is cleared and then requested again so the input ends up focused
                    // whatever its prior state.
                    editText1.clearFocus();//失去焦点
                    editText1.requestFocus();//获得焦点
                    editText1.setHint("");//设置提示语为空
                    editText1.setText("");//设置EditText内容为空
                    // Rebinds the send button with commentIndex -1 so a reply target left by an
                    // earlier tapped comment line is dropped.
                    button1.setOnClickListener(new AreaListener(pos, bean.getId(), null, null, linearLayout1, linearLayout2, editText1, -1, button));//绑定发送监听事件
                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Toggles the soft keyboard so it appears for typing; hiding it is left to the
                    // touch listener below.
                    inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
                    // While the bar is open, a touch on the list that arrives as a down or move
                    // closes the bar, hides the keyboard and removes this listener; any other
                    // action only clears focus.
                    MainShareFragment.mListView.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                case MotionEvent.ACTION_MOVE://活动
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                default:
                                    editText1.clearFocus();//失去焦点
                                    break;
                            }
                            // Returning false leaves the event to the ListView, so the same touch
                            // still scrolls or selects normally.
                            return false;
                        }
                    });
                    break;
                // Like tap: the icons are swapped at once, before the server answers, and a
                // failure reply only shows a toast without swapping them back.
                case R.id.like:
                    unlikeView.setVisibility(View.VISIBLE);
                    likeView.setVisibility(View.GONE);
                    praise = new Like();
                    // "praise" adds a like; the unlike case sends "cancle" to the same endpoint.
                    praise.setPraise_type("praise");
                    praise.setShare_id(list.get(pos).getId());
                    praise.setRank_name(ScmApplication.user.getRank_name());
                    praise.setUser_id(ScmApplication.user.getId());
                    sendInfoReset1(JsonUtil.getGsonInstance()
                            .toJson(praise));
                    // The row position and share id are reported as message 19, as with comments.
                    ShareModel smb = new ShareModel();
                    smb.setId(String.valueOf(pos));
                    smb.setDate(list.get(pos).getId());
                    mHandler.sendMessage(mHandler.obtainMessage(19, smb));
                    break;
                // Unlike tap: shows the like icon again and sends the cancel payload through the
                // same task id 2.
                case R.id.like1:
                    likeView.setVisibility(View.VISIBLE);
                    unlikeView.setVisibility(View.GONE);
                    praise = new Like();
                    praise.setPraise_type("cancle");
                    praise.setShare_id(list.get(pos).getId());
                    praise.setRank_name(ScmApplication.user.getRank_name());
                    praise.setUser_id(ScmApplication.user.getId());
                    sendInfoReset1(JsonUtil.getGsonInstance()
                            .toJson(praise));
                    ShareModel smb1 = new ShareModel();
                    smb1.setId(String.valueOf(pos));
                    smb1.setDate(list.get(pos).getId());
                    mHandler.sendMessage(mHandler.obtainMessage(19, smb1));
                    break;
                // Opens CommentActivity with the row's ShareModel under "url1", its position, and
                // the classId given at construction.
                case R.id.ago:
                    Intent intent4 = new Intent(context, CommentActivity.class);
                    intent4.putExtra("url1", list.get(pos));
                    intent4.putExtra("position", pos);
                    intent4.putExtra("classId", classId);
                    context.startActivity(intent4);
                    break;
                // Opens the reply bar as a reply to the comment shown on d1. commentIndex is that
                // comment's index in the share's list, which is 0 with up to five comments and
                // size - 5 with more.
                case R.id.d1:
                    MainShareFragment.mListView.setSelectionFromTop(pos + 2,
                            MainShareFragment.mListView.getHeight() - 20);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    editText1.clearFocus();//失去焦点
                    editText1.requestFocus();//获得焦点
                    editText1.setText("");//设置EditText内容为空
                    // The hint names who is being replied to, e.g. "回复A:" when the comment was
                    // sent by A.
                    editText1.setHint("回复" + list.get(pos).getCommentList().get(commentIndex).getSend_user_name() + ":");
                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
                    // The send button now carries this commentIndex, so the next send becomes a
                    // reply to that comment's sender, or is refused if that sender is the current
                    // user.
                    button1.setOnClickListener(new AreaListener(pos, bean
                            .getId(), null, null, linearLayout1, linearLayout2,
                            editText1, commentIndex, button));

                    // Same dismiss-on-touch behaviour as for the comment area.
                    MainShareFragment.mListView.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                case MotionEvent.ACTION_MOVE://活动
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                default:
                                    editText1.clearFocus();//失去焦点
                                    break;
                            }
                            return false;
                        }
                    });
                    break;
                // Same as d1 for the second shown line; its commentIndex is 1 with up to five
                // comments and size - 4 with more.
                case R.id.d2:
                    MainShareFragment.mListView.setSelectionFromTop(pos + 2,
                            MainShareFragment.mListView.getHeight() - 20);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    editText1.clearFocus();//失去焦点
                    editText1.requestFocus();//获得焦点
                    editText1.setText("");//设置EditText内容为空
                    editText1.setHint("回复" + list.get(pos).getCommentList().get(commentIndex).getSend_user_name() + ":");
                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
                    button1.setOnClickListener(new AreaListener(pos, bean.getId(), null, null, linearLayout1, linearLayout2, editText1, commentIndex, button));

                    MainShareFragment.mListView.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                case MotionEvent.ACTION_MOVE://活动
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                default:
                                    editText1.clearFocus();//失去焦点
                                    break;
                            }
                            return false;
                        }
                    });
                    break;
                // Third shown line: commentIndex 2, or size - 3 with more than five comments.
                case R.id.d3:
                    MainShareFragment.mListView.setSelectionFromTop(pos + 2,
                            MainShareFragment.mListView.getHeight() - 20);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    editText1.clearFocus();//失去焦点
                    editText1.requestFocus();//获得焦点
                    editText1.setText("");//设置EditText内容为空
                    editText1.setHint("回复" + list.get(pos).getCommentList().get(commentIndex).getSend_user_name() + ":");
                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
                    button1.setOnClickListener(new AreaListener(pos, bean.getId(), null, null, linearLayout1, linearLayout2, editText1, commentIndex, button));

                    MainShareFragment.mListView.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                case MotionEvent.ACTION_MOVE://活动
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                default:
                                    editText1.clearFocus();//失去焦点
                                    break;
                            }
                            return false;
                        }
                    });
                    break;
                // Fourth shown line: commentIndex 3, or size - 2 with more than five comments.
                case R.id.d4:
                    MainShareFragment.mListView.setSelectionFromTop(pos + 2,
                            MainShareFragment.mListView.getHeight() - 20);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    editText1.clearFocus();//失去焦点
                    editText1.requestFocus();//获得焦点
                    editText1.setText("");//设置EditText内容为空
                    editText1.setHint("回复" + list.get(pos).getCommentList().get(commentIndex).getSend_user_name() + ":");
                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
                    button1.setOnClickListener(new AreaListener(pos, bean.getId(), null, null, linearLayout1, linearLayout2, editText1, commentIndex, button));

                    MainShareFragment.mListView.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                case MotionEvent.ACTION_MOVE://活动
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                default:
                                    editText1.clearFocus();//失去焦点
                                    break;
                            }
                            return false;
                        }
                    });
                    break;
                // Fifth shown line: commentIndex 4, or size - 1, the newest comment, with more
                // than five comments.
                case R.id.d5:
                    MainShareFragment.mListView.setSelectionFromTop(pos + 2,
                            MainShareFragment.mListView.getHeight() - 20);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    editText1.clearFocus();//失去焦点
                    editText1.requestFocus();//获得焦点
                    editText1.setText("");//设置EditText内容为空
                    editText1.setHint("回复" + list.get(pos).getCommentList().get(commentIndex).getSend_user_name() + ":");
                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
                    button1.setOnClickListener(new AreaListener(pos, bean
                            .getId(), null, null, linearLayout1, linearLayout2,
                            editText1, commentIndex, button));

                    MainShareFragment.mListView.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                case MotionEvent.ACTION_MOVE://活动
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                default:
                                    editText1.clearFocus();//失去焦点
                                    break;
                            }
                            return false;
                        }
                    });
                    break;
                // Same behaviour as tapping the comment area: opens the bar for a top-level
                // comment with an empty hint.
                case R.id.chat_bottom:
                    MainShareFragment.mListView.setSelectionFromTop(pos + 2,
                            MainShareFragment.mListView.getHeight() - 20);
                    linearLayout1.setVisibility(View.VISIBLE);
                    linearLayout2.setVisibility(View.GONE);
                    editText1.clearFocus();//失去焦点
                    editText1.requestFocus();//获得焦点
                    editText1.setHint("");//设置提示义为空
                    editText1.setText("");//设置EditText内容为空
                    button1.setOnClickListener(new AreaListener(pos, bean
                            .getId(), null, null, linearLayout1, linearLayout2,
                            editText1, -1, button));
                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.toggleSoftInput(0, inputMethodManager.HIDE_NOT_ALWAYS);
                    MainShareFragment.mListView.setOnTouchListener(new View.OnTouchListener(){
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                case MotionEvent.ACTION_MOVE://活动
                                    editText1.clearFocus();//失去焦点
                                    linearLayout1.setVisibility(View.GONE);
                                    linearLayout2.setVisibility(View.VISIBLE);
                                    inputMethodManager = (InputMethodManager) editText1.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                                    inputMethodManager.hideSoftInputFromWindow(editText1.getWindowToken(), 0);
                                    MainShareFragment.mListView.setOnTouchListener(null);
                                    break;
                                default:
                                    editText1.clearFocus();//失去焦点
                                    break;
                            }
                            return false;
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

	/**
	 * Nothing is shown when a task starts.
	 */
	@Override
	public void onPreExecute(Task<?, ?> task) {

	}

	/**
	 * Replies arrive per task id, with result[0] holding the server's answer string. For likes and
	 * unlikes, "success" and any unlisted answer show nothing.
	 */
	@Override
	public void onPostExecute(Task<?, ?> task, Object[] result) {
		// Task ids come from the three send methods; an id without a case is ignored.
		switch (task.getId()) {
		case 1:
			// A null result is ignored for likes, while the text "null" is treated as failure.
			if (result[0] != null) {
				if (result[0].equals("null")) {
					Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
				} else if (!result[0].equals("success")) {
					// The comparison is exact, so the answer must match this literal character for
					// character to show the "cannot like again" toast.
					if (result[0].equals("401003 ")) {
						Toast.makeText(context, "不能再点赞了", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// Unlike and like replies share this branch, so an unlike failure shows the same
		// like-failure text.
		case 2:
			if (result[0] != null) {
				if (result[0].equals("null")) {
					Toast.makeText(context, "点赞失败", Toast.LENGTH_SHORT).show();
				} else if (!result[0].equals("success")) {
					if (result[0].equals("401003 ")) {
						Toast.makeText(context, "不能再点赞了", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		// Comment replies: "success" shows the comment-success toast and "null" the failure toast;
		// other answers show nothing, and the bar was already closed when sending.
		case 3:
			if (result[0].equals("success")) {
				Toast.makeText(context, "评论成功", Toast.LENGTH_SHORT).show();
			} else if (result[0].equals("null")) {
				Toast.makeText(context, "评论失败", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void onProgressUpdate(Task<?, ?> task, String... values) {

	}
    /**
     * Keeps a reference to each started task; the list is created lazily on the first call and
     * entries are only ever added.
     */
    public void addTask(Task<?, ?> task) {
        if (m_tasks == null)
            m_tasks = new ArrayList<Task<?, ?>>();

        m_tasks.add(task);
    }
}
