/*
 * Builds the home screen: a city picker with a popup grid of regions, an ad carousel, eight fixed
 * channel shortcuts, an ad grid, and a tab row backed by a pager of FragmentTabList pages. Data
 * comes from two POST requests, and both replies return through one Handler. The home reply fills
 * the carousel, grid and tabs through setData. The region reply fills the popup grid through
 * regionData. The chosen city and region live in shared preferences and in the fields loadData
 * reads, so a city change clears the lists, hides the scroll content and reloads. Two copies of
 * the tab bar are kept in step, and the upper copy is pinned while scrolling.
 */
package com.telratia.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratia.R;
import com.telratia.adapter.ADViewPagerAdapter;
import com.telratia.adapter.CityGridViewAdapter;
import com.telratia.adapter.FragmentTabPagerAdapter;
import com.telratia.adapter.GridViewSpannableAdapder;
import com.telratia.base.BaseWithTitleFragment;
import com.telratia.beans.CityList;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.HomeDataBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;
import com.telratia.ui.activity.AllCityListActivity;
import com.telratia.ui.activity.ChannelActivity;
import com.telratia.ui.activity.MarketMapActivity;
import com.telratia.ui.activity.search.SearchAllShopActivity;
import com.telratia.ui.view.scrollview.ColumnHorizontalScrollView;
import com.telratia.ui.view.scrollview.VPScrollView;
import com.telratia.ui.view.viewpager.CircleIndicatorHelper;
import com.telratia.ui.view.viewpager.CustomViewPager;
import com.telratia.ui.view.viewpager.SVViewpager;
import com.telratia.utils.BaseTools;
import com.telratia.utils.CityNameIdUtil;
import com.telratia.utils.DisplayUtil;
import com.telratia.utils.JsonToBean;
import com.telratia.utils.LogUtils;
import com.telratia.utils.NetManager;
import com.telratia.utils.WindowUtil;
import com.telratia.utils.sharedpreference.SharedConfig;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.lucasr.twowayview.ItemClickSupport;
import org.lucasr.twowayview.widget.TwoWayView;

/**
 * 首页（服务馆）
 * fragment
 */
