/*
 * Builds and drives an account registration screen inside a ContainerActivity. The constructor
 * inflates the layout, links keyboard navigation across the three text fields, prefills random
 * credentials, and attaches the submit and back handlers. On submit, the input is validated. In
 * tourist mode (read from the bundle) the default user is then bound to the entered credentials;
 * otherwise a new account is registered through LittleApiImp. Both paths show a LoadingDialog and
 * resend the request on failure. On success they save a screenshot of the form, return username
 * and password in a result Intent and finish the activity.
 */
package cn.zenvomex.littlesdk.imp.middle.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import cn.zenvomex.littlesdk.R;
import cn.zenvomex.littlesdk.activity.ContainerActivity;
import cn.zenvomex.littlesdk.imp.middle.GGodSdkImp;
import cn.zenvomex.littlesdk.imp.middle.common.InnerCallback;
import cn.zenvomex.littlesdk.imp.middle.dialog.LoadingDialog;
import cn.zenvomex.littlesdk.imp.middle.manager.LittleApiImp;
import cn.zenvomex.littlesdk.imp.middle.manager.UserManager;
import cn.zenvomex.littlesdk.interfaces.IContainerView;
import cn.zenvomex.littlesdk.utils.CommonUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.security.SecureRandom;

import org.json.JSONObject;

public class RegisterView implements IContainerView {

	private EditText username;
	private EditText password;
	private EditText second;
	private ContainerActivity activity;
	/**
	 * Static, so the name and id from the last successful registration are shared by every
	 * instance and kept after this view is gone; they stay null until a register response is
	 * parsed.
	 */
	private static String sp_userid;
	private static String sp_username;
	
	/**
	 * Chooses between binding and registering in the submit handler, and changes the button label;
	 * set once from the "tourist" bundle extra.
	 */
	boolean isTourist;
	

