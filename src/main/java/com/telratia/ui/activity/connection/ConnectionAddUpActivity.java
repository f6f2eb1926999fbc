/*
 * Shows the user's personal registration link, built from the stored user id, both as text and as
 * a QR code. A menu popup on the title bar can share the QR image, share the link, save the QR
 * image or copy the link. onCreate stores the context and builds the views and popup, then
 * initData builds the link and renders the QR bitmap into the bitmap field, which the share and
 * save handlers reuse later. Each menu action dismisses the popup after it runs, and onDestroy
 * dismisses and releases the popup.
 */
package com.telratia.ui.activity.connection;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.telratia.R;
import com.telratia.base.BaseWithTitleActivity;
import com.telratia.share.SharedUtil;
import com.telratia.utils.BitmapUtil;

public class ConnectionAddUpActivity extends BaseWithTitleActivity {

    private TextView txt_my_url;
    private String myUrl;
    private ImageView imgQRCode;
    private Bitmap bitmap;
    /**
     * Assigned in onCreate before initView, because initPopupWindowView inflates the menu layout
     * with it.
     */
    private Context mContext;
    private PopupWindow popupWindow;
    private View mPopupWindowView;
    /**
     * The clipboard service is looked up on the first copy and reused afterwards.
     */
    private ClipboardManager clipboard = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_connection_add_up);
        mContext = this;
        initView();
        initData();
    }

    private void initView() {
        txtTitle.setText(R.string.txt_add_connection);
        txt_my_url = (TextView) findViewById(R.id.txt_my_url);
        imgQRCode = (ImageView) findViewById(R.id.img_qc_code);
        imgBtnMenu.setVisibility(View.VISIBLE);
        initPopupWindow();
    }

    private void initData() {
        // The user id is appended as the u query parameter; if none is stored the parameter is
        // empty.
        myUrl = "http://www.shop-host.example/m/register.php?u=" + sharedConfig.getString("user_id", "");
        txt_my_url.setText(myUrl);
        // Must follow the assignment of myUrl, since the QR code encodes that exact string.
        Create2QR(myUrl);
    }

    private void initPopupWindow() {
        initPopupWindowView();
        // The window is created with WRAP_CONTENT for both sizes, so getWidth later returns that
        // constant rather than a measured width.
        popupWindow = new PopupWindow(mPopupWindowView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events and the back key can close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true); // 不点击其他区域不消失
        popupWindow.setAnimationStyle(R.style.AnimationFade);
        popupWindow.setBackgroundDrawable(new BitmapDrawable()); // 解决按返回键，窗口无法消失
        popupWindow.update();
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() { // 窗口消失触发
            @Override
            public void onDismiss() {

            }
        });
    }

    private void initPopupWindowView() {
        // Inflated with a null parent, so the root's XML layout params are not applied; the
        // PopupWindow constructor sizes it instead.
        mPopupWindowView = LayoutInflater.from(mContext).inflate(R.layout.popup_window_menu, null);
    }

    public void onMenuBtnClick(View v) {
        if (!popupWindow.isShowing()) {
            // getWidth returns the WRAP_CONTENT value of -2, so -2 / 2 = -1 in integer division
            // and xpos works out to mScreenWidth + 1.
            int xpos = mScreenWidth - popupWindow.getWidth() / 2;
            popupWindow.showAsDropDown(rl_title_container, xpos, 0);
        } else {
            popupWindow.dismiss();
        }
    }

    public void onMenuShareQRCodeClick(View v) {
        // Shares the bitmap field that Create2QR produced during initData.
        SharedUtil sharedUtil = new SharedUtil(this, "", bitmap, true);
        sharedUtil.doShared();
        popupWindow.dismiss();
    }

    public void onMenuShareLinkClick(View v) {
        Drawable drawable = mContext.getResources().getDrawable(R.mipmap.logo_guan);
        // The local bitmap shadows the QR field, so the link share uses the app logo as its image
        // rather than the QR code.
        Bitmap bitmap = BitmapUtil.drawableToBitmap(drawable);
        SharedUtil sharedUtil = new SharedUtil(this, myUrl, bitmap, false, "", getString
                (R.string.shared_add_up_title), getString(R.string.shared_add_up_content));
        sharedUtil.doShared();
        popupWindow.dismiss();
    }

    public void onMenuSaveQRCodeClick(View v) {
        // The same relative name is passed on every save.
        String imgName = "picture/qrcode.jpg";
        BitmapUtil.saveBitmap(bitmap, imgName);
        popupWindow.dismiss();
        mToast.setText("二维码已成功保存至guanke文件夹下");
        mToast.show();
    }

    public void onMenuCopyLinkClick(View v) {
        if (clipboard == null) clipboard = (ClipboardManager) getSystemService(
                Context.CLIPBOARD_SERVICE);
        // The first argument is only the clip's user-visible label; the copied text is myUrl.
        ClipData clip = ClipData.newPlainText("专属连接", myUrl);
        clipboard.setPrimaryClip(clip);

        popupWindow.dismiss();
        mToast.setText("已复制到粘贴板");
        mToast.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissed before the reference is dropped so the window does not outlive the activity's
        // window.
        popupWindow.dismiss();
        popupWindow = null;
    }

    private void Create2QR(String str) {
        try {
            // On WriterException the stack trace is printed, the field keeps its earlier value and
            // the image view keeps its layout default.
            bitmap = BitmapUtil.Create2DCode(str);
            if (bitmap != null) {
                imgQRCode.setImageBitmap(bitmap);
            }
        } catch (WriterException e) {
            e.printStackTrace();
        }
    }
}
