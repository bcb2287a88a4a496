package com.lanvavia.nnyc.manager;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import com.lanvavia.nnyc.base.result.DataResult;
import com.lanvavia.nnyc.data.remote.result.data.ConfigData;
import com.renrilin.library.api.json.type.JsonToken;

import api.ApiClient;
import api.GetRequest;
import api.IResult;
import kotlin.Unit;

/**
 * The app configuration of the older screens (resource addresses, badges, tasks, ...), loaded from
 * the server by {@link #refreshConfig()} and kept until {@link #clear()}. Screens read the last one
 * ({@link #getConfigData()}) or observe {@link #getConfigLiveData()}.
 */
public class ConfigManager {

    /** Server path of the app configuration. */
    public static final String CONFIG_PATH = "/api/v1/app/config";

    public static final ConfigManager instance = new ConfigManager();

    private final MutableLiveData<ConfigData> configLiveData = new ConfigLiveData();
    private boolean loading;

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return instance;
    }

    public LiveData<ConfigData> getConfigLiveData() {
        return configLiveData;
    }

    /** The last configuration, null before the first load or after {@link #clear()}. */
    public ConfigData getConfigData() {
        return configLiveData.getValue();
    }

    public ConfigData getCurrentConfig() {
        return getConfigData();
    }

    public ConfigData getConfig() {
        return getConfigData();
    }

    /** Loads the configuration again; a load already running is not started twice. */
    public void refreshConfig() {
        if (loading) {
            return;
        }
        loading = true;
        ApiClient.INSTANCE.request(new GetRequest<IResult>(CONFIG_PATH),
                new JsonToken<DataResult<ConfigData>>() {
                }.getType())
                .onSuccessFunc((IResult result) -> {
                    loading = false;
                    if (result instanceof DataResult) {
                        Object data = ((DataResult<?>) result).getData();
                        if (data instanceof ConfigData) {
                            configLiveData.setValue((ConfigData) data);
                        }
                    }
                    return Unit.INSTANCE;
                })
                .onError((String message) -> {
                    loading = false;
                    return Unit.INSTANCE;
                });
    }

    /** Forgets the configuration (e.g. when the server says the session ended). */
    public void clear() {
        configLiveData.postValue(null);
    }

    /**
     * When a screen starts observing it (none observed it before), the held configuration may be older than
     * the server's (e.g. a book picked since), so it is forgotten and loaded again: the screen acts on the new one.
     */
    static class ConfigLiveData extends MutableLiveData<ConfigData> {
        @Override
        protected void onActive() {
            setValue(null);
            instance.refreshConfig();
        }
    }
}
