/*
 * Collects free-text feedback of up to charMaxNum characters and posts it to the server. A
 * TextWatcher keeps a live "count/200" counter, trims input over the limit and shows a hint only
 * while the box is empty. commitCilck rejects empty text, shows progress and disables the button,
 * then getUpContent builds the JSON body with user id, content, platform and date and sends it
 * through HttpUtils. The button is enabled again on success, on failure, and when building or
 * sending the request throws.
 */
package com.alrebex.roomacceptance.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrebex.roomacceptance.R;
import com.alrebex.roomacceptance.callback.StringCallBack;
import com.alrebex.roomacceptance.mgr.UserMgr;
import com.alrebex.roomacceptance.ui.base.BaseActivity;
import com.alrebex.roomacceptance.util.StringDateTool;
import com.alrebex.roomacceptance.util.ToastUtils;
import com.alrebex.roomacceptance.util.ToolUI;
import com.alrebex.roomacceptance.util.http.HDRequest;
import com.alrebex.roomacceptance.util.http.HttpUtils;
import com.alrebex.roomacceptance.wiget.HorizontialListView;

import org.json.JSONObject;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {


    private TextView title;
    private EditText feedback_et;
    private TextView feedback_count_tv;
    private TextView feedback_tis_tv;
    private HorizontialListView feedback_lv;
    private Button feedback_commit_bt;
    private View btn_left;
    /**
     * Limit used both for trimming input and for the counter's denominator.
     */
    private final int charMaxNum = 200;

    // 输入的内容
    private CharSequence temp;

    private int editStart; // 光标开始位置

    private int editEnd; // 光标结束位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_feedback);

        //初始化界面
        initView();
        //初始化事件
        initEvent();

        title.setText(getResources().getString(R.string.feedback));


    }


    private void initView() {
        btn_left = (View) findViewById(R.id.btn_left);
        title = (TextView) findViewById(R.id.title);
        feedback_et = (EditText) findViewById(R.id.feedback_et);
        feedback_count_tv = (TextView) findViewById(R.id.feedback_count_tv);
        feedback_tis_tv = (TextView) findViewById(R.id.feedback_tis_tv);
        feedback_lv = (HorizontialListView) findViewById(R.id.feedback_lv);
        feedback_commit_bt = (Button) findViewById(R.id.feedback_commit_bt);


    }

    private void initEvent() {
        feedback_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // Selection read after the edit, used to pick what to delete and where to put the
                // cursor back.
                editStart = feedback_et.getSelectionStart();
                editEnd = feedback_et.getSelectionEnd();

                // 判断输入字数是否大于预设值，大于预设值则删除
                if (temp.length() > charMaxNum) {
                    ToastUtils.showLong(getApplicationContext(), "你输入的字数已经超过了限制");
                    // Removes from one character before the cursor up to the selection end, which
                    // for a single keystroke is the character just typed; setText re-applies the
                    // text and the saved start restores the cursor.
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart;
                    feedback_et.setText(s);
                    feedback_et.setSelection(tempSelection);
                }
                // Counter reads as length over limit, for example "57/200".
                feedback_count_tv.setText(temp.length() + "/" + charMaxNum);

                // The hint shows only while the box is empty.
                feedback_tis_tv.setVisibility(s.length() > 0 ? View.GONE : View.VISIBLE);
            }
        });

        feedback_commit_bt.setOnClickListener(this);
        btn_left.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_commit_bt) {

            commitCilck();

        } else if (v == btn_left) {
            finish();
        }
    }


    private void commitCilck() {

        // Only an empty box is refused; the text is not trimmed, so spaces alone count as input.
        if (feedback_et.getText() == null || feedback_et.getText().toString()
                .equals("")) {
            ToastUtils.showLong(getApplicationContext(), "请输入数据");
        } else {
            showProgress("正在提交");
            // Disabling the button during the request stops a second submit until a callback
            // re-enables it.
            feedback_commit_bt.setEnabled(false);
            getUpContent(mContext, feedback_et.getText().toString(), new StringCallBack.HttpCallBack() {
                        @Override
                        public void onSuccess(String t, Object obj) {
                            feedback_commit_bt.setEnabled(true);
                            showMsgAndDisProgress("数据提交成功，感谢您的宝贵意见");
                            // After success the message is shown and the screen closes.
                            finish();
                        }

                        @Override
                        public void onError(String msg, int errorNo, String strMsg) {
                            feedback_commit_bt.setEnabled(true);
                            showMsgAndDisProgress("数据提交失败");
                        }
                    }
            );
        }
    }

    /**
     * Posts {"info": HDRequest.getInfo, "postData": {userId, content, appType "Android", date}} as
     * a string to HttpUtils.httpBuild. When building or sending throws, the callback is not
     * called, so this method itself re-enables the button and shows the failure message.
     */
    public void getUpContent(final Context context, String strContent, final StringCallBack.HttpCallBack CallBack) {
        JSONObject json = new JSONObject();
        JSONObject postData = new JSONObject();
        try {
            postData.put("userId", UserMgr.getUserId(context));
            postData.put("content", strContent);
            postData.put("appType", "Android");
            postData.put("date", StringDateTool.getFullStrFromNetDate2());
            json.put("info", HDRequest.getInfo(context));
            json.put("postData", postData);
            HttpUtils.httpBuild(ToolUI.getContext(), "https://inspection.example/roomacceptance/mobile/appfeedback/add.do", json.toString(), CallBack);
        } catch (Exception e) {
            e.printStackTrace();
            feedback_commit_bt.setEnabled(true);
            showMsgAndDisProgress("数据提交失败");
        } catch (Error e) {
            e.printStackTrace();
            feedback_commit_bt.setEnabled(true);
            showMsgAndDisProgress("数据提交失败");
        }
    }
}
