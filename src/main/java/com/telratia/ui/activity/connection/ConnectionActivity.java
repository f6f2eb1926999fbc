/*
 * Shows the signed-in user's contact network summary: total contacts, total returns, and a count
 * and return figure for each of two levels. onCreate binds the views and then initData posts the
 * stored user id and token, showing a progress dialog while it waits. The reply comes back through
 * the handler as a Status in msg.obj, and setData parses it with Gson into a MyConnectionBean and
 * writes the values into the text views. The public View-taking methods open the level detail
 * screen and the add-contact screen.
 */
package com.telratia.ui.activity.connection;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.beans.ErrorCode;
import com.telratia.beans.MyConnectionBean;
import com.telratia.http.HttpHelper;
import com.telratia.http.Status;
import com.telratia.json.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ConnectionActivity extends BaseWithTitleActivity {

    private Button btnAddConnection;
    private ImageView imgToUse;
    private TextView txtConnectionTotal;
    private TextView txtReturnTotal;
    private TextView txtLevelOneNum;
    private TextView txtLevelOneReturn;
    private TextView txtLevelTwoNum;
    private TextView txtLevelTwoReturn;
    private RelativeLayout rlIntentConnLevel;


    /**
     * Level-one figures from the latest reply, set only in setData.
     */
    private String strOneConnNum;
    private String strOneReturnNum;

    /**
     * Level-two count and return values from the latest reply, kept alongside what setData writes
     * to the text views.
     */
    private String strTwoConnNum;
    private String strTwoReturnNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_my_connection);

        // initView must run before initData, because the reply handled by setData writes into the
        // views that initView looks up.
        initView();
        initData();
    }

    private void initView() {
        txtTitle.setText(R.string.title_activity_my_connection);
        txtConnectionTotal = (TextView) findViewById(R.id.txt_connection_num);
        txtReturnTotal = (TextView) findViewById(R.id.txt_return_add_up);
        txtLevelOneNum = (TextView) findViewById(R.id.txt_connection_level_one_num);
        txtLevelOneReturn = (TextView) findViewById(R.id.txt_return_level_one_add_up);
        txtLevelTwoNum = (TextView) findViewById(R.id.txt_connection_level_two_num);
        txtLevelTwoReturn = (TextView) findViewById(R.id.txt_return_level_two_add_up);
        rlIntentConnLevel = (RelativeLayout) findViewById(R.id.ll_connection_btn_level);
        imgToUse = (ImageView) findViewById(R.id.img_how_to_use);
        btnAddConnection = (Button) findViewById(R.id.btn_exists_account);
    }

    private void initData() {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        // If no user id or token is stored, an empty string is sent in its place and the request
        // still goes out.
        params.add(new BasicNameValuePair("user_id", sharedConfig.getString("user_id", "")));
        params.add(new BasicNameValuePair("token", sharedConfig.getString("user_token", "")));
        // The message code 41 given here is the case the handler matches to route this reply to
        // setData.
        HttpHelper.executePost(handler, 41, "https://www.shop-host.example/webservice/?action=user_cfinancial", params);
        showProgressDialog();
    }

    /**
     * Built with the no-argument Handler constructor during activity construction, so it uses the
     * main thread's Looper and handleMessage may update views.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed before the switch, so it closes for every message code,
            // including the token error and any code with no case.
            dissMissDialog();
            Status status = (Status) msg.obj;
            switch (msg.what) {
                // On a token error only a toast is shown; no view is updated, so the layout's
                // default text stays.
                case ErrorCode.TOKEN_ERROR:
                    mToast.setText("身份信息过期，请重新登陆");
                    mToast.show();
                    break;
                case 41:
                    setData(status);
                    break;
            }
        }
    };

    private void setData(Status status) {
        MyConnectionBean data = GsonTools.getPerson(status.getContent(), MyConnectionBean.class);
        txtLevelOneReturn.setText(data.getOne_sub_returns());
        strOneConnNum = data.getOne_level_number();
        txtLevelOneNum.setText(strOneConnNum);
        strTwoReturnNum = data.getTwo_sub_returns();
        txtLevelTwoReturn.setText(strTwoReturnNum);
        strTwoConnNum = data.getTwo_level_number();
        txtLevelTwoNum.setText(strTwoConnNum);

        // Concatenating with an empty string makes the argument a String, so setText shows the
        // value as text whatever type the getter returns. An int passed directly would select the
        // resource-id overload instead.
        txtConnectionTotal.setText("" + data.getContacts_count());
        txtReturnTotal.setText("" + data.getContacts_return_amount());


    }

    /**
     * Opens the per-level detail screen with no extras; that screen loads its own data.
     */
    public void onIntentConnLevelClick(View view) {
        Intent intent = new Intent(this, ConnectionLevelActivity.class);
        startActivity(intent);
    }

    /**
     * Opens the screen that shows the user's own registration link and QR code.
     */
    public void onExpansionConnectionClick(View view) {
        Intent intent = new Intent(this, ConnectionAddUpActivity.class);
        startActivity(intent);
    }

    public void onImgToUseClick(View view) {
    }
}
