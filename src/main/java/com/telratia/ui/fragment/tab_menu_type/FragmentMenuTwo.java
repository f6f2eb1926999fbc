/*
 * Menu of three tiles, each opening ChannelActivity with its own "channel_type" extra.
 * onCreateView takes the root view from the LazyFragment base and sets fragment_menu_two as its
 * layout. initView then fills the tile fields, and initListener registers this fragment on each
 * tile, so every tap reaches onClick.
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

public class FragmentMenuTwo extends LazyFragment implements View.OnClickListener {

    private RelativeLayout rlMenuE;
    private RelativeLayout rlMenuF;
    private RelativeLayout rlMenuG;

    public FragmentMenuTwo() {
    }

    public static FragmentMenuTwo newInstance() {
        return new FragmentMenuTwo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        setContentLayout(R.layout.fragment_menu_two);
        initView(view);
        initListener();
        return view;
    }

    /**
     * Left empty; all setup happens in onCreateView.
     */
    @Override
    protected void lazyLoad() {
    }

    private void initView(View view) {
        rlMenuE = (RelativeLayout) view.findViewById(R.id.rl_menu_e);
        rlMenuF = (RelativeLayout) view.findViewById(R.id.rl_menu_f);
        rlMenuG = (RelativeLayout) view.findViewById(R.id.rl_menu_g);
    }

    private void initListener() {
        rlMenuE.setOnClickListener(this);
        rlMenuF.setOnClickListener(this);
        rlMenuG.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // E sends 8, F sends 4 and G sends 0. The extra is always set, because only these three
        // tiles carry this listener.
        Intent intent = new Intent(getActivity(), ChannelActivity.class);
        switch (v.getId()) {
            case R.id.rl_menu_e:
                intent.putExtra("channel_type", 8);
                break;
            case R.id.rl_menu_f:
                intent.putExtra("channel_type", 4);
                break;
            case R.id.rl_menu_g:
                intent.putExtra("channel_type", 0);
                break;
            default:
                break;
        }
        startActivity(intent);
    }
}
