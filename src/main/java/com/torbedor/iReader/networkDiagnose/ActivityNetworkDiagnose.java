/*
 * Runs a network diagnosis screen: onCreate binds the views, onStart shows either a no-network
 * layout inflated from a ViewStub or the scrolling report with device details, and onResume, while
 * no run has finished, resets the report to its checking state, starts the radar and posts a
 * delayed task. startDiagnose builds fresh DNS, host and URL checkers, queues them on a
 * DiagnoseRunner and starts it, and the runner's listener sets finished when all items are done.
 * The package-visible show methods write each result, and checkIntervalMs is the shared timing for
 * that delay, the displayed costs and the screenshot throttle.
 */
package com.torbedor.iReader.networkDiagnose;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.TextView;

import com.nortetec.smagazine.R;
import com.torbedor.iReader.account.AccountManager;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfo;
import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.networkDiagnose.DiagnoseUtils.NetworkTypeUtil;
import com.torbedor.iReader.networkDiagnose.NetworkDiagnoser.DiagnoseRunner;
import com.torbedor.iReader.networkDiagnose.NetworkDiagnoser.DiagnoseRunner.DiagnoseListener;
import com.torbedor.iReader.networkDiagnose.NetworkDiagnoser.DnsChecker;
import com.torbedor.iReader.networkDiagnose.NetworkDiagnoser.HostChecker;
import com.torbedor.iReader.networkDiagnose.NetworkDiagnoser.UrlChecker;
import com.torbedor.iReader.tools.ActivityAnimUtil;
import com.torbedor.iReader.ui.extension.view.ZYTitleBar;

