/*
 * Lists the family's saved addresses and lets the user add, edit or delete them, or choose one in
 * pick mode. The list is fetched by family id and placed into a fresh adapter. Add and edit open
 * the address form with request code 2, and a result code 2 triggers a full reload. A delete is
 * confirmed in a dialog and sent to the server; on success the row is removed from the in-memory
 * list, so only an adapter refresh is needed. With "type" 1, a tapped row is returned to the
 * caller instead.
 */
package com.privaro.school.dang.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.rendavik.util.DialogUtils;
import com.rendavik.util.ToastUtil;
import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.user.bean.AddressBean;
import com.privaro.school.dang.user.bean.AddressListBean;

import java.util.List;

import org.json.JSONObject;

public class AddressListActivity extends Activity implements AdapterView.OnItemClickListener {
    private Context context;
    private ListView mList_address;
    private AddressAdapter adapter;
    /**
     * Shared by the adapter and the delete callback; it is replaced as a whole on every load.
     */
    private List<AddressBean> addressBeans;
    private String userId;
    private int type = 0; //0:直接管理地址，不返回信息,1：返回地址信息

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_address_list);
        context = this;
        userId = getIntent().getStringExtra("userid");
        type = getIntent().getIntExtra("type", 0);
        Log.d("", userId);
        findView();
        initData();
    }

    private void findView() {
        mList_address = (ListView) findViewById(R.id.list_address);
        mList_address.setOnItemClickListener(this);

    }

    private void initData() {
        String url = URLCon.HOST + "phone/FamilyAddressList.aspx?familyid="+userId;
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
                false, null, true, "正在加载......",
                new AsyncTaskJsonUtil.ResultCallBack() {
                    @Override
                    public void JSONResult(JSONObject result) {
                        // The whole reply is handed to AddressListBean without a status check, and
                        // a new adapter is set each time, so a reload drops any earlier rows.
                        AddressListBean listBean = new AddressListBean(result);
                        addressBeans = listBean.getAddressBeans();
                        adapter = new AddressAdapter();
                        mList_address.setAdapter(adapter);
                    }
                });
        jsonUtil.execute(url);
    }

    private void deleteAddress(final AddressBean addressBean) {
        // The address parameter is final, so the callback removes exactly the tapped entry from
        // the list.
        String url = URLCon.HOST + "phone/FamilyAddressDel.aspx?id=" + addressBean.getId();
        AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context, null, null,
                false, null, true, "删除地址......",
                new AsyncTaskJsonUtil.ResultCallBack() {
                    @Override
                    public void JSONResult(JSONObject result) {
                        if (result.optString("status").equals("1")) {
                            ToastUtil.showToast(context, "删除成功！");
                            // Removing the entry locally avoids a second fetch; this must be the
                            // same list the adapter reads, or the rows and the data would
                            // disagree.
                            addressBeans.remove(addressBean);
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showToast(context, "删除失败！");
                        }
                    }
                });
        jsonUtil.execute(url);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In type 0, tapping a row does nothing; editing and deleting go through the row's own
        // buttons.
        if (type == 1) {
            AddressBean addressBean = (AddressBean) mList_address.getAdapter().getItem(position);
            Intent intent = new Intent();
            intent.putExtra("addressbean", addressBean);
            // Result code 1 with the "addressbean" extra is what a caller in pick mode reads back.
            setResult(1, intent);
            finish();
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnHeadBack:
                finish();
                break;
            case R.id.btn_add:
                // Only the add path passes "userid"; the edit path sends the address bean, whose
                // id is what the edit endpoint uses.
                Intent intent2 = new Intent(context, AddressAddAndUpdate.class);
                intent2.putExtra("userid", userId);
                startActivityForResult(intent2, 2);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Add and edit share request code 2, so either one reloads the list after a successful
        // save.
        if (requestCode == 2 && resultCode == 2) {
            initData();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private class AddressAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // The adapter is created only after addressBeans is set, so the count always reads a
            // loaded list.
            return addressBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return addressBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are just positions, so they shift after a delete.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Rows are inflated once and then reused through the holder tag, so the buttons are
            // rebound on every call to point at the current row's address.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.adapter_address_item, null);
                holder.mTxt_reciver_name = (TextView) convertView.findViewById(R.id.txt_reciver_name);
                holder.mTxt_reciver_tel = (TextView) convertView.findViewById(R.id.txt_reciver_tel);
                holder.mTxt_reciver_address = (TextView) convertView.findViewById(R.id.txt_reciver_address);
                holder.mTxt_btn_edt = (TextView) convertView.findViewById(R.id.txt_btn_address_edt);
                holder.mTxt_btn_delete=(TextView) convertView.findViewById(R.id.txt_btn_address_delete);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final AddressBean addressBean = addressBeans.get(position);
            holder.mTxt_reciver_name.setText("收货人：" + addressBean.getContactpeople());
            holder.mTxt_reciver_tel.setText("电话：" + addressBean.getContactphone());
            // The region label and the street detail are joined with no separator.
            holder.mTxt_reciver_address.setText("收货地址：" + addressBean.getAddmre() + addressBean.getAddress());
            holder.mTxt_btn_edt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context, AddressAddAndUpdate.class);
                    intent.putExtra("addressbean", addressBean);
                    startActivityForResult(intent, 2);
                }
            });
            holder.mTxt_btn_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteAddress runs from the dialog callback, not directly on the tap.
                    DialogUtils.alertDialog(context,"确定删除该地址吗？","删除","取消",true,new DialogUtils.ReshActivity() {
                        @Override
                        public void reshActivity() {
                            deleteAddress(addressBean);
                        }
                    });
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        TextView mTxt_reciver_name;
        TextView mTxt_reciver_tel;
        TextView mTxt_reciver_address;
        TextView mTxt_btn_edt; //收获地址编辑
        TextView mTxt_btn_delete;  //收获地址删除
    }
}
