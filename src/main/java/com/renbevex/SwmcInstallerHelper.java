/*
 * Looks up installed Android packages through the PackageManager: one method builds a summary of a
 * single package, and another walks the non-system packages one name per call. The walk keeps its
 * list in the installedPackages field and its position in a one-element array owned by the caller.
 * A value of -1 there means start a fresh scan, and the walk resets it to -1 and drops the list
 * once it runs out.
 */
package com.renbevex;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SwmcInstallerHelper
{
    // ------------------------ Data Members ------------------------ //
    private final Context  context;
    private ArrayList<String> installedPackages=null;
    
    public static final String LOG_TAG = "SwmcInstallerHelper";

    // ------------------------ Constructor  ------------------------ //
    public SwmcInstallerHelper(Context context)
    {
        Log.d(LOG_TAG, ">>>>>>>>>>>>>>>>>>>>>> ctor of SwmcInstallerHelper <<<<<<<<<<<<<<<<<<<<<<<<<<<<<<");
        this.context = context;
    }

    // ------------------------- Methods  ------------------------- //
    public ComponentInfo getComponentAttribute(String componentId)
    {
        ComponentInfo ci = new ComponentInfo();

        try 
        {
            PackageManager pm  = context.getPackageManager();
            PackageInfo    pi  = pm.getPackageInfo(componentId, 0 );
            ApplicationInfo ai = pm.getApplicationInfo(componentId,0);

            ci.id = pi.packageName;
            ci.name = pm.getApplicationLabel(ai).toString();
            // Joins versionName and versionCode with a dot, so "1.2" and 7 give "1.2.7".
            ci.version = pi.versionName + "." + pi.versionCode;
            ci.installedPathName = ai.publicSourceDir;
            CharSequence cs = ai.loadDescription(pm);
            // loadDescription can return null when no description is set, so null is kept rather
            // than turned into a string.
            ci.description = (cs==null) ? null : cs.toString();
        } 
        catch (PackageManager.NameNotFoundException e) 
        {
            e.printStackTrace();
            Log.d(LOG_TAG, componentId + " was not found: " + e.getLocalizedMessage());
            // A missing package yields null instead of a partly filled object.
            ci=null;
        }
         
        return ci;
    }

    /**
     * get list of all installed non-system android packages at runtime 
     * @return a list of installed packages
     */
    protected ArrayList<String> getInstalledPackages() 
    {
        installedPackages = new ArrayList<String>(10);
    
         PackageManager pm              = context.getPackageManager();
         List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);

         for (ApplicationInfo packageInfo : packages) 
         {
              // Only packages without the FLAG_SYSTEM bit are kept.
              if((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM)
              {
                  installedPackages.add(packageInfo.packageName);
              }
         }
         return( installedPackages);
    }

    public String getNextComponent(int[] componentIndex) 
    {
        // The first call must pass -1, since only then is the list built.
        if(componentIndex[0]==-1)
        {   
            installedPackages = getInstalledPackages();
            componentIndex[0]=0;
        }
        // An empty list or an index equal to the size ends the walk; the reset lets the next call
        // start over.
        if (installedPackages.size() == 0  ||  installedPackages.size() == componentIndex[0]) 
        {
            componentIndex[0]=-1; 
            installedPackages=null;
            return(null);
        }
        // Returns the current name and then advances, so index 0 returns the first name and leaves
        // 1.
        return(installedPackages.get(componentIndex[0]++));
    } 
  
}
