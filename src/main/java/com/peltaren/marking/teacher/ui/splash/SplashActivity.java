/*
 * Launch screen that shows a welcome image, asks once for privacy consent, then runs an update
 * check and routes to the guide pages, the login screen or the main screen. Consent is kept in
 * preferences under is_privacy_checked. Most update outcomes lead to checkGuide, which picks the
 * guide or checkAutoLogin. A main-looper Handler carries both the delayed navigations and the
 * download progress that DownloadServiceConn forwards from the bound service. onDestroy drops all
 * pending handler work and the service binding.
 */
package com.peltaren.marking.teacher.ui.splash;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.peltaren.marking.framework.ui.base.BaseActivity;
import com.peltaren.marking.framework.ui.widget.numberprogressbar.NumberProgressBar;
import com.peltaren.marking.framework.utils.PreferencesUtil;
import com.peltaren.marking.framework.utils.ViewUtils;
import com.peltaren.marking.teacher.R;
import com.peltaren.marking.teacher.application.FutureApplication;
import com.peltaren.marking.teacher.http.BaseHttp;
import com.peltaren.marking.teacher.http.MasterHttpUtils;
import com.peltaren.marking.teacher.main.MainActivity;
import com.peltaren.marking.teacher.ui.login.LoginActivity;
import com.peltaren.marking.teacher.ui.update.DownloaderService;
import com.peltaren.marking.teacher.ui.update.UpdateHelper;
import com.peltaren.marking.teacher.ui.update.UpdateInfo;
import com.peltaren.marking.teacher.ui.update.UpdateListener;
import com.peltaren.marking.teacher.ui.util.CommonUtils;
import com.peltaren.marking.teacher.ui.util.PermissionUtils;
import com.peltaren.marking.teacher.ui.view.GuideViewPager;
import com.peltaren.marking.teacher.ui.view.OpenWebActivity;

import java.util.List;

