/*
 * Connects a Unity game on Android to Facebook: it opens and closes SDK sessions, posts scores,
 * achievements, photos and feed stories, and opens request and invite dialogs. Blocking Graph
 * calls go through httpGet and postForm on the caller's thread and return raw text, while dialog
 * and SDK work is handed to runnables on the activity's UI thread. Results and errors go back to
 * Unity through FacebookManager, mostly as strings whose fields are separated by "|||". Friends,
 * the user and scores are cached in a SQLite table named friends, which saveFriends, saveSelfScore
 * and fetchScores write and the query methods read. The constructor must run first, because it
 * sets the activity, callbacks, key hash and open database. Publish work that lacks permission is
 * parked in fields and handed to notifySessionChanged.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Request.Callback;
import com.facebook.Session;
import com.facebook.Session.Builder;
import com.facebook.Session.OpenRequest;
import com.facebook.SessionDefaultAudience;
import com.facebook.SessionLoginBehavior;
import com.facebook.Settings;
import com.facebook.android.Util;
import com.facebook.internal.Utility;
import com.facebook.model.GraphLocation;
import com.facebook.model.GraphUser;
import com.facebook.widget.WebDialog;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method relies on the state the constructor sets up. UI work is posted with
 * activity.runOnUiThread, while the HTTP helpers block the thread that calls them.
 */
class FacebookSnsBridge {
    
    /**
     * When this is null, login, logout, graphRequest, the dialogs, submitAchievement and the photo
     * shares return early without doing anything.
     */
    String appId = null;
    /**
     * Read only by fetchAppAccessToken, which gives up when the secret is null or empty.
     */
    private String appSecret = null;
    boolean readPending;
    PostData feedParams;
    /**
     * Screenshot bytes and caption that shareScreenshot keeps while publish permission is asked
     * for again through notifySessionChanged.
     */
    byte[] photoBytes;
    String photoCaption;
    /**
     * Work that requestScore, submitAchievement and sharePhotoData park here before calling
     * notifySessionChanged, because the open session lacks publish permissions.
     */
    Integer pendingScoreValue;
    String pendingAchievement;
    byte[] pendingPhotoBytes;
    String pendingPhotoCaption;
    FeedCallback linkParams;
    boolean autoPost = true;
    /**
     * Custom score server, trimmed in the constructor. When it is non-empty, requestScore queues
     * LeaderboardLoadRunnable and signScore posts here; otherwise requestScore uses
     * SubmitScoreRunnable.
     */
    private String scoreUrl = null;
    /**
     * Custom achievement server. When it is non-empty, submitAchievement queues SendQueryRunnable
     * and postSignedAchievement posts here; otherwise submitAchievement uses
     * PostAchievementRunnable.
     */
    private String achievementUrl = null;
    /**
     * SHA-1 of the signing certificate from computeKeyHash. It is mixed into the score and
     * achievement checksums, and counts as "" when it could not be computed.
     */
    private String keyHash = null;
    private SessionDefaultAudience defaultAudience = SessionDefaultAudience.FRIENDS;
    private SessionLoginBehavior loginBehavior = SessionLoginBehavior.SSO_WITH_FALLBACK;
    /**
     * Fetched lazily by postScore or postAchievement and reused after that; getAppAccessToken
     * reports "" until then.
     */
    String appAccessToken;
    
    SessionStatusListener sessionCallback;
    WebDialog webDialog;
    
    String userName;
    String userId;
    /**
     * Set by fetchScores from the entry whose user id equals userId, and reset to 0 by logout.
     * shareBeatMessage compares stored scores against it.
     */
    int userScore;
    GraphUser currentUser;
    List<String> friendIds = Collections.emptyList();
    UserInfoCallback friendsCallback;
    
    Activity activity;
    Handler uiHandler;
    
    /**
     * Writable database opened once in the constructor. Every reader and writer checks isOpen, so
     * after closeDatabase they do nothing or return empty results.
     */
    private FriendsDbHelper dbHelper;
    private SQLiteDatabase database = null;
    
    private boolean debugMode = false;
    boolean publishMode = false;
    /**
     * Set to true once fetchScores has parsed a JSON reply, even an empty one, and cleared by
     * logout.
     */
    private boolean scoresFetched;
    boolean fetchOnLogin = true;
    boolean postOnLogin = true;
    boolean publishRequested;
    boolean authorizing;
    /**
     * Set by requestFacebookToken and cleared by logout.
     */
    boolean tokenChecked;
    /**
     * Re-entry guard for login and loginForPublish. It is set on entry, cleared there only when no
     * open request is started, and also cleared by logout.
     */
    boolean busy;
    ActiveStatusCallback permissionCallback;
    boolean reauthorizing;
    boolean pendingShare;
    boolean pendingScore;
    boolean publishPending;
    List<String> pendingPermissions;
    String appName;
    
    /**
     * Permissions sent with every OpenRequest. This is the shared empty list unless the
     * constructor received a non-null list.
     */
    private List<String> permissions = Collections.emptyList();
    private static final String LOG_TAG = "Examplesoft-Facebook-SNS";
    // The Graph address; the system property "facebook.graphURL" points it at another host.
    static final String GRAPH_URL = System.getProperty("facebook.graphURL", "https://graph.facebook.com/");
    
    /**
     * The raw arguments of uploadPhoto, in the order photoId, facebookId, x, y, saved while
     * user_photos is being requested. The list is cleared before each save, so it holds at most
     * one call.
     */
    ArrayList<String> photoArgs=new ArrayList<String>();
    
    /**
     * Must run where UnityPlayer.currentActivity is already set. It takes that activity, builds
     * the three SDK callbacks around this instance, opens the friends database and schedules
     * HandlerInitRunnable.
     */
    FacebookSnsBridge(String appId, String appSecret,
            boolean fetchOnLogin, boolean postOnLogin, boolean publishMode, 
            boolean debugMode,List<String> permissions, String scoreUrl, String achievementUrl) {
        activity = UnityPlayer.currentActivity;
        dbHelper = new FriendsDbHelper(UnityPlayer.currentActivity);
        friendsCallback = new UserInfoCallback(this);
        permissionCallback = new ActiveStatusCallback(this);
        sessionCallback = new SessionStatusListener(this);
        Settings.setPlatformCompatibilityEnabled(true);
        this.appId = appId;
        this.appSecret = appSecret;
        this.fetchOnLogin = fetchOnLogin;
        this.postOnLogin = postOnLogin;
        this.publishMode=publishMode;
        this.debugMode = debugMode;
        // Trimming lets a whitespace-only URL become empty, so the length checks in requestScore
        // and signScore treat it as unset.
        this.scoreUrl = null==scoreUrl?null:scoreUrl.trim();
        this.achievementUrl = null==achievementUrl?null:achievementUrl.trim();

        if (null!=permissions)
            this.permissions=permissions;
                
        // Runs after activity is assigned, because computeKeyHash reads the package manager
        // through it.
        this.keyHash=computeKeyHash();

        if (this.debugMode)
            Log.i("Unity", LOG_TAG + " Computed keyHash: " 
                    + "[" + this.keyHash + "] " +
                    "Please register it at Facebook Developer Site " + 
                    "to make your App work.");
        
        try {
            if (database.isOpen()) {
                database.close();
            }
        } catch (Exception e) {}

        database = dbHelper.getWritableDatabase();
        
        // runOnUiThread runs HandlerInitRunnable at once when already on the UI thread; otherwise
        // it is queued and runs after the constructor returns.
        activity.runOnUiThread(new HandlerInitRunnable(this));    
    }
    
