/*
 * Talks to the app's server over HttpURLConnection. Each list request builds a path and runs on a
 * new thread. There Gson parses the JSON body into an ArrayList of the given entity, and the
 * result is posted to the main thread, where deliver hands it to each listener set on this
 * instance. saveTalk and setZanEvent send their request and discard the answer; loadHeadImageView
 * decodes a bitmap for HeadPhotoListener. A failed request reaches the listeners as a null list,
 * which turns into loadingTimeout.
 */
package com.melterex.pe_match.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.melterex.pe_match.entity.Match;
import com.melterex.pe_match.entity.News;
import com.melterex.pe_match.entity.Petype;
import com.melterex.pe_match.entity.Talk;
import com.melterex.pe_match.entity.Video;
import com.melterex.pe_match.entity.WordLive;
import com.melterex.pe_match.listener.HeadPhotoListener;
import com.melterex.pe_match.listener.LoadingListener;
import com.melterex.pe_match.listener.PELoadingListener;
import com.melterex.pe_match.listener.WordLiveListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * 访问服务器：请求在后台线程里执行，结果在主线程里交给监听器；请求失败时调用loadingTimeout
 *
 * @param <T> 列表的实体类型
 */
public class HttpUtils<T> {
	/**
	 * System property that points the app at another server; unset, the app's own server is used.
	 */
	public static final String SERVER_PROPERTY = "pe_match.server";
	/**
	 * This is used while SERVER_PROPERTY is unset; it ends with a slash so that paths can be
	 * appended directly.
	 */
	private static final String DEFAULT_SERVER = "http://server.example:10124/SportsEvent/";
	/**
	 * In milliseconds: 10 000 ms for connecting and again for each read.
	 */
	private static final int TIMEOUT = 10 * 1000;
	/**
	 * Posting through this handler moves every listener call onto the main thread, whichever
	 * thread made the request.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private LoadingListener<T> loadingListener;
	private PELoadingListener peTypeListener;
	private WordLiveListener wordLiveListener;
	private HeadPhotoListener headPhotoListener;

	/**
	 * 服务器地址，以/结尾
	 */
	public static String getServer() {
		// The property is read on every request, so a new value takes effect from the next call
		// without a new instance.
		return System.getProperty(SERVER_PROPERTY, DEFAULT_SERVER);
	}

	/**
	 * The setters only store a listener; whichever listeners are set when an answer arrives
	 * receive it.
	 */
	public void setLoadingListener(LoadingListener<T> loadingListener) {
		this.loadingListener = loadingListener;
	}

	public void setPeTypeListener(PELoadingListener peTypeListener) {
		this.peTypeListener = peTypeListener;
	}

	public void setWordLiveListener(WordLiveListener wordLiveListener) {
		this.wordLiveListener = wordLiveListener;
	}

	public void setHeadPhotoListener(HeadPhotoListener headPhotoListener) {
		this.headPhotoListener = headPhotoListener;
	}

	/**
	 * 某类型的赛事
	 */
	public void getMatchevents(String type) {
		// The type is URL-encoded as UTF-8: a space becomes + and non-ASCII text becomes %XX
		// bytes.
		getList("matchevent?type=" + encode(type), Match.class);
	}

	/**
	 * 一场赛事，列表里只有这一场
	 */
	public void getMatchevent(String name, int id) {
		// name is used as the endpoint path as it is, without encoding, and the answer is still
		// parsed as a list of Match.
		getList(name + "?id=" + id, Match.class);
	}

	public void getNewsList(String type, String page) {
		// page is appended as it is, while type is encoded.
		getList("news?type=" + encode(type) + "&page=" + page, News.class);
	}

	public void getPetypeList(String name, String page) {
		getList(name + "?page=" + page, Petype.class);
	}

	public void getTalk(int id) {
		getList("talk?id=" + id, Talk.class);
	}

	public void getWonderfulVideo(int id) {
		getList("video?id=" + id, Video.class);
	}

	public void getWordLive(int id) {
		getList("wordlive?id=" + id, WordLive.class);
	}

