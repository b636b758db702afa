/*
 * Drives the login screen: account-and-password login, WeChat login through ShareSDK, and a
 * drop-down of accounts saved in a local table. A login request goes out as a CurrencyTask, and
 * every reply comes back through wsh.successGetInfos, keyed by the web method name. An account
 * without a WeChat unionid is asked to bind one: confirming starts WeChat authorization with
 * checkpd set, sends WXunionid, then runs logining again. A direct WeChat login clears checkpd and
 * calls wechatRegister instead. On success the user fields are stored with UtilTool.storeUser, and
 * the screen either finishes back to its caller or opens HomeTabLiang.
 */
package fkg.client.side.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import com.gs.adapter.LoginedUserAdapter;
import com.gs.task.CurrencyTask;
import com.gs.task.WebServicesHandler;
import com.gs.task.WebServicesMap;
import com.gs.util.GetNetWork;
import com.gs.util.ProgressUtil;
import com.gs.util.StrUtils;
import com.gs.util.UtilTool;
import com.gs.view.MyDialog;
import com.gs.xiaoneng.XiaoNengUtils;
import com.belrivia.db.DBUtils;
import com.belrivia.db.DatabaseHelper;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆类
 */
public class Login extends Activity implements OnClickListener, PlatformActionListener {
    /**
     * Click targets for forgot-password and register; onClick handles both.
     */
    private TextView forget_psw, logintoregist;//忘记密码，立即注册
    private EditText edt_dl_name, edt_dl_pwd;
    private Button btn_enter;//登陆
    private String dl_yh_txt;
    private String dl_pwd_txt;
    /**
     * First-row results of the last account login, replaced on each getUsers_SouBao_Token_djz1
     * reply.
     */
    private List<Map<String, Object>> list;    //传回的数据
    /**
     * Message codes that onComplete, onCancel and onError post to third_handler.
     */
    public final static int THIRD_COMPLETE = 0;
    public final static int THIRD_CANCEL = 1;
    public final static int THIRD_ERROR = 2;
    private ListView mListView;
    private Dialog thirdDialog;
    private LoginedUserAdapter mAdapter;
    private PopupWindow mPopup;
    /**
     * Set on the first tap of the drop-down button, so initPopup is rebuilt once at that point,
     * when the name field has been laid out.
     */
    private boolean mInitPopup;
    /**
     * Saved account names from DBUtils.selectAll; a row's position here is the tag that the list
     * item views carry.
     */
    private List<String> str_dataList = new ArrayList<>();
    private List<String> Str_dataPwd = new ArrayList<>();
    //保存到本地的用户名和密码
    private String username;
    private String mima;
    /**
     * Tracks whether mPopup was opened by the drop-down button, so the next tap closes it.
     */
    private boolean mShowing = false;//查询用户是否显示 true 为弹出
    private ImageView login_back;//上一页
    private ImageButton login_xiala_button;
    private CheckBox checkbox_dl_xy;//协议
    /**
     * When true, the next onResume puts userName_reg into the name field and resets the flag, so
     * the name is applied only once.
     */
    private boolean isReg = false;//是否注册
    /**
     * checkpd selects what a completed WeChat authorization does: non-empty binds the unionid to
     * the logged-in account, empty runs wechatRegister.
     */
    private String userName_reg = "", type, checkpd = "";
    private boolean dlCboxIfChecked = false;
    protected SharedPreferences sharedPreferences;
    private CheckBox cb_mima;
    /**
     * Unionid from the last completed WeChat authorization; initshow2 passes it on to registration
     * or phone binding.
     */
    private String unionid = "";
    /**
     * Confirm dialog for deleting a saved account; created once in findView, with its button
     * listeners replaced on each delete tap.
     */
    private MyDialog is_pay_ment;
    private Button pay_yes, pay_cannel;
    // 定义web数据请求必要参数类
    private WebServicesMap servicesParameters;
    // 三方登录用的
    private Handler third_handler = new Handler() {
        // Runs the ShareSDK callbacks on the thread whose looper the handler took when the
        // activity was built, so toasts and network tasks start from there.
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case THIRD_COMPLETE:// 成功
                    // The map passed by onComplete; unionid, headimgurl, nickname and sex are read
                    // from it.
                    HashMap<String, Object> res = (HashMap<String, Object>) msg.obj;
                    unionid = (String) res.get("unionid");
                    String headimgurl = (String) res.get("headimgurl");
                    String nickname = (String) res.get("nickname");
                    int sex = (Integer) res.get("sex");
                    // checkpd is "true" only after initshow's confirm button, so binding applies
                    // to the account that just logged in; a WeChat login button tap clears it
                    // first.
                    if (StrUtils.isNotNull(checkpd)) {
                        WXunionid(unionid);
                    } else {
                        wechatRegister(unionid, headimgurl, nickname, sex+"");
                    }
                    break;
                case THIRD_CANCEL:
                    Toast.makeText(Login.this, "当前三方登录已取消", Toast.LENGTH_SHORT).show();
                    break;
                case THIRD_ERROR:
                    // msg.arg1 carries the error code that onError received.
                    Toast.makeText(Login.this, "当前三方登录遇到问题，错误码:" + msg.arg1 + "请重试或者尝试其它的登录方式", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    // 定义web数据请求下载监听
    private WebServicesHandler wsh = new WebServicesHandler(this) {
        // 网络异常提示框
        @Override
        public void netWorkError(Context context, String method) {
            Toast.makeText(Login.this, "网络连接失败!!", Toast.LENGTH_SHORT).show();
        }

        // Only an empty result from the account login shows the login-error text; empty results of
        // other methods are ignored here.
        @Override
        public void noInfos(Context context, String method) {
            if ("getUsers_SouBao_Token_djz1".equals(method)) {
                Toast.makeText(Login.this, R.string.loginError, Toast.LENGTH_SHORT).show();
            }
        }

        // Only the first row of connList is read in each branch; the method name says which
        // request the reply belongs to.
        @Override
        public void successGetInfos(Context context, Map<String, Object> connMap, String method) {
            // 用户登录
            if ("getUsers_SouBao_Token_djz1".equals(method)) {
                // A null or empty list falls to the toast at the end of this branch.
                list = (List<Map<String, Object>>) connMap.get("connList");
                System.out.println("=======list=======login====>>>" + list);
                if (list != null && list.size() > 0) {
                    String user_name = list.get(0).get("USER_NAME") + "";// 账号
                    // Kept in the field before the unionid check, so WXunionid can send this
                    // user's id if binding is chosen.
                    user_id = list.get(0).get("USER_ID") + "";// 服务器用
                    String dept_id = list.get(0).get("DEPT_ID") + "";// 部门id
                    String user_realname = list.get(0).get("REAL_NAME") + "";
                    String user_deptName = list.get(0).get("DEPT_NAME") + "";
                    String n_roleid = (String) list.get(0).get("N_ROLEID"); //角色id
                    String user_yqm = (String) list.get(0).get("V_EXTENSIONID");// 邀请码
                    String user_pwd_zf = (String) list.get(0).get("USER_PWD_ZF");// 支付密码
                    String UNIONID = (String) list.get(0).get("WX_UNIONID");
                    String PARENT_USER_ID = (String) list.get(0).get("PARENT_USER_ID");
                    // No unionid on the account: nothing is stored, and the user is asked to bind
                    // WeChat, which leads back here through WXunionid and logining.
                    if (!StrUtils.isNotNull(UNIONID)) {
                        initshow();
                    } else {
                        String N_RESUME = "";
                        if (list.get(0).get("N_RESUME") != null) {
                            N_RESUME = (String) list.get(0).get("N_RESUME");
                        }
                        if (list.get(0).get("V_PARENTID") != null) {
                            String v_parent = (String) list.get(0).get("V_PARENTID");
                            System.err.println("=====V_PARENTID" + v_parent);
                            UtilTool.storeUser(Login.this, "V_PARENTID", v_parent);
                        }
                        // 保存用户账号
                        UtilTool.storeUser(Login.this, "USER_NAME", user_name);
                        // 保存用户id
                        UtilTool.storeUser(Login.this, "USER_ID", user_id);
                        // 保存部门id
                        UtilTool.storeUser(Login.this, "DEPT_ID", dept_id);
                        // 保存用户真名
                        UtilTool.storeUser(Login.this, "REAL_NAME", user_realname);
                        // 保存部门名称
                        UtilTool.storeUser(Login.this, "DEPT_NAME", user_deptName);
                        // 保存用户角色id
                        UtilTool.storeUser(Login.this, "N_ROLEID", n_roleid);
                        // 保存用户邀请码
                        UtilTool.storeUser(Login.this, "V_EXTENSIONID", user_yqm);
                        // 保存个人简介
                        UtilTool.storeUser(Login.this, "N_RESUME", N_RESUME);
                        // 三方登录：unionid
                        UtilTool.storeUser(Login.this, "UNIONID", UNIONID);
                        UtilTool.storeUser(Login.this, "PARENT_USER_ID", PARENT_USER_ID);
                        // The password is stored only when remember-password is checked; otherwise
                        // an empty string replaces any stored one.
                        UtilTool.storeUser(Login.this, "my_psw", cb_mima.isChecked() ? edt_dl_pwd.getText().toString() : "");
                        UtilTool.storeUser(Login.this, "my_user_name", edt_dl_name.getText().toString());
                        // 保存支付密码
                        UtilTool.storeUser(Login.this, "user_pwd_zf", user_pwd_zf);
                        XiaoNengUtils.login(context, user_id, user_name);
                        // mima is assigned only when the box is checked, so with it unchecked the
                        // row is inserted with whatever mima already held.
                        username = edt_dl_name.getText().toString();
                        if (cb_mima.isChecked()) {
                            mima = edt_dl_pwd.getText().toString();
                        }
                        // A row that already exists for this name is deleted before the insert, so
                        // the name is not added twice.
                        int size = DBUtils.choose(DatabaseHelper.TABLE_USER, Login.this, username);
                        if (size != 0) {// 如果有该用户
                            DBUtils.deleteById(DatabaseHelper.TABLE_USER, Login.this, username);
                            DBUtils.insertUser(DatabaseHelper.TABLE_USER, username, mima, Login.this);
                        } else {
                            DBUtils.insertUser(DatabaseHelper.TABLE_USER, username, mima, Login.this);
                        }
                        // The agreement checkbox state is stored as the text "true" or "false".
                        dlCboxIfChecked = checkbox_dl_xy.isChecked();
                        UtilTool.storeUser(Login.this, "dlCboxIfChecked", dlCboxIfChecked + "");
                        n_roleid = UtilTool.getUserStr(Login.this, "N_ROLEID");
                        //把userId存入到数据库中
                        if (user_id != null && !"".equals(user_id) && "2".equals(n_roleid)) {
                            DBUtils.Update(DatabaseHelper.TABLE_NAME, Login.this, user_id);
                        }
                        if (!StrUtils.isNotNull(UNIONID)) {
                            initshow();
                        } else {
                            // When opened from a shop page, with action "idea" or with action
                            // "changePsw", the screen just finishes and returns to its caller
                            // instead of opening the home tabs.
                            if ("SHOPED".equals(getIntent().getStringExtra("CHECKED"))) {// 是否从商家  跳过来的
                                Login.this.finish();
                            } else if (getIntent().getAction() != null && getIntent().getAction().equals("idea")) {// 是否是脑洞
                                Login.this.finish();
                            } else if (getIntent().getAction() != null && getIntent().getAction().equals("changePsw")) {//否是修改修改密码
                                Login.this.finish();
                            } else {
                                // The push service is started only when the stored "pushmarker"
                                // equals "1".
                                String marker = UtilTool.getString(context, "pushmarker");
                                if ("1".equals(marker)) {
                                    PushManager.getInstance().initialize(getApplicationContext());
                                    PushManager.getInstance().setHeartbeatInterval(getApplicationContext(), 30);
                                }
                                // Home opens at tab 0 with firstGo set, and MapLabel.isLogin is
                                // raised before this screen finishes.
                                Intent intent = new Intent(Login.this, HomeTabLiang.class);
                                intent.putExtra("firstGo", "true");
                                intent.putExtra("currentIndex", 0);
                                startActivity(intent);
                                MapLabel.isLogin = true;
                                Login.this.finish();
                            }
                            // Set on every path that reaches this branch, including the ones that
                            // only finish.
                            UtilTool.storeString(Login.this, "MapApps_isRefresh", "true");//登陆成功 后地图界面进行判断是否需要刷新
                        }
                    }
                } else {
                    Toast.makeText(Login.this, "返回值为空!!", Toast.LENGTH_SHORT).show();
                }
            }// 三方登陆验证 通过后台数据库中的unionid 查询验证的
            else if ("wechatRegister".equals(method)) {
                List<Map<String, String>> list = (List<Map<String, String>>) connMap.get("connList");
                System.out.println("=======list=======login====>>>" + list);
                // A first row whose text contains the method name is skipped, with no toast or
                // navigation.
                if (!list.get(0).toString().contains("wechatRegister")) {
                    String s = list.get(0).get("N_TEL");
                    final String user_id = list.get(0).get("USER_ID");
                    String PARENT_USER_ID = list.get(0).get("PARENT_USER_ID");
                    UtilTool.storeUser(Login.this, "PARENT_USER_ID", PARENT_USER_ID);
                    // An empty USER_ID means the unionid has no account yet; initshow2 offers to
                    // register or to link a phone number.
                    if (!StrUtils.isNotNull(user_id)) {//没有用户id
                        initshow2(user_id);
                    } else {
                        String user_name = list.get(0).get("USER_NAME");
                        String dept_id = list.get(0).get("DEPT_ID");//部门ID
                        String user_realname = list.get(0).get("REAL_NAME");
                        String user_deptName = list.get(0).get("DEPT_NAME");
                        String n_roleid = list.get(0).get("N_ROLEID");
                        String user_yqm = list.get(0).get("V_EXTENSIONID");// 邀请码
                        String user_pwd_zf = list.get(0).get("USER_PWD_ZF");
                        String UNIONID = list.get(0).get("WX_UNIONID");
                        String USER_PICTURE = list.get(0).get("USER_PICTURE");
                        // 保存用户账号
                        UtilTool.storeUser(Login.this, "USER_NAME", user_name);
                        // 保存用户id
                        UtilTool.storeUser(Login.this, "USER_ID", user_id);
                        // 保存部门id
                        UtilTool.storeUser(Login.this, "DEPT_ID", dept_id);
                        // 保存用户真名
                        UtilTool.storeUser(Login.this, "REAL_NAME", user_realname);
                        // 保存部门名称
                        UtilTool.storeUser(Login.this, "DEPT_NAME", user_deptName);
                        // 保存用户角色id
                        UtilTool.storeUser(Login.this, "N_ROLEID", n_roleid);
                        // 保存用户邀请码
                        UtilTool.storeUser(Login.this, "V_EXTENSIONID", user_yqm);
                        // 三方登录：unionid
                        UtilTool.storeUser(Login.this, "UNIONID", UNIONID);
                        // 保存支付密码
                        UtilTool.storeUser(Login.this, "user_pwd_zf", user_pwd_zf);
                        //保存用户头像
                        UtilTool.storeUser(Login.this, "head_url", USER_PICTURE);
                        // Unlike the account login, this path stores no password and writes no row
                        // to the saved-users table.
                        XiaoNengUtils.login(context, user_id, user_name);
                        Intent intent = new Intent(Login.this, HomeTabLiang.class);
                        intent.putExtra("firstGo", "true");
                        intent.putExtra("currentIndex", 0);
                        startActivity(intent);
                        MapLabel.isLogin = true;
                        Login.this.finish();
                    }
                }
            } else if ("WXunionid".equals(method)) {
                List<Map<String, String>> servicesList = (List<Map<String, String>>) connMap.get("connList");
                // A non-empty "error" value is shown and binding stops.
                String error = servicesList.get(0).get("error");
                if (StrUtils.isNotNull(error)) {
                    Toast.makeText(Login.this, error + "", Toast.LENGTH_LONG).show();
                } else {
                    // A second account login now returns WX_UNIONID, so it takes the
                    // store-and-navigate path.
                    logining();// 已绑定微信：重新登录，保存用户
                }
            }
        }

        // 数据库连接出错提示
        @Override
        public void getDataError(Context context, String method) {
            Toast.makeText(Login.this, "数据库连接出错!!", Toast.LENGTH_SHORT).show();
        }
    };
    /**
     * Set from an account login reply and read by WXunionid; it stays empty until a login
     * succeeds.
     */
    private String user_id = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.login);
        MapApps.addActivity(this);
        // ShareSDK is initialized before findView wires up the WeChat button that uses it.
        ShareSDK.initSDK(this);
        findView();
        // A new account name passed in by the launching screen is applied in onResume through
        // isReg.
        if (getIntent().hasExtra("userName_reg")) {// 修改手机号后带来的新账号
            userName_reg = getIntent().getStringExtra("userName_reg");
            isReg = true;
        }
    }

