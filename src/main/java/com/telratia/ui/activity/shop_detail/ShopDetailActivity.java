/*
 * Shows one shop's details, including its rebate, reviews, contact, address, branches and ad
 * slides. onCreate binds the views and posts a detail request. The reply comes back to the handler
 * as message 26, and setData spreads it over the views and over fields such as the id, name,
 * phone, coordinates, branch list and slides. The click handlers later read those fields, so
 * before the reply arrives they see null or 0.0. Collect requests come back as message 27. A
 * scroll listener keeps the buy_top bar pinned once the page scrolls past the buy placeholder.
 */
package com.telratia.ui.activity.shop_detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.telratia.R;
import com.telratia.adapter.AdListViewAdapter;
import com.telratia.adapter.ShopExplainAdapter;
import com.telratia.adapter.ShopExplainFixedAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ColletStatusBean;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.LoginBean;
import com.telratia.beans.ShopDetailBean;
import com.telratia.beans.ShopDetailBean.Suppliers_info;
import com.telratia.beans.ShopDetailBean.Suppliers_info.Branch_list;
import com.telratia.beans.ShopDetailBean.Suppliers_info.Fixed_value;
import com.telratia.beans.ShopDetailBean.Suppliers_info.Share_list;
import com.telratia.beans.ShopDetailBean.Suppliers_info.Slide_imglist;
import com.telratia.http.HttpHelper;
import com.telratia.http.LoadImage;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.share.SharedUtil;
import com.telratia.ui.activity.ChannelActivity;
import com.telratia.ui.activity.LoginActivity;
import com.telratia.ui.activity.assess.AssessListActivity;
import com.telratia.ui.activity.red_package.RedPacketsMapActivity;
import com.telratia.ui.view.listview.CustomListView;
import com.telratia.ui.view.scrollview.VPScrollView;
import com.telratia.utils.BaseTools;
import com.telratia.utils.DisplayUtil;
import com.telratia.utils.LogUtils;
import com.telratia.utils.LoginStatus;
import com.telratia.utils.SaveToken;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 商家详情
 */
