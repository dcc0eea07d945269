/*
 * Serializable holder for the registration flag, two phone numbers, the message and a first-run
 * date, mirrored to a private SharedPreferences file named "SECURE". getLocalAppData overwrites
 * each field, using the field's current value when a key is absent, so a fresh instance yields
 * false, null numbers and "Help Me!". saveLocalAppData writes all five values back in one
 * synchronous commit, and callers load before changing a field so the other values are kept.
 */
package com.quameria.emergencycall;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.Serializable;
import java.util.Date;

public class clsLocalAppData implements Serializable {

    /**
     * Boxed; a null value makes saving throw while unboxing, which the catch turns into false.
     */
    private Boolean _isRegistered = false;
    private String _textNumber;
    private String _callNumber;
    private String _message = "Help Me!";
    private Date _firstRun =  null;

    public Boolean get_isRegistered() {
        return _isRegistered;
    }

    public void set_isRegistered(Boolean _isRegistered) {
        this._isRegistered = _isRegistered;
    }

    public String get_textNumber() {
        return _textNumber;
    }

    public void set_textNumber(String _textNumber) {
        this._textNumber = _textNumber;
    }

    public String get_callNumber() {
        return _callNumber;
    }

    public void set_callNumber(String _callNumber) {
        this._callNumber = _callNumber;
    }

    public String get_message() {
        return _message;
    }

    public void set_message(String _message) {
        this._message = _message;
    }

    public Date get_firstRun() {
        return _firstRun;
    }

    public void set_firstRun(Date _firstRun) {
        this._firstRun = _firstRun;
    }

    /**
     * Returns true once all five reads succeed. A stored value of the wrong type, such as a string
     * under isRegistered, throws ClassCastException; the catch returns false and keeps the fields
     * already read.
     */
    public boolean getLocalAppData(Context appctx) {
        boolean retval = false;

        SharedPreferences settings = appctx.getSharedPreferences("SECURE", Context.MODE_PRIVATE);
        try {

            this._isRegistered = settings.getBoolean("isRegistered", this._isRegistered);
            this._textNumber = settings.getString("textNumber", this._textNumber);
            this._callNumber = settings.getString("callNumber", this._callNumber);
            this._message = settings.getString("message", this._message);
            // A missing firstrun key keeps the current date, or gives Date(0) when none is set, so
            // _firstRun is non-null after any load.
            this._firstRun = new Date(settings.getLong("firstrun", this._firstRun == null ? 0 : this._firstRun.getTime()));
            retval = true;
        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(clsGlobals.AppName, "Error in getLocalAppData method of clsLocalAppdata: "
                    + ex.toString());
        }

        return retval;
    }

    /**
     * commit writes synchronously and reports success. A null number is written with putString,
     * which removes its key, so the next load falls back to the field's current value.
     */
    public boolean saveLocalAppData(Context appctx) {
        Boolean retval = true;

        SharedPreferences settings = appctx.getSharedPreferences("SECURE", Context.MODE_PRIVATE);

        try {
            SharedPreferences.Editor editor = settings.edit();
            editor.putBoolean("isRegistered", _isRegistered);
            editor.putString("textNumber", _textNumber);
            editor.putString("callNumber", _callNumber);
            editor.putString("message", _message);
            // _firstRun is non-null only after a load or set_firstRun. On a never-loaded instance
            // this throws, nothing is committed and false is returned.
            editor.putLong("firstrun", _firstRun.getTime());
            retval = editor.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            retval = false;
            Log.e(clsGlobals.AppName, "Error in saveLocalAppData saving use data to local storage: "
                    + ex.toString());
        }
        return retval;
    }

}
