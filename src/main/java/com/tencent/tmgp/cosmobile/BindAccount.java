/*
 * Hosts a screen that binds a game account through one of several login routes and hands a hashed
 * account ID back to the caller as the activity result. The launching intent's "type" extra picks
 * the route: a YSDK panel, U8 login, or a cached-credential or manual account and password login
 * against an HTTP auth endpoint. The HTTP login runs on a worker thread and reports back through
 * the handler field, which runs on the main thread. Every successful route ends in returnResult,
 * which builds the result intent, finishes the activity and ends the process.
 */
package com.tencent.tmgp.cosmobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tmgp.cosmobile.msdk.MsdkFunc;
import com.tencent.tmgp.cosmobile.tools.ConstUtil;
import com.tencent.tmgp.cosmobile.tools.IniFileUtil;
import com.tencent.tmgp.cosmobile.tools.Loggers;
import com.u8.sdk.IU8SDKListener;
import com.u8.sdk.InitResult;
import com.u8.sdk.PayResult;
import com.u8.sdk.U8SDK;
import com.u8.sdk.plugin.U8User;
import com.u8.sdk.utils.EncryptUtils;
import com.u8.sdk.verify.UToken;

import cz.msebera.android.httpclient.client.methods.CloseableHttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClients;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.IOException;

import org.json.JSONObject;

/**
 * Activity result always carries an "id" extra: either the lowercase MD5 of
 * "<accountId>___<channel>" or the literal "-1" after a failed auto-login.
 */
public class BindAccount extends Activity{
    private EditText accountET;
    private EditText pwET;
    private LinearLayout ysdkll;
    private TextView confirm;
    private TextView account;
    private RelativeLayout ndRl;
    private TextView pw;
    private TextView wx;
    private TextView qq;
    private LinearLayout wxll;
    private LinearLayout qqll;
    /**
     * Loading spinner; login shows and animates it, and the handler hides it on both success and
     * failure.
     */
    private ImageView mRotateView;
    /**
     * Set only by loginAuto; it makes a failed login return "-1" to the caller instead of leaving
     * the user on the form.
     */
    private boolean isLoginAuto=false;



    /**
     * Wires the views and click handlers, initialises U8 before reading the extras, then picks a
     * login route from the "type" extra.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cos_bind);
        accountET=(EditText)findViewById(R.id.accountET);
        pwET=(EditText)findViewById(R.id.pwET);
        ysdkll=(LinearLayout) findViewById(R.id.ysdkll);
        confirm=(TextView)findViewById(R.id.tv_ok);
        account=(TextView)findViewById(R.id.accountTv);
        ndRl=(RelativeLayout)findViewById(R.id.ndRl);
        pw=(TextView)findViewById(R.id.pw);
        wx=(TextView)findViewById(R.id.wxtv);
        qq=(TextView)findViewById(R.id.qqtv);
        wxll=(LinearLayout)findViewById(R.id.wxll);
        qqll=(LinearLayout)findViewById(R.id.qqll);
        mRotateView=(ImageView) findViewById(R.id.rotate_ImageView);
        // WeChat and QQ rows delegate straight to MsdkFunc; their outcome does not pass through
        // this activity's handler.
        wxll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsdkFunc.callWXLoginRecord();
            }
        });
        qqll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MsdkFunc.callQQLoginRecord();

            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the EditText has no Editable, username stays "" and the empty check is
                // skipped, so login can still be sent an empty name.
                String username="";
                Editable accountEdit=accountET.getEditableText();
                if(accountEdit!=null){
                    username =accountET.getEditableText().toString();
                    if(username.trim().equals("")){
                        Toast.makeText(BindAccount.this, "账号不能为空!", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                Editable pwEdit=pwET.getEditableText();
                String password="";
                if(pwEdit!=null){
                    password =pwET.getEditableText().toString();
                    if(password.trim().equals("")){
                        Toast.makeText(BindAccount.this, "密码不能为空!", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                // Reached only when neither field was blank after trimming; e.g. "  " as password
                // shows the toast and returns early.
                login(username,password);
            }
        });
        // U8 must be initialised before the branch below, since that branch calls U8User.logout
        // and reads the current channel.
        initU8();

        // With no extras there is nothing to bind, so the activity just finishes without setting a
        // result.
        Bundle bundle = getIntent().getExtras();
        if(bundle!=null){
            String type=bundle.getString("type");
            String ip=bundle.getString("url");
            if(ip!=null){
                U8SDK.getInstance().setAuthUrl("http://"+ip+":3009/user/getToken","");
            }
            // No null check is made on the "type" extra before equals is called on it.
            if(type.equals("ysdk")){
                ysdkll.setVisibility(View.VISIBLE);
                U8User.getInstance().logout();
            }else if(type.equals("u8")){
                // For channels 511 and 621 nothing is started here; any other channel starts the
                // U8 login flow.
                int curChannel = U8SDK.getInstance().getCurrChannel();
                if(curChannel==511||curChannel==621){


                }else{
                    MsdkFunc.callU8LoginRecord();
                }
            }else{
                // Any other type tries cached credentials first and shows the manual form (ndRl)
                // only when none were found.
                boolean loginflag=loginAuto();
                if(!loginflag){
                    ndRl.setVisibility(View.VISIBLE);
                }

            }
        }else{
            finish();
        }

    }
    /**
     * The lifecycle overrides below forward each callback to U8SDK after calling the superclass.
     */
    @Override
    protected void onResume() {
        super.onResume();
        U8SDK.getInstance().onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        U8SDK.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        U8SDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        U8SDK.getInstance().onStop();
    }

