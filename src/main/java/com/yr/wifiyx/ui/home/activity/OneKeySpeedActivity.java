/*
 * Runs the one-key network speed-up screen. With a network it plays a timed animation that ends on
 * a result stage with a feed ad. Without one it shows an animated no-network layout and builds a
 * dialog whose confirm button opens the WiFi settings. initViews picks the branch once from
 * ToolConfigHolder.isNetConnected. On the speed branch a countdown and chained delayed posts move
 * the views from stage A through B to result stage C, while an interstitial loads alongside and
 * closing it jumps straight to stage C. The shared pageDestroyed flag makes every delayed post
 * return early once set.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import c.c.d.b.AdInfo;
import c.c.d.b.AdError;
import lib.common.app.config.ToolConfigHolder;
import lib.common.app.event.MessageEvent;
import lib.common.app.helper.page.ActivityHelper;
import lib.common.app.module.ad.AdLoader;
import lib.common.app.module.ad.AdShowListener;
import lib.common.app.module.ad.BannerAdListener;
import lib.common.app.module.ad.InterstitialAdListener;
import lib.common.app.module.ad.ResultAdListener;
import lib.common.app.module.report.StatLogger;
import lib.common.app.stats.tracker.EventTracker;
import lib.common.app.util.DialogUtils;
import lib.common.app.util.SingleClickListener;
import lib.common.app.util.SpUtil;
import lib.common.app.util.SystemUtils;
import lib.common.app.util.WifiUtils;

import com.arc.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.ui.outapp.bean.ToolConfigNewBean;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Both back paths, the title bar and the hardware key, report one of three labels chosen by
 * network state and stage, then finish the page.
 */
