package com.dalbenia.vikas.adapter;

import com.dalbenia.vikas.model.FeeDueDetailsModelClass;

import java.util.ArrayList;

/**
 * What FeeDueDetailsFragment asks of the transport dues: the instance in use (null while none has
 * been created), the fee lines chosen for payment, and one balance entry per such line, as the
 * fragment's own methods of the same names give them.
 */
public class FeeTransportDuesAdapter {
    private static FeeTransportDuesAdapter instance;
    private final ArrayList<FeeDueDetailsModelClass> payingFeeDuesArrayList = new ArrayList<>();

    public FeeTransportDuesAdapter() {
        instance = this;
    }

    public static FeeTransportDuesAdapter getInstance() {
        return instance;
    }

    public ArrayList<FeeDueDetailsModelClass> getFeeDetailsArray() {
        return payingFeeDuesArrayList;
    }

    public ArrayList<FeeDueDetailsModelClass> getFeeDetailsBalArray() {
        ArrayList<FeeDueDetailsModelClass> balArrayList = new ArrayList<>();
        for (FeeDueDetailsModelClass line : payingFeeDuesArrayList) {
            FeeDueDetailsModelClass f1 = new FeeDueDetailsModelClass();
            f1.setBalance(line.getBalance());
            balArrayList.add(f1);
        }
        return balArrayList;
    }
}
