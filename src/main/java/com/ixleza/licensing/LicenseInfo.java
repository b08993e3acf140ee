/*
 * Holds license details in public fields that callers set and read directly, and turns a date
 * string into the expiration Date. The assembly list and the flag and feature tables start out
 * empty rather than null, so entries can be added straight away.
 */
package com.ixleza.licensing;

import com.ixleza.products.AtalaInternal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Hashtable;

@AtalaInternal
class LicenseInfo {

    public Date Expiration;
    public String SerialNumber;
    public String PublicKey;
    public String MachineID;
    public int ServerCPUs;
    public String ServerIP;
    public String MachineName;
    public String WebDeployUrl;
    public String TiedAssembly;
    public String UserName;
    public String Flags;
    public String Version;
    public String Signature;
    public String Name;

    public ArrayList<String> Assembly = new ArrayList<String>();

    /**
     * Hashtable rejects null keys and values, so puts into Flag or Feature with null throw
     * NullPointerException.
     */
    public Hashtable<String, String> Flag = new Hashtable<String, String>();
    public Hashtable<String, String> Feature = new Hashtable<String, String>();

    public void setExpirationDate(String expirationDate) {
        if (expirationDate != null && !expirationDate.equals("")) {
            // Fixed positions are read, so the text needs at least ten characters with digits at
            // 0-3, 5-6 and 8-9; shorter text throws StringIndexOutOfBoundsException and non-digits
            // throw NumberFormatException.
            String year = expirationDate.substring(0, 4);
            String month = expirationDate.substring(5, 7);
            String day = expirationDate.substring(8, 10);

            int yearValue = Integer.parseInt(year);
            int monthValue = Integer.parseInt(month);
            int dayValue = Integer.parseInt(day);

            Calendar date = new GregorianCalendar(yearValue, dayValue - 1, monthValue);

            Expiration = date.getTime();
        } else {
            // Null or empty input clears any earlier expiration instead of keeping it.
            Expiration = null;
        }
    }
}
