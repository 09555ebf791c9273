/*
 * Connects a Unity game to a Facebook session on Android. Public entry points check the manifest
 * result and whether a session exists, then either call the FacebookSnsBridge session directly or
 * post a Runnable through the captured activity's runOnUiThread. Package-private send and clear
 * methods turn results into strings and deliver them to one Unity object by method name.
 * Multi-field payloads are joined with "|||". Invites, stories, statuses and friend pickers
 * requested before login are parked in fields and login is started; sendFeedRequest later replays
 * a parked invite or story. init must succeed first, because session stays null until then and
 * most calls then report "not initialized" or do nothing.
 */
package com.evvivan.u3d.plugins.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphLocation;
import com.facebook.model.GraphObject;
import com.facebook.model.GraphUser;
import com.unity3d.player.UnityPlayer;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FacebookManager {

	/**
	 * Each value is the name of the method that Unity calls on the agent object for one kind of
	 * callback. The C# side must declare methods with exactly these names, so changing a value
	 * here stops that callback from arriving.
	 */
	private static final String PHOTO_ERROR_MSG = "u";
	private static final String CLEAR_SEND_REQUEST_MSG = "v";
	private static final String SEND_REQUEST_ERROR_MSG = "w";
	private static final String POST_DETAILS_MSG = "x";
	private static final String SHARE_RESULT_MSG = "y";
	private static final String CLEAR_STORY_MSG = "z";
	private static final String STORY_ERROR_MSG = "a1";
	private static final String REQUEST_RESULT_MSG = "b1";
	private static final String PHOTO_TAG_MSG = "c1";
	private static final String FEED_RESULT_MSG = "d1";
	private static final String UPDATE_STATUS_MSG = "e1";
	private static final String PERMISSIONS_MSG = "f1";
	private static final String SHARE_STATUS_MSG = "g1";
	private static final String FRIEND_IDS_MSG = "h1";
	private static final String SCORE_MSG = "i1";
	private static final String CHALLENGE_DATA_MSG = "j1";
	private static final String TEXT_LIST_MSG = "k1";
	private static final String TAGGED_LIST_MSG = "l1";
	private static final String CLOSE_REQUEST_MSG = "m1";
	private static final String MESSAGE_RESULT_MSG = "n1";
	private static final String REQUEST_STATUS_MSG = "o1";
	private static final String ERROR_REPORT_MSG = "p1";
	private static final String FRIEND_QUERY_MSG = "q1";
	private static final String FRIEND_LIST_MSG = "r1";
	private static final String FRIEND_PICKER_MSG = "s1";
	private static final String LEADERBOARD_MSG = "t1";
	private static final String LIKED_PAGES_MSG = "u1";
	private static final String PHOTO_UPLOAD_MSG = "v1";
	private static final String FACEBOOK_STATUS_MSG = "w1";
	private static final String SHARE_FAILURE_MSG = "x1";
	private static final String FLAG_MSG = "y1";
	private static final String WITH_TAG_MSG = "z1";
   
    /**
     * Second group of Unity method names, used by the same sendToUnity path as the group above;
     * the same rule about matching names on the Unity side applies.
     */
    private static final String SESSION_OPENED_MSG = "a";
    private static final String STATUS_MSG = "b";
    private static final String CANCEL_MSG = "c";
    private static final String CLEAR_BEST_SCORE_MSG = "d";
    private static final String ERROR_STRING_MSG = "e";
    private static final String CLEAR_PENDING_MSG = "f";
    private static final String LOGIN_ERROR_MSG = "g";
    private static final String CLEAR_PHOTO_MSG = "h";
    private static final String LOGIN_FAILED_MSG = "i";
    private static final String CLEAR_GRAPH_REQUEST_MSG = "j";
    private static final String GRAPH_ERROR_MSG = "k";
    private static final String SUBMIT_SCORE_MSG = "l";	
    private static final String USER_INFO_MSG = "m";		
    private static final String ALERT_MSG = "n";		
    private static final String REQUEST_ALERT_MSG = "o";	
    private static final String FEED_REQUEST_MSG = "p";	
    private static final String ERROR_ACTION_MSG = "q";
    private static final String PAIR_MSG = "r";   
    private static final String USER_MESSAGE_MSG = "s";
    private static final String PHOTO_STATUS_MSG = "t";
    
    static final String LB_MAX_PLAYERS_KEY = "LB_MAX_PLAYERS";
    static final String LB_TITLE_KEY = "LB_TITLE";
    
    static final int MAX_LEADERBOARD_ENTRIES = 50;
    
    /**
     * Joins the fields inside one payload sent to Unity. sendPostDetails URL-encodes free text,
     * which turns any '|' into %7C, so a message or data value cannot add extra fields.
     */
    static final String FIELD_SEPARATOR = "|||";
    static final String RECORD_SEPARATOR = "^^^\n";
    /**
     * Regex form of FIELD_SEPARATOR for String.split. Each '|' is escaped because an unescaped
     * "|||" is an alternation of empty patterns and would split between every character.
     */
    static final String FIELD_SEPARATOR_REGEX = "\\|\\|\\|";
    
	/**
	 * Every callback goes to the scene object with this exact name, so the Unity scene must
	 * contain an object named this way to receive anything.
	 */
	private static final String  UNITY_AGENT_NAME = "FacebookSNSAgent";
	/**
	 * Created lazily by getInstance and then kept for the life of the process.
	 */
	private static FacebookManager instance = null;
	/**
	 * Captured once in the constructor. All UI-thread work is posted through it. runOnUiThread
	 * runs a task at once when called on the UI thread and queues it otherwise.
	 */
	Activity activity = null;
	/**
	 * Starts true and is forced to false by the constructor if either manifest check fails. While
	 * false, init does nothing and most public entry points only report the missing-permissions
	 * message.
	 */
	private boolean permissionsGranted = true;
	
    String appId = null;
    private String appNamespace = null;
    /**
     * Stays null until init gets a non-blank app id. Nearly every method tests it before use.
     */
    FacebookSnsBridge session = null;
    /**
     * Filled by init. Nothing here removes entries, so the list only grows.
     */
    private ArrayList<String> permissions  = new ArrayList<String>();    
    /**
     * Score waiting for submitScore. It is dropped by clearBestScore and by sendErrorString, and
     * is kept after a successful requestScore.
     */
    Integer bestScore = null;
    /**
     * Achievement that sendUserInfo submits whenever user info arrives and a session exists.
     */
    String pendingAchievement = null;
    /**
     * Stored by reference from setScreenshot, not copied. Dropped by clearPhoto and
     * sendLoginFailed.
     */
    byte[] screenshot = null;
    String screenshotCaption = null;
    /**
     * Stored by reference from setPhoto. Dropped by sendPhotoStatus and sendPhotoError.
     */
    byte[] photo = null;    
    String photoCaption = null;
    FeedCallback feedCallback = null;
    /**
     * Invite request saved by showRequestDialog while logged out and replayed by sendFeedRequest.
     * All four fields are reset together by clearSendRequest and sendRequestError.
     */
    private String sendRequestMessage = null;
    private String sendRequestTo = null;
    private String sendRequestData = null;
    private boolean sendRequestFlag = false;
    /**
     * Story request saved by showStoryDialog while logged out and replayed by sendFeedRequest. All
     * five fields are reset together by clearStory and sendStoryError.
     */
    private String storyAction = null;
    private String storyObject = null;
    private String storyLink = null;
    private String storyPicture = null;
    private boolean storyFlag = false;
    /**
     * Status saved by postStatus while logged out, or by setPendingStatus. No method here clears
     * it.
     */
    String pendingStatus = null;
    /**
     * Picker options that showFriendPicker saves before starting a login. They stay null until
     * that happens.
     */
    Boolean friendPickerMultiSelect = null;
    Integer friendPickerMinFriends = null;
    Integer friendPickerMaxFriends = null;
       
    /**
     * When true, sendUserInfo asks the session to send the profile right after user info is
     * delivered.
     */
    private boolean sendProfileOnLogin = false;
    
    private boolean wantEmail = false;
    private boolean wantBirthday = false;
    private boolean wantLocation = false;
    private boolean wantLikes = false;
    
    /**
     * Sets the direction of the comparison in submitScore: true means a larger number is better.
     */
    boolean higherScoreBetter = false;
    
    private boolean useNativeLogin = false;
    
    /**
     * Set by setFriendList and reset to null each time showFriendPicker passes its manifest check.
     */
    private List<GraphUser> friendList = null;
    
    /**
     * Set by setGraphRequest and dropped by clearGraphRequest and sendGraphError.
     */
    PostData graphRequest = null;    
    
    boolean loggingEnabled = false;

	
	/**
	 * Private so that getInstance is the only way in. The game must first reach getInstance while
	 * UnityPlayer.currentActivity is set, because the activity is read only here.
	 */
	private FacebookManager(){
    	//Facebook requires the INTERNET permission and LoginActivity.
		activity = UnityPlayer.currentActivity;
		// Each ternary keeps the current value on success and forces false on failure. A failing
		// first check is therefore not undone by a passing second one.
		permissionsGranted = ManifestChecks.checkPermissionDeclared("android.permission.INTERNET", true, "facebook won't work")? permissionsGranted : false;
		permissionsGranted = ManifestChecks.checkActivityDeclared("com.facebook.LoginActivity", true, "facebook won't work")? permissionsGranted : false;
		if(!permissionsGranted){
		}	
	}
	
	/**
	 * Single exit point for every callback. message picks the Unity method name and param is the
	 * whole payload string.
	 */
	private void sendToUnity(String message, String param){
		UnityPlayer.UnitySendMessage(UNITY_AGENT_NAME, message, param);
	}
	
	public static FacebookManager getInstance(){
		if(instance == null){
			instance = new FacebookManager();
		}
		return instance;
	}	
	
	/**
	 * A null message is dropped without any callback.
	 */
	void reportError(String message){
    	if(message != null){
    		sendToUnity(ERROR_REPORT_MSG, message);
    	}
    }
	   
    /**
     * A null argument leaves any earlier achievement in place rather than clearing it.
     */
    void setPendingAchievement(String achievement){
    	if(achievement != null){
    		pendingAchievement = achievement;
    	}
    }
    
    /**
     * A null argument leaves any earlier status in place.
     */
    void setPendingStatus(String status){
    	if(status != null){
    		pendingStatus = status;
    	}
    }
    
    /**
     * Returns null, not an empty list, when there is no session.
     */
    ArrayList<ScoreRecord> getUserList(boolean includeFriends, int includeLocation){
    	return session != null? session.queryFriends(includeFriends, includeLocation):null;
    }
    
    /**
     * Unity learns that the session is open before the pending-actions runnable is posted.
     */
    void onSessionOpened(){
        sendToUnity(SESSION_OPENED_MSG, "");
		activity.runOnUiThread(new PendingActionsRunnable(this));
    }
    
    /**
     * Hands the activity result to the UI thread without looking at the request code here.
     */
    void handleActivityResult(int requestCode, int resultCode, Intent data){	
		activity.runOnUiThread(new ActivityResultRunnable(this, requestCode, resultCode, data));
	}
    
    
	/**
	 * Handles the login result intent on the UI thread by posting ActivateAppWithUriRunnable.
	 */
	void handleLoginResult(Intent intent){
		activity.runOnUiThread(new ActivateAppWithUriRunnable(this, intent));
    }
	
    /**
     * Sends five fields: id, message, from.name, from.id, data. A missing key becomes an empty
     * field. For example, {"id":"1_2","message":"a b","from":{"name":"Ann","id":"9"}} becomes
     * "1_2|||a+b|||Ann|||9|||". A null graphObject or inner object sends nothing. Any exception,
     * such as "from" not being an object, is reported as "Failed to parse JSON." on the
     * share-result channel.
     */
    void sendPostDetails(GraphObject graphObject){
       	if(graphObject != null){		
    		try{
    			JSONObject jobject = graphObject.getInnerJSONObject();
    			if(jobject != null){
    				String id = null;
    				String message = null;
    				String name = null;
    				String userId = null;
    				String data = null;
    				
    				if(jobject.has("id")){
    					id = jobject.getString("id");    				
    				}    		    			
    				if(jobject.has("message")){
    					message = jobject.getString("message");    				
    				}
    				if(jobject.has("from")){
    					JSONObject jfrom = jobject.getJSONObject("from");
    					if(jfrom != null){
    						if(jfrom.has("name")){
    		    				name = jfrom.getString("name");		    				
    		    			}
    		    			if(jfrom.has("id")){
    		    				userId = jfrom.getString("id");		    				
    		    			}    		    			    					
    					}    					
    				}
    				if(jobject.has("data")){
    					data = jobject.getString("data");
    				}    		    			    				
    				
    				// If encoding fails, the raw text is kept and sending still goes ahead.
    				if(message != null){
    					try{
    						message = URLEncoder.encode(message, "utf-8");
    					}catch(Exception ex){
    						ex.printStackTrace();
    					}
    				}
    				if(data != null){
    					try{
    						data = URLEncoder.encode(data, "utf-8");
    					}catch(Exception ex){
    						ex.printStackTrace();
    					}
    				}
    				
    				// The field order is fixed and Unity splits by position, so a new field must
    				// go at the end.
    				StringBuilder strBuilder = new StringBuilder();
    				strBuilder.append(id != null? id : "").append(FIELD_SEPARATOR);
    				strBuilder.append(message != null? message : "").append(FIELD_SEPARATOR);
    				strBuilder.append(name != null? name : "").append(FIELD_SEPARATOR);
    				strBuilder.append(userId != null? userId : "").append(FIELD_SEPARATOR);
    				strBuilder.append(data != null? data : "");

    				sendToUnity(POST_DETAILS_MSG, strBuilder.toString());
    				
    			}
    		}catch(Exception e){
    			e.printStackTrace();
    			sendToUnity(SHARE_RESULT_MSG, "Failed to parse JSON.");
    		}
    	}	
    }
    
	
	/**
	 * Sends fifteen fields in a fixed order: id, username, first, middle, last, full name, gender,
	 * locale, birthday, link, an empty placeholder, state, city, email, avatar. Because of
	 * String.valueOf, a null getter becomes the text "null", not an empty field. The avatar is the
	 * URL-encoded picture URL, or empty if it is missing or parsing fails.
	 */
	void sendUserInfo(GraphUser user){
    	if(user != null){
    		String avatar = "";
    		if(user.getProperty("picture") != null){
    			JSONObject jPicture = (JSONObject) user.getProperty("picture");
    			if(jPicture != null && jPicture.has("data")){
    				try{
    					JSONObject jData = jPicture.getJSONObject("data");
    					if(jData != null && jData.has("url")){
    						if(jData.getString("url") != null){
    							avatar = jData.getString("url");
    							avatar = URLEncoder.encode(avatar, "utf-8");
    						}	
    					}
    				}catch(Exception e){
    					e.printStackTrace();
    				}	
    			}
    		}
    		
    		GraphLocation location = user.getLocation();
    		String locationStr = "";
    		String city = "";
    		String state =  "";
    		if(location != null){
    			locationStr = (String) location.getProperty("name");
    			if(locationStr != null){
    				// The location name is split on commas without trimming. For example, "Austin,
    				// Texas" gives city "Austin" and state " Texas" with a leading space. A name
    				// with no comma fills only the city.
    				String[] locations = locationStr.split(",");
    				if(locations.length > 0){
    					city = locations[0]; 
    				}
    				if(locations.length > 1){
    					state = locations[1]; 
    				}
    			}
    			
    		}
    		
    		StringBuilder strBuilder = new StringBuilder();
    		strBuilder.append(String.valueOf(user.getId())).append(FIELD_SEPARATOR);
    		strBuilder.append(String.valueOf(user.getUsername())).append(FIELD_SEPARATOR);
    		strBuilder.append(String.valueOf(user.getFirstName())).append(FIELD_SEPARATOR);
    		strBuilder.append(String.valueOf(user.getMiddleName())).append(FIELD_SEPARATOR);
    		strBuilder.append(String.valueOf(user.getLastName())).append(FIELD_SEPARATOR);
    		strBuilder.append(String.valueOf(user.getName())).append(FIELD_SEPARATOR);
    		strBuilder.append(String.valueOf(user.getProperty("gender"))).append(FIELD_SEPARATOR);
    		strBuilder.append(String.valueOf(user.getProperty("locale"))).append(FIELD_SEPARATOR);
    	    strBuilder.append(String.valueOf(user.getBirthday())).append(FIELD_SEPARATOR);
    	    strBuilder.append(String.valueOf(user.getLink())).append(FIELD_SEPARATOR);
    	    // This always-empty field keeps the positions of state, city, email and avatar fixed.
    	    strBuilder.append(String.valueOf("")).append(FIELD_SEPARATOR);//from
    	    strBuilder.append(String.valueOf(state)).append(FIELD_SEPARATOR);  
    	    strBuilder.append(String.valueOf(city)).append(FIELD_SEPARATOR);  
    	    strBuilder.append(String.valueOf(user.getProperty("email"))).append(FIELD_SEPARATOR); 
    	    strBuilder.append(String.valueOf(avatar)); 
    	    
    		
    		sendToUnity(USER_INFO_MSG, strBuilder.toString());
    		
    		// Runs only after Unity has received the user info.
    		if(sendProfileOnLogin && session != null){
    			session.sendProfile();
    		}	
    		
    		// pendingAchievement is not cleared here; clearPendingAchievement or sendLoginError must clear
    		// it, or it is posted again on the next user-info delivery.
    		if(pendingAchievement != null && session != null){
    			session.submitAchievement(pendingAchievement);
    		}
    	}	
    }
    
    
    /**
     * A null callback keeps the previous one.
     */
    void setFeedCallback(FeedCallback callback){
		if(callback != null){
			feedCallback = callback;
		}
	}
    
    /**
     * A null request keeps the previous one.
     */
    void setGraphRequest(PostData data){
    	if(data != null){
    		graphRequest = data;
    	}
    }
    
    /**
     * A null score keeps the previous one. Use clearBestScore to remove it.
     */
    void setBestScore(Integer score){
    	if(score != null){
    		bestScore = score;
    	}
    }
    
    void sendStatusMessage(String message){
    	sendToUnity(STATUS_MSG, message);    
    }
    
    /**
     * Nulls become empty strings, so the payload always has exactly two fields, as in "level|||3"
     * or "|||".
     */
    void sendPair(String name, String value){
    	if(name == null){
    		name = "";
    	}
    	if(value == null){
    		value = "";    		
    	}
    	StringBuilder strBuilder = new StringBuilder();    	
		strBuilder.append(name).append(FIELD_SEPARATOR).append(value);
    	sendToUnity(PAIR_MSG, strBuilder.toString());
    }
    
    /**
     * Example: playerId "42", name "Ann", score 1500, rank 3 gives "42|||Ann|||1500|||3". Null ids
     * and names become empty fields.
     */
    void sendScore(String playerId, String name, int score, int rank){
    	if(playerId == null){
    		playerId = "";
    	}
    	if(name == null){
    		name = "";    		
    	}
    	StringBuilder strBuilder = new StringBuilder();    	
		strBuilder.append(playerId).append(FIELD_SEPARATOR).
			append(name).append(FIELD_SEPARATOR).
			append(String.valueOf(score)).append(FIELD_SEPARATOR).
			append(String.valueOf(rank));
    	sendToUnity(SCORE_MSG, strBuilder.toString());
    }
    
    /**
     * Sends five fields: id, name, score, rank, user id. Null strings become empty fields, so the
     * count never changes.
     */
    void sendChallengeData(String challengeId, String challengeName, int score, int rank, String userId){
    	if(challengeId == null){
    		challengeId = "";
    	}
    	
    	if(challengeName == null){
    		challengeName = "";
    	}
    	
    	if(userId == null){
    		userId = "";
    	}
    		
    	StringBuilder strBuilder = new StringBuilder();    	
		strBuilder.append(challengeId).append(FIELD_SEPARATOR).
			append(challengeName).append(FIELD_SEPARATOR).
			append(String.valueOf(score)).append(FIELD_SEPARATOR).
			append(String.valueOf(rank)).append(FIELD_SEPARATOR).
			append(userId);
    	sendToUnity(CHALLENGE_DATA_MSG, strBuilder.toString());
    }    
    
    /**
     * Does nothing at all when the manifest checks failed. The app id is trimmed, and a null or
     * blank id only logs an error and leaves session null. Permissions are the optional ones in a
     * fixed order followed by user_friends. For example, wantEmail and wantLikes give [email,
     * user_likes, user_friends]. The session is then built with a constant false in its fifth
     * argument.
     */
    public void init(String appId, String appNamespace, boolean firstSessionFlag, boolean secondSessionFlag,
    		boolean wantEmail, boolean wantBirthday, boolean wantLocation, boolean wantLikes,
    		boolean sendProfileOnLogin, boolean higherScoreBetter, boolean useNativeLogin,
    		String firstSessionValue, String secondSessionValue){
    	if(permissionsGranted){
    		this.appId = appId;
    		if(this.appId != null){
    			this.appId = this.appId.trim();
    			if(this.appId.equals("")){
    				ManifestChecks.logMessage("Facebook Error: Missing App ID.");
    			}else{
    				this.appNamespace = appNamespace;
    				if(this.appNamespace != null){
    					this.appNamespace = this.appNamespace.trim();
    					this.appNamespace.equals("");
    				}
    				this.sendProfileOnLogin = sendProfileOnLogin;
    				this.wantEmail = wantEmail;
    				this.wantBirthday = wantBirthday;
    				this.wantLocation = wantLocation;
    				this.wantLikes = wantLikes;
    				this.higherScoreBetter = higherScoreBetter;
    				this.useNativeLogin = useNativeLogin;
    				if(this.wantEmail){
    					permissions.add("email");
    				}
    				if(this.wantBirthday){
    					permissions.add("user_birthday");
    				}
    				if(this.wantLocation){
    					permissions.add("user_location");
    				}
    				if(this.wantLikes){
    					permissions.add("user_likes");
    				}
    				permissions.add("user_friends");
    				session = new FacebookSnsBridge(this.appId, this.appNamespace, firstSessionFlag, secondSessionFlag, false,
    						this.useNativeLogin, permissions, firstSessionValue, secondSessionValue);
    				// The session is assigned before DeferredActivateRunnable is posted, so the runnable
    				// always sees a non-null session.
    				activity.runOnUiThread(new DeferredActivateRunnable(this));
    			}
    		}else{
    			ManifestChecks.logMessage("Facebook Error: Missing App ID.");
    		}
    	}
    }
    
    /**
     * Sends "name|||1" or "name|||0". A null name sends nothing.
     */
    void sendFlag(String flagName, boolean flagValue){
    	if(flagName != null){
    		String valueStr = flagValue? "1" : "0";
    		StringBuilder strBuilder = new StringBuilder();    	
    		strBuilder.append(flagName).append(FIELD_SEPARATOR).append(valueStr);
    		sendToUnity(FLAG_MSG, strBuilder.toString());    		
    	}
    }
    
    
    /**
     * Example: ["email","user_friends"] gives "email|||user_friends". An empty list sends an empty
     * string and a null list sends nothing.
     */
    void sendPermissions(List<String> permissions){
    	if(permissions != null){
    		String permList = "";
    		for(int i=0; i < permissions.size(); i++){
    			String permi = (String)permissions.get(i);
    			if(permi != null){
    				permList += permi;
    				if(i < permissions.size()-1){
    					permList += FIELD_SEPARATOR;	
    				}	
    			}
    		}
    		sendToUnity(PERMISSIONS_MSG, permList);
    	}
    }
	
    /**
     * The ids come first and the message goes after one more separator. A null or empty list still
     * sends "|||message", so Unity can always take the last field as the message.
     */
    void sendTaggedList(List<String> idList, String message){
    	if(message == null){
    		message = "";
    	}
    	String listStr = "";
    	if(idList != null && idList.size() > 0){
    		for(int i=0; i < idList.size() ; i++){
				listStr += String.valueOf(idList.get(i));
    			if(i < idList.size()-1){
       				listStr += FIELD_SEPARATOR;    				
    			}
			}
    	}
    	StringBuilder strBuilder = new StringBuilder();
    	strBuilder.append(listStr).append(FIELD_SEPARATOR).append(message);    	
		sendToUnity(TAGGED_LIST_MSG, strBuilder.toString());
    }
    
    
    /**
     * Null data is ignored outright, and a null caption keeps any earlier caption. So a new
     * screenshot can be paired with an older caption.
     */
    void setScreenshot(byte[] data, String message){
		if(data != null){
			if(data != null){			
				screenshot = data;    		
			}    	
			if(message != null){	    		
				screenshotCaption = message;
	    	}
		}
	}
    
    
    /**
     * The manifest is checked on every call. Without a session nothing happens and no callback is
     * sent. When logged out, the options are parked and login starts. When logged in, the
     * session's showLeaderboardView is called at once with a constant true in its second argument.
     */
    public void showFriendPicker(boolean multiSelect, int minFriends, int maxFriends){
		if(ManifestChecks.checkActivityDeclared("com.evvivan.u3d.plugins.facebook.FriendPickerActivity", true, "Facebook Friend Picker won't work")){
			friendList = null;
			if(session != null){
				if(!session.loggedIn()){
					friendPickerMultiSelect = new Boolean(multiSelect);
	    			friendPickerMinFriends = minFriends;
	    			friendPickerMaxFriends = maxFriends;
					session.login();			
				}else{
					session.showLeaderboardView(multiSelect, true, minFriends, maxFriends);			
				}
			}
		}
	}
     
    /**
     * Permissions are checked before the session. Both failures go through the status channel.
     */
    public void logIn(){
    	if(!permissionsGranted){
    		sendStatusMessage(FacebookConstants.MISSING_PERMISSIONS_MSG);
    	}else if(session == null){
    		sendStatusMessage(FacebookConstants.NOT_INITIALIZED_MSG);
    	}else{
    		activity.runOnUiThread(new LoginRunnable(this));
    	}    	
    }
  
    void sendAlert(String message){
    	sendToUnity(ALERT_MSG, message);
    }
  
    /**
     * Nulls become empty strings, so the payload is always two fields. requestGraph uses this with
     * the request id first.
     */
    void sendUserMessage(String userId, String message){
    	if(userId == null){
    		userId = "";
    	}
    	if(message == null){
    		message = "";
    	}
    	StringBuilder strBuilder = new StringBuilder();
    	strBuilder.append(userId).append(FIELD_SEPARATOR).append(message);    	
		sendToUnity(USER_MESSAGE_MSG, strBuilder.toString());
    }

    /**
     * A null list sends an empty string. Null users are skipped.
     */
    void sendFriendIds(List<GraphUser> users){
    	String idList = "";
    	if(users != null){
			for(int i=0; i < users.size(); i++){
				GraphUser user = users.get(i);
				if(user != null){
					idList += String.valueOf(user.getId());
					if(i < users.size()-1){
						idList += FIELD_SEPARATOR;
					}
				}
			}
		}
    	sendToUnity(FRIEND_IDS_MSG, idList);
    }
    
    /**
     * Null data is ignored, and a null caption keeps any earlier one, as in setScreenshot.
     */
    void setPhoto(byte[] data, String message){
		if(data != null){
			if(data != null){			
				photo = data;    		
			}    	
			if(message != null){	    		
				photoCaption = message;
	    	}
		}
	}
    
    /**
     * Forwards all four values to session.uploadPhoto. Without a session nothing happens and no
     * callback is sent.
     */
    public void postRequest(String photoId, String facebookId, int x, int y){
    	if(session != null){
    		session.uploadPhoto(photoId, facebookId, x, y);
    	}
    	
    }
    
    /**
     * Posts the logout runnable without checking permissionsGranted or session.
     */
    public void logOut(){
    	activity.runOnUiThread(new LogoutRunnable(this));
    }
    
    /**
     * Unity is told first, then any parked invite and story are replayed. Each replay passes an
     * empty message or action as null. This method does not clear the parked fields;
     * clearSendRequest and clearStory do.
     */
    void sendFeedRequest(String error){
    	if(error == null){
    		error = "";
    	}
    	sendToUnity(FEED_REQUEST_MSG, error);
    	if(sendRequestMessage != null && session != null){
    		if(sendRequestMessage.length() > 0){
    			session.showInviteFriendsDialog(sendRequestMessage, sendRequestTo, sendRequestData, sendRequestFlag);
    		}else{
    			session.showInviteFriendsDialog(null, sendRequestTo, sendRequestData, sendRequestFlag);
    		}
    	}   
    	
    	if(storyAction != null && session != null){
    		if(storyAction.length() > 0){
    			session.showRequestDialog(storyAction, storyObject, storyLink, storyPicture, storyFlag);
    		}else{
    			session.showRequestDialog(null, storyObject, storyLink, storyPicture, storyFlag);
    		}
    	}
    	
    }	

    /**
     * Nothing is sent unless both message and id are non-null.
     */
    void sendRequestResult(String message, String id){
    	if(message != null && id != null){
    		StringBuilder strBuilder = new StringBuilder();
        	strBuilder.append(message).append(FIELD_SEPARATOR).append(id);    	
    		sendToUnity(REQUEST_RESULT_MSG, strBuilder.toString());    		
    	}
    }
    
    /**
     * Null entries become the text "null". A null or empty list sends an empty string.
     */
    void sendTextList(List<String> textList){
    	String results = "";
    	if(textList != null && textList.size() > 0){
			for(int i=0; i < textList.size() ; i++){
				results += String.valueOf(textList.get(i));
    			if(i < textList.size()-1){
    				results += FIELD_SEPARATOR;
    			}
			}
    	}
    	sendToUnity(TEXT_LIST_MSG, results);		   	
    }
        
    
    /**
     * Expects "|||"-separated names. Each entry is trimmed and blank ones are dropped. For
     * example, " email ||| |||user_likes" gives [email, user_likes]. If every entry is blank, an
     * empty list is still passed to the session. A blank input string or a missing session does
     * nothing.
     */
    public void setPermissions(String perms){
    	if(session !=null && perms != null){
    		if(perms.trim().length() != 0){
    			String[] permsArr = perms.trim().split(FIELD_SEPARATOR_REGEX);
    			List<String> permissions = new ArrayList<String>();
    			if(permsArr != null && permsArr.length > 0){
    				
    				for(int i=0; i < permsArr.length ; i++){
    					String perm = permsArr[i];
    					if(perm != null){
    						if(perm.trim().length() > 0){
    							permissions.add(perm.trim());
    						}	
    					}	
    				}
    	    	}		
    			session.requestPermissions(permissions);
    		}
    	}
    	
    }

    void onCancel(){
        sendToUnity(CANCEL_MSG, "");    
    }
    
    /**
     * Failures go through sendErrorString, which also drops any pending best score. On success,
     * the score is handed to SubmitBestScoreRunnable on the UI thread.
     */
    public void requestFriends(int score){
    	if(!permissionsGranted){
    		sendErrorString(FacebookConstants.MISSING_PERMISSIONS_MSG);
    	}else if(session == null){
    		sendErrorString(FacebookConstants.NOT_INITIALIZED_MSG);
    	}else{
    		activity.runOnUiThread(new SubmitBestScoreRunnable(this, score));	
    	}
    }
    
    void sendErrorAction(String message){
    	sendToUnity(ERROR_ACTION_MSG, message);
    }
    
    /**
     * A null photoId sends nothing. A null status becomes an empty second field.
     */
    void sendPhotoTag(String photoId, String status){
    	if(photoId != null){
    		if(status == null){
        		status = "";
        	}    		
    		StringBuilder strBuilder = new StringBuilder();
    		strBuilder.append(photoId).append(FIELD_SEPARATOR).append(status);    	
    		sendToUnity(PHOTO_TAG_MSG, strBuilder.toString());    	
    	}
    	
    }
    
      
        
    /**
     * Keeps the caller's list by reference.
     */
    void setFriendList(List<GraphUser> list){
    	friendList = list;
    }
    
    /**
     * The session call takes the arguments in a different order (picture, link, description, name,
     * caption) than this method's parameters.
     */
    public void postFeed(String name, String caption, String description, String link, String picture){
    	if(session !=null){
    		session.shareBeatMessage(picture, link, description, name, caption);
    	}
    }

    
    
    /**
     * Unity is notified even when no score was pending.
     */
    void clearBestScore(){
    	if(bestScore != null){
    		bestScore = null;
    	}
    	sendToUnity(CLEAR_BEST_SCORE_MSG, "");		   	
    }
    
    /**
     * Failures go through sendLoginError, which also drops any pending achievement.
     */
    public void fetchScores(String achievement){
    	if(!permissionsGranted){
    		sendLoginError(FacebookConstants.MISSING_PERMISSIONS_MSG);
    	}else if(session == null){
    		sendLoginError(FacebookConstants.NOT_INITIALIZED_MSG);
    	}else{
    		activity.runOnUiThread(new SubmitAchievementRunnable(this, achievement));
    	}
    }
        
        
    /**
     * A null list sends nothing, so postUserScore with a null playerId reports no failure.
     */
    void sendWithTag(String list, String message){	
    	if(list != null){
    		if(message == null){
        		message = "";
        	}
    		StringBuilder strBuilder = new StringBuilder();
    		strBuilder.append(list).append(FIELD_SEPARATOR).append(message);    	
    		sendToUnity(WITH_TAG_MSG, strBuilder.toString());    	
    	}				        
        
    }
    
    /**
     * Failures are reported through reportError. All seven values go unchanged to
     * FeedPostRunnable.
     */
    public void showFeedDialog(String name, String caption, String description, String link, String picture, String friendShareTitle, String actorName){
		if(!permissionsGranted){
			reportError(FacebookConstants.MISSING_PERMISSIONS_MSG);
		}else if(session == null){
			reportError(FacebookConstants.NOT_INITIALIZED_MSG);
		}else{	
			activity.runOnUiThread(new FeedPostRunnable(this, name, caption, description, link, picture, friendShareTitle, actorName));
		}	
	}
    
    /**
     * Unity is notified even when nothing was pending.
     */
    void clearPendingAchievement(){
    	 if(pendingAchievement != null){
         	pendingAchievement = null;
         }         
         sendToUnity(CLEAR_PENDING_MSG, "");	
    }
   
    /**
     * Dropping bestScore means a later submitScore skips submission until setBestScore supplies a
     * new value.
     */
    void sendErrorString(String message){
    	if(bestScore != null){
    		bestScore = null;
    	}
    	sendToUnity(ERROR_STRING_MSG, message);	   	
    }
    
    /**
     * Null or empty bytes are rejected. Every failure goes through sendLoginFailed, which also
     * drops any stored screenshot and caption.
     */
    public void postScreenshot(byte[] bytes, String caption){
		if(!permissionsGranted){
			sendLoginFailed(FacebookConstants.MISSING_PERMISSIONS_MSG);
		}else if(session == null){
			sendLoginFailed(FacebookConstants.NOT_INITIALIZED_MSG);
		}else if(bytes == null){
			sendLoginFailed("Failed to capture screen.");
		}else if(bytes.length == 0){
			sendLoginFailed("Failed to capture screen.");
		}else{
			activity.runOnUiThread(new PhotoUploadRunnable(this, bytes, caption));
		}
	}
    

    
    /**
     * Failures are reported on the share-failure channel.
     */
    public void fetchUserInfo(){
    	if(!permissionsGranted){
    		sendShareFailure(FacebookConstants.MISSING_PERMISSIONS_MSG);
    	}else if(session == null){
    		sendShareFailure(FacebookConstants.NOT_INITIALIZED_MSG);
    	}else{	
    		activity.runOnUiThread(new LoginCheckRunnable(this));		
    	}
    }
    

    /**
     * Drops only the screenshot and its caption. The photo fields are dropped by sendPhotoStatus
     * and sendPhotoError.
     */
    void clearPhoto(){
    	if(screenshot != null){
    		screenshot = null;
    	}
    	if(screenshotCaption != null){
    		screenshotCaption = null;
		}	
    	sendToUnity(CLEAR_PHOTO_MSG, "");	   	
    }
    
    
    /**
     * One of the paths that clears pendingAchievement, which stops sendUserInfo from submitting it
     * again.
     */
    void sendLoginError(String error){  	
    	if(pendingAchievement != null){
         	pendingAchievement = null;
         }
    	sendToUnity(LOGIN_ERROR_MSG, error);
    }
    
    
    /**
     * The PostData is built on the calling thread. Each non-null field is trimmed and null fields
     * stay null. Failures go through sendGraphError, which also drops any stored graph request.
     */
    public void createGraphRequest(String name, String caption, String description, String link, String picture){    	
    	if(!permissionsGranted){
    		sendGraphError(FacebookConstants.MISSING_PERMISSIONS_MSG);
    	}else if(session == null){
    		sendGraphError(FacebookConstants.NOT_INITIALIZED_MSG);
    	}else{
    		
    		PostData data = new PostData(this);
    		data.name = name != null? name.trim() : null;
    		data.caption = caption != null? caption.trim() : null;
    		data.description = description != null? description.trim() : null;
    		data.link = link != null? link.trim() : null;
    		data.picture = picture != null? picture.trim() : null;
    		
        	activity.runOnUiThread(new PostDataRunnable(this, data));
   		
    	} 
    }
    
    /**
     * Failures are reported through sendWithTag with the playerId as the first field.
     */
    public void postUserScore(String playerId){
    	if(!permissionsGranted){
    		sendWithTag(playerId, FacebookConstants.MISSING_PERMISSIONS_MSG);
    	}else if(session == null){
    		sendWithTag(playerId, FacebookConstants.NOT_INITIALIZED_MSG);    		
    	}else{
    		activity.runOnUiThread(new StringActionRunnable(this, playerId));
    	}
    }
    
    
    /**
     * Failures are reported through sendRequestAlert.
     */
    public void fetchFriendsList(){
    	if(!permissionsGranted){
    		sendRequestAlert(FacebookConstants.MISSING_PERMISSIONS_MSG);
    	}else if(session == null){
    		sendRequestAlert(FacebookConstants.NOT_INITIALIZED_MSG);
    	}else{	    
    		activity.runOnUiThread(new ShowAppRequestsRunnable(this));	    	   	
    	}	    
    }
    
    
    /**
     * Also drops the stored screenshot and caption, so a failed capture leaves nothing behind.
     */
    void sendLoginFailed(String error){
    	if(screenshot != null){
    		screenshot = null;
    	}
    	if(screenshotCaption != null){
    		screenshotCaption = null;
		}
    	sendToUnity(LOGIN_FAILED_MSG, error);	   	
    }
    
    /**
     * Returns an empty string, not null, when there is no session.
     */
    public String getPersistentValue(String key){
    	return session != null? session.getPersistentValue(key) : "";
    }
    
    /**
     * Clears the photo and caption before reporting. A null status is sent as an empty string.
     */
    void sendPhotoStatus(String status){
    	
    	if(photo != null){
    		photo = null;
    	}
    	if(photoCaption != null){
    		photoCaption = null;
		}	
    	if(status == null){
    		status = "";
    	}
    	sendToUnity(PHOTO_STATUS_MSG, status);
    }
    
    public void clearToken(){
    	if(session != null){
    		session.clearToken();
    	}    	
    }
    
    /**
     * Clears the photo and caption before reporting. The error is passed on as given.
     */
    void sendPhotoError(String error){
    	
    	if(photo != null){
    		photo = null;
    	}
    	if(photoCaption != null){
    		photoCaption = null;
		}	

    	sendToUnity(PHOTO_ERROR_MSG, error);	   	
    }
    
    /**
     * Reads the value from session.queryLeaderboard. Returns an empty string without a session,
     * unlike getUserList, which returns null.
     */
    public String getFriendsNames(boolean includeFriends, int includeLocation){
    	return session != null? session.queryLeaderboard(includeFriends, includeLocation) : "";
    }

    void clearGraphRequest(){   	
    	if(graphRequest != null){
    		graphRequest = null;
    	}
    	sendToUnity(CLEAR_GRAPH_REQUEST_MSG, "");   	
    }

    /**
     * Drops the stored graph request before reporting the error.
     */
    void sendGraphError(String error){  	
    	if(graphRequest != null){
    		graphRequest = null;
    	}
    	sendToUnity(GRAPH_ERROR_MSG, error);	   	
    }

    
    /**
     * The manifest is checked on every call. The type and name are passed to
     * session.showMessageDialog. Without a session nothing happens.
     */
    public void showLeaderboard(int leaderboardType, String leaderboardName){
		if(ManifestChecks.checkActivityDeclared("com.evvivan.u3d.plugins.facebook.LeaderboardActivity", true, "Facebook Leaderboard won't work")){
			if(session != null){
	    		session.showMessageDialog(leaderboardType, leaderboardName);
	    	}	
		}
		
	}
    
    /**
     * Resets all four parked invite fields, with the flag back to false, then notifies Unity.
     */
    void clearSendRequest(){
    	
    	if(sendRequestMessage != null){
    		sendRequestMessage = null;
    	}
    	if(sendRequestTo != null){
    		sendRequestTo = null;
    	}
    	if(sendRequestData != null){
    		sendRequestData = null;
		}
    	sendRequestFlag = false;
    	sendToUnity(CLEAR_SEND_REQUEST_MSG, "");
    }    

    /**
     * Nothing is sent back when permissions are missing, there is no session or the message is
     * null.
     */
    public void postMessage(String message){
    	if(permissionsGranted && session != null && message != null){	
    		activity.runOnUiThread(new IntentRestoreRunnable(this, message));
    	}
    	
    }   
    
    
    
    public String getAccessToken(){
    	return session != null? session.getAccessToken() : "";
    }
    
    /**
     * Resets all five parked story fields, with the flag back to false, then notifies Unity.
     */
    void clearStory(){
    	
    	if(storyAction != null){
    		storyAction = null;
    	}
    	if(storyObject != null){
    		storyObject = null;
    	}
    	if(storyLink != null){
    		storyLink = null;
		}
    	if(storyPicture != null){
    		storyPicture = null;
		}
    	storyFlag = false;
    	sendToUnity(CLEAR_STORY_MSG, "");
    }

    
    /**
     * Unity always receives the id first. Submission needs a session, a bestScore and fetched
     * scores. With higherScoreBetter, a best of 100 against a stored 120 is rejected because 100
     * <= 120, and a tie is rejected too. With lower-is-better, 90 against 120 passes because 90 >=
     * 120 is false, so requestScore(90) runs. Each rejection goes through sendErrorString, which
     * clears bestScore.
     */
    void submitScore(String id){
    	sendToUnity(SUBMIT_SCORE_MSG, id);
    	if(session != null){
    		if(bestScore != null){
       			
    			if(!session.isScoresFetched()){ 
        			sendErrorString("User's best score has not yet been retrieved.");
        		}else{// score check
        			if(higherScoreBetter){
        				if(bestScore.intValue() <= session.getUserScore()){        					
        					sendErrorString("A better score is on facebook.");
        					return;
        				}
        			}else{
        				if(bestScore.intValue() >= session.getUserScore()){        					
        					sendErrorString("A better score is on facebook.");
        					return;
        				}        				
        			}          			
        			session.requestScore(bestScore.intValue());
        		}     			
    		}
    	}
    	    	
    }
    
    /**
     * Checks run in order: the id, then the graph path, then the session. The trimmed id appears
     * in error messages, but the runnable receives the id and graph exactly as given. A blank id
     * reports with an empty id field.
     */
    public void requestGraph(String id, String httpMethod, String graph, String params){
    	if(id == null){
    		sendUserMessage("", "Invalid reqest ID.");	
    	}else{
    		String trimmedId = id.trim();
    		if(trimmedId.equals("")){
    			sendUserMessage("", "Invalid reqest ID.");
    		}else if(graph == null){
    			sendUserMessage(trimmedId, "Invalid graph path."); 
    		}else if(graph.trim().equals("")){
    			sendUserMessage(trimmedId, "Invalid graph path.");    		
    		}else if(session == null){
    			sendUserMessage(trimmedId, FacebookConstants.NOT_INITIALIZED_MSG);       	
    		}else{
    			activity.runOnUiThread(new GraphRequestRunnable(this, id, httpMethod, graph, params));
    		}
    	} 	    	    	
    }
    
    /**
     * Reads the session's field directly. Returns an empty string when there is no session.
     */
    public String getUserId(){
    	return session != null? session.userId : "";
    }
    
    void sendRequestAlert(String message){
    	sendToUnity(REQUEST_ALERT_MSG, message);    	
    }
    
    /**
     * Reads the session's field directly. Returns an empty string when there is no session.
     */
    public String getUserName(){
    	return session != null? session.userName : "";
    }

    void sendFacebookStatus(String message){
		sendToUnity(FACEBOOK_STATUS_MSG, message);    	
    }
    
    
    void onCloseRequest(){
        sendToUnity(CLOSE_REQUEST_MSG, "");    
    }
    
    void sendShareFailure(String message){
		sendToUnity(SHARE_FAILURE_MSG, message);    	
    }
        
    /**
     * Null or empty bytes are rejected. Every failure goes through sendPhotoError, which also
     * drops any stored photo.
     */
    public void postPhotoToAlbum(byte[] bytes, String caption){
    	if(!permissionsGranted){
    		sendPhotoError(FacebookConstants.MISSING_PERMISSIONS_MSG);
    	}else if(session == null){
    		sendPhotoError(FacebookConstants.NOT_INITIALIZED_MSG);
    	}else if(bytes == null){
    		sendPhotoError("Invalid image data.");
    	}else if(bytes.length == 0){
    		sendPhotoError("Invalid image data.");
    	}else{
    		activity.runOnUiThread(new PendingFileUploadRunnable(this, bytes, caption));
    	}
    }
    
    List<GraphUser> getFriendList(){
    	return friendList;
    }
    
    /**
     * Resets the parked invite, as clearSendRequest does, but reports the error instead.
     */
    void sendRequestError(String error){
    	
    	if(sendRequestMessage != null){
    		sendRequestMessage = null;
    	}
    	if(sendRequestTo != null){
    		sendRequestTo = null;
    	}
    	if(sendRequestData != null){
    		sendRequestData = null;
		}
    	sendRequestFlag = false;
    	sendToUnity(SEND_REQUEST_ERROR_MSG, error);
    }
    
    /**
     * Nulls become empty strings and only the message is trimmed. When logged out, the invite is
     * parked and login starts, so the dialog appears only when sendFeedRequest replays it. When
     * logged in, the dialog opens at once. A blank message is passed as null in both paths.
     */
    public void showRequestDialog(String message, String to, String data, boolean flag){
    	
    	if(session == null){
    		sendRequestError(FacebookConstants.NOT_INITIALIZED_MSG);      		
        }else{
        	
        	if(message == null){
        		message = "";
        	}
        	if(to == null){
        		to = "";
           	}
        	
        	if(data == null){
        		data = "";
           	}
        	
        	message = message.trim();
        	       	
        	if(!session.loggedIn()){
        		
        		if(sendRequestMessage != null){
                	sendRequestMessage = null;
                }
        		if(sendRequestTo != null){
            		sendRequestTo = null;
            	}
            	if(sendRequestData != null){
            		sendRequestData = null;
        		}
            	
        		sendRequestMessage = message;
        		sendRequestTo = to;
        		sendRequestData = data;
        		sendRequestFlag = flag;
        		session.login();
        	}else if(message.length() > 0){
        		session.showInviteFriendsDialog(message, to, data, flag);
        	}else{
        		session.showInviteFriendsDialog(null, to, data, flag);
        	}
        }
    }
 
    
    /**
     * Resets the parked story, as clearStory does, but reports the error instead.
     */
    void sendStoryError(String error){
    	
    	if(storyAction != null){
    		storyAction = null;
    	}
    	if(storyObject != null){
    		storyObject = null;
    	}
    	if(storyLink != null){
    		storyLink = null;
		}
    	if(storyPicture != null){
    		storyPicture = null;
		}
    	storyFlag = false;
    	sendToUnity(STORY_ERROR_MSG, error);
    }
    
    
    /**
     * Nulls become empty strings and only the action is trimmed. When logged out, the story is
     * parked for sendFeedRequest and login starts. When logged in, the dialog opens at once. A
     * blank action is passed as null.
     */
    public void showStoryDialog(String action, String object, String link, String picture, boolean flag){
    	
    	if(session == null){
    		sendStoryError(FacebookConstants.NOT_INITIALIZED_MSG);      		
        }else{
        	
        	if(action == null){
        		action = "";
        	}
        	if(object == null){
        		object = "";
           	}
        	if(link == null){
        		link = "";
           	}
        	if(picture == null){
        		picture = "";
           	}
        	
        	action = action.trim();
        	
        	if(!session.loggedIn()){
        		
        		if(storyAction != null){
                	storyAction = null;
                }
    			if(storyObject != null){
    				storyObject = null;
                }
    			if(storyLink != null){
    				storyLink = null;
                }
    			if(storyPicture != null){
    				storyPicture = null;
           	 	}
    	        	
            	storyAction = action;
            	storyObject = object;
            	storyLink = link;
            	storyPicture = picture;
            	storyFlag = flag;
        		session.login();
            	
        	}else if(action.length() > 0){
        		session.showRequestDialog(action, object, link, picture, flag);
        	}else{
        		session.showRequestDialog(null, object, link, picture, flag);
        	}
        }
    }
    
    
    boolean isHigherScoreBetter(){
    	return higherScoreBetter;
    }
	
    FacebookSnsBridge getSession(){
    	return session;    	
    }
    
    /**
     * ActivateAppRunnable is posted on every call, even with a null token or no session. The token
     * login runs only when both exist.
     */
    public void loginWithToken(String token){
    	activity.runOnUiThread(new ActivateAppRunnable(this));
		if( token != null && session != null){
			session.loginWithToken(token);
		}    
    }
    
    
    void sendShareResult(String json){
    	sendToUnity(SHARE_RESULT_MSG, json);
    }    
    
    /**
     * Nothing happens with a null id or no session.
     */
    public void postScore(String facebookId, int gameLevel, int score){
    	if(facebookId != null ){
    		if(session != null){
    			session.showScoreDialog(facebookId, gameLevel, score);
    		}	
		}	
    } 

    
    
    public void refreshFriends(){ 
    	if(session != null){
    		session.refreshFriends();
    	}
    	
    } 
    

    
    /**
     * A null id sends nothing.
     */
    void sendFeedResult(String feedId){
		if(feedId != null){
			sendToUnity(FEED_RESULT_MSG, feedId);
		}	
	}
    
    
    
    /**
     * Null or blank text is ignored. When logged out, the untrimmed status is parked and login
     * starts. When logged in, it goes straight to session.setAppName.
     */
    public void postStatus(String status){ 
	   if(status != null){
		   if(status.trim().length() != 0){
			   if (session != null){
				   if(!session.loggedIn()){
					   pendingStatus = status;
					   session.login();
				   }else{
					   session.setAppName(status);
				   }				   
			   }
		   }
       }	   	    	   
    } 
    
    
    public void onStop(){ 
    }
    
    public void reconnect(){
    	if(session != null){
    		session.reconnect();
    	}
    }
    
    
    /**
     * A null level sends nothing.
     */
    void sendUpdateStatus(String statusLevel){
    	if(statusLevel != null){
    		sendToUnity(UPDATE_STATUS_MSG, statusLevel);
    	}
    }
    
    void sendShareStatus(String status){
    	sendToUnity(SHARE_STATUS_MSG, status);
    }
    

	
	
	/**
	 * When logged in, calls session.showLoginDialog. When logged out, reports through
	 * sendErrorAction. Without a session nothing is sent.
	 */
	public void fetchFriendScores(){	
		if(session != null){
			if(session.loggedIn()){
				session.showLoginDialog();
			}else{
				sendErrorAction(FacebookConstants.ERROR_NOT_LOGGED_IN);
			}	
		}			
    }
    
    void sendMessageResult(String message){    	
    	sendToUnity(MESSAGE_RESULT_MSG, message != null? message : "");    
    }
    
    /**
     * When logged out, reports on the share-status channel. Without a session nothing is sent.
     */
    public void fetchAppRequests(){	
		if(session != null){
			if(session.loggedIn()){
				session.showAppRequests();
			}else{
				sendShareStatus(FacebookConstants.ERROR_NOT_LOGGED_IN);
			}	
		}			
    }
    
   
    
    
    
	/**
	 * A null status sends nothing.
	 */
	void sendRequestStatus(String status){
    	if(status != null){
    		sendToUnity(REQUEST_STATUS_MSG, status);
    	}
    }    
    
}
