/*
 * Shows one child's attendance records for one month; both the month and the child id come from
 * the launching intent. Four tabs each pick a status value from 1 to 4. Clicking a tab resets all
 * tab labels to black, highlights the chosen one in orange and fetches the records for that
 * status. The inner AttAdapter shows those records with an icon chosen by the same value. findView
 * clicks the first tab, so a list loads as soon as the screen opens.
 */
package com.privaro.school.dang.shouye;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendavik.util.net.AsyncTaskJsonUtil;
import com.privaro.school.dang.contants.URLCon;
import com.privaro.school.R;
import com.privaro.school.dang.shouye.bean.StudentAttBean;
import com.privaro.school.dang.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class StudentAttDetailActivity extends Activity implements View.OnClickListener{

	private Context context;
	private String childId;
	/**
	 * Defaults to -1 when the intent carries no month; the value goes into the query unchanged.
	 */
	private int month;
	
	private RelativeLayout mLay_rela_att1;
	private TextView mTxt_student_att1;
	private TextView mTxt_student_att2;
	private TextView mTxt_student_att3;
	private TextView mTxt_student_att4;
	/**
	 * Id of the tab last loaded; -1 matches no view id, so the first click always loads, and
	 * clicking the current tab again does nothing.
	 */
	private int currentIndex = -1;
	private ListView mList_student_att;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_student_att_detail_list);
		context = this;
		
		month = getIntent().getIntExtra("month", -1);
		childId = getIntent().getStringExtra("childid");
		
		findView();
	}
	
	/**
	 * 查找view
	 */
	private void findView() {
		mList_student_att = (ListView) findViewById(R.id.list_student_att);
		TextView mTxt_empty = (TextView) findViewById(R.id.txt_empty);
		mList_student_att.setEmptyView(mTxt_empty);
		
		mLay_rela_att1 = (RelativeLayout) findViewById(R.id.lay_rela_att1);
		mLay_rela_att1.setOnClickListener(this);
		findViewById(R.id.lay_rela_att2).setOnClickListener(this);
		findViewById(R.id.lay_rela_att3).setOnClickListener(this);
		findViewById(R.id.lay_rela_att4).setOnClickListener(this);
		mTxt_student_att1 = (TextView) findViewById(R.id.txt_att1);
		mTxt_student_att2 = (TextView) findViewById(R.id.txt_att2);
		mTxt_student_att3 = (TextView) findViewById(R.id.txt_att3);
		mTxt_student_att4 = (TextView) findViewById(R.id.txt_att4);
		
		// Clicked only after all four labels are found, since onClick recolors every one of them.
		mLay_rela_att1.performClick();
	}
	
	/**
	 * 初始化数据
	 */
	private void initData(final int noonStatus) {
		String url = URLCon.HOST + "phone/AttendanceList.aspx?StudentId="+childId+"&month="+month+"&noonStatus="+noonStatus;
		Log.d("haha", url);
		
		// 获取数据
		AsyncTaskJsonUtil jsonUtil = new AsyncTaskJsonUtil(context,null,null,false,
				null,true,"正在加载......",
				new AsyncTaskJsonUtil.ResultCallBack() {
			
			@Override
			public void JSONResult(JSONObject jsonObject) {
				// A missing Attendance array or non-object entries give an empty or shorter list,
				// never null, so getCount always has a list and the empty text shows when nothing
				// matched.
				JSONArray jsonArray = jsonObject.optJSONArray("Attendance");
				List<StudentAttBean> attBeans = new ArrayList<StudentAttBean>();
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject object = jsonArray.optJSONObject(i);
						if (object != null) {
							attBeans.add(new StudentAttBean(object));
						}
					}
				}
				// 设置适配器
				mList_student_att.setAdapter(new AttAdapter(noonStatus,attBeans));
			}
		});
		jsonUtil.execute(new String[]{url});
	}
	
	@Override
	public void onClick(View v) {
		 if (currentIndex != v.getId()) {
			 // Labels are reset before the switch, so any click with a new id, btnHeadBack
			 // included, turns all four tabs black.
			 initTextColor();
			switch (v.getId()) {
			case R.id.btnHeadBack:
				finish();
				break;
				
			case R.id.lay_rela_att1:
				initData(1);
				mTxt_student_att1.setTextColor(getResources().getColor(R.color.orange));
				// currentIndex changes only for the four tabs, never for the back button.
				currentIndex = v.getId();
				break;
				
			case R.id.lay_rela_att2:
				initData(2);
				mTxt_student_att2.setTextColor(getResources().getColor(R.color.orange));
				currentIndex = v.getId();
				break;
			
			case R.id.lay_rela_att3:
				initData(3);
				mTxt_student_att3.setTextColor(getResources().getColor(R.color.orange));
				currentIndex = v.getId();
				break;
				
			case R.id.lay_rela_att4:
				initData(4);
				mTxt_student_att4.setTextColor(getResources().getColor(R.color.orange));
				currentIndex = v.getId();
				break;
			default:
				break;
			}
		}
	}
	
	private void initTextColor() {
		mTxt_student_att1.setTextColor(getResources().getColor(R.color.black));
		mTxt_student_att2.setTextColor(getResources().getColor(R.color.black));
		mTxt_student_att3.setTextColor(getResources().getColor(R.color.black));
		mTxt_student_att4.setTextColor(getResources().getColor(R.color.black));
	}
	
	
	class AttAdapter extends BaseAdapter{
		private List<StudentAttBean> attBeans;
		private int noonStatus;
		
		/**
		 * Indexed by noonStatus - 1, so tab 3 sends noonStatus 3 and every row shows att_3.
		 */
		private int[] status_img = {R.drawable.att_1,R.drawable.att_2,R.drawable.att_3,R.drawable.att_4}; 
		
		/**
		 * Each adapter is bound to the status it was built for, so all of its rows share one icon.
		 */
		public AttAdapter(int noonStatus,List<StudentAttBean> attBeans) {
			this.attBeans = attBeans;
			this.noonStatus = noonStatus;
		}

		@Override
		public int getCount() {
			return attBeans.size();
		}
		@Override
		public Object getItem(int position) {
			return attBeans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled through the ViewHolder stored as the view's tag, so findViewById
			// runs only when a row is first inflated.
			ViewHolder holder=null;
			if (convertView==null) {
				holder = new ViewHolder();
				convertView = getLayoutInflater().inflate(R.layout.adapter_student_att, null);
				holder.mImg_status = (ImageView) convertView.findViewById(R.id.img_status);
				holder.mTxt_status = (TextView) convertView.findViewById(R.id.txt_status);
				holder.mTxt_time = (TextView) convertView.findViewById(R.id.txt_time);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			StudentAttBean attBean = attBeans.get(position);
			holder.mTxt_time.setText(Utils.DateFormat(attBean.getDeviceDate(), "yyyy-MM-dd  HH:mm:ss"));
			// The status text is the two bean fields joined with no separator.
			holder.mTxt_status.setText(attBean.getNoonResult()+attBean.getNoonStatusResult());
			holder.mImg_status.setImageResource(status_img[(noonStatus-1)]);

			return convertView;
		}
		
	}
	
	
	class ViewHolder{
		ImageView mImg_status;
		TextView mTxt_time;
		TextView mTxt_status;
	}

}
