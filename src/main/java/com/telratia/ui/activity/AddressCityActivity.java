/*
 * Walks the user through choosing a province, then a city, then a district from lists served by
 * the region service, and returns all three names and ids to the caller. Each level is requested
 * with the parent's region_id and a region_type of 1, 2 or 3, and the reply comes back through the
 * handler under what-codes 99, 101 or 98. The handler parses "region_list" into CityList objects
 * and attaches a fresh adapter. Only one of the three panels is visible at a time: item taps move
 * forward and the header texts move back. Picks are held in fields across the steps and returned
 * with result code 581.
 */
package com.telratia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.telratia.R;
import com.telratia.adapter.AddressChooseAdapter;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.CityList;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.utils.JsonToBean;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class AddressCityActivity extends BaseWithTitleActivity implements View.OnClickListener {

	private Context mContext;
	private ListView listViewProv,listViewCity,listViewDist;
	private List<CityList> listProv,listCity,listDist;
	private AddressChooseAdapter provAdapter,cityAdapter,distAdapter;
	private LinearLayout llProv,llCity,llDist;
	private TextView txtProv,txtProv1,txtCity;
	private Gson gson;
	/**
	 * Names and ids picked at each step. The district tap reads all six, so the province and city
	 * must already have been chosen along the normal path.
	 */
	private String strProv,strProvId,strCity,strCityId,strDist,strDistId;
	
	@SuppressWarnings("static-access")
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dissMissDialog();
			animStop();
			final Status obj = (Status) msg.obj;
			switch (msg.what){
			case 99:
				String strListProv = JsonToBean.getContent(obj.getContent(), "region_list");
				Type type = new TypeToken<List<CityList>>(){}.getType();
				listProv = gson.fromJson(strListProv, type);
				setProvData();
				break;
			case 101:
				String strListCity = JsonToBean.getContent(obj.getContent(), "region_list");
				Type type1 = new TypeToken<List<CityList>>(){}.getType();
				listCity = gson.fromJson(strListCity, type1);
				setCityData();
				break;
			case 98:
				String strListDist = JsonToBean.getContent(obj.getContent(), "region_list");
				Type type2 = new TypeToken<List<CityList>>(){}.getType();
				listDist = gson.fromJson(strListDist, type2);
				setDistData();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.activity_address_city_chose);
		mContext = AddressCityActivity.this;
		initView();
		initData();
		initListener();
		
	}

	private void initView() {
		txtTitle.setText(R.string.title_activity_address_choose_city);
		listViewProv = (ListView) findViewById(R.id.listview_adresschoose_1);
		listViewCity = (ListView) findViewById(R.id.listview_adresschoose_2);
		listViewDist = (ListView) findViewById(R.id.listview_adresschoose_3);
		llProv = (LinearLayout) findViewById(R.id.ll_adresschoose_1);
		llCity = (LinearLayout) findViewById(R.id.ll_adresschoose_2);
		llDist = (LinearLayout) findViewById(R.id.ll_adresschoose_3);
		txtProv = (TextView) findViewById(R.id.txt_adresschoose_prov);
		txtProv1 = (TextView) findViewById(R.id.txt_adresschoose_prov_1);
		txtCity = (TextView) findViewById(R.id.txt_adresschoose_city);
	}

	private void initData() {
		// Gson is created before the first post because the handler needs it. The first request
		// uses region_id "1" and region_type "1" to get provinces under what-code 99. animStart is
		// paired with animStop in the handler.
		gson = new Gson();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("region_id", "1"));
		params.add(new BasicNameValuePair("region_type", "1"));
		HttpHelper.executePost(handler,99, "https://www.shop.example/webservice/?action=region", params);
		animStart();
		// Empty lists exist from the start so the click handlers can call size() and clear()
		// before any city or district reply arrives.
		listCity = new ArrayList<CityList>();
		listDist = new ArrayList<CityList>();
	}
	
	private void setProvData(){
		// The cast relies on the list that Gson builds for a List type being an ArrayList.
		provAdapter = new AddressChooseAdapter(mContext, (ArrayList<CityList>) listProv);
		listViewProv.setAdapter(provAdapter);
	}
	
	private void setCityData(){
		cityAdapter = new AddressChooseAdapter(mContext, (ArrayList<CityList>) listCity);
		listViewCity.setAdapter(cityAdapter);
	}
	
	private void setDistData(){
		distAdapter = new AddressChooseAdapter(mContext, (ArrayList<CityList>) listDist);
		listViewDist.setAdapter(distAdapter);
	}

	private void initListener() {
		// The chooser opens on the province panel, with the city and district panels hidden.
		llProv.setVisibility(View.VISIBLE);
		llCity.setVisibility(View.GONE);
		llDist.setVisibility(View.GONE);
		txtProv.setOnClickListener(this);
		txtProv1.setOnClickListener(this);
		txtCity.setOnClickListener(this);
		// A province tap shows the city panel, records the province and puts its name in the
		// header. It clears the old city list and requests that province's cities with region_type
		// "2" and what-code 101. The reply then replaces listCity.
		listViewProv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				llProv.setVisibility(View.GONE);
				llCity.setVisibility(View.VISIBLE);
				llDist.setVisibility(View.GONE);
				CityList data = listProv.get(position);
				strProv = data.getRegion_name();
				strProvId = data.getRegion_id();
				txtProv.setText(strProv);
				if (listCity.size() != 0) {
					listCity.clear();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("region_id", data.getRegion_id()));
				params.add(new BasicNameValuePair("region_type", "2"));
				HttpHelper.executePost(handler,101, "https://www.shop.example/webservice/?action=region", params);
				showProgressDialog();
			}
		});
		// A city tap shows the district panel and copies the province name to the second header so
		// the user can step back from there. It then requests districts with region_type "3" and
		// what-code 98.
		listViewCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,  
					int position, long id) {
				llProv.setVisibility(View.GONE);
				llCity.setVisibility(View.GONE);
				llDist.setVisibility(View.VISIBLE);
				txtProv1.setText(strProv);
				CityList data = listCity.get(position);
				strCity = data.getRegion_name();
				strCityId = data.getRegion_id();
				txtCity.setText(strCity);
				if (listDist.size() != 0) {
					listDist.clear();
				}
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("region_id", data.getRegion_id()));
				params.add(new BasicNameValuePair("region_type", "3"));
				HttpHelper.executePost(handler,98, "https://www.shop.example/webservice/?action=region", params);
				showProgressDialog();
			}
		});
		// A district tap ends the flow: it packs the six values under the keys that
		// AddAddressActivity reads and finishes.
		listViewDist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				strDist = listDist.get(position).getRegion_name();
				strDistId = listDist.get(position).getRegion_id();
				Intent intent = new Intent();
				intent.putExtra("prov", strProv);
				intent.putExtra("prov_id", strProvId);
				intent.putExtra("city", strCity);
				intent.putExtra("city_id", strCityId);
				intent.putExtra("dist", strDist);
				intent.putExtra("dist_id", strDistId);
				// 581: result code expected by the address editor
				setResult(581, intent);
				finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_adresschoose_prov:
			llProv.setVisibility(View.VISIBLE);
			llCity.setVisibility(View.GONE);
			llDist.setVisibility(View.GONE);
			break;
		case R.id.txt_adresschoose_prov_1:
			llProv.setVisibility(View.VISIBLE);
			llCity.setVisibility(View.GONE);
			llDist.setVisibility(View.GONE);
			break;
		case R.id.txt_adresschoose_city:
			llProv.setVisibility(View.GONE);
			llCity.setVisibility(View.VISIBLE);
			llDist.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

}