	/**
	 * 发表评论，data为评论的json
	 */
	public void saveTalk(int id, String data) {
		// data is sent as the POST body; the server's answer is read and discarded.
		send("talk?id=" + id, data);
	}

	/**
	 * 提交本次点赞的数量，服务器把它们加到支持人数上
	 */
	public void setZanEvent(int id, long left, long right) {
		// An empty string rather than null makes open send a POST with an empty body.
		send("zan?id=" + id + "&left=" + left + "&right=" + right, "");
	}

	/**
	 * 下载头像，交给HeadPhotoListener
	 */
	public void loadHeadImageView(final String url) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					// A null data argument makes open send a GET.
					InputStream in = open(url, null).getInputStream();
					// decodeStream returns null for a body that is not an image, and the listener
					// then gets null.
					final Bitmap photo = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						@Override
						public void run() {
							headPhotoListener.setHeadPhoto(photo);
						}
					});
				} catch (IOException e) {
					// Failures are only logged; no listener hears of them.
					Log.w("pe_match", "head photo " + url, e);
				}
			}
		}).start();
	}

	private void getList(final String path, final Class<?> entity) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// The list stays null when the request or the parsing fails, and deliver reports a
				// null list as a timeout.
				ArrayList<?> list = null;
				try {
					// TypeToken.getParameterized builds ArrayList<entity> at run time, because T
					// is erased; Gson also returns null for an empty body.
					list = new Gson().fromJson(read(open(getServer() + path, null)),
							TypeToken.getParameterized(ArrayList.class, entity).getType());
				} catch (IOException | JsonParseException e) {
					Log.w("pe_match", path, e);
				}
				// The list is copied into a final local so that the anonymous Runnable can capture
				// it.
				final ArrayList<?> result = list;
				handler.post(new Runnable() {
					@Override
					public void run() {
						deliver(result);
					}
				});
			}
		}).start();
	}

	/**
	 * 把列表交给设置的监听器，list为null表示请求失败
	 */
	@SuppressWarnings("unchecked")
	private void deliver(ArrayList<?> list) {
		// Each listener that is set receives the same list; the casts are unchecked, so the
		// element type is whatever getList parsed.
		if (loadingListener != null) {
			if (list == null) loadingListener.loadingTimeout();
			else loadingListener.refreshListView((ArrayList<T>) list);
		}
		if (peTypeListener != null) {
			if (list == null) peTypeListener.loadingTimeout();
			else peTypeListener.refreshListView((ArrayList<Petype>) list);
		}
		if (wordLiveListener != null) {
			if (list == null) wordLiveListener.loadingTimeout();
			else wordLiveListener.refreshListView((ArrayList<WordLive>) list);
		}
	}

	private void send(final String path, final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					read(open(getServer() + path, data));
				} catch (IOException e) {
					Log.w("pe_match", path, e);
				}
			}
		}).start();
	}

	/**
	 * data不为null时以POST发送
	 */
	private static HttpURLConnection open(String url, String data) throws IOException {
		// openConnection does not connect yet; the request goes out when the output or input
		// stream is first taken.
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(TIMEOUT);
		connection.setReadTimeout(TIMEOUT);
		// setDoOutput turns the request into a POST; the body is written here, and reading the
		// answer is left to the caller.
		if (data != null) {
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(data.getBytes("UTF-8"));
			out.close();
		}
		return connection;
	}

	private static String read(HttpURLConnection connection) throws IOException {
		// For an HTTP status of 400 or above, getInputStream throws IOException, so error answers
		// land in the callers' catch blocks.
		InputStream in = connection.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		// The body is copied in 4096-byte chunks until read returns -1 at the end of the stream; a
		// 10 000-byte body takes at least three reads.
		for (int n; (n = in.read(buffer)) != -1; ) {
			out.write(buffer, 0, n);
		}
		in.close();
		// The bytes are decoded only after all of them have arrived, so a UTF-8 character split
		// across two chunks stays whole.
		return out.toString("UTF-8");
	}

	private static String encode(String value) {
		try {
			// UTF-8 is always supported, so the checked exception cannot occur and is rethrown
			// unchecked.
			return URLEncoder.encode(value, "UTF-8");
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
}
