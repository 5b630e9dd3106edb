package com.selriria.selriria.utils;

/**
 * A dotted version such as "5.2.2", compared part by part as numbers ("5.10" is above "5.9");
 * missing parts count as 0, so "5.2" equals "5.2.0".
 */
public class VersionString implements Comparable<VersionString> {

    private final int[] mParts;

    public VersionString(String version) {
        if (version == null) {
            throw new IllegalArgumentException("Version can not be null");
        }
        String[] parts = version.trim().split("\\.");
        mParts = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            mParts[i] = Integer.parseInt(parts[i].trim());
        }
    }

    /**
     * @return -1, 0 or 1 as this version is below, equal to or above the other
     */
    @Override
    public int compareTo(VersionString other) {
        int length = Math.max(mParts.length, other.mParts.length);
        for (int i = 0; i < length; i++) {
            int thisPart = i < mParts.length ? mParts[i] : 0;
            int otherPart = i < other.mParts.length ? other.mParts[i] : 0;
            if (thisPart < otherPart) {
                return -1;
            }
            if (thisPart > otherPart) {
                return 1;
            }
        }
        return 0;
    }
}
