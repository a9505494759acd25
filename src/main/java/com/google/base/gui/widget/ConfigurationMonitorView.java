package com.google.base.gui.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

/**
 * Draws nothing; it only forwards configuration changes to the listener. A null listener is
 * allowed and changes are then dropped.
 */
public class ConfigurationMonitorView extends View {
    
    
    public final ConfigurationListener listener;
    
    public ConfigurationMonitorView(Context context, ConfigurationListener listener) {
        super(context);
        this.listener = listener;
    }
    
    @Override public void onConfigurationChanged(Configuration newConfig) {
        if(listener != null){
            listener.onConfigurationChanged(newConfig);
        }
    }
    
    public interface ConfigurationListener {
        
        /**
         * Callback for when the framework reports a resource configuration change.
         *
         * @param newConfig set with the latest configuration values
         */
        void onConfigurationChanged(final Configuration newConfig);
    }
}
