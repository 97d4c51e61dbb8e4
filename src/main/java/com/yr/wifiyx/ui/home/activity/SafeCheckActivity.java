/*
 * Runs a timed "safety check" screen whose branch is chosen once in initViews from
 * ToolConfigHolder.isNetConnected. Without a network it plays a speed animation and builds a
 * dialog whose buttons dismiss it or open Wi-Fi settings. With a network it starts an interstitial
 * ad load and a chain of delayed layer animations that ends on a finish view, where a feed ad is
 * loaded into adContainer. The shared flag finished stops every pending delayed step once the page
 * is destroyed or the interstitial closes. videoAdAnswered keeps the delayed loading hint hidden
 * once the interstitial load has answered.
 */
package com.yr.wifiyx.ui.home.activity;

import android.app.Dialog;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import c.c.d.b.AdInfo;
import c.c.d.b.AdError;
import lib.common.app.stats.tracker.EventTracker;
import lib.common.app.util.SystemUtils;
import lib.common.app.util.SingleClickListener;
import lib.common.app.util.DialogUtils;
import lib.common.app.util.WifiUtils;
import lib.common.app.module.ad.InterstitialAdListener;
import lib.common.app.module.ad.AdShowListener;
import lib.common.app.module.ad.ResultAdListener;
import lib.common.app.module.ad.BannerAdListener;
import lib.common.app.module.ad.AdLoader;
import lib.common.app.module.report.StatLogger;
import lib.common.app.config.ToolConfigHolder;

import com.arc.clear.app.R;
import com.yr.wifiyx.base.BaseActivity;
import com.yr.wifiyx.widget.logreport.LogAdType;
import com.yr.wifiyx.widget.logreport.LogInnerType;
import com.yr.wifiyx.widget.titlebar.CommonTitleBar;

public class SafeCheckActivity extends BaseActivity {

    /**
     * The fields from here to adLoadContentText are bound only in initNetView, so they stay null
     * when the page opened on the no-network branch.
     */
    private TextView titleText;
    private TextView netTypeText;
    private TextView netTypeTitleText;
    private FrameLayout dhFrame;
    private FrameLayout safeCheckFrame;
    private ImageView safeCheckIconC;
    private ImageView safeCheckIconB;
    private LinearLayout pyLayoutA;
    private LinearLayout pyLayoutB;
    private LinearLayout pyLayoutC;
    private LinearLayout pyLayoutD;
    private LinearLayout pyLayoutE;
    private LinearLayout pyLayoutF;
    private LinearLayout pyLayoutG;
    private LinearLayout pyLayoutH;
    private LinearLayout safeCheckLayoutB;
    private TextView lhText;
    private ImageView safeCheckIconDd;
    private LinearLayout dhLayoutB;
    private ImageView oneKeyIconD;
    private LinearLayout finishLayout;
    private FrameLayout adContainer;
    private LinearLayout adLoadTipLayout;
    private TextView adLoadTitleText;
    private TextView adLoadContentText;

