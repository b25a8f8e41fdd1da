/*
 * Shows the cloned-app grid: entries of type 2 are clones, type 3 is an ad slot drawn by an
 * IconAdView, and any other type shows an add tile. setItems and addItem keep the ad slot at the
 * end of the list. Binding a clone that is flagged for install but not installed starts a
 * background install through startCloning. The per-package flag in MApp is shared between
 * startCloning and the click handler, so taps during an install only show a toast. Ad failures and
 * the install tip are recorded in fields here and acted on later, by removeDismissedAd and by the
 * next matching bind.
 */
package multipleaccounts.cloneapp.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.xd.pisces.client.ipc.VNotificationManager;
import com.xdragon.xadsdk.model.AdInfo;
import com.xdragon.xadsdk.ui.view.IconAdView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jonathanfinerty.once.Once;

import multipleaccounts.cloneapp.MApp;
import multipleaccounts.cloneapp.R;
import multipleaccounts.cloneapp.model.MultiInfo;
import multipleaccounts.cloneapp.ui.activity.HomeActivity;
import multipleaccounts.cloneapp.ui.fragment.MultiFragment;
import multipleaccounts.cloneapp.view.LauncherIconView;
import multipleaccounts.cloneapp.view.MarqueeTextView;

import ads.AdManager;
import ads.AdManager3;
import ads.AnalyticsHelper;
import ads.AppListManager;
import ads.BillPrefs;
import ads.BillingManager;
import ads.CommonUtils;
import ads.ConfigPrefs;
import ads.ErrorLogger;
import ads.ImageLoader;
import ads.PiscesManager;
import ads.PiscesPrefs;
import ads.StringUtils;
import ads.TaskRunner;
import ads.ToastUtils;

