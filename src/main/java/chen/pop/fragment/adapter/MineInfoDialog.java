/*
 * Shows a dialog in the category_dialog style, with a title and body text passed to the
 * three-argument constructor. The views are looked up in onCreate after setContentView, so the
 * text must be supplied through the constructor before the dialog is first shown. Both buttons
 * only close it.
 */
package chen.pop.fragment.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import chen.pop.R;

public class MineInfoDialog extends Dialog implements
        android.view.View.OnClickListener {
    private String title;
    private String contentString;
    private TextView titleTextView;
    private Button confirmBtn;
    private Button cancleBtn;
    private Context context;
    private TextView content;

    /**
     * Title and content stay null here, so the layout's own text is kept.
     */
    public MineInfoDialog(Context context) {
        super(context, R.style.category_dialog);
        this.context = context;
    }

    public MineInfoDialog(Activity context, String title, String content) {
        super(context, R.style.category_dialog);
        this.context = context;
        this.title = title;
        this.contentString=content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.mineinfo_dialog);
        init();
    }

    private void init() {
        initModule();

        initData();
    }

    private void initModule() {
        titleTextView = findViewById(R.id.title);
        confirmBtn = findViewById(R.id.confirm);
        cancleBtn = findViewById(R.id.cancle);
        content = findViewById(R.id.content);
        cancleBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        // Null or empty values are skipped, leaving the layout's default text in place.
        if (!TextUtils.isEmpty(title)) {
            titleTextView.setText(title);
        }
        if (!TextUtils.isEmpty(contentString)){
            // The leading spaces indent the first line of the body.
            content.setText("      "+contentString);
        }
    }

    private void initData() {
    }

    public void onClick(View v) {
        // The branch is picked by comparing the clicked view with the stored buttons; both just
        // dismiss.
        if (v == confirmBtn) {

            dismiss();
        }
        if (v == cancleBtn) {

            dismiss();
        }


    }

}
