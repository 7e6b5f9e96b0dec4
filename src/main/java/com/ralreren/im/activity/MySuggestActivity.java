/*
 * Feedback screen that fills the contact field with the user's mobile, or with the WeChat number
 * when no mobile is set. The title bar's send button sends the feedback text after stripping ASCII
 * and full-width spaces, and only if something remains. Messages under AppReqID.my_suggest are
 * toasted, and status 1 closes the screen.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.framework.Alert;
import com.util.lang.JsonUtils;

public class MySuggestActivity extends BaseActivity {
    private EditText mContent;
    private EditText etView;
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
            // Any status toasts the info text; only status 1 finishes the activity.
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case AppReqID.my_suggest: {
                            Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
                            String info = (String) JsonUtils.get((String) msg.obj, "info");
                            Alert.toast(info);
                            if (status != null && status == 1) {
                                MySuggestActivity.this.finish();
                            }
                        }
                        break;
                        default:
                            break;
                    }
                }
          };
          super.onCreate(savedInstanceState);
    }

	@Override
	protected void onResume() {
		super.onResume();
	}

    @Override
    protected void findViewById() {
        this.setContentView(R.layout.my_suggest);
        super.findViewById();
        mContent = (EditText) this.findViewById(R.id.et_suggest_content);
        etView = (EditText) this.findViewById(R.id.et_bottom);
        
        // Mobile is preferred; if both are empty the field stays blank.
        UserInfoBean userInfoBean = HeimaApp.getUserInfo();
        String mobile = userInfoBean.getMobile();
        String weichatNumber = userInfoBean.getWeiChatNumber();
        if (StringUtils.isNotEmpty(mobile)) {
			etView.setText(mobile);
		} else if (StringUtils.isNotEmpty(weichatNumber)) {
			etView.setText(weichatNumber);
		}
        setTitle(mBackTitle, new TitleRes("意见反馈"), new TitleRes("发送", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (checkData()) {
                            Editable content = mContent.getText();
                            if (content != null) {
                                String suggestContent = content.toString().replace(" ", "").replace("　", "").trim();
						if (!suggestContent.equals("")) {
							// uname is always empty, and the same contact field text is sent as
							// both qq and weixin.
							final String uname = "";// 旧的登录名
							final String username = HeimaApp.getUserInfo().getUsername();
							String qq = "";
							String weixin = "";
							if (etView.getEditableText() != null) {
								qq = etView.getEditableText().toString();
								weixin = etView.getEditableText().toString();
							}
							AppHttp.getInstance().commitSuggest(suggestContent, uname, username, qq, weixin);
						}
					}
				}
			}
		}));

	}

	/**
	 * Only checks that the content is non-empty and toasts a prompt otherwise; text made only of
	 * spaces is caught later in the send handler.
	 */
	private boolean checkData() {
		boolean flag = true;
		if (isEmpty(mContent.getText())) {
			flag = false;
			Alert.toast("请输入建议内容");
		}
		return flag;
	}
}
