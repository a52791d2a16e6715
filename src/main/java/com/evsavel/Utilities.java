package com.evsavel;

import java.io.IOException;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.config.Registry;
import org.apache.http.config.RegistryBuilder;
import org.apache.http.conn.socket.ConnectionSocketFactory;
import org.apache.http.conn.socket.PlainConnectionSocketFactory;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.impl.conn.BasicHttpClientConnectionManager;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Utilities {

	public boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		return network != null && network.isConnected();
	}

	/** The preference "sound" of "config", as StartActivity.soundToggle writes it; on when never set. */
	public boolean isSoundOn(Context context) {
		return context.getSharedPreferences("config", Context.MODE_PRIVATE).getString("sound", "on").equals("on");
	}

	/** Sizes the layout to four fifths of the width of the screen it is shown on. */
	public void resizeLayoutProportionally(LinearLayout layout, Activity activity) {
		DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = layout.getLayoutParams();
		params.width = metrics.widthPixels * 4 / 5;
		layout.setLayoutParams(params);
	}

	/** Scrolls the two space images past each other. */
	public void moveBackgroundInActivities(ImageView imgSpace1, ImageView imgSpace2, Activity activity) {
		imgSpace1.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.move_bg1));
		imgSpace2.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.move_bg2));
	}

	/** The title of each level, indexed by level number; index 0 stands for no level. */
	public String[] levels() {
		return new String[] {"", "Level 1", "Level 2", "Level 3"};
	}

	/** Posts the JSON to the url; the reply is read whole before the connection closes. */
	public HttpResponse sendJson(String url, JSONObject json) throws IOException {
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(json.toString(), ContentType.APPLICATION_JSON));
		// Plain http only: the SSL classes that Android itself holds under org.apache.http hide
		// HttpClient's own, which its default https setup needs.
		Registry<ConnectionSocketFactory> schemes = RegistryBuilder.<ConnectionSocketFactory>create()
				.register("http", PlainConnectionSocketFactory.getSocketFactory()).build();
		try (CloseableHttpClient client = HttpClients.custom()
				.setConnectionManager(new BasicHttpClientConnectionManager(schemes)).build()) {
			HttpResponse response = client.execute(post);
			response.setEntity(new BufferedHttpEntity(response.getEntity()));
			return response;
		}
	}

	/** Posts the JSON to the url and reads the reply as JSON; null when no reply could be had. */
	public JSONObject getJson(String url, JSONObject json) throws JSONException {
		String reply;
		try {
			reply = EntityUtils.toString(sendJson(url, json).getEntity());
		} catch (IOException e) {
			return null;
		}
		return new JSONObject(reply);
	}

	public boolean isFieldEmpty(EditText field) {
		return field.getText().toString().trim().length() == 0;
	}
}
