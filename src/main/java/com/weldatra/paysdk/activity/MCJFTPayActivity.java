/*
 * Builds a checkout screen for a JFT order passed as the serializable "jft" extra. The screen
 * shows the goods and price and offers two pay types, and the submit button signs the order and
 * asks PayUtil for a token. onCreate must call initWidgets before initData, which writes into the
 * text views, and initData before constructing PayUtil, whose arguments come from the order.
 * isPaying links the submit click to onResume, which asks PayUtil for the payment status when the
 * user returns, toasts the outcome and finishes.
 */
package com.weldatra.paysdk.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.weldatra.paysdk.adapter.JFTPayTypeAdapter;
import com.weldatra.paysdk.bean.FlagControl;
import com.weldatra.paysdk.entity.JFTOrderinfoEntity;

import java.util.ArrayList;
import java.util.List;

import sdk.pay.PayUtil;
import sdk.pay.listener.PayGetPayStatusListener;
import sdk.pay.listener.PayUtilCallBack;
import sdk.pay.model.PayTypeModel;
import sdk.pay.model.TokenParam;
import sdk.pay.utils.PayMD5Util;

public class MCJFTPayActivity extends MCBaseActivity implements PayUtilCallBack {
    private static final String TAG = "MCJFTPayActivity";
    /**
     * These order fields are filled in initData; APPID, KEY, VECTOR and SYSTEM_NAME must be set
     * before PayUtil is constructed.
     */
    private String APPID;
    private String KEY;
    private String VECTOR;
    private String CODE;// 商户号
    private String NOTICE_URL; //服务器异步通知地址
    private String ORDER_TIME;//交易时间
    private String OUT_TRADE_NO;//交易订单号
    private String SYSTEM_NAME;
    private String RETURN_URL;//支付成功或者失败跳转URL
    private String COM_KEY;    //商户号对应的秘钥
    /**
     * Set on submit and cleared after a status answer; onResume queries status only while it is
     * true.
     */
    private boolean isPaying;//是否正在支付

