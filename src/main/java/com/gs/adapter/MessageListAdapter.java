package com.gs.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.xiaoneng.image.ImageShow;
import cn.xiaoneng.uiapi.Ntalker;
import cn.xiaoneng.uiutils.XNUIUtils;
import cn.xiaoneng.utils.NtLog;

import fkg.client.side.activity.MyChatActivity;
import fkg.client.side.activity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 咨询界面listview适配器
 * 
 */
public class MessageListAdapter extends BaseAdapter{
    
    private List<Map<String, Object>>listItems;//数据源
    private LayoutInflater listContainer;  //视图容器
    private Context context;//运行上下文     
     
    public MessageListAdapter(Context context, List<Map<String, Object>> data){
        this.context = context;   
        listContainer = LayoutInflater.from(context); //创建视图容器 
        listItems=data;
    }   
    @Override  
    public int getCount() {  
      
        // listItems must not be null, unlike the null checks in the other adapters.
        return listItems.size();//返回列表的长度          
    }  
    @Override  
    public Object getItem(int position) {  
      
        return listItems.get(position);  
    }  
  
    @Override  
    public long getItemId(int position) {  
      
        return position;  
    }
    /**
     * 存放控件
     */
    public final class ListItemView{
        public TextView tv_kfname;
        public TextView tv_msginfo;
        public RelativeLayout rl_count;
        public TextView tv_count;
        public TextView tv_time;
    	public ImageView iv_icon;
    }   

	@Override  
    public View getView(final int position, View convertView, ViewGroup parent) { 
        final ListItemView  listItemView;  
        if (convertView == null) {
        	listItemView = new ListItemView(); 
            //获取list_item布局文件的视图
        	convertView = listContainer.inflate(R.layout.message_list_item, null);
			//获取控件对象
            listItemView.tv_kfname = (TextView) convertView.findViewById(R.id.tv_kfname);
            listItemView.tv_msginfo = (TextView) convertView.findViewById(R.id.tv_msginfo);
            listItemView.rl_count = (RelativeLayout)convertView.findViewById(R.id.rl_count);
            listItemView.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            listItemView.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            listItemView.iv_icon = (ImageView) convertView.findViewById(R.id.iv_listicon);
            //设置控件集到convertView
            convertView.setTag(listItemView);
        } else {
        	listItemView = (ListItemView)convertView.getTag();
        }
        //设置文字和图片
        final Map<String, Object> settinginfo = listItems.get(position);
        
        // Every item is a Map built elsewhere. The casts below need String values for the text
        // keys and Boolean/Integer values for the flags.
        String settingid = (String) settinginfo.get("settingid");
        String uicon = (String) settinginfo.get("uicon");
       
        NtLog.i_ui("xnxn咨询列表,listview列表中的未读消息，客服名字="+(String) settinginfo.get("uname")+",内容="+(String) settinginfo.get("textmsg")+",settingid="+settingid+",uicon=="+uicon);
        
        
        listItemView.iv_icon.setVisibility(View.VISIBLE);
        
        // The avatar is loaded only when "uicon" is present. R.drawable.pic_icon is shown while it
        // loads and if it fails.
        if (uicon != null) {
        	 ImageShow.getInstance(context).DisplayImage(4, null,uicon, listItemView.iv_icon, null, R.drawable.pic_icon, R.drawable.pic_icon, null);
		}
        String uname = (String) settinginfo.get("uname");
        // An empty or missing name falls back to the default customer-service label.
        if(TextUtils.isEmpty(uname)) uname ="在线客服";
        listItemView.tv_kfname.setVisibility(View.VISIBLE);
        listItemView.tv_kfname.setText(uname);
        // "isSelfMsg" is unboxed, so every item must carry it. "isunread" and "messagecount" are
        // read only for messages not sent by the user.
        if(!(Boolean) settinginfo.get("isSelfMsg")){
        	boolean isunread = (Boolean) settinginfo.get("isunread");
        	int count = (Integer) settinginfo.get("messagecount");
        	if(isunread){
        		listItemView.rl_count.setVisibility(View.VISIBLE);
        		listItemView.tv_count.setText(count+"");
        	}else{
        		// The count is cleared explicitly so a reused row does not keep another
        		// conversation's unread badge.
        		listItemView.tv_count.setText("");
        		listItemView.rl_count.setVisibility(View.GONE);
        	}
        }else{
        	listItemView.tv_kfname.setVisibility(View.VISIBLE);
        	listItemView.rl_count.setVisibility(View.GONE);
        	listItemView.tv_count.setText("");
        }
        
        listItemView.tv_msginfo.setText((String) settinginfo.get("textmsg"));
        Log.d("xiaoneng", "MessageListAdapter getView() textmsg = "+(String) settinginfo.get("textmsg") );
        // "msgtime" must be an epoch value in milliseconds. A missing key becomes "null", which
        // fails in Long.parseLong.
        String time = TimeStamp2Date("" + settinginfo.get("msgtime"));
        listItemView.tv_time.setText(time);
        //绑定长按删除监听
        convertView.setOnLongClickListener(new View.OnLongClickListener(){
			@Override
			public boolean onLongClick(View v) {
				new AlertDialog.Builder(v.getContext()).setMessage("确定要删除吗？")
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The item is deleted by settingid first, then removed locally by
								// the position captured when this row was bound.
								Ntalker.getBaseInstance().deleteSettingInfoItem((String)settinginfo.get("settingid"));
								listItems.remove(position);
								notifyDataSetChanged();
							}
						}).setNegativeButton("取消", null).show();
				// Returning false leaves the long press unconsumed.
				return false;
			}
        	
        });
        //绑定进入对话的监听
        convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Ntalker.getBaseInstance().startChat(v.getContext(), (String)settinginfo.get("settingid"), null, null, MyChatActivity.class);
			}
		});
        return convertView;  
    }  
    
    /**
	 * 将时间戳转换为时间，当天的只显示时分
	 * 
	 * @return 格式化后的时间
	 */
	private String TimeStamp2Date(String timestampString) {
		// This parse sits outside the try block, so a non-numeric timestamp throws to the caller.
		Long timestamp = Long.parseLong(timestampString);
		String date_rec = new SimpleDateFormat("MM-dd HH:mm").format(new Date(
				timestamp));
		// The first six characters are "MM-dd ", for example "03-15 ". Only month and day are
		// compared with today; if they match, only "HH:mm" is shown.
		String data1 = date_rec.substring(0, 6);
		try {
			long mdates = Long.parseLong(XNUIUtils.getTime());
			String date_now = new SimpleDateFormat("MM-dd HH:mm").format(new Date(mdates));
			
			String data2 = date_now.substring(0, 6);
			if (data1.equals(data2)) {
				date_rec = new SimpleDateFormat("HH:mm").format(new Date(
						timestamp));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date_rec;
	}
	
	/**
	 * Formatting to whole seconds and parsing back drops the milliseconds. The returned string
	 * always ends in "000", for example "1700000000000".
	 */
	public static String getTime() throws ParseException{
		Date d=new Date();
		SimpleDateFormat sp =new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
		String nowText=sp.format(d);
		Date date = sp.parse(nowText);
		return date.getTime()+"";
	}
    
}