    public RegisterView(final ContainerActivity activity, Bundle bundle) {
        this.activity = activity;
        isTourist=bundle.getBoolean("tourist");
        activity.setContentView(R.layout.zenvomex_register_land);
        username = activity.findViewById(R.id.register_edit_user);
        username.setOnEditorActionListener(new OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean proc = false;
                // Returning true only for the Next action consumes it and moves focus to the
                // password field; any other action is left to the default handling.
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    password.requestFocus();
                    proc = true;
                }
                return proc;
            }
        });
        password = activity.findViewById(R.id.register_edit_pwd);
        password.setOnEditorActionListener(new OnEditorActionListener() {
            
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean proc = false;
                if (actionId == EditorInfo.IME_ACTION_NEXT) {
                    second.requestFocus();
                    proc = true;
                }
                return proc;
            }
        });
        second = activity.findViewById(R.id.register_edit_second);
        second.setOnEditorActionListener(new OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean proc = false;
                // Done on the confirmation field hides the soft keyboard but does not submit; the
                // user still has to press the button.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    InputMethodManager imm = (InputMethodManager)v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    proc = true;
                }
                return proc;
            }
        });
        // Runs after all three fields are bound, because it writes into username, password and
        // second.
        randomUsername();
        Button register = activity.findViewById(R.id.register);
        if(isTourist)
        	register.setText("注册（绑定为正式账号）");
        register.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                String username = RegisterView.this.username.getText().toString().trim();
                String password = RegisterView.this.password.getText().toString();
                String secondpassword = second.getText().toString();
                // Checks run in order and only the first failing one shows a toast, so an empty
                // username hides every later problem.
                if (username.length() == 0) {
                    Toast.makeText(activity, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (password.length() == 0) {
                    Toast.makeText(activity, "账号或密码不能为空", Toast.LENGTH_SHORT).show();
                } else if (!password.equals(secondpassword)) {
                    Toast.makeText(activity, "对不起你两次输入的密码不匹配", Toast.LENGTH_SHORT).show();
                } else {
                    try {
                        // Parsing as BigInteger succeeds only for all-digit input (with an
                        // optional sign), so reaching the next toast means the name is numeric;
                        // every other name throws and continues the checks in the catch block.
                        new BigInteger(username);
                        Toast.makeText(activity, "账号不能为纯数字", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        // Lengths are inclusive, 6 to 20 characters, for both username and
                        // password.
                        if(username.length() < 6 || username.length() > 20){
                            Toast.makeText(activity, activity.getResources().getString(R.string.zenvomex_username_length_too_short), Toast.LENGTH_SHORT).show();
                        } else if(!isValidUsername(username)){
                            Toast.makeText(activity, activity.getResources().getString(R.string.zenvomex_username_have_wrong_element), Toast.LENGTH_SHORT).show();
                        } else if(password.length() < 6 || password.length() > 20){
                            Toast.makeText(activity, activity.getResources().getString(R.string.zenvomex_password_length_too_short), Toast.LENGTH_SHORT).show();
                        }else{
                        	if(isTourist)
                        		startBindAccount();
                        	else
                        		startRegister();
                        }
                    }
                }
            }
        });
        ImageView back = activity.findViewById(R.id.back);
        back.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }

    /**
     * 生成随机用户
     */
    private void randomUsername() {
        // With i=42 and j=7 the name is "sjhy427". Its length is 4 plus two to eight digits, so 6
        // to 12 characters, which always passes the length check. The letter prefix also keeps it
        // from being all digits.
        SecureRandom rand = new SecureRandom();
        int i = rand.nextInt(10000);
        int j = rand.nextInt(10000);
        // The +10 makes k at least two digits, so the prefilled password is at least 7 characters
        // and at most 13. The confirmation field gets the same text, so it matches.
        int k = rand.nextInt(10000) + 10;
        int l = rand.nextInt(10000);
        username.setText("sjhy" + i + j);
        password.setText("sjhy" + k + l);
        second.setText("sjhy" + k + l);
    }

    @Override
    public void onResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    @Override
    public void onDestory() {

    }

    @Override
    public void onResume() {

    }

    /**
     * 将游客账号绑定为正式账号
     */
    protected void startBindAccount() {
        final String username = this.username.getText().toString().trim();
        final String password = this.password.getText().toString();
        final LoadingDialog dialog = new LoadingDialog(activity, activity.getResources().getString(R.string.zenvomex_start_to_register));
        dialog.show();
        // Binds the account returned by UserManager's getDefaultUser to the new username and
        // password; the dialog stays up until the final success or failure.
        LittleApiImp.bindAccount(UserManager.instance().getDefaultUser(), username, password, new InnerCallback() {
            
        	// Counts resends for this one request. Failures 1 to 4 each raise it and resend with
        	// this same callback, and the fifth failure sees 4 > 3 and shows the error, so five
        	// attempts in all.
        	private int count = 0;
            @Override
            public void onSuccess(String info) {
            	saveAccountPic("绑定");
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("username", username);
                // The submit handler calls this method only when isTourist is true. From there,
                // the result is code 30 with the password MD5-hashed by CommonUtils, instead of
                // code 10 with the plain password.
                if(isTourist){
                	intent.putExtra("password", CommonUtils.instance().md5(password));
                	activity.setResult(30, intent);
                }else{
                	intent.putExtra("password", password);
                	activity.setResult(10, intent);
                }
                activity.finish();
            }
            
            @Override
            public void onFailed(String error) {
                if (count > 3) {
                    dialog.dismiss();
                    Toast.makeText(activity, GGodSdkImp.instance().getError(error), Toast.LENGTH_SHORT).show();
                } else {
                    count += 1;
                    LittleApiImp.bindAccount(UserManager.instance().getDefaultUser(), username, password, this);
                }
            }
        });
    }
    
    /**
     * 注册新账号
     */
    private void startRegister() {
        final String username = this.username.getText().toString().trim();
        final String password = this.password.getText().toString();
        final LoadingDialog dialog = new LoadingDialog(activity, activity.getResources().getString(R.string.zenvomex_start_to_register));
        dialog.show();
        LittleApiImp.register(username, password, new InnerCallback() {
            
        	private int count = 0;
            @Override
            public void onSuccess(String info) {
                dialog.dismiss();
                try {
                    // Expects "userName" and "userId" in the response. If parsing fails, the
                    // static fields keep their previous values, which are then broadcast as they
                    // are.
                    JSONObject jsonObject = new JSONObject(info);
                    sp_username = jsonObject.getString("userName");
                    sp_userid = jsonObject.getString("userId");
                    Log.i("kxd","sp_username=====1"+sp_username);
                    Log.i("kxd","sp_userid=====1"+sp_userid);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                
               /** 注册成功，发送注册广播 */
                Intent reg = new Intent();
                // The broadcast is sent before the screenshot and the result, so receivers get the
                // server's name and id rather than the typed credentials.
                reg.setAction("com.sjregister");
                reg.putExtra("username", sp_username);
                reg.putExtra("userid", sp_userid);
                activity.sendBroadcast(reg);
                Log.i("kxd","info====="+info);
				Log.i("kxd","sp_username====="+sp_username);
				Log.i("kxd","sp_userid====="+sp_userid);
                // Captures the form while it still shows the credentials, before finish() closes
                // the activity.
                saveAccountPic("注册");
                // 返回用户名和密码
                Intent intent = new Intent();
                intent.putExtra("username", username);
                intent.putExtra("password", password);
                // Result code 10 with the plain password tells the caller a normal registration
                // happened, as opposed to 30 from the tourist bind.
                activity.setResult(10, intent);
                activity.finish();
            }
            
            @Override
            public void onFailed(String error) {
                if (count > 3) {
                    dialog.dismiss();
                    Toast.makeText(activity, GGodSdkImp.instance().getError(error), Toast.LENGTH_SHORT).show();
                } else {
                    count += 1;
                    LittleApiImp.register(username, password, this);
                }
            }
        });
    }
    
    private boolean isValidUsername(String username){
        boolean result = true;
        for (int i = 0; i < username.length(); i++) {
            char ch = username.charAt(i);
            // Accepts only ASCII letters and digits, so underscores, spaces or non-Latin
            // characters make the name invalid; an empty string would return true, but the length
            // check runs first.
            if((ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')){
                continue;
            }else{
                result = false;
                break;
            }
        }
        return result;
    }

    /*** 保存截图 ***/
	private void saveAccountPic(String msg) {
		// 获取屏幕高度和宽度
		WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
		// The bitmap is sized to the full default display, not to the captured view, so areas the
		// view does not cover stay transparent.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		// 截图名称
		SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
		Date curDate = new Date(System.currentTimeMillis());//获取当前时间       

		// The file goes to the root of external storage, named by the prefix, the action word and
		// a second-resolution timestamp. Two saves in the same second with the same word write to
		// the same path.
		String imageName = Environment.getExternalStorageDirectory().getAbsolutePath()+"/" + "sjhy_"+ msg +"_"+ formatter.format(curDate)+".png";
		// 获取根视图
		View rootView = activity.findViewById(R.id.reg_lin);
		// 创建位图
		Bitmap bitmap = Bitmap.createBitmap(width, height, Config.ARGB_8888);
		// Drawing the layout with id reg_lin into this canvas renders its current on-screen state,
		// including the text in the fields.
		Canvas canvas = new Canvas(bitmap);
		// 绘制根视图
		rootView.draw(canvas);
		File file = new File(imageName);
		FileOutputStream f = null;
		boolean saved = false;
		try {
			f = new FileOutputStream(file);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		// If the stream could not be opened, nothing is written and saved stays false.
		if (f != null) {
			// 将位图以PNG的形式压缩
			saved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, f);
			try {
				f.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Shown whether or not saving worked, with the action word first. Only the remainder of
		// the message differs: one text says the screenshot was saved, the other asks the user to
		// remember the credentials.
		Toast.makeText(activity, saved ? msg+"成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!"
				: msg+"成功！帐号信息截图保存失败，请牢记帐号和密码!", Toast.LENGTH_LONG).show();
	}
    
}
