/*
 * Searches market posts by keyword and an optional single tag, showing pages of results in a
 * pull-to-refresh list. A keyword edit, a tag toggle or a load-more request can send
 * AppHttp.serachRecruitmentList with the current tag id, key, page and pageSize, and the reply
 * arrives on mHandler, which parses it, replaces or extends allSearchListRecruitmentBeanItems
 * depending on page, and rebuilds the list adapter. The fields clickPosition (selected tag index,
 * -1 for none), page and firstVisiblePosition are shared by the listeners and the handler: each
 * new search sets page to 1 and firstVisiblePosition to 0, while load-more raises page and
 * remembers the scroll position. Pull-to-refresh only resets local state and sends no request.
 */
package com.ralreren.im.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.custom.vg.list.CustomListView;
import com.custom.vg.list.OnItemClickListener;
import com.lanvivo.pull2fresh.XListView;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.adapter.RecruitmentListAdapter;
import com.ralreren.im.adapter.SexangleAdapter;
import com.ralreren.im.bean.RecruitmentBean;
import com.ralreren.im.bean.TagBean;
import com.ralreren.im.utils.StringUtils;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.lang.JsonUtils;
import com.util.sqlite.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 集市搜索界面
 */
public class RecruitmentSearchActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, XListView.IXListViewListener {
    /**
     * The page parsed from the latest search reply, or null if its status was not 1.
     */
    private List<RecruitmentBean> recruitmentBeanItems;
    /**
     * 点击的item行位置
     */
    private int clickPosition;
    /**
     * Its clickPosition array holds one flag per tag cell and is separate from this class's int
     * clickPosition, which it shadows inside onRefresh and the item click handler.
     */
    private SexangleAdapter sexangleAdapter;
    //class object list
    private List<TagBean> tagList;
    /**
     * 初始化adapter
     */
    private RecruitmentListAdapter recruitmentListAdapter;
    /**
     * 下拉刷新控件
     */
    private XListView xListView;
    /**
     * 当前第几页
     */
    private int page = 1;
    /**
     * 当前页大小
     */
    private final int pageSize = 10;
    /**
     * 刷新时间
     */
    private String refreshTime = "刚刚";
    private CustomListView sexangleView;
    /**
     * 编辑框查询文字
     */
    private EditText mSearchEdit;
    /**
     * 查询键
     */
    private ImageView mSearchBtn;

    /**
     * 现获取搜索结果返回的值
     */
    private List<RecruitmentBean> allSearchListRecruitmentBeanItems = new ArrayList<>();
    /**
     * Scroll position restored after the adapter is rebuilt; 0 for every fresh search.
     */
    private int firstVisiblePosition;
    private TextView tvCancel;

    /**
     * 编辑框戴上清楚图片
     */
    private ImageView searchClearIcon;

