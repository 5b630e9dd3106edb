/*
 * Holds a country's display name, a locale string and a flag resource id, and orders, compares and
 * hashes countries by name alone. Sorting goes through a locale-aware collator while equality uses
 * exact string matching, so the two can disagree on names that differ only in case or accents.
 */
package com.selriria.selriria.holders;

import android.support.annotation.NonNull;

import java.io.Serializable;
import java.text.Collator;

public class CountryHolder implements Comparable<CountryHolder>, Serializable {
    private static final long serialVersionUID = -8708875681632289233L;
    private String mName;
    private String mIsoLocale;
    private int mFlagId;

    private static final Collator COLLATOR = Collator.getInstance();

    @Override
    public String toString() {
        return mName;
    }

    /**
     * Uses the shared collator at primary strength, so case and accents are ignored. The strength
     * is set on each call because the collator is a single static instance.
     */
    @Override
    public int compareTo(@NonNull CountryHolder another) {
        COLLATOR.setStrength(Collator.PRIMARY);
        return COLLATOR.compare(mName, another.getName());
    }

    @Override
    public boolean equals(Object o) {
        boolean result;
        if (this == o) {
            result = true;
        } else if ((o == null) || (getClass() != o.getClass())) {
            result = false;
        } else {
            CountryHolder country = (CountryHolder) o;
            result = mName.equals(country.getName());
        }
        return result;
    }

    @Override
    public int hashCode() {
        return mName.hashCode();
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getIsoLocale() {
        return mIsoLocale;
    }

    public void setIsoLocale(String isoLocale) {
        mIsoLocale = isoLocale;
    }

    public int getFlagId() {
        return mFlagId;
    }

    public void setFlagId(int flagId) {
        mFlagId = flagId;
    }
}
