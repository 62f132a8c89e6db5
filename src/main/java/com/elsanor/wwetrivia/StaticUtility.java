/*
 * Keeps game progress in a private SharedPreferences file where both keys and values are SHA-256
 * hex digests rather than plain text. Each key is hashed with a fixed prefix, and each value is
 * hashed together with its hashed key, so a reader can only recognise a value by hashing each
 * candidate and comparing: integers are tried from 0 to 20, booleans against "true". A score is
 * split into a sign flag, one integer entry per digit and a digit count, written by saveScore and
 * rebuilt by getScore. It also checks for installed premium packages and opens a store listing.
 */
package com.elsanor.wwetrivia;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class StaticUtility {
	// Rotates ASCII letters by 13 places; other characters are kept as they are
	static String decodeRot13(String input) {
		String returnMe = "";
		char c;
		
		for (int i = 0; i < input.length(); i++) {
			c = input.charAt(i);
			// Letters a to m move forward and n to z move back by 13, so applying the method twice
			// gives back the input.
			if (c >= 'a' && c <= 'm') c += 13;
			else if (c >= 'A' && c <= 'M') c += 13;
			else if (c >= 'n' && c <= 'z') c -= 13;
			else if (c >= 'N' && c <= 'Z') c -= 13;
			returnMe += c;
		}
		
		return returnMe;
	}

	static boolean wasPremiumPurchased(Context c) {
		boolean returnMe = false;
		PackageManager packageManager = c.getPackageManager();
		
		// Premium counts as bought when a premium package signed with the same key is installed
		if (packageManager.checkSignatures("com.elsanor.wwetrivia", "com.elsanor.wwetriviapremium")>=0) returnMe = true;
		// Either premium package is enough; checkSignatures gives a negative code when a package
		// is not installed or the signatures differ, and a non-negative one for a match or when
		// neither package is signed.
		if (packageManager.checkSignatures("com.elsanor.wwetrivia", "com.elsanor.wtfpremium")>=0) returnMe = true;
		
		return returnMe;
	}

    static boolean wereQuestionsImported(Context c) {
    	// Only the hashed key from the pair is used here, so the "ignored" value has no effect;
    	// the same holds in the other getters.
    	return getBooleanFromThisHash(c, getHashedPreferencesPair("QuestionsImported", "ignored")[0]);
    }

    static boolean isLeaderboardDisabled(Context c) {
    	return getBooleanFromThisHash(c, getHashedPreferencesPair("LeaderboardEnabled", "ignored")[0]);
    }

    static boolean wasWelcomeDisplayed(Context c) {
    	return getBooleanFromThisHash(c, getHashedPreferencesPair("WelcomeDiplayed", "ignored")[0]);
    }

    static boolean wasPitchShownForThisLevel(Context c, int level) {
    	return getBooleanFromThisHash(c, getHashedPreferencesPair("PitchShown"+level, "ignored")[0]);
    }
    
    // Opens the store app, falling back to the store's web page
    static void openMarketOrBrowser(Context c, String packageName) {
        // The build flag alone picks Google Play or Amazon links; the browser URL is used only
        // when no installed app handles the store scheme.
        if (WWEWrestlingTrivia.BUILT_FOR_GOOGLE) {
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
            	c.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                c.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)));
            }
        } else {
            Uri uri = Uri.parse("amzn://apps/android?p=" + packageName);
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            try {
            	c.startActivity(goToMarket);
            } catch (ActivityNotFoundException e) {
                c.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=" + packageName)));
            }
        }
    }

    // Returns the hashed key and a hash of the value bound to that hashed key
    static String[] getHashedPreferencesPair(String key, String value) {
    	String[] returnMe = new String[2];
    	returnMe[0]= getHash("PEPPER_PLACEHOLDER"+key);
    	// Binding the value digest to the hashed key means a stored string copied from one key
    	// never matches a candidate checked under another key; for key "questionNumber" and value
    	// "3" the entry is getHash(K + "3") stored under K = getHash(prefix + "questionNumber").
    	returnMe[1]= getHash(returnMe[0]+value);
    	
    	return returnMe;
    }

    static String getHash(String input) {
    	StringBuffer hexString = null;
    	
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			hexString = new StringBuffer();
			byte[] hash = md.digest(input.getBytes("UTF-8"));
		    for (int i = 0; i < hash.length; i++) {
		        // 0xFF undoes the byte's sign extension, and a single hex digit is padded with '0'
		        // so each byte gives two characters (byte 0x0A becomes "0a"); a successful digest
		        // yields 64 characters.
		        String s = Integer.toHexString(0xFF & hash[i]);
		        if(s.length() == 1)
		            hexString.append('0');

		        hexString.append(s);
		    }
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return hexString.toString();
    }
    
	static int getQuestionNumber(Context c) {
		String hash = getHashedPreferencesPair("questionNumber", "ignored")[0];
		int returnMe = getIntegerFromThisHash(c, hash);
		
		// A missing or unreadable entry reads as -1, so question numbering starts at 1.
		if (returnMe<1) returnMe = 1;
		
		return returnMe;
	}

	static int getCorrectAnswerCount(Context c) {
		String hash = getHashedPreferencesPair("correctAnswerCount", "ignored")[0];
		int returnMe = getIntegerFromThisHash(c, hash);
		
		// A missing entry reads as -1 and becomes 0; since the reader only tries 0 to 20, a saved
		// count above 20 also reads as 0.
		if (returnMe<1) returnMe = 0;
		
		return returnMe;
		
	}

	static int getIncorrectAnswerCount(Context c) {
		String hash = getHashedPreferencesPair("incorrectAnswerCount", "ignored")[0];
		int returnMe = getIntegerFromThisHash(c, hash);
		
		if (returnMe<1) returnMe = 0;
		
		return returnMe;
	}

	static float getScore(int numericPrefix, Context c) {
		float returnMe = 0;
		boolean isScorePositive = getBooleanFromThisHash(c, getHashedPreferencesPair(numericPrefix+"isScorePositive", "ignored")[0]);
		int numberOfDigits = getIntegerFromThisHash(c, getHashedPreferencesPair(Integer.toString(numericPrefix)+"numberOfDigits", "ignored")[0]);
		
		// A missing digit count reads as -1 and leaves the score at 0; saveScore writes a count of
		// at least 3.
		if (numberOfDigits>=0 && numberOfDigits<=10) {
			int scratchInt;
			String scratchString = "";
			
			if (!isScorePositive) scratchString += "-";
			
			for (int x = 0; x<numberOfDigits; x++) {
				scratchInt= getIntegerFromThisHash(c, getHashedPreferencesPair(Integer.toString(numericPrefix+x), "ignored")[0]);
				// An unreadable digit makes the whole score read as unset, sign included.
				if (scratchInt<0 || scratchInt>=10) {
					scratchString = "";
					break;
				}
				scratchString += Integer.toString(scratchInt);
				// The point goes before the last two digits: a count of 4 with digits 1, 2, 5, 0
				// gives "12.50", so the result is 12.5, or -12.5 when the sign flag is false.
				if (x==numberOfDigits-3) scratchString += ".";
			}
			
			if (!scratchString.isEmpty()) returnMe = Float.parseFloat(scratchString);
		}
		
		return returnMe;
	}

	static int getIntegerFromThisHash(Context c, String hashedKey) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(WWEWrestlingTrivia.SHAREDPREFS_FILENAME, Context.MODE_PRIVATE);
    	
    	// The default "ignored" cannot equal a 64-character digest, so a missing key gives -1, as
    	// does any stored value outside 0 to 20.
    	String stored = sharedPreferences.getString(hashedKey, "ignored");
    	int returnMe = -1;
    	
    	for (int x = 0; x<=20; x++) {
    		if (stored.equals(getHash(hashedKey+Integer.toString(x)))) {
    			returnMe = x;
    			break;
    		}
    	}
    	
    	return returnMe;
	}

	static boolean getBooleanFromThisHash(Context c, String hashedKey) {
		SharedPreferences sharedPreferences = c.getSharedPreferences(WWEWrestlingTrivia.SHAREDPREFS_FILENAME, Context.MODE_PRIVATE);
    	
    	String stored = sharedPreferences.getString(hashedKey, "ignored");
    	
    	// Only the exact digest for "true" counts; a missing key, a stored "false" or any other
    	// string gives false.
    	return stored.equals(getHash(hashedKey+Boolean.toString(true)));
	}

	// Stores the sign, each digit and the digit count of the score under separate hashed keys
	static void saveScore(int numericPrefix, Context c, float f) {
		DecimalFormat df = new DecimalFormat("0.00");
		
		SharedPreferences sharedPreferences = c.getSharedPreferences(WWEWrestlingTrivia.SHAREDPREFS_FILENAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor preferencesEditor = sharedPreferences.edit();
		
		boolean isScorePositive = !(f<0);
		
		String[] scratch;
		
		scratch = getHashedPreferencesPair(numericPrefix+"isScorePositive", Boolean.toString(isScorePositive));
		preferencesEditor.putString(scratch[0], scratch[1]);
		
		
		// For -12.5 the sign flag is false and abs gives "12.50"; digits land at prefix+0 and
		// prefix+1, then after the point at prefix+2 and prefix+3, because x-1 closes the gap left
		// by the separator. Any non-digit counts as the separator, so a comma-style locale gives
		// the same keys.
		String processMe = df.format(Math.abs(f));
		boolean pastDecimalPoint = false;
		
		for (int x = 0; x<processMe.length(); x++) {
			if (!Character.isDigit(processMe.charAt(x))) pastDecimalPoint = true;
			else {
				if (pastDecimalPoint) scratch = getHashedPreferencesPair(Integer.toString(numericPrefix+x-1), Character.toString(processMe.charAt(x)));
				else scratch = getHashedPreferencesPair(Integer.toString(numericPrefix+x), Character.toString(processMe.charAt(x)));
				
				preferencesEditor.putString(scratch[0], scratch[1]);
			}
		}

		// Length minus one drops the separator: "12.50" gives a count of 4, which getScore uses to
		// place the point.
		scratch = getHashedPreferencesPair(numericPrefix+"numberOfDigits", Integer.toString(processMe.length()-1));
		// commit() writes every entry queued on this editor together and blocks until the file is
		// written.
		preferencesEditor.putString(scratch[0], scratch[1]).commit();
	}

	static void saveCorrectAnswerCount(Context c, int i) {
		String[] scratch = getHashedPreferencesPair("correctAnswerCount", Integer.toString(i));
    	SharedPreferences sharedPreferences = c.getSharedPreferences(WWEWrestlingTrivia.SHAREDPREFS_FILENAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	// The stored digest matches what getIntegerFromThisHash computes only when i is between 0
    	// and 20.
    	editor.putString(scratch[0], scratch[1]).commit();
	}


	static void saveIncorrectAnswerCount(Context c, int i) {
		String[] scratch = getHashedPreferencesPair("incorrectAnswerCount", Integer.toString(i));
    	SharedPreferences sharedPreferences = c.getSharedPreferences(WWEWrestlingTrivia.SHAREDPREFS_FILENAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(scratch[0], scratch[1]).commit();
	}

	static void saveQuestionNumber(Context c, int i) {
		String[] scratch = getHashedPreferencesPair("questionNumber", Integer.toString(i));
    	SharedPreferences sharedPreferences = c.getSharedPreferences(WWEWrestlingTrivia.SHAREDPREFS_FILENAME, Context.MODE_PRIVATE);
    	SharedPreferences.Editor editor = sharedPreferences.edit();
    	editor.putString(scratch[0], scratch[1]).commit();
	}
}