public class ShopDetailActivity extends BaseWithTitleActivity implements VPScrollView.OnScrollListener,
        AdapterView.OnItemClickListener {
    private static final String TAG = "ShopDetailActivity";
    /**
     * Set to true by setData when the detail reply's collect_status is "1", or by colletStatus
     * after a successful collect. Nothing here resets it. Once it is true, onCollectBtnClick only
     * shows a toast and sends no request.
     */
    private boolean isCollect = false;// 是否收藏

    private Context mContext;

    /**
     * Built in setData as the site host plus the shop's image path, then passed to SharedUtil; it
     * stays null until the detail reply is handled.
     */
    private String strImgUrl;// 微信，微博分享使用图片链接地址
    private String strShopId;
    private String strShopName;
    private String strPhoneNumber;
    /**
     * The branch count is kept as the server's string so it can be formatted into see_all and
     * passed to ShopSubListActivity. It is only assigned when the count is greater than 0.
     */
    private String subShopNum;

    /**
     * Both pairs default to 0.0 and keep that value when the server sends an empty string;
     * onGoHereClick builds its navigation points from them.
     */
    private double mShopLat, mShopLng;// 商家位置
    private double mUserLat, mUserLng;// 用户位置

    private TextView txtReturnNum;// 返利比例
    private TextView txtReturnNum_Copy;// 复制（返利比例）
    private TextView txt_percent_or_yuan;// 返利比例单位("%" 或 "元")
    private TextView txt_percent_or_yuan_copy;// 返利比例单位拷贝("%" 或 "元")
    private TextView txtAlreadyGetReturn;// 已获发利
    private TextView txtAlreadyGetReturn_Copy;// 复制（已获发利）
    private TextView txtGoodAssess;// 好评数字
    private TextView txtTotalAssess;// 评价总数
    private TextView txtPhone;// 电话信息
    private TextView txtShopName;// 商家名称
    private TextView txtShopAddress;// 商家详细地址
    private TextView txtSlogan;// 商家口号
    private TextView txtDistance;// 商家据当前位置信息
    private TextView txtMoney;// 商家人均消费
    private TextView txtBusinessTime;// 商家营业时间
    private TextView txtRule;// 使用规则
    private TextView see_all;// 查看所有分店的显示文本
    private TextView txt_info_explain;// 商家说明

    private CustomListView listViewExplain, listViewFixedExplain;// 固定返利列表

    private ImageView shopImg;// 商家图
    private VPScrollView mScrollView;
    /**
     * Only buy's top edge is read: onScroll places buy_top at max(scrollY, buy.getTop()).
     */
    private RelativeLayout buy;// 用来判断滑动位置
    private RelativeLayout buy_top;// 需要设置的支付框
    private RelativeLayout rlAllShop;// 查看所有分店
    private RelativeLayout rl_see_more_product;// 查看更多产品
    private RelativeLayout rl_info_explain;// 查看商家说明

    private CustomListView listView;
    /**
     * Holds the same list that is given to adAdapter, so onItemClick can look up the tapped slide
     * by adapter position.
     */
    private List<Slide_imglist> listDatas;
    private AdListViewAdapter adAdapter;

    /**
     * Only set when the branch count is positive, otherwise null; it is handed as-is to
     * ShopSubListActivity.
     */
    private List<Branch_list> subShopDatas;

    /**
     * 处理网络请求结果
     */
    private Handler handler = new Handler() {

        // The handler is created as a field of the activity, so it runs on the main thread and may
        // touch views. Every message, whatever its code, first closes the progress dialog and
        // stops the loading animation. msg.obj is always cast to Status.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dissMissDialog();
            animStop();

            Status status = (Status) msg.obj;
            switch (msg.what) {
                case 11://请求Token
                    LoginBean person = GsonTools.getPerson(status.getContent(), LoginBean.class);
                    SaveToken.doSaveToken(sharedConfig, person.getToken(), person.getUser_id(), person.getUser_name());
                    break;

                // Code 26 matches the code passed to HttpHelper.executePost in initData.
                case 26://请求初始化数据
                    setData(status);
                    break;
                // Code 27 matches the collect request sent in onCollectBtnClick.
                case 27:// 查看收藏状态
                    colletStatus(status);
                    break;
                // A failed request is only logged, so the views keep their layout defaults and
                // nothing is retried.
                case ErrorCode.ERROR://连接失败
                    LogUtils.e("Debug, ShopDetailActivity", "" + status.getErrorDescRes());
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_shop_detail);
        mContext = this;

        // initView must run first because setData, initListener and initHeight all use the view
        // fields it assigns.
        initView();
        initData();
        initListener();
    }

    /*** 初始化控件 ***/
    private void initView() {
        txtTitle.setText(R.string.title_activity_shop_detail);
        shopImg = (ImageView) findViewById(R.id.img_shop_picture);
        txtReturnNum = (TextView) findViewById(R.id.txt_percent_num);
        txtReturnNum_Copy = (TextView) findViewById(R.id.txt_percent_num_copy);
        txt_percent_or_yuan = (TextView) findViewById(R.id.txt_percent_or_yuan);
        txt_percent_or_yuan_copy = (TextView) findViewById(R.id.txt_percent_or_yuan_copy);
        txtAlreadyGetReturn = (TextView) findViewById(R.id.txt_shop_detail_return_num);
        txtAlreadyGetReturn_Copy = (TextView) findViewById(R.id.txt_shop_detail_return_num_copy);
        txt_info_explain = (TextView) findViewById(R.id.txt_info_explain);
        txtGoodAssess = (TextView) findViewById(R.id.txt_good_assess_num);
        txtTotalAssess = (TextView) findViewById(R.id.txt_assess_num);
        txtPhone = (TextView) findViewById(R.id.txt_phone_number);
        txtShopName = (TextView) findViewById(R.id.txt_shop_name);
        txtShopAddress = (TextView) findViewById(R.id.txt_shop_address);
        txtSlogan = (TextView) findViewById(R.id.txt_shop_info);
        txtDistance = (TextView) findViewById(R.id.txt_less_distance);
        txtMoney = (TextView) findViewById(R.id.txt_money);
        txtBusinessTime = (TextView) findViewById(R.id.txt_shop_open_time);
        txtRule = (TextView) findViewById(R.id.txt_rule);
        rlAllShop = (RelativeLayout) findViewById(R.id.rl_see_all_shop);
        rl_see_more_product = (RelativeLayout) findViewById(R.id.rl_see_more_product);
        see_all = (TextView) findViewById(R.id.see_all);
        rl_info_explain = (RelativeLayout) findViewById(R.id.rl_info_explain);
        listViewExplain = (CustomListView) findViewById(R.id.explain_list_view);
        listViewFixedExplain = (CustomListView) findViewById(R.id.explain_fixed_list_view);

        imgBtnCollect.setVisibility(View.VISIBLE);
        imgBtnShare.setVisibility(View.VISIBLE);
        mScrollView = (VPScrollView) findViewById(R.id.scorll_view);
        buy = (RelativeLayout) findViewById(R.id.buy);
        buy_top = (RelativeLayout) findViewById(R.id.buy_top);
        listView = (CustomListView) findViewById(R.id.list_view);

        // This must run after shopImg is found, because it rewrites that view's layout params.
        initHeight();
    }

    /*** 设置商家图片高度 ***/
    private void initHeight() {
        ViewGroup.LayoutParams params = shopImg.getLayoutParams();
        // The picture always gets a fixed 240dp height, whatever the size of the loaded image;
        // only the height is changed.
        params.height = DisplayUtil.dipToPx(mContext, 240);
        shopImg.setLayoutParams(params);
    }

    /*** 获取当前居住位置，城市ID 以及上一个页面传递过来的商家ID ，并请求商家详细数据 ***/
    private void initData() {
        // 以下数据是为请求数据做的准备
        String lat = sharedConfig.getString("first_lat", "");
        String lng = sharedConfig.getString("first_lng", "");
        String cityId = sharedConfig.getString("city_id", "");
        Intent intent = getIntent();
        // The launching intent must carry a "shop_id" extra. If it has no extras at all, getExtras
        // returns null and this line throws.
        strShopId = intent.getExtras().getString("shop_id");

        List<NameValuePair> params = new ArrayList<>();
        // user_id is an empty string when no one is logged in; the detail is still requested, so
        // the collect status and user coordinates come from whatever the server returns for that
        // case.
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("suppliers_id", strShopId));
        params.add(new BasicNameValuePair("city_id", cityId));
        params.add(new BasicNameValuePair("lng", lng));
        params.add(new BasicNameValuePair("lat", lat));
        String url = "https://www.shop-platform.example/webservice/?action=suppliers_detail";
        // The reply reaches handleMessage with what = 26. animStart is paired with the animStop
        // call there.
        HttpHelper.executePost(handler, 26, url, params);
        animStart();
    }

    private void initListener() {
        mScrollView.setOnScrollListener(this);
        listView.setOnItemClickListener(this);
        // Every layout pass puts buy_top back at its normal layout position, so onScroll runs
        // again with the current scroll offset to re-pin it. This looks the scroll view up again,
        // which gives the same view as mScrollView.
        findViewById(R.id.scorll_view).getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    public void onGlobalLayout() {
                        onScroll(mScrollView.getScrollY());
                        Log.e("myScrollView.getScrollY",
                                "" + mScrollView.getScrollY());
                    }
                });
    }

    /*** 获取收藏状态 ***/
    private void colletStatus(Status status) {
        // "1" means the collect succeeded: the icon and flag are updated. "2" means it failed and
        // "3" means it was already collected; both only show a toast. isCollect is not set for
        // "3", so the next tap sends another request.
        ColletStatusBean statusBean = GsonTools.getPerson(status.getContent(), ColletStatusBean.class);
        if ("1".equals(statusBean.getCollect_status())) {
            mToast.setText(R.string.toast_collet_success);
            mToast.show();
            imgBtnCollect.setBackgroundResource(R.mipmap.img_btn_collect);
            isCollect = true;
        } else if ("2".equals(statusBean.getCollect_status())) {
            mToast.setText(R.string.toast_collet_failed);
            mToast.show();
        } else if ("3".equals(statusBean.getCollect_status())) {
            mToast.setText(R.string.toast_already_collet);
            mToast.show();
        }
    }

    /*** 接收商家相关信息 ***/
    private void setData(Status status) {
        // 解包电话以及名称信息
        ShopDetailBean shopDetailBean = GsonTools.getPerson(status.getContent(), ShopDetailBean.class);
        // The reply is assumed to contain suppliers_info; every later step reads from info.
        Suppliers_info info = shopDetailBean.getSuppliers_info();

        // 加入图片
        strImgUrl = "http://www.shop-platform.example/" + info.getImg();
        // The server gives a relative image path, so the host prefix is added here, the same as
        // for strImgUrl.
        LoadImage.setImage(mContext, shopImg, "http://www.shop-platform.example/" + info.getImg());
        LogUtils.e("shopImg URL ", "http://www.shop-platform.example/" + info.getImg());

        // Restores the collected state shown in the title bar from the detail reply, before the
        // user taps anything.
        if ("1".equals(shopDetailBean.getCollect_status())) {
            isCollect = true;
            imgBtnCollect.setBackgroundResource(R.mipmap.img_btn_collect);
        }

        // 判断显示使用 "元" 还是 "%"
        if ("2".equals(info.getIs_default_rank())) {
            // 返利比例
            txtReturnNum.setText(info.getOne_money());
            // When is_default_rank is "2", the rebate is a fixed amount from one_money shown with
            // 元. Any other value, null included, takes the else branch and shows return_rank as a
            // percentage.
            txtReturnNum_Copy.setText(info.getOne_money());

            // 显示单位
            txt_percent_or_yuan.setText("元");
            txt_percent_or_yuan_copy.setText("元");
        } else {
            // 显示单位
            txt_percent_or_yuan.setText("%");
            txt_percent_or_yuan_copy.setText("%");

            // 返利比例
            txtReturnNum.setText(info.getReturn_rank());
            txtReturnNum_Copy.setText(info.getReturn_rank());
        }

        // 已获返利
        txtAlreadyGetReturn.setText(info.getFanli_number() + "人拿返利");
        // The count is joined as text, so a null fanli_number would show as "null人拿返利".
        txtAlreadyGetReturn_Copy.setText(info.getFanli_number() + "人拿返利");

        List<Share_list> shareList = info.getShare_list();
        List<Fixed_value> fixed_values = info.getFixed_value();
        // The casts depend on Gson filling List fields with ArrayList. A null list passes the cast
        // unchanged and goes to the adapter as null.
        ShopExplainAdapter adapter = new ShopExplainAdapter(mContext, (ArrayList<Share_list>) shareList);
        listViewExplain.setAdapter(adapter);

        ShopExplainFixedAdapter adapterFixed = new ShopExplainFixedAdapter(mContext, (ArrayList<Fixed_value>) fixed_values);
        listViewFixedExplain.setAdapter(adapterFixed);

        // 显示商家说明
        String returnDesc = info.getProduct_return_desc();
        // The explanation row is only made visible for a non-empty description; with an empty
        // string it keeps its visibility from the layout.
        if (!"".equals(returnDesc)) {
            rl_info_explain.setVisibility(View.VISIBLE);
            txt_info_explain.setText(returnDesc);
        }

        // 多少个好评
        txtGoodAssess.setText(info.getGood_comment() + "个好评");
        txtTotalAssess.setText("共" + info.getCount_comment() + "个评价");

        // 预约电话
        strPhoneNumber = info.getSuppliers_contact();
        txtPhone.setText("预约电话：" + strPhoneNumber);

        // 店铺名称
        strShopName = info.getSuppliers_name();
        txtShopName.setText(strShopName);

        // 店铺详细地址
        txtShopAddress.setText("地址：" + info.getSuppliers_address());

        // 店铺标语
        txtSlogan.setText(info.getSuppliers_onedesc());

        // 距离用户多少
        txtDistance.setText("最近距离" + info.getDistance() + "米");

        // 人均消费
        txtMoney.setText(info.getPerson());

        // 营业时间
        txtBusinessTime.setText("营业时间：" + info.getBusiness_hours());

        // 使用规则
        if (info.getSuppliers_reminder() != null) {
            // The reminder is parsed as HTML so its markup is rendered rather than shown as tags;
            // a null reminder leaves the layout text.
            txtRule.setText(Html.fromHtml(info.getSuppliers_reminder()));
        }
        // 商家位置
        if (!"".equals(info.getLat())) {
            // A non-numeric coordinate makes Double.valueOf throw NumberFormatException; an empty
            // one leaves the field at 0.0.
            mShopLat = Double.valueOf(info.getLat());
        }
        if (!"".equals(info.getLng())) {
            mShopLng = Double.valueOf(info.getLng());
        }

        // 用户位置
        if (!"".equals(info.getUser_lat())) {
            mUserLat = Double.valueOf(info.getUser_lat());
        }
        if (!"".equals(info.getUser_lng())) {
            mUserLng = Double.valueOf(info.getUser_lng());
        }


        // 有分店
        if (Integer.valueOf((info.getBranch_number())) > 0) {

            // branch_number must parse as an integer. For "3", the row is shown, see_all is
            // formatted with "3" and the branch list is kept. For "0" the row keeps its layout
            // visibility and subShopDatas stays null.
            rlAllShop.setVisibility(View.VISIBLE);
            subShopNum = info.getBranch_number();
            see_all.setText(String.format(getString(R.string.txt_see_all), subShopNum));

            subShopDatas = info.getBranch_list();
        }

        // 有更多产品
        if (Integer.valueOf((info.getProduce_count())) > 0) {
            // produce_count must also parse as an integer; only a positive count shows the
            // more-products row.
            rl_see_more_product.setVisibility(View.VISIBLE);
        }

        // 广告图
        listDatas = info.getSlide_imglist();
        // With no slide list, listView gets no adapter, and listDatas stays null for onItemClick.
        if (listDatas != null) {
            adAdapter = new AdListViewAdapter(mContext, (ArrayList<Slide_imglist>) listDatas);
            listView.setAdapter(adAdapter);
        }
    }

    /**
     * 支付之后获取返利
     */
    public void OnPayToGetReturn(View view) {
        // Users who are not logged in go to LoginActivity; nothing resumes the payment after
        // login.
        if (LoginStatus.isLogin(sharedConfig)) {
            goPayUI();
        } else {
            Intent intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /**
     * 去支付信息编辑界面
     */
    private void goPayUI() {
        // Name and id are null here if the detail reply has not been handled yet.
        Intent intent = new Intent(ShopDetailActivity.this, PayInfoActivity.class);
        intent.putExtra("shop_name", strShopName);
        intent.putExtra("shop_id", strShopId);
        startActivity(intent);
    }

    /*** 抢红包点击 ***/
    public void onGoToRobRedPacketsClick(View view) {
        // Red packets are only opened for logged-in users; no shop data is passed.
        if (LoginStatus.isLogin(sharedConfig)) {
            Intent intent = new Intent(ShopDetailActivity.this, RedPacketsMapActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /*** 评价点击 ***/
    public void OnAssessClick(View view) {
        Intent intent = new Intent(ShopDetailActivity.this, AssessListActivity.class);
        // The assessment list gets the same id the detail request used.
        intent.putExtra("shop_id", strShopId);
        startActivity(intent);
    }

    /*** 收藏按钮点击 ***/
    public void onCollectBtnClick(View view) {
        if (LoginStatus.isLogin(sharedConfig)) {
            // An already collected shop gets a local toast with no network call.
            if (isCollect) {
                mToast.setText("已收藏");
                mToast.show();
            } else {
                List<NameValuePair> params = new ArrayList<>();
                params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));// 用户ID
                // The token saved under "user_token" goes with the user id; the reply goes to
                // colletStatus as what = 27.
                params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));// 用户令牌
                params.add(new BasicNameValuePair("suppliers_id", strShopId));// 商家ID
                String url = "https://www.shop-platform.example/webservice/?action=user_collect";
                HttpHelper.executePost(handler, 27,
                        url, params);
                // The progress dialog is dismissed in handleMessage when any reply arrives, error
                // included.
                showProgressDialog();
            }
        } else {
            Intent intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /*** 分享按钮点击 ***/
    public void onShareBtnClick(View view) {
        if (LoginStatus.isLogin(sharedConfig)){
            // The shared link is the shop's web page built from strShopId. The image URL and title
            // come from setData, so both are null before the reply.
            String url = "http://www.shop-platform.example/wap/suppliers_info.php?suppliers_id=" + strShopId;
            LogUtils.e("url", url);
            SharedUtil sharedUtil = new SharedUtil(ShopDetailActivity.this, url,
                    null, false, strImgUrl, strShopName, "商家分享内容");
            sharedUtil.doShared();
        } else {
            Intent intent = new Intent(ShopDetailActivity.this, LoginActivity.class);
            startActivity(intent);
        }
    }

    /*** 拨打电话按钮点击 ***/
    public void onCallPhoneClick(View view) {
        // ACTION_CALL starts dialling directly and needs the CALL_PHONE permission. The number is
        // null until setData runs.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                + strPhoneNumber));
        startActivity(intent);
    }

    /**
     * 获取店铺更多产品信息
     *
     * @param view
     */
    public void onSeeMoreProductClick(View view) {
        // Opens the shop's product page in the app's web view; is_app=1 is sent together with the
        // shop id.
        BaseTools.intentWebViewActivity(ShopDetailActivity.this, getString(R.string.txt_see_more_product),
                "http://www.shop-platform.example/wap/suppliers_product.php?is_app=1&suppliers_id=" + strShopId);
    }

    /*** 查看更多商家信息 ***/
    public void onSeeMoreShopInfo(View view) {
        // Same web view, but pointing at the shop's detail web page.
        BaseTools.intentWebViewActivity(ShopDetailActivity.this, getString(R.string.txt_see_more),
                "http://www.shop-platform.example/wap/suppliers_detail.php?is_app=1&suppliers_id=" + strShopId);
    }


    /*** 查看其它分店 ***/
    public void onSeeOtherShop(View view) {
        Intent intent = new Intent(this, ShopSubListActivity.class);
        intent.putExtra("sub_shop_num", subShopNum);
        // The list is sent as a Serializable extra, so Gson's ArrayList and every Branch_list in
        // it must be serializable. It is null when the shop has no branches.
        intent.putExtra("sub_shop_data", (Serializable) subShopDatas);
        startActivity(intent);
    }

    /*** 到这里去 ***/
    public void onGoHereClick(View view) {
        // 构建 导航参数
        LatLng pt1 = new LatLng(mUserLat, mUserLng);
        // If the reply held no coordinates, or has not arrived yet, both points are (0.0, 0.0).
        LatLng pt2 = new LatLng(mShopLat, mShopLng);
        NaviPara para = new NaviPara();
        para.startPoint = pt1;
        para.startName = "从这里开始";
        para.endPoint = pt2;
        para.endName = "到这里结束";

        // The installed Baidu Map app is tried first. If it throws
        // BaiduMapAppNotSupportNaviException, the same route opens in web navigation.
        try {
            BaiduMapNavigation.openBaiduMapNavi(para, this);
        } catch (BaiduMapAppNotSupportNaviException e) {
            e.printStackTrace();
            BaiduMapNavigation.openWebBaiduMapNavi(para, this);
        }
    }

    /*** 滚动监听 ***/
    @Override
    public void onScroll(int scrollY) {
        // Example: with buy.getTop() = 600, scrollY = 200 gives 600, so the bar sits on its
        // placeholder. scrollY = 800 gives 800, so the bar's top follows the visible top edge and
        // stays pinned there.
        int mBuyLayout2ParentTop = Math.max(scrollY, buy.getTop());
        // Calling layout() moves only this view and keeps its measured width and height, which is
        // why initListener must re-apply it after every layout pass.
        buy_top.layout(0, mBuyLayout2ParentTop, buy_top.getWidth(), mBuyLayout2ParentTop + buy_top.getHeight());

    }

    /**
     * 广告Item点击
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes listDatas directly, so it assumes the ad adapter shows the list in the
        // same order. A link_url of "1" opens ChannelActivity with channel_type 1; any other value
        // is opened as a URL in the web view, with the slide title as its title.
        String url = listDatas.get(position).getLink_url();
        if ("1".equals(url)) {
            Intent intent = new Intent(ShopDetailActivity.this, ChannelActivity.class);
            intent.putExtra("channel_type", 1);
            startActivity(intent);
        } else {
            BaseTools.intentWebViewActivity(this, listDatas.get(position).getSlide_title(), url);
        }
    }
}
