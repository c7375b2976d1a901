/*
 * Drives a RecyclerView of follow entries. Each row shows the other user's avatar, nickname,
 * today's duration and count, an optional message with a cancel button, and a follow button.
 * Binding wires the two buttons to cancelMessage and followUser. Both send a network request on an
 * IO thread, get the result on the main thread and add their Subscription to one shared
 * CompositeSubscription. A successful follow also writes status "1" into the item, so later binds
 * show it as followed; a successful cancel hides the message area.
 */
package com.lorlatix.ahy.ui.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.models.BaseResult;
import com.lorlatix.ahy.models.FollowMe;
import com.lorlatix.ahy.ui.widget.CircleImageView;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.DeviceIds;
import com.lorlatix.ahy.util.UiUtil;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter for the follow list; getItemCount() is the item count, onCreateViewHolder()
 * creates a holder and onBindViewHolder(holder, position) binds it.
 */
public class FollowMeAdapter extends RecyclerView.Adapter {


        private Context context;
        /**
         * Read by getItemCount and bindHolder; setItems swaps it without notifying, so the caller
         * must refresh the adapter after replacing it.
         */
        private List<FollowMe.ResponseBean> items;

    /**
     * Null until setSubscription first runs and creates it.
     */
    private CompositeSubscription subscriptions;


    public FollowMeAdapter(Context context, ArrayList<FollowMe.ResponseBean> items, CompositeSubscription subscription) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Every row uses the same layout, so viewType is passed on but does not change the
            // holder.
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because onCreateViewHolder gets every holder from createHolder.
            bindHolder((FollowMeViewHolder)holder, position);
        }

        public FollowMeViewHolder createHolder(ViewGroup parent, int viewType) {
            // Inflating with the parent but attachToRoot false gives the row the parent's layout
            // params while leaving the RecyclerView to attach it.
            return new FollowMeViewHolder(LayoutInflater.from(context).inflate(
                    R.layout.item_followme, parent, false));
        }

    /**
     * Gathers each request's Subscription in one CompositeSubscription, created on first use.
     */
    public void setSubscription(Subscription subscription) {
        if (subscriptions == null) {
            subscriptions = new CompositeSubscription();
        }
        subscriptions.add(subscription);
    }

    /**
     * Asks the server to remove the message for this device and the given value; on status 200 the
     * passed view is hidden, while any other status or an error leaves it shown.
     */
    public void cancelMessage(final View view,String mac) {
      setSubscription( ApiClient.getApiService().removeMsg(DeviceIds.getDeviceId(),mac).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<BaseResult>() {

            @Override
            public void call(BaseResult result) {

                if( 200 == result.getStatus()){
                    view.setVisibility(View.GONE);
                }
            }
        }, new Action1<Throwable>() {

            @Override
            public void call(Throwable throwable) {

            }
        }));
    }

    public void bindHolder(FollowMeViewHolder holder, int position) {
            final FollowMe.ResponseBean item = items.get(position);

        final String msgcontent = item.getMsgcontent();
        // Visibility is set in both branches because holders are recycled; a row left hidden by an
        // earlier item would otherwise stay hidden.
        if ("".equals(msgcontent)) {
            holder.messageLayout.setVisibility(View.GONE);
        } else {
            holder.messageLayout.setVisibility(View.VISIBLE);
            holder.messageText.setText(msgcontent);
        }

        // The listener is replaced on every bind, so it always acts on the item now shown in this
        // row.
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The message is removed by the item's RMaced, the same value used when
                // following.
                cancelMessage(holder.messageLayout,item.getRMaced());
            }
        });
            String url = item.getHeadImgAdd();
            // getHeadImgAdd must not return null; an empty url sets the default avatar so a
            // recycled row does not keep the previous picture.
            if(!url.isEmpty()){
                Picasso.with(context).load(url)
                        .fit().placeholder(R.drawable.gzwdr_tx)
                        .error(R.drawable.gzwdr_tx).into(holder.headImage);
            }else{
                holder.headImage.setImageResource(R.drawable.gzwdr_tx);
            }

            holder.nickNameText.setText(item.getNickName());
            // getTodayDuration must hold a whole number as text, or Long.parseLong throws
            // NumberFormatException; DateUtil.formatDuration turns that number into the shown
            // text.
            holder.timeText.setText(DateUtil.formatDuration(Long.parseLong(item.getTodayDuration())));
            holder.countText.setText(item.getTodayCount());
            // Status "1" means already followed; the button is disabled and keeps any listener set
            // when a recycled holder was bound earlier. Otherwise it reads "follow" again.
            if ("1".equals(item.getStatus())) {
                holder.followButton.setText(UiUtil.getString(R.string.ga_my_familyship_followed));
                holder.followButton.setEnabled(false);
            } else {
                holder.followButton.setText(UiUtil.getString(R.string.jr_follow_btn));
                holder.followButton.setEnabled(true);
                holder.followButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // On success the button and the item's stored status change, so rebinding
                        // this row shows it followed.
                        followUser(item, holder.followButton);
                    }
                });
            }

        }

        public void setItems(List<FollowMe.ResponseBean> items) {
            this.items = items;
        }

    /**
     * Follows the item's user from this device. On status 200 it shows a toast, stores status "1"
     * in the item and disables followView with the followed label; other statuses change nothing;
     * an error prints the stack trace and shows a load-failed toast.
     */
    private void followUser(final FollowMe.ResponseBean item, final TextView followView) {
        setSubscription(ApiClient.getApiService().bind(DeviceIds.getDeviceId(), item.getRMaced())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                    @Override
                    public void call(BaseResult result) {
                        if (result.getStatus() == 200) {
                            UiUtil.showResToast(R.string.ga_my_familyship_followed_success);
                            item.setStatus("1");
                            followView.setText(UiUtil.getString(R.string.ga_my_familyship_followed));
                            followView.setEnabled(false);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        throwable.printStackTrace();
                        UiUtil.showResToast(R.string.loading_failed);
                    }
                }));
    }

    /**
     * Finds every row view by id once, when the holder is created.
     */
    class FollowMeViewHolder extends RecyclerView.ViewHolder{

            CircleImageView headImage;

            TextView nickNameText;

            TextView timeText;

            TextView countText;

            TextView followButton;

            View messageLayout;
            View cancelButton;
            TextView messageText;

            public FollowMeViewHolder(final View itemView) {
                super(itemView);
                messageLayout = ButterKnife.findById(itemView, R.id.ll_msg);
                messageText = ButterKnife.findById(itemView,R.id.tv_msg);
                cancelButton = ButterKnife.findById(itemView, R.id.btn_msg_cancel);
                headImage = ButterKnife.findById(itemView, R.id.item_imv_head);
                nickNameText = ButterKnife.findById(itemView, R.id.item_tv_nickName);
                timeText = ButterKnife.findById(itemView, R.id.item_tv_Time);
                countText = ButterKnife.findById(itemView, R.id.item_tv_Count);
                followButton = ButterKnife.findById(itemView, R.id.item_follow_btn);
            }
        }
    }
