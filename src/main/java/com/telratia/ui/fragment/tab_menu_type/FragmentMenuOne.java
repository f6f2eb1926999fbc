/*
 * Shows a menu of four tiles, each opening ChannelActivity with a different integer "channel_type"
 * extra. onCreateView gets the root view from the LazyFragment base, sets the layout, then looks
 * up the tiles and registers this fragment as their single click listener, so every tap lands in
 * onClick. initView must run before initListener, because the listener calls go through the fields
 * that initView fills.
 */
package com.telratia.ui.fragment.tab_menu_type;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.telratia.R;
import com.telratia.base.LazyFragment;
import com.telratia.ui.activity.ChannelActivity;

/**
 * Description:菜单
 */
public class FragmentMenuOne extends LazyFragment implements View.OnClickListener {

    private RelativeLayout rlMenuA;
    private RelativeLayout rlMenuB;
    private RelativeLayout rlMenuC;
    private RelativeLayout rlMenuD;

    public FragmentMenuOne() {
    }

    public static FragmentMenuOne newInstance() {
        return new FragmentMenuOne();
    }

    /**
     * No deferred work: the tiles are wired eagerly in onCreateView.
     */
    @Override
    protected void lazyLoad() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Called before initView, whose lookups search the returned view for ids from
        // fragment_menu_one.
        setContentLayout(R.layout.fragment_menu_one);
        initView(view);
        initListener();
        return view;
    }

    private void initView(View view) {
        rlMenuA = (RelativeLayout) view.findViewById(R.id.rl_menu_a);
        rlMenuB = (RelativeLayout) view.findViewById(R.id.rl_menu_b);
        rlMenuC = (RelativeLayout) view.findViewById(R.id.rl_menu_c);
        rlMenuD = (RelativeLayout) view.findViewById(R.id.rl_menu_d);
    }

    private void initListener() {
        rlMenuA.setOnClickListener(this);
        rlMenuB.setOnClickListener(this);
        rlMenuC.setOnClickListener(this);
        rlMenuD.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Maps the tapped tile to the extra: A gives 1, B gives 6, C gives 7 and D gives 5. Only
        // these four views carry this listener, so the default branch is not reached through them.
        Intent intent = new Intent(getActivity(), ChannelActivity.class);
        switch (v.getId()) {
            case R.id.rl_menu_a:
                intent.putExtra("channel_type", 1);
                break;
            case R.id.rl_menu_b:
                intent.putExtra("channel_type", 6);
                break;
            case R.id.rl_menu_c:
                intent.putExtra("channel_type", 7);
                break;
            case R.id.rl_menu_d:
                intent.putExtra("channel_type", 5);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
