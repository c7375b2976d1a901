/*
 * Stores app on/off flags in the same preferences file that RulePrefs and StatisticsPrefs use, so
 * every key here must stay distinct from theirs. Each setter commits the value and then updates a
 * cached field, and the getters decide from that field whether to read the file again. The warning
 * and installing switches default to on. The success flags and the help-button flag default to
 * off.
 */
package com.lorlatix.ahy.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorlatix.ahy.util.ConfigPaths;

/**
 * The switches share the app's preferences file. isFirst is reread only while the cache is true,
 * so a cached false sticks for this instance; the three feature switches are reread on every call.
 * Flags that default to false are reread only while the cache is false.
 */
public class SwitchPrefs {
    /**
     * Each field's initial value matches the default passed to getBoolean for its key, so an
     * absent key and a fresh instance agree.
     */
    private boolean bindDefaultSucc=false;
    private boolean cancelHelpBtn=false;
    private boolean isFirst=true;
    private boolean uploadDeviceInfoSucc=false;
    private boolean bindAliasSucc=false;
    private boolean healthWarnSwitch=true;
    private boolean tiredWarnSwitch=true;
    private boolean installingSwitch=true;

    /**
     * One editor, made in the constructor, is reused by every setter, and each put is committed
     * right away, so no edits wait unsaved between calls.
     */
    private SharedPreferences.Editor editor = null;
    private final SharedPreferences prefs;
    public SwitchPrefs(Context context){
        prefs = context.getSharedPreferences(ConfigPaths.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * true 为第一次打开app
     */
    public void setFirst(boolean isFirst){
        // commit writes synchronously before the field changes, so a new SwitchPrefs made right
        // after this call reads the same value.
        editor.putBoolean("isFirst",isFirst).commit();
        this.isFirst=isFirst;
    }

    public boolean isFirst(){
        if(isFirst){
            // An absent key yields true, so the app counts as on its first launch until
            // setFirst(false) has been stored.
            isFirst=prefs.getBoolean("isFirst",true);
        }
        return isFirst;
    }

    /**
     * 上传设备信息是否成功
     */
    public void setUploadDeviceInfoSucc(boolean succ){
        editor.putBoolean("isUploadDeviceInfoSucc",succ).commit();
        this.uploadDeviceInfoSucc=succ;
    }
    public boolean isUploadDeviceInfoSucc(){
        // Once true is cached it is returned without reading the file, so a false that another
        // instance stores later is not seen here. isBindDefaultSucc and isCancelHelpBtn work the
        // same way.
        if(!uploadDeviceInfoSucc){
            uploadDeviceInfoSucc=prefs.getBoolean("isUploadDeviceInfoSucc",false);
        }
        return uploadDeviceInfoSucc;
    }

    public void setBindAliasSucc(boolean succ){
        editor.putBoolean("isBindAliasSucc",succ).commit();
        this.bindAliasSucc=succ;
    }

    public boolean isHealthWarnSwitch(){
        // Reading the file on every call means a change that another SwitchPrefs instance writes
        // to this key is seen immediately.
        healthWarnSwitch=prefs.getBoolean("isHealthWarnSwitchStatus",true);
        return healthWarnSwitch;
    }

    public void setHealthWarnSwitch(boolean succ){
        editor.putBoolean("isHealthWarnSwitchStatus",succ).commit();
        this.healthWarnSwitch=succ;
    }

    public boolean isTiredWarnSwitch(){
        tiredWarnSwitch=prefs.getBoolean("isTiredWarnSwitchStatus",true);
        return tiredWarnSwitch;
    }

    public void setTiredWarnSwitch(boolean succ){
        editor.putBoolean("isTiredWarnSwitchStatus",succ).commit();
        this.tiredWarnSwitch=succ;
    }

    public boolean isInstallingSwitch(){
        installingSwitch=prefs.getBoolean("isInstallingSwitchStatus",true);
        return installingSwitch;
    }

    public void setInstallingSwitch(boolean succ){
        editor.putBoolean("isInstallingSwitchStatus",succ).commit();
        this.installingSwitch=succ;
    }

    /**
     * The key keeps its spelling "isBindDefultSucc", so stored values can still be read.
     */
    public boolean isBindDefaultSucc(){
        if(!bindDefaultSucc){
            bindDefaultSucc=prefs.getBoolean("isBindDefultSucc",false);
        }
        return bindDefaultSucc;
    }

    public void setBindDefaultSucc(boolean succ){
        editor.putBoolean("isBindDefultSucc",succ).commit();
        this.bindDefaultSucc=succ;
    }

    public boolean isCancelHelpBtn(){
        if(!(cancelHelpBtn)){
            cancelHelpBtn=prefs.getBoolean("isCancelHelpBtn",false);
        }
        return cancelHelpBtn;
    }

    public void setCancelHelpBtn(boolean  b){
        editor.putBoolean("isCancelHelpBtn",b).commit();
        this.cancelHelpBtn=b;
    }
}
