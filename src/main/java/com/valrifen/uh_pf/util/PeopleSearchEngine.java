/*
 * Static helpers run each search as a blocking GET through get(), parse the JSON body into names
 * or Person objects, and return null from every search that fails, which the count methods read as
 * zero. Every service address comes from setting() when a call runs, so a System property set
 * before a call redirects that call and the ones after it. The Facebook search and the token check
 * share one access token kept in private SharedPreferences. That token must first be stored with
 * setUserAccessToken, and graph() appends it to each Graph address. The remaining helpers check
 * connectivity and installed apps, count days between dates and merge result lists.
 */
package com.valrifen.uh_pf.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.valrifen.uh_pf.classes.Constants;
import com.valrifen.uh_pf.model.Person;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * The searches behind every screen: the University of Houston directory, Google+, Twitter and
 * Facebook. Each service's address (and key or token where it needs one) is a Java system
 * property, whose default is the real service.
 */
public class PeopleSearchEngine {

	/**
	 * Keys of the System properties that setting() reads. Each URL key moves one service to
	 * another base address, as TestSupport does with a local server. GOOGLE_PLUS_KEY is sent as
	 * the key parameter, and TWITTER_TOKEN as a Bearer authorization header.
	 */
	public static final String DIRECTORY_URL = "uh_pf.directory_url";
	public static final String GOOGLE_PLUS_URL = "uh_pf.google_plus_url";
	public static final String GOOGLE_PLUS_KEY = "uh_pf.google_plus_key";
	public static final String TWITTER_URL = "uh_pf.twitter_url";
	public static final String TWITTER_TOKEN = "uh_pf.twitter_token";
	public static final String GRAPH_URL = "uh_pf.graph_url";

	/**
	 * Name of the private preferences file and the key that holds the Facebook user token. graph()
	 * and hasUserAccessToken read this key, and clearPreferences wipes the whole file, the token
	 * included.
	 */
	private static final String PREFERENCES = "uh_pf_preferences";
	private static final String PREF_FB_TOKEN = "fb_user_access_token";

