/*
 * Builds a form for publishing a market post: the user selects one tag in a grid of hexagon cells,
 * types up to 200 characters of content, and picks a province and then a city through two chained
 * single-choice dialogs. The title bar's submit action calls publish, which runs checkData first,
 * then joins the checked tag ids, resolves province and city ids from provinceIndex and cityIndex,
 * and sends everything through AppHttp.publishRecruitment. The reply comes back on mHandler:
 * status 1 closes the screen with RESULT_OK, status 100 opens a confirmation dialog whose
 * RESULT_OK leads to MyDetailActivity through onActivityResult, and any other status shows the
 * server's info text. provinceIndex and cityIndex are shared by the dialogs and publish, with -1
 * meaning nothing chosen yet.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;
import coffee.frame.logic.AppLogic;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.fromhx.AlertDialogActivity;
import com.ralreren.im.adapter.SexangleAdapter;
import com.ralreren.im.bean.TagBean;
import com.ralreren.im.bean.TopicCityBean;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集市发布界面
 */
public class RecruitmentPublishActivity extends BaseActivity {

    /**
     * Request code for the profile confirmation dialog; a RESULT_OK for it opens MyDetailActivity.
     */
    private final static int REQUEST_CODE_PERSONAL_INFO = 345;
    /**
     * Request code whose result carries latitude, longitude and an address string, read in
     * onActivityResult.
     */
    private final static int REQUEST_CODE_BAIDU_MAP = 1015;

    /**
     * 错误提示信息
     */
    private TextView tvErrorMsg;

    /**
     * 当前地址,包括1个省份下拉列表和1个城市下拉列表
     */
    private TextView tvCurrentAddress;

    private CustomListView sexangleView;
    private EditText mContent;
    private TextView tvContentCount;
    /**
     * Owns the clickPosition array, one flag per tag cell, read by publish and checkTag and
     * toggled by the item click handler.
     */
    private SexangleAdapter sexangleAdapter;
    /**
     * Province entries; each one's getChild() list holds its cities, so cityIndex is only
     * meaningful together with provinceIndex.
     */
    private List<TopicCityBean> cities;
    private List<TagBean> tagList;
    /**
     * Index into cities of the chosen province; it is also passed to the province dialog as the
     * preselected item, where -1 preselects nothing.
     */
    private int provinceIndex = -1;
    /**
     * Index into the chosen province's child list; reset to -1 whenever a different province is
     * picked.
     */
    private int cityIndex = -1;

    /**
     * 百度定位返回的地址字符创
     */
    private String locationAddress;