    // 无网部分
    private FrameLayout noNetFrame;
    /**
     * These no-network fields are bound only in initNoNetView and stay null on the networked
     * branch.
     */
    private ImageView networkSpeedA;
    private ImageView networkSpeedB;
    private AnimationDrawable speedDrawable;
    /**
     * Created in initNoNetView; onDestroy dismisses it if it is still showing.
     */
    private Dialog dialog;
    private LinearLayout cancelLayout;
    private LinearLayout confirmLayout;
    // 页面销毁或视频广告关闭后置为 true，后续延时动画不再执行
    private boolean finished = false;
    // 视频广告加载成功或失败后置为 true，之后不再显示加载提示
    private boolean videoAdAnswered = false;
    private CommonTitleBar titleBar;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_safe_check;
    }

    @Override
    public void initData() {

    }

    @Override
    public void onPageStart() {
        // The page-load event carries the connection type that ToolConfigHolder held when the page
        // started.
        EventTracker.onEventWithLabel(this, LogInnerType.PAGE_AQJC_LOAD, ToolConfigHolder.netType);
        StatLogger.report(LogInnerType.PAGE_AQJC_LOAD);
    }

    @Override
    public void initViews() {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setBackgroundResource(R.drawable.title_background_blue);
        // The listener only reports an analytics event; it picks one of three events, as the
        // comment inside explains.
        titleBar.setBackListener(new CommonTitleBar.BackListener() {
            @Override
            public void onBackClick(View view) {
                // finishLayout is unbound when the page opened without network, even if the
                // network has come back since. The back event sent depends on connectivity and on
                // whether the finish view is visible.
                if (ToolConfigHolder.isNetConnected) {
                    if (finishLayout != null && finishLayout.getVisibility() == View.VISIBLE) {
                        StatLogger.report(LogInnerType.BTN_AQJCWC_BACK);
                    } else {
                        StatLogger.report(LogInnerType.BTN_AQJC_BACK);
                    }
                } else {
                    StatLogger.report(LogInnerType.BTN_AQJC_WW_BACK);
                }
            }
        });
        // Connectivity is read once here, so the scene chosen at open stays for the life of the
        // page even if the network changes later.
        if (ToolConfigHolder.isNetConnected) {
            initNetView();
        } else {
            initNoNetView();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        afterCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pending postDelayed runnables are never removed from their queues; each one checks this
        // flag when it runs and returns early, so setting it here stops the rest of the timeline.
        finished = true;
        // dialog is null on the networked branch, hence the check.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Builds the no-network scene: a frame animation and an alpha animation on two speed icons,
     * plus the dialog and its two button listeners, then reports the popup event.
     */
    private void initNoNetView() {
        noNetFrame = findViewById(R.id.fl_no_net);
        noNetFrame.setVisibility(View.VISIBLE);
        networkSpeedA = findViewById(R.id.iv_network_speed_a);
        networkSpeedB = findViewById(R.id.iv_network_speed_b);
        networkSpeedA.setImageResource(R.drawable.zdh_network_speed);
        // The cast holds only while zdh_network_speed is a frame-animation drawable; any other
        // drawable type throws ClassCastException here.
        speedDrawable = (AnimationDrawable) networkSpeedA.getDrawable();
        speedDrawable.start();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.anim_sf_alpha_network_speed);
        networkSpeedB.startAnimation(animation);
        dialog = DialogUtils.createDialog(this, R.layout.dialog_network_speed, 0.8f, 0, Gravity.CENTER);
        // Both buttons are looked up inside the dialog's layout, not the activity's, so
        // dialog_network_speed must contain ll_cancel and ll_confirm.
        cancelLayout = dialog.findViewById(R.id.ll_cancel);
        confirmLayout = dialog.findViewById(R.id.ll_confirm);
        cancelLayout.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel closes the dialog before reporting; the scene behind it keeps animating.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                EventTracker.onEvent(SafeCheckActivity.this, LogInnerType.POP_AQJC_CANCEL);
                StatLogger.report(LogInnerType.POP_AQJC_CANCEL);

            }
        }));

        confirmLayout.setOnClickListener(new SingleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Confirm reports and opens the system Wi-Fi settings but leaves the dialog open,
                // unlike cancel.
                EventTracker.onEvent(SafeCheckActivity.this, LogInnerType.POP_AQJC_WIFI);
                StatLogger.report(LogInnerType.POP_AQJC_WIFI);
                SystemUtils.openWifiSettings(SafeCheckActivity.this);
            }
        }));
        // The popup event is reported when the scene is built, not when a button is pressed.
        EventTracker.onEvent(this, LogInnerType.POP_AQJC);
        StatLogger.report(LogInnerType.POP_AQJC);
    }

    /**
     * Binds the networked views, starts the ad load and then the animation timeline. With T as the
     * moment the D-layer animation ends (2100 ms plus its duration), the steps are: A at 0, B at
     * 700, C at 1400, D at 2100; at T the first frame gives way to the analysis layout; the second
     * wave runs from T+1000 to T+3100; lhText appears at T+3000; the second scene starts at
     * T+7000; the finish view appears at T+10000.
     */
    private void initNetView() {
        titleText = findViewById(R.id.tv_title);
        netTypeText = findViewById(R.id.tv_net_type);
        netTypeTitleText = findViewById(R.id.tv_net_type_title);
        dhFrame = findViewById(R.id.fl_dh_a);
        dhFrame.setVisibility(View.VISIBLE);
        safeCheckFrame = findViewById(R.id.fl_safe_check_a);
        safeCheckIconC = findViewById(R.id.iv_safe_check_c);
        safeCheckIconB = findViewById(R.id.iv_safe_check_b);
        pyLayoutA = findViewById(R.id.ll_py_a);
        pyLayoutB = findViewById(R.id.ll_py_b);
        pyLayoutC = findViewById(R.id.ll_py_c);
        pyLayoutD = findViewById(R.id.ll_py_d);
        pyLayoutE = findViewById(R.id.ll_py_e);
        pyLayoutF = findViewById(R.id.ll_py_f);
        pyLayoutG = findViewById(R.id.ll_py_g);
        pyLayoutH = findViewById(R.id.ll_py_h);
        safeCheckLayoutB = findViewById(R.id.ll_safe_check_b);
        lhText = findViewById(R.id.tv_lh);
        safeCheckIconDd = findViewById(R.id.iv_safe_check_dd);
        dhLayoutB = findViewById(R.id.ll_dh_b);
        oneKeyIconD = findViewById(R.id.iv_one_key_js_d);
        finishLayout = findViewById(R.id.ll_safe_check_finish);
        adContainer = findViewById(R.id.ad_container);
        adLoadTipLayout = findViewById(R.id.ll_ad_load_tip);
        adLoadTitleText = findViewById(R.id.tv_title_ad_load_tip);
        adLoadContentText = findViewById(R.id.tv_content_ad_load_tip);
        // The hint text is set now, before the delayed runnable below can make the hint visible.
        adLoadTitleText.setText("检测中");
        adLoadContentText.setText("正在安全检测，观看视频等待一下...");

        // The loading hint shows only after 2000 ms, so an ad that answers or closes quickly never
        // flashes it.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // When the interstitial was already ready and shown at once, videoAdAnswered stays
                // false, so the hint can still appear at 2000 ms unless the ad has closed by then
                // and set finished.
                if (videoAdAnswered || finished) {
                    return;
                }
                adLoadTipLayout.setVisibility(View.VISIBLE);
            }
        }, 2000L);

        // The ad load runs alongside the animations; its callbacks and the timeline share
        // adLoadTipLayout, finished and finishLayout.
        loadSafeCheckAd();
        setNetworkName(ToolConfigHolder.netType);
        // The title adds a fixed suffix to the raw connection type, while netTypeText may show the
        // SSID instead (see setNetworkName).
        netTypeTitleText.setText(ToolConfigHolder.netType + "已经连上");
        //C图标动画
        Animation C_anim = AnimationUtils.loadAnimation(this, R.anim.anim_alpha);
        safeCheckIconC.startAnimation(C_anim);
        //B图标动画
        Animation B_anim = AnimationUtils.loadAnimation(this, R.anim.anim_xz_alpha_safe_check);
        safeCheckIconB.startAnimation(B_anim);
        //A层动画
        Animation PY_A_anim = AnimationUtils.loadAnimation(this, R.anim.anim_py_safe_check_a);
        // Fill-enabled with fill-after keeps each layer at its end transform after the animation
        // stops, so a layer stays where its movement ended until the next animation on it.
        PY_A_anim.setFillEnabled(true);
        PY_A_anim.setFillAfter(true);
        PY_A_anim.setInterpolator(new LinearInterpolator());
        pyLayoutA.startAnimation(PY_A_anim);
        //BG层动画
        pyLayoutB.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }

                // Alpha is raised to 1 only when this layer's animation begins, so whatever alpha
                // the layout gives the layer holds until then.
                pyLayoutB.setAlpha(1);
                Animation PY_B_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_b);
                PY_B_anim.setFillEnabled(true);
                PY_B_anim.setFillAfter(true);
                PY_B_anim.setInterpolator(new LinearInterpolator());
                pyLayoutB.startAnimation(PY_B_anim);
            }
        }, 700);
        // CG层动画
        pyLayoutC.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }

                pyLayoutC.setAlpha(1);
                Animation PY_C_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_c);
                PY_C_anim.setFillEnabled(true);
                PY_C_anim.setFillAfter(true);
                PY_C_anim.setInterpolator(new LinearInterpolator());
                pyLayoutC.startAnimation(PY_C_anim);
            }
        }, 1400);
        //DG层动画
        pyLayoutD.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (finished) {
                    return;
                }

                pyLayoutD.setAlpha(1);
                Animation PY_D_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_d);
                PY_D_anim.setFillEnabled(true);
                PY_D_anim.setFillAfter(true);
                PY_D_anim.setInterpolator(new LinearInterpolator());
                pyLayoutD.startAnimation(PY_D_anim);
                // Everything after the first wave is chained from the end of the D-layer
                // animation, so a change to that animation's duration shifts every later step.
                PY_D_anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Checked again here because the end callback can arrive after the page is
                        // destroyed or the interstitial has closed.
                        if (finished) {
                            return;
                        }
                        // The first check frame is hidden and its two looping icons are cleared
                        // before the analysis layout takes its place.
                        safeCheckFrame.setVisibility(View.GONE);
                        safeCheckIconC.clearAnimation();
                        safeCheckIconB.clearAnimation();

                        safeCheckLayoutB.setVisibility(View.VISIBLE);
                        titleText.setText("信号分析中");
                        safeCheckIconDd.setImageResource(R.drawable.zdh_safe_check);
                        // As in the no-network scene, the cast requires zdh_safe_check to be a
                        // frame-animation drawable.
                        AnimationDrawable anim = (AnimationDrawable) safeCheckIconDd.getDrawable();
                        anim.start();
                        // lhText appears 3000 ms into the analysis stage.
                        safeCheckIconDd.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finished) {
                                    return;
                                }

                                lhText.setVisibility(View.VISIBLE);
                            }
                        }, 3000);
                        // After 7000 ms in the analysis stage the first scene (dhFrame) is swapped
                        // for the second (dhLayoutB), whose icon gets a scale-and-alpha animation.
                        safeCheckLayoutB.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finished) {
                                    return;
                                }

                                dhFrame.setVisibility(View.GONE);
                                dhLayoutB.setVisibility(View.VISIBLE);
                                Animation sf_alpha_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_sf_alpha);
                                oneKeyIconD.startAnimation(sf_alpha_anim);
                                // 3000 ms later the timeline reaches the end: it reports the
                                // finish-page event, shows finishLayout and starts the result ad.
                                // onAdClosed reports the same event and shows the same view.
                                // Whichever path gets there first wins; the other stops at its
                                // check, either finished or finishLayout already visible.
                                dhLayoutB.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        EventTracker.onEventWithLabel(SafeCheckActivity.this, LogInnerType.PAGE_AQJCWC_LOAD, ToolConfigHolder.netType);
                                        StatLogger.report(LogInnerType.PAGE_AQJCWC_LOAD);

                                        dhLayoutB.setVisibility(View.GONE);
                                        finishLayout.setVisibility(View.VISIBLE);
                                        loadSafeCheckResultAd();
                                    }
                                }, 3000);
                            }
                        }, 7000);
                        // The second wave starts 1000 ms after the analysis stage begins and
                        // replays layered movement on A through D with short 100/200/300 ms
                        // offsets.
                        pyLayoutD.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (finished) {
                                    return;
                                }
                                //A层动画
                                Animation PY_H_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_h);
                                PY_H_anim.setFillEnabled(true);
                                PY_H_anim.setFillAfter(true);
                                PY_H_anim.setInterpolator(new LinearInterpolator());
                                pyLayoutA.startAnimation(PY_H_anim);
                                pyLayoutB.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }
                                        Animation PY_G_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_g);
                                        PY_G_anim.setFillEnabled(true);
                                        PY_G_anim.setFillAfter(true);
                                        PY_G_anim.setInterpolator(new LinearInterpolator());
                                        pyLayoutB.startAnimation(PY_G_anim);
                                    }
                                }, 100);
                                // CG层动画
                                pyLayoutC.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }

                                        Animation PY_F_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_f);
                                        PY_F_anim.setFillEnabled(true);
                                        PY_F_anim.setFillAfter(true);
                                        PY_F_anim.setInterpolator(new LinearInterpolator());
                                        pyLayoutC.startAnimation(PY_F_anim);
                                    }
                                }, 200);
                                //DG层动画
                                pyLayoutD.postDelayed(new Runnable() {
                                    @Override

                                    public void run() {
                                        if (finished) {
                                            return;
                                        }

                                        Animation PY_E_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_e);
                                        PY_E_anim.setFillEnabled(true);
                                        PY_E_anim.setFillAfter(true);
                                        PY_E_anim.setInterpolator(new LinearInterpolator());
                                        pyLayoutD.startAnimation(PY_E_anim);
                                    }
                                }, 300);
                                //EG层动画
                                pyLayoutE.setAlpha(1);
                                Animation PY_I_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_i);
                                PY_I_anim.setFillEnabled(true);
                                PY_I_anim.setFillAfter(true);
                                pyLayoutE.startAnimation(PY_I_anim);
                                // FG层动画
                                pyLayoutF.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }

                                        pyLayoutF.setAlpha(1);
                                        Animation PY_K_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_b);
                                        PY_K_anim.setFillEnabled(true);
                                        PY_K_anim.setFillAfter(true);
                                        PY_K_anim.setInterpolator(new LinearInterpolator());
                                        pyLayoutF.startAnimation(PY_K_anim);
                                    }
                                }, 700);
                                // GG层动画
                                pyLayoutG.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }

                                        pyLayoutG.setAlpha(1);
                                        Animation PY_L_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_c);
                                        PY_L_anim.setFillEnabled(true);
                                        PY_L_anim.setFillAfter(true);
                                        PY_L_anim.setInterpolator(new LinearInterpolator());
                                        pyLayoutG.startAnimation(PY_L_anim);
                                    }
                                }, 1400);
                                // HG层动画
                                pyLayoutH.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (finished) {
                                            return;
                                        }

                                        pyLayoutH.setAlpha(1);
                                        Animation PY_J_anim = AnimationUtils.loadAnimation(SafeCheckActivity.this, R.anim.anim_py_safe_check_d);
                                        PY_J_anim.setFillEnabled(true);
                                        PY_J_anim.setFillAfter(true);
                                        PY_J_anim.setInterpolator(new LinearInterpolator());
                                        pyLayoutH.startAnimation(PY_J_anim);
                                    }
                                }, 2100);
                            }
                        }, 1000);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
            }
        }, 2100);
    }

    /**
     * If an ad is already ready under the key "cp_video" it is shown at once. Otherwise an
     * interstitial load starts: success marks the load answered, hides the hint and shows the ad;
     * failure marks it answered and hides the hint, and the timeline goes on to the finish view by
     * itself.
     */
    private void loadSafeCheckAd() {
        if (AdLoader.isAdReady("cp_video")) {
            loadVideoAd();
        } else {
            AdLoader.loadInterstitial(this, LogAdType.MAIN_SAFETY, new InterstitialAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    videoAdAnswered = true;
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    videoAdAnswered = true;
                    adLoadTipLayout.setVisibility(View.GONE);
                    loadVideoAd();
                }
            });
        }
    }

    /**
     * Called at the finish view from either path. A ready ad under the key "xxl" is shown at once;
     * otherwise a feed load starts and hides the hint whether it succeeds or fails, and shows the
     * ad into adContainer on success.
     */
    private void loadSafeCheckResultAd() {
        if (AdLoader.isAdReady("xxl")) {
            loadResultAd();
        } else {
            AdLoader.loadFeed(this, LogAdType.MAIN_SAFETY_RESULT, new ResultAdListener() {
                @Override
                public void onLoadFailed(AdError adError) {
                    adLoadTipLayout.setVisibility(View.GONE);
                }

                @Override
                public void onLoaded() {
                    adLoadTipLayout.setVisibility(View.GONE);
                    loadResultAd();
                }
            });
        }
    }

    /**
     * name must be non-null, because equals is called on it, and the match is case-sensitive: only
     * exactly "WiFi" shows the SSID; any other value is shown as given.
     */
    private void setNetworkName(String name) {
        if (name.equals("WiFi")) {
            String ssid = WifiUtils.getWifiInfo(this).getSSID();
            netTypeText.setText(ssid);
        } else {
            netTypeText.setText(name);
        }
    }

    /**
     * Only the close callback does anything. Closing the interstitial ends the check early by
     * jumping to the finish view, unless the timeline has already shown it.
     */
    private void loadVideoAd() {
        AdLoader.showInterstitial(this, LogAdType.MAIN_SAFETY, new AdShowListener() {
            @Override
            public void onAdShow(AdInfo info) {

            }

            @Override
            public void onAdClick(AdInfo info) {

            }

            @Override
            public void onAdClosed(AdInfo info) {
                // An ad closed after the timeline has shown the finish view changes nothing.
                if (finishLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // Setting finished stops every pending timeline step, so the finish view shown
                // below is not later changed by the animation chain.
                finished = true;
                // The hint is hidden here as well, because an ad that was shown right away leaves
                // videoAdAnswered false.
                adLoadTipLayout.setVisibility(View.GONE);
                EventTracker.onEventWithLabel(SafeCheckActivity.this, LogInnerType.PAGE_AQJCWC_LOAD, ToolConfigHolder.netType);
                StatLogger.report(LogInnerType.PAGE_AQJCWC_LOAD);

                // Both scenes give way to the finish view, whichever the timeline had reached.
                dhFrame.setVisibility(View.GONE);
                dhLayoutB.setVisibility(View.GONE);
                finishLayout.setVisibility(View.VISIBLE);
                loadSafeCheckResultAd();
            }
        });
    }

    /**
     * Puts the feed ad into adContainer; the loading hint is hidden once the ad is actually shown,
     * not merely loaded.
     */
    private void loadResultAd() {
        AdLoader.showFeed(this, adContainer, LogAdType.MAIN_SAFETY_RESULT, new BannerAdListener() {
            @Override
            public void onAdClick(AdInfo info) {
            }

            @Override
            public void onAdShow(AdInfo info) {
                adLoadTipLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdClosed(AdInfo info) {
            }
        });
    }
}
