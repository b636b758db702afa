/*
 * Builds and shows a full-width popup menu near the bottom of an Activity's screen, filling a grid
 * from parallel icon, label and id arrays. The caller constructs it with a Context that must be an
 * Activity and a mode string, then calls initMenu once before openPopMenuWindow or
 * closePopMenuWindow. initMenu reads the screen size, inflates the container and configures the
 * PopupWindow. By mode, it then calls setNormalMode or setYesOrNoMode to build listMap and pick a
 * grid, or it adds a separate layout instead. listMap, gridView and menuAdapter are shared state
 * that each mode setup rewrites.
 */
package com.gs.custom_ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.gs.adapter.MenuAdapter_;

import fkg.client.side.activity.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PopMenu 
{

	/**
	 * Null until initMenu runs; the open and close methods test for this and do nothing while it
	 * is null.
	 */
	public PopupWindow popupWindow_Menu = null;
	public LinearLayout popupWindow_Menu_parent = null;
	/**
	 * Screen pixel size captured by initMenu; openPopMenuWindow uses the height for its vertical
	 * offset.
	 */
	public int mScreenWidth = 0;
	public int mScreenHeight = 0;

	public Context context;
	public MenuAdapter_ menuAdapter;
	public GridView gridView = null;

	/**
	 * The three arrays are read in parallel by index, so they must keep the same length;
	 * setNormalMode turns entry i into one grid cell.
	 */
	public int[] menuImgSource = {R.drawable.menu_btn_cz,R.drawable.menu_btn_cz,R.drawable.menu_btn_cz};
	public String[] menuImgName = {"首页","删除","退出"};
	public int[] menuIds = {R.id.radio_button0,R.id.radio_button1,R.id.radio_button2};

	/**
	 * Yes/no layout of four cells where the first and last are blank spacers with source and id 0,
	 * so the two real buttons sit in the middle columns.
	 */
	public int[] menuImgSourceYn = {0,R.drawable.menu_btn_cz,R.drawable.menu_btn_cz,0};
	public String[] menuImgNameYn= {"","确定","取消", ""};
	public int[] menuIdsYn       = {0,1001,1003,0};
	/**
	 * Compared case-sensitively in initMenu against "normal", "yn" and "map_menu".
	 */
	public String showType = "Normal";

	/**
	 * Rows with "source", "name" and "id" keys, built by the mode setup methods and handed to the
	 * adapter.
	 */
	public List<Map<String, Object>> listMap;

	/**
	 * The Context is later cast to Activity, so it must be one before initMenu is called.
	 */
	public PopMenu(Context con,String showType_)
	{
		context = con;
		showType = showType_;
	}

	public void initMenu()
	{
		//获取窗口的宽度和高度  
		DisplayMetrics dm = new DisplayMetrics();  
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);  
		mScreenWidth = dm.widthPixels;  
		mScreenHeight = dm.heightPixels;  


		// Inflated with no parent; the popup window becomes its host.
		popupWindow_Menu_parent = (LinearLayout)  ((Activity) context).getLayoutInflater().inflate(R.layout.test1, null,false);
		// A tap handled by the container itself dismisses the popup.
		popupWindow_Menu_parent.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View arg0) {
				if(popupWindow_Menu != null)
					popupWindow_Menu.dismiss();
			}
		});


		// Alpha 0 makes the container's background drawable invisible while the view still
		// receives taps.
		popupWindow_Menu_parent.getBackground().setAlpha(0); //取值0~255  

		// The trailing true asks for focus, but setFocusable(false) below overrides it, so key
		// events such as Back stay with the Activity, which can then call closePopMenuWindow.
		popupWindow_Menu = new PopupWindow(popupWindow_Menu_parent,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT,true);		
		popupWindow_Menu.setFocusable(false);	
		popupWindow_Menu.setOutsideTouchable(true);	
		// A non-null background drawable is what lets the outside-touch setting dismiss the window
		// on platform versions that require one.
		popupWindow_Menu.setBackgroundDrawable(new BitmapDrawable());
		popupWindow_Menu.setOnDismissListener(new PopupWindow.OnDismissListener()
		{

			@Override
			public void onDismiss() {
			}
		});	
		// Only an exact match runs a branch; any other value leaves gridView and menuAdapter as
		// they were.
		if(showType.equals("normal"))
		   {
			  setNormalMode();
			  menuAdapter = new MenuAdapter_(context, listMap);
			  gridView.setAdapter(menuAdapter);	

		   }else if (showType.equals("yn")){

			  setYesOrNoMode();
			  menuAdapter = new MenuAdapter_(context, listMap);
			  gridView.setAdapter(menuAdapter);

		   }else if(showType.equals("map_menu")){
			   // Map mode uses no grid adapter: it hides the first grid and appends a separately
			   // inflated layout to the container.
			   gridView = (GridView)popupWindow_Menu_parent.findViewById(R.id.gridview1);
			   gridView.setVisibility(View.GONE);
			   LinearLayout map_menu_linLayout = (LinearLayout)  ((Activity) context).getLayoutInflater().inflate(R.layout.map_menue_item, null,false);
			   popupWindow_Menu_parent.addView(map_menu_linLayout);
			   
		   }

	}
	public void openPopMenuWindow()
	{
		if(popupWindow_Menu != null)
		{
			if(!popupWindow_Menu.isShowing())
			{
				// Centered, then moved down by screen height minus 150 px, so a 1920 px tall
				// screen gives a 1770 px offset; the isShowing check prevents a second show on an
				// open window.
				popupWindow_Menu.showAtLocation(popupWindow_Menu_parent, Gravity.CENTER, 0, mScreenHeight - 150);
			}
		}

	}
	public boolean closePopMenuWindow()
	{
		// Returns true only when a showing window was dismissed, so a caller can tell whether
		// anything closed.
		if(popupWindow_Menu != null)
		{
			if(popupWindow_Menu.isShowing())
			{
				popupWindow_Menu.dismiss();
				return true;
			}
		}
		return false;
	}

	
	public void setYesOrNoMode()
	{
		// Rebuilt from scratch, so repeated calls never duplicate rows.
		listMap = new ArrayList<Map<String, Object>>();	
		for (int i = 0; i < menuImgSourceYn.length; i++) {  
			Map<String, Object> map = new HashMap<String, Object>();  
			map.put("source", menuImgSourceYn[i]);  
			map.put("name", menuImgNameYn[i]);
			map.put("id", menuIdsYn[i]);
			listMap.add(map);  
		} 
		// Always uses the second grid, whatever the row count.
		gridView  = (GridView) popupWindow_Menu_parent.findViewById(R.id.gridview2);	
		gridView.setVisibility(View.VISIBLE);
	}


	public void setNormalMode()
	{
		listMap = new ArrayList<Map<String, Object>>();	
		for (int i = 0; i < menuImgSource.length; i++) {  
			Map<String, Object> map = new HashMap<String, Object>();  
			map.put("source", menuImgSource[i]);  
			map.put("name", menuImgName[i]);	
			map.put("id", menuIds[i]);
			listMap.add(map);  
		} 
		// The three normal entries give size 3, which is not over 4, so the second grid is used;
		// only more than four entries switch to the first grid.
		if(listMap.size()>4)
		    gridView  = (GridView) popupWindow_Menu_parent.findViewById(R.id.gridview1);	
		else		
			gridView  = (GridView) popupWindow_Menu_parent.findViewById(R.id.gridview2);
		gridView.setVisibility(View.VISIBLE); 
	}

}
