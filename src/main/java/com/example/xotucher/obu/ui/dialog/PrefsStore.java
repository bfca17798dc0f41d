/*
 * Keeps small app settings in SharedPreferences, each in a file of its own, plus an AES key and IV
 * pair held only in a static field. Objects such as the launch ad, the user info and the list of
 * names are stored as Gson JSON strings. User info is also RSA-encrypted when saved and decrypted
 * when loaded. The preference getters fall back to false, an empty string, null or a new object
 * when nothing has been saved.
 */
package com.example.xotucher.obu.ui.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.content.SharedPreferencesCompat;

import com.example.xotucher.obu.StringPair;
import com.example.xotucher.obu.molde.AdModel;
import com.example.xotucher.obu.molde.UserInformation;
import com.example.xotucher.obu.tools.LogUtil;
import com.example.xotucher.obu.tools.RsaUtil;
import com.google.gson.Gson;

import java.util.ArrayList;

public class PrefsStore {
    /**
     * Null after a process restart until setAesKey runs again, and clearAesKey sets it back to
     * null.
     */
    public static StringPair aesKey;


    public static void clearAesKey(Context context) {
        aesKey = null;
    }

    public static void setAesKey(Context context, StringPair keyAndIv) {
        aesKey = keyAndIv;
    }

    public static void saveLaunchAd(Context context, AdModel model) {
        SharedPreferences launcher = context.getSharedPreferences("launcher", Context.MODE_APPEND);

        SharedPreferences.Editor sharedPreference = launcher.edit();
        Gson gson = new Gson();
        // Passing null to putString removes the key, so saving a null ad makes getLaunchAd return
        // null.
        sharedPreference.putString("launcher", model == null ? null : gson.toJson(model).toString());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read already sees the new value.
        SharedPreferencesCompat.EditorCompat.getInstance().apply(sharedPreference);
    }


    public static void saveUserInfo(Context context, UserInformation models) {
        SharedPreferences sign = context.getSharedPreferences("sign_info",
                Context.MODE_APPEND);
        UserInformation models1 = models;
        // A null argument stores an empty UserInformation instead of clearing the entry.
        if (models == null) {
            models1 = new UserInformation();
        }
        SharedPreferences.Editor sharedPreference = sign.edit();
        Gson gson = new Gson();
        // The JSON is encrypted with the public key from the obu.rsa.store.public system property,
        // or the embedded key when that property is unset, and only the ciphertext is stored.
        String inData = RsaUtil.encryptByPublicKey(gson.toJson(models1),
                System.getProperty("obu.rsa.store.public", "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAs6epZzJsV9bIcWG/Mw2gjdDOkqF67Mjftuksw7YcMaCXrgB6JDTzDXgBjjfJJFkt8iN9MwY+xP7WGibXSV8gXXo4C8VeyrZQvFhDxFCRX5Cfu/Z1qcpsBYOy+VmZZd35YJqdXc9G3OOCtM+KWKIf3ai5meDTfRjK5+Wheh3y0ttAwcuE7fX8agEQGeGgy8ycOtqUpTrk40TZ2pqwuHujCciQVs3cN5Jh/VSrHZPPuDvvANMAQC9CmQwW+rNDNcH88sQIAN9BuLrnvLzX72anGzon45jYOBQ+pSKhPPbrSVxNttcq3rIeelZc4KpasfbeBNszDlgVsY2/bMb3eVtZ6QIDAQAB"));
        sharedPreference.putString("user", inData);
        if (models1 != null) {
            LogUtil.info("登录加密", inData);
        }

        SharedPreferencesCompat.EditorCompat.getInstance().apply(sharedPreference);
    }

    public static void saveFirstRun(Context context, boolean b) {
        SharedPreferences first = context.getSharedPreferences("first",
                Context.MODE_APPEND);
        SharedPreferences.Editor sharedPreference = first.edit();
        sharedPreference.putBoolean("first", b);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(sharedPreference);
    }

