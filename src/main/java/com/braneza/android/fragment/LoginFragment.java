/*
 * Signs a user in. The click handler validates the phone and password, then loginRequest posts
 * them with the push device token, and on success stores the returned authorization and the phone
 * in preferences. It then chains requestInformation, which saves the user's mobile, broadcasts a
 * menu change, and either opens the gesture-lock screen or calls onActivityResult directly. Both
 * routes end in onActivityResult, which moves to the product page. Apart from the login flow, the
 * fragment toggles password visibility and opens the forgot-password and register screens.
 */
package com.braneza.android.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.braneza.android.R;
import com.braneza.android.activity.GestruePsdActivity;
import com.braneza.android.base.BaseFragment;
import com.braneza.android.entity.HttpResult;
import com.braneza.android.entity.LoginReqEntity;
import com.braneza.android.entity.UserInformationResEntity;
import com.braneza.android.request.MyVolleyRequest;
import com.braneza.android.request.mResponse;
import com.braneza.android.util.ConnectionType;
import com.braneza.android.util.Constants;
import com.braneza.android.util.ObjectJsonMapper;
import com.braneza.android.util.SPUtil;
import com.fenrania.library.util.LogUtil;
import com.fenrania.library.util.ValidateUtil;
import com.fenrania.library.widget.SAToast;
import com.umeng.message.UmengRegistrar;

import org.json.JSONObject;

/**
 * Desc: 登录Fragment
 */
public class LoginFragment extends BaseFragment {

   private Button bt_login;
   private TextView tv_register;
   private View rootView;
   private EditText et_number_input,et_password_input;
   private ImageView iv_psd_visible;
   /**
    * Mirrors the password field's current input type; false means masked, and onClick always flips
    * the flag and the input type together.
    */
   private boolean psd_visible = false;
   private TextView tv_login_forgetpsd;
   private String device_token;