public class FragmentHome extends BaseWithTitleFragment
        implements CustomViewPager.onSimpleClickListener, View.OnTouchListener, View.OnClickListener, VPScrollView.OnScrollListener {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_WIDTH = "paramWidth";
    private static final String ARG_HEIGHT = "paramHeight";
    private static final String TAG = "FragmentHome";
    /**
     * Carousel slides. initData creates this list empty and setData replaces it, and an empty list
     * is the test onResume, lazyLoad and the 404 reply use to decide that home data is still
     * missing.
     */
    private List<HomeDataBean.Slide_list> adDatas;
    /**
     * Ad grid items; null until the first setData, which is why clearArrays checks it before
     * clearing.
     */
    private List<HomeDataBean.Advert_list> adGridDatas;

    /**
     * Popup content view; initPopupWindow inflates a new one on every call, together with a new
     * PopupWindow.
     */
    private View choseView = null;
    private PopupWindow mPopupWindow = null;
    private GridView gv_city;
    private RelativeLayout rl_all_city_list, home_rl_search;
    private RelativeLayout rl_no_data_view, rlTabContainer_top;

    private SharedPreferences sharedConfig;

    private RelativeLayout rlTabContainer;

    private SVViewpager mTabViewPager;
    private CustomViewPager mViewPager;
    private LinearLayout ll_city_container, llRBContainer, llRBContainer_top;
    private ImageView imgArrow, imgMapLocation;
    private TextView txtCityName, pupCityName;
    private CircleIndicatorHelper mIndicatorHelper;
    /**
     * Slide count from the last setData, also used as the carousel's offscreen page limit so that
     * every slide page stays built.
     */
    int RecommendNum = 0;

    private ColumnHorizontalScrollView chsv, chsv_top;

    private int mScreenWidth;
    private int mScreenHeight;

    private Toast mToast;
    /**
     * Message codes handed to HttpHelper with each request and matched in handler; they must stay
     * distinct from each other, from 404 and from ErrorCode.ERROR, or the switch would not
     * compile.
     */
    private final static int DATA_SECCESS = 97;//加载服务馆（首页）数据
    private final static int CITY_INIT_DATA = 101; // 所有城市数据
    private String strLat;
    private String strLng;
    private Gson gson;
    /**
     * True while the city popup is meant to be open; city-bar clicks toggle it and the popup's
     * dismiss listener sets it back to false.
     */
    private boolean arrowState;
    private List<CityList> cityList;
    /**
     * Drag state and the last raw touch point used by onTouch; the point only moves on while the
     * gesture counts as horizontal.
     */
    private boolean mIsBeingDragged = true;
    private float mLastMotionX;
    private float mLastMotionY;


    private RelativeLayout rlMenuA, rlMenuB, rlMenuC, rlMenuD, rlMenuE, rlMenuF, rlMenuG, rlMenuH;
    private VPScrollView mVPScrollView;

    private List<HomeDataBean.Type_list> tabDatas;
    private TwoWayView mRecyclerView;
    /**
     * Width of one tab cell, recomputed by each initTabColumn call.
     */
    int mItemWidth;

    /**
     * Total horizontal and vertical travel since ACTION_DOWN, summed in onTouch.
     */
    private float xDistance, yDistance;

    private OnHomeFragmentListener mListener;

    /**
     * Tab painted as selected when the bars are built; nothing in this class changes it, so the
     * first tab is highlighted after every load.
     */
    private int columnSelectIndex = 0;

    /**
     * 为Viewpager每一个Item准备一个Fragemnt
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Set in onCreateView once the views exist; lazyLoad returns early before that.
     */
    private boolean isPrepared = false;

    /**
     * 声明一个handler对象
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            Status status = (Status) msg.obj;
            // The progress dialog and loading animation stop on every reply, errors included,
            // before the attachment check, so they never stay on screen after a reply.
            dissMissDialog();
            animStop();
            if (getActivity() == null) {
                // 回复到达时页面已关闭
                return;
            }
            switch (msg.what) {
                case 404:
                    // 网络错误
                    if (adDatas.size() == 0) {
                        rl_no_data_view.setVisibility(View.VISIBLE);
                        break;
                    }
                    mToast.setText(R.string.umeng_socialize_network_break_alert);
                    mToast.show();
                    break;
                case ErrorCode.ERROR:
                    // Server errors are only logged, and the current screen stays as it was.
                    LogUtils.e("Debug, 352" + TAG, status.getErrorDescRes() + "");

                    break;
                case DATA_SECCESS:
                    // 数据请求成功
                    mVPScrollView.setVisibility(View.VISIBLE);
                    setData(status);
                    rl_no_data_view.setVisibility(View.GONE);
                    break;
                case CITY_INIT_DATA:
                    // Takes the region_list array out of the reply and parses it into CityList
                    // items, which regionData binds to the popup grid.
                    String strContent = JsonToBean.getContent(status.getContent(), "region_list");
                    Type listType = new TypeToken<List<CityList>>() {}.getType();
                    cityList = gson.fromJson(strContent, listType);
                    regionData();
                    rl_no_data_view.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * tab标签的TextView列表
     */
    private ArrayList<TextView> arrTxt = new ArrayList<>();


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment FragmentHome.
     */
    public static FragmentHome newInstance(int width, int height) {
        // width is used for the popup width and to split the tab row into cells.
        FragmentHome fragment = new FragmentHome();
        Bundle args = new Bundle();
        args.putInt(ARG_WIDTH, width);
        args.putInt(ARG_HEIGHT, height);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentHome() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments both sizes stay 0, and every tab cell computed in initTabColumn would
        // then be 0 pixels wide.
        if (getArguments() != null) {
            mScreenWidth = getArguments().getInt(ARG_WIDTH);
            mScreenHeight = getArguments().getInt(ARG_HEIGHT);
        }

        // One Toast is kept and later reused through setText, so a new message replaces the text
        // of the old one instead of creating another toast.
        mToast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        mToast.setGravity(Gravity.CENTER, 0, 0);
    }

    @Override
    public void onScroll(int scrollY) {
        // The pinned tab bar sits at whichever is larger, the scroll offset or the in-content
        // bar's top. With the bar's top at 500, scrollY 200 puts the copy at 500, over the real
        // bar, and scrollY 800 puts it at 800, following the visible top.
        int tabTop = Math.max(scrollY, rlTabContainer.getTop());
        rlTabContainer_top.layout(0, tabTop, rlTabContainer_top.getWidth(),
                tabTop + rlTabContainer_top.getHeight());
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnHomeFragmentListener; any other host fails here
            // with a ClassCastException.
            mListener = (OnHomeFragmentListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnFragmentListener");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        setContentLayout(R.layout.fragment_home);

        // Views must be found before listeners are attached. initData must run before lazyLoad,
        // because lazyLoad reads adDatas and cityId. isPrepared is set just before lazyLoad, so
        // the first call can load.
        initView(view);
        initListener(view);
        initPopupWindow();
        initData();
        isPrepared = true;
        lazyLoad();
        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mToast.setGravity(Gravity.CENTER, 0, 0);
        // The ad grid is wired here because it is the only view looked up in onViewCreated; clicks
        // index adGridDatas, so positions must match the adapter built from that list.
        mRecyclerView = (TwoWayView) view.findViewById(R.id.gv_spannable);
        mRecyclerView.setHasFixedSize(true);
        ItemClickSupport itemClick = ItemClickSupport.addTo(mRecyclerView);
        itemClick.setOnItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position, long id) {
                String url = adGridDatas.get(position).getLink_url();
                // A link of "1" opens the channel screen with type 1, the same target as the first
                // menu cell; any other value opens a web page with the item's title.
                if ("1".equals(url)) {
                    Intent intent = new Intent(getActivity(), ChannelActivity.class);
                    intent.putExtra("channel_type", 1);
                    startActivity(intent);
                } else {
                    BaseTools.intentWebViewActivity(getActivity(), adGridDatas.get(position).getSlide_title(), url);

                }
            }
        });

    }

    private void initView(View view) {
        home_title.setVisibility(View.VISIBLE);
        total_title.setVisibility(View.GONE);
        txtCityName = (TextView) view.findViewById(R.id.home_city_name);
        ll_city_container = (LinearLayout) view.findViewById(R.id.ll_city_container);
        imgArrow = (ImageView) view.findViewById(R.id.iv_arrow_city);
        rl_no_data_view = (RelativeLayout) view.findViewById(R.id.rl_no_data_view);
        home_rl_search = (RelativeLayout) view.findViewById(R.id.home_rl_search);

        mViewPager = (CustomViewPager) view.findViewById(R.id.home_viewpager);
        mIndicatorHelper = new CircleIndicatorHelper(getActivity());
        rlMenuA = (RelativeLayout) view.findViewById(R.id.rl_menu_a);
        rlMenuB = (RelativeLayout) view.findViewById(R.id.rl_menu_b);
        rlMenuC = (RelativeLayout) view.findViewById(R.id.rl_menu_c);
        rlMenuD = (RelativeLayout) view.findViewById(R.id.rl_menu_d);
        rlMenuE = (RelativeLayout) view.findViewById(R.id.rl_menu_e);
        rlMenuF = (RelativeLayout) view.findViewById(R.id.rl_menu_f);
        rlMenuG = (RelativeLayout) view.findViewById(R.id.rl_menu_g);
        rlMenuH = (RelativeLayout) view.findViewById(R.id.rl_menu_h);
        mVPScrollView = (VPScrollView) view.findViewById(R.id.sv_home);
        chsv = (ColumnHorizontalScrollView) view.findViewById(R.id.tab_chsv);
        chsv_top = (ColumnHorizontalScrollView) view.findViewById(R.id.tab_chsv_top);
        rlTabContainer = (RelativeLayout) view.findViewById(R.id.rl_horizontal_scroll_container);
        rlTabContainer_top = (RelativeLayout) view.findViewById(R.id.rl_horizontal_scroll_container_top);
        llRBContainer = (LinearLayout) view.findViewById(R.id.ll_rb_content);
        llRBContainer_top = (LinearLayout) view.findViewById(R.id.ll_rb_content_top);
        mTabViewPager = (SVViewpager) view.findViewById(R.id.tab_chsv_viewpager);
        imgMapLocation = (ImageView) view.findViewById(R.id.icon_location);
        initHeight();
    }

    private void initHeight() {
        // 调整轮播高度
        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        // The carousel height is fixed at 120 dp, converted to pixels for the current screen
        // density.
        params.height = DisplayUtil.dipToPx(getActivity(), 120);
        mViewPager.setLayoutParams(params);
    }

    private void initData() {
        // sharedConfig must be assigned before initCityId, which reads every saved location value
        // from it.
        sharedConfig = new SharedConfig(getActivity()).GetConfig();
        adDatas = new ArrayList<>();
        initCityId();
        gson = new Gson();
    }

    private void initCityId() {
        // Each value defaults to an empty string, and several methods treat an empty cityId as "no
        // city chosen yet".
        cityRegionId = sharedConfig.getString("city_region_id", "");
        cityId = sharedConfig.getString("city_id", "");
        strLng = sharedConfig.getString("first_lng", "");
        strLat = sharedConfig.getString("first_lat", "");
        cityName = sharedConfig.getString("city_name", "");
        cityNameWithRegion = sharedConfig.getString("city_name_with_region", "");

        // A saved "city-region" label wins over the bare city name when it is non-empty.
        if (!"".equals(cityNameWithRegion))
            txtCityName.setText(cityNameWithRegion);
        else
            txtCityName.setText(cityName);
    }

    private String cityName;
    private String cityId;
    private String cityRegionId;
    private CityGridViewAdapter cityAdapter;
    private String cityNameWithRegion;

    private void initPopupWindow() {
        choseView = LayoutInflater.from(getActivity()).inflate(R.layout.gridview_pupwindow_city, null);
        // The popup is as wide as mScreenWidth. Being focusable with a background drawable, it
        // closes on an outside touch or Back, which fires the dismiss listener set in
        // showPopupWindow.
        mPopupWindow = new PopupWindow(choseView, mScreenWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(getActivity().getResources().getDrawable(R.mipmap.shadow));
        mPopupWindow.update();
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        choseView.setFocusableInTouchMode(true);
        gv_city = (GridView) choseView.findViewById(R.id.gv_city);
        rl_all_city_list = (RelativeLayout) choseView.findViewById(R.id.rl_all_city_list);
        pupCityName = (TextView) choseView.findViewById(R.id.now_your_city);
        pupCityName.setText(cityName);
    }

    private void loadData() {
        List<NameValuePair> params = new ArrayList<>();
        // With no city id, CityNameIdUtil is asked for the city name, but the request below still
        // sends whatever cityId holds at this point.
        if ("".equals(cityId)) {
            CityNameIdUtil cityNameIdUtil = new CityNameIdUtil(getActivity(), sharedConfig);
            cityNameIdUtil.getCityName();
        }
        params.add(new BasicNameValuePair("city_id", cityId));
        params.add(new BasicNameValuePair("qy_id", cityRegionId));
        params.add(new BasicNameValuePair("lng", strLng));
        params.add(new BasicNameValuePair("lat", strLat));

        // The home request carries the city, region and saved coordinates; the reply comes back to
        // handler as DATA_SECCESS.
        HttpHelper.executePost(handler, DATA_SECCESS, "https://www.shopportal.example/webservice/?action=index_suppliers", params);
        // The loading animation only starts when isShow is false; handler stops it on any reply.
        if (!isShow)
            animStart();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Resuming only reloads when no city id was known and no slides are loaded, which covers
        // returning after the city was first saved elsewhere.
        if ("".equals(cityId)) {
            initCityId();
            if (adDatas.size() == 0)
                loadData();
        }
    }

    private void initListener(View view) {
        rl_no_data_view.setOnClickListener(this);
        mViewPager.setOnSimpleClickListener(this);
        mViewPager.setOnTouchListener(this);
        // Swiping the tab pager reselects the same index in both tab bars, so the pinned copy and
        // the in-content bar always match.
        mTabViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                selectTab(position, llRBContainer_top);
                selectTab(position, llRBContainer);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        ll_city_container.setOnClickListener(this);
        imgMapLocation.setOnClickListener(this);
        home_rl_search.setOnClickListener(this);

        mVPScrollView.setOnScrollListener(this);

        // Any relayout would put the pinned bar back at its layout position, so onScroll is run
        // again after every global layout to restore its place.
        view.findViewById(R.id.sv_home).getViewTreeObserver().
                addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                onScroll(mVPScrollView.getScrollY());
                            }
                        });
        rlMenuA.setOnClickListener(this);
        rlMenuB.setOnClickListener(this);
        rlMenuC.setOnClickListener(this);
        rlMenuD.setOnClickListener(this);
        rlMenuE.setOnClickListener(this);
        rlMenuF.setOnClickListener(this);
        rlMenuG.setOnClickListener(this);
        rlMenuH.setOnClickListener(this);
    }

    private void showPopupWindow() {
        // The popup and its grid are rebuilt on each opening, so the listeners below are attached
        // to the new views every time.
        initPopupWindow();
        // 调用城市数据
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("region_id", cityId));
        // Asks for the regions of the current city; the reply arrives as CITY_INIT_DATA and fills
        // the grid through regionData.
        params.add(new BasicNameValuePair("region_type", "3"));
        HttpHelper.executePost(handler, CITY_INIT_DATA, "https://www.shopportal.example/webservice/?action=region", params);
        showProgressDialog();
        rl_all_city_list.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intentAllCityList = new Intent(getActivity(), AllCityListActivity.class);
                startActivityForResult(intentAllCityList, 581);
                mPopupWindow.dismiss();
            }
        });
        gv_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Only visible children exist, so a child's adapter position is
                // firstVisiblePosition plus its index. With first visible 4, the child at i = 2 is
                // position 6 and gets the selected background.
                for (int i = 0; i < parent.getChildCount(); i++) {
                    View v = parent.getChildAt(i);
                    if (position == parent.getFirstVisiblePosition() + i) {
                        v.setBackgroundResource(R.drawable.bg_city_item_stroge_selector);
                    } else {
                        v.setBackgroundResource(R.drawable.bg_city_item_stroge_normal);
                    }
                    cityAdapter.notifyDataSetChanged();
                }
                // position indexes cityList directly, so the grid adapter must be built from this
                // same list, as regionData does.
                cityRegionId = cityList.get(position).getRegion_id();
                cityNameWithRegion = cityName + "-" + cityList.get(position).getRegion_name();
                txtCityName.setText(cityNameWithRegion);
                SharedPreferences.Editor editor = sharedConfig.edit();
                editor.putString("city_region_id", cityRegionId);
                editor.putString("city_name_with_region", cityNameWithRegion);
                // commit writes synchronously, so the new region is saved before the reload
                // starts.
                editor.commit();
                mPopupWindow.dismiss();
                // Clearing the lists and hiding the content before loadData means the old city's
                // data is never shown with the new label.
                clearArrays();
                mVPScrollView.setVisibility(View.GONE);
                loadData();
            }
        });
        mPopupWindow.showAsDropDown(ll_city_container);
        // Resets the arrow, the flag and the window dimming however the popup closes, keeping
        // arrowState in line with what is on screen.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                imgArrow.setBackgroundResource(R.mipmap.arrow_down);
                arrowState = false;
                WindowUtil.setBgAlpah(getActivity(), 1);
            }
        });
    }

    /**
     * 切换城市数据
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts to result code 581, the same number used when starting the city list; other codes
        // are ignored.
        switch (resultCode) {
            case 581:
                Bundle bundle = data.getExtras();
                cityName = bundle.getString("all_city_name");
                cityId = bundle.getString("all_city_id");
                // A new city drops the old region, so the label shows only the city name and the
                // request sends an empty region id.
                cityRegionId = "";
                txtCityName.setText(cityName);
                clearArrays();
                mVPScrollView.setVisibility(View.GONE);
                loadData();
                break;
            default:
                break;

        }
    }

    /**
     * 切换城市时清空数组
     */
    private void clearArrays() {
        // Only the data lists and tab views are dropped here; setData later replaces the adapters,
        // and initTabColumn empties both tab containers.
        adDatas.clear();
        if (adGridDatas != null)
            adGridDatas.clear();
        if (tabDatas != null)
            tabDatas.clear();
        arrTxt.clear();
        fragments.clear();
    }

    /**
     * 向view里填充数据
     *
     * @param status
     */
    private void setData(Status status) {
        // Parses the home reply into one bean and fills three areas from it: slides, ad grid items
        // and tab types.
        HomeDataBean bean = GsonTools.getPerson(status.getContent(), HomeDataBean.class);

        // 顶部滚动广告
        adDatas = bean.getSlide_list();
        ADViewPagerAdapter adapter = new ADViewPagerAdapter(getActivity(), adDatas);
        RecommendNum = adDatas.size();
        mViewPager.setAdapter(adapter);
        mIndicatorHelper.setViewpager(mViewPager);
        // Keeping as many offscreen pages as there are slides leaves every slide page built while
        // the carousel moves.
        mViewPager.setOffscreenPageLimit(RecommendNum);
        // 广告gridview
        adGridDatas = bean.getAdvert_list();
        mRecyclerView.setAdapter(new GridViewSpannableAdapder(getActivity(), mRecyclerView, adGridDatas));
        // tab滚动条数据
        tabDatas = bean.getType_list();
        // Both tab bars are built from the same tabDatas, so index i means the same tab in each.
        initTabColumn(chsv, llRBContainer, rlTabContainer);
        initTabColumn(chsv_top, llRBContainer_top, rlTabContainer_top);
        initTabFragment();

    }

    /**
     * 专区的数据
     */
    private void regionData() {
        cityAdapter = new CityGridViewAdapter(getActivity(), (ArrayList<CityList>) cityList);
        gv_city.setAdapter(cityAdapter);
    }

    /**
     * * 初始化索引列表
     */

    private void initTabColumn(ColumnHorizontalScrollView columnHoriScrollView, LinearLayout ll_container, RelativeLayout rl_tab_container) {
        // Removing old children first keeps a reload from doubling the tabs. The screen width is
        // split evenly, so 720 px over 4 tabs gives 180 px cells; with no tabs the divisor is 3,
        // but no cells are added.
        ll_container.removeAllViews();
        int count = tabDatas.size();
        columnHoriScrollView.setParam(getActivity(), mScreenWidth, ll_container, null, null, null, rl_tab_container);
        if (count != 0)
            mItemWidth = mScreenWidth / count;
        else
            mItemWidth = mScreenWidth / 3;
        for (int i = 0; i < count; i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(mItemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView txt_view = new TextView(getActivity());
            txt_view.setTextAppearance(getActivity(), R.style.normalText);
            txt_view.setBackgroundResource(R.mipmap.bg_tab_normal);
            txt_view.setGravity(Gravity.CENTER);
            // Ids run from 0 to count-1 in both bars, so the two bars hold views with the same
            // ids.
            txt_view.setId(i);
            txt_view.setText(tabDatas.get(i).getType_name());
            txt_view.setTextColor(getResources().getColor(R.color.home_tab_bg));
            // Each bar appends its views, so after setData this list holds two TextViews per tab
            // until clearArrays empties it.
            arrTxt.add(txt_view);
            if (columnSelectIndex == i) {
                txt_view.setBackgroundResource(R.mipmap.bg_tab_select);
            }
            txt_view.setOnClickListener(new OnTabClickListener(i, ll_container));
            ll_container.addView(txt_view, i, params);
        }
    }

    /**
     * Remembers a tab's index and the bar it belongs to, so a tap selects that index in that bar.
     */
    private class OnTabClickListener implements View.OnClickListener {
        private int index = 0;
        private LinearLayout ll_container = null;

        public OnTabClickListener(int i, LinearLayout ll) {
            index = i;
            ll_container = ll;
        }

        @Override
        public void onClick(View v) {
            selectTab(index, ll_container);
        }
    }

    /**
     * 切换tab选项
     *
     * @param index
     * @param ll_container
     */
    private void selectTab(int index, LinearLayout ll_container) {
        // Moving the pager to a different page fires onPageSelected, which repaints both bars; the
        // loop below repaints this bar even when the page does not change.
        mTabViewPager.setCurrentItem(index);
        for (int j = 0; j < tabDatas.size(); j++) {
            // The container must have at least as many children as tabDatas has entries, which
            // holds right after initTabColumn.
            View localView = ll_container.getChildAt(j);
            if (index == j) {
                localView.setSelected(true);
                localView.setBackgroundResource(R.mipmap.bg_tab_select);
            } else {
                localView.setSelected(false);
                localView.setBackgroundResource(R.mipmap.bg_tab_normal);
            }
        }
    }


    /**
     * 填充数据
     */
    private void initTabFragment() {
        // Builds one FragmentTabList per tab type; the pager gets a fresh adapter, so pages from
        // an earlier load are dropped.
        int count = tabDatas.size();
        fragments.clear();
        for (int i = 0; i < count; i++) {
            Bundle data = new Bundle();
            data.putInt("id", i);
            // Each page gets its own index and the whole tab list, so that page can find its own
            // entry.
            data.putSerializable("listData", (Serializable) tabDatas);
            FragmentTabList newfragment = new FragmentTabList();
            newfragment.setArguments(data);
            fragments.add(newfragment);
        }
        FragmentTabPagerAdapter mAdapetr = new FragmentTabPagerAdapter(getChildFragmentManager(), fragments);
        // Keeping every tab page offscreen means switching tabs never rebuilds a page.
        mTabViewPager.setOffscreenPageLimit(count);
        mTabViewPager.setAdapter(mAdapetr);
    }


    /**
     * Carousel taps are routed the same way as ad grid taps: a link of "1" opens channel type 1,
     * and any other link opens a web page titled with the slide title.
     */
    @Override
    public void setOnSimpleClickListenr(int position) {
        String url = adDatas.get(position).getLink_url();
        if ("1".equals(url)) {
            Intent intent = new Intent(getActivity(), ChannelActivity.class);
            intent.putExtra("channel_type", 1);
            startActivity(intent);

        } else {
            BaseTools.intentWebViewActivity(getActivity(), adDatas.get(position).getSlide_title(), url);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_city_container:
                // The first tap opens the popup and dims the window to 0.7; the second tap
                // dismisses it, and the dismiss listener restores full opacity.
                arrowState = arrowState ? false : true;
                if (arrowState) {
                    imgArrow.setBackgroundResource(R.drawable.arrow_up);
                    showPopupWindow();
                    //设置阴影效果
                    WindowUtil.setBgAlpah(getActivity(), 0.7f);
                } else {
                    mPopupWindow.dismiss();
                }
                break;
            case R.id.icon_location: // 地图搜索
                // Map and keyword search are only opened while a network is available; otherwise
                // the shared toast reports the disconnect.
                if (NetManager.isOpenNetwork(getActivity())) {
                    Intent intent = new Intent(getActivity(), MarketMapActivity.class);
                    intent.putExtra("type", 0);
                    intent.putExtra("type_id", 0);
                    startActivity(intent);
                } else {
                    mToast.setText("网络连接已断开，请连接之后重试");
                    mToast.show();
                }
                break;
            case R.id.home_rl_search: // 所有关键字搜索
                if (NetManager.isOpenNetwork(getActivity())) {
                    Intent intentSearch = new Intent(getActivity(), SearchAllShopActivity.class);
                    intentSearch.putExtra("type", 0);
                    intentSearch.putExtra("type_id", 0);
                    intentSearch.putExtra("channel_name", "");
                    startActivity(intentSearch);
                } else {
                    mToast.setText("网络连接已断开，请连接之后重试");
                    mToast.show();
                }
                break;
            // Each menu cell opens the channel screen with a fixed channel_type; the values are
            // not in menu order, for example h sends 2 and g sends 0.
            case R.id.rl_menu_a:
                Intent intent = new Intent(getActivity(), ChannelActivity.class);
                intent.putExtra("channel_type", 1);
                startActivity(intent);
                break;
            case R.id.rl_menu_b:
                Intent intentB = new Intent(getActivity(), ChannelActivity.class);
                intentB.putExtra("channel_type", 6);
                startActivity(intentB);
                break;
            case R.id.rl_menu_c:
                Intent intentC = new Intent(getActivity(), ChannelActivity.class);
                intentC.putExtra("channel_type", 7);
                startActivity(intentC);
                break;
            case R.id.rl_menu_d:
                Intent intentD = new Intent(getActivity(), ChannelActivity.class);
                intentD.putExtra("channel_type", 5);
                startActivity(intentD);
                break;
            case R.id.rl_menu_e:
                Intent intentE = new Intent(getActivity(), ChannelActivity.class);
                intentE.putExtra("channel_type", 8);
                startActivity(intentE);
                break;
            case R.id.rl_menu_h:
                Intent intentH = new Intent(getActivity(), ChannelActivity.class);
                intentH.putExtra("channel_type", 2);
                startActivity(intentH);
                break;
            case R.id.rl_menu_f:
                Intent intentF = new Intent(getActivity(), ChannelActivity.class);
                intentF.putExtra("channel_type", 4);
                startActivity(intentF);
                break;
            case R.id.rl_menu_g:
                Intent intentG = new Intent(getActivity(), ChannelActivity.class);
                intentG.putExtra("channel_type", 0);
                startActivity(intentG);
                break;
            case R.id.rl_no_data_view:
                // Retries the home request after a failed load and hides the retry view until the
                // reply arrives.
                loadData();
                rl_no_data_view.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The gesture detector sees every event first, so the carousel's simple-click detection
        // works alongside the drag handling below.
        mViewPager.getGestureDetector().onTouchEvent(event);

        final float x = event.getRawX();
        final float y = event.getRawY();

        switch (event.getAction()) {
            // ACTION_DOWN resets the totals and falls through into ACTION_MOVE with zero travel;
            // the equal totals then count as horizontal, so the parent is told not to intercept
            // from the first touch.
            case MotionEvent.ACTION_DOWN: {
                xDistance = yDistance = 0.0f;
                mLastMotionX = x;
                mLastMotionY = y;
            }
            case MotionEvent.ACTION_MOVE: {
                final float xDiff = Math.abs(x - mLastMotionX);
                final float yDiff = Math.abs(y - mLastMotionY);

                xDistance += xDiff;
                yDistance += yDiff;

                final float distanceDiff = xDistance - yDistance;
                // Horizontal travel winning, or a near tie, keeps the parent from stealing the
                // swipe. For example, 10 px across against 3 px down claims the gesture, while 3
                // px across against 10 px down hands it back to the vertical scroll view.
                if (xDistance > yDistance || Math.abs(xDistance - yDistance) < 0.00001f) {
                    mIsBeingDragged = true;
                    mLastMotionX = x;
                    mLastMotionY = y;
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                } else {
                    mIsBeingDragged = false;
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }

                break;
            }
            // A cancelled horizontal drag gives interception back to the parent; ACTION_UP gets no
            // special handling here.
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                }
                break;
        }

        // Returning false lets the carousel still handle every event itself.
        return false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The host reference is dropped when the fragment leaves its activity.
        mListener = null;
    }


    @Override
    protected void lazyLoad() {
        LogUtils.e("isPrepared", isPrepared + "");
        // Loads only when the views exist and isVisible is true. A missing city id is re-read from
        // preferences first, and data is requested only while no slides are held, so repeated
        // calls do not reload.
        if (!isPrepared || !isVisible)
            return;
        if ("".equals(cityId)) {
            initCityId();
        }
        if (adDatas.size() == 0) {
            loadData();
        }
    }

    /**
     * Contract the host activity must implement, checked in onAttach.
     */
    public interface OnHomeFragmentListener {
        void onHomeItemClickListener();
    }
}
