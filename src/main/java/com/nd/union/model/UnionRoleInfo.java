/*
 * Public string fields that are all null until assigned; Serializable, so a role can travel in an
 * Intent or Bundle extra.
 */
package com.nd.union.model;

import java.io.Serializable;

/**
 * The game role last reported through trackEvent (role id, server, zone, level).
 */
public class UnionRoleInfo implements Serializable {
    public String roleId;
    public String roleName;
    public String roleLevel;
    public String serverId;
    public String serverName;
    public String zoneId;
    public String zoneName;
    public String roleCreateTime;
    public String roleVipLevel;
}
