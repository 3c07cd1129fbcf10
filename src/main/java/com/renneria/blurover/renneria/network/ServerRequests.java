/*
 * Sends HTTP POST requests and hands back the inner "response" JSON object. post and
 * postImageAndData run the blocking postText and postImageAndText on a new thread. They report to
 * the caller's Handler: SHOW_DIALOG first if asked, CLOSE_DIALOG after, then a SERVICE_RESPONSE
 * message carrying the JSON and the caller's requestId. On failure the blocking methods return a
 * preset object with status "0" and a connection message. The one-argument postText returns raw
 * text instead.
 */
package com.renneria.blurover.renneria.network;

import android.net.http.AndroidHttpClient;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renneria.blurover.renneria.Home;
import com.renneria.blurover.renneria.constants.Constants;

import java.io.IOException;
import java.util.List;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerRequests {

	/**
	 * Returns at once; each call starts its own thread, so replies may arrive in any order and are
	 * matched by arg1. With a null handler the request is still sent but its result is dropped.
	 */
	public static void post(final String postReceiverUrl,
			final List<NameValuePair> nameValuePairs, final Handler handler, final int requestId,
			final boolean loadingrequired) {
		new Thread() {
			public void run() {
				// Both dialog messages go to the same handler before the reply, and a handler
				// processes its queue in order, so the dialog closes before the SERVICE_RESPONSE
				// is seen.
				if(loadingrequired&&handler!=null)
				handler.sendEmptyMessage(Constants.SHOW_DIALOG);

				JSONObject response = ServerRequests.postText(postReceiverUrl,
						nameValuePairs);

				if (handler != null) {
					if(loadingrequired&&handler!=null)
					handler.sendEmptyMessage(Constants.CLOSE_DIALOG);
					// what marks a service reply, arg1 echoes requestId, and obj holds the parsed
					// reply or the fallback object.
					Message msg = Message.obtain();
					msg.obj = response;
					msg.arg1 = requestId;
					msg.what = Constants.SERVICE_RESPONSE;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}

	/**
	 * Same thread and message flow as post, but sends a multipart upload through postImageAndText.
	 */
	public static void postImageAndData(final String postReceiverUrl,final byte[] imgByte,
			final List<NameValuePair> nameValuePairs, final Handler handler, final int requestId,
			final boolean loadingrequired) {
		new Thread() {
			public void run() {
				if(loadingrequired&&handler!=null)
				handler.sendEmptyMessage(Constants.SHOW_DIALOG);

				JSONObject response = ServerRequests.postImageAndText(postReceiverUrl,
						imgByte, nameValuePairs);

				if (handler != null){
					if(loadingrequired&&handler!=null)
					handler.sendEmptyMessage(Constants.CLOSE_DIALOG);
					Message msg = Message.obtain();
					msg.obj = response;
					msg.arg1 = requestId;
					msg.what = Constants.SERVICE_RESPONSE;
					handler.sendMessage(msg);
				}
			}
		}.start();
	}
	
	/**
	 * Values are read by position and the pair names are ignored: indexes 0 to 10 fill the fixed
	 * parts below, and 11 is read only when editing. A shorter list throws
	 * IndexOutOfBoundsException, which the final catch handles, so the fallback is returned.
	 */
	public static JSONObject postImageAndText(String postReceiverUrl,byte imgByte[],
			List<NameValuePair> nameValuePairs) {

		AndroidHttpClient httpClient=null;
		// Fallback reply, one per call, as request threads run at the same time.
		JSONObject object = null;

		try {
			// Built before any network work, so every later failure returns this status "0"
			// object.
			object = new JSONObject(
					"{\"response\":{\"status\":\"0\",\"status_response\":\"Please check your Internet Connection.\"}}");
			object = object.getJSONObject("response");

			Log.v("ServerRequests", "postURL: " + postReceiverUrl);

			// No timeout parameters are set here, unlike postText, so AndroidHttpClient's own
			// defaults apply.
			httpClient = AndroidHttpClient.newInstance("Shame Of The City");

			// The image part always has the file name issueImg.jpg, whatever bytes it holds.
			ByteArrayBody bab = new ByteArrayBody(imgByte,"issueImg.jpg");
			HttpPost httpPost = new HttpPost(postReceiverUrl);

			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			
			
			reqEntity.addPart("file", bab);
			reqEntity.addPart("soc_user_id",
					new StringBody(nameValuePairs.get(0).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_title",
					new StringBody(nameValuePairs.get(1).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_description",
					new StringBody(nameValuePairs.get(2).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_lat",
					new StringBody(nameValuePairs.get(3).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_lang",
					new StringBody(nameValuePairs.get(4).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_img",
					new StringBody(nameValuePairs.get(5).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_report_to",
					new StringBody(nameValuePairs.get(6).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_locality",
					new StringBody(nameValuePairs.get(7).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_email",
					new StringBody(nameValuePairs.get(8).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_mobile",
					new StringBody(nameValuePairs.get(9).getValue(), Consts.UTF_8));
			
			reqEntity.addPart("soc_issue_city",
					new StringBody(nameValuePairs.get(10).getValue(), Consts.UTF_8));
			// Home.iscreatingNewIssue is a shared static flag read when this thread runs, not when
			// the request was queued; when false, the twelfth value goes out as soc_issue_id.
			if(!Home.iscreatingNewIssue)
			reqEntity.addPart("soc_issue_id",
					new StringBody(nameValuePairs.get(11).getValue(), Consts.UTF_8));
			
			

			httpPost.setEntity(reqEntity);
			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				// The trimmed body must be a JSON object containing a "response" object; otherwise
				// JSONException is caught silently and the fallback is returned.
				String responseStr = EntityUtils.toString(resEntity).trim();
				Log.v("ServerRequests", "Response Full: "
						+ responseStr);
				JSONObject jsonObject = new JSONObject(responseStr);
				httpClient.close();
				return jsonObject.getJSONObject("response");
			} else
				Log.v("ServerRequests", "No Response ");
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException je) {
		} catch (Exception e) {
			// Only exceptions outside the three listed types are printed; protocol, I/O and JSON
			// errors pass silently, and every failure path ends at the fallback return.
			e.printStackTrace();
		} finally {
			// Runs on every path, so the client is released even when execute or parsing throws.
			if (httpClient != null)
				httpClient.close();
		}
		return object;

	}

	/**
	 * Sends the pairs form-encoded as UTF-8 and applies REQUEST_TIMEOUT (20000 ms) both to
	 * connecting and to each socket read. A stalled server is therefore abandoned after 20 seconds
	 * in either phase, and the fallback is returned.
	 */
	public static JSONObject postText(String postReceiverUrl,
			List<NameValuePair> nameValuePairs) {

		AndroidHttpClient httpClient=null;
		// Fallback reply, one per call, as request threads run at the same time.
		JSONObject object = null;

		try {
			object = new JSONObject(
					"{\"response\":{\"status\":\"0\",\"status_response\":\"Please check your Internet Connection.\"}}");
			object = object.getJSONObject("response");

			Log.v("ServerRequests", "postURL: " + postReceiverUrl);

			httpClient = AndroidHttpClient.newInstance("Shame Of The City");

			HttpPost httpPost = new HttpPost(postReceiverUrl);

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					Constants.REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					Constants.REQUEST_TIMEOUT);
			httpPost.setParams(httpParameters);

			// A null or empty list sends a POST with no body rather than failing.
			if (nameValuePairs != null && nameValuePairs.size() > 0) {
				UrlEncodedFormEntity ent = new UrlEncodedFormEntity(
						nameValuePairs, "UTF-8");
				httpPost.setEntity(ent);
			}

			HttpResponse response = httpClient.execute(httpPost);
			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				String responseStr = EntityUtils.toString(resEntity).trim();
				Log.v("ServerRequests", "Response Full: "
						+ responseStr);
				JSONObject jsonObject = new JSONObject(responseStr);
				httpClient.close();
				return jsonObject.getJSONObject("response");
			} else
				Log.v("ServerRequests", "No Response ");
		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		} catch (JSONException je) {
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.close();
		}
		return object;

	}

	/**
	 * Posts with no body and returns the trimmed reply text, not JSON. "1" is returned when the
	 * reply has no entity and also after a protocol or I/O error. Other unchecked exceptions, such
	 * as a malformed URL rejected by HttpPost, propagate to the caller after the finally block.
	 */
	public static String postText(String postReceiverUrl) {

		HttpClient httpClient = new DefaultHttpClient();
		try {
			Log.v("ServerRequests", "postURL: " + postReceiverUrl);

			// Create a new HttpPost object
			HttpPost httpPost = new HttpPost(postReceiverUrl);

			HttpParams httpParameters = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParameters,
					Constants.REQUEST_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParameters,
					Constants.REQUEST_TIMEOUT);
			httpPost.setParams(httpParameters);

			Log.v("ServerRequests", "Preparing Params: "
					+ postReceiverUrl);
			Log.v("ServerRequests", "Sending Request: "
					+ postReceiverUrl);

			HttpResponse response = httpClient.execute(httpPost);

			HttpEntity resEntity = response.getEntity();

			if (resEntity != null) {
				String s = EntityUtils.toString(resEntity).trim();
				Log.v("ServerRequests 111111", "Response: " + s);
				return s;
			} else {
				Log.v("ServerRequests 111111", "No Response ");
				return "1";
			}
		}catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Shutting down the connection manager frees this per-call DefaultHttpClient on every
			// path, including a propagating exception.
			httpClient.getConnectionManager().shutdown();
		}
		return "1";
	}
}
