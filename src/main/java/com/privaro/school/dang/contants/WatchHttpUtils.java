/*
 * Sends JSON POST requests to the watch service on a new thread per call and reports results
 * through callbacks on the thread that created the instance. WatchHttpLogin returns the response
 * body together with its client's cookie store. WatchHttpPost takes such a store, so later
 * requests carry the same cookies. Worker threads never call a callback directly: they post a
 * Message to the shared handler, whose what code picks the callback.
 */
package com.privaro.school.dang.contants;

import android.os.Handler;
import android.os.Message;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class WatchHttpUtils {

    /**
     * Set by WatchHttpLogin and never cleared. Once it is non-null, the handler sends codes 2, 3
     * and 4 here rather than to onResultCallBack.
     */
    private OnLoginResultCallback onLoginCallback;
    private OnResultCallBack onResultCallBack;




    public interface OnLoginResultCallback {//登录接口
        void onLoginSuccessCallback(String jsonResult, CookieStore cook);
        void onLoginFailCallback(String failMessageString);
    }

    public interface OnResultCallBack {
        void onResultSuccessCallback(String resultString);
        void onResultFailCallback(String failMessageString);
    }






    /**
     * Returns at once; the outcome arrives later on the handler's thread. pairs must be non-null,
     * because its toString becomes the UTF-8 request body.
     */
    public void WatchHttpLogin(final String path, final JSONObject pairs,OnLoginResultCallback  onLoginCallback){
        this.onLoginCallback=onLoginCallback;
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpPost post=new HttpPost(path);
                    post.addHeader("Content-Type", "application/json; charset=utf-8");
                    DefaultHttpClient client =new DefaultHttpClient();
                    HttpEntity bodyEntity=new StringEntity(pairs.toString(),"utf8");
                    post.setEntity(bodyEntity);
                    HttpResponse httpRespone=client.execute(post);
                    // Read after execute, so the store holds any cookies this response set. It
                    // only reaches the caller with code 1.
                    CookieStore cook=client.getCookieStore();//得到Cookie

                    // Only status 200 counts as success. Any other status discards the body and
                    // sends code 2 with a fixed message, and an IOException sends code 3 with a
                    // fixed message.
                    if(httpRespone.getStatusLine().getStatusCode() == 200){
                        String result= EntityUtils.toString(httpRespone.getEntity());
                        WathCookBean cookBean=new WathCookBean(result,cook);
                        Message message=new Message();
                        message.obj=cookBean;
                        message.what=1;
                        handler.sendMessage(message);
                    }else{
                        Message message=new Message();
                        message.obj="数据为null";
                        message.what=2;
                        handler.sendMessage(message);
                    }
                    client.getConnectionManager().shutdown();





                } catch (IOException e) {
                    Message message=new Message();
                    message.obj="网络异常！";
                    message.what=3;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }







    /**
     * Uses the same threading as WatchHttpLogin, but the client gets cook before executing, so the
     * request reuses the session cookies from login.
     */
    public void WatchHttpPost(final String path,final JSONObject pairs, final CookieStore cook, OnResultCallBack onResultCallBack){
      this.onResultCallBack=onResultCallBack;
        Thread thread=new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpPost post=new HttpPost(path);
                    post.addHeader("Content-Type", "application/json; charset=utf-8");
                    DefaultHttpClient client =new DefaultHttpClient();
                    client.setCookieStore(cook);
                    HttpEntity bodyEntity=new StringEntity(pairs.toString(),"utf8");
                    post.setEntity(bodyEntity);
                    HttpResponse httpRespone=client.execute(post);
                    String result= EntityUtils.toString(httpRespone.getEntity());
                    client.getConnectionManager().shutdown();
                    Message message=new Message();
                    // The body is read before this check. For example, status 200 gives 101 and
                    // onResultSuccessCallback, while status 500 gives 102 and onResultFailCallback
                    // with the server's body text.
                    message.what=httpRespone.getStatusLine().getStatusCode()==200?101:102;
                    message.obj=result;
                    handler.sendMessage(message);





                    httpRespone.getStatusLine().getStatusCode();

                } catch (IOException e) {
                    Message message=new Message();
                    message.obj="网络异常！";
                    message.what=102;
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }


      /**
       * Built without a Looper argument, so it binds to the Looper of the thread constructing
       * WatchHttpUtils. That thread must have a Looper, and every callback runs on it.
       */
      Handler handler=new Handler(){
          @Override
          public void handleMessage(Message msg) {
              switch (msg.what){
                  case 1:
                      WathCookBean cookBean=(WathCookBean)msg.obj;
                      // No null check here, so this relies on WatchHttpLogin having been given a
                      // non-null callback.
                      onLoginCallback.onLoginSuccessCallback(cookBean.getJsonResult(),cookBean.getCook());
                      break;
                  case 2:
                      //请求返回null,登录的错误
                      if(onLoginCallback!=null) {

                          onLoginCallback.onLoginFailCallback((String) msg.obj);
                      }else {
                          //一般的失败回调
                          onResultCallBack.onResultFailCallback((String) msg.obj);

                      }
                      break;
                  case 3:
                      //网络异常
                      if(onLoginCallback!=null) {

                          onLoginCallback.onLoginFailCallback((String) msg.obj);
                      }else {

                          //一般的失败回调
                      onResultCallBack.onResultFailCallback((String) msg.obj);

                      }
                      break;
                  case 4:
                      if(onLoginCallback!=null) {

                          onLoginCallback.onLoginFailCallback((String) msg.obj);
                      }else {

                          //一般的失败回调
                      onResultCallBack.onResultFailCallback((String) msg.obj);

                      }
                      break;

                  case 101:
                      //请求成功了

                      onResultCallBack.onResultSuccessCallback((String) msg.obj);

                      break;
                  case 102:
                      //一般请求的失败：网络异常或错误状态（不经登录的回调）
                      onResultCallBack.onResultFailCallback((String) msg.obj);
                      break;

              }
          }
      };



}
