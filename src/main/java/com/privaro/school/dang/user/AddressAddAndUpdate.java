/*
 * Form for creating or editing a delivery address. An AddressBean in the "addressbean" extra
 * switches it to edit mode: the fields and the province, city and district ids are prefilled, and
 * saving posts to the edit endpoint with the address id. Otherwise it posts to the add endpoint
 * with the "userid" family id. The region is picked on a separate screen, whose result fills both
 * the label and the three ids. On a status "1" reply the activity finishes with result code 2,
 * which the address list checks for.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.city.ProvinceActivity;
import com.privaro.school.dang.user.bean.AddressBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddressAddAndUpdate extends Activity implements View.OnClickListener {
    private Context context;
    private TextView mTxt_select_address;
    private EditText mEdt_reciver_name, mEdt_reciver_tel, mEdt_reciver_address_detail;
    /**
     * One reusable parameter list; it is cleared before each submit, so repeated taps do not pile
     * up duplicate parameters.
     */
    private List<NameValuePair> pairs;
    /**
     * These stay null until a region is chosen or prefilled, and submit refuses to send while any
     * of them is null.
     */
    private String proId, cityId, areaId; //省,市, 县
    private AddressBean addressBean;
    private String userId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_update_address);
        context = this;
        pairs = new ArrayList<NameValuePair>();
        addressBean = (AddressBean) getIntent().getSerializableExtra("addressbean");
        userId = getIntent().getStringExtra("userid");
        findView();
    }


    private void findView() {
        TextView mTxt_title_name = (TextView) findViewById(R.id.txt_title_name);
        mTxt_select_address = (TextView) findViewById(R.id.txt_reciver_address);
        mTxt_select_address.setOnClickListener(this);
        mEdt_reciver_name = (EditText) findViewById(R.id.edt_reciver_name);
        mEdt_reciver_tel = (EditText) findViewById(R.id.edt_reciver_tel);

        mEdt_reciver_address_detail = (EditText) findViewById(R.id.edt_reciver_address_detail);
        if (addressBean != null) {
            mTxt_title_name.setText("修改地址");
            mTxt_select_address.setText(addressBean.getAddmre());
            mEdt_reciver_name.setText(addressBean.getContactpeople());
            mEdt_reciver_tel.setText(addressBean.getContactphone());
            mEdt_reciver_address_detail.setText(addressBean.getAddress());
            // Copying the stored ids lets an edit be saved without choosing the region again.
            proId = addressBean.getProid(); cityId = addressBean.getCityid(); areaId = addressBean.getAreaid();

        } else {
            mTxt_title_name.setText("添加地址");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            case R.id.btn_submit:
                String reciver_address_detail = mEdt_reciver_address_detail.getText().toString().trim();
                String reciver_tel = mEdt_reciver_tel.getText().toString().trim();
                String reciver_name = mEdt_reciver_name.getText().toString().trim();

                // The checks stop at the first failure, so one tap shows at most one message;
                // trimmed blank input counts as empty.
                if (reciver_name.equals("")) {
                    ToastUtil.showToast(context, "请输入收货人姓名");
                    return;
                }
                if (reciver_tel.equals("")) {
                    ToastUtil.showToast(context, "请输入联系电话");
                    return;
                }
                // The region is checked through its three ids; the label text itself is never
                // validated.
                if (proId == null || cityId == null || areaId == null) {
                    ToastUtil.showToast(context, "请选择省、市、县/区");
                    return;
                }
                if (reciver_address_detail.equals("")) {
                    ToastUtil.showToast(context, "请输入详细地址");
                    return;
                }
                pairs.clear();
                pairs.add(new BasicNameValuePair("proid", proId));
                pairs.add(new BasicNameValuePair("cityid", cityId));
                pairs.add(new BasicNameValuePair("areaid", areaId));
                pairs.add(new BasicNameValuePair("address", reciver_address_detail));
                pairs.add(new BasicNameValuePair("contactphone", reciver_tel));
                pairs.add(new BasicNameValuePair("contactpeople", reciver_name));
                String url;
                // An edit sends the address id and no family id, while an add sends the family id
                // instead, so the two endpoints receive different key sets.
                if (addressBean != null) {
                    pairs.add(new BasicNameValuePair("id", addressBean.getId()));
                    url = URLCon.HOST + "phone/FamilyAddressEdit.aspx";
                } else {
                    pairs.add(new BasicNameValuePair("familyid", userId));
                    url = URLCon.HOST + "phone/FamilyAddressAdd.aspx";
                }
                SaveAddress(url, pairs);
                break;
            case R.id.txt_reciver_address:
                startActivityForResult(new Intent(context, ProvinceActivity.class), 1);
                break;
        }
    }

    private void SaveAddress(String url, List<NameValuePair> pairs) {
        // The pairs list is handed to the request, so the form fields travel there rather than in
        // the URL.
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, pairs, null,
                false, null, true, "正在保存地址......",
                new AsyncTaskJsonUtil.ResultCallBack() {
                    @Override
                    public void JSONResult(JSONObject result) {
                        if (result.optString("status").equals("1")) {
                            ToastUtil.showToast(context, "保存成功");
                            // Result code 2 is set only on success, so the caller reloads only
                            // after a real save.
                            setResult(2);
                            finish();
                        } else {
                            ToastUtil.showToast(context, "保存失败！");
                        }
                    }
                });
        jsonUtil.execute(url);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a picker result with code 1 updates the label and all three ids together, which
        // keeps the text and the ids in step; cancelling keeps the previous choice.
        if (requestCode == 1 && resultCode == 1) {
            String address = data.getStringExtra("addressname");
            mTxt_select_address.setText(address);
            proId = data.getStringExtra("proid");
            cityId = data.getStringExtra("cityid");
            areaId = data.getStringExtra("areaid");
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
