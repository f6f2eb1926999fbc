/*
 * Shows the user's personal page: a login prompt when signed out, or an account summary with name,
 * balance, return counts, red-packet and message counts, avatar and real-name status when signed
 * in, and it routes taps on each entry to its screen. onResume reads one-shot flags from the
 * shared preferences and may start an auto-login through LoginStatus, whose reply comes back on
 * the handler. A login reply saves the token and triggers a pull-to-refresh, whose onRefreshBegin
 * posts the user-info request with code 24; the handler's case 24 then stores status values in the
 * preferences and fills the views. The preferences, the isLogin flag and the cached str* fields
 * are shared by every method. onCreate must set sharedConfig before onResume runs, and
 * onCreateView must build the views before lazyLoad or the handler touch them.
 */
package com.telratia.ui.fragment;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.telratia.R;
import com.telratia.base.BaseWithTitleFragment;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.LoginBean;
import com.telratia.beans.UserInfoBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.LoadImage;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.ConsumeReturnActivity;
import com.telratia.ui.activity.LoginActivity;
import com.telratia.ui.activity.MyCollectActivity;
import com.telratia.ui.activity.MyWalletActivity;
import com.telratia.ui.activity.PersonalAccountActivity;
import com.telratia.ui.activity.connection.ConnectionActivity;
import com.telratia.ui.activity.connection.ConnectionAddUpActivity;
import com.telratia.ui.activity.connection.ConnectionReturnActivity;
import com.telratia.ui.activity.consume_history.MyConsumeActivity;
import com.telratia.ui.activity.consume_return.MyReturnActivity;
import com.telratia.ui.activity.msg.MsgCenterActivity;
import com.telratia.ui.activity.red_package.RedEnvelopeActivity;
import com.telratia.ui.activity.web_view.WebUIActivity;
import com.telratia.ui.view.toast.ToastView;
import com.telratia.utils.DisplayUtil;
import com.telratia.utils.JsonToBean;
import com.telratia.utils.LogUtils;
import com.telratia.utils.LoginStatus;
import com.telratia.utils.NetManager;
import com.telratia.utils.SaveToken;
import com.telratia.utils.sharedpreference.SharedConfig;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;
import in.srain.cube.views.ptr.header.MaterialHeader;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * One onClick handles every clickable view by its id, so adding an entry means registering it in
 * initListener and adding a case in onClick.
 */
public class FragmentPersonal extends BaseWithTitleFragment implements View.OnClickListener {
    private TextView fragmentTitle;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private RelativeLayout rlLoginShowPersonalInfo;// 登录显示的界面布局
    private RelativeLayout rl_personal_name_container;
    private TextView real_name_status;// 实名认证的状态,显示出来的
    private RelativeLayout rlDoesNotLogin;// 用户登录注册界面
    private RelativeLayout rlConsumeBack;
    private RelativeLayout rlConnectionBack;
    private RelativeLayout rlTotalBack;
    private RelativeLayout rlConnection;
    private RelativeLayout rlWallet;
    private RelativeLayout rlOrder;
    private RelativeLayout rlMsgCenter;
    private RelativeLayout rlActivityCenter;
    private RelativeLayout rlRedPackage;
    private RelativeLayout rlMyCollect;
    private LinearLayout real_name_no_pass;
    private LinearLayout real_name_pass;
    private Button btnLogin;
    private Button btnAddUpConn;
    private ImageView avatarImg;
    private TextView txt_personal_name;
    private TextView txtBalance;
    private TextView txtConsume;
    private TextView txtConnection;
    private TextView txtTotal;
    private TextView txtMsgCenter;
    private TextView txtActCenterPoint;
    private TextView txtRedPackage;
    /**
     * The str* fields cache the last user-info reply so onClick can pass them as extras to
     * PersonalAccountActivity; they stay null until a reply has been handled.
     */
    private String strName;
    private String strBalance;
    private String strAvatar;
    private String strEmail;
    private String strQQ;
    private String strMobile;
    private String strUserNumber;
    private String strBirthday;
    private String strGender;
    private String strUseToLive;
    /**
     * A single toast is created in onCreate and reused, so repeated offline taps replace its text
     * instead of stacking new toasts.
     */
    private Toast mToast;
    private ScrollView scorll_view;
    /**
     * Preferences that hold the token, user id, avatar path, real-name status and the one-shot
     * flags read in onResume and lazyLoad.
     */
    private SharedPreferences sharedConfig;
    private UserInfoBean userInfoData = null;
    /**
     * Set true by loginStatus or by a login reply, and false by a token error or a signed-out
     * check; onResume retries auto-login while it is false, and onClick uses it to choose between
     * the target screen and LoginActivity.
     */
    private boolean isLogin = false;
    /**
     * Becomes true only at the end of onCreateView, so lazyLoad does nothing until the views it
     * touches exist.
     */
    private boolean isPrepared = false;

