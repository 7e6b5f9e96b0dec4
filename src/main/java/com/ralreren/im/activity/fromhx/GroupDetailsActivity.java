/*
 * Shows a chat group's details and member grid, and handles inviting members, removing members,
 * leaving the group, dissolving it, editing your in-group nickname and clearing local history.
 * findViewById fills the screen from the GroupInfoBean intent extra and the member list cached by
 * ChatActivity, then asks the server for the current members. Every AppHttp reply arrives as a
 * Message on mHandler, keyed by an AppReqID. The handler updates the shared groupMembersBeanList,
 * the nickname field and the member count. GridAdapter draws the members plus two trailing
 * add/delete cells and drives delete mode. Confirmations and pickers run as child activities whose
 * RESULT_OK answers are dispatched in onActivityResult.
 */
package com.ralreren.im.activity.fromhx;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import coffee.frame.logic.AppHttp;
import coffee.frame.logic.AppReqID;

import com.easemob.chat.EMChatManager;
import com.easemob.util.NetUtils;
import com.ralreren.im.GlobalConstant;
import com.ralreren.im.HeimaApp;
import com.ralreren.im.R;
import com.ralreren.im.activity.CommonTextEditActivity;
import com.ralreren.im.activity.MyDetailInfoActivity;
import com.ralreren.im.activity.PersonDetailActivity;
import com.ralreren.im.activity.ReportActivity;
import com.ralreren.im.bean.GroupInfoBean;
import com.ralreren.im.bean.UserInfoBean;
import com.ralreren.im.utils.StringUtils;
import com.ralreren.im.widget.ExpandGridView;
import com.bellaria.activity.base.BaseActivity;
import com.umeng.analytics.MobclickAgent;
import com.util.framework.Alert;
import com.util.image.HttpLoader;
import com.util.lang.JsonUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 群聊详情
 */
public class GroupDetailsActivity extends BaseActivity {
    private static final String TAG = "GroupDetailsActivity";

    /**
     * Request codes for the child activities started here; onActivityResult tells the replies
     * apart by these values.
     */
    private static final int REQUEST_CODE_ADD_USER = 0;
    private static final int REQUEST_CODE_EXIT = 1;
    private static final int REQUEST_CODE_EXIT_DELETE = 2;
    private static final int REQUEST_CODE_CLEAR_ALL_HISTORY = 3;
    /**
     * Public, unlike the others, and also passed to CommonTextEditActivity as the "requestCode"
     * extra.
     */
    public static final int REQUEST_CODE_EDIT_NICKNAME = 4;

    private EditText etGroupName;
    private EditText etGroupSize;
    private EditText etGroupArea;
    private EditText etGroupIntroduce;
    private EditText etInGroupNickName;

    private TextView tvClearHistory;// 清空本地聊天记录
    private TextView tvComplain;// 投诉
    private TextView exitBtn;// 退出群聊
    private TextView exitDeleteBtn;// 删除群聊

    private LinearLayout complain;

    private ExpandGridView userGridview;
    private String egroupId;
    /**
     * Backs the member grid and is the list that invites append to, removals take from and
     * onBackPressed counts; it is replaced wholesale when the server list arrives.
     */
    private List<UserInfoBean> groupMembersBeanList;
    /**
     * Filled from the picker result in onActivityResult and appended to groupMembersBeanList only
     * when the server accepts the invite.
     */
    private List<UserInfoBean> inviteMembersBeanList; // 待邀请的群成员

    private GridAdapter adapter;
    private ProgressDialog progressDialog;

    /**
     * Numeric server id used for all AppHttp group calls, while egroupId is the chat SDK's
     * conversation id used for clearing history.
     */
    private int groupId;

