package app.store;

import android.text.TextUtils;

import c.e.a.a.s;
import c.e.a.a.w;

import com.zalmevio.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BioApi {

    public static c.e.a.a.a_2 client = new c.e.a.a.a_2();

    /**
     * Percent-encodes the path part, turning "+" (encoded spaces) into "%20", appends the token
     * and issues a GET under apiPath.
     */
    public static void sendGet(String url, s params, c.e.a.a.c_2 responseHandler) {

        client.r(true , true , true);

        try {
            // Encoding the whole path also escapes "/", so a nested path such as "a/b" becomes
            // "a%2Fb".
            url = URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // URLEncoder writes spaces as "+", e.g. "my bio" becomes "my+bio" and then "my%20bio".
        String myUrl =  url.replaceAll("\\+", "%20");

        DebugLog.log("myUrl" , myUrl);

        if(params == null)
            params = new s();

        // Every request carries the token, added to a fresh parameter set when none is given.
        params.i("token" , MyApplication.get());

        client.f(buildUrl(myUrl), params, responseHandler);
    }

    public static String buildUrl(String url){

        DebugLog.log("myApiPath" , MyApplication.apiPath + url);
        return MyApplication.apiPath + url;
    }

    /**
     * Same encoding and token handling as sendGet, but issued as a POST.
     */
    public static void sendPost(String url, s params, c.e.a.a.c_2 responseHandler) {

        try {
            url = URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String myUrl =  url.replaceAll("\\+", "%20");

        DebugLog.log("myUrl" , myUrl);

        if(params == null)
            params = new s();

        params.i("token" , MyApplication.get());

        client.p(buildUrl(myUrl), params, responseHandler);
    }


    /**
     * Skips null or empty ids; type 2 asks the server to unlike.
     */
    public static void unlikeBio(String bioId){

        if (TextUtils.isEmpty(bioId)) return;
        DebugLog.log("myLikeID", bioId);

        s s = new s();
        s.i("content_id" , bioId);
        s.h("type" , 2 /*unlike*/);

        sendPost("bio_like_unlike" , s , new w() {
            @Override
            public void G(int statusCode, d.a.a.a.e_2[] headers, String responseString, Throwable throwable) {
                // On failure the stack trace is printed only; the caller is not told.
                throwable.printStackTrace();
            }

            @Override
            public void H(int statusCode, d.a.a.a.e_2[] headers, String responseString) {
                DebugLog.log("myDisLikeRes" , responseString);
            }
        });
    }

    /**
     * Skips null or empty ids; type 1 asks the server to like.
     */
    public static void likeBio(String bioId ){

        if (TextUtils.isEmpty(bioId)) return;
        DebugLog.log("myLikeID" , bioId);

        s s = new s();
        s.i("content_id" , bioId);
        s.h("type" , 1 /*like*/);

        sendPost("bio_like_unlike" , s , new w() {
            @Override
            public void G(int statusCode, d.a.a.a.e_2[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void H(int statusCode, d.a.a.a.e_2[] headers, String responseString) {
                DebugLog.log("myLikeRes" , responseString);
            }
        });
    }
}
