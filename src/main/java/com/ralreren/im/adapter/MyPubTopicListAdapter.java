/*
 * Shows the topics the user has published as rows of topic_list_item_pub. Each row is built or
 * reused through a ViewHolderTopic kept in its tag. It gets a cover image, a title and an address
 * cut to 10 characters, the start time and a review-status icon. Tapping the top area opens
 * TopicDetailsActivity for that topic. Only an approved topic (status 1) shows the bottom area,
 * which opens TopicMembersActivity. Both click listeners are set again on each getView call and
 * capture that call's item, so a recycled row acts on its current topic.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.activity.TopicMembersActivity;
import com.ralreren.im.activity.html5.TopicDetailsActivity;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.MyTopicBean;
import com.ralreren.im.utils.StringUtils;
import com.util.image.HttpLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyPubTopicListAdapter extends AppBaseAdapter<MyTopicBean> {

    /**
     * Formats startAt, which is converted from seconds to milliseconds below, to the minute in the
     * default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public MyPubTopicListAdapter(List<MyTopicBean> list, Activity context, AbsListView absListView) {
        super(list, context, absListView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderTopic holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_list_item_pub, parent, false);

            holder = new ViewHolderTopic();
            holder.topLinearLayout = (LinearLayout) convertView.findViewById(R.id.top_linearLayout);
            holder.image = (ImageView) convertView.findViewById(R.id.topic_image);
            holder.title = (TextView) convertView.findViewById(R.id.topic_title);
            holder.time = (TextView) convertView.findViewById(R.id.topic_time);
            holder.status = (ImageView) convertView.findViewById(R.id.topic_time_state);
            holder.location = (TextView) convertView.findViewById(R.id.topic_location);
            holder.bottomLinearLayout = (LinearLayout) convertView.findViewById(R.id.bottom_linearLayout);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTopic) convertView.getTag();
        }

        final MyTopicBean item = getItem(position);

        // The cover URL follows the same rule as the joined-topic list: server root, a slash, then
        // the relative path.
        String path = GlobalConstant.SERVER_URL + "/" + item.getPath();
        HttpLoader.getInstance().loadImage(path, holder.image, context);
        holder.title.setText(StringUtils.toCurtail(item.getTitle(), 10).replace("\\n", ""));
        // startAt 以秒为单位
        holder.time.setText(sdf.format(new Date(item.getStartAt() * 1000L)));
        // Here the icon follows the review status from getStatus, not the activity status.
        setStatus(holder.status, item.getStatus());
        holder.location.setText(StringUtils.toCurtail(item.getAddress(), 10));

        // 顶部内容点击处理
        holder.topLinearLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The id is sent as a String by appending "". topicImagePath is always present in
                // the extras, because a null path is replaced by an empty string.
                Intent intent = new Intent(context, TopicDetailsActivity.class);
                intent.putExtra("id", item.getId() + "");
                intent.putExtra("title", item.getTitle());
                if (item.getPath() != null) {
                    intent.putExtra("topicImagePath", item.getPath());
                } else {
                    intent.putExtra("topicImagePath", "");
                }
                context.startActivity(intent);
            }
        });

        // 审核通过时显示底部内容，可查看成员
        if (1 == item.getStatus()) {
            // Visibility is set in both branches because the row may be recycled from an approved
            // topic. A non-approved row hides the area, and a GONE view receives no clicks, so an
            // earlier listener cannot fire.
            holder.bottomLinearLayout.setVisibility(View.VISIBLE);
            // 底部内容点击处理
            holder.bottomLinearLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, TopicMembersActivity.class);
                    intent.putExtra("id", item.getId() + "");
                    // The members screen receives only the topic id, as a String.
                    context.startActivity(intent);
                }
            });
        } else {
            holder.bottomLinearLayout.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * 设置状态
     * <p>
     * 状态: 0-待审核,1-通过,2-拒绝
     * </p>
     * 
     * @param status
     *            状态
     */
    private void setStatus(ImageView statusView, int status) {
        // Maps review codes 0, 1 and 2 to the waiting, passed and rejected icons, as the javadoc
        // lists.
        if (status == 0) {
            statusView.setImageResource(R.drawable.topic_wait);
        } else if (1 == status) {
            statusView.setImageResource(R.drawable.topic_pass);
        } else if (2 == status) {
            statusView.setImageResource(R.drawable.topic_reject);
        }
    }

    /**
     * The two LinearLayouts are the clickable top and bottom areas; the other views are refilled
     * for each item.
     */
    private class ViewHolderTopic {
        LinearLayout topLinearLayout;
        TextView title;
        ImageView image;
        TextView time;
        ImageView status;
        TextView location;
        LinearLayout bottomLinearLayout;
    }

}
