/*
 * Holds a user profile of names, email, phone number, car number and password as strings. It can
 * be filled at once by the six-argument constructor, or field by field through setters after the
 * empty constructor. Each getter is marked @Nullable because any field left unset stays null.
 */
package com.selriria.selriria.model;

import android.support.annotation.Nullable;

public class PTPProfile
{
    private String mFirstName;
    private String mLastName;
    private String mEmail;
    private String mPhoneNumber;
    private String mCarNumber;
    private String mPassword;

    /**
     * All six parameters are Strings, so swapping two arguments compiles. The order is first name,
     * last name, email, phone, car number, password.
     */
    public PTPProfile(String firstName, String lastName, String email, String phoneNumber, String carNumber, String password)
    {
        mFirstName = firstName;
        mLastName = lastName;
        mEmail = email;
        mPhoneNumber = phoneNumber;
        mCarNumber = carNumber;
        mPassword = password;
    }

    /**
     * Leaves every field null until a setter is called.
     */
    public PTPProfile()
    {
    }

    @Nullable
    public String getFirstName()
    {
        return mFirstName;
    }

    public void setFirstName(String firstName)
    {
        mFirstName = firstName;
    }

    @Nullable
    public String getLastName()
    {
        return mLastName;
    }

    public void setLastName(String lastName)
    {
        mLastName = lastName;
    }

    @Nullable
    public String getEmail()
    {
        return mEmail;
    }

    public void setEmail(String email)
    {
        mEmail = email;
    }

    @Nullable
    public String getPhoneNumber()
    {
        return mPhoneNumber;
    }

    public void setPhoneNumber(String phoneNumber)
    {
        mPhoneNumber = phoneNumber;
    }

    @Nullable
    public String getCarNumber()
    {
        return mCarNumber;
    }

    public void setCarNumber(String carNumber)
    {
        mCarNumber = carNumber;
    }

    @Nullable
    public String getPassword()
    {
        return mPassword;
    }

    public void setPassword(String password)
    {
        mPassword = password;
    }
}
