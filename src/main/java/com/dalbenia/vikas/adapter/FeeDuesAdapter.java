package com.dalbenia.vikas.adapter;

/**
 * Only the null guard FeeDueDetailsFragment asks for. Nothing creates one (the fragment itself
 * builds the fee rows), so there is never an instance in use.
 */
public class FeeDuesAdapter {

    public static FeeDuesAdapter getInstance() {
        return null;
    }
}
