/*
 * Keeps the health rule as Gson JSON, a family string and caller-named ints in the app's shared
 * preferences file. One editor, made in the constructor, serves every setter, and each write is
 * committed at once.
 */
package com.lorlatix.ahy.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.lorlatix.ahy.util.ConfigPaths;
import com.lorlatix.ahy.util.statisticsUtil.models.Rule;

public class RulePrefs {
    private final SharedPreferences prefs;
    private SharedPreferences.Editor editor = null;

    private static String ruleKey = "healthRule";
    public static String familyKey = "fimaly";

    public  RulePrefs(Context context){
        prefs = context.getSharedPreferences(ConfigPaths.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    public Rule getRule() {
        String ruleJson = prefs.getString(ruleKey, "");
        // With no stored rule, the empty default reaches Gson, which returns null here, so callers
        // must handle a null Rule.
        return new Gson().fromJson(ruleJson, Rule.class);
    }

    public void setRule(Rule rule) {
        String json = new Gson().toJson(rule);
        editor.putString(ruleKey, json).commit();
    }
    public void setFamily(String family){
        editor.putString(familyKey,family);
        editor.commit();
    }

    /**
     * The caller's key lands in the same file that StatisticsPrefs and SwitchPrefs also use, so it
     * must not match any of their keys.
     */
    public void saveInt(String name,int value){
        editor.putInt(name,value);
        editor.commit();
    }
    public int getInt(String name,int defaultValue){
        return  prefs.getInt(name,defaultValue);
    }
    public String getFamily(){
        return  prefs.getString(familyKey,"");
    }

}
