/*
 * Settings screen for voice playback that keeps every choice in the app's string store through
 * UtilTool. onCreate binds the views in findView, then reads the two saved slider positions (50 if
 * none are stored), then attaches the listeners in initView. onResume later checks the radio
 * buttons that match the stored VOICE_NAME, which also fires those listeners. Each RadioGroup
 * listener writes a VOICE_NAME value, each slider writes its position when the user releases it,
 * and onClick shows or hides sections of the screen.
 */
package fkg.client.side.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.gs.util.StrUtils;
import com.gs.util.UtilTool;

import java.util.Locale;

/**
 * 设置界面
 */
public class Install extends BaseActivity implements View.OnClickListener {
	private LinearLayout back;
	private TextView title;
	private TextView alert,tv_yuyan,setdetail,setLang;
	private TextView setup, setdown;
	private SeekBar seekbar1, seekbar2;
	/**
	 * Each flag is true while its section is hidden; all start false, so the first click on a
	 * header hides its section and the next click shows it again.
	 */
	private boolean isDetail, isSeek1, isSeek2, isOpen,isLang;
	private LinearLayout setVoice;
	/**
	 * setLanguage picks which one of setChinese, setFangYan or setChiandEn is visible, and each of
	 * those three groups stores a voice name.
	 */
	private RadioGroup setChinese,setFangYan,setLanguage,setChiandEn;
	private RadioButton female,male,young,child,sichuan,dongbei,henan,yueyu,CEmale,CEfemale,Chinese,Fangyan,ChiandEn;
	/**
	 * Slider positions from 0 to 100, restored in onCreate before initView applies them to
	 * seekbar1 and seekbar2.
	 */
	private int duty, voice;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.install);
		MapApps.addActivity(this);
		// 查找界面控件
		findView();
		// The stored value is only ever written by the seekbar1 listener as String.valueOf of an
		// int, so parseInt gets a plain number such as "75"; a missing or empty value falls back
		// to 50.
		if (UtilTool.getString(this, "SEEKBAR.Install") != null
				&& !"".equals(UtilTool.getString(this, "SEEKBAR.Install"))) {
			duty = Integer.parseInt(UtilTool
					.getString(this, "SEEKBAR.Install"));
		} else {
			duty = 50;
		}
		// Same fallback for the second slider: with nothing stored, seekbar2 opens at 50 of 100.
		if (UtilTool.getString(this, "SEEKBAR.VOICE") != null
				&& !"".equals(UtilTool.getString(this, "SEEKBAR.VOICE"))) {
			voice = Integer
					.parseInt(UtilTool.getString(this, "SEEKBAR.VOICE"));
		} else {
			voice = 50;
		}
		// 初始化界面
		initView();
	}

	/**
	 * Must run before initView and onResume, because both dereference the fields assigned here.
	 */
	private void findView() {
		tv_yuyan = (TextView) findViewById(R.id.tv_yuyan);
		tv_yuyan.setOnClickListener(this);
		findViewById(R.id.alert).setOnClickListener(this);
		findViewById(R.id.setup).setOnClickListener(this);
		findViewById(R.id.setdown).setOnClickListener(this);
		findViewById(R.id.setdetail).setOnClickListener(this);
		findViewById(R.id.setLang).setOnClickListener(this);
		seekbar1 = (SeekBar) findViewById(R.id.seekBar1);
		seekbar2 = (SeekBar) findViewById(R.id.seekBar2);
		setVoice = (LinearLayout) findViewById(R.id.setVoice);
		alert = (TextView) findViewById(R.id.alert);
		setup = (TextView) findViewById(R.id.setup);
		setdown = (TextView) findViewById(R.id.setdown);
		setLang = (TextView) findViewById(R.id.setLang);
		setdetail = (TextView) findViewById(R.id.setdetail);
		setFangYan = (RadioGroup) findViewById(R.id.setFangYan);
		setChinese = (RadioGroup) findViewById(R.id.setChinese);
		setLanguage = (RadioGroup)findViewById(R.id.setLanguage);
		setChiandEn = (RadioGroup)findViewById(R.id.setChiandEn);
		female = (RadioButton) findViewById(R.id.female);
		male = (RadioButton) findViewById(R.id.male);
		young = (RadioButton) findViewById(R.id.young);
		child = (RadioButton) findViewById(R.id.child);
		sichuan = (RadioButton)findViewById(R.id.sichuan);
		dongbei = (RadioButton)findViewById(R.id.dongbei);
		henan = (RadioButton)findViewById(R.id.henan);
		yueyu= (RadioButton)findViewById(R.id.yueyu);
		
		CEmale= (RadioButton)findViewById(R.id.CEmale);
		CEfemale= (RadioButton)findViewById(R.id.CEfemale);
		Chinese = (RadioButton)findViewById(R.id.Chinese);
		Fangyan = (RadioButton)findViewById(R.id.Fangyan);
		ChiandEn = (RadioButton)findViewById(R.id.ChiandEn);
		back = (LinearLayout) this.findViewById(R.id.top_back_left_email);
		title = (TextView)this.findViewById(R.id.center_title);
		// Reuses the shared top bar layout: sets its centre title and makes its back area visible,
		// which onClick handles as finish.
		title.setText(R.string.shezhi);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		
		}

	/**
	 * Runs after duty and voice are loaded, so the sliders start at the saved positions and the
	 * RadioGroup listeners are in place before onResume checks any button.
	 */
	private void initView() {
		// 设置监听
		setFangYan.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Stores a voice name for the dialect group; an id that matches none of the four
				// buttons stores nothing.
				if (sichuan.getId() == checkedId) {
					//四川
					UtilTool.storeString(Install.this, "VOICE_NAME", "vixr");
				} else if (dongbei.getId() == checkedId) {
					//东北
					UtilTool.storeString(Install.this, "VOICE_NAME", "vixyun");
				} else if (henan.getId() == checkedId) {
					//河南
					UtilTool.storeString(Install.this, "VOICE_NAME", "vixk");
				} else if (yueyu.getId() == checkedId) {
					//粤语
					UtilTool.storeString(Install.this, "VOICE_NAME", "vixm");
				}
				
			}
		});
		// Stores a voice name for the Mandarin group. When onResume first checks female, this
		// listener fires and saves "xiaoyan" even if nothing was stored.
		setChinese.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (female.getId() == checkedId) {
					//青年女声
					UtilTool.storeString(Install.this, "VOICE_NAME", "xiaoyan");
				} else if (male.getId() == checkedId) {
					//青年男声
					UtilTool.storeString(Install.this, "VOICE_NAME", "xiaoyu");
				} else if (young.getId() == checkedId) {
					//童年男声
					UtilTool.storeString(Install.this, "VOICE_NAME", "vixx");
				} else if (child.getId() == checkedId) {
					//童年女声
					UtilTool.storeString(Install.this, "VOICE_NAME", "vinn");
				}
			}
		});
		// Saves nothing; it only shows the voice group that belongs to the chosen language and
		// hides the other two, so onResume only needs to check the language button to get the
		// right visibility.
		setLanguage.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (Chinese.getId() == checkedId) {
					//普通话
					setFangYan.setVisibility(View.GONE);
					setChiandEn.setVisibility(View.GONE);
					setChinese.setVisibility(View.VISIBLE);
				} else if (Fangyan.getId() == checkedId) {
					//方言
					setChinese.setVisibility(View.GONE);
					setChiandEn.setVisibility(View.GONE);
					setFangYan.setVisibility(View.VISIBLE);
				} else if (ChiandEn.getId() == checkedId) {
					//英语
					setChinese.setVisibility(View.GONE);
					setFangYan.setVisibility(View.GONE);
					setChiandEn.setVisibility(View.VISIBLE);
				}
			}
		});
		
		// Two voices for the English option; as in the other groups, an unmatched id leaves
		// VOICE_NAME unchanged.
		setChiandEn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (CEmale.getId() == checkedId) {
					UtilTool.storeString(Install.this, "VOICE_NAME", "henry");
				} else if (CEfemale.getId() == checkedId) {
					UtilTool.storeString(Install.this, "VOICE_NAME", "vimary");
				} 
			}
		});
		// 加入语音播发进度条SeekBar
		seekbar1.setMax(100);
		// Both sliders run from 0 to 100, the range that the stored fallback of 50 assumes.
		seekbar1.setProgress(duty);

		seekbar1.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// The value is saved only when the drag ends, not on every change, so one gesture
				// writes the store once.
				int value = seekBar.getProgress();
				UtilTool.storeString(Install.this, "SEEKBAR.Install",
						String.valueOf(value));
			}
		});

		// Same pattern as seekbar1, saved under SEEKBAR.VOICE instead.
		seekbar2.setMax(100);
		seekbar2.setProgress(voice);
		seekbar2.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				int value = seekBar.getProgress();
				UtilTool.storeString(Install.this, "SEEKBAR.VOICE",
						String.valueOf(value));
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Dispatches by view id; each section header toggles the visibility of its own part of the
		// screen using the matching boolean flag.
		switch (v.getId()) {
		case R.id.alert:
			// Hiding the alert section hides both the setup row and the setdetail row. Their own
			// flags are left as they are, so those rows keep their state when the section is shown
			// again.
			if (isDetail) {
				setup.setVisibility(View.VISIBLE);
				setdetail.setVisibility(View.VISIBLE);
				isDetail = false;
			} else {
				setup.setVisibility(View.GONE);
				setdetail.setVisibility(View.GONE);
				isDetail = true;
			}
			break;

		case R.id.setup:
			if (isSeek1) {
				seekbar1.setVisibility(View.VISIBLE);
				isSeek1 = false;
			} else {
				seekbar1.setVisibility(View.GONE);
				isSeek1 = true;
			}
			break;

		// setVoice is the block that holds the language and voice choices.
		case R.id.setdetail:
			// 播发语音
			if (isOpen) {
				setVoice.setVisibility(View.VISIBLE);
				isOpen = false;
			} else {
				setVoice.setVisibility(View.GONE);
				isOpen = true;
			}
			break;

		case R.id.setdown:
			// 播发进度
			if (isSeek2) {
				seekbar2.setVisibility(View.VISIBLE);
				isSeek2 = false;
			} else {
				seekbar2.setVisibility(View.GONE);
				isSeek2 = true;
			}
			break;
		// Only the language RadioGroup is toggled; the voice group under it keeps whatever
		// visibility setLanguage's listener last gave it.
		case R.id.setLang:
			// 语言
			if (isLang) {
				setLanguage.setVisibility(View.VISIBLE);
				isLang = false;
			} else {
				setLanguage.setVisibility(View.GONE);
				isLang = true;
			}
			break;
			// Opens a separate language screen; when the user returns, onResume runs again and
			// relabels the buttons.
			case R.id.tv_yuyan:
				Intent in = new Intent(Install.this, LanguageActivity.class);
				startActivity(in);
				break;
		case R.id.top_back_left_email:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with MapApps.addActivity in onCreate so the shared activity registry drops this
		// screen.
		MapApps.removeActivity(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Maps the stored VOICE_NAME back to a language and a voice button, checking the language
		// first so its listener shows the right group. For example, "vixk" selects Fangyan and
		// henan. An unknown or missing name falls to the final else, which selects Mandarin and
		// female.
		if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "xiaoyan".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setChinese.setVisibility(View.VISIBLE);
			Chinese.setChecked(true);
			female.setChecked(true);
		} else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "xiaoyu".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setChinese.setVisibility(View.VISIBLE);
			Chinese.setChecked(true);
			male.setChecked(true);
		} else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "vixx".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setChinese.setVisibility(View.VISIBLE);
			Chinese.setChecked(true);
			young.setChecked(true);
		} else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "vinn".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setChinese.setVisibility(View.VISIBLE);
			Chinese.setChecked(true);
			child.setChecked(true);
		} else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "vixr".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setFangYan.setVisibility(View.VISIBLE);
			Fangyan.setChecked(true);
			sichuan.setChecked(true);
		} else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "vixyun".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setFangYan.setVisibility(View.VISIBLE);
			Fangyan.setChecked(true);
			dongbei.setChecked(true);
		} else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "vixk".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setFangYan.setVisibility(View.VISIBLE);
			Fangyan.setChecked(true);
			henan.setChecked(true);
		} else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "vixm".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setFangYan.setVisibility(View.VISIBLE);
			Fangyan.setChecked(true);
			yueyu.setChecked(true);
		}else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "henry".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setChiandEn.setVisibility(View.VISIBLE);
			ChiandEn.setChecked(true);
			CEmale.setChecked(true);
		}else if (UtilTool.getString(Install.this, "VOICE_NAME") != null
				&& "vimary".equals(UtilTool.getString(Install.this, "VOICE_NAME"))) {
			setChiandEn.setVisibility(View.VISIBLE);
			ChiandEn.setChecked(true);
			CEfemale.setChecked(true);
		}else{
			// Checking female here triggers the setChinese listener, which saves "xiaoyan" as the
			// default voice.
			setChinese.setVisibility(View.VISIBLE);
			Chinese.setChecked(true);
			female.setChecked(true);
		}
		// An explicit "en" or "zh" setting wins; otherwise the device locale decides, and any
		// locale other than English gets Chinese labels.
		String language = UtilTool.getString(this, "language");
		if(StrUtils.isNotNull(language) && language.equals("en")){
			languageqh(2);
		}else if(StrUtils.isNotNull(language) && language.equals("zh")){
			languageqh(1);
		} else {
			if (Locale.getDefault().getLanguage().equals("en")) {
				languageqh(2);
			} else {
				languageqh(1);
			}
		}
	}

	/**
	 * Type 1 sets Chinese labels and any other value sets English labels. Only the radio button
	 * texts change; stored voice names stay the same.
	 */
	private void languageqh(int type){
		if(type == 1){
			Chinese.setText("普通话");
			Fangyan.setText("方言");
			ChiandEn.setText("英语");
			female.setText("青年女声");
			male.setText("青年男声");
			young.setText("童年男声");
			child.setText("童年女声");
			sichuan.setText("四川话");
			dongbei.setText("东北话");
			henan.setText("河南话");
			yueyu.setText("粤语");
			CEmale.setText("青年男声");
			CEfemale.setText("青年女声");
		}else{
			Chinese.setText("Mandarin");
			Fangyan.setText("Dialect");
			ChiandEn.setText("English");
			female.setText("Young girls");
			male.setText("Young boys");
			young.setText("Boyhood boys");
			child.setText("Childhood girls");
			sichuan.setText("Sichuan dialect");
			dongbei.setText("Northeastern dialect");
			henan.setText("Henan dialect");
			yueyu.setText("Cantonese");
			CEmale.setText("Young boys");
			CEfemale.setText("Young girls");
		}
	}
}
