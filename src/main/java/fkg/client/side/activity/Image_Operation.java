/*
 * Lists the pictures of one form record in a grid and deletes checked ones over two presses.
 * loadImages and the delete request both go through setParam. wsh fills the grid from PICNAME, or
 * reloads the list after a delete. showDelete and checkedPositions are static fields that the page
 * resets in onCreate and in showImages, so each new list starts with delete mode off and nothing
 * checked.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.gs.adapter.ImageOperationAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.task.WebServicesMethodNames;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 图片管理: the pictures of record FID of form OP_ID (getOpTableImage) in a grid. "删除" shows a
 * check box on each; pressed again it deletes the checked ones (deleteImage) and reloads.
 */
public class Image_Operation extends Activity implements OnClickListener {
	/** Whether the grid shows its check boxes. */
	public static boolean showDelete = false;
	/** Grid positions checked for deleting. */
	public static List<Integer> checkedPositions = new ArrayList<Integer>();

	private String OP_ID, FID;
	private GridView imgop_gv;
	private TextView imgop_delete;
	private List<String> listImg = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_operation);
		OP_ID = getIntent().getStringExtra("OP_ID");
		FID = getIntent().getStringExtra("FID");
		findViewById(R.id.imgop_back).setOnClickListener(this);
		imgop_delete = (TextView) findViewById(R.id.imgop_delete);
		imgop_delete.setOnClickListener(this);
		imgop_gv = (GridView) findViewById(R.id.imgop_gv);
		// Static state outlives an earlier page, so it is cleared before the first load.
		showDelete = false;
		checkedPositions.clear();
		loadImages();
	}

	private void loadImages() {
		WebServicesMap servicesParameters = new WebServicesMap();
		// OP_ID must parse as an integer, or Integer.parseInt throws NumberFormatException.
		servicesParameters.put("Integer", Integer.parseInt(OP_ID));
		servicesParameters.put("String", FID);
		setParam(WebServicesMethodNames.GETOPTABLEIMAGE, servicesParameters);
	}

	private void setParam(String methodName, WebServicesMap servicesParameters) {
		if (GetNetWork.getDecideNetwork(this)) {
			// Loading and deleting share this path, so both show the progress dialog and both open
			// the network prompt when offline.
			ProgressUtil.show(this, R.string.loading);
			new CurrencyTask(methodName, servicesParameters, wsh, this).execute();
		} else {
			startActivity(new Intent(this, NetworkPromptActivity.class));
		}
	}

	private void showImages(List<String> list) {
		// Each new list leaves delete mode, because checked positions refer to the old list and
		// could point to other pictures.
		listImg = list;
		showDelete = false;
		checkedPositions.clear();
		imgop_delete.setText("删除");
		imgop_gv.setAdapter(new ImageOperationAdapter(listImg, this));
	}

	private WebServicesHandler wsh = new WebServicesHandler(this) {
		@SuppressWarnings("unchecked")
		@Override
		public void successGetInfos(Context context, Map<String, Object> connMap, String methodName) {
			List<Map<String, Object>> list = (List<Map<String, Object>>) connMap.get("connList");
			if (WebServicesMethodNames.GETOPTABLEIMAGE.equals(methodName)) {
				List<String> names = new ArrayList<String>();
				for (Map<String, Object> row : list) {
					names.add((String) row.get("PICNAME"));
				}
				showImages(names);
			} else if (WebServicesMethodNames.DELETEIMAGE.equals(methodName)) {
				// The list is reloaded whether or not the delete worked, and the reload also
				// leaves delete mode.
				if ("true".equals(list.get(0).get("bool"))) {
					Toast.makeText(Image_Operation.this, "删除成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(Image_Operation.this, "删除失败", Toast.LENGTH_SHORT).show();
				}
				loadImages();
			}
		}

		@Override
		public void noInfos(Context context, String methodName) {
			if (WebServicesMethodNames.GETOPTABLEIMAGE.equals(methodName)) {
				// Only the list request has an empty state. It clears the grid so that deleted
				// pictures do not stay on screen.
				showImages(new ArrayList<String>());
				Toast.makeText(Image_Operation.this, "暂无图片", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void netWorkError(Context context, String methodName) {
			Toast.makeText(Image_Operation.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}

		@Override
		public void getDataError(Context context, String methodName) {
			Toast.makeText(Image_Operation.this, R.string.getDataError, Toast.LENGTH_SHORT).show();
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imgop_back:
			finish();
			break;
		case R.id.imgop_delete:
			if (!showDelete) {
				showDelete = true;
				imgop_delete.setText("确定");
				// The grid gets a new adapter after showDelete is set, so it is redrawn in delete
				// mode.
				imgop_gv.setAdapter(new ImageOperationAdapter(listImg, this));
			} else if (checkedPositions.isEmpty()) {
				showImages(listImg);
			} else {
				WebServicesMap servicesParameters = new WebServicesMap();
				servicesParameters.put("Integer", Integer.parseInt(OP_ID));
				servicesParameters.put("String", FID);
				// The parameters are OP_ID, FID, then one picture name for each checked position,
				// in the order of the checked list.
				for (int position : checkedPositions) {
					servicesParameters.put("String", listImg.get(position));
				}
				setParam(WebServicesMethodNames.DELETEIMAGE, servicesParameters);
			}
			break;
		}
	}
}