    @SuppressLint("HandlerLeak") @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so mHandler is already set during the base class's
        // setup.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AppReqID.publish_recruitment:// 发表招聘返回
                        // The reply in msg.obj is a JSON string; status and info are read from it
                        // separately.
                        Integer recumentPublishStatus = (Integer) JsonUtils.get((String) msg.obj,
                                "status");
                        String recruitmentPublishInfo = (String) JsonUtils.get((String) msg.obj,
                                "info");
                        if (recumentPublishStatus != null && recumentPublishStatus == 1) {// 发表招聘成功
                            setResult(RESULT_OK);
                            finish();
                            tvErrorMsg.setText(recruitmentPublishInfo);
                        } else if (recumentPublishStatus == 100) {// 提示去完善个人资料
                            Intent intentAlertDialog = new Intent(getContext(), AlertDialogActivity.class);
                            intentAlertDialog.putExtra("title", recruitmentPublishInfo);
                            intentAlertDialog.putExtra("titleIsCancel", false);
                            intentAlertDialog.putExtra("editTextShow", false);
                            intentAlertDialog.putExtra("msg", recruitmentPublishInfo + "\n确定去完善个人资料么？");
                            intentAlertDialog.putExtra("cancel", true);
                            // The dialog's answer returns through onActivityResult under
                            // REQUEST_CODE_PERSONAL_INFO.
                            startActivityForResult(intentAlertDialog, REQUEST_CODE_PERSONAL_INFO);
                        } else {
                            tvErrorMsg.setText(recruitmentPublishInfo);
                        }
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
        // The layout must be set before super.findViewById and the lookups below, since they
        // search this content view.
        setContentView(R.layout.recruitment_publish);
        super.findViewById();
        setTitle(mBackTitle, new BaseActivity.TitleRes(0, "集市发布", null),
                new BaseActivity.TitleRes(0, "提交", new View.OnClickListener() {// 提交操作
                    @Override
                    public void onClick(View v) {
                        publish();
                    }
                }));
        // Positions in the tag grid are used directly as indexes into tagList by publish.
        tagList = HeimaApp.getInstance().getTagList();
        cities = HeimaApp.getInstance().getProvinceAndCityList();
        tvErrorMsg = (TextView) findViewById(R.id.tv_message);
        sexangleView = (CustomListView) findViewById(R.id.sexangleView);
        mContent = (EditText) findViewById(R.id.edit_content);
        tvContentCount = (TextView) findViewById(R.id.tv_content_count);
        mContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                String content = editable.toString();
                int length = content.length();
                // Shows characters left out of 200; 205 typed characters display -5, while
                // checkData blocks the submit.
                tvContentCount.setText(String.valueOf(200 - length));
            }
        });
        tvCurrentAddress = (TextView) findViewById(R.id.tv_current_address);
        // Routed to onClick, which opens the province dialog.
        tvCurrentAddress.setOnClickListener(this);
        ShowSexangleListView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.tv_current_address:// 点击地址选择省份
                showProvinceDialog();
                break;
        }
    }

    /**
     * 发表集市信息
     */
    private void publish() {
        if (checkData()) {
            // 标签处理
            String tag = null;
            // Builds a comma-separated id string from every checked cell, e.g. ids "3" and "8"
            // give "3,8"; the click handler clears all other cells, so normally a single id is
            // sent.
            boolean[] clickPosition = sexangleAdapter.clickPosition;
            for (int i = 0; i < clickPosition.length; i++) {
                if (clickPosition[i] == true) {
                    if (tag == null) {
                        tag = tagList.get(i).getTagid();
                    } else {
                        tag = tag + "," + tagList.get(i).getTagid();
                    }
                }
            }
            // 发表招聘
            String title = "";
            String content = mContent.getText().toString();
            String provinceId = "";
            // Ids go out as strings and stay empty when nothing was chosen.
            if (provinceIndex != -1) {
                provinceId = cities.get(provinceIndex).getId() + "";
            }
            String cityId = "";
            if (cityIndex != -1) {
                // cityIndex is reset whenever the province changes, so it always refers to a child
                // of the current province.
                cityId = cities.get(provinceIndex).getChild().get(cityIndex).getId() + "";
            }
            // Only the REQUEST_CODE_BAIDU_MAP result sets locationAddress; otherwise null is sent.
            String address = locationAddress;
            AppHttp.getInstance().publishRecruitment(tag, title, content, provinceId, cityId, address);
        }
    }

    /**
     * 提交前的数据检查
     *
     * @return true：检查通过；false：检查失败
     */
    private boolean checkData() {
        // Clearing and showing the message area first keeps an earlier error from lingering after
        // a later attempt.
        tvErrorMsg.setText("");
        tvErrorMsg.setVisibility(View.VISIBLE);
        // Checks run in this order and only the first failing one's message is shown.
        if (!checkTag()) {
            tvErrorMsg.setText("请选择标签");
            return false;
        }
        if (StringUtils.isEmpty(mContent.getText().toString())) {
            tvErrorMsg.setText("请输入内容");
            return false;
        }
        // The 200 limit matches the countdown shown by the text watcher.
        if (!StringUtils.lengthMax(mContent.getText().toString(),
                200)) {// 内容字数限制
            tvErrorMsg.setText("内容长度最大200");
            return false;
        }

        // The address text is filled by the province and city dialogs or by a location result, so
        // an empty text means no place was given.
        if (StringUtils.isEmpty(tvCurrentAddress.getText().toString())) {// 检查地址
            tvErrorMsg.setText("请添加位置");
            return false;
        }
        return true;
    }

    // 检查标签是否选中
    private boolean checkTag() {
        // Scans the whole array and returns true if any cell is checked.
        boolean ariFlag = false;
        boolean[] clickPosition = sexangleAdapter.clickPosition;
        for (int i = 0; i < clickPosition.length; i++) {
            if (clickPosition[i] == true) {
                ariFlag = true;
            }
        }
        return ariFlag;
    }

    /**
     * 选择省份
     */
    private void showProvinceDialog() {
        // Names keep the order of cities, so the dialog's which index can be used on cities
        // directly.
        String items[] = new String[cities.size()];
        for (int i = 0; i < cities.size(); i++) {
            items[i] = cities.get(i).getName();
        }

        TextView customTitleView = new TextView(getContext());
        customTitleView.setText("请选择省份");
        customTitleView.setTextColor(Color.WHITE);
        customTitleView.setTextSize(30);
        customTitleView.setBackgroundResource(R.color.common_bg_v2);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("请选择省份");
        builder.setSingleChoiceItems(items, provinceIndex, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Tapping the current province again does nothing and leaves the dialog open; a
                // different one resets the city, shows the province name and opens the city
                // dialog.
                if (provinceIndex != which) {
                    provinceIndex = which;
                    // 省份变化后城市需重新选择
                    cityIndex = -1;
                    tvCurrentAddress.setText("");
                    tvCurrentAddress.setText(items[which]);
                    dialog.cancel();
                    showCityDialog();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * 选择城市
     */
    private void showCityDialog() {
        // The city list depends on a chosen province.
        if (provinceIndex >= 0) {
            List<TopicCityBean> childList = cities.get(provinceIndex).getChild();
            final String items[] = new String[childList.size()];
            for (int i = 0; i < childList.size(); i++) {
                items[i] = childList.get(i).getName();
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("请选择城市");
            builder.setSingleChoiceItems(items, cityIndex, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if (cityIndex != which) {
                        cityIndex = which;
                        // The city name is appended after the province name already in the view,
                        // e.g. "A" then "B" displays "AB".
                        tvCurrentAddress.append(items[which]);
                    }
                    // The dialog closes even when the already chosen city is tapped again.
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        } else {
            Toast.makeText(this, "请先选择省份", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, cancel included, is ignored.
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE_PERSONAL_INFO:
                Intent intentMyDetailActivity = new Intent(getContext(), MyDetailActivity.class);
                startActivity(intentMyDetailActivity);
                break;
            case REQUEST_CODE_BAIDU_MAP:
                // Fallback coordinates apply when the result lacks the extras.
                double latitude = data.getDoubleExtra("latitude", 39.984081);
                double longitude = data.getDoubleExtra("longitude", 116.306909);
                locationAddress = data.getStringExtra("address");

                // Coordinates are saved for the current user even when the address turns out
                // empty; the address itself is saved only when non-empty.
                int userId = HeimaApp.getUserInfo().getUid();
                AppLogic.saveLastLatitude(userId, latitude);
                AppLogic.saveLastLongitude(userId, longitude);
                if ((locationAddress == null) || locationAddress.equals("")) {
                    Toast.makeText(getContext(), "无法获取到您的位置信息！", Toast.LENGTH_SHORT).show();
                    return;
                }
                AppLogic.saveLastAddress(userId, locationAddress);

                // Only the displayed text passes through toCurtail with 20; locationAddress keeps
                // the full string for publish.
                tvCurrentAddress.setText(StringUtils.toCurtail(locationAddress, 20));
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Gives the caller an explicit RESULT_CANCELED when leaving with the back key.
        setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    /**
     * 六边形集合
     */
    private void ShowSexangleListView() {
        // Null tag entries are skipped when collecting cell labels.
        List<String> stringList = new ArrayList<>();
        for (int i = 0; i < tagList.size(); i++) {
            if (tagList.get(i) != null) {
                stringList.add(tagList.get(i).getName());
            }
        }
        sexangleAdapter = new SexangleAdapter(this, stringList);
        sexangleView.setDividerHeight(15);
        sexangleView.setDividerWidth(15);
        sexangleView.setAdapter(sexangleAdapter);
        sexangleView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                TextView tv = (TextView) view.findViewById(R.id.tv_sexangle);
                Integer tag = (Integer) tv.getTag();
                // Makes the selection single: the tapped cell toggles between checked
                // (common_bg_v2) and unchecked (gray_pressed), and every other cell, found by a
                // view tag equal to its position, is unchecked and colored regist_gray.
                boolean[] clickPosition = sexangleAdapter.clickPosition;
                for (int i = 0; i < clickPosition.length; i++) {
                    if (i == position) {
                        if (clickPosition[position] == true) {
                            clickPosition[position] = false;
                            tv.setBackgroundResource(R.color.gray_pressed);
                        } else if (clickPosition[position] == false) {
                            clickPosition[position] = true;
                            tv.setBackgroundResource(R.color.common_bg_v2);
                        }
                    } else {
                        clickPosition[i] = false;
                        sexangleView.findViewWithTag(i).setBackgroundResource(R.color.regist_gray);
                    }
                }
            }
        });
    }
}
