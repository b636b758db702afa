/*
 * Shows a filter panel sized to nearly the full screen, where four on/off options and a minimum
 * and maximum price are chosen and sent back to the caller. The caller's previous choices arrive
 * as intent extras. initData turns them into flags and calls the four toggle methods, which draw
 * each option and keep its string value and flag in step. Clicks go through onClick: option views
 * toggle, the reset view clears everything, and the confirm view returns the current strings and
 * price texts with result code 5566. Sliding the panel closes it without setting a result.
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

/**
 * 商品筛选
 *
 */
public class FKG_ShaiXuanRightActivity extends Activity implements
		View.OnClickListener {
	private TextView tv_shaixuan_pingtaiziying, tv_shaixuan_ruzhudianpu,
			tv_shaixuan_chuxiao, tv_chongzhi, tv_shaixuan, tv_shaixuan_xuni;
	private EditText ed_shaixuan_zuidijia, ed_shaixuan_zuigaojia;
	/**
	 * Each flag holds the state the next toggle will apply, so after a toggle it is the opposite
	 * of what the view shows.
	 */
	private boolean isptzy = false, isrzdp = false, iscx = false, isxn = false;
	private MyRightView silde;
	private String zuidijia = "";
	private String zuigaojia = "";
	/**
	 * The strings returned to the caller: "true" when the option is shown selected, "" when not.
	 * The toggles overwrite whatever initData read, so a null extra never reaches the result.
	 */
	private String isptzy2 = "", isrzdp2 = "", iscx2 = "", isxn2 = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_goodsshaixuan);
		// setDialog adjusts the window after the content is set. initUI must come before initData,
		// because initData writes into the views that initUI looks up.
		setDialog();
		initUI();
		initData();

	}

	private void initData() {
		Intent i = getIntent();
		isptzy2 = i.getStringExtra("isptzy2");
		isrzdp2 = i.getStringExtra("isrzdp2");
		iscx2 = i.getStringExtra("iscx2");
		isxn2 = i.getStringExtra("isxn2");
		zuidijia = i.getStringExtra("zuidijia");
		zuigaojia = i.getStringExtra("zuigaojia");
		// An extra counts as set only when StrUtils.isNotNull accepts it. The matching flag is
		// raised so the toggle calls below show that option as selected.
		if (StrUtils.isNotNull(isptzy2)) {
			isptzy = true;
		}
		if (StrUtils.isNotNull(isrzdp2)) {
			isrzdp = true;
		}
		if (StrUtils.isNotNull(iscx2)) {
			iscx = true;
		}
		if (StrUtils.isNotNull(isxn2)) {
			isxn = true;
		}
		// Each call draws the option from its flag. For example, an isptzy2 extra that passes the
		// check sets isptzy, so togglePtzy draws the option selected, sets isptzy2 to "true" and
		// leaves isptzy false for the next click. A missing extra draws it unselected and sets
		// isptzy2 to "".
		togglePtzy();
		toggleRzdp();
		toggleCx();
		toggleXn();
		// The price fields are filled only from extras that pass the check, so a null extra leaves
		// the field as the layout defines it.
		if (StrUtils.isNotNull(zuidijia)) {
			ed_shaixuan_zuidijia.setText(zuidijia);
		}
		if (StrUtils.isNotNull(zuigaojia)) {
			ed_shaixuan_zuigaojia.setText(zuigaojia);
		}
	}

	/**
	 * togglePtzy is a toggle. It draws the state held in the flag, then inverts the flag,
	 * so the flag always holds the state the next click will apply. The string is "true" while the
	 * option shows as selected and "" otherwise. toggleRzdp, toggleCx and toggleXn follow the same rule.
	 */
	public void togglePtzy() {
		if (isptzy) {
			isptzy = false;
			isptzy2 = "true";
			tv_shaixuan_pingtaiziying
					.setBackground(getResources().getDrawable(
							R.drawable.textview_bg_shaixuanlvse));
			tv_shaixuan_pingtaiziying.setTextColor(getResources().getColor(
					R.color.white));

		} else {
			isptzy = true;
			isptzy2 = "";
			tv_shaixuan_pingtaiziying
					.setBackground(getResources().getDrawable(
							R.drawable.textview_bgwhite_bkblck));
			tv_shaixuan_pingtaiziying.setTextColor(getResources().getColor(
					R.color.gray_two));

		}
	}

	public void toggleRzdp() {
		if (isrzdp) {
			isrzdp = false;
			isrzdp2 = "true";
			tv_shaixuan_ruzhudianpu.setBackground(getResources().getDrawable(
					R.drawable.textview_bg_shaixuanlvse));
			tv_shaixuan_ruzhudianpu.setTextColor(getResources().getColor(
					R.color.white));

		} else {
			isrzdp = true;
			isrzdp2 = "";
			tv_shaixuan_ruzhudianpu.setBackground(getResources().getDrawable(
					R.drawable.textview_bgwhite_bkblck));
			tv_shaixuan_ruzhudianpu.setTextColor(getResources().getColor(
					R.color.gray_two));

		}
	}

	public void toggleCx() {
		if (iscx) {
			iscx = false;
			iscx2 = "true";
			tv_shaixuan_chuxiao.setBackground(getResources().getDrawable(
					R.drawable.textview_bg_shaixuanlvse));
			tv_shaixuan_chuxiao.setTextColor(getResources().getColor(
					R.color.white));

		} else {
			iscx = true;
			iscx2 = "";
			tv_shaixuan_chuxiao.setBackground(getResources().getDrawable(
					R.drawable.textview_bgwhite_bkblck));
			tv_shaixuan_chuxiao.setTextColor(getResources().getColor(
					R.color.gray_two));

		}
	}

	public void toggleXn() {
		if (isxn) {
			isxn = false;
			isxn2 = "true";
			tv_shaixuan_xuni.setBackground(getResources().getDrawable(
					R.drawable.textview_bg_shaixuanlvse));
			tv_shaixuan_xuni.setTextColor(getResources()
					.getColor(R.color.white));
		} else {
			isxn = true;
			isxn2 = "";
			tv_shaixuan_xuni.setBackground(getResources().getDrawable(
					R.drawable.textview_bgwhite_bkblck));
			tv_shaixuan_xuni.setTextColor(getResources().getColor(
					R.color.gray_two));

		}
	}

	@Override
	public void onClick(View v) {
		// Every clickable view registered in initUI routes here; an id with no case does nothing.
		switch (v.getId()) {
		case R.id.tv_shaixuan_pingtaiziying:
			togglePtzy();
			break;
		case R.id.tv_shaixuan_ruzhudianpu:
			toggleRzdp();
			break;
		case R.id.tv_shaixuan_chuxiao:
			toggleCx();
			break;
		case R.id.tv_shaixuan_xuni:
			toggleXn();
			break;
		case R.id.tv_chongzhi:
			// Clearing the flags first makes each toggle take its else branch. All options are
			// drawn unselected, and each flag is left true so the next click selects it.
			isptzy = false;
			isrzdp = false;
			iscx = false;
			isxn = false;
			togglePtzy();
			toggleRzdp();
			toggleCx();
			toggleXn();
			ed_shaixuan_zuidijia.setText("");
			ed_shaixuan_zuigaojia.setText("");
			break;
		case R.id.tv_shaixuan:
			// Prices are sent as the raw text of the fields, with no parsing or range check here,
			// so an empty field goes back as an empty string.
			Intent intent = new Intent();
			intent.putExtra("isptzy2", isptzy2);
			intent.putExtra("isrzdp2", isrzdp2);
			intent.putExtra("iscx2", iscx2);
			intent.putExtra("isxn2", isxn2);
			intent.putExtra("zuidijia", ed_shaixuan_zuidijia.getText()
					.toString());
			intent.putExtra("zuigaojia", ed_shaixuan_zuigaojia.getText()
					.toString());
			// Result code 5566 goes back with the intent, and finish then closes the panel so the
			// caller's onActivityResult receives it.
			setResult(5566, intent);
			finish();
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
		// Setting the background alpha to 0 makes the slide view's own background fully
		// transparent.
		silde.getBackground().setAlpha(0);
		// Any slide callback closes the panel, whatever x is, and no result is set, so selections
		// made here are not returned.
		silde.setMySlide(new MyRightView.MySlideListener() {

			@Override
			public void slide(float x) {
				finish();

			}
		});
	}

	private void setDialog() {
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高

		WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

		// The window spans the full display width and is 50 pixels shorter than the display, and
		// dimAmount 0.5 sets how strongly the content behind it is dimmed.
		p.width = d.getWidth();
		p.height = d.getHeight() - 50;
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);

	}
}
