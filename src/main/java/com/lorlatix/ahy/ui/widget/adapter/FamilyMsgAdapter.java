/*
 * Fills a list of family messages, each row showing an avatar, a name, the content and the send
 * time. The adapter reads rows straight from the list given to its constructor. addItems appends
 * to that same list and refreshes the view. getView reuses recycled rows through a view holder
 * kept in each row's tag.
 */
package com.lorlatix.ahy.ui.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.models.FamilyMsg;
import com.lorlatix.ahy.ui.widget.CircleImageView;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FamilyMsgAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference, not copied; it must be non-null and modifiable, because addItems appends
     * to it and any other holder of the list sees the change.
     */
    private List<FamilyMsg.ResponseBean> items;
    private LayoutInflater inflater;

    public FamilyMsgAdapter(Context context, List<FamilyMsg.ResponseBean> items) {
        this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appending and then notifying redraws the list with the old rows first and the new ones after
     * them.
     */
    public void addItems(List<FamilyMsg.ResponseBean> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FamilyMsgViewHolder viewHolder;
        // A row is inflated only when none is offered for reuse; the holder stored as its tag
        // spares the id lookups on later binds.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_jrmsg, null);
            viewHolder = new FamilyMsgViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (FamilyMsgViewHolder) convertView.getTag();
        }
        FamilyMsg.ResponseBean item = items.get(position);
        // getImg must not return null, since isEmpty is called on it directly.
        String url = item.getImg();
        // With an empty url the avatar shows the placeholder, so a recycled row drops the previous
        // row's image.
        if(!url.isEmpty()){
            // fit() sizes the image to the avatar view, and the same drawable serves as the
            // placeholder while loading and as the fallback on error.
            Picasso.with(context).load(url)
                    .fit().placeholder(R.drawable.gzwdr_tx)
                    .error(R.drawable.gzwdr_tx).into(viewHolder.avatarImage);
        }else{
            viewHolder.avatarImage.setImageResource(R.drawable.gzwdr_tx);
        }
        viewHolder.nameText.setText(item.getUserName());
        viewHolder.contentText.setText(item.getContent());
        viewHolder.timeText.setText(item.getSendTime());
        return convertView;
    }

    /**
     * Looks up the four row views once, when the row is inflated.
     */
    class FamilyMsgViewHolder {

        CircleImageView avatarImage;

        TextView nameText;

        TextView contentText;

        TextView timeText;

        public FamilyMsgViewHolder(View convertView) {
            avatarImage = ButterKnife.findById(convertView,R.id.item_imvHead);
            nameText = ButterKnife.findById(convertView,R.id.item_msgNickName);
            contentText = ButterKnife.findById(convertView,R.id.item_msgContent);
            timeText = ButterKnife.findById(convertView,R.id.item_msgTime);
        }
    }
}
