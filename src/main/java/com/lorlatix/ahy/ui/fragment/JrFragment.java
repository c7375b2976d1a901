/*
 * Shows the user's linked family members as a pull-to-refresh list and lets the user act on each
 * one. loadFamilyData fetches the list off the main thread and hands it to familyDataSubscriber,
 * which inflates one row per member into llFamily. The same reload runs when the view is created,
 * on swipe, on a JrMsgEvent from RxBus, and after a successful bind or rename or any unbind reply.
 * Row buttons send likes and comments, remove a shown message, or open a popup leading to rename
 * and unbind dialogs; the top-right button opens a menu that starts the scanner and other screens.
 * Popups and dialogs are built lazily on first use and reused, and listeners that need per-member
 * data are replaced each time they are shown.
 */
package com.lorlatix.ahy.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import com.karics.library.zxing.android.CaptureActivity;
import com.lorlatix.ahy.R;
import com.lorlatix.ahy.api.ApiClient;
import com.lorlatix.ahy.models.BaseResult;
import com.lorlatix.ahy.models.FamilyData;
import com.lorlatix.ahy.ui.activity.EwmActivity;
import com.lorlatix.ahy.ui.activity.FamilyMsgActivity;
import com.lorlatix.ahy.ui.activity.FollowMeActivity;
import com.lorlatix.ahy.util.AppUtils;
import com.lorlatix.ahy.util.DateUtil;
import com.lorlatix.ahy.util.DeviceIds;
import com.lorlatix.ahy.util.UiUtil;
import com.lorlatix.ahy.util.prefs.RulePrefs;
import com.lorlatix.ahy.util.rxbus.JrMsgEvent;
import com.lorlatix.ahy.util.rxbus.RxBus;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JrFragment extends BaseFragment {
    @BindView(R.id.jr_ll)
    LinearLayout llFamily;
    @BindView(R.id.btn_right)
    ImageView btnRight;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Measured size of a popup menu. Both itemMenu and addMenu write these two shared fields when
     * they are first built, and each reads them when placing itself.
     */
    private int menuHeight;
    private int menuWidth;

    /**
     * Request code passed to startActivityForResult for the scanner; onActivityResult acts only on
     * results that carry this same value.
     */
    private int scanRequestCode = 101;//扫码返回码

    private PopupWindow addMenu;
    /**
     * Shared by the four entries of addMenu and dispatched on the clicked view's id. Only the
     * scanner entry expects a result; the others start their screens and forget them.
     */
    View.OnClickListener addMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.pop_addFamily:
                    Intent scannerIntent = new Intent(getActivity(),
                            CaptureActivity.class);
                    // userName comes from the last loaded response, so it stays null if the
                    // scanner is opened before the first load has succeeded.
                    scannerIntent.putExtra("nickname", userName);
                    // Started for a result so that the scanned code comes back to onActivityResult
                    // under scanRequestCode.
                    startActivityForResult(scannerIntent, scanRequestCode);
                    break;
                case R.id.pop_msg:
                    Intent messageIntent = new Intent(getActivity(),
                            FamilyMsgActivity.class);
                    startActivity(messageIntent);
                    break;
                case R.id.pop_followme:
                    Intent followmeIntent = new Intent(getActivity(),
                            FollowMeActivity.class);
                    startActivity(followmeIntent);
                    break;
                case R.id.pop_ewm:
                    Intent ewmIntent = new Intent(getActivity(), EwmActivity.class);
                    ewmIntent.putExtra("nickname", userName);
                    startActivity(ewmIntent);
                    break;
            }
            // The menu is dismissed after any click, including an id that matches no case.
            addMenu.dismiss();
        }
    };

    private PopupWindow itemMenu;
    private View nicknameItem;
    private View unbindItem;
    /**
     * Preference store whose family string gets the scanned familyPosition appended after a
     * successful bind.
     */
    private RulePrefs familyStore;

    private Dialog nicknameDialog;
    private EditText nicknameEdit;
    private View nicknameSubmit;

    private Dialog unbindDialog;
    private TextView unbindContent;
    private View unbindSubmit;

    /**
     * Built once and reused; its send listener reads commentMac rather than a captured parameter,
     * because that listener is never replaced on later openings.
     */
    private Dialog commentDialog;
    // 评论对象的 mac，每次打开评论框时更新
    private String commentMac;


    /**
     * Replaced by every successful list load and passed as the nickname extra to the scanner and
     * QR screens.
     */
    private String userName;

    /**
     * Requests run on Schedulers.io() and deliver on AndroidSchedulers.mainThread(). Every
     * result goes to the shared familyDataSubscriber, which also stops the swipe refresh spinner.
     */
    private void loadFamilyData() {
        // Each call adds a new subscription, so overlapping reloads are possible; because
        // renderFamilyList clears llFamily first, the last response to arrive decides what is
        // shown.
        addSubscription(ApiClient.getApiService()
                .getFamilyData(DeviceIds.getDeviceId(), AppUtils.getLanguageCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(familyDataSubscriber));
    }

    /**
     * Reloads the list for each JrMsgEvent on the shared bus and lets every other event type pass
     * without effect. It is called from onViewCreated, after binding, so the reload's callbacks
     * find bound views.
     */
    public void observeRxBus() {
        addSubscription(RxBus.getInstance()
                .toObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        if (event instanceof JrMsgEvent) {
                            loadFamilyData();
                        }
                    }
                }));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_jr, null);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Ignores other request codes, cancelled scans and results without data; every result that
        // takes this branch still reaches the super call at the end.
        if (requestCode == scanRequestCode && resultCode == Activity.RESULT_OK && data != null) {
            String res = data.getStringExtra("codedContent");
            // Only codes that start with the three-character prefix "ahy" are accepted; any other
            // scan shows a toast and returns before binding.
            if (!res.startsWith("ahy")) {
                Toast.makeText(getActivity(), UiUtil.getString(R.string.ewm_fail), Toast.LENGTH_SHORT).show();
                return;
            }
            // Removes the prefix: a scan of "ahyAB12" gives deviceCode "AB12".
            String deviceCode = res.substring(3, res.length());

            addSubscription(ApiClient.getApiService()
                    .bind(DeviceIds.getDeviceId(), deviceCode)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseResult>() {
                        @Override
                        public void call(BaseResult result) {
                            // Only status 200 counts as success; for any other status the server's
                            // message is shown as it is.
                            if (result.getStatus() == 200) {
                                // A missing extra defaults to 0, and 0 leaves the stored family
                                // string unchanged.
                                int position = data.getIntExtra("familyPosition", 0);
                                if (position != 0) {
                                    String family = familyStore.getFamily();
                                    // String concatenation: stored "12" with position 3 becomes
                                    // "123".
                                    familyStore.setFamily(family + position);
                                }

                                UiUtil.showLongResToast(R.string.ga_my_familyship_followed_success);
                                // Reloads so that the newly bound member appears in the list.
                                loadFamilyData();
                            } else {
                                Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            UiUtil.showResToast(R.string.loading_failed);
                        }
                    }));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before the view exists, so it is ready before any scan result or bind
        // callback uses it.
        familyStore = new RulePrefs(getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding must come before the swipe setup and the first load, which use the bound fields.
        ButterKnife.bind(this, view);

        observeRxBus();

        swipeRefreshLayout.setColorSchemeResources(R.color.blue1_4);
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadFamilyData();
            }
        });

        // First load; later reloads come from swiping, bus events and the dialog actions.
        loadFamilyData();//发起请求
    }

    /**
     * One observer reused by every loadFamilyData call. Both terminal paths and each result stop
     * the swipe spinner, so a refresh started by swiping always ends visually.
     */
    Observer<FamilyData> familyDataSubscriber = new Observer<FamilyData>() {
        @Override
        public void onCompleted() {
        }

        @Override
        public void onError(Throwable e) {
            swipeRefreshLayout.setRefreshing(false);
            // On error the previously rendered rows are left in place; only a toast signals the
            // failure.
            UiUtil.showResToast(R.string.loading_failed);
        }

        @Override
        public void onNext(FamilyData familyData) {
            swipeRefreshLayout.setRefreshing(false);
            FamilyData.ResponseBean response = familyData.getResponse();
            FamilyData.ResponseBean.UserjsonBean user = response.getUserjson();
            // Cached for the scanner and QR menu entries, which pass it as the nickname extra.
            userName = user.getUserName();
            renderFamilyList(response.getRelateList());
        }
    };

    // 删除消息
    public void removeMessage(final View view, String mac) {
        // Asks the server to clear the member's pending message and hides the given message row
        // only when the status is 200.
        addSubscription(ApiClient.getApiService()
                .removeMsg(DeviceIds.getDeviceId(), mac)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                               @Override
                               public void call(BaseResult result) {
                                   if (200 == result.getStatus()) {
                                       view.setVisibility(View.GONE);
                                   }
                               }
                           },
                        new Action1<Throwable>() {
                            // Failures are silent; the row stays visible and can be tapped again.
                            @Override
                            public void call(Throwable throwable) {
                            }
                        }));
    }

    // 发送消息
    private void sendMessage(final int type, String mac, String msg) {
        // type is 1 for a like and 2 for a typed comment. Success is not reported, and only a
        // failed comment (type 2) shows a toast; a failed like is silent.
        addSubscription(ApiClient.getApiService()
                .sendMsg(DeviceIds.getDeviceId(), mac, msg)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseResult>() {
                               @Override
                               public void call(BaseResult baseResult) {
                               }
                           },
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                if (type == 2) {
                                    UiUtil.showLongResToast(R.string.jr_msg_fail);
                                }
                            }
                        }));
    }

    // 亲友操作菜单（改昵称、解绑）
    private void showItemMenu(final String mac, View view, final String nickname) {
        // The popup and its two entries are created on the first call and kept; later calls only
        // rebind listeners and reposition it.
        if (itemMenu == null) {
            View item = UiUtil.inflateLayout(R.layout.pop_jrmenu);
            itemMenu = new PopupWindow(item, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            nicknameItem = item.findViewById(R.id.pop_nickname);
            unbindItem = item.findViewById(R.id.pop_unbind);

            // 获得宽高
            item.measure(0, 0);
            menuWidth = item.getMeasuredWidth();
            menuHeight = item.getMeasuredHeight();

            itemMenu.setFocusable(true);
            itemMenu.setOutsideTouchable(true);
            // A non-null background lets outside touches and the back key dismiss the popup on
            // older platform versions.
            itemMenu.setBackgroundDrawable(new BitmapDrawable());
        }

        // Replaced on every call because mac and nickname belong to the row that opened the menu;
        // the reused popup would otherwise act on the first row clicked.
        nicknameItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNicknameDialog(mac, nickname);
                itemMenu.dismiss();
            }
        });
        unbindItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showUnbindDialog(mac, nickname);
                itemMenu.dismiss();
            }
        });

        int[] location = new int[2];
        view.getLocationOnScreen(location);
        // Right-aligns the menu with the anchor and places it just above it: an anchor at (600,
        // 900), 48 px wide, with a 200×120 menu gives (448, 780), so the menu's right edge is 648
        // and its bottom is 900.
        itemMenu.showAtLocation(view, Gravity.NO_GRAVITY, location[0] - menuWidth + view.getWidth(), location[1] - menuHeight);
    }

    /**
     * Builds the dialog once; the cancel button's listener never changes, while the submit
     * listener is replaced on every call for the current member.
     */
    private void showNicknameDialog(final String mac, final String nickname) {
        if (nicknameDialog == null) {
            nicknameDialog = new Dialog(getActivity(), R.style.dialog);
            View view = UiUtil.inflateLayout(R.layout.dialog_nickname);
            nicknameEdit = ButterKnife.findById(view, R.id.content);
            View nicknameCancel = ButterKnife.findById(view, R.id.cancel);
            nicknameSubmit = ButterKnife.findById(view, R.id.submit);

            nicknameCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    nicknameDialog.dismiss();
                }
            });

            nicknameDialog.setContentView(view);
        }
        // Prefills the current alias, which also clears any text left from an earlier member.
        nicknameEdit.setText(nickname);
        nicknameSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = nicknameEdit.getText().toString();
                if (content.isEmpty()) {
                    UiUtil.showLongResToast(R.string.wd_userInfo_nickname_null);
                } else if (nickname.equals(content)) {
                    UiUtil.showLongResToast(R.string.dialog_changeName);
                } else {
                    addSubscription(ApiClient.getApiService()
                            .changeFamilyAlias(DeviceIds.getDeviceId(), mac, content)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<BaseResult>() {
                                           @Override
                                           public void call(BaseResult result) {
                                               if (result.getStatus() == 200) {
                                                   UiUtil.showToastOnUi(UiUtil.getString(R.string.dialog_setName_succ));
                                                   loadFamilyData();
                                               } else {
                                                   UiUtil.showLongToastOnUi(result.getMessage());
                                               }
                                           }
                                       },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            UiUtil.showResToast(R.string.loading_failed);
                                        }
                                    }));
                    // Dismissed right after the request is sent, without waiting for the reply;
                    // success then reloads the list, failure only shows a toast.
                    nicknameDialog.dismiss();
                }
            }
        });

        nicknameDialog.show();
    }

    private void renderFamilyList(List<FamilyData.ResponseBean.RelateListBean> relateList) {
        // Loaded once per render and shared by every row's like button.
        final Animation nn = AnimationUtils.loadAnimation(getContext(), R.anim.nn);
        llFamily.removeAllViews();//先移除所有布局item

        for (int i = 0; i < relateList.size(); i++) {
            final FamilyData.ResponseBean.RelateListBean item = relateList.get(i);

            View view = UiUtil.inflateLayout(R.layout.item_jr);
            final View llMsg = ButterKnife.findById(view, R.id.ll_msg);
            TextView tvMsg = ButterKnife.findById(view, R.id.tv_msg);
            View btnCancel = ButterKnife.findById(view, R.id.btn_msg_cancel);
            ImageView itemHead = ButterKnife.findById(view, R.id.jr_itemHead);
            TextView itemName = ButterKnife.findById(view, R.id.jr_itemName);
            ImageView itemOperate = ButterKnife.findById(view, R.id.jr_itemOperate);
            TextView itemTime = ButterKnife.findById(view, R.id.jr_itemTime);
            TextView itemCount = ButterKnife.findById(view, R.id.jr_itemCount);
            TextView itemSuggest = ButterKnife.findById(view, R.id.jr_itemSuggest);
            View btnZ = ButterKnife.findById(view, R.id.jr_itemBtnZ);
            View btnPl = ButterKnife.findById(view, R.id.jr_itemBtnPl);
            final View zOne = ButterKnife.findById(view, R.id.jr_itemZOne);
            final View itemMenuBtn = ButterKnife.findById(view, R.id.jr_item_menu);

            String msg = item.getMsg();
            // Only an exactly empty message hides the row's message strip.
            if ("".equals(msg)) {
                llMsg.setVisibility(View.GONE);
            } else {
                llMsg.setVisibility(View.VISIBLE);
                tvMsg.setText(msg);
            }
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes this row's message strip, so a successful removal hides only that
                    // row's message.
                    removeMessage(llMsg, item.getMac());
                }
            });

            String img = item.getImg();
            // With no image URL the layout's default head image stays; otherwise Picasso shows the
            // same drawable while loading and on error.
            if (!img.isEmpty()) {
                Picasso.with(getActivity())
                        .load(img)
                        .fit()
                        .placeholder(R.drawable.gzwdr_tx)
                        .error(R.drawable.gzwdr_tx)
                        .into(itemHead);
            }
            itemName.setText(item.getUserName());
            // "0" shows offline and "1" online; any other value keeps the layout's default image.
            if ("0".equals(item.getOperate()))
                itemOperate.setImageResource(R.drawable.offline);
            else if ("1".equals(item.getOperate()))
                itemOperate.setImageResource(R.drawable.online);
            // todayDuration arrives as a numeric string and is parsed to a long before formatting.
            itemTime.setText(DateUtil.formatDuration(Long.parseLong(item.getTodayDuration())));
            itemCount.setText(item.getTodayCount());
            itemSuggest.setText(item.getSuggest());

            itemMenuBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The menu button is the anchor, so the popup opens above this row's button.
                    showItemMenu(item.getMac(), itemMenuBtn, item.getUserName());
                }
            });
            btnZ.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shows the like badge, plays the shared animation and hides the badge again
                    // after 1000 ms.
                    zOne.setVisibility(View.VISIBLE);
                    zOne.startAnimation(nn);
                    UiUtil.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            zOne.setVisibility(View.GONE);
                        }
                    }, 1000);
                    // Type 1: a failed like is not reported to the user.
                    sendMessage(1, item.getMac(), UiUtil.getString(R.string.jr_msg_z));
                }
            });
            btnPl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showCommentDialog(item.getMac());
                }
            });

            llFamily.addView(view);
        }
    }

    // 评论
    private void showCommentDialog(final String mac) {
        // Set on every opening, before the reused send listener can read it, so a comment goes to
        // the member last opened.
        commentMac = mac;
        if (commentDialog == null) {
            commentDialog = new Dialog(getActivity(), R.style.dialog);
            View view = UiUtil.inflateLayout(R.layout.dialog_pl);
            View btnSend = ButterKnife.findById(view, R.id.btn_send);
            final EditText edtPl = ButterKnife.findById(view, R.id.edt_pl);
            TextView tv1 = ButterKnife.findById(view, R.id.tv_pl1);
            TextView tv2 = ButterKnife.findById(view, R.id.tv_pl2);
            TextView tv3 = ButterKnife.findById(view, R.id.tv_pl3);
            TextView tv4 = ButterKnife.findById(view, R.id.tv_pl4);
            TextView tv5 = ButterKnife.findById(view, R.id.tv_pl5);
            TextView tv6 = ButterKnife.findById(view, R.id.tv_pl6);

            // One listener serves all six quick replies; it only fills the text field, and sending
            // still needs the send button.
            QuickReplyListener listener = new QuickReplyListener(edtPl);
            tv1.setOnClickListener(listener);
            tv2.setOnClickListener(listener);
            tv3.setOnClickListener(listener);
            tv4.setOnClickListener(listener);
            tv5.setOnClickListener(listener);
            tv6.setOnClickListener(listener);

            btnSend.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String msgContent = edtPl.getText().toString();
                    // Empty input shows a toast and keeps the dialog open.
                    if ("".equals(msgContent)) {
                        UiUtil.showLongResToast(R.string.jr_msg_null);
                    } else {
                        // Type 2, so a failed send shows a toast after the dialog has closed.
                        sendMessage(2, commentMac, msgContent);
                        commentDialog.dismiss();
                    }
                }
            });

            commentDialog.setContentView(view);
        }

        commentDialog.show();
    }

    // 快速回复监听
    private class QuickReplyListener implements View.OnClickListener {

        /**
         * The comment dialog's input, which receives the tapped reply's text.
         */
        private EditText edt;

        public QuickReplyListener(EditText edt) {
            this.edt = edt;
        }

        @Override
        public void onClick(View v) {
            // Each registered view is a TextView; its text replaces, not extends, whatever is in
            // the field.
            TextView tv = (TextView) v;
            edt.setText(tv.getText().toString());
        }
    }

    /**
     * Same reuse pattern as the rename dialog: views and the cancel listener are built once, while
     * the text and submit listener are set for the current member on each call.
     */
    private void showUnbindDialog(final String mac, final String nickname) {
        if (unbindDialog == null) {
            unbindDialog = new Dialog(getActivity(), R.style.dialog);
            View view = UiUtil.inflateLayout(R.layout.dialog_unbind);
            unbindContent = ButterKnife.findById(view, R.id.content);
            View unbindCancel = ButterKnife.findById(view, R.id.cancel);
            unbindSubmit = ButterKnife.findById(view, R.id.submit);

            unbindCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    unbindDialog.dismiss();
                }
            });

            unbindDialog.setContentView(view);
        }
        // Appends the nickname and a closing quote to the localized prompt.
        unbindContent.setText(UiUtil.getString(R.string.jr_dialog_unbindContent) + nickname + "\"");
        unbindSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addSubscription(ApiClient.getApiService()
                        .unbind(DeviceIds.getDeviceId(), mac)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<BaseResult>() {
                                       @Override
                                       public void call(BaseResult result) {
                                           if (result.getStatus() == 200) {
                                               UiUtil.showToastOnUi(UiUtil.getString(R.string.ewm_unbinder_succ));
                                           } else {
                                               UiUtil.showToastOnUi(result.getMessage());
                                           }
                                           // Reloads after any server reply, successful or not;
                                           // only a transport error skips the reload.
                                           loadFamilyData();
                                       }
                                   },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        UiUtil.showResToast(R.string.loading_failed);
                                    }
                                }));
                // Dismissed at once; the outcome arrives later as a toast.
                unbindDialog.dismiss();
            }
        });

        unbindDialog.show();
    }

    @OnClick({R.id.btn_right})
    void btnRightClick(){
        // Builds the add menu on the first click only, wiring all four entries to addMenuListener.
        if (addMenu == null) {
            View item = UiUtil.inflateLayout(R.layout.pop_jraddmenu);
            addMenu = new PopupWindow(item, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);

            View askfriend = item.findViewById(R.id.pop_addFamily);
            View friendMsg = item.findViewById(R.id.pop_msg);
            View followMe = item.findViewById(R.id.pop_followme);
            View ewmItem = item.findViewById(R.id.pop_ewm);

            // 获得宽高
            item.measure(0, 0);
            // Overwrites the shared size fields, which from then on hold this menu's size.
            menuWidth = item.getMeasuredWidth();
            menuHeight = item.getMeasuredHeight();

            addMenu.setFocusable(true);
            addMenu.setOutsideTouchable(true);
            addMenu.setBackgroundDrawable(new BitmapDrawable());

            askfriend.setOnClickListener(addMenuListener);
            friendMsg.setOnClickListener(addMenuListener);
            followMe.setOnClickListener(addMenuListener);
            ewmItem.setOnClickListener(addMenuListener);
        }

        int[] location = new int[2];
        btnRight.getLocationOnScreen(location);
        // Shifts the drop-down left so its right edge sits 13 dp right of the button's centre: a
        // 300 px menu, a 96 px button and 13 dp = 39 px give an x offset of -213.
        addMenu.showAsDropDown(btnRight, -(menuWidth - btnRight.getWidth() / 2 - UiUtil.dpToPx(13)), 0);
    }
}