    /**
     * 控件加载
     */
    public void findView() {
        btn_enter = (Button) this.findViewById(R.id.btn_dl_reg);
        btn_enter.setOnClickListener(this);
        login_back = (ImageView) this.findViewById(R.id.login_back);//返回
        login_back.setOnClickListener(this);
        checkbox_dl_xy = (CheckBox) this.findViewById(R.id.checkbox_dl_xy);//同意协议
        forget_psw = (TextView) this.findViewById(R.id.forget_psw);//忘记密码
        forget_psw.setOnClickListener(this);
        edt_dl_name = (EditText) this.findViewById(R.id.edt_dl_nc);//用户昵称手机
        cb_mima = (CheckBox) this.findViewById(R.id.cb_mima);//记住密码
        edt_dl_pwd = (EditText) this.findViewById(R.id.edt_dl_mm);//密码
        logintoregist = (TextView) this.findViewById(R.id.logintoregist);//立即注册
        logintoregist.setOnClickListener(this);
        login_xiala_button = (ImageButton) this.findViewById(R.id.login_xiala);//下拉按钮
        login_xiala_button.setOnClickListener(this);

        // The popup is built here when saved accounts exist; with none, the drop-down button is
        // hidden.
        str_dataList = DBUtils.selectAll(DatabaseHelper.TABLE_USER, this);//查询本地手机存储的用户
        if (str_dataList != null && !str_dataList.equals("") && str_dataList.size() != 0) {
            Log.i("newdatalist", str_dataList.toString());
            initPopup(str_dataList);
        } else {
            login_xiala_button.setVisibility(View.GONE);
        }
        // Any edit of the name clears the password field, so a password filled in must be set
        // after the name, as onResume and the list selection do.
        edt_dl_name.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                edt_dl_pwd.setText("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Built once here; the delete case in onClick attaches fresh button listeners each time it
        // opens.
        is_pay_ment = MyDialog.createDialog(this, R.layout.is__delete);
        pay_yes = (Button) is_pay_ment.findViewById(R.id.pay_yes);
        pay_cannel = (Button) is_pay_ment.findViewById(R.id.pay_cannel);
        // The QQ and Weibo buttons use this listener too, but onClick has no case for them, so
        // their taps do nothing.
        findViewById(R.id.qq_login).setOnClickListener(this);
        findViewById(R.id.wechat_login).setOnClickListener(this);
        findViewById(R.id.weiobo_login).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        String name = "";
        // The first saved name fills the name field, and its password is then looked up; with no
        // saved names, the lookup uses an empty name.
        str_dataList = DBUtils.selectAll(DatabaseHelper.TABLE_USER, this);//查询数据库中存在的用户
        if (str_dataList != null && !str_dataList.equals("") && str_dataList.size() != 0) {
            name = str_dataList.get(0).toString();
            edt_dl_name.setText(name);
        }
        Str_dataPwd = DBUtils.selectPwd(DatabaseHelper.TABLE_USER, name, this);//查询对应密码
        // A list printing as "[null]" means the row holds no password, so the field is left empty
        // and remember-password stays as it is.
        if (Str_dataPwd.size() != 0 && !Str_dataPwd.toString().equals("[null]")) {
            String pwd = Str_dataPwd.get(0).toString();
            edt_dl_pwd.setText(pwd);
            cb_mima.setChecked(true);
        }
        // Applied after the saved password, so the name change clears that password through the
        // text watcher. onActivityResult runs before onResume, so a name returned by registration
        // lands here.
        if (isReg) { //注册
            edt_dl_name.setText(userName_reg);
            isReg = false;
        }
    }

    /**
     * 已登录用户数据源
     *
     * @param datalist: 传入数据
     */
    private void initPopup(List<String> datalist) {
        // The adapter receives the list object itself; the delete flow later replaces it with
        // setData.
        mAdapter = new LoginedUserAdapter(this, datalist);
        LinearLayout popupWindow_view = (LinearLayout) getLayoutInflater().inflate(R.layout.mylistview_zlw, null);
        mListView = (ListView) popupWindow_view.findViewById(R.id.mylistview_z);
        mListView.setAdapter(mAdapter);
        int height = LayoutParams.WRAP_CONTENT;
        // Called from findView during onCreate, the password field has no layout yet and getWidth
        // returns 0, giving a width of 5; the rebuild on the first drop-down tap uses the real
        // width.
        int width = edt_dl_pwd.getWidth() + 5;
        // Outside touches are allowed, and the non-focusable setting lets the name field keep
        // input while the list is open.
        mPopup = new PopupWindow(popupWindow_view, width, height, true);
        mPopup.setOutsideTouchable(true);
        mPopup.setFocusable(false);
        mPopup.setBackgroundDrawable(new BitmapDrawable());
        mPopup.setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_psw:
                Intent intents = new Intent(this, ForgetPswActivity.class);//忘记密码
                startActivity(intents);
                break;

            case R.id.login_back:
                finish();
                break;
            case R.id.logintoregist:
                Intent intent = new Intent(this, RegisterActivity.class);//立即注册
                startActivityForResult(intent, 10086);
                break;
            case R.id.login_xiala:

                // Runs only on the first tap; later taps reuse mPopup.
                if (str_dataList != null && str_dataList.size() > 0 && !mInitPopup) {
                    mInitPopup = true;
                    initPopup(str_dataList);
                }
                // Each tap flips between showing the list 5 pixels below the name field and
                // dismissing it.
                if (mPopup != null) {
                    if (!mShowing) {
                        mPopup.showAsDropDown(edt_dl_name, 0, 5);
                        mShowing = true;
                    } else {
                        mPopup.dismiss();
                        mShowing = false;
                    }
                }
                break;
            case R.id.btn_dl_reg:        //登陆
                UtilTool.hiddeSoftInput(this, v);
                logining();
                break;
            case R.id.wechat_login:
                checkpd = "";
                third_authorize(new Wechat(this));
                break;
            case R.id.logined_user_zlw:// 点击后选定列表项

                // The list item's tag holds its position in str_dataList; the name is set before
                // the password because of the text watcher.
                int p = (Integer) v.getTag();
                edt_dl_name.setText(str_dataList.get(p));
                edt_dl_name.setSelection(str_dataList.get(p).length());//设置光标在最后

                // The same "[null]" rule as in onResume decides whether the saved password is
                // filled in.
                Str_dataPwd = DBUtils.selectPwd(DatabaseHelper.TABLE_USER, str_dataList.get(p).toString(), this);
                if (Str_dataPwd.size() != 0 && !Str_dataPwd.toString().equals("[null]")) {
                    String strpwd = Str_dataPwd.get(0).toString();
                    edt_dl_pwd.setText(strpwd);
                    cb_mima.setChecked(true);
                }
                mPopup.dismiss();//消失
                mShowing = false;//没有显示
                break;
            case R.id.logineduser_imagebutton_zlw://删除按钮
                // The position and name are captured as finals for the confirm listener created
                // below.
                final int p1 = (Integer) v.getTag();
                final String p2 = str_dataList.get(p1);
                // Confirm deletes the row, reloads the names into the adapter, and hides the
                // drop-down button once no names remain.
                pay_yes.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        is_pay_ment.dismiss();
                        DBUtils.deleteById(DatabaseHelper.TABLE_USER, Login.this, p2);
                        mShowing = false;
                        str_dataList = DBUtils.selectAll(DatabaseHelper.TABLE_USER, Login.this);//判断是否删除数据
                        mAdapter.setData(str_dataList);
                        mAdapter.notifyDataSetChanged();//对mAdapter 数据
                        if (str_dataList.size() == 0) {
                            login_xiala_button.setVisibility(View.GONE);
                        }
                    }
                });
                pay_cannel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        is_pay_ment.dismiss();
                    }
                });
                // Shown only when not already visible; an exception thrown by show is dropped.
                try {
                    if (is_pay_ment != null && !is_pay_ment.isShowing()) {
                        is_pay_ment.show();
                    }
                } catch (Exception e) {
                }
                break;
        }
    }

    /**
     * After an account login without a unionid, shows a dialog recommending WeChat binding; only
     * the confirm button is visible, and it sets checkpd to "true" before starting WeChat
     * authorization.
     */
    private void initshow() {
        final MyDialog is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_virtual);
        TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
        TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
        TextView tv_payment = (TextView) is_pay_ment.findViewById(R.id.tv_payment);
        // The text recommends binding WeChat for deals such as bargains, flash sales and group
        // buying.
        tv_payment.setText("为了更好的体验我们平台砍价免费拿、限时抢购、拼团等服务，我们建议您绑定微信");
        payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
        payment_cannel.setTextColor(getResources().getColor(R.color.text_dialog));
        payment_yes.setText("确定");
        payment_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                is_pay_ment.cancel();
                checkpd = "true";
                third_authorize(new Wechat(Login.this));
            }
        });
        // Cancel is hidden, so closing is left to the confirm button or to the dialog's own
        // dismissal.
        payment_cannel.setVisibility(View.GONE);
        payment_cannel.setText("取消");
        payment_cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                is_pay_ment.cancel();
            }
        });
        is_pay_ment.show();
    }

    /**
     * After a WeChat login with no matching account, offers quick registration or linking a phone
     * number; both choices pass the unionid on and finish this screen.
     */
    private void initshow2(final String user_id) {
        final MyDialog is_pay_ment = MyDialog.createDialog(this, R.layout.is_pay_bangdingwx);
        TextView payment_cannel = (TextView) is_pay_ment.findViewById(R.id.pay_cannel);
        TextView payment_yes = (TextView) is_pay_ment.findViewById(R.id.pay_yes);
        TextView kuaisuzhuce = (TextView) is_pay_ment.findViewById(R.id.kuaisuzhuce);
        TextView lijiguanlian = (TextView) is_pay_ment.findViewById(R.id.lijiguanlian);
        payment_yes.setTextColor(getResources().getColor(R.color.text_dialog));
        payment_cannel.setTextColor(getResources().getColor(R.color.text_dialog));
        //快速注册
        kuaisuzhuce.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // This screen finishes right after starting registration, so request code 10086
                // returns no result here.
                Intent intent = new Intent(Login.this, RegisterActivity.class);
                intent.putExtra("wxuser_id", unionid);
                startActivityForResult(intent, 10086);
                finish();
            }
        });
        lijiguanlian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The phone-linking screen gets both the user id from the reply and the unionid.
                Intent intent = new Intent(Login.this, FKG_BangDingPhoneNumber.class);
                intent.putExtra("user_id", user_id);
                intent.putExtra("unionid", unionid);
                startActivity(intent);
                finish();
            }
        });

        payment_yes.setText("确定");
        payment_yes.setVisibility(View.GONE);
        payment_yes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                is_pay_ment.cancel();
            }
        });
        payment_cannel.setText("取消");
        payment_cannel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                is_pay_ment.cancel();
            }
        });
        is_pay_ment.show();
    }

    /**
     * Sends a request that binds the authorized unionid to the account whose id is in user_id; the
     * reply returns as method "WXunionid".
     */
    private void WXunionid(String unionid) {
        ProgressUtil.show(this, R.string.loading);
        // The values go in this sequence, all under the key "String": user id, unionid, then an
        // empty string.
        servicesParameters = new WebServicesMap();
// 用户id
        servicesParameters.put("String", user_id);
// unionid
        servicesParameters.put("String", unionid);
        servicesParameters.put("String", "");
        // With no network, the progress dialog is hidden and a network-prompt screen opens instead
        // of the task.
        if (GetNetWork.getDecideNetwork(this)) {
            CurrencyTask task = new CurrencyTask("WXunionid", servicesParameters, wsh, this) {
            };
            task.execute();
        } else {
            ProgressUtil.hide();
            Intent intent_no = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent_no);
        }
    }

    /**
     * 判断信息是否输入完整
     */
    private void logining() {
        dl_yh_txt = this.edt_dl_name.getText().toString().trim();//用户昵称手机
        if (this.str_onlyNum(dl_yh_txt)) {//如果是纯数字
            this.type = "2";
        } else if (this.strIsPhone(dl_yh_txt)) {//判断是否是手机号
            this.type = "1";//手机号
        } else {
            this.type = "3";
        }
        dl_pwd_txt = this.edt_dl_pwd.getText().toString().trim();//密码
        // Empty fields show a toast inside isLegal and send nothing.
        if (this.isLegal(dl_yh_txt, dl_pwd_txt)) {
            ProgressUtil.show(this, "正在验证输入信息...");

            // Parameter sequence: name, password, type, source "2", push client id, then "1".
            servicesParameters = new WebServicesMap();
// 用户名
            servicesParameters.put("String", dl_yh_txt);
// 用户密码
            servicesParameters.put("String", dl_pwd_txt);
// 用户名类型
            servicesParameters.put("String", this.type);
//登录来源
            servicesParameters.put("String", "2");
//推送id
            String cid = UtilTool.getString(Login.this, MapApps.CID);
            // The push client id is read from the stored value under MapApps.CID.
            servicesParameters.put("String", cid);
            //登录时为用户登录
            servicesParameters.put("String", "1");
            if (GetNetWork.getDecideNetwork(this)) {
                CurrencyTask task = new CurrencyTask("getUsers_SouBao_Token_djz1", servicesParameters, wsh, this) {
                };
                task.execute();
            } else {
                ProgressUtil.hide();
                Intent intent_no = new Intent(this, NetworkPromptActivity.class);
                startActivity(intent_no);
            }
        }
    }

    /**
     * 微信注册
     */
    private void wechatRegister(String unionid, String faceurl, String username, String sex) {
        // Registers or logs in by WeChat profile; the reply reaches the "wechatRegister" branch of
        // successGetInfos.
        ProgressUtil.show(this, "正在验证输入信息...");
        // Local map, so it does not replace the servicesParameters field. Sequence: unionid, push
        // id, avatar URL, nickname, sex, source "1", empty password.
        WebServicesMap servicesParameters = new WebServicesMap();
//  unionid
        servicesParameters.put("String", unionid);
// 推送id
        String cid = UtilTool.getString(Login.this, MapApps.CID);
        servicesParameters.put("String", cid);

// 用户头像
        servicesParameters.put("String", faceurl);
// 用户昵称
        servicesParameters.put("String", username);
// 性别
        servicesParameters.put("String", sex);
//登录来源
        servicesParameters.put("String", "1");
//密码
        servicesParameters.put("String", "");

        // With no network, the progress dialog is hidden and the same prompt screen opens as in
        // the other requests.
        if (GetNetWork.getDecideNetwork(this)) {
            CurrencyTask task = new CurrencyTask("wechatRegister", servicesParameters, wsh, this) {
            };
            task.execute();
        } else {
            ProgressUtil.hide();
            Intent intent_no = new Intent(this, NetworkPromptActivity.class);
            startActivity(intent_no);
        }
    }

    // 判断用户名、密码是否输入完整
    private boolean isLegal(String nameStr, String pwdStr) {
        // Checks the name first, so only one toast shows when both fields are empty.
        boolean isEnable = true;
        if (nameStr != null && !nameStr.equals("") && nameStr.length() > 0) {
            if (pwdStr == null || pwdStr.equals("") || !(pwdStr.trim().length() > 0)) {
                isEnable = false;
                Toast.makeText(getBaseContext(), "密码不能为空", Toast.LENGTH_LONG)
                        .show();
            }
        } else {
            isEnable = false;
            Toast.makeText(getBaseContext(), "用户名不能为空", Toast.LENGTH_LONG)
                    .show();
        }
        return isEnable;
    }

    /**
     * @param str
     * @return true：手机号码；false：邮箱 判断输入的是手机号还是邮箱
     */
    public boolean strIsPhone(String str) {
        // Returns true for any text without "@", so logining picks type "3" only for input
        // containing "@".
        if (!str.contains("@"))
            return true;
        else
            return false;
    }

    /**
     * @param str
     * @return true：纯数字 判断是否为纯数字
     */
    public boolean str_onlyNum(String str) {
        // Digits only, per TextUtils.isDigitsOnly; an empty string passes, but isLegal rejects an
        // empty name before it is sent.
        return TextUtils.isDigitsOnly(str);
    }

    /**
     * @param str
     * @return boolean 判断是否输入非法字符
     */
    public boolean strReg_numchar(String str) {
        // After trimming, the text must be one or more letters, digits or underscores; an empty or
        // blank string gives false.
        boolean strReg = false;
        String regex = "^\\w+$";

        if (str.trim().matches(regex)) {
            strReg = true;
        } else {
            strReg = false;
        }
        return strReg;
    }

    // 生成四个随机数的字符串
    private String[] getRandomInteger() {
        // Fills four slots with digits from 1 to 9: Math.random()*9 lies in [0,9), adding 1 gives
        // [1,10), and the cast truncates, so 0 never appears.
        String[] reuestArray = new String[4];
        for (int i = 0; i < 4; i++) {
            int num = (int) (Math.random() * 9 + 1);
            reuestArray[i] = String.valueOf(num);
        }
        return reuestArray;
    }

    // 把四个随机数的字符存成串
    private String getResponseStr(String[] response) {
        // Joins the strings in order, so {"3","7","1","9"} becomes "3719".
        StringBuffer stringBuffer = new StringBuffer();
        for (String str : response) {
            stringBuffer.append(str);
        }
        return stringBuffer.toString();
    }


    // 三方登录
    private void third_authorize(Platform plat) {
        // An existing authorization is removed first; if the platform still reports a user id
        // afterwards, the method returns without requesting anything.
        if (plat.isAuthValid()) {
            plat.removeAccount(true);
            String userId = plat.getDb().getUserId();
            if (!TextUtils.isEmpty(userId)) {
                return;
            }
        }
        // This activity receives the result through onComplete, onError or onCancel.
        plat.setPlatformActionListener(this);
        plat.SSOSetting(false);
        // Requests the authorized user's own profile; onComplete gets it with action
        // ACTION_USER_INFOR.
        plat.showUser(null);
    }

    /**
     * Called by onComplete before the message is posted; its body is empty.
     */
    private void third_login(String plat, String userId, HashMap<String, Object> userInfo) {

    }

    /**
     * Creates the bottom-anchored, full-width dialog on first use and reuses it afterwards; a
     * touch outside cancels it.
     */
    private void thirdDialogShow() {
        if (thirdDialog == null) {
            thirdDialog = new Dialog(this, R.style.CustomProgressDialog);
            thirdDialog.setContentView(R.layout.login_third);
            thirdDialog.getWindow().setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = thirdDialog.getWindow().getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            thirdDialog.getWindow().setAttributes(lp);
            thirdDialog.setCanceledOnTouchOutside(true);
        }
        thirdDialog.show();
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        // Posted through the handler so the toast shows from the handler's thread.
        third_handler.sendEmptyMessage(THIRD_CANCEL);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        // Only user-info results are handled; other completed actions are ignored.
        if (action == Platform.ACTION_USER_INFOR) {
            third_login(platform.getName(), platform.getDb().getUserId(), res);
            Message msg = third_handler.obtainMessage();
            msg.what = THIRD_COMPLETE;
            msg.obj = res;
            third_handler.sendMessage(msg);
        }
    }

    @Override
    public void onError(Platform arg0, int error, Throwable arg2) {
        // The error code goes in arg1 for the toast text.
        Message msg = third_handler.obtainMessage();
        msg.what = THIRD_ERROR;
        msg.arg1 = error;
        third_handler.sendMessage(msg);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the MapApps.addActivity call in onCreate.
        MapApps.removeActivity(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        // Only request 10086 with RESULT_OK takes the returned account name; onResume then puts it
        // into the name field.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 10086://跳转到注册
                    userName_reg = data.getStringExtra("userName_reg");
                    isReg = true;
                    break;
            }
        }
        // The base call runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);

    }
}
