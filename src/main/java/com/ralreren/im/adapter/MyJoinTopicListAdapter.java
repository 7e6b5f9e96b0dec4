/*
 * Shows the topics the user has joined as rows of topic_list_item, through AppBaseAdapter, which
 * also receives the list view. getView reuses a ViewHolderTopic kept in each row's tag. It then
 * fills the cover image from the server URL plus the item's path, a title and an address cut to 10
 * characters, the start time converted from seconds, and the read and apply counts. setStatus
 * picks a status background from the item's activity status.
 */
package com.ralreren.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralreren.im.GlobalConstant;
import com.ralreren.im.R;
import com.ralreren.im.adapter.base.AppBaseAdapter;
import com.ralreren.im.bean.MyTopicBean;
import com.ralreren.im.utils.StringUtils;
import com.util.image.HttpLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MyJoinTopicListAdapter extends AppBaseAdapter<MyTopicBean> {

    /**
     * One formatter serves every row; it formats to the minute in the device's default locale.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public MyJoinTopicListAdapter(List<MyTopicBean> list, Activity context, AbsListView absListView) {
        super(list, context, absListView);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolderTopic holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.topic_list_item, parent, false);

            holder = new ViewHolderTopic();
            holder.title = (TextView) convertView.findViewById(R.id.topic_title);
            holder.image = (ImageView) convertView.findViewById(R.id.topic_image);
            holder.time = (TextView) convertView.findViewById(R.id.topic_time);
            holder.status = (ImageView) convertView.findViewById(R.id.topic_time_state);
            holder.location = (TextView) convertView.findViewById(R.id.topic_location);
            holder.readtotal = (TextView) convertView.findViewById(R.id.tv_read_num);
            holder.applynum = (TextView) convertView.findViewById(R.id.tv_apply_num);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolderTopic) convertView.getTag();
        }

        final MyTopicBean item = getItem(position);

        // The cover URL is the server root, a slash, and the item's relative path.
        String path = GlobalConstant.SERVER_URL + "/" + item.getPath();
        HttpLoader.getInstance().loadImage(path, holder.image, context);
        // The title is first cut to 10 characters by toCurtail, and then literal backslash-n
        // sequences (two characters, not real newlines) are removed, so the shown title can be
        // shorter than 10.
        holder.title.setText(StringUtils.toCurtail(item.getTitle(), 10).replace("\\n", ""));
        // startAt 以秒为单位
        holder.time.setText(sdf.format(new Date(item.getStartAt() * 1000L)));
        // The badge here follows activitystatus, not the review status used by the published-topic
        // list.
        setStatus(holder.status, item.getActivitystatus());
        holder.location.setText(StringUtils.toCurtail(item.getAddress(), 10));
        // Appending "" turns the counts into strings before they reach setText.
        holder.readtotal.setText(item.getReadtotal() + "");
        holder.applynum.setText(item.getApplynum() + "");

        return convertView;
    }

    /**
     * 设置状态
     * 
     * <pre>
     *  1: 进行中 <br />
     *  2：已结束 <br />
     *  3: 已关闭 <br />
     * </pre>
     * 
     * @param status
     */
    private void setStatus(ImageView statusView, int status) {
        // Codes 1 and 2 get their own backgrounds. Code 3 and every other value, including 0, fall
        // through to topic_time_bg_3.
        if (1 == status) {
            statusView.setImageResource(R.drawable.topic_time_bg_1);
        } else if (2 == status) {
            statusView.setImageResource(R.drawable.topic_time_bg_2);
        } else {
            statusView.setImageResource(R.drawable.topic_time_bg_3);
        }
    }

    /**
     * Caches one row's child views, so findViewById runs only when a row is inflated.
     */
    private class ViewHolderTopic {
        TextView title;
        ImageView image;
        TextView time;
        ImageView status;
        TextView location;
        TextView readtotal;
        TextView applynum;
    }

}
