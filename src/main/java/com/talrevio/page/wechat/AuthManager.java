/*
 * Singleton wrapper around the WeChat SDK. It starts an auth login request and shares an image (by
 * file path or saved bitmap) or a web page to a chat or the timeline. Every method creates a fresh
 * IWXAPI and shows a toast instead of sending when WeChat is not installed. The share methods
 * return silently when the content or thumbnail is missing. Responses are not handled in this
 * class.
 */
package com.talrevio.page.wechat;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.talrevio.component.utils.BitmapUtils;
import com.talrevio.component.utils.ToastUtils;
import com.talrevio.sdk.log.Logger;
import com.talrevio.sdk.tools.TaskExecutor;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendAuth;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class AuthManager {
	
	/**
	 * Built when the class loads; getInstance hands out this object.
	 */
	private static  AuthManager instance = new AuthManager();
	
	public static AuthManager getInstance() {
        if (instance == null) {
            synchronized (AuthManager.class) {
                if (instance == null) {
                    instance = new AuthManager();
                }
            }
        }
        return instance;
    }
	
	/**
	 * The private constructor keeps creation inside this class.
	 */
	private AuthManager(){
		
	}
	
	/**
	 * 微信登陆授权
	 */
	public void authLogin(Context context){
		final SendAuth.Req req = new SendAuth.Req();
		final IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		// When WeChat is not installed, only a toast is shown and no request is sent.
		if (!weixinApi.isWXAppInstalled())
		{
		    ToastUtils.toast("您还未安装微信");
		} else {
		    // 将该app注册到微信
	        weixinApi.registerApp("YOUR_WECHAT_APP_ID");
			// The scope asks for user-profile authorization. The state string travels with the
			// request and is returned in the auth response.
			req.scope = "snsapi_userinfo";
			req.state = "wechat_sdk_demo_test";
			weixinApi.sendReq(req);
		}
	}
	
	/**
	 * 微信图片分享
	 */
	public void share2WeiChat(Context context, String path, byte[] thumbString, boolean isFriendsCircle){
		// A missing or empty path, or a null or empty thumbnail, ends the call without any message
		// to the user.
		if (TextUtils.isEmpty(path)||(thumbString == null)||(thumbString.length == 0)){
			return;
		}
		final IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
		if (!weixinApi.isWXAppInstalled())
		{
			ToastUtils.toast("您还未安装微信");
		}else
		{
			WXImageObject imageObj = new WXImageObject();  
			// The image is referenced by its local file path rather than sent as bytes.
			imageObj.setImagePath(path);
			
		    final WXMediaMessage msg = new WXMediaMessage();  
		    msg.mediaObject = imageObj;  
		    msg.thumbData = thumbString;  
		    
		    final SendMessageToWX.Req req = new SendMessageToWX.Req();  
		    // The current time in milliseconds identifies the request, so two shares made in the
		    // same millisecond get the same transaction value.
		    req.transaction = String.valueOf(System.currentTimeMillis());   
		    req.message = msg;  
		    // false sends to a chat session, and true sends to the timeline.
		    if(!isFriendsCircle){  
		        req.scene = SendMessageToWX.Req.WXSceneSession;  
		    }else{  
		        req.scene = SendMessageToWX.Req.WXSceneTimeline;  
		    }  
		    
			weixinApi.sendReq(req);
		}
	}

    /**
     * 分享网址到微信
     */
    public void shareUrl2WeiChat(Context context, String webpageUrl, String title,String description, byte[] thumbString, boolean isFriendsCircle){
        // Same guard as share2WeiChat, with the web page URL in place of the image path.
        if (TextUtils.isEmpty(webpageUrl)||(thumbString == null)||(thumbString.length == 0)){
            return;
        }
        final IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        if (!weixinApi.isWXAppInstalled())
        {
            ToastUtils.toast("您还未安装微信");
        }else
        {
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = webpageUrl;

            final WXMediaMessage msg = new WXMediaMessage();
            msg.mediaObject = webpageObject;
            msg.thumbData = thumbString;
            msg.title = title;
            msg.description = description;

            final SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.transaction = String.valueOf(System.currentTimeMillis());
            req.message = msg;
            if(!isFriendsCircle){
                req.scene = SendMessageToWX.Req.WXSceneSession;
            }else{
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
            }

            weixinApi.sendReq(req);
        }
    }
	
	/**
     * 微信图片分享（位图）
     */
    public void share2WeiChat2(Context context, final Bitmap bitmap, byte[] thumbString, boolean isFriendsCircle){
        // A null bitmap or an empty thumbnail returns without any message.
        if ((bitmap == null)||(thumbString == null)||(thumbString.length == 0)){
            return;
        }
        final IWXAPI weixinApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", false);
        if (!weixinApi.isWXAppInstalled())
        {
        	// Unlike the other methods, this toast is submitted through TaskExecutor instead of
        	// being shown directly.
        	TaskExecutor.submitTask(new Runnable(){

				@Override
				public void run() {
					ToastUtils.toast("您还未安装微信");
				}}, true);
        }else
        {            
        	// The bitmap is written to a file by BitmapUtils and then shared by path, the same way
        	// as in share2WeiChat.
        	String path = BitmapUtils.saveBitmapToFile(bitmap, "weixinshare.jgp");
			WXImageObject imageObj = new WXImageObject();  
			imageObj.setImagePath(path);
			
		    final WXMediaMessage msg = new WXMediaMessage();  
		    msg.mediaObject = imageObj;  
		    msg.thumbData = thumbString;  
		    
		    // Logs the thumbnail's byte length next to the full bitmap's byte count.
		    Logger.info("Wechat", "thumbData size:"+thumbString.length + " original bitmap size:"+ bitmap.getByteCount());
		    
		    final SendMessageToWX.Req req = new SendMessageToWX.Req();  
		    req.transaction = String.valueOf(System.currentTimeMillis());   
		    req.message = msg;  
		    if(!isFriendsCircle){  
		        req.scene = SendMessageToWX.Req.WXSceneSession;  
		    }else{  
		        req.scene = SendMessageToWX.Req.WXSceneTimeline;  
		    }  
		    
			weixinApi.sendReq(req);
        }
    }
}
