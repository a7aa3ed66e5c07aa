/*
 * Sends requests to the bio server through one shared AsyncHttpClient. sendGet and sendPost
 * URL-encode the relative path and turn "+" into "%20". They then add a token parameter from
 * MyApplication.get(), prefix MyApplication.apiUrl through buildUrl, and pass the response to the
 * caller's handler asynchronously. likeBio and unlikeBio post to bio_like_unlike with content_id
 * and a type of 1 or 2, and they only log the outcome.
 */
package app.store;

import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;
import com.loopj.android.http.TextHttpResponseHandler;

import com.zalmevio.MyApplication;

import cz.msebera.android.httpclient.Header;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class BioApi {

    public static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Percent-encodes the path part, turning "+" (encoded spaces) into "%20", appends the token
     * and issues a GET under apiUrl.
     */
    public static void sendGet(String url, RequestParams params, ResponseHandlerInterface responseHandler) {

        // The three flags turn on redirects, relative redirects and circular redirects.
        client.setEnableRedirects(true , true , true);

        try {
            // URLEncoder uses form encoding, so a space becomes "+" and "/" becomes "%2F". The
            // replace below rewrites only the "+"; for example, "my bios" ends up as "my%20bios".
            url = URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            // The Java platform requires UTF-8 support, so this branch does not run in practice;
            // if it did, url would stay unencoded.
            e.printStackTrace();
        }

        String myUrl =  url.replaceAll("\\+", "%20");

        DebugLog.log("myUrl" , myUrl);

        // A null params is replaced with an empty one so the token can still be added.
        if(params == null)
            params = new RequestParams();

        params.put("token" , MyApplication.get());

        client.get(buildUrl(myUrl), params, responseHandler);
    }

    public static String buildUrl(String url){

        DebugLog.log("myApiPath" , MyApplication.apiUrl + url);
        return MyApplication.apiUrl + url;
    }

    public static void sendPost(String url, RequestParams params, ResponseHandlerInterface responseHandler) {

        try {
            url = URLEncoder.encode(url,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String myUrl =  url.replaceAll("\\+", "%20");

        DebugLog.log("myUrl" , myUrl);

        if(params == null)
            params = new RequestParams();

        params.put("token" , MyApplication.get());

        client.post(buildUrl(myUrl), params, responseHandler);
    }


    public static void unlikeBio(String bioId){

        // A null or empty id sends no request.
        if (TextUtils.isEmpty(bioId)) return;
        DebugLog.log("myLikeID", bioId);

        RequestParams s = new RequestParams();
        s.put("content_id" , bioId);
        s.put("type" , 2 /*unlike*/);

        sendPost("bio_like_unlike" , s , new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // Failures are only printed, so the caller gets no signal and nothing is retried.
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                DebugLog.log("myDisLikeRes" , responseString);
            }
        });
    }

    public static void likeBio(String bioId ){

        if (TextUtils.isEmpty(bioId)) return;
        DebugLog.log("myLikeID" , bioId);

        RequestParams s = new RequestParams();
        s.put("content_id" , bioId);
        s.put("type" , 1 /*like*/);

        sendPost("bio_like_unlike" , s , new TextHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                DebugLog.log("myLikeRes" , responseString);
            }
        });
    }
}
