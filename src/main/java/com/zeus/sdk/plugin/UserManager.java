/*
 * Forwards account actions to the plugin that PluginManager holds under id 1, falling back to
 * DefaultUserPlugin. Until init runs, every action is a no-op and isSupportMethod returns false.
 * Only login checks connectivity first, and it reports code 101 through AresSDK when the network
 * is down.
 */
package com.zeus.sdk.plugin;

import com.zeus.sdk.AresSDK;
import com.zeus.sdk.config.ConfigHelper;
import com.zeus.sdk.param.UserExtraData;
import com.zeus.sdk.plugin.impl.DefaultUserPlugin;
import com.zeus.sdk.plugin.ifc.IUser;

public class UserManager {

    private static UserManager instance;
    private IUser userPlugin;
    
    private UserManager(){
    	
    }

    public static UserManager getInstance(){
        if(instance == null){
            instance = new UserManager();
        }
        return instance;
    }

    public void init() {
    	// Id 1 selects the user plugin. Once this method returns, userPlugin is never null.
    	userPlugin = (IUser) PluginManager.getInstance().getPlugin(1);
    	if (userPlugin == null){
    		userPlugin = new DefaultUserPlugin();
    	}
	}
	
    public void submitExtraData(UserExtraData data){
        if(userPlugin != null)
            userPlugin.submitExtraData(data);
    }
    
    public boolean isSupportMethod(String methodName){
        if(userPlugin == null){
            return false;
        }else{
            return userPlugin.isSupportMethod(methodName);
        }
    }
    
    public void login(){
        if (userPlugin != null) {
            // The other actions reach the plugin whether or not the network is up.
            if(!ConfigHelper.isNetworkAvailable(AresSDK.getInstance().getContext())){
                AresSDK.getInstance().onResult(101, "The network now is unavailable");
            }else{
                userPlugin.login();
            }
		}
    }
    
    public void showAccountCenter(){
        if(userPlugin != null){
            userPlugin.showAccountCenter();
        }
    }
    
    public void logout(){
        if(userPlugin != null)
            userPlugin.logout();
    }

    public void exit(){
        if(userPlugin != null)
            userPlugin.exit();
    }


}