    public static void savePerson(String name, Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("person",
                Context.MODE_APPEND);
        SharedPreferences.Editor sharedPreference = sharedPreferences.edit();
        Gson gson = new Gson();
        ArrayList person;
        // Names are kept as one JSON array with no duplicates. For example, with ["a"] stored,
        // saving "b" gives ["a","b"], and saving "a" again leaves the list unchanged.
        if (getPersonJson(context) == null) {
            person = new ArrayList();
            person.add(name);
        } else {
            // Gson reads the array into a raw ArrayList whose elements are Strings for a list of
            // names, so contains compares by string value.
            person = gson.fromJson(getPersonJson(context), ArrayList.class);
            if (!person.contains(name)) {
                person.add(name);
            }
        }
        LogUtil.info("保存的人名", gson.toJson(person));
        sharedPreference.putString("person", gson.toJson(person).toString());
        SharedPreferencesCompat.EditorCompat.getInstance().apply(sharedPreference);
    }


    /**
     * False when no list has been saved; otherwise the name must exactly match one of the stored
     * names.
     */
    public static boolean hasPerson(Context context, String name) {
        if (getPersonJson(context) == null) {
            return false;
        }
        Gson gson = new Gson();
        ArrayList peoples = gson.fromJson(getPersonJson(context), ArrayList.class);
        if (peoples.contains(name)) {
            return true;
        } else {
            return false;
        }
    }

    public static StringPair getAesKey(Context context) {
        return aesKey;
    }

    public static void savePolicy(Context context, boolean b) {
        SharedPreferences policy = context.getSharedPreferences("policy",
                Context.MODE_APPEND);
        SharedPreferences.Editor sharedPreference = policy.edit();
        sharedPreference.putBoolean("policy", b);
        SharedPreferencesCompat.EditorCompat.getInstance().apply(sharedPreference);
    }


    public static String getCid(Context context) {
        SharedPreferences cid = context.getSharedPreferences("cid",
                Context.MODE_APPEND);
        // Empty string when no cid has been stored.
        return cid.getString("cid", "");
    }

    public static boolean isFirstRun(Context context) {
        SharedPreferences first = context.getSharedPreferences("first",
                Context.MODE_APPEND);
        // False until saveFirstRun has stored a value.
        return first.getBoolean("first", false);
    }

    public static AdModel getLaunchAd(Context context) {
        SharedPreferences launcher = context.getSharedPreferences("launcher", Context.MODE_APPEND);
        if (launcher.getString("launcher", null) == null) {
            return null;
        } else {
            Gson gson = new Gson();
            AdModel ad = gson.fromJson(launcher.getString("launcher", null), AdModel.class);
            return ad;
        }

    }

    public static String getPersonJson(Context context) {
        SharedPreferences person = context.getSharedPreferences("person",
                Context.MODE_APPEND);
        return person.getString("person", null);
    }

    public static boolean isPolicyAccepted(Context context) {
        SharedPreferences policy = context.getSharedPreferences("policy",
                Context.MODE_APPEND);
        return policy.getBoolean("policy", false);
    }


    public static UserInformation getUserInfo(Context context) {
        SharedPreferences sign = context.getSharedPreferences("sign_info",
                Context.MODE_APPEND);
        if (sign.getString("user", null) == null) {
            return new UserInformation();
        } else {
            Gson gson = new Gson();
            String data = sign.getString("user", null);
            // Decrypts with the private key from the obu.rsa.store.private system property or its
            // default. A null result or an empty result gives a fresh UserInformation, just as a
            // missing entry does.
            String decryptByPrivateKey = RsaUtil.decryptByPrivateKey(data, System.getProperty("obu.rsa.store.private", "YOUR_RSA_PRIVATE_KEY"));
            if (decryptByPrivateKey != null) {
                return !decryptByPrivateKey.equals("") ? gson.fromJson(decryptByPrivateKey, UserInformation.class)
                        : new UserInformation();

            }
            else
                return new UserInformation();

        }

    }




}