    /**
     * Sends params, encoded by encodeParams, as the POST body and returns the whole response body,
     * or null on any exception. For status 400 and above it reads the error stream, so a Graph
     * error body still reaches the caller as text.
     */
    private String postForm(String urlStr, List<NameValuePair> params) {
        try {
            String query = encodeParams(params);

            URL url = new URL(urlStr);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();

            conn.setReadTimeout(FacebookConstants.SOCKET_TIMEOUT_MS);
            conn.setConnectTimeout(FacebookConstants.REQUEST_TIMEOUT_MS);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);
            conn.connect();
            // encodeParams returns null for a null or empty list; in that case no body is written.
            if (null!=query && query.length()>0) {
                OutputStream os = conn.getOutputStream();
                if (null!=os){
                     os.write(query.getBytes());
                     os.flush();
                     os.close();
                }
            }

            InputStream is;
            if (conn.getResponseCode() >= HttpURLConnection.HTTP_BAD_REQUEST) {
                is = conn.getErrorStream();
            } else {
                is = conn.getInputStream();
            }
            
            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            String line;
            // readLine drops line terminators, so a multi-line body comes back joined without
            // them.
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();
            return sb.toString();
            
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    
    // Builds "valid|||code|||subcode|||message", with valid as 1 or 0.
    private String formatStatus(boolean valid, int code, int subcode, String message) {
        // A null message becomes "", so formatStatus(false, 100, 2, null) gives "0|||100|||2|||".
        String text = message == null ? "" : message;
        int flag = valid ? 1 : 0;
        return String.valueOf(flag) + "|||" + String.valueOf(code)
                + "|||" + String.valueOf(subcode) + "|||" + text;
    }
    
    /**
     * Each Graph request built here passes through this hook just before executeBatchAsync; its
     * body is empty, so it has no effect.
     */
    void prepareRequest(Request request) {
    }
    
    void reportError(Exception e) {
        if (e != null) {
            FacebookManager.getInstance().reportError(e.getMessage());
        }
    }
    
    /**
     * The invite flag chooses the form in ShowWebDialogRunnable: showRequestDialog passes false
     * and showInviteFriendsDialog passes true.
     */
    private void dispatchDialog(boolean invite, Bundle params) {
        activity.runOnUiThread(new ShowWebDialogRunnable(this, params, invite));
    }
    
    /**
     * Returns false only when publishing is requested in publish mode but no permissions are
     * configured. Otherwise a missing or closed session counts as satisfying, and an open one must
     * already hold every configured permission. For example, configured [email] against granted
     * [email, user_photos] gives true.
     */
    boolean hasRequiredPermissions(Session session) {
        if (publishMode && publishRequested && Utility.isNullOrEmpty(permissions)){
            return false;
        }
        
        return session == null || !session.isOpened() || Utility.isSubset(permissions, session.getPermissions());
    }
    
    /**
     * Posts to GRAPH_URL + userId + "/scores" using the app access token, not the user's token. A
     * reply "B" for score 120 returns "B|||120". It returns null after telling Unity through
     * sendErrorString when the token or userId is missing, and null without a message when the
     * connection fails.
     */
    String postScore(int score) {
        String result = null;
        
        // A failed fetch leaves the token null, so the next call tries again.
        if (null==this.appAccessToken)
            this.appAccessToken = fetchAppAccessToken();
        
        if (null==this.appAccessToken) {
            FacebookManager.getInstance().sendErrorString("Failed to get AppAccessToken.");
            return result;
        }
        
        if (null==this.userId) {
            FacebookManager.getInstance().sendErrorString("User info is not yet fetched when posting a new score.");
            return result;    
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("score",String.valueOf(score)));
        params.add(new BasicNameValuePair("access_token",this.appAccessToken));
        
        result = postForm(GRAPH_URL+this.userId+"/scores", params);
        
        if (null!=result){
            result += "|||" + String.valueOf(score);
        }
        
        return result;
        
    }
    
    /**
     * Joins the non-null pairs as name=value with '&', URL-encoding both sides as UTF-8. For
     * example, [score=10, msg=a b] gives "score=10&msg=a+b". It returns null for a null or empty
     * list, and "" when every pair is skipped.
     */
    private String encodeParams(List<NameValuePair> params) {
        String query=null;
        if (null!=params && params.size()!=0) {
            query="";
            for(int i=0;i<params.size();i++){
                NameValuePair pair = params.get(i); 
                if (null==pair)
                    continue;
                String param = pair.getName();
                String value = pair.getValue();
                if (null!=param && null!=value) {
                    try {
                        param = URLEncoder.encode(param, "utf-8");
                        value = URLEncoder.encode(value, "utf-8");
                        query = query + param + "=" + value;
                        if (i<params.size()-1)
                            query += "&";
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return query;
    }
    
    /**
     * Goes out through sendLoginFailed, the same channel shareScreenshot uses when a screenshot
     * cannot be decoded.
     */
    void reportScreenshotError(Exception e) {
        if (e != null) {
            FacebookManager.getInstance().sendLoginFailed(e.getMessage());
        }
    }
    
    /**
     * True only for an open session whose permissions include every entry of
     * FacebookConstants.PUBLISH_PERMISSIONS. Each granted permission is logged at debug level
     * first.
     */
    boolean hasPublishPermissions(Session session) {
        if (session == null || !session.isOpened()){
            return false;
        }
        
        for (int i = 0; i < session.getPermissions().size(); i++){
            Log.d("Unity", "session.getPermissions[" + i + "] : " + 
                            session.getPermissions().get(i));
        }
        
        return Utility.isSubset(FacebookConstants.PUBLISH_PERMISSIONS, session.getPermissions());
    }
    
    /**
     * Posts the score to scoreUrl with a SHA-1 checksum. The checksum covers appId, score, userId,
     * package name, keyHash and the millisecond timestamp, concatenated in that order. For appId
     * "1", score 50, userId "7", package "p", no key hash and timestamp "T", the hashed text is
     * "1507pT". It returns null when appId, scoreUrl or userId is missing, and otherwise returns
     * the reply plus "|||" and the score.
     */
    String signScore(int score) {
        String result=null;
        
        if (null==appId)
            return result;

        if (null==scoreUrl || scoreUrl.length()==0 ){
            return result;
        }

        if (null==userId)
            return result;

        String secret = (null==keyHash)?"":keyHash;        
        // The same timestamp string is both hashed and sent as a field, so the receiver can
        // rebuild the checksum.
        String now = String.valueOf(System.currentTimeMillis());
        String sign = FacebookUtils.sha1(appId
                 + String.valueOf(score)
                 + userId
                 + activity.getPackageName()
                 + secret
                 + now);

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("score", String.valueOf(score)));
        params.add(new BasicNameValuePair("appid", appId));
        params.add(new BasicNameValuePair("userid", userId));
        params.add(new BasicNameValuePair("timestamp", now));
        params.add(new BasicNameValuePair("checksum", sign));
        params.add(new BasicNameValuePair("platform", "android"));
        
        result = postForm(scoreUrl,params);   
        
        if (null!=result){
            result += "|||" + String.valueOf(score);
        }
        
        return result;
    }
    
    /**
     * reauthorizing is set before ScheduleReauthRunnable is queued, so it is already true when the
     * callers return. requestScore, submitAchievement, shareScreenshot and sharePhotoData call
     * this after parking their data.
     */
    void notifySessionChanged(Session session) {
        this.reauthorizing = true;
        activity.runOnUiThread(new ScheduleReauthRunnable(this, session));
    }
    
    void reportImageUploadError(Exception e) {
        if (e != null) {
            FacebookManager.getInstance().sendPhotoError(e.getMessage());
        }
    }
    
    /**
     * Upserts each friend into the friends table by id: it updates first and inserts when no row
     * matched. Friends get role 0 and active 1. The score column is not written, so an existing
     * score survives a friends refresh.
     */
    void saveFriends(List<GraphUser> friends) {
        if (database == null || !database.isOpen() || friends == null) {
            return;
        }
        
        for (int i = 0; i < friends.size(); i++) {
            GraphUser user = friends.get(i);
            if (user == null) {
                continue;
            }
            
            // The picture URL is stored URL-encoded, and queryFriends decodes it again. A friend
            // without picture data keeps "".
            String picture = "";
            if (user.getProperty("picture") != null) {
                JSONObject pictureObj = (JSONObject) user.getProperty("picture");
                if (pictureObj != null && pictureObj.has("data")) {
                    try {
                        JSONObject data = pictureObj.getJSONObject("data");
                        if (data != null && data.has("url") && data.getString("url") != null) {
                            picture = data.getString("url");
                            picture = URLEncoder.encode(picture, "utf-8");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            
            // A missing installed property counts as 0.
            Boolean installed = (Boolean) user.getProperty("installed");
            int installedFlag = installed != null && installed.booleanValue() ? 1 : 0;
            
            GraphLocation location = user.getLocation();
            String country = null;
            String state = null;
            String city = null;
            if (location != null) {
                country = location.getCountry();
                state = location.getState();
                city = location.getCity();
            }
            
            ContentValues values = new ContentValues();
            // String.valueOf turns missing fields into the text "null", and queryFriendRows hands
            // that text back unchanged.
            values.put("id", String.valueOf(user.getId()));
            values.put("username", String.valueOf(user.getUsername()));
            values.put("first_name", String.valueOf(user.getFirstName()));
            values.put("middle_name", String.valueOf(user.getMiddleName()));
            values.put("last_name", String.valueOf(user.getLastName()));
            values.put("name", String.valueOf(user.getName()));
            values.put("gender", String.valueOf(user.getProperty("gender")));
            values.put("locale", String.valueOf(user.getProperty("locale")));
            values.put("birthday", String.valueOf(user.getBirthday()));
            values.put("link", String.valueOf(user.getLink()));
            values.put("country", String.valueOf(country));
            values.put("state", String.valueOf(state));
            values.put("city", String.valueOf(city));
            values.put("email", String.valueOf(user.getProperty("email")));
            values.put("installed", installedFlag);
            values.put("picture", String.valueOf(picture));
            values.put("active", 1);
            values.put("role", 0);
            
            // Insert errors are swallowed, and the loop moves on to the next friend.
            if (database.update("friends", values, "id=?", new String[] { String.valueOf(user.getId()) }) <= 0) {
                try {
                    database.insert("friends", null, values);
                } catch (Exception e) {}
            }
        }
    }
    
    /**
     * Writes the current user's own row in the same way as saveFriends, but with role 1, installed
     * 1 and the given score. Nothing is written until currentUser is set.
     */
    private void saveSelfScore(int score) {
        if (currentUser == null || database == null || !database.isOpen()) {
            return;
        }
        
        String picture = "";
        if (currentUser.getProperty("picture") != null) {
            JSONObject pictureObj = (JSONObject) currentUser.getProperty("picture");
            if (pictureObj != null && pictureObj.has("data")) {
                try {
                    JSONObject data = pictureObj.getJSONObject("data");
                    if (data != null && data.has("url") && data.getString("url") != null) {
                        picture = data.getString("url");
                        picture = URLEncoder.encode(picture, "utf-8");
                    } else {
                        picture = "";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        GraphLocation location = currentUser.getLocation();
        String country = null;
        String state = null;
        String city = null;
        if (location != null) {
            country = location.getCountry();
            state = location.getState();
            city = location.getCity();
        }
        
        ContentValues values = new ContentValues();
        values.put("id", String.valueOf(currentUser.getId()));
        values.put("username", String.valueOf(currentUser.getUsername()));
        values.put("first_name", String.valueOf(currentUser.getFirstName()));
        values.put("middle_name", String.valueOf(currentUser.getMiddleName()));
        values.put("last_name", String.valueOf(currentUser.getLastName()));
        values.put("name", String.valueOf(currentUser.getName()));
        values.put("gender", String.valueOf(currentUser.getProperty("gender")));
        values.put("locale", String.valueOf(currentUser.getProperty("locale")));
        values.put("birthday", String.valueOf(currentUser.getBirthday()));
        values.put("link", String.valueOf(currentUser.getLink()));
        values.put("country", String.valueOf(country));
        values.put("state", String.valueOf(state));
        values.put("city", String.valueOf(city));
        values.put("email", String.valueOf(currentUser.getProperty("email")));
        values.put("installed", 1);
        values.put("picture", String.valueOf(picture));
        values.put("score", score);
        values.put("active", 1);
        values.put("role", 1);
        
        if (database.update("friends", values, "id=?", new String[] { String.valueOf(currentUser.getId()) }) <= 0) {
            try {
                database.insert("friends", null, values);
            } catch (Exception e) {}
        }
    }
    
    /**
     * The session argument is not passed on; only this instance goes to SessionTokenRunnable.
     */
    void processSession(Session session) {
        activity.runOnUiThread(new SessionTokenRunnable(this));
    }
    
    void reportStatusError(Exception e) {
        if (e != null) {
            FacebookManager.getInstance().sendStatusMessage(e.getMessage());
        }
    }
    
    /**
     * Changes only the score column of the current user's row. If that row does not exist yet, the
     * update matches nothing and no row is created.
     */
    void updateSelfScore(int score) {
        if (currentUser != null && database != null && database.isOpen()) {
            ContentValues values = new ContentValues();
            values.put("score", score);
            database.update("friends", values, "id=?", new String[] { String.valueOf(currentUser.getId()) });
        }
    }
    
    void reportScorePostError(Exception e) {
        if (e != null) {
            FacebookManager.getInstance().sendErrorString(e.getMessage());
        }
    }
    
    void reportGraphError(Exception e) {
        if (e != null) {
            FacebookManager.getInstance().sendGraphError(e.getMessage());
        }
    }
    
    void reportLoginFailed(Exception e) {
        if (e != null) {
            FacebookManager.getInstance().sendLoginFailed(e.getMessage());
        }
    }
    
    /**
     * GET counterpart of postForm. It returns the body, or the error body for status 400 and
     * above, without line breaks, and null on any exception.
     */
    private String httpGet(String address) {
        String line="";
        String result="";
        try {
            URL url = new URL(address);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(FacebookConstants.SOCKET_TIMEOUT_MS);
            conn.setConnectTimeout(FacebookConstants.REQUEST_TIMEOUT_MS);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();

            InputStream is;
            if (conn.getResponseCode() < HttpURLConnection.HTTP_BAD_REQUEST) {
              is = conn.getInputStream();
            } else {
              is = conn.getErrorStream();
            }

            BufferedReader rd = new BufferedReader(new InputStreamReader(is));
            StringBuffer sb = new StringBuffer();
            while ((line = rd.readLine()) != null) {
                sb.append(line);
            }
            rd.close();

            result = sb.toString();
        } catch (Exception e){
            e.printStackTrace();
            result = null;
        }
        
        return result;
        
    }    
    
    private void ignoreError(Exception e) {
    }

    /**
     * Same flow as postScore, but against GRAPH_URL + userId + "/achievements". Failures of the
     * token or userId go to Unity through sendGraphError. A reply "B" for achievement "A" returns
     * "B|||A".
     */
    final String postAchievement(String achievement) {
        String result = null;
        
        if (null==this.appAccessToken) {
            this.appAccessToken = fetchAppAccessToken();
        }
        
        if (null==this.appAccessToken) {
            FacebookManager.getInstance().sendGraphError("Failed to get AppAccessToken.");
            return result;
        }
        
        if (null==this.userId) {
            FacebookManager.getInstance().sendGraphError("User info is not yet fetched when posting a new achievement."); 
            return null;    
        }

        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("achievement", String.valueOf(achievement)));
        params.add(new BasicNameValuePair("access_token", this.appAccessToken));
        
        result = postForm(GRAPH_URL+this.userId+"/achievements", params);
        
        if ( null!=result ) {
            result += "|||" + String.valueOf(achievement);
        }
        
        return result;
    }

    /**
     * Same checksum scheme as signScore, with the achievement text in place of the score, posted
     * to achievementUrl. Missing appId, achievement, achievementUrl or userId returns null without
     * notifying Unity.
     */
    final String postSignedAchievement(String achievement) {        
        if (null==appId || null==achievement) {
            return null;
        }
        
        if (null==achievementUrl || achievementUrl.length() == 0) {
            return null;
        }
        
        if (null==userId) {
            return null;
        }
        
        String secret = (null==keyHash) ? "" : keyHash;
        String now = String.valueOf(System.currentTimeMillis());
        String sign = FacebookUtils.sha1(appId
                + String.valueOf(achievement)
                + userId
                + activity.getPackageName()
                + secret
                + now);
        
        String result = null;
        
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("achievement", achievement));
        params.add(new BasicNameValuePair("appid", appId));
        params.add(new BasicNameValuePair("userid", userId));
        params.add(new BasicNameValuePair("timestamp", now));
        params.add(new BasicNameValuePair("checksum", sign));
        params.add(new BasicNameValuePair("platform", "android"));
        
        result = postForm(achievementUrl,params);   
        
        if (null!=result) {
            result += "|||" + String.valueOf(achievement);
        }
        
        return result;
        
    }
    
    /**
     * Does nothing until both the message and userId are set; otherwise it queues
     * DeleteRequestRunnable with the message.
     */
    final void notifyUser(String message) {
        if (null==message || null==userId) {
            return;
        }
        activity.runOnUiThread(new DeleteRequestRunnable(this, message));        
    }
    
    final void showMessage(String id) {
        if (null==id) {
            return;
        } else {
            activity.runOnUiThread(new FetchRequestRunnable(this, id));                
        }
    }
    
    /**
     * Calls GRAPH_URL "me" with the token and turns the outcome into formatStatus text. A reply
     * without an "error" member gives "1|||0|||0|||". An error reply gives its code, error_subcode
     * and message, so {"error":{"code":100,"message":"M"}} gives "0|||100|||0|||M". No response
     * gives subcode 1, a non-JSON body gives subcode 2, and a null token gives "0|||0|||0|||No
     * cached session found.".
     */
    final String validateAccessToken(String token) {
        String message = null;
        String result;
        
        if (token != null) {
            String response = httpGet(GRAPH_URL+"me?access_token=" + token);
            if (response == null) {
                result = formatStatus(false, 0, 1, "Failed to connect to facebook.");
            } else {
                try {
                    JSONObject json = new JSONObject(response);
                    if (!json.has("error")) {
                        result = formatStatus(true, 0, 0, null);
                    } else {
                        JSONObject error = json.getJSONObject("error");
                        int code;
                        int subcode;
                        if (error != null) {
                            code = error.has("code") ? error.getInt("code") : 0;
                            subcode = error.has("error_subcode") ? error.getInt("error_subcode") : 0;
                            if (error.has("message")) {
                                message = error.getString("message");
                            }
                        } else {
                            subcode = 0;
                            code = 0;
                        }
                        result = formatStatus(false, code, subcode, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result = formatStatus(false, 0, 2, "Unexpected server response.");
                }
            }
        } else {
            result = formatStatus(false, 0, 0, "No cached session found.");
        }
        
        return result;
    }

    /**
     * Exact, case-sensitive match of the trimmed name against the active session's granted
     * permissions. It returns false when no session is open.
     */
    private boolean hasPermission(final String permission) {
        if (permission == null) {
            return false;
        }
        
        final String requiredPermission = permission.trim();
        final Session session = Session.getActiveSession();
        
        if ( session == null || ! session.isOpened()) {
            return false;
        }
        
        List<String> permissions = session.getPermissions();
        if ( permissions == null || ! permissions.contains(requiredPermission)) {
            return false;
        }
        
        return true;
    }   
    
    /**
     * Starts from a cleared session. Any active session has its token erased and sessionCallback
     * removed; then a session for appId is opened for read with the configured audience, login
     * behavior and permissions. busy blocks a second call, and this method clears it only when the
     * session is already open.
     */
    final void login() {
        if (null==appId || busy) {
            return;
        } else {
            busy = true;
        }

        Session session = Session.getActiveSession();
        
        // Clearing the token information here means a cached token is not reused by this login.
        if (null!=session) {
            session.closeAndClearTokenInformation();
            if (null!=sessionCallback) {
                session.removeCallback(sessionCallback);
            }
        }
        
        if (session == null || session.getState().isClosed()) {
            session = new Builder(activity)
                    .setApplicationId(appId)
                    .build();
            Session.setActiveSession(session);
        }
        
        if (!session.isOpened()) {
            OpenRequest request = new OpenRequest(activity);
            if (null!=request) {
                request.setDefaultAudience(defaultAudience);
                request.setLoginBehavior(loginBehavior);
                request.setPermissions(permissions);
                request.setCallback(sessionCallback);
                // handleActivityResult passes every activity result to the active session, which
                // is how the login reply reaches sessionCallback.
                request.setRequestCode(FacebookConstants.REQUEST_CODE_FEED);
                pendingScore = false;
                publishPending = false;
                readPending = false;
                authorizing = false;
                session.openForRead(request);
            }
        } else {
            busy = false;
        }
    }
    
    /**
     * Queues the same FetchFriendsRunnable as refreshFriends, but without the appId check.
     */
    final void showLoginDialog() {
        activity.runOnUiThread(new FetchFriendsRunnable(this));
    }

    final void postAfterLogin() {
        activity.runOnUiThread(new FetchDataRunnable(this));
    }
    
    /**
     * Requests a client_credentials token from the oauth endpoint using appId and appSecret. The
     * reply is first read as form text, so "access_token=A&x=1" gives "A". If no access_token pair
     * is found, it is parsed as JSON and its access_token string is returned. It returns null for
     * missing credentials, a failed connection or an unreadable reply.
     */
    final String fetchAppAccessToken(){
        
        if (null==appId || appId.equals("")){
            return null;
        }
        
        if (null==appSecret || appSecret.equals("")){
            return null;
        }
        
        String result=httpGet(GRAPH_URL+"oauth/access_token?client_id="+
                appId+"&client_secret="+appSecret+"&grant_type=client_credentials");
        
        
        if (null==result){
            return null;
        } else {
            
            String[] param = result.split("&");
            
            for(int i=0;i<param.length;i++){
                String[] kv = param[i].split("=");
                if (null!=kv && kv.length>1 && kv[0].equalsIgnoreCase("access_token")){
                    return kv[1].trim();
                }
            }
        }
        
        try {
            return new JSONObject(result).getString("access_token");
        } catch (Exception e) {
            return null;
        }
    }
  
    /**
     * Reads the app's score list with the user's token, stores every score in the friends table
     * and returns entries as "id|||name|||score" joined by "|||". It returns null when appId or
     * userId is blank or the network is down. It returns "" with no open session, and on a parse
     * error it returns the entries gathered before the error.
     */
    final String fetchScores(){
        String result = null;
        StringBuffer buf = new StringBuffer();
        
        if (FacebookUtils.isBlank(appId)) {
            FacebookManager.getInstance().sendRequestAlert(FacebookConstants.ERROR_INVALID_APP_ID);
            return result;
        }
        
        if (FacebookUtils.isBlank(userId)) {
            FacebookManager.getInstance().sendRequestAlert("User info is not yet fetched when getting scores.");
            return result;
        }

        Session session = Session.getActiveSession();
        
        if (session!=null) {
            if (session.isOpened()) {
                if (!FacebookUtils.isNetworkAvailable()) {
                    return result;
                }
                String token = Session.getActiveSession().getAccessToken();
                result = httpGet(GRAPH_URL+appId+"/scores?access_token="+token);
            }
        }
        
        if (null!=result) {
            int score=0,i,len;
            String id="",name="";
            
            try {
                
                JSONObject json = Util.parseJson(result);
                if (null!=json) {
                    JSONArray scoreArray = json.getJSONArray("data");
                    
                    if (null!=scoreArray) {
                        len = scoreArray.length();
                        
                        for(i=0;i<len;i++) {
                            JSONObject jobj = scoreArray.getJSONObject(i);
                            
                            if (null==jobj)
                                continue;
                            
                            JSONObject user = jobj.getJSONObject("user");
                            if (null!=user){
                                id = user.has("id") ? user.getString("id") : "";
                                
                                // The user's own entry also sets userScore, which shareBeatMessage
                                // later compares against the stored scores.
                                if (null!=id && id.equals(userId) && jobj.has("score")){
                                    userScore = jobj.getInt("score");
                                }                               
                                score = jobj.has("score") ? jobj.getInt("score") : 0;
                                name = "";
                                if (user.has("name")) {
                                    name = user.getString("name");
                                    if (name==null)
                                        name = "";
                                }

                                if (id!=null){
                                    if(database!=null && database.isOpen()){
                                        // The own row goes through saveSelfScore, so it also gets
                                        // the full profile from currentUser and role 1.
                                        if (id.equals(userId)){
                                            saveSelfScore(score);
                                        }else {
                                            ContentValues values = new ContentValues();
                                            values.put("score", score);
                                            
                                            // Known friends keep their profile and only get the
                                            // new score. Unknown ids get a minimal row marked
                                            // active 0, which queryLeaderboard and queryFriends
                                            // leave out when includeInactive is false.
                                            if (database.update("friends", values, "id=?", new String[] { id })<=0){
                                                ContentValues result_record = new ContentValues();
                                                result_record.put("id", id);
                                                result_record.put("name", name);
                                                result_record.put("score", score);
                                                result_record.put("active", 0);
                                                result_record.put("role", 0);
                                                database.insert("friends", null, result_record);
                                            }
                                        }
                                    }                                
                               
                                    buf.append(id);
                                    buf.append("|||");
                                    buf.append(name);
                                    buf.append("|||");
                                    buf.append(String.valueOf(score));
                                    
                                    // The separator depends on the array index. For example, three
                                    // entries give "a|||A|||5|||b|||B|||3|||c|||C|||1".
                                    if (i<len-1) {
                                        buf.append("|||");
                                    }
                                }
                            }
                        }
                    }
                
                    scoresFetched=true;
                    
                }
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        
        result = buf.toString();
        
        return result;
    }

    /**
     * Returns each achievement as "id|||url|||type|||title", with entries joined by "|||". It
     * returns null and reports through sendShareStatus when appId is missing, the network is down,
     * there is no response (including when no session is open), or the body cannot be parsed.
     */
    final String fetchAchievements() {
        String result = "";
        
        if (null==appId || appId.equals("")) {
            FacebookManager.getInstance().sendShareStatus(FacebookConstants.ERROR_INVALID_APP_ID);
            return null;
        }
        
        Session session = Session.getActiveSession();
        String response = null;
        
        if (session!=null){
            if(session.isOpened()){
                if (!FacebookUtils.isNetworkAvailable()) {
                    FacebookManager.getInstance().sendShareStatus(FacebookConstants.ERROR_NO_CONNECTIVITY);
                    return null;
                }
                String token=Session.getActiveSession().getAccessToken();
                response = httpGet(GRAPH_URL+appId+"/achievements?access_token="+token);
            }
        }
        
        if (null!=response) {
            String achievementSubResult = null; 
            JSONArray jarray = null;
            JSONObject jobj = null;
            JSONObject subobj = null;
            try {
                jobj = Util.parseJson(response);
                if (jobj != null) {
                    jarray = jobj.getJSONArray("data");
                    if (jarray != null) {
                        for(int i = 0 ; i < jarray.length() ; i++) {
                            jobj = jarray.getJSONObject(i);
                            if (jobj != null) {
                                subobj = jobj.getJSONObject("achievement");
                                if (subobj != null) {
                                    String achievementId = subobj.has("id") ? subobj.getString("id") : "";
                                    String url;
                                    if (subobj.has("url")) {
                                        url = subobj.getString("url");
                                        if (url != null) {
                                            try {
                                                // URL-encoding the url and title turns any '|'
                                                // inside them into %7C, so they cannot be mistaken
                                                // for the separator.
                                                url = URLEncoder.encode(url, "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    } else {
                                        url = "";
                                    }
                                    String achievementType = subobj.has("type") ? subobj.getString("type") : "";
                                    String achievementTitle = "";
                                    if (subobj.has("title")) {
                                        achievementTitle = subobj.getString("title");
                                        if (achievementTitle != null) {
                                            try {
                                                achievementTitle = URLEncoder.encode(achievementTitle, "utf-8");
                                            } catch (UnsupportedEncodingException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    achievementSubResult = achievementId + "|||" + url + "|||" + achievementType + "|||" + achievementTitle;
                                    result += achievementSubResult;
                                    if (i < jarray.length() - 1) {
                                        result += "|||";
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                FacebookManager.getInstance().sendShareStatus(FacebookConstants.ERROR_UNEXPECTED_RESPONSE);
                e.printStackTrace();
                result = null;
            }
        } else {
            FacebookManager.getInstance().sendShareStatus(FacebookConstants.ERROR_INVALID_RESPONSE);
            result = null;
        }
        return result;
    }
    
    /**
     * Returns the SHA-1 digest of the signing certificate, passed through HashUtils.encode. When
     * there are several signatures the last one wins, and any failure leaves null.
     */
    private String computeKeyHash() {
        String keyHash = null;
        try {
            PackageInfo info = this.activity.getPackageManager().getPackageInfo(
                    this.activity.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            for (Signature signature : info.signatures) {
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(signature.toByteArray());
                keyHash = HashUtils.encode(md.digest());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keyHash;
    }
    
    /**
     * Scans every friends row that has an id and a non-null score, the user's own row included,
     * and returns the best one according to isHigherScoreBetter. Ties keep the first row found,
     * because the comparison is strict. A query error returns the best row found so far.
     */
    private RequestInfo findTopFriend(){
        
        RequestInfo top = null;
        int max = 0;
        boolean lowerIsBetter = !FacebookManager.getInstance().isHigherScoreBetter();

        // When higher is better, max starts at 0, so only positive scores can win: scores 0, 40,
        // 40 pick the first 40. When lower is better, max starts at Integer.MAX_VALUE and zeros
        // are skipped: scores 0, 30, 12 pick 12.
        if (lowerIsBetter)
            max = Integer.MAX_VALUE;
            
        if (database == null || !database.isOpen()){
            return null;
        } 
        
        Cursor cursor = null;
        
        try {
            String sql = "select * from friends";
        
            cursor = database.rawQuery(sql, null);
        
            if (cursor != null){
                while(cursor.moveToNext()){
                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));
                
                    if (FacebookUtils.isBlank(id) || cursor.isNull(cursor.getColumnIndex("score"))){
                        continue;
                    }
                
                    int score = cursor.getInt(cursor.getColumnIndex("score"));
                
                    RequestInfo record = new RequestInfo(this);
                    record.id = id;
                    record.name = name;
                    record.score = score;
                
                    if (lowerIsBetter){
                        // Zero scores are skipped so that players without a score never win.
                        if (score < max && score!= 0){
                            max = score;
                            top = record;
                        }    
                    } else {
                        if (record.score > max){
                            max = score;
                            top = record;
                        }
                    }
                }    
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null && !cursor.isClosed()){
                cursor.close();
            }
        }
        
        return top;
    }
    
    /**
     * Deletes every row, including the user's own; logout calls this.
     */
    final void clearFriends() {
        if (database != null && database.isOpen()) {
            database.delete("friends", null, null);
        }
    }
    
    /**
     * Builds a where clause for queryFriendRows. For example, includeInactive false,
     * higher-is-better and limit 10 give "installed = 1 and active = 1 order by score desc limit
     * 10". A limit of 0 or less means no limit.
     */
    String queryLeaderboard(boolean includeInactive, int limit) {
        StringBuffer buf = new StringBuffer("installed = 1");
        if (!includeInactive) {
            buf.append(" and active = 1");
        }
        buf.append(" order by score");
        if (FacebookManager.getInstance().isHigherScoreBetter()) {
            buf.append(" desc");
        }
        if (limit > 0) {
            buf.append(" limit " + limit);
        }
        return queryFriendRows(buf.toString());
    }
    
    /**
     * With an open session lacking publish permissions, the score is parked in pendingScoreValue
     * for reauthorization. In every other case, including no session, it is queued at once through
     * the custom server runnable when scoreUrl is set, or through SubmitScoreRunnable otherwise.
     */
    void requestScore(int score){
        Session session = Session.getActiveSession();
        if (session != null && session.isOpened() && !hasPublishPermissions(session)){
            pendingScoreValue = score;
            notifySessionChanged(session);
        } else {
            if (scoreUrl != null && scoreUrl.length() > 0){
                activity.runOnUiThread(new LeaderboardLoadRunnable(this, score));
            } else {
                activity.runOnUiThread(new SubmitScoreRunnable(this, score));
            }
        }
    }
    
    /**
     * Hands the two values to ShowLeaderboardRunnable on the UI thread.
     */
    void showMessageDialog(int max, String info){
        activity.runOnUiThread(new ShowLeaderboardRunnable(this, max, info));
    }

    /**
     * Requires an open session; otherwise Unity gets ERROR_NOT_LOGGED_IN through sendLoginFailed.
     * Every field of link is trimmed and null becomes "", so ShowFeedDialogRunnable never receives
     * a null string.
     */
    void shareLink(FeedCallback link){
        if (link == null){
            return ;
        }
        
        String to = link.to;
        String message = link.message;
        String appinfo = link.appInfo;
        String info = link.info;
        String uri = link.uri;
        String imgUri = link.imageUri;
        String context = link.context;
        
        Session session = Session.getActiveSession();
        
        if(session == null || !session.isOpened()){
            FacebookManager.getInstance().sendLoginFailed(FacebookConstants.ERROR_NOT_LOGGED_IN);
            return;
        }
    
        to = to != null ? to.trim() : "";
        message = message != null ? message.trim() : "";
        appinfo = appinfo != null ? appinfo.trim() : "";
        info = info != null ? info.trim() : "";
        uri = uri != null ? uri.trim() : "";
        imgUri = imgUri != null ? imgUri.trim() : "";
        context = context != null ? context.trim() : "" ;
        
        final String finalTo = to ;
        final String finalMessage = message ;
        final String finalAppInfo = appinfo;
        final String finalInfo = info;
        final String finalUri = uri ;
        final String finalImgUri = imgUri ;
        final String finalContext = context ;
        
        this.activity.runOnUiThread(new ShowFeedDialogRunnable(this, finalTo, finalMessage, finalAppInfo, finalInfo, finalUri, finalImgUri, finalContext));
    }
    
    /**
     * Trims the link, caption, description, name and picture of data, keeping null as null, and
     * passes them with data itself to FeedRunnable. Unlike shareLink, no session check is made
     * here.
     */
    void postFeed(PostData data) {
        if (data == null) {
            return;
        }
        
        String link = data.link != null ? data.link.trim() : null;
        String caption = data.caption != null ? data.caption.trim() : null;
        String description = data.description != null ? data.description.trim() : null;
        String name = data.name != null ? data.name.trim() : null;
        String picture = data.picture != null ? data.picture.trim() : null;
        
        activity.runOnUiThread(new FeedRunnable(this, data, caption, link, picture, name, description));
    }

    /**
     * Same routing as requestScore: an open session without publish permissions parks the
     * achievement and reauthorizes. Otherwise the achievement goes to SendQueryRunnable when
     * achievementUrl is set, or to PostAchievementRunnable.
     */
    void submitAchievement(String achievement) {
        if (null==appId) 
            return;
        
        if (null==achievement)
            return;
        
        Session session = Session.getActiveSession() ;
        
        if (session != null && session.isOpened() && !hasPublishPermissions(session)){
            pendingAchievement = achievement;
            notifySessionChanged(session);
        } else {
            if (achievementUrl != null && achievementUrl.length() > 0){
                activity.runOnUiThread(new SendQueryRunnable(this, achievement));
            } else {
                activity.runOnUiThread(new PostAchievementRunnable(this, achievement));   
            }
        }    
    }
    
    /**
     * A null title does nothing; otherwise the three values go to ScoreViewRunnable.
     */
    void showScoreDialog(String title, int max, int score) {
    	if (null!=title){
            activity.runOnUiThread(new ScoreViewRunnable(this, title, max, score));
    	}
    }
    
    /**
     * Each failed check is reported through sendChallengeData with the original arguments and an
     * error code. Without user_photos, the untrimmed arguments are saved in photoArgs and the
     * permission is requested. With it, the trimmed ids go to TagFriendRunnable.
     */
    void uploadPhoto(String photoId, String facebookId, int x, int y) {
       
        if (!loggedIn()) {
            FacebookManager.getInstance().sendChallengeData(photoId, facebookId, x, y, FacebookConstants.ERROR_NOT_LOGGED_IN);
            
            return;
        }
        
        if (photoId == null || photoId.trim().length() == 0) {
            FacebookManager.getInstance().sendChallengeData(photoId, facebookId, x, y, FacebookConstants.ERROR_INVALID_PHOTO_ID);
            
            return;
        }
        
        if (facebookId == null || facebookId.trim().length() == 0) {
            FacebookManager.getInstance().sendChallengeData(photoId, facebookId, x, y, FacebookConstants.ERROR_INVALID_USER_ID);
            
            return;
        }
        
        String trimmedPhotoId = photoId.trim();
        String trimmedFacebookId = facebookId.trim();
        
        boolean permissionsResult = hasPermission("user_photos");
        
        if ( !permissionsResult ) { 
            if (this.photoArgs.size()>0)
                this.photoArgs.clear();
            
            this.photoArgs.add(photoId);    
            this.photoArgs.add(facebookId);    
            this.photoArgs.add(String.valueOf(x));
            this.photoArgs.add(String.valueOf(y));
            
            List<String> newPermissions = new ArrayList<String>();
            
            if (!permissionsResult) {
                newPermissions.add("user_photos");                    
            }
            
            requestPermissions(newPermissions);
        } else {
            activity.runOnUiThread(new TagFriendRunnable(this, trimmedFacebookId, x, y, trimmedPhotoId));
        }
    }
    
    /**
     * Sends an asynchronous Graph request on the active session and reports through callback. The
     * method is trimmed and upper-cased, so "post" becomes POST; anything other than GET, POST or
     * DELETE, including "" or "PUT", becomes GET. The request returns silently when appId,
     * graphPath, callback or an open session is missing. requestId is trimmed but not used.
     */
    void graphRequest(String requestId, String httpMethod, String graphPath, String params, Callback callback){
        if (appId == null || graphPath == null || callback == null) return;
        
        graphPath = graphPath.trim();
        params = params != null ? params.trim() : params;
        requestId = requestId != null ? requestId.trim() : requestId;
        httpMethod = httpMethod == null ? "GET" : httpMethod ;
        
        httpMethod = httpMethod.trim().toUpperCase();
        httpMethod = httpMethod.length() == 0 ? "GET" : httpMethod ;
        
        HttpMethod h = HttpMethod.GET;
        h = httpMethod.equals("GET") ? HttpMethod.GET : httpMethod.equals("POST") ? HttpMethod.POST : httpMethod.equals("DELETE") ? HttpMethod.DELETE : h;

        Session session = Session.getActiveSession();

        if (session == null || !session.isOpened()){
            return ;
        } 
        
        String key, value;
        Bundle bundle = new Bundle();
        String[] kvs;
        String[] kv;
        if (params != null){
            // For example, params "a = 1 &b=&c=3" gives a=1 and c=3, because each side is trimmed
            // and a pair without a value is dropped.
            kvs = params.split("&");
            for (int i = 0 ; i < kvs.length ; i++){
                kv = kvs[i].split("=");
                if (kv == null || kv.length <= 1) continue;
                
                key = kv[0].trim();
                value = kv[1].trim();
                
                bundle.putString(key, value);
            }
        }
        
        Request request = new Request(session, graphPath, bundle, h, callback);
        prepareRequest(request);
        Request.executeBatchAsync(request);
    }
    
    /**
     * Posts a boast through PostFeedRunnable when userScore beats a stored score and the top
     * friend is someone other than the user. Both userName and the top friend's name must be
     * known.
     */
    void shareBeatMessage(String imgUri, String uri, String info, String message, String appinfo){    
        Cursor cursor = null;
        
        if (userId==null) return;   
        
        boolean needUpdate = false;
        boolean lowerIsBetter = !FacebookManager.getInstance().isHigherScoreBetter();        
        RequestInfo top = findTopFriend();
        
        if (top != null && top.id != null && !top.id.equals(userId) && database!=null && database.isOpen()){
            try{
                cursor = database.rawQuery("select * from friends", null);
                if (cursor!=null){
                    while(cursor.moveToNext()){
                        if (cursor.isNull(cursor.getColumnIndex("score"))) continue;
                        int score = cursor.getInt(cursor.getColumnIndex("score"));
                        if (lowerIsBetter){
                            // needUpdate becomes true when userScore beats any single stored
                            // score, not only the top one.
                            if (userScore < score) {
                                needUpdate = true;    
                            }
                        } else {
                            if(userScore > score){
                                needUpdate = true;
                            }
                        }
                    }
                }                   
            } catch (Exception e){ 
            } finally {
                if (cursor != null && !cursor.isClosed()){
                    cursor.close();
                }                
            }
        }     
        
        // top is non-null past this point, because needUpdate is only ever set inside the block
        // that checks it.
        if (!needUpdate) return;
        
        final String name = top.name;
        final String myName = userName;
        
        if (name == null || myName == null)
            return;

        if (imgUri != null){
            imgUri = imgUri.trim();    
        }
                
        if (uri != null){
            uri = uri.trim();
        }
        
        // Placeholders are replaced in info, message and appinfo alike. With top friend "Ann" at
        // 90 and the user "Bo" at 95, "$mname ($mscore) beat $fname ($fscore)" becomes "Bo (95)
        // beat Ann (90)".
        if (info != null && info.length() > 0){
            info = info.trim();
            info = info.replace("$fname", name);
            info = info.replace("$fscore", String.valueOf(top.score));
            info = info.replace("$mname", myName);
            info = info.replace("$mscore", String.valueOf(userScore));
        }

        if (message != null && message.length() > 0){
            message = message.trim();
            message = message.replace("$fname", name);
            message = message.replace("$fscore", String.valueOf(top.score));
            message = message.replace("$mname", myName);
            message = message.replace("$mscore", String.valueOf(userScore));
        }

        if (appinfo != null && appinfo.length() > 0){
            appinfo = appinfo.trim();
            appinfo = appinfo.replace("$fname", name);
            appinfo = appinfo.replace("$fscore", String.valueOf(top.score));
            appinfo = appinfo.replace("$mname", myName);
            appinfo = appinfo.replace("$mscore", String.valueOf(userScore));
        }
        
        activity.runOnUiThread(new PostFeedRunnable(this, message, uri, imgUri, info, appinfo));            
    }
    
    /**
     * Sends an app request dialog. Without explicit ids the recipients come from the stored
     * friends; either way at most 50 comma-separated ids are kept. A missing title falls back to
     * SEND_REQUEST_BUTTON and a missing message to "".
     */
    void showRequestDialog(String friendIds, String title, String message, String data, boolean frictionless) {
        if (appId == null){           
            return ;
        }
        
        String to;
        
        if (FacebookUtils.isBlank(friendIds)){
            if (database==null || !database.isOpen()){
                FacebookManager.getInstance().sendRequestError(FacebookConstants.ERROR_FRIEND_INFO_NOT_FETCHED);
                return;
            }
            
            to = "";
            Cursor cursor = null; 

            try{
                // Any stored row can be picked, including the user's own row if one exists, up to
                // 50 rows.
                String sql = "select * from friends limit 50";
                
                cursor = database.rawQuery(sql, null);
                if(cursor!=null){
                    StringBuffer buf = new StringBuffer();
                    while (cursor.moveToNext()){
                        String id = cursor.getString(cursor.getColumnIndex("id"));        
                        if (!FacebookUtils.isBlank(id)){
                            buf.append(id);
                            buf.append(",");
                        }            
                    }
                    to = buf.toString();
                }
            } catch (Exception e){
            } finally {
            	if (cursor != null && !cursor.isClosed() ){
            		cursor.close();
                }         
            }
            
            if (to.length() > 0 && to.substring(to.length() - 1).equals(",")){
                to = to.substring(0, to.length() - 1);
            }
        } else {
            to = friendIds;
        }
        
        if (to != null){
            to = to.trim();
        }
        
        if (to == null || to.length() == 0){
            return ;
        }
        
        String[] items = to.split(",");
        final int MAX_ID_NUM = 50;
        
        // Caller-supplied lists are cut the same way: 60 ids keep items 0 to 49.
        if (items.length > MAX_ID_NUM){
            to = "";
            for(int i = 0 ; i < MAX_ID_NUM ; i++){
                to += items[i];
                to += ",";
            }
            if (to.length() > 0 && to.substring(to.length() - 1).equals(",")){
                to = to.substring(0, to.length() - 1);
            }
        }
        
        String filter = frictionless ? "1" : "0";
        title = title == null || title.length() == 0 ? FacebookConstants.SEND_REQUEST_BUTTON : title ;
        message = message == null || message.length() == 0 ? "" : message ;
        
        Bundle params = new Bundle();
        params.putString("to", to);
        params.putString("title", title);
        params.putString("message", message);
        params.putString("frictionless", filter);
        
        // data "level=3&mode=hard" becomes a JSON object with level "3" and mode "hard". Pieces
        // without a value are skipped, and an object left empty is not sent.
        if (data != null && data.length() > 0){
            JSONObject jobj = new JSONObject();
            String kv = "";
            String[] kvs = data.split("&");
            for (int i = 0 ; i < kvs.length ; i++) {
                kv = kvs[i];
                if (kv == null) continue;
                
                String[] kvs2 = kv.split("=");
                
                if (kvs2 == null || kvs2.length <= 1) continue;
                
                String key = kvs2[0], value = kvs2[1];
                try {
                    jobj.put(key, value);                       
                } catch (JSONException e) {

                }
            }
            
            if (jobj.length() > 0) {
                params.putString("data", jobj.toString());
            }
        }
        
        dispatchDialog(false, params);
    }
    
    /**
     * Same recipient handling as showRequestDialog, but stored recipients are limited to rows with
     * installed <= 0. Default title and message are filled in, and no data is attached.
     */
    void showInviteFriendsDialog(String friendIds, String title, String message, boolean frictionless) {
        if (appId == null){           
            return;
        }
        
        String to;

        if (FacebookUtils.isBlank(friendIds)) {
            if (database==null || !database.isOpen()){
                FacebookManager.getInstance().sendRequestError(FacebookConstants.ERROR_FRIEND_INFO_NOT_FETCHED);
                return;
            }
        
            to = "";
            Cursor cursor = null; 

            try{
            	String sql = "select * from friends where installed <= 0 limit 50";
                
            	cursor = database.rawQuery(sql, null);
            	if(cursor!=null){
            		StringBuffer buf = new StringBuffer();
                    while (cursor.moveToNext()){
                        String id = cursor.getString(cursor.getColumnIndex("id"));        
                        if (!FacebookUtils.isBlank(id)) {
                        	buf.append(id);
                        	buf.append(",");
                        }            
                    }
                    to = buf.toString();
            	}
            } catch (Exception e){
            } finally {
            	if (cursor != null && !cursor.isClosed()){
                    cursor.close();
                }         
            }
            
            if (to.length() > 0 && to.substring(to.length() - 1).equals(",")){
                to = to.substring(0, to.length() - 1);
            }
        } else {
            to = friendIds;
        }
        
        if (to != null){
            to = to.trim();
        }
        
        if (to == null || to.length() == 0){
            return ;
        }
        
        String[] items = to.split(",");
        final int MAX_ID_NUM = 50;
        
        if (items.length > MAX_ID_NUM){
            to = "";
            for(int i = 0 ; i < MAX_ID_NUM ; i++){
                to += items[i];
                to += ",";
            }
            
            if (to.length() > 0 && to.substring(to.length() - 1).equals(",")){
                to = to.substring(0, to.length() - 1);
            }
        }
        
        String filter = frictionless ? "1" : "0";
        title = title == null || title.length() == 0 ? FacebookConstants.INVITE_TITLE : title ;
        message = message == null || message.length() == 0 ? "Come check out the great App I\'m using!" : message ;
        
        Bundle params = new Bundle();
        params.putString("to", to);
        params.putString("title", title);
        params.putString("message", message);
        params.putString("frictionless", filter);
        
        dispatchDialog(true, params);
    }
    
    /**
     * pendingPermissions is cleared before the list is handed to RequestPermissionsRunnable.
     */
    void requestPermissions(List<String> pending) {
        pendingPermissions = null;
        activity.runOnUiThread(new RequestPermissionsRunnable(this, pending));        
    }
    
    /**
     * Does nothing, and tells Unity nothing, when loggedIn is false.
     */
    void showLeaderboardView(boolean includeSelf, boolean showInstalled, int maxNum, int offset) {
        if (loggedIn()){
            activity.runOnUiThread(new StartFriendPickerRunnable(this, includeSelf, showInstalled, maxNum, offset));
        }
    }

    /**
     * Needs an open session; with none it does nothing and reports nothing. Without publish
     * permissions, the bytes and caption are parked and reauthorization starts. With them, the
     * bytes are decoded to a Bitmap and uploaded, and a decode failure goes to Unity through
     * sendLoginFailed.
     */
    void shareScreenshot(byte[] data,String message) {
    
        if (null==appId) {
            return;
        }
        
        if (null==data || data.length==0) {
            return;
        }
        
        if (message != null){
            message = message.trim();
        }          
                
        Session session = Session.getActiveSession();
        
        if (session!=null && session.isOpened()) {        
        
            if (!hasPublishPermissions(session)) {
            
                this.photoBytes = data;
                this.photoCaption = message;
                notifySessionChanged(session);
            
            } else {
        
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                
                if (bitmap == null){
                    FacebookManager.getInstance().sendLoginFailed(FacebookConstants.ERROR_SCREEN_CAPTURE_FAILED);
                    return;
                }
                
                PhotoUploadCallback callback = new PhotoUploadCallback(this, bitmap, data, message);
                
                Request request = Request.newUploadPhotoRequest(session, bitmap, callback);
                
                Bundle params = request.getParameters();
                // An empty caption is left out of the request parameters.
                if (params != null && message != null && !message.equals("")) {
                    params.putString("message", message);
                }

                prepareRequest(request);
                Request.executeBatchAsync(request);
            
            }
        
        }
        
    }
    
    boolean isAuthorizing() {
        return authorizing;
    }
    
    /**
     * A result whose intent has SOURCE_KEY "FriendPickerActivity" first sends the current friend
     * list to Unity. Every result is then offered to the active session, and the return value is
     * the session's answer, or false when there is no session.
     */
    boolean handleActivityResult(int requestCode,int resultCode,Intent intent) {
        
        if (null!=intent) {
            String source = intent.getStringExtra(FacebookConstants.SOURCE_KEY);
            if (null!=source && source.equalsIgnoreCase("FriendPickerActivity")) {
                FacebookManager.getInstance().sendFriendIds(FacebookManager.getInstance().getFriendList());                
            }
        }
        
        Session session = Session.getActiveSession();
        return null!=session ? session.onActivityResult(activity,requestCode,resultCode,intent) : false;
    }
    
    /**
     * Uses the same where clause as queryLeaderboard but returns one ScoreRecord per row, in query
     * order, filled from the row and a row counter starting at 1. The picture is URL-decoded back
     * from the form saveFriends stored. A closed database or a failed query gives an empty or
     * partial list.
     */
    ArrayList<ScoreRecord> queryFriends(boolean includeInactive, int limit){
        Cursor cursor = null;
        ArrayList<ScoreRecord> list = new ArrayList<ScoreRecord>();

        StringBuffer buf = new StringBuffer("installed = 1"); 
        if (!includeInactive) {
            buf.append(" and active = 1");
        }
        buf.append(" order by score");
        if (FacebookManager.getInstance().isHigherScoreBetter()) {
            buf.append(" desc");
        }
        if (limit > 0) {
            buf.append(" limit " + limit);
        }
        String where = buf.toString();    
        
        if(database==null || !database.isOpen()){
            return list;
        } 

        if (where != null){
            where = where.trim();
        }
        
        String sql = where != null && where.length() > 0
                ? "select * from friends" + " where " + where
                : "select * from friends";

        try{
            cursor = database.rawQuery(sql, null);
            if(cursor!=null){
                int i = 0;
                while (cursor.moveToNext()){
                    i++;

                    String id = cursor.getString(cursor.getColumnIndex("id"));
                    String name = cursor.getString(cursor.getColumnIndex("name"));        
                    String picture = cursor.getString(cursor.getColumnIndex("picture"));
                    int s = cursor.getInt(cursor.getColumnIndex("score"));        
                    
                    ScoreRecord result_record = new ScoreRecord();
                    result_record.score = i;
                    result_record.name = id;
                    result_record.message = name;
                    if (null!=picture) {
                        result_record.url = FacebookUtils.urlDecode(picture);
                    }
                    result_record.rank = s;
                                    
                    list.add(result_record);
                }
            }
                         
        } catch (Exception e){
        } finally {
            if (null!=cursor && !cursor.isClosed()) {
                cursor.close();
            }
        }
        
        return list;
    }

    /**
     * A null id is ignored; otherwise it goes to ParseNotificationUrlRunnable.
     */
    void showStatus(String id){
        if (null!=id){
            activity.runOnUiThread(new ParseNotificationUrlRunnable(this, id));
        }
    }

    /**
     * Same flow as shareScreenshot, with separate pending fields. Decode failures go through
     * sendPhotoError, and the upload reports through PhotoUploadIdCallback.
     */
    void sharePhotoData(byte[] data, String msg){
        if (appId == null || data == null || data.length == 0) 
            return;
        
        if (msg != null) 
            msg = msg.trim();
        
        Session session = Session.getActiveSession();
        if (session == null || !session.isOpened()){
            return;
        } 
        
        if (!hasPublishPermissions(session)){
            pendingPhotoBytes = data;
            pendingPhotoCaption = msg;
            notifySessionChanged(session);            
        } else {
            Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
            if (bm == null){
                FacebookManager.getInstance().sendPhotoError(FacebookConstants.ERROR_IMAGE_CREATE_FAILED);
                return;
            }
  
            Request request = Request.newUploadPhotoRequest(session, bm, new PhotoUploadIdCallback(this, bm, data, msg));

            Bundle params = request.getParameters();
            if (params != null && msg != null && !msg.equals("")){
                params.putString("message", msg);
            }
            prepareRequest(request);
            Request.executeBatchAsync(request);
        }
    }
    
    /**
     * True only for an open active session with a non-blank access token.
     */
    boolean loggedIn() {
    
        Session session = Session.getActiveSession();
        
        if (null!=session) {
            if (session.isOpened()) {
                String token = session.getAccessToken();
                if (!FacebookUtils.isBlank(token)) {
                    return true;
                }
            }
        }
        
        return false;
    }

    /**
     * Hands the page to PageLookupRunnable on the UI thread.
     */
    void showAlert(String page) {
        activity.runOnUiThread(new PageLookupRunnable(this, page));                        
    }
    
    boolean isScoresFetched() {
        return this.scoresFetched;
    }
    
    int getUserScore(){
        return this.userScore;
    }
    
    /**
     * Keeps the trimmed name for notifyAppName and hands it to OpenFacebookPageRunnable. A blank
     * name is ignored and leaves any earlier appName in place.
     */
    void setAppName(String name) {
        if (name == null || name.trim().length() == 0) {
            return;
        }
        
        String trimmed = name.trim();
        appName = new String(trimmed);
        
        activity.runOnUiThread(new OpenFacebookPageRunnable(this, trimmed));
    }
    
    /**
     * Returns "" instead of null when there is no open session or no token.
     */
    String getAccessToken() {
        String sessionKey_extra = "";
        
        Session session = Session.getActiveSession();
        if (session != null){
            if (session.isOpened()){
                    String token = session.getAccessToken();
                    if (token != null){
                        sessionKey_extra = token ;
                    }
            } 
        }
        
        return sessionKey_extra;        
    }
    
    /**
     * A blank value is ignored. The trimmed value goes to PageLikeQueryRunnable as its id; no
     * field here changes.
     */
    void setLocale(String value){
        if (FacebookUtils.isBlank(value))
            return;
        
        value = value.trim();
        final String id = value;
        
        activity.runOnUiThread(new PageLikeQueryRunnable(this, id));        
    }
    
    String getAppAccessToken() {
        return appAccessToken != null ? appAccessToken : "";
    }
    
    /**
     * Keeps only role 0 rows, that is friends written by saveFriends or fetchScores rather than
     * the user's own role 1 row, and ANDs the caller's condition in parentheses. For example,
     * "installed = 1" gives "role = 0 and (installed = 1)".
     */
    String queryFriendsByRole(String condition) {
        
        String sql = "role = 0";
        
        if (condition != null){
            condition = condition.trim();            
        }
        
        if (condition != null && condition.length() > 0){
            sql += " and (" + condition + ")";
        }
        
        return queryFriendRows(sql);
    }

    // The where clause is passed in as raw SQL by the callers.
    String queryFriendRows(String where) {
        
        // Each row becomes 17 fields joined by "|||", in the order appended below from id to
        // score. Rows are separated by "^^^" plus a newline, with none after the last, because i
        // is compared with the cursor's row count. A closed database or a failed query returns "",
        // or the rows built before the failure.
        StringBuffer result = new StringBuffer();
        int i=0,s=0;
        String id="",name="",picture="",username="",first_name="",middle_name="";
        String last_name="",gender="",locale="",birthday="",link="";
        String country="",state="",city="";
        String email="";
        int installed=0;
        Cursor cursor = null; 
        
        if(database==null || !database.isOpen()){
            return result.toString();
        } 

        if (where!=null)
            where = where.trim();
            
        String sql = "select * from friends";
        
        if (where!=null && where.length()>0){
            sql = "select * from friends" + " where " + where;
        }

        try{
            cursor = database.rawQuery(sql, null);
            if (cursor!=null){
                
                int rowCount = cursor.getCount();
                
                while (cursor.moveToNext()){
                    i++;

                    id = cursor.getString(cursor.getColumnIndex("id"));
                    username = cursor.getString(cursor.getColumnIndex("username"));
                    first_name = cursor.getString(cursor.getColumnIndex("first_name"));
                    middle_name = cursor.getString(cursor.getColumnIndex("middle_name"));
                    last_name = cursor.getString(cursor.getColumnIndex("last_name"));
                    name = cursor.getString(cursor.getColumnIndex("name"));        
                    gender = cursor.getString(cursor.getColumnIndex("gender"));
                    locale = cursor.getString(cursor.getColumnIndex("locale"));
                    birthday = cursor.getString(cursor.getColumnIndex("birthday"));         
                    link = cursor.getString(cursor.getColumnIndex("link"));
                    country = cursor.getString(cursor.getColumnIndex("country"));
                    state = cursor.getString(cursor.getColumnIndex("state"));
                    city = cursor.getString(cursor.getColumnIndex("city"));
                    email = cursor.getString(cursor.getColumnIndex("email"));
                    installed = cursor.getInt(cursor.getColumnIndex("installed"));                                
                    picture = cursor.getString(cursor.getColumnIndex("picture"));
                    
                    s = cursor.getInt(cursor.getColumnIndex("score"));
                    
                    StringBuffer buf = new StringBuffer();
                    buf.append(id);
                    buf.append("|||");
                    buf.append(username);
                    buf.append("|||");
                    buf.append(first_name);
                    buf.append("|||");
                    buf.append(middle_name);
                    buf.append("|||");                    
                    buf.append(last_name);
                    buf.append("|||");
                    buf.append(name);                    
                    buf.append("|||");
                    buf.append(gender);
                    buf.append("|||");
                    buf.append(locale);                   
                    buf.append("|||");
                    buf.append(birthday);
                    buf.append("|||");
                    buf.append(link);                    
                    buf.append("|||");
                    buf.append(country);
                    buf.append("|||");
                    buf.append(state);                    
                    buf.append("|||");
                    buf.append(city);
                    buf.append("|||");                    
                    buf.append(email);
                    buf.append("|||");
                    buf.append(installed);
                    buf.append("|||");
                    buf.append(picture);
                    buf.append("|||");
                    buf.append(s);
                    
                    if (i<rowCount){
                        buf.append("^^^"+"\n");
                    }
                    
                    result.append(buf);
                }
            }                 
        } catch (Exception e){
        } finally {
        	if (cursor != null && !cursor.isClosed()) {
            	cursor.close();
            }        	
        }
        
        return result.toString();
    }
    
    /**
     * Opens a session only when none is open. It detaches sessionCallback from the old session,
     * builds a new one if that session is closed, and opens it for publish or for read. Unlike
     * login, it does not clear an existing token first. busy follows the same rule as in login.
     */
    void loginForPublish() {
        if (null==appId || busy) {
            return;
        } else {
            busy = true;
        }

        Session session = Session.getActiveSession();
        
        if (session!=null && session.isOpened()) {
            busy=false;
            return;
        } else {
            session = Session.getActiveSession();
            if (null!=session){
                if (null!=sessionCallback) {
                    session.removeCallback(sessionCallback);
                }
            }            
        
            if (session == null || session.getState().isClosed()) {
                session = new Builder(activity)
                        .setApplicationId(appId)
                        .build();
                Session.setActiveSession(session);
            }
        
            boolean needsPublishPermissions = false;
        
            // Unless publishing was requested, publish_actions is removed from the configured
            // permissions so a read login does not ask for it. openForPublish is used only when
            // both publishRequested and publishMode are set.
            if (publishRequested) {
                needsPublishPermissions = publishMode;
            } else {
                if (permissions.contains("publish_actions"))
                    permissions.remove("publish_actions");
            }
            
            // With publish requested in publish mode and no permissions configured, the login is
            // abandoned and busy is cleared.
            if (!hasRequiredPermissions(session)) {
                busy = false;
                return;
            }
            
            if (!session.isOpened()) {
                OpenRequest request = new OpenRequest(activity);
                if (null!=request) {
                    request.setDefaultAudience(defaultAudience);
                    request.setLoginBehavior(loginBehavior);
                    request.setPermissions(permissions);
                    request.setCallback(sessionCallback);
                    request.setRequestCode(FacebookConstants.REQUEST_CODE_FEED);
                    pendingScore = false;
                    publishPending = false;
                    readPending = false;
                    authorizing = false;
                    
                    if (needsPublishPermissions) 
                        session.openForPublish(request);
                    else
                        session.openForRead(request);
                }
            } else {
                busy = false;
            }
        }    
    }
    
    /**
     * Resets every flag and cached user field, empties the friends table, and closes the active
     * session with its token erased.
     */
    void logout() {
        
        if (null==appId)
            return;
        
        pendingScore = false;
        publishPending = false;
        readPending = false;
        scoresFetched = false;
        busy = false;
        reauthorizing = false;
        authorizing = false;
        tokenChecked = false;
        userScore = 0;
        userId = null;
        userName = null;
        this.clearFriends();
        
        Session session = Session.getActiveSession();
        if (session != null){
            session.closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }
        
        // Building a session for appId loads any token cached for it; closing that session with
        // closeAndClearTokenInformation erases the cache as well.
        session = new Builder(activity)
                    .setApplicationId(appId)
                    .build();
        if (session != null){
            session.closeAndClearTokenInformation();
            Session.setActiveSession(null);
        }
        
    }
    
    /**
     * Only acts when appId is set.
     */
    void showAppRequests() {
        if (null!=appId)
          activity.runOnUiThread(new FetchStringRunnable(this));

    }
    
    void refreshFriends() {
        if (null!=appId)
            activity.runOnUiThread(new FetchFriendsRunnable(this));

    }

    void showWallPost() {           
        if (appId == null) {
            return;
        }
        
        activity.runOnUiThread(new LikedPagesRequestRunnable(this));

    }
    
    /**
     * Needs setAppName to have run first; otherwise it returns without doing anything.
     */
    void notifyAppName() {
        
        if (null==appName)
            return ;
    
        final String name = new String(appName);
        
        activity.runOnUiThread(new PageLikeCheckRunnable(this, name));        
        
    }

    void showInviteDialog() {
        activity.runOnUiThread(new InitializeRunnable(this));
    }
    
    /**
     * After this, every database method here does nothing or returns an empty result, because each
     * one checks isOpen.
     */
    void closeDatabase(){
        if (database!=null && database.isOpen()){
            database.close();
        }    
    }
    
    /**
     * Comma-joined permissions of an open session, so [email, user_photos] gives
     * "email,user_photos". It returns "" when no session is open or none are granted.
     */
    String getPermissionsString() {
        
        String result = "";
        
        Session session = Session.getActiveSession();
        
        if (session!=null && session.isOpened()) {
            
            StringBuffer buf = new StringBuffer();
            
            for(int i=0;i<session.getPermissions().size();i++) {
                buf.append(session.getPermissions().get(i));
                buf.append(","); 
            }
        
            result=buf.toString();
        
            if (null!=result && result.length()<=0) {
                return result;
            }
        
            if (result.substring(result.length() - 1).equals(","))
                result = result.substring(0, result.length() - 1);            
            
            return result;
        }
        
        return result;
    }
    
    void showPermissionDialog() {
        activity.runOnUiThread(new FetchMeRunnable(this));
    }

    void requestPublishPermissions(Session session) {
        activity.runOnUiThread(new RequestPublishPermissionsRunnable(this, session));
    }

    // Asks again for publish permission; the token update resumes the pending work (tokenChecked).
    void requestFacebookToken(Session session) {
        // Set before the request is queued, so the flag is already true when
        // RequestPublishPermissionsRunnable runs.
        tokenChecked = true;
        requestPublishPermissions(session);
    }

    // Keeps the user's own row, with the score, in the local friends database.
    void sendProfile() {
        // Writes nothing until currentUser is set. userScore is whatever fetchScores last found,
        // or 0 after logout.
        saveSelfScore(userScore);
    }

    // The stored score of the friend with this id, or "" when there is none.
    String getPersistentValue(String key) {
        String value = "";
        if (key == null || database == null || !database.isOpen()) {
            return value;
        }
        // The id is trimmed and bound as a parameter; a matching row whose score is NULL also
        // yields "".
        Cursor cursor = database.rawQuery("select score from friends where id = ?", new String[] { key.trim() });
        if (cursor.moveToNext() && !cursor.isNull(0)) {
            value = String.valueOf(cursor.getInt(0));
        }
        cursor.close();
        return value;
    }

    /**
     * Unlike logout, leaves the session registered as active and keeps the user fields and the
     * friends table.
     */
    void clearToken() {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
    }

    // Checks the cached token; the result goes to Unity as the token status.
    void reconnect() {
        // processSession ignores its argument, so this only queues SessionTokenRunnable.
        processSession(Session.getActiveSession());
    }

    // Checks the given token; the result goes to Unity as the token status.
    void loginWithToken(String token) {
        new FetchUserTask(this).execute(token);
    }
    
}