    /**
     * Use this factory method to create a new instance of this fragment using
     * the provided parameters.
     *
     * @param param1
     *            Parameter 1.
     * @param param2
     *            Parameter 2.
     * @return A new instance of fragment FragmentPersonal.
     */
    public static FragmentPersonal newInstance(String param1, String param2) {
        // Both strings go into the arguments bundle, which the framework keeps when it recreates
        // the fragment.
        FragmentPersonal fragment = new FragmentPersonal();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can re-create them.
     */
    public FragmentPersonal() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The toast starts with empty text; onClick sets the real text before each show.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // sharedConfig has to be ready here because onResume, lazyLoad and the refresh listener
        // all read it.
        sharedConfig = new SharedConfig(getActivity()).GetConfig();
    }

    @Override
    public void onResume() {
        super.onResume();

        // While the user is not known to be logged in, every resume tries auto-login again; its
        // result arrives later on the handler, not here.
        if (!isLogin) {
            LoginStatus.autoLogin(sharedConfig, handler);
            LogUtils.e("登录", "isLogin = false");
        }

        // Each flag block below follows one pattern: act on the flag, then hand false to SaveToken
        // so the one-shot flag is reset and the next resume skips it.
        if (sharedConfig.getBoolean("sp_not_login", false)) {
            LogUtils.e("FrgmentPersonal onResume", "SP_NOT_LOGIN getUserData");
            LoginStatus.autoLogin(sharedConfig, handler);
            SaveToken.doSaveIsNeedLoadUserInfo(sharedConfig, false);
        }

        // autoRefresh shows the pull header and fires onRefreshBegin, which reloads the user info
        // from the server.
        if (sharedConfig.getBoolean("user_info_change", false)) {
            mPtrFrameLayout.autoRefresh();
            LogUtils.e("FrgmentPersonal onResume", "getUserData");
            SaveToken.doSaveUserInfoChange(sharedConfig, false);
            isRealName();
        }

        // After a fresh login or a logout, loginStatus switches between the login prompt and the
        // account summary.
        if (sharedConfig.getBoolean("sp_do_login_ok", false)) {
            loginStatus();
            SaveToken.doSaveJustLoginNow(sharedConfig, false);
        }

        if (sharedConfig.getBoolean("login_out", false)) {
            loginStatus();
            SaveToken.doSaveIsLoginOut(sharedConfig, false);
        }

        // Runs on every resume so the real-name badge follows the stored status even when no flag
        // was set.
        isRealName();

    }

