/*
 * Dialog that shows one phone number and places a call through AppTools.callPhone when the user
 * confirms or taps the number row; cancel just closes it. The number and context come from the
 * two-argument constructor and are bound to the views in onCreate.
 */
package chen.pop.framework.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import chen.pop.R;

public class MoreCustomerPhoneDialogView extends Dialog implements View.OnClickListener {

    private TextView phoneTextView;
    private String phoneString;
    private Button confirmBtn, cancleBtn;
    private Context context;
    private LinearLayout aciton_phone;

    /**
     * Leaves phoneString and context null, so initData skips setting the text and the content view
     * keeps whatever the layout defines.
     */
    public MoreCustomerPhoneDialogView(Context context) {
        super(context, R.style.category_dialog);
    }

    public MoreCustomerPhoneDialogView(Context context, String phone) {

        super(context, R.style.category_dialog);
        this.phoneString = phone;
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.call_phone_dialog);
        // Runs after setContentView because the lookups in initModule need the inflated
        // call_phone_dialog layout.
        init();
    }

    private void init() {
        // 初始化控件
        initModule();
        // 初始化数据
        initData();

    }

    /**
     * 初始化控件
     */
    private void initModule() {
        confirmBtn = this.findViewById(R.id.confirm);
        cancleBtn = this.findViewById(R.id.cancle);
        phoneTextView = this.findViewById(R.id.content);
        aciton_phone = this.findViewById(R.id.aciton_phone);
        cancleBtn.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        aciton_phone.setOnClickListener(this);

    }

    /**
     * 初始化数据
     */
    private void initData() {

        if (phoneString != null) {
            phoneTextView.setText(phoneString);
        }
    }

    @Override
    public void onClick(View v) {
        // The confirm button and the aciton_phone row act the same way: call the stored number,
        // then dismiss.
        if (v == confirmBtn) {
            AppTools.callPhone(context, phoneString);
            this.dismiss();
        } else if (v == cancleBtn) {
            this.dismiss();
        } else if (v == aciton_phone) {
            AppTools.callPhone(context, phoneString);
            this.dismiss();
        }
    }
}
