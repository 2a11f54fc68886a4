package com.dalbenia.vikas.adapter;

/**
 * Only the null guard FeeDueDetailsFragment asks for: the instance in use, or null while none
 * has been created. The fragment itself builds the fee rows.
 */
public class FeeDuesAdapter {
    private static FeeDuesAdapter instance;

    public FeeDuesAdapter() {
        instance = this;
    }

    public static FeeDuesAdapter getInstance() {
        return instance;
    }
}
