/*
 * Describes one permission to request, with its name, a display group, a description and a
 * necessary flag. addRequestPermission also records instances in a static map keyed by permission
 * name.
 */
package com.nd.paysdk.permission;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NdPermission implements Serializable {
    private static final Map<String,NdPermission> defaultPermissions=new HashMap<String,NdPermission>();

    private static final List<String> defaultPermissionList= Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE");


    public String group;
    public String permission;
    public String description;
    public boolean necessary;

    public NdPermission(String permission,String group , String description , boolean necessary){
        this.group = group ;
        this.permission = permission ;
        this.description = description ;
        this.necessary = necessary ;
    }

    public static void addRequestPermission(NdPermission... permissions){
        if(permissions!=null&&permissions.length>0){
            for (NdPermission permission : permissions) {
                // Names on defaultPermissionList, which holds only WRITE_EXTERNAL_STORAGE, are
                // skipped. A repeated name replaces the earlier entry.
                if(!defaultPermissionList.contains(permission.permission)){
                    defaultPermissions.put(permission.permission, permission);
                }
            }
        }
    }

}
