package com.dalbenia.vikas.adapter;

import com.dalbenia.vikas.model.FeeDueDetailsModelClass;

import java.util.ArrayList;

/**
 * What FeeDueDetailsFragment asks of the transport dues: the instance in use, and from it the fee
 * lines chosen for payment and their balances. Nothing creates one (the fragment itself builds the
 * fee rows), so getInstance() is null and the fragment never asks for the lists.
 */
public class FeeTransportDuesAdapter {

    public static FeeTransportDuesAdapter getInstance() {
        return null;
    }

    public ArrayList<FeeDueDetailsModelClass> getFeeDetailsArray() {
        return new ArrayList<>();
    }

    public ArrayList<FeeDueDetailsModelClass> getFeeDetailsBalArray() {
        return new ArrayList<>();
    }
}
