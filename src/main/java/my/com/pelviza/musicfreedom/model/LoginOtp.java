package my.com.pelviza.musicfreedom.model;

import android.content.Context;

import com.norrolor.util.Util;

/**
 * Phone-verification login request body: the device info captured at construction plus a phone
 * number and verification code. Each value can be set through a setter or a chainable with-method.
 * toString yields the JSON to send.
 */
public class LoginOtp {
    /**
     * Final and created once per instance, so every request from this object reports the same
     * device snapshot.
     */
    private final Device Device;
    private String PhoneNumber;
    private String VerificationCode;

    public LoginOtp(Context c) { Device = new Device(c); }

    public String getPhoneNumber() { return PhoneNumber; }

    public void setPhoneNumber(String phoneNumber) { PhoneNumber = phoneNumber; }

    public LoginOtp withPhoneNumber(String phoneNumber) {
        PhoneNumber = phoneNumber;
        return this;
    }

    public String getVerificationCode() { return VerificationCode; }

    public void setVerificationCode(String verificationCode) { VerificationCode = verificationCode; }

    public LoginOtp withVerificationCode(String verificationCode) {
        VerificationCode = verificationCode;
        return this;
    }

    @Override
    public String toString() {
        return Util.getGson().toJson(this);
    }
}