public class MultiAcAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private MApp app;
    private Context context;
    private List<MultiInfo> items = new ArrayList<>();
    /**
     * Set by showInstallTips and cleared by animateTipsIn, so only the first matching row bound
     * after the request shows the tip.
     */
    private boolean tipsPending = false;
    private boolean editMode;
    private OnItemActionListener listener;

    /**
     * Scratch list that onAdAvailable refills from AdManager each time an ad becomes available.
     */
    private List<AdInfo> adItems = new ArrayList<>();

    /**
     * Set by the ad callbacks when the slot has nothing to show; removeDismissedAd consumes them,
     * and -1 means no slot is waiting for removal.
     */
    private boolean adDismissPending = false;
    private int adPosition = -1;

    public MultiAcAdapter(Context context) {
        this.context = context;
        app = MApp.getInstance();
    }

    /**
     * The adapter keeps its own list: the caller's entries are copied in, then sorted before the
     * full refresh.
     */
    public void setItems(List<MultiInfo> items, boolean editMode) {
        this.editMode = editMode;
        this.items.clear();
        this.items.addAll(items);

        sortItems();

        notifyDataSetChanged();
    }

    private void sortItems() {
        Collections.sort(items, new Comparator<MultiInfo>() {
            @Override
            public int compare(MultiInfo o1, MultiInfo o2) {
                // Type-3 entries sort after everything else; for example an ad against a clone
                // gives 1 - 0 = 1. Two ads compare equal, and Collections.sort is stable, so their
                // order is kept.
                if (o1.getType() == 3 || o2.getType() == 3) {
                    return (o1.getType() == 3 ? 1 : 0) - (o2.getType() == 3 ? 1 : 0);
                }

                // Non-ad entries go in ascending stored position, the value onBindViewHolder
                // writes back and updatePositions saves.
                return o1.getPosition() - o2.getPosition();
            }
        });
    }

    /**
     * A null item is ignored; only the edit-mode flag is updated.
     */
    public void addItem(MultiInfo item, boolean editMode) {
        this.editMode = editMode;
        if (this.items != null && item != null) {
            int position = this.items.size();
            // The ad slot is assumed to be last, as sortItems leaves it. With four entries and the
            // ad at index 3, the new item goes to index 3 and the ad shifts to index 4, which is
            // then rebound.
            if (hasAdItem()) {
                this.items.add(position - 1, item);
                this.notifyItemInserted(position - 1);
                this.notifyItemRangeChanged(position, 2);
            } else {
                this.items.add(position, item);
                this.notifyItemInserted(position);
                this.notifyItemRangeChanged(position, 1);
            }
        }
    }

    /**
     * Linear scan for any type-3 entry; the list is not required to be sorted here.
     */
    private boolean hasAdItem() {
        for (MultiInfo item : items) {
            if (item.getType() == 3) {
                return true;
            }
        }

        return false;
    }

    /**
     * An index past the end is ignored. Rows after the removed one are rebound, because each bind
     * captures its position in listeners and in setPosition.
     */
    public void removeItem(int position) {
        if (position < this.items.size()) {
            this.items.remove(position);
            this.notifyItemRemoved(position);
            this.notifyItemRangeChanged(position, this.items.size() - position);
        }
    }

    /**
     * Used for the ad slot; it does a full refresh instead of the range notifications that
     * removeItem sends.
     */
    private void removeItemAndRefresh(int position) {
        if (position < this.items.size()) {
            this.items.remove(position);
            this.notifyDataSetChanged();
        }
    }

    public void hideDeleteIcon(MultiVH vh) {
        vh.deleteIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * Only the name is copied from the given item into the stored entry at that index, and then
     * that single row is rebound.
     */
    public void renameItem(MultiInfo item, int position) {
        this.items.get(position).setAppName(item.getAppName());
        this.notifyItemChanged(position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 3 gets the ad layout. Every other type gets the app layout, matching
        // getItemViewType, which folds all non-ad types into 2.
        if (viewType != 3) {
            return new MultiVH(LayoutInflater.from(context)
                    .inflate(R.layout.list_item_pisces, parent, false));
        } else {
            return new ADVH(LayoutInflater.from(context)
                    .inflate(R.layout.xad_layout_item_icon, parent, false));
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (this.items != null) {
            int type = items.get(position).getType();
            if (type != 3) {
                return 2;
            } else {
                return 3;
            }
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final MultiInfo info = items.get(position);
        if (info == null) {
            return;
        }

        // Writes the displayed index back into the entry, so sortItems and updatePositions follow
        // what is on screen.
        info.setPosition(position);

        if (info.getType() == 3) {
            ADVH vh = (ADVH) holder;
            bindAdView(vh, position);
            // Long-pressing the ad slot reports no holder and hasInstall false. Returning false
            // leaves the event unconsumed.
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (listener != null) {
                        listener.onItemLongClick(info, null, false, holder.getAdapterPosition());
                    }
                    return false;
                }
            });
        } else {
            final MultiVH vh = (MultiVH) holder;
            if (info.getType() == 2) {
                ImageLoader.getInstance().load(context, info.getAppIcon(), vh.iconView, R.drawable.ic_default);
                //判断是否创建
                if (PiscesManager.getInstance().isAppInstalledAsUser(info.getPkgName(), info.getUserId())) {
                    vh.iconView.setProgress(100, false);
                    vh.tipsView.setVisibility(View.GONE);
                } else {
                    vh.iconView.setProgress(0);

                    // Entries flagged for install but not yet installed start cloning as soon as
                    // they are bound, unless their package is being cloned already.
                    if (info.isInstall()) {
                        vh.tipsView.setVisibility(View.GONE);
                        if (!MApp.getFlag(info.getPkgName())) {
                            startCloning(vh.iconView, info, holder.itemView, position);
                        }
                    } else {
                        // An entry neither installed nor flagged for install shows the tip only
                        // while a showInstallTips request is pending.
                        if (tipsPending) {
                            animateTipsIn(vh);
                        } else {
                            vh.tipsView.setVisibility(View.GONE);
                        }
                    }
                }
                vh.nameView.setText(info.getAppName());

                int unreadNum = 0;
                // A NullPointerException from the notification engine is logged and counted in
                // analytics. The count stays 0, so the badge is hidden.
                try {
                    if (VNotificationManager.get() != null) {
                        unreadNum = VNotificationManager.get().getNotificationCount(info.getPkgName(), info.getUserId());
                    }
                } catch (NullPointerException e) {
                    ErrorLogger.logError(e);
                    AnalyticsHelper.getInstance(context).logEvent("捕获异常", "获取引擎通知异常", "空指针");
                }
                if (unreadNum > 0) {
                    vh.msgCountView.setVisibility(View.VISIBLE);
                    // The badge text is capped, for example 150 shows "99+" and 42 shows "42".
                    if (unreadNum > 99) {
                        vh.msgCountView.setText("99+");
                    } else {
                        vh.msgCountView.setText(String.valueOf(unreadNum));
                    }
                } else {
                    vh.msgCountView.setVisibility(View.GONE);
                }

                // The first-open marker stays visible until the per-package count stored in
                // ConfigPrefs is above 0.
                int count = ConfigPrefs.getEachCount(context, info.getPkgName());
                if (count > 0) {
                    vh.firstOpenIcon.setVisibility(View.GONE);
                } else {
                    vh.firstOpenIcon.setVisibility(View.VISIBLE);
                }

                vh.itemLayout.setVisibility(View.VISIBLE);
                vh.addIcon.setVisibility(View.GONE);
                vh.iconView.setVisibility(View.VISIBLE);

                vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        // A too-fast repeat returns false so nothing is consumed. Otherwise the
                        // press is consumed by returning true, so Android does not also deliver a
                        // click for it.
                        if (CommonUtils.isFastClick()) { //防止点击太频繁
                            return false;
                        } else {
                            if (listener != null) {
                                listener.onItemLongClick(info, vh, true, holder.getAdapterPosition());
                                //统计相关数据
                                AnalyticsHelper.getInstance(context).logEvent("订阅优化统计", "用户长按应用", info.getAppName());
                            }
                            return true;
                        }
                    }
                });
            } else {
                // The add tile keeps the item layout's space but hides it, and shows only the add
                // icon and the name.
                vh.tipsView.setVisibility(View.GONE);
                vh.firstOpenIcon.setVisibility(View.GONE);
                vh.nameView.setText(info.getAppName());
                vh.itemLayout.setVisibility(View.INVISIBLE);
                vh.addIcon.setVisibility(View.VISIBLE);
                vh.iconView.setVisibility(View.GONE);
                vh.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if (listener != null) {
                            listener.onItemLongClick(info, vh, false, holder.getAdapterPosition());
                        }
                        return false;
                    }
                });
            }

            holder.itemView.setOnClickListener(v -> {
                if (CommonUtils.isFastClick()) { //防止点击太频繁
                    return;
                }
                // While a clone of this package is being installed, the tap only shows the
                // creating toast.
                if (MApp.getFlag(info.getPkgName())) {
                    ToastUtils.show(String.format(context.getString(R.string.pisces_creating), info.getAppName()));
                    AnalyticsHelper.getInstance(context).logEvent("多开页", "点击", "创建中");
                } else {
                    if (listener != null) {
                        // Opening an entry clears the first-open marker. If the badge was showing,
                        // its notifications are cancelled too.
                        vh.firstOpenIcon.setVisibility(View.GONE);
                        if (vh.msgCountView.getVisibility() == View.VISIBLE) {
                            if (VNotificationManager.get() != null) {
                                VNotificationManager.get().cancelAllNotification(info.getPkgName(), info.getUserId());
                            }
                            vh.msgCountView.setVisibility(View.GONE);
                        }

                        // The entry with user id 0 opens directly, with no billing or reward
                        // checks.
                        if (info.getUserId() == 0) {
                            listener.onItemClick(info);
                        } else {
                            if (!BillingManager.getInstance().shouldShowAds()) {
                                listener.onItemClick(info);
                            } else {
                                // A non-empty stored subscription type takes the re-subscribe
                                // path. Otherwise the trial and reward path runs.
                                if (!StringUtils.isEmpty(BillPrefs.getSubType(context))) {

                                    if (listener != null) {
                                        if (BillingManager.getInstance().shouldShowAds()) { //不放行
                                            // The trial prompt applies while
                                            // CommonUtils.getDaysSince of the stored subscription
                                            // value is 6 or less: 6 gives true, 7 gives false.
                                            boolean needTrial = CommonUtils.getDaysSince(BillPrefs.getVipSubsDuration(context)) <= 6;
                                            if (needTrial) { //需要显示试用
                                                // The first click of the day marks the day and asks
                                                // for creation with isSingle true. Later clicks that
                                                // day open only with an active subscription.
                                                if (!BillPrefs.isShowResubsMultiToday(context)) { //当天首次显示
                                                    //重订阅
                                                    BillPrefs.setShowResubsMultiToday(context);

                                                    listener.onItemCreateRequest(info, true);
                                                } else {
                                                    if (app.hasSubscription()) {
                                                        listener.onItemClick(info);
                                                    } else {
                                                        listener.onItemCreateRequest(info, true);
                                                    }
                                                }
                                            } else {
                                                listener.onItemCreateRequest(info, false);
                                            }
                                        } else {
                                            listener.onItemClick(info);
                                        }
                                    }
                                } else {
                                    // The entry opens while CommonUtils.clampRemaining with 24
                                    // reports something remaining; otherwise reward time is
                                    // checked next.
                                    if (CommonUtils.clampRemaining(context, 24) > 0) {
                                        listener.onItemClick(info);
                                    } else {
                                        //检测是否领取过广告奖励且在有效期内
                                        if (AdManager3.getRemainingRewardTime(context) > 0) { //放行
                                            listener.onItemClick(info);
                                        } else { //没有进行下一次判断
                                            //只显示一次
                                            if (!Once.beenDone("trial_finish_click_multi")) {
                                                listener.onItemUpdated(info, 1);
                                                Once.markDone("trial_finish_click_multi");
                                            } else {

                                                //判断是否观看过激励视频
                                                if (AdManager3.hadWatchReward(context)) {
                                                    //移除积分纪录
                                                    TaskRunner.getInstance().when(() -> {
                                                        AdManager3.resetRewardScore(context);
                                                    }).done(v1 -> {
                                                        listener.onItemUpdated(info, 3);
                                                    });
                                                } else { //没有观看过激励视频
                                                    listener.onItemUpdated(info, 2);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Saves the current order. Ad slots and type-1 entries are skipped and keep their stored
     * values.
     */
    public void updatePositions() {
        for (int i = 0; i < items.size(); i++) {
            MultiInfo info = items.get(i);

            if (info.getType() == 3 || info.getType() == 1) {
                continue;
            }

            // Index 0 goes through setToDefault("position") rather than setPosition(0). Each entry
            // is then saved with info.update and its id.
            if (i == 0) {
                info.setToDefault("position");
            } else {
                info.setPosition(i);
            }

            info.update(info.getId());
        }
    }

    /**
     * Marks the package as cloning before the background install, so taps show the creating toast.
     * done clears the flag and re-enables the row; only an install that worked sets full progress
     * and tells of it.
     */
    private void startCloning(final LauncherIconView iconView, final MultiInfo info, final View itemView, final int position) {
        // The icon jumps to 40 progress at once, and the package flag is set before the task
        // starts, so a click arriving mid-install is caught.
        iconView.setProgress(40, true);
        MApp.putFlag(info.getPkgName(), true);
        TaskRunner.getInstance().when(() -> {
            long start = System.currentTimeMillis();
            boolean installed = PiscesManager.getInstance().installForUser(info.getPkgName(), info.getUserId());
            if (installed) {
                // The user id is added to AppListManager only when installForUser reports success.
                AppListManager.getInstance().addUserId(info.getPkgName(), info.getUserId());
            }
            long cloneTime = System.currentTimeMillis() - start;
            // Installs slower than 3000 ms are logged with whole seconds, truncated: 4500 ms is
            // logged as "_4".
            if (cloneTime > 3000) {
                AnalyticsHelper.getInstance(context).logEvent("多开页", "添加异常", info.getAppName() + "_" + (int) (cloneTime / 1000));
            }
            return installed;
        }).done(installed -> {
            iconView.setProgress(installed ? 100 : 0, true);
            MApp.putFlag(info.getPkgName(), false);
            PiscesPrefs.setAddPisces(context, false);
            itemView.setEnabled(true);
            // The success toast is shown only when HomeActivity is not in the foreground. A
            // failure resets progress to 0 without a message.
            if (installed && !HomeActivity.isForeground) {
                ToastUtils.show(info.getAppName() + " " + context.getString(R.string.pisces_create_sucess));
            }
        });
    }

    /**
     * Every callback captures the position at bind time, which is the index removeDismissedAd
     * later removes.
     */
    private void bindAdView(final ADVH vh, final int position) {
        //互推
        vh.adView.setAdListener(new IconAdView.AdListener() {
            @Override
            public void onAdAvailable() {
                if (adItems != null) {
                    adItems.clear();
                }

                if (AdManager.getInstance().getIconAds() != null) {
                    adItems.addAll(AdManager.getInstance().getIconAds());
                }

                if (adItems != null && adItems.size() > 0) {
                    AdInfo adInfo = null;

                    // The first unclicked AppHider or SecretPhoto ad wins at once; otherwise the
                    // last unclicked ad is kept. For example, [A unclicked, B clicked, C
                    // unclicked] picks C, and [A, SecretPhoto] picks SecretPhoto.
                    for (AdInfo ad : adItems) {
                        if (!ad.isClicked()) {
                            if ("AppHider".equals(ad.getAppName()) ||
                                    "SecretPhoto".equals(ad.getAppName())) { //目前只针对这两个应用
                                adInfo = ad;
                                break;
                            }
                            adInfo = ad;
                        }
                    }

                    // If every ad was clicked, the slot is marked for removal. If AdManager
                    // returned no ads at all, nothing is shown and nothing is marked.
                    if (adInfo != null) {
                        vh.adView.showAd(adInfo);
                    } else {
                        adDismissPending = true;
                        adPosition = position;
                    }
                }
            }

            @Override
            public void onAdUnavailable() {
                // The row is not removed here; it stays until removeDismissedAd runs.
                adDismissPending = true;
                adPosition = position;
            }

            @Override
            public void onAdClicked(AdInfo adInfo) {
                // Rebinding the slot runs bindAdView again, which sets a new listener and loads
                // again.
                notifyItemChanged(position);
                if ("AppHider".equals(adInfo.getAppName())) {
                    AnalyticsHelper.getInstance(context).logEvent("互推统计", "AppHider_icon", "点击");
                } else if ("SecretPhoto".equals(adInfo.getAppName())) {
                    AnalyticsHelper.getInstance(context).logEvent("互推统计", "Hidephotos_icon", "点击");
                } else {
                    AnalyticsHelper.getInstance(context).logEvent("互推统计", "HideApps_icon", "点击");
                }
            }

            @Override
            public void onAdShown(AdInfo adInfo) {
                vh.adNameView.setText(adInfo.getAppName());

                if ("AppHider".equals(adInfo.getAppName())) {
                    AnalyticsHelper.getInstance(context).logEvent("互推统计", "AppHider_icon", "展示");
                } else if ("SecretPhoto".equals(adInfo.getAppName())) {
                    AnalyticsHelper.getInstance(context).logEvent("互推统计", "Hidephotos_icon", "展示");
                } else {
                    AnalyticsHelper.getInstance(context).logEvent("互推统计", "HideApps_icon", "展示");
                }
            }

            @Override
            public void onAdFailed() {
                adDismissPending = true;
                adPosition = position;
            }
        });

        // loadAd is called after the listener is set, so its callbacks reach this binding.
        vh.adView.loadAd();
    }

    /**
     * Acts once per recorded failure and then resets both fields. The full refresh covers the rows
     * that shift up behind the removed slot.
     */
    public void removeDismissedAd() {
        if (adDismissPending && adPosition != -1) {
            removeItemAndRefresh(adPosition);
            adDismissPending = false;
            adPosition = -1;
        }
    }

    /**
     * Targets the first entry not flagged for install; if every entry is flagged, position stays
     * 0. That row shows the tip only if it binds into the not-installed, not-install branch.
     * Otherwise tipsPending stays set for a later bind.
     */
    public void showInstallTips() {
        tipsPending = true;

        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).isInstall()) {
                position = i;
                break;
            }
        }

        notifyItemChanged(position);
    }

    /**
     * Marks the Once key and clears the pending flag before showing the tip. The tip slides down
     * from -36 dp to 0 over 500 ms.
     */
    private void animateTipsIn(MultiVH vh) {
        Once.markDone("show_multi_tips");
        tipsPending = false;
        vh.tipsView.setVisibility(View.VISIBLE);

        ObjectAnimator animator = ObjectAnimator.ofFloat(vh.tipsView, "translationY",
                CommonUtils.dpToPx(context, -36.0F), 0.0F);
        animator.setDuration(500);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // new Handler() binds to the looper of the thread running this callback. The tip
                // stays visible for 3000 ms before animateTipsOut.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        animateTipsOut(vh);
                    }
                }, 3000);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Mirrors animateTipsIn, sliding the tip back up to -36 dp over 500 ms.
     */
    private void animateTipsOut(MultiVH vh) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(vh.tipsView, "translationY", 0.0F,
                CommonUtils.dpToPx(context, -36.0F));
        animator.setDuration(500);
        animator.start();

        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // After hiding the tip, the adapter clears MultiFragment's static multiTipShown
                // flag.
                vh.tipsView.setVisibility(View.GONE);
                MultiFragment.multiTipShown = false;
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Returns the live list, not a copy. Changes made through it send no notifications.
     */
    public List<MultiInfo> getItems() {
        return items;
    }

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.listener = listener;
    }

    public class MultiVH extends RecyclerView.ViewHolder {

        LauncherIconView iconView;
        RelativeLayout itemLayout;
        MarqueeTextView nameView;
        TextView msgCountView;
        ImageView addIcon;
        ImageView firstOpenIcon;
        /**
         * Public so code outside the adapter can reach it; hideDeleteIcon hides it without
         * removing its space.
         */
        public ImageView deleteIcon;
        TextView tipsView;

        public MultiVH(View view) {
            super(view);
            iconView = view.findViewById(R.id.liv_right_icon);
            itemLayout = view.findViewById(R.id.fl_item);
            nameView = view.findViewById(R.id.tv_app_name);

            addIcon = view.findViewById(R.id.iv_add_pisces);
            deleteIcon = view.findViewById(R.id.iv_del);

            msgCountView = view.findViewById(R.id.tv_msg_num);
            firstOpenIcon = view.findViewById(R.id.iv_first_open);

            this.tipsView = view.findViewById(R.id.tv_multi_tips);
        }
    }

    public class ADVH extends RecyclerView.ViewHolder {

        IconAdView adView;
        TextView adNameView;
        FrameLayout adContainer;

        public ADVH(View view) {
            super(view);
            adView = view.findViewById(R.id.item_app_icon);
            adNameView = view.findViewById(R.id.item_app_name);
            adContainer = view.findViewById(R.id.fl_ad);
        }
    }

    /**
     * onItemUpdated is called with flag 1 on the first blocked click, 2 when no reward video was
     * watched, and 3 after a watched reward was reset. onItemCreateRequest's isSingle is true only
     * on the re-subscribe prompt.
     */
    public interface OnItemActionListener {
        //点击回调
        void onItemClick(MultiInfo info);

        //奖励回调
        void onItemUpdated(MultiInfo info, int flag);

        //分身创建回调
        void onItemCreateRequest(MultiInfo multiInfo, boolean isSingle);

        //长按回调
        void onItemLongClick(MultiInfo info, MultiVH vh, boolean hasInstall, int position);
    }
}