    /**
     * Static handle to the most recently created instance, set at the end of onCreate.
     */
    public static GroupDetailsActivity instance;
    private GroupInfoBean groupInfoBean;
    private UserInfoBean myselfUserBeanInThisGroup; // 该群中的"我"
    /**
     * Becomes true once the server member list has been scanned and the current user found in it;
     * until then nickname editing is refused.
     */
    private boolean getMyselfBeanFlag;
    /**
     * Nickname sent to the server, kept so the success reply can store it on
     * myselfUserBeanInThisGroup.
     */
    private String afterEditInGroupNickName;
    private UserInfoBean pendingRemovedMember; // 已本地移除、等待服务器确认的成员
    /**
     * Position the pending member had, so a refused removal can reinsert it where it was.
     */
    private int pendingRemovedIndex;

    {
        // Instance initializer: every new activity starts unable to edit its nickname until the
        // member list is loaded.
        getMyselfBeanFlag = false;
    }

    @SuppressLint("HandlerLeak")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so the handler is already in place when the base class's
        // setup runs and requests are issued.
        mHandler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                switch (msg.what) {
                case AppReqID.get_group_members_list: {
                    // Every reply handled here is a JSON string with an integer "status" (1 means
                    // success) and an "info" message shown to the user.
                    Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
                    String info = (String) JsonUtils.get((String) msg.obj, "info");
                    if (status != null && status == 1) {
                        // On success the whole list is replaced by the "res" array; a missing
                        // array gives an empty list rather than null, so later size() calls stay
                        // valid.
                        groupMembersBeanList = JsonUtils.parseList("" + msg.obj, "res", UserInfoBean.class);
                        if (groupMembersBeanList == null) {
                            groupMembersBeanList = new ArrayList<UserInfoBean>();
                        }

                        // 逻辑: 遍历本群中所有人, 找到"我", 得到本群中"我"的备注, 显示在"名称"一栏
                        Iterator<UserInfoBean> iterator = groupMembersBeanList.iterator();
                        // The loop does not stop at a match, so if the current uid appeared twice
                        // the last entry would win.
                        while (iterator.hasNext()) {
                            UserInfoBean tempUserInfoBean = iterator.next();
                            if (tempUserInfoBean.getUid() == HeimaApp.getUserInfo().getUid()) {
                                getMyselfBeanFlag = true;
                                myselfUserBeanInThisGroup = tempUserInfoBean;
                                etInGroupNickName.setText(tempUserInfoBean.getNicknameInGroup());
                            }
                        }

                        // A new adapter is built because the list object changed; the old adapter
                        // would still hold the cached list from ChatActivity.
                        adapter = new GridAdapter(getContext(), R.layout.grid, groupMembersBeanList);
                        userGridview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        // The dialog is dismissed only on the success path; on failure only the
                        // toast is shown.
                        progressDialog.dismiss();
                    } else {
                        Alert.toast(info);
                    }
                    break;
                }
                case AppReqID.update_group_nickname: {
                    progressDialog.dismiss();
                    Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
                    String info = (String) JsonUtils.get((String) msg.obj, "info");
                    Alert.toast(info);

                    // 备注修改成功
                    if (status != null && status == 1) {
                        // myselfUserBeanInThisGroup is set here because an edit can only start
                        // after getMyselfBeanFlag became true, which also assigned this bean.
                        myselfUserBeanInThisGroup.setNicknameInGroup(afterEditInGroupNickName);
                        etInGroupNickName.setText(afterEditInGroupNickName);
                    } else {
                        // 备注修改失败, 重新setText
                        etInGroupNickName.setText(myselfUserBeanInThisGroup.getNicknameInGroup());
                    }
                    break;
                }
                case AppReqID.delete_group: {
                    progressDialog.dismiss();
                    Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
                    String info = (String) JsonUtils.get((String) msg.obj, "info");
                    Alert.toast(info);
                    if (status != null && status == 1) {
                        progressDialog.dismiss();
                        // 设置结果
                        setResult(7);
                        finish();
                    }
                    break;
                }
                case AppReqID.group_exit: {
                    progressDialog.dismiss();
                    Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
                    String info = (String) JsonUtils.get((String) msg.obj, "info");
                    Alert.toast(info);
                    if (status != null && status == 1) {
                        // 设置结果
                        setResult(7);
                        finish();
                    }
                    break;
                }
                case AppReqID.group_invite: {
                    progressDialog.dismiss();
                    Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
                    String info = (String) JsonUtils.get((String) msg.obj, "info");
                    if (status != null && status == 1) {
                        // The invited members are appended only after the server accepts, so a
                        // refused invite leaves the grid unchanged.
                        groupMembersBeanList.addAll(inviteMembersBeanList);
                        // The same list object the adapter already wraps is passed back, so this
                        // mainly triggers a redraw with the appended members.
                        adapter.resetData(groupMembersBeanList);
                        etGroupSize.setText(groupMembersBeanList.size() + "人");
                        Alert.toast(info);
                    } else {
                        Alert.toast(info);
                    }
                    break;
                }
                case AppReqID.group_delete_person: {
                    progressDialog.dismiss();
                    Integer status = (Integer) JsonUtils.get((String) msg.obj, "status");
                    String info = (String) JsonUtils.get((String) msg.obj, "info");
                    Alert.toast(info);
                    if (status != null && status == 1) {
                        // The member was already removed locally when the request was sent, so on
                        // success only the count needs refreshing.
                        etGroupSize.setText(groupMembersBeanList.size() + "人");
                    } else if (pendingRemovedMember != null) {
                        // Rollback of the optimistic removal; the index is clamped to the current
                        // size, e.g. a member taken from index 5 when the list now has 3 entries
                        // goes back at index 3 instead of throwing.
                        groupMembersBeanList.add(Math.min(pendingRemovedIndex, groupMembersBeanList.size()),
                                pendingRemovedMember);
                        etGroupSize.setText(groupMembersBeanList.size() + "人");
                        adapter.notifyDataSetChanged();
                    }
                    // Cleared after every reply, so a later reply cannot reinsert the same member
                    // twice.
                    pendingRemovedMember = null;
                    break;
                }

                default: {
                    break;
                }
                }
            }
        };
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reports this screen's resume and pause to the Umeng analytics session.
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void findViewById() {
        // The layout must be set before super.findViewById and before any view lookup below.
        setContentView(R.layout.activity_group_details);
        super.findViewById();
        TitleRes left = new TitleRes(R.drawable.title_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Only a back arrow and a centred title; no right-hand title action.
        TitleRes middle = new TitleRes(0, "群组详情", null);
        TitleRes right = null;
        setTitle(left, middle, right);

        etInGroupNickName = (EditText) findViewById(R.id.et_in_group_nickname);
        etInGroupNickName.setOnClickListener(this);
        etGroupName = (EditText) findViewById(R.id.et_groupname);
        etGroupSize = (EditText) findViewById(R.id.et_group_size);
        etGroupArea = (EditText) findViewById(R.id.et_area);
        etGroupIntroduce = (EditText) findViewById(R.id.et_group_introduce);
        tvClearHistory = (TextView) findViewById(R.id.tv_clear_all_history);
        tvClearHistory.setOnClickListener(this);
        tvComplain = (TextView) findViewById(R.id.tv_complain);
        tvComplain.setOnClickListener(this);
        complain = (LinearLayout) findViewById(R.id.linearLayout_complain);
        complain.setOnClickListener(this);
        exitBtn = (TextView) findViewById(R.id.tv_exit_group);
        exitBtn.setOnClickListener(this);
        exitDeleteBtn = (TextView) findViewById(R.id.tv_exit_delete_group);
        exitDeleteBtn.setOnClickListener(this);

        // The starting activity must supply a GroupInfoBean extra; its id and chat group id are
        // read straight away.
        groupInfoBean = (GroupInfoBean) getIntent().getSerializableExtra("GroupInfoBean");
        groupId = groupInfoBean.getId();
        egroupId = groupInfoBean.getEgroupId();

        // Created only once and left hidden; each action later sets its own message and shows it.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("正在获取列表...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.dismiss();
        }

        // 显示群成员
        userGridview = (ExpandGridView) findViewById(R.id.gridview);
        userGridview.setExpanded(true);
        // The grid first shows the members ChatActivity already has, so it is not empty while the
        // server list loads.
        groupMembersBeanList = ChatActivity.getGroupMembersBeanList();
        if (groupMembersBeanList == null) {
            groupMembersBeanList = new ArrayList<UserInfoBean>();
        }

        adapter = new GridAdapter(this, R.layout.grid, groupMembersBeanList);
        userGridview.setAdapter(adapter);

        // 设置OnTouchListener,点击群成员区域时离开删除模式
        userGridview.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    if (adapter.isInDeleteMode) {
                        adapter.isInDeleteMode = false;
                        adapter.notifyDataSetChanged();
                        return true;
                    }
                    break;
                default:
                    break;
                }
                return false;
            }
        });

        etInGroupNickName = (EditText) findViewById(R.id.et_in_group_nickname);
        etGroupName.setText(groupInfoBean.getName());

        // The server's count is shown first and then overridden by the local list size when that
        // is non-empty, e.g. a count of 12 with 10 cached members shows "10人".
        if (groupInfoBean.getCurrentMemberCount() != 0) {
            etGroupSize.setText(groupInfoBean.getCurrentMemberCount() + "人");
        }
        if (groupMembersBeanList.size() != 0) {
            etGroupSize.setText(groupMembersBeanList.size() + "人");
        }

        // Missing province or city parts become empty strings, so the area field never shows
        // "null".
        String provinceName = "";
        if (StringUtils.isNotEmpty(groupInfoBean.getProvinceName())) {
            provinceName = groupInfoBean.getProvinceName();
        }
        String cityName = "";
        if (StringUtils.isNotEmpty(groupInfoBean.getCityName())) {
            cityName = groupInfoBean.getCityName();
        }
        etGroupArea.setText(provinceName + cityName);

        etGroupIntroduce.setText(groupInfoBean.getDescription());

        // 群主显示删除按钮
        if (HeimaApp.getUserInfo().getUid() == groupInfoBean.getUid()) {
            exitBtn.setVisibility(View.GONE);
            exitDeleteBtn.setVisibility(View.VISIBLE);
        } else {
            exitBtn.setVisibility(View.VISIBLE);
            exitDeleteBtn.setVisibility(View.GONE);
        }
        // Fetch the live member list; the reply is handled under get_group_members_list in
        // mHandler.
        AppHttp.getInstance().getGroupMembersList(groupId);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
        case R.id.et_in_group_nickname:
            // Editing needs the current user's bean from the server list, because the reply
            // handler writes the new nickname into it.
            if (getMyselfBeanFlag) {
                Intent intent = new Intent(getContext(), CommonTextEditActivity.class);
                intent.putExtra("title", "名称");
                intent.putExtra("content", etInGroupNickName.getText().toString());
                intent.putExtra("requestCode", REQUEST_CODE_EDIT_NICKNAME);
                startActivityForResult(intent, REQUEST_CODE_EDIT_NICKNAME);
            } else {
                Alert.toast("请稍后, 正在获取服务器数据");
            }
            break;

        // 清空聊天记录
        case R.id.tv_clear_all_history:
            // Opens a confirmation dialog; the history is cleared only when it returns RESULT_OK
            // under REQUEST_CODE_CLEAR_ALL_HISTORY.
            Intent intent = new Intent(this, AlertDialogActivity.class);
            intent.putExtra("cancel", true);
            intent.putExtra("titleIsCancel", true);
            intent.putExtra("msg", "确定删除聊天记录吗？");
            startActivityForResult(intent, REQUEST_CODE_CLEAR_ALL_HISTORY);
            break;
        case R.id.linearLayout_complain:
        case R.id.tv_complain:
            // Both the complaint row and its text open the report screen with the group bean
            // passed as a Parcelable.
            Intent tvComplainIntent = new Intent(GroupDetailsActivity.this, ReportActivity.class);
            Bundle tvComplainBBundle = new Bundle();
            tvComplainBBundle.putParcelable("GroupInfoBean", groupInfoBean);
            tvComplainIntent.putExtras(tvComplainBBundle);
            startActivity(tvComplainIntent);
            break;
        case R.id.tv_exit_group:
            exitGroup();
            break;
        case R.id.tv_exit_delete_group:
            exitDeleteGroup();
            break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any cancelled child activity is ignored, so the leave, dissolve and clear actions run
        // only after explicit confirmation.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            // 选择邀请人
            case REQUEST_CODE_ADD_USER:
                // The picker returns the chosen users under "membersBeanList"; null or an empty
                // list means nothing to invite.
                inviteMembersBeanList = data.getParcelableArrayListExtra("membersBeanList");
                if (inviteMembersBeanList == null || inviteMembersBeanList.size() <= 0) {
                    Alert.toast("没有选择要添加的人员");
                } else {
                    // 获取群成员UID字符串--格式为"uid_1,uid_2,uid_3,...,uid_n"
                    int listSize = inviteMembersBeanList.size();
                    // Joins the uids with commas and no trailing comma, e.g. uids 3, 7 and 9 give
                    // "3,7,9".
                    StringBuffer uidsStringBuffer = new StringBuffer();
                    for (int i = 0; i < listSize; i++) {
                        UserInfoBean userInfoBean = inviteMembersBeanList.get(i);
                        if (i == 0) {
                            uidsStringBuffer.append(userInfoBean.getUid());
                        } else {
                            uidsStringBuffer.append(",");
                            uidsStringBuffer.append(userInfoBean.getUid());
                        }
                    }

                    progressDialog.setMessage("正在添加...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                    inviteToGroup(uidsStringBuffer.toString());
                }
                break;
            // 退出群聊
            case REQUEST_CODE_EXIT:
                progressDialog.setMessage("正在退出群聊...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Leaving uses the generic group call with type "exit" and no target user; the
                // reply comes back as group_exit.
                String type = "exit";
                String info = "";
                String groupId = groupInfoBean.getId() + "";
                String applyUid = null;
                AppHttp.getInstance().groupHandle(type, info, groupId, applyUid, AppReqID.group_exit);
                break;
            // 退出并删除群聊
            case REQUEST_CODE_EXIT_DELETE:
                progressDialog.setMessage("正在解散群聊...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                // Dissolving has its own call keyed by the numeric id; the reply comes back as
                // delete_group.
                AppHttp.getInstance().deleteGroup(groupInfoBean.getId());
                break;
            // 清空群消息
            case REQUEST_CODE_CLEAR_ALL_HISTORY:
                progressDialog.setMessage("正在删除群消息...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.show();
                deleteGroupHistory();
                break;
            case REQUEST_CODE_EDIT_NICKNAME:
                // The new text is shown at once but only stored on the member bean after the
                // server confirms in update_group_nickname.
                String returnContent = data.getStringExtra("content");
                if (StringUtils.isNotEmpty(returnContent)) {
                    afterEditInGroupNickName = returnContent;
                    etInGroupNickName.setText(returnContent);

                    String rGroupId = groupInfoBean.getId() + "";
                    String nickname = afterEditInGroupNickName;
                    AppHttp.getInstance().updateGroupNick(rGroupId, nickname);
                    progressDialog.setMessage("正在发送...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.show();
                }
                break;
            }
        }
    }

    /**
     * Sends an invite through the generic group call, with the comma-separated uids in the
     * target-user slot; the reply arrives as group_invite.
     */
    public void inviteToGroup(String uids) {
        String type = "invite";
        String info = "";
        String groupId = groupInfoBean.getId() + "";
        AppHttp.getInstance().groupHandle(type, info, groupId, uids, AppReqID.group_invite);
    }

    /**
     * 点击退出群组按钮
     */
    public void exitGroup() {
        // The dialog's RESULT_OK comes back as REQUEST_CODE_EXIT, which sends the leave request.
        startActivityForResult(new Intent(this, ExitGroupDialog.class), REQUEST_CODE_EXIT);
    }

    /**
     * 点击解散群按钮
     */
    public void exitDeleteGroup() {
        // Reuses the leave dialog with a dissolve hint as "deleteToast"; confirmation comes back
        // as REQUEST_CODE_EXIT_DELETE.
        startActivityForResult(new Intent(this, ExitGroupDialog.class).putExtra("deleteToast",
                getString(R.string.dissolution_group_hint)), REQUEST_CODE_EXIT_DELETE);
    }

    /**
     * 清空群聊天记录
     */
    public void deleteGroupHistory() {
        // Clears only the local chat SDK conversation, with no server call, so the dialog shown
        // before this can be dismissed straight away.
        EMChatManager.getInstance().clearConversation(egroupId);
        progressDialog.dismiss();
    }

    /**
     * Shows every member followed by two control cells: second-to-last adds members, last enters
     * delete mode.
     */
    private class GridAdapter extends ArrayAdapter<UserInfoBean> {

        private int res;
        /**
         * Shared with the grid's touch listener, which turns it off; while on, member cells show a
         * delete badge and the control cells are hidden.
         */
        public boolean isInDeleteMode;
        private Activity context;
        /**
         * The same list object passed to the constructor, so removals through it change the
         * activity's groupMembersBeanList too.
         */
        private ArrayList<UserInfoBean> membersBeanList;

        public GridAdapter(Activity context, int textViewResourceId, List<UserInfoBean> membersBeanList) {
            super(context, textViewResourceId, membersBeanList);
            this.context = context;
            this.membersBeanList = (ArrayList<UserInfoBean>) membersBeanList;
            res = textViewResourceId;
            isInDeleteMode = false;
        }

        /**
         * getCount and getItem still use the list given to the constructor; only the field used
         * for removal and the picker extra is replaced here.
         */
        public void resetData(List<UserInfoBean> membersBeanList) {
            this.membersBeanList = (ArrayList<UserInfoBean>) membersBeanList;
            notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled across the three branches below, so each branch resets the
            // visibility of every child view it uses.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(res, null);
            }
            ImageView headImageView = (ImageView) convertView.findViewById(R.id.iv_userhead);
            ImageView vipImageView = (ImageView) convertView.findViewById(R.id.img_vip);

            TextView usernameTextView = (TextView) convertView.findViewById(R.id.tv_username);
            Button button = (Button) convertView.findViewById(R.id.button_avatar);

            // "删除成员"按钮
            if (position == getCount() - 1) {
                headImageView.setVisibility(View.GONE);
                vipImageView.setVisibility(View.GONE);
                usernameTextView.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                button.setText("");
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.smiley_minus_btn, 0, 0);

                // 非群主，不能减人
                if (HeimaApp.getUserInfo().getUid() != groupInfoBean.getUid()) {
                    // For non-owners the delete cell stays invisible but still takes its grid
                    // slot.
                    convertView.setVisibility(View.INVISIBLE);
                } else {
                    // 正处于删除模式下,隐藏"删除"按钮
                    if (isInDeleteMode) {
                        convertView.setVisibility(View.INVISIBLE);
                    } else {
                        convertView.setVisibility(View.VISIBLE);
                        convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                    }
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Log.d(TAG, "删除按钮被点击");
                            // Entering delete mode redraws all cells, which hides both control
                            // cells and shows badges on members.
                            isInDeleteMode = true;
                            notifyDataSetChanged();
                        }
                    });
                }
            } else if (position == getCount() - 2) {
                headImageView.setVisibility(View.GONE);
                vipImageView.setVisibility(View.GONE);
                usernameTextView.setVisibility(View.GONE);
                button.setVisibility(View.VISIBLE);
                button.setText("");
                button.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.smiley_add_btn, 0, 0);
                // The add cell is shown to every member, owner or not, outside delete mode.
                if (isInDeleteMode) {
                    // 正处于删除模式下,隐藏"添加"按钮
                    convertView.setVisibility(View.INVISIBLE);
                } else {
                    // 正常模式下,显示"添加"按钮
                    convertView.setVisibility(View.VISIBLE);
                    convertView.findViewById(R.id.badge_delete).setVisibility(View.INVISIBLE);
                }
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(TAG, "添加按钮被点击");
                        // 进入选人页面
                        Intent intent = new Intent(GroupDetailsActivity.this, GroupPickContactsActivity.class);
                        // The picker gets the current members as "exitingMembersBean", and its
                        // choice returns under REQUEST_CODE_ADD_USER.
                        intent.putExtra("isCreatingNewGroup", false);
                        intent.putParcelableArrayListExtra("exitingMembersBean", membersBeanList);
                        startActivityForResult(intent, REQUEST_CODE_ADD_USER);
                    }
                });
            } else {

                final UserInfoBean currentUserInfoBean = getItem(position);
                final String emusername = currentUserInfoBean.getEmusername();
                usernameTextView.setText(currentUserInfoBean.getUsername());
                // Needed because this cell may be recycled from a control cell that was made
                // invisible.
                convertView.setVisibility(View.VISIBLE);
                button.setVisibility(View.GONE);
                button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                headImageView.setVisibility(View.VISIBLE);
                usernameTextView.setVisibility(View.VISIBLE);
                // The VIP badge shows when hmroleId is non-zero or viproleId equals the string
                // "20".
                if (currentUserInfoBean.getHmroleId() != 0 || currentUserInfoBean.getViproleId().equals("20")) {
                    vipImageView.setVisibility(View.VISIBLE);
                } else {
                    vipImageView.setVisibility(View.GONE);
                }

                int userId = currentUserInfoBean.getUid();

                // Avatar URL is the person-image prefix, then the uid, then "&size=middle".
                String imgUrl = new StringBuilder(GlobalConstant.MY_GET_PERSON_IMAGE_URL_PRE).append(userId)
                        .append("&size=").append("middle").toString();

                HttpLoader.getInstance().loadImageRoundFromCacheAndNet(imgUrl, headImageView, context);

                if (isInDeleteMode) {

                    // In delete mode the current user's own cell gets no badge.
                    if (userId != HeimaApp.getUserInfo().getUid()) { // 成员不包含自己
                        convertView.findViewById(R.id.badge_delete).setVisibility(View.VISIBLE);
                    }
                } else {
                    convertView.findViewById(R.id.badge_delete).setVisibility(View.GONE);
                }

                headImageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // In delete mode a tap removes that member after two checks: you cannot
                        // remove yourself, and the network must be reachable.
                        if (isInDeleteMode) {
                            // 如果是自己: 不能删除自己
                            if (currentUserInfoBean.getUid() == HeimaApp.getUserInfo().getUid()) {
                                startActivity(new Intent(GroupDetailsActivity.this, AlertDialogActivity.class).putExtra(
                                        "msg", "不能删除自己"));
                            } else if (!NetUtils.hasNetwork(getApplicationContext())) {
                                Toast.makeText(getApplicationContext(),
                                        getString(R.string.network_unavailable), Toast.LENGTH_SHORT).show();
                            } else {
                                Log.i("group", "remove user from group:" + currentUserInfoBean.getUsername()
                                        + currentUserInfoBean.getUid());
                                deleteMembersFromGroup(emusername);
                            }
                        } else {
                            // 正常情况下点击头像, 进入用户详情页面
                            Intent intent = null;
                            // Outside delete mode a tap opens your own profile screen for yourself
                            // and the person detail screen for anyone else, with the bean and ids
                            // as extras.
                            if (currentUserInfoBean.getUid() == HeimaApp.getUserInfo().getUid()) { // 是自己
                                intent = new Intent(context, MyDetailInfoActivity.class);
                            } else { // 不是自己
                                intent = new Intent(context, PersonDetailActivity.class);
                            }
                            intent.putExtra("inputUid", currentUserInfoBean.getUid());
                            intent.putExtra("username", currentUserInfoBean.getUsername());
                            intent.putExtra("emusername", emusername);
                            
                            Bundle bundle=new Bundle();
        	                
        	                bundle.putSerializable("UserInfoBean", currentUserInfoBean);
        	                intent.putExtras(bundle);
        	                
                            context.startActivity(intent);
                        }

                    }

                    /**
                     * 删除群成员
                     */
                    protected void deleteMembersFromGroup(final String username) {
                        // A separate dialog is used here instead of the shared progressDialog, and
                        // it is dismissed once the local removal is posted, not when the server
                        // replies.
                        final ProgressDialog deleteDialog = new ProgressDialog(GroupDetailsActivity.this);
                        deleteDialog.setMessage("正在移除...");
                        deleteDialog.setCanceledOnTouchOutside(false);
                        deleteDialog.show();
                        new Thread(new Runnable() {
                            public void run() {
                                try {
                                    // 删除群成员
                                    String type = "del";
                                    String info = "";
                                    String groupId = groupInfoBean.getId() + "";
                                    String applyUid = currentUserInfoBean.getUid() + "";
                                    // Delete mode ends as soon as one removal starts, so each
                                    // removal needs delete mode to be entered again.
                                    isInDeleteMode = false;
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            // The member is dropped locally as the request is
                                            // issued, without waiting for the 10734
                                            // reply. Only the first entry with a matching
                                            // emusername is removed. membersBeanList is the same
                                            // object as groupMembersBeanList, so the count
                                            // returned on back follows.
                                            deleteDialog.dismiss();
                                            // 备注: 下面逻辑是为了在
                                            // remove user后,删除成员GridView中的显示
                                            for (int i = 0; i < membersBeanList.size(); i++) {
                                                UserInfoBean tempUserInfoBean = membersBeanList.get(i);
                                                if (tempUserInfoBean.getEmusername().equals(username)) {
                                                    // The position and bean are stored before the
                                                    // request, for the rollback in the
                                                    // group_delete_person reply.
                                                    pendingRemovedIndex = i;
                                                    pendingRemovedMember = membersBeanList.remove(i);
                                                    break;
                                                }
                                            }
                                            etGroupSize.setText(membersBeanList.size() + "人");
                                            notifyDataSetChanged();
                                        }
                                    });
                                    // Sent after the removal is posted, so a refusal always
                                    // finds the member to put back.
                                    AppHttp.getInstance().groupHandle(type, info, groupId, applyUid, AppReqID.group_delete_person);
                                } catch (final Exception e) {
                                    // Any exception while setting up or sending the request hides
                                    // the dialog and shows a retry toast; no local removal is
                                    // undone here.
                                    deleteDialog.dismiss();
                                    runOnUiThread(new Runnable() {
                                        public void run() {
                                            Toast.makeText(getApplicationContext(), "删除失败，请稍后重试", Toast.LENGTH_LONG).show();
                                        }
                                    });
                                }
                            }
                        }).start();
                    }
                });
            }
            return convertView;
        }

        @Override
        public int getCount() {
            // 额外两个位置用于"添加"和"删除"按钮
            return super.getCount() + 2;
        }
    }

    @Override
    public void onBackPressed() {
        // 退出时，把群成员信息传回
        Intent intent = new Intent();
        // Passes back the current member count, including local invites and removals, under
        // "groupMemberNo" with RESULT_OK.
        intent.putExtra("groupMemberNo", groupMembersBeanList.size());
        setResult(RESULT_OK, intent);
        finish();
    }
}