   @Nullable
   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      // A fresh view is inflated on every call, so nothing from a previous view is reused, and the
      // views and listeners are bound again below.
      rootView = null;
      rootView=getActivity().getLayoutInflater().inflate(R.layout.fragment_login,container,false);
      ViewGroup parent= (ViewGroup) rootView.getParent();
      if(parent!=null){
         parent.removeView(rootView);
      }
      initViews();
      initClickListener();
      return rootView;
   }

   @Override
   public void initViews() {

      changeTitleBar();

      bt_login= (Button) rootView.findViewById(R.id.bt_login);
      tv_register= (TextView) rootView.findViewById(R.id.tv_register);
      et_number_input= (EditText)rootView.findViewById(R.id.et_number_input);
      et_password_input= (EditText)rootView.findViewById(R.id.et_password_input);
      iv_psd_visible= (ImageView)rootView.findViewById(R.id.iv_login_psd_visibility);
      tv_login_forgetpsd= (TextView)rootView.findViewById(R.id.tv_login_forgetpsd);

      tv_login_forgetpsd.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
   }

   @Override
   public void initClickListener() {

      bt_login.setOnClickListener(this);
      tv_register.setOnClickListener(this);
      iv_psd_visible.setOnClickListener(this);
      tv_login_forgetpsd.setOnClickListener(this);
   }

   @Override
   public void onClick(View v) {
      switch (v.getId()) {
         case R.id.iv_login_psd_visibility:
            if(psd_visible){
               psd_visible=false;
               iv_psd_visible.setImageResource(R.mipmap.iv_psd_invisible);
               // Switching the input type between TEXT_VARIATION_PASSWORD and
               // TEXT_VARIATION_VISIBLE_PASSWORD masks or reveals the typed characters without
               // changing the text.
               et_password_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }else{
               psd_visible=true;
               iv_psd_visible.setImageResource(R.mipmap.iv_psd_visible);
               et_password_input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            }
            break;
         case R.id.bt_login:
            // The request is sent only when checkInput passes; otherwise checkInput has already
            // shown a toast.
            if(checkInput()){
               loginRequest();
            }
            break;
         case R.id.tv_login_forgetpsd:
            baseActivity.pushFragment(new FindPsdFragment(),true);
            break;
         case R.id.tv_register:
            Fragment registerFragment = new RegisterFragment();
            baseActivity.applyRotation(true,registerFragment,0,90);
            break;
         default:
            break;
      }
   }

   @Override
   public void changeTitleBar() {
      baseActivity.rl_titlebar.setVisibility(View.VISIBLE);
      // Back is hidden and made unclickable, and the message icon and badge are hidden, so the
      // title bar offers no navigation away from the login screen.
      baseActivity.act_tv_back.setVisibility(View.INVISIBLE);
      baseActivity.act_tv_back.setClickable(false);
      baseActivity.act_tv_title.setText("登  录");
      baseActivity.act_tv_shuoming.setVisibility(View.GONE);
      baseActivity.act_iv_share.setVisibility(View.GONE);
      baseActivity.act_iv_message.setVisibility(View.GONE);
      baseActivity.badgeView.setVisibility(View.GONE);
   }

   /**
    * The checks run in a fixed order, only the first failure is reported, and then false is
    * returned. The phone is trimmed but the password is not, so spaces count toward its 6 to 18
    * length. Example: an empty phone with password "abc" shows only the phone prompt, while a
    * filled phone with "abc" fails the length check before the mobile-format check ever runs.
    */
   private boolean checkInput() {
      String number=et_number_input.getText().toString().trim();
      String password=et_password_input.getText().toString();

      if(TextUtils.isEmpty(number)){
         SAToast.makeText(baseActivity, "请输入手机号").show();
      }else if(TextUtils.isEmpty(password)){
         SAToast.makeText(baseActivity, "请输入密码").show();
      }else if(password.length()<6 || password.length()>18){
         SAToast.makeText(baseActivity, "密码长度为6-18位").show();
      }else if(!ValidateUtil.isMobile(number)){
         SAToast.makeText(baseActivity, "手机号码格式不正确").show();
      }else if(!ValidateUtil.isAvailablePwd(password)){
         SAToast.makeText(baseActivity, "密码格式不正确").show();
      }else {
         return true;
      }
      return false;
   }

   private void loginRequest() {
      final String number=et_number_input.getText().toString().trim();
      final String psd=et_password_input.getText().toString();
      // The push registration ID is read again on each attempt and sent as the device token.
      device_token = UmengRegistrar.getRegistrationId(baseActivity);
      LogUtil.e("Device_Token==",  "【"+device_token + "】");
      LoginReqEntity loginEntity = new LoginReqEntity();
      loginEntity.setMobile(number);
      loginEntity.setLoginPassword(psd);
      loginEntity.setAuthorize(0);
      loginEntity.setDeviceToken(device_token);
      LogUtil.e("设备token", device_token);
      loginEntity.setLoginFlag(1);
      MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_POST,
            ConnectionType.LOGIN_URL
            , ObjectJsonMapper.toJson(loginEntity), new mResponse() {
         @Override
         public void onMyResponse(JSONObject response) {
            HttpResult httpResult= ObjectJsonMapper.parseJsonObject(response.toString(),HttpResult.class);
            if (httpResult.isSuccess()) {
               // On success the message field holds the authorization value and is cast to String.
               // IS_LOGIN is saved right after requestInformation is issued, not after its
               // response, because that call is asynchronous.
               SPUtil.saveString(baseActivity, "AUTHORIZATION",(String) httpResult.getMessage());
               SPUtil.saveString(baseActivity,"LOGIN_PHONE",number);
               requestInformation();
               SPUtil.saveBoolean(baseActivity, "IS_LOGIN", true);
               baseActivity.requestUnreadMessageMount();
            } else {
               baseActivity.responseError(httpResult.getMessage());
            }
         }

         @Override
         public void onMyErrorResponse(VolleyError error) {
            baseActivity.requestFailed();
         }
      });
   }

   /**
    * 请求用户信息
    */
   public void requestInformation() {
      MyVolleyRequest.getInstance(baseActivity).jsonObjectRequest(MyVolleyRequest.REQUEST_GET,
            ConnectionType.CLIENT_INFO, new mResponse() {
         @Override
         public void onMyResponse(JSONObject response) {
            HttpResult httpResult = ObjectJsonMapper.parseJsonObject(response.toString(), HttpResult.class);
            if (httpResult.isSuccess()) {
               // The message object is converted back to JSON and parsed into
               // UserInformationResEntity. Concatenating with an empty string turns a null mobile
               // into the text "null" instead of throwing.
               UserInformationResEntity entity = ObjectJsonMapper.parseJsonObject(ObjectJsonMapper.toJson(
                     httpResult.getMessage()), UserInformationResEntity.class);
               SPUtil.saveString(baseActivity, "USER_PHONE", entity.getMobile()+"");
               SPUtil.saveBoolean(baseActivity, "IS_FIRST_LOAD_INFO", false);
               // Sends the CHANGE_MENU_MEMBER broadcast to any registered receiver, after the
               // phone has been stored.
               Intent intent = new Intent("com.braneza.android.CHANGE_MENU_MEMBER");
               baseActivity.sendBroadcast(intent);

               // Gesture lock counts as enabled when the preference was never set. The lock
               // activity's result comes back to onActivityResult with Constants.LOGIN_ACTION.
               // When the lock is disabled, the same handler is called directly, and the 1 and 2
               // codes have no effect because it ignores its arguments.
               if(SPUtil.getBoolean(baseActivity,"GESTURE_PSD_POWER",true)){
                  Intent intentLock =new Intent(baseActivity, GestruePsdActivity.class);
                  startActivityForResult(intentLock, Constants.LOGIN_ACTION);
               }else{
                  onActivityResult(1,2,null);
               }

            } else {
               baseActivity.responseError(httpResult.getMessage());
            }
         }

         @Override
         public void onMyErrorResponse(VolleyError error) {
            baseActivity.requestFailed();
         }
      });
   }

   /**
    * Ignores the codes and data, so any result, including a cancelled gesture screen, leads to the
    * product page with its tab checked.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {

      baseActivity.pushFragment(new ProductFragment(), false);
      baseActivity.act_rb_product.setChecked(true);
   }
}
