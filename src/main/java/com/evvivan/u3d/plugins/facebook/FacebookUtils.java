/*
 * Static helpers for the plugin: hex encoding and SHA-1 hashing of strings, a connectivity check
 * against the current Unity activity, a blank-string test, and UTF-8 URL encoding and decoding.
 * The hashing and URL helpers catch their own exceptions and report failure as null or an empty
 * string instead of throwing.
 */
package com.evvivan.u3d.plugins.facebook;

import android.Manifest;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.unity3d.player.UnityPlayer;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Utility class.
 */
class FacebookUtils {
	static String toHex(byte[] bytes) {
		if (bytes != null) {
    	    final char HEX_DIGITS[] = { '0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F' };
    	    char[] hexChars = new char[bytes.length * 2];
    	    for ( int j = 0; j < bytes.length; j++ ) {
    	        // Masking with 0xFF turns a signed byte into 0..255 before it is split into two
    	        // nibbles. For example, byte -85 becomes 171 (0xAB), which gives 'A' and 'B',
    	        // lowercased to "ab" on return.
    	        int v = bytes[j] & 0xFF;
    	        hexChars[j * 2] = HEX_DIGITS[v >>> 4];
    	        hexChars[j * 2 + 1] = HEX_DIGITS[v & 0x0F];
    	    }
    	    return new String(hexChars).toLowerCase();
		} else {
			return null;
		}
	}
	// Without the network state permission the network is assumed available.
	static boolean isNetworkAvailable() {
	    boolean retVal = false;
	    if (ManifestChecks.hasPermission(Manifest.permission.ACCESS_NETWORK_STATE)) {
		    Context context = UnityPlayer.currentActivity;
		    ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		    boolean wifiAvailable = false;
		    boolean mobileAvailable = false;
		    if (connectivityManager != null) {
		        NetworkInfo[] networkInfos = connectivityManager.getAllNetworkInfo();
		        if (networkInfos != null) {
		            for (NetworkInfo networkInfo : networkInfos) {
		                if (networkInfo != null) {
		                    String typeName = networkInfo.getTypeName();
		                    if (typeName != null) {
		                        // Only connected networks whose type name is WIFI or MOBILE, in
		                        // any letter case, count; every other type is ignored.
		                        if (typeName.equalsIgnoreCase("WIFI")) {
		                            if (networkInfo.isConnected()) {
		                                wifiAvailable = true;
		                            }
		                        } else if (typeName.equalsIgnoreCase("MOBILE")) {
		                            if (networkInfo.isConnected()) {
		                                mobileAvailable = true;
		                            }
		                        }
		                    }
		                }
		            }
		        }
		    }
	
		    if (wifiAvailable || mobileAvailable) {
		        retVal = true;
		    }
	    } else {
	    	retVal = true;
	    }

	    return retVal;
	}
	static boolean isBlank(String str) {
		// Whitespace-only strings count as blank, so "  " returns true.
		return (null == str || (str.trim().length() <= 0));
	}

	static String sha1(String message) { 
		// Returns null for null input, a missing SHA-1 provider or a failed encoding; otherwise it
		// returns 40 lowercase hex characters from the 20-byte digest.
		String retVal = null;
		if (null != message) {
			MessageDigest Hasher = null;
			try {
				Hasher = MessageDigest.getInstance("SHA-1");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}
			if (null != Hasher) {
				Hasher.reset();
				byte[] digest = null;
				try {
					digest = Hasher.digest(message.getBytes("UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				retVal = (null == digest ? null : toHex(digest));
			}
		}
		return retVal;
	}

	// Encodes a URL String using UTF-8.
	static String urlEncode(String url) {
		String encodedURL = "";
		if (null != url) {
			try {
				// Spaces become '+' and reserved characters are percent-escaped, so "a b&c"
				// encodes to "a+b%26c".
				encodedURL =  URLEncoder.encode(url, "utf-8");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else
			encodedURL = "";
		
		// Null input or an encoding failure yields an empty string, never null.
		return (null == encodedURL ? "" : encodedURL);
	}

	// Decodes a URL String using UTF-8.
	static String urlDecode(String url) {
		String decodedURL = "";
		if (null != url) {
			try {
				// '+' decodes back to a space; a malformed escape such as a lone trailing '%'
				// throws, is printed and leaves the result empty.
				decodedURL =  URLDecoder.decode(url, "utf-8");
			} catch (Exception exception) {
				exception.printStackTrace();
			}
		} else
			decodedURL = "";
		
		return (null == decodedURL ? "" : decodedURL);
	}

}