    /**
     * 懒加载
     */
    @Override
    protected void lazyLoad() {
        // lazyLoad is an override hook; it returns early until the views are built and the
        // isVisible flag is set.
        if (!isPrepared || !isVisible) {
            return;
        }
        loginStatus();

        // After an avatar upload the stored path is shown at once and also cached in strAvatar, so
        // the account screen opened next gets the new avatar.
        if (sharedConfig.getBoolean("is_upload_avatar", false)) {
            setImageAvatar(sharedConfig.getString("avatar", ""));
            strAvatar = sharedConfig.getString("avatar", "");
            SaveToken.doSaveChangeAvatar(sharedConfig, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base class inflates its own view; setContentLayout puts the personal layout into it,
        // and only then can initView find the ids.
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_personal);
        initView(view);
        initListener();
        isPrepared = true;
        return view;
    }

    private void initView(View view) {
        // 给表题赋值
        fragmentTitle = (TextView) view.findViewById(R.id.frag_base_title);
        fragmentTitle.setText(R.string.tab_title_personal);
        scorll_view = (ScrollView) view.findViewById(R.id.scorll_view);
        rlLoginShowPersonalInfo = (RelativeLayout) view.findViewById(R.id.rl_personal_info_container);
        rlDoesNotLogin = (RelativeLayout) view.findViewById(R.id.rl_personal_login_container);
        rl_personal_name_container = (RelativeLayout) view.findViewById(R.id.rl_personal_name_container);
        real_name_status = (TextView) view.findViewById(R.id.real_name_status);
        rlConsumeBack = (RelativeLayout) view.findViewById(R.id.rl_consume_back);
        rlConnectionBack = (RelativeLayout) view.findViewById(R.id.rl_connection_container_back);
        rlTotalBack = (RelativeLayout) view.findViewById(R.id.rl_connection_total_container);
        rlConnection = (RelativeLayout) view.findViewById(R.id.rl_my_connection);
        rlWallet = (RelativeLayout) view.findViewById(R.id.rl_my_money_package);
        rlOrder = (RelativeLayout) view.findViewById(R.id.rl_my_order);
        rlMsgCenter = (RelativeLayout) view.findViewById(R.id.personal_rl_msg_center);
        rlActivityCenter = (RelativeLayout) view.findViewById(R.id.personal_rl_activity_center);
        rlRedPackage = (RelativeLayout) view.findViewById(R.id.personal_rl_my_red_money_package);
        rlMyCollect = (RelativeLayout) view.findViewById(R.id.personal_rl_my_collect);
        real_name_no_pass = (LinearLayout) view.findViewById(R.id.real_name_no_pass);
        real_name_pass = (LinearLayout) view.findViewById(R.id.real_name_pass);
        btnLogin = (Button) view.findViewById(R.id.personal_btn_login);
        btnAddUpConn = (Button) view.findViewById(R.id.btn_add_up_connection);
        avatarImg = (ImageView) view.findViewById(R.id.img_avatar_personal_account);
        txt_personal_name = (TextView) view.findViewById(R.id.txt_personal_name);
        txtBalance = (TextView) view.findViewById(R.id.txt_personal_balance);
        txtConsume = (TextView) view.findViewById(R.id.personal_txt_consume);
        txtConnection = (TextView) view.findViewById(R.id.personal_txt_connection);
        txtTotal = (TextView) view.findViewById(R.id.personal_txt_total);
        txtMsgCenter = (TextView) view.findViewById(R.id.personal_txt_msg_num);
        txtActCenterPoint = (TextView) view.findViewById(R.id.act_point);
        txtRedPackage = (TextView) view.findViewById(R.id.personal_my_red_money_package_num);

        // Must run after scorll_view is assigned, because the refresh check reads it.
        initPtrFrame(view);
    }

    private void initPtrFrame(View view) {
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_frame);
        // 配置下拉刷新头主题
        MaterialHeader header = new MaterialHeader(getActivity());
        // The header cycles through the colours of the google_colors array, with 15 dp of top
        // padding and 10 dp of bottom padding converted to pixels.
        int[] colors = getResources().getIntArray(R.array.google_colors);
        header.setColorSchemeColors(colors);
        header.setLayoutParams(new PtrFrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        header.setPadding(0, DisplayUtil.dipToPx(getActivity(), 15), 0, DisplayUtil.dipToPx(getActivity(), 10));
        // The header is bound to the frame and registered as a UI handler so it animates as the
        // user pulls.
        header.setPtrFrameLayout(mPtrFrameLayout);

        // 配置下拉刷新的一些样式
        mPtrFrameLayout.setLoadingMinTime(1000);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // With the 1000 ms minimum loading time set above, the header stays at least one second
        // even when the reply is instant, then closes within 100 ms.
        mPtrFrameLayout.setDurationToClose(100);
        // Pinning keeps the content in place while the header shows above it.
        mPtrFrameLayout.setPinContent(true);

        // 配置刷新监听事件
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // The scroll view, not the content argument, decides the check, so a pull starts a
                // refresh only when the list is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, scorll_view, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Token and user id fall back to empty strings when absent; the spinner stops in
                // the handler, which calls refreshComplete for every reply.
                getUserData(sharedConfig.getString("user_token", ""), sharedConfig.getString("user_id", ""));
            }
        });
    }

    private void initListener() {
        // Every clickable view shares this fragment as its listener.
        btnLogin.setOnClickListener(this);
        btnAddUpConn.setOnClickListener(this);
        rlLoginShowPersonalInfo.setOnClickListener(this);
        rl_personal_name_container.setOnClickListener(this);
        rlConsumeBack.setOnClickListener(this);
        rlConnectionBack.setOnClickListener(this);
        rlTotalBack.setOnClickListener(this);
        rlConnection.setOnClickListener(this);
        rlWallet.setOnClickListener(this);
        rlOrder.setOnClickListener(this);
        rlMsgCenter.setOnClickListener(this);
        rlActivityCenter.setOnClickListener(this);
        rlRedPackage.setOnClickListener(this);
        rlMyCollect.setOnClickListener(this);
    }

    /**
     * Created with no looper argument, the handler runs on the thread that made the fragment, so
     * its cases can touch views directly.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is stopped before anything else, so an error reply or a closed page
            // never leaves it running.
            mPtrFrameLayout.refreshComplete();
            if (getActivity() == null) {
                // 回复到达时页面已关闭
                return;
            }

            // Every case except the token error reads this Status, so a reply with another what
            // value and a null obj reaches only the default branch.
            Status status = (Status) msg.obj;
            LoginBean loginData;

            switch (msg.what) {
            // Marking the user logged out makes the next onResume try auto-login again.
            case ErrorCode.TOKEN_ERROR:
                isLogin = false;
                break;
            // The content parses as a LoginBean; its token, id and name are saved before
            // autoRefresh, so onRefreshBegin reads the new values when it posts the user-info
            // request.
            case 11:
                loginData = GsonTools.getPerson(status.getContent(), LoginBean.class);
                SaveToken.doSaveToken(sharedConfig, loginData.getToken(), loginData.getUser_id(), loginData.getUser_name());
                // 获取用户信息
                mPtrFrameLayout.autoRefresh();
                isLogin = true;
                break;
            // Errors are only logged, using the text resource carried by the Status.
            case ErrorCode.ERROR:
                LogUtils.e("Debug, FragmentPersonal", getString(status.getErrorDescRes()));
                break;
            // 24 is the code getUserData passes to executePost, so this case receives the
            // user-info reply.
            case 24:
                setUserInfo(status);
                break;
            default:
                break;
            }
        }
    };

    /**
     * When signed out, the counters are reset to "0" and the activity dot is hidden so a previous
     * user's numbers do not stay on screen; when signed in, the counters keep their values until
     * setUserInfo fills them.
     */
    private void loginStatus() { // 判断是否已经登录
        if (LoginStatus.isLogin(sharedConfig)) {
            // 登录成功
            isLogin = true;
            rlDoesNotLogin.setVisibility(View.GONE);
            rlLoginShowPersonalInfo.setVisibility(View.VISIBLE);
        } else {
            txtConsume.setText("0");
            txtConnection.setText("0");
            txtTotal.setText("0");
            txtRedPackage.setText("0");
            txtMsgCenter.setText("0");
            txtActCenterPoint.setVisibility(View.GONE);
            // 未登录
            isLogin = false;
            // INVISIBLE keeps the summary's space in the layout while the login prompt is shown.
            rlLoginShowPersonalInfo.setVisibility(View.INVISIBLE);
            rlDoesNotLogin.setVisibility(View.VISIBLE);
        }
    }

    private void setImageAvatar(String path) {
        // The stored value is a relative path that is appended to the service's base address
        // before the image is loaded.
        LoadImage.setAvatarImage(getActivity(), avatarImg, "http://www.service-host.example/" + path);
    }

    private void setUserInfo(Status status) {
        LogUtils.w("DebugFragmentPersonal", "line 254 获取会员信息成功 ");
        // The user_info object is taken out of the reply and mapped to a UserInfoBean; real-name
        // status, bank flag and mobile number are saved first so isRealName reads fresh values.
        String userData = JsonToBean.getContent(status.getContent(), "user_info");
        userInfoData = GsonTools.getPerson(userData, UserInfoBean.class);
        SaveToken.doSaveRealNameStatus(sharedConfig, userInfoData.getRealname_status(), userInfoData.getContent());
        SaveToken.doSaveIsBank(sharedConfig, userInfoData.getIs_bank());
        SaveToken.doSaveMobileNumber(sharedConfig, userInfoData.getMobile_phone());
        isRealName();
        setMoneyData(userInfoData);
    }

    /**
     * A passed check shows the passed layout; otherwise the text follows the stored code, "0"
     * under review, "2" not verified, "3" rejected. Any other code, including an empty one, leaves
     * the previous text unchanged but still shows the not-passed layout.
     */
    private void isRealName() {
        String status = sharedConfig.getString("real_name_status", "");
        boolean realName = LoginStatus.realNameStatu(sharedConfig, null);// 获取的是是否实名的状态值
        if (realName) {
            real_name_no_pass.setVisibility(View.GONE);
            real_name_pass.setVisibility(View.VISIBLE);
        } else {
            if ("0".equals(status)) {
                real_name_status.setText("实名认证审核中");
            } else if ("2".equals(status)) {
                real_name_status.setText("实名未认证");
            } else if ("3".equals(status)) {
                real_name_status.setText("实名认证未通过");
            }
            real_name_no_pass.setVisibility(View.VISIBLE);
            real_name_pass.setVisibility(View.GONE);
        }
    }

    /**
     * Every value is shown as the server sent it. The activity dot is only switched on here when
     * is_newactivity is "1"; loginStatus is what hides it again on logout.
     */
    private void setMoneyData(UserInfoBean userInfoData) {
        strName = userInfoData.getUser_name();
        txt_personal_name.setText(userInfoData.getUser_name());
        strBalance = userInfoData.getUser_money();
        txtBalance.setText(strBalance);
        txtConsume.setText(userInfoData.getUser_return());
        txtConnection.setText(userInfoData.getContacts_return_amount());
        txtTotal.setText(userInfoData.getAll_return_count());
        txtRedPackage.setText(userInfoData.getRed_money());
        txtMsgCenter.setText(userInfoData.getMessage_count());
        if ("1".equals(userInfoData.getIs_newactivity())) {
            txtActCenterPoint.setVisibility(View.VISIBLE);
        }
        strEmail = userInfoData.getEmail();
        strQQ = userInfoData.getQq();
        strMobile = userInfoData.getMobile_phone();
        strUserNumber = userInfoData.getUsercode();
        strAvatar = userInfoData.getHead_img();
        setImageAvatar(strAvatar);
        strBirthday = userInfoData.getBirthday();
        strGender = userInfoData.getSex();
        strUseToLive = userInfoData.getCity_name();
        // Two flags are derived for other screens and written in one commit, which writes
        // synchronously: is_pay_psd_exits is false only for an empty pay password, and is_bank is
        // true only for "1".
        final SharedPreferences.Editor editor = sharedConfig.edit();
        boolean isPayPsdExits;
        // "".equals(null) is false, so a null pay password counts as existing.
        if ("".equals(userInfoData.getPay_password())) {
            isPayPsdExits = false;
        } else {
            isPayPsdExits = true;
        }
        editor.putBoolean("is_pay_psd_exits", isPayPsdExits);
        if ("1".equals(userInfoData.getIs_bank())) {
            editor.putBoolean("is_bank", true);
        } else {
            editor.putBoolean("is_bank", false);
        }
        editor.commit();

    }

    // POST方式获取用户信息
    private void getUserData(String token, String user_id) {
        // The request sends user_id and token as form fields; the reply reaches the handler with
        // what set to 24.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user_id", user_id));
        params.add(new BasicNameValuePair("token", token));
        HttpHelper.executePost(handler, 24, "https://www.service-host.example/webservice/?action=user_info", params);
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so while offline every tap, login included, shows only
        // the toast.
        Intent intent;
        if (NetManager.isOpenNetwork(getActivity())) {
            switch (v.getId()) {
            case R.id.personal_btn_login:
                intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_personal_info_container:
                // The extras come from the cached fields and are null if no user-info reply has
                // been handled yet; the extra keys are the ones the account screen reads.
                if (isLogin) {
                    intent = new Intent(getActivity(), PersonalAccountActivity.class);
                    intent.putExtra("r_user_name", strName);
                    intent.putExtra("balance", strBalance);
                    intent.putExtra("email", strEmail);
                    intent.putExtra("qq", strQQ);
                    intent.putExtra("pbone_number", strMobile);
                    intent.putExtra("user_number", strUserNumber);
                    intent.putExtra("avatar", strAvatar);
                    intent.putExtra("birthday", strBirthday);
                    intent.putExtra("gender", strGender);
                    intent.putExtra("use_to_live", strUseToLive);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_personal_name_container:
                // The real-name tip shows whether or not the user is logged in.
                ToastView toastView = new ToastView(getActivity(), getString(R.string.tips_real_name));
                toastView.show();
                break;
            case R.id.rl_consume_back:
                // This and every following protected entry follow one rule: a logged-in user gets
                // the target screen, and anyone else gets LoginActivity.
                if (isLogin) {
                    intent = new Intent(getActivity(), ConsumeReturnActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_connection_container_back:
                if (isLogin) {
                    intent = new Intent(getActivity(), ConnectionReturnActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.btn_add_up_connection:
                if (isLogin) {
                    intent = new Intent(getActivity(), ConnectionAddUpActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_connection_total_container:
                if (isLogin) {
                    intent = new Intent(getActivity(), MyReturnActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_my_connection:
                // 我的人脉
                if (isLogin) {
                    intent = new Intent(getActivity(), ConnectionActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_my_money_package:
                // 我的钱包
                if (isLogin) {
                    intent = new Intent(getActivity(), MyWalletActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.rl_my_order:
                // 我的订单
                if (isLogin) {
                    intent = new Intent(getActivity(), MyConsumeActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.personal_rl_msg_center:
                // 消息中心
                if (isLogin) {
                    intent = new Intent(getActivity(), MsgCenterActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.personal_rl_activity_center:
                // 活动中心
                if (isLogin) {
                    intent = new Intent(getActivity(), WebUIActivity.class);
                    // The activity page URL takes the stored user id as a query value, which is
                    // empty if no id was saved, and the title comes from a string resource.
                    intent.putExtra("web_url",
                            "http://www.service-host.example/wap/activity.php?is_app=1&user_id=" + sharedConfig.getString("user_id", ""));
                    intent.putExtra("title", getActivity().getString(R.string.title_activity_activity_center));
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.personal_rl_my_red_money_package:
                // 我的红包
                if (isLogin) {
                    intent = new Intent(getActivity(), RedEnvelopeActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            case R.id.personal_rl_my_collect:
                // 我的收藏
                if (isLogin) {
                    intent = new Intent(getActivity(), MyCollectActivity.class);
                } else {
                    intent = new Intent(getActivity(), LoginActivity.class);
                }
                startActivity(intent);
                break;
            default:
                break;
            }
        } else {
            // The shared toast is reused for the offline message, so quick repeated taps replace
            // it rather than queue new ones.
            mToast.setText("网络连接已断开，请连接之后重试");
            mToast.show();
        }
    }
}