public class OneKeySpeedActivity extends BaseActivity {
    private CommonTitleBar titleBar;
    private TextView speedNumText;
    /**
     * Holds the feed ad shown on the result stage.
     */
    private FrameLayout adContainer;
    private FrameLayout noNetLayout;
    /**
     * Built only on the no-network branch and null on the speed branch, which the null checks in
     * onDestroy allow for.
     */
    private Dialog dialog;
    private LinearLayout confirmLayout;
    private LinearLayout cancelLayout;
    private TextView tipText;
    private RelativeLayout titleLayout;
    private ImageView oneKeyIconA;
    private ImageView oneKeyIconB;
    private LinearLayout loadingLayoutA;
    private LinearLayout loadingLayoutB;
    private TextView netTitleText;
    private TextView wifiNameText;
    private TextView speedText;
    private ImageView oneKeyIconD;
    private LinearLayout loadingLayoutC;
    /**
     * Ad-loading tip. The first ad's load answer, the first ad's close, the result ad's load
     * answer and the feed ad's show all hide it.
     */
    private LinearLayout adLoadLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;
    private ImageView networkSpeedIconA;
    private ImageView networkSpeedIconB;
    /**
     * Frame animation of the no-network icon, bound only on that branch.
     */
    private AnimationDrawable networkSpeedDrawable;
    /**
     * Value of the "ad_type_show" extra. "wifiOn", "random" and "wifiOff" select their own ad
     * slots and page reports, and any other value, null included, falls back to the main ones.
     */
    private String adType;
    /**
     * Set in onDestroy and also when the first ad closes before stage C. The delayed timeline
     * steps and the ad-tip post check it, so setting it cuts the timeline short.
     */
    private boolean pageDestroyed = false;
    // Set once the first ad has loaded or failed; the ad-loading tip is not shown after that.
    private boolean firstAdAnswered = false;
    /**
     * Drives the 4 s tip countdown and, through onFinish, the later stages. It is cancelled in
     * onDestroy.
     */
    private CountDownTimer countDownTimer;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_one_key_speed;
    }

    @Override
    public void initViews() {
        // Pairs with the unregister in onDestroy; events arrive through onMessageEvent.
        EventBus.getDefault().register(this);
        Intent intent = getIntent();
        // Null when the extra is absent. Every comparison puts the literal first, so null simply
        // matches no branch.
        adType = intent.getStringExtra("ad_type_show");

        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View view) {
                if (ToolConfigHolder.isNetConnected) {
                    // A visible result layout means the speed-up has finished, which selects the
                    // completion back label. The layout is unbound when the page opened without
                    // network and the network came back since.
                    if (loadingLayoutC != null && loadingLayoutC.getVisibility() == View.VISIBLE) {
                        StatLogger.report(LogInnerType.BTN_WFJSWC_BACK);
                    } else {
                        StatLogger.report(LogInnerType.BTN_WFJS_BACK);
                    }
                } else {
                    StatLogger.report(LogInnerType.BTN_WFJS_WW_BACK);
                }
                ActivityHelper.onPageBack(OneKeySpeedActivity.this);
                finish();
            }
        });

        // The branch is fixed here. A later network change only retitles the speed page through
        // the event bus and never swaps branches.
        if (ToolConfigHolder.isNetConnected) {
            initSpeedPage();
        } else {
            initNoNetPage();
        }
    }

    /**
     * Runs on the main thread, as the annotation asks, so it may touch views. Only
     * "network_state_info" is handled, and its value must be non-null. The title views exist only
     * on the speed page, so the no-network page leaves the event alone.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent msg) {
        String key = msg.getKey();
        switch (key) {
            case "network_state_info":
                if (netTitleText != null) {
                    updateNetworkTitle(msg.getValue().toString());
                }
                break;
            default:
                break;
        }
    }

    /**
     * 初始化开始加速页
     */
    private void initSpeedPage() {
        // Default range for the random speed-up percentage.
        int min = 5;
        int max = 20;
        ToolConfigNewBean configNewBean = ToolConfigHolder.toolConfig;
        // The configured bounds replace the defaults only when the config block exists, its min is
        // positive and its max is greater than its min.
        if (configNewBean != null && configNewBean.TOOL_ONE_KEY_ACCELERATION != null && configNewBean.TOOL_ONE_KEY_ACCELERATION.min > 0
                && configNewBean.TOOL_ONE_KEY_ACCELERATION.max > configNewBean.TOOL_ONE_KEY_ACCELERATION.min) {
            min = configNewBean.TOOL_ONE_KEY_ACCELERATION.min;
            max = configNewBean.TOOL_ONE_KEY_ACCELERATION.max;
        }
        // Picks a percentage from min to max - 1, so the defaults 5 and 20 give 5 to 19. nextInt
        // needs a positive bound, which the check above keeps.
        int speedStep = new Random().nextInt(max - min) + min;
        tipText = findViewById(R.id.tv_tip);
        loadingLayoutA = findViewById(R.id.ll_dh_a);
        loadingLayoutA.setVisibility(View.VISIBLE);
        oneKeyIconA = findViewById(R.id.iv_one_key_js_a);
        oneKeyIconB = findViewById(R.id.iv_one_key_js_b);
        titleLayout = findViewById(R.id.rl_title_a);
        netTitleText = findViewById(R.id.tv_title_net);
        wifiNameText = findViewById(R.id.tv_wifi_name);
        loadingLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyIconD = findViewById(R.id.iv_one_key_js_d);
        speedText = findViewById(R.id.tv_speed);
        // The animating stage and the result stage show the same percentage, drawn once per page.
        speedText.setText("已加速" + speedStep + "%");
        loadingLayoutC = findViewById(R.id.ll_dh_c);
        adContainer = findViewById(R.id.ad_container);
        speedNumText = findViewById(R.id.tv_speed_num);
        speedNumText.setText("已加速" + speedStep + "%");
        adLoadLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        adLoadTitleText.setText("加速中");
        adLoadContentText.setText("正在一键加速，观看视频等待一下...");

        // The ad-loading tip stays hidden for the first 2 s, and for good once the first ad has
        // answered or closed.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (firstAdAnswered || pageDestroyed) {
                    return;
                }
                adLoadLayout.setVisibility(View.VISIBLE);
            }
        }, 2000);
        // 加载广告
        loadFirstAd();

        // ToolConfigHolder.netType must be non-null here, since updateNetworkTitle calls equals on
        // it.
        updateNetworkTitle(ToolConfigHolder.netType);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_xz_b);
        // Icon B spins through the countdown until the first post in onFinish hides it.
        oneKeyIconB.startAnimation(animation);

        // Four seconds with one-second ticks, each given the time left. Anything above 3000 ms
        // shows no tip. The bands (2000, 3000], (1000, 2000] and up to 1000 pick the three tips in
        // turn.
        countDownTimer = new CountDownTimer(4000, 1000) {
            @Override
            public void onTick(long time) {
                if (time <= 3000) {
                    if (time > 2000) {
                        tipText.setText(ToolConfigHolder.netType + "信号增强中...");
                    } else if (time > 1000) {
                        tipText.setText("准备进入网络加速通道...");
                    } else {
                        tipText.setText("正在加速" + ToolConfigHolder.netType + "网络...");
                    }
                }
            }

            @Override
            public void onFinish() {
                // Stages after the countdown are timed from onFinish. At 300 ms icon B gives way
                // to the title and icon A's frame animation, and at 3000 ms stage A yields to
                // stage B.
                oneKeyIconB.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pageDestroyed) {
                            return;
                        }
                        oneKeyIconB.setVisibility(View.GONE);
                        titleLayout.setVisibility(View.VISIBLE);
                        oneKeyIconA.setImageResource(R.drawable.zdh_one_key);
                        AnimationDrawable animationDrawable = (AnimationDrawable) oneKeyIconA.getDrawable();
                        animationDrawable.start();
                    }
                }, 300);
                titleLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (pageDestroyed) {
                            return;
                        }
                        loadingLayoutA.setVisibility(View.GONE);
                        loadingLayoutB.setVisibility(View.VISIBLE);
                        Animation animation = AnimationUtils.loadAnimation(OneKeySpeedActivity.this, R.anim.anim_sf_alpha);
                        oneKeyIconD.startAnimation(animation);
                        // Posted only once stage B is up, so stage C appears about 4 + 3 + 7 = 14
                        // s after the page opened.
                        loadingLayoutC.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (pageDestroyed) {
                                    return;
                                }
                                // These are the same reports and view changes as the early path in
                                // loadVideoAd's onAdClosed. Whichever runs first wins, because the
                                // other then finds pageDestroyed set or stage C already visible.
                                EventTracker.onEventWithLabel(OneKeySpeedActivity.this, LogInnerType.PAGE_WFJSWC_LOAD, ToolConfigHolder.netType);
                                StatLogger.report(LogInnerType.PAGE_WFJSWC_LOAD);
                                loadingLayoutA.setVisibility(View.GONE);
                                loadingLayoutB.setVisibility(View.GONE);
                                loadingLayoutC.setVisibility(View.VISIBLE);
                                oneKeyIconD.clearAnimation();
                                loadResultAd();
                            }
                        }, 7000);
                    }
                }, 3000);
            }
        };
        countDownTimer.start();
    }

    private void loadFirstAd() {
        // The first ad uses the main speed slot unless adType names one of the three other
        // entries.
        LogAdType logAdType = LogAdType.MAIN_SPEED;
        if ("wifiOn".equals(adType)) {
            logAdType = LogAdType.OUT_WIFION1;
        } else if ("random".equals(adType)) {
            logAdType = LogAdType.OUT_RANDOM_NET1;
        } else if ("wifiOff".equals(adType)) {
            logAdType = LogAdType.OUT_WIFIOFF1;
        }
        // A ready "cp_video" ad is shown at once. Otherwise an interstitial is loaded first and
        // shown from onLoaded.
        if (AdLoader.isAdReady("cp_video")) {
            loadVideoAd(logAdType);
        } else {
            final LogAdType logAdType1 = logAdType;
            AdLoader.loadInterstitial(OneKeySpeedActivity.this, logAdType, new InterstitialAdListener() {
                @Override
                public void onLoaded() {
                    // Set before hiding the tip, so a still-pending 2 s post leaves the tip
                    // hidden.
                    firstAdAnswered = true;
                    adLoadLayout.setVisibility(View.GONE);
                    loadVideoAd(logAdType1);
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    // On failure no first ad is shown, and the timeline alone leads to stage C.
                    firstAdAnswered = true;
                    adLoadLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    private void loadResultAd() {
        // The result slot follows the same adType mapping with its second-stage values.
        LogAdType logAdType = LogAdType.MAIN_SPEED_RESULT;
        if ("random".equals(adType)) {
            logAdType = LogAdType.OUT_RANDOM_NET2;
        } else if ("wifiOn".equals(adType)) {
            logAdType = LogAdType.OUT_WIFION2;
        } else if ("wifiOff".equals(adType)) {
            logAdType = LogAdType.OUT_WIFIOFF2;
        }
        final LogAdType logAdType1 = logAdType;
        // A ready "xxl" feed goes straight into adContainer; otherwise it is loaded and then
        // shown. A failed load leaves the container empty.
        if (AdLoader.isAdReady("xxl")) {
            loadFeedAd(logAdType1);
        } else {
            AdLoader.loadFeed(OneKeySpeedActivity.this, logAdType, new ResultAdListener() {
                @Override
                public void onLoaded() {
                    adLoadLayout.setVisibility(View.GONE);
                    loadFeedAd(logAdType1);
                }

                @Override
                public void onLoadFailed(AdError adError) {
                    adLoadLayout.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 初始化网络未连接提示
     */
    private void initNoNetPage() {
        //展示网速无网提示
        noNetLayout = findViewById(R.id.fl_no_net);
        noNetLayout.setVisibility(View.VISIBLE);
        networkSpeedIconA = findViewById(R.id.iv_network_speed_a);
        networkSpeedIconB = findViewById(R.id.iv_network_speed_b);
        networkSpeedIconA.setImageResource(R.drawable.zdh_network_speed);
        networkSpeedDrawable = (AnimationDrawable) networkSpeedIconA.getDrawable();
        networkSpeedDrawable.start();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        networkSpeedIconB.startAnimation(animation);

        dialog = DialogUtils.createDialog(this, R.layout.dialog_network_speed, 0.8f, 0, Gravity.CENTER);
        cancelLayout = dialog.findViewById(R.id.ll_cancel);
        confirmLayout = dialog.findViewById(R.id.ll_confirm);
        // Cancel only dismisses and reports. Confirm reports and opens the system WiFi settings
        // but leaves the dialog up.
        cancelLayout.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                EventTracker.onEvent(v.getContext(), LogInnerType.POP_WFJS_CANCEL);
                StatLogger.report(LogInnerType.POP_WFJS_CANCEL);
            }
        }));
        confirmLayout.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.onEvent(v.getContext(), LogInnerType.POP_WFJS_WIFI);
                StatLogger.report(LogInnerType.POP_WFJS_WIFI);
                SystemUtils.openWifiSettings(v.getContext());
            }
        }));
        // Reported once each time the no-network branch is built.
        EventTracker.onEvent(this, LogInnerType.POP_WFJS);
        StatLogger.report(LogInnerType.POP_WFJS);
    }

    private void updateNetworkTitle(String s) {
        // Case-sensitive match on "WiFi". Any other type shows the type in the title with an empty
        // name line. s comes from ToolConfigHolder.netType at start and from event values later,
        // and must be non-null.
        if (s.equals("WiFi")) {
            netTitleText.setText("WiFi  网速优化");
            wifiNameText.setText(WifiUtils.getWifiInfo(OneKeySpeedActivity.this).getSSID());
        } else {
            netTitleText.setText(s + "  网速优化");
            wifiNameText.setText("");
        }
    }

    private void loadVideoAd(LogAdType adTypeShow) {
        // Shows the first ad; of its callbacks only onAdClosed acts.
        AdLoader.showInterstitial(OneKeySpeedActivity.this, adTypeShow, new AdShowListener() {
            @Override
            public void onAdShow(AdInfo info) {
            }

            @Override
            public void onAdClosed(AdInfo info) {
                // An ad closed after the timeline has shown the result stage changes nothing.
                if (loadingLayoutC.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Setting the flag here stops the pending timeline posts and the 2 s tip post.
                // Stage C and the result ad are then produced only once, by this path.
                pageDestroyed = true;
                adLoadLayout.setVisibility(View.GONE);
                EventTracker.onEventWithLabel(OneKeySpeedActivity.this, LogInnerType.PAGE_WFJSWC_LOAD, ToolConfigHolder.netType);
                StatLogger.report(LogInnerType.PAGE_WFJSWC_LOAD);
                loadingLayoutA.setVisibility(View.GONE);
                loadingLayoutB.setVisibility(View.GONE);
                loadingLayoutC.setVisibility(View.VISIBLE);
                oneKeyIconD.clearAnimation();
                loadResultAd();
            }

            @Override
            public void onAdClick(AdInfo info) {
            }
        });
    }

    private void loadFeedAd(LogAdType adTypeShow) {
        // Only onAdShow acts, hiding the tip in case it is still visible.
        AdLoader.showFeed(OneKeySpeedActivity.this, adContainer, adTypeShow, new BannerAdListener() {
            @Override
            public void onAdClick(AdInfo info) {
            }

            @Override
            public void onAdClosed(AdInfo info) {
            }

            @Override
            public void onAdShow(AdInfo info) {
                adLoadLayout.setVisibility(View.GONE);
            }
        });

    }

    @Override
    public void onPageStart() {
        // The stored flag limits the guide exposure report to the first visit, until the
        // preference is cleared.
        if (!SpUtil.getBoolean(mContext, "use_one_key_speed", false)) {
            EventTracker.onEvent(mContext, LogInnerType.GUID_YJJS_EXPOSE);
            StatLogger.report(LogInnerType.GUID_YJJS_EXPOSE);
            SpUtil.putBoolean(this, "use_one_key_speed", true);
        }

        // The page-load event carries the network type as its label. The StatLogger report depends
        // on adType, with PAGE_WFJS_LOAD for any other value.
        EventTracker.onEventWithLabel(this, LogInnerType.PAGE_WFJS_LOAD, ToolConfigHolder.netType);
        if ("wifiOn".equals(adType)) {
            StatLogger.report(LogInnerType.P_SPEED_WIFION);
        } else if ("random".equals(adType)) {
            StatLogger.report(LogInnerType.P_SPEED_RANDOM);
        } else if ("wifiOff".equals(adType)) {
            StatLogger.report(LogInnerType.P_SPEED_WIFIOFF);
        } else {
            StatLogger.report(LogInnerType.PAGE_WFJS_LOAD);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending delayed steps now return early. Cancelling the timer keeps onFinish from posting
        // new ones, and the unregister pairs with initViews.
        pageDestroyed = true;
        EventBus.getDefault().unregister(this);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Mirrors the title bar's back handling, and returns true so the default back handling
        // does not run as well.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ToolConfigHolder.isNetConnected) {
                if (loadingLayoutC != null && loadingLayoutC.getVisibility() == View.VISIBLE) {
                    StatLogger.report(LogInnerType.BTN_WFJSWC_BACK);
                } else {
                    StatLogger.report(LogInnerType.BTN_WFJS_BACK);
                }
            } else {
                StatLogger.report(LogInnerType.BTN_WFJS_WW_BACK);
            }
            ActivityHelper.onPageBack(this);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
