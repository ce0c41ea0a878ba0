package com.cymeno.policeaffair.base;

import android.content.Context;

import com.lorvinix.framework.service.ServiceFuture;
import com.lorvinix.framework.service.task.NoBlockExecuteListener;
import com.cymeno.policeaffair.service.PoliceAffairServiceMediator;
import com.cymeno.policeaffair.service.models.Pcs;

import java.util.List;

/**
 * Loads the data the screens share: the stations with their committees, kept in
 * PoliceAffairApplication.pcsList.
 */
public class DataManager {

    private static DataManager instance;

    private boolean loadingCommittee;
    private OnLoadCommitteeListener onLoadCommitteeListener;

    public static synchronized DataManager getInstance() {
        if (instance == null) {
            instance = new DataManager();
        }
        return instance;
    }

    /**
     * Called at splash: starts loading what is not loaded yet.
     */
    public void initData(Context context) {
        if (PoliceAffairApplication.getInstance().pcsList == null && !loadingCommittee) {
            initCommitteeTask(context);
        }
    }

    /**
     * Loads the stations with their committees into PoliceAffairApplication.pcsList, then tells the
     * listener set at that time (also when loading failed, so a waiting screen can go on).
     */
    public void initCommitteeTask(Context context) {
        loadingCommittee = true;
        ServiceFuture future = PoliceAffairServiceMediator.sharedInstance().getChangeJwhList();
        future.addServiceListener("pcsList", new NoBlockExecuteListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onExecuteSuccess(String tag, Object result) {
                PoliceAffairApplication.getInstance().pcsList = (List<Pcs>) result;
                complete();
            }

            @Override
            public void onExecuteFailed(String tag, int errorCode, String errorMsg) {
                complete();
            }
        });
    }

    private void complete() {
        loadingCommittee = false;
        OnLoadCommitteeListener listener = onLoadCommitteeListener;
        onLoadCommitteeListener = null;
        if (listener != null) {
            listener.onComplete();
        }
    }

    public boolean isLoadingCommittee() {
        return loadingCommittee;
    }

    public void setOnLoadCommitteeListener(OnLoadCommitteeListener listener) {
        this.onLoadCommitteeListener = listener;
    }

    public interface OnLoadCommitteeListener {
        void onComplete();
    }
}