public class SplashActivity extends BaseActivity implements Handler.Callback {
    /**
     * Minimum time in milliseconds that the welcome image stays up. Auto-login counts it from
     * onCreate, while the guide and the plain login path wait a fixed 2000 ms.
     */
    private static final long MIX_SHOW_WELCOME_TIME = 2000L;
    private static String[] PERMISSIONS_STORAGE = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.REQUEST_INSTALL_PACKAGES, Manifest.permission.CAMERA, Manifest.permission.WAKE_LOCK};
    private static Activity activity; //权限申请用
    /**
     * Message.what value for download progress; arg1 carries the progress value that is passed to
     * the bar.
     */
    private static final int MSG_UPDATE_PRO = 3;

    private Context mContext;
    private Handler mHandler;
    /**
     * A deadline rather than a start time: onCreate's clock plus MIX_SHOW_WELCOME_TIME, against
     * which autoLog measures the remaining delay.
     */
    private long mStartAutoLoginTime;

    private DownloadServiceConn mServiceConn;
    private DownloaderService.DownloadBinder mDownloadBinder;
    private NumberProgressBar mNumberProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash_layout);
        mNeedFinishFinishAnim = false;

        ViewUtils.setImageViewSrc(this, (ImageView)findViewById(R.id.img_welcome), R.drawable.welcome_bg);
        // Bound to the main looper, so delayed Runnables and progress Messages from the service
        // callback both run on the UI thread, with this activity's handleMessage as the callback.
        mHandler = new Handler(Looper.getMainLooper(), this);
        activity = this;
        mStartAutoLoginTime = System.currentTimeMillis() + MIX_SHOW_WELCOME_TIME;
        boolean alive = PreferencesUtil.getBoolean("is_privacy_checked", false);   // 隐私协议
        // If consent was already given, the dialog is skipped and the flow goes straight to the
        // update check.
        if (alive) {
            checkUpdate();
        } else {
            showPrivacy();
        }
    }

    public void showPrivacy() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The dialog is not cancelable, so back and outside taps do nothing; it ends only through
        // its confirm or cancel button.
        builder.setCancelable(false);
        View v = LayoutInflater.from(this).inflate(R.layout.fragment_privacy_show, null);

        builder.setView(v);
        TextView content = v.findViewById(R.id.confirm_text_view);
        SpannableStringBuilder style = new SpannableStringBuilder("欢迎来到视见云教师端!\n" +
                "1、为向您提供服务，我们会按照相关法律法规的规定及《视见云隐私政策》，遵守正当、合法、必要原则收集和使用你的个人信息。\n" +
                "2、为向您提供服务，我们可能会在前台或者后台收集有关您的移动设备和互联网连接的信息，在您每次进入应用时进行收集，包括您的手机型号、WiFi信息、位置信息等。我们获取这些信息的目的是帮助用户区分账户数据，优化产品和解决产品中出现的问题以及部分功能(如展示手机参数信息)。\n" +
                "3、为向您提供服务，我们可能会申请相机、位置、存储、照片等权限，相应权限并不会默认开启或强制收集信息。权限开启后，你还可以时通过设备设置关闭权限。你不同意开启权限，将不会影响其他非相关业务功能的正常使用。\n" +
                "4、为向您提供服务,我们会采用第三方SDK,第三方SDK可能会存在收集 IMEI、IMSI、设备 MAC 地址、SUPI、SUCI、软件安装列表、位置、联系人、通话记录、日历、 短信、本机电话号码、图片、音视频等个人信息,用于用户行为统计。\n" +
                "5、你还可以查阅、更正、删除你的个人信息，我们也将提供注销、投诉的方式。\n" +
                "6、我们会使用符合业界标准的安全防护措施保护你的个人信息。\n" +
                "7、如您同意以上协议内容，请点击\"同意并继续”，开始使用我们的产品和服务!\n" +
                "8、如您不同意以上协议内容，请点击\"不同意”，将立刻退出程序!");

        // Makes the privacy policy title clickable
        style.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                checkGoTo();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);

                ds.setColor(Color.BLUE);
                ds.setUnderlineText(false);
            }
        }, 37, 46, Spannable.SPAN_INCLUSIVE_INCLUSIVE);

        // LinkMovementMethod is what routes taps to the ClickableSpan; the transparent highlight
        // keeps a tapped link from showing a colored background.
        content.setMovementMethod(LinkMovementMethod.getInstance());
        content.setHighlightColor(0x00000000);
        content.setText(style);

        TextView confirm = v.findViewById(R.id.confirm_button);
        TextView cancel = v.findViewById(R.id.cancel_button);
        AlertDialog dialog = builder.create();
        dialog.show();

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored before initApp and the update check, so a later launch skips
                // the dialog even if this one stops early.
                dialog.dismiss();
                PreferencesUtil.commit("is_privacy_checked", true);
                FutureApplication.getInstance().initApp();
                checkUpdate();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining stores nothing, so the dialog appears again on the next launch.
                finish();
            }
        });
    }

    private void checkGoTo() {
        // Opens the privacy policy page in the in-app web activity, using the application context.
        OpenWebActivity.launch(getApplicationContext(), "https://policy.example/privacy-policy.html", "隐私政策");
    }

    private void checkUpdate() {
        UpdateHelper helper = new UpdateHelper(this, false, new UpdateListener() {
            @Override
            public void onAlreadyNew() {
                checkGuide();
            }

            @Override
            public void onFailed(String error) {
                checkGuide();
            }

            @Override
            public void onHasNew(UpdateInfo info) {
            }

            @Override
            public void onCancelChoice(boolean withExit) {
                // With withExit true the splash ends here; with false the flow continues as if the
                // update were skipped.
                if (withExit) {
                    finish();
                } else {
                    checkGuide();
                }
            }

            @Override
            public void onIgnoreChoice() {
                checkGuide();
            }

            @Override
            public void onPostChoice(boolean update) {
                CommonUtils.showToast(SplashActivity.this, R.string.str_update_download_start_pro);
                // Declining the download continues to checkGuide. Accepting shows the progress bar
                // and binds the downloader service instead of navigating.
                if (!update) {
                    checkGuide();
                    return;
                }

                mNumberProgressBar = findViewById(R.id.num_pro_bar);
                mNumberProgressBar.setVisibility(View.VISIBLE);

                Intent intent = new Intent(SplashActivity.this, DownloaderService.class);

                mServiceConn = new DownloadServiceConn();
                // BIND_AUTO_CREATE creates the service if needed; the binder arrives later in
                // DownloadServiceConn.onServiceConnected.
                bindService(intent, mServiceConn, BIND_AUTO_CREATE);
            }
        }, true);

        helper.checkUpdate();
    }

    private void checkAutoLogin() {
        // 如果上次登录未注销，则进入主页面
        boolean lastLogin = PreferencesUtil.getBoolean("key_last_login", false);
        // A saved login goes through the server auto-login. Otherwise the login screen opens after
        // the full 2000 ms, without subtracting any time already spent on the update check.
        if (lastLogin) {
            autoLog();
        } else {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LoginActivity.launch(SplashActivity.this);
                    finish();
                }
            }, MIX_SHOW_WELCOME_TIME);
        }
    }

    private void checkGuide() {
        // Schedules no navigation once the activity is finishing, since checkGuide is reached from
        // asynchronous update callbacks.
        if (isFinishing()) {
            return;
        }
        // The splash_guide key matches the one that startGuide passes to setGuideInfo.
        if (!GuideViewPager.isGuide(this, "splash_guide")) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startGuide();
                }
            }, MIX_SHOW_WELCOME_TIME);
        } else {
            checkAutoLogin();
        }
    }

    private void startGuide() {
        GuideViewPager guideViewPager = new GuideViewPager(this);
        guideViewPager.setGuideViewPagerListener(new GuideViewPager.GuideViewPagerListener() {
            @Override
            public void onFinishGuide(GuideViewPager pager) {
                LoginActivity.launch(SplashActivity.this);
                finish();
            }

            @Override
            public void onAlreadyGuide(GuideViewPager pager) {
                LoginActivity.launch(SplashActivity.this);
                finish();
            }
        });
        guideViewPager.setNeedRemoveGuideView(false);
        guideViewPager.setGuideInfo("splash_guide", GuideViewPager.SPLASH_GUIDE_IMGS);
        guideViewPager.startGuide(this);
    }

    private void autoLog() {
        MasterHttpUtils.autoLogin(this, new BaseHttp.BaseHttpListener() {
            @Override
            public void onRequestSuccess(BaseHttp http, String responseString) {
                if (isFinishing()) {
                    return;
                }
                // Waits only for what is left of the welcome window. With the deadline at onCreate
                // + 2000 ms, a reply at 500 ms waits 1500 ms, and a reply at 3000 ms waits 0
                // because of the max.
                long showTime = Math.max(0, mStartAutoLoginTime - System.currentTimeMillis());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MainActivity.launch(SplashActivity.this);
                        finish();
                    }
                }, showTime);
            }

            @Override
            public void onRequestFailure(BaseHttp http, int errorCode, String message) {
                if (isFinishing()) {
                    return;
                }
                long showTime = Math.max(0, mStartAutoLoginTime - System.currentTimeMillis());
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        LoginActivity.launch(SplashActivity.this);
                        finish();
                    }
                }, showTime);
            }
        });
    }

    @Override
    protected void onDestroy() {
        // mDownloadBinder is set only once onServiceConnected has run, so unbinding happens only
        // after a connection was established.
        if (mDownloadBinder != null) {
            unbindService(mServiceConn);
        }
        // A null token removes every pending Runnable and Message, so no delayed navigation or
        // progress update runs after destroy.
        mHandler.removeCallbacksAndMessages(null);

        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_UPDATE_PRO:
                // This runs on the main thread because mHandler uses the main looper, which is why
                // the service callback posts here instead of touching the bar directly.
                mNumberProgressBar.setProgress(msg.arg1);
                break;

            default:
        }

        // Returning false lets the Handler go on to its own handleMessage, as Handler.Callback
        // specifies.
        return false;
    }

    public void applyPermission()
    {
        PermissionUtils.requestRuntimePermissions(PERMISSIONS_STORAGE, new PermissionUtils.PermissionListener()
        {
            @Override
            public void granted()
            {
                // On grant, this rechecks each permission and stops at the first one that
                // checkSelfPermission still reports as not granted.
                for (String permission : PERMISSIONS_STORAGE)
                {
                    if (ContextCompat.checkSelfPermission(activity, permission)
                            != PackageManager.PERMISSION_GRANTED)
                    {
                        return;
                    }
                }
            }

            @Override
            public void denied(List<String> deniedPerssions)
            {
            }

            @Override
            public void shouldShowRationale(List<String> deniedPerssions)
            {
            }
        });
    }
    class DownloadServiceConn implements ServiceConnection {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The service's binder exposes the service itself, on which the progress callback is
            // registered.
            mDownloadBinder = (DownloaderService.DownloadBinder)service;
            mDownloadBinder.getService().setProgressCallback(new DownloaderService.IProgressCallback()
            {
                @Override
                public void updateProgress(int progress) {
                    // Progress is wrapped in a pooled Message with what set to MSG_UPDATE_PRO and
                    // the value in arg1. handleMessage then applies it on the main thread,
                    // whatever thread the callback runs on.
                    Message msg = Message.obtain();

                    msg.what = MSG_UPDATE_PRO;
                    msg.arg1 = progress;
                    mHandler.sendMessage(msg);
                }
            });
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    }
}