    /**
     * Channel 511 skips the SDK's onDestroy; every other channel forwards it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(U8SDK.getInstance().getCurrChannel()!=511) {
            U8SDK.getInstance().onDestroy();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        U8SDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        U8SDK.getInstance().onRestart();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        U8SDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Registers the U8 listener and starts the SDK; only onResult and onAuthResult do any work
     * here.
     */
    void initU8() {
        // Results may arrive on any thread, so onResult copies its arguments into finals and logs
        // them from the main thread.
        U8SDK.getInstance().setSDKListener(new IU8SDKListener() {
            @Override
            public void onResult(int i, String msg) {
                final int code = i;
                final String m = msg;
                U8SDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {

                        // Code 5 is logged with a login-failure prefix, code 10000 is logged as
                        // is, and any other code is ignored.
                        switch(code){
                            case 5:
                                //登录失败
                                Loggers.writeLog("CODE_LOGIN_FAIL: "+ m);
                                break;
                            case 10000:
                                //消息内容直接写日志
                                Loggers.writeLog(m);
                                break;
                        }
                    }
                });
            }

            @Override
            public void onInitResult(InitResult initResult) {

            }

            @Override
            public void onLoginResult(String s) {

            }
            @Override
            public void onAuthResult(UToken uToken) {
                // Builds the same "<id>___<channel>" form as the HTTP path, e.g. user 12345 on
                // channel 7 gives "12345___7", then hashes and returns it.
                String accID=(""+uToken.getUserID())+"___"+U8SDK.getInstance().getCurrChannel();
                returnResult(accID);
            }

            @Override
            public void onGetUserProfile(String s) {

            }

            @Override
            public void onPayResult(PayResult payResult) {

            }

            @Override
            public void onSwitchAccount() {
            }

            @Override
            public void onSwitchAccount(String s) {

            }

            @Override
            public void onLogout() {
            }

        });
        // The "isBind" flag is put into the SDK params before init is called.
        U8SDK.getInstance().getSDKParams().put("isBind","true");
        U8SDK.getInstance().init(this);
    }
    /**
     * Returns true only when a cached openId and openKey were found and a login was started; it
     * does not wait for that login to succeed.
     */
    public boolean loginAuto(){
        // Falls back to internal storage when external files storage is unavailable; the chosen
        // path is kept in the shared ConstUtil.mStrWorkDir.
        File filePath = this.getExternalFilesDir(null);
        if(filePath == null){
            ConstUtil.mStrWorkDir = this.getFilesDir().getPath();
        }else {
            ConstUtil.mStrWorkDir = filePath.getPath();
        }
        // Cached credentials are read from the "Login" section of cachedata/login.ini under that
        // work directory.
        String filePathStr= ConstUtil.mStrWorkDir + "/cachedata/login.ini";
        File f = new File(filePathStr);
        if(f.exists()) {
            IniFileUtil iniFileCp = IniFileUtil.getIniFile(this, filePathStr);

            // 自动登录

            if (iniFileCp != null) {
                Object openId = iniFileCp.get("Login", "openId");
                Object openKey = iniFileCp.get("Login", "openKey");
                if (openId != null && openKey != null) {

                    login(openId.toString(), openKey.toString());
                    // Set right after login returns, still on the main thread, so it is already
                    // true when the handler later processes the worker's reply.
                    isLoginAuto = true;
                    return true;
                }
            }
        }
        return false;
    }
    /**
     * Starts an asynchronous credential check and returns at once; the outcome arrives later as a
     * handler message.
     */
    public void login(String username,String pwd) {
        try {
            // The spinner is shown before the request starts, and only the handler hides it again.
            mRotateView.setVisibility(View.VISIBLE);
            Animation rotate= AnimationUtils.loadAnimation(this, R.anim.anim_image_loading);
            mRotateView.setAnimation(rotate);

            // The JSON body is built on the main thread, so a JSON failure here lands in the outer
            // catch and shows a toast instead of starting the thread.
            final JSONObject usrJsonObject = new JSONObject();
            usrJsonObject.put("action", "officialauth");
            usrJsonObject.put("openId", username + "");
            usrJsonObject.put("openKey", pwd);
            usrJsonObject.put("channelId", "" + U8SDK.getInstance().getCurrChannel());
            usrJsonObject.put("token", "YOUR_AUTH_TOKEN");
            usrJsonObject.put("type", "official");
            usrJsonObject.put("statchannel", U8SDK.getInstance().getTDChannelID());
            // Network I/O runs on a plain worker thread; it reports back only through handler
            // messages.
            new Thread() {
                @Override
                public void run() {
                    try {
                        // Math.random()*10 is truncated to an int from 0 to 9, e.g. 0.37 gives 3.7
                        // and then 3, and that index is formatted into OFFICIAL_AUTH_URL.
                        double randNum=Math.random()*10;
                        int ranVl=(int)randNum;
                        String webPath = String.format(ConstUtil.OFFICIAL_AUTH_URL, ranVl);
                        HttpPost post = new HttpPost(webPath);
                        StringEntity entity = null;
                        try {
                            // If building the entity fails, a null entity is still set on the post
                            // and the request is sent without a body.
                            entity = new StringEntity(usrJsonObject.toString(), "utf-8");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if(entity != null) {
                            entity.setContentEncoding("UTF-8");
                            entity.setContentType("application/json");
                        }
                        post.setEntity(entity);
                        CloseableHttpClient httpClient = HttpClients.createDefault();
                        try {
                            CloseableHttpResponse response = httpClient.execute(post);
                            if (response != null) {
                                // Only HTTP 200 is parsed; any other status is passed to the
                                // handler as the error code.
                                if (response.getStatusLine().getStatusCode() == 200) {
                                    String result = EntityUtils.toString(response.getEntity(), "UTF-8");
                                    if (result != null) {
                                        try {
                                            JSONObject obj = new JSONObject(result);
                                            // In the reply JSON, "code" 0 means success and
                                            // "data.accountId" must be present; a missing field
                                            // throws and is reported as -1.
                                            int retCode = obj.getInt("code");
                                            if(retCode==0){
                                                JSONObject dataObj=obj.getJSONObject("data");
                                                String accountId=dataObj.getString("accountId");
                                                // Success messages leave what at its default of 0,
                                                // so the handler's case 0 picks them up with the ID
                                                // in obj.
                                                final String accID=(""+accountId)+"___"+U8SDK.getInstance().getCurrChannel();
                                                Message msg = handler.obtainMessage();
                                                msg.arg1 = retCode;
                                                msg.obj = accID;
                                                handler.sendMessage(msg);

                                            }else{
                                                // A nonzero server code is sent unchanged in arg1 so
                                                // the handler can map known codes to specific
                                                // toasts.
                                                Message msg = handler.obtainMessage();
                                                msg.arg1 = retCode;
                                                msg.what=1;
                                                handler.sendMessage(msg);

                                            }
                                        } catch (Exception e) {
                                            // Unparseable JSON and missing fields both collapse to
                                            // arg1 = -1.
                                            Message msg = handler.obtainMessage();
                                            msg.arg1 = -1;
                                            msg.what=1;
                                            handler.sendMessage(msg);

                                            e.printStackTrace();
                                        }
                                    } else {
                                        Message msg = handler.obtainMessage();
                                        msg.arg1 = -1;
                                        msg.what=1;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    // Here the HTTP status itself, e.g. 500, becomes arg1 in the
                                    // failure message.
                                    Log.e("打印数据", "HttpPost方式请求失败" + response.getStatusLine().getStatusCode());
                                    Message msg = handler.obtainMessage();
                                    msg.arg1 = response.getStatusLine().getStatusCode();
                                    msg.what=1;
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (Exception e) {
                            Message msg = handler.obtainMessage();
                            msg.arg1 = -1;
                            msg.what=1;
                            handler.sendMessage(msg);
                            e.printStackTrace();
                        } finally {
                            try {
                                // The client is closed in finally, so it is released whether the
                                // request succeeded or threw.
                                httpClient.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }
                }

            }.start();



        } catch (Exception e) {
            // Reached only for failures before the thread starts, and the spinner shown above
            // stays visible in that case.
            Toast.makeText(BindAccount.this, "登录出错", Toast.LENGTH_LONG).show();

            e.printStackTrace();

        }


    }
    /**
     * Created as a field initialiser on the activity's thread, so handleMessage runs on the main
     * thread and may touch views.
     */
    public Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Success case: obj holds the "<accountId>___<channel>" string; if obj is null the
                // activity finishes without setting a result.
                case 0:
                    mRotateView.clearAnimation();
                    mRotateView.setVisibility(View.GONE);
                    if(msg.obj!=null){
                        returnResult((String) msg.obj);
                    }else{
                        finish();
                    }

                    break;

                // Failure case: arg1 is a server code, an HTTP status or -1, and 5014 and 1005 get
                // their own toast texts.
                case 1:
                    mRotateView.clearAnimation();
                    mRotateView.setVisibility(View.GONE);
                    if(msg.arg1==5014){
                        Toast.makeText(BindAccount.this, "登录出错 未找到该用户 错误代码:"+msg.arg1, Toast.LENGTH_LONG).show();

                    }else if(msg.arg1==1005){
                        Toast.makeText(BindAccount.this, "登录出错 密码错误 错误代码:"+msg.arg1, Toast.LENGTH_LONG).show();

                    }else{
                        Toast.makeText(BindAccount.this, "登录出错  错误代码:"+msg.arg1, Toast.LENGTH_LONG).show();

                    }
                    // After a failed auto-login the caller gets "-1"; after a failed manual login
                    // the form stays open for another try.
                    if(isLoginAuto==true){
                        returnResult(String.valueOf(-1));

                    }
                    break;
            }
        };
    };
    /**
     * Ends every completed path: sets RESULT_OK with the "id" extra, finishes the activity and
     * exits the process.
     */
    private void returnResult(String accountId){

        Intent intent=new Intent();
        Bundle b = new Bundle();
        // The hash is always computed, even for "-1", but it is used only for real account IDs.
        String ids= EncryptUtils.md5(accountId).toLowerCase();
        // "-1" is passed through unhashed so the caller can tell a failed auto-login apart from a
        // real ID.
        if(accountId.equals("-1")){
            b.putString("id", String.valueOf(-1));
        }else{
            b.putString("id", ids);
        }
        intent.putExtras(b);
        BindAccount.this.setResult(RESULT_OK, intent);
        BindAccount.this.finish();
        // System.exit(0) terminates the whole process right after finish, not only this activity.
        System.exit(0);
    }
}
