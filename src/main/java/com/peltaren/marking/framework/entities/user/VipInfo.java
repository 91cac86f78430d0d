/*
 * Serializable holder for a VIP level with begin and end times stored as longs, exposed through
 * plain getters and setters with no checks on ranges or on order between the two times.
 */
package com.peltaren.marking.framework.entities.user;

import java.io.Serializable;

public class VipInfo implements Serializable {
    private int vipLevel;
    private long vipBeginTime;
    private long vipEndTime;

    public long getVipBeginTime() {
        return vipBeginTime;
    }

    public void setVipBeginTime(long vipBeginTime) {
        this.vipBeginTime = vipBeginTime;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    public int getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }
}
