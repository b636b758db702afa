/*
 * A slide-in filter panel that returns a promotion flag and a price range to the activity that
 * opened it. setDialog sizes the window before the views are looked up, initUI wires the views and
 * the swipe-to-close, and initData restores the choices the caller passed in. toggleCx keeps iscx
 * and iscx2 in step with the promotion tile, and the confirm view sends them back with result code
 * 5566.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.gs.util.StrUtils;
import com.gs.view.MyRightView;

/*
 * 右侧滑界面
 */
public class FKG_JiFenShaiXuanRightActivity extends Activity implements
		View.OnClickListener {
	private MyRightView silde;
	private boolean isptzy = false;//平台自营
	private boolean isrzdp = false;//入驻店铺
	/**
	 * iscx holds the state the next toggleCx call will apply, not the current one: true means the
	 * tile now shows unselected.
	 */
	private boolean iscx = false;//促销
	private boolean isxn = false;//虚拟
	private String zuidijia = "";//最低价
	private String zuigaojia = "";//最高价
	private TextView tv_shaixuan_pingtaiziying, tv_shaixuan_ruzhudianpu,
			tv_shaixuan_chuxiao, tv_shaixuan_xuni;
	private EditText ed_shaixuan_zuidijia, ed_shaixuan_zuigaojia;
	private TextView tv_chongzhi, tv_shaixuan;
	private String isptzy2 = "";
	private String isrzdp2 = "";
	/**
	 * iscx2 is "true" while promotion is selected and "" otherwise; this is the value the caller
	 * receives.
	 */
	private String iscx2 = "";
	private String isxn2 = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jifenshaixuan);
		setDialog();
		initUI();
		initData();
	}

	/**
	 * 初始化数据
	 */
	private void initData() {
		Intent i = this.getIntent();
		iscx2 = i.getStringExtra("iscx2");
		zuidijia = i.getStringExtra("zuidijia");
		zuigaojia = i.getStringExtra("zuigaojia");
		// A non-empty "iscx2" from the caller sets iscx so that the toggleCx call below shows
		// promotion as selected.
		if (StrUtils.isNotNull(iscx2)) {
			iscx = true;
		}

		toggleCx();
		// The price fields stay empty when the caller passed no price.
		if (StrUtils.isNotNull(zuidijia)) {
			ed_shaixuan_zuidijia.setText(zuidijia);
		}
		if (StrUtils.isNotNull(zuigaojia)) {
			ed_shaixuan_zuigaojia.setText(zuigaojia);
		}
	}

	/**
	 * Flips the promotion tile. Starting from iscx true, the tile turns green with white text,
	 * iscx2 becomes "true" and iscx becomes false; the next call reverses all three.
	 */
	public void toggleCx() {
		if (iscx) {
			iscx = false;
			iscx2 = "true";
			tv_shaixuan_chuxiao.setBackground(this.getResources().getDrawable(
					R.drawable.textview_bg_shaixuanlvse));
			tv_shaixuan_chuxiao.setTextColor(this.getResources().getColor(
					R.color.white));
		} else {
			iscx = true;
			iscx2 = "";
			tv_shaixuan_chuxiao.setBackground(this.getResources().getDrawable(
					R.drawable.textview_bgwhite_bkblck));
			tv_shaixuan_chuxiao.setTextColor(this.getResources().getColor(
					R.color.gray_two));
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_shaixuan:
			Intent intent = new Intent();
			// These extras use the keys initData reads, so passing them back on the next open
			// restores this state. Prices are sent as typed and are empty when left blank.
			intent.putExtra("iscx2", iscx2);
			intent.putExtra("zuidijia", ed_shaixuan_zuidijia.getText()
					.toString());
			intent.putExtra("zuigaojia", ed_shaixuan_zuigaojia.getText()
					.toString());
			// 设置结果，并进行传送
			this.setResult(5566, intent);
			finish();
			break;
		case R.id.tv_shaixuan_chuxiao:
			toggleCx();
			break;
		case R.id.tv_chongzhi://重置
			// Clearing iscx before toggleCx always leaves promotion unselected, with iscx true
			// again.
			isptzy = false;
			isrzdp = false;
			iscx = false;
			isxn = false;
			toggleCx();
			ed_shaixuan_zuidijia.setText("");
			ed_shaixuan_zuigaojia.setText("");
			break;
		}
	}
	private void initUI() {
		tv_shaixuan_pingtaiziying = (TextView) findViewById(R.id.tv_shaixuan_pingtaiziying);
		tv_shaixuan_ruzhudianpu = (TextView) findViewById(R.id.tv_shaixuan_ruzhudianpu);
		tv_shaixuan_chuxiao = (TextView) findViewById(R.id.tv_shaixuan_chuxiao);
		tv_shaixuan_xuni = (TextView) findViewById(R.id.tv_shaixuan_xuni);
		ed_shaixuan_zuidijia = (EditText) findViewById(R.id.ed_shaixuan_zuidijia);
		ed_shaixuan_zuigaojia = (EditText) findViewById(R.id.ed_shaixuan_zuigaojia);
		tv_chongzhi = (TextView) findViewById(R.id.tv_chongzhi);
		tv_shaixuan = (TextView) findViewById(R.id.tv_shaixuan);

		tv_shaixuan_pingtaiziying.setOnClickListener(this);
		tv_shaixuan_ruzhudianpu.setOnClickListener(this);
		tv_shaixuan_chuxiao.setOnClickListener(this);
		tv_shaixuan_xuni.setOnClickListener(this);
		tv_chongzhi.setOnClickListener(this);
		tv_shaixuan.setOnClickListener(this);
		
		
		 silde = (MyRightView) findViewById(R.id.silde);
		 // The panel background is made fully transparent.
		 silde.getBackground().setAlpha(0);
        silde.setMySlide(new MyRightView.MySlideListener() {
            // Any slide closes the panel; the speed value is ignored.
            public void slide(float slideSpeed) {
                finish();
            }
        });
	}

	private void setDialog() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay();
		android.view.WindowManager.LayoutParams p = getWindow()
				.getAttributes();
		// The window spans the full display width and the display height less 50 pixels, with a
		// dim amount of 0.5 for what lies behind it.
		p.width = d.getWidth();
		p.height = d.getHeight() - 50;
		p.dimAmount=0.5f;
		getWindow().setAttributes(p);
	}
}