    @SuppressLint("HandlerLeak") @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate runs, so mHandler is already set during the base class's
        // setup.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case AppReqID.search_recruitment_list_key_tag:// 查询招聘列表返回
                        Integer searchStatus = (Integer) JsonUtils.get((String) msg.obj, "status");
                        String searchInfo = (String) JsonUtils.get((String) msg.obj, "info");
                        // Reset so that a reply whose status is not 1 leaves it null for the
                        // checks below.
                        recruitmentBeanItems = null;
                        if (searchStatus != null) {
                            if (searchStatus != null && searchStatus == 1) {//返回信息正常
                                recruitmentBeanItems = JsonUtils.parseList("" + msg.obj,
                                        "res", RecruitmentBean.class);
                            }
                        }
                        // A failed later page undoes the increment from onLoadMore: a failing page
                        // 3 sets page back to 2, so the next load-more asks for 3 again.
                        if (recruitmentBeanItems == null && page > 1) {
                            page--;
                        }
                        // Page 1 replaces the accumulated list and later pages append; an empty
                        // page 1 clears the list, while an empty later page leaves it as it was.
                        if ((recruitmentBeanItems != null) && (recruitmentBeanItems.size() > 0)) {
                            if (page == 1) {
                                allSearchListRecruitmentBeanItems.clear();
                            }
                            allSearchListRecruitmentBeanItems.addAll(recruitmentBeanItems);
                        } else {
                            if (page == 1) {
                                allSearchListRecruitmentBeanItems.clear();
                            }
                        }
                        // Both branches rebuild the adapter over the shared list; only a non-empty
                        // list restores the scroll position.
                        if ((allSearchListRecruitmentBeanItems != null) && (allSearchListRecruitmentBeanItems.size() > 0)) {
                            recruitmentListAdapter = new RecruitmentListAdapter(allSearchListRecruitmentBeanItems, getContext(), xListView);
                            xListView.setAdapter(recruitmentListAdapter);
                            recruitmentListAdapter.notifyDataSetChanged();
                            xListView.setSelection(firstVisiblePosition);
                        } else {
                            recruitmentListAdapter = new RecruitmentListAdapter(allSearchListRecruitmentBeanItems, getContext(), xListView);
                            xListView.setAdapter(recruitmentListAdapter);
                            recruitmentListAdapter.notifyDataSetChanged();
                        }
                        // 停止刷新
                        onLoad();
                        break;
                }
            }
        };
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume here is paired with MobclickAgent.onPause in onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void findViewById() {
        setContentView(R.layout.recruitment_search);
        super.findViewById();
        xListView = (XListView) findViewById(R.id.xListview);
        // The label starts as "刚刚"; onLoad shows the stored time before storing the current one,
        // so the label always shows when the previous load finished.
        xListView.setRefreshTime(refreshTime);
        // Both pull gestures are enabled; the listener set below routes them to onRefresh and
        // onLoadMore.
        xListView.setPullLoadEnable(true);
        xListView.setPullRefreshEnable(true);
        xListView.setXListViewListener(this);
        // 默认
        clickPosition = -1;
        // tagList
        tagList = HeimaApp.getInstance().getTagList();
        sexangleView = (CustomListView) findViewById(R.id.sexangleView);
        ShowSexangleListView();
        mSearchBtn = (ImageView) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mSearchEdit.setHint("搜索");
        // 编辑框默认获取焦点
        mSearchEdit.setFocusable(true);
        mSearchEdit.requestFocus();
        // 输入框监听
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Searches from page 1 on every edit. With an empty key and no tag,
                // nothing is sent and the list keeps its contents.
                String key = editable.toString();
                // An empty tag id means search by keyword only.
                String tagid = "";
                if (clickPosition != -1) {
                    tagid = tagList.get(clickPosition).getTagid();
                }
                if ((!isEmpty(key)) || (clickPosition != -1)) {
                    page = 1;
                    firstVisiblePosition = 0;
                    AppHttp.getInstance().serachRecruitmentList(tagid, key, page, pageSize, AppReqID.search_recruitment_list_key_tag);
                }
            }
        });
        searchClearIcon = (ImageView) findViewById(R.id.search_clear_icon);
        searchClearIcon.setOnClickListener(this);
        tvCancel = (TextView) findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String key;
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.search_btn:// 搜索按钮
                key = mSearchEdit.getText().toString();
                if (isEmpty(key)) {
                }
                break;
            case R.id.search_clear_icon://编辑框戴上清楚图片
                // Clearing the text fires the watcher: with a tag selected it searches by tag
                // alone, otherwise nothing is sent.
                mSearchEdit.setText("");
                break;
        }
    }

    /**
     * Ends both refresh and load-more animations, whichever one is running.
     */
    private void onLoad() {
        xListView.stopRefresh();
        xListView.stopLoadMore();
        xListView.setRefreshTime(refreshTime);
        // 最新刷新时间(后面显示)
        refreshTime = DateUtils.getCurDateTime("yyyy-MM-dd HH:mm:ss");
    }

    @Override
    public void onRefresh() {
        // clickPosition is set to -1 before the text is cleared, so the watcher fired by
        // setText("") sends no request.
        firstVisiblePosition = 0;
        page = 1;
        clickPosition = -1;
        // 编辑框内容清空
        mSearchEdit.setText("");
        //图片效果复原
        boolean[] clickPosition = sexangleAdapter.clickPosition;
        for (int i = 0; i < clickPosition.length; i++) {
            clickPosition[i] = false;
            // Each tag cell is found by a view tag equal to its position.
            sexangleView.findViewWithTag(i).setBackgroundResource(R.color.regist_gray);
        }
        if (recruitmentBeanItems != null) {
            recruitmentBeanItems.clear();
        }
        allSearchListRecruitmentBeanItems.clear();
        if (recruitmentListAdapter != null) {
            recruitmentListAdapter.notifyDataSetChanged();
        }
        // No query is made; the spinners are simply stopped 2000 ms later.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onLoad();
            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        page = page + 1;
        // Saved so the handler can restore this scroll position after rebuilding the adapter with
        // the appended page.
        firstVisiblePosition = xListView.getFirstVisiblePosition();
        String key = mSearchEdit.getText().toString();
        String tagid = "";
        if (clickPosition != -1) {
            tagid = tagList.get(clickPosition).getTagid();
        }
        // Uses the same condition as the text watcher: a keyword or a selected tag is needed to
        // query.
        if ((!isEmpty(key)) || (clickPosition != -1)) {
            AppHttp.getInstance().serachRecruitmentList(tagid, key, page, pageSize, AppReqID.search_recruitment_list_key_tag);
        }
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
                // Records the tapped position before the toggle; a deselect sets it back to -1.
                clickPosition = position;
                page = 1;
                firstVisiblePosition = 0;
                TextView tv = (TextView) view.findViewById(R.id.tv_sexangle);
                // This local array shadows the int field, which is reached as
                // RecruitmentSearchActivity.this.clickPosition.
                boolean[] clickPosition = sexangleAdapter.clickPosition;
                for (int i = 0; i < clickPosition.length; i++) {
                    if (i == position) {
                        if (clickPosition[position] == true) {
                            // Deselecting sets the selection back to -1 and repeats the search by
                            // keyword alone, but only when the keyword is non-empty.
                            clickPosition[position] = false;
                            RecruitmentSearchActivity.this.clickPosition = -1;
                            tv.setBackgroundResource(R.color.gray_pressed);
                            // 标签位置跟随改变
                            String key = mSearchEdit.getText().toString();
                            String tagid = "";
                            if (StringUtils.isNotEmpty(key)) {
                                AppHttp.getInstance().serachRecruitmentList(tagid, key, page, pageSize, AppReqID.search_recruitment_list_key_tag);
                            }
                        } else if (clickPosition[position] == false) {
                            // Selecting always sends a query with this tag's id and the current
                            // keyword, even an empty keyword.
                            clickPosition[position] = true;
                            tv.setBackgroundResource(R.color.common_title_bg);
                            // 标签位置跟随改变
                            String key = mSearchEdit.getText().toString();
                            String tagid = tagList.get(position).getTagid();
                            AppHttp.getInstance().serachRecruitmentList(tagid, key, page, pageSize, AppReqID.search_recruitment_list_key_tag);
                        }
                    } else {
                        // Unchecking every other cell keeps at most one tag selected, so the
                        // single index in clickPosition stays accurate.
                        clickPosition[i] = false;
                        sexangleView.findViewWithTag(i).setBackgroundResource(R.color.regist_gray);
                    }
                }
            }
        });
    }
}