	/**
	 * With no active network, getActiveNetworkInfo gives null and the result is false, the same
	 * result as for a network that exists but is not connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * @return the full names that the directory holds for that first name, or null if the lookup
	 * fails.
	 */
	public static ArrayList<String> getLastNamesFromUhDirectory(String firstName) {
		// The first name is URL-encoded and sent as the firstName parameter, with no Authorization
		// header. The parsing below sits inside the try, so a failed request, malformed JSON or a
		// missing field all end in the catch and return null.
		String body = get(setting(DIRECTORY_URL, "https://www.uh.edu/directory/search")
				+ "?firstName=" + encode(firstName), null);
		try {
			JSONArray people = new JSONArray(body);
			ArrayList<String> names = new ArrayList<String>();
			// Each entry becomes "first last", in the order the directory gives them; for example
			// {firstName: Alex, lastName: Chen} gives "Alex Chen". An empty array gives an empty
			// list, which callers can tell apart from the null of a failure.
			for (int i = 0; i < people.length(); i++) {
				JSONObject person = people.getJSONObject(i);
				names.add(person.getString("firstName") + " " + person.getString("lastName"));
			}
			return names;
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, "Directory lookup failed for " + firstName, e);
			return null;
		}
	}

	/**
	 * Whole days from the first date to the second.
	 */
	public static long daysBetween(Date from, Date to) {
		// The millisecond difference is divided by 86,400,000 ms per day, and integer division
		// drops the remainder. So 8 days minus one minute gives 7. A negative span truncates
		// toward zero, so minus 36 hours gives -1.
		return (to.getTime() - from.getTime()) / (24L * 60 * 60 * 1000);
	}

	/**
	 * @param restriction words added to the query, already joined with '+', or "" for none.
	 * @return the people found, or null on failure.
	 */
	public static ArrayList<Person> searchGooglePlusForPeople(String fullName, String restriction) {
		// The restriction is appended unencoded after the encoded name, so Alex Rivera with the
		// restriction university queries Alex+Rivera+university. The API key is encoded.
		String body = get(setting(GOOGLE_PLUS_URL, "https://www.googleapis.com/plus/v1")
				+ "/people?query=" + query(fullName, restriction)
				+ "&key=" + encode(setting(GOOGLE_PLUS_KEY, "")), null);
		try {
			JSONArray items = new JSONObject(body).getJSONArray("items");
			ArrayList<Person> people = new ArrayList<Person>();
			for (int i = 0; i < items.length(); i++) {
				JSONObject item = items.getJSONObject(i);
				// Each item needs displayName, url, image.url and id. A single missing field
				// throws, and then the whole search returns null rather than a partial list.
				people.add(new Person(item.getString("displayName"), item.getString("url"),
						item.getJSONObject("image").getString("url"), Person.PersonType.GOOGLE_PLUS)
						.setId(item.getString("id")));
			}
			return people;
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, "Google+ search failed for " + fullName, e);
			return null;
		}
	}

	public static int countGooglePlusResults(String fullName, String restriction) {
		// count maps null to 0, so a failed search and a search with no results give the same
		// count.
		return count(searchGooglePlusForPeople(fullName, restriction));
	}

	/**
	 * The first list's people, then those of the second that are not already in.
	 */
	public static ArrayList<Person> combineUniquely(ArrayList<Person> first, ArrayList<Person> second) {
		// contains relies on Person.equals, so whatever that equality decides counts as already
		// in, and repeats inside the first list are dropped too. For example, first [A, B, A] and
		// second [B, C] give [A, B, C]. A null list is skipped, so two nulls give an empty list.
		// Each contains is a linear scan, so the work grows with the square of the total size.
		ArrayList<Person> combined = new ArrayList<Person>();
		for (List<Person> list : Arrays.asList(first, second)) {
			if (list == null)
				continue;
			for (Person person : list) {
				if (!combined.contains(person))
					combined.add(person);
			}
		}
		return combined;
	}

	/**
	 * @return the users found, or null on failure.
	 */
	public static ArrayList<Person> searchTwitterUsers(String fullName) {
		// Here the credential travels in an Authorization header as a Bearer token, not in the
		// URL. Only the name is sent, with no restriction.
		String body = get(setting(TWITTER_URL, "https://api.twitter.com/1.1")
				+ "/users/search.json?q=" + encode(fullName), "Bearer " + setting(TWITTER_TOKEN, ""));
		try {
			JSONArray users = new JSONArray(body);
			ArrayList<Person> people = new ArrayList<Person>();
			for (int i = 0; i < users.length(); i++) {
				JSONObject user = users.getJSONObject(i);
				String screenName = user.getString("screen_name");
				people.add(new Person(user.getString("name"), "https://twitter.com/" + screenName,
						user.getString("profile_image_url"), Person.PersonType.TWITTER)
						.setId(user.getString("id_str")).setScreenname(screenName));
			}
			return people;
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, "Twitter search failed for " + fullName, e);
			return null;
		}
	}

	public static int countTwitterResults(String fullName) {
		return count(searchTwitterUsers(fullName));
	}

	public static void setUserAccessToken(String token, Context context) {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// hasUserAccessToken sees the new token straight after this call.
		preferences(context).edit().putString(PREF_FB_TOKEN, token).apply();
	}

	public static boolean hasUserAccessToken(Context context) {
		// True for any stored value, whether or not the Graph service would accept it;
		// isUserAccessTokenValid makes that check.
		return preferences(context).getString(PREF_FB_TOKEN, null) != null;
	}

	/**
	 * Asks the Graph service whether it accepts the stored token.
	 */
	public static boolean isUserAccessTokenValid(Context context) {
		// With no stored token this short-circuits and no request is made. Otherwise it does a
		// blocking GET of /me, and any non-200 answer or connection failure counts as invalid.
		return hasUserAccessToken(context) && get(graph("/me", context), null) != null;
	}

	public static void clearPreferences(Context context) {
		// Removes every entry in this preferences file, not just the token.
		preferences(context).edit().clear().apply();
	}

	/**
	 * @return the people found with the stored token, or null on failure.
	 */
	public static List<Person> searchFacebookForPeople(String fullName, String restriction, Context context) {
		// This path already has a '?', so graph() adds the token with '&'. The restriction joins
		// the name the same way as in the Google+ search.
		String body = get(graph("/search?type=user&q=" + query(fullName, restriction), context), null);
		try {
			JSONArray data = new JSONObject(body).getJSONArray("data");
			ArrayList<Person> people = new ArrayList<Person>();
			for (int i = 0; i < data.length(); i++) {
				JSONObject user = data.getJSONObject(i);
				String id = user.getString("id");
				people.add(new Person(user.getString("name"), "https://www.facebook.com/" + id,
						graphUrl() + "/" + id + "/picture",
						Person.PersonType.FACEBOOK).setId(id));
			}
			return people;
		} catch (Exception e) {
			Log.e(Constants.LOG_TAG, "Facebook search failed for " + fullName, e);
			return null;
		}
	}

	public static int countFacebookResults(String fullName, String restriction, Context context) {
		return count(searchFacebookForPeople(fullName, restriction, context));
	}

	public static boolean isGooglePlusInstalled(Context context) {
		return isInstalled("com.google.android.apps.plus", context);
	}

	public static boolean isTwitterInstalled(Context context) {
		return isInstalled("com.twitter.android", context);
	}

	public static boolean isFacebookInstalled(Context context) {
		return isInstalled("com.facebook.katana", context);
	}

	/**
	 * getPackageInfo throws NameNotFoundException for a package that is not installed, and that
	 * becomes false. Flags 0 asks for no extra package details.
	 */
	private static boolean isInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	private static SharedPreferences preferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	/** A Graph address for the path, ending in the stored access token. */
	private static String graph(String path, Context context) {
		// The separator is picked from the path: /me becomes /me?access_token=…, while
		// /search?type=user&q=… gets &access_token=…. The stored token is URL-encoded.
		return graphUrl() + path
				+ (path.contains("?") ? "&" : "?") + "access_token="
				+ encode(preferences(context).getString(PREF_FB_TOKEN, ""));
	}

	private static String graphUrl() {
		return setting(GRAPH_URL, "https://graph.facebook.com");
	}

	private static String query(String fullName, String restriction) {
		// A null or empty restriction adds nothing. Otherwise '+' joins it to the name, which
		// matches URLEncoder's encoding of spaces as '+', so the service sees one space-separated
		// query.
		return encode(fullName) + (restriction == null || restriction.isEmpty() ? "" : "+" + restriction);
	}

	private static int count(List<Person> people) {
		return people == null ? 0 : people.size();
	}

	private static String setting(String name, String defaultValue) {
		// The property is read on every call, so a value changed between calls takes effect on the
		// next request.
		return System.getProperty(name, defaultValue);
	}

	private static String encode(String text) {
		try {
			// Null text is encoded as an empty string. Java always supports UTF-8, so the catch is
			// not expected to run.
			return URLEncoder.encode(text == null ? "" : text, "UTF-8");
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * @return the body of a successful GET, or null.
	 */
	private static String get(String url, String authorization) {
		HttpURLConnection connection = null;
		try {
			// Connect and read timeouts of 10 seconds each limit how long a caller blocks on a
			// slow service.
			connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setConnectTimeout(10000);
			connection.setReadTimeout(10000);
			if (authorization != null)
				connection.setRequestProperty("Authorization", authorization);
			// Only 200 counts as success. Any other status, other 2xx codes included, returns null
			// before the body is read, and the finally still disconnects.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
				return null;
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// The body is copied in 4096-byte chunks until read returns -1 at the end of the
			// stream. It is then decoded as UTF-8 in one piece, so a multi-byte character split
			// across two chunks stays intact.
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1; )
				out.write(buffer, 0, n);
			return out.toString("UTF-8");
		} catch (Exception e) {
			// Malformed URLs, timeouts and I/O errors all end here as null, the same result as a
			// non-200 status.
			Log.e(Constants.LOG_TAG, "GET failed", e);
			return null;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}
}