    private JFTOrderinfoEntity jftOrderInfo;
    private TextView mPayName,mPayPrice;
    private Button mPaySubmit;
    private ListView mPayList;
    /**
     * Check-mark image of the selected row; it starts as row 0's image and is swapped on each tap.
     */
    private ImageView mOldCheckedView;
    /**
     * Index of the selected pay type; the default 0 matches the row that initViews marks as
     * checked.
     */
    private int mPosition;
    private PayUtil mPayUtil;
    private Toast mToast;
    protected Dialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayout("activty_mch_jft_pay"));
        initWidgets();
        initData();
        // A single Toast is reused so that a new message replaces the text instead of queuing
        // another toast.
        mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        mPayUtil = new PayUtil(this, APPID, KEY, VECTOR, SYSTEM_NAME, this, true);
        initViews();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        FlagControl.flag = true;
        Bundle extras = getIntent().getExtras();
        // The intent must carry extras holding a "jft" JFTOrderinfoEntity; neither the extras nor
        // the entity is null-checked.
        jftOrderInfo = (JFTOrderinfoEntity) extras.getSerializable("jft");
        mPayName.setText(jftOrderInfo.getGoods_name());
        // getTokenParam reads this text back as the amount, so the displayed price is exactly the
        // value that gets signed.
        mPayPrice.setText(jftOrderInfo.getMoney());
        CODE = jftOrderInfo.getPartner();
        APPID = jftOrderInfo.getAppid();
        COM_KEY = jftOrderInfo.getCom_key();
        KEY = jftOrderInfo.getKey();
        VECTOR = jftOrderInfo.getVector();
        RETURN_URL = jftOrderInfo.getReturnurl();
        NOTICE_URL = jftOrderInfo.getNotifyurl();
        OUT_TRADE_NO = jftOrderInfo.getOut_trade_no();
        ORDER_TIME = jftOrderInfo.getOrdertime();
        SYSTEM_NAME = "jft";
    }

    private void initViews() {
        List<PayTypeModel> list = new ArrayList<PayTypeModel>();
        // The type id (3 or 4) is what submit passes to getToken for the chosen row.
        list.add(new PayTypeModel("微信", 3, "微信"));
        list.add(new PayTypeModel("支付宝", 4, "支付宝"));
        JFTPayTypeAdapter adapter = new JFTPayTypeAdapter(list, this);
        mPayList.setAdapter(adapter);
        // Posted so that it runs after the list has laid out its rows, since getChildAt(0) has no
        // view before then.
        mPayList.post(new Runnable() {
            @Override
            public void run() {
                mOldCheckedView = (ImageView) mPayList.getChildAt(0).findViewById(getId("ImageButton_junpay_type_Checked"));
                mOldCheckedView.setImageResource(getDrawable("image_icon_radiobutton_yes"));
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On the first resume after onCreate isPaying is false, so the status query happens only
        // after a submit.
        if (mPayUtil == null || !isPaying) {
            return;
        }
        // 回到页面时查询最新支付状态
        mPayUtil.getPayStatus(new PayGetPayStatusListener() {

            @Override
            public void onPayStatus(int tag) {
                // Any tag other than 1 counts as failure, and the activity finishes in both cases.
                if (tag == 1) {
                    // 返回1表示支付成功
                    showToast("支付成功");
                    finish();
                } else {
                    showToast("支付失败");
                    finish();
                }
                isPaying = false;
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The progress dialog is closed whenever the activity is paused, so it is not left showing
        // over a dialog-less return.
        dismiss();
    }
    private TokenParam getTokenParam() {
        String money = this.mPayPrice.getText().toString();// 交易金额
        Log.e(TAG,ORDER_TIME);
        //生成签名
        String append = CODE + "&" + OUT_TRADE_NO + "&" + money + "&"
                + RETURN_URL + "&" + NOTICE_URL + "&" + ORDER_TIME
                + COM_KEY;
        // The MD5 result is upper-cased before it is stored as p7_sign.
        String sign = PayMD5Util.getMD5(append).toUpperCase();

        TokenParam params = new TokenParam();
        params.setP1_usercode(CODE);
        params.setP2_order(OUT_TRADE_NO);
        params.setP3_money(money);
        params.setP4_returnurl(RETURN_URL);
        params.setP5_notifyurl(NOTICE_URL);
        params.setP6_ordertime(ORDER_TIME);
        params.setP7_sign(sign);
        return params;

    }

    private void initWidgets() {
        TextView mTitle = (TextView) findViewById(getId("tv_mch_header_title"));
        mTitle.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        mTitle.setText("竣付通支付");
        ImageView mBack = (ImageView) findViewById(getId("iv_mch_header_back"));
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(backClick);

        mPayName = (TextView) findViewById(getId("junpay_TextView_name"));
        mPayPrice = (TextView) findViewById(getId("junpay_TextView_price"));
        mPayList = (ListView) findViewById(getId("junpay_listview"));
        mPaySubmit = (Button) findViewById(getId("junpay_button_submit"));
        mPaySubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is cancelable and has no cancel listener; otherwise it is closed only
                // through dismiss().
                mProgressDialog = ProgressDialog.show(MCJFTPayActivity.this, "", "获取支付信息...", false, true, null);
                // The type id comes from the adapter item at mPosition, so it follows the last row
                // tapped, or row 0.
                int typeId = ((PayTypeModel) mPayList.getAdapter().getItem(mPosition)).getTypeid();
                mPayUtil.getToken(getTokenParam(), typeId);
                // Set after getToken is requested, so the next onResume queries the status of this
                // payment.
                isPaying = true;
            }
        });
        mPayList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                mPosition = i;
                // The previous row's mark is cleared before the tapped row's is set; this relies
                // on mOldCheckedView having been assigned by the runnable posted in initViews.
                mOldCheckedView.setImageResource(getDrawable("image_icon_radiobutton_no"));
                mOldCheckedView = (ImageView) view.findViewById(getId("ImageButton_junpay_type_Checked"));
                mOldCheckedView.setImageResource(getDrawable("image_icon_radiobutton_yes"));
            }
        });
    }
    private void dismiss() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onPayException(String msg) {
        dismiss();
    }

    private void showToast(final String message) {
        // Runs on the UI thread so that it can be called from the pay-status callback, whichever
        // thread delivers it.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mToast.setText(message);
                mToast.show();
            }
        });
    }

    View.OnClickListener backClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // mPayUtil is null if onCreate stopped before constructing it.
        if (mPayUtil != null) {
            mPayUtil.destroy();
        }
        super.onDestroy();
    }
}