public class ActivityNetworkDiagnose extends ActivityBase implements
        View.OnClickListener
{
    ///////////////////////////////////////////////////////////////////////////////////////
    // 常量                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////
    public static final String TAG = ActivityNetworkDiagnose.class
            .getSimpleName();

    ///////////////////////////////////////////////////////////////////////////////////////
    // 子类                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////
    class DiagnoseFinishListener implements DiagnoseListener
    {

        /**
         * Private, so only the activity creates it; startDiagnose makes a new one for every run.
         */
        private DiagnoseFinishListener()
        {
        }

        @Override
        public void onFinished()
        {
            // finished is set before the post, so an onResume that comes before the posted
            // FinishRunnable runs already treats the run as done and shows the buttons.
            finished = true;
            handler.post(new FinishRunnable(this));
        }

        /**
         * Hands the enclosing activity to whatever holds this listener.
         */
        ActivityNetworkDiagnose getActivity()
        {
            return ActivityNetworkDiagnose.this;
        }

    }
    ///////////////////////////////////////////////////////////////////////////////////////
    // 方法                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.diagnose_activity);
        titleBar = (ZYTitleBar) findViewById(R.id.topbar_title);
        titleBar.setTitleText(R.string.diagnose_network_button);
        titleBar.setIcon(R.drawable.online_selector_return_button);
        titleBar.setIconOnClickListener(new BackClickListener(this));
        scrollView = (DiagnoseScrollView) findViewById(R.id.diagnose_sv_network);
        errorViewStub = (ViewStub) findViewById(R.id.diagnose_viewstub_net_error);
        resultText = (TextView) findViewById(R.id.diagnose_tv_result);
        netTypeText = (TextView) findViewById(R.id.diagnose_tv_net_type);
        checkingText1 = (TextView) findViewById(R.id.dignose_tv_checking_1);
        checkingText2 = (TextView) findViewById(R.id.dignose_tv_checking_2);
        checkingText3 = (TextView) findViewById(R.id.dignose_tv_checking_3);
        dnsResultText = (TextView) findViewById(R.id.diagnose_tv_dns_result);
        linkResultText = (TextView) findViewById(R.id.diagnose_tv_link_result);
        cdnResultText = (TextView) findViewById(R.id.diagnose_tv_cdn_result);
        phoneBrandText = (TextView) findViewById(R.id.diagnose_tv_phone_brand);
        phoneOsText = (TextView) findViewById(R.id.diagnose_tv_phone_os);
        usernameText = (TextView) findViewById(R.id.diagnose_tv_username);
        // The screenshot and customer-service controls are TextViews used as buttons; both are
        // hidden while a check runs.
        screenshotButton = (TextView) findViewById(R.id.diagnose_tv_screenshot);
        customerButton = (TextView) findViewById(R.id.diagnose_tv_customer);
        linkErrorText = (TextView) findViewById(R.id.dignose_tv_checking_link_error);
        cdnErrorText = (TextView) findViewById(R.id.dignose_tv_checking_cdn_error);
        radarView = (ShaderRotateView) findViewById(R.id.diagnose_radar);
        // The activity is the single click listener and onClick dispatches by view id, including
        // the button inside the error layout bound in onStart.
        screenshotButton.setOnClickListener(this);
        customerButton.setOnClickListener(this);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
        // A net type of -1 is the only case treated as no network; every other value shows the
        // report.
        if (Device.getNetType() == -1)
        {// 设备无网络时
            scrollView.setVisibility(View.GONE);
            // A ViewStub can be inflated only once, so the inflated view is kept in errorView and
            // reused by later onStart calls.
            if (errorView != null)
            {
                errorView.setVisibility(View.VISIBLE);
                Button netErrorButton = (Button) errorView
                        .findViewById(R.id.bt_net_error);
                netErrorButton.setOnClickListener(this);
            }
            else
            {
                try
                {
                    // inflate replaces the stub in the layout with the error layout, and its retry
                    // button leads to jumpToNetSetting.
                    errorView = errorViewStub.inflate();
                    Button netErrorButton = (Button) errorView
                            .findViewById(R.id.bt_net_error);
                    netErrorButton.setOnClickListener(this);
                }
                catch (Exception e)
                {
                    errorViewStub.setVisibility(View.VISIBLE);
                    Log.e(TAG, "[ErrorViewStub.inflate()]:: ", e);
                }
            }
        }
        else
        {
            // Both the stub and the inflated view are hidden because either may be what sits in
            // the layout, depending on whether an earlier start inflated it.
            if (errorViewStub != null)
            {
                errorViewStub.setVisibility(View.GONE);
            }
            if (errorView != null)
            {
                errorView.setVisibility(View.GONE);
            }
            scrollView.setVisibility(View.VISIBLE);
            // The per-check error lines start hidden on every start; only showLinkResult and
            // showCdnResult make them visible again.
            linkErrorText.setVisibility(View.GONE);
            cdnErrorText.setVisibility(View.GONE);
            // Lets the scroll view pause the radar animation while it is scrolled out of sight and
            // resume it when it returns.
            scrollView.setRadarView(radarView);
            showNetInfo();
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // onStart has already run, so a visible scroll view means a network was found; checking
        // starts only then, and only while no run has reported completion.
        if (!finished && scrollView.getVisibility() == View.VISIBLE)
        {
            screenshotButton.setVisibility(View.INVISIBLE);
            customerButton.setVisibility(View.INVISIBLE);
            showChecking();
        }
        else
        {
            // The null check guards the else branch, which also covers the no-network case.
            if (screenshotButton != null)
            {
                screenshotButton.setVisibility(View.VISIBLE);
                customerButton.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    /**
     * 显示正在检测的布局内容
     */
    private void showChecking()
    {
        // All three checking lines go grey and every result line shows the placeholder tip, so a
        // repeated resume wipes the partial results of the earlier attempt.
        checkingText1.setText(APP.getString(R.string.diagnose_checking));
        checkingText1.setTextColor(getResources().getColor(
                R.color.diagnose_text_99999));
        checkingText2.setText(APP.getString(R.string.diagnose_checking));
        checkingText2.setTextColor(getResources().getColor(
                R.color.diagnose_text_99999));
        checkingText3.setText(APP.getString(R.string.diagnose_checking));
        checkingText3.setTextColor(getResources().getColor(
                R.color.diagnose_text_99999));
        dnsResultText.setText(APP.getString(R.string.diagnose_result_tip));
        dnsResultText.setTextColor(getResources().getColor(
                R.color.diagnose_text_1d79ec));
        linkResultText.setText(APP.getString(R.string.diagnose_result_tip));
        linkResultText.setTextColor(getResources().getColor(
                R.color.diagnose_text_1d79ec));
        cdnResultText.setText(APP.getString(R.string.diagnose_result_tip));
        cdnResultText.setTextColor(getResources().getColor(
                R.color.diagnose_text_1d79ec));
        resultText.setText(APP.getString(R.string.diagnose_result_tip));
        resultText.setTextColor(getResources().getColor(
                R.color.diagnose_text_666666));
        radarView.startRotation();
        // Each such resume posts a new DelayedDiagnoseTask, run after checkIntervalMs, 1000 ms by
        // default.
        handler.postDelayed(new DelayedDiagnoseTask(this), checkIntervalMs);
    }

    /**
     * 显示设备网络信息
     */
    private void showNetInfo()
    {
        String netType = NetworkTypeUtil.getNetTypeName(ActivityNetworkDiagnose.this);
        // An empty net type name, null included, shows the unknown-type text; otherwise the prefix
        // is joined to the name.
        netTypeText
                .setText(TextUtils.isEmpty(netType) ? APP
                        .getString(R.string.diagnose_unknown_net_type) : APP
                        .getString(R.string.diagnose_net_type_prefix) + netType);
        phoneBrandText.setText(APP.getString(R.string.diagnose_phone_brand)
                + DeviceInfo.brand);
        phoneOsText.setText(APP.getString(R.string.diagnose_phone_os)
                + Build.VERSION.RELEASE);
        String username = AccountManager.getInstance().getUserName();
        // An empty or null user name is replaced by the default name string.
        usernameText
                .setText(APP.getString(R.string.diagnose_username_tip)
                        + (TextUtils.isEmpty(username) ? APP
                                .getString(R.string.diagnose_default_username)
                                : username));
    }

    /**
     * 开始各项检测
     */
    final void startDiagnose()
    {
        // Checkers are created fresh on every run, and the runner is reused once it exists.
        // Checkers left from an earlier run are cancelled before they are replaced.
        cancelCheckers();
        initDnsChecker();
        initLinkChecker();
        initCdnChecker();
        initPageChecker();
        initFileChecker();
        if (diagnoser == null)
        {
            diagnoser = new DiagnoseRunner();
        }
        // setListener returns the runner, so the five checkers are added in the order DNS, link,
        // CDN, page and file and then started; the listener is replaced with a new one on each
        // run.
        diagnoser.setListener(new DiagnoseFinishListener()).add(dnsChecker)
                 .add(linkChecker).add(cdnChecker).add(pageChecker).add(fileChecker)
                 .start();
    }

    /**
     * 初始化 Dns 检查器
     */
    private void initDnsChecker()
    {
        // The callback is bound to this activity so that the DNS outcome can be reported back to
        // it.
        dnsChecker = new DnsChecker(new DnsCallback(this));
    }

    /**
     * 显示 Dns 检测结果
     * 
     * @param costMs 耗时
     * @param ip 检测到的 ip
     */
    void showDnsResult(long costMs, String ip)
    {
        checkingText1.setText(APP.getString(R.string.diagnose_ip_tip) + "(" + ip + ")");
        // The sum is computed before the string join: with the default 1000 ms interval, 1000 / 3
        // is 333 in integer math, so a cost of 120 ms shows as 453/ms followed by the normal text.
        dnsResultText.setText(checkIntervalMs / 3 + costMs + "/ms "
                + APP.getString(R.string.diagnose_normal));
        checkingText1.setTextColor(getResources().getColor(
                R.color.diagnose_text_99999));
        dnsResultText.setTextColor(getResources().getColor(
                R.color.diagnose_text_8bb900));
    }

    /**
     * 显示 Dns 检测异常结果
     */
    final void showDnsError()
    {
        checkingText1.setText(APP.getString(R.string.diagnose_dns_abnormal_tip));
        checkingText1.setTextColor(getResources().getColor(
                R.color.diagnose_btn_e8554d));
        // Uses the dnsCostMs field rather than a parameter; it starts at 0, so with the default
        // interval the text reads 333/ms unless something else in the package sets it first.
        dnsResultText.setText(dnsCostMs + checkIntervalMs / 3 + "/ms "
                + APP.getString(R.string.diagnose_abnormal));
        dnsResultText.setTextColor(getResources().getColor(
                R.color.diagnose_btn_e8554d));
    }

    /**
     * 初始化文件检测器
     */
    private void initFileChecker()
    {
        String fileUrl = "http://files.example/group1/M00/77/AD/wKgHPVVa2CWEV2TCAAAAAHkj3Uc317259337.txt";
        // A URL checker for a fixed file address, reporting through a FileCallback bound to this
        // activity.
        fileChecker = new UrlChecker(new FileCallback(this), fileUrl);
    }

    /**
     * 显示 CDN 检测异常结果
     */
    void showCdnResult(long costMs)
    {
        // This method always marks the run abnormal and shows the CDN time in red with the
        // abnormal text; the extra error line appears only if the checker itself reports an error.
        allNormal = false;
        cdnResultText.setText(checkIntervalMs / 3 + costMs + "/ms "
                + APP.getString(R.string.diagnose_abnormal));
        cdnResultText.setTextColor(getResources().getColor(
                R.color.diagnose_btn_e8554d));
        // cdnChecker is assigned in startDiagnose, so this must only be called after a run has
        // been started.
        if (cdnChecker.hasError())
        {
            cdnErrorText.setVisibility(View.VISIBLE);
            cdnErrorText.setText(APP.getString(R.string.diagnose_cdn_abnormal));
        }
        else
        {
            cdnErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化网页检测器
     */
    private void initPageChecker()
    {
        String pageUrl = "http://portal.example/zybook3/network.html";
        // A URL checker for a fixed page address, reporting through a PageCallback.
        pageChecker = new UrlChecker(new PageCallback(this), pageUrl);
    }

    /**
     * 显示链接检测异常结果
     */
    void showLinkResult(long costMs)
    {
        // Like showCdnResult, this always records an abnormal link result and only shows the extra
        // error line when linkChecker reports an error.
        allNormal = false;
        linkResultText.setText(checkIntervalMs / 3 + costMs + "/ms "
                + APP.getString(R.string.diagnose_abnormal));
        linkResultText.setTextColor(getResources().getColor(
                R.color.diagnose_btn_e8554d));
        if (linkChecker.hasError())
        {
            linkErrorText.setVisibility(View.VISIBLE);
            linkErrorText.setText(APP.getString(R.string.diagnose_link_abnormal));
        }
        else
        {
            linkErrorText.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化 CDN 检测器
     */
    private void initCdnChecker()
    {
        String cdnHost = "files.example";
        // Host checker for the CDN host name, reporting through a CdnCallback.
        cdnChecker = new HostChecker(new CdnCallback(this), cdnHost);
    }

    /**
     * 初始化链接检测器
     */
    private void initLinkChecker()
    {
        String linkHost = "portal.example";
        // Host checker for the link host name, reporting through a LinkCallback.
        linkChecker = new HostChecker(new LinkCallback(this), linkHost);
    }

    /**
     * 跳转至手机的设置页面
     */
    public void jumpToNetSetting()
    {
        try
        {
            // Opens the system settings screen in a new task; if no activity can handle it, the
            // failure is only logged.
            Intent intent = new Intent("android.settings.SETTINGS");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
        catch (Exception e)
        {
            Log.e(TAG, "jumpToNetSetting fail::", e);
        }
        // The diagnosis screen closes whether or not settings opened, and the overridden finish
        // adds the slide-out animation.
        finish();
    }

    /**
     * 截屏
     */
    private void takeScreenshot()
    {
        // Runs a ScreenshotTask bound to this activity; onClick limits how often this is reached.
        new ScreenshotTask(this).execute();
    }

    @Override
    public void finish()
    {
        super.finish();
        // The transition is applied after every finish call, so each way of leaving the screen
        // slides out to the right.
        ActivityAnimUtil.overridePendingTransition(this, R.anim.push_right_in, R.anim.push_right_out);
    }

    /** Cancels the checkers of the last run; those of a run that never started are null. */
    private void cancelCheckers()
    {
        if (dnsChecker != null)
        {
            dnsChecker.cancel();
        }
        if (linkChecker != null)
        {
            linkChecker.cancel();
        }
        if (cdnChecker != null)
        {
            cdnChecker.cancel();
        }
        if (pageChecker != null)
        {
            pageChecker.cancel();
        }
        if (fileChecker != null)
        {
            fileChecker.cancel();
        }
    }

    @Override
    protected void onDestroy()
    {
        // The radar is stopped and the running checkers are cancelled before the base class tears
        // the activity down.
        if (radarView != null)
        {
            radarView.stopRotation();
        }
        cancelCheckers();
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.diagnose_tv_screenshot:
            // Screenshots are limited to one per checkIntervalMs * 3, 3000 ms by default;
            // lastScreenshotTime starts at 0, so the first tap always passes.
            if (System.currentTimeMillis() - lastScreenshotTime > checkIntervalMs * 3)
            {
                lastScreenshotTime = System.currentTimeMillis();
                takeScreenshot();
            }
            break;
        case R.id.diagnose_tv_customer:
            try
            {
                Intent intent = new Intent();
                // ACTION_DIAL only opens the dialer with the number filled in; it places no call.
                intent.setAction(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + APP.getString(R.string.about_telphone));
                intent.setData(data);
                startActivity(intent);
                ActivityAnimUtil.overridePendingTransition(this, R.anim.push_left_in, R.anim.push_left_out);
            }
            catch (Exception e)
            {
                // Any failure to start the dialer, such as no app handling the intent, shows the
                // no-phone toast.
                APP.showToast(R.string.telphone_null);
            }
            break;
        case R.id.bt_net_error:
            // This button exists only in the no-network layout inflated in onStart.
            jumpToNetSetting();
            break;
        default:
            break;
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////
    // 变量                                                                             //
    ///////////////////////////////////////////////////////////////////////////////////////
    boolean allNormal = true;
    /**
     * Base timing in ms: the delay before the diagnose task, the third added to each displayed
     * cost, and three times it is the screenshot throttle.
     */
    int checkIntervalMs = 1000;
    /**
     * Cost shown by showDnsError; it is never set in this class.
     */
    long dnsCostMs = 0;
    private long lastScreenshotTime;
    boolean active = true;
    /** 是否完成 DiagnoseRunner 的全部检测项 */
    private boolean finished;
    private ZYTitleBar titleBar;
    TextView screenshotButton;
    TextView customerButton;
    private TextView netTypeText;
    private TextView phoneBrandText;
    private TextView phoneOsText;
    private TextView usernameText;
    TextView checkingText2;
    TextView checkingText3;
    private TextView linkErrorText;
    private TextView cdnErrorText;
    private View errorView;
    private ViewStub errorViewStub;
    private TextView checkingText1;
    private TextView dnsResultText;
    TextView linkResultText;
    TextView cdnResultText;
    TextView resultText;
    /**
     * Created on the first run and reused after that; only its listener and checkers change
     * between runs.
     */
    DiagnoseRunner diagnoser;
    private com.torbedor.iReader.networkDiagnose.NetworkDiagnoser.DnsChecker dnsChecker;
    private com.torbedor.iReader.networkDiagnose.NetworkDiagnoser.HostChecker linkChecker;
    private com.torbedor.iReader.networkDiagnose.NetworkDiagnoser.HostChecker cdnChecker;
    DiagnoseScrollView scrollView;
    UrlChecker fileChecker;
    UrlChecker pageChecker;
    ShaderRotateView radarView;

}
